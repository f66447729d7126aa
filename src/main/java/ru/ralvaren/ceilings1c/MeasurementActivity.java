package ru.ralvaren.ceilings1c;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import ru.ralvaren.ceilings1c.adapter.AdapterCeiling;
import ru.ralvaren.ceilings1c.adapter.AdapterUser;
import ru.ralvaren.ceilings1c.fragment.FragmentCeilingsMeasurements;
import ru.ralvaren.ceilings1c.fragment.FragmentCustomerNew;
import ru.ralvaren.ceilings1c.fragment.FragmentsSmetaNew;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * Implements all three fragment listener interfaces, so each fragment's widgets and buttons are
 * wired to state held here rather than inside the fragment.
 */
public class MeasurementActivity extends AppCompatActivity implements FragmentCustomerNew.OnFragmentInteractionListener,
        FragmentCeilingsMeasurements.OnFragmentInteractionListener, FragmentsSmetaNew.OnFragmentInteractionListener {
    /**
     * Orientation code from screenOrientation() taken in onPause; onActivityResult compares it
     * with the current one to detect a rotation that happened while another screen was on top.
     */
    int orient;
    /**
     * Request code that onActivityResult reacts to.
     */
    private int CEILING = 1;
    /**
     * Taken from the "status" extra, defaulting to the field's own initial 0, and passed on
     * unchanged when the activity restarts itself.
     */
    private int status;
    TodoObgect todoObgect;
    String tip;
    /**
     * Last contract number from the "nomer" extra; dogovorClick gives a record without a contract
     * the number nomerDogovor + 1.
     */
    private int nomerDogovor;
    /**
     * Optional prefix from the "pref" extra, placed before the contract number with " - " between
     * them.
     */
    private String pref;
    /**
     * Key of this record, used under ceilings/ for its ceiling list and as the child key when the
     * record moves between branches.
     */
    String idMesur;
    DatabaseReference mRefIdComp;
    DatabaseReference mRef;
    DatabaseReference mNomenklatura;
    DatabaseReference mCeil;
    DatabaseReference mUsers;
    DatabaseReference mObgect;
    FragmentCustomerNew fragmentCustomerNew;
    FragmentsSmetaNew fragmentsSmeta;
    FragmentCeilingsMeasurements fragmentCeilingsMeasurements;
    String Name;
    String Id;
    /**
     * Static, so the adapter set by one instance of this activity is still held by the next
     * instance until a fragment supplies a new one.
     */
    static AdapterCeiling adapterCeiling;
    /**
     * Filled only by the ceilings listener, and sorted in place before it is handed to the
     * ceilings or smeta fragment.
     */
    ArrayList<TodoCeilings> todoCeilingses;

    String email;
    String adres;
    String phone;
    /**
     * These six views stay null until onFragmentInteractionAdapter supplies them; the ceilings
     * listener checks colCeilings before it calls obnovlenie, which writes to all of them.
     */
    TextView colCeilings;
    TextView obP;
    TextView obS;
    TextView summa;
    TextView salle;
    TextView itog;
    /**
     * Configured once in onCreate and shared by obnovlenie and the salle dialog for money amounts.
     */
    private DecimalFormat decimalFormat;

    SharedPreferences settings;
    String data;
    long dataMeasurement;
    long dat;
    String nameUser;
    String idUser;
    String idComp;
    /**
     * Set in onPause to 1 (customer), 2 (ceilings) or 3 (smeta) and read by onResume to rebuild
     * that pane; if no pane is visible at pause time, the earlier value stays.
     */
    int fragmentState;
    /**
     * These six running totals are reset and summed again on every ceilings snapshot.
     */
    double itogMaterial;
    double itogZp;
    double itogCanvas;
    double itogCanvasSeb;
    double p;
    double ss;

    Toolbar toolbar;
    BottomNavigationView navigation;
    String edenica;
    /**
     * Tag of the pane opened last: "dannie", "ceilings" or "smeta".
     */
    String fragment = "";
    /**
     * Company users, replaced on each users snapshot and offered in the dialog of tehnologClick.
     */
    ArrayList<TodoUser> listUser;
    /**
     * Nomenklatura items of this record, replaced on each snapshot and passed to the smeta
     * fragment.
     */
    ArrayList<TodoNamenklatura> listDop;
    /**
     * The registered listeners are kept so onDestroy can detach each one from its reference.
     */
    ValueEventListener vCeilings;
    ValueEventListener vNomenklatura;
    ValueEventListener vObgect;
    ValueEventListener vUsers;

    /**
     * Inverse of the share dialog's checkbox; passed as the "dannie" extra to each drawing screen.
     */
    boolean sh;

    /**
     * Each tab records its index in ppp and opens the matching pane, which also pushes the pane's
     * tag onto list.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_customer:
                    ppp = 0;
                    fragCustomerNew();
                    return true;

                case R.id.navigation_ceilings:
                    ppp = 1;
                    getFragmentCeiling();
                    return true;
                case R.id.navigation_smeta:
                    ppp = 2;
                    getFragmentSmeta();
                    return true;
            }
            return false;
        }
    };

    /**
     * Index of the bottom tab chosen last: 0 customer data, 1 ceilings, 2 smeta.
     */
    int ppp = 0;


    /**
     * Back stack of pane tags; a tag is pushed only when it differs from the current top, so no
     * two neighbouring entries are equal.
     */
    List<String> list = new ArrayList<>();

    /**
     * From the "Run" preference, default true. When false, the moving dialogs show test_closed
     * instead, new ceilings cannot be added and the ad view is loaded.
     */
    boolean run;

    /**
     * The theme and requested orientation come from preferences and are applied before
     * super.onCreate and setContentView, so the layout is inflated with them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        settings = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        run = settings.getBoolean("Run", true);
        setTheme(settings.getInt("MyThem", R.style.AppThemeOne));
        if (settings.getBoolean("Orientaciy", false)) {
            setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measurement);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //----КНОПКА НАЗАД
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Money format with two decimals, comma as decimal separator and a space every three
        // digits, for example 1234567.5 becomes "1 234 567,50".
        decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setGroupingUsed(true);
        decimalFormat.setGroupingSize(3);

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator((char) ',');
        symbols.setGroupingSeparator((char) ' ');
        decimalFormat.setDecimalFormatSymbols(symbols);


        listUser = new ArrayList<TodoUser>();
        listDop = new ArrayList<TodoNamenklatura>();

        // The fallbacks are the text "null", not null, so a missing IdCompany still builds paths
        // under a child literally named "null".
        nameUser = settings.getString("UserName", "null");
        idUser = settings.getString("IdUser", "null");
        idComp = settings.getString("IdCompany", "null");

        // The status extra falls back to the field's current value, which is 0 at this point.
        status = getIntent().getIntExtra("status", status);
        idMesur = getIntent().getStringExtra("id");
        pref = getIntent().getStringExtra("pref");
        nomerDogovor = getIntent().getIntExtra("nomer", 0);
        tip = getIntent().getStringExtra("tip");

        edenica = settings.getString("Edenica", " ₽");

        todoObgect = getIntent().getParcelableExtra("todo");

        todoCeilingses = new ArrayList<TodoCeilings>();

        if ((todoObgect) == null) {
            dat = todoObgect.getData();
            data = new SimpleDateFormat("dd MMM yyyy").format(dat);

            finish();
        }


        // Both references are under company/<idComp>; mRefIdComp is the root used by save() and by
        // all moves between branches.
        mRef = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings");
        mRefIdComp = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);

        mUsers = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("user");
        // Rebuilds listUser from every child of the user node each time that node changes; the
        // list is read later by tehnologClick.
        vUsers = mUsers.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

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


        // Listens to the stored copy of this record under its current branch.
        mObgect = mRefIdComp.child(tip).child(todoObgect.getId());
        vObgect = mObgect.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A null snapshot, for example after the node is removed, keeps the in-memory
                // record; otherwise the stored copy replaces it.
                TodoObgect todoOb = dataSnapshot.getValue(TodoObgect.class);
                if (todoOb != null) {
                    todoObgect = todoOb;
                }

                // The customer pane is rebuilt only when it is on screen and the activity is
                // alive, so the pane shows the copy just received.
                if (fragmentCustomerNew != null && fragmentCustomerNew.isVisible() && !isDestroyed()) {
                    fragCustomerNew();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        // запрашиваем номенклатуру
        mNomenklatura = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings")
                .child(todoObgect.getId()).child("nomenklatura");
        // Nomenklatura is stored two levels deep, grouped under keys; the inner loop flattens
        // every grandchild into listDop.
        vNomenklatura = mNomenklatura.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                listDop.clear();

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    for (DataSnapshot snapshot1 : dataSnapshot.child(snapshot.getKey()).getChildren()) {
                        listDop.add(snapshot1.getValue(TodoNamenklatura.class));
                    }
                }

                // Sorts by name without regard to case, so "abc" and "ABD" are ordered as if both
                // were lower case.
                Collections.sort(listDop, new Comparator<TodoNamenklatura>() {
                    @Override
                    public int compare(TodoNamenklatura lhs, TodoNamenklatura rhs) {

                        return String.CASE_INSENSITIVE_ORDER.compare(lhs.getName(), rhs.getName());
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        ceilingsItogo();

        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Landscape hides the bottom bar and the toolbar and shows the customer pane in content
        // and the ceilings pane in content2; portrait opens the customer pane alone.
        if (getScreenOrientation()) {
            navigation.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            fragCustomerNew();
            getFragmentCeilingTwu();
        } else {
            fragCustomerNew();
        }


    }

    /**
     * True only for landscape; portrait and any other configuration value give false.
     */
    private boolean getScreenOrientation() {
        if (getResources().getConfiguration().orientation != ORIENTATION_PORTRAIT) {
            if (getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call registers a listener on the ceiling node of idMesur and stores it in vCeilings for
     * onDestroy; the listener runs at once with the current data and again on every change.
     */
    private void ceilingsItogo() {

        if (adapterCeiling != null) {
            adapterCeiling.notifyDataSetChanged();
        }

        // запрашиваем потолки
        mCeil = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings")
                .child(idMesur).child("ceiling");
        vCeilings = mCeil.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Each snapshot carries the full ceiling list, so the list and every total start
                // again from zero.
                todoCeilingses.clear();
                itogCanvas = 0;
                itogCanvasSeb = 0;
                itogMaterial = 0;
                itogZp = 0;
                p = 0;
                ss = 0;

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                    TodoCeilings todoCeilings = snapshot.getValue(TodoCeilings.class);
                    if (todoCeilings != null) {
                        double ssVirez = 0;
                        double pVirez = 0;
                        // Only the first entry of the virez list is taken into account.
                        if (todoCeilings.getTodoListVirez().size() != 0) {
                            ssVirez = todoCeilings.getTodoListVirez().get(0).getS();
                            pVirez = todoCeilings.getTodoListVirez().get(0).getP();
                        }

                        // Per ceiling, material = ItogoSebMat + SebestoimopstComplect, zp =
                        // ItogoUstMat + Zp_ustanovka, canvas = ItogoCenaMat + StoimostComplect,
                        // and canvasSeb = material + zp; so itogCanvasSeb always equals
                        // itogMaterial + itogZp.
                        itogMaterial += todoCeilings.getItogoSebMat() + todoCeilings.getSebestoimopstComplect();
                        itogZp += todoCeilings.getItogoUstMat() + todoCeilings.getZp_ustanovka();
                        itogCanvas += todoCeilings.getItogoCenaMat() + todoCeilings.getStoimostComplect();
                        itogCanvasSeb += todoCeilings.getSebestoimopstComplect() + todoCeilings.getItogoSebMat()
                                + todoCeilings.getItogoUstMat() + todoCeilings.getZp_ustanovka();

                        // The first virez adds to the perimeter and takes away from the area: with
                        // P 14, S 12 and a virez of P 2, S 1.5, p grows by 16 and ss by 10.5.
                        p += todoCeilings.getP() + pVirez;
                        ss += todoCeilings.getS() - ssVirez;

                        todoCeilingses.add(todoCeilings);

                    }
                }


                // The totals are written into the in-memory record only; they reach the database
                // with the next save().
                if (todoObgect != null) {
                    todoObgect.setS(ss);

                    todoObgect.setP(p);
                    todoObgect.setColCeiling(todoCeilingses.size());
                    todoObgect.setSumma(itogCanvas);
                    todoObgect.setSummaSebes(itogCanvasSeb);
                    todoObgect.setSummaZp(itogZp);
                    todoObgect.setSummaMateriaal(itogMaterial);
                    // The on-screen figures are refreshed only after the ceilings fragment has
                    // supplied its adapter and views.
                    if (adapterCeiling != null && colCeilings != null) {
                        adapterCeiling.notifyDataSetChanged();
                        obnovlenie();
                    }
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });


    }

    private void obnovlenie() {
        colCeilings.setText(getResources().getString(R.string.number_of_ceilings) + " " + todoCeilingses.size());

        // String.format uses the default locale, so S and P may use a different decimal separator
        // than the money lines written with decimalFormat.
        obS.setText("S=" + String.format("%.2f", todoObgect.getS()) + "m\u00B2");
        obP.setText("P=" + String.format("%.2f", todoObgect.getP()) + "m");

        summa.setText(getResources().getString(R.string.vsego) + " " + decimalFormat.format(todoObgect.getSumma()) + edenica);

        // Itogo is summa minus salle: summa 20000 and salle 1500 give "18 500,00" followed by
        // edenica.
        itog.setText(getResources().getString(R.string.itogo) + " "
                + decimalFormat.format(todoObgect.getSumma() - todoObgect.getSalle()) + edenica);
        // The percentage is truncated to an integer, so 1500 * 100 / 20000 = 7.5 shows "7%"; when
        // either value is 0, the earlier text stays.
        if (todoObgect.getSalle() != 0 & todoObgect.getSumma() != 0) {
            salle.setText(String.valueOf((int) (todoObgect.getSalle() * 100 / todoObgect.getSumma())) + "%");
        }

    }


    private void fragCustomerNew() {
        if (todoObgect != null && todoObgect.getAdres() != null) {
            toolbar.setTitle(getResources().getString(R.string.dannie) + ":" + todoObgect.getAdres());
        } else {
            toolbar.setTitle(getResources().getString(R.string.dannie));
        }

        // Pushes "dannie" unless it is already on top of the back stack.
        fragment = "dannie";

        if (list.size() != 0) {
            if (!Objects.equals(list.get(list.size() - 1), fragment)) {
                list.add(fragment);
            }
        } else {
            list.add(fragment);
        }


        fragmentCustomerNew = FragmentCustomerNew.newInstance(idMesur, todoObgect, tip, edenica);
        // Uses the platform fragment manager and commit(), so the swap happens asynchronously
        // after this returns.
        getFragmentManager().beginTransaction().replace(R.id.content, fragmentCustomerNew).commit();
    }


    /**
     * The later checks win, so in landscape, where the customer and ceilings panes are both
     * visible, fragmentState ends as 2.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (fragmentCustomerNew != null && fragmentCustomerNew.isVisible()) {
            fragmentState = 1;
        }
        if (fragmentCeilingsMeasurements != null && fragmentCeilingsMeasurements.isVisible()) {
            fragmentState = 2;
        }
        if (fragmentsSmeta != null && fragmentsSmeta.isVisible()) {
            fragmentState = 3;
        }

        // The references are dropped so onResume builds fresh panes instead of reusing these
        // instances.
        fragmentCustomerNew = null;
        fragmentsSmeta = null;
        fragmentCeilingsMeasurements = null;

        orient = screenOrientation();

    }

    /**
     * Returns 1 for portrait, 2 for landscape and 0 for anything else.
     */
    private int screenOrientation() {

        if (getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
            return 1;
        }
        if (getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
            return 2;
        }

        return 0;
    }

    /**
     * With an empty back stack, back works as usual and the record is saved. Otherwise the top tag
     * is popped and the new top pane is reopened, for example [dannie, ceilings, smeta] goes to
     * [dannie, ceilings] and the ceilings pane opens.
     */
    @Override
    public void onBackPressed() {

        if (list.size() == 0) {
            super.onBackPressed();
            save();
        } else {
            list.remove(list.size() - 1);

            if (list.size() != 0) {
                // setSelectedItemId also fires the navigation listener, which opens the same pane
                // again; the tag is not pushed twice because it already sits on top.
                if (Objects.equals(list.get(list.size() - 1), "dannie")) {
                    fragCustomerNew();
                    navigation.setSelectedItemId(R.id.navigation_customer);
                }
                if (Objects.equals(list.get(list.size() - 1), "ceilings")) {
                    getFragmentCeiling();
                    navigation.setSelectedItemId(R.id.navigation_ceilings);
                }
                if (Objects.equals(list.get(list.size() - 1), "smeta")) {
                    getFragmentSmeta();
                    navigation.setSelectedItemId(R.id.navigation_smeta);
                }

            } else {
                // Reached after popping the last tag, for example [dannie] to []; fragCustomerNew
                // then pushes "dannie", so the stack is ["dannie"], the record is saved and the
                // activity finishes.
                fragCustomerNew();
                if (list.size() == 1 && !Objects.equals(list.get(list.size() - 1), "dannie")) {
                    list.remove(0);
                } else {
                    save();
                    finish();
                }

            }

        }
    }


    /**
     * Rebuilds the pane recorded by onPause; on the first resume fragmentState is still 0, so the
     * panes opened in onCreate are kept.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (fragmentState == 1) {
            fragCustomerNew();
        }

        if (fragmentState == 2) {
            // In landscape the state 2 layout is rebuilt as both panes, with the bars hidden
            // again.
            if (getScreenOrientation()) {
                navigation.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
                getFragmentCeilingTwu();
                fragCustomerNew();
            } else {
                getFragmentCeiling();
            }
        }

        if (fragmentState == 3) {
            getFragmentSmeta();
        }
    }

    /**
     * Clearing the ceilings reference lets getFragmentCeilingTwu, which builds a pane only when
     * the reference is null, create a new one later.
     */
    @Override
    protected void onStop() {
        super.onStop();
        fragmentCeilingsMeasurements = null;

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * The toolbar Up arrow saves the record, returns RESULT_OK and closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            save();
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        if (todoObgect != null && tip != null) {
            mRefIdComp.child(tip).child(todoObgect.getId()).setValue(todoObgect);
        }
    }

    /**
     * Moves the record into the dogovora branch. The title and icon are set only when tip is
     * "zamer", and without run only a toast appears.
     */
    public void dogovorClick(View view) {
        if (run) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            if (Objects.equals(tip, "zamer")) {
                alert.setTitle(getResources().getString(R.string.contract_consaledet));
                alert.setIcon(getDrawable(R.drawable.dogovorr));
            }

            SharedPreferences settings = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
            // The ColZam count is read when the dialog opens and stored as that value minus one
            // when Yes is pressed.
            final int col = settings.getInt("ColZam", 0);
            alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    // Marks the record status "2" and stamps both the close time and the contract
                    // date with the current time in milliseconds.
                    todoObgect.setTimeZamer_closed(System.currentTimeMillis());
                    todoObgect.setStatus("2");
                    todoObgect.setDataDogovor(System.currentTimeMillis());
                    getSharedPreferences("IdUser", Context.MODE_PRIVATE).edit().putInt("ColZam", col - 1).apply();
                    int sum = getSharedPreferences("IdUser", Context.MODE_PRIVATE).
                            getInt("ColDog", 0);
                    // The ColDog counter in the same preferences is also lowered by one.
                    getSharedPreferences("IdUser", Context.MODE_PRIVATE).edit().putInt("ColDog", sum - 1).apply();

                    // A contract number is made only when the record has none: nomerDogovor 41
                    // with pref "A" gives "A - 42", with no pref it gives "42", and the company
                    // counter company/company/dogovor is set to 42.
                    if (Objects.equals(todoObgect.getDogovor(), null)) {
                        String nomberDogovor = String.valueOf(nomerDogovor + 1);
                        if (pref != null) {
                            nomberDogovor = pref + " - " + (nomerDogovor + 1);
                        }
                        todoObgect.setDogovor(nomberDogovor);

                        //добавление +1 в сумму догоров
                        FirebaseDatabase.getInstance().getReference().child("company").child(idComp).
                                child("company").child("dogovor").setValue(nomerDogovor + 1);

                    }
                    //добавляем в базу договоров
                    mRefIdComp.child("dogovora").child(idMesur).setValue(todoObgect);
                    //удаляем в базе данных объеков
                    mRefIdComp.child(tip).child(idMesur).removeValue();

                    // The record is copied to dogovora/<idMesur> and removed from its old branch
                    // before the local copy is dropped.
                    todoObgect = null;
                    finish();
                }
            });
            alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    alert.create();
                }
            });
            alert.create();
            alert.show();
        } else {
            Toast.makeText(this, getString(R.string.test_closed), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Edits salle. The SallePr preference decides whether the number typed is an amount (false) or
     * a percentage of summa (true).
     */
    public void salleClick(View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.row_salle_no, null);
        final EditText noteEd = (EditText) dialogView.findViewById(R.id.vod);
        final TextView checkSalle = (TextView) dialogView.findViewById(R.id.textSalle);
        final TextView textT = (TextView) dialogView.findViewById(R.id.text);
        final boolean sallePr = getSharedPreferences("IdUser", Context.MODE_PRIVATE)
                .getBoolean("SallePr", false);

        if (sallePr) {
            checkSalle.setText(getString(R.string.salle_procent));
        } else {
            checkSalle.setText(getString(R.string.salle_summa));
        }

        // Starts by showing the current summa minus salle.
        textT.setText(getString(R.string.itogo) + " " + decimalFormat.format(todoObgect.getSumma() - todoObgect.getSalle()) + edenica);

        // Prefills the stored amount truncated to whole units, in either mode.
        if (todoObgect.getSalle() != 0) {
            noteEd.setText(String.valueOf((int) todoObgect.getSalle()));
        }

        noteEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updates the preview on each keystroke while summa is non-zero and the field is
                // not empty.
                if (todoObgect.getSumma() != 0 && s.toString().length() != 0) {
                    // Amount mode: summa 20000 and input 1500 show a percentage of "7.50" and
                    // itogo "18 500,00".
                    if (!sallePr) {
                        checkSalle.setText(getResources().getString(R.string.salle_procent) + " "
                                + (String.format("%.2f", (Double.parseDouble(s.toString()) * 100 / todoObgect.getSumma()))));

                        textT.setText(getString(R.string.itogo) + " " +
                                decimalFormat.format((todoObgect.getSumma() - Double.parseDouble(s.toString()))) + edenica);
                    } else {
                        // Percent mode: summa 20000 and input 10 show salle "2 000,00" and itogo
                        // "18 000,00".
                        checkSalle.setText(getResources().getString(R.string.salle) + ": " +
                                decimalFormat.format(todoObgect.getSumma() * Double.parseDouble(s.toString()) / 100) + edenica);

                        textT.setText(getString(R.string.itogo) + " " +
                                decimalFormat.format((todoObgect.getSumma() - todoObgect.getSumma() * Double.parseDouble(s.toString()) / 100))
                                + edenica);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        alert.setView(dialogView);
        alert.setTitle(getString(R.string.salle));
        alert.setIcon(getDrawable(R.drawable.actions));

        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // An empty field closes the dialog with no change; with summa 0, only the cancel
                // toast is shown.
                if (noteEd.getText().toString().length() != 0) {
                    if (noteEd.getText().toString().length() != 0 && todoObgect.getSumma() != 0) {
                        // Both forms are stored: in amount mode salleProcent is derived from the
                        // amount, in percent mode salle is derived from the percentage, and the
                        // customer pane is then rebuilt.
                        if (!sallePr) {
                            todoObgect.setSalle(Double.parseDouble(noteEd.getText().toString()));
                            todoObgect.setSalleProcent(Double.parseDouble(noteEd.getText().toString())
                                    * 100 / todoObgect.getSumma());
                        } else {
                            todoObgect.setSalle(todoObgect.getSumma() * Double.parseDouble(noteEd.getText().toString()) / 100);
                            todoObgect.setSalleProcent(Double.parseDouble(noteEd.getText().toString()));
                        }
                        fragCustomerNew();
                    } else {
                        Toast.makeText(MeasurementActivity.this, getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(MeasurementActivity.this, getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                alert.create();
            }
        });
        alert.create();
        alert.show();

    }

    /**
     * The dialog's title and icon depend on tip. For "zamer" the record moves to the dumaut
     * branch; for "dumaut" it is only removed.
     */
    public void ogidanieClick(View view) {

        if (run) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            if (Objects.equals(tip, "zamer")) {
                alert.setIcon(getDrawable(R.drawable.ic_dum));
                alert.setTitle(getString(R.string.v_ogidanie));
            }

            if (Objects.equals(tip, "dumaut")) {
                alert.setIcon(getDrawable(R.drawable.ic_delete_black_24dp));
                alert.setTitle(getString(R.string.delete));
            }

            alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {


                    todoObgect.setTimeZamer_closed(System.currentTimeMillis());

                    // In the zamer branch the ColZam counter drops by one, the record is removed
                    // from zamer and written to dumaut/<idMesur> with status "1".
                    if (Objects.equals(tip, "zamer")) {
                        SharedPreferences settings = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
                        final int col = settings.getInt("ColZam", 0);
                        getSharedPreferences("IdUser", Context.MODE_PRIVATE).edit().putInt("ColZam", col - 1).apply();
                        //удаляем в базе данных объеков
                        mRefIdComp.child("zamer").child(idMesur).removeValue();

                        todoObgect.setStatus("1");
                        //добавляем в базу дамаюших
                        mRefIdComp.child("dumaut").child(idMesur).setValue(todoObgect);
                    }

                    if (Objects.equals(tip, "dumaut")) {
                        //удаляем в базе данных думаюших
                        mRefIdComp.child("dumaut").child(idMesur).removeValue();
                    }

                    // Nulling the record stops later save() calls from writing it back under tip
                    // before finish takes effect.
                    todoObgect = null;
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    finish();
                }
            });
            alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    alert.create();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                }
            });
            alert.create();
            alert.show();
        } else {
            Toast.makeText(this, getString(R.string.test_closed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Edits avans; the current value is prefilled truncated to whole units, and an empty field on
     * Save leaves it unchanged.
     */
    public void avansClick(View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.row_vod_avans, null);
        final EditText noteEd = (EditText) dialogView.findViewById(R.id.vod);

        if (todoObgect.getAvans() != 0) {
            noteEd.setText(String.valueOf((int) todoObgect.getAvans()));
        }

        alert.setView(dialogView);
        alert.setTitle(getString(R.string.avans));
        alert.setIcon(getDrawable(R.drawable.ic_monetization_on_black_24dp));

        alert.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                if (noteEd.getText().toString().length() != 0) {
                    // The parsed amount is stored in the record and the customer pane is rebuilt
                    // so it shows the amount.
                    todoObgect.setAvans(Double.parseDouble(noteEd.getText().toString()));
                    fragCustomerNew();
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(MeasurementActivity.this, getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * The picker opens only when listUser does not hold exactly one user, so with an empty list it
     * still opens, showing no rows.
     */
    public void tehnologClick(View view) {
        if (listUser.size() != 1) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.row_zamershik, null);
            final ListView listView = (ListView) dialogView.findViewById(R.id.list);
            final TextView text = dialogView.findViewById(R.id.text);

            alert.setView(dialogView);
            alert.setTitle(getString(R.string.vibor_zamershika));
            alert.setIcon(getDrawable(R.drawable.ic_account_circle_black_24dp));

            final AdapterUser adapter = new AdapterUser(listUser, MeasurementActivity.this);
            text.setText(getResources().getString(R.string.tehnolog) + ": " + todoObgect.getNameZamershik());
            // Name and Id are reset each time, so Save without a pick keeps the current assignee.
            Name = null;
            Id = null;

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A tap only records the choice and updates the label; the record changes when
                    // Save is pressed.
                    TodoUser todoUser = (TodoUser) adapter.getItem(i);

                    Name = todoUser.getName();
                    Id = todoUser.getId();
                    text.setText(getResources().getString(R.string.tehnolog) + ": " + Name);
                }
            });
            // Stores the chosen name and id together, then rebuilds the customer pane in either
            // case.
            alert.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (Name != null) {
                        todoObgect.setNameZamershik(Name);
                        todoObgect.setIdZamershik(Id);
                    }
                    fragCustomerNew();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            });
            alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    alert.create();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            });
            alert.create();
            alert.show();
        }
    }

    public void emailClick(View view) {
    }


    /**
     * Detaches each listener that was registered and clears the activity's lists and identifiers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (vCeilings != null) {
            mCeil.removeEventListener(vCeilings);
        }
        if (vNomenklatura != null) {
            mNomenklatura.removeEventListener(vNomenklatura);
        }
        if (vObgect != null) {
            mObgect.removeEventListener(vObgect);
        }
        if (vUsers != null) {
            mUsers.removeEventListener(vUsers);
        }

        listDop.clear();
        list.clear();
        listUser.clear();
        todoCeilingses.clear();
        todoObgect = null;
        nameUser = null;
        idUser = null;
        idComp = null;
        status = 0;
        pref = null;
        nomerDogovor = 0;
        edenica = null;
    }

    //событие с кладки
    @Override
    public void onFragmentInteractionShare(final ImageView share, final CardView cardView, final RelativeLayout relativeLayout) {

        // Wires the fragment's share icon to a dialog with three ways to send the order.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alert = new AlertDialog.Builder(MeasurementActivity.this);

                View dialogView = getLayoutInflater().inflate(R.layout.dannie_o_zakaze, null);
                CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.chek);

                // sh is the opposite of the checkbox: checked gives false, unchecked after a check
                // gives true; without any change it keeps its earlier value, false at first.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        sh = !b;
                    }
                });

                alert.setView(dialogView);
                alert.setIcon(getDrawable(R.drawable.ic_share_black_24dp));
                alert.setTitle(getString(R.string.otpravit));

                // Resizes the card to 1200 by 1780 pixels before passing it to GoFail.gofailPdf.
                alert.setPositiveButton(getResources().getString(R.string.smeta), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        System.out.println("1-------------");
                        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
                        layoutParams.height = 1780;
                        layoutParams.width = 1200;
                        cardView.requestLayout();
                        GoFail.gofailPdf(share, cardView, relativeLayout, MeasurementActivity.this);
                    }
                });
                // This button sends a picture of the card followed by one picture per ceiling; the
                // neutral one sends only the ceilings.
                alert.setNegativeButton(getString(R.string.smeta_ceilings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        OtpravitVse(share, cardView, todoCeilingses, true, sh);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                });
                alert.setNeutralButton(getResources().getString(R.string.ceilings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        OtpravitVse(share, cardView, todoCeilingses, false, sh);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                });
                alert.create();
                alert.show();
            }
        });
    }

    /**
     * Shares pictures by e-mail. With smetaSave, a picture of the card is saved under a random
     * UUID name first. Each ceiling's drawing screen is started to write SmartDraw/<ceiling
     * id>.jpg in external storage, then the mail chooser and the file deletion are scheduled on
     * delays.
     */
    private void OtpravitVse(ImageView share, CardView cardView, final List<TodoCeilings> todoCeilingses2, boolean smetaSave,
                             boolean showData) {

        final ArrayList<Uri> uris = new ArrayList<>();
        final ArrayList<String> urisS = new ArrayList<>();
        uris.clear();

        String id = UUID.randomUUID().toString();
        if (smetaSave) {
            SaveAll.saveAll(id, MeasurementActivity.this, null, cardView);
        }

        String files;
        files = Environment.getExternalStorageDirectory() + "/SmartDraw/";
        if (smetaSave) {
            // The card picture is always first in the attachment list, ahead of the ceilings.
            uris.add(Uri.parse("file:" + files + id + ".jpg"));
            urisS.add(files + id + ".jpg");
        }

        for (TodoCeilings todoCeilings1 : todoCeilingses2) {
            id = todoCeilings1.getId();
            // The file: URI and the plain path of each ceiling picture share the name <ceiling
            // id>.jpg, so the URI is attached and the path is used for the later delete.
            files = "file:" + Environment.getExternalStorageDirectory() + "/SmartDraw/" + id;
            uris.add(Uri.parse(files + ".jpg"));
            urisS.add(Environment.getExternalStorageDirectory() + "/SmartDraw/" + id + ".jpg");

            //-----------запускаем актиыити для создания файла
            Intent intent = new Intent(MeasurementActivity.this, DrawingActivityGo.class);

            // The extras tell DrawingActivityGo which ceiling and record to draw; "dannie" carries
            // the value of sh.
            intent.putExtra("id", id);
            intent.putExtra("otpr", "otpr");
            intent.putExtra("pokaz", "pokaz");
            intent.putExtra("oB", todoObgect);
            intent.putExtra("ceiling", todoCeilings1);
            intent.putExtra("dannie", showData);
            // Installs a VM policy with no checks at all, so no VM check, including the one on
            // file: URIs, applies when the intent goes out.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            startActivity(intent);
        }

        // The mail chooser opens after 1100 ms per ceiling, for example 3300 ms for three, so the
        // drawing screens have time to write their files.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //--------функция отправки письма с вложениями
                Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
                String[] d = new String[0];
                email.putExtra(Intent.EXTRA_EMAIL, d);
                email.putExtra(Intent.EXTRA_SUBJECT, "Расчет");
                email.putExtra(Intent.EXTRA_TEXT, "Расчет потолков");
                email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                email.setType("image/*");
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                startActivity(Intent.createChooser(email, "Отправка письма..."));
            }
        }, todoCeilingses2.size() * 1100);

        // Every listed file is deleted 110000 ms, that is 110 seconds, after sharing starts,
        // whether or not the mail was sent.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //удаление файлов

                for (int j = 0; j < urisS.size(); j++) {
                    new File(urisS.get(j)).delete();
                }
            }
        }, 110000);
    }


    //событие кнопка добавить потолок на фрагмент потолков
    @Override
    public void onFragmentInteractionAdd(FloatingActionButton add) {
        // The fragment's add button creates a new ceiling only while run is true.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (run) {
                    newCeiling();
                }
            }
        });
    }

    // событие адаптер потолков
    @Override
    public void onFragmentInteractionAdapter(AdapterCeiling adapterCeiling1, TextView colCeilings1, TextView obP1,
                                             TextView obS1, TextView summa1, TextView salle1, TextView itog1) {
        // Newest first: the string of o2's date is compared with that of o1, so for values with
        // the same number of digits the larger date sorts first. A date of 0 on either side makes
        // the pair count as equal.
        Collections.sort(todoCeilingses, new Comparator<TodoCeilings>() {
            @Override
            public int compare(TodoCeilings o1, TodoCeilings o2) {

                if (o1.getDate() != 0 && o2.getDate() != 0) {
                    String s1 = String.valueOf(o2.getDate());
                    String s2 = String.valueOf(o1.getDate());
                    return s1.compareTo(s2);
                }
                return 0;

            }
        });

        // A null adapter from the fragment keeps the one already held in the static field.
        if (adapterCeiling1 != null) {
            adapterCeiling = adapterCeiling1;
        }

        if (adapterCeiling != null) {
            adapterCeiling.notifyDataSetChanged();
        }
        // These references let the ceilings listener refresh the totals later through obnovlenie.
        this.colCeilings = colCeilings1;
        this.obP = obP1;
        this.obS = obS1;
        this.summa = summa1;
        this.salle = salle1;
        this.itog = itog1;

    }


    /**
     * Layout click handler that does the same as the fragment's add button.
     */
    public void clickCeiling(View view) {
        if (run) {
            newCeiling();
        }
    }


    /**
     * Raises the stored ceiling count by one and saves before CeilingActivity opens, so the stored
     * record already counts the new ceiling; the next ceilings snapshot sets the count to the real
     * number of ceilings.
     */
    private void newCeiling() {
        todoObgect.setColCeiling(todoObgect.getColCeiling() + 1);
        save();
        Intent intent1 = new Intent(MeasurementActivity.this, CeilingActivity.class);
        intent1.putExtra("todoOb", todoObgect);
        strt = false;
        startActivity(intent1);
    }

    boolean strt;


    /**
     * Rebuilds the panes for the new orientation and shows the bars again in portrait, since
     * landscape hides them.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getScreenOrientation()) {
            navigation.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            fragCustomerNew();
            getFragmentCeilingTwu();
        } else {
            fragCustomerNew();
            navigation.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFragmentInteractionPrimesh(EditText primesh) {
        primesh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                todoObgect.setPrimeshanie(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onFragmentInteractionPhone2(EditText phone2) {
        phone2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                todoObgect.setPhone2(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * With run, the ad view is hidden and nothing is requested; otherwise it is shown and an ad
     * request is built and loaded.
     */
    @Override
    public void onFragmentInteractionAdView(AdView adView) {
        if (run) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onFragmentInteractionEmail(EditText email1) {
        email1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Also kept in the email field, which none of the methods here reads.
                email = s.toString();
                todoObgect.setEmail(email);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }
    @Override
    public void onFragmentInteractionPhone(EditText phone1) {
        phone1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                phone = s.toString();
                todoObgect.setPhone(phone);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }
    @Override
    public void onFragmentInteractionAdres(EditText adres1) {
        adres1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                adres = s.toString();
                // The toolbar shows the bare address while it is typed, without the pane name that
                // fragCustomerNew puts in front of it.
                toolbar.setTitle(adres);
                todoObgect.setAdres(adres);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onFragmentInteractionFIO(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                todoObgect.setFio(s.toString());
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The date picked in the customer pane is kept in dataMeasurement and written into the record.
     */
    @Override
    public void onFragmentInteractionSaveDate(long dataZamer) {
        dataMeasurement = dataZamer;
        todoObgect.setDataZamer(dataMeasurement);
    }

    @Override
    public void onFragmentInteractionSaveTime(long timeZamer) {
        todoObgect.setTimeZamer(timeZamer);
    }

    /**
     * If the orientation is the same as at pause time, the totals are recomputed, the panes
     * rebuilt and the record saved. If it changed, the activity restarts itself with the same
     * extras, carrying the current in-memory record.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CEILING) {
            if (orient == screenOrientation()) {
                ceilingsItogo();

                if (getScreenOrientation()) {
                    navigation.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);
                    fragCustomerNew();
                    getFragmentCeilingTwu();
                } else {
                    // In portrait, a ceilings pane reference cleared by onPause or onStop makes
                    // the customer pane open; the ceilings pane is rebuilt only when it is still
                    // on screen.
                    if (fragmentCeilingsMeasurements == null && !isDestroyed()) {
                        fragCustomerNew();
                    }
                    if (fragmentCeilingsMeasurements != null && fragmentCeilingsMeasurements.isVisible() && !isDestroyed()) {
                        getFragmentCeiling();
                    }
                }
                save();
            } else {
                Intent intent1 = new Intent(MeasurementActivity.this, MeasurementActivity.class);
                intent1.putExtra("todo", todoObgect);
                intent1.putExtra("status", status);
                intent1.putExtra("id", idMesur);
                intent1.putExtra("pref", pref);
                intent1.putExtra("nomer", nomerDogovor);
                intent1.putExtra("tip", tip);
                // finish() only schedules the close, so the new instance still starts with the six
                // extras built above.
                finish();
                startActivity(intent1);
            }
        }
    }

    /**
     * Opens turn-by-turn navigation to the stored address in the Maps app, and shows a toast when
     * no app on the device handles the intent.
     */
    public void adresClick(View view) {

        if (todoObgect.getAdres() != null) {
            Uri navigation = Uri.parse("google.navigation:q=" + todoObgect.getAdres());
            Intent navigationIntent = new Intent(Intent.ACTION_VIEW, navigation);
            navigationIntent.setPackage("com.google.android.apps.maps");
            if (navigationIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(navigationIntent);
            } else {
                Toast.makeText(MeasurementActivity.this, getString(R.string.no_google_nav), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(MeasurementActivity.this, getString(R.string.no_adres), Toast.LENGTH_SHORT).show();
        }
    }

    public void phoneClick(View view) {

        // ACTION_DIAL only opens the dialer with the number filled in; any failure to start it is
        // printed and ignored.
        if (todoObgect.getPhone() != null && todoObgect.getPhone().length() != 0) {
            try {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + todoObgect.getPhone())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(MeasurementActivity.this, getString(R.string.no_phone), Toast.LENGTH_SHORT).show();
        }

    }

    public void phone2Click(View view) {
        // Same as phoneClick but with the second phone number.
        if (todoObgect.getPhone2() != null && todoObgect.getPhone2().length() != 0) {
            try {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + todoObgect.getPhone2())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(MeasurementActivity.this, getString(R.string.no_phone), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFragmentInteraction() {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    private void loadRewardedVideoAd() {
    }

    //смета
    private void getFragmentSmeta() {
        // The toolbar title changes only when an address is known; otherwise it keeps the earlier
        // title.
        if (todoObgect != null && todoObgect.getAdres() != null) {
            toolbar.setTitle(getResources().getString(R.string.smeta) + ":" + todoObgect.getAdres());
        }
        fragment = "smeta";
        if (list.size() != 0) {
            if (!Objects.equals(list.get(list.size() - 1), fragment)) {
                list.add(fragment);
            }
        } else {
            list.add(fragment);
        }


        // Panes that are detached get onDestroy called on them directly.
        if (fragmentCeilingsMeasurements != null && fragmentCeilingsMeasurements.isDetached()) {
            fragmentCeilingsMeasurements.onDestroy();
        }
        if (fragmentCustomerNew != null && fragmentCustomerNew.isDetached()) {
            fragmentCustomerNew.onDestroy();
        }

        // Builds a new smeta pane only when none is on screen, so pressing the tab again keeps the
        // current one.
        if (fragmentsSmeta == null || !fragmentsSmeta.isVisible()) {

            // Largest area first, so the smeta lists the biggest ceilings at the top.
            Collections.sort(todoCeilingses, new Comparator<TodoCeilings>() {
                @Override
                public int compare(TodoCeilings lhs, TodoCeilings rhs) {
                    return Double.compare(rhs.getS(), lhs.getS());
                }
            });
            fragmentsSmeta = FragmentsSmetaNew.newInstance(todoObgect, todoCeilingses, listDop, edenica, idComp);
            getFragmentManager().beginTransaction().replace(R.id.content, fragmentsSmeta).commit();
        }
    }

    /**
     * Saves first, so the stored record holds the current edits and totals before the ceilings
     * pane is rebuilt.
     */
    public void getFragmentCeiling() {
        save();
        if (todoObgect != null && todoObgect.getAdres() != null) {
            toolbar.setTitle(getResources().getString(R.string.ceilings) + ":" + todoObgect.getAdres());
        }
        fragment = "ceilings";
        if (list.size() != 0) {
            if (!Objects.equals(list.get(list.size() - 1), fragment)) {
                list.add(fragment);
            }
        } else {
            list.add(fragment);
        }


        if (fragmentsSmeta != null && fragmentsSmeta.isDetached()) {
            fragmentsSmeta.onDestroy();
        }
        if (fragmentCustomerNew != null && fragmentCustomerNew.isDetached()) {
            fragmentCustomerNew.onDestroy();
        }

        // Orders by the date values compared as decimal strings, the later one first when both
        // have the same number of digits.
        Collections.sort(todoCeilingses, new Comparator<TodoCeilings>() {
            @Override
            public int compare(TodoCeilings lhs, TodoCeilings rhs) {
                String s1 = String.valueOf(rhs.getDate());
                String s2 = String.valueOf(lhs.getDate());
                return s1.compareTo(s2);
            }
        });

        fragmentCeilingsMeasurements = FragmentCeilingsMeasurements.newInstance(idMesur, tip, todoObgect, idComp, todoCeilingses,
                edenica, run);
        getFragmentManager().beginTransaction().replace(R.id.content, fragmentCeilingsMeasurements).commit();
    }

    /**
     * Fills content2 with a ceilings pane only when no reference is held, so repeated calls do not
     * stack panes.
     */
    public void getFragmentCeilingTwu() {
        try {
            if (fragmentsSmeta != null && fragmentsSmeta.isDetached()) {
                fragmentsSmeta.onDestroy();
            }
            if (fragmentCustomerNew != null && fragmentCustomerNew.isDetached()) {
                fragmentCustomerNew.onDestroy();
            }
            if (fragmentCeilingsMeasurements != null && fragmentCeilingsMeasurements.isDetached()) {
                fragmentCeilingsMeasurements.onDestroy();
            }

            if (fragmentCeilingsMeasurements == null) {
                // Any IllegalStateException in this block, such as a commit after the state was
                // saved, is caught and only "error" is printed.
                fragmentCeilingsMeasurements = FragmentCeilingsMeasurements.newInstance(idMesur, tip, todoObgect, idComp, todoCeilingses,

                        edenica, run);
                getFragmentManager().beginTransaction().replace(R.id.content2, fragmentCeilingsMeasurements).commit();
            }
        } catch (IllegalStateException e) {
            System.out.println("error");
        }
    }


    /**
     * Returns the record from the otmena branch to zamer with status "0": it is written under
     * zamer/<idMesur>, then removed from otmena.
     */
    public void zamerClick(View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.v_zamer));
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                todoObgect.setStatus("0");
                //добавляем в базу замеров
                mRefIdComp.child("zamer").child(idMesur).setValue(todoObgect);

                // The local copy is dropped before finish, so no later save() writes it under tip.
                todoObgect = null;
                //удаляем в базе данных отмен
                mRefIdComp.child("otmena").child(idMesur).removeValue();

                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                finish();
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Moves the record into the otmena branch; the reason text is optional and an empty field
     * keeps the stored reason.
     */
    public void otmenaClick(View view) {
        if (run) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.row_otmena, null);
            TextInputLayout textInputLayout = (TextInputLayout) dialogView.findViewById(R.id.layout);
            final EditText editText = textInputLayout.getEditText();

            alert.setTitle(getString(R.string.peremestit_v_otmena));
            alert.setIcon(getDrawable(R.drawable.ic_otmena));
            alert.setView(dialogView);

            alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    if (editText.getText().toString().length() != 0) {
                        todoObgect.setPrishinaOtmen(editText.getText().toString());
                    }
                    // Stamps the close time and sets status "3", then writes the record under
                    // otmena and removes it from tip, both keyed by the record's own id.
                    todoObgect.setTimeZamer_closed(System.currentTimeMillis());
                    todoObgect.setStatus("3");
                    //добавляем в базу отмен
                    mRefIdComp.child("otmena").child(todoObgect.getId()).setValue(todoObgect);

                    //удаляем в базе данных объеков
                    mRefIdComp.child(tip).child(todoObgect.getId()).removeValue();

                    todoObgect = null;
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    finish();
                }
            });
            alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    alert.create();
                }
            });
            alert.create();
            alert.show();
        } else {
            Toast.makeText(this, getString(R.string.test_closed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles the content2 panel: if the ceilings pane is visible it is replaced by a new smeta
     * pane, otherwise by a new ceilings pane.
     */
    public void smenaClick(View view) {
        if (fragmentCeilingsMeasurements != null && fragmentCeilingsMeasurements.isVisible()) {
            fragmentsSmeta = FragmentsSmetaNew.newInstance(todoObgect, todoCeilingses, listDop, edenica, idComp);
            getFragmentManager().beginTransaction().replace(R.id.content2, fragmentsSmeta).commit();
        } else {
            fragmentCeilingsMeasurements = FragmentCeilingsMeasurements.newInstance(idMesur, tip, todoObgect,
                    idComp, todoCeilingses, edenica, run);
            getFragmentManager().beginTransaction().replace(R.id.content2, fragmentCeilingsMeasurements).commit();
        }
    }
}
