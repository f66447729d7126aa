/*
 * Builds the page from fragment_act_vladivostok and passes eleven of its views to the attached
 * host in one callback: eight texts, two signature images and a list. The host is captured in
 * onAttach, which runs before onCreateView, so the callback can fire there, and it is dropped in
 * onDetach. Two strings travel in the fragment arguments from newInstance to onCreate.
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
import androidx.recyclerview.widget.RecyclerView;

import ru.ralvaren.ceilings1c.R;

/**
 * A company's printable act page for ActActivity. It only inflates fragment_act_vladivostok and hands its views
 * to the host, which fills the texts and wires the signatures.
 */
public class ActFragmentVladivostok extends Fragment {

    /**
     * Keys of the two strings in the arguments Bundle; newInstance writes and onCreate reads under
     * these same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * The host activity, set during attach and cleared on detach; while it is null, onCreateView
     * returns the view without handing it over.
     */
    private OnFragmentInteractionListener mListener;

    public ActFragmentVladivostok() {
        // Required empty public constructor
    }

    /**
     * The framework keeps the arguments Bundle and gives it back to a recreated fragment, so
     * values put here reach onCreate again after recreation.
     */
    public static ActFragmentVladivostok newInstance(String param1, String param2) {
        ActFragmentVladivostok fragment = new ActFragmentVladivostok();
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
        // attachToRoot is false because the framework adds the returned view to container itself;
        // container only supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_act_vladivostok, container, false);
        TextView nomer = view.findViewById(R.id.nomer);
        TextView adres = view.findViewById(R.id.adres);
        TextView tel = view.findViewById(R.id.tel);
        TextView fio = view.findViewById(R.id.fio);
        TextView data = view.findViewById(R.id.data);
        TextView zameshanie = view.findViewById(R.id.zameshanie);
        TextView prinyal = view.findViewById(R.id.prinyal);
        TextView master = view.findViewById(R.id.master);
        ImageView podZak = view.findViewById(R.id.podZak);
        ImageView podIs = view.findViewById(R.id.podIs);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        if (mListener != null) {
            // Argument order must match the interface. The eight TextViews share one type, so
            // swapping two of them still compiles but the host fills the wrong field.
            mListener.onFragmentInteractionVlad(nomer, adres, tel, fio, data, zameshanie, prinyal, master, podZak, podIs, recyclerView);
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
            mListener = (OnFragmentInteractionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops a detached fragment from holding on to its former activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteractionVlad(TextView nomer, TextView adres, TextView tel, TextView fio, TextView data, TextView zameshanie, TextView prinyal, TextView master, ImageView podZak, ImageView podIs, RecyclerView recyclerView);
    }
}
