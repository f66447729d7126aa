package ru.ralvaren.ceilings1c.drawnew;

import android.app.AlertDialog;
import android.bluetooth.BluetoothHeadset;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.core.operation.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterCeilingNomenklatura;
import ru.ralvaren.ceilings1c.adapter.AdapterShov;
import ru.ralvaren.ceilings1c.draw.TodoDiagonal;
import ru.ralvaren.ceilings1c.draw.TodoDuga;
import ru.ralvaren.ceilings1c.draw.TodoPoint;
import ru.ralvaren.ceilings1c.draw.TodoUvelishenie;
import ru.ralvaren.ceilings1c.draw.TodoVirez;
import ru.ralvaren.ceilings1c.fragment.FragmentViborNomenklatura;
import ru.ralvaren.ceilings1c.fragment.GardinaFragment;
import ru.ralvaren.ceilings1c.fragment.VirezFragment;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

public class DrawActivityNewTwo extends AppCompatActivity {

    /**
     * Upper limit on sounds the SoundPool plays at the same time. Only the click sound is loaded
     * into it.
     */
    final int MAX_STREAMS = 5;
    //region тодо
    private TodoCeilings todoCeiling;
    /**
     * The drawing view. setTodoCeiling is called on it after each snapshot, on spinner changes and
     * in onStart, always together with listDop.
     */
    private DrawNewTwo drawView;
    private TextView storona, duga, ugol, setka, shov, virez, prim, pravka, ugolminus, ugolplus, uroven, prymie, sT, pT, uvelishenie, prozet, storonaT, diagonal, ugolT, virezT, dugaT, urovenT, diagonalT, shovT, primeshT, gardT, clear, delete, srezT, pointT, lineykaT, razrezT, lineT, textStorona, room, materialText;
    /**
     * Kept so onDestroy can detach it. While it is attached, every write through mCeiling comes
     * back as an onDataChange call.
     */
    private ValueEventListener vCeiling;
    /**
     * mChild points at company/{idComp}, and mCeiling at
     * company/{idComp}/ceilings/{obId}/ceiling/{id}. Line items are written under
     * company/{idComp}/ceilings/{obId}/nomenklatura/{id}, next to the ceiling node.
     */
    private DatabaseReference mCeiling, mChild;
    /**
     * soundIdClick is the SoundPool id that sound() and viborcolor play. col comes from the intent
     * extra "col" and defaults to 0.
     */
    private int soundIdClick, col, vodStorona;
    private SoundPool sp;

    private ListView listViewUvelishenie, listStoronaView;
    private EditText edA, edB, edC, edAB, edBC, edD, editStorona, edDiam;
    /**
     * ugolShet, dugaShet, virezShet and urovenShet come from the preferences "Ugol", "Duga",
     * "Virez" and "Uroven". Each one lets nomenklaturaUgol write its own line item.
     */
    private boolean ugolShet, dugaShet, virezShet, urovenShet, magazin, saveC;
    private CheckBox addCeiling;
    private LinearLayout linearABBC, linearVodStorona, linearRaskroi;
    private RelativeLayout relativeLayoutC;

    private GridView gridView;
    private ImageView podskazka, storonaVibor, ugolVibor, diagonalVibor, bluetooth, listPokaazStorona, rotate, replay;
    private Toolbar toolbar;
    private TextView textPodskazka;
    /**
     * Both lists come from intent extras and are replaced in onCreate. listDop is passed to the
     * drawing view every time the ceiling is set.
     */
    private List<TodoNamenklatura> listNamenklatura = new ArrayList<>();
    private List<TodoNamenklatura> listDop = new ArrayList<>();
    /**
     * razmerShapka points listP and list at the point and diagonal lists of the latest snapshot.
     * If the snapshot list is null, the previous value stays.
     */
    private List<TodoPoint> listP = new ArrayList<>();
    /**
     * Cleared on every snapshot and shown by dugaT. Nothing in this class adds entries to it.
     */
    private List<TodoDuga> listDuga = new ArrayList<>();
    private List<TodoDiagonal> list = new ArrayList<>();
    /**
     * Items for the cutout spinner, rebuilt in razmerShapka from the point names.
     */
    private List<String> listUgol = new ArrayList<>();
    private List<TodoVirez> listVirez = new ArrayList<>();
    private List<TodoUvelishenie> listu = new ArrayList<>();
    private VirezFragment virezFragment;
    private FragmentViborNomenklatura fragmentViborNomenklatura;
    private GardinaFragment gardinaFragment;
    private String idComp, history, nameUser, status, shertegGo, rask, idUser;
    private Button buttonSave, buttonSaveStorona;
    private int minCenaPolotno, minCenaPolotnoZp;
    private static final int REQUEST_ENABLE_BT = 1001;
    private static final String ACTION_GATT_CONNECTED = "coneccted";
    private static final String ACTION_GATT_DICONNECTED = "diconeccted";
    private BluetoothHeadset bluetoothHeadset;
    /**
     * Set to this in onCreate so other code can reach the running screen. Nothing here clears it.
     */
    public static DrawActivityNewTwo drawActivity;
    private Operation operation;
    /**
     * Rounding steps for the "baget" and "plintus" quantities in nomenklaturaUgol. Zero means the
     * raw perimeter is written.
     */
    private float okrugBag, okrugPlint;
    private SharedPreferences settings;
    AdapterCeilingNomenklatura adapterCeilingNomenklatura;
    /**
     * Changed only by the setka button, which also switches that button's background colour.
     */
    boolean isSetka;

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //region поиск обьектов

        settings = getSharedPreferences("IdUser", MODE_PRIVATE);
        // "Run" defaults to true. When it is stored as false, the clear-drawing button is hidden
        // further down.
        boolean start = settings.getBoolean("Run", true);
        magazin = settings.getBoolean("Magazin", false);

        // The theme is applied before super.onCreate and setContentView, because Android reads it
        // when the views are inflated.
        int theme = settings.getInt("MyThem", R.style.AppThemeOne);
        setTheme(theme);

        settings.getBoolean("Orientaciy", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_new_two);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        todoCeiling = getIntent().getParcelableExtra("todo");
        nameUser = getIntent().getStringExtra("nameUser");
        idUser = getIntent().getStringExtra("idUser");
        shertegGo = getIntent().getStringExtra("go");
        listNamenklatura = getIntent().getParcelableArrayListExtra("listNamenklatura");
        listDop = getIntent().getParcelableArrayListExtra("listDop");
        // Both ids and the "go" extra are read here with no default other than null.
        col = getIntent().getIntExtra("col", 0);
        ugolShet = settings.getBoolean("Ugol", false);
        dugaShet = settings.getBoolean("Duga", false);
        virezShet = settings.getBoolean("Virez", false);
        urovenShet = settings.getBoolean("Uroven", false);
        // Rounding steps read as floats with a default of 0, so rounding is off unless a value is
        // stored.
        okrugBag = settings.getFloat("OkrugBaget", 0);
        okrugPlint = settings.getFloat("OkrugPlint", 0);

        status = settings.getString("Status", null);
        history = settings.getString("History", null);
        // Minimum canvas prices read from preferences, defaulting to 0.
        minCenaPolotno = settings.getInt("MinimumPolotno", 0);
        minCenaPolotnoZp = settings.getInt("MinimumPolotnoZp", 0);

        // The toolbar title gets the room name appended only when the record has one.
        if (this.todoCeiling.getPomeshenie() != null)
            toolbar.setTitle(getString(R.string.shertej) + ": " + this.todoCeiling.getPomeshenie());
        else toolbar.setTitle(getString(R.string.shertej));

        drawView = findViewById(R.id.drawView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Falls back to the string "null" when no company id is stored, and that string then
        // becomes a segment of the database path.
        idComp = getSharedPreferences("IdUser", MODE_PRIVATE).getString("IdCompany", "null");
        // Publishes this instance before any listener is attached.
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
        // The Bluetooth icon is hidden whatever the settings say.
        bluetooth.setVisibility(View.GONE);
        clear = findViewById(R.id.cl);
        delete = findViewById(R.id.de);
        // Hidden when the "Run" preference is false, so deleteDialog cannot be reached from the
        // button.
        if (!start)
            delete.setVisibility(View.GONE);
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

        // Tapping the address hides the address, phone and name together. Nothing shown here makes
        // them visible again.
        adresText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adresText.getVisibility() == View.VISIBLE) {
                    adresText.setVisibility(View.GONE);
                    phoneText.setVisibility(View.GONE);
                    nameText.setVisibility(View.GONE);
                }
            }
        });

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
        // The pool uses the music stream with at most MAX_STREAMS streams. load is asynchronous,
        // so a play call made before loading ends produces no sound.
        sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        soundIdClick = sp.load(this, R.raw.click, 1);

        // Consumes the long press without doing anything, so no default long-click handling runs
        // for gardT.
        gardT.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                return true;
            }
        });
        // Same empty consumer for pravka: a long press does nothing.
        pravka.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {


                return true;
            }
        });

        //endregion

        //region подсказки
        try {
            // setTooltipText exists only from API 26. On older systems the first call throws
            // NoSuchMethodError, which is caught below, so none of the tooltips are applied there.
            razrezT.setTooltipText("Разрезать чертеж от внешнего угла до угла выреза");
            lineT.setTooltipText("Добавить к потолку световые линии");
            lineykaT.setTooltipText("Показывает расcтояние от угла чертежа до любой точки");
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
        } catch (NoSuchMethodError err) {
            System.out.println(err.toString());
        }
        //endregion

        listStoronaView = findViewById(R.id.listStorona);

        // The note line is hidden when the record has no note. Otherwise it shows the note after
        // the "prim" label.
        if (this.todoCeiling.getPrimeshanie() == null)
            primeshT.setVisibility(View.GONE);
        else
            primeshT.setText(getString(R.string.prim) + ": " + this.todoCeiling.getPrimeshanie());
        edA = findViewById(R.id.aVirez);
        edB = findViewById(R.id.bVirez);
        edC = findViewById(R.id.cVirez);

        // Fills the client info lines and hides each one whose value is null.
        if (todoCeiling != null) {
            if (todoCeiling.getPomeshenie() != null)
                room.setText(this.todoCeiling.getPomeshenie());

            if (todoCeiling.getAdres() != null)
                adresText.setText(getResources().getString(R.string.adres) + ": " + todoCeiling.getAdres());
            else adresText.setVisibility(View.GONE);
            if (todoCeiling.getPhone() != null)
                phoneText.setText(getResources().getString(R.string.phone) + ": " + todoCeiling.getPhone());
            else phoneText.setVisibility(View.GONE);
            if (todoCeiling.getFio() != null)
                nameText.setText(getResources().getString(R.string.name) + ": " + todoCeiling.getFio());
            else nameText.setVisibility(View.GONE);
            // The material label prefers the colour object's name over the plain material string.
            // If both are null, the label keeps its layout text.
            if (todoCeiling.getTodoColor() != null) {
                materialText.setText(getString(R.string.material) + ": " + todoCeiling.getTodoColor().getName());
                todoCeiling.getColor();
            } else if (todoCeiling.getMaterial() != null) {
                materialText.setText(getString(R.string.material) + ": " + todoCeiling.getMaterial());
                todoCeiling.getColor();
            }
        }

        // Builds the path from the company id and the record's obId and id. Those must be
        // non-null, or child() throws.
        mChild = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);
        mCeiling = mChild.child("ceilings").child(this.todoCeiling.getObId()).child("ceiling").child(this.todoCeiling.getId());
        vCeiling = mCeiling.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                todoCeiling = dataSnapshot.getValue(TodoCeilings.class);
                listDuga.clear();
                if (todoCeiling != null) {
                    drawView.setTodoCeiling(todoCeiling, DrawActivityNewTwo.this, listDop);

                    obnovlenie();
                    razmerShapka();

                } else
                    finish();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        try {
            // Opens the clear-drawing confirmation and plays the low click.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDialog();
                    sound();
                }
            });
        } catch (Exception err) {
            System.out.println();
        }


        // clikButton attaches the tool listeners before razmerShapka runs. razmerShapka then
        // replaces virez's long-click listener, so this order decides which handler stays.
        clikButton(storona, diagonal, ugol, duga, virez, setka, prim, pravka, ugolplus, ugolminus, prymie, uvelishenie, prozet, uroven, srezT, pointT, lineykaT, razrezT, lineT, gardT);

        // First fill from the intent's copy, so the screen is populated before the first snapshot
        // arrives.
        obnovlenie();
        razmerShapka();

        // Tints the hint icon with the accent colour. The icon itself changes with each tool.
        podskazka.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));

        // Switches the diagonal labels in the view on or off. Unlike the side and corner toggles
        // below, it does not call invalidate.
        diagonalT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawView.isDiagonal()) {
                    drawView.setDiagonal(false);
                } else {
                    drawView.setDiagonal(true);
                }
            }
        });
        // A long press on the diagonal summary asks whether to delete all diagonals.
        diagonalT.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                dialogDiagonal();
                return true;
            }
        });

        // Tapping the seam summary opens the same seam picker as the shov tool. razmerShapka keeps
        // this line hidden.
        shovT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShov();

            }
        });
        // A long press on the level summary opens the list of levels to delete.
        urovenT.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                dialogUrovenDelete();
                return true;
            }
        });

        // Switches the side labels in the view and redraws.
        storonaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawView.isStorona()) {
                    drawView.setStorona(false);
                } else {
                    drawView.setStorona(true);
                }
                drawView.invalidate();
            }
        });
        // The expand/collapse long press is added only if the record already holds a drawing when
        // the screen opens. It switches the side and diagonal summaries between one line and up to
        // 100 lines, each on its own.
        if (todoCeiling != null) {
            if (todoCeiling.isSherteg()) {
                storonaT.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (storonaT.getMaxLines() == 1)
                            storonaT.setMaxLines(100);
                        else storonaT.setMaxLines(1);
                        if (diagonalT.getMaxLines() == 1)
                            diagonalT.setMaxLines(100);
                        else diagonalT.setMaxLines(1);
                        return true;
                    }
                });
            }
        }

        // Switches the corner labels in the view and redraws.
        ugolT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawView.isUgol()) {
                    drawView.setUgol(false);
                } else {
                    drawView.setUgol(true);
                }
                drawView.invalidate();
            }
        });

    }

    /**
     * Plays the click at 1% volume and 1.5× speed. After onDestroy has released the pool, the null
     * check skips it.
     */
    public void sound() {
        if (sp != null)
            sp.play(soundIdClick, 0.01f, 0.01f, 0, 0, 1.5f);
    }

    /**
     * On confirmation, empties the record's drawing data and line items and closes the screen.
     * Cancel only dismisses the dialog.
     */
    private void deleteDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.oshistit));
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Works on the view's copy of the record, so any unsaved edits the view holds are
                // also wiped before the write.
                todoCeiling = drawView.getTodoCeiling();
                todoCeiling.getTodoListVirez().clear();
                todoCeiling.getTodoPointList().clear();
                todoCeiling.getTodoDiagonalList().clear();
                todoCeiling.setSherteg(false);
                todoCeiling.setS(0);
                todoCeiling.setP(0);
                todoCeiling.setUglov(0);
                todoCeiling.setTip(null);
                todoCeiling.setItogoCenaMat(0);
                todoCeiling.setItogoSebMat(0);
                todoCeiling.setItogoUstMat(0);
                todoCeiling.setTodoUroven(null);
                // nomenklaturaUgol runs on the emptied record before it is saved. With P at zero
                // its molding branch is skipped, which is why the baget and plintus quantities are
                // set to 0 explicitly below. Its level and cutout branches remove those nodes
                // because both are now empty.
                nomenklaturaUgol();
                try {
                    // Exceptions thrown at once by setValue are swallowed, so the line-item
                    // cleanup below still runs.
                    mCeiling.setValue(todoCeiling);
                } catch (Exception ignored) {

                }
                // These removals run whatever the ...Shet flags are. With dugaShet or ugolShet
                // false, nomenklaturaUgol leaves "duga" and "dopugol" in place, so they are
                // removed here.
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("dopugol").removeValue();
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("duga").removeValue();
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("virez").removeValue();
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("otrez").removeValue();
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("montag").removeValue();
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("baget").child("colishestvo").setValue(0);
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("plintus").child("colishestvo").setValue(0);
                // finish is posted 600 ms later instead of being called at once. The listener
                // stays attached until onDestroy, so the change event from the write above can
                // still refresh the views in that time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 600);


            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }


    private void razmerShapka() {
        int virezPoint = 0;
        if (todoCeiling.getTodoPointList() != null)
            listP = todoCeiling.getTodoPointList();
        if (todoCeiling.getTodoDiagonalList() != null)
            list = todoCeiling.getTodoDiagonalList();
        // Adds the corners of the first cutout, unless the cutout has no type or its type equals
        // R.string.oval. Example: 4 ceiling points and a rectangular cutout of 4 points give a
        // corner count of 8.
        if (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTip() != null && !Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval)))
            virezPoint = todoCeiling.getTodoListVirez().get(0).getListPointVirez().size();

        // The seam line is always hidden here. When a seam is set, it is shown inside the corner
        // line as ", <shov label> <value>".
        shovT.setVisibility(View.GONE);
        if (todoCeiling.getShov() == null)
            ugolT.setText(getResources().getString(R.string.corners) + (listP.size() + virezPoint));
        else ugolT.setText(getResources().getString(R.string.corners) + (listP.size() + virezPoint) + ", " + getString(R.string.shov) + " " + todoCeiling.getShov());
        // The side line is hidden when there are no points or when the type is "овал".
        if (listP.size() == 0 || Objects.equals(todoCeiling.getTip(), "овал"))
            storonaT.setVisibility(View.GONE);
        else storonaT.setVisibility(View.VISIBLE);

        storonaT.setText(getResources().getString(R.string.hand) + listP.toString());
        // listDuga is emptied on each snapshot, so dugaT is normally hidden.
        if (listDuga.size() == 0) dugaT.setVisibility(View.GONE);
        else dugaT.setVisibility(View.VISIBLE);
        dugaT.setText(getString(R.string.duga) + ":" + listDuga.toString());
        // Shown whenever the diagonal list exists, even when it is empty.
        if (todoCeiling.getTodoDiagonalList() == null)
            diagonalT.setVisibility(View.GONE);
        else diagonalT.setVisibility(View.VISIBLE);
        // The text is "<ceiling level>; <cutout level>", and either part may be empty. Example:
        // with only a cutout level it reads "label: ; X". The line is hidden only when neither
        // level exists.
        if (todoCeiling.getTodoUroven() == null && (todoCeiling.getTodoListVirez().size() == 0 || todoCeiling.getTodoListVirez().get(0).getTodoUroven() == null))
            urovenT.setVisibility(View.GONE);
        else {
            urovenT.setVisibility(View.VISIBLE);
            String f = "";
            String d = "";
            if (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null)
                f = "; " + todoCeiling.getTodoListVirez().get(0).getTodoUroven().toString();
            if (todoCeiling.getTodoUroven() != null)
                d = todoCeiling.getTodoUroven().toString();
            urovenT.setText(getString(R.string.uroven) + ": " + d + f);
        }
        // An oval cutout shows its own text plus the starting corner. Other types add three
        // distances A, B and B1, each labelled with drawView.ug entries at vO, vO + 1, the point
        // count and the point count + 1. ug must therefore hold at least point count + 2 entries.
        if (todoCeiling.getTodoListVirez() == null || todoCeiling.getTodoListVirez().size() == 0)
            virezT.setVisibility(View.GONE);
        else {
            virezT.setVisibility(View.VISIBLE);
            if (Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval)))
                virezT.setText(getResources().getString(R.string.virez) + todoCeiling.getTodoListVirez().get(0).toString() + "; от угла: " + drawView.ug[todoCeiling.getvO()]);
            else
                virezT.setText(getResources().getString(R.string.virez) + todoCeiling.getTodoListVirez().get(0).toString()
                        + drawView.ug[todoCeiling.getvO()] + drawView.ug[todoCeiling.getTodoPointList().size()] + "-" + todoCeiling.getTodoListVirez().get(0).getA() + "; "
                        + drawView.ug[todoCeiling.getvO()] + drawView.ug[todoCeiling.getTodoPointList().size() + 1] + "-" + todoCeiling.getTodoListVirez().get(0).getB() + "; "
                        + drawView.ug[todoCeiling.getvO() + 1] + drawView.ug[todoCeiling.getTodoPointList().size() + 1] + "-" + todoCeiling.getTodoListVirez().get(0).getB1());
        }
        // Both the cutout summary and the cutout tool open the delete-cutout dialog on a long
        // press. Because razmerShapka runs on every snapshot, these listeners are created again
        // each time and replace the clikButton placeholder.
        virezT.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                diagonalVirezClear();
                return true;
            }
        });
        virez.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                diagonalVirezClear();
                return true;
            }
        });

        // Uses the diagonal list taken at the top of this method, or the previous one if the
        // snapshot had none.
        diagonalT.setText(getResources().getString(R.string.diagonals) + list.toString());
        Spinner spinner = findViewById(R.id.spinnerVirez);
        // Spinner items are the names of every point except the last. With 5 points, items 0 to 3
        // are offered, and spinner position i equals vO.
        listUgol.clear();
        if (todoCeiling.getTodoPointList().size() != 0) {
            for (int i = 0; i < todoCeiling.getTodoPointList().size() - 1; i++) {
                listUgol.add(todoCeiling.getTodoPointList().get(i).getName());
            }
            // The hints name the three distances with the same ug pairs as the cutout summary.
            edA.setHint(drawView.ug[todoCeiling.getvO()] + drawView.ug[todoCeiling.getTodoPointList().size()] + " cm");
            edB.setHint(drawView.ug[todoCeiling.getvO()] + drawView.ug[todoCeiling.getTodoPointList().size() + 1] + " cm");
            edC.setHint(drawView.ug[todoCeiling.getvO() + 1] + drawView.ug[todoCeiling.getTodoPointList().size() + 1] + " cm");
            // Saved cutout sizes are filled in only when non-zero, so a zero keeps the hint
            // visible. An oval uses only two fields, labelled "a cm" and "b cm".
            if (todoCeiling.getTodoListVirez().size() != 0) {

                if (todoCeiling.getTodoListVirez().get(0).getA() != 0)
                    edA.setText(String.valueOf(todoCeiling.getTodoListVirez().get(0).getA()));
                if (todoCeiling.getTodoListVirez().get(0).getB() != 0)
                    edB.setText(String.valueOf(todoCeiling.getTodoListVirez().get(0).getB()));
                if (todoCeiling.getTodoListVirez().get(0).getB1() != 0)
                    edC.setText(String.valueOf(todoCeiling.getTodoListVirez().get(0).getB1()));
                if (Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {
                    edA.setHint("a cm");
                    edB.setHint("b cm");
                    edC.setVisibility(View.GONE);
                } else {
                    edC.setVisibility(View.VISIBLE);
                    edA.setHint(drawView.ug[todoCeiling.getvO()] + drawView.ug[todoCeiling.getTodoPointList().size()] + " cm");
                    edB.setHint(drawView.ug[todoCeiling.getvO()] + drawView.ug[todoCeiling.getTodoPointList().size() + 1] + " cm");
                    edC.setHint(drawView.ug[todoCeiling.getvO() + 1] + drawView.ug[todoCeiling.getTodoPointList().size() + 1] + " cm");
                }

            }
            spinner.setAdapter(new ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, listUgol));
            // Restores the stored start corner. Picking an item stores it in the local record and
            // passes it to the view, but does not write to the database here, so the next snapshot
            // overwrites the choice unless something else saves it.
            spinner.setSelection(todoCeiling.getvO());
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    todoCeiling.setvO(i);
                    edA.setHint(drawView.ug[todoCeiling.getvO()] + drawView.ug[todoCeiling.getTodoPointList().size()] + " cm");
                    edB.setHint(drawView.ug[todoCeiling.getvO()] + drawView.ug[todoCeiling.getTodoPointList().size() + 1] + " cm");
                    edC.setHint(drawView.ug[todoCeiling.getvO() + 1] + drawView.ug[todoCeiling.getTodoPointList().size() + 1] + " cm");
                    drawView.setTodoCeiling(todoCeiling, DrawActivityNewTwo.this, listDop);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        // The side-list icon is hidden once the area is non-zero. Nothing here makes it visible
        // again.
        if (todoCeiling.getS() != 0)
            listPokaazStorona.setVisibility(View.GONE);
    }

    private void diagonalVirezClear() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.delete_virez));
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                todoCeiling.getTodoListVirez().clear();
                mCeiling.setValue(drawView.getTodoCeiling());
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Writes or removes priced line items under nomenklatura/{id}: "dopugol", "duga", "virez" and
     * "uroven". It also sets the colishestvo of "baget" and "plintus". Cost, installer pay and
     * sale price come from preferences and default to 0. It is called on Up navigation and from
     * deleteDialog.
     */
    private void nomenklaturaUgol() {
        if (ugolShet) {
            TodoNamenklatura todoNamenklatura = new TodoNamenklatura();
            int vUgol = 0;
            int dopUgol;
            // Corners of a non-oval first cutout count as extra corners. Oval cutouts and records
            // without cutouts add 0.
            if (todoCeiling.getTodoListVirez().size() != 0 && !Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval)))
                vUgol = todoCeiling.getTodoListVirez().get(0).getListPointVirez().size();

            int startUgol = settings.getInt("ColUgol", 0);
            // Only corners above the preference "ColUgol" are charged. Example: 6 ceiling corners,
            // a 4-corner cutout and ColUgol = 4 give a quantity of 6. A result of 0 or less
            // removes the node.
            dopUgol = todoCeiling.getUglov() + vUgol - startUgol;
            if (dopUgol > 0) {
                todoNamenklatura.setId("dopugol");
                // With ColUgol at 0, every corner is charged under the obrabotka_ugla name.
                // Otherwise only the surplus is charged, under the dop_ugol name.
                if (startUgol != 0)
                    todoNamenklatura.setName(getString(R.string.dop_ugol));
                else todoNamenklatura.setName(getString(R.string.obrabotka_ugla));
                todoNamenklatura.setCeilId(todoCeiling.getId());
                todoNamenklatura.setObId(todoCeiling.getObId());
                todoNamenklatura.setEdenica_izmereniy("пог.м.");
                todoNamenklatura.setColishestvo(dopUgol);
                todoNamenklatura.setEdenica_izmereniy("шт.");

                todoNamenklatura.setSebestoimost(settings.getFloat("SebUgol", 0));
                todoNamenklatura.setZp_montagnik(settings.getFloat("MontUgol", 0));
                todoNamenklatura.setProdaga(settings.getFloat("ProUgol", 0));

                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("dopugol").setValue(todoNamenklatura);
            } else
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("dopugol").removeValue();
        }
        if (drawView.getTodoCeiling().getP() != 0) {
            // Rounds the perimeter up to a multiple of the step. Example: P = 13.2 and a step of
            // 0.5 give ceil(26.4) × 0.5 = 13.5, while a step of 0 writes 13.2 unchanged.
            double baget = todoCeiling.getP();
            double plintus = todoCeiling.getP();
            if (okrugBag != 0)
                baget = Math.ceil(todoCeiling.getP() / okrugBag) * okrugBag;

            if (okrugPlint != 0)
                plintus = Math.ceil(todoCeiling.getP() / okrugPlint) * okrugPlint;

            // A quantity is written only when the record has a baget object, or a zaglushka object
            // for plintus. Only the colishestvo child is set, so the rest of that item's node is
            // kept.
            if (drawView.getTodoCeiling().getBaget() != null)
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("baget").child("colishestvo").setValue(baget);//кличество багета для с чета
            if (drawView.getTodoCeiling().getZaglushka() != null)
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("plintus").child("colishestvo").setValue(plintus);
        }
        // Adds up razmerDuga over the ceiling points. Zero entries add nothing.
        if (dugaShet && todoCeiling.getTodoPointList() != null) {
            TodoNamenklatura todoNamenklatura = new TodoNamenklatura();
            double d = 0;
            for (TodoPoint todoPoint : todoCeiling.getTodoPointList()) {
                if (todoPoint.getRazmerDuga() != 0)
                    d = d + todoPoint.getRazmerDuga();
            }
            // Arc sizes of the first cutout's points are added too, when that cutout has points.
            if (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getListPointVirez().size() != 0) {
                for (TodoPoint todoPoint : todoCeiling.getTodoListVirez().get(0).getListPointVirez()) {
                    d = d + todoPoint.getRazmerDuga();
                }
            }
            // The sum is divided by 100 unless the type is "овал". Example: arcs of 150 and 50
            // give a quantity of 2.0.
            if (!Objects.equals(todoCeiling.getTip(), "овал")) {
                d = d / 100;
            }

            // A total of 0 or less removes the "duga" item. When dugaShet is false, the node is
            // not touched at all.
            if (d > 0) {
                todoNamenklatura.setId("duga");
                todoNamenklatura.setName(getString(R.string.crivolineynost));
                todoNamenklatura.setCeilId(todoCeiling.getId());
                todoNamenklatura.setObId(todoCeiling.getObId());
                todoNamenklatura.setColishestvo(d);

                todoNamenklatura.setSebestoimost(settings.getFloat("SebDuga", 0));
                todoNamenklatura.setZp_montagnik(settings.getFloat("MontDuga", 0));
                todoNamenklatura.setProdaga(settings.getFloat("ProDuga", 0));

                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("duga").setValue(todoNamenklatura);

            } else
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("duga").removeValue();
        }
        // The quantity is the first cutout's perimeter. The node is removed when the flag is off,
        // when there is no cutout, or when that perimeter is not positive.
        if (virezShet && todoCeiling.getTodoListVirez().size() != 0) {
            TodoNamenklatura todoNamenklatura = new TodoNamenklatura();
            if (todoCeiling.getTodoListVirez().get(0).getP() > 0) {
                todoNamenklatura.setId("virez");
                todoNamenklatura.setEdenica_izmereniy("п.м.");
                todoNamenklatura.setName(getString(R.string.vnutrvirez));
                todoNamenklatura.setCeilId(todoCeiling.getId());
                todoNamenklatura.setObId(todoCeiling.getObId());
                todoNamenklatura.setColishestvo(todoCeiling.getTodoListVirez().get(0).getP());
                todoNamenklatura.setSebestoimost(settings.getFloat("SebVirez", 0));
                todoNamenklatura.setZp_montagnik(settings.getFloat("MontVirez", 0));
                todoNamenklatura.setProdaga(settings.getFloat("ProVirez", 0));
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("virez").setValue(todoNamenklatura);
            } else mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("virez").removeValue();
        } else
            mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("virez").removeValue();
        // The quantity is the ceiling level's perimeter plus the cutout level's perimeter.
        // Example: 12.4 + 3.1 gives 15.5. A missing level counts as 0, and the node is removed
        // when neither level has a positive perimeter or the flag is off.
        if (urovenShet && (todoCeiling.getTodoUroven() != null || (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null))) {
            TodoNamenklatura todoNamenklatura = new TodoNamenklatura();

            if ((todoCeiling.getTodoUroven() != null && todoCeiling.getTodoUroven().getP() > 0) || (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null && todoCeiling.getTodoListVirez().get(0).getTodoUroven().getP() > 0)) {
                double permetr = 0, permetrV = 0;
                if (todoCeiling.getTodoUroven() != null)
                    permetr = todoCeiling.getTodoUroven().getP();
                if (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null)
                    permetrV = todoCeiling.getTodoListVirez().get(0).getTodoUroven().getP();

                todoNamenklatura.setId("uroven");
                todoNamenklatura.setEdenica_izmereniy("п.м.");
                todoNamenklatura.setName(getString(R.string.perehod_uroven));
                todoNamenklatura.setCeilId(todoCeiling.getId());
                todoNamenklatura.setObId(todoCeiling.getObId());
                todoNamenklatura.setColishestvo(permetr + permetrV);
                todoNamenklatura.setSebestoimost(settings.getFloat("SebUroven", 0));
                todoNamenklatura.setZp_montagnik(settings.getFloat("MontUroven", 0));
                todoNamenklatura.setProdaga(settings.getFloat("ProUroven", 0));

                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("uroven").setValue(todoNamenklatura);
            } else mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("uroven").removeValue();
        } else
            mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("uroven").removeValue();

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        setContentView(R.layout.activity_draw);
        super.onConfigurationChanged(config);
    }

    /**
     * The item positions always mean 0 = ceiling level and 1 = cutout level. When only the cutout
     * has a level, position 0 is a blank " " entry, so the cutout stays at index 1. Either choice
     * clears that level and saves the record.
     */
    private void dialogUrovenDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] words;
        if (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null) {
            if (todoCeiling.getTodoUroven() != null)
                words = new String[]{"Уровень помещения", "Уровень выреза"};
            else words = new String[]{" ", "Уровень выреза"};
        } else
            words = new String[]{"Уровень помещения"};

        builder.setTitle(getResources().getString(R.string.delete));
        builder.setItems(words, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        todoCeiling.setTodoUroven(null);
                        mCeiling.setValue(todoCeiling);
                        break;
                    case 1:
                        todoCeiling.getTodoListVirez().get(0).setTodoUroven(null);
                        mCeiling.setValue(todoCeiling);
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Lists the line name of each ceiling point. Choosing row i stores that row's text as the seam
     * and i as fT, then saves the record.
     */
    private void dialogShov() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.shovist, null);

        ListView gridView = view.findViewById(R.id.list);
        List<String> nomenklaturaList = new ArrayList<>();
        for (TodoPoint todoPoint : todoCeiling.getTodoPointList()) {
            nomenklaturaList.add(todoPoint.getNameLines());
        }
        AdapterShov adapterShov = new AdapterShov(this, nomenklaturaList);
        gridView.setAdapter(adapterShov);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                todoCeiling.setShov(String.valueOf(adapterShov.getItem(position)));
                todoCeiling.setfT(position);
                mCeiling.setValue(todoCeiling);
                // After saving, viborcolor(null) clears the tool highlight and closes open
                // fragments, and the hint icon and text are cleared.
                dialog.cancel();
                dialog.create();
                viborcolor(null);
                podskazka.setImageDrawable(null);
                textPodskazka.setText("");
            }
        });
        dialog.show();
    }

    /**
     * On confirmation, empties the record's diagonal list and saves it. Cancel only dismisses the
     * dialog.
     */
    private void dialogDiagonal() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.delete_diagonal));
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                todoCeiling.getTodoDiagonalList().clear();
                mCeiling.setValue(todoCeiling);
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Shows or hides tools based on the record's state: whether it has a drawing, its type,
     * whether the area is zero, whether diagonals exist and whether every side has a size. It then
     * writes the S and P labels. Later lines override earlier ones, so the final state of
     * uvelishenie, lineT, prozet and replay is decided at the end.
     */
    public void obnovlenie() {
        if (todoCeiling != null) {
            if (todoCeiling.isSherteg()) {
                // An oval drawing keeps only the cutout tool among the shape tools.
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
                    // While the area is still 0, the cutout, arc, seam, rotate and centre tools
                    // stay hidden.
                    if (todoCeiling.getS() == 0) {
                        rotate.setVisibility(View.GONE);
                        duga.setVisibility(View.GONE);
                        virez.setVisibility(View.GONE);
                        shov.setVisibility(View.GONE);
                        uvelishenie.setVisibility(View.GONE);
                        // Corner add and remove are offered only while there are no diagonals.
                        // Once a diagonal exists, ugolplus is hidden.
                        if (todoCeiling.getTodoDiagonalList().size() == 0) {
                            ugolminus.setVisibility(View.VISIBLE);
                            ugolplus.setVisibility(View.VISIBLE);
                            ugol.setVisibility(View.VISIBLE);
                        } else ugolplus.setVisibility(View.GONE);
                    } else {
                        virez.setVisibility(View.VISIBLE);
                        duga.setVisibility(View.VISIBLE);
                        // The seam tool appears only when the record has a width or a colour
                        // object.
                        if (todoCeiling.getShirina() != 0 || todoCeiling.getTodoColor() != null) {
                            shov.setVisibility(View.VISIBLE);
                        } else shov.setVisibility(View.GONE);
                        ugolplus.setVisibility(View.GONE);
                        uvelishenie.setVisibility(View.VISIBLE);
                    }
                    // есть ли сторона без размера
                    boolean chekUgol = false;
                    if (todoCeiling.getTodoPointList() != null) {
                        for (TodoPoint todoPoint : todoCeiling.getTodoPointList()) {
                            if (todoPoint.getRazmer() == 0) {
                                chekUgol = true;
                                break;
                            }
                        }

                        // The right-angle tool is offered only when every side has a size and
                        // there are no diagonals.
                        if (todoCeiling.getTodoDiagonalList() == null || (todoCeiling.getTodoDiagonalList() != null && todoCeiling.getTodoDiagonalList().size() == 0)) {
                            if (chekUgol) {
                                prymie.setVisibility(View.GONE);
                            } else prymie.setVisibility(View.VISIBLE);
                        } else prymie.setVisibility(View.GONE);
                        if (!chekUgol) {
                            srezT.setVisibility(View.VISIBLE);
                            pointT.setVisibility(View.VISIBLE);
                        } else {
                            srezT.setVisibility(View.GONE);
                            pointT.setVisibility(View.GONE);
                        }
                    }
                    // The type "треугольный" hides the diagonal, corner and right-angle tools,
                    // overriding the choices above.
                    if (Objects.equals(todoCeiling.getTip(), "треугольный")) {
                        diagonal.setVisibility(View.GONE);
                        ugol.setVisibility(View.GONE);
                        prymie.setVisibility(View.GONE);
                    }
                }
            } else {
                // Without a drawing, the shape tools are hidden and the hint asks the user to
                // draw.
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
            // The displayed area subtracts the first cutout's area and the perimeter adds its
            // perimeter. Example: S = 20.5 with a 1.5 cutout shows "S=19.00m²", and P = 18 with a
            // 4.2 cutout shows "P=22.20m".
            double vx = 0;
            double vP = 0;
            if (todoCeiling.getTodoListVirez() != null && todoCeiling.getTodoListVirez().size() != 0) {
                vx = todoCeiling.getTodoListVirez().get(0).getS();
                vP = todoCeiling.getTodoListVirez().get(0).getP();
            }
            double colVt = 0;
            String colVD = "";
            // An extra area from getsVT is shown in brackets only when the colour has a polotno.
            if (todoCeiling.getsVT() != 0 && todoCeiling.getTodoColor() != null && todoCeiling.getTodoColor().getPolotno() != null) {
                colVt = todoCeiling.getsVT();
                colVD = "; (" + String.format("%.2f", colVt) + ")";
            }
            // String.format uses the default locale, so the decimal separator follows the device
            // settings.
            if (sT != null) {
                sT.setText("S=" + String.format("%.2f", todoCeiling.getS() - vx) + colVD + "m\u00B2");
                pT.setText("P=" + String.format("%.2f", (todoCeiling.getP() + vP)) + "m");
            }
        }
        // The cut tool is shown only when a cutout with non-zero area exists.
        if (todoCeiling.getTodoListVirez() != null && todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getS() != 0)
            razrezT.setVisibility(View.VISIBLE);
        else razrezT.setVisibility(View.GONE);

        // Overrides every earlier setting of uvelishenie: it is visible exactly when the record
        // has a drawing.
        if (todoCeiling.isSherteg())
            uvelishenie.setVisibility(View.VISIBLE);
        else uvelishenie.setVisibility(View.GONE);


        prozet.setVisibility(View.GONE);
        // The level, ruler, line and curtain tools need a non-zero area, but lineT is hidden again
        // right after.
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
        lineT.setVisibility(View.GONE);

        replay.setVisibility(View.GONE);
    }

    /**
     * Attaches a click listener to each tool. The parameters refer to the same views as the fields
     * of the same names. Most listeners first call viborcolor with their button, which closes the
     * open fragments and highlights that button, and then set the hint icon and text.
     */
    private void clikButton(final TextView storona, final TextView diagonal, final TextView ugol, final TextView duga, final TextView virez, final TextView setka, final TextView prim, final TextView pravka, final TextView ugolplus, final TextView ugolminus, final TextView prymie, final TextView uvelishenie, final TextView prozet, final TextView uroven, final TextView srezT, final TextView pointT, final TextView lineykaT, final TextView razrezT, final TextView lineT, final TextView gardT) {
        lineT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(lineT);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_line));
                textPodskazka.setText(getString(R.string.add_sline));
            }
        });
        gardT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(gardT);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_gard));
                textPodskazka.setText(getString(R.string.add_gard));
            }
        });
        razrezT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(razrezT);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_vertical_align_center_black_24dp));
                textPodskazka.setText(getString(R.string.vibor_ugoll));
            }
        });
        lineykaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(lineykaT);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_straighten_black_24dp));
                textPodskazka.setText(getString(R.string.izmerit));
            }
        });
        srezT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(srezT);
                podskazka.setImageDrawable(getDrawable(R.drawable.srez));
                textPodskazka.setText(getString(R.string.srez_ange));
            }
        });
        pointT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(pointT);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_linear_scale_black_24dp));
                textPodskazka.setText(getString(R.string.add_point));
            }
        });
        uroven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(uroven);
                podskazka.setImageDrawable(getDrawable(R.drawable.uroven));
                textPodskazka.setText(getString(R.string.perehod_uroven));
            }
        });
        prozet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(prozet);
                podskazka.setImageDrawable(getDrawable(R.drawable.prozet));
                textPodskazka.setText(getString(R.string.vibor_prozet));
                // The cornice tool also shows the grid of choices.
                gridView.setVisibility(View.VISIBLE);
            }
        });


        // The side tool only changes the hint. It does not call viborcolor, so the previous
        // highlight and any open fragment stay.
        storona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_timeline_black_24dp));
                textPodskazka.setText(getString(R.string.vvedite_storoni));
            }
        });
        diagonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(diagonal);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_open_in_new_black_24dp));
                textPodskazka.setText(getString(R.string.vvedite_diagonali));
            }

        });
        prymie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(prymie);
                prymieUgli();
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_border_style_black_24dp));
                textPodskazka.setText(getString(R.string.vse_ugli));
            }

            // On confirmation, sets every corner except the last to 90 or 270 from the turn
            // direction at that point. The last corner is then worked out from the side sizes, and
            // the view is redrawn.
            private void prymieUgli() {
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        DrawActivityNewTwo.this);
                alert.setTitle(getResources().getString(R.string.ugli_prymie));
                alert.setIcon(getDrawable(R.drawable.ic_border_style_black_24dp));
                alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        List<TodoPoint> list1 = drawView.getTodoCeiling().getTodoPointList();
                        // The first point uses the last point and point 1 as neighbours, so the
                        // polygon is treated as closed.
                        if (isLeft(list1.get(list1.size() - 1), list1.get(0), list1.get(1))) {
                            list1.get(0).setUgol(90);
                        } else list1.get(0).setUgol(270);
                        // Covers the middle points 1 to n−2. The angle of the last point comes
                        // from the cosine step below.
                        for (int i = 1; i < drawView.getTodoCeiling().getTodoPointList().size() - 1; i++) {
                            if (i < list1.size() - 1) {
                                if (isLeft(list1.get(i - 1), list1.get(i), list1.get(i + 1))) {
                                    list1.get(i).setUgol(90);
                                } else list1.get(i).setUgol(270);
                            } else if (isLeft(list1.get(i - 1), list1.get(i), list1.get(0))) {
                                list1.get(i).setUgol(90);
                            } else list1.get(i).setUgol(270);

                        }
                        // Scale = on-screen length of side 0 ÷ its size. Example: 150 px for a
                        // size of 300 gives 0.5 px per unit.
                        DrawRotatePoint drawRotatePoint = new DrawRotatePoint();
                        List<TodoPoint> list2 = drawRotatePoint.newRotateNewPointNew(list1, drawView);
                        double razmX = Math.sqrt(Math.pow(list2.get(0).getY() - list2.get(1).getY(), 2) + Math.pow(list2.get(0).getX() - list2.get(1).getX(), 2));
                        razmX = Math.abs(razmX) / list2.get(0).getRazmer();
                        // d is the on-screen gap from point n−2 to point 0 converted back to size
                        // units. Example: 250 px at a scale of 0.5 gives 500.
                        double d = Math.sqrt(Math.pow(list2.get(list2.size() - 2).getX() - list2.get(0).getX(), 2) + Math.pow(list2.get(list2.size() - 2).getY() - list2.get(0).getY(), 2));
                        d = Math.abs(d) / razmX;
                        // a and c are the sizes of the last two sides. Example: a = 300, c = 400,
                        // d = 500 give (90000 + 160000 − 250000) ÷ 240000 = 0, so acos gives 90°.
                        double a = list2.get(list2.size() - 2).getRazmer();
                        double c = list2.get(list2.size() - 1).getRazmer();
                        // угол по теореме косинусов
                        double angle = Math.toDegrees(Math.abs(Math.acos((Math.pow(a, 2) + Math.pow(c, 2) - Math.pow(d, 2)) / (a * 2.0 * c))));
                        // A clockwise turn at the last point, as isLeft sees it, turns the angle
                        // into its reflex value: 90 becomes 270.
                        if (!isLeft(list2.get(list2.size() - 2), list2.get(list2.size() - 1), list2.get(0)))
                            angle = 360 - angle;
                        // When the sizes cannot form a triangle, acos gets a value outside [−1, 1]
                        // and returns NaN. The last corner is then left unchanged.
                        if (!Double.isNaN(angle))
                            list2.get(drawView.getTodoCeiling().getTodoPointList().size() - 1).setUgol(angle);
                        if (list2.size() != 0) {
                            drawView.invalidate();
                            List<String> list3 = new ArrayList<>();
                            Toast.makeText(DrawActivityNewTwo.this, getString(R.string.proverit_razmer), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // The sign of the cross product (b − a) × (c − a). Example: a = (0,0), b =
                    // (1,0), c = (1,1) gives 1·1 − 1·0 = 1 > 0, so the result is true. Collinear
                    // points give false.
                    private boolean isLeft(TodoPoint a, TodoPoint b, TodoPoint c) {
                        float x1 = b.getX() - a.getX();
                        float y1 = b.getY() - a.getY();
                        float x2 = c.getX() - a.getX();
                        float y2 = c.getY() - a.getY();
                        return (x1 * y2 - x2 * y1) > 0;
                    }
                });
                alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int whichButton) {
                        alert.create();

                    }
                });
                alert.create();
                alert.show();
            }
        });
        // The three choices only change the hint text. The chosen mode is not stored here.
        ugol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(ugol);
                AlertDialog.Builder builder = new AlertDialog.Builder(DrawActivityNewTwo.this);
                builder.setTitle(getString(R.string.vibor_ugoll));
                String ug = getString(R.string.ugl_prymie), pr = getString(R.string.proiz);
                String[] strings = {getString(R.string.ugl_prymie), getString(R.string.proiz), getString(R.string.scruglenie)};
                builder.setItems(strings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0:
                                textPodskazka.setText(getString(R.string.vibor_ugoll) + ": " + getString(R.string.grad_dev));
                                break;
                            case 1:
                                textPodskazka.setText(getString(R.string.vvedite_ugl));
                                break;
                            case 2:
                                textPodskazka.setText(getString(R.string.vibor_ugoll) + " " + getString(R.string.for_scrugl));
                                break;
                        }
                    }
                });
                AlertDialog alert1 = builder.create();
                alert1.show();
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_filter_none_black_24dp));
            }
        });


        duga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(duga);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_looks_black_24dp));
                textPodskazka.setText(getString(R.string.vvedite_dugi));
            }
        });
        // With no cutout, shows the cutout hint. With a cutout whose area is still 0, only a toast
        // is shown.
        virez.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(virez);
                if (todoCeiling.getTodoListVirez().size() == 0) {
                    podskazka.setImageDrawable(getDrawable(R.drawable.ic_aspect_ratio_black_24dp));
                    textPodskazka.setText(getString(R.string.vvedite_virez));
                } else if (todoCeiling.getTodoListVirez().get(0).getS() == 0)
                    Toast.makeText(DrawActivityNewTwo.this, getString(R.string.virez_toast), Toast.LENGTH_SHORT).show();
            }
        });
        // A placeholder that razmerShapka replaces with the delete-cutout dialog.
        virez.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        setka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isSetka) {
                    setka.setBackgroundColor(ContextCompat.getColor(DrawActivityNewTwo.this, R.color.wait));
                    isSetka = true;
                } else {
                    isSetka = false;
                    setka.setBackgroundColor(ContextCompat.getColor(DrawActivityNewTwo.this, R.color.colorAccentButton));
                }


            }
        });
        prim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(prim);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_border_color_black_24dp));
                textPodskazka.setText(getString(R.string.vvedite_primeshanie));
            }
        });
        pravka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(pravka);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_center_focus_strong_black_24dp));
                textPodskazka.setText(getString(R.string.vvedite_pravka));
            }
        });
        ugolminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(ugolminus);
                podskazka.setImageDrawable(getDrawable(R.drawable.minusugol));
                textPodskazka.setText(getString(R.string.vvedite_ugolminus));
            }
        });
        ugolplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(ugolplus);
                podskazka.setImageDrawable(getDrawable(R.drawable.addugol));
                textPodskazka.setText(getString(R.string.vvedite_addugol));
            }
        });

        // Opens the seam list straight away. Picking a row calls viborcolor(null), which removes
        // this highlight again.
        shov.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_crop_free_black_24dp));
                textPodskazka.setText(getString(R.string.otcentrovanno));
            }
        });
    }

    /**
     * Has the View parameter that an android:onClick handler needs. It removes the cutout fragment
     * if one is open.
     */
    public void saveVirezOvalClick(View view) {
        if (virezFragment != null) {
            getFragmentManager().beginTransaction().remove(virezFragment).commit();
            virezFragment = null;
        }
    }

    /**
     * Resets the tool bar to a single selection. It closes the nomenclature and cutout fragments,
     * gives every tool the plain background, highlights text if it is given, and plays the click.
     */
    private void viborcolor(TextView text) {
        if (text != null)
            text.playSoundEffect(SoundEffectConstants.CLICK);
        if (fragmentViborNomenklatura != null) {
            getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
            fragmentViborNomenklatura = null;
        }
        if (virezFragment != null) {
            getFragmentManager().beginTransaction().remove(virezFragment).commit();
            virezFragment = null;
        }


        // This list sets the plain background, so a tool missing from it would keep its highlight
        // after another tool is chosen.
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
        if (text != null) {
            text.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw_two));
            text.setDrawingCacheBackgroundColor(ContextCompat.getColor(this, R.color.wait));
        }
        // Plays the pool click at normal speed. When text is not null, the view's own system click
        // sound plays as well.
        sp.play(soundIdClick, 0.01f, 0.01f, 0, 0, 1);
    }

    /**
     * Passes the latest record to the view again on each start, for example when returning from
     * another screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (todoCeiling != null) {
            drawView.setTodoCeiling(todoCeiling, this, listDop);
        }

    }

    /**
     * Detaches the database listener first so no onDataChange reaches a closing screen, then
     * releases the sound pool and sets sp to null, which sound() checks.
     */
    @Override
    protected void onDestroy() {
        if (vCeiling != null)
            mCeiling.removeEventListener(vCeiling);
        if (sp != null) {
            sp.release();
            sp = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * The dop, Bluetooth, raskroy and share items are consumed without doing anything. Up first
     * closes an open nomenclature fragment and stays on the screen. Otherwise it sets RESULT_OK,
     * writes the line items and finishes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_dop:
                return true;
            case R.id.action_bluetooth:
                return true;
            case R.id.action_raskroy:
                return true;

            case R.id.action_share:
                return true;
            case android.R.id.home:

                if (fragmentViborNomenklatura != null) {
                    getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
                    fragmentViborNomenklatura = null;
                    break;
                }
                setResult(RESULT_OK);
                nomenklaturaUgol();
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
    }
}
