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
 * Activity that turns the contract and act layouts on screen into a multi-page PDF. There is one
 * export method per layout variant, and each follows the same page order: the fixed layout pages
 * first, then the estimate rendered in the frame.
 */
public class DogovorActActivity extends AppCompatActivity
        implements FragmentsSmetaDogovor.OnFragmentInteractionListener,
        CeilingFragment.OnFragmentInteractionListener,
        FragmentRecycler.OnFragmentInteractionListener,
        AdapterPhotoRecycler.ItemClickListener,
        FragmentImage.OnFragmentInteractionListener {

    private String e = "_______";

    private RelativeLayout relativeLayout;
    private FrameLayout frameLayout;
    private LinearLayout two;


    private TodoObgect todoObgect;
    private ArrayList<TodoCeilings> listCeilings = new ArrayList<TodoCeilings>();
    private ArrayList<TodoNamenklatura> listNomenklatura = new ArrayList<TodoNamenklatura>();
    private String edenica;
    private String okruglyt;

    FragmentsSmetaDogovor fragmentsSmetaDogovor;
    private AdapterSmetaRecycler adapterSmetaRecycler;

    private GridLayoutManager gridLayoutManager;

    private String name;
    private File output;
    private File dir;


    private PdfDocument.PageInfo pageInfo;
    private PdfDocument.Page page;
    private PdfDocument document;
    private int visibleItemCount;
    private int totalItemCount;


    /**
     * Builds the PDF for the oneB/twoB layout. Page 1 is oneB, page 2 is twoB, then the estimate
     * page or pages. The share flag is only passed on to documentClosedGo.
     */
    public void saveClickTob(final boolean share) {
        LinearLayout one = (LinearLayout) findViewById(R.id.oneB);
        LinearLayout second = (LinearLayout) findViewById(R.id.twoB);

        // The same name is used as the PDF file name, with ".pdf" added.
        name = getResources().getString(R.string.dogovor) + todoObgect.getDogovor() + " " + Utils.getDateData(System.currentTimeMillis());
        int oneH = one.getHeight();
        int oneW = one.getWidth();
        // Page height is derived from the width of oneB, cut to an int. For example, a width of
        // 720 gives (int)(720 * 1.45) = 1044.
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
            // Lays the root layout out at page size before drawing it into the new bitmap.
            relativeLayout.layout(0, 0, oneW, oneH);
            relativeLayout.draw(bitmapHolder);
            bitmap = relativeLayout.getDrawingCache();
        }
        // When oneB is found, its drawing cache becomes the bitmap for page 1. It is drawn at the
        // top-left without scaling.
        if (one != null) {
            one.setDrawingCacheEnabled(true);
            bitmap = one.getDrawingCache();
        }

        String root = Environment.getExternalStorageDirectory().toString();
        File dirD = getExternalFilesDir(null);
        String filePath = dirD.toString();
        // PDFs go into the SmartDrawPdf folder under the app's external files directory. mkdirs
        // also creates any missing parent folders.
        filePath = filePath + "/SmartDrawPdf/";
        dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }


        output = new File(dir, name + ".pdf");

        document = new PdfDocument();

        page = null;
        // Every page reuses this one PageInfo, so all pages have the same size. PdfDocument sizes
        // are in points of 1/72 inch, so one view pixel becomes one point: a 720 px wide view
        // gives a 10 inch wide page.
        pageInfo = new PdfDocument.PageInfo.Builder(oneW, oneH, 1).create();
        page = document.startPage(pageInfo);

        int width = pageInfo.getPageWidth();

        if (page == null) return;

        Canvas canvas = page.getCanvas();
        canvas.drawBitmap(bitmap, 0, 0, null);
        // PdfDocument allows only one open page at a time, so each page must be finished before
        // the next startPage.
        document.finishPage(page);

        // The view is hidden only after its page has been captured, because a GONE view is not
        // drawn. It stays hidden after the export.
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
        if (frameLayout != null) {
            // Puts the estimate into the frame in "cena" mode so it can be captured as the next
            // page.
            fragmentsSmetaDogovor = fragmentsSmetaDogovor.newInstance(todoObgect,
                    listCeilings, listNomenklatura, edenica, okruglyt, "cena");
            getFragmentManager().
                    beginTransaction().
                    replace(R.id.frame, fragmentsSmetaDogovor).
                    commit();

            // A fragment commit runs later, not at once. The 200 ms delay gives the estimate time
            // to be added and laid out before the frame is captured.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    frameLayout.setDrawingCacheEnabled(true);
                    Bitmap bitmap = frameLayout.getDrawingCache();

                    // At this point document, pageInfo, output and name are the activity fields,
                    // not copies. Starting another save before this runs replaces them.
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
                    // Turning the cache off drops the captured bitmap, so the next capture of the
                    // frame draws its current content.
                    frameLayout.setDrawingCacheEnabled(false);

                    // getChildCount counts only the rows laid out in the frame, while getItemCount
                    // counts all rows. When some rows did not fit, the adapter gets the index of
                    // the last visible row, for example 11 when 12 of 30 rows fit. It also gets
                    // the still-open document and pageInfo.
                    if (visibleItemCount < totalItemCount) {
                        if (adapterSmetaRecycler != null) {
                            adapterSmetaRecycler.getMinus(visibleItemCount - 1,
                                    frameLayout, document, pageInfo
                            );
                            // The recounted values are only printed. They do not change the branch
                            // taken.
                            visibleItemCount = gridLayoutManager.getChildCount();
                            totalItemCount = gridLayoutManager.getItemCount();
                            System.out.println("visibleItemCount   2  " + visibleItemCount);
                            System.out.println("totalItemCount    2 " + totalItemCount);

                        }
                        // In this branch the fragment is removed and the document is closed on a
                        // separate thread after 170 ms. In the other two paths documentClosedGo
                        // runs on the main thread.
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
            // Without the frame there is no estimate page, and the document holds only the pages
            // added above.
            documentClosedGo(document, output, share, name, dir, pageInfo);
        }
    }

    /**
     * Same steps and page order as saveClickTob, but for the oneBarembo/twoBarembo layout.
     */
    public void saveClickBarembo(final boolean share) {
        LinearLayout one = (LinearLayout) findViewById(R.id.oneBarembo);
        LinearLayout second = (LinearLayout) findViewById(R.id.twoBarembo);

        name = getResources().getString(R.string.dogovor) + todoObgect.getDogovor() + " " + Utils.getDateData(System.currentTimeMillis());
        int oneH = one.getHeight();
        int oneW = one.getWidth();
        // The page is slightly shorter than in saveClickTob. For example, a width of 720 gives
        // (int)(720 * 1.4) = 1008.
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
        // All pages share this size, in points of 1/72 inch, as in saveClickTob.
        pageInfo = new PdfDocument.PageInfo.Builder(oneW, oneH, 1).create();
        page = document.startPage(pageInfo);

        int width = pageInfo.getPageWidth();

        if (page == null) return;

        Canvas canvas = page.getCanvas();
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The page must be finished before the next startPage.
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
        if (frameLayout != null) {
            fragmentsSmetaDogovor = fragmentsSmetaDogovor.newInstance(todoObgect,
                    listCeilings, listNomenklatura, edenica, okruglyt, "cena");
            getFragmentManager().
                    beginTransaction().
                    replace(R.id.frame, fragmentsSmetaDogovor).
                    commit();

            // The 200 ms delay lets the estimate fragment be added and laid out before capture.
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

                    // Some estimate rows did not fit, so the adapter gets the last visible index
                    // together with the open document.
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
                        // Here the document is closed on a separate thread after 170 ms. Elsewhere
                        // it is closed on the main thread.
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
     * Export for the CeilFut layout. It has up to three fixed pages (oneCeilFut, twoCeilFut,
     * threeCeilFut) before the estimate page or pages.
     */
    public void saveClickCeilFut(final boolean share) {
        LinearLayout one = (LinearLayout) findViewById(R.id.oneCeilFut);
        LinearLayout second = (LinearLayout) findViewById(R.id.twoCeilFut);
        LinearLayout three = (LinearLayout) findViewById(R.id.threeCeilFut);
        name = getResources().getString(R.string.dogovor) + todoObgect.getDogovor() + " " + Utils.getDateData(System.currentTimeMillis());
        int oneH = one.getHeight();
        int oneW = one.getWidth();
        // Same page ratio as saveClickTob. For example, a width of 720 gives a height of 1044.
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
        // Every page uses this size, in points of 1/72 inch.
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
        // Here, unlike the other variants, the second page is added only when twoCeilFut is found.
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
        // The third page is likewise added only when threeCeilFut is found.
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
        if (frameLayout != null) {
            fragmentsSmetaDogovor = fragmentsSmetaDogovor.newInstance(todoObgect,
                    listCeilings, listNomenklatura, edenica, okruglyt, "cena");
            getFragmentManager().
                    beginTransaction().
                    replace(R.id.frame, fragmentsSmetaDogovor).
                    commit();

            // The 200 ms delay lets the estimate fragment be added and laid out before capture.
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

                    // Some estimate rows did not fit, so the adapter gets the last visible index
                    // together with the open document.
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
                        // Here the document is closed on a separate thread after 170 ms. In the
                        // else branch it is closed on the main thread.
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

}
