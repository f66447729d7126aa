/*
 * Inflates the light-lines layout and passes its list, two image views, a linear layout and two
 * text views to the host in one call. The fragment sets no adapter, layout manager, text or click
 * handler itself, so everything visible depends on what the host does in the callback. The host is
 * captured in onAttach, guarded so that exactly one overload performs the check on any API level,
 * and released in onDetach.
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
 * Light-lines panel of the drawing screen: the list of light lines, the line-type button, the split and close buttons. The host sets the list adapter and the clicks.
 */
public class FragmentSvetLine extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public FragmentSvetLine() {
        // Required empty public constructor
    }

    /**
     * Both strings travel in the arguments Bundle so they are restored after re-creation.
     */
    public static FragmentSvetLine newInstance(String param1, String param2) {
        FragmentSvetLine fragment = new FragmentSvetLine();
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
            // The restored strings play no part in building the view.
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_svet_line, container, false);
        ImageView scallePlus = rootView.findViewById(R.id.scallePlus);
        ImageView scalleMinus = rootView.findViewById(R.id.scalleMinus);
        // No layout manager is set here, unlike FragmentRecycler and FragmentRecyclerObshii. The
        // host has to install one, or the RecyclerView lays out no items.
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler);
        LinearLayout linearLayout = rootView.findViewById(R.id.linear);
        // The view with id closed is handed over as radioButtonScall and the one with id move as
        // radioButtonMove. Both are plain TextViews, so no checked state comes from the widgets
        // themselves.
        TextView radioButtonScall = rootView.findViewById(R.id.closed);
        TextView radioButtonMove = rootView.findViewById(R.id.move);
        if (mListener != null) {
            // All six views go to the host in this order, which must match the interface
            // signature.
            mListener.onFragmentInteractionVod(scallePlus, scalleMinus, recyclerView, linearLayout, radioButtonScall, radioButtonMove);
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
                // Below API 23 a host without the listener is rejected here.
                throw new RuntimeException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // From API 23 super.onAttach(context) already ran the Activity overload, whose SDK guard
        // skipped the check, so this is the single check.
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
        // Release on detach keeps the fragment from holding the activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        /**
         * The image views, the list and the layout come first, then the two text views.
         */
        void onFragmentInteractionVod(ImageView scallePlus, ImageView scalleMinus, RecyclerView recyclerView, LinearLayout linearLayout, TextView radioButtonScall, TextView radioButtonMove);
    }
}
