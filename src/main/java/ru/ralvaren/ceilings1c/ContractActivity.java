/*
 * Keeps one contract-stage object on screen in step with the database. Four listeners under
 * company/idComp load the users, the object, its ceilings and their nomenclature, and each update
 * to the last three calls rashet. rashet recomputes area, perimeter and sums through ListSmeta,
 * writes them back when they differ, and rebuilds the data page, which fills its views by calling
 * onFragmentInteractionDannie. The visibol flag, set in onStart and cleared in onStop, limits page
 * rebuilds to while the screen is shown, and onDestroy removes the listeners. Menu items and
 * buttons hand the loaded object and lists on to other screens.
 */
package ru.ralvaren.ceilings1c;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingDogovor;
import ru.ralvaren.ceilings1c.adapter.AdapterOplataRecycler;
import ru.ralvaren.ceilings1c.dialog.ListSmeta;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.fragment.ComentFragment;
import ru.ralvaren.ceilings1c.fragment.FragmentCeilingsDogovor;
import ru.ralvaren.ceilings1c.fragment.FragmentDogovor;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoOplata;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * The card of an object in the contract stage, company/idComp/dogovora/id: the contract data with
 * its totals and payments, the ceilings and the comments. From here: payments, the contract
 * printout, the act, the estimate sheet, and closing the contract into history.
 */
public class ContractActivity extends AppCompatActivity implements FragmentDogovor.OnFragmentInteractionListener,
        FragmentCeilingsDogovor.OnFragmentInteractionListener, ComentFragment.OnFragmentInteractionListener {

    private SharedPreferences settings;
    /**
     * Read once from the IdUser prefs in onCreate; st is compared with the installer role string,
     * and idMesur keys every database path of the object.
     */
    private String idComp, idUser, nameUser, st, edenica, okruglyt, konstruktor, bad, idMesur;
    /**
     * When run is false, printouts and history close with a toast; magazin is passed on to the
     * data page.
     */
    private boolean run, magazin;
    private int minimum, minimumZp;
    /**
     * Replaced on each database update; null after the object is removed or moved, which makes
     * rashet return at once.
     */
    private TodoObgect todoObgect;
    private TodoCompany todoCompany;
    /**
     * Cleared and refilled by their listeners, and handed to other screens as they stand at the
     * moment of the click.
     */
    private final ArrayList<TodoCeilings> listCeil = new ArrayList<>();
    private final ArrayList<TodoNamenklatura> listNom = new ArrayList<>();
    private final ArrayList<TodoUser> listUser = new ArrayList<>();
    private DatabaseReference mRefIdComp;
    /**
     * Kept so the same listeners can be removed in onDestroy.
     */
    private ValueEventListener vObgect, vCeil, vNom, vUsers;
    private FragmentDogovor fragmentDogovor;
    private FragmentCeilingsDogovor fragmentCeilingsDogovor;
    /**
     * Formats money with space grouping and a comma; e.g. 1234567.5 gives "1 234 567,50".
     */
    private DecimalFormat df;
    /** Payments counted on top of the advance, as the object card counts them. */
    private double opl;
    /** Pages are rebuilt on new data only while the screen is shown. */
    private boolean visibol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        settings = getSharedPreferences("IdUser", MODE_PRIVATE);
        // The theme must be set before super.onCreate and setContentView for the views to use it.
        setTheme(settings.getInt("MyThem", R.style.AppThemeOne));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        run = settings.getBoolean("Run", true);
        magazin = settings.getBoolean("Magazin", false);
        idComp = settings.getString("IdCompany", "null");
        idUser = settings.getString("IdUser", "null");
        nameUser = settings.getString("UserName", "null");
        // The role comes from prefs: callers send "status" as a String, an int or not at all.
        st = settings.getString("Status", "null");
        edenica = settings.getString("Edenica", " ₽");
        okruglyt = settings.getString("Okruglenie", null);
        konstruktor = settings.getString("Konstruktor", null);
        bad = settings.getString("Bad", null);
        minimum = settings.getInt("Minimum", 0);
        minimumZp = settings.getInt("MinimumZp", 0);
        // The object arrives as a Parcelable extra; without it the screen closes before any
        // listener is added, leaving mRefIdComp null for the check in onDestroy.
        idMesur = getIntent().getStringExtra("id");
        todoObgect = getIntent().getParcelableExtra("todo");
        todoCompany = getIntent().getParcelableExtra("todoCompany");
        if (todoObgect == null) {
            finish();
            return;
        }
        // With no "id" extra, the object's own id is used.
        if (idMesur == null) {
            idMesur = todoObgect.getId();
        }
        if (todoObgect.getAdres() != null) {
            getSupportActionBar().setTitle(todoObgect.getAdres());
        }
        df = new DecimalFormat("0.00");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(symbols);

        mRefIdComp = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);
        if (todoCompany == null) {
            mRefIdComp.child("company").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    todoCompany = dataSnapshot.getValue(TodoCompany.class);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
        vUsers = mRefIdComp.child("user").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                listUser.clear();
                for (DataSnapshot d : dataSnapshot.getChildren()) {
                    TodoUser todoUser = d.getValue(TodoUser.class);
                    if (todoUser != null) listUser.add(todoUser);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        vObgect = mRefIdComp.child("dogovora").child(idMesur).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                TodoObgect value = dataSnapshot.getValue(TodoObgect.class);
                if (value == null) {
                    // Moved or deleted elsewhere: nothing is left to show or save.
                    todoObgect = null;
                    finish();
                    return;
                }
                todoObgect = value;
                rashet();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        vCeil = mRefIdComp.child("ceilings").child(idMesur).child("ceiling").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                listCeil.clear();
                for (DataSnapshot d : dataSnapshot.getChildren()) {
                    TodoCeilings todoCeilings = d.getValue(TodoCeilings.class);
                    // This filtered list is the one used for the totals, the ceilings page and
                    // every screen launched from here.
                    if (todoCeilings != null && todoCeilings.getfD() == 0) listCeil.add(todoCeilings);
                }
                rashet();
                // The ceilings page is rebuilt only while the screen is started and that page is
                // the one shown; otherwise the new list is used the next time the tab is opened.
                if (visibol && fragmentCeilingsDogovor != null && fragmentCeilingsDogovor.isVisible()) {
                    getFragmentCeiling();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        vNom = mRefIdComp.child("ceilings").child(idMesur).child("nomenklatura").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                listNom.clear();
                // Nomenclature is stored two levels deep, by group and then by item, and is
                // flattened into one list.
                for (DataSnapshot group : dataSnapshot.getChildren()) {
                    for (DataSnapshot d : group.getChildren()) {
                        TodoNamenklatura todoNamenklatura = d.getValue(TodoNamenklatura.class);
                        if (todoNamenklatura != null) listNom.add(todoNamenklatura);
                    }
                }
                rashet();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_customer:
                        getFragmentDogovor();
                        return true;
                    case R.id.navigation_ceilings:
                        getFragmentCeiling();
                        return true;
                    case R.id.navigation_coment:
                        // The comments page is built with the current object and user list each
                        // time the tab is picked.
                        getFragmentManager().beginTransaction()
                                .replace(R.id.cont, ComentFragment.newInstance(idUser, nameUser, todoObgect, listUser)).commit();
                        return true;
                }
                return false;
            }
        });
        // The data page is shown first.
        getFragmentDogovor();
    }

    private void getFragmentDogovor() {
        // Builds a new fragment on every call; rashet and the nav tab both refresh the page this
        // way.
        fragmentDogovor = FragmentDogovor.newInstance(st, magazin);
        getFragmentManager().beginTransaction().replace(R.id.cont, fragmentDogovor).commit();
    }

    private void getFragmentCeiling() {
        // The fragment gets a copy of listCeil, so the clear and refill on the next update don't
        // change what it shows.
        fragmentCeilingsDogovor = FragmentCeilingsDogovor.newInstance(null, null, todoObgect, "dogovora", new ArrayList<>(listCeil));
        getFragmentManager().beginTransaction().replace(R.id.cont, fragmentCeilingsDogovor).commit();
    }

    /**
     * The totals from the ceilings and extras, as the object card computes them, then the data
     * page is shown again.
     */
    private void rashet() {
        // Listeners can still fire after the object was dropped; with no object there is nothing
        // to total.
        if (todoObgect == null) {
            return;
        }
        // With no ceilings, the stored totals are kept as they are and only the page is refreshed.
        if (listCeil.size() > 0) {
            double s = 0, p = 0;
            for (TodoCeilings c : listCeil) {
                double virezS = 0, virezP = 0;
                // Only the first cut-out of a ceiling counts. Example: S 20, P 18 and a first
                // cut-out with S 2 and P 4 add 18 to s and 22 to p in the else branch.
                if (c.getTodoListVirez().size() != 0) {
                    virezS = c.getTodoListVirez().get(0).getS();
                    virezP = c.getTodoListVirez().get(0).getP();
                }
                p = p + c.getP() + virezP;
                // A ceiling whose color has polotno set and no otrez adds sVT instead of S minus
                // the cut-out.
                if (c.getTodoColor() != null && c.getTodoColor().getPolotno() != null && c.getTodoColor().getOtrez() == null) {
                    s = s + c.getsVT();
                } else {
                    s = s + c.getS() - virezS;
                }
            }
            // An extra joins the totals only when its ceilId matches a kept ceiling, so extras of
            // filtered-out ceilings are left out.
            ArrayList<TodoNamenklatura> listDop = new ArrayList<>();
            for (TodoNamenklatura n : listNom) {
                for (TodoCeilings c : listCeil) {
                    if (c.getId() != null && c.getId().equals(n.getCeilId())) listDop.add(n);
                }
            }
            // Priced in "cena" mode with the prefs' currency, rounding and minimums; index 0 is
            // the price, and the other three follow in the setters below.
            double[] priceS = new ListSmeta().smetaPokazDN(this, new ArrayList<>(), "cena", todoObgect, edenica,
                    new ArrayList<>(), listCeil, listDop, listUser, okruglyt, minimum, minimumZp);
            // Only s, p and summa are compared. The write below comes back through vObgect, whose
            // rashet then finds equal totals and writes nothing, so the update loop ends after one
            // round.
            boolean changed = priceS[0] != todoObgect.getSumma() || s != todoObgect.getS() || p != todoObgect.getP();
            todoObgect.setS(s);
            todoObgect.setP(p);
            todoObgect.setSumma(priceS[0]);
            todoObgect.setSummaSebes(priceS[1]);
            todoObgect.setSummaMateriaal(priceS[2]);
            todoObgect.setSummaZp(priceS[3]);
            // The recomputed totals go back to the object, as the object card saves them.
            if (changed) {
                mRefIdComp.child("dogovora").child(idMesur).setValue(todoObgect);
            }
        }
        // Rebuilding the page makes it call onFragmentInteractionDannie again with the new totals.
        if (visibol && fragmentDogovor != null && fragmentDogovor.isVisible()) {
            getFragmentDogovor();
        }
    }

    @Override
    public void onFragmentInteractionDannie(CheckBox proizvodstvo, TextView name, TextView adres, TextView phone, TextView email,
                                            TextView note, TextView montagniki, TextView data, TextView dataMont, TextView total,
                                            TextView avans, TextView ostatok, TextView podAvans, TextView podSalle, TextView dogovor,
                                            TextView menedger, RecyclerView recycler, TextView oplata, TextView sp, ImageView color,
                                            ImageView plusImage, TextView phone2, ArcProgress progress_basic_three, ImageView jurnal) {
        name.setText(todoObgect.getFio());
        adres.setText(todoObgect.getAdres());
        phone.setText(todoObgect.getPhone());
        phone2.setText(todoObgect.getPhone2());
        email.setText(todoObgect.getEmail());
        note.setText(todoObgect.getNote());
        montagniki.setText(todoObgect.getNameMontagnik());
        menedger.setText(todoObgect.getOtvetstvenniy());
        dogovor.setText(getString(R.string.dogovor) + " " + (todoObgect.getDogovor() != null ? todoObgect.getDogovor() : ""));
        // A zero date is shown as an empty field.
        data.setText(todoObgect.getDataDogovor() != 0 ? Utils.getDate(todoObgect.getDataDogovor()) : "");
        dataMont.setText(todoObgect.getDataMontag() != 0 ? Utils.getDate(todoObgect.getDataMontag()) : "");
        sp.setText("S=" + String.format("%.2f", todoObgect.getS()) + "m2  P=" + String.format("%.2f", todoObgect.getP()) + "m");
        if (todoObgect.getColor() != 0) {
            color.setColorFilter(todoObgect.getColor());
        }
        progress_basic_three.setProgress((int) todoObgect.getVipolnenieProcent());

        // A payment equal to the advance and made on the contract day is the advance itself.
        opl = 0;
        // Only entries whose tip is "oplata" are listed and summed; opl starts from 0 on each
        // call, so repeated page builds don't add up.
        ArrayList<TodoOplata> listOplata = new ArrayList<>();
        if (todoObgect.getListOplata() != null) {
            for (TodoOplata t : todoObgect.getListOplata()) {
                if (t.getTip().equals("oplata")) {
                    listOplata.add(t);
                    // This reduces to: count the payment unless it equals the advance and its date
                    // matches the contract date as a Utils.getDate string. With an advance of
                    // 10000, a 10000 payment on the contract day is skipped, while 10000 a day
                    // later or 5000 the same day are counted.
                    if ((todoObgect.getAvans() == t.getSumma() && !Utils.getDate(todoObgect.getDataDogovor()).equals(Utils.getDate(t.getDate())))
                            || todoObgect.getAvans() != t.getSumma()) {
                        opl = opl + t.getSumma();
                    }
                }
            }
        }
        // Example: summa 50000, salle 5000, avans 10000 and opl 15000 show a total of 45 000,00,
        // paid 25 000,00 and a remainder of 20 000,00.
        double kOplate = todoObgect.getSumma() - todoObgect.getSalle();
        total.setText(getString(R.string.itogo) + " " + df.format(kOplate) + edenica);
        podSalle.setText(getString(R.string.salle) + ": " + df.format(todoObgect.getSalle()) + edenica);
        avans.setText(getString(R.string.avans) + ": " + df.format(todoObgect.getAvans() + opl) + edenica);
        podAvans.setText(getString(R.string.avans) + ": " + df.format(todoObgect.getAvans()) + edenica);
        ostatok.setText(getString(R.string.ostatok) + " " + df.format(kOplate - todoObgect.getAvans() - opl) + edenica);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(new AdapterOplataRecycler(listOplata, this, edenica));

        // One listener serves both the payments label and the plus icon.
        View.OnClickListener oplataClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oplata();
            }
        };
        oplata.setOnClickListener(oplataClick);
        plusImage.setOnClickListener(oplataClick);
        // The state is set before the listener is attached, so showing the saved value doesn't
        // write it back.
        proizvodstvo.setChecked(todoObgect.isVrabote());
        proizvodstvo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sent to production: kept on the object in the contract branch.
                mRefIdComp.child("dogovora").child(idMesur).child("vrabote").setValue(isChecked);
            }
        });
    }

    /** The payments of the object; installers don't open them, as on the object card. */
    private void oplata() {
        Intent intent = new Intent(this, OplataActivity.class);
        intent.putExtra("todo", todoObgect);
        intent.putExtra("todoComp", todoCompany);
        intent.putExtra("idComp", idComp);
        intent.putExtra("tip", "dogovora");
        intent.putParcelableArrayListExtra("list", listUser);
        // The intent is built for every role but started only when st is not the installer role
        // string; for installers nothing happens.
        if (!st.equals(getString(R.string.montagnik))) {
            startActivity(intent);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onFragmentInteraction() {
    }

    @Override
    public void onFragmentInteractionFragmentCeiling(TextView textCeilings, TextView textS, TextView textP, TextView ustan,
                                                     TextView textVipolnenno, GridView listCeilingsMeasurements,
                                                     AdapterCeilingDogovor adapterCeiling, ProgressBar progressBar) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_contract, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving through the home arrow reports RESULT_OK to the caller.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.action_oplata:
                oplata();
                break;
            case R.id.action_dogovor:
                dogovor();
                break;
            case R.id.action_act:
                Intent act = new Intent(this, ActActivity.class);
                // The act gets the object, the company and the filtered ceilings as they are now.
                act.putExtra("todoObgect", todoObgect);
                act.putExtra("todoCompany", todoCompany);
                act.putParcelableArrayListExtra("todoCeilings", listCeil);
                startActivity(act);
                break;
            case R.id.action_smeta:
                Intent go = new Intent(this, GoActivity.class);
                go.putExtra("todo", todoObgect);
                go.putParcelableArrayListExtra("todoCeiling", listCeil);
                go.putParcelableArrayListExtra("todoNom", listNom);
                go.putExtra("idComp", idComp);
                go.putExtra("ed", edenica);
                go.putExtra("s", "cena");
                startActivity(go);
                break;
            case R.id.action_history:
                history();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The contract printout, as from the object card: the company's own template with the
     * Konstruktor function, the standard contract otherwise. Closed by the trial and Bad as there.
     */
    private void dogovor() {
        if (!run) {
            Toast.makeText(this, R.string.test_closed, Toast.LENGTH_SHORT).show();
            return;
        }
        if (bad != null || todoCompany == null) {
            return;
        }
        // Any non-null Konstruktor pref picks the template screen.
        Intent otpravit = new Intent(this, konstruktor != null ? DogovorNewActivity.class : DogovorActActivity.class);
        otpravit.putExtra("todo", todoObgect);
        otpravit.putExtra("todoC", todoCompany);
        otpravit.putExtra("ed", edenica);
        otpravit.putExtra("tip", "dogovora");
        otpravit.putExtra("dog", todoObgect.getDogovor());
        // opl is the sum last counted by onFragmentInteractionDannie, or 0 if the data page has
        // not filled yet.
        otpravit.putExtra("op", opl);
        otpravit.putExtra("Okrug", okruglyt);
        otpravit.putExtra("idUser", idUser);
        otpravit.putExtra("user", nameUser);
        otpravit.putParcelableArrayListExtra("users", listUser);
        otpravit.putParcelableArrayListExtra("listCeil", listCeil);
        otpravit.putParcelableArrayListExtra("listNom", listNom);
        startActivity(otpravit);
    }

    /** Closes the contract: the object moves from dogovora to history. */
    private void history() {
        if (!run) {
            Toast.makeText(this, R.string.test_closed, Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.zakrit_dogovor));
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stamped with the closing time before it is copied.
                todoObgect.setDataHistory(System.currentTimeMillis());
                // The ColDog counter in prefs drops by one for each closed contract.
                int col = settings.getInt("ColDog", 0);
                settings.edit().putInt("ColDog", col - 1).apply();
                mRefIdComp.child("history").child(idMesur).setValue(todoObgect);
                todoObgect = null;
                mRefIdComp.child("dogovora").child(idMesur).removeValue();
                finish();
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), null);
        alert.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        visibol = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared here, so updates that arrive in the background still refresh data and totals,
        // but not the pages.
        visibol = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate closed early for a missing object; in that case no listener was
        // added.
        if (mRefIdComp == null) {
            return;
        }
        // Each listener is removed from the same path it was added on; the one-time company read
        // needs no removal.
        mRefIdComp.child("dogovora").child(idMesur).removeEventListener(vObgect);
        mRefIdComp.child("ceilings").child(idMesur).child("ceiling").removeEventListener(vCeil);
        mRefIdComp.child("ceilings").child(idMesur).child("nomenklatura").removeEventListener(vNom);
        mRefIdComp.child("user").removeEventListener(vUsers);
    }
}
