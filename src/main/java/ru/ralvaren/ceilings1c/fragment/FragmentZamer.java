/*
 * Shows a company's measurement records from the Firebase Realtime Database path
 * company/idComp/zamer in a RecyclerView grid, and keeps a running count and money total for the
 * host activity. newInstance packs the settings into arguments, onCreate unpacks them, and
 * onCreateView builds the grid, attaches a ChildEventListener and wires the activity's SearchView
 * to a filter. The listener callbacks share listObgect and summaItogo with the adapter and report
 * each change to the host through zameriDannie. onAttach requires the host to implement
 * OnFragmentInteractionListener. Taps open a record in another activity; a confirmed long tap
 * deletes it in the database, and that removal returns through onChildRemoved.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.MeasurimentActivity2;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterZameriRecycler;
import ru.ralvaren.ceilings1c.alarm.AlarmHelper;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class FragmentZamer extends Fragment implements AdapterZameriRecycler.ItemClickListener, AdapterZameriRecycler.ItemLongClickListener {

    /**
     * Argument keys are not in parameter order (nomer uses ARG_PARAM5, valuta ARG_PARAM6), so
     * newInstance and onCreate must keep the same key for each value.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";
    private static final String ARG_PARAM7 = "param7";
    private static final String ARG_PARAM8 = "param8";
    private static final String ARG_PARAM9 = "param9";
    private static final String ARG_PARAM10 = "param10";
    private String valuta;
    private int them;
    private boolean run;
    private String okruglyt;
    private String idComp;
    private String status;
    private TodoCompany todoCompany;
    private String pref;
    private String idUser;
    /**
     * Running total of getSumma() minus getSalle() over the listed records; a record with summa
     * 1000 and salle 200 adds 800.
     */
    double summaItogo;
    private AdapterZameriRecycler adapterZameriRecycler;
    private RecyclerView listViewGrid;
    private int nomer;
    private ChildEventListener vZam;
    private DatabaseReference mZam;
    /**
     * Backing list shared by reference with the adapter, so edits here show only after a
     * notifyDataSetChanged call.
     */
    ArrayList<TodoObgect> listObgect;
    AlarmHelper alarmHelper = new AlarmHelper();
    /**
     * True when status is neither the technologist nor the installer string; it decides whether
     * all records are listed and whether long-tap deletion is offered.
     */
    boolean monTeh;

    private OnFragmentInteractionListener mListener;

    /**
     * Stores every value in the arguments Bundle, so the system can restore them into a recreated
     * fragment through onCreate.
     */
    public static FragmentZamer newInstance(String idComp, String status, String idUser, String pref, int nomer, String valuta, int them,
                                            boolean run, TodoCompany todoCompany, String okruglyt) {
        FragmentZamer fragment = new FragmentZamer();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, idComp);
        args.putString(ARG_PARAM2, status);
        args.putString(ARG_PARAM3, idUser);
        args.putString(ARG_PARAM4, pref);
        args.putString(ARG_PARAM6, valuta);
        args.putString(ARG_PARAM10, okruglyt);
        args.putInt(ARG_PARAM7, them);
        args.putBoolean(ARG_PARAM8, run);
        args.putInt(ARG_PARAM5, nomer);
        args.putParcelable(ARG_PARAM9, todoCompany);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentZamer() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, and idComp stays null, so onCreateView
        // then attaches no database listener and no search.
        if (getArguments() != null) {
            idComp = getArguments().getString(ARG_PARAM1);
            status = getArguments().getString(ARG_PARAM2);
            idUser = getArguments().getString(ARG_PARAM3);
            pref = getArguments().getString(ARG_PARAM4);
            valuta = getArguments().getString(ARG_PARAM6);
            them = getArguments().getInt(ARG_PARAM7);
            run = getArguments().getBoolean(ARG_PARAM8);
            nomer = getArguments().getInt(ARG_PARAM5);
            okruglyt = getArguments().getString(ARG_PARAM10);
            todoCompany = getArguments().getParcelable(ARG_PARAM9);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_zamer, container, false);
        final TextView kolZam = view.findViewById(R.id.measurementsText);
        final TextView sumAll = view.findViewById(R.id.measurementsOkText);
        final TextView empty = view.findViewById(R.id.empty);
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        // Raw screen size bucket; the value 4 is Configuration.SCREENLAYOUT_SIZE_XLARGE and is
        // checked below.
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        listViewGrid = view.findViewById(R.id.listMeasurementsGrid);
        // A fresh list on each call, so a view rebuilt by onConfigurationChanged starts empty and
        // is refilled by the new listener.
        listObgect = new ArrayList<>();

        if (isAdded() && getActivity() != null) {
            // Reports zero records and 0.0 before any data arrives, so the host resets its
            // display.
            zameriDannie(listObgect.size(), 0.0d);
            boolean planshet = getActivity().getSharedPreferences("IdUser", Context.MODE_PRIVATE)
                    .getBoolean("StringOb", false);

            // Column count: a tablet gets 2 in portrait and 4 otherwise; a phone gets 2 in
            // landscape and 1 otherwise, but an extra-large screen still gets 2. A phone in
            // portrait on a size-4 screen therefore ends with 2 columns.
            int col = 0;
            if (planshet) {
                if (!getScreenOrientation()) {
                    col = 2;
                } else {
                    col = 4;
                }
            } else {
                if (getScreenOrientation()) {
                    col = 2;
                } else {
                    col = 1;
                }
                if (size == 4) {
                    col = 2;
                }
            }
            adapterZameriRecycler = new AdapterZameriRecycler(getActivity(), listObgect, planshet, valuta, "zamer", idComp, them, okruglyt);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), col);
            listViewGrid.setLayoutManager(layoutManager);
            listViewGrid.setAdapter(adapterZameriRecycler);
            listViewGrid.setItemAnimator(new DefaultItemAnimator());
            adapterZameriRecycler.setClickListener(this);
            adapterZameriRecycler.setLongClickListener(this);
        }

        // Reset here because onConfigurationChanged calls this method again, and the new listener
        // replays every existing child through onChildAdded, adding each amount once more.
        summaItogo = 0;
        if (idComp != null && getActivity() != null) {
            if (!Objects.equals(status, getActivity().getResources().getString(R.string.tehnolog)) &&
                    !Objects.equals(status, getActivity().getResources().getString(R.string.montagnik))) {
                monTeh = true;
            }

            mZam = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("zamer");
            vZam = mZam.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    // Runs once for each existing child when the listener is attached, then once
                    // for each child added later.
                    progressBar.setVisibility(View.VISIBLE);
                    //todo     может упасть
                    System.out.println("CHILD");
                    // Full-access users list every record; others list only records whose
                    // idZamershik equals idUser, and the total counts only the listed ones.
                    if (monTeh) {
                        listObgect.add(dataSnapshot.getValue(TodoObgect.class));
                        summaItogo = summaItogo + (dataSnapshot.getValue(TodoObgect.class).getSumma()
                                - dataSnapshot.getValue(TodoObgect.class).getSalle());
                    } else {
                        if (Objects.equals(dataSnapshot.getValue(TodoObgect.class).getIdZamershik(), idUser)) {
                            listObgect.add(dataSnapshot.getValue(TodoObgect.class));
                            summaItogo = summaItogo + (dataSnapshot.getValue(TodoObgect.class).getSumma()
                                    - dataSnapshot.getValue(TodoObgect.class).getSalle());
                        }
                    }
                    // The whole list is re-sorted after each add, ascending by the string
                    // Utils.getFullDate returns for getTimeZamer(), compared as text rather than
                    // as times.
                    Collections.sort(listObgect, (obgect, t1) -> {
                        String timeFirst = Utils.getFullDate(obgect.getTimeZamer());
                        String timeSecond = Utils.getFullDate(t1.getTimeZamer());
                        return String.valueOf(timeFirst
                        ).compareTo(timeSecond);

                    });

                    if (getActivity() != null) {
                        // String.format follows the default locale, so 800.5 can show as 800.50 or
                        // 800,50.
                        sumAll.setText(getResources().getString(R.string.itogo) + " " + String.format("%.2f", summaItogo));
                        kolZam.setText(getResources().getString(R.string.measurements) + " " + listObgect.size());
                        zameriDannie(listObgect.size(), summaItogo);
                    }
                    // Only hides the empty view; re-showing it is done in onChildRemoved when the
                    // list becomes empty.
                    if (listObgect.size() != 0) {
                        empty.setVisibility(View.GONE);
                    }
                    adapterZameriRecycler.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                    if (listObgect != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        listViewGrid.setNestedScrollingEnabled(true);
                    }
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Records not in listObgect, such as ones filtered out by idZamershik, match
                    // nothing in the loop and are ignored.
                    final TodoObgect todoObgect = dataSnapshot.getValue(TodoObgect.class);
                    int index = 0;
                    for (TodoObgect obgect : listObgect) {
                        if ((Objects.equals(obgect.getId(), todoObgect.getId()) && getActivity() != null)) {
                            // Swaps the old net amount for the new one: old 1000 − 200 = 800, new
                            // 1100 − 200 = 900, so the total rises by 100. The count stays the
                            // same, so kolZam is left as is.
                            summaItogo = summaItogo - (obgect.getSumma() - obgect.getSalle()) + (todoObgect.getSumma() - todoObgect.getSalle());
                            sumAll.setText(getResources().getString(R.string.itogo) + " "
                                    + String.format("%.2f", summaItogo));
                            zameriDannie(listObgect.size(), summaItogo);
                            listObgect.set(index, todoObgect);
                            adapterZameriRecycler.notifyDataSetChanged();
                            break;
                        }
                        index++;
                    }
                    progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    progressBar.setVisibility(View.VISIBLE);
                    // The snapshot key is matched against getId(), so a record's id field must
                    // equal its key under zamer for removal to be found.
                    String key = dataSnapshot.getKey();
                    for (TodoObgect obgect : listObgect) {
                        if (Objects.equals(key, obgect.getId())) {
                            // Net amount of the removed record, taken before removal and
                            // subtracted from the total shown and stored.
                            double x = obgect.getSumma() - obgect.getSalle();
                            // The break right after removal ends the for-each at once, so
                            // iteration never resumes over the changed list.
                            listObgect.remove(obgect);
                            adapterZameriRecycler.notifyDataSetChanged();
                            if (listObgect.size() != 0) {
                                empty.setVisibility(View.GONE);
                            } else {
                                empty.setVisibility(View.VISIBLE);
                            }
                            if (isAdded() && getActivity() != null) {
                                if (listObgect.size() != 0) {
                                    kolZam.setText(getResources().getString(R.string.measurements) + " " + listObgect.size());
                                    sumAll.setText(getResources().getString(R.string.itogo) + " " + String.format("%.2f", summaItogo - x));
                                } else {
                                    // With no records left the count text is cleared and the total
                                    // shown as the fixed text 0,00 instead of a formatted number.
                                    kolZam.setText(getResources().getString(R.string.measurements) + " ");
                                    sumAll.setText(getResources().getString(R.string.itogo) + " 0,00");
                                }
                                if (listObgect != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    listViewGrid.setNestedScrollingEnabled(true);
                                }
                            }
                            zameriDannie(listObgect.size(), summaItogo - x);
                            // Updated after the display and host call, which already used the same
                            // summaItogo − x value.
                            summaItogo = summaItogo - x;
                            break;
                        }
                    }
                    progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });


            // The SearchView lives in the host activity's layout, not in this fragment's view, so
            // the activity must provide R.id.searsh.
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            final SearchView searchViewText = getActivity().findViewById(R.id.searsh);
            searchViewText.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchViewText.setMaxWidth(Integer.MAX_VALUE);
            searchViewText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                // Метод срабатывает по кнопке на софт клавиатуре в поле поиска
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Filtering always starts from the full listObgect and hands the matches to
                    // the adapter without changing the list itself.
                    List<TodoObgect> filteredModelList = filter(listObgect, query);
                    adapterZameriRecycler.setFilter(filteredModelList);
                    return true;
                }

                // Метод срабатывает на каждое изменения текста в текстовом поле поиска
                @Override
                public boolean onQueryTextChange(String newText) {
                    List<TodoObgect> filteredModelList = filter(listObgect, newText);
                    adapterZameriRecycler.setFilter(filteredModelList);
                    return true;
                }
            });

        }
        return view;
    }

    private List<TodoObgect> filter(ArrayList<TodoObgect> models, String query) {
        // Lowercased once here and compared with lowercased field values, so matching ignores
        // case. An empty query is contained in every string, so it keeps each record with at least
        // one non-null field among address, name, phone and measurer name.
        query = query.toLowerCase();
        final List<TodoObgect> filteredModelList = new ArrayList<>();
        for (TodoObgect model : models) {
            // each item is added at most once, on the first matching field
            boolean found = false;
            final String text = model.getAdres();
            if (text != null && model.getAdres().toLowerCase().contains(query)) {
                filteredModelList.add(model);
                found = true;
            }
            final String text1 = model.getFio();
            if (text1 != null && !found && model.getFio().toLowerCase().contains(query)) {
                filteredModelList.add(model);
                found = true;
            }
            final String text2 = model.getPhone();
            if (text2 != null && !found && model.getPhone().toLowerCase().contains(query)) {
                filteredModelList.add(model);
                found = true;
            }
            final String text3 = model.getNameZamershik();
            if (text3 != null && !found && model.getNameZamershik().toLowerCase().contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the UI in place: old child views are dropped, the database listener is detached
        // so the old list stops receiving events, and onCreateView runs again to pick the column
        // count for the new orientation and attach a new listener.
        final ViewGroup viewGroup = (ViewGroup) getView();
        viewGroup.removeAllViewsInLayout();
        if (vZam != null) {
            mZam.removeEventListener(vZam);
        }
        final View viewNew = onCreateView(getActivity().getLayoutInflater(), viewGroup, null);
        viewGroup.addView(viewNew);
    }

    /**
     * Sends the current record count and total to the host, and does nothing while no host is
     * attached.
     */
    private void zameriDannie(int count, double itogoZam) {
        if (mListener != null) {
            mListener.onFragmentInteractionZamerDannie(count, itogoZam);
        }
    }

    /**
     * Returns true only for landscape; portrait and undefined orientations give false.
     */
    private boolean getScreenOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        } else return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The Context overload is called on API level M and above; a host that lacks
     * OnFragmentInteractionListener makes attaching fail with a RuntimeException.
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
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // On levels below M only this Activity overload is called, so the listener is set here
        // only there, leaving the Context overload to do it on newer levels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) activity;
            } else {
                throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
            }
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching the database listener and clearing the list stop callbacks from touching a
        // fragment no longer attached to a host.
        mListener = null;
        if (vZam != null) {
            mZam.removeEventListener(vZam);
        }
        listObgect.clear();
    }

    @Override
    public void onItemClickRecyclerZamer(View view, int position) {
        // The position is resolved through the adapter, which may be showing a search-filtered
        // list rather than listObgect.
        final TodoObgect item = adapterZameriRecycler.getItem(position);
        final Intent intent = new Intent(getActivity(), MeasurimentActivity2.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("todo", item);
        intent.putExtra("tip", "zamer");
        intent.putExtra("status", 1);
        intent.putExtra("pref", pref);
        intent.putExtra("nomer", nomer);
        // Started on the activity with request code 1, so the result is delivered to the
        // activity's onActivityResult, not this fragment's.
        getActivity().startActivityForResult(intent, 1);
    }

    @Override
    public void onItemClickRecyclerOk(View view, int position) {
        final TodoObgect item = adapterZameriRecycler.getItem(position);
        Toast.makeText(getActivity(), "image " + item.getAdres(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemLongZamer(View view, final int position) {
        // Deletion is offered only to full-access users of a known company; for other users a long
        // tap does nothing.
        if (monTeh && idComp != null) {
            final TodoObgect todoObgect = adapterZameriRecycler.getItem(position);
            final String adres;
            if (todoObgect.getAdres() != null) {
                adres = todoObgect.getAdres();
            } else {
                // An empty address keeps the dialog title from showing "null".
                adres = "";
            }
            final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(getResources().getString(R.string.delete) + " " + adres + "?");
            alert.setIcon(getResources().getDrawable(R.drawable.ic_delete_black_24dp));
            alert.setPositiveButton(getResources().getString(R.string.yes),
                    (dialog, whichButton) -> {

                        todoObgect.setDataDelete(System.currentTimeMillis());
                        // Stores the expected count after deletion, one less than the current
                        // size, under ColZam in the IdUser preferences.
                        getActivity().getSharedPreferences("IdUser", Context.MODE_PRIVATE).edit().putInt("ColZam", listObgect.size() - 1).apply();
                        final DatabaseReference mData = FirebaseDatabase.getInstance().getReference()
                                .child("company").child(idComp);
                        // A record with a non-zero getS() is copied to the corzina node before
                        // deletion; otherwise its entry under ceilings with the same id is
                        // removed.
                        if (todoObgect.getS() != 0.0) {
                            Toast.makeText(getActivity(), "Перемещенно в корзину!", Toast.LENGTH_SHORT).show();
                            mData.child("corzina").child(todoObgect.getId()).setValue(todoObgect);
                        } else {
                            mData.child("ceilings").child(todoObgect.getId()).removeValue();
                        }
                        // Removing the zamer entry fires onChildRemoved, which takes the record
                        // out of listObgect and updates the count and total.
                        mData.child("zamer").child(todoObgect.getId()).removeValue();
                        adapterZameriRecycler.notifyDataSetChanged();
                        // Any exception from removing the alarm keyed by getTimeZamer() is caught
                        // and only printed, so the deletion itself still completes.
                        try {
                            AlarmHelper.getInstance().removeAlarm(todoObgect.getTimeZamer());
                        } catch (Exception e) {
                            System.out.println("error");
                        }
                    }
            );
            alert.setNegativeButton(getResources().getString(R.string.no),
                    (dialog, which) -> {
                        Toast.makeText(getActivity(), getResources().getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                        alert.create();
                    }
            );
            alert.create();
            alert.show();
        }
    }

    /**
     * Implemented by the host activity: onFragmentInteractionZamerDannie receives the count and
     * total after each list change.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void onFragmentInteractionZamerDannie(int totalListZamer, double summaItogo);
    }

}
