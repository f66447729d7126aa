/*
 * Inflates the cut-out layout and passes twenty of its views to the host in one callback: inputs,
 * the base-corner spinner, action views, a check box, a switch and the two panel containers. The
 * three a, b, c inputs are passed twice, as their inner EditTexts and as their TextInputLayout
 * wrappers, so the host can read values and also decorate the wrappers. The ua, ub, uc inputs are
 * passed only as wrappers. The fragment holds no state besides the stored argument strings and the
 * host reference set in onAttach and cleared in onDetach.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import ru.ralvaren.ceilings1c.R;

/**
 * Cut-out offset editor: the distances from two room corners to the cut-out (panel "от углов", shown first) or the offsets from the sides (panel "от сторон"), the base corner, and the save and close buttons. The host fills and computes.
 */
public class VirezFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Stored from the arguments but not read by this class's methods.
     */
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public VirezFragment() {
        // Required empty public constructor
    }

    public static VirezFragment newInstance(String param1, String param2) {
        VirezFragment fragment = new VirezFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was created with the plain constructor; the
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_virez, container, false);
        // Each wrapper lookup relies on the layout id being a TextInputLayout; otherwise the
        // implicit cast fails with ClassCastException.
        TextInputLayout tedA = rootView.findViewById(R.id.a);
        TextInputLayout tedB = rootView.findViewById(R.id.b);
        TextInputLayout tedC = rootView.findViewById(R.id.c);
        // These four inputs are plain EditTexts, not wrappers, so the host receives no
        // TextInputLayout for them.
        EditText edR = rootView.findViewById(R.id.r);
        EditText edS = rootView.findViewById(R.id.s);
        EditText edT = rootView.findViewById(R.id.t);
        EditText edL = rootView.findViewById(R.id.l);
        Spinner spinnerUgol = rootView.findViewById(R.id.spinner);
        TextView clearVirez = rootView.findViewById(R.id.clearVirez);
        TextView saveVirez = rootView.findViewById(R.id.saveVirez);
        CheckBox chDiagonal = rootView.findViewById(R.id.checkBox);
        Switch swUgol = rootView.findViewById(R.id.sw);
        // Passed as wrappers only; the host reaches their text through getEditText().
        TextInputLayout edUA = rootView.findViewById(R.id.ua);
        TextInputLayout edUB = rootView.findViewById(R.id.ub);
        TextInputLayout edUC = rootView.findViewById(R.id.uc);
        // The two panel containers are handed over so the host can show one and hide the other.
        LinearLayout otcStoron = rootView.findViewById(R.id.otcStoron);
        LinearLayout otcUgl = rootView.findViewById(R.id.otcUgl);
        // Fourteen parameters share a handful of types, so the argument order must match the
        // interface exactly; a swapped EditText or TextInputLayout still compiles. getEditText()
        // returns null when a wrapper has no EditText child, and that null would be passed on.
        if (mListener != null) {
            mListener.onFragmentInteraction(tedA.getEditText(), tedB.getEditText(), tedC.getEditText(), edR, edS, edT, edL, spinnerUgol, tedA, tedB, tedC, clearVirez, saveVirez, chDiagonal, swUgol, edUA, edUB, edUC, otcStoron, otcUgl);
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
        super.onAttach(context);
        // A host lacking the interface fails at attach time rather than through a silent null
        // listener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops any later use of a finished host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(EditText edA, EditText edB, EditText edC, EditText edR, EditText edS, EditText edT, EditText edL, Spinner spinnerUgol, TextInputLayout tedA, TextInputLayout tedB, TextInputLayout tedC, TextView clearVirez, TextView saveVirez, CheckBox chDiagonal, Switch swUgol, TextInputLayout edUA, TextInputLayout edUB, TextInputLayout edUC, LinearLayout otcStoron, LinearLayout otcUgl);
    }
}
