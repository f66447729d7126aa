/*
 * Shows a company's archived orders from ZAKAZARHIV/<idComp> in a RecyclerView and opens one on
 * tap. The ids come from the launching Intent. A value listener rebuilds the list on every change,
 * taking orders either from all dealers or from one, and puts the count in the toolbar title.
 * Tapping an item hands the order and the three ids to ZakazProizvoditelActivity, and onDestroy
 * detaches the listener.
 */
package ru.ralvaren.ceilings1c;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.adapter.AdapterZakazRecycler;
import ru.ralvaren.ceilings1c.todo.TodoZacaz;

public class ZakazArhivActivity extends AppCompatActivity implements AdapterZakazRecycler.ItemClickListener, AdapterZakazRecycler.ItemLongClickListener {

    private DatabaseReference mDatda;
    private ValueEventListener vData;
    private List<TodoZacaz> todoZacazList = new ArrayList<>();
    /**
     * idComp and idDiler come from Intent extras and are needed: the listener path uses idComp,
     * and onDataChange calls equals on idDiller.
     */
    private String idUser,idComp, idDiller, nameCompany;
    private RecyclerView recyclerView;
    private AdapterZakazRecycler adapterZakazRecycler;
    private Toolbar toolbar;
    private SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences("IdUser", MODE_PRIVATE);
        setTheme(settings.getInt("MyThem",R.style.AppThemeOne));
        // The saved Orientaciy flag locks the screen to landscape when true and to portrait
        // otherwise.
        if (settings.getBoolean("Orientaciy", false)==true){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_zakaz_arhiv);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        nameCompany = settings.getString("NameCompany", "null");
        // The activity runs full screen and keeps the soft keyboard hidden on entry.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        idUser = getIntent().getStringExtra("idUser");
        idComp = getIntent().getStringExtra("idComp");
        idDiller = getIntent().getStringExtra("idDiler");
        recyclerView = findViewById(R.id.recycler);
        adapterZakazRecycler = new AdapterZakazRecycler(todoZacazList,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterZakazRecycler);
        adapterZakazRecycler.setClickListener(this);
        adapterZakazRecycler.setLongClickListener(this);

        // The archive is laid out as ZAKAZARHIV/<company>/<dealer>/<order>, as ZakazActivityProiz
        // moves an archived order there.
        mDatda = FirebaseDatabase.getInstance().getReference().child("ZAKAZARHIV").child(idComp);
        vData =  mDatda.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A value listener delivers the whole subtree on each change, so the list is
                // cleared before refilling to avoid duplicates.
                todoZacazList.clear();
                // When the dealer id equals the company id, orders from every dealer are gathered
                // two levels down; otherwise only that dealer's child is read. Example: dealers D1
                // with 2 orders and D2 with 3 give 5 orders for the company and 2 for D1.
                if (idDiller.equals(idComp)){
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        for (DataSnapshot de : ds.getChildren()) {
                            TodoZacaz todoZacaz = de.getValue(TodoZacaz.class);
                            todoZacazList.add(todoZacaz); }
                    }} else {
                    for (DataSnapshot de : snapshot.child(idDiller).getChildren()) {
                        TodoZacaz todoZacaz = de.getValue(TodoZacaz.class);
                        todoZacazList.add(todoZacaz); } }
                // The title ends with the number of orders loaded.
                toolbar.setTitle(nameCompany + " - " + getString(R.string.vipolnen)+" - "  + todoZacazList.size());
                adapterZakazRecycler.notifyDataSetChanged();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    @Override
    public void onItemClickZakazRecycler(View view, int position) {
        Intent intent = new Intent(this, ZakazProizvoditelActivity.class);
        intent.putExtra("idUser", idUser);
        intent.putExtra("idComp", idComp);
        intent.putExtra("idDiler", idDiller);
        // The selected order itself is passed, along with the same three ids this activity
        // received.
        intent.putExtra("todo", adapterZakazRecycler.getItem(position));
        startActivity(intent);
    }

    @Override
    public void onItemLong(View view, int position) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow closes the activity.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops further snapshots from refilling this activity's list after
        // it is destroyed.
        if (vData != null) mDatda.removeEventListener(vData);
    }

}
