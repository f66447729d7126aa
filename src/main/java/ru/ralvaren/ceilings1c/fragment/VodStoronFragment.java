/*
 * Inflates the side-entry layout, looks up its eight views and hands them all in one call to the
 * host activity, which must implement OnFragmentInteractionListener. onAttach stores the host as
 * mListener before onCreateView runs, or throws if the host does not implement it. The handoff
 * therefore reaches the host each time the view is created, and onDetach clears the reference
 * again. newInstance packs two strings into the arguments bundle, and onCreate reads them back
 * into mParam1 and mParam2.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.ralvaren.ceilings1c.R;

/**
 * Side-length entry panel of the drawing screen: the list of sides, the length of the current side and the enter and close buttons. The host fills and wires the views it is handed.
 */
public class VodStoronFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public VodStoronFragment() {
        // Required empty public constructor
    }

    /**
     * The values go through setArguments rather than constructor parameters because the framework
     * recreates fragments with the empty constructor and restores only the arguments bundle.
     */
    public static VodStoronFragment newInstance(String param1, String param2) {
        VodStoronFragment fragment = new VodStoronFragment();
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
        // attachToRoot is false because container only supplies layout parameters; the framework
        // adds the returned view to it itself.
        View rootView = inflater.inflate(R.layout.fragment_vod_storon, container, false);
        ImageView scallePlus = rootView.findViewById(R.id.scallePlus);
        ImageView scalleMinus = rootView.findViewById(R.id.scalleMinus);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler);
        TextView textStorona = rootView.findViewById(R.id.textStorona);
        EditText editText = rootView.findViewById(R.id.editStorona);
        LinearLayout linearLayout = rootView.findViewById(R.id.linear);
        TextView radioButtonStorona = rootView.findViewById(R.id.closed);
        TextView radioButtonVvod = rootView.findViewById(R.id.vvod);
        // The views are handed over before the root is returned and put on screen, so the host
        // receives them not yet measured or laid out.
        if (mListener != null) {
            mListener.onFragmentInteractionVod(scallePlus, scalleMinus, recyclerView, textStorona, editText, linearLayout, radioButtonStorona, radioButtonVvod);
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
                // Failing at attach time makes a host without the interface crash at once, instead
                // of silently getting no views in onCreateView.
                throw new RuntimeException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }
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

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the detached fragment from holding on to the old activity;
        // the next onAttach sets it again.
        mListener = null;
    }

    /**
     * The eight views arrive in a fixed order that the host relies on, so any change to this
     * signature must be matched in the implementing activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionVod(ImageView scallePlus, ImageView scalleMinus, RecyclerView recyclerView, TextView textStorona, EditText editText, LinearLayout linearLayout, TextView radioButtonStorona, TextView radioButtonVvod);
    }
}
