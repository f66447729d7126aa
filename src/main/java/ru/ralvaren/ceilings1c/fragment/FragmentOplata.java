/*
 * Inflates the payment form and hands every input field, the date label, the save button and the
 * three image views to the host activity in one callback. The fragment itself never reads or
 * writes those views. The host is bound in onAttach, which throws unless the host implements the
 * nested listener, and is released in onDetach. The callback in onCreateView therefore fires only
 * while a host is attached.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ru.ralvaren.ceilings1c.R;

/**
 * Form of one expense or payout: recipient, basis, description, amount and date. The host fills
 * the fields, owns the three icons (camera, receipt preview, picker or close) and saves.
 */
public class FragmentOplata extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public FragmentOplata() {
        // Required empty public constructor
    }

    /**
     * The factory puts both strings into the arguments Bundle rather than into fields. The
     * framework re-creates a fragment through the empty public constructor and restores only its
     * arguments, so onCreate can still read the values back after a re-creation.
     */
    public static FragmentOplata newInstance(String param1, String param2) {
        FragmentOplata fragment = new FragmentOplata();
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
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. Here container only supplies the layout parameters.
        View view = inflater.inflate(R.layout.fragment_oplata, container, false);
        EditText name = view.findViewById(R.id.name);
        EditText osnovanie = view.findViewById(R.id.osnovanie);
        EditText opisanie = view.findViewById(R.id.opisanie);
        EditText summa = view.findViewById(R.id.summa);
        TextView date = view.findViewById(R.id.data);
        Button save = view.findViewById(R.id.save);
        ImageView photo = view.findViewById(R.id.photo);
        ImageView image = view.findViewById(R.id.image);
        ImageView vibor = view.findViewById(R.id.vibor);
        // mListener is null before onAttach and after onDetach. The check skips the handoff in
        // those cases instead of raising a NullPointerException.
        if (mListener != null) {
            mListener.onFragmentInteraction(name, osnovanie, opisanie, summa, date, save, photo, image, vibor);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // From API 23 the framework calls this Context overload. A host without the listener fails
        // here at attach time rather than showing an unwired form.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 only the Activity overload runs, so the check is repeated here. From 23 on,
        // super.onAttach(Context) also calls this overload, and the SDK guard keeps the check from
        // running twice.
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
        // Clearing the reference keeps a detached fragment from holding on to the old activity.
        mListener = null;
    }

    /**
     * Called again with fresh views after each inflation. The host owns all data and click
     * handlers, so it must rewire them every time the view is rebuilt.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(EditText name, EditText osnovanie, EditText opisanie, EditText summa, TextView date,
                                   Button save, ImageView photo, ImageView image, ImageView vibor);
    }
}
