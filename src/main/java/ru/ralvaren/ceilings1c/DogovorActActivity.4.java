package ru.ralvaren.ceilings1c;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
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
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import ru.ralvaren.ceilings1c.adapter.AdapterPhotoRecycler;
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
 * Activity that turns the contract and act layouts into a PDF, saves it, can upload it to Firebase
 * Storage and then opens a share chooser for it.
 */
public class DogovorActActivity extends AppCompatActivity implements  FragmentsSmetaDogovor.OnFragmentInteractionListener,
        CeilingFragment.OnFragmentInteractionListener, FragmentRecycler.OnFragmentInteractionListener,
        AdapterPhotoRecycler.ItemClickListener, FragmentImage.OnFragmentInteractionListener{


    private PdfDocument document ;
    private String name;
    private File dir;
    private File output;
    private PdfDocument.PageInfo pageInfo ;
    private PdfDocument.Page page;
    private RelativeLayout relativeLayout;
    private FrameLayout frameLayout;
    private LinearLayout two;
    private String tip;
    private TodoCompany todoCompany;
    private TodoObgect todoObgect;
    private String edenica;
    private String passportIssueDay="_";
    private String blankLine="_______";
    private ArrayList<TodoCeilings> listCeilings= new ArrayList<>();
    private ArrayList<TodoNamenklatura> listNomenklatura=new ArrayList<TodoNamenklatura>();
    private List<String> listFailVibor= new ArrayList<>();
    /**
     * Calculation lists per ceiling, matched to listCeilings by ceiling id.
     */
    ArrayList<TodoCeilingRashet> todoNamList = new ArrayList<>();

    /**
     * Captures frameLayout's drawing cache as one more page of the given size, then removes the
     * given fragment; if no page can be started, the fragment stays in place.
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
    private void documentClosedGo(PdfDocument document,File output, boolean b, String name, File dir, PdfDocument.PageInfo pageInfo){
        // For these two company ids no per-ceiling fragments are shown, and the flow goes straight
        // to the finishing step.
        if (todoCompany.getId().equals("BpPqgIQIp9QKBqw56984dfSsJxJ3")||todoCompany.getId().equals("FxUG6LSRXmTHfmPjmfpTOXj6fJt1")){
            if (listFailVibor.size()>0){
                getFragmentImage(true);
            }else{
                gofailEmail(b);
            }


        }else{
            // Runs off the main thread so the 350 ms pauses don't freeze the UI; the fragment
            // transactions it commits are carried out later on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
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
                        if (todoCompany.getId().equals("4RFL48Tj7DOHCWEMtQ1K2y4vbVI3")){
                            // Only for this one company id the reserve value grows with the
                            // ceiling's position: 3 for the first, 4 for the second, 5 for the
                            // third. Every other company gets 0.
                            reserveRashet=3 +number;
                        }else {
                            reserveRashet= 0;
                        }

                        ArrayList<TodoNamenklatura> todoNomenklaturaCeil=new ArrayList<>();
                        for (TodoNamenklatura todoNamenklatura:listNomenklatura){
                            if (todoCeilings.getId().equals(todoNamenklatura.getCeilId())){
                                todoNomenklaturaCeil.add(todoNamenklatura);
                                // Stops at the first match, so each ceiling gets at most one
                                // nomenclature item, or an empty list when none matches.
                                break;
                            }
                        }
                        CeilingFragment ceilingFragment= CeilingFragment.newInstance(todoObgect,todoCeilings,edenica, todoNams,false,"cena",false,reserveRashet, todoNomenklaturaCeil);
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.frame, ceilingFragment)
                                .commit();
                        try {
                            // Spaces the fragment replacements apart, so with N ceilings this
                            // thread takes at least N × 350 ms; for 4 ceilings that is at least
                            // 1.4 s before the finishing step.
                            TimeUnit.MILLISECONDS.sleep(350);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        number=number+1;
                    }


                    // Runs once, after every ceiling has been put in the frame: a non-empty file
                    // selection leads to the image fragment, otherwise the PDF is saved and
                    // shared.
                    if (listFailVibor.size()>0){

                        getFragmentImage(true);
                    }else{
                        gofailEmail(b);
                    }
                }
            }).start();
        }


    }



    private void gofailEmail(boolean b){
        // Posting to the main looper lets this be called from the worker thread in
        // documentClosedGo while the writes, the upload start and startActivity still run on the
        // main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                // Used as is before Android Q; from Q on it is replaced by the MediaStore Uri, and
                // that Uri is what gets uploaded and shared.
                Uri path=Uri.parse("file://" + dir.getAbsolutePath() + "/"+name+".pdf");
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        ContentResolver resolver =getContentResolver(); // get the contentResolver object
                        ContentValues contentValues = new ContentValues();
                        // The millisecond timestamp keeps repeated saves with the same name apart,
                        // so the stored display name differs from name + ".pdf".
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name+System.currentTimeMillis()+".pdf");
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "*/*");
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS+ "/SMARTDRAWPDF");
                        Uri uri = resolver.insert(MediaStore.Files.getContentUri("external_primary"),contentValues);
                        path=uri;
                        OutputStream imageOutStream = resolver.openOutputStream(Objects.requireNonNull(uri));
                        document.writeTo(imageOutStream);
                        MediaScannerConnection.scanFile(DogovorActActivity.this, new String[] { imageOutStream.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                            }
                        });
                    }else{
                        document.writeTo(new FileOutputStream(output));
                        MediaScannerConnection.scanFile(DogovorActActivity.this, new String[] { output.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                            }
                        });
                    }

                } catch (IOException e) {
                    System.out.println("error");
                }

                // Closed whether or not the write succeeded; the document can't be written again
                // afterwards, so another attempt needs a new PdfDocument.
                document.close();

                if (b){
                    StorageReference storageRef = FirebaseStorage.getInstance().getReference();
                    // One storage path per company and object, so a new upload for the same object
                    // replaces the earlier file there.
                    final StorageReference mountainsRef = storageRef.child("dogovor").child(todoCompany.getId()).child(todoObgect.getId());
                    System.out.println(""+mountainsRef);
                    UploadTask uploadTask = mountainsRef.putFile(path);
                    uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                        @Override
                        public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                            // Rethrowing makes the chained task fail, so the listener below sees
                            // an unsuccessful task and stores no URL.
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
                                todoObgect.setUriDogovor(String.valueOf(downloadUri));
                                // Writes the whole object, now carrying the download URL, under
                                // company/<company id>/<tip>/<object id>.
                                FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId()).child(tip).child(todoObgect.getId()).setValue(todoObgect);
                            }
                        }
                    });
                }

                // The chooser opens without waiting for the upload, so sharing does not depend on
                // the upload succeeding.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // A space instead of null keeps the subject and text from ending in "null" when
                // there is no contract number.
                String dogovor=" ";
                if (todoObgect.getDogovor()!=null){
                    dogovor=todoObgect.getDogovor();
                }
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.dogovor)+dogovor);
                emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.dogovor)+dogovor);
                emailIntent.putExtra(Intent.EXTRA_STREAM, path);
                emailIntent.setType("image/*");
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                startActivity(Intent.createChooser(emailIntent, "Отправка письма..."));

            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Renders the five row layouts into a five-page PDF, writes it to app-specific external
     * storage, uploads it when b is true, and opens a share chooser.
     */
    public void saveClickVladivostok(boolean b){


        LinearLayout linearLayout_rowOne= (LinearLayout) findViewById(R.id.oneT);
        LinearLayout linearLayout_rowTwo= (LinearLayout) findViewById(R.id.twot);
        LinearLayout linearLayout_rowThree= (LinearLayout) findViewById(R.id.threet);
        LinearLayout linearLayout_rowfour= (LinearLayout) findViewById(R.id.fourt);
        LinearLayout linearLayout_rowFour= (LinearLayout) findViewById(R.id.fivet);
        // A null contract number becomes the text "null" in the file name, unlike the mail
        // subject, which falls back to a space.
        name=getResources().getString(R.string.dogovor)+todoObgect.getDogovor()+" "+ Utils.getDateData(System.currentTimeMillis());

        float row1Height=linearLayout_rowOne.getHeight();
        float row1Wigth=linearLayout_rowOne.getWidth();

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
        if (linearLayout_rowOne!=null){
            linearLayout_rowOne.setDrawingCacheEnabled(true);
            bitmap_rowOne= linearLayout_rowOne.getDrawingCache();
        }

        Environment.getExternalStorageDirectory().toString();
        // App-specific external directory; mkdirs creates SmartDrawPdf on first use.
        String externalFilesDirectory=this.getExternalFilesDir(null).toString()+"/"+"SmartDrawPdf"+"/";
        dir = new File(externalFilesDirectory);
        if (! dir.exists()){
            dir.mkdirs();
        }
         output = new File(dir, name+".pdf");
        document = new PdfDocument();
        page=null;
        // All five pages reuse this info, so every page takes row one's size. For a 1080×1500 px
        // row one, each page is 1080×1500, and any part of a larger row beyond that falls outside
        // the page.
        pageInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();
        page = document.startPage(pageInfo);
        pageInfo.getPageWidth();

        // With no page started, nothing is written, uploaded or shared.
        if (page == null) { return;}

        page.getCanvas().drawBitmap( bitmap_rowOne,0,0, null);
        document.finishPage(page);

        // Rows one to four are set GONE after their capture; the fifth stays visible.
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


        linearLayout_rowfour.setVisibility(View.GONE);
        Bitmap bitmap_rowFive=null;
        if (linearLayout_rowFour!=null){
            linearLayout_rowFour.setDrawingCacheEnabled(true);
            bitmap_rowFive= linearLayout_rowFour.getDrawingCache();
        }
        PdfDocument.Page pageFive = document.startPage(pageInfo);
        pageInfo.getPageWidth();
        if (pageFive == null) { return;}
        pageFive.getCanvas().drawBitmap( bitmap_rowFive,0,0, null);
        document.finishPage(pageFive);

        try {
            // Unlike gofailEmail, this path always writes a plain file, on every Android version.
            document.writeTo(new FileOutputStream(output));
            MediaScannerConnection.scanFile(this, new String[] { output.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                }
            });
        } catch (IOException e) {
            System.out.println("error");
        }

        document.close();

        if (b){
            StorageReference storageRef = FirebaseStorage.getInstance().getReference();
            final StorageReference mountainsRef = storageRef.child("dogovor").child(todoCompany.getId()).child(todoObgect.getId());
            System.out.println(""+mountainsRef);
            // Uploads from the same file path that was just written, so a failed write leaves
            // nothing new to upload.
            UploadTask uploadTask = mountainsRef.putFile(Uri.parse("file://" + dir.getAbsolutePath() + "/"+name+".pdf"));
            uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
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
                        todoObgect.setUriDogovor(String.valueOf(downloadUri));
                        FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId()).child(tip).child(todoObgect.getId()).setValue(todoObgect);
                    }
                }
            });
        }

        final Uri path=Uri.parse("file://" + dir.getAbsolutePath() + "/"+name+".pdf");
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        String dogovor=" ";
        if (todoObgect.getDogovor()!=null){
            dogovor=todoObgect.getDogovor();
        }
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.dogovor)+dogovor);
        emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.dogovor)+dogovor);
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
        emailIntent.setType("image/*");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        startActivity(Intent.createChooser(emailIntent, "Отправка письма..."));
    }
}
