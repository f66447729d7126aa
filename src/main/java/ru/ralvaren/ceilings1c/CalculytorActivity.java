package ru.ralvaren.ceilings1c;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingNomenclaturaRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterPlinthBaget;
import ru.ralvaren.ceilings1c.adapter.AdapterSpisok;
import ru.ralvaren.ceilings1c.dialogfragment.DialogFragmentMat;
import ru.ralvaren.ceilings1c.fragment.CalculytorFragment;
import ru.ralvaren.ceilings1c.fragment.FragmentHistoryCalculytor;
import ru.ralvaren.ceilings1c.fragment.FragmentViborNomenklatura;
import ru.ralvaren.ceilings1c.todo.TodoCalculytor;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;
import ru.ralvaren.ceilings1c.todo.TodoSpisok;

/**
 * Acts as the callback target for the material dialog fragment, the item picker fragment, the
 * history fragment and the line list's click and long-click events. It hosts the calculator
 * fragment in container cont and the three overlays in container contt.
 */
public class CalculytorActivity extends AppCompatActivity implements DialogFragmentMat.OnFragmentInteractionListener,
        FragmentViborNomenklatura.OnFragmentInteractionListener, AdapterCeilingNomenclaturaRecycler.ItemClickListener,
        AdapterCeilingNomenclaturaRecycler.ItemLongClickListener, FragmentHistoryCalculytor.OnFragmentInteractionListener {

    /**
     * Fragment references are kept so that onBackPressed and the callbacks can remove the exact
     * instance that was shown; a reference that is set to null afterwards marks its overlay as
     * closed.
     */
    private CalculytorFragment calculytorFragment;
    private DialogFragmentMat dialogFragmentMat;
    private FragmentViborNomenklatura fragmentViborNomenklatura;
    private FragmentHistoryCalculytor fragmentHistoryCalculytor;
    /**
     * Points at company/idComp/namenklatura/tovariuslugi. It is used in onCreate to attach vNamen
     * and again in onDestroy to detach it.
     */
    private DatabaseReference mNamen;
    /**
     * These values come from the intent extras "idUser", "idComp" and "ed". idComp picks the
     * company node for reading goods and saving calculations, and ed is appended directly after
     * every money amount shown and in the salle hint.
     */
    private String id, idComp, ed;
    /**
     * sum holds the total from the last rashet call, and shareClick and saveClick both refuse to
     * run while it is 0. salleDouble is the parsed discount: 0 on empty or unparsable input, an
     * amount when proc is false and a percent when proc is true.
     */
    private double sum, salleDouble;
    private TextView totalT, itogoT, salleT, nameT, adresT, phoneT;
    /**
     * Price charged per corner above the included count, read from the "ProUgol" preference; 0
     * when that preference is absent.
     */
    private double ugPr;
    /**
     * The picker section the user is currently inside; null means the top level, where viborN
     * lists only sections with no parent and items with no section.
     */
    private TodoRazdel todoRazdel;
    /**
     * Mirrors switch sw. rashet reads it to subtract salleDouble either as a fixed amount or as a
     * percent of sum.
     */
    private boolean proc;
    private List<TodoNamenklatura> todoNamenklaturas = new ArrayList<>();
    /**
     * The next four lists are cleared and rebuilt on every Firebase snapshot. listBaget and
     * listPlintus take items whose id_razdel is "aaBaget" or "aaPlint", listD takes items with a
     * non-null tip, and listNamenclatura takes every item.
     */
    private ArrayList<TodoNamenklatura> listBaget = new ArrayList<>();
    private ArrayList<TodoNamenklatura> listPlintus = new ArrayList<>();
    private ArrayList<TodoNamenklatura> listDop = new ArrayList<>();
    private ArrayList<TodoNamenklatura> listD = new ArrayList<>();
    private ArrayList<TodoNamenklatura> listNamenclatura = new ArrayList<>();
    /**
     * The last list dialog shown by newBaget or newPlinthus, kept so close can dismiss it once a
     * row has been picked.
     */
    private AlertDialog dialog;
    /**
     * The ceiling material row. It can exist with a quantity but no name, when the area is typed
     * before any material is chosen, and is then added to the list only by
     * onFragmentInteractionSave.
     */
    private TodoNamenklatura todoPolotno;
    /**
     * These start as empty placeholders. The Firebase listener later replaces them with the row
     * whose id matches the saved id, and replaceRow replaces them with the row the user picks. The
     * switches and the perimeter watcher add and remove whichever object is current.
     */
    TodoNamenklatura todoBaget = new TodoNamenklatura();
    TodoNamenklatura todoPlint = new TodoNamenklatura();
    private ValueEventListener vNamen;
    private RecyclerView recyclerView2;
    private AdapterCeilingNomenclaturaRecycler adapterCeilingNomenclaturaRecycler;
    private SharedPreferences settings;
    /**
     * Names of the current baget and plinth rows. They stay null until a row is resolved, and the
     * perimeter watcher matches list rows by these names.
     */
    private String nameBaget, namePlintus;
    /**
     * Configured below with two decimals, comma as decimal separator and a space every three
     * digits, so 12345.6 is formatted as "12 345,60".
     */
    private DecimalFormat df;
    private String nameS, adresS, phoneS;
    private ImageView save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculytor);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // idComp is used as a path segment both for the goods listener here and for saving in
        // saveClick.
        id = getIntent().getStringExtra("idUser");
        idComp = getIntent().getStringExtra("idComp");
        ed = getIntent().getStringExtra("ed");

        FloatingActionButton fab = findViewById(R.id.fab);
        totalT = findViewById(R.id.total);
        salleT = findViewById(R.id.salleT);
        itogoT = findViewById(R.id.itogo);
        nameT = findViewById(R.id.name);
        adresT = findViewById(R.id.adres);
        phoneT = findViewById(R.id.phone);
        save = findViewById(R.id.save);

        Switch sw = findViewById(R.id.sw);
        TextView dop = findViewById(R.id.dop);
        Switch switchB = findViewById(R.id.switchB);
        Switch switchP = findViewById(R.id.switchP);
        // Example of the format set up here: 8920 is shown as "8 920,00" and 0.5 as "0,50"; the
        // leading "0" in the pattern keeps a zero before the comma.
        df = new DecimalFormat("0.00");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(symbols);

        // Each field is a TextInputLayout, and the EditText taken from it is what the watchers and
        // touch listeners are attached to.
        TextInputLayout AREA = findViewById(R.id.area);
        EditText area = AREA.getEditText();
        final TextInputLayout PERIMETR = findViewById(R.id.perimtr);
        final EditText perimetr = PERIMETR.getEditText();
        TextInputLayout UGLOV = findViewById(R.id.uglov);
        final EditText uglovEdit = UGLOV.getEditText();
        final TextInputLayout SALLE = findViewById(R.id.salle);
        final EditText salleEdit = SALLE.getEditText();

        // Replaces whatever is in container cont with a new CalculytorFragment and then hides the
        // button; the button is also hidden during setup below.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculytorFragment = CalculytorFragment.newInstance("", "");
                getFragmentManager().beginTransaction().replace(R.id.cont, calculytorFragment).commit();
                fab.hide();
            }
        });
        // In amount mode the hint ends with the unit ed; the sw listener switches it to "%" and
        // back.
        SALLE.setHint(this.getString(R.string.salle) + ", " + ed);

        fab.hide();

        // When proc changes, the same salleDouble is read the other way, so the amount due is
        // recomputed right away: 10 with a total of 1000 gives 990 as an amount and 900 as a
        // percent.
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                if (check) {
                    sw.setText(getString(R.string.salle_procent));
                    SALLE.setHint("%");
                } else {
                    sw.setText(getString(R.string.salle_summa));
                    SALLE.setHint(getString(R.string.salle) + ", " + ed);
                }
                // proc is read by rashet and by the salle field. This listener also refreshes the
                // salle line and the totals.
                proc = check;
                // Amount mode formats through df and appends ed, while percent mode prints the raw
                // double, so 10 becomes "10.0%" with a dot and no grouping.
                if (!proc) {
                    salleT.setText(getString(R.string.salle) + ": " + df.format(salleDouble) + ed);
                } else {
                    salleT.setText(getString(R.string.salle) + ": " + salleDouble + "%");
                }
                rashet();
            }
        });

        // All start-up defaults come from the private preferences file "IdUser"; numeric keys fall
        // back to 0 when they are absent.
        settings = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        String materialName = settings.getString("MaterialName", null);
        int materialColor = settings.getInt("MaterialColor", 0);
        int materialShirina = settings.getInt("MaterialShirina", 0);
        // The number of corners included in the price. It is declared final because the corner
        // watcher captures it.
        final int colUgol = settings.getInt("ColUgol", 0);
        ugPr = settings.getFloat("ProUgol", 0);
        // When a key is absent the default is the literal text "null", not a null reference. The
        // listener compares these ids with item ids using Objects.equals.
        String bagetId = (settings.getString("BagetId", "null"));
        String plintusId = (settings.getString("PlintusId", "null"));

        // Reference to the company's goods and services node; the listener attached at the end of
        // onCreate reads every child of it.
        mNamen = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("namenklatura").child("tovariuslugi");
        double materialPro = settings.getFloat("MaterialPro", 0);
        String toDoColor = settings.getString("TodoColor", null);

        // The material row is put into the list at start only when the area field already holds
        // text. Otherwise the area watcher gives it a quantity later, and it is listed once it has
        // a name.
        if (materialName != null) {
            todoPolotno = new TodoNamenklatura();
            todoPolotno.setName(materialName);
            todoPolotno.setProdaga(materialPro);
            if (area.getText().toString().length() > 0) {
                todoNamenklaturas.add(todoPolotno);
            }
        }

        if (toDoColor != null) {
            try {
                TodoColor todoColor = new Gson().fromJson(toDoColor, TodoColor.class);
                if (todoColor != null) {
                    String name = todoColor.getName();
                    double prodaga = todoColor.getProdaga();
                    todoPolotno = new TodoNamenklatura();
                    todoPolotno.setName(name);
                    todoPolotno.setProdaga(prodaga);
                    if (area.getText().toString().length() > 0) {
                        todoNamenklaturas.add(todoPolotno);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The adapter is given the same list object that every handler edits, so changes appear
        // after notifyDataSetChanged, which rashet calls each time it runs.
        recyclerView2 = findViewById(R.id.recycler2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
        adapterCeilingNomenclaturaRecycler = new AdapterCeilingNomenclaturaRecycler(todoNamenklaturas, this);
        recyclerView2.setAdapter(adapterCeilingNomenclaturaRecycler);
        adapterCeilingNomenclaturaRecycler.setClickListener(this);
        adapterCeilingNomenclaturaRecycler.setLongClickListener(this);

        area.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the material row's quantity equal to the area field. The row is found by
                // name and updated, or it is added when missing and named; clearing the field sets
                // the quantity to 0 and removes the row. Input that is not a number, such as a
                // lone ".", prints "error", and the totals are still recomputed.
                try {
                    if (todoPolotno == null) {
                        todoPolotno = new TodoNamenklatura();
                    }
                    if (s.toString().length() > 0) {
                        boolean flag = false;
                        // Only the first row with the material's name is updated, because the loop
                        // breaks on the first match.
                        for (TodoNamenklatura todo : todoNamenklaturas) {
                            if (todo.getName() != null && todo.getName().equals(todoPolotno.getName())) {
                                todo.setColishestvo(Double.parseDouble(s.toString()));
                                adapterCeilingNomenclaturaRecycler.notifyDataSetChanged();
                                flag = true;
                                break;
                            }
                        }
                        // Example: area "20" with a material priced 350 gives a line of 20 × 350 =
                        // 7000 once rashet runs.
                        if (!flag) {
                            todoPolotno.setColishestvo(Double.parseDouble(s.toString()));
                            // Without a chosen material the quantity is kept until one is picked.
                            if (todoPolotno.getName() != null) {
                                todoNamenklaturas.add(todoPolotno);
                            }
                        }
                    } else {
                        todoPolotno.setColishestvo(0);
                        // The loop breaks right after the removal, because going on with a
                        // for-each over a list that was just changed would throw
                        // ConcurrentModificationException.
                        for (TodoNamenklatura todo : todoNamenklaturas) {
                            if (todo.getName() != null && todo.getName().equals(todoPolotno.getName())) {
                                todoNamenklaturas.remove(todo);
                                adapterCeilingNomenclaturaRecycler.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println("error");
                }
                rashet();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Turning the switch on lists the current baget object with whatever quantity it carries,
        // even when the perimeter is empty; turning it off removes it.
        switchB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    todoNamenklaturas.add(todoBaget);
                } else {
                    todoNamenklaturas.remove(todoBaget);
                }
                rashet();
            }
        });

        switchP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    todoNamenklaturas.add(todoPlint);
                } else {
                    todoNamenklaturas.remove(todoPlint);
                }
                rashet();
            }
        });

        perimetr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Gives both the baget and the plinth a quantity equal to the perimeter. Rows
                // already listed under nameBaget or namePlintus are updated in place; there is no
                // break, so every row with that name is updated. A row that is missing is listed
                // again only while its switch is on.
                try {
                    if (s.toString().length() > 0) {
                        boolean flagBaget = false;
                        boolean flagPlintus = false;
                        for (TodoNamenklatura todo : todoNamenklaturas) {
                            if (nameBaget != null && nameBaget.equals(todo.getName())) {
                                todo.setColishestvo(Double.parseDouble(s.toString()));
                                flagBaget = true;
                            }
                            if (namePlintus != null && namePlintus.equals(todo.getName())) {
                                todo.setColishestvo(Double.parseDouble(s.toString()));
                                flagPlintus = true;
                            }
                        }
                        if (!flagBaget && switchB.isChecked()) {
                            // The remove before add keeps the placeholder from being listed twice
                            // when it is already in the list under another name or no name.
                            todoNamenklaturas.remove(todoBaget);
                            todoBaget.setColishestvo(Double.parseDouble(s.toString()));
                            todoNamenklaturas.add(todoBaget);
                        }

                        if (!flagPlintus && switchP.isChecked()) {
                            todoNamenklaturas.remove(todoPlint);
                            todoPlint.setColishestvo(Double.parseDouble(s.toString()));
                            todoNamenklaturas.add(todoPlint);
                        }

                    } else {
                        // An empty perimeter takes both rows off the list but leaves the switches
                        // as they are, so typing a perimeter again lists the rows again.
                        todoNamenklaturas.remove(todoBaget);
                        todoNamenklaturas.remove(todoPlint);
                    }

                } catch (Exception e) {
                    System.out.println("error");

                }
                rashet();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Opens the goods picker in container contt. The picker then calls
        // onFragmentInteractionViborNomenklatura, which fills its list and handles the taps on its
        // rows.
        dop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentViborNomenklatura = FragmentViborNomenklatura.newInstance(null, idComp);
                getFragmentManager().beginTransaction().replace(R.id.contt, fragmentViborNomenklatura).commit();
            }
        });
        // A tap released at the right edge of the field opens the baget/plinth choice
        perimetr.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the release of the touch is checked. Touches away from the right edge
                // return false, so normal editing of the field goes on.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (motionEvent.getRawX() >= perimetr.getRight()) {
                        try {
                            dialogBagetPlinthus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        // The corner row is identified by the ugol string as its name. Every lookup below matches
        // on that name, not on the object.
        final TodoNamenklatura todoNamenklaturaUglov = new TodoNamenklatura();
        todoNamenklaturaUglov.setName(getString(R.string.ugol));
        uglovEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the extra corners are charged: with colUgol 4 and input "6" the row gets
                // quantity 2 at ugPr, and input "4" or lower, or an empty field, removes the row.
                try {
                    if (s.toString().length() > 0) {
                        // Only corners above the included amount are charged
                        if (Integer.parseInt(s.toString()) > colUgol) {
                            boolean flag = false;
                            for (TodoNamenklatura todo : todoNamenklaturas) {
                                if (todoNamenklaturaUglov.getName().equals(todo.getName())) {
                                    todo.setColishestvo(Integer.parseInt(s.toString()) - colUgol);
                                    flag = true;
                                    break;
                                }
                            }
                            if (!flag) {
                                // The price is set from ugPr only when the row is first added.
                                // Updating a listed row changes only its quantity.
                                todoNamenklaturaUglov.setColishestvo(Integer.parseInt(s.toString()) - colUgol);
                                todoNamenklaturaUglov.setProdaga(ugPr);
                                todoNamenklaturas.add(todoNamenklaturaUglov);
                            }
                        } else {
                            for (TodoNamenklatura todo : todoNamenklaturas) {
                                if (todoNamenklaturaUglov.getName().equals(todo.getName())) {
                                    todoNamenklaturas.remove(todo);
                                    break;
                                }
                            }
                        }
                    } else {
                        for (TodoNamenklatura todo : todoNamenklaturas) {
                            if (todoNamenklaturaUglov.getName().equals(todo.getName())) {
                                todoNamenklaturas.remove(todo);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println();
                    e.toString();
                }
                rashet();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        salleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: "500" in amount mode with a sum of 8920 gives 8420 due, while empty
                // input or input that is not a number, such as "-" or ".", gives 0.
                if (s.toString().length() > 0) {
                    try {
                        salleDouble = Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                        salleDouble = 0;
                    }
                } else {
                    salleDouble = 0;
                }
                // With no positive discount both the salle line and the amount due are hidden;
                // rashet shows them again only when the discount is positive and the sum is not 0.
                if (salleDouble > 0) {
                    if (!proc) {
                        salleT.setText(getString(R.string.salle) + ": " + df.format(salleDouble) + ed);
                    } else {
                        salleT.setText(getString(R.string.salle) + ": " + salleDouble + "%");
                    }
                    salleT.setVisibility(View.VISIBLE);
                    itogoT.setVisibility(View.VISIBLE);
                } else {
                    salleT.setText(getString(R.string.salle) + ": " + salleDouble + ed);
                    salleT.setVisibility(View.GONE);
                    itogoT.setVisibility(View.GONE);
                }
                rashet();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Each change to the goods node rebuilds the four lists. When an item's id equals the
        // saved baget or plinth id, that item takes the placeholder's place and its quantity, and
        // is listed only while the perimeter has text. The registration is kept in vNamen so
        // onDestroy can detach it.
        vNamen = mNamen.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                listNamenclatura.clear();
                listD.clear();
                listBaget.clear();
                listPlintus.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    TodoNamenklatura todo = ds.getValue(TodoNamenklatura.class);

                    listNamenclatura.add(todo);
                    if (todo.getTip() != null) {
                        listD.add(todo);
                    }

                    // Objects.equals lets items with a null id_razdel or id pass through without a
                    // NullPointerException.
                    if (Objects.equals(todo.getId_razdel(), "aaBaget")) {
                        listBaget.add(todo);
                        if (bagetId != null) {
                            if (Objects.equals(todo.getId(), bagetId)) {
                                // Every snapshot brings new objects, so the previous baget row has
                                // to be removed before the new one is added, or repeated snapshots
                                // would list the baget more than once.
                                todoNamenklaturas.remove(todoBaget);
                                todo.setColishestvo(todoBaget.getColishestvo());
                                if (perimetr.getText().length() > 0) {
                                    todoNamenklaturas.add(todo);
                                }
                                // From here on the switch, the perimeter watcher and replaceRow
                                // act on this Firebase object, which is found by nameBaget.
                                todoBaget = todo;
                                nameBaget = todo.getName();
                                // Only the adapter is notified here; the totals change at the next
                                // rashet call.
                                adapterCeilingNomenclaturaRecycler.notifyDataSetChanged();
                            }
                        }
                    }
                    // Same replacement as for the baget, for the item whose id equals the saved
                    // plinth id.
                    if (Objects.equals(todo.getId_razdel(), "aaPlint")) {
                        listPlintus.add(todo);
                        if (plintusId != null) {
                            if (Objects.equals(todo.getId(), plintusId)) {
                                todoNamenklaturas.remove(todoPlint);
                                todo.setColishestvo(todoPlint.getColishestvo());
                                if (perimetr.getText().length() > 0) {
                                    todoNamenklaturas.add(todo);
                                }
                                todoPlint = todo;
                                namePlintus = todo.getName();
                                adapterCeilingNomenclaturaRecycler.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            // Errors are ignored, so the choice lists keep whatever the last successful snapshot
            // gave them, or stay empty.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // A tap released at the right edge of the field opens the material choice
        area.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (motionEvent.getRawX() >= area.getRight()) {
                        try {
                            // The material choice comes back through onFragmentInteractionSave,
                            // which also removes this fragment.
                            dialogFragmentMat = DialogFragmentMat.newInstance(idComp);
                            getFragmentManager().beginTransaction().replace(R.id.contt, dialogFragmentMat).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Shows a chooser with two entries. Index 0 opens the baget list and index 1 the plinth list,
     * matching the order of the item array.
     */
    private void dialogBagetPlinthus() {
        final CharSequence[] item = new CharSequence[2];
        item[0] = (getString(R.string.baget));
        item[1] = (getString(R.string.plintus));

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setItems(item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                switch (index) {
                    case 0:
                        newBaget();
                        break;
                    case 1:
                        newPlinthus();
                        break;
                }
            }
        });
        alert.create();
        alert.show();
    }


    /**
     * Shows listPlintus as it stood after the last Firebase snapshot, which is empty before the
     * first one arrives. A tap swaps the current plinth for the tapped item through replaceRow,
     * updates namePlintus for the perimeter watcher, closes the dialog and recomputes the totals.
     */
    private void newPlinthus() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View rowView = getLayoutInflater().inflate(R.layout.row_list, null);
        ListView list = rowView.findViewById(R.id.list);
        TextView t = rowView.findViewById(R.id.text);
        t.setText(getString(R.string.vibor_plinth));
        AdapterPlinthBaget adapterNamenklaturaString = new AdapterPlinthBaget(listPlintus, this);
        list.setAdapter(adapterNamenklaturaString);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TodoNamenklatura todo = (TodoNamenklatura) adapterNamenklaturaString.getItem(position);
                todoPlint = replaceRow(todoPlint, todo);
                namePlintus = todoPlint.getName();
                close();
                rashet();
            }
        });
        builder.setView(rowView);
        builder.create();
        // The shown dialog is stored so that close can dismiss it from inside the row click
        // handler.
        dialog = builder.show();
    }


    private void newBaget() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View rowView = getLayoutInflater().inflate(R.layout.row_list, null);
        ListView list = rowView.findViewById(R.id.list);
        TextView t = rowView.findViewById(R.id.text);
        t.setText(getString(R.string.vibor_baget));
        AdapterPlinthBaget adapterNamenklaturaString = new AdapterPlinthBaget(listBaget, this);
        list.setAdapter(adapterNamenklaturaString);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TodoNamenklatura todo = (TodoNamenklatura) adapterNamenklaturaString.getItem(position);
                // As for the plinth, a listed baget is replaced by the pick, which keeps its
                // quantity.
                todoBaget = replaceRow(todoBaget, todo);
                nameBaget = todoBaget.getName();
                rashet();
                close();
            }
        });
        builder.setView(rowView);
        builder.create();
        dialog = builder.show();
    }

    /**
     * Moves the old row's quantity onto the picked item and puts the item at the old row's index,
     * so the row keeps its place. Example: a baget at index 2 with quantity 18 is replaced there
     * by the pick, now with 18. When the old row is not listed, for example with the switch off,
     * the list is left unchanged and the pick simply becomes the new placeholder.
     */
    private TodoNamenklatura replaceRow(TodoNamenklatura old, TodoNamenklatura picked) {
        picked.setColishestvo(old.getColishestvo());
        int index = todoNamenklaturas.indexOf(old);
        if (index >= 0) {
            todoNamenklaturas.set(index, picked);
        }
        return picked;
    }

    /**
     * Safe to call before any list dialog has been shown, since dialog is null until then.
     */
    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Recomputes everything shown from the list. Example: 20 m² at 350 plus 16 m at 120 gives a
     * sum of 7000 + 1920 = 8920. A salle of 500 as an amount gives 8420 due, and a salle of 10 as
     * a percent gives 8920 − 892 = 8028.
     */
    private void rashet() {
        adapterCeilingNomenclaturaRecycler.notifyDataSetChanged();
        sum = 0;
        for (TodoNamenklatura todo : todoNamenklaturas) {
            sum += todo.getColishestvo() * todo.getProdaga();
        }
        // A sum of 0 hides the total, the salle line and the amount due together. With a positive
        // sum the salle line and the amount due are shown only when there is a discount.
        if (sum == 0) {
            totalT.setVisibility(View.GONE);
            itogoT.setVisibility(View.GONE);
            salleT.setVisibility(View.GONE);
        } else {
            totalT.setVisibility(View.VISIBLE);
            if (salleDouble > 0) {
                salleT.setVisibility(View.VISIBLE);
                itogoT.setVisibility(View.VISIBLE);
            }
        }

        // The save icon is visible only when the sum is not 0 and a customer name has been
        // entered, which is why dannieClick ends with a call to rashet.
        if (sum != 0 && nameS != null && !nameS.equals("")) {
            save.setVisibility(View.VISIBLE);
        } else {
            save.setVisibility(View.GONE);
        }
        // The number and ed are joined with no space, as in "8 920,00" directly followed by ed.
        totalT.setText(getString(R.string.itogo) + " " + df.format(sum) + ed);
        if (!proc) {
            itogoT.setText(getString(R.string.c_oplate) + " " + df.format(sum - salleDouble) + ed);
        } else
            itogoT.setText(getString(R.string.c_oplate) + " " + df.format(sum - (salleDouble * sum / 100)) + ed);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * The picker fragment hands over its own views and lists. This method fills list2 for the
     * current level, hides the search, and decides what a tap does: a section row is pushed onto
     * listRazdel2 and entered, and an item row opens the quantity dialog. The back view goes up
     * one level, or removes the picker when already at the top.
     */
    @Override
    public void onFragmentInteractionViborNomenklatura(final ListView list, final AdapterSpisok adapter, final TextView textView,
                                                       ImageView backView, final List<TodoSpisok> list2, final List<TodoNamenklatura> listNamenklatura,
                                                       final List<TodoRazdel> listRazdel, final List<TodoRazdel> listRazdel2, SearchView search) {
        viborN(adapter, textView, list2, listRazdel, listNamenklatura, listRazdel2);
        search.setVisibility(View.GONE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                boolean flag = false;
                TodoSpisok todoSpisok = (TodoSpisok) adapter.getItem(i);
                // A tapped row counts as a section when its id matches a section in listRazdel;
                // only otherwise is it looked up among the items.
                for (TodoRazdel t : listRazdel) {
                    if (Objects.equals(todoSpisok.getId(), t.getId())) {
                        flag = true;
                        listRazdel2.add(t);
                        todoRazdel = t;
                        viborN(adapter, textView, list2, listRazdel, listNamenklatura, listRazdel2);
                        break;
                    }
                }
                if (!flag) {
                    for (TodoNamenklatura t : listNamenklatura) {
                        if (Objects.equals(t.getId(), todoSpisok.getId())) {
                            viborNomenklatur(t);
                            break;
                        }
                    }
                }
            }

            private void viborNomenklatur(TodoNamenklatura todoNamenklatura) {
                dialogCol(todoNamenklatura);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At the top level, back closes the picker itself rather than changing the list.
                if (listRazdel2.size() == 0) {
                    if (fragmentViborNomenklatura != null) {
                        getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
                    }
                } else {
                    // Removes the current section from the path and makes the new last entry
                    // current. The path "/A/B" goes back to "/A", and removing the last entry
                    // brings back the top level.
                    listRazdel2.remove(todoRazdel);
                    if (listRazdel2.size() != 0) {
                        todoRazdel = listRazdel2.get(listRazdel2.size() - 1);

                    } else {
                        todoRazdel = null;
                    }
                    viborN(adapter, textView, list2, listRazdel, listNamenklatura, listRazdel2);
                }
            }
        });
    }


    /**
     * Asks for a quantity for t, prefilled with its current quantity when that is not 0 and hinted
     * with its unit. Saving updates the first listed row with t's name, or lists t with the new
     * quantity. Empty input changes nothing, and text that is not a number is printed and ignored.
     * Both buttons set the window to keep the keyboard hidden.
     */
    private void dialogCol(final TodoNamenklatura t) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View rowView = getLayoutInflater().inflate(R.layout.row_colishestvo, null);
        TextInputLayout LAYOUT_COL = rowView.findViewById(R.id.layout);
        final EditText editText = LAYOUT_COL.getEditText();
        alert.setTitle(getString(R.string.vvedite_col) + " " + t.getName());
        editText.setHint(t.getEdenica_izmereniy());
        if (t != null) {
            if (t.getColishestvo() != 0) {
                editText.setText(String.valueOf(t.getColishestvo()));
            }
        }
        alert.setView(rowView);
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (editText.getText().toString().length() > 0) {
                    try {
                        boolean flag = false;
                        // Rows are matched by name, so editing a listed row, or picking an item
                        // that has the same name as one already listed, changes that row and adds
                        // no second one.
                        for (TodoNamenklatura todo : todoNamenklaturas) {
                            if (todo.getName() != null) {
                                if (todo.getName().equals(t.getName())) {
                                    todo.setColishestvo(Double.parseDouble(editText.getText().toString()));
                                    flag = true;
                                    break;
                                }
                            }
                        }
                        if (!flag) {
                            t.setColishestvo(Double.parseDouble(editText.getText().toString()));
                            todoNamenklaturas.add(t);
                        }
                        rashet();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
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


    private void viborN(AdapterSpisok adapter, TextView textView, List<TodoSpisok> list, List<TodoRazdel> listRazdel,
                        List<TodoNamenklatura> listNamenklatura, List<TodoRazdel> listRazdel2) {
        list.clear();
        if (todoRazdel == null) {
            for (TodoRazdel t : listRazdel) {
                if ((t.getId_roditel() == null)) {
                    list.add(new TodoSpisok(t.getId(), t.getName(), "raz"));
                }
            }
            for (TodoNamenklatura t : listNamenklatura) {
                if ((t.getId_razdel() == null)) {
                    list.add(new TodoSpisok(t.getId(), t.getName(), "nam", t.getImage()));
                }
            }
        } else {
            for (TodoRazdel t : listRazdel) {
                if (Objects.equals(todoRazdel.getId(), t.getId_roditel())) {
                    list.add(new TodoSpisok(t.getId(), t.getName(), "raz"));
                }
            }
            for (TodoNamenklatura t : listNamenklatura) {
                if (Objects.equals(todoRazdel.getId(), t.getId_razdel())) {
                    list.add(new TodoSpisok(t.getId(), t.getName(), "nam", t.getImage()));
                }
            }
        }
        String s = "";
        for (TodoRazdel t : listRazdel2) {
            s += "/" + t.getName();
        }
        textView.setText(s);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFragmentInteractionSave(TodoColor todoColor) {
        if (todoColor != null) {
            if (todoPolotno == null) {
                todoPolotno = new TodoNamenklatura();
            }
            todoPolotno.setName(todoColor.getName());
            todoPolotno.setProdaga(todoColor.getProdaga());
            if (todoPolotno.getColishestvo() > 0 && !todoNamenklaturas.contains(todoPolotno)) {
                todoNamenklaturas.add(todoPolotno);
            }
            rashet();
            if (dialogFragmentMat != null) {
                getFragmentManager().beginTransaction().remove(dialogFragmentMat).commit();
                dialogFragmentMat = null;
            }
        }
    }

    /**
     * Detaching the listener stops later snapshots from changing lists and the adapter of an
     * activity that has been destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vNamen != null) {
            mNamen.removeEventListener(vNamen);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    /**
     * The up arrow finishes the activity, and the history item opens FragmentHistoryCalculytor in
     * container contt for this company.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_history:
                fragmentHistoryCalculytor = FragmentHistoryCalculytor.newInstance(idComp, "");
                getFragmentManager().beginTransaction().replace(R.id.contt, fragmentHistoryCalculytor).commit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back closes the first overlay that is visible, checked in the order picker, material,
     * history; only when none is visible does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (fragmentViborNomenklatura != null && fragmentViborNomenklatura.isVisible()) {
            getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
            fragmentViborNomenklatura = null;
        } else if (dialogFragmentMat != null && dialogFragmentMat.isVisible()) {
            getFragmentManager().beginTransaction().remove(dialogFragmentMat).commit();
            dialogFragmentMat = null;
        } else if (fragmentHistoryCalculytor != null && fragmentHistoryCalculytor.isVisible()) {
            getFragmentManager().beginTransaction().remove(fragmentHistoryCalculytor).commit();
            fragmentHistoryCalculytor = null;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Asks for confirmation and then removes the pressed row from the list only. The input fields
     * and switches keep their values, so a later edit of the area or perimeter can list that row
     * again.
     */
    @Override
    public void onItemLong(View view, int position) {
        final TodoNamenklatura todo = adapterCeilingNomenclaturaRecycler.getItem(position);
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.delete) + " " + todo.getName() + "?");
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                todoNamenklaturas.remove(todo);
                rashet();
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
     * Opens the quantity dialog for the tapped row itself. Its name matches the row in the list,
     * so saving edits that row in place.
     */
    @Override
    public void onItemClickRecycler(View view, int position) {

        TodoNamenklatura todo = adapterCeilingNomenclaturaRecycler.getItem(position);
        dialogCol(todo);
    }

    @Override
    public void onItemClickRecyclerOk(View v, int pos) {

    }

    /**
     * Edits the customer name, address and phone in a dialog prefilled with the current values. A
     * field is stored and its label updated only when it is not empty, so a value once set cannot
     * be cleared here. rashet then runs to update the save icon.
     */
    public void dannieClick(View view) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View rowView = getLayoutInflater().inflate(R.layout.rashet_dannie, null);

        TextInputLayout NAME = rowView.findViewById(R.id.name);
        TextInputLayout ADRES = rowView.findViewById(R.id.adres);
        TextInputLayout PHONE = rowView.findViewById(R.id.phone);
        final EditText name = NAME.getEditText();
        final EditText adres = ADRES.getEditText();
        final EditText phone = PHONE.getEditText();

        if (nameS != null) {
            name.setText(nameS);
        }
        if (adresS != null) {
            adres.setText(adresS);
        }
        if (phoneS != null) {
            phone.setText(phoneS);
        }


        alert.setView(rowView);

        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (name.getText().toString().length() > 0) {
                    nameS = name.getText().toString();
                    nameT.setText(getString(R.string.name) + ": " + nameS);
                }
                if (adres.getText().toString().length() > 0) {
                    adresS = adres.getText().toString();
                    adresT.setText(getString(R.string.adres) + ": " + adresS);

                }
                if (phone.getText().toString().length() > 0) {
                    phoneS = phone.getText().toString();
                    phoneT.setText(getString(R.string.phone) + ": " + phoneS);
                }
                rashet();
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
     * Needs a sum that is not 0 and a customer name. It hides the button row, waits 300 ms,
     * snapshots card contt as a JPEG at quality 70, saves it and offers it through a share
     * chooser. The button row is shown again at the end, and also when the older save path fails.
     */
    public void shareClick(View view) {
        final LinearLayout buttons = findViewById(R.id.linear);
        final MaterialCardView card = findViewById(R.id.contt);
        if (sum == 0 || nameS == null || nameS.equals("")) {
            Toast.makeText(this, getString(R.string.vvedite_dannie), Toast.LENGTH_SHORT).show();
        } else {
            buttons.setVisibility(View.GONE);

            // Delay so the hidden buttons are not captured in the card snapshot
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A random UUID as the file name keeps each share from overwriting an earlier
                    // image.
                    UUID uuid = UUID.randomUUID();
                    String nameF = uuid.toString();

                    Bitmap bitmap = null;
                    if (card != null) {
                        card.setDrawingCacheEnabled(true);
                        bitmap = card.getDrawingCache();
                    }

                    String folder_main = Environment.getExternalStorageDirectory() + "/SmartDraw/";
                    File mfolder = new File(folder_main);
                    if (!mfolder.exists()) {
                        mfolder.mkdirs();
                    }
                    File mypath = new File(mfolder, nameF + ".jpg");
                    Uri yourUri = Uri.parse("file://" + mfolder.getAbsolutePath() + "/" + nameF + ".jpg");
                    // From Android 10 (Q) on, the image is written through MediaStore under
                    // Pictures/SMARTDRAW, and the content URI returned by insert is what gets
                    // shared.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        ContentResolver contentResolver = CalculytorActivity.this.getContentResolver();
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, nameF + ".jpg");
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/SMARTDRAW");
                        yourUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        try {
                            OutputStream output_stream = contentResolver.openOutputStream(Objects.requireNonNull(yourUri));
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, output_stream);
                            try {
                                TimeUnit.MILLISECONDS.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            MediaScannerConnection.scanFile(CalculytorActivity.this,
                                    new String[]{output_stream.toString()},
                                    null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            System.out.println("URI--------" + uri);
                                            Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                                        }
                                    });

                            Objects.requireNonNull(output_stream).close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // On older versions the JPEG goes straight into the SmartDraw folder on
                        // external storage. Any failure restores the buttons and returns before
                        // the share intent is built.
                        try {
                            FileOutputStream fOut = new FileOutputStream(mypath);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
                            fOut.flush();
                            fOut.close();
                            MediaScannerConnection.scanFile(CalculytorActivity.this,
                                    new String[]{mypath.toString()},
                                    null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            System.out.println("URI--------" + uri);
                                            Log.d("appname", "image is saved in gallery and gallery is refreshed.");

                                        }
                                    });
                        } catch (Exception e) {
                            System.out.println("error");
                            e.printStackTrace();
                            buttons.setVisibility(View.VISIBLE);
                            return;
                        }

                    }

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("plain/text");
                    share.putExtra(Intent.EXTRA_TEXT, getString(R.string.rashet_stoimosti));
                    System.out.println("" + yourUri);
                    share.putExtra(Intent.EXTRA_STREAM, yourUri);
                    share.setType("image/*");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    CalculytorActivity.this.startActivity(Intent.createChooser(share, "Отправка письма..."));
                    buttons.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
    }

    public void saveClick(View view) {
        if (sum == 0 || nameS == null || nameS.equals("") || adresS == null || adresS.equals("")) {
            Toast.makeText(this, getString(R.string.vvedite_dannie), Toast.LENGTH_SHORT).show();
        } else {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.save) + " " + adresS + "?");
            alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    TodoCalculytor calculytor = new TodoCalculytor();
                    calculytor.setAdres(adresS);
                    calculytor.setFio(nameS);
                    calculytor.setPhone(phoneS);
                    calculytor.setData(System.currentTimeMillis());
                    calculytor.setId(String.valueOf(calculytor.getData()));
                    calculytor.setItogo(sum);
                    calculytor.setSalle(salleDouble);
                    calculytor.setList(todoNamenklaturas);
                    FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("calculytor").child(calculytor.getId()).setValue(calculytor);
                }
            });
            alert.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    alert.create();
                }
            });
            alert.create();
            alert.show();

        }

    }

    /**
     * Adds a custom line with a random UUID id, typed quantity and price. All three fields must be
     * filled in. It is added without looking for a row with the same name, so two rows can share a
     * name, and dialogCol then edits the first of them.
     */
    public void addRazdelClick(View view) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View rowView = getLayoutInflater().inflate(R.layout.new_nom, null);

        TextInputLayout NAIM = rowView.findViewById(R.id.naimenovanie);
        TextInputLayout COL = rowView.findViewById(R.id.col);
        TextInputLayout STOIMOST = rowView.findViewById(R.id.stoimost);
        final EditText naim = NAIM.getEditText();
        final EditText col = COL.getEditText();
        final EditText stoim = STOIMOST.getEditText();

        alert.setView(rowView);
        alert.setTitle(getString(R.string.namenklatura));
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (naim.getText().length() > 0 && stoim.getText().length() > 0 && col.getText().length() > 0) {
                    TodoNamenklatura namenklatura = new TodoNamenklatura();
                    namenklatura.setId(UUID.randomUUID().toString());
                    namenklatura.setName(naim.getText().toString());
                    namenklatura.setColishestvo(Double.parseDouble(col.getText().toString()));
                    namenklatura.setProdaga(Double.parseDouble(stoim.getText().toString()));
                    todoNamenklaturas.add(namenklatura);
                    rashet();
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
}
