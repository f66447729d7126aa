/*
 * Edits one ceiling of an object and keeps it in sync with the Firebase Realtime Database under
 * company/<idComp>. onCreate takes a ceiling from the intent, or builds a new one from the passed
 * object, then attaches three listeners: one on the ceiling node that refreshes the summary views,
 * one on the ceiling's nomenklatura node that fills listDop, and one on the company catalog that
 * fills listNamenklatura, listBaget, listPlintus and listD and may apply the default baget or
 * plinth. Fragments swapped into R.id.container show the summary, the added items or a catalog
 * browser, and they hand their views back through the listener callbacks implemented here. Totals
 * come from rashetNamenklatura and rashetMAterial. Writes go through save(), which does nothing
 * when status equals the montagnik string, and onDestroy detaches all three listeners.
 */
package ru.ralvaren.ceilings1c;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingNomenclaturaRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterCeilingNomenklatura;
import ru.ralvaren.ceilings1c.adapter.AdapterPlinthBaget;
import ru.ralvaren.ceilings1c.adapter.AdapterSpisok;
import ru.ralvaren.ceilings1c.dialog.DialogNomenklatura;
import ru.ralvaren.ceilings1c.dialogfragment.DialogFragmentMat;
import ru.ralvaren.ceilings1c.dialogfragment.DialogFragmentRooms;
import ru.ralvaren.ceilings1c.draw.DrawActivityNew;
import ru.ralvaren.ceilings1c.fragment.FragmentCeiling;
import ru.ralvaren.ceilings1c.fragment.FragmentCeilingNomenklatura;
import ru.ralvaren.ceilings1c.fragment.FragmentViborNomenklatura;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;
import ru.ralvaren.ceilings1c.todo.TodoSpisok;

/**
 * Hosts the three fragments and two dialog fragments and receives their callbacks. Most fields
 * below are filled either from SharedPreferences in onCreate or by fragment callbacks, so many of
 * them are null until the matching fragment has attached.
 */
public class CeilingActivity extends AppCompatActivity implements DialogFragmentRooms.OnFragmentInteractionListener,
        DialogFragmentMat.OnFragmentInteractionListener, FragmentCeiling.OnFragmentInteractionListener,
        FragmentCeilingNomenklatura.OnFragmentInteractionListener,
        FragmentViborNomenklatura.OnFragmentInteractionListener, AdapterCeilingNomenclaturaRecycler.ItemClickListener,
        AdapterCeilingNomenclaturaRecycler.ItemLongClickListener {

    FragmentCeiling fragmentCeiling;
    DialogFragmentRooms dialogFragmentRooms;
    FragmentCeilingNomenklatura fragmentCeilingNomenklatura;
    FragmentViborNomenklatura fragmentViborNomenklatura;
    /**
     * Id of the catalog section last opened in the browser; set only by the browser's item click.
     */
    String idCatalog;
    TodoCeilings todoCeiling;
    /**
     * Root node for this company (company/<idComp>); rooms and ceilings hang below it.
     */
    DatabaseReference mChild;
    DatabaseReference mCeiling;
    /**
     * Handle for the ceiling listener, kept so onDestroy can remove it.
     */
    ValueEventListener vCeiling;
    TodoObgect todoObgect;
    /**
     * Section currently open in the catalog browser; null means the browser is at its root level,
     * and onBackPressed checks it first.
     */
    TodoRazdel todoRazdel;
    /**
     * Summary views handed over by FragmentCeiling in onFragmentInteractionCeilingFragment. They
     * stay null until that fragment calls back, and the update code checks bagget or area before
     * writing into them.
     */
    TextView bagget;
    TextView plinth;
    TextView cenaCeil;
    TextView area;
    TextView perim;
    TextView note;
    TextView total;
    TextView material;
    TextView cenaJobs;
    /**
     * The "IdUser" preferences file; it holds the user, company, theme, orientation and default
     * material, baget and plinth.
     */
    SharedPreferences settings;
    BottomNavigationView navigation;
    String idComp;
    String nameUser;
    String idUser;
    private AdapterSpisok adapterCatalog;
    /**
     * When true the ad view is hidden; when false an ad request is loaded.
     */
    boolean run;
    AdView mAdView;
    double perimVirez;
    /**
     * Area of the first cut-out; it is subtracted from the ceiling area on screen and in
     * rashetMAterial.
     */
    double areaVirez;
    /**
     * Which fragment was visible at the last onPause: 1 summary, 2 added items, 3 catalog browser.
     * onResume reads it.
     */
    private int fragmentState;
    ChildEventListener vNamen;
    ChildEventListener vNomenklatura;
    /**
     * Catalog id of the default baget. When the ceiling has no baget, the catalog listener applies
     * the item with this id; bagetClick stores the latest choice here.
     */
    String bagetId;
    /**
     * Catalog id of the default plinth, used the same way as bagetId by the catalog listener and
     * plinthClick.
     */
    String plinthusId;
    /**
     * Company catalog of goods and services (namenklatura/tovariuslugi).
     */
    DatabaseReference mNamen;
    /**
     * Company catalog sections (namenklatura/razdel); new sections are created against it.
     */
    DatabaseReference mRazdel;
    /**
     * Items added to this ceiling: ceilings/<obId>/nomenklatura/<ceilingId>. The baget and plinth
     * sit under the fixed keys "baget" and "plintus", and other items under their own id.
     */
    DatabaseReference mNomenklatura;
    String status;
    /**
     * Rounding steps for baget and plinth lengths; 0 turns rounding off. With a perimeter of 7.3
     * and a step of 2.5 the length becomes ceil(2.92) * 2.5 = 7.5.
     */
    float okrugBag, okrugPlint;
    Toolbar toolbar;
    /**
     * Every catalog item received by the catalog listener, in arrival order.
     */
    ArrayList<TodoNamenklatura> listNamenklatura = new ArrayList<>();
    /**
     * Catalog items whose bag_zag is "1"; index 0 is the placeholder for "no baget" added in
     * onCreate.
     */
    ArrayList<TodoNamenklatura> listBaget = new ArrayList<>();
    /**
     * Catalog items whose bag_zag is "2"; index 0 is the placeholder for "no plinth".
     */
    ArrayList<TodoNamenklatura> listPlintus = new ArrayList<>();
    /**
     * Items added to this ceiling, mirrored from mNomenklatura by its child listener;
     * rashetNamenklatura sums it.
     */
    ArrayList<TodoNamenklatura> listDop = new ArrayList<>();
    /**
     * Catalog items that have a tip set; passed to the drawing activity when non-empty.
     */
    ArrayList<TodoNamenklatura> listD = new ArrayList<>();
    AdapterCeilingNomenklatura adapterCeilingNomenklatura;
    DialogFragmentMat dialogFragmentMat;
    /**
     * Running sums of sale price, cost and installer pay over listDop; rashetNamenklatura resets
     * them to 0 and rebuilds them on each call.
     */
    double itogoComlekt = 0;
    double itogoComlektSebest = 0;
    double itogoComlektZpMontag = 0;
    /**
     * Set to "m" when a default material is applied from preferences.
     */
    String unitMark = "";
    String id_catalog_1c;
    /**
     * Bundle keys used by onSaveInstanceState.
     */
    private static final String KEY_CEILING = "CEILING";
    private static final String KEY_NOMENKLATURA = "COUNT";
    private static final String KEY_BAGET = "COUNT";
    private static final String KEY_PLINTUS = "COUNT";
    private static final String KEY_NAMENKLATURA = "COUNT";
    /**
     * Money format built in onCreate: two decimals, comma as decimal separator and a space between
     * thousands.
     */
    private DecimalFormat decimalFormat;
    /**
     * Currency suffix appended to every money amount; it comes from preferences with " ₽" as the
     * default.
     */
    private String edenica;
    /**
     * List dialog currently shown by bagetClick or plinthClick; close() dismisses it.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Startup order matters: the theme is applied before setContentView so the layout inflates
        // with it, and the ceiling must be resolved before any database path is built from its
        // ids.
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences("IdUser", MODE_PRIVATE);
        run = settings.getBoolean("Run", true);
        // The stored theme resource is applied before the layout is inflated; AppThemeOne is used
        // when none is stored.
        setTheme(settings.getInt("MyThem", R.style.AppThemeOne));
        // Orientation is fixed from preferences: landscape if "Orientaciy" is true, portrait
        // otherwise.
        if (settings.getBoolean("Orientaciy", false))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_ceiling);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if the theme provides no action bar; the toolbar set just above is
        // expected to supply one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // A missing key yields the literal string "null", not a Java null, so status is never null
        // for the status.equals checks further down.
        idComp = settings.getString("IdCompany", "null");
        status = settings.getString("Status", "null");
        nameUser = settings.getString("UserName", "null");
        idUser = settings.getString("IdUser", "null");
        bagetId = settings.getString("BagetId", "null");
        plinthusId = settings.getString("PlintusId", "null");
        okrugBag = settings.getFloat("OkrugBaget", 0);
        okrugPlint = settings.getFloat("OkrugPlint", 0);
        edenica = settings.getString("Edenica", " ₽");
        todoCeiling = getIntent().getParcelableExtra("ceiling");
        todoObgect = getIntent().getParcelableExtra("todoOb");
        if (todoCeiling == null) {
            if (todoObgect != null) {
                todoCeiling = new TodoCeilings();
                // A new ceiling takes the current time in milliseconds as its id and copies
                // contact details and the 1C parent code from the object.
                String id = String.valueOf(System.currentTimeMillis());
                todoCeiling.setId(id);
                todoCeiling.setObId(todoObgect.getId());
                todoCeiling.setIdUser(idUser);
                todoCeiling.setDate(System.currentTimeMillis());
                todoCeiling.setSozdatel(nameUser);
                todoCeiling.setAdres(todoObgect.getAdres());
                todoCeiling.setPhone(todoObgect.getPhone());
                todoCeiling.setFio(todoObgect.getFio());
                todoCeiling.setCod_1c_roditel(todoObgect.getCod_1c());
            } else {
                finish();
                return;
            }
        }
        // With the separators set below, 12345.6 is formatted as "12 345,60".
        decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setGroupingUsed(true);
        decimalFormat.setGroupingSize(3);
        mAdView = findViewById(R.id.adView);
        // Ads are requested only when "Run" is false; otherwise the view is collapsed with GONE.
        if (!run) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else mAdView.setVisibility(View.GONE);
        DecimalFormatSymbols unusualSymbols = new DecimalFormatSymbols();
        unusualSymbols.setDecimalSeparator(',');
        unusualSymbols.setGroupingSeparator(' ');
        decimalFormat.setDecimalFormatSymbols(unusualSymbols);
        // Default material remembered in preferences; the ceiling listener copies it into a
        // ceiling that has no material yet.
        String materialName = getSharedPreferences("IdUser", MODE_PRIVATE).getString("MaterialName", null);
        String cod1c = getSharedPreferences("IdUser", MODE_PRIVATE).getString("MaterialCod1c", null);
        if (todoCeiling.getPomeshenie() != null) {
            toolbar.setTitle(todoCeiling.getPomeshenie());
        } else toolbar.setTitle(getString(R.string.dannie));
        // All paths are built from idComp and the ceiling's obId and id. Changing either after
        // this point does not move the listeners.
        mChild = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);
        mCeiling = mChild.child("ceilings").child(todoCeiling.getObId()).child("ceiling")
                .child(todoCeiling.getId());
        mNamen = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("namenklatura")
                .child("tovariuslugi");
        mRazdel = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("namenklatura")
                .child("razdel");
        vCeiling = mCeiling.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                todoCeiling = dataSnapshot.getValue(TodoCeilings.class);
                // The views are refreshed only after the summary fragment exists; the view checks
                // below also skip the update until that fragment has handed over its views.
                if (todoCeiling != null && fragmentCeiling != null) {
                    // Only the first cut-out counts: with S = 20 and a cut-out of area 2, the area
                    // shown is "18.00m²".
                    if (todoCeiling.getTodoListVirez().size() != 0) {
                        areaVirez = todoCeiling.getTodoListVirez().get(0).getS();
                        perimVirez = todoCeiling.getTodoListVirez().get(0).getP();
                    } else {
                        areaVirez = 0;
                        perimVirez = 0;
                    }
                    if (bagget != null) {
                        if (todoCeiling.getBaget() == null) {
                            bagget.setText(getString(R.string.baget) + ":" + " " +
                                    getString(R.string.bez_bagget));
                        } else {
                            String n = getResources().getString(R.string.baget) + ":" + " " +
                                    todoCeiling.getBaget();
                            bagget.setText(n);
                        }
                        if (todoCeiling.getZaglushka() == null) {
                            plinth.setText(getString(R.string.plintus) + ":" + " " +
                                    getString(R.string.bez_plinth));
                        } else {
                            String n = getResources().getString(R.string.plintus) + ":" + " " +
                                    todoCeiling.getZaglushka();
                            plinth.setText(n);
                        }
                        if (area != null) {
                            // The total adds jobs, material and items. For example 1000 + 9000 +
                            // 1800 is shown as "11 800,00" followed by the currency suffix.
                            cenaCeil.setText(decimalFormat.format(todoCeiling.getItogoCenaMat()) + edenica);
                            cenaJobs.setText(decimalFormat.format(todoCeiling.getStoimostComplect()) + edenica);
                            String nn = getString(R.string.total) +
                                    decimalFormat.format(todoCeiling.getStoimostJobs() + todoCeiling.getItogoCenaMat()
                                            + todoCeiling.getStoimostComplect()) + edenica;
                            total.setText(nn);
                            // String.format uses the device's default locale here, so the decimal
                            // separator may differ from decimalFormat.
                            String n = getString(R.string.p) + String.format("%.2f", todoCeiling.getP() +
                                    perimVirez) + "m";
                            perim.setText(n);
                            String ar = getString(R.string.s) + String.format("%.2f", todoCeiling.getS() -
                                    areaVirez) + "m²";
                            area.setText(ar);
                        }
                    }
                    // A ceiling with no material takes the default material, colour, width and the
                    // three prices from preferences. The change stays in memory until the next
                    // save().
                    if (todoCeiling.getMaterial() == null && materialName != null) {
                        todoCeiling.setMaterial(materialName);
                        todoCeiling.setCod_1c(cod1c);
                        todoCeiling.setColor(settings.getInt("MaterialColor", 0));
                        todoCeiling.setShirina(settings.getInt("MaterialShirina", 0));
                        todoCeiling.setCenaSebMat(settings.getFloat("MaterialSeb", 0));
                        todoCeiling.setCenaUstMat(settings.getFloat("MaterialZp", 0));
                        todoCeiling.setCenaMat(settings.getFloat("MaterialPro", 0));
                        unitMark = "m";
                        if (todoCeiling.getMaterial() == null)
                            material.setText(getResources().getString(R.string.ne_vibrano));
                        else {
                            String mat = todoCeiling.getMaterial();
                            material.setText(mat);
                        }
                    }
                }
                // The perimeter may have changed, which changes the rounded baget and plinth
                // lengths, so the item totals are recomputed after each ceiling update.
                if (listDop != null && listDop.size() != 0)
                    rashetNamenklatura(listDop);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // When an object was passed, its address, FIO and phone are copied into the ceiling and
        // the ceiling is saved. Only the address assignment depends on the comparison; FIO and
        // phone are copied every time.
        if (todoObgect != null) {
            if (!Objects.equals(todoCeiling.getAdres(), todoObgect.getAdres()) ||
                    !Objects.equals(todoCeiling.getPhone(), todoObgect.getPhone()) ||
                    !Objects.equals(todoCeiling.getFio(), todoObgect.getFio()))
                todoCeiling.setAdres(todoObgect.getAdres());
            todoCeiling.setFio(todoObgect.getFio());
            todoCeiling.setPhone(todoObgect.getPhone());
            save();
        }
        mNomenklatura = FirebaseDatabase.getInstance().getReference().child("company").child(idComp)
                .child("ceilings").child(todoCeiling.getObId()).child("nomenklatura")
                .child(todoCeiling.getId());
        // Mirrors the ceiling's items into listDop and recomputes the totals after each add,
        // change or removal. It also fires once for every existing child when attached.
        vNomenklatura = mNomenklatura.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                TodoNamenklatura todoNamenklatura = dataSnapshot.getValue(TodoNamenklatura.class);
                listDop.add(todoNamenklatura);
                rashetNamenklatura(listDop);
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                // The changed entry is found by matching the snapshot key against getId(); if no
                // entry matches, the list is left unchanged.
                String keyT = dataSnapshot.getKey();
                TodoNamenklatura todoNamenklatura = dataSnapshot.getValue(TodoNamenklatura.class);
                for (int m = 0; m < listDop.size(); m++) {
                    if (Objects.equals(keyT, listDop.get(m).getId())) {
                        listDop.set(m, todoNamenklatura);
                        rashetNamenklatura(listDop);
                        break;
                    }
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                // Removes the first entry whose id equals the removed key and recomputes; an
                // unknown key changes nothing.
                String key = dataSnapshot.getKey();
                TodoNamenklatura todoNamenklatura = null;
                for (TodoNamenklatura todoMatClient : listDop) {
                    if (Objects.equals(key, todoMatClient.getId())) {
                        todoNamenklatura = todoMatClient;
                        break;
                    }
                }
                if (todoNamenklatura != null) {
                    listDop.remove(todoNamenklatura);
                    rashetNamenklatura(listDop);
                }
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Placeholder rows at index 0, so the baget and plinth pickers always offer a "none"
        // choice first.
        listBaget.add(new TodoNamenklatura(getString(R.string.bez_bagget)));
        listPlintus.add(new TodoNamenklatura(getString(R.string.bez_plinth)));

        // Copied when onCreate reaches this line, so a unitMark set later by the ceiling listener
        // is not seen inside the catalog listener.
        String finalUnitMark = unitMark;
        // Builds the catalog lists. A baget (bag_zag "1") or plinth ("2") whose id equals the
        // stored default is applied automatically if the ceiling has none.
        vNamen = mNamen.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                String flag = "";
                TodoNamenklatura todoMaterialClient = dataSnapshot.getValue(TodoNamenklatura.class);
                listNamenklatura.add(todoMaterialClient);
                if (todoMaterialClient.getTip() != null) {
                    listD.add(todoMaterialClient);
                }
                if (Objects.equals(todoMaterialClient.getBag_zag(), "1")) {
                    listBaget.add(todoMaterialClient);
                    if (todoCeiling != null && todoCeiling.getBaget() == null) {
                        if (bagetId != null && Objects.equals(todoMaterialClient.getId(), bagetId)) {
                            flag = "1";
                            todoMaterialClient.setCeilId(todoCeiling.getId());
                            todoMaterialClient.setObId(todoCeiling.getObId());
                            todoMaterialClient.setColishestvo(todoCeiling.getP());
                            mNomenklatura.child("baget").setValue(todoMaterialClient);
                            todoCeiling.setBaget(todoMaterialClient.getName());
                            todoCeiling.setCenaBaget(todoMaterialClient.getProdaga());
                            todoCeiling.setUstBaget(todoMaterialClient.getZp_montagnik());
                            todoCeiling.setSebBaget(todoMaterialClient.getSebestoimost());
                            String n = getString(R.string.baget) + ":" + " " +
                                    todoMaterialClient.getName();
                            // Assumes the summary views already exist; bagget is written without a
                            // null check here.
                            bagget.setText(n);
                        }
                    }
                }
                if (Objects.equals(todoMaterialClient.getBag_zag(), "2")) {
                    listPlintus.add(todoMaterialClient);
                    if (todoCeiling != null && todoCeiling.getZaglushka() == null) {
                        if (plinthusId != null && Objects.equals(todoMaterialClient.getId(), plinthusId)) {
                            flag = "2";
                            todoMaterialClient.setCeilId(todoCeiling.getId());
                            todoMaterialClient.setObId(todoCeiling.getObId());
                            todoMaterialClient.setColishestvo(todoCeiling.getP());
                            mNomenklatura.child("plintus").setValue(todoMaterialClient);
                            todoCeiling.setZaglushka(todoMaterialClient.getName());
                            todoCeiling.setCenaPlinth(todoMaterialClient.getProdaga());
                            todoCeiling.setUstPlinth(todoMaterialClient.getZp_montagnik());
                            todoCeiling.setSebPlinth(todoMaterialClient.getSebestoimost());
                            String n = getString(R.string.plintus) + ":" + " " +
                                    todoMaterialClient.getName();
                            plinth.setText(n);
                        }
                    }
                }
                // Keeps the catalog browser current while items are still arriving.
                if (adapterCatalog != null)
                    adapterCatalog.notifyDataSetChanged();
                // The ceiling is saved only when this child applied a default baget or plinth, or
                // when finalUnitMark is non-empty.
                if (!Objects.equals(flag, "") || !Objects.equals(finalUnitMark, "")) save();
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                // Only listNamenklatura is updated on removal; listBaget, listPlintus and listD
                // keep the removed item.
                String key = dataSnapshot.getKey();
                TodoNamenklatura todoMaterialClient = null;
                for (TodoNamenklatura todoMat : listNamenklatura) {
                    if (Objects.equals(key, todoMat.getId())) {
                        todoMaterialClient = todoMat;
                        break;
                    }
                }
                if (todoMaterialClient != null) {
                    listNamenklatura.remove(todoMaterialClient);
                    if (adapterCatalog != null)
                        adapterCatalog.notifyDataSetChanged();
                }
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // The bottom bar switches between the summary and the added-items list.
        navigation = findViewById(R.id.navigation_ceiling);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // In landscape the bar and toolbar are hidden and the items list goes into container2,
        // next to the summary that onStart puts in container.
        if (getScreenOrientation()) {
            navigation.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            getFragmentCeilingNomenklatura();
        }
    }


    // true in landscape orientation
    private boolean getScreenOrientation() {
        // True only when the orientation equals landscape; the first clause adds nothing beyond
        // the second.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    private void rashetNamenklatura(ArrayList<TodoNamenklatura> list) {
        itogoComlekt = 0;
        itogoComlektSebest = 0;
        itogoComlektZpMontag = 0;

        if (todoCeiling != null) {
            for (TodoNamenklatura todoNamenklatura : list) {
                // When the perimeter is 0, quantities are left as stored, so a baget row keeps its
                // previous length.
                if (todoCeiling.getP() != 0) {
                    // Rows are matched to the baget and plinth by name, not by id or key.
                    if (Objects.equals(todoNamenklatura.getName(), todoCeiling.getBaget())) {
                        double p = todoCeiling.getP();
                        if (okrugBag != 0)
                            p = Math.ceil(todoCeiling.getP() / okrugBag) * okrugBag;
                        todoNamenklatura.setColishestvo(p);
                    }
                    if (Objects.equals(todoNamenklatura.getName(), todoCeiling.getZaglushka())) {
                        double p = todoCeiling.getP();
                        if (okrugPlint != 0) {
                            p = Math.ceil(todoCeiling.getP() / okrugPlint) * okrugPlint;
                        }
                        todoNamenklatura.setColishestvo(p);
                    }
                }
                itogoComlekt = itogoComlekt + (todoNamenklatura.getProdaga() * todoNamenklatura.getColishestvo());
                itogoComlektSebest = itogoComlektSebest + (todoNamenklatura.getSebestoimost() * todoNamenklatura.getColishestvo());
                itogoComlektZpMontag = itogoComlektZpMontag + (todoNamenklatura.getZp_montagnik() * todoNamenklatura.getColishestvo());
            }
            // Only the in-memory ceiling is updated; the caller must call save() for the totals to
            // reach the database.
            todoCeiling.setSebestoimopstComplect(itogoComlektSebest);
            todoCeiling.setStoimostComplect(itogoComlekt);
            todoCeiling.setZp_ustanovka(itogoComlektZpMontag);
            if (adapterCeilingNomenklatura != null)
                adapterCeilingNomenklatura.notifyDataSetChanged();
            // bagget serves as the sign that the summary views have been handed over; the other
            // views come from the same callback.
            if (bagget != null) {
                cenaCeil.setText(decimalFormat.format(todoCeiling.getItogoCenaMat()) + edenica);
                cenaJobs.setText(decimalFormat.format(todoCeiling.getStoimostComplect()) + edenica);
                String nn = getString(R.string.total) +
                        decimalFormat.format(todoCeiling.getStoimostJobs() + todoCeiling.getItogoCenaMat()
                                + todoCeiling.getStoimostComplect()) + edenica;
                total.setText(nn);
                String n = getString(R.string.p) + String.format("%.2f", todoCeiling.getP() +
                        perimVirez) + "m";
                perim.setText(n);
                String ar = getString(R.string.s) + String.format("%.2f", todoCeiling.getS() - areaVirez)
                        + "m²";

                area.setText(ar);
            }
        } else finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the summary is shown first even when onResume then switches to
        // another fragment.
        getFragmentCeiling();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the three listeners so database callbacks no longer arrive for this activity,
        // then drops the lists and models.
        if (vNamen != null)
            mNamen.removeEventListener(vNamen);
        if (vNomenklatura != null)
            mNomenklatura.removeEventListener(vNomenklatura);
        if (vCeiling != null)
            mCeiling.removeEventListener(vCeiling);
        adapterCeilingNomenklatura = null;
        listBaget.clear();
        listDop.clear();
        listNamenklatura.clear();
        listPlintus.clear();
        // Nulling the ceiling makes any later rashetNamenklatura call finish instead of writing
        // into views.
        todoCeiling = null;
        todoObgect = null;
        todoRazdel = null;
    }

    /**
     * Saves first, so the fragment's data matches the database. In landscape it goes into
     * container2 and leaves the summary visible; in portrait it replaces the summary.
     */
    private void getFragmentCeilingNomenklatura() {
        save();
        int id;
        if (getScreenOrientation()) id = R.id.container2;
        else id = R.id.container;
        // The fragment receives listDop itself, the list the items listener keeps up to date.
        fragmentCeilingNomenklatura = FragmentCeilingNomenklatura.newInstance(todoCeiling, idComp,
                listDop, edenica);
        getFragmentManager().beginTransaction().replace(id,
                fragmentCeilingNomenklatura).commit();
    }

    public void getFragmentCeiling() {
        if (todoCeiling.getPomeshenie() != null)
            toolbar.setTitle(getResources().getString(R.string.dannie) + ": "
                    + todoCeiling.getPomeshenie());
        else toolbar.setTitle(getResources().getString(R.string.dannie));
        fragmentCeiling = FragmentCeiling.newInstance(todoCeiling, edenica);
        rashetNamenklatura(listDop);
        getFragmentManager().beginTransaction().replace(R.id.container,
                fragmentCeiling).commit();
    }


    /**
     * Saves the ceiling, then shows the room picker in place of the summary; the chosen room
     * returns through onFragmentPomeshenie.
     */
    public void pomClick(View view) {
        save();
        dialogFragmentRooms = DialogFragmentRooms.newInstance(idComp);
        getFragmentManager().beginTransaction().replace(R.id.container,
                dialogFragmentRooms).commit();
    }

    /**
     * Asks for a new room name. A non-empty name is stored under rooms/<name> with the name as its
     * value, set on the ceiling, saved, and the summary is shown again. An empty name does
     * nothing.
     */
    public void addRoomClick(View view) {
        View rowView = getLayoutInflater().inflate(R.layout.row_note, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        TextInputLayout roomsLayout = rowView.findViewById(R.id.salle);
        final EditText noteEd = roomsLayout.getEditText();
        noteEd.setHint(getString(R.string.pomeshenie));
        alert.setView(rowView);
        alert.setTitle(getResources().getString(R.string.name_pom));
        alert.setPositiveButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if ((noteEd.getText().toString()).length() != 0) {
                            // Firebase rejects keys that contain '.', '#', '$', '[' or ']' by
                            // throwing DatabaseException. The exception is only printed, and the
                            // ceiling still takes the name.
                            try {
                                mChild.child("rooms").child(String.valueOf(noteEd
                                        .getText().toString())).setValue(String.valueOf(noteEd
                                        .getText().toString()));
                            } catch (DatabaseException e) {
                                e.printStackTrace();
                            }
                            todoCeiling.setPomeshenie(noteEd.getText().toString());
                            save();
                            getFragmentCeiling();
                        }
                        // Both buttons close the keyboard, because the dialog's EditText may have
                        // opened it.
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }

                });
        alert.setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        //noinspection ResultOfMethodCallIgnored
                        alert.create();
                    }
                });
        //noinspection ResultOfMethodCallIgnored
        alert.create();
        alert.show();
    }


    /**
     * The single point where the whole ceiling is written back to the database. Users whose status
     * equals the montagnik string never write; rashetMAterial also writes, under the same check.
     */
    final void save() {
        if (!status.equals(getString(R.string.montagnik))) {
            mCeiling.setValue(todoCeiling);
        }
    }


    /**
     * Opens the material picker unless the user has the montagnik status; the choice returns
     * through onFragmentInteractionSave.
     */
    public void canvasClick(View view) {
        if (!status.equals(getString(R.string.montagnik))) {
            dialogFragmentMat = DialogFragmentMat.newInstance(idComp);
            getFragmentManager().beginTransaction().replace(R.id.container,
                    dialogFragmentMat).commit();
        }
    }


    /**
     * Callback from the room picker: stores the room on the ceiling, removes the picker and shows
     * the summary. There is no save here; pomClick saved before opening the picker.
     */
    @Override
    public void onFragmentPomeshenie(String pom) {
        todoCeiling.setPomeshenie(pom);
        if (dialogFragmentRooms != null)
            getFragmentManager().beginTransaction().remove(dialogFragmentRooms).commit();
        getFragmentCeiling();
    }


    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * FragmentCeiling hands over its views. From then on the ceiling listener, rashetNamenklatura
     * and the click handlers write summary text straight into them.
     */
    @Override
    public void onFragmentInteractionCeilingFragment(TextView bagget, TextView plinth, TextView cenaCeil,
                                                     TextView cenaJobs, TextView area, TextView p, TextView note,
                                                     TextView total, TextView mat) {
        this.bagget = bagget;
        this.plinth = plinth;
        this.cenaCeil = cenaCeil;
        this.cenaJobs = cenaJobs;
        this.area = area;
        perim = p;
        this.note = note;
        this.total = total;
        material = mat;

    }


    @Override
    public void onFragmentInteractionViborNomenklatura(final ListView listView, final AdapterSpisok adapter,
                                                       final TextView textVibor, ImageView imageVibor,
                                                       List<TodoSpisok> listSpisok, final List<TodoNamenklatura> listNamenklatura,
                                                       final List<TodoRazdel> listCatalog,
                                                       final List<TodoRazdel> listRazdel, SearchView searchView) {
        // Fills the first level before any click; the search field is hidden here.
        viborN(adapter, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdel);
        searchView.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TodoSpisok todoSpisok = (TodoSpisok) adapter.getItem(position);
                boolean flag = false;
                // Section ids are checked first; an id found among sections is never looked up as
                // an item.
                for (TodoRazdel todoCatalog : listCatalog) {
                    if (Objects.equals(todoSpisok.getId(), todoCatalog.getId())) {
                        idCatalog = todoCatalog.getId();
                        id_catalog_1c = todoCatalog.getCod_1c();
                        flag = true;
                        listRazdel.add(todoCatalog);
                        todoRazdel = todoCatalog;
                        viborN(adapter, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdel);
                        break;
                    }
                }
                if (!flag) {
                    for (TodoNamenklatura todoNamenklatura : listNamenklatura) {
                        if (Objects.equals(todoNamenklatura.getId(), todoSpisok.getId())) {
                            viborNomenklatur(todoNamenklatura);
                            break;
                        }
                    }
                }
            }

            // Asks for a quantity. The input must be parseable by Double.parseDouble, which uses
            // '.' as the decimal separator. An empty input changes nothing.
            private void viborNomenklatur(final TodoNamenklatura t) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(CeilingActivity.this);
                View rowView = getLayoutInflater().inflate(R.layout.row_colishestvo, null);
                TextInputLayout textInputLayout = rowView.findViewById(R.id.layout);
                final EditText editText = textInputLayout.getEditText();
                alert.setTitle(getString(R.string.vvedite_col) + " " + t.getName());
                editText.setHint(t.getEdenica_izmereniy());
                alert.setView(rowView);
                alert.setPositiveButton(getString(R.string.save),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (editText.getText().toString().length() != 0) {
                                    t.setColishestvo(Double.parseDouble(editText
                                            .getText().toString()));
                                    t.setObId(todoCeiling.getObId());
                                    t.setCeilId(todoCeiling.getId());
                                    // The totals are raised here for immediate use. The write
                                    // below then triggers the items listener, which adds the row
                                    // to listDop and rashetNamenklatura recomputes the totals from
                                    // scratch.
                                    todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect()
                                            + (t.getColishestvo() * t.getProdaga()));
                                    todoCeiling.setSebestoimopstComplect(todoCeiling.getSebestoimopstComplect()
                                            + (t.getColishestvo() * t.getSebestoimost()));
                                    todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka()
                                            + (t.getColishestvo() * t.getZp_montagnik()));
                                    // Added items are keyed by their catalog id, so adding the
                                    // same item again overwrites the earlier row.
                                    mNomenklatura.child(t.getId()).setValue(t);
                                }
                                getWindow().setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            }

                        });
                alert.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                getWindow().setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                //noinspection ResultOfMethodCallIgnored
                                alert.create();
                            }
                        });
                //noinspection ResultOfMethodCallIgnored
                alert.create();
                alert.show();
            }
        });

        // Back image. At the root it leaves the browser: in portrait the summary is committed and
        // then replaced by the items list; in landscape the items list goes to container2. Inside
        // a section it pops the current one and shows its parent.
        imageVibor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listRazdel.size() == 0) {
                    getFragmentCeiling();
                    getFragmentCeilingNomenklatura();
                } else {
                    listRazdel.remove(todoRazdel);
                    if (listRazdel.size() != 0)
                        todoRazdel = listRazdel.get(listRazdel.size() - 1);
                    else
                        todoRazdel = null;
                    viborN(adapter, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdel);
                }
            }
        });
    }

    /**
     * Rebuilds listSpisok for the current level, sections first and then items. At the root that
     * means sections with no parent and items with no section; inside a section, its child
     * sections and its items. The breadcrumb joins the open sections, such as "/A/B".
     */
    private void viborN(AdapterSpisok adapter, TextView textVibor, List<TodoSpisok> listSpisok, List<TodoRazdel> listCatalog,
                        List<TodoNamenklatura> listNamenklatura, List<TodoRazdel> listRazdel) {
        // Stored so the catalog listener can refresh this adapter when items arrive or are
        // removed.
        adapterCatalog = adapter;
        listSpisok.clear();
        String v = "";
        if (todoRazdel == null) {
            for (TodoRazdel todoCatalog : listCatalog) {
                if (todoCatalog.getId_roditel() == null) {
                    listSpisok.add(new TodoSpisok(todoCatalog.getId(),
                            todoCatalog.getName(), "raz"));
                }
            }
            for (TodoNamenklatura todoMat : listNamenklatura) {
                if (todoMat.getId_razdel() == null) {
                    listSpisok.add(new TodoSpisok(todoMat.getId(),
                            todoMat.getName(),
                            "nam", todoMat.getImage()));
                }
            }
        } else {
            for (TodoRazdel todoCatalog : listCatalog) {
                if (Objects.equals(todoRazdel.getId(), todoCatalog.getId_roditel())) {
                    listSpisok.add(new TodoSpisok(todoCatalog.getId(),
                            todoCatalog.getName(), "raz"));
                }
            }
            for (TodoNamenklatura todoNamenklatura : listNamenklatura) {
                if (Objects.equals(todoRazdel.getId(), todoNamenklatura.getId_razdel())) {
                    listSpisok.add(new TodoSpisok(todoNamenklatura.getId(),
                            todoNamenklatura.getName(), "nam",
                            todoNamenklatura.getImage()));
                }
            }
        }
        for (TodoRazdel todoCatalog : listRazdel) {
            v = v + "/" + todoCatalog.getName();
        }
        textVibor.setText(v);
        adapter.notifyDataSetChanged();
    }

    /**
     * Checks in order: leave an open catalog section; leave the screen from the summary after
     * saving; go from the browser to the items list; go from the items list to the summary. In
     * landscape the summary and the items list can both be visible, and then the second step
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (todoRazdel != null) {
            todoRazdel = null;
            getFragmentCeiling();
            navigation.setSelectedItemId(R.id.navigation_customer);
        } else {
            if (fragmentCeiling != null && fragmentCeiling.isVisible()) {
                save();
                finish();
            }
            if (fragmentViborNomenklatura != null && fragmentViborNomenklatura.isVisible()) {
                getFragmentCeilingNomenklatura();
                navigation.setSelectedItemId(R.id.navigation_jobs);
            }
            if (fragmentCeilingNomenklatura != null && fragmentCeilingNomenklatura.isVisible()) {
                if (fragmentCeiling != null && !fragmentCeiling.isVisible()) {
                    getFragmentCeiling();
                    navigation.setSelectedItemId(R.id.navigation_customer);
                }
            }
        }
    }

    /**
     * Sets up the added-items list. A click edits a row's quantity; a long click deletes the row.
     * rashetNamenklatura refreshes the adapter stored here.
     */
    @Override
    public void onFragmentInteractionCeilingNomenklatura(ListView listView, final AdapterCeilingNomenklatura adapter) {
        adapterCeilingNomenklatura = adapter;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                final TodoNamenklatura todo = adapter.getItem(position);
                final AlertDialog.Builder alert = new AlertDialog.Builder(CeilingActivity.this);
                View rowView = getLayoutInflater().inflate(R.layout.row_colishestvo, null);
                TextInputLayout textInputLayout = rowView.findViewById(R.id.layout);
                final EditText edit = textInputLayout.getEditText();
                edit.setHint(todo.getEdenica_izmereniy());
                alert.setView(rowView);
                alert.setTitle(todo.getName());
                alert.setPositiveButton(getString(R.string.save),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (edit.getText().toString().length() != 0) {
                                    double col = Double.parseDouble(edit.getText().toString());
                                    // Writes only when the quantity actually changed.
                                    // nomenklaturaKey sends baget and plinth rows to their fixed
                                    // keys, and the items listener's onChildChanged then
                                    // recomputes the totals.
                                    if (col != todo.getColishestvo()) {
                                        if (todo != null && todoCeiling != null) {
                                            todo.setColishestvo(col);
                                            todo.setCeilId(todoCeiling.getId());
                                            todo.setObId(todoCeiling.getObId());
                                            mNomenklatura.child(nomenklaturaKey(todo)).setValue(todo);
                                        }
                                    }
                                }
                                getWindow().setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            }

                        });
                alert.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                getWindow().setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                //noinspection ResultOfMethodCallIgnored
                                alert.create();
                            }
                        });
                //noinspection ResultOfMethodCallIgnored
                alert.create();
                alert.show();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // Asks for confirmation before deleting the pressed row.
                final TodoNamenklatura todo = adapter.getItem(position);
                final AlertDialog.Builder alert = new AlertDialog.Builder(CeilingActivity.this);
                alert.setTitle(getString(R.string.delete) + " " + todo.getName());
                alert.setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Totals are reduced here; the row is then removed and the
                                // totals recomputed from listDop.
                                todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect()
                                        - (todo.getColishestvo() * todo.getProdaga()));
                                todoCeiling.setSebestoimopstComplect(todoCeiling.getSebestoimopstComplect()
                                        - (todo.getColishestvo() * todo.getSebestoimost()));
                                todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka()
                                        - (todo.getColishestvo() * todo.getZp_montagnik()));
                                // The key comes from nomenklaturaKey, so deleting the baget or
                                // plinth row removes the "baget" or "plintus" child. The ceiling's
                                // baget or zaglushka name is left as it is.
                                mNomenklatura.child(nomenklaturaKey(todo)).removeValue();
                                listDop.remove(todo);
                                rashetNamenklatura(listDop);
                                getWindow().setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            }

                        });
                alert.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                getWindow().setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                //noinspection ResultOfMethodCallIgnored
                                alert.create();
                            }
                        });
                //noinspection ResultOfMethodCallIgnored
                alert.create();
                alert.show();
                return true;
            }
        });
    }


    /**
     * Callback from the material picker. It builds the material text, copies the colour's code,
     * prices, colour and width, recomputes the material cost, saves, removes the picker and shows
     * the summary. A null colour does nothing.
     */
    @Override
    public void onFragmentInteractionSave(TodoColor todoColor) {
        if (todoColor != null) {
            String textFactura, textShirina;
            // With factura "mat" and width 320 the text is "name mat (320)". Without a factura it
            // is "name (320)".
            textShirina = " (" + todoColor.getShirina() + ")";
            if (todoColor.getFactura() != null) textFactura = " " + todoColor.getFactura();
            else textFactura = "";
            String mat = todoColor.getName() + textFactura
                    + textShirina;
            todoCeiling.setCod_1c_color(todoColor.getCod_1c());
            todoCeiling.setMaterial(mat);
            todoCeiling.setCenaSebMat(todoColor.getSebestoimost());
            todoCeiling.setCenaUstMat(todoColor.getZp_montagnik());
            todoCeiling.setCenaMat(todoColor.getProdaga());
            todoCeiling.setColor(todoColor.getColor());
            todoCeiling.setShirina(todoColor.getShirina());
            rashetMAterial();
            save();
            if (dialogFragmentMat != null)
                getFragmentManager().beginTransaction().remove(dialogFragmentMat).commit();
            getFragmentCeiling();
        }
    }


    /**
     * Material cost is price times the net area S minus the first cut-out. For example S = 20,
     * cut-out 2 and a price of 500 give 500 * 18 = 9000; installer pay and cost follow the same
     * way. Nothing happens when S is 0 or the user has the montagnik status.
     */
    final void rashetMAterial() {
        if (!status.equals(getString(R.string.montagnik))) {
            if (todoCeiling.getS() != 0) {
                double sM = todoCeiling.getS() - areaVirez;
                todoCeiling.setItogoCenaMat(todoCeiling.getCenaMat() * sM);
                todoCeiling.setItogoUstMat(todoCeiling.getCenaUstMat() * sM);
                todoCeiling.setItogoSebMat(todoCeiling.getCenaSebMat() * sM);
                // Writes the ceiling directly, so the ceiling listener fires and refreshes the
                // summary.
                mCeiling.setValue(todoCeiling);
            }
        }
    }


    /**
     * Opens the catalog browser in place of the current fragment; the browser's views arrive
     * through onFragmentInteractionViborNomenklatura.
     */
    public void addNomenklaturaClick(View view) {
        if (!status.equals(getString(R.string.montagnik))) {
            fragmentViborNomenklatura = FragmentViborNomenklatura.newInstance(todoCeiling, idComp);
            getFragmentManager().beginTransaction().replace(R.id.container,
                    fragmentViborNomenklatura).commit();
        }
    }

    public void addRazdelClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CeilingActivity.this);
        String[] names = {"Товар или Услуга", "Раздел"};
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        dialogNamenklatura(null);
                        break;
                    case 1:
                        dialogRazdel();
                }
            }

            private void dialogRazdel() {
                DialogNomenklatura dialogNomenklatura = new DialogNomenklatura();
                dialogNomenklatura.newRazdel(CeilingActivity.this, mRazdel, todoRazdel);
            }

            private void dialogNamenklatura(TodoNamenklatura t) {
                DialogNomenklatura dialogNomenklatura = new DialogNomenklatura();
                dialogNomenklatura.newNomenklatura(CeilingActivity.this, mNamen, t, todoRazdel,
                        idComp, edenica);
            }
        });
        builder.create().show();
    }


    /**
     * Home recomputes and saves before finishing with RESULT_OK. The photo action passes the
     * object id, company id and ceiling to PhotoActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                rashetNamenklatura(listDop);
                save();
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.action_photo:
                Intent intent = new Intent(this, PhotoActivity.class);
                intent.putExtra("obId", todoCeiling.getObId());
                intent.putExtra("compId", idComp);
                intent.putExtra("todo", todoCeiling);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Baget picker over listBaget. If the ceiling already has a baget, the listDop row with that
     * name takes the new name, prices and rounded length and is written back under "baget".
     * Otherwise the picked item is written there as a new row. The choice is also stored as the
     * next default baget.
     */
    public void bagetClick(View view) {
        if (!status.equals(getString(R.string.montagnik))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CeilingActivity.this);
            View rowView = getLayoutInflater().inflate(R.layout.row_list, null);
            ListView listView = rowView.findViewById(R.id.list);
            TextView textInputLayout = rowView.findViewById(R.id.text);
            textInputLayout.setText(getString(R.string.vibor_baget));
            final AdapterPlinthBaget adapterNamenklaturaString = new AdapterPlinthBaget(listBaget,
                    CeilingActivity.this);
            listView.setAdapter(adapterNamenklaturaString);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final TodoNamenklatura todoMaterialClient =
                            (TodoNamenklatura) adapterNamenklaturaString.getItem(position);
                    String keyN = todoMaterialClient.getId();
                    if (todoCeiling.getBaget() != null) {
                        for (TodoNamenklatura todoNamenklatura : listDop) {
                            // Only the first row whose name equals the current baget is updated.
                            if (Objects.equals(todoNamenklatura.getName(), todoCeiling.getBaget())) {
                                todoNamenklatura.setName(todoMaterialClient.getName());
                                todoNamenklatura.setProdaga(todoMaterialClient.getProdaga());
                                double p = todoCeiling.getP();
                                if (okrugBag != 0) p = Math.ceil(todoCeiling.getP() / okrugBag)
                                        * okrugBag;
                                todoNamenklatura.setColishestvo(p);
                                todoNamenklatura.setSebestoimost(todoMaterialClient.getSebestoimost());
                                todoNamenklatura.setZp_montagnik(todoMaterialClient.getZp_montagnik());
                                mNomenklatura.child("baget").setValue(todoNamenklatura);
                                break;
                            }
                        }
                    } else {
                        todoMaterialClient.setCeilId(todoCeiling.getId());
                        todoMaterialClient.setObId(todoCeiling.getObId());
                        double p = todoCeiling.getP();
                        if (okrugBag != 0 && okrugBag != 0) p = Math.ceil(todoCeiling.getP() / okrugBag)
                                * okrugBag;
                        todoMaterialClient.setColishestvo(p);
                        mNomenklatura.child("baget").setValue(todoMaterialClient);
                    }
                    bagget.setText(getString(R.string.baget) + ":" + " " +
                            todoMaterialClient.getName());
                    // The ceiling's baget fields change in memory only; rashetNamenklatura below
                    // refreshes the totals, and save() is not called here.
                    todoCeiling.setBaget(todoMaterialClient.getName());
                    todoCeiling.setCenaBaget(todoMaterialClient.getProdaga());
                    todoCeiling.setUstBaget(todoMaterialClient.getZp_montagnik());
                    todoCeiling.setSebBaget(todoMaterialClient.getSebestoimost());
                    rashetNamenklatura(listDop);
                    settings.edit().putString("BagetId", keyN).apply();
                    close();
                }
            });
            builder.setView(rowView);
            builder.create();
            dialog = builder.show();
        }
    }

    /**
     * Dismisses the picker shown by bagetClick or plinthClick.
     */
    private void close() {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Database key for an added row: "baget" or "plintus" when the name matches the ceiling's
     * baget or zaglushka, otherwise the item's id. The baget check comes first, so a row whose
     * name matches both gets "baget".
     */
    private String nomenklaturaKey(TodoNamenklatura t) {
        if (Objects.equals(t.getName(), todoCeiling.getBaget())) return "baget";
        if (Objects.equals(t.getName(), todoCeiling.getZaglushka())) return "plintus";
        return t.getId();
    }

    /**
     * Plinth picker; works like bagetClick with listPlintus, the "plintus" key, okrugPlint and the
     * zaglushka fields.
     */
    public void plinthClick(View view) {
        if (!status.equals(getString(R.string.montagnik))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CeilingActivity.this);
            View rowView = getLayoutInflater().inflate(R.layout.row_list, null);
            ListView listView = rowView.findViewById(R.id.list);
            TextView textInputLayout = rowView.findViewById(R.id.text);
            textInputLayout.setText(getString(R.string.vibor_plinth));
            final AdapterPlinthBaget adapterNamenklaturaString = new AdapterPlinthBaget(listPlintus,
                    CeilingActivity.this);
            listView.setAdapter(adapterNamenklaturaString);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final TodoNamenklatura todoMaterialClient =
                            (TodoNamenklatura) adapterNamenklaturaString.getItem(position);
                    String keyP = todoMaterialClient.getId();
                    if (todoCeiling.getZaglushka() != null) {
                        for (TodoNamenklatura todoNamenklatura : listDop) {
                            if (Objects.equals(todoNamenklatura.getName(),
                                    todoCeiling.getZaglushka())) {
                                todoNamenklatura.setName(todoMaterialClient.getName());
                                todoNamenklatura.setProdaga(todoMaterialClient.getProdaga());
                                double p = todoCeiling.getP();
                                if (okrugPlint != 0)
                                    p = Math.ceil(todoCeiling.getP() / okrugPlint) * okrugPlint;
                                todoNamenklatura.setColishestvo(p);
                                todoNamenklatura.setSebestoimost(todoMaterialClient.getSebestoimost());
                                todoNamenklatura.setZp_montagnik(todoMaterialClient.getZp_montagnik());
                                mNomenklatura.child("plintus").setValue(todoNamenklatura);
                                break;
                            }
                        }
                    } else {
                        todoMaterialClient.setCeilId(todoCeiling.getId());
                        todoMaterialClient.setObId(todoCeiling.getObId());
                        double p = todoCeiling.getP();
                        if (okrugPlint != 0)
                            p = Math.ceil(todoCeiling.getP() / okrugPlint) * okrugPlint;
                        todoMaterialClient.setColishestvo(p);
                        mNomenklatura.child("plintus").setValue(todoMaterialClient);
                    }
                    plinth.setText(getResources().getString(R.string.plintus) +
                            ":" + " " + todoMaterialClient.getName());
                    todoCeiling.setZaglushka(todoMaterialClient.getName());
                    todoCeiling.setCenaPlinth(todoMaterialClient.getProdaga());
                    todoCeiling.setUstPlinth(todoMaterialClient.getZp_montagnik());
                    todoCeiling.setSebPlinth(todoMaterialClient.getSebestoimost());
                    rashetNamenklatura(listDop);
                    // Both the list position and the item id of the choice are remembered in
                    // preferences.
                    settings.edit().putInt("Plintus", position).apply();
                    settings.edit().putString("PlintusId", keyP).apply();
                    close();
                }
            });
            builder.setView(rowView);
            builder.create();
            dialog = builder.show();
        }
    }

    /**
     * Edits the note, prefilled with the current one. A non-empty text is saved and shown; an
     * empty text leaves the old note in place.
     */
    public void noteClick(View view) {
        if (!status.equals(getString(R.string.montagnik))) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(CeilingActivity.this);
            View rowView = getLayoutInflater().inflate(R.layout.row_note, null);
            TextInputLayout textInputLayout = rowView.findViewById(R.id.salle);
            final EditText editText = textInputLayout.getEditText();
            if (todoCeiling.getPrimeshanie() != null)
                editText.setText(todoCeiling.getPrimeshanie());
            alert.setView(rowView);
            alert.setTitle(getString(R.string.note));
            alert.setIcon(getDrawable(R.drawable.ic_create_black_24dp));
            alert.setPositiveButton(getString(R.string.save),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (editText.getText().toString().length() != 0) {
                                todoCeiling.setPrimeshanie(editText.getText().toString());
                                save();
                                if (note != null && todoCeiling.getPrimeshanie() != null) {
                                    String s = getString(R.string.note) + ":" + " "
                                            + todoCeiling.getPrimeshanie();
                                    note.setText(s);
                                }
                            }
                            getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        }

                    });
            alert.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //noinspection ResultOfMethodCallIgnored
                            alert.create();
                            getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }
                    });
            //noinspection ResultOfMethodCallIgnored
            alert.create();
            alert.show();
        }
    }


    /**
     * Opens the drawing screen with the ceiling, listDop and the object's ceiling count. A ceiling
     * without a tip first goes through the shape picker.
     */
    public void addShertegClick(View view) {
        Intent intent = new Intent(CeilingActivity.this, DrawActivityNew.class);
        intent.putExtra("todo", todoCeiling);
        intent.putExtra("listDop", listDop);
        if (todoObgect != null)
            intent.putExtra("col", todoObgect.getColCeiling());
        if (todoCeiling.getTip() == null) {
            dialogViborTip(intent);
        } else {
            if (listD != null && listD.size() > 0)
                intent.putExtra("listNamenklatura", listD);
            intent.putExtra("listDop", listDop);
            startActivity(intent);
        }
    }

    /**
     * Saves on every pause and records the visible fragment. The checks run in order, so a later
     * visible fragment overrides an earlier one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        save();
        if (fragmentCeiling != null && fragmentCeiling.isVisible())
            fragmentState = 1;

        if (fragmentCeilingNomenklatura != null && fragmentCeilingNomenklatura.isVisible())
            fragmentState = 2;

        if (fragmentViborNomenklatura != null && fragmentViborNomenklatura.isVisible())
            fragmentState = 3;
    }

    /**
     * Shape picker: the index chosen, 0 to 3 in the order of names, is stored as the tip string,
     * and then the drawing screen is started and the ceiling saved.
     */
    private void dialogViborTip(Intent intent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CeilingActivity.this);
        String[] names = {getString(R.string.oval), getString(R.string.triangular),
                getString(R.string.rectangular), getString(R.string.polygonal)};
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                todoCeiling.setTip(which + "");
                if (listD != null && listD.size() > 0)
                    intent.putExtra("listNamenklatura", listD);
                intent.putExtra("listDop", listDop);
                startActivity(intent);
                save();
            }
        });
        builder.create().show();
    }

    /**
     * The customer tab saves and shows the summary; the jobs tab shows the items list and sets its
     * title. Returning false for other ids leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_customer:
                    save();
                    getFragmentCeiling();
                    return true;
                case R.id.navigation_jobs:
                    getFragmentCeilingNomenklatura();
                    toolbar.setTitle(getResources().getString(R.string.uslugi_materiali));
                    return true;
            }
            return false;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ceiling, menu);
        return true;
    }

    @Override
    public void onItemClickRecycler(View view, int position) {

    }

    @Override
    public void onItemLong(View view, int position) {

    }

    @Override
    public void onItemClickRecyclerOk(View view, int position) {
    }

    /**
     * onStart has already shown the summary. State 2 replaces it with the items list, state 1
     * shows the summary again, and state 3 causes no change here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (fragmentState == 2) {
            getFragmentCeilingNomenklatura();
        }
        if (fragmentState == 1) {
            getFragmentCeiling();
        }
    }

    /**
     * Puts the ceiling and the item lists into the bundle under the KEY_ constants.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_CEILING, todoCeiling);
        outState.putParcelableArrayList(KEY_NOMENKLATURA, listDop);
        outState.putParcelableArrayList(KEY_BAGET, listBaget);
        outState.putParcelableArrayList(KEY_PLINTUS, listPlintus);
        outState.putParcelableArrayList(KEY_NAMENKLATURA, listNamenklatura);
    }
}
