package ru.ralvaren.ceilings1c;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import ru.ralvaren.ceilings1c.adapter.AdapterPhotoRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.fragment.CeilingFragment;
import ru.ralvaren.ceilings1c.fragment.FragmentImage;
import ru.ralvaren.ceilings1c.fragment.FragmentRecycler;
import ru.ralvaren.ceilings1c.fragment.FragmentsSmetaDogovor;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

/**
 * Turns on-screen contract blocks into a PDF. Each block's drawing cache is drawn onto its own
 * page. The estimate fragment is then shown in R.id.frame and captured as the last page or pages.
 */
public class DogovorActActivity extends AppCompatActivity implements FragmentsSmetaDogovor.OnFragmentInteractionListener,
        CeilingFragment.OnFragmentInteractionListener,
        FragmentRecycler.OnFragmentInteractionListener,
        AdapterPhotoRecycler.ItemClickListener,
        FragmentImage.OnFragmentInteractionListener{

    private PdfDocument document;
    private PdfDocument.Page page;
    private File dir;
    private File output;
    private String name;
    private PdfDocument.PageInfo pageInfo;
    private RelativeLayout relativeLayout;
    private TodoObgect todoObgect;
    private ArrayList<TodoCeilings> listCeilings = new ArrayList<>();
    private ArrayList<TodoNamenklatura> listNomenklatura= new ArrayList<>();
    private String okruglyt;
    private String edenica;
    FragmentsSmetaDogovor fragmentsSmetaDogovor;
    private String e="_______";
    private FrameLayout frameLayout;
    private int visibleItemCount;
    private int totalItemCount;
    private AdapterSmetaRecycler adapterSmetaRecycler;
    private GridLayoutManager gridLayoutManager;
    private LinearLayout two;

    /**
     * Writes one page for each of oneBrain, twoBrain and threeBrain, then the estimate pages. The
     * flag `as` is only passed on to documentClosedGo.
     */
    public void saveClickBrain(final boolean as) {
        LinearLayout one = findViewById(R.id.oneBrain);
        LinearLayout two = findViewById(R.id.twoBrain);
        LinearLayout three = findViewById(R.id.threeBrain);

        name = getResources().getString(R.string.dogovor) + todoObgect.getDogovor()  + " " + Utils.getDateData(System.currentTimeMillis());

        int hig = one.getHeight();
        int wigOne = one.getWidth();
        // The page is sized from the first block's width, with height 1.45 times that width,
        // truncated to int. A 1000 px wide block gives a 1000 x 1450 page.
        int higOne = (int) (wigOne * 1.45);
        wigOne = (int) (wigOne);

        Bitmap bitmapOne = null;
        if (relativeLayout != null) {
            relativeLayout.setDrawingCacheEnabled(true);
            bitmapOne = Bitmap.createBitmap(wigOne, higOne, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapOne);
            // PdfDocument page sizes are in points, 1/72 inch, so the canvas density is matched to
            // that unit.
            canvas.setDensity(72);
            relativeLayout.layout(0, 0, wigOne, higOne);
            relativeLayout.draw(canvas);
            bitmapOne = relativeLayout.getDrawingCache();
        }

        if (one != null) {
            one.setDrawingCacheEnabled(true);
            // When `one` exists, its drawing cache replaces any bitmap made from relativeLayout,
            // so page one shows `one`.
            bitmapOne = one.getDrawingCache();
        }

        Environment.getExternalStorageDirectory().toString();
        // Output goes under the app-specific external files directory. The folder is created only
        // when it is absent.
        String mFolder = getExternalFilesDir(null).toString() + "/SmartDrawPdf/";
        dir = new File(mFolder);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        output = new File(dir, name + ".pdf");

        document = new PdfDocument();
        page = null;

        // This single PageInfo, numbered 1, is reused for every page, including the pages added
        // later. Every page therefore has the first block's size.
        pageInfo = new PdfDocument.PageInfo.Builder(wigOne, higOne, 1).create();

        page = document.startPage(pageInfo);
        int wig = pageInfo.getPageWidth();
        // A null page ends the method before documentClosedGo is reached.
        if(page == null){
            return;
        }
        Canvas canvas = page.getCanvas();
        canvas.drawBitmap(bitmapOne, 0, 0, null);

        document.finishPage(page);
        // The block is hidden only after its bitmap has been drawn and the page finished.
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
            // The estimate is placed into R.id.frame only when frameLayout exists. Otherwise the
            // document is closed with just the block pages.
            fragmentsSmetaDogovor = fragmentsSmetaDogovor.newInstance(todoObgect, listCeilings, listNomenklatura, edenica, okruglyt, "cena");
            getFragmentManager().beginTransaction().replace(R.id.frame, fragmentsSmetaDogovor).commit();
            // даём фрагменту сметы отрисоваться перед снимком
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This runnable runs on the looper of the thread that called saveClickBrain.
                    // gridLayoutManager must be non-null by then.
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

                    // The cache is turned off after the capture so the next frame capture is
                    // rendered again.
                    frameLayout.setDrawingCacheEnabled(false);

                    // When fewer rows are laid out than the adapter holds, the estimate does not
                    // fit one page. getMinus receives the document and pageInfo, so it can add the
                    // following pages. If 12 of 30 rows are on screen, 11 is passed.
                    if (visibleItemCount < totalItemCount) {
                        if (adapterSmetaRecycler != null) {
                            adapterSmetaRecycler.getMinus((visibleItemCount - 1), frameLayout, document, pageInfo);

                            // The counts are re-read after getMinus, which may change what the
                            // grid shows. They are only printed.
                            visibleItemCount = gridLayoutManager.getChildCount();
                            totalItemCount = gridLayoutManager.getItemCount();
                            System.out.println("visibleItemCount   2  " + visibleItemCount);
                            System.out.println("totalItemCount    2 " + totalItemCount);
                        }

                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A 170 ms pause on a separate thread comes before the
                                    // fragment is removed and the document closed.
                                    TimeUnit.MILLISECONDS.sleep(170);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // The fragment is removed and its field cleared before
                                // documentClosedGo, in both branches.
                                getFragmentManager().beginTransaction().remove(fragmentsSmetaDogovor).commit();
                                fragmentsSmetaDogovor = null;
                                documentClosedGo(document, output, as, name, dir, pageInfo);
                            }
                        });
                        t.start();
                    } else {
                        // The whole estimate fit on one page, so the document is closed at once.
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
        // Two-page variant using relSham and relSham2, followed by the estimate pages. The page
        // height here is 1.4 times the width.
        RelativeLayout one = findViewById(R.id.relSham);
        RelativeLayout two = findViewById(R.id.relSham2);

        name = getResources().getString(R.string.dogovor) + todoObgect.getDogovor()  + " " + Utils.getDateData(System.currentTimeMillis());

        int hig = one.getHeight();
        int wigOne = one.getWidth();
        // A 1000 px wide block gives a 1000 x 1400 page.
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
            // When `one` exists, its cache replaces any bitmap from relativeLayout, as in
            // saveClickBrain.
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
        // Only the first block is hidden here. relSham2 stays visible after its page is written.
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
        if(frameLayout!= null){
            fragmentsSmetaDogovor = fragmentsSmetaDogovor.newInstance(todoObgect, listCeilings, listNomenklatura, edenica, okruglyt, "cena");
            getFragmentManager().beginTransaction().replace(R.id.frame, fragmentsSmetaDogovor).commit();

            // The 200 ms delay lets the estimate fragment lay out before its frame is captured.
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
                            // Extra estimate rows are handed to getMinus with the same document
                            // and page size.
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
                                    // This uses the same 170 ms pause and close order as
                                    // saveClickBrain.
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
        // Four-block variant. oneTeh through fourTeh each become one page, in that order, followed
        // by the estimate pages.
        LinearLayout one = findViewById(R.id.oneTeh);
        LinearLayout two = findViewById(R.id.twoTeh);
        LinearLayout three = findViewById(R.id.threeTeh);
        LinearLayout four = findViewById(R.id.fourTeh);

        name = getResources().getString(R.string.dogovor) + todoObgect.getDogovor()  + " " + Utils.getDateData(System.currentTimeMillis());

        int hig = one.getHeight();
        int wigOne = one.getWidth();
        // The page height is 1.4 times the width of the first block.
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
        // The shared PageInfo is built before the loop, so all four block pages have the first
        // block's size.
        pageInfo = new PdfDocument.PageInfo.Builder(wigOne, higOne, 1).create();

        // Each pass captures exactly one block chosen by index, giving pages 1 to 4 in order.
        for (int i = 0; i < 4; i++) {
            Bitmap bitmapTwo = null;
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

            PdfDocument.Page pageTwo = document.startPage(pageInfo);
            int wigTwo2 = pageInfo.getPageWidth();
            // A null page ends the method inside the loop. Later blocks are not written and
            // documentClosedGo is not called.
            if(pageTwo == null){
                return;
            }
            Canvas canvas2 = pageTwo.getCanvas();
            canvas2.drawBitmap(bitmapTwo, 0, 0, null);
            document.finishPage(pageTwo);
            // The block captured in this pass is hidden only after its page is finished.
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

        // As in the other variants, the estimate pages are added only when frameLayout exists.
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

                        // When the grid holds more items than it shows, getMinus receives the
                        // document to add the rest.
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
                                    // The fragment is removed and the field cleared before the
                                    // document is handed to documentClosedGo.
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
}
