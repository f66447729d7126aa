/*
 * Inflates an image layout and, 100 ms later, passes its ImageView and the id argument to the host
 * activity, which is expected to fill the image. The id and a position come from the factory
 * arguments; the position is only printed to the log. The host must implement
 * OnFragmentInteractionListener or attachment throws.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ru.ralvaren.ceilings1c.R;

public class FragmentImage extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String id;
    private int position;

    private OnFragmentInteractionListener mListener;

    public FragmentImage() {
        // Required empty public constructor
    }


    /**
     * param1 becomes the id handed to the host and param2 the position used only in the log
     * output.
     */
    public static FragmentImage newInstance(String param1, int param2) {
        FragmentImage fragment = new FragmentImage();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getString(ARG_PARAM1);
            position = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.image);

        // The Handler uses the looper of the thread running onCreateView, so the callback runs on
        // that thread after a 100 ms delay.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                onButtonPressed(imageView);
            }
        }, 100);

        return view;
    }

    public void onButtonPressed(ImageView view) {
        // If the fragment was detached before the delayed callback ran, the listener is null and
        // nothing is sent.
        if (mListener != null) {
            mListener.onFragmentInteractionImage(view, id);
            System.out.println("aaaaaaaaaaaa  4 " + position);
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Unlike onAttach(Context), this check is not limited to older API levels, so on newer
        // versions the host is checked twice.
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
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteractionImage(ImageView view, String id);
    }
}
