/*
 * Inflates the diagonals layout and passes its two image views, list, container and close view to
 * the host in a single callback from onCreateView. The fragment sets no adapter or handlers
 * itself; configuring the list and reacting to taps is the host's job. The host is bound in
 * onAttach, with the Activity overload checked only below API 23 and the Context overload from 23
 * on, and released in onDetach. The argument strings are only stored.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.ralvaren.ceilings1c.R;

/**
 * Diagonals panel of the drawing screen: one row per corner with the diagonals to the later corners, and a close button. The host sets the list adapter.
 */
public class VodDiagonalFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Null before onAttach and after onDetach, so onCreateView hands out nothing when detached.
     */
    private OnFragmentInteractionListener mListener;

    public VodDiagonalFragment() {
        // Required empty public constructor
    }

    /**
     * Uses the arguments Bundle so the values survive recreation through the empty constructor.
     */
    public static VodDiagonalFragment newInstance(String param1, String param2) {
        VodDiagonalFragment fragment = new VodDiagonalFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vod_diagonal, container, false);
        // The two image views are looked up by the ids scallePlus and scalleMinus and passed on
        // unchanged.
        ImageView scallePlus = rootView.findViewById(R.id.scallePlus);
        ImageView scalleMinus = rootView.findViewById(R.id.scalleMinus);
        // Given to the host without a layout manager or adapter.
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler);
        LinearLayout linearLayout = rootView.findViewById(R.id.linear);
        // The view with id closed is a TextView here and is passed as radioButtonStorona.
        TextView radioButtonStorona = rootView.findViewById(R.id.closed);
        // The view must reach the host before it is shown, since this fragment adds no listeners
        // of its own.
        if (mListener != null) {
            mListener.onFragmentInteractionDiagonal(scallePlus, scalleMinus, recyclerView, linearLayout, radioButtonStorona);
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 only this overload is called. From 23 on, onAttach(Context) does the check.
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
    public void onAttach(Context context) {
        super.onAttach(context);
        // From API 23 this is the overload that rejects a host without the interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host so the fragment keeps no reference to a finished activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteractionDiagonal(ImageView scallePlus, ImageView scalleMinus, RecyclerView recyclerView, LinearLayout linearLayout, TextView radioButtonStorona);
    }
}
