package ru.ralvaren.ceilings1c;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingZakazRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterZakazNomenklaturaRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterZakazRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterZakazSpinner;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.fragment.ZakazFragment;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoNomenklaturaZakaz;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoZacaz;

/**
 * One instance serves as the fragment's callback and as the click listener for three recyclers, so
 * every event lands on the shared fields below.
 */
public class DilerZakazActivity extends AppCompatActivity implements ZakazFragment.OnFragmentInteractionListener,
        AdapterZakazNomenklaturaRecycler.ItemClickListener,
        AdapterCeilingZakazRecycler.ItemClickListener,
        AdapterZakazRecycler.ItemClickListener,
        AdapterZakazRecycler.ItemLongClickListener{
    /**
     * Each tab sets vid, which the live data listener and the fragment buttons read later. The
     * chosen tab therefore survives data refreshes.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener=new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()){
                case R.id.navigation_jobs:
                    vid=false;
                    List<TodoZacaz>jList= filterTip(todoZacazList,vid);
                    adapterZakazRecycler.setFilter(jList);
                    toolbar.setTitle(nameCompany+" - "+getString(R.string.v_jobs)+" - "+jList.size());
                    if(idComp.equals(idUser)){fab.show();}
                    return true;
                case R.id.navigation_gotovo:
                    vid=true;
                    List<TodoZacaz>gList= filterTip(todoZacazList,vid);
                    adapterZakazRecycler.setFilter(gList);
                    toolbar.setTitle(nameCompany+" - "+getString(R.string.vipolnen)+" - "+gList.size());
                    // New orders are only created from the open tab, so the button stays hidden
                    // here whichever company is shown.
                    fab.hide();
                    return true;              
            }
            // Any other menu id returns false, so that item is not shown as selected.
            return false;
        }
    };
    /**
     * Holds every loaded order. The adapter is only handed filtered lists through setFilter.
     */
    private List<TodoZacaz>todoZacazList=new ArrayList<>();
    /**
     * Splits orders by timeVipolnen, where 0 means not done. Both lists are rebuilt on each call
     * and the input is left untouched. Example: orders with timeVipolnen 0, 0 and 5 give two open
     * jobs and one finished; v false returns the two, v true returns the one.
     */
    private List<TodoZacaz>filterTip(List<TodoZacaz>list,boolean v){
        List<TodoZacaz>jobs=new ArrayList<>();
        List<TodoZacaz>vipolnen=new ArrayList<>();
        for(TodoZacaz t:list){
            if(t.getTimeVipolnen()==0){
                jobs.add(t);
            }else {vipolnen.add(t);}
        }
        if(!v){
            return jobs;
        }else{
            return vipolnen;
        }

    }
    /**
     * false selects the open-jobs tab and true the finished tab; the default false makes the first
     * load filter to open jobs.
     */
    private boolean vid;
    private RecyclerView recyclerView;
    private AdapterZakazRecycler adapterZakazRecycler;
    private Toolbar toolbar ;
    private String idUser;
    private String proizId;
    private String idComp;
    private String nameCompany;
    private TodoCompany todoCompany;
    private String IDCOMP;
    /**
     * Kept so onDestroy can detach exactly this listener from mDatda.
     */
    private ValueEventListener vData;
    private FloatingActionButton fab;
    /**
     * Points at ZAKAZ/proizId/idComp and is used to listen for orders, write new ones and delete
     * them.
     */
    private DatabaseReference mDatda;
    private ZakazFragment zakazFragment;
    /**
     * Raw items read from komplect. listNomenklaturasZakaz holds them merged by name for the order
     * form, and listCeilings holds the ceilings of the object picked in the spinner.
     */
    private List<TodoNamenklatura>listNomenklaturas=new ArrayList<>();
    private AdapterZakazNomenklaturaRecycler adapterZakazNomenklaturaRecycler;
    private List<TodoNomenklaturaZakaz>listNomenklaturasZakaz=new ArrayList<>();
    private List<TodoCeilings>listCeilings=new ArrayList<>();

    private AdapterCeilingZakazRecycler adapterCeilingRecycler;
    private SharedPreferences settings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is read and applied before setContentView, because a theme set after the views
        // are inflated does not restyle them.
        settings = getSharedPreferences("IdUser", MODE_PRIVATE);
        int style =settings.getInt("MyThem", R.style.AppThemeOne);
        setTheme(style);
        boolean or=settings.getBoolean("Orientaciy",false);
        if(or){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_diler_zakaz);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This stored name only titles the toolbar until the intent extra below replaces
        // nameCompany.
        nameCompany=settings.getString("NameCompany","null");
        toolbar.setTitle(nameCompany);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // idComp and proizId become Firebase path segments, and idComp is also dereferenced with
        // equals, so both extras must be present.
        idComp=getIntent().getStringExtra("idComp");
        idUser=getIntent().getStringExtra("idUser");
        proizId=getIntent().getStringExtra("proizId");
        nameCompany=getIntent().getStringExtra("nameCompany");
        todoCompany=getIntent().getParcelableExtra("todoComp");
        String ed = getIntent().getStringExtra("ed");

        fab=findViewById(R.id.fab);
        recyclerView=findViewById(R.id.recycler);
        // The adapter starts on the full list; the first data callback narrows it to the current
        // tab.
        adapterZakazRecycler=new AdapterZakazRecycler(todoZacazList,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterZakazRecycler);
        adapterZakazRecycler.setClickListener(this);
        adapterZakazRecycler.setLongClickListener(this);

        mDatda = FirebaseDatabase.getInstance().getReference().child("ZAKAZ").child(proizId).child(idComp);
        // Firebase calls onDataChange once with the current data and again after every change.
        // Each call rebuilds the whole list and reapplies the tab filter, and the title then shows
        // the filtered count.
        vData = mDatda.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot ds) {
                todoZacazList.clear();
                for (DataSnapshot data : ds.getChildren()) {
                    TodoZacaz m = data.getValue(TodoZacaz.class);
                    todoZacazList.add(m);
                }
                List<TodoZacaz>jList= filterTip(todoZacazList,vid);
                adapterZakazRecycler.setFilter(jList);
                toolbar.setTitle(nameCompany+" - "+ getString(vid?R.string.vipolnen:R.string.v_jobs)+" - "+jList.size());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(DilerZakazActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


        // Read once, not listened to, so later edits to komplect are not seen while this activity
        // lives.
        DatabaseReference date = FirebaseDatabase.getInstance().getReference().child("komplect").child(idComp);
        date.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                listNomenklaturas.clear();

                // Items sit two levels deep: each child of komplect/idComp is a group whose own
                // children are items. All groups are flattened into one list.
                for(DataSnapshot snapshot:dataSnapshot.getChildren()){
                    DataSnapshot date2=dataSnapshot.child(snapshot.getKey());
                    for(DataSnapshot snapshot1:date2.getChildren()){
                        TodoNamenklatura todoNamenklatura=snapshot1.getValue(TodoNamenklatura.class);
                        listNomenklaturas.add(todoNamenklatura);
                    }
                }
                System.out.println("listNamenk "+listNomenklaturas.size());
                // If the form opens before this read returns, onFragmentInteraction merges an
                // empty list and the form shows no nomenclature.
                listNomenklaturasZakaz=getListNamenklaturas(listNomenklaturas);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Only the user's own company gets the create button.
        if(idComp.equals(idUser)){
            fab.show();
        }else {fab.hide();}
        // Replaces the container with a fresh fragment. The fragment later reports its views
        // through onFragmentInteraction.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.hide();
                zakazFragment = ZakazFragment.newInstance(idComp, "");
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.cont,zakazFragment)
                        .commit();
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The order count is dropped from the title here and returns on the next data change or
        // tab switch.
        toolbar.setTitle(nameCompany);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_arhiv, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_arhiv:
                // This screen's proizId is passed under the key idComp and its idComp under
                // idDiler.
                Intent intent = new Intent(this, ZakazArhivActivity.class);
                intent.putExtra("idComp", proizId);
                intent.putExtra("idDiler", idComp);
                intent.putExtra("idUser", idUser);
                intent.putExtra("todoComp", todoCompany);
                startActivity(intent);
                break;
            case android.R.id.home:
                this.finish();
                break;


        }

        // Both handled cases still fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops Firebase from calling back into the activity after it is gone.
        if(vData!=null){mDatda.removeEventListener(vData);}
    }

    @Override
    public void onFragmentInteraction(RecyclerView recyclerCeiling,
                                      RecyclerView recyclerNomenklatura,
                                      Spinner spinner,
                                      TextView zakazDate,
                                      TextView zakazNomendlatura,
                                      TextView zakazIdZakaz,
                                      Button zakazCancel,
                                      TextView zakazGotovo,
                                      List<TodoObgect> objectsList,
                                      TextView addObgect) {
        List<TodoObgect> objList = new ArrayList<>();
        // The form starts with an empty ceiling list and a fresh nomenclature list built from the
        // loaded items. These list objects are then bound to the new adapters.
        listNomenklaturasZakaz = getListNamenklaturas(listNomenklaturas);
        listCeilings.clear();
        // The id is the creation time in milliseconds as a string and becomes the order's key
        // under mDatda. Example: a timestamp of 1700000000000 gives the key "1700000000000".
        final TodoZacaz todoZacaz = new TodoZacaz();
        todoZacaz.setTimeStamp(System.currentTimeMillis());
        todoZacaz.setNameComp(nameCompany);
        todoZacaz.setIdComp(idComp);
        todoZacaz.setNomer(Utils.getDate(todoZacaz.getTimeStamp()));
        todoZacaz.setIdPost(proizId);
        todoZacaz.setId(String.valueOf(todoZacaz.getTimeStamp()));
        zakazDate.setText(Utils.getDate(todoZacaz.getTimeStamp()));
        zakazIdZakaz.setText(getString(R.string.zakazot) + "   " + todoZacaz.getNomer());
        zakazNomendlatura.setText(this.nameCompany);
        AdapterZakazSpinner adapterZakazSpinner=new AdapterZakazSpinner( this,objectsList);
        spinner.setAdapter(adapterZakazSpinner);
        spinner.setSelection(0);
        // The placeholder entry, whose address equals the vibor_obgect string, loads nothing. Any
        // real object triggers a one-time read of its ceilings, which replaces listCeilings and
        // rebuilds the two-column grid adapter.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TodoObgect obgect= (TodoObgect) adapterZakazSpinner.getItem(position);
                if(!obgect.getAdres().equals(getString(R.string.vibor_obgect))){
                    DatabaseReference ceilingDatabaseReference = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(obgect.getId()).child("ceiling");
                    ceilingDatabaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            listCeilings.clear();
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                TodoCeilings todoCeilings = snapshot.getValue(TodoCeilings.class);
                                listCeilings.add(todoCeilings);
                            }
                            // A new adapter is built on each selection, but it wraps the same
                            // listCeilings object that the ready button reads.
                            adapterCeilingRecycler = new AdapterCeilingZakazRecycler(DilerZakazActivity.this, listCeilings, "", null);
                            recyclerCeiling.setLayoutManager(new GridLayoutManager(DilerZakazActivity.this, 2));
                            recyclerCeiling.setAdapter(adapterCeilingRecycler);
                            adapterCeilingRecycler.setClickListener(DilerZakazActivity.this);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Bound to listNomenklaturasZakaz, so switch changes and dialog additions affect the list
        // the ready button saves.
        adapterZakazNomenklaturaRecycler = new AdapterZakazNomenklaturaRecycler(listNomenklaturasZakaz, this);
        recyclerNomenklatura.setAdapter(adapterZakazNomenklaturaRecycler);
        adapterZakazNomenklaturaRecycler.setClickListener(DilerZakazActivity.this);
        // The null check makes a second tap do nothing. The button comes back only on the open tab
        // for the user's own company.
        zakazCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zakazFragment != null) {
                    getFragmentManager().beginTransaction().remove(zakazFragment).commit();
                    zakazFragment = null;
                    if(idComp.equals(idUser)&&!vid){fab.show();}
                }

            }
        });
        // Keeps the ceilings still marked fD 0 and the lines marked zakaz, then writes the order
        // at its id key; setValue replaces anything already stored at that key. The live listener
        // then adds the order to the list.
        zakazGotovo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zakazFragment != null) {
                    getFragmentManager().beginTransaction().remove(zakazFragment).commit();
                    zakazFragment = null;
                    if(idComp.equals(idUser)&&!vid){fab.show();}
                    todoZacaz.setListCeilings(addCeiling(listCeilings));
                    todoZacaz.setListNomenklatura(addNomenklatura(listNomenklaturasZakaz));
                    // mDatda already points at this company's orders
                    mDatda.child(todoZacaz.getId()).setValue(todoZacaz);
                }
            }
        });
        // Adds a custom line through a dialog that needs both a name and a quantity. The line is
        // marked zakaz from the start, so it is saved unless switched off.
        addObgect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(DilerZakazActivity.this);
                View view = getLayoutInflater().inflate(R.layout.row_new_nom, null);
                final EditText name=view.findViewById(R.id.name);
                final EditText col=view.findViewById(R.id.col);

                alert.setTitle(getString(R.string.dop_k_zakazu));
                alert.setView(view);

                alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if(name.getText().length()>0&&col.getText().length()>0){
                            TodoNomenklaturaZakaz todoNomenklaturaZakaz=new TodoNomenklaturaZakaz();
                            todoNomenklaturaZakaz.setId(String.valueOf(System.currentTimeMillis()));
                            todoNomenklaturaZakaz.setName(name.getText().toString());
                            // Quantity text that isn't a number adds nothing. The length check
                            // only rules out an empty field.
                            try{
                                todoNomenklaturaZakaz.setCol(Double.parseDouble(col.getText().toString()));
                            }catch (NumberFormatException e){return;}
                            todoNomenklaturaZakaz.setZakaz(true);
                            listNomenklaturasZakaz.add(todoNomenklaturaZakaz);
                            adapterZakazNomenklaturaRecycler.notifyDataSetChanged();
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

        });
    }

    /**
     * Returns a new list holding the same line objects that have zakaz true.
     */
    private List<TodoNomenklaturaZakaz> addNomenklatura(List<TodoNomenklaturaZakaz> listNomenklaturasZakaz) {
        List<TodoNomenklaturaZakaz> list=new ArrayList<>();
        for(TodoNomenklaturaZakaz t:listNomenklaturasZakaz){
            if(t.isZakaz()){list.add(t);}
        }
        return list;
    }

    /**
     * onItemClickRecyclerOk toggles fD between 0 and 1, so a tapped ceiling is left out here.
     * Example: three ceilings with one tapped gives two saved.
     */
    private List<TodoCeilings> addCeiling(List<TodoCeilings> listCeilings) {
        List<TodoCeilings> list=new ArrayList<>();
        for(TodoCeilings t:listCeilings){
            if(t.getfD()==0){list.add(t);}
        }
        return list;
    }

    /**
     * Merges items by name, adding each duplicate's colishestvo into col; the first occurrence
     * supplies sebestoimost and id, and first-seen order is kept. Objects.equals lets null names
     * merge together. Example: A 2, B 1, A 3 gives A 5 and B 1.
     */
    private List<TodoNomenklaturaZakaz> getListNamenklaturas(List<TodoNamenklatura> listNomenklaturas) {
        List<TodoNomenklaturaZakaz> list=new ArrayList<>();
        for (int i=0;i< listNomenklaturas.size();i++){
            boolean bool=false;
            for(int j=0;j<list.size();j++){
                if(Objects.equals(list.get(j).getName(), listNomenklaturas.get(i).getName())){
                    bool=true;
                    double an=list.get(j).getCol()+listNomenklaturas.get(i).getColishestvo();
                    list.get(j).setCol(an);
                    break;
                }
            }
            if(!bool){
                TodoNomenklaturaZakaz n=new TodoNomenklaturaZakaz(listNomenklaturas.get(i).getName(),
                        listNomenklaturas.get(i).getSebestoimost(),
                        listNomenklaturas.get(i).getColishestvo(),
                        listNomenklaturas.get(i).getId());
                list.add(n);
            }
        }
        return list;
    }

    @Override
    public void onItemClickRecycler(View view, int position) {

    }
    /**
     * The zakaz flag set here decides whether addNomenklatura keeps the line.
     */
    @Override
    public void onItemClickRecyclerSwitch(View view, int position, boolean b) {
        TodoNomenklaturaZakaz todoNomenklaturaZakaz=adapterZakazNomenklaturaRecycler.getItem(position);
        todoNomenklaturaZakaz.setZakaz(b);
    }
    @Override
    public void onItemClickRecyclerOk(View view, int position) {
        TodoCeilings todoCeilings=adapterCeilingRecycler.getItem(position);
        // Only 0 counts as included, so any other stored value flips to 0 on the first tap.
        if(todoCeilings.getfD()==0){todoCeilings.setfD(1);}
        else{todoCeilings.setfD(0);}
        adapterCeilingRecycler.notifyDataSetChanged();

    }

    @Override
    public void onItemClickZakazRecycler(View view, int position) {
        // The chosen order is looked up in the adapter, so the position refers to the filtered
        // list on screen.
        TodoZacaz todoZacaz=adapterZakazRecycler.getItem(position);
        Intent intent = new Intent(this, ZakazActivity.class);
        intent.putExtra("idComp", idComp);
        intent.putExtra("idUser", idUser);
        intent.putExtra("todo", todoZacaz);
        intent.putExtra("todoComp", todoCompany);
        startActivity(intent);
    }

    @Override
    public void onItemLong(View view, int position) {
        final TodoZacaz todoZacaz=adapterZakazRecycler.getItem(position);
        // Deletion is offered only for finished orders whose getNameMenPost is null.
        if(todoZacaz!=null&&todoZacaz.getTimeVipolnen()!=0&&todoZacaz.getNameMenPost()==null){
            dialogDelete(todoZacaz);
        }

    }
    private void dialogDelete(final TodoZacaz todoZacaz){
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.delete)+" "+todoZacaz.getNomer()+"?");


        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The local removal updates the screen at once; deleting the node fires the live
                // listener, which rebuilds the list from Firebase anyway.
                todoZacazList.remove(todoZacaz);
                adapterZakazRecycler.notifyDataSetChanged();
                mDatda.child(todoZacaz.getId()).removeValue();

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
