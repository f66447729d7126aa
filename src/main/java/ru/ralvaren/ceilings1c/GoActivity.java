/*
 * Builds an estimate screen for one job from intent extras: ceilings become rooms, and each
 * nomenclature item is attached to its room and also merged by name into one combined list. A flat
 * list of rows (headings, ceiling rows, merged items, totals) feeds a RecyclerView adapter, while
 * per-room rows plus a totals row go into a map keyed by room label. About 100 ms after onCreate,
 * the card view is drawn into a one-page PDF under external storage. A share chooser is then
 * opened for that file and the activity finishes.
 */
package ru.ralvaren.ceilings1c;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNam;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoPomeshenie;

/**
 * Every value comes from the launching intent and the "IdUser" preferences, so the screen has no
 * input of its own; its only output is the shared PDF.
 */
public class GoActivity extends AppCompatActivity {

    private TodoObgect todoObgect;
    private ArrayList<TodoCeilings> todoCeilingses = new ArrayList<>();
    private ArrayList<TodoNamenklatura> todoNamenklaturas = new ArrayList<>();
    /**
     * Flat row list given to the adapter; rows whose unit is "zagalovok" act as headings and rows
     * marked "summa" as money totals.
     */
    private ArrayList<TodoNam> todoObshee = new ArrayList<>();
    String idComp;
    /**
     * Holds one row per distinct item name, with quantities summed across all rooms.
     */
    List<TodoNam> newDop = new ArrayList<>();
    /**
     * Room label to that room's rows; each list ends with a "parametr" row holding the room
     * totals. It is built only when both incoming lists are non-empty.
     */
    HashMap<String, List<TodoNam>> listDataChild;
    /**
     * Each entry keeps a room label, the ceiling id and a zero-based index into the per-room row
     * lists, so items can be routed by ceiling id.
     */
    List<TodoPomeshenie> pomeshenie ;
    AdapterSmetaRecycler adapterSmetaDop;
    List<String> pomeshenieString;
    /**
     * Overwritten by the "s" extra in onCreate and passed unchanged to the adapter.
     */
    String s = "cena";
    private String logo;
    private SharedPreferences settings;
    private DecimalFormat df;
    private String edenica;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go);
        CardView card = findViewById(R.id.card);
        todoObgect = getIntent().getParcelableExtra("todo");
        todoCeilingses = getIntent().getParcelableArrayListExtra("todoCeiling");
        todoNamenklaturas = getIntent().getParcelableArrayListExtra("todoNom");
        idComp = getIntent().getStringExtra("idComp");
        edenica = getIntent().getStringExtra("ed");
        settings = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        // The logo is stored as the text form of a byte list and is turned back into an image by
        // bmpLogo.
        logo = settings.getString("Logo", null);
        s = getIntent().getStringExtra("s");


        TextView adress = (TextView) findViewById(R.id.adres);
        TextView salle = (TextView) findViewById(R.id.salle);
        TextView it = (TextView) findViewById(R.id.it);
        TextView avans = (TextView) findViewById(R.id.avansO);
        TextView itogo = (TextView) findViewById(R.id.itogoO);
        TextView itC = (TextView) findViewById(R.id.itC);
        TextView cenaTv = (TextView) findViewById(R.id.cena);
        CircleImageView logoR = findViewById(R.id.log);
        if(logo!=null&&logoR!=null){
            logoR.setImageBitmap(bmpLogo(logo));
            // Alpha 0.15 leaves the logo as a faint background mark behind the estimate.
            logoR.setAlpha(0.15f);
        } else {
            logoR.setVisibility(View.GONE);
        }

        // The unit/currency string from the "ed" extra is appended to the column headers and to
        // every formatted amount below.
        cenaTv.setText(getString(R.string.cena)+","+edenica);
        itC.setText(getString(R.string.itogoo)+","+edenica);
        TextView salleT = (TextView) findViewById(R.id.salleT);
        TextView itT = (TextView) findViewById(R.id.itT);
        TextView avanT = (TextView) findViewById(R.id.avansT);
        TextView itogoT = (TextView) findViewById(R.id.itogoT);
        TextView ostatokO = (TextView) findViewById(R.id.ostatokO);
        ListView listSmetaCeiling = findViewById(R.id.listCeilingsSmeta);
        RecyclerView listSmetaDop = findViewById(R.id.listDopSmeta);
        LinearLayout linear = (LinearLayout) findViewById(R.id.linear);
        LinearLayout linear2 = (LinearLayout) findViewById(R.id.linear2);


        ExpandableListView expandableListView = findViewById(R.id.expanded_menu);

        pomeshenie = new ArrayList<>();
        pomeshenieString = new ArrayList<>();

        newDop = new ArrayList<>();
        todoObshee = new ArrayList<>();
        // Together with the symbols set further down, this prints 1234567.5 as "1 234 567,50": two
        // fixed decimals, comma separator, space-grouped thousands.
        df = new DecimalFormat("0.00");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);


        if (todoObgect.getAdres() != null){
            adress.setText(getString(R.string.adres) +": "+ todoObgect.getAdres());
        } else {
            adress.setText("");
        }

            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(symbols);

        // If either list is empty, no room grouping is done and the flat list only gets the item
        // heading, merged items and totals.
        if(todoNamenklaturas.size()!=0&&todoCeilingses.size()!=0) {

            newDop.clear();
            listDataChild = new HashMap<>();


            List<List<TodoNam>> AD = new ArrayList<>();
            todoObshee.add(new TodoNam (getString(R.string.polotna), "zagalovok"));
            // Rooms are numbered from 1 for display; position-1 is stored as the index into AD
            // because rooms are added to AD in the same order.
            int position=1;
            for (TodoCeilings todoCeilings : todoCeilingses) {
                String text;
                if(todoCeilings.getPomeshenie()!=null) {
                    text = position + ". " + todoCeilings.getPomeshenie();
                } else {
                    text = position + ". " + getString(R.string.pomeshenie);
                }
                pomeshenie.add(new TodoPomeshenie(text, todoCeilings.getId(), position-1));
                pomeshenieString.add(text);
                List<TodoNam> listad = new ArrayList<>();
                double benet =0;
                double per =0;
                // Only the first cut-out's area is subtracted: a 20 m2 ceiling whose first cut-out
                // is 2 m2 gives an 18 m2 material row.
                if(todoCeilings.getTodoListVirez().size()!=0){
                    benet = todoCeilings.getTodoListVirez().get(0).getS();
                    per = todoCeilings.getTodoListVirez().get(0).getP();
                }
                listad.add(new TodoNam(todoCeilings.getMaterial(), todoCeilings.getCenaMat(), todoCeilings.getCenaSebMat(), todoCeilings.getCenaUstMat(),todoCeilings.getS()-benet, "m2", position));
                AD.add(listad);
                System.out.println("PLOSHAD--------------"+todoCeilings.getS());
                // The same ceiling row goes into both that room's list and the flat list.
                todoObshee.add(new TodoNam(todoCeilings.getMaterial(), todoCeilings.getCenaMat(), todoCeilings.getCenaSebMat(), todoCeilings.getCenaUstMat(),todoCeilings.getS()-benet, "m2", position));
                position += 1;
            }
            // pos numbers only the merged rows, growing only when a new name is appended.
            int pos = 1;
            boolean ok = false;
            for(int i = 0; i<todoNamenklaturas.size(); i++) {
                // An item is attached to every room whose ceiling id equals its ceilId; an item
                // matching no room appears only in the merged list.
                for (TodoPomeshenie I : pomeshenie) {
                    if (Objects.equals(todoNamenklaturas.get(i).getCeilId(), I.getId())) {
                        AD.get(I.getPosition()).add(new TodoNam(todoNamenklaturas.get(i).getName(), todoNamenklaturas.get(i).getProdaga(), todoNamenklaturas.get(i).getSebestoimost(), todoNamenklaturas.get(i).getZp_montagnik(), todoNamenklaturas.get(i).getColishestvo(), todoNamenklaturas.get(i).getEdenica_izmereniy(), pos));
                    }
                }
                double zp = todoNamenklaturas.get(i).getZp_montagnik();
                todoNamenklaturas.get(i).getSebestoimost();
                // Linear search by name: on a match the quantity is added and the loop breaks with
                // ok true, and each mismatch resets ok. When newDop is still empty the loop is
                // skipped and ok keeps its initial false, so the first item is always appended.
                for (int j =0; j<newDop.size(); j++){

                    if (Objects.equals(newDop.get(j).getName(), todoNamenklaturas.get(i).getName())){
                        System.out.println("1"+newDop.get(j).getName()+" - "+newDop.get(j).getColishestvo() + "+" + todoNamenklaturas.get(i).getColishestvo());
                        double c =  newDop.get(j).getColishestvo() + todoNamenklaturas.get(i).getColishestvo();
                        newDop.get(j).setColishestvo(c);
                        ok = true;

                        break;
                    } else {
                        ok = false;
                    }
                }
                // Items "A" qty 2, "B" qty 1, "A" qty 3 end as A 5 (pos 1) and B 1 (pos 2); a
                // merged row keeps the prices of the first occurrence of its name.
                if (!ok){
                    newDop.add(new TodoNam(todoNamenklaturas.get(i).getName(), todoNamenklaturas.get(i).getProdaga(), todoNamenklaturas.get(i).getSebestoimost(), todoNamenklaturas.get(i).getZp_montagnik(), todoNamenklaturas.get(i).getColishestvo(), todoNamenklaturas.get(i).getEdenica_izmereniy(), pos));
                    pos+=1;
                }
            }

            // Room totals per row: sale = price*qty, material = cost*qty, labour = zp*qty, and the
            // cost total is (cost+zp)*qty. For example, price 500, cost 300, zp 100, qty 18 give
            // 9000, 5400, 1800 and 7200.
            for (int i =0; i<pomeshenieString.size(); i++){
                double zp = 0;
                double itogoSum = 0;
                double sebM = 0;
                double sebI = 0;
                for (TodoNam items :AD.get(i)){
                    itogoSum+=items.getProdaga()*items.getColishestvo();
                    sebI+=(items.getSebestoimost()+items.getZp_montagnik())*items.getColishestvo();
                    zp+=items.getZp_montagnik()*items.getColishestvo();
                    sebM+=items.getSebestoimost()*items.getColishestvo();
                }
                TodoNam nam = new TodoNam ();
                nam.setName("parametr");
                nam.setEdenica("zagalovok");
                nam.setIt(itogoSum);
                nam.setItS(sebI);
                nam.setItMat(sebM);
                nam.setItMont(zp);
                AD.get(i).add(nam);
                // Labels include the room number, so two rooms with the same name still get
                // separate keys.
                listDataChild.put(pomeshenieString.get(i), AD.get(i));
            }

        }



        todoObshee.add(new TodoNam (getString(R.string.uslugi_materiali), "zagalovok"));
        todoObshee.addAll(newDop);
        todoObshee.add(new TodoNam (" ", "zagalovok"));
        // Totals come from the object's stored sum, not from the row sums computed above.
        todoObshee.add(new TodoNam (getString(R.string.itogo), "summa", todoObgect.getSumma()));
        // Advance and discount rows are listed only when non-zero, but the balance row is always
        // listed.
        if(todoObgect.getAvans()!=0) {
            todoObshee.add(new TodoNam(getString(R.string.avans)+":", "summa", todoObgect.getAvans()));
        }
        if(todoObgect.getSalle()!=0) {
            todoObshee.add(new TodoNam(getString(R.string.salle)+":", "summa", todoObgect.getSalle()));
        }
        // Balance = sum - advance - discount, for example 10000 - 3000 - 500 = 6500.
        todoObshee.add(new TodoNam(getString(R.string.ostatok), "summa", todoObgect.getSumma()-todoObgect.getAvans()-todoObgect.getSalle()));

        // This total subtracts only the discount; the advance is taken off in the balance field
        // set further down.
        itogo.setText(df.format(todoObgect.getSumma()-todoObgect.getSalle())+edenica);
        salle.setText(df.format(todoObgect.getSalle())+edenica);
        it.setText(df.format(todoObgect.getSumma())+edenica);

        adapterSmetaDop = new AdapterSmetaRecycler(todoObshee, this, s, edenica, false);
        listSmetaDop.setLayoutManager(new GridLayoutManager(this, 1));
        listSmetaDop.setAdapter(adapterSmetaDop);
        avans.setText(df.format(todoObgect.getAvans())+edenica);
        avanT.setText(getString(R.string.avans)+":");
        salleT.setText(getString(R.string.salle)+":");
        ostatokO.setText(df.format(todoObgect.getSumma()-todoObgect.getSalle()-todoObgect.getAvans())+edenica);
        // The delay lets the layout pass give the card its size before it is captured. toPdf then
        // finishes the activity, so this screen is only shown briefly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toPdf(card);
            }
        }, 100);

    }

    /**
     * The first and last characters (the list brackets) are dropped, the rest is split on ", " and
     * each piece is parsed as a signed byte (-128..127). A piece that is not such a number makes
     * Byte.parseByte throw, and bytes that are not an image make decodeByteArray return null.
     */
    private Bitmap bmpLogo(String logo) {
        String[] removeF = logo.substring(1, logo.length()-1).split(", ");
        byte[] array = new byte[removeF.length];
        for(int j = 0; j<removeF.length; j++){
            array[j] = Byte.parseByte(removeF[j]);
        }
        return BitmapFactory.decodeByteArray(array , 0, array .length);
    }

    /**
     * The page is exactly the card's pixel size, and a random UUID names the file, so repeated
     * runs never overwrite each other.
     */
    private void toPdf(CardView viewDymer) {
        String NAME_FILE = UUID.randomUUID().toString();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float height = viewDymer.getHeight();
        float width = viewDymer.getWidth();
        int heightT = (int)height;
        int widthT = (int)width;
        Bitmap bitmap = null;
        if(viewDymer != null) {
            // The bitmap drawn onto the page is the card's drawing cache, enabled here just before
            // it is read.
            viewDymer.setDrawingCacheEnabled(true);
            Bitmap viewSceenCapture = Bitmap.createBitmap(widthT, heightT, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(viewSceenCapture);
            viewDymer.layout(0, 0, widthT, heightT);
            viewDymer.draw(c);
            bitmap = viewDymer.getDrawingCache();
        }
        // Files go to a SmartDrawPdf folder at the external storage root, created on first use.
        String path = Environment.getExternalStorageDirectory() + "/SmartDrawPdf/";
        File dirs = new File(path);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        System.out.println("3-------------");

        File file = new File(dirs, NAME_FILE + ".pdf");

        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(widthT, heightT, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        int pageWidth = pageInfo.getPageWidth();
        if(page == null) {
            return;
        }
        Canvas canvas = page.getCanvas();
        canvas.drawBitmap(bitmap, 0, 0, null);

        document.finishPage(page);

        // try-with-resources closes the stream; on an IOException the document is closed, a toast
        // is shown and no share is offered.
        try (FileOutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
            // Scanning registers the new PDF with the media store so other apps can see it; the
            // callback only logs.
            MediaScannerConnection.scanFile(GoActivity.this, new String[] {file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d("appname","image is saved in gallery and gallery is refreshed.");
                        }});
        } catch (IOException e) {
            System.out.println("error");
            document.close();
            Toast.makeText(this, "Что-то пошло не так: " + e.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        document.close();


        Intent intent1 = new Intent(android.content.Intent.ACTION_SEND);

        // setType replaces any earlier type, so the later "application/pdf" is the one the intent
        // carries.
        intent1.setType("plain/text");
        intent1.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.smeta));
        intent1.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.smeta));
        // The URI is built from the same folder and name the file was written to.
        intent1.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file:"+path+NAME_FILE+".pdf"));
        intent1.setType("application/pdf");
        // Permissive VM policy so the file:// URI can be shared
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // finish() runs right after the chooser is started, so returning from the chooser does not
        // come back to this screen.
        startActivity(Intent.createChooser(intent1, "Отправка письма..."));
        finish();


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    /**
     * Here the page takes the display's size, and the card is drawn at 1400x1980 and then scaled
     * to fill the page.
     */
    private void generatePdf(CardView viewDymer) {
        String NAME_FILE = UUID.randomUUID().toString();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float height = metrics.heightPixels;
        float width = metrics.widthPixels;
        int heightT = (int)height;
        int widthT = (int)width;

        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(widthT, heightT, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);

        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();
        canvas.drawPaint(paint);

        Bitmap bitmap = Bitmap.createScaledBitmap(loadBitmapFromView(viewDymer, 1400, 1980) , widthT, heightT, true);

        paint.setColor(Color.BLUE);
        canvas.drawBitmap(bitmap, 0, 0 , null);
        document.finishPage(page);

        // write the document content
        String targetPdf = Environment.getExternalStorageDirectory() + "/SmartDrawPdf/";
        File filePath;
        filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), targetPdf);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        String tarP = filePath.getAbsolutePath()+NAME_FILE+".pdf";
        File filePathF;
        filePathF = new File(tarP);

        try {
            // On success a short toast shows the absolute path; the document is closed after the
            // try in both outcomes.
            document.writeTo(new FileOutputStream(filePathF));
            Toast.makeText(getApplicationContext(), "PDf сохранён в " + filePathF.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Что-то пошло не так: " + e.toString(), Toast.LENGTH_LONG).show();
        }

        // close the document
        document.close();
    }

    /**
     * The view is drawn with its current layout into a new ARGB_8888 bitmap of the requested size;
     * anything outside the view's bounds stays transparent.
     */
    public static Bitmap loadBitmapFromView(CardView v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }
}
