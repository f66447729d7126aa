package ru.ralvaren.ceilings1c.draw;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterBl;
import ru.ralvaren.ceilings1c.adapter.AdapterCeilingNomenklatura;
import ru.ralvaren.ceilings1c.adapter.AdapterSvetLineRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterVodDiagonalRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterVodRecycler;
import ru.ralvaren.ceilings1c.alarm.TodoBl;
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
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

/**
 * Drawing screen for one ceiling. It acts as listener for its fragments and adapters, and saves
 * its results to Firebase except for the montagnik status.
 */
public class DrawActivityNew extends AppCompatActivity implements FragmentViborNomenklatura.OnFragmentInteractionListener,
        VirezFragment.OnFragmentInteractionListener, VodStoronFragment.OnFragmentInteractionListener,AdapterVodRecycler.ItemClickListener,
        SoundPool.OnLoadCompleteListener, FragmentVvod.OnFragmentInteractionListener, FragmentSvetLine.OnFragmentInteractionListener,
        AdapterSvetLineRecycler.ItemClickListener, GardinaFragment.OnFragmentInteractionListener, ToolTipFragment.OnFragmentInteractionListener,
        VodDiagonalFragment.OnFragmentInteractionListener, AdapterVodDiagonalRecycler.ItemClickListener, FragmentRecyclerObshii.OnFragmentInteractionListener,
        FragmentGardinaNew.OnFragmentInteractionListener, FragmentRecycler.OnFragmentInteractionListener {


    /**
     * Static, so every instance of this activity shares one reference. onDestroy detaches vCeiling
     * from it.
     */
    private static DatabaseReference mCeiling;
    ValueEventListener vCeiling;

    DatabaseReference mChild;
    public static DrawActivityNew drawActivity;
    TodoCeilings todoCeiling;
    DrawViewNew drawView;
    private ImageView bluetooth;
    String idComp;
    Button buttonSave;
    TextView delete;

    private boolean magazin;
    private String status;

    List<String> listBluetooth;
    BluetoothAdapter bluetoothAdapter;
    AlertDialog dialog;
    private BluetoothProfile.ServiceListener profileListener;
    RelativeLayout relativeLayoutC;
    List<TodoNamenklatura> listDop;
    AdapterCeilingNomenklatura adapterCeilingNomenklatura;
    private boolean saveC;
    private String history;
    private TodoNamenklatura todoNamenklatura;
    private  FragmentViborNomenklatura fragmentViborNomenklatura;
    Toolbar toolbar;
    private int minCenaPolotno;
    private int minCenaPolotnoZp;
    private SoundPool sp;

    List<TodoDiagonal> list = new ArrayList<>();



    /**
     * On M and later the permissions are requested with code 123. The bluetooth icon is shown at
     * once if the adapter is enabled; otherwise it waits for the enable request, code 1001, in
     * onActivityResult.
     */
    private void dialogBluetooth() {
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
        if (!bluetoothAdapter.isEnabled()) {
            Intent rec = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(rec, 1001);
        } else {
            bluetooth.setVisibility(View.VISIBLE);
        }

        bluetoothAdapter.getProfileProxy(this, profileListener, BluetoothProfile.HEADSET);
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        List<TodoBl> todoBlList = new ArrayList<>();
        AdapterBl adapterBt = new AdapterBl(this, todoBlList);
        lv.setAdapter(adapterBt);

        // Bonded devices are listed once, when the dialog opens. The adapter is told of the change
        // only after the whole set is added.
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
                // close() runs only for rows that carry a device object.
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
        if (requestCode == 1001) {
            // -1 is RESULT_OK, meaning the user agreed to turn Bluetooth on.
            if (resultCode == -1) {
                bluetooth.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the list of extra services and materials. A tap places markers, a long press deletes
     * after confirmation, and the positive button opens the item picker fragment.
     */
    private void dopRaboti() {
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
                // Markers are added only when the item has none yet and has a type, so repeated
                // taps add nothing. One marker per quantity unit is placed at the centre of
                // drawView.
                if (todoNamenklatura.getPointList().size() == 0) {
                    if (todoNamenklatura.getTip() != null) {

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

                        // Removal goes by object, not position. The shortened list is then pushed
                        // back to drawView.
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
        // The toolbar, app bar and relativeLayoutC are hidden before the drawing cache is read, so
        // the captured bitmap shows only the drawing. They are made visible again after the
        // chooser starts.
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
        // A file is written only for "1", as JPEG at quality 70. The share intent is still built
        // for every value of s.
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

    /**
     * The ceiling is saved only when history is null and status is set and is not montagnik. The
     * listener is detached and the SoundPool released in every case.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (history == null) {
            saveC = true;
            if (status != null && !status.equals(getString(R.string.montagnik))) {
                try {
                    if (!status.equals(getString(R.string.montagnik))) {
                        nomenklaturaUgol();
                        rashetMAterial();
                    }

                    // The cutting lists are copied from drawView into the stored ceiling before
                    // setValue, so the saved record carries the current layout. Only the first
                    // cutout gets its list replaced.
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
                    // Each extra item is written under its own id, and only when it has both a
                    // type and a name. Items without them are not saved.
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
        if (vCeiling != null) {
            mCeiling.removeEventListener(vCeiling);
        }
        if (sp != null) {
            sp.release();
            sp = null;
        }

    }


    /**
     * A null status throws inside the try and is caught, so nothing is written.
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

    /**
     * Records the new area s and perimeter p on the ceiling, prices the material on s less the
     * first cutout's area, and writes the ceiling back unless status is montagnik. Example:
     * s=12.5, cutout S=2.5, cenaMat=400 gives itogoCenaMat 4000.
     */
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
            // A stored area of zero with a nonzero new area counts as the first calculation. Any
            // other case is journaled only as a rebuild.
            if(todoPloshad.getS()==0&&s!=0){
                String action=getString(R.string.ceiling_rashitan);
                vJurnal(action+adres);
            }else {
                // Both areas are compared as two-decimal strings, so a rebuild whose area differs
                // only past the second decimal is not journaled. Example: 12.503 and 12.499 both
                // print 12.50.
                String chislo1 = String.format("%.2f", todoPloshad.getS());
                String chislo2 = String.format("%.2f", s);
                if (!chislo1.equals(chislo2)) {
                    String action = getString(R.string.ceiling_perestroen) + getString(R.string.iz) + "(S=" + todoPloshad.getS() + "m2, p=" + todoPloshad.getP() + ")";
                    vJurnal(action+adres);
                }
            }
        }
        // The stored S and P are overwritten only after the journal text above has read the old
        // values.
        todoPloshad.setP(p);
        todoPloshad.setS(s);
        if(todoPloshad.getCenaMat()!=0) {
            double itoSM=(s-sV)*todoPloshad.getCenaMat();
            double itoZM=(s-sV)*todoPloshad.getCenaUstMat();
            // Any total below minimum plus one is raised to the minimum; a minimum of zero turns
            // the floor off. Example: minimum 5000 and total 4200 gives 5000; a total of 5000.5
            // also gives 5000.
            if(minCenaPolotno!=0&&itoSM-1<minCenaPolotno){
                itoSM=minCenaPolotno;
            }
            if(minCenaPolotnoZp!=0&&itoZM-1<minCenaPolotnoZp){
                itoZM=minCenaPolotnoZp;
            }

            todoPloshad.setItogoCenaMat(itoSM);
            todoPloshad.setItogoUstMat(itoZM);
            todoPloshad.setItogoSebMat((s-sV)*todoPloshad.getCenaSebMat());
        }

        try {
            // A null status throws here inside the try, so the catch prints and nothing is
            // written.
            if (!status.equals(getString(R.string.montagnik))) {
                mCeiling.setValue(todoPloshad);
            }
        } catch (Exception e) {
            System.out.println("error");
        }
    }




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
            // String.valueOf of a double yields "NaN" exactly when Double.isNaN is true. A NaN
            // area or perimeter stops the save, and the save button stays hidden.
            if(Objects.equals(String.valueOf(sPloshadJIMP), "NaN")|| Objects.equals(String.valueOf(pPerimetr), "NaN")){
                Toast.makeText(drawActivity, "SAVE", Toast.LENGTH_SHORT).show();
            }else{
            // The perimeter is divided by 100 before storing. Example: a summed perimeter of 1250
            // is stored as 12.5.
            ploshad(sPloshadJIMP, pPerimetr / 100, todoCeiling);
            drawView.urovenProizV = false;

            List<TodoPoint> listUroven = drawView.pointUrovenTwu();
                newFigura(listUroven, addDiagonal(listUroven));

            drawActivity.clear.setVisibility(View.VISIBLE);
        }

        }
    }




    private List<TodoDiagonal> addDiagonal(List<TodoPoint> pointList) {
        List<TodoDiagonal> cc = null;
        TreangulaciyNewPoints treang = new TreangulaciyNewPoints();
        cc = treang.newDiagonal(pointList);

        return cc;
    }

    /**
     * Area is the sum of the triangles plus each point's own extra area. The perimeter sums each
     * point's size and plus-perimeter, then is divided by 100. A null triangulation saves nothing
     * and shows an error toast.
     */
    private void newFigura(List<TodoPoint> listpoints, List<TodoDiagonal> diagonals) {
        List<TodoTriangulNewPoints> listp = null;
        double sPloshadJIMP = 0;
        double pPerimetr = 0;

        TreangulaciyNewPoints treung = new TreangulaciyNewPoints();
        listp = treung.newTreung(listpoints, diagonals);

        // An angle of -1 from ugolPoints leaves the point's previous angle untouched.
        for (TodoPoint t : listpoints) {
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
            pPerimetr = pPerimetr / 100;
            addCeilings(listpoints, diagonals, "C", sPloshadJIMP, pPerimetr);
        } else {
            Toast.makeText(drawActivity, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does the same work as newFigura, but reports with its return value whether the figure was
     * saved.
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
     * For "V" the id is the parent id with "V" appended, and the type comes from the first cutout,
     * so that cutout must exist. Otherwise the id is the current time in milliseconds, and the
     * type is fixed. A null status throws here, because this write is not inside a try.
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




}
