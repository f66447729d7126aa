/*
 * Shows a company's sections and goods in a list that is filled live from Firebase Realtime
 * Database. Two child listeners watch the company's namenklatura/razdel and
 * namenklatura/tovariuslugi nodes. Each arriving child is appended to listCatalog or
 * listNamenklatura, that list is kept sorted by name ignoring case, and a removal drops the entry
 * whose id equals the snapshot key. After every change, and once when the view is built, the
 * views, the adapter and all four lists go to the host activity through
 * OnFragmentInteractionListener. The fragment itself writes nothing into listSpisok. Listeners are
 * added in onCreateView and removed in onDetach.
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
 * Activities that contain this fragment must implement the
 * {@link FragmentViborNomenklatura.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FragmentViborNomenklatura#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentViborNomenklatura extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    TextView textVibor;

    TodoCeilings todoCeiling;
    private String idComp;
    /**
     * These lists are handed to the host by reference. listCatalog and listNamenklatura are filled
     * here from the database, listSpisok backs the adapter, and listRazdel is only passed along.
     */
    List<TodoRazdel> listCatalog = new ArrayList<>();
    List<TodoRazdel> listRazdel = new ArrayList<>();
    List<TodoNamenklatura> listNamenklatura = new ArrayList<>();
    List<TodoSpisok> listSpisok = new ArrayList<>();

    /**
     * Rebuilt on each onCreateView over listSpisok, and notified by every database callback.
     */
    private AdapterSpisok adapterCatalog;

    /**
     * The references and listener handles are kept so the same listeners can be removed later.
     * vTip and vNamen stay null until the first onCreateView.
     */
    DatabaseReference mRazdel;
    DatabaseReference mNamen;
    ChildEventListener vTip;
    ChildEventListener vNamen;

    private OnFragmentInteractionListener mListener;

    public FragmentViborNomenklatura() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentViborNomenklatura.
     */
    public static FragmentViborNomenklatura newInstance(TodoCeilings param1, String param2) {
        // The values go into the arguments bundle so that they survive the framework re-creating
        // the fragment through its empty constructor.
        FragmentViborNomenklatura fragment = new FragmentViborNomenklatura();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments idComp stays null. It is then used as a path segment in onCreateView.
        if (getArguments() != null) {
            todoCeiling = getArguments().getParcelable(ARG_PARAM1);
            idComp = getArguments().getString(ARG_PARAM2);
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
        listView.setEmptyView(emptyView);
        // The adapter wraps listSpisok itself, so rows the host writes into that list appear after
        // notifyDataSetChanged.
        listView.setAdapter(adapterCatalog = new AdapterSpisok(listSpisok, getActivity(), idComp, false, null, ""));
        // onCreateView can run again on the same instance. The earlier listeners are detached and
        // both lists are emptied before re-registering. A newly added child listener replays every
        // existing child through onChildAdded, so keeping the old state would duplicate every
        // entry.
        if (vTip != null) {
            mRazdel.removeEventListener(vTip);
        }
        if (vNamen != null) {
            mNamen.removeEventListener(vNamen);
        }
        listCatalog.clear();
        listNamenklatura.clear();

        mRazdel = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("namenklatura").child("razdel");
        mNamen = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("namenklatura").child("tovariuslugi");
        vTip = mRazdel.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                // The whole list is re-sorted on every added child. For example, names "b", "A",
                // "c" become A, b, c. getName must not be null, because CASE_INSENSITIVE_ORDER
                // throws on null.
                final TodoRazdel todoRazdel = snapshot.getValue(TodoRazdel.class);
                listCatalog.add(todoRazdel);
                Collections.sort(listCatalog, new Comparator<TodoRazdel>() {
                    @Override
                    public int compare(TodoRazdel to, TodoRazdel t1) {
                        return String.CASE_INSENSITIVE_ORDER.compare(to.getName(), t1.getName());
                    }
                });

                // Refresh the list view, then give the host the updated lists so it can rebuild
                // what is shown.
                adapterCatalog.notifyDataSetChanged();
                viborNomenklatura(listView, adapterCatalog, textVibor, closed, listSpisok, listNamenklatura, listCatalog, listRazdel, searchView);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                // The snapshot key is matched against getId, so removal relies on the stored id
                // equalling the database key. Only the first match is removed, and a key with no
                // match changes nothing and skips the host call.
                String comp = snapshot.getKey();
                TodoRazdel klient = null;
                for (TodoRazdel todo : listCatalog) {
                    if (Objects.equals(comp, todo.getId())) {
                        klient = todo;
                        break;
                    }
                }
                if (klient != null) {
                    listCatalog.remove(klient);
                    adapterCatalog.notifyDataSetChanged();
                    viborNomenklatura(listView, adapterCatalog, textVibor, closed, listSpisok, listNamenklatura, listCatalog, listRazdel, searchView);
                }
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        vNamen = mNamen.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                // Same flow as for sections: append, re-sort by name ignoring case, refresh, then
                // notify the host.
                final TodoNamenklatura todoNamenklatura = snapshot.getValue(TodoNamenklatura.class);
                listNamenklatura.add(todoNamenklatura);
                Collections.sort(listNamenklatura, new Comparator<TodoNamenklatura>() {
                    @Override
                    public int compare(TodoNamenklatura to, TodoNamenklatura t1) {
                        return String.CASE_INSENSITIVE_ORDER.compare(to.getName(), t1.getName());
                    }
                });

                adapterCatalog.notifyDataSetChanged();
                viborNomenklatura(listView, adapterCatalog, textVibor, closed, listSpisok, listNamenklatura, listCatalog, listRazdel, searchView);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                // Item removal matches the snapshot key against getId, exactly as in the section
                // listener.
                String comp = snapshot.getKey();
                TodoNamenklatura klient = null;
                for (TodoNamenklatura todo : listNamenklatura) {
                    if (Objects.equals(comp, todo.getId())) {
                        klient = todo;
                        break;
                    }
                }
                if (klient != null) {
                    listNamenklatura.remove(klient);
                    adapterCatalog.notifyDataSetChanged();
                    viborNomenklatura(listView, adapterCatalog, textVibor, closed, listSpisok, listNamenklatura, listCatalog, listRazdel, searchView);
                }
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // The host receives the views and lists once up front, so it can set up the screen even if
        // no child ever arrives.
        viborNomenklatura(listView, adapterCatalog, textVibor, closed, listSpisok, listNamenklatura, listCatalog, listRazdel, searchView);
        return view;
    }

    /**
     * Does nothing while detached, because mListener is null then. The host decides what to do
     * with the views and lists.
     */
    private void viborNomenklatura(ListView listView, AdapterSpisok adapterCatalog, TextView textVibor, ImageView closed, List<TodoSpisok> listSpisok, List<TodoNamenklatura> listNamenklatura, List<TodoRazdel> listCatalog, List<TodoRazdel> listRazdel, SearchView searchView) {
        if (mListener != null) {
            mListener.onFragmentInteractionViborNomenklatura(listView, adapterCatalog, textVibor, closed, listSpisok, listNamenklatura, listCatalog, listRazdel, searchView);
        }
    }

    /**
     * Forwards the given Uri to the host when attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host must implement the interface. Otherwise attaching fails at once with a
     * RuntimeException.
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
     * Before API 23 the framework calls only this Activity overload, so the same check is repeated
     * here for those versions. From API 23 on, the Context overload performs it.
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
        if (vTip != null) {
            mRazdel.removeEventListener(vTip);
        }
        if (vNamen != null) {
            mNamen.removeEventListener(vNamen);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        /**
         * Receives the views, the adapter and all four shared lists by reference. Changes the host
         * makes to listSpisok show up once the adapter is notified.
         */
        void onFragmentInteractionViborNomenklatura(ListView listView, AdapterSpisok adapterCatalog, TextView textVibor, ImageView closed, List<TodoSpisok> listSpisok, List<TodoNamenklatura> listNamenklatura, List<TodoRazdel> listCatalog, List<TodoRazdel> listRazdel, SearchView searchView);
    }
}
