/*
 * Shows a company's records stored under the Firebase node "company/<idComp>/dumaut" as a
 * searchable grid, and keeps the count and the sum of (summa − salle) current as children are
 * added, changed or removed. onCreate reads the factory arguments, and onCreateView builds the
 * adapter, attaches one ChildEventListener and wires the activity's SearchView to filter.
 * Technologist and installer roles see only records whose measurer id equals idUser, and only the
 * other roles can delete by long press. Count and total are pushed to the host activity through
 * OnFragmentInteractionListener, which the host must implement or attachment throws.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.MeasurimentActivity2;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterZameriRecycler;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class FragmentDumaut extends Fragment implements AdapterZameriRecycler.ItemClickListener,
        AdapterZameriRecycler.ItemLongClickListener {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";
    private static final String ARG_PARAM7 = "param7";

    private String status;
    private String idUser;
    private String idComp;
    private String valuta;
    private String okruglyt;
    /**
     * Theme value passed unchanged to the adapter.
     */
    private int them;
    /**
     * Preference flag read in onCreateView; it chooses the grid density and is passed to the
     * adapter.
     */
    private boolean stringOb;

    private OnFragmentInteractionListener mListener;

    private AdapterZameriRecycler adapterZameriRecycler;
    private RecyclerView listViewGrid;
    /**
     * Records currently accepted by the listener, reset to a new list on each onCreateView; the
     * search filter always runs over this full list.
     */
    private ArrayList<TodoObgect> listObgect;
    private DatabaseReference zamerReference;
    /**
     * Kept so a rebuilt view or onDetach can detach the previous listener before anything else is
     * attached.
     */
    private ChildEventListener childListener;

    /**
     * Running sum of (summa − salle) over listObgect, kept incrementally by the listener callbacks
     * rather than recomputed.
     */
    private double total;
    private TodoCompany todoCompany;
    /**
     * True for any status other than the technologist and installer strings; controls both the
     * per-user filter and whether long press offers deletion.
     */
    private boolean isOtherRole;

    public FragmentDumaut() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentDumaut.
     */
    public static FragmentDumaut newInstance(String param1, String param2, String param3, String param4, int param5, TodoCompany param6, String param7) {
        // Arguments are stored in a Bundle so the framework can recreate the fragment with the
        // same values through the empty constructor.
        FragmentDumaut fragment = new FragmentDumaut();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        args.putString(ARG_PARAM7, param7);
        args.putInt(ARG_PARAM5, param5);
        args.putParcelable(ARG_PARAM6, param6);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            idComp = getArguments().getString(ARG_PARAM1);
            status = getArguments().getString(ARG_PARAM2);
            idUser = getArguments().getString(ARG_PARAM3);
            valuta = getArguments().getString(ARG_PARAM4);
            okruglyt = getArguments().getString(ARG_PARAM7);
            them = getArguments().getInt(ARG_PARAM5);
            todoCompany = getArguments().getParcelable(ARG_PARAM6);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_zamer, container, false);

        TextView measurementsText = (TextView) view.findViewById(R.id.measurementsText);
        TextView measurementsOkText = (TextView) view.findViewById(R.id.measurementsOkText);
        TextView empty = (TextView) view.findViewById(R.id.empty);
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        listViewGrid = (RecyclerView) view.findViewById(R.id.listMeasurementsGrid);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listViewGrid.setNestedScrollingEnabled(true);
        }
        // A fresh list on every call, including the rebuild from onConfigurationChanged; the new
        // listener then refills it.
        listObgect = new ArrayList<>();

        if (isAdded() && getActivity() != null) {
            // Reports zero records and a zero total straight away, before any Firebase data
            // arrives.
            dumautDannie(listObgect.size(), 0d);

            SharedPreferences pref = getActivity().getSharedPreferences("IdUser", Context.MODE_PRIVATE);
            stringOb = pref.getBoolean("StringOb", false);

            // Column count: with the flag off, 2 in landscape and 1 otherwise; with it on, 4 in
            // landscape and 2 otherwise.
            int co;
            if (!stringOb) {
                co = getScreenOrientation() ? 2 : 1;
            } else {
                co = getScreenOrientation() ? 4 : 2;
            }

            adapterZameriRecycler = new AdapterZameriRecycler(getActivity(),
                    listObgect, stringOb, valuta, "dumaut", idComp, them, okruglyt);
            GridLayoutManager gridLayoutManagerSt = new GridLayoutManager(getActivity(), co);
            listViewGrid.setLayoutManager(gridLayoutManagerSt);
            listViewGrid.setAdapter(adapterZameriRecycler);
            adapterZameriRecycler.setClickListener(this);
            adapterZameriRecycler.setLongClickListener(this);
        }

        if (idComp != null && getActivity() != null) {
            // Technologists and installers see only their own measurements
            if (Objects.equals(status, getActivity().getResources().getString(R.string.tehnolog))
                    || Objects.equals(status, getActivity().getResources().getString(R.string.montagnik))){
                isOtherRole = false;
            } else {
                isOtherRole = true;
            }

            // Prevents a second listener from being attached when onConfigurationChanged calls
            // onCreateView again, which would add each child twice.
            if (childListener != null) {
                zamerReference.removeEventListener(childListener);
            }
            zamerReference = FirebaseDatabase.getInstance().getReference()
                    .child("company").child(idComp).child("dumaut");

            // Reset together with the new list, because the newly attached listener replays every
            // existing child through onChildAdded.
            total = 0;

            childListener = zamerReference.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                    progressBar.setVisibility(View.VISIBLE);
                    if (isOtherRole) {
                        listObgect.add(snapshot.getValue(TodoObgect.class));
                        total = total + (snapshot.getValue(TodoObgect.class).getSumma() - snapshot.getValue(TodoObgect.class).getSalle());
                    } else {
                        if (Objects.equals(snapshot.getValue(TodoObgect.class).getIdZamershik(), idUser)) {
                            listObgect.add(snapshot.getValue(TodoObgect.class));
                            total = total + (snapshot.getValue(TodoObgect.class).getSumma() - snapshot.getValue(TodoObgect.class).getSalle());
                        }
                    }
                    // Re-sorts the whole list on each added child. The comparator orders by the
                    // decimal text of getData, with the larger text first, and treats any pair
                    // containing a zero value as equal.
                    Collections.sort(listObgect, new Comparator<TodoObgect>() {
                        @Override
                        public int compare(TodoObgect o1, TodoObgect o2) {
                            if(o1.getData() == 0 || o2.getData() == 0) {
                                return 0;
                            } else {
                                return String.valueOf(o2.getData()).compareTo(String.valueOf(o1.getData()));
                            }

                        }
                    });
                    // Text and host updates need an attached activity because getResources fails
                    // after detach; the adapter notification below runs regardless.
                    if (getActivity() != null) {
                        measurementsOkText.setText(getResources().getString(R.string.itogo) + " " + String.format("%.2f", total));
                        measurementsText.setText(getResources().getString(R.string.measurements) + " " + listObgect.size());
                        dumautDannie(listObgect.size(), total);
                    }
                    adapterZameriRecycler.notifyDataSetChanged();
                    // The empty label is only ever hidden here, never shown again; onChildRemoved
                    // restores it.
                    if (listObgect.size() > 0) {
                        empty.setVisibility(View.GONE);
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Only an entry already in the list is replaced, matched by id; a changed
                    // record that was filtered out by role is ignored.
                    TodoObgect value = snapshot.getValue(TodoObgect.class);
                    int i = 0;
                    for (TodoObgect zamer : listObgect) {
                        if (Objects.equals(zamer.getId(), value.getId()) && getActivity() != null) {
                            // Swaps the old entry's contribution for the new one: old 100 − 20 =
                            // 80, new 150 − 30 = 120, so the total rises by 40.
                            total = total - (zamer.getSumma() - zamer.getSalle()) + (value.getSumma() - value.getSalle());
                            measurementsOkText.setText(getResources().getString(R.string.itogo) + " " + String.format("%.2f", total));
                            dumautDannie(listObgect.size(), total);
                            listObgect.set(i, value);
                            adapterZameriRecycler.notifyDataSetChanged();
                            // Leaving the loop right after the replacement stops at the first
                            // entry with a matching id.
                            break;
                        }
                        i++;
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onChildRemoved(DataSnapshot snapshot) {
                    progressBar.setVisibility(View.VISIBLE);
                    // The snapshot key is compared with each entry's id, so the two are expected
                    // to be the same value.
                    String s = snapshot.getKey();
                    // Stays 0 when no entry matches, so removing an unlisted record leaves the
                    // total unchanged.
                    double summa = 0;
                    for (TodoObgect itemZamer : listObgect) {
                        if (Objects.equals(s, itemZamer.getId())) {
                            summa = itemZamer.getSumma() - itemZamer.getSalle();
                            listObgect.remove(itemZamer);
                            // Breaking immediately after remove keeps the for-each iterator from
                            // being advanced over the modified list.
                            break;
                        }
                    }
                    adapterZameriRecycler.notifyDataSetChanged();
                    if (listObgect.size() > 0) {
                        empty.setVisibility(View.GONE);
                    } else {
                        empty.setVisibility(View.VISIBLE);
                    }
                    measurementsText.setText(getResources().getString(R.string.measurements) + " " + listObgect.size());
                    total = total - summa;
                    measurementsOkText.setText(getResources().getString(R.string.itogo) + " " + String.format("%.2f", total));
                    dumautDannie(listObgect.size(), total);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onChildMoved(DataSnapshot snapshot, String previousChildName) {}

                @Override
                public void onCancelled(DatabaseError databaseError) {}
            });

            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            // The SearchView belongs to the host activity's layout, not to this fragment's view,
            // so the activity must contain a view with this id.
            SearchView searchView = (SearchView) getActivity().findViewById(R.id.searsh);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setMaxWidth(Integer.MAX_VALUE);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // filter recycler view when query submitted
                    List<TodoObgect> filteredModelList = filter(listObgect, query);
                    adapterZameriRecycler.setFilter(filteredModelList);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    // filter recycler view when text is changed
                    List<TodoObgect> filteredModelList = filter(listObgect, query);
                    adapterZameriRecycler.setFilter(filteredModelList);
                    return true;
                }
            });
        }
        return view;
    }

    private List<TodoObgect> filter(ArrayList<TodoObgect> models, String query) {
        // Matching is case-insensitive, lower-casing with the default locale.
        query = query.toLowerCase();
        final List<TodoObgect> filteredModelList = new ArrayList<>();
        for (TodoObgect model : models) {
            // check keeps a model from being added twice when several of its fields match; fields
            // are tried in the order address, name, phone, measurer name.
            boolean check = false;

            final String text = model.getAdres();
            if (text != null && model.getAdres().toLowerCase().contains(query)) {
                filteredModelList.add(model);
                check = true;
            }
            // An empty query matches any model with at least one non-null field among the four.
            if (model.getFio() != null && !check && model.getFio().toLowerCase().contains(query)) {
                filteredModelList.add(model);
                check = true;
            }
            if (model.getPhone() != null && !check && model.getPhone().toLowerCase().contains(query)) {
                filteredModelList.add(model);
                check = true;
            }
            if (model.getNameZamershik() != null && !check && model.getNameZamershik().toLowerCase().contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout in place for the new orientation: the fragment's root view is
        // cleared and a freshly inflated view is added, so the column count is computed again.
        ViewGroup container = (ViewGroup) getView();
        container.removeAllViewsInLayout();
        View view = onCreateView(getActivity().getLayoutInflater(), container, null);
        container.addView(view);
    }

    /**
     * Only landscape yields true; portrait and undefined orientations both yield false.
     */
    private boolean getScreenOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    private void dumautDannie(int col, double total) {
        // The host is told only while attached; after onDetach the listener is null and updates
        // are dropped.
        if (mListener != null) {
            mListener.onFragmentInteractionDumautDannie(col, total);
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
        // The host activity must implement the interface; otherwise attaching fails immediately.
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
        // On API 23 and above the framework calls onAttach(Context) as well, which already sets
        // the listener, so this check only runs on older versions where that overload is not
        // called.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
            if (activity instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) activity;
            } else {
                throw new RuntimeException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }
    }

    @Override
    public void onItemClickRecyclerOk(View view, int position) {

    }

    @Override
    public void onItemClickRecyclerZamer(View view, int position) {
        // The record is read from the adapter by the clicked position and sent both by id and as a
        // whole object in the intent.
        TodoObgect todoObgect = adapterZameriRecycler.getItem(position);
        Intent intent = new Intent(getActivity(), MeasurimentActivity2.class);
        intent.putExtra("id", todoObgect.getId());
        intent.putExtra("todo", todoObgect);
        intent.putExtra("tip", "dumaut");
        intent.putExtra("status", 3);
        intent.putExtra("pref", "d");
        intent.putExtra("nomer", 1);

        // Started through the activity with request code 3, so the result arrives in the host
        // activity's onActivityResult, not in this fragment.
        getActivity().startActivityForResult(intent, 3);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Detaching the Firebase listener stops callbacks that would touch this fragment's views
        // after detach.
        if (childListener != null) {
            zamerReference.removeEventListener(childListener);
        }
        listObgect.clear();
    }

    @Override
    public void onItemLongZamer(View view, final int position) {
        // Only the roles other than technologist and installer get the delete dialog; for the
        // others a long press does nothing.
        if (isOtherRole) {
            final TodoObgect todoObgect = adapterZameriRecycler.getItem(position);
            String Adres = "";
            if (todoObgect.getAdres() != null) {
                Adres = todoObgect.getAdres();
            }
            final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(getResources().getString(R.string.delete) + " " + Adres + "?");
            alert.setIcon(getResources().getDrawable(R.drawable.ic_delete_black_24dp));
            alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The deletion time is stamped on the object before any copy of it is written.
                    todoObgect.setDataDelete(System.currentTimeMillis());
                    SharedPreferences pref = getActivity().getSharedPreferences("IdUser", Context.MODE_PRIVATE);
                    // Stores the expected record count after this deletion in the "IdUser"
                    // preferences.
                    pref.edit().putInt("ColZam", listObgect.size() - 1).apply();
                    DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);
                    // A copy goes to the "corzina" node only when getS() is non-zero; the record
                    // is removed from "dumaut" either way.
                    if (todoObgect.getS() != 0d) {
                        Toast.makeText(getActivity(), "Перемещенно в корзину!", Toast.LENGTH_SHORT).show();
                        reference.child("corzina").child(todoObgect.getId()).setValue(todoObgect);
                    }
                    // Removing the node fires onChildRemoved, which drops the entry from the list
                    // and lowers the total; the list is not edited directly here.
                    reference.child("dumaut").child(todoObgect.getId()).removeValue();
                    Toast.makeText(getActivity(), "Перемещенно в корзину!", Toast.LENGTH_SHORT).show();
                    adapterZameriRecycler.notifyDataSetChanged();
                }
            });

            alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                    alert.create();
                }
            });
            alert.create();
            alert.show();
        }
    }

    /**
     * Implemented by the host activity: the first method receives the record count and total after
     * every change, the second a Uri from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionDumautDannie(int col, double total);
        void onFragmentInteraction(Uri uri);
    }
}
