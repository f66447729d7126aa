/*
 * Shows a titled list with cancel and OK buttons. The title is chosen from whether param1 was
 * given, the list gets a vertical LinearLayoutManager, and then the list and both buttons go to
 * the host. The fragment keeps no selection or result of its own. The adapter and both button
 * handlers come from the listener. The listener is bound in onAttach and released in onDetach.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ru.ralvaren.ceilings1c.R;

/**
 * A list with a cancel and an OK button. The host fills the list and wires both buttons through
 * the listener. Param "1" is the rail extras list of the drawing; null is the file picker of the
 * contract.
 */
public class FragmentRecycler extends Fragment {

    private static final String ARG_PARAM1 = "param1";

    private String mParam1;

    private OnFragmentInteractionListener mListener;

    public FragmentRecycler() {
        // Required empty public constructor
    }

    /**
     * Only one string travels in the Bundle. Passing null stores a null value, which onCreate
     * reads back as null.
     */
    public static FragmentRecycler newInstance(String param1) {
        FragmentRecycler fragment = new FragmentRecycler();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // mParam1 stays null when there are no arguments at all, which selects the same title
            // as an explicit null.
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);
        TextView title = view.findViewById(R.id.title);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        Button cancel = view.findViewById(R.id.btnCancel);
        Button ok = view.findViewById(R.id.btnOk);
        // Only null selects R.string.vibor_fail. Any other value, even an empty string, selects
        // R.string.dop_gardina. For example, newInstance("") and newInstance("1") show the same
        // title.
        title.setText(mParam1 == null ? getString(R.string.vibor_fail) : getString(R.string.dop_gardina));
        // The file picker's host sets no layout manager, so a list is the default.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (mListener != null) {
            // The vertical layout manager is already installed at this point. A host that sets its
            // own manager here replaces it.
            mListener.onFragmentInteractionRecycler(recyclerView, cancel, ok);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // From API 23 this overload runs and throws when the host lacks the listener.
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
        // Assigns the listener when the activity implements it and otherwise does nothing. The
        // only throwing check is in onAttach(Context).
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host reference is released on detach. Any callback after that is skipped by the null
        // check in onCreateView.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        /**
         * In the call from onCreateView, b is the cancel button and b1 is the OK button.
         */
        void onFragmentInteractionRecycler(RecyclerView recyclerView, Button b, Button b1);
    }
}
