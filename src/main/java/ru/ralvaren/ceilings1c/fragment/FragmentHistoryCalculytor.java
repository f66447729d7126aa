/*
 * Lists one company's saved calculations from Firebase Realtime Database. onCreateView builds the
 * RecyclerView with an adapter over the list field, then registers a value listener on the
 * company's calculytor node. Each change refills the list, sorts it by date descending, refreshes
 * the adapter and toggles the empty label. The listener is removed on detach, and also before a
 * new one is registered when the view is rebuilt, so at most one stays registered.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterCalculytorRecycler;
import ru.ralvaren.ceilings1c.todo.TodoCalculytor;

/**
 * The calculations saved by CalculytorActivity under company/<idComp>/calculytor, newest first.
 */
public class FragmentHistoryCalculytor extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String idComp;
    /**
     * Passed to the adapter. The database callback clears and refills this same list in place
     * rather than replacing it, then calls notifyDataSetChanged.
     */
    private List<TodoCalculytor> list = new ArrayList<>();
    /**
     * The reference and the listener are kept together so the exact listener can later be removed
     * from the same node.
     */
    private DatabaseReference mData;
    private ValueEventListener vData;
    private OnFragmentInteractionListener mListener;

    public FragmentHistoryCalculytor() {
    }

    /**
     * param1 carries the company id, which becomes part of the database path.
     */
    public static FragmentHistoryCalculytor newInstance(String param1, String param2) {
        FragmentHistoryCalculytor fragment = new FragmentHistoryCalculytor();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            idComp = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_history_calculytor, container, false);
        RecyclerView recyclerView = v.findViewById(R.id.recycler);
        final TextView empty = v.findViewById(R.id.empty);
        final AdapterCalculytorRecycler adapter = new AdapterCalculytorRecycler(list, getActivity(), idComp);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // When the view is created again while the fragment lives, the previous listener is
        // removed first. Otherwise two listeners would refill the list, and one of them would
        // notify an adapter whose view is gone.
        if (vData != null) mData.removeEventListener(vData);
        mData = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("calculytor");
        // addValueEventListener delivers the current data once and then every later change under
        // the node, each time as a whole snapshot.
        vData = mData.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                list.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    TodoCalculytor todo = ds.getValue(TodoCalculytor.class);
                    // A child that yields null is skipped, so the list holds only real entries.
                    if (todo != null) list.add(todo);
                }
                Collections.sort(list, new Comparator<TodoCalculytor>() {
                    @Override
                    public int compare(TodoCalculytor t1, TodoCalculytor t2) {
                        // The operands are swapped to sort in descending order, so data 200 comes
                        // before data 100. Long.compare keeps the sign correct for any pair of
                        // long values.
                        return Long.compare(t2.getData(), t1.getData());
                    }
                });
                adapter.notifyDataSetChanged();
                // The label is shown only when no calculation exists, which includes a missing
                // node.
                empty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        return v;
    }

    /**
     * Forwards a Uri to the host while the fragment is attached.
     */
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
        // Stops database updates after detach, so the callback no longer touches the list or the
        // views.
        if (vData != null) mData.removeEventListener(vData);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
