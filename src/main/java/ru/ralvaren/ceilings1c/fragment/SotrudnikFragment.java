/*
 * Inflates the employee layout, finds its four text labels, photo, role spinner, save button and
 * three rate inputs, and passes them to the host in one callback. The rate inputs are handed over
 * as TextInputLayout wrappers, so the host reads their text through getEditText().
 * onAttach(Context) rejects a host without the interface, while the Activity overload only assigns
 * one that has it. onDetach drops the host reference.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.ralvaren.ceilings1c.R;

/**
 * Card of one employee: licence, name, id, phone, photo, role and the pay rates (compensation per
 * km, technologist and manager percentages). The host fills it and saves.
 */
public class SotrudnikFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Null outside the attached period; onCreateView then passes no views to anyone.
     */
    private OnFragmentInteractionListener mListener;

    public SotrudnikFragment() {
        // Required empty public constructor
    }

    public static SotrudnikFragment newInstance(String param1, String param2) {
        SotrudnikFragment fragment = new SotrudnikFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was created without arguments; the two strings then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sotrudnik, container, false);
        TextView licenzia = view.findViewById(R.id.licenzia);
        TextView name = view.findViewById(R.id.name);
        // The view with id "id" is kept as idc.
        TextView idc = view.findViewById(R.id.id);
        TextView phone = view.findViewById(R.id.phone);
        CircleImageView image = view.findViewById(R.id.image);
        Spinner spinner = view.findViewById(R.id.spinner);
        Button save = view.findViewById(R.id.save);
        // These three are wrappers, not fields; the host reaches the entered values through
        // getEditText() and can set errors or hints on the wrapper itself.
        TextInputLayout compensaciy = view.findViewById(R.id.compensaciy);
        TextInputLayout procentTeh = view.findViewById(R.id.procentTeh);
        TextInputLayout procentMen = view.findViewById(R.id.procentMen);
        // Four parameters are TextView, so the order here must match the interface; a swap
        // compiles and fills the wrong label.
        if (mListener != null) {
            mListener.onFragmentInteraction(licenzia, name, idc, phone, image, spinner, save,
                    compensaciy, procentTeh, procentMen);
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

    /**
     * Unlike the Context overload this one never throws; a host lacking the interface leaves
     * mListener unchanged, and on API 23 and later onAttach(Context) still rejects it.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the host so no callback outlives the attachment.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(TextView licenzia, TextView name, TextView idc, TextView phone, CircleImageView image,
                                   Spinner spinner, Button saveb, TextInputLayout compensaciyIL,
                                   TextInputLayout procentTehIL, TextInputLayout procentMenIL);
    }
}
