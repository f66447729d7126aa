/*
 * Inflates fragment_brain_home and passes nine views to the host through
 * onFragmentInteractionBrainHome: six texts, two signature images and a RecyclerView. The fragment
 * sets no adapter or layout manager on the RecyclerView, so filling it is left to the host. The
 * host reference follows the attach and detach lifecycle.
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
 * A company's printable act page for ActActivity. It only inflates fragment_brain_home and hands its views
 * to the host, which fills the texts and wires the signatures.
 */
public class BrainHomeFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * The only link to the host, typed as the nested interface, so the fragment calls nothing else
     * on the activity.
     */
    private OnFragmentInteractionListener mListener;

    public BrainHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Same factory pattern as the other act pages; the arguments stored here are read back in
     * onCreate.
     */
    public static BrainHomeFragment newInstance(String param1, String param2) {
        BrainHomeFragment fragment = new BrainHomeFragment();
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
        // Inflated fresh on every call. container may be null, and with attachToRoot false the
        // view is returned unattached in either case.
        View view = inflater.inflate(R.layout.fragment_brain_home, container, false);
        TextView data = view.findViewById(R.id.data);
        TextView konp = view.findViewById(R.id.konp);
        TextView fio = view.findViewById(R.id.fio);
        TextView adres = view.findViewById(R.id.adres);
        ImageView imagePodpis = view.findViewById(R.id.imagePodpis);
        ImageView imagePodpisZakaz = view.findViewById(R.id.imagePodpisZakaz);
        TextView T1 = view.findViewById(R.id.T1);
        TextView T2 = view.findViewById(R.id.T2);
        // The only view of its type in the call, passed last.
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        if (mListener != null) {
            // Skipped when no host is set; the view is still returned and shows the layout's own
            // contents.
            mListener.onFragmentInteractionBrainHome(data, konp, fio, adres, imagePodpis, imagePodpisZakaz, T1, T2, recyclerView);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            // The instanceof check just above guards the cast, so it cannot throw
            // ClassCastException.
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
        // Cleared on detach; the next attach sets it again before any new view is created.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteractionBrainHome(TextView data, TextView konp, TextView fio, TextView adres, ImageView imagePodpis, ImageView imagePodpisZakaz, TextView T1, TextView T2, RecyclerView recyclerView);
    }
}
