/*
 * Inflates fragment_citys and passes five views to the host in one call: the two RecyclerViews
 * first, then the close button, then the two count texts. The fragment adds no listeners or
 * adapters itself, so every behavior of the panel comes from the host. mListener is set on attach
 * and cleared on detach.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.ralvaren.ceilings1c.R;

/**
 * Cities: the requested ones (a tap approves, a long press deletes) and the approved ones. The
 * host fills both lists and the counts; the button closes the panel.
 */
public class CitysFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public CitysFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments so they come back in onCreate after recreation.
     */
    public static CitysFragment newInstance(String param1, String param2) {
        CitysFragment fragment = new CitysFragment();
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
        View view = inflater.inflate(R.layout.fragment_citys, container, false);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        RecyclerView recycler2 = view.findViewById(R.id.recycler2);
        Button closed = view.findViewById(R.id.closed);
        TextView kol = view.findViewById(R.id.kol);
        TextView kol2 = view.findViewById(R.id.kol2);
        // Five arguments in interface order; the two RecyclerViews share a type, as do the two
        // TextViews, so only position tells each pair apart.
        if (mListener != null) {
            mListener.onFragmentInteraction(recycler, recycler2, closed, kol, kol2);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host activity without the interface is rejected here, at attach time.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Also reached through super.onAttach(context). On its own it accepts any activity and
        // leaves mListener null for one without the interface.
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing it releases the activity once the fragment is detached.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        /**
         * Shares the method name onFragmentInteraction with ActMolyrSurgutFragment's listener;
         * their different parameter lists keep the two apart in one host.
         */
        void onFragmentInteraction(RecyclerView recycler, RecyclerView recycler2, Button button, TextView kol, TextView kol2);
    }
}
