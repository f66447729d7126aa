/*
 * Builds an act screen from its layout, filling the date with the current time and a fixed list of
 * ceiling-care rules, then hands several of its views to the host activity so the host can fill
 * them. The host must implement OnFragmentInteractionListener. onAttach stores the host as the
 * listener, onCreateView passes the views to it each time the view is created, and onDetach clears
 * it. The two string arguments travel in the argument Bundle from newInstance to onCreate.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;

public class ActZlataustFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set only in onCreate; they stay null when the fragment was created without arguments.
     */
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * The framework re-creates fragments through this no-argument constructor, so values must come
     * from arguments rather than constructor parameters.
     */
    public ActZlataustFragment() {
        // Required empty public constructor
    }

    /**
     * Storing the values in the arguments Bundle lets them survive the fragment being re-created,
     * which a constructor parameter would not.
     */
    public static ActZlataustFragment newInstance(String param1, String param2) {
        ActZlataustFragment fragment = new ActZlataustFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_act_zlataust, container, false);

        TextView act = view.findViewById(R.id.act);
        TextView data = view.findViewById(R.id.data);
        TextView t3 = view.findViewById(R.id.t3);
        TextView t4 = view.findViewById(R.id.t4);
        TextView t22 = view.findViewById(R.id.t22);
        TextView podZac = view.findViewById(R.id.podZac);
        ImageView teh = view.findViewById(R.id.teh);
        ImageView cl = view.findViewById(R.id.cl);
        CircleImageView logo = view.findViewById(R.id.logo);

        // The date is taken when the view is created, so a re-created view shows a fresh date
        // rather than the original one.
        data.setText(Utils.getDateData(System.currentTimeMillis()));

        // The rules are one string with a newline after each numbered item, so they display as
        // separate lines in a single TextView.
        t4.setText("1.	Не касаться потолка колющими и режущими предметами.\n" +
                "2.	Не производить ремонт собственными силами.\n" +
                "3.	При обнаружении дефектов, вызвать специалистов фирмы-установщика.\n" +
                "4.	Чистить потолок влажной мягкой тканью, при необходимости использовать моющие средства, не содержащие растворители и абразивные фракции.\n" +
                "5.	Мощность заменяемых ламп в светильниках, встроенных в потолок, не должна превышать 35 W - для галогеновых.\n" +
                "6.	Осуществлять демонтаж только силами фирмы-установщика.\n" +
                "7.	Не допускать резкого нагревания либо охлаждения потолка, либо и того и другого одновременно в разных сторонах помещения, что приводит к перераспределению нагрузок на полотне.\n" +
                "8.	Потолки должны эксплуатироваться в отапливаемых помещениях при температурном режиме от 5° С до 50° С.\n" +
                "9.	У потолочной люстры температурный режим НЕ ДОЛЖЕН превышать 80° С.\n" +
                "10.	В случае затопления с верхнего этажа натяжной потолок выдерживает объем от 50 до 100 литров. В этом случае НЕ следует трогать потолок и пытаться слить накопившуюся воду самостоятельно. Необходимо вызвать бригаду монтажников для демонтажа и повторного монтажа потолка в течении 1-2 суток после протечки (оплата производится согласно прайс-листу на объекте).\n" +
                "11.	При затоплении горячей водой (свыше 40° С) потолок может деформироваться и после повторного монтажа не принять исходной формы." +
                "\n");

        // Runs after inflation and after the date and rules are set. The host receives the views
        // before the fragment's view is returned; with no listener attached the views keep their
        // layout defaults.
        onButtonPressed(t3, t22, teh, cl, logo, podZac, act);

        return view;
    }

    private void onButtonPressed(TextView t3, TextView t22, ImageView teh, ImageView cl, CircleImageView logo, TextView podZac, TextView act) {
        if (mListener != null) {
            mListener.onFragmentInteractionZlataust(t3, t22, teh, cl, logo, podZac, act);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails as soon as the fragment attaches to a host that cannot receive the views, rather
        // than silently skipping them later.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Older platform versions call only this overload. It assigns the listener when the activity
     * implements the interface but, unlike the Context version, does not throw otherwise.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps later view creation from calling a detached activity and
        // stops the fragment holding on to it.
        mListener = null;
    }

    /**
     * The host implements this to receive the text, image and logo views and populate them with
     * its own data.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionZlataust(TextView t3, TextView t22, ImageView teh, ImageView cl, CircleImageView logo, TextView podZac, TextView act);
    }
}
