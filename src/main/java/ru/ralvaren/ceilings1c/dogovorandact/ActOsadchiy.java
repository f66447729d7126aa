/*
 * Inflates the act page, looks up its logo, two signature images, stamp and six text views, and
 * passes all ten to the host in one call. The host fills them in that callback, before
 * onCreateView returns and the page is shown. The host becomes the listener in onAttach: the
 * Context form throws for a host without the interface, while the Activity form just skips it. The
 * two string arguments travel in the argument Bundle.
 */
package ru.ralvaren.ceilings1c.dogovorandact;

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
 * A company's printable act page for ActActivity. It only inflates fragment_act_osadchiy and hands its views
 * to the host, which fills the texts and wires the signatures.
 */
public class ActOsadchiy extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public ActOsadchiy() {
        // Required empty public constructor
    }

    /**
     * Both strings go into the argument Bundle, which a recreated fragment receives again in
     * onCreate.
     */
    public static ActOsadchiy newInstance(String param1, String param2) {
        ActOsadchiy fragment = new ActOsadchiy();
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
        View view = inflater.inflate(R.layout.fragment_act_osadchiy, container, false);
        ImageView logoOsadchiy = view.findViewById(R.id.logoOsadchiy);
        ImageView imagePodpis = view.findViewById(R.id.imagePodpis);
        ImageView imagePodpisZakaz = view.findViewById(R.id.imagePodpisZakaz);
        ImageView imagePechat = view.findViewById(R.id.imagePechat);
        TextView tAdres = view.findViewById(R.id.tAdres);
        TextView textAct = view.findViewById(R.id.textAct);
        TextView textData = view.findViewById(R.id.textData);
        TextView textEnd = view.findViewById(R.id.textEnd);
        TextView clientNpme = view.findViewById(R.id.clientNpme);
        TextView tAdres2 = view.findViewById(R.id.tAdres2);

        // The views are handed over empty; without a listener the page keeps the layout's own
        // texts and images.
        if (mListener != null) {
            mListener.onFragmentInteractionOsadshin(logoOsadchiy, imagePodpis, imagePodpisZakaz, imagePechat, tAdres, textAct, textData, textEnd, clientNpme, tAdres2);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attaching fail at once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Unlike the Context form this one never throws: when only this form runs, a host without the
     * interface leaves mListener null and onCreateView then hands nothing over.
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
        // Dropping the reference stops later calls into an activity that has gone.
        mListener = null;
    }

    /**
     * The callback's parameter order must follow the order in which onCreateView passes the views,
     * since the host gets them by position.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionOsadshin(ImageView logoOsadchiy, ImageView imagePodpis, ImageView imagePodpisZakaz, ImageView imagePechat, TextView tAdres, TextView textAct, TextView textData, TextView textEnd, TextView clientNpme, TextView tAdres2);
    }
}
