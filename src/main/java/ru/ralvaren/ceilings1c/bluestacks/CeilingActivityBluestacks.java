/*
 * Shows and edits one ceiling of a client's object, and keeps its prices in step with a Firebase
 * Realtime Database. onCreate takes the ceiling from the intent, or builds a new one from the
 * object, and then attaches three listeners. The first follows the ceiling record and redraws the
 * labels. The second follows the ceiling's list of added items (listDop). The third follows the
 * company catalog, and for a new ceiling it adds the default baget and plintus. rashetMAterial
 * prices the canvas and writes montag, otrez and perimeter quantities back to the item list. Those
 * writes return through the item listener, and rashetNamenklatura then sums the item list into the
 * ceiling. save writes the whole ceiling back, and it is skipped for the montagnik status.
 */
package ru.ralvaren.ceilings1c.bluestacks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterCeilingNomenclaturaRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.dialogfragment.DialogFragmentMat;
import ru.ralvaren.ceilings1c.draw.DrawActivityNew;
import ru.ralvaren.ceilings1c.fragment.FragmentViborNomenklatura;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

/**
 * Implements the adapter click callbacks and the material dialog callback. Only
 * onFragmentInteractionSave has a body; the item click handlers are empty.
 */
public class CeilingActivityBluestacks extends AppCompatActivity implements SoundPool.OnLoadCompleteListener, AdapterCeilingNomenclaturaRecycler.ItemClickListener, AdapterCeilingNomenclaturaRecycler.ItemLongClickListener, DialogFragmentMat.OnFragmentInteractionListener {
    /**
     * Size of the SoundPool created in onCreate. Only the click sound is loaded into it.
     */
    final int MAX_STREAMS = 5;
    /**
     * Money and area formatter set up in onCreate with a comma decimal and a space grouping
     * separator. For example, 12345.6 is shown as "12 345,60".
     */
    private DecimalFormat df;
    private SharedPreferences settings;
    private SoundPool sp;
    private int soundIdClick;
    /**
     * S and P of the first element of the ceiling's getTodoListVirez list, or 0 when the list is
     * null or empty. They are refreshed on each ceiling snapshot. SV is taken from the area and PV
     * is added to the perimeter, both in the labels and in rashetMAterial.
     */
    private double SV,PV;
    private RecyclerView recyclerView;
    private String idComp, idUser, nameUser;
    private TextView sozdatel, data, adres, pomeshenie, note, bagget, cenaJob, material, total, area, perim, plinth, addNom;
    private CardView colorM;
    private TodoCeilings todoCeiling;
    /**
     * Set to true only when onCreate builds a new ceiling. It lets the catalog listener add the
     * default baget and plintus only to a fresh ceiling, never to one opened from the intent.
     */
    private boolean addBagPl;
    /**
     * Rounding steps for baget and plintus lengths, read from preferences. A value of 0 means the
     * raw perimeter is used unrounded.
     */
    private float okrugBag, okrugPlint;
    /**
     * edenica is the currency suffix appended to every formatted sum, " ₽" unless preferences hold
     * another value.
     */
    private String edenica, bagetId, plinthusId, status, asm = "", history;
    DialogFragmentMat dialogFragmentMat;
    /**
     * Every catalog item received from tovariuslugi. Entries are removed again by key when the
     * catalog child is removed.
     */
    private ArrayList<TodoNamenklatura> listNamenklatura = new ArrayList<>();
      /**
       * The catalog items in the aaBaget section. The first entry is always the "without baget"
       * placeholder added in onCreate.
       */
      private ArrayList<TodoNamenklatura> listBaget = new ArrayList<>();
    /**
     * The catalog items in the aaPlint section. The first entry is the "without plinth"
     * placeholder.
     */
    private ArrayList<TodoNamenklatura> listPlintus = new ArrayList<>();
    /**
     * The items attached to this ceiling, mirrored from mNomenklatura. It is the adapter's data
     * and the input to every rashetNamenklatura call, so it must only change together with a
     * recount.
     */
    private ArrayList<TodoNamenklatura> listDop = new ArrayList<>();
    /**
     * The catalog items whose tip is non-null. They are passed to DrawActivityNew under the key
     * "listNamenklatura".
     */
    private ArrayList<TodoNamenklatura> listD = new ArrayList<>();
    private FragmentViborNomenklatura fragmentViborNomenklatura;
    /**
     * Running sums used by rashetNamenklatura. They are reset to zero at the start of each call.
     */
    private double itogoComlekt = 0, itogoComlektSebest = 0,itogoComlektZpMontag = 0;
    /**
     * mChild is company/{idComp}. mCeiling points to ceilings/{obId}/ceiling/{ceilId} under it.
     * mNomenklatura points to ceilings/{obId}/nomenklatura/{ceilId}. mNamen is the catalog at
     * namenklatura/tovariuslugi.
     */
    private DatabaseReference mCeiling, mNamen, mRazdel, mNomenklatura, mChild;
    private AdapterCeilingNomenclaturaRecycler adapterCeilingNomenclaturaRecycler;
    /**
     * The listener handles are kept so that onDestroy can detach them from the same references.
     */
    private ChildEventListener vNamen, vNomenklatura;
    private TodoObgect todoObgect;
    private ValueEventListener vCeiling;
    /**
     * Minimum canvas sale price and minimum installer pay from preferences. A value of 0 turns off
     * the floor in rashetMAterial.
     */
    private int minCenaPolotno, minCenaPolotnoZp;
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Only logs the sample id and the load status; nothing waits for the load.
        System.out.println("onLoadComplete, sampleId = " + sampleId + ", status = " + status);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceiling_bluestacks);
        // Every setting this screen needs is read from the "IdUser" preferences file. Missing
        // strings become the text "null", the rounding steps and price minimums become 0, and
        // History becomes null.
        settings = getSharedPreferences("IdUser", MODE_PRIVATE);
        RelativeLayout reldraw=findViewById(R.id.reldraw);
        FrameLayout one=findViewById(R.id.relone);
        FrameLayout two=findViewById(R.id.reltwu);
        TextView closed=findViewById(R.id.closed);
        TextView zadashi=findViewById(R.id.zadashi);
        TextView dannie=findViewById(R.id.dannie);
        TextView go=findViewById(R.id.go);
        idComp = settings.getString("IdCompany", "null");
        status = settings.getString("Status", "null");
        nameUser = settings.getString("UserName", "null");
        idUser = settings.getString("IdUser", "null");
        bagetId = settings.getString("BagetId", "null");
        plinthusId = settings.getString("PlintusId", "null");
        okrugBag = settings.getFloat("OkrugBaget", 0);
        okrugPlint = settings.getFloat("OkrugPlint", 0);
        edenica = settings.getString("Edenica", " ₽");
        minCenaPolotno = settings.getInt("MinimumPolotno",0);
        minCenaPolotnoZp = settings.getInt("MinimumPolotnoZp",0);
        todoCeiling = getIntent().getParcelableExtra("ceiling");
        todoObgect = getIntent().getParcelableExtra("todoOb");
        history = settings.getString("History", null);
        material = findViewById(R.id.material);
        if (todoCeiling == null) {
            if (todoObgect != null) {
                todoCeiling = new TodoCeilings();
                // The new ceiling's id is the current time in milliseconds. It also names the
                // database child under both the ceiling path and the nomenklatura path.
                String id = String.valueOf(System.currentTimeMillis());
                todoCeiling.setId(id);
                todoCeiling.setObId(todoObgect.getId());
                todoCeiling.setIdUser(idUser);
                todoCeiling.setDate(System.currentTimeMillis());
                todoCeiling.setSozdatel(nameUser);
                todoCeiling.setAdres(todoObgect.getAdres());
                todoCeiling.setPhone(todoObgect.getPhone());
                todoCeiling.setFio(todoObgect.getFio());
                // The last chosen material colour is kept in preferences as Gson JSON. It becomes
                // the default material of a new ceiling. A parse failure is only printed, and the
                // ceiling is left without a colour.
                String todoColor = settings.getString("TodoColor", null);
                addBagPl = true;
                if (todoColor != null) {
                    try {
                        TodoColor todoColors = new Gson().fromJson(todoColor, TodoColor.class);
                        todoCeiling.setTodoColor(todoColors);
                        String faktura = "", shir = "";
                        if (todoCeiling.getTodoColor().getFactura() != null)
                            faktura = " "+todoCeiling.getTodoColor().getFactura();
                        // The display name is built as name, then " factura" if a factura is set,
                        // then " (shirina)" if the width is non-zero. For example, "Satin" with
                        // factura "Mat" and width 320 becomes "Satin Mat (320)".
                        if (todoCeiling.getTodoColor().getShirina() != 0)
                            shir = " ("+todoCeiling.getTodoColor().getShirina()+")";
                        String name = todoCeiling.getTodoColor().getName() + faktura + shir;
                        todoCeiling.getTodoColor().setName(name);
                        material.setText(name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                todoCeiling.setCod_1c_roditel(todoObgect.getCod_1c());
            } else {
                finish();
                return;
            }
        } else {
            if (todoCeiling.getTodoColor() != null) {
                String faktura = "", shir = "";
                if (todoCeiling.getTodoColor().getFactura() != null)
                    faktura = " "+todoCeiling.getTodoColor().getFactura();
                if (todoCeiling.getTodoColor().getShirina() != 0)
                    shir = " ("+todoCeiling.getTodoColor().getShirina()+")";
                String name = todoCeiling.getTodoColor().getName();
                // The suffix is appended only when the stored name does not already end with it.
                // The stored ceiling already carries the full name, so reopening it does not add
                // the factura and width a second time.
                if (name == null || !name.endsWith(faktura + shir)) name = name + faktura + shir;
                todoCeiling.getTodoColor().setName(name);
                material.setText(name);
            }
        }
        // The pattern keeps two fraction digits. Grouping by three with a space separator is
        // switched on explicitly, because the pattern itself has no grouping.
        df = new DecimalFormat("0.00");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(symbols);
        // The click sound is loaded once here and played by buttonEffect. onDestroy releases the
        // pool and sets sp to null.
        sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        sp.setOnLoadCompleteListener(this);
        soundIdClick = sp.load(this, R.raw.click, 1);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        sozdatel = findViewById(R.id.sozdatel);
        data = findViewById(R.id.data);
        adres = findViewById(R.id.adres);
        pomeshenie = findViewById(R.id.pomeshenie);
        note = findViewById(R.id.note);
        total = findViewById(R.id.itogo);
        bagget = findViewById(R.id.bagget);
        plinth = findViewById(R.id.plinth);
        colorM = findViewById(R.id.card);
        cenaJob = findViewById(R.id.itDop);
        area = findViewById(R.id.area);
        perim = findViewById(R.id.perim);
        addNom = findViewById(R.id.addNom);
        // The adapter wraps listDop itself, so every change to listDop followed by
        // notifyDataSetChanged in rashetNamenklatura shows up in the list.
        adapterCeilingNomenclaturaRecycler = new AdapterCeilingNomenclaturaRecycler(listDop, this);
        adapterCeilingNomenclaturaRecycler.setClickListener(this);
        adapterCeilingNomenclaturaRecycler.setLongClickListener(this);
        recyclerView.setAdapter(adapterCeilingNomenclaturaRecycler);
        mChild = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);
        mCeiling = mChild.child("ceilings").child(todoCeiling.getObId()).child("ceiling").child(todoCeiling.getId());
        mNamen = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("namenklatura").child("tovariuslugi");
        mRazdel = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("namenklatura").child("razdel");
        vCeiling = mCeiling.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                TodoCeilings ceil = snapshot.getValue(TodoCeilings.class);
                if (ceil != null) {
                    todoCeiling = ceil;
                    // Only the first element of the list feeds SV and PV. With an empty list both
                    // are reset, so a removed element stops changing the shown area and perimeter.
                    if(todoCeiling.getTodoListVirez()!=null&&todoCeiling.getTodoListVirez().size()!=0){
                        SV = todoCeiling.getTodoListVirez().get(0).getS();
                        PV = todoCeiling.getTodoListVirez().get(0).getP();
                    } else {
                        SV = 0;
                        PV = 0;
                    }
                    // The bagget and area views may be missing from the inflated layout. Their
                    // label updates are skipped when they are null.
                    if (bagget != null) {
                        if (todoCeiling.getBaget() == null)
                            bagget.setText(getString(R.string.baget)+": "+getString(R.string.bez_bagget));
                        else bagget.setText(getResources().getString(R.string.baget)+": " + todoCeiling.getBaget());
                        if (todoCeiling.getZaglushka() == null)
                            plinth.setText(getString(R.string.plintus)+": "+getString(R.string.bez_plinth));
                        else plinth.setText(getResources().getString(R.string.plintus)+": " + todoCeiling.getZaglushka());
                        if (area != null) {
                            cenaJob.setText(df.format(todoCeiling.getStoimostComplect()) + edenica);
                            // The total is hidden unless jobs, material and item sums add up to
                            // more than zero. Area and perimeter are likewise hidden when they are
                            // zero or less.
                            if (todoCeiling.getStoimostJobs() + todoCeiling.getItogoCenaMat() + todoCeiling.getStoimostComplect() > 0)
                                total.setVisibility(View.VISIBLE);
                            else total.setVisibility(View.GONE);
                            if (todoCeiling.getS() > 0) area.setVisibility(View.VISIBLE);
                            else area.setVisibility(View.GONE);
                            if (todoCeiling.getP() > 0) perim.setVisibility(View.VISIBLE);
                            else perim.setVisibility(View.GONE);
                            total.setText(getString(R.string.total) + df.format(todoCeiling.getStoimostJobs() + todoCeiling.getItogoCenaMat() + todoCeiling.getStoimostComplect()) + edenica);
                            // The perimeter is shown as P + PV and the area as S − SV. For
                            // example, S = 20 and SV = 1.5 are shown as "18.50m²".
                            perim.setText(getString(R.string.p)+String.format("%.2f",todoCeiling.getP()+PV)+"m");
                            String pv = "";
                            // For a colour with a polotno and a non-zero sVT, the sVT area is
                            // added in brackets after the net area.
                            if (todoCeiling.getTodoColor() != null && todoCeiling.getsVT() != 0 && todoCeiling.getTodoColor().getPolotno() != null)
                                pv = " (" + String.format("%.2f", todoCeiling.getsVT()) + "m\u00B2)";
                            area.setText(getString(R.string.s) +String.format("%.2f", todoCeiling.getS()-SV) + "m\u00B2" + pv);
                        }
                    }
                    if (todoCeiling.getPomeshenie() == null)
                        pomeshenie.setText(getResources().getString(R.string.pomeshenie)+": " + getResources().getString(R.string.ne_vibrano));
                    else pomeshenie.setText(getResources().getString(R.string.pomeshenie)+": " + todoCeiling.getPomeshenie());
                    if (todoCeiling.getTodoColor() != null) {
                        String name = todoCeiling.getTodoColor().getName();
                        material.setText(name);
                    }
                    // With neither a colour nor an old-style material, asm is set to "m" and the
                    // material label shows the not-selected text.
                    if (todoCeiling.getTodoColor() == null && todoCeiling.getMaterial() == null) {
                        String todoColor = settings.getString("TodoColor", null);
                        if (todoColor != null) {
                            try {
                                TodoColor todoColors = new Gson().fromJson(todoColor, TodoColor.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        asm = "m";
                        if (todoCeiling.getTodoColor() == null) {
                            material.setText(getResources().getString(R.string.ne_vibrano));
                        } else {
                            String faktura = "", shir = "";
                            if (todoCeiling.getTodoColor().getFactura() != null)
                                faktura = " "+todoCeiling.getTodoColor().getFactura();
                            if (todoCeiling.getTodoColor().getShirina() != 0)
                                shir = " ("+todoCeiling.getTodoColor().getShirina()+")";
                            String name = todoCeiling.getTodoColor().getName() + faktura + shir;
                            todoCeiling.getTodoColor().setName(name);
                            material.setText(name);
                        }
                    }
                    // The older material path stores the name, colour and width on the ceiling
                    // itself. Only this path calls rashetMAterial from the listener; colour-based
                    // ceilings are priced from onFragmentInteractionSave.
                    if (todoCeiling.getTodoColor() == null && todoCeiling.getMaterial() != null) {
                        colorM.setCardBackgroundColor(todoCeiling.getColor());
                        String name = todoCeiling.getMaterial() + "  (" + todoCeiling.getShirina() + ")";
                        material.setText(name);
                        rashetMAterial();
                    } if (listDop != null && listDop.size() != 0) {
                        rashetNamenklatura(listDop);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        if (todoObgect != null) {
            // After this block, the ceiling's address, FIO and phone always equal the object's.
            // The address is rewritten only when one of the three differs, and FIO and phone are
            // always rewritten.
            if (!Objects.equals(todoCeiling.getAdres(),todoObgect.getAdres())||!Objects.equals(todoCeiling.getPhone(),todoObgect.getPhone())
                    ||!Objects.equals(todoCeiling.getFio(),todoObgect.getFio())){
                todoCeiling.setAdres(todoObgect.getAdres());
            }
            todoCeiling.setFio(todoObgect.getFio());
            todoCeiling.setPhone(todoObgect.getPhone());
        }
        mNomenklatura = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoCeiling.getObId()).child("nomenklatura");
        mNomenklatura = mNomenklatura.child(todoCeiling.getId());
        // Mirrors the ceiling's item list into listDop. Each add, change or remove ends in
        // rashetNamenklatura, so the item sums stored on the ceiling follow the database.
        vNomenklatura = mNomenklatura.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                TodoNamenklatura listDops = snapshot.getValue(TodoNamenklatura.class);
                // An item without a name is deleted from the database instead of being listed. The
                // recount still runs either way.
                if (listDops.getName() != null) listDop.add(listDops);
                else mNomenklatura.child(snapshot.getKey()).removeValue();
                rashetNamenklatura(listDop);
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                String key = snapshot.getKey();
                TodoNamenklatura listDops = snapshot.getValue(TodoNamenklatura.class);
                // Items are matched by their stored id against the snapshot key. This works for
                // the fixed keys "baget", "plintus", "montag" and "otrez", because those entries
                // are written with an equal id. A changed child whose id matches no entry is
                // ignored.
                for (int i = 0; i < listDop.size(); i++) {
                    if (Objects.equals(key, listDop.get(i).getId())) {
                        listDop.set(i, listDops);
                        rashetNamenklatura(listDop);
                        break;
                    }
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                String key = snapshot.getKey();
                TodoNamenklatura todoNamenklatura = null;
                for (TodoNamenklatura listas : listDop) {
                    if (Objects.equals(key, listas.getId())) {
                        todoNamenklatura = listas;
                        break;
                    }
                }
                // Nothing is recounted when the removed key was not in listDop.
                if (todoNamenklatura != null) {
                    listDop.remove(todoNamenklatura);
                    rashetNamenklatura(listDop);
                }
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // The "without" placeholders go in before the listener fills the lists, so they stay at
        // index 0.
        listBaget.add(new TodoNamenklatura(getString(R.string.bez_bagget)));
        listPlintus.add(new TodoNamenklatura(getString(R.string.bez_plinth)));
        vNamen = mNamen.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                TodoNamenklatura todoNamenklatura = snapshot.getValue(TodoNamenklatura.class);
                listNamenklatura.add(todoNamenklatura);
                if (todoNamenklatura.getTip() != null) listD.add(todoNamenklatura);
                // A catalog item in the aaBaget section whose id equals the BagetId preference is
                // copied to the new ceiling as child "baget". Its quantity is set to the raw
                // perimeter. Its name, sale, installer and cost prices are stored on the ceiling,
                // and this happens only while the ceiling has no baget yet.
                if (todoNamenklatura.getId_razdel() != null && Objects.equals(todoNamenklatura.getId_razdel(), "aaBaget")) {
                    listBaget.add(todoNamenklatura);
                    if (todoCeiling != null && todoCeiling.getBaget() == null && bagetId!= null && Objects.equals(todoNamenklatura.getId(), bagetId) && addBagPl) {
                        todoNamenklatura.setCeilId(todoCeiling.getId());
                        todoNamenklatura.setObId(todoCeiling.getObId());
                        todoNamenklatura.setColishestvo(todoCeiling.getP());
                        // The id is changed to the fixed key so that the item listener and
                        // rashetMAterial can find the entry again.
                        todoNamenklatura.setId("baget");
                        mNomenklatura.child("baget").setValue(todoNamenklatura);
                        todoCeiling.setBaget(todoNamenklatura.getName());
                        todoCeiling.setCenaBaget(todoNamenklatura.getProdaga());
                        todoCeiling.setUstBaget(todoNamenklatura.getZp_montagnik());
                        todoCeiling.setSebBaget(todoNamenklatura.getSebestoimost());
                        bagget.setText(getString(R.string.baget)+": "+todoNamenklatura.getName());
                    }
                }
                // The same default logic as for the baget, for the aaPlint section, the PlintusId
                // preference and the child "plintus". The ceiling's zaglushka field holds the
                // plinth name.
                if (todoNamenklatura.getId_razdel() != null && Objects.equals(todoNamenklatura.getId_razdel(),"aaPlint")) {
                    listPlintus.add(todoNamenklatura);
                    if (todoCeiling != null && todoCeiling.getZaglushka() == null && plinthusId!= null && Objects.equals(todoNamenklatura.getId(), plinthusId) && addBagPl) {
                        todoNamenklatura.setCeilId(todoCeiling.getId());
                        todoNamenklatura.setObId(todoCeiling.getObId());
                        todoNamenklatura.setColishestvo(todoCeiling.getP());
                        todoNamenklatura.setId("plintus");
                        mNomenklatura.child("plintus").setValue(todoNamenklatura);
                        todoCeiling.setZaglushka(todoNamenklatura.getName());
                        todoCeiling.setCenaPlinth(todoNamenklatura.getProdaga());
                        todoCeiling.setUstPlinth(todoNamenklatura.getZp_montagnik());
                        todoCeiling.setSebPlinth(todoNamenklatura.getSebestoimost());
                        plinth.setText(getString(R.string.plintus)+": "+todoNamenklatura.getName());
                    }
                }
            }
            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                // A removed catalog item is dropped from listNamenklatura only. listBaget,
                // listPlintus and listD keep it.
                String key = snapshot.getKey();
                TodoNamenklatura todoNamenklatura = null;
                for (TodoNamenklatura listas : listNamenklatura) {
                    if (Objects.equals(key, listas.getId())) {
                        todoNamenklatura = listas;
                        break;
                    }
                }
                if (todoNamenklatura != null) {
                    listNamenklatura.remove(todoNamenklatura);
                }
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        if (todoCeiling.getAdres() != null) adres.setText(getString(R.string.adres) + ": " + todoCeiling.getAdres());
        else adres.setText(getString(R.string.adres) + ": ");
        sozdatel.setText(todoCeiling.getSozdatel());
        data.setText(Utils.getDate(todoCeiling.getDate()));
        addNom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users whose status equals the montagnik string cannot add items. Everyone else
                // gets the catalog picker fragment in R.id.container.
                if (!status.equals(getString(R.string.montagnik))) {
                    buttonEffect(addNom);
                    fragmentViborNomenklatura = FragmentViborNomenklatura.newInstance(todoCeiling, idComp);
                    getFragmentManager().beginTransaction().replace(R.id.container, fragmentViborNomenklatura).commit();
                }
            }
        });
        if (todoCeiling.getPrimeshanie() != null) note.setText(getString(R.string.note) + ": " + todoCeiling.getPrimeshanie());
        if (todoCeiling.getTodoColor() != null) {
            // The long-click listener returns true, so a long press on the material label is
            // consumed and does nothing.
            material.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Releases the sound pool and saves the ceiling, then detaches all three listeners. Each
     * listener is removed only if its handle was set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sp != null) {
            sp.release();
            sp = null;
        }
        save();
        if (vNamen != null) mNamen.removeEventListener(vNamen);
        if (vNomenklatura != null) mNomenklatura.removeEventListener(vNomenklatura);
        if (vCeiling != null) mCeiling.removeEventListener(vCeiling);
    }
    /**
     * Writes the whole local ceiling, with its current sums, over the record at mCeiling. It is
     * skipped for the montagnik status. An exception only shows the error toast.
     */
    private void save() {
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

    /**
     * Plays the click very quietly at 1.5x rate and gives the view the edit_draw background. After
     * 200 ms it clears the background again. A failure, for example once sp has been released, is
     * only printed.
     */
    private void buttonEffect(View button) {
        try {
            sp.play(soundIdClick, 0.01f, 0.01f, 0, 0, 1.5f);
            button.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    button.setBackground(null);
                    button.invalidate();
                }
            }, 200);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }
    /**
     * Recomputes the material sale price, installer pay and cost on the ceiling. It also updates
     * the "montag" and "otrez" entries and the baget and plintus quantities in the database.
     * Nothing is priced when S is 0 or the status is montagnik, and any exception is only printed.
     */
    private void rashetMAterial() {
        try {
            if (todoObgect != null) {
                if (todoObgect.getAdres() != null) todoCeiling.setAdres(todoObgect.getAdres());
                if (todoObgect.getFio() != null) todoCeiling.setFio(todoObgect.getFio());
                if (todoObgect.getPhone() != null)   todoCeiling.setPhone(todoObgect.getPhone());
            }
            if (!status.equals(getString(R.string.montagnik))) {
                if (todoCeiling.getS() != 0) {
                    // The priced area kl is the net area S − SV. For example, S = 20 and SV = 2
                    // give kl = 18.
                    double kl = todoCeiling.getS();
                    double x;
                    kl = kl-SV;
                    if (todoCeiling.getTodoColor() == null && todoCeiling.getMaterial() != null) {
                        // For an old-style material, a sale total below the minimum is raised to
                        // the minimum, and the unit price is set back so that price × kl still
                        // equals it. For example, 300 × 4 = 1200 with a minimum of 1500 gives x =
                        // 1500 and a unit price of 375. Installer pay is treated the same way.
                        x = todoCeiling.getCenaMat() * kl;
                        double ust = todoCeiling.getCenaUstMat() * kl;
                        if(minCenaPolotno!=0) {
                            if(x<minCenaPolotno) {
                                x=minCenaPolotno;
                                todoCeiling.setCenaMat(x/kl);
                            }
                        }
                        if(minCenaPolotnoZp!=0) {
                            if(ust<minCenaPolotnoZp) {
                                ust=minCenaPolotnoZp;
                                todoCeiling.setCenaUstMat(ust/kl);
                            }
                        }
                        todoCeiling.setItogoCenaMat(x);
                        todoCeiling.setItogoUstMat(ust);
                        todoCeiling.setItogoSebMat(todoCeiling.getCenaSebMat() * kl);
                    }
                    if (todoCeiling.getTodoColor() != null) {
                        // This branch runs when the colour has a polotno and no otrez. The sale
                        // price and cost are then charged on sVT when it is non-zero, while
                        // installer pay still uses S − SV.
                        if (todoCeiling.getTodoColor().getPolotno() != null && (todoCeiling.getTodoColor().getPolotno() == null || todoCeiling.getTodoColor().getOtrez() == null)) {
                            if (todoCeiling.getsVT() != 0)
                                kl = todoCeiling.getsVT();
                            x = todoCeiling.getTodoColor().getProdaga() * kl;
                            double ust =  todoCeiling.getTodoColor().getZp_montagnik() * (todoCeiling.getS()-SV);
                            if(minCenaPolotno!=0) {
                                // The minimum applies when x − 1 is below it. For example, x =
                                // 1200 with a minimum of 1500 gives 1199 < 1500, so x becomes
                                // 1500. Unlike the old-style path, the unit prices are left
                                // unchanged.
                                if(x-1<minCenaPolotno)
                                    x=minCenaPolotno;
                            }
                            if(minCenaPolotnoZp!=0) {
                                if(ust-1<minCenaPolotnoZp)
                                    ust=minCenaPolotnoZp;
                            }
                            todoCeiling.setItogoCenaMat(x);
                            todoCeiling.setItogoUstMat(ust);
                            todoCeiling.setItogoSebMat(todoCeiling.getTodoColor().getSebestoimost() * kl);
                        } else {
                            x = todoCeiling.getTodoColor().getProdaga() * kl;
                            double ust = todoCeiling.getTodoColor().getZp_montagnik() * kl;
                            if(minCenaPolotno!=0) {
                                if(x-1<minCenaPolotno)
                                    x=minCenaPolotno;
                            }
                            if(minCenaPolotnoZp!=0) {
                                if(ust-1<minCenaPolotnoZp)
                                    ust=minCenaPolotnoZp;
                            }
                            todoCeiling.setItogoCenaMat(x);
                            todoCeiling.setItogoUstMat(ust);
                            todoCeiling.setItogoSebMat(todoCeiling.getTodoColor().getSebestoimost() * kl);
                        }
                        // When the colour carries a separate installation price, a "montag" item
                        // with quantity S is rebuilt. The old montag entry's share is first taken
                        // out of the complect sum and the installer pay, and the new share is
                        // added. The entry is then written to the database.
                        if (todoCeiling.getTodoColor().getMontagOtdelno() != null) {
                            TodoNamenklatura montga = new TodoNamenklatura();
                            montga.setColishestvo(todoCeiling.getS());
                            montga.setObId(todoCeiling.getObId());
                            montga.setCeilId(todoCeiling.getId());
                            montga.setId("montag");
                            montga.setProdaga(todoCeiling.getTodoColor().getCenaMontaga());
                            montga.setName(getString(R.string.montag_work));
                            for (TodoNamenklatura nomen : listDop) {
                                if (!nomen.getId().equals("montag")) continue;
                                todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - nomen.getColishestvo() * nomen.getProdaga());
                                todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() - nomen.getColishestvo() * nomen.getZp_montagnik());
                                break;
                            }
                            todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() + montga.getColishestvo() * todoCeiling.getTodoColor().getCenaMontaga());
                            todoCeiling.setSebestoimopstComplect(todoCeiling.getSebestoimopstComplect() + montga.getColishestvo() * montga.getSebestoimost());
                            todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() + montga.getColishestvo() * todoCeiling.getTodoColor().getZp_montagnik());
                            // This write comes back through the item listener. rashetNamenklatura
                            // then recomputes the complect sums from all of listDop, replacing the
                            // step-by-step totals set just above.
                            mNomenklatura.child(montga.getId()).setValue(montga);
                        } else {
                            // Without a separate installation price, any existing montag entry's
                            // share is removed from the sums and the child is deleted.
                            for (TodoNamenklatura nomen : listDop) {
                                if (nomen.getName() == null) continue;
                                if (!nomen.getId().equals("montag")) continue;
                                todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - nomen.getColishestvo() * nomen.getProdaga());
                                todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() - nomen.getColishestvo() * nomen.getZp_montagnik());
                                break;
                            }
                            mNomenklatura.child("montag").removeValue();
                        }
                        // When the colour has an offcut price and sVT is set, an "otrez" item
                        // charges the difference sVT − S. For example, sVT = 24 and S = 20 with a
                        // price of 100 add 4 × 100 = 400. Otherwise any old otrez share is taken
                        // out and the child is deleted.
                        if (todoCeiling.getTodoColor().getCenaOtrez() != 0 && todoCeiling.getsVT() != 0) {
                            TodoNamenklatura otrez = new TodoNamenklatura();
                            otrez.setObId(todoCeiling.getObId());
                            otrez.setCeilId(todoCeiling.getId());
                            otrez.setId("otrez");
                            otrez.setProdaga(todoCeiling.getTodoColor().getCenaOtrez());
                            otrez.setName(getString(R.string.stoimost_otrezkov));
                            double sotr = todoCeiling.getsVT() - todoCeiling.getS();
                            otrez.setColishestvo(sotr);
                            for (TodoNamenklatura no : listDop) {
                                if (no.getId().equals("otrez")) {
                                    todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - no.getColishestvo() * no.getProdaga());
                                    break;
                                }
                            }
                            todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() + sotr * otrez.getProdaga());
                            mNomenklatura.child(otrez.getId()).setValue(otrez);
                        } else {
                            for (TodoNamenklatura nomen : listDop) {
                                if (!nomen.getId().equals("otrez")) continue;
                                todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - nomen.getColishestvo() * nomen.getProdaga());
                                todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() - nomen.getColishestvo() * nomen.getZp_montagnik());
                                break;
                            }
                            mNomenklatura.child("otrez").removeValue();
                        }

                    }

                    if (todoCeiling.getP() != 0) {
                        double pBag = todoCeiling.getP();
                        double pPlin = todoCeiling.getP();
                        double p2;
                        // round the perimeter up to a multiple of the rounding step
                        if (okrugBag != 0) {
                            // For example, P = 7.3 with a step of 2.5 gives 7.3 / 2.5 = 2.92. This
                            // is rounded up to 3, so 7.5 is charged. A step of 0 keeps the raw P.
                            p2 = todoCeiling.getP() / okrugBag;
                            p2 = Math.ceil(p2);
                            pBag = p2 * okrugBag;
                        }
                        if (okrugPlint != 0) {
                            p2 = todoCeiling.getP() / okrugPlint;
                            p2 = Math.ceil(p2);
                            pPlin = p2 * okrugPlint;
                        }

                        // Only the quantity field of an existing baget or plintus child is
                        // written, and only when a real baget or plinth is chosen rather than the
                        // "without" text. The change returns through the item listener.
                        if (todoCeiling.getBaget() != null && !todoCeiling.getBaget().equals(getString(R.string.bez_bagget)))
                            mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("baget").child("colishestvo").setValue(pBag);
                        if (todoCeiling.getZaglushka() != null && !todoCeiling.getZaglushka().equals(getString(R.string.bez_plinth)))
                            mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("plintus").child("colishestvo").setValue(pPlin);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    @Override
    public void onItemClickRecycler(View view, int position) {

    }

    @Override
    public void onItemClickRecyclerOk(View view, int position) {

    }

    @Override
    public void onItemLong(View v, final int position) {

    }

    /**
     * Rebuilds the complect sale price, cost and installer pay from scratch as the sum of price ×
     * quantity over the list. It first sets the baget and plintus quantities from the rounded
     * perimeter. The quantities change only in the local objects, not in the database. The sums
     * are stored on the ceiling, and the list and labels are refreshed.
     */
    private void rashetNamenklatura(ArrayList<TodoNamenklatura> listDop) {
        itogoComlekt = 0;itogoComlektSebest = 0; itogoComlektZpMontag = 0;
        if (todoCeiling != null) {
            for (TodoNamenklatura nomen : listDop) {
                // Baget and plinth entries are found by name equality with the ceiling's baget and
                // zaglushka fields. With P = 0 they keep their stored quantity.
                if (todoCeiling.getP() != 0) {
                    if (Objects.equals(nomen.getName(), todoCeiling.getBaget())) {
                        double col = todoCeiling.getP();
                        if (okrugBag != 0) col = Math.ceil(todoCeiling.getP() / okrugBag) * okrugBag;
                        nomen.setColishestvo(col);
                    }
                    if (Objects.equals(nomen.getName(), todoCeiling.getZaglushka())) {
                        double col = todoCeiling.getP();
                        if (okrugPlint != 0)
                            col = Math.ceil(todoCeiling.getP() / okrugPlint) * okrugPlint;
                        nomen.setColishestvo(col);
                    }
                }
                // An empty list gives zero for all three sums. Montag and otrez entries are
                // counted here like any other item.
                itogoComlekt = itogoComlekt + nomen.getProdaga() * nomen.getColishestvo();
                itogoComlektSebest = itogoComlektSebest + nomen.getSebestoimost()*nomen.getColishestvo();
                itogoComlektZpMontag = itogoComlektZpMontag + nomen.getZp_montagnik()*nomen.getColishestvo();
            }
            todoCeiling.setSebestoimopstComplect(itogoComlektSebest);
            todoCeiling.setStoimostComplect(itogoComlekt);
            todoCeiling.setZp_ustanovka(itogoComlektZpMontag);
            if (adapterCeilingNomenclaturaRecycler != null)
                adapterCeilingNomenclaturaRecycler.notifyDataSetChanged();
            if (bagget != null) {
                cenaJob.setText(df.format(todoCeiling.getStoimostComplect()) + edenica);
                total.setText(getString(R.string.total) + df.format(todoCeiling.getStoimostJobs() + todoCeiling.getItogoCenaMat() + todoCeiling.getStoimostComplect()) + edenica);
                perim.setText(getString(R.string.p)+String.format("%.2f",todoCeiling.getP()+PV)+"m");
                String pv = "";
                if (todoCeiling.getTodoColor() != null && todoCeiling.getsVT() != 0 && todoCeiling.getTodoColor().getPolotno() != null)
                    pv = " (" + String.format("%.2f", todoCeiling.getsVT()) + "m\u00B2)";
                area.setText(getString(R.string.s) +String.format("%.2f", todoCeiling.getS()-SV) + "m\u00B2" + pv);
            }
        } else finish();
    }

    /**
     * Opens the material dialog in the reldraw container. It does nothing for the montagnik
     * status.
     */
    public void canvasClick(View view) {
        if (!status.equals(getString(R.string.montagnik))) {
            buttonEffect(view);
            dialogFragmentMat = DialogFragmentMat.newInstance(idComp);
            getFragmentManager().beginTransaction().replace(R.id.reldraw, dialogFragmentMat).commit();
        }
    }


    /**
     * Called by the material dialog with the chosen colour. A null colour is ignored, and the
     * dialog stays open.
     */
    @Override
    public void onFragmentInteractionSave(TodoColor todoColor) {
        if (todoColor != null) {
            String faktura = "", shir = "";
            if (todoColor.getFactura() != null)
                faktura = " "+todoColor.getFactura();
            if (todoColor.getShirina() != 0)
                shir = " ("+todoColor.getShirina()+")";
            // The colour's name is changed in place to the display form. The colour, its card
            // colour and its width are copied onto the ceiling.
            String name = todoColor.getName() + faktura + shir;
            todoColor.setName(name);
            todoCeiling.setTodoColor(todoColor);
            todoCeiling.setColor(todoColor.getColor());
            todoCeiling.setShirina(todoColor.getShirina());

            // Pricing runs here only for a colour without a polotno and only once an area exists.
            if (todoCeiling.getS() != 0 && todoColor.getPolotno() == null) {
                rashetMAterial();
            }
            // For a ceiling with isSherteg set and a colour with a polotno, the drawing screen
            // opens with the ceiling, the item list, the tip catalog items, the object's ceiling
            // count and the History preference.
            if(todoCeiling.isSherteg() && todoColor.getPolotno() !=null){
                Intent intent = new Intent(CeilingActivityBluestacks.this, DrawActivityNew.class);
                intent.putExtra("todo", todoCeiling);
                intent.putExtra("listDop",listDop);
                if (todoObgect != null) intent.putExtra("col", todoObgect.getColCeiling());
                intent.putExtra("listNamenklatura", listD);
                intent.putExtra("listDop", listDop);
                intent.putExtra("History", history);
                startActivity(intent);
            }
            // Saves before the dialog is removed, so the chosen colour reaches the database even
            // while the drawing screen is opening.
            save();
            if (dialogFragmentMat != null)
                getFragmentManager().beginTransaction().remove(dialogFragmentMat).commit();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }


}
