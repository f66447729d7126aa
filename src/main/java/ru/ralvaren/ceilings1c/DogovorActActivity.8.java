package ru.ralvaren.ceilings1c;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.ralvaren.ceilings1c.adapter.AdapterPhotoRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.fragment.CeilingFragment;
import ru.ralvaren.ceilings1c.fragment.FragmentImage;
import ru.ralvaren.ceilings1c.fragment.FragmentRecycler;
import ru.ralvaren.ceilings1c.fragment.FragmentsSmetaDogovor;
import ru.ralvaren.ceilings1c.todo.TodoCeilingRashet;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoNam;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

/**
 * Activity that shows contract and act forms and exports them to PDF. The layout and export path
 * depend on the company id.
 */
public class DogovorActActivity extends AppCompatActivity implements FragmentsSmetaDogovor.OnFragmentInteractionListener,
        CeilingFragment.OnFragmentInteractionListener,
        FragmentRecycler.OnFragmentInteractionListener, AdapterPhotoRecycler.ItemClickListener,
        FragmentImage.OnFragmentInteractionListener {
    private TodoObgect todoObgect;
    private TodoCompany todoCompany;
    private GridLayoutManager gridLayoutManager;
    private LinearLayout layoutFour;
    private LinearLayout layoutSix;
    private LinearLayout two;
    private ScrollView scrollSurgut;
    private String e = "_______";

    private String okruglyt;

    FragmentsSmetaDogovor fragmentsSmetaDogovor;
    private FragmentRecycler fragmentRecycler;
    private PdfDocument document;
    private PdfDocument.Page page;
    private PdfDocument.PageInfo pageInfo;
    private File output;
    private File dir;
    private FrameLayout frameLayout;
    private RelativeLayout relativeLayout;
    private AdapterSmetaRecycler adapterSmetaRecycler;
    private String edenica;
    private int visibleItemCount;
    private int totalItemCount;
    private ArrayList<TodoCeilings> listCeilings = new ArrayList<>();
    private ArrayList<TodoNamenklatura> listNomenklatura = new ArrayList<>();
private List<String> listFail = new ArrayList<>();
private List<String> listFailVibor = new ArrayList<>();
    ArrayList<TodoCeilingRashet> todoNamList = new ArrayList<>();

    private String name;

/**
 * Builds the PDF one page per block. as is passed on to sending, ceil adds a page per ceiling, and
 * oneSmeta adds the estimate pages.
 */
public void saveClickSurgut(boolean as, boolean ceil, boolean oneSmeta){
        LinearLayout one =findViewById(R.id.ones);
    LinearLayout layoutTwo =findViewById(R.id.twos);
    LinearLayout three = findViewById(R.id.threes);
    LinearLayout four=findViewById(R.id.fours);
    // The file name is built from the contract number and the current date. The same name targets
    // the same PDF file in the folder.
    name = getResources().
            getString(R.string.dogovor) + todoObgect.getDogovor() +" "+Utils.getDateData(System.currentTimeMillis());
    one.getHeight();
    float h = one.getWidth();

  // Every page shares this size: height is 1.4 times the width of the first block. For example, a
  // width of 1000 px gives 1000 x 1400 pages.
  int hn = (int) (h * 1.4);
 int   wn = (int) h;

    Bitmap bm = null;
    Bitmap bm2 =null;
    Bitmap bm3 = null;
    Bitmap bm4 =null;
    Bitmap bm5 = null;

    if (relativeLayout!=null){
        relativeLayout.setDrawingCacheEnabled(true);
        bm5= Bitmap.createBitmap(wn,hn,Bitmap.Config.ARGB_8888);
        Canvas canvasFrame = new Canvas(bm5);
        canvasFrame.setDensity(72);
        // Forces the relative layout to the page size before it is drawn, so its capture matches
        // the page.
        relativeLayout.layout(0, 0, wn, hn);
        relativeLayout.draw(canvasFrame);
        bm5 = relativeLayout.getDrawingCache();
    }
    // without the first block the relative layout's cache is what goes on the first page
    bm = bm5;

    // When the first block exists, its cache replaces the relative layout's capture for page one.
    if (one!=null){
        one.setDrawingCacheEnabled(true);
        bm = one.getDrawingCache();
    }
    Environment.getExternalStorageDirectory().toString();
    // PDFs go to the app's external files folder under SmartDrawPdf, which is created when absent.
    String pfd =this.getExternalFilesDir(null).toString()+"/SmartDrawPdf/";
 dir = new File(pfd);
    if (!dir.exists()) {
        dir.mkdirs();
    }
 output = new File(dir, name + ".pdf");

  document = new PdfDocument();
    int pageNumber = 1;
  page = null;
        pageInfo = new PdfDocument.PageInfo.Builder(wn, hn, pageNumber).create();
    page = document.startPage(pageInfo);
    pageInfo.getPageWidth();
    if (page==null){
        return;
    }
        Canvas canvas = page.getCanvas();
    canvas.drawBitmap(bm, 0, 0, null);
    document.finishPage(page);
    // Each block is hidden once its page is finished, so the form on screen shrinks as the pages
    // are taken.
    one.setVisibility(View.GONE);


    two.getHeight();
    two.getWidth();
    if (layoutTwo!=null){
        layoutTwo.setDrawingCacheEnabled(true);
        bm2 = layoutTwo.getDrawingCache();
    }
    // Pages two to four reuse the first page's PageInfo, so each one gets the same size and the
    // same page number as page one.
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
// Without the frame, the document is handed on with just the four block pages. With the frame,
// further pages are added later, on the main thread and on background threads, and this method
// returns before they are done.
if (frameLayout != null) {
    // When oneSmeta is false, no estimate or ceiling pages are added. This is true even when ceil
    // is true, because the ceiling loop only runs inside this branch.
    if (oneSmeta){
        fragmentsSmetaDogovor = FragmentsSmetaDogovor.newInstance(todoObgect, listCeilings, listNomenklatura, edenica, okruglyt, "cena", todoCompany.getId());
        getFragmentManager().beginTransaction().replace(R.id.frame, fragmentsSmetaDogovor).commit();

        // The delay of 200 ms gives the fragment transaction, which commit() only schedules, time
        // to run and lay out before the frame's cache is read.
        Handler handler = new Handler();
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
                // If fewer rows are laid out than the adapter holds, the estimate did not fit on
                // one page. For example, with 12 of 30 rows shown, index 11 and the document are
                // passed to the adapter.
                visibleItemCount = gridLayoutManager.getChildCount();
                totalItemCount = gridLayoutManager.getItemCount();
                System.out.println("visibleItemCount     " + visibleItemCount);
                System.out.println("totalItemCount     " + totalItemCount);

                document.finishPage(page4);
                // Turning the cache off drops this capture, so the next capture of the frame is a
                // fresh drawing.
                frameLayout.setDrawingCacheEnabled(false);

                if (visibleItemCount < totalItemCount) {
                    if (adapterSmetaRecycler != null) {
                        adapterSmetaRecycler.getMinus(visibleItemCount - 1, frameLayout, document, pageInfo);
                        visibleItemCount = gridLayoutManager.getChildCount();
                        totalItemCount = gridLayoutManager.getItemCount();
                        System.out.println("visibleItemCount   2  " + visibleItemCount);
                        System.out.println("totalItemCount    2 " + totalItemCount);
                    }

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Waits 170 ms on a worker thread before the estimate fragment is
                                // removed.
                                TimeUnit.MILLISECONDS.sleep(170);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            getFragmentManager().beginTransaction().remove(fragmentsSmetaDogovor).commit();
                            fragmentsSmetaDogovor = null;
                            Thread thread4 = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    int iii = 0;
                                    if (ceil) {
                                        for (TodoCeilings todoCeilings : listCeilings) {
                                            ArrayList<TodoNam> listNam = null;
                                            for (TodoCeilingRashet todoCeilingRashet : todoNamList) {
                                                // listNam stays null when no calculation matches
                                                // this ceiling's id.
                                                if (todoCeilings.getId().equals(todoCeilingRashet.getTodoCeilings().getId())) {
                                                    listNam = todoCeilingRashet.getTodoNamList();
                                                    break;
                                                }
                                            }
                                            // Ceilings are numbered from 3, so the first ceiling
                                            // gets 3 and the second gets 4.
                                            int nom = iii + 3;
                                            ArrayList<TodoNamenklatura> listNomInRascet = new ArrayList<>();
                                            for (TodoNamenklatura todoNamenklatura : listNomenklatura) {
                                                if (todoCeilings.getId().equals(todoNamenklatura.getCeilId())) {
                                                    listNomInRascet.add(todoNamenklatura);
                                                    // Because of the break, at most one nomenclature
                                                    // entry, the first match, is passed per ceiling.
                                                    break;
                                                }
                                            }
                                            CeilingFragment ceilingFragment = CeilingFragment.newInstance(todoObgect, todoCeilings,
                                                    edenica, listNam, false, "cena", false, nom, listNomInRascet);
                                            getFragmentManager().beginTransaction().replace(R.id.frame, ceilingFragment).commit();
                                            try {
                                                // Each ceiling fragment is shown for 350 ms before
                                                // the next replace. Ten ceilings take about 3.5 s
                                                // before the document moves on.
                                                TimeUnit.MILLISECONDS.sleep(350);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            iii = iii + 1;
                                        }

                                    }
                                    // Once the ceilings are done, selected images open the image
                                    // fragment. With none selected, the document goes straight to
                                    // sending.
                                    if (listFailVibor.size()>0) {
                                        getFragmentImage(true);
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
                    getFragmentManager().beginTransaction().remove(fragmentsSmetaDogovor).commit();
                    fragmentsSmetaDogovor = null;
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
                                getFragmentImage(true);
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
        if (listFailVibor.size()>0) {
            getFragmentImage(true);
        }else {
            gofailEmail(as);
        }

    }
}else {
    documentClosedGo(document,output,as,name,dir,pageInfo);
}


}

    /**
     * Adds one page per ceiling, each taken from the frame's current cache after a one second
     * wait. It stops early if a page cannot be started. It never finishes the document.
     */
    private void ceilingsGo(PdfDocument document,File output,boolean as,String name,File dir,PdfDocument.PageInfo pageInfo) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                              for (TodoCeilings todoCeilings : listCeilings) {
                                  try {
                                      TimeUnit.SECONDS.sleep(1);
                                  } catch (InterruptedException e) {
                                      e.printStackTrace();
                                  }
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


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource depends on the company id. The same id sends action_go to the
        // block-specific paths below.
        if (todoCompany.getId().equals("4RFL48Tj7DOHCWEMtQ1K2y4vbVI3")) {
            getMenuInflater().inflate(R.menu.main_act_surgut, menu);
        } else {
            getMenuInflater().inflate(R.menu.main_act, menu);
        }
        // Menu item 0 is hidden when getDog is null or "0".
        if ((todoCompany.getDog()==null)||(todoCompany.getDog()!=null && todoCompany.getDog().equals("0"))){
            Menu menuNav;
            menuNav = menu;
            MenuItem menuFont = menuNav.getItem(0);
            menuFont.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                break;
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
            case R.id.action_fail:
                // With no files, a toast is shown instead of the file list. The break inside the
                // if skips the toast.
                if (listFail.size() != 0) {
                    fragmentRecycler = FragmentRecycler.newInstance(null);
                    getFragmentManager().beginTransaction().replace(R.id.frame, fragmentRecycler).commit();
                    break;
                }
                Toast.makeText(this, "НЕТ ДОСТУПНЫХ ФАЙЛОВ!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_go:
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
                    case "4RFL48Tj7DOHCWEMtQ1K2y4vbVI3":
                        // For this id, the result depends on which view is visible. After a menu
                        // choice, the three contract cases leave only one of them visible.
                        if (scrollSurgut.getVisibility() == View.VISIBLE) {
                            dialogGo();
                        }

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
                    default:
                        saveClick(false);
                }

                break;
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

                    // Saving does nothing for this id. Its output goes only through action_go.
                    case "4RFL48Tj7DOHCWEMtQ1K2y4vbVI3":
                        break;

                    case "haU38QEPM9bbnnp60CGm1jXbODX2":
                        saveClickStoynov(true);
                        break;

                    default:
                        saveClick(true);
                }


                break;

        }

        // The super result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks how the contract should be sent, then runs saveClickSurgut with the chosen flags.
     */
    private void dialogGo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ВЫБЕРИТЕ КАК ОТПРАВИТЬ ДОГОВОР! ПРИКРЕПИТЬ ИЛИ НЕТ ПОТОЛКИ К ДОГОВОРУ?");
        // Positive means without ceilings, neutral means with ceilings, and negative means no
        // estimate. All three pass as = false.
        builder.setPositiveButton(getString(R.string.bez_ceiling), (dialog, which) -> saveClickSurgut(false, false,true));
        builder.setNeutralButton(getString(R.string.with_ceiling), (dialog, which) -> saveClickSurgut(false, true,true));
        builder.setNegativeButton(getString(R.string.no_smeta), (dialog, which) -> saveClickSurgut(false, true,false));
        builder.create();
        builder.show();
    }
}
