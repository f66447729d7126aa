package ru.ralvaren.ceilings1c;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingZakazRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterZakazNomenklaturaProizvoditelRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNomenklaturaZakaz;
import ru.ralvaren.ceilings1c.todo.TodoZacaz;

public class ZakazProizvoditelActivity extends AppCompatActivity implements AdapterCeilingZakazRecycler.ItemClickListener, AdapterCeilingZakazRecycler.ItemLongClickListener, AdapterZakazNomenklaturaProizvoditelRecycler.ItemClickListener, AdapterZakazNomenklaturaProizvoditelRecycler.ItemLongClickListener {
   private TextView mTextMessage;
    private SharedPreferences settings;
    private RecyclerView recyclerView;
    private TextView data, zakaz, company, ceilings, complekt, itogo;
    private String idUser, nameUser, idComp, nomDog, idDiler;
    private TodoZacaz todoZacaz;
    private DatabaseReference mDatda;
    private ValueEventListener vData;
    private AdapterZakazNomenklaturaProizvoditelRecycler adapterZakazNomenklaturaRecycler;
    private AdapterCeilingZakazRecycler adapterCeilingRecycler;
    private Toolbar toolbar;
    private List<TodoNomenklaturaZakaz> listNomenklaturasZakaz = new ArrayList<>();
    private List<TodoCeilings> listCeilings = new ArrayList<>();

    /**
     * Switches the shared recycler to a two-column grid showing the ceilings adapter. It reads the
     * field at call time, so after a Firebase update it picks up the rebuilt adapter.
     */
    private void getCeilings() {
       recyclerView.setLayoutManager(new GridLayoutManager(ZakazProizvoditelActivity.this, 2));
       recyclerView.setAdapter(adapterCeilingRecycler);
       adapterCeilingRecycler.setClickListener(ZakazProizvoditelActivity.this);
   }

    /**
     * Returning true marks the tapped item as selected; any id other than the two handled ones
     * returns false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_ceilings:
                    getCeilings();
                    return true;
                case R.id.navigation_complect:
                    // The list tab uses a single-column layout for the order items and is skipped
                    // while that adapter is null.
                    if (adapterZakazNomenklaturaRecycler != null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(ZakazProizvoditelActivity.this));
                    recyclerView.setAdapter(adapterZakazNomenklaturaRecycler);
                    adapterZakazNomenklaturaRecycler.setClickListener(ZakazProizvoditelActivity.this);}
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView so the inflated views use it; the
        // currency suffix falls back to a space plus the ruble sign.
        settings = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        int theme = settings.getInt("MyThem", R.style.AppThemeOne);
        String edin = settings.getString("Edenica", " \u20bd");
        setTheme(theme);

        if (settings.getBoolean("Orientaciy", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_zakaz_proizvoditel);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        idUser = getIntent().getStringExtra("idUser");
        idComp = getIntent().getStringExtra("idComp");
        idDiler = getIntent().getStringExtra("idDiler");
        // This extra is required: it is dereferenced just below to build both adapters, so a
        // missing extra ends in a NullPointerException.
        todoZacaz = getIntent().getParcelableExtra("todo");
        nameUser = settings.getString("UserName", "null");

       recyclerView = findViewById(R.id.recycler);
      data = findViewById(R.id.data);
       company = findViewById(R.id.company);
       zakaz = findViewById(R.id.zacaz);
        zakaz.setVisibility(View.GONE);
        ceilings = findViewById(R.id.ceilings);
        complekt = findViewById(R.id.compl);
        itogo = findViewById(R.id.summa);

        // Built from the intent copy so rows appear before the database answers; the listener
        // below replaces both adapters.
        adapterZakazNomenklaturaRecycler = new AdapterZakazNomenklaturaProizvoditelRecycler(todoZacaz.getListNomenklatura(), ZakazProizvoditelActivity.this);
        adapterCeilingRecycler = new AdapterCeilingZakazRecycler(ZakazProizvoditelActivity.this, todoZacaz.getListCeilings(), "", null);
        // The archived order, ZAKAZARHIV/<company>/<dealer>/<order>, as ZakazArhivActivity lists it.
        mDatda = FirebaseDatabase.getInstance().getReference().child("ZAKAZARHIV").child(idComp).child(todoZacaz.getIdComp()).child(todoZacaz.getId());
        // Firebase calls onDataChange once with the current value and again after each change,
        // until the listener is removed in onDestroy.
        vData = mDatda.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // An empty snapshot keeps the intent copy, so the header is still filled from that
                // copy.
                if (dataSnapshot.getValue(TodoZacaz.class) != null) {
                    todoZacaz = dataSnapshot.getValue(TodoZacaz.class);
                    // Must be read before the adapters are replaced. Afterwards the comparison
                    // would be made against the new instance and always be false, and the ceiling
                    // grid would always come back.
                    boolean complektShown = recyclerView.getAdapter() == adapterZakazNomenklaturaRecycler;
                    adapterZakazNomenklaturaRecycler = new AdapterZakazNomenklaturaProizvoditelRecycler(todoZacaz.getListNomenklatura(), ZakazProizvoditelActivity.this);
                    adapterCeilingRecycler = new AdapterCeilingZakazRecycler(ZakazProizvoditelActivity.this, todoZacaz.getListCeilings(), "", null);
                    if (complektShown) {
                        recyclerView.setAdapter(adapterZakazNomenklaturaRecycler);
                        adapterZakazNomenklaturaRecycler.setClickListener(ZakazProizvoditelActivity.this);
                    } else getCeilings();
                }
                // A missing NameMenPost is filled from the stored user name, and this value
                // travels with the order when onDestroy writes it back.
                if (todoZacaz.getNameMenPost() == null) todoZacaz.setNameMenPost(nameUser);
                data.setText(Utils.getDate(todoZacaz.getTimeStamp()));
               company.setText(todoZacaz.getNameComp());
               toolbar.setTitle(getString(R.string.zakazot) + " " + todoZacaz.getNomer());

                // sums: ceilings by cost price, sum3: order items
                double summa, sums = 0, sum3 = 0;

                // Example: one item with price 150 and quantity 4 gives sum3 600, and a ceiling
                // with cost price 300 and S 12.5 gives sums 3750; ceilings without a colour add
                // nothing. The total 4350 shows as 4350.00 plus the suffix, while the two part
                // sums are printed as raw doubles such as 3750.0.
                for (TodoNomenklaturaZakaz todoNomenklatura : todoZacaz.getListNomenklatura()) {
                    sum3 += (todoNomenklatura.getCena() * todoNomenklatura.getCol());
                }
                for (TodoCeilings todoCeilings : todoZacaz.getListCeilings()) {
                    if (todoCeilings.getTodoColor() != null)sums += (todoCeilings.getTodoColor().getSebestoimost() * todoCeilings.getS());
                }
               ceilings.setText(getString(R.string.ceilings) + ": " + todoZacaz.getListCeilings().size() + "шт. " + getString(R.string.na_summu)+" " + sums + edin);
                complekt.setText(getString(R.string.complekt) + ": " + todoZacaz.getListNomenklatura().size() + "шт. " + getString(R.string.na_summu)+" " + sum3 + edin);
                summa = sums + sum3;
                // Stored on the order object, so this sum reaches the database when onDestroy
                // saves the order.
                todoZacaz.setSumma(summa);
                itogo.setText(getString(R.string.itogo) + " " + String.format("%.2f", todoZacaz.getSumma()) +edin);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed read only shows the message; the screen keeps the last data it had.
                Toast.makeText(ZakazProizvoditelActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        getCeilings();

        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // vData is set in onCreate, so this branch runs whenever onCreate completed. The order is
        // saved before the listener is removed, and only when the company id equals the dealer id;
        // the write replaces the whole node at the archive path.
        if (vData != null) {
            if (todoZacaz != null) {if (idComp.equals(idDiler)) {mDatda.setValue(todoZacaz);}}
            mDatda.removeEventListener(vData);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home arrow closes the screen; the result still comes from the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * These are required by the adapters' listener interfaces; taps and long presses on rows of
     * either list do nothing here.
     */
    @Override
    public void onItemClickRecycler(View view, int position) {

    }

    @Override
    public void onItemLongSmeta(View view, int position) {

    }

    @Override
    public void onItemClickRecyclerOk(View view, int position) {

    }

    @Override
    public void onItemLong(View view, int position) {

    }

    @Override
    public void onItemClickRecyclerNom(View view, int position) {

    }
}
