package ru.ralvaren.ceilings1c;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfDocument;
import android.media.AudioRecord;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterPartnerRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterTehnologRecycler;
import ru.ralvaren.ceilings1c.dialog.OtpravkaXLS;
import ru.ralvaren.ceilings1c.dialogfragment.DialogCeilingFragment;
import ru.ralvaren.ceilings1c.dialogfragment.DialogFragmentMat;
import ru.ralvaren.ceilings1c.fragment.CeilingFragment;
import ru.ralvaren.ceilings1c.fragment.ComentFragment;
import ru.ralvaren.ceilings1c.fragment.FragmentCeilingsMeasurements2;
import ru.ralvaren.ceilings1c.fragment.FragmentCustomerNew2;
import ru.ralvaren.ceilings1c.fragment.FragmentKlient;
import ru.ralvaren.ceilings1c.fragment.FragmentKlientList;
import ru.ralvaren.ceilings1c.fragment.FragmentViborNomenklatura;
import ru.ralvaren.ceilings1c.fragment.FragmentsSmetaNew2;
import ru.ralvaren.ceilings1c.fragment.SalleFragment;
import ru.ralvaren.ceilings1c.todo.TodoCeilingRashet;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoNam;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

/**
 * Screen that drives a measurement's exports: it renders each ceiling through fragments or
 * DrawingActivityGo, then shares the results as a PDF, XLS or images. The report type is held in
 * s, which starts as "cena" and is replaced by the smeta adapter callback.
 */
public class MeasurimentActivity2 extends AppCompatActivity implements FragmentCustomerNew2.OnFragmentInteractionListener, FragmentCeilingsMeasurements2.OnFragmentInteractionListener, FragmentsSmetaNew2.OnFragmentInteractionListener,
        AdapterCeilingRecycler.ItemClickListener, AdapterCeilingRecycler.ItemLongClickListener, DialogFragmentMat.OnFragmentInteractionListener,
        FragmentViborNomenklatura.OnFragmentInteractionListener, AdapterSmetaRecycler.ItemLongClickListener, AdapterPartnerRecycler.ItemClickListener,
        AdapterTehnologRecycler.ItemClickListener, CeilingFragment.OnFragmentInteractionListener, ComentFragment.OnFragmentInteractionListener,
        SalleFragment.OnFragmentInteractionListener, DialogCeilingFragment.OnFragmentInteractionListener, FragmentKlient.OnFragmentInteractionListener,
        FragmentKlientList.OnFragmentInteractionListener {
    private boolean run;
    private TodoObgect todoObgect;
    private TodoCompany todoCompany;
    private FragmentCeilingsMeasurements2 fragmentCeilingsMeasurements;
    private FragmentsSmetaNew2 fragmentsSmeta;
    private FragmentCustomerNew2 fragmentCustomerNew;
    private double ss, opl;
    private boolean smenaCeil;
    private String edenica;
    /**
     * Report type for exports: "seb", "mat" and "mont" pick the matching XLS name and
     * DrawingActivityGo extras, and any other value gives the smeta report.
     */
    private String s = "cena";
    private PdfDocument document;
    private PdfDocument.PageInfo pageInfo;
    private String nameUser;

    private final ArrayList<TodoCeilings> todoCeilingses = new ArrayList<>();
    private ImageView montagnik, material;

    private void pdfSmeta(final List<TodoCeilingRashet> special,
                          final String namePDF, PdfDocument document, File file, File folder, boolean sh, CardView card) {

        // The drawing cache must be on before getDrawingCache, or there is no bitmap of the card
        // to paint onto the page.
        card.setDrawingCacheEnabled(true);
        Bitmap bitmap = card.getDrawingCache();
        // The page is exactly the card's pixel size. The page number is aaPage, taken before the
        // increment, so the first page of an export is 0 and the next is 1.
        pageInfo = new PdfDocument.PageInfo.Builder(card.getWidth(), card.getHeight(), aaPage++).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        int pageWidth = pageInfo.getPageWidth();
        // A null page is skipped without finishPage, and aaPage has already moved on.
        if (page == null) {
            return;
        }
        page.getCanvas().drawBitmap(bitmap, 0, 0, null);
        document.finishPage(page);
    }

    private void pdfCeiling2(final List<TodoCeilingRashet> special, final String namePDF, PdfDocument document, File file, File folder, boolean sh, boolean dannie) {
        this.document = document;
        // Runs off the main thread because each ceiling sleeps for 500 ms. With 4 ceilings the PDF
        // is written after about 2 seconds at the least.
        new Thread(new Runnable() {
            @Override
            public void run() {

                for (TodoCeilings todoCeilings : todoCeilingses) {
                    ArrayList<TodoNam> r = null;
                    for (TodoCeilingRashet t : special) {
                        if (todoCeilings.getId().equals(t.getTodoCeilings().getId())) {
                            r = t.getTodoNamList();
                            break;
                        }
                    }
                    CeilingFragment ceiFra = CeilingFragment.newInstance(todoObgect, todoCeilings, edenica, r, sh, s, dannie, 0);
                    getFragmentManager().beginTransaction().replace(R.id.content, ceiFra).commit();
                    System.out.println("Strt----------------------------    " + todoCeilings.getS());
                    try {
                        // Each CeilingFragment stays in R.id.content for about 500 ms before it is
                        // removed. If the sleep is interrupted, the remove is skipped and the next
                        // replace takes its place.
                        TimeUnit.MILLISECONDS.sleep(500);

                        if (ceiFra != null) {
                            getFragmentManager().beginTransaction().remove(ceiFra).commit();
                        }
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                }
                Uri uri = Uri.parse("file://" + folder.getAbsolutePath() + "/" + namePDF + ".pdf");
                OutputStream fos = null;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentResolver resolver = getContentResolver();
                        ContentValues contentValues = new ContentValues();

                        // The name gets the current millis appended, so repeated exports of the
                        // same name give separate entries. For example "Smeta" becomes "Smeta" +
                        // millis + ".pdf" in Documents/SMARTDRAWPDF.
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, namePDF + String.valueOf(System.currentTimeMillis()) + ".pdf");
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "*/*");
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/SMARTDRAWPDF");
                        Uri imageUri = resolver.insert(MediaStore.Files.getContentUri("external_primary"), contentValues);
                        uri = imageUri;
                        // A null insert result throws NullPointerException here. It is not an
                        // IOException, so the thread ends before close and before the chooser
                        // opens.
                        fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                        document.writeTo(fos);

                        MediaScannerConnection.scanFile(MeasurimentActivity2.this, new String[]{fos.toString()},
                                null, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                                    }
                                });
                    } else {
                        document.writeTo(new FileOutputStream(file));
                        MediaScannerConnection.scanFile(MeasurimentActivity2.this, new String[]{file.toString()},
                                null, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                                    }
                                });
                    }
                } catch (IOException e) {
                    System.out.println("error");
                }
                // close runs after the write, even after an IOException, and the chooser below
                // still opens with uri.
                document.close();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);

                String zagolovok;
                // A null contract number becomes a single space, so the subject is the "dogovor"
                // string followed by " ".
                if (todoObgect.getDogovor() != null) {
                    zagolovok = todoObgect.getDogovor();
                } else {
                    zagolovok = " ";
                }

                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.dogovor) + zagolovok);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.dogovor) + zagolovok);
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.setType("image/*");
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                startActivity(Intent.createChooser(sendIntent, "Отправка письма..."));
                // Resetting to 0 makes the next export's pdfSmeta pages start again at 0.
                aaPage = 0;
            }
        }).start();
    }

    private void otpravitXLS() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        final OtpravkaXLS otpravkaXLS = new OtpravkaXLS();
        // The workbook data is prepared before the dialog opens. The items then only choose which
        // sheet set to build.
        otpravkaXLS.smeta(this, todoObgect, todoCompany, nameUser, listCEILINGS, listDOP, opl, edenica, smenaCeil);
        String mass[] = new String[2];
        String a = getString(R.string.smeta) + ".xls";
        if (s.equals("seb")) {
            a = getString(R.string.sebestoimostii) + ".xls";
        }
        if (s.equals("mat")) {
            a = getString(R.string.material) + ".xls";
        }
        if (s.equals("mont")) {
            a = getString(R.string.montagnik) + ".xls";
        }

        // Item 0 is the current report type from s. Item 1 always builds "all".
        mass[0] = a;
        mass[1] = getString(R.string.vse_rasheti) + ".xls";


        adb.setItems(mass, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        otpravkaXLS.WorkbookSettings(s);
                        break;
                    case 1:
                        otpravkaXLS.WorkbookSettings("all");
                        break;

                }
            }
        });
        adb.create();
        adb.show();
    }

    private AdapterSmetaRecycler adapterSmetaRecycler;

    @Override
    public void onFragmentInteractionAdapter(AdapterSmetaRecycler adapter, String s) {
        adapterSmetaRecycler = adapter;
        adapterSmetaRecycler.setLongClickListener(this);
        // This is the only place shown that changes s. Later exports follow the report type the
        // smeta fragment reports here.
        this.s = s;

    }

    /**
     * Expects the text form of a byte array, such as "[12, -7, 40]". The first and last characters
     * are cut off, and the rest is split on ", " into the bytes {12, -7, 40}.
     */
    private Bitmap bmpLogo(String fioD) {
        String logo = fioD.substring(1, fioD.length() - 1);
        String[] vals = logo.split(", ");
        byte[] b = new byte[vals.length];

        for (int i = 0; i < vals.length; i++) {
            // parseByte throws NumberFormatException for values outside -128..127 and for the
            // empty string. "[]" splits to [""], so it throws too.
            b[i] = Byte.parseByte(vals[i]);
        }
        // decodeByteArray returns null when the bytes are not a decodable image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

        return bitmap;
    }

    ArrayList<TodoNamenklatura> listDOP = new ArrayList<>();
    ArrayList<TodoCeilings> listCEILINGS = new ArrayList<>();

    boolean isReading = false;

    private void OtpravitVse(ImageView imageView, final CardView card, final List<TodoCeilings> todoCeilings1, boolean sh,
                             final boolean dannie, final List<TodoNam> special) {

        // URI order is fixed: the card image comes first when sh is true, then one image per
        // ceiling in list order.
        final ArrayList<Uri> uris = new ArrayList<>();
        uris.clear();

        String filename = UUID.randomUUID().toString();
        Environment.getExternalStorageDirectory().toString();

        File newFile = new File(getExternalFilesDir(null).toString() + "/SmartDraw/");
        if (sh) {
            SaveAll.saveAll(filename, MeasurimentActivity2.this, null, card);
            Uri uri = Uri.parse("file://" + newFile + "/" + filename + ".jpg");
            uris.add(uri);
        }
        // dd counts ceilings. It keeps file names apart when two rooms have the same name.
        int dd = 0;
        for (TodoCeilings todoCeilings : todoCeilings1) {
            String na;
            String ko = todoCeilings.getId();
            String id;
            // The address is the name prefix only when it is set and dannie is false. Otherwise
            // the ceiling id is used.
            if (todoObgect.getAdres() != null && !dannie) {
                id = todoObgect.getAdres();
            } else id = ko;


            if (todoCeilings.getPomeshenie() != null) {
                na = id + "_" + todoCeilings.getPomeshenie() + dd;
            } else na = id + "_" + todoCeilings.getId();

            // Quotes and slashes become underscores so the name stays one path segment. For
            // example, address "Mira 3/1" and room "Hall" with dd 0 give "Mira 3_1_Hall0".
            na = na.replace("\"", "_");
            na = na.replace("/", "_");

            String name = "file://" + newFile + "/" + na;
            uris.add(Uri.parse(name + ".jpg"));

            Intent intent;
            intent = new Intent(this, DrawingActivityGo.class);
            intent.putExtra("id", na);
            intent.putExtra("otpr", "otpr");
            intent.putExtra("pokaz", "pokaz");
            intent.putExtra("oB", todoObgect);
            intent.putExtra("ceiling", todoCeilings);
            intent.putExtra("dannie", dannie);
            intent.putExtra("name", na);

            if (s.equals("mont")) {
                intent.putExtra("mont", s);
            }
            // The client's phone, when present, is passed as the intent data.
            if (todoObgect.getPhone() != null) {
                String phone = todoObgect.getPhone();
                intent.setData(Uri.parse(phone));
            }
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            startActivity(intent);

            dd++;
        }

        // The share waits 1100 ms per ceiling so the images can be produced first. 3 ceilings give
        // 3300 ms, and an empty list shares at once.
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {

            public void run() {
                // Clears the activity-level sh flag, not the parameter of the same name.
                MeasurimentActivity2.this.sh = false;
                Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Расчет");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Расчет потолков");

                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                sendIntent.setType("image/*");
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                startActivity(Intent.createChooser(sendIntent, "Отправка письма..."));

            }

        }, todoCeilings1.size() * 1100);

    }

    private void OtpravitVseNew(ImageView imageView, final CardView card, final List<TodoCeilings> todoCeilings1, boolean sh,
                                final boolean dannie, final List<TodoNam> special) {

        final ArrayList<Uri> uris = new ArrayList<>();
        uris.clear();

        String filename;

        // The card image entry is created in Pictures/SMARTDRAW with a millis name, and its URI
        // goes first in the list.
        if (sh) {
            filename = String.valueOf(System.currentTimeMillis());

            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename+".jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES+"/SMARTDRAW");
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            SaveAll.saveAllNew(filename, MeasurimentActivity2.this, null, card, uris, null);
            uris.add(imageUri);
        }
        for (TodoCeilings todoCeilings : todoCeilings1) {
            String ko;


            // Names are the address plus millis, or millis alone when the address is null or
            // dannie is true.
            if (todoObgect.getAdres() != null && !dannie) {
                ko = todoObgect.getAdres();
                ko = ko + String.valueOf(System.currentTimeMillis());
            } else ko = String.valueOf(System.currentTimeMillis());

            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, ko+".jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES+"/SMARTDRAW");
            // The MediaStore entry is created before DrawingActivityGo runs. Its URI is handed
            // over as "name" and is also put in the shared list.
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);


            uris.add(imageUri);

            Intent intent;
            intent = new Intent(this, DrawingActivityGo.class);
            intent.putExtra("id", ko);
            intent.putExtra("otpr", "otpr");
            intent.putExtra("pokaz", "pokaz");
            intent.putExtra("oB", todoObgect);
            intent.putExtra("ceiling", todoCeilings);
            intent.putExtra("dannie", dannie);
            // Every ceiling's intent gets the same uris list, which at that point holds the
            // entries added so far.
            intent.putParcelableArrayListExtra("uri", uris);
            intent.putExtra("name", imageUri);
            System.out.println("URIS   " + uris.size());

            if (s.equals("mont")) {
                intent.putExtra("mont", s);
            }
            if (todoObgect.getPhone() != null) {
                String phone = todoObgect.getPhone();
                intent.setData(Uri.parse(phone));
            }
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            startActivity(intent);
        }

        // The delay here is 1300 ms per ceiling, for example 2 ceilings give 2600 ms.
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {

            public void run() {
                MeasurimentActivity2.this.sh = false;
                Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Расчет");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Расчет потолков");
                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                sendIntent.setType("image/*");
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                startActivity(Intent.createChooser(sendIntent, "Отправка письма..."));
            }

        }, todoCeilings1.size() * 1300);

    }

    private void OtpravitVse2(CardView card, List<TodoCeilings> todoCeilings1, boolean otport, ArrayList<TodoCeilingRashet> rashets) {
        final ArrayList<Uri> uris = new ArrayList<>();
        uris.clear();
        UUID uuid = UUID.randomUUID();
        String filename = uuid.toString();
        String na1 = Environment.getExternalStorageDirectory().toString();

        File newFile = new File(getExternalFilesDir(null).toString() + "/SmartDraw/");

        int dd = 0;
        for (TodoCeilings todoCeilings : todoCeilings1) {

            String na = "";
            // The name is millis plus room plus dd. dd keeps two ceilings created within the same
            // millisecond apart.
            String id = String.valueOf(System.currentTimeMillis());
            if (todoCeilings.getPomeshenie() != null) {
                na = id + "_" + todoCeilings.getPomeshenie() + dd + "";
            } else na = id + dd + "";
            String name = "file://" + newFile + "/" + na;

            Intent intent = new Intent(this, DrawingActivityGo.class);
            intent.putExtra("id", na);
            intent.putExtra("otpr", "otpr");
            intent.putExtra("pokaz", "pokaz");
            intent.putExtra("oB", todoObgect);
            intent.putExtra("ceiling", todoCeilings);
            intent.putExtra("dannie", otport);
            intent.putExtra("s", s);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, na + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/SMARTDRAW");
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);


                uris.add(imageUri);
                intent.putExtra("name", imageUri);
            } else uris.add(Uri.parse(name + ".jpg"));

            intent.putParcelableArrayListExtra("uri", uris);
            ArrayList<TodoNam> arrayList = new ArrayList<>();
            arrayList = rashets.get(dd).getTodoNamList();
            intent.putParcelableArrayListExtra("listRas", arrayList);

            if (todoObgect.getPhone() != null) {
                String phone = todoObgect.getPhone();
                intent.setData(Uri.parse(phone));
            }
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            startActivity(intent);

            dd++;
        }

        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {

            public void run() {
                sh = false;
                Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Расчет");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Расчет потолков");
                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                System.out.println("//////////-----" + uris.toString());
                sendIntent.setType("image/*");
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                startActivity(Intent.createChooser(sendIntent, "Отправка письма..."));

            }

        }, todoCeilings1.size() * 1100);

    }

    private AudioRecord audioRecord;
    private boolean sh = false;

    public void getFragmentCeilingTwu() {
        // Stops any reading loop keyed on isReading before the recorder is released.
        isReading = false;
        if (audioRecord != null) {
            audioRecord.release();
        }
        try {
            if (fragmentsSmeta != null && fragmentsSmeta.isDetached()) {
                fragmentsSmeta.onDestroy();
            }
            if (fragmentCustomerNew != null && fragmentCustomerNew.isDetached()) {
                fragmentCustomerNew.onDestroy();
            }
            if (fragmentCeilingsMeasurements != null && fragmentCeilingsMeasurements.isDetached()) {
                fragmentCeilingsMeasurements.onDestroy();
            }


            // The ceilings fragment is created and shown in R.id.content2 only once. Later calls
            // keep the existing instance.
            if (fragmentCeilingsMeasurements == null) {
                fragmentCeilingsMeasurements = FragmentCeilingsMeasurements2.newInstance();
                getFragmentManager().beginTransaction().replace(R.id.content2, fragmentCeilingsMeasurements).commit();
            }

        } catch (IllegalStateException ss) {
            System.out.println("error");

        }
    }

    public void dogovorClick(View view) {
        // Exports are allowed only while run is true. Otherwise a toast reports that the test
        // period is closed.
        if (run) {
            // When every ceiling is in listCEILINGS, the full contract is built. Otherwise only
            // the selected part is built.
            if (todoCeilingses.size() == listCEILINGS.size()) {
                dogovor();
            } else {
                otdelenie();
            }

        } else Toast.makeText(this, getString(R.string.test_closed), Toast.LENGTH_SHORT).show();


    }

    /**
     * Page counter shared by pdfSmeta calls, reset to 0 when pdfCeiling2 finishes.
     */
    int aaPage = 0;


}
