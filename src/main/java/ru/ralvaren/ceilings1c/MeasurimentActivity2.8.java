package ru.ralvaren.ceilings1c;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.pdf.PdfDocument;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterPartnerRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterTehnologRecycler;
import ru.ralvaren.ceilings1c.dialog.OtpravkaEasy;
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
import ru.ralvaren.ceilings1c.todo.TodoZacaz;

public class MeasurimentActivity2 extends AppCompatActivity implements
        FragmentCustomerNew2.OnFragmentInteractionListener,
        FragmentCeilingsMeasurements2.OnFragmentInteractionListener,
        FragmentsSmetaNew2.OnFragmentInteractionListener,
        AdapterCeilingRecycler.ItemClickListener,
        AdapterCeilingRecycler.ItemLongClickListener,
        DialogFragmentMat.OnFragmentInteractionListener,
        FragmentViborNomenklatura.OnFragmentInteractionListener,
        AdapterSmetaRecycler.ItemLongClickListener,
        AdapterPartnerRecycler.ItemClickListener,
        AdapterTehnologRecycler.ItemClickListener,
        CeilingFragment.OnFragmentInteractionListener,
        ComentFragment.OnFragmentInteractionListener,
        SalleFragment.OnFragmentInteractionListener,
        DialogCeilingFragment.OnFragmentInteractionListener,
        FragmentKlient.OnFragmentInteractionListener,
        FragmentKlientList.OnFragmentInteractionListener
{

    private String idComp;

    private TodoCompany todoCompany;
    private TodoObgect todoObgect;
    private final ArrayList<TodoCeilings> todoCeilingses = new ArrayList<>();
    private ImageView share;

    ArrayList<TodoNamenklatura> listDOP = new ArrayList<>();
    ArrayList<TodoCeilings> listCEILINGS=new ArrayList<>();
    /**
     * Holds "cena" unless changed. The value "mat" switches the flag passed to pdfCeiling2.
     */
    private String s="cena";
    String rass;
    private  boolean run;

    private AlertDialog dialog;

    private String edenica;
    private boolean smenaCeil;
    /**
     * True when the checkbox in the send dialog is unchecked. It is passed to all export calls.
     */
    private boolean sh=false;

    /**
     * Request code for ZakazActivity started from zakazActivity.
     */
    private int ZAKAZ=123;

    private File dir;
    private File output;
    private PdfDocument document;
    private PdfDocument.Page page;

    /**
     * Looks first under ZAYVKA/idComp/objectId. If nothing is there, it looks under
     * ZAKAZ/rass/idComp/objectId, and if that is empty too it builds a new order. Every path that
     * finds or builds an order opens ZakazActivity with request code ZAKAZ. On a database error
     * nothing opens.
     */
    private void zakazActivity() {

        System.out.println("1");
        FirebaseDatabase.getInstance().getReference().child("ZAYVKA").child(idComp).child(todoObgect.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                TodoZacaz todoZacaz = dataSnapshot.getValue(TodoZacaz.class);
                Intent intent;
                intent = new Intent(MeasurimentActivity2.this, ZakazActivity.class);
                System.out.println("t");

                if (todoZacaz != null) {
                    System.out.println("tOk");

                    // Only the counts are compared. A stored list with the same number of ceilings
                    // but different contents is kept as stored.
                    if (todoCeilingses.size()!=todoZacaz.getListCeilings().size()) {
                        todoZacaz.getListCeilings().clear();
                        todoZacaz.getListCeilings().addAll(todoCeilingses);

                        Toast.makeText(MeasurimentActivity2.this,getString(R.string.izmenenie_v_zakaze),Toast.LENGTH_SHORT).show();
                    }
                    intent.putExtra("todo",todoZacaz);
                    intent.putExtra("todoComp",todoCompany);
                    intent.putExtra("save","1");
                    intent.putParcelableArrayListExtra("list",listDOP);
                    startActivityForResult(intent,ZAKAZ);

                } else {
                    System.out.println("tNo");
                    // The "1" is stored in the field, so later calls use it too, and
                    // dialogOtpravit then hides options one, two and easy.
                    if (rass==null){
                        rass="1";
                    }
                    FirebaseDatabase.getInstance().getReference().child("ZAKAZ").child(rass).child(idComp).child(todoObgect.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            TodoZacaz todoZacaz = dataSnapshot.getValue(TodoZacaz.class);
                            System.out.println("tNoT");

                            // Only a newly built order gets "save" = "1" on this path. An order
                            // found under ZAKAZ is passed on without that extra.
                            if (todoZacaz == null) {

                                todoZacaz = new TodoZacaz();
                                todoZacaz.setId(todoObgect.getId());
                                todoZacaz.setIdComp(todoObgect.getIdComp());
                                todoZacaz.setIdPost(rass);
                                intent.putExtra("save","1");
                                todoZacaz.setListCeilings(todoCeilingses);
                                todoZacaz.setNameComp(todoCompany.getName());
                                todoZacaz.setTimeStamp(System.currentTimeMillis());

                            }
                            intent.putParcelableArrayListExtra("list", listDOP);
                            intent.putExtra("todo",todoZacaz);
                            intent.putExtra("todoComp",todoCompany);
                            startActivityForResult(intent,ZAKAZ);

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Builds the send dialog. sh is reset to false each time, and the checkbox sets it to the
     * opposite of its state: unchecked hides dan and makes sh true. sh is then handed to every
     * export routine.
     */
    private void dialogOtpravit(final LinearLayout dan, final CardView cardView, final List<TodoCeilingRashet> todoCeilingRashets, final RecyclerView listJobs, final AdapterSmetaRecycler adapterSmetaDop, final GridLayoutManager gridLayoutManager, final RelativeLayout relativeLayout, final List<TodoNam> listO) {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View view=getLayoutInflater().inflate(R.layout.dannie_o_zakaze,null);
        sh = false;
        final CheckBox chek=(CheckBox)view.findViewById(R.id.chek);
        LinearLayout one=(LinearLayout)view.findViewById(R.id.one);
            LinearLayout two = (LinearLayout) view.findViewById(R.id.two);
            LinearLayout three = (LinearLayout) view.findViewById(R.id.three);
            ImageView easy = (ImageView)view.findViewById(R.id.easy);
            if (easy!=null) easy.setVisibility(View.VISIBLE);
            // When rass is set, only option three stays visible.
            if (rass!=null){
            one.setVisibility(View.GONE);
            two.setVisibility(View.GONE);
            easy.setVisibility(View.GONE);

        }

        chek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sh=!b;
                if (sh){
                    dan.setVisibility(View.GONE);
                }else {
                    dan.setVisibility(View.VISIBLE);
                }

            }
        });

        builder.setView(view);
        builder.setIcon(getDrawable(R.drawable.ic_share_black_24dp));
        builder.setTitle(getString(R.string.otpravit));
        // The if has no braces, so when smenaCeil is true option two is hidden and gets no
        // listener.
        if (!smenaCeil)
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
                AlertDialog.Builder builder1=new AlertDialog.Builder(MeasurimentActivity2.this);
                AlertDialog.Builder builder2=new AlertDialog.Builder(MeasurimentActivity2.this);
                View view2 = getLayoutInflater().inflate(R.layout.jpgpdf, null);
                ImageView jpg=(ImageView)view2.findViewById(R.id.jpg);
                ImageView pdf=(ImageView)view2.findViewById(R.id.pdf);

                jpg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // From Android Q on, OtpravitVseNew is used. Earlier versions use
                        // OtpravitVse.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            OtpravitVseNew(share,cardView,listCEILINGS,true,sh,listO);
                        } else {
                            OtpravitVse(share,cardView,listCEILINGS,true,sh,listO);
                        }
                        close();

                    }
                });

                pdf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The file name is built from the address with double quotes and slashes
                        // turned into underscores, then a millisecond timestamp is appended. For
                        // example, Main "A" 5/2 at 1700000000000 gives Main _A_
                        // 5_21700000000000.pdf. With no address the timestamp alone is the name.
                        String path = getExternalFilesDir(null).toString() + "/SmartDrawPdf/";
                        dir = new File(path);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        String aa=todoObgect.getAdres();
                        if (aa==null){
                            aa= String.valueOf(System.currentTimeMillis());
                        }else {
                            aa=todoObgect.getAdres().replace("\"","_")+System.currentTimeMillis();
                        }
                        String name=aa;
                        name=name.replace("/","_");
                        output = new File(dir, name + ".pdf");
                        document = new PdfDocument();
                        page=null;

                        // Both branches pass the same document, output and dir to pdfSmeta first
                        // and then to pdfCeiling2. Only the last flag differs: true when s is
                        // "mat".
                        if (s.equals("mat")){
                            pdfSmeta(todoCeilingRashets,name,document,output,dir,sh,cardView);
                            pdfCeiling2(todoCeilingRashets,name,document,output,dir,sh,true);
                        }else {
                            pdfSmeta(todoCeilingRashets,name,document,output,dir,sh,cardView);
                            pdfCeiling2(todoCeilingRashets,name,document,output,dir,sh,false);

                        }
                        close();
                    }
                });

                builder2.setView(view2);
                // dialog always holds the most recently shown dialog, since each builder's show()
                // result is stored here.
                dialog = builder2.show();

            }
        }); else two.setVisibility(View.GONE);

        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
                gridLayoutManager.scrollToPositionWithOffset(0,0);
                dialogPdfGpg(listJobs,adapterSmetaDop,gridLayoutManager);

            }
            private void dialogPdfGpg(final RecyclerView listJobs, final AdapterSmetaRecycler adapterSmetaDop, final GridLayoutManager gridLayoutManager) {
                AlertDialog.Builder builder=new AlertDialog.Builder(MeasurimentActivity2.this);
                View view=getLayoutInflater().inflate(R.layout.jpgpdfxls,null);
                ImageView jpg=(ImageView)view.findViewById(R.id.jpg);
                ImageView pdf=(ImageView)view.findViewById(R.id.pdf);
                ImageView xls=(ImageView)view.findViewById(R.id.xls);
                jpg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Without a ceiling change the card is sent through GoFail. Otherwise
                        // OtpravitVse2 receives the calculation list, which is cast to ArrayList
                        // and so must be one.
                        if (!smenaCeil){

                            GoFail.gofail(share,cardView,relativeLayout,MeasurimentActivity2.this);

                        }else {

                            OtpravitVse2(cardView,listCEILINGS,sh, (ArrayList<TodoCeilingRashet>) todoCeilingRashets);
                        }
                        close();
                    }
                });
                pdf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GoFail.gofailPdf(share,cardView,relativeLayout,MeasurimentActivity2.this,listJobs,adapterSmetaDop,gridLayoutManager,todoObgect.getAdres());
                        close();
                    }
                });
                xls.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        otpravitXLS();
                        close();
                    }
                });

                builder.setView(view);
                dialog = builder.show();

            }
        });

        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();

                // With smenaCeil set, versions below Q take the pdfCeiling path instead of
                // OtpravitVse.
                if (!smenaCeil){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        OtpravitVseNew(share,cardView,listCEILINGS,false,sh,listO);
                    } else {
                        OtpravitVse(share,cardView,listCEILINGS,false,sh,listO);
                    }
                }else {if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    OtpravitVseNew(share, cardView, listCEILINGS, true, sh, listO);}
                    else {

                      pdfCeiling(todoCeilingRashets);
                    }
                }

            }
        });

        easy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
close();
                OtpravkaEasy.easy(MeasurimentActivity2.this,todoCompany,listCEILINGS);

            }
        });
        // A long press on easy sends the XLS export instead of the short message.
        easy.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                close();
                otpravitXLS();

                return true;
            }
        });

        dialog=builder.show();
    }
    /**
     * Writes one PDF named after the raw address into SmartDrawPdf under the app's external files
     * directory, then offers it through a share chooser.
     */
    private void pdfCeiling(final List<TodoCeilingRashet> todoCeilingRashets) {
        Environment.getExternalStorageDirectory().toString();
        String path = getExternalFilesDir(null).toString() + "/SmartDrawPdf/";
        dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Here the address is used unchanged. A null address gives the file name "null.pdf".
        String name=todoObgect.getAdres();

        output = new File(dir, name + ".pdf");
        document = new PdfDocument();
        page=null;

        // Runs on a background thread. Each ceiling's CeilingFragment replaces R.id.content in
        // turn, with a 350 ms pause after each. For 4 ceilings the loop takes at least 1.4 s
        // before the document is written.
        new Thread(new Runnable() {
            @Override
            public void run() {

                for (TodoCeilings ceilings : todoCeilingses) {

                    ArrayList<TodoNam> list=null;
                    // The first calculation whose ceiling id matches wins. If none matches, list
                    // stays null and the fragment gets null.
                    for (TodoCeilingRashet rashet : todoCeilingRashets) {

                        if (ceilings.getId().equals(rashet.getTodoCeilings().getId())) {
                            list =rashet.getTodoNamList();
                            break;
                        }
                    }

                    CeilingFragment fragment = CeilingFragment.newInstance(todoObgect, ceilings, edenica, list, sh, s, false, 0);
                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content, fragment)
                            .commit();

                    try {
                        TimeUnit.MILLISECONDS.sleep(350);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

                Uri uri1 = Uri.parse("file://" + dir.getAbsolutePath() + "/" + name + ".pdf");

                try {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        ContentResolver resolver = getContentResolver();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".pdf");
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "*/*");
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/SMARTDRAWPDF");
                        uri1 = resolver.insert(MediaStore.Files.getContentUri("external_primary"), contentValues);
                        // A null result from insert throws NullPointerException, which the
                        // IOException handler below does not catch.
                        OutputStream stream = resolver.openOutputStream(Objects.requireNonNull(uri1));
                        document.writeTo(stream);
                        MediaScannerConnection.scanFile(MeasurimentActivity2.this,
                                new String[]{stream.toString()},
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                                    }
                                });
                    }else {
                        document.writeTo(new FileOutputStream(output));

                        MediaScannerConnection.scanFile(MeasurimentActivity2.this, new String[]{output.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                            }
                        });

                    }

                } catch (IOException e) {

                    System.out.println("error");
                }

                // Reached whether or not the write succeeded, because the IOException is only
                // printed. The share intent below is sent in both cases.
                document.close();

                Intent intent = new Intent(Intent.ACTION_SEND);

                String aa;
                // When there is no contract number a single space is used, so the subject still
                // starts with the contract label.
                if (todoObgect.getDogovor()!=null){
                    aa=todoObgect.getDogovor();
                }else {
                    aa=" ";
                }
                intent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.dogovor)+aa);

                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.dogovor) + aa);
                intent.putExtra(Intent.EXTRA_STREAM, uri1);
                intent.setType("image/*");
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                startActivity(Intent.createChooser(intent, "Отправка письма..."));
                // Reset after every share so the next export starts its page count from 0.
                aaPage=0;

            }
        }).start();

    }
    int aaPage = 0;

}
