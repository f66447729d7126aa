/*
 * Shows the editor for a new curtain rail. onCreate takes the nomenclature item and the rail from
 * the arguments. onCreateView inflates the editor, writes the item's name, and passes the three
 * size fields, both buttons, the switch, the niche label and the two objects to the host in one
 * call. Checking sizes and adding the rail happen in the host; the fragment only builds and hands
 * over views.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoGardina;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

/**
 * Editor of a new curtain rail placed on the drawing: the sizes A, B and C of the niche, the
 * "straight" / "along the perimeter" switch, and the add and close buttons. The host changes the
 * rail object in place, so the fragment hands back the instances it was created with; its
 * arguments keep them when the system rebuilds it.
 */
public class FragmentGardinaNew extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private TodoNamenklatura todoNamenklatura;
    private TodoGardina todoGardina;

    private OnFragmentInteractionListener mListener;

    public FragmentGardinaNew() {
        // Required empty public constructor
    }

    /**
     * Both objects must be Parcelable. Either may be null, and the host then receives null for it.
     */
    public static FragmentGardinaNew newInstance(TodoNamenklatura todoNamenklatura, TodoGardina todoGardina) {
        FragmentGardinaNew fragment = new FragmentGardinaNew();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, todoNamenklatura);
        args.putParcelable(ARG_PARAM2, todoGardina);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both objects stay null. The name then stays as the layout has it, and
        // the host gets two nulls.
        if (getArguments() != null) {
            todoNamenklatura = getArguments().getParcelable(ARG_PARAM1);
            todoGardina = getArguments().getParcelable(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gardina_new, container, false);
        TextInputLayout layoutA = rootView.findViewById(R.id.a);
        TextInputLayout layoutB = rootView.findViewById(R.id.b);
        TextInputLayout layoutC = rootView.findViewById(R.id.c);
        TextView btnNew = rootView.findViewById(R.id.add);
        TextView btnPosmotr = rootView.findViewById(R.id.closed);
        Switch sw = rootView.findViewById(R.id.sw);
        TextView nisha = rootView.findViewById(R.id.nisha);
        TextView name = rootView.findViewById(R.id.name);
        if (todoNamenklatura != null) {
            name.setText(todoNamenklatura.getName());
        }
        // The argument order follows the interface: three size layouts, add, close, the switch,
        // the two objects, then the niche label. The host tells the views apart only by position.
        if (mListener != null) {
            mListener.onFragmentInteractionGardinaNew(layoutA, layoutB, layoutC, btnNew, btnPosmotr, sw, todoNamenklatura, todoGardina, nisha);
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 only this overload is called. From 23 on, onAttach(Context) does the check.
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
    public void onAttach(Context context) {
        // From API 23 this runs on every attach and throws if the host lacks the interface, so a
        // wrong activity fails at attach rather than later.
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // Dropping the reference keeps a detached fragment from calling into the old activity.
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity. It receives the TextInputLayouts rather than their
     * EditTexts, which gives it both the fields and each layout's error display.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionGardinaNew(TextInputLayout layoutA, TextInputLayout layoutB, TextInputLayout layoutc, TextView btnNew, TextView btnPosmotr, Switch sw, TodoNamenklatura todoNomen, TodoGardina todoGard, TextView nisha);
    }
}
