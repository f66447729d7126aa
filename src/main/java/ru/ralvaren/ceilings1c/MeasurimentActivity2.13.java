package ru.ralvaren.ceilings1c;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.FirebaseDatabase;
import java.util.Iterator;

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
import ru.ralvaren.ceilings1c.todo.TodoJurnal;
import ru.ralvaren.ceilings1c.todo.TodoKlient;
import ru.ralvaren.ceilings1c.todo.TodoKlientAdr;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoPartner;
import ru.ralvaren.ceilings1c.todo.TodoUser;

    public class MeasurimentActivity2 extends AppCompatActivity implements
            FragmentCustomerNew2.OnFragmentInteractionListener ,
            FragmentCeilingsMeasurements2.OnFragmentInteractionListener ,
            FragmentsSmetaNew2.OnFragmentInteractionListener,
            AdapterCeilingRecycler.ItemClickListener,
            AdapterCeilingRecycler.ItemLongClickListener,
            DialogFragmentMat.OnFragmentInteractionListener,
            FragmentViborNomenklatura.OnFragmentInteractionListener,
            AdapterSmetaRecycler.ItemLongClickListener,
            AdapterPartnerRecycler.ItemClickListener,
            AdapterTehnologRecycler.ItemClickListener,
            CeilingFragment.OnFragmentInteractionListener,
            ComentFragment.OnFragmentInteractionListener,
            SalleFragment.OnFragmentInteractionListener,
            DialogCeilingFragment.OnFragmentInteractionListener,
            FragmentKlient.OnFragmentInteractionListener,
            FragmentKlientList.OnFragmentInteractionListener{

        /**
         * This starts null, and every handler below dereferences it, so it must be set before any
         * of them runs.
         */
        private TodoObgect todoObgect = null;
        private TextView summa;
        private TextView salle;
        private TextView PARTNER;

        private String nameUser;
        private String idUser;
        private String idComp;
        private String edenica;
        private String s="cena";

        /**
         * True means the sale field holds an amount and false means a percent. It starts false, so
         * the field is read as a percent until the switch is turned on.
         */
        private boolean aa;
        private boolean magazin;
        private boolean run;

        private double SUMOBSHYY=0;

        private AdapterPartnerRecycler adapterPartnerRecycler;
        private AdapterTehnologRecycler adapterUsersRecycler;

        private FragmentKlient fragmentKlient;
        private FragmentKlientList fragmentKlientList;
        private SalleFragment salleFragment;
        private TodoKlient todoKlient;

        @Override
        public void onFragmentInteraction(Uri uri) {

        }

        @Override
        public void onFragmentInteraction() {

        }

        private void loadRewardedVideoAd() {

        }

        // ------------------------------------ PARTNER ------------------------------------
        @Override//выбор партнера
        public void onItemClickRecyclerPart(View view, int position) {
            final TodoPartner modelXlBoq1 = adapterPartnerRecycler.getItem(position);
            PARTNER.setText(getString(R.string.partnerr)+ ": " + modelXlBoq1.getName());
            todoObgect.setNamePartner(modelXlBoq1.getName());
            todoObgect.setIdPArtner(modelXlBoq1.getId());

            // The partner's name and id are already stored above. A non-zero fix becomes the
            // default partner sum, and the dialog can replace it with a typed amount.
            if(modelXlBoq1!=null && modelXlBoq1.getTip()!=null && modelXlBoq1.getFix()!=0){
                todoObgect.setItPartner(modelXlBoq1.getFix());

                final AlertDialog.Builder alert = new AlertDialog.Builder(MeasurimentActivity2.this);
                LayoutInflater inflater = getLayoutInflater();
                View view1 = inflater.inflate(R.layout.row_summa, null);
                final EditText summa = (EditText) view1.findViewById(R.id.summa);
                alert.setView(view1);
                alert.setTitle(getString(R.string.fix_sum));

                alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int whichButton) {
                        // An empty field keeps the fix value set above. The journal entry is
                        // written only on save, not on cancel.
                        if(summa.getText().toString().length()>0){
                            Double summa1 = Double.parseDouble(summa.getText().toString());
                            todoObgect.setItPartner(summa1);
                        }
                        vJurnal(getString(R.string.vibran_partner));
                    }
                });
                alert.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert.create();
                    }
                });

                alert.create();
                alert.show();
            }
            // show() does not block, so this runs while the dialog is still open.
            close();
        }

        @Override//выбор технолога
        public void onItemClickRecyclerUsers(View view, int position) {
        TodoUser modelZamer = adapterUsersRecycler.getItem(position);
            // Only users with this flag can be set as technologist. For anyone else a toast is
            // shown and the object is left unchanged.
            if(modelZamer.isSetevayBoolean()){
                if(todoObgect.getIdZamershik()!=null) {
                    if (!todoObgect.getIdZamershik().equals(modelZamer.getId())) {
                        if (todoObgect.getKm() != 0) {
                            if (todoObgect.getIdZamershik() != null) {
                                if (todoObgect.getS() != 0 && todoObgect.getSumma() != 0)
                                    //удаление расчета техолога, если это был другой технолог
                                    FirebaseDatabase.getInstance().getReference()
                                            .child("company").child(idComp).child("userzp")
                                            .child("oplata")
                                            .child(todoObgect.getIdZamershik())
                                            .child(todoObgect.getId())
                                            .removeValue();
                            }
                        }
                    }
                }
                // The old id is read above before it is overwritten here. Its payroll entry under
                // userzp/oplata is removed only when the technologist changes and km, S and summa
                // are all non-zero.
                todoObgect.setNameZamershik(modelZamer.getName());
                todoObgect.setIdZamershik(modelZamer.getId());
                vJurnal(getString(R.string.vibran_tehnologom)+" "+ modelZamer.getName());

                // The adapter is set to null here, so it must be assigned again before this click
                // handler can run.
                adapterUsersRecycler=null;
                close();
                fragCustomerNew();

            }else {
                Toast.makeText(this, modelZamer.getName()+" "+getString(R.string.bez_licenzii), Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onFragmentInteractionCeiling(FrameLayout frameLayout, RelativeLayout relativeLayout, ImageView imageView, PdfDocument document, int i) {
            Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                public void run() {
                // This runs 75 ms after the call, on the thread that created the Handler, so the
                // frame's size and drawing cache are read then. Page numbers come from aaPage in
                // the order the captures run.
                pageInfo = new PdfDocument.PageInfo.Builder(frameLayout.getWidth(), frameLayout.getHeight(), aaPage++).create();
                frameLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = frameLayout.getDrawingCache();

                // the page goes to the activity's document, not to the one passed in
                PdfDocument.Page  pageSm = MeasurimentActivity2.this.document.startPage(pageInfo);
                int cc=pageInfo.getPageWidth();
                    if(pageSm==null)return;
                Canvas cv = pageSm.getCanvas();
               cv.drawBitmap(bitmap, 0,0, null);
                System.out.println(" document.finishPage(pageSm)----------------------    !!!!");
                MeasurimentActivity2.this.document.finishPage(pageSm);
            }
            }, 75L);
        }

        /**
         * This is the number of the next PDF page and goes up by one for each captured page.
         */
        int aaPage=0;

        private PdfDocument.Page page ;
        private PdfDocument.PageInfo pageInfo;
        private PdfDocument document;
        /**
         * A journal entry is written only when magazin is true. It is keyed by the millisecond
         * timestamp under the object id, so a second entry in the same millisecond replaces the
         * first.
         */
        private void vJurnal(String opis) {
            if (magazin) {
                TodoJurnal todoJurnal = new TodoJurnal(nameUser, idUser, System.currentTimeMillis(), opis);
                FirebaseDatabase.getInstance().getReference()
                        .child("company").child(idComp)
                        .child("JURNAL").child(todoObgect.getId()).child(String.valueOf(todoJurnal.getTimeStamp())).setValue(todoJurnal);
            }
        }

// ------------------------------------ SALLE ------------------------------------
    @Override
    public void onFragmentInteractionSalle(TextView summaOplata,
                                             final TextView nazvprocent,
                                             final Switch aswitch,
                                             TextView del,
                                             TextView setValue,
                                             final EditText salleproc,
                                             final EditText sumkomis,
                                             final TextInputLayout textInputLayout)

    {

        // The first text shows the full total. Only edits to the sale field subtract the sale from
        // it.
        summaOplata.setText(getString(R.string.k_oplate)+ " " +String.format("%.2f",SUMOBSHYY)+" " + edenica);

        // The saved sale amount is shown only when a percent is stored.
        if(todoObgect.getSalleProcent()!=0){
            nazvprocent.setText(getString(R.string.salle_summa)+": "+ String.format("%.2f",todoObgect.getSalle()));
        }

        aswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    aa=true;
                    textInputLayout.setHint(getString(R.string.summa));
                    aswitch.setText(getString(R.string.salle_summa));
                }
                else {
                    aa=false;
                    aswitch.setText(getString(R.string.salle_procent));
                    textInputLayout.setHint("%");
                }
            }
        });

        //удалить раcчет
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are cleared before closing, so the recalculation in closedSalle sees
                // no sale.
                todoObgect.setSalle(0);
                todoObgect.setSalleProcent(0);
                closedSalle();
            }
        });

    setValue.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            vJurnal(getString(R.string.salle)+"= "+todoObgect.getSalle() + edenica);
            fragCustomerNew();
            closedSalle();
        }
    });


        if(todoObgect.getSalle()!=0){
            // The prefill is the percent cut to an int, e.g. 7.5 shows as 7. It goes in whatever
            // mode the switch is in.
            salleproc.setText(String.valueOf((int)todoObgect.getSalleProcent()));
        }

        salleproc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.length()>0){
                    Double temp =Double.parseDouble(charSequence.toString());
                    if (aa){
                        todoObgect.setSalle(temp);
                        // Amount mode derives the percent from the total. For example, 500 typed
                        // against a total of 10000 stores a sale of 500 and a percent of 5.
                        todoObgect.setSalleProcent(temp*100/SUMOBSHYY);
                        nazvprocent.setText(getString(R.string.salle_procent)+" " +
                                String.format("%.2f",todoObgect.getSalleProcent()));

                    }else
                    {
                        // Percent mode derives the amount. For example, 5 typed against a total of
                        // 10000 stores a percent of 5 and a sale of 500.
                        todoObgect.setSalle(SUMOBSHYY*temp/100);
                        todoObgect.setSalleProcent(temp);
                        nazvprocent.setText(getString(R.string.salle_summa)+": "+
                                String.format("%.2f",todoObgect.getSalle())+" " +edenica);
                    }
                }else {
                    todoObgect.setSalle(0);
                    todoObgect.setSalleProcent(0);

                }
                // The payable line always shows the total minus the current sale, e.g. 10000 - 500
                // = 9500. An empty field resets both values to 0, so the full total shows.
                summaOplata.setText(getString(R.string.k_oplate)+ " " +String.format("%.2f",(SUMOBSHYY-todoObgect.getSalle()))+" " + edenica);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
}

    /**
     * The recalculation runs before the fragment is removed. Setting the field to null makes a
     * repeated call do nothing.
     */
    private void closedSalle() {
        if(salleFragment!=null) {
            rashetCeilingsNew();
            getFragmentManager().beginTransaction().remove(salleFragment).commit();
            salleFragment =null;
        }
    }

    @Override
        public void onFragmentInteractionClosedKlient(TodoKlient todoKlient) {
        saveKl(todoKlient);
        }

        private void saveKl(TodoKlient kl) {
        // This must come before the loop, which reads the field rather than the parameter.
        this.todoKlient=kl;
            boolean kontragentObgect = false;
            todoObgect.setIdKlient(kl.getId());
            for(TodoKlientAdr obgectXl : todoKlient.getListObgect()){
                // An existing link to this object only gets its address updated in memory. Only a
                // new link is written through saveklient.
                if(obgectXl.getIdObg().equals(todoObgect.getId())){
                    kontragentObgect = true;
                    obgectXl.setAdres(todoObgect.getAdres());
                    break;
                }
            }
            if(!kontragentObgect){
                String addres="";
                // A new link takes the object's address, or the client's address when the object
                // has none.
                if(todoObgect.getAdres()==null){
                    addres=todoKlient.getAdr();
                }else   addres = todoObgect.getAdres();

                TodoKlientAdr obgectXl = new TodoKlientAdr(addres,todoObgect.getId());
                todoKlient.getListObgect().add(obgectXl);
                saveklient() ;
            }

            if(fragmentKlient!=null)getFragmentManager().beginTransaction().remove(fragmentKlient).commit();
            String name  ="";
            if(todoKlient.getFam()!=null)name  +=todoKlient.getFam();
            if(todoKlient.getOtsh()!=null)name  += "\t"+todoKlient.getOtsh();
            if(todoKlient.getName()!=null)name  += "\t"+todoKlient.getName();

            // The prompt appears only when the client can fill a name, phone or address the object
            // lacks. Confirming then overwrites address, phone and email with every non-null
            // client value.
            if((todoObgect.getFio()==null && todoKlient.getFam()!=null)||
                    (todoObgect.getPhone()==null &&todoKlient.getPhone()!=null)||
                    (todoObgect.getAdres()==null &&todoKlient.getAdr()!=null)) {
                AlertDialog.Builder alert = new AlertDialog.Builder(MeasurimentActivity2.this);
                alert.setTitle("\u0417\u0410\u041f\u041e\u041b\u041d\u0418\u0422\u042c \u0414\u0410\u041d\u041d\u042b\u0415 \u041e\u0411\u042a\u0415\u041a\u0422\u0410?");
                alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int whichButton) {

                        if(todoKlient.getAdr()!=null)todoObgect.setAdres(todoKlient.getAdr());
                        if(todoKlient.getPhone()!=null)todoObgect.setPhone(todoKlient.getPhone());
                        if(todoKlient.getEmail()!=null)todoObgect.setEmail(todoKlient.getEmail());

                        if(todoKlient.getName()!=null ||
                                todoKlient.getOtsh()!=null ||
                                todoKlient.getFam()!=null){
                            // The name is built in the order surname, name, patronymic, joined by
                            // spaces. The form is refreshed only when at least one part exists.
                            String fio = "";
                            if(todoKlient.getFam()!=null)fio += todoKlient.getFam();
                            if(todoKlient.getName()!=null)fio += " "+todoKlient.getName();
                            if(todoKlient.getOtsh()!=null)fio += " "+todoKlient.getOtsh();
                            todoObgect.setFio(fio);
                            fragCustomerNew();
                        }
                    }
                });
                alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert.create();
                    }
                });
                alert.create();
                alert.show();

            }


        }

        /**
         * The path uses the object's client id, so setIdKlient has to run first, as it does in
         * saveKl.
         */
        private void saveklient() {
            FirebaseDatabase.getInstance().getReference()
                    .child("KLIENT").child(idComp)
                    .child(todoObgect.getIdKlient())
                    .setValue(todoKlient);
        }


        @Override//закрыть
        public void onFragmentInteractionClosedKlientList() {
            closedKlList();
        }
        private void closedKlList() {
            // The field is cleared even when no fragment was shown.
            if(fragmentKlientList!=null)getFragmentManager().beginTransaction().remove(fragmentKlientList).commit();
            fragmentKlientList=null;
        }

        @Override//добавить
        public void onFragmentInteractionAddKlientList() {
           // The list is removed before a blank client editor replaces the contents of R.id.cont.
           closedKlList();
            fragmentKlient =FragmentKlient.newInstance(null,null,new TodoKlient(),idComp);
            getFragmentManager().beginTransaction().replace(R.id.cont, fragmentKlient).commit();

        }
        @Override
        public void onFragmentInteractionOpenKlient(TodoKlient klient) {
            fragmentKlient =FragmentKlient.newInstance(null,null,klient,idComp);
            getFragmentManager().beginTransaction().replace(R.id.cont, fragmentKlient).commit();

        }

    }
