/*
 * Builds the shared list panel. The list gets a vertical LinearLayoutManager, the header shows
 * param1 when it is non-empty, and the list, the next button, the header and the settings button
 * go to the host in one call. The adapter, the click handlers and any later title change all come
 * from the host. The listener is captured in onAttach, where a host without it causes an
 * exception, and is cleared in onDetach. Both string arguments are kept in the Bundle so they
 * survive re-creation.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.ralvaren.ceilings1c.R;

/**
 * Shared list panel of the drawing screen with a title, a "next" button and a settings button; the list gets a vertical layout and the host wires the buttons.
 */
public class FragmentRecyclerObshii extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public FragmentRecyclerObshii() {
        // Required empty public constructor
    }

    /**
     * Both strings go into the arguments Bundle so a fragment re-created by the framework still
     * gets them in onCreate.
     */
    public static FragmentRecyclerObshii newInstance(String param1, String param2) {
        FragmentRecyclerObshii fragment = new FragmentRecyclerObshii();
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
            // mParam2 is read back here but not used when the view is built.
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycler_obshii, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler);
        // The manager is set before the handoff, so a host that installs a different one overrides
        // this default.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Button sledBtn = rootView.findViewById(R.id.sled);
        TextView title = rootView.findViewById(R.id.title);
        FloatingActionButton setting = rootView.findViewById(R.id.setting);
        // A null or empty param1 keeps whatever text the layout defines. Any non-empty string
        // replaces it, so newInstance("", x) and newInstance(null, x) look the same.
        if (mParam1 != null && mParam1.length() != 0) {
            title.setText(mParam1);
        }
        if (mListener != null) {
            // The header is passed too, so the host can change the title after inflation.
            mListener.onFragmentInteractionRecyclerOb(recyclerView, sledBtn, title, setting);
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
                // Below API 23 this is the only place a host without the listener is rejected.
                throw new RuntimeException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On API 23 and later, super.onAttach(context) has already called onAttach(Activity),
        // which skipped its check because of the SDK guard. The check here is therefore the only
        // one that runs.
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
        // Released on detach so no later view creation calls into a departed activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        /**
         * The argument order must match the call in onCreateView: the list, the next button, the
         * header, then the settings button.
         */
        void onFragmentInteractionRecyclerOb(RecyclerView recyclerView, Button sledBtn, TextView title, FloatingActionButton setting);
    }
}
