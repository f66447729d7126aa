package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoOplata;

public class FragmentCheck extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mLogo;

    private TodoOplata todo;
    private OnFragmentInteractionListener mListener;

    public FragmentCheck() {
        // Required empty public constructor
    }

    /**
     * Arguments go into a Bundle rather than fields, so the system can recreate the fragment
     * through the empty constructor and still restore the payment record and logo key in onCreate.
     */
    public static FragmentCheck newInstance(TodoOplata todo, String logoUser) {
        FragmentCheck fragment = new FragmentCheck();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, todo);
        args.putString(ARG_PARAM2, logoUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            todo = getArguments().getParcelable(ARG_PARAM1);
            mLogo = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_check, container, false);
        LinearLayout linearLayoutString = view.findViewById(R.id.layaut);
        TextView data = view.findViewById(R.id.data);
        TextView name = view.findViewById(R.id.name);
        TextView osnovanie = view.findViewById(R.id.osnovanie);
        TextView itogo = view.findViewById(R.id.itogo);
        CircleImageView circleImageView = view.findViewById(R.id.logo);

        Button cancel = view.findViewById(R.id.cancel);
        Button save = view.findViewById(R.id.save);
        Button otpr = view.findViewById(R.id.otpr);
        // The host gets the widgets during view creation, before the view is attached, so it can
        // fill them with data and add click handlers.
        onButtonPressed(name, data, osnovanie, itogo,cancel, save, otpr, linearLayoutString);
        String imageDir = Environment.getExternalStorageDirectory().toString();

        // getExternalFilesDir(null) is the app-specific external directory; it returns null when
        // shared storage is unavailable, and toString() would then throw.
        File extStore = getActivity().getExternalFilesDir(null);
        String myPath = extStore.toString();

        // For example, mLogo "abc" gives "<files dir>/smartcompany/abcLogo.jpg"; a missing file
        // leaves the image view without a picture.
        Uri nomenUri = Uri.parse(myPath + "/smartcompany/"+mLogo+"Logo.jpg");
        Uri toWebImage = nomenUri;
        if (toWebImage!=null) {
            circleImageView.setVisibility(View.VISIBLE);
            circleImageView.setImageURI(toWebImage);
        }
        return view;
    }

    /**
     * The call is skipped while no listener is attached, so the widgets stay empty and inert.
     */
    private void onButtonPressed(TextView name,TextView data, TextView osnovanie, TextView itogo, Button cancel, Button save, Button otpr, LinearLayout linearLayout) {
        if (mListener != null) {
            mListener.onFragmentInteractionCheck(name,data,osnovanie,itogo,cancel,save, otpr, todo,linearLayout);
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

    /**
     * Same contract as the Context overload; older platforms deliver only this callback, so both
     * overloads must set the listener.
     */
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

    /**
     * Clearing the listener stops later callbacks from reaching an activity that no longer hosts
     * the fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * The host receives the views and the record, and is responsible for filling the text
         * fields and handling cancel, save and send.
         */
        void onFragmentInteractionCheck(TextView name,TextView data, TextView osnovanie, TextView itogo, Button cancel, Button save, Button otpr, TodoOplata todoOplata, LinearLayout linearLayout);
    }
}
