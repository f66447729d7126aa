package ru.ralvaren.ceilings1c;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

/**
 * This activity builds PDFs from on-screen layouts and from selected photos, then either uploads
 * them to Firebase or hands them to a share chooser.
 */
public class DogovorActActivity extends AppCompatActivity implements FragmentsSmetaDogovor.OnFragmentInteractionListener, CeilingFragment.OnFragmentInteractionListener,
        FragmentRecycler.OnFragmentInteractionListener, AdapterPhotoRecycler.ItemClickListener, FragmentImage.OnFragmentInteractionListener {

    private  String passportIssueDay = "_";
    private String blankLine = "_______";
    private TodoObgect todoObgect;
    private TodoCompany todoCompany;
    ArrayList<TodoCeilingRashet> todoNamList = new ArrayList<>();
    private AdapterSmetaRecycler adapterSmetaRecycler;
    private GridLayoutManager gridLayoutManager;
    private AdapterPhotoRecycler adapterPhotoRecycler;
    private List<String> listFail = new ArrayList<>();
    private List<String> listFailVibor = new ArrayList<>();
    private PdfDocument document;
    private File dir;
    private String name;
    private PdfDocument.Page page;
    private PdfDocument.PageInfo pageInfo;
    private FragmentImage fragmentImage;
    private FragmentRecycler fragmentRecycler;
    private int visibleItemCount;
    private int totalItemCount;

    private Bitmap bitmapCeil;


/**
 * facebook true uploads the saved PDF and records its download URL on the object. Otherwise the
 * file is offered through ACTION_SEND.
 */
public void saveClick(boolean facebook, LinearLayout layout, String string) {
        // For example, string "act" and id "15" give act-15.pdf. Saving again for the same object
        // overwrites that file.
        String name = string + "-" + todoObgect.getId();
        float height = layout.getHeight();
        float width = layout.getWidth();
        //noinspection UnnecessaryLocalVariable
        int in_h = (int) height;
        //noinspection UnnecessaryLocalVariable
        int in_w = (int) width;
        layout.setDrawingCacheEnabled(true);
        Bitmap bitmap = layout.getDrawingCache();
        String rootPath = Environment.getExternalStorageDirectory().toString();
        rootPath = getExternalFilesDir(null).toString();
        String imagePath = rootPath + "/SmartDrawPdf/";
        File dirFolder = new File(imagePath);
        if (!dirFolder.exists()) {
            dirFolder.mkdirs();
        }

        File f = new File(dirFolder, name + ".pdf");

        PdfDocument document = new PdfDocument();

        // The page is sized in pixels of the layout. A 1080×2400 layout gives a 1080×2400 page.
        // The layout must already be measured, because PageInfo.Builder rejects a zero width or
        // height.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(in_w, in_h, 1).create();

        PdfDocument.Page page = document.startPage(pageInfo);
        int pageWidth = pageInfo.getPageWidth();

        if (page == null) {
            return;
        }

        Canvas canvas = page.getCanvas();
        canvas.drawBitmap(bitmap, 0, 0, null);
        document.finishPage(page);


        try {
            document.writeTo(new FileOutputStream(f));
            MediaScannerConnection.scanFile(this, new String[]{f.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                        }
                    });

        } catch (IOException e) {
            System.out.println("error");
        }

        // Close comes after writeTo, and the document is not used after this point.
        document.close();


        if (facebook) {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            // The path is act/<companyId>/<objectId>, so a later upload for the same object
            // replaces the earlier file.
            final StorageReference storageReference = storage.getReference().child("act").child(todoCompany.getId()).child(todoObgect.getId());

            Uri uri = Uri.parse("file://" + imagePath + name + ".pdf");

            UploadTask uploadTask = storageReference.putFile(uri);

            System.out.println("" + storageReference.toString());
            // The upload failure is rethrown, so the download URL is requested only after a
            // successful upload. On failure the database write below is skipped.
            Task<Uri> uriTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    return storageReference.getDownloadUrl();

                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(Task<Uri> task) {
                    if (task.isSuccessful()) {
                        Uri uri = task.getResult();

                        if (todoObgect != null) {
                            todoObgect.setUriAct(String.valueOf(uri));
                            // setValue replaces the whole dogovora/<objectId> node with the
                            // current object, not just its act URI.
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
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("plain/text");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, string);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, string);
            Uri uri = Uri.parse("file://" + imagePath + name + ".pdf");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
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


    @Override
    public void onFragmentInteractionCeiling(final FrameLayout frameLayout, final RelativeLayout imageView, final ImageView imageViewCell, final PdfDocument document, final int a) {
        // the ceiling drawing block is shown only for these companies
        if (todoCompany.getId().equals("YoTm1QEbtcOZMOWpuovbnZyMMKO2")
                || todoCompany.getId().equals("e4JxdZS88qelOAEN2gowTVRTTsQ2")
                || todoCompany.getId().equals("haU38QEPM9bbnnp60CGm1jXbODX2")
        ) {
            imageView.setVisibility(View.VISIBLE);
            // With no ceiling bitmap, the image view keeps whatever it already shows.
            if(bitmapCeil!=null) {
                imageViewCell.setImageBitmap(bitmapCeil);
            }


        } else {
            imageView.setVisibility(View.GONE);
        }

        Handler handler = new Handler();
        // The 75 ms delay lets the visibility change above be laid out and drawn before the frame
        // is captured into the page.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                frameLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = frameLayout.getDrawingCache();
                // This draws into the activity's document field and pageInfo field, not the
                // document parameter, so onFragmentInteractionImage must already have created
                // both, or this call fails.
                PdfDocument.Page page = DogovorActActivity.this.document.startPage(pageInfo);
                int pageWidth = pageInfo.getPageWidth();

                if (page == null) {
                    return;
                }

                Canvas canvas = page.getCanvas();
                // The drawing cache can be null. The page is then still finished, but left blank.
                try {
                    canvas.drawBitmap(bitmap, 0, 0, null);
                } catch (NullPointerException e) {
                    System.out.println("error");
                }
                DogovorActActivity.this.document.finishPage(page);
            }
        }, 75);
    }


    @Override
    public void onFragmentInteractionImage(final ImageView imageView, String value) {
        System.out.println("!!!");
        System.out.println("aaaaaaaaaaaa  5 ");
        final FrameLayout frameLayout = findViewById(R.id.frame);
        Uri uri = Uri.parse(getExternalFilesDir(null).toString() + "/smart/" + value + ".jpg");
        System.out.println("uri     " + uri.toString());

        if (uri != null) {
            imageView.setImageURI(uri);
        }

        // A page is added only when an image actually loaded, so a missing file adds no page.
        if (imageView.getDrawable() != null) {
            System.out.println("aaaaaaaaaaaa  3 ");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (document == null) {

                        document = new PdfDocument();
                        page = null;
                        // Every later page reuses this size, even if other photos differ.
                        pageInfo = new PdfDocument.PageInfo.Builder(imageView.getWidth(), imageView.getHeight(), 1).create();

                    }

                    System.out.println("listFailVibor.size()   " + listFailVibor.size());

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
                    // Turning the cache off after capture makes the next capture rebuild it from
                    // the new photo.
                    frameLayout.setDrawingCacheEnabled(false);
                    if (fragmentImage != null) {
                        getFragmentManager().beginTransaction()
                                .remove(fragmentImage)
                                .commit();
                    }
                }
            }, 150);


        }
    }


    @Override
    public void onFragmentInteractionRecycler(RecyclerView recyclerView, Button carcel, Button ok) {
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
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, the picker stays open and only a toast is shown.
                if (listFailVibor.size() != 0) {
                    if (fragmentRecycler != null) {

                        getFragmentManager().beginTransaction()
                                .remove(fragmentRecycler)
                                .commit();
                        fragmentRecycler = null;
                    }
                    // Clearing the document makes the next onFragmentInteractionImage start a new
                    // PdfDocument, with its page size taken from the first selected photo's view.
                    document = null;
                    getFragmentImage(true);
                } else {
                    Toast.makeText(DogovorActActivity.this, "ВЫБЕРИТЕ ФАЙЛ!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The adapter gets the same listFailVibor instance, so selections toggled in
        // onItemClickRecyclerOk are the ones getFragmentImage walks.
        adapterPhotoRecycler = new AdapterPhotoRecycler(listFail, this, todoCompany.getId(), null, listFailVibor);
        recyclerView.setAdapter(adapterPhotoRecycler);
        adapterPhotoRecycler.setClickListener(this);
    }

    private void getFragmentImage(boolean share) {
        System.out.println("aaaaaaaaaaaa  1");
        Thread poToekThread = new Thread(new Runnable() {
            @Override
            public void run() {


                // show each selected photo in turn so its page gets rendered into the document
                for (String listFail : listFailVibor) {

                    System.out.println("aaaaaaaaaaaa  2 " );
                    fragmentImage = FragmentImage.newInstance(listFail, 1);
                    getFragmentManager().beginTransaction()
                            .replace(R.id.frame, fragmentImage)
                            .commit();

                    try {
                        TimeUnit.MILLISECONDS.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                String rootPath = Environment.getExternalStorageDirectory().toString();
                rootPath = getExternalFilesDir(null).toString();
                String imagePath = rootPath + "/SmartDrawPdf/";
                dir = new File(imagePath);
                //noinspection ResultOfMethodCallIgnored
                if (!dir.exists()) dir.mkdirs();
                name = Utils.getFullDate(System.currentTimeMillis());
                File f = new File(dir, name + ".pdf");
                try {
                    document.writeTo(new FileOutputStream(f));
                    MediaScannerConnection.scanFile(DogovorActActivity.this, new String[]{f.toString()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                                }
                            });
                } catch (IOException e) {
                    System.out.println("error");
                }
                document.close();

                Uri uri = Uri.parse("file://" + dir.getAbsolutePath() + "/" + name + ".pdf");

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                String telefon;
                // A missing contract number becomes a single space, so the subject is still the
                // R.string.fail text plus a suffix.
                if (todoObgect.getDogovor() != null) {
                    telefon = todoObgect.getDogovor();
                } else {
                    telefon = " ";
                }
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.fail) + telefon);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.fail) + telefon);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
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


    @Override
    public void onItemClickRecyclerOk(ImageView view, int position) {

        // A tap toggles the photo: it is removed if already selected, otherwise added. Matching is
        // by string content, and the icon shows the new state.
        final String data = adapterPhotoRecycler.getItem(position);
        boolean x = true;
        for (String string : listFailVibor) {
            if (string.equals(data)) {
                // The list is changed during the for-each, and the break right after is what keeps
                // the iterator from throwing ConcurrentModificationException.
                listFailVibor.remove(string);
                x = false;
                break;
            }
        }

        if (x) {
            listFailVibor.add(data);
            view.setImageDrawable(getDrawable(R.drawable.ic_check_circle_black_40dp));
        } else {
            view.setImageDrawable(getDrawable(R.drawable.ic_brightness_1_black_24dp));
        }

    }


}
