package ru.ralvaren.ceilings1c.draw;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterSvetLineRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterUvelishenie;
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
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

/**
 * Drawing screen for one ceiling. It reads the ceiling from intent extras, then keeps it in sync
 * with its Firebase node and forwards each update to DrawViewNew. It also serves as the callback
 * target for the listed fragments and adapters.
 */
public class DrawActivityNew extends AppCompatActivity
        implements FragmentViborNomenklatura.OnFragmentInteractionListener,
        VirezFragment.OnFragmentInteractionListener,
        VodStoronFragment.OnFragmentInteractionListener,
        AdapterVodRecycler.ItemClickListener,
        SoundPool.OnLoadCompleteListener,
        FragmentVvod.OnFragmentInteractionListener,
        FragmentSvetLine.OnFragmentInteractionListener,
        AdapterSvetLineRecycler.ItemClickListener,
        GardinaFragment.OnFragmentInteractionListener,
        ToolTipFragment.OnFragmentInteractionListener,
        VodDiagonalFragment.OnFragmentInteractionListener,
        AdapterVodDiagonalRecycler.ItemClickListener,
        FragmentRecyclerObshii.OnFragmentInteractionListener,
        FragmentGardinaNew.OnFragmentInteractionListener,
        FragmentRecycler.OnFragmentInteractionListener {


    Toolbar toolbar;

    ImageView storonaVibor, ugolVibor, podskazka, replay, rotate, listPokaazStorona,
            diagonalVibor;
    EditText editStorona;
    TextView textStorona, storona, diagonal, ugol, duga, virez, setka, uroven, prim,
            pravka, ugolplus, ugolminus, prymie, uvelishenie, prozet, clear, delete,
            sT, pT, shov, room, textPodskazka, materialText, shovT,
            ugolT, storonaT, diagonalT, urovenT, dugaT,primeshT, virezT, gardT, lineT,lineykaT,srezT,razrezT,pointT;

    Button buttonSave,buttonSaveStorona;
    GridView gridView;
    private boolean magazin;

    LinearLayout linearVodStorona, linearRaskroi;

    CardView cardVirezOval, cardColor;
    ListView listStoronaView, listViewUvelishenie;
    CheckBox addCeiling;

    List<TodoNamenklatura> listNamenklatura = new ArrayList<>();
    List<TodoNamenklatura> listDop;
    private int col;
    boolean virezShet, ugolShet, urovenShet, dugaShet;
    SharedPreferences settings;
    TodoCeilings todoCeiling;
    List<TodoDuga> listDuga = new ArrayList<>();
    List<TodoDiagonal> list = new ArrayList<>();
    List<TodoUvelishenie> listu = new ArrayList<>();

    private String status;
    float okrugBag, okrugPlint;

    EditText edA, edB, edC;

    String shertegGo;
    String idComp;
    private int minCenaPolotno;
    private int minCenaPolotnoSeb;
    private int minCenaPolotnoZp;


    RelativeLayout relativeLayoutC;
    ToolTipFragment toolTipFragment;
    private String rass;

    private String idUser;

    private SoundPool sp;
    private int soundIdShot;

    private String nameUser;
    private String history;
    private String Bad;
    private ImageView bluetooth;

    private static DatabaseReference mCeiling;
    DrawViewNew drawView; // созданное поле для рисования
    ValueEventListener vCeiling;
    public static DrawActivityNew drawActivity;
    DatabaseReference mChild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        settings = getSharedPreferences("IdUser", 0);
        // "Run" defaults to true and "Magazin" to false when the keys were never written.
        final boolean woking = settings.getBoolean("Run", true);
        magazin = settings.getBoolean("Magazin", false);
        Bad = settings.getString("Bad", null);

        // The theme and orientation are applied before super.onCreate and setContentView, because
        // a theme set after the views are inflated does not restyle them.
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

        rass = settings.getString("proizId", null);
        if (rass != null) {
            // When a "proizId" value is stored, FLAG_SECURE keeps the drawing out of screenshots,
            // screen recordings and the recent-apps preview.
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
        listDop = getIntent().getParcelableArrayListExtra("listDop");
        // "col" falls back to 0 when the extra is missing.
        col = getIntent().getIntExtra("col", 0);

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

        // The title includes the room name only when one is set.
        if (todoCeiling.getPomeshenie() != null) {
            toolbar.setTitle(getString(R.string.shertej) + ": " + todoCeiling.getPomeshenie());
        } else {
            toolbar.setTitle(getString(R.string.shertej));
        }

        drawView = findViewById(R.id.drawView);
        System.out.println("wigth--" + drawView.getWidth() + "height--" + drawView.getHeight());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPreferences = getSharedPreferences("IdUser", 0);
        // "IdUser" is the same preferences file as settings. When "IdCompany" is absent, the
        // literal text "null" becomes the child key in the path below.
        idComp = sharedPreferences.getString("IdCompany", "null");

        // This static field holds the current instance and is replaced each time the activity is
        // created.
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

        bluetooth.setVisibility(View.GONE);


        clear = findViewById(R.id.cl);
        delete = findViewById(R.id.de);
        // When "Run" is false the delete button is hidden, but its click listener below may still
        // be attached.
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
        // A tap hides the address, phone and name lines together; this listener only hides them
        // and never shows them again.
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

        sp.setOnLoadCompleteListener(this);
        // создание звука нажатой кнопки

        soundIdShot = sp.load(this, R.raw.click, 1);

        // Each long press replaces whatever sits in R.id.frame with a new tooltip fragment. This
        // uses the platform FragmentManager, not the support one.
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

        // setTooltipText exists only from API 26. On older devices the first call throws
        // NoSuchMethodError, so none of the tooltips are set, and onCreate continues past the
        // catch.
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

            // The factura is appended after a slash: name "A" with factura "B" gives "<material>:
            // A/B". Without a factura the slash is left out.
            if (todoCeiling.getTodoColor() != null) {
                String factura="";
                if (todoCeiling.getTodoColor().getFactura()!=null) factura= "/"+todoCeiling.getTodoColor()
                        .getFactura();
                materialText.setText(getString(R.string.material) + ": "
                        + todoCeiling.getTodoColor().getName()+ factura);

                // A color of 0 is treated as unset, so the card keeps its default background.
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

        mChild = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);
        // The node path is company/<idComp>/ceilings/<obId>/ceiling/<id>. mCeiling is static, so
        // it holds the node of the most recently created instance.
        mCeiling = mChild.child("ceilings").child(todoCeiling.getObId()).child("ceiling").child(todoCeiling.getId());

        vCeiling = mCeiling.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A null value means the ceiling node no longer exists, and the screen is closed
                // below.
                todoCeiling = dataSnapshot.getValue(TodoCeilings.class);
                // Arcs are rebuilt from scratch on every snapshot; without the clear, each update
                // would append the same arcs again.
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

                    if (todoCeiling.getListUvelishenie() != null) {
                        listViewUvelishenie.setVisibility(View.VISIBLE);


                        // listu is replaced by the stored list on each update, not merged with it.
                        listu =  todoCeiling.getListUvelishenie();
                        AdapterUvelishenie adapterUvelishenie = new AdapterUvelishenie(getApplicationContext(), todoCeiling.getListUvelishenie());
                        listViewUvelishenie.setAdapter(adapterUvelishenie);
                    }else {
                        listViewUvelishenie.setVisibility(View.GONE);
                    }
                    obnovlenie();
                    razmerShapka();
                } else {
                    finish();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });



        try {
            // A null "Status" makes equals throw. The catch then leaves the delete button without
            // a click listener, just as for the montagnik status.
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

        clikButton(storona, diagonal, ugol, duga, virez, setka, prim, pravka, ugolplus, ugolminus, prymie, uvelishenie, prozet, uroven    ,srezT,pointT,lineykaT,razrezT,lineT,gardT);
        // These run here with the ceiling from the intent, so the screen is filled before the
        // first database snapshot, which arrives after onCreate returns. The listener repeats both
        // calls on every update.
        obnovlenie();
        razmerShapka();

        podskazka.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));

        diagonalT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the diagonal selection mode on DrawViewNew.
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

        storonaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawView.stClick) {
                    drawView.setStoronaPokaz(false);
                } else {
                    drawView.setStoronaPokaz(true);
                }
                // invalidate forces an immediate redraw, so the side labels appear or disappear at
                // once.
                drawView.invalidate();
            }
        });

        // The line toggle is only registered for ceilings where isSherteg is true. It switches the
        // sides and diagonals texts between one line and up to 100 lines.
        if (todoCeiling != null&&todoCeiling.isSherteg()) {
            storonaT.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (storonaT.getMaxLines() == 1) {
                        storonaT.setMaxLines(100);
                    } else {
                        storonaT.setMaxLines(1);
                    }
                    // diagonalT is flipped by its own current line count, so if the two texts
                    // differ they stay out of step.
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

        // listDop is also passed to setTodoCeiling on every snapshot; here it is handed to addDop
        // once at startup.
        if (listDop != null) {
            drawView.addDop(listDop);
        }
    }
}
