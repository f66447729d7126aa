/*
 * Shows one labelled size input. The title comes from param1, the edit field is pre-filled with
 * param2 and the caret is placed at the end. The views then go to the host together with the three
 * drawing objects. Only the two strings are stored in the Bundle. newInstance puts the three
 * objects straight into fields, so a fragment built by the framework through the empty constructor
 * carries null for all three. The listener is bound in onAttach, with exactly one overload
 * checking on each API level, and cleared in onDetach.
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
import android.widget.EditText;
import android.widget.TextView;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.draw.TodoDiagonal;
import ru.ralvaren.ceilings1c.draw.TodoPoint;

/**
 * Input of one size of the drawing: a diagonal, a side or a side of the cut-out; exactly one of
 * the three objects is given. The host changes that object in place, so the fragment hands back
 * the very instances it was created with, not copies from its arguments.
 */
public class FragmentVvod extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private TodoDiagonal todoDiagonal;
    private TodoPoint todoPoint;
    private TodoPoint todoPointVirez;

    private OnFragmentInteractionListener mListener;

    public FragmentVvod() {
        // Required empty public constructor
    }

    /**
     * For example, newInstance(t, "350", d, null, null) puts "350" into the field and forwards d
     * with two nulls for the points.
     */
    public static FragmentVvod newInstance(String param1, String param2, TodoDiagonal todoDiagonal, TodoPoint todoPoint, TodoPoint todoPointVirez) {
        FragmentVvod fragment = new FragmentVvod();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        // The fields are assigned after setArguments. This works because the fragment is still a
        // plain object and no lifecycle callback has run yet.
        fragment.todoDiagonal = todoDiagonal;
        fragment.todoPoint = todoPoint;
        fragment.todoPointVirez = todoPointVirez;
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
        View rootView = inflater.inflate(R.layout.fragment_vvod, container, false);
        TextView textView = rootView.findViewById(R.id.title);
        EditText editText = rootView.findViewById(R.id.edit);
        Button plus = rootView.findViewById(R.id.plus);
        TextView znac = rootView.findViewById(R.id.znac);
        // A null title or value leaves the view empty, because TextView shows null as an empty
        // string.
        textView.setText(mParam1);
        editText.setText(mParam2);
        // The caret goes after the last character so typing extends the value. For "350" the
        // selection is 3, and for empty text it is 0.
        editText.setSelection(editText.getText().length());
        if (mListener != null) {
            // The same object references the factory received are passed on, so the host's changes
            // land in the objects the caller holds.
            mListener.onFragmentInteractionVvod(textView, editText, plus, znac, todoDiagonal, todoPoint, todoPointVirez);
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 only this overload is called. From 23 on, onAttach(Context) does the check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 only this overload runs, so the host is checked here.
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
        // On API 23 and later this check runs after the guarded Activity overload has skipped its
        // own.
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
        // Dropping the host reference on detach means a later view creation skips the handoff.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteractionVvod(TextView textView, EditText editText, Button plus, TextView znac, TodoDiagonal t, TodoPoint pp, TodoPoint todoPointVirez);
    }
}
