package ru.ralvaren.ceilings1c;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

// Builds the contract PDF from the page layouts and optionally uploads it to cloud storage.
public class DogovorActActivity extends AppCompatActivity implements FragmentsSmetaDogovor.OnFragmentInteractionListener, CeilingFragment.OnFragmentInteractionListener , FragmentRecycler.OnFragmentInteractionListener, AdapterPhotoRecycler.ItemClickListener, FragmentImage.OnFragmentInteractionListener{


    private String d = "_";
    private String e = "_______";

    private RelativeLayout relativeLayout;
    private FrameLayout frameLayout;


    private ArrayList<TodoNamenklatura> listNomenklatura = new ArrayList<>();
    private ArrayList<TodoCeilings> listCeilings = new ArrayList<>();

    private LinearLayout two;
    private String okruglyt;
    private String edenica;
    private String tip;
    private TodoCompany todoCompany;
    private TodoObgect todoObgect;

    FragmentsSmetaDogovor fragmentsSmetaDogovor;
    private AdapterSmetaRecycler adapterSmetaRecycler;
    private int visibleItemCount;
    private GridLayoutManager gridLayoutManager;
    private int totalItemCount;
    private String name;
    private File output;
    private PdfDocument document;
    private PdfDocument.Page page;
    private PdfDocument.PageInfo pageInfo;
    private File dir;


    /**
     * Renders four fixed page layouts, plus the estimate fragment when a frame exists, into one
     * PdfDocument saved under the app's external files dir. When upload is true, the file also
     * goes to Firebase Storage and its download URL is stored on the object.
     */
    public void saveClickVladivostokPr(final boolean upload) {

        LinearLayout one = findViewById(R.id.oneVladik);
        LinearLayout two = findViewById(R.id.twoVladik);
        LinearLayout three =  findViewById(R.id.threeVladik);
        LinearLayout four =  findViewById(R.id.fourVladik);

        // For this one company id the alternative set of four page layouts is used instead of the
        // default set.
        if(todoCompany.getId().equals("e4JxdZS88qelOAEN2gowTVRTTsQ2")){
             one = findViewById(R.id.oneIgor);
             two = findViewById(R.id.twoIgor);
             three =  findViewById(R.id.threeIgor);
             four =  findViewById(R.id.fourIgor);
        }

        // The same name is used for the local file and for the upload path further down.
        name = getResources().getString(R.string.dogovor) + todoObgect.getDogovor() +" "+ Utils.getDateData(System.currentTimeMillis());

        // Every page takes its size from the first layout, so the other layouts are clipped to it
        // when drawn at 0,0.
        float height = one.getHeight();
        float width = one.getWidth();

        Bitmap bitmap = null;
        if (relativeLayout != null) {
            relativeLayout.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap((int) width,  (int) height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            // PdfDocument page sizes are in PostScript points, 72 per inch.
            c.setDensity(72);
            // Forces the layout to the page size so it draws into the whole bitmap.
            relativeLayout.layout(0, 0, (int) width, (int) height);
            relativeLayout.draw(c);
            bitmap = relativeLayout.getDrawingCache();
        }

        // When one is present, its drawing cache becomes the first page's bitmap, whatever the
        // block above produced.
        if (one != null) {
            one.setDrawingCacheEnabled(true);
            bitmap = one.getDrawingCache();
        }

        Environment.getExternalStorageDirectory().toString();
        // App-specific external storage, so no storage permission is needed to write here.
        String folder_main = getExternalFilesDir(null).toString()+"/SmartDrawPdf/";
        dir = new File(folder_main);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        output = new File(dir, name + ".pdf");
        document = new PdfDocument();
        page = null;
        // This one PageInfo is reused for every page, including those the estimate adds later.
        pageInfo = new PdfDocument.PageInfo.Builder((int) width,  (int) height, 1).create();
        page = document.startPage(pageInfo);
        int pageWidth = pageInfo.getPageWidth();
        if(page == null) {return;}
        page.getCanvas().drawBitmap(bitmap, 0, 0, null);
        // Each page must be finished before the next startPage.
        document.finishPage(page);
        // GONE takes the captured layout out of the layout pass. The pages are hidden one by one
        // as they are written.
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

        try {
            // At this point the document holds only the four layout pages. The estimate pages are
            // started later, inside the delayed runnable.
            document.writeTo(new FileOutputStream(output));
            // Registers the new file with the media index so other apps can list it.
            MediaScannerConnection.scanFile(this, new String[] {output.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                        }
                    });
        } catch (IOException e) {
            System.out.println("error");
        }

        if (frameLayout != null) {

            // The estimate fragment is built from the current lists, unit and rounding and shown
            // in the frame so it can be captured as a page.
            fragmentsSmetaDogovor = FragmentsSmetaDogovor.newInstance(todoObgect, listCeilings, listNomenklatura, edenica, okruglyt, "cena");
            getFragmentManager().beginTransaction().replace(R.id.frame, fragmentsSmetaDogovor).commit();

            // FragmentTransaction.commit only schedules the replace. The 200 ms delay lets the
            // estimate fragment attach and lay out before the frame is captured.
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
                    // PdfDocument allows only one open page, so this page is finished before the
                    // adapter can start further pages.
                    document.finishPage(pageFram);
                    // Turning the cache off drops the cached bitmap, so the next capture of the
                    // frame renders afresh.
                    frameLayout.setDrawingCacheEnabled(false);

                    // Fewer bound children than items means the estimate runs past this page. The
                    // adapter gets the index of the last visible item, so 12 visible out of 30
                    // passes 11.
                    if(visibleItemCount<totalItemCount){
                        if(adapterSmetaRecycler!=null){
                            adapterSmetaRecycler.getMinus(visibleItemCount-1, frameLayout, document, pageInfo);
                            visibleItemCount = gridLayoutManager.getChildCount();
                            totalItemCount = gridLayoutManager.getItemCount();
                            System.out.println("visibleItemCount   2  "+visibleItemCount  );
                            System.out.println("totalItemCount    2 "+totalItemCount   );

                        }
                        // The 170 ms pause runs on a new thread so the main thread is not blocked.
                        // The fragment removal and documentClosedGo then run on this worker
                        // thread, not the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    TimeUnit.MILLISECONDS.sleep(170);
                                }
                                catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Cleared after removal so a later save builds a new fragment.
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
           // Without a frame, the document is handed on with just the four layout pages.
           documentClosedGo( document, output,  upload, name,dir, pageInfo);
        }








        // The upload starts as soon as this method reaches it and does not wait for the delayed
        // runnable. The path is rebuilt from dir and name, so it names the same file as output.
        if(upload){
            // Storage path is dogovor/<company id>/<object id>. Each object has one file there,
            // and a new upload replaces the previous one.
            final StorageReference mountainsRef = FirebaseStorage.getInstance().getReference().child("dogovor").child(todoCompany.getId()).child(todoObgect.getId());
            System.out.println(""+mountainsRef);
            UploadTask uploadTask = mountainsRef.putFile(Uri.parse("file://"+dir.getAbsolutePath() + "/" +name+".pdf"));

            Task<Uri> urlTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                    // Rethrowing makes the chained task fail, so onComplete sees an unsuccessful
                    // task and writes nothing to the database.
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return mountainsRef.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(Task<Uri> task) {
                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();

                        // The whole object is written with setValue under company/<company
                        // id>/<tip>/<object id>, which replaces every field at that node.
                        todoObgect.setUriDogovor(String.valueOf(downloadUri));
                        FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId()).child( tip).child(todoObgect.getId()).setValue(todoObgect);
                    }
                }
            });
        }
    }


    /**
     * Same capture flow as the variant above, but with one fixed set of layouts and no company
     * switch. This variant has no writeTo or upload of its own; upload only reaches
     * documentClosedGo.
     */
    public void saveClickStoynov(boolean upload) {

        LinearLayout one = findViewById(R.id.oneTa);
         LinearLayout two = findViewById(R.id.twota);
         LinearLayout three =  findViewById(R.id.threeta);
         LinearLayout four =  findViewById(R.id.foura);

        name = getResources().getString(R.string.dogovor) + todoObgect.getDogovor()+" "+ Utils.getDateData(System.currentTimeMillis());

        one.getHeight();
        float width = one.getWidth();
        // The page height is not measured but derived from the width at a ratio of 1.45, and the
        // cast truncates. For example, a width of 701 gives 1016.45, which becomes 1016.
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


        if (frameLayout != null) {
            fragmentsSmetaDogovor = FragmentsSmetaDogovor.newInstance(todoObgect, listCeilings, listNomenklatura, edenica, okruglyt, "cena");
            getFragmentManager().beginTransaction().replace(R.id.frame, fragmentsSmetaDogovor).commit();


        // Same 200 ms wait for the fragment commit before capturing the frame.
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

                // Same paging rule as above: the adapter receives the last visible index when the
                // estimate overflows one page.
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
            // Without a frame, only the four layout pages are passed on.
            documentClosedGo( document, output,  upload, name,dir, pageInfo);
        }


    }


}
