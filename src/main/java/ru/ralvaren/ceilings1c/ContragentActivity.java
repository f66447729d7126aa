/*
 * Shows one counterparty's ledger of bills and payments, read live from the realtime database,
 * with a month filter and billed, paid and owed totals. onCreate builds the views and attaches a
 * value listener on mOplata that refills the shared list and passes it through filterTip. The
 * month spinner reapplies the same filter, and the export menu reuses it, so list and month are
 * the state these paths share. New entries start in dialogVibor: dialogShet writes bills directly,
 * while payments go through FragmentOplata, whose callback onFragmentInteraction wires the save
 * button. Long press deletes bills, and onDestroy detaches the listener.
 */
package ru.ralvaren.ceilings1c;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.List;

import ru.ralvaren.ceilings1c.adapter.AdapterOplataRecycler;
import ru.ralvaren.ceilings1c.dialog.OtpravkaXLS;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.fragment.FragmentOplata;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoContragent;
import ru.ralvaren.ceilings1c.todo.TodoOplata;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * Statement of one counterparty (supplier): its bills (tip "1") and the payments of them (tip
 * "2") under company/<companyId>/contragent/oplata/<contragentId>/<group>/<entryId>, with billed,
 * paid and owed totals and a month filter. The twin of PartnerActivity.
 */
public class ContragentActivity extends AppCompatActivity implements AdapterOplataRecycler.ItemClickListener,
        AdapterOplataRecycler.ItemLongClickListener, FragmentOplata.OnFragmentInteractionListener {

    /**
     * Root of this counterparty's entries. The live listener, every new bill or payment and every
     * delete go through this reference, so all of them stay under one contragent id.
     */
    private DatabaseReference mOplata;
    /**
     * Kept so onDestroy can detach exactly the listener added in onCreate.
     */
    private ValueEventListener vOplata;
    private TextView kVipllote, viplosheno, ostatok;
    /**
     * Every entry from the latest snapshot, unfiltered. The adapter gets this same instance, and
     * filterTip returns it unchanged when no month is chosen.
     */
    private List<TodoOplata> list = new ArrayList<>();
    private TodoContragent todoContragent;
    private TodoCompany todoCompany;
    private TodoUser todoUser;
    private AdapterOplataRecycler adapterOplataRecycler;
    private DecimalFormat df;
    private Toolbar toolbar;
    private TextView tvSotr;
    /**
     * Current spinner text. While it equals the months label, filterTip keeps every entry.
     */
    private String month;
    /**
     * Non-null only while the payment form is on screen; closeOplata removes it and resets this
     * field.
     */
    private FragmentOplata fragmentOplata;
    /**
     * Currency suffix appended to every total, " ₽" unless the settings hold another.
     */
    private String ed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences("IdUser", MODE_PRIVATE);
        int myStyle = settings.getInt("MyThem", R.style.AppThemeOne);
        ed = settings.getString("Edenica", " ₽");
        // The theme is applied before setContentView so the inflated layout takes its attributes.
        setTheme(myStyle);
        setContentView(R.layout.activity_contragent);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvSotr = findViewById(R.id.sotr);
        CircleImageView image = findViewById(R.id.image);
        Spinner spFiltrMonth = findViewById(R.id.filtr);
        // The search belongs to the finance journal that shares this layout.
        findViewById(R.id.search).setVisibility(View.GONE);
        // The counterparty extra is required: its name is read at once, and its id builds the
        // database path.
        todoContragent = getIntent().getParcelableExtra("todo");
        todoUser = getIntent().getParcelableExtra("user");
        todoCompany = getIntent().getParcelableExtra("company");
        // May be null, and then the spinner gets no adapter and month stays the months label, so
        // all entries are shown.
        List<String> spinnerArray = getIntent().getStringArrayListExtra("list");
        image.setImageResource(R.drawable.ic_account_circle_black_24dp);
        tvSotr.setText(todoContragent.getName());
        // Same format as the partner statement: 1234567.5 shows as "1 234 567.50".
        df = new DecimalFormat("0.00");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(otherSymbols);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogVibor();
            }
        });
        kVipllote = findViewById(R.id.viplota);
        viplosheno = findViewById(R.id.vipOk);
        ostatok = findViewById(R.id.ostatok);
        final TextView tvEmpty = findViewById(R.id.empty);
        RecyclerView rv = findViewById(R.id.recycler);
        // The adapter is built over the same list object the listener refills, and it uses the
        // same currency suffix.
        adapterOplataRecycler = new AdapterOplataRecycler(list, this, ed);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapterOplataRecycler);
        adapterOplataRecycler.setClickListener(this);
        adapterOplataRecycler.setLongClickListener(this);
        // Starting with the months label means the first snapshot shows every entry.
        month = getString(R.string.months);
        // The group under the contragent is the bill id for a bill and the object id for a payment
        // made on an object, so the snapshot is walked with two nested loops.
        mOplata = FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId())
                .child("contragent").child("oplata").child(todoContragent.getId());
        // The listener fires once with the current data and again on each change below mOplata,
        // including this screen's own writes and deletes, so the list refreshes without a manual
        // reload.
        vOplata = mOplata.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared first so each snapshot replaces the entries instead of appending to
                // them.
                list.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        // Each grandchild is one entry. For example, bill 123 sits at 123/123 and
                        // a payment at SUMARNO/<its id>, and both land in the same flat list.
                        list.add(snapshot1.getValue(TodoOplata.class));
                    }
                }
                // The current month filter is reapplied on every snapshot, so the totals follow
                // remote changes as well.
                adapterOplataRecycler.setFilter(filterTip(list, month));
                // The empty label follows the unfiltered list: a month with no entries still hides
                // it when other months have some.
                if (list.size() > 0) {
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // The months label is appended last and selected; it stands for "no filter".
        if (spinnerArray != null) {
            // The label is added to the list taken from the intent; being last, it sits at size()
            // - 1, which is the index selected next.
            spinnerArray.add(getString(R.string.months));
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
            spFiltrMonth.setAdapter(spinnerArrayAdapter);
            spFiltrMonth.setSelection(spinnerArray.size() - 1);
            spFiltrMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                    // The chosen text replaces month; comparing it with the months label decides
                    // whether filterTip filters at all.
                    month = (String) parent.getItemAtPosition(position);
                    adapterOplataRecycler.setFilter(filterTip(list, month));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Keeps the entries of the month (all of them for the months label) and shows their totals:
     * billed (tip "1"), paid (tip "2") and owed, which is billed minus paid.
     */
    private List<TodoOplata> filterTip(List<TodoOplata> list, String m) {
        List<TodoOplata> todoOplatas = new ArrayList<>();
        // A real month keeps entries whose date, formatted by Utils.getDateCalendar, matches the
        // spinner text ignoring case, so spinner items must use that same form.
        if (!m.equals(getString(R.string.months))) {
            for (TodoOplata o : list) {
                if (Utils.getDateCalendar(o.getDate()).equalsIgnoreCase(m)) {
                    todoOplatas.add(o);
                }
            }
        } else {
            // No copy is made here; the caller receives the very list the listener fills.
            todoOplatas = list;
        }
        // Entries whose tip is neither "1" nor "2" count in no total. For example, bills of 1000
        // and 500 with one payment of 700 give billed 1 500.00, paid 700.00 and owed 800.00.
        double shet = 0;
        double oplata = 0;
        for (TodoOplata o : todoOplatas) {
            if ("1".equals(o.getTip())) {
                shet = shet + o.getSumma();
            }
            if ("2".equals(o.getTip())) {
                oplata = oplata + o.getSumma();
            }
        }
        // Setting the three labels is a side effect of every call, so the export path refreshes
        // them too.
        kVipllote.setText(getString(R.string.itogok) + " " + df.format(shet) + ed);
        viplosheno.setText(getString(R.string.viplasheno) + " " + df.format(oplata) + ed);
        // Overpayment shows as a negative owed amount; for example, billed 500 and paid 700 gives
        // -200.00.
        ostatok.setText(getString(R.string.k_viplote) + " " + df.format(shet - oplata) + ed);
        return todoOplatas;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_portner, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_dannie:
                dialogContr();
                break;
            case R.id.action_xls:
                // The export gets its own copy, so a snapshot clearing list during the export does
                // not touch it.
                List<TodoOplata> l = new ArrayList<>(filterTip(list, month));
                // The month is passed along so the export covers the same selection as the screen.
                OtpravkaXLS.sotrudniki(this, null, null, todoContragent, todoCompany, l, month);
                break;
        }
        // Home finishes the activity; every case still falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Edits the counterparty in the same form the company card uses. It is saved under
     * contragent/name/<name>, keyed by its name; an empty name saves nothing.
     */
    private void dialogContr() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // The company card's counterparty row is reused as the form, with its logo hidden.
        View add = getLayoutInflater().inflate(R.layout.row_contragent, null);
        add.findViewById(R.id.imageLogo).setVisibility(View.GONE);
        EditText edName = ((TextInputLayout) add.findViewById(R.id.nameInput)).getEditText();
        EditText edAdres = ((TextInputLayout) add.findViewById(R.id.adresInput)).getEditText();
        EditText edPhone = ((TextInputLayout) add.findViewById(R.id.phoneInput)).getEditText();
        EditText edDirect = ((TextInputLayout) add.findViewById(R.id.inputDirector)).getEditText();
        EditText edContr = ((TextInputLayout) add.findViewById(R.id.inputContr)).getEditText();
        edName.setText(todoContragent.getName());
        edAdres.setText(todoContragent.getAdres());
        edPhone.setText(todoContragent.getPhone());
        edDirect.setText(todoContragent.getDirector());
        edContr.setText(todoContragent.getPerson());
        alert.setView(add);
        alert.setTitle(getString(R.string.contragentt));
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // With an empty name nothing is saved and the dialog just closes.
                if (edName.getText().toString().length() > 0) {
                    // The old name is captured first because it is the database key that may need
                    // deleting.
                    String oldName = todoContragent.getName();
                    todoContragent.setName(edName.getText().toString());
                    todoContragent.setAdres(edAdres.getText().toString());
                    todoContragent.setPhone(edPhone.getText().toString());
                    todoContragent.setDirector(edDirect.getText().toString());
                    todoContragent.setPerson(edContr.getText().toString());
                    // The record is keyed by the new name; when the name is unchanged this simply
                    // overwrites it.
                    FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId())
                            .child("contragent").child("name").child(todoContragent.getName())
                            .setValue(todoContragent);
                    // A rename writes the new key and removes the old one. The oplata entries are
                    // keyed by id, not name, so they are not affected.
                    if (oldName != null && !oldName.equals(todoContragent.getName())) {
                        FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId())
                                .child("contragent").child("name").child(oldName).removeValue();
                    }
                    // Header and toolbar are updated locally, since nothing here listens to the
                    // name node.
                    tvSotr.setText(todoContragent.getName());
                    toolbar.setTitle(todoContragent.getName());
                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), null);
        alert.show();
    }

    /**
     * The first choice adds a bill, the second opens the payment form in R.id.cord.
     */
    private void dialogVibor() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{getString(R.string.shet), getString(R.string.oplata_scheta)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        dialogShet();
                        break;
                    case 1:
                        // The form is placed into R.id.cord. Its callback onFragmentInteraction
                        // hands its widgets back to this activity, which fills and saves them.
                        fragmentOplata = FragmentOplata.newInstance("", "");
                        getFragmentManager().beginTransaction().replace(R.id.cord, fragmentOplata).commit();
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * A new bill, tip "1", stored the way the object's payment screen stores one: grouped under its
     * own id.
     */
    private void dialogShet() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View vi = getLayoutInflater().inflate(R.layout.row_shet, null);
        final EditText etNom = ((TextInputLayout) vi.findViewById(R.id.nomer)).getEditText();
        final EditText etData = ((TextInputLayout) vi.findViewById(R.id.data)).getEditText();
        final EditText etAdres = ((TextInputLayout) vi.findViewById(R.id.adres)).getEditText();
        final EditText etSumm = ((TextInputLayout) vi.findViewById(R.id.summa)).getEditText();
        final TodoOplata o = new TodoOplata();
        // The id is a millisecond timestamp string and is read separately from the date below.
        o.setId(String.valueOf(System.currentTimeMillis()));
        o.setDate(System.currentTimeMillis());
        etData.setText(Utils.getDate(o.getDate()));
        etAdres.setText(getString(R.string.shet));
        // Holds the picked date. Only year, month and day are set on it, so the time of day stays
        // the moment the dialog opened.
        final Calendar calendar = Calendar.getInstance();
        etData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at today each time, not at the date picked before.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(ContragentActivity.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int year, int monthOfYear, int day) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        etData.setText(Utils.getDate(calendar.getTimeInMillis()));
                        // The bill's date follows the pick, so both the saved date and its text in
                        // the description use it.
                        o.setDate(calendar.getTimeInMillis());
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        alert.setView(vi);
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // An empty amount saves nothing. The amount is parsed with Double.parseDouble, so
                // it expects a dot decimal like 1500.50.
                if (etSumm.getText().toString().length() > 0) {
                    // Written at id/id, so each bill is a group of one, which the listener's
                    // two-level walk reads back. The description becomes, for example, "сч.15,
                    // <date>" for bill number 15.
                    mOplata.child(o.getId()).child(o.getId()).setValue(new TodoOplata("сч." + etNom.getText().toString() + ", "
                            + Utils.getDate(o.getDate()), o.getDate(), Double.parseDouble(etSumm.getText().toString()),
                            o.getId(), "1", etAdres.getText().toString(), etNom.getText().toString(), o.getId()));
                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), null);
        alert.show();
    }

    /**
     * The payment form: a tip "2" entry under group "SUMARNO", mirrored as an expense in the
     * company's finance journal FINANS/company/<companyId>/oplata/<date>.
     */
    @Override
    public void onFragmentInteraction(final EditText et_name, final EditText et_osnovanie, final EditText et_opisanie, final EditText et_summ,
                                      final TextView tvData, Button save, ImageView photo, ImageView image, ImageView cancel) {
        // Payments here take no photo.
        photo.setVisibility(View.GONE);
        final TodoOplata todoOplata = new TodoOplata();
        // Every payment made from this screen shares the group SUMARNO under the counterparty.
        todoOplata.setIdObg("SUMARNO");
        todoOplata.setDate(System.currentTimeMillis());
        todoOplata.setId(String.valueOf(todoOplata.getDate()));
        todoOplata.setTip("2");
        tvData.setText(Utils.getDate(todoOplata.getDate()));
        // The form is prefilled with the counterparty name and the "bill payment" basis, and both
        // can be edited.
        et_name.setText(todoContragent.getName());
        et_osnovanie.setText(getString(R.string.oplata_scheta));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty amount nothing is written, but the form still closes below.
                if (et_summ.getText().length() > 0) {
                    todoOplata.setSumma(Double.parseDouble(et_summ.getText().toString()));
                    todoOplata.setOsnovanie(et_osnovanie.getText().toString());
                    todoOplata.setOpisanie(et_opisanie.getText().toString());
                    todoOplata.setControgent(et_name.getText().toString());
                    // This write triggers the listener, which brings the payment into the list and
                    // the totals.
                    mOplata.child(todoOplata.getIdObg()).child(todoOplata.getId()).setValue(todoOplata);
                    // The journal entry copies counterparty, date, amount and id, marked as an
                    // expense with the payment basis.
                    TodoOplata fin = new TodoOplata(todoOplata.getControgent(), todoOplata.getDate(), todoOplata.getSumma(),
                            todoOplata.getId(), "rashod", getString(R.string.rashod), todoOplata.getOsnovanie());
                    FirebaseDatabase.getInstance().getReference().child("FINANS").child("company").child(todoCompany.getId())
                            .child("oplata").child(String.valueOf(todoOplata.getDate())).setValue(fin);
                }
                // Runs for both saved and empty input, so the form always closes.
                closeOplata();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeOplata();
            }
        });
    }

    private void closeOplata() {
        // Once the fragment is removed the field is null, so later calls do nothing.
        if (fragmentOplata != null) {
            getFragmentManager().beginTransaction().remove(fragmentOplata).commit();
            fragmentOplata = null;
        }
    }

    @Override
    public void onItemClickRecyclerCompany(View view, int position) {

    }

    /**
     * Only bills (tip "1") can be deleted here; a payment made on an object is deleted there.
     */
    @Override
    public void onItemLong(View view, int position) {
        // The position refers to the adapter's filtered items, so the entry is taken from the
        // adapter, not from list.
        final TodoOplata todoOplata = adapterOplataRecycler.getItem(position);
        // A long press on a payment or any other tip shows no dialog.
        if ("1".equals(todoOplata.getTip())) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.delete) + " " + todoOplata.getControgent() + "?");
            alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The delete is picked up by the listener, which removes the row and
                    // recalculates the totals.
                    mOplata.child(todoOplata.getIdObg()).child(todoOplata.getId()).removeValue();
                }
            });
            alert.setNegativeButton(getString(R.string.cancel), null);
            alert.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set on every start, and the rename dialog also sets it, so the toolbar shows the current
        // name.
        toolbar.setTitle(todoContragent.getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vOplata != null) {
            // Detaching stops snapshots from reaching this finished activity's views.
            mOplata.removeEventListener(vOplata);
        }
    }
}
