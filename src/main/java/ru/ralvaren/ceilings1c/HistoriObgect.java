package ru.ralvaren.ceilings1c;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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

import ru.ralvaren.ceilings1c.adapter.AdapterCeiling;
import ru.ralvaren.ceilings1c.adapter.AdapterCeilingRecyclerHistory;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaPomeshenieRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.dialog.OtpravkaXLS;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.fragment.FragmentCeilingsMeasurements;
import ru.ralvaren.ceilings1c.fragment.FragmentsSmetaNew2;
import ru.ralvaren.ceilings1c.todo.TodoCeilingRashet;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoNam;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * Registers itself as the listener for both fragments it hosts and for taps on ceiling cards. Most
 * fragment callbacks are empty here.
 */
public class HistoriObgect extends AppCompatActivity
        implements FragmentCeilingsMeasurements.OnFragmentInteractionListener,
        FragmentsSmetaNew2.OnFragmentInteractionListener, AdapterCeilingRecyclerHistory.ItemClickListener {
    /**
     * Read from the "Logo" preference. The logo used in onFragmentInteractionShare is that
     * method's parameter of the same name, not this field.
     */
    private String logo;
    private TodoObgect todoObgect;
    private RecyclerView recyclerView;
    String edenica;
    /**
     * Set by dan from its arguments so that rashetCeilings can update the same views. They stay
     * null until dan has run once.
     */
    private TextView spp, zat, pri;

    private AdapterCeilingRecyclerHistory adapterCeilingRecycler;
    /**
     * Filled by the one-time nomenclature read. It is passed to both fragments and to the export
     * on toolbar long press, so it is empty if either is used before the read returns.
     */
    ArrayList<TodoNamenklatura> listDop = new ArrayList<>();
    /**
     * The adapter holds this same list object, so clearing and refilling it and then notifying the
     * adapter updates the grid.
     */
    ArrayList<TodoCeilings> listCeil = new ArrayList<>();
    private DatabaseReference mUsers;
    private ValueEventListener vUsers;
    /**
     * Passed as an argument to FragmentsSmetaNew2.newInstance. rashetCeilings has a local s that
     * hides this field inside its loop.
     */
    private String s = "cena";
    /**
     * Rebuilt on every change of the live user listener. Until the first snapshot arrives it is
     * empty, so the payment lookups find nobody and all payments stay zero.
     */
    private List<TodoUser> listUser = new ArrayList<>();
    SharedPreferences settings;
    CardView card;
    DatabaseReference mRef;
    private String idComp;
    private TodoCompany todoCompany;
    /**
     * Preference "Run", default true, handed to the ceiling adapter.
     */
    boolean run;
    /**
     * These six totals are zeroed and re-summed on every call to rashetCeilings.
     */
    private double itogCanvas;
    private double itogCanvasSeb;
    private double itogMaterial;
    private double itogZp;
    DecimalFormat df;
    private double p;
    private double ss;
    /**
     * Preference values with default 0, passed unchanged to the estimate fragment.
     */
    private int minimum, minimumZp;
    GridView listViewGrid;
    /**
     * Rounding mode from the "Okruglenie" preference. Null means no rounding, "2" rounds to tens,
     * "3" to hundreds, and any other value rounds to whole units.
     */
    private String okruglyt;
FragmentCeilingsMeasurements fragmentCeiling;
FragmentsSmetaNew2 fragmentsSmeta;
    AdView mAdView;
    RelativeLayout real;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "IdUser" preferences supply every setting read below, so they are loaded before the
        // theme and layout.
        settings = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        run = settings.getBoolean("Run", true);
        edenica =settings.getString("Edenica", " ₽");
        okruglyt =settings.getString("Okruglenie", null);
        minimum = settings.getInt("Minimum", 0);
        minimumZp = settings.getInt("MinimumZp", 0);
        // The theme is set before setContentView so the layout inflates with the chosen style.
        setTheme(settings.getInt("MyThem", R.style.AppThemeOne));
        setContentView(R.layout.activity_histori_obgect);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        todoObgect =  getIntent().getParcelableExtra("todo");
        // With no stored company the literal "null" becomes part of every Firebase path below.
        idComp = settings.getString("IdCompany", "null");
        logo = settings.getString("Logo", null);
        todoCompany = getIntent().getParcelableExtra("todoC");
        card = (CardView)findViewById(R.id.card);
        TextView fio = findViewById(R.id.name);
        TextView adres = findViewById(R.id.adres);
        TextView phon = findViewById(R.id.phone);
        TextView em = findViewById(R.id.email);
        TextView doplini = findViewById(R.id.note);
        TextView montag =  findViewById(R.id.montagniki);
        TextView menedg = findViewById(R.id.menedger);
        TextView zam =  findViewById(R.id.zamershik);
        TextView sp =  findViewById(R.id.s);
        TextView sum = findViewById(R.id.summa);
        TextView salle = findViewById(R.id.salle);
        TextView zatrata =  findViewById(R.id.zatrata);
        TextView pribil =  findViewById(R.id.pribil);
        TextView procen =  findViewById(R.id.procent);
        TextView procen2 =  findViewById(R.id.procent2);
        TextView mat =  findViewById(R.id.mat);
        TextView zp =  findViewById(R.id.zp);
        TextView data = findViewById(R.id.data);
        TextView smet = findViewById(R.id.smeta);
        TextView oplat = findViewById(R.id.oplata);
        real = findViewById(R.id.real);
        recyclerView = findViewById(R.id.recycler);
        // Ceiling cards are shown in two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        adapterCeilingRecycler = new AdapterCeilingRecyclerHistory(this, listCeil, edenica, run);
        adapterCeilingRecycler.setClickListener(this);
        if (recyclerView != null){
            recyclerView.setAdapter(adapterCeilingRecycler);
        }
        // Node company/<idComp>/user, which holds the staff used for the payment lookups.
        mUsers =FirebaseDatabase.getInstance().getReference().child("company").child(idComp)
                        .child("user");
        // A live listener, kept in vUsers so onDestroy can detach it. Each change clears listUser
        // and adds one entry per child.
        vUsers =  mUsers
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        listUser.clear();
                        GenericTypeIndicator<TodoUser> t = new GenericTypeIndicator<TodoUser>()
                        {};
                        for (DataSnapshot querySnapshot1:dataSnapshot.getChildren()) {
                            listUser.add(querySnapshot1.getValue(t));
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        // Hides card, computes the measurer's and manager's payments from listUser, then opens the
        // estimate fragment with them.
        if (smet != null){
            smet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    card.setVisibility(View.GONE);
                    double zamerPay = 0;
                    double zamerKm = 0;
                    double otvPay = 0;
                    // Unlike smetaClick, this path also needs a nonzero km before it pays the
                    // measurer.
                    if (todoObgect.getKm()!=0&& todoObgect.getIdZamershik() != null && todoObgect.getS()!=0.0 && todoObgect.getSumma()!=0.0){
                        for (TodoUser todoUser : listUser) {
                            if (todoUser != null && todoObgect.getIdZamershik() != null){
                                if (todoUser.getId().equals(todoObgect.getIdZamershik() )){
                                    if (todoUser.getDopSumma1() != 0){
                                        // Percentage of the discounted total. For example, summa
                                        // 50000, salle 5000 and dopSumma1 10 give
                                        // (50000-5000)*10/100 = 4500.
                                        zamerPay = (todoObgect.getSumma() - todoObgect.getSalle())*todoUser.getDopSumma1()/100;
                                    }
                                    if (todoUser.getDopSumma() != 0){
                                        // Distance pay, km times rate. For example, 12 km at a
                                        // rate of 30 gives 360.
                                        zamerKm = todoObgect.getKm() * todoUser.getDopSumma();
                                    }
                                    // Only the first user whose id matches is used.
                                    break;
                                }
                            }
                        }
                    }
                    if (todoObgect.getOtvetstvenniy() != null && todoObgect.getS()!=0.0 && todoObgect.getSumma()!=0.0) {
                        for (TodoUser todoUser : listUser) {
                            if (todoUser != null && todoObgect.getOtvetstvenniy() != null) {
                                // The responsible person is matched by name, not by id. The first
                                // match wins.
                                if (todoUser.getName().equals(todoObgect.getOtvetstvenniy())) {
                                    if (todoUser.getDopSumma2() != 0) {
                                        otvPay = (todoObgect.getSumma() - todoObgect.getSalle()) * todoUser.getDopSumma2() / 100;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    fragmentsSmeta = FragmentsSmetaNew2.newInstance
                            (todoObgect, listCeil, listDop, edenica, idComp, s, false, okruglyt,
                                    zamerPay, zamerKm,otvPay,  minimum, minimumZp);
                    // Replaces whatever is in R.id.cont through the framework fragment manager.
                    getFragmentManager().beginTransaction().replace(R.id.cont, fragmentsSmeta).commit();

                }
            });
        }
        // Two decimals, space as the thousands separator and comma as the decimal mark. For
        // example, 1234567.891 is shown as "1 234 567,89".
        df = new DecimalFormat("0.00");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(symbols);

        // Fills the views from the stored order values before the Firebase reads below return.
        dan(todoObgect, fio,adres,phon,em,doplini,montag,menedg, zam,sp,sum,salle,zatrata,pribil,procen,procen2, mat, zp);
        if (todoObgect.getAdres() != null){
            toolbar.setTitle(todoObgect.getAdres());
        }else {
            toolbar.setTitle(getString(R.string.dannie));
        }
        // Long press on the toolbar exports the order with the lists as they stand at that moment.
        toolbar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                OtpravkaXLS.objectSD(v.getContext(), todoObgect, listDop, listCeil);
                return true;
            }
        });
        // The date shown is the installation date if it is set. Otherwise it is the first entry of
        // listData, and otherwise a blank.
        if (data != null){
            if (todoObgect.getDataMontag()!= 0){
                data.setText(Utils.getDate(todoObgect.getDataMontag()));
            }else {
              if (todoObgect.getListData()!= null  && todoObgect.getListData().size() != 0) {
                  data.setText(Utils.getDate (todoObgect.getListData().get(0).getData()));
              }else {
                  data.setText(" ");
                  }
              }
          }
        // Node company/<idComp>/ceilings. Each order's data lives under its id.
        mRef = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings");
        // Nomenclature is stored in two levels, groups and then items. Every item from every group
        // is flattened into listDop.
        mRef.child(todoObgect.getId()).child("nomenklatura").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                listDop.clear();
                for (DataSnapshot group : dataSnapshot.getChildren()) {
                    // dataSnapshot.child(group.getKey()) is the same node as group, so this walks
                    // that group's items.
                    for (DataSnapshot dataSnapshot1: dataSnapshot.child(group.getKey()).getChildren()){
                        listDop.add(dataSnapshot1.getValue(TodoNamenklatura.class));
                    }
                }
                // Case-insensitive by name. Items with a null name sort first.
                Collections.sort(listDop, new Comparator<TodoNamenklatura>() {
                    @Override
                    public int compare(TodoNamenklatura first, TodoNamenklatura second) {
                        if (first.getName() != null && second.getName() != null) {
                            return String.CASE_INSENSITIVE_ORDER.compare(first.getName(), second.getName());
                        }
                        return first.getName() == null ? (second.getName() == null ? 0 : -1) : 1;
                    }
                });
                // Both one-time reads end by recomputing and redrawing because either may finish
                // first. rashetCeilings sums only listCeil, so the figures are final once the
                // ceiling read has arrived.
                rashetCeilings();
                dan(todoObgect, fio,adres,phon,em,doplini,montag,menedg, zam,sp,sum,salle,zatrata,pribil,procen,procen2, mat, zp);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        mRef.child(todoObgect.getId()).child("ceiling").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The ceilings are replaced in place, so the adapter keeps pointing at the same
                // list.
                listCeil.clear();
                for (DataSnapshot querySnapshot1:dataSnapshot.getChildren()) {
                    listCeil.add(querySnapshot1.getValue(TodoCeilings.class));
                }
                if (adapterCeilingRecycler != null){
                    adapterCeilingRecycler.notifyDataSetChanged();
                }
                rashetCeilings();
                dan(todoObgect, fio,adres,phon,em,doplini,montag,menedg, zam,sp,sum,salle,zatrata,pribil,procen,procen2, mat, zp);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed ceiling read is shown as a toast. A failed nomenclature read has an
                // empty handler.
                Toast.makeText(HistoriObgect.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Opens the payments screen with the order, the company id and the "history" mode.
        if (oplat != null && todoObgect != null){
            oplat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HistoriObgect.this, OplataActivity.class);
                    intent.putExtra("todo", todoObgect);
                    intent.putExtra("idComp", idComp);
                    intent.putExtra("tip", "history");
                    intent.putExtra("todoComp", todoCompany);
                    startActivity(intent);
                }
            });
        }
    }
    private void rashetCeilings() {
        itogCanvas = 0;
        itogCanvasSeb = 0;
        itogMaterial = 0;
        itogZp =0;
        p=0;
        ss = 0;
        for (TodoCeilings todoCeilings: listCeil) {
            // s and poloski are reset for each ceiling, so a ceiling with no cutouts uses zero.
            double s = 0, poloski = 0;
            // Only the first cutout is used. Its area is later subtracted from the ceiling area,
            // and its perimeter is added to the perimeter total.
            if(todoCeilings.getTodoListVirez().size() != 0) {
            s = todoCeilings.getTodoListVirez().get(0).getS();
            poloski = todoCeilings.getTodoListVirez().get(0).getP();}
            // Material cost is the material cost plus the kit cost. For example, 1000 + 200 =
            // 1200.
            itogMaterial = itogMaterial + todoCeilings.getItogoSebMat()+todoCeilings.getSebestoimopstComplect();
            // Wages are the installation material wage plus the installation pay. For example, 300
            // + 500 = 800.
            itogZp = itogZp + todoCeilings.getItogoUstMat()+todoCeilings.getZp_ustanovka();
            // Sale price is the material price plus the kit price. For example, 3000 + 400 = 3400.
            itogCanvas = itogCanvas + todoCeilings.getItogoCenaMat()+todoCeilings.getStoimostComplect();
            // Total cost is material cost plus wages. With the same numbers, 1200 + 800 = 2000.
            itogCanvasSeb = itogCanvasSeb + todoCeilings.getSebestoimopstComplect()+todoCeilings.getItogoSebMat() +
                    todoCeilings.getItogoUstMat()+todoCeilings.getZp_ustanovka();
            p = p + todoCeilings.getP() + poloski;
            // Area is the ceiling S minus the cutout area, so S 20 with a 2 m2 cutout gives 18. If
            // the color has a canvas and no cut piece, sVT is used instead, with no cutout
            // subtracted.
            if (todoCeilings.getTodoColor()==null){
                ss = ss + todoCeilings.getS() -s;
            } else {
                if (todoCeilings.getTodoColor().getPolotno()!=null && todoCeilings.getTodoColor().getOtrez()==null){
                    ss = ss + todoCeilings.getsVT();
                } else {
                    ss = ss + todoCeilings.getS()-s;
                }
            }
        }
        // Writing back here means the fragments, intents and later dan calls see the recomputed
        // sums, not the stored ones.
        if (todoObgect != null){
            todoObgect.setS(ss);
            todoObgect.setP(p);
            todoObgect.setColCeiling(listCeil.size());
            todoObgect.setSumma(itogCanvas);
            todoObgect.setSummaSebes(itogCanvasSeb);
            todoObgect.setSummaZp(itogZp);
            todoObgect.setSummaMateriaal(itogMaterial);
            // zat and pri are assigned in dan together with spp, so a non-null spp means dan has
            // run.
            if(spp != null){
            spp.setText("S=" + String.format("%.2f",ss) + "m2  " + "P=" + String.format("%.2f",p) + "m");
            if(zat != null){
                zat.setText(getString(R.string.rashod) + " " + df.format(todoObgect.getSummaSebes()) + edenica);}
            if(pri != null){
                // Profit here is unrounded. dan applies the okruglyt rounding when it redraws
                // right after.
                pri.setText(getString(R.string.pribil) + " " +
                        df.format(todoObgect.getSumma()-todoObgect.getSalle()-todoObgect.getSummaSebes()) + edenica);}
            }
        }
    }
    /**
     * Fills every text view from the order, and stores sp, zatrata and pribil in fields for
     * rashetCeilings. It returns early on a null order. Missing text fields show the no-data
     * string.
     */
    private void dan(final TodoObgect todoObgect, TextView fio, TextView adres, TextView phon, TextView em,
                     TextView doplin, TextView montag, TextView menedg, TextView zam, TextView sp, TextView sum,
                     TextView salle, TextView zatrata, TextView pribil, TextView procen, TextView procen2,
                     TextView mat, TextView zp) {
        if (todoObgect == null) {
            return;
        }
        String th;
        if (todoObgect.getNameZamershik() != null){
            th = ": "+todoObgect.getNameZamershik();
            }else {
            th = "";}
            zam.setText(getString(R.string.tehnolog) + th);
        if (todoObgect.getFio() != null){
            fio.setText(todoObgect.getFio());
        } else {
            fio.setText(getResources().getString(R.string.no_dan));
        }
        if (todoObgect.getAdres() != null){
            adres.setText(todoObgect.getAdres());
        }else {
            adres.setText(getResources().getString(R.string.no_dan));
        }
        if (todoObgect.getPhone()!= null){
            phon.setText(todoObgect.getPhone());
            // Long press on the phone opens the dialer. Any exception, such as no app handling
            // ACTION_DIAL, is caught and printed.
            phon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + todoObgect.getPhone())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }else {
            phon.setText(getResources().getString(R.string.no_dan));
        }
        if (todoObgect.getEmail()!= null){
            em.setText(todoObgect.getEmail());
        }else {
            em.setText(getResources().getString(R.string.no_dan));
        }
        if (todoObgect.getPrimeshanie()!= null){
            doplin.setText(todoObgect.getPrimeshanie());
        }else {
            doplin.setText(getResources().getString(R.string.no_dan));
        }

        String timeMont = "";
        if (todoObgect.getTimeMontag() != 0){
            timeMont = " - " + getResources().getString(R.string.time)
                    + ": "+ Utils.getTime (todoObgect.getTimeMontag()) ;
        }
        if (todoObgect.getNameMontagnik()!= null){
            montag.setText(getResources().getString(R.string.montagniki) +" "+ todoObgect.getNameMontagnik());
        }else {
            montag.setText(getResources().getString(R.string.montagniki));
        }

        if (todoObgect.getOtvetstvenniy()!= null){
            menedg.setText(getResources().getString(R.string.menedger) + ": "+ todoObgect.getOtvetstvenniy());
        }else {
            menedg.setText(getResources().getString(R.string.menedger));
        }

            double summa = todoObgect.getSumma();
            double sall = todoObgect.getSalle();
            // The total shown is the sum minus the discount.
            sum.setText(getResources().getString(R.string.total) + " " + df.format(summa-sall) + edenica);
        // With no discount the row is hidden. Nothing in the shown code makes it visible again on
        // a later call.
        if (todoObgect.getSalle() != 0){
            salle.setText(getResources().getString(R.string.salle) + ": " + df.format(todoObgect.getSalle())+ edenica);
        }else {
            salle.setVisibility(View.GONE);
        }
        // These references let rashetCeilings update the same three views.
        spp = sp;
        this.zat = zatrata;
        this.pri = pribil;
        spp.setText(getString(R.string.s) + String.format("%.2f",todoObgect.getS()) + "m2 ; " +
                getString(R.string.p) + String.format("%.2f",todoObgect.getP()) + "m");
        zatrata.setText(getString(R.string.rashod) + " " + df.format(todoObgect.getSummaSebes()) + edenica);

        double pribl = todoObgect.getSumma()-todoObgect.getSalle();

        // Rounding applies to the discounted price before cost is taken off. For example, 12345.6
        // becomes 12346. Under "2" it becomes round(1234.6)*10 = 12350, and under "3" it becomes
        // round(123.46)*100 = 12300.
        if (okruglyt != null){
            pribl = Math.round(pribl);
            if (okruglyt.equals("2")){
                pribl = Math.round(pribl/10)*10;}
            if (okruglyt.equals("3")){
                pribl = Math.round(pribl/100)*100;}
        }
        pribil.setText(getString(R.string.pribil) + " " +
                df.format(pribl-
                        todoObgect.getSummaSebes()) + edenica);
        // Margin is (1 - cost/(sum - discount))*100, truncated to an integer. For example, sum
        // 10000, discount 0 and cost 6000 give 40%. If either value is zero the old text stays.
        if (todoObgect.getSumma() !=0 && todoObgect.getSummaSebes() != 0){
            procen.setText(String.valueOf( (int) ((1-todoObgect.getSummaSebes()/(todoObgect.getSumma()-sall))*100)) +"%");
        }
        // Wage share of the cost is zp/(material + zp). For example, material 1200 and zp 800 give
        // 800/2000 = 40%. It is shown only when both are nonzero.
        if (todoObgect.getSummaMateriaal() != 0 && todoObgect.getSummaZp() != 0){
            double dd = todoObgect.getSummaZp() /(todoObgect.getSummaMateriaal()+todoObgect.getSummaZp());
            mat.setText("Мат: " + df.format(todoObgect.getSummaMateriaal()));
            zp.setText("ЗП " + df.format(todoObgect.getSummaZp()));
            procen2.setText(String.valueOf( (int) (dd*100)) +"%");
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It opens the measurements fragment.
     */
    public void ceilingsClick(View view) {
        getFragmentCeiling();
    }

    /**
     * Same payment rules as the smet listener, except that km is not required and card stays
     * visible.
     */
    public void smetaClick(View view) {
        double zamerPay = 0;
        double zamerKm = 0;
        double otvPay = 0;
        if (todoObgect.getIdZamershik() != null && todoObgect.getS()!=0.0 && todoObgect.getSumma()!=0){
            for (TodoUser todoUser : listUser) {
                if (todoUser != null && todoObgect.getIdZamershik() != null){
                    if (todoUser.getId().equals(todoObgect.getIdZamershik() )){
                        if (todoUser.getDopSumma1() != 0){
                            zamerPay = (todoObgect.getSumma() - todoObgect.getSalle())*todoUser.getDopSumma1()/100;
                            }
                        if (todoUser.getDopSumma() != 0){
                            zamerKm = todoObgect.getKm() * todoUser.getDopSumma();
                        }
                        break;
                    }
                }
            }
        }
        if (todoObgect.getOtvetstvenniy() != null && todoObgect.getS()!=0.0 && todoObgect.getSumma()!=0) {
            for (TodoUser todoUser : listUser) {
                if (todoUser != null && todoObgect.getOtvetstvenniy() != null) {
                    if (todoUser.getName().equals(todoObgect.getOtvetstvenniy())) {
                        if (todoUser.getDopSumma2() != 0) {
                            otvPay = (todoObgect.getSumma() - todoObgect.getSalle())*todoUser.getDopSumma2()/100;
                        }
                        break;
                    }
                }
            }
        }
        fragmentsSmeta = FragmentsSmetaNew2.newInstance(todoObgect, listCeil, listDop, edenica,
                idComp, s, false, okruglyt, zamerPay, zamerKm, otvPay, minimum, minimumZp);
        getFragmentManager().beginTransaction().replace(R.id.cont, fragmentsSmeta).commit();
    }

    /**
     * The listener interfaces require these callbacks. Here they do nothing.
     */
    @Override
    public void onFragmentInteraction() {

    }

    @Override
    public void onFragmentInteractionAdd(FloatingActionButton addCeilings) {

    }


    @Override
    public void onFragmentInteractionAdapter(AdapterCeiling adapterCeiling, TextView noInternet,
                                             TextView risovat, TextView empty, TextView ustKartina, TextView stoimyst, TextView oplata) {

    }

    /**
     * Hides card and shows the measurements fragment in "history" mode with the current ceiling
     * list. The final flag is passed as false.
     */
    private void getFragmentCeiling() {
        card.setVisibility(View.GONE);
        fragmentCeiling =  FragmentCeilingsMeasurements.newInstance(
                todoObgect.getId(), "history", todoObgect, idComp, listCeil, edenica, false);
        getFragmentManager().beginTransaction().replace(R.id.cont, fragmentCeiling).commit();
    }

    /**
     * If neither fragment is visible, back works normally. Otherwise card is shown again and both
     * references are cleared, without any fragment transaction in this branch.
     */
    @Override
    public void onBackPressed() {
        if ((fragmentCeiling == null || !fragmentCeiling.isVisible()) && (fragmentsSmeta == null || !fragmentsSmeta.isVisible())){
            super.onBackPressed();
        }else {
            card.setVisibility(View.VISIBLE);
            if (fragmentCeiling != null){
                fragmentCeiling = null;
            }
            if (fragmentsSmeta != null){
                fragmentsSmeta = null;
            }
        }
    }

    /**
     * Detaches the live user listener. The two one-time reads need no removal.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vUsers != null){
            mUsers.removeEventListener(vUsers);
        }
    }


    /**
     * When the estimate is shared, the logo view loads <external
     * storage>/nomenklatura/<idComp>logo.jpg at 15% opacity, or is hidden if the view is null.
     * Then the print block is shown.
     */
    @Override
    public void onFragmentInteractionShare(ImageView imageView, CardView card, RelativeLayout
            printBlock, CircleImageView logo, String s, RecyclerView smeta, AdapterSmetaRecycler adapter,
                                           GridLayoutManager manager, LinearLayoutManager linear, RecyclerView pomesh,
                                           AdapterSmetaPomeshenieRecycler adapterPomesh, List<TodoCeilingRashet> itogoMaterial,
                                           LinearLayout liner, List<TodoNam> list) {

        if (logo != null){
            logo.setImageURI(Uri.parse(Environment.getExternalStorageDirectory().toString()+"/nomenklatura/"+ idComp + "logo.jpg"));
            logo.setAlpha((float) 0.15);
        }else {
            logo.setVisibility(View.GONE);
        }
        printBlock.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the stored contract URI as HTML through ACTION_VIEW, or shows the no-data toast when
     * there is none.
     */
    public void dogovorClick(View view) {
        if (todoObgect.getUriDogovor() != null){
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setDataAndType(Uri.parse(todoObgect.getUriDogovor()), "text/html");
            startActivity(myIntent);
        }else {
            Toast.makeText(HistoriObgect.this,getString(R.string.no_dan), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Same as dogovorClick, but for the stored act URI.
     */
    public void actClick(View view) {
        if (todoObgect.getUriAct() != null){
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setDataAndType(Uri.parse(todoObgect.getUriAct()), "text/html");
            startActivity(myIntent);
        }else {
            Toast.makeText(HistoriObgect.this,getString(R.string.no_dan), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the tapped ceiling in CeilingActivityNew, together with the order and a "History"
     * flag.
     */
    @Override
    public void onItemClickRecycler(View view, int position) {
        TodoCeilings todoCeiling = adapterCeilingRecycler.getItem(position);
        Intent intent = new Intent(HistoriObgect.this, CeilingActivityNew.class);
        intent.putExtra("ceiling", todoCeiling);
        intent.putExtra("todoOb", todoObgect);
        intent.putExtra("History", "history");
        startActivity(intent);
    }

    /**
     * Estimate adapter callback required by the interface. It does nothing here.
     */
    @Override
    public void onFragmentInteractionAdapter(AdapterSmetaRecycler adapterSmetaRecycler, String sS) {

    }
}
