/*
 * Lists a ceiling's nomenclature items, sorted by name, in a ListView with an empty-state text and
 * price column headers that carry the currency. All data comes from the arguments set by
 * newInstance. onCreateView sorts the item list in place, binds it to an
 * AdapterCeilingNomenklatura, then hands the ListView and adapter to the host activity. The host
 * must implement OnFragmentInteractionListener, or attaching fails.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterCeilingNomenklatura;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

public class FragmentCeilingNomenklatura extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "ed";

    private String edenica;
    /**
     * Package-visible; set from the arguments in onCreate and sorted in place in onCreateView.
     */
    List<TodoNamenklatura> todoNamenklaturas;
    AdapterCeilingNomenklatura adapterCeilingNomenklatura;

    private OnFragmentInteractionListener mListener;

    public FragmentCeilingNomenklatura() {
        // Required empty public constructor
    }

    /**
     * The items are stored in the Bundle as a parcelable ArrayList, which is why the parameter is
     * an ArrayList rather than a List.
     */
    public static FragmentCeilingNomenklatura newInstance(TodoCeilings todoCalculator, String type, ArrayList<TodoNamenklatura> todoNamenklatura, String ed) {
        FragmentCeilingNomenklatura fragment = new FragmentCeilingNomenklatura();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, todoCalculator);
        args.putString(ARG_PARAM2, type);
        args.putParcelableArrayList(ARG_PARAM3, todoNamenklatura);
        args.putString(ARG_PARAM4, ed);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ceiling and type are read only into locals; of all the arguments, only the currency
        // and the item list are kept in fields.
        if (getArguments() != null) {
            TodoCeilings todoCeilings = getArguments().getParcelable(ARG_PARAM1);
            String type = getArguments().getString(ARG_PARAM2);
            edenica = getArguments().getString(ARG_PARAM4);
            todoNamenklaturas = getArguments().getParcelableArrayList(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ceiling_nomenklatura, container, false);
        ListView list  = view.findViewById(R.id.list);
        TextView empty = view.findViewById(R.id.empty);
        TextView cena  = view.findViewById(R.id.cena);
        TextView itogo  = view.findViewById(R.id.itogo);
        FloatingActionButton fab = view.findViewById(R.id.fab);
        // The null check lets this code work with a layout that has no fab.
        if (fab!=null) {
            fab.hide();
        }
        // Each header reads as the string resource, a comma, then the currency suffix as stored.
        cena.setText(getString(R.string.cena) + ","+ edenica);
        itogo.setText(getString(R.string.itogoo) + ","+ edenica);
        // Sorts by name, ignoring case, before the adapter is built, so rows appear in that order:
        // "beta", "Alpha" becomes "Alpha", "beta". The sort reorders the list from the arguments
        // itself, which must be non-null, so the fragment needs arguments.
        Collections.sort(todoNamenklaturas, new Comparator<TodoNamenklatura>() {
            @Override
            public int compare(TodoNamenklatura t1, TodoNamenklatura t2) {
                return String.CASE_INSENSITIVE_ORDER.compare(t1.getName(), t2.getName());
            }
        });
        adapterCeilingNomenklatura = new AdapterCeilingNomenklatura(todoNamenklaturas, getActivity());
        // The empty view is shown in place of the list whenever the adapter reports no rows.
        list.setEmptyView(empty);
        list.setAdapter(adapterCeilingNomenklatura);

        // Runs after the adapter is attached, so the host receives a ListView that already shows
        // the sorted items.
        listNomenklatura(list,adapterCeilingNomenklatura);
        return view;
    }

    private void listNomenklatura(ListView list, AdapterCeilingNomenklatura adapterCeilingNomenklatura) {
        if (mListener != null) {
            mListener.onFragmentInteractionCeilingNomenklatura(list,adapterCeilingNomenklatura);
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
        // Below API 23 only this overload is called by the platform, so the check is made here;
        // from API 23 onward, onAttach(Context) handles it.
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
        // Cleared so the callbacks are skipped once the fragment is detached.
        mListener = null;
    }

    /**
     * The host receives the ListView and its adapter through the second method, once per view
     * creation.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onFragmentInteractionCeilingNomenklatura(ListView list, AdapterCeilingNomenklatura adapterCeilingNomenklatura);
    }
}
