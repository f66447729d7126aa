/*
 * Copies the standard ceiling catalog into the signed-in company's own branch of the Firebase
 * Realtime Database. onCreate attaches value listeners to standart/polotna (catalog, color,
 * factura) and standart/nomenklatura (razdel, tovariuslugi). These fill five in-memory lists and
 * keep two running counts. The two click handlers then write every list item under
 * company/<id>/polotna or company/<id>/namenklatura, keyed by the item's id. A third handler reads
 * a shared set by code from PODELITSYPOLOTNO and writes it into the company's polotna branch,
 * merging colors against the loaded standard colors. onDestroy detaches the five listeners.
 */
package ru.ralvaren.ceilings1c;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.todo.TodoCatalog;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoFactura;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;

public class ZagruzkaActivity extends AppCompatActivity {

    /**
     * Filled only by the listeners below and read by the click handlers. Nothing clears them, so
     * each repeated delivery of a node adds its children again.
     */
    List<TodoCatalog> listCatalog = new ArrayList<>();
    List<TodoColor> listColor = new ArrayList<>();
    List<TodoFactura> listFact = new ArrayList<>();
    List<TodoRazdel> listRazdel = new ArrayList<>();
    List<TodoNamenklatura> listTovari = new ArrayList<>();


    /**
     * Destination nodes under company/<idOb>: polotna receives the catalog, color and factura
     * lists, and namenklatura receives razdel and tovariuslugi.
     */
    DatabaseReference dataBase;
    DatabaseReference dataBase2;
    /**
     * Kept so onDestroy can detach the same listener objects. vData is the factura listener and
     * vData2 the tovariuslugi one.
     */
    ValueEventListener vData, vData2, vCatalog, vColor, vRazdel;
    DatabaseReference mData, mData2;
    ProgressBar progressBar;
    Button button, button2;
    String idOb;
    /**
     * Sums of list sizes, recomputed at the end of each callback and compared with the write
     * counts issued in the click handlers.
     */
    int polotnaCount, nomenklaturaCount;
    boolean loading = false;
    /**
     * Read from the Copy preference. Any non-null value makes the code-import button buttonS
     * visible.
     */
    private String copy;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the activity's views are created with it.
        settings = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        setTheme(settings.getInt("MyThem",R.style.AppThemeOne));
            super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zagruzka);
        progressBar = findViewById(R.id.progressBar);
        // When no id was saved, the literal text "null" becomes the path segment used for both
        // destination nodes.
        idOb = getSharedPreferences("IdUser",MODE_PRIVATE).getString("IdUser","null");

        //ручная загрузка следующие 2 строки
        dataBase = FirebaseDatabase.getInstance().getReference().child("company").child(idOb).child("polotna");
        dataBase2 = FirebaseDatabase.getInstance().getReference().child("company").child(idOb).child("namenklatura");

        // Source nodes outside any company. The source is spelled nomenklatura and the destination
        // namenklatura, and both spellings are used as they stand.
        mData = FirebaseDatabase.getInstance().getReference().child("standart").child("polotna");
        mData2 = FirebaseDatabase.getInstance().getReference().child("standart").child("nomenklatura");

        copy = settings.getString("Copy", null);
        button = findViewById(R.id.button);
        button2 = findViewById(R.id.button2);

        // With no Copy preference, buttonS keeps whatever visibility the layout gives it.
        if (copy != null){
            Button btn = findViewById(R.id.buttonS);
            btn.setVisibility(View.VISIBLE);
        }

        // Each callback appends every child to its list without clearing it first. polotnaCount is
        // recomputed in all three callbacks because they can arrive in any order, so it holds the
        // full catalog + color + factura count only after all three have fired. For example, 4 +
        // 10 + 3 gives 17.
        vCatalog =  mData.child("catalog").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot ds : snapshot.getChildren()) {
                    TodoCatalog todo = ds.getValue(TodoCatalog.class);
                    listCatalog.add(todo); }
                polotnaCount = listCatalog.size()+listFact.size()+listColor.size();
                System.out.println(listCatalog.size());

            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        vColor =  mData.child("color").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot ds : snapshot.getChildren()) {
                    TodoColor todo = ds.getValue(TodoColor.class);
                    listColor.add(todo); }
                System.out.println(listColor.size());
                polotnaCount = listCatalog.size()+listFact.size()+listColor.size();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        vData =  mData.child("factura").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot ds : snapshot.getChildren()) {
                    TodoFactura todo = ds.getValue(TodoFactura.class);
                    listFact.add(todo); }
                System.out.println(listFact.size());
                polotnaCount = listCatalog.size()+listFact.size()+listColor.size();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        // nomenklaturaCount is kept the same way as polotnaCount, as the sum of razdel and tovariuslugi items loaded so
        // far.
        vRazdel =  mData2.child("razdel").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot ds : snapshot.getChildren()) {
                    TodoRazdel todo = ds.getValue(TodoRazdel.class);
                    listRazdel.add(todo); }
                System.out.println(listRazdel.size());
                nomenklaturaCount = listRazdel.size() + listTovari.size();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        vData2 =  mData2.child("tovariuslugi").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot ds : snapshot.getChildren()) {
                    TodoNamenklatura todo = ds.getValue(TodoNamenklatura.class);
                    listTovari.add(todo); }
                System.out.println(listFact.size());
                nomenklaturaCount = listRazdel.size() + listTovari.size();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });



    }

    public void nomenklaturaClick(View view)  {
        // Nothing is written until at least one of the two nomenklatura listeners has delivered
        // items.
        if (listRazdel.isEmpty() && listTovari.isEmpty()) { return; }
        button2.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // writeCount counts writes issued, not writes confirmed, because setValue returns before the
        // server applies the value.
        int writeCount = 0;
        for (TodoRazdel tv : listRazdel) {
            // Each item is stored under its own id, so writing the same id twice overwrites one
            // node rather than adding a second.
            dataBase2.child("razdel").child(tv.getId()).setValue(tv);
            writeCount++; }
        for (TodoNamenklatura tv : listTovari) {
            dataBase2.child("tovariuslugi").child(tv.getId()).setValue(tv);
            writeCount++; }

        // The progress bar is hidden only when the issued count matches nomenklaturaCount. Otherwise it stays
        // visible with the button still hidden.
        if (nomenklaturaCount == writeCount) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this,"Загруженно " + nomenklaturaCount + " элементов",Toast.LENGTH_SHORT).show();
        }
    }

    public void zagruzkaClick(View view) {
        // Nothing is written until at least one of the three polotna listeners has delivered
        // items.
        if (listColor.isEmpty() && listCatalog.isEmpty() && listFact.isEmpty()) { return; }
        button.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // writeCount ends as the three list sizes summed. polotnaCount is the same sum as of the
        // last callback, and the lists change only inside callbacks that recompute it afterwards.
        // Example: 4 catalogs, 10 colors and 3 facturas give 17 writes and a toast reporting 17.
        int writeCount = 0;

        for (TodoColor tv : listColor) {
            dataBase.child("color").child(tv.getId()).setValue(tv);
            writeCount++; }

        for (TodoCatalog tv : listCatalog) {
            dataBase.child("catalog").child(tv.getId()).setValue(tv);
            writeCount++; }

        for (TodoFactura tv : listFact) {
            dataBase.child("factura").child(tv.getId()).setValue(tv);
            writeCount++; }
        // Prints the loaded total next to the issued count to standard output.
        System.out.println("asd-" +polotnaCount+ "....dsa"+writeCount);

        // The progress bar is hidden and the toast shown only when the issued count equals polotnaCount.
        if (polotnaCount == writeCount) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this,"Загруженно " + polotnaCount + " элементов",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Imports shared data by a code the user types in, from PODELITSYPOLOTNO/<code>. The button is
     * hidden and progress shown before the dialog opens; cancelling restores them.
     */
    public void zagruzkaClickS(View view) {
        button.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater linflater = getLayoutInflater();
        // row_edit supplies the TextInputLayout whose EditText holds the import code.
        final View customView = linflater.inflate(R.layout.row_edit,null);
        TextInputLayout descriptionText = customView.findViewById(R.id.input);
        final EditText editText = descriptionText.getEditText();

        alert.setTitle("ВВЕДИТЕ КОД ЗАГРУЗКИ");
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        alert.setView(customView);

        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A code of ten characters or fewer starts no read. The dialog closes with the
                // button still hidden and the progress bar still shown.
                if (editText.getText().toString().length()>10){
                    String Id = editText.getText().toString();
                    // CATALOG, FACTURA and COLOR are each read once with single-value listeners.
                    // Each delivers one snapshot and then detaches, and their results are not
                    // tracked against each other.
                    DatabaseReference  reff = FirebaseDatabase.getInstance().getReference().child("PODELITSYPOLOTNO").child(Id).child("CATALOG");
                    reff.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            for (DataSnapshot ds : snapshot.getChildren()){
                                TodoCatalog tv = ds.getValue(TodoCatalog.class);
                                if (tv != null) {
                                    // Catalog items overwrite the company's node by id without any
                                    // merge.
                                    dataBase.child("catalog").child(tv.getId()).setValue(tv);
                                } }
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) { }});

                    DatabaseReference  reffs = FirebaseDatabase.getInstance().getReference().child("PODELITSYPOLOTNO").child(Id).child("FACTURA");
                    reffs.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            for (DataSnapshot ds : snapshot.getChildren()){
                                TodoFactura tv = ds.getValue(TodoFactura.class);
                                if (tv != null) {
                                    // Factura items are likewise written by id without merging.
                                    dataBase.child("factura").child(tv.getId()).setValue(tv);
                                } }
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) { }});

                    DatabaseReference  reffa = FirebaseDatabase.getInstance().getReference().child("PODELITSYPOLOTNO").child(Id).child("COLOR");
                    reffa.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            for (DataSnapshot ds : snapshot.getChildren()){
                               // Each shared color is matched by id against listColor, which holds
                               // the standard colors, not the company's. A match updates that
                               // in-memory standard object and then writes it.
                               TodoColor tv = ds.getValue(TodoColor.class);
                                if (tv != null) {
                                    boolean value = false;
                                    for (TodoColor todoc : listColor){
                                        if (tv.getId().equals(todoc.getId())) {
                                            // Name, factura and id_factura are copied whenever
                                            // they differ. Objects.equals treats two nulls as
                                            // equal, so a null on both sides changes nothing.
                                            if (!Objects.equals(tv.getName(), todoc.getName())){
                                                todoc.setName(tv.getName());
                                            }
                                            if (!Objects.equals(tv.getFactura(), todoc.getFactura())) {
                                                todoc.setFactura(tv.getFactura());
                                            }
                                            if (!Objects.equals(tv.getId_factura(), todoc.getId_factura())) {
                                                todoc.setId_factura(tv.getId_factura());
                                            }
                                            // Polotno is replaced only when both sides are
                                            // non-null, so a null on either side keeps the local
                                            // value. ShirinaPolotna below follows the same rule.
                                            if (tv.getPolotno() != null && todoc.getPolotno() != null) {
                                                if (!tv.getPolotno().equals(todoc.getPolotno())) {
                                                    todoc.setPolotno(tv.getPolotno());
                                                }}
                                            if (tv.getShirina() != todoc.getShirina()) {
                                                todoc.setShirina(tv.getShirina());
                                            }
                                            if (tv.getColor() != todoc.getColor()) {
                                                todoc.setColor(tv.getColor());
                                            }
                                            // The three cost fields are replaced only when the
                                            // local value is non-zero. Local 0 with shared 500
                                            // keeps 0, while local 300 with shared 500 gives 500.
                                            if (tv.getSebestoimost() != todoc.getSebestoimost()) {
                                                if (todoc.getSebestoimost() !=0)
                                                todoc.setSebestoimost(tv.getSebestoimost());
                                            }
                                            if (tv.getCenaMontaga() != todoc.getCenaMontaga()){
                                                if (todoc.getCenaMontaga() !=0)
                                                todoc.setCenaMontaga(tv.getCenaMontaga());
                                            }
                                            if (tv.getCenaOtrez() != todoc.getCenaOtrez()) {
                                                if (todoc.getCenaOtrez() !=0)
                                                todoc.setCenaOtrez(tv.getCenaOtrez());
                                            }
                                            // Prodaga works the opposite way: it is replaced only
                                            // when the shared value is non-zero. Local 200 with
                                            // shared 0 keeps 200.
                                            if (tv.getProdaga() != todoc.getProdaga()) {
                                                if (tv.getProdaga() !=0)
                                                todoc.setProdaga(tv.getProdaga());
                                            }
                                            if (tv.getShirinaPolotna() != null && todoc.getShirinaPolotna() != null) {
                                                if (!tv.getShirinaPolotna().equals(todoc.getShirinaPolotna())) {
                                                    todoc.setShirinaPolotna(tv.getShirinaPolotna());
                                                }
                                            }
                                            // The merged local object is written rather than the
                                            // shared one, and the loop stops at the first id
                                            // match.
                                            dataBase.child("color").child(todoc.getId()).setValue(todoc);
                                            value = true;
                                            break;
                                        }
                                    }
                                    // A color whose id matches nothing in listColor is written
                                    // exactly as received.
                                    if (!value){
                                        dataBase.child("color").child(tv.getId()).setValue(tv);
                                    }

                                }
                            }
                            // Completion is reported only after the COLOR read finishes. The
                            // CATALOG and FACTURA reads are separate requests and may finish
                            // later. If the COLOR read is cancelled, the progress bar is hidden
                            // and the error is shown.
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(ZagruzkaActivity.this, "ЗАГРУЗКА ЗАВЕРШИНА!", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(ZagruzkaActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }});
                }}});

        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {button.setVisibility(View.VISIBLE); progressBar.setVisibility(View.GONE);}});
        alert.create();
        alert.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each listener is removed from a child reference built on the same path it was added to.
        if (mData != null) {mData.child("catalog").removeEventListener(vCatalog); mData.child("color").removeEventListener(vColor); mData.child("factura").removeEventListener(vData);}
        if (mData2 != null) {mData2.child("razdel").removeEventListener(vRazdel); mData2.child("tovariuslugi").removeEventListener(vData2);}
    }
}
