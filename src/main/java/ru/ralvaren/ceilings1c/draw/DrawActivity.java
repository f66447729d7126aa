/*
 * Runs the ceiling drawing screen. It takes one ceiling record from the launching intent and
 * subscribes to that record's Firebase node. On each snapshot it replaces its working copy, hands
 * it to the DrawView, then refreshes the tool buttons (obnovlenie) and the text summaries
 * (razmerSroronDiagonal). Tool buttons put DrawView into an editing mode, while dialogs edit
 * cut-outs, level transitions, seams and extra items; many edits end in mCeiling.setValue, and the
 * listener's echo of that write is what redraws the screen. Other classes call back through the
 * static drawActivity instance and the static references, which only point anywhere once onCreate
 * has built them, and onDestroy writes derived items and material totals from the final state.
 */
package ru.ralvaren.ceilings1c.draw;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterCeilingNomenklatura;
import ru.ralvaren.ceilings1c.adapter.AdapterCeilingVibor;
import ru.ralvaren.ceilings1c.adapter.AdapterShov;
import ru.ralvaren.ceilings1c.adapter.AdapterSpisok;
import ru.ralvaren.ceilings1c.adapter.AdapterStorona;
import ru.ralvaren.ceilings1c.adapter.AdapterUvelishenie;
import ru.ralvaren.ceilings1c.fragment.FragmentViborNomenklatura;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoPointUvelishenie;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;
import ru.ralvaren.ceilings1c.todo.TodoSpisok;

/**
 * Receives the list widgets of FragmentViborNomenklatura through
 * onFragmentInteractionViborNomenklatura, then fills and navigates them itself in viborN, so
 * browsing that catalog and adding items run on this activity's fields.
 */
public class DrawActivity extends AppCompatActivity implements FragmentViborNomenklatura.OnFragmentInteractionListener {
    /**
     * Set to this instance in onCreate and returned by getDrawActivity. ploshad reads resources
     * through it and several toasts use it as their context, so it can be used only once an
     * instance has been created.
     */
    public static DrawActivity drawActivity;
    private DrawView drawView;
    TextView delete;
    TextView clear;
    private Toolbar toolbar;
    boolean booleanCeiling;
    private TodoCeilings todoCeiling;
    TextView textPodskazka;
    private String idComp;
    private ImageView podskazka;
    private TextView storonaT, diagonalT, materialText, ugolT, dugaT, virezT, urovenT, primeshT, lineykaT, razrezT, pointT, srezT, shovT, pT, sT;
    private TextView prymie, room;
    TextView shov, uvelishenie, prozet, storona, setka, ugol, diagonal, duga, virez, uroven, prim, pravka, ugolplus, ugolminus;
    AdapterCeilingVibor adapter;
    /**
     * Section currently open in the item browser. Null means the top level, which viborN lists by
     * null parent ids.
     */
    TodoRazdel todoRazdel;
    /**
     * Id of the last catalog section entered in the item browser; id_catalog_1c takes that
     * section's getCod_1c() at the same moment.
     */
    String idCatalog;
    String id_catalog_1c;
    private ListView listStoronaView;
    private RelativeLayout relativeLayoutC;
    private EditText editStorona, edD, edA, edB, edC, edAB, edBC, edDiam;
    private TextView textStorona;
    private ImageView storonaVibor, listPokaazStorona, ugolVibor, diagonalVibor, replay;
    /**
     * Indices picked in dialogUrovenVibor: st is the start position in the start list, and en is
     * the end index that the save handler recomputes. dialogUrovenOval reuses whatever values are
     * left here, 0 before any pick.
     */
    int st, en;
    /**
     * Names of the picked start and end entries. Until an end is picked, enT holds the start's own
     * name.
     */
    String stT, enT;
    /**
     * True means the grid is switched off in DrawView; the setka button flips it.
     */
    boolean isSetka;
    private List<TodoPoint> listP = new ArrayList<>();
    /**
     * Arc entries rebuilt from every point whose getRazmerDuga is nonzero, both in the snapshot
     * listener and in obnovlenie(list, list); razmerSroronDiagonal shows it and hides dugaT when
     * it is empty.
     */
    private List<TodoDuga> listDuga = new ArrayList<>();
    /**
     * Diagonals shown in diagonalT; taken from the ceiling in razmerSroronDiagonal or passed in
     * through obnovlenie(list, list).
     */
    private List<TodoDiagonal> list = new ArrayList<>();
    private List<String> listUgol = new ArrayList<>();
    private List<TodoVirez> listVirez = new ArrayList<>();
    AlertDialog dialog;
    /**
     * Cut-out begun by virezCl with ugol 0. Its tip is filled in and it is appended only for the
     * oval and polygon choices.
     */
    private TodoVirez todoVirez;
    private CheckBox addCeiling;
    private GridView gridView;
    /**
     * Entries shown in listViewUvelishenie; a snapshot that carries a list makes this the same
     * list object.
     */
    private List<TodoUvelishenie> listu = new ArrayList<>();
    private ListView listViewUvelishenie;
    CardView cardColor, cardVirezOval;
    /**
     * Point whose side is being typed in the side entry row. listPokazStorona sets it and vvod
     * advances it; vvod does nothing while it is null.
     */
    TodoPoint todoPoint;
    /**
     * Last value parsed from editStorona, 0 when the field is empty; vvod stores it as the side
     * size.
     */
    double storonaDouble;
    /**
     * Extra items passed in the "listDop" extra. rashetMAterial looks up the earlier "montag" and
     * "otrez" amounts here before replacing them, and viborNomenklatur appends newly added items.
     */
    private List<TodoNamenklatura> listDop = new ArrayList<>();
    /**
     * Node of this ceiling. It is static so the static write helpers can reach it; every
     * whole-ceiling write goes through it and comes back through vCeiling.
     */
    private static DatabaseReference mCeiling;
    private DatabaseReference mChild;
    /**
     * Non-null while the item browser fragment is attached; onBackPressed and the browser's back
     * image remove that fragment first.
     */
    private FragmentViborNomenklatura fragmentViborNomenklatura;
    /**
     * Code chosen in virezCl: R.string.oval, "многоугольный", "bok" or "vibor"; the last two open
     * other flows instead of creating a cut-out directly.
     */
    private String tip = "";

    private SharedPreferences settings;
    /**
     * status is compared with the montagnik string to hide the tool panel and to skip cost writes;
     * rask must be non-null for the layout menu item to open its screen.
     */
    private String status, rask, shertegGo;
    /**
     * Handle of the ceiling listener, kept so that onDestroy can detach it.
     */
    private ValueEventListener vCeiling;
    Button buttonSave;
    private Button buttonSaveStorona;
    private LinearLayout linearVodStorona, linearABBC, linearRaskroi;
    /**
     * These four flags come from preferences and decide which derived item nodes nomenklaturaUgol
     * writes or removes.
     */
    private boolean virezShet;
    private boolean urovenShet;
    private boolean dugaShet;
    private boolean ugolShet;
    /**
     * Rounding steps for the baget and plintus quantities in ploshad; 0 turns rounding off. With P
     * 7.3, cut-out P 1.2 and step 0.5: ceil(8.5 / 0.5) * 0.5 = 8.5.
     */
    private float okrugBag, okrugPlint;
    /**
     * vodStorona is the index of the side currently entered in the side row and wraps back to 0
     * after the last side; col comes from the intent, and when it is above 1 virezCl offers a
     * fourth choice.
     */
    private int vodStorona, col;
    /**
     * mCeil points at this ceiling's nomenklatura node once ploshad has run; mPointNew, mDiagonal
     * and mVirez are children of the ceiling node used by the static helpers.
     */
    private static DatabaseReference mCeil, mPointNew, mDiagonal, mVirez;
    private ImageView rotate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        settings = getSharedPreferences("IdUser", MODE_PRIVATE);
        boolean run = settings.getBoolean("Run", true);
        status = settings.getString("Status", null);
        rask = settings.getString("Raskroi", null);
        // The theme id comes from the "MyThem" preference and is applied before super.onCreate and
        // setContentView, so the inflated views use it.
        setTheme(settings.getInt("MyThem", R.style.AppThemeOne));
        super.onCreate(savedInstanceState);
        // The "Orientaciy" preference locks the screen to landscape when true and to portrait
        // otherwise.
        boolean orientaciy = settings.getBoolean("Orientaciy", false);
        if (orientaciy) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //Ландшавдный
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_draw);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        todoCeiling = getIntent().getParcelableExtra("todo");
        shertegGo = getIntent().getStringExtra("go");
        col = getIntent().getIntExtra("col", 0);

        // All four default to false, which leaves the matching derived item nodes alone or removes
        // them.
        ugolShet = settings.getBoolean("Ugol", false);
        dugaShet = settings.getBoolean("Duga", false);
        virezShet = settings.getBoolean("Virez", false);
        urovenShet = settings.getBoolean("Uroven", false);

        okrugBag = settings.getFloat("OkrugBaget", 0);
        okrugPlint = settings.getFloat("OkrugPlint", 0);

        // Extra items already linked to this ceiling; rashetMAterial later searches this list by
        // item id.
        listDop = getIntent().getParcelableArrayListExtra("listDop");

        // The title gets the room name appended when one is set.
        if (todoCeiling.getPomeshenie() != null) {
            toolbar.setTitle(getString(R.string.shertej) + ": " + todoCeiling.getPomeshenie());
        } else {
            toolbar.setTitle(getString(R.string.shertej));
        }
        drawView = (DrawView) findViewById(R.id.drawView);
        System.out.println("wigth--" + drawView.getWidth() + "height--" + drawView.getHeight());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences sharedPreferences = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        // Company id used as the second path segment of every Firebase reference; if the
        // preference is missing, the literal text "null" is used.
        idComp = sharedPreferences.getString("IdCompany", "null");
        drawActivity = this;
        storonaVibor = (ImageView) findViewById(R.id.storonaVibor);
        ugolVibor = (ImageView) findViewById(R.id.ugolVibor);
        diagonalVibor = (ImageView) findViewById(R.id.diagonalVibor);
        listPokaazStorona = (ImageView) findViewById(R.id.listPokazStorona);
        replay = (ImageView) findViewById(R.id.replay);
        editStorona = (EditText) findViewById(R.id.editStorona);
        textStorona = (TextView) findViewById(R.id.textStorona);
        buttonSaveStorona = (Button) findViewById(R.id.buttonSaveStorona);
        clear = (TextView) findViewById(R.id.cl);
        delete = (TextView) findViewById(R.id.de);
        // When the "Run" preference is false, the button that wipes the whole drawing is hidden.
        if (!run) {
            delete.setVisibility(View.GONE);
        }
        storona = (TextView) findViewById(R.id.storona);
        diagonal = (TextView) findViewById(R.id.diagonal);
        ugol = (TextView) findViewById(R.id.ugol);
        duga = (TextView) findViewById(R.id.duga);
        virez = (TextView) findViewById(R.id.virez);
        uroven = (TextView) findViewById(R.id.uroven);
        setka = (TextView) findViewById(R.id.setka);
        prim = (TextView) findViewById(R.id.prim);
        pravka = (TextView) findViewById(R.id.pravka);
        ugolminus = (TextView) findViewById(R.id.ugolminus);
        prymie = (TextView) findViewById(R.id.prymie);
        ugolplus = (TextView) findViewById(R.id.ugolplus);
        podskazka = (ImageView) findViewById(R.id.podskazka);
        rotate = (ImageView) findViewById(R.id.rotate);
        uvelishenie = (TextView) findViewById(R.id.uvelishit);
        prozet = (TextView) findViewById(R.id.prozet);
        relativeLayoutC = (RelativeLayout) findViewById(R.id.rel);
        sT = (TextView) findViewById(R.id.s);
        pT = (TextView) findViewById(R.id.p);
        shov = (TextView) findViewById(R.id.shov);
        room = (TextView) findViewById(R.id.room);
        listViewUvelishenie = (ListView) findViewById(R.id.list);
        textPodskazka = (TextView) findViewById(R.id.textPodskazka);
        linearVodStorona = (LinearLayout) findViewById(R.id.linerVodStorona);
        linearRaskroi = (LinearLayout) findViewById(R.id.raskroi);
        addCeiling = (CheckBox) findViewById(R.id.checkBox);
        gridView = (GridView) findViewById(R.id.grid);
        ImageView imageView = (ImageView) findViewById(R.id.log);
        if (imageView != null) {
            imageView.setAlpha(10);
        }
        // Users whose status equals the montagnik string get the bottom tool panel hidden;
        // onDestroy and rashetMAterial skip their cost writes for the same status.
        if (status.equals(getString(R.string.montagnik))) {
            relativeLayoutC.setVisibility(View.GONE);
        }
        TextView drawingAdres = (TextView) findViewById(R.id.drawingAdres);
        TextView drawingName = (TextView) findViewById(R.id.drawingName);
        TextView drawingPhone = (TextView) findViewById(R.id.drawingPhone);
        cardColor = (CardView) findViewById(R.id.cardColor);
        cardVirezOval = (CardView) findViewById(R.id.cardVirezOval);
        materialText = (TextView) findViewById(R.id.drawingMaterial);
        ugolT = (TextView) findViewById(R.id.drawingCorners);
        dugaT = (TextView) findViewById(R.id.drawingArc);
        shovT = (TextView) findViewById(R.id.drawingShov);
        storonaT = (TextView) findViewById(R.id.drawingHand);
        pointT = (TextView) findViewById(R.id.pointPlus);
        srezT = (TextView) findViewById(R.id.ugolsrez);
        diagonalT = (TextView) findViewById(R.id.drawingDiagonals);
        virezT = (TextView) findViewById(R.id.drawingVirez);
        urovenT = (TextView) findViewById(R.id.drawingUroven);
        lineykaT = (TextView) findViewById(R.id.lineyka);
        primeshT = (TextView) findViewById(R.id.drawingAdditionally);
        razrezT = (TextView) findViewById(R.id.razrez);
        buttonSave = (Button) findViewById(R.id.saveUroven);
        listStoronaView = (ListView) findViewById(R.id.listStorona);
        // The note line is shown only when the ceiling has a note.
        if (todoCeiling.getPrimeshanie() == null) {
            primeshT.setVisibility(View.GONE);
        } else {
            primeshT.setText(getString(R.string.prim) + ": " + todoCeiling.getPrimeshanie());
        }
        edA = (EditText) findViewById(R.id.aVirez);
        edB = (EditText) findViewById(R.id.bVirez);
        edC = (EditText) findViewById(R.id.cVirez);
        // Address, phone and name lines are each hidden when their value is null, instead of
        // showing an empty label.
        if (todoCeiling != null) {
            if (todoCeiling.getPomeshenie() != null) {
                room.setText(todoCeiling.getPomeshenie());
            }
            if (todoCeiling.getAdres() != null) {
                drawingAdres.setText(getResources().getString(R.string.adres) + ": " + todoCeiling.getAdres());
            } else {
                drawingAdres.setVisibility(View.GONE);
            }
            if (todoCeiling.getPhone() != null) {
                drawingPhone.setText(getResources().getString(R.string.phone) + ": " + todoCeiling.getPhone());
            } else {
                drawingPhone.setVisibility(View.GONE);
            }
            if (todoCeiling.getFio() != null) {
                drawingName.setText(getResources().getString(R.string.name) + ": " + todoCeiling.getFio());
            } else {
                drawingName.setVisibility(View.GONE);
            }
            if (todoCeiling.getTodoColor() != null) {
                materialText.setText(getString(R.string.material) + ": " + todoCeiling.getTodoColor().getName());
                if (todoCeiling.getColor() != 0) {
                    cardColor.setCardBackgroundColor(todoCeiling.getTodoColor().getColor());
                }
            } else if (todoCeiling.getMaterial() != null) {
                materialText.setText(getString(R.string.material) + ": " + todoCeiling.getMaterial());
                if (todoCeiling.getColor() != 0) {
                    cardColor.setCardBackgroundColor(todoCeiling.getColor());
                }
            }
        }
        // All references hang under company/<idComp>/ceilings/<obId>/ceiling/<id>. The point,
        // diagonal and cut-out nodes are children of that same ceiling node, so a whole-ceiling
        // write through mCeiling also replaces them.
        mChild = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);
        mCeiling = mChild.child("ceilings").child(todoCeiling.getObId()).child("ceiling").child(todoCeiling.getId());
        mPointNew = mChild.child("ceilings").child(todoCeiling.getObId()).child("ceiling").child(todoCeiling.getId()).child("todoPointList");
        mDiagonal = mChild.child("ceilings").child(todoCeiling.getObId()).child("ceiling").child(todoCeiling.getId()).child("todoDiagonalList");
        mVirez = mChild.child("ceilings").child(todoCeiling.getObId()).child("ceiling").child(todoCeiling.getId()).child("todoVirez");

        vCeiling = mCeiling.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                todoCeiling = dataSnapshot.getValue(TodoCeilings.class);
                if (todoCeiling != null) {
                    listDuga.clear();
                    drawView.setTodoCeiling(todoCeiling);
                    if (todoCeiling.getTodoPointList() != null) {
                        for (TodoPoint todoPoint : todoCeiling.getTodoPointList()) {
                            if (todoPoint.getRazmerDuga() != 0) {
                                listDuga.add(new TodoDuga(todoPoint.getRazmerDuga(), todoPoint.getNameLines(), todoPoint.getH()));
                            }
                        }
                    }
                    // The list view is shown only when the ceiling carries a list. listu then
                    // shares that list, so listUvelishenie appends to the ceiling's own list.
                    if (todoCeiling.getListUvelishenie() != null) {
                        listViewUvelishenie.setVisibility(View.VISIBLE);
                        listu = todoCeiling.getListUvelishenie();
                        AdapterUvelishenie adapterUvelishenie = new AdapterUvelishenie(getApplicationContext(), todoCeiling.getListUvelishenie());
                        listViewUvelishenie.setAdapter(adapterUvelishenie);
                    } else {
                        listViewUvelishenie.setVisibility(View.GONE);
                    }
                    obnovlenie();
                    razmerSroronDiagonal();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Wires the tool buttons before the first snapshot arrives; the next two calls show the
        // intent copy until the listener replaces it.
        clikButton(storona, diagonal, ugol, duga, virez, setka, prim, pravka, ugolplus, ugolminus, prymie, uvelishenie, prozet, uroven, srezT, pointT, lineykaT, razrezT);
        obnovlenie();
        razmerSroronDiagonal();
        podskazka.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));

        diagonalT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawView.diagClick) {
                    drawView.setDiagClick(false);
                } else {
                    drawView.setDiagClick(true);
                }
            }
        });
        // After confirmation the drawing is reset in memory, nomenklaturaUgol and rashetMAterial
        // run on the emptied ceiling, the ceiling is written, and five derived item nodes are
        // removed. finish is posted 500 ms later instead of being called at once.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(DrawActivity.this);
                alert.setTitle(getString(R.string.oshistit));
                alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        todoCeiling.getTodoListVirez().clear();
                        todoCeiling.getTodoPointList().clear();
                        todoCeiling.getTodoDiagonalList().clear();
                        todoCeiling.setSherteg(false);
                        todoCeiling.setS(0);
                        todoCeiling.setsVT(0);
                        todoCeiling.setP(0);
                        todoCeiling.setUglov(0);
                        todoCeiling.setTip(null);
                        nomenklaturaUgol();
                        rashetMAterial();
                        mCeiling.setValue(todoCeiling);
                        mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("dopugol").removeValue();
                        mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("duga").removeValue();
                        mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("virez").removeValue();
                        mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("otrez").removeValue();
                        mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("montag").removeValue();
                        new Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        finish();
                                    }
                                }, 500
                        );
                    }
                });
                alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alert.create();
                    }
                });
                alert.create();
                alert.show();
            }
        });
        // A long press on the cut-out summary asks before deleting the cut-out.
        virezT.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                dialogDeleteVirez();
                return true;
            }
        });
        // A short press shows or hides the cut-out dimension card and switches DrawView's cut-out
        // rotation mode with it.
        virezT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardVirezOval.getVisibility() == View.GONE) {
                    cardVirezOval.setVisibility(View.VISIBLE);
                    drawView.virezRotate(true);
                } else {
                    cardVirezOval.setVisibility(View.GONE);
                    drawView.virezRotate(false);
                }
            }
        });
        upravlenieVirez();
        // Keeps storonaDouble in step with the side entry field. Empty text gives 0; any other
        // text must parse as a double.
        editStorona.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    storonaDouble = Double.parseDouble(s.toString());
                } else {
                    storonaDouble = 0;
                }
            }
        });
        // The keyboard's Done action saves the typed side exactly like the save button; other
        // actions are left to the default handling.
        editStorona.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    vvod();
                    return true;
                }
                return false;
            }
        });
        // A long press on the diagonal summary asks whether to delete every diagonal.
        diagonalT.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                dialogDiagonal();
                return true;
            }
        });
        // Tapping the seam summary opens the same seam picker as the seam tool button.
        shovT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogShov();
            }
        });
        // Each summary line flips whether DrawView labels that kind of value, then forces a
        // redraw.
        storonaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawView.isStoronaPokaz()) {
                    drawView.setStoronaPokaz(false);
                } else {
                    drawView.setStoronaPokaz(true);
                }
                drawView.invalidate();
            }
        });
        diagonalT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawView.isDiagonalPokaz()) {
                    drawView.setDiagonalPokaz(false);
                } else {
                    drawView.setDiagonalPokaz(true);
                }
                drawView.invalidate();
            }
        });
        ugolT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawView.isUgolPokaz()) {
                    drawView.setUgolPokaz(false);
                } else {
                    drawView.setUgolPokaz(true);
                }
                drawView.invalidate();
            }
        });
        // A long press on the level summary offers which level to delete.
        urovenT.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                dialogUrovenDelete();
                return true;
            }
        });
    }

    /**
     * On yes, the cut-out is removed through deleteVirez and DrawView leaves cut-out rotation
     * mode; on no, nothing changes.
     */
    private void dialogDeleteVirez() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(DrawActivity.this);
        alert.setTitle(getString(R.string.delete_virez));
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteVirez();
                drawView.virezRotate(false);
            }
        });

        alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Sets the activity_draw layout again whenever the activity handles a configuration change
     * itself, before passing the change on.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setContentView(R.layout.activity_draw);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the choice list so that the item index matches the switch: 0 clears the room level
     * and 1 clears the first cut-out's level. When only the cut-out has a level, slot 0 holds a
     * blank entry so that the cut-out entry stays at index 1; when no cut-out has a level, only
     * the room entry is offered.
     */
    private void dialogUrovenDelete() {

        String[] stringSpisok;
        if (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null) {
            if (todoCeiling.getTodoUroven() != null) {
                stringSpisok = new String[]{"Уровень помещения", "Уровень выреза"};
            } else {
                stringSpisok = new String[]{" ", "Уровень выреза"};
            }
        } else {
            stringSpisok = new String[]{"Уровень помещения"};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.delete));
        builder.setItems(stringSpisok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        todoCeiling.setTodoUroven(null);
                        mCeiling.setValue(todoCeiling);
                        break;
                    case 1:
                        todoCeiling.getTodoListVirez().get(0).setTodoUroven(null);
                        mCeiling.setValue(todoCeiling);
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Lists the line names of the room points. The chosen name becomes the seam text and its list
     * index goes to setfT; the write triggers the listener refresh, and the tool highlight and
     * hint are then cleared.
     */
    private void dialogShov() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.shovist, null);
        ListView listView = (ListView) dialogLayout.findViewById(R.id.list);
        List<String> list = new ArrayList<>();
        for (TodoPoint todoPoint : listP) {
            list.add(todoPoint.getNameLines());
        }
        AdapterShov adapter = new AdapterShov(this, list);
        listView.setAdapter(adapter);
        alert.setView(dialogLayout);
        AlertDialog dialog = alert.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                todoCeiling.setShov(String.valueOf(adapter.getItem(i)));
                todoCeiling.setfT(i);
                mCeiling.setValue(todoCeiling);
                dialog.cancel();
                dialog.create();
                viborcolor(null);
                podskazka.setImageDrawable(null);
                textPodskazka.setText("");
            }
        });
        dialog.show();
    }



    /**
     * On yes, every diagonal of the ceiling is removed and the ceiling is written, which redraws
     * it through the listener.
     */
    private void dialogDiagonal() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.delete_diagonal));
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                todoCeiling.getTodoDiagonalList().clear();
                mCeiling.setValue(todoCeiling);
            }
        });

        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Takes an updated ceiling from the caller, refreshes the summaries, and marks the drawing
     * finished only when every point has a nonzero getRazmer. For example, sides 300, 0 and 400
     * leave it unfinished and unsaved; sides 300, 250 and 400 set sherteg and write the ceiling.
     */
    public void vodStorona(TodoCeilings todoCeilings) {
        todoCeiling = todoCeilings;
        razmerSroronDiagonal();
        boolean otrez = false;
        for (TodoPoint todoPoint : todoCeilings.getTodoPointList()) {
            if (todoPoint.getRazmer() == 0) {
                otrez = true;
                break;
            }
        }
        if (!otrez) {
            todoCeiling.setSherteg(true);
            obnovlenie();
            mCeiling.setValue(todoCeiling);
        }

    }

    /**
     * Sets button visibility from the ceiling's state. A finished "овал" keeps only the cut-out
     * tool; another finished shape shows the edit tools, refined by getS() and any unsized sides;
     * an unfinished drawing hides the edit tools and shows the polygon hint. Afterwards the S and
     * P labels and several state-driven buttons are updated.
     */
    public void obnovlenie() {
        if (todoCeiling != null) {

            if (todoCeiling.isSherteg()) {
                if (Objects.equals(todoCeiling.getTip(), "овал")) {
                    ugolT.setVisibility(View.GONE);
                    storona.setVisibility(View.GONE);
                    diagonal.setVisibility(View.GONE);
                    ugol.setVisibility(View.GONE);
                    prim.setVisibility(View.GONE);
                    virez.setVisibility(View.VISIBLE);
                    pravka.setVisibility(View.GONE);
                    duga.setVisibility(View.GONE);
                    ugolminus.setVisibility(View.GONE);
                    ugolplus.setVisibility(View.GONE);
                    uvelishenie.setVisibility(View.GONE);
                    rotate.setVisibility(View.GONE);
                } else {
                    storona.setVisibility(View.VISIBLE);
                    diagonal.setVisibility(View.VISIBLE);
                    ugol.setVisibility(View.VISIBLE);
                    prim.setVisibility(View.VISIBLE);
                    pravka.setVisibility(View.VISIBLE);
                    // While getS() is 0, arcs, cut-outs, seams and the uvelishenie tool stay
                    // hidden; both corner add and remove tools are offered only while there are no
                    // diagonals.
                    if (todoCeiling.getS() == 0) {
                        rotate.setVisibility(View.GONE);
                        duga.setVisibility(View.GONE);
                        virez.setVisibility(View.GONE);
                        shov.setVisibility(View.GONE);
                        uvelishenie.setVisibility(View.GONE);
                        if (todoCeiling.getTodoDiagonalList().size() == 0) {
                            ugolminus.setVisibility(View.VISIBLE);
                            ugolplus.setVisibility(View.VISIBLE);
                        } else {
                            if (todoCeiling.getTodoListVirez().size() > 0) {
                                ugolminus.setVisibility(View.GONE);
                            }
                            ugolplus.setVisibility(View.GONE);
                        }
                    } else {
                        rotate.setVisibility(View.GONE);
                        virez.setVisibility(View.VISIBLE);
                        duga.setVisibility(View.VISIBLE);

                        // The seam tool appears only when getShirina() is nonzero.
                        if (todoCeiling.getShirina() != 0) {
                            shov.setVisibility(View.VISIBLE);
                        } else {
                            shov.setVisibility(View.GONE);
                        }
                        ugolplus.setVisibility(View.GONE);
                        uvelishenie.setVisibility(View.VISIBLE);
                    }


                    // A point with getRazmer() of 0 hides the corner-cut and add-point tools and
                    // the all-corners tool; the all-corners tool also needs an empty diagonal
                    // list.
                    if (todoCeiling.getTodoPointList() != null) {
                        boolean srez = false;
                        for (TodoPoint todoPoint : todoCeiling.getTodoPointList()) {
                            if (todoPoint.getRazmer() == 0) {
                                srez = true;
                                break;
                            }
                        }
                        if ((todoCeiling.getTodoDiagonalList() == null || todoCeiling.getTodoDiagonalList().size() == 0) && !srez) {
                            prymie.setVisibility(View.VISIBLE);
                        } else {
                            prymie.setVisibility(View.GONE);
                        }
                        if (srez) {
                            srezT.setVisibility(View.GONE);
                            pointT.setVisibility(View.GONE);
                        } else {
                            srezT.setVisibility(View.VISIBLE);
                            pointT.setVisibility(View.VISIBLE);
                        }
                    }
                    // A "треугольный" ceiling never offers diagonals, corner angles or the
                    // all-corners tool.
                    if (Objects.equals(todoCeiling.getTip(), "треугольный")) {
                        diagonal.setVisibility(View.GONE);
                        ugol.setVisibility(View.GONE);
                        prymie.setVisibility(View.GONE);
                    }

                }
            } else {
                storona.setVisibility(View.GONE);
                diagonal.setVisibility(View.GONE);
                ugol.setVisibility(View.GONE);
                prim.setVisibility(View.GONE);
                pravka.setVisibility(View.GONE);
                shov.setVisibility(View.GONE);
                duga.setVisibility(View.GONE);
                virez.setVisibility(View.GONE);
                ugolminus.setVisibility(View.GONE);
                ugolplus.setVisibility(View.GONE);
                uvelishenie.setVisibility(View.VISIBLE);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_polygon));
                textPodskazka.setText(getString(R.string.vvedite_sherteg));
            }

            double s = 0, p = 0;
            if (todoCeiling.getTodoListVirez().size() != 0) {
                s = todoCeiling.getTodoListVirez().get(0).getS();
                p = todoCeiling.getTodoListVirez().get(0).getP();
            }
            String st = "";
            if (todoCeiling.getsVT() != 0 && todoCeiling.getTodoColor() != null && todoCeiling.getTodoColor().getPolotno() != null) {
                st = "; (" + String.format("%.2f", todoCeiling.getsVT()) + ")";
            }
            sT.setText("S=" + String.format("%.2f", todoCeiling.getS() - s) + st + "m²");
            pT.setText("P=" + String.format("%.2f", todoCeiling.getP() + p) + "m");
        }
        // The razrez tool needs a first cut-out with a nonzero S.
        if (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getS() != 0) {
            razrezT.setVisibility(View.VISIBLE);
        } else {
            razrezT.setVisibility(View.GONE);
        }
        if (todoCeiling.isSherteg()) {
            uvelishenie.setVisibility(View.VISIBLE);
        } else {
            uvelishenie.setVisibility(View.GONE);
        }
        prozet.setVisibility(View.GONE);
        // Level and ruler tools need a nonzero getS().
        if (todoCeiling.getS() != 0) {
            uroven.setVisibility(View.VISIBLE);
            lineykaT.setVisibility(View.VISIBLE);
        } else {
            uroven.setVisibility(View.GONE);
            lineykaT.setVisibility(View.GONE);
        }
        if (drawView.listCeilingCopy.size() > 1) {
            replay.setVisibility(View.VISIBLE);
        } else {
            replay.setVisibility(View.GONE);
        }
        replay.setVisibility(View.GONE);

        // Clear is offered for an unfinished drawing, or for a finished one that still has entries
        // in drawView.listCeilingCopy.
        if (!todoCeiling.isSherteg()) {
            clear.setVisibility(View.VISIBLE);
        } else if (todoCeiling.isSherteg() && drawView.listCeilingCopy.size() > 0) {
            clear.setVisibility(View.VISIBLE);
        } else {
            clear.setVisibility(View.GONE);
        }
    }

    /**
     * Each handler highlights its own button through viborcolor, sets the hint icon and text, and
     * switches DrawView into one editing mode; the touch handling for that mode lives in DrawView.
     */
    private void clikButton(TextView storona, TextView diagonal, TextView ugol, TextView duga, TextView virez,
                            TextView setka, TextView prim, TextView pravka, TextView ugolplus, TextView ugolminus, TextView prymie,
                            TextView uvelishenie, TextView prozet, TextView uroven, TextView srezT, TextView pointT, TextView lineykaT,
                            TextView razrezT) {
        razrezT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(razrezT);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_vertical_align_center_black_24dp));
                textPodskazka.setText(getString(R.string.vibor_ugoll));
                drawView.setRazrezB(true);
            }
        });
        lineykaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(lineykaT);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_straighten_black_24dp));
                textPodskazka.setText(getString(R.string.izmerit));
                drawView.setLineykaB(true);
            }
        });
        srezT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(srezT);
                podskazka.setImageDrawable(getDrawable(R.drawable.srez));
                drawView.setSrezB(true);
                textPodskazka.setText(getString(R.string.srez_ange));
            }
        });
        pointT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(pointT);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_linear_scale_black_24dp));
                drawView.setAddpointB(true);
                textPodskazka.setText(getString(R.string.add_point));
            }
        });
        uroven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(uroven);
                podskazka.setImageDrawable(getDrawable(R.drawable.uroven));
                drawView.setUrovenB(true);
                textPodskazka.setText(getString(R.string.perehod_uroven));
                // The level tool enables DrawView's level mode and at once asks how the level is
                // placed.
                dialogUroven();
            }

        });
        prozet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viborcolor(prozet);
                podskazka.setImageDrawable(getDrawable(R.drawable.prozet));
                drawView.setRazmerStoronaB(true);
                textPodskazka.setText(getString(R.string.vibor_prozet));
                // Besides the side-entry mode, this tool shows the grid view; obnovlenie hides the
                // prozet button itself on every refresh.
                gridView.setVisibility(View.VISIBLE);
            }
        });
        storona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viborcolor(storona);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_timeline_black_24dp));
                drawView.setRazmerStoronaB(true);
                textPodskazka.setText(getString(R.string.vvedite_storoni));
            }
        });
        diagonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viborcolor(diagonal);
                drawView.setDiagonalB(true);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_open_in_new_black_24dp));
                textPodskazka.setText(getString(R.string.vvedite_diagonali));
            }
        });
        // After confirmation, the all-corners tool marks every corner as 90 or 270 according to
        // its turn direction and rebuilds the shape from those angles.
        prymie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viborcolor(prymie);
                prymieUgli();
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_border_style_black_24dp));
                textPodskazka.setText(getString(R.string.vse_ugli));
            }

            private void prymieUgli() {

                final AlertDialog.Builder alert = new AlertDialog.Builder(DrawActivity.this);
                alert.setTitle(getResources().getString(R.string.ugli_prymie));
                alert.setIcon(getDrawable(R.drawable.ic_border_style_black_24dp));
                alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // pointList is DrawView's own list, so the angles are set on the points it
                        // draws.
                        List<TodoPoint> pointList = drawView.pointList;
                        // The first point's neighbours wrap around: the last point comes before it
                        // and the second comes after it.
                        if (isLeft(pointList.get(pointList.size() - 1), pointList.get(0), pointList.get(1))) {
                            pointList.get(0).setUgol(90);
                        } else {
                            pointList.get(0).setUgol(270);
                        }
                        // Interior points use their direct neighbours, and the last point uses
                        // point 0 as its next neighbour.
                        for (int i = 1; i < drawView.pointList.size(); i++) {
                            if (i < pointList.size() - 1) {
                                if (isLeft(pointList.get(i - 1), pointList.get(i), pointList.get(i + 1))) {
                                    pointList.get(i).setUgol(90);
                                } else {
                                    pointList.get(i).setUgol(270);
                                }
                            } else {
                                if (isLeft(pointList.get(i - 1), pointList.get(i), pointList.get(0))) {
                                    pointList.get(i).setUgol(90);
                                } else {
                                    pointList.get(i).setUgol(270);
                                }
                            }
                        }
                        // RotateFigura rebuilds the positions from the new angles; an empty result
                        // leaves the ceiling unchanged, and a null diagonal set shows the
                        // size-check toast. This handler makes no mCeiling write itself.
                        RotateFigura rotateFigura = new RotateFigura();
                        List<TodoPoint> listPoin = rotateFigura.newRotateNewPoint(pointList,drawView);
                        if (listPoin.size() != 0) {
                            todoCeiling.setTodoPointList(listPoin);
                            List<TodoDiagonal> todoDiagonals = new DiagonaliAllNewPoints().newTreung(listPoin);
                            if (todoDiagonals != null) {
                                todoCeiling.setTodoDiagonalList(todoDiagonals);
                                drawView.setTodoCeiling(todoCeiling);
                                drawView.scalePoint();
                            } else {
                                Toast.makeText(DrawActivity.this, getString(R.string.proverit_razmer), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // Sign of the cross product of (b - a) and (c - a). For a(0,0), b(1,0),
                    // c(1,1): 1*1 - 1*0 = 1 > 0, so the corner gets 90; a negative or zero result
                    // gives 270.
                    private boolean isLeft(TodoPoint a, TodoPoint b, TodoPoint c) {
                        float x1 = b.getX() - a.getX();
                        float y1 = b.getY() - a.getY();
                        float x2 = c.getX() - a.getX();
                        float y2 = c.getY() - a.getY();
                        return x1*y2 - x2*y1 > 0;
                    }
                });
                alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        alert.create();
                    }
                });
                alert.create();
                alert.show();
            }
        });

        // Option 0 sets every corner to 90 and option 1 to 270 through drawView.ugolVibor; option
        // 2 puts DrawView into per-corner entry mode.
        ugol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viborcolor(ugol);
                AlertDialog.Builder builder = new AlertDialog.Builder(DrawActivity.this);
                builder.setTitle(getString(R.string.vibor_ugol));
                CharSequence[] item = new CharSequence[]{getString(R.string.grad_dev), getString(R.string.grad_dvs), getString(R.string.proiz)};
                builder.setItems(item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                drawView.ugolVibor(90);
                                textPodskazka.setText(getString(R.string.vibor_ugoll) + ": " + getString(R.string.grad_dev));
                                break;
                            case 1:
                                drawView.ugolVibor(270);
                                textPodskazka.setText(getString(R.string.vibor_ugoll) + ": " + getString(R.string.grad_dvs));
                                break;
                            case 2:
                                drawView.setUgolB(true);
                                textPodskazka.setText(getString(R.string.vvedite_ugli));
                                break;
                        }
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_filter_none_black_24dp));
            }
        });
        duga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viborcolor(duga);
                drawView.setDugaB(true);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_looks_black_24dp));
                textPodskazka.setText(getString(R.string.vvedite_dugi));
            }
        });
        // With no cut-out yet, the cut-out type dialog opens. An existing cut-out with a nonzero S
        // toggles its dimension card and rotation mode; otherwise a toast is shown.
        virez.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viborcolor(virez);
                if (todoCeiling.getTodoListVirez().size() == 0) {
                    virezCl();
                    podskazka.setImageDrawable(getDrawable(R.drawable.ic_aspect_ratio_black_24dp));
                    textPodskazka.setText(getString(R.string.vvedite_virez));
                } else {
                    if (todoCeiling.getTodoListVirez().get(0).getS() != 0) {
                        if (cardVirezOval.getVisibility() == View.GONE) {
                            cardVirezOval.setVisibility(View.VISIBLE);
                            drawView.virezRotate(true);
                        } else {
                            cardVirezOval.setVisibility(View.GONE);
                            drawView.virezRotate(false);
                        }
                    } else {
                        Toast.makeText(DrawActivity.this, getString(R.string.virez_toast), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // A long press deletes only when a cut-out exists, but the event is consumed in both
        // cases.
        virez.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (todoCeiling.getTodoListVirez().size() != 0) {
                    dialogDeleteVirez();
                }
                return true;
            }
        });
        // The first tap turns DrawView's grid off and shows the plain background; the next tap
        // turns it back on with the highlight background.
        setka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isSetka) {
                    setka.setBackground(ContextCompat.getDrawable(DrawActivity.this, R.drawable.edit_draw));
                    isSetka = true;
                    drawView.setSetkaB(false);
                    drawView.invalidate();
                } else {
                    isSetka = false;
                    drawView.setSetkaB(true);
                    drawView.invalidate();
                    setka.setBackground(ContextCompat.getDrawable(DrawActivity.this, R.drawable.edit_draw_two));
                }
            }
        });
        prim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viborcolor(prim);
                drawView.setPrimSherteg(true);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_border_color_black_24dp));
                textPodskazka.setText(getString(R.string.vvedite_primeshanie));
            }
        });
        pravka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viborcolor(pravka);
                drawView.setPravkaB(true);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_center_focus_strong_black_24dp));
                textPodskazka.setText(getString(R.string.vvedite_pravka));
            }
        });
        ugolminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viborcolor(ugolminus);
                drawView.setMinusUgol(true);
                podskazka.setImageDrawable(getDrawable(R.drawable.minusugol));
                textPodskazka.setText(getString(R.string.vvedite_ugolminus));
            }
        });
        ugolplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viborcolor(ugolplus);
                drawView.setAddUgol(true);
                podskazka.setImageDrawable(getDrawable(R.drawable.addugol));
                textPodskazka.setText(getString(R.string.vvedite_addugol));
            }
        });
        shov.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viborcolor(shov);
                dialogShov();
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_border_vertical_black_24dp));
                textPodskazka.setText(getString(R.string.vvedite_shov));
            }
        });
        // Enters DrawView's uvelishenie mode; the picked points come back through listUvelishenie.
        uvelishenie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viborcolor(uvelishenie);
                drawView.setUvelishenie();
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_crop_free_black_24dp));
                textPodskazka.setText(getString(R.string.vibor_uvelishenie));
            }
        });
    }

    /**
     * Choice 0 places the level along the contour, through dialogUrovenVibor unless the ceiling's
     * tip equals R.string.ovall, in which case dialogUrovenOval is used; choice 1 switches
     * DrawView to free level placement.
     */
    private void dialogUroven() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] stringSpisok = new String[]{getString(R.string.along_the_perimeter), getString(R.string.proiz)};
        builder.setTitle(getResources().getString(R.string.vibor_uroven));
        builder.setItems(stringSpisok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        textPodskazka.setText(getString(R.string.perehod_uroven));
                        if (!Objects.equals(todoCeiling.getTip(), getString(R.string.ovall))) {
                            dialogUrovenVibor();
                        } else {
                            dialogUrovenOval();
                        }
                        break;
                    case 1:
                        textPodskazka.setText(getString(R.string.perehod_uroven_na));
                        drawView.setUrovenProiz();
                        break;

                }
            }
        });
        builder.create().show();
    }

    /**
     * Stores a level of the typed height with start "По периметру" and P copied from the ceiling.
     * The one, twu and end values are the st, en and enT fields as the last level dialog left
     * them. Empty input stores nothing.
     */
    private void dialogUrovenOval() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View myView = layoutInflater.inflate(R.layout.row_vod_avans, null);
        EditText editText1 = (EditText) myView.findViewById(R.id.vod);
        editText1.setHint(getString(R.string.visota_sm));
        alert.setView(myView);
        alert.setTitle(getString(R.string.enter_visota_vireza));
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (editText1.getText().length() != 0) {
                    TodoUroven todoUroven = new TodoUroven();
                    todoUroven.setVisota(Double.parseDouble(editText1.getText().toString()));
                    todoUroven.setStart("По периметру");
                    todoUroven.setOne(st);
                    todoUroven.setTwu(en);
                    todoUroven.setEnd(enT);
                    todoUroven.setP(todoCeiling.getP());
                    todoCeiling.setTodoUroven(todoUroven);
                    mCeiling.setValue(todoCeiling);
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

    /**
     * Offers start points from the room contour followed by the first cut-out's contour: its point
     * names for a polygon cut-out, or one po_virez entry for an oval one. The end list is rebuilt
     * whenever the start changes, and the save handler turns the picked range into a length.
     */
    private void dialogUrovenVibor() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View myView = layoutInflater.inflate(R.layout.uroven, null);

        Spinner spinner = (Spinner) myView.findViewById(R.id.startSpinener);
        Spinner spinnerEnd = (Spinner) myView.findViewById(R.id.endSpinener);
        TextInputLayout inputLayoutVisota = (TextInputLayout) myView.findViewById(R.id.visotaVirez);
        EditText editText = inputLayoutVisota.getEditText();
        List<String> listStart = new ArrayList<>();
        List<String> listEnd = new ArrayList<>();
        for (TodoPoint todoPoint : listP) {
            listStart.add(todoPoint.getName());
        }
        if (todoCeiling.getTodoListVirez().size() != 0 && !Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {
            for (TodoPoint todoPoint : todoCeiling.getTodoListVirez().get(0).getListPointVirez()) {
                listStart.add(todoPoint.getName());
            }
        } else if (todoCeiling.getTodoListVirez().size() != 0) {
            listStart.add(getString(R.string.po_virez));
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, listStart);
        spinner.setAdapter(arrayAdapter);
        ArrayAdapter<String> arrayAdapterEnd = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, listEnd);
        spinnerEnd.setAdapter(arrayAdapterEnd);

        AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The end list runs from the start to the end of the start's own contour, then
                // closes. With room A,B,C,D and cut-out E,F,G: start B (st 1) gives B,C,D,A; start
                // F (st 5) gives F,G,F, because cut-out entries run to the end of listStart and
                // then repeat their own first entry.
                st = i;
                stT = arrayAdapter.getItem(st);
                listEnd.clear();
                int x = listP.size();
                if (st < listP.size()) {
                    x = listP.size();
                } else {
                    x = listStart.size();
                }
                enT = (listStart.get(st));
                // An oval cut-out has no end to pick, so picking its single entry hides the end
                // spinner.
                if (Objects.equals(enT, getString(R.string.po_virez))) {
                    spinnerEnd.setVisibility(View.GONE);
                } else {
                    spinnerEnd.setVisibility(View.VISIBLE);
                }
                for (int d = st; d < x; d++) {
                    listEnd.add(listStart.get(d));
                }
                if (st < listP.size()) {
                    listEnd.add(listStart.get(0));
                } else {
                    listEnd.add(listEnd.get(0));
                }
                arrayAdapterEnd.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
        spinner.setOnItemSelectedListener(spinnerListener);

        spinnerEnd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The closing entry, which is the last in the list, maps to en 0 and so means a
                // full loop; any other entry uses its position, which the save handler recomputes
                // from the name for contour starts.
                enT = arrayAdapterEnd.getItem(i);
                if (listEnd.size() - 1 != i) {
                    en = i;
                } else {
                    en = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        alert.setView(myView);
        alert.setTitle(getString(R.string.upravlenie_uroven));
        alert.setIcon(getDrawable(R.drawable.uroven));
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Sums side lengths over the chosen range and stores the level with P equal to
                // that sum divided by 100. An empty height field only shows a toast.
                if (editText.getText().toString().length() != 0) {
                    double p = 0;
                    boolean virez = true;
                    if (!Objects.equals(enT, getString(R.string.po_virez))) {
                        // For a room start, en becomes the matched point's getNomer() - 1, and 0
                        // means up to the last side. With sides 300, 400, 300, 400 and start B (st
                        // 1): end C gives en 2 and p = 400; end A gives en 0, a = 4 and p = 1100,
                        // stored as 11.0.
                        if (st < listP.size()) {
                            for (TodoPoint point : listP) {
                                if (Objects.equals(enT, point.getName())) {
                                    en = point.getNomer() - 1;
                                    break;
                                }
                            }
                            double a = en;
                            if (en == 0) {
                                a = listP.size();
                            }

                            for (int q = st; q < a; q++) {
                                p += listP.get(q).getRazmer() + listP.get(q).getPlusPerimetr();
                            }
                        }

                        // A start beyond the room points is shifted into the cut-out list and
                        // summed to the matched end, or to the cut-out's last point when en is not
                        // past st; the level then goes on the cut-out. A room start leaves virez
                        // false, so the level goes on the room.
                        if (st > listP.size() - 1) {
                            st = st - listP.size();
                            for (TodoPoint point : todoCeiling.getTodoListVirez().get(0).getListPointVirez()) {
                                if (Objects.equals(enT, point.getName())) {
                                    en = point.getNomer() - 1;
                                    break;
                                }
                            }
                            double a = en;
                            if (en <= st) {
                                a = todoCeiling.getTodoListVirez().get(0).getListPointVirez().size();
                            }

                            for (int q = st; q < a; q++) {
                                p += todoCeiling.getTodoListVirez().get(0).getListPointVirez().get(q).getRazmer() + todoCeiling.getTodoListVirez().get(0).getListPointVirez().get(q).getPlusPerimetr();
                            }
                        } else {
                            virez = false;
                        }
                    } else {
                        double r = (todoCeiling.getTodoListVirez().get(0).getRad() - Double.parseDouble(editText.getText().toString()) * 2) / 2;
                        p = 2 * Math.PI * r;
                    }
                    TodoUroven todoUroven = new TodoUroven();
                    todoUroven.setVisota(Double.parseDouble(editText.getText().toString()));
                    todoUroven.setStart(stT);
                    todoUroven.setOne(st);
                    todoUroven.setTwu(en);
                    todoUroven.setEnd(enT);
                    todoUroven.setP(p / 100);
                    // The room receives the level only for a room start with an ordinary end;
                    // every other case stores it on the first cut-out.
                    if (!virez && !Objects.equals(enT, getString(R.string.po_virez))) {
                        todoCeiling.setTodoUroven(todoUroven);
                    } else {
                        todoCeiling.getTodoListVirez().get(0).setTodoUroven(todoUroven);
                    }
                    mCeiling.setValue(todoCeiling);
                } else {
                    Toast.makeText(DrawActivity.this, "Введите высоту уровня.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alert.create();
            }
        });
        // The delete button is added only when the room or the first cut-out already has a level.
        if ((todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null) || todoCeiling.getTodoUroven() != null) {
            alert.setNeutralButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogUrovenDelete();
                }
            });
        }
        alert.create();
        alert.show();
    }

    private void virezCl() {
        todoVirez = new TodoVirez();
        todoVirez.setUgol(0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String okal = getString(R.string.oval);
        String polygon = getString(R.string.polygon);
        String iz = getString(R.string.iz_fail);
        String bokovoi = getString(R.string.bokovoi);
        String[] strings = new String[]{okal, polygon, bokovoi};
        if (col > 1) {
            strings = new String[]{okal, polygon, bokovoi, iz};
        }
        builder.setTitle(getResources().getString(R.string.vibor_virez));
        builder.setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        tip = getString(R.string.oval);
                        break;
                    case 1:
                        tip = "многоугольный";
                        break;
                    case 2:
                        tip = "bok";
                        break;
                    case 3:
                        tip = "vibor";
                        break;
                }
                if (Objects.equals(tip, "vibor") || Objects.equals(tip, "bok")) {
                    if (Objects.equals(tip, "vibor")) {

                        dialogVstavkaCeiling();
                    } else {
                        drawView.setBokvirezB(true);
                    }
                } else {
                    todoVirez.setTip(tip);
                    todoCeiling.getTodoListVirez().add(todoVirez);
                    drawView.virezNew(todoCeiling);
                }
            }

        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Dismisses the ceiling picker opened by dialogVstavkaCeiling, if one was opened.
     */
    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the other ceilings of the same object in a two-column grid and keeps the list live
     * through a listener. Picking one detaches the listener, closes the dialog and inserts that
     * ceiling as a cut-out through saveVirez.
     */
    private void dialogVstavkaCeiling() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View myView = layoutInflater.inflate(R.layout.row_ceilings, null);
        GridView gridView = (GridView) myView.findViewById(R.id.grid);
        final List<TodoCeilings> listCeil = new ArrayList<>();
        adapter = new AdapterCeilingVibor(this, listCeil);
        gridView.setNumColumns(2);
        gridView.setColumnWidth(10);
        final DatabaseReference mC = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoCeiling.getObId()).child("ceiling");

        final ValueEventListener val = mC.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                listCeil.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    TodoCeilings todoCeilings = snapshot.getValue(TodoCeilings.class);
                    // Only ceilings other than this one, and with a smaller getS() than this one,
                    // can be inserted.
                    if (todoCeilings != null && !Objects.equals(todoCeilings.getId(), todoCeiling.getId()) && todoCeiling.getS() > todoCeilings.getS()) {
                        listCeil.add(snapshot.getValue(TodoCeilings.class));
                    }
                }
                adapter = new AdapterCeilingVibor(DrawActivity.this, listCeil);
                gridView.setAdapter(adapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TodoCeilings todoCeilings = (TodoCeilings) adapter.getItem(i);
                alert.create();
                close();
                listCeil.clear();
                if (val != null) {
                    mC.removeEventListener(val);
                }
                saveVirez(todoCeilings);
            }
        });
        alert.setView(myView);
        alert.setTitle(getString(R.string.vstavit_potolok));
        // Closing the dialog in any way also detaches the listener, so the picker stops following
        // the database.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mC.removeEventListener(val);
            }
        });
        alert.create();
        dialog = alert.show();

    }

    private void saveVirez(TodoCeilings todoCeilings) {
        int b = listP.size();
        int a = listP.size() - 1;
        List<TodoPoint> tP = new ArrayList<>();
        List<TodoDiagonal> tD = new ArrayList<>();
        for (TodoPoint point : todoCeilings.getTodoPointList()) {
            point.setName(drawView.ugol[b]);
            b++;
            point.setNameLines(drawView.ugol[b - 1] + drawView.ugol[b]);
            tP.add(point);
        }
        // For a non-oval shape, the last line closes back to the first cut-out label, here ugol[4]
        // + ugol[6]. The first point is placed 100 px right of and 100 px above the room's first
        // point, and RotateFigura rebuilds the rest from there.
        if (!Objects.equals(todoCeilings.getTip(), getString(R.string.ovall))) {
            tP.get(tP.size() - 1).setNameLines(drawView.ugol[a + 1] + drawView.ugol[b - 1]);
            tP.get(0).setX(listP.get(0).getX() + 100);
            tP.get(0).setY(listP.get(0).getY() - 100);
            RotateFigura rotateFigura = new RotateFigura();
            tP = rotateFigura.newRotateNewPoint(tP,drawView);
            // Diagonal names shift by a, the room point count minus one, so an index of 1 maps to
            // the first cut-out label.
            for (TodoDiagonal point : todoCeilings.getTodoDiagonalList()) {
                point.setName(drawView.ugol[point.getOne() + a] + drawView.ugol[point.getTwu() + a]);
                tD.add(point);
            }
        } else {
            TodoPoint todoPoint = new TodoPoint();
            todoPoint.setX((tP.get(0).getX() + tP.get(1).getX()) / 2);
            todoPoint.setY((tP.get(0).getY() + tP.get(1).getY()) / 2);
            tP.add(todoPoint);
        }
        // The new cut-out copies the picked ceiling's S and P with ugol 1. vO is reset to 0 so the
        // cut-out is measured from the first room corner.
        TodoVirez todoVirez = new TodoVirez();
        todoVirez.setListPointVirez(tP);
        todoVirez.setUgol(1);
        if (!Objects.equals(todoCeilings.getTip(), getString(R.string.ovall))) {
            todoVirez.setTip(todoCeilings.getTip());
        } else {
            todoVirez.setTip("Овал");
        }
        todoVirez.setS(todoCeilings.getS());
        todoVirez.setP(todoCeilings.getP());
        todoCeiling.setvO(0);
        todoCeiling.getTodoListVirez().add(todoVirez);
        mCeiling.setValue(todoCeiling);
    }

    /**
     * For a polygon cut-out, all three distances must be filled in; the card is hidden, the
     * keyboard is closed and rashetUglov positions the cut-out. When the checkbox is ticked, the
     * cut-out is also saved as its own ceiling. An oval cut-out needs only the first two fields.
     */
    public void saveVirezOvalClick(View view) {
        if (!Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {
            if (edA.getText().length() != 0 && edB.getText().length() != 0 && edC.getText().length() != 0) {
                cardVirezOval.setVisibility(View.GONE);
                // S and P are read before rashetUglov runs, and they are the values passed to the
                // separate ceiling.
                double p = todoCeiling.getTodoListVirez().get(0).getP();
                double s = todoCeiling.getTodoListVirez().get(0).getS();
                if (isKeyboardShown(edA.getRootView())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                }
                rashetUglov();
                if (booleanCeiling) {
                    // The lists are new, but the point and diagonal objects are shared, so the
                    // renaming below also renames the cut-out's own points.
                    List<TodoPoint> list = new ArrayList<>(todoCeiling.getTodoListVirez().get(0).getListPointVirez());
                    List<TodoDiagonal> listDiagonal = new ArrayList<>(todoCeiling.getTodoListVirez().get(0).getListDiagonalVirez());
                    //Присвоение названий точкам
                    int q = 0;
                    // Labels restart at ugol[0]. With three points the lines become 0-1 and 1-2,
                    // and the last point closes as 0-2.
                    for (TodoPoint todoPoint : list) {
                        if (q < todoCeiling.getTodoListVirez().get(0).getListPointVirez().size() - 1) {
                            todoPoint.setName(drawView.ugol[(q)]);
                            todoPoint.setNameLines(drawView.ugol[(q)] + drawView.ugol[(q + 1)]);
                        } else {
                            todoPoint.setName(drawView.ugol[(q)]);
                            todoPoint.setNameLines(drawView.ugol[(0)] + drawView.ugol[(q)]);
                        }
                        q++;
                    }
                    // Diagonal indices are used minus one here, matching labels that start at
                    // ugol[0].
                    if (todoCeiling.getTodoListVirez().get(0).getListDiagonalVirez().size() != 0) {
                        for (TodoDiagonal todoDiagonal : listDiagonal) {
                            todoDiagonal.setName(drawView.ugol[todoDiagonal.getOne() - 1] + drawView.ugol[todoDiagonal.getTwu() - 1]);
                        }
                    }
                    addCeilings(list, listDiagonal, "V", s, p);
                }
            } else {
                Toast.makeText(drawActivity, "Введите все данные.", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (edA.getText().length() != 0 && edB.getText().length() != 0) {
                if (isKeyboardShown(edA.getRootView())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                }
                rashetUglov();
                cardVirezOval.setVisibility(View.GONE);
            } else {
                Toast.makeText(drawActivity, "Введите все данные.", Toast.LENGTH_SHORT).show();
            }

        }
        // Runs in every branch, including after the input toasts, so the summaries show what
        // rashetUglov and the text watchers changed.
        razmerSroronDiagonal();
    }

    /**
     * Writes a new ceiling under the same object, with header fields copied from this one. The "V"
     * kind reuses this ceiling's id plus "V", so saving again overwrites the same node; any other
     * kind gets the current time in milliseconds as id and the "многоугольный" tip.
     */
    private void addCeilings(List<TodoPoint> list, List<TodoDiagonal> listDiagonal, String tip, double s, double p) {
        TodoCeilings ceilings = new TodoCeilings();
        ceilings.setObId(todoCeiling.getObId());
        if (Objects.equals(tip, "V")) {
            ceilings.setId(todoCeiling.getId() + tip);
            ceilings.setTip(todoCeiling.getTodoListVirez().get(0).getTip());
        } else {
            ceilings.setId(String.valueOf(System.currentTimeMillis()));
            ceilings.setTip("многоугольный");
        }
        ceilings.setP(p);
        ceilings.setS(s);
        ceilings.setTodoPointList(list);
        ceilings.setTodoDiagonalList(listDiagonal);
        ceilings.setSherteg(true);
        ceilings.setAdres(todoCeiling.getAdres());
        ceilings.setFio(todoCeiling.getFio());
        ceilings.setPhone(todoCeiling.getPhone());
        ceilings.setPomeshenie(todoCeiling.getPomeshenie());
        ceilings.setDate(todoCeiling.getDate());
        ceilings.setSozdatel(todoCeiling.getSozdatel());
        mChild.child("ceilings").child(todoCeiling.getObId()).child("ceiling").child(ceilings.getId()).setValue(ceilings);
    }

    /**
     * The keyboard counts as shown when the root view extends more than 128 dp below the visible
     * frame. At density 2.0 that means a gap of more than 256 px.
     */
    private boolean isKeyboardShown(View rootView) {
        final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 128;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * dm.density;
    }

    /**
     * Turns the typed distances into two angles for DrawView. a is the room side at vO, b1 and c1
     * come from edB and edA, b2 from edC or 0 when it is empty, and c2 is the first cut-out
     * point's size. Callers must have checked that edA and edB are not empty, because they are
     * parsed directly.
     */
    private void rashetUglov() {
        int a = (int) listP.get(todoCeiling.getvO()).getRazmer();
        int b1 = Integer.parseInt(edB.getText().toString());
        int b2 = 0;
        if (edC.getText().toString().length() != 0) {
            b2 = Integer.parseInt(edC.getText().toString());
        }
        int c1 = Integer.parseInt(edA.getText().toString());
        int c2 = 0;
        if (todoCeiling.getTodoListVirez().size() != 0) {
            c2 = (int) todoCeiling.getTodoListVirez().get(0).getListPointVirez().get(0).getRazmer();
        }
        if (!Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {
            // Both triangles, (a, b1, b2) and (c1, c2, b1), must satisfy the triangle inequality;
            // the second may also be flat with c1 + c2 equal to b1.
            if (a + b1 > b2 && a + b2 > b1 && b1 + b2 > a && c1 + c2 > b1 && c1 + b1 > c2 && b1 + c2 > c1 ||  a + b1 > b2 && a + b2 > b1 && b1 + b2 > a && c1 + c2 == b1 && c1 + b1 > c2 && b1 + c2 > c1) {
            double uglA, uglB;
            // Law of cosines for the angle between a and b1. For a = b1 = b2 = 300: (90000 + 90000
            // - 90000) / 180000 = 0.5, so acos gives about 1.047 rad.
            uglA = Math.acos((Math.pow(
                    a, 2) + Math.pow(b1, 2) - Math.pow(b2, 2)) / (2 * a * b1));
            // A flat second triangle gives an angle of 0 instead of calling acos.
            if (c1 + c2 != b1) {
                uglB = Math.acos((Math.pow(
                        b1, 2) + Math.pow(c1, 2) - Math.pow(c2, 2)) / (2 * c1 * b1));
            } else {
                uglB = 0;
            }
            // Comparing the text with "NaN" catches an acos result outside the valid range; only
            // finite angles reach DrawView.
            if (!Objects.equals(String.valueOf(uglA), "NaN") && !Objects.equals(String.valueOf(uglB), "NaN")){
                drawView.uglivirez(uglA, uglB);} else {
                    Toast.makeText(drawActivity, "Проверьте размеры.", Toast.LENGTH_SHORT).show();
                }
        } else {
            Toast.makeText(drawActivity, "Проверьте размеры.", Toast.LENGTH_SHORT).show();
        }
         } else {
            // An oval uses one triangle (a, c1, b1) and passes -1 as the second angle. Sizes that
            // fail the check are silently ignored here, with no toast.
            if (a + c1 > b1 && a + b1 > c1 && b1 + c1 > a) {
                double uglA = Math.acos((Math.pow(
                        a, 2) + Math.pow(c1, 2) - Math.pow(b1, 2)) / (2 * a * c1));
                drawView.uglivirez(uglA, -1);
            }
        }

    }

    /**
     * Hides the dimension card and leaves rotation mode; the cut-out data itself stays.
     */
    public void deleteVirezClick(View view) {
        cardVirezOval.setVisibility(View.GONE);
        razmerSroronDiagonal();
        drawView.virezRotate(false);
    }

    /**
     * Empties the cut-out list and the three fields. The text watchers do nothing because the list
     * is already empty. The ceiling is then written through setTodoCeiling, which also records it
     * in drawView.listCeilingCopy.
     */
    public void deleteVirez() {
        todoCeiling.getTodoListVirez().clear();
        todoCeiling.setvO(0);
        edA.setText("");
        edB.setText("");
        edC.setText("");
        setTodoCeiling(todoCeiling);
        razmerSroronDiagonal();
        drawView.virezRotate(false);
    }

    /**
     * The checkbox only sets booleanCeiling, which saveVirezOvalClick reads later. For an oval
     * cut-out the checkbox is hidden, and this check runs once, at creation.
     */
    private void upravlenieVirez() {
        addCeiling.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                booleanCeiling = isChecked;
            }
        });
        if (todoCeiling.getTodoListVirez() != null && todoCeiling.getTodoListVirez().size() != 0 && Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {
            addCeiling.setVisibility(View.GONE);
        }
        // Each field writes its integer into the first cut-out (edA to A, edB to B, edC to B1) on
        // every change. Clearing a field leaves the previous value in place.
        edA.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (s.length() != 0 && todoCeiling.getTodoListVirez().size() != 0) {
                    todoCeiling.getTodoListVirez().get(0).setA(Integer.parseInt(s.toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edB.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (s.length() != 0 && todoCeiling.getTodoListVirez().size() != 0) {
                    todoCeiling.getTodoListVirez().get(0).setB(Integer.parseInt(s.toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (s.length() != 0 && todoCeiling.getTodoListVirez().size() != 0) {
                    todoCeiling.getTodoListVirez().get(0).setB1(Integer.parseInt(s.toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    /**
     * Gives every tool button the plain background, then highlights the given one; passing null
     * just clears the highlight.
     */
    private void viborcolor(TextView textView) {
        razrezT.setBackground(ContextCompat.getDrawable(this,R.drawable.edit_draw));
        lineykaT.setBackground(ContextCompat.getDrawable(this,R.drawable.edit_draw));
        clear.setBackground(ContextCompat.getDrawable(this,R.drawable.edit_draw));
        srezT.setBackground(ContextCompat.getDrawable(this,R.drawable.edit_draw));
        pointT.setBackground(ContextCompat.getDrawable(this,R.drawable.edit_draw));
        delete.setBackground(ContextCompat.getDrawable(this,R.drawable.edit_draw));
        storona.setBackground(ContextCompat.getDrawable(this,R.drawable.edit_draw));
        diagonal.setBackground(ContextCompat.getDrawable(this,R.drawable.edit_draw));
        ugol.setBackground(ContextCompat.getDrawable(this,R.drawable.edit_draw));
        duga.setBackground(ContextCompat.getDrawable(this,R.drawable.edit_draw));
        virez.setBackground(ContextCompat.getDrawable(this,R.drawable.edit_draw));
        uroven.setBackground(ContextCompat.getDrawable(this,R.drawable.edit_draw));
        prim.setBackground(ContextCompat.getDrawable(this,R.drawable.edit_draw));
        pravka.setBackground(ContextCompat.getDrawable(this,R.drawable.edit_draw));
        ugolminus.setBackground(ContextCompat.getDrawable(this,R.drawable.edit_draw));
        ugolplus.setBackground(ContextCompat.getDrawable(this,R.drawable.edit_draw));
        shov.setBackground(ContextCompat.getDrawable(this,R.drawable.edit_draw));
        prymie.setBackground(ContextCompat.getDrawable(this,R.drawable.edit_draw));
        uvelishenie.setBackground(ContextCompat.getDrawable(this,R.drawable.edit_draw));
        prozet.setBackground(ContextCompat.getDrawable(this,R.drawable.edit_draw));
        if (textView != null) {
            textView.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw_two));
            textView.setDrawingCacheBackgroundColor(ContextCompat.getColor(this,R.color.wait));
        }
    }
    /**
     * The extra items entry opens dopRaboti. The layout entry needs both a material and the unlock
     * flag. Share captures the drawing. Home returns RESULT_OK and finishes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_dop:
                dopRaboti();
                return true;
            case R.id.action_raskroy:
                if (todoCeiling.getMaterial() != null && rask != null) {
                    Intent intent = new Intent(this, DrawRaskroiActivity.class);
                    System.out.println(1);
                    // Passes DrawView's layout points and the current ceiling to
                    // DrawRaskroiActivity.
                    ArrayList pointFs = drawView.getPointRaskroi();
                    System.out.println(2);

                    System.out.println("pointFs - " + pointFs.size());
                    intent.putParcelableArrayListExtra("point", pointFs);
                    intent.putExtra("todo", todoCeiling);
                    startActivity(intent);
                } else {
                    // Without the unlock flag, the user is asked for a code, and the refusal toast
                    // appears at the same moment the dialog opens.
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    LayoutInflater layoutInflater = getLayoutInflater();
                    View myView = layoutInflater.inflate(R.layout.row_adres, null);
                    TextInputLayout inputLayout = (TextInputLayout) myView.findViewById(R.id.salle);
                    final EditText editText = inputLayout.getEditText();
                    inputLayout.setHint(getString(R.string.cod));
                    alert.setView(myView);
                    alert.setTitle(getString(R.string.vvedite_cod));
                    alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only an exact match stores "ras" under "Raskroi" and sets rask, so
                            // the next tap opens the layout screen; other text changes nothing.
                            if (editText.getText().toString().equals("k12345l")) {
                                getSharedPreferences("IdUser", Context.MODE_PRIVATE).edit().putString("Raskroi", "ras").apply();
                                rask = "ras";
                            }
                        }
                    });
                    alert.create();
                    alert.show();
                    Toast.makeText(drawActivity, getString(R.string.not_dopusk), Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.action_share:
                otpravitSherteg();
                return true;
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Each of the four items opens the quantity dialog with its index, 0 to 3, as the kind passed
     * to DrawView.
     */
    private void dialogSherteg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        CharSequence[] item = new CharSequence[]{"Люстра", "Светильник", "Обход", "Гардина"};
        builder.setItems(item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        dialog.cancel();
                        dialogCol(0);
                        break;
                    case 1:
                        dialogCol(1);
                        dialog.cancel();
                        break;
                    case 2:
                        dialogCol(2);
                        dialog.cancel();
                        break;
                    case 3:
                        dialogCol(3);
                        dialog.cancel();
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * A non-empty quantity is parsed as an int and passed to DrawView together with the kind index
     * p.
     */
    private void dialogCol(final int p) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View myView = layoutInflater.inflate(R.layout.row_colishestvo, null);
        TextInputLayout inputLayout = (TextInputLayout) myView.findViewById(R.id.layout);
        final EditText editText = inputLayout.getEditText();
        alert.setView(myView);
        alert.setTitle(getString(R.string.vvedite_col));
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (editText.getText().toString().length() != 0) {
                    drawView.setDop(Integer.parseInt(editText.getText().toString()), p);
                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Hides the toolbar, the app bar and the tool panel, so that the captured drawing cache shows
     * only the drawing. It then saves the capture as a JPEG at quality 70 under SmartDraw/ with a
     * random UUID name, asks the media scanner to index it and offers it to a share chooser.
     */
    private void otpravitSherteg() {
        RelativeLayout relative = (RelativeLayout) findViewById(R.id.relative);
        toolbar.setVisibility(View.GONE);
        AppBarLayout bar = (AppBarLayout) findViewById(R.id.app);
        bar.setVisibility(View.GONE);
        String name = UUID.randomUUID().toString();
        relativeLayoutC.setVisibility(View.GONE);
        relative.setDrawingCacheEnabled(true);
        Bitmap bitmap = relative.getDrawingCache();
        // The folder is created on first use, together with any missing parent folders.
        String filePath = Environment.getExternalStorageDirectory() + "/SmartDraw/";
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name + ".jpg");
        boolean saved = true;
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                // The stream is closed in finally even when compress or flush throws; any
                // exception clears saved and shows a toast, so the chooser is skipped.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                        }
                    });
        } catch (Exception e) {
            saved = false;
            System.out.println("error");
            Toast.makeText(this, "Не удалось сохранить изображение.", Toast.LENGTH_SHORT).show();
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shertej));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shertej));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath + name + ".jpg"));
        intent.setType("image/*");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (saved) {
            startActivity(Intent.createChooser(intent, "Отправка письма..."));
        }
        // The hidden bars and panel are shown again whether or not the save worked.
        bar.setVisibility(View.VISIBLE);
        relative.setVisibility(View.VISIBLE);
        relativeLayoutC.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);

    }

    public static DrawActivity getDrawActivity() {
        return drawActivity;
    }

    /**
     * getNomer() is one-based, so point 3 replaces index 2; the whole ceiling is then written.
     */
    public void pointRazmerNewPoints(TodoPoint todoPoint) {
        listP.set(todoPoint.getNomer() - 1, todoPoint);
        todoCeiling.setTodoPointList(listP);
        mCeiling.setValue(todoCeiling);
    }

    /**
     * Same one-based replacement, applied to the first cut-out's points.
     */
    public void pointRazmerNewPointsVirez(TodoPoint todoPoint) {
        todoCeiling.getTodoListVirez().get(0).getListPointVirez().set(todoPoint.getNomer() - 1, todoPoint);
        mCeiling.setValue(todoCeiling);
    }

    /**
     * Writes only the point list node and the uglov count, without touching the rest of the
     * ceiling.
     */
    public static void pointRazmerNewPointsAll(List<TodoPoint> todoPoints) {
        mPointNew.setValue(todoPoints);
        mCeiling.child("uglov").setValue(todoPoints.size());
    }

    public void razmerSroronDiagonal() {
        int q = 0;
        if (todoCeiling.getTodoPointList() != null) {
            listP = todoCeiling.getTodoPointList();
        }
        if (todoCeiling.getTodoDiagonalList() != null) {
            list = todoCeiling.getTodoDiagonalList();
        }
        if (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTip() != null && !Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {
            q = todoCeiling.getTodoListVirez().get(0).getListPointVirez().size();
        }
        shovT.setVisibility(View.GONE);
        if (todoCeiling.getShov() == null) {
            ugolT.setText(getResources().getString(R.string.corners) + (listP.size() + q));
        } else {
            ugolT.setText(getResources().getString(R.string.corners) + (listP.size() + q) + ", " + getString(R.string.shov) + " " + todoCeiling.getShov());
        }
        // The side summary is hidden when there are no points or the tip is "овал".
        if (listP.size() == 0 || Objects.equals(todoCeiling.getTip(), "овал")) {
            storonaT.setVisibility(View.GONE);
        } else {
            storonaT.setVisibility(View.VISIBLE);
        }
        storonaT.setText(getResources().getString(R.string.hand) + listP.toString());
        if (listDuga.size() == 0) {
            dugaT.setVisibility(View.GONE);
        } else {
            dugaT.setVisibility(View.VISIBLE);
        }
        dugaT.setText(getString(R.string.duga) + ":" + listDuga.toString());

        if (todoCeiling.getTodoDiagonalList() == null) {
            diagonalT.setVisibility(View.GONE);
        } else {
            diagonalT.setVisibility(View.VISIBLE);
        }

        // The level line joins the room level and, after a semicolon, the first cut-out's level;
        // each part is shown only when present.
        if (todoCeiling.getTodoUroven() != null || ((todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null))) {
            urovenT.setVisibility(View.VISIBLE);
            String a = "", b = "";
            if (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null) {
                a = "; " + todoCeiling.getTodoListVirez().get(0).getTodoUroven().toString();
            }
            if (todoCeiling.getTodoUroven() != null) {
                b = todoCeiling.getTodoUroven().toString();
            }
            urovenT.setText(getString(R.string.uroven) + ": " + b + a);
        } else {
            urovenT.setVisibility(View.GONE);
        }
        if (todoCeiling.getTodoListVirez() == null || todoCeiling.getTodoListVirez().size() == 0) {
            virezT.setVisibility(View.GONE);
        } else {
            virezT.setVisibility(View.VISIBLE);
            if (Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {
                // An oval cut-out shows its text and the room corner it is measured from. A
                // polygon cut-out shows its three distances labelled with the corner at vO, and
                // with corners n and n + 1, where n is the room point count.
                virezT.setText(getResources().getString(R.string.virez) + todoCeiling.getTodoListVirez().get(0).toString() + "; от угла: " + drawView.ugol[todoCeiling.getvO()]);
            } else {
                virezT.setText(getResources().getString(R.string.virez) + todoCeiling.getTodoListVirez().get(0).toString()
                        + drawView.ugol[todoCeiling.getvO()] + drawView.ugol[todoCeiling.getTodoPointList().size()] + "-" + todoCeiling.getTodoListVirez().get(0).getA()
                        + "; " + drawView.ugol[todoCeiling.getvO()] + drawView.ugol[todoCeiling.getTodoPointList().size() + 1] + "-" + todoCeiling.getTodoListVirez().get(0).getB()
                        + "; " + drawView.ugol[todoCeiling.getvO() + 1] + drawView.ugol[todoCeiling.getTodoPointList().size() + 1] + "-" + todoCeiling.getTodoListVirez().get(0).getB1());
            }
        }
        diagonalT.setText(getResources().getString(R.string.diagonals) + list.toString());
        Spinner spinner = (Spinner) findViewById(R.id.spinnerVirez);
        listUgol.clear();
        // The spinner offers every room point name except the last one. Picking an entry stores
        // the corner index in vO, relabels the three field hints and passes the ceiling to
        // DrawView to reposition the cut-out.
        if (todoCeiling.getTodoPointList().size() != 0) {
            for (int i = 0; i < todoCeiling.getTodoPointList().size() - 1; i++) {
                listUgol.add(todoCeiling.getTodoPointList().get(i).getName());
            }
            edA.setHint(drawView.ugol[todoCeiling.getvO()] + drawView.ugol[todoCeiling.getTodoPointList().size()] + " cm");
            edB.setHint(drawView.ugol[todoCeiling.getvO()] + drawView.ugol[todoCeiling.getTodoPointList().size() + 1] + " cm");
            edC.setHint(drawView.ugol[todoCeiling.getvO() + 1] + drawView.ugol[todoCeiling.getTodoPointList().size() + 1] + " cm");
            // Stored distances fill the fields only when they are nonzero; their text watchers
            // write the same values back.
            if (todoCeiling.getTodoListVirez().size() != 0) {
                if (todoCeiling.getTodoListVirez().get(0).getA() != 0) {
                    edA.setText(String.valueOf(todoCeiling.getTodoListVirez().get(0).getA()));
                }
                if (todoCeiling.getTodoListVirez().get(0).getB() != 0) {
                    edB.setText(String.valueOf(todoCeiling.getTodoListVirez().get(0).getB()));
                }
                if (todoCeiling.getTodoListVirez().get(0).getB1() != 0) {
                    edC.setText(String.valueOf(todoCeiling.getTodoListVirez().get(0).getB1()));
                }
                if (Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {
                    edA.setHint("a cm");
                    edB.setHint("b cm");
                    edC.setVisibility(View.GONE);
                } else {
                    edC.setVisibility(View.VISIBLE);
                    edA.setHint(drawView.ugol[todoCeiling.getvO()] + drawView.ugol[todoCeiling.getTodoPointList().size()] + " cm");
                    edB.setHint(drawView.ugol[todoCeiling.getvO()] + drawView.ugol[todoCeiling.getTodoPointList().size() + 1] + " cm");
                    edC.setHint(drawView.ugol[todoCeiling.getvO() + 1] + drawView.ugol[todoCeiling.getTodoPointList().size() + 1] + " cm");
                }
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, listUgol);
            spinner.setAdapter(arrayAdapter);
            spinner.setSelection(todoCeiling.getvO());
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    todoCeiling.setvO(i);
                    edA.setHint(drawView.ugol[todoCeiling.getvO()] + drawView.ugol[todoCeiling.getTodoPointList().size()] + " cm");
                    edB.setHint(drawView.ugol[todoCeiling.getvO()] + drawView.ugol[todoCeiling.getTodoPointList().size() + 1] + " cm");
                    edC.setHint(drawView.ugol[todoCeiling.getvO() + 1] + drawView.ugol[todoCeiling.getTodoPointList().size() + 1] + " cm");
                    drawView.todoCeilingVirez(todoCeiling);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
        // Once getS() is nonzero, the side entry toggle is hidden; this method never shows it
        // again.
        if (todoCeiling.getS() != 0) {
            listPokaazStorona.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the perimeter and area on the ceiling. When getCenaMat() is nonzero, the three
     * material totals are recomputed from s minus the cut-out S. The ceiling is then written and
     * mCeil is pointed at its nomenklatura node.
     */
    public void ploshad(double s, double p, TodoCeilings todoCeilings) {
        double sV = 0, pV = 0;
        if (todoCeiling.getTodoListVirez().size() != 0) {
            pV = todoCeiling.getTodoListVirez().get(0).getP();
            sV = todoCeiling.getTodoListVirez().get(0).getS();
        }
        todoCeiling.setP(p);
        todoCeiling.setS(s);
        if (todoCeiling.getCenaMat() != 0) {
            todoCeiling.setItogoCenaMat(todoCeiling.getCenaMat() * (s - sV));
            todoCeiling.setItogoUstMat(todoCeiling.getCenaUstMat() * (s - sV));
            todoCeiling.setItogoSebMat(todoCeiling.getCenaSebMat() * (s - sV));
        }
        try {
            mCeiling.setValue(todoCeiling);
            DatabaseReference mC = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId());
            mCeil = mC;
        } catch (Exception e) {
            System.out.println("error");
        }
        // Baget and plintus quantities are written only when those options are set to something
        // other than "none". Without a rounding step, the quantity is the ceiling P alone. With a
        // step, the cut-out P is added and rounded up: 7.3 + 1.2 at step 0.5 gives 8.5.
        if (todoCeilings != null) {
            double a = todoCeiling.getP();
            if (todoCeilings.getBaget() != null && !Objects.equals(todoCeilings.getBaget(), getDrawActivity().getResources().getString(R.string.bez_bagget))) {
                if (okrugBag != 0) {
                    a = Math.ceil((todoCeiling.getP() + pV) / okrugBag) * okrugBag;
                }
                mCeil.child("baget").child("colishestvo").setValue(a);
            }
            if (todoCeilings.getZaglushka() != null && !Objects.equals(todoCeilings.getZaglushka(), getDrawActivity().getResources().getString(R.string.bez_plinth))) {
                double b = todoCeiling.getP();
                if (okrugPlint != 0) {
                    b = Math.ceil((todoCeiling.getP() + pV) / okrugPlint) * okrugPlint;
                }
                mCeil.child("plintus").child("colishestvo").setValue(b);
            }
        }
    }

    /**
     * Called with DrawView's current lists. It rebuilds the arc entries and the summaries without
     * writing anything.
     */
    public void obnovlenie(List<TodoPoint> list2, List<TodoDiagonal> list1) {
        list = list1;
        listP = list2;
        listDuga.clear();
        for (TodoPoint todoPoint : listP) {
            if (todoPoint.getRazmerDuga() != 0) {
                listDuga.add(new TodoDuga(todoPoint.getRazmerDuga(), todoPoint.getNameLines(), todoPoint.getH()));
            }
        }
        razmerSroronDiagonal();
    }

    /**
     * Writes one corner value under point index v of the point list node.
     */
    public static void setUgol(int v, double ugol) {
        mPointNew.child(String.valueOf(v)).child("ugol").setValue(ugol);
    }

    /**
     * Replaces the working copy with the given ceiling and writes it.
     */
    public void sherteg(TodoCeilings todoCeilings) {
        todoCeiling = todoCeilings;
        mCeiling.setValue(todoCeiling);
    }

    /**
     * Appends the cut-out and writes the whole local list to the "virez" child.
     */
    public void virez(TodoVirez todoVirez) {
        listVirez.add(todoVirez);
        mCeiling.child("virez").setValue(listVirez);
    }

    /**
     * Rewrites or removes the derived items for extra corners, arcs, cut-out and level under this
     * ceiling's nomenklatura node. When their flags are off, the corner and arc nodes are left
     * untouched, while the cut-out and level nodes are removed.
     */
    private void nomenklaturaUgol() {
        double q = 0;
        int uglov;
        if (ugolShet) {
            TodoNamenklatura todoNamenklatura = new TodoNamenklatura();
            if (todoCeiling.getTodoListVirez().size() != 0 && !Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {
                q = todoCeiling.getTodoListVirez().get(0).getListPointVirez().size();
            }
            // Extra corners are the room corners plus the polygon cut-out points, minus the
            // included count in "ColUgol". For example, 6 + 4 - 4 gives 6 items; a result of 0 or
            // less removes the node.
            uglov = (int) (todoCeiling.getUglov() + q) - settings.getInt("ColUgol", 0);
            if (uglov > 0) {
                todoNamenklatura.setId("dopugol");
                todoNamenklatura.setName(getString(R.string.dop_ugol));
                todoNamenklatura.setCeilId(todoCeiling.getId());
                todoNamenklatura.setObId(todoCeiling.getObId());
                todoNamenklatura.setEdenica_izmereniy("пог.м.");
                todoNamenklatura.setColishestvo(uglov);
                // The unit is set twice; the second value, "шт.", is the one saved.
                todoNamenklatura.setEdenica_izmereniy("шт.");
                todoNamenklatura.setSebestoimost(settings.getFloat("SebUgol", 0));
                todoNamenklatura.setZp_montagnik(settings.getFloat("MontUgol", 0));
                todoNamenklatura.setProdaga(settings.getFloat("ProUgol", 0));
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("dopugol").setValue(todoNamenklatura);
            } else {
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("dopugol").removeValue();
            }
        }
        //здесь добавлем созданаие дугу отрезки
        if (dugaShet) {
            // Arc sizes from room and cut-out points are summed and divided by 100 unless the
            // ceiling tip is "овал"; 150 + 250 gives 4.0. A total of 0 removes the node.
            if (todoCeiling.getTodoPointList() != null) {
                TodoNamenklatura todoNamenklatura = new TodoNamenklatura();
                double d = 0;
                for (TodoPoint todoPoint : todoCeiling.getTodoPointList()) {
                    if (todoPoint.getRazmerDuga() != 0) {
                        d = d + todoPoint.getRazmerDuga();
                    }
                }
                if (todoCeiling.getTodoListVirez().size() != 0) {
                    if (todoCeiling.getTodoListVirez().get(0).getListPointVirez().size() != 0) {
                        for (TodoPoint point : todoCeiling.getTodoListVirez().get(0).getListPointVirez()) {
                            d = d + point.getRazmerDuga();
                        }
                    }
                }
                if(!Objects.equals(todoCeiling.getTip(), "овал")){
                    d = d/100;
                }
                if (d > 0) {
                    todoNamenklatura.setId("duga");
                    todoNamenklatura.setName(getString(R.string.crivolineynost));
                    todoNamenklatura.setCeilId(todoCeiling.getId());
                    todoNamenklatura.setObId(todoCeiling.getObId());
                    todoNamenklatura.setColishestvo(d);
                    todoNamenklatura.setSebestoimost(settings.getFloat("SebDuga", 0));
                    todoNamenklatura.setZp_montagnik(settings.getFloat("MontDuga", 0));
                    todoNamenklatura.setProdaga(settings.getFloat("ProDuga", 0));
                    mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("duga").setValue(todoNamenklatura);
                } else {
                    mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("duga").removeValue();
                }
            }
        }
        // The cut-out item uses the first cut-out's P as its quantity and is removed when that P
        // is not positive.
        if (virezShet && todoCeiling.getTodoListVirez().size() != 0) {
            TodoNamenklatura namenklatura = new TodoNamenklatura();
            if (todoCeiling.getTodoListVirez().get(0).getP() > 0){
                namenklatura.setId("virez");
                namenklatura.setEdenica_izmereniy("п.м.");
                namenklatura.setName(getString(R.string.vnutrvirez));
                namenklatura.setCeilId(todoCeiling.getId());
                namenklatura.setObId(todoCeiling.getObId());
                namenklatura.setColishestvo(todoCeiling.getTodoListVirez().get(0).getP());
                namenklatura.setSebestoimost(settings.getFloat("SebVirez", 0));
                namenklatura.setZp_montagnik(settings.getFloat("MontVirez", 0));
                namenklatura.setProdaga(settings.getFloat("ProVirez", 0));
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("virez").setValue(namenklatura);
            } else {
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("virez").removeValue();
            }
        } else {
            mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("virez").removeValue();
        }
        // The level quantity is the room level P plus the cut-out level P; the node is written
        // when either of them is positive and removed otherwise.
        if (urovenShet) {
            if (todoCeiling.getTodoUroven() != null || (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null)) {
                TodoNamenklatura namenklatura = new TodoNamenklatura();
                if ((todoCeiling.getTodoUroven() != null && todoCeiling.getTodoUroven().getP() > 0) || todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null && todoCeiling.getTodoListVirez().get(0).getTodoUroven().getP() > 0) {
                    double a = 0, b = 0;
                    if (todoCeiling.getTodoUroven() != null) {
                        a = todoCeiling.getTodoUroven().getP();
                    }

                    if (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null) {
                        b = todoCeiling.getTodoListVirez().get(0).getTodoUroven().getP();
                    }
                    namenklatura.setId("uroven");
                    namenklatura.setEdenica_izmereniy("п.м.");
                    namenklatura.setName(getString(R.string.perehod_uroven));
                    namenklatura.setCeilId(todoCeiling.getId());
                    namenklatura.setObId(todoCeiling.getObId());
                    namenklatura.setColishestvo(a + b);
                    namenklatura.setSebestoimost(settings.getFloat("SebUroven", 0));
                    namenklatura.setZp_montagnik(settings.getFloat("MontUroven", 0));
                    namenklatura.setProdaga(settings.getFloat("ProUroven", 0));
                    mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("uroven").setValue(namenklatura);
                } else {
                    mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("uroven").removeValue();
                }
            } else {
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("uroven").removeValue();
            }
        } else {
            mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("uroven").removeValue();
        }
    }

    /**
     * Replaces the diagonal list and writes the whole ceiling.
     */
    public void setRazmerDiagonal(List<TodoDiagonal> list1) {
        todoCeiling.setTodoDiagonalList(list1);
        mCeiling.setValue(todoCeiling);
    }

    /**
     * Writes only the diagonal list node.
     */
    public static void removeDiagonal(List<TodoDiagonal> list1) {
        mDiagonal.setValue(list1);
    }

    /**
     * Except for the montagnik status, the derived items and material totals are recomputed and
     * the ceiling is written one last time before the listener is detached. The local lists are
     * then emptied, and DrawView is cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!status.equals(getString(R.string.montagnik))) {
            nomenklaturaUgol();
            rashetMAterial();
            mCeiling.setValue(todoCeiling);
        }
        if (vCeiling != null) {
            mCeiling.removeEventListener(vCeiling);
        }
        todoCeiling = null;
        listP.clear();
        list.clear();
        listu.clear();
        listDuga.clear();
        listUgol.clear();
        listVirez.clear();
        drawView.oshistim();
    }

    /**
     * Recomputes the material totals from the area minus the first cut-out's S, then adjusts the
     * montag and otrez extra items. Nothing happens for the montagnik status or while getS() is 0.
     */
    private void rashetMAterial() {
        double sV = 0;
        if (todoCeiling.getTodoListVirez() != null && todoCeiling.getTodoListVirez().size() != 0) {
            sV = todoCeiling.getTodoListVirez().get(0).getS();
        }
        if (!status.equals(getString(R.string.montagnik))) {
            if (todoCeiling.getS() != 0) {
                double s = todoCeiling.getS() - sV;
                if (todoCeiling.getTodoColor() == null && todoCeiling.getMaterial() != null) {
                    todoCeiling.setItogoCenaMat(todoCeiling.getCenaMat() * s);
                    todoCeiling.setItogoUstMat(todoCeiling.getCenaUstMat() * s);
                    todoCeiling.setItogoSebMat(todoCeiling.getCenaSebMat() * s);
                }
                if (todoCeiling.getTodoColor() != null) {
                    // This holds only when polotno is set and otrez is null. Sale and cost then
                    // use getsVT() while installer pay uses the net area; in every other case all
                    // three use the net area.
                    if (todoCeiling.getTodoColor().getPolotno() != null && (todoCeiling.getTodoColor().getPolotno() == null || todoCeiling.getTodoColor().getOtrez() == null)) {
                        double sV2 = todoCeiling.getsVT();
                        todoCeiling.setItogoCenaMat(todoCeiling.getTodoColor().getProdaga() * sV2);
                        todoCeiling.setItogoUstMat((todoCeiling.getS() - sV) * todoCeiling.getTodoColor().getZp_montagnik());
                        todoCeiling.setItogoSebMat(todoCeiling.getTodoColor().getSebestoimost() * sV2);
                    } else {
                        todoCeiling.setItogoCenaMat(todoCeiling.getTodoColor().getProdaga() * s);
                        todoCeiling.setItogoUstMat(todoCeiling.getTodoColor().getZp_montagnik() * s);
                        todoCeiling.setItogoSebMat(todoCeiling.getTodoColor().getSebestoimost() * s);
                    }
                    // Before adding the new montag amount, the amount from the earlier montag
                    // entry in listDop is subtracted. For example, 20 × 500 is taken off and 22 ×
                    // 500 added, a net change of +1000. The new item's quantity is the full
                    // getS().
                    if (todoCeiling.getTodoColor().getMontagOtdelno() != null) {
                        TodoNamenklatura todoNamenklatura = new TodoNamenklatura();
                        System.out.println();
                        todoNamenklatura.setColishestvo(todoCeiling.getS());
                        todoNamenklatura.setObId(todoCeiling.getObId());
                        todoNamenklatura.setCeilId(todoCeiling.getId());
                        todoNamenklatura.setId("montag");
                        todoNamenklatura.setZp_montagnik(todoCeiling.getTodoColor().getZp_montagnik());
                        todoNamenklatura.setProdaga(todoCeiling.getTodoColor().getCenaMontaga());
                        todoNamenklatura.setName(getString(R.string.montag_work));
                        double summa = 0, zp = 0;
                        lableMontag:
                        for (TodoNamenklatura todoNamenklatura1 : listDop) {
                            if (todoNamenklatura1.getId().equals("montag")) {
                                summa = todoNamenklatura1.getColishestvo() * todoNamenklatura1.getProdaga();
                                zp = todoNamenklatura1.getColishestvo() * todoNamenklatura1.getZp_montagnik();
                                break lableMontag;
                            }
                        }
                        todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - summa);
                        todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() - zp);
                        todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() + todoNamenklatura.getColishestvo() * todoCeiling.getTodoColor().getCenaMontaga());
                        todoCeiling.setSebestoimopstComplect(todoCeiling.getSebestoimopstComplect() + todoNamenklatura.getColishestvo() * todoNamenklatura.getSebestoimost());
                        todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() + todoNamenklatura.getColishestvo() * todoCeiling.getTodoColor().getZp_montagnik());
                        FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child(todoNamenklatura.getId()).setValue(todoNamenklatura);
                    } else {
                        double summa = 0, zp = 0;
                        lableMontag:
                        for (TodoNamenklatura todoNamenklatura1 : listDop) {
                            if (todoNamenklatura1.getId().equals("montag")) {
                                summa = todoNamenklatura1.getColishestvo() * todoNamenklatura1.getProdaga();
                                zp = todoNamenklatura1.getColishestvo() * todoNamenklatura1.getZp_montagnik();
                                break lableMontag;
                            }
                        }
                        todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - summa);
                        todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() - zp);
                        FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("montag").removeValue();
                    }
                    // Offcut quantity is getsVT() minus getS(), priced with getCenaOtrez(); the
                    // earlier otrez amount from listDop is subtracted first.
                    if (todoCeiling.getTodoColor().getCenaOtrez() != 0 && todoCeiling.getsVT() != 0) {
                        TodoNamenklatura todoNamenklatura = new TodoNamenklatura();
                        todoNamenklatura.setObId(todoCeiling.getObId());
                        todoNamenklatura.setCeilId(todoCeiling.getId());
                        todoNamenklatura.setId("otrez");
                        todoNamenklatura.setProdaga(todoCeiling.getTodoColor().getCenaOtrez());
                        todoNamenklatura.setName(getString(R.string.stoimost_otrezkov));
                        double kolish = todoCeiling.getsVT() - todoCeiling.getS();
                        todoNamenklatura.setColishestvo(kolish);
                        double summaCeil = 0;
                        for (TodoNamenklatura todoNamenklatura1 : listDop) {
                            if (todoNamenklatura1.getId().equals("otrez")) {
                                summaCeil = todoNamenklatura1.getColishestvo() * todoNamenklatura1.getProdaga();
                                break;
                            }
                        }
                        todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - summaCeil);
                        todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() + kolish * todoNamenklatura.getProdaga());
                        FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child(todoNamenklatura.getId()).setValue(todoNamenklatura);
                    } else {
                        double summa = 0, zp = 0;
                        lableMontag:
                        for (TodoNamenklatura todoNamenklatura1 : listDop) {
                            if (todoNamenklatura1.getId().equals("otrez")) {
                                summa = todoNamenklatura1.getColishestvo() * todoNamenklatura1.getProdaga();
                                zp = todoNamenklatura1.getColishestvo() * todoNamenklatura1.getZp_montagnik();
                                break lableMontag;
                            }
                        }
                        todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - summa);
                        todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() - zp);
                        FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("otrez").removeValue();
                    }
                }
            }
        }
    }


    /**
     * Click handler set in the layout; opens the same extra items dialog as the menu.
     */
    public void rotateClick(View view) {
        dopRaboti();
    }

    /**
     * Lists the extra items in listDop. Tapping an item that has no placed points gives it one
     * point at the centre of DrawView per unit, so a quantity of 2.5 gives 3 points. The add
     * button opens FragmentViborNomenklatura in the fram container.
     */
    private void dopRaboti() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View myView = layoutInflater.inflate(R.layout.row_list, null);
        ListView listView1 = (ListView) myView.findViewById(R.id.list);
        final AdapterCeilingNomenklatura adapterCeilingNomenklatura = new AdapterCeilingNomenklatura(listDop, this);
        listView1.setAdapter(adapterCeilingNomenklatura);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TodoNamenklatura todoNamenklatura = adapterCeilingNomenklatura.getItem(i);
                System.out.println("todoNamenklatura.getColishestvo()  " + todoNamenklatura.getColishestvo());
                if (todoNamenklatura.getPointList().size() == 0) {
                    for (int m = 0; m < todoNamenklatura.getColishestvo(); m++) {
                        todoNamenklatura.getPointList().add(new TodoP(drawView.getWidth() / 2, drawView.getHeight() / 2));
                        System.out.println("x " + ((int) (drawView.getWidth() / 2)));
                    }
                    listDop.set(i, todoNamenklatura);
                    System.out.println("todoNamenklatura.getP  " + todoNamenklatura.getPointList().size());
                }
            }
        });
        builder.setView(myView);
        builder.setTitle(getString(R.string.uslugi_materiali));
        builder.setPositiveButton(getString(R.string.dobavit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fragmentViborNomenklatura = FragmentViborNomenklatura.newInstance(todoCeiling, idComp);
                getFragmentManager().beginTransaction().replace(R.id.fram, fragmentViborNomenklatura).commit();
            }
        });
        builder.setNegativeButton(getString(R.string.closed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Wraps the picked points into a new entry, appends it to listu and sets the list on the
     * ceiling. The list view is refreshed; nothing is written here.
     */
    public void listUvelishenie(List<TodoPointUvelishenie> list) {
        TodoUvelishenie todoUvelishenie = new TodoUvelishenie(list);
        listu.add(todoUvelishenie);
        todoCeiling.setListUvelishenie(listu);
        if (listu.size() == 0) {
            listViewUvelishenie.setVisibility(View.GONE);
        } else {
            listViewUvelishenie.setVisibility(View.VISIBLE);
        }
        AdapterUvelishenie adapterUvelishenie = new AdapterUvelishenie(getApplicationContext(), listu);
        listViewUvelishenie.setAdapter(adapterUvelishenie);
    }

    /**
     * Shows or hides the uvelishenie list.
     */
    public void listPokazClick(View view) {
        if (listViewUvelishenie.getVisibility() == View.GONE) {
            listViewUvelishenie.setVisibility(View.VISIBLE);
        } else {
            listViewUvelishenie.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    /**
     * The clear button flashes for 400 ms. An unfinished drawing is cleared in DrawView; a
     * finished one drops a saved copy instead.
     */
    public void clearClick(View view) {
        clear.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw_two));
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        clear.setBackground(ContextCompat.getDrawable(DrawActivity.this, R.drawable.edit_draw));
                    }
                }, 400);
        if (!drawView.todoCeiling.isSherteg()) {
            drawView.clear();
        } else {
            drawView.deleteCopy();
        }
    }

    /**
     * Works only while getS() is 0. It toggles the side entry row and preloads the side at
     * vodStorona; any exception from that lookup is caught and printed.
     */
    public void listPokazStorona(View view) {
        if (todoCeiling.getS() == 0) {
            if (linearVodStorona.getVisibility() == View.VISIBLE) {
                linearVodStorona.setVisibility(View.GONE);
            } else {
                linearVodStorona.setVisibility(View.VISIBLE);
            }
            try {
                textStorona.setText(listP.get(vodStorona).getNameLines() + ":");
                todoPoint = listP.get(vodStorona);
                if (todoPoint.getRazmer() != 0) {
                    editStorona.setText(String.valueOf((int) todoPoint.getRazmer()));
                }
            } catch (Exception e) {
                System.out.println("error");
            }
        }
    }

    /**
     * The three tabs fill the same list with AdapterStorona in mode "s", "u" or "d", and shade the
     * active tab gray.
     */
    public void storonaViborClick(View view) {
        storonaVibor.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
        ugolVibor.setBackgroundColor(ContextCompat.getColor(this, R.color.wait));
        diagonalVibor.setBackgroundColor(ContextCompat.getColor(this, R.color.wait));
        AdapterStorona adapterStorona = new AdapterStorona(drawView.pointList, DrawActivity.this, drawView, "s");
        listStoronaView.setAdapter(adapterStorona);
    }

    public void ugolViborClick(View view) {
        ugolVibor.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
        storonaVibor.setBackgroundColor(ContextCompat.getColor(this, R.color.wait));
        diagonalVibor.setBackgroundColor(ContextCompat.getColor(this, R.color.wait));
        AdapterStorona adapterStorona = new AdapterStorona(drawView.pointList, DrawActivity.this, drawView, "u");
        listStoronaView.setAdapter(adapterStorona);
    }

    public void diagonalViborClick(View view) {
        storonaVibor.setBackgroundColor(ContextCompat.getColor(this, R.color.wait));
        ugolVibor.setBackgroundColor(ContextCompat.getColor(this, R.color.wait));
        diagonalVibor.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
        AdapterStorona adapterStorona = new AdapterStorona(drawView.pointList, DrawActivity.this, drawView, "d");
        listStoronaView.setAdapter(adapterStorona);
    }

    /**
     * Adds the ceiling to drawView.listCeilingCopy, whose size obnovlenie uses to show the clear
     * button, and then writes it.
     */
    public void setTodoCeiling(TodoCeilings todoCeiling) {
        System.out.println("todoCeiling---" + todoCeiling);
        drawView.listCeilingCopy.add(todoCeiling);
        try {
            mCeiling.setValue(todoCeiling);
        } catch (Exception e) {
            System.out.println("Error");
        }
    }

    /**
     * Writes the ceiling without recording it in drawView.listCeilingCopy.
     */
    public void setTodoCeilingDelete(TodoCeilings todoCeiling) {
        try {
            mCeiling.setValue(todoCeiling);
        } catch (Exception e) {
            System.out.println("Error");
        }
    }

    public void saveStoronaClick(View view) {
        vvod();
    }

    /**
     * Saves the typed side into the current point, then moves to the next side. After the last
     * side it wraps to 0, closes the keyboard and hides the row. With 4 sides, saving index 3
     * wraps to 0; the next side's stored size is preloaded when it is nonzero.
     */
    private void vvod() {
        if (todoPoint != null) {
            todoPoint.setRazmer(storonaDouble);
            listP.set(vodStorona, todoPoint);
            todoCeiling.setTodoPointList(listP);
            // While getS() is 0, the ceiling is written; afterwards the point list is only
            // rescaled in DrawView.
            if (todoCeiling.getS() == 0) {
                mCeiling.setValue(todoCeiling);
            } else {
                drawView.setTodoCeiling(todoCeiling);
                drawView.scalePoint();
            }
            if (vodStorona < listP.size() - 1) {
                vodStorona++;
                editStorona.setText("");
            } else {
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                vodStorona = 0;
                linearVodStorona.setVisibility(View.GONE);
                todoPoint = listP.get(vodStorona);
            }

            textStorona.setText(listP.get(vodStorona).getNameLines() + ":");
            todoPoint = listP.get(vodStorona);
            if (todoPoint.getRazmer() != 0) {
                editStorona.setText(String.valueOf((int) todoPoint.getRazmer()));
            }
        }
    }

    /**
     * Triangulates the level outline drawn in DrawView and sets each valid corner angle. It makes
     * that outline this ceiling's shape with the area and perimeter computed from it, then saves
     * the second outline from DrawView as a separate ceiling.
     */
    public void saveUrovenClick(View view) {
        buttonSave.setVisibility(View.GONE);
        TreangulaciyNewPoints treangulaciyNewPoints = new TreangulaciyNewPoints();
        List<TodoTriangulNewPoints> listTreg = treangulaciyNewPoints.newTreung(drawView.pointUrovenP, drawView.diagonalListUroven);
        double ugol;
        // The angles are read before the null check; with a null triangulation ugolPoints catches
        // the failure and returns -1, so the angles stay unchanged.
        for (TodoPoint todoPoint : drawView.pointUrovenP) {
            ugol = ugolPoints(todoPoint, listTreg);
            if (ugol != -1) {
                todoPoint.setUgol(ugol);
            }
        }
        if (listTreg != null) {
            todoCeiling.setTodoPointList(drawView.pointUrovenP);
            todoCeiling.setTodoDiagonalList(drawView.diagonalListUroven);

            // Area is the sum of the triangle areas plus each point's getPloshad(); perimeter is
            // the sum of getRazmer() and getPlusPerimetr(), divided by 100 before being stored.
            double s = 0, p = 0;
            for (TodoTriangulNewPoints triagl : listTreg) {
                s = s + triagl.getPloshad();
            }
            for (TodoPoint todoPoint : todoCeiling.getTodoPointList()) {
                s = s + todoPoint.getPloshad();
                p = p + todoPoint.getPlusPerimetr() + todoPoint.getRazmer();
            }
            // A NaN in either sum stops the save and only shows the toast.
            if (!Objects.equals(String.valueOf(s), "NaN") && !Objects.equals(String.valueOf(p), "NaN")) {
                ploshad(s, p / 100, todoCeiling);
                drawView.urovenProizV = false;
                List<TodoPoint> pointList = drawView.pointUrovenTwu();
                List<TodoDiagonal> diagonalListNew = addDiagonal(pointList);
                newFigura(pointList, diagonalListNew);
            } else {
                Toast.makeText(drawActivity, "SAVE", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Computes the angles, area and perimeter of the second outline the same way and stores it
     * through addCeilings as a "C" ceiling with a time-based id.
     */
    private void newFigura(List<TodoPoint> listP, List<TodoDiagonal> diagonalListP) {
        double s = 0, p = 0;
        TreangulaciyNewPoints treangulaciyNewPoints = new TreangulaciyNewPoints();
        List<TodoTriangulNewPoints> listTreg = treangulaciyNewPoints.newTreung(listP, diagonalListP);
        double ugol;
        for (TodoPoint todoPoint : listP) {
            ugol = ugolPoints(todoPoint, listTreg);
            if (ugol != -1) {
                todoPoint.setUgol(ugol);
            }
        }
        if (listTreg != null) {
            for (TodoTriangulNewPoints triagl : listTreg) {
                s = s + triagl.getPloshad();
            }
            for (TodoPoint todoPoint : listP) {
                s = s + todoPoint.getPloshad();
                p = p + todoPoint.getPlusPerimetr() + todoPoint.getRazmer();
            }
            addCeilings(listP, diagonalListP, "C", s, p / 100);
        }
    }

    /**
     * Adds up this point's angle from every triangle in which it appears as vertex A, B or C, read
     * through getAb, getBc or getAc respectively. Triangles with 40 and 50 at the point give 90. A
     * total of 0 or less, 360 or more, or NaN gives -1, and so does a point that appears in no
     * triangle.
     */
    private double ugolPoints(TodoPoint todoPoint, List<TodoTriangulNewPoints> triagl1) {
        double ugol = 0;
        try {
            for (TodoTriangulNewPoints triangulP : triagl1) {
                if (Objects.equals(todoPoint.getName(), triangulP.getA().getName())) {
                    ugol = ugol + triangulP.getAb();
                }
                if (Objects.equals(todoPoint.getName(), triangulP.getB().getName())) {
                    ugol = ugol + triangulP.getBc();
                }
                if (Objects.equals(todoPoint.getName(), triangulP.getC().getName())) {
                    ugol = ugol + triangulP.getAc();
                }
            }
        } catch (Exception e) {
            System.out.println("error");
        }
        if (ugol > 0 && ugol < 360 && !Objects.equals(String.valueOf(ugol), "NaN")) {
            return ugol;
        } else {
            System.out.println("ошибка угла" + ugol);
            return -1;
        }
    }

    /**
     * Builds the diagonals of the second outline with TreangulaciyNewPoints.
     */
    private List<TodoDiagonal> addDiagonal(List<TodoPoint> listPoint) {
        TreangulaciyNewPoints treangulaciyNewPoints = new TreangulaciyNewPoints();
        return treangulaciyNewPoints.newDiagonal(listPoint);

    }

    /**
     * Click handler set in the layout; drops a saved copy in DrawView.
     */
    public void replayClick(View view) {
        drawView.deleteCopy();
    }


    /**
     * Lists the current catalog level and hides the search view. A tapped entry whose id matches a
     * section opens that section; otherwise a matching item opens the quantity dialog. The back
     * image closes the fragment at the top level, or goes up one section.
     */
    @Override
    public void onFragmentInteractionViborNomenklatura(ListView listView, final AdapterSpisok adapterNomenklatura, final TextView viborN, ImageView imageViewN, final List<TodoSpisok> listTodoSpisokN, List<TodoNamenklatura> listTodoCeilingNomenklatura, List<TodoRazdel> listTodoNomenklaturaCatalog, final List<TodoRazdel> listTodoNomenklaturaRazdel, SearchView searchView) {
        viborN(adapterNomenklatura, viborN, listTodoSpisokN, listTodoNomenklaturaCatalog, listTodoCeilingNomenklatura, listTodoNomenklaturaRazdel);
        searchView.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TodoSpisok todoSpisok = (TodoSpisok) adapterNomenklatura.getItem(i);
                boolean otkr = false;
                lableCatalog:
                for (TodoRazdel todoCatalog : listTodoNomenklaturaCatalog) {
                    if (Objects.equals(todoSpisok.getId() ,todoCatalog.getId())) {
                        otkr = true;
                        idCatalog = todoCatalog.getId();
                        id_catalog_1c = todoCatalog.getCod_1c();
                        listTodoNomenklaturaRazdel.add(todoCatalog);
                        todoRazdel = todoCatalog;
                        viborN(adapterNomenklatura, viborN, listTodoSpisokN, listTodoNomenklaturaCatalog, listTodoCeilingNomenklatura, listTodoNomenklaturaRazdel);
                        break lableCatalog;
                    }
                }
                if (!otkr) {
                    lableNomenklatura:
                    for (TodoNamenklatura todoNamenklatura : listTodoCeilingNomenklatura) {
                        if (Objects.equals(todoNamenklatura.getId(), todoSpisok.getId())) {
                            viborNomenklatur(todoNamenklatura);
                            break lableNomenklatura;
                        }
                    }
                }


            }

            // Asks for the quantity. A non-empty value links the item to this ceiling, adds
            // quantity × price, quantity × cost and quantity × pay to the ceiling totals, writes
            // the item under its own id and appends it to listDop. For example, 2.5 × 400 adds
            // 1000 to the complect total.
            private void viborNomenklatur(final TodoNamenklatura todoNamenklatura) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(DrawActivity.this);
                LayoutInflater layoutInflater = getLayoutInflater();
                View myView = layoutInflater.inflate(R.layout.row_colishestvo, null);
                TextInputLayout inputLayoutVisota = (TextInputLayout) myView.findViewById(R.id.layout);
                final EditText editText = inputLayoutVisota.getEditText();
                alert.setTitle(getString(R.string.vvedite_col) + " " + todoNamenklatura.getName());
                editText.setHint(todoNamenklatura.getEdenica_izmereniy());
                alert.setView(myView);
                alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (editText.getText().toString().length() != 0) {
                            todoNamenklatura.setColishestvo(Double.parseDouble(editText.getText().toString()));
                            todoNamenklatura.setObId(todoCeiling.getObId());
                            todoNamenklatura.setCeilId(todoCeiling.getId());
                            // The totals change only in memory here and are saved with the next
                            // write of the whole ceiling.
                            todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() + todoNamenklatura.getColishestvo() * todoNamenklatura.getProdaga());
                            todoCeiling.setSebestoimopstComplect(todoCeiling.getSebestoimopstComplect() + todoNamenklatura.getColishestvo() * todoNamenklatura.getSebestoimost());
                            todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() + todoNamenklatura.getColishestvo() * todoNamenklatura.getZp_montagnik());
                            FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child(todoNamenklatura.getId()).setValue(todoNamenklatura);
                            listDop.add(todoNamenklatura);
                        }

                        // The soft keyboard is set to stay hidden after either button.
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                });
                alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        alert.create();
                    }
                });
                alert.create();
                alert.show();
            }
        });
        imageViewN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listTodoNomenklaturaRazdel.size() == 0) {
                    if (fragmentViborNomenklatura != null) {
                        getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
                    }
                    fragmentViborNomenklatura = null;

                } else {
                    listTodoNomenklaturaRazdel.remove(todoRazdel);
                    if (listTodoNomenklaturaRazdel.size() != 0) {
                        todoRazdel = listTodoNomenklaturaRazdel.get(listTodoNomenklaturaRazdel.size() - 1);
                    } else {
                        todoRazdel = null;
                    }
                    viborN(adapterNomenklatura, viborN, listTodoSpisokN, listTodoNomenklaturaCatalog, listTodoCeilingNomenklatura, listTodoNomenklaturaRazdel);
                }
            }
        });
    }

    private void viborN(AdapterSpisok adapterNomenklatura, TextView viborN, List<TodoSpisok> listTodoSpisokN, List<TodoRazdel> listTodoNomenklaturaCatalog,
                        List<TodoNamenklatura> listTodoCeilingNomenklatura, List<TodoRazdel> listTodoNomenklaturaRazdel) {
        listTodoSpisokN.clear();
        if (todoRazdel == null) {
            for (TodoRazdel todoCatalog : listTodoNomenklaturaCatalog) {
                if (todoCatalog.getId_roditel() == null) {
                    listTodoSpisokN.add(new TodoSpisok(todoCatalog.getId(), todoCatalog.getName(), "raz"));
                }
            }
            for (TodoNamenklatura todoNamenklatura : listTodoCeilingNomenklatura) {
                if (todoNamenklatura.getId_razdel() == null) {
                    listTodoSpisokN.add(new TodoSpisok(todoNamenklatura.getId(), todoNamenklatura.getName(), "nam", todoNamenklatura.getImage()));
                }
            }
        } else {
            for (TodoRazdel todoCatalog : listTodoNomenklaturaCatalog) {
                if (Objects.equals(todoRazdel.getId(), todoCatalog.getId_roditel())) {
                    listTodoSpisokN.add(new TodoSpisok(todoCatalog.getId(), todoCatalog.getName(), "raz"));
                }
            }
            for (TodoNamenklatura todoNamenklatura : listTodoCeilingNomenklatura) {
                if (Objects.equals(todoRazdel.getId(), todoNamenklatura.getId_razdel())) {
                    listTodoSpisokN.add(new TodoSpisok(todoNamenklatura.getId(), todoNamenklatura.getName(), "nam", todoNamenklatura.getImage()));
                }
            }
        }
        String s = "";
        for (TodoRazdel catalog : listTodoNomenklaturaRazdel) {
            s = s + "/" + catalog.getName();
        }
        viborN.setText(s);
        adapterNomenklatura.notifyDataSetChanged();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * The back key closes the item browser fragment first and leaves the activity only when no
     * fragment is attached.
     */
    @Override
    public void onBackPressed() {
        if (fragmentViborNomenklatura != null) {
            getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
            fragmentViborNomenklatura = null;
        } else {
            super.onBackPressed();
        }
    }

    public void addRazdelClick(View view) {

    }
}
