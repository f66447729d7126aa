/*
 * Inflates the tooltip layout, chooses its text from the first argument and hands the filled text
 * view to the host. "gard" and "pravka" each select a string resource; any other value leaves the
 * layout's own text. The text is set before the callback, so the host receives a view that already
 * shows the message. The host is bound in onAttach, with one check per API range, and cleared in
 * onDetach.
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
import android.widget.TextView;

import ru.ralvaren.ceilings1c.R;

/**
 * Help bubble for a drawing tool: param1 "gard" explains the curtain-rail tool, "pravka" the correction tool. The host closes it on a tap of the text.
 */
public class ToolTipFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Chooses the message in onCreateView; null when no arguments were set, which falls through to
     * the layout's default text.
     */
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public ToolTipFragment() {
        // Required empty public constructor
    }

    public static ToolTipFragment newInstance(String param1, String param2) {
        ToolTipFragment fragment = new ToolTipFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, which runs before onCreateView, so mParam1 is ready when the text is
        // chosen.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tool_tip, container, false);
        TextView textView = rootView.findViewById(R.id.text);
        // Calling equals on the literal keeps a null mParam1 from throwing; null simply matches
        // neither branch.
        if ("gard".equals(mParam1)) {
            textView.setText(getString(R.string.tooltip_gard));
        } else if ("pravka".equals(mParam1)) {
            textView.setText(getString(R.string.tooltip_pravka));
        }
        // Only the text view is shared, so the host can attach its tap handling to it.
        if (mListener != null) {
            mListener.onFragmentInteractionToolTip(textView);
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
        // From API 23 this overload does the check; a host without the interface makes attach fail
        // immediately.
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
        // Without this the fragment would keep the old activity as its host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteractionToolTip(TextView textView);
    }
}
