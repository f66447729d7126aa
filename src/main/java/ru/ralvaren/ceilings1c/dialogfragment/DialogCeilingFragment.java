/*
 * Reads the ceiling back from the arguments that newInstance stored and shows its room name with
 * its area and perimeter. It then hands the three buttons, still unwired, to the host together
 * with the ceiling. The host becomes the listener in onAttach, which runs before onCreateView. A
 * host that does not implement the interface makes attaching fail at once.
 */
package ru.ralvaren.ceilings1c.dialogfragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;

/**
 * Action panel for one ceiling of the object card: copy, close or delete. It shows the ceiling's
 * room and size and hands the three buttons and the ceiling back to the host, which does the work.
 */
public class DialogCeilingFragment extends Fragment {

    /**
     * Bundle keys; newInstance writes under them and onCreate reads back with the same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private TodoCeilings todoCeilings;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public DialogCeilingFragment() {
    }

    /**
     * The ceiling goes in as a Parcelable inside the argument Bundle, so a fragment that the
     * system recreates gets the same ceiling back in onCreate.
     */
    public static DialogCeilingFragment newInstance(TodoCeilings param1, String param2) {
        DialogCeilingFragment fragment = new DialogCeilingFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            todoCeilings = getArguments().getParcelable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_ceiling, container, false);
        TextView name = v.findViewById(R.id.name);
        TextView text = v.findViewById(R.id.text);
        Button copy = v.findViewById(R.id.copy);
        Button closed = v.findViewById(R.id.closed);
        Button delete = v.findViewById(R.id.delete);

        // Only a null room name falls back to the generic label; an empty name is shown as it is.
        String title = getString(R.string.ceiling);
        if (todoCeilings.getPomeshenie() != null) {
            title = todoCeilings.getPomeshenie();
        }
        name.setText(title);
        // String.format uses the default locale, so the decimal separator may be a comma; an area
        // of 12.345 shows as "S=12.35m²" or "S=12,35m²".
        text.setText("S=" + String.format("%.2f", todoCeilings.getS()) + "m\u00B2  P="
                + String.format("%.2f", todoCeilings.getP()) + "m");

        // The buttons have no click handlers yet; the host wires copy, close and delete for this
        // ceiling inside the callback.
        if (mListener != null) {
            mListener.onFragmentInteractionDialogCeilings(copy, closed, delete, todoCeilings);
        }
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From M on the Context form runs and does the check; below M only this Activity form
        // exists on the platform Fragment, so the same check is repeated here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) activity;
            } else {
                throw new RuntimeException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops later calls into an activity that has gone.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteractionDialogCeilings(Button button, Button button1, Button button2, TodoCeilings todoCeilings);
    }
}
