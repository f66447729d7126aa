package ru.ralvaren.ceilings1c;

import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DatabaseReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterPartnerRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterTehnologRecycler;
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
import ru.ralvaren.ceilings1c.rashet.RashetStoimosti;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * This screen edits one measurement object. It recomputes its area, perimeter and money totals
 * from the ceilings and extra items, and moves the object between database branches.
 */
public class MeasurimentActivity2 extends AppCompatActivity implements FragmentCustomerNew2.OnFragmentInteractionListener,
        FragmentCeilingsMeasurements2.OnFragmentInteractionListener,  FragmentsSmetaNew2.OnFragmentInteractionListener,
        AdapterCeilingRecycler.ItemClickListener, AdapterCeilingRecycler.ItemLongClickListener,  DialogFragmentMat.OnFragmentInteractionListener,
        FragmentViborNomenklatura.OnFragmentInteractionListener, AdapterSmetaRecycler.ItemLongClickListener,
        AdapterPartnerRecycler.ItemClickListener, AdapterTehnologRecycler.ItemClickListener, CeilingFragment.OnFragmentInteractionListener, ComentFragment.OnFragmentInteractionListener, SalleFragment.OnFragmentInteractionListener, DialogCeilingFragment.OnFragmentInteractionListener, FragmentKlient.OnFragmentInteractionListener, FragmentKlientList.OnFragmentInteractionListener {
    private TextView   colCeilings,  obS;
    private String edenica, idComp, idMesur, tip;

    private FragmentCustomerNew2 fragmentCustomerNew;
    private FragmentCeilingsMeasurements2 fragmentCeilingsMeasurements;
    private FragmentsSmetaNew2 fragmentsSmeta;


    /**
     * okruglyt selects the rounding of the final total, and null means no rounding. The value s is
     * passed unchanged to the estimate fragment.
     */
    private String okruglyt, s="cena";
    private AdapterCeilingRecycler adapterCeilingRecycler;

    private DatabaseReference mRefIdComp;
    private boolean  run;
    private final List<String> listCeilingString=new ArrayList<>();
    private final ArrayList<TodoCeilings> todoCeilingses = new ArrayList<>();
    ArrayList<TodoNamenklatura> listDOP = new ArrayList<>();
    ArrayList<TodoCeilings> listCEILINGS= new ArrayList<>();
    private TodoObgect todoObgect;
    /**
     * A value of 0 in either field disables that lower bound.
     */
    private int minimum, minimumZp;
    private ArrayList<TodoNamenklatura> listDop;
    private ArrayList<TodoUser> listUser;
    private double ss, p, itogCanvas, itogMaterial, itogCanvasSeb, itogZp;

    private void rashetCeilings2(){

        itogCanvas=0;itogCanvasSeb=0; itogMaterial=0; itogZp=0;p=0; ss=0;


        listCeilingString.clear();
        for (TodoCeilings item : listCEILINGS){

            double salle, material, ustanovka, proc=item.getS()-0, data=0;

            if (item.getTodoColor()==null){
                if (item.getMaterial()!=null)
                    ustanovka = item.getCenaSebMat();
                else ustanovka=0;
                salle = item.getCenaUstMat();
                material=0;
            }else{
                material = item.getTodoColor().getProdaga();
                ustanovka=item.getTodoColor().getSebestoimost();

                salle = item.getTodoColor().getZp_montagnik();

            }

            if (item.getTodoColor()!=null) {
                // When the stored material total divided by the area differs from the colour's
                // list price, the per-unit price is taken from the stored total. For example, 3000
                // / 10 = 300.
                if (proc != 0 && item.getItogoCenaMat() != 0)
                    if ((item.getItogoCenaMat() / proc) != item.getTodoColor().getProdaga())
                        material = (item.getItogoCenaMat() / proc);
            }
            if (item.getTodoColor()!=null) {
                if ((item.getItogoUstMat() / proc) != item.getTodoColor().getZp_montagnik())
                    salle = (item.getItogoUstMat() / proc);
            }


            double sumSalle=0;
            if (item.getTodoColor()!=null)
                if (item.getTodoColor().getSalle()!=0)
                    sumSalle =  item.getTodoColor().getProdaga()*item.getTodoColor().getSalle()/100*proc;

            itogCanvas=itogCanvas+material-sumSalle;
            itogCanvasSeb=itogCanvasSeb+ustanovka+salle;
            itogZp=itogZp+salle;
            p=p+item.getP()+data;


            // A canvas with a polotno and no otrez adds its sVT area. Every other ceiling adds its
            // plain area S.
            if (item.getTodoColor()==null){
                ss=ss+item.getS()-data;
            }else if (item.getTodoColor().getPolotno()!=null && item.getTodoColor().getOtrez()==null)
                ss=ss+item.getsVT();
            else ss=ss+item.getS()-data;

        }

        for (TodoNamenklatura item : listDOP){
            double salleIt=0;
            if (item.getSalle()!=0){
                // This is the discount on an extra item. For example, a price of 200 at 5% with a
                // quantity of 3 gives 30.
                salleIt=(item.getProdaga()*item.getSalle()/100)*item.getColishestvo();
            }
            itogCanvas = itogCanvas + (item.getProdaga() * item.getColishestvo()) - salleIt;
            itogCanvasSeb = itogCanvasSeb + ((item.getSebestoimost() + item.getZp_montagnik()) * item.getColishestvo());
            itogMaterial = itogMaterial + (item.getSebestoimost() * item.getColishestvo());
            itogZp = itogZp + (item.getZp_montagnik() * item.getColishestvo());
        }

        if (todoObgect!=null){
            todoObgect.setS(ss);
            todoObgect.setP(p);
            todoObgect.setColCeiling(todoCeilingses.size());

            // A minimum of 0 means no floor. The floors are applied before rounding, so a raised
            // total is rounded as well.
            if (minimumZp!=0 && itogZp<minimumZp)
                itogZp=minimumZp;
            if (minimum!=0 && itogCanvas<minimum)
                itogCanvas=minimum;

            if (okruglyt!=null) {
                itogCanvas=Math.round(itogCanvas);
                if (okruglyt.equals("2")) {
                    // With mode "2" the total is rounded to tens: 1234.6 becomes 1235, then 123.5,
                    // then 124, and finally 1240.
                    itogCanvas = itogCanvas / 10;
                    itogCanvas = (Math.round(itogCanvas) * 10);
                }
                if (okruglyt.equals("3")) {
                    // With mode "3" the total is rounded to hundreds: 1235 becomes 12.35, then 12,
                    // and finally 1200. Any other non-null mode rounds to whole units only.
                    itogCanvas = itogCanvas / 100;
                    itogCanvas = (Math.round(itogCanvas) * 100);
                }
            }

            todoObgect.setSumma(itogCanvas);
            todoObgect.setSummaSebes(itogCanvasSeb);
            todoObgect.setSummaZp(itogZp);
            todoObgect.setSummaMateriaal(itogMaterial);

            // obnovlenie is called only once both summary views exist.
            if (colCeilings!=null && obS!=null)
                obnovlenie();

        }
    }
    private void rashetCeilings(){

        itogCanvas=0;itogCanvasSeb=0; itogMaterial=0; itogZp=0;p=0; ss=0;


        listCeilingString.clear();

        double sumSalle;


        rashetIt();
        double data = 0, dataP = 0;

        for (TodoCeilings item : todoCeilingses){

            if (item.getTodoListVirez().size()!=0) {
                data = ((TodoVirez) item.getTodoListVirez().get(0)).getS();
                dataP = ((TodoVirez) item.getTodoListVirez().get(0)).getP();
            }
            // Only ceilings whose fD is 0 contribute to the totals and to listCeilingString.
            if (item.getfD()==0) {

                itogMaterial = itogMaterial + item.getItogoSebMat() + item.getSebestoimopstComplect();
                double salle = 0;
                // When the colour has a mounting percentage, installation pay is that share of the
                // price plus the kit cost. For example, (8000 + 2000) * 15 / 100 = 1500. Otherwise
                // the stored installation totals are used.
                if (item.getTodoColor()!=null && item.getTodoColor().getProcentMont()!=0)
                    salle = ((item.getItogoCenaMat() + item.getStoimostComplect()) * item.getTodoColor().getProcentMont()/100);
                else
                    salle = item.getItogoUstMat() + item.getZp_ustanovka();

                itogZp = itogZp + salle;
                itogCanvas = itogCanvas + item.getItogoCenaMat() + item.getStoimostComplect();
                itogCanvasSeb = (itogCanvasSeb + (item.getSebestoimopstComplect()) + (item.getItogoSebMat()) + salle);
                p = p + item.getP() + dataP;


                if (item.getTodoColor() == null) {
                ss = ss + item.getS() - data;
            } else if (item.getTodoColor().getPolotno() != null && item.getTodoColor().getOtrez() == null)
                ss = ss + item.getsVT();
            else ss = ss + item.getS() - data;

            listCeilingString.add(item.getId());


                if (item.getTodoColor()!=null)
                    if (item.getTodoColor().getSalle()!=0){
                        sumSalle =  (item.getTodoColor().getProdaga()*item.getTodoColor().getSalle()/100)*ss;
                        itogCanvas=itogCanvas-sumSalle;
                    }

            }
        }

            if (todoObgect!=null){
                todoObgect.setS(ss);
                todoObgect.setP(p);
                todoObgect.setColCeiling(todoCeilingses.size());

                // The RashetStoimosti result replaces the running canvas total only when it is
                // nonzero and there are extra items.
                double itogCanvRashet=RashetStoimosti.rashetIt(listCEILINGS, listDOP);
                if (itogCanvRashet!=0 && listDOP.size()>0)
                    itogCanvas=itogCanvRashet;


                // Minimums and rounding are applied only when there is at least one ceiling, so an
                // empty object keeps a zero total.
                if (todoCeilingses.size()!=0) {
                    if (minimumZp != 0 && itogZp < minimumZp)
                        itogZp = minimumZp;
                    if (minimum != 0 && itogCanvas < minimum)
                        itogCanvas = minimum;

                    if (okruglyt != null) {
                        itogCanvas = Math.round(itogCanvas);
                        if (okruglyt.equals("2")) {
                            itogCanvas = itogCanvas / 10;
                            itogCanvas = (Math.round(itogCanvas) * 10);
                        }
                        if (okruglyt.equals("3")) {
                            itogCanvas = itogCanvas / 100;
                            itogCanvas = (Math.round(itogCanvas) * 100);
                        }
                    }
                }

                Collections.sort(listCEILINGS, new Comparator<TodoCeilings>() {
                    @Override
                    public int compare(TodoCeilings objA, TodoCeilings objB) {
                        // This sorts by date, newest first, comparing the decimal strings of the
                        // two dates. Any pair where either date is 0 compares as equal.
                        if (objA.getDate() != 0 && objB.getDate() != 0) {
                            return String.valueOf(objB.getDate()).compareTo(String.valueOf(objA.getDate()));
                        }else
                            return 0;
                    }
                });

                todoObgect.setSumma(itogCanvas);
                todoObgect.setSummaSebes(itogCanvasSeb);
                todoObgect.setSummaZp(itogZp);
                todoObgect.setSummaMateriaal(itogMaterial);

        // The list is redrawn and obnovlenie runs only when the ceiling list is non-empty.
        if (adapterCeilingRecycler!=null && todoCeilingses.size()>0) {
            adapterCeilingRecycler.notifyDataSetChanged();
            obnovlenie();
        }

                // Whichever of the two fragments is on screen is rebuilt so that it shows the new
                // sums.
                if (fragmentsSmeta!=null && fragmentsSmeta.isVisible())
                    getFragmentSmeta();

                if (fragmentCustomerNew!=null && fragmentCustomerNew.isVisible())
                    fragCustomerNew();

        }
    }

    private double rashetIt(){

        // These locals shadow the fields of the same names, so this method leaves the activity's
        // totals untouched.
        double dopSumma = 0, ss=0, p=0, itogCanvas=0, data = 0;

        for (TodoCeilings item : listCEILINGS){
            double proc=item.getS(),
                        material, ustanovka, saleeWork=0,  sVT=0, dataP=0;

                // Only the first cut-out of a ceiling is taken into account.
                if (item.getTodoListVirez().size() != 0) {
                    data = ((TodoVirez) item.getTodoListVirez().get(0)).getS();
                    dataP = ((TodoVirez) item.getTodoListVirez().get(0)).getP();
                }

                proc = proc - data;

                if (item.getTodoColor()==null){
                    if (item.getMaterial()!=null)
                        material = item.getCenaMat();
                    else material=0;
                    ustanovka = item.getCenaSebMat();
                    saleeWork=item.getCenaUstMat();
                }else {
                    material = item.getTodoColor().getProdaga();
                    ustanovka = item.getTodoColor().getSebestoimost();
                    saleeWork = item.getTodoColor().getZp_montagnik();
                    // For a polotno with no otrez and a nonzero sVT, sVT becomes the priced area
                    // and the plain area net of the cut-out is kept in sVT.
                    if (item.getTodoColor()!=null && item.getTodoColor().getPolotno()!=null)
                        if (item.getTodoColor().getOtrez()==null) {
                            if (item.getsVT() != 0) {
                                proc = item.getsVT();
                                sVT = item.getS() - data;
                            }
                        }
                }

                //переопределение материала если пользователь ввел  стоимость материала в гл.Таскете
            if (item.getTodoColor()!=null) {
                if (proc != 0 && item.getItogoCenaMat() != 0)
                    if ((item.getItogoCenaMat() / proc) != item.getTodoColor().getProdaga())
                        material = (item.getItogoCenaMat() / proc);
            }

            // Without an sVT override, the installation check divides by the priced area.
            if (sVT == 0) sVT = proc;

            if (item.getTodoColor()!=null) {
                if ((item.getItogoUstMat() / sVT) != item.getTodoColor().getZp_montagnik())
                    saleeWork = (item.getItogoUstMat());
            }

                ss=ss+proc;
                // The canvas sale price is the per-unit material price times the priced area.
                itogCanvas=itogCanvas+(material*proc);
                ustanovka = item.getZp_cena_ustanovka();
                saleeWork=item.getSebestoimopstComplect();
                material = item.getSebestoimopstJobs();

        }

        Math.round(ss * 100);

        double dopZp=0;
        for (int i=0; i<listDOP.size(); i++) {
            dopZp=dopZp+(listDOP.get(i).getZp_montagnik()*listDOP.get(i).getColishestvo());
            p=p+(listDOP.get(i).getSebestoimost()*listDOP.get(i).getColishestvo());
            dopSumma=dopSumma+(listDOP.get(i).getProdaga()*listDOP.get(i).getColishestvo());
        }

        // Extra items are added at their sale price times quantity. Only this sum is returned.
        itogCanvas=itogCanvas+dopSumma;

        return itogCanvas;
    }

    public void zamerClick(View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.v_zamer));

        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // Status "0" marks the object as a measurement. The copy is written under "zamer"
                // before the entry under the current branch tip is removed.
                todoObgect.setStatus("0");
                mRefIdComp.child("zamer").child(idMesur).setValue(todoObgect);
                vJurnal(getString(R.string.peremestil_v_zamer));
                todoObgect=null;
                mRefIdComp.child(tip).child(idMesur).removeValue();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                finish();
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    public void otmenaClick(View view) {
        // Moving to cancelled is allowed only while run is true. Otherwise a toast is shown.
        if (run) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                View viewDialog = getLayoutInflater().inflate(R.layout.row_otmena, null);
                TextInputLayout layout = (TextInputLayout) viewDialog.findViewById(R.id.layout);
                final EditText editText = layout.getEditText();


                    alert.setTitle(getString(R.string.peremestit_v_otmena));
                    alert.setIcon(getDrawable(R.drawable.ic_otmena));
                    alert.setView(viewDialog);
                    alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            // An empty reason leaves any earlier cancellation reason in place.
                            if (editText.getText().toString().length()!=0)
                                todoObgect.setPrishinaOtmen(editText.getText().toString());
                            todoObgect.setTimeZamer_closed(System.currentTimeMillis());
                            // Status "3" marks the object as cancelled, and its closing time is
                            // stamped first.
                            todoObgect.setStatus("3");
                            mRefIdComp.child("otmena").child(todoObgect.getId()).setValue(todoObgect);
                            mRefIdComp.child(tip).child(todoObgect.getId()).removeValue();
                            vJurnal(getString(R.string.peremestil_v_otmenennie));
                            todoObgect=null;
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    finish();
                        }
                    });
                    alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Нажали отменить
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            alert.create();
                        }
                    });
                    alert.create();
                    alert.show();
        }else   Toast.makeText(this, getString(R.string.test_closed), Toast.LENGTH_SHORT).show();
    }

    public void smenaClick(View view) {
        double numb3=0, numb2=0;

        // Bonuses are computed only for a known measurer and only when both area and total are
        // nonzero.
        if (todoObgect.getIdZamershik()!=null)
                if (todoObgect.getS()!=0 && todoObgect.getSumma()!=0){
                    for (TodoUser item:listUser){
                        if (item!=null)
                            if (todoObgect.getIdZamershik()!=null)
                                if (item.getId().equals(todoObgect.getIdZamershik())){

                                    // The percentage bonus is taken on the total minus the
                                    // discount. For example, (20000 - 2000) * 5 / 100 = 900.
                                    if (item.getDopSumma1()!=0)
                                        numb3 = (((todoObgect.getSumma()-todoObgect.getSalle())* item.getDopSumma1()/100));
                                    // The distance bonus is kilometres times the rate. For
                                    // example, 12 * 30 = 360.
                                    if (item.getDopSumma()!=0)
                                        numb2 = (todoObgect.getKm()*item.getDopSumma());
                                    // Only the first user whose id matches is used.
                                    break;
                                }
                    }
                }

        // This toggles the content area. From the measurements fragment it opens the estimate, and
        // from anything else it opens the measurements.
        if (fragmentCeilingsMeasurements!=null && fragmentCeilingsMeasurements.isVisible()) {
            fragmentsSmeta = FragmentsSmetaNew2.newInstance(todoObgect, todoCeilingses, listDop, edenica, idComp, s, false,  okruglyt, numb3, numb2, 0, minimum, minimumZp);
            getFragmentManager().beginTransaction().replace(R.id.content2, fragmentsSmeta).commit();
        }else {
            fragmentCeilingsMeasurements = FragmentCeilingsMeasurements2.newInstance();
            getFragmentManager().beginTransaction().replace(R.id.content2, fragmentCeilingsMeasurements).commit();
        }

    }

    public void smsClick(View view) {
        // An SMS is sent only when the phone, date, time and measurer name are all filled in.
        // Otherwise the same toast is shown for any missing field.
        if (todoObgect.getPhone()!=null)
            if (todoObgect.getData()!=0)
                if (todoObgect.getTimeZamer()!=0)
                    if (todoObgect.getNameZamershik()!=null) {
                        sendSmsMsgFnc(todoObgect.getPhone(), getString(R.string.napominanie_o_zamere));
                    }else Toast.makeText(this, getString(R.string.vvedite_dannie), Toast.LENGTH_SHORT).show();
                else Toast.makeText(this, getString(R.string.vvedite_dannie), Toast.LENGTH_SHORT).show();
            else Toast.makeText(this, getString(R.string.vvedite_dannie), Toast.LENGTH_SHORT).show();
        else Toast.makeText(this, getString(R.string.vvedite_dannie), Toast.LENGTH_SHORT).show();
    }

}
