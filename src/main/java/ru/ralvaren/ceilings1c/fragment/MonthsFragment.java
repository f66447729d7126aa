/*
 * Shows the months tab. The layout is inflated and its list view and header image go to the host,
 * which sets the adapter and the item handling. The fragment itself holds no month data. The host
 * is bound in onAttach, where a host without the listener causes an exception, and cleared in
 * onDetach. The SDK guard makes exactly one onAttach overload perform the check on each API level.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import ru.ralvaren.ceilings1c.R;

/**
 * Months tab of the company card: the list of months that have objects. The host sets the
 * adapter and opens the month on a tap.
 */
public class MonthsFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public MonthsFragment() {
        // Required empty public constructor
    }

    /**
     * Both strings go into the arguments Bundle so they come back in onCreate after a re-creation.
     */
    public static MonthsFragment newInstance(String param1, String param2) {
        MonthsFragment fragment = new MonthsFragment();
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
            // The restored strings are not used when the view is built.
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_months, container, false);
        ListView list = view.findViewById(R.id.list);
        // The image with id image is passed to the host as the header.
        ImageView header = view.findViewById(R.id.image);
        if (mListener != null) {
            // Skipped when no host is attached, which leaves the list without an adapter.
            mListener.onFragmentInteraction(list, header);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On API 23 and later this overload rejects a host without the listener.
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
        // Below API 23 the framework calls only this overload. From 23 on, super.onAttach(Context)
        // calls it too, and the guard prevents a second check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) activity;
            } else {
                throw new RuntimeException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener keeps the detached fragment from referencing the activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        /**
         * Receives the list view and the header image after every inflation of the tab.
         */
        void onFragmentInteraction(ListView listViev, ImageView headerViev);
    }
}
