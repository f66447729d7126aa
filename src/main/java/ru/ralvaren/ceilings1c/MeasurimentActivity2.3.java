package ru.ralvaren.ceilings1c;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterPartnerRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterTehnologRecycler;
import ru.ralvaren.ceilings1c.dialog.ListSmeta;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.dialogfragment.DialogCeilingFragment;
import ru.ralvaren.ceilings1c.dialogfragment.DialogFragmentMat;
import ru.ralvaren.ceilings1c.draw.TodoVirez;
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
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoObgectComent;
import ru.ralvaren.ceilings1c.todo.TodoUser;

public class MeasurimentActivity2 extends AppCompatActivity implements FragmentCustomerNew2.OnFragmentInteractionListener,
        FragmentCeilingsMeasurements2.OnFragmentInteractionListener, FragmentsSmetaNew2.OnFragmentInteractionListener,
        AdapterCeilingRecycler.ItemClickListener, AdapterCeilingRecycler.ItemLongClickListener, DialogFragmentMat.OnFragmentInteractionListener,
        FragmentViborNomenklatura.OnFragmentInteractionListener, AdapterSmetaRecycler.ItemLongClickListener, AdapterPartnerRecycler.ItemClickListener,
        AdapterTehnologRecycler.ItemClickListener, CeilingFragment.OnFragmentInteractionListener, ComentFragment.OnFragmentInteractionListener,
        SalleFragment.OnFragmentInteractionListener, DialogCeilingFragment.OnFragmentInteractionListener, FragmentKlient.OnFragmentInteractionListener,
        FragmentKlientList.OnFragmentInteractionListener{

    private boolean visibol;
    private String s = "cena";


    private FragmentCustomerNew2 fragmentCustomerNew;
    private FragmentCeilingsMeasurements2 fragmentCeilingsMeasurements;
    private FragmentsSmetaNew2 fragmentsSmeta;

    private AdapterCeilingRecycler adapterCeilingRecycler;

    private String st;
    private int scroll = 0;
    private DatabaseReference mCeil;
    private DatabaseReference mPart;
    private DatabaseReference mNomenklatura;
    private DatabaseReference mRefIdComp;
    private DatabaseReference mUsers;
    private ValueEventListener vCeil, vPart, vNomenklatura, vObgect, vUsers;
    private double SUMOBSHYY = 0;

    private final List<String> listCeilingString = new ArrayList<>();
    private final ArrayList<TodoCeilings> todoCeilingses = new ArrayList<>();
    private FragmentViborNomenklatura fragmentViborNomenklatura;
    private DialogFragmentMat dialogFragmentMat;
    private String sal = "";
    private int minimum, them, minimumZp, thema;
    private TextView salle;
    private boolean sssav, run;
    private String edenica, okruglyt, idComp, idUser, nameUser, idMesur;

    ArrayList<TodoNamenklatura> listDOP = new ArrayList<>();
    ArrayList<TodoCeilings> listCEILINGS = new ArrayList<>();
    private TodoObgect todoObgect;
    private ArrayList<TodoUser> listUser;
    private ArrayList<TodoNamenklatura> listDop;


    private RecyclerView gridview;


    private DecimalFormat df;
    private TextView itog, summa, obS, obP, colCeilings;
    private ImageView montagnik;

    private BottomNavigationView navigation;


    private void rashetCeilingsNew() {
        double sumS = 0;
        double snatSip = 0;
        double pnatSip = 0;
        double gg = 0;
        // snatSip and gg are declared outside the loop, so a ceiling with no cut-outs reuses the
        // values of the last ceiling that had one.
        for (TodoCeilings c : todoCeilingses) {
            // Only the first cut-out of a ceiling is read; its area is subtracted and its
            // perimeter added.
            if (c.getTodoListVirez().size()!= 0){
                snatSip = ((TodoVirez) c.getTodoListVirez().get(0)).getS();
                gg = ((TodoVirez) c.getTodoListVirez().get(0)).getP();
            }
            // Only ceilings with fD == 0 count toward the totals; filterDop applies the same rule.
            if (c.getfD() == 0) {
                pnatSip = pnatSip + c.getP() + gg;
                if (c.getTodoColor() == null) {
                    sumS = sumS + c.getS() - snatSip ;
                } else if ((c.getTodoColor().getPolotno() != null) && (c.getTodoColor().getOtrez() == null)) {
                    sumS = sumS + c.getsVT();
                } else {
                    sumS = sumS + c.getS() - snatSip ;
                }
            }
        }
        if (todoObgect != null) {
            todoObgect.setS(sumS);
            todoObgect.setP(pnatSip);


            // smetaPokazDN reads listCEILINGS and listDOP, so filterDop must run before this call.
            double[] priceS = new ListSmeta().smetaPokazDN(this, new ArrayList<>(), "cena", todoObgect,
                    edenica, new ArrayList<>(), listCEILINGS, listDOP, listUser, okruglyt, minimum, minimumZp);
            // Result indices: 0 price, 1 cost, 2 materials, 3 wages, 5 overall total.
            todoObgect.setSumma((priceS[0]));
            todoObgect.setSummaSebes(priceS[1]);
            todoObgect.setSummaZp(priceS[3]);
            todoObgect.setSummaMateriaal(priceS[2]);
            SUMOBSHYY = priceS[5];

            // Dates compare as decimal text, newest first. Text order matches numeric order only
            // when both have the same digit count: "9" sorts after "10".
            Collections.sort(listCEILINGS, new Comparator<TodoCeilings>() {
                public int compare(TodoCeilings fc1, TodoCeilings fc2) {
                    // A zero date compares equal to any other date.
                    if ((fc1.getDate() != 0) && (fc2.getDate() != 0)) {
                        String on1 = String.valueOf(fc2.getDate());
                        String tw1 = String.valueOf(fc1.getDate());
                        return (on1.compareTo(tw1));
                    } else return 0;
                }
            });

            // With an empty list the adapter and the summary views are left as they were.
            if (adapterCeilingRecycler != null) {
                if (todoCeilingses.size() > 0) {
                    adapterCeilingRecycler.notifyDataSetChanged();
                    obnovlenie();
                }
            }
            if (fragmentsSmeta != null) {
                if (fragmentsSmeta.isVisible()) {
                    getFragmentSmeta();
                }
            }
            if (fragmentCustomerNew != null) {
                if (fragmentCustomerNew.isVisible()) {
                    fragCustomerNew();
                }
            }
        }
    }


    /**
     * Loads the nomenclature stored under this ceiling's id and recalculates when it arrives.
     */
    private void nomenklatura(TodoCeilings toC) {
        DatabaseReference dbFind = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(idMesur).child("nomenklatura").
                child(toC.getId());
        dbFind.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Items are appended to listDop; nothing here clears it first.
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    listDop.add(ds.getValue(TodoNamenklatura.class));
                }
                if (listDop.size() != 0) {
                    try {
                        // CASE_INSENSITIVE_ORDER throws on a null name; the catch then leaves the
                        // list in whatever order the sort reached.
                        Collections.sort(listDop, new Comparator<TodoNamenklatura>() {
                            public int compare(TodoNamenklatura fc1, TodoNamenklatura fc2) {
                                String on1 = fc1.getName();
                                String tw1 = fc2.getName();
                                return (String.CASE_INSENSITIVE_ORDER.compare(on1, tw1));
                            }
                        });
                    } catch (Exception e) {
                        System.out.println("error");
                    }
                }
                // Filtering must come before the recalculation, which prices from listDOP.
                filterDop();
                rashetCeilingsNew();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }


    /**
     * Shows on the bottom-navigation tab at index the number of unviewed comments assigned to the
     * current user.
     */
    private void addBadgeView(int index, TodoObgect todoObgect) {
        try {
            int count = 0;
            // A null comment list or a null task id throws here and the catch skips the badge.
            for (TodoObgectComent com : todoObgect.getListComent()) {
                if (com.getIdZadasha().equals(idUser)) {
                    if (com.getProsmotr() == null) {
                        count++;
                    }
                }
            }
            // A count of zero adds no badge. Each nonzero call inflates and adds another badge
            // view.
            if (count != 0) {
                // Child 0 of the BottomNavigationView is assumed to be its menu view.
                BottomNavigationMenuView bottomNavigationMenuView = ((BottomNavigationMenuView) navigation.getChildAt(0));
                View v = bottomNavigationMenuView.getChildAt(index);
                BottomNavigationItemView itemView = (BottomNavigationItemView) v;

                View badge = LayoutInflater.from(this)
                        .inflate(R.layout.component_tabbar_badge, bottomNavigationMenuView, false);
                itemView.addView(badge);

                TextView textView = badge.findViewById(R.id.notificationsBadgeTextView);
                textView.setText(String.valueOf(count));
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * True only in landscape; undefined and square orientations give false.
     */
    private boolean getScreenOrientation() {
        return (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Refreshes the summary views. It needs onFragmentInteractionCeilings to have stored them
     * first.
     */
    private void obnovlenie() {
        if (todoObgect != null) {
            colCeilings.setText(getResources().getString(R.string.number_of_ceilings) + " " + todoCeilingses.size());
            obS.setText("S=" + String.format("%.2f", (todoObgect.getS())) + "m\u00B2");
            obP.setText("P=" + String.format("%.2f", (todoObgect.getP())) + "m");
            summa.setText(getResources().getString(R.string.vsego) + " " +
                    df.format(todoObgect.getSumma()) + edenica);
            // Total after discount = sum minus salle: 5000 - 500 shows 4500.
            itog.setText(getResources().getString(R.string.itogo) + " " + df.format(todoObgect.getSumma() - todoObgect.getSalle()) + edenica);

            if ((todoObgect.getSalle() != 0) && (todoObgect.getSumma() != 0)) {
                // Discount as a truncated share of the sum: 500 * 100 / 5000 = 10%. Skipped when
                // either value is zero, which also avoids dividing by zero.
                salle.setText(String.valueOf((int) (todoObgect.getSalle() * 100 / (todoObgect.getSumma()))) + "%");
            }
        }
    }


    /**
     * Builds listCEILINGS and listDOP from the ceilings with fD == 0, keeping ceiling order.
     */
    private void filterDop() {
        listCeilingString.clear();
        for (TodoCeilings cei : todoCeilingses) {
            if (cei.getfD() == 0) {
                listCeilingString.add(cei.getId());
            }
        }
        // While sssav is true both lists keep their previous contents.
        if (!sssav) {
            listDOP.clear();
            listCEILINGS.clear();
            for (String ss : listCeilingString) {
                for (TodoNamenklatura ddp : listDop) {
                    System.out.println(ss);
                    try{
                    // A null ceilId or id throws, and that item is skipped.
                    if (ddp.getCeilId().equals(ss)) {
                        listDOP.add(ddp);
                    }} catch (Exception e){
                        System.out.println("error");
                    }
                }
            }
            for (String ss : listCeilingString) {
                for (TodoCeilings dp : todoCeilingses) {
                    try{
                    if (dp.getId().equals(ss)) {
                        listCEILINGS.add(dp);
                    }
                    } catch (Exception e){
                        System.out.println("error");
                    }
                }
            }
        }
    }

    /**
     * Runs the system ping once. waitFor blocks the calling thread until it exits; exit code 0
     * means a reply came back.
     */
    public boolean isConnected() throws InterruptedException, IOException
    {
        String command = "ping -c 1 google.com";
        return (Runtime.getRuntime().exec(command).waitFor() == 0);
    }

    /**
     * Called by the ceilings fragment with its views. They are stored here so later recalculations
     * can update them.
     */
    @Override
    public void onFragmentInteractionCeilings(TextView textView, TextView obS, TextView obP, TextView itog,
                                              CardView cardView, TextView salle, ProgressBar progressBar,
                                              TextView summa, FloatingActionButton floatingActionButton, RecyclerView recyclerView, ImageView add, RelativeLayout shadow) {

        // Views get the dark colours only under AppThemeNew.
        if (thema == R.style.AppThemeNew) {
            if (shadow != null) {
                shadow.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAlfa));
            }
            cardView.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
            textView.setTextColor(ContextCompat.getColor(this, R.color.wait));
            obP.setTextColor(ContextCompat.getColor(this, R.color.wait));
            obS.setTextColor(ContextCompat.getColor(this, R.color.wait));
            itog.setTextColor(ContextCompat.getColor(this, R.color.wait));
            summa.setTextColor(ContextCompat.getColor(this, R.color.wait));
            salle.setTextColor(ContextCompat.getColor(this, R.color.wait));
        }

        if (st.equals(getString(R.string.montagnik))) {
            floatingActionButton.setVisibility(View.GONE);
        }
        gridview = recyclerView;
        colCeilings = textView;
        this.obP = obP;
        this.obS = obS;
        this.summa = summa;
        this.salle = salle;
        this.itog = itog;
        adapterCeilingRecycler = new AdapterCeilingRecycler(this, todoCeilingses,
                st, run, edenica, idComp, them);
        // Two-column grid; scroll restores the last saved position.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapterCeilingRecycler);
        adapterCeilingRecycler.setClickListener(this);
        adapterCeilingRecycler.setLongClickListener(this);
        recyclerView.scrollToPosition(scroll);
        if (todoObgect != null) {
            summa.setText(getResources().getString(R.string.vsego) + " " + df.format(todoObgect.getSumma()) +
                    edenica);
            // Unlike obnovlenie, the total here is the sum with no discount subtracted.
            itog.setText(getResources().getString(R.string.itogo) + " " + df.format(todoObgect.getSumma()) +
                    edenica);
            if ((todoObgect.getSalle() != 0) && (todoObgect.getSumma() != 0)) {
                // The percentage here divides by sum plus discount: 500 * 100 / 5500 = 9%,
                // truncated from 9.09.
                salle.setText(sal + String.valueOf((int) (todoObgect.getSalle() * 100 / (todoObgect.getSumma() + todoObgect.getSalle()))) + "%");
            }

            colCeilings.setText(getResources().getString(R.string.number_of_ceilings) + " " + todoCeilingses.size());
            obS.setText("S=" + String.format("%.2f", (todoObgect.getS())) + "m\u00B2");
            obP.setText("P=" + String.format("%.2f", (todoObgect.getP())) + "m");

            // With no ceilings the add button is always shown; otherwise run decides.
            if (todoCeilingses.size() > 0) {
                if (!run) {
                    floatingActionButton.setVisibility(View.GONE);
                } else {
                    floatingActionButton.setVisibility(View.VISIBLE);
                }
            } else {
                floatingActionButton.setVisibility(View.VISIBLE);
            }
        }
        progressBar.setVisibility(View.GONE);
        if (add != null) {
            // The extra-items button appears only when there are at least two ceilings.
            if (todoCeilingses.size() > 1) {
                add.setVisibility(View.VISIBLE);
            } else {
                add.setVisibility(View.GONE);
            }
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder ad;
                    ad = new AlertDialog.Builder(MeasurimentActivity2.this);
                    String title = getString(R.string.sheng_title);
                    ad.setTitle(title);
                    String[] p;
                    p = new String[]{getString(R.string.canvass), getString(R.string.uslugi_materiali)};
                    ad.setItems(p, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 0 opens the canvas dialog, 1 the services/materials picker, both in
                            // R.id.content through the framework fragment manager.
                            switch (which) {
                                case 0:
                                    dialogFragmentMat = DialogFragmentMat.newInstance(idComp);
                                    getFragmentManager().beginTransaction().replace(R.id.content,
                                            dialogFragmentMat).commit();
                                    break;
                                case 1:
                                    fragmentViborNomenklatura = FragmentViborNomenklatura.newInstance(null, idComp);
                                    getFragmentManager().beginTransaction().replace(R.id.content,
                                            fragmentViborNomenklatura).commit();
                                    break;
                            }
                        }
                    });
                    ad.create().show();
                }
            });
        }
    }

    /**
     * Which screen was visible at onStop: 1 customer, 2 ceilings, 3 estimate. onResume reopens it;
     * 0 opens nothing.
     */
    int fa;

    @Override
    protected void onResume() {
        super.onResume();

        if (fa == 1) {
            fragCustomerNew();
        }
        if (fa == 2) {
            getFragmentCeiling();
        }
        if (fa == 3) {
            getFragmentSmeta();
        }
    }

    /**
     * The checks run in order, so if several fragments are visible the last match wins.
     */
    @Override
    protected void onStop() {
        super.onStop();
        visibol = false;
        if (fragmentCustomerNew != null) {
            if (fragmentCustomerNew.isVisible()) {
                fa = 1;
            }
        }
        if (fragmentCeilingsMeasurements != null) {
            if (fragmentCeilingsMeasurements.isVisible()) {
                fa = 2;
            }
        }
        if (fragmentsSmeta != null) {
            if (fragmentsSmeta.isVisible()) {
                fa = 3;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Totals are recalculated on every start so changes made while stopped appear.
        visibol = true;
        filterDop();
        rashetCeilingsNew();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The object is saved before the listeners are removed.
        if (todoObgect != null) {
            rashri(todoObgect);
            save();
        }
        // A listener is removed only if it was registered; its reference field must then be set
        // too.
        if (vCeil != null) {
            mCeil.removeEventListener(vCeil);
        }
        if (vPart != null) {
            mPart.removeEventListener(vPart);
        }
        if (vNomenklatura != null) {
            mNomenklatura.removeEventListener(vNomenklatura);
        }
        if (vObgect != null) {
            mRefIdComp.removeEventListener(vObgect);
        }
        if (vUsers != null) {
            mUsers.removeEventListener(vUsers);
        }
    }

    /**
     * A measurement task is created or updated only when measurer name, date and address are all
     * present.
     */
    private void zadashaZamer(TodoObgect todoObgect) {
        if ((todoObgect.getNameZamershik() != null) && (todoObgect.getDataZamer() != 0) && (todoObgect.getAdres() != null)) {
            zadasha(todoObgect);
        }
    }

    /**
     * Keeps one measurement comment in sync with the object, for measurement dates still in the
     * future.
     */
    private void zadasha(TodoObgect todoObgect) {
        if (todoObgect.getDataZamer() > System.currentTimeMillis()) {
            if (todoObgect.getListComent() == null) {
                todoObgect.setListComent(new ArrayList<TodoObgectComent>());
            }
            boolean k = false;
            if (todoObgect.getListComent() != null) {
                // Only the first comment whose type is the measurement string is updated; break
                // stops the search.
                for (TodoObgectComent tcc : todoObgect.getListComent()) {
                    if (tcc.getTip() != null) {
                        if (tcc.getTip().equals(getString(R.string.zamerr))) {
                            k = true;
                            // Changing the measurer rewrites the assignee and the comment text.
                            // The name is non-null only when called through zadashaZamer.
                            if (!todoObgect.getNameZamershik().equals(tcc.getNameZadasha())) {
                                tcc.setNameZadasha(todoObgect.getNameZamershik());
                                tcc.setIdZadasha(todoObgect.getIdZamershik());
                                tcc.setComent(getString(R.string.data) + ": " + Utils.getFullDate(System.currentTimeMillis()) + ", " + getString(R.string.tehnolog) + " - " + todoObgect.getNameZamershik() + ", " +
                                        getString(R.string.adres) + ": " + todoObgect.getAdres());
                            }
                            // Date and time are compared by calendar day. A zero value never
                            // overwrites the stored one.
                            if (!Utils.getDate(tcc.getData()).equals(Utils.getDate(todoObgect.getDataZamer()))) {
                                if (todoObgect.getDataZamer() != 0) {
                                    tcc.setData(todoObgect.getDataZamer());
                                }
                            }
                            if (!Utils.getDate(tcc.getTime()).equals(Utils.getDate(todoObgect.getTimeZamer()))) {
                                if (todoObgect.getTimeZamer() != 0) {
                                    tcc.setTime(todoObgect.getTimeZamer());
                                }
                            }
                            break;
                        }
                    }
                }
            }
            // With no measurement comment yet, a new one is created by the current user and
            // appended.
            if (!k) {
                if (todoObgect.getDataZamer() > System.currentTimeMillis()) {
                    TodoObgectComent temp = new TodoObgectComent();
                    temp.setTip(getString(R.string.zamerr));
                    temp.setIdSozdatel(idUser);
                    temp.setNameSozdatel(nameUser);
                    temp.setTimeStamp(System.currentTimeMillis());
                    temp.setData(todoObgect.getDataZamer());

                    temp.setNameZadasha(todoObgect.getNameZamershik());
                    temp.setIdZadasha(todoObgect.getIdZamershik());
                    temp.setComent(getString(R.string.data) + ": " + Utils.getFullDate(System.currentTimeMillis()) + ", " + getString(R.string.tehnolog) + " - " + todoObgect.getNameZamershik() + ", " +
                            getString(R.string.adres) + ": " + todoObgect.getAdres());
                    if (todoObgect.getTimeZamer() != 0) {
                        temp.setTime(todoObgect.getTimeZamer());
                    }
                    todoObgect.getListComent().add(temp);
                }
            }
        }
    }
}
