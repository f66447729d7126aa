package ru.ralvaren.ceilings1c;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import ru.ralvaren.ceilings1c.adapter.AdapterPhotoRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.draw.DrawPodpis;
import ru.ralvaren.ceilings1c.fragment.CeilingFragment;
import ru.ralvaren.ceilings1c.fragment.FragmentImage;
import ru.ralvaren.ceilings1c.fragment.FragmentRecycler;
import ru.ralvaren.ceilings1c.fragment.FragmentsSmetaDogovor;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

/**
 * Screen holding the contract and act layouts and their signature images. saveClick turns the
 * visible layouts, plus an optional estimate fragment, into a multi-page PDF.
 */
public class DogovorActActivity extends AppCompatActivity implements FragmentsSmetaDogovor.OnFragmentInteractionListener,
    CeilingFragment.OnFragmentInteractionListener,
        FragmentRecycler.OnFragmentInteractionListener,
        AdapterPhotoRecycler.ItemClickListener,
        FragmentImage.OnFragmentInteractionListener{

    private ImageView podpCl, podpCl2, podpT, podpT2;
    private Bitmap  bitmapCeil;
    private LinearLayout two, three;
    private RelativeLayout relativeLayout;
    private String name;
    private String e = "_______";
    private String okruglyt;
    private String edenica;
    private TodoObgect todoObgect;
    private TodoCompany todoCompany;
    private LinearLayout one;
    private FrameLayout frameLayout;
    private double sum;
    FragmentsSmetaDogovor fragmentsSmetaDogovor;
    private File output;
    private PdfDocument.Page page;
    private PdfDocument document;
    private PdfDocument.PageInfo pageInfo;
    private int visibleItemCount, totalItemCount;
    private GridLayoutManager gridLayoutManager;
    private File dir;
    private AdapterSmetaRecycler adapterSmetaRecycler;

    private ArrayList<TodoCeilings> listCeilings = new ArrayList<>();
    private ArrayList<TodoNamenklatura> listNomenklatura = new ArrayList<>();

    /**
     * Asks for the ceiling texture and colour, then rewrites the given TextView through t5factura.
     */
    private void dialog(final TextView textView, String tt){
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.row_note, null);

        TextInputLayout layout = (TextInputLayout)view.findViewById(R.id.salle);
        final EditText editText = (EditText) layout.getEditText();
        layout.setHint("Фактура и цвет потолка");
        alert.setView(view);

        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String t = editText.getText().toString();
                t5factura(t, textView);
            }
        });
        alert.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any dialog button already dismisses the dialog. This handler shows nothing new.
                alert.create();
            }
        });
        // show() creates and shows its own dialog from the builder.
        alert.create();
        alert.show();
    }

    /**
     * Rebuilds section 1 of the contract around the entered texture and colour. The area uses two
     * decimals in the default locale, so 12.5 becomes "12.50" or "12,50".
     */
    private void t5factura(String neon, TextView textView){
        String t2 =  "1.1 Заказчик поручает, а Подрядчик обязуется выполнить работу по установке натяжного потолка " +
                "в жилом (нежилом)  помещении площадью _"+ String.format("%.2f",todoObgect.getS())+"_кв.м по адресу_"+todoObgect.getAdres()+
                "в срок, установленный настоящим договором.\n" +
                "1.2 Заказчик обязуется создать Подрядчику необходимые условия для выполнения работ, принять их результат " +
                "и оплатить выполненную Подрядчиком работу, указанную в п.1.1 настоящего договора.\n" +
                "1.3 Фактура и цвет потолка " + neon;
        textView.setText(t2);
    }
    /**
     * Sets the contract title to the label, a space and the entered number. Empty input leaves the
     * label followed by a single space.
     */
    private void dialogDogovor(final TextView tdog){
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.row_note, null);

        TextInputLayout layout = (TextInputLayout)view.findViewById(R.id.salle);
        final EditText editText = (EditText) layout.getEditText();
        layout.setHint("№");
        alert.setView(view);

        alert.setPositiveButton(getString(R.string.save),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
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
     * Asks for a contract number, then fills both the contract title and the guarantee text. The
     * guarantee amount is sum minus opl, printed as a double. For example, 50000 and 20000 give
     * "30000.0".
     */
    private void dialogDogovorSurg(final TextView tdog, final TextView tdoggar, final double opl){
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.row_note, null);

        TextInputLayout layout = (TextInputLayout)view.findViewById(R.id.salle);
        final EditText editText = (EditText) layout.getEditText();
        layout.setHint("№");
        alert.setView(view);

        alert.setPositiveButton(getString(R.string.save),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String d =  editText.getText().toString();
                    tdog.setText(getString(R.string.dogovor)+ " "+ d);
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
     * Signature pad dialog. A null variant sends the drawing to podpCl and podpCl2 and keeps it in
     * bitmapCeil. Any other value sends it to podpT and podpT2.
     */
    private void dialogP(final String variant){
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
                        // A random UUID title keeps repeated signatures from sharing a name in the
                        // gallery.
                        String fileName =  UUID.randomUUID().toString()+".png";
                        MediaStore.Images.Media.insertImage(getContentResolver(),l1.getDrawingCache(),
                                fileName,"drawing");
                        l1.setDrawingCacheEnabled(true);
                        l1.buildDrawingCache();
                        Bitmap bm = Bitmap.createBitmap(l1.getDrawingCache());
                        // Only the null variant keeps the bitmap in bitmapCeil.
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
     * Same signature pad, but the result goes to the given views. podpAct may be null when only
     * one view shows it.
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
                        MediaStore.Images.Media.insertImage(getContentResolver(),l1.getDrawingCache(),
                                fileName,"drawing");
                        l1.setDrawingCacheEnabled(true);
                        l1.buildDrawingCache();
                        Bitmap bm = Bitmap.createBitmap(l1.getDrawingCache());
                        podp.setImageBitmap(bm);
                        // The second view is optional, so a null podpAct is skipped.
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

    public void saveClick(final boolean variant){
        // The file name joins the contract label, the contract number and the current full date.
        // Saves that produce the same name point at the same file.
        name = getResources().getString(R.string.dogovor) + todoObgect.getDogovor() + " "+Utils.getFullDate(System.currentTimeMillis());
        int W; int H;
        Bitmap one_list = null, two_list = null, three_list = null;
        int fixedHeight = one.getHeight();
        int fixedWidth = one.getWidth();
        W=fixedWidth;
        // Page height is the first layout's width times 1.45. For example, a width of 1000 px
        // gives 1450 px. Every later page reuses the pageInfo built from these values.
        H=(int)(W*1.45);

        // relativeLayout is laid out to the page size and drawn on a separate canvas. When one is
        // non-null, its cache replaces this bitmap as the first page.
        if(relativeLayout != null) {
            relativeLayout.setDrawingCacheEnabled(true);

            Bitmap bitmap = Bitmap.createBitmap(W,H, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            c.setDensity(72);
            relativeLayout.layout(0, 0, W,H);
            relativeLayout.draw(c);
            one_list = relativeLayout.getDrawingCache();}
        if(one != null){one.setDrawingCacheEnabled(true);
            one_list = one.getDrawingCache();}
        String v = Environment.getExternalStorageDirectory().toString();
        String root;
        // From API 29 the shared external storage root is used. Below that, the app's own external
        // files directory is used.
        if(Build.VERSION.SDK_INT>=29){
            root = Environment.getExternalStorageDirectory().toString();
        }else{
            root = this.getExternalFilesDir(null).toString();
        }
        String directory_path = root + "/SmartDrawPdf/";
        dir = new File(directory_path);

        // mkdirs also creates any missing parent folders for SmartDrawPdf.
        if (!dir.exists()) {dir.mkdirs();}
        output = new File(dir, name + ".pdf");
        document = new PdfDocument();
        page = null;
        pageInfo = new PdfDocument.PageInfo.Builder(W, H, 1).create();
        page = document.startPage(pageInfo);
        W=pageInfo.getPageWidth();
        if(page == null)return;
            page.getCanvas().drawBitmap(one_list, 0, 0, null);
            document.finishPage(page);
            // one is hidden once its bitmap has been drawn onto page one.
            one.setVisibility(View.GONE);

        fixedHeight = two.getHeight();
        fixedWidth = two.getWidth();
        W=fixedWidth; H=fixedHeight;
        if(two != null){two.setDrawingCacheEnabled(true);
            two_list = two.getDrawingCache();}
            // This uses the first page's size, not two's own width and height. Those are read into
            // W and H but pageInfo is never rebuilt.
            PdfDocument.Page page1 = document.startPage(pageInfo);
            W=pageInfo.getPageWidth();
            if(page1 == null)return;

            page1.getCanvas().drawBitmap(two_list, 0, 0, null);
            document.finishPage(page1);

        // The third page is written only when three is visible, and two is hidden in that case.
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
        // The estimate page is added only when the frame exists and the company id differs from
        // that one fixed id. Otherwise the document is closed straight after the layout pages.
        if(frameLayout != null && !todoCompany.getId().equals("BpPqgIQIp9QKBqw56984dfSsJxJ3")) {
            fragmentsSmetaDogovor =
                    FragmentsSmetaDogovor.newInstance(todoObgect, listCeilings, listNomenklatura, edenica, okruglyt,"cena", todoCompany.getId());
                    getFragmentManager().beginTransaction().replace(R.id.frame, fragmentsSmetaDogovor).commit();

            // give the estimate fragment time to lay out before drawing it onto a page
            new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                frameLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = frameLayout.getDrawingCache();
                // This runs 200 ms later on the main thread. The document must still be open here,
                // so documentClosedGo for this branch is only reached from inside this runnable.
                PdfDocument.Page page3 = document.startPage(pageInfo);
                pageInfo.getPageWidth();
                if(page3 == null)return;
                page3.getCanvas().drawBitmap(bitmap, 0, 0, null);
                // The counts are read after the frame is drawn. They decide whether the list has
                // more rows than fit on this page.
                visibleItemCount = gridLayoutManager.getChildCount();
                totalItemCount = gridLayoutManager.getItemCount();
                System.out.println("visibleItemCount     "+visibleItemCount);
                System.out.println("totalItemCount     "+totalItemCount);
                document.finishPage(page3);
                 frameLayout.setDrawingCacheEnabled(false);
                // When the grid shows fewer children than the adapter holds, getMinus gets the
                // index of the last visible child. For example, 8 visible children give index 7.
                // The fragment is then removed and the document closed after a 170 ms pause on a
                // new thread.
                if(visibleItemCount < totalItemCount) {
                    if(adapterSmetaRecycler != null){
                        adapterSmetaRecycler.getMinus(visibleItemCount-1, frameLayout, document,pageInfo);
                        visibleItemCount = gridLayoutManager.getChildCount();
                         totalItemCount = gridLayoutManager.getItemCount();
                        System.out.println("visibleItemCount   2  "+visibleItemCount);
                        System.out.println("totalItemCount    2 "+totalItemCount);}
                     new Thread(new Runnable() {
                         @Override
                         public void run() {
                             try {
                                 // This pause runs on the background thread, so the main thread is
                                 // not blocked before the fragment is removed.
                                 TimeUnit.MILLISECONDS.sleep(170);
                             } catch (InterruptedException e) {
                                 e.printStackTrace();
                             }
                         getFragmentManager().beginTransaction().remove(fragmentsSmetaDogovor).commit();
                             // Cleared so the next save builds a new estimate fragment through
                             // newInstance.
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

}
