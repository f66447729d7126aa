package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterSpisokZakaz;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;
import ru.ralvaren.ceilings1c.todo.TodoSpisok;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentViborNomenklaturaZakaz.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FragmentViborNomenklaturaZakaz#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentViborNomenklaturaZakaz extends Fragment {
    /**
     * Bundle keys: 1 is the ceiling, 2 the company id, 3 val, 4 asd, and 5 to 7 the section, path
     * and item lists.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";
    private static final String ARG_PARAM7 = "param7";

    TextView textVibor;

    TodoCeilings todoCeiling;
    private String idComp;
    /**
     * val is passed to the adapter as its last argument.
     */
    private String val;
    private String asd;

    /**
     * listCatalog holds every section, listNamenklatura every item, listRazdel the sections
     * entered in order, and listSpisok the rows the adapter shows. viborN and the search filter
     * both rewrite listSpisok in place.
     */
    private ArrayList<TodoRazdel> listCatalog = new ArrayList<>();
    private ArrayList<TodoRazdel> listRazdel = new ArrayList<>();
    private ArrayList<TodoNamenklatura> listNamenklatura = new ArrayList<>();
    private ArrayList<TodoSpisok> listSpisok = new ArrayList<>();

    private AdapterSpisokZakaz adapterCatalog;
    /**
     * The section whose contents are shown; null means the top level. Tapping a section sets it,
     * and the close icon resets it to the last entry of listRazdel.
     */
    private TodoRazdel todoRazdel;

    private OnFragmentInteractionListener mListener;

    public FragmentViborNomenklaturaZakaz() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentViborNomenklaturaZakaz.
     */
    public static FragmentViborNomenklaturaZakaz newInstance(TodoCeilings param1, String param2, String param3, String param4, ArrayList<TodoRazdel> param5, ArrayList<TodoRazdel> param6, ArrayList<TodoNamenklatura> param7) {
        // Full form: the three lists must be parcelable, and the fragment adopts whatever lists
        // getParcelableArrayList returns in onCreate.
        FragmentViborNomenklaturaZakaz fragment = new FragmentViborNomenklaturaZakaz();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        args.putParcelableArrayList(ARG_PARAM5, param5);
        args.putParcelableArrayList(ARG_PARAM6, param6);
        args.putParcelableArrayList(ARG_PARAM7, param7);
        fragment.setArguments(args);
        return fragment;
    }

    public static FragmentViborNomenklaturaZakaz newInstance(TodoCeilings param1, String param2, String param3, String param4) {
        // Short form without lists: the fragment keeps its empty field lists, so viborN shows no
        // rows and search finds nothing.
        FragmentViborNomenklaturaZakaz fragment = new FragmentViborNomenklaturaZakaz();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, idComp and val stay null and all lists stay empty.
        if (getArguments() != null) {
            todoCeiling = getArguments().getParcelable(ARG_PARAM1);
            idComp = getArguments().getString(ARG_PARAM2);
            val = getArguments().getString(ARG_PARAM3);
            asd = getArguments().getString(ARG_PARAM4);
            // The short factory passes no lists; keep the empty ones then
            ArrayList<TodoRazdel> catalog = getArguments().getParcelableArrayList(ARG_PARAM5);
            if (catalog != null) listCatalog = catalog;
            ArrayList<TodoRazdel> razdel = getArguments().getParcelableArrayList(ARG_PARAM6);
            if (razdel != null) listRazdel = razdel;
            ArrayList<TodoNamenklatura> namenklatura = getArguments().getParcelableArrayList(ARG_PARAM7);
            if (namenklatura != null) listNamenklatura = namenklatura;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vibor_nomenklatura, container, false);
        textVibor = (TextView) view.findViewById(R.id.text2);
        TextView emptyView = (TextView) view.findViewById(R.id.empty);
        SearchView searchView = (SearchView) view.findViewById(R.id.search);
        final ListView listView = (ListView) view.findViewById(R.id.list);
        final ImageView closed = (ImageView) view.findViewById(R.id.closed);
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // Hidden because this class attaches no action to the layout's floating button.
        fab.hide();
        listView.setEmptyView(emptyView);
        // The adapter wraps listSpisok, which viborN and the filter rewrite in place.
        listView.setAdapter(adapterCatalog = new AdapterSpisokZakaz(listSpisok, getActivity(), idComp, val));
        // Draws the first level and wires up search, row taps and the close icon in one
        // synchronous pass over the argument lists.
        viborNomenklatura(listView, adapterCatalog, textVibor, closed, listSpisok, listNamenklatura, listCatalog, listRazdel, searchView);
        return view;
    }

    private void viborNomenklatura(ListView listView, final AdapterSpisokZakaz adapterCatalog, final TextView textVibor, ImageView closed, final List<TodoSpisok> listSpisok, final List<TodoNamenklatura> listNamenklatura, final List<TodoRazdel> listCatalog, final List<TodoRazdel> listRazdel, SearchView searchView) {

        viborN(adapterCatalog, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdel);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // getSearchableInfo returns the host activity's searchable configuration, or null if it
        // declares none. The maximum width lets the field take all the room it is given.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (query.length() > 0) {
                    List<TodoSpisok> filteredModelList = filter(query);
                    System.out.println("filteredModelList--" + filteredModelList.size());
                    adapterCatalog.setFilter(filteredModelList);
                } else {
                    viborN(adapterCatalog, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdel);
                    System.out.println("filteredModelList--delete");
                }
                return true;
            }


            @Override
            public boolean onQueryTextChange(String query) {
                if (query.length() > 0) {
                    List<TodoSpisok> filteredModelList = filter(query);
                    System.out.println("filteredModelList--" + filteredModelList.size());
                    adapterCatalog.setFilter(filteredModelList);
                } else {
                    System.out.println("filteredModelList--clear");
                    viborN(adapterCatalog, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdel);
                }
                return true;
            }

            // A substring match ignoring case over every item regardless of section; sections
            // never match. Null names become "" and so never match a non-empty query. For example,
            // "Pro" becomes "pro" and matches "Profile white". It returns listSpisok itself, so
            // setFilter receives the adapter's own backing list.
            private List<TodoSpisok> filter(String query) {
                query = query.toLowerCase();
                listSpisok.clear();

                for (TodoNamenklatura todo : listNamenklatura) {
                    String edited = todo.getName() != null ? todo.getName().toLowerCase() : "";
                    if (edited.contains(query)) {
                        listSpisok.add(new TodoSpisok(todo.getId(), todo.getName(), "nam", todo.getImage(), todo.getProdaga()));
                    }
                }
                return listSpisok;
            }

        });

        // Set item listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The tapped id is looked up first among sections. A hit pushes that section onto
                // listRazdel, makes it current and redraws; tapping A at the top and then its
                // child B gives the header "/A/B". Only when no section has that id is it looked
                // up among items, so an id present in both lists is treated as a section.
                TodoSpisok todoSpisok = (TodoSpisok) adapterCatalog.getItem(position);
                boolean ets = false;
                for (TodoRazdel mcc : listCatalog) {
                    if (Objects.equals(todoSpisok.getId(), mcc.getId())) {
                        ets = true;
                        listRazdel.add(mcc);
                        todoRazdel = mcc;
                        viborN(adapterCatalog, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdel);
                        break;
                    }
                }
                if (!ets) {
                    for (TodoNamenklatura mcc : listNamenklatura) {
                        if (Objects.equals(mcc.getId(), todoSpisok.getId())) {
                            viborNomenklatur(mcc);
                            break;
                        }
                    }
                }
            }

            // Hands the chosen item to the host. While detached, the tap is ignored.
            private void viborNomenklatur(TodoNamenklatura mcc) {
                if (mListener != null) {
                    mListener.onFragmentInteractionViborNomenklatura(mcc);
                }
            }
        });

        // Steps one level up by taking the current section off the path and making the new last
        // entry current. With path [A, B] and B current, one click leaves [A] with A current, and
        // the next leaves [] at the top level. A click with an empty path calls onButtonPressed
        // instead.
        closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listRazdel.size() == 0) {
                    todoRazdel = null;
                    onButtonPressed();
                } else {
                    if (todoRazdel != null) {
                        listRazdel.remove(todoRazdel);
                    }
                    if (listRazdel.size() != 0) {
                        todoRazdel = listRazdel.get(listRazdel.size() - 1);
                    } else {
                        todoRazdel = null;
                    }
                    viborN(adapterCatalog, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdel);
                }
            }
        });
    }

    /**
     * Rebuilds listSpisok from scratch. Sections come before items, each in the order of their
     * source list, tagged "raz" and "nam". Item rows also carry the image, prodaga and unit of
     * measure.
     */
    private void viborN(AdapterSpisokZakaz adapterCatalog, TextView textVibor, List<TodoSpisok> listSpisok, List<TodoRazdel> listCatalog, List<TodoNamenklatura> listNamenklatura, List<TodoRazdel> listRazdel) {
        listSpisok.clear();

        String naym = "";
        if (todoRazdel == null) {
            // Top level: sections without a parent or under the root catalog section
            Iterator<TodoRazdel> vari1 = listCatalog.iterator();
            while (vari1.hasNext()) {
                TodoRazdel var = vari1.next();
                System.out.println(var.getName() + "       " + var.getId() + "       " + var.getId_roditel());
                if (var.getId_roditel() == null || var.getId_roditel().equals("57876cea-cbdd-11e6-80cb-000c29e655d4")) {
                    listSpisok.add(new TodoSpisok(var.getId(), var.getName(), "raz"));
                }
            }
            Iterator<TodoNamenklatura> vari2 = listNamenklatura.iterator();
            while (vari2.hasNext()) {
                TodoNamenklatura var = vari2.next();
                System.out.println(var.getName() + "       " + var.getId_razdel());
                // At the top level only items with no section id are listed. Items filed under a
                // top-level section appear only after entering it.
                if (var.getId_razdel() == null) {
                    listSpisok.add(new TodoSpisok(var.getId(), var.getName(), "nam", var.getImage(), var.getProdaga(), var.getEdenica_izmereniy()));
                }
            }
        } else {
            // Inside a section only direct children match: sections whose parent id, and items
            // whose section id, equal the current id. Objects.equals lets null ids compare without
            // throwing.
            Iterator<TodoRazdel> vari1 = listCatalog.iterator();
            while (vari1.hasNext()) {
                TodoRazdel var = vari1.next();
                if (Objects.equals(todoRazdel.getId(), var.getId_roditel())) {
                    listSpisok.add(new TodoSpisok(var.getId(), var.getName(), "raz"));
                }
            }
            Iterator<TodoNamenklatura> vari2 = listNamenklatura.iterator();
            while (vari2.hasNext()) {
                TodoNamenklatura var = vari2.next();
                if (Objects.equals(todoRazdel.getId(), var.getId_razdel())) {
                    listSpisok.add(new TodoSpisok(var.getId(), var.getName(), "nam", var.getImage(), var.getProdaga(), var.getEdenica_izmereniy()));
                }
            }
        }
        // The header joins the path with leading slashes, so sections A then B give "/A/B" and an
        // empty path gives "".
        Iterator<TodoRazdel> i = listRazdel.iterator();
        while (i.hasNext()) {
            TodoRazdel item = i.next();
            naym += "/" + item.getName();
        }
        textVibor.setText(naym);
        adapterCatalog.notifyDataSetChanged();
    }

    /**
     * Reached from the close icon when the path is already empty.
     */
    public void onButtonPressed() {
        if (mListener != null) {
            mListener.onFragmentInteraction();
        }
    }

    /**
     * The host must implement the interface, or attaching throws a RuntimeException.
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

    /**
     * Before API 23 only this overload is called, so the host check is repeated here for those
     * versions.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called when the close icon is clicked at the top level.
         */
        void onFragmentInteraction();

        /**
         * Receives the item the user tapped.
         */
        void onFragmentInteractionViborNomenklatura(TodoNamenklatura mcc);
    }
}
