package ru.ralvaren.ceilings1c;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingNomenclaturaRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSpisok;
import ru.ralvaren.ceilings1c.dialog.DialogNomenklatura;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.dialogfragment.DialogFragmentMat;
import ru.ralvaren.ceilings1c.dialogfragment.DialogFragmentRooms;
import ru.ralvaren.ceilings1c.draw.DrawActivityNew;
import ru.ralvaren.ceilings1c.draw.DrawV;
import ru.ralvaren.ceilings1c.fragment.FragmentViborNomenklatura;
import ru.ralvaren.ceilings1c.fragment.ViborBagetPlintusFragment;
import ru.ralvaren.ceilings1c.todo.NewCeiling;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoJurnal;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;
import ru.ralvaren.ceilings1c.todo.TodoSpisok;

public class CeilingActivityNew extends AppCompatActivity implements DialogFragmentRooms.OnFragmentInteractionListener,
        DialogFragmentMat.OnFragmentInteractionListener, FragmentViborNomenklatura.OnFragmentInteractionListener,
        AdapterCeilingNomenclaturaRecycler.ItemClickListener, AdapterCeilingNomenclaturaRecycler.ItemLongClickListener,
        SoundPool.OnLoadCompleteListener, ViborBagetPlintusFragment.OnFragmentInteractionListener {
    /**
     * Held so onFragmentPomeshenie, addRoomClick and onBackPressed can remove the rooms fragment
     * that pomClick placed in R.id.container; it stays null until pomClick runs.
     */
    DialogFragmentRooms dialogFragmentRooms;
    DialogFragmentMat dialogFragmentMat;
    private TodoObgect todoObgect;
    private AlertDialog dialog;
    private RecyclerView recyclerView;
    private AdapterCeilingNomenclaturaRecycler adapterCeilingNomenclaturaRecycler;
    private ImageView addNew;
    private TextView addNom;
    private ImageView addSher;
    /**
     * Every catalogue entry received by vNamen from namenklatura/tovariuslugi; an entry leaves it
     * when its key is removed but is not replaced when it changes.
     */
    private ArrayList<TodoNamenklatura> listNamenklatura = new ArrayList<>();
    /**
     * Pick list for the baget fragment: a placeholder named with R.string.bez_bagget, added in
     * onCreate, plus catalogue entries whose id_razdel is aaBaget, re-sorted by name after each
     * arrival.
     */
    private ArrayList<TodoNamenklatura> listBaget = new ArrayList<>();
    /**
     * Same as listBaget for entries with id_razdel aaPlint, starting from the R.string.bez_plinth
     * placeholder.
     */
    private ArrayList<TodoNamenklatura> listPlintus = new ArrayList<>();
    /**
     * Nomenklatura lines of this ceiling, mirrored from mNomenklatura by vNomenklatura. The
     * recycler adapter is built on this same list object and rashetNamenklatura totals it, so each
     * change is followed by a rashetNamenklatura call that refreshes both.
     */
    private ArrayList<TodoNamenklatura> listDop = new ArrayList<>();
    /**
     * Catalogue entries whose tip is non-null; handed to DrawActivityNew under the
     * listNamenklatura extra.
     */
    ArrayList<TodoNamenklatura> listD = new ArrayList<>();
    private TextView adres;
    private TextView sozdatel;
    private TextView data;
    private TextView pomeshenie;
    private TextView material;
    private TextView bagget;
    private TextView plinth;
    private TextView note;
    private TextView noteMont;
    private TextView coment;
    private TextView perim;
    private TextView cenaJob;
    private TextView materialIt;
    private TextView area;
    private TextView total;
    private CardView colorM;
    private ImageView imageVIEW;
    private DrawV drawView;
    private FragmentViborNomenklatura fragmentViborNomenklatura;
    private ViborBagetPlintusFragment viborBagetPlintusFragment;
    private Toolbar toolbar;
    /**
     * Listener handles kept so onDestroy can detach them from mNomenklatura, mNamen and mCeiling;
     * Firebase listeners stay attached until removed.
     */
    private ChildEventListener vNomenklatura;
    private ChildEventListener vNamen;
    private ValueEventListener vCeiling;
    private SharedPreferences settings;
    private String nameUser;
    private String idUser;
    /**
     * Role string from preferences. It is compared with localised role names, and with the literal
     * admin, to gate editing; for the montagnik role save() writes nothing and rashetMAterial
     * skips pricing.
     */
    private String status;
    private String idComp;
    TodoCeilings todoCeiling;
    private String materialMark = "";
    /**
     * Catalogue id of the last baget chosen in the picker, written back to preferences by
     * onFragmentInteractionViborBagetPlintusFragment; vNamen attaches the entry with this id to a
     * newly created ceiling.
     */
    private String bagetId;
    private String plinthusId;
    /**
     * mCeiling points at company/idComp/ceilings/obId/ceiling/id, mNamen and mRazdel at the
     * company catalogue items and sections, and mChild at the company root used for the rooms list
     * and the nomenklatura paths.
     */
    private DatabaseReference mNamen, mCeiling, mChild, mRazdel;
    /**
     * company/idComp/ceilings/obId/nomenklatura/ceilingId; each child is one line of listDop,
     * keyed by that line's id (baget, plintus, montag, otrez or a UUID).
     */
    DatabaseReference mNomenklatura;
    TodoRazdel todoRazdel;
    private SoundPool soundPool;
    private int soundIdClick;
    final int MAX_STREAMS = 5;
    private boolean run;
    private boolean magazin;
    /**
     * Set only when onCreate builds a new ceiling, so vNamen attaches the stored default baget and
     * plintus to fresh ceilings and not to ones passed in the intent.
     */
    private boolean addBagPl;
    private String edenica;
    private boolean matPr;
    private boolean roomPr;
    private boolean bagPr;
    private boolean plPr;
    /**
     * Written synchronously by retrieveBitmapFromCache: true when the local file produced a
     * drawable, false when a Storage download was started instead.
     */
    private boolean imageLoaded;
    /**
     * Rounding steps for baget and plintus lengths, 0 meaning none. The quantity becomes ceil(P /
     * step) * step; for P 7.3 and step 0.5 that is ceil(14.6) = 15 steps, so 7.5.
     */
    float okrugBag;
    float okrugPlint;
    /**
     * Money formatter set up in onCreate with two decimals, a comma as decimal mark and space
     * grouping, so 12345.6 prints as 12 345,60.
     */
    private DecimalFormat df;
    /**
     * Minimum canvas totals for sale price, cost and installer pay; 0 turns a check off.
     * rashetMAterial lifts a total below its minimum and rewrites the unit price so that unit
     * price times area gives the minimum.
     */
    private int minCenaPolotno;
    private int minCenaPolotnoSeb;
    private int minCenaPolotnoZp;
    private double virezPerimeter;
    private double virezArea;
    private String history;
    private List<TodoRazdel> listRazdelO = new ArrayList<>();
    /**
     * Complect sums for sale, cost and installer pay, reset to 0 and rebuilt by every
     * rashetNamenklatura pass.
     */
    private double itogoComlekt = 0;
    private double itogoComlektSebest = 0;
    private double itogoComlektZpMontag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All settings below come from the private preferences file IdUser; a missing key falls
        // back to the default given here, so an unconfigured device gets the text null for ids and
        // 0 for rounding steps and minimums.
        settings = getSharedPreferences("IdUser", MODE_PRIVATE);
        run = settings.getBoolean("Run", true);
        magazin = settings.getBoolean("Magazin", false);
        roomPr = settings.getBoolean("roomPr", false);
        matPr = settings.getBoolean("matPr", false);
        bagPr = settings.getBoolean("bagPr", false);
        plPr = settings.getBoolean("plPr", false);
        // setTheme must run before setContentView, otherwise the inflated views keep the manifest
        // theme.
        int theme = settings.getInt("MyThem", R.style.AppThemeOne);
        setTheme(theme);
        // Orientaciy true locks the screen to landscape; false or missing locks it to portrait.
        boolean b = settings.getBoolean("Orientaciy", false);
        if (b) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_ceiling_new);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        toolbar = findViewById(R.id.toolbar);
        LinearLayout linearLayout = findViewById(R.id.glavniy);
        LinearLayout relativeLayout = findViewById(R.id.grtwu);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        idComp = settings.getString("IdCompany", "null");
        status = settings.getString("Status", "null");
        nameUser = settings.getString("UserName", "null");
        idUser = settings.getString("IdUser", "null");
        bagetId = settings.getString("BagetId", "null");
        plinthusId = settings.getString("PlintusId", "null");
        okrugBag = settings.getFloat("OkrugBaget", 0);
        okrugPlint = settings.getFloat("OkrugPlint", 0);
        edenica = settings.getString("Edenica", " ₽");
        minCenaPolotno = settings.getInt("MinimumPolotno", 0);
        minCenaPolotnoSeb = settings.getInt("MinimumPolotnoSeb", 0);
        minCenaPolotnoZp = settings.getInt("MinimumPolotnoZp", 0);
        ImageView sneg = findViewById(R.id.sneg);
        todoCeiling = getIntent().getParcelableExtra("ceiling");
        todoObgect = getIntent().getParcelableExtra("todoOb");
        history = settings.getString("History", null);
        material = findViewById(R.id.material);
        LinearLayout sherteg = findViewById(R.id.addSherteg);
        // A long press on the drawing block asks whether to clear the drawing; see dialogDelete.
        sherteg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                dialogDelete();
                return true;
            }
        });
        if (todoCeiling == null) {
            if (todoObgect != null) {
                // New ceiling: NewCeiling fills the defaults, then the ceiling gets a millisecond
                // timestamp id, which is also its key under the object's ceiling node, plus the
                // creator, the date and the object's address, phone and fio.
                todoCeiling = new NewCeiling().newCeilings(todoObgect, idUser, nameUser, settings);
                String id = String.valueOf(System.currentTimeMillis());
                todoCeiling.setId(id);
                todoCeiling.setObId(todoObgect.getId());
                todoCeiling.setIdUser(idUser);
                todoCeiling.setDate(System.currentTimeMillis());
                todoCeiling.setSozdatel(nameUser);
                todoCeiling.setAdres(todoObgect.getAdres());
                todoCeiling.setPhone(todoObgect.getPhone());
                todoCeiling.setFio(todoObgect.getFio());
                String gson2 = settings.getString("TodoColor", null);
                // Marks this ceiling as new so vNamen may attach the stored default baget and
                // plintus.
                addBagPl = true;
                if (gson2 != null) {
                    try {
                        TodoColor todoColor = new Gson().fromJson(gson2, TodoColor.class);
                        todoCeiling.setTodoColor(todoColor);
                        String name = "";
                        if (todoCeiling.getTodoColor().getFactura() != null) {
                            name += " " + todoCeiling.getTodoColor().getFactura();
                        }
                        if (todoCeiling.getTodoColor().getShirina() != 0) {
                            name += " (" + todoCeiling.getTodoColor().getShirina() + ")";
                        }
                        name = todoCeiling.getTodoColor().getName() + name;
                        material.setText(namePol(todoCeiling.getTodoColor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                todoCeiling.setCod_1c_roditel(todoObgect.getCod_1c());
            } else {
                // Neither extra present: the activity is closed.
                finish();
            }
        } else {
            // Existing ceiling with a canvas: the material label shows namePol's tab-separated
            // form.
            if (todoCeiling.getTodoColor() != null) {
                String name = "";
                if (todoCeiling.getTodoColor().getFactura() != null) {
                    name += " " + todoCeiling.getTodoColor().getFactura();
                }
                if (todoCeiling.getTodoColor().getShirina() != 0) {
                    name += " (" + todoCeiling.getTodoColor().getShirina() + ")";
                }
                name = todoCeiling.getTodoColor().getName() + name;
                material.setText(namePol(todoCeiling.getTodoColor()));
            }
        }
        // Builds df; see the field for an example of its output.
        df = new DecimalFormat("0.00");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(symbols);
        settings.getString("MaterialName", null);
        settings.getString("MaterialCod1c", null);
        // The toolbar shows the room name, or R.string.dannie until a room is chosen.
        if (todoCeiling.getPomeshenie() != null) {
            toolbar.setTitle(todoCeiling.getPomeshenie());
        } else {
            toolbar.setTitle(getString(R.string.dannie));
        }
        // Up to five click sounds can overlap; the sample loads asynchronously and onLoadComplete
        // only logs the outcome.
        soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(this);
        soundIdClick = soundPool.load(this, R.raw.click, 1);
        addNew = findViewById(R.id.addNew);
        recyclerView = findViewById(R.id.recycler);
        materialIt = findViewById(R.id.mat);
        final TextView matMat = findViewById(R.id.matmat);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        sozdatel = findViewById(R.id.sozdatel);
        data = findViewById(R.id.data);
        adres = findViewById(R.id.adres);
        pomeshenie = findViewById(R.id.pomeshenie);
        note = findViewById(R.id.note);
        noteMont = findViewById(R.id.note_for_mont);
        total = findViewById(R.id.itogo);
        bagget = findViewById(R.id.bagget);
        plinth = findViewById(R.id.plinth);
        coment = findViewById(R.id.coment);
        if (coment != null) {
            coment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        // The AppThemeNew theme gets its own panel background and the R.color.wait text colour;
        // any exception while styling is reduced to a printed message.
        if (theme == R.style.AppThemeNew) {
            if (relativeLayout != null) {
                try {
                    relativeLayout.setBackground(getDrawable(R.drawable.edit_shape_z));
                    data.setTextColor(ContextCompat.getColor(this, R.color.wait));
                    sozdatel.setTextColor(ContextCompat.getColor(this, R.color.wait));
                    material.setTextColor(ContextCompat.getColor(this, R.color.wait));
                    matMat.setTextColor(ContextCompat.getColor(this, R.color.wait));
                    adres.setTextColor(ContextCompat.getColor(this, R.color.wait));
                    pomeshenie.setTextColor(ContextCompat.getColor(this, R.color.wait));
                    bagget.setTextColor(ContextCompat.getColor(this, R.color.wait));
                    plinth.setTextColor(ContextCompat.getColor(this, R.color.wait));


                } catch (Exception e) {
                    System.out.println("error");
                }

            }

        }
        colorM = findViewById(R.id.card);
        final ImageView imgPol1 = findViewById(R.id.imgPol);
        final ImageView imgPol2 = findViewById(R.id.imgPol2);

        // Both canvas previews load the same canvas image; a tap on the first one toggles the
        // second.
        if (imgPol1 != null && imgPol2 != null) {
            imageVIEW = imgPol1;
            if (todoCeiling.getTodoColor() != null) {
                retrieveBitmapFromCache(imgPol1, todoCeiling.getTodoColor().getId());
                retrieveBitmapFromCache(imgPol2, todoCeiling.getTodoColor().getId());
            }
            // imageLoaded holds the result of the second lookup, for imgPol2, because both calls
            // write it; the toggle is installed only if that image came from the local file.
            if (imageLoaded) {
                imgPol1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (imgPol2 != null) {
                            if (imgPol2.getVisibility() == View.GONE) {
                                imgPol2.setVisibility(View.VISIBLE);
                            } else {
                                imgPol2.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }

        cenaJob = findViewById(R.id.itDop);
        area = findViewById(R.id.area);
        perim = findViewById(R.id.perim);
        // Long presses on the area and perimeter labels let the user type S or P by hand.
        area.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                dialogAreaPerimetr(area, getString(R.string.area));
                return true;
            }
        });
        perim.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                dialogAreaPerimetr(perim, getString(R.string.perimetr));
                return true;
            }
        });
        addSher = findViewById(R.id.addCherteg);
        addNom = findViewById(R.id.addNom);
        drawView = findViewById(R.id.draw);
        // The adapter shares listDop, so listener changes show once rashetNamenklatura calls
        // notifyDataSetChanged.
        adapterCeilingNomenclaturaRecycler = new AdapterCeilingNomenclaturaRecycler(listDop, this, status);
        adapterCeilingNomenclaturaRecycler.setClickListener(this);
        adapterCeilingNomenclaturaRecycler.setLongClickListener(this);
        recyclerView.setAdapter(adapterCeilingNomenclaturaRecycler);
        // Every database path hangs off company/idComp; getObId and getId must be non-null by this
        // point.
        mChild = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);
        mCeiling = mChild.child("ceilings").child(todoCeiling.getObId()).child("ceiling").child(todoCeiling.getId());
        mNamen = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("namenklatura").child("tovariuslugi");
        mRazdel = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("namenklatura").child("razdel");
        vCeiling = mCeiling.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                TodoCeilings value = dataSnapshot.getValue(TodoCeilings.class);
                // A null value means the node does not exist yet, as for a new ceiling that was
                // never saved; the local fields are then kept.
                if (value != null) {
                    todoCeiling = value;
                    if (todoCeiling.getTodoListVirez() != null && todoCeiling.getTodoListVirez().size() != 0) {
                        virezArea = todoCeiling.getTodoListVirez().get(0).getS();
                        virezPerimeter = todoCeiling.getTodoListVirez().get(0).getP();
                    }
                    // Some layouts lack these labels, so the null checks on bagget and area decide
                    // whether the totals are painted.
                    if (bagget != null) {
                        if (todoCeiling.getBaget() == null) {
                            bagget.setText(getString(R.string.baget) + ": " + getString(R.string.bez_bagget));
                        } else {
                            String hg = getResources().getString(R.string.baget) + ": " + todoCeiling.getBaget();
                            bagget.setText(hg);
                        }
                        if (todoCeiling.getZaglushka() == null) {
                            plinth.setText(getString(R.string.plintus) + ": " + getString(R.string.bez_plinth));
                        } else {
                            String hg = getResources().getString(R.string.plintus) + ": " + todoCeiling.getZaglushka();
                            plinth.setText(hg);
                        }
                        if (area != null) {
                            cenaJob.setText(df.format(todoCeiling.getStoimostComplect()) + edenica);
                            // The total line is hidden while works, canvas and complect together
                            // sum to 0.
                            if (todoCeiling.getStoimostJobs() + todoCeiling.getItogoCenaMat() + todoCeiling.getStoimostComplect() > 0) {
                                total.setVisibility(View.VISIBLE);
                            } else {
                                total.setVisibility(View.GONE);
                            }
                            total.setText(getString(R.string.total) + df.format(todoCeiling.getStoimostJobs() + todoCeiling.getItogoCenaMat() + todoCeiling.getStoimostComplect()) + edenica);
                            // The perimeter shown is P plus the cut-out perimeter; String.format
                            // follows the default locale, so its decimal mark can differ from df's
                            // comma.
                            String perimetr = getString(R.string.p) + String.format("%.2f", (todoCeiling.getP() + virezPerimeter)) + "m";
                            perim.setText(perimetr);
                            if (todoCeiling.getItogoCenaMat() != 0) {
                                materialIt.setText(getString(R.string.canvas) + " " + df.format(todoCeiling.getItogoCenaMat()) + edenica);
                            } else {
                                materialIt.setText(" ");
                            }

                            String s = "";
                            // For a canvas with polotno set, the sVT area is appended in brackets
                            // after the net area.
                            if (todoCeiling.getTodoColor() != null && todoCeiling.getsVT() != 0 && todoCeiling.getTodoColor().getPolotno() != null) {
                                s = " (" + String.format("%.2f", (todoCeiling.getsVT())) + "m²" + ")";
                            }
                            // Net area is S minus the cut-out area, e.g. S 20 and virezArea 1.5
                            // show 18.50m².
                            String area1 = getString(R.string.s) + String.format("%.2f", (todoCeiling.getS() - virezArea)) + "m²" + s;
                            area.setText(area1);
                        }
                    }
                    if (todoCeiling.getPomeshenie() == null) {
                        String r = getResources().getString(R.string.pomeshenie) + ": " + getResources().getString(R.string.ne_vibrano);
                        pomeshenie.setText(r);
                    } else {
                        String r = getResources().getString(R.string.pomeshenie) + ": " + todoCeiling.getPomeshenie();
                        pomeshenie.setText(r);
                    }
                    if (todoCeiling.getTodoColor() != null && todoCeiling.getTodoColor() != null) {
                        String name = "";
                        if (todoCeiling.getTodoColor().getFactura() != null) {
                            name += " " + todoCeiling.getTodoColor().getFactura();
                        }
                        if (todoCeiling.getTodoColor().getShirina() != 0) {
                            name += " (" + todoCeiling.getTodoColor().getShirina() + ")";
                        }
                        name = todoCeiling.getTodoColor().getName() + name;
                        material.setText(namePol(todoCeiling.getTodoColor()));
                    }
                    // With neither a canvas object nor a material name, the label reads
                    // R.string.ne_vibrano.
                    if (todoCeiling.getTodoColor() == null && todoCeiling.getMaterial() == null) {
                        String gson2 = settings.getString("TodoColor", null);
                        if (gson2 != null) {
                            try {
                                TodoColor todoColor = new Gson().fromJson(gson2, TodoColor.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        materialMark = "m";
                        if (todoCeiling.getTodoColor() == null) {
                            material.setText(getResources().getString(R.string.ne_vibrano));
                        } else {
                            String name = "";
                            if (todoCeiling.getTodoColor().getFactura() != null) {
                                name += " " + todoCeiling.getTodoColor().getFactura();
                            }
                            if (todoCeiling.getTodoColor().getShirina() != 0) {
                                name += " (" + todoCeiling.getTodoColor().getShirina() + ")";
                            }
                            name = todoCeiling.getTodoColor().getName() + name;
                            todoCeiling.getTodoColor().setName(name);
                            material.setText(namePol(todoCeiling.getTodoColor()));
                        }
                    }
                    if (todoCeiling.getTodoColor() == null && todoCeiling.getMaterial() != null) {
                        colorM.setCardBackgroundColor(todoCeiling.getColor());
                        material.setText(todoCeiling.getMaterial() + "  (" + todoCeiling.getShirina() + ")");
                        rashetMAterial();
                    }
                    // The comment label shows the ceiling's comment list as text.
                    if (coment != null && todoCeiling.getListComentariy() != null) {
                        String s = getString(R.string.comentarii) + " - " + todoCeiling.getListComentariy();
                        coment.setText(s);
                    }
                    // Complect totals are recomputed because the incoming ceiling may carry a new
                    // P, which drives baget and plintus quantities.
                    if (listDop != null && listDop.size() != 0) {
                        rashetNamenklatura(listDop);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // The object's address is copied when any contact field differs; fio and phone are copied
        // unconditionally.
        if (todoObgect != null) {
            if (!Objects.equals(todoCeiling.getAdres(), todoObgect.getAdres()) || !Objects.equals(todoCeiling.getPhone(), todoObgect.getPhone()) || !Objects.equals(todoCeiling.getFio(), todoObgect.getFio())) {
                todoCeiling.setAdres(todoObgect.getAdres());
            }
            todoCeiling.setFio(todoObgect.getFio());
            todoCeiling.setPhone(todoObgect.getPhone());
        }
        // Lines of this ceiling live under the object's nomenklatura node, one child per line.
        mNomenklatura = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId());
        vNomenklatura = mNomenklatura.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                // Children without a name are deleted from the database instead of being listed;
                // the resulting onChildRemoved finds nothing in listDop and changes nothing.
                TodoNamenklatura todoNamenklatura = dataSnapshot.getValue(TodoNamenklatura.class);
                if (todoNamenklatura.getName() != null) {
                    listDop.add(todoNamenklatura);
                } else {
                    mNomenklatura.child(Objects.requireNonNull(dataSnapshot.getKey())).removeValue();

                }
                // Each arrival reruns rashetNamenklatura, which rebuilds the complect totals and
                // refreshes the adapter.
                rashetNamenklatura(listDop);
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                // Lines are matched by id, which equals their key because every write uses
                // child(id); a changed child that is not in listDop is ignored.
                String key = dataSnapshot.getKey();
                TodoNamenklatura namenklatura = dataSnapshot.getValue(TodoNamenklatura.class);
                for (int i = 0; i < listDop.size(); i++) {
                    if (Objects.equals(key, listDop.get(i).getId())) {
                        listDop.set(i, namenklatura);
                        rashetNamenklatura(listDop);
                        break;
                    }
                }

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                // The removed line is found by id and dropped, then totals are recomputed; an
                // unknown key changes nothing.
                String key = dataSnapshot.getKey();
                TodoNamenklatura namenklatura = null;
                for (TodoNamenklatura t : listDop) {
                    if (Objects.equals(key, t.getId())) {
                        namenklatura = t;
                        break;
                    }
                }
                if (namenklatura != null) {
                    listDop.remove(namenklatura);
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
        // The placeholders go in before the catalogue loads, so they are listed even when the
        // catalogue is empty.
        listBaget.add(new TodoNamenklatura(getString(R.string.bez_bagget)));
        listPlintus.add(new TodoNamenklatura(getString(R.string.bez_plinth)));
        vNamen = mNamen.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                // Every catalogue item joins listNamenklatura; items with a tip also go to listD,
                // and the sections aaBaget and aaPlint feed the two pick lists.
                TodoNamenklatura todoNamenklatura = dataSnapshot.getValue(TodoNamenklatura.class);
                listNamenklatura.add(todoNamenklatura);
                if (todoNamenklatura.getTip() != null) {
                    listD.add(todoNamenklatura);
                }
                if (todoNamenklatura.getId_razdel() != null && Objects.equals(todoNamenklatura.getId_razdel(), "aaBaget")) {
                    listBaget.add(todoNamenklatura);
                    if (todoCeiling != null) {
                        if (todoCeiling.getBaget() == null) {
                            if (bagetId != null) {
                                // Default baget for a new ceiling: when none is set and this
                                // item's id equals the stored BagetId, it is written as the baget
                                // line with quantity P and its prices are copied onto the ceiling.
                                if (Objects.equals(todoNamenklatura.getId(), bagetId) && addBagPl) {
                                    todoNamenklatura.setCeilId(todoCeiling.getId());
                                    todoNamenklatura.setObId(todoCeiling.getObId());
                                    // The quantity is the raw P here; rashetNamenklatura applies
                                    // okrugBag rounding the next time it runs.
                                    todoNamenklatura.setColishestvo(todoCeiling.getP());
                                    // The id is replaced by the fixed key baget, so this line
                                    // overwrites any earlier baget line of the ceiling.
                                    todoNamenklatura.setId("baget");
                                    mNomenklatura.child("baget").setValue(todoNamenklatura);
                                    todoCeiling.setBaget(todoNamenklatura.getName());
                                    todoCeiling.setCenaBaget(todoNamenklatura.getProdaga());
                                    todoCeiling.setUstBaget(todoNamenklatura.getZp_montagnik());
                                    todoCeiling.setSebBaget(todoNamenklatura.getSebestoimost());
                                    String bag = getString(R.string.baget) + ": " + todoNamenklatura.getName();
                                    bagget.setText(bag);
                                }
                            }
                        }
                    }
                }
                if (todoNamenklatura.getId_razdel() != null && Objects.equals(todoNamenklatura.getId_razdel(), "aaPlint")) {
                    listPlintus.add(todoNamenklatura);
                    if (todoCeiling != null) {
                        if (todoCeiling.getZaglushka() == null) {
                            if (plinthusId != null) {
                                // Same default rule for plintus, keyed by the stored PlintusId and
                                // written under plintus.
                                if (Objects.equals(todoNamenklatura.getId(), plinthusId) && addBagPl) {
                                    todoNamenklatura.setCeilId(todoCeiling.getId());
                                    todoNamenklatura.setObId(todoCeiling.getObId());
                                    todoNamenklatura.setColishestvo(todoCeiling.getP());
                                    todoNamenklatura.setId("plintus");
                                    mNomenklatura.child("plintus").setValue(todoNamenklatura);
                                    todoCeiling.setZaglushka(todoNamenklatura.getName());
                                    todoCeiling.setCenaPlinth(todoNamenklatura.getProdaga());
                                    todoCeiling.setUstPlinth(todoNamenklatura.getZp_montagnik());
                                    todoCeiling.setSebPlinth(todoNamenklatura.getSebestoimost());
                                    String plint = getString(R.string.plintus) + ": " + todoNamenklatura.getName();
                                    plinth.setText(plint);
                                }
                            }
                        }
                    }
                }
                // Both pick lists are re-sorted case-insensitively by name after every arrival,
                // placeholders included.
                Collections.sort(listBaget, new Comparator<TodoNamenklatura>() {
                    @Override
                    public int compare(final TodoNamenklatura object1, final TodoNamenklatura object2) {
                        return String.CASE_INSENSITIVE_ORDER.compare(object1.getName(), object2.getName());
                    }
                });
                Collections.sort(listPlintus, new Comparator<TodoNamenklatura>() {
                    @Override
                    public int compare(final TodoNamenklatura object1, final TodoNamenklatura object2) {
                        return String.CASE_INSENSITIVE_ORDER.compare(object1.getName(), object2.getName());
                    }
                });
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                // A removed catalogue item is searched for and dropped in listNamenklatura only.
                String key = dataSnapshot.getKey();
                TodoNamenklatura namenklatura2 = null;
                for (TodoNamenklatura t : listNamenklatura) {
                    if (Objects.equals(key, t.getId())) {
                        namenklatura2 = t;
                        break;
                    }
                }
                if (namenklatura2 != null) {
                    listNamenklatura.remove(namenklatura2);

                }
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // With no address the label shows only its caption.
        if (todoCeiling.getAdres() != null) {
            String adr = getString(R.string.adres) + ": " + todoCeiling.getAdres();
            adres.setText(adr);
        } else {
            String adr = getString(R.string.adres) + ": ";
            adres.setText(adr);
        }
        sozdatel.setText(todoCeiling.getSozdatel());
        data.setText(Utils.getDate(todoCeiling.getDate()));
        // Roles other than montagnik open the catalogue picker; its selections come back through
        // onFragmentInteractionViborNomenklatura.
        addNom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!status.equals(getString(R.string.montagnik))) {
                    buttonEffect(addNom);
                    fragmentViborNomenklatura = FragmentViborNomenklatura.newInstance(todoCeiling, idComp);
                    getFragmentManager().beginTransaction()
                            .replace(R.id.container, fragmentViborNomenklatura).commit();
                }
            }
        });
        if (todoCeiling.getPrimeshanie() != null) {
            String prim = getString(R.string.note) + ": " + todoCeiling.getPrimeshanie();
            note.setText(prim);
        }
        if (todoCeiling.getPrimeshanieMont() != null) {
            String prim = getString(R.string.notee_for_mont) + " " + todoCeiling.getPrimeshanieMont();
            noteMont.setText(prim);
        }
        // Only the admin, tehnolog and menedger roles, or the literal admin, may add a free-form
        // line through dialogNomenklatura.
        addNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonEffect(addNew);
                if (status.equals(getString(R.string.admin)) || status.equals("admin") || status.equals(getString(R.string.tehnolog)) || status.equals(getString(R.string.menedger))) {
                    dialogNomenklatura(null);
                }
            }
        });
        // The delete-canvas long press is installed only when the ceiling already had a canvas
        // when the screen was created.
        if (todoCeiling.getTodoColor() != null) {
            material.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    dialogDeleteMAterial();
                    return true;
                }
            });
        }


    }

    private void retrieveBitmapFromCache(ImageView imageView, String colorId) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        // First the local copy at nomenklatura/colorId.jpg under the app's external files
        // directory is tried.
        Uri uri = Uri.parse(getExternalFilesDir(null).toString() + "/nomenklatura/" + colorId + ".jpg");
        imageView.setImageURI(uri);
        // No drawable means the file is missing or unreadable; the download URL is then fetched
        // from Storage at idComp/nomenklatura/colorId, and Glide loads it centre-cropped with a
        // placeholder.
        if (imageView.getDrawable() == null) {
            imageLoaded = false;
            final StorageReference filepath = FirebaseStorage.getInstance().getReference().child(idComp).child("nomenklatura").child(colorId);
            filepath.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    // A null URL hides the view; a failed lookup is ignored and leaves the view as
                    // it was.
                    if (uri == null) {
                        System.out.println("....");
                        imageView.setVisibility(View.GONE);
                    } else {
                        Glide
                                .with(getApplicationContext())
                                .load(uri)
                                .centerCrop()
                                .placeholder(R.drawable.ic_account_circle_black_24dp)
                                .into(imageView);

                    }

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                }
            });
        } else {
            imageLoaded = true;

        }
    }

    private void dialogDelete() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.oshistit));
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Clearing the drawing: cut-outs, points and diagonals are emptied, and the
                // drawing flag, S, P, corner count, tip, level and canvas totals are reset.
                todoCeiling.getTodoListVirez().clear();
                todoCeiling.getTodoPointList().clear();
                todoCeiling.getTodoDiagonalList().clear();
                todoCeiling.setSherteg(false);
                todoCeiling.setS(0);
                todoCeiling.setP(0);
                todoCeiling.setUglov(0);
                todoCeiling.setTip(null);
                todoCeiling.setItogoCenaMat(0);
                todoCeiling.setItogoSebMat(0);
                todoCeiling.setItogoUstMat(0);
                todoCeiling.setTodoUroven(null);
                // Errors from save are swallowed so the database clean-up below still runs.
                try {
                    save();
                } catch (Exception ignored) {
                }
                // Lines derived from the drawing (dopugol, duga, virez, otrez, montag) are
                // deleted, while baget and plintus are kept with quantity 0.
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("dopugol").removeValue();
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("duga").removeValue();
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("virez").removeValue();
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("otrez").removeValue();
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("montag").removeValue();
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("baget").child("colishestvo").setValue(0);
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("plintus").child("colishestvo").setValue(0);

                // After 200 ms viborTip runs; with tip now null it clears the points and asks for
                // a new shape type.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viborTip();

                    }
                }, 200);
            }
        });
        alert.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        alert.create();
                    }
                });
        alert.create();
        alert.show();

    }

    private void dialogAreaPerimetr(TextView textView, final String TIP) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final View viewInflated = getLayoutInflater().inflate(R.layout.dialog_gran, null);
        TextInputLayout tilDialogTaskTitle = viewInflated.findViewById(R.id.tilDialogTaskTitle);
        final EditText editText = tilDialogTaskTitle.getEditText();
        tilDialogTaskTitle.setHint(" ");
        // The field is prefilled with the current S or P unless that value is 0.
        if (TIP.equals(getString(R.string.area))) {
            if (todoCeiling.getS() != 0) {
                editText.setText(String.valueOf(todoCeiling.getS()));
            }
        } else {
            if (todoCeiling.getP() != 0) {
                editText.setText(String.valueOf(todoCeiling.getP()));
            }
        }

        alert.setView(viewInflated);
        alert.setTitle(TIP);
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Input goes through Double.parseDouble, so it must be a plain number with a dot,
                // e.g. 18.5; an empty field changes nothing.
                if (TIP.equals(getString(R.string.area)) && editText.getText().toString().length() != 0) {
                    todoCeiling.setS(Double.parseDouble(editText.getText().toString()));
                    // A new S reprices the canvas before saving; a new P is only saved, and baget
                    // and plintus quantities are recomputed when vCeiling reruns
                    // rashetNamenklatura.
                    rashetMAterial();
                    save();
                }
                if (TIP.equals(getString(R.string.perimetr)) && editText.getText().toString().length() != 0) {
                    todoCeiling.setP(Double.parseDouble(editText.getText().toString()));
                    save();
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        alert.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        alert.create();
                    }
                });
        alert.create();
        alert.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On coming back to this screen, for example from DrawActivityNew, the shape is redrawn
        // and both complect and canvas are repriced.
        if (drawView != null && todoCeiling != null) {
            drawView.setPoints(todoCeiling, "s");
            rashetNamenklatura(listDop);
            rashetMAterial();
        }
        // The add-drawing button is visible only while the ceiling has no tip.
        if (todoCeiling != null) {
            if (addSher != null) {
                if (todoCeiling.getTip() == null) {
                    addSher.setVisibility(View.VISIBLE);
                } else {
                    addSher.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * True only in landscape: orientation 2 is Configuration.ORIENTATION_LANDSCAPE and 1 is
     * portrait.
     */
    private boolean getScreenOrientation() {
        return getResources().getConfiguration().orientation != 1 && getResources().getConfiguration().orientation == 2;
    }

    private void rashetNamenklatura(ArrayList<TodoNamenklatura> listDop) {
        // Totals start from 0 on each call, so the result depends only on the lines now in the
        // list.
        itogoComlekt = 0;
        itogoComlektSebest = 0;
        itogoComlektZpMontag = 0;
        if (todoCeiling != null) {
            for (TodoNamenklatura t : listDop) {
                // With a known P, lines whose name equals the ceiling's baget or plintus get their
                // quantity from P rounded up to okrugBag or okrugPlint; matching is by name, not
                // by the baget and plintus keys.
                if (todoCeiling.getP() != 0) {
                    if (Objects.equals(t.getName(), todoCeiling.getBaget())) {
                        double col = todoCeiling.getP();
                        if (okrugBag != 0) {
                            col = (Math.ceil(todoCeiling.getP() / okrugBag)) * okrugBag;
                        }
                        t.setColishestvo(col);
                    }
                    if (Objects.equals(t.getName(), todoCeiling.getZaglushka())) {
                        double col = todoCeiling.getP();
                        if (okrugPlint != 0) {
                            col = (Math.ceil(todoCeiling.getP() / okrugPlint)) * okrugPlint;
                        }
                        t.setColishestvo(col);
                    }
                }
                // Line price is sale price times quantity, less the salle percentage when it is
                // set: 100 at 10% for 3 units gives 100*90/100*3 = 270.
                double cen = t.getProdaga() * t.getColishestvo();

                if (t.getSalle() != 0) {
                    cen = t.getProdaga() * (100.0 - t.getSalle()) / 100.0 * t.getColishestvo();

                }
                itogoComlekt += cen;
                // Cost and installer pay ignore salle.
                itogoComlektSebest += t.getSebestoimost() * t.getColishestvo();
                itogoComlektZpMontag += t.getZp_montagnik() * t.getColishestvo();
            }
            // The sums replace the ceiling's complect fields; they reach the database on the next
            // save.
            todoCeiling.setSebestoimopstComplect(itogoComlektSebest);
            todoCeiling.setStoimostComplect(itogoComlekt);
            todoCeiling.setZp_ustanovka(itogoComlektZpMontag);
            if (adapterCeilingNomenclaturaRecycler != null)
                adapterCeilingNomenclaturaRecycler.notifyDataSetChanged();
            // Labels are repainted only when the layout has them, as in onDataChange.
            if (bagget != null) {
                cenaJob.setText(df.format(todoCeiling.getStoimostComplect()) + edenica);
                total.setText(getString(R.string.total) + df.format(todoCeiling.getStoimostJobs() + todoCeiling.getItogoCenaMat() + todoCeiling.getStoimostComplect()) + edenica);
                String perimetr = getString(R.string.p) + String.format("%.2f", (todoCeiling.getP() + virezPerimeter)) + "m";
                perim.setText(perimetr);
                String s = "";
                if (todoCeiling.getTodoColor() != null && todoCeiling.getsVT() != 0 && todoCeiling.getTodoColor().getPolotno() != null) {
                    s = " (" + String.format("%.2f", (todoCeiling.getsVT())) + "m²" + ")";
                }
                String area1 = getString(R.string.s) + String.format("%.2f", (todoCeiling.getS() - virezArea)) + "m²" + s;
                area.setText(area1);

            }

        } else {
            // No ceiling to total: the activity is closed.
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Same refresh as onStart.
        if (drawView != null && todoCeiling != null) {
            drawView.setPoints(todoCeiling, "s");
            rashetNamenklatura(listDop);
            rashetMAterial();
        }
        if (todoCeiling != null) {
            if (addSher != null) {
                if (todoCeiling.getTip() == null) {
                    addSher.setVisibility(View.VISIBLE);
                } else {
                    addSher.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onFragmentPomeshenie(String pomesh) {
        // The room is set locally only; it is written by the next save, at the latest in onPause.
        todoCeiling.setPomeshenie(pomesh);
        if (dialogFragmentRooms != null) {
            getFragmentManager().beginTransaction().remove(dialogFragmentRooms).commit();
        }
        String s1 = getString(R.string.pomeshenie) + ": " + pomesh;
        pomeshenie.setText(s1);
    }

    public void pomClick(View view) {

        buttonEffect(view);
        // Opens the rooms fragment; its choice returns through onFragmentPomeshenie.
        dialogFragmentRooms = DialogFragmentRooms.newInstance(idComp);
        getFragmentManager().beginTransaction()
                .replace(R.id.container, dialogFragmentRooms).commit();
    }

    public void canvasClick(View view) {
        // Canvas picker for every role except montagnik; its choice returns through
        // onFragmentInteractionSave.
        if (!status.equals(getString(R.string.montagnik))) {
            buttonEffect(view);
            dialogFragmentMat = DialogFragmentMat.newInstance(idComp);
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, dialogFragmentMat).commit();
        }
    }

    public void addRoomClick(View view) {
        // Dialog with three outcomes: positive adds the name to the company rooms list and uses
        // it, neutral only uses it, negative does nothing.
        final View view1 = getLayoutInflater().inflate(R.layout.row_note, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final TextInputLayout til = view1.findViewById(R.id.salle);
        final EditText noteEd = til.getEditText();
        til.setHint(getString(R.string.pomeshenie));
        alert.setView(view1);
        alert.setTitle(getResources().getString(R.string.name_pom));
        alert.setPositiveButton(getResources().getString(R.string.dobavit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (noteEd.getText().toString().length() != 0) {
                    try {
                        // The room name is both key and value under rooms; child() throws
                        // DatabaseException for names containing characters Firebase forbids in
                        // keys, such as a dot or #, and catching it lets the name still be
                        // applied.
                        mChild.child("rooms").child(String.valueOf(noteEd.getText().toString())).setValue(String.valueOf(noteEd.getText().toString()));
                    } catch (DatabaseException e) {
                        e.printStackTrace();
                    }
                    todoCeiling.setPomeshenie(noteEd.getText().toString());
                    // Relies on dialogFragmentRooms having been created by pomClick.
                    getFragmentManager().beginTransaction().remove(dialogFragmentRooms).commit();
                    save();
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });

        alert.setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        alert.create();
                    }
                });
        alert.setNeutralButton(getResources().getString(R.string.save),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (noteEd.getText().toString().length() != 0) {
                            todoCeiling.setPomeshenie(noteEd.getText().toString());
                            getFragmentManager().beginTransaction().remove(dialogFragmentRooms).commit();
                            save();
                        }
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                });
        alert.create();
        alert.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A final save comes before the listeners are detached and the sound pool is released.
        save();

        if (vNamen != null) {
            mNamen.removeEventListener(vNamen);
        }
        if (vNomenklatura != null) {
            mNomenklatura.removeEventListener(vNomenklatura);
        }
        if (vCeiling != null) {
            mCeiling.removeEventListener(vCeiling);
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    final void save() {
        // Montagnik users never write the ceiling.
        if (!status.equals(getString(R.string.montagnik))) {
            try {
                System.out.println(todoCeiling);
                mCeiling.setValue(todoCeiling);
            } catch (Exception e) {
                e.toString();
                Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onFragmentInteractionViborNomenklatura(final ListView listView, final AdapterSpisok adapterCatalog, TextView textVibor, ImageView back, final List<TodoSpisok> listSpisok, final List<TodoNamenklatura> listNamenklatura, final List<TodoRazdel> listCatalog, final List<TodoRazdel> listRazdel, SearchView searchView) {
        // On the first call listRazdelO becomes the fragment's own listRazdel object, so sections
        // pushed onto listRazdel when a section is tapped also appear in listRazdelO.
        if (listRazdelO.size() == 0) {
            listRazdelO = listRazdel;
        }
        viborN(adapterCatalog, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdelO);
        SearchManager searchManager = (SearchManager)
                getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Typing or submitting text filters the whole catalogue by name; clearing the text
        // restores the section view.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (query.length() > 0) {
                    List<TodoSpisok> filteredModelList = filter(query);
                    System.out.println("filteredModelList--" + filteredModelList.size());
                    adapterCatalog.setFilter(filteredModelList);
                } else {
                    viborN(adapterCatalog, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdel);
                    System.out.println("filteredModelList--delete");
                }

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.length() > 0) {
                    List<TodoSpisok> filteredModelList = filter(newText);
                    System.out.println("filteredModelList--" + filteredModelList.size());
                    adapterCatalog.setFilter(filteredModelList);
                } else {
                    System.out.println("filteredModelList--clear");
                    viborN(adapterCatalog, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdel);
                }
                return true;
            }

            private List<TodoSpisok> filter(String query) {
                // Case-insensitive substring match on names; nameless items do not match a
                // non-empty query. The results reuse and overwrite listSpisok.
                query = query.toLowerCase();
                listSpisok.clear();
                for (TodoNamenklatura sr : listNamenklatura) {
                    String sr1 = "";
                    if (sr.getName() != null) {
                        sr1 = sr.getName().toLowerCase();
                    }
                    if (sr1.contains(query)) {
                        listSpisok.add(new TodoSpisok(sr.getId(), sr.getName(), "nam", sr.getImage()));
                    }
                }
                return listSpisok;
            }
        });
        // A tapped row whose id matches a section in listCatalog pushes and opens that section;
        // otherwise the matching catalogue item is offered in a quantity dialog.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {
                TodoSpisok todoSpisok = (TodoSpisok) adapterCatalog.getItem(position);
                boolean b = false;
                for (TodoRazdel t : listCatalog) {
                    if (Objects.equals(todoSpisok.getId(), t.getId())) {
                        b = true;
                        listRazdel.add(t);
                        todoRazdel = t;
                        viborN(adapterCatalog, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdel);
                        break;
                    }
                }
                if (!b) {
                    for (TodoNamenklatura t : listNamenklatura) {
                        if (Objects.equals(t.getId(), todoSpisok.getId())) {
                            viborNomenklatur(t);
                            break;
                        }
                    }
                }
            }

            private void viborNomenklatur(TodoNamenklatura t) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(CeilingActivityNew.this);
                final View viewInflated = getLayoutInflater().inflate(R.layout.row_colishestvo_photo, null);
                TextInputLayout tilDialogTaskTitle = viewInflated.findViewById(R.id.layout);
                ImageView imageView = viewInflated.findViewById(R.id.image);
                final TextView cenPris = viewInflated.findViewById(R.id.it);
                final EditText editText = tilDialogTaskTitle.getEditText();
                // Shows the unit price and, as the user types, the line total: price 250 and input
                // 4 show 1000.00.
                cenPris.setText(getString(R.string.cena) + ": " + t.getProdaga() + edenica);
                alert.setTitle(getString(R.string.vvedite_col) + ":\n" + t.getName());
                editText.setHint(t.getEdenica_izmereniy());
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                // The preview reads nomenklatura/id.jpg from the internal files directory; a
                // missing file leaves no drawable and the image is hidden.
                File imgFile = new File(getFilesDir().toString() + "/nomenklatura/" + t.getId() + ".jpg");
                Uri uri = Uri.parse(getFilesDir().toString() + "/nomenklatura/" + t.getId() + ".jpg");
                if (uri != null) {
                    imageView.setImageURI(uri);

                } else {
                    imageView.setVisibility(View.GONE);
                }
                if (imageView.getDrawable() == null) {
                    imageView.setVisibility(View.GONE);
                }
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.length() > 0) {
                            try {
                                cenPris.setText(getString(R.string.na_summu) + " " + String.format("%.2f", (t.getProdaga() * Double.parseDouble(s.toString()))) + edenica);
                            } catch (NumberFormatException e) {
                                // Text that cannot be parsed falls back to showing the unit price.
                                cenPris.setText(getString(R.string.cena) + ": " + t.getProdaga() + edenica);
                            }
                        } else {
                            cenPris.setText(getString(R.string.cena) + ": " + t.getProdaga() + edenica);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                alert.setView(viewInflated);
                alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // On save the quantity is parsed and the line is linked to this ceiling
                        // and object.
                        if (editText.getText().toString().length() != 0) {
                            t.setColishestvo(Double.parseDouble(editText.getText().toString()));
                            t.setObId(todoCeiling.getObId());
                            t.setCeilId(todoCeiling.getId());
                            // These sums are added to the ceiling at once; when the child write
                            // returns through vNomenklatura, rashetNamenklatura recomputes them
                            // from the whole list.
                            todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() + t.getColishestvo() * t.getProdaga());
                            todoCeiling.setSebestoimopstComplect(todoCeiling.getSebestoimopstComplect() + t.getColishestvo() * t.getSebestoimost());
                            todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() + t.getColishestvo() * t.getZp_montagnik());
                            // The line is keyed by its catalogue id, so choosing the same item
                            // again overwrites the earlier quantity instead of adding a second
                            // line.
                            mNomenklatura.child(t.getId()).setValue(t);
                        }
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the picker when no section is open; otherwise it removes the current
                // section from listRazdelO and shows its predecessor.
                if (listRazdel.size() == 0) {
                    if (fragmentViborNomenklatura != null) {
                        getFragmentManager().beginTransaction()
                                .remove(fragmentViborNomenklatura).commit();
                    }
                    todoRazdel = null;
                } else {
                    if (todoRazdel != null) {
                        listRazdelO.remove(todoRazdel);
                    }
                    if (listRazdelO.size() != 0) {
                        todoRazdel = listRazdelO.get(listRazdelO.size() - 1);
                    } else {
                        todoRazdel = null;
                    }
                    viborN(adapterCatalog, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdelO);
                }
            }
        });

    }

    private void viborN(AdapterSpisok adapterCatalog, TextView textView, List<TodoSpisok> listSpisok, List<TodoRazdel> listCatalog, List<TodoNamenklatura> listNamenklatura, List<TodoRazdel> listRazdel) {
        listSpisok.clear();
        if (todoRazdel == null) {
            for (TodoRazdel todoRazdel : listCatalog) {
                if (todoRazdel.getId_roditel() == null) {
                    listSpisok.add(new TodoSpisok(todoRazdel.getId(), todoRazdel.getName(), "raz"));
                }
            }
            for (TodoNamenklatura todoNamenklatura : listNamenklatura) {
                if (todoNamenklatura.getId_razdel() == null) {
                    listSpisok.add(new TodoSpisok(todoNamenklatura.getId(), todoNamenklatura.getName(), "nam", todoNamenklatura.getImage()));
                }
            }
        } else {
            for (TodoRazdel todoRazdel : listCatalog) {
                if (Objects.equals(this.todoRazdel.getId(), todoRazdel.getId_roditel())) {
                    listSpisok.add(new TodoSpisok(todoRazdel.getId(), todoRazdel.getName(), "raz"));
                }
            }
            for (TodoNamenklatura todoNamenklatura : listNamenklatura) {
                if (Objects.equals(this.todoRazdel.getId(), todoNamenklatura.getId_razdel())) {
                    listSpisok.add(new TodoSpisok(todoNamenklatura.getId(), todoNamenklatura.getName(), "nam", todoNamenklatura.getImage()));
                }
            }
        }
        // The path label joins section names, e.g. sections A then B give /A/B.
        String s = "";
        for (TodoRazdel t : listRazdel) {
            s += "/" + t.getName();
        }
        textView.setText(s);
        adapterCatalog.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back first closes whichever overlay is visible, checked in this order: baget/plintus
        // picker, canvas picker, rooms, catalogue picker.
        if (viborBagetPlintusFragment != null && viborBagetPlintusFragment.isVisible()) {
            getFragmentManager().beginTransaction()
                    .remove(viborBagetPlintusFragment).commit();
        } else if (dialogFragmentMat != null && dialogFragmentMat.isVisible()) {
            getFragmentManager().beginTransaction()
                    .remove(dialogFragmentMat).commit();
        } else if (dialogFragmentRooms != null && dialogFragmentRooms.isVisible()) {
            getFragmentManager().beginTransaction()
                    .remove(dialogFragmentRooms).commit();
        } else if (fragmentViborNomenklatura != null && fragmentViborNomenklatura.isVisible()) {
            // In the catalogue picker, back closes it when no section is open, or removes a
            // section and recreates the picker.
            if (listRazdelO.size() == 0) {
                getFragmentManager().beginTransaction()
                        .remove(fragmentViborNomenklatura).commit();
                todoRazdel = null;
                fragmentViborNomenklatura = null;
            } else {
                if (todoRazdel != null) {
                    listRazdelO.remove(todoRazdel);
                }
                if (listRazdelO.size() != 0) {
                    todoRazdel = listRazdelO.get(listRazdelO.size() - 1);
                } else {
                    todoRazdel = null;
                }
                fragmentViborNomenklatura = FragmentViborNomenklatura.newInstance(todoCeiling, idComp);
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, fragmentViborNomenklatura).commit();
            }

        } else {
            Intent intent;
            boolean pom = false;
            boolean mat = false;
            // roomPr and matPr require a room and a canvas before leaving; if one is missing the
            // user is warned instead of leaving.
            if (roomPr && todoCeiling.getPomeshenie() == null) pom = true;
            if (matPr && todoCeiling.getTodoColor() == null) mat = true;
            if (!pom && !mat) {
                intent = new Intent();
                intent.putExtra("todo", todoCeiling);
                intent.putParcelableArrayListExtra("todoList", listDop);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                String p = "";
                if (pom) p = "ВЫБЕРИТЕ ПОМЕЩЕНИЕ!\n";
                if (mat) p += "ВЫБЕРИТЕ МАТЕРИАЛ!\n";
                alert.setTitle(p);
                // Positive only closes the warning, leaving the user on this screen.
                alert.setPositiveButton(getString(R.string.ispravit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        alert.create();

                    }
                });
                // Neutral returns the same result as a normal exit despite the warning.
                alert.setNeutralButton(getString(R.string.ignorirovat), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent();
                        intent.putExtra("todo", todoCeiling);
                        intent.putParcelableArrayListExtra("todoList", listDop);
                        setResult(RESULT_OK, intent);
                        finish();

                    }
                });
                alert.create();
                alert.show();
            }
        }
    }

    private String namePol(TodoColor t) {
        // Builds factura, name and width separated by tabs, with unknown parts left empty: factura
        // A, name B and width 3.2 give A, tab, B, tab, 3.2.
        String name = "";
        if (t != null) {
            String naim = "";
            String shir = "";
            String filt = "";
            if (t.getName() != null) {
                naim = t.getName();
            }
            if (t.getShirina() != 0) {
                shir = String.valueOf(t.getShirina());
            }
            if (t.getFactura() != null) {
                filt = t.getFactura();
            }
            // A factura equal to the width text is dropped, so the value is not shown twice.
            if (filt.equals(shir)) {
                filt = "";
            }
            name = filt + "\t" + naim + "\t" + shir;
        }
        return name;
    }

    @Override
    public void onFragmentInteractionSave(TodoColor todoColor) {
        if (todoColor != null) {
            String name = "";
            if (todoColor.getFactura() != null) {
                name += " " + todoColor.getFactura();
            }
            if (todoColor.getShirina() != 0) {
                name += " (" + todoColor.getShirina() + ")";
            }
            name = todoColor.getName() + name;
            // The chosen canvas is stored together with its colour and width.
            todoCeiling.setTodoColor(todoColor);
            todoCeiling.setColor(todoColor.getColor());
            todoCeiling.setShirina(todoColor.getShirina());
            // A canvas without polotno is priced at once when S is known.
            if (todoCeiling.getS() != 0 && todoColor.getPolotno() == null) {
                rashetMAterial();
            }
            // A canvas with polotno on a drawn ceiling reopens DrawActivityNew with the ceiling,
            // its lines and the catalogue, as viborTip does.
            if (todoCeiling.isSherteg() && todoColor.getPolotno() != null) {
                Intent intent = new Intent(this, DrawActivityNew.class);
                intent.putExtra("todo", todoCeiling);
                intent.putExtra("nameUser", nameUser);
                intent.putExtra("idUser", idUser);
                intent.putExtra("listDop", listDop);
                intent.putExtra("col", todoObgect.getColCeiling());
                intent.putExtra("listNamenklatura", listD);
                intent.putExtra("listDop", listDop);
                intent.putExtra("History", history);
                startActivity(intent);
            }
            if (todoColor != null) {
                String obg = "";
                if (todoCeiling.getAdres() != null) {
                    obg = " " + getString(R.string.adres) + ": " + todoCeiling.getAdres();
                }
                // The change is logged to the journal, which only happens when Magazin is on.
                vJurnal(getString(R.string.izmenenie_polotna) + " - " + todoColor.getName() + "(" + todoColor.getShirina() + ")");
            }
            // The ceiling is saved, then the preview is reloaded for the new canvas id.
            save();
            if (imageVIEW != null)
                retrieveBitmapFromCache(imageVIEW, todoColor.getId());
        }
        // The canvas picker is removed even when no canvas was returned.
        if (dialogFragmentMat != null) {
            getFragmentManager().beginTransaction().remove(dialogFragmentMat).commit();
        }
    }

    final void vJurnal(String s) {
        // Journal entries are written only when the Magazin setting is on, under JURNAL/objectId
        // with the millisecond timestamp as key.
        if (magazin) {
            TodoJurnal todoJurnal = new TodoJurnal(nameUser, idUser, System.currentTimeMillis(), s);
            FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("JURNAL").child(todoObgect.getId()).child(String.valueOf(todoJurnal.getTimeStamp())).setValue(todoJurnal);
        }
    }

    @Override
    public void onItemClickRecycler(View view, int position) {
        // Tapping a line opens it for editing in dialogNomenklatura; montagnik users get
        // R.string.no_prav instead.
        if (!status.equals(getString(R.string.montagnik))) {
            dialogNomenklatura(adapterCeilingNomenclaturaRecycler.getItem(position));
        } else {
            Toast.makeText(this, getString(R.string.no_prav), Toast.LENGTH_SHORT).show();
        }
    }

    final void rashetMAterial() {
        // Any exception inside is printed and the rest of the pricing is skipped.
        try {
            double sum = 0;
            // Contact fields are refreshed from the parent object for those it has.
            if (todoObgect != null) {
                if (todoObgect.getAdres() != null) {
                    todoCeiling.setAdres(todoObgect.getAdres());
                }
                if (todoObgect.getFio() != null) {
                    todoCeiling.setFio(todoObgect.getFio());
                }
                if (todoObgect.getPhone() != null) {
                    todoCeiling.setPhone(todoObgect.getPhone());
                }
            }

            if (!status.equals(getString(R.string.montagnik))) {
                // Nothing is priced until S is known; sum starts as the net area, S minus the
                // cut-out area.
                if (todoCeiling.getS() != 0) {
                    sum = todoCeiling.getS() - virezArea;
                    // Ceilings with only a material name: totals are unit prices times net area,
                    // raised to the minimums. E.g. cenaMat 200, area 10, minimum 3000: 2000 is
                    // below, so the total becomes 3000 and cenaMat 300.
                    if (todoCeiling.getTodoColor() == null && todoCeiling.getMaterial() != null) {
                        double col = todoCeiling.getCenaMat() * (sum);
                        double col1 = todoCeiling.getCenaUstMat() * sum;
                        if (minCenaPolotno != 0 && col < minCenaPolotno) {
                            col = minCenaPolotno;
                            todoCeiling.setCenaMat(minCenaPolotno / sum);
                        }
                        if (minCenaPolotnoZp != 0 && col1 < minCenaPolotnoZp) {
                            col1 = minCenaPolotnoZp;
                            todoCeiling.setCenaUstMat(minCenaPolotnoZp / sum);
                        }
                        todoCeiling.setItogoCenaMat(col);
                        todoCeiling.setItogoUstMat(col1);
                        // In this branch the cost total is not checked against a minimum.
                        todoCeiling.setItogoSebMat(todoCeiling.getCenaSebMat() * sum);
                    }
                    if (todoCeiling.getTodoColor() != null) {
                        // The condition reduces to polotno set and otrez null. Such a canvas is
                        // priced on sVT when sVT is non-zero, while installer pay uses the net
                        // area.
                        if (todoCeiling.getTodoColor().getPolotno() != null && (todoCeiling.getTodoColor().getPolotno() == null || todoCeiling.getTodoColor().getOtrez() == null)) {
                            double col = 0;
                            if (todoCeiling.getsVT() != 0) {
                                sum = todoCeiling.getsVT();
                            }

                            col = todoCeiling.getTodoColor().getProdaga() * sum;
                            double col2 = todoCeiling.getTodoColor().getSebestoimost() * sum;
                            double col3 = todoCeiling.getTodoColor().getCenaDiler() * sum;
                            double col1 = todoCeiling.getS() - virezArea;

                            col1 = col1 * todoCeiling.getTodoColor().getZp_montagnik();
                            System.out.println("CM   " + col);
                            System.out.println("CMS   " + col2);
                            System.out.println("CM SD  " + col3);
                            if (minCenaPolotno != 0) {
                                // Totals within 1 above the minimum snap to it too: with a minimum
                                // of 3000, a total of 3000.5 gives 2999.5, which is below, so the
                                // total becomes 3000 and the unit price 3000 / sum.
                                if (col - 1 < minCenaPolotno) {
                                    col = minCenaPolotno;
                                    todoCeiling.getTodoColor().setProdaga(col / sum);
                                }
                            }
                            // Only the unit cost is raised, and the cost total is rebuilt from it
                            // at the end: cost 100 on 10 m² is 1000, below a minimum of 1200, so
                            // the unit becomes 120.
                            if (minCenaPolotnoSeb != 0) {
                                if (col2 < minCenaPolotnoSeb) {
                                    todoCeiling.getTodoColor().setSebestoimost(minCenaPolotnoSeb / sum);
                                }
                            }
                            // The dealer price is compared with the same cost minimum,
                            // minCenaPolotnoSeb.
                            if (minCenaPolotnoSeb != 0) {
                                if (col3 < minCenaPolotnoSeb) {
                                    double cenD = minCenaPolotnoSeb / sum;
                                    todoCeiling.getTodoColor().setCenaDiler(cenD);
                                    System.out.println("CM SD cena " + cenD);
                                }
                            }
                            if (minCenaPolotnoZp != 0) {
                                if (col1 - 1 < minCenaPolotnoZp) {
                                    col1 = minCenaPolotnoZp;
                                    // Raised pay is spread over the net area, not over sVT.
                                    todoCeiling.getTodoColor().setZp_montagnik(minCenaPolotnoZp / (todoCeiling.getS() - virezArea));
                                }
                            }
                            todoCeiling.setItogoCenaMat(col);
                            todoCeiling.setItogoUstMat(col1);
                            todoCeiling.setItogoSebMat(sum * todoCeiling.getTodoColor().getSebestoimost());
                        } else {
                            // Other canvases are priced on the net area; here a low pay total is
                            // raised but its unit rate is left unchanged.
                            double col = todoCeiling.getTodoColor().getProdaga() * sum;
                            double col2 = todoCeiling.getTodoColor().getSebestoimost() * sum;
                            double col1 = todoCeiling.getTodoColor().getZp_montagnik() * sum;
                            double col3 = todoCeiling.getTodoColor().getCenaDiler() * sum;
                            if (minCenaPolotno != 0) {
                                if (col < minCenaPolotno) {
                                    col = minCenaPolotno;
                                    todoCeiling.getTodoColor().setProdaga(col / sum);
                                }
                            }
                            if (minCenaPolotnoSeb != 0) {
                                if (col3 < minCenaPolotnoSeb) {
                                    double cenD = minCenaPolotnoSeb / sum;
                                    System.out.println("CM SD cena " + cenD);
                                    todoCeiling.getTodoColor().setCenaDiler(cenD);
                                }
                            }
                            if (minCenaPolotnoSeb != 0) {
                                if (col2 < minCenaPolotnoSeb) {
                                    todoCeiling.getTodoColor().setSebestoimost(minCenaPolotnoSeb / sum);
                                }
                            }
                            if (minCenaPolotnoZp != 0) {
                                if (col1 < minCenaPolotnoZp) {
                                    col1 = minCenaPolotnoZp;
                                }
                            }
                            todoCeiling.setItogoCenaMat(col);
                            todoCeiling.setItogoUstMat(col1);
                            todoCeiling.setItogoSebMat(sum * todoCeiling.getTodoColor().getSebestoimost());
                        }
                        // Canvases with separate mounting get a montag line of quantity S at
                        // cenaMontaga: S 20 at 150 adds 3000 to the complect total. The previous
                        // montag line's amount is subtracted first, so a rerun replaces it instead
                        // of stacking.
                        if (todoCeiling.getTodoColor().getMontagOtdelno() != null) {
                            TodoNamenklatura namenklatura = new TodoNamenklatura();
                            namenklatura.setColishestvo(todoCeiling.getS());
                            namenklatura.setObId(todoCeiling.getObId());
                            namenklatura.setCeilId(todoCeiling.getId());
                            namenklatura.setId("montag");
                            namenklatura.setProdaga(todoCeiling.getTodoColor().getCenaMontaga());
                            namenklatura.setZp_montagnik(todoCeiling.getTodoColor().getZp_montagnik());
                            namenklatura.setName(getString(R.string.montag_work));
                            for (TodoNamenklatura n : listDop) {
                                if (n.getId().equals("montag")) {
                                    todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - n.getColishestvo() * n.getProdaga());
                                    todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() - n.getColishestvo() * n.getZp_montagnik());
                                    break;
                                }
                            }
                            todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() + namenklatura.getColishestvo() * todoCeiling.getTodoColor().getCenaMontaga());
                            todoCeiling.setSebestoimopstComplect(todoCeiling.getSebestoimopstComplect() + namenklatura.getColishestvo() * namenklatura.getSebestoimost());
                            todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() + namenklatura.getColishestvo() * todoCeiling.getTodoColor().getZp_montagnik());
                            // Written under the fixed key montag, so it replaces the earlier line.
                            mNomenklatura.child(namenklatura.getId()).setValue(namenklatura);
                        } else {
                            // Without separate mounting, any montag line is subtracted from the
                            // totals and deleted.
                            for (TodoNamenklatura n : listDop) {
                                if (n.getName() != null) {
                                    if (n.getId().equals("montag")) {
                                        todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - n.getColishestvo() * n.getProdaga());
                                        todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() - n.getColishestvo() * n.getZp_montagnik());
                                        break;
                                    }
                                }
                            }
                            mNomenklatura.child("montag").removeValue();
                        }
                        // Offcut charge when the canvas has cenaOtrez and sVT is known: sVT 12.4
                        // and S 10 give 2.4 units, which at 50 adds 120. An existing otrez line is
                        // subtracted first.
                        if (todoCeiling.getTodoColor().getCenaOtrez() != 0 && todoCeiling.getsVT() != 0) {
                            TodoNamenklatura namenklatura = new TodoNamenklatura();
                            namenklatura.setObId(todoCeiling.getObId());
                            namenklatura.setCeilId(todoCeiling.getId());
                            namenklatura.setId("otrez");
                            namenklatura.setProdaga(todoCeiling.getTodoColor().getCenaOtrez());
                            namenklatura.setName(getString(R.string.stoimost_otrezkov));
                            double col2 = todoCeiling.getsVT() - todoCeiling.getS();
                            namenklatura.setColishestvo(col2);
                            for (TodoNamenklatura n : listDop) {
                                if (n.getId().equals("otrez")) {
                                    todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - n.getColishestvo() * n.getProdaga());
                                    break;
                                }
                            }
                            todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() + col2 * namenklatura.getProdaga());
                            mNomenklatura.child(namenklatura.getId()).setValue(namenklatura);
                        } else {
                            // Otherwise an existing otrez line is subtracted and deleted.
                            for (TodoNamenklatura n : listDop) {
                                if (n.getId().equals("otrez")) {
                                    todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - n.getColishestvo() * n.getProdaga());
                                    todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() - n.getColishestvo() * n.getZp_montagnik());
                                    break;
                                }
                            }
                            mNomenklatura.child("otrez").removeValue();
                        }
                    }
                    // Baget and plintus quantities in the database follow P rounded to their
                    // steps, and the none selections are skipped. Only the colishestvo field of
                    // each line is written, and vNomenklatura's onChildChanged brings the change
                    // back.
                    if (todoCeiling.getP() != 0) {
                        double baget = todoCeiling.getP();
                        double plint = todoCeiling.getP();
                        if (okrugBag != 0) {
                            baget = (Math.ceil(todoCeiling.getP() / okrugBag)) * okrugBag;
                        }
                        if (okrugPlint != 0) {
                            plint = (Math.ceil(todoCeiling.getP() / okrugPlint)) * okrugPlint;
                        }
                        if (todoCeiling.getBaget() != null && !todoCeiling.getBaget().equals(getString(R.string.bez_bagget))) {
                            mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("baget").child("colishestvo").setValue(baget);
                        }
                        if (todoCeiling.getZaglushka() != null && !todoCeiling.getZaglushka().equals(getString(R.string.bez_plinth))) {
                            mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("plintus").child("colishestvo").setValue(plint);
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    private void dialogNomenklatura(final TodoNamenklatura t) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final View viewInflated = getLayoutInflater().inflate(R.layout.row_colishestvo_new, null);
        TextInputLayout naimenovanie = viewInflated.findViewById(R.id.naimenovanie);
        TextInputLayout columetsvo = viewInflated.findViewById(R.id.col);
        TextInputLayout stoimost = viewInflated.findViewById(R.id.stoimost);
        TextInputLayout sebest = viewInflated.findViewById(R.id.sebest);
        TextInputLayout zp = viewInflated.findViewById(R.id.zp);
        final EditText naim = naimenovanie.getEditText();
        final EditText col = columetsvo.getEditText();
        final EditText stoim = stoimost.getEditText();
        final EditText sebEd = sebest.getEditText();
        final EditText zpEd = zp.getEditText();
        // Cost and pay fields are hidden for non-admin roles but are still read on save; for an
        // existing line they keep its values, and for a new one they are blank and save as 0.
        if (!status.equals(getString(R.string.admin)) && !status.equals("admin")) {
            sebEd.setVisibility(View.GONE);
            zpEd.setVisibility(View.GONE);
        }
        TodoNamenklatura n = null;
        // Editing keeps the line's id, so the write overwrites that line; a new line gets a random
        // UUID as both id and key.
        if (t != null) {
            n = t;
            naim.setText(t.getName());
            col.setText(String.valueOf(t.getColishestvo()));
            stoim.setText(String.valueOf(t.getProdaga()));
            sebEd.setText(String.valueOf(t.getSebestoimost()));
            zpEd.setText(String.valueOf(t.getZp_montagnik()));
        } else {
            n = new TodoNamenklatura();
            n.setId(UUID.randomUUID().toString());
        }
        alert.setView(viewInflated);
        alert.setTitle(n.getName());
        final TodoNamenklatura finalTodo = n;
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // A line needs a name; a blank quantity or price saves as 0, and other text goes
                // through Double.parseDouble.
                if (naim.getText().toString().length() != 0) {
                    double col3 = 0;
                    if (col.getText().toString().length() > 0) {
                        col3 = Double.parseDouble(col.getText().toString());
                    }
                    finalTodo.setColishestvo(col3);
                    finalTodo.setName(naim.getText().toString());
                    finalTodo.setCeilId(todoCeiling.getId());
                    finalTodo.setObId(todoCeiling.getObId());
                    if (stoim.getText().toString().length() > 0) {
                        finalTodo.setProdaga(Double.parseDouble(stoim.getText().toString()));
                    } else {
                        finalTodo.setProdaga(0);
                    }
                    if (sebEd.getText().toString().length() > 0) {
                        finalTodo.setSebestoimost(Double.parseDouble(sebEd.getText().toString()));
                    } else {
                        finalTodo.setSebestoimost(0);
                    }
                    if (zpEd.getText().toString().length() > 0) {
                        finalTodo.setZp_montagnik(Double.parseDouble(zpEd.getText().toString()));
                    } else {
                        finalTodo.setZp_montagnik(0);
                    }
                    System.out.println("finalTodo. - " + finalTodo.getName());
                    // Written under its id; vNomenklatura adds or replaces it in listDop and
                    // reprices.
                    mNomenklatura.child(finalTodo.getId()).setValue(finalTodo);
                    String s = "";
                    if (todoCeiling.getAdres() != null) {
                        s = ", " + todoCeiling.getAdres();
                    }
                    vJurnal(getString(R.string.dobavleno_nomenklatura) + " - " + finalTodo.getName() + ", " + finalTodo.getColishestvo() + finalTodo.getEdenica_izmereniy() + ", " + getString(R.string.na_summu) + " " + (finalTodo.getProdaga() * finalTodo.getColishestvo()));
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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

    @Override
    public void onItemLong(View v, final int position) {
        TodoNamenklatura namenklatura = adapterCeilingNomenclaturaRecycler.getItem(position);
        // Montagnik users cannot delete lines; other roles confirm first.
        if (namenklatura != null && !status.equals(getString(R.string.montagnik))) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.delete) + " " + namenklatura.getName());
            alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    TodoNamenklatura todo = namenklatura;

                    // The line's amounts come off the ceiling totals before the child is deleted;
                    // onChildRemoved then drops it from listDop and recomputes.
                    todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - todo.getColishestvo() * todo.getProdaga());
                    todoCeiling.setSebestoimopstComplect(todoCeiling.getSebestoimopstComplect() - todo.getColishestvo() * todo.getSebestoimost());
                    todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() - todo.getColishestvo() * todo.getZp_montagnik());
                    String s = "";
                    if (todoCeiling.getAdres() != null) {
                        s = ", " + todoCeiling.getAdres();
                    }
                    vJurnal(getString(R.string.udalena_nomenklatura) + " - " + todo.getName() + ", " + todo.getColishestvo() + " " + edenica);
                    if (todo.getId() != null) {
                        mNomenklatura.child(todo.getId()).removeValue();
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            });
            alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    alert.create();
                }
            });
            alert.create();
            alert.show();
        }

    }

    public void bagetClick(View view) {
        if (!status.equals(getString(R.string.montagnik))) {
            buttonEffect(view);
            // The picker gets the shared listBaget; its choice returns through
            // onFragmentInteractionViborBagetPlintusFragment with TIP baget.
            viborBagetPlintusFragment = ViborBagetPlintusFragment.newInstance("baget", listBaget, idComp);
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, viborBagetPlintusFragment).commit();
        }

    }

    /**
     * Dismisses the held dialog, if there is one.
     */
    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void plinthClick(View view) {
        if (!status.equals(getString(R.string.montagnik))) {
            buttonEffect(view);
            // Same picker with listPlintus and TIP plinth.
            viborBagetPlintusFragment = ViborBagetPlintusFragment.newInstance("plinth", listPlintus, idComp);
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, viborBagetPlintusFragment).commit();
        }

    }

    public void noteClick(View view) {
        if (!status.equals(getString(R.string.montagnik))) {
            buttonEffect(view);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View viewInflated = getLayoutInflater().inflate(R.layout.row_note, null);
            TextInputLayout til = viewInflated.findViewById(R.id.salle);
            final EditText editText = til.getEditText();
            // Prefilled with the current note; saving empty text keeps the old note.
            if (todoCeiling.getPrimeshanie() != null) {
                editText.setText(todoCeiling.getPrimeshanie());
            }
            builder.setView(viewInflated);
            builder.setTitle(getString(R.string.note));
            builder.setIcon(getDrawable(R.drawable.ic_create_black_24dp));
            builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (editText.getText().toString().length() != 0) {
                        todoCeiling.setPrimeshanie(editText.getText().toString());
                        // The note is saved, shown and logged to the journal together with the
                        // address.
                        save();
                        if (note != null && todoCeiling.getPrimeshanie() != null) {
                            String prim = getString(R.string.note) + ": " + todoCeiling.getPrimeshanie();
                            note.setText(prim);
                            String s = "";
                            if (todoCeiling.getAdres() != null) {
                                s = ", " + todoCeiling.getAdres();
                            }
                            vJurnal(getString(R.string.dobavleno_primeshanie) + " - " + todoCeiling.getPrimeshanie() + s);
                        }
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.create();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            });
            builder.create();
            builder.show();
        }
    }

    public void noteClickMont(View view) {
        if (!status.equals(getString(R.string.montagnik))) {
            buttonEffect(view);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View viewInflated = getLayoutInflater().inflate(R.layout.row_note, null);
            TextInputLayout til = viewInflated.findViewById(R.id.salle);
            final EditText editText = til.getEditText();
            if (todoCeiling.getPrimeshanieMont() != null) {
                editText.setText(todoCeiling.getPrimeshanieMont());
            }
            builder.setView(viewInflated);
            builder.setTitle(getString(R.string.notee_for_mont));
            builder.setIcon(getDrawable(R.drawable.ic_create_black_24dp));
            builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Same flow for the installer note, logged without the address.
                    if (editText.getText().toString().length() != 0) {
                        todoCeiling.setPrimeshanieMont(editText.getText().toString());
                        save();
                        if (noteMont != null) {
                            if (todoCeiling.getPrimeshanieMont() != null) {
                                String prim = getString(R.string.notee_for_mont) + " " + todoCeiling.getPrimeshanieMont();
                                noteMont.setText(prim);
                            }
                            String s = "";
                            if (todoCeiling.getAdres() != null) {
                                s = ", " + todoCeiling.getAdres();
                            }
                            vJurnal(getString(R.string.dobavleno_primeshanie) + " - " + todoCeiling.getPrimeshanieMont());
                        }
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.create();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            });
            builder.create();
            builder.show();
        }
    }

    public void addShertegClick(View view) {
        viborTip();
    }

    private void viborTip() {
        // The intent carries the ceiling, its lines, the user name and, when the object is known,
        // the object's ceiling count.
        Intent intent = new Intent(this, DrawActivityNew.class);
        intent.putExtra("todo", todoCeiling);
        intent.putExtra("listDop", listDop);

        intent.putExtra("todo", todoCeiling);
        intent.putExtra("nameUser", nameUser);
        if (todoObgect != null) {
            intent.putExtra("col", todoObgect.getColCeiling());
        }
        // A ceiling that already has a tip and a drawing opens the editor directly.
        if (todoCeiling.getTip() != null && todoCeiling.isSherteg()) {
            if (listD != null && listD.size() > 0) {
                intent.putExtra("listNamenklatura", listD);
            }
            intent.putExtra("listDop", listDop);
            intent.putExtra("History", history);

            startActivity(intent);
        } else {
            // Otherwise the old points are cleared and the shape type is asked first.
            if (todoCeiling.getTodoPointList() != null)
                todoCeiling.getTodoPointList().clear();
            dialogViborTip(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saving on pause makes local edits, such as a room chosen in onFragmentPomeshenie, reach
        // the database when the user leaves.
        save();
    }

    /**
     * Positions 0–3 (oval, triangle, rectangle, polygon) are the ones ShapeTypeListenerNew
     * switches on; it asks the sizes and opens DrawActivityNew with this intent.
     */
    private void dialogViborTip(final Intent intent) {
        // idUser and History are added for the shape path; listNamenklatura is added only when
        // listD has items.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        intent.putExtra("idUser", idUser);
        intent.putExtra("History", history);
        if (listD.size() > 0) {
            intent.putExtra("listNamenklatura", listD);
        }
        // The four names map to positions 0 to 3 in the listener, in this order.
        builder.setItems(new String[]{getString(R.string.oval), getString(R.string.triangular), getString(R.string.rectangular), getString(R.string.polygonal)},
                new ShapeTypeListenerNew(this, intent));
        builder.create().show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ceiling, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // rashetNamenklatura still runs after onBackPressed because finish() only
                // schedules the close.
                onBackPressed();
                rashetNamenklatura(listDop);
                break;
            case R.id.action_photo:
                // The photo screen gets the object id, the company id and the ceiling.
                Intent intent = new Intent(this, PhotoActivity.class);
                intent.putExtra("obId", todoCeiling.getObId());
                intent.putExtra("compId", idComp);
                intent.putExtra("todo", todoCeiling);
                startActivity(intent);
                break;

            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void addRazdelClick(View view) {
        if (status.equals(getString(R.string.admin)) || status.equals("admin")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(new String[]{getString(R.string.tovar_usluga), getString(R.string.razdel)},
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                                case 0:
                                    dialogNamenklatura(null);
                                    break;
                                case 1:
                                    dialogRazdel();
                                    break;
                            }

                        }

                        private void dialogRazdel() {
                            DialogNomenklatura dialogNomenklatura = new DialogNomenklatura();
                            dialogNomenklatura.newRazdel(CeilingActivityNew.this, mRazdel, todoRazdel);
                        }

                        private void dialogNamenklatura(TodoNamenklatura todoNamenklatura) {
                            DialogNomenklatura dialogNomenklatura = new DialogNomenklatura();
                            dialogNomenklatura.newNomenklatura(CeilingActivityNew.this, mNamen, todoNamenklatura, todoRazdel, idComp, edenica);
                        }
                    });
            builder.create().show();
        } else {
            Toast.makeText(CeilingActivityNew.this, getString(R.string.no_prav), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Parcels the current ceiling and the loaded lists into the saved-state bundle.
        outState.putParcelable(KEY_CEILING, todoCeiling);
        outState.putParcelableArrayList(KEY_N, listDop);
        outState.putParcelableArrayList(KEY_B, listBaget);
        outState.putParcelableArrayList(KEY_P, listPlintus);
        outState.putParcelableArrayList(KEY_NAMENKLATURA, listNamenklatura);

    }

    /**
     * Click feedback: plays the click at volume 0.01 and rate 1.5 and highlights the view for 200
     * ms, after which this View overload clears the background. Java picks the overload by static
     * type, so handlers passing a View use this one.
     */
    private void buttonEffect(View button) {
        try {
            soundPool.play(soundIdClick, 0.01f, 0.01f, 0, 0, 1.5f);
            button.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    button.setBackground(null);
                    button.invalidate();
                }
            }, 200);
        } catch (Exception e) {
            // Any failure, such as a released sound pool, is printed and ignored.
            System.out.println(e.toString());
        }
    }

    /**
     * ImageView variant, used by addNew: edit_draw_two while pressed, then back to edit_draw.
     */
    private void buttonEffect(final ImageView v) {
        try {
            soundPool.play(soundIdClick, 0.01f, 0.01f, 0, 0, 1.5f);
            v.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw_two));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setBackground(ContextCompat.getDrawable(CeilingActivityNew.this, R.drawable.edit_draw));
                    v.invalidate();
                }
            }, 200);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * TextView variant, used by addNom, with the same two backgrounds.
     */
    private void buttonEffect(final TextView v) {
        try {
            soundPool.play(soundIdClick, 0.01f, 0.01f, 0, 0, 1.5f);
            v.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw_two));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setBackground(ContextCompat.getDrawable(CeilingActivityNew.this, R.drawable.edit_draw));
                    v.invalidate();
                }
            }, 200);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    @Override
    public void onItemClickRecyclerOk(View v, int position) {
    }

    private void dialogDeleteMAterial() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.delete_polotno) + " " + todoCeiling.getTodoColor().getName() + "?");
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Removing the canvas zeroes its totals and saves; the material label returns to
                // R.string.ne_vibrano.
                todoCeiling.setTodoColor(null);
                if (todoCeiling.getTodoColor() == null) {
                    material.setText(getResources().getString(R.string.ne_vibrano));
                    todoCeiling.setItogoCenaMat(0);
                    todoCeiling.setItogoUstMat(0);
                    todoCeiling.setItogoSebMat(0);
                    save();
                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        alert.create();
                    }
                });
        alert.create();
        alert.show();

    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        System.out.println("onLoadComplete, sampleId = " + sampleId
                + ", status = " + status);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    private static final String KEY_N = "COUNT";
    private static final String KEY_B = "COUNT";
    private static final String KEY_P = "COUNT";
    private static final String KEY_CEILING = "CEILING";

    private static final String KEY_NAMENKLATURA = "COUNT";

    @Override
    public void onFragmentInteractionViborBagetPlintusFragment(final String TIP, final TodoNamenklatura t) {
        // TIP baget selects the baget branch; any other value is handled as plintus. The label and
        // the ceiling's prices take the chosen entry at once.
        if (TIP.equals("baget")) {
            bagget.setText(getString(R.string.baget) + ": " + t.getName());
            todoCeiling.setBaget(t.getName());
            todoCeiling.setCenaBaget(t.getProdaga());
            todoCeiling.setUstBaget(t.getZp_montagnik());
            todoCeiling.setSebBaget(t.getSebestoimost());
            // The catalogue id is kept before setId replaces it with baget, so the preference
            // stores the real id.
            String id = t.getId();
            // The none placeholder deletes the baget line; any other choice writes one.
            if (!t.getName().equals(getString(R.string.bez_bagget))) {
                if (todoCeiling.getBaget() != null) {
                    boolean b = false;
                    for (TodoNamenklatura c : listDop) {
                        // setBaget already holds the new name, so this finds a line already
                        // carrying the chosen name and rewrites it with the new prices and rounded
                        // quantity under the key baget.
                        if (Objects.equals(c.getName(), todoCeiling.getBaget())) {
                            c.setName(t.getName());
                            c.setProdaga(t.getProdaga());
                            double col = todoCeiling.getP();
                            if (okrugBag != 0) {
                                col = (Math.ceil(todoCeiling.getP() / okrugBag)) * okrugBag;
                            }
                            c.setColishestvo(col);
                            c.setSebestoimost(t.getSebestoimost());
                            c.setZp_montagnik(t.getZp_montagnik());
                            c.setId("baget");

                            mNomenklatura.child("baget").setValue(c);
                            b = true;
                            break;
                        }
                    }
                    // If no line matched, the chosen entry itself becomes the line, with quantity
                    // P rounded to okrugBag.
                    if (!b) {
                        t.setCeilId(todoCeiling.getId());
                        t.setObId(todoCeiling.getObId());
                        double col = todoCeiling.getP();
                        if (okrugBag != 0 && okrugBag != 0) {
                            col = (Math.ceil(todoCeiling.getP() / okrugBag)) * okrugBag;
                        }
                        t.setColishestvo(col);
                        t.setId("baget");
                        mNomenklatura.child("baget").setValue(t);
                    }
                }
            } else {
                mNomenklatura.child("baget").removeValue();
            }
            rashetNamenklatura(listDop);
            // The chosen id becomes the default for the next new ceiling; see vNamen.
            settings.edit().putString("BagetId", id).apply();
        } else {
            plinth.setText(getResources().getString(R.string.plintus) + ": " + t.getName());
            todoCeiling.setZaglushka(t.getName());
            todoCeiling.setCenaPlinth(t.getProdaga());
            todoCeiling.setUstPlinth(t.getZp_montagnik());
            todoCeiling.setSebPlinth(t.getSebestoimost());
            String id = t.getId();
            // Plintus branch: a matching line is rewritten, and the chosen entry is then written
            // under plintus in any case, so the second write wins.
            if (!t.getName().equals(getString(R.string.bez_plinth))) {
                if (todoCeiling.getZaglushka() != null) {
                    for (TodoNamenklatura c : listDop) {
                        if (Objects.equals(c.getName(), todoCeiling.getZaglushka())) {
                            c.setName(t.getName());
                            c.setProdaga(t.getProdaga());
                            double col = todoCeiling.getP();
                            if (okrugPlint != 0) {
                                col = (Math.ceil(todoCeiling.getP() / okrugPlint)) * okrugPlint;
                            }
                            c.setColishestvo(col);
                            c.setSebestoimost(t.getSebestoimost());
                            c.setZp_montagnik(t.getZp_montagnik());
                            c.setId("plintus");

                            mNomenklatura.child("plintus").setValue(c);
                            break;
                        }
                    }
                }
                t.setCeilId(todoCeiling.getId());
                t.setObId(todoCeiling.getObId());
                double col = todoCeiling.getP();
                if (okrugPlint != 0) {
                    col = (Math.ceil(todoCeiling.getP() / okrugPlint)) * okrugPlint;
                }
                t.setColishestvo(col);
                t.setId("plintus");
                mNomenklatura.child("plintus").setValue(t);
            } else {
                mNomenklatura.child("plintus").removeValue();
            }
            rashetNamenklatura(listDop);
            // Stores the plintus default for new ceilings.
            settings.edit().putString("PlintusId", id).apply();
        }
        // The picker is removed after either choice.
        if (viborBagetPlintusFragment != null) {
            getFragmentManager().beginTransaction().remove(viborBagetPlintusFragment).commit();
        }
    }
}
