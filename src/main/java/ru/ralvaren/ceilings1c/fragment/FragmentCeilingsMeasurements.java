/*
 * Shows one object's ceiling measurements with its price totals. newInstance stores the object,
 * the ceiling list, a company id, a unit string and a run flag in the arguments, and onCreate
 * copies them into fields. When a company id is present, onCreateView sorts the ceilings newest
 * first and binds them to the grid through an AdapterCeiling. It also fills the sum, discount,
 * total, count, area and perimeter labels and decides whether the add button shows. It then hands
 * the adapter, labels and button to the host activity. The adapter is kept in a static field, so
 * it is shared by every instance of this class.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterCeiling;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class FragmentCeilingsMeasurements extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "idComp";

    private static final String ARG_PARAM4 = "salle";
    private static final String ARG_PARAM5 = "list";
    private static final String ARG_PARAM6 = "adapterCeiling";
    private static final String ARG_PARAM7 = "ed";
    private static final String ARG_PARAM8 = "param3";

    //Сам адаптер на гриду
    private static AdapterCeiling adapterCeiling;
    DatabaseReference mRef;
    private OnFragmentInteractionListener mListener;
    private String mParam2;
    private String edenica;
    private String idComp;
    //Активна ли текущая версия
    private boolean run;
    private TodoObgect todoOb;



    //сам Event для потолков
    ValueEventListener vCeilings;
    /**
     * Field initializer only; onCreate replaces this list with the one from the arguments.
     */
    ArrayList<TodoCeilings> todoCeilingses = new ArrayList<>();

    public FragmentCeilingsMeasurements() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentCeilingsMeasurements.
     */
    public static FragmentCeilingsMeasurements newInstance(String param1,
                                                           String param2,
                                                           TodoObgect todoObgect, String idComp, ArrayList<TodoCeilings> todoCeilings, String ed,
                                                           boolean param3) {
        FragmentCeilingsMeasurements fragment = new FragmentCeilingsMeasurements();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putBoolean(ARG_PARAM8, param3);
        args.putString(ARG_PARAM3, idComp);
        args.putString(ARG_PARAM7, ed);
        args.putParcelable(ARG_PARAM4, todoObgect);
        // The list is stored as Parcelables, so the fragment works on the copy held in the
        // arguments bundle.
        args.putParcelableArrayList(ARG_PARAM5, todoCeilings);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read on every creation, including recreation from saved state.
            if (getArguments() != null) {
                idComp = getArguments().getString(ARG_PARAM3);
                mParam2 = getArguments().getString(ARG_PARAM2);
                edenica = getArguments().getString(ARG_PARAM7);
                // The run flag goes to the adapter and also decides whether the add button is
                // offered.
                run = getArguments().getBoolean(ARG_PARAM8);
                todoOb = getArguments().getParcelable(ARG_PARAM4);

                //Очистка массива
                todoCeilingses.clear();
                // From here on the field holds the arguments' list. If that key is missing it
                // becomes null and the sort in onCreateView throws.
                todoCeilingses = getArguments().getParcelableArrayList(ARG_PARAM5);

            }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);        // handle configuration change here

        // The rebuilt content is added inside the existing root view rather than replacing it.
        // This requires the root to be a ViewGroup and the view to exist. onCreateView runs again
        // in full, so it re-sorts, rebuilds the static adapter and calls the host callbacks again.
        ViewGroup rootView = (ViewGroup) getView();
        rootView.removeAllViewsInLayout();
        rootView.addView(onCreateView(getActivity().getLayoutInflater(),rootView,null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ceilings_measurements, container, false);


        //Устанавливаем view компонентам

        TextView textCeilings = v.findViewById(R.id.textColCeilings);
        TextView textS = v.findViewById(R.id.textObS);
        TextView textP = v.findViewById(R.id.textObP);
        TextView itog = v.findViewById(R.id.textItog);
        CardView card = v.findViewById(R.id.card);
         // Objects.equals tolerates a null mParam2; only the exact value "history" hides the card.
         if(Objects.equals(mParam2, "history")){
            card.setVisibility(View.GONE);
        }

        TextView salleFind = v.findViewById(R.id.salle);
        ProgressBar progressBar = v.findViewById(R.id.progressBar);
        TextView sum = v.findViewById(R.id.sum);
        GridView listCeilingsMeasurements = v.findViewById(R.id.listCeilingsMeasurements);

        FloatingActionButton addCeilings = v.findViewById(R.id.buttonAddCeilings);


        // With these symbols, 1234567.891 formats as "1 234 567,89". The pattern always keeps two
        // decimals, so 5 becomes "5,00".
        DecimalFormat formatter = new DecimalFormat("0.00");
        formatter.setGroupingUsed(true);
        formatter.setGroupingSize(3);
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator(',');
        otherSymbols.setGroupingSeparator(' ');
        formatter.setDecimalFormatSymbols(otherSymbols);

        // Without a company id, the list, adapter and labels are not set, and the spinner keeps
        // its layout default.
        if (idComp != null) {

            //Запуск спиннера загрузки
            progressBar.setVisibility(View.VISIBLE);

            // Compares the two dates numerically with the operands swapped, giving descending
            // order; items with date 0 come last.
            Comparator<TodoCeilings> itemSortComparatorKoef1 = (itemIn, itemNext) -> {
                //Сортируем по дате
                long date1 = itemIn.getDate();
                long date2 = itemNext.getDate();
                // Long.compare avoids the overflow that subtracting two longs could cause. For
                // example, dates 200 and 150 give 200 first.
                return Long.compare(date2, date1);
            };
            Collections.sort(todoCeilingses, itemSortComparatorKoef1);

            // This assignment replaces the adapter shared by all instances.
            adapterCeiling = new AdapterCeiling(getActivity(), todoCeilingses, todoOb, run);
            // GridView takes this width in pixels.
            listCeilingsMeasurements.setColumnWidth(10);
             listCeilingsMeasurements.setAdapter(adapterCeiling);

            if (getActivity() != null) {

                //Если есть значения

                if (todoOb != null) {
                    String sumString;
                    // The unit string is appended with no space, e.g. the "vsego" text, "12
                    // 500,00" and the unit.
                    sumString = getResources().getString(R.string.vsego)+" "+formatter.format(todoOb.getSumma())+ edenica;
                    sum.setText(sumString);
                    // Total is sum minus discount amount, e.g. 20000 minus 1500 shows "18 500,00".
                    itog.setText(getResources().getString(R.string.itogo)+" "+ formatter.format(todoOb.getSumma() - todoOb.getSalle())+edenica);

                    //Скидка
                    if (todoOb.getSalle() != 0 && todoOb.getSumma() != 0) {
                        // This is the discount as a whole percent of the sum. For example, 1500 of
                        // 20000 is 7.5, cut to "7%". The zero checks above skip the division when
                        // the sum is 0, and leave the label unchanged when there is no discount.
                        double salle = (todoOb.getSalle() * 100) / todoOb.getSumma();
                        int salle2 = (int) salle;
                        String a = String.valueOf(salle2) + "%";
                        salleFind.setText(a);

                    }
                    String s1 = getResources().getString(R.string.number_of_ceilings) + " " + todoCeilingses.size();

                    textCeilings.setText(s1);

                    String s = "S=" + String.format("%.2f", todoOb.getS()) + "m\u00B2";
                    String p = "P=" + String.format("%.2f", todoOb.getP()) + "m";


                    textS.setText(s);
                    textP.setText(p);

                    //Скрываем, если потолки уже есть и версия не активна
                    if (todoCeilingses.size() > 0 && !run) {
                        // The button hides only when ceilings exist and run is false. With 0
                        // ceilings, or with run true, it shows.
                        addCeilings.setVisibility(View.GONE);
                    } else {
                        addCeilings.setVisibility(View.VISIBLE);

                    }
                }

                // The spinner shown above is hidden in the same call, but only when an activity is
                // attached.
                progressBar.setVisibility(View.GONE);
                String col234 = "colPOTOLKOV-" + todoCeilingses.size();
                System.out.println(col234);

            }


        }



        // Called even without a company id, in which case the host gets whatever the static field
        // holds. That is null after any instance's onDetach.
        adapter(adapterCeiling, textCeilings, textP, textS, sum, salleFind, itog);

        // The host gets the add button so it can attach its own click handling.
        addCeilings(addCeilings);


        return v;
    }

    private void addCeilings(FloatingActionButton addCeilings) {
        if (mListener != null) {
            mListener.onFragmentInteractionAdd(addCeilings);
        }
    }

    private void adapter(AdapterCeiling adapterCeiling, TextView textCeilings,
                         TextView textP, TextView textS, TextView sum,
                         TextView salleFind, TextView itog) {
        if (mListener != null) {
            mListener.onFragmentInteractionAdapter(adapterCeiling, textCeilings, textP, textS, sum, salleFind, itog);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction();
        }
    }

    /**
     * The host must implement the listener, or attaching throws.
     */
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
        // Before API level M only this overload is called by the framework, so the check is
        // repeated here.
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
        mListener = null;
        // The Firebase listener is removed only when both the reference and the listener are set.
        if (mRef != null)
            if (vCeilings != null)
                mRef.removeEventListener(vCeilings);
        // Clearing the static adapter affects every instance, not only this one.
        adapterCeiling = null;
    }


    /**
     * The host gets the adapter and labels so it can refresh totals itself when the list changes.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();

        void onFragmentInteractionAdd(FloatingActionButton addCeilings);

        void onFragmentInteractionAdapter(AdapterCeiling adapterCeiling, TextView textCeilings,
                                          TextView textP, TextView textS, TextView sum,
                                          TextView salleFind, TextView itog);
    }
}
