package ru.ralvaren.ceilings1c.bluestacks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.text.SimpleDateFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterCeilingRecyclerBluestacks;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaPomeshenieRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.fragment.FragmentsSmetaNew2;
import ru.ralvaren.ceilings1c.todo.TodoCeilingRashet;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoNam;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoOplata;
import ru.ralvaren.ceilings1c.todo.TodoPartner;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * Receives taps on ceiling cards from the adapter, callbacks from the estimate fragment and
 * sound-load events, all handled in this activity.
 */
public class MeasurimentBluActivity extends AppCompatActivity implements AdapterCeilingRecyclerBluestacks.ItemClickListener,
        FragmentsSmetaNew2.OnFragmentInteractionListener, SoundPool.OnLoadCompleteListener {

    /**
     * Passed to the SoundPool constructor as the number of sounds that may play at once.
     */
    final int MAX_STREAMS = 5;
    private boolean sssav;
    private String edenica;
    private SharedPreferences settings;
    /**
     * s is sent unchanged to every FragmentsSmetaNew2 instance; onCreate sets it to "cena" again
     * before the fragments are built.
     */
    private String idUser, idComp, st, nameUser, okruglyt, s = "cena";
    private boolean run, logoPokaz, smenaCeil;
    private int status, minimum, minimumZp;
    /**
     * CEIL is the request code for both ways of opening CeilingActivityBluestacks: a new ceiling
     * and a tapped card.
     */
    private int CEILING = 1, CEIL = 211, nomerDogovor;
    /**
     * Ids of ceilings whose fD is 0, that is, the ceilings counted in the estimate. filterDop uses
     * this order when it builds listDOP and listCEILINGS, and rashetCeilings rebuilds it from
     * scratch.
     */
    private List<String> listCeilingString = new ArrayList<>();
    private DatabaseReference mRef, mRef2, mUser, mCeil, mRefIdComp, mUsers, mNomenklatura, mCompany, mPart, mObgect;
    private TextView sizeLabel, itogo, itog, perimeterLabel, areaLabel, colCeilings, summa, salle;
    private ValueEventListener vUser, vComp, vObgect, vUsers, vNomenklatura, vPart;
    private ChildEventListener vCeil;
    private AdapterCeilingRecyclerBluestacks adapterCeilingRecycler;
    private String  idMesur, pref, data;
    private String tip;
    private TodoObgect todoObgect;
    private RecyclerView recyclerView;
    private ArrayList<TodoUser> listUser;
    private ArrayList<TodoPartner> listPartner = new ArrayList<>();
    private ArrayList<TodoNamenklatura> listDop;
    /**
     * Every ceiling shown in the grid. The adapter holds this same list, so changes show up after
     * notifyDataSetChanged.
     */
    private ArrayList<TodoCeilings> todoCeilingses;
    private double itogCanvas;
    private double itogCanvasSeb;
    private double itogMaterial;
    private double perimeter, itogZp;
    private double totalArea;
    /**
     * Surcharges for the measurer that the user listener computes. filterDop uses its own local
     * copies with the same names, so these fields reach only the installer and materials tabs.
     */
    private double sumOtSalle, sumKm;
    private FragmentsSmetaNew2 fragmentsSmeta;
    private int thema;
    private SoundPool soundPool;
    private int soundIdClick;
    private DecimalFormat df;
    private TodoCompany todoCompany;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Session and display settings come from the "IdUser" preferences file. run, st and
        // edenica are passed to the card adapter.
        settings = getSharedPreferences("IdUser", MODE_PRIVATE);
        run = settings.getBoolean("Run", true);
        thema = settings.getInt("MyThem", R.style.AppThemeOne);

        setContentView(R.layout.activity_measuriment_blu);

        // The pattern with grouping size 3 and the symbols below formats 12345.6 as "12 345,60".
        df = new DecimalFormat("0.00");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(symbols);

        listUser = new ArrayList<>();
        listDop = new ArrayList<>();

        nameUser = settings.getString("UserName", "null");
        idUser = settings.getString("IdUser", "null");
        idComp = settings.getString("IdCompany", "null");
        edenica = settings.getString("Edenica", " ₽");
        okruglyt = settings.getString("Okruglenie", null);
        minimum = settings.getInt("Minimum", 0);
        minimumZp = settings.getInt("MinimumZp", 0);

        st = settings.getString("Status", "null");
        logoPokaz = settings.getBoolean("LgSmeta", false);
        // The field's own value, 0 at this point, is the default when the extra is absent.
        status = getIntent().getIntExtra("status", status);
        idMesur = getIntent().getStringExtra("id");
        pref = getIntent().getStringExtra("pref");
        nomerDogovor = getIntent().getIntExtra("nomer", 0);
        tip = getIntent().getStringExtra("tip");
        todoObgect = getIntent().getParcelableExtra("todo");
        todoCompany = getIntent().getParcelableExtra("todoC");

        // Without an order object there is nothing to show, so the activity closes; the return
        // stops the code below from dereferencing null.
        if (todoObgect == null) {
            long date = System.currentTimeMillis();
            data = new SimpleDateFormat("dd MMM yyyy").format(date);

            finish();
            return;
        }

        try {
            //CREATE SOUND POOL INSTANCE
            soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
            //CREATE ON LOAD COMPLETE LISTENER
            soundPool.setOnLoadCompleteListener(this);
            soundIdClick = soundPool.load(this, R.raw.click, 1);
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        TextView data = findViewById(R.id.dat);
        TextInputLayout name = findViewById(R.id.name);
        TextInputLayout adres = findViewById(R.id.adres);
        TextInputLayout phone = findViewById(R.id.phone);
        TextInputLayout phone2 = findViewById(R.id.phone2);
        TextInputLayout email = findViewById(R.id.email);
        TextInputLayout note = findViewById(R.id.note);
        TextInputLayout data1 = findViewById(R.id.data);
        TextInputLayout time = findViewById(R.id.time);
        TextInputLayout km = findViewById(R.id.km);
        TextInputLayout salleT = findViewById(R.id.salle);
        EditText fio = name.getEditText();
        EditText adr = adres.getEditText();
        EditText phones = phone.getEditText();
        phone2.getEditText();
        EditText emails = email.getEditText();
        EditText notes = note.getEditText();
        EditText datas = data1.getEditText();
        EditText times = time.getEditText();
        EditText kms = km.getEditText();
        EditText salles = salleT.getEditText();

        itogo = findViewById(R.id.itogo);
        sizeLabel = findViewById(R.id.sp);
        TextView zamershik = findViewById(R.id.menedger);
        TextView closed = findViewById(R.id.closed);
        TextView montajnik = findViewById(R.id.oplata);
        TextView materialy = findViewById(R.id.zadashi);
        TextView pereToDolg = findViewById(R.id.dogovora);
        TextView klient = findViewById(R.id.partner);
        TextView dogovor = findViewById(R.id.go);

        ImageView addCeil = findViewById(R.id.addCeiling);
        addCeil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newCeiling();

            }
        });

        // The first three tabs only change highlighting. closed also finishes the activity.
        dogovor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonEffect(dogovor, klient, pereToDolg, closed, montajnik, materialy);
            }
        });
        klient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonEffect(klient, dogovor, pereToDolg, closed, montajnik, materialy);

            }
        });

        pereToDolg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonEffect(pereToDolg, dogovor, klient, closed, montajnik, materialy);
            }
        });

        closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonEffect(closed, dogovor, klient, pereToDolg, montajnik, materialy);
                finish();
            }
        });

        montajnik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new fragment from the current lists and the field surcharges,
                // with 0 for the installer's extra, and places it in frame2. materialy does the
                // same in frame3.
                fragmentsSmeta = FragmentsSmetaNew2.newInstance(todoObgect, listCEILINGS, listDOP, edenica, idComp, s, smenaCeil, okruglyt,
                        sumOtSalle, sumKm, 0, minimum, minimumZp);
                getFragmentManager().beginTransaction().replace(R.id.frame2, fragmentsSmeta).commit();
                buttonEffect(montajnik, dogovor, klient, pereToDolg, closed, materialy);
            }
        });
        materialy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentsSmeta = FragmentsSmetaNew2.newInstance(todoObgect, listCEILINGS, listDOP, edenica, idComp, s, smenaCeil, okruglyt,
                        sumOtSalle, sumKm, 0, minimum, minimumZp);
                getFragmentManager().beginTransaction().replace(R.id.frame3, fragmentsSmeta).commit();
                buttonEffect(materialy, dogovor, klient, pereToDolg, closed, montajnik);
            }
        });


        //Заполняем поля и текстовые элементы
        if (todoObgect.getFio() != null) {
            fio.setText(todoObgect.getFio());
        }
        if (todoObgect.getAdres() != null) {
            adr.setText(todoObgect.getAdres());
        }
        if (todoObgect.getPhone() != null) {
            phones.setText(todoObgect.getPhone());
        }

        if (todoObgect.getEmail() != null) {
            emails.setText(todoObgect.getEmail());
        }

        if (todoObgect.getNote() != null) {
            notes.setText(todoObgect.getNote());
        }

        // Zero means no measurement date or time has been set, and those fields stay empty.
        if (todoObgect.getDataZamer() != 0) {
            datas.setText(Utils.getDate(todoObgect.getDataZamer()));
        }

        if (todoObgect.getTimeZamer() != 0) {
            times.setText(Utils.getTime(todoObgect.getTimeZamer()));
        }

        todoCeilingses = new ArrayList<>();
        if (idComp == null) {
            finish();
        }

        //Вносим информацию в строки
        if (todoObgect.getTodoCeilingses() != null) {
            // The grid starts from the ceilings carried in the intent's object before the database
            // listener delivers its own.
            todoCeilingses.addAll(todoObgect.getTodoCeilingses());
        }
        if (todoObgect.getNameZamershik() != null) {
            zamershik.setText(todoObgect.getNameZamershik());
        }
        // Shows totals from the intent's object before any database data arrives.
        obnovlenie();

        kms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A comma counts as the decimal point. Text that still isn't a number, such as a
                // lone separator, keeps the last km. Empty text is stored as 0. Each change
                // immediately updates the stored km and refreshes the labels.
                if (s.length() > 0) {
                    try {
                        todoObgect.setKm(Double.parseDouble(s.toString().replace(',', '.')));
                    } catch (NumberFormatException e) {
                        return;
                    }
                } else {
                    todoObgect.setKm(0);
                }
                obnovlenie();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        salles.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same parsing as the km watcher, but for salle. obnovlenie subtracts it from the
                // shown total, and filterDop subtracts it before applying percentages.
                if (s.length() > 0) {
                    try {
                        todoObgect.setSalle(Double.parseDouble(s.toString().replace(',', '.')));
                    } catch (NumberFormatException e) {
                        return;
                    }
                } else {
                    todoObgect.setSalle(0);
                }
                obnovlenie();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        adapterCeilingRecycler = new AdapterCeilingRecyclerBluestacks(this, todoCeilingses, st, run, edenica);
        // Ceiling cards are laid out in two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapterCeilingRecycler);
        adapterCeilingRecycler.setClickListener(this);

        FirebaseDatabase fd = FirebaseDatabase.getInstance();
        mRef = fd.getReference().child("company").child(idComp).child("ceilings");
        mRef2 = fd.getReference().child("company").child(idComp).child("corzinaceilings");
        // Root of this company's data; save and the order listener both use it with tip and the
        // order id.
        mRefIdComp = fd.getReference().child("company").child(idComp);
        mUsers = FirebaseDatabase.getInstance().getReference("company").child(idComp).child("user");
        mCeil = fd.getReference().child("company").child(idComp).child("ceilings").child(idMesur).child("ceiling");
        mUsers = FirebaseDatabase.getInstance().getReference("company").child(idComp).child("user");
        mNomenklatura = fd.getReference().child("company").child(idComp).child("ceilings").child(idMesur).child("nomenklatura");
        mCompany = fd.getReference().child("company");

        vComp = mCompany.child(idComp).child("company").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                GenericTypeIndicator<TodoCompany> t = new GenericTypeIndicator<TodoCompany>() {
                };
                todoCompany = dataSnapshot.getValue(t);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        //Проверяем список пользователей (монтажников и замерщиков)
        vUsers = mUsers.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                listUser.clear();

                GenericTypeIndicator<TodoUser> t = new GenericTypeIndicator<TodoUser>() {
                };
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    listUser.add(ds.getValue(t));
                }
                // The surcharges for the installer and materials tabs are computed again from
                // each new user list. Later edits of km or salle reach the fragment only through
                // filterDop.
                sumOtSalle = 0;
                sumKm = 0;
                //рассчитываю сумму от площади потолков
                if (todoObgect.getKm() != 0 && todoObgect.getIdZamershik() != null && todoObgect.getS() != 0 && todoObgect.getSumma() != 0) {
                    for (TodoUser tu : listUser) {
                        if (tu != null) {
                            if (todoObgect.getIdZamershik() != null)
                                if (tu.getId().equals(todoObgect.getIdZamershik())) {
                                    if (tu.getDopSumma1()!=0 ){
                                        sumOtSalle = (todoObgect.getSumma() - todoObgect.getSalle()) * tu.getDopSumma1()/100; //сумма от обзей суммы минус места с %
                                    }
                                    if (tu.getDopSumma()!=0 ) {
                                        sumKm = todoObgect.getKm() * tu.getDopSumma(); //сумма км
                                    }
                                    break;
                                }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // This is the node save writes to, so each save comes back through this listener.
        mObgect = mRefIdComp.child(tip).child(todoObgect.getId());
        vObgect = mObgect.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                TodoObgect ob = dataSnapshot.getValue(TodoObgect.class);
                if (ob != null) {
                    todoObgect = ob;
                } else {
                    if (todoObgect != null) {
                        todoObgect = null;
                        finish();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        s = "cena";

        // Keeps listPartner filled with the partners stored under partner/name.
        mPart = FirebaseDatabase.getInstance().getReference("company").child(idComp).child("partner").child("name");
        vPart = mPart.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                listPartner.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    listPartner.add(ds.getValue(TodoPartner.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        mCeil = fd.getReference().child("company").child(idComp).child("ceilings").child(idMesur).child("ceiling");
        // The ceilings of this measurement drive every total on the screen. Each event updates the
        // lists and then recomputes through filterDop and rashetCeilings.
        vCeil = mCeil.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                TodoCeilings todo = dataSnapshot.getValue(TodoCeilings.class);

                if (todo != null) {

                    System.out.println("todo.getId()    " + todo.getId());

                    // The nomenclature of each new ceiling is read once under
                    // nomenklatura/<ceiling id>. It arrives after this method has returned, so
                    // filterDop runs again when it lands to pull the items into the estimate.
                    FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").
                            child(idMesur).child("nomenklatura").child(todo.getId())
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    for (DataSnapshot d : dataSnapshot.getChildren()) {
                                        listDop.add(d.getValue(TodoNamenklatura.class));
                                    }

                                    //Сортировка доп услуги по имени
                                    if (listDop.size() != 0) {
                                        try {
                                            Collections.sort(listDop, new Comparator<TodoNamenklatura>() {
                                                @Override
                                                public int compare(TodoNamenklatura p1, TodoNamenklatura p2) {
                                                    // Orders the extra services by name without regard
                                                    // to case. A null name throws, and the catch below
                                                    // prints that failure.
                                                    return String.CASE_INSENSITIVE_ORDER.compare(p1.getName(), p2.getName());
                                                }
                                            });
                                        } catch (Exception e) {
                                            System.out.println("error");
                                        }
                                    }
                                    filterDop();
                                    adapterCeilingRecycler.notifyDataSetChanged();
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });

                    //Добавление потолков в список для сметы
                    if (todo.getfD() == 0) {
                        listCeilingString.add(todo.getId());
                    }

                    todoCeilingses.add(todo);
                }

                //Сортировка потолков по дате, новые первыми
                Collections.sort(todoCeilingses, new Comparator<TodoCeilings>() {
                    @Override
                    public int compare(TodoCeilings p1, TodoCeilings p2) {
                        int sort = 0;
                        if (p1.getDate() != 0 && p2.getDate() != 0) {
                            String d1 = String.valueOf(p2.getDate());
                            String d2 = String.valueOf(p1.getDate());
                            sort = d1.compareTo(d2);
                        }
                        return sort;
                    }
                });
                filterDop();
                rashetCeilings();

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                TodoCeilings todo = dataSnapshot.getValue(TodoCeilings.class);
                //Удаление первоначального списка доп услуг
                for (int i = listDop.size() - 1; i > -1; i--) {
                    if (Objects.equals(listDop.get(i).getCeilId(), todo.getId())) {
                        listDop.remove(i);
                    }
                }
                //получаем идентификатор потолка и по нему находим доп услуги
                FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").
                        child(idMesur).child("nomenklatura").child(todo.getId())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                for (DataSnapshot d : dataSnapshot.getChildren()) {
                                    listDop.add(d.getValue(TodoNamenklatura.class));
                                    System.out.println("d.getValue(TodoNamenklatura.class)             " + d.getValue(TodoNamenklatura.class).getName());
                                }

                                // The changed ceiling replaces the entry with the same id where it
                                // stands. If there is no such entry, the list stays as it was.
                                int i = 0;
                                for (TodoCeilings td : todoCeilingses) {
                                    if (Objects.equals(td.getId(), todo.getId())) {
                                        todoCeilingses.set(i,todo);
                                        break;
                                    }
                                    i++;
                                }
                                filterDop();
                                rashetCeilings();
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                String key = dataSnapshot.getKey();
                for (TodoCeilings td : todoCeilingses) {
                    if (Objects.equals(td.getId(), key)) {
                        for (int i = listDop.size() - 1; i > -1; i--) {
                            // Items with no ceiling id are also dropped here, along with those of
                            // the removed ceiling.
                            if (listDop.get(i).getCeilId() == null)
                                listDop.remove(i);
                            else if (listDop.get(i).getCeilId().equals(key)) {
                                listDop.remove(i);
                            }
                        }

                        filterDop();

                        listCeilingString.remove(td.getId());
                        todoCeilingses.remove(td);
                        filterDop();
                        rashetCeilings();
                        break;
                    }
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

         // The initial fragment gets empty lists and no surcharges yet. filterDop
         // replaces it once ceilings arrive and it is visible.
         fragmentsSmeta = FragmentsSmetaNew2.newInstance(todoObgect, listCEILINGS, listDOP, edenica, idComp, s, smenaCeil, okruglyt,
                sumOtSalle, sumKm, 0, minimum, minimumZp);
        getFragmentManager().beginTransaction().replace(R.id.frame, fragmentsSmeta).commit();


    }

    private void newCeiling() {
        todoObgect.setColCeiling(todoObgect.getColCeiling() + 1);
        save();
        Intent i = new Intent(this, CeilingActivityBluestacks.class);
        i.putExtra("todoOb", todoObgect);
        startActivityForResult(i, CEIL);
    }


    /**
     * Payments of type "oplata" add up to the paid amount. A payment equal to the advance is
     * skipped only when it falls on the contract date, since Utils.getDate compares them by day.
     * Example: advance 5000, payments 5000 on the contract day and 3000 later, so the paid amount
     * is 3000.
     */
    private void obnovlenie() {
        double optata = 0;
        if (todoObgect != null && todoObgect.getListOplata() != null) {
            for (TodoOplata todo : todoObgect.getListOplata()) {
                if (todo.getTip().equals("oplata")) {

                    if (todoObgect.getAvans() == todo.getSumma() && !Utils.getDate(todoObgect.getDataDogovor()).equals(Utils.getDate(todo.getDate()))) {
                        optata = optata + todo.getSumma();
                    } else if (todoObgect.getAvans() != todo.getSumma()) {
                        optata = optata + todo.getSumma();
                    }
                }
            }
        }

        // The total shown is the order sum minus salle. With the settings' currency unit, 20000 −
        // 2000 shows as "18 000,00 ₽".
        itogo.setText(getString(R.string.itogo)+ " " +df.format(todoObgect.getSumma() - todoObgect.getSalle()) + edenica + "\n" + getString(R.string.oplata) + " " + df.format(optata) + edenica);

        // String.format uses the device locale here, unlike df above.
        sizeLabel.setText(getString(R.string.s) + String.format("%.2f", todoObgect.getS()) + "m2,   "+ getString(R.string.p) + String.format("%.2f", todoObgect.getP()) + "m");
    }

    private void rashetCeilings() {
        itogMaterial = 0;
        itogZp = 0;
        itogCanvas = 0;
        itogCanvasSeb = 0;
        perimeter = 0;
        totalArea = 0;
        listCeilingString.clear();

        for (TodoCeilings td : todoCeilingses) {
            double periVtora = 0;
            double povtorArea = 0;

            // Only the first cutout is used: its area is subtracted, and its perimeter is added.
            if (td.getTodoListVirez().size() != 0) {
                povtorArea = td.getTodoListVirez().get(0).getS();
                periVtora = td.getTodoListVirez().get(0).getP();
            }

            if (td.getfD() == 0) {
                // itogMaterial is material cost, itogZp is installation pay, itogCanvas is selling
                // price, and itogCanvasSeb is cost plus pay.
                itogMaterial = itogMaterial + td.getItogoSebMat() + td.getSebestoimopstComplect();
                itogZp = itogZp + td.getItogoUstMat() + td.getZp_ustanovka();
                itogCanvas = itogCanvas + td.getItogoCenaMat() + td.getStoimostComplect();
                itogCanvasSeb = itogCanvasSeb + td.getSebestoimopstComplect() + td.getItogoSebMat() + td.getItogoUstMat() + td.getZp_ustanovka();
                perimeter = perimeter + td.getP() + periVtora;

                // A ceiling whose color has polotno but no otrez counts sVT as its area. Every
                // other case counts S minus the cutout.
                if (td.getTodoColor() == null) {
                    totalArea = totalArea + td.getS() - povtorArea;
                } else if (td.getTodoColor().getPolotno() != null && td.getTodoColor().getOtrez() == null) {
                    totalArea = totalArea + td.getsVT();
                } else {
                    totalArea = totalArea + td.getS() - povtorArea;
                }
                listCeilingString.add(td.getId());

            }
        }

        if (todoObgect != null) {
            todoObgect.setS(totalArea);
            todoObgect.setP(perimeter);
            todoObgect.setColCeiling(todoCeilingses.size());
            // Minimums and rounding apply only when there is at least one ceiling, so an empty
            // order keeps a sum of 0. A minimum of 0 turns that minimum off.
            if (todoCeilingses.size() != 0) {
                if (minimumZp != 0) {
                    if (itogZp < minimumZp) {
                        itogZp = minimumZp;
                    }
                }
                if (minimum != 0) {
                    if (itogCanvas < minimum) {
                        itogCanvas = minimum;
                    }
                }

                // Any rounding setting rounds to whole units. "2" then rounds to tens and "3" to
                // hundreds: 12345.6 becomes 12346, then 12350 for "2", or 12300 for "3".
                if (okruglyt != null) {
                    itogCanvas = Math.round(itogCanvas);
                    if (okruglyt.equals("2")) {
                        itogCanvas = Math.round(itogCanvas / 10);
                        itogCanvas = itogCanvas * 10;
                    }
                    if (okruglyt.equals("3")) {
                        itogCanvas = Math.round(itogCanvas / 100);
                        itogCanvas = itogCanvas * 100;
                    }
                }
            }
            todoObgect.setSumma(itogCanvas);
            todoObgect.setSummaSebes(itogCanvasSeb);
            todoObgect.setSummaZp(itogZp);
            todoObgect.setSummaMateriaal(itogMaterial);
            obnovlenie();
        }
    }

    /**
     * Fills listDOP and listCEILINGS from the full lists, in the order of the ids in
     * listCeilingString. While the estimate fragment is visible, it also computes fresh surcharges
     * and replaces the fragment. It ends by refreshing the grid.
     */
    private void filterDop(){

        if (sssav == false) {
            listDOP.clear();
            listCEILINGS.clear();
            for (String tp : listCeilingString) {
                for (TodoNamenklatura td : listDop) {
                    System.out.println(tp);
                    try {
                        // An item with a null ceilId throws here; the catch prints it, and the
                        // item is left out.
                        if (td.getCeilId().equals(tp)) {
                            listDOP.add(td);
                        }
                    }catch (Exception e){
                        System.out.println("error");
                    }
                }
            }
            for (String tp : listCeilingString) {
                for (TodoCeilings td : todoCeilingses) {
                    try {
                        if (td.getId().equals(tp)) {
                            listCEILINGS.add(td);
                        }
                    }catch (Exception e){
                        System.out.println("error");
                    }
                }
            }
        }

        // These locals hide the fields of the same names. The fields keep their values from the
        // user listener.
        double sumOtSalle =0;
        double sumKm = 0;
        double sumDrillKm = 0;

        if (fragmentsSmeta != null) {
            if (fragmentsSmeta.isVisible()) {
                // Unlike the user listener, this check does not require a nonzero km, so sumKm can
                // be 0 while the percentage still applies.
                if (todoObgect.getIdZamershik() != null && todoObgect.getS() != 0 && todoObgect.getSumma() != 0) {
                    for (TodoUser tu : listUser) {
                        if (tu != null) {
                            if (todoObgect.getIdZamershik() != null)
                                if (tu.getId().equals(todoObgect.getIdZamershik())) {
                                    if (tu.getDopSumma1()!=0 ){
                                        sumOtSalle = (todoObgect.getSumma() - todoObgect.getSalle()) * tu.getDopSumma1()/100; //сумма от обзей суммы минус места с %
                                    }
                                    if (tu.getDopSumma()!=0 ) {
                                        sumKm = todoObgect.getKm() * tu.getDopSumma(); //сумма км
                                    }
                                    break;
                                }
                        }
                    }
                }
                // The installer's share is a percentage of the total minus salle. With total
                // 20000, salle 2000 and dopSumma2 10, sumDrillKm is 1800.
                if (todoObgect.getIdMontagnik() != null && todoObgect.getS() != 0 && todoObgect.getSumma() != 0) {
                    for (TodoUser tu : listUser) {
                        if (tu != null) {
                            if (todoObgect.getIdMontagnik() != null)
                                if (tu.getId().equals(todoObgect.getIdMontagnik())) {
                                    if (tu.getDopSumma2() != 0) {
                                        sumDrillKm = ((todoObgect.getSumma() - todoObgect.getSalle()) * tu.getDopSumma2()) / 100; //сумма от обзей суммы минус места с %
                                    }
                                    break;
                                }
                        }
                    }
                }

                // Only the main frame is replaced. The installer and materials tabs are rebuilt
                // only when tapped again.
                fragmentsSmeta = FragmentsSmetaNew2.newInstance(todoObgect, listCEILINGS, listDOP, edenica, idComp, s, smenaCeil, okruglyt,
                        sumOtSalle, sumKm, sumDrillKm, minimum, minimumZp);
                getFragmentManager().beginTransaction().replace(R.id.frame, fragmentsSmeta).commit();
            }
        }
        if (adapterCeilingRecycler!=null) {
            adapterCeilingRecycler.notifyDataSetChanged();
        }
    }


    /**
     * Opens the ceiling editor for the tapped card, with the order for context, under request code
     * CEIL.
     */
    @Override
    public void onItemClickRecycler(View view, int position) {
        TodoCeilings ceilings = adapterCeilingRecycler.getItem(position);
        Intent i = new Intent(this, CeilingActivityBluestacks.class);
        i.putExtra("ceiling", ceilings);
        i.putExtra("todoOb", todoObgect);
        startActivityForResult(i, CEIL);
    }

    /**
     * Switches fD between 0 (counted in the estimate) and 1, where any nonzero value goes back to
     * 0. Then it writes the ceiling under ceilings/obId/ceiling/id. When obId equals idMesur, that
     * is the node vCeil watches, so the totals are recomputed in onChildChanged.
     */
    @Override
    public void onItemClickRecyclerOk(View view, int position) {
        TodoCeilings ceilings = adapterCeilingRecycler.getItem(position);
        mRef.child(ceilings.getObId()).child("ceiling").child(ceilings.getId());
        if (ceilings.getfD() == 0) {
            ceilings.setfD(1);
        } else {
            ceilings.setfD(0);
        }

        mRef.child(ceilings.getObId()).child("ceiling").child(ceilings.getId()).setValue(ceilings);
    }

    @Override
    public void onFragmentInteractionAdapter(AdapterSmetaRecycler ads, String s) {

    }

    @Override
    public void onFragmentInteractionShare(ImageView qrCode, CardView card, RelativeLayout shareFragment, CircleImageView circleImageView, String qrCod, RecyclerView recyclerView, AdapterSmetaRecycler adapterSmetaRecycler, GridLayoutManager gridLayoutManager, LinearLayoutManager linearLayoutManager, RecyclerView recyclerViewDialog, AdapterSmetaPomeshenieRecycler adapterSmetaPomeshenieRecycler, List<TodoCeilingRashet> todoListDialog, LinearLayout checkBoxLayout, List<TodoNam> listNam) {

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The order is saved before the listeners are detached. Each listener is removed from the
     * reference it was added to, and the sound pool is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (todoObgect != null) {
            save();
        }
        if (vCeil != null) {
            mCeil.removeEventListener(vCeil);
        }
        if (vPart!=null){
            mPart.removeEventListener(vPart);
        }
        if (vNomenklatura!=null){
            mNomenklatura.removeEventListener(vNomenklatura);
        }
        if (vObgect!=null){
            mObgect.removeEventListener(vObgect);
        }
        if (vUsers!=null)mUsers.removeEventListener(vUsers);
        if (vComp!=null)mCompany.child(idComp).child("company").removeEventListener(vComp);
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    private void save() {

        if (todoObgect != null) {
            if (tip != null) {
                mRefIdComp.child(tip).child(todoObgect.getId()).setValue(todoObgect);
            }
        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        //THE SOUND HAS BEEN LOADED, WE CAN NOW PLAY!
        System.out.println("onLoadComplete, sampleId = " + sampleId + ", status = " + status);
    }

    /**
     * Gives the tapped tab the active background, resets the other five, and plays the click
     * almost silently at volume 0.01.
     */
    private void buttonEffect(TextView tvDrow, TextView dogovor, TextView pereToDolg, TextView closed, TextView montajnik, TextView materialy) throws IllegalStateException {
        tvDrow.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_shape_blues));
        dogovor.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_shape_blues_add));
        pereToDolg.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_shape_blues_add));
        closed.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_shape_blues_add));
        montajnik.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_shape_blues_add));
        materialy.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_shape_blues_add));

        try {
            soundPool.play(soundIdClick, 0.01f, 0.01f, 0, 0, 1);
        } catch (IllegalStateException ex) {
            System.out.println(ex.toString());
        }

    }
    ArrayList<TodoNamenklatura> listDOP = new ArrayList<>();

    ArrayList<TodoCeilings> listCEILINGS = new ArrayList<>();


}
