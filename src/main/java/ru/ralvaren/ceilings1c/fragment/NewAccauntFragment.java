/*
 * Inflates the new-account layout, looks up its input and action views and passes eight of them to
 * the host activity in one callback. The host must implement the nested listener. onAttach binds
 * it and onDetach clears it, so views reach the host only while the fragment is attached. Because
 * onAttach precedes onCreateView in the fragment lifecycle, the hand-off normally happens on every
 * view creation, including after recreation. onButtonPressed is a separate path that forwards a
 * Uri to the same listener.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import ru.ralvaren.ceilings1c.R;

/**
 * The new-account form: user name, phone, company, city and referral. The fragment only shows the
 * fields and hands them to the host (AuntificationActivity, GoogleSignInActivity), which watches
 * them and creates the account when ok is pressed.
 */
public class NewAccauntFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Host bound in onAttach; null before attach and after onDetach, so every call through it is
     * guarded by a null check.
     */
    private OnFragmentInteractionListener mListener;

    public NewAccauntFragment() {
        // Required empty public constructor
    }

    /**
     * Values go into the arguments Bundle rather than constructor fields because the framework
     * recreates fragments through the empty public constructor and restores only their arguments.
     */
    public static NewAccauntFragment newInstance(String param1, String param2) {
        NewAccauntFragment fragment = new NewAccauntFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_accaunt, container, false);
        EditText fio = view.findViewById(R.id.fio);
        EditText phone = view.findViewById(R.id.phoneNew);
        EditText nameCompany = view.findViewById(R.id.nameCompany);
        TextView ok = view.findViewById(R.id.okNewAccaunt);
        AutoCompleteTextView city = view.findViewById(R.id.cityNew);
        EditText referal = view.findViewById(R.id.referal);
        CheckBox master = view.findViewById(R.id.master);
        EditText txtMaster = view.findViewById(R.id.txtMaster);
        // Several parameters share the type EditText, so this argument order must match the
        // interface exactly; a swapped pair would still compile and hand the host the wrong field.
        if (mListener != null) {
            mListener.onFragmentInteractionNewAccaunt(fio, phone, nameCompany, ok, city, referal, master, txtMaster);
        }
        return view;
    }

    /**
     * Does nothing while detached, since mListener is then null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails here at attach time instead of later through a null
        // listener.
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
        // Only below API 23 does the platform call this overload alone; from 23 on,
        // onAttach(Context) performs the same check.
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
        // Dropping the reference keeps the fragment from holding a finished activity and turns
        // later onButtonPressed calls into no-ops.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void onFragmentInteractionNewAccaunt(EditText fio, EditText phone, EditText nameCompany, TextView ok,
                                             AutoCompleteTextView city, EditText referal, CheckBox master, EditText txtMaster);
    }
}
