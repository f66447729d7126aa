package ru.ralvaren.ceilings1c;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.FirebaseDatabase;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterPartnerRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaPomeshenieRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSpisok;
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
import ru.ralvaren.ceilings1c.todo.TodoCeilingRashet;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoNam;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;
import ru.ralvaren.ceilings1c.todo.TodoSpisok;

public class MeasurimentActivity2 extends AppCompatActivity implements
        FragmentCustomerNew2.OnFragmentInteractionListener,
        FragmentCeilingsMeasurements2.OnFragmentInteractionListener,
        FragmentsSmetaNew2.OnFragmentInteractionListener,
        AdapterCeilingRecycler.ItemClickListener,
        AdapterCeilingRecycler.ItemLongClickListener,
        DialogFragmentMat.OnFragmentInteractionListener,
        FragmentViborNomenklatura.OnFragmentInteractionListener,
        AdapterSmetaRecycler.ItemLongClickListener,
        AdapterPartnerRecycler.ItemClickListener,
        AdapterTehnologRecycler.ItemClickListener, CeilingFragment.OnFragmentInteractionListener,
        ComentFragment.OnFragmentInteractionListener, SalleFragment.OnFragmentInteractionListener,
        DialogCeilingFragment.OnFragmentInteractionListener,
        FragmentKlient.OnFragmentInteractionListener,
        FragmentKlientList.OnFragmentInteractionListener{
    private FragmentViborNomenklatura fragmentViborNomenklatura;
    private DialogFragmentMat dialogFragmentMat;

    private AdapterSmetaRecycler adapterSmetaRecycler;

    private TodoObgect todoObgect;

    private ImageView share;

    /**
     * The section currently open in the nomenclature picker; null means the root level.
     */
    private TodoRazdel todoRazdel;

    private String s="cena";
    private String idComp;
    private boolean logoPokaz;
    private String nameUser;

    private ArrayList<TodoNamenklatura> listDop;
    /**
     * The ceilings that every edit in this activity applies to, one pass per entry.
     */
    private final ArrayList<TodoCeilings> todoCeilingses=new ArrayList<>();

    @Override
    public void onFragmentInteractionViborNomenklatura(ListView listView, AdapterSpisok adapterSpisok, TextView textView, ImageView back, List<TodoSpisok> todoSpisok, List<TodoNamenklatura> todoNamenklatura, List<TodoRazdel> todoRazdels, List<TodoRazdel> todoRazdels_rasdel, SearchView searchView) {
        // Each time the picker is shown, it opens at the root level.
        todoRazdel = null;
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener( new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                List<TodoSpisok> filteredModelList;
                if (query.length()>0)
                {
                    filteredModelList = filter(query);
                    System.out.println("filteredModelList--"+filteredModelList.size());
                    adapterSpisok.setFilter(filteredModelList);

                }else {
                    // An empty query brings back the listing of the open section.
                    viborN(adapterSpisok, textView, todoSpisok, todoRazdels, todoNamenklatura, todoRazdels_rasdel);
                    System.out.println("filteredModelList--delete");
                }
                return true;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                final List<TodoSpisok> filteredModelList;
                if (query.length()>0 )
                {

                    filteredModelList = filter(query);
                    System.out.println("filteredModelList--"+filteredModelList.size());
                    adapterSpisok.setFilter(filteredModelList);

                }else {
                    System.out.println("filteredModelList--clear");
                    viborN(adapterSpisok, textView, todoSpisok, todoRazdels, todoNamenklatura, todoRazdels_rasdel);

                }
                return true;
            }

            private List<TodoSpisok> filter(String query) {
                query = query.toLowerCase();
                String value;
                todoSpisok.clear();

                for (TodoNamenklatura value1 : todoNamenklatura) {
                    if (value1.getName() != null) {
                        value = value1.getName().toLowerCase();
                    } else {value = "";}

                    if (value.contains(query)) {

                        todoSpisok.add(new TodoSpisok(value1.getId(),value1.getName(),"nam",value1.getImage()));
                    }
                }

                return todoSpisok;
            }
        });


        viborN(adapterSpisok, textView, todoSpisok, todoRazdels, todoNamenklatura, todoRazdels_rasdel);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                TodoSpisok i = (TodoSpisok)adapterSpisok.getItem(position);
                boolean raz=false;
                // Section ids are checked first, so an item whose id matches a section opens that
                // section instead.
                for(TodoRazdel todoRazdeln:todoRazdels)
                {
                    if (Objects.equals(i.getId(), todoRazdeln.getId())) {
                        raz=true;
                        // Pushes the section onto the path stack; the back button pops it.
                        todoRazdels_rasdel.add(todoRazdeln);
                        todoRazdel=todoRazdeln;
                        viborN(adapterSpisok, textView, todoSpisok, todoRazdels, todoNamenklatura, todoRazdels_rasdel);

                        break;}
                }
                if (!raz){
                    for(TodoNamenklatura todoN:todoNamenklatura)
                    {
                        if (Objects.equals(todoN.getId(), i.getId()))
                        {
                            viborNomenklatur(todoN);

                            break;
                        }
                    }
                }
            }
            //region для номенклатуры
            private void viborNomenklatur(TodoNamenklatura t)
            {

                // True only when the item's section is aaPlint or aaBaget. Such items replace the
                // existing baguette or plinth without asking for a quantity.
                if (t.getId_razdel()!=null&&(t.getId_razdel()==null||(t.getId_razdel().equals("aaPlint")||t.getId_razdel().equals("aaBaget")))){
                    if (t.getBag_zag()!=null&&(t.getId_razdel().equals("aaBaget"))){
                        Toast.makeText(MeasurimentActivity2.this,getString(R.string.baget_izmen),Toast.LENGTH_SHORT).show();
                    }
                    if (t.getBag_zag()!=null&&(t.getBag_zag().equals("aaPlint"))){
                        Toast.makeText(MeasurimentActivity2.this,getString(R.string.zagl_izmen),Toast.LENGTH_SHORT).show();
                    }

                    saveNomenklatur(0,t);

                }else {

                    AlertDialog.Builder alert = new AlertDialog.Builder(MeasurimentActivity2.this);
                    final View dialogView = getLayoutInflater().inflate(R.layout.row_colishestvo, null);

                    final EditText editText = ((TextInputLayout) dialogView.findViewById(R.id.layout)).getEditText();

                    alert.setTitle(getString(R.string.vvedite_col)+" "+t.getName()+ " " +getString(R.string.v_cagdii));
                    editText.setHint(t.getEdenica_izmereniy());
                    alert.setView(dialogView);

                    alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Empty input saves nothing, but the keyboard is still hidden and the
                            // dialog closes.
                            if (editText.getText().toString().length()!=0){

                                saveNomenklatur(Double.parseDouble(editText.getText().toString()),t);

                            }

                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }
                    });

                    alert.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            alert.create();
                        }
                    });

                    alert.create();
                    alert.show();
                }
            }
            //endregion

        });

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // With no sections on the stack, back closes the picker and returns to the ceiling
                // screen.
                if (todoRazdels_rasdel.size() == 0) {
                    if (fragmentViborNomenklatura!=null) {

                        getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
                        fragmentViborNomenklatura=null;
                        getFragmentCeiling();

                    }
                } else {
                    // Drops the open section, then makes the previous one current, or the root if
                    // none is left.
                    todoRazdels_rasdel.remove(todoRazdel);
                    if (todoRazdels_rasdel.size()!=0){
                    todoRazdel=todoRazdels_rasdel.get(todoRazdels_rasdel.size() - 1);}else{todoRazdel=null;}
                    viborN(adapterSpisok, textView, todoSpisok, todoRazdels, todoNamenklatura, todoRazdels_rasdel);
                }

            }
        });
    }
    private void saveNomenklatur(double col,TodoNamenklatura t)
    {

        for (TodoCeilings todoCeilings:todoCeilingses) {

            t.setObId(todoCeilings.getObId());
            t.setCeilId(todoCeilings.getId());
            // The node key under nomenklatura: the item's own id, or the fixed slot "baget" or
            // "plintus". That slot holds a single item per ceiling.
            String mesto=t.getId();

            if (t.getId_razdel() != null && (t.getId_razdel().equals("aaBaget"))) {
                todoCeilings.setBaget(t.getName());
                todoCeilings.setCenaBaget(t.getProdaga());
                todoCeilings.setUstBaget(t.getZp_montagnik());
                todoCeilings.setSebBaget(t.getSebestoimost());
                mesto = "baget";
            }
            if (t.getId_razdel() != null && (t.getId_razdel().equals("aaPlint"))) {
                todoCeilings.setZaglushka(t.getName());
                todoCeilings.setCenaPlinth(t.getProdaga());
                todoCeilings.setUstPlinth(t.getZp_montagnik());
                todoCeilings.setSebPlinth(t.getSebestoimost());
                mesto = "plintus";
            }
            // After the first baguette or plinth pass, t's id is the slot name rather than the
            // catalogue id.
            t.setId(mesto);
            // items without a section are looked up in listDop as well, but only baguette and plinth ever match
            if (t.getId_razdel()==null||(t.getId_razdel().equals("aaPlint")||t.getId_razdel().equals("aaBaget"))){

                for (TodoNamenklatura todoN:listDop) {
                    if (((t.getId_razdel()!=null&&t.getId_razdel().equals("aaPlint"))||(t.getId_razdel()!=null&&t.getId_razdel().equals("aaBaget")))) {
                        // Finds the stored item for this ceiling whose quantity is within 2.5 of
                        // the perimeter P. For example, with P = 12, a stored 10.5 matches because
                        // 8 < 12 < 13. A stored 0 passes only when P is under 2.5.
                        if (todoN.getColishestvo() - 2.5 < todoCeilings.getP() && todoN.getColishestvo() + 2.5 > todoCeilings.getP()&&todoCeilings.getId().equals(todoN.getCeilId())) {
                            System.out.println("todoN.getColishestvo() --"+todoN.getColishestvo());
                            if (todoN.getColishestvo()==0){
                                t.setColishestvo(todoCeilings.getP());
                            }else{
                                t.setColishestvo(todoN.getColishestvo());
                            }
                            // Totals change by the difference between new and old line cost. For
                            // example, 10 m at 150 replacing 10 m at 100 adds 500.
                            todoCeilings.setStoimostComplect(todoCeilings.getStoimostComplect() + (t.getColishestvo() * t.getProdaga()) - (todoN.getColishestvo() * todoN.getProdaga()));
                            todoCeilings.setSebestoimopstComplect(todoCeilings.getSebestoimopstComplect() + (t.getColishestvo() * t.getSebestoimost()) - (todoN.getColishestvo() * todoN.getSebestoimost()));
                            todoCeilings.setZp_ustanovka(todoCeilings.getZp_ustanovka() + (t.getColishestvo() * t.getZp_montagnik()) - (todoN.getColishestvo() * todoN.getZp_montagnik()));
                            FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoCeilings.getObId()).child("nomenklatura").child(todoCeilings.getId()).child(mesto).setValue(t);
                         // Only the first match is replaced. If nothing matches, no nomenclature
                         // node is written, but the ceiling itself is still saved below.
                         break;
                        }
                    }
                }

            }else{
                // Other items add their full quantity × price to the totals; nothing previous is
                // subtracted. setValue replaces any node already stored under the same id.
                t.setColishestvo(col);
                todoCeilings.setStoimostComplect(todoCeilings.getStoimostComplect() + (t.getColishestvo() * t.getProdaga()));
                todoCeilings.setSebestoimopstComplect(todoCeilings.getSebestoimopstComplect() + (t.getColishestvo() * t.getSebestoimost()));
                todoCeilings.setZp_ustanovka(todoCeilings.getZp_ustanovka() + (t.getColishestvo() * t.getZp_montagnik()));
                FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoCeilings.getObId()).child("nomenklatura").child(todoCeilings.getId()).child(mesto).setValue(t);}

            FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoCeilings.getObId()).child("ceiling").child(todoCeilings.getId()).setValue(todoCeilings);
            }
        // Baguette and plinth reach this method with col = 0, so the journal entry shows 0.
        if (t.getId_razdel()!=null&&(t.getId_razdel()==null||(t.getId_razdel().equals("aaPlint")||t.getId_razdel().equals("aaBaget")))){
            vJurnal(todoObgect.getAdres()+": "+nameUser+" "+getString(R.string.doba_vezde)+" - "+t.getName()+" "+getString(R.string.col)+" "+col);

        }else {
        vJurnal(todoObgect.getAdres()+": "+nameUser+" "+getString(R.string.izmenil_vo_vseh)+" - "+t.getName()+" "+getString(R.string.col)+" "+col);}

    }


    /**
     * Rebuilds the visible list for the open section. At the root it shows sections without a
     * parent and items without a section; otherwise the open section's direct children. The header
     * shows the stack as a path, such as "/A/B", or nothing when the stack is empty.
     */
    private void viborN(AdapterSpisok adapterSpisok, TextView textView,List<TodoSpisok> todoSpisok, List<TodoRazdel> todoArtikul,List<TodoNamenklatura> todoBuisnesCatalog, List<TodoRazdel> todoPodRazdels)
    {
        todoSpisok.clear();
        if (todoRazdel == null) {
            for (TodoRazdel temp : todoArtikul) {
                if (temp.getId_roditel() == null) {
                    todoSpisok.add(new TodoSpisok(temp.getId(),temp.getName(),"raz"));

                }
            }
            for (TodoNamenklatura b : todoBuisnesCatalog) {
                if (b.getId_razdel() == null) {

                    todoSpisok.add(new TodoSpisok(b.getId(),b.getName(),"nam",b.getImage()));
                }
            }

        } else {

            for (TodoRazdel temp : todoArtikul) {

                if (Objects.equals(todoRazdel.getId(), temp.getId_roditel())) {
                    todoSpisok.add(new TodoSpisok(temp.getId(),temp.getName(),"raz"));

                }
            }

            for (TodoNamenklatura b : todoBuisnesCatalog) {
                if (Objects.equals(todoRazdel.getId(), b.getId_razdel())) {

                    todoSpisok.add(new TodoSpisok(b.getId(),b.getName(),"nam",b.getImage()));
                }
            }
        }
        String text = "";
        for (TodoRazdel list1:todoPodRazdels) {

            text+="/"+ list1.getName();
        }
        textView.setText(text);
        adapterSpisok.notifyDataSetChanged();
    }


    @Override
    public void onFragmentInteractionSave(TodoColor todoColor) {
        // Does nothing unless the material dialog is open.
        if (dialogFragmentMat !=null) {
            System.out.println("FACTURA      " + todoColor.getFactura());
            String d;
            // Builds the name suffix. For example, name "Mat", factura "satin" and width 3.2 give
            // "Mat satin (3.2)"; without a factura it is "Mat (3.2)".
            String t = " (" + todoColor.getShirina() + ")";
            if (todoColor.getFactura() != null) {
                d = todoColor.getFactura() + t;
            } else {
                d = t;
            }

            todoColor.setName(todoColor.getName() + " " + d);


            for (TodoCeilings todoCeilings : todoCeilingses) {
                todoCeilings.setCenaUstMat(todoColor.getZp_montagnik());
                todoCeilings.setTodoColor(todoColor);
                todoCeilings.setColor(todoColor.getColor());
                todoCeilings.setShirina(todoColor.getShirina());
                // The billed area is S minus the area of the first cut-out only. For example, S =
                // 20 and a cut-out of 2 give 18; at a price of 300 that is 5400.
                double k=todoCeilings.getS();
                if (todoCeilings.getTodoListVirez().size()>0){
                    k=todoCeilings.getS() - ((TodoVirez) todoCeilings.getTodoListVirez().get(0)).getS();
                }

                todoCeilings.setItogoCenaMat(todoCeilings.getCenaMat() * k);
                todoCeilings.setItogoUstMat(todoCeilings.getCenaUstMat() * k);
                todoCeilings.setItogoSebMat(todoCeilings.getCenaSebMat() * k);
                FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoCeilings.getObId()).child("ceiling").child(todoCeilings.getId()).setValue(todoCeilings);

            }
            vJurnal(todoObgect.getAdres()+": "+nameUser+" "+getString(R.string.izmenil_vo_vseh)+" "+getString(R.string.polotna)+" - "+todoColor.getName());

            // The dialog is removed only after all ceilings have been written and the journal
            // entry has been made.
            getFragmentManager().beginTransaction().remove(dialogFragmentMat).commit();

            getFragmentCeiling();
        }
    }


    @Override
    public void onFragmentInteractionShare(ImageView otpravitView, CardView cardView, RelativeLayout reletiv, CircleImageView logo, String company, RecyclerView recyclerView, AdapterSmetaRecycler adapterSmetaRecycler, GridLayoutManager gridLayoutManager, LinearLayoutManager linearLayoutManager, RecyclerView smeta, AdapterSmetaPomeshenieRecycler adapterSmetaPomeshenieRecycler, List<TodoCeilingRashet> rashet, LinearLayout linearLayoutDog, List<TodoNam> todoNams) {
        // Kept so the long-click callback can reach the estimate adapter.
        this.adapterSmetaRecycler=adapterSmetaRecycler;
        adapterSmetaRecycler.setLongClickListener(this);
        if (logoPokaz){
            logo.setVisibility(View.VISIBLE);}
        else{logo.setVisibility(View.GONE);}
        if (logo!=null) {
            String filename;
            Environment.getExternalStorageDirectory().toString();
            filename = getExternalFilesDir(null).toString()+"/smartcompany/"+idComp+"Logo.jpg";
            Uri pathe = Uri.parse(filename);
            logo.setImageURI(pathe);
            // The logo is drawn at 15 % opacity over the estimate.
            logo.setAlpha(0.15f);
            Animation myFadeInAnimation = AnimationUtils.loadAnimation(MeasurimentActivity2.this, R.anim.log);
            logo.setAnimation(myFadeInAnimation);
            if (idComp.equals("COMPANY_ID_PLACEHOLDER")){
                logo.setVisibility(View.GONE);
            }


        }else {logo.setVisibility(View.GONE);}
        // Both the send view and the share icon open DogovorNewActivity through goOtpravit.
        otpravitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otpravit = new Intent(MeasurimentActivity2.this, DogovorNewActivity.class);

                goOtpravit(otpravit);

            }
        });
        share.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                Intent intent8 = new Intent(MeasurimentActivity2.this, DogovorNewActivity.class);
                goOtpravit(intent8);

            }
        });


        if (getScreenOrientation()){
            reletiv.setVisibility(View.VISIBLE);
        }

    }

}
