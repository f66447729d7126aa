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

/**
 * Activity that receives callbacks from many fragments and recycler adapters, and from SoundPool
 * when a sound finishes loading, so each of those must be attached to this activity for its events
 * to arrive.
 */
public class DrawActivityNew extends AppCompatActivity implements FragmentViborNomenklatura.OnFragmentInteractionListener,
        VirezFragment.OnFragmentInteractionListener, VodStoronFragment.OnFragmentInteractionListener,
        AdapterVodRecycler.ItemClickListener, SoundPool.OnLoadCompleteListener, FragmentVvod.OnFragmentInteractionListener,
        FragmentSvetLine.OnFragmentInteractionListener, AdapterSvetLineRecycler.ItemClickListener,
        GardinaFragment.OnFragmentInteractionListener, ToolTipFragment.OnFragmentInteractionListener,
        VodDiagonalFragment.OnFragmentInteractionListener, AdapterVodDiagonalRecycler.ItemClickListener,
        FragmentRecyclerObshii.OnFragmentInteractionListener, FragmentGardinaNew.OnFragmentInteractionListener,
        FragmentRecycler.OnFragmentInteractionListener{

    List<TodoNamenklatura> listNamenklatura=new ArrayList<>();

    List<TodoPoint> listP=new ArrayList<>();
    private List<TodoNamenklatura> listGardina=new ArrayList<>();
    List<TodoDuga> listDuga=new ArrayList<>();
    List<TodoDiagonal> list=new ArrayList<>();
    List<String> listUgol=new ArrayList<>();
    List<TodoVirez> listVirez=new ArrayList<>();
    List<TodoUvelishenie> listu=new ArrayList<>();
    /**
     * Unlike the other lists this one starts null, so it must be assigned before any read or add.
     */
    List<TodoNamenklatura> listDop;
    TodoCeilings todoCeiling;
    TodoRazdel todoRazdel;
    private TodoVirez todoVirez;

    private FragmentViborNomenklatura fragmentViborNomenklatura;

    private FragmentSvetLine fragmentSvetLine;
    TodoGardina todoGard;
    /**
     * Static, so one reference is shared by every instance of the activity and outlives a single
     * instance.
     */
    private static DatabaseReference mCeiling;
    static DatabaseReference mVirez;
    private static DatabaseReference mDiagonal;
    private String status;
    private String Bad;

    TextView duga, razrezT,dugaT, diagonal, diagonalT, virez, virezT, uroven, urovenT,room;
    TextView srezT, lineT, pT, pravka, shov, shovT,setka, prozet,storona, uvelishenie;
    TextView delete, gardT, lineykaT, materialText, prim, sT, storonaT, ugolT;
    EditText edDiam, editStorona, edA, edB, edC,edD,edAB, edBC;
    TextView textStorona;

    private String history;

    private String idUser;

    DatabaseReference mChild;
    ValueEventListener vCeiling;

    /**
     * Starts as an empty string, so string calls on it work before the first assignment, while
     * tipp starts null.
     */
    private String tip = "";
    private String tipp;

    ListView listViewUvelishenie, listStoronaView;

    CheckBox addCeiling;

    private SoundPool sp;
    private int soundIdShot;

    private ImageView bluetooth;
    private BluetoothHeadset bluetoothHeadset;
    AlertDialog dialog;
    String idComp;

    int asg;

    GridView gridView;
    CardView cardVirezOval, cardColor;
    double storonaDouble;
    int vodStorona;
    RelativeLayout relativeLayoutC;
    LinearLayout linearABBC, linearRaskroi, linearVodStorona;
    TextView prymie;

    ImageView listPokaazStorona;
    ImageView diagonalVibor, storonaVibor, podskazka;

    Button buttonSave, buttonSaveStorona;
    Toolbar toolbar;
    DrawViewNew drawView;

    boolean dugaShet, isSetka, ugolShet, urovenShet, virezShet;

    private FragmentRecyclerObshii fragmentRecyclerObshii;

    private FragmentGardinaNew fragmentGardinaNew;

    private FragmentRecycler fragmentRecycler;

    private static DatabaseReference mPointNew;
    private boolean addceil=false;
    private boolean magazin=false;

    private Operation operation;

    SharedPreferences settings;

    static  DatabaseReference mCeil;

    String stT, shertegGo, enT;
    public static DrawActivityNew drawActivity;


    BluetoothAdapter bluetoothAdapter;
    private static final int REQUEST_ENABLE_BT = 1001;
    private static final String ACTION_GATT_CONNECTED = "coneccted";
    private static final String ACTION_GATT_DICONNECTED = "diconeccted";
    BluetoothGatt mBluetoothGat;
    private boolean saveC;
    List<String> listBluetooth;
    AdapterCeilingNomenklatura adapterCeilingNomenklatura;
    AdapterCeilingVibor adapter;
    private AdapterSvetLineRecycler adapterSvetLineRecycler;
    private AdapterVodRecycler adapterVod;
    private AdapterVodDiagonalRecycler adapterVodDiagonal;



    final int MAX_STREAMS = 5;
    private String nameUser;
    TextView pointT, primeshT;
    TextView ugol;
    ImageView ugolVibor, rotate, replay;

    TextView textPodskazka;
    ToolTipFragment toolTipFragment;

    TextView clear,ugolminus,ugolplus;

    private VodStoronFragment vodStoronFragment;
    FragmentVvod fragmentVvod;
    private GardinaFragment gardinaFragment;
    private VodDiagonalFragment vodDiagonalFragment;
    private VirezFragment virezFragment;

    private String rass;
    private String rask;

    private  int col=0;
    int en= 0;
    int st =0;
    private int minCenaPolotno=0;
    private int minCenaPolotnoZp=0;
    private int minCenaPolotnoSeb=0;

    float okrugBag=0.0f;
    float okrugPlint=0.0f;

    /**
     * The standard Bluetooth Serial Port Profile UUID. UUID.fromString throws on a malformed
     * value, which would fail construction of the activity.
     */
    private UUID DEFAULT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private TodoNamenklatura todoNamenklatura = null;
    private TodoNamenklatura todoNamUgol = null;

    private double XG = 0.0;
    private double YG = 0.0;
    private double XP = 20.0;
    private double YP = 0.0;
    private double ZP = 0.0;


    private TodoPoint todoPoint;
    /**
     * Reacts only to the headset profile; callbacks for any other profile are ignored.
     */
    private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // The proxy may be cast to BluetoothHeadset only when the profile is HEADSET.
            if (profile == BluetoothProfile.HEADSET) {
                bluetoothHeadset = (BluetoothHeadset) proxy;
                System.out.println("bluetoothHeadset--" + bluetoothHeadset.getConnectedDevices());
                // The bluetooth icon view must be set before this proxy is requested, since the
                // callback writes to it.
                bluetooth.setImageDrawable(getDrawable(R.drawable.ic_bluetooth_connected_black_24dp));
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            // Same profile check as on connect, so disconnects of other profiles leave the headset
            // state alone.
            if (profile == BluetoothProfile.HEADSET) {
                bluetooth.setImageDrawable(getDrawable(R.drawable.ic_bluetooth_disabled_black_24dp));
                // The connected devices are read before the field is cleared below; swapping these
                // two lines would read from null.
                System.out.println("nServiceDisconnected--" + bluetoothHeadset.getConnectedDevices());
                // Cleared so that later code sees no headset proxy once the service is gone.
                bluetoothHeadset = null;
            }
        }
    };

    /**
     * Android creates activities through a public no-argument constructor, so this one must stay.
     */
    public DrawActivityNew() {
    }


}
