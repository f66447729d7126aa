package ru.ralvaren.ceilings1c;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import de.hdodenhof.circleimageview.CircleImageView;
import ru.ralvaren.ceilings1c.adapter.AdapterCalendarDayRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterCompanyRecycler;
import ru.ralvaren.ceilings1c.alarm.AlarmHelper;
import ru.ralvaren.ceilings1c.alarm.FirebaseDataReceiver;
import ru.ralvaren.ceilings1c.alarm.SettingCompany;
import ru.ralvaren.ceilings1c.fragment.DeleteObgectFragment;
import ru.ralvaren.ceilings1c.fragment.FragmentAccuants;
import ru.ralvaren.ceilings1c.fragment.FragmentCalendar;
import ru.ralvaren.ceilings1c.fragment.FragmentCompany;
import ru.ralvaren.ceilings1c.fragment.FragmentDogovora;
import ru.ralvaren.ceilings1c.fragment.FragmentDumaut;
import ru.ralvaren.ceilings1c.fragment.FragmentOtmena;
import ru.ralvaren.ceilings1c.fragment.FragmentZamer;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoCompanys;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * The main menu. The bottom bar switches between the object lists (company/C/zamer, dumaut,
 * dogovora, otmena) and the calendar; the options menu opens the account, the company and the
 * screens only this menu starts. It loads the company record (and copies its settings into the
 * prefs), the staff list and the user's own record, from which it sets the trial flag "Run".
 * The widget starts it with the extra "add": "zamer" makes a new measurement, "calc" opens the
 * calculator, "z", "dogovor", "dumaut" and "otmena" open their list.
 */
public class MainActivity2 extends AppCompatActivity implements FragmentZamer.OnFragmentInteractionListener,
        FragmentDumaut.OnFragmentInteractionListener, FragmentOtmena.OnFragmentInteractionListener,
        FragmentDogovora.OnFragmentInteractionListener, FragmentCalendar.OnFragmentInteractionListener,
        FragmentAccuants.OnFragmentInteractionListener, FragmentCompany.OnFragmentInteractionListener,
        DeleteObgectFragment.OnFragmentInteractionListener {

    /**
     * The same prefs file the launcher reads for "IdUser"; it holds the session keys and the
     * settings copied from the company record.
     */
    private SharedPreferences settings;
    /**
     * idUser and idComp are read once in onCreate; switching company writes new prefs and calls
     * recreate() rather than changing these fields. status is the role string tested by admin(),
     * and edenica is the suffix that follows every total.
     */
    private String idUser, idComp, userName, status, edenica, okruglyt;
    /**
     * Stays 0 unless the saved theme is AppThemeNew, in which case it is -6; it is passed to every
     * list fragment.
     */
    private int them;
    /**
     * run is the trial flag, shown records that the first list has been opened, and read records
     * that the company listener has answered at least once.
     */
    private boolean run, shown, read;
    /**
     * Both stay null until their first snapshot arrives; the options menu and pref()/nomer() check
     * for that.
     */
    private TodoCompany todoCompany;
    private TodoUser todoUser;
    /**
     * Cleared and refilled in place by the staff listener, so FragmentDogovora and CompanyActivity
     * get whatever it holds when they are built.
     */
    private final ArrayList<TodoUser> listUser = new ArrayList<>();
    private DatabaseReference mCompany, mUsers, mUser;
    /**
     * The handles are kept so onDestroy can detach each listener from its reference.
     */
    private ValueEventListener vCompany, vUsers, vUser;
    private final Razreshenie2 razreshenie2 = new Razreshenie2();
    private BottomNavigationView navigation;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        settings = getSharedPreferences("IdUser", MODE_PRIVATE);
        // The theme has to be set before super.onCreate and setContentView, so that the views
        // inflate with it.
        int thema = settings.getInt("MyThem", R.style.AppThemeOne);
        setTheme(thema);
        // Reads the "Orientaciy" pref: true locks the screen to landscape, and false or absent
        // locks it to portrait.
        if (settings.getBoolean("Orientaciy", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        idUser = settings.getString("IdUser", null);
        idComp = settings.getString("IdCompany", null);
        // The widget can start the menu while nobody is signed in: the launcher decides then.
        if (idUser == null || idComp == null) {
            // This returns before setContentView and before any listener is attached, which is why
            // onDestroy checks the listener handles for null.
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main2);
        if (thema == R.style.AppThemeNew) {
            them = -6;
        }
        userName = settings.getString("UserName", null);
        // The default is the literal text "null", not null, so admin() is simply false for it.
        status = settings.getString("Status", "null");
        // The default suffix starts with a space, so itogo prints it apart from the number.
        edenica = settings.getString("Edenica", " \u20bd");
        okruglyt = settings.getString("Okruglenie", null);
        // Starts from the value saved at the last check, defaulting to true, until the user record
        // arrives and recomputes it.
        run = settings.getBoolean("Run", true);
        // After a restart the list comes back by itself, and the widget's request is not repeated.
        shown = savedInstanceState != null;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Uses the cached company name until the company snapshot supplies a fresh one.
        setTitle(settings.getString("NameCompany", getString(R.string.app_name)));

        AlarmHelper.getInstance().init(this);
        new FirebaseDataReceiver(this).onTokenRefresh();
        // Asks for permissions; the answer comes back through onRequestPermissionsResult, which
        // hands it to the same object.
        razreshenie2.newRazreshenie(this);

        navigation = findViewById(R.id.navigation);
        // Each selection builds a fresh fragment. Calling setSelectedItemId in code fires this
        // listener as well, which is how open() and the save buttons rebuild the current list.
        navigation.setOnNavigationItemSelectedListener(item -> {
            showSection(item.getItemId());
            return true;
        });

        // The company's subtree; the code below reads or writes its "company", "user", "zamer",
        // "ceilings" and "corzina" children.
        DatabaseReference company = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);
        mCompany = company.child("company");
        // A value listener fires once with the current data and then after every change, so the
        // company settings are reapplied each time the record is edited.
        vCompany = mCompany.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                TodoCompany data = snapshot.getValue(TodoCompany.class);
                if (data != null) {
                    todoCompany = data;
                    // SettingCompany writes the record's settings into the prefs. edenica and
                    // okruglyt are read back afterwards because that call can change them; edenica
                    // falls back to its current value and okruglyt to null.
                    new SettingCompany().setting(settings, MainActivity2.this, todoCompany);
                    edenica = settings.getString("Edenica", edenica);
                    okruglyt = settings.getString("Okruglenie", null);
                    if (todoCompany.getName() != null) setTitle(todoCompany.getName());
                    invalidateOptionsMenu();
                }
                // The lists need the company's contract prefix and number, so the first one opens
                // once the record has been read.
                openFirst();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(MainActivity2.this, error.getMessage(), Toast.LENGTH_LONG).show();
                // The lists still open after a failed read, though pref() is then null and nomer()
                // is 0.
                openFirst();
            }
        });
        mUsers = company.child("user");
        vUsers = mUsers.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared first, so the list mirrors the node exactly rather than piling up
                // duplicates on every change.
                listUser.clear();
                for (DataSnapshot data : snapshot.getChildren()) {
                    listUser.add(data.getValue(TodoUser.class));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        // The user's record lives at the root "user" node, not under the company.
        mUser = FirebaseDatabase.getInstance().getReference().child("user").child(idUser);
        vUser = mUser.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                TodoUser data = snapshot.getValue(TodoUser.class);
                if (data != null) {
                    // For example, if ateStart lies one day ahead of now, run is true; once that
                    // moment has passed, run is true only with the network licence.
                    todoUser = data;
                    // The trial runs while its end date is ahead; a network licence has no end.
                    run = todoUser.getAteStart() > System.currentTimeMillis() || todoUser.isSetevayBoolean();
                    // The producer whose orders this user's company makes (FragmentAccuants clears the link).
                    settings.edit().putBoolean("Run", run).putString("proizId", todoUser.getProizId()).apply();
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /** Opens the first list once, while the screen can still take a fragment; onResume retries. */
    private void openFirst() {
        // Marks the company record as answered, so onResume knows it may retry opening the list.
        read = true;
        // A fragment commit after the state is saved throws, so the list opens only while the
        // screen is started; otherwise onResume calls openFirst again. The shown flag keeps every
        // later company change from reopening the list.
        if (!shown && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            shown = true;
            open(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that, if the first list has not opened yet, openFirst later uses this newest
        // widget request from getIntent().
        setIntent(intent);
        // Before the first opening the request simply waits in the stored intent; after it, the
        // request is handled at once.
        if (shown) open(intent);
    }

    /**
     * Opens the list the widget's "add" asks for (the measurements otherwise), then makes a new
     * measurement or opens the calculator when asked.
     */
    private void open(Intent intent) {
        // For example, "calc" selects the measurements and then opens the calculator over them,
        // while "z", a missing extra or any unknown value leaves only the measurements selected.
        String add = intent.getStringExtra("add");
        int section = R.id.nav_zamer;
        if ("dogovor".equals(add)) section = R.id.nav_dogovora;
        if ("dumaut".equals(add)) section = R.id.nav_dumaut;
        if ("otmena".equals(add)) section = R.id.nav_otmena;
        // Fires the navigation listener, so showSection builds the chosen list.
        navigation.setSelectedItemId(section);
        if ("zamer".equals(add)) newZamer();
        if ("calc".equals(add)) calc();
    }

    /**
     * Any id other than the four named ones, nav_zamer included, falls through to the measurements
     * list.
     */
    private void showSection(int id) {
        Fragment fragment;
        if (id == R.id.nav_dumaut) {
            fragment = FragmentDumaut.newInstance(idComp, status, idUser, edenica, them, todoCompany, okruglyt);
        } else if (id == R.id.nav_dogovora) {
            fragment = FragmentDogovora.newInstance(idComp, status, idUser, listUser, edenica, them, todoCompany, okruglyt);
        } else if (id == R.id.nav_otmena) {
            fragment = FragmentOtmena.newInstance(idComp, status, idUser, edenica, them, todoCompany);
        } else if (id == R.id.nav_calendar) {
            fragment = FragmentCalendar.newInstance(idComp, status, them, idUser);
        } else {
            // Only the measurements list receives the trial flag and the contract prefix and
            // number, which it needs to create contracts.
            fragment = FragmentZamer.newInstance(idComp, status, idUser, pref(), nomer(), edenica, them, run, todoCompany, okruglyt);
        }
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        // Closes any action sheet first, so the sheet of an object from the previous list does not
        // stay on screen.
        closeSheet();
        // Uses the platform FragmentManager, matching the android.app.Fragment type the lists use.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private String pref() {
        // Null until the company record is read.
        return todoCompany != null ? todoCompany.getPreDogovor() : null;
    }

    private int nomer() {
        // Falls back to 0 until the company record is read.
        return todoCompany != null ? todoCompany.getDogovor() : 0;
    }

    private boolean admin() {
        // Accepts either the literal "admin" or the app's localised admin string.
        return "admin".equals(status) || getString(R.string.admin).equals(status);
    }

    /** A new measurement, built as the widget builds it, opened in the object card. */
    private void newZamer() {
        // The same random UUID is both the database key and the object's id field.
        String idZamer = UUID.randomUUID().toString();
        TodoObgect todo = new TodoObgect();
        todo.setId(idZamer);
        todo.setIdZamershik(idUser);
        todo.setNameZamershik(userName);
        todo.setCod_1c("0");
        todo.setStatus("0");
        todo.setData(System.currentTimeMillis());
        // Stored first: the card closes when its object is not in the list.
        FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("zamer").child(idZamer).setValue(todo);
        Intent intent = new Intent(this, MeasurimentActivity2.class);
        intent.putExtra("tip", "zamer");
        intent.putExtra("ed", edenica);
        intent.putExtra("id", idZamer);
        // Status 1 is the same value openEvent gives to measurements.
        intent.putExtra("status", 1);
        intent.putExtra("todo", todo);
        intent.putExtra("pref", pref());
        intent.putExtra("nomer", nomer());
        startActivityForResult(intent, 1);
    }

    private void calc() {
        Intent intent = new Intent(this, CalculytorActivity.class);
        intent.putExtra("ed", edenica);
        intent.putExtra("idComp", idComp);
        intent.putExtra("idUser", idUser);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Items that need the company and the user at once stay hidden until both snapshots have
        // arrived. Before then an admin sees delete, finances, upload and nomenclature, but not
        // company, journal or keys.
        boolean loaded = todoCompany != null && todoUser != null;
        boolean admin = admin();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        menu.findItem(R.id.main_accaunt).setVisible(todoUser != null);
        menu.findItem(R.id.main_rekvizit).setVisible(loaded);
        menu.findItem(R.id.main_company).setVisible(loaded && admin);
        menu.findItem(R.id.main_history).setVisible(todoCompany != null);
        menu.findItem(R.id.main_delete).setVisible(admin);
        menu.findItem(R.id.main_jurnal).setVisible(loaded && admin);
        menu.findItem(R.id.main_keys).setVisible(loaded && admin);
        // The warehouse item also needs the "Sclad" pref to be true.
        menu.findItem(R.id.main_sclad).setVisible(loaded && settings.getBoolean("Sclad", false));
        menu.findItem(R.id.main_proizvodstvo).setVisible(todoUser != null && admin);
        // Shown only when a producer id is stored under "Diller"; that same id is passed to
        // DilerActivity as proizId.
        menu.findItem(R.id.main_diler).setVisible(settings.getString("Diller", null) != null);
        menu.findItem(R.id.main_fin).setVisible(admin);
        menu.findItem(R.id.main_razvitie).setVisible(todoUser != null);
        menu.findItem(R.id.main_zagruzka).setVisible(admin);
        menu.findItem(R.id.main_nomenklatura).setVisible(admin);
        // An account kept under an older id is moved to the signed-in one by SmenaActivity.
        menu.findItem(R.id.main_smena).setVisible(user != null && !user.getUid().equals(idUser));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Items handled in place leave intent null; only the branches that build an intent start
        // an activity at the end.
        Intent intent = null;
        if (id == R.id.main_new_zamer) {
            newZamer();
        } else if (id == R.id.main_accaunt) {
            showFragment(FragmentAccuants.newInstance(idUser, status, todoUser, settings.getString("NameCompany", null)));
        } else if (id == R.id.main_rekvizit) {
            showFragment(FragmentCompany.newInstance(idComp, status, todoCompany, null, todoUser));
        } else if (id == R.id.main_company) {
            intent = new Intent(this, CompanyActivity.class);
            intent.putExtra("todoUser", todoUser);
            intent.putExtra("todoCompany", todoCompany);
            intent.putParcelableArrayListExtra("list", listUser);
        } else if (id == R.id.main_history) {
            intent = new Intent(this, HistoryActivity.class);
            intent.putExtra("todo", todoCompany);
            intent.putExtra("idUser", idUser);
            intent.putExtra("status", status);
        } else if (id == R.id.main_calc) {
            calc();
        } else if (id == R.id.main_delete) {
            intent = new Intent(this, DeleteActivity.class);
            intent.putExtra("idComp", idComp);
        } else if (id == R.id.main_jurnal || id == R.id.main_keys || id == R.id.main_sclad) {
            intent = new Intent(this, id == R.id.main_jurnal ? JurnalActivity.class
                    : id == R.id.main_keys ? KeysActivity.class : ScladActivity.class);
            intent.putExtra("todoCompany", todoCompany);
            intent.putExtra("todoUser", todoUser);
        } else if (id == R.id.main_proizvodstvo) {
            intent = new Intent(this, ProizvodstvoActivity.class);
            intent.putExtra("idComp", idComp);
            intent.putExtra("todoUser", todoUser);
        } else if (id == R.id.main_diler) {
            intent = new Intent(this, DilerActivity.class);
            intent.putExtra("ed", edenica);
            intent.putExtra("idComp", idComp);
            intent.putExtra("idUser", idUser);
            intent.putExtra("nameCompany", settings.getString("NameCompany", null));
            intent.putExtra("proizId", settings.getString("Diller", null));
        } else if (id == R.id.main_fin) {
            intent = new Intent(this, FinActivity.class);
            intent.putExtra("id", idComp);
        } else if (id == R.id.main_razvitie) {
            intent = new Intent(this, RazvitieActivity.class);
            intent.putExtra("todo", todoUser);
        } else if (id == R.id.main_settings) {
            intent = new Intent(this, PreferenceSetting.class);
        } else if (id == R.id.main_zagruzka) {
            intent = new Intent(this, ZagruzkaActivity.class);
        } else if (id == R.id.main_nomenklatura) {
            intent = new Intent(this, NomenklaturaActivity.class);
        } else if (id == R.id.main_smena) {
            intent = new Intent(this, SmenaActivity.class);
            intent.putExtra("id", idUser);
            // The item is shown only when a signed-in account's uid differs from idUser; both ids
            // go to SmenaActivity.
            intent.putExtra("uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
        } else if (id == R.id.main_exit) {
            // Removes only the session keys. With "IdUser" gone, the launcher sends the next start
            // to authentication, while keys such as UserName and NameCompany stay in the prefs.
            FirebaseAuth.getInstance().signOut();
            settings.edit().remove("IdUser").remove("IdCompany").remove("Status").apply();
            startActivity(new Intent(this, AuntificationActivity.class));
            finish();
        } else {
            // Unhandled items go to the base class, which returns without marking them consumed.
            return super.onOptionsItemSelected(item);
        }
        if (intent != null) startActivity(intent);
        return true;
    }

    // ---- the lists report their count and total ----

    private void itogo(int name, int col, double summa) {
        // For a count of 3 and a sum of 1234.5 the subtitle reads "name: 3, itogo 1234.50"
        // followed by edenica. String.format uses the default locale, so the decimal separator may
        // be a comma.
        if (getSupportActionBar() != null)
            getSupportActionBar().setSubtitle(getString(name) + ": " + col + ", " + getString(R.string.itogo) + " "
                    + String.format("%.2f", summa) + edenica);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onFragmentInteractionZamerDannie(int totalListZamer, double i) {
        itogo(R.string.main_zamer, totalListZamer, i);
    }

    @Override
    public void onFragmentInteractionDumautDannie(int col, double total) {
        itogo(R.string.main_dumaut, col, total);
    }

    @Override
    public void onFragmentInteractionOtmenaDannie(int colvo, double summa) {
        itogo(R.string.main_otmena, colvo, summa);
    }

    @Override
    public void onFragmentInteractionDogovorDannie(double itogo, int size) {
        // The contract list reports the total first and the count second, so the arguments are
        // swapped back here.
        itogo(R.string.main_dogovora, size, itogo);
    }

    // ---- calendar: a day's row opens its object, a long press shows its action sheet ----

    @Override
    public void onFragmentInteractionCalendarFragment(CompactCalendarView calendarView, TextView dat, TextView mont, RecyclerView listView, TextView empty, AdapterCalendarDayRecycler adapter) {
        // These handlers go onto the adapter that FragmentCalendar passes in, replacing whatever
        // click handlers it had before.
        adapter.setClickListener((view, position) -> openEvent(adapter.getItem(position)));
        adapter.setLongClickListener((view, position) -> {
            Event event = adapter.getItem(position);
            String tip = tip(event.getColor());
            // Archive events and events of an unknown colour get no sheet. A cancelled object is
            // passed as "otkaz", and onFragmentInteractionDeleteObgectFragment maps it back to
            // "otmena".
            if (tip != null && !tip.equals("history")) {
                // The sheet goes into R.id.sheet and replaces any sheet already shown there;
                // closeSheet removes it.
                getFragmentManager().beginTransaction().replace(R.id.sheet,
                        DeleteObgectFragment.newInstance((TodoObgect) event.getData(), tip.equals("otmena") ? "otkaz" : tip)).commit();
            }
        });
    }

    /** The list an event comes from, told by the colour FragmentCalendar gave it. */
    private String tip(int color) {
        // The event colour must be exactly one of these resolved colours; the checks run in this
        // order and the first match wins.
        if (color == ContextCompat.getColor(this, R.color.colorPrimaryFri)) return "zamer";
        if (color == ContextCompat.getColor(this, R.color.colorPrimaryTwu)) return "dogovora";
        if (color == ContextCompat.getColor(this, R.color.colorPrimaryDarkSev)) return "dumaut";
        if (color == ContextCompat.getColor(this, R.color.colorPrimaryFiv)) return "otmena";
        if (color == ContextCompat.getColor(this, R.color.colorPapka)) return "history";
        return null;
    }

    private void openEvent(Event event) {
        TodoObgect todo = (TodoObgect) event.getData();
        String tip = tip(event.getColor());
        // Events of an unknown colour do nothing when tapped.
        if (tip == null) return;
        Intent intent;
        if (tip.equals("dogovora")) {
            intent = new Intent(this, ContractActivity.class);
            intent.putExtra("todoCompany", todoCompany);
            intent.putExtra("status", status);
        } else if (tip.equals("history")) {
            intent = new Intent(this, HistoriObgect.class);
            intent.putExtra("tip", "history");
            intent.putExtra("todoC", todoCompany);
        } else {
            intent = new Intent(this, MeasurimentActivity2.class);
            intent.putExtra("tip", tip);
            // Measurements open with status 1, "dumaut" with 3 and cancelled objects ("otmena")
            // with 4.
            intent.putExtra("status", tip.equals("zamer") ? 1 : tip.equals("dumaut") ? 3 : 4);
            intent.putExtra("pref", pref());
            intent.putExtra("nomer", nomer());
        }
        intent.putExtra("id", todo.getId());
        intent.putExtra("todo", todo);
        // The id and the object go with every kind of card; the request code is 5, while a new
        // measurement uses 1.
        startActivityForResult(intent, 5);
    }

    // ---- the object's action sheet ----

    private void closeSheet() {
        Fragment sheet = getFragmentManager().findFragmentById(R.id.sheet);
        // Does nothing when no sheet is open.
        if (sheet != null) getFragmentManager().beginTransaction().remove(sheet).commit();
    }

    /**
     * "perenos" moves a cancelled object back to the measurements and any other one to the
     * cancelled list; like the object card, moving needs the trial flag. "delete" sends an object
     * with an area to the trash, as the lists do; "copy" makes a new measurement from it;
     * "podelit" shares its address and contact.
     */
    @Override
    public void onFragmentInteractionDeleteObgectFragment(TextView cancel, TextView perenos, TextView delete, String param, TodoObgect obgect, TextView copy, TextView podelit, TextView podelitPRo) {
        // Maps the sheet's "otkaz" back to the node name "otmena", so tip is always a node under
        // the company.
        String tip = param.equals("otkaz") ? "otmena" : param;
        DatabaseReference mComp = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);
        cancel.setOnClickListener(v -> closeSheet());
        perenos.setOnClickListener(v -> {
            // For tip "otmena" the object goes to "zamer" with status "1"; any other tip sends it
            // to "otmena" with status "3" and stamps its closing time. It is written to the target
            // before it is removed from the source.
            if (run) {
                String target = tip.equals("otmena") ? "zamer" : "otmena";
                obgect.setStatus(tip.equals("otmena") ? "1" : "3");
                if (target.equals("otmena")) obgect.setTimeZamer_closed(System.currentTimeMillis());
                mComp.child(target).child(obgect.getId()).setValue(obgect);
                mComp.child(tip).child(obgect.getId()).removeValue();
            } else Toast.makeText(this, getString(R.string.test_closed), Toast.LENGTH_SHORT).show();
            closeSheet();
        });
        delete.setOnClickListener(v -> {
            obgect.setDataDelete(System.currentTimeMillis());
            // An object with a nonzero S is stored in "corzina" with its deletion time and keeps
            // its ceilings. With S at 0 its ceilings are deleted and nothing goes to the trash,
            // and in both cases it leaves its list.
            if (obgect.getS() != 0) {
                mComp.child("corzina").child(obgect.getId()).setValue(obgect);
            } else {
                mComp.child("ceilings").child(obgect.getId()).removeValue();
            }
            mComp.child(tip).child(obgect.getId()).removeValue();
            closeSheet();
        });
        copy.setOnClickListener(v -> {
            String oldId = obgect.getId();
            String newId = UUID.randomUUID().toString();
            // The listed object keeps its id: only the stored copy takes the new id and date.
            mComp.child("zamer").child(newId).setValue(obgect);
            mComp.child("zamer").child(newId).child("id").setValue(newId);
            mComp.child("zamer").child(newId).child("data").setValue(System.currentTimeMillis());
            // The ceilings are copied by a single asynchronous read. If the original has none, the
            // value is null and setValue(null) writes nothing under the new id.
            mComp.child("ceilings").child(oldId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    mComp.child("ceilings").child(newId).setValue(snapshot.getValue());
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });
            // The sheet closes at once, without waiting for the ceilings copy to finish.
            closeSheet();
        });
        podelit.setOnClickListener(v -> {
            // A missing field concatenates as "null", which is stripped before sharing so the text
            // shows blanks instead.
            String text = obgect.getAdres() + "\n" + obgect.getFio() + "\n" + obgect.getPhone();
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text.replace("null", ""));
            startActivity(Intent.createChooser(send, getString(R.string.main_podelit)));
            closeSheet();
        });
    }

    // ---- the account card ----

    @Override
    public void onFragmentInteractionUserClosed(Button btn, EditText name, EditText email, EditText phone, EditText city) {
        btn.setOnClickListener(v -> {
            // The in-memory record is updated too, so fragments built later see the new values.
            todoUser.setName(name.getText().toString());
            todoUser.setEmail(email.getText().toString());
            todoUser.setPhone(phone.getText().toString());
            todoUser.setDopString2(city.getText().toString());
            // Only the fields the card edits: the record also holds what TodoUser doesn't (listCompanys).
            mUser.child("name").setValue(todoUser.getName());
            mUser.child("email").setValue(todoUser.getEmail());
            mUser.child("phone").setValue(todoUser.getPhone());
            mUser.child("dopString2").setValue(todoUser.getDopString2());
            // newZamer takes the measurer's name from userName, which is read from this pref in
            // onCreate.
            settings.edit().putString("UserName", todoUser.getName()).apply();
            // Selecting the current item again rebuilds its fragment with the edited record.
            navigation.setSelectedItemId(navigation.getSelectedItemId());
        });
    }

    /** Copies the user id, and lists the user's companies: a tap switches to that company. */
    @Override
    public void onFragmentInteractionCopyId(LinearLayout copy, RecyclerView recycler) {
        copy.setOnClickListener(v -> copyText(idUser));
        // The list starts empty and is filled by one read of listCompanys; it does not follow
        // later changes.
        List<TodoCompanys> list = new ArrayList<>();
        AdapterCompanyRecycler adapter = new AdapterCompanyRecycler(list, this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        adapter.setClickListener((view, position) -> {
            TodoCompanys companys = adapter.getItem(position);
            // The new company's id, name and role are written before recreate(), so the next
            // onCreate loads that company. onDestroy detaches the old listeners, and because
            // recreate keeps the saved state, shown starts true.
            settings.edit().putString("IdCompany", companys.getId()).putString("NameCompany", companys.getName())
                    .putString("Status", companys.getStatus()).apply();
            recreate();
        });
        mUser.child("listCompanys").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot data : snapshot.getChildren()) {
                    // Each child of listCompanys becomes one row of the list.
                    list.add(data.getValue(TodoCompanys.class));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    @Override
    public void onFragmentInteractionCircle(CircleImageView photo) {
    }

    @Override
    public void onFragmentInteractionCompanii(TextView company) {
        // Shows the cached company name, or an empty text when none is stored.
        company.setText(settings.getString("NameCompany", ""));
        company.setOnClickListener(v -> {
            // The card opens only after both records have loaded, the same condition the menu's
            // details item uses.
            if (todoCompany != null && todoUser != null)
                showFragment(FragmentCompany.newInstance(idComp, status, todoCompany, null, todoUser));
        });
    }

    // ---- the company card ----

    @Override
    public void onFragmentInteraction() {
    }

    /** Saves the company's details, as CompanyActivity does: by an admin, unless a bad user is set. */
    @Override
    public void onFragmentInteractionCompanyClos(Button btnClose, EditText nameComp, EditText phoneComp, EditText mailComp, EditText adresComp, EditText directorComp, EditText bankComp, EditText innComp, EditText kppComp, EditText rashshetComp, EditText korshetComp, EditText prefComp, EditText nomerComp) {
        btnClose.setOnClickListener(v -> {
            // When the user is not an admin or a bad user is set, nothing is written, but the list
            // is still rebuilt.
            if (admin() && todoCompany.getBadUser() == null) {
                todoCompany.setName(nameComp.getText().toString());
                todoCompany.setPhone(phoneComp.getText().toString());
                todoCompany.setEmail(mailComp.getText().toString());
                todoCompany.setAdres(adresComp.getText().toString());
                todoCompany.setDirector(directorComp.getText().toString());
                todoCompany.setBank(bankComp.getText().toString());
                todoCompany.setInn(innComp.getText().toString());
                todoCompany.setKpp(kppComp.getText().toString());
                todoCompany.setRashSh(rashshetComp.getText().toString());
                todoCompany.setKorSh(korshetComp.getText().toString());
                todoCompany.setPreDogovor(prefComp.getText().toString());
                // With non-numeric text such as "12a", the contract number keeps its previous
                // value while every other field is still saved.
                try {
                    todoCompany.setDogovor(Integer.parseInt(nomerComp.getText().toString()));
                } catch (NumberFormatException e) {
                    System.out.println(e.toString());
                }
                mCompany.setValue(todoCompany);
            }
            navigation.setSelectedItemId(navigation.getSelectedItemId());
        });
    }

    @Override
    public void onFragmentInteractionCircleComp(CircleImageView circleImageView) {
    }

    @Override
    public void onFragmentInteractionSotrudnikov(TextView textView) {
        textView.setOnClickListener(v -> {
            // Opens the staff screen with the same extras as the options menu's company item.
            Intent intent = new Intent(this, CompanyActivity.class);
            intent.putExtra("todoUser", todoUser);
            intent.putExtra("todoCompany", todoCompany);
            intent.putParcelableArrayListExtra("list", listUser);
            startActivity(intent);
        });
    }

    /** Sends the company's details as text. */
    @Override
    public void onFragmentInteractionotpravkaRek(LinearLayout linearLayout) {
        // Builds one line per detail; fields that are absent become "null" and are removed on the
        // share line below.
        String text = getString(R.string.company) + " " + todoCompany.getName() + "\n" + getString(R.string.inn) + ": "
                + todoCompany.getInn() + " " + getString(R.string.kpp) + ": " + todoCompany.getKpp() + "\n" + getString(R.string.bank)
                + ": " + todoCompany.getBank() + "\n" + getString(R.string.rashsh) + ": " + todoCompany.getRashSh() + "\n"
                + getString(R.string.korsh) + ": " + todoCompany.getKorSh() + "\n" + getString(R.string.adres) + ": " + todoCompany.getAdres();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.replace("null", ""));
        startActivity(Intent.createChooser(send, getString(R.string.main_podelit)));
    }

    @Override
    public void onFragmentInteractionCopyIdCompany(LinearLayout linearLayout, RecyclerView recyclerView) {
        // Tapping copies the company id to the clipboard and confirms it with a toast.
        linearLayout.setOnClickListener(v -> copyText(idComp));
    }

    @Override
    public void onFragmentInteractionPechat(CircleImageView circleImageView) {
    }

    private void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the clipboard's primary clip with plain text labelled "id".
        clipboard.setPrimaryClip(ClipData.newPlainText("id", text));
        Toast.makeText(this, getString(R.string.main_copy) + " " + text, Toast.LENGTH_SHORT).show();
    }

    // ---- lifecycle ----

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.activityResume();
        // Opens the list that openFirst skipped because the screen was not yet started when the
        // company record arrived.
        if (read) openFirst();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.activityPaused();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the answer to the same object that asked in onCreate.
        razreshenie2.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listeners are null when onCreate returned early, and removing them stops their
        // callbacks from touching the destroyed screen.
        if (vCompany != null) mCompany.removeEventListener(vCompany);
        if (vUsers != null) mUsers.removeEventListener(vUsers);
        if (vUser != null) mUser.removeEventListener(vUser);
    }
}
