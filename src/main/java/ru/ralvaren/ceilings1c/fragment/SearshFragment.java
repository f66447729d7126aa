/*
 * Loads every journal entry of one company from Firebase once, shows the entries newest-first in a
 * list, and narrows that list as the user types in the search box. onCreateView attaches the
 * adapter to the shared list field before the one-shot read fills it, so the callback only has to
 * clear, fill, sort and notify. The search listener filters that same field and passes the result
 * to the adapter, so the full list stays intact for the next query. The company key comes from the
 * first creation argument, which onCreate reads before onCreateView runs.
 */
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
import android.widget.ProgressBar;
import android.widget.SearchView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterJurnalRecycler;
import ru.ralvaren.ceilings1c.todo.TodoJurnal;

public class SearshFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Holds the complete set of entries from the last read. The adapter was given this same
     * instance, and filtering builds new lists from it rather than removing items.
     */
    private ArrayList<TodoJurnal> list = new ArrayList<>();
    private AdapterJurnalRecycler adapterJurnalRecycler;
    /**
     * Company key used as the path segment under company. It is set only from the arguments in
     * onCreate.
     */
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public SearshFragment() {
    }

    /**
     * Puts both values in the argument bundle so they survive the framework recreating the
     * fragment through the empty constructor.
     */
    public static SearshFragment newInstance(String param1, String param2) {
        SearshFragment fragment = new SearshFragment();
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
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_searsh, container, false);
        SearchView searchView = v.findViewById(R.id.searsh);
        RecyclerView recyclerView = v.findViewById(R.id.recycler);
        ProgressBar progressBar = v.findViewById(R.id.progressBar);

        adapterJurnalRecycler = new AdapterJurnalRecycler(list, getActivity(), "id");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapterJurnalRecycler);

        // A single read of company/<key>/JURNAL. Later changes in the database are not pushed to
        // this screen.
        FirebaseDatabase.getInstance().getReference().child("company")
                .child(mParam1).child("JURNAL")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange( DataSnapshot dataSnapshot) {
                        list.clear();
                        progressBar.setVisibility(View.VISIBLE);
                        // Entries sit two levels below JURNAL. Each direct child is a group and
                        // each of its children is one entry, so all groups are flattened into one
                        // list.
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            for (DataSnapshot postSnapshot : ds.getChildren()) {
                                TodoJurnal jurnal = postSnapshot.getValue(TodoJurnal.class);
                                list.add(jurnal);
                            }
                        }
                        progressBar.setVisibility(View.GONE);
                        // Compares timestamps as text in reverse order. For values with the same
                        // digit count the larger comes first, e.g. 1700000000000 before
                        // 1600000000000. Values of different lengths are ordered by characters,
                        // not by size.
                        Collections.sort(list, (lhs, rhs) ->{
                            String sys1 = String.valueOf(lhs.getTimeStamp());
                            String sys2 = String.valueOf(rhs.getTimeStamp());
                            return sys2.compareTo(sys1);
                        });
                        adapterJurnalRecycler.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled( DatabaseError databaseError) {}
                });

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if(adapterJurnalRecycler != null) {
                    // Until the read returns the list is empty, so any query yields an empty
                    // result.
                    final List<TodoJurnal> filteredModelList = filter(list, query);
                    adapterJurnalRecycler.setFilter(filteredModelList);
                }
                // Returning true marks the event as handled.
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                if(adapterJurnalRecycler != null) {
                    final List<TodoJurnal> filteredModelList = filter(list, newText);
                    adapterJurnalRecycler.setFilter(filteredModelList);
                }
                return true;
            }
        });

        return  v;
    }

    /**
     * Matches case-insensitively as a substring, first on user and then on sobitie. A model is
     * added at most once because the second test is skipped when the first one matched. An empty
     * query matches every model whose user or sobitie is non-null, so a model with both null never
     * appears. Example: "Iva" is lowered to "iva" and keeps a model whose user is "Ivanov".
     */
    private List<TodoJurnal> filter(ArrayList<TodoJurnal> models, String query) {
        query = query.toLowerCase();
        final List<TodoJurnal> filteredModelList = new ArrayList<>();
        for (TodoJurnal model : models) {
            int success = 0;
            if (model.getUser() != null && model.getUser().toLowerCase().contains(query)) {
                filteredModelList.add(model);
                success = 1;
            }
            if (model.getSobitie() != null && success == 0 && model.getSobitie().toLowerCase().contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host does not implement the interface, so a wrong host fails on attach
        // rather than later.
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
        // Before M the platform calls only this overload, so the host check is repeated here just
        // for those versions; on newer versions onAttach(Context) performs it.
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
        // Drops the host reference so it is not held after detaching.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
    }
}
