/*
 * Inflates fragment_act_molyr_surgut and passes twenty-three of its views to the host in one call,
 * in the interface's order: texts, signature images and two LinearLayouts. The host arrives in
 * onAttach and leaves in onDetach, and onCreateView hands the views over only while it is set.
 * Each new inflation, for instance after the activity is recreated, produces fresh views and a
 * fresh call. Views kept from an earlier call then no longer belong to the page on screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.ralvaren.ceilings1c.R;

/**
 * A company's printable act page for ActActivity. It only inflates fragment_act_molyr_surgut and hands its views
 * to the host, which fills the texts and wires the signatures.
 */
public class ActMolyrSurgutFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public ActMolyrSurgutFragment() {
        // Required empty public constructor
    }

    /**
     * Factory that stores both strings in the arguments; onCreate copies them into mParam1 and
     * mParam2.
     */
    public static ActMolyrSurgutFragment newInstance(String param1, String param2) {
        ActMolyrSurgutFragment fragment = new ActMolyrSurgutFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the no-argument constructor and no
        // newInstance; both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_act_molyr_surgut, container, false);
        TextView c1 = view.findViewById(R.id.c1);
        TextView zakaz = view.findViewById(R.id.zakaz);
        TextView okuda = view.findViewById(R.id.okuda);
        TextView nAct = view.findViewById(R.id.nAct);
        // The layout id in1 is read into the variable in, which the host receives as its fifth
        // argument.
        TextView in = view.findViewById(R.id.in1);
        TextView out = view.findViewById(R.id.out);
        ImageView podpisPodOtp = view.findViewById(R.id.podpisPodOtp);
        ImageView podpisZac = view.findViewById(R.id.podpisZac);
        LinearLayout molyrLayaut = view.findViewById(R.id.molyrLayaut);
        TextView d2 = view.findViewById(R.id.d2);
        TextView inPvr = view.findViewById(R.id.inPvr);
        TextView outPvr = view.findViewById(R.id.outPvr);
        ImageView podPodpvr = view.findViewById(R.id.podPodpvr);
        ImageView podZacpvr = view.findViewById(R.id.podZacpvr);
        TextView in2 = view.findViewById(R.id.in2);
        LinearLayout act = view.findViewById(R.id.act);
        TextView t4 = view.findViewById(R.id.t4);
        TextView t5 = view.findViewById(R.id.t5);
        TextView t6 = view.findViewById(R.id.t6);
        TextView t7 = view.findViewById(R.id.t7);
        ImageView podpisA2 = view.findViewById(R.id.podpisA2);
        ImageView podpisDog = view.findViewById(R.id.podpisDog);
        TextView apf = view.findViewById(R.id.apf);

        if (mListener != null) {
            // The interface method is named onFragmentInteraction, as is CitysFragment's. An
            // activity serving both gets two overloads told apart only by their parameter lists.
            mListener.onFragmentInteraction(c1, zakaz, okuda, nAct, in, out, podpisPodOtp, podpisZac, molyrLayaut, d2, inPvr, outPvr, podPodpvr, podZacpvr, in2, act, t4, t5, t6, t7, podpisA2, podpisDog, apf);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails here with a RuntimeException naming the context, at
        // attach time rather than later in onCreateView.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * The platform's onAttach(Context) calls this overload when the host is an activity, so
     * super.onAttach(context) above sets mListener first. Where only this overload is called, a
     * host without the interface leaves mListener null, and no exception is thrown.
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
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(TextView c1, TextView zakaz, TextView okuda, TextView nAct, TextView in, TextView out, ImageView podpisPodOtp, ImageView podpisZac, LinearLayout molyrLayaut, TextView d2, TextView inPvr, TextView outPvr, ImageView podPodpvr, ImageView podZacpvr, TextView in2, LinearLayout act, TextView t4, TextView t5, TextView t6, TextView t7, ImageView podpisA2, ImageView podpisDog, TextView apf);
    }
}
