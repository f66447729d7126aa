/*
 * Edits one production order. The ceilings tab lets each ceiling pick a canvas from the producer's
 * catalogue, and the complect tab holds catalogue items that are switched on or off. rashet
 * recalculates the totals after every change. At most one panel fragment is open in R.id.fram,
 * opened through show and removed through close, and back closes it before leaving the screen.
 * While save is "1" the order is written to the draft when the screen opens and again on
 * destruction; sending clears save first, so the removed draft is not written back. The five
 * catalogue lists load asynchronously and stay empty until their reads answer.
 */
package ru.ralvaren.ceilings1c;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingZakazRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterZakazNomenklaturaProizvoditelRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterZakazNomenklaturaRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.fragment.DialogFragmentMatZakaz;
import ru.ralvaren.ceilings1c.fragment.FragmentSmetaZakaz;
import ru.ralvaren.ceilings1c.fragment.FragmentViborNomenklaturaZakaz;
import ru.ralvaren.ceilings1c.todo.TodoCatalog;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoFactura;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoNomenklaturaZakaz;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;
import ru.ralvaren.ceilings1c.todo.TodoZacaz;

/**
 * The dealer's order to production for one object: its ceilings with the producer's canvas, and
 * the complect items. A draft ("save" = "1") is kept under ZAYVKA/<idComp>/<id>; sending writes
 * ZAKAZ/<idPost>/<idComp>/<id> and drops the draft. The order goes back to the caller under "zacaz".
 */
public class ZakazActivity extends AppCompatActivity implements AdapterCeilingZakazRecycler.ItemClickListener,
        AdapterZakazNomenklaturaRecycler.ItemClickListener, AdapterZakazNomenklaturaRecycler.ItemLongClickListener,
        DialogFragmentMatZakaz.OnFragmentInteractionListener, FragmentViborNomenklaturaZakaz.OnFragmentInteractionListener,
        FragmentSmetaZakaz.OnFragmentInteractionListener {

    /**
     * Private "IdUser" preferences. The theme, orientation, currency suffix and sender's name are
     * read from here.
     */
    private SharedPreferences settings;
    private TodoZacaz todoZacaz;
    private TodoCompany todoCompany;
    /**
     * The ceiling whose row was tapped and that waits for a canvas from DialogFragmentMatZakaz. It
     * is reset to null after every save callback.
     */
    private TodoCeilings TODOCEILING;
    /**
     * ed is the currency suffix appended to every shown sum. save is the intent flag; "1" keeps
     * the order as a draft.
     */
    private String ed, save;
    /**
     * Draft node ZAYVKA/<idComp>/<id>. It is written while save is "1" and removed when the order
     * is sent.
     */
    private DatabaseReference mZayvka;
    private RecyclerView recyclerView;
    private TextView ceilings, nomenklaturs, itogo;
    private FloatingActionButton floatingActionButton;
    private AdapterCeilingZakazRecycler adapterCeilingRecycler;
    private AdapterZakazNomenklaturaRecycler adapterZakazNomenklaturaRecycler;
    /**
     * The single panel currently shown in R.id.fram, or null when none is open.
     */
    private Fragment fragment;
    /**
     * Estimate rows rebuilt by smeta and read later by onFragmentInteractionSmeta, so smeta must
     * fill them before the estimate fragment asks for its adapter.
     */
    private ArrayList<TodoNomenklaturaZakaz> listSmeta = new ArrayList<>();
    // the producer's catalogue the canvas and the items are chosen from
    private ArrayList<TodoCatalog> listCatalog = new ArrayList<>();
    private ArrayList<TodoFactura> listFactura = new ArrayList<>();
    private ArrayList<TodoColor> listColor = new ArrayList<>();
    private ArrayList<TodoRazdel> listRazdel = new ArrayList<>();
    private ArrayList<TodoNamenklatura> listNamenklatura = new ArrayList<>();

    /**
     * Each tab first closes any open panel. Only the complect tab shows the add button, since only
     * items are added by hand.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_ceilings:
                    close();
                    getCeilings();
                    floatingActionButton.hide();
                    return true;
                case R.id.navigation_complect:
                    close();
                    recyclerView.setLayoutManager(new LinearLayoutManager(ZakazActivity.this));
                    recyclerView.setAdapter(adapterZakazNomenklaturaRecycler);
                    floatingActionButton.show();
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate and setContentView so the views are inflated
        // with the chosen theme.
        settings = getSharedPreferences("IdUser", MODE_PRIVATE);
        setTheme(settings.getInt("MyThem", R.style.AppThemeOne));
        super.onCreate(savedInstanceState);
        if (settings.getBoolean("Orientaciy", false)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_zakaz);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ed = settings.getString("Edenica", " ₽");
        todoZacaz = getIntent().getParcelableExtra("todo");
        todoCompany = getIntent().getParcelableExtra("todoComp");
        save = getIntent().getStringExtra("save");
        // The object's extras are offered as the complect of the order, each switched off until
        // chosen.
        ArrayList<TodoNamenklatura> list = getIntent().getParcelableArrayListExtra("list");
        // Items are copied only while the order has none, so reopening an order that already has a
        // complect does not add them twice. A missing "list" extra leaves the list as it is.
        if (list != null && todoZacaz.getListNomenklatura().size() == 0) {
            for (TodoNamenklatura t : list)
                todoZacaz.getListNomenklatura().add(new TodoNomenklaturaZakaz(t.getName(), t.getSebestoimost(), t.getColishestvo(), t.getId()));
        }

        TextView data = findViewById(R.id.data);
        TextView company = findViewById(R.id.company);
        TextView zakaz = findViewById(R.id.zacaz);
        ceilings = findViewById(R.id.ceilings);
        nomenklaturs = findViewById(R.id.compl);
        itogo = findViewById(R.id.summa);
        data.setText(Utils.getDate(todoZacaz.getTimeStamp()));
        company.setText(getString(R.string.company) + ": " + todoZacaz.getNameComp());
        if (todoZacaz.getNomer() != null) zakaz.setText(getString(R.string.zakaz) + ": " + todoZacaz.getNomer());
        else zakaz.setVisibility(View.GONE);

        // With save "1" the order is stored at the draft path at once, before any edit is made.
        mZayvka = FirebaseDatabase.getInstance().getReference().child("ZAYVKA").child(todoZacaz.getIdComp()).child(todoZacaz.getId());
        if ("1".equals(save)) mZayvka.setValue(todoZacaz);

        // These reads are asynchronous, so the lists handed to the choosers stay empty until the
        // answers arrive.
        load(listCatalog, TodoCatalog.class, "polotna", "catalog");
        load(listFactura, TodoFactura.class, "polotna", "factura");
        load(listColor, TodoColor.class, "polotna", "color");
        load(listRazdel, TodoRazdel.class, "namenklatura", "razdel");
        load(listNamenklatura, TodoNamenklatura.class, "namenklatura", "tovariuslugi");

        recyclerView = findViewById(R.id.recycler);
        // Both adapters are built on the order's own lists, so changes made to those lists here
        // appear after notifyDataSetChanged.
        adapterCeilingRecycler = new AdapterCeilingZakazRecycler(this, todoZacaz.getListCeilings(), "", null);
        adapterCeilingRecycler.setClickListener(this);
        adapterZakazNomenklaturaRecycler = new AdapterZakazNomenklaturaRecycler(todoZacaz.getListNomenklatura(), this);
        adapterZakazNomenklaturaRecycler.setClickListener(this);
        adapterZakazNomenklaturaRecycler.setLongClickListener(this);

        floatingActionButton = findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(FragmentViborNomenklaturaZakaz.newInstance(null, todoZacaz.getIdPost(), ed, "", listRazdel, new ArrayList<TodoRazdel>(), listNamenklatura));
            }
        });
        floatingActionButton.hide();
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // The screen opens on the ceilings tab with the add button hidden, and the totals are
        // filled once before any change.
        getCeilings();
        rashet();
    }

    /**
     * Reads one list of the producer's catalogue, company/<idPost>/<path>.
     */
    private <T> void load(final List<T> list, final Class<T> c, String... path) {
        // The path is company/<idPost> followed by each part in order. For example, "polotna",
        // "catalog" gives company/<idPost>/polotna/catalog.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("company").child(todoZacaz.getIdPost());
        for (String p : path) ref = ref.child(p);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The list is cleared first so it holds exactly the children of this one read. A
                // cancelled read leaves the list unchanged.
                list.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) list.add(ds.getValue(c));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    private void getCeilings() {
        // Ceilings show as a two-column grid; the complect tab switches the same RecyclerView to a
        // single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapterCeilingRecycler);
    }

    /**
     * Ceilings count at the canvas cost times the area less the first cutout, as their rows show;
     * only the chosen items (switch on) count, at cena × col.
     */
    private void rashet() {
        // Example: a ceiling with canvas cost 500, area 20 and a first cutout of 2 adds 500 × (20
        // − 2) = 9000. A chosen item at 150 × 4 adds 600, giving 9600. Ceilings without a canvas
        // add nothing but still count in the shown number of ceilings.
        double s = 0;
        for (TodoCeilings t : todoZacaz.getListCeilings()) {
            if (t.getTodoColor() == null) continue;
            double v = t.getTodoListVirez().size() != 0 ? t.getTodoListVirez().get(0).getS() : 0;
            s += t.getTodoColor().getSebestoimost() * (t.getS() - v);
        }
        int col = 0;
        for (TodoNomenklaturaZakaz n : todoZacaz.getListNomenklatura()) {
            if (!n.isZakaz()) continue;
            s += n.getCena() * n.getCol();
            col++;
        }
        // The sum is stored on the order, so it goes out with both the sent order and the returned
        // result.
        todoZacaz.setSumma(s);
        ceilings.setText(getString(R.string.ceilings) + " " + todoZacaz.getListCeilings().size());
        nomenklaturs.setText(getString(R.string.complekt) + " " + col);
        // String.format uses the device locale, so the decimal separator may be a comma.
        itogo.setText(getString(R.string.itogo) + ": " + String.format("%.2f", s) + ed);
    }

    private void show(Fragment f) {
        // The previous panel is removed first, so only one fragment is ever tracked and back
        // closes it.
        close();
        fragment = f;
        getFragmentManager().beginTransaction().replace(R.id.fram, fragment).commit();
    }

    private void close() {
        if (fragment != null) {
            // fragment is cleared so that onBackPressed and the next show know no panel is open.
            getFragmentManager().beginTransaction().remove(fragment).commit();
            fragment = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_zakaz_diler, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_send:
                dialogOtpravit();
                return true;
            case R.id.action_smeta:
                smeta();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the chosen items go to the producer.
     */
    private void dialogOtpravit() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.otpravit_zakaz));
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The order's item list is replaced by only the chosen items. The result returned
                // by finish therefore also lacks the switched-off ones.
                List<TodoNomenklaturaZakaz> list = new ArrayList<>();
                for (TodoNomenklaturaZakaz n : todoZacaz.getListNomenklatura()) if (n.isZakaz()) list.add(n);
                todoZacaz.setListNomenklatura(list);
                todoZacaz.setNameMen(settings.getString("UserName", null));
                // The order is written to ZAKAZ/<idPost>/<idComp>/<id>, so sending the same order
                // again overwrites the same node.
                FirebaseDatabase.getInstance().getReference().child("ZAKAZ").child(todoZacaz.getIdPost())
                        .child(todoZacaz.getIdComp()).child(todoZacaz.getId()).setValue(todoZacaz);
                mZayvka.removeValue();
                // save is cleared before finish so that onDestroy does not write the draft back
                // after it was removed.
                save = null;
                Toast.makeText(ZakazActivity.this, getString(R.string.zakaz_otpravlen), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), null);
        alert.show();
    }

    private void smeta() {
        // A new list is built on each call. The address is the last non-null one among all the
        // ceilings, and it is read before the canvas check, so ceilings without a canvas still
        // supply it.
        listSmeta = new ArrayList<>();
        String adres = "";
        for (TodoCeilings t : todoZacaz.getListCeilings()) {
            if (t.getAdres() != null) adres = t.getAdres();
            if (t.getTodoColor() == null) continue;
            double v = t.getTodoListVirez().size() != 0 ? t.getTodoListVirez().get(0).getS() : 0;
            // Each ceiling with a canvas gives one estimate row: the room and canvas name, the
            // canvas cost as the price, and the area less the first cutout as the quantity.
            listSmeta.add(new TodoNomenklaturaZakaz(t.getPomeshenie() + ", " + t.getTodoColor().getName(),
                    t.getTodoColor().getSebestoimost(), t.getS() - v, t.getId()));
        }
        for (TodoNomenklaturaZakaz n : todoZacaz.getListNomenklatura()) if (n.isZakaz()) listSmeta.add(n);
        show(FragmentSmetaZakaz.newInstance(todoCompany, listSmeta, adres));
    }

    @Override
    public void onFragmentInteractionSmeta(RecyclerView recycler, MaterialCardView card) {
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // Shows listSmeta as built by the last smeta call. Tapping the card closes the panel.
        recycler.setAdapter(new AdapterZakazNomenklaturaProizvoditelRecycler(listSmeta, this, "1"));
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void onItemClickRecycler(View v, int position) {
        // The ceiling is remembered until onFragmentInteractionSave answers with the chosen
        // canvas.
        TODOCEILING = adapterCeilingRecycler.getItem(position);
        show(DialogFragmentMatZakaz.newInstance(todoZacaz.getIdPost(), "", ed, listCatalog, listFactura, listColor));
    }

    @Override
    public void onItemClickRecyclerOk(View v, int position) {
    }

    /**
     * A dealer pays the producer's dealer price (the sale price when there is none), so that
     * becomes the canvas cost in the order; the producer's own orders keep the cost price.
     */
    @Override
    public void onFragmentInteractionSave(TodoColor todo) {
        // A null choice, or no remembered ceiling, changes nothing. Even then the remembered
        // ceiling is dropped and the panel closes.
        if (todo != null && TODOCEILING != null) {
            if (!todoZacaz.getIdPost().equals(todoZacaz.getIdComp()))
                todo.setSebestoimost(todo.getCenaDiler() != 0 ? todo.getCenaDiler() : todo.getProdaga());
            TODOCEILING.setTodoColor(todo);
            adapterCeilingRecycler.notifyDataSetChanged();
            rashet();
        }
        TODOCEILING = null;
        close();
    }

    @Override
    public void onFragmentInteraction() {
        close();
    }

    @Override
    public void onFragmentInteractionViborNomenklatura(final TodoNamenklatura t) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.row_colishestvo, null);
        final EditText editText = ((TextInputLayout) mView.findViewById(R.id.layout)).getEditText();
        alert.setTitle(getString(R.string.vvedite_col) + " " + t.getName());
        alert.setView(mView);
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty field, or text that Double.parseDouble cannot read such as "2,5", adds
                // nothing, and the dialog simply closes.
                if (editText.getText().length() != 0) {
                    double col;
                    try {
                        col = Double.parseDouble(editText.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // An own order (idPost equals idComp) prices the item at cost; otherwise it
                    // uses the dealer price. The item is added already switched on, and choosing
                    // the same item twice adds a second row.
                    double cena = todoZacaz.getIdPost().equals(todoZacaz.getIdComp()) ? t.getSebestoimost() : t.getDiler();
                    TodoNomenklaturaZakaz n = new TodoNomenklaturaZakaz(t.getName(), cena, col, t.getId());
                    n.setZakaz(true);
                    todoZacaz.getListNomenklatura().add(n);
                    adapterZakazNomenklaturaRecycler.notifyDataSetChanged();
                    rashet();
                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), null);
        alert.show();
    }

    @Override
    public void onItemClickRecyclerSwitch(View view, int position, boolean b) {
        // The switch only marks the row as chosen or not; rashet then counts only the chosen rows.
        adapterZakazNomenklaturaRecycler.getItem(position).setZakaz(b);
        rashet();
    }

    @Override
    public void onItemLongSmeta(View view, int position) {
        final TodoNomenklaturaZakaz t = adapterZakazNomenklaturaRecycler.getItem(position);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.delete) + " " + t.getName() + "?");
        alert.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row is removed only after confirmation, and the totals are recalculated
                // afterwards.
                todoZacaz.getListNomenklatura().remove(t);
                adapterZakazNomenklaturaRecycler.notifyDataSetChanged();
                rashet();
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), null);
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel, and leaves the screen only when none is open.
        if (fragment != null) close();
        else super.onBackPressed();
    }

    @Override
    public void finish() {
        // Every finish returns RESULT_OK with the order under "zacaz", whether or not the order
        // was sent.
        setResult(RESULT_OK, new Intent().putExtra("zacaz", todoZacaz));
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // While save is "1", each destruction writes the order to the draft again, keeping the
        // last edits. After sending, save is null and nothing is written.
        if ("1".equals(save)) mZayvka.setValue(todoZacaz);
    }
}
