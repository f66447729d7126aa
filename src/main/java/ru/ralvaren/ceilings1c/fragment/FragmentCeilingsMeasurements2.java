/*
 * Inflates a ceilings-measurement screen based on a RecyclerView and leaves all data loading to
 * the host activity. onCreateView looks up the labels, list, card, settings icon and add button
 * and hides two decorative images when the layout has them. It sets tooltips where the platform
 * supports them, then passes every view to the host's onFragmentInteractionCeilings. The host must
 * implement OnFragmentInteractionListener, and it fills and updates everything shown.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.ralvaren.ceilings1c.R;

public class FragmentCeilingsMeasurements2 extends Fragment {

    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public FragmentCeilingsMeasurements2() {
    }


    /**
     * The bundle is empty; the fragment reads no arguments and gets all content from the host.
     */
    public static FragmentCeilingsMeasurements2 newInstance() {
        FragmentCeilingsMeasurements2 fragment = new FragmentCeilingsMeasurements2();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getArguments();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);        // handle configuration change here

        // The new content goes inside the existing root, which must be a non-null ViewGroup.
        // onCreateView runs again, so the host receives a fresh set of views.
        ViewGroup rootView = (ViewGroup) getView();
        rootView.removeAllViewsInLayout();
        rootView.addView(onCreateView(getActivity().getLayoutInflater(),rootView,null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ceilings_measurements2, container, false);


        //Устанавливаем view компонентам

        TextView textCeilings = v.findViewById(R.id.textColCeilings);
        TextView textS = v.findViewById(R.id.textObS);
        TextView textP = v.findViewById(R.id.textObP);
        TextView itog = v.findViewById(R.id.textItog);
        CardView card = v.findViewById(R.id.card);
        RelativeLayout rel = v.findViewById(R.id.rel);

        ImageView add_setting = v.findViewById(R.id.add_setting);

        ImageView sneg = v.findViewById(R.id.sneg);
        ImageView sneg2 = v.findViewById(R.id.sneg2);
        // findViewById returns null when the layout has no view with that id, so each image is
        // hidden only when present.
        if(sneg != null){
            sneg.setVisibility(View.GONE);
        }
        if(sneg2 != null){
            sneg2.setVisibility(View.GONE);
        }

        TextView salleFind = v.findViewById(R.id.salle);
        ProgressBar progressBar = v.findViewById(R.id.progressBar);
        TextView sum = v.findViewById(R.id.sum);
        RecyclerView listCeilingsMeasurements = v.findViewById(R.id.listCeilingsMeasurements);

        FloatingActionButton addCeilings = v.findViewById(R.id.buttonAddCeilings);

        // setTooltipText was added in API 26, and older runtimes throw NoSuchMethodError. Because
        // all three calls share one try, a failure on the first skips the other two. The error is
        // printed and the view is still returned.
        try {
            addCeilings.setTooltipText("Создайте новый чертеж...");
            textS.setTooltipText("Общая площадь всех замеренных потолков...");
            textP.setTooltipText("Общая периметр всех замеренных потолков...");
        }catch (NoSuchMethodError ex){
            System.out.println(ex.toString());
        }

            // All views go to the host in one call; the fragment itself puts no numbers or list
            // items into them.
            ceilings(textCeilings,textS, textP, itog,
                    card, salleFind,  progressBar,
                    sum, addCeilings, listCeilingsMeasurements,
                    add_setting, rel);


        return v;
    }

    private void ceilings(TextView textCeilings, TextView textS, TextView textP, TextView itog, CardView card,
                          TextView salleFind, ProgressBar progressBar, TextView sum,
                          FloatingActionButton addCeilings, RecyclerView listCeilingsMeasurements,
                          ImageView add_setting, RelativeLayout rel) {

        // With no listener the views are returned empty.
        if (mListener != null) {
            mListener.onFragmentInteractionCeilings(textCeilings, textS, textP, itog, card, salleFind, progressBar,
                    sum, addCeilings, listCeilingsMeasurements, add_setting, rel);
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
        // Below API level M the framework calls only this overload, so the listener check is done
        // here too.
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
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onDetach() {
        super.onDetach();
        // After this the fragment no longer references the host activity.
        mListener = null;

    }


    /**
     * The host gets the raw views, including the RecyclerView and add button, and is responsible
     * for adapters and click handling.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();

        void onFragmentInteractionCeilings(TextView textCeilings, TextView textS, TextView textP, TextView itog, CardView card,
                                           TextView salleFind, ProgressBar progressBar, TextView sum,
                                           FloatingActionButton addCeilings, RecyclerView listCeilingsMeasurements, ImageView add_setting,
                                           RelativeLayout rel);
    }


}
