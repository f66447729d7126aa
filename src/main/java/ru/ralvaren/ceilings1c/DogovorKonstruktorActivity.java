/*
 * Lets a user build a multi-page contract for one record, edit its pages and header fields and the
 * estimate, and export every page as a PDF that is then offered to a share chooser. The contract
 * and estimate live in Firebase Realtime Database under DOGOVORASVOI and SMETASVOI, keyed by
 * idComp. Live listeners replace the in-memory copies, and a missing contract falls back to the
 * shared entry under "obshiy". Editors are fragments placed in R.id.frame that call back into this
 * activity; the add-page button is hidden while one is open. Export shows one FragmentPage per
 * page from a background loop, and onFragmentInteractionPage draws each one into a PdfDocument
 * before gofailEmail saves and shares it.
 */
package ru.ralvaren.ceilings1c;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import ru.ralvaren.ceilings1c.adapter.AdapterDogovorRecycler;
import ru.ralvaren.ceilings1c.fragment.FragmentDogovorRedact;
import ru.ralvaren.ceilings1c.fragment.FragmentPage;
import ru.ralvaren.ceilings1c.fragment.FragmentSmenaRedact;
import ru.ralvaren.ceilings1c.todo.TodoDogovor;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoSmeta;
import ru.ralvaren.ceilings1c.todo.TodoStr;

public class DogovorKonstruktorActivity extends AppCompatActivity implements FragmentDogovorRedact.OnFragmentInteractionListener, AdapterDogovorRecycler.ItemClickListener, AdapterDogovorRecycler.ItemLongClickListener, FragmentPage.OnFragmentInteractionListener, FragmentSmenaRedact.OnFragmentInteractionListener {
    private AdapterDogovorRecycler adapterDogovorRecycler;
    /**
     * idComp comes from the launching Intent and is the child key under both database roots, so
     * every read and write in this class is scoped to it.
     */
    private String idComp,okruglyt;
    private TodoObgect todoObgect=new TodoObgect();
    private TodoDogovor todoDogovor;
    /**
     * Starts as an empty estimate and is replaced only when the SMETASVOI listener delivers a
     * non-null value.
     */
    private TodoSmeta todoSmeta;
    private DatabaseReference mDog,mSm;
    /**
     * Kept so onDestroy can detach both listeners, which would otherwise keep firing after the
     * activity is gone.
     */
    private ValueEventListener vDog,vSm;
    LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private Button button;
    private SharedPreferences settings;
    private FragmentDogovorRedact fragmentDogovorRedact;
    private FragmentSmenaRedact fragmentKonstrSmeta;
    /**
     * width and height are the PDF page size in pixels and are also passed to the adapter, so the
     * on-screen preview and the export share one geometry.
     */
    int width;
    int height;
    /**
     * Holds the most recent page fragment shown during export; the capture callback removes
     * whichever one is current when it runs.
     */
    private FragmentPage fragmentPage;
    private PdfDocument.Page page;
    /**
     * The document being exported; pages are added to this field, not to the PdfDocument that
     * FragmentPage passes to the callback.
     */
    private PdfDocument document;
    private PdfDocument.PageInfo pageInfo;
    /**
     * Counts pages drawn into document during the current export; gopdf resets it to 0 and
     * gofailEmail runs when it equals the page count.
     */
    private int pagesCaptured;
    private OutputStream os;
    private File dir;
    private File output;
    private String name;
    /**
     * Font size passed to the adapter and the page fragments; it defaults to 6 and is overwritten
     * from the "Shrift" preference in onCreate.
     */
    private int shr = 6;
    /**
     * Set once the matching listener has returned a value, so onDestroy never overwrites stored
     * data with the empty placeholders built in onCreate.
     */
    private boolean dogLoaded, smLoaded;
    /**
     * Signature bitmaps set by onItemBitmap and kept only in memory; gopdf hands them to every
     * exported page.
     */
    private Bitmap bitisp;
    private Bitmap bitkl;
    /**
     * Sets up the screen, starts the two database listeners and wires the add-page button; the
     * adapter is built once right away over an empty contract and rebuilt when data arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dogovor_konstruktor);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Toolbar toolbar = findViewById(R.id.toolbarr);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        settings = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        okruglyt = settings.getString("Okruglenie",null);
        // The stored font size overrides the field default; if the preference was never saved,
        // getInt returns 6.
        shr = settings.getInt("Shrift",6);
        idComp = getIntent().getStringExtra("idComp");
        recyclerView = findViewById(R.id.recycler);
        button = findViewById(R.id.button);
        // Page width is the display width minus 2 px and height is width times 1.41, cast down; a
        // 1080 px display gives 1078 x 1519.
        width=getWindowManager().getDefaultDisplay().getWidth()-2;
        height=(int)(width*1.41);
        todoDogovor = new TodoDogovor();
        // The id is set on the placeholder too, so a contract edited before the listener fires
        // still carries the record key.
        todoDogovor.setId(idComp);
        todoSmeta=new TodoSmeta();
        mDog= FirebaseDatabase.getInstance().getReference().child("DOGOVORASVOI").child(idComp);
        mSm= FirebaseDatabase.getInstance().getReference().child("SMETASVOI").child(idComp);
        vDog= mDog.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Fires on attach and again on every change at this key, including echoes of this
                // activity's own setValue and removeValue calls.
                TodoDogovor td = dataSnapshot.getValue(TodoDogovor.class);// получаем данные
                if(td!=null) {
                    dogLoaded = true;
                    todoDogovor = td;
                    if (idComp != null) {
                        // The stored object's id is overwritten with idComp so that later writes
                        // keep the record key.
                        todoDogovor.setId(idComp);
                    }
                    adapterOb();
                }else{
                    // With nothing stored for this record, the shared entry under "obshiy" is read
                    // once. Its id is not replaced with idComp here.
                    FirebaseDatabase.getInstance().getReference().child("DOGOVORASVOI").child("obshiy").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            TodoDogovor td = dataSnapshot.getValue(TodoDogovor.class);// получаем данные
                            dogLoaded = true;
                            if (td != null) {
                                todoDogovor = td;
                                adapterOb();
                                Toast.makeText(DogovorKonstruktorActivity.this, "ЗАГРУЖЕН СТАНДАРТНЫЙ ДОГОВОР!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {}
        });

        vSm= mSm.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                smLoaded = true;
                TodoSmeta ts=dataSnapshot.getValue(TodoSmeta.class);
                if(ts!=null){
                    todoSmeta=ts;
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        // Shows the placeholder contract straight away; the listeners above call adapterOb again
        // once real data arrives.
        adapterOb();//АДАПТЕР
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(DogovorKonstruktorActivity.this);
                alert.setTitle("ДОБАВИТЬ СТРАНИЦУ?");
                alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The new page's name is the list size before adding, which equals the
                        // index it will take; with 3 pages it is named "3" and lands at index 3.
                        todoDogovor.getList().add(new TodoStr("1",String.valueOf(todoDogovor.getList().size()),"1","1"));
                        adapterDogovorRecycler.notifyDataSetChanged();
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
        });

    }

    private void adapterOb() {
        adapterDogovorRecycler=new AdapterDogovorRecycler(todoDogovor,this,shr,width,height,this,"1",null,null,null,null);
        linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapterDogovorRecycler.setClickListener(this);
        adapterDogovorRecycler.setLongClickListener(this);
        recyclerView.setAdapter(adapterDogovorRecycler);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_dog_kon, menu);
        try{
            // If the menu has no such item, findItem returns null and the NullPointerException is
            // caught, so the menu still shows.
            menu.findItem(R.id.action_act).setVisible(false);
        }catch (Exception ex){
            System.out.println(ex.toString());
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final  AlertDialog.Builder alertd = new AlertDialog.Builder(this);
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing leads to onDestroy, which writes the loaded contract and estimate back
                // to the database.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.action_pdf:
                gopdf();
                break;

            case R.id.action_act:
            case R.id.action_smeta:
                fragmentKonstrSmeta = FragmentSmenaRedact.newInstance(todoSmeta, idComp);
                getFragmentManager().beginTransaction().replace(R.id.frame, fragmentKonstrSmeta).commit();
                button.setVisibility(View.GONE);


                break;

            case R.id.action_delete:
                alertd.setTitle("УДАЛИТЬ ДОГОВОР?\nЗАГРУЗИТЬ СТАНДАРТНЫЙ!");
                alertd.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        todoDogovor=new TodoDogovor();
                        todoDogovor.setId(idComp);
                        // Clearing dogLoaded keeps onDestroy from saving the blank contract.
                        // removeValue then makes the listener see null, which loads the shared
                        // entry and sets dogLoaded again.
                        dogLoaded=false;
                        adapterOb();
                        mDog.removeValue();
                    }
                });
                alertd.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertd.create();
                    }
                });
                alertd.create();
                alertd.show();
                break;
            case R.id.action_info:
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                final View view = getLayoutInflater().inflate(R.layout.row_text_one, null);
                TextView text = view.findViewById(R.id.text);
                text.setTextSize(10);
                text.setText("" +
                        "\t1. ДОБАВЬТЕ НЕОБХОДИМОЕ ЧИСЛО СТРАНИЦ ДОГОВОРА\n" +
                        "\t2. РЕДАКТИРОВАНИЕ СТРАНИЦЫ\n" +
                        "НАЖМИТЕ НА РЕДАКТИРОВАНИЕ СТРАНИЦЫ. СТРАНИЦА РАЗБИТА НА 4 ПОЛЯ:\n" +
                        "\t а) НАИМЕНОВАНИЕ ДОГОВОРА И ДАТА (МОЖНО ИЗМЕНИТЬ НАЗВАНИЕ ДОГОВОРА И ОТОБРАЖЕНИЕ ДАТЫ\n" +
                        "---------------------------\n\n" +
                        "ПРИМЕР 'ДОГОВОР ПОДРЯДА №_'\n" +
                        "---------------------------\n\n" +
                        "\tб) ПОЛЕ ВВОДА ТЕКСТА СТРАНИЦЫ (СКОПИРУЙТЕ СТРАНИЦУ ДОГОВОРА И ВСТАВЬТЕ В ПОЛЕ ВВОДА, ОТРЕДАКТИРУЙТЕ ОТОБРАЖЕНИЕ\n" +
                        "---------------------------\n\n" +
                        "ПРИМЕР 'г.ЕКАТЕРИНБУРГ  25 января 2021'\n" +
                        "---------------------------\n\t\n" +
                        "в) ПОЛЕ ОТОБРАЖЕНИЕ РЕКВИЗИТОВ (ЗАПОЛНИТЕ ОТОБРАЖЕНИЕ ДАННЫХ КОМПАНИИ И ДАННЫХ ЗАКАЗЧИКА\n\n" +
                        "ПРИМЕР 'ПОДРЯДЧИК\n\n---------------------------\nКОМПАНИЯ ООО ПОТОЛОК\nг.ЕКАТЕРИНБУРГ, УЛ,ЛЕНИНА, Д.1\nТЕЛ.80000000000\nИНН 6666777 КПП 66667777'\n" +
                        "---------------------------\n\n\nПРИМЕР 'ЗАКАЗЧИК\n\n---------------------------\nФИО fio\nАДРЕС adres\nТЕЛ. phone\nПАСПОРТ seriy nomer\nvidan'\n" +
                        "---------------------------\n\n" +
                        "\tг)ПОЛЯ ДЛЯ РОСПИСЕЙ\n\n" +
                        "- ПОЛЯ а,в.г - МОЖНО СКРЫТЬ НА СТРАНИЦЕ\n- ДЛЯ АВТОЗАПОЛНЕНИЯ ИСПОЛЬЗУЙТЕ В ТЕКСТЕ ДОГОВОРА\n" +
                        "\t*date - ДАТА ДОГОВОРА\n" +
                        "\t*dog - № ДОГОВОРА\n" +
                        "\t*datemont - ДАТА МОНТАЖА\n" +
                        "\t*fio - ФАМИЛИЯ ИМЯ ОТЧЕСТВО\n" +
                        "\t*adres - АДРЕС УСТАНОВКИ ПОТОЛКОВ\n" +
                        "\t*phone - ТЕЛЕФОН ЗАКАЗЧИКА\n" +
                        "\t*nomer - НОМЕР ПАСПОРТА\n" +
                        "\t*seriy - СЕРИЯ ПАСПОРТА\n" +
                        "\t*vidan - КЕМ ВЫДАН ПАСПОРТ\n" +
                        "\t*sum - CУММА ДОГОВОРА\n" +
                        "\t*av - ПРЕДОПЛАТА ДОГОВОРА\n" +
                        "\t*ostatok - ОСТАТОК ПО ДОГОВОРУ\n" +
                        "\t*sumpr - CУММА ДОГОВОРА ПРОПИСЬЮ\n" +
                        "\t*avpr - ПРЕДОПЛАТА ДОГОВОРА ПРОПИСЬЮ\n" +
                        "\t*ostpr - ОСТАТОК ДОГОВОРА ПРОПИСЬЮ\n" +
                        "\t*dopinfo - ЛЮБАЯ ДОПОЛНИТЕЛЬНАЯ ИНФОРМАЦИЯ (к примеру: ГРАФИК ПЛАТЕЖЕЙ)\n\n" +
                        "\t3. РАЗМЕР ШРИФТОВ\n" +
                        "ОТРЕДАКТИРУЙТЕ РАЗМЕР ШРИФТА ДЛЯ ДОГОВОРА. ВВЕДИТЕ РАЗМЕР ШРИФТА ОТ 5 до 18\n\n" +
                        "ДЛЯ ИСПОЛЬЗОВАНИЯ ДОГОВОРА НЕОБХОДИМА ФУНКЦИЯ СВОЙ ДОГОВОР!!!\n\n\n");
                alert.setView(view);
                alert.setTitle("ПОЯСНЕНИЕ\n___________________________");
                alert.setPositiveButton(getString(R.string.closed), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alert.create();
                alert.show();
                break;
            case R.id.action_shrift:
                final AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
                final View view3 = getLayoutInflater().inflate(R.layout.layaut_shrift, null);
                final EditText editText = view3.findViewById(R.id.shrift);
                editText.setText(String.valueOf(shr));
                alert1.setTitle("ВВЕДИТЕ РАЗМЕР ШРИФТА");
                alert1.setView(view3);
                alert1.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // parseInt throws before the assignment, so text that is not a number
                            // leaves shr and the stored preference as they were.
                            shr = Integer.parseInt(editText.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // The size is saved before the rebuild, so the next launch of this screen
                        // reads it back in onCreate.
                        settings.edit().putInt("Shrift", shr).apply();
                        adapterOb();

                    }
                });
                alert1.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert1.create();
                    }
                });
                alert1.create();
                alert1.show();

                break;

        }
        // Runs after every case, including the ones handled above, so the superclass also sees the
        // selected item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Prepares a fresh PdfDocument and output name, then shows each page from a background thread.
     * Files are written later by gofailEmail, not here.
     */
    private void gopdf() {

        final String FILE = Environment.getExternalStorageDirectory().toString();
        // From API 29 (Q) up the external storage root is used; below it, the app-specific
        // external files directory is used.
        String destinationPath = Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q?Environment.getExternalStorageDirectory().toString():getExternalFilesDir(null).toString();
        destinationPath = destinationPath+"/SmartDrawPdf/";

        dir = new File(destinationPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A millisecond timestamp names the file, so each export gets a new name.
        name = String.valueOf(System.currentTimeMillis());
        output = new File(dir, name + ".pdf");
        document = new PdfDocument();
        page = null;
        // Must be reset before any page is captured, or a count left from an earlier export would
        // trigger saving too early or never.
        pagesCaptured = 0;
        // One PageInfo with page number 1 is reused for every page, so every page has the same
        // size.
        pageInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();

// Each page is rendered by showing a FragmentPage in R.id.frame. That fragment reports back
// through onFragmentInteractionPage, which draws it into document after 300 ms. The 500 ms sleep
// gives each page that time before the next one replaces it. gofailEmail runs once the last page
// has been drawn, so the document is written and closed after every page is in it.
new Thread(
        new Runnable() {
            @Override
            public void run() {

                    // With an empty page list the loop does nothing, no capture callback runs and
                    // gofailEmail is never reached, so no file is written or shared.
                    for (final TodoStr todoStr : todoDogovor.getList()) {
                        // The signature bitmaps are whatever onItemBitmap last stored, possibly
                        // null.
                        fragmentPage = FragmentPage.newInstance(todoStr,todoDogovor.getGorod(),todoDogovor.getDogovor(),todoDogovor.getRekvizit(),todoDogovor.getKlient(),idComp,todoDogovor.getLogo(),shr,bitkl,bitisp);
                        getFragmentManager().beginTransaction().replace(R.id.frame, fragmentPage).commitAllowingStateLoss();


                        try {
                            TimeUnit.MILLISECONDS.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

            }
        }
).start();

    }

    /**
     * Writes the finished document, closes it, and opens a share chooser with the PDF attached.
     */
    private void gofailEmail() {
        // Posted to the main looper as it was when this ran on the export thread; the
        // writing, Toast-free UI work and startActivity belong on the main thread.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                Uri uri =Uri.parse("file://"  + dir.getAbsolutePath() + "/" + name + ".pdf");

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentResolver resolver = getContentResolver();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".pdf");
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                        // On API 29 and up the PDF goes to Documents/SMARTDRAWPDF through
                        // MediaStore, not into the directory made in gopdf.
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + "SMARTDRAWPDF");
                        Uri imageUri = resolver.insert(MediaStore.Files.getContentUri("external_primary"), contentValues);
                        uri = imageUri;
                        // requireNonNull throws NullPointerException if insert returned null; that
                        // is not caught by the IOException handler below.
                        os = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                        try {
                            document.writeTo(os);
                        } finally {
                            os.close();
                        }
                        MediaScannerConnection.scanFile(DogovorKonstruktorActivity.this, new String[]{os.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                            }
                        });

                    } else {
                        // try-with-resources closes the stream even if writeTo throws, and the
                        // IOException then reaches the outer handler.
                        try (FileOutputStream fos = new FileOutputStream(output)) {
                            document.writeTo(fos);
                        }
                        // Scanning the written path adds it to the media index so other apps can
                        // see the file.
                        MediaScannerConnection.scanFile(DogovorKonstruktorActivity.this, new String[]{output.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                            }
                        });

                    }
                } catch (IOException e) {
                    System.out.println("error");
                    // The document is closed on failure too, and the early return skips the share
                    // chooser.
                    document.close();
                    Toast.makeText(DogovorKonstruktorActivity.this, "Не удалось сохранить PDF", Toast.LENGTH_LONG).show();
                    return;
                }
                document.close();

                final Intent emailSettingsIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailSettingsIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.dogovor)+" ");
                emailSettingsIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.dogovor)+" ");
                emailSettingsIntent.putExtra(Intent.EXTRA_STREAM, uri);
                emailSettingsIntent.setType("application/pdf");
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                startActivity(Intent.createChooser(emailSettingsIntent, "Отправка письма..."));

            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The in-memory contract and estimate are written back on destroy once their stored
        // values have been read. This also saves
        // edits that were only applied locally, such as city, contract title, details, logo and
        // client.
        if(dogLoaded){
            mDog.setValue(todoDogovor);
        }
        if(smLoaded){
            mSm.setValue(todoSmeta);
        }
        // Detaching after the writes above means the echoes of those writes can still reach the
        // listeners before removal.
        if(vDog!=null){
            mDog.removeEventListener(vDog);
        }
        if(vSm!=null){
            mSm.removeEventListener(vSm);
        }
    }


    @Override
    public void onFragmentInteraction(TextView tw,final TodoStr todoStr,final EditText editText) {
        tw.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      if(fragmentDogovorRedact!=null){
                                          getFragmentManager().beginTransaction().remove(fragmentDogovorRedact).commit();
                                      }
                                      button.setVisibility(View.VISIBLE);
                                      todoStr.setText(editText.getText().toString());
                                      // The page name is parsed as its list index, which holds
                                      // while pages are added at the end and removed only from the
                                      // end; any other name throws here.
                                      todoDogovor.getList().set(Integer.parseInt(todoStr.getName()),todoStr);
                                      mDog.setValue(todoDogovor);
                                      adapterOb();
                                  }
                              }
        );

    }

    @Override
    public void onFragmentInteractionData(String data) {
        // City, title and details setters change only the local copy; the database sees them at
        // the next setValue or in onDestroy.
        todoDogovor.setGorod(data);
        adapterOb();
    }

    @Override
    public void onFragmentInteractionDogovor(String data) {
        todoDogovor.setDogovor(data);
        adapterOb();
    }

    @Override
    public void onFragmentInteractionRecvizit(String isp, String rekvizit) {
       // "isp" selects the first details block; any other value sets the client block.
       if(isp.equals("isp")){
           todoDogovor.setRekvizit(rekvizit);
       }else{
           todoDogovor.setKlient(rekvizit);
       }
       adapterOb();
    }

    @Override
    public void onFragmentInteractionLogotip(boolean logo) {
        if(logo){
            // "1" marks the logo as on and null as off. The adapter is not rebuilt here, so the
            // list shows the change at the next adapterOb call.
            todoDogovor.setLogo("1");
        }else{
            todoDogovor.setLogo(null);
        }
    }

    @Override
    public void onFragmentInteractionText(TodoStr todoStr) {
        // Uses the same name-as-index rule as the tap handler above and saves the whole contract
        // at once.
        todoDogovor.getList().set(Integer.parseInt(todoStr.getName()),todoStr);
        mDog.setValue(todoDogovor);
        adapterOb();
    }

    /**
     * Opens the editor for the tapped page with the current header fields and font size, and hides
     * the add-page button until the editor's tap handler shows it again.
     */
    @Override
    public void onItemRdact(View view, int position) {
        fragmentDogovorRedact = FragmentDogovorRedact.newInstance(adapterDogovorRecycler.getItem(position), todoDogovor.getGorod(), todoDogovor.getDogovor(),todoDogovor.getRekvizit(),todoDogovor.getKlient(), idComp, todoDogovor.getLogo(),shr);
        getFragmentManager().beginTransaction().replace(R.id.frame, fragmentDogovorRedact).commit();
        button.setVisibility(View.GONE);
    }

    @Override
    public void onItemBitmap(String isp, Bitmap finalBitmap) {
        // "isp" stores the first signature and any other value the second; both are used only when
        // pages are exported.
        if(isp.equals("isp")){
            bitisp = finalBitmap;
        }else{
            bitkl = finalBitmap;
        }
    }

    @Override
    public void onItemKlient(String fio) {
        // Sets the client block locally without rebuilding the adapter.
        todoDogovor.setKlient(fio);
    }

    /**
     * Asks for a new contract title in an empty field; saving changes only the local copy and does
     * not rebuild the list.
     */
    @Override
    public void onItemDog(View view, int position) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view1 = getLayoutInflater().inflate(R.layout.row_note,null);
        TextInputLayout salle;
        salle=view1.findViewById(R.id.salle);
        final EditText editText = salle.getEditText();
        salle.setHint(" ");
        alert.setTitle("ДОГОВОР");
        alert.setView(view1);
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                todoDogovor.setDogovor(editText.getText().toString());

            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.create();
            }
        });
        alert.create();
        alert.show();

    }

    @Override
    public void onItemLong(View view, final int position) {
        // Positions are 0-based, so with 4 pages a long press at position 3 gives 4 and may
        // delete, while position 1 gives 2 and only shows the toast.
        int i1 = position+1;
        // only the last page may be deleted
        if(i1==todoDogovor.getList().size()){
        final TodoStr todoStr=adapterDogovorRecycler.getItem(position);
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("УДАЛИТЬ СТРАНИЦУ № "+i1+"?");
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removing only the last page keeps every page's name equal to its index. The
                // removal is local and reaches the database at the next save or in onDestroy.
                todoDogovor.getList().remove(position);
                adapterOb();
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
        }else {
            Toast.makeText(this, "УДАЛИТЬ МОЖНО ТОЛЬКО ПОСЛЕДНЮЮ ПОЗИЦИЮ!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFragmentInteractionPage(RelativeLayout relativeLayout,PdfDocument document) {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                relativeLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = relativeLayout.getDrawingCache();
                PdfDocument.Page page = DogovorKonstruktorActivity.this.document.startPage(pageInfo);
                int contentWidtch = pageInfo.getPageWidth();
                // If startPage returns null the page is not counted, so pagesCaptured never
                // reaches the page count and no file is saved.
                if (page == null)
                    return;
                Canvas canvas = page.getCanvas();
                try {
                    // A null drawing cache makes drawBitmap throw; it is caught, so that page is
                    // finished blank but still counted.
                    canvas.drawBitmap(bitmap, 0, 0, null);
                } catch (NullPointerException e1) {
                    System.out.println("error");

                }

                DogovorKonstruktorActivity.this.document.finishPage(page);
                if(fragmentPage!=null){
                    getFragmentManager().beginTransaction().remove(fragmentPage).commitAllowingStateLoss();
                }
                // With 3 pages the third capture makes the count 3, equal to the list size, and
                // saving starts; earlier captures only add pages.
                if (++pagesCaptured == todoDogovor.getList().size()) {
                    gofailEmail();
                }
            }
        }, 300);

    }

    /**
     * Closes the estimate editor, saves the returned estimate straight to the database and shows
     * the add-page button again.
     */
    @Override
    public void onFragmentInteraction(TodoSmeta todoSmeta) {

        if(fragmentKonstrSmeta!=null){
            getFragmentManager().beginTransaction().remove(fragmentKonstrSmeta).commit();
        }
        mSm.setValue(todoSmeta);
        button.setVisibility(View.VISIBLE);
    }
}
