/*
 * Lists the contracts under company/<idComp>/dogovora in Firebase as a grid and keeps a contract
 * count and a running total beside them. onCreateView builds the adapter over listObgect, then
 * registers a child listener whose add, change and remove callbacks edit that list and the total
 * in place before notifying the adapter. Users whose status is neither of two role strings see
 * every contract, and others see only contracts where they are measurer or installer. The search
 * box and the per-user filter dialog hand subsets of listObgect to the adapter without changing
 * the list itself. A tap opens ContractActivity, and a long press lets the unrestricted roles
 * delete a contract.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import ru.ralvaren.ceilings1c.ContractActivity;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterDogovoraRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterUser;
import ru.ralvaren.ceilings1c.alarm.AlarmHelper;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * Shows the company's contracts from the Firebase "dogovora" node as a grid with search and a
 * per-user filter. The total is kept in summaItogo and the count in listObgect, and both are pushed to the
 * host activity through dogovarDannie.
 */
public class FragmentDogovora extends Fragment implements AdapterDogovoraRecycler.ItemClickListener, AdapterDogovoraRecycler.ItemLongClickListener{
    /**
     * Bundle keys read back in onCreate: param1 company id, param2 status, param3 user id, param4
     * user list, param5 valuta, param6 them, param7 company, param8 okruglyt.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";
    private static final String ARG_PARAM7 = "param7";
    private static final String ARG_PARAM8 = "param8";


    private int them;
    private String valuta;
    private String okruglyt;
    private String idComp;
    /**
     * Holds the user-pick dialog from dialogMontag so close() can dismiss it after a pick.
     */
    private AlertDialog dialog;
    private List<TodoUser> listUser;
    /**
     * Sum of summa minus salle over the contracts in listObgect, adjusted by every listener
     * callback and by deletion.
     */
    private double summaItogo;
    private String status;
    private String idUser;
    /**
     * Set to true in onCreateView when status matches neither role string, and then every contract
     * is loaded. The shown code never sets it back to false.
     */
    private boolean monTeh;
    private TodoCompany todoCompany;

    /**
     * Full loaded list that the adapter is built on. Search and user filters pass the adapter
     * copies, so this list always holds every loaded contract.
     */
    private ArrayList<TodoObgect> listObgect;
    private AdapterDogovoraRecycler adapterZameriRecycler;

    boolean stringOb;
    private RecyclerView listViewGrid;

    private DatabaseReference mZam;
    /**
     * Registration returned by addChildEventListener. It is removed from mZam before a view
     * rebuild and on detach, so callbacks never double up.
     */
    private ChildEventListener vZam;

    private OnFragmentInteractionListener mListener;

    public FragmentDogovora() {

    }

    /**
     * Packs all eight values under the ARG keys. onCreate relies on this because listUser must be
     * non-null when onCreateView calls listUser.size().
     */
    public static FragmentDogovora newInstance(String param1, String param2, String param3,
                                               ArrayList<TodoUser> listUser, String param5, int param6,
                                               TodoCompany todoCompany, String param8) {
        FragmentDogovora fragment = new FragmentDogovora();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putString(ARG_PARAM5, param5);
        args.putString(ARG_PARAM8, param8);
        args.putInt(ARG_PARAM6, param6);
        args.putParcelable(ARG_PARAM7, todoCompany);
        args.putParcelableArrayList(ARG_PARAM4, listUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null or 0, and onCreateView then skips the Firebase
        // setup because idComp is null.
        if (getArguments() != null) {
            idComp = getArguments().getString(ARG_PARAM1);
            status = getArguments().getString(ARG_PARAM2);
            idUser = getArguments().getString(ARG_PARAM3);
            valuta = getArguments().getString(ARG_PARAM5);
            okruglyt = getArguments().getString(ARG_PARAM8);
            them = getArguments().getInt(ARG_PARAM6);
            todoCompany = getArguments().getParcelable(ARG_PARAM7);
            listUser = getArguments().getParcelableArrayList(ARG_PARAM4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_dumaut, container, false);

        final TextView measurementsText = view.findViewById(R.id.measurementsText);
        final TextView measurementsOkText = view.findViewById(R.id.measurementsOkText);
        final TextView empty = view.findViewById(R.id.empty);
        final ProgressBar progress = view.findViewById(R.id.progressBar);
        final ImageView filter = view.findViewById(R.id.filtr);

        listViewGrid = view.findViewById(R.id.listMeasurementsGrid);

        // setNestedScrollingEnabled exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listViewGrid.setNestedScrollingEnabled(true);
        }

        // A fresh list is made on every call, including the rebuild in onConfigurationChanged. The
        // new listener then refills it, because Firebase replays existing children to a new
        // listener.
        listObgect = new ArrayList<>();

        // getActivity() is null once detached, and the adapter and preferences both need it.
        if (isAdded() && getActivity() != null) {
            // The list is still empty here, so the host receives zero for both the total and the
            // count until data arrives.
            dogovarDannie(listObgect.size(), 0);

            // The "StringOb" flag picks the compact row mode passed to the adapter and doubles the
            // columns. Off gives 2 in landscape and 1 in portrait, and on gives 4 and 2.
            SharedPreferences sPref = getActivity().getSharedPreferences("IdUser", Context.MODE_PRIVATE);
            boolean stringOb = sPref.getBoolean("StringOb", false);

            int spanCount;

            if (!stringOb) {
                if (getScreenOrientation()) {
                    spanCount = 2;
                } else {
                    spanCount = 1;
                }
            } else {
                if (getScreenOrientation()) {
                    spanCount = 4;
                } else {
                    spanCount = 2;
                }
            }

            // The adapter is given listObgect itself, so notifyDataSetChanged after each list edit
            // shows the change.
            adapterZameriRecycler = new AdapterDogovoraRecycler(getActivity(), listObgect, stringOb,
                    valuta, "dumaut", idComp, them, status, okruglyt);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
            listViewGrid.setLayoutManager(layoutManager);
            listViewGrid.setAdapter(adapterZameriRecycler);
            adapterZameriRecycler.setClickListener(this);
            adapterZameriRecycler.setLongClickListener(this);
        }

        // The listener and the search box are wired only when a company id was passed.
        if (idComp != null && getActivity() != null) {
            if (!Objects.equals(status, getActivity().getResources().getString(R.string.tehnolog))
                    && !Objects.equals(status, getActivity().getResources().getString(R.string.montagnik))) {
                monTeh = true;
            }
            mZam = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("dogovora");
            summaItogo = 0;
            // Firebase calls onChildAdded once for each existing contract and then once for each
            // new one. The list and summaItogo, reset just above, therefore build up one contract
            // at a time.
            vZam = mZam.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {

                    progress.setVisibility(View.VISIBLE);

                    System.out.println("idUser" + idUser);
                    System.out.println("idMont" + dataSnapshot.getValue(TodoObgect.class).getIdMontagnik());

                    // With monTeh every contract counts. Otherwise only those whose measurer id or
                    // installer id equals idUser count, and the rest are ignored entirely,
                    // including their summa.
                    if (monTeh) {
                        listObgect.add(dataSnapshot.getValue(TodoObgect.class));
                        // Each contract adds summa minus salle. For example, summa 1000 and salle
                        // 200 add 800 to summaItogo.
                        summaItogo += dataSnapshot.getValue(TodoObgect.class).getSumma() - dataSnapshot.getValue(TodoObgect.class).getSalle();

                    } else if (Objects.equals(dataSnapshot.getValue(TodoObgect.class).getIdZamershik(), idUser)
                            || Objects.equals(dataSnapshot.getValue(TodoObgect.class).getIdMontagnik(), idUser)) {

                        listObgect.add(dataSnapshot.getValue(TodoObgect.class));
                        summaItogo += dataSnapshot.getValue(TodoObgect.class).getSumma() - dataSnapshot.getValue(TodoObgect.class).getSalle();
                    }

                    // Contracts are ordered by comparing the strings from Utils.getFullDate as
                    // text, so the order follows that string's layout. The list is sorted again
                    // after every addition.
                    Collections.sort(listObgect, new Comparator<TodoObgect>() {
                        @Override
                        public int compare(TodoObgect lhs, TodoObgect rhs) {
                            String l = Utils.getFullDate(lhs.getTimeMontag());
                            String r = Utils.getFullDate(rhs.getTimeMontag());
                            return String.valueOf(l).compareTo(r);
                        }
                    });
                    // getResources() needs an attached fragment, so labels and the host are
                    // updated only while getActivity() is non-null.
                    if (getActivity() != null) {
                        measurementsOkText.setText(getResources().getString(R.string.itogo) + " " + String.format("%.2f", summaItogo));
                        measurementsText.setText(getResources().getString(R.string.dogovorov) + " " + listObgect.size());
                        dogovarDannie(summaItogo, listObgect.size());
                    }
                    progress.setVisibility(View.GONE);
                    adapterZameriRecycler.notifyDataSetChanged();

                    // The empty placeholder is shown only when no contract passed the role check.
                    if (listObgect.size() > 0) {
                        empty.setVisibility(View.GONE);
                    } else {
                        empty.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {
                    progress.setVisibility(View.VISIBLE);

                    // id counts positions alongside the loop, so set() replaces the entry at the
                    // same index and keeps the sorted order. A changed contract not already in the
                    // list is ignored.
                    int id = 0;
                    TodoObgect todoObgect = dataSnapshot.getValue(TodoObgect.class);

                    for (TodoObgect todo : listObgect) {
                        if (Objects.equals(todo.getId(), todoObgect.getId()) && getActivity() != null) {

                            // The running total swaps the stored entry's summa minus salle for the new one.
                            summaItogo = summaItogo - (todo.getSumma() - todo.getSalle()) + (todoObgect.getSumma() - todoObgect.getSalle());
                            measurementsOkText.setText(getResources().getString(R.string.itogo) + " " +
                                    String.format("%.2f", summaItogo));
                            dogovarDannie(summaItogo, listObgect.size());

                            // set() is not a structural change, and the loop breaks right after
                            // it, so editing during the for-each is allowed.
                            listObgect.set(id, todoObgect);
                            adapterZameriRecycler.notifyDataSetChanged();

                            if (listObgect.size() > 0) {
                                empty.setVisibility(View.GONE);
                            } else {
                                empty.setVisibility(View.VISIBLE);
                            }

                            break;
                        }
                        id++;
                    }
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    progress.setVisibility(View.VISIBLE);
                    // The snapshot key is matched against getId(), which works because contracts
                    // are stored under their id as the child key, as the delete path shows.
                    String key = dataSnapshot.getKey();
                    double s = 0;
                    for (TodoObgect todo : listObgect) {
                        if (Objects.equals(key, todo.getId())) {
                            s = todo.getSumma() - todo.getSalle();
                            // The loop breaks immediately after remove(), so the for-each never
                            // advances on a changed list, which would throw
                            // ConcurrentModificationException.
                            listObgect.remove(todo);
                            break;
                        }
                    }

                    if (listObgect.size() > 0) {
                        empty.setVisibility(View.GONE);
                    } else {
                        empty.setVisibility(View.VISIBLE);
                    }

                    measurementsText.setText(getResources().getString(R.string.dogovorov) + " " +
                            listObgect.size());

                    // If no entry matched, s stays 0 and the total is unchanged. If the removed
                    // contract had summa 500 and salle 100, a total of 2000 becomes 1600.
                    measurementsOkText.setText(getResources().getString(R.string.itogo) + " " +
                            String.format("%.2f", summaItogo - s));

                    dogovarDannie(summaItogo - s, listObgect.size());
                    // The labels and the host are given summaItogo - s before the field itself is
                    // reduced, so both see the same value.
                    summaItogo -= s;
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            // The SearchView is looked up in the activity layout, not this fragment's view, so the
            // host layout must contain R.id.searsh.
            final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = getActivity().findViewById(R.id.searsh);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setMaxWidth(Integer.MAX_VALUE);
            // Submit and text change both filter the full listObgect, so every query starts over
            // from all loaded contracts, not from the previous result.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    List<TodoObgect> filteredModelList = filter(listObgect, query);
                    adapterZameriRecycler.setFilter(filteredModelList);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    List<TodoObgect> filteredModelList = filter(listObgect, newText);
                    adapterZameriRecycler.setFilter(filteredModelList);
                    return true;
                }
            });
        }

        // The filter icon appears only when there is more than one user to choose from.
        if (listUser.size() > 1) {
            filter.setVisibility(View.VISIBLE);
        }

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder myBuilder = new AlertDialog.Builder(getActivity());
                myBuilder.setTitle(getString(R.string.filtr_dogovora));

                String items[] = {"Монтажники", "Менеджер"};

                // Item 0 opens the picker in mode "a", which matches installer names. Item 1 opens
                // it in mode "b", which matches the responsible manager.
                myBuilder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                dialogMontag("a");
                                break;
                            case 1:
                                dialogMontag("b");
                                break;
                        }
                    }
                });

                AlertDialog dialog = myBuilder.create();
                dialog.show();
            }
        });


        return view;
    }

    /**
     * Case-insensitive substring search over address, fio, phone and installer name, checked in
     * that order. The added flag stops a model from being added twice when several fields match,
     * and null fields are skipped. An empty query matches every model with at least one non-null
     * field, because contains("") is true.
     */
    private List<TodoObgect> filter(ArrayList<TodoObgect> listLoadingNdz, String query) {
        final String lowerCaseQuery = query.toLowerCase();
        final List<TodoObgect> filteredAndzList = new ArrayList<>();
        for (TodoObgect model : listLoadingNdz) {
            boolean added = false;
            final String text = model.getAdres();
            if (text != null) {
                if (model.getAdres().toLowerCase().contains(lowerCaseQuery)) {
                    filteredAndzList.add(model);
                    added = true;
                }
            }
            final String fio = model.getFio();
            if (fio != null) {
                if (!added) {
                    if (model.getFio().toLowerCase().contains(lowerCaseQuery)) {
                        filteredAndzList.add(model);
                        added = true;
                    }
                }
            }
            final String phone = model.getPhone();
            if (phone != null) {
                if (!added) {
                    if (model.getPhone().toLowerCase().contains(lowerCaseQuery)) {
                        filteredAndzList.add(model);
                        added = true;
                    }
                }
            }
            final String mont = model.getNameMontagnik();
            if (mont != null) {
                if (!added) {
                    if (model.getNameMontagnik().toLowerCase().contains(lowerCaseQuery)) {
                        filteredAndzList.add(model);
                    }
                }
            }
        }
        return filteredAndzList;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The rebuilt view is put into the current root. The old listener is removed first,
        // because onCreateView registers a new one and its replay would otherwise add every
        // contract twice.
        ViewGroup parent = (ViewGroup) getView();
        parent.removeAllViewsInLayout();
        if (vZam != null) {
            mZam.removeEventListener(vZam);
        }

        View view = onCreateView(getActivity().getLayoutInflater(), parent, null);

        parent.addView(view);
    }

    // true when the screen is in landscape orientation
    private boolean getScreenOrientation() {
        boolean orientation = false;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = false;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = true;
        }
        return orientation;
    }

    /**
     * Nothing is sent while no host is attached, since onDetach clears mListener.
     */
    private void dogovarDannie(double itogo, int size) {
        if (mListener != null) {
            mListener.onFragmentInteractionDogovorDannie(itogo, size);
        }
    }

    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * choice is "a" or "b" from the filter menu and only changes the heading and which contract
     * field is compared with the picked user's name.
     */
    private void dialogMontag(final String choice) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.row_list, null);

        TextView text = view.findViewById(R.id.text);
        ListView list = view.findViewById(R.id.list);

        if (Objects.equals(choice, "a")) {
            text.setText(getResources().getString(R.string.vibor_montag));
        }

        if (Objects.equals(choice, "b")) {
            text.setText(getResources().getString(R.string.vibor_menedgera));
        }

        final AdapterUser adapter = new AdapterUser(listUser, getActivity());
        list.setAdapter(adapter);
        builder.setView(view);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TodoUser todoUser = (TodoUser) adapter.getItem(position);

                // Built from the full listObgect, so each pick filters the whole set.
                ArrayList<TodoObgect> sort = new ArrayList<>();
                for (TodoObgect todoObgect : listObgect) {
                    if (Objects.equals(choice, "a") && Objects.equals(todoUser.getName(), todoObgect.getNameMontagnik())) {
                        sort.add(todoObgect);
                    }
                    if (Objects.equals(choice, "b") && Objects.equals(todoUser.getName(), todoObgect.getOtvetstvenniy())) {
                        sort.add(todoObgect);
                    }
                }
                // The adapter receives the subset while listObgect is left intact, so a later
                // search or pick still sees every contract.
                adapterZameriRecycler.setFilter(sort);
                adapterZameriRecycler.notifyDataSetChanged();

                close();
            }
        });
        builder.create();
        // builder.show() creates and shows the dialog, and its return is stored so close() can
        // dismiss it from the item click.
        dialog = builder.show();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host must implement OnFragmentInteractionListener or attaching throws a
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
     * Below API 23 the framework calls only the Activity overload of onAttach, so the same check
     * is repeated here for older devices.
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
     * Removing the listener and clearing the list stops later Firebase callbacks from editing a
     * fragment that is no longer attached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        if (vZam != null) {
            mZam.removeEventListener(vZam);
        }
        listObgect.clear();
    }

    /**
     * The host receives the current total and count from the first method whenever the list or the
     * total changes.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionDogovorDannie(double itogo, int size);

        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onItemClickRecyclerDogovor(View view, int position) {

        // The item is read from the adapter, not from listObgect, because the grid may be showing
        // a search or user-filter subset.
        TodoObgect todoObgect = adapterZameriRecycler.getItem(position);
        Intent intent = new Intent(getActivity(), ContractActivity.class);
        intent.putExtra("id", todoObgect.getId());
        intent.putExtra("todo", todoObgect);
        intent.putExtra("todoCompany", todoCompany);
        intent.putExtra("status", status);
        // Passes the contract, its id, the company and the status to ContractActivity with request
        // code 2.
        startActivityForResult(intent, 2);

    }

    @Override
    public void onItemLongDogovor(View view, int position) {

        final TodoObgect todoObgect = adapterZameriRecycler.getItem(position);

        // Deletion is offered only to statuses that are neither of the two role strings, the same
        // test that sets monTeh.
        if (!Objects.equals(status, getResources().getString(R.string.tehnolog))
                && !Objects.equals(status, getResources().getString(R.string.montagnik))) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(getString(R.string.delete) + " " + todoObgect.getAdres() + "?");
            alert.setIcon(getResources().getDrawable(R.drawable.ic_delete_black_24dp));
            alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichs) {

                    // The deletion time is stamped on the object before any copy of it is written.
                    todoObgect.setDataDelete(System.currentTimeMillis());

                    // "ColDog" is stored as the count after this removal, for example 9 when 10
                    // contracts were loaded.
                    getActivity().getSharedPreferences("IdUser", Context.MODE_PRIVATE)
                            .edit().putInt("ColDog", listObgect.size() - 1).apply();

                    final DatabaseReference mObgect = FirebaseDatabase.getInstance()
                            .getReference().child("company").child(idComp);

                    // A contract is copied to the corzina node only when getS() is non-zero, and
                    // the removal below happens either way.
                    if (todoObgect.getS() != 0) {
                        Toast.makeText(getActivity(), "Перемещенно в корзину!", Toast.LENGTH_SHORT).show();
                        mObgect.child("corzina").child(todoObgect.getId()).setValue(todoObgect);
                    }

                    mObgect.child("dogovora").child(todoObgect.getId()).removeValue();

                    // Subtracting only when remove() succeeds means that whichever runs first,
                    // this code or onChildRemoved, takes the entry out. The other then finds
                    // nothing, so the amount is subtracted once.
                    if (listObgect.remove(todoObgect)) {
                        summaItogo -= todoObgect.getSumma() - todoObgect.getSalle();
                    }

                    adapterZameriRecycler.notifyDataSetChanged();

                    // Any exception from cancelling the alarm keyed by the install time is caught
                    // and printed, so the deletion is not undone.
                    try {
                        AlarmHelper.getInstance().removeAlarm(todoObgect.getTimeMontag());
                    } catch (Exception e) {
                        System.out.println("error");
                    }
                }

            });

            alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    alert.create();
                }
            });
            alert.create();
            alert.show();
        }
    }

    @Override
    public void onItemClickRecyclerOkDogovor(View view, int position) { }
}
