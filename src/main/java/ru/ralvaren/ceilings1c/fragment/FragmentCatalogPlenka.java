package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterCatalogRecycler;
import ru.ralvaren.ceilings1c.todo.TodoCatalog;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;
import ru.ralvaren.ceilings1c.todo.TodoSpisok;
import ru.ralvaren.ceilings1c.todo.TodoSpisokCatalog;

/**
 * The fragment registers itself as its adapter's long-click listener in onCreateView, so row long
 * presses arrive at onItemLongSmeta.
 */
public class FragmentCatalogPlenka extends Fragment implements AdapterCatalogRecycler.ItemLongClickListener {
    private AdapterCatalogRecycler adapter;
    private OnFragmentInteractionListener mListener;
    /**
     * Both references are set in onCreateView and reused later by the dialogs, which write
     * children keyed by the entered text.
     */
    private DatabaseReference mData;
    private DatabaseReference mData2;
    /**
     * Filled from the spisok read; spisokToRazdel distributes this list, and the save icon sends
     * it to the host.
     */
    private List<TodoSpisokCatalog> listSpisok;
    private List<TodoSpisok> listSpisokLac;

    /**
     * Razdel rows shown by the adapter; the adapter holds this same list object, so changes appear
     * only after notifyDataSetChanged.
     */
    private List<TodoRazdel> list;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * mParam1 is the catalog: its id picks the database nodes and its name is shown. mParam2 is
     * the user id string compared in onCreateView and onItemLongSmeta.
     */
    private TodoCatalog mParam1;
    private String mParam2;

    public FragmentCatalogPlenka() {
        // Required empty public constructor
    }

    /**
     * Keeps both values in the arguments Bundle so they survive the framework recreating the
     * fragment through the empty constructor.
     */
    public static FragmentCatalogPlenka newInstance(TodoCatalog param1, String param2) {
        FragmentCatalogPlenka fragment = new FragmentCatalogPlenka();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Create this fragment through newInstance, because onCreateView reads mParam1 and mParam2
        // without null checks.
        if (getArguments() != null) {
            mParam1 = (TodoCatalog) getArguments().getParcelable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalog, container, false);
        TextView name = view.findViewById(R.id.name);
        FloatingActionButton fab = view.findViewById(R.id.fab);
        final ProgressBar bar = view.findViewById(R.id.progressBar);
        final RecyclerView recyclerView = view.findViewById(R.id.recycler);
        ImageView save = view.findViewById(R.id.save);
        // The lists are recreated on every view creation, and the adapter below is bound to this
        // new list instance.
        list = new ArrayList<>();
        listSpisok = new ArrayList<>();
        listSpisokLac = new ArrayList<>();
        // Editing is enabled only for this user id
        if (mParam2.equals("ADMIN_UID_PLACEHOLDER")) {
            fab.show();
        }
        final List<TodoRazdel> listEdit = new ArrayList<>();
        name.setText(mParam1.getName());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AdapterCatalogRecycler(mParam1, list, getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setLongClickListener(this);
        // The fab passes the field list and adapter, so a razdel added in the dialog joins the
        // rows already on screen.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog(list,adapter);
            }
        });
        // Both paths are keyed by the catalog id; an id of 7 reads catalogi/razdel/7 and
        // catalogi/spisok/7.
        mData = FirebaseDatabase.getInstance().getReference().child("catalogi")
                .child("razdel").child(mParam1.getId());
        mData2 = FirebaseDatabase.getInstance().getReference().child("catalogi").child("spisok").child(mParam1.getId());
        // A single-value listener fires once with the current data, so later changes made
        // elsewhere show only when the view is created again.
        mData.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                list.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()){
                    list.add(snapshot.getValue(TodoRazdel.class));
                }
                // If the spisok read has already finished, this attaches its entries to the new
                // razdels; otherwise listSpisok is still empty and nothing is attached.
                spisokToRazdel();
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Whichever of the two reads ends last puts the entries under their razdels.
        mData2.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                bar.setVisibility(View.VISIBLE);
                listSpisok.clear();
                listSpisokLac.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()){
                    listSpisok.add(snapshot.getValue(TodoSpisokCatalog.class));
                }
                try {
                    // When the razdels are already loaded, this call fills them. An exception
                    // thrown while matching is caught, so the bar is still hidden and the adapter
                    // still refreshed.
                    spisokToRazdel();
                }catch (Exception e){
                    System.out.println();
                }
                bar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The host receives listSpisok itself: the flat list of every loaded entry, not grouped by
        // razdel.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonPressed(save, mParam1.getName(), listSpisok);
            }
        });
        return view;
    }

    /**
     * Builds a one-field dialog from row_name. Only the positive button writes anything, and it
     * does nothing if the text is empty or contains a forbidden key character.
     */
    private void dialog(List<TodoRazdel> list, AdapterCatalogRecycler adapter) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            View mView = getLayoutInflater().inflate(R.layout.row_name, null);
            TextInputLayout textInputLayout = mView.findViewById(R.id.layout);
            final EditText editText = textInputLayout.getEditText();
            alert.setView(mView);
            alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The length check runs first, so an empty entry is dropped before isValidKey
                    // sees it.
                    if (editText.getText().length() > 0 && isValidKey(editText.getText().toString())) {
                        TodoRazdel todoRazdel = new TodoRazdel();
                        // The entered text is both the id and the database key, so it must be a
                        // valid Firebase key. Re-entering an existing name overwrites that node in
                        // the database and keeps the single row already in list.
                        todoRazdel.setId(editText.getText().toString());
                        todoRazdel.setName(editText.getText().toString());
                        mData.child(todoRazdel.getId()).setValue(todoRazdel);
                        if (!containsRazdel(list, todoRazdel.getId())) {
                            list.add(todoRazdel);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            alert.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alert.create();
                }
            });
            alert.create();
            alert.show();

    }

    /**
     * Returns false at the first character that is one of . # $ [ ]. For example, "A.B" fails at
     * the dot and "AB" passes. An empty string passes because the loop never runs.
     */
    private static boolean isValidKey(String key) {
        for (char c : key.toCharArray()) {
            if (".#$[]".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts each loaded spisok entry under the razdel whose id it carries.
     */
    private void spisokToRazdel() {
        // Scans every entry against every razdel, so the cost grows with their product. Each entry
        // is appended to the razdel with an equal id. Objects.equals lets a null id match only
        // another null id, and an entry whose razdel id matches no loaded razdel appears under no
        // row.
        for (TodoSpisokCatalog spisok : listSpisok) {
            for (TodoRazdel razdel : list) {
                if (Objects.equals(razdel.getId(), spisok.getIdRazdel())) {
                    razdel.getListSpisok().add(spisok);
                }
            }
        }
    }

    /**
     * Linear search by id that returns at the first match. id must be non-null; the dialog
     * guarantees this by passing non-empty entered text.
     */
    private static boolean containsRazdel(List<TodoRazdel> list, String id) {
        for (TodoRazdel r : list) {
            if (id.equals(r.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when no host is attached, for example after onDetach.
     */
    public void onButtonPressed(ImageView save, String name, List<TodoSpisokCatalog> list) {
        if (mListener != null) {
            mListener.onFragmentInteractionSave(save, name, list);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other Context makes attaching fail with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Deprecated overload for an Activity host. Unlike onAttach(Context), it assigns the listener
     * only when the activity implements it and never throws.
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
        // Clearing the host here turns onButtonPressed and onButtonPressedNew into no-ops once
        // detached.
        mListener = null;
    }


    @Override
    public void onItemLongSmeta(View view, int position) {
        // Captured as final so the Save handler, which runs later, still uses the position that
        // was pressed.
        final int adapterPosition = position;
        // The razdel is looked up now, so the new entry is tied to the row that was pressed, not
        // to whatever sits at that position when Save is tapped.
        final TodoRazdel razdel = adapter.getItem(adapterPosition);
        if (mParam2.equals("ADMIN_UID_PLACEHOLDER")) {
            if (mParam1.getName().equals("LACKFOLIE")) {

            final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            final View mView = getLayoutInflater().inflate(R.layout.row_name, null);
            final TextInputLayout textInputLayout = mView.findViewById(R.id.layout);
            final EditText editText = textInputLayout.getEditText();
            alert.setView(mView);
            alert.setTitle("ВВЕДИТЕ НОВЫЙ ЭЛЕМЕНТ");
            alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(editText.getText().length()>0 && isValidKey(editText.getText().toString())) {
                        TodoSpisokCatalog spisokCatalog = new TodoSpisokCatalog();
                        spisokCatalog.setId(editText.getText().toString());
                        // Links the entry to the pressed razdel by id, the same field
                        // spisokToRazdel matches on.
                        spisokCatalog.setIdRazdel(razdel.getId());
                        // Written under mData2 with the entered text as key, so an existing entry
                        // with the same text is overwritten.
                        mData2.child(spisokCatalog.getId()).setValue(spisokCatalog);
                        // Hands the new entry to the adapter together with the pressed row's
                        // position.
                        adapter.setItem(spisokCatalog, adapterPosition);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            alert.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alert.create();
                }
            });
            alert.create();
            alert.show();
        }else {
                // The host gets the same list objects and adapter this fragment shows, plus the
                // pressed position.
                onButtonPressedNew(mParam1, adapter, list, listSpisok, adapterPosition);
            }
    }

    }

    private void onButtonPressedNew(TodoCatalog name, AdapterCatalogRecycler adapter, List<TodoRazdel> list, List<TodoSpisokCatalog> listSpisok, int position) {
        if (mListener != null) {
            mListener.onFragmentInteractionSaveNew(name, adapter, list, listSpisok, position);
        }
    }


    /**
     * Implemented by the host activity. The first method receives the save request; the second
     * receives long presses on catalogs other than LACKFOLIE.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionSave(ImageView save, String name, List<TodoSpisokCatalog> listSpisok);
        void onFragmentInteractionSaveNew(TodoCatalog name, AdapterCatalogRecycler adapter, List<TodoRazdel> list, List<TodoSpisokCatalog> listSpisok, int position);
    }
}
