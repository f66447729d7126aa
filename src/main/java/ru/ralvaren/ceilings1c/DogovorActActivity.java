/*
 * Fills in contract and act forms through dialogs, captures drawn signatures, and exports the
 * visible form pages as a multi-page PDF. The company id picks the export variant in
 * onOptionsItemSelected. Each saveClick* variant draws its blocks' drawing caches onto pages of
 * the shared document field and hides each captured block. It then swaps the estimate fragment
 * into R.id.frame and captures it after a 200 ms delay. documentClosedGo adds ceiling pages
 * through CeilingFragment and onFragmentInteractionCeiling, and hands off to getFragmentImage
 * (photo pages) or gofailEmail, which write the file, optionally call uploadDogovor and open a
 * share chooser. The fields document, pageInfo, name, dir and output carry state between these
 * asynchronous steps, so a second export started before the first ends reassigns what the first is
 * still using.
 */
package ru.ralvaren.ceilings1c;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import com.google.android.material.textfield.TextInputLayout;

import ru.ralvaren.ceilings1c.adapter.AdapterPhotoRecycler;
import ru.ralvaren.ceilings1c.fragment.CeilingFragment;
import ru.ralvaren.ceilings1c.fragment.FragmentImage;
import ru.ralvaren.ceilings1c.fragment.FragmentRecycler;
import ru.ralvaren.ceilings1c.fragment.FragmentsSmetaDogovor;
import ru.ralvaren.ceilings1c.rashet.Inwords;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoOplata;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.draw.DrawPodpis;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;
import ru.ralvaren.ceilings1c.todo.TodoCeilingRashet;
import ru.ralvaren.ceilings1c.todo.TodoNam;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.Toast;
import android.widget.Button;
import androidx.recyclerview.widget.RecyclerView;


// Builds the contract PDF from the page layouts and optionally uploads it to cloud storage.
/**
 * Screen for filling in contract and act texts. It hosts the fragment and photo-list callbacks,
 * and uses dialogs to write the entered values straight into TextViews.
 *
 * The activity shows contract and act text and acts as the listener for the estimate, ceiling,
 * recycler and image fragments and for photo item clicks.
 *
 * Screen holding the contract and act layouts and their signature images. saveClick turns the
 * visible layouts, plus an optional estimate fragment, into a multi-page PDF.
 *
 * Activity that turns the contract and act layouts into a PDF, saves it, can upload it to Firebase
 * Storage and then opens a share chooser for it.
 *
 * Turns on-screen contract blocks into a PDF. Each block's drawing cache is drawn onto its own
 * page. The estimate fragment is then shown in R.id.frame and captured as the last page or pages.
 *
 * Activity that turns the contract and act layouts on screen into a multi-page PDF. There is one
 * export method per layout variant, and each follows the same page order: the fixed layout pages
 * first, then the estimate rendered in the frame.
 *
 * Activity that shows contract and act forms and exports them to PDF. The layout and export path
 * depend on the company id.
 *
 * This activity builds PDFs from on-screen layouts and from selected photos, then either uploads
 * them to Firebase or hands them to a share chooser.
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
     * The fields a through e start as underscore runs, so a form line prints blanks until a
     * passport dialog stores non-empty input. dialogPassport(TextView, TextView, boolean),
     * dialogPassportZac and dialogPassportZac2 all read and write them. A field left empty in a
     * later dialog therefore keeps whatever an earlier dialog stored.
     */
    private String b = "_________";
    private String c = "___________________________________________";
    private String d = "_";
    private String e = "_______";


    /**
     * Contract total used by dogOsadchiy, which splits it into a prepayment share and a remainder,
     * and by dialogDogovorSurg, which prints sum minus the paid amount.
     */
    private double sum;

    /**
     * A second set of passport placeholders, written only by the t99 dialog inside dogOsadchiy.
     * Because it is separate from a through e, values typed there don't appear in the texts the
     * other passport dialogs build, and the reverse.
     */
    private String seriy = "_______", nomer = "_________", vidan = "___________________________________________",
            data = "_", month = "_______";

    /**
     * The imgKlient/imgKlientr pair gets the bitmap drawn after the klient click, and the
     * imgIsp/imgIspr pair the one from the ispol click. Each pair receives the same bitmap, so
     * both of its views show one signature.
     */
    private ImageView podpCl, podpCl2, podpT, podpT2;
    /**
     * Last bitmap saved through dialogP(null). onFragmentInteractionCeiling puts it into the
     * ceiling page's image view for the companies listed there, and skips that step while it is
     * still null.
     */
    private Bitmap  bitmapCeil;
    /**
     * Second and third blocks of the default form, captured by saveClick(boolean). three gets a
     * page only while it is visible.
     */
    private LinearLayout two, three;
    private RelativeLayout relativeLayout;
    /**
     * Base name of the PDF being built. Each saveClick* variant sets it from the contract number
     * and the current time, and gofailEmail reads it later. getFragmentImage replaces it with a
     * date-only name before it writes.
     */
    private String name;
    /**
     * Passed unchanged from the "Okrug" extra to every estimate fragment.
     */
    private String okruglyt;
    /**
     * Passed unchanged from the "ed" extra to the estimate and ceiling fragments.
     */
    private String edenica;
    /**
     * First block of the default form. Its width sets the page width of saveClick(boolean).
     */
    private LinearLayout one;
    /**
     * Container R.id.frame. The estimate, ceiling and image fragments are swapped into it one at a
     * time, and its drawing cache is then drawn as a page.
     */
    private FrameLayout frameLayout;
    /**
     * Estimate fragment currently placed in the frame during an export. It is set back to null
     * once its removal is committed.
     */
    FragmentsSmetaDogovor fragmentsSmetaDogovor;
    /**
     * File the document is written to by gofailEmail below Android 10, and by the variants that
     * write directly.
     */
    private File output;
    private PdfDocument.Page page;
    /**
     * PDF being assembled. The save methods, the delayed frame captures,
     * onFragmentInteractionCeiling, onFragmentInteractionImage and getFragmentImage all add pages
     * to this one field, so the pages of two overlapping exports land in whichever document was
     * assigned last.
     */
    private PdfDocument document;
    /**
     * Page size taken from the first captured block. Every later page reuses it, including the
     * estimate, ceiling and photo captures, and drawBitmap at 0,0 clips anything past the page
     * edges.
     */
    private PdfDocument.PageInfo pageInfo;
    /**
     * Set after the first estimate page from the grid's child count and item count. Fewer children
     * than items means some rows didn't fit, so adapterSmetaRecycler.getMinus is asked for the
     * rest.
     */
    private int visibleItemCount, totalItemCount;
    /**
     * Received through onFragmentInteractionShare. The delayed estimate captures call it without a
     * null check.
     */
    private GridLayoutManager gridLayoutManager;
    private File dir;
    /**
     * Received through onFragmentInteractionShare. It is asked to render the estimate rows that
     * don't fit on the first estimate page.
     */
    private AdapterSmetaRecycler adapterSmetaRecycler;
    /**
     * From the "tip" extra. It names the database child under company/<company id> where
     * uploadDogovor writes the object.
     */
    private String tip;
    private String passportIssueDay="_";
    private String blankLine="_______";
    /**
     * Filled from the "listNom" extra. It stays an empty list when the extra is missing, so the
     * loops over it then do nothing.
     */
    private ArrayList<TodoNamenklatura> listNomenklatura=new ArrayList<TodoNamenklatura>();
    /**
     * Names of the stored photos ticked in the picker, toggled by onItemClickRecyclerOk. When it
     * is non-empty, the export flows end in getFragmentImage, which adds photo pages, instead of
     * gofailEmail.
     */
    private List<String> listFailVibor= new ArrayList<>();
    /**
     * Per-ceiling calculation results from onFragmentInteractionShare. Ceilings are matched to
     * them by id when ceiling fragments are created.
     */
    ArrayList<TodoCeilingRashet> todoNamList = new ArrayList<>();
    /**
     * Filled from the "listCeil" extra, and left empty when the extra is missing. Its order sets
     * the order of the ceiling pages.
     */
    private ArrayList<TodoCeilings> listCeilings = new ArrayList<TodoCeilings>();
    /**
     * layoutFour, layoutSix and scrollSurgut are alternative documents. The action_dogovor,
     * action_dogovor_malyr and action_garant menu items each leave exactly one of them visible.
     */
    private LinearLayout layoutFour;
    private LinearLayout layoutSix;
    private ScrollView scrollSurgut;
    /**
     * Photo picker shown by action_fail. It is null when not on screen, and the picker's buttons
     * check for that before removing it.
     */
    private FragmentRecycler fragmentRecycler;
/**
 * File names read once from filejpg/<company id> in onCreate. The list is empty until that read
 * returns, so action_fail reports no files if tapped earlier.
 */
private List<String> listFail = new ArrayList<>();
    /**
     * Adapter of the photo picker. onItemClickRecyclerOk asks it for the file name at a tapped
     * position.
     */
    private AdapterPhotoRecycler adapterPhotoRecycler;
    /**
     * Most recent image fragment created by getFragmentImage's loop. onFragmentInteractionImage
     * removes it after capturing a photo page.
     */
    private FragmentImage fragmentImage;

    /**
     * Reads the extras of MeasurimentActivity2.goOtpravit, shows the standard contract and wires
     * its blanks to the dialogs below, and loads the company's files for action_fail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below. Otherwise every lookup returns
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dogovor_act);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        todoObgect = getIntent().getParcelableExtra("todo");
        todoCompany = getIntent().getParcelableExtra("todoC");
        edenica = getIntent().getStringExtra("ed");
        tip = getIntent().getStringExtra("tip");
        okruglyt = getIntent().getStringExtra("Okrug");
        // The check keeps the default empty list when the extra is absent, so later for-each loops
        // over listCeilings and listNomenklatura don't throw.
        if (getIntent().getParcelableArrayListExtra("listCeil") != null) {
            listCeilings = getIntent().getParcelableArrayListExtra("listCeil");
        }
        if (getIntent().getParcelableArrayListExtra("listNom") != null) {
            listNomenklatura = getIntent().getParcelableArrayListExtra("listNom");
        }
        one = findViewById(R.id.one);
        two = findViewById(R.id.two);
        three = findViewById(R.id.three);
        frameLayout = findViewById(R.id.frame);
        // Signature views that dialogP fills. The same bitmap goes to both views of a pair.
        podpT = findViewById(R.id.imgIsp);
        podpT2 = findViewById(R.id.imgIspr);
        podpCl = findViewById(R.id.imgKlient);
        podpCl2 = findViewById(R.id.imgKlientr);
        // A company with its own contract pages (the saveClick* variants) gets them shown.
        View companyPages = findViewById(android.R.id.content).findViewWithTag(todoCompany.getId());
        // findViewWithTag compares tags with equals. A block tagged with this company's id string
        // is unhidden, and with no such tag the layout stays as inflated.
        if (companyPages != null) companyPages.setVisibility(View.VISIBLE);
        // These three documents are toggled by the menu. For one company id the action_go branch
        // exports whichever of them is visible.
        scrollSurgut = findViewById(R.id.scrollSurgut);
        layoutFour = findViewById(R.id.layoutFour);
        layoutSix = findViewById(R.id.layoutSix);
        final TextView tdog = findViewById(R.id.dog);
        final TextView passport = findViewById(R.id.passport);
        final TextView passportStr = findViewById(R.id.passportStr);
        final TextView stoimost = findViewById(R.id.stoimost);
        final TextView note = findViewById(R.id.note);
        tdog.setText(getString(R.string.dogovor) + " " + (todoObgect.getDogovor() != null ? todoObgect.getDogovor() : ""));
        // Each form line opens its own dialog, which rewrites that view's text directly. Only the
        // passport dialog also stores values, in a through e.
        tdog.setOnClickListener(v -> dialogDogovor(tdog));
        // true selects the citizen preamble plus the short "series-number; issuer, date" line.
        // false would build the client block with a registration address instead.
        passport.setOnClickListener(v -> dialogPassport(passport, passportStr, true));
        stoimost.setOnClickListener(v -> dialogStoimost(stoimost));
        note.setOnClickListener(v -> dialogPoysnenie(note));
        // A non-null variant sends the drawn signature to the imgIsp pair. null sends it to the
        // imgKlient pair and also to bitmapCeil.
        findViewById(R.id.ispol).setOnClickListener(v -> dialogP("isp"));
        findViewById(R.id.klient).setOnClickListener(v -> dialogP(null));
        // A single read of filejpg/<company id>. Every child value is read as a String into
        // listFail, replacing earlier contents. onCancelled does nothing, so on failure listFail
        // keeps its previous contents.
        FirebaseDatabase.getInstance().getReference().child("filejpg").child(todoCompany.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Clearing first keeps a repeated delivery from duplicating names.
                listFail.clear();
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    listFail.add(snapshot1.getValue(String.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * Asks for an amount and rebuilds the cost clause. The typed text is printed as entered,
     * followed in parentheses by what Inwords.inwords returns for the parsed value.
     */
    private void dialogStoimost(final TextView stoimost){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();

        View alert = inflater.inflate(R.layout.row_phone, null);

        TextInputLayout layout = (TextInputLayout)alert.findViewById(R.id.salle);
        final EditText salle = layout.getEditText();
        layout.setHint(null);

        // The hint is set on the EditText after the TextInputLayout's own hint is cleared.
        salle.setHint("Введите сумму");


        alertDialog.setView(alert);
        alertDialog.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Example: typing 1500 prints "_1500_(" plus inwords(1500.0) plus ")_". Text
                    // that Double.parseDouble rejects, such as an empty field or "1,5", throws
                    // NumberFormatException before setText runs, so the clause keeps its old text
                    // and a toast asks for the amount.
                    stoimost.setText("3.\tСтоимость работ составляет _"+salle.getText()
                        .toString()+"_("+ Inwords.inwords(Double.parseDouble(salle.getText().toString()))+")_ ");
                } catch (NumberFormatException ex) {
                    Toast.makeText(DogovorActActivity.this, "Введите сумму", Toast.LENGTH_SHORT).show();
                }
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
     * Asks for a note and puts it into the view.
     */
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
                // The typed text replaces the view's text as is. An empty entry clears the note.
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
     * Collects passport fields and rewrites two views. Only non-empty inputs replace a through e,
     * so a field left blank keeps the previous entry or the underscore placeholder. The
     * registration field is not stored: it is read straight from this dialog, so leaving it empty
     * prints an empty address.
     */
    private void dialogPassport(final TextView passportes,
                                final TextView passportsStr, boolean isFisic){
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

                // Each of the five assignments is guarded by its own length check, so entering
                // only the number, for example, changes b and leaves a, c, d and e as they were.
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


                // true builds a preamble naming the client with series, number, issuer and date,
                // plus a compact line. For example, a = 1234 and b = 567890 give "1234-567890; "
                // followed by issuer, day and month.
                if(flag){
                    passportes.setText("Гражданин  "+ todoObgect.getFio()+
                            " паспорт серии_" +a+
                            "_№_" +b +
                            "_ выдан_" +c+"_ «_" +d+"_»_"
                            + e +"_г., именуемый в дальнейшем «Заказчик» с одной стороны, и "
                            +   todoCompany.getName() +   " ,   именуемый в дальнейшем «Подрядчик», с другой стороны, заключили настоящий договор о нижеследующем:");
                    // The second view gets the compact passport line with underscores around the
                    // day and month, matching the blanks printed before any input.
                    passportsStr.setText(a
                            +"-"+b +"; "
                            +c +", _"+ d +"_ _"
                            + e +"_г.");

                }
                else {

                    // false writes the client's name, passport data and typed registration address
                    // into the first view.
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
     * Passport dialog for a client block and a one-line client statement. Day, month and
     * registration are hidden, so those EditTexts stay empty and their length checks leave d and e
     * untouched.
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
        // Hidden fields can't be filled in, so only series, number and issuer can change here.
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
                if(todoObgect.getFio()!=null) fio =   todoObgect.getFio();
                 else fio = "________________________";
                if(todoObgect.getAdres()!=null) adres =  todoObgect.getAdres();
                 else adres = "________________________";



                    // The block lists name, address, then series, number and issuer. Stored values
                    // from an earlier passport dialog appear when a field here is left empty.
                    zakazchik.setText("Ф.И.О. "+fio+
                            "\nАдрес: "+adres+
                            " \n\n" +
                            "Паспорт: серия_"
                                    + a +
                            "_ номер_"+ b +"_" +
                            "\nВыдан:_"+c+"_\n"
                      );



                    // Second view: a single statement line built from the same name and passport
                    // values.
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
     * Like dialogPassportZac, but for one view and with the registration field kept visible. A
     * non-empty registration entry becomes the address line, otherwise underscores print. Day and
     * month are hidden.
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
        // Only day and month are hidden here. The registration field stays, because its text feeds
        // the address line below.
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



                // Example with only series 1234 typed: the passport line shows 1234, and number
                // and issuer keep their earlier values or underscores.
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
     * Writes into four separate views and leaves a through e untouched. Each view has its own
     * condition, so a partly filled dialog changes only some lines.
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
                // This check reads the target view's current text, not the dialog input. The
                // series/number line is rewritten whenever the view already holds text, even if
                // the series and number fields are empty.
                if(passportes.getText().length()>0){
                    passportes.setText("Паспорт   серия " +seriy.getText().toString()+
                            " № " +nomer.getText().toString());
                }

                if(vidanPassport.getText().length()>0){
                    vidanPassport.setText("выдан " +vidan.getText().toString());
                }

                // The date line is written only when the day field is non-empty. The month is
                // appended as typed, even if empty.
                if(dat.getText().length()>0){
                    dataVidanTextView.setText("дата выдачи " +dat.getText().toString() +
                            " " +mont.getText().toString());
                }
                // The address line changes only when a registration address was entered.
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

    // Fills the contract text views and wires their click handlers (work dates, passport data).
    private void dogOsadchiy(TextView t1, TextView t2, TextView t5, TextView t6,
                             TextView t7, TextView t8, TextView t9, TextView t10, TextView t11,
                             TextView textView1, TextView textView2, TextView textView3, TextView textView4,
                             TextView textView5, TextView textView6, TextView passpor, TextView t, TextView t99) {
        // t1 gets Utils.getDate of the contract date plus a city, and t2 the parties preamble with
        // the client's name.
        t1.setText(Utils.getDate(todoObgect.getDataDogovor()) + " - г.Тюмень");
        t2.setText("Индивидуальный Предприниматель Петров П.П., именуемый в дальнейшем Подрядчик,с одной стороныи " +
                "\n_" + todoObgect.getFio() + " именуемый(ая) в дальнейшем Заказчик, с другой стороны " +
                "заключили настоящий договор о нижеследующем:\n");

        // For this one company id both lines are replaced with its own city and contractor
        // wording. The defaults are set first and then overwritten.
        if (todoCompany.getId().equals("YylNPOBfasRzjrb2MgFKvyXb17f2")) {
            t1.setText(Utils.getDate(todoObgect.getDataDogovor()) + " - г.Казань");
            t2.setText("СИДОРОВ ИВАН ПЕТРОВИЧ, именуемый в дальнейшем Подрядчик,с одной стороныи " +
                    "\n_" + todoObgect.getFio() + " именуемый(ая) в дальнейшем Заказчик," +
                    " с другой стороны заключили настоящий договор о нижеследующем:\n");
        }


        // tS is the underscore placeholder for the texture and colour clause until the t5 dialog
        // supplies text.
        String tS = "__________________________________";
        t5factura(tS, t5);
        // Tapping t5 rebuilds the whole clause 1 through dialog and t5factura.
        t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog(t5, tS);
            }
        });

        // Adds up payments of type "oplata". A payment equal to the advance is left out only when
        // its Utils.getDate string matches the contract's; any other payment counts. Example:
        // advance 5000, payments 5000 on the contract date and 3000 later give oplata = 3000.
        double oplata = 0;

        if (todoObgect != null) {
            if (todoObgect.getListOplata() != null) {
                for (TodoOplata todoOplata : todoObgect.getListOplata()) {
                    if (todoOplata.getTip().equals("oplata")) {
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
        // Paid share of the total, cut to a whole number and then stored as a double, so it prints
        // like "30.0": oplata 3000 of sum 10000 gives (int) 30.0 = 30, printed as 30.0.
        double procent = (int) (oplata * 100 / sum);

        // The amounts print in different forms: the total and the remainder are cast to int, while
        // oplata prints as a double. With sum 10000 and oplata 3000 the clause reads 10000, 30.0
        // %, 3000.0 and 7000.
        t6.setText("2.1 Выполненная в соответствии с п.1.1. настоящего договора работа оплачивается по цене, согласованной с Заказчиком и Подрядчиком." +
                " Стоимость работ по настоящему договору устанавливается в сумме" +
                "\n_" + (int) sum + "_рублей 00 копеек.\n" +
                "2.2 Предоплата по данному составляет _" + (procent) + "_% от стоимости работ, а именно\n_" +
                oplata + "_рублей 00 копеек.\n" +
                "2.3 Окончательный расчет за выполненную работу производится Заказчиком с момента подписания Акта выполненных работ, в сумме _" +
                (int) (sum - oplata) + "_рублей.\n" +
                "2.4 Работа считается выполненной Подрядчиком и принятой Заказчиком к оплате после подписания сторонами Акта сдачи-приемки работы.\n");


        // The start and end dates print blank at first. Tapping t7 opens a dialog that fills them
        // in.
        t7.setText("3.1 Стороны установили сроки производства работ:\n" +
                "Начало работ        «   »______________2019 г.\n" +
                "Окончание работ «   »______________2019 г.\n" +
                "3.2 Моментом окончания работ считается момент подписания Акта выполненных работ.\n" +
                "3.3 Работы по договору могут быть закончены Подрядчиком досрочно. Заказчик обязан принять и оплатить досрочно выполненную работу в соответствии с условиями настоящего договора.\n");

        // The dialog rebuilds clause 3 from scratch on every save.
        t7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(DogovorActActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                View inflate_row = inflater.inflate(R.layout.data_start_stop, null);

                EditText data1 = inflate_row.findViewById(R.id.datast);
                EditText data1mes = inflate_row.findViewById(R.id.monthst);
                EditText data2 = inflate_row.findViewById(R.id.dataok);
                EditText data2mes = inflate_row.findViewById(R.id.monthok);

                alert.setView(inflate_row);
                alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A date is replaced only when both its day and month fields are filled.
                        // Otherwise the blank form is printed. Example: day 5, month 06 gives
                        // «5»_06_ г.
                        String z1 = "«   »______________2019 г.";
                        if (data1.getText().toString().length() > 0 && data1mes.getText().toString().length() > 0) {
                            z1 = "«" + data1.getText().toString() + "»_" + data1mes.getText().toString() + "_ г.";
                        }
                        String z2 = "«   »______________2019 г.";
                        if (data2.getText().toString().length() > 0 && data2mes.getText().toString().length() > 0) {
                            z2 = "«" + data2.getText().toString() + "»_" + data2mes.getText().toString() + "_ г.";
                        }

                        // Because the whole text is rebuilt, a date entered in an earlier dialog
                        // and left incomplete now returns to the blank form.
                        t7.setText("3.1 Стороны установили сроки производства работ:\n" +
                                "Начало работ        " + z1 + "\n" +
                                "Окончание работ " + z2 + "\n" +
                                "3.2 Моментом окончания работ считается момент подписания Акта выполненных работ.\n" +
                                "3.3 Работы по договору могут быть закончены Подрядчиком досрочно. Заказчик обязан принять и оплатить досрочно выполненную работу" +
                                " в соответствии с условиями настоящего договора.\n");
                    }
                });
                alert.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                alert.create();
                alert.show();
            }
        });


        // Contractor and client obligations. The text is fixed.
        t8.setText("4.1 Подрядчик обязан:\n" +
                "4.1.1 Выполнить своими или привлеченными силами и средствами все работы в объеме и сроки, предусмотренные в настоящем Договоре и сдать Заказчику.\n" +
                "4.1.2 Выполнить в полном объеме все свои обязательства, предусмотренные в последующих статьях настоящего Договора.\n" +
                "4.2 Заказчик обязан:\n" +
                "4.2.1 Предоставить Подрядчику по акту приемки-передачи фронт работ для производства работ на объекте.\n" +
                "4.2.2 Освободить объект от мебели и другого имущества препятствующего выполнению монтажных работ и размещения оборудования.\n" +
                "4.2.3 Обеспечить точки подключения к водопроводу и электроэнергии.\n" +
                "4.2.4 Заказчик несет ответственность за сохранность оборудования и материалов Подрядчика во внерабочее время оставленных на объекте Заказчика.\n" +
                "4.2.5 Принять и оплатить выполненные Подрядчиком работы.\n");

        // Acceptance terms. The text is fixed.
        t9.setText("5.1 При завершении всех работ по настоящему договору Подрядчик извещает Заказчика письменно либо по телефону." +
                " Заказчик обязан приступить к приемке работ в течении 1(одного)рабочего дня с момента извещения.\n" +
                "5.2 В случае неявки Заказчика в течении 24(двадцати четырех)часов с момента получения уведомления, или отказа подписания Акта выполненных работ, " +
                "Подрядчик составляет односторонний Акт, который считается согласованным и имеет юридическую силу.\n");


        // Term of the contract. The text is fixed.
        t10.setText("6.1 Настоящий договор вступает в силу со дня его подписания Заказчиком и Подрядчиком.");


        // Liability, warranty and force-majeure clauses. The text is fixed.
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


        // t receives the appendix listing how the client must prepare the site. Its text is fixed
        // and has no dialog.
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

        // Section headings for the blocks filled above.
        textView1.setText("2. СТОИМОСТЬ РАБОТ И ПОРЯДОК РАСЧЕТА");
        textView2.setText("3. СРОКИ ВЫПОЛНЕНИЯ РАБОТ");
        textView3.setText("4. ОБЯЗАТЕЛЬСТВА СТОРОН");
        textView4.setText("5. СДАЧА И ПРИЕМКА РАБОТ");
        textView5.setText("6. СРОК ДЕЙСТВИЯ ДОГОВОРА");
        textView6.setText("7. ОТВЕТСТВЕННОСТЬ СТОРОН И ПОРЯДОК РАЗРЕШЕНИЯ СПОРОВ");

        // t99 opens a passport dialog that writes into seriy, nomer, vidan, data and month, not
        // into a through e. Blank inputs keep the previous values, and passpor is rebuilt from all
        // five on every save.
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
                        // The length checks let the dialog be reopened to change one field while
                        // the others are kept.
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
                        // Example: seriy 1234 and nomer 567890 with nothing else entered give
                        // "Паспорт: 1234-567890; " followed by the underscore placeholders.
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

    /**
     * Asks for the texture and colour text and rebuilds clauses 1.1 to 1.3 through t5factura.
     */
    private void dialog(final TextView textView, String tt){
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.row_note, null);

        TextInputLayout layout = (TextInputLayout)view.findViewById(R.id.salle);
        final EditText editText = layout.getEditText();
        layout.setHint("Фактура и цвет потолка");
        alert.setView(view);

        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The typed text, even if empty, replaces the previous texture value, because
                // t5factura rebuilds the clause from scratch.
                String t = editText.getText().toString();
                t5factura(t, textView);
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

    /**
     * Rebuilds clauses 1.1 to 1.3 with the object's area, formatted to two decimals, and its
     * address. factura is appended last.
     */
    private void t5factura(String factura, TextView textView){
        String t2 =  "1.1 Заказчик поручает, а Подрядчик обязуется выполнить работу по установке натяжного потолка " +
                "в жилом (нежилом)  помещении площадью _"+ String.format("%.2f",todoObgect.getS())+"_кв.м по адресу_"+todoObgect.getAdres()+
                "в срок, установленный настоящим договором.\n" +
                "1.2 Заказчик обязуется создать Подрядчику необходимые условия для выполнения работ, принять их результат " +
                "и оплатить выполненную Подрядчиком работу, указанную в п.1.1 настоящего договора.\n" +
                "1.3 Фактура и цвет потолка " + factura;
        // String.format uses the default locale, so the decimal separator follows the device: an
        // area of 12.5 prints as 12,50 under a Russian locale and 12.50 under an English one.
        textView.setText(t2);
    }

    private void dialogDogovor(final TextView tdog){
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.row_note, null);

        TextInputLayout layout = (TextInputLayout)view.findViewById(R.id.salle);
        final EditText editText = layout.getEditText();
        layout.setHint("№");
        alert.setView(view);

        alert.setPositiveButton(getString(R.string.save),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Empty input leaves just the label followed by a space.
                    String d =  editText.getText().toString();
                    tdog.setText(getString(R.string.dogovor)+ " "+ d);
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

    /**
     * Like dialogDogovor, but it also writes a guarantee line to tdoggar. That line holds the
     * typed number, the contract date and the outstanding amount sum - opl.
     */
    private void dialogDogovorSurg(final TextView tdog, final TextView tdoggar, final double opl){
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.row_note, null);

        TextInputLayout layout = (TextInputLayout)view.findViewById(R.id.salle);
        final EditText editText = layout.getEditText();
        layout.setHint("№");
        alert.setView(view);

        alert.setPositiveButton(getString(R.string.save),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String d =  editText.getText().toString();
                    tdog.setText(getString(R.string.dogovor)+ " "+ d);
                    // The outstanding amount prints as a double: sum 10000 and opl 3000 give
                    // "7000.0".
                    d = "гарантирую в рамках договора подряда № _"+ d + "_ от "+ Utils.getDate(todoObgect.getDataDogovor())+
                            "_г.  с  «Облачный Свод» (ИП Иванов П.П) произвести окончательный расчет по договору в размере _"+
                            (sum-opl) + "_ рублей";
                    tdoggar.setText(d);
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

    /**
     * Shows a drawing pad. On save it copies the pad's drawing cache into a bitmap, inserts it
     * into the device image store under a random .png title, and shows it in one signature pair.
     */
    private void dialogP(final String variant){
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.row_podpis, null);

        RelativeLayout r1 =(RelativeLayout) view.findViewById(R.id.podpis);
        final DrawPodpis l1 = (DrawPodpis) view.findViewById(R.id.pod);;
        ImageView clear = (ImageView)view.findViewById(R.id.clear);

        // The clear icon resets the pad while the dialog stays open.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l1.clear();
            }
        });
        alert.setView(view);
        alert.setNeutralButton(getString(R.string.closed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.create();
            }
        });
        alert.setPositiveButton(getString(R.string.save),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A random UUID gives each saved signature its own title in the image
                        // store.
                        String fileName =  UUID.randomUUID().toString()+".png";
                        // The drawing cache matches the pad's current on-screen size and content.
                        l1.setDrawingCacheEnabled(true);
                        l1.buildDrawingCache();
                        Bitmap bm = Bitmap.createBitmap(l1.getDrawingCache());
                        // MediaStore.Images.Media.insertImage adds the bitmap to the shared image
                        // store. Its returned Uri is not used.
                        MediaStore.Images.Media.insertImage(getContentResolver(),bm,
                                fileName,"drawing");
                        // Only the null variant updates bitmapCeil, so the ceiling page shows the
                        // signature drawn from the klient click.
                        if(variant == null)bitmapCeil = bm;
                        if(variant == null){
                            podpCl.setImageBitmap(bm);
                            podpCl2.setImageBitmap(bm);
                        } else{
                            podpT.setImageBitmap(bm);
                            podpT2.setImageBitmap(bm);
                        };
                    }
                    private Bitmap convertLayoutToImage(DrawPodpis l1) {
                        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        // measure and lay out the view at its natural size before caching it
                        l1.measure(widthMeasureSpec, heightMeasureSpec);
                        l1.layout(0, 0, l1.getMeasuredWidth(), l1.getMeasuredHeight());
                        l1.setDrawingCacheEnabled(true);
                        l1.buildDrawingCache();
                        Bitmap bm = l1.getDrawingCache();
                        return bm;
                    }
                });
        alert.create();
        alert.show();
    }

    /**
     * Same drawing-pad flow as dialogP, but the target views are passed in and bitmapCeil is not
     * touched.
     */
    private void dialogPodpis(final ImageView podp, final ImageView podpAct){
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.row_podpis, null);

        RelativeLayout r1 =(RelativeLayout) view.findViewById(R.id.podpis);
        final DrawPodpis l1 = (DrawPodpis) view.findViewById(R.id.pod);;
        ImageView clear = (ImageView)view.findViewById(R.id.clear);

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l1.clear();
            }
        });
        alert.setView(view);
        alert.setNeutralButton(getString(R.string.closed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.create();
            }
        });
        alert.setPositiveButton(getString(R.string.save),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String fileName =  UUID.randomUUID().toString()+".png";
                        l1.setDrawingCacheEnabled(true);
                        l1.buildDrawingCache();
                        Bitmap bm = Bitmap.createBitmap(l1.getDrawingCache());
                        MediaStore.Images.Media.insertImage(getContentResolver(),bm,
                                fileName,"drawing");
                        // podp always gets the bitmap. podpAct may be null, in which case only
                        // podp changes.
                        podp.setImageBitmap(bm);
                        if(podpAct != null)podpAct.setImageBitmap(bm);
                    }
                    private Bitmap convertLayoutToImage(DrawPodpis l1) {
                        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        // measure and lay out the view at its natural size before caching it
                        l1.measure(widthMeasureSpec, heightMeasureSpec);
                        l1.layout(0, 0, l1.getMeasuredWidth(), l1.getMeasuredHeight());
                        l1.setDrawingCacheEnabled(true);
                        l1.buildDrawingCache();
                        Bitmap bm = l1.getDrawingCache();
                        return bm;
                    }
                });
        alert.create();
        alert.show();
    }

    /**
     * Default export. It captures one, two and, if visible, three as pages. Unless the company is
     * excluded below, it then places the estimate fragment in the frame, captures it after 200 ms
     * and hands the document to documentClosedGo. variant is passed on as the upload flag.
     */
    public void saveClick(final boolean variant){
        // The label and contract number are joined with no separator, then Utils.getFullDate of
        // now follows. A null contract number prints as "null" through string concatenation.
        name = getResources().getString(R.string.dogovor) + todoObgect.getDogovor() + " "+Utils.getFullDate(System.currentTimeMillis());
        int W; int H;
        Bitmap one_list = null, two_list = null, three_list = null;
        int fixedHeight = one.getHeight();
        int fixedWidth = one.getWidth();
        W=fixedWidth;
        // The page height is width × 1.45, cut to int: a 721 px wide block gives a 721 × 1045
        // page. Later pages reuse this size even though the heights of two and three are read.
        H=(int)(W*1.45);

        if(relativeLayout != null) {
            relativeLayout.setDrawingCacheEnabled(true);

            Bitmap bitmap = Bitmap.createBitmap(W,H, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            c.setDensity(72);
            relativeLayout.layout(0, 0, W,H);
            relativeLayout.draw(c);
            one_list = relativeLayout.getDrawingCache();}
        // one's drawing cache is assigned last, so when one exists it replaces the relativeLayout
        // capture.
        if(one != null){one.setDrawingCacheEnabled(true);
            one_list = one.getDrawingCache();}
        String v = Environment.getExternalStorageDirectory().toString();
        String root;
        // On Android 10 (API 29) and later the folder is under the shared external storage root.
        // Below that it is under the app's external files directory.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            root = Environment.getExternalStorageDirectory().toString();
        }else{
            root = this.getExternalFilesDir(null).toString();
        }
        // Every export of this variant uses the SmartDrawPdf folder under the chosen root.
        String directory_path = root + "/SmartDrawPdf/";
        dir = new File(directory_path);

        if (!dir.exists()) {dir.mkdirs();}
        // Below Android 10 gofailEmail writes to output. From Android 10 it writes to a new
        // MediaStore entry instead, and output only names a path.
        output = new File(dir, name + ".pdf");
        document = new PdfDocument();
        page = null;
        // Page number 1 is given once here. Every page is started from this same PageInfo.
        pageInfo = new PdfDocument.PageInfo.Builder(W, H, 1).create();
        page = document.startPage(pageInfo);
        W=pageInfo.getPageWidth();
        if(page == null)return;
            page.getCanvas().drawBitmap(one_list, 0, 0, null);
            document.finishPage(page);
            // one stays hidden after its page is finished. Nothing in this method shows it again.
            one.setVisibility(View.GONE);

        // two's size is read but the page keeps the first block's size.
        fixedHeight = two.getHeight();
        fixedWidth = two.getWidth();
        W=fixedWidth; H=fixedHeight;
        if(two != null){two.setDrawingCacheEnabled(true);
            // two is drawn at 0,0 onto a page of one's size.
            two_list = two.getDrawingCache();}
            PdfDocument.Page page1 = document.startPage(pageInfo);
            W=pageInfo.getPageWidth();
            if(page1 == null)return;

            page1.getCanvas().drawBitmap(two_list, 0, 0, null);
            document.finishPage(page1);

        // three is captured only when visible, and only then is two hidden. Without three, two
        // stays on screen.
        if (three.getVisibility() == View.VISIBLE) { two.setVisibility(View.GONE);
            fixedHeight = three.getHeight();
            fixedWidth = three.getWidth();
            W = fixedWidth;
            H = fixedHeight;
            if (three != null) {
                three.setDrawingCacheEnabled(true);
                three_list = three.getDrawingCache();
            }
            PdfDocument.Page page2 = document.startPage(pageInfo);
            W = pageInfo.getPageWidth();
            if (page2 == null) return;
            page2.getCanvas().drawBitmap(three_list, 0, 0, null);
            document.finishPage(page2);
        };
        // This company id skips the estimate page and goes straight to documentClosedGo.
        if(frameLayout != null && !todoCompany.getId().equals("BpPqgIQIp9QKBqw56984dfSsJxJ3")) {
            fragmentsSmetaDogovor =
                    FragmentsSmetaDogovor.newInstance(todoObgect, listCeilings, listNomenklatura, edenica, okruglyt,"cena", todoCompany.getId());
                    // commit() schedules the transaction rather than running it at once. The
                    // fragment's views exist only after the main thread processes it, which is why
                    // the capture is posted with a delay.
                    getFragmentManager().beginTransaction().replace(R.id.frame, fragmentsSmetaDogovor).commit();

            // give the estimate fragment time to lay out before drawing it onto a page
            new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread through the Handler created here. gridLayoutManager must
                // have been set through onFragmentInteractionShare by now, as it is used without a
                // check.
                frameLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = frameLayout.getDrawingCache();
                PdfDocument.Page page3 = document.startPage(pageInfo);
                pageInfo.getPageWidth();
                if(page3 == null)return;
                page3.getCanvas().drawBitmap(bitmap, 0, 0, null);
                // After the first estimate page, the child count is how many rows are laid out in
                // the frame and the item count how many exist. For example, 12 of 30 means the
                // adapter must render the rest.
                visibleItemCount = gridLayoutManager.getChildCount();
                totalItemCount = gridLayoutManager.getItemCount();
                System.out.println("visibleItemCount     "+visibleItemCount);
                System.out.println("totalItemCount     "+totalItemCount);
                document.finishPage(page3);
                 // Disabling the cache discards the captured bitmap, so the next capture of the
                 // frame builds a fresh one.
                 frameLayout.setDrawingCacheEnabled(false);
                // Equal counts mean every row fit on the first estimate page.
                if(visibleItemCount < totalItemCount) {
                    if(adapterSmetaRecycler != null){
                        // getMinus gets the index of the last visible row (visibleItemCount - 1,
                        // so 11 when 12 rows show) together with the frame, document and page
                        // size, and adds the remaining pages itself. The counts are read again
                        // only for logging.
                        adapterSmetaRecycler.getMinus(visibleItemCount-1, frameLayout, document,pageInfo);
                        visibleItemCount = gridLayoutManager.getChildCount();
                         totalItemCount = gridLayoutManager.getItemCount();
                        System.out.println("visibleItemCount   2  "+visibleItemCount);
                        System.out.println("totalItemCount    2 "+totalItemCount);}
                     // The 170 ms wait runs on a new worker thread. The fragment removal and
                     // documentClosedGo are then called from that thread.
                     new Thread(new Runnable() {
                         @Override
                         public void run() {
                             try {
                                 TimeUnit.MILLISECONDS.sleep(170);
                             } catch (InterruptedException e) {
                                 e.printStackTrace();
                             }
                         // The estimate fragment is removed before the ceiling fragments or photo
                         // pages take over the frame.
                         getFragmentManager().beginTransaction().remove(fragmentsSmetaDogovor).commit();
                             fragmentsSmetaDogovor = null;
                         documentClosedGo(document, output, variant, name, dir, pageInfo);
                        }
                     }).start();
                }else{getFragmentManager().beginTransaction().remove(fragmentsSmetaDogovor).commit();
                    fragmentsSmetaDogovor = null;
                    documentClosedGo(document, output, variant,name, dir, pageInfo);}
            };}, 200);}  // frameLayout != null
        else documentClosedGo(document, output, variant,name, dir, pageInfo);
    }

    /**
     * Captures the frame as one more page of the given document and then removes the given
     * fragment. The page is finished before the removal is committed, so the capture still shows
     * the fragment.
     */
    private void twoPageGo(PdfDocument.PageInfo pageInfo, PdfDocument document, FragmentsSmetaDogovor fragmentsSmetaDogovor){
        frameLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap= frameLayout.getDrawingCache();
        PdfDocument.Page  page = document.startPage(pageInfo);
        pageInfo.getPageWidth();
        if (page == null) { return;}
        page.getCanvas().drawBitmap( bitmap,0,0, null);
        document.finishPage(page);
        getFragmentManager()
                .beginTransaction()
                .remove(fragmentsSmetaDogovor)
                .commit();
    }

    /**
     * Final step of the multi-page exports. For two company ids it goes straight to
     * getFragmentImage or gofailEmail. For all others a worker thread first shows one
     * CeilingFragment per ceiling in the frame, 350 ms apart, and then takes the same branch.
     * onFragmentInteractionCeiling, this activity's CeilingFragment listener method, draws the
     * frame as a page 75 ms after it is called.
     */
    private void documentClosedGo(PdfDocument document,File output, boolean b, String name, File dir, PdfDocument.PageInfo pageInfo){
        // These two ids get no ceiling pages. Their export ends with photo pages when any are
        // ticked, otherwise with save and share.
        if (todoCompany.getId().equals("BpPqgIQIp9QKBqw56984dfSsJxJ3")||todoCompany.getId().equals("FxUG6LSRXmTHfmPjmfpTOXj6fJt1")){
            if (listFailVibor.size()>0){
                getFragmentImage(b);
            }else{
                gofailEmail(b);
            }


        }else{
            // The ceiling loop sleeps between fragments, so it runs on its own thread instead of
            // blocking the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // number counts the ceilings processed. It matters only for one company id,
                    // where the fragment gets 3 + number (3, 4, 5 and so on). All other companies
                    // pass 0.
                    int number=0;
                    for (  TodoCeilings todoCeilings:listCeilings) {
                        ArrayList<TodoNam> todoNams=null;
                        for (TodoCeilingRashet todoCeilingRashet:todoNamList){
                            if (todoCeilings.getId().equals(todoCeilingRashet.getTodoCeilings().getId())){
                                todoNams=todoCeilingRashet.getTodoNamList();
                                break;
                            }
                        }

                        int reserveRashet=0;
                        // This is the same company id that numbers its ceilings from 3 in
                        // saveClickSurgut.
                        if (todoCompany.getId().equals("4RFL48Tj7DOHCWEMtQ1K2y4vbVI3")){
                            reserveRashet=3 +number;
                        }else {
                            reserveRashet= 0;
                        }

                        ArrayList<TodoNamenklatura> todoNomenklaturaCeil=new ArrayList<>();
                        for (TodoNamenklatura todoNamenklatura:listNomenklatura){
                            if (todoCeilings.getId().equals(todoNamenklatura.getCeilId())){
                                todoNomenklaturaCeil.add(todoNamenklatura);
                                break;
                            }
                        }
                        // The false flags and "cena" are passed the same way in every ceiling loop
                        // of this class.
                        CeilingFragment ceilingFragment= CeilingFragment.newInstance(todoObgect,todoCeilings,edenica, todoNams,false,"cena",false,reserveRashet, todoNomenklaturaCeil);
                        // The transaction is committed from the worker thread. Each replace
                        // removes the previous ceiling fragment from the frame.
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.frame, ceilingFragment)
                                .commit();
                        // The 350 ms sleep sets how long each ceiling fragment stays in the frame.
                        // It has to cover the 75 ms capture delay in onFragmentInteractionCeiling,
                        // or the next fragment replaces the frame first.
                        try {
                            TimeUnit.MILLISECONDS.sleep(350);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        number=number+1;
                    }


                    // Ticked photos lead to getFragmentImage, which adds their pages and then
                    // writes and shares the PDF itself. Otherwise gofailEmail writes and shares
                    // it.
                    if (listFailVibor.size()>0){

                        getFragmentImage(b);
                    }else{
                        gofailEmail(b);
                    }
                }
            }).start();
        }


    }



    /**
     * Writes the finished document and opens a share chooser. The work is posted to the main
     * looper because callers may run on worker threads. It closes the document on success and on
     * IOException, and only the success path uploads and shares.
     */
    private void gofailEmail(boolean b){
        // The main looper's handler makes the toast, file writes and startActivity below run on
        // the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                Uri path=Uri.parse("file://" + dir.getAbsolutePath() + "/"+name+".pdf");
                try {
                    // From Android 10 the PDF is written through the content resolver into a new
                    // MediaStore entry instead of a file path.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        ContentResolver resolver =getContentResolver(); // get the contentResolver object
                        ContentValues contentValues = new ContentValues();
                        // Current milliseconds are appended to the name, so repeated exports of
                        // the same contract create separate entries.
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name+System.currentTimeMillis()+".pdf");
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                        // The entry is filed under Documents/SMARTDRAWPDF in shared storage.
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS+ "/SMARTDRAWPDF");
                        Uri uri = resolver.insert(MediaStore.Files.getContentUri("external_primary"),contentValues);
                        path=uri;
                        // requireNonNull turns a failed insert (a null Uri) into a
                        // NullPointerException. The IOException handler below does not catch that.
                        OutputStream imageOutStream = resolver.openOutputStream(Objects.requireNonNull(uri));
                        try {
                            document.writeTo(imageOutStream);
                        } finally {
                            imageOutStream.close();
                        }
                        MediaScannerConnection.scanFile(DogovorActActivity.this, new String[] { imageOutStream.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                            }
                        });
                    }else{
                        // Below Android 10 the PDF is written to output. try-with-resources closes
                        // the stream before the media scan.
                        try (FileOutputStream outputStream = new FileOutputStream(output)) {
                            document.writeTo(outputStream);
                        }
                        MediaScannerConnection.scanFile(DogovorActActivity.this, new String[] { output.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                            }
                        });
                    }

                } catch (IOException e) {
                    // On a write error the document is closed, a toast says the PDF couldn't be
                    // saved, and nothing is uploaded or shared.
                    System.out.println("error");
                    document.close();
                    Toast.makeText(DogovorActActivity.this, "Не удалось сохранить PDF", Toast.LENGTH_LONG).show();
                    return;
                }

                // After close, any page started on this document throws IllegalStateException.
                // Page captures still pending for it can no longer add pages.
                document.close();

                // With b set, the file is uploaded before the chooser opens. The upload runs
                // asynchronously and its result doesn't block sharing.
                if (b){
                    uploadDogovor(path);
                }

                // The subject and body are the contract label followed by the number, or by a
                // space when no number is set.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                String dogovor=" ";
                if (todoObgect.getDogovor()!=null){
                    dogovor=todoObgect.getDogovor();
                }
                // The same text goes into the subject and the body.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.dogovor)+dogovor);
                emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.dogovor)+dogovor);
                emailIntent.putExtra(Intent.EXTRA_STREAM, path);
                emailIntent.setType("application/pdf");
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                startActivity(Intent.createChooser(emailIntent, "Отправка письма..."));

            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Five-block export with no estimate page. Blocks oneT to fivet are drawn onto pages sized by
     * the first block. The file is written synchronously, then optionally uploaded and shared
     * through the app's FileProvider.
     */
    public void saveClickVladivostok(boolean b){


        // All five blocks are looked up by id each time the method runs.
        LinearLayout linearLayout_rowOne= (LinearLayout) findViewById(R.id.oneT);
        LinearLayout linearLayout_rowTwo= (LinearLayout) findViewById(R.id.twot);
        LinearLayout linearLayout_rowThree= (LinearLayout) findViewById(R.id.threet);
        LinearLayout linearLayout_rowfour= (LinearLayout) findViewById(R.id.fourt);
        LinearLayout linearLayout_rowFive= (LinearLayout) findViewById(R.id.fivet);
        // Unlike saveClick, the date part of the name comes from Utils.getDateData.
        name=getResources().getString(R.string.dogovor)+todoObgect.getDogovor()+" "+ Utils.getDateData(System.currentTimeMillis());

        float row1Height=linearLayout_rowOne.getHeight();
        float row1Wigth=linearLayout_rowOne.getWidth();

        // The page is exactly the first block's on-screen size, with no 1.45 ratio.
        int height = (int) row1Height;
        int width=(int) row1Wigth;
        Bitmap bitmap_rowOne=null;
        if (relativeLayout!=null){
            relativeLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDensity(72);
            relativeLayout.layout(0, 0, width, height);
            relativeLayout.draw(canvas);
            bitmap_rowOne= relativeLayout.getDrawingCache();
        }
        // linearLayout_rowOne's cache replaces the relativeLayout capture when the block exists.
        if (linearLayout_rowOne!=null){
            linearLayout_rowOne.setDrawingCacheEnabled(true);
            bitmap_rowOne= linearLayout_rowOne.getDrawingCache();
        }

        Environment.getExternalStorageDirectory().toString();
        // The file always goes under the app's external files directory, whatever the Android
        // version.
        String externalFilesDirectory=this.getExternalFilesDir(null).toString()+"/"+"SmartDrawPdf"+"/";
        dir = new File(externalFilesDirectory);
        if (! dir.exists()){
            dir.mkdirs();
        }
         output = new File(dir, name+".pdf");
        document = new PdfDocument();
        page=null;
        // Later pages reuse this size, so a taller block is clipped at the first block's height.
        pageInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();
        page = document.startPage(pageInfo);
        pageInfo.getPageWidth();

        if (page == null) { return;}

        // Each block gets one page, and each is hidden after its page is finished, except the
        // fifth.
        page.getCanvas().drawBitmap( bitmap_rowOne,0,0, null);
        document.finishPage(page);

        // Hiding a block after its capture changes the on-screen form, and nothing here shows it
        // again.
        linearLayout_rowOne.setVisibility(View.GONE);

        two.getHeight();
        two.getWidth();

        Bitmap bitmap_rowTwo=null;
        if (linearLayout_rowTwo!=null){
            linearLayout_rowTwo.setDrawingCacheEnabled(true);
            bitmap_rowTwo= linearLayout_rowTwo.getDrawingCache();
        }
        PdfDocument.Page pageTwo = document.startPage(pageInfo);
        pageInfo.getPageWidth();
        if (pageTwo == null) { return;}
        pageTwo.getCanvas().drawBitmap( bitmap_rowTwo,0,0, null);
        document.finishPage(pageTwo);
        linearLayout_rowTwo.setVisibility(View.GONE);

        linearLayout_rowThree.getHeight();
        linearLayout_rowThree.getWidth();

        Bitmap bitmap_rowThree=null;
        if (linearLayout_rowThree!=null){
            linearLayout_rowThree.setDrawingCacheEnabled(true);
            bitmap_rowThree= linearLayout_rowThree.getDrawingCache();
        }
        PdfDocument.Page pageThree = document.startPage(pageInfo);
        pageInfo.getPageWidth();
        if (pageThree == null) { return;}
        pageThree.getCanvas().drawBitmap( bitmap_rowThree,0,0, null);
        document.finishPage(pageThree);
        linearLayout_rowThree.setVisibility(View.GONE);

        linearLayout_rowThree.getHeight();
        linearLayout_rowThree.getWidth();

        Bitmap bitmap_rowfour=null;
        if (linearLayout_rowfour!=null){
            linearLayout_rowfour.setDrawingCacheEnabled(true);
            bitmap_rowfour= linearLayout_rowfour.getDrawingCache();
        }
        PdfDocument.Page pageFour = document.startPage(pageInfo);
        pageInfo.getPageWidth();
        if (pageFour == null) { return;}
        pageFour.getCanvas().drawBitmap( bitmap_rowfour,0,0, null);
        document.finishPage(pageFour);


        // fivet is captured last and not hidden, so it stays visible after the export.
        linearLayout_rowfour.setVisibility(View.GONE);
        Bitmap bitmap_rowFive=null;
        if (linearLayout_rowFive!=null){
            linearLayout_rowFive.setDrawingCacheEnabled(true);
            bitmap_rowFive= linearLayout_rowFive.getDrawingCache();
        }
        PdfDocument.Page pageFive = document.startPage(pageInfo);
        pageInfo.getPageWidth();
        if (pageFive == null) { return;}
        pageFive.getCanvas().drawBitmap( bitmap_rowFive,0,0, null);
        document.finishPage(pageFive);

        // The write happens here on the main thread. There is no delayed estimate capture in this
        // variant.
        try {
            try (FileOutputStream outputStream = new FileOutputStream(output)) {
                document.writeTo(outputStream);
            }
            MediaScannerConnection.scanFile(this, new String[] { output.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                }
            });
        } catch (IOException e) {
            // On failure the document is closed, a toast is shown, and upload and sharing are
            // skipped.
            System.out.println("error");
            document.close();
            Toast.makeText(this, "Не удалось сохранить PDF", Toast.LENGTH_LONG).show();
            return;
        }

        document.close();

        if (b){
            uploadDogovor(Uri.parse("file://" + dir.getAbsolutePath() + "/"+name+".pdf"));
        }

        // Shared through the app's file provider, so the receiving app may read the file.
        final Uri path=FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", output);
        // The chooser's subject and text carry the contract label and number, or a space when no
        // number is set.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String dogovor=" ";
        if (todoObgect.getDogovor()!=null){
            dogovor=todoObgect.getDogovor();
        }
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.dogovor)+dogovor);
        emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.dogovor)+dogovor);
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
        emailIntent.setType("application/pdf");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        startActivity(Intent.createChooser(emailIntent, "Отправка письма..."));
    }


    /**
     * Four-block export. One company id switches to its own set of four blocks. The four pages are
     * written to output right away, the estimate is then appended in a delayed capture, and
     * documentClosedGo finishes as in the other variants.
     */
    public void saveClickVladivostokPr(final boolean upload) {

        LinearLayout one = findViewById(R.id.oneVladik);
        LinearLayout two = findViewById(R.id.twoVladik);
        LinearLayout three =  findViewById(R.id.threeVladik);
        LinearLayout four =  findViewById(R.id.fourVladik);

        // This company id swaps in its own four blocks. The rest of the flow is unchanged.
        if(todoCompany.getId().equals("e4JxdZS88qelOAEN2gowTVRTTsQ2")){
             one = findViewById(R.id.oneIgor);
             two = findViewById(R.id.twoIgor);
             three =  findViewById(R.id.threeIgor);
             four =  findViewById(R.id.fourIgor);
        }

        name = getResources().getString(R.string.dogovor) + todoObgect.getDogovor() +" "+ Utils.getDateData(System.currentTimeMillis());

        // The page is exactly the first block's on-screen size.
        float height = one.getHeight();
        float width = one.getWidth();

        Bitmap bitmap = null;
        if (relativeLayout != null) {
            relativeLayout.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap((int) width,  (int) height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            c.setDensity(72);
            relativeLayout.layout(0, 0, (int) width, (int) height);
            relativeLayout.draw(c);
            bitmap = relativeLayout.getDrawingCache();
        }

        // one's cache replaces any relativeLayout capture.
        if (one != null) {
            one.setDrawingCacheEnabled(true);
            bitmap = one.getDrawingCache();
        }

        Environment.getExternalStorageDirectory().toString();
        // The folder is under the app's external files directory on every Android version.
        String folder_main = getExternalFilesDir(null).toString()+"/SmartDrawPdf/";
        dir = new File(folder_main);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        output = new File(dir, name + ".pdf");
        document = new PdfDocument();
        page = null;
        // Every page, including the estimate pages added later, uses this size.
        pageInfo = new PdfDocument.PageInfo.Builder((int) width,  (int) height, 1).create();
        page = document.startPage(pageInfo);
        int pageWidth = pageInfo.getPageWidth();
        if(page == null) {return;}
        page.getCanvas().drawBitmap(bitmap, 0, 0, null);
        document.finishPage(page);
        // Each block is hidden once its page is finished.
        one.setVisibility(View.GONE);

        float heightTwo = this.two.getHeight();
        float widthTwo = this.two.getWidth();

        Bitmap bitmapTwo = null;
        if (two != null) {
            two.setDrawingCacheEnabled(true);
            bitmapTwo = two.getDrawingCache();
        }

        PdfDocument.Page pageTwo = document.startPage(pageInfo);
        int pageTWidth = pageInfo.getPageWidth();
        if(pageTwo == null) {return;}
        pageTwo.getCanvas().drawBitmap(bitmapTwo, 0, 0, null);
        document.finishPage(pageTwo);
        two.setVisibility(View.GONE);


        float heightThree = three.getHeight();
        float widthThree = three.getWidth();

        Bitmap bitmapThree = null;
        if (three != null) {
            three.setDrawingCacheEnabled(true);
            bitmapThree = three.getDrawingCache();
        }

        PdfDocument.Page pageThree = document.startPage(pageInfo);
        int pageTHWidth = pageInfo.getPageWidth();
        if(pageThree == null) {return;}
        pageThree.getCanvas().drawBitmap(bitmapThree, 0, 0, null);
        document.finishPage(pageThree);
        three.setVisibility(View.GONE);

        float heightFour = three.getHeight();
        float widthFour = three.getWidth();

        Bitmap bitmapFour = null;
        if (four != null) {
            four.setDrawingCacheEnabled(true);
            bitmapFour = four.getDrawingCache();
        }

        PdfDocument.Page pageFour = document.startPage(pageInfo);
        int pageFWidth = pageInfo.getPageWidth();
        if(pageFour == null) {return;}
        pageFour.getCanvas().drawBitmap(bitmapFour, 0, 0, null);
        document.finishPage(pageFour);

        four.setVisibility(View.GONE);

        // The document is written while still open. The estimate pages added later go into the
        // same document, and gofailEmail writes it again.
        try {
            try (FileOutputStream outputStream = new FileOutputStream(output)) {
                document.writeTo(outputStream);
            }
            MediaScannerConnection.scanFile(this, new String[] {output.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                        }
                    });
        } catch (IOException e) {
            // An IOException is only printed here, and the flow continues to the estimate step.
            System.out.println("error");
        }

        // Same delayed estimate capture as saveClick(boolean).
        if (frameLayout != null) {

            // This newInstance overload takes no company id, unlike the one in saveClick(boolean)
            // and saveClickSurgut.
            fragmentsSmetaDogovor = FragmentsSmetaDogovor.newInstance(todoObgect, listCeilings, listNomenklatura, edenica, okruglyt, "cena");
            getFragmentManager().beginTransaction().replace(R.id.frame, fragmentsSmetaDogovor).commit();

            // The 200 ms delay gives the committed transaction time to run before the frame's
            // cache is read.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    frameLayout.setDrawingCacheEnabled(true);
                    Bitmap frameBitmap = frameLayout.getDrawingCache();

                    PdfDocument.Page pageFram = document.startPage(pageInfo);
                    int pageWidthFrame = pageInfo.getPageWidth();
                    if(pageFram == null) {return;}
                    pageFram.getCanvas().drawBitmap(frameBitmap, 0, 0, null);

                    visibleItemCount = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();
                    System.out.println("visibleItemCount     "+visibleItemCount  );
                    System.out.println("totalItemCount     "+totalItemCount   );
                    document.finishPage(pageFram);
                    frameLayout.setDrawingCacheEnabled(false);

                    // Rows past the first estimate page are rendered by getMinus, and the rest of
                    // the flow continues on a worker thread.
                    if(visibleItemCount<totalItemCount){
                        if(adapterSmetaRecycler!=null){
                            adapterSmetaRecycler.getMinus(visibleItemCount-1, frameLayout, document, pageInfo);
                            visibleItemCount = gridLayoutManager.getChildCount();
                            totalItemCount = gridLayoutManager.getItemCount();
                            System.out.println("visibleItemCount   2  "+visibleItemCount  );
                            System.out.println("totalItemCount    2 "+totalItemCount   );

                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    TimeUnit.MILLISECONDS.sleep(170);
                                }
                                catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                getFragmentManager().beginTransaction().remove(fragmentsSmetaDogovor).commit();
                                fragmentsSmetaDogovor = null;
                                 documentClosedGo( document, output,  upload, name,dir, pageInfo);
                            }
                        }).start();

                    }else{
                        getFragmentManager().beginTransaction().remove(fragmentsSmetaDogovor).commit();
                        fragmentsSmetaDogovor = null;
                        documentClosedGo( document, output,  upload, name, dir, pageInfo);
                    }

                }
            }, 200);
        }else{
           documentClosedGo( document, output,  upload, name,dir, pageInfo);
        }








        // This upload is sent as the method returns, while the estimate capture is still waiting
        // on its 200 ms delay. documentClosedGo also receives the same upload flag.
        if(upload){
            uploadDogovor(Uri.parse("file://"+dir.getAbsolutePath() + "/" +name+".pdf"));
        }
    }


    /**
     * Four blocks, oneTa to foura, on pages of width × 1.45, then the estimate, then
     * documentClosedGo. Nothing is written to disk in this method itself.
     */
    public void saveClickStoynov(boolean upload) {

        LinearLayout one = findViewById(R.id.oneTa);
         LinearLayout two = findViewById(R.id.twota);
         LinearLayout three =  findViewById(R.id.threeta);
         LinearLayout four =  findViewById(R.id.foura);

        name = getResources().getString(R.string.dogovor) + todoObgect.getDogovor()+" "+ Utils.getDateData(System.currentTimeMillis());

        one.getHeight();
        float width = one.getWidth();
        // The height is cut to int and then stored as a float: a 721 px wide block gives a 1045 px
        // page.
        float height = (int) (width * 1.45);

        Bitmap bitmap = null;
        if (relativeLayout != null) {
            relativeLayout.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap((int) width,  (int) height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            c.setDensity(72);
            relativeLayout.layout(0, 0, (int) width, (int) height);
            relativeLayout.draw(c);
            bitmap = relativeLayout.getDrawingCache();
        }

        if (one != null) {
            one.setDrawingCacheEnabled(true);
            bitmap = one.getDrawingCache();
        }
        Environment.getExternalStorageDirectory().toString();
        String folder_main = getExternalFilesDir(null).toString()+"/SmartDrawPdf/";
        dir = new File(folder_main);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        output = new File(dir, name + ".pdf");

        document = new PdfDocument();
        page = null;
        pageInfo = new PdfDocument.PageInfo.Builder((int) width,  (int) height, 1).create();
        page = document.startPage(pageInfo);
        int pageWidth = pageInfo.getPageWidth();
        if(page == null) {return;}
        page.getCanvas().drawBitmap(bitmap, 0, 0, null);
        document.finishPage(page);
        one.setVisibility(View.GONE);


        float heightTwo = this.two.getHeight();
        float widthTwo = this.two.getWidth();

        Bitmap bitmapTwo = null;
        if (two != null) {
            two.setDrawingCacheEnabled(true);
            bitmapTwo = two.getDrawingCache();
        }

        PdfDocument.Page pageTwo = document.startPage(pageInfo);
        int pageTWidth = pageInfo.getPageWidth();
        if(pageTwo == null) {return;}
        pageTwo.getCanvas().drawBitmap(bitmapTwo, 0, 0, null);
        document.finishPage(pageTwo);
        two.setVisibility(View.GONE);

        float heightThree = three.getHeight();
        float widthThree = three.getWidth();

        Bitmap bitmapThree = null;
        if (three != null) {
            three.setDrawingCacheEnabled(true);
            bitmapThree = three.getDrawingCache();
        }

        PdfDocument.Page pageThree = document.startPage(pageInfo);
        int pageTHWidth = pageInfo.getPageWidth();
        if(pageThree == null) {return;}
        pageThree.getCanvas().drawBitmap(bitmapThree, 0, 0, null);
        document.finishPage(pageThree);
        three.setVisibility(View.GONE);

        float heightFour = three.getHeight();
        float widthFour = three.getWidth();

        Bitmap bitmapFour = null;
        if (four != null) {
            four.setDrawingCacheEnabled(true);
            bitmapFour = four.getDrawingCache();
        }

        PdfDocument.Page pageFour = document.startPage(pageInfo);
        int pageFWidth = pageInfo.getPageWidth();
        if(pageFour == null) {return;}
        pageFour.getCanvas().drawBitmap(bitmapFour, 0, 0, null);
        document.finishPage(pageFour);
        four.setVisibility(View.GONE);


        // Same estimate capture as the other variants, using the newInstance overload without a
        // company id.
        if (frameLayout != null) {
            fragmentsSmetaDogovor = FragmentsSmetaDogovor.newInstance(todoObgect, listCeilings, listNomenklatura, edenica, okruglyt, "cena");
            getFragmentManager().beginTransaction().replace(R.id.frame, fragmentsSmetaDogovor).commit();


        // Delayed by 200 ms so the committed transaction has run before the frame's cache is
        // drawn.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                frameLayout.setDrawingCacheEnabled(true);
                Bitmap frameBitmap = frameLayout.getDrawingCache();

                PdfDocument.Page pageFram = document.startPage(pageInfo);
                int pageWidthFrame = pageInfo.getPageWidth();
                if(pageFram == null) {return;}
                pageFram.getCanvas().drawBitmap(frameBitmap, 0, 0, null);

                visibleItemCount = gridLayoutManager.getChildCount();
                totalItemCount = gridLayoutManager.getItemCount();
                System.out.println("visibleItemCount     "+visibleItemCount  );
                System.out.println("totalItemCount     "+totalItemCount   );
                document.finishPage(pageFram);
                frameLayout.setDrawingCacheEnabled(false);

                // A shortfall of laid-out rows sends the rest to getMinus before the fragment is
                // removed.
                if(visibleItemCount<totalItemCount){
                    if(adapterSmetaRecycler!=null){
                        adapterSmetaRecycler.getMinus(visibleItemCount-1, frameLayout, document, pageInfo);
                        visibleItemCount = gridLayoutManager.getChildCount();
                        totalItemCount = gridLayoutManager.getItemCount();
                        System.out.println("visibleItemCount   2  "+visibleItemCount  );
                        System.out.println("totalItemCount    2 "+totalItemCount   );

                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                TimeUnit.MILLISECONDS.sleep(170);
                        }
                        catch (InterruptedException e) {
                              e.printStackTrace();
                        }
                            getFragmentManager().beginTransaction().remove(fragmentsSmetaDogovor).commit();
                            fragmentsSmetaDogovor = null;
                            documentClosedGo( document, output,  upload, name,dir, pageInfo);
                        }
                    }).start();

                }else{
                    getFragmentManager().beginTransaction().remove(fragmentsSmetaDogovor).commit();
                    fragmentsSmetaDogovor = null;
                    documentClosedGo( document, output,  upload, name, dir, pageInfo);
                }

            }
        }, 200);
           }else{
            documentClosedGo( document, output,  upload, name,dir, pageInfo);
        }


    }

    /**
     * Three blocks, oneBrain to threeBrain, on pages of width × 1.45, then the estimate, then
     * documentClosedGo with the given flag.
     */
    public void saveClickBrain(final boolean as) {
        LinearLayout one = findViewById(R.id.oneBrain);
        LinearLayout two = findViewById(R.id.twoBrain);
        LinearLayout three = findViewById(R.id.threeBrain);

        name = getResources().getString(R.string.dogovor) + todoObgect.getDogovor()  + " " + Utils.getDateData(System.currentTimeMillis());

        int hig = one.getHeight();
        int wigOne = one.getWidth();
        // For example, a 721 px wide block gives 721 × 1045 pages.
        int higOne = (int) (wigOne * 1.45);
        wigOne = (int) (wigOne);

        Bitmap bitmapOne = null;
        if (relativeLayout != null) {
            relativeLayout.setDrawingCacheEnabled(true);
            bitmapOne = Bitmap.createBitmap(wigOne, higOne, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapOne);
            canvas.setDensity(72);
            relativeLayout.layout(0, 0, wigOne, higOne);
            relativeLayout.draw(canvas);
            bitmapOne = relativeLayout.getDrawingCache();
        }

        if (one != null) {
            one.setDrawingCacheEnabled(true);
            bitmapOne = one.getDrawingCache();
        }

        Environment.getExternalStorageDirectory().toString();
        String mFolder = getExternalFilesDir(null).toString() + "/SmartDrawPdf/";
        dir = new File(mFolder);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        output = new File(dir, name + ".pdf");

        document = new PdfDocument();
        page = null;

        pageInfo = new PdfDocument.PageInfo.Builder(wigOne, higOne, 1).create();

        page = document.startPage(pageInfo);
        int wig = pageInfo.getPageWidth();
        if(page == null){
            return;
        }
        Canvas canvas = page.getCanvas();
        canvas.drawBitmap(bitmapOne, 0, 0, null);

        document.finishPage(page);
        one.setVisibility(View.GONE);

        int higTwo = this.two.getHeight();
        int wigTwo = this.two.getWidth();
        Bitmap bitmapTwo = null;
        if (two != null) {
            two.setDrawingCacheEnabled(true);
            bitmapTwo = two.getDrawingCache();
        }
        PdfDocument.Page pageTwo = document.startPage(pageInfo);
        int wigTwo2 = pageInfo.getPageWidth();
        if(pageTwo == null){
            return;
        }
        Canvas canvas2 = pageTwo.getCanvas();
        canvas2.drawBitmap(bitmapTwo, 0, 0, null);

        document.finishPage(pageTwo);
        two.setVisibility(View.GONE);

        int higThree = three.getHeight();
        int wigThree = three.getWidth();
        Bitmap bitmapThree = null;
        if (three != null) {
            three.setDrawingCacheEnabled(true);
            bitmapThree = three.getDrawingCache();
        }
        PdfDocument.Page pageThree = document.startPage(pageInfo);
        int wigThree2 = pageInfo.getPageWidth();
        if(pageThree == null){
            return;
        }
        Canvas canvas3 = pageThree.getCanvas();
        canvas3.drawBitmap(bitmapThree, 0, 0, null);

        document.finishPage(pageThree);
        three.setVisibility(View.GONE);

        if(frameLayout!= null){
            // newInstance is static, so calling it through the fragmentsSmetaDogovor field works
            // even while that field is null.
            fragmentsSmetaDogovor = fragmentsSmetaDogovor.newInstance(todoObgect, listCeilings, listNomenklatura, edenica, okruglyt, "cena");
            getFragmentManager().beginTransaction().replace(R.id.frame, fragmentsSmetaDogovor).commit();
            // даём фрагменту сметы отрисоваться перед снимком
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    frameLayout.setDrawingCacheEnabled(true);
                    Bitmap bitmapFrame = frameLayout.getDrawingCache();
                    PdfDocument.Page pageFrame = document.startPage(pageInfo);
                    int wigFrame2 = pageInfo.getPageWidth();
                    if(pageFrame == null){
                        return;
                    }
                    Canvas canvas4 = pageFrame.getCanvas();
                    canvas4.drawBitmap(bitmapFrame, 0, 0, null);
                    visibleItemCount = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();
                    System.out.println("visibleItemCount     " + visibleItemCount);
                    System.out.println("totalItemCount     " + totalItemCount);
                    document.finishPage(pageFrame);

                    frameLayout.setDrawingCacheEnabled(false);

                    // Same split as in saveClick(boolean): rows past the first estimate page go to
                    // getMinus, and the wrap-up runs after 170 ms on a worker thread.
                    if (visibleItemCount < totalItemCount) {
                        if (adapterSmetaRecycler != null) {
                            adapterSmetaRecycler.getMinus((visibleItemCount - 1), frameLayout, document, pageInfo);

                            visibleItemCount = gridLayoutManager.getChildCount();
                            totalItemCount = gridLayoutManager.getItemCount();
                            System.out.println("visibleItemCount   2  " + visibleItemCount);
                            System.out.println("totalItemCount    2 " + totalItemCount);
                        }

                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    TimeUnit.MILLISECONDS.sleep(170);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                getFragmentManager().beginTransaction().remove(fragmentsSmetaDogovor).commit();
                                fragmentsSmetaDogovor = null;
                                documentClosedGo(document, output, as, name, dir, pageInfo);
                            }
                        });
                        t.start();
                    } else {
                        getFragmentManager().beginTransaction().remove(fragmentsSmetaDogovor).commit();
                        fragmentsSmetaDogovor = null;
                        documentClosedGo(document, output, as, name, dir, pageInfo);
                    }
                }
            }, 200);
        } else {
            documentClosedGo(document, output, as, name, dir, pageInfo);
        }
    }

    /*********Договор акт********************************************************************************************/
    public void saveClickShamarov(final boolean as) {
        // Two RelativeLayout blocks, relSham and relSham2, on pages of width × 1.4, then the
        // estimate and documentClosedGo. The second block is not hidden after its capture.
        RelativeLayout one = findViewById(R.id.relSham);
        RelativeLayout two = findViewById(R.id.relSham2);

        name = getResources().getString(R.string.dogovor) + todoObgect.getDogovor()  + " " + Utils.getDateData(System.currentTimeMillis());

        int hig = one.getHeight();
        int wigOne = one.getWidth();
        // The ratio is 1.4 here: a 721 px wide block gives a 1009 px page.
        int higOne = (int) (wigOne * 1.4);
        wigOne = (int) (wigOne);

        Bitmap bitmapOne = null;
        if (relativeLayout != null) {
            relativeLayout.setDrawingCacheEnabled(true);
            bitmapOne = Bitmap.createBitmap(wigOne, higOne, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapOne);
            canvas.setDensity(72);
            relativeLayout.layout(0, 0, wigOne, higOne);//задаём размеры контейнера
            relativeLayout.draw(canvas);
            bitmapOne = relativeLayout.getDrawingCache();
        }

        if (one != null) {
            one.setDrawingCacheEnabled(true);
            bitmapOne = one.getDrawingCache();
        }

        Environment.getExternalStorageDirectory().toString();
        String mFolder = getExternalFilesDir(null).toString() + "/SmartDrawPdf/";
        dir = new File(mFolder);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        output = new File(dir, name + ".pdf");
        document = new PdfDocument();
        page = null;
        pageInfo = new PdfDocument.PageInfo.Builder(wigOne, higOne, 1).create();
        page = document.startPage(pageInfo);
        int wig = pageInfo.getPageWidth();
        if(page == null){
            return;
        }
        Canvas canvas = page.getCanvas();
        canvas.drawBitmap(bitmapOne, 0, 0, null);
        document.finishPage(page);
        // Only the first block is hidden. relSham2 stays on screen.
        one.setVisibility(View.GONE);

        int higTwo = this.two.getHeight();
        int wigTwo = this.two.getWidth();
        Bitmap bitmapTwo = null;
        if (two != null) {
            two.setDrawingCacheEnabled(true);
            bitmapTwo = two.getDrawingCache();
        }
        PdfDocument.Page pageTwo = document.startPage(pageInfo);
        int wigTwo2 = pageInfo.getPageWidth();
        if(pageTwo == null){
            return;
        }
        Canvas canvas2 = pageTwo.getCanvas();
        canvas2.drawBitmap(bitmapTwo, 0, 0, null);
        document.finishPage(pageTwo);
        // The estimate capture follows the same steps as the other variants.
        if(frameLayout!= null){
            // Static factory called through the field, which may be null at this point.
            fragmentsSmetaDogovor = fragmentsSmetaDogovor.newInstance(todoObgect, listCeilings, listNomenklatura, edenica, okruglyt, "cena");
            getFragmentManager().beginTransaction().replace(R.id.frame, fragmentsSmetaDogovor).commit();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    frameLayout.setDrawingCacheEnabled(true);
                    Bitmap bitmapFrame = frameLayout.getDrawingCache();
                    PdfDocument.Page pageFrame = document.startPage(pageInfo);
                    int wigFrame2 = pageInfo.getPageWidth();
                    if(pageFrame == null){
                        return;
                    }
                    Canvas canvas4 = pageFrame.getCanvas();
                    canvas4.drawBitmap(bitmapFrame, 0, 0, null);
                    visibleItemCount = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();
                    System.out.println("visibleItemCount     " + visibleItemCount);
                    System.out.println("totalItemCount     " + totalItemCount);
                    document.finishPage(pageFrame);

                    frameLayout.setDrawingCacheEnabled(false);

                    if (visibleItemCount < totalItemCount) {
                        if (adapterSmetaRecycler != null) {
                            adapterSmetaRecycler.getMinus((visibleItemCount - 1), frameLayout, document, pageInfo);

                            visibleItemCount = gridLayoutManager.getChildCount();
                            totalItemCount = gridLayoutManager.getItemCount();
                            System.out.println("visibleItemCount   2  " + visibleItemCount);
                            System.out.println("totalItemCount    2 " + totalItemCount);
                        }

                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    TimeUnit.MILLISECONDS.sleep(170);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                getFragmentManager().beginTransaction().remove(fragmentsSmetaDogovor).commit();
                                fragmentsSmetaDogovor = null;
                                documentClosedGo(document, output, as, name, dir, pageInfo);
                            }
                        });
                        t.start();
                    } else {
                        getFragmentManager().beginTransaction().remove(fragmentsSmetaDogovor).commit();
                        fragmentsSmetaDogovor = null;
                        documentClosedGo(document, output, as, name, dir, pageInfo);
                    }
                }
            }, 200);
        } else {
            documentClosedGo(document, output, as, name, dir, pageInfo);
        }
    }

    /*********Договор Тех и Изм********************************************************************************************/
    public void saveClickTehIzm(final boolean as) {
        // Four blocks, oneTeh to fourTeh, captured in a loop onto pages of width × 1.4, then the
        // estimate and documentClosedGo.
        LinearLayout one = findViewById(R.id.oneTeh);
        LinearLayout two = findViewById(R.id.twoTeh);
        LinearLayout three = findViewById(R.id.threeTeh);
        LinearLayout four = findViewById(R.id.fourTeh);

        name = getResources().getString(R.string.dogovor) + todoObgect.getDogovor()  + " " + Utils.getDateData(System.currentTimeMillis());

        int hig = one.getHeight();
        int wigOne = one.getWidth();
        // A 721 px wide first block gives 721 × 1009 pages for all four blocks and the estimate.
        int higOne = (int) (wigOne * 1.4);
        wigOne = (int) (wigOne);

        Bitmap bitmapOne = null;
        if (relativeLayout != null) {
            relativeLayout.setDrawingCacheEnabled(true);
            bitmapOne = Bitmap.createBitmap(wigOne, higOne, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapOne);
            canvas.setDensity(72);
            relativeLayout.layout(0, 0, wigOne, higOne);//задаём размеры контейнера
            relativeLayout.draw(canvas);
            bitmapOne = relativeLayout.getDrawingCache();
        }

        Environment.getExternalStorageDirectory().toString();
        String mFolder = getExternalFilesDir(null).toString() + "/SmartDrawPdf/";
        dir = new File(mFolder);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        output = new File(dir, name + ".pdf");
        document = new PdfDocument();
        page = null;
        pageInfo = new PdfDocument.PageInfo.Builder(wigOne, higOne, 1).create();

        // The index picks the block. Pages come out in the order one, two, three, four, and each
        // block is hidden right after its page is finished.
        for (int i = 0; i < 4; i++) {
            Bitmap bitmapTwo = null;
            // Unlike the other variants, there is no separate capture of one before the loop.
            // Index 0 handles it.
            if (i == 0 && one != null) {
                one.setDrawingCacheEnabled(true);
                bitmapTwo = one.getDrawingCache();
            }
            if (i == 1 && two != null) {
                two.setDrawingCacheEnabled(true);
                bitmapTwo = two.getDrawingCache();
            }
            if (i == 2 && three != null) {
                three.setDrawingCacheEnabled(true);
                bitmapTwo = three.getDrawingCache();
            }
            if (i == 3 && four != null) {
                four.setDrawingCacheEnabled(true);
                bitmapTwo = four.getDrawingCache();
            }

            // Each iteration starts its page from the shared pageInfo.
            PdfDocument.Page pageTwo = document.startPage(pageInfo);
            int wigTwo2 = pageInfo.getPageWidth();
            if(pageTwo == null){
                return;
            }
            Canvas canvas2 = pageTwo.getCanvas();
            canvas2.drawBitmap(bitmapTwo, 0, 0, null);
            document.finishPage(pageTwo);
            if(i == 0){
                one.setVisibility(View.GONE);
            }
            if(i == 1){
                two.setVisibility(View.GONE);
            }
            if(i == 2){
                three.setVisibility(View.GONE);
            }
            if(i == 3){
                four.setVisibility(View.GONE);
            }
        }

        // Estimate capture as in the other variants, after the four block pages.
        if(frameLayout!= null){
                fragmentsSmetaDogovor = fragmentsSmetaDogovor.newInstance(todoObgect, listCeilings, listNomenklatura, edenica, okruglyt, "cena");
                getFragmentManager().beginTransaction().replace(R.id.frame, fragmentsSmetaDogovor).commit();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        frameLayout.setDrawingCacheEnabled(true);
                        Bitmap bitmapFrame = frameLayout.getDrawingCache();
                        PdfDocument.Page pageFrame = document.startPage(pageInfo);
                        int wigFrame2 = pageInfo.getPageWidth();
                        if(pageFrame == null){
                            return;
                        }
                        Canvas canvas4 = pageFrame.getCanvas();
                        canvas4.drawBitmap(bitmapFrame, 0, 0, null);
                        visibleItemCount = gridLayoutManager.getChildCount();
                        totalItemCount = gridLayoutManager.getItemCount();
                        System.out.println("visibleItemCount     " + visibleItemCount);
                        System.out.println("totalItemCount     " + totalItemCount);
                        document.finishPage(pageFrame);

                        frameLayout.setDrawingCacheEnabled(false);

                        if (visibleItemCount < totalItemCount) {
                            if (adapterSmetaRecycler != null) {
                                adapterSmetaRecycler.getMinus((visibleItemCount - 1), frameLayout, document, pageInfo);

                                visibleItemCount = gridLayoutManager.getChildCount();
                                totalItemCount = gridLayoutManager.getItemCount();
                                System.out.println("visibleItemCount   2  " + visibleItemCount);
                                System.out.println("totalItemCount    2 " + totalItemCount);
                            }

                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        TimeUnit.MILLISECONDS.sleep(170);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    getFragmentManager().beginTransaction().remove(fragmentsSmetaDogovor).commit();
                                    fragmentsSmetaDogovor = null;
                                    documentClosedGo(document, output, as, name, dir, pageInfo);
                                }
                            });
                            t.start();
                        } else {
                            getFragmentManager().beginTransaction().remove(fragmentsSmetaDogovor).commit();
                            fragmentsSmetaDogovor = null;
                            documentClosedGo(document, output, as, name, dir, pageInfo);
                        }
                    }
                }, 200);
        } else {
            documentClosedGo(document, output, as, name, dir, pageInfo);
        }
    }


    /**
     * Two blocks, oneB and twoB, on pages of width × 1.45, then the estimate and documentClosedGo
     * with share as the upload flag.
     */
    public void saveClickTob(final boolean share) {
        LinearLayout one = (LinearLayout) findViewById(R.id.oneB);
        LinearLayout second = (LinearLayout) findViewById(R.id.twoB);

        name = getResources().getString(R.string.dogovor) + todoObgect.getDogovor() + " " + Utils.getDateData(System.currentTimeMillis());
        int oneH = one.getHeight();
        int oneW = one.getWidth();
        // twoH and twoW are copied back into oneH and oneW, so the first block's width and 1.45 ×
        // that width set the page: 721 → 1045.
        int twoH = (int) (oneW * 1.45);
        int twoW = oneW;
        oneH = twoH;
        oneW = twoW;
        Bitmap bitmap = null;
        if (relativeLayout != null) {
            relativeLayout.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(oneW, oneH, Bitmap.Config.ARGB_8888);
            Canvas bitmapHolder = new Canvas(bitmap);
            bitmapHolder.setDensity(72);
            relativeLayout.layout(0, 0, oneW, oneH);
            relativeLayout.draw(bitmapHolder);
            bitmap = relativeLayout.getDrawingCache();
        }
        // one's cache replaces any relativeLayout capture.
        if (one != null) {
            one.setDrawingCacheEnabled(true);
            bitmap = one.getDrawingCache();
        }

        String root = Environment.getExternalStorageDirectory().toString();
        File dirD = getExternalFilesDir(null);
        String filePath = dirD.toString();
        filePath = filePath + "/SmartDrawPdf/";
        dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }


        output = new File(dir, name + ".pdf");

        document = new PdfDocument();

        page = null;
        pageInfo = new PdfDocument.PageInfo.Builder(oneW, oneH, 1).create();
        page = document.startPage(pageInfo);

        int width = pageInfo.getPageWidth();

        if (page == null) return;

        Canvas canvas = page.getCanvas();
        canvas.drawBitmap(bitmap, 0, 0, null);
        document.finishPage(page);

        one.setVisibility(View.GONE);
        int twoH1 = two.getHeight();
        int twoW1 = two.getWidth();
        // When twoB isn't found, bitmap is set to null for the second page.
        if (second != null) {
            second.setDrawingCacheEnabled(true);
            bitmap = second.getDrawingCache();
        } else {
            bitmap = null;
        }
        PdfDocument.Page page1 = document.startPage(pageInfo);
        width = pageInfo.getPageWidth();
        if (page1 == null) return;

        Canvas canvas1 = page1.getCanvas();
        canvas1.drawBitmap(bitmap, 0, 0, null);
        document.finishPage(page1);
        second.setVisibility(View.GONE);
        // The estimate capture follows the same steps as in saveClick(boolean).
        if (frameLayout != null) {
            fragmentsSmetaDogovor = fragmentsSmetaDogovor.newInstance(todoObgect,
                    listCeilings, listNomenklatura, edenica, okruglyt, "cena");
            getFragmentManager().
                    beginTransaction().
                    replace(R.id.frame, fragmentsSmetaDogovor).
                    commit();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    frameLayout.setDrawingCacheEnabled(true);
                    Bitmap bitmap = frameLayout.getDrawingCache();

                    PdfDocument.Page pa = document.startPage(pageInfo);
                    int width = pageInfo.getPageWidth();
                    if (pa == null) return;

                    Canvas canvas = pa.getCanvas();
                    canvas.drawBitmap(bitmap, 0, 0, null);

// проверяю, все ли строки сметы видны на странице
                    visibleItemCount = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();
                    System.out.println("visibleItemCount     " + visibleItemCount);
                    System.out.println("totalItemCount     " + totalItemCount);
                    document.finishPage(pa);
                    frameLayout.setDrawingCacheEnabled(false);

                    // Unseen rows go to getMinus, and the fragment removal and documentClosedGo
                    // wait 170 ms on a worker thread.
                    if (visibleItemCount < totalItemCount) {
                        if (adapterSmetaRecycler != null) {
                            adapterSmetaRecycler.getMinus(visibleItemCount - 1,
                                    frameLayout, document, pageInfo
                            );
                            visibleItemCount = gridLayoutManager.getChildCount();
                            totalItemCount = gridLayoutManager.getItemCount();
                            System.out.println("visibleItemCount   2  " + visibleItemCount);
                            System.out.println("totalItemCount    2 " + totalItemCount);

                        }
                        Thread thread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    TimeUnit.MILLISECONDS.sleep(170L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                getFragmentManager()
                                        .beginTransaction()
                                        .remove(fragmentsSmetaDogovor)
                                        .commit();
                                fragmentsSmetaDogovor = null;


                                documentClosedGo(document, output, share, name, dir, pageInfo);
                            }
                        });
                        thread.start();
                    } else {
                        getFragmentManager()
                                .beginTransaction()
                                .remove(fragmentsSmetaDogovor)
                                .commit();
                        fragmentsSmetaDogovor = null;
                        documentClosedGo(document, output, share, name, dir, pageInfo);
                    }
                }
            }, 200);
        } else {
            documentClosedGo(document, output, share, name, dir, pageInfo);
        }
    }

    /**
     * Two blocks, oneBarembo and twoBarembo, on pages of width × 1.4, then the estimate and
     * documentClosedGo.
     */
    public void saveClickBarembo(final boolean share) {
        LinearLayout one = (LinearLayout) findViewById(R.id.oneBarembo);
        LinearLayout second = (LinearLayout) findViewById(R.id.twoBarembo);

        name = getResources().getString(R.string.dogovor) + todoObgect.getDogovor() + " " + Utils.getDateData(System.currentTimeMillis());
        int oneH = one.getHeight();
        int oneW = one.getWidth();
        // A 721 px wide block gives a 1009 px page height.
        int twoH = (int) (oneW * 1.4);
        int twoW = oneW;
        oneH = twoH;
        oneW = twoW;
        Bitmap bitmap = null;
        if (relativeLayout != null) {
            relativeLayout.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(oneW, oneH, Bitmap.Config.ARGB_8888);
            Canvas bitmapHolder = new Canvas(bitmap);
            bitmapHolder.setDensity(72);
            relativeLayout.layout(0, 0, oneW, oneH);
            relativeLayout.draw(bitmapHolder);
            bitmap = relativeLayout.getDrawingCache();
        }
        if (one != null) {
            one.setDrawingCacheEnabled(true);
            bitmap = one.getDrawingCache();
        }

        String root = Environment.getExternalStorageDirectory().toString();
        File dirD = getExternalFilesDir(null);
        String filePath = dirD.toString();
        filePath = filePath + "/SmartDrawPdf/";
        dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }


        output = new File(dir, name + ".pdf");

        document = new PdfDocument();

        page = null;
        pageInfo = new PdfDocument.PageInfo.Builder(oneW, oneH, 1).create();
        page = document.startPage(pageInfo);

        int width = pageInfo.getPageWidth();

        if (page == null) return;

        Canvas canvas = page.getCanvas();
        canvas.drawBitmap(bitmap, 0, 0, null);
        document.finishPage(page);

        one.setVisibility(View.GONE);
        int twoH1 = two.getHeight();
        int twoW1 = two.getWidth();
        if (second != null) {
            second.setDrawingCacheEnabled(true);
            bitmap = second.getDrawingCache();
        } else {
            bitmap = null;
        }
        PdfDocument.Page page1 = document.startPage(pageInfo);
        width = pageInfo.getPageWidth();
        if (page1 == null) return;

        Canvas canvas1 = page1.getCanvas();
        canvas1.drawBitmap(bitmap, 0, 0, null);
        document.finishPage(page1);
        second.setVisibility(View.GONE);
        // Same delayed estimate capture and wrap-up as saveClickTob.
        if (frameLayout != null) {
            fragmentsSmetaDogovor = fragmentsSmetaDogovor.newInstance(todoObgect,
                    listCeilings, listNomenklatura, edenica, okruglyt, "cena");
            getFragmentManager().
                    beginTransaction().
                    replace(R.id.frame, fragmentsSmetaDogovor).
                    commit();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    frameLayout.setDrawingCacheEnabled(true);
                    Bitmap bitmap = frameLayout.getDrawingCache();

                    PdfDocument.Page pa = document.startPage(pageInfo);
                    int width = pageInfo.getPageWidth();
                    if (pa == null) return;

                    Canvas canvas = pa.getCanvas();
                    canvas.drawBitmap(bitmap, 0, 0, null);

// проверяю, все ли строки сметы видны на странице
                    visibleItemCount = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();
                    System.out.println("visibleItemCount     " + visibleItemCount);
                    System.out.println("totalItemCount     " + totalItemCount);
                    document.finishPage(pa);
                    frameLayout.setDrawingCacheEnabled(false);

                    if (visibleItemCount < totalItemCount) {
                        if (adapterSmetaRecycler != null) {
                            adapterSmetaRecycler.getMinus(visibleItemCount - 1,
                                    frameLayout, document, pageInfo
                            );
                            visibleItemCount = gridLayoutManager.getChildCount();
                            totalItemCount = gridLayoutManager.getItemCount();
                            System.out.println("visibleItemCount   2  " + visibleItemCount);
                            System.out.println("totalItemCount    2 " + totalItemCount);

                        }
                        Thread thread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    TimeUnit.MILLISECONDS.sleep(170L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                getFragmentManager()
                                        .beginTransaction()
                                        .remove(fragmentsSmetaDogovor)
                                        .commit();
                                fragmentsSmetaDogovor = null;


                                documentClosedGo(document, output, share, name, dir, pageInfo);
                            }
                        });
                        thread.start();
                    } else {
                        getFragmentManager()
                                .beginTransaction()
                                .remove(fragmentsSmetaDogovor)
                                .commit();
                        fragmentsSmetaDogovor = null;
                        documentClosedGo(document, output, share, name, dir, pageInfo);
                    }
                }
            }, 200);
        } else {
            documentClosedGo(document, output, share, name, dir, pageInfo);
        }
    }

    /**
     * Three blocks, oneCeilFut to threeCeilFut, on pages of width × 1.45, then the estimate and
     * documentClosedGo.
     */
    public void saveClickCeilFut(final boolean share) {
        LinearLayout one = (LinearLayout) findViewById(R.id.oneCeilFut);
        LinearLayout second = (LinearLayout) findViewById(R.id.twoCeilFut);
        LinearLayout three = (LinearLayout) findViewById(R.id.threeCeilFut);
        name = getResources().getString(R.string.dogovor) + todoObgect.getDogovor() + " " + Utils.getDateData(System.currentTimeMillis());
        int oneH = one.getHeight();
        int oneW = one.getWidth();
        // A 721 px wide block gives 721 × 1045 pages.
        int twoH = (int) (oneW * 1.45);
        int twoW = oneW;
        oneH = twoH;
        oneW = twoW;
        Bitmap bitmap = null;
        if (relativeLayout != null) {
            relativeLayout.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(oneW, oneH, Bitmap.Config.ARGB_8888);
            Canvas bitmapHolder = new Canvas(bitmap);
            bitmapHolder.setDensity(72);
            relativeLayout.layout(0, 0, oneW, oneH);
            relativeLayout.draw(bitmapHolder);
            bitmap = relativeLayout.getDrawingCache();
        }
        if (one != null) {
            one.setDrawingCacheEnabled(true);
            bitmap = one.getDrawingCache();
        }

        String root = Environment.getExternalStorageDirectory().toString();
        File dirD = getExternalFilesDir(null);
        String filePath = dirD.toString();
        filePath = filePath + "/SmartDrawPdf/";
        dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }


        output = new File(dir, name + ".pdf");

        document = new PdfDocument();

        page = null;
        pageInfo = new PdfDocument.PageInfo.Builder(oneW, oneH, 1).create();
        page = document.startPage(pageInfo);

        int width = pageInfo.getPageWidth();

        if (page == null) return;

        Canvas canvas = page.getCanvas();
        canvas.drawBitmap(bitmap, 0, 0, null);
        document.finishPage(page);

        one.setVisibility(View.GONE);
        int twoH1 = two.getHeight();
        int twoW1 = two.getWidth();
        // Pages for the second and third blocks are added only when findViewById returns them.
        if (second != null) {
            second.setDrawingCacheEnabled(true);
            bitmap = second.getDrawingCache();
            PdfDocument.Page page1 = document.startPage(pageInfo);
            width = pageInfo.getPageWidth();
            if (page1 == null) return;

            Canvas canvas1 = page1.getCanvas();
            canvas1.drawBitmap(bitmap, 0, 0, null);
            document.finishPage(page1);
        }
        second.setVisibility(View.GONE);
        int threeH1 = second.getHeight();
        int threeW1 = second.getWidth();
        // The third page follows the same rule as the second.
        if (three != null) {
            three.setDrawingCacheEnabled(true);
            bitmap = three.getDrawingCache();
            PdfDocument.Page page3 = document.startPage(pageInfo);
            width = pageInfo.getPageWidth();
            if (page3 == null) return;

            Canvas canvas1 = page3.getCanvas();
            canvas1.drawBitmap(bitmap, 0, 0, null);
            document.finishPage(page3);
        }
        three.setVisibility(View.GONE);
        // The estimate capture follows the same steps as in saveClick(boolean).
        if (frameLayout != null) {
            fragmentsSmetaDogovor = fragmentsSmetaDogovor.newInstance(todoObgect,
                    listCeilings, listNomenklatura, edenica, okruglyt, "cena");
            getFragmentManager().
                    beginTransaction().
                    replace(R.id.frame, fragmentsSmetaDogovor).
                    commit();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    frameLayout.setDrawingCacheEnabled(true);
                    Bitmap bitmap = frameLayout.getDrawingCache();

                    PdfDocument.Page pa = document.startPage(pageInfo);
                    int width = pageInfo.getPageWidth();
                    if (pa == null) return;

                    Canvas canvas = pa.getCanvas();
                    canvas.drawBitmap(bitmap, 0, 0, null);

// проверяю, все ли строки сметы видны на странице
                    visibleItemCount = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();
                    System.out.println("visibleItemCount     " + visibleItemCount);
                    System.out.println("totalItemCount     " + totalItemCount);
                    document.finishPage(pa);
                    frameLayout.setDrawingCacheEnabled(false);

                    if (visibleItemCount < totalItemCount) {
                        if (adapterSmetaRecycler != null) {
                            adapterSmetaRecycler.getMinus(visibleItemCount - 1,
                                    frameLayout, document, pageInfo
                            );
                            visibleItemCount = gridLayoutManager.getChildCount();
                            totalItemCount = gridLayoutManager.getItemCount();
                            System.out.println("visibleItemCount   2  " + visibleItemCount);
                            System.out.println("totalItemCount    2 " + totalItemCount);

                        }
                        Thread thread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    TimeUnit.MILLISECONDS.sleep(170L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                getFragmentManager()
                                        .beginTransaction()
                                        .remove(fragmentsSmetaDogovor)
                                        .commit();
                                fragmentsSmetaDogovor = null;


                                documentClosedGo(document, output, share, name, dir, pageInfo);
                            }
                        });
                        thread.start();
                    } else {
                        getFragmentManager()
                                .beginTransaction()
                                .remove(fragmentsSmetaDogovor)
                                .commit();
                        fragmentsSmetaDogovor = null;
                        documentClosedGo(document, output, share, name, dir, pageInfo);
                    }
                }
            }, 200);
        } else {
            documentClosedGo(document, output, share, name, dir, pageInfo);
        }
    }

/**
 * Four blocks, ones to fours, on pages of width × 1.4. The flags pick the ending. oneSmeta adds
 * the estimate page, and ceil then shows one CeilingFragment per ceiling, numbered from 3. The
 * flow then ends in getFragmentImage or gofailEmail directly. documentClosedGo is used only when
 * frameLayout is null.
 */
public void saveClickSurgut(boolean as, boolean ceil, boolean oneSmeta){
        LinearLayout one =findViewById(R.id.ones);
    LinearLayout layoutTwo =findViewById(R.id.twos);
    LinearLayout three = findViewById(R.id.threes);
    LinearLayout four=findViewById(R.id.fours);
    name = getResources().
            getString(R.string.dogovor) + todoObgect.getDogovor() +" "+Utils.getDateData(System.currentTimeMillis());
    one.getHeight();
    float h = one.getWidth();

  // A 721 px wide first block gives a 721 × 1009 page.
  int hn = (int) (h * 1.4);
 int   wn = (int) h;

    Bitmap bm = null;
    Bitmap bm2 =null;
    Bitmap bm3 = null;
    Bitmap bm4 =null;
    Bitmap bm5 = null;

    // bm5 holds the relativeLayout capture when that layout exists, and stays null otherwise.
    if (relativeLayout!=null){
        relativeLayout.setDrawingCacheEnabled(true);
        bm5= Bitmap.createBitmap(wn,hn,Bitmap.Config.ARGB_8888);
        Canvas canvasFrame = new Canvas(bm5);
        canvasFrame.setDensity(72);
        relativeLayout.layout(0, 0, wn, hn);
        relativeLayout.draw(canvasFrame);
        bm5 = relativeLayout.getDrawingCache();
    }
    // without the first block the relative layout's cache is what goes on the first page
    bm = bm5;

    // When the first block exists, its cache replaces bm5 for the first page.
    if (one!=null){
        one.setDrawingCacheEnabled(true);
        bm = one.getDrawingCache();
    }
    Environment.getExternalStorageDirectory().toString();
    // The folder is under the app's external files directory on every Android version.
    String pfd =this.getExternalFilesDir(null).toString()+"/SmartDrawPdf/";
 dir = new File(pfd);
    if (!dir.exists()) {
        dir.mkdirs();
    }
 output = new File(dir, name + ".pdf");

  document = new PdfDocument();
    int pageNumber = 1;
  page = null;
        // pageNumber stays 1. All pages are started from this one PageInfo.
        pageInfo = new PdfDocument.PageInfo.Builder(wn, hn, pageNumber).create();
    page = document.startPage(pageInfo);
    pageInfo.getPageWidth();
    if (page==null){
        return;
    }
        Canvas canvas = page.getCanvas();
    canvas.drawBitmap(bm, 0, 0, null);
    document.finishPage(page);
    // Each of the four blocks is hidden after its page is finished.
    one.setVisibility(View.GONE);


    two.getHeight();
    two.getWidth();
    if (layoutTwo!=null){
        layoutTwo.setDrawingCacheEnabled(true);
        bm2 = layoutTwo.getDrawingCache();
    }
    PdfDocument.Page page2 = document.startPage(pageInfo);
    pageInfo.getPageWidth();
    if (page2==null){
        return;
    }
    Canvas canvas2 = page2.getCanvas();
    canvas2.drawBitmap(bm2, 0, 0, null);
    document.finishPage(page2);
    layoutTwo.setVisibility(View.GONE);


    three.getHeight();
    three.getWidth();
    if (three!=null){
        three.setDrawingCacheEnabled(true);
        bm3 = three.getDrawingCache();
    }
    PdfDocument.Page page3 = document.startPage(pageInfo);
    pageInfo.getPageWidth();
    if (page3==null){
        return;
    }
    Canvas canvas3 = page3.getCanvas();
    canvas3.drawBitmap(bm3, 0, 0, null);
    document.finishPage(page3);
    three.setVisibility(View.GONE);


    three.getHeight();
    three.getWidth();
    if (four!=null){
        four.setDrawingCacheEnabled(true);
        bm4 = four.getDrawingCache();
    }
    PdfDocument.Page page4 = document.startPage(pageInfo);
    pageInfo.getPageWidth();
    if (page4==null){
        return;
    }
    Canvas canvas4 = page4.getCanvas();
    canvas4.drawBitmap(bm4, 0, 0, null);
    document.finishPage(page4);
    four.setVisibility(View.GONE);
// With the frame present, oneSmeta decides between an estimate page with optional ceiling pages,
// and an immediate finish.
if (frameLayout != null) {
    // Only this branch reads ceil. Without oneSmeta the export ends after the four blocks, even
    // when ceil is true.
    if (oneSmeta){
        // This overload passes the company id to the estimate fragment.
        fragmentsSmetaDogovor = FragmentsSmetaDogovor.newInstance(todoObgect, listCeilings, listNomenklatura, edenica, okruglyt, "cena", todoCompany.getId());
        getFragmentManager().beginTransaction().replace(R.id.frame, fragmentsSmetaDogovor).commit();

        Handler handler = new Handler();
        // 200 ms gives the committed transaction time to run before the frame is drawn.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                frameLayout.setDrawingCacheEnabled(true);
                Bitmap bm = frameLayout.getDrawingCache();

                PdfDocument.Page page4 = document.startPage(pageInfo);
                pageInfo.getPageWidth();
                if (page4 == null) {
                    return;
                }
                Canvas canvas4 = page4.getCanvas();
                canvas4.drawBitmap(bm, 0, 0, null);
                visibleItemCount = gridLayoutManager.getChildCount();
                totalItemCount = gridLayoutManager.getItemCount();
                System.out.println("visibleItemCount     " + visibleItemCount);
                System.out.println("totalItemCount     " + totalItemCount);

                document.finishPage(page4);
                frameLayout.setDrawingCacheEnabled(false);

                // Unseen rows go to getMinus before the ceiling pages start.
                if (visibleItemCount < totalItemCount) {
                    if (adapterSmetaRecycler != null) {
                        adapterSmetaRecycler.getMinus(visibleItemCount - 1, frameLayout, document, pageInfo);
                        visibleItemCount = gridLayoutManager.getChildCount();
                        totalItemCount = gridLayoutManager.getItemCount();
                        System.out.println("visibleItemCount   2  " + visibleItemCount);
                        System.out.println("totalItemCount    2 " + totalItemCount);
                    }

                    // The first worker waits 170 ms and removes the estimate fragment. It then
                    // starts a second worker for the ceiling loop and ends.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                TimeUnit.MILLISECONDS.sleep(170);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            getFragmentManager().beginTransaction().remove(fragmentsSmetaDogovor).commit();
                            fragmentsSmetaDogovor = null;
                            // The ceiling loop sleeps 350 ms per ceiling, so it runs off the main
                            // thread.
                            Thread thread4 = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    int iii = 0;
                                    // ceil false skips the ceiling pages and goes straight to the
                                    // photo-or-share decision.
                                    if (ceil) {
                                        for (TodoCeilings todoCeilings : listCeilings) {
                                            ArrayList<TodoNam> listNam = null;
                                            for (TodoCeilingRashet todoCeilingRashet : todoNamList) {
                                                if (todoCeilings.getId().equals(todoCeilingRashet.getTodoCeilings().getId())) {
                                                    listNam = todoCeilingRashet.getTodoNamList();
                                                    break;
                                                }
                                            }
                                            // nom = index + 3, so the first ceiling gets 3, the
                                            // second 4 and so on.
                                            int nom = iii + 3;
                                            ArrayList<TodoNamenklatura> listNomInRascet = new ArrayList<>();
                                            // Only the first matching nomenclature item is kept,
                                            // because of the break.
                                            for (TodoNamenklatura todoNamenklatura : listNomenklatura) {
                                                if (todoCeilings.getId().equals(todoNamenklatura.getCeilId())) {
                                                    listNomInRascet.add(todoNamenklatura);
                                                    break;
                                                }
                                            }
                                            CeilingFragment ceilingFragment = CeilingFragment.newInstance(todoObgect, todoCeilings,
                                                    edenica, listNam, false, "cena", false, nom, listNomInRascet);
                                            getFragmentManager().beginTransaction().replace(R.id.frame, ceilingFragment).commit();
                                            try {
                                                TimeUnit.MILLISECONDS.sleep(350);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            iii = iii + 1;
                                        }

                                    }
                                    // Ticked photos route to getFragmentImage, otherwise
                                    // gofailEmail writes and shares.
                                    if (listFailVibor.size()>0) {
                                        getFragmentImage(as);
                                    }else {
                                        gofailEmail(as);
                                    }
                                }
                            });
                            thread4.start();
                        }
                    });
                    thread.start();
                } else {
                    // All rows fit: the fragment is removed at once, and the same ceiling loop
                    // runs on one worker thread.
                    getFragmentManager().beginTransaction().remove(fragmentsSmetaDogovor).commit();
                    fragmentsSmetaDogovor = null;
                    // This worker does the same work as the two-thread path above, without the 170
                    // ms wait.
                    Thread thread5 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int ii = 0;
                            if (ceil) {
                                for (TodoCeilings todoCeilings : listCeilings) {
                                    ArrayList<TodoNam> listNam = null;
                                    for (TodoCeilingRashet todoCeilingRashet : todoNamList) {
                                        if (todoCeilings.getId().equals(todoCeilingRashet.getTodoCeilings().getId())) {
                                            listNam = todoCeilingRashet.getTodoNamList();
                                            break;
                                        }
                                    }
                                    int nom = ii + 3;
                                    ArrayList<TodoNamenklatura> listNomInRascet = new ArrayList<>();
                                    for (TodoNamenklatura todoNamenklatura : listNomenklatura) {
                                        if (todoCeilings.getId().equals(todoNamenklatura.getCeilId())) {
                                            listNomInRascet.add(todoNamenklatura);
                                            break;
                                        }
                                    }

                                    CeilingFragment ceilingFragment = CeilingFragment.newInstance(todoObgect, todoCeilings,
                                            edenica, listNam, false, "cena", false, nom, listNomInRascet);
                                    getFragmentManager().beginTransaction().replace(R.id.frame, ceilingFragment).commit();
                                    try {
                                        TimeUnit.MILLISECONDS.sleep(350);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    ii = ii + 1;
                                }

                            }
                            if (listFailVibor.size()>0) {
                                getFragmentImage(as);
                            }else {
                                gofailEmail(as);
                            }
                        }
                    });
                    thread5.start();
                }

            }
        }, 200);

    }else {
        // Without oneSmeta neither estimate nor ceiling pages are added, and the document goes
        // straight to photos or to save and share.
        if (listFailVibor.size()>0) {
            getFragmentImage(as);
        }else {
            gofailEmail(as);
        }

    }
}else {
    // Without a frame the flow goes through documentClosedGo, which adds ceiling pages by its own
    // company-id rule.
    documentClosedGo(document,output,as,name,dir,pageInfo);
}


}

    /**
     * Worker loop that, once a second per ceiling, adds the frame's current drawing cache as a
     * page. It doesn't change what the frame shows, so every page shows whatever is in the frame
     * at that moment.
     */
    private void ceilingsGo(PdfDocument document,File output,boolean as,String name,File dir,PdfDocument.PageInfo pageInfo) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                              // The one-second sleep comes before each capture.
                              for (TodoCeilings todoCeilings : listCeilings) {
                                  try {
                                      TimeUnit.SECONDS.sleep(1);
                                  } catch (InterruptedException e) {
                                      e.printStackTrace();
                                  }
                                  // Reads the cache as it stands. Nothing in this loop enables or
                                  // rebuilds it.
                                  Bitmap bm = frameLayout.getDrawingCache();

                                  PdfDocument.Page page4 = document.startPage(pageInfo);
                                  pageInfo.getPageWidth();
                                  if (page4 == null) {
                                      return;
                                  }
                                  Canvas canvas4 = page4.getCanvas();
                                  canvas4.drawBitmap(bm, 0, 0, null);
                                  document.finishPage(page4);

                              }

            }
        });
thread.start();

    }


    /**
     * One company id gets its own menu, which adds the items that switch between its three
     * documents.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This is the same company id that action_go routes to dialogGo or the single-block
        // export.
        if (todoCompany.getId().equals("4RFL48Tj7DOHCWEMtQ1K2y4vbVI3")) {
            getMenuInflater().inflate(R.menu.main_act_surgut, menu);
        } else {
            getMenuInflater().inflate(R.menu.main_act, menu);
        }
        // When the company's dog value is null or "0", the menu item at index 0 is hidden,
        // whichever item that is in the inflated menu.
        if ((todoCompany.getDog()==null)||(todoCompany.getDog()!=null && todoCompany.getDog().equals("0"))){
            Menu menuNav;
            menuNav = menu;
            // getItem(0) is positional, so reordering the menu resources changes which item gets
            // hidden.
            MenuItem menuFont = menuNav.getItem(0);
            menuFont.setVisible(false);
        }
        return true;
    }

    /**
     * Dispatches menu actions: navigation, switching between the three documents, the photo
     * picker, and the two export actions that pick a variant by company id. The result of super is
     * returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Home finishes with RESULT_OK.
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                break;
            // Each of these three items leaves exactly one of layoutFour, scrollSurgut and
            // layoutSix visible.
            case R.id.action_dogovor_malyr:
                layoutFour.setVisibility(View.VISIBLE);
                scrollSurgut.setVisibility(View.GONE);
                layoutSix.setVisibility(View.GONE);
                break;
            case R.id.action_garant:
                layoutFour.setVisibility(View.GONE);
                scrollSurgut.setVisibility(View.GONE);
                layoutSix.setVisibility(View.VISIBLE);
                break;
            case R.id.action_dogovor:
                scrollSurgut.setVisibility(View.VISIBLE);

                layoutFour.setVisibility(View.GONE);
                layoutSix.setVisibility(View.GONE);
                break;
            // Opens the photo picker in the frame when listFail has names. The picker's buttons
            // are wired in onFragmentInteractionRecycler.
            case R.id.action_fail:
                // The break inside the if skips the toast. An empty list falls through to the
                // toast instead.
                if (listFail.size() != 0) {
                    fragmentRecycler = FragmentRecycler.newInstance(null);
                    getFragmentManager().beginTransaction().replace(R.id.frame, fragmentRecycler).commit();
                    break;
                }
                Toast.makeText(this, "НЕТ ДОСТУПНЫХ ФАЙЛОВ!", Toast.LENGTH_SHORT).show();
                break;
            // Export with sharing. Three ids are called with true even here, so they also upload.
            // The others pass false.
            case R.id.action_go:
                // Unknown ids fall to the default saveClick(false).
                switch (todoCompany.getId()) {
                    case "ZkesYPog6aSFwc2IycfI5mDQnLn1":
                        saveClickVladivostok(false);
                        break;
                    case "eJ8bUl8mYNUGRwMnjJtJ5J6NZsY2":
                        saveClick(false);
                        break;
                    case "NhnnjftcwKSE6K79xpt00FPXcvZ2":
                        saveClickCeilFut(false);
                        break;
                    case "o1iSkdfkJLeMWkD0dj92TO1rWkr1":
                        saveClickBarembo(false);
                        break;
                    // This id calls saveClickBrain with true from both action_go and action_save.
                    case "FxUG6LSRXmTHfmPjmfpTOXj6fJt1":
                        saveClickBrain(true);
                        break;
                    case "vEGv7pvY8Uaj6e8HHlnQP9N3LRa2":
                        saveClickTehIzm(true);
                        break;
                    case "Y9nR0CNqfcZP8GXzSndP9Es9zMi1":
                        saveClickShamarov(true);
                        break;
                    case "vl9KlehZLBY7w5p1gPFjWp0tcxJ2":
                        saveClickTob(false);
                        break;
                    case "28fb9NroxwNQktJsgKOcyVc9UCf2":
                        saveClickVladivostokPr(false);
                        break;
                    // This id exports what is visible. The main document goes through dialogGo's
                    // choice, and each of the other two becomes a single-page PDF through
                    // saveClick(boolean, LinearLayout, String).
                    case "4RFL48Tj7DOHCWEMtQ1K2y4vbVI3":
                        // dialogGo only asks. saveClickSurgut runs later, from its button.
                        if (scrollSurgut.getVisibility() == View.VISIBLE) {
                            dialogGo();
                        }

                        // The label given here becomes the start of the single-page file name and
                        // the share subject.
                        if (layoutFour.getVisibility() == View.VISIBLE) {
                            saveClick(false, layoutFour,"ДМ");
                        }
                        if (layoutSix.getVisibility() == View.VISIBLE) {
                            saveClick(false, layoutSix,"Гарантийное");
                        }
                        break;
                    case "haU38QEPM9bbnnp60CGm1jXbODX2":
                        saveClickStoynov(false);
                        break;
                    // Companies without their own layout use the default export.
                    default:
                        saveClick(false);
                }

                break;
            // Export with upload: the variants below get true, so they call uploadDogovor and
            // still open the share chooser.
            case R.id.action_save:
                switch (todoCompany.getId()) {
                    case "ZkesYPog6aSFwc2IycfI5mDQnLn1":
                        saveClickVladivostok(true);
                        break;

                    case "o1iSkdfkJLeMWkD0dj92TO1rWkr1":
                        saveClickBarembo(true);
                        break;

                    case "FxUG6LSRXmTHfmPjmfpTOXj6fJt1":
                        saveClickBrain(true);
                        break;

                    // For this id action_save does nothing.
                    case "4RFL48Tj7DOHCWEMtQ1K2y4vbVI3":
                        break;

                    case "haU38QEPM9bbnnp60CGm1jXbODX2":
                        saveClickStoynov(true);
                        break;

                    // The default export with upload.
                    default:
                        saveClick(true);
                }


                break;

        }

        // The result of super is returned even for handled items.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks how to send the main document and starts saveClickSurgut with the matching flags.
     */
    private void dialogGo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ВЫБЕРИТЕ КАК ОТПРАВИТЬ ДОГОВОР! ПРИКРЕПИТЬ ИЛИ НЕТ ПОТОЛКИ К ДОГОВОРУ?");
        // The buttons map to (ceil, oneSmeta): false, true without ceilings; true, true with
        // ceilings; true, false for no estimate. All three pass false as the upload flag.
        builder.setPositiveButton(getString(R.string.bez_ceiling), (dialog, which) -> saveClickSurgut(false, false,true));
        builder.setNeutralButton(getString(R.string.with_ceiling), (dialog, which) -> saveClickSurgut(false, true,true));
        builder.setNegativeButton(getString(R.string.no_smeta), (dialog, which) -> saveClickSurgut(false, true,false));
        builder.create();
        builder.show();
    }


/**
 * upload true uploads the saved PDF and records its download URL on the object. Otherwise the
 * file is offered through ACTION_SEND.
 */
public void saveClick(boolean upload, LinearLayout layout, String string) {
        // The file name is the label, a dash and the object id, so exporting the same document for
        // the same object again overwrites the earlier file.
        String name = string + "-" + todoObgect.getId();
        // The page is exactly the layout's size, so the whole block fits on one page.
        float height = layout.getHeight();
        float width = layout.getWidth();
        //noinspection UnnecessaryLocalVariable
        int in_h = (int) height;
        //noinspection UnnecessaryLocalVariable
        int in_w = (int) width;
        // The drawing cache reflects the block as currently laid out on screen.
        layout.setDrawingCacheEnabled(true);
        Bitmap bitmap = layout.getDrawingCache();
        String rootPath = Environment.getExternalStorageDirectory().toString();
        rootPath = getExternalFilesDir(null).toString();
        String imagePath = rootPath + "/SmartDrawPdf/";
        File dirFolder = new File(imagePath);
        if (!dirFolder.exists()) {
            dirFolder.mkdirs();
        }

        // The file sits in SmartDrawPdf under the app's external files directory.
        File f = new File(dirFolder, name + ".pdf");

        PdfDocument document = new PdfDocument();

        // A one-page document, built and closed here without touching the shared document field.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(in_w, in_h, 1).create();

        PdfDocument.Page page = document.startPage(pageInfo);
        int pageWidth = pageInfo.getPageWidth();

        if (page == null) {
            return;
        }

        Canvas canvas = page.getCanvas();
        canvas.drawBitmap(bitmap, 0, 0, null);
        document.finishPage(page);


        // try-with-resources closes the stream before the media scan. An IOException closes the
        // document, shows a toast and ends the method.
        try {
            try (FileOutputStream outputStream = new FileOutputStream(f)) {
                document.writeTo(outputStream);
            }
            MediaScannerConnection.scanFile(this, new String[]{f.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                        }
                    });

        } catch (IOException e) {
            System.out.println("error");
            document.close();
            Toast.makeText(this, "Не удалось сохранить PDF", Toast.LENGTH_LONG).show();
            return;
        }

        document.close();


        // upload sends the file to Storage and skips the share chooser. Without upload the file is
        // only shared.
        if (upload) {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            // Stored under act/<company id>/<object id>. A new upload for the same object replaces
            // the stored file.
            final StorageReference storageReference = storage.getReference().child("act").child(todoCompany.getId()).child(todoObgect.getId());

            Uri uri = Uri.parse("file://" + imagePath + name + ".pdf");

            UploadTask uploadTask = storageReference.putFile(uri);

            System.out.println("" + storageReference.toString());
            Task<Uri> uriTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                    // A failed upload rethrows its exception, so the chained task fails and the
                    // listener below skips the database write.
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    return storageReference.getDownloadUrl();

                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(Task<Uri> task) {
                    // Only a successful chain sets the URL and writes the object.
                    if (task.isSuccessful()) {
                        Uri uri = task.getResult();

                        if (todoObgect != null) {
                            // The URL is stored as the act field and the whole object is written
                            // with setValue under company/<company id>/dogovora/<object id>,
                            // replacing that node. Unlike uploadDogovor, the path uses the fixed
                            // child "dogovora" rather than tip.
                            todoObgect.setUriAct(String.valueOf(uri));
                            FirebaseDatabase.getInstance().getReference().child("company")
                                    .child(todoCompany.getId())
                                    .child("dogovora")
                                    .child(todoObgect.getId())
                                    .setValue(
                                            todoObgect);
                        }
                    }
                }
            });
        } else {
            // Shares the file through ACTION_SEND with the label as subject and text.
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            // setType is called twice. The later "application/pdf" is the type the chooser sees.
            intent.setType("plain/text");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, string);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, string);
            Uri uri = Uri.parse("file://" + imagePath + name + ".pdf");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("application/pdf");
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            startActivity(Intent.createChooser(intent, "Отправка письма..."));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFragmentInteractionShare(ArrayList<TodoCeilingRashet> todoNamList, GridLayoutManager gridLayoutManager, AdapterSmetaRecycler adapterSmetaRecycler) {
        this.todoNamList = todoNamList;
        this.gridLayoutManager = gridLayoutManager;
        this.adapterSmetaRecycler = adapterSmetaRecycler;
    }


    /**
     * Shows or hides the ceiling's drawing block by company id and fills it with bitmapCeil when
     * one exists. 75 ms later it draws the frame's cache as a page of the activity's document
     * field, using the shared pageInfo.
     */
    @Override
    public void onFragmentInteractionCeiling(final FrameLayout frameLayout, final RelativeLayout imageView, final ImageView imageViewCell, final PdfDocument document, final int a) {
        // the ceiling drawing block is shown only for these companies
        if (todoCompany.getId().equals("YoTm1QEbtcOZMOWpuovbnZyMMKO2")
                || todoCompany.getId().equals("e4JxdZS88qelOAEN2gowTVRTTsQ2")
                || todoCompany.getId().equals("haU38QEPM9bbnnp60CGm1jXbODX2")
        ) {
            // Only these three company ids get the drawing block on ceiling pages.
            imageView.setVisibility(View.VISIBLE);
            if(bitmapCeil!=null) {
                imageViewCell.setImageBitmap(bitmapCeil);
            }


        } else {
            imageView.setVisibility(View.GONE);
        }

        // The 75 ms delay lets the visibility change and the image take effect before the frame is
        // drawn.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                frameLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = frameLayout.getDrawingCache();
                // The page goes into the activity's current document. If gofailEmail has already
                // closed it, startPage throws IllegalStateException.
                PdfDocument.Page page = DogovorActActivity.this.document.startPage(pageInfo);
                int pageWidth = pageInfo.getPageWidth();

                if (page == null) {
                    return;
                }

                Canvas canvas = page.getCanvas();
                // A NullPointerException from drawBitmap, such as a null cache bitmap, is only
                // printed. The empty page is still finished.
                try {
                    canvas.drawBitmap(bitmap, 0, 0, null);
                } catch (NullPointerException e) {
                    System.out.println("error");
                }
                DogovorActActivity.this.document.finishPage(page);
            }
        }, 75);
    }


    /**
     * Loads <external files>/smart/<value>.jpg into the view. When that yields a drawable, it
     * draws the whole frame as a page 150 ms later and then removes the current image fragment.
     */
    @Override
    public void onFragmentInteractionImage(final ImageView imageView, String value) {
        System.out.println("!!!");
        System.out.println("aaaaaaaaaaaa  5 ");
        // The frame is looked up again here rather than read from the field.
        final FrameLayout frameLayout = findViewById(R.id.frame);
        // The Uri has no scheme. ImageView.setImageURI then falls back to reading its string as a
        // file path.
        Uri uri = Uri.parse(getExternalFilesDir(null).toString() + "/smart/" + value + ".jpg");
        System.out.println("uri     " + uri.toString());

        if (uri != null) {
            imageView.setImageURI(uri);
        }

        // A file that can't be loaded leaves the view without a drawable, and no page is added for
        // that photo.
        if (imageView.getDrawable() != null) {
            System.out.println("aaaaaaaaaaaa  3 ");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // document is null after the picker's ok button. A fresh document is then
                    // created, with its page size taken from this image view. In the export flows
                    // the contract document already exists, so photo pages use its page size.
                    if (document == null) {

                        document = new PdfDocument();
                        page = null;
                        // The view's size is read inside the delayed runnable, after it has had
                        // 150 ms to lay out.
                        pageInfo = new PdfDocument.PageInfo.Builder(imageView.getWidth(), imageView.getHeight(), 1).create();

                    }

                    System.out.println("listFailVibor.size()   " + listFailVibor.size());

                    // The whole frame is captured, not just the image view, so whatever else the
                    // image fragment shows is on the page too.
                    frameLayout.setDrawingCacheEnabled(true);
                    Bitmap bitmap = frameLayout.getDrawingCache();
                    PdfDocument.Page page = document.startPage(pageInfo);
                    int pageWidth = pageInfo.getPageWidth();

                    if (page == null) {
                        return;
                    }

                    Canvas canvas = page.getCanvas();
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    System.out.println("visibleItemCount     " + visibleItemCount);
                    System.out.println("totalItemCount     " + totalItemCount);

                    document.finishPage(page);
                    frameLayout.setDrawingCacheEnabled(false);
                    // Removes whichever image fragment getFragmentImage's loop created last.
                    if (fragmentImage != null) {
                        getFragmentManager().beginTransaction()
                                .remove(fragmentImage)
                                .commit();
                    }
                }
            }, 150);


        }
    }


    /**
     * Wires the picker's buttons and fills its list. Cancel just removes the picker. Ok needs at
     * least one ticked photo: it removes the picker, drops the document reference and starts a
     * photo-only export without upload.
     */
    @Override
    public void onFragmentInteractionRecycler(RecyclerView recyclerView, Button carcel, Button ok) {
        // The picker is removed only when fragmentRecycler is set, and the field is cleared after
        // the removal.
        carcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentRecycler != null) {

                    getFragmentManager().beginTransaction()
                            .remove(fragmentRecycler)
                            .commit();
                    fragmentRecycler = null;
                }
            }
        });
        // Ok leaves listFailVibor as it is, so those photos also join the next contract export.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens except a toast until a file is ticked.
                if (listFailVibor.size() != 0) {
                    if (fragmentRecycler != null) {

                        getFragmentManager().beginTransaction()
                                .remove(fragmentRecycler)
                                .commit();
                        fragmentRecycler = null;
                    }
                    // A null document makes onFragmentInteractionImage create a new one sized to
                    // the first photo.
                    document = null;
                    getFragmentImage(false);
                } else {
                    Toast.makeText(DogovorActActivity.this, "ВЫБЕРИТЕ ФАЙЛ!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The adapter gets the file names, the company id and the selection list, and reports taps
        // back through this activity's click methods.
        adapterPhotoRecycler = new AdapterPhotoRecycler(listFail, this, todoCompany.getId(), null, listFailVibor);
        recyclerView.setAdapter(adapterPhotoRecycler);
        adapterPhotoRecycler.setClickListener(this);
    }

    /**
     * Uploads the contract PDF to dogovor/<company id>/<object id>. Each object has one file
     * there, and a new upload replaces the previous one. Once the download URL is known, the
     * whole object, now carrying it, is written with setValue under
     * company/<company id>/<tip>/<object id>, which replaces every field at that node.
     */
    private void uploadDogovor(Uri file) {
        // One fixed path per company and object, so each new upload replaces the stored file.
        final StorageReference storageRef = FirebaseStorage.getInstance().getReference().child("dogovor").child(todoCompany.getId()).child(todoObgect.getId());
        System.out.println(""+storageRef);
        // A failed upload rethrows, so the download-URL step and the database write are skipped.
        storageRef.putFile(file).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
            @Override
            public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                if (!task.isSuccessful()) {
                    throw task.getException();
                }

                // Continue with the task to get the download URL
                return storageRef.getDownloadUrl();
            }
        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(Task<Uri> task) {
                // Only a successful chain writes the URL and the object.
                if (task.isSuccessful()) {
                    todoObgect.setUriDogovor(String.valueOf(task.getResult()));
                    FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId()).child(tip).child(todoObgect.getId()).setValue(todoObgect);
                }
            }
        });
    }

    /**
     * Worker thread that shows each ticked photo in R.id.frame for 500 ms, while
     * onFragmentInteractionImage adds its page. It then writes the document to a file named by
     * Utils.getFullDate of now, optionally uploads it and opens a share chooser.
     */
    private void getFragmentImage(boolean share) {
        System.out.println("aaaaaaaaaaaa  1");
        Thread poToekThread = new Thread(new Runnable() {
            @Override
            public void run() {


                // show each selected photo in turn so its page gets rendered into the document
                for (String fileName : listFailVibor) {

                    System.out.println("aaaaaaaaaaaa  2 " );
                    // fragmentImage is reassigned for each photo and committed from this worker
                    // thread.
                    fragmentImage = FragmentImage.newInstance(fileName, 1);
                    getFragmentManager().beginTransaction()
                            .replace(R.id.frame, fragmentImage)
                            .commit();

                    // The 500 ms per photo covers the 150 ms capture delay in
                    // onFragmentInteractionImage plus the fragment's own setup. A shorter wait
                    // lets the next photo replace the frame before the capture.
                    try {
                        TimeUnit.MILLISECONDS.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The folder is under the app's external files directory on every Android version.
                String rootPath = Environment.getExternalStorageDirectory().toString();
                rootPath = getExternalFilesDir(null).toString();
                String imagePath = rootPath + "/SmartDrawPdf/";
                dir = new File(imagePath);
                //noinspection ResultOfMethodCallIgnored
                if (!dir.exists()) dir.mkdirs();
                // name is replaced with a date-only name, so a contract export that ends here is
                // saved under that name rather than the one with the contract number.
                name = Utils.getFullDate(System.currentTimeMillis());
                File f = new File(dir, name + ".pdf");
                // With no document, for example when no photo produced a drawable after the picker
                // cleared it, nothing is written or shared.
                if (document == null) {
                    return;
                }
                // The document is written and scanned inside try-with-resources. On IOException it
                // is closed and the method ends without sharing.
                try (FileOutputStream outputStream = new FileOutputStream(f)) {
                    document.writeTo(outputStream);
                    MediaScannerConnection.scanFile(DogovorActActivity.this, new String[]{f.toString()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                                }
                            });
                } catch (IOException e) {
                    System.out.println("error");
                    document.close();
                    return;
                }
                document.close();

                Uri uri = Uri.parse("file://" + dir.getAbsolutePath() + "/" + name + ".pdf");
                // share sends the file to uploadDogovor before the chooser opens.
                if (share) {
                    uploadDogovor(uri);
                }

                // The subject and text use the R.string.fail label followed by the contract
                // number, or a space when no number is set.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                String dogovor;
                if (todoObgect.getDogovor() != null) {
                    dogovor = todoObgect.getDogovor();
                } else {
                    dogovor = " ";
                }
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.fail) + dogovor);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.fail) + dogovor);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("application/pdf");
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                startActivity(Intent.createChooser(intent, "Отправка письма..."));


            }
        });
        poToekThread.start();
    }




    @Override
    public void onItemClickRecycler(View view, int position) {

    }


    /**
     * Toggles the tapped file in listFailVibor. An existing entry is removed and its marker set to
     * the empty circle. Otherwise the name is added and the check icon shown.
     */
    @Override
    public void onItemClickRecyclerOk(ImageView view, int position) {

        final String data = adapterPhotoRecycler.getItem(position);
        boolean x = true;
        // The break right after remove ends the for-each, so the iterator never advances over the
        // changed list.
        for (String string : listFailVibor) {
            if (string.equals(data)) {
                listFailVibor.remove(string);
                x = false;
                break;
            }
        }

        // x stays true only when the name wasn't already selected, so the same name can't be added
        // twice.
        if (x) {
            listFailVibor.add(data);
            view.setImageDrawable(getDrawable(R.drawable.ic_check_circle_black_40dp));
        } else {
            view.setImageDrawable(getDrawable(R.drawable.ic_brightness_1_black_24dp));
        }

    }

}
