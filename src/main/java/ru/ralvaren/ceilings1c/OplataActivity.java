package ru.ralvaren.ceilings1c;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import ru.ralvaren.ceilings1c.adapter.AdapterContragentRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterOplata;
import ru.ralvaren.ceilings1c.adapter.AdapterPartnerRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterRassroshkaDate;
import ru.ralvaren.ceilings1c.adapter.AdapterUsersRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.fragment.FragmentCheck;
import ru.ralvaren.ceilings1c.fragment.FragmentOplata;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoContragent;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoOplata;
import ru.ralvaren.ceilings1c.todo.TodoPartner;
import ru.ralvaren.ceilings1c.todo.TodoRassroshka;
import ru.ralvaren.ceilings1c.todo.TodoSumma;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * Implements the fragment and recycler listener interfaces, so the two forms and the three picker
 * lists all call back into this activity, which holds the shared editing state.
 */
public class OplataActivity extends AppCompatActivity implements FragmentOplata.OnFragmentInteractionListener,
        AdapterPartnerRecycler.ItemClickListener, AdapterContragentRecycler.ItemClickListener,
        AdapterUsersRecycler.ItemClickListener, FragmentCheck.OnFragmentInteractionListener{

    /**
     * Request code for the camera intent; onActivityResult checks it before loading the photo. The
     * constructor sets it to 0.
     */
    private final int REQUEST_IMAGE_CAPTURE;

    /**
     * Company key from the "idComp" extra. It is the segment after "company" in database paths,
     * the segment after "RASROSHKA", and the root folder of uploaded photos.
     */
    private String ID;
    private TodoObgect todoObgect;
    private TextView sumras;
    private TextView text, text2, text3;
    AdapterOplata adapterOplata;
    private TodoCompany todoCompany;
    /**
     * Entry currently being edited in one of the forms. Null means the next form callback creates
     * a new entry; save and closedFragment set it back to null.
     */
    private TodoOplata todoOplata;
    /**
     * Running totals of incoming and outgoing sums. The balance label always shows prih - ras.
     */
    private double prih, ras;
    /**
     * Picker dialog opened by dialogVibor or dialogViborChet; close() dismisses it after a list
     * item is picked.
     */
    private AlertDialog dialog;
    /**
     * Fields of the open expense form, captured when the picker button is pressed so the recycler
     * click handlers can fill them in.
     */
    private EditText NAME, OPISANIE, OSNOVANIE;
    private ListView listras;
    private AdapterContragentRecycler adapterContragentRecycler;
    private AdapterPartnerRecycler adapterPartnerRecycler;
    private AdapterUsersRecycler adapterUsersList;
    /**
     * tipp is "2", "3" or "4" after a contractor, partner or user pick, and idCont is that pick's
     * id; both decide the extra copy written on save. tip is the node name from the "tip" extra.
     * SHET equal to "1" makes a contractor pick open the invoice dialog instead.
     */
    private  String idCont, tip, tipp, SHET;
    /**
     * Backing list of adapterOplata. It is also the value written whole to the object's listOplata
     * node after every change.
     */
    List<TodoOplata> listOplata;
    /**
     * Amount format set up in onCreate, used for every total label.
     */
    private DecimalFormat df;
    /**
     * edenica is the currency suffix added to amounts. A null konstruktor hides the button that
     * saves the schedule.
     */
    private String edenica, konstruktor, nameUser ;
    private String compId, idUser, idOb;
    /**
     * Latest values of the two installment fields; each edit passes both to rashetrasr.
     */
    private double avansvod;
    private int monthsvod;
    private ImageView imageView;
    /**
     * Absolute path of the last temp photo file, set by createImageFile and read by
     * loadImageFromFile.
     */
    String fileName;
    byte[] dat;
    private ArrayList<TodoContragent> listContragent = new ArrayList<>();
    private ArrayList<TodoPartner> listPartner = new ArrayList<>();
    private ArrayList<TodoUser> listUser = new ArrayList<>();
    /**
     * Installment plan read from RASROSHKA/ID/objectId. Null means no plan is saved, so the input
     * fields stay active and saveras may create one.
     */
    private TodoRassroshka RASROSHKA;
    private DatabaseReference mRas, mContr;
    private ValueEventListener vRas, vCont;
    /**
     * Installment rows shown in listras: either built by rashetrasr or taken from the saved plan.
     */
    private List<TodoSumma> listSum = new ArrayList<>();
    private FragmentCheck fragmentCheck;
    /**
     * Installment picked for payment. While set, the receipt form fills in its amount, and saving
     * marks it paid.
     */
    private TodoSumma tOSum;
    FragmentOplata fragmentOplata;

    public OplataActivity() {
        this.REQUEST_IMAGE_CAPTURE = 0;
    }

    /**
     * Reads user settings, applies theme and orientation, builds the entry list and totals from
     * the intent object, and starts the two database listeners. The listeners are removed in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are read first because setTheme only affects views inflated after it, so it
        // has to run before setContentView.
        SharedPreferences ids = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        int them = ids.getInt("MyThem", R.style.AppThemeOne);
        edenica = ids.getString("Edenica", " ₽");
        idUser = ids.getString("IdUser", "null");
        konstruktor = ids.getString("Konstruktor", null);
        nameUser = ids.getString("UserName", "null");
        setTheme(them);
        boolean orientration = ids.getBoolean("Orientaciy", false);
        if (orientration) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_oplata);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Formats with two decimals, a space between groups of three and a comma as decimal mark;
        // for example 1234567.5 prints as "1 234 567,50".
        df = new DecimalFormat("0.00");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator(',');
        dfs.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(dfs);

        ID=getIntent().getStringExtra("idComp");
        todoObgect = getIntent().getParcelableExtra("todo");
        todoCompany = getIntent().getParcelableExtra("todoComp");
        tip = getIntent().getStringExtra("tip");
        listUser = getIntent().getParcelableArrayListExtra("list");
        // Keeps only the partner whose id equals the object's partner id, at most one because of
        // the break, so the partner picker offers only that partner.
        ArrayList<TodoPartner> listPartnerAll = getIntent().getParcelableArrayListExtra("listP");
        if (listPartnerAll!=null && todoObgect!=null) {
            if (todoObgect.getIdPArtner() != null) {
                for (TodoPartner obgect : listPartnerAll) {
                    if (obgect.getId().equals(todoObgect.getIdPArtner())) {
                        listPartner.add(obgect);
                        break;
                    }
                }
            }
        }

        LinearLayout linras = findViewById(R.id.linras);
        sumras = findViewById(R.id.summaras);
        sumras.setVisibility(View.GONE);
        listras= findViewById(R.id.listras);
        EditText avans = findViewById(R.id.avans);
        EditText months = findViewById(R.id.months);
        TextView saveras = findViewById(R.id.saveras);
        TextView rasss = findViewById(R.id.rasss);
        if (konstruktor==null){
            saveras.setVisibility(View.GONE);
        }
        // The listener fires once with the current plan and again on each change, including
        // deletes made here, until onDestroy removes it.
        mRas = FirebaseDatabase.getInstance().getReference().child("RASROSHKA").child(ID).child(todoObgect.getId());
        vRas = mRas.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // getValue gives null when the node is absent, which sends control to the
                // input-field branch below.
                RASROSHKA = dataSnapshot.getValue(TodoRassroshka.class);
                if (RASROSHKA!=null) {
                    linras.setVisibility(View.GONE);
                    saveras.setVisibility(View.GONE);
                    listSum = RASROSHKA.getList();
                    // Only unpaid rows (datavnos 0) count: three rows of 10000 with one paid give
                    // 20000.
                    double _summa=0;
                    for (TodoSumma ob: listSum){
                        if (ob.getDatavnos()==0) {
                            _summa += ob.getSumma();
                        }
                    }
                    rasss.setText("СУММА РАСCРОЧКИ: "+String.format("%.2f", _summa)+edenica);
                    System.out.println("listSum   "+listSum.size());
                    AdapterRassroshkaDate adapter = new AdapterRassroshkaDate(OplataActivity.this, listSum, edenica);
                    listras.setAdapter(adapter);
                    // Only unpaid rows respond. The picked row goes into tOSum, and the receipt
                    // form opens as a new payment.
                    listras.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            TodoSumma sumObgect = (TodoSumma) adapter.getItem(position);
                            if (sumObgect.getDatavnos()==0){
                                tOSum = sumObgect;
                                newAvans(null);
                            }
                        }
                    });
                    // A long press on the sum deletes the whole plan. removeValue makes the
                    // listener fire again with null.
                    rasss.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            AlertDialog.Builder al = new AlertDialog.Builder(OplataActivity.this);
                            al.setTitle("УДАЛИТЬ РАСЧЕТЫ ПО РАССРОЧКЕ?");
                            al.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RASROSHKA=null;
                                    FirebaseDatabase.getInstance().getReference().child("RASROSHKA").child(ID).child(todoObgect.getId()).removeValue();
                                }
                            });
                            al.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    al.create();
                                }
                            });
                            al.create();
                            al.show();
                            return true;
                        }
                    });
                }
                // Each edit rebuilds the schedule from both fields. An empty field counts as 0,
                // and rashetrasr then clears the list.
                if (RASROSHKA==null){
                    avans.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }
                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            if (charSequence.length()>0) {
                                avansvod = Double.parseDouble(charSequence.toString());
                                rashetrasr(avansvod, monthsvod);
                            }else {
                                avansvod=0;
                                rashetrasr(avansvod, monthsvod);
                            }
                        }
                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                }
                if (RASROSHKA==null){
                    months.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }
                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            if (charSequence.length()>0) {
                                monthsvod = Integer.parseInt(charSequence.toString());
                                rashetrasr(avansvod, monthsvod);
                            }else {
                                monthsvod=0;
                                rashetrasr(avansvod, monthsvod);
                            }
                        }
                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        TextView adres = findViewById(R.id.adres);
        TextView fio = findViewById(R.id.fio);
        TextView _empty = findViewById(R.id.empty);
        ImageView rass = findViewById(R.id.ras);
        ImageView shet = findViewById(R.id.shet);
        LinearLayout layras = findViewById(R.id.layras);
        TextView text0 = findViewById(R.id.data);
        // Shows today's date in the header.
        text0.setText(Utils.getDate(System.currentTimeMillis()));

        // Saves only when a schedule has been computed and no plan exists yet. It copies the rows
        // into a new plan stamped with the object's address and id, and hides the input area.
        saveras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listSum.size()>0) {
                    if (RASROSHKA==null) {
                        RASROSHKA = new TodoRassroshka();
                        RASROSHKA.setAdres(todoObgect.getAdres());
                        RASROSHKA.setTimeStamp(System.currentTimeMillis());
                        RASROSHKA.setId(todoObgect.getId());
                        RASROSHKA.setSotrId(nameUser);
                        RASROSHKA.getList().addAll(listSum);
                        linras.setVisibility(View.GONE);
                        saveras.setVisibility(View.GONE);
                        saveRasr(RASROSHKA);
                        Toast.makeText(OplataActivity.this, "!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        text = findViewById(R.id.text);
        text2 = findViewById(R.id.text2);
        text3=findViewById(R.id.text3);
        listOplata = new ArrayList<>();
        final FloatingActionButton fab = findViewById(R.id.fab);
        adapterOplata = new AdapterOplata(listOplata, this, edenica);
        // rass and shet swap between the entries view and the installment panel. The add button is
        // hidden while the panel is open so no entry form opens over it.
        rass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (layras.getVisibility()==View.GONE){
                  layras.setVisibility(View.VISIBLE);
                  fab.hide();
                  rass.setVisibility(View.GONE);
                  shet.setVisibility(View.VISIBLE);
              }else {
                  layras.setVisibility(View.GONE);
                  fab.show();
              }
            }
        });
        shet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (layras.getVisibility()==View.VISIBLE){
                  layras.setVisibility(View.GONE);
                  fab.show();
                  rass.setVisibility(View.VISIBLE);
                  shet.setVisibility(View.GONE);
              }else {
                  layras.setVisibility(View.GONE);
                  fab.show();
              }
            }
        });
        // In history mode the add button is hidden, so entries can only be opened or deleted.
        if (tip.equals("history")){
            fab.hide();
        }
        ListView list = findViewById(R.id.list);
        list.setEmptyView(_empty);
        // The object's advance becomes a synthetic "oplata" entry dated with the contract date. It
        // is listed first and counted into prih even though it is not part of the stored list.
        TodoOplata _oplata=null;
        if (todoObgect!=null) {
            if (todoObgect.getAvans() != 0) {
                _oplata = new TodoOplata();
                _oplata.setTip("oplata");
                _oplata.setSumma(todoObgect.getAvans());
                _oplata.setDate(todoObgect.getDataDogovor());
                if (todoObgect.getAdres()!=null) {
                    _oplata.setAdres(todoObgect.getAdres());
                }
                _oplata.setControgent(getString(R.string.avans));
                listOplata.add(_oplata);
                prih += todoObgect.getAvans();
            }
        }
        // Stored entries are sorted by tip. "1" is listed without counting, "rashod" adds to ras,
        // "oplata" adds to prih, and any other tip is dropped. Address-less entries take the
        // object's address.
        if (todoObgect.getListOplata() != null) {
            if (todoObgect.getListOplata().size() != 0) {
                for (TodoOplata oplata : todoObgect.getListOplata()) {
                    if (Objects.equals(oplata.getTip(), "1")){
                        listOplata.add(oplata);
                    }else {
                        if (Objects.equals(oplata.getTip(), "rashod")) {
                            if (todoObgect.getAdres()!=null) {
                                oplata.setAdres(todoObgect.getAdres());
                            }
                            listOplata.add(oplata);
                            ras = ras + oplata.getSumma();
                        } else if (Objects.equals(oplata.getTip(), "oplata")) {
                            // the advance entry from the contract is skipped if it already is in the list
                            boolean li = false;
                            if (_oplata != null) {
                                // save writes the whole list back, synthetic advance included, so
                                // it comes back on reload. Example: advance 5000 on day X and
                                // stored 5000 on day X is skipped, and prih stays 5000. Stored
                                // 5000 on another day is added, and prih becomes 10000.
                                if (oplata.getSumma() == _oplata.getSumma()) {
                                    if (Utils.getDate(oplata.getDate()).equals(Utils.getDate(_oplata.getDate()))) {
                                        System.out.println("dubel");
                                    } else {
                                        if (todoObgect.getAdres()!=null) {
                                            oplata.setAdres(todoObgect.getAdres());
                                        }
                                        li=true;
                                        listOplata.add(oplata);
                                    }
                                } else {
                                    if (todoObgect.getAdres()!=null) {
                                        oplata.setAdres(todoObgect.getAdres());
                                    }
                                    li=true;
                                    listOplata.add(oplata);
                                }
                            } else {
                                if (todoObgect.getAdres()!=null) {
                                    oplata.setAdres(todoObgect.getAdres());
                                }
                                li=true;
                                listOplata.add(oplata);
                            }
                            if (li==true) {
                                prih += oplata.getSumma();
                            }
                        }
                    }
                }
                // The totals are set only here, inside the branch for a non-empty stored list.
                text.setText(getString(R.string.avans) + ": " + df.format(prih) + edenica);
                text3.setText(getString(R.string.rashod) +" "+ df.format(ras) +edenica);
                text2.setText(getString(R.string.ostatok) +" "+ df.format(prih - ras) + edenica);
                sumras.setText(getString(R.string.ostatok) +" "+ df.format(prih - ras) + edenica);
            }
        }
        list.setAdapter(adapterOplata);
        if (todoObgect.getAdres() != null) {
            adres.setText(getString(R.string.adres) + ": " + todoObgect.getAdres());
        } else {
            adres.setText(getString(R.string.adres) + ": " + getString(R.string.no_dan));
        }
        if (todoObgect.getFio() != null) {
            fio.setText(getString(R.string.name) + ": " + todoObgect.getFio());
        } else {
            fio.setText(getString(R.string.name) + ": " + getString(R.string.no_dan));
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             viborOplat();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                todoOplata = (TodoOplata) adapterOplata.getItem(i);
                if (todoOplata.getTip().equals("rashod")) {
                    fragmentOplata = fragmentOplata.newInstance("", "");
                    getFragmentManager().beginTransaction().replace(R.id.cont, fragmentOplata).commit();
                    if (todoOplata.getOpisanie().equals(getString(R.string.viplota_voznagr))) {
                        tipp="3";
                    }
                    if (todoOplata.getOpisanie().equals(getString(R.string.oplata_scheta))) {
                        tipp="2";
                        idCont = todoOplata.getIdContr();
                    }
                    if (todoOplata.getOpisanie().equals(getString(R.string.zp_viplota))) {
                        tipp="4";
                        idCont = todoOplata.getIdContr();
                    }
                } else {
                    newAvans(todoOplata);
                }
            }
        });
        // Long press asks to delete one entry. The title shows the counterparty for expenses and
        // only the sum for other entries.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AlertDialog.Builder alert = new AlertDialog.Builder(OplataActivity.this);
                TodoOplata oplata = (TodoOplata) adapterOplata.getItem(position);
                if (Objects.equals(oplata.getTip(),"rashod")){
                    alert.setTitle(getString(R.string.delete)+" " + oplata.getControgent()+" - " +oplata.getSumma());
                }else {
                    alert.setTitle(getString(R.string.delete) + " " + oplata.getSumma());
                }
                alert.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An expense lowers ras, the labels refresh, its FINANS copy keyed by date
                        // is removed, and the list is rewritten. Then the matching partner,
                        // contractor or user copy is deleted at the same path the expense save
                        // wrote it to.
                        if (Objects.equals(oplata.getTip(),"rashod")){
                            ras=ras-oplata.getSumma();
                            text.setText(getString(R.string.avans) + ": " + df.format(prih) + edenica);
                            text3.setText(getString(R.string.rashod) +" "+ df.format(ras) +edenica);
                            text2.setText(getString(R.string.ostatok) +" "+ df.format(prih - ras) + edenica);
                            sumras.setText(getString(R.string.ostatok) +" "+ df.format(prih - ras) + edenica);
                            FirebaseDatabase.getInstance().getReference().child("FINANS")
                                    .child("company").child(todoCompany.getId()).child("oplata")
                                    .child(String.valueOf(oplata.getDate())).removeValue();
                            listOplata.remove(oplata);
                            adapterOplata.notifyDataSetChanged();
                            FirebaseDatabase.getInstance().getReference().child("company")
                                    .child(ID).child(tip).child(todoObgect.getId()).child("listOplata").setValue(listOplata);
                            if (oplata.getOpisanie().equals(getString(R.string.viplota_voznagr))) {
                                if (todoObgect.getIdPArtner()!=null) {
                                    FirebaseDatabase.getInstance().getReference().child("company")
                                            .child(ID).child("partner").child("oplata")
                                            .child(todoObgect.getIdPArtner()).child(todoObgect.getId())
                                            .child(oplata.getId()).removeValue();
                                }
                            }
                            if (oplata.getOpisanie().equals(getString(R.string.oplata_scheta))) {
                                if (oplata.getIdContr()!=null) {
                                    FirebaseDatabase.getInstance().getReference().child("company")
                                            .child(ID).child("contragent").child("oplata")
                                            .child(oplata.getIdContr()).child(todoObgect.getId())
                                            .child(oplata.getId()).removeValue();
                                }
                            }
                            if (oplata.getOpisanie().equals(getString(R.string.zp_viplota))) {
                                if (oplata.getIdContr()!=null) {
                                    FirebaseDatabase.getInstance().getReference().child("company")
                                            .child(ID).child("userzp").child("oplata")
                                            .child(oplata.getIdContr()).child(oplata.getId()).removeValue();
                                }
                            }
                        }else {
                            // A payment lowers prih and loses its FINANS copy. Invoices ("1")
                            // touch neither total nor FINANS and are only dropped from the list.
                            if (Objects.equals(oplata.getTip(),"oplata")) {
                                prih=prih-oplata.getSumma();
                                FirebaseDatabase.getInstance().getReference().child("FINANS")
                                        .child("company").child(todoCompany.getId()).child("oplata")
                                        .child(String.valueOf(oplata.getDate())).removeValue();
                            }
                            text.setText(getString(R.string.avans) + ": " + df.format(prih) + edenica);
                            text3.setText(getString(R.string.rashod) +" "+ df.format(ras) +edenica);
                            text2.setText(getString(R.string.ostatok) +" "+ df.format(prih - ras) + edenica);
                            sumras.setText(getString(R.string.ostatok) +" "+ df.format(prih - ras) + edenica);
                            listOplata.remove(oplata);
                            adapterOplata.notifyDataSetChanged();
                            FirebaseDatabase.getInstance().getReference().child("company")
                                    .child(ID).child(tip).child(todoObgect.getId()).child("listOplata").setValue(listOplata);

                        }
                    }
                });
                alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert.create();
                    }
                });
                alert.create();
                alert.show();
                return true;
            }
        });

        // Keeps listContragent equal to the company's contractor names node, which both pickers
        // show. The list is cleared before each refill so rows are not duplicated.
        mContr = FirebaseDatabase.getInstance().getReference().child("company").child(ID).child("contragent").child("name");
        vCont = mContr.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                listContragent.clear();
                for (DataSnapshot ob : dataSnapshot.getChildren()) {
                    TodoContragent todoContragent = ob.getValue(TodoContragent.class);
                    listContragent.add(todoContragent);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    // splits the amount into equal monthly installments, starting next month
    private void rashetrasr(double avans, int months) {
        // Example: 120000 over 12 months gives 12 rows of 10000 with ids "0" to "11", due one to
        // twelve months from now. If either value is 0 the list stays empty. The adapter is always
        // rebuilt, so clearing the fields empties the view.
        listSum.clear();
        if (avans!=0 && months!=0){
           double ostatok=avans/months;
           int i=0;
           for (i=0; i<months;i++){
               TodoSumma summa = new TodoSumma();
                 summa.setId(String.valueOf(i));
                 summa.setNameSotr(nameUser);
                 summa.setSumma(ostatok);
               Date currentTime = new Date(System.currentTimeMillis());
               Calendar calendar = Calendar.getInstance();

               calendar.setTime(currentTime);
               int i1 = i+1;
               // Calendar.add clamps to the month's last day, so a start on 31 January gives a
               // first due date of 28 or 29 February.
               calendar.add(Calendar.MONTH, i1);

               summa.setData(calendar.getTime().getTime());
               listSum.add(summa);
           }
        }
        AdapterRassroshkaDate adapter = new AdapterRassroshkaDate(OplataActivity.this, listSum, edenica);
        listras.setAdapter(adapter);
    }

    /**
     * Menu with three choices: index 0 opens a new expense form, index 1 a new payment receipt,
     * and index 2 the contractor picker for an invoice.
     */
    private void viborOplat() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        String[] str = new String[]{getString(R.string.new_rashod), getString(R.string.oplata), getString(R.string.shet)};
        alert.setItems(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        newOplata(null);
                        break;
                    case 1:
                        newAvans(null);
                        break;
                    case 2:
                        dialogContragent();
                        break;
                }
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Invoices always go through the contractor-only picker.
     */
    private void dialogContragent() {
        dialogViborChet();
    }

    /**
     * Dialog for an invoice entry. A new one gets tip "1", an id and date from the current time,
     * and the contractor's name. A given one has its number, date, description and sum pre-filled.
     */
    private void dialogShet(final TodoOplata todo, TodoContragent contr) {
        AlertDialog.Builder alert = new AlertDialog.Builder(OplataActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.row_shet, null);
        TextInputLayout _nomer = v.findViewById(R.id.nomer);
        TextInputLayout _data = v.findViewById(R.id.data);
        TextInputLayout _opisani = v.findViewById(R.id.adres);
        TextInputLayout _summa = v.findViewById(R.id.summa);
        final EditText NOMER = _nomer.getEditText();
        final EditText DATA = _data.getEditText();
        final EditText ADRES = _opisani.getEditText();
        final EditText SUMMA = _summa.getEditText();
        TodoOplata todoOplata = todo;
        if (todo==null) {
            todoOplata = new TodoOplata();
            todoOplata.setId(String.valueOf(System.currentTimeMillis()));
            todoOplata.setTip("1");
            ADRES.setText(getString(R.string.shet));
            todoOplata.setControgent(contr.getName());
            todoOplata.setDate(System.currentTimeMillis());
        }else {
            NOMER.setText(todo.getOsnovanie());
            DATA.setText(Utils.getDate(todo.getDate()));
            ADRES.setText(todo.getOpisanie());
            SUMMA.setText(String.valueOf(todo.getSumma()));
        }
        final TodoOplata finalTodoOplata = todoOplata;
        // The picker changes only year, month and day of this calendar, which starts at the
        // current time, so the entry keeps the time of day it was opened at.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        DATA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog1 = new DatePickerDialog(OplataActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        DATA.setText(Utils.getDate(calendar.getTimeInMillis()));
                        finalTodoOplata.setDate(calendar.getTimeInMillis());
                    }
                }, year, month, day);
                dialog1.show();
            }
        });

        alert.setView(v);
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saves only with a sum entered: the entry is added and the list rewritten. A copy
                // goes under the contractor's oplata node, keyed twice by the entry id, with a
                // description built from the invoice number and date.
                if (SUMMA.getText().toString().length() > 0) {
                    finalTodoOplata.setOsnovanie(NOMER.getText().toString());
                    finalTodoOplata.setSumma(Double.parseDouble(SUMMA.getText().toString()));
                    finalTodoOplata.setOpisanie(ADRES.getText().toString());
                    listOplata.add(finalTodoOplata);
                    adapterOplata.notifyDataSetChanged();
                    FirebaseDatabase.getInstance().getReference().child("company")
                            .child(ID).child(tip).child(todoObgect.getId()).child("listOplata").setValue(listOplata);
                    FirebaseDatabase.getInstance().getReference().child("company")
                            .child(todoCompany.getId()).child("contragent")
                            .child("oplata").child(contr.getId()).child(finalTodoOplata.getId()).child(finalTodoOplata.getId())
                            .setValue(new TodoOplata("сч."+finalTodoOplata.getOsnovanie()+", "
                                    + Utils.getDate(finalTodoOplata.getDate()),finalTodoOplata.getDate(),
                                    finalTodoOplata.getSumma(), finalTodoOplata.getId(),"1",getString(R.string.shet),
                                    finalTodoOplata.getOsnovanie(), finalTodoOplata.getId()));
                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    private void newAvans(TodoOplata todo) {
        fragmentCheck = fragmentCheck.newInstance(todo, todoCompany.getId());
        getFragmentManager().beginTransaction().replace(R.id.cont, fragmentCheck).commit();
    }


    /**
     * Dismisses the picker dialog if one was opened.
     */
    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void newOplata(TodoOplata todo) {
        fragmentOplata = fragmentOplata.newInstance("", "");
        getFragmentManager().beginTransaction().replace(R.id.cont, fragmentOplata).commit();
    }

    /**
     * The toolbar up arrow returns RESULT_OK to the caller and closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * If the expense form is still visible it is removed; otherwise local data is cleared. Both
     * database listeners are detached so their callbacks stop updating this screen's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragmentOplata != null && fragmentOplata.isVisible()) {
          closedFragment();
        }else {
            todoObgect=null;
            listOplata.clear();
        }
        if (vRas!=null){
            mRas.removeEventListener(vRas);
        }
        if (vCont!=null){
            mContr.removeEventListener(vCont);
        }
    }
    /**
     * Clears the edited entry and removes the expense form. The return value of isDetached is not
     * used.
     */
    private void closedFragment(){
        todoOplata = null;
        getFragmentManager().beginTransaction().remove(fragmentOplata).commit();
        fragmentOplata.isDetached();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Wires the expense form. With no current entry, a new "rashod" entry is created whose id is
     * its creation time in milliseconds. With an entry, the fields are filled and the entry is
     * taken out of listOplata so saving adds it back once.
     */
    @Override
    public void onFragmentInteraction(EditText name, EditText osnovanie, EditText opisanie, EditText summa,
                                      TextView date_oplata, Button save, ImageView photo, ImageView image, ImageView vibor) {
        imageView = image;
        if (todoOplata == null) {
            todoOplata = new TodoOplata();
            todoOplata.setTip("rashod");
            todoOplata.setDate(System.currentTimeMillis());
            todoOplata.setId(String.valueOf(todoOplata.getDate()));
            date_oplata.setText(Utils.getDate(todoOplata.getDate()));
        } else {
            name.setText(todoOplata.getControgent());
            // Reward, invoice and salary expenses keep the description that links them to their
            // recipient copy, so the field is made read-only.
            if (tipp!=null) {
                if (tipp.equals("3") || tipp.equals("2") || tipp.equals("4")){
                    opisanie.setFocusable(false);
                }
            }
            opisanie.setText(todoOplata.getOpisanie());
            osnovanie.setText(todoOplata.getOsnovanie());
            summa.setText(String.valueOf(todoOplata.getSumma()));
            date_oplata.setText(Utils.getDate(todoOplata.getDate()));
            listOplata.remove(todoOplata);
            if (todoOplata.getUrl() != null) {
                image.setVisibility(View.VISIBLE);
                // url holds the name the photo was uploaded under, inside ID/oplata/entryId, so
                // the download address is looked up and loaded once it arrives.
                FirebaseStorage.getInstance().getReference().child(ID).child("oplata").child(todoOplata.getId()).child(todoOplata.getUrl())
                        .getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        Glide.with(OplataActivity.this)
                                .load(uri)
                                .centerCrop()
                                .into(image);
                        ViewGroup.LayoutParams imageParams = image.getLayoutParams();
                        imageParams.height = image.getMeasuredWidth();
                        image.getParent().requestLayout();
                    }
                });
                Glide.with(getApplicationContext())
                        .load(Uri.parse(todoOplata.getUrl()))
                        .centerCrop()
                        .placeholder(R.drawable.ic_account_circle_black_24dp)
                        .into(image);
            }
        }
        // The picker is opened first, and the form fields are stored so the recycler callbacks can
        // write the picked name, address and description into them.
        vibor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogVibor();
                NAME = name;
                OPISANIE = opisanie;
                OSNOVANIE = osnovanie;
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image view is made square from its measured width before the camera starts,
                // so loadImageFromFile can size the decoded photo to it.
                image.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams imageParams = image.getLayoutParams();
                imageParams.height = image.getMeasuredWidth();
                image.getParent().requestLayout();
                System.out.println("--" + image.getHeight());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // A null file means the temp file could not be made, and the camera is not
                    // started.
                    final File photoFile = createImageFile();
                    if (photoFile != null) {
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        // The camera writes the full-size photo to this file, through the app's
                        // file provider, which lets it write there; fileName keeps its path for
                        // loadImageFromFile.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(OplataActivity.this, getPackageName() + ".fileprovider", photoFile));
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
                    }
                }
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View view) {
                    // The entry is added only when both sum and name are filled in.
                    if (summa.length() != 0 && name.length() != 0) {
                        todoOplata.setControgent(name.getText().toString());
                        todoOplata.setOpisanie(opisanie.getText().toString());
                        todoOplata.setOsnovanie(osnovanie.getText().toString());
                        todoOplata.setSumma(Double.parseDouble(summa.getText().toString()));
                        if (todoObgect.getAdres() != null) {
                            todoOplata.setAdres(todoObgect.getAdres());
                        }
                        listOplata.add(todoOplata);
                    }
                    if (todoOplata != null) {
                        // An empty or zero sum takes the entry out of the list, which is how an
                        // expense is dropped from the form.
                        if (summa.length() == 0 || summa.getText().toString().equals("0")
                                || summa.getText().toString().equals("0.0")) {
                            listOplata.remove(todoOplata);
                        }
                    }
                    // ras is recomputed from every "rashod" entry rather than adjusted, so an
                    // edited amount is not counted twice.
                    ras = 0;
                    for (TodoOplata obgect : listOplata) {
                        if (obgect.getTip().equals("rashod")) {
                            ras += obgect.getSumma();
                        }
                    }
                    text.setText(getString(R.string.avans) + ": " + df.format(prih) + edenica);
                    text3.setText(getString(R.string.rashod) +" "+ df.format(ras) +edenica);
                    text2.setText(getString(R.string.ostatok) +" "+ df.format(prih - ras)+edenica);
                    sumras.setText(getString(R.string.ostatok) +" "+ df.format(prih - ras)+edenica);
                    adapterOplata.notifyDataSetChanged();
                    FirebaseDatabase.getInstance().getReference().child("company")
                            .child(ID).child(tip).child(todoObgect.getId()).child("listOplata").setValue(listOplata);
                    // Typed expenses write a recipient copy. Partner rewards go under
                    // partner/oplata/partnerId/objectId/entryId, invoice payments under
                    // contragent/oplata/contractorId/objectId/entryId, and salaries under
                    // userzp/oplata/userId/entryId. These are the paths the delete handler
                    // removes.
                    if (tipp!=null) {
                        if (tipp.equals("3")) {
                            if (todoObgect.getIdPArtner() != null) {
                                if (todoObgect != null) {
                                    FirebaseDatabase.getInstance().getReference().child("company")
                                            .child(ID).child("partner").child("oplata")
                                            .child(todoObgect.getIdPArtner()).child(todoObgect.getId())
                                            .child(todoOplata.getId())
                                            .setValue(new TodoOplata(todoObgect.getAdres(), todoOplata.getDate(),
                                                    todoObgect.getId(), todoOplata.getSumma(), todoOplata.getId(), "3",
                                                    getString(R.string.viplota_voznagr)));
                                }
                            }
                        }
                        if (tipp.equals("2")) {
                            if (todoObgect != null) {
                                if (idCont != null) {
                                    FirebaseDatabase.getInstance().getReference().child("company")
                                            .child(ID).child("contragent").child("oplata")
                                            .child(idCont).child(todoObgect.getId())
                                            .child(todoOplata.getId())
                                            .setValue(new TodoOplata(todoObgect.getAdres(), todoOplata.getDate(), todoObgect.getId(),
                                                    todoOplata.getSumma(), todoOplata.getId(), "2", getString(R.string.oplata_scheta)));
                                }
                            }
                        }
                        if (tipp.equals("4")) {
                            if (todoObgect != null) {
                                if (idCont !=null) {
                                    FirebaseDatabase.getInstance().getReference().child("company")
                                            .child(ID).child("userzp").child("oplata")
                                            .child(idCont).child(todoOplata.getId())
                                            .setValue(new TodoOplata(todoObgect.getAdres(), todoOplata.getDate(), todoObgect.getId(),
                                                    todoOplata.getSumma(), todoOplata.getId(), "4", getString(R.string.zp_viplota)));
                                }
                            }
                        }
                    }
                    // The pick state is cleared so the next expense starts untyped.
                    tipp=null;
                    idCont=null;
                    TodoOplata todoO = new TodoOplata();
                    todoO = todoOplata;
                    String opisanieO = todoO.getOpisanie();
                    todoO.setOpisanie(getString(R.string.rashod));
                    FirebaseDatabase.getInstance().getReference().child("FINANS").child("company").child(todoCompany.getId())
                            .child("oplata").child(String.valueOf(todoOplata.getDate())).setValue(todoO);
                    todoO.setOpisanie(opisanieO);
                 closedFragment();
                }
        });
    }
    /**
     * Picker for an expense recipient: users, the object's partner and contractors, each list
     * filled only when it has data. SHET is reset so a contractor pick fills the form instead of
     * opening an invoice.
     */
    private void dialogVibor(){
        SHET = null;
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View v = layoutInflater.inflate(R.layout.row_vibor_oplata,null);
        RecyclerView recycler = v.findViewById(R.id.recycler);
        RecyclerView recyclerC = v.findViewById(R.id.recyclerC);
        RecyclerView recyclerP = v.findViewById(R.id.recyclerP);
            if (listUser != null) {
                adapterUsersList = new AdapterUsersRecycler( listUser, this);
                recycler.setLayoutManager(new LinearLayoutManager(this));
                recycler.setAdapter(adapterUsersList);
                adapterUsersList.setClickListener(this);
            }
            if (listPartner.size() > 0) {
                adapterPartnerRecycler = new AdapterPartnerRecycler(listPartner, this);
                recyclerP.setLayoutManager(new LinearLayoutManager(this));
                recyclerP.setAdapter(adapterPartnerRecycler);
                adapterPartnerRecycler.setClickListener(this);
            }
            if (listContragent.size() > 0) {
                adapterContragentRecycler = new AdapterContragentRecycler(listContragent, this);
                recyclerC.setLayoutManager(new LinearLayoutManager(this));
                recyclerC.setAdapter(adapterContragentRecycler);
                adapterContragentRecycler.setClickListener(this);
            }
        System.out.println("-----------------------------------------------------------"+listPartner.size());
        alert.setView(v);
        alert.create();
        dialog = alert.show();
    }
    /**
     * Same picker with only the contractor list visible. SHET becomes "1" only when contractors
     * exist, so picking one opens dialogShet.
     */
    private void dialogViborChet(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View v = layoutInflater.inflate(R.layout.row_vibor_oplata,null);
        RecyclerView recycler = v.findViewById(R.id.recycler);
        RecyclerView recyclerC = v.findViewById(R.id.recyclerC);
        RecyclerView recyclerP = v.findViewById(R.id.recyclerP);
        recycler.setVisibility(View.GONE);
        recyclerP.setVisibility(View.GONE);
        if (listUser != null) {
            adapterUsersList = new AdapterUsersRecycler(listUser, this);
            recycler.setLayoutManager(new LinearLayoutManager(this));
            recycler.setAdapter(adapterUsersList);
            adapterUsersList.setClickListener(this);
        }
        if (listPartner.size() > 0) {
            adapterPartnerRecycler = new AdapterPartnerRecycler(listPartner, this);
            recyclerP.setLayoutManager(new LinearLayoutManager(this));
            recyclerP.setAdapter(adapterPartnerRecycler);
            adapterPartnerRecycler.setClickListener(this);
        }
        if (listContragent.size() > 0) {
            adapterContragentRecycler = new AdapterContragentRecycler(listContragent, this);
            recyclerC.setLayoutManager(new LinearLayoutManager(this));
            recyclerC.setAdapter(adapterContragentRecycler);
            adapterContragentRecycler.setClickListener(this);
            SHET="1";
        }
        System.out.println("-----------------------------------------------------------"+listPartner.size());
        alert.setView(v);
        alert.create();
        dialog = alert.show();
    }

    /**
     * Makes an empty temp file in the app's internal files folder with a name like
     * JPEG_yyyyMMdd_HHmmss_ plus a random part and .jpg. Its path is stored in fileName. An
     * IOException leaves the result null.
     */
    private File createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File path = new File(Environment.getExternalStorageDirectory() + "/SmartDraw/");
        File storageDir = this.getFilesDir();
        File image = null;
        try {
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
            fileName = image.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * The photo is read only after the camera reports success, because only then has it written
     * the file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            loadImageFromFile();
        }
    }

    /**
     * Decodes the photo at a reduced size. The first pass reads only the dimensions. The sample
     * size is the shorter side divided by the image view width: a 4000x3000 photo in a 1000-pixel
     * view gives 3, and BitmapFactory rounds that down to a power of two, so it decodes at half
     * size.
     */
    public void loadImageFromFile() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        int scaleH = imageView.getWidth();
        int scaleW = imageView.getHeight();
        final int _scaleW = imageView.getWidth();
        final int _scaleH = imageView.getWidth();
        int _scale = 1;
        if (imageWidth > imageHeight) {
            _scale = Math.round((float) imageHeight / (float) _scaleH);
        } else {
            _scale = Math.round((float) imageWidth / (float) _scaleW);
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = _scale;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = BitmapFactory.decodeFile(fileName, options);
        // The landscape camera bitmap is turned upright here. The result is uploaded and also
        // shown in the form.
        bitmap = RotateBitmap(bitmap, 90);
        imagePokaz(bitmap);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Uploads the photo as a quality-100 JPEG under ID/oplata/entryId/uuid and stores the uuid as
     * the entry's url, which the form later uses to fetch it. The entry being edited must exist,
     * so this runs only while the expense form is open.
     */
    public void imagePokaz(Bitmap bitma) {
        final Bitmap bitmap = RotateBitmap(bitma, 90);
        String uuid = UUID.randomUUID().toString();
        StorageReference im = FirebaseStorage.getInstance().getReference().child(ID).child("oplata").child(todoOplata.getId()).child(uuid);
        todoOplata.setUrl(uuid);
        System.out.println("----"+todoOplata.getUrl());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        dat = baos.toByteArray();
        im.putBytes(dat);
    }

    /**
     * Rotates only when the bitmap is wider than tall; otherwise it returns an unrotated copy. A
     * 4000x3000 image with 90 becomes 3000x4000, and a second call on that result leaves it as it
     * is.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        if (source.getWidth()>source.getHeight()) {
            matrix.postRotate(angle);
        }else {
            matrix.postRotate(0);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * In expense mode this fills the form with the contractor's name, the object's address and the
     * invoice-payment description, and records the contractor id as tipp "2". In invoice mode it
     * opens the invoice dialog and resets SHET.
     */
    @Override
    public void onItemClickRecyclerContr(View view, int position) {
        TodoContragent obgect = adapterContragentRecycler.getItem(position);
        if (SHET==null) {
            NAME.setText(obgect.getName());
            OSNOVANIE.setText(todoObgect.getAdres());
            OPISANIE.setText(getString(R.string.oplata_scheta));
            idCont = obgect.getId();
            todoOplata.setIdContr(obgect.getId());
            tipp = "2";
        }else {
            dialogShet(null, obgect);
            SHET = null;
        }
        close();
    }

    /**
     * Fills the form for a partner reward with a locked description and records the partner id as
     * tipp "3".
     */
    @Override
    public void onItemClickRecyclerPart(View view, int position) {
        TodoPartner obgect = adapterPartnerRecycler.getItem(position);
        NAME.setText(obgect.getName());
        OSNOVANIE.setText(todoObgect.getAdres());
        OPISANIE.setFocusable(false);
        OPISANIE.setText(getString(R.string.viplota_voznagr));
        idCont = obgect.getId();
        todoOplata.setIdContr(obgect.getId());
        tipp = "3";
        close();
    }

    /**
     * Fills the form for a salary payment and records the user id as tipp "4".
     */
    @Override
    public void onItemClickRecyclerUsers(View view, int position) {
        TodoUser obgect = adapterUsersList.getItem(position);
        NAME.setText(obgect.getName());
        OSNOVANIE.setText(todoObgect.getAdres());
        OPISANIE.setText(getString(R.string.zp_viplota));
        idCont = obgect.getId();
        todoOplata.setIdContr(obgect.getId());
        tipp = "4";
        close();
    }

    @Override
    public void onFragmentInteractionCheck(final TextView company, final TextView client,
                                           final TextView osno, final TextView ittogo,
                                           Button cancel, Button save, Button saveAll, final TodoOplata todo, final LinearLayout layL) {
        String cp = "";
        String cl = "";
        if (todoCompany != null) {
            if (todoCompany.getName() != null) {
                cp = todoCompany.getName() + "\n";
            }
            if (todoCompany.getInn() != null) {
                cp = cp + getString(R.string.inn) + " " + todoCompany.getInn() + "\n";
            }
            if (todoCompany.getAdres() != null) {
                cp = cp + getString(R.string.adres) + " " + todoCompany.getAdres() + "\n";
            }
            if (todoCompany.getPhone() != null) {
                cp = cp + getString(R.string.phone) + " " + todoCompany.getPhone() + "\n";
            }
            if (todoCompany.getEmail() != null) {
                cp = cp + getString(R.string.email) + " " + todoCompany.getEmail();
            }
            String _osn = "";
            if (todoObgect.getDogovor() != null) {
                _osn = getString(R.string.dogovor) + " " + todoObgect.getDogovor() + " ";
            }
            if (todo == null) {
                cl = _osn + getString(R.string.data) + " " + Utils.getFullDate(System.currentTimeMillis()) + "\n" + todoObgect.getFio();
            } else {
                cl = _osn + getString(R.string.data) + " " + Utils.getFullDate(todo.getDate());
                ittogo.setText(getString(R.string.itogo) + "    " + String.format("%.2f",todo.getSumma())+" "+edenica);
            }
        }
        if (todo == null) {
            todoOplata = new TodoOplata();
            todoOplata.setTip("oplata");
            todoOplata.setIdUser(idUser);
            todoOplata.setNameUser(nameUser);
            todoOplata.setDate(System.currentTimeMillis());
            todoOplata.setId(String.valueOf(System.currentTimeMillis()));
            todoOplata.setControgent(todoObgect.getFio());
        }
        company.setText(cp);
        client.setText(cl);
        // tOSum is set only before the receipt opens as a new payment, so the installment's sum
        // and label go into the newly created entry.
        if (tOSum==null) {
            osno.setText(getString(R.string.predoplata_za_potolki));
        }else {
            todoOplata.setSumma(tOSum.getSumma());
            todoOplata.setOpisanie("ОПЛАТА РАССРОЧКИ");
            todoOplata.setOsnovanie(todoObgect.getAdres());
            osno.setText("ОПЛАТА РАССРОЧКИ");
            ittogo.setText(getString(R.string.itogo)+"    "+String.format("%.2f",tOSum.getSumma())+" "+edenica);
        }
        // Tapping the total opens a dialog that sets sum and basis on the given entry or on the
        // new one. An empty sum leaves both unchanged.
        ittogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(OplataActivity.this);
                View v = getLayoutInflater().inflate(R.layout.row_vod_avans, null);
                final EditText summa = v.findViewById(R.id.vod);
                final EditText comm = v.findViewById(R.id.com);
                if (todo != null) {
                    summa.setText(String.valueOf(todo.getSumma()));
                    comm.setText(String.valueOf(todo.getOsnovanie()));
                }else {
                    comm.setText(getString(R.string.predoplata_za_potolki));
                }
                alert.setView(v);
                alert.setTitle(getString(R.string.avans));
                alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (summa.getText().toString().length() != 0) {
                            if (todo != null) {
                                todo.setSumma(Double.parseDouble(summa.getText().toString()));
                                todo.setOsnovanie(comm.getText().toString());
                                osno.setText(comm.getText().toString());
                                ittogo.setText(getString(R.string.itogo)+"   "+String.format("%.2f",todo.getSumma())+" "+edenica);
                            } else {
                                todoOplata.setSumma(Double.parseDouble(summa.getText().toString()));
                                todoOplata.setOsnovanie(comm.getText().toString());
                                osno.setText(comm.getText().toString());
                                ittogo.setText(getString(R.string.itogo)+"   "+String.format("%.2f",todoOplata.getSumma())+" "+edenica);
                            }
                        }
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                });
                alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert.create();
                    }
                });
                alert.create();
                alert.show();
            }
        });

        // Cancel drops the new entry and any picked installment, so the next receipt starts clean.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tOSum = null;
                todoOplata = null;
                closedCheck();
            }
        });
        // Saves the given or new entry and closes the form, then marks a picked installment as
        // paid.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (todo!=null) {
                    save(todo);
                }else {
                    save(todoOplata);
                }
                closedCheck();
                // marks the paid installment with the payment time and saves the schedule
                if (tOSum!=null){
                 if (RASROSHKA!=null){
                     if (RASROSHKA.getList().size()>0){
                         tOSum.setDatavnos(System.currentTimeMillis());
                         tOSum.setNameSotr(nameUser);
                         for (int i=0; i<RASROSHKA.getList().size(); i++){
                             // Installment rows are matched by id, "0" and up from rashetrasr. The
                             // row is replaced and the plan rewritten, and the listener then shows
                             // it as paid and leaves it out of the sum.
                             if (tOSum.getId().equals(RASROSHKA.getList().get(i).getId())){
                                 RASROSHKA.getList().set(i,tOSum);
                                 saveRasr(RASROSHKA);
                                 break;
                             }
                         }
                     }
                 }
                 tOSum=null;
                }

            }
        });
        // Same as save, but first passes the receipt layout and a random name to SaveAll.saveAll.
        saveAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String imageName = UUID.randomUUID().toString();
                if (todo != null) {
                    SaveAll.saveAll(imageName, OplataActivity.this, layL);
                    save(todo);
                } else {
                    SaveAll.saveAll(imageName, OplataActivity.this, layL);
                    save(todoOplata);
                }
                closedCheck();
            }
        });
    }

    /**
     * Overwrites the whole plan under RASROSHKA/ID/objectId, which fires the plan listener in
     * onCreate.
     */
    private void saveRasr(TodoRassroshka rasr){
        FirebaseDatabase.getInstance().getReference().child("RASROSHKA")
                .child(ID).child(todoObgect.getId()).setValue(rasr);
    }
    /**
     * Stores a payment. Removing before adding keeps one copy when the same object is saved again.
     * The entry takes the client name and object address. Its FINANS copy is keyed by its date, so
     * two entries with the same millisecond would share one node.
     */
    private void save(TodoOplata todo) {
        listOplata.remove(todo);
        todo.setControgent(todoObgect.getFio());
        if (todoObgect.getAdres()!=null) {
            todo.setAdres(todoObgect.getAdres());
        }
        listOplata.add(todo);
        TodoOplata todoO = new TodoOplata();
        todoO = todo;
        String opisanieO = todoO.getOpisanie();
        todoO.setOpisanie("oplata");
        FirebaseDatabase.getInstance().getReference().child("FINANS")
                .child("company").child(todoCompany.getId()).child("oplata")
                .child(String.valueOf(todo.getDate())).setValue(todo);
        todoO.setOpisanie(opisanieO);
        // prih is recomputed from every "oplata" entry, synthetic advance included, so edited sums
        // are not counted twice.
        prih=0;
        for (TodoOplata obgect : listOplata) {
            if (obgect.getTip().equals("oplata")) {
                prih += obgect.getSumma();
            }
        }
        text.setText(getString(R.string.avans) + ": " + df.format(prih)+edenica);
        text3.setText(getString(R.string.rashod) +" "+ df.format(ras)+edenica);
        text2.setText(getString(R.string.ostatok) +" "+ df.format(prih - ras)+edenica);
        sumras.setText(getString(R.string.ostatok) +" "+ df.format(prih - ras) + edenica);
        adapterOplata.notifyDataSetChanged();
        FirebaseDatabase.getInstance().getReference().child("company")
                .child(ID).child(tip).child(todoObgect.getId()).child("listOplata").setValue(listOplata);
        todoOplata=null;
    }

    /**
     * Removes the receipt form if it is open and drops the reference, so a second call does
     * nothing.
     */
    private void closedCheck() {
        if (fragmentCheck!=null) {
            getFragmentManager().beginTransaction().remove(fragmentCheck).commit();
            fragmentCheck = null;
        }
    }
}
