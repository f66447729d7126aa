/*
 * Inflates fragment_act_vladik_pr, appends the first argument to the text of nomerDog, and passes
 * eight other views to the host through onFragmentInteractionVladikPr. nomerDog is the one view
 * the fragment sets itself, and it is not part of the callback. The param1 given to newInstance
 * therefore decides what that header shows.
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
 * A company's printable act page for ActActivity. It only inflates fragment_act_vladik_pr and hands its views
 * to the host, which fills the texts and wires the signatures.
 */
public class ActVladikPrFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public ActVladikPrFragment() {
        // Required empty public constructor
    }

    /**
     * param1 ends up in the nomerDog header; param2 is stored under its own key as well.
     */
    public static ActVladikPrFragment newInstance(String param1, String param2) {
        ActVladikPrFragment fragment = new ActVladikPrFragment();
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
            // mParam1 is set here, before onCreateView reads it for the header.
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_act_vladik_pr, container, false);
        ImageView d = view.findViewById(R.id.d);
        ImageView imagePodpis = view.findViewById(R.id.imagePodpis);
        ImageView imagePodpisZakaz = view.findViewById(R.id.imagePodpisZakaz);
        TextView tovText = view.findViewById(R.id.tovText);
        TextView note = view.findViewById(R.id.note);
        TextView fio = view.findViewById(R.id.fio);
        TextView B1 = view.findViewById(R.id.B1);
        TextView B2 = view.findViewById(R.id.B2);
        // The contract number comes as param1; the host never sets the header itself.
        TextView nomerDog = view.findViewById(R.id.nomerDog);
        // With layout text "No." and param1 "15", the header reads "No. 15". String concatenation
        // appends a null param1 as the word null. Each onCreateView inflates a fresh view, so the
        // number is added once per view and never on top of an earlier append.
        nomerDog.setText(nomerDog.getText() + " " + mParam1);

        if (mListener != null) {
            // Eight views are handed over, three images and five texts, in interface order.
            mListener.onFragmentInteractionVladikPr(d, imagePodpis, imagePodpisZakaz, tovText, note, fio, B1, B2);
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

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            // Also runs from super.onAttach(context) when the host is an activity, so mListener is
            // then set twice to the same object.
            mListener = (OnFragmentInteractionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteractionVladikPr(ImageView d, ImageView imagePodpis, ImageView imagePodpisZakaz, TextView tovText, TextView note, TextView fio, TextView B1, TextView B2);
    }
}
