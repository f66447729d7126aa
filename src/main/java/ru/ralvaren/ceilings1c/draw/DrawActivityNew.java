package ru.ralvaren.ceilings1c.draw;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterCeilingNomenklatura;
import ru.ralvaren.ceilings1c.adapter.AdapterCeilingVibor;
import ru.ralvaren.ceilings1c.adapter.AdapterSvetLineRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterVodDiagonalRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterVodRecycler;
import ru.ralvaren.ceilings1c.fragment.FragmentGardinaNew;
import ru.ralvaren.ceilings1c.fragment.FragmentRecycler;
import ru.ralvaren.ceilings1c.fragment.FragmentRecyclerObshii;
import ru.ralvaren.ceilings1c.fragment.FragmentSvetLine;
import ru.ralvaren.ceilings1c.fragment.FragmentViborNomenklatura;
import ru.ralvaren.ceilings1c.fragment.FragmentVvod;
import ru.ralvaren.ceilings1c.fragment.GardinaFragment;
import ru.ralvaren.ceilings1c.fragment.ToolTipFragment;
import ru.ralvaren.ceilings1c.fragment.VirezFragment;
import ru.ralvaren.ceilings1c.fragment.VodDiagonalFragment;
import ru.ralvaren.ceilings1c.fragment.VodStoronFragment;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoGardina;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;

import si.inova.neatle.operation.Operation;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import androidx.core.content.ContextCompat;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import ru.ralvaren.ceilings1c.adapter.AdapterUvelishenie;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import java.util.Objects;
import android.content.res.Configuration;
import ru.ralvaren.ceilings1c.adapter.AdapterShov;
import static java.lang.Math.abs;
import static java.lang.Math.acos;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;
import android.widget.Toast;
import java.util.Collections;
import java.util.Comparator;
import ru.ralvaren.ceilings1c.adapter.AdapterNomenklaturaList;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import androidx.annotation.NonNull;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import ru.ralvaren.ceilings1c.ZakazActivity;
import ru.ralvaren.ceilings1c.dialog.OtpravkaEasy;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoZacaz;
import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.media.MediaScannerConnection;
import android.util.Log;
import android.widget.ProgressBar;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;
import ru.ralvaren.ceilings1c.adapter.AdapterBl;
import ru.ralvaren.ceilings1c.alarm.TodoBl;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import ru.ralvaren.ceilings1c.adapter.AdapterNamenklaturaString;
import android.view.LayoutInflater;
import android.widget.SearchView;
import com.google.android.material.card.MaterialCardView;
import ru.ralvaren.ceilings1c.adapter.AdapterSpisok;
import ru.ralvaren.ceilings1c.todo.TodoSpisok;
import android.app.Service;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Locale;
import ru.ralvaren.ceilings1c.todo.TodoSvetLine;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import ru.ralvaren.ceilings1c.todo.TodoJurnal;
import ru.ralvaren.ceilings1c.adapter.AdapterEditTextRecycler;


/**
 * Activity that receives callbacks from many fragments and recycler adapters, and from SoundPool
 * when a sound finishes loading, so each of those must be attached to this activity for its events
 * to arrive.
 *
 * Drawing screen for one ceiling. It reads the ceiling from intent extras, then keeps it in sync
 * with its Firebase node and forwards each update to DrawViewNew. It also serves as the callback
 * target for the listed fragments and adapters.
 *
  * Activity that hosts the ceiling drawing (drawView) and its tool panel. It implements the
  * listener interfaces of the fragments and adapters it shows, so those can call back into it.
 *
 * Drawing screen that receives callbacks from the input fragments and list adapters it hosts.
 *
 * Drawing screen for one ceiling. It hosts the side panels as framework fragments and receives
 * their callbacks and the adapter clicks through the interfaces listed here.
 *
 * Drawing screen for one ceiling. It acts as listener for its fragments and adapters, and saves
 * its results to Firebase except for the montagnik status.
 *
 * Hosts the ceiling drawing in DrawViewNew and receives the callbacks of its input, cutout, line
 * and curtain fragments and of the item adapters.
 *
 * Activity that hosts DrawViewNew and acts as the callback target for every fragment and adapter
 * listener it implements, so the fragments change the shared ceiling state through this class.
 *
 * Screen that hosts the ceiling drawing fragments and receives their callbacks; rashetMAterial
 * recalculates one ceiling's material and extra lines.
 *
 * Hosts DrawViewNew and receives callbacks from the fragments and adapters listed here.
 */
public class DrawActivityNew extends AppCompatActivity implements
        FragmentViborNomenklatura.OnFragmentInteractionListener,
        VirezFragment.OnFragmentInteractionListener,
        VodStoronFragment.OnFragmentInteractionListener,
        AdapterVodRecycler.ItemClickListener,
        SoundPool.OnLoadCompleteListener,
        FragmentVvod.OnFragmentInteractionListener,
        FragmentSvetLine.OnFragmentInteractionListener,
        AdapterSvetLineRecycler.ItemClickListener,//Листенер для фрагмента вобора типа освещения
        GardinaFragment.OnFragmentInteractionListener,
        ToolTipFragment.OnFragmentInteractionListener,
        VodDiagonalFragment.OnFragmentInteractionListener, AdapterVodDiagonalRecycler.ItemClickListener,//Листенер для фрагмента диагоналей
        FragmentRecyclerObshii.OnFragmentInteractionListener,
        FragmentGardinaNew.OnFragmentInteractionListener,
        FragmentRecycler.OnFragmentInteractionListener {

    /**
     * Catalog items from the "listNamenklatura" extra. dialogNamen offers only the items whose tip
     * equals the digit of the tapped button, so an item with a null tip never appears in those
     * lists.
     */
    List<TodoNamenklatura> listNamenklatura=new ArrayList<>();

    /**
     * Side list shown in the header. razmerShapka replaces it with the ceiling's point list
     * whenever that list is non-null, and the side-input callback reads the first side to show
     * from it by vodStorona.
     */
    List<TodoPoint> listP=new ArrayList<>();
    /**
     * Rail catalog built by dialogViborGardina from the items in section "aaGard" and then trimmed
     * to the chosen profile. onFragmentInteractionRecycler shows it for quantity entry and merges
     * the positive quantities into listDop.
     */
    private List<TodoNamenklatura> listGardina=new ArrayList<>();
    /**
     * Arcs for the header, rebuilt on every snapshot from the points whose razmerDuga is not 0.
     * Each entry keeps the arc size, the side name and the point's H value.
     */
    List<TodoDuga> listDuga=new ArrayList<>();
    /**
     * Diagonals printed in the header; razmerShapka points this field at the ceiling's diagonal
     * list whenever that list exists.
     */
    List<TodoDiagonal> list=new ArrayList<>();
    /**
     * Corner names offered as the reference corner vO of a cutout. The last point is left out, so
     * vO + 1 always names an existing corner when the hints and offsets use it.
     */
    List<String> listUgol=new ArrayList<>();
    List<TodoVirez> listVirez=new ArrayList<>();
    /**
     * Zoom entries from the last snapshot, which are also shown in listViewUvelishenie through
     * AdapterUvelishenie.
     */
    List<TodoUvelishenie> listu=new ArrayList<>();
    /**
     * Unlike the other lists this one starts null, so it must be assigned before any read or add.
     *
     * Extra lines as currently stored; each recalculation subtracts a stored line's totals before
     * adding the new ones, so the list must match the database or totals drift.
     */
    List<TodoNamenklatura> listDop;
    TodoCeilings todoCeiling;
    /**
     * Section the nomenclature picker currently shows. null means the catalog root, and viborN
     * lists the children of whatever section is set here.
     */
    TodoRazdel todoRazdel;
    //кнопка добавить вырез
    private TodoVirez todoVirez;

    /**
     * Non-null only while the nomenclature picker fragment is shown. Back and the home button
     * close it before doing anything else.
     */
    private FragmentViborNomenklatura fragmentViborNomenklatura;

    private FragmentSvetLine fragmentSvetLine;
    /**
     * Rail last confirmed in the new rail form. onFragmentInteractionRecycler derives the profile
     * length from its razmer, and both buttons of that fragment reset it to null.
     */
    TodoGardina todoGard;
    /**
     * Static, so one reference is shared by every instance of the activity and outlives a single
     * instance.
     *
     * Static, so it is shared by every instance of this activity. All dialogs persist the ceiling
     * through it.
     *
     * Static, so every instance of this activity writes through the same reference.
     *
     * Static, so every instance of this activity shares one reference. onDestroy detaches vCeiling
     * from it.
     *
     * Static, so every instance of this activity shares one reference and vvod() writes through
     * whichever reference was set last.
     */
    private static DatabaseReference mCeiling;
    static DatabaseReference mVirez;
    private static DatabaseReference mDiagonal;
    /**
     * Role read from the "Status" setting. When it equals R.string.montagnik, the writes of the
     * ceiling and of most priced items are skipped.
     */
    private String status;
    /**
     * When the "Bad" setting is present, the ruler, rail and light-line tools stay hidden and the
     * extra works menu action does nothing.
     */
    private String Bad;

    TextView duga, razrezT,dugaT, diagonal, diagonalT, virez, virezT, uroven, urovenT,room;
    TextView srezT, lineT, pT, pravka, shov, shovT,setka, prozet,storona, uvelishenie;
    TextView delete, gardT, lineykaT, materialText, prim, sT, storonaT, ugolT;
    EditText edDiam, editStorona, edA, edB, edC,edD,edAB, edBC;
    TextView textStorona;

    /**
     * Value of the "History" setting. When it is non-null, onDestroy skips the whole recalculation
     * and save pass.
     */
    private String history;

    private String idUser;

    /**
     * Company node company/{idComp}. Every ceiling, nomenclature and extra-item path used on this
     * screen hangs below it.
     */
    DatabaseReference mChild;
    /**
     * Listener attached to mCeiling in onCreate. onDestroy passes it to removeEventListener so
     * snapshots stop arriving once the screen closes.
     */
    ValueEventListener vCeiling;

    /**
     * Cutout kind picked in virezCl, either "bok" or "vibor". It is a field, so a value set by one
     * call is still present in the next one.
     */
    private String tip = "";
    /**
     * Tip digit chosen with the four icons in the quantity dialog, "1" to "4", or "" when no icon
     * is selected. It is copied onto the item when the dialog is saved.
     */
    private String tipp;

    ListView listViewUvelishenie, listStoronaView;

    CheckBox addCeiling;

    /**
     * Click sound player. onDestroy releases it and sets it to null, which is why sound() checks
     * for null before playing.
     */
    private SoundPool sp;
    private int soundIdClick;

    private ImageView bluetooth;
    private BluetoothHeadset bluetoothHeadset;
    AlertDialog dialog;
    String idComp;

    int asg;

    GridView gridView;
    CardView cardVirezOval, cardColor;
    /**
     * Last number typed into the side-input field, kept current by its text watchers. It is 0 for
     * an empty field, and vvod ignores a 0.
     */
    double storonaDouble;
    /**
     * Index of the side whose length is entered next. vvod advances it and wraps it back to 0
     * after the last side.
     */
    int vodStorona;
    RelativeLayout relativeLayoutC;
    LinearLayout linearABBC, linearRaskroi, linearVodStorona;
    TextView prymie;

    ImageView listPokaazStorona;
    ImageView diagonalVibor, storonaVibor, podskazka;

    /**
     * Level save button; saveUrovenClick hides it as its first step.
     */
    Button buttonSave, buttonSaveStorona;
    Toolbar toolbar;
    DrawViewNew drawView; // созданное поле для рисования

    /**
     * The ...Shet flags come from settings and decide which priced extras nomenklaturaUgol builds.
     * isSetka records the grid button state, where true means the grid was switched off.
     */
    boolean dugaShet, isSetka, ugolShet, urovenShet, virezShet;

    private FragmentRecyclerObshii fragmentRecyclerObshii;

    private FragmentGardinaNew fragmentGardinaNew;

    private FragmentRecycler fragmentRecycler;

    private static DatabaseReference mPointNew;
    /**
     * Set by the checkbox in the cutout fragment. When true, saving the cutout also stores its
     * points and diagonals as a separate ceiling through addCeilings with the "V" suffix.
     */
    private boolean addceil=false;//добавлять диагонали, точки в виды вставок в базу
    /**
     * Value of the "Magazin" setting; it turns on the journal entries written through ploshad and
     * vJurnal.
     */
    private boolean magazin=false;

    private Operation operation;

    SharedPreferences settings;

    static  DatabaseReference mCeil;

    /**
     * stT and enT are the corner names picked in the two level spinners; shertegGo holds the "go"
     * extra.
     */
    String stT, shertegGo, enT;
    /**
     * Used as the Context for the toasts in onOptionsItemSelected, so it must be assigned before
     * those menu items can fire.
     *
     * The toasts in the click handlers use this static reference as their context.
     *
     * Used as the Toast context in the rail add handler.
     */
    public static DrawActivityNew drawActivity;


    /**
     * Default adapter fetched in dialogBluetooth; it is also the source of the paired device list.
     */
    BluetoothAdapter bluetoothAdapter;
    /**
     * Request code for the enable-Bluetooth prompt. onActivityResult shows the Bluetooth icon only
     * for this code together with RESULT_OK.
     */
    private static final int REQUEST_ENABLE_BT = 1001;
    private static final String ACTION_GATT_CONNECTED = "coneccted";
    private static final String ACTION_GATT_DICONNECTED = "diconeccted";
    BluetoothGatt mBluetoothGat;
    private boolean saveC;
    List<String> listBluetooth;
    /**
     * Adapter of the extra works dialog. The amount dialog refreshes it after replacing an entry
     * in listDop.
     */
    AdapterCeilingNomenklatura adapterCeilingNomenklatura;
    /**
     * Grid adapter of the ceiling picker. The item click reads this field, so it always uses the
     * adapter set by the latest update.
     */
    AdapterCeilingVibor adapter;
    private AdapterSvetLineRecycler adapterSvetLineRecycler;
    private AdapterVodRecycler adapterVod;
    private AdapterVodDiagonalRecycler adapterVodDiagonal;



    final int MAX_STREAMS = 5;
    private String nameUser;
    TextView pointT, primeshT;
    TextView ugol;
    ImageView ugolVibor, rotate, replay;

    /**
     * The hint text and the podskazka icon describe the active tool. viborcolor does not reset
     * them, so each tool handler sets its own.
     */
    TextView textPodskazka;
    ToolTipFragment toolTipFragment;

    TextView clear,ugolminus,ugolplus;

    /**
     * Each fragment field is non-null while its fragment sits in R.id.frame. The handlers check
     * the field before removing the fragment and set it to null afterwards.
     */
    private VodStoronFragment vodStoronFragment;
    FragmentVvod fragmentVvod;
    private GardinaFragment gardinaFragment;
    private VodDiagonalFragment vodDiagonalFragment;
    private VirezFragment virezFragment;

    /**
     * Value of the "proizId" setting. When it is set, the window gets FLAG_SECURE and the share
     * action opens the order screen instead of the export dialog.
     */
    private String rass;
    private String rask;

    /**
     * Value of the "col" extra. Only above 1 does virezCl offer building a cutout from another
     * ceiling of the same object.
     */
    private  int col=0;
    /**
     * en and st are the end and start positions last picked in the level spinners.
     * dialogUrovenOval also copies them into the level it builds.
     */
    int en= 0;
    int st =0;
    /**
     * Minimum totals for the sheet: sale, installer pay and cost. A value of 0 turns that floor
     * off. rashetMAterial and ploshad raise totals below a floor, and rashetMAterial also rewrites
     * the unit price to match.
     */
    private int minCenaPolotno=0;
    private int minCenaPolotnoZp=0;
    private int minCenaPolotnoSeb=0;

    /**
     * Rounding steps for the baguette and skirting quantities; a step of 0 keeps the raw
     * perimeter.
     */
    float okrugBag=0.0f;
    float okrugPlint=0.0f;

    private UUID DEFAULT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Catalog item chosen as the rail profile in the rail fragment. addCeil reads its width, and
     * it is reset to null after a niche ceiling is added.
     */
    private TodoNamenklatura todoNamenklatura = null;
    /**
     * Corner piece whose width matches the chosen rail, with quantity 1 or 2 set from the rail
     * type, or null when the type needs none.
     */
    private TodoNamenklatura todoNamUgol = null;

    /**
     * State of the new rail form. XG and YG are the niche depth and length shown as "ПОТОЛОК В
     * НИШУ". XP, YP and ZP hold the A, B and C values restored when perimeter mode is switched on,
     * and XP starts at 20.
     */
    private double XG = 0.0;
    private double YG = 0.0;
    private double XP = 20.0;
    private double YP = 0.0;
    private double ZP = 0.0;


    /**
     * Side currently shown in the side-input row; vvod writes storonaDouble into it.
     */
    private TodoPoint todoPoint;
    /**
     * Receives the headset profile proxy requested in dialogBluetooth and swaps the Bluetooth icon
     * between the connected and the disabled image.
     */
    private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) {
                bluetoothHeadset = (BluetoothHeadset) proxy;
                System.out.println("bluetoothHeadset--" + bluetoothHeadset.getConnectedDevices());
                bluetooth.setImageDrawable(getDrawable(R.drawable.ic_bluetooth_connected_black_24dp));
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                bluetooth.setImageDrawable(getDrawable(R.drawable.ic_bluetooth_disabled_black_24dp));
                System.out.println("nServiceDisconnected--" + bluetoothHeadset.getConnectedDevices());
                bluetoothHeadset = null;
            }
        }
    };

    public DrawActivityNew() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        settings = getSharedPreferences("IdUser", 0);
        final boolean woking = settings.getBoolean("Run", true);
        magazin = settings.getBoolean("Magazin", false);
        Bad = settings.getString("Bad", null);

        // setTheme runs before super.onCreate and setContentView, so the views are inflated with
        // the stored theme rather than the one from the manifest.
        setTheme(settings.getInt("MyThem", R.style.AppThemeOne));
        if (settings.getBoolean("Orientaciy", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_new);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview while
        // proizId is set.
        rass = settings.getString("proizId", null);
        if (rass != null) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
            );
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        todoCeiling = getIntent().getParcelableExtra("todo");
        nameUser = getIntent().getStringExtra("nameUser");
        idUser = getIntent().getStringExtra("idUser");
        shertegGo = getIntent().getStringExtra("go");
        listNamenklatura = getIntent().getParcelableArrayListExtra("listNamenklatura");
        // listDop may arrive as null. dialogCol creates the list on first use, and the end of
        // onCreate hands it to drawView only when it is present.
        listDop = getIntent().getParcelableArrayListExtra("listDop");
        col = getIntent().getIntExtra("col", 0);

        // Feature switches and price floors are read once here, so a change in settings takes
        // effect the next time the screen opens.
        ugolShet = settings.getBoolean("Ugol", false);
        dugaShet = settings.getBoolean("Duga", false);
        virezShet = settings.getBoolean("Virez", false);
        urovenShet = settings.getBoolean("Uroven", false);
        okrugBag = settings.getFloat("OkrugBaget", 0);
        okrugPlint = settings.getFloat("OkrugPlint", 0);
        status = settings.getString("Status", null);
        history = settings.getString("History", null);
        minCenaPolotno = settings.getInt("MinimumPolotno", 0);
        minCenaPolotnoSeb = settings.getInt("MinimumPolotnoSeb", 0);

        minCenaPolotnoZp = settings.getInt("MinimumPolotnoZp", 0);

        if (todoCeiling.getPomeshenie() != null) {
            toolbar.setTitle(getString(R.string.shertej) + ": " + todoCeiling.getPomeshenie());
        } else {
            toolbar.setTitle(getString(R.string.shertej));
        }

        // Before the first layout pass a view reports 0 for its width and height, so this print
        // shows zeros.
        drawView = findViewById(R.id.drawView);
        System.out.println("wigth--" + drawView.getWidth() + "height--" + drawView.getHeight());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When IdCompany is missing, the literal string "null" becomes the company key in every
        // path built below.
        SharedPreferences sharedPreferences = getSharedPreferences("IdUser", MODE_PRIVATE);
        idComp = sharedPreferences.getString("IdCompany", "null");

        // Set before any listener is attached, since several handlers reach the activity through
        // this static field.
        drawActivity = this;

        storonaVibor = findViewById(R.id.storonaVibor);
        ugolVibor = findViewById(R.id.ugolVibor);
        diagonalVibor = findViewById(R.id.diagonalVibor);
        listPokaazStorona = findViewById(R.id.listPokazStorona);
        replay = findViewById(R.id.replay);
        editStorona = findViewById(R.id.editStorona);
        textStorona = findViewById(R.id.textStorona);
        bluetooth = findViewById(R.id.bluetooth);
        buttonSaveStorona = findViewById(R.id.buttonSaveStorona);

        // Stays hidden until Bluetooth is on, either because dialogBluetooth finds it enabled or
        // because the enable prompt returns RESULT_OK.
        bluetooth.setVisibility(View.GONE);


        clear = findViewById(R.id.cl);
        delete = findViewById(R.id.de);
        // With the "Run" setting false, the delete button is hidden.
        if (!woking) delete.setVisibility(View.GONE);
        storona = findViewById(R.id.storona);
        diagonal = findViewById(R.id.diagonal);
        ugol = findViewById(R.id.ugol);
        duga = findViewById(R.id.duga);
        virez = findViewById(R.id.virez);
        uroven = findViewById(R.id.uroven);
        setka = findViewById(R.id.setka);
        prim = findViewById(R.id.prim);
        pravka = findViewById(R.id.pravka);
        ugolminus = findViewById(R.id.ugolminus);
        prymie = findViewById(R.id.prymie);
        ugolplus = findViewById(R.id.ugolplus);
        podskazka = findViewById(R.id.podskazka);
        rotate = findViewById(R.id.rotate);
        uvelishenie = findViewById(R.id.uvelishit);
        prozet = findViewById(R.id.prozet);
        relativeLayoutC = findViewById(R.id.rel);
        sT = findViewById(R.id.s);
        pT = findViewById(R.id.p);
        shov = findViewById(R.id.shov);
        room = findViewById(R.id.room);
        listViewUvelishenie = findViewById(R.id.list);

        textPodskazka = findViewById(R.id.textPodskazka);
        linearVodStorona = findViewById(R.id.linerVodStorona);
        linearRaskroi = findViewById(R.id.raskroi);
        addCeiling = findViewById(R.id.checkBox);
        gridView = findViewById(R.id.grid);

        final TextView adresText = findViewById(R.id.drawingAdres);
        final TextView nameText = findViewById(R.id.drawingName);
        final TextView phoneText = findViewById(R.id.drawingPhone);

        cardColor = findViewById(R.id.cardColor);
        // Tapping the address hides the address, name and phone together; nothing on this screen
        // shows them again.
        adresText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adresText.getVisibility() == View.VISIBLE){
                    adresText.setVisibility(View.GONE);
                    phoneText.setVisibility(View.GONE);
                    nameText.setVisibility(View.GONE);
                }
            }
        });
        cardVirezOval = findViewById(R.id.cardVirezOval);

        materialText = findViewById(R.id.drawingMaterial);
        ugolT = findViewById(R.id.drawingCorners);
        dugaT = findViewById(R.id.drawingArc);
        shovT = findViewById(R.id.drawingShov);
        storonaT = findViewById(R.id.drawingHand);
        pointT = findViewById(R.id.pointPlus);
        srezT = findViewById(R.id.ugolsrez);
        diagonalT = findViewById(R.id.drawingDiagonals);
        virezT = findViewById(R.id.drawingVirez);
        urovenT = findViewById(R.id.drawingUroven);
        lineT = findViewById(R.id.svetline);
        gardT = findViewById(R.id.gardina);
        lineykaT = findViewById(R.id.lineyka);
        primeshT = findViewById(R.id.drawingAdditionally);
        razrezT = findViewById(R.id.razrez);

        buttonSave = findViewById(R.id.saveUroven);


        // задаем тип и максимальное количество звуков одновременно в очереди
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

        // onLoadComplete only logs the result, so playback never waits for loading to finish.
        sp.setOnLoadCompleteListener(this);
        // создание звука нажатой кнопки

        soundIdClick = sp.load(this, R.raw.click, 1);

        // Long presses on the rail and fix tools open a tooltip fragment in R.id.frame. Tapping
        // its text closes it through onFragmentInteractionToolTip.
        gardT.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toolTipFragment = ToolTipFragment.newInstance("gard", "");
                getFragmentManager().beginTransaction().
                        replace(R.id.frame, toolTipFragment).commit();
                return true;
            }
        });
        pravka.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toolTipFragment = ToolTipFragment.newInstance("pravka", "");
                getFragmentManager().beginTransaction().
                        replace(R.id.frame, toolTipFragment).commit();
                return true;
            }
        });

        // View.setTooltipText exists from API 26. On older devices the call throws
        // NoSuchMethodError, and catching it lets the screen open without tooltips.
        try {
            razrezT.setTooltipText("Разрезать чертеж от внешнего угла до угла выреза");
            lineT.setTooltipText("Добавить к потолку световые линии");
            lineykaT.setTooltipText("Показывает рас\u0063тояние от угла чертежа до любой точки");
            srezT.setTooltipText("Выберите угол, который Вам нужно срезать ");
            shov.setTooltipText("Выбор от какой стороны назначить шов");
            uvelishenie.setTooltipText("Расположить чертеж по центру экрана");
            ugolplus.setTooltipText("Добовить угл в чертеж");
            prymie.setTooltipText("Если все углы чертежа примерно 90 или 270 градусов нажмите для построения");
            ugolminus.setTooltipText("Выберите угол который нужно удалить на чертеже");
            prim.setTooltipText("Выберите сторону чертежа и добавьте коментарий с выбором цвета");
            setka.setTooltipText("Вы можете для Вашего удобства, отобразить или убрать сетку на чертеже");
            virez.setTooltipText("Для построения вырезов в чертеже");
            duga.setTooltipText("Для построения криволинейности, оттяните нужную сторону чертежа");
            ugol.setTooltipText("Построение фигуры, вводом размеров углов в градусах");
            diagonal.setTooltipText("Нажмите на 2 угла для выбора и ввода размера диагонали");
            storona.setTooltipText("Нажмите для выбора и ввода размера стороны чертежа");
            clear.setTooltipText("Для отмены последнего действия при построении чертежа");
            delete.setTooltipText(getString(R.string.delete_text));

        } catch (NoSuchMethodError e) {
            System.out.println(e.toString());
        }


        listStoronaView = findViewById(R.id.listStorona);

        // The note line is hidden when the ceiling has no note.
        if (todoCeiling.getPrimeshanie()==null){
            primeshT.setVisibility(View.GONE);
        }else{
            primeshT.setText(getString(R.string.prim)+": "+todoCeiling.getPrimeshanie());
        }

        edA = findViewById(R.id.aVirez);
        edB = findViewById(R.id.bVirez);
        edC = findViewById(R.id.cVirez);

        if (todoCeiling != null) {
            if (todoCeiling.getPomeshenie() != null) {
                room.setText(todoCeiling.getPomeshenie());
            }

            if (todoCeiling.getAdres() != null)
                adresText.setText(getResources().getString(R.string.adres) + ": " +
                        todoCeiling.getAdres());
            else
                adresText.setVisibility(View.GONE);

            if (todoCeiling.getPhone() != null)
                phoneText.setText(getResources().getString(R.string.phone) + ": " +
                        todoCeiling.getPhone());
            else
                phoneText.setVisibility(View.GONE);
            if (todoCeiling.getFio() != null)
                nameText.setText(getResources().getString(R.string.name) + ": " +
                        todoCeiling.getFio());
            else
                nameText.setVisibility(View.GONE);

            // A colour object takes precedence over the plain material string. Its name, plus
            // "/texture" when a texture is set, fills the material line, and its colour tints the
            // card only when the ceiling's own colour is not 0.
            if (todoCeiling.getTodoColor() != null) {
                String factura="";
                if (todoCeiling.getTodoColor().getFactura()!=null) factura= "/"+todoCeiling.getTodoColor()
                        .getFactura();
                materialText.setText(getString(R.string.material) + ": "
                        + todoCeiling.getTodoColor().getName()+ factura);

                if (todoCeiling.getColor() != 0) {
                    cardColor.setCardBackgroundColor(todoCeiling.getTodoColor().getColor());
                }
            } else {
                if (todoCeiling.getMaterial() != null) {
                    materialText.setText(getString(R.string.material) + ": "
                            + todoCeiling.getMaterial());
                    if (todoCeiling.getColor() != 0) {
                        cardColor.setCardBackgroundColor(todoCeiling.getColor());
                    }
                }
            }
        }

        // The ceiling path is company/{idComp}/ceilings/{obId}/ceiling/{id}. Every setValue on
        // mCeiling replaces the whole ceiling node.
        mChild = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);
        mCeiling = mChild.child("ceilings").child(todoCeiling.getObId()).child("ceiling").child(todoCeiling.getId());

        // The listener fires once with the current value and again after every change, including
        // this screen's own writes. Each save therefore ends in a full refresh of the view and the
        // header.
        vCeiling = mCeiling.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                todoCeiling = dataSnapshot.getValue(TodoCeilings.class);
                // Cleared first, so each snapshot rebuilds the arcs instead of appending to the
                // ones from the previous snapshot.
                listDuga.clear();
                if (todoCeiling != null) {
                    drawView.setTodoCeiling(todoCeiling, DrawActivityNew.this, listDop);
                    if (todoCeiling.getTodoPointList() != null) {
                        for (TodoPoint todoPoint : todoCeiling.getTodoPointList()) {
                            if (todoPoint.getRazmerDuga() != 0)
                                listDuga.add(new TodoDuga(todoPoint.getRazmerDuga(), todoPoint.getNameLines(), todoPoint.getH()));
                            System.out.println("ugli    " + todoPoint.getName() + "  " + todoPoint.getNomer() + "   " + todoPoint.getUgol() + "    " + todoPoint.getRazmer());
                        }
                    }

                    // The zoom list is shown only when the snapshot carries one.
                    if (todoCeiling.getListUvelishenie() != null) {
                        listViewUvelishenie.setVisibility(View.VISIBLE);


                        listu =  todoCeiling.getListUvelishenie();
                        AdapterUvelishenie adapterUvelishenie = new AdapterUvelishenie(getApplicationContext(), todoCeiling.getListUvelishenie());
                        listViewUvelishenie.setAdapter(adapterUvelishenie);
                    }else {
                        listViewUvelishenie.setVisibility(View.GONE);
                    }
                    obnovlenie();
                    razmerShapka();
                } else {
                    // A null value means the node no longer exists, so the screen closes.
                    finish();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });



        // If Status is unset, status.equals throws, the catch swallows the exception, and the
        // delete button gets no click handler.
        try {
            if (!status.equals(getString(R.string.montagnik))) {
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog();
                        sound();
                    }
                });
            }
        } catch (Exception e) {
            System.out.println();
        }

        // All tool buttons get their click handlers in one place; see clikButton.
        clikButton(storona, diagonal, ugol, duga, virez, setka, prim, pravka, ugolplus, ugolminus, prymie, uvelishenie, prozet, uroven    ,srezT,pointT,lineykaT,razrezT,lineT,gardT);
        // First refresh with the ceiling from the intent, before the first snapshot arrives.
        obnovlenie();
        razmerShapka();

        podskazka.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));

        // Tapping the diagonals line toggles drawView's diagonal display; a long press offers to
        // delete all diagonals.
        diagonalT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawView.diagClick) {
                    drawView.setDiagClick(false);
                } else {
                    drawView.setDiagClick(true);
                }

            }
        });

        diagonalT.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dialogDiagonal();
                return true;
            }
        });

        shovT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShov();
            }
        });

        urovenT.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                dialogUrovenDelete();
                return true;
            }
        });

        // Toggles drawView's side labels, then redraws.
        storonaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawView.stClick) {
                    drawView.setStoronaPokaz(false);
                } else {
                    drawView.setStoronaPokaz(true);
                }
                drawView.invalidate();
            }
        });

        // The long-press expansion of the sides and diagonals lines is wired only when the ceiling
        // already had an outline when the screen opened.
        if (todoCeiling != null&&todoCeiling.isSherteg()) {
            storonaT.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Each long press flips both texts between one line and up to 100 lines.
                    if (storonaT.getMaxLines() == 1) {
                        storonaT.setMaxLines(100);
                    } else {
                        storonaT.setMaxLines(1);
                    }
                    if (diagonalT.getMaxLines() == 1) {
                        diagonalT.setMaxLines(100);
                    } else {
                        diagonalT.setMaxLines(1);
                    }
                    return true;
                }
            });
        }
        ugolT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawView.ugClick) {
                    drawView.setUgolPokaz(false);
                } else {
                    drawView.setUgolPokaz(true);
                }
                drawView.invalidate();
            }
        });

        // Extra items with markers are handed to drawView so their points are drawn.
        if (listDop != null) {
            drawView.addDop(listDop);
        }
    }


    private void deleteDialog() {
        // Confirmation for wiping the outline. On yes it empties the cutouts, points, diagonals
        // and rails, and zeros the area, perimeter, corners and material totals. It then writes
        // the ceiling, removes the extra nodes, zeros the baguette and skirting quantities, and
        // closes the screen 800 ms later.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.oshistit));
        alert.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {


                        // Starts from drawView's copy of the ceiling, so unsaved edits in the view
                        // are wiped along with the saved ones.
                        todoCeiling = drawView.todoCeilings;
                        todoCeiling.getTodoListVirez().clear();
                        todoCeiling.getTodoPointList().clear();
                        todoCeiling.getTodoDiagonalList().clear();
                        todoCeiling.getListGardina().clear();
                        todoCeiling.setSherteg(false);
                        todoCeiling.setS(0);
                        todoCeiling.setP(0);
                        todoCeiling.setUglov(0);
                        todoCeiling.setTip(null);
                        todoCeiling.setItogoCenaMat(0.0);
                        todoCeiling.setItogoSebMat(0.0);
                        todoCeiling.setItogoUstMat(0.0);
                        todoCeiling.setTodoUroven(null);


                        // Recalculated on the emptied ceiling. nomenklaturaUgol removes virez and
                        // uroven, and also dopugol and duga when their switches are on.
                        // rashetMAterial returns at once because S is now 0.
                        if (!status.equals(getString(R.string.montagnik))) {
                            nomenklaturaUgol();
                            rashetMAterial();
                        }
                        try {
                            if (!status.equals(getString(R.string.montagnik))) {
                                mCeiling.setValue(todoCeiling);
                            }
                        } catch (Exception e) {
                        }
                        // These removals run for every status, unlike the setValue above.
                        mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").
                                child(todoCeiling.getId()).child("dopugol").removeValue();
                        mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").
                                child(todoCeiling.getId()).child("duga").removeValue();
                        mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").
                                child(todoCeiling.getId()).child("virez").removeValue();
                        mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").
                                child(todoCeiling.getId()).child("otrez").removeValue();
                        mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").
                                child(todoCeiling.getId()).child("montag").removeValue();
                        // The baguette and skirting nodes stay; only their quantities are set to
                        // 0.
                        mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").
                                child(todoCeiling.getId()).child("baget").child("colishestvo").setValue(0);
                        mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").
                                child(todoCeiling.getId()).child("plintus").child("colishestvo").setValue(0);
                        // finish runs 800 ms later. onDestroy then runs its own recalculation and
                        // save pass on the emptied ceiling.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 800);
                    }
                });
        alert.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        alert.create();
                    }
                });
        alert.create();
        alert.show();
    }

    private void razmerShapka() {
        if (todoCeiling.getTodoPointList() != null) {
            listP = todoCeiling.getTodoPointList();
        }
        if (todoCeiling.getTodoDiagonalList() != null) {
            list = todoCeiling.getTodoDiagonalList();
        }
        // Corners of the first cutout count toward the header total unless that cutout has no tip
        // or is oval. Four outline points plus a four-point polygon cutout show 8.
        int virezSize = (todoCeiling.getTodoListVirez().size() == 0 || todoCeiling.getTodoListVirez().get(0).getTip() == null || Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) ? 0 :
                todoCeiling.getTodoListVirez().get(0).getListPointVirez().size();
        // The seam line is always hidden here; the seam name is appended to the corners text
        // instead.
        shovT.setVisibility(View.GONE);
        if (todoCeiling.getShov() == null) {
            ugolT.setText(getResources().getString(R.string.corners) + (listP.size() + virezSize));
        } else {

            ugolT.setText(getResources().getString(R.string.corners) + (listP.size() + virezSize) + ", "
                    + getString(R.string.shov) + " " + todoCeiling.getShov());
        }
        // The sides line is hidden when there are no points or when the ceiling tip is "овал".
        if (listP.size() == 0 || Objects.equals(todoCeiling.getTip(), "овал")) {
            storonaT.setVisibility(View.GONE);
        } else {
            storonaT.setVisibility(View.VISIBLE);
        }
        storonaT.setText(getResources().getString(R.string.hand) + listP.toString());
        if (listDuga.size() == 0) {
            dugaT.setVisibility(View.GONE);
        } else {
            dugaT.setVisibility(View.VISIBLE);
        }
        dugaT.setText(getString(R.string.duga) + ":" + listDuga.toString());
        if (todoCeiling.getTodoDiagonalList() == null) {
            diagonalT.setVisibility(View.GONE);

        } else {
            diagonalT.setVisibility(View.VISIBLE);
        }
        // The level line appears when either the room or the first cutout has a level. Its text is
        // the room level, then "; " and the cutout level.
        if (todoCeiling.getTodoUroven() != null || (todoCeiling.getTodoListVirez().size() != 0
                && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null)) {
            urovenT.setVisibility(View.VISIBLE);

            String s;
            String s1;
            if (todoCeiling.getTodoListVirez().size() == 0 || todoCeiling.getTodoListVirez().get(0).getTodoUroven() == null)
                s = "";
            else
                s = "; " + todoCeiling.getTodoListVirez().get(0).getTodoUroven().toString();
            if (todoCeiling.getTodoUroven() == null) {
                s1 = "";
            } else {
                s1 = todoCeiling.getTodoUroven().toString();
            }

            urovenT.setText(getString(R.string.uroven) + ": " + s1 + s);
        } else {

            urovenT.setVisibility(View.GONE);
        }
        if (todoCeiling.getTodoListVirez() == null || todoCeiling.getTodoListVirez().size() == 0) {
            virezT.setVisibility(View.GONE);
        } else {
            virezT.setVisibility(View.VISIBLE);
            // drawView.ugol gives corner labels by index. Indices size() and size() + 1 label the
            // cutout's first two corners, and vO and vO + 1 label the outline corners they are
            // measured from, so the text lists three offset distances A, B and B1.
            if (Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {
                virezT.setText(getResources().getString(R.string.virez) + todoCeiling.getTodoListVirez().get(0).toString() +
                        "; от угла: " + drawView.ugol[(todoCeiling.getvO())]);
            } else {
                virezT.setText(getResources().getString(R.string.virez) + todoCeiling.getTodoListVirez().get(0).toString() +
                        drawView.ugol[(todoCeiling.getvO())] + (drawView.ugol[todoCeiling.getTodoPointList().size()]) + "-" +
                        (todoCeiling.getTodoListVirez().get(0).getA()) + "; " + drawView.ugol[(todoCeiling.getvO())] +
                        (drawView.ugol[todoCeiling.getTodoPointList().size() + 1]) + "-" + todoCeiling.getTodoListVirez().get(0).getB() +
                        "; " + drawView.ugol[(todoCeiling.getvO() + 1)] + (drawView.ugol[todoCeiling.getTodoPointList().size() + 1])
                        + "-" + todoCeiling.getTodoListVirez().get(0).getB1());
            }
        }

        // Long-press handlers are set again on every refresh. On the virez button this replaces
        // the empty handler set in clikButton.
        virezT.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                diagonalVirezClear();
                return true;
            }
        });
        virez.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                diagonalVirezClear();
                return true;
            }
        });
        diagonalT.setText(getResources().getString(R.string.diagonals) + list.toString());
        Spinner spinner = findViewById(R.id.spinnerVirez);
        listUgol.clear();
        // Nothing below runs for an empty outline, so the spinner keeps its previous adapter.
        if (todoCeiling.getTodoPointList().size() != 0) {
            // The loop stops before the last point; see listUgol.
            for (int i = 0; i < todoCeiling.getTodoPointList().size() - 1; i++) {
                listUgol.add(todoCeiling.getTodoPointList().get(i).getName());
            }
            // The hints name the same three distances as the header text, and they change when vO
            // changes in the spinner.
            edA.setHint(drawView.ugol[(todoCeiling.getvO())] + (drawView.ugol[todoCeiling.getTodoPointList().size()]) + " cm");
            edB.setHint(drawView.ugol[(todoCeiling.getvO())] + (drawView.ugol[todoCeiling.getTodoPointList().size() + 1]) + " cm");
            edC.setHint(drawView.ugol[(todoCeiling.getvO() + 1)] + (drawView.ugol[todoCeiling.getTodoPointList().size() + 1]) + " cm");
            if (todoCeiling.getTodoListVirez().size() != 0) {
                // Stored offsets are copied into the fields only when they are not 0, so an empty
                // field means an unset offset.
                if (todoCeiling.getTodoListVirez().get(0).getA() != 0) {
                    edA.setText(String.valueOf(todoCeiling.getTodoListVirez().get(0).getA()));
                }
                if (todoCeiling.getTodoListVirez().get(0).getB() != 0) {
                    edB.setText(String.valueOf(todoCeiling.getTodoListVirez().get(0).getB()));
                }
                if (todoCeiling.getTodoListVirez().get(0).getB1() != 0) {
                    edC.setText(String.valueOf(todoCeiling.getTodoListVirez().get(0).getB1()));
                }
                // An oval cutout is sized by a and b alone, so the third field is hidden.
                if (Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {
                    edA.setHint("a cm");
                    edB.setHint("b cm");
                    edC.setVisibility(View.GONE);
                } else {
                    edC.setVisibility(View.VISIBLE);
                    edA.setHint(drawView.ugol[(todoCeiling.getvO())] + (drawView.ugol[todoCeiling.getTodoPointList().size()]) + " cm");
                    edB.setHint(drawView.ugol[(todoCeiling.getvO())] + (drawView.ugol[todoCeiling.getTodoPointList().size() + 1]) + " cm");
                    edC.setHint(drawView.ugol[(todoCeiling.getvO() + 1)] + (drawView.ugol[todoCeiling.getTodoPointList().size() + 1]) + " cm");
                }
            }
            spinner.setAdapter(new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item,
                    listUgol));
            // The spinner opens on the stored reference corner.
            spinner.setSelection(todoCeiling.getvO());
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    todoCeiling.setvO(position);
                    edA.setHint(drawView.ugol[(todoCeiling.getvO())] + (drawView.ugol[todoCeiling.getTodoPointList().size()]) + " cm");
                    edB.setHint(drawView.ugol[(todoCeiling.getvO())] + (drawView.ugol[todoCeiling.getTodoPointList().size() + 1]) + " cm");
                    edC.setHint(drawView.ugol[(todoCeiling.getvO() + 1)] + (drawView.ugol[todoCeiling.getTodoPointList().size() + 1]) + " cm");
                    drawView.setTodoCeiling(todoCeiling, DrawActivityNew.this, listDop);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // Once the outline has an area, the show-side button is hidden.
        if (todoCeiling.getS() != 0) {
            listPokaazStorona.setVisibility(View.GONE);
        }
    }

    private void diagonalVirezClear() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.delete_virez));
        alert.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        todoCeiling.getTodoListVirez().clear();
                        if (!status.equals(getString(R.string.montagnik))) {
                            mCeiling.setValue(drawView.todoCeilings);
                        }
                    }
                });
        alert.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        alert.create();
                    }
                });
        alert.create();
        alert.show();
    }

    /**
     * Rebuilds the priced extras that follow from the drawing and writes each one under
     * nomenklatura/{ceiling id}. These are dopugol for extra corners, the baguette and skirting
     * quantities, duga for arcs, virez for the cutout perimeter and uroven for level transitions.
     * An item whose amount drops to 0 is removed, so no stale line stays.
     */
    private void nomenklaturaUgol() {

        if (ugolShet) {//если были внутренние углы
            TodoNamenklatura namenklatura = new TodoNamenklatura();
            // colV counts the corners of every cutout, but only when the first cutout is not oval.
            int colV = 0;
            if (todoCeiling.getTodoListVirez().size() != 0 && !Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {//если есть вырезы
                for (TodoVirez virez : todoCeiling.getTodoListVirez()) {
                    colV = colV + virez.getListPointVirez().size();
                }

            }
            // ColUgol corners are included in the base price. With 6 outline corners, a 4-corner
            // cutout and ColUgol 4, the item gets 6 + 4 - 4 = 6 pieces.
            int colMin = settings.getInt("ColUgol", 0);
            if (todoCeiling.getTodoPointList().size() + colV - colMin > 0) {//проверка что точек в вырезе и основном полотне больше чем минимальное количество
                namenklatura.setId("dopugol");
                // The name reads as extra corner when some corners are included, and as corner
                // processing when none are.
                if (colMin != 0) {
                    namenklatura.setName(getString(R.string.dop_ugol));
                } else {
                    namenklatura.setName(getString(R.string.obrabotka_ugla));
                }
                namenklatura.setCeilId(todoCeiling.getId());
                namenklatura.setObId(todoCeiling.getObId());
                namenklatura.setEdenica_izmereniy("пог.м.");
                namenklatura.setColishestvo(todoCeiling.getTodoPointList().size() + colV - colMin);
                // This second unit assignment replaces the first, so the stored unit is pieces.
                namenklatura.setEdenica_izmereniy("шт.");
                // Cost and dealer price both come from SebUgol.
                namenklatura.setSebestoimost(settings.getFloat("SebUgol", 0));
                namenklatura.setDiler(settings.getFloat("SebUgol", 0));
                namenklatura.setZp_montagnik(settings.getFloat("MontUgol", 0));
                namenklatura.setProdaga(settings.getFloat("ProUgol", 0));
                if (!status.equals(getString(R.string.montagnik))) {
                    mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("dopugol").setValue(namenklatura);//записываем саму номенклатуру
                }

            } else {
                if (!status.equals(getString(R.string.montagnik))) {
                    mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("dopugol").removeValue();//если углов не больше минимума то удаляем
                }
            }
        }
        // Baguette and skirting quantities are updated only when drawView's ceiling has a
        // perimeter and a baguette or zaglushka set; only the colishestvo child of each node is
        // written.
        if (drawView.todoCeilings.getP() != 0) {
            ///////////округление плинтуса и багета до новой пачки рулона и.т.д
            double cPlint = todoCeiling.getP();
            double cBag = todoCeiling.getP();
            // Rounds up to whole packs. P = 13.2 with a step of 2.5 gives ceil(5.28) × 2.5 = 15.0,
            // while a step of 0 leaves 13.2.
            if (okrugBag != 0) {
                cBag = Math.ceil(todoCeiling.getP() / okrugBag) * okrugBag;
            }
            if (okrugPlint != 0) {
                cPlint = Math.ceil(todoCeiling.getP() / okrugPlint) * okrugPlint;
            }

            if (drawView.todoCeilings.getBaget() != null) {
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("baget").child("colishestvo").setValue(cBag);
            }
            if (drawView.todoCeilings.getZaglushka() != null) {
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("plintus").child("colishestvo").setValue(cPlint);
            }
        }


        if (dugaShet && todoCeiling.getTodoPointList() != null) {//если были добавлены дуги
            TodoNamenklatura namenklatura = new TodoNamenklatura();
            // Arc sizes are summed from the outline points and the first cutout, then divided by
            // 100 except for an oval ceiling. Arcs of 150 and 250 give 4.0.
            double metrsDuga = 0;
            for (TodoPoint point : todoCeiling.getTodoPointList()) {//перебираем точки и считаем сколько всего метров дуг в полотне
                if (point.getRazmerDuga() != 0) {
                    metrsDuga = metrsDuga + point.getRazmerDuga();
                }
            }
            if (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getListPointVirez().size() != 0) {//если есть вырез то выполняем такой же поиск дуг внутри первого выреза
                for (TodoPoint point : todoCeiling.getTodoListVirez().get(0).getListPointVirez()) {//перебираем точки и считаем сколько всего метров дуг в вырезе
                    metrsDuga = metrsDuga + point.getRazmerDuga();
                }

            }
            if (!Objects.equals(todoCeiling.getTip(), "овал")) {
                metrsDuga = metrsDuga / 100;
            }
            if (metrsDuga > 0) {
                namenklatura.setId("duga");
                namenklatura.setName(getString(R.string.crivolineynost));
                namenklatura.setCeilId(todoCeiling.getId());
                namenklatura.setObId(todoCeiling.getObId());
                namenklatura.setColishestvo(metrsDuga);
                namenklatura.setSebestoimost(settings.getFloat("SebDuga", 0));
                namenklatura.setDiler(settings.getFloat("SebDuga", 0));
                namenklatura.setZp_montagnik(settings.getFloat("MontDuga", 0));
                namenklatura.setProdaga(settings.getFloat("ProDuga", 0));
                // Written for every status, unlike dopugol.
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("duga").setValue(namenklatura);//записываем саму номенклатуру
            } else {
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("duga").removeValue();//если метров дуги нет то номенклатуру удаляем
            }

        }


        if (virezShet && todoCeiling.getTodoListVirez().size() != 0) {//если были надрезы то делаем номенклатуру их
            TodoNamenklatura namenklatura = new TodoNamenklatura();
            // The quantity is the first cutout's perimeter; a cutout with perimeter 0 removes the
            // item.
            if (todoCeiling.getTodoListVirez().get(0).getP() > 0) {
                namenklatura.setId("virez");
                namenklatura.setEdenica_izmereniy("п.м.");
                namenklatura.setName(getString(R.string.vnutrvirez));
                namenklatura.setCeilId(todoCeiling.getId());
                namenklatura.setObId(todoCeiling.getObId());
                namenklatura.setColishestvo(todoCeiling.getTodoListVirez().get(0).getP());
                namenklatura.setSebestoimost(settings.getFloat("SebVirez", 0));
                namenklatura.setDiler(settings.getFloat("SebVirez", 0));
                namenklatura.setZp_montagnik(settings.getFloat("MontVirez", 0));
                namenklatura.setProdaga(settings.getFloat("ProVirez", 0));
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("virez").setValue(namenklatura);//записываем саму номенклатуру
            } else {
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("virez").removeValue();//если периметра выреза нет то номенклатуру удаляем
            }

        } else {
            mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("virez").removeValue();//если вырезов нет то удаляем номенклатуру
        }
        if (urovenShet && (todoCeiling.getTodoUroven() != null || (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null))) {//если были переходы то делаем номенклатуру их
            TodoNamenklatura namenklatura = new TodoNamenklatura();

            // Only a level with a positive perimeter counts toward the item.
            if ((todoCeiling.getTodoUroven() != null && todoCeiling.getTodoUroven().getP() > 0) || (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null && todoCeiling.getTodoListVirez().get(0).getTodoUroven().getP() > 0)) {
                double km1 = 0, km2 = 0;
                if (todoCeiling.getTodoUroven() != null) {
                    km1 = todoCeiling.getTodoUroven().getP();
                }
                if (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null) {
                    km2 = todoCeiling.getTodoListVirez().get(0).getTodoUroven().getP();
                }

                namenklatura.setId("uroven");
                namenklatura.setEdenica_izmereniy("п.м.");
                namenklatura.setName(getString(R.string.perehod_uroven));
                namenklatura.setCeilId(todoCeiling.getId());
                namenklatura.setObId(todoCeiling.getObId());
                // The room level perimeter plus the cutout level perimeter, for example 12.4 + 3.1
                // = 15.5.
                namenklatura.setColishestvo(km1 + km2);
                namenklatura.setSebestoimost(settings.getFloat("SebUroven", 0));
                namenklatura.setDiler(settings.getFloat("SebUroven", 0));
                namenklatura.setZp_montagnik(settings.getFloat("MontUroven", 0));
                namenklatura.setProdaga(settings.getFloat("ProUroven", 0));
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("uroven").setValue(namenklatura);//записываем саму номенклатуру
            } else {
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("uroven").removeValue();//если метров перехода нет то номенклатуру удаляем
            }

        } else {
            mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("uroven").removeValue();//если переходов нет то удаляем номенклатуру
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs only for configuration changes that the manifest marks as handled by the activity;
        // other changes make Android recreate it. It inflates R.layout.activity_draw in place of
        // the current content, and the view fields found in onCreate are not looked up again.
        setContentView(R.layout.activity_draw);
        super.onConfigurationChanged(newConfig);
    }


    private void dialogUrovenDelete() {//диалог для удаления уровней
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // Item positions map to which below: 0 clears the room level and 1 the first cutout's
        // level. When only the cutout has a level, the blank first entry keeps the cutout at
        // position 1.
        String[] vars;
        if (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null) {
            if (todoCeiling.getTodoUroven() != null) {
                vars = new String[]{"Уровень помещения", "Уровень выреза"};
            } else {
                vars = new String[]{" ", "Уровень выреза"};
            }
        } else {
            vars = new String[]{"Уровень помещения"};
        }
        adb.setTitle(getResources().getString(R.string.delete));

        adb.setItems(vars, new DialogInterface.OnClickListener()

        {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        todoCeiling.setTodoUroven(null);
                        // Each choice writes the whole ceiling at once.
                        mCeiling.setValue(todoCeiling);
                        break;
                    case 1:
                        todoCeiling.getTodoListVirez().get(0).setTodoUroven(null);
                        mCeiling.setValue(todoCeiling);
                        break;
                }
            }

        });

        adb.create().

                show();
    }

    private void dialogShov() {
        // Lists every side name. The chosen one becomes the seam side, stored as a name in shov
        // and as an index in fT, and the ceiling is written at once.
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        View view1 = getLayoutInflater().inflate(R.layout.shovist, null);
        ListView list = view1.findViewById(R.id.list);
        List<String> listString = new ArrayList<>();
        for (TodoPoint point : todoCeiling.getTodoPointList()) {
            listString.add(point.getNameLines());
        }
        final AdapterShov adapter = new AdapterShov(this, listString);

        list.setAdapter(adapter);
        adb.setView(view1);
        final AlertDialog dialog = adb.create();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                todoCeiling.setShov(String.valueOf(adapter.getItem(position)));
                todoCeiling.setfT(position);
                mCeiling.setValue(todoCeiling);
                dialog.cancel();
                dialog.create();
                // Clears the tool highlight and the hint, since the seam choice is finished.
                viborcolor(null);
                podskazka.setImageDrawable(null);
                textPodskazka.setText("");
            }
        });
        dialog.show();
    }

    private void dialogDiagonal() {
        // Confirmation for deleting every diagonal of the outline; on yes the emptied list is
        // written with the ceiling.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.delete_diagonal));
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                todoCeiling.getTodoDiagonalList().clear();
                mCeiling.setValue(todoCeiling);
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

    public void obnovlenie() {
        if (todoCeiling != null) {
            if (todoCeiling.isSherteg()) {
                // An oval outline keeps only the cutout tool among the shape tools.
                if (Objects.equals(todoCeiling.getTip(), "овал")) {
                    ugolT.setVisibility(View.GONE);
                    storona.setVisibility(View.GONE);
                    diagonal.setVisibility(View.GONE);
                    ugol.setVisibility(View.GONE);
                    prim.setVisibility(View.GONE);
                    virez.setVisibility(View.VISIBLE);
                    duga.setVisibility(View.GONE);
                    ugolminus.setVisibility(View.GONE);
                    ugolplus.setVisibility(View.GONE);
                    uvelishenie.setVisibility(View.GONE);
                    rotate.setVisibility(View.GONE);

                } else {

                    storona.setVisibility(View.VISIBLE);
                    diagonal.setVisibility(View.VISIBLE);
                    ugol.setVisibility(View.VISIBLE);
                    prim.setVisibility(View.VISIBLE);
                    pravka.setVisibility(View.VISIBLE);
                    // S stays 0 until the outline can be measured. Until then the arc, cutout and
                    // seam tools stay hidden, and corners can be added only while there are no
                    // diagonals.
                    if (todoCeiling.getS() == 0) {
                        rotate.setVisibility(View.GONE);
                        duga.setVisibility(View.GONE);
                        virez.setVisibility(View.GONE);
                        shov.setVisibility(View.GONE);
                        uvelishenie.setVisibility(View.GONE);

                        if (todoCeiling.getTodoDiagonalList().size() == 0) {
                            ugolminus.setVisibility(View.VISIBLE);
                            ugolplus.setVisibility(View.VISIBLE);
                            ugol.setVisibility(View.VISIBLE);
                        } else {
                            ugolplus.setVisibility(View.GONE);
                        }

                    } else {

                        virez.setVisibility(View.VISIBLE);
                        duga.setVisibility(View.VISIBLE);
                        // The seam tool needs either a sheet width or a colour object.
                        if (todoCeiling.getShirina() == 0 && todoCeiling.getTodoColor() == null) {
                            shov.setVisibility(View.GONE);
                        } else {
                            shov.setVisibility(View.VISIBLE);
                        }
                        ugolplus.setVisibility(View.GONE);
                        uvelishenie.setVisibility(View.VISIBLE);
                    }
                    if (todoCeiling.getTodoPointList() != null) {

                        // The flag oval is set when any side has size 0. Such an outline hides the
                        // right-angle, cut-corner and add-point tools.
                        boolean oval = false;
                        for (TodoPoint point : todoCeiling.getTodoPointList()) {
                            if (point.getRazmer() == 0) {
                                oval = true;
                                break;
                            }
                        }
                        // Right-angle squaring is offered only while there are no diagonals.
                        if ((todoCeiling.getTodoDiagonalList() == null || (todoCeiling.getTodoDiagonalList() != null && todoCeiling.getTodoDiagonalList().size() == 0)) && !oval) {
                            prymie.setVisibility(View.VISIBLE);

                        } else {
                            prymie.setVisibility(View.GONE);
                        }

                        if (!oval) {
                            srezT.setVisibility(View.VISIBLE);
                            pointT.setVisibility(View.VISIBLE);
                        } else {
                            srezT.setVisibility(View.GONE);
                            pointT.setVisibility(View.GONE);
                        }


                    }
                    // A triangle hides the diagonal, angle and right-angle tools.
                    if (Objects.equals(todoCeiling.getTip(), "треугольный")) {
                        diagonal.setVisibility(View.GONE);
                        ugol.setVisibility(View.GONE);
                        prymie.setVisibility(View.GONE);
                    }
                }
            } else {
                // Without an outline the shape tools are hidden, and the hint asks for a drawing.
                storona.setVisibility(View.GONE);
                diagonal.setVisibility(View.GONE);
                ugol.setVisibility(View.GONE);
                prim.setVisibility(View.GONE);
                pravka.setVisibility(View.GONE);
                shov.setVisibility(View.GONE);
                duga.setVisibility(View.GONE);
                virez.setVisibility(View.GONE);
                ugolminus.setVisibility(View.GONE);
                ugolplus.setVisibility(View.GONE);
                uvelishenie.setVisibility(View.VISIBLE);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_polygon));
                textPodskazka.setText(getString(R.string.vvedite_sherteg));
            }


            // The displayed area subtracts the first cutout's area, and the displayed perimeter
            // adds its perimeter. S 20 with a 2.5 cutout shows 17.50.
            double sVirez, pVirez;
            if (todoCeiling.getTodoListVirez() != null && todoCeiling.getTodoListVirez().size() != 0) {
                sVirez = todoCeiling.getTodoListVirez().get(0).getS();
                pVirez = todoCeiling.getTodoListVirez().get(0).getP();
            } else {
                sVirez = 0;
                pVirez = 0;
            }
            String scew = "";
            // When a sheet is set and sVT is not 0, sVT is shown in brackets after S.
            if (todoCeiling.getsVT() != 0 && todoCeiling.getTodoColor()!=null
                    && todoCeiling.getTodoColor().getPolotno() != null) {
                // String.format uses the default locale, so the decimal separator follows the
                // device language.
                scew = "; (" + String.format("%.2f", todoCeiling.getsVT()) + ")";
            }
            if (sT != null) {
                sT.setText("S=" + String.format("%.2f", todoCeiling.getS() - sVirez) + scew + "m\u00B2");
                pT.setText("P=" + String.format("%.2f", todoCeiling.getP() + pVirez) + "m");
            }

        }

        // With a cutout, the cut tool appears once the cutout has an area and the angle tool is
        // hidden; the rail tool's visibility is decided again below.
        if (todoCeiling.getTodoListVirez() != null && todoCeiling.getTodoListVirez().size() != 0) {
            if (todoCeiling.getTodoListVirez().get(0).getS() != 0) {
                razrezT.setVisibility(View.VISIBLE);
            }

            gardT.setVisibility(View.GONE);
            ugol.setVisibility(View.GONE);

        } else {
            razrezT.setVisibility(View.GONE);
            gardT.setVisibility(View.GONE);
        }
        if (todoCeiling.isSherteg()) {
            uvelishenie.setVisibility(View.VISIBLE);
        } else {
            uvelishenie.setVisibility(View.GONE);
        }
        prozet.setVisibility(View.GONE);
        // These tools need a measured outline. Some of them are hidden again just below.
        if (todoCeiling.getS() != 0) {
            uroven.setVisibility(View.VISIBLE);
            lineykaT.setVisibility(View.VISIBLE);
            lineT.setVisibility(View.VISIBLE);
            gardT.setVisibility(View.VISIBLE);

        } else {
            uroven.setVisibility(View.GONE);
            lineykaT.setVisibility(View.GONE);
            lineT.setVisibility(View.GONE);
            gardT.setVisibility(View.GONE);

        }
        // The light-line tool and replay are hidden at the end of every refresh, whatever the
        // branches above chose, and prozet likewise just above.
        lineT.setVisibility(View.GONE);
        replay.setVisibility(View.GONE);
        if (Bad != null) {
            lineykaT.setVisibility(View.GONE);
            gardT.setVisibility(View.GONE);
            lineT.setVisibility(View.GONE);
        }

    }

    /**
     * Attaches the click handlers of the tool strip. Most handlers call viborcolor first, which
     * closes open side fragments and highlights the tapped tool, then switch drawView into one
     * input mode and set the hint icon and text.
     */
    private void clikButton(final TextView storona,final TextView diagonal,final TextView ugol, final TextView duga,  final TextView virez, final TextView setka, final TextView prim, final TextView pravka, final TextView ugolplus, final TextView ugolminus, final TextView prymie, final TextView uvelishenie, final TextView prozet, final TextView uroven, final TextView srezT, final TextView pointT, final TextView lineykaT, final TextView razrezT, final TextView lineT, final TextView gardT) {


        // Opens the light-line fragment; its views are wired in the onFragmentInteractionVod
        // overload with six parameters.
        lineT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(lineT);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_line));
                textPodskazka.setText(getString(R.string.add_sline));
                drawView.setLineB(true);

                fragmentSvetLine = FragmentSvetLine.newInstance("", "");
                getFragmentManager().beginTransaction().replace(R.id.frame, fragmentSvetLine).commit();
            }
        });
        // Rails start with picking a profile in dialogViborGardina.
        gardT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(gardT);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_gard));
                textPodskazka.setText(getString(R.string.add_gard));
                dialogViborGardina();

            }
        });
        razrezT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(razrezT);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_vertical_align_center_black_24dp));
                textPodskazka.setText(getString(R.string.vibor_ugoll));
                drawView.setRazrezB(true);


            }
        });
        lineykaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(lineykaT);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_straighten_black_24dp));
                textPodskazka.setText(getString(R.string.izmerit));
                drawView.setLineykaB(true);
            }
        });
        srezT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(srezT);
                podskazka.setImageDrawable(getDrawable(R.drawable.srez));
                drawView.setSrezB(true);
                textPodskazka.setText(getString(R.string.srez_ange));
            }
        });
        pointT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(pointT);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_linear_scale_black_24dp));
                drawView.setAddpointB(true);
                textPodskazka.setText(getString(R.string.add_point));
            }
        });

        // Switches drawView to level mode and asks how the level runs.
        uroven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(uroven);
                podskazka.setImageDrawable(getDrawable(R.drawable.uroven));
                drawView.setUrovenB(true);
                textPodskazka.setText(getString(R.string.perehod_uroven));
                dialogUroven();
            }
        });
        prozet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(prozet);
                podskazka.setImageDrawable(getDrawable(R.drawable.prozet));
                textPodskazka.setText(getString(R.string.vibor_prozet));
                gridView.setVisibility(View.VISIBLE);

            }
        });


        // The first tap opens the side-input fragment and the next tap removes it. viborcolor runs
        // only after the null check, because it removes vodStoronFragment itself and nulls the
        // field, so the toggle would always reopen.
        storona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_timeline_black_24dp));
                textPodskazka.setText(getString(R.string.vvedite_storoni));
                if (vodStoronFragment == null) {
                    drawView.setRazmerStoronaB(true);
                    viborcolor(storona);
                    vodStoronFragment = VodStoronFragment.newInstance("", "");
                    getFragmentManager().beginTransaction().replace(R.id.frame, vodStoronFragment).commit();
                } else {
                    getFragmentManager().beginTransaction().remove(vodStoronFragment).commit();

                    vodStoronFragment = null;
                    drawView.setRazmerStoronaB(false);
                    viborcolor(null);
                }
            }
        });
        // viborcolor does not touch vodDiagonalFragment, so it can run before the toggle check
        // here.
        diagonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(diagonal);

                drawView.upr();
                if (vodDiagonalFragment == null) {
                    textPodskazka.setText(getString(R.string.vvedite_diagonali));
                    podskazka.setImageDrawable(getDrawable(R.drawable.ic_open_in_new_black_24dp));
                    drawView.setDiagonalB(true);
                    vodDiagonalFragment = VodDiagonalFragment.newInstance("", "");
                    getFragmentManager().beginTransaction().replace(R.id.frame, vodDiagonalFragment).commit();
                } else {
                    getFragmentManager().beginTransaction().remove(vodDiagonalFragment).commit();
                    vodDiagonalFragment = null;
                    drawView.setDiagonalB(false);
                    viborcolor(null);
                }
            }
        });


        // Squares the outline after confirmation.
        prymie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(prymie);

                prymieUgli();
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_border_style_black_24dp));
                textPodskazka.setText(getString(R.string.vse_ugli));

            }

            // Asks to make all corners right angles, then recomputes the closing corner and the diagonals
            private void prymieUgli() {

                final AlertDialog.Builder alert = new AlertDialog.Builder(DrawActivityNew.this);

                alert.setTitle(getResources().getString(R.string.ugli_prymie));
                alert.setIcon(getDrawable(R.drawable.ic_border_style_black_24dp));
                alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Each corner becomes 90 when isLeft holds for its previous, own and next
                        // point, otherwise 270. Corner 0 uses the last point as its previous one.
                        List<TodoPoint> todoPointList = drawView.todoCeilings.getTodoPointList();


                        if (isLeft(todoPointList.get(todoPointList.size() - 1), todoPointList.get(0), todoPointList.get(1))) {
                            todoPointList.get(0).setUgol(90);
                        } else {
                            todoPointList.get(0).setUgol(270);
                        }

                        // The loop stops before the last corner, whose angle is computed below
                        // from the side lengths.
                        for (int i1 = 1; i1 < drawView.todoCeilings.getTodoPointList().size() - 1; i1++) {
                            if (i1 < todoPointList.size() - 1) {
                                if (isLeft(todoPointList.get(i1 - 1), todoPointList.get(i1), todoPointList.get(i1 + 1))) {
                                    todoPointList.get(i1).setUgol(90);
                                } else {
                                    todoPointList.get(i1).setUgol(270);
                                }
                            } else {
                                if (isLeft(todoPointList.get(i1 - 1), todoPointList.get(i1), todoPointList.get(0))) {
                                    todoPointList.get(i1).setUgol(90);
                                } else {
                                    todoPointList.get(i1).setUgol(270);
                                }

                            }
                        }


                        // RotateFigura rebuilds the point positions from the new angles.
                        List<TodoPoint> value = new RotateFigura().newRotateNewPointNew(todoPointList, drawView);


                        // s is drawn length per unit of size: the drawn length of side 0 divided
                        // by its stored size. h is the distance from the second-to-last point to
                        // point 0, in the same units as the sizes.
                        double s = abs(sqrt(pow(value.get(0).getY() - value.get(1).getY(), 2) +
                                pow(value.get(0).getX() - value.get(1).getX(), 2))) / value.get(0).getRazmer();
                        double h = abs(sqrt(pow(value.get(value.size() - 2).getX() - value.get(0).getX(), 2) +
                                pow(value.get(value.size() - 2).getY() - value.get(0).getY(), 2))) / s;
                        // The closing corner follows from the law of cosines on the last two sides
                        // and h. Sides 300 and 400 with h = 500 give acos(0) = 90 degrees.
                        double ugol = toDegrees(abs(acos((pow(value.get(value.size() - 2).getRazmer(), 2) + pow(value.get(value.size() - 1).getRazmer(), 2) - pow(h, 2)) /
                                (2 * value.get(value.size() - 2).getRazmer() * value.get(value.size() - 1).getRazmer()))));

                        // A turn to the other side makes it an outer corner, so 90 becomes 270.
                        if(!isLeft(value.get(value.size() - 2), value.get(value.size() - 1), value.get(0))){
                            ugol = 360 - ugol;
                        }


                        value.get(drawView.todoCeilings.getTodoPointList().size() - 1).setUgol(ugol);


                        if (!(value.size() == 0)) {

                            drawView.todoCeilings.setTodoPointList(value);
                            drawView.invalidate();

                            List<TodoDiagonal> value2 = new ArrayList<>();
                            // Diagonals are regenerated for the squared outline. A null result
                            // shows the check-sizes toast and leaves the diagonals unchanged.
                            value2 = (new DiagonaliAllNewPoints().newTreung(value));

                            if (!(value2 == null)) {
                                drawView.todoCeilings.setTodoDiagonalList(value2);

                                drawView.scalePoint();
                            } else {
                                Toast.makeText(DrawActivityNew.this, getString(R.string.proverit_razmer), Toast.LENGTH_SHORT).show();
                            }


                        }
                    }

                    // Sign of the cross product: true when srav lies to the left of the start->end line
                    private boolean isLeft(TodoPoint start, TodoPoint end, TodoPoint srav) {

                        // The z-component of the cross product. start (0,0), end (10,0) and srav
                        // (0,5) give 10·5 - 0·0 = 50, so the result is true.
                        float dot = (end.getX() - start.getX()) * (srav.getY() - start.getY()) -
                                (srav.getX() - start.getX()) * (end.getY() - start.getY());

                        if (dot > 0) {
                            return true;
                        } else {
                            return false;
                        }
                    }


                });
                alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        alert.create();
                    }
                });
                alert.create();
                alert.show();


            }
        });
        // Angle tool with right angles, free angle entry and rounding; rounding is offered only
        // once S is not 0. The item position selects the drawView mode.
        ugol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(ugol);

                AlertDialog.Builder builder = new AlertDialog.Builder(DrawActivityNew.this);
                builder.setTitle(getString(R.string.vibor_ugoll));


                String[] list = {getString(R.string.ugl_prymie), getString(R.string.proiz)};
                if(!(drawView.todoCeilings.getS() == 0)) list = new String[]{getString(R.string.ugl_prymie), getString(R.string.proiz), getString(R.string.scruglenie)};

                builder.setItems(list, (dialog, item) -> {
                    switch (item) {
                        case 0:
                            drawView.ugolVibor(1);
                            textPodskazka.setText(getString(R.string.vibor_ugoll) + ": " + getString(R.string.grad_dev));
                            break;
                        case 1:
                             drawView.setUgolB(true);
                             textPodskazka.setText(getString(R.string.vvedite_ugl));
                            break;


                        case 2:

                            drawView.setUgolSc(true);
                            textPodskazka.setText(getString(R.string.vibor_ugoll) + " " + getString(R.string.for_scrugl));
                            break;


                    }

                });


                AlertDialog alert = builder.create();
                alert.show();
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_filter_none_black_24dp));
            }
        });
        duga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(duga);
                drawView.setDugaB(true);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_looks_black_24dp));
                textPodskazka.setText(getString(R.string.vvedite_dugi));
            }
        });
        // Without a cutout this starts building one. With a measured cutout it offers move, offset
        // or add, and a cutout without area only shows a toast.
        virez.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(virez);
                if (todoCeiling.getTodoListVirez().size() == 0) {
                    virezCl(true);
                    podskazka.setImageDrawable(getDrawable(R.drawable.ic_aspect_ratio_black_24dp));
                    textPodskazka.setText(getString(R.string.vvedite_virez));
                } else {
                    if (todoCeiling.getTodoListVirez().get(0).getS() != 0) {
                        dialogVirez();
                    } else {
                        Toast.makeText(DrawActivityNew.this, getString(R.string.virez_toast), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // razmerShapka sets a new long-press handler on this view on each refresh, replacing this
        // empty one.
        virez.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                return true;
            }
        });

        // isSetka true means the grid was switched off; each tap flips it together with the button
        // colour.
        setka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (!isSetka) {
                    setka.setBackgroundColor(ContextCompat.getColor(DrawActivityNew.this, R.color.wait));
                    isSetka = true;
                    drawView.setSetkaB(false);
                } else {
                    isSetka = false;
                    drawView.setSetkaB(true);

                    setka.setBackgroundColor(ContextCompat.getColor(DrawActivityNew.this, R.color.colorAccentButton));
                }
            }
        });
        prim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(prim);
                drawView.setPrimSherteg(true);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_border_color_black_24dp));
                textPodskazka.setText(getString(R.string.vvedite_primeshanie));
            }
        });


        pravka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(pravka);

                drawView.setPravkaB(true);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_center_focus_strong_black_24dp));
                textPodskazka.setText(getString(R.string.vvedite_pravka));
            }
        });
        ugolminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(ugolminus);
                drawView.setMinusUgol(true);
                podskazka.setImageDrawable(getDrawable(R.drawable.minusugol));
                textPodskazka.setText(getString(R.string.vvedite_ugolminus));
            }
        });
        ugolplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(ugolplus);
                drawView.setAddUgol(true);
                podskazka.setImageDrawable(getDrawable(R.drawable.addugol));
                textPodskazka.setText(getString(R.string.vvedite_addugol));

            }
        });

        shov.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(shov);
                dialogShov();
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_border_vertical_black_24dp));
                textPodskazka.setText(getString(R.string.vvedite_shov));
            }
        });

        uvelishenie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(uvelishenie);
                drawView.setUvelishenie();
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_crop_free_black_24dp));
                textPodskazka.setText(getString(R.string.otcentrovanno));
            }
        });


    }

    // выбор профиля гардины из номенклатуры
    private void dialogViborGardina() {
        // Rail profile picker. It loads every catalog item of section "aaGard" once: kind "1"
        // items are listed, and all of them go into listGardina. Picking a profile starts rail
        // mode on drawView and trims listGardina to that profile.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View viewList = getLayoutInflater().inflate(R.layout.row_list, null);
        ListView listView = (ListView) viewList.findViewById(R.id.list);
        builder.setView(viewList);
        List<TodoNamenklatura> listNom = new ArrayList<>();
        AdapterNomenklaturaList adapterNomenklatura = new AdapterNomenklaturaList(this, listNom);
        listView.setAdapter(adapterNomenklatura);
        // This listener is replaced by the one set below before the dialog is shown.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int i, long id) {
                todoNamenklatura = (TodoNamenklatura) adapterNomenklatura.getItem(i);
            }
        });
        FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("namenklatura").child("tovariuslugi").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                listGardina.clear();
                // listNom is filled after the dialog may already be visible; notifyDataSetChanged
                // at the end refreshes the list.
                for (DataSnapshot fileSnapshot : dataSnapshot.getChildren()) {
                    TodoNamenklatura todoNamenklatura1 = fileSnapshot.getValue(TodoNamenklatura.class);
                    if (todoNamenklatura1 != null && todoNamenklatura1.getId_razdel() != null && todoNamenklatura1.getId_razdel().equals("aaGard")) {
                        if (todoNamenklatura1.getVid_namenklaturi() != null && todoNamenklatura1.getVid_namenklaturi().equals("1")) {
                            listNom.add(todoNamenklatura1);
                        }
                        listGardina.add(todoNamenklatura1);
                    }
                }
                // Profiles are sorted by name, ignoring case.
                if (listNom.size() != 0) {
                    Collections.sort(listNom, new Comparator<TodoNamenklatura>() {
                        @Override
                        public int compare(TodoNamenklatura namenklatura, TodoNamenklatura namenklatura1) {
                            return String.CASE_INSENSITIVE_ORDER.compare(namenklatura.getName(), namenklatura1.getName());
                        }
                    });
                } else {
                    // гардин нет, создаем профиль и угол по умолчанию
                    TodoNamenklatura namenklatura = new TodoNamenklatura();
                    // With no profiles in the catalog, a default profile and a 90-degree corner,
                    // both of width 9, are written to it. The corner's id is the profile's
                    // timestamp id plus 1, so the two ids differ.
                    namenklatura.setId(String.valueOf(System.currentTimeMillis()));
                    namenklatura.setName("ПК-5");
                    namenklatura.setId_razdel("aaGard");
                    namenklatura.setKratno(1.0);
                    namenklatura.setOpisanie("ПРОФИЛЬ ДЛЯ ГАРДИНЫ ПК 5");
                    namenklatura.setShirina(9.0);
                    namenklatura.setEdenica_izmereniy("пог.м.");
                    namenklatura.setVid_namenklaturi("1");
                    namenklatura.setProdaga(1500.0);
                    namenklatura.setSebestoimost(500.0);
                    namenklatura.setZp_montagnik(300.0);
                    listNom.add(namenklatura);
                    FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("namenklatura").child("tovariuslugi").child(namenklatura.getId()).setValue(namenklatura);
                    TodoNamenklatura namenklatura1 = new TodoNamenklatura();
                    namenklatura1.setId(String.valueOf(Long.parseLong(namenklatura.getId()) + 1));
                    namenklatura1.setName("УГОЛ");
                    namenklatura1.setId_razdel("aaGard");
                    namenklatura1.setKratno(1.0);
                    namenklatura1.setOpisanie("УГОЛ ПОВОРОТА 90гр");
                    namenklatura1.setShirina(9.0);
                    namenklatura1.setGradus(90.0);
                    namenklatura1.setEdenica_izmereniy("шт.");
                    namenklatura1.setVid_namenklaturi("2");
                    namenklatura1.setProdaga(500.0);
                    namenklatura1.setSebestoimost(200.0);
                    namenklatura1.setZp_montagnik(50.0);
                    listGardina.add(namenklatura);
                    listGardina.add(namenklatura1);
                    FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("namenklatura").child("tovariuslugi").child(namenklatura1.getId()).setValue(namenklatura1);
                }
                adapterNomenklatura.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int i, long id) {
                TodoNamenklatura item = (TodoNamenklatura) adapterNomenklatura.getItem(i);
                if (item != null) {
                    drawView.setGardB(true, item);
                }
                // оставляем только выбранный профиль и элементы его ширины
                for (int i1 = listGardina.size() - 1; i1 > -1; i1--) {
                    // Walked backwards so remove(i1) does not shift entries not yet visited. Other
                    // kind "1" profiles and kind "3" items of a different width are dropped; kind
                    // "2" and untagged items remain.
                    TodoNamenklatura gardina = listGardina.get(i1);
                    if (gardina.getVid_namenklaturi() != null && gardina.getVid_namenklaturi().equals("1") && !gardina.getId().equals(item.getId())) {
                        listGardina.remove(i1);
                    } else if (gardina.getVid_namenklaturi() != null && gardina.getVid_namenklaturi().equals("3") && gardina.getShirina() != item.getShirina()) {
                        listGardina.remove(i1);
                    }
                }
                // close dismisses this picker through the shared dialog field.
                close();
            }
        });
        builder.create();
        dialog = builder.show();
    }

    // диалог действий с вырезом
    private void dialogVirez() {
        // Actions for an existing cutout by item position: 0 lets the user drag it in drawView, 1
        // opens the offset fragment, and 2 only shows a notice.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = new String[]{getString(R.string.peremestit_virez), getString(R.string.vvesti_razmer_otstupa), getString(R.string.add_virez)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Двигаем
                    case 0:
                        drawView.setDvigaem();
                        break;
                    // вводим отступ
                    case 1:
                        virezFragment = VirezFragment.newInstance("", "");
                        getFragmentManager().beginTransaction()
                                .replace(R.id.frame, virezFragment).commit();
                        break;
                    // добавить вырез
                    case 2:
                        Toast.makeText(DrawActivityNew.this, "В РАЗРАБОТКЕ!", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        // создаем диалоговое окно и отображаем его
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Public with a View parameter, the form used for android:onClick handlers in layouts; it
     * closes the cutout fragment when shown.
     */
    public void deleteVirezClick(View view) {
        if (virezFragment != null) {
            getFragmentManager().beginTransaction()
                    .remove(virezFragment).commit();
            virezFragment = null;
        }
    }

    /**
     * Same as deleteVirezClick: closes the cutout fragment when shown.
     */
    public void saveVirezOvalClick(View view) {
        if (virezFragment != null) {
            getFragmentManager().beginTransaction()
                    .remove(virezFragment).commit();
            virezFragment = null;
        }
    }

    private void virezCl(boolean bok) {
        // Starts a new cutout. The first item builds a side cutout and is blank when bok is false.
        // The second copies another ceiling of this object when col > 1, and otherwise is a
        // placeholder.
        todoVirez = new TodoVirez();
        todoVirez.setUgol(0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String obl = getString(R.string.oval);
        String mnogo = getString(R.string.polygon);
        String file = getString(R.string.iz_fail);
        String bokovoi = getString(R.string.bokovoi);
        if (!bok) {
            bokovoi = " ";
        }
        String[] items = new String[]{bokovoi, "НЕТ ФАЙЛОВ"};
        if (col > 1) {
            items = new String[]{bokovoi, file};
        }
        builder.setTitle(getResources().getString(R.string.vibor_virez));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (bok) {
                            tip = "bok";
                        }
                        break;
                    case 1:
                        if (col > 1) {
                            tip = "vibor";
                        } else {
                            // Without files, choosing the second item clears the cutouts and asks
                            // the user to draw one. The check below then still enables side-cutout
                            // mode, because col < 2.
                            todoCeiling.getTodoListVirez().clear();
                            Toast.makeText(DrawActivityNew.this, "ПОСТРОЙТЕ ВЫРЕЗ", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                // When neither mode applies, the cutout is created directly with the current tip,
                // unless that tip is "овал".
                if (Objects.equals(tip, "vibor") || Objects.equals(tip, "bok") || col < 2) {
                    if (Objects.equals(tip, "vibor")) {
                        dialogVstavkaCeiling();
                    } else {
                        drawView.setBokvirezB(true);
                    }
                } else {
                    // Создаем вырез
                    if (!tip.equals("овал")) {
                        todoVirez.setTip(tip);
                        drawView.todoCeilings.getTodoListVirez().add(todoVirez);
                        drawView.virezNew();
                    } else {
                        Toast.makeText(DrawActivityNew.this, getString(R.string.ovall) + " " + getString(R.string.v_razrabotke), Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // диалог из списка
    private void dialogVstavkaCeiling() {
        // Grid of the other ceilings of the same object that have a smaller area than this one,
        // offered for copying in as a cutout.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View viewCeilings = getLayoutInflater().inflate(R.layout.row_ceilings, null);
        GridView gridView = viewCeilings.findViewById(R.id.grid);
        List<TodoCeilings> listCeil = new ArrayList<>();
        adapter = new AdapterCeilingVibor(this, listCeil);
        gridView.setNumColumns(2);
        gridView.setColumnWidth(10);
        DatabaseReference mC = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoCeiling.getObId()).child("ceiling");
        // A continuous listener that stays attached until a ceiling is picked or the dialog closes.
        ValueEventListener val = mC.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                listCeil.clear();
                for (DataSnapshot fileSnapshot : dataSnapshot.getChildren()) {
                    TodoCeilings todoCeilings1 = fileSnapshot.getValue(TodoCeilings.class);
                    // Skips this ceiling itself. With S 20, ceilings of 19.9 and less are listed.
                    if (!Objects.equals(todoCeilings1.getId(), todoCeiling.getId())) {
                        if (todoCeiling.getS() > todoCeilings1.getS()) {
                            TodoCeilings todoCeiling = fileSnapshot.getValue(TodoCeilings.class);
                            listCeil.add(todoCeiling);
                        }
                    }
                }
                // A new adapter is set on every update; the item click reads the adapter field, so
                // it uses the latest one.
                adapter = new AdapterCeilingVibor(DrawActivityNew.this, listCeil);
                gridView.setAdapter(adapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int i, long id) {
                TodoCeilings todoCeilings = (TodoCeilings) adapter.getItem(i);
                alert.create();
                close();
                listCeil.clear();
                // The listener is removed once a ceiling is picked, and the dismiss handler
                // removes it as well.
                if (val != null) {
                    mC.removeEventListener(val);
                }
                saveVirez(todoCeilings);
            }
        });
        alert.setView(viewCeilings);
        alert.setTitle(getString(R.string.vstavit_potolok));
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mC.removeEventListener(val);
            }
        });
        alert.create();
        dialog = alert.show();
    }

    /**
     * Turns the picked ceiling into the first cutout of this one. Its points and diagonals get
     * labels that continue after the outline's labels, and its tip, area and perimeter are copied.
     */
    private void saveVirez(TodoCeilings todoCengings) {
        List<TodoPoint> todoPointList = new ArrayList<>();
        List<TodoDiagonal> todoDiagonalList = new ArrayList<>();
        List<TodoPoint> todoPointList1 = drawView.todoCeilings.getTodoPointList();

        int one = todoPointList1.size();
        int twu = todoPointList1.size() - 1;

        // точки выреза получают имена углов после точек потолка
        for (TodoPoint todoPoint1 : todoCengings.getTodoPointList()) {
            new TodoPoint();
            // With 4 outline points the cutout points take the labels at indices 4, 5, 6 and so
            // on, and each line joins its label with the next one.
            todoPoint1.setName(drawView.ugol[one]);
            todoPoint1.setNameLines(drawView.ugol[one] + drawView.ugol[one + 1]);
            one++;
            todoPointList.add(todoPoint1);
        }
        // последняя линия замыкается на первую точку выреза
        todoPointList.get(todoPointList.size() - 1).setNameLines(drawView.ugol[twu + 1] + drawView.ugol[one - 1]);
        // Cutout diagonal ends are shifted by size - 1, so with 4 outline points the ends 1 and 3
        // take labels 4 and 6. This relies on diagonal ends in the source being counted from 1.
        for (TodoDiagonal todoDiagonal : todoCengings.getTodoDiagonalList()) {
            todoDiagonal.setName(drawView.ugol[todoDiagonal.getOne() + twu] + drawView.ugol[todoDiagonal.getTwu() + twu]);
            todoDiagonalList.add(todoDiagonal);
        }
        TodoVirez todoVir = new TodoVirez();
        todoVir.setListPointVirez(todoPointList);
        todoVir.setListDiagonalVirez(todoDiagonalList);
        todoVir.setUgol(1);
        todoVir.setTip(todoCengings.getTip());
        todoVir.setS(todoCengings.getS());
        todoVir.setP(todoCengings.getP());
        // The reference corner resets to 0 for the new cutout.
        drawView.todoCeilings.setvO(0);
        drawView.todoCeilings.getTodoListVirez().add(todoVir);
        if (drawView.todoCeilings.getTodoListVirez() != null && drawView.todoCeilings.getTodoListVirez().size() > 0 && drawView.todoCeilings.getTodoListVirez().get(0).getListPointVirez() != null) {
            for (TodoPoint todoPoint1 : drawView.todoCeilings.getTodoListVirez().get(0).getListPointVirez()) {
                System.out.println("name " + todoPoint1.getName() + " nameLine " + todoPoint1.getNameLines() + " nameLine " + todoPoint1.getNomer());
            }
        }
        System.out.println("2");
        drawView.scalePointVirez();
        drawView.invalidate();
        obnovlenie();
    }

    //Уровень потолка на пологе
    private void dialogUroven() {
        // Level placement. Item 0 asks for a level along the perimeter, with an oval ceiling
        // getting its own height dialog; item 1 puts drawView into free level drawing and shows
        // the undo button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] items = new String[]{getString(R.string.along_the_perimeter), getString(R.string.proiz)};
        builder.setTitle(getResources().getString(R.string.vibor_uroven));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        textPodskazka.setText(getString(R.string.perehod_uroven));
                        // указываем уровень по периметру
                        if (!Objects.equals(todoCeiling.getTip(), "овал")) {
                            dialogUrovenVibor();
                        } else {
                            dialogUrovenOval();
                        }
                        break;
                    case 1:
                        textPodskazka.setText(getString(R.string.perehod_uroven_na));
                        clear.setVisibility(View.VISIBLE);
                        drawView.setUrovenProiz();
                        break;
                }

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void dialogUrovenOval() {
        // Height dialog for a level along an oval ceiling's perimeter. The level's perimeter is
        // the ceiling's P, and it is written at once.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        View viewMyReq = getLayoutInflater().inflate(R.layout.row_vod_avans, null);
        final EditText editText = (EditText) viewMyReq.findViewById(R.id.vod);
        editText.setHint(getString(R.string.visota_sm));
        alert.setView(viewMyReq);
        alert.setTitle(getString(R.string.enter_visota_vireza));

        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (editText.getText().length() != 0) {
                    TodoUroven todoUroven = new TodoUroven();
                    todoUroven.setVisota(Double.parseDouble(editText.getText().toString()));
                    todoUroven.setStart("По периметру");
                    // st, en and enT keep whatever dialogUrovenVibor last stored; if it never ran,
                    // they are 0, 0 and null.
                    todoUroven.setOne(st);
                    todoUroven.setTwu(en);
                    todoUroven.setEnd(enT);
                    todoUroven.setP(drawView.todoCeilings.getP());
                    drawView.todoCeilings.setTodoUroven(todoUroven);
                    mCeiling.setValue(drawView.todoCeilings);

                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                alert.create();
            }
        });
        alert.create();
        alert.show();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pushes the ceiling into the view again on every start, for example after returning from
        // the cutting screen.
        if (todoCeiling != null) {
            drawView.setTodoCeiling(todoCeiling, this, listDop);

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes open panels one at a time: the nomenclature picker first, then side input,
        // value input and cutout. Only when none is open does the screen close.
        if (fragmentViborNomenklatura != null) {
            getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
            fragmentViborNomenklatura = null;
        } else {
            if (vodStoronFragment != null) {
                getFragmentManager().beginTransaction().remove(vodStoronFragment).commit();
                vodStoronFragment = null;
                drawView.closedDialogDiagonal();

            } else if (fragmentVvod != null) {
                getFragmentManager().beginTransaction().remove(fragmentVvod).commit();
                fragmentVvod = null;
            } else if (virezFragment != null) {
                getFragmentManager().beginTransaction().remove(virezFragment).commit();
                virezFragment = null;
            } else {
                super.onBackPressed();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Home closes the picker when it is open. Otherwise it sets RESULT_OK, refreshes the
            // priced extras and finishes, and onDestroy then saves.
            case android.R.id.home:
            {
                if (fragmentViborNomenklatura != null) {
                    getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
                    fragmentViborNomenklatura = null;
                } else {
                    setResult(Activity.RESULT_OK);
                    if (!status.equals(getString(R.string.montagnik))) {
                        nomenklaturaUgol();
                    }
                    finish();
                }

            }
            break;
            case R.id.action_share: {
                // Without proizId the drawing is exported; with it the order screen opens.
                if (rass == null) {
                    otpravit();
                } else {
                    zakazActivity();
                }
            }
            return true; // отработали событие
            case R.id.action_dop: {
                if (Bad == null){
                    dopRaboti();
                }
            }
            return true; // отработали событие
            case R.id.action_raskroy: {
                String Rask = settings.getString("Ras", null);
                // The cutting screen needs a material or a colour, and the "Ras" setting. It
                // receives the view's cutting points, the ceiling and its corner count.
                if (((todoCeiling.getMaterial() == null) && (todoCeiling.getTodoColor() == null)) || (Rask == null)) {
                    Toast.makeText(drawActivity, getString(R.string.not_dopusk) + " " + getString(R.string.dop_funkciy), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, DrawRaskroiActivity.class);
                    intent.putParcelableArrayListExtra("point", drawView.getPointRaskroi());
                    intent.putExtra("todo", todoCeiling);
                    intent.putExtra("per", todoCeiling.getTodoPointList().size());
                    startActivity(intent);
                }
            }
            return true; // отработали событие
            case R.id.action_bluetooth: {
                dialogBluetooth();
                Toast.makeText(drawActivity, "В разработке!", Toast.LENGTH_SHORT).show();
            }
            return true; // отработали событие

        }


        return super.onOptionsItemSelected(item);
    }

    // запускаем ZakazActivity
    private void zakazActivity() {
        // Reads the order at ZAKAZ/{proizId}/{idComp}/{obId} once. When none exists, a new order
        // holding only this ceiling is built in memory, not stored, and passed to ZakazActivity.
        Intent intent = new Intent(this, ZakazActivity.class);
        FirebaseDatabase.getInstance().getReference().child("ZAKAZ").child(rass).child(idComp).child(todoCeiling.getObId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                TodoZacaz todoZacaz = snapshot.getValue(TodoZacaz.class);
                if (todoZacaz == null) {
                    todoZacaz = new TodoZacaz();
                    todoZacaz.setId(todoCeiling.getObId());
                    todoZacaz.setIdComp(idComp);
                    List<TodoCeilings> todoCeilings = new ArrayList<>();
                    todoCeilings.add(todoCeiling);
                    todoZacaz.setIdPost(rass);
                    todoZacaz.setListCeilings(todoCeilings);
                    todoZacaz.setNameComp(settings.getString("NameCompany", "null"));
                    todoZacaz.setTimeStamp(System.currentTimeMillis());
                }
                intent.putExtra("todo", todoZacaz);
                startActivity(intent);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    //  Задаем вопрос как отправить
    private void otpravit() {

        // Export dialog: jpg captures the drawing and easy sends the ceiling through OtpravkaEasy;
        // pdf and xls are hidden.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.jpgpdfxls, null);

        ImageView pdf, jpg, xls, easy;
        jpg = view.findViewById(R.id.jpg);
        pdf = view.findViewById(R.id.pdf);
        xls = view.findViewById(R.id.xls);
        easy = view.findViewById(R.id.easy);
        xls.setImageDrawable(getDrawable(R.drawable.easyc));
        xls.setVisibility(View.GONE);
        jpg.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("Recycle")
            @Override
            public void onClick(View v) {
                // From Android 10 on, the image goes through MediaStore into Pictures/SMARTDRAW
                // and is shared by its content Uri. Older versions use otpravitSherteg with a
                // file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    OutputStream imageOutStream = null;
                    RelativeLayout view = findViewById(R.id.relative);
                    // The toolbar and app bar are hidden while the image is captured and shown
                    // again after the share chooser starts.
                    toolbar.setVisibility(View.GONE);
                    AppBarLayout appBarLayout = findViewById(R.id.app);
                    appBarLayout.setVisibility(View.GONE);
                    String imageName = UUID.randomUUID().toString();
                    ContentResolver resolver = getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName + ".jpg");
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/SMARTDRAW");
                    Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    try {
                        imageOutStream = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                        view.setDrawingCacheEnabled(true);
                        // JPEG at quality 70 from the drawing cache of R.id.relative.
                        view.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 70, imageOutStream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (imageOutStream != null) {
                        try {
                            Objects.requireNonNull(imageOutStream).close();
                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            emailIntent.setType("plain/text");
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.shertej));
                            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.shertej));

                            emailIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            emailIntent.setType("image/*");

                            // The VM policy is replaced by an empty one, as in otpravitSherteg.
                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                            StrictMode.setVmPolicy(builder.build());

                            startActivity(Intent.createChooser(emailIntent, "Отправка письма..."));

                            appBarLayout.setVisibility(View.VISIBLE);
                            view.setVisibility(View.VISIBLE);
                            relativeLayoutC.setVisibility(View.VISIBLE);

                            toolbar.setVisibility(View.VISIBLE);


                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    otpravitSherteg("1");
                }
                close();
            }
        });
        pdf.setVisibility(View.GONE);
        pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpravitSherteg("2");
                close();
            }
        });
        xls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        easy.setVisibility(View.VISIBLE);
        // Copies drawView's simple-cutting lists into the ceiling and into its first cutout before
        // sending.
        easy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TodoCeilings todoCeilings = drawView.todoCeilings;
                todoCeilings.getListEasy().clear();
                todoCeilings.getListEasy().addAll(drawView.listRaskroiEasy);
                if (todoCeilings.getTodoListVirez() != null && todoCeilings.getTodoListVirez().size() != 0) {
                    todoCeilings.getTodoListVirez().get(0).getListPointVirezEasy().clear();
                    todoCeilings.getTodoListVirez().get(0).getListPointVirezEasy().addAll(drawView.listRaskroiEasyVirez);
                }
                ArrayList<TodoCeilings> todoCeilingsList = new ArrayList<>();
                todoCeilingsList.add(todoCeilings);
                TodoCompany todoCompany = new TodoCompany();
                todoCompany.setName(settings.getString("NameCompany", "null"));
                OtpravkaEasy.easy(DrawActivityNew.this, todoCompany, todoCeilingsList);
                close();
            }
        });
        alert.setView(view);
        dialog = alert.show();
    }

    /**
     * Dismisses whatever dialog was last stored in the shared dialog field. Many dialogs store
     * themselves there, so only the most recent one is closed.
     */
    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Treats the keyboard as shown when the visible frame ends more than 128 dp above the root's
     * bottom. At density 2.75 the limit is 352 px, so a gap of 800 px counts.
     */
    private boolean isKeyboardShown(View rootView) {
        final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 128;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * dm.density;
    }

    private void dialogUrovenVibor() {
        // Level dialog with start and end corner spinners and a height field. Both spinners share
        // one list: the outline corners, then the polygon cutout corners, or a single "po_virez"
        // entry for an oval cutout.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.uroven, null);
        Spinner one, two;
        one = view.findViewById(R.id.startSpinener);
        two = view.findViewById(R.id.endSpinener);
        TextInputLayout visotaVirez;
        visotaVirez = view.findViewById(R.id.visotaVirez);
        EditText visotaVirezInput = visotaVirez.getEditText();
        final ArrayAdapter<String> adapterOne;
        final ArrayAdapter<String> adapterTwo;
        List<String> listOne = new ArrayList<>();
        for (TodoPoint todoPoint : drawView.todoCeilings.getTodoPointList()) {
            listOne.add(todoPoint.getName());
        }
        if (todoCeiling.getTodoListVirez().size() != 0 && !Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {
            for (TodoPoint todoPoint : todoCeiling.getTodoListVirez().get(0).getListPointVirez()) {
                listOne.add(todoPoint.getName());
            }
        } else if (todoCeiling.getTodoListVirez().size() != 0) {
            listOne.add(getString(R.string.po_virez));
        }
        adapterOne = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, listOne);
        one.setAdapter(adapterOne);
        adapterTwo = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, listOne);
        two.setAdapter(adapterTwo);
        one.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner choices land in the fields st, stT, en and enT, which
                // dialogUrovenOval also reads.
                st = position;
                stT = adapterOne.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        two.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                enT = adapterTwo.getItem(position);
                en = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        alert.setView(view);
        alert.setTitle(getString(R.string.upravlenie_uroven));
        alert.setIcon(getDrawable(R.drawable.uroven));


        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (visotaVirezInput.getText().toString().length() != 0) {
                    // A level ending on a corner is stored on drawView's ceiling with the names
                    // and positions of both ends, and the common recycler fragment is closed if it
                    // is open.
                    if (!Objects.equals(enT, getString(R.string.po_virez))) {
                        TodoUroven uroven = new TodoUroven();
                        uroven.setVisota(Double.parseDouble(visotaVirezInput.getText().toString()));
                        uroven.setStart(stT);
                        uroven.setOne(st);
                        uroven.setTwu(en);
                        uroven.setEnd(enT);

                        drawView.todoCeilings.setTodoUroven(uroven);
                        drawView.scalePoint();
                        if (fragmentRecyclerObshii != null) {
                            getFragmentManager().beginTransaction().remove(fragmentRecyclerObshii).commit();
                            fragmentRecyclerObshii = null;
                        }

                    }else {
                        double rad = todoCeiling.getTodoListVirez().get(0).getRad();
                        double visota = Double.parseDouble(visotaVirezInput.getText().toString());
                    }
                }else {
                    Toast.makeText(DrawActivityNew.this, "Введите высоту уровня.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.create();
            }
        });
        // Delete is offered only when the room or the first cutout already has a level.
        if (((todoCeiling.getTodoListVirez().size() != 0) && (todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null)) || (todoCeiling.getTodoUroven() != null)) {
            alert.setNeutralButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogUrovenDelete();
                }
            });
        }
        alert.create();
        alert.show();
    }


    /**
     * Common reset before any tool takes over. It plays the click effect on the tapped view,
     * closes the side-input, light-line, nomenclature and cutout fragments and nulls their fields,
     * resets every tool background, then highlights the given view. null only resets.
     */
    private void viborcolor(TextView viborcolor) {
        if (viborcolor != null) {
            viborcolor.playSoundEffect(android.view.SoundEffectConstants.CLICK);
        }
        if (vodStoronFragment != null) {
            getFragmentManager().beginTransaction().remove(vodStoronFragment).commit();
            vodStoronFragment = null;
        }
        if (fragmentSvetLine != null) {
            getFragmentManager().beginTransaction().remove(fragmentSvetLine).commit();
            fragmentSvetLine = null;
        }
        if (fragmentViborNomenklatura != null) {
            getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
            fragmentViborNomenklatura = null;
        }
        if (virezFragment != null) {
            getFragmentManager().beginTransaction().remove(virezFragment).commit();
            virezFragment = null;
        }
        razrezT.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        lineykaT.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        clear.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        srezT.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        pointT.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        delete.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        storona.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        diagonal.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        ugol.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        duga.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        virez.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        uroven.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        prim.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        pravka.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        ugolminus.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        ugolplus.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        shov.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        prymie.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        uvelishenie.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        prozet.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        lineT.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        gardT.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));


        if (viborcolor != null) {
            viborcolor.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw_two));
            viborcolor.setDrawingCacheBackgroundColor(ContextCompat.getColor(DrawActivityNew.this, R.color.wait));
        }

        // Volume 0.01 on both channels, priority 0, no loop, normal rate. soundIdClick must already
        // be loaded into sp.
        sp.play(soundIdClick, 0.01f, 0.01f, 0, 0, 1f);

    }



    private void dialogBluetooth() {
        // Location and Bluetooth admin permissions are requested from Android 6 on with request
        // code 123; the list below is built at once, without waiting for the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.BLUETOOTH_ADMIN}, 123);
        }

        BluetoothDevice bluetoothDevice;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        listBluetooth = new ArrayList<>();
        View dialogLayout = getLayoutInflater().inflate(R.layout.row_bluetooth, null);
        ListView lv = dialogLayout.findViewById(R.id.recycler);
        ProgressBar p = dialogLayout.findViewById(R.id.progressBar);
        p.setVisibility(View.GONE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // When Bluetooth is off the user is asked to enable it, and onActivityResult shows the
        // icon on success.
        if (!bluetoothAdapter.isEnabled()) {
            Intent rec = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(rec, REQUEST_ENABLE_BT);
        } else {
            bluetooth.setVisibility(View.VISIBLE);
        }

        // getProfileProxy delivers the headset proxy later, through profileListener.
        bluetoothAdapter.getProfileProxy(this, profileListener, BluetoothProfile.HEADSET);
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        List<TodoBl> todoBlList = new ArrayList<>();
        AdapterBl adapterBt = new AdapterBl(this, todoBlList);
        lv.setAdapter(adapterBt);

        // Only paired devices are listed; no discovery is started.
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                String deviceName = device.getName();
                String deviceHardwareAddress = device.getAddress(); // MAC address
                bluetoothDevice = device;
                todoBlList.add(new TodoBl(deviceName, deviceHardwareAddress, bluetoothDevice));
            }
            adapterBt.notifyDataSetChanged();
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                TodoBl todoBl = adapterBt.getItem(position);
                Toast.makeText(DrawActivityNew.this, "" + todoBl.getName(), Toast.LENGTH_SHORT).show();
                // Picking a device shows its name and closes the dialog.
                if (todoBl.getDevice() != null) {
                    DrawActivityNew.this.close();
                }
            }
        });


        dialogBuilder.setView(dialogLayout);
        dialogBuilder.create();
        dialog = dialogBuilder.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                bluetooth.setVisibility(View.VISIBLE);
            }
        }
    }

    private void dopRaboti() {
        // Lists the extra items in listDop. Tapping an item with a tip but no markers adds one
        // marker per unit at the view centre, a long press deletes after confirmation, and Add
        // opens the nomenclature picker.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogLayoutVirez = getLayoutInflater().inflate(R.layout.row_list, null);
        ListView lv = dialogLayoutVirez.findViewById(R.id.list);

        adapterCeilingNomenklatura = new AdapterCeilingNomenklatura(listDop, this);
        lv.setAdapter(adapterCeilingNomenklatura);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                TodoNamenklatura todoNamenklatura = adapterCeilingNomenklatura.getItem(position);
                System.out.println("todoNamenklatura.getColishestvo()  " + todoNamenklatura.getColishestvo());
                if (todoNamenklatura.getPointList().size() == 0) {
                    if (todoNamenklatura.getTip() != null) {

                        // The loop runs while s < quantity, so 3 gives three markers and 2.5 also
                        // gives three.
                        for (int s = 0; s <todoNamenklatura.getColishestvo(); s++) {

                            todoNamenklatura.getPointList().add(new TodoP(drawView.getWidth()/2, drawView.getHeight()/2));
                            System.out.println("x " + drawView.getWidth()/2);

                        }
                        listDop.set(position, todoNamenklatura);
                        Toast.makeText(DrawActivityNew.this, getString(R.string.dobavlenno), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                final TodoNamenklatura todoNamenklatura = adapterCeilingNomenklatura.getItem(i);

                AlertDialog.Builder builder = new AlertDialog.Builder(DrawActivityNew.this);
                builder.setTitle(getString(R.string.delete) + ": " + todoNamenklatura.getName() + "?");
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, int i) {

                        // Removed from listDop and from the drawing; nothing is written to the
                        // database here.
                        listDop.remove(todoNamenklatura);
                        adapterCeilingNomenklatura.notifyDataSetInvalidated();
                        drawView.addDop(listDop);
                    }
                });
                builder.create();
                builder.show();
                return true;
            }
        });


        dialogBuilder.setView(dialogLayoutVirez);
        dialogBuilder.setTitle(getString(R.string.uslugi_materiali));
        dialogBuilder.setPositiveButton(getString(R.string.dobavit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fragmentViborNomenklatura = FragmentViborNomenklatura.newInstance(todoCeiling, idComp);
                getFragmentManager().beginTransaction().replace(R.id.frame, fragmentViborNomenklatura).commit();

            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.closed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {

            }
        });
        dialogBuilder.create();
        dialogBuilder.show();
    }

    private void otpravitSherteg(String s) {
        // Export path for older Android versions. It hides the bars and captures the drawing cache
        // of R.id.relative. When s is "1" it writes the image as {uuid}.jpg under the app's
        // external SmartDraw folder and asks the media scanner to index it, then shares it by file
        // Uri.
        RelativeLayout rel = findViewById(R.id.relative);
        toolbar.setVisibility(View.GONE);
        AppBarLayout app=findViewById(R.id.app);
        app.setVisibility(View.GONE);
        String uuid = UUID.randomUUID().toString();
        relativeLayoutC.setVisibility(View.GONE);
        rel.setDrawingCacheEnabled(true);
        Bitmap bm = rel. getDrawingCache();
        Environment. getExternalStorageDirectory(). toString() ;
        String path = this.getExternalFilesDir(null). toString() + "/SmartDraw/";
        File photo = new File(path);
        if (!photo.exists()) { //check if the folder doesn't exists.
            photo.mkdirs(); //then create the folder
        }
        if (s.equals("1")) {
            File file = new File(photo, uuid + ".jpg");

            try {
                OutputStream stream1 = new FileOutputStream(file);
                bm.compress(Bitmap . CompressFormat.JPEG , 70, stream1);
                stream1.flush();
                stream1.close();
                MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                            }
                        });
            } catch (Exception e) {
                System.out.println("error");
            }
        } else if (s.equals("2")) {

        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("plain/text");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.shertej));
        String textToSend = getString(R.string.shertej);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, textToSend);
        // The share Uri is built from the same path and uuid as the written file.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path + uuid + ".jpg"));
        shareIntent.setType("image/*");

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        startActivity(Intent.createChooser(shareIntent, "Отправка письма..."));
        app.setVisibility(View.VISIBLE);
        rel.setVisibility(View.VISIBLE);
        relativeLayoutC.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Final save unless History is set. Priced extras and material totals are recalculated
        // first, so the ceiling written afterwards carries them; then drawView's extra items with
        // a tip and a name are written under their ids. Any exception stops the rest of the pass
        // and is only printed.
        if (history == null) {
            saveC = true;
            // A null status skips the pass entirely.
            if (status != null && !status.equals(getString(R.string.montagnik))) {
                try {
                    if (!status.equals(getString(R.string.montagnik))) {
                        nomenklaturaUgol();
                        rashetMAterial();
                    }

                    TodoCeilings todoCeilings = drawView.todoCeilings;
                    todoCeilings.getListEasy().clear();
                    todoCeilings.getListEasy().addAll(drawView.listRaskroiEasy);
                    if (todoCeilings.getTodoListVirez() != null && todoCeilings.getTodoListVirez().size()!=0) {
                        todoCeilings.getTodoListVirez().get(0).getListPointVirezEasy().clear();
                        todoCeilings.getTodoListVirez().get(0).getListPointVirezEasy().addAll(drawView.listRaskroiEasyVirez);
                    }
                    if (!status.equals(getString(R.string.montagnik))) {
                        mCeiling.setValue(todoCeilings);
                    }
                    if (drawView.listDop.size() > 0) {
                        for (TodoNamenklatura t : drawView.listDop) {
                            if (t.getTip() != null && t.getName() != null) {
                                FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child(t.getId()).setValue(t);
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        }
        // The listener stays attached during the writes above and is removed afterwards.
        if (vCeiling != null) {
            mCeiling.removeEventListener(vCeiling);
        }
        if (sp != null) {
            sp.release();
            sp = null;
        }

    }


    /**
     * Writes the given ceiling over the node unless the status is montagnik; any exception,
     * including one from a null status, only prints a message.
     */
    public void setTodoCeiling(TodoCeilings todoPolotno) {
        try {
            if(!status.equals(getString(R.string.montagnik))) {
                mCeiling.setValue(todoPolotno);
            }
        } catch (Exception e) {
            System.out.println("Ошибка записи");
        }
    }

    public void ploshad(double s, double p, TodoCeilings todoPloshad) {
        double sV=0;

        if (todoPloshad.getTodoListVirez().size() != 0) {

            todoPloshad.getTodoListVirez().get(0).getP();

            if (todoPloshad.getTodoListVirez().get(0).getS() != 0) {
                sV = todoPloshad.getTodoListVirez().get(0).getS();
            }
        }
        if(magazin){
            String adres="";
            if(todoPloshad.getAdres()!=null){
                adres=", "+ getString(R.string.adres) +": "+ todoPloshad.getAdres()+  "";
            }else{adres=", ";}
            if(todoPloshad.getPomeshenie()!=null){
                adres=adres+ todoPloshad.getPomeshenie();
            }
            if(todoPloshad.getTodoColor()!=null) {
                if(todoPloshad.getTodoColor().getName()!=null) {
                    adres = adres + ", " + todoPloshad.getTodoColor().getName();
                }
            }
            if(todoPloshad.getS()!=0){
                adres=adres+", S=" + s + ", P=" + p+" ";
            }
            // Old S 0 with a new s that is not 0 logs a first calculation. Otherwise a change in
            // the two-decimal S, such as 12.34 to 12.50, logs a rebuild.
            if(todoPloshad.getS()==0&&s!=0){
                String action=getString(R.string.ceiling_rashitan);
                vJurnal(action+adres);
            }else {
                String chislo1 = String.format("%.2f", todoPloshad.getS());
                String chislo2 = String.format("%.2f", s);
                if (!chislo1.equals(chislo2)) {
                    String action = getString(R.string.ceiling_perestroen) + getString(R.string.iz) + "(S=" + todoPloshad.getS() + "m2, p=" + todoPloshad.getP() + ")";
                    vJurnal(action+adres);
                }
            }
        }
        todoPloshad.setP(p);
        todoPloshad.setS(s);
        // Totals use s minus the first cutout's area. s 10, cutout 2 and price 500 give 4000, and
        // a minimum of 5000 raises that to 5000. Because of the -1, a total up to 1 above the
        // minimum is also set to it, so 5000.5 becomes 5000.
        if(todoPloshad.getCenaMat()!=0) {
            double itoSM=(s-sV)*todoPloshad.getCenaMat();
            double itoZM=(s-sV)*todoPloshad.getCenaUstMat();
            if(minCenaPolotno!=0&&itoSM-1<minCenaPolotno){
                itoSM=minCenaPolotno;
            }
            if(minCenaPolotnoZp!=0&&itoZM-1<minCenaPolotnoZp){
                itoZM=minCenaPolotnoZp;
            }

            todoPloshad.setItogoCenaMat(itoSM);
            todoPloshad.setItogoUstMat(itoZM);
            // The cost total has no minimum here.
            todoPloshad.setItogoSebMat((s-sV)*todoPloshad.getCenaSebMat());
        }

        try {
            if (!status.equals(getString(R.string.montagnik))) {
                mCeiling.setValue(todoPloshad);
            }
        } catch (Exception e) {
            System.out.println("error");
        }
    }




    /**
     * Layout click handler that finishes a freely drawn level. The area is the sum of the triangle
     * areas from TreangulaciyNewPoints plus each point's own area; the perimeter is the sum of
     * plusPerimetr and razmer, divided by 100.
     */
    public void saveUrovenClick(View view) {
        buttonSave.setVisibility(View.GONE);
        double sPloshadJIMP = 0;
        double pPerimetr = 0;
        List<TodoTriangulNewPoints> listTTT = new TreangulaciyNewPoints().newTreung(drawView.pointUrovenP, drawView.diagonalListUroven);
        if (listTTT != null) {
            for (TodoTriangulNewPoints t : listTTT) {
                sPloshadJIMP = sPloshadJIMP + t.getPloshad();
            }
            for (TodoPoint t1 : todoCeiling.getTodoPointList()) {
                sPloshadJIMP += t1.getPloshad();
                pPerimetr = pPerimetr + t1.getPlusPerimetr() + t1.getRazmer();

            }
            // String.valueOf gives "NaN" only for NaN, so this is a NaN test. In that case nothing
            // is saved and a toast appears.
            if(Objects.equals(String.valueOf(sPloshadJIMP), "NaN")|| Objects.equals(String.valueOf(pPerimetr), "NaN")){
                Toast.makeText(drawActivity, "SAVE", Toast.LENGTH_SHORT).show();
            }else{
            ploshad(sPloshadJIMP, pPerimetr / 100, todoCeiling);
            drawView.urovenProizV = false;

            List<TodoPoint> listUroven = drawView.pointUrovenTwu();
                newFigura(listUroven, addDiagonal(listUroven));

            drawActivity.clear.setVisibility(View.VISIBLE);
        }

        }
    }




    /**
     * Returns the diagonals that TreangulaciyNewPoints chooses for the points.
     */
    private List<TodoDiagonal> addDiagonal(List<TodoPoint> pointList) {
        List<TodoDiagonal> cc = null;
        TreangulaciyNewPoints treang = new TreangulaciyNewPoints();
        cc = treang.newDiagonal(pointList);

        return cc;
    }

    /**
     * Recomputes the corner angles from the triangulation, then the area and perimeter, and stores
     * the points as a new polygon ceiling of this object.
     */
    private void newFigura(List<TodoPoint> listpoints, List<TodoDiagonal> diagonals) {
        List<TodoTriangulNewPoints> listp = null;
        double sPloshadJIMP = 0;
        double pPerimetr = 0;

        TreangulaciyNewPoints treung = new TreangulaciyNewPoints();
        listp = treung.newTreung(listpoints, diagonals);

        for (TodoPoint t : listpoints) {
            // With a null triangulation, ugolPoints catches the failure and returns -1, so every
            // angle stays unchanged before the error toast.
            double ugol = ugolPoints(t, listp);
            if (ugol != -1) {
                t.setUgol(ugol);
            }
        }


        if (listp != null) {
            for (TodoTriangulNewPoints t : listp) {
                sPloshadJIMP = sPloshadJIMP + t.getPloshad();
            }
            for (TodoPoint t1 : listpoints) {
                sPloshadJIMP += t1.getPloshad();
                pPerimetr = pPerimetr + t1.getPlusPerimetr() + t1.getRazmer();

            }
            // The perimeter is divided by 100, so 1250 becomes 12.5.
            pPerimetr = pPerimetr / 100;
            addCeilings(listpoints, diagonals, "C", sPloshadJIMP, pPerimetr);
        } else {
            Toast.makeText(drawActivity, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as newFigura, but it reports success, so addCeilZero draws the rail only when the
     * ceiling was stored.
     */
    private boolean newFiguraB(List<TodoPoint> listpoints, List<TodoDiagonal> diagonals) {
        List<TodoTriangulNewPoints> listp = null;
        double sPloshadJIMP = 0;
        double pPerimetr = 0;

        TreangulaciyNewPoints treung = new TreangulaciyNewPoints();
        listp = treung.newTreung(listpoints, diagonals);

        for (TodoPoint t : listpoints) {
            double ugol = ugolPoints(t, listp);
            if (ugol != -1) {
                t.setUgol(ugol);
            }
        }
        for (TodoPoint t : listpoints) {
            System.out.println(t.getName()+ "  nl   "+ t.getNameLines()+ "   nomer  "+ t.getNomer() +  "  razmer    " + t.getRazmer()+ "    ugol   "+ t.getUgol());
        }
        if (listp != null) {
            for (TodoTriangulNewPoints t : listp) {
                sPloshadJIMP = sPloshadJIMP + t.getPloshad();
            }
            for (TodoPoint t1 : listpoints) {
                sPloshadJIMP += t1.getPloshad();
                pPerimetr = pPerimetr + t1.getPlusPerimetr() + t1.getRazmer();

            }
            pPerimetr = pPerimetr / 100;
            addCeilings(listpoints, diagonals, "C", sPloshadJIMP, pPerimetr);
            return true;
        } else {
            Toast.makeText(drawActivity, getString(R.string.error), Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    /**
     * Stores a new ceiling of the same object. For "V" the id is this ceiling's id plus "V", so
     * saving the cutout again overwrites the same node, and the tip is the cutout's; otherwise the
     * id is a timestamp and the tip "многоугольный". Address, name, phone, room, date and creator
     * are copied from this ceiling.
     */
    private void addCeilings(List<TodoPoint> pointList, List<TodoDiagonal> diagonalList, String v, double s, double p) {
        TodoCeilings todoCeilings = new TodoCeilings();
        todoCeilings.setObId(todoCeiling.getObId());
        if (Objects.equals(v, "V")) {
            todoCeilings.setId(todoCeiling.getId() + v);
            todoCeilings.setTip(todoCeiling.getTodoListVirez().get(0).getTip());
        } else {
            todoCeilings.setId(String.valueOf(System.currentTimeMillis()));
            todoCeilings.setTip("многоугольный");
        }
        todoCeilings.setP(p);
        todoCeilings.setS(s);
        todoCeilings.setTodoPointList(pointList);
        todoCeilings.setTodoDiagonalList(diagonalList);
        todoCeilings.setSherteg(true);
        todoCeilings.setAdres(todoCeiling.getAdres());
        todoCeilings.setFio(todoCeiling.getFio());
        todoCeilings.setPhone(todoCeiling.getPhone());
        todoCeilings.setPomeshenie(todoCeiling.getPomeshenie());
        todoCeilings.setDate(todoCeiling.getDate());
        todoCeilings.setSozdatel(todoCeiling.getSozdatel());
        if (!status.equals(getString(R.string.montagnik))) {
            mChild.child("ceilings").child(todoCeiling.getObId()).child("ceiling").child(todoCeilings.getId()).setValue(todoCeilings);
        }
    }

    /**
     * Adds up the triangle angles at the point with the same name: ab at vertex A, bc at B and ac
     * at C. Triangles of 45 and 45 at one corner give 90. A sum outside 0 to 360, NaN, or any
     * failure while reading the list returns -1.
     */
    private double ugolPoints(TodoPoint p, List<TodoTriangulNewPoints> list) {
        double ugol = 0;
        try {
            for (TodoTriangulNewPoints triangul : list) {
                if (Objects.equals(p.getName(), triangul.getA().getName())) {
                    ugol = ugol + triangul.getAb();
                }
                if (Objects.equals(p.getName(), triangul.getB().getName())) {
                    ugol = ugol + triangul.getBc();
                }
                if (Objects.equals(p.getName(), triangul.getC().getName())) {
                    ugol = ugol + triangul.getAc();
                }
            }
        } catch (Exception ex) {
            System.out.println("error");
        }
        if (ugol > 0 && ugol < 360 && !Objects.equals(String.valueOf(ugol), "NaN")) {
            return ugol;
        } else
            System.out.println("ошибка угла" + ugol);
        return -1;
    }

    /**
     * Layout click handler for undo: calls drawView.clear, flashes the button for 200 ms and plays
     * the click.
     */
    public void clearClick(View view) {
        drawView.clear();
        clear.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw_two));
        sound();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clear.setBackground(ContextCompat.getDrawable(DrawActivityNew.this, R.drawable.edit_draw));
            }
        }, 200);
    }

    /**
     * Layout click handlers for the four marker types. Each opens the item list for tip "1" to
     * "4", or shows a toast when neither list was passed in.
     */
    public void oneClick(View view) {
        if (listNamenklatura == null && listDop == null) {
            Toast.makeText(drawActivity, "Перейдите в настройки", Toast.LENGTH_SHORT).show();
        } else {
            dialogNamen("1");
        }
    }

    public void twoClick(View view) {
        if (listNamenklatura == null && listDop == null) {
            Toast.makeText(drawActivity, "Перейдите в настройки", Toast.LENGTH_SHORT).show();
        } else {
            dialogNamen("2");
        }
    }

    public void threeClick(View view) {
        if (listNamenklatura == null && listDop == null) {
            Toast.makeText(drawActivity, "Перейдите в настройки", Toast.LENGTH_SHORT).show();
        } else {
            dialogNamen("3");
        }
    }

    public void fourClick(View view) {
        if (listNamenklatura == null && listDop == null) {
            Toast.makeText(drawActivity, "Перейдите в настройки", Toast.LENGTH_SHORT).show();
        } else {
            dialogNamen("4");
        }
    }

    /**
     * Shows the catalog items whose tip equals quantity; picking one closes this list and asks for
     * its amount.
     */
    private void dialogNamen(String quantity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        List<TodoNamenklatura> list = new ArrayList<>();
        for (TodoNamenklatura t : listNamenklatura) {
            if (t.getTip() != null) {
                if (Objects.equals(t.getTip(), quantity)) {
                    list.add(t);
                }
            }
        }
        AdapterNamenklaturaString adapter = new AdapterNamenklaturaString(this, list);
        View view3 = getLayoutInflater().inflate(R.layout.row_list, null);
        ListView list1 = view3.findViewById(R.id.list);

        //Привязываем адаптер к списку
        list1.setAdapter(adapter);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TodoNamenklatura t = (TodoNamenklatura) adapter.getItem(position);
                close();
                dialogCol(t);
            }
        });
        builder.setView(view3);
        dialog = builder.show();
    }

    /**
     * Quantity dialog for a chosen item. On save it sets the amount, ties the item to this
     * ceiling, adds one marker per whole unit at the view centre and appends the item to listDop,
     * creating the list when needed. Nothing is written to the database here.
     */
    private void dialogCol(TodoNamenklatura t) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // 1. Подключим xml-файл
        View layout = getLayoutInflater().inflate(R.layout.row_colishestvo, null);

        // 2. Получим EditText
        final EditText editText = ((TextInputLayout) layout.findViewById(R.id.layout)).getEditText();
        editText.setHint(getString(R.string.coll));

        // 3. Добавляем кнопки
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (editText.getText().toString().length() > 0) {
                    t.setColishestvo(Double.parseDouble(editText.getText().toString()));
                    t.setObId(todoCeiling.getObId());
                    t.setCeilId(todoCeiling.getId());
                    // Markers are counted from the whole part of the amount, so 3.7 gives three.
                    for (int i = 0; i < (int) t.getColishestvo(); i++) {
                        t.getPointList().add(new TodoP(drawView.getWidth() / 2, drawView.getHeight() / 2));
                    }
                    if (listDop == null) listDop = new ArrayList<>();
                    listDop.add(t);
                }
            }
        });

        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alert.create();
            }
        });

        alert.setView(layout);
        alert.create(); //создаем
        alert.show(); //показываем
    }

    @Override
    public void onFragmentInteractionVvod(TextView textView, EditText editText, Button plus, TextView znac, TodoDiagonal t, TodoPoint pp, TodoPoint todoPointVirez) {
        znac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editText.getText().toString().length() > 0) {
                    if (t != null) {
                        t.setRazmer(Double.parseDouble(editText.getText().toString()));
                        // A diagonal between corners two apart goes through
                        // drawView.izmeneniePointDiagonal.
                        if (t.getOne() - t.getTwu() == 2 || t.getOne() - t.getTwu() == -2) {
                            drawView.izmeneniePointDiagonal(t);
                        }
                        // An outline of n corners needs n - 3 diagonals to be triangulated. Points
                        // minus diagonals below 4 means that many exist, so the view recalculates
                        // instead of only saving; 5 points and 2 diagonals give 3.
                        if (drawView.todoCeilings.getTodoPointList().size() - drawView.todoCeilings.getTodoDiagonalList().size() < 4) {
                            drawView.scalePoint();
                        } else {
                            setTodoCeiling(drawView.todoCeilings);
                        }
                        drawView.closedDialogDiagonal();
                    }
                    if (pp != null) {
                        // Whole-number text without a point is stored via Integer.parseInt, so
                        // "250" stores 250, while "250.0" and "250.5" go through parseDouble.
                        if (Double.parseDouble(String.valueOf(editText.getText().toString())) % 1 == 0 && !editText.getText().toString().toLowerCase().contains(".".toLowerCase())) {
                            editText.getText().toString().length();
                            editText.getText().toString().length();
                            pp.setRazmer(Integer.parseInt(editText.getText().toString()));
                        } else {
                            pp.setRazmer(Double.parseDouble(editText.getText().toString()));
                        }

                        // The view is recalculated only when every side has a size; the ceiling is
                        // written either way.
                        boolean flagPointNol = false;
                        for (TodoPoint p : drawView.todoCeilings.getTodoPointList()) {
                            if (p.getRazmer() == 0) {
                                flagPointNol = true;
                                break;
                            }
                        }
                        if (!flagPointNol) {
                            drawView.scalePoint();
                        }
                        setTodoCeiling(drawView.todoCeilings);
                        drawView.closedDialogDiagonal();
                    }

                    //при изменении размера контура
                    if (todoPointVirez != null) {
                        todoPointVirez.setRazmer(Double.parseDouble(editText.getText().toString()));
                        //ищем у всех точек 0
                        boolean flagPointVirezNol = false;
                        for (TodoPoint p : drawView.todoCeilings.getTodoListVirez().get(0).getListPointVirez()) {
                            if (p.getRazmer() == 0) {
                                flagPointVirezNol = true;
                                break;
                            }
                        }
                        if (!flagPointVirezNol) {
                            drawView.scalePointVirez();
                        }
                        setTodoCeiling(drawView.todoCeilings);
                        drawView.closedDialogDiagonal();
                    }
                    drawView.closedDialogDiagonal();
                } else {
                    if (fragmentVvod != null) {
                        // An empty or "0" entry removes the diagonal.
                        if ((editText.getText().length() == 0 || (editText.getText().length() != 0 && editText.getText().toString().equals("0"))) && t != null) {
                            todoCeiling.getTodoDiagonalList().remove(t);
                            if (todoCeiling.getTodoPointList().size() - todoCeiling.getTodoDiagonalList().size() < 4) {
                                drawView.scalePoint();
                            } else
                                DrawActivityNew.drawActivity.setTodoCeiling(todoCeiling);
                        }
                        if (pp != null) {
                            // An empty entry sets the side to 0.
                            pp.setRazmer(0);
                            boolean flagPointNol = false;
                            for (TodoPoint p : drawView.todoCeilings.getTodoPointList()) {
                                if (p.getRazmer() == 0) {
                                    flagPointNol = true;
                                    break;
                                }
                            }
                            // && binds before ||. pp was just set to 0, so pp.getRazmer() != 0 is
                            // false here and only the first group can lead to scalePoint.
                            if (!flagPointNol && drawView.todoCeilings.getTodoPointList().size() - drawView.todoCeilings.getTodoDiagonalList().size() < 4
                                    || pp.getRazmer() != 0) {
                                drawView.scalePoint();
                            } else {
                                setTodoCeiling(drawView.todoCeilings);
                            }
                        }
                    }
                    drawView.closedDialogDiagonal();
                }

                // The fragment is removed and the view refreshed after any confirmation.
                if (fragmentVvod != null) {
                    getFragmentManager().beginTransaction().remove(fragmentVvod).commit();
                }
                fragmentVvod = null;
                obnovlenie();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so a shown keyboard is hidden.
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragmentVvod != null) {
                    if (editText.getText().length() == 0 || (editText.getText().length() != 0 && editText.getText().toString().equals("0"))) {
                        // Cancel with an empty or "0" entry removes t from the diagonal list; for
                        // a side or cutout input, t is null.
                        todoCeiling.getTodoDiagonalList().remove(t);
                        if (todoCeiling.getTodoPointList().size() - todoCeiling.getTodoDiagonalList().size() < 4) {
                            drawView.scalePoint();
                        } else
                            DrawActivityNew.drawActivity.setTodoCeiling(todoCeiling);
                    }
                    drawView.closedDialogDiagonal();
                    getFragmentManager().beginTransaction().remove(fragmentVvod).commit();
                    fragmentVvod = null;
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (editText.getText().toString().length() > 0) {
                        if (pp != null) {
                            pp.setRazmer(Double.parseDouble(editText.getText().toString()));
                            boolean flag = false;
                            for (TodoPoint p : drawView.todoCeilings.getTodoPointList()) {
                                if (p.getRazmer() == 0) {
                                    flag = true;
                                    break;
                                }
                            }
                            if (!flag) {
                                drawView.scalePoint();
                            }
                            setTodoCeiling(drawView.todoCeilings);
                        }

                        // Unlike znac, the done key writes the ceiling after a diagonal change
                        // even when the view recalculates.
                        if (t != null) {
                            t.setRazmer(Double.parseDouble(editText.getText().toString()));
                            if (t.getOne() - t.getTwu() == 2 || t.getOne() - t.getTwu() == -2) {
                                drawView.izmeneniePointDiagonal(t);
                            }
                            if (drawView.todoCeilings.getTodoPointList().size() - drawView.todoCeilings.getTodoDiagonalList().size() < 4) {
                                drawView.scalePoint();
                            }
                            setTodoCeiling(drawView.todoCeilings);
                        }
                        //при изменении размера контура
                        if (todoPointVirez != null) {
                            todoPointVirez.setRazmer(Double.parseDouble(editText.getText().toString()));
                            //ищем у всех точек 0
                            boolean flagPointVirezNol = false;
                            for (TodoPoint p : drawView.todoCeilings.getTodoListVirez().get(0).getListPointVirez()) {
                                if (p.getRazmer() == 0) {
                                    flagPointVirezNol = true;
                                    break;
                                }
                            }
                            if (!flagPointVirezNol) {
                                drawView.scalePointVirez();
                            } else {
                                setTodoCeiling(drawView.todoCeilings);
                            }
                        }
                    }
                    if (fragmentVvod != null) {
                        getFragmentManager().beginTransaction().remove(fragmentVvod).commit();
                        fragmentVvod = null;
                    }
                    drawView.closedDialogDiagonal();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                    obnovlenie();
                    drawView.closedDialogDiagonal();
                    return true;
                }
                return false;
            }
        });
        // Focuses the field and forces the keyboard open when the fragment appears.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Wires the nomenclature picker: a list of sections and items for the current section, a
     * breadcrumb text and a back image. Tapping a section descends into it, tapping an item opens
     * its amount dialog, and back climbs one level or, at the root, closes the picker.
     */
    @Override
    public void onFragmentInteractionViborNomenklatura(ListView listView, AdapterSpisok adapterCatalog, TextView textVibor, ImageView imageBack, List<TodoSpisok> listSpisok, List<TodoNamenklatura> listNamenklatura, List<TodoRazdel> listCatalog, List<TodoRazdel> listRazdel, SearchView searchView) {
        viborN(adapterCatalog, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdel);
        searchView.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            boolean cha = false;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TodoSpisok nom = (TodoSpisok) adapterCatalog.getItem(position);

                boolean pojel = false;
                // An id that matches a section is treated as a section; otherwise the id is looked
                // up among the items.
                for (TodoRazdel razdel : listCatalog) {
                    if (Objects.equals(nom.getId(), razdel.getId())) {
                        pojel = true;
                        listRazdel.add(razdel);
                        todoRazdel = razdel;
                        viborN(adapterCatalog, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdel);
                        break;
                    } else {
                        pojel = false;
                    }
                }
                if (!pojel) {
                    for (TodoNamenklatura namenklatura : listNamenklatura) {
                        if (Objects.equals(namenklatura.getId(), nom.getId())) {
                            viborNomenklatur(namenklatura);
                            break;

                        }
                    }
                }
            }

            // Amount dialog for one item. The icons choose the tip and the colour card cycles
            // colours. Save stores the amount, tip and markers, adds the price, cost and installer
            // pay times the amount to this ceiling's totals, writes the item and merges it into
            // listDop.
            private void viborNomenklatur(TodoNamenklatura namenklatura) {

                TodoNamenklatura nom = new TodoNamenklatura();
                tipp = "";

                AlertDialog.Builder alert = new AlertDialog.Builder(DrawActivityNew.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.row_colishestvo_draw, null);
                TextInputLayout tl = dialogLayout.findViewById(R.id.layout);
                EditText ed = tl.getEditText();
                CheckBox chess = dialogLayout.findViewById(R.id.checkBox);
                if (Objects.equals(todoCeiling.getTip(), "овал")) {
                    chess.setVisibility(View.GONE);
                }
                ImageView swithImage = dialogLayout.findViewById(R.id.one);
                ImageView swithImageT = dialogLayout.findViewById(R.id.two);
                ImageView swithImageTh = dialogLayout.findViewById(R.id.three);
                ImageView swithImageF = dialogLayout.findViewById(R.id.four);

                MaterialCardView colorCard = dialogLayout.findViewById(R.id.color);

                // Each icon greys itself and resets the other three, so at most one looks
                // selected. Tapping when tipp already holds that icon's value clears tipp and the
                // item's tip instead.
                swithImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icons change tip on the catalog item itself, not on a copy.
                        if (!tipp.equals("1")) {

                            namenklatura.setTip("1");
                            tipp = "1";
                            ed.setHint(namenklatura.getEdenica_izmereniy());
                            swithImage.setBackgroundColor(getColor(R.color.gray));
                            swithImageT.setBackgroundColor(getColor(R.color.wait));
                            swithImageTh.setBackgroundColor(getColor(R.color.wait));
                            swithImageF.setBackgroundColor(getColor(R.color.wait));
                        } else {
                            swithImageT.setBackgroundColor(getColor(R.color.wait));
                            tipp = "";
                            namenklatura.setTip("");

                        }
                    }
                });
                swithImageT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!tipp.equals("2")) {
                            tipp = "2";
                            namenklatura.setTip("2");
                            ed.setHint(namenklatura.getEdenica_izmereniy());
                            swithImage.setBackgroundColor(getColor(R.color.wait));
                            swithImageT.setBackgroundColor(getColor(R.color.gray));
                            swithImageTh.setBackgroundColor(getColor(R.color.wait));
                            swithImageF.setBackgroundColor(getColor(R.color.wait));
                        } else {
                            swithImageT.setBackgroundColor(getColor(R.color.wait));
                            tipp = "";
                            namenklatura.setTip("");

                        }

                    }
                });
                swithImageTh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!tipp.equals("3")) {
                            namenklatura.setTip("3");
                            ed.setHint(namenklatura.getEdenica_izmereniy());
                            swithImage.setBackgroundColor(getColor(R.color.wait));
                            swithImageT.setBackgroundColor(getColor(R.color.wait));
                            swithImageTh.setBackgroundColor(getColor(R.color.gray));
                            swithImageF.setBackgroundColor(getColor(R.color.wait));
                            tipp = "3";

                        } else {
                            swithImageTh.setBackgroundColor(getColor(R.color.wait));
                            tipp = "";
                            namenklatura.setTip("");

                        }
                    }

                });
                swithImageF.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!tipp.equals("4")) {
                            tipp = "4";
                            namenklatura.setTip("4");
                            ed.setHint(getString(R.string.promeg_toshek));
                            swithImage.setBackgroundColor(getColor(R.color.wait));
                            swithImageT.setBackgroundColor(getColor(R.color.wait));
                            swithImageTh.setBackgroundColor(getColor(R.color.wait));
                            swithImageF.setBackgroundColor(getColor(R.color.gray));
                        } else {
                            swithImageF.setBackgroundColor(getColor(R.color.wait));
                            tipp = "";
                            namenklatura.setTip("");

                        }

                    }
                });
                colorCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each tap moves to the next of nine colours; after colorAccentFo comes 0,
                        // and then prim0ne again. A colour outside this list stays unchanged.
                        int color = namenklatura.getColor();
                        if (color == 0) {
                            color = getResources().getColor(R.color.prim0ne);
                        } else {
                            if (color == getResources().getColor(R.color.prim0ne)) {
                                color = getResources().getColor(R.color.primtwu);
                            } else {
                                if (color == getResources().getColor(R.color.primtwu)) {
                                    color = getResources().getColor(R.color.primfry);
                                } else {
                                    if (color == getResources().getColor(R.color.primfry)) {
                                        color = getResources().getColor(R.color.primfo);
                                    } else {
                                        if (color == getResources().getColor(R.color.primfo)) {
                                            color = getResources().getColor(R.color.colorPrimaryFiv);
                                        } else {
                                            if (color == getResources().getColor(R.color.colorPrimaryFiv)) {
                                                color = getResources().getColor(R.color.blu);
                                            } else {
                                                if (color == getResources().getColor(R.color.blu)) {
                                                    color = getResources().getColor(R.color.colorPrimaryDarkFo);
                                                } else {
                                                    if (color == getResources().getColor(R.color.colorPrimaryDarkFo)) {
                                                        color = getResources().getColor(R.color.colorPrimaryDarkFri);
                                                    } else {
                                                        if (color == getResources().getColor(R.color.colorPrimaryDarkFri)) {
                                                            color = getResources().getColor(R.color.colorAccentFo);
                                                        } else {
                                                            if (color == getResources().getColor(R.color.colorAccentFo)) {
                                                                color = 0;
                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        namenklatura.setColor(color);
                        colorCard.setCardBackgroundColor(color);

                    }
                });

                String info = getString(R.string.vvedite_col) + ": " + namenklatura.getName();
                alert.setTitle(info);
                // The hint is the unit of measure, or the spacing text for tip "4" and for an
                // unset tip.
                if (namenklatura.getTip() == null) {
                    ed.setHint(getString(R.string.promeg_toshek));
                } else {
                    if (namenklatura.getTip().equals("4")) {
                        ed.setHint(getString(R.string.promeg_toshek));
                    } else {
                        ed.setHint(namenklatura.getEdenica_izmereniy());
                    }

                }
                alert.setView(dialogLayout);
                alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (ed.getText().toString().length() != 0) {
                            namenklatura.setColishestvo(Double.parseDouble(ed.getText().toString()));
                            namenklatura.setObId(todoCeiling.getObId());
                            namenklatura.setCeilId(todoCeiling.getId());
                            // tipp replaces any tip set earlier, so an item saved with no icon
                            // selected gets tip "" and loses its markers.
                            namenklatura.setTip(tipp);
                            if (namenklatura.getTip() == null || namenklatura.getTip().equals("")) {
                                namenklatura.getPointList().clear();
                            } else {
                                for (int k = 0; k < (int) Double.parseDouble(ed.getText().toString()); k++) {
                                    namenklatura.getPointList().add(new TodoP(drawView.getWidth() / 2, drawView.getHeight() / 2));
                                }
                            }

                            // Totals grow by amount × unit value; 3 units at 1500 add 4500 to
                            // stoimostComplect.
                            todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() + namenklatura.getColishestvo() * namenklatura.getProdaga());
                            todoCeiling.setSebestoimopstComplect(todoCeiling.getSebestoimopstComplect() + namenklatura.getColishestvo() * namenklatura.getSebestoimost());
                            todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() + namenklatura.getColishestvo() * namenklatura.getZp_montagnik());
                            FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child(namenklatura.getId()).setValue(namenklatura);

                            int vhod = 0, num = 0, index = 0;
                            // Merge by idNom. A match whose tip is not "4" is replaced in place at
                            // its index. Each match with tip "4" appends the next running number
                            // to the new item's name and id, so a second marker set of the same
                            // item gets suffix 1 and is added as a new entry.
                            for (TodoNamenklatura cc : listDop) {
                                if (cc.getIdNom() != null && cc.getIdNom().equals(namenklatura.getId())) {
                                    if (!cc.getTip().equals("4")) {
                                        vhod = 1;
                                        break;
                                    }
                                    if (++num != 0) {
                                        namenklatura.setName(namenklatura.getName() + num);
                                        namenklatura.setId(namenklatura.getId() + num);
                                    }
                                }
                                ++index;
                            }
                            if (vhod == 0) {
                                namenklatura.setIdNom(namenklatura.getId());
                                listDop.add(namenklatura);
                            } else {
                                listDop.set(index, namenklatura);
                                if (adapterCeilingNomenklatura != null) {

                                    adapterCeilingNomenklatura.notifyDataSetChanged();
                                }
                            }

                            drawView.addDop(listDop);

                        }
                        // Hides the keyboard after either button.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    }
                });
                alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        alert.create();

                    }
                });

                alert.create();
                alert.show();
            }

        });


        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // At the root, back closes the picker. Deeper, the current section is removed from
                // the path and its parent becomes current.
                if (listRazdel.size() == 0) {
                    if (fragmentViborNomenklatura != null) {
                        getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
                    }
                    fragmentViborNomenklatura=null;


                } else {

                    listRazdel.remove(todoRazdel);
                    if (listRazdel.size() != 0) {
                        todoRazdel = listRazdel.get(listRazdel.size() - 1);
                    } else {
                        todoRazdel = null;
                    }
                    viborN(adapterCatalog, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdel);

                }


            }
        });


    }

    private void viborN(AdapterSpisok adapterCatalog, TextView textVibor, List<TodoSpisok> listSpisok, List<TodoRazdel> listCatalog, List<TodoNamenklatura> listNamenklatura, List<TodoRazdel> listRazdel) {

        listSpisok.clear();
        if (todoRazdel == null) {
            for (TodoRazdel razdel : listCatalog) {
                if (razdel.getId_roditel() == null) {
                    listSpisok.add(new TodoSpisok(razdel.getId(), razdel.getName(), "raz"));
                }


            }
            for (TodoNamenklatura namenklatura : listNamenklatura) {
                if (namenklatura.getId_razdel() == null) {
                    listSpisok.add(new TodoSpisok(namenklatura.getId(), namenklatura.getName(), "nam", namenklatura.getImage()));
                }


            }

        } else {
            for (TodoRazdel razdel : listCatalog) {
                if (Objects.equals(todoRazdel.getId(), razdel.getId_roditel())) {
                    listSpisok.add(new TodoSpisok(razdel.getId(), razdel.getName(), "raz"));
                }


            }
            for (TodoNamenklatura namenklatura : listNamenklatura) {
                if (Objects.equals(todoRazdel.getId(), namenklatura.getId_razdel())) {
                    listSpisok.add(new TodoSpisok(namenklatura.getId(), namenklatura.getName(), "nam", namenklatura.getImage()));
                }


            }

        }
        String vyb = "";
        for (TodoRazdel tr : listRazdel) {
            vyb = vyb + "/" + tr.getName();
        }
        textVibor.setText(vyb);
        adapterCatalog.notifyDataSetChanged();

    }


    /**
     * Layout click handler. While S is 0 it toggles the side-input row and loads the current side
     * into it; a missing side is caught and printed.
     */
    public void listPokazStorona(View view) {
        if (todoCeiling.getS() == 0) {
            if (linearVodStorona.getVisibility() == View.VISIBLE) {
                linearVodStorona.setVisibility(View.GONE);

            } else {
                linearVodStorona.setVisibility(View.VISIBLE);
            }
            try {
                textStorona.setText(todoCeiling.getTodoPointList().get(vodStorona).getNameLines() + ":");
                todoPoint = todoCeiling.getTodoPointList().get(vodStorona);
                if (todoPoint.getRazmer() != 0)
                    editStorona.setText(String.valueOf((int) todoPoint.getRazmer()));
            } catch (Exception e) {
                System.out.println("error");
            }
        }

    }

    private void vvod() {
        // Stores storonaDouble as the current side, recalculates the view, writes the ceiling
        // while S is still 0, then moves to the next side. After the last of 4 sides, vodStorona
        // returns to 0 and the side fragment closes.
        if (todoPoint != null && storonaDouble != 0) {
            todoPoint.setRazmer(storonaDouble);


            drawView.todoCeilings.getTodoPointList().set(vodStorona, todoPoint);
            drawView.todoCeilings.setTodoPointList(todoCeiling.getTodoPointList());
            drawView.scalePoint();
            if (drawView.todoCeilings.getS()==0&&!status.equals(getString(R.string.montagnik))){
                mCeiling.setValue(drawView.todoCeilings);
            }

            if (vodStorona < drawView.todoCeilings.getTodoPointList().size() - 1) {
                ++vodStorona;
                editStorona.setText("");


            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                vodStorona = 0;

                if (vodStoronFragment != null) {
                    getFragmentManager().beginTransaction().remove(vodStoronFragment).commit();
                    vodStoronFragment = null;
                }
                obnovlenie();
                todoPoint = drawView.todoCeilings.getTodoPointList().get(vodStorona);

            }
            textStorona.setText(drawView.todoCeilings.getTodoPointList().get(vodStorona).getNameLines() + ":");
            todoPoint = drawView.todoCeilings.getTodoPointList().get(vodStorona);
            if (todoPoint.getRazmer() != 0)
                editStorona.setText(String.valueOf((int) todoPoint.getRazmer()));

        }

    }


    //математика расчет стоимости полотна с минимальным расчетом
    private void rashetMAterial() {
        double otrezi = 0;
        if (todoCeiling.getTodoListVirez() != null && todoCeiling.getTodoListVirez().size() != 0) {
            TodoVirez todoVirez = todoCeiling.getTodoListVirez().get(0);
            otrezi = todoVirez.getS();
        }
        if (!status.equals(getString(R.string.montagnik)) && todoCeiling.getS() != 0.0) {
            double s = todoCeiling.getS() - otrezi;

            //перерасчет после добавления излочки материал устанровка и прочее
            if (todoCeiling.getTodoColor() == null && todoCeiling.getMaterial() != null) {

                // A plain material without a colour object is priced per square metre of s.
                todoCeiling.setItogoCenaMat(todoCeiling.getCenaMat() * s);
                todoCeiling.setItogoUstMat(todoCeiling.getCenaUstMat() * s);
                todoCeiling.setItogoSebMat(todoCeiling.getCenaSebMat() * s);
            }

            //начало подсчета материала
            if (todoCeiling.getTodoColor() != null) {
                //перерасчет после изменения/добавления стоиости монтажа
                if (todoCeiling.getTodoColor().getPolotno() == null || (todoCeiling.getTodoColor().getPolotno() != null && todoCeiling.getTodoColor().getCenaMontaga() != 0)) {
                    if (todoCeiling.getTodoColor().getMontagOtdelno() != null) {

                        TodoNamenklatura todoNamenklatura = new TodoNamenklatura();
                        System.out.println();
                        // Mounting is charged on the full S, not on s. The previous montag amount
                        // from listDop is subtracted before the new one is added; 20 m² at 300 out
                        // and 22 m² at 300 in give a net +600.
                        todoNamenklatura.setColishestvo(todoCeiling.getS());
                        todoNamenklatura.setObId(todoCeiling.getObId());
                        todoNamenklatura.setCeilId(todoCeiling.getId());
                        todoNamenklatura.setId("montag");
                        todoNamenklatura.setProdaga(todoCeiling.getTodoColor().getCenaMontaga());
                        todoNamenklatura.setName(getString(R.string.montag_work));
                        for (TodoNamenklatura todoNamenklaturas : listDop) {
                            if (todoNamenklaturas.getId().equals("montag")) {
                                todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - todoNamenklaturas.getColishestvo() * todoNamenklaturas.getProdaga());
                                todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() - todoNamenklaturas.getColishestvo() * todoNamenklaturas.getZp_montagnik());
                                break;
                            }
                        }
                        todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() + todoNamenklatura.getColishestvo() * todoCeiling.getTodoColor().getCenaMontaga());
                        todoCeiling.setSebestoimopstComplect(todoCeiling.getSebestoimopstComplect() + todoNamenklatura.getColishestvo() * todoNamenklatura.getSebestoimost());
                        todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() + todoNamenklatura.getColishestvo() * todoCeiling.getTodoColor().getZp_montagnik());
                        FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").
                                child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child(todoNamenklatura.getId()).setValue(todoNamenklatura);


                    } else {

                        //требудет реального перерасчета кода при удалении/добавлении



                        for (TodoNamenklatura todoNamenklaturas : listDop) {
                            if (todoNamenklaturas.getId().equals("montag")) {
                                todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - todoNamenklaturas.getColishestvo() * todoNamenklaturas.getProdaga());
                                todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() - todoNamenklaturas.getColishestvo() * todoNamenklaturas.getZp_montagnik());
                                break;
                            }
                        }
                        // Without separate mounting, the old montag amount is taken back out and
                        // its node removed.
                        FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").
                                child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("montag").removeValue();


                    }
                }

                //Математика подсчета отрезков
                //начало расчета не отдельной покраски зависимое от 2 параметров(Площадь Воды - вода с разводами + отрезы * расход)

                if (todoCeiling.getTodoColor().getPolotno() != null && (todoCeiling.getTodoColor().getPolotno() == null || todoCeiling.getTodoColor().getOtrez() == null)) {

                    double sOtrezi = todoCeiling.getsVT();
                    double itogoCenaMat = sOtrezi * todoCeiling.getTodoColor().getProdaga();
                    double itogoUstMat = s * todoCeiling.getTodoColor().getZp_montagnik();
                    double itogoSebMat = sOtrezi * todoCeiling.getTodoColor().getSebestoimost();
                    double itogoDilerMat = sOtrezi * todoCeiling.getTodoColor().getCenaDiler();
                    System.out.println("CM  2  " + itogoCenaMat);
                    System.out.println("CU  2   " + itogoUstMat);
                    //начало перерасчета минимальной стоимости полотна
                    if (minCenaPolotno != 0 && (itogoCenaMat - 1.0) < minCenaPolotno) {
                        itogoCenaMat = (double) (minCenaPolotno);
                        todoCeiling.getTodoColor().setProdaga(itogoCenaMat / sOtrezi);
                    }
                    if (minCenaPolotnoSeb != 0 && (itogoSebMat) < minCenaPolotnoSeb) {
                        todoCeiling.getTodoColor().setSebestoimost(minCenaPolotnoSeb / sOtrezi);
                    }
                    if (minCenaPolotnoSeb != 0 && (itogoDilerMat) < minCenaPolotnoSeb) {
                        todoCeiling.getTodoColor().setCenaDiler(minCenaPolotnoSeb / sOtrezi);
                    }
                    if (minCenaPolotnoZp != 0 && itogoUstMat < minCenaPolotnoZp) {
                        itogoUstMat = minCenaPolotnoZp;
                        // Installer unit pay is spread over S minus the cutout area, which equals
                        // s.
                        todoCeiling.getTodoColor().setZp_montagnik(minCenaPolotnoZp / (todoCeiling.getS() - otrezi));

                    }
                    //конец расчета минимальной стоимости полотна
                    todoCeiling.setItogoCenaMat(itogoCenaMat);
                    todoCeiling.setItogoUstMat(itogoUstMat);
                    // The cost total is recomputed from the unit cost, which the floor may have
                    // raised.
                    todoCeiling.setItogoSebMat(todoCeiling.getTodoColor().getSebestoimost() * sOtrezi);



                } else {
                    // Without a sheet, or with an offcut value, every total uses s.
                    double itogoSebMat = s * todoCeiling.getTodoColor().getSebestoimost();
                    double itogoDilerMat = s * todoCeiling.getTodoColor().getCenaDiler();
                    double cenaMat = s * todoCeiling.getTodoColor().getProdaga();
                    double itogoUstat = s * todoCeiling.getTodoColor().getZp_montagnik();

                    //начало расчета минимальной сумы полотна без отрезков
                    if (minCenaPolotno != 0 && (cenaMat) < minCenaPolotno) {
                        cenaMat = minCenaPolotno;
                        todoCeiling.getTodoColor().setProdaga(minCenaPolotno / (s));

                    }
                    if (minCenaPolotnoZp != 0 && (itogoUstat) < minCenaPolotnoZp) {
                        itogoUstat = minCenaPolotnoZp;
                        todoCeiling.getTodoColor().setZp_montagnik(minCenaPolotnoZp / (s));

                    }
                    if (minCenaPolotnoSeb != 0 && (itogoSebMat) < minCenaPolotnoSeb) {
                        todoCeiling.getTodoColor().setSebestoimost(minCenaPolotnoSeb / (s));
                    }
                    if (minCenaPolotnoSeb != 0 && (itogoDilerMat) < minCenaPolotnoSeb) {
                        todoCeiling.getTodoColor().setCenaDiler(minCenaPolotnoSeb / (s));
                    }

                    todoCeiling.setItogoCenaMat(cenaMat);
                    todoCeiling.setItogoUstMat(itogoUstat);
                    todoCeiling.setItogoSebMat(todoCeiling.getTodoColor().getSebestoimost() * s);


                }


                //конец расчета не отдельной покраски математика конец
                //начало расчета стоимости отрезков если они добавлены
                if (todoCeiling.getTodoColor().getCenaOtrez() != 0 && todoCeiling.getsVT() != 0) {
                    // Offcuts are sVT minus S; 12.5 - 10 = 2.5 m² at 200 adds 500 after the
                    // previous otrez amount is subtracted. A difference of 0 or less leaves the
                    // item and the totals untouched.
                    double sotrezi = todoCeiling.getsVT() - todoCeiling.getS();
                    if (sotrezi > 0) {
                        TodoNamenklatura todoNamenklaturaOtrezi = new TodoNamenklatura();
                        todoNamenklaturaOtrezi.setObId(todoCeiling.getObId());
                        todoNamenklaturaOtrezi.setCeilId(todoCeiling.getId());
                        todoNamenklaturaOtrezi.setId("otrez");
                        todoNamenklaturaOtrezi.setProdaga(todoCeiling.getTodoColor().getCenaOtrez());
                        todoNamenklaturaOtrezi.setName(getString(R.string.stoimost_otrezkov));
                        todoNamenklaturaOtrezi.setColishestvo(sotrezi);
                        for (TodoNamenklatura todoNamenklatura : listDop) {
                            if (todoNamenklatura.getId().equals("otrez")) {
                                todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - (todoNamenklatura.getColishestvo() * todoNamenklatura.getProdaga()));
                                break;
                            }
                        }
                        todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() + sotrezi * todoNamenklaturaOtrezi.getProdaga());
                        FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").
                                child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child(todoNamenklaturaOtrezi.getId()).setValue(todoNamenklaturaOtrezi);
                    }


                } else {
                    // Without an offcut price or sVT, the previous otrez amount is subtracted and
                    // its node removed.
                    for (TodoNamenklatura todoNamenklatura : listDop) {
                        if (todoNamenklatura.getId().equals("otrez")) {
                            todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - todoNamenklatura.getColishestvo() * todoNamenklatura.getProdaga());
                            todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() - todoNamenklatura.getColishestvo() * todoNamenklatura.getZp_montagnik());
                            break;
                        }
                    }

                    FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("otrez").removeValue();

                }
                //конец рсчета стоимости отрезков
            }
        }

    }

    /**
     * Wires the cutout offset fragment. It fills the reference-corner spinner and the stored
     * offsets. Its save handler converts the entries into cutout geometry in one of two modes,
     * distances from corners or offsets from sides, chosen by swUgol.
     */
    @Override
    public void onFragmentInteraction(EditText edA, EditText edB, EditText edC, EditText edR, EditText edS, EditText edT, EditText edL, Spinner spinnerUgol, TextInputLayout tedA, TextInputLayout tedB, TextInputLayout tedC, TextView clearVirez, TextView saveVirez, CheckBox chDiagonal, Switch swUgol, TextInputLayout edUA, TextInputLayout edUB, TextInputLayout edUC, LinearLayout otcStoron, LinearLayout otcUgl) {
        listUgol.clear();
        EditText edUAt=edUA.getEditText();
        EditText edUBt=edUB.getEditText();
        EditText edUCt=edUC.getEditText();
        if (todoCeiling.getTodoPointList().size() != 0) {
            for (int k = 0; k < todoCeiling.getTodoPointList().size() - 1; k++) {
                listUgol.add(todoCeiling.getTodoPointList().get(k).getName());
            }
            swUgol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        otcStoron.setVisibility(View.VISIBLE);
                        otcUgl.setVisibility(View.GONE);
                        swUgol.setText("от сторон");
                    }else {
                        otcUgl.setVisibility(View.VISIBLE);
                        otcStoron.setVisibility(View.GONE);
                        swUgol.setText("от углов");
                    }
                }
            });
            chDiagonal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                    // addceil decides whether saving also stores the cutout as its own ceiling.
                    addceil=b;
                }
            });
            System.out.println("spinner--" + listUgol.size());
           // The field hints name the distances: A from corner vO to the cutout's first corner, B
           // from vO to its second corner, and C from vO + 1 to its second corner.
           edA.setHint(drawView.ugol[todoCeiling.getvO()] + drawView.ugol[todoCeiling.getTodoPointList().size()] + " cm");
            edB.setHint(drawView.ugol[todoCeiling.getvO()] + drawView.ugol[todoCeiling.getTodoPointList().size() + 1] + " cm");
            edC.setHint(drawView.ugol[todoCeiling.getvO() + 1] + drawView.ugol[todoCeiling.getTodoPointList().size() + 1] + " cm");
            if (todoCeiling.getTodoListVirez().size() != 0) {
                if (todoCeiling.getTodoListVirez().get(0).getA() != 0) {
                    edA.setText(String.valueOf(todoCeiling.getTodoListVirez().get(0).getA()));
                }
                if (todoCeiling.getTodoListVirez().get(0).getB() != 0) {
                    edB.setText(String.valueOf(todoCeiling.getTodoListVirez().get(0).getB()));
                }
                if (todoCeiling.getTodoListVirez().get(0).getB1() != 0) {
                    edC.setText(String.valueOf(todoCeiling.getTodoListVirez().get(0).getB1()));
                }
                // The side-mode fields show the stored aS, aS2 and bS2 as whole numbers.
                if (todoCeiling.getTodoListVirez().get(0).getaS() != 0) {
                    edUAt.setText(String.valueOf((int) todoCeiling.getTodoListVirez().get(0).getaS()));
                }
                if (todoCeiling.getTodoListVirez().get(0).getaS2() != 0) {
                    edUBt.setText(String.valueOf((int) todoCeiling.getTodoListVirez().get(0).getaS2()));
                }
                if (todoCeiling.getTodoListVirez().get(0).getbS2() != 0) {
                    edUCt.setText(String.valueOf((int) todoCeiling.getTodoListVirez().get(0).getbS2()));
                }
                if (Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {
                    edA.setHint("a cm");
                    edB.setHint("b cm");
                    edC.setVisibility(View.GONE);
                } else {
                    edC.setVisibility(View.VISIBLE);
                    tedA.setHint(drawView.ugol[todoCeiling.getvO()] + drawView.ugol[todoCeiling.getTodoPointList().size()] + " cm");
                    tedB.setHint(drawView.ugol[todoCeiling.getvO()] + drawView.ugol[todoCeiling.getTodoPointList().size() + 1] + " cm");
                    tedC.setHint(drawView.ugol[todoCeiling.getvO() + 1] + drawView.ugol[todoCeiling.getTodoPointList().size() + 1] + " cm");
                }
            }
            ArrayAdapter<String> adaptUg;
            adaptUg = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, listUgol);
            spinnerUgol.setAdapter(adaptUg);
            spinnerUgol.setSelection(todoCeiling.getvO());
            spinnerUgol.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    todoCeiling.setvO(position);
                    tedA.setHint(drawView.ugol[todoCeiling.getvO()] + drawView.ugol[todoCeiling.getTodoPointList().size()] + " cm");
                    tedB.setHint(drawView.ugol[todoCeiling.getvO()] + drawView.ugol[todoCeiling.getTodoPointList().size() + 1] + " cm");
                    tedC.setHint(drawView.ugol[todoCeiling.getvO() + 1] + drawView.ugol[todoCeiling.getTodoPointList().size() + 1] + " cm");
                    drawView.todoCeilingVirez(todoCeiling);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        clearVirez.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(virezFragment!=null){
                    getFragmentManager().beginTransaction().remove(virezFragment).commit();
                    virezFragment=null;
                }
            }
        });
        try {

            saveVirez.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {
                        // Corner mode needs all three distances and the corner panel visible.
                        if (edA.getText().length() > 0 && edB.getText().length() > 0 && edC.getText().length() > 0 && otcUgl.getVisibility() == View.VISIBLE) {
                            double sPav=todoCeiling.getTodoListVirez().get(0).getP();
                            double sS=todoCeiling.getTodoListVirez().get(0).getS();
                            if (isKeyboardShown(edA.getRootView())) {     //скрываем клавиатуру
                                InputMethodManager imm = (InputMethodManager) getSystemService(
                                        Service.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                            }

                            todoCeiling.getTodoListVirez().get(0).setA(Integer.parseInt(edA.getText().toString()));
                            todoCeiling.getTodoListVirez().get(0).setB(Integer.parseInt(edB.getText().toString()));
                            todoCeiling.getTodoListVirez().get(0).setB1(Integer.parseInt(edC.getText().toString()));
                            // a is the reference side. Triangle a, b, c locates the cutout's
                            // second corner, and triangle as, b, rad, where rad is the cutout's
                            // first side, locates its first corner.
                            int a = (int) todoCeiling.getTodoPointList().get(todoCeiling.getvO()).getRazmer();
                            int b = Integer.parseInt(edB.getText().toString());
                            int c;
                            if (edC.getText().toString().length() != 0) {
                                c = Integer.parseInt(edC.getText().toString());
                            } else {
                                c = 0;
                            }
                            int as = Integer.parseInt(edA.getText().toString());
                            int rad;
                            if (todoCeiling.getTodoListVirez().size() != 0) {
                                rad = (int) todoCeiling.getTodoListVirez().get(0).getListPointVirez().get(0).getRazmer();
                            } else {
                                rad = 0;
                            }
                            // Both triangles must satisfy the triangle inequality. The second
                            // alternative accepts as + rad == b, where the first cutout corner
                            // lies on the line to the second.
                            if ((a + b > c && a + c > b && b + c > a && as + rad > b && as + b > rad && b + rad > as) || (a + b > c && a + c > b && b + c > a && as + rad == b && as + b > rad && b + rad > as)) {
                                // Law of cosines at corner vO. a = 400, b = 300 and c = 300 give
                                // cos ugA = 160000 / 240000 and ugA ≈ 0.841 rad, so cs = 300 sin
                                // ugA ≈ 223.6 away from the side, bs = 200 along it, and as2 =
                                // √(90000 - 50000) = 200 from vO + 1.
                                double ugA = Math.acos((Math.pow(a, 2) + Math.pow(b, 2) - Math.pow(c, 2)) / (2 * a * b));
                                double ugB = Math.acos((Math.pow(b, 2) + Math.pow(as, 2) - Math.pow(rad, 2)) / (2 * as * b));
                                double cs = b * Math.sin(ugA);
                                double bs = b * Math.cos(ugA);
                                double as2 = Math.sqrt((Math.pow(c, 2)) - Math.pow(cs, 2));
                                // ugA2 adds the angle between b and as, giving the direction of
                                // the first cutout corner from vO, split into bs2 along the side
                                // and cs2 away from it.
                                double ugA2 = ugA + Math.acos((Math.pow(b, 2) + Math.pow(as, 2) - Math.pow(rad, 2)) / (2 * as * b));
                                double bs2 = as * Math.cos(ugA2);
                                double cs2 = as * Math.sin(ugA2);


                                // Stored values: bS2 and cS are the second corner's distance from
                                // the side, cS2 its truncated distance from vO + 1, bS its
                                // distance along the side, and aS and aS2 the first corner's along
                                // and across values.
                                todoCeiling.getTodoListVirez().get(0).setbS2(cs);

                                todoCeiling.getTodoListVirez().get(0).setcS(cs);

                                todoCeiling.getTodoListVirez().get(0).setcS2((int) as2);

                                todoCeiling.getTodoListVirez().get(0).setbS(bs);

                                todoCeiling.getTodoListVirez().get(0).setaS(bs2);

                                todoCeiling.getTodoListVirez().get(0).setaS2(cs2);
                                if (todoCeiling.getTodoListVirez().get(0).getaS() != 0) {
                                    edUAt.setText(String.valueOf((int) todoCeiling.getTodoListVirez().get(0).getaS()));
                                }
                                if (todoCeiling.getTodoListVirez().get(0).getaS2() != 0) {
                                    edUBt.setText(String.valueOf((int) todoCeiling.getTodoListVirez().get(0).getaS2()));
                                }
                                if (todoCeiling.getTodoListVirez().get(0).getbS2() != 0) {
                                    edUCt.setText(String.valueOf((int) todoCeiling.getTodoListVirez().get(0).getbS2()));
                                }
                            }
                            // The angles go to rashetUglov even when the check above failed;
                            // rashetUglov repeats the check and then only shows a toast.
                            rashetUglov(edA, edB, edC);
                            if (addceil) {
                                // The lists are new, but the points and diagonals are the cutout's
                                // own objects, so the renaming below changes them too. Labels
                                // start at index 0, the last line joins back to label 0, and
                                // diagonal ends are read as counted from 1.
                                List<TodoPoint> listTodoPoint = new ArrayList<>(todoCeiling.getTodoListVirez().get(0).getListPointVirez());
                                List<TodoDiagonal> listTodoDiagonal = new ArrayList<>(todoCeiling.getTodoListVirez().get(0).getListDiagonalVirez());
                                int i = 0;
                                for (TodoPoint todoPoint : listTodoPoint) {
                                    if (i < todoCeiling.getTodoListVirez().get(0).getListPointVirez().size() - 1) {
                                        todoPoint.setName(drawView.ugol[i]);
                                        todoPoint.setNameLines(drawView.ugol[i] + drawView.ugol[i + 1]);
                                    } else {
                                        todoPoint.setName(drawView.ugol[i]);
                                        todoPoint.setNameLines(drawView.ugol[0] + drawView.ugol[i]);
                                    }
                                    i++;
                                }
                                if (todoCeiling.getTodoListVirez().get(0).getListDiagonalVirez().size() != 0) {
                                    for (TodoDiagonal todoDiagonal : listTodoDiagonal) {
                                        todoDiagonal.setName(drawView.ugol[todoDiagonal.getOne() - 1] + drawView.ugol[todoDiagonal.getTwu() - 1]);
                                    }
                                }
                                addCeilings(listTodoPoint, listTodoDiagonal, "V", sS, sPav);
                            }
                        } else if (edUAt.getText().length() > 0 && edUBt.getText().length() > 0 && edUCt.getText().length() > 0 && otcStoron.getVisibility() == View.VISIBLE) {
                            double uga = Double.parseDouble(edUAt.getText().toString());
                            double ugb = Double.parseDouble(edUBt.getText().toString());
                            double ugc = Double.parseDouble(edUCt.getText().toString());
                            todoCeiling.getTodoListVirez().get(0).setaS(uga);
                            // bs puts the second corner one cutout side further along; rad 100 and
                            // uga 50 give 150.
                            double bs = todoCeiling.getTodoListVirez().get(0).getListPointVirez().get(0).getRazmer() + uga;

                            todoCeiling.getTodoListVirez().get(0).setbS(bs);

                            todoCeiling.getTodoListVirez().get(0).setaS2(ugb);

                            todoCeiling.getTodoListVirez().get(0).setbS2(ugc);
                            double sPav=todoCeiling.getTodoListVirez().get(0).getP();
                            double sS=todoCeiling.getTodoListVirez().get(0).getS();

                            // ac is the distance from vO to the first cutout corner; uga 50 and
                            // ugb 100 give √12500 ≈ 111.8, shown as 111.
                            double ac = Math.abs(Math.sqrt(Math.pow(uga, 2) + Math.pow(ugb, 2)));
                            double bb = Math.abs(Math.pow(Double.parseDouble(edUAt.getText().toString()), 2) + Math.pow(Double.parseDouble(edUAt.getText().toString()), 2));
                            double ab = Math.abs(Math.pow(Double.parseDouble(edUAt.getText().toString()), 2) + Math.pow(Double.parseDouble(edUAt.getText().toString()), 2));
                            // With equal distances the cutout side runs parallel to the reference
                            // side. For side 400, bs 150 and ugb 100, ab = √(150² + 100²) ≈ 180
                            // and bb = √(250² + 100²) ≈ 269.
                            if (ugb == ugc) {

                                ab = Math.abs(Math.sqrt(Math.pow(bs, 2) + Math.pow(ugb, 2)));
                                bb = Math.abs(Math.sqrt(Math.pow(todoCeiling.getTodoPointList().get(spinnerUgol.getSelectedItemPosition()).getRazmer() - bs, 2) + Math.pow(ugb, 2)));

                            } else {
                                // Otherwise the second corner's position along the side comes from
                                // rad and the difference of the two distances, by Pythagoras.
                                double bs1 = uga + Math.abs(Math.sqrt(Math.pow(todoCeiling.getTodoListVirez().get(0).getListPointVirez().get(0).getRazmer(), 2) - Math.pow(Math.abs(ugb - ugc), 2)));
                                double cs2 = Math.abs(todoCeiling.getTodoPointList().get(spinnerUgol.getSelectedItemPosition()).getRazmer() - bs1);
                                System.out.println("as     "+bs1);
                                System.out.println("cs     "+todoCeiling.getTodoListVirez().get(0).getcS());
                                System.out.println("cs2     "+todoCeiling.getTodoListVirez().get(0).getcS2());
                                todoCeiling.getTodoListVirez().get(0).setbS(bs1);
                                todoCeiling.getTodoListVirez().get(0).setcS(ugc);

                                todoCeiling.getTodoListVirez().get(0).setcS2(cs2);
                                ab = Math.abs(Math.sqrt(Math.pow(bs1, 2) + Math.pow(ugc, 2)));
                                bb = Math.abs(Math.sqrt(Math.pow(todoCeiling.getTodoPointList().get(spinnerUgol.getSelectedItemPosition()).getRazmer() - bs1, 2) + Math.pow(ugc, 2)));
                            }

                            // The derived distances are written back to the corner fields as whole
                            // numbers and stored as A, B and B1, then the angles are calculated
                            // from them.
                            edA.setText(String.valueOf((int) ac));
                            edB.setText(String.valueOf((int) ab));
                            edC.setText(String.valueOf((int) bb));
                            todoCeiling.getTodoListVirez().get(0).setA((int) ac);
                            todoCeiling.getTodoListVirez().get(0).setB((int) ab);
                            todoCeiling.getTodoListVirez().get(0).setB1((int) bb);
                            System.out.println("ac     " + ac);
                            System.out.println("ab     " + ab);
                            System.out.println("bb     " + bb);
                            rashetUglov(edA, edB, edC);
                            if (isKeyboardShown(edA.getRootView())) {     //скрываем клавиатуру
                                InputMethodManager imm = (InputMethodManager) getSystemService(
                                        Service.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                            }
                            if (addceil) {
                                List<TodoPoint> listTodoPoint = new ArrayList<>(todoCeiling.getTodoListVirez().get(0).getListPointVirez());
                                List<TodoDiagonal> listTodoDiagonal = new ArrayList<>(todoCeiling.getTodoListVirez().get(0).getListDiagonalVirez());
                                int i = 0;
                                for (TodoPoint todoPoint : listTodoPoint) {
                                    if (i < todoCeiling.getTodoListVirez().get(0).getListPointVirez().size() - 1) {
                                        todoPoint.setName(drawView.ugol[i]);
                                        todoPoint.setNameLines(drawView.ugol[i] + drawView.ugol[i + 1]);
                                    } else {
                                        todoPoint.setName(drawView.ugol[i]);
                                        todoPoint.setNameLines(drawView.ugol[0] + drawView.ugol[i]);
                                    }
                                    i++;
                                }
                                if (todoCeiling.getTodoListVirez().get(0).getListDiagonalVirez().size() != 0) {
                                    for (TodoDiagonal todoDiagonal : listTodoDiagonal) {
                                        todoDiagonal.setName(drawView.ugol[todoDiagonal.getOne() - 1] + drawView.ugol[todoDiagonal.getTwu() - 1]);
                                    }
                                }
                                addCeilings(listTodoPoint, listTodoDiagonal, "V",sS,sPav);
                            }
                        } else {
                            Toast.makeText(drawActivity, "Введите все данные.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Save error - " + e.toString());
        }
    }


    /**
     * Computes the two angles at corner vO that place the cutout and passes them, in radians, to
     * drawView.uglivirez.
     */
    private void rashetUglov(EditText editTextDlina, EditText editTextL1, EditText editTextL2) {


        int razmerOsnovnoi = (int) todoCeiling.getTodoPointList().get(todoCeiling.getvO()).getRazmer();


        int l1 = Integer.parseInt(editTextL1.getText().toString());
        int l2 = 0;
        if (editTextL2.getText().toString().length() != 0) {
            l2 = Integer.parseInt(editTextL2.getText().toString());
        }
        // dlinatreugolnika is the distance from vO to the first cutout corner, and razmerVirez is
        // the cutout's first side.
        int dlinatreugolnika = Integer.parseInt(editTextDlina.getText().toString());


        int razmerVirez = 0;
        if (todoCeiling.getTodoListVirez().size() != 0) {
            razmerVirez = (int) todoCeiling.getTodoListVirez().get(0).getListPointVirez().get(0).getRazmer();

        }


        if (!Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {

            // стороны должны образовывать треугольники, углы считаются по теореме косинусов
            if (razmerOsnovnoi + l1 > l2 && razmerOsnovnoi + l2 > l1 && l1 + l2 > razmerOsnovnoi && dlinatreugolnika + razmerVirez > l1 && dlinatreugolnika + l1 > razmerVirez && l1 + razmerVirez > dlinatreugolnika
                    || razmerOsnovnoi + l1 > l2 && razmerOsnovnoi + l2 > l1 && l1 + l2 > razmerOsnovnoi && dlinatreugolnika + razmerVirez == l1 && dlinatreugolnika + l1 > razmerVirez && l1 + razmerVirez > dlinatreugolnika) {
                // ugol1 is the angle between the reference side and l1; sides 400, 300 and 300
                // give acos(0.667) ≈ 0.841.
                double ugol1 = Math.acos((Math.pow(razmerOsnovnoi, 2) + Math.pow(l1, 2) - Math.pow(l2, 2)) / (2 * razmerOsnovnoi * l1));

                double ugol2 = 0;

                // When dlinatreugolnika + razmerVirez == l1, the first corner lies on l1 and ugol2
                // stays 0.
                if (dlinatreugolnika + razmerVirez != l1) {
                    ugol2 = Math.acos((Math.pow(l1, 2) + Math.pow(dlinatreugolnika, 2) - Math.pow(razmerVirez, 2)) / (2 * dlinatreugolnika * l1));
                }


                // A NaN from acos, for example from a cosine just past ±1, shows a toast instead
                // of drawing.
                if (Objects.equals(String.valueOf(ugol1), "NaN") || Objects.equals(String.valueOf(ugol2), "NaN"))
                    Toast.makeText(this, "Проверьте размеры.", Toast.LENGTH_SHORT).show();
                else
                    drawView.uglivirez(ugol1, ugol2);
            } else {
                Toast.makeText(this, "Проверьте размеры.", Toast.LENGTH_SHORT).show();
            }

        } else {
            // An oval cutout uses one triangle made of the reference side, dlinatreugolnika and
            // l1, and passes -1 as the second angle; sizes that fail the check do nothing.
            if (razmerOsnovnoi + dlinatreugolnika > l1 && razmerOsnovnoi + l1 > dlinatreugolnika && l1 + dlinatreugolnika > razmerOsnovnoi) {
                double ugol1 = Math.acos((Math.pow(razmerOsnovnoi, 2) + Math.pow(dlinatreugolnika, 2) - Math.pow(l1, 2)) / (2 * razmerOsnovnoi * dlinatreugolnika));

                drawView.uglivirez(ugol1, -1);

            }


        }


    }


    @Override
    public void onFragmentInteractionVod(ImageView scallePlus, ImageView scalleMinus, RecyclerView recyclerView, LinearLayout linearLayout, TextView radioButtonScall, TextView radioButtonMove) {

        // Creates the light-line list on first use, so the adapter always receives a list.
        if (drawView.todoCeilings.getTodoSvetLines() == null) {
            ArrayList<TodoSvetLine> todoSvetLineArrayList = new ArrayList<>();
            drawView.todoCeilings.setTodoSvetLines(todoSvetLineArrayList);
        }

        adapterSvetLineRecycler = new AdapterSvetLineRecycler(drawView.todoCeilings.getTodoSvetLines(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterSvetLineRecycler);
        adapterSvetLineRecycler.setClickListener(this);

        // Closes the light-line fragment; the field keeps its value until viborcolor clears it.
        radioButtonScall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentSvetLine != null) {
                    getFragmentManager().beginTransaction().remove(fragmentSvetLine).commit();
                }
            }
        });

        radioButtonMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(DrawActivityNew.this, "Разделим на полотна", Toast.LENGTH_SHORT).show();
                obnovlenie();
            }
        });

        scalleMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSvetLine();

            }
        });

    }

    /**
     * Three-card chooser in which each card only closes the dialog. The handlers read the dialog
     * field at click time, when it holds this dialog.
     */
    private void dialogSvetLine() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);

        final View rowList = getLayoutInflater().inflate(R.layout.row_svet_line_dialog, null);


        MaterialCardView one, two, three;


        one = rowList.findViewById(R.id.one);
        two = rowList.findViewById(R.id.two);
        three = rowList.findViewById(R.id.three);
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });


        adb.setView(rowList);
        adb.create();
        dialog = adb.show();


    }


    /**
     * Fills the diagonal fragment's list from drawView's points and diagonals; a failure while
     * building the adapter leaves the list empty. The side button closes the fragment.
     */
    @Override
    public void onFragmentInteractionDiagonal(ImageView scallePlus, ImageView scalleMinus, final RecyclerView recyclerView, LinearLayout linearLayout, TextView radioButtonStorona) {

        try {
            adapterVodDiagonal = new AdapterVodDiagonalRecycler(drawView.todoCeilings.getTodoPointList(), drawView.todoCeilings.getTodoDiagonalList(), this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapterVodDiagonal);
            adapterVodDiagonal.setClickListener(this);
        } catch (Exception ignored) {

        }

        radioButtonStorona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vodDiagonalFragment != null) {
                    getFragmentManager().beginTransaction().remove(vodDiagonalFragment).commit();
                    vodDiagonalFragment = null;
                }
            }
        });
    }

    /**
     * Wires the side-input fragment: a list of sides, an entry field for the current side, and a
     * button that applies it through vvod.
     */
    @Override
    public void onFragmentInteractionVod(ImageView scallePlus, ImageView scalleMinus, RecyclerView recyclerView, TextView textStorona, final EditText editText, LinearLayout linearLayout, TextView radioButtonStorona, TextView radioButtonVvod) {

        adapterVod = new AdapterVodRecycler(drawView.todoCeilings.getTodoPointList(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterVod);
        adapterVod.setClickListener(this);

        radioButtonStorona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vodStoronFragment != null) {
                    getFragmentManager().beginTransaction().remove(vodStoronFragment).commit();
                }
            }
        });

        // Both watchers keep storonaDouble equal to the field's number, 0 when the field is empty.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() != 0) {
                    storonaDouble = Double.parseDouble(charSequence.toString());
                } else {
                    storonaDouble = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }
        });

        // The fragment's label replaces the activity's own, so vvod updates the text inside the
        // fragment.
        this.textStorona = textStorona;
        try {
            textStorona.setText(todoCeiling.getTodoPointList().get(vodStorona).getNameLines() + ":");
            // The first side is read from listP, which razmerShapka keeps equal to the point list.
            todoPoint = listP.get(vodStorona);
            if (todoPoint.getRazmer() != 0) {
                editText.setText(String.valueOf((int) todoPoint.getRazmer()));
            }
        } catch (Exception e) {
            System.out.println("error");
        }

        radioButtonVvod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vvod();
                editText.setText("");
                adapterVod.notifyDataSetChanged();
                obnovlenie();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() != 0) {
                    storonaDouble = Double.parseDouble(editable.toString());
                } else {
                    storonaDouble = 0;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    vvod();
                    editText.setText("");
                    adapterVod.notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Applies a diagonal edited in the list, matched by name: a size replaces the entry, 0 removes
     * it, and a new name is appended. The view is then refreshed and recalculated, and the ceiling
     * written.
     */
    @Override
    public void onItemClickDiagonalRecycler(TodoDiagonal todoDiagonal) {

        boolean replaceElementRecycler = false;
        int position = 0;
        for (TodoDiagonal d : drawView.todoCeilings.getTodoDiagonalList()) {
            if (!d.getName().equals(todoDiagonal.getName())) {
                position++;
                continue;

            }
            if (todoDiagonal.getRazmer() != 0) {
                drawView.todoCeilings.getTodoDiagonalList().set(position, todoDiagonal);
            } else {
                // The break right after removing ends the for-each, so its iterator never advances
                // past the change.
                drawView.todoCeilings.getTodoDiagonalList().remove(d);
            }
            replaceElementRecycler = true;
            break;

        }
        if (!replaceElementRecycler) {
            drawView.todoCeilings.getTodoDiagonalList().add(todoDiagonal);
        }


        drawView.invalidate();
        obnovlenie();
        drawView.scalePoint();
        if (!status.equals(getString(R.string.montagnik))) {
            mCeiling.setValue(drawView.todoCeilings);
        }
    }

    /**
     * Applies a side length typed in the list, 0 when empty, and recalculates the view without
     * writing to the database.
     */
    @Override
    public void onItemClickRecyclerDlina(CharSequence charSequence, int position) {
        TodoPoint todoPoint = adapterVod.getItem(position);


        if ((charSequence.length()) > 0) {
            todoPoint.setRazmer(Double.parseDouble(charSequence.toString()));
        } else {
            todoPoint.setRazmer(0);
        }


        drawView.todoCeilings.getTodoPointList().set(position, todoPoint);

        drawView.invalidate();

        drawView.scalePoint();

    }

    /**
     * Passes the typed arc size, 0 when empty, to drawView.dugaVod for that side.
     */
    @Override
    public void onItemClickRecyclerDuga(CharSequence charSequence, int position) {

        TodoPoint todoPoint = adapterVod.getItem(position);
        if (charSequence.toString().length() > 0) {
            drawView.dugaVod(Double.parseDouble(charSequence.toString()), todoPoint, position);
        } else {
            drawView.dugaVod(0, todoPoint, position);
        }


    }

    /**
     * Marks the side as inner or not; nothing is written to the database here.
     */
    @Override
    public void onItemClickRecyclerCheck(boolean aBoolean, int position) {
        TodoPoint todoPoint = adapterVod.getItem(position);
        todoPoint.setVnutr(aBoolean);
        drawView.todoCeilings.getTodoPointList().set(position, todoPoint);
    }

    @Override
    public void onLoadComplete(SoundPool soundPool1, int sampleId, int status) {
        System.out.println("onLoadComplete, sampleId = " + sampleId + ", status = " + status);
    }

    /**
     * Plays the click at rate 1.5, a little higher than viborcolor's 1.0.
     */
    public void sound() {
        if (sp != null) {
            sp.play(soundIdClick, 0.01f, 0.01f, 0, 0, 1.5f);
        }


    }

    public void addRazdelClick(View view) {
        Toast.makeText(this, ".", Toast.LENGTH_SHORT).show();


    }

    /**
     * Opens the value fragment for a diagonal. Its current size is shown as a whole number when it
     * has no fraction, otherwise with one decimal in US format with grouping, so 1234.5 shows as
     * "1,234.5"; a size of 0 shows an empty field.
     */
    public void vvodDannnie(TodoDiagonal todoDiagonal) {

        fragmentVvod = FragmentVvod.newInstance(getString(R.string.diagonall) + " " + todoDiagonal.getName(), todoDiagonal.getRazmer() != 0 ? todoDiagonal.getRazmer() % 1 == 0 ? (String.valueOf((int) todoDiagonal.getRazmer())) : String.format(Locale.US, "%1$,.1f", todoDiagonal.getRazmer()) : "", todoDiagonal, null, null);
        getFragmentManager().beginTransaction().replace(R.id.frame, fragmentVvod).commit();
    }

    /**
     * Same as vvodDannnie for an outline side. The point goes in the second slot, so
     * onFragmentInteractionVvod treats it as pp.
     */
    public void vvodStorona(TodoPoint todoPoint) {
        fragmentVvod = FragmentVvod.newInstance(getString(R.string.storona) + " " + todoPoint.getNameLines(), todoPoint.getRazmer() != 0 ? todoPoint.getRazmer() % 1 == 0 ? (String.valueOf((int) todoPoint.getRazmer())) : String.format(Locale.US, "%1$,.1f", todoPoint.getRazmer()) : "", null, todoPoint, null);
        getFragmentManager().beginTransaction().replace(R.id.frame, fragmentVvod).commit();
    }

    public void vvodStoronaVirez(TodoPoint todoPoint) {
        fragmentVvod = FragmentVvod.newInstance(getString(R.string.storona) + " " + todoPoint.getNameLines(), todoPoint.getRazmer() != 0 ? todoPoint.getRazmer() % 1 == 0 ? (String.valueOf((int) todoPoint.getRazmer())) : String.format(Locale.US, "%1$,.1f", todoPoint.getRazmer()) : "", null, null, todoPoint);
        getFragmentManager().beginTransaction().replace(R.id.frame, fragmentVvod).commit();
    }

    public void scalle() {

        // Plays R.anim.good on the area text.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.good);
        sT.startAnimation(animation);
    }



    /**
     * Wires the rail fragment for a side of size razmer. Rails from section "aaGard" are loaded
     * once and sorted. Picking one sets its length in metres and its corner piece, and Add stores
     * the quantities, adds a niche ceiling and closes the fragment.
     */
    @Override
    public void onFragmentInteractionGardina(Button sledBtn,Button addBtn, EditText edOtstup, EditText edOtstup1,
                                             EditText edOtstup2, ListView listNclatura, TextView zagolovok,
                                             TextView empty, Spinner spGardina, double razmer, String spinButton, int X0, int Y0) {
        

        // Clears any rail chosen in an earlier fragment.
        todoNamenklatura = null;

        zagolovok.setText(getString(R.string.gardina) + " - ");

        List<TodoNamenklatura> namenklaturaList = new ArrayList<>();

        AdapterNomenklaturaList adapter = new AdapterNomenklaturaList(this, namenklaturaList);
        listNclatura.setAdapter(adapter);
        listNclatura.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                todoNamenklatura = (TodoNamenklatura) adapter.getItem(i);
                // Kind "2" items are corner pieces, not rails; they and untagged items only show a
                // toast.
                if (todoNamenklatura.getVid_namenklaturi() != null && !todoNamenklatura.getVid_namenklaturi().equals("2")) {
                    zagolovok.setText(getString(R.string.gardina) + " - " + todoNamenklatura.getName());
                    // The default length is the side in metres, so 365 becomes 3.65.
                    todoNamenklatura.setColishestvo(razmer/100);
                    todoNamenklatura.setCeilId(todoCeiling.getId());
                    todoNamenklatura.setObId(todoCeiling.getObId());
                    if (edOtstup.getText().length() == 0) {

                        // The wall offset defaults to the rail width.
                        edOtstup.setText(String.valueOf(todoNamenklatura.getShirina()));
                    }

                    // corner piece of the same width as the chosen rail
                    for (TodoNamenklatura n : namenklaturaList) {
                        // spinButton sets the corner count: "1" none, "3" one, "2" and "4" two.
                        if (n.getVid_namenklaturi() != null && n.getVid_namenklaturi().equals("2") && n.getShirina() == todoNamenklatura.getShirina()) {
                            todoNamUgol = n;
                            todoNamUgol.setCeilId(todoCeiling.getId());
                            todoNamUgol.setObId(todoCeiling.getObId());
                            if (spinButton.equals("1")) {
                                todoNamUgol = null;
                            } else if (spinButton.equals("2")) {
                                todoNamUgol.setColishestvo(2.0);
                                zagolovok.setText(getString(R.string.gardina) + " - "+ todoNamenklatura.getName() + ", " + todoNamUgol.getName() +", кол. 2шт.");
                            } else if (spinButton.equals("3")) {
                                todoNamUgol.setColishestvo(1.0);
                                zagolovok.setText(getString(R.string.gardina) + " - "+ todoNamenklatura.getName() + ", " + todoNamUgol.getName() +", кол. 1шт.");

                            } else if (spinButton.equals("4")) {
                                todoNamUgol.setColishestvo(2.0);
                                zagolovok.setText(getString(R.string.gardina) + " - "+ todoNamenklatura.getName() + ", " + todoNamUgol.getName() +", кол. 2шт.");
                            }
                            break;
                        }
                    }

                } else {
                    Toast.makeText(DrawActivityNew.this, getString(R.string.carniz_no), Toast.LENGTH_SHORT).show();
                }

            }
        });
        FirebaseDatabase.getInstance()
                .getReference()
                .child("company")
                .child(idComp)
                .child("namenklatura")
                .child("tovariuslugi")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            TodoNamenklatura todoNamenklatura = ds.getValue(TodoNamenklatura.class);
                            if (todoNamenklatura != null && todoNamenklatura.getId_razdel() != null
                                    && todoNamenklatura.getId_razdel().equals("aaGard")) {
                                namenklaturaList.add(todoNamenklatura);

                            }
                        }
                        if (namenklaturaList != null && namenklaturaList.size() != 0) {
                            Collections.sort(namenklaturaList, new Comparator<TodoNamenklatura>() {
                                @Override
                                public int compare(TodoNamenklatura t1, TodoNamenklatura t2) {
                                    return String.CASE_INSENSITIVE_ORDER.compare(t1.getName(), t2.getName());
                                }
                            });
                            empty.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

        sledBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( gardinaFragment != null) {
                    getFragmentManager().beginTransaction().remove( gardinaFragment).commit();
                    gardinaFragment = null;
                }
                namenklaturaList.clear();
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (todoNamenklatura != null) {


                    double otstup2;
                    double otstup3;
                    double otstup4;
                    if (edOtstup.getText().toString().length() > 0) {
                        otstup4 = Double.parseDouble(edOtstup.getText().toString());
                    } else {
                        otstup4 = 0.0;
                    }
                    if (edOtstup1.getText().toString().length() > 0) {
                        otstup2 = Double.parseDouble(edOtstup1.getText().toString());
                    } else {
                        otstup2 = 0;
                    }
                    if (edOtstup2.getText().toString().length() > 0) {
                        otstup3 = Double.parseDouble(edOtstup2.getText().toString());
                    } else {
                        otstup3 = 0;
                    }


                    // The main offset must be more than the rail width minus 1.
                    if (edOtstup.getText().toString().length() > 0 && otstup4 > (todoNamenklatura.getShirina() - 1.0)) {
                        // Everything below runs only while gardinaFragment is set.
                        if (gardinaFragment != null) {
                            double colVoPog1 = 0;
                            double colVoPog0 = 0;
                            // Quantities already in listDop for this rail and corner are added to.
                            // Side 400, side offsets 20 and 30 and wall offset 15 add (400 - 20 -
                            // 30 + 15) / 100 = 3.65.
                            for (TodoNamenklatura t : listDop) {
                                if (t != null && todoNamenklatura.getId() != null && todoNamenklatura.getTip() != null && t.getTip() != null && t.getId() != null) {
                                    if (todoNamenklatura.getId().equals(t.getId())) {
                                        colVoPog0 = t.getColishestvo();
                                        t.setColishestvo(((razmer - otstup2 - otstup3 + otstup4))/100.0 + colVoPog0);
                                    }

                                    if (todoNamUgol != null && todoNamUgol.getId().equals(t.getId())) {

                                        colVoPog1 = t.getColishestvo();
                                        t.setColishestvo(colVoPog1 + todoNamUgol.getColishestvo());
                                    }
                                }
                            }

                            if (todoNamenklatura != null) {
                                // The written item carries the previous quantity plus the new
                                // length.
                                todoNamenklatura.setColishestvo(colVoPog0 + ((razmer - otstup2 - otstup3 + otstup4))/100.0);

                                FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings")
                                        .child(todoCeiling.getObId())
                                        .child("nomenklatura")
                                        .child(todoCeiling.getId())
                                        .child(todoNamenklatura.getId())
                                        .setValue(todoNamenklatura);
                            }


                            if (todoNamUgol != null) {
                                todoNamUgol.setColishestvo(todoNamUgol.getColishestvo() + colVoPog1);
                                FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings")
                                        .child(todoCeiling.getObId())
                                        .child("nomenklatura")
                                        .child(todoCeiling.getId())
                                        .child(todoNamUgol.getId())
                                        .setValue(todoNamUgol);
                            }

                            // A niche ceiling is added only when the wall offset exceeds the rail
                            // width, and for types "2" and "3" only when the side offsets are
                            // above 1.
                            if (spinButton.equals("1") && otstup4 > todoNamenklatura.getShirina()) {
                                addCeil(razmer, otstup4, X0, Y0,0,0, spinButton);
                            } else if (spinButton.equals("2") && otstup4 > todoNamenklatura.getShirina() && otstup2 > 1 && otstup3 > 1) {
                                // Type "2" shortens the niche by both side offsets and two rail
                                // widths.
                                addCeil(razmer - otstup2 - otstup3 - todoNamenklatura.getShirina()*2, otstup4, X0, Y0,otstup2,otstup3, spinButton);
                            } else if (spinButton.equals("3") && otstup4 > todoNamenklatura.getShirina() && (otstup2 > 1 || otstup3 > 1)) {
                                addCeil(razmer - otstup2 - otstup3, otstup4, X0, Y0, otstup2,otstup3, spinButton);
                            }


                            getFragmentManager().beginTransaction().remove( gardinaFragment).commit();
                            gardinaFragment = null;
                            namenklaturaList.clear();
                        }


                    } else {
                        Toast.makeText(drawActivity, R.string.enter_otstup, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(drawActivity, R.string.carniz_no, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    // Adds a rectangular ceiling for the area between the curtain rail and the wall
    private void addCeil(double razmer, double otstup, int X0, int Y0, double otstup2, double otstup3, String spinButton) {
        // Builds a rectangle with depth otstup minus the rail width and length dlina, starting at
        // the view centre and scaled by drawView.koef, and stores it as a new ceiling of this
        // object.
        double dlina = razmer;
        // Type "3" takes one more rail width off the length.
        if (spinButton.equals("3")) {
            dlina = razmer - todoNamenklatura.getShirina();
        }
        TodoPoint point0 = new TodoPoint((float) (drawView.getWidth()/2), (float) (drawView.getHeight()/2), "A", 1, "AB", otstup - todoNamenklatura.getShirina(), 90);
        TodoPoint point1 = new TodoPoint((float) (drawView.getWidth()/2), (float) (drawView.getHeight()/2 - drawView.koef*(otstup - todoNamenklatura.getShirina())), "B", 2, "BC", dlina, 90);
        TodoPoint point2 = new TodoPoint((float) (drawView.getWidth()/2 + drawView.koef*dlina), (float) (drawView.getHeight()/2 - drawView.koef*(otstup - todoNamenklatura.getShirina())), "C", 3, "CD", otstup - todoNamenklatura.getShirina(), 90);
        TodoPoint point3= new TodoPoint((float) (drawView.getWidth()/2 + drawView.koef*dlina), (float) (drawView.getHeight()/2), "D", 4, "AD", dlina, 90);


        List<TodoPoint> listPoint = new ArrayList<>();
        List<TodoDiagonal> list = new ArrayList<>();

        listPoint.add(point0);
        listPoint.add(point1);
        listPoint.add(point2);
        listPoint.add(point3);

        TodoCeilings todoCeiling = new TodoCeilings();

        TodoDiagonal diagonal = new TodoDiagonal();
        diagonal.setOne(1);
        diagonal.setTwu(3);
        diagonal.setName("AC");
        diagonal.setNomer(0);
        // A single diagonal AC from the two sides; length 300 and depth 16 give √(90000 + 256) ≈
        // 300.4.
        diagonal.setRazmer(Math.sqrt(Math.pow(dlina, 2) + Math.pow(otstup - todoNamenklatura.getShirina(), 2)));
        diagonal.setId("1");
        list.add(diagonal);



        todoCeiling.setId(String.valueOf(System.currentTimeMillis()));
        todoCeiling.setObId(this.todoCeiling.getObId());
        // Area and perimeter use razmer and divide by 10000 and 100. Depth 16 and razmer 300 give
        // S 0.48 and P (300 + 16) × 2 / 100 = 6.32.
        todoCeiling.setS((otstup - todoNamenklatura.getShirina()) * razmer / 10000);
        todoCeiling.setP(((razmer + (otstup - todoNamenklatura.getShirina())) * 2) / 100);
        todoCeiling.getTodoPointList().clear();
        todoCeiling.setTodoPointList(listPoint);
        if (this.todoCeiling.getTodoColor() != null) {
            todoCeiling.setTodoColor(this.todoCeiling.getTodoColor());
        }
        todoCeiling.setUglov(4);
        todoCeiling.setSherteg(true);
        todoCeiling.setTip(getString(R.string.rectangular)  );
        todoCeiling.getTodoDiagonalList().clear();
        todoCeiling.setTodoDiagonalList(list);


        Toast.makeText(this, getString(R.string.add_ceiling), Toast.LENGTH_SHORT).show();

        if (!status.equals(getString(R.string.montagnik))) {
            mChild.child("ceilings").child(this.todoCeiling.getObId())
                    .child("ceiling").child(todoCeiling.getId()).setValue(todoCeiling);
        }

        // Rail drawing span: with both side offsets it is razmer plus two widths; with either
        // offset 0 it is dlina plus one width.
        double ot1 = otstup2;
        double ot2 = otstup3;
        if (otstup2 != 0 && otstup3 != 0) {
            ot1 = razmer + (todoNamenklatura.getShirina()*2);
        }


        if (ot1 == 0 || ot2 ==0) {
            ot1 = dlina + todoNamenklatura.getShirina();
        }

        drawView.tGard(otstup2, X0, Y0, otstup, ot1, ot2);

        // Cleared, so the next Add needs a new rail choice.
        todoNamenklatura = null;


    }




    @Override
    public void onFragmentInteractionToolTip(TextView textView) {
        // Closes the tooltip when its text is tapped.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toolTipFragment != null) {
                    getFragmentManager().beginTransaction().remove(toolTipFragment).commit();
                    toolTipFragment = null;
                }
            }
        });
    }

    private void vJurnal(String action) {
        // Writes a journal entry under JURNAL/{idComp}/{timestamp} when magazin is on; two entries
        // in the same millisecond share one key, and the later one overwrites the earlier.
        if (magazin) {
            TodoJurnal jurnal = new TodoJurnal(nameUser, idUser, System.currentTimeMillis(), action);

            FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("JURNAL")
                    .child(idComp).child(String.valueOf(jurnal.getTimeStamp())).setValue(jurnal);
        }
    }


    public void dialogGardina(String ceiling, int X0, int Y0, int pohozNum) {

        // Opens the rail fragment for side pohozNum with that side's name and size and the given
        // position.
        gardinaFragment = GardinaFragment.newInstance(ceiling,
                todoCeiling.getTodoPointList().get(pohozNum).getNameLines(), todoCeiling.getTodoPointList().get(pohozNum).getRazmer(),
                X0, Y0);

        getFragmentManager().beginTransaction().replace(R.id.frame, gardinaFragment).commit();

    }

    @Override
    public void onFragmentInteractionRecyclerOb(RecyclerView recyclerView, Button sledBtn, TextView title, FloatingActionButton setting) {
        // Next closes the common recycler fragment; the settings button opens the level dialog.
        sledBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragmentRecyclerObshii != null) {
                    getFragmentManager().beginTransaction().remove(fragmentRecyclerObshii).commit();
                    fragmentRecyclerObshii = null;
                }
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUrovenVibor();
            }
        });
    }

    public void newGardina(TodoNamenklatura n, TodoGardina g) {
        // Opens the new rail form in R.id.frame2 for profile n and rail g.
        fragmentGardinaNew = FragmentGardinaNew.newInstance(n, g);
        getFragmentManager().beginTransaction().replace(R.id.frame2, fragmentGardinaNew).commit();
    }

    /**
     * Wires the new rail form. uglov records the rail shape from the distance between start side
     * st and end side fi: a corner, through one point, or across two points. The A, B and C fields
     * set the rail's distances and recompute the niche size, and btnNew stores a niche ceiling and
     * opens the rail item list.
     */
    @Override
    public void onFragmentInteractionGardinaNew(TextInputLayout layoutA, TextInputLayout layoutB, TextInputLayout layoutc, TextView btnNew, TextView btnPosmotr, Switch sw, TodoNamenklatura todoNomen, TodoGardina todoGard, TextView nisha) {
        // Shape 0 and tip "1" are set before the branches below choose defaults.
        drawView.rashetNewGard(todoGard);
        todoGard.setUglov(0);
        todoGard.setTip("1");
        EditText A = layoutA.getEditText();
        EditText B = layoutB.getEditText();
        EditText C = layoutc.getEditText();
        layoutc.setVisibility(View.GONE);
        // Same start and end side means a corner rail: uglov 2 with three fields. Width 9 gives A
        // 9, B 59 and C 29.
        if (todoGard.getSt() - todoGard.getFi() == 0) {//угол

            sw.setVisibility(View.GONE);
            todoGard.setUglov(2);
            layoutc.setVisibility(View.VISIBLE);
            A.setText(String.valueOf((int) todoGard.getShirina()));
            B.setText(String.valueOf((int) todoGard.getShirina() + 50));
            C.setText(String.valueOf((int) todoGard.getShirina() + 20));
            todoGard.setA((int) todoGard.getShirina());
            todoGard.setB((int) todoGard.getShirina() + 50);
            todoGard.setC((int) todoGard.getShirina() + 20);
        }

        // Adjacent sides mean a rail through one point: uglov 1, with A 9 and B 59 for width 9.
        if (Math.abs(todoGard.getSt() - todoGard.getFi()) == 1) {//через точку
            todoGard.setUglov(1);
            A.setText(String.valueOf((int) todoGard.getShirina()));
            B.setText(String.valueOf((int) todoGard.getShirina() + 50));
            todoGard.setA((int) todoGard.getShirina());
            todoGard.setB((int) todoGard.getShirina() + 50);

        }

        // Two sides apart: A and B are both width + 30, and uglov stays 0.
        if (Math.abs(todoGard.getSt() - todoGard.getFi()) == 2) {//Две точки
            layoutc.setVisibility(View.GONE);
            A.setText(String.valueOf((int) todoGard.getShirina() + 30));
            B.setText(String.valueOf((int) todoGard.getShirina() + 30));
            todoGard.setA((int) todoGard.getShirina() + 30);
            todoGard.setB((int) todoGard.getShirina() + 30);

        }
        // The corner after side st, wrapping to point 0 at the end; above 160 degrees the
        // perimeter switch is hidden.
        double value = 0;
        if (todoGard.getSt() < todoCeiling.getTodoPointList().size() - 1) {
            value = todoCeiling.getTodoPointList().get(todoGard.getSt() + 1).getUgol();
        } else {
            value = todoCeiling.getTodoPointList().get(0).getUgol();
        }
        if (value > 160) {
            sw.setVisibility(View.GONE);
        }


        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Perimeter mode sets uglov to the side distance plus 2 and, above 2, restores XP,
                // YP and ZP. Straight mode returns uglov to 1 for adjacent sides and to 0
                // otherwise.
                if (isChecked) {
                    sw.setText("по периметру");
                    layoutB.setVisibility(View.GONE);
                    todoGard.setUglov(Math.abs(todoGard.getSt() - todoGard.getFi()) + 2);
                    todoGard.setTip("2");
                    if (todoGard.getUglov() > 2) {
                        todoGard.setA(XP);
                        todoGard.setB(YP);
                        todoGard.setC(ZP);
                        A.setText(String.valueOf(XP));
                        B.setText(String.valueOf(YP));
                        C.setText(String.valueOf(ZP));
                    }



                } else {
                    sw.setText("по прямой");
                    todoGard.setTip("2");
                    layoutc.setVisibility(View.GONE);
                    if (Math.abs(todoGard.getSt() - todoGard.getFi()) == 1) {
                        todoGard.setUglov(1);
                    } else {
                        todoGard.setUglov(0);
                    }
                }

                drawView.rashetNewGard(todoGard);
            }
        });


        A.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // XG is the niche depth; A 59 with width 9 gives 50.
                if (s.length() > 0) {
                    todoGard.setA(Double.parseDouble(s.toString()));
                    XG = todoGard.getA() - todoGard.getShirina();
                    XP = todoGard.getA();
                } else {
                    todoGard.setA(0);
                    XG = 0;
                    XP = XG;
                }
                drawView.rashetNewGard(todoGard);

                // The niche label appears only when both sizes are positive and the shape is 1, 2,
                // or 0 across two sides.
                if (XG > 0 && YG > 0) {
                    if (todoGard.getUglov() == 1 || todoGard.getUglov() == 2 || (todoGard.getUglov() == 0 && Math.abs(todoGard.getSt() - todoGard.getFi()) == 2))
                        nisha.setText("ПОТОЛОК В НИШУ: " + (int) XG + "*" + (int) YG);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        B.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    todoGard.setB(Double.parseDouble(s.toString()));
                } else {
                    todoGard.setB(0);
                }

                double b;
                double с;
                // b and c add the rail width to B and C; a 0 stays 0.
                if (todoGard.getB() != 0) {
                    b = todoGard.getB() + todoGard.getShirina();
                } else {
                    b = 0;
                }
                if (todoGard.getC() != 0) {
                    с = todoGard.getC() + todoGard.getShirina();
                } else {
                    с = 0;
                }
                // YG is the niche length. With uglov 0 it is the size of side st + 1. Otherwise,
                // across two sides it is side st minus b and c, so 400 - 68 - 38 = 294, and
                // through one point it is B minus the width.
                if (todoGard.getUglov() == 0) {
                    YG = drawView.todoCeilings.getTodoPointList().get(todoGard.getSt() + 1).getRazmer();
                } else {
                    if (Math.abs(todoGard.getSt() - todoGard.getFi()) == 2) {
                        YG = drawView.todoCeilings.getTodoPointList().get(todoGard.getSt()).getRazmer() - b - с;
                    } else {
                        if (Math.abs(todoGard.getSt() - todoGard.getFi()) == 1) {
                            YG = todoGard.getB() - todoGard.getShirina();
                        }
                    }
                }

                drawView.rashetNewGard(todoGard);

                if (XG > 0 && YG > 0) {
                    if (todoGard.getUglov() == 1 || todoGard.getUglov() == 2 || (todoGard.getUglov() == 0 && Math.abs(todoGard.getSt() - todoGard.getFi()) == 2))
                        nisha.setText("ПОТОЛОК В НИШУ: " + (int) XG + "*" + (int) YG);
                }
                // In perimeter mode YG is remembered as YP, and also as ZP while ZP is still 0.
                if (sw.isChecked()) {
                    YP = YG;
                    if (ZP == 0) {
                        ZP = YP;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        C.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    todoGard.setC(Double.parseDouble(s.toString()));
                    ZP = Double.parseDouble(s.toString());
                } else {
                    todoGard.setC(0);
                    ZP = 0;
                }

                // C changes the niche length only in perimeter mode, where YG becomes B minus the
                // width.
                if (todoGard.getUglov() > 2) {
                    double b;
                    double с;
                    if (todoGard.getB() != 0) {
                        b = todoGard.getB() + todoGard.getShirina();
                    } else {
                        b = 0;
                    }
                    if (todoGard.getC() != 0) {
                        с = todoGard.getC() + todoGard.getShirina();
                    } else {
                        с = 0;
                    }
                    if (todoGard.getUglov() == 2) {
                        YG = drawView.todoCeilings.getTodoPointList().get(todoGard.getSt()).getRazmer() - b - с;
                    } else {
                        YG = todoGard.getB() - todoGard.getShirina();
                    }
                    drawView.rashetNewGard(todoGard);

                    if (XG > 0 && YG > 0) {
                        if (todoGard.getUglov() == 1 || todoGard.getUglov() == 2 || (todoGard.getUglov() == 0 && Math.abs(todoGard.getSt() - todoGard.getFi()) == 2))
                            nisha.setText("ПОТОЛОК В НИШУ: " + (int) XG + "*" + (int) YG);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        btnPosmotr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closedGardNew();
            }
        });

        btnNew.setOnClickListener(new View.OnClickListener() {//добавляем фигуру потолка в простие через присоединения по точкам
            @Override
            public void onClick(View v) {
                // Reads the rail back from drawView, which rashetNewGard keeps up to date; isOk
                // must be true.
                TodoGardina todoGardina = drawView.todoGardina;
                TodoCeilings todoCeilings = drawView.todoCeilings;
                if (todoGardina.isOk()) {
                    // Shapes 0 and above 2 follow the outline through addCeilZero; shapes 1 and 2
                    // give a rectangle through addCeilOne at side st.
                    if (todoGardina.getUglov() == 0 ) {
                        addCeilZero(todoGardina, todoCeilings.getTodoPointList());
                    }
                    if ( todoGardina.getUglov() > 2) {
                        addCeilZero(todoGardina, todoCeilings.getTodoPointList());
                    }
                    if (todoGardina.getUglov() == 1) {
                        TodoPoint todoPoint = todoCeilings.getTodoPointList().get(todoGardina.getSt());
                        addCeilOne(todoGardina, todoPoint);
                    }
                    if (todoGardina.getUglov() == 2) {
                        TodoPoint todoPoint = todoCeilings.getTodoPointList().get(todoGardina.getSt());
                        addCeilOne(todoGardina, todoPoint);
                    }
                    closedGardNew();
                    // Kept for the item list, which sizes the profile from it.
                    DrawActivityNew.this.todoGard = todoGardina;
                    fragmentRecycler = FragmentRecycler.newInstance("1");
                    getFragmentManager().beginTransaction().
                            replace(R.id.frame2, fragmentRecycler).
                            commit();


                } else {
                    Toast.makeText(DrawActivityNew.this, "ГАРДИНА НЕ РАССЧИТАНА!", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Builds the niche between rail and walls as a polygon when the depth, A minus the width, is
     * over 2, stores it through newFiguraB and then draws the rail. A shallower niche only draws
     * the rail.
     */
    private void addCeilZero(TodoGardina todoGardina, List<TodoPoint> listpoi) {
        if ( todoGardina.getA() - todoGardina.getShirina() > 2) {
            List<TodoPoint> list = new ArrayList<>();
            List<TodoPoint> listR = new ArrayList<>();
            TodoPoint todoPoint = new TodoPoint();
            // The first corner is rail point 1, and its side is the niche depth.
            todoPoint.setUgol(todoGardina.getListPoint().get(1).getUgol());
            todoPoint.setX(todoGardina.getListPoint().get(1).getX());
            todoPoint.setY(todoGardina.getListPoint().get(1).getY());
            todoPoint.setName("A");
            todoPoint.setNameLines("AB");
            todoPoint.setNomer(1);
            todoPoint.setRazmer(todoGardina.getA() - todoGardina.getShirina());
            list.add(todoPoint);
            int i = 2;
            // Copies outline points st + 1 through fi with their angle, position and size,
            // labelled by index; st 1 and fi 3 copy points 2 and 3.
            for (int st = todoGardina.getSt() + 1; st < todoGardina.getFi() + 1; st++) {
                TodoPoint todoPointBu = new TodoPoint();
                todoPointBu.setNomer(i);
                todoPointBu.setName(drawView.ugol[i - 1]);
                todoPointBu.setNameLines(drawView.ugol[i - 1] + drawView.ugol[i]);
                todoPointBu.setUgol(listpoi.get(st).getUgol());
                todoPointBu.setX(listpoi.get(st).getX());
                todoPointBu.setY(listpoi.get(st).getY());
                todoPointBu.setRazmer(listpoi.get(st).getRazmer());
                list.add(todoPointBu);
                i++;
            }
            // The last copied side is set to the niche depth, the side back to the rail.
            list.get(list.size() - 1).setRazmer(todoGardina.getA() - todoGardina.getShirina());
            // A four-point rail closes with rail point 2. Longer rails add rail points from half
            // their count down to 2, and the last line joins back to A.
            if (todoGardina.getListPoint().size() == 4) {
                TodoPoint todoPointRi = new TodoPoint();
                todoPointRi.setNomer(i);
                todoPointRi.setName(drawView.ugol[i - 1]);
                todoPointRi.setNameLines(drawView.ugol[0] + drawView.ugol[i - 1]);
                todoPointRi.setUgol(todoGardina.getListPoint().get(2).getUgol());
                todoPointRi.setX(todoGardina.getListPoint().get(2).getX());
                todoPointRi.setY(todoGardina.getListPoint().get(2).getY());
                todoPointRi.setRazmer(todoGardina.getListPoint().get(1).getRazmer());
                list.add(todoPointRi);
            } else {
                int all = todoGardina.getListPoint().size() / 2;
                for (int st = all; st > 1; st--) {
                    TodoPoint todoPointRi = new TodoPoint();
                    todoPointRi.setNomer(i);
                    todoPointRi.setName(drawView.ugol[i - 1]);
                    todoPointRi.setNameLines(drawView.ugol[i - 1] + drawView.ugol[i]);
                    todoPointRi.setUgol(todoGardina.getListPoint().get(st).getUgol());
                    todoPointRi.setX(todoGardina.getListPoint().get(st).getX());
                    todoPointRi.setY(todoGardina.getListPoint().get(st).getY());
                    todoPointRi.setRazmer(todoGardina.getListPoint().get(st - 1).getRazmer());
                    list.add(todoPointRi);
                    i++;
                }
                list.get(list.size() - 1).setNameLines("A" + list.get(list.size() - 1).getName());
            }

            TodoCeilings todoCeilingsRi = new TodoCeilings();
            todoCeilingsRi.setId(String.valueOf(System.currentTimeMillis()));
            todoCeilingsRi.setObId(todoCeiling.getObId());
            todoCeilingsRi.getTodoPointList().clear();
            todoCeilingsRi.setTodoPointList(list);
            if (todoCeiling.getTodoColor() != null) {
                todoCeilingsRi.setTodoColor(todoCeiling.getTodoColor());
            }
            todoCeilingsRi.setUglov(4);
            todoCeilingsRi.setSherteg(true);
            todoCeilingsRi.setTip(getString(R.string.rectangular));
            todoCeilingsRi.getTodoDiagonalList().clear();

            // Diagonals for the new outline come from DiagonaliAllNewPoints.
            DiagonaliAllNewPoints diagonaliAllNewPoints = new DiagonaliAllNewPoints();
            List<TodoDiagonal> todoDiagonals = diagonaliAllNewPoints.newTreung(list);
            todoCeilingsRi.setTodoDiagonalList(todoDiagonals);
           if( newFiguraB(list,todoDiagonals)){
               drawView.tGardOne(todoGardina);
           }

        } else {
            drawView.tGardOne(todoGardina);
        }

        todoNamenklatura = null;
    }



    private void addCeilOne(TodoGardina todoGardina, TodoPoint todoPoint){
        // Adds a rectangular niche ceiling when the depth, A minus the width, is over 2, then
        // always draws the rail.
        if ((todoGardina.getA() - todoGardina.getShirina()) > 2){

            if (!(todoGardina.getC() == 0)) {
                double koeff = (todoGardina.getC() + todoGardina.getShirina());

            }


            // koef is C plus the rail width, the part of the side taken by the far bend.
            double koef = todoGardina.getC() + todoGardina.getShirina();
            //если комната четырехугольная
            float x1 = 50, y1 = 50;
            // Corners start at (50, 50) and are placed with drawView.koef. Through one point the
            // rectangle is depth by B minus the width.
            float x2 = 50, y2 = (float) (50 - drawView.koef * (todoGardina.getA() - todoGardina.getShirina()));
            float x3 = (float) (drawView.koef * (todoGardina.getB()  - todoGardina.getShirina()) +50), y3 = (float) (50 - drawView.koef * (todoGardina.getA() - todoGardina.getShirina()));
            float x4 = (float) (drawView.koef * (todoGardina.getB() - todoGardina.getShirina()) +50), y4 = 50;



            TodoPoint ln1 = new TodoPoint(x1,y1,"A",1,"AB",todoGardina.getA() - todoGardina.getShirina(),90);
            TodoPoint ln2 = new TodoPoint(x2,y2,"B",2,"BC",todoGardina.getB()- todoGardina.getShirina(),90);
            TodoPoint ln3 = new TodoPoint(x3,y3,"C",3,"CD",todoGardina.getA() - todoGardina.getShirina(),90);
            TodoPoint ln4 = new TodoPoint(x4,y4,"D",4,"AD",todoGardina.getB() - todoGardina.getShirina(),90);

            // At a corner the length is the side minus B, the width and koef, so 400 - 59 - 9 - 38
            // = 294 for side 400, B 59, C 29 and width 9.
            if (todoGardina.getUglov() == 2){
                x2 = 50; y2 = (float) (50 - drawView.koef * (todoGardina.getA() - todoGardina.getShirina()));
                x3 = (float) (drawView.koef * (todoPoint.getRazmer() - todoGardina.getB() - todoGardina.getShirina() - koef) + 50); y3 = (float) (50 - drawView.koef * (todoGardina.getA() - todoGardina.getShirina()));
                x4 = (float) (drawView.koef * (todoPoint.getRazmer() - todoGardina.getB() - todoGardina.getShirina() - koef) + 50); y4 = 50;

                ln2 = new TodoPoint(x2,y2,"B",2,"BC",todoPoint.getRazmer() - todoGardina.getB() - todoGardina.getShirina() - koef,90);
                ln3 = new TodoPoint(x3,y3,"C",3,"CD",todoGardina.getA() - todoGardina.getShirina(),90);
                ln4 = new TodoPoint(x4,y4,"D",4,"AD",todoPoint.getRazmer() - todoGardina.getB() - todoGardina.getShirina() - koef,90);

            }


            List<TodoPoint> list = new ArrayList<>();
            List<TodoDiagonal> listD = new ArrayList<>();
            list.add(ln1);
            list.add(ln2);
            list.add(ln3);
            list.add(ln4);


            TodoCeilings todoCeilings = new TodoCeilings();


            //добавляем диагонали
            //сначала размеры прямоугольное
            TodoDiagonal diagonal = new TodoDiagonal();
            //добавляем диагонали
            diagonal.setOne(1);
            //AC
            diagonal.setTwu(3);
            diagonal.setName("AC");
            diagonal.setNomer(0);
            if (todoGardina.getUglov() == 2){
                diagonal.setRazmer(Math.sqrt(Math.pow(todoGardina.getA() - todoGardina.getShirina(), 2.0) + Math.pow((todoPoint.getRazmer() - todoGardina.getB() - todoGardina.getShirina() - koef), 2.0)));
            }else {
                diagonal.setRazmer(Math.sqrt(Math.pow((todoGardina.getA() - todoGardina.getShirina()),2.0) + Math.pow((todoGardina.getB() - todoGardina.getShirina()),2.0)));
            }
            diagonal.setId("1");
            listD.add(diagonal);


            todoCeilings.setId(String.valueOf(System.currentTimeMillis()));
            todoCeilings.setObId(todoCeiling.getObId());
            if (todoGardina.getUglov() == 2){
                // Depth 50 and length 294 give S 50 × 294 / 10000 = 1.47 and P (50 + 294) × 2 /
                // 100 = 6.88.
                todoCeilings.setS((todoGardina.getA() - todoGardina.getShirina()) * ((todoPoint.getRazmer() - todoGardina.getB()  - todoGardina.getShirina() - koef)) / 10000.0);
                todoCeilings.setP((((todoGardina.getA() - todoGardina.getShirina()) + (todoPoint.getRazmer() - todoGardina.getB()  - todoGardina.getShirina() - koef)) * 2) / 100.0);
            }else {
                todoCeilings.setS((todoGardina.getA() - todoGardina.getShirina()) * (todoGardina.getB() - todoGardina.getShirina()) / 10000.0);
                todoCeilings.setP((((todoGardina.getA() - todoGardina.getShirina()) + (todoGardina.getB() - todoGardina.getShirina())) * 2) / 100.0);
            }
            todoCeilings.getTodoPointList().clear();
            todoCeilings.setTodoPointList(list);
            if (todoCeiling.getTodoColor() != null){
                todoCeilings.setTodoColor(todoCeiling.getTodoColor());
            }

            todoCeilings.setUglov(4);
            todoCeilings.setSherteg(true);
            todoCeilings.setTip(getString(R.string.rectangular));
            todoCeilings.getTodoDiagonalList().clear();
            todoCeilings.setTodoDiagonalList(listD);


            Toast.makeText(DrawActivityNew.this, getString(R.string.add_ceiling), Toast.LENGTH_SHORT).show();

            if (!status.equals(getString(R.string.montagnik))) {
                mChild.child("ceilings").child(todoCeiling.getObId()).child("ceiling").child(todoCeilings.getId()).setValue(todoCeilings);
            }

        }
        drawView.tGardOne(todoGardina);
        todoNamenklatura = null;
    }


    @Override
    public void onFragmentInteractionRecycler(RecyclerView recyclerView, Button b, Button b1) {

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The first profile item gets the rail length divided by 100 and rounded up to hundredths,
        // so 365.2 gives 3.66.
        for (TodoNamenklatura todoNamenklatura : listGardina){
            if (todoNamenklatura != null && todoNamenklatura.getVid_namenklaturi() != null){
                if (todoNamenklatura.getVid_namenklaturi().equals("1")){
                    if (todoGard != null) {
                        double ost = (todoGard.getRazmer() / 100.0);
                        todoNamenklatura.setColishestvo(Math.ceil(ost * Math.pow(10, 2)) / Math.pow(10, 2));
                    }
                    break;
                }
            }
        }
        // The adapter edits quantities in place on listGardina's items.
        AdapterEditTextRecycler adapterEditTextRecycler = new AdapterEditTextRecycler(listGardina, this,"");
        recyclerView.setAdapter(adapterEditTextRecycler);

        // Cancel closes the list and forgets the rail.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (fragmentRecycler != null){
                    getFragmentManager()
                            .beginTransaction()
                            .remove(fragmentRecycler)
                            .commit();
                }
                todoGard = null;
            }
        });

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each item with a positive quantity is added to a listDop entry with the same id,
                // or appended, and written under its id.
                for (TodoNamenklatura todoNamenklatura : listGardina){
                    if (todoNamenklatura.getColishestvo() > 0){
                        boolean add = false;

                        for (TodoNamenklatura todoNamenklatura1 : listDop){
                            if (todoNamenklatura1.getId() != null && todoNamenklatura.getId() != null && todoNamenklatura1.getId().equals(todoNamenklatura.getId()) && todoNamenklatura.getColishestvo() != 0){
                                todoNamenklatura1.setColishestvo(todoNamenklatura1.getColishestvo() + todoNamenklatura.getColishestvo());
                                add = true;
                                FirebaseDatabase.getInstance()
                                        .getReference()
                                        .child("company")
                                        .child(idComp)
                                        .child("ceilings")
                                        .child(todoCeiling.getObId())
                                        .child("nomenklatura")
                                        .child(todoCeiling.getId())
                                        .child(todoNamenklatura1.getId())
                                        .setValue(todoNamenklatura1);
                                break;
                            }
                        }
                        if (!add){
                            todoNamenklatura.setCeilId(todoCeiling.getId());
                            todoNamenklatura.setObId(todoCeiling.getObId());
                            listDop.add(todoNamenklatura);
                            FirebaseDatabase.getInstance()
                                    .getReference()
                                    .child("company")
                                    .child(idComp)
                                    .child("ceilings")
                                    .child(todoCeiling.getObId())
                                    .child("nomenklatura")
                                    .child(todoCeiling.getId())
                                    .child(todoNamenklatura.getId())
                                    .setValue(todoNamenklatura);
                        }
                    }


                }


                if (fragmentRecycler != null){
                    getFragmentManager()
                            .beginTransaction()
                            .remove(fragmentRecycler)
                            .commit();
                }
                todoGard = null;
            }
        });
    }

    private void closedGardNew(){
        // Closes the new rail form and ends rail drawing mode in drawView.
        if (fragmentGardinaNew != null){
            getFragmentManager()
                    .beginTransaction()
                    .remove(fragmentGardinaNew)
                    .commit();
            fragmentGardinaNew = null;
            drawView.closedGard();
        }
    }


    /**
     * Required by the fragment listener interface; no action.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {


    }

    /**
     * Layout click handler with no action.
     */
    public void rotateClick(View view) {
    }

    @Override
    public void onItemClickRecycler(View view, int position) {

    }

    @Override
    public void onItemClickRecyclerLine(View view, int position) {
    }


}
