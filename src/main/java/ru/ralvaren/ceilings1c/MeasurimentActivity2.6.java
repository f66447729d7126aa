package ru.ralvaren.ceilings1c;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterPartnerRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterTehnologRecycler;
import ru.ralvaren.ceilings1c.dialogfragment.DialogCeilingFragment;
import ru.ralvaren.ceilings1c.dialogfragment.DialogFragmentMat;
import ru.ralvaren.ceilings1c.draw.DrawV;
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
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoOplata;
import ru.ralvaren.ceilings1c.todo.TodoPartner;
import ru.ralvaren.ceilings1c.todo.TodoUser;

public class MeasurimentActivity2 extends AppCompatActivity implements FragmentCustomerNew2.OnFragmentInteractionListener,
        FragmentCeilingsMeasurements2.OnFragmentInteractionListener,
        FragmentsSmetaNew2.OnFragmentInteractionListener, AdapterCeilingRecycler.ItemClickListener, AdapterCeilingRecycler.ItemLongClickListener,
        DialogFragmentMat.OnFragmentInteractionListener,
        FragmentViborNomenklatura.OnFragmentInteractionListener, AdapterSmetaRecycler.ItemLongClickListener,
        AdapterPartnerRecycler.ItemClickListener, AdapterTehnologRecycler.ItemClickListener,
        CeilingFragment.OnFragmentInteractionListener,
        ComentFragment.OnFragmentInteractionListener, SalleFragment.OnFragmentInteractionListener,
        DialogCeilingFragment.OnFragmentInteractionListener, FragmentKlient.OnFragmentInteractionListener,
        FragmentKlientList.OnFragmentInteractionListener {

    private AlertDialog dialog;
    private String st;
    private String idComp;
    private TextView salle;
    private int nomerDogovor;
    private TodoObgect todoObgect;
    private DatabaseReference mCeil;
    private DatabaseReference mRef;
    private DatabaseReference mRef2;
    private DatabaseReference mNomenklatura;
    private TodoCompany todoCompany;
    private AdapterCeilingRecycler adapterCeilingRecycler;
    private AdapterPartnerRecycler adapterPartnerRecycler;
    private RecyclerView gridview;
    private String tip;
    private DatabaseReference mRefIdComp;
    private ImageView montagnik;
    private ArrayList<TodoNamenklatura> listDop;
    private ArrayList<TodoUser> listUser;
    private boolean strt;
    private String s = "cena";

    private int scroll=0;
    private final ArrayList<TodoCeilings> todoCeilingses = new ArrayList<>();
    private final ArrayList<TodoPartner> listPartner = new ArrayList<>();
    ArrayList<TodoNamenklatura> listDOP = new ArrayList<>();
    ArrayList<TodoCeilings> listCEILINGS = new ArrayList<>();

    private boolean run;


    private int CEIL =211;

    /**
     * Sums the sale discount as price times percent over 100, times quantity. For example, prodaga
     * 500, salle 10 and sVT 12 give 500 * 10 / 100 * 12 = 600. Ceilings with no colour or a zero
     * percent add nothing.
     */
    private double dopSalle() {
        double dopSal = 0;
        for (TodoCeilings todoCeilings : listCEILINGS) {
            if (todoCeilings.getTodoColor() != null && !(todoCeilings.getTodoColor().getSalle() == 0)) {
                dopSal = dopSal + ((todoCeilings.getTodoColor().getProdaga() * todoCeilings.getTodoColor().getSalle() / 100) * todoCeilings.getsVT());
            }
        }
        // Extra items use the same formula, with getColishestvo as the quantity.
        for (TodoNamenklatura namenklatura : listDOP) {
            dopSal = dopSal + ((namenklatura.getProdaga() * namenklatura.getSalle() / 100) * namenklatura.getColishestvo());
        }
        return dopSal;
    }

    private void dialogNavigator(final Intent googl, final Intent yandexIntent) {
        final String[] classNames = new String[]{"GOOGLE NAVIGATOR", "YANDEX NAVIGATOR"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(classNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The case indexes must follow the order of classNames: 0 is Google, 1 is Yandex.
                switch (which) {
                    case 0:
                        try {
                            startActivity(googl);
                        } catch (Exception e) {
                            Toast.makeText(MeasurimentActivity2.this, getString(R.string.no_google_nav), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        try {
                            startActivity(yandexIntent);
                        } catch (Exception e) {
                            Toast.makeText(MeasurimentActivity2.this, getString(R.string.no_yandex_nav), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
        builder.create();
        builder.show();
    }


    /**
     * Clears the reference after dismissing, so calling this twice does nothing.
     */
    private void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void dialogVibor() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View vv = getLayoutInflater().inflate(R.layout.row_vibor_oplata, null);
        final RecyclerView gip = vv.findViewById(R.id.recyclerP);
        TextView vb = vv.findViewById(R.id.text);
        TextView vb2 = vv.findViewById(R.id.text2);
        vb.setVisibility(View.GONE);
        vb2.setVisibility(View.GONE);
        adapterPartnerRecycler = new AdapterPartnerRecycler(listPartner, this);
        gip.setLayoutManager(new LinearLayoutManager(this));
        gip.setAdapter(adapterPartnerRecycler);
        adapterPartnerRecycler.setClickListener(this);
        alert.setView(vv);
        alert.create();
        // Kept in the dialog field so close() can dismiss it later.
        dialog = alert.show();
    }
    public void clickCeiling(View view){
        // Adding a ceiling is ignored while run is false.
        if (run) {
            newCeiling();
        }
    }

    private void newCeiling() {
        // The ceiling count is raised and saved before the editor opens, so the stored object
        // already counts the new ceiling.
        todoObgect.setColCeiling(todoObgect.getColCeiling()+1);
        save();
        Intent intent = new Intent(MeasurimentActivity2.this, CeilingActivityNew.class);
        intent.putExtra("todoOb", todoObgect);
        strt = false;
        // CEIL (211) is the request code shared by new and existing ceiling edits.
        startActivityForResult(intent, CEIL);
    }

    @Override
    public void onItemClickRecycler(View v, int position) {
        TodoCeilings measurement = adapterCeilingRecycler.getItem(position);
        Intent intent = new Intent(MeasurimentActivity2.this, CeilingActivityNew.class);
        intent.putExtra("ceiling", measurement);
        intent.putExtra("todoOb", todoObgect);
        intent.putExtra("todoList", listDop);
        String mes = ", ";

        if (measurement.getPomeshenie() != null) {
            mes = ", " + measurement.getPomeshenie();
        }
        if (measurement.getTodoColor() != null && measurement.getTodoColor().getName() != null) {
            mes = mes + ", " + measurement.getTodoColor().getName();
        }
        // Area, perimeter and total are logged only for ceilings with a non-zero S.
        if (!(measurement.getS() == 0)) {
            mes = mes + ", " + "S=" + measurement.getS() + ", " + "P=" + measurement.getP() + ", "
                    + getString(R.string.itogo) + " " + measurement.getItogoCenaMat();

        }
        vJurnal(getString(R.string.prosmatrel_ceiling) + mes + " ");
        startActivityForResult(intent,CEIL);
        // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible.
        scroll = ((LinearLayoutManager) gridview.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

    }

    @Override
    public void onItemClickRecyclerOk(View v, int position) {
        TodoCeilings measurement = adapterCeilingRecycler.getItem(position);


        // Toggles the flag: 0 becomes 1, and any other value becomes 0.
        if (measurement.getfD() == 0) {
            measurement.setfD(1);
        } else {
            measurement.setfD(0);
        }
        mRef.child(measurement.getObId()).child("ceiling").child(measurement.getId()).setValue(measurement);

        // Totals are recalculated only after the new flag is written.
        filterDop();
        rashetCeilingsNew();
    }


    private void otdelenie() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.otsoedenit));
        if (Objects.equals(tip, "zamer")) {
            alert.setTitle(getResources().getString(R.string.contract_consaledet));
            alert.setIcon(getDrawable(R.drawable.dogovorr));
        }
        // Suggested contract number is the company counter plus one, prefixed by getPreDogovor.
        // For example, "A" with 41 gives "A - 42".
        String st = String.valueOf(todoCompany.getDogovor() + 1);
        if (todoCompany.getPreDogovor() != null) {
            st = todoCompany.getPreDogovor() + " - " + (todoCompany.getDogovor() + 1);
        }
        View vv = getLayoutInflater().inflate(R.layout.row_adres, null);
        TextInputLayout gg = vv.findViewById(R.id.salle);
        final EditText eTextPrice = gg.getEditText();
        gg.setHint(getString(R.string.dogovor) + " " + st);
        eTextPrice.setText(st);
        alert.setView(vv);
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                FirebaseDatabase.getInstance().getReference().child("OBGECTOBSHIE").child(todoObgect.getId()).removeValue();
                TodoObgect obgect = todoObgect;
                obgect.setId(UUID.randomUUID().toString());
                obgect.setData(todoObgect.getData());
                // The company counter is raised only for objects without a contract number. This
                // check must run before setDogovor overwrites it.
                if (Objects.equals(todoObgect.getDogovor(), null)) {
                    FirebaseDatabase.getInstance().getReference().child("company").child(idComp).
                            child("company").child("dogovor").setValue(nomerDogovor + 1);
                }
                obgect.setDogovor(eTextPrice.getText().toString());
                // Each ceiling is re-parented under the new object id. Its old entries, keyed by
                // ceiling id, are then removed from mCeil and mNomenklatura.
                for (TodoCeilings ceilings : listCEILINGS) {
                    ceilings.setObId(obgect.getId());
                    mRef.child(obgect.getId()).child("ceiling").child(ceilings.getId()).setValue(ceilings);
                    mCeil.child(ceilings.getId()).removeValue();
                    mNomenklatura.child(ceilings.getId()).removeValue();
                }
                for (TodoNamenklatura namenklatura : listDOP) {
                    namenklatura.setObId(obgect.getId());
                    // Type "1" gets the id "baget" only when it has none. Type "2" is always
                    // renamed "plintus".
                    if (namenklatura.getId() == null && namenklatura.getTip() != null && namenklatura.getTip().equals("1")) {
                        namenklatura.setId("baget");
                    }
                    if (namenklatura.getTip() != null && namenklatura.getTip().equals("2")) {
                        namenklatura.setId("plintus");
                    }
                    mRef.child(obgect.getId()).child("nomenklatura").child(namenklatura.getCeilId()).child(
                            namenklatura.getId()).setValue(namenklatura);
                }

                // Both calls run before the object is written to dogovora.
                rashri(obgect);
                summaTehnolog(obgect);
                mRefIdComp.child("dogovora").child(obgect.getId()).setValue(obgect);
                // The journal total is summa plus salle, formatted to two decimals in the default
                // locale.
                vJurnal(getString(R.string.v_dogovor_peremesheni_videlennie_ceilings) + " " + String.format("%.2f",
                        (obgect.getSumma() + obgect.getSalle())));

                // The closing prompt appears 500 ms after the contract is written.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AlertDialog.Builder alert = new AlertDialog.Builder(MeasurimentActivity2.this);
                        alert.setTitle(getString(R.string.zavershit));
                        alert.setPositiveButton(getString(R.string.closed), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Sums are zeroed on the shared instance before the reference is
                                // dropped and the activity finishes.
                                todoObgect.setSumma(0);
                                todoObgect.setSummaSebes(0);
                                todoObgect.setSummaMateriaal(0);
                                todoObgect.setSummaZp(0);
                                todoObgect = null;
                                finish();
                            }
                        });
                        alert.create();
                        alert.show();
                    }
                }, 500);
            }
        });
        alert.setNegativeButton(getString(R.string.all), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dogovor();
            }
        });
        alert.create();
        alert.show();
    }

    private void summaTehnolog(TodoObgect obgect) {
        // A payment is made only when a measurer is set and both S and summa are non-zero.
        if (obgect.getIdZamershik()!=null){
            if (!(obgect.getS()==0) &&!(obgect.getSumma()==0)){
            TodoUser otm =null;
            for (TodoUser user:listUser){
                if (user.getId()!=null && user.getId().equals(obgect.getIdZamershik())){
                    otm = user;
                    break;
                }
            }
            // Nothing is paid if the measurer is not in listUser.
            if (otm == null) {
                return;
            }
            if (otm.getDopSumma1() != 0) {
                // Percent of the sum minus discount. For example, dopSumma1 5, summa 20000 and
                // salle 2000 give 5 * 18000 / 100 = 900.
                double summa = otm.getDopSumma1() * (obgect.getSumma()-obgect.getSalle()) / 100;
                TodoOplata zaplat = new TodoOplata(obgect.getAdres(), obgect.getData(),
                        summa, obgect.getId(), "1", getString(R.string.procent_teh));
                // Keyed by measurer and object id, so a repeat run overwrites the same payment.
                FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("userzp").child("oplata").child(obgect.getIdZamershik())
                        .child(obgect.getId()).setValue(zaplat);
            }
        }
        }
    }

    @Override
    public void onFragmentInteractionDialogCeilings(Button button, Button button1, Button button2, final TodoCeilings todoCeilings) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodoCeilings ceilings = new TodoCeilings();
                ceilings = todoCeilings;
                // The copy's id is the current time in milliseconds.
                String idCaiilgnNew = String.valueOf(System.currentTimeMillis());
                for (TodoNamenklatura namenklatura : listDop) {
                    if (namenklatura.getCeilId() != null){
                    // Matching uses the original id, so this loop must run before setId at the end
                    // of the handler.
                    if (namenklatura.getCeilId().equals(todoCeilings.getId())) {
                        TodoNamenklatura nomenklaturaNew = new TodoNamenklatura();
                        // The shared list entry itself gets the new ceilId.
                        nomenklaturaNew = namenklatura;
                        nomenklaturaNew.setCeilId(idCaiilgnNew);
                        FirebaseDatabase.getInstance().getReference().child("company")
                                .child(idComp).child("ceilings").child(todoObgect.getId())
                                .child("nomenklatura").child(idCaiilgnNew).child(namenklatura.getId()).setValue(nomenklaturaNew);
                    }
                    }
                }
                ceilings.setId(idCaiilgnNew);
                mRef.child(todoCeilings.getObId()).child("ceiling").child(ceilings.getId()).setValue(ceilings);
                closedDialog();
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closedDialog();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goth = todoCeilings.getId();
                // Only ceilings with a non-zero S are copied to the mRef2 node with a deletion
                // time. Empty ones are simply removed.
                if (!(todoCeilings.getS() == 0)) {
                    todoCeilings.setDataDelete(System.currentTimeMillis());
                    mRef2.child(todoCeilings.getId()).setValue(todoCeilings);
                    Toast.makeText(MeasurimentActivity2.this, R.string.delete_corzina, Toast.LENGTH_SHORT).show();
                }
                // The ceiling is dropped from both local lists before its ceiling and nomenklatura
                // nodes are removed from the database.
                todoCeilingses.remove(todoCeilings);
                listCEILINGS.remove(todoCeilings);
                adapterCeilingRecycler.notifyDataSetChanged();
                mRef.child(todoCeilings.getObId()).child("ceiling").child(goth).removeValue();
                mRef.child(todoCeilings.getObId()).child("nomenklatura").child(goth).removeValue();
                closedDialog();
            }
        });
    }

    /**
     * Clears the field after removal, so a second call does nothing.
     */
    private void closedDialog() {
        if (dialogCeilingFragment != null) {
            getFragmentManager().beginTransaction().remove(dialogCeilingFragment).commit();
            dialogCeilingFragment = null;
        }
    }

    DialogCeilingFragment dialogCeilingFragment;

    @Override
    public void onItemLong(View v, int position) {
        final TodoCeilings todoMeasurement = adapterCeilingRecycler.getItem(position);
        // Long press acts only when st is neither the tehnolog nor the montagnik role and run is
        // true.
        if (!Objects.equals(st, getResources().getString(R.string.tehnolog)) &&
                !Objects.equals(st, getResources().getString(R.string.montagnik)) && run) {

            dialogCeilingFragment = DialogCeilingFragment.newInstance(todoMeasurement, "");
            getFragmentManager().beginTransaction().replace(R.id.cont, dialogCeilingFragment).commit();
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            View vv = getLayoutInflater().inflate(R.layout.row_draw, null);
            final DrawV drawV = vv.findViewById(R.id.draw);
            drawV.setPoints(todoMeasurement, "s");
            alert.setView(vv);
            String string = getString(R.string.ceiling);
            if (todoMeasurement.getPomeshenie() != null) {
                string = todoMeasurement.getPomeshenie();
            }
            alert.setTitle(string);
            alert.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    // The id is captured before removal, and the same id keys both the ceiling and
                    // nomenklatura nodes.
                    String goth = todoMeasurement.getId();
                    if (!(todoMeasurement.getS() == 0)) {
                        todoMeasurement.setDataDelete(System.currentTimeMillis());
                        mRef2.child(todoMeasurement.getId()).setValue(todoMeasurement);
                        Toast.makeText(MeasurimentActivity2.this, "Перемещено в корзину!", Toast.LENGTH_SHORT).show();
                    }
                    System.out.println();
                    todoCeilingses.remove(todoMeasurement);
                    listCEILINGS.remove(todoMeasurement);
                    adapterCeilingRecycler.notifyDataSetChanged();
                    mRef.child(todoMeasurement.getObId()).child("ceiling").child(goth).removeValue();
                    mRef.child(todoMeasurement.getObId()).child("nomenklatura").child(goth).removeValue();
                }
            });
            alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    alert.create();
                }
            });
        }
    }


}
