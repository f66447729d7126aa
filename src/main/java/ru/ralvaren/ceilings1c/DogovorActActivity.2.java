package ru.ralvaren.ceilings1c;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import ru.ralvaren.ceilings1c.adapter.AdapterPhotoRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.fragment.CeilingFragment;
import ru.ralvaren.ceilings1c.fragment.FragmentImage;
import ru.ralvaren.ceilings1c.fragment.FragmentRecycler;
import ru.ralvaren.ceilings1c.fragment.FragmentsSmetaDogovor;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoOplata;

/**
 * The activity shows contract and act text and acts as the listener for the estimate, ceiling,
 * recycler and image fragments and for photo item clicks.
 */
public class DogovorActActivity extends AppCompatActivity implements FragmentsSmetaDogovor.OnFragmentInteractionListener,
        CeilingFragment.OnFragmentInteractionListener, FragmentRecycler.OnFragmentInteractionListener,
        AdapterPhotoRecycler.ItemClickListener, FragmentImage.OnFragmentInteractionListener {

    private TodoObgect todoObgect;
    private TodoCompany todoCompany;


    /**
     * Contract total, used as the divisor for the prepayment percentage and as the base for the
     * remaining balance in section 2.
     */
    private double sum;

    /**
     * Underscore blanks stay in the passport line until the dialog supplies a value. Because these
     * are fields, values entered once remain for later openings of the dialog.
     */
    private String seriy = "_______", nomer = "_________", vidan = "___________________________________________",
            data = "_", month = "_______";

    // Fills the contract text views and wires their click handlers (work dates, passport data).
    private void dogOsadchiy(TextView t1, TextView t2, TextView t5, TextView t6,
                             TextView t7, TextView t8, TextView t9, TextView t10, TextView t11,
                             TextView textView1, TextView textView2, TextView textView3, TextView textView4,
                             TextView textView5, TextView textView6, TextView passpor, TextView t, TextView t99) {
        // The default contract date line and contractor wording are set first. The company check
        // below may replace them.
        t1.setText(Utils.getDate(todoObgect.getDataDogovor()) + " - г.Тюмень");
        t2.setText("Индивидуальный Предприниматель Петров П.П., именуемый в дальнейшем Подрядчик,с одной стороныи " +
                "\n_" + todoObgect.getFio() + " именуемый(ая) в дальнейшем Заказчик, с другой стороны " +
                "заключили настоящий договор о нижеследующем:\n");

        // This must run after the default lines above: for this one company id it replaces both
        // the city and the contractor wording. Other ids keep the defaults.
        if (todoCompany.getId().equals("YylNPOBfasRzjrb2MgFKvyXb17f2")) {
            t1.setText(Utils.getDate(todoObgect.getDataDogovor()) + " - г.Казань");
            t2.setText("СИДОРОВ ИВАН ПЕТРОВИЧ, именуемый в дальнейшем Подрядчик,с одной стороныи " +
                    "\n_" + todoObgect.getFio() + " именуемый(ая) в дальнейшем Заказчик," +
                    " с другой стороны заключили настоящий договор о нижеследующем:\n");
        }


        // The same blank string is passed to the initial fill and to every click dialog for t5.
        String tS = "__________________________________";
        t5factura(tS, t5);
        t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog(t5, tS);
            }
        });

        // Only entries whose tip is "oplata" add to this total. With no payment list, it stays 0
        // and the whole sum is shown as the final payment.
        double oplata = 0;

        if (todoObgect != null) {
            if (todoObgect.getListOplata() != null) {
                for (TodoOplata todoOplata : todoObgect.getListOplata()) {
                    if (todoOplata.getTip().equals("oplata")) {
                        // A payment is left out only when it equals the advance and falls on the
                        // contract date, so an advance paid when the contract is signed is never
                        // counted as prepayment. Any other "oplata" entry, including one equal to
                        // the advance on a different day, is added.
                        if (todoObgect.getAvans() == todoOplata.getSumma() &&
                                !Utils.getDate(todoObgect.getDataDogovor()).equals(Utils.getDate(todoOplata.getDate()))) {

                            oplata = oplata + todoOplata.getSumma();

                        } else if (todoObgect.getAvans() != todoOplata.getSumma()) {
                            oplata = oplata + todoOplata.getSumma();
                        }
                    }

                }
            }
        }
        // The share is cut to a whole percent before it is stored as a double. For example, 15000
        // paid of a 50000 total gives 30, which prints as "30.0". With a zero sum, a positive
        // payment gives Infinity, which the int cast turns into Integer.MAX_VALUE; a zero payment
        // gives NaN, which the cast turns into 0.
        double procent = (int) (oplata * 100 / sum);

        t6.setText("2.1 Выполненная в соответствии с п.1.1. настоящего договора работа оплачивается по цене, согласованной с Заказчиком и Подрядчиком." +
                " Стоимость работ по настоящему договору устанавливается в сумме" +
                "\n_" + (int) sum + "_рублей 00 копеек.\n" +
                "2.2 Предоплата по данному составляет _" + (procent) + "_% от стоимости работ, а именно\n_" +
                oplata + "_рублей 00 копеек.\n" +
                "2.3 Окончательный расчет за выполненную работу производится Заказчиком с момента подписания Акта выполненных работ, в сумме _" +
                (int) (sum - oplata) + "_рублей.\n" +
                "2.4 Работа считается выполненной Подрядчиком и принятой Заказчиком к оплате после подписания сторонами Акта сдачи-приемки работы.\n");


        // This is the initial text with blank dates. The click handler below rebuilds the same
        // section once dates are entered.
        t7.setText("3.1 Стороны установили сроки производства работ:\n" +
                "Начало работ        «   »______________2019 г.\n" +
                "Окончание работ «   »______________2019 г.\n" +
                "3.2 Моментом окончания работ считается момент подписания Акта выполненных работ.\n" +
                "3.3 Работы по договору могут быть закончены Подрядчиком досрочно. Заказчик обязан принять и оплатить досрочно выполненную работу в соответствии с условиями настоящего договора.\n");

        // Tapping section 3 asks for start and end dates. Only Save changes the shown text.
        t7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(DogovorActActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                // The row is inflated without a parent because the dialog itself becomes its
                // container through setView.
                View inflate_row = inflater.inflate(R.layout.data_start_stop, null);

                EditText data1 = inflate_row.findViewById(R.id.datast);
                EditText data1mes = inflate_row.findViewById(R.id.monthst);
                EditText data2 = inflate_row.findViewById(R.id.dataok);
                EditText data2mes = inflate_row.findViewById(R.id.monthok);

                alert.setView(inflate_row);
                alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A date replaces its blank only when both day and month are filled. A
                        // half-filled pair falls back to the blank line, which is the only version
                        // carrying the fixed year.
                        String z1 = "«   »______________2019 г.";
                        if (data1.getText().toString().length() > 0 && data1mes.getText().toString().length() > 0) {
                            // The entered form prints day and month with "_ г." and no year
                            // digits.
                            z1 = "«" + data1.getText().toString() + "»_" + data1mes.getText().toString() + "_ г.";
                        }
                        String z2 = "«   »______________2019 г.";
                        if (data2.getText().toString().length() > 0 && data2mes.getText().toString().length() > 0) {
                            z2 = "«" + data2.getText().toString() + "»_" + data2mes.getText().toString() + "_ г.";
                        }

                        // Section 3 is rebuilt in full on each save, so the 3.2 and 3.3 wording
                        // must be kept in step with the initial text above.
                        t7.setText("3.1 Стороны установили сроки производства работ:\n" +
                                "Начало работ        " + z1 + "\n" +
                                "Окончание работ " + z2 + "\n" +
                                "3.2 Моментом окончания работ считается момент подписания Акта выполненных работ.\n" +
                                "3.3 Работы по договору могут быть закончены Подрядчиком досрочно. Заказчик обязан принять и оплатить досрочно выполненную работу" +
                                " в соответствии с условиями настоящего договора.\n");
                    }
                });
                // Cancel leaves t7 as it was; any dates already shown stay in place.
                alert.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                alert.create();
                alert.show();
            }
        });


        t8.setText("4.1 Подрядчик обязан:\n" +
                "4.1.1 Выполнить своими или привлеченными силами и средствами все работы в объеме и сроки, предусмотренные в настоящем Договоре и сдать Заказчику.\n" +
                "4.1.2 Выполнить в полном объеме все свои обязательства, предусмотренные в последующих статьях настоящего Договора.\n" +
                "4.2 Заказчик обязан:\n" +
                "4.2.1 Предоставить Подрядчику по акту приемки-передачи фронт работ для производства работ на объекте.\n" +
                "4.2.2 Освободить объект от мебели и другого имущества препятствующего выполнению монтажных работ и размещения оборудования.\n" +
                "4.2.3 Обеспечить точки подключения к водопроводу и электроэнергии.\n" +
                "4.2.4 Заказчик несет ответственность за сохранность оборудования и материалов Подрядчика во внерабочее время оставленных на объекте Заказчика.\n" +
                "4.2.5 Принять и оплатить выполненные Подрядчиком работы.\n");

        t9.setText("5.1 При завершении всех работ по настоящему договору Подрядчик извещает Заказчика письменно либо по телефону." +
                " Заказчик обязан приступить к приемке работ в течении 1(одного)рабочего дня с момента извещения.\n" +
                "5.2 В случае неявки Заказчика в течении 24(двадцати четырех)часов с момента получения уведомления, или отказа подписания Акта выполненных работ, " +
                "Подрядчик составляет односторонний Акт, который считается согласованным и имеет юридическую силу.\n");


        t10.setText("6.1 Настоящий договор вступает в силу со дня его подписания Заказчиком и Подрядчиком.");


        t11.setText("7.1 Подрядчик не несет ответственность за качество приобретенных Заказчиком материалов, светильников, лампочек," +
                " а также плит перекрытий и иных конструкций, препятствующих качественному выполнению монтажных работ.\n" +
                "7.2 Подрядчик не несет ответственности за поврежденное имущество Заказчика в случае не исполнения п.4.2.2\n" +
                "7.3 Ответственность сторон применяется в соответствии с нормами гражданского законодательства, действующего на территории России.\n" +
                "7.4 Споры и разногласия, которые могут возникнуть при исполнении настоящего договора, будут по возможности решаться путем переговоров между сторонами.\n" +
                "7.5 Настоящий Договор предусматривает гарантию на монтаж потолка сроком на 1,5 год, на полотно и сварные швы сроком 15 лет." +
                "На лампы в установленных Подрядчиком светильниках – 1 год с момента подписания сторонами акта о приемке работ, за исключением " +
                "случаев преднамеренного или непреднамеренного повреждения ламп или светильников Заказчиком или третьими лицами. Гарантийные обязательства не включают " +
                "затопление потолка, повреждения потолка не по вине Подрядчика.\n" +
                "8.ФОРС-МАЖОР\n" +
                "8.1 В случае наступления обстоятельств непреодолимой силы, как-то: пожара, стихийных бедствий, чрезвычайного положения, забастовок, массовых эпидемий, " +
                "законодательных изменений, препятствующих исполнению обязательств Сторон по настоящему Договору, Исполнитель обязан в трехдневный срок " +
                "представить акт о выполненных работах и произвести перерасчет на дату наступления форс-мажорных обстоятельств.\n" +
                "8.2 Сторона, для которой создалась невозможная ситуация исполнения обязательств по настоящему Договору, должна уведомить другую сторону о наступлении обстоятельств непреодолимой силы в течении 24 часов.\n");


        t.setText("1.Заказчик обязан передать Исполнителю объект, в подготовленном виде, а именно:\n" +
                "К местам установки светильников должны быть подведены кабельные линии, обеспечивающие гарантированное включение и отключение.\n" +
                "Помещения на момент установки потолка должны обеспечивать поддержание температурного режима в интервале +65 +70 С, а также отапливаемыми в процессе их эксплуатации.\n" +
                "Стены в местах крепления потолков должны быть прочными, неповрежденными, прямолинейными. Гипсокартон, керамическая плитка (полностью промазана клеем) и другие конструктивные и отделочные материалы должны быть надежно закреплены и просушены (3-4 дня).\n" +
                "В случае невозможности надежно закрепить багет, устанавливаются дополнительные крепления, которые оплачиваются Заказчиком отдельно, согласно прайсу Исполнителя.\n" +
                "При наличии пластиковых откосов на окнах, они должны быть надежно изолированы.\n" +
                "Мебель не должна находиться на объекте в момент установки натяжного потолка в целях обеспечения доступа монтажников к стенам и потолку, а также во избежание повреждения мебели от теплового воздействия.\n" +
                "Заказчик обязуется перед началом установки потолков произвести разметку электропроводки в стенах. В противном случае Исполнитель не несет ответственность за повреждение электропроводки во время установки натяжных потолков.\n" +
                "В случае высоты потолка свыше 3,5 м. Заказчик обязан подготовить строительные конструкции (леса) до начала установки натяжных потолков.\n" +
                "Все подготовительные работы должны быть проведены до выезда бригады монтажников на объект, в случае простоя бригады по вине Заказчика, Заказчик оплачивает каждый час простоя согласно прайсу Исполнителя.\n" +
                "1.10 При отсутствии межкомнатных дверей, проемы должны быть закрыты.\n" +
                "1.11 В случае наличия вентиляции или других отверстий над плоскостью крепления багета, Заказчику необходимо до начала монтажа надежно их закрыть (например: монтажной пеной, раствором цемента и т.д.). В противном случае Исполнитель не несет ответственности за колебания полотна натяжного потолка, вызванные движением воздуха.\n" +
                "1.12 С момента установки окон и межкомнатных дверей до установки натяжного потолка должно пройти не менее 3-х дней, для полного высыхания монтажной пены.\n" +
                "2. В соответствии с технологией, плоскости потолков выставляются горизонтально по лазерному уровню, вследствие чего Исполнитель не несет ответственности за значительную разницу в отступах от верхнего и нижнего края базового потолка, не выровненного по горизонту.\n" +
                "3. Конструкция для крепления усложненных потолков изготавливается Заказчиком по чертежам, согласованным с Исполнителем.\n" +
                "4. Мощность устанавливаемых встроенных потолочных светильников не должна превышать 40 Wдля ламп накаливания и 20-35 W для галогенных ламп.\n" +
                "5. Заказчик обязан согласовать с Исполнителем тип встроенных потолочных светильников и их расположение.\n" +
                "6. При установке люстры в натяжной потолок необходимо, чтобы расстояние от поверхности ламп до натяжного потолка составляло не менее 25 см. При меньшем расстоянии допускается применение энергосберегающих ламп.\n" +
                "7. В случае, если полотно имеет сварные швы, их расположение определяется Исполнителем в соответствии с технологией.\n" +
                "8. Подрядчик не несет ответственности за дефект потолка, образовавшийся в результате хранения полотна свыше 5-и дней из-за невозможности его своевременной установки по вине Заказчика.\n");

        // Section headings 2 to 7 go into separate views. Section 1's body comes from t and has no
        // heading set here.
        textView1.setText("2. СТОИМОСТЬ РАБОТ И ПОРЯДОК РАСЧЕТА");
        textView2.setText("3. СРОКИ ВЫПОЛНЕНИЯ РАБОТ");
        textView3.setText("4. ОБЯЗАТЕЛЬСТВА СТОРОН");
        textView4.setText("5. СДАЧА И ПРИЕМКА РАБОТ");
        textView5.setText("6. СРОК ДЕЙСТВИЯ ДОГОВОРА");
        textView6.setText("7. ОТВЕТСТВЕННОСТЬ СТОРОН И ПОРЯДОК РАЗРЕШЕНИЯ СПОРОВ");

        // Tapping t99 opens the passport dialog, and the result is written to passpor rather than
        // to t99 itself.
        t99.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(DogovorActActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                View inflate_row = inflater.inflate(R.layout.row_passport, null);

                EditText s = inflate_row.findViewById(R.id.seriy);
                EditText n = inflate_row.findViewById(R.id.nomer);
                EditText v = inflate_row.findViewById(R.id.vidan);
                EditText d = inflate_row.findViewById(R.id.data);
                EditText mo = inflate_row.findViewById(R.id.month);

                alert.setView(inflate_row);
                alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each field overwrites its stored value only when something was typed. An
                        // empty field keeps the earlier entry or the underscore blank, so a value
                        // can be changed but never cleared back to blank.
                        if (s.getText().length()>0){
                            seriy=s.getText().toString();
                        }
                        if (n.getText().length()>0){
                            nomer=n.getText().toString();
                        }
                        if (v.getText().length()>0){
                            vidan=v.getText().toString();
                        }
                        if (d.getText().length()>0){
                            data=d.getText().toString();
                        }
                        if (mo.getText().length()>0){
                            month=mo.getText().toString();
                        }
                        // The line is always rebuilt from all five stored fields, so one saved
                        // field still shows the others as they were last set.
                        passpor.setText("Паспорт: "+seriy+"-"+nomer+"; "+vidan+", _"+data+"_ _"+month+"_г.");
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
        });

    }
}
