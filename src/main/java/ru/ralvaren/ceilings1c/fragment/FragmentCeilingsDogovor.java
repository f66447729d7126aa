/*
 * Shows one contract's ceilings and its installation progress. newInstance packs the strings, the
 * object summary and the ceiling list into the fragment arguments, and onCreate reads them back.
 * onCreateView then fills the area, perimeter and count labels, sorts the ceilings by date and
 * binds them to a two-column grid through AdapterCeilingDogovor. It also counts installed ceilings
 * to show a completion percentage. Last, it passes every view and the adapter to the host
 * activity, which must implement OnFragmentInteractionListener or attaching fails.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterCeilingDogovor;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class FragmentCeilingsDogovor extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";

    private String mParam1;
    private String mParam2;
    private ArrayList<TodoCeilings> todoCeilings;
    private TodoObgect todoObgect;
    double s = 0;
    double p = 0;

    private OnFragmentInteractionListener mListener;

    public FragmentCeilingsDogovor() {
    }

    public static FragmentCeilingsDogovor newInstance(String param1, String param2, TodoObgect todoObgect, String param5, List<TodoCeilings> l) {
        FragmentCeilingsDogovor fragment = new FragmentCeilingsDogovor();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM5, param5);
        args.putParcelable(ARG_PARAM3, todoObgect);
        // The cast needs l to be an ArrayList at run time; any other List type throws
        // ClassCastException here.
        args.putParcelableArrayList(ARG_PARAM4, (ArrayList<? extends Parcelable>) l);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            todoObgect = getArguments().getParcelable(ARG_PARAM3);
            todoCeilings = (getArguments().getParcelableArrayList(ARG_PARAM4));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ceilings_dogovor, container, false);
        TextView textCeilings = v.findViewById(R.id.textColCeilings);
        TextView textS = v.findViewById(R.id.textObS);
        TextView textP = v.findViewById(R.id.textObP);
        TextView ustan = v.findViewById(R.id.ustan);
        TextView textVipolnenno = v.findViewById(R.id.vipolneniy);
        ProgressBar progressBar = v.findViewById(R.id.progressBar);
        GridView listCeilingsMeasurements = v.findViewById(R.id.listCeilingsMeasurements);




        // String.format uses the default locale, so the decimal separator follows the device
        // setting, e.g. 12.5 prints as "12,50" in a comma locale.
        String s = String.format("%.2f", todoObgect.getS());
        String p = String.format("%.2f", todoObgect.getP());
        String s1 = "S= " + s + "m\u00B2";
        String p1 = "P= " + p + "m";
        textS.setText(s1);
        textP.setText(p1);
        // The count is appended directly to the resource string, with no separator added here.
        String s2 = getResources().getString(R.string.number_of_ceilings) + todoCeilings.size();

        textCeilings.setText(s2);



            // With no activity attached, only the area, perimeter and count labels are set; the
            // grid stays empty and the host is not notified.
            if (getActivity() != null) {

                // Compares the decimal text of the two dates with the operands swapped, giving
                // descending text order. Items with date 0 are placed after all dated items.
                Comparator<TodoCeilings> itemSortComparatorKoef = (itemIn, itemNext) -> {
                    //Сортируем по дате
                    long date1;
                    long date2;
                    if (itemIn.getDate() == 0 || itemNext.getDate() == 0) {
                        // Boolean.compare(false, true) is -1, so a dated item sorts before an
                        // undated one, and two undated items compare equal.
                        return Boolean.compare(itemIn.getDate() == 0, itemNext.getDate() == 0);
                    }
                    if (itemIn.getDate() != 0 && itemNext.getDate() != 0) {
                        date1 = itemIn.getDate();
                        date2 = itemNext.getDate();
                        // The operands are swapped to get descending order, but the comparison is
                        // on text: 200 sorts before 150, yet 9 sorts before 10 because '9' is
                        // greater than '1'.
                        String string1 = String.valueOf(date2);
                        String string2 = String.valueOf(date1);

                        return string1.compareTo(string2);

                    }

                    return 0;
                };
                // The sort reorders the list from the arguments in place, so the adapter built
                // next sees the sorted order.
                Collections.sort(todoCeilings, itemSortComparatorKoef);
                AdapterCeilingDogovor adapterCeiling;
                // The adapter gets the sorted list plus both string parameters and the object. The
                // progress bar below is hidden only when there are ceilings, so an empty contract
                // keeps the spinner showing.
                adapterCeiling = new AdapterCeilingDogovor(getActivity(), todoCeilings, mParam1, mParam2, todoObgect);

                //Удаляем анимацию загрузки данных
                if (todoCeilings.size() != 0)
                    progressBar.setVisibility(View.GONE);

                //Создание View

                listCeilingsMeasurements.setNumColumns(2);
                // GridView takes this width in pixels; the column count of two is set on the line
                // above.
                listCeilingsMeasurements.setColumnWidth(10);
                listCeilingsMeasurements.setAdapter(adapterCeiling);
                int colAll = todoCeilings.size();
                int colUstanovlen = 0;

                // Counts ceilings whose installed flag is set, e.g. 3 of 4.
                for(TodoCeilings todoCeilings1: todoCeilings){

                    if(todoCeilings1.isUstanovlen()){
                        colUstanovlen++;
                    }
                }
                double sred = colUstanovlen;
                double sred2 = colAll;
                // Division is done in double so it is not truncated to 0. For example, 3 of 4
                // gives 0.75, shown as 75%, and 2 of 3 gives 66.67, cut to 66%. An empty list
                // gives 0/0 = NaN, which the int cast turns into 0%.
                double sred3 =sred/sred2;
                String s3 = getActivity().getString(R.string.ustanovlenno) + ": "+colUstanovlen;
                String s4= getActivity().getString(R.string.vipolnenno_na)+": "+ (int)(sred3*100)+"%";
                ustan.setText(s3);
                textVipolnenno.setText(s4);
                // Called after all labels and the adapter are set, so the host gets populated
                // views it can update later.
                fragmendCeilings(textCeilings, textS, textP, ustan, textVipolnenno, listCeilingsMeasurements, adapterCeiling, progressBar);
            }




        return v;
    }

    private void fragmendCeilings(TextView textCeilings, TextView textS, TextView textP, TextView ustan, TextView textVipolnenno, GridView listCeilingsMeasurements,
                                  AdapterCeilingDogovor adapterCeiling, ProgressBar progressBar) {
        // After onDetach clears mListener this does nothing.
        if (mListener != null) {
            mListener.onFragmentInteractionFragmentCeiling(textCeilings, textS, textP, ustan, textVipolnenno, listCeilingsMeasurements, adapterCeiling, progressBar);
        }
    }

    /**
     * The Uri argument is not passed on; the host only gets the no-argument callback.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching throws, so the fragment never
        // runs without a callback target.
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
        // Before API level M the framework calls only this overload, so the listener check is
        // repeated here. From M on, the Context overload has already done it.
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
        // Dropping the host reference stops callbacks after detach and keeps the fragment from
        // holding the activity.
        mListener = null;
    }


    /**
     * The host gets the views and adapter themselves so it can change their content after
     * creation.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();

        void onFragmentInteractionFragmentCeiling(TextView textCeilings, TextView textS, TextView textP,
                                                  TextView ustan, TextView textVipolnenno,
                                                  GridView listCeilingsMeasurements, AdapterCeilingDogovor adapterCeiling,
                                                  ProgressBar progressBar);
    }


}
