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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoColor;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PolotnoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PolotnoFragment extends Fragment{

    /**
     * Bundle keys shared by newInstance and onCreate; changing one without the other makes
     * onCreate read null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Passed on unchanged as the first argument of onFragmentInteractionPolotno; it stays null
     * when the fragment was created without arguments.
     */
    private TodoColor mParam1;
    private String mParam2;

    /**
     * The host activity, set in onAttach and cleared in onDetach; every call through it is guarded
     * by a null check.
     */
    private OnFragmentInteractionListener mListener;

    public PolotnoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PolotnoFragment.
     */
    public static PolotnoFragment newInstance(TodoColor param1, String param2) {
        PolotnoFragment fragment = new PolotnoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getParcelable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.fragment_polotno, container, false);

        TextInputLayout layout = v.findViewById(R.id.layout);
        // getEditText returns the EditText inside the layout, or null if the layout holds none;
        // the same lookup repeats for each field below.
        final EditText hight = layout.getEditText();

        TextInputLayout stmontaga = v.findViewById(R.id.stmontaga);
        final EditText montaga = stmontaga.getEditText();

        TextInputLayout layout2 = v.findViewById(R.id.layout2);
        final EditText hight2 = layout2.getEditText();

        TextInputLayout layou3 = v.findViewById(R.id.layout3);
        final EditText hight3 = layou3.getEditText();

        TextInputLayout layout33 = v.findViewById(R.id.zp);
        final EditText zp = layout33.getEditText();

        TextInputLayout dil = v.findViewById(R.id.dil);
        final EditText sdil = dil.getEditText();

        TextInputLayout otrez = v.findViewById(R.id.otrez);
        final EditText sotrez = otrez.getEditText();

        TextInputLayout shirina = v.findViewById(R.id.shirina);
        final EditText sshirina = shirina.getEditText();

        final CardView card = v.findViewById(R.id.card);

        final Switch swM = v.findViewById(R.id.switchM);
        final Switch swPolotno = v.findViewById(R.id.switchPolotno);
        final Switch swOtrez = v.findViewById(R.id.switchOtrez);
        final Switch swPolotnoShirina = v.findViewById(R.id.switchPolotnoShirina);
        final Switch swZagonka = v.findViewById(R.id.switchMontag);

        Button closed = v.findViewById(R.id.closed);
        final ImageView addfact = v.findViewById(R.id.addfact);
        final ImageView image = v.findViewById(R.id.image);

        // Arguments are positional and many share a type, so the order here, in polotno and in the
        // interface must line up, or fields get swapped with no compile error; the otrez EditText
        // goes in slot 11 and its TextInputLayout in slot 16.
        polotno(hight, hight2, hight3, zp, sshirina, card, swM, swPolotno, swOtrez, swPolotnoShirina, sotrez, closed, layout, layout2, layou3, otrez,swZagonka,montaga,stmontaga,dil,sdil,addfact,image,shirina);
        return v;
    }

    private void polotno(EditText hight, EditText hight2, EditText hight3, EditText zp, EditText shirina, CardView card, Switch swM,Switch swPolotno, Switch swOtrez,Switch swPolotnoShirina, EditText otrez, Button closed, TextInputLayout layout, TextInputLayout layout2, TextInputLayout layou3, TextInputLayout otrez1, Switch zagonka, EditText montaga, TextInputLayout stmontaga, TextInputLayout dil, EditText sdil, ImageView addfact, ImageView image, TextInputLayout shirina1) {
        // With no host attached the views get no handlers at all.
        if (mListener != null) {
            mListener.onFragmentInteractionPolotno(mParam1,hight, hight2,hight3,zp,shirina,card,swM,swPolotno,swOtrez,swPolotnoShirina, otrez, closed,layout, layout2,layou3,otrez1,zagonka,montaga,stmontaga,dil,sdil,addfact,image,shirina1);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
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
        // From M on, the framework also calls onAttach(Context), which does the same check, so
        // this overload does it only on older releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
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
        // Dropped so the detached fragment keeps no reference to the activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onFragmentInteractionPolotno(TodoColor mParam1,EditText hight, EditText hight2, EditText hight3, EditText zp, EditText shirina, CardView card, Switch swM,Switch swPolotno, Switch swOtrez,Switch swPolotnoShirina, EditText otrez, Button closed, TextInputLayout layout, TextInputLayout layout2, TextInputLayout layou3, TextInputLayout otrez1, Switch zagonka, EditText montaga, TextInputLayout stmontaga, TextInputLayout dil, EditText sdil, ImageView addfact, ImageView image, TextInputLayout shirina1);
    }
}
