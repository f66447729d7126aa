/*
 * Inflates fragment_act_stoynov and hands ten of its views to the host through
 * onFragmentInteractionStoynov: the image d, two signature images and seven texts. mListener is
 * set in onAttach, read in onCreateView and cleared in onDetach, so the hand-over happens only
 * between attach and detach. The fragment itself writes nothing to these views.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.ralvaren.ceilings1c.R;

/**
 * A company's printable act page for ActActivity. It only inflates fragment_act_stoynov and hands its views
 * to the host, which fills the texts and wires the signatures.
 */
public class ActStoynovFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Recreation calls this constructor, so any input must come through the arguments Bundle that
     * newInstance fills.
     */
    public ActStoynovFragment() {
        // Required empty public constructor
    }

    public static ActStoynovFragment newInstance(String param1, String param2) {
        ActStoynovFragment fragment = new ActStoynovFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here rather than in onCreateView, so the strings are in place before the view is
        // built.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_act_stoynov, container, false);
        // The first view handed over is an ImageView named d, unlike the TextView d of
        // ActTovFragment.
        ImageView d = view.findViewById(R.id.d);
        ImageView imagePodpisIs = view.findViewById(R.id.imagePodpisIs);
        ImageView imagePodpisZakaz = view.findViewById(R.id.imagePodpisZakaz);
        TextView confident = view.findViewById(R.id.confident);
        TextView note = view.findViewById(R.id.note);
        TextView fio = view.findViewById(R.id.fio);
        TextView adres = view.findViewById(R.id.adres);
        TextView tel = view.findViewById(R.id.tel);
        TextView konp = view.findViewById(R.id.konp);
        // findViewById returns null when an id is missing from the layout, and that null is passed
        // to the host as it is.
        TextView podpisZakazText = view.findViewById(R.id.podpisZakazText);

        if (mListener != null) {
            mListener.onFragmentInteractionStoynov(d, imagePodpisIs, imagePodpisZakaz, confident, note, fio, adres, tel, konp, podpisZakazText);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked after super.onAttach, which may already have set mListener through the Activity
        // overload; the assignment then stores the same object again.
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
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the activity reference on detach lets the activity be freed while the fragment
        // object lives on.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteractionStoynov(ImageView d, ImageView imagePodpisIs, ImageView imagePodpisZakaz, TextView confident, TextView note, TextView fio, TextView adres, TextView tel, TextView konp, TextView podpisZakazText);
    }
}
