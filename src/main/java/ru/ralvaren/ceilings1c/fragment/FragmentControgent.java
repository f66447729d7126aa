/*
 * Shows the counterparties list of a company card. onCreateView inflates the list layout, sets its
 * title and passes the RecyclerView and the add icon to the host. The host supplies the adapter
 * and the click handling. The listener comes from the attaching activity and is dropped on detach.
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
 * Counterparties tab of the company card: the list and an add button. The host sets the
 * adapter and the clicks.
 */
public class FragmentControgent extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public FragmentControgent() {
        // Required empty public constructor
    }

    public static FragmentControgent newInstance(String param1, String param2) {
        FragmentControgent fragment = new FragmentControgent();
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
        View view = inflater.inflate(R.layout.fragment_company_list, container, false);
        TextView title = view.findViewById(R.id.text);
        ImageView add = view.findViewById(R.id.add);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        // Only the title is set here. The list stays empty until the host gives the RecyclerView
        // an adapter and a layout manager.
        title.setText(getString(R.string.contragentt));
        // This is called once per view creation, so after the view is rebuilt the host gets fresh
        // views and must wire them again.
        if (mListener != null) {
            mListener.onFragmentInteractionCont(recyclerView, add);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        // Throws when the host lacks the interface, so the error appears at attach time rather
        // than at the first callback.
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
        // Older platforms call only this overload. It sets the listener without throwing, so a
        // wrong host there leaves the list unwired.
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

    /**
     * Implemented by the host activity, which owns the list data and the add action.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionCont(RecyclerView recyclerView, ImageView addButton);
    }
}
