/*
 * Shows a searchable list backed by two Firebase Realtime Database children of a fixed company
 * node: razdel and tovariuslugi. Child events keep listCatalog and listNamenklatura in memory,
 * sorted by name. After every change, the fragment hands the views, the adapter and all four lists
 * to the host activity through OnFragmentInteractionListener. The adapter is bound to listSpisok,
 * which this class never fills itself, so what the ListView shows depends on the host. Database
 * listeners are registered in onCreateView and removed in onDetach, or before they are registered
 * again.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterSpisok;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;
import ru.ralvaren.ceilings1c.todo.TodoSpisok;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentPrimerNomenklatura#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentPrimerNomenklatura extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String idComp;
    TodoCeilings todoCeiling;
    DatabaseReference mRazdel, mNamen;
    TextView textVibor;
    /**
     * Handles of the two registered child listeners, kept so they can be removed from mRazdel and
     * mNamen.
     */
    ChildEventListener vTip, vNamen;

    /**
     * listCatalog mirrors razdel and listNamenklatura mirrors tovariuslugi; listRazdel and
     * listSpisok are only passed on to the host here.
     */
    List<TodoRazdel> listCatalog = new ArrayList<>();
    List<TodoRazdel> listRazdel = new ArrayList<>();
    List<TodoNamenklatura> listNamenklatura = new ArrayList<>();
    List<TodoSpisok> listSpisok = new ArrayList<>();

    private OnFragmentInteractionListener mListener;
    private AdapterSpisok adapterCatalog;

    public FragmentPrimerNomenklatura() {
        // Required empty public constructor
    }

    /**
     * Bundles the ceiling record and the company id; onCreate reads them back under the same keys.
     */
    public static FragmentPrimerNomenklatura newInstance(TodoCeilings todoCeiling, String idComp) {
        FragmentPrimerNomenklatura fragment = new FragmentPrimerNomenklatura();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, todoCeiling);
        args.putString(ARG_PARAM2, idComp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            todoCeiling = getArguments().getParcelable(ARG_PARAM1);
            idComp = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vibor_nomenklatura, container, false);


        textVibor = view.findViewById(R.id.text2);
        TextView empty = view.findViewById(R.id.empty);
        final SearchView searchView = view.findViewById(R.id.search);
        final ListView listView = view.findViewById(R.id.list);
        final ImageView imClose = view.findViewById(R.id.closed);
        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.hide();

        listView.setEmptyView(empty);
        // The adapter keeps a reference to listSpisok, so notifyDataSetChanged shows whatever the
        // host has put into that list.
        adapterCatalog = new AdapterSpisok(listSpisok, getActivity(), "FxUG6LSRXmTHfmPjmfpTOXj6fJt1", false, null, "");
        listView.setAdapter(adapterCatalog);

        // If the view is recreated while the fragment is still attached, the previous listeners
        // are removed first, so each database event is not handled twice.
        if (vTip != null) {
            mRazdel.removeEventListener(vTip);
        }
        if (vNamen != null) {
            mNamen.removeEventListener(vNamen);
        }
        // The lists are emptied because a freshly added child listener first reports every
        // existing child through onChildAdded, which would otherwise duplicate entries.
        listCatalog.clear();
        listNamenklatura.clear();
        mRazdel = FirebaseDatabase.getInstance().getReference().child("company").child("FxUG6LSRXmTHfmPjmfpTOXj6fJt1").child("namenklatura").child("razdel");

        mNamen = FirebaseDatabase.getInstance().getReference().child("company").child("FxUG6LSRXmTHfmPjmfpTOXj6fJt1").child("namenklatura").child("tovariuslugi");


        // Each new razdel entry is appended and the whole list is re-sorted case-insensitively by
        // name, so "beta" then "Alpha" becomes "Alpha", "beta". Names must be non-null for this
        // comparator.
        vTip = mRazdel.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                final TodoRazdel todo = snapshot.getValue(TodoRazdel.class);
                listCatalog.add(todo);
                Collections.sort(listCatalog, new Comparator<TodoRazdel>() {
                    public int compare(TodoRazdel arg0, TodoRazdel arg1) {
                        return String.CASE_INSENSITIVE_ORDER.compare(arg0.getName(), arg1.getName());
                    }
                });
                adapterCatalog.notifyDataSetChanged();
                viborNomenklatura(listView, adapterCatalog, textVibor, imClose, listSpisok, listNamenklatura, listCatalog, listRazdel, searchView);

            }

            // Edits to existing entries are ignored, so the list keeps the old copy until the
            // child is removed and added again.
            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Removal compares the snapshot key with each item's id using Objects.equals, so a
                // null id simply never matches. Only the first match is removed, and when nothing
                // matches no refresh is sent.
                String key = dataSnapshot.getKey();
                TodoRazdel delTodo = null;
                for (TodoRazdel c : listCatalog) {
                    if (Objects.equals(key, c.getId())) {
                        delTodo = c;
                        break;
                    }
                }
                if (delTodo != null) {
                    listCatalog.remove(delTodo);
                    adapterCatalog.notifyDataSetChanged();
                    viborNomenklatura(listView, adapterCatalog, textVibor, imClose, listSpisok, listNamenklatura, listCatalog, listRazdel, searchView);
                }
            }

            // Moves need no handling, because the list is ordered by name rather than by database
            // order.
            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {

            }

            // Read errors are ignored and the list stays as it was.
            @Override
            public void onCancelled(DatabaseError error) {

            }
        });


        // Same handling as for razdel, applied to the tovariuslugi child and listNamenklatura.
        vNamen = mNamen.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                final TodoNamenklatura todo = snapshot.getValue(TodoNamenklatura.class);
                listNamenklatura.add(todo);
                Collections.sort(listNamenklatura, new Comparator<TodoNamenklatura>() {
                    public int compare(TodoNamenklatura arg0, TodoNamenklatura arg1) {
                        return String.CASE_INSENSITIVE_ORDER.compare(arg0.getName(), arg1.getName());
                    }
                });
                adapterCatalog.notifyDataSetChanged();
                viborNomenklatura(listView, adapterCatalog, textVibor, imClose, listSpisok, listNamenklatura, listCatalog, listRazdel, searchView);
            }

            // Edits to existing items are ignored here as well.
            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Same key-to-id match as for razdel; only the first matching item is removed.
                String key = dataSnapshot.getKey();
                TodoNamenklatura delTodo = null;
                for (TodoNamenklatura c : listNamenklatura) {
                    if (Objects.equals(key, c.getId())) {
                        delTodo = c;
                        break;
                    }
                }
                if (delTodo != null) {
                    listNamenklatura.remove(delTodo);
                    adapterCatalog.notifyDataSetChanged();
                    viborNomenklatura(listView, adapterCatalog, textVibor, imClose, listSpisok, listNamenklatura, listCatalog, listRazdel, searchView);
                }
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        // Pushes the current, possibly still empty, lists to the host once during creation, so the
        // host is set up even before the first database event.
        viborNomenklatura(listView, adapterCatalog, textVibor, imClose, listSpisok, listNamenklatura, listCatalog, listRazdel, searchView);

        return view;
    }


    /**
     * Forwards every view and list to the host; does nothing while detached.
     */
    private void viborNomenklatura(ListView listView, AdapterSpisok adapterCatalog, TextView textVibor, ImageView imClose, List<TodoSpisok> listSpisok, List<TodoNamenklatura> listNamenklatura, List<TodoRazdel> listCatalog, List<TodoRazdel> listRazdel, SearchView searchView) {
        if (mListener != null) {
            mListener.onFragmentInteractionPrimerNomenklatura(listView, adapterCatalog, textVibor, imClose, listSpisok, listNamenklatura, listCatalog, listRazdel, searchView);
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

    /**
     * On API level M and above, onAttach(Context) already sets the listener, so this overload acts
     * only on older platforms.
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

    /**
     * Detaching also removes both database listeners, so later events no longer change the lists
     * or reach the adapter.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        if (vTip != null) {
            mRazdel.removeEventListener(vTip);
        }

        if (vNamen != null) {
            mNamen.removeEventListener(vNamen);
        }
    }


    /**
     * Implemented by the host activity, which receives the views, the adapter and the live lists
     * on each refresh.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionPrimerNomenklatura(ListView listView, AdapterSpisok adapterCatalog, TextView textVibor, ImageView imClose, List<TodoSpisok> listSpisok, List<TodoNamenklatura> listNamenklatura, List<TodoRazdel> listCatalog, List<TodoRazdel> listRazdel, SearchView searchView);
    }
}
