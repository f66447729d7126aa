/*
 * Shows a company's finished objects from the Firebase "history" node in a two-column grid, with
 * totals, a chart and an analytics panel limited by dates. onCreate reads preferences and wires
 * the views. It attaches a live listener whose onDataChange rebuilds listObgect, the running
 * totals and the grid on every change, and it loads the company's users once for the export
 * picker. listObgect is the shared source that filter, graphik and obnovlenieDannie read.
 * obnovlenieDannie narrows it by the DATAOT/DATADO bounds into a local list, which then feeds the
 * grid, the chart, the analytics labels and the spreadsheet export. onDestroy detaches the live
 * listener.
 */
package ru.ralvaren.ceilings1c;

import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.adapter.AdapterUser;
import ru.ralvaren.ceilings1c.adapter.AdapterZamerStringHistori;
import ru.ralvaren.ceilings1c.dialog.OtpravkaXLS;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.draw.DrawGraphik;
import ru.ralvaren.ceilings1c.todo.Grafik;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoOplata;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * The chart has four modes, picked by tip: "1" amount per date label, "2" area per date label, "3"
 * pay per installer name, "4" amount per measurer name.
 */
public class HistoryActivity extends AppCompatActivity {


    private Toolbar toolbar;
    private DrawGraphik drawGraphik;

    /**
     * Every object accepted by the latest history snapshot. It is cleared and refilled on each
     * onDataChange, and search, charting and the analytics panel all read from it.
     */
    List<TodoObgect> listObgect = new ArrayList<>();
    AdapterZamerStringHistori adapterZameriStringO;
    private ArcProgress arcProgress;
    private TextView vigruzka;

    DatabaseReference mZam;
    ValueEventListener vZam;
    LinearLayout layoutAnalitica;
    /**
     * When true, the ad banner is hidden; when false, an ad is requested.
     */
    boolean run;
    SharedPreferences settings;
    TextView four, two, one, three, five, six, seven, eight, nine, partner;
    DecimalFormat df;
    String edenica;
    /**
     * Bounds chosen in the date pickers, as epoch milliseconds; 0 means the bound is not set,
     * which obnovlenieDannie treats as open on that side.
     */
    long DATADO, DATAOT;
    GridView listViewGrid;
    String id, idComp;
    /**
     * True when status is neither the technologist nor the installer string; such users see every
     * object and the money-flow totals, others see only their own objects.
     */
    boolean monTeh;
    String status;
    /**
     * Current chart mode, cycled 1 → 2 → 3 → 4 → 1 by the reph button.
     */
    private String tip = "1";
    ImageView openClosed;
    private String okruglyt;
    private double avansreal;
    private double rashodreal;

    /**
     * Sum over the shown objects of summa minus salle, rebuilt from zero on every snapshot.
     */
    double totalSumma;
    AlertDialog dialog;
    private TodoCompany todoCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are read before super.onCreate so that the theme and the orientation apply
        // before the layout is inflated.
        settings = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        run = settings.getBoolean("Run", true);
        okruglyt = settings.getString("Okruglenie", null);
        minimum = settings.getInt("Minimum", 0);
        minimumZp = settings.getInt("MinimumZp", 0);
        int themEdit = settings.getInt("MyThem", R.style.AppThemeOne);
        // setTheme has to run before setContentView, or the views are built with the default
        // theme.
        setTheme(themEdit);
        boolean oriE = settings.getBoolean("Orientaciy", false);

        if (oriE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Own user id, used to keep only this user's objects when monTeh is false and passed on to
        // every grid adapter.
        id = getIntent().getStringExtra("idUser");
        SharedPreferences sheredO = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        // Falls back to the literal "null" when no company id is stored, so the database paths
        // below are still built.
        idComp = sheredO.getString("IdCompany", "null");
        status = getIntent().getStringExtra("status");
        todoCompany = getIntent().getParcelableExtra("todo");
        mAdView = findViewById(R.id.adView);
        drawGraphik = findViewById(R.id.draw);
        AdRequest adRequest = new AdRequest.Builder().build();
        arcProgress = findViewById(R.id.arc_progress);
        vigruzka = findViewById(R.id.vigruzka);

        // Ads load only when the "Run" preference is false; otherwise the banner is removed from
        // the layout.
        if (!run) {
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // Pattern with two decimals, groups of three, a comma as decimal mark and a space as group
        // mark, so 1234567.5 is shown as "1 234 567,50".
        df = new DecimalFormat("0.00");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator(',');
        decimalFormatSymbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(decimalFormatSymbols);
        TextView empty = findViewById(R.id.empty);
        TextView text_kol = findViewById(R.id.text);
        one = findViewById(R.id.one);
        two = findViewById(R.id.two);
        three = findViewById(R.id.three);
        four = findViewById(R.id.four);
        five = findViewById(R.id.five);
        six = findViewById(R.id.six);
        seven = findViewById(R.id.sevent);
        eight = findViewById(R.id.eight);
        nine = findViewById(R.id.nine);
        partner = findViewById(R.id.partner);
        ImageView reph = findViewById(R.id.reph);
        TextView text_summa = findViewById(R.id.text2);
        TextInputLayout otd = findViewById(R.id.otd);
        TextInputLayout dod = findViewById(R.id.dod);
        EditText otD = otd.getEditText();
        EditText doD = dod.getEditText();
        openClosed = findViewById(R.id.image);
        layoutAnalitica = findViewById(R.id.layout);
        ProgressBar pb = findViewById(R.id.progressBar);
        SharedPreferences sheredO1 = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        // Unit suffix appended to every money amount on screen.
        edenica = sheredO1.getString("Edenica", " ₽");


        // The first adapter wraps listObgect itself; later refreshes replace it with adapters over
        // new or filtered lists.
        adapterZameriStringO = new AdapterZamerStringHistori(listObgect, this, id);
        listViewGrid = findViewById(R.id.listMeasurementsGrid);
        listViewGrid.setAdapter(adapterZameriStringO);
        listViewGrid.setEmptyView(empty);
        listViewGrid.setNumColumns(2);
        listViewGrid.setColumnWidth(10);

        // Objects.equals tolerates a null status, in which case monTeh becomes true.
        if (!Objects.equals(status, getResources().getString(R.string.tehnolog)) && !Objects.equals(status, getResources().getString(R.string.montagnik))) {
            monTeh = true;
        }

        // Users restricted to their own objects do not see the profit, payment and material lines.
        if (!monTeh) {
            three.setVisibility(View.GONE);
            six.setVisibility(View.GONE);
            five.setVisibility(View.GONE);
        }


        // Live reference to the history node; kept in a field so onDestroy can detach vZam from
        // it.
        mZam = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("history");
        DatabaseReference mCompanyShik = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);


        final List<TodoObgect> listManyReal = new ArrayList<>();


        // Fires once with the current data and again on every change under history, always with
        // the full node.
        vZam = mZam.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The progress bar stays visible while totals are rebuilt and is hidden at the end
                // of this callback.
                pb.setVisibility(View.VISIBLE);
                listManyReal.clear();
                // Each update delivers the whole history again
                listObgect.clear();
                // Totals start from zero each time because the whole list is recounted from the
                // snapshot.
                totalSumma = 0;
                avansreal = 0;
                rashodreal = 0;


                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    TodoObgect todoObgect = snapshot.getValue(TodoObgect.class);


                    // In the full view every object is kept, and its payments are split by type:
                    // entries of type "oplata" add to income (avansreal), all other types add to
                    // expense (rashodreal).
                    if (monTeh) {
                        if (todoObgect.getListOplata() != null) for (TodoOplata todoOplata : todoObgect.getListOplata()) {
                            if (!Objects.equals(todoOplata.getTip(), "oplata")) {
                                rashodreal = rashodreal + todoOplata.getSumma();
                            } else {
                                avansreal = avansreal + todoOplata.getSumma();
                            }
                        }
                        listObgect.add(todoObgect);
                        totalSumma = totalSumma + (todoObgect.getSumma() - todoObgect.getSalle());
                    } else {
                        // In the restricted view an object is kept only if its measurer id equals
                        // this user's id, and no payment totals are gathered.
                        if (Objects.equals(todoObgect.getIdZamershik(), id)) {
                            listObgect.add(todoObgect);
                            totalSumma = totalSumma + (todoObgect.getSumma() - todoObgect.getSalle());
                        }
                    }

                    // The count label and the adapter are refreshed for each child, so the grid
                    // fills while the loop runs; the sort below then sets the final order.
                    text_kol.setText(getString(R.string.vipolnenno_obektov) + " " + listObgect.size());

                    if (listObgect.size() != 0) {
                        adapterZameriStringO = new AdapterZamerStringHistori(listObgect, HistoryActivity.this, id);
                        listViewGrid.setAdapter(adapterZameriStringO);
                    }
                }


                try {
                    // Orders by the decimal text of the first non-zero date among dataHistory,
                    // dataDogovor and data, compared as strings in descending order.
                    Collections.sort(listObgect, new Comparator<TodoObgect>() {
                        @Override
                        public int compare(TodoObgect o1, TodoObgect o2) {
                            String name1 = String.valueOf(o1.getDataHistory());
                            String name2 = String.valueOf(o2.getDataHistory());
                            if (o1.getDataHistory() == 0) {
                                name1 = String.valueOf(o1.getDataDogovor());
                                if (o1.getDataDogovor() == 0) {
                                    name1 = String.valueOf(o1.getData());
                                }
                            }
                            if (o2.getDataHistory() == 0) {
                                name2 = String.valueOf(o2.getDataDogovor());
                                if (o2.getDataDogovor() == 0) {
                                    name2 = String.valueOf(o2.getData());
                                }
                            }
                            // The arguments are swapped so the larger string comes first.
                            return name2.compareTo(name1);
                        }
                    });

                    // Buckets for the chart, one per label from Utils.getDateCalendarGr of the
                    // contract date; each holds the summed amount and, in itDan, the number of
                    // objects.
                    List<Grafik> colGroup = new ArrayList<>();

                    if (drawGraphik != null) {

                        for (TodoObgect todoObgect : listObgect) {
                            boolean result = false;
                            for (Grafik gr : colGroup) {
                                // If an object's label matches an existing bucket, its summa minus
                                // salle and one more object are added there; otherwise a new
                                // bucket starts with that amount and a count of 1.
                                if (Utils.getDateCalendarGr(todoObgect.getDataDogovor()).equals(gr.getName())) {
                                    result = true;
                                    gr.setIt(gr.getIt() + (todoObgect.getSumma() - todoObgect.getSalle()));
                                    gr.setItDan(gr.getItDan() + 1);
                                }
                            }
                            if (!result) {
                                String name = Utils.getDateCalendarGr(todoObgect.getDataDogovor());
                                double col = todoObgect.getSumma() - todoObgect.getSalle();
                                colGroup.add(new Grafik(name, col, 1));
                            }
                        }
                        if (colGroup.size() > 0) {
                            // The chart is drawn only if there is at least one bucket.
                            drawGraphik.dannie(colGroup, edenica + "/" + getString(R.string.months), edenica);
                        }
                    }


                    // A new adapter over the sorted list puts the sorted order on screen.
                    if (listObgect.size() != 0) {
                        adapterZameriStringO = new AdapterZamerStringHistori(listObgect, HistoryActivity.this, id);
                        listViewGrid.setAdapter(adapterZameriStringO);
                    }


                } catch (Exception e) {
                }

                text_kol.setText(getString(R.string.vipolnenno_obektov) + " " + listObgect.size());
                // Profit is income minus expense; for example, a payment of 1000 of type "oplata"
                // and one of 300 of another type give income 1000, expense 300 and profit 700.
                text_summa.setText(getString(R.string.na_summu) + " " + df.format(totalSumma) + edenica + "\nПРИХОД ДЕНЕГ: " + df.format(avansreal) + edenica + "\nРАСХОД ДЕНЕГ: " + df.format(rashodreal) + edenica + "\nПРИБЫЛЬ: " + df.format(avansreal - rashodreal) + edenica);

                pb.setVisibility(View.GONE);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        // The reph button may be absent in some layouts, hence the null check.
        if (reph != null) {
            reph.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps the chart mode forward and wraps from 4 back to 1, then redraws from
                    // the full list instead of the date-bounded one.
                    switch (tip) {
                        case "1":
                            tip = "2";
                            break;
                        case "2":
                            tip = "3";
                            break;
                        case "3":
                            tip = "4";
                            break;
                        case "4":
                            tip = "1";
                            break;

                    }

                    graphik(listObgect);

                }

            });
        }


        SearchView searchView = findViewById(R.id.searsh);
        searchView.setQueryHint(getString(R.string.searsh));
        // Настраиваем строку поиска
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);


        // Search filters through whichever adapter is current, but filter itself always scans the
        // full listObgect.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Submitting an empty query leaves the grid as it is, while typing re-filters on
                // every change.
                if (newText.length() > 0) {
                    List<TodoObgect> filteredModelList = filter(newText);
                    System.out.println("filteredModelList--" + filteredModelList.size());
                    adapterZameriStringO.setFilter(filteredModelList);
                } else {
                    System.out.println("filteredModelList--delete");
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query matches every object, since any address text contains the empty
                // string.
                List<TodoObgect> filteredModelList = filter(newText);
                System.out.println("filteredModelList--" + filteredModelList.size());
                adapterZameriStringO.setFilter(filteredModelList);
                return true;
            }
        });


        listViewGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The object is taken from the current adapter, so positions follow whatever list
                // the grid is showing.
                TodoObgect todoObgect = (TodoObgect) adapterZameriStringO.getItem(position);


                // Opens the detail screen with the object, its id, the "history" mode and the
                // company passed in.
                Intent i = new Intent(HistoryActivity.this, HistoriObgect.class);
                i.putExtra("id", todoObgect.getId());
                i.putExtra("todo", todoObgect);
                i.putExtra("tip", "history");
                i.putExtra("todoC", todoCompany);
                startActivity(i);
            }

        });


        listViewGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


                TodoObgect todoMeasurement = (TodoObgect) adapterZameriStringO.getItem(position);


                AlertDialog.Builder alert = new AlertDialog.Builder(HistoryActivity.this);
                // The actions below write under the company node: ceilings, history and dogovora.
                DatabaseReference mRef = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);

                // The title uses the address, or an empty name when the object has none.
                String name = "";
                if (todoMeasurement.getAdres() != null) {
                    name = todoMeasurement.getAdres();
                }


                alert.setTitle(getResources().getString(R.string.delete) + " " + name + "?");
                alert.setIcon(getDrawable(R.drawable.ic_delete_black_24dp));
                alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the object from both the ceilings and the history nodes by the
                        // same id.
                        mRef.child("ceilings").child(todoMeasurement.getId()).removeValue();
                        mRef.child("history").child(todoMeasurement.getId()).removeValue();


                        // Also removes it from the local list at once; the live listener then
                        // redelivers history without it.
                        listObgect.remove(todoMeasurement);
                        adapterZameriStringO.notifyDataSetChanged();


                    }
                });
                alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(HistoryActivity.this, getResources().getString(R.string.cancel), Toast.LENGTH_SHORT).show();

                        alert.create();
                    }
                });


                alert.setNeutralButton(getResources().getString(R.string.v_dogovora), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Moves the object back to contracts: it is written under dogovora first
                        // and then removed from history, and the screen closes.
                        mRef.child("dogovora").child(todoMeasurement.getId()).setValue(todoMeasurement);
                        mRef.child("history").child(todoMeasurement.getId()).removeValue();

                        finish();

                        alert.create();
                    }
                });

                alert.create();
                alert.show();

                // Returning true consumes the long press, so no ordinary click follows.
                return true;
            }

        });


        // Toggles between the analytics panel and the search field; the figures are recomputed on
        // both paths, so the grid always shows the date-bounded list after a toggle.
        openClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutAnalitica.getVisibility() == View.VISIBLE) {
                    layoutAnalitica.setVisibility(View.GONE);
                    searchView.setVisibility(View.VISIBLE);
                    obnovlenieDannie();
                    openClosed.setImageDrawable(getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                } else {

                    obnovlenieDannie();
                    layoutAnalitica.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);


                    openClosed.setImageDrawable(getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                }

            }
        });


        // One calendar is shared by both date pickers; only the date fields are changed, so each
        // bound keeps the time of day at which the activity was created.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));


        otD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Получаем текущую дату
                final Calendar instance = Calendar.getInstance();
                // The picker always opens on today's date, not on the bound picked earlier.
                mYear = instance.get(Calendar.YEAR);
                mMonth = instance.get(Calendar.MONTH);
                mDay = instance.get(Calendar.DAY_OF_MONTH);
                mHour = instance.get(Calendar.HOUR_OF_DAY);
                mMinute = instance.get(Calendar.MINUTE);

                DatePickerDialog datePickerDialog = new DatePickerDialog(HistoryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The lower bound is stored in milliseconds and the panel is recalculated
                        // at once.
                        DATAOT = c.getTimeInMillis();
                        otD.setText(Utils.getDate(c.getTimeInMillis()));
                        obnovlenieDannie();
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });


        doD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Получаем текущую дату
                final Calendar instance = Calendar.getInstance();
                mYear = instance.get(Calendar.YEAR);
                mMonth = instance.get(Calendar.MONTH);
                mDay = instance.get(Calendar.DAY_OF_MONTH);
                mHour = instance.get(Calendar.HOUR_OF_DAY);
                mMinute = instance.get(Calendar.MINUTE);

                DatePickerDialog datePickerDialog = new DatePickerDialog(HistoryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        // The upper bound is stored the same way, through the same shared
                        // calendar.
                        DATADO = c.getTimeInMillis();
                        doD.setText(Utils.getDate(c.getTimeInMillis()));
                        obnovlenieDannie();
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        // Users are loaded a single time; this list feeds the employee picker for the export.
        DatabaseReference mUser = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("user");

        mUser.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each user is read through a GenericTypeIndicator and appended in snapshot order.
                listUser.clear();
                GenericTypeIndicator<TodoUser> t = new GenericTypeIndicator<TodoUser>() {
                };
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    listUser.add(snapshot.getValue(t));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }


    /**
     * Case-insensitive match on address, then on contract number; an object is added at most once.
     */
    private List<TodoObgect> filter(String query) {

        query = query.toLowerCase();
        final List<TodoObgect> filteredModelList = new ArrayList<>();
        for (TodoObgect item : listObgect) {
            String text = "";
            // A missing address is treated as empty text, which matches only the empty query.
            if (item.getAdres() != null) text = item.getAdres().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(item);
            }
            // The contract number is checked only when the address is not empty and did not match,
            // so objects without an address are never found by contract number.
            if (!text.contains(query) && !text.equals("")) {
                String text1 = "";
                if (item.getDogovor() != null) text1 = item.getDogovor().toLowerCase();
                if (text1.contains(query)) {
                    filteredModelList.add(item);
                }


            }
        }
        return filteredModelList;

    }

    /**
     * Company users from the one-time load; empty until that load completes.
     */
    List<TodoUser> listUser = new ArrayList<>();


    int colO;
    /**
     * Analytics totals, reset to zero at the start of each obnovlenieDannie run and shown in the
     * panel labels.
     */
    double sum, prib, seb, part, totalArea, totalPerimeter, material, oplata, montagnikPay;

    AdView mAdView;


    /**
     * Recomputes the analytics panel from listObgect for the current DATAOT/DATADO bounds. The
     * four branches below cover every combination of the two bounds being set or zero, so each
     * object is tested by exactly one of them. Objects that pass add their figures to the totals
     * and go into listO, which then becomes the grid's list, the chart data and the export data.
     */
    private void obnovlenieDannie() {
        colO = 0;
        sum = 0;
        prib = 0;
        seb = 0;
        part = 0;
        totalArea = 0;
        totalPerimeter = 0;
        material = 0;
        oplata = 0;
        montagnikPay = 0;


        List<TodoObgect> listO = new ArrayList<>();
        for (TodoObgect todo : listObgect) {
            // Both bounds set: an object counts if its installation date is non-zero and strictly
            // between them. For DATAOT=100 and DATADO=200, an installation date of 150 counts,
            // while 100 or 200 does not.
            if (DATAOT != 0 && DATADO != 0) {
                if (todo.getDataMontag() != 0 && todo.getDataMontag() > DATAOT && todo.getDataMontag() < DATADO) {
                    sum = sum + (todo.getSumma() - todo.getSalle());
                    prib = prib + todo.getPribil();
                    seb = seb + todo.getSummaSebes();
                    part = part + todo.getItPartner();
                    material = material + todo.getSummaMateriaal();
                    montagnikPay = montagnikPay + todo.getSummaZp();
                    totalArea = totalArea + todo.getS();
                    totalPerimeter = totalPerimeter + todo.getP();


                    listO.add(todo);

                    if (todo.getListOplata() != null) {
                        for (TodoOplata oplata : todo.getListOplata()) {
                            if (Objects.equals(oplata.getTip(), "oplata")) {
                                this.oplata = this.oplata + oplata.getSumma();
                            }
                        }
                    }

                    System.out.println("data " + todo.getAdres());
                    colO = colO + 1;
                } else {

                    // Diagnostic output of the first entry in listData; an exception from a null
                    // or empty list is caught and printed instead.
                    try {
                        System.out.println(todo.getAdres() + "    " + Utils.getDateData(todo.getListData().get(0).getData()));

                    } catch (Exception e) {
                        System.out.println(todo.getAdres() + "    " + e.toString());
                    }

                    // Fallback when the installation date is zero or out of range: the date of the
                    // first listData entry is tested against the same strict bounds.
                    if (todo.getListData() != null && todo.getListData().size() != 0 && todo.getListData().get(0).getData() > DATAOT && todo.getListData().get(0).getData() < DATADO) {
                        sum = sum + (todo.getSumma() - todo.getSalle());
                        prib = prib + todo.getPribil();
                        seb = seb + todo.getSummaSebes();
                        part = part + todo.getItPartner();
                        material = material + todo.getSummaMateriaal();
                        montagnikPay = montagnikPay + todo.getSummaZp();
                        totalArea = totalArea + todo.getS();
                        totalPerimeter = totalPerimeter + todo.getP();

                        listO.add(todo);
                        if (todo.getListOplata() != null) {
                            for (TodoOplata oplata : todo.getListOplata()) {
                                if (Objects.equals(oplata.getTip(), "oplata")) {
                                    this.oplata = this.oplata + oplata.getSumma();
                                }
                            }
                        }
                        colO = colO + 1;
                    }
                }
            }
            // Only the lower bound set: the same two tests are used with the upper side left open.
            if (DATAOT != 0 && DATADO == 0) {
                if (todo.getDataMontag() != 0 && todo.getDataMontag() > DATAOT) {
                    sum = sum + (todo.getSumma() - todo.getSalle());
                    prib = prib + todo.getPribil();
                    seb = seb + todo.getSummaSebes();
                    part = part + todo.getItPartner();
                    material = material + todo.getSummaMateriaal();
                    montagnikPay = montagnikPay + todo.getSummaZp();
                    totalArea = totalArea + todo.getS();
                    totalPerimeter = totalPerimeter + todo.getP();
                    listO.add(todo);
                    if (todo.getListOplata() != null) {
                        for (TodoOplata oplata : todo.getListOplata()) {
                            if (Objects.equals(oplata.getTip(), "oplata")) {
                                this.oplata = this.oplata + oplata.getSumma();
                            }
                        }
                    }
                    colO = colO + 1;
                } else {

                    System.out.println(todo.getAdres());
                    if (todo.getListData() != null && todo.getListData().size() != 0 && todo.getListData().get(0).getData() > DATAOT) {
                        sum = sum + (todo.getSumma() - todo.getSalle());
                        prib = prib + todo.getPribil();
                        seb = seb + todo.getSummaSebes();
                        part = part + todo.getItPartner();
                        material = material + todo.getSummaMateriaal();
                        montagnikPay = montagnikPay + todo.getSummaZp();
                        totalArea = totalArea + todo.getS();
                        totalPerimeter = totalPerimeter + todo.getP();
                        listO.add(todo);
                        if (todo.getListOplata() != null) {
                            for (TodoOplata oplata : todo.getListOplata()) {
                                if (Objects.equals(oplata.getTip(), "oplata")) {
                                    this.oplata = this.oplata + oplata.getSumma();
                                }
                            }
                        }
                        colO = colO + 1;
                    }
                }
            }
            // Only the upper bound set: the same tests with no lower limit.
            if (DATAOT == 0 && DATADO != 0) {
                if (todo.getDataMontag() != 0 && todo.getDataMontag() < DATADO) {
                    sum = sum + (todo.getSumma() - todo.getSalle());
                    prib = prib + todo.getPribil();
                    seb = seb + todo.getSummaSebes();
                    part = part + todo.getItPartner();
                    material = material + todo.getSummaMateriaal();
                    montagnikPay = montagnikPay + todo.getSummaZp();
                    totalArea = totalArea + todo.getS();
                    totalPerimeter = totalPerimeter + todo.getP();
                    listO.add(todo);
                    if (todo.getListOplata() != null) {
                        for (TodoOplata oplata : todo.getListOplata()) {
                            if (Objects.equals(oplata.getTip(), "oplata")) {
                                this.oplata = this.oplata + oplata.getSumma();
                            }
                        }
                    }
                    colO = colO + 1;
                } else {

                    System.out.println(todo.getAdres());
                    if (todo.getListData() != null && todo.getListData().size() != 0 && todo.getListData().get(0).getData() < DATADO) {
                        sum = sum + (todo.getSumma() - todo.getSalle());
                        prib = prib + todo.getPribil();
                        seb = seb + todo.getSummaSebes();
                        part = part + todo.getItPartner();
                        material = material + todo.getSummaMateriaal();
                        montagnikPay = montagnikPay + todo.getSummaZp();
                        totalArea = totalArea + todo.getS();
                        totalPerimeter = totalPerimeter + todo.getP();
                        listO.add(todo);
                        if (todo.getListOplata() != null) {
                            for (TodoOplata oplata : todo.getListOplata()) {
                                if (Objects.equals(oplata.getTip(), "oplata")) {
                                    this.oplata = this.oplata + oplata.getSumma();
                                }
                            }
                        }
                        colO = colO + 1;
                    }
                }
            }
            // No bounds: every object is counted.
            if (DATAOT == 0 && DATADO == 0) {
                sum = sum + (todo.getSumma() - todo.getSalle());
                prib = prib + todo.getPribil();
                seb = seb + todo.getSummaSebes();
                part = part + todo.getItPartner();
                material = material + todo.getSummaMateriaal();
                montagnikPay = montagnikPay + todo.getSummaZp();
                totalArea = totalArea + todo.getS();
                totalPerimeter = totalPerimeter + todo.getP();
                listO.add(todo);
                if (todo.getListOplata() != null) {
                    for (TodoOplata oplata : todo.getListOplata()) {
                        if (Objects.equals(oplata.getTip(), "oplata")) {
                            this.oplata = this.oplata + oplata.getSumma();
                        }
                    }
                }
                colO = colO + 1;
            }


        }
        // The grid is switched to the date-bounded list, so search and item clicks then work on
        // it.
        adapterZameriStringO = new AdapterZamerStringHistori(listO, this, id);
        listViewGrid.setAdapter(adapterZameriStringO);

        // Builds date buckets for the chosen range; the chart itself is drawn by graphik with the
        // current mode.
        if (drawGraphik != null) {

            List<Grafik> colGroup = new ArrayList<>();

            for (TodoObgect todoObgect : listO) {
                boolean result = false;
                for (Grafik gr : colGroup) {

                    if (Math.abs(DATAOT - DATADO) < 31) {
                        if (Utils.getDateCalendarGr(todoObgect.getDataDogovor()).equals(gr.getName())) {
                            result = true;
                            gr.setIt(gr.getIt() + (todoObgect.getSumma() - todoObgect.getSalle()));
                        } else if (Utils.getDateDD(todoObgect.getDataDogovor()).equals(gr.getName())) {
                            result = true;
                            gr.setIt(gr.getIt() + (todoObgect.getSumma() - todoObgect.getSalle()));
                        }

                    }
                }
                if (!result) {
                    if (Math.abs(DATAOT - DATADO) < 31) {
                        colGroup.add(new Grafik(Utils.getDateCalendarGr(todoObgect.getDataDogovor()), (todoObgect.getSumma() - todoObgect.getSalle())));
                    } else {
                        colGroup.add(new Grafik(Utils.getDateDD(todoObgect.getDataDogovor()), (todoObgect.getSumma() - todoObgect.getSalle())));
                    }
                }
            }

            graphik(listO);
        }

        //Утсановка новых резальтатов
        one.setText(getString(R.string.vipolnenno_obektov) + " " + colO);
        two.setText(getString(R.string.na_summu) + " " + df.format(sum) + edenica);
        // The profit line is shown as sum minus cost price (seb); the accumulated prib is not used
        // here.
        three.setText(getString(R.string.pribil) + " " + df.format(sum - seb) + edenica);
        seven.setText(getString(R.string.total_area) + " " + df.format(totalArea) + " m²" + " " + getString(R.string.total_perimeter) + " " + df.format(totalPerimeter) + " m");
        six.setText(getString(R.string.oplata) + ": " + df.format(oplata) + edenica);
        five.setText(getString(R.string.materialll) + " " + df.format(material) + edenica);
        // The partner line appears only when partner amounts add up to something other than zero.
        if (part != 0) {
            partner.setVisibility(View.VISIBLE);
            partner.setText(getString(R.string.partner) + ": " + df.format(part) + edenica);
        } else {
            partner.setVisibility(View.GONE);
        }
        four.setText(getString(R.string.zp_montagnikov) + " " + df.format(montagnikPay) + edenica);

        if (arcProgress != null) {
            // Share of turnover left after cost price and partner amounts, as a whole percent; for
            // example, sum 1000, seb 600 and part 100 give (300 * 100 / 1000) = 30.
            int result = (int) ((sum - seb - part) * 100 / sum);
            arcProgress.setProgress(result);
        }


        // The export listener is set again on each refresh so that it captures the latest listO;
        // before the first refresh the button has no listener.
        vigruzka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HistoryActivity.this);
                builder.setItems(new String[]{getString(R.string.po_companii), getString(R.string.po_sotrudniku)}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int witch) {
                        switch (witch) {
                            case 0:

                                // Company-wide export of the current list with both bounds as a
                                // date range; null is passed for the employee name.
                                OtpravkaXLS.object(HistoryActivity.this, Utils.getDate(DATAOT) + " - " + Utils.getDate(DATADO), todoCompany, listO, edenica, null);
                                break;
                            case 1:

                                // Per-employee export asks for the user first.
                                dialogVibor(listO);

                                break;
                        }
                    }
                });
                builder.create();
                // Kept in the shared dialog field, which close dismisses.
                dialog = builder.show();
            }
        });


    }

    /**
     * Groups the given objects into chart entries for the current tip and sends them to
     * drawGraphik. In modes 1 and 2 the key is the date label of the contract date. In modes 3 and
     * 4 it is the installer or measurer name, and objects without that name are skipped. Each
     * entry holds a summed value in it and a second figure in itDan: the object count in mode 1
     * and the ceiling count otherwise.
     */
    private void graphik(List<TodoObgect> listO) {
        List<Grafik> list = new ArrayList<>();

        for (TodoObgect todo : listO) {
            boolean result = false;
            for (Grafik gr : list) {

                // The date-label match also sets result in modes 3 and 4, so an object whose date
                // label equals an existing name key starts no new entry.
                if (Utils.getDateCalendarGr(todo.getDataDogovor()).equals(gr.getName())) {
                    result = true;
                    if (tip.equals("1")) {
                        gr.setIt(gr.getIt() + (todo.getSumma() - todo.getSalle()));
                        gr.setItDan(gr.getItDan() + 1);
                    }
                    if (tip.equals("2")) {
                        gr.setIt(gr.getIt() + todo.getS());
                        gr.setItDan(gr.getItDan() + todo.getColCeiling());
                    }

                }

                if (gr.getName() != null && todo.getNameMontagnik() != null && gr.getName().equals(todo.getNameMontagnik()) && tip.equals("3")) {
                    result = true;
                    gr.setIt(gr.getIt() + todo.getSummaZp());
                    gr.setItDan(gr.getItDan() + todo.getColCeiling());
                }


                if (gr.getName() != null && todo.getNameZamershik() != null && gr.getName().equals(todo.getNameZamershik()) && tip.equals("4")) {
                    result = true;
                    gr.setIt(gr.getIt() + (todo.getSumma() - todo.getSalle()));
                    gr.setItDan(gr.getItDan() + todo.getColCeiling());
                }
            }
            if (!result) {
                if (tip.equals("1"))
                    list.add(new Grafik(Utils.getDateCalendarGr(todo.getDataDogovor()), (todo.getSumma() - todo.getSalle()), 1));
                if (tip.equals("2"))
                    list.add(new Grafik(Utils.getDateCalendarGr(todo.getDataDogovor()), todo.getS(), todo.getColCeiling()));
                if (tip.equals("3") && todo.getNameMontagnik() != null)
                    list.add(new Grafik(todo.getNameMontagnik(), todo.getSummaZp(), todo.getColCeiling()));
                if (tip.equals("4") && todo.getNameZamershik() != null)
                    list.add(new Grafik(todo.getNameZamershik(), (todo.getSumma() - todo.getSalle()), todo.getColCeiling()));

            }
        }
        // Modes 1 and 2 keep only the last six entries, in first-seen order, by removing from the
        // front; nine entries give colgraf 3, so three are removed and six remain.
        if (tip.equals("1")) {
            int colgraf = list.size() - 6;
            if (list.size() > 6) for (int i = colgraf; i > 0; i--) {
                list.remove(0);
            }

            if (list.size() > 0) {

                drawGraphik.dannie(list, getString(R.string.prihod), edenica);
            }
        }

        if (tip.equals("2")) {
            int colgraf = list.size() - 6;
            if (list.size() > 6) for (int i = colgraf; i > 0; i--) {
                list.remove(0);
            }
            // Area mode draws even when the list is empty, unlike the other modes.
            drawGraphik.dannie(list, getString(R.string.ploshad), "m2");
        }
        if (tip.equals("3")) {
            if (list.size() > 0) drawGraphik.dannie(list, getString(R.string.montagnik), edenica);
        }
        if (tip.equals("4")) {
            if (list.size() > 0) drawGraphik.dannie(list, getString(R.string.tehnolog), edenica);
        }

    }

    /**
     * Year, month, day, hour and minute of "now", captured when a date picker opens.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;

    private int minimum;

    private int minimumZp;


    /**
     * Shows the loaded users in a list dialog; tapping one exports the given objects under that
     * user's name and then dismisses the dialog.
     */
    private void dialogVibor(List<TodoObgect> list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.row_zamershik, null);
        ListView listView = v.findViewById(R.id.list);
        TextView text = v.findViewById(R.id.text);
        builder.setView(v);
        builder.setTitle(getString(R.string.vibor_zamershika));
        builder.setIcon(getDrawable(R.drawable.ic_account_circle_black_24dp));

        // The adapter is built from listUser as it is when the dialog opens.
        AdapterUser adapter = new AdapterUser(listUser, this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long idL) {
                TodoUser todoUser = (TodoUser) adapter.getItem(position);

                // The same date range text as the company export, plus the chosen user's name.
                OtpravkaXLS.object(HistoryActivity.this, Utils.getDate(DATAOT) + " - " + Utils.getDate(DATADO), todoCompany, list, edenica, todoUser.getName());
                close();
            }
        });
        builder.create();
        dialog = builder.show();
    }

    /**
     * Dismisses whichever dialog was stored last in the shared field, if any.
     */
    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the live history listener so no more snapshots reach this activity after it is
        // destroyed.
        if (vZam != null) {
            mZam.removeEventListener(vZam);
        }

        listObgect.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button reports RESULT_OK to the caller and closes the screen; every item still
        // goes on to the superclass handler.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
        }
        return super.onOptionsItemSelected(item);

    }
}
