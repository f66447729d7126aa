/*
 * Shows the money records stored under FINANS/company/<id>/oplata in Firebase Realtime Database,
 * where the id comes from the intent extra "id". It keeps three totals on screen and lets the user
 * filter by type, date range or text, and add, edit or delete records through dialogs. The value
 * listener set up in onCreate refills the shared list and the totals on every change. filterTip,
 * filter and the save and delete handlers all read that list and rewrite the three summary
 * TextViews. The field all keeps the last type filter so that reloads and edits apply it again.
 * Records are stored under their date in milliseconds, and onDestroy detaches the listener.
 */
package ru.ralvaren.ceilings1c;

import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import ru.ralvaren.ceilings1c.adapter.AdapterOplataRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoContragent;
import ru.ralvaren.ceilings1c.todo.TodoOplata;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * A tap on a row opens the edit dialog for that record, and a long press asks to confirm deleting
 * it.
 */
public class FinActivity extends AppCompatActivity implements AdapterOplataRecycler.ItemClickListener, AdapterOplataRecycler.ItemLongClickListener {
    /**
     * Children of this node are keyed by each record's date millis written as a decimal string.
     */
    private DatabaseReference mOplata;
    private TodoUser todoUser;

    private TodoCompany todoCompany;
    private TodoContragent todoContragent;

    /**
     * Kept so that onDestroy can detach the same listener object from mOplata.
     */
    private ValueEventListener vOplata;

    private Toolbar toolbar;
    private RecyclerView recyclerOplata;

    private AdapterOplataRecycler adapterOplataRecycler;
    /**
     * The full record set from the last snapshot plus local edits. The filters build their results
     * from it; with the key "all", filterTip hands this same object to the adapter.
     */
    private List<TodoOplata> list = new ArrayList<>();

    private TextView empty;
    private TextView kVipllote;
    private TextView viplosheno;
    private TextView ostatok;
    /**
     * Unit suffix appended to every formatted amount, read from preference "Edenica".
     */
    private String ed;
    /**
     * Current type key, one of "all", "rashod" or "oplata". The listener and the save and delete
     * handlers reuse it so the list keeps its filter.
     */
    private String all = "all";

    /**
     * Totals over the whole list: vip sums tip "oplata", vipok sums tip "rashod", and itog is vip
     * - vipok. The listener rebuilds them on every snapshot.
     */
    private double vip = 0.0;
    private double vipok = 0.0;
    private double itog = 0.0;
    /**
     * The same three totals, but over the latest text-search matches.
     */
    private double vipoisk = 0.0;
    private double vipokposk = 0.0;
    private double itogpoisk = 0.0;

    /**
     * Bounds of the "dat" range in milliseconds. The lower bound starts at 0 and the upper at the
     * largest long value.
     */
    long dd = 0;
    /**
     * dialogD writes dd when its tag is "1" and dd1 otherwise. The values stay until picked again,
     * so a later date filter reuses the earlier bounds.
     */
    long dd1 = Long.MAX_VALUE;

    private DecimalFormat df;

    private SharedPreferences settings;
    /**
     * Holds the label text of the selected spinner entry, which is compared with string resources
     * to choose the filter.
     */
    private String month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences("IdUser", MODE_PRIVATE);
        int them = settings.getInt("MyThem", R.style.AppThemeOne);
        ed = settings.getString("Edenica", " ₽");

        // The theme must be applied before setContentView, because the views take their theme when
        // the layout is inflated.
        setTheme(them);
        setContentView(R.layout.activity_contragent);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The layout activity_contragent is shared, so its "sotr" text and its image are hidden on
        // this screen.
        TextView textView=findViewById(R.id.sotr);
        textView.setVisibility(View.GONE);

        CircleImageView circleImageView=findViewById(R.id.image);
        Spinner spinner = (Spinner)findViewById(R.id.filtr);
        List<String> spinList = new ArrayList<String>();
        // The adapter wraps spinList by reference, so the entries added further down show up once
        // the adapter is set on the spinner.
        final ArrayAdapter<String> fiolAdapter = new ArrayAdapter<String>(FinActivity.this, android.R.layout.simple_spinner_dropdown_item, spinList);

        circleImageView.setVisibility(View.GONE);

            String id = getIntent().getStringExtra("id");

            kVipllote = findViewById(R.id.viplota);
            viplosheno = findViewById(R.id.vipOk);
            ostatok = findViewById(R.id.ostatok);

            empty = findViewById(R.id.empty);
            recyclerOplata = findViewById(R.id.recycler);

            empty.setText(getString(R.string.no_dan));
            // The adapter starts on the shared list and formats amounts with the suffix ed.
            adapterOplataRecycler = new AdapterOplataRecycler(list, this, ed);
            recyclerOplata.setLayoutManager(new LinearLayoutManager(this));
            recyclerOplata.setAdapter(adapterOplataRecycler);
            adapterOplataRecycler.setClickListener(this);
            adapterOplataRecycler.setLongClickListener(this);

            // Formats with two decimals, a '.' decimal separator and space-separated groups of
            // three, e.g. 1234567.5 becomes "1 234 567.50".
            df = new DecimalFormat("0.00");
            df.setGroupingUsed(true);
            df.setGroupingSize(3);
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(' ');
            df.setDecimalFormatSymbols(symbols);

            FloatingActionButton fab = findViewById(R.id.fab);
            // The button opens the chooser between a new "rashod" and a new "oplata" record.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogNew();
                }
            });

            // The first entry is a prompt label. It matches none of the compared labels, so
            // selecting it maps to "all", just like the R.string.all entry.
            spinList.add(getString(R.string.filtr));
            spinList.add(getString(R.string.all));
            spinList.add(getString(R.string.rashod));
            spinList.add(getString(R.string.prihod));
            spinList.add(getString(R.string.data));

            spinner.setAdapter(fiolAdapter);
            month = getString(R.string.all);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The rashod label maps to "rashod" and the prihod label to "oplata"; any
                    // other label except the data label maps to "all". The data label opens the
                    // date dialog and leaves all unchanged.
                    month = (String) parent.getItemAtPosition(position);
                    if (!month.equals(getString(R.string.data))) {
                        all = "all";
                        if (month.equals(getString(R.string.rashod))) all = "rashod";
                        if (month.equals(getString(R.string.prihod))) all = "oplata";
                        List<TodoOplata> filterOplatas = filterTip(list, all);
                        adapterOplataRecycler.setFilter(filterOplatas);
                    } else {
                        if (month.equals(getString(R.string.data))) {
                            dialogData();
                        }
                    }

                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            mOplata = FirebaseDatabase.getInstance().getReference().child("FINANS").child("company").child(id).child("oplata");
            // The listener fires once with the whole node and again after each change. Every call
            // clears the list and totals and rebuilds them from the snapshot.
            vOplata = mOplata.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    list.clear();
                    vip = 0.0;
                    vipok = 0.0;
                    itog = 0.0;

                    for (DataSnapshot snap : dataSnapshot.getChildren()) {
                        // Records with a null tip still go into the list but are counted in no
                        // total.
                        TodoOplata oplata = snap.getValue(TodoOplata.class);
                        list.add(oplata);
                        if (oplata.getTip() != null) {
                            if (oplata.getTip().equals("oplata")) {
                                vip = vip + oplata.getSumma();
                            }
                            if (oplata.getTip().equals("rashod")) {
                                vipok = vipok + oplata.getSumma();
                            }
                        }
                    }

                    // Sorts newest first by comparing the date's decimal strings, o2 before o1.
                    // For millis values with the same number of digits this matches numeric order.
                    Collections.sort(list,
                            (o1, o2) -> String.valueOf(o2.getDate()).compareTo((String.valueOf(o1.getDate()))));

                    // Example: vip 1500 and vipok 400 give itog 1100, shown as "1 100.00" followed
                    // by ed.
                    itog = vip - vipok;
                    kVipllote.setText(getString(R.string.itogok) + " " + df.format(itog) + ed);
                    viplosheno.setText(getString(R.string.rashod) + " " + df.format(vipok) + ed);
                    ostatok.setText(getString(R.string.prihod) + " " + df.format(vip) + ed);

                    // Applies the current type filter again. filterTip then rewrites the three
                    // labels with the totals of the filtered records, replacing the values set
                    // just above.
                    List<TodoOplata> filterOplatas = filterTip(list, all);
                    adapterOplataRecycler.setFilter(filterOplatas);

                    // The empty-state label depends on the full list, not on the filtered result.
                    if (list.size() > 0) {
                        empty.setVisibility(View.GONE);
                    } else {
                        empty.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            SearchView searchView = (SearchView) findViewById(R.id.search);
            searchView.setQueryHint(getString(R.string.searsh));
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setMaxWidth(Integer.MAX_VALUE);
            // Both the submit and each change of text search the whole list, not the type-filtered
            // view, and the matches replace the adapter data.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {

                    List<TodoOplata> filteredModelList = new ArrayList<>();
                    filteredModelList = filter(list, query);
                    adapterOplataRecycler.setFilter(filteredModelList);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    List<TodoOplata> filteredModelList = new ArrayList<>();
                    filteredModelList = filter(list, newText);
                    adapterOplataRecycler.setFilter(filteredModelList);
                    return true;
                }
            });

    }

    /**
     * Both fields open dialogD with one shared Calendar that starts at the current time. Each pick
     * changes only year, month and day, so a bound keeps the time of day at which this dialog
     * opened. Records on the first day before that time fall below dd.
     */
    private void dialogData() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.vibor_dat, null);
        TextInputLayout DATAl = (TextInputLayout) view.findViewById(R.id.data);
        TextInputLayout DATAdol = (TextInputLayout) view.findViewById(R.id.datado);
        EditText DATA = DATAl.getEditText();
        EditText DATADO = DATAdol.getEditText();
        final Calendar calendar = Calendar.getInstance();
        DATA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogD(calendar, DATA ,"1");
            }
        });
        DATADO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogD(calendar, DATADO ,"2");
            }
        });

        alertDialog.setView(view);
        alertDialog.setTitle(getString(R.string.vibor_date));

        alertDialog.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Save applies only the date range; the type key held in all is not combined with
                // it.
                List<TodoOplata> filterOplatas = filterTip(list, "dat");
                adapterOplataRecycler.setFilter(filterOplatas);
            }
        });
        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.create();
            }
        });

        alertDialog.create();
        alertDialog.show();
    }

    //  ПОИСК
    private List<TodoOplata> filter(List<TodoOplata> models, String query) {

        // Case-insensitive substring search over adres, nameUser, osnovanie, opisanie and
        // controgent, in that order. The add flag keeps a record from entering the result twice
        // when several fields match. When models is null the method returns null and leaves the
        // labels unchanged.
        if (models != null) {
            // An empty query matches every record that has at least one non-null searched field,
            // since contains("") is true.
            query = query.toLowerCase();

            final List<TodoOplata> filteredModelList = new ArrayList<>();
            for (TodoOplata m : models) {
                boolean add = false;
                String nameA = m.getAdres();
                if (nameA != null) {
                    if (m.getAdres().toLowerCase().contains(query)) {
                        filteredModelList.add(m);
                        add = true;
                    }
                }

                if (m.getNameUser() != null) {
                    if (!add) {
                        if (m.getNameUser().toLowerCase().contains(query)) {
                            filteredModelList.add(m);
                            add = true;
                        }
                    }
                }

                if (m.getOsnovanie() != null) {
                    if (!add) {
                        if (m.getOsnovanie().toLowerCase().contains(query)) {
                            filteredModelList.add(m);
                            add = true;
                        }
                    }
                }
                if (m.getOpisanie() != null) {
                    if (!add) {
                        if (m.getOpisanie().toLowerCase().contains(query)) {
                            filteredModelList.add(m);
                            add = true;
                        }
                    }
                }
                if (m.getControgent() != null) {
                    if (!add) {
                        if (m.getControgent().toLowerCase().contains(query)) {
                            filteredModelList.add(m);
                        }
                    }
                }
            }
            // When there are matches, the labels show the totals of the matches. When there are
            // none, the labels fall back to the whole-list totals vip, vipok and itog while the
            // adapter gets an empty list.
            if (filteredModelList.size() > 0) {
                vipoisk = 0.0;
                vipokposk = 0.0;
                itogpoisk = 0.0;

                for (TodoOplata oplata : filteredModelList) {
                    if (oplata.getTip() != null) {
                        if (oplata.getTip().equals("oplata")) {
                            vipoisk = vipoisk + oplata.getSumma();
                        }
                        if (oplata.getTip().equals("rashod")) {
                            vipokposk = vipokposk + oplata.getSumma();
                        }
                    }
                }
                // Example: matches of 300 "oplata" and 120 "rashod" give itogpoisk 180.
                itogpoisk = vipoisk - vipokposk;
                kVipllote.setText(getString(R.string.itogok) + " " + df.format(itogpoisk) + ed);
                viplosheno.setText(getString(R.string.rashod) + " " + df.format(vipokposk) + ed);
                ostatok.setText(getString(R.string.prihod) + " " + df.format(vipoisk) + ed);
            }else{
                kVipllote.setText(getString(R.string.itogok) + " " + df.format(itog) + ed);
                viplosheno.setText(getString(R.string.rashod) + " " + df.format(vipok) + ed);
                ostatok.setText(getString(R.string.prihod) + " " + df.format(vip) + ed);
            }
            return filteredModelList;
        }
        return null;
    }

    /**
     * Opens a DatePickerDialog preset to today. A pick writes year, month and day into the shared
     * calendar, shows the date in the given field, and stores the millis in dd when the tag is
     * "1", otherwise in dd1.
     */
    private void dialogD( Calendar calendar, EditText DATA, String as){
        Calendar calendar1 = Calendar.getInstance();
        int year = calendar1.get(Calendar.YEAR);
        // This local month shadows the field month, which stays untouched.
        int month = calendar1.get(Calendar.MONTH);
        int day = calendar1.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(FinActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                DATA.setText(Utils.getDate(calendar.getTimeInMillis()));
                if (as.equals("1")) {
                    dd = calendar.getTimeInMillis();
                }else{
                    dd1 = calendar.getTimeInMillis();
                }
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Builds the shown list for a key and rewrites the labels from its totals. The key "all" keeps
     * every record, "dat" keeps records strictly between dd and dd1, and any other key keeps
     * records whose tip equals the key.
     */
    private List<TodoOplata> filterTip(List<TodoOplata> models, String query) {
        query = query.toLowerCase();

        final List<TodoOplata> filteredModelList = new ArrayList<>();
        // With "all" no copy is made: the method returns the input list object itself.
        if (!query.equals("all")) {
            for (TodoOplata m : models) {
                if (query.equals("dat")) {
                    // Both bounds are exclusive. With no picks, dd is 0 and dd1 is the largest
                    // long value, so the range covers every record.
                    if (m.getDate() > dd && m.getDate() < dd1) {
                        filteredModelList.add(m);
                    }
                } else {
                    if (m.getTip().equals(query)) {
                        filteredModelList.add(m);
                    }
                }
            }

            // From here on models holds only the kept records, so the totals below cover just
            // them.
            models = filteredModelList;
        }
        double v1 = 0.0;
        double v2 = 0.0;
        for (TodoOplata oplata : models) {
            // Prints each record's tip to standard output, which Android routes to logcat.
            System.out.println("tip "+oplata.getTip());
            if (oplata.getTip() != null) {
                if (oplata.getTip().equals("oplata")) {
                    v1 = v1 + oplata.getSumma();
                }
                if (oplata.getTip().equals("rashod")) {
                    v2 = v2 + oplata.getSumma();
                }
            }
        }
        // Example: v1 2000 and v2 500 show 1 500.00, 500.00 and 2 000.00 with the suffix ed. The
        // prihod label here uses ": " where the listener and the search use a space.
        kVipllote.setText(getString(R.string.itogok) + " " + df.format(v1 - v2) + ed);
        viplosheno.setText(getString(R.string.rashod) + " " + df.format(v2) + ed);
        ostatok.setText(getString(R.string.prihod) + ": " + df.format(v1) + ed);
        // "oplata" shows only the prihod total and "rashod" only the rashod total. "dat" matches
        // no case, so each label keeps the visibility set by the last type filter.
        switch (query) {
            case "all":
                kVipllote.setVisibility(View.VISIBLE);
                viplosheno.setVisibility(View.VISIBLE);
                ostatok.setVisibility(View.VISIBLE);
                break;
            case "oplata":
                kVipllote.setVisibility(View.GONE);
                viplosheno.setVisibility(View.GONE);
                ostatok.setVisibility(View.VISIBLE);
                break;
            case "rashod":
                kVipllote.setVisibility(View.GONE);
                viplosheno.setVisibility(View.VISIBLE);
                ostatok.setVisibility(View.GONE);
                break;
        }
        return models;

    }

    /**
     * Entry 0 opens a new "rashod" record and entry 1 a new "oplata" record, both through
     * dialogRashod with no existing record.
     */
    private void dialogNew() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        String[] items = {getString(R.string.new_rashod), getString(R.string.new_prihod)};
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                switch (i) {
                    case 0:
                        dialogRashod(null, "rashod");
                        break;
                    case 1:
                        dialogRashod(null, "oplata");
                        break;
                }
            }
        });
        dialog.create();
        dialog.show();
    }

    private void dialogRashod(TodoOplata todoOplata, String tip) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.row_shet, null);
        TextInputLayout NOMERl = (TextInputLayout) view.findViewById(R.id.nomer);
        TextInputLayout DATAl = (TextInputLayout) view.findViewById(R.id.data);
        TextInputLayout ADRESl = (TextInputLayout) view.findViewById(R.id.adres);
        TextInputLayout SUMMAl = (TextInputLayout) view.findViewById(R.id.summa);

        EditText NOMER = NOMERl.getEditText();
        EditText DATA = DATAl.getEditText();
        EditText ADRES = ADRESl.getEditText();
        EditText SUMMA = SUMMAl.getEditText();

        // Preset to the record count plus one, e.g. 7 records give "8". The edit branch replaces
        // it with osnovanie.
        NOMER.setText(String.valueOf(list.size() + 1));
        if (tip.equals("rashod")) {
            ADRESl.setHint(getString(R.string.rashod));
        } else {
            ADRESl.setHint(getString(R.string.prihod));
        }
        TodoOplata finalTodoOplata;
        if (todoOplata == null) {
            finalTodoOplata = new TodoOplata();
            finalTodoOplata.setId(String.valueOf(System.currentTimeMillis()));
            finalTodoOplata.setTip(tip);
            finalTodoOplata.setDate(System.currentTimeMillis());
        } else {
            finalTodoOplata = todoOplata;
            NOMER.setText(todoOplata.getOsnovanie());
            DATA.setText(Utils.getDate(todoOplata.getDate()));
            ADRES.setText(todoOplata.getOpisanie());
            SUMMA.setText(String.valueOf(todoOplata.getSumma()));
        }
        // The record is stored under its date, so the key is taken before the date can change in
        // the picker. Save compares against it to remove the old child.
        final String oldKey = String.valueOf(finalTodoOplata.getDate());

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));

        // The picker opens at today, not at the record's date. The chosen day keeps the current
        // time of day, and the record's date, and with it its future key, changes as soon as a day
        // is picked.
        DATA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar1 = Calendar.getInstance();
                int year = calendar1.get(Calendar.YEAR);
                int month = calendar1.get(Calendar.MONTH);
                int day = calendar1.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(FinActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        DATA.setText(Utils.getDate(calendar.getTimeInMillis()));
                        finalTodoOplata.setDate(calendar.getTimeInMillis());
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });

        alertDialog.setView(view);
        alertDialog.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Save does nothing when the amount is empty or does not parse as a number.
                if (SUMMA.getText().toString().length() > 0) {
                    double summa;
                    try {
                        summa = Double.parseDouble(SUMMA.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // The number field goes into osnovanie and the text field into opisanie.
                    finalTodoOplata.setOsnovanie(NOMER.getText().toString());
                    finalTodoOplata.setSumma(summa);
                    finalTodoOplata.setOpisanie(ADRES.getText().toString());

                    // The first constructor argument joins osnovanie and the formatted date with
                    // ", ". The id is carried over, so an edit keeps the record's id.
                    TodoOplata newoplata = new TodoOplata(finalTodoOplata.getOsnovanie() + ", " + Utils.getDate(finalTodoOplata.getDate()), finalTodoOplata.getDate(), finalTodoOplata.getSumma(), finalTodoOplata.getId(), tip, finalTodoOplata.getOpisanie(), finalTodoOplata.getOsnovanie());

                    // Only an edit whose date moved removes the old child. Otherwise the write
                    // below replaces the child at the same key.
                    if (todoOplata != null && !oldKey.equals(String.valueOf(finalTodoOplata.getDate()))) {
                        mOplata.child(oldKey).removeValue();
                    }
                    // Two records saved with the same millisecond date share one child, so the
                    // later write replaces the earlier one.
                    mOplata.child(String.valueOf(finalTodoOplata.getDate())).setValue(newoplata);
                    list.add(newoplata);
                    // The view is refreshed through the current type filter. The loop after it
                    // then overwrites the labels with totals over the whole list.
                    List<TodoOplata> filterOplatas = filterTip(list, all);
                    adapterOplataRecycler.setFilter(filterOplatas);
                    // Example: list totals of 5000 "oplata" and 3200 "rashod" show 1 800.00, 3
                    // 200.00 and 5 000.00.
                    double v1 = 0.0;
                    double v2 = 0.0;
                    for (TodoOplata oplata : list) {
                        if (oplata.getTip().equals("oplata")) {
                            v1 = v1 + oplata.getSumma();
                        }
                        if (oplata.getTip().equals("rashod")) {
                            v2 = v2 + oplata.getSumma();
                        }
                    }
                    kVipllote.setText(getString(R.string.itogok) + " " + df.format(v1 - v2) + ed);
                    viplosheno.setText(getString(R.string.rashod) + " " + df.format(v2) + ed);
                    ostatok.setText(getString(R.string.prihod) + ": " + df.format(v1) + ed);
                }
            }
        });
        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.create();
            }
        });

        alertDialog.create();
        alertDialog.show();
    }

    @Override
    public void onItemClickRecyclerCompany(View view, int position) {
        // The position indexes the adapter's current filtered data, and the record opens for
        // editing with its own tip.
        TodoOplata todoOplata = adapterOplataRecycler.getItem(position);
        dialogRashod(todoOplata, todoOplata.getTip());
    }

    @Override
    public void onItemLong(View view, int position) {
        // On confirmation the child keyed by the record's date is removed, the record is dropped
        // from the local list, and the current type filter is applied again.
        final TodoOplata todoOplata = adapterOplataRecycler.getItem(position);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.delete) + " " + todoOplata.getOpisanie());
        alertDialog.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                mOplata.child(String.valueOf(todoOplata.getDate())).removeValue();
                list.remove(todoOplata);
                List<TodoOplata> filterOplatas = filterTip(list, all);
                adapterOplataRecycler.setFilter(filterOplatas);
            }
        });
        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.create();
            }
        });

        alertDialog.create();
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching vOplata stops snapshots from updating the views of a destroyed activity.
        if (mOplata != null) {
            mOplata.removeEventListener(vOplata);
        }
    }
}
