/*
 * Shows one month of a company's objects in a two-column grid, with counts, areas, perimeters and
 * sums on the zamer, dogovor and montag cards, all read from Firebase Realtime Database. onCreate
 * reads the month's keys under company/{id}/filtr/{month}/zamer, then resolves each key by trying
 * the company branches one after another. Each object found in the first five branches goes into
 * listObgect, into one category list and into the matching running totals. The shared counter
 * pendingLookups, decremented in lookupDone, decides when the progress bar hides and the list is
 * sorted. Card taps, the search view and the XLS menu action build filtered lists from listObgect
 * with filterTip or filter, and tip remembers the last card. Tapping an item looks its id up again
 * across the branches and opens the screen for the branch that holds it, while the menu can show
 * FragmentObgect, which is closed through the button it hands back to onFragmentInteraction.
 */
package ru.ralvaren.ceilings1c;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.ralvaren.ceilings1c.adapter.AdapterObgectMonthsRecycler;
import ru.ralvaren.ceilings1c.dialog.OtpravkaXLS;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.fragment.FragmentObgect;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

/**
 * Implements the adapter's click interface so taps on grid cells arrive in onItemClickRecycler. It
 * also implements the fragment's interaction interface so FragmentObgect can pass back the button
 * that closes it.
 */
public class MonthActivity extends AppCompatActivity implements AdapterObgectMonthsRecycler.ItemClickListener,
        FragmentObgect.OnFragmentInteractionListener {
    /**
     * Grid adapter built over listObgect in onCreate; the card taps and the search view call
     * setFilter on it with subsets of that list.
     */
    private AdapterObgectMonthsRecycler adapterObgect;
    private ChildEventListener vObgect;
    private DatabaseReference mObgect;
    private TodoCompany todoCompany;
    private FragmentObgect fragmentObgect;
    private TodoObgect todoObgect;
    /**
     * Backing list of the grid. It gains one entry for each key found in zamer, dogovora, history,
     * otmena or dumaut. Objects found only in otkaz never enter it, so the grid, the search and
     * filterTip never see them.
     */
    private ArrayList<TodoObgect> listObgect = new ArrayList<>();
    /**
     * listZamer through listHistory each receive the objects from one branch of the lookup chain
     * in onCreate. They are read only when the menu opens FragmentObgect, which gets all six
     * lists.
     */
    private ArrayList<TodoObgect> listZamer = new ArrayList<>();
    private ArrayList<TodoObgect> listDogovor = new ArrayList<>();
    private ArrayList<TodoObgect> listDumaut = new ArrayList<>();
    private ArrayList<TodoObgect> listOtmena = new ArrayList<>();
    /**
     * Filled only by the last step of the lookup chain. These objects add nothing to any total and
     * stay out of listObgect.
     */
    private ArrayList<TodoObgect> listOtkaz = new ArrayList<>();
    private ArrayList<TodoObgect> listHistory = new ArrayList<>();
    /**
     * Collects each key read from filtr/{month}/zamer, in the order the snapshot lists its
     * children.
     */
    private List<String> listId = new ArrayList<>();
    private SharedPreferences settings;
    /**
     * Taken from the "month" extra. It is shown as the screen title, used as a path segment, and
     * compared with Utils.getDateCalendar results, so it must not be null: equals and toLowerCase
     * are called on it.
     */
    private String month;
    /**
     * Set together with status by onItemClickRecycler just before the detail screen starts. The
     * pairs are zamer with 1, dogovora with 2, dumaut with 3, otmena with 4 and history with 5,
     * and both go out as the "tip" and "status" extras.
     */
    private String zamTip;
    private int status;
    private double fullArea;
    private double fullPerimeter;
    private double fullSum;
    /**
     * Number of keys whose lookup chain has not finished. onCreate sets it to the child count.
     * Every chain ends in exactly one lookupDone call, whether an object is found, none is found,
     * or a read is cancelled, so it reaches zero once after the last answer.
     */
    private int pendingLookups;

    /**
     * Zamer totals. Every object found in zamer, dogovora, history, otmena or dumaut adds its S,
     * its P and its sum (getSumma minus getSalle) and raises zCol by one.
     */
    private double zamerArea;
    private double zamerPerimeter;
    TextView zamerAreaView;
    TextView zamerPerimeterView;
    TextView zamerTotalView;
    private int zCol;
    private double sumZ;

    /**
     * Dogovor totals. Objects from dogovora always add to them; objects from history add only when
     * the month of their getDataDogovor date equals month.
     */
    private double dogovorArea;
    private double dogovorPerimeter;
    TextView dogovorAreaView;
    TextView dogovorPerimeterView;
    TextView dogovorTotalView;
    private int dCol;
    private double sumD;

    /**
     * Montag totals. Objects from history always add to them; objects from dogovora add only when
     * the month of their getDataMontag date equals month.
     */
    private double montagArea;
    private double montagPerimeter;
    TextView montagAreaView;
    TextView montagPerimeterView;
    TextView montagTotalView;
    private int mCol;
    private double sumM;
    /**
     * Suffix appended after every formatted sum, read from the "Edenica" preference with " ₽" as
     * its default, and passed on to the adapter and the XLS export.
     */
    private String valuta;
    /**
     * Last card chosen: "z", "d" or "m". It stays "" until a card is tapped, and filterTip returns
     * an empty list for "", so the XLS export then receives an empty filtered list.
     */
    private String tip = "";

    /**
     * Shared by the nested callbacks of onItemClickRecycler. It is reset to null on each tap and
     * set only in the branch that finds the object.
     */
    private Intent intent = null;


    /**
     * Builds the screen, wires the cards, search and menu targets, and starts the asynchronous
     * load that fills listObgect and the totals.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is read from the "IdUser" preferences and applied before setContentView,
        // because views take their styling from the theme active when they are inflated.
        settings = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        int theme = settings.getInt("MyThem", R.style.AppThemeOne);
        setTheme(theme);
        setContentView(R.layout.activity_month);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        month = getIntent().getStringExtra("month");
        todoCompany = getIntent().getParcelableExtra("todo");
        RecyclerView recyclerView = findViewById(R.id.recycler);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        TextView mont = findViewById(R.id.month);
        zamerAreaView = findViewById(R.id.sZ);
        zamerPerimeterView = findViewById(R.id.pZ);
        zamerTotalView = findViewById(R.id.itZ);
        dogovorAreaView = findViewById(R.id.sD);
        dogovorPerimeterView = findViewById(R.id.pD);
        dogovorTotalView = findViewById(R.id.itD);
        montagAreaView = findViewById(R.id.sM);
        montagPerimeterView = findViewById(R.id.pM);
        montagTotalView = findViewById(R.id.itM);
        TextView zamer = findViewById(R.id.zamer);
        TextView dogovor = findViewById(R.id.dogovor);
        TextView montag = findViewById(R.id.montag);

        CardView cardZ = findViewById(R.id.zamerCard);
        CardView cardD = findViewById(R.id.dogovorCard);
        CardView cardM = findViewById(R.id.montagCard);

        // Each card tap marks that card with graywait and the other two with wait. It then shows
        // only the objects whose date of that kind falls in month and records the choice in tip
        // for the XLS export.
        cardZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardZ.setCardBackgroundColor(getColor(R.color.graywait));
                cardD.setCardBackgroundColor(getColor(R.color.wait));
                cardM.setCardBackgroundColor(getColor(R.color.wait));
                // The filter always starts from the full listObgect, so switching cards never
                // narrows an already filtered list.
                List<TodoObgect> f = filterTip(listObgect, "z");
                tip = "z";
                adapterObgect.setFilter(f);
            }
        });
        cardD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardD.setCardBackgroundColor(getColor(R.color.graywait));
                cardZ.setCardBackgroundColor(getColor(R.color.wait));
                cardM.setCardBackgroundColor(getColor(R.color.wait));
                List<TodoObgect> fd = filterTip(listObgect, "d");
                adapterObgect.setFilter(fd);
                tip = "d";
            }
        });
        cardM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardM.setCardBackgroundColor(getColor(R.color.graywait));
                cardD.setCardBackgroundColor(getColor(R.color.wait));
                cardZ.setCardBackgroundColor(getColor(R.color.wait));
                List<TodoObgect> fm = filterTip(listObgect, "m");
                adapterObgect.setFilter(fm);
                tip = "m";
            }
        });


        SearchView searchView = findViewById(R.id.search);

        mont.setText(month);
        valuta = settings.getString("Edenica", " ₽");
        // The adapter receives listObgect itself, the currency suffix and month; later
        // notifyDataSetChanged calls refresh it as objects are appended to that same list.
        adapterObgect = new AdapterObgectMonthsRecycler(this, listObgect, valuta, month);
        // Two cells per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapterObgect);
        // Routes item taps back to this activity's onItemClickRecycler.
        adapterObgect.setClickListener(this);

        // Each id of the month is looked up in turn: zamer, dogovora, history, otmena, dumaut, otkaz
        FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId()).child("filtr").
                child(month).child("zamer").
                addListenerForSingleValueEvent(new ValueEventListener() {
                    // Receives the whole set of keys filed for the month in one read, then starts
                    // one lookup chain per key. The answers come back later and in no fixed order.
                    @Override
                    public void onDataChange(final DataSnapshot snapshot) {
                        // The progress bar is shown until the lookup of every key has finished.
                        progressBar.setVisibility(View.VISIBLE);
                        // Set before any lookup starts. With three keys it becomes 3, and the
                        // third lookupDone call brings it to 0 and triggers the final sort.
                        pendingLookups = (int) snapshot.getChildrenCount();
                        for (DataSnapshot shot : snapshot.getChildren()) {
                            String key = shot.getKey();
                            // Every key is recorded, whether or not any branch later holds an
                            // object for it.
                            listId.add(key);
                            System.out.println("key  " + key);

                            // Each next branch is requested only from inside the previous
                            // callback, and only after that branch answered with no data. This
                            // keeps at most one request per key in flight, so a key found early
                            // never costs later reads.
                            FirebaseDatabase.getInstance().getReference().child("company").
                                    child(todoCompany.getId()).child("zamer").
                                    child(key).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    // getValue gives null when nothing is stored at the path, and
                                    // that null is the signal to try the next branch.
                                    TodoObgect todoObgect = dataSnapshot.getValue(TodoObgect.class);
                                    if (todoObgect == null) {
                                        FirebaseDatabase.getInstance().getReference().child("company").
                                                child(todoCompany.getId()).child("dogovora").child(key).
                                                addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                        TodoObgect todoObgect = dataSnapshot.getValue(TodoObgect.class);
                                                        if (todoObgect == null) {
                                                            FirebaseDatabase.getInstance().getReference().child("company").
                                                                    child(todoCompany.getId()).child("history").child(key).
                                                                    addListenerForSingleValueEvent(new ValueEventListener() {
                                                                        @Override
                                                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                                            TodoObgect todoObgect = dataSnapshot.getValue(TodoObgect.class);
                                                                            if (todoObgect == null) {
                                                                                FirebaseDatabase.getInstance().getReference().child("company").
                                                                                        child(todoCompany.getId()).child("otmena").child(key).
                                                                                        addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                            @Override
                                                                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                                                                TodoObgect todoObgect = dataSnapshot.getValue(TodoObgect.class);
                                                                                                if (todoObgect == null) {
                                                                                                    FirebaseDatabase.getInstance().getReference().child("company").
                                                                                                            child(todoCompany.getId()).child("dumaut").child(key).
                                                                                                            addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                @Override
                                                                                                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                                                                                    TodoObgect todoObgect = dataSnapshot.getValue(TodoObgect.class);
                                                                                                                    if (todoObgect == null) {
                                                                                                                        FirebaseDatabase.getInstance().getReference().child("company").
                                                                                                                                child(todoCompany.getId()).child("otkaz").child(key).
                                                                                                                                addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                    @Override
                                                                                                                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                                                                                                        // Last branch of the chain. A found object goes only
                                                                                                                                        // into listOtkaz, and lookupDone runs in both cases
                                                                                                                                        // because no further branch is tried.
                                                                                                                                        TodoObgect todoObgect = dataSnapshot.getValue(TodoObgect.class);
                                                                                                                                        if (todoObgect != null) {
                                                                                                                                            listOtkaz.add(todoObgect);
                                                                                                                                        }
                                                                                                                                        lookupDone(progressBar);
                                                                                                                                    }

                                                                                                                                    @Override
                                                                                                                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                                                                                                                        // A cancelled read still ends this key's chain, so
                                                                                                                                        // the counter can reach zero and the progress bar
                                                                                                                                        // can hide.
                                                                                                                                        lookupDone(progressBar);
                                                                                                                                    }
                                                                                                                                });
                                                                                                                    } else {
                                                                                                                        System.out.println("SIZE - " + listObgect.size());
                                                                                                                        // An object from dumaut counts only toward the zamer
                                                                                                                        // card. For example, summa 1000 and salle 150 add
                                                                                                                        // 850 to sumZ, and zCol goes up by one.
                                                                                                                        zamerArea += todoObgect.getS();
                                                                                                                        zamerPerimeter += todoObgect.getP();
                                                                                                                        sumZ += (todoObgect.getSumma() - todoObgect.getSalle());
                                                                                                                        zCol++;
                                                                                                                        zamer.setText(getString(R.string.zameri) + ":  " + zCol);
                                                                                                                        // Area and perimeter are printed with two decimals:
                                                                                                                        // an area of 12.5 shows as "S=12.50m²".
                                                                                                                        // String.format uses the default locale, so the
                                                                                                                        // decimal separator may be a comma.
                                                                                                                        zamerAreaView.setText("S=" + String.format("%.2f", zamerArea) + "m\u00B2");
                                                                                                                        zamerPerimeterView.setText("P=" + String.format("%.2f", zamerPerimeter) + "m");
                                                                                                                        zamerTotalView.setText(getString(R.string.summa) + ": " + String.format("%.2f", sumZ) + valuta);
                                                                                                                        System.out.println("add 5 todoObgect - " + todoObgect.getAdres());
                                                                                                                        listObgect.add(todoObgect);
                                                                                                                        listDumaut.add(todoObgect);
                                                                                                                        // Notifying on each answer lets the grid grow while
                                                                                                                        // other keys are still pending.
                                                                                                                        adapterObgect.notifyDataSetChanged();
                                                                                                                        // Ends this key's chain after its object and totals
                                                                                                                        // are in place.
                                                                                                                        lookupDone(progressBar);
                                                                                                                    }
                                                                                                                }

                                                                                                                @Override
                                                                                                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                                                                                                    // A cancelled dumaut read ends the chain here, so
                                                                                                                    // otkaz is not tried for this key.
                                                                                                                    lookupDone(progressBar);
                                                                                                                }
                                                                                                            });
                                                                                                } else {
                                                                                                    // An object from otmena is listed in the grid and
                                                                                                    // counts toward the zamer card only.
                                                                                                    System.out.println("add 4 todoObgect - " + todoObgect.getAdres());
                                                                                                    listObgect.add(todoObgect);
                                                                                                    listOtmena.add(todoObgect);
                                                                                                    zamerArea += todoObgect.getS();
                                                                                                    zamerPerimeter += todoObgect.getP();
                                                                                                    sumZ += (todoObgect.getSumma() - todoObgect.getSalle());
                                                                                                    zCol++;
                                                                                                    zamer.setText(getString(R.string.zameri) + ":  " + zCol);
                                                                                                    zamerAreaView.setText("S=" + String.format("%.2f", zamerArea) + "m\u00B2");
                                                                                                    zamerPerimeterView.setText("P=" + String.format("%.2f", zamerPerimeter) + "m");
                                                                                                    zamerTotalView.setText(getString(R.string.summa) + ": " + String.format("%.2f", sumZ) + valuta);
                                                                                                    lookupDone(progressBar);
                                                                                                }
                                                                                                // Runs for both the found and the not-found answer.
                                                                                                // In the not-found case the list is unchanged and
                                                                                                // the notify only redraws.
                                                                                                System.out.println("SIZE - " + listObgect.size());
                                                                                                adapterObgect.notifyDataSetChanged();
                                                                                            }

                                                                                            @Override
                                                                                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                                                                                lookupDone(progressBar);
                                                                                            }
                                                                                        });
                                                                            } else {
                                                                                // A history object counts toward the dogovor card
                                                                                // only if its getDataDogovor date falls in month.
                                                                                // The dogovor views are rewritten either way, which
                                                                                // just repeats the current values when nothing was
                                                                                // added.
                                                                                if (month.equals(Utils.getDateCalendar(todoObgect.getDataDogovor()))) {
                                                                                    dogovorArea += todoObgect.getS();
                                                                                    dogovorPerimeter += todoObgect.getP();
                                                                                    sumD += (todoObgect.getSumma() - todoObgect.getSalle());
                                                                                    dCol++;
                                                                                }
                                                                                dogovor.setText(getString(R.string.dogovorr) + ":  " + dCol);
                                                                                dogovorAreaView.setText("S=" + String.format("%.2f", dogovorArea) + "m\u00B2");
                                                                                dogovorPerimeterView.setText("P=" + String.format("%.2f", dogovorPerimeter) + "m");
                                                                                dogovorTotalView.setText(getString(R.string.summa) + ": " + String.format("%.2f", sumD) + valuta);
                                                                                // History objects always count toward both the
                                                                                // montag and the zamer cards. With S 20 and P 18,
                                                                                // for example, both cards gain 20 m² and 18 m.
                                                                                montagArea += todoObgect.getS();
                                                                                montagPerimeter += todoObgect.getP();
                                                                                sumM += (todoObgect.getSumma() - todoObgect.getSalle());
                                                                                mCol++;
                                                                                zamerArea += todoObgect.getS();
                                                                                zamerPerimeter += todoObgect.getP();
                                                                                sumZ += (todoObgect.getSumma() - todoObgect.getSalle());
                                                                                zCol++;
                                                                                zamer.setText(getString(R.string.zameri) + ":  " + zCol);
                                                                                zamerAreaView.setText("S=" + String.format("%.2f", zamerArea) + "m\u00B2");
                                                                                zamerPerimeterView.setText("P=" + String.format("%.2f", zamerPerimeter) + "m");
                                                                                zamerTotalView.setText(getString(R.string.summa) + ": " + String.format("%.2f", sumZ) + valuta);
                                                                                montag.setText(getString(R.string.montag) + ":  " + mCol);
                                                                                montagAreaView.setText("S=" + String.format("%.2f", montagArea) + "m\u00B2");
                                                                                montagPerimeterView.setText("P=" + String.format("%.2f", montagPerimeter) + "m");
                                                                                montagTotalView.setText(getString(R.string.summa) + ": " + String.format("%.2f", sumM) + valuta);
                                                                                // History objects appear in the grid and in
                                                                                // listHistory.
                                                                                listObgect.add(todoObgect);
                                                                                listHistory.add(todoObgect);
                                                                                lookupDone(progressBar);
                                                                            }
                                                                            System.out.println("SIZE - " + listObgect.size());
                                                                            adapterObgect.notifyDataSetChanged();
                                                                        }

                                                                        @Override
                                                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                                                            lookupDone(progressBar);
                                                                        }
                                                                    });
                                                        } else {
                                                            // A dogovora object counts toward the montag card
                                                            // only if its getDataMontag date falls in month.
                                                            if (month.equals(Utils.getDateCalendar(todoObgect.getDataMontag()))) {
                                                                montagArea += todoObgect.getS();
                                                                montagPerimeter += todoObgect.getP();
                                                                sumM += (todoObgect.getSumma() - todoObgect.getSalle());
                                                                mCol++;
                                                            }
                                                            // Dogovora objects always count toward the dogovor
                                                            // and zamer cards.
                                                            dogovorArea += todoObgect.getS();
                                                            dogovorPerimeter += todoObgect.getP();
                                                            sumD += (todoObgect.getSumma() - todoObgect.getSalle());
                                                            dCol++;
                                                            zamerArea += todoObgect.getS();
                                                            zamerPerimeter += todoObgect.getP();
                                                            sumZ += (todoObgect.getSumma() - todoObgect.getSalle());
                                                            zCol++;
                                                            dogovor.setText(getString(R.string.dogovorr) + ":  " + dCol);
                                                            dogovorAreaView.setText("S=" + String.format("%.2f", dogovorArea) + "m\u00B2");
                                                            dogovorPerimeterView.setText("P=" + String.format("%.2f", dogovorPerimeter) + "m");
                                                            dogovorTotalView.setText(getString(R.string.summa) + ": " + String.format("%.2f", sumD) + valuta);
                                                            zamer.setText(getString(R.string.zameri) + ":  " + zCol);
                                                            zamerAreaView.setText("S=" + String.format("%.2f", zamerArea) + "m\u00B2");
                                                            zamerPerimeterView.setText("P=" + String.format("%.2f", zamerPerimeter) + "m");
                                                            zamerTotalView.setText(getString(R.string.summa) + ": " + String.format("%.2f", sumZ) + valuta);
                                                            // Dogovora objects appear in the grid and in
                                                            // listDogovor.
                                                            listObgect.add(todoObgect);
                                                            listDogovor.add(todoObgect);
                                                            lookupDone(progressBar);
                                                        }
                                                        System.out.println("SIZE - " + listObgect.size());
                                                        adapterObgect.notifyDataSetChanged();
                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                                        lookupDone(progressBar);
                                                    }
                                                });

                                    } else {
                                        // First branch: an object still in zamer counts only
                                        // toward the zamer card.
                                        System.out.println("add todoObgect - " + todoObgect.getAdres());
                                        listObgect.add(todoObgect);
                                        listZamer.add(todoObgect);
                                        // lookupDone runs before this object's totals are added.
                                        // If this is the last key, the sort and notify inside it
                                        // already include the object, and the views are redrawn
                                        // just below.
                                        lookupDone(progressBar);
                                        zamerArea += todoObgect.getS();
                                        zamerPerimeter += todoObgect.getP();
                                        sumZ += (todoObgect.getSumma() - todoObgect.getSalle());
                                        zCol++;
                                        zamer.setText(getString(R.string.zameri) + ":  " + zCol);
                                        zamerAreaView.setText("S=" + String.format("%.2f", zamerArea) + "m\u00B2");
                                        zamerPerimeterView.setText("P=" + String.format("%.2f", zamerPerimeter) + "m");
                                        zamerTotalView.setText(getString(R.string.summa) + ": " + String.format("%.2f", sumZ) + valuta);
                                    }
                                    System.out.println("SIZE - " + listObgect.size());
                                    adapterObgect.notifyDataSetChanged();
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                    // A failed zamer read ends the chain at once, so none of the
                                    // later branches is read for this key.
                                    lookupDone(progressBar);
                                }
                            });
                        }
                        // With no keys for the month, no lookupDone call will ever come, so the
                        // bar is hidden here instead.
                        if (pendingLookups == 0) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // At this point the nested reads have normally not answered yet. The sort
                        // that actually orders the loaded objects is the one lookupDone runs when
                        // the counter reaches zero.
                        sortByDate();
                        System.out.println("SIZE - " + listObgect.size());
                        adapterObgect.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // Only the failure of the key list is reported to the user; failures of
                        // single lookups end their chain silently through lookupDone.
                        Toast.makeText(MonthActivity.this, "Ошибка загрузки: " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

        // Connects the search view to this activity's searchable configuration, and the unlimited
        // max width lets it take all the width it is given.
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // Submit and each text change both run the same filter over the full listObgect. Typing
        // therefore replaces any card filter in the grid, though the card colours stay as they
        // were.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // фильтруем recyclerview, когда пользователь закончил ввод
                List<TodoObgect> f = filter(listObgect, query);
                adapterObgect.setFilter(f);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                List<TodoObgect> f = filter(listObgect, newText);
                adapterObgect.setFilter(f);
                return true;
            }
        });


        // The button's message listener is set, but the button is hidden right away and nothing in
        // this class shows it again.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Ввести сумму выплаты или сумму премии!", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        fab.hide();

    }

    /**
     * Returns the objects whose date of the chosen kind maps, through Utils.getDateCalendar, to
     * month; text picks the kind. Any text other than "z", "d" or "m" adds nothing, so an empty
     * list comes back.
     */
    private List<TodoObgect> filterTip(ArrayList<TodoObgect> listObgect, String text) {
        // The lowercase month is the substring each date is checked against, which makes the "d"
        // and "m" matches case-insensitive.
        String filterMonth = month.toLowerCase();
        System.out.println("query - " + filterMonth);
        System.out.println("month - " + month);
        List<TodoObgect> listObjectMonth = new ArrayList<>();
        for (TodoObgect modelZamer : listObgect) {
            // Reset for every object, so an object with no matching date keeps "" and fails the
            // contains check for "z".
            String dataZamer = "";
            System.out.println("modelZamer - " + Utils.getDateCalendar(modelZamer.getDataZamer()));
            System.out.println("modelDogovor - " + Utils.getDateCalendar(modelZamer.getDataDogovor()));
            System.out.println("modelMontag - " + Utils.getDateCalendar(modelZamer.getDataMontag()));
            // For "z" the zamer date is tried first and getData second. The matching text is then
            // lowercased and contains the lowercase month, so an object passes whenever either
            // date maps exactly to month.
            if(text.equals("z")){
            if (Utils.getDateCalendar(modelZamer.getDataZamer()).equals(month)) {
                dataZamer = Utils.getDateCalendar(modelZamer.getDataZamer()).toLowerCase();
            } else if(Utils.getDateCalendar(modelZamer.getData()).equals(month)){
                dataZamer = Utils.getDateCalendar(modelZamer.getData()).toLowerCase();
            }
            if (dataZamer.contains(filterMonth)) {
                listObjectMonth.add(modelZamer);
            }}
            // For "d" the dogovor date is matched by substring, so any getDateCalendar result that
            // contains month in any letter case passes.
            if(text.equals("d")) {
                if (Utils.getDateCalendar(modelZamer.getDataDogovor()).toLowerCase().contains(filterMonth)) {
                listObjectMonth.add(modelZamer);
                }
            }
            if(text.equals("m")) {
                if (Utils.getDateCalendar(modelZamer.getDataMontag()).toLowerCase().contains(filterMonth)) {
                    listObjectMonth.add(modelZamer);
                }
            }
        }
        return listObjectMonth;
    }

    /**
     * Returns the objects whose zamershik name, montagnik name or address contains the query,
     * ignoring case. Null fields count as "". Since "" contains "", an empty query returns every
     * object of the given list.
     */
    private List<TodoObgect> filter(ArrayList<TodoObgect> listObjectMonth, String newText) {
        String query = newText.toLowerCase();
        List<TodoObgect> filteredModelList = new ArrayList<>();
        for (TodoObgect modelObgect : listObjectMonth) {
            String textZamer = "";
            String textMontag = "";
            String textAdres = "";
            if (modelObgect.getNameZamershik() != null) {
                textZamer = modelObgect.getNameZamershik().toLowerCase();
            }
            if (modelObgect.getNameMontagnik() != null) {
                textMontag = modelObgect.getNameMontagnik().toLowerCase();
            }
            if (modelObgect.getAdres() != null) {
                textAdres = modelObgect.getAdres().toLowerCase();
            }
            // The else-if chain adds each object at most once even when several fields match.
            if (textZamer.contains(query)) {
                filteredModelList.add(modelObgect);
            } else if (textMontag.contains(query)) {
                filteredModelList.add(modelObgect);
            } else if (textAdres.contains(query)) {
                filteredModelList.add(modelObgect);
            }
        }
        return filteredModelList;
    }

    /**
     * The list is cleared when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        listObgect.clear();
    }

    /**
     * Called once at the end of each key's chain. Only the call that brings the counter to exactly
     * zero hides the bar, sorts listObgect and refreshes the grid.
     */
    private void lookupDone(ProgressBar progressBar) {
        pendingLookups--;
        if (pendingLookups == 0) {
            progressBar.setVisibility(View.GONE);
            sortByDate();
            adapterObgect.notifyDataSetChanged();
        }
    }

    /**
     * Orders listObgect in place by the text form of getData, compared character by character.
     * Because the adapter holds this same list, the next notify shows the new order.
     */
    private void sortByDate() {
        Collections.sort(listObgect, (obj1, obj2) -> {
            String dataObj1 = String.valueOf(obj1.getData());
            String dataObj2 = String.valueOf(obj2.getData());
            return dataObj1.compareTo(dataObj2);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_month, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Hands the full month list, the list for the last chosen card, tip and the currency
            // suffix to the XLS export. With no card chosen yet, tip is "" and the filtered list
            // is empty.
            case R.id.action_xls:
                OtpravkaXLS.object(MonthActivity.this, month, todoCompany,
                        listObgect, filterTip(listObgect,tip), tip,valuta);
                break;
            // The fragment gets the six category lists as they stand when the item is tapped, so
            // opening it before loading finishes shows partial lists. The field is kept so the
            // close button can remove this instance.
            case R.id.action_obgect:
                fragmentObgect = FragmentObgect.newInstance(listZamer, listDogovor,
                        listDumaut, listOtmena, listOtkaz, listHistory,month);
                // Uses the framework FragmentManager from android.app, and the fragment replaces
                // whatever is in the cont2 container.
                FragmentManager fTrans = getFragmentManager();
                fTrans.beginTransaction().
                        replace(R.id.cont2, fragmentObgect).commit();

                break;
            // These two actions only show a toast with their report title.
            case R.id.action_nom:
                Toast.makeText(MonthActivity.this, "ОТЧЕТ ПО НОМЕНКЛАТУРЕ ЗА МЕСЯЦ", Toast.LENGTH_SHORT).show();

                break;
            case R.id.action_polotna:
                Toast.makeText(MonthActivity.this, "ОТЧЕТ ПО ПОЛОТНАМ ЗА МЕСЯЦ", Toast.LENGTH_SHORT).show();

                break;
            // Up navigation returns RESULT_OK to the caller and closes this screen.
            case android.R.id.home:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClickRecycler(View view, final int position) {
        // The position refers to the adapter's current list, which may be a card or search subset
        // rather than listObgect.
        final TodoObgect todoObgect = adapterObgect.getItem(position);
        final TodoObgect finalTodoObgect = todoObgect;
        // Cleared so an intent from an earlier tap is never started by this one.
        intent = null;

        // Finds which branch holds the object and opens the matching screen
        FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId()).child("zamer").
                child(todoObgect.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                TodoObgect todoObgect = dataSnapshot.getValue(TodoObgect.class);
                // Found in zamer: MeasurimentActivity2 opens with tip "zamer" and status 1.
                if (todoObgect != null) {
                    intent = new Intent(MonthActivity.this, MeasurimentActivity2.class);
                    zamTip = "zamer";
                    status = 1;
                    System.out.println("zamer");
                    if (intent != null) {
                        intent.putExtra("id", finalTodoObgect.getId());
                        intent.putExtra("todo", finalTodoObgect);
                        intent.putExtra("tip", zamTip);
                        intent.putExtra("status", status);
                        intent.putExtra("idComp", todoCompany.getId());
                        startActivity(intent);
                    }
                } else {
                    System.out.println("zamer-------");
                    FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId()).child("dumaut").
                            child(finalTodoObgect.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            TodoObgect todoObgect = dataSnapshot.getValue(TodoObgect.class);
                            // Found in dumaut: MeasurimentActivity2 with tip "dumaut" and status
                            // 3.
                            if (todoObgect != null) {
                                intent = new Intent(MonthActivity.this, MeasurimentActivity2.class);
                                zamTip = "dumaut";
                                status = 3;
                                System.out.println("dumaut");
                                if (intent != null) {
                                    intent.putExtra("id", finalTodoObgect.getId());
                                    intent.putExtra("todo", finalTodoObgect);
                                    intent.putExtra("tip", zamTip);
                                    intent.putExtra("status", status);
                                    intent.putExtra("idComp", todoCompany.getId());
                                    startActivity(intent);
                                }
                            } else {
                                System.out.println("dumaut-------");
                                FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId()).child("otmena").
                                        child(finalTodoObgect.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        TodoObgect todoObgect = dataSnapshot.getValue(TodoObgect.class);
                                        // Found in otmena: MeasurimentActivity2 with tip "otmena"
                                        // and status 4.
                                        if (todoObgect != null) {
                                            intent = new Intent(MonthActivity.this, MeasurimentActivity2.class);
                                            zamTip = "otmena";
                                            status = 4;
                                            System.out.println("otmena");
                                            if (intent != null) {
                                                intent.putExtra("id", finalTodoObgect.getId());
                                                intent.putExtra("todo", finalTodoObgect);
                                                intent.putExtra("tip", zamTip);
                                                intent.putExtra("status", status);
                                                intent.putExtra("idComp", todoCompany.getId());
                                                startActivity(intent);
                                            }
                                        } else {
                                            System.out.println("otmena-------");
                                            FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId()).child("dogovora").
                                                    child(finalTodoObgect.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                    TodoObgect todoObgect = dataSnapshot.getValue(TodoObgect.class);
                                                    // Found in dogovora: ContractActivity with tip
                                                    // "dogovora" and status 2.
                                                    if (todoObgect != null) {
                                                        intent = new Intent(MonthActivity.this, ContractActivity.class);
                                                        zamTip = "dogovora";
                                                        status = 2;
                                                        System.out.println("dogovora");
                                                        if (intent != null) {
                                                            intent.putExtra("id", finalTodoObgect.getId());
                                                            intent.putExtra("todo", finalTodoObgect);
                                                            intent.putExtra("tip", zamTip);
                                                            intent.putExtra("status", status);
                                                            intent.putExtra("idComp", todoCompany.getId());
                                                            startActivity(intent);
                                                        }
                                                    } else {
                                                        System.out.println("dogovora---------");
                                                        FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId()).child("history").
                                                                child(finalTodoObgect.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                                TodoObgect todoObgect = dataSnapshot.getValue(TodoObgect.class);
                                                                // Found in history: HistoriObgect with tip "history"
                                                                // and status 5.
                                                                if (todoObgect != null) {
                                                                    intent = new Intent(MonthActivity.this, HistoriObgect.class);
                                                                    zamTip = "history";
                                                                    status = 5;
                                                                    System.out.println("history");
                                                                    if (intent != null) {
                                                                        intent.putExtra("id", finalTodoObgect.getId());
                                                                        intent.putExtra("todo", finalTodoObgect);
                                                                        intent.putExtra("tip", zamTip);
                                                                        intent.putExtra("status", status);
                                                                        intent.putExtra("idComp", todoCompany.getId());
                                                                        startActivity(intent);
                                                                    }
                                                                } else {
                                                                    // Reached only when all five branches answered with
                                                                    // no data for this id.
                                                                    Toast.makeText(MonthActivity.this, "Объект не найден!", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }

                                                            // Cancelled reads in this chain do nothing, so the
                                                            // tap then opens no screen and shows no message.
                                                            @Override
                                                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });


    }

    @Override
    public void onItemClickRecyclerOk(View view, int position) {

    }

    @Override
    public void onFragmentInteraction(Button button) {

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check and the reset after removal make a second tap on the same button
                // do nothing.
                if (fragmentObgect != null) {
                    FragmentManager fTrans = getFragmentManager();
                    fTrans.beginTransaction().remove(fragmentObgect).commit();
                    fragmentObgect = null;
                }
            }
        });
    }
}
