package ru.ralvaren.ceilings1c;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterPartnerRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterTehnologRecycler;
import ru.ralvaren.ceilings1c.dialogfragment.DialogCeilingFragment;
import ru.ralvaren.ceilings1c.dialogfragment.DialogFragmentMat;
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
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoKlient;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoOplata;
import ru.ralvaren.ceilings1c.todo.TodoPartner;
import ru.ralvaren.ceilings1c.todo.TodoUser;
import ru.ralvaren.ceilings1c.todo.TodoZacaz;

/**
 * Screen for one measurement object. It implements the listener interfaces of its fragments,
 * dialogs and adapters, so they all call back into this activity.
 */
public class MeasurimentActivity2 extends AppCompatActivity implements FragmentCustomerNew2.OnFragmentInteractionListener, FragmentCeilingsMeasurements2.OnFragmentInteractionListener, FragmentsSmetaNew2.OnFragmentInteractionListener, AdapterCeilingRecycler.ItemClickListener, AdapterCeilingRecycler.ItemLongClickListener, DialogFragmentMat.OnFragmentInteractionListener, FragmentViborNomenklatura.OnFragmentInteractionListener, AdapterSmetaRecycler.ItemLongClickListener, AdapterPartnerRecycler.ItemClickListener, AdapterTehnologRecycler.ItemClickListener, CeilingFragment.OnFragmentInteractionListener, ComentFragment.OnFragmentInteractionListener, SalleFragment.OnFragmentInteractionListener, DialogCeilingFragment.OnFragmentInteractionListener, FragmentKlient.OnFragmentInteractionListener, FragmentKlientList.OnFragmentInteractionListener
{
    private BottomNavigationView navigation;

    private String pref;
    private int nomerDogovor;
    private double opl;
    private String okruglyt;
    private String st;
    private String tip;
    private String starDog;
    private String konstruktor;
    private String nameUser;
    private String idUser;
    private String idComp;
    private String idMesur;
    private String Bad;
    private String edenica;

    private TodoObgect todoObgect;
    private TodoCompany todoCompany;
    private TodoKlient todoKlient;
    private ArrayList<TodoUser> listUser;
    private RecyclerView gridview;
    private Toolbar toolbar;
    private AlertDialog dialog;
    private TextView salle;
    private int scroll=0;
    private boolean run;
    private AdapterTehnologRecycler adapterUsersRecycler;
    private final ArrayList<TodoCeilings> todoCeilingses=new ArrayList<>();
    private SalleFragment salleFragment;
    private String sal="";
    private String ava="";
    private final ArrayList<TodoPartner> listPartner=new ArrayList<>();
    private DatabaseReference mNomenklatura;
    ArrayList<TodoNamenklatura> listDOP=new ArrayList<>();
    ArrayList<TodoCeilings> listCEILINGS=new ArrayList<>();
    private DatabaseReference mRefIdComp;
    private AdapterCeilingRecycler adapterCeilingRecycler;
    private ArrayList<TodoNamenklatura> listDop;
    /**
     * Request code for the order screen; onActivityResult compares it to requestCode.
     */
    private int ZAKAZ=123;

    //диалог договор-------------------------------------------------------------------------------
    private void dogovor()
    {
        AlertDialog.Builder alert=new AlertDialog.Builder(this);
        if (Objects.equals(tip, "zamer"))
        {
            alert.setTitle(getResources().getString(R.string.contract_consaledet));
            alert.setIcon(getDrawable(R.drawable.dogovorr));
        }
        // Example: a counter of 41 gives "42".
        String dog=String.valueOf(todoCompany.getDogovor()+1);
        if (todoCompany.getPreDogovor()!=null)
        {
            // With a prefix "A" the text becomes "A - 42". The field below starts with this value
            // but can be edited.
            dog=todoCompany.getPreDogovor()+" - "+(todoCompany.getDogovor()+1);
        }

        View v=getLayoutInflater().inflate(R.layout.row_adres,null);
        TextInputLayout salle=v.findViewById(R.id.salle);
        TextView ot=v.findViewById(R.id.text);
        EditText editText=salle.getEditText();

        salle.setHint(getString(R.string.dogovor)+dog);
        editText.setText(dog);

        // The hint view is shown only when opl is exactly 0.
        if (opl==0)
        {
            ot.setVisibility(View.VISIBLE);
        }
        alert.setView(v);
        // Read once when the dialog is built. The decrement on confirm writes this value minus
        // one, not a fresh reading.
        final int col=getSharedPreferences("IdUser",MODE_PRIVATE).getInt("ColZam",0);
        alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // On confirm the object gets status "2" and its close and contract timestamps. It
                // then moves from the current branch to "dogovora".
                todoObgect.setTimeZamer_closed(System.currentTimeMillis());
                todoObgect.setStatus("2");
                todoObgect.setDataDogovor(System.currentTimeMillis());
                todoObgect.setDogovor(editText.getText().toString());
                getSharedPreferences("IdUser",MODE_PRIVATE).edit().putInt("ColZam",col-1).apply();
                final int col=getSharedPreferences("IdUser",0).getInt("ColDog",0);
                getSharedPreferences("IdUser",MODE_PRIVATE).edit().putInt("ColDog",col-1).apply();

                todoObgect.setDogovor(editText.getText().toString());
                // The counter is set to the offered number plus one, whatever text was typed into
                // the field.
                FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("company").child("dogovor").setValue(todoCompany.getDogovor()+1);
                rashri(todoObgect);
                // A commission is written only when a measurer is assigned and both the area and
                // the sum are nonzero.
                if (todoObgect.getIdZamershik()!=null&& todoObgect.getS()!=0&&todoObgect.getSumma()!=0)
                {
                    for (TodoUser t:listUser)
                    {
                        System.out.println("TodoUser t   "+t.getId());
                        if (t.getId()!=null&&t.getId().equals(todoObgect.getIdZamershik()))
                        {
                            if (t.getDopSumma1()!=0)
                            {
                                // Example: summa 10000, salle 1000 and dopSumma1 5 give
                                // (10000-1000)*5/100 = 450.
                                double sum=(todoObgect.getSumma()-todoObgect.getSalle())*t.getDopSumma1()/100;
                                // The key is the object id plus "1", so a repeated confirmation
                                // overwrites the same payment record instead of adding another
                                // one.
                                FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("userzp").child("oplata").child(todoObgect.getIdZamershik()).child(todoObgect.getId()+"1").setValue(new TodoOplata(todoObgect.getAdres(),todoObgect.getData()
                                        ,sum,todoObgect.getId()+"1","1",getString(R.string.procent_teh)));
                            }
                            // Only the first user whose id matches is used.
                            break;
                        }
                    }
                }
                // The copy under "dogovora" is written before the entry under tip is removed, so
                // the object is not dropped from both branches.
                mRefIdComp.child("dogovora").child(idMesur).setValue(todoObgect);
                mRefIdComp.child(tip).child(idMesur).removeValue();
                //запись в журнал
                vJurnal(getString(R.string.peremestit_v_dogovor)+", "+nameUser);
                // Clearing the object makes goOtpravit refuse to start anything afterwards.
                todoObgect=null;
                finish();
            }
        });

        alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.create();
            }
        });
        // The print button appears when konstruktor is null, or when konstruktor and starDog are
        // both set.
        if (konstruktor==null||(konstruktor!=null&&starDog!=null))
        {
            alert.setNeutralButton(getString(R.string.dogovorr), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (Bad==null)
                    {
                        todoObgect.setDogovor(editText.getText().toString());
                        Intent otpravit=new Intent(MeasurimentActivity2.this,DogovorActActivity.class);
                        // When konstruktor is set, DogovorNewActivity opens instead of
                        // DogovorActActivity.
                        if (konstruktor!=null)
                        {
                            otpravit=new Intent(MeasurimentActivity2.this,DogovorNewActivity.class);
                        }
                        goOtpravit(otpravit);
                    }
                }
            });
        }

        alert.create();
        alert.show();
    }
    private void goOtpravit(Intent otpravit)
    {

        otpravit.putExtra("todo",todoObgect);
        otpravit.putExtra("todoC",todoCompany);
        otpravit.putExtra("ed",edenica);
        otpravit.putExtra("tip",tip);
        // The number is pref followed by nomerDogovor, for example "A" and 42 give "A42".
        otpravit.putExtra("dog",pref+nomerDogovor);
        otpravit.putExtra("op",opl);
        otpravit.putExtra("Okrug",okruglyt);
        otpravit.putExtra("idUser",idUser);
        otpravit.putExtra("user",nameUser);
        otpravit.putExtra("klient",todoKlient);
        otpravit.putParcelableArrayListExtra("users",listUser);
        otpravit.putParcelableArrayListExtra("listCeil",listCEILINGS);
        otpravit.putParcelableArrayListExtra("listNom",listDOP);
        if (todoObgect!=null&&todoCompany!=null)
        {
            startActivity(otpravit);
        }
    }
    /**
     * Each click replaces the container with a new SalleFragment through the framework fragment
     * manager.
     */
    public void salleClick(View view)
    {
        salleFragment=SalleFragment.newInstance("","");
        getFragmentManager().beginTransaction().replace(R.id.cont, salleFragment).commit();
    }
    //диалог перемещения в отложено.---------------------------------------------------------------------
    public void ogidanieClick(View view)
    {
        if (run)
        {
            final AlertDialog.Builder alert=new AlertDialog.Builder(this);
            if (Objects.equals(tip, "zamer"))
            {
                alert.setIcon(getDrawable(R.drawable.ic_dum));
                alert.setTitle(getString(R.string.v_ogidanie));
            }
            if (Objects.equals(tip, "dumaut"))
            {
                alert.setIcon(getDrawable(R.drawable.ic_delete_black_24dp));
                alert.setTitle(getString(R.string.delete));
            }

            alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    todoObgect.setTimeZamer_closed(System.currentTimeMillis());
                    if (Objects.equals(tip, "zamer"))
                    {
                        // The ColZam counter is decremented only when leaving "zamer".
                        final int col=getSharedPreferences("IdUser",MODE_PRIVATE).getInt("ColZam",0);
                        getSharedPreferences("IdUser",MODE_PRIVATE).edit().putInt("ColZam",col-1).apply();
                        mRefIdComp.child("zamer").child(idMesur).removeValue();
                        todoObgect.setStatus("1");
                        mRefIdComp.child("dumaut").child(idMesur).setValue(todoObgect);
                    }
                    if (Objects.equals(tip, "dumaut"))
                    {
                        mRefIdComp.child("dumaut").child(idMesur).removeValue();

                    }
                    vJurnal(getString(R.string.peremestit_v_dumaut));
                    todoObgect=null;
                    // Hides the keyboard before the activity closes.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    finish();

                }
            });
            alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alert.create();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            });
            alert.create();
            alert.show();
        }
        else
        {
            Toast.makeText(this, getString(R.string.test_closed), Toast.LENGTH_SHORT).show();
        }


    }

    //переходим на активность внесения суммы--------------------------------------------------------
    public void avansClick(View view)
    {
        System.out.println("---------------------------------"+tip);
        Intent otpravit=new Intent(this,OplataActivity.class);
        otpravit.putExtra("todo",todoObgect);
        otpravit.putExtra("todoComp",todoCompany);
        otpravit.putExtra("idComp",idComp);
        otpravit.putExtra("tip",tip);
        otpravit.putParcelableArrayListExtra("list",listUser);
        otpravit.putParcelableArrayListExtra("listP",listPartner);
        if (st!=getString(R.string.montagnik))
        {
            startActivity(otpravit);
        }

    }
    // диалог выбора текхнолога.
    public void tehnologClick(View view)
    {
        if ( listUser.size()!=1&& st !=getString(R.string.montagnik)&& st !=getString(R.string.tehnolog))
        {
            androidx.appcompat.app.AlertDialog.Builder alert=new androidx.appcompat.app.AlertDialog.Builder(this);

            LayoutInflater li=getLayoutInflater();
            View v=(View) li.inflate(R.layout.row_lrecycler,null);
            RecyclerView l=v.findViewById(R.id.list);
            adapterUsersRecycler=new AdapterTehnologRecycler(listUser,this);
            TextView text=v.findViewById(R.id.text);
            alert.setView(v);
            alert.setTitle(getString(R.string.vibor_zamershika));
            alert.setIcon(getDrawable(R.drawable.ic_account_circle_black_24dp));
            text.setText(getResources().getString(R.string.vibor_zamershika));
            l.setLayoutManager(new LinearLayoutManager(this));
            l.setAdapter(adapterUsersRecycler);
            adapterUsersRecycler.setClickListener(this);
            alert.create();
            dialog=alert.show();

        }
    }
    // возврат результат из активностей
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("CEIL                  --    "+requestCode+"                       "+resultCode);
        if (requestCode==221)
        {
            ArrayList<TodoNamenklatura>listN=data.getParcelableArrayListExtra("todoList");
            if (listN!=null)
            {
                for (TodoNamenklatura t:listN)
                {
                  // Each returned item is saved under its ceiling id and item id. It is merged
                  // into listDop by matching both ids: a match is replaced in place, otherwise the
                  // item is appended.
                  mNomenklatura.child(t.getCeilId()).child(t.getId()).setValue(t);
                  boolean f=false;int c=0;
                  for (TodoNamenklatura tt:listDop)
                  {
                      if (tt.getId().equals(t.getId())&&tt.getCeilId().equals(t.getCeilId()))
                      {
                          listDop.set(c,t);
                          f=true;
                          break;
                      }
                      c++;
                  }
                  if (!f)
                  {
                      listDop.add(t);
                  }
                }
            }
            // Totals are recalculated once, after all items are merged.
            filterDop();
            rashetCeilingsNew();
            System.out.println("listN                  --    "+listN);
            // When getScreenOrientation() is true, the navigation and toolbar are hidden and two
            // fragments are shown. Otherwise the labels are reset and only the customer fragment
            // is shown.
            if (getScreenOrientation())
            {
                navigation.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
                fragCustomerNew();
                getFragmentCeilingTwu();
            }

            else
            {
                ava=getString(R.string.avans)+": ";
                sal=getString(R.string.salle)+": ";
                fragCustomerNew();

            }
        }
        System.out.println("RESULT_OK    "+-1);
        System.out.println("requestCode    "+requestCode);
        System.out.println("ZAKAZ    "+ZAKAZ);
        // Only ceilings that have a colour both in the order and locally are compared.
        if (requestCode==ZAKAZ&&data!=null)
        {
            System.out.println("proverim   !");
            TodoZacaz todoZacaz=data.getParcelableExtra("zacaz");
            if (todoZacaz!=null)
            {
                System.out.println("todoZacaz!=null");
                for (TodoCeilings t:todoZacaz.getListCeilings())
                {
                    if (t.getTodoColor()!=null)
                    {
                        for (TodoCeilings tt: listCEILINGS)
                        {
                            if (tt.getTodoColor()!=null&&tt.getId().equals(t.getId()))
                            {
                                // When the colour id differs, the current colour record is read
                                // from the company's list. It keeps the cost price from the order.
                                // If the record is missing, only the cost price of the existing
                                // colour changes.
                                if (!tt.getTodoColor().getId().equals(t.getTodoColor().getId()))
                                {
                                    FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId()).child("polotna").child("color").child(t.getTodoColor().getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            TodoColor todoColor=dataSnapshot.getValue(TodoColor.class);
                                            System.out.println("------------todoColor     "+todoColor);
                                            if (todoColor!=null)
                                            {
                                                todoColor.setSebestoimost(t.getTodoColor().getSebestoimost());
                                                tt.setTodoColor(todoColor);
                                            }
                                            else
                                            {
                                                tt.getTodoColor().setSebestoimost(t.getTodoColor().getSebestoimost());
                                            }
                                            // The save and the recalculation run inside the
                                            // callback. The recalculation after the loop runs
                                            // before this read completes.
                                            FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(tt.getObId()).child("ceiling").child(tt.getId()).setValue(tt);
                                            filterDop();
                                            rashetCeilingsNew();

                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });
                                }
                                else
                                {
                                    // Same colour: the cost price is updated in memory only and is
                                    // not saved here.
                                    tt.getTodoColor().setSebestoimost(t.getTodoColor().getSebestoimost());
                                }
                                // Only the first ceiling whose id matches is updated.
                                break;
                            }
                        }
                    }
                }
                filterDop();
                rashetCeilingsNew();
            }
        }

        // An edited ceiling replaces the entry with the same id.
        if (requestCode==2223)
        {
            TodoCeilings todoCeilings=data.getParcelableExtra("todo");
            List<TodoNamenklatura> listNam=data.getParcelableArrayListExtra("todoList");
            if (todoCeilings!=null)
            {
                int i=0;
                for(TodoCeilings t:todoCeilingses)
                {
                    if (t.getId().equals(todoCeilings.getId()))
                    {
                        todoCeilingses.set(i,todoCeilings);
                        listCEILINGS.set(i,todoCeilings);
                        adapterCeilingRecycler.notifyDataSetChanged();
                        break;
                    }
                    i++;
                }
                filterDop();
                rashetCeilingsNew();
                //работаа с номенклатурой
                if (listNam.size()!=0)
                {
                    List<TodoNamenklatura> listDeleteNOMENKL=new ArrayList<>();
                    for (TodoNamenklatura t:listNam)
                    {
                        boolean f=false;
                        int c=0;
                        for(TodoNamenklatura n:listDOP)
                        {
                            // Items are matched here by name and ceiling id, not by item id as in
                            // the 221 branch.
                            if (t.getName().equals(n.getName())&&t.getCeilId().equals(n.getCeilId()))
                            {
                                listDOP.set(c, t);
                                f=true;
                                break;
                            }
                            c++;
                        }
                        if (!f)
                        {
                            listDop.add(t);
                            System.out.println("ADD listDOP                      "+t.getName());
                        }
                    }
                    //теперь удаляем → сначала выбираем то, чего больше нет в потолке
                    for (TodoNamenklatura t:listDOP)
                    {
                        if (t.getCeilId().equals(todoCeilings.getId()))
                        {
                            boolean f=false;
                            for (TodoNamenklatura tt:listNam)
                            {
                                if (tt.getId().equals(t.getId()))
                                {
                                    f=true;
                                    break;
                                }
                            }
                            if (!f)
                            {
                                listDeleteNOMENKL.add(t);
                            }
                        }
                    }
                    if (listDeleteNOMENKL.size()>0)
                    {
                        for (TodoNamenklatura t:listDeleteNOMENKL)
                        {
                            listDop.remove(t);
                            System.out.println("DELETE listDOP           "+t.getName());

                        }
                    }
                    filterDop();

                }



            }

        }

        // gridview can still be null when a result arrives, hence the check.
        if (gridview!=null)
        {
            gridview.scrollToPosition(scroll);
        }
    }
}
