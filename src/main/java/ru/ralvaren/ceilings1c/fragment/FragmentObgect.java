/*
 * Builds a month report from six object lists, each stored under its own argument key, plus a
 * month label. newInstance stores the lists and the label, and onCreate reads them back.
 * onCreateView writes one summary line per list through stroka, appending the currency suffix
 * saved in preferences. It then hands the close button to the host.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

/**
 * Month summary of MonthActivity: for each branch the objects of the month were found in, the
 * count, the area and the sum (summa minus salle, as the month cards count it).
 */
public class FragmentObgect extends Fragment {

    private static final String ARG_ZAMER = "zamer";
    private static final String ARG_DOGOVOR = "dogovor";
    private static final String ARG_DUMAUT = "dumaut";
    private static final String ARG_OTMENA = "otmena";
    private static final String ARG_OTKAZ = "otkaz";
    private static final String ARG_HISTORY = "history";
    private static final String ARG_MONTH = "month";

    private ArrayList<TodoObgect> listZamer, listDogovor, listDumaut, listOtmena, listOtkaz, listHistory;
    private String month;
    private String valuta;

    private OnFragmentInteractionListener mListener;

    public FragmentObgect() {
    }

    /**
     * Each list must be non-null, because stroka iterates it. An empty list gives a line of zeros.
     */
    public static FragmentObgect newInstance(ArrayList<TodoObgect> listZamer, ArrayList<TodoObgect> listDogovor,
                                             ArrayList<TodoObgect> listDumaut, ArrayList<TodoObgect> listOtmena,
                                             ArrayList<TodoObgect> listOtkaz, ArrayList<TodoObgect> listHistory,
                                             String month) {
        FragmentObgect fragment = new FragmentObgect();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_ZAMER, listZamer);
        args.putParcelableArrayList(ARG_DOGOVOR, listDogovor);
        args.putParcelableArrayList(ARG_DUMAUT, listDumaut);
        args.putParcelableArrayList(ARG_OTMENA, listOtmena);
        args.putParcelableArrayList(ARG_OTKAZ, listOtkaz);
        args.putParcelableArrayList(ARG_HISTORY, listHistory);
        args.putString(ARG_MONTH, month);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listZamer = getArguments().getParcelableArrayList(ARG_ZAMER);
            listDogovor = getArguments().getParcelableArrayList(ARG_DOGOVOR);
            listDumaut = getArguments().getParcelableArrayList(ARG_DUMAUT);
            listOtmena = getArguments().getParcelableArrayList(ARG_OTMENA);
            listOtkaz = getArguments().getParcelableArrayList(ARG_OTKAZ);
            listHistory = getArguments().getParcelableArrayList(ARG_HISTORY);
            month = getArguments().getString(ARG_MONTH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_obgect, container, false);
        // The currency suffix is read from the IdUser preferences under Edenica, falling back to
        // the default given here. It must be set before the stroka calls, which append it.
        valuta = getActivity().getSharedPreferences("IdUser", Context.MODE_PRIVATE).getString("Edenica", " ₽");
        ((TextView) v.findViewById(R.id.obMonth)).setText(month);
        ((TextView) v.findViewById(R.id.obZamer)).setText(stroka(getString(R.string.zameri), listZamer));
        ((TextView) v.findViewById(R.id.obDogovor)).setText(stroka(getString(R.string.dogovorr), listDogovor));
        ((TextView) v.findViewById(R.id.obDumaut)).setText(stroka(getString(R.string.dumaut), listDumaut));
        ((TextView) v.findViewById(R.id.obOtmena)).setText(stroka(getString(R.string.otmena), listOtmena));
        ((TextView) v.findViewById(R.id.obOtkaz)).setText(stroka(getString(R.string.otkazi), listOtkaz));
        ((TextView) v.findViewById(R.id.obHistory)).setText(stroka(getString(R.string.history), listHistory));
        Button closed = v.findViewById(R.id.closed);
        // The host attaches the close handler to this button.
        if (mListener != null) {
            mListener.onFragmentInteraction(closed);
        }
        return v;
    }

    /**
     * One line of the summary, e.g. "Замеры: 2   S=24,50m²   Сумма: 45000,00 ₽".
     */
    private String stroka(String name, List<TodoObgect> list) {
        // s adds up the areas, and summa adds each object's sum less its discount. Both start at
        // zero, so an empty list yields 0.00 for both.
        double s = 0, summa = 0;
        for (TodoObgect todoObgect : list) {
            s += todoObgect.getS();
            summa += todoObgect.getSumma() - todoObgect.getSalle();
        }
        // Example: two objects with S 10.25 and 14.25, sums 25000 and 21000, and discounts 0 and
        // 1000 give a count of 2, S=24.50 and a sum of 45000.00 plus the suffix. String.format
        // uses the default locale, so the decimal mark can be a comma.
        return name + ": " + list.size() + "   S=" + String.format("%.2f", s) + "m\u00B2   "
                + getString(R.string.summa) + ": " + String.format("%.2f", summa) + valuta;
    }

    @Override
    public void onAttach(Context context) {
        // Throws if the host does not implement the interface, which would otherwise leave the
        // close button without a handler.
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
        // From API 23 onAttach(Context) also runs and sets the listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before API 23 this is the only attach callback, so it repeats the check here.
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
        // Releases the activity, so the detached fragment holds no reference to it.
        mListener = null;
    }

    /**
     * Implemented by the host, which receives the close button and decides what closing does.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Button button);
    }
}
