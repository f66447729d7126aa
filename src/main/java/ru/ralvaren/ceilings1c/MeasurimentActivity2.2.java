package ru.ralvaren.ceilings1c;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterPartnerRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterTehnologRecycler;
import ru.ralvaren.ceilings1c.dialogfragment.DialogCeilingFragment;
import ru.ralvaren.ceilings1c.dialogfragment.DialogFragmentMat;
import ru.ralvaren.ceilings1c.fragment.CeilingFragment;
import ru.ralvaren.ceilings1c.fragment.ComentFragment;
import ru.ralvaren.ceilings1c.fragment.FragmentCeilingsMeasurements2;
import ru.ralvaren.ceilings1c.fragment.FragmentCustomerNew2;
import ru.ralvaren.ceilings1c.fragment.FragmentKlient;
import ru.ralvaren.ceilings1c.fragment.FragmentKlientList;
import ru.ralvaren.ceilings1c.fragment.FragmentViborNomenklatura;
import ru.ralvaren.ceilings1c.fragment.FragmentsSmetaNew2;
import ru.ralvaren.ceilings1c.fragment.SalleFragment;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoKlient;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoPartner;
import ru.ralvaren.ceilings1c.todo.TodoUser;

public class MeasurimentActivity2 extends AppCompatActivity implements FragmentCustomerNew2.OnFragmentInteractionListener,
        FragmentCeilingsMeasurements2.OnFragmentInteractionListener, FragmentsSmetaNew2.OnFragmentInteractionListener, AdapterCeilingRecycler.ItemClickListener,
        AdapterCeilingRecycler.ItemLongClickListener, DialogFragmentMat.OnFragmentInteractionListener,
        FragmentViborNomenklatura.OnFragmentInteractionListener, AdapterSmetaRecycler.ItemLongClickListener,
        AdapterPartnerRecycler.ItemClickListener, AdapterTehnologRecycler.ItemClickListener, CeilingFragment.OnFragmentInteractionListener,
        ComentFragment.OnFragmentInteractionListener, SalleFragment.OnFragmentInteractionListener, DialogCeilingFragment.OnFragmentInteractionListener,
        FragmentKlient.OnFragmentInteractionListener, FragmentKlientList.OnFragmentInteractionListener {
    private int aM = 0;
    private String okruglyt;
    private String nameUser;
    private String idUser;
    private String idMesur;
    private int status;
    private String idComp;
    private ValueEventListener vNomenklatura;
    private DatabaseReference mNomenklatura;
    private ValueEventListener vPart;
    private DatabaseReference mPart;
    private Toolbar toolbar;
    private TodoObgect todoObgect;
    private TodoCompany todoCompany;
    private TodoObgect TODOOBGECT;
    private TodoKlient todoKlient;
    private String pref;
    private int nomerDogovor;
    private String tip;

    private String data;
    private String st;
    private FragmentCustomerNew2 fragmentCustomerNew;
    private boolean visibol;
    private RelativeLayout relativeLayoutVibor;
    private ValueEventListener vUsers;
    private DatabaseReference mUsers;
    private ValueEventListener vComp;
    private DatabaseReference mCompany;
    private ValueEventListener vObgect;
    private DatabaseReference mRefIdComp;
    private DatabaseReference mCeil;

    private boolean logoPokaz;
    private String edenica;
    private SharedPreferences settings;
    private boolean run;
    private boolean magazin;
    private ArrayList<TodoUser> listUser;
    private ImageView smena;
    private String konstruktor;
    private boolean smenaCeil = false;
    private ImageView montagnik;
    private ImageView material;
    private String s = "cena";
    private ImageView ceil;
    private BottomNavigationView navigation;

    private final ArrayList<TodoCeilings> todoCeilingses = new ArrayList<>();
    private ArrayList<TodoNamenklatura> listDop;
    private int thema;
    private int minimum;
    private int minimumZp;
    private ImageView share;
    private ImageView colsm;
    String rass;

    private int them;


    private DecimalFormat df;


    private String sal = "";
    private String ava = "";
    private TextView inter;
    private TextView salle;
    private String starDog;
    private String Bad;
    private final ArrayList<TodoPartner> listPartner = new ArrayList<>();
    private ValueEventListener vCeil;

    private DatabaseReference mRef;
    private DatabaseReference mRef2;

    ArrayList<TodoNamenklatura> listDOP = new ArrayList<>();
    ArrayList<TodoCeilings> listCEILINGS = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        settings = getSharedPreferences("IdUser", MODE_PRIVATE);
        run = settings.getBoolean("Run", true);
        magazin = settings.getBoolean("Magazin", false);
        thema = settings.getInt("MyThem", R.style.AppThemeOne);
        rass = settings.getString("proizId", null);
        konstruktor = settings.getString("Konstruktor", null);
        starDog = settings.getString("StarDog", null);
        Bad = settings.getString("Bad", null);
        // setTheme has to run before super.onCreate and setContentView; otherwise the layout is
        // inflated with the manifest theme.
        setTheme(thema);
        if (settings.getBoolean("Orientaciy", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // The new theme uses its own layout; every other theme shares activity_measuriment2.
        if (thema != R.style.AppThemeNew) {
            setContentView(R.layout.activity_measuriment2);
        } else {
            setContentView(R.layout.activity_measurimentnew);
        }

         getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);



        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Money format: two fixed decimals, a comma as the decimal separator and a space between
        // groups of three. For example, 1234567.891 becomes "1 234 567,89".
        df = new DecimalFormat("0.00");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        if (thema == R.style.AppThemeNew) {
            them = -6;
        }
        // теперь символы
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        //здесь устанавливаем свой разделитель для целой и дробной частей
        symbols.setDecimalSeparator(',');
        //здесь устанавливаем разделитель для разрядов.
        symbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(symbols);
        listUser = new ArrayList<>();
        listDop = new ArrayList<>();
        share = findViewById(R.id.share);
        smena = findViewById(R.id.smena);
        montagnik = findViewById(R.id.montag);
        material = findViewById(R.id.mater);
        ceil = findViewById(R.id.ceil);
        colsm = findViewById(R.id.colsm);
        inter = findViewById(R.id.inet);
        // setTooltipText exists only from API 26. Older devices throw NoSuchMethodError, which is
        // caught so the screen still opens without tooltips.
        try {
            share.setTooltipText("Отправить чертежи, сметы в офис, производство или заказчику...");
            smena.setTooltipText("СМЕТА для заказчика или СМЕТА СЕБЕСТОИМОСТИ ОБЪЕКТА");
            montagnik.setTooltipText("Расчет ЗАРАБОТНОЙ ПЛАТЫ МОНТАЖНИКОВ");
            material.setTooltipText("Расчет ЗАТРАТ на материалы для текущего объекта");
            ceil.setTooltipText("Расчет стоимости каждого потолка в отдельности");
        } catch (NoSuchMethodError k) {
            System.out.println(k.toString());
        }

        // The rewarded ad is loaded only when the "Run" preference is false.
        if (run) {

        } else {
            loadRewardedVideoAd();
        }
        ImageView ded = findViewById(R.id.ded);
        ImageView sneg = findViewById(R.id.sneg);
        ImageView sneg2 = findViewById(R.id.sneg2);
        if (ded != null) {
            ded.setVisibility(View.GONE);
        }
        if (sneg != null) {
            sneg.setVisibility(View.GONE);
        }
        if (sneg2 != null) {
            sneg2.setVisibility(View.GONE);
        }
        // Missing preferences give the literal string "null", not a null reference.
        nameUser = settings.getString("UserName", "null");
        idUser = settings.getString("IdUser", "null");
        idComp = settings.getString("IdCompany", "null");
        // The default currency unit includes a leading space, so appended to a formatted amount it
        // reads "1 234,00 ₽".
        edenica = settings.getString("Edenica", " ₽");
        okruglyt = settings.getString("Okruglenie", null);
        minimum = settings.getInt("Minimum", 0);
        minimumZp = settings.getInt("MinimumZp", 0);
        st = settings.getString("Status", "null");
        logoPokaz = settings.getBoolean("LgSmeta", false);
        // If the extra is missing, status keeps its field value, 0.
        status = getIntent().getIntExtra("status", status);
        idMesur = getIntent().getStringExtra("id");
        pref = getIntent().getStringExtra("pref");
        nomerDogovor = getIntent().getIntExtra("nomer", 0);
        tip = getIntent().getStringExtra("tip");
        todoObgect = getIntent().getParcelableExtra("todo");
        todoCompany = getIntent().getParcelableExtra("todoC");
        TODOOBGECT = todoObgect;
        if (TODOOBGECT == null) {
            long dat = System.currentTimeMillis();
            data = new SimpleDateFormat("dd MMM yyyy").format(dat);
            finish();
            return;
        }
        if (idComp == null) {
            finish();
        }
        // Seeds the list from the intent so ceilings exist before the first vCeil snapshot
        // arrives; that listener clears and replaces them.
        if (todoObgect.getTodoCeilingses() != null) {
            todoCeilingses.addAll(todoObgect.getTodoCeilingses());
        }
        relativeLayoutVibor = findViewById(R.id.relativVibor);
        mRef = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings");
        mRef2 = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("corzinaceilings");
        mRefIdComp = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);
        mUsers = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).
                child("user");
        // The ceiling and nomenclature paths use the "id" extra, while the object listener uses
        // the object's own id.
        mCeil = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).
                child("ceilings").child(idMesur).child("ceiling");
        mUsers = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("user");
        mNomenklatura = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).
                child("ceilings").child(idMesur).child("nomenklatura");
        mCompany = FirebaseDatabase.getInstance().getReference().child("company");
        // Company data from the intent is overwritten by each database snapshot.
        vComp = mCompany.child(idComp).child("company").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                GenericTypeIndicator<TodoCompany> t = new GenericTypeIndicator<TodoCompany>() {
                };
                todoCompany = dataSnapshot.getValue(t);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        vUsers = mUsers.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                listUser.clear();
                GenericTypeIndicator<TodoUser> t = new GenericTypeIndicator<TodoUser>() {
                };
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    // Users without an id are deleted from the company's "user" node. Non-null
                    // entries are still added to listUser in this same pass.
                    if (dataSnapshot1.getValue(t).getId() == null) {
                        FirebaseDatabase.getInstance().getReference().child("company").
                                child(idComp).child("user").child(dataSnapshot1.getKey()).removeValue();
                    }
                    if (dataSnapshot1.getValue(t) != null) {
                        listUser.add(dataSnapshot1.getValue(t));
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // Watches the object itself under the node named by the "tip" extra. Every change replaces
        // both object references, so later reads see the stored version rather than the one from
        // the intent.
        vObgect = mRefIdComp.child(tip).child(todoObgect.getId()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                TodoObgect value = dataSnapshot.getValue(TodoObgect.class);
                if (value != null) {
                    TODOOBGECT = value;
                    todoObgect = value;
                } else if (todoObgect != null) {
                    todoObgect = null;
                    finish();
                }
                //обновляем фрагмент клиента, если он открыт при изменении данных БД
                if (fragmentCustomerNew != null) {
                    if (fragmentCustomerNew.isVisible()) {
                        fragCustomerNew();
                        addBadgeView(3, todoObgect);
                    }
                }
                if (todoObgect != null) {
                    if (todoObgect.getIdKlient() != null) {
                        FirebaseDatabase.getInstance().getReference().child("KLIENT").
                                child(idComp).child(todoObgect.getIdKlient()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                todoKlient = dataSnapshot.getValue(TodoKlient.class);
                                // A client id that points to no KLIENT record is cleared on the
                                // local object only; nothing is written back.
                                if (todoKlient == null) {
                                    todoObgect.setIdKlient(null);
                                }

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                    }
                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // visibol is set before the listeners below are attached; their callbacks recalculate only
        // while it is true.
        visibol = true;
        mPart = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).
                child("partner").child("name");
        vPart = mPart.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                listPartner.clear();
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    listPartner.add(dataSnapshot1.getValue(TodoPartner.class));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        vCeil = mCeil.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                todoCeilingses.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    todoCeilingses.add(snapshot.getValue(TodoCeilings.class));
                }
                try {
                    // Sorts newest first by comparing the string forms of the dates in reverse
                    // order. A pair in which either date is 0.0 counts as equal. Exceptions from
                    // the sort are swallowed, so the list is still filtered and recalculated.
                    Collections.sort(todoCeilingses, new Comparator<TodoCeilings>() {
                        @Override
                        public int compare(TodoCeilings displayValue1, TodoCeilings displayValue2) {
                            if (displayValue1.getDate() == 0.0 || displayValue2.getDate() == 0.0) {
                                return 0;
                            }
                            return String.valueOf(displayValue2.getDate()).compareTo(String.valueOf(displayValue1.getDate()));
                        }
                    });
                } catch (Exception ignore) {

                }
                // Both the ceiling and nomenclature listeners call filterDop() and
                // rashetCeilingsNew(), because either snapshot can arrive first and a change in
                // either one has to recompute the totals. Recalculation runs only while visibol is
                // true.
                filterDop();
                if (visibol) {
                    rashetCeilingsNew();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // Nomenclature is nested two levels deep, ceiling id then item id, which is the same path
        // the percent dialogs write to below. The flat listDop is rebuilt from scratch on every
        // change.
        vNomenklatura = mNomenklatura.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                listDop.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    for (DataSnapshot dataSnapshot1 : snapshot.getChildren()) {
                        listDop.add(dataSnapshot1.getValue(TodoNamenklatura.class));
                        System.out.println("------------------------    " +
                                dataSnapshot1.getValue(TodoNamenklatura.class).getName() + "  " +
                                dataSnapshot1.getValue(TodoNamenklatura.class).getColishestvo());
                    }

                }
                filterDop();
                if (visibol) {
                    rashetCeilingsNew();
                }
                // The colsm button is shown only when at least one item carries a complect list;
                // an empty listDop hides it.
                boolean yt = false;
                for (TodoNamenklatura todoNamenklatura : listDop) {
                    if (todoNamenklatura.getComplectList() != null) {
                        yt = true;
                    }
                }
                if (!yt) {
                    colsm.setVisibility(View.GONE);
                } else {
                    colsm.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // When getScreenOrientation() is true, the navigation and toolbar are hidden and the
        // customer and ceiling fragments open together. Otherwise only the customer fragment
        // opens, and the advance and sale label prefixes are set; in the first case those prefixes
        // stay empty.
        if (getScreenOrientation()) {
            navigation.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            fragCustomerNew();
            getFragmentCeilingTwu();
        } else {
            ava = getString(R.string.avans) + ": ";
            sal = getString(R.string.salle) + ": ";
            fragCustomerNew();
        }

        // одиночный клик - смета монтажников, двойной - ввод процента ЗП монтажника
        montagnik.setOnClickListener(v -> {
            // Taps are counted rather than handled at once: each tap posts a check 500 ms later.
            // With two taps inside that window, the first check already sees 2, opens the percent
            // dialog and resets the counter, so the second check finds 0 and does nothing. A
            // single tap leaves 1 and opens the installers' estimate. The aM counter is shared
            // with the material and smena buttons, so taps on different buttons within 500 ms add
            // up in the same counter.
            aM++;
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                if (aM == 1) {
                    s = "mont";
                    getFragmentSmeta();

                    aM = 0;
                } else if (aM == 2) {
                    // The percent dialog opens only when the "Konstruktor" preference is set.
                    if (konstruktor == null) {
                    } else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(MeasurimentActivity2.this);
                        // The hint shows the current percent from the first ceiling's color, cut
                        // to an integer: 12.5 becomes "12%". With zero, no ceilings or no color,
                        // it shows a bare "%".
                        double procentMont = 0.00;
                        if (todoCeilingses != null) {
                            if (todoCeilingses.size() > 0) {
                                if (todoCeilingses.get(0).getTodoColor() != null) {
                                    procentMont = todoCeilingses.get(0).getTodoColor().getProcentMont();
                                }
                            }
                        }
                        LayoutInflater inflater = getLayoutInflater();
                        View alertLayout = inflater.inflate(R.layout.row_note, null);
                        TextInputLayout preis = alertLayout.findViewById(R.id.salle);
                        EditText salle = preis.getEditText();
                        if (procentMont != 0.00) {
                            preis.setHint(String.valueOf((int) procentMont) + "%");
                        } else {
                            preis.setHint("%");
                        }
                        salle.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        alert.setView(alertLayout);
                        alert.setTitle("ВВЕДИТЕ ПРОЦЕНТ ЗП МОНТАЖНИКА!");

                        alert.setPositiveButton(getString(R.string.save), (dialog, which) -> {
                            double sumSmeta = 0;
                            // Empty input is taken as 0, which clears the percent; the journal
                            // then records a removal instead of a new value.
                            if (salle.getText().length() > 0) {
                                sumSmeta = Double.parseDouble(salle.getText().toString());
                            }
                            for (TodoCeilings ceiling : todoCeilingses) {
                                if (ceiling.getTodoColor() != null) {
                                    ceiling.getTodoColor().setProcentMont(sumSmeta);
                                }
                                mCeil.child(ceiling.getId()).setValue(ceiling);
                            }
                            for (TodoCeilings ceiling : listCEILINGS) {
                                if (ceiling.getTodoColor() != null) {
                                    ceiling.getTodoColor().setProcentMont(sumSmeta);
                                }
                            }
                            for (TodoNamenklatura namenklatura : listDop) {
                                namenklatura.setProcentMont(sumSmeta);
                                FirebaseDatabase.getInstance().getReference().child("company").
                                        child(idComp).child("ceilings").child(todoObgect.getId()).
                                        child("nomenklatura").child(namenklatura.getCeilId()).
                                        child(namenklatura.getId()).setValue(namenklatura);
                            }
                            for (TodoNamenklatura namenklatura : listDOP) {
                                namenklatura.setProcentMont(sumSmeta);
                            }
                            s = "mont";
                            if (sumSmeta != 0) {
                                vJurnal("ИЗМЕНИНА ЗП МОНТАЖНИКОВ НА ПРОЦЕНТ: " + String.valueOf(sumSmeta));
                            } else {
                                vJurnal("УБРАН ПРОЦЕНТ МОНТАЖНИКОВ");
                            }

                            alert.create();
                            getFragmentSmeta();
                            rashetCeilingsNew();
                        });
                        alert.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                            alert.create();
                        });
                        alert.create();
                        alert.show();
                        aM = 0;
                    }
                }
            }, 500);
        });

        material.setOnClickListener(v -> {
            aM++;
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                if(aM==1) {
                    s = "mat";
                    getFragmentSmeta();

                    aM = 0;
                }
                else if(aM==2) {
                    if (konstruktor == null) {
                    } else {
                        // Same dialog flow as for installers, but it sets the client markup
                        // (procentDop) and returns to the client price view "cena" after saving.
                        AlertDialog.Builder alert = new AlertDialog.Builder(MeasurimentActivity2.this);
                        double procentMont = 0.00;
                        if (todoCeilingses != null) {
                            if (todoCeilingses.size() > 0) {
                                if (todoCeilingses.get(0).getTodoColor() != null) {
                                    procentMont = todoCeilingses.get(0).getTodoColor().getProcentDop();
                                }
                            }
                        }
                        LayoutInflater inflater = getLayoutInflater();
                        View alertLayout = inflater.inflate(R.layout.row_note, null);
                        TextInputLayout preis = alertLayout.findViewById(R.id.salle);
                        EditText salle = preis.getEditText();
                        if (procentMont != 0.00) {
                            preis.setHint(String.valueOf((int) procentMont) + "%");
                        } else {
                            preis.setHint("%");
                        }
                        salle.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        alert.setView(alertLayout);
                        alert.setTitle("УВЕЛИЧИТЬ СМЕТУ КЛИЕНТА В %!");

                        alert.setPositiveButton(getString(R.string.save), (dialog, which) -> {
                            double sumSmeta = 0;
                            if (salle.getText().length() > 0) {
                                sumSmeta = Double.parseDouble(salle.getText().toString());
                            }
                            for (TodoCeilings ceiling : todoCeilingses) {
                                if (ceiling.getTodoColor() != null) {
                                    ceiling.getTodoColor().setProcentDop(sumSmeta);
                                }
                                mCeil.child(ceiling.getId()).setValue(ceiling);
                            }
                            for (TodoCeilings ceiling : listCEILINGS) {
                                if (ceiling.getTodoColor() != null) {
                                    ceiling.getTodoColor().setProcentDop(sumSmeta);
                                }
                            }
                            for (TodoNamenklatura namenklatura : listDop) {
                                namenklatura.setProcentDop(sumSmeta);
                                FirebaseDatabase.getInstance().getReference().child("company").
                                        child(idComp).child("ceilings").child(todoObgect.getId()).
                                        child("nomenklatura").child(namenklatura.getCeilId()).
                                        child(namenklatura.getId()).setValue(namenklatura);
                            }
                            for (TodoNamenklatura namenklatura : listDOP) {
                                namenklatura.setProcentDop(sumSmeta);
                            }
                            s = "cena";
                            alert.create();
                            getFragmentSmeta();
                            if (sumSmeta != 0) {
                                vJurnal("УВЕЛИЧИНА СУММА СМЕТЫ НА: " + String.valueOf(sumSmeta) + "%");
                            } else {
                                vJurnal("УВЕЛИЧЕНИЕ СМЕТЫ ОТМЕНИНО!");
                            }
                            rashetCeilingsNew();
                        });
                        alert.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                            alert.create();
                        });
                        alert.create();
                        alert.show();
                        aM = 0;
                    }
                }
            },500);
        });

        // Each tap toggles smenaCeil and redraws the estimate.
        ceil.setOnClickListener(v -> {
            smenaCeil = !smenaCeil;
            getFragmentSmeta();
        });

        // Switches the estimate to the "colsm" mode; the button is visible only when complect
        // lists exist.
        colsm.setOnClickListener(v -> {
            s = "colsm";
            getFragmentSmeta();
        } );


        SharedPreferences isRead = getSharedPreferences("IdUser", MODE_PRIVATE);
        final String status = isRead.getString("Status", "null");
        // Only admin (the localized name or the literal "admin") and manager keep the installer,
        // material and smena buttons.
        if (status.equals(getResources().getString(R.string.admin)) || status.equals("admin") || status.equals(getResources().getString(R.string.menedger))) {
        } else {
            montagnik.setVisibility(View.GONE);
            material.setVisibility(View.GONE);
            smena.setVisibility(View.GONE);
        }
        // Runs after the role check above, so installers get their button back, lose share and
        // start on the installers' estimate.
        if (status.equals(getString(R.string.montagnik))) {
            montagnik.setVisibility(View.VISIBLE);
            share.setVisibility(View.GONE);
            s = "mont";
        }

        smena.setOnClickListener(v -> {
            aM++;
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                // A single tap on smena flips between the client price view ("cena") and the cost
                // view ("seb"). The cost view is allowed only for admin status, or when the
                // company id equals the user id; otherwise s stays "cena". Any other mode, such as
                // "mont", "mat" or "colsm", goes back to "cena".
                if (aM == 1) {
                    if (Objects.equals(s, "cena")) {
                        if (status.equals(getResources().getString(R.string.admin)) || status.equals("admin")
                                || idComp.equals(idUser)) {
                            s = "seb";    //смета себестоимости - для админа или своей компании
                        }
                    } else {
                        s = "cena";
                    }
                    getFragmentSmeta();

                    aM = 0;
                } else if (aM == 2) {
                    if (konstruktor == null) {
                    } else {
                        // A double tap on smena opens the same client markup dialog as the
                        // material button.
                        AlertDialog.Builder alert = new AlertDialog.Builder(MeasurimentActivity2.this);
                        double procentMont = 0.00;
                        if (todoCeilingses != null) {
                            if (todoCeilingses.size() > 0) {
                                if (todoCeilingses.get(0).getTodoColor() != null) {
                                    procentMont = todoCeilingses.get(0).getTodoColor().getProcentDop();
                                }
                            }
                        }
                        LayoutInflater inflater = getLayoutInflater();
                        View alertLayout = inflater.inflate(R.layout.row_note, null);
                        TextInputLayout preis = alertLayout.findViewById(R.id.salle);
                        EditText salle = preis.getEditText();
                        if (procentMont != 0.00) {
                            preis.setHint(String.valueOf((int) procentMont) + "%");
                        } else {
                            preis.setHint("%");
                        }
                        salle.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        alert.setView(alertLayout);
                        alert.setTitle("УВЕЛИЧИТЬ СМЕТУ КЛИЕНТА В %!");

                        alert.setPositiveButton(getString(R.string.save), (dialog, which) -> {
                            double sumSmeta = 0;
                            if (salle.getText().length() > 0) {
                                sumSmeta = Double.parseDouble(salle.getText().toString());
                            }
                            for (TodoCeilings ceiling : todoCeilingses) {
                                if (ceiling.getTodoColor() != null) {
                                    ceiling.getTodoColor().setProcentDop(sumSmeta);
                                }
                                mCeil.child(ceiling.getId()).setValue(ceiling);
                            }
                            for (TodoCeilings ceiling : listCEILINGS) {
                                if (ceiling.getTodoColor() != null) {
                                    ceiling.getTodoColor().setProcentDop(sumSmeta);
                                }
                            }
                            for (TodoNamenklatura namenklatura : listDop) {
                                namenklatura.setProcentDop(sumSmeta);
                                FirebaseDatabase.getInstance().getReference().child("company").
                                        child(idComp).child("ceilings").child(todoObgect.getId()).
                                        child("nomenklatura").child(namenklatura.getCeilId()).
                                        child(namenklatura.getId()).setValue(namenklatura);
                            }
                            for (TodoNamenklatura namenklatura : listDOP) {
                                namenklatura.setProcentDop(sumSmeta);
                            }
                            s = "cena";
                            alert.create();
                            getFragmentSmeta();
                            if (sumSmeta != 0) {
                                vJurnal("УВЕЛИЧИНА СУММА СМЕТЫ НА: " + String.valueOf(sumSmeta) + "%");
                            } else {
                                vJurnal("УВЕЛИЧЕНИЕ СМЕТЫ ОТМЕНИНО!");
                            }
                            rashetCeilingsNew();
                        });
                        alert.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                            alert.create();
                        });
                        alert.create();
                        alert.show();
                        aM = 0;
                    }
                }
            }, 500);
        });

    }
 }
