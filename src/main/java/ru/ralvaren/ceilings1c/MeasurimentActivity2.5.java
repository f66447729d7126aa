package ru.ralvaren.ceilings1c;

import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Objects;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterJurnalRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterPartnerRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterTehnologRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.dialog.ViborColor;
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
import ru.ralvaren.ceilings1c.todo.TodoOplata;
import ru.ralvaren.ceilings1c.todo.TodoPartner;

public class MeasurimentActivity2 extends AppCompatActivity implements
        FragmentCustomerNew2.OnFragmentInteractionListener,
        FragmentCeilingsMeasurements2.OnFragmentInteractionListener,
        FragmentsSmetaNew2.OnFragmentInteractionListener,
        AdapterCeilingRecycler.ItemClickListener, AdapterCeilingRecycler.ItemLongClickListener,
        DialogFragmentMat.OnFragmentInteractionListener,
        FragmentViborNomenklatura.OnFragmentInteractionListener,
        AdapterSmetaRecycler.ItemLongClickListener, AdapterPartnerRecycler.ItemClickListener,
        AdapterTehnologRecycler.ItemClickListener, CeilingFragment.OnFragmentInteractionListener,
        ComentFragment.OnFragmentInteractionListener, SalleFragment.OnFragmentInteractionListener,
        DialogCeilingFragment.OnFragmentInteractionListener,
        FragmentKlient.OnFragmentInteractionListener, FragmentKlientList.OnFragmentInteractionListener{


    /**
     * Holds the partner label last clicked. It is assigned right after dialogVibor() opens, so
     * code that handles the partner choice can write into it.
     */
    private TextView PARTNER;
    private TextView summa;
    private TodoKlient todoKlient;

    /**
     * df formats every money amount shown, and edenica is appended after each formatted amount.
     */
    private DecimalFormat df ;

    private String edenica;

    private int mHour, mMinute;
    /**
     * Running sum of the "oplata" payments counted for the current object. It is reset before each
     * recount in onFragmentInteractionCustomer.
     */
    private double opl;
    private int mYear;
    private int mMonth;
    private int mDay;

    private String idComp;
    private String idUser;
    private String tip;

    private TodoObgect todoObgect;



    private FragmentKlient fragmentKlient;
    private FragmentKlientList fragmentKlientList;


    /**
     * Prefixes placed before the paid total and the discount percentage. Both are empty unless set
     * elsewhere.
     */
    private String ava = "";
    private String sal = "";

    private String s = "cena";

    private final ArrayList<TodoPartner> listPartner = new ArrayList<>();



    @Override
    public void onFragmentInteractionCustomer(final EditText name, final EditText adres, final EditText phone, final EditText phone2,
                                              final EditText email, final EditText primesh, final EditText dateZamer, final EditText timeZamer,
                                              final EditText timeZamer_closed,
                                              final TextView dataObgect, final TextView zamer, final TextView proektprod,
                                              final TextView tv_naCards, final TextView customer_car_info,
                                              final TextView udaliZamer, final TextView nePerenosit, final TextView perenosDogovor,
                                              final TextView nomerdogovora, ImageView info_zayavka, final TextView partner,
                                              final EditText kmzamer, final ArcProgress tv_arcProgress, final ImageView color,
                                              final EditText note_meas, final ImageView btn_adres, final ImageView btn_jurnal
                                                ) {

        // setTooltipText exists only from API 26. On older devices the call throws
        // NoSuchMethodError, which is caught so the rest of the setup still runs.
        try {

            dateZamer.setTooltipText("Выберите предполагаемую дату замера...");
            timeZamer.setTooltipText("Выберите предполагаемое время замера...");
            timeZamer_closed.setTooltipText("Выберите предполагаемое время завершения замера...");
            zamer.setTooltipText("Если в компании не один сотрудник при нажатие можно выбрать нового технолога(замерщика)");
            proektprod.setTooltipText("Стоимость работ и материалов");
            udaliZamer.setTooltipText("Перенести из ЗАМЕРА в НЕ ВЫПОЛНЕННЫЕ");
            nePerenosit.setTooltipText("Перенести из ЗАМЕРА в ДУМАЮТ");
            perenosDogovor.setTooltipText("При заключении договора перенесите в ДОГОВОРА ");
            kmzamer.setTooltipText("Расстояние необходимое проехать до объекта в км ");
            btn_adres.setTooltipText("ЗАПОЛНЕНИЕ ПОЛНЫХ ДАННЫХ О ЗАКАЗЧИКЕ ");

        } catch ( NoSuchMethodError erro) {
            System.out.println(erro.toString());
        }



        if(btn_jurnal!=null) {
            btn_jurnal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(MeasurimentActivity2.this);

                    LayoutInflater factory = getLayoutInflater();
                    View contactDialog = (View) factory.inflate(R.layout.row_lrecycler, null);


                    final RecyclerView recyclerView = contactDialog.findViewById(R.id.list);
                    final ArrayList<TodoJurnal> cListJurnal = new ArrayList<>();

                    alert.setTitle(MeasurimentActivity2.this.getString(R.string.title_activity_jurnal));

                    AdapterJurnalRecycler adapterRecycler = new AdapterJurnalRecycler(cListJurnal, MeasurimentActivity2.this, idUser);

                    recyclerView.setLayoutManager(new LinearLayoutManager(MeasurimentActivity2.this));
                    recyclerView.setAdapter(adapterRecycler);

                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    DatabaseReference myRef = database.getReference();

                    // One-shot read of company/idComp/JURNAL/objectId. The dialog is shown before
                    // the data arrives, and the list fills in when onDataChange runs. If the read
                    // is cancelled, the list stays empty.
                    myRef.child("company").child(idComp).child("JURNAL").child(todoObgect.getId())
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {


                                    for(DataSnapshot ds : dataSnapshot.getChildren()) {
                                        TodoJurnal obgect = ds.getValue(TodoJurnal.class);

                                        cListJurnal.add(obgect);

                                    }

                                    // newest entries first
                                    Collections.sort(cListJurnal,
                                            (advert1, advert2) -> String.valueOf(advert2.getTimeStamp()).compareTo(
                                                    String.valueOf(advert1.getTimeStamp())));
                                    // The adapter holds the same list instance, so refreshing it
                                    // after the in-place sort is enough.
                                    adapterRecycler.notifyDataSetChanged();

                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });

                    alert.setView(contactDialog);


                    alert.setPositiveButton(MeasurimentActivity2.this.getString(R.string.closed), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            alert.create();

                        }
                    });

                    alert.create();
                    alert.show();
                }
            });

        }




        if(btn_adres!=null){

            // The unlink long-press is attached only if a client is linked when the form is set
            // up. Linking a client later does not add it.
            if(todoKlient!=null) {
                btn_adres.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        AlertDialog.Builder alert = new AlertDialog.Builder(MeasurimentActivity2.this);

                        alert.setTitle("ОТВЯЗАТЬ КЛИЕНТА ОТ ОБЪЕКТА?");

                        alert.setPositiveButton((MeasurimentActivity2.this.getString(R.string.yes)), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {


                                // Only the first entry whose idObg matches this object is removed.
                                for (TodoKlientAdr klientAdr : todoKlient.getListObgect()) {

                                    if (klientAdr.getIdObg().equals(todoObgect.getId())) {
                                        todoKlient.getListObgect().remove(klientAdr);
                                        // The loop stops right after the removal. Continuing a
                                        // for-each over a list just changed by remove would throw
                                        // ConcurrentModificationException.
                                        break;
                                    }
                                }

                                // The client is saved with the entry already removed, and only
                                // then is the object's own link cleared.
                                saveklient();

                                todoObgect.setIdKlient(null);


                            }
                        });

                        alert.setNegativeButton((MeasurimentActivity2.this.getString(R.string.cancel)), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {


                                alert.create();
                            }
                        });

                        alert.create();
                        alert.show();


                        return true;
                    }
                });
            }

            btn_adres.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // A linked client opens its own card in R.id.cont. Otherwise the client list
                    // opens so one can be picked.
                    if(todoKlient!=null) {

                        fragmentKlient =FragmentKlient.newInstance(null,null,todoKlient,idComp);

                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();


                        fragmentTransaction.replace(R.id.cont, fragmentKlient).commit();
                    }else {



                        fragmentKlientList =FragmentKlientList.newInstance(null,idComp);

                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();


                        fragmentTransaction.replace(R.id.cont,fragmentKlientList).commit();
                    }


                }
            });

        }

        if (todoObgect != null) {

            // The partner label is shown only when partners are loaded and the current user is the
            // company account itself (idComp equals idUser).
            if(listPartner.size()>0&&idComp.equals(idUser)){


                partner.setVisibility(View.VISIBLE);

                if(todoObgect.getNamePartner()!=null) {
                    partner.setText(getString(R.string.partnerr) + ": " + todoObgect.getNamePartner() + ": " + getString(R.string.k_viplote) + " " + df.format(todoObgect.getItPartner()) + edenica);

                    partner.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            AlertDialog.Builder alert = new AlertDialog.Builder(MeasurimentActivity2.this);

                            alert.setTitle(MeasurimentActivity2.this.getString(R.string.delete) + " " + todoObgect.getNamePartner() + "?");


                            alert.setPositiveButton(MeasurimentActivity2.this.getString(R.string.delete), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {


                                    partner.setText(getString(R.string.partner));


                                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                                    DatabaseReference myRef = database.getReference();
                                    // The path uses the partner id and object id, so it has to be
                                    // built before those fields are nulled below.
                                    myRef.child("company").child(idComp).child("partner").child("oplata")
                                            .child(todoObgect.getIdPArtner()).child(todoObgect.getId()).child(todoObgect.getId()).removeValue();

                                    todoObgect.setNamePartner(null);
                                    todoObgect.setIdPArtner(null);
                                    todoObgect.setItPartner(0);
                                }
                            });

                            alert.setNegativeButton(MeasurimentActivity2.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {


                                    alert.create();
                                }
                            });

                            alert.create();
                            alert.show();


                            return true;
                        }
                    });
                }else {

                    partner.setText(getString(R.string.partner));
                }
            }

            // A color of 0 means none has been chosen yet, so the gray "wait" color is shown
            // instead.
            if(todoObgect.getColor()!=0) {
                color.setColorFilter(todoObgect.getColor());
            }else {
                color.setColorFilter(ContextCompat.getColor(MeasurimentActivity2.this, R.color.graywait));
            }
            color.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    ViborColor.color(MeasurimentActivity2.this,color,todoObgect);

                }
            });

            if (partner != null) {
                partner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialogVibor();

                       PARTNER = partner;
                    }
                });
            }

            // A distance of 0 means it was never entered, and the field is left empty.
            if (todoObgect.getKm() != 0) kmzamer.setText(String.valueOf(todoObgect.getKm()));


            dataObgect.setText(Utils.getDate(todoObgect.getData()));

            // Any status other than "0" hides both move buttons. Status "3" also replaces the
            // contract-move button with the contract number field.
            if (!Objects.equals(todoObgect.getStatus(), "0")) {

                if (Objects.equals(todoObgect.getStatus(), "3")) {
                    perenosDogovor.setVisibility(View.GONE);
                    nomerdogovora.setVisibility(View.VISIBLE);

                }

                udaliZamer.setVisibility(View.GONE);
                nePerenosit.setVisibility(View.GONE);


            }

            // tip must be non-null here. Every type except "zamer" shows the contract number
            // field.
            if(!tip.equals("zamer")){
                nomerdogovora.setVisibility(View.VISIBLE);
            }


            if(todoObgect.getPhone2()!=null){
                phone2.setText(todoObgect.getPhone2());


            }

            if (todoObgect.getNameZamershik() != null) {
                zamer.setText(todoObgect.getNameZamershik());
            }


                // Reset first, because opl is a field and this method may run again for the same
                // activity.
                opl = 0;

            if (todoObgect != null && todoObgect.getListOplata() != null) {
                for (TodoOplata opatas : todoObgect.getListOplata()) {
                    if (opatas.getTip().equals("oplata")) {

                        // The advance is added on its own further down. A payment equal to the
                        // advance and dated the same day as the contract is skipped so it is not
                        // counted twice; every other payment is counted. Example: advance 5000,
                        // payments of 5000 on the contract day and 2000 later, gives opl = 2000
                        // and a shown total of 7000.
                        if((todoObgect.getAvans() == opatas.getSumma() && !Utils.getDate(todoObgect.getDataDogovor()).equals(Utils.getDate(opatas.getDate()))) ||
                                (todoObgect.getAvans() != opatas.getSumma())) {

                            opl = opl + opatas.getSumma();

                        }


                    }


                }
            }


            tv_naCards.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryFri));

            // The paid total is shown only when there is an advance or a counted payment.
            // Otherwise the field keeps its layout text.
            if (todoObgect.getAvans() != 0 || opl != 0) {
                tv_naCards.setText(ava + df.format( todoObgect.getAvans() + opl) + edenica);
            }


            if (tv_arcProgress != null) {
                if (opl != 0) {
                    tv_arcProgress.setVisibility(View.VISIBLE);
                    // Percent of the object total covered by counted payments, without the
                    // advance. The result is truncated to an int. Example: opl 2500 of a 10000
                    // total shows 25.
                    tv_arcProgress.setProgress((int) ((opl * 100) / todoObgect.getSumma()));
                } else {
                    tv_arcProgress.setVisibility(View.GONE);
                }


            }

            // Discount as a share of the pre-discount price. Example: discount 1000 on a total of
            // 9000 gives 1000*100/10000 = 10%.
            if (todoObgect.getSalle() != 0 && todoObgect.getSumma() != 0) {
                customer_car_info.setText(sal + String.valueOf((int) ((todoObgect.getSalle() * 100) / (todoObgect.getSumma() + todoObgect.getSalle())) + "%"));

            }



            if (todoObgect.getFio() != null) {

                name.setText(todoObgect.getFio());
            }

            adres.setText(todoObgect.getAdres());
            phone.setText(todoObgect.getPhone());
            email.setText(todoObgect.getEmail());
            primesh.setText(todoObgect.getPrimeshanie());
            note_meas.setText(todoObgect.getNotesm());
            dateZamer.setText(Utils.getDate(todoObgect.getData()));

            // A measurement date of 0 means none has been chosen, so a single space is shown.
            if (todoObgect.getDataZamer() != 0) {
                dateZamer.setText(Utils.getDate(todoObgect.getDataZamer()));

            }else {
                dateZamer.setText(" ");
            }

            if(todoObgect.getTimeZamer()!=0) {
                timeZamer.setText(Utils.getTime(todoObgect.getTimeZamer()));

            }

            if(todoObgect.getTimeZamer_closed()!=0) {
                timeZamer_closed.setText(Utils.getTime(todoObgect.getTimeZamer_closed()));

            }

            double summa = todoObgect.getSumma();

            proektprod.setText(MeasurimentActivity2.this.getResources().getString(R.string.total) +" " + df.format(summa) + edenica);


        }

        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s,int start, int count, int after){

            }

            @Override
            public void onTextChanged ( final CharSequence s,  int start, int before, int count){
                todoObgect.setFio(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        adres.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s,int start, int count, int after){

            }

            @Override
            public void onTextChanged ( final CharSequence s,  int start, int before, int count){

                // An empty address is stored as null. The navigation touch handler below relies on
                // that to show the "no address" message.
                if(s.length()>0) {
                    todoObgect.setAdres(s.toString());
                }else {
                    todoObgect.setAdres(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        kmzamer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s,int start, int count, int after){

            }

            @Override
            public void onTextChanged ( final CharSequence s,  int start, int before, int count){


                // Non-empty text is parsed as a double, and clearing the field stores 0, which the
                // form treats as "not set".
                if(s.length()>0) {
                    todoObgect.setKm(Double.parseDouble(s.toString()));
                }else {
                    todoObgect.setKm(0);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        adres.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger lifted over the field's right end opens navigation. All other
                // touches fall through to normal editing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // touch released at or past the right edge of the field
                    if (event.getRawX() >= (adres.getRight())) {


                        if (todoObgect.getAdres() != null ) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("google.navigation:q=" + todoObgect.getAdres()));
                            intent.setPackage("com.google.android.apps.maps");
                            intent.resolveActivity(MeasurimentActivity2.this.getPackageManager());

                            Uri parse = Uri.parse("yandexnavi://map_search").buildUpon().appendQueryParameter("text", todoObgect.getAdres()).build();
                            Intent intentYandex = new Intent(Intent.ACTION_VIEW,parse);
                            intentYandex.setPackage("ru.yandex.yandexnavi");
                            getPackageManager().queryIntentActivities(intentYandex, 0).size();

                            // Both the Google Maps and the Yandex navigator intents are handed
                            // over, and the choice between them is made in dialogNavigator.
                            dialogNavigator(intent, intentYandex);

                        }else {
                            Toast.makeText(MeasurimentActivity2.this, getString(R.string.no_adres), Toast.LENGTH_SHORT).show();
                        }


                        // Consuming the event keeps the tap that opened navigation from also being
                        // handled as editing.
                        return true;
                    }
                }
                return false;
            }
        });

        phone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // touch released at or past the right edge of the field
                    if (event.getRawX() >= (phone.getRight())) {


                        // A null or empty phone shows a message instead of opening the dialer.
                        if (todoObgect.getPhone() != null && todoObgect.getPhone().length()!=0) {

                            try {

                                String phone = todoObgect.getPhone();
                                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ phone)));

                            }catch (Exception e){

                                e.printStackTrace();
                            }
                        }else {
                            Toast.makeText(MeasurimentActivity2.this, getString(R.string.no_phone), Toast.LENGTH_SHORT).show();
                        }


                        return true;
                    }
                }
                return false;
            }
        });


        phone.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // super must run first so the formatting watcher keeps track of the edit. The
                // value is stored on every change, so the last stored value matches what the field
                // ends up showing.
                super.onTextChanged(s, start, before, count);


                todoObgect.setPhone(s.toString());

            }
        });

        phone2.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);


                todoObgect.setPhone2(s.toString());

            }
        });


        email.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                todoObgect.setEmail(s.toString());
            }

            });

        primesh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s,int start, int count, int after){

            }

            @Override
            public void onTextChanged ( final CharSequence s,  int start, int before, int count){

                todoObgect.setPrimeshanie(s.toString());


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        note_meas.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                todoObgect.setNotesm(s.toString());

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                todoObgect.setNotesm(s.toString());
            }

        });




        // One calendar is shared by the date and both time pickers. A time picked after a date
        // carries that date, and a time picked first carries today's date. Milliseconds are never
        // cleared.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));

        dateZamer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar current = Calendar.getInstance();
                // mHour and mMinute are refreshed only here. Until the date picker has been opened
                // once, both time pickers start at 00:00.
                mYear = current.get(Calendar.YEAR); // current year
                mMonth = current.get(Calendar.MONTH); // current month
                mDay = current.get(Calendar.DAY_OF_MONTH); // current day
                mHour = current.get(Calendar.HOUR_OF_DAY);
                mMinute = current.get(Calendar.MINUTE);


                DatePickerDialog विषयDatePickerDialog = new DatePickerDialog(MeasurimentActivity2.this ,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Only the date parts are replaced, so a time already chosen on
                                // the shared calendar is kept.
                                calendar.set(Calendar.YEAR,year);
                                calendar.set(Calendar.MONTH,monthOfYear);
                                calendar.set(Calendar.DATE, dayOfMonth);


                                dateZamer.setText(Utils.getDate(calendar.getTimeInMillis()));

                                // The stored measurement date is the full millisecond timestamp,
                                // including the calendar's current time of day.
                                todoObgect.setDataZamer(calendar.getTimeInMillis());

                                System.out.println("calendar.getDate--" + calendar.getTimeInMillis()) ;

                                Intent intent = new Intent(Intent.ACTION_INSERT)
                                        .setData(CalendarContract.Events.CONTENT_URI)
                                        .putExtra(CalendarContract.Events.CALENDAR_COLOR,
                                                ContextCompat.getColor(MeasurimentActivity2.this, R.color.prim0t))
                                        .putExtra(CalendarContract.Events.EXDATE, calendar)
                                        .putExtra(CalendarContract.Events.TITLE, todoObgect.getFio())
                                        .putExtra(CalendarContract.Events.EVENT_LOCATION, todoObgect.getAdres());


                            }
                        }, mYear, mMonth, mDay);
                विषयDatePickerDialog.show();
            }

        });

        timeZamer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TimePickerDialog mTimePicker = new TimePickerDialog(MeasurimentActivity2.this, new TimePickerDialog.OnTimeSetListener() {


                    @Override
                    public void onTimeSet(TimePicker timePicker, int i, int i1) {

                        // Seconds are zeroed so the stored time lands on the whole minute chosen.
                        // The date part comes from whatever the shared calendar holds.
                        calendar.set(Calendar.HOUR_OF_DAY,i);
                        calendar.set(Calendar.MINUTE,i1);
                        calendar.set(Calendar.SECOND,0);
                        timeZamer.setText(Utils.getTime(calendar.getTimeInMillis()));
                        calendar.set(Calendar.HOUR_OF_DAY,i);

                        todoObgect.setTimeZamer(calendar.getTimeInMillis());

                    }
                }, mHour, mMinute, true);//Yes 24 hour time
                mTimePicker.show();

            }

        });

        timeZamer_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TimePickerDialog mTimePicker = new TimePickerDialog(MeasurimentActivity2.this, new TimePickerDialog.OnTimeSetListener() {


                    @Override
                    public void onTimeSet(TimePicker timePicker, int i, int i1) {

                        // Same rule as the start time: hours and minutes from the picker, seconds
                        // zeroed, and the date taken from the shared calendar.
                        calendar.set(Calendar.HOUR_OF_DAY,i);
                        calendar.set(Calendar.MINUTE,i1);
                        calendar.set(Calendar.SECOND,0);
                        timeZamer_closed.setText(Utils.getTime(calendar.getTimeInMillis()));
                        calendar.set(Calendar.HOUR_OF_DAY,i);

                        todoObgect.setTimeZamer_closed(calendar.getTimeInMillis());

                    }
                }, mHour, mMinute, true);//Yes 24 hour time
                mTimePicker.show();

            }

        });



    }


}
