/*
 * Shows an input form of up to three fields a, b and c with a picture, and lets the user pick
 * which fields apply; all computing and saving is left to the host. The mode string mParam1 picks
 * the layout: "1" shows only field a, and any other value shows three mutually exclusive
 * checkboxes. Mode "3" replaces those checkboxes with a switch between two single-side variants.
 * Each time a layout is chosen through the checkboxes, the buttons, fields, list, labels and
 * spinner are handed to the host through OnFragmentInteractionListener, together with mParam3,
 * mParam4 and mParam5, so the host can rebind them for the new mode.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import ru.ralvaren.ceilings1c.R;

public class GardinaFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";

    /**
     * mParam1 is the mode string and must be non-null, since onCreateView calls equals on it;
     * mParam2 only labels the side prompt.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Forwarded unchanged to the host on every callback; this fragment never reads them itself.
     */
    private double mParam3;
    private int mParam4, mParam5;

    private OnFragmentInteractionListener mListener;

    public GardinaFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment GardinaFragment.
     */
    public static GardinaFragment newInstance(String param1, String param2, double param3, int param4, int param5) {
        // All five values go into the arguments Bundle, so they are restored with the fragment
        // when the system recreates it.
        GardinaFragment fragment = new GardinaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putDouble(ARG_PARAM3, param3);
        args.putInt(ARG_PARAM4, param4);
        args.putInt(ARG_PARAM5, param5);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments back by the same keys newInstance used; missing keys give null or 0.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getDouble(ARG_PARAM3);
            mParam4 = getArguments().getInt(ARG_PARAM4);
            mParam5 = getArguments().getInt(ARG_PARAM5);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_gardina, container, false);

        final ImageView pic = (ImageView)rootView.findViewById(R.id.image);
        final TextInputLayout a = (TextInputLayout)rootView.findViewById(R.id.a);
        final TextInputLayout b = (TextInputLayout)rootView.findViewById(R.id.b);
        final TextInputLayout c = (TextInputLayout)rootView.findViewById(R.id.c);
        final Button cancel = (Button)rootView.findViewById(R.id.cancel);
        final Button save = (Button)rootView.findViewById(R.id.save);
        final ListView list = (ListView) rootView.findViewById(R.id.list);
        final TextView name = (TextView) rootView.findViewById(R.id.name);
        final TextView empty = (TextView) rootView.findViewById(R.id.empty);
        final TextView storona = (TextView) rootView.findViewById(R.id.storona);
        final Spinner spinner = (Spinner) rootView.findViewById(R.id.spinner);
        final EditText e1 = a.getEditText();
        final EditText e2 = b.getEditText();
        final EditText e3 = c.getEditText();
        // The prompt text is the resource string, then a dash, then mParam2.
        storona.setText(getString(R.string.vvedite_otstup_ot_storoni)+" - "+mParam2);

        // Mode "1" keeps only field a and its picture, and the host is told once with that mode.
        if(mParam1.equals("1")) {
            b.setVisibility(View.GONE);
            c.setVisibility(View.GONE);
            pic.setImageDrawable(getActivity().getDrawable(R.drawable.gard_one));
            onButtonPressed(cancel, save,e1,e2,e3, list, name, empty, spinner, mParam1);
        } else {
            // Any other mode, "3" included, first tells the host with the given mode and shows the
            // three checkboxes. Each checkbox then notifies the host again when it is picked.
            onButtonPressed(cancel, save,e1,e2,e3, list, name, empty, spinner, mParam1);

            final CheckBox one = (CheckBox) rootView.findViewById(R.id.one);
            final CheckBox two = (CheckBox) rootView.findViewById(R.id.two);
            final CheckBox three = (CheckBox) rootView.findViewById(R.id.three);
            one.setVisibility(View.VISIBLE);
            two.setVisibility(View.VISIBLE);
            three.setVisibility(View.VISIBLE);

            // Checking one shows b and c and unchecks the other two. Those listeners act only on
            // true, so unchecking them does not loop back. The host gets the original mode again.
            one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        b.setVisibility(View.VISIBLE);
                        c.setVisibility(View.VISIBLE);
                        two.setChecked(false);
                        three.setChecked(false);
                        c.setHint(getString(R.string.c_sm));
                        pic.setImageDrawable(getActivity().getDrawable(R.drawable.gardtwo));
                        onButtonPressed(cancel, save,e1,e2,e3, list, name, empty, spinner, mParam1);
                    }
                }
            });
            // Checking two keeps only c and clears e2, so a hidden stale value is not read by the
            // host. It then notifies the host with mode "3" instead of the original mode.
            two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        b.setVisibility(View.GONE);
                        e2.setText(null);
                        c.setVisibility(View.VISIBLE);
                        pic.setImageDrawable(getActivity().getDrawable(R.drawable.gardl));
                        one.setChecked(false);
                        three.setChecked(false);
                        c.setHint(getString(R.string.b_sm));
                        onButtonPressed(cancel, save,e1,e2,e3, list, name, empty, spinner, "3");
                    }
                }
            });

            // Checking three is the mirror case: only b stays, e3 is cleared, and the host again
            // gets mode "3".
            three.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        c.setVisibility(View.GONE);
                        b.setVisibility(View.VISIBLE);
                        e3.setText(null);
                        pic.setImageDrawable(getActivity().getDrawable(R.drawable.gardr));
                        one.setChecked(false);
                        two.setChecked(false);
                        onButtonPressed(cancel, save,e1,e2,e3, list, name, empty, spinner, "3");
                    }
                }
            });

        }

        // Mode "3" also ran the checkbox setup above, so this hides the checkboxes again and swaps
        // in a switch. The form starts in the c-only variant with its matching picture.
        if(mParam1.equals("3")) {
            b.setVisibility(View.GONE);
            c.setHint(getString(R.string.b_sm));
            pic.setImageDrawable(getActivity().getDrawable(R.drawable.gardl));
            rootView.findViewById(R.id.one).setVisibility(View.GONE);
            rootView.findViewById(R.id.two).setVisibility(View.GONE);
            rootView.findViewById(R.id.three).setVisibility(View.GONE);
            Switch sw = (Switch) rootView.findViewById(R.id.sw);
            sw.setVisibility(View.VISIBLE);
            // The switch only flips between b and c, clearing the hidden field. Unlike the
            // checkboxes it does not notify the host again, so the host keeps the mode "3" it got
            // earlier.
            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        c.setVisibility(View.GONE);
                        b.setVisibility(View.VISIBLE);
                        e3.setText(null);
                        pic.setImageDrawable(getActivity().getDrawable(R.drawable.gardr));
                    } else {
                        b.setVisibility(View.GONE);
                        e2.setText(null);
                        c.setVisibility(View.VISIBLE);
                        pic.setImageDrawable(getActivity().getDrawable(R.drawable.gardl));
                    }
                }
            });
        }

        return rootView;
    }

    /**
     * The mParam1 parameter shadows the field, so the mode sent is whatever the caller passes.
     * mParam3, mParam4 and mParam5 always come from the fields, and with no host attached nothing
     * is sent.
     */
    private void onButtonPressed(Button a, Button b, EditText c, EditText d, EditText e, ListView list, TextView name, TextView empty, Spinner s, String mParam1) {
        if (mListener != null) {
            mListener.onFragmentInteractionGardina(a,b,c,d,e, list, name, empty, s , mParam3, mParam1, mParam4, mParam5);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach(Context) exists only from API 23 (M), so below that this overload is the one
        // the platform calls and it does the host check. From M on, the check is left to the
        // Context overload.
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
        // The host must implement the listener; otherwise attaching throws a RuntimeException.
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
        // Cleared so that no callback reaches a detached activity.
        mListener = null;
    }

    /**
     * The host receives the two buttons, three fields, list, labels and spinner, then mParam3, the
     * mode string, mParam4 and mParam5, in that parameter order.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionGardina(Button a, Button b, EditText c, EditText d, EditText e, ListView list, TextView name, TextView empty, Spinner s,double p2, String p1, int p4, int p5);
    }

}
