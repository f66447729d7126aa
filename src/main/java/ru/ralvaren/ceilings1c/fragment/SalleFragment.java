/*
 * Inflates the discount layout, collects its two labels, switch, two action views and two text
 * inputs, and passes them to the host in a single callback. The percent input is sent both as its
 * EditText and as its TextInputLayout wrapper, while the second input is sent only as its inner
 * EditText. onAttach binds the host and rejects one that lacks the interface; onDetach clears it.
 * The two argument strings are only stored.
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
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import ru.ralvaren.ceilings1c.R;

/**
 * Discount panel of the object card. It only inflates fragment_salle and hands its views to the
 * host, which fills them, switches between amount and percent and applies or clears the discount.
 */
public class SalleFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and cleared in onDetach; onCreateView skips the hand-off when it is null.
     */
    private OnFragmentInteractionListener mListener;

    public SalleFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments in a Bundle survive recreation, because the framework rebuilds the fragment with
     * the empty constructor and reattaches the same arguments.
     */
    public static SalleFragment newInstance(String param1, String param2) {
        SalleFragment fragment = new SalleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_salle, container, false);

        TextView summaOplata = view.findViewById(R.id.summaOplata);
        TextView nazvprocent = view.findViewById(R.id.nazvprocent);
        Switch aswitch = view.findViewById(R.id.aswitch);
        TextView del = view.findViewById(R.id.del);
        TextView setValue = view.findViewById(R.id.setValue);
        TextInputLayout textInputLayout = view.findViewById(R.id.salleproc);
        // The wrapper stays in textInputLayout so the host gets both it and its field;
        // getEditText() returns null if the wrapper holds no EditText, and that null is passed on
        // as salleproc.
        EditText salleproc = textInputLayout.getEditText();
        // Throws ClassCastException if the view with id sumkomis is not a TextInputLayout; only
        // the inner EditText reaches the host, not the wrapper.
        EditText sumkomis = ((TextInputLayout) view.findViewById(R.id.sumkomis)).getEditText();

        // Several parameters are TextView, so the order must follow the interface; swapping del
        // and setValue would compile and wire the wrong actions.
        if (mListener != null) {
            mListener.onFragmentInteractionSalle(summaOplata, nazvprocent, aswitch, del, setValue,
                    salleproc, sumkomis, textInputLayout);
        }
        return view;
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
        // Guarded so that on API 23 and later the check is left to onAttach(Context).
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
        // Prevents the fragment from keeping a reference to an activity that is gone.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteractionSalle(TextView summaOplata, TextView nazvprocent, Switch aswitch, TextView del,
                                        TextView setValue, EditText salleproc, EditText sumkomis,
                                        TextInputLayout textInputLayout);
    }
}
