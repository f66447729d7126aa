/*
 * Inflates the proposal layout and gives its name and description fields, comment input, comment
 * list and send icon to the host in one callback from onCreateView. Beyond the two optional
 * argument strings, the fragment keeps only the host reference, which onAttach sets and onDetach
 * clears. All filling, listing and sending is left to the host, which receives the views before
 * they are attached to the window.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ru.ralvaren.ceilings1c.R;

/**
 * One proposal with its comment thread and a field to add a comment. The host fills it and
 * sends.
 */
public class PredlogenieFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Null when the fragment was built without newInstance or the key is missing, since
     * Bundle.getString returns null for an absent key.
     */
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public PredlogenieFragment() {
        // Required empty public constructor
    }

    public static PredlogenieFragment newInstance(String param1, String param2) {
        PredlogenieFragment fragment = new PredlogenieFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when setArguments was never called, for example when the public
        // constructor is used directly.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_predlogenie, container, false);
        EditText name = view.findViewById(R.id.name);
        EditText opisanie = view.findViewById(R.id.opisanie);
        EditText coment = view.findViewById(R.id.coment);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        ImageView send = view.findViewById(R.id.send);
        // The views are handed over before onCreateView returns, so they are not yet part of the
        // window when the host receives them.
        if (mListener != null) {
            mListener.onFragmentInteraction(name, opisanie, coment, recyclerView, send);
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

    /**
     * This overload has no API-level guard, so it checks the host whenever the platform calls it;
     * assigning the same host again from onAttach(Context) leaves the same listener.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach no callback can reach the old host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(EditText name, EditText opisanie, EditText coment, RecyclerView recyclerView, ImageView send);
    }
}
