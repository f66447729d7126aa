package ru.ralvaren.ceilings1c;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.textfield.TextInputLayout;

import ru.ralvaren.ceilings1c.adapter.AdapterPhotoRecycler;
import ru.ralvaren.ceilings1c.fragment.CeilingFragment;
import ru.ralvaren.ceilings1c.fragment.FragmentImage;
import ru.ralvaren.ceilings1c.fragment.FragmentRecycler;
import ru.ralvaren.ceilings1c.fragment.FragmentsSmetaDogovor;
import ru.ralvaren.ceilings1c.rashet.Inwords;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

/**
 * Screen for filling in contract and act texts. It hosts the fragment and photo-list callbacks,
 * and uses dialogs to write the entered values straight into TextViews.
 */
public class DogovorActActivity extends AppCompatActivity
        implements FragmentsSmetaDogovor.OnFragmentInteractionListener,
        CeilingFragment.OnFragmentInteractionListener,
        FragmentRecycler.OnFragmentInteractionListener,

        AdapterPhotoRecycler.ItemClickListener, FragmentImage.OnFragmentInteractionListener {


    private TodoObgect todoObgect;
    private TodoCompany todoCompany;
    // паспортные данные: серия, номер, кем выдан, день и месяц выдачи
    private String a = "_______";
    /**
     * a to e are shared by all passport dialogs, so a value saved in one dialog shows up in text
     * built later by another. Until a value is entered, the underscores print as blank lines to
     * fill in by hand.
     */
    private String b = "_________";
    private String c = "___________________________________________";
    private String d = "_";
    private String e = "_______";

    /**
     * Asks for the work price and writes contract item 3 into stoimost. The number is shown as
     * typed and also spelled out in words.
     */
    private void dialogStoimost(final TextView stoimost){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();

        View alert = inflater.inflate(R.layout.row_phone, null);

        TextInputLayout layout = (TextInputLayout)alert.findViewById(R.id.salle);
        final EditText salle = layout.getEditText();
        // The hint is moved from the TextInputLayout onto the EditText, so it shows inside the
        // field rather than as a floating label.
        layout.setHint(null);

        salle.setHint("Введите сумму");


        alertDialog.setView(alert);
        alertDialog.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The typed text is used twice: once verbatim and once parsed as a double for
                // Inwords. Typing 1500 gives "_1500_(" + the words form + ")_".
                stoimost.setText("3.\tСтоимость работ составляет _"+salle.getText()
                    .toString()+"_("+ Inwords.inwords(Double.parseDouble(salle.getText().toString()))+")_ ");
            }
        });
        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //закрываем
            }
        });
        alertDialog.create();
        alertDialog.show();
    }
    private void dialogPoysnenie(final TextView poysnenie){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();

        View alert = inflater.inflate(R.layout.edit_valuta, null);

        TextInputLayout layout = (TextInputLayout)alert.findViewById(R.id.layaut);
        final EditText input = layout.getEditText();
        alertDialog.setTitle("ВВЕДИТЕ ПРИМЕЧАНИЕ");



        alertDialog.setView(alert);
        alertDialog.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                poysnenie.setText(input.getText().toString());
                }
        });
        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            //закрываем
            }
        });
        alertDialog.create();
        alertDialog.show();
    }
    /**
     * Passport dialog for the contract header. isFisic picks between the opening paragraph with
     * the contractor's name and the short form with the registration address.
     */
    private void dialogPassport(final TextView passportes,
                                final TextView passportsStr, boolean isFisic){
        // Final copy so the click listener below can read it.
        final boolean flag=isFisic;
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view =this.getLayoutInflater().inflate(R.layout.row_passport, null);
        final EditText seriy = (EditText)view.findViewById(R.id.seriy);
        final EditText nomer = (EditText)view.findViewById(R.id.nomer);
        final EditText vidan = (EditText)view.findViewById(R.id.vidan);
        final EditText dat = (EditText)view.findViewById(R.id.data);
        final EditText mont = (EditText)view.findViewById(R.id.month);
        final EditText reg = (EditText)view.findViewById(R.id.registr);

        alert.setView(view);
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // A field left empty keeps its previous value, either from an earlier dialog or
                // the underscore placeholder. Input therefore never clears a stored value.
                if(seriy.getText().length()>0){a=seriy.getText().toString();
                }
                if(nomer.getText().length()>0){ b = nomer.getText().toString();
                }
                if(vidan.getText().length()>0){ c = vidan.getText().toString();
                }
                if(dat.getText().length()>0){ d = dat.getText().toString();
                }
                if(mont.getText().length()>0){ e =mont.getText().toString();
                }


                if(flag){
                    passportes.setText("Гражданин  "+ todoObgect.getFio()+
                            " паспорт серии_" +a+
                            "_№_" +b +
                            "_ выдан_" +c+"_ «_" +d+"_»_"
                            + e +"_г., именуемый в дальнейшем «Заказчик» с одной стороны, и "
                            +   todoCompany.getName() +   " ,   именуемый в дальнейшем «Подрядчик», с другой стороны, заключили настоящий договор о нижеследующем:");
                    passportsStr.setText(a
                            +"-"+b +"; "
                            +c +", _"+ d +"_ _"
                            + e +"_г.");

                }
                else {

                    // The registration address is used as typed, even if empty. It is not kept in
                    // a field, so it must be re-entered on every save.
                    passportes.setText(todoObgect.getFio()+" паспорт  серии "+a+
                            " № _"+b+"_ выдан « "+c+" »_"+ d
                            +"_ "+ e + " г. , зарегистрирован по адресу: "+reg.getText().toString());

                    passportsStr.setText("Заказчик:\n"
                            +"Ф.И.О._"+todoObgect.getFio()+
                            "\nДокумент:_ паспорт серии_"
                            +a+"_№_"+ b +
                            "_ выдан_"+c+"_ «_"+ d +
                            "_»_"+ e +"_г.\nАдрес по прописке:_"
                            + reg.getText().toString()+
                            "_\nАдрес проживания: "
                            + todoObgect.getAdres()
                            +", Телефон: "
                            +todoObgect.getPhone());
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
    /**
     * Customer block for the act, written to two views. Only series, number and issuer are asked
     * for.
     */
    private void dialogPassportZac(final TextView zakazchik, final TextView Azakazchik){

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view =this.getLayoutInflater().inflate(R.layout.row_passport, null);
        final EditText seriy = (EditText)view.findViewById(R.id.seriy);
        final EditText nomer = (EditText)view.findViewById(R.id.nomer);
        final EditText vidan = (EditText)view.findViewById(R.id.vidan);
        final EditText dat = (EditText)view.findViewById(R.id.data);
        final EditText mont = (EditText)view.findViewById(R.id.month);
        final EditText reg = (EditText)view.findViewById(R.id.registr);
        // Date, month and registration are hidden. The texts below use only a, b and c, so d and e
        // play no part here.
        mont.setVisibility(View.GONE);
        reg.setVisibility(View.GONE);
        dat.setVisibility(View.GONE);
        alert.setView(view);
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if(seriy.getText().length()>0){a=seriy.getText().toString();
                }
                if(nomer.getText().length()>0){ b = nomer.getText().toString();
                }
                if(vidan.getText().length()>0){ c = vidan.getText().toString();
                }
                if(dat.getText().length()>0){ d = dat.getText().toString();
                }
                if(mont.getText().length()>0){ e =mont.getText().toString();
                }


                String fio,adres;
                // A null name or address prints as an underscore line, so the document keeps a
                // space to write it in by hand.
                if(todoObgect.getFio()!=null) fio =   todoObgect.getFio();
                 else fio = "________________________";
                if(todoObgect.getAdres()!=null) adres =  todoObgect.getAdres();
                 else adres = "________________________";



                    zakazchik.setText("Ф.И.О. "+fio+
                            "\nАдрес: "+adres+
                            " \n\n" +
                            "Паспорт: серия_"
                                    + a +
                            "_ номер_"+ b +"_" +
                            "\nВыдан:_"+c+"_\n"
                      );



                    Azakazchik.setText("Я, "+fio+
                            ",  Паспорт: серия_"
                            + a +
                            "_ номер_"+ b +"Выдан:_" +
                            c);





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
    /**
     * Customer block with the registration address but without the issue date.
     */
    private void dialogPassportZac2(final TextView zakazchik){

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view =this.getLayoutInflater().inflate(R.layout.row_passport, null);
        final EditText seriy = (EditText)view.findViewById(R.id.seriy);
        final EditText nomer = (EditText)view.findViewById(R.id.nomer);
        final EditText vidan = (EditText)view.findViewById(R.id.vidan);
        final EditText dat = (EditText)view.findViewById(R.id.data);
        final EditText mont = (EditText)view.findViewById(R.id.month);
        final EditText reg = (EditText)view.findViewById(R.id.registr);
        // The registration field stays visible here because it supplies the address line below.
        mont.setVisibility(View.GONE);
        dat.setVisibility(View.GONE);
        alert.setView(view);
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if(seriy.getText().length()>0){a=seriy.getText().toString();
                }
                if(nomer.getText().length()>0){ b = nomer.getText().toString();
                }
                if(vidan.getText().length()>0){ c = vidan.getText().toString();
                }
                if(dat.getText().length()>0){ d = dat.getText().toString();
                }
                if(mont.getText().length()>0){ e =mont.getText().toString();
                }


                String fio,adres;
                if(todoObgect.getFio()!=null) fio =   todoObgect.getFio();
                else fio = "________________________";
                if(reg.getText().length()>0) adres =  reg.getText().toString();
                else adres = "________________________";



                zakazchik.setText("ФИО: "+fio+
                        "\nПаспорт: серия_"
                        + a +
                        "_ номер_"+ b +"_" +
                        "\nВыдан:_"+c+"_" +
                        "\nПрописка: "+adres);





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

    /**
     * Overload that writes each part to its own TextView. It does not touch a to e, so other
     * dialogs never see these values.
     */
    private void dialogPassport(final TextView passportes, final TextView vidanPassport,
                                final TextView dataVidanTextView, final TextView adresRegistrTextView){

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view =this.getLayoutInflater().inflate(R.layout.row_passport, null);
        final EditText seriy = (EditText)view.findViewById(R.id.seriy);
        final EditText nomer = (EditText)view.findViewById(R.id.nomer);
        final EditText vidan = (EditText)view.findViewById(R.id.vidan);
        final EditText dat = (EditText)view.findViewById(R.id.data);
        final EditText mont = (EditText)view.findViewById(R.id.month);
        final EditText reg = (EditText)view.findViewById(R.id.registr);

        alert.setView(view);
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(passportes.getText().length()>0){
                    passportes.setText("Паспорт   серия " +seriy.getText().toString()+
                            " № " +nomer.getText().toString());
                }

                if(vidanPassport.getText().length()>0){
                    vidanPassport.setText("выдан " +vidan.getText().toString());
                }

                // Only the day field is checked. The month is appended as typed, so day 5 and
                // month "марта" give "дата выдачи 5 марта".
                if(dat.getText().length()>0){
                    dataVidanTextView.setText("дата выдачи " +dat.getText().toString() +
                            " " +mont.getText().toString());
                }
                if(reg.getText().length()>0){
                    adresRegistrTextView.setText("Адрес прописки: "+reg.getText().toString());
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
