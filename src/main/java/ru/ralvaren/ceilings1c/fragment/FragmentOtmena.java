/*
 * Shows the records stored under company/<idComp>/otmena in the Firebase Realtime Database as a
 * grid. It keeps a running count and a total of getSumma minus getSalle, and reports both to the
 * host activity through OnFragmentInteractionListener. newInstance packs the arguments that
 * onCreate unpacks. onCreateView builds the adapter and attaches a ChildEventListener whose add,
 * change and remove callbacks change the shared listObgect and total, redraw the labels and notify
 * the adapter. The activity's search view narrows the grid, a click opens a record in
 * MeasurimentActivity2, and a long click can delete it after a confirmation. onDetach removes the
 * database listener and empties the list.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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

import ru.ralvaren.ceilings1c.MeasurimentActivity2;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterZameriRecycler;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class FragmentOtmena extends Fragment implements AdapterZameriRecycler.ItemClickListener, AdapterZameriRecycler.ItemLongClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";

    private String idComp;
    private String status;
    private String idUser;
    private String valuta;
    private int them;

    public static FragmentOtmena newInstance(String idComp, String status, String idUser, String valuta, int them, TodoCompany todoCompany) {
        FragmentOtmena fragment = new FragmentOtmena();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, idComp);
        args.putString(ARG_PARAM2, status);
        args.putString(ARG_PARAM3, idUser);
        args.putString(ARG_PARAM4, valuta);
        args.putInt(ARG_PARAM5, them);
        args.putParcelable(ARG_PARAM6, todoCompany);
        fragment.setArguments(args);
        return fragment;
    }

    private ArrayList<TodoObgect> listObgect;
    private RecyclerView listViewGrid;
    private TodoCompany todoCompany;
    /**
     * Running sum of getSumma minus getSalle over the listed records. The listener callbacks
     * adjust it step by step instead of recomputing it from the list.
     */
    private double total;
    private AdapterZameriRecycler adapterZameriRecycler;
    /**
     * False when status equals the tehnolog or montagnik string, true otherwise. When true, every
     * child is listed and long-click delete is offered; when false, only children whose
     * getIdZamershik equals idUser are listed.
     */
    private boolean monTeh;
    /**
     * The reference and the listener currently attached to it are kept together, so the listener
     * can be taken off before a new one is added and again in onDetach.
     */
    private DatabaseReference mZam;
    private ChildEventListener vZam;

    private OnFragmentInteractionListener mListener;

    public FragmentOtmena() {
        // Required empty public constructor
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, and onCreateView then skips the
        // database and search setup because idComp is null.
        if (getArguments() != null) {
            idComp = getArguments().getString(ARG_PARAM1);
            status = getArguments().getString(ARG_PARAM2);
            idUser = getArguments().getString(ARG_PARAM3);
            valuta = getArguments().getString(ARG_PARAM4);
            them = getArguments().getInt(ARG_PARAM5);
            todoCompany = getArguments().getParcelable(ARG_PARAM6);

        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_zamer, container, false);
        final TextView groupCount = view.findViewById(R.id.measurementsText);
        final TextView groupOkCount = view.findViewById(R.id.measurementsOkText);
        final TextView listEmpty = view.findViewById(R.id.empty);
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);

        listViewGrid = view.findViewById(R.id.listMeasurementsGrid);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listViewGrid.setNestedScrollingEnabled(true);
        }

        listObgect = new ArrayList<>();
        // onAttach sets mListener before this runs, so the host first receives a count of 0 and a
        // total of 0.0.
        if (isAdded() && getActivity() != null) {
            otmenaDannie(listObgect.size(),0.0);

            boolean stringOb = getActivity().getSharedPreferences("IdUser",getActivity().MODE_PRIVATE).getBoolean("StringOb",false);
            // Grid columns depend on the list mode and the screen orientation
            int widthView = 2;
            // Worked cases: list mode off in portrait gives 1 column, off in landscape 2, on in
            // portrait 2, on in landscape 4.
            int widthViewTablet = 4;

            if (!stringOb){
                if (!getScreenOrientation())widthView =1;
            }else {
                if (getScreenOrientation())widthView =widthViewTablet;
            }

            // The adapter receives the same listObgect instance the callbacks change, so
            // notifyDataSetChanged is enough to show additions, replacements and removals.
            adapterZameriRecycler = new AdapterZameriRecycler(getActivity(), listObgect,stringOb,valuta,"otmena",idComp,them,"1");
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),widthView);
            listViewGrid.setLayoutManager(layoutManager);
            listViewGrid.setAdapter(adapterZameriRecycler);
            adapterZameriRecycler.setClickListener(this);
            adapterZameriRecycler.setLongClickListener(this);
        }


        if (idComp != null && getActivity() != null) {
            // status is compared with localized string resources, so it must hold the text of the
            // current locale's resource for the restriction to apply.
            if (Objects.equals(status, getActivity().getResources().getString(R.string.tehnolog)) || Objects.equals(status,getActivity().getResources().getString(R.string.montagnik)))
            {
             monTeh=false;
            }else {
                monTeh = true;
            }

            FirebaseDatabase database2 = FirebaseDatabase.getInstance();
            final DatabaseReference mZameriChato = database2.getReference().child("company");
            DatabaseReference mZameri = mZameriChato.child(idComp).child("otmena");

            // onCreateView runs again from onConfigurationChanged. Without this removal the old
            // listener would stay attached, and every child would be added once by each listener.
            if (vZam != null && mZam != null) mZam.removeEventListener(vZam);
            mZam = mZameri;
            // Reset because a newly attached ChildEventListener delivers every existing child
            // through onChildAdded, which rebuilds the total from zero.
            total=0;
            vZam = mZameri.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {
                    progressBar.setVisibility(View.VISIBLE);
                    if (monTeh) {
                        listObgect.add(dataSnapshot.getValue(TodoObgect.class));
                        total += dataSnapshot.getValue(TodoObgect.class).getSumma()-dataSnapshot.getValue(TodoObgect.class).getSalle();
                    }else {
                        // When a child belongs to another user it is neither listed nor counted,
                        // but the sort, the label refresh and the host report below still run.
                        if (Objects.equals(dataSnapshot.getValue(TodoObgect.class).getIdZamershik(), idUser)){
                            listObgect.add(dataSnapshot.getValue(TodoObgect.class));
                            total += dataSnapshot.getValue(TodoObgect.class).getSumma()-dataSnapshot.getValue(TodoObgect.class).getSalle();}
                    }
                    // The list is re-sorted on every added child, descending by the text form of
                    // getData. Entries with a zero getData go after all others and keep their
                    // order among themselves.
                    Collections.sort(listObgect, new Comparator<TodoObgect>() {

                        @Override
                        public int compare(TodoObgect s1, TodoObgect s2) {
                            // The text comparison is not numeric. With getData values 9 and 10,
                            // "9" is greater than "10", so 9 is placed before 10.
                            int sIntegers = (s1.getData() == 0) == (s2.getData() == 0) ? 0 : (s1.getData() == 0 ? 1 : -1);
                            if (s1.getData() != 0 && s2.getData() != 0) {
                                sIntegers = ((String.valueOf(s2.getData())).compareTo(String.valueOf(s1.getData())));
                            }
                            return sIntegers;
                        }
                    });

                    // getResources on a fragment throws once it is detached, so the labels and the
                    // host report are only updated while an activity is present.
                    if (getActivity() != null) {
                        groupOkCount.setText(getResources().getString(R.string.itogo) + " " + String.format("%.2f", total));
                        groupCount.setText(getResources().getString(R.string.measurements) + " " + listObgect.size());
                        otmenaDannie(listObgect.size(),total);
                    }
                    adapterZameriRecycler.notifyDataSetChanged();
                    // An add never makes the list empty, so the empty label is only hidden here;
                    // onChildRemoved shows it again.
                    if (listObgect.size() != 0) {
                        listEmpty.setVisibility(View.GONE);
                    }

                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {
                    progressBar.setVisibility(View.VISIBLE);

                    // Records are matched by getId. set replaces the entry in place, so the count
                    // label stays as it is and only the total label changes. The order is not
                    // sorted again after a change.
                    TodoObgect value = dataSnapshot.getValue(TodoObgect.class);
                    int ii = 0;
                    for (TodoObgect ob : listObgect) {
                        if (Objects.equals(ob.getId(), value.getId()) && getActivity() != null) {
                            // The total swaps the old entry's getSumma minus getSalle for the new one's.
                            // With total 850, old summa 1000 and new 1200 at the same salle, it shows 1050. Children
                            // not already in the list are ignored.
                            total = total - (ob.getSumma() - ob.getSalle()) + (value.getSumma() - value.getSalle());
                            groupOkCount.setText(getResources().getString(R.string.itogo) + " " + String.format("%.2f", total));
                            otmenaDannie(listObgect.size(),total);
                            listObgect.set(ii, value);
                            adapterZameriRecycler.notifyDataSetChanged();
                            break;
                        }
                        // The index is counted by hand because set needs a position. The loop
                        // breaks right after set, so it never goes on with a replaced element.
                        ii++;
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Removal matches the snapshot key against getId. If no record matches, summ
                    // stays 0, so the total is unchanged while the labels and the report are still
                    // refreshed.
                    String key = dataSnapshot.getKey();
                    double summ = 0;
                    for (TodoObgect ob:listObgect) {
                        if (Objects.equals(key, ob.getId())) {
                            summ = ob.getSumma() - ob.getSalle();
                            // Removing inside the for-each loop works only because break follows
                            // at once; going on after remove would throw
                            // ConcurrentModificationException.
                            listObgect.remove(ob);
                            break;
                        }
                    }
                    adapterZameriRecycler.notifyDataSetChanged();
                    if (listObgect.size() != 0) {
                        listEmpty.setVisibility(View.GONE);
                    }else listEmpty.setVisibility(View.VISIBLE);
                    groupCount.setText(getResources().getString(R.string.measurements) + " " + listObgect.size());
                    total -= summ;
                    groupOkCount.setText(getResources().getString(R.string.itogo) + " " + String.format("%.2f", total));
                    otmenaDannie(listObgect.size(),total);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            // The search view is looked up in the activity's layout, not in this fragment's view,
            // so the host must contain R.id.searsh. Each run of onCreateView replaces its query
            // listener.
            SearchView searchView = (SearchView) getActivity().findViewById(R.id.searsh);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Filtering always starts from the full listObgect, so shortening a query
                    // widens the result again; the result is handed to the adapter.
                    final List<TodoObgect> filteredModeList = filter(listObgect, query);
                    adapterZameriRecycler.setFilter(filteredModeList);
                    return true;
                }
                @Override
                public boolean onQueryTextChange(String newText) {
                    final List<TodoObgect> filteredModeList = filter(listObgect, newText);
                    adapterZameriRecycler.setFilter(filteredModeList);
                    return true;
                }
            });
        }
        return view;
    }

    /**
     * The query and each field are lowercased before a substring test. The fields are tried in the
     * order address, getFio, getPhone, getNameZamershik, and the add flag keeps a record from
     * being added twice. An empty query matches every record with at least one non-null field, and
     * a null query throws at toLowerCase.
     */
    private List<TodoObgect> filter(ArrayList<TodoObgect> models, String query) {
        query = query.toLowerCase();

        final List<TodoObgect> filteredModeList = new ArrayList<>();
        for (TodoObgect model : models) {
            boolean add=false;
            final String text = model.getAdres();
            if (text != null) {
                if (model.getAdres().toLowerCase().contains(query)) {
                    filteredModeList.add(model);
                    add = true;
                }
            }
            if (model.getFio() != null && !add) {
                if (model.getFio().toLowerCase().contains(query)) {
                    filteredModeList.add(model);
                    add = true;
                }
            }
            if (model.getPhone() != null && !add) {
                if (model.getPhone().toLowerCase().contains(query)) {
                    filteredModeList.add(model);
                    add = true;
                }
            }
            if (model.getNameZamershik() != null && !add) {
                if (model.getNameZamershik().toLowerCase().contains(query)) {
                    filteredModeList.add(model);
                    add = true;
                }
            }
        }
        return filteredModeList;
    }



    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the activity handles configuration changes itself instead
        // of being recreated. The view is rebuilt in place through onCreateView, which reads the
        // orientation again, makes a new list, resets the total and attaches the listener again.
        ViewGroup root = (ViewGroup) getView();
        root.removeAllViewsInLayout();
        root.addView(onCreateView(getActivity().getLayoutInflater(), root, null));
    }

    /**
     * Returns true only for landscape; every other orientation value counts as not landscape.
     */
    private boolean getScreenOrientation() {
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return true;
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_SQUARE:
            case Configuration.ORIENTATION_UNDEFINED:
            default:
                return false;
        }
    }

    /**
     * Passes the current count and total to the host. It does nothing while the fragment is
     * detached and mListener is null.
     */
    private void otmenaDannie(int col, double sum) {
        if (mListener != null) {
            mListener.onFragmentInteractionOtmenaDannie(col, sum);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Both attach methods throw when the host does not implement OnFragmentInteractionListener, so
     * any activity that holds this fragment must implement it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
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
        // From API 23 the framework calls onAttach(Context), whose super call reaches
        // onAttach(Activity). The version check keeps the listener from being assigned twice
        // there, while older versions, which call only this overload, still get it.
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
    public void onItemClickRecyclerZamer(View view, int position) {
        // The position is resolved through the adapter, the same object that receives the
        // setFilter results, rather than through listObgect.
        TodoObgect todoObgect = adapterZameriRecycler.getItem(position);
        final Intent intent = new Intent(getActivity(),MeasurimentActivity2.class);
        intent.putExtra("id",todoObgect.getId());
        intent.putExtra("todo",todoObgect);
        intent.putExtra("tip","otmena");
        intent.putExtra("status",4);
        intent.putExtra("pref","d");
        intent.putExtra("nomer",0);
        // Started through the activity with request code 4, so the result arrives in the
        // activity's onActivityResult, not in this fragment's.
        getActivity().startActivityForResult(intent,4);
    }

    @Override
    public void onItemLongZamer(View view, final int position) {
        // Long-click delete is offered only when monTeh is true; otherwise a long click does
        // nothing.
        if (monTeh) {
            final TodoObgect todoObgect = adapterZameriRecycler.getItem(position);
            String adres = "";
            if (todoObgect.getAdres() != null) {
                adres = todoObgect.getAdres();
            }
            AlertDialog.Builder ad;
            ad = new AlertDialog.Builder(getActivity());
            ad.setTitle(getResources().getString(R.string.delete) + " " + adres + "?");
            ad.setIcon(getResources().getDrawable(R.drawable.ic_delete_black_24dp));
            ad.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {

                    // The deletion time is set before the object is written to corzina, so the
                    // copy stored there carries it.
                    todoObgect.setDataDelete(System.currentTimeMillis());

                    SharedPreferences setZam = getActivity().getSharedPreferences("IdUser",getActivity().MODE_PRIVATE);
                    // Stored as the current size minus one, for example 5 records give 4. It is
                    // computed before the database removal comes back through onChildRemoved.
                    setZam.edit().putInt("ColZam", listObgect.size()-1).apply();
                    final DatabaseReference mZameriOtmena = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);

                    // Only records with a nonzero getS are copied to corzina before removal;
                    // records with a zero getS are just removed from otmena.
                    if (todoObgect.getS()!=0){
                        Toast.makeText(getActivity(), "Перемещенно в корзину!", Toast.LENGTH_SHORT).show();
                        mZameriOtmena.child("corzina").child(todoObgect.getId()).setValue(todoObgect);
                    }

                    // This removal fires onChildRemoved, which takes the record out of the list
                    // and updates the total and labels. The notifyDataSetChanged below runs before
                    // that callback.
                    mZameriOtmena.child("otmena").child(todoObgect.getId()).removeValue();

                    Toast.makeText(getActivity(), "Перемещенно в корзину!", Toast.LENGTH_SHORT).show();

                    adapterZameriRecycler.notifyDataSetChanged();
                }
            });
            ad.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                    ad.create();
                }
            });
            ad.create();
            ad.show();
        }
    }

    @Override
    public void onItemClickRecyclerOk(View view, int position) {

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
         * Called after the initial setup and after every add, change and removal, with the current
         * record count and the total of getSumma minus getSalle.
         */
        void onFragmentInteractionOtmenaDannie(int colvo, double summa);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // mZam is always set together with vZam in onCreateView, so it is non-null whenever vZam
        // is.
        if (vZam!=null)mZam.removeEventListener(vZam);
        listObgect.clear();
    }
}
