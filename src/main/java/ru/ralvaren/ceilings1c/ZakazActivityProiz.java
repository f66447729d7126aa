package ru.ralvaren.ceilings1c;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingZakazRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSpisok;
import ru.ralvaren.ceilings1c.adapter.AdapterZakazNomenklaturaProizvoditelRecycler;
import ru.ralvaren.ceilings1c.dialog.OtpravkaEasy;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.dialogfragment.DialogFragmentMat;
import ru.ralvaren.ceilings1c.draw.DrawRaskroiActivity;
import ru.ralvaren.ceilings1c.fragment.FragmentViborNomenklatura;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoNomenklaturaZakaz;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;
import ru.ralvaren.ceilings1c.todo.TodoSpisok;
import ru.ralvaren.ceilings1c.todo.TodoUser;
import ru.ralvaren.ceilings1c.todo.TodoZacaz;

public class ZakazActivityProiz extends AppCompatActivity implements  AdapterCeilingZakazRecycler.ItemClickListener,
        AdapterCeilingZakazRecycler.ItemLongClickListener, AdapterZakazNomenklaturaProizvoditelRecycler.ItemClickListener,
        AdapterZakazNomenklaturaProizvoditelRecycler.ItemLongClickListener, FragmentViborNomenklatura.OnFragmentInteractionListener ,
        DialogFragmentMat.OnFragmentInteractionListener
{
    /**
     * The only list on screen, shared by both tabs. getCeilings and adapterZ each set a new layout
     * manager and adapter on it.
     */
    private RecyclerView recyclerView;
    private TextView data, company, zakaz, ceilings, nomenklaturs, itogo;
    private AdapterCeilingZakazRecycler adapterCeilingRecycler;
    private AdapterZakazNomenklaturaProizvoditelRecycler adapterZakazNomenklaturaRecycler;
    private Toolbar toolbar;
    /**
     * The ceiling whose material is being picked. frMat sets it and onFragmentInteractionSave
     * reads it and then sets it back to null.
     */
    private TodoCeilings TODOCEILING;
    private FloatingActionButton floatingActionButton;
    /**
     * The listener registered on mDate in onCreate. onDestroy removes it so updates stop once the
     * screen is gone.
     */
    private ValueEventListener vData;
    /**
     * Non-null while the catalog fragment is attached. Back handling and the ceilings tab use this
     * to decide whether to remove it.
     */
    private FragmentViborNomenklatura fragmentViborNomenklatura;
    private List<TodoNomenklaturaZakaz> listNomenklaturasZakaz = new ArrayList<>();
    private List<TodoCeilings> listCeilings = new ArrayList<>();
    /**
     * The order being shown. Every edit changes this object before it is written with
     * mDate.setValue, and the database listener replaces it whole.
     */
    private TodoZacaz todoZacaz;
    /**
     * The catalog section that is open at the moment. Null means the top level, and viborN lists
     * the children of this section.
     */
    private TodoRazdel todoRazdel;

    private SharedPreferences settings;
    private String status;
    private TodoUser todoUser;
    private DatabaseReference mDate;
    /**
     * ed is the currency suffix added to totals, ras decides tap behaviour on ceilings, and nomDog
     * is a suffix added to the order number. vid tracks the open tab: "1" for ceilings, "2" for
     * nomenclature.
     */
    private String nameComp, idComp, ed, ras,nomDog, idPr, vid = "1";
    BottomNavigationView navigation;
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener()
    {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each tab reattaches its own adapter to the shared RecyclerView. The FAB and the two
            // fragments are shown or removed to match the tab.
            switch (item.getItemId()) {
                case R.id.navigation_ceilings:
                    getCeilings();
                    vid = "1";
                    floatingActionButton.hide();
                    // Leaving for the ceilings tab removes the catalog fragment and clears the
                    // field, so Back then finishes the activity.
                    if(fragmentViborNomenklatura!=null){
                        getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
                        fragmentViborNomenklatura  = null;
                    }
                    closedMat();
                    return true;
                case R.id.navigation_complect:
                    // Users with the raskroishik status never get the FAB, so they cannot add
                    // catalog items.
                    if(!status.equals(getString(R.string.raskroishik)))floatingActionButton.show();
                    closedMat();
                    vid = "2";
                    if(adapterZakazNomenklaturaRecycler!=null)adapterZ();
                    return true;

            }
            // Any other item id returns false, so the bottom bar does not show it as selected.
            return false;
        }
    };

    /**
     * Non-null while the material picker is attached. closedMat removes it and resets the field.
     */
    DialogFragmentMat dialogFragmentMat;

    /**
     * Request code for DrawRaskroiActivity. onActivityResult only handles results carrying this
     * code.
     */
    private int CEIL = 123;
    /**
     * The path of opened catalog sections. While it is empty, the fragment callback points it at
     * the fragment's listRazdels. Both names then share one list, so sections added in the item
     * click also appear here.
     */
    private List<TodoRazdel> listRazdelO = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All per-user settings come from the "IdUser" preferences. The "null" defaults are plain
        // strings and do not mean a missing value.
        settings = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        ed = settings.getString("Edenica", " ₽");
        // ras stays null when no "Ras" key is stored. onItemClickRecycler branches on that null.
        ras = settings.getString("Ras", null);
        status = settings.getString("Status", "null");
        nameComp = settings.getString("NameCompany", "null");
        idComp = settings.getString("IdCompany", "null");

        // The orientation is fixed from a saved preference before the layout is inflated.
        if(settings.getBoolean("Orientaciy", false))setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_zakaz_proiz);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        data  = findViewById(R.id.data);

        company  = findViewById(R.id.company);
        zakaz  = findViewById(R.id.zacaz);
        ceilings  = findViewById(R.id.ceilings);
        nomenklaturs = findViewById(R.id.compl);
        itogo  = findViewById(R.id.summa);
        // The raskroishik status never sees the order total.
        if(status.equals(getString(R.string.raskroishik)))itogo.setVisibility(View.GONE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        todoZacaz = getIntent().getParcelableExtra("todo");
        todoUser = getIntent().getParcelableExtra("todoU");
        idPr = getIntent().getStringExtra("id");

        nomDog = "";
        // For example, a contract number 12 gives the suffix " - ( 12 )". An order numbered 5 is
        // then shown as "5 - ( 12 )".
        if(todoZacaz.getNomDog()!=null) nomDog = " - ( " + todoZacaz.getNomDog() + " )";

        data.setText(Utils.getDate(todoZacaz.getTimeStamp()));

        if(todoZacaz==null)finish();
        company.setText(getString(R.string.company) +  ": " + todoZacaz.getNameComp());

        // An order that already has a number shows it at once. Otherwise a number is taken from
        // the shared counter below.
        if(todoZacaz.getNomer()!=null) {
            String n = todoZacaz.getNomer();
            zakaz.setText(getString(R.string.zakaz) + ": " + n + nomDog);
        }else {
            // Reads the NOMERAZAKAZA/idPr counter once. The new number is the counter plus one, or
            // "1" when no counter exists: a stored "41" gives "42". The stored value has to be an
            // integer string for Integer.parseInt. The new value is written back as the counter
            // and as this order's nomer field.
            FirebaseDatabase.getInstance().getReference().child("NOMERAZAKAZA").child(idPr)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            String un = dataSnapshot.getValue(String.class);
                            String n;
                            if (un == null) n = "1";
                            else {
                                int u = Integer.parseInt(un);
                                u = u + 1;
                                n = String.valueOf(u);
                            }
                            todoZacaz.setNomer(n);
                            zakaz.setText(getString(R.string.zakaz) + ": " + n + nomDog);
                            FirebaseDatabase.getInstance().getReference().child("NOMERAZAKAZA").child(idPr).setValue(n);
                            FirebaseDatabase.getInstance().getReference().child("ZAKAZ").child(idPr)
                                    .child(todoZacaz.getIdComp()).child(todoZacaz.getId()).child("nomer").setValue(n);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
        }

        zakaz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(ZakazActivityProiz.this);
                View mView = getLayoutInflater().inflate(R.layout.row_name, null);

                TextInputLayout textInputLayout = mView.findViewById(R.id.layout);
                EditText editText = textInputLayout.getEditText();
                textInputLayout.setHint(getString(R.string.zakaz));

                alert.setView(mView);
                if(todoZacaz.getNomer()!=null) editText.setText(todoZacaz.getNomer());
                alert.setTitle("НОМЕР ЗАКАЗА");
                alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(editText.getText().length()>0){
                            todoZacaz.setNomer(editText.getText().toString());
                            zakaz.setText(getString(R.string.zakaz) + ": " + todoZacaz.getNomer());
                        }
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
        });

        recyclerView = findViewById(R.id.recycler);
        // The ceiling adapter gets "1" as its last argument for the raskroishik status and null
        // otherwise. The database listener repeats the same rule when it rebuilds the adapter.
        String njd = null;
        if(status.equals(getString(R.string.raskroishik)))njd="1";
        adapterCeilingRecycler= new AdapterCeilingZakazRecycler(this, todoZacaz.getListCeilings(),idPr, njd);
        // Builds the nomenclature adapter early so the tab switch and the long-press handler find
        // it. The grid set by getCeilings at the end of onCreate then replaces its linear layout
        // manager.
        adapterZ();

        // The live node of this order. The listener below, save() and the status dialog all read
        // or write through this reference.
        mDate = FirebaseDatabase.getInstance().getReference().child("ZAKAZ").child(idPr).child(todoZacaz.getIdComp()).child(todoZacaz.getId());
        // Fires once with the stored value and again after every change, including this screen's
        // own setValue calls.
        vData = mDate.addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                todoZacaz = dataSnapshot.getValue(TodoZacaz.class);
                // The node can disappear, for example after save() moves an archived order. The
                // screen then keeps its last state.
                if(todoZacaz==null)return;
                adapterCeilingRecycler = new AdapterCeilingZakazRecycler(ZakazActivityProiz.this, todoZacaz.getListCeilings(), idPr,
                        status.equals(getString(R.string.raskroishik)) ? "1" : null);
                // Only the adapter of the open tab is reattached, so the other tab picks up the
                // new data when the user switches to it.
                if(vid.equals("1"))getCeilings();
                else adapterZ();
                // The total is recomputed from prices before it is shown. For the raskroishik
                // status rashet leaves summa untouched, so the stored value is shown instead.
                rashet();
                nomenklaturs.setText(getString(R.string.complekt) + " " +  todoZacaz.getListNomenklatura().size());
                ceilings.setText(getString(R.string.ceilings) + " " +  todoZacaz.getListCeilings().size());
                itogo.setText(getString(R.string.itogo) + ": " + String.format("%.2f",todoZacaz.getSumma()) + ed);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // The FAB replaces the contents of R.id.fram with a new catalog fragment. The fragment's
        // callback then wires up its list and search view.
        floatingActionButton = findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentViborNomenklatura = FragmentViborNomenklatura.newInstance(null, idPr);
                getFragmentManager().beginTransaction().replace(R.id.fram, fragmentViborNomenklatura).commit();
            }
        });
        // Starts hidden because the screen opens on the ceilings tab.
        floatingActionButton.hide();
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        getCeilings();
    }

    /**
     * Adds up a price per area for each ceiling and the items' price times quantity. Each ceiling
     * uses its area minus the area of its first cutout only. For the producer's own company (order
     * idComp equals idComp) the cost price is used. Otherwise the dealer price is used, or the
     * sale price when the dealer price is 0. Example: area 20, cutout 2 and dealer price 500 give
     * 18 × 500 = 9000, and an item at 100 × 3 brings the total to 9300.
     */
    private void rashet(){
        double s = 0, g = 0.0;
        for (TodoCeilings todoCeilings : todoZacaz.getListCeilings()) {
            // A ceiling without a colour or with zero area adds nothing.
            if (todoCeilings.getTodoColor() == null || todoCeilings.getS() == 0.0)continue;
            double su = todoCeilings.getS();
            if(todoCeilings.getTodoListVirez().size()!= 0){
                double sv = todoCeilings.getTodoListVirez().get(0).getS();
                su=todoCeilings.getS()-sv;
            }
            if (todoZacaz.getIdComp().equals(idComp)) g = (todoCeilings.getTodoColor().getSebestoimost() * su);
                    else {
                if (todoCeilings.getTodoColor().getCenaDiler() != 0.0)  g = (todoCeilings.getTodoColor().getCenaDiler() * su);
                        else {
                    // With no dealer price and no sale price, continue skips this ceiling before g
                    // is added.
                    if (todoCeilings.getTodoColor().getProdaga() == 0.0) continue;
                                    g = (todoCeilings.getTodoColor().getProdaga() * su);
                            }
                        }
                    s = s + g;
                }
            // Every item adds cena × col to the running sum s.
            for (TodoNomenklaturaZakaz complektList : todoZacaz.getListNomenklatura()) s = s + (complektList.getCena()* complektList.getCol());
                    // For the raskroishik status the computed sum is thrown away and the stored
                    // total is kept.
                    if(!status.equals(getString(R.string.raskroishik))){
                    todoZacaz.setSumma(s);
                    itogo.setText(getString(R.string.itogo) + " " + String.format("%.2f",todoZacaz.getSumma()) + ed);
                }
            }

    /**
     * Builds a new adapter over the current order's item list each time. Non-raskroishik users get
     * the constructor with an extra "1". Both listeners are set again because the adapter object
     * is new.
     */
    private void adapterZ(){
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if(!status.equals(getString(R.string.raskroishik))) {
            adapterZakazNomenklaturaRecycler = new AdapterZakazNomenklaturaProizvoditelRecycler(todoZacaz.getListNomenklatura(), this, "1");
        }else adapterZakazNomenklaturaRecycler = new AdapterZakazNomenklaturaProizvoditelRecycler(todoZacaz.getListNomenklatura(), this);
        recyclerView.setAdapter(adapterZakazNomenklaturaRecycler);
        adapterZakazNomenklaturaRecycler.setClickListener(this);
        adapterZakazNomenklaturaRecycler.setLongClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_zakaz, menu);
        return true;
    }

    /**
     * Reuses the ceiling adapter that was last built and shows it in two columns. Only the click
     * listener is set on it.
     */
    private void getCeilings() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapterCeilingRecycler);

        adapterCeilingRecycler.setClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The first Back closes the catalog fragment and the next one finishes the activity. The
        // material picker is not checked here.
        if(fragmentViborNomenklatura!=null){
            getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
            fragmentViborNomenklatura  = null;
        }else finish();
    }

    /**
     * This call only installs a listener on the view. The catalog fragment is removed on the next
     * click on that same view.
     */
    public void closedClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_easy:
                // Passes the company name and both lists of the current order to OtpravkaEasy.
                OtpravkaEasy.easyZakaz(this, nameComp, todoZacaz.getListCeilings(), todoZacaz.getListNomenklatura());
                break;

            case R.id.action_ras:
                // The bottom bar and the FAB are hidden first so they do not appear in the
                // captured image.
                navigation.setVisibility(View.GONE);
                floatingActionButton.hide();
                // From Android Q on, the image goes into MediaStore under Pictures/SMARTDRAW.
                // Older versions use otpravitSherteg, which writes a file directly.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    RelativeLayout relativeLayout = findViewById(R.id.relative);
                    toolbar.setVisibility(View.GONE);
                    AppBarLayout appBarLayout = findViewById(R.id.app);
                    appBarLayout.setVisibility(View.GONE);

                    String name =  UUID.randomUUID().toString();
                    OutputStream fos = null;
                    ContentResolver resolver = getContentResolver();
                    ContentValues contentValues = new ContentValues();

                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".jpg");
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/SMARTDRAW");
                    // insert returns the content URI of the new entry. Objects.requireNonNull
                    // throws if no entry was made.
                    Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                    try {
                        fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                        // The drawing cache gives a bitmap of R.id.relative as it is now drawn,
                        // written as JPEG at quality 70.
                        relativeLayout.setDrawingCacheEnabled(true);
                        Bitmap bitmap = relativeLayout.getDrawingCache();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The share intent and the restoring of the bars only run once a stream was
                    // opened.
                    if (fos != null) {
                        try {
                            Objects.requireNonNull(fos).close();
                            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            emailIntent.setType("plain/text");
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.shertej));
                            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.shertej));
                            emailIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            emailIntent.setType("image/*");
                            // Installs a new, empty VM policy before the chooser starts.
                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                            StrictMode.setVmPolicy(builder.build());
                            startActivity(Intent.createChooser(emailIntent, "Отправка письма..."));
                            // Shows the bars that were hidden for the capture again. The FAB only
                            // comes back on the nomenclature tab for non-raskroishik users.
                            appBarLayout.setVisibility(View.VISIBLE);
                            relativeLayout.setVisibility(View.VISIBLE);
                            navigation.setVisibility(View.VISIBLE);
                            toolbar.setVisibility(View.VISIBLE);
                            if(vid.equals("2") && !status.equals(getString(R.string.raskroishik)))floatingActionButton.show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }else otpravitSherteg("1");
                break;

            case R.id.action_ok:
                // Mode "2" stamps timeVipolnen, mode "3" archives and mode "1" stamps timeJobs,
                // each only after the user confirms in dialogDeistviy.
                dialogDeistviy("ЗАКАЗ ГОТОВ К ОТГРУЗКЕ?", "2");
                break;

            case R.id.action_arhiv:
                dialogDeistviy("ПЕРЕНЕСТИ В АРХИВ?", "3");
                break;


            case R.id.action_jobs:
                // The completion time is cleared only when the user confirms the question.
                dialogDeistviy("ОТПРАВИТЬ В РАБОТУ?", "1");
                break;

            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Captures R.id.relative as a bitmap. When n is "1" it saves the bitmap as a JPEG under the
     * app's external files dir in SmartDraw/ and shares it. The hidden bars are shown again
     * afterwards, and the FAB too on the nomenclature tab unless the status is the cutter.
     */
    private void otpravitSherteg(String n){
        RelativeLayout relativeLayout = findViewById(R.id.relative);
        toolbar.setVisibility(View.GONE);
        AppBarLayout appBarLayout = findViewById(R.id.app);
        appBarLayout.setVisibility(View.GONE);

        String name =  UUID.randomUUID().toString();

        relativeLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = relativeLayout.getDrawingCache();

        String root = Environment.getExternalStorageDirectory().toString();
        // The folder is SmartDraw/ inside the app's own external files dir. mkdirs creates it on
        // first use.
        root = getExternalFilesDir(null).toString();
        root = root + "/SmartDraw/";
        File myDir = new File( root);
        if (!myDir.exists())myDir.mkdirs();

        // Only mode "1" writes the JPEG and asks the media scanner to index it. Any other value
        // still shares a URI, but no file is written for it.
        if(n.equals("1")){
            File file = new File(myDir, name + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                out.flush();
                out.close();
                MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                            }
                        });
            } catch (Exception e) {
                System.out.println("error");
            }
        }
        if(n.equals("2")){

        }
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.shertej));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.shertej));
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+root+name+ ".jpg"));
        emailIntent.setType("image/*");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        startActivity(Intent.createChooser(emailIntent, "Отправка письма..."));
        appBarLayout.setVisibility(View.VISIBLE);
        relativeLayout.setVisibility(View.VISIBLE);
        navigation.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        if(vid.equals("2") && !status.equals(getString(R.string.raskroishik)))floatingActionButton.show();
    }

    /**
     * s is the dialog title and n chooses the action. Each action writes only if its timestamp is
     * still 0, then finishes, and onDestroy's save() writes the order once more. If the timestamp
     * is already set, nothing is written and the screen stays open.
     */
    private void dialogDeistviy(String s, String n) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(s);
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(n.equals("1")) {
                    todoZacaz.setTimeVipolnen(0);
                    if(todoZacaz.getTimeJobs()==0){
                        todoZacaz.setTimeJobs(System.currentTimeMillis());
                        if (todoUser != null) todoZacaz.setNameMenPost(todoUser.getName());
                        mDate.setValue(todoZacaz);
                        finish();
                    }
                }
                if(n.equals("2")) {
                    if(todoZacaz.getTimeVipolnen()==0){
                        todoZacaz.setTimeVipolnen(System.currentTimeMillis());
                        if (todoUser != null) todoZacaz.setNameMenPost(todoUser.getName());
                        mDate.setValue(todoZacaz);
                        finish();
                    }
                }
                if(n.equals("3")) {
                    if(todoZacaz.getTimeArhiv()==0){
                        todoZacaz.setTimeArhiv(System.currentTimeMillis());
                        if (todoUser != null) todoZacaz.setNameMenPost(todoUser.getName());
                        // A copy goes to ARHIVPROIZ/idPr/idComp/id. The live node is updated too.
                        // Because timeArhiv is now set, the save() run by finish moves the order
                        // to ZAKAZARHIV and removes the live node.
                        FirebaseDatabase.getInstance().getReference("ARHIVPROIZ").child(idPr).
                                child(todoZacaz.getIdComp()).child(todoZacaz.getId()).setValue(todoZacaz);
                        mDate.setValue(todoZacaz);
                        finish();
                    }
                }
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

    /**
     * The first time the order is saved from this screen, the view time and the user name are
     * stamped.
     */
    private void save() {
        if(todoZacaz.getTimeProsmotr()==0) {
            todoZacaz.setTimeProsmotr(System.currentTimeMillis());
            if(todoUser!=null)todoZacaz.setNameMenPost(todoUser.getName());
        }
        // An order without timeArhiv is written back to its live node. An archived one is copied
        // to ZAKAZARHIV and its live node is deleted.
        if(todoZacaz.getTimeArhiv()==0)mDate.setValue(todoZacaz);
        else {
            FirebaseDatabase.getInstance().getReference().child("ZAKAZARHIV").child(idPr).child(todoZacaz.getIdComp())
                    .child(todoZacaz.getId()).setValue(todoZacaz);
            mDate.removeValue();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // save() runs before the listener is removed. The listener's null check covers the moment
        // the node is deleted.
        save();
        if(vData!=null)mDate.removeEventListener(vData);
    }

    @Override
    public void onItemClickRecyclerOk(View view, int position) { }

    @Override
    public void onItemClickRecyclerNom(View view, int position) {
        // A tap on an item opens the quantity dialog for the item at that position in the adapter.
        dialodCol(adapterZakazNomenklaturaRecycler.getItem(position));
    }

    /**
     * With ras unset and a status other than raskroishik, a tap opens the material picker. With
     * ras set and the raskroishik status it goes straight to DrawRaskroiActivity. With ras set and
     * any other status the user chooses between the two. With ras unset and the raskroishik status
     * nothing happens.
     */
    @Override
    public void onItemClickRecycler(View view, int position) {
        TodoCeilings todoCeilings = adapterCeilingRecycler.getItem(position);
        System.out.println(ras + "       " + status);
        if ( ras == null && todoCeilings != null
                && !status.equals(getString(R.string.raskroishik))) frMat(todoCeilings);
        else {
                if (ras != null && status.equals(getString(R.string.raskroishik))) {
                    Intent i = new Intent(this, DrawRaskroiActivity.class);
                    // getListEasy must be an ArrayList at run time for this cast. The extras also
                    // carry the ceiling, the order number with the nomDog suffix, and the number
                    // of points.
                    i.putParcelableArrayListExtra("pointP", (ArrayList<? extends Parcelable>) todoCeilings.getListEasy());
                    i.putExtra("todo", todoCeilings);
                    i.putExtra("zakaz", todoZacaz.getNomer() + nomDog);
                    i.putExtra("per", todoCeilings.getTodoPointList().size());
                    startActivityForResult(i, CEIL);
                } else if (ras != null) {
                    // -----------START-Диалоговое окно с выборам--------------
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    String[] listItem = new String[]{getString(R.string.raskroi),
                            getString(R.string.material)};
                    builder.setItems(listItem, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // действия при нажатии
                            switch (which) {
                                case 0:
                                    Intent i = new Intent(ZakazActivityProiz.this, DrawRaskroiActivity.class);
                                    i.putParcelableArrayListExtra("pointP", (ArrayList<? extends Parcelable>) todoCeilings.getListEasy());
                                    i.putExtra("todo", todoCeilings);
                                    i.putExtra("zakaz", todoZacaz.getNomer() + nomDog);
                                    i.putExtra("per", todoCeilings.getTodoPointList().size());
                                    startActivityForResult(i, CEIL);
                                    break;
                                case 1:
                                    frMat(todoCeilings);
                                    break;
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    // -----------END-Диалоговое окно с выборам--------------
                }
            }
        }

    /**
     * Remembers the ceiling for the save callback. The picker goes into R.id.fram, the same
     * container the catalog fragment uses.
     */
    private void frMat(TodoCeilings todoCeilings){
        TODOCEILING = todoCeilings;
        dialogFragmentMat = DialogFragmentMat.newInstance(idPr);
        getFragmentManager().beginTransaction().replace(R.id.fram, dialogFragmentMat).commit();
    }

    @Override
    public void onItemLong(View view, int position) { }

    @Override
    public void onItemLongSmeta(View view, int position) {
        // Long press on an item asks to delete it. The entry is matched by id in the order's list,
        // not by position.
        TodoNomenklaturaZakaz t = adapterZakazNomenklaturaRecycler.getItem(position);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getString(R.string.delete) + " " + t.getName() + "?");

        alert.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (TodoNomenklaturaZakaz todoNomenklaturaZakaz : todoZacaz.getListNomenklatura()) {
                    if (todoNomenklaturaZakaz.getId().equals(t.getId())) {
                        // Breaking right after the removal matters: stepping the for-each iterator
                        // again after changing the list would throw
                        // ConcurrentModificationException. Only the first entry with that id is
                        // removed.
                        todoZacaz.getListNomenklatura().remove(todoNomenklaturaZakaz);
                        // The total goes down by col × cena of the removed entry. For example, 3 ×
                        // 100 lowers it by 300.
                        todoZacaz.setSumma(todoZacaz.getSumma() - (todoNomenklaturaZakaz.getCol() * todoNomenklaturaZakaz.getCena()));
                        mDate.setValue(todoZacaz);
                        adapterZakazNomenklaturaRecycler.notifyDataSetChanged();
                        break;
                    }
                }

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
    protected void onActivityResult(int requestCode, int resultCode,  Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            // Only a successful result with the CEIL code and a "ceil" extra is used.
            if (requestCode == CEIL) {
                if (intent != null) {
                    TodoCeilings todoCeilings = intent.getParcelableExtra("ceil");
                    if (todoCeilings != null) {
                        // Only the naotpravku flag is copied, onto the ceiling with the same id.
                        // The change stays local until the next setValue or save().
                        for (TodoCeilings ceil : todoZacaz.getListCeilings()) {
                            if(ceil.getId().equals(todoCeilings.getId())){
                                ceil.setNaotpravku(todoCeilings.isNaotpravku());
                                adapterCeilingRecycler.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The tapped entry gets the new quantity in place. The sum changes by cena × (new − old
     * quantity), e.g. 100 × 3 replacing 100 × 1 adds 200.
     */
    private void dialodCol(TodoNomenklaturaZakaz todoNomenklaturaZakaz) {
        // Uses the platform android.app.AlertDialog, unlike the AppCompat dialogs used elsewhere
        // in this screen.
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ZakazActivityProiz.this);
        View mView = getLayoutInflater().inflate(R.layout.row_colishestvo, null);
        TextInputLayout textInputLayout = mView.findViewById(R.id.layout);
        EditText editText = textInputLayout.getEditText();


        alert.setTitle(getString(R.string.vvedite_col) + " " + todoNomenklaturaZakaz.getName());

        alert.setView(mView);
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (editText.getText().toString().length() != 0) {
                    // Text that is not a number, such as ".", changes nothing.
                    double col;
                    try {
                        col = Double.parseDouble(editText.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // The old cena × col is subtracted before setCol and the new one is added
                    // after, so the steps must stay in this order.
                    todoZacaz.setSumma(todoZacaz.getSumma() - (todoNomenklaturaZakaz.getCena()*todoNomenklaturaZakaz.getCol()));
                    todoNomenklaturaZakaz.setCol(col);
                    todoZacaz.setSumma(todoZacaz.getSumma() + (todoNomenklaturaZakaz.getCena()*todoNomenklaturaZakaz.getCol()));
                    adapterZakazNomenklaturaRecycler.notifyDataSetChanged();
                    mDate.setValue(todoZacaz);
                }
                // The keyboard is hidden after every confirm, including when the input was empty.
                getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });

        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    @Override
    public void onFragmentInteractionSave(TodoColor todoColor) {
        TODOCEILING.setTodoColor(todoColor);
        for (TodoCeilings todoCeilings : todoZacaz.getListCeilings()) {
            if (TODOCEILING.getId().equals(todoCeilings.getId())) {
                todoCeilings.setTodoColor(todoColor);
                closedMat();
                adapterCeilingRecycler.notifyDataSetChanged();
                break;
            }
        }
        TODOCEILING = null;

    }
    private void closedMat() {
        if(dialogFragmentMat!=null){
            getFragmentManager().beginTransaction().remove(dialogFragmentMat).commit();
            dialogFragmentMat=null;
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * The catalog fragment hands over its views and lists. The activity wires up search, item
     * clicks and the back arrow, and draws the first level with viborN.
     */
    @Override
    public void onFragmentInteractionViborNomenklatura(ListView listViewCatalog, final AdapterSpisok adapterSpisok, final TextView otobranoTextView,
                                                       ImageView back, List<TodoSpisok> spisokList, List<TodoNamenklatura> namenklaturas,
                                                       List<TodoRazdel> listRazdel, List<TodoRazdel> listRazdels, SearchView searchView) {

        // While the section path is empty it is pointed at the fragment's list, so both names
        // refer to the same list from then on.
        if(listRazdelO.size()==0) listRazdelO = listRazdels;
        viborN(adapterSpisok, otobranoTextView, spisokList, listRazdel, namenklaturas, listRazdelO);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A non-empty query shows matching items. An empty one redraws the open section
                // from listRazdels.
                if (query.length() > 0) {
                    final List<TodoSpisok> filteredModelList = filter(query);
                    System.out.println("filteredModelList--" + filteredModelList.size());
                    adapterSpisok.setFilter(filteredModelList);
                } else {
                    viborN(adapterSpisok, otobranoTextView, spisokList, listRazdel, namenklaturas, listRazdels);
                    System.out.println("filteredModelList--delete");
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (query.length() > 0) {
                    final List<TodoSpisok> filteredModelList = filter(query);
                    System.out.println("filteredModelList--" + filteredModelList.size());
                    adapterSpisok.setFilter(filteredModelList);
                } else {
                    System.out.println("filteredModelList--clear");
                    viborN(adapterSpisok, otobranoTextView, spisokList, listRazdel, namenklaturas, listRazdels);
                }
                return true;
            }

            // A case-insensitive substring match on item names across the whole catalog, whatever
            // section is open. Sections are never listed. A null name counts as "", so it only
            // matches an empty query. For example, "rail" matches "Ceiling Rail". The adapter's
            // spisokList is cleared and reused as the result.
            private List<TodoSpisok> filter(String query) {
                String queryLowerCase = query.toLowerCase();
                spisokList.clear();
                List<TodoSpisok> filteredModelList = spisokList;
                for (TodoNamenklatura todoNamenklatura : namenklaturas) {
                    String text = todoNamenklatura.getName() == null ? "" : todoNamenklatura.getName().toLowerCase();
                    if (text.contains(queryLowerCase))
                        filteredModelList.add(new TodoSpisok(todoNamenklatura.getId(),todoNamenklatura.getName(), "nam", todoNamenklatura.getImage()));
                }
                return filteredModelList;
            }
        });

        listViewCatalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TodoSpisok todoSpisok = (TodoSpisok) adapterSpisok.getItem(position);
                boolean r = false;
                // Sections are checked first, so an id found among both sections and items opens
                // the section. Opening one adds it to the path and makes it the current section.
                for (final TodoRazdel todoRazdel : listRazdel) {
                    if (Objects.equals(todoSpisok.getId(), todoRazdel.getId())) {
                        r = true;
                        listRazdels.add(todoRazdel);
                        ZakazActivityProiz.this.todoRazdel = todoRazdel;
                        viborN(adapterSpisok, otobranoTextView, spisokList, listRazdel, namenklaturas, listRazdels);
                        break;
                    }
                }
                if (!r) {
                    for (TodoNamenklatura todoNamenklatura : namenklaturas) {
                        if (Objects.equals(todoSpisok.getId(), todoNamenklatura.getId())){
                            viborNomenklatur(todoNamenklatura);
                            break;
                        }
                    }
                }
            }

            // The dialog shows the sale price, and the live total under the input uses it too. The
            // saved entry instead gets the cost price for the producer's own company and the
            // dealer price for others.
            private void viborNomenklatur(final TodoNamenklatura t){
                AlertDialog.Builder alert = new AlertDialog.Builder(ZakazActivityProiz.this);
                View mView = getLayoutInflater().inflate(R.layout.row_colishestvo_photo, null);
                TextInputLayout textInputLayout = mView.findViewById(R.id.layout);
                ImageView imageView = mView.findViewById(R.id.image);
                final TextView it = mView.findViewById(R.id.it);
                final EditText editText = textInputLayout.getEditText();

                it.setText(getString(R.string.cena) + ": " + t.getProdaga() + "РУБ.");

                alert.setTitle(getString(R.string.vvedite_col) + ":" + "\n" + t.getName());
                editText.setHint(t.getEdenica_izmereniy());

                String root = Environment.getExternalStorageDirectory().toString();
                root = getFilesDir().toString();
                // The picture is looked for at nomenklatura/<id>.jpg under the app's internal
                // files dir. The view is hidden when setImageURI leaves it without a drawable,
                // which is the case when the file cannot be loaded.
                File f = new File(root + "/nomenklatura/" + t.getId() + ".jpg");
                Uri URI = Uri.parse(root + "/nomenklatura/" + t.getId() + ".jpg");

                if (URI != null) imageView.setImageURI(URI);
                else imageView.setVisibility(View.GONE);
                if(imageView.getDrawable() == null)imageView.setVisibility(View.GONE);

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Example: sale price 250 and input 4 show 1000.00. Input that is not
                        // yet a number, such as ".", shows the unit price.
                        if (s.length() > 0) {
                            try {
                                it.setText(getString(R.string.na_summu) + " " +
                                        String.format("%.2f",(t.getProdaga()) * (Double.parseDouble(s.toString()))) + "РУБ.");
                            } catch (NumberFormatException e) {
                                it.setText(getString(R.string.cena) + ": " + t.getProdaga() + "РУБ.");
                            }
                        } else it.setText(getString(R.string.cena) + ": " + t.getProdaga() + "РУБ.");
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                alert.setView(mView);
                alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty or non-numeric input adds nothing. Each save appends a new entry,
                        // so adding the same item twice gives two entries.
                        if (editText.getText().toString().length() != 0) {
                            double col;
                            try {
                                col = Double.parseDouble(editText.getText().toString());
                            } catch (NumberFormatException e) {
                                return;
                            }
                            TodoNomenklaturaZakaz todoNomenklaturaZakaz = new TodoNomenklaturaZakaz();
                            todoNomenklaturaZakaz.setId(t.getId());
                            todoNomenklaturaZakaz.setName(t.getName());
                            todoNomenklaturaZakaz.setCol(col);
                            if(todoZacaz.getIdComp().equals(idComp))todoNomenklaturaZakaz.setCena(t.getSebestoimost());
                            else todoNomenklaturaZakaz.setCena(t.getDiler());
                            todoNomenklaturaZakaz.setComplectList(t.getComplectList());
                            todoNomenklaturaZakaz.setCol(col);
                            todoZacaz.getListNomenklatura().add(todoNomenklaturaZakaz);
                            // The total is recomputed locally and the order is written at once.
                            rashet();
                            adapterZakazNomenklaturaRecycler.notifyDataSetChanged();
                            mDate.setValue(todoZacaz);
                        }
                        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                });

                alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        alert.create();
                    }
                });
                alert.create();
                alert.show();
            }
        });

        // At the top level the back arrow removes the catalog fragment. Otherwise the open section
        // is removed from the path and its parent, the last entry left, becomes current.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listRazdels.size() == 0) {
                    if(fragmentViborNomenklatura!=null)  getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
                    todoRazdel = null;
                } else {
                    if(todoRazdel!=null)listRazdelO.remove(todoRazdel);
                    if(listRazdelO.size()!=0) todoRazdel = listRazdelO.get(listRazdelO.size() - 1);
                    else todoRazdel = null;
                    viborN(adapterSpisok, otobranoTextView, spisokList, listRazdel, namenklaturas, listRazdelO);
                }
            }
        });
    }

    /**
     * Rebuilds spisokList in place. At the top level it holds sections without a parent and items
     * without a section. Inside a section it holds that section's child sections and items,
     * sections first.
     */
    private void viborN(final AdapterSpisok adapterSpisok, final TextView otobranoTextView, List<TodoSpisok> spisokList,
                        List<TodoRazdel> listRazdel,  List<TodoNamenklatura> namenklaturas, List<TodoRazdel> listRazdels){
        spisokList.clear();
        if(todoRazdel==null){
            for (final TodoRazdel todoRazdel : listRazdel) {
                if (todoRazdel.getId_roditel()==null) spisokList.add(new TodoSpisok(todoRazdel.getId(), todoRazdel.getName(), "raz"));
            }
            for (TodoNamenklatura todoNamenklatura : namenklaturas) {
                if (todoNamenklatura.getId_razdel()==null)
                    spisokList.add(new TodoSpisok(todoNamenklatura.getId(),todoNamenklatura.getName(), "nam", todoNamenklatura.getImage()));
            }
        }else {
            for (final TodoRazdel todoRazdel : listRazdel) {
                if (Objects.equals(ZakazActivityProiz.this.todoRazdel.getId(), todoRazdel.getId_roditel()))
                    spisokList.add(new TodoSpisok(todoRazdel.getId(), todoRazdel.getName(), "raz"));
            }
            for (final TodoNamenklatura todoNamenklatura : namenklaturas) {
                if (Objects.equals(ZakazActivityProiz.this.todoRazdel.getId(), todoNamenklatura.getId_razdel()))
                    spisokList.add(new TodoSpisok(todoNamenklatura.getId(), todoNamenklatura.getName(), "nam", todoNamenklatura.getImage()));
            }
        }

        // The path label joins the section names with "/": opening A and then B shows "/A/B", and
        // an empty path shows an empty label.
        String put = "";
        for (TodoRazdel todoRazdel : listRazdels) {
            put = put + "/" + todoRazdel.getName();
        }
        otobranoTextView.setText(put);
        adapterSpisok.notifyDataSetChanged();
    }
}
