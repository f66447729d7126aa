/*
 * Inflates fragment_act_tov and passes nine views to the host through onFragmentInteractionTov:
 * seven texts and the two signature images. The fragment sets no text itself, so what the page
 * shows after the call depends on the host. The host is captured on attach and released on detach.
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
 * A company's printable act page for ActActivity. It only inflates fragment_act_tov and hands its views
 * to the host, which fills the texts and wires the signatures.
 */
public class ActTovFragment extends Fragment {

    /**
     * Both newInstance and onCreate use these constants, which keeps the key names in step.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public ActTovFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a fragment whose arguments carry param1 and param2; the values survive recreation
     * together with the Bundle.
     */
    public static ActTovFragment newInstance(String param1, String param2) {
        ActTovFragment fragment = new ActTovFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getString returns null for a key that was not put, so a missing argument leaves
        // its field null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation happens on each view creation, so the views passed to the host belong only to
        // the current view hierarchy.
        View view = inflater.inflate(R.layout.fragment_act_tov, container, false);
        TextView d = view.findViewById(R.id.d);
        TextView data = view.findViewById(R.id.data);
        TextView confident = view.findViewById(R.id.confident);
        TextView konp = view.findViewById(R.id.konp);
        TextView fio = view.findViewById(R.id.fio);
        TextView podpisIsText = view.findViewById(R.id.podpisIsText);
        TextView podpisZakazText = view.findViewById(R.id.podpisZakazText);
        ImageView imagePodpisIs = view.findViewById(R.id.imagePodpisIs);
        ImageView imagePodpisZakaz = view.findViewById(R.id.imagePodpisZakaz);

        if (mListener != null) {
            // TextViews come first and ImageViews last, in the order of the interface parameters;
            // the host tells the seven TextViews apart only by position.
            mListener.onFragmentInteractionTov(d, data, confident, konp, fio, podpisIsText, podpisZakazText, imagePodpisIs, imagePodpisZakaz);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Thrown when the host activity lacks the interface, so a missing implementation shows
            // as soon as the fragment is attached.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            // Older platforms call only this overload, and it has no else branch, so a host
            // without the interface is not rejected here.
            mListener = (OnFragmentInteractionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteractionTov(TextView d, TextView data, TextView confident, TextView konp, TextView fio, TextView podpisIsText, TextView podpisZakazText, ImageView imagePodpisIs, ImageView imagePodpisZakaz);
    }
}
