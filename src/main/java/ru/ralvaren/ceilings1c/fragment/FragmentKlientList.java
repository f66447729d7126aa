/*
 * Lists the clients stored in Firebase Realtime Database under KLIENT/<mParam4> and lets the user
 * search them, open one with a tap, delete one with a long press after confirming, close the list
 * or ask to add a client. klientList is the shared backing list. It is filled by a one-time
 * database read, shown through AdapterKlientRecycler, used as the source for every search and
 * shortened when a client is deleted. Open, add and close actions go to the host activity through
 * OnFragmentInteractionListener, which the host must implement.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterKlientRecycler;
import ru.ralvaren.ceilings1c.todo.TodoKlient;

public class FragmentKlientList extends Fragment implements
        AdapterKlientRecycler.ItemClickListener, AdapterKlientRecycler.ItemLongClickListener{

    /**
     * Bundle keys; newInstance sets only ARG_PARAM1 and ARG_PARAM4.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    private String mParam1;
    private String mParam2;
    private String mParam4;
    TodoKlient todo;

    private OnFragmentInteractionListener mListener;


    /**
     * Shared with the adapter, so it is only cleared and refilled in place and never reassigned; a
     * new list would not reach the adapter.
     */
    private List<TodoKlient> klientList = new ArrayList<>();
    private AdapterKlientRecycler adapterKlientRecycler;

    public FragmentKlientList() {
    }

    /**
     * param4 becomes mParam4, the child key under KLIENT that holds this list's clients and their
     * deletions.
     */
    public static FragmentKlientList newInstance(String param1, String param4) {
        FragmentKlientList fragment = new FragmentKlientList();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM4, param4);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam4 = getArguments().getString(ARG_PARAM4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_klient_list, container, false);

        final TextView empty = (TextView) view.findViewById(R.id.empty);
        final RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        // Reads the node once, with no live updates. The callback arrives asynchronously, after
        // the adapter below has been created, which is what makes the notifyDataSetChanged call in
        // it possible.
        firebaseDatabase.getReference().child("KLIENT").child(mParam4).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first makes the list mirror the snapshot; children that map to null are
                // skipped.
                klientList.clear();
                for (DataSnapshot next : dataSnapshot.getChildren()) {
                    TodoKlient todo = next.getValue(TodoKlient.class);
                    if (todo != null) {
                        klientList.add(todo);
                    }
                }

                // The empty label is hidden only when at least one client was loaded; with none it
                // keeps its text from the layout.
                if (klientList.size() > 0) {
                    empty.setVisibility(View.GONE);
                }
                adapterKlientRecycler.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a failed read the error message replaces the empty-label text.
                empty.setText(databaseError.getMessage());
            }
        });

        adapterKlientRecycler = new AdapterKlientRecycler(getContext(), klientList);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setAdapter(adapterKlientRecycler);
        adapterKlientRecycler.setClickListener(this);
        adapterKlientRecycler.setLongClickListener(this);

        SearchView searchVi = (SearchView) view.findViewById(R.id.searsh);
        SearchManager sManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Search settings come from the activity's searchable configuration, and the unlimited
        // width lets the view take the full row.
        searchVi.setSearchableInfo(sManager.getSearchableInfo(getActivity().getComponentName()));
        searchVi.setMaxWidth(Integer.MAX_VALUE);
        // Submit and every text change both filter the full klientList rather than the last
        // result, so deleting characters widens the matches again.
        searchVi.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                List<TodoKlient> filteredModelList = filter(klientList, query);
                adapterKlientRecycler.setFilter(filteredModelList);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                List<TodoKlient> filteredModelList = filter(klientList, newText);
                adapterKlientRecycler.setFilter(filteredModelList);
                return true;
            }
        });

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        ImageView close = (ImageView) view.findViewById(R.id.closed);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickAdd();
            }
        });

        return view;
    }

    /**
     * Lower-cases the query and checks each model's address, surname, phone, patronymic and name
     * in that order. The finde flag skips the remaining fields after the first match, so a model
     * is added at most once. For example, "Ива" becomes "ива"; with surname "Иванов" and a
     * non-matching address, the model is added at the surname check and phone, patronymic and name
     * are not looked at. An empty query matches every model with at least one non-null field of
     * these five, and a null models list gives null.
     */
    private List<TodoKlient> filter(List<TodoKlient> models, String query) {
        if (models != null) {

            query = query.toLowerCase();

            final List<TodoKlient> filteredModelList = new ArrayList<>();

            for (TodoKlient model : models) {
                boolean finde = false;
                String text = null;
                if (model.getAdr() != null) {
                    text = model.getAdr().toLowerCase();
                    if (text.contains(query)) {
                        filteredModelList.add(model);
                        finde = true;
                    }
                }

                if (model.getFam() != null && !finde) {
                    text = model.getFam().toLowerCase();
                    if (text.contains(query)) {
                        filteredModelList.add(model);
                        finde = true;
                    }
                }

                if (model.getPhone() != null && !finde) {
                    text = model.getPhone().toLowerCase();
                    if (text.contains(query)) {
                        filteredModelList.add(model);
                        finde = true;
                    }
                }

                if (model.getOtsh() != null && !finde) {
                    text = model.getOtsh().toLowerCase();
                    if (text.contains(query)) {
                        filteredModelList.add(model);
                        finde = true;
                    }
                }

                if (model.getName() != null && !finde) {
                    text = model.getName().toLowerCase();
                    if (text.contains(query)) {
                        filteredModelList.add(model);
                        finde = true;
                    }
                }

            }
            return filteredModelList;
        }
        return null;
    }

    /**
     * Close request for the host; ignored while detached.
     */
    private void Click() {
        if (mListener != null) {
            mListener.onFragmentInteractionClosedKlientList();
        }
    }

    /**
     * Add request for the host; ignored while detached.
     */
    private void ClickAdd() {
        if (mListener != null) {
            mListener.onFragmentInteractionAddKlientList();
        }
    }

    /**
     * The host context must implement OnFragmentInteractionListener; otherwise the
     * RuntimeException makes attaching fail.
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
        // Make sure that the Android version is lower than M,
        // otherwise we don't have to do anything here, because at this point onAttach(Context context)
        // would have been called also.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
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
        // Clearing the listener stops callbacks to an activity the fragment has left.
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClickRecycler(View view, int position) {
        // The position is resolved through the adapter, which holds whatever list the last
        // setFilter call gave it; a null item is ignored.
        TodoKlient todo = adapterKlientRecycler.getItem(position);
        if (todo != null) {
            open(todo);
        }
    }

    /**
     * Implemented by the host to add, open or close in answer to this list.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionAddKlientList();
        void onFragmentInteractionOpenKlient(TodoKlient todo);
        void onFragmentInteractionClosedKlientList();
    }

    private void open(TodoKlient todo) {
        if (mListener != null) {
            mListener.onFragmentInteractionOpenKlient(todo);
        }
    }

    @Override
    public void onItemLong(View view, int position) {
        // The confirmation title shows surname, patronymic and name so the user can see which
        // client will be deleted.
        final TodoKlient todoKlient = adapterKlientRecycler.getItem(position);
        if (todoKlient != null) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("УДАЛИТЬ: " + todoKlient.getFam() + " " + todoKlient.getOtsh()
                    + " " + todoKlient.getName() + "?");

            alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Deletes the record at KLIENT/<mParam4>/<id>, then removes the same object
                    // from the local list and refreshes the view at once instead of reading the
                    // database again.
                    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                    firebaseDatabase.getReference().child("KLIENT").child(mParam4).child(todoKlient.getId()).removeValue();
                    klientList.remove(todoKlient);
                    adapterKlientRecycler.notifyDataSetChanged();
                }
            });

            // The dialog closes when either button is pressed, so choosing cancel leaves the data
            // unchanged.
            alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    alert.create();
                }
            });
            alert.create();
            alert.show();

        }
    }

}
