package ru.ralvaren.ceilings1c;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingActRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.dogovorandact.ActOsadchiy;
import ru.ralvaren.ceilings1c.draw.DrawPodpis;
import ru.ralvaren.ceilings1c.fragment.ActFragmentVladivostok;
import ru.ralvaren.ceilings1c.fragment.ActMolyrSurgutFragment;
import ru.ralvaren.ceilings1c.fragment.ActStoynovFragment;
import ru.ralvaren.ceilings1c.fragment.ActTovFragment;
import ru.ralvaren.ceilings1c.fragment.ActVladikPrFragment;
import ru.ralvaren.ceilings1c.fragment.ActZlataustFragment;
import ru.ralvaren.ceilings1c.fragment.BrainHomeFragment;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoOplata;

/**
 * Acts as the listener for each of the eight act fragment types it may show. Whichever fragment
 * onCreate picks hands its views to the matching callback here.
 */
public class ActActivity extends AppCompatActivity implements
       ActOsadchiy.OnFragmentInteractionListener, ActFragmentVladivostok.OnFragmentInteractionListener,
       ActStoynovFragment.OnFragmentInteractionListener, ActMolyrSurgutFragment.OnFragmentInteractionListener,
        ActZlataustFragment.OnFragmentInteractionListener,ActTovFragment.OnFragmentInteractionListener
        ,BrainHomeFragment.OnFragmentInteractionListener,ActVladikPrFragment.OnFragmentInteractionListener
{

    /**
     * Container that holds either the chosen fragment or the standard act. saveClick draws exactly
     * this view into the PDF, so anything outside it never reaches the file.
     */
    private LinearLayout layout;
    /**
     * Assigned only in onFragmentInteraction. The action_act and action_act_malyr menu items
     * switch between these two sections, so those items depend on that callback having run first.
     */
    LinearLayout actLayaut,molyrLayout;
    /**
     * Preferences file "IdUser". Its "UserName" entry becomes nameUser, and the literal "null" is
     * used when the entry is absent.
     */
    private SharedPreferences settings;
    private String nameUser;
    /**
     * Taken from the Intent in onCreate. Its id chooses the layout, the menu and the logo, and
     * getAct decides whether a custom act is shown and whether the first menu item is visible.
     */
    private TodoCompany todoCompany;
    /**
     * The order the act is about. It supplies the contract number, date, client name, address,
     * phone and sums. After a successful upload it also receives the act link and is written back
     * to the database.
     */
    private TodoObgect todoObgect;
    /**
     * t2, t3 and t4 hold the standard act body, care rules and acknowledgement line. tt and ttt
     * are the two signature captions, and tapping them opens dialogP.
     */
    private TextView t2,t3,t4,tt,ttt;
    /**
     * Targets of dialogP. podpT takes the signature drawn from tt, and podpCl and podpCl2 both
     * take the signature drawn from ttt.
     */
    private ImageView podpCl,podpCl2,podpT;
    /**
     * Each fragment field is assigned only in the onCreate branch that shows that fragment, and
     * the rest stay null.
     */
    private ActOsadchiy fragmentOsadshin;
    private ActFragmentVladivostok actFragmentVladivostok;
    private ActStoynovFragment actStoynovFragment;
    private ActMolyrSurgutFragment actMolyrSurgutFragment;
    private ActZlataustFragment actZlataustFragment;
    private ActTovFragment actTovFragment;
    private BrainHomeFragment brainHomeFragment;
    private ActVladikPrFragment actVladikPr;


    /**
     * The empty list is replaced in onCreate by the Intent's list, which may be null. The
     * list-showing callbacks therefore check for null and for size before attaching an adapter.
     */
    private List<TodoCeilings> todoCeilings = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(myToolbar);
        // Shows the Up arrow. onOptionsItemSelected handles it as android.R.id.home by setting
        // RESULT_OK and finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settings = getSharedPreferences("IdUser",MODE_PRIVATE);
        nameUser =  settings.getString("UserName","null");
        todoCompany = getIntent().getParcelableExtra("todoCompany");
        todoObgect = getIntent().getParcelableExtra("todoObgect");
        todoCeilings = getIntent().getParcelableArrayListExtra("todoCeilings");
        t2 = (TextView)findViewById(R.id.t2);
        t3 = (TextView)findViewById(R.id.t3);
        t4 = (TextView)findViewById(R.id.t4);
        tt = (TextView)findViewById(R.id.tt);
        ttt = (TextView)findViewById(R.id.ttt);
        podpCl = (ImageView)findViewById(R.id.cl);
        podpCl2 = (ImageView)findViewById(R.id.cl2);
        podpT = (ImageView)findViewById(R.id.teh);
        layout = (LinearLayout)findViewById(R.id.layaut);
        LinearLayout standart = (LinearLayout)findViewById(R.id.standart);
        CircleImageView logo = (CircleImageView)findViewById(R.id.logoD);
        final String folderMain = Environment.getExternalStorageDirectory().toString();
        // Logo file path inside the app's own external files directory: smartcompany/ followed by
        // the company id and "Logo.jpg".
        final String folderMain2 = this.getExternalFilesDir(null).toString();
        // Some layout variants lack the logo view, so it is touched only when findViewById finds
        // it.
        if(logo!=null){
            Uri uri = Uri.parse(folderMain2+"/smartcompany/"+todoCompany.getId()+"Logo.jpg");

            // Only one company id shows the logo. Every other company has the view removed from
            // the layout with GONE.
            if(uri!=null&&todoCompany.getId().equals("JV43rsOEDsMRNOXfp5C4M1Dz78n1")){
                logo.setImageURI(uri);
                // The int overload of ImageView.setAlpha takes 0 to 255, so 100 makes the logo
                // about 39% opaque and lets it sit behind the text as a watermark.
                logo.setAlpha(100);
            }
            else {
                logo.setVisibility(View.GONE);
            }
        }

        // A non-null act value other than "0" means the company has its own act. The standard
        // block is then hidden and the fragment is chosen from the company id. An unknown id here
        // leaves the container without a fragment, and the standard block stays hidden.
        if(todoCompany.getAct()!=null&&!todoCompany.getAct().equals("0")){
            standart.setVisibility(View.GONE);
         if(todoCompany.getId().equals("BpPqgIQIp9QKBqw56984dfSsJxJ3")||todoCompany.getId().equals("YylNPOBfasRzjrb2MgFKvyXb17f2")){
            fragmentOsadshin = ActOsadchiy.newInstance("","");
            // replace() swaps whatever is in R.id.layaut for this fragment. commit() schedules the
            // transaction instead of running it at once, so the fragment's views are filled only
            // later, through its callback.
            getFragmentManager().beginTransaction().replace(R.id.layaut,fragmentOsadshin).commit();
         }
           if(todoCompany.getId().equals("ZkesYPog6aSFwc2IycfI5mDQnLn1")){
                actFragmentVladivostok = ActFragmentVladivostok.newInstance("","");
               getFragmentManager().beginTransaction().replace(R.id.layaut,actFragmentVladivostok).commit();
           }
           if(todoCompany.getId().equals("haU38QEPM9bbnnp60CGm1jXbODX2")){
               actStoynovFragment = ActStoynovFragment.newInstance("","");
               getFragmentManager().beginTransaction().replace(R.id.layaut,actStoynovFragment).commit();
           }
        }
        else{
            // With no custom act, or an act of "0", only this one company id still gets a
            // fragment, and only then is the standard block hidden.
            if(todoCompany.getId().equals("4RFL48Tj7DOHCWEMtQ1K2y4vbVI3")){
                actMolyrSurgutFragment = ActMolyrSurgutFragment.newInstance("","");
                getFragmentManager().beginTransaction().replace(R.id.layaut,actMolyrSurgutFragment).commit();
                standart.setVisibility(View.GONE);

            }
        }
        // This chain runs whatever the block above did. A company id that matches none of its four
        // ids reaches the final default branch even if a fragment was already placed above.
        if(todoCompany.getId().equals("28fb9NroxwNQktJsgKOcyVc9UCf2")){
            // This fragment receives the contract number as its first argument, or an empty string
            // when the order has none.
            actVladikPr = ActVladikPrFragment.newInstance(todoObgect.getDogovor()!=null?todoObgect.getDogovor():"","");
            getFragmentManager().beginTransaction().replace(R.id.layaut,actVladikPr).commit();
            standart.setVisibility(View.GONE);
       }
        else {
            if (todoCompany.getId().equals("vl9KlehZLBY7w5p1gPFjWp0tcxJ2")){
                actTovFragment = ActTovFragment.newInstance("","");
               standart.setVisibility(View.GONE);
                getFragmentManager().beginTransaction().replace(R.id.layaut,actTovFragment).commit();
            }
            else {
                if (todoCompany.getId().equals("FxUG6LSRXmTHfmPjmfpTOXj6fJt1")){
                    brainHomeFragment = BrainHomeFragment.newInstance("","");
                    standart.setVisibility(View.GONE);
                    getFragmentManager().beginTransaction().replace(R.id.layaut,brainHomeFragment).commit();

                }else {

                    if (todoCompany.getId().equals("8eXR94y2I5OOqi83K4yCe52ahV83")){
                        actZlataustFragment = ActZlataustFragment.newInstance("","");
                        standart.setVisibility(View.GONE);
                        getFragmentManager().beginTransaction().replace(R.id.layaut,actZlataustFragment).commit();

                    }else {
                        // A null act link means no act has been uploaded for this order yet, so
                        // the standard text is built at once. Otherwise dialog() asks whether to
                        // open the stored act or build a new one.
                        if (todoObgect.getUriAct() == null) {
                            newAct();
                            System.out.println("newAct()  ");
                        } else {
                            dialog();
                        }

                    // Taps on the contractor caption (null argument) and the client caption ("d")
                    // open the same pad. The argument only chooses which image views receive the
                    // drawing.
                    tt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogP(null);
                        }
                    });
                    ttt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogP("d");
                        }
                    });
                }
            }
        }
            }
    }

    /**
     * Fills the standard act views from the company name, the client's name, and the contract
     * number and date (formatted by Utils.getDate). Java string concatenation prints a null field
     * as the word null. Called from onCreate and from the "new" button of dialog().
     */
    private void newAct() {
     t2.setText(todoCompany.getName()+",  " +
                    "именуемый в дальнейшем «ПОДРЯДЧИК», с одной стороны, и " + todoObgect.getFio() +
                    ", именуемый (-ая) в дальнейшем «ЗАКАЗЧИК», действующий (-ая) от своего имени, с другой стороны, составили настоящий Акт о том, что согласно Договору №_"+todoObgect.getDogovor()+" от "+ Utils.getDate(todoObgect.getDataDogovor()) +
                    " \n" + "Подрядчик передал, а Заказчик принял Потолки и работу полностью.\n" +
                    "\n" +
                    "Заказчик претензий по качеству Потолков (материалов) и выполненных работ не имеет.\n" +
                    "\n");

           // Signature lines with the party name in brackets. The same views open the signature
           // pad, as set up in onCreate.
           tt.setText("_______________("+todoCompany.getName()+")");
           ttt.setText("_______________("+todoObgect.getFio()+")");

        // Fixed care and use rules for the ceilings. The same text is set in
        // onFragmentInteractionOsadshin.
        t3.setText( "1.\tНе касаться потолка колющими и режущими предметами.\n" +
                "2.\tНе производить ремонт собственными силами.\n" +
                "3.\tПри обнаружении дефектов, вызвать специалистов фирмы-установщика.\n" +
                "4.\tЧистить потолок влажной мягкой тканью, при необходимости использовать моющие средства, не содержащие растворители и абразивные фракции.\n" +
                "5.\tМощность заменяемых ламп в светильниках, встроенных в потолок, не должна превышать 35 W - для галогеновых.\n" +
                "6.\tОсуществлять демонтаж только силами фирмы-установщика.\n" +
                "7.\tНе допускать резкого нагревания либо охлаждения потолка, либо и того и другого одновременно в разных сторонах помещения, что приводит к перераспределению нагрузок на полотне.\n" +
                "8.\tПотолки должны эксплуатироваться в отапливаемых помещениях при температурном режиме от 5° С до 50° С.\n" +
                "9.\tУ потолочной люстры температурный режим НЕ ДОЛЖЕН превышать 80° С.\n" +
                "10.\tВ случае затопления с верхнего этажа натяжной потолок выдерживает объем от 50 до 100 литров. В этом случае НЕ следует трогать потолок и пытаться слить накопившуюся воду самостоятельно. Необходимо вызвать бригаду монтажников для демонтажа и повторного монтажа потолка в течении 1-2 суток после протечки (оплата производится согласно прайс-листу на объекте).\n" +
                "11.\tПри затоплении горячей водой (свыше 40° С) потолок может деформироваться и после повторного монтажа не принять исходной формы.\n" +
                "\n" +
                "\n");

            t4.setText(
                        "Заказчик ознакомлен________( " + todoObgect.getFio() +" )\n");
    }
    /**
     * Three-way choice shown when the order already has an act link. The positive button opens the
     * stored act, the negative button rebuilds the standard text with newAct, and the neutral
     * button finishes the activity without a result.
     */
    private  void dialog(){
        //Создаем AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //Настраиваем заголовок AlertDialog
        builder.setTitle("Открыть существующий акт?");

        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The stored value is the download URL that saveClick wrote into the order. The
                // Intent declares the type text/html, so the system offers apps registered to view
                // that type.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(
                        Uri.parse(todoObgect.getUriAct())
                        ,"text/html");
                startActivity(intent);
            }
        });
        builder.setNegativeButton(getString(R.string.newa), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                newAct();
            }
        });
        builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               finish();
            }
        });
        //создаем диалоговое окно, возвращаем настроенный объект AlertDialog
        builder.create();
        //отображаем диалоговое окно
        builder.show();
    }
    /**
     * Signature pad for the standard act. A null d sends the drawing to the contractor image
     * podpT. Any non-null value sends it to both client images, podpCl and podpCl2. podpis() is
     * the same dialog aimed at a single caller-given image.
     */
    private  void dialogP(final String d){
        //Создаем AlertDialog
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater factory = getLayoutInflater();
        View textEntryView =  factory.inflate(R.layout.row_podpis, null);
        RelativeLayout rl = (RelativeLayout)textEntryView.findViewById(R.id.podpis);
        final DrawPodpis pod = (DrawPodpis)textEntryView.findViewById(R.id.pod);
        // The clear icon only wipes the pad, and the dialog stays open.
        ImageView clear = (ImageView)textEntryView.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pod.clear();
            }
        });

        // AlertDialog closes itself after any of its buttons is pressed, so the neutral button
        // ends the dialog without copying the drawing anywhere.
        alert.setView(textEntryView);
        //Создаем кнопку, при нажатии на которую будет закрываться AlertDialog
        alert.setNeutralButton(getString(R.string.closed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               alert.create();
            }
        });
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each save also adds the drawing to the shared MediaStore images as a new PNG
                // entry. The random UUID keeps the file names distinct.
                // The drawing cache must be enabled before getDrawingCache() builds a fresh bitmap
                // of the pad. The bitmap shown in the act is taken from that cache.
                pod.setDrawingCacheEnabled(true);
                pod.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(pod.getDrawingCache());
                String imgSaved = MediaStore.Images.Media.insertImage(
                        getContentResolver(), bitmap,
                        UUID.randomUUID().toString() + ".png", "drawing");
                // The same bitmap is shown in both client images when d is non-null, so a single
                // signature fills both places.
                if(d==null){
                    podpT.setImageBitmap(bitmap);
                }
                else {
                    podpCl.setImageBitmap(bitmap);
                    podpCl2.setImageBitmap(bitmap);
                }
            }
            // Measures the pad with UNSPECIFIED specs so it takes its natural size, lays it out
            // from the origin at that size, and returns its drawing cache.
            private Bitmap convertLayoutToImage(DrawPodpis rl) {
                rl.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                rl.layout(0, 0, rl.getMeasuredWidth(), rl.getMeasuredHeight());
                rl.setDrawingCacheEnabled(true);
                rl.buildDrawingCache();
                return rl.getDrawingCache();
            }
        });
        //создаем диалоговое окно, возвращаем настроенный объект AlertDialog
        alert.create();
        //отображаем диалоговое окно
        alert.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * One company id gets its own menu resource, and every other company gets main_act.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(todoCompany.getId().equals("4RFL48Tj7DOHCWEMtQ1K2y4vbVI3")) {
            getMenuInflater().inflate(R.menu.main_act_two_surgut, menu);
        }
        else {
            getMenuInflater().inflate(R.menu.main_act, menu);
        }
        // Hides the first menu item when the company's act value is null or "0". This is the same
        // test onCreate uses before choosing a custom act fragment, so the item appears only with
        // a custom act.
        if (todoCompany.getAct()!=null){
            if(todoCompany.getAct().equals("0")){
                menu.getItem(0).setVisible(false);
            }
        }
        else {
            menu.getItem(0).setVisible(false);
        }
        // Returning true makes the inflated menu appear.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes menu taps. action_go and action_act_malyr_kps both share the PDF, while
        // action_save uploads it. Every case, handled or not, also reaches super.
        switch (item.getItemId()) {
            case android.R.id.home:
                // RESULT_OK tells the caller the act screen was closed normally through the Up
                // arrow.
                setResult(RESULT_OK);
                this.finish();
                break;
            case R.id.action_act:

                // These two cases switch the visible section between the two areas passed in
                // through onFragmentInteraction.
                actLayaut.setVisibility(View.VISIBLE);
                molyrLayout.setVisibility(View.GONE);
                break;
            case R.id.action_act_malyr:

                actLayaut.setVisibility(View.GONE);
                molyrLayout.setVisibility(View.VISIBLE);

                break;
            case R.id.action_go:

                 saveClick(false);
                break;
            case R.id.action_act_malyr_kps:

                saveClick(false);
                break;
            case R.id.action_save:

                saveClick(true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Draws the current act onto a one-page PDF and writes it to shared storage. When s is true
     * the PDF is uploaded and its link is saved on the order. When s is false it goes to a share
     * chooser. File name, storage path and database key all come from the order id.
     */
    public void saveClick(boolean s) {

        // One name per order: "act-" plus the order id, with ".pdf" added below.
        String file =  "act-"+todoObgect.getId();

        final String folderMain = Environment.getExternalStorageDirectory().toString();
        // The page takes the container's current size in pixels. getHeight and getWidth are whole
        // numbers, so the float round trip leaves them unchanged. A 1080 by 4200 container gives a
        // 1080 by 4200 page.
        float sizeC = layout.getHeight();
        float sizeW = layout.getWidth();
        int c = (int)(sizeC);
        int w = (int)(sizeW);
        Bitmap bitmap = null;
        if (layout != null) {
            // The drawing cache holds a bitmap of the whole container. getDrawingCache can return
            // null, for example when the view is too large for the cache, and the code falls back
            // to direct drawing below.
            layout.setDrawingCacheEnabled(true);
            bitmap = layout.getDrawingCache();
        }

        String path;

        // From API 29 on the directory is under the external storage root, and below that it is
        // under the app's external files directory. Either way it is created if missing, but only
        // the pre-29 branch writes fileN into it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            path =  folderMain + "/SmartDrawPdf/";
        }else {
            path =  this.getExternalFilesDir(null).toString()+ "/SmartDrawPdf/";
        }
        File dir = new File(path);
        if ( !dir.exists() ){
            dir.mkdirs();
        }

        File fileN = new File(dir, file + ".pdf");
        PdfDocument document = new PdfDocument();
        // Width, height and page number 1. A single page holds the whole act, however tall the
        // container is.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(w, c,1).create();
        PdfDocument.Page page = document.startPage(pageInfo);

        int scaledWidth = pageInfo.getPageWidth() ;

        if (page == null) {
            return;
        }
        // Отрисовка изображения на странице
        if (bitmap != null) {
            // Drawn at the origin without scaling. Page and bitmap have the same size, so each
            // view pixel becomes one PDF point.
            page.getCanvas().drawBitmap(bitmap, 0, 0, null);
        } else {
            // Without a cached bitmap the container renders itself straight onto the page canvas,
            // which gives the same content.
            layout.draw(page.getCanvas());
        }
        // The page must be finished before writeTo is called, or it would not be part of the
        // written document.
        document.finishPage(page);
        OutputStream outputStream = null;
        Uri filePath = Uri.parse("file://"+dir.getAbsolutePath() + "/" +  file + ".pdf");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                // From API 29 on, a new MediaStore row is created with this display name, the PDF
                // mime type and the Downloads relative path, so the file appears in the shared
                // Downloads folder. insert returns the content URI that the stream, the upload and
                // the share then use.
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file+".pdf");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                filePath = resolver.insert(MediaStore.Files.getContentUri("external_primary"), contentValues);
                try {
                    TimeUnit.MILLISECONDS.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // writeTo serialises the finished page into the stream. Closing the stream
                // completes the write before the file is scanned or uploaded.
                outputStream = resolver.openOutputStream(Objects.requireNonNull(filePath));
                document.writeTo(outputStream);
                outputStream.close();
                try {
                    TimeUnit.MILLISECONDS.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MediaScannerConnection.scanFile(ActActivity.this, new String[] {outputStream.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                            }
                        });
            }
            else {
                try {
                    TimeUnit.MILLISECONDS.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Below API 29 the PDF is written straight to fileN inside the directory made
                // above.
                outputStream = new FileOutputStream(fileN);
                document.writeTo(outputStream);
                outputStream.close();
                try {
                    TimeUnit.MILLISECONDS.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Scanning the file path adds the new PDF to the media index so other apps can
                // list it. The callback only logs.
                MediaScannerConnection.scanFile(ActActivity.this, new String[] {fileN.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                            }
                        });
            }
        } catch (IOException e) {
            // Write failures are reported. The document is closed, and nothing is uploaded or
            // shared.
            System.out.println( "error" );
            document.close();
            Toast.makeText(this, "Не удалось сохранить PDF", Toast.LENGTH_LONG).show();
            return;
        }

        // закрываем документ
        document.close();

         if(s==true){
             // Storage path act/companyId/orderId. Saving the same order again uploads to the same
             // object and replaces it.
             StorageReference storageRef = FirebaseStorage.getInstance().getReference().child("act").child(todoCompany.getId()).child(todoObgect.getId());
             // The upload reads the PDF where it was written: the file below API 29, the
             // MediaStore entry from 29 on.
             UploadTask uploadTask =  storageRef.putFile(filePath);
             System.out.println(""+storageRef.toString());
             // Chains the download-URL request after the upload. A failed upload is rethrown, so
             // the completion listener gets a failed task and changes nothing on the order.
             Task<Uri> urlTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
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
                     if (task.isSuccessful()) {
                         Uri downloadUri = task.getResult();
                        // Stores the link on the order and writes the whole order object under
                        // company/companyId/dogovora/orderId. An order that carries this link
                        // later makes onCreate offer dialog() instead of a fresh act.
                        if(todoObgect!=null){
                            todoObgect.setUriAct(String.valueOf(downloadUri));
                            FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId()).child("dogovora").child(todoObgect.getId()).setValue(todoObgect);
                        }
                     }
                 }
             });

         }
         else {
             // Share path. The later setType("application/pdf") replaces "plain/text", so
             // receiving apps see a PDF stream carried in EXTRA_STREAM.
             Intent email = new Intent(android.content.Intent.ACTION_SEND);
             email.setType("plain/text");
             email.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.act));
             email.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.act));
             email.putExtra(android.content.Intent.EXTRA_STREAM, filePath);
             email.setType("application/pdf");
             StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
             StrictMode.setVmPolicy(builder.build());
             // Shows the system chooser with this title, so the user picks the app that receives
             // the PDF.
             startActivity(Intent.createChooser(email, "Отправка письма..."));
         }


    }
    /**
     * Fills the fragment's act from the order. The logo and the stamp come from the nomenklatura
     * folder of the app's external files directory, named by company id. Tapping either signature
     * image opens the pad that draws into that same image. One company id overrides the town line
     * and the performer line.
     */
    @Override
    public void onFragmentInteractionOsadshin(
            ImageView logoOsadchiy,ImageView imagePodpis,
            ImageView imagePodpisZakaz,ImageView imagePechat,
            TextView tAdres,TextView textAct, TextView textData,TextView textEnd,
            TextView clientNpme,TextView tAdres2) {

        final String folderMain = Environment.getExternalStorageDirectory().toString();
        final String folderMain2 = this.getExternalFilesDir(null).toString();
        Uri uri = Uri.parse(folderMain2+"/nomenklatura/"+todoCompany.getId()+"Logo.jpg");
        if(uri!=null){
            logoOsadchiy.setImageURI(uri);
        }
        if(todoCompany.getId().equals("YylNPOBfasRzjrb2MgFKvyXb17f2")){
            tAdres2.setText("г.Казань");
            clientNpme.setText("Исполнитель: СИДОРОВ СЕРГЕЙ ПЕТРОВИЧ");
        }

    // The address is wrapped in underscores so it reads as filled into a blank form line.
    tAdres.setText(this.getString(R.string.adres)+": _"+todoObgect.getAdres()+"_");

        // The act is dated at the moment the fragment is filled, not at the contract date.
        textData.setText("Дата: "+Utils.getDate(System.currentTimeMillis()));
        Uri ulP = Uri.parse(folderMain2+"/nomenklatura/"+todoCompany.getId()+"Pechat.jpg");
        if(ulP!=null){
            imagePechat.setImageURI(ulP);
        }

        imagePodpis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podpis(imagePodpis);
            }
        });
        imagePodpisZakaz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podpis(imagePodpisZakaz);
            }
        });
        // sum is the contract total minus the discount from getSalle. vstavka collects the
        // payments of type "oplata", skipping a payment only when it equals the advance and falls
        // on the contract day, as both dates are formatted by Utils.getDate.
        double sum = todoObgect.getSumma()- todoObgect.getSalle();
       double vstavka = 0;
       if(todoObgect!=null) {
           if(todoObgect.getListOplata()!=null){
               for (TodoOplata t : todoObgect.getListOplata()) {
                   // Worked case: advance 5000, contract dated 01.03, with payments of 5000 on
                   // 01.03 and 3000 on 05.03. The first payment is skipped because its amount
                   // equals the advance and its date matches the contract day. The second is
                   // added, so vstavka is 3000. With a total of 20000 and a discount of 1000, the
                   // act shows 19000 due, 3000 prepaid and 16000 paid on signing.
                   if (t.getTip().equals("oplata")) {
                       if (todoObgect.getAvans() == t.getSumma()
                               && !Utils.getDate(todoObgect.getDataDogovor()).equals(Utils.getDate(t.getDate()))) {
                           vstavka = vstavka + t.getSumma();

                       } else {
                           if (todoObgect.getAvans() != t.getSumma()) {
                               vstavka = vstavka + t.getSumma();
                           }
                       }
                   }
               }
           }

       }

       // String.format uses the default locale. Under a Russian locale 19000 prints as "19000,00"
       // and under English as "19000.00". The final figure is sum minus vstavka, so a prepayment
       // above the total shows as a negative amount.
       textAct.setText("Мы, нижеподписавшиеся, представитель Исполнителя ИП Петров П.П. с одной стороны и Заказчик в лице_"+todoObgect.getFio()+"_ "
               + "с другой стороны, составили настоящий Акт о том, что работы по договору №"+todoObgect.getDogovor()+" от "+ Utils.getDate(todoObgect.getDataDogovor())
               +" г. на сумму "+ String.format("%.2f", sum)+" руб. без НДС, выполнены Исполнителем надлежащим образом и в полном объеме. Стороны претензий не имеют."
               +"\n"+"На момент подписания настоящего Акта Заказчиком внесена предоплата по договору в размере "+ String.format("%.2f",vstavka) +" руб. без НДС. В момент подписания настоящего Акта Заказчиком произведена доплата за выполненные работы в размере "+ String.format("%.2f",sum-vstavka)+"руб. без НДС.\n"
        );

       // Same care rules as the standard act's t3 text.
       textEnd.setText("1.\tНе касаться потолка колющими и режущими предметами.\n" +
                "2.\tНе производить ремонт собственными силами.\n" +
                "3.\tПри обнаружении дефектов, вызвать специалистов фирмы-установщика.\n" +
                "4.\tЧистить потолок влажной мягкой тканью, при необходимости использовать моющие средства, не содержащие растворители и абразивные фракции.\n" +
                "5.\tМощность заменяемых ламп в светильниках, встроенных в потолок, не должна превышать 35 W - для галогеновых.\n" +
                "6.\tОсуществлять демонтаж только силами фирмы-установщика.\n" +
                "7.\tНе допускать резкого нагревания либо охлаждения потолка, либо и того и другого одновременно в разных сторонах помещения, что приводит к перераспределению нагрузок на полотне.\n" +
                "8.\tПотолки должны эксплуатироваться в отапливаемых помещениях при температурном режиме от 5° С до 50° С.\n" +
                "9.\tУ потолочной люстры температурный режим НЕ ДОЛЖЕН превышать 80° С.\n" +
                "10.\tВ случае затопления с верхнего этажа натяжной потолок выдерживает объем от 50 до 100 литров. В этом случае НЕ следует трогать потолок и пытаться слить накопившуюся воду самостоятельно. Необходимо вызвать бригаду монтажников для демонтажа и повторного монтажа потолка в течении 1-2 суток после протечки (оплата производится согласно прайс-листу на объекте).\n" +
                "11.\tПри затоплении горячей водой (свыше 40° С) потолок может деформироваться и после повторного монтажа не принять исходной формы.\n" +
                "\n" +
                "\n");
    }

    /**
     * Fills the order header fields and today's date, and names the signed-in user as master. The
     * remark field opens dialogZameshanir, whose prefix is kept in front of the entered text. Each
     * signature image opens the pad that draws into itself. The ceiling list appears only when the
     * order has ceilings.
     */
    @Override
    public void onFragmentInteractionVlad(TextView nomer, TextView adres, TextView tel, TextView fio, TextView data,
                                          final TextView zameshanie, TextView prinyal, TextView master,
                                          final ImageView podZak, final ImageView podIs, RecyclerView recyclerView){
        nomer.setText("№ "+todoObgect.getDogovor());
        adres.setText("Адрес: "+todoObgect.getAdres());
        tel.setText("Телефон: "+todoObgect.getPhone());
        fio.setText("Ф.И.О: "+todoObgect.getFio());
        data.setText(Utils.getDateData(System.currentTimeMillis()));
        zameshanie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogZameshanir(zameshanie,"Замечание по монтажу потолков: ");
            }
        });
        podZak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podpis(podZak);
            }
        });
        podIs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podpis(podIs);
            }
        });
        prinyal.setText("Заказчик работу принял.  ("+Utils.getDateData(System.currentTimeMillis())+") "+todoObgect.getFio());
        // nameUser is read from preferences in onCreate, so this shows "null" when no user name
        // was stored.
        master.setText(nameUser);
        if(todoCeilings!=null&&todoCeilings.size()>0){
            AdapterCeilingActRecycler adapter = new AdapterCeilingActRecycler(this,todoCeilings);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onFragmentInteraction(TextView c1, TextView zakaz, TextView okuda, TextView nAct, TextView in, TextView out,
                                      ImageView podpisPodOtp, ImageView podpisZac,
                                      LinearLayout molyrLayaut, TextView d2, TextView inPvr
                                        ,TextView outPvr,ImageView podPodpvr,ImageView podZacpvr,
                                      TextView in2,LinearLayout act, TextView t4, TextView t5,
                                      TextView t6, TextView t7, ImageView  podpisA2, ImageView podpisDog,
                                      TextView apf){

        // Saving these two sections into fields is what lets the menu's act and painter items
        // switch between them later.
        actLayaut = act;
        molyrLayout = molyrLayaut;

        apf.setText("1.   \tВо исполнение условий Договора подряда Подрядчик по заданию Заказчика выполнил в полном объеме из своих материалов, собственными силами работы согласно Приложению №2. Работы считаются принятыми с момента подписания сторонами настоящего Акта.\n" +
                "2.   \tПодписание настоящего Акта является основанием для окончательного расчета в соответствии с условиями Договора.\n" +
                "3.   \tПодписанием настоящего Акта Заказчик подтверждает, что работы выполнены Подрядчиком качественно, в срок и в полном объёме, в соответствии с условиями Договора. Заказчик с правилами эксплуатации и ухода за результатом работ ознакомлен, претензий к Подрядчику не имеет.\n" +
                "4.   \tНастоящий Акт составлен в 2 (двух) экземплярах, по одному экземпляру для каждой стороны, и является неотъемлемой частью Договора.\n");
        t4.setText("АКТ приёмки выполненных работ № ________ от «____»_____________201__г.");
        // Client name, address and sum fall back to a single space, so missing values leave blanks
        // in t5 instead of the word null.
        String fio = " ";
        if (todoObgect.getFio()!=null){
            fio = todoObgect.getFio();
        }
        String adres = " ";
        if(todoObgect.getAdres()!=null){
            adres = todoObgect.getAdres();
        }
        String data = " ";
        // The sum is shown only for a non-zero total. For example, a total of 20000 with a
        // discount of 1000 gives "19000,00 рублей" under a Russian locale.
        if(todoObgect.getSumma()!=0){
            data = String.format("%.2f", todoObgect.getSumma()-todoObgect.getSalle())+" рублей";
        }

        t5.setText("Заказчик:          "+fio+"\nАдрес:            "+adres+"\nСумма договора:   "+data);

        t7.setText("ЗАКАЗЧИК \n"+fio);
        // Tapping the client caption signs into podpisDog, the signature image of this section.
        t7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                podpis(podpisDog);
            }
        });
        final String folderMain = Environment.getExternalStorageDirectory().toString();
        final String folderMain2 = this.getExternalFilesDir(null).toString();
        // The company stamp is loaded from the same nomenklatura path the other callbacks use.
        Uri ulP = Uri.parse(folderMain2+"/nomenklatura/"+todoCompany.getId()+"Pechat.jpg");
        if(ulP!=null){
            podpisA2.setImageURI(ulP);
        }

        c1.setText("Приложение к Заказу №_"+todoObgect.getDogovor()+"_ " +
                "\nна выполнение работ по оклейке обоев от _"+Utils.getDateData(todoObgect.getDataDogovor())+"_г." );
        zakaz.setText("Гр._"+todoObgect.getFio()+"_, именуемый в дальнейшем «Заказчик»  c одной стороны " +
                " и ИП «Иванов Иван Иванович», именуемый в дальнейшем  «Подрядчик» и представитель «Подрядчика», именуемый в дальнейшем «Специалист» с другой - составили настоящий Акт о нижеследующем: " );
        // Any text other than "удовлетворительно", including the layout's first text, changes to
        // "удовлетворительно" on the first tap. After that, taps switch between the two values.
        okuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Переключение оценки между двумя значениями
                if (okuda.getText().toString().equals("удовлетворительно")){
                    okuda.setText("неудовлетворительно");
                }
                else {
                    okuda.setText("удовлетворительно");
                }

            }
        });
        d2.setText("Гр._"+todoObgect.getFio()+"_, именуемый в дальнейшем «Заказчик»  c одной стороны " +
                " и ИП «Иванов Иван Иванович», именуемый в дальнейшем  «Подрядчик» и представитель «Подрядчика», именуемый в дальнейшем «Специалист» с другой - составили настоящий Акт о нижеследующем:");
        in2.setText("1.\tВо исполнение условий данного Заказа на выполнение работ по оклейке обоев, Подрядчик по заданию Заказчика выполнил в полном объеме из материалов Заказчика, " +
                "силами «Специалиста» работы по оклейке обоев в помещении Заказчика, площадью ______ кв.м по адресу:_"+todoObgect.getAdres()+"__. " +
                "\nПомещение к выполнению работ _____________________________________________." +
                "\nРаботы считаются принятыми с момента подписания сторонами настоящего Акта. " +
                "\n2.\tПодписанием настоящего Акта Заказчик подтверждает, что работы выполнены Подрядчиком качественно, в срок и в полном объёме, в соответствии с условиями Заказа. Заказчик претензий не имеет. " +
                "\n3.\tНастоящий Акт составлен в 2 (двух) экземплярах, по одному экземпляру для каждой стороны, и является неотъемлемой частью Договора. " +
                "\n4.\tЕсли настоящий Акт не подписан обеими сторонами, Подрядчик оставляет за собой право перенести монтаж на срок до 20 дней\n");


        // An empty prefix means the text entered in the dialog fully replaces the act number text.
        nAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogZameshanir(nAct,"");
            }
        });
        // Each caption opens the pad for its own signature image. There are contractor and client
        // pairs for both the act section and the second section.
        in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                podpis(podpisPodOtp);
            }
        });
        out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                podpis(podpisZac);
            }
        });
        inPvr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                podpis(podPodpvr);
            }
        });
        outPvr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                podpis(podZacpvr);
            }
        });
        // Captions are set after the listeners. Client lines show the order's name and contractor
        // lines show the stored user name.
        out.setText("Ф.И.О: "+todoObgect.getFio()+"\n\nПодпись: ");
        in.setText("Ф.И.О: "+nameUser+"\n\nПодпись: ");
        outPvr.setText("Ф.И.О: "+todoObgect.getFio()+"\n\nПодпись: ");
        inPvr.setText("Ф.И.О: "+nameUser+"\n\nПодпись: ");
    }

    /**
     * Fills the act body, the signature captions and the contract reference from the order. The
     * logo comes from the smartcompany folder, as in onCreate, but here it is shown for any
     * company that reaches this callback. Both signature images open the pad for themselves.
     */
    @Override
    public void onFragmentInteractionZlataust(TextView textAct,TextView clientNapme, ImageView imagePodpis,ImageView imagePodpisZakaz,
            CircleImageView logoOsadchiy,
            TextView nom,TextView d) {
        String s = "ИП Смирнов С.С., действующий на основании свидетельства серии 00 № 000000000, " +
                "именуемый в дальнейшем «ПОДРЯДЧИК», с одной стороны, и_"+todoObgect.getFio()+"_, " +
                 "именуемый (-ая) в дальнейшем «ЗАКАЗЧИК», действующий (-ая) от своего имени, с другой стороны, " +
                 "составили настоящий Акт о том, что согласно Договору №_ "+todoObgect.getDogovor()+" " +
                 "_от "+Utils.getDateData(todoObgect.getDataDogovor())+" г. \n" +
                 "Подрядчик передал, а Заказчик принял Потолки и работу полностью.\n" +
                 "\n" + "Заказчик претензий по качеству Потолков (материалов) и выполненных работ не имеет.";

        textAct.setText(s);

        final String folderMain = Environment.getExternalStorageDirectory().toString();
        final String folderMain2 = this.getExternalFilesDir(null).toString();
        Uri uri = Uri.parse(folderMain2+"/smartcompany/"+todoCompany.getId()+"Logo.jpg");
        if(uri!=null){
            logoOsadchiy.setImageURI(uri);
        }
        // The int setAlpha overload takes 0 to 255, so 150 makes the logo about 59% opaque.
        logoOsadchiy.setAlpha(150);
        nom.setText("_____________________(_"+todoObgect.getFio()+"_)");
        clientNapme.setText("Заказчик ознакомлен________(_"+todoObgect.getFio()+"_)");
        d.setText("Приложение к договору №_"+todoObgect.getDogovor()+"_\nот "+Utils.getDateData(todoObgect.getDataDogovor())+" г.");
        imagePodpisZakaz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podpis(imagePodpisZakaz);
            }
        });
        imagePodpis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podpis(imagePodpis);
            }
        });

    }


    /**
     * Fills today's date, the act header with a blank number, the client block and the sum text.
     * Tapping the header opens dialogNomer with type "1", which rebuilds the header with the
     * entered number. The text captions open the pad for their matching images.
     */
    @Override
    public void onFragmentInteractionTov(TextView d, TextView data, final TextView confident,
                                         TextView konp, TextView fio, TextView podpisIsText, TextView podpisZakazText
             ,ImageView imagePodpisIs,ImageView imagePodpisZakaz ){
        data.setText(Utils.getDateData(System.currentTimeMillis()));
        d.setText("АКТ приймання-передачі виконаної роботи(надання послуг)№ ________\n" +
                "до Договору –підряду №_"+todoObgect.getDogovor()+"_ від " +
                         Utils.getDateData(todoObgect.getDataDogovor())+" р.");
      d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogNomer(d,"1");
            }
        });
        podpisIsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podpis(imagePodpisIs);
            }
        });
        podpisZakazText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podpis(imagePodpisZakaz);
            }
        });
        confident.setText("Ми, що нижче підписалися, представник «Замовника»\n"+todoObgect.getFio()+"\n" +
                    "з одного боку, і представник Виконавця ТОВ \"ПРИКЛАД\" в особі\n" +
                    "Директора Петренка Петра Петровича, з іншого боку, склали цей Акт про\n" +
                    "те, що роботи передбачені п. 1.1 Договору, а саме:");
        fio.setText(todoObgect.getFio()+"\n"+todoObgect.getAdres()+"\n"+todoObgect.getPhone());
     // The total is the contract sum minus the discount, formatted with two decimals. The advance
     // is printed as the plain value getAvans returns.
     konp.setText("виконано якісно, в повному обсязі та в строк, згідно з умовами зазначеного\n" +
                    "вище Договору.\n" +
                    "2. За виконану роботу( надані послуги) «Замовник» сплачує Виконавцеві\n" +
                    "винагороду у загальному розмірі"+String.format("%.2f", todoObgect.getSumma() - todoObgect.getSalle())+"грн.\n" +
                    "без ПДВ., з них авансова частина склала\n" +
                    ""+ todoObgect.getAvans() +"грн.\n" +
                    "3. Замовник претензій по об'єму, якості та строкам виконання робіт (надання\n" +
                    "послуг) не має.");

    }
    /**
     * Fills today's date, the act title with a blank number and the client and contract lines.
     * Tapping the title opens dialogNomer with type "2". The ceilings are listed only when the
     * order has some.
     */
    @Override
    public void onFragmentInteractionBrainHome(TextView data,
                                               final TextView konp, TextView fio, TextView adres,
                                               ImageView imagePodpis,ImageView imagePodpisZakaz
                                                ,TextView T1,TextView T2,RecyclerView recyclerView){
        data.setText(Utils.getDateData(System.currentTimeMillis()));
        konp.setText("Акт № ________\n" +
                "Об окончании монтажных работ по натяжному потолку");
        konp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogNomer(konp,"2");
            }
        });
        T1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podpis(imagePodpis);
            }
        });
        T2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podpis(imagePodpisZakaz);
            }
        });
        // The contract number and the contract date are joined with no separator between them.
        fio.setText("Составлен представителями заказчика: \n"+todoObgect.getFio()+
                "\nМонтажной организации:\n" +
                "в том, что "+ Utils.getDateData(System.currentTimeMillis())+"\n" +
                "Проводился монтаж натяжного потолка согласно договору №"+todoObgect.getDogovor()+
                ""+Utils.getDateData(todoObgect.getDataDogovor())+"г." +
                "В результате проведенных работ, ИП Соколов А.А. ИНН 000000000000, выполнено: ");


        if(todoCeilings!=null&&todoCeilings.size()>0){
            AdapterCeilingActRecycler adapter = new AdapterCeilingActRecycler(this,todoCeilings);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * Fills the act text from a string resource, the client name, a stamp image and a note field
     * edited through its own input dialog. The signature captions open the pad for their images.
     */
    @Override
    public void onFragmentInteractionVladikPr(ImageView d, ImageView imagePodpis, ImageView imagePodpisZakaz, TextView tovText, final TextView note, final TextView fio, TextView B1, TextView B2) {
        // String.replace changes every "fio" in the resource text to the client's name, or to an
        // underscore blank line when the order has no name.
        tovText.setText(this.getString(R.string.act_vladiktext).replace("fio",todoObgect.getFio()!=null?todoObgect.getFio():"_________________"));
if(todoObgect.getFio()!=null){
    fio.setText("Ф.И.О.: "+todoObgect.getFio());
}
        note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same input dialog as dialogZameshanir, but the result is always prefixed with
                // "ПРИМЕЧАНИЕ: ". Cancel leaves the note unchanged.
                AlertDialog.Builder builder = new AlertDialog.Builder(ActActivity.this);
                //Настраиваем сообщение в диалоговом окне:
                LayoutInflater factory = getLayoutInflater();
                View textEntryView =  factory.inflate(R.layout.edit_valuta, null);
                TextInputLayout til = (TextInputLayout)textEntryView.findViewById(R.id.layaut);
                final EditText editText = til.getEditText();
                til.setHint("Введите примечание");
                builder.setView(textEntryView);
                builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        note.setText("ПРИМЕЧАНИЕ: "+editText.getText().toString());
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                //создаем диалоговое окно, возвращаем настроенный объект AlertDialog
                builder.create();
                //отображаем диалоговое окно
                builder.show();
            }
        });
        // Some layout variants have no client caption, so the listener is attached only when the
        // view exists.
        if(B2!=null){
            B2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    podpis(imagePodpisZakaz);
                }
            });
        }

        B1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podpis(imagePodpis);
            }
        });
        final String folderMain = Environment.getExternalStorageDirectory().toString();
        final String folderMain2 = this.getExternalFilesDir(null).toString();
        // The stamp is loaded from the company's file in the nomenklatura folder.
        Uri ulP = Uri.parse(folderMain2+"/nomenklatura/"+todoCompany.getId()+"Pechat.jpg");
        if(ulP!=null){
            d.setImageURI(ulP);
        }

    }

    /**
     * Fills the act text, client details, a note field and stamp, and connects the signature
     * captions. Name, address and phone are set only when present, so missing values keep whatever
     * text the layout has.
     */
    @Override
    public void onFragmentInteractionStoynov(ImageView d, final ImageView imagePodpisIs, final ImageView imagePodpisZakaz, TextView confident, final TextView note, TextView fio, TextView adres, TextView tel, TextView konp, TextView podpisZakazText) {
        confident.setText("Продавец, в лице индивидуального предпринимателя Кузнецова Андрея Олеговича сдает, а Покупатель в лице_"+(todoObgect.getFio()!=null?todoObgect.getFio():"_________________")+" принимает комплект натяжных потолков, согласно утвержденному сторонами договору_"+todoObgect.getDogovor()+"_     " +
                "Покупатель убедился в том, что при проведении сопутствующей услуги установки комплекта натяжных потолков:\n" +
                "1.Отсутствуют повреждение стен, пола, мебели и других объектов помещения.\n" +
                "2.Отсутствуют видимые дефекты монтажа в районе обвода труб, закладных, конструкций.\n" +
                "3.Все осветительные приборы, розетки работают. Режим работы устраивает Покупателя.\n" +
                "4.Светильники установлены по уровню в горизонтальной и вертикальной плоскостях.\n" +
                "5.Полотно натяжного потолка не притягивается к базовому потолку во время сквозняка.\n" +
                "6.Полотно натяжного потолка чистое, без дефектов, мусор в помещении убран.\n" +
                "Покупатель претензий по количеству, качеству, цвету и комплектации не имеет. С правилами эксплуатации и ухода ознакомлен.\n");
        if(todoObgect.getFio()!=null){
            fio.setText("Ф.И.О.: "+todoObgect.getFio());
        }
        if(todoObgect.getAdres()!=null){
            adres.setText("Адрес: "+todoObgect.getAdres());
        }
        if(todoObgect.getPhone()!=null){
            tel.setText("Тел.: "+todoObgect.getPhone());
        }

        // Note editing works as in onFragmentInteractionVladikPr: an entered note replaces the
        // whole field text after the fixed prefix.
        note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActActivity.this);
                //Настраиваем сообщение в диалоговом окне:
                LayoutInflater factory = getLayoutInflater();
                View textEntryView =  factory.inflate(R.layout.edit_valuta, null);
                TextInputLayout til = (TextInputLayout)textEntryView.findViewById(R.id.layaut);
                final EditText editText = til.getEditText();
                til.setHint("Введите примечание");
                builder.setView(textEntryView);
                builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        note.setText("ПРИМЕЧАНИЕ: "+editText.getText().toString());
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                //создаем диалоговое окно, возвращаем настроенный объект AlertDialog
                builder.create();
                //отображаем диалоговое окно
                builder.show();
            }
        });
        // When the layout has no separate client caption, tapping the address line opens the
        // client's signature pad instead.
        if (podpisZakazText!=null){
            podpisZakazText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    podpis(imagePodpisZakaz);
                }
            });
        }
        else {
            adres.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    podpis(imagePodpisZakaz);
                }
            });
        }
        // The konp text opens the contractor's signature pad.
        konp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podpis(imagePodpisIs);
            }
        });
        final String folderMain = Environment.getExternalStorageDirectory().toString();
        final String folderMain2 = this.getExternalFilesDir(null).toString();
        Uri ulP = Uri.parse(folderMain2+"/nomenklatura/"+todoCompany.getId()+"Pechat.jpg");
        if(ulP!=null){
            d.setImageURI(ulP);
        }
    }

    /**
     * Signature pad that puts the drawing into the given image view. Every fragment callback uses
     * it. The clear icon wipes the pad. Save copies the pad's drawing cache into a bitmap, adds it
     * to the shared MediaStore images as a PNG with a random UUID name, and shows it in d.
     */
    private  void podpis(final ImageView d){
        //Создаем AlertDialog
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater factory = getLayoutInflater();
        View textEntryView =  factory.inflate(R.layout.row_podpis, null);
        RelativeLayout rl = (RelativeLayout)textEntryView.findViewById(R.id.podpis);
        final DrawPodpis pod = (DrawPodpis)textEntryView.findViewById(R.id.pod);
        ImageView clear = (ImageView)textEntryView.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pod.clear();
            }
        });

        // Any button closes the dialog. Only the save button copies the drawing, so closing with
        // the neutral button leaves d unchanged.
        alert.setView(textEntryView);
        //Создаем кнопку, при нажатии на которую будет закрываться AlertDialog
        alert.setNeutralButton(getString(R.string.closed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.create();
            }
        });
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cache is enabled and built before it is read, so getDrawingCache returns the
                // current strokes rather than null.
                pod.setDrawingCacheEnabled(true);
                pod.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(pod.getDrawingCache());
                String imgSaved = MediaStore.Images.Media.insertImage(
                        getContentResolver(), bitmap,
                        UUID.randomUUID().toString() + ".png", "drawing");
                d.setImageBitmap(bitmap);
            }
            // Measures the pad with UNSPECIFIED specs, lays it out at its natural size from the
            // origin and returns its drawing cache.
            private Bitmap convertLayoutToImage(DrawPodpis rl) {
                rl.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                rl.layout(0, 0, rl.getMeasuredWidth(), rl.getMeasuredHeight());
                rl.setDrawingCacheEnabled(true);
                rl.buildDrawingCache();
                return rl.getDrawingCache();
            }
        });
        //создаем диалоговое окно, возвращаем настроенный объект AlertDialog
        alert.create();
        //отображаем диалоговое окно
        alert.show();
    }
    /**
     * Text-input dialog for remarks. Save sets the target to the prefix d followed by the entered
     * text, so "Замечание по монтажу потолков: " plus "скол" gives the whole line. An empty entry
     * leaves just the prefix. Cancel changes nothing.
     */
    private  void dialogZameshanir(final TextView zamechanie,final String d){
        //Создаем AlertDialog
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        //Настраиваем сообщение в диалоговом окне:
        LayoutInflater factory = getLayoutInflater();
        View textEntryView =  factory.inflate(R.layout.edit_valuta, null);
        TextInputLayout til = (TextInputLayout)textEntryView.findViewById(R.id.layaut);
        final EditText editText = til.getEditText();
        til.setHint("Введите замечания");
        b.setView(textEntryView);
        b.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                zamechanie.setText(d+editText.getText().toString());
            }
        });
        b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        //создаем диалоговое окно, возвращаем настроенный объект AlertDialog
        b.create();
        //отображаем диалоговое окно
        b.show();
    }

    /**
     * Asks for an act number and rebuilds the header in the target view. Type "1" writes the
     * two-line header with the contract number and date. Type "2" writes the mounting act title,
     * so entering 17 gives "АКТ № 17_" followed by the second line. Any other type leaves the view
     * unchanged.
     */
    private  void dialogNomer(final TextView zamechanie,final String d){
        //Создаем AlertDialog
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        //Настраиваем сообщение в диалоговом окне:
        LayoutInflater factory = getLayoutInflater();
        View textEntryView =  factory.inflate(R.layout.edit_valuta, null);
        TextInputLayout til = (TextInputLayout)textEntryView.findViewById(R.id.layaut);
        final EditText editText = til.getEditText();
        til.setHint("ACT №");
        b.setView(textEntryView);
        b.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(d.equals("1")){
                    zamechanie.setText("АКТ приймання-передачі виконаної роботи(надання послуг)№ "+editText.getText().toString()+"_\n" +
                            "до Договору –підряду №_"+todoObgect.getDogovor()+"_ від " +
                            Utils.getDateData(todoObgect.getDataDogovor())+" р.");
                }
                if(d.equals("2")) {
                    zamechanie.setText("АКТ №"+" "+editText.getText().toString()+"_\n" +
                            "Об окончании монтажных работ по натяжному потолку");
                }
            }
        });
        b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        //создаем диалоговое окно, возвращаем настроенный объект AlertDialog
        b.create();
        //отображаем диалоговое окно
        b.show();
    }
}
