package ru.ralvaren.ceilings1c;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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
import java.util.Collections;
import java.util.List;

import ru.ralvaren.ceilings1c.adapter.AdapterOplataRecycler;
import ru.ralvaren.ceilings1c.dialog.OtpravkaXLS;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.fragment.SotrudnikFragment;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoCompanys;
import ru.ralvaren.ceilings1c.todo.TodoOplata;
import ru.ralvaren.ceilings1c.todo.TodoUser;

public class SotrudnikActivity extends AppCompatActivity
        implements SotrudnikFragment.OnFragmentInteractionListener,
        AdapterOplataRecycler.ItemClickListener, AdapterOplataRecycler.ItemLongClickListener{
    private TodoUser todoUser;
    private TodoCompany todoCompany;
    private AdapterOplataRecycler adapterOplataRecycler;
    /**
     * Every payment record loaded for this employee, unfiltered; the database listener, the add
     * dialog and the delete dialog all change this one list, and the adapter only ever receives
     * filtered views of it.
     */
    private List<TodoOplata> list = new ArrayList<>();
    /**
     * Database node holding this employee's payments; null when the user has no network licence,
     * so only the licensed branch of onCreate may use it.
     */
    private DatabaseReference mOplata;
    private ValueEventListener vOplata;
    private SharedPreferences settings;
    /**
     * Formats every amount with two decimals, '.' as decimal point and a space between thousands,
     * e.g. 12345.5 becomes "12 345.50".
     */
    private DecimalFormat df;
    private TextView kVipllote;
    private TextView viplosheno;
    private TextView ostatok;
    /**
     * Label of the payment kind picked in the add dialog's spinner; reset to empty each time the
     * dialog opens and mapped to a type code on save.
     */
    String tip;

    /**
     * Set only when the profile editor is opened from the menu; Save removes the fragment only if
     * this is non-null.
     */
    private SotrudnikFragment sotrudnikFragment;
    /**
     * Month label selected in the filter spinner; it stays null until the spinner is set up, and
     * the listener and export both read it.
     */
    private String month;
    /**
     * Currency suffix appended to every amount and to the compensation hint, read from preferences
     * with " ₽" as default.
     */
    private String ed;

    private Toolbar toolbar;
    /**
     * Month labels passed in by the caller; the months label is appended at the end as the "all
     * months" choice.
     */
    private List<String> listMonth = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same preferences file supplies the theme and the currency unit; setTheme has to run
        // before setContentView or the inflated views would keep the default theme.
        settings = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        int myTheme = settings.getInt("MyThem",  R.style.AppThemeOne);
        ed = settings.getString("Edenica", " ₽") ;
        setTheme(myTheme);
        setContentView(R.layout.activity_sotrudnik);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        todoUser = getIntent().getParcelableExtra ("todo");
        todoCompany = getIntent().getParcelableExtra ("company");
        listMonth = getIntent().getStringArrayListExtra("list");

        df = new DecimalFormat("0.00");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(otherSymbols);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogOplat();
            }
        });
        kVipllote = (TextView) findViewById(R.id.viplota);
        viplosheno = (TextView) findViewById(R.id.vipOk);
        ostatok = (TextView) findViewById(R.id.ostatok);

        TextView sotr = (TextView) findViewById(R.id.sotr);
        Spinner spinner = (Spinner) findViewById(R.id.filtr);
        TextView empty = (TextView) findViewById(R.id.empty);
        CircleImageView image = (CircleImageView) findViewById(R.id.image);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);

        sotr.setText(todoUser.getName());

        // Looks for the employee photo as <external storage>/smartuser/<user id>.jpg.
        Uri selectedImage = Uri.parse(Environment.getExternalStorageDirectory().toString() + "/smartuser/" + todoUser.getId() + ".jpg");
        {
            if (selectedImage != null) {
                image.setImageURI(selectedImage);
            }
        }
        // Only employees with the network flag get the payment list, the database listener and the
        // month filter; otherwise the empty view shows the no-licence text instead.
        if (todoUser.isSetevayBoolean()) {
            adapterOplataRecycler = new AdapterOplataRecycler(list, this, ed);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapterOplataRecycler);
            adapterOplataRecycler.setClickListener(this);
            adapterOplataRecycler.setLongClickListener(this);

            // Path company/<company id>/userzp/oplata/<user id>; each child is one payment keyed
            // by its id.
            mOplata = FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId()).child("userzp").child("oplata").child(todoUser.getId());

            vOplata = mOplata.addValueEventListener(new ValueEventListener() {
                // Removed again in onDestroy.
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The whole list is rebuilt from the snapshot on every change, so local
                    // additions or removals made before the write are replaced by database state.
                    list.clear();

                    double summ = 0;
                    double iplasheno = 0;
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        TodoOplata oplata = snapshot.getValue(TodoOplata.class);
                        list.add(oplata);
                        // Type "1" amounts add to the total shown under itogok, type "4" to the
                        // paid total; records with other or null types are listed but not counted.
                        // E.g. 1500 of "1" and 1000 of "4" show 1 500.00, 1 000.00 and a remainder
                        // of 500.00.
                        if (oplata.getTip() != null) {
                            if (oplata.getTip().equals("1")) {
                                summ = summ + oplata.getSumma();
                            }
                            if (oplata.getTip().equals("4")) {
                                iplasheno = iplasheno + oplata.getSumma();
                            }
                        }
                    }
                    // newest first, compared as date strings
                    Collections.sort(list, (left, right) -> {
                        return String.valueOf(right.getDate()).compareTo(String.valueOf(left.getDate()));
                    });

                    // These totals cover all records; filterTip just below overwrites them with
                    // totals for the selected month.
                    kVipllote.setText(getString(R.string.itogok) + " " + df.format(summ) + ed);
                    viplosheno.setText(getString(R.string.viplasheno) + " " + df.format(iplasheno) + ed);
                    ostatok.setText(getString(R.string.k_viplote) + " " + df.format(summ - iplasheno) + ed);
                    // The month the spinner shows (all months when none is set) filters the list
                    // and recomputes the three totals over it.
                    List<TodoOplata> filteredModelList = filterTip(list, month != null ? month : getString(R.string.months));
                    adapterOplataRecycler.setFilter(filteredModelList);

                    // Emptiness is judged on the full list, so a month with no records still hides
                    // the empty view when other months have data.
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
            // Without a month list the spinner stays empty and month stays null.
            if (listMonth != null ){
                listMonth.add(getString(R.string.months));
                ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, listMonth);
                spinner.setAdapter(adp);
                // Selecting the appended last item starts the screen on all months; the spinner
                // may also report this through onItemSelected, which simply reapplies the same
                // filter.
                spinner.setSelection(listMonth.size() - 1);
                month = getString(R.string.months);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Remembered so later database updates and the export apply the same
                        // month.
                        month = (String) parent.getItemAtPosition(position);
                        List<TodoOplata> filteredModelList = filterTip(list, month);
                        adapterOplataRecycler.setFilter(filteredModelList);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        } else {
            empty.setText(getString(R.string.bez_licenzii));
        }

    }

    /**
     * Returns the records whose formatted date contains text, ignoring case, and sets the three
     * total labels to sums over that result. With the months label it returns listIn itself rather
     * than a copy, so the adapter then holds the shared list.
     */
    private List<TodoOplata> filterTip(List<TodoOplata> listIn, String text) {
        String fil = text.toLowerCase();
        List<TodoOplata> filteredModelList = new ArrayList<>();
        if (!text.equals(getString(R.string.months))) {
            for (TodoOplata model : listIn) {
                // Utils.getDateCalendar turns the stored millisecond date into the text that the
                // month labels are matched against.
                String d = Utils.getDateCalendar(model.getDate()).toLowerCase();
                if (d.contains(fil)) {
                    filteredModelList.add(model);
                }
            }
        } else {
            filteredModelList = listIn;
        }

        // Same rule as the listener: "1" adds to the total, "4" to the paid amount, and the
        // remainder is their difference, which goes negative when more was paid than accrued.
        double summ = 0;
        double viplasheno = 0;
        for (TodoOplata oplata: filteredModelList) {
            if (oplata.getTip() != null) {
                if (oplata.getTip().equals("1")) {
                    summ = summ + oplata.getSumma();
                }
                if (oplata.getTip().equals("4")) {
                    viplasheno = viplasheno + oplata.getSumma();
                }
            }
        }
        kVipllote.setText(getString(R.string.itogok) + " " + df.format(summ) + ed);
        this.viplosheno.setText(getString(R.string.viplasheno) + " " + df.format(viplasheno) + ed);
        ostatok.setText(getString(R.string.k_viplote) + " " + df.format(summ - viplasheno) + ed);
        return filteredModelList;
    }

    /**
     * Builds and shows the add-payment dialog; on Save it adds a new record locally, refreshes the
     * totals and list, then writes the record to mOplata.
     */
    private void dialogOplat() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogLayout = getLayoutInflater().inflate(R.layout.viplota_zp, null);

        Spinner spinner = (Spinner) dialogLayout.findViewById(R.id.spinner);
        TextInputLayout opisanieIL = (TextInputLayout) dialogLayout.findViewById(R.id.opisanie);
        TextInputLayout summaIL = (TextInputLayout) dialogLayout.findViewById(R.id.summa);
        EditText opisanie = opisanieIL.getEditText();
        EditText summa = summaIL.getEditText();

        tip = "";
        // The order of these labels matches the type mapping on save: the first two become paid
        // ("4") entries, the third becomes an accrued ("1") entry.
        String [] pay = new String[]{getString(R.string.zp_viplota), getString(R.string.compensaciy), getString(R.string.premiy)};
        ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, pay);
        spinner.setAdapter(adp);
        // Preselecting the first item lets the spinner report it, which sets tip before the user
        // touches anything.
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tip = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        builder.setView(dialogLayout);
        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Nothing is saved unless both fields are filled; the amount must then parse as a
                // Java double, with '.' or ',' as the decimal point.
                if (opisanie.getText().length() > 0 && summa.getText().length() > 0) {
                    TodoOplata todoOplata = new TodoOplata();
                    try {
                        // A comma is swapped for a point so "1500,50" parses as 1500.5; input that
                        // still fails shows an error and keeps the dialog's data unsaved.
                        todoOplata.setSumma(Double.parseDouble(summa.getText().toString().replace(',', '.')));
                    } catch (NumberFormatException e) {
                        Toast.makeText(SotrudnikActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    todoOplata.setOpisanie(opisanie.getText().toString());
                    // Creation time in milliseconds is both the record's date and, as text, its id
                    // and database key.
                    long today = System.currentTimeMillis();
                    todoOplata.setDate(today);
                    // The chosen kind label is stored as the counterpart text shown on the record
                    // and in the delete prompt.
                    todoOplata.setControgent(tip);
                    todoOplata.setId(String.valueOf(todoOplata.getDate()));
                    // Salary payout and compensation count as paid ("4"); any other label,
                    // including the bonus, counts as accrued ("1").
                    if(tip.equals(getString(R.string.zp_viplota)) || tip.equals(getString(R.string.compensaciy))) {
                        todoOplata.setTip("4");
                    } else {
                        todoOplata.setTip("1");
                    }
                    // Added locally first so the list updates before the database write comes back
                    // through the listener.
                    list.add(todoOplata);

                    double summ = 0;
                    double viplasheno = 0;
                    for (TodoOplata oplata: list) {
                        if (oplata.getTip() != null) {
                            if (oplata.getTip().equals("1")) {
                                summ = summ + oplata.getSumma();
                            }
                            if (oplata.getTip().equals("4")) {
                                viplasheno = viplasheno + oplata.getSumma();
                            }
                        }
                    }
                    // filterTip with the months label shows every record and sets the totals over
                    // the full list.
                    List<TodoOplata> filteredModelList = filterTip(list, getString(R.string.months));
                    adapterOplataRecycler.setFilter(filteredModelList);
                    kVipllote.setText(getString(R.string.itogok) + " " + df.format(summ) + ed);
                    SotrudnikActivity.this.viplosheno.setText(getString(R.string.viplasheno) + " " + df.format(viplasheno) + ed);
                    ostatok.setText(getString(R.string.k_viplote) + " " + df.format(summ - viplasheno) + ed);
                    // Writing under the record's id makes the value listener fire and rebuild the
                    // list from the database, reapplying the selected month.
                    mOplata.child(todoOplata.getId()).setValue(todoOplata);

                }
            }
        });
        builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_portner, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; the data item opens the profile editor in the container; the xls
        // item exports the current month's records.
        int id = item.getItemId();

        switch (id){
            case  android.R.id.home:
                finish();
                break;

            case R.id.action_dannie:
                // The new fragment replaces whatever is in R.id.cont and later calls
                // onFragmentInteraction with its views.
                sotrudnikFragment = SotrudnikFragment.newInstance("","");
                getFragmentManager().beginTransaction().replace(R.id.cont, sotrudnikFragment).commit();
                break;

            case R.id.action_xls:

                // Export matches the formatted date exactly against month (the months label keeps
                // all), unlike the case-insensitive substring match in filterTip.
                List<TodoOplata> filteredModelList = new ArrayList<>();
                // E.g. with month set to a label that equals the formatted date of two records,
                // only those two are exported; with the months label every record is.
                for (TodoOplata model : list) {
                    if(month.equals(getString(R.string.months)) || month.equals(Utils.getDateCalendar(model.getDate()))) {
                        filteredModelList.add(model);
                    }
                }

                // The export receives the employee, the company, the chosen records and the month
                // label; the two null arguments are passed as they stand.
                OtpravkaXLS.sotrudniki(this,todoUser, null, null, todoCompany, filteredModelList, month);
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(TextView licenzia, TextView name, TextView idc, TextView phone, CircleImageView image, Spinner spinner, Button saveb,
                                      TextInputLayout compensaciyIL, TextInputLayout procentTehIL, TextInputLayout procentMenIL) {


        compensaciyIL.setHint(getString(R.string.compensaciy) + " " + ed + "/km");
        procentTehIL.setHint(getString(R.string.procent_teh));
        procentMenIL.setHint(getString(R.string.procent_men));

        EditText compensaciy = compensaciyIL.getEditText();
        EditText procentTeh = procentTehIL.getEditText();
        EditText procentMen = procentMenIL.getEditText();

        // A zero value leaves the field empty so the hint shows instead of "0.0".
        if (todoUser.getDopSumma() != 0) {
            compensaciy.setText(String.valueOf(todoUser.getDopSumma()));
        }

        if (todoUser.getDopSumma1() != 0) {
            procentTeh.setText(String.valueOf(todoUser.getDopSumma1()));
        }

        if (todoUser.getDopSumma2() != 0) {
            procentMen.setText(String.valueOf(todoUser.getDopSumma2()));
        }

        // Whole days left until getAteStart, truncated toward zero: 36 hours ahead gives 1, 12
        // hours ahead gives 0, so a date less than a day away is treated as expired here.
        int dney = (int) ((todoUser.getAteStart()- System.currentTimeMillis()) / (1000 * 60 * 60 * 24));

        // A future date shows the expiry date; otherwise the network flag decides between active
        // and no licence.
        if (dney > 0) {
            licenzia.setText(getString(R.string.licenziy_do) + " " + Utils.getDate(todoUser.getAteStart()));
        } else if (todoUser.isSetevayBoolean()) {
            licenzia.setText(getString(R.string.licenziy_activna));
        } else  {
            licenzia.setText(getString(R.string.no_licenzii));
        }

        name.setText(getString(R.string.name) + ": " + todoUser.getName());
        idc.setText("ID: " + todoUser.getId());
        phone.setText(getString(R.string.phone) + ": " + todoUser.getPhone());

        // Tapping the name copies the user's id, not the name, to the clipboard and confirms it in
        // a toast.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("", todoUser.getId());
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(SotrudnikActivity.this, getString(R.string.copy_bufer) + todoUser.getId(), Toast.LENGTH_SHORT).show();
            }
        });


        Uri selectedImage = Uri.parse(Environment.getExternalStorageDirectory().toString()+"/smartuser/" + todoUser.getId() + ".jpg");
        {
            image.setImageURI(selectedImage);
        }

        // If the photo file could not be loaded the view has no drawable, so a generic account
        // icon is shown.
        if (image.getDrawable() == null) {
            image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_account_circle_black_24dp));
        }

        // Status labels offered for the employee; the stored status is matched against them by
        // exact text.
        String [] statys = {getString(R.string.admin), getString(R.string.menedger), getString(R.string.tehnolog), getString(R.string.montagnik), getString(R.string.raskroishik)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, statys);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        int intStatus = 0;
        // intStatus always equals i, so the spinner selects the matching label's index; with no
        // match it stays on the first label, admin.
        for (int i=0; i< statys.length;i++) {

            if (statys[i].equals(todoUser.getStatus())) {
                spinner.setSelection(intStatus);
                break;
            }
            intStatus++;
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                todoUser.setStatus(adapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        compensaciy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the field sets the value to 0, and text that does not parse leaves the
                // earlier value; the two rate fields below follow the same rule.
                if (charSequence.length() > 0) {
                    try {
                        todoUser.setDopSumma(Double.parseDouble(charSequence.toString()));
                    } catch (NumberFormatException e) {
                        // partial input such as "." or "-" keeps the previous value
                    }
                } else {
                    todoUser.setDopSumma(0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        procentTeh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    try {
                        todoUser.setDopSumma1(Double.parseDouble(charSequence.toString()));
                    } catch (NumberFormatException e) {
                        // partial input such as "." or "-" keeps the previous value
                    }
                } else {
                    todoUser.setDopSumma1(0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        procentMen.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    try {
                        todoUser.setDopSumma2(Double.parseDouble(charSequence.toString()));
                    } catch (NumberFormatException e) {
                        // partial input such as "." or "-" keeps the previous value
                    }
                } else {
                    todoUser.setDopSumma2(0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Writes the company entry under the user's listCompanys and the edited user under the
        // company's staff, then removes the fragment if it was opened from the menu.
        saveb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The company entry records the company name, id, a true flag and the employee's
                // current status.
                TodoCompanys todoCompanys = new TodoCompanys(todoCompany.getName(), todoCompany.getId(), true, todoUser.getStatus());
                FirebaseDatabase.getInstance().getReference().child("user").child(todoUser.getId()).child("listCompanys").child(todoCompany.getId()).setValue(todoCompanys);
                FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId()).child("user").child(todoUser.getId()).setValue(todoUser);
                if (sotrudnikFragment != null) {
                // Removing the fragment closes the editor; it has no effect when the editor was
                // not opened from the menu.
                getFragmentManager().beginTransaction().remove(sotrudnikFragment).commit();}
            }
        });
    }

    @Override
    public void onItemLong(View view, int position) {
        final TodoOplata todoOplata = adapterOplataRecycler.getItem(position);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getString(R.string.delete) +" " + todoOplata.getOpisanie() +" "+ todoOplata.getControgent() + "?");
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    // The record is dropped locally and the list and totals are shown over all
                    // months until the database listener rebuilds them with the selected month.
                    list.remove(todoOplata);
                    List<TodoOplata> filteredModelList = filterTip(list, getString(R.string.months));
                    adapterOplataRecycler.setFilter(filteredModelList);

                    // Deleting by the record's id removes its database child; any exception in
                    // these steps is shown only as an error toast.
                    mOplata.child(todoOplata.getId()).removeValue();

                }catch (Exception e){
                    Toast.makeText(SotrudnikActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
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

    @Override
    public void onItemClickRecyclerCompany(View view, int position) {

    }

    @Override
    protected void onDestroy() {
        if (mOplata != null && vOplata != null) {
            mOplata.removeEventListener(vOplata);
        }
        super.onDestroy();
    }
}
