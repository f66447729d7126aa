package ru.ralvaren.ceilings1c.fragment;

import static android.content.Context.MODE_PRIVATE;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaCeilings;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaNomenclaturaRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaOtgruzkaRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaPomeshenieRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.adapter.ExpandableListAdapterR;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.rashet.Inwords;
import ru.ralvaren.ceilings1c.todo.TodoCeilingRashet;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoJurnal;
import ru.ralvaren.ceilings1c.todo.TodoNam;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoNom;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoOplata;
import ru.ralvaren.ceilings1c.todo.TodoPomeshenie;

/**
 * A simple {@link Fragment} subclass.
 * {@link FragmentsSmetaNew2.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FragmentsSmetaNew2#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentsSmetaNew2 extends Fragment implements  SoundPool.OnLoadCompleteListener,
        AdapterSmetaOtgruzkaRecycler.ItemClickListener {
    /**
     * The object whose estimate is shown. onCreateView and smetaPokaz read its address, contacts,
     * discount, advance, payments and stored sums.
     */
    private TodoObgect todoObgect;
    /**
     * Argument keys. newInstance and onCreate must use the same key for each value, and ARG_PARAM5
     * is the literal "ed".
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "ed";
    private static final String ARG_PARAM6 = "param6";
    private static final String ARG_PARAM7 = "param7";
    private static final String ARG_PARAM8 = "param8";
    private static final String ARG_PARAM9 = "param9";
    private static final String ARG_PARAM10 = "param10";
    private static final String ARG_PARAM11 = "param11";
    private static final String ARG_PARAM12 = "param12";
    private static final String ARG_PARAM13 = "param13";
    /**
     * Ceilings of the object, one estimate line each. onCreateView computes the estimate only when
     * this list is not empty.
     */
    private ArrayList<TodoCeilings> todoCeilingses = new ArrayList<>();
    /**
     * Extra services and materials. Each one may belong to a ceiling through getCeilId, and they
     * are merged by name and prices into newDop.
     */
    private ArrayList<TodoNamenklatura> todoNamenklaturas = new ArrayList<>();
    /**
     * edenica is the currency or unit suffix appended to money values. s holds the current display
     * mode, and the click listeners reassign it. okruglyt selects the rounding of totals.
     */
    private String edenica, idComp, s, okruglyt, nameUser, idUser;
    private DecimalFormat df;
    private LinearLayout lll;
    /**
     * min and minZp are floors for the sale total and for the total installer pay, where 0 means
     * no floor. The two sound ids are returned by SoundPool.load.
     */
    private int min, soundIdExplosion, soundIdClick, minZp;
    int streamIDShot;
    private SoundPool sp;
    private ArcProgress arcProgress;
    private CircleImageView log;
    /**
     * size is toggled by clicks on the company line and passed to the summary adapter. smCeil
     * chooses the per-ceiling layout over the summary. magazin enables journal writes.
     */
    private boolean size, smCeil, magazin;
    /**
     * Rows of the summary estimate: headings, ceiling lines, merged services and the total rows
     * for the current mode. The Excel export reads this list.
     */
    private ArrayList<TodoNam> todoObshee = new ArrayList<>();
    /**
     * One entry per ceiling, holding that ceiling's line, its attached items and its subtotal
     * rows. The per-ceiling adapter shows this list.
     */
    private ArrayList<TodoCeilingRashet> ttodoCeilingRashets = new ArrayList<>();
    private RecyclerView recyclerView;
    AdapterSmetaRecycler adapterSmetaDop;
    AdapterSmetaCeilings adapterSmetaCeilings;
    /**
     * Flag passed to each per-ceiling adapter. It starts true to match the switch, which starts
     * checked.
     */
    private boolean shertegPokaz = true;
    private AdapterSmetaPomeshenieRecycler adapterSmetaPomeshenieRecycler;
    /**
     * Shipment adapter. It is set only in "otgsm" mode, and onItemClickRecyclerOtg reads items
     * from it.
     */
    private AdapterSmetaOtgruzkaRecycler add;
    ExpandableListAdapterR listAdapter;
    HashMap<String, List<TodoNam>> listDataChild;
    List<TodoPomeshenie> pomeshenie;
    List<String> pomeshenieString;
    /**
     * Maximum number of streams the SoundPool may play at the same time.
     */
    final int MAX_STREAMS = 5;
    /**
     * Extra cost sums. In "seb" mode they are listed under the technologist, compensation and
     * manager labels and subtracted from profit.
     */
    private double sum1, sum2, sum3;
    List<TodoNam> newDop = new ArrayList<>();
    /**
     * SV and PV take the area and perimeter of a ceiling's first cut-out. SV is reset to 0 for
     * every ceiling before it is read.
     */
    double itSeb = 0, SV = 0, PV = 0, itogoMontagnik = 0, itogoSebest = 0;

    private OnFragmentInteractionListener mListener;

    public FragmentsSmetaNew2() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FragmentsSmetaNew2.
     */
    public static FragmentsSmetaNew2 newInstance(TodoObgect nameObjekt, ArrayList<TodoCeilings> listNewCeilings, ArrayList<TodoNamenklatura> listNewDopustroystvo, String ed, String IdComp, String s, boolean sCeil, String okru, double sum1, double sum2, double sum3, int min, int minZp) {
        // Keys must match those read in onCreate: ed goes under ARG_PARAM5 ("ed") and IdComp under
        // ARG_PARAM4.
        FragmentsSmetaNew2 fragment = new FragmentsSmetaNew2();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, nameObjekt);
        args.putParcelableArrayList(ARG_PARAM2, listNewCeilings);
        args.putParcelableArrayList(ARG_PARAM3, listNewDopustroystvo);
        args.putString(ARG_PARAM5, ed);
        args.putString(ARG_PARAM4, IdComp);
        args.putString(ARG_PARAM6, s);
        args.putString(ARG_PARAM8, okru);
        args.putBoolean(ARG_PARAM7,sCeil);
        args.putDouble(ARG_PARAM9,sum1);
        args.putDouble(ARG_PARAM10,sum2);
        args.putDouble(ARG_PARAM11,sum3);
        args.putInt(ARG_PARAM12,min);
        args.putInt(ARG_PARAM13,minZp);
        // Arguments set here are restored by the framework when the fragment is recreated, so
        // onCreate reads them back from the same bundle.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the lists stay empty and the other fields keep their Java defaults.
        if (getArguments() != null) {
            todoObgect = getArguments().getParcelable(ARG_PARAM1);
            todoCeilingses = getArguments().getParcelableArrayList(ARG_PARAM2);
            todoNamenklaturas = getArguments().getParcelableArrayList(ARG_PARAM3);
            edenica = getArguments().getString(ARG_PARAM5);
            idComp = getArguments().getString(ARG_PARAM4);
            okruglyt = getArguments().getString(ARG_PARAM8);
            s = getArguments().getString(ARG_PARAM6);
            sum1 = getArguments().getDouble(ARG_PARAM9);
            sum2 = getArguments().getDouble(ARG_PARAM10);
            sum3 = getArguments().getDouble(ARG_PARAM11);
            min = getArguments().getInt(ARG_PARAM12);
            smCeil = getArguments().getBoolean(ARG_PARAM7);
            minZp = getArguments().getInt(ARG_PARAM13);

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the whole UI in place. A new view from onCreateView replaces the children of
        // the current root, so every listener, adapter and total is created again. The framework
        // calls this only when the activity handles configuration changes itself.
        ViewGroup currentView = (ViewGroup) getView();
        currentView.removeAllViewsInLayout();
        currentView.addView(onCreateView(getActivity().getLayoutInflater(), currentView, null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflates the layout, fills the header, and when the object has ceilings computes the
        // estimate and wires up the mode buttons. The views found here are passed into smetaPokaz
        // and the listeners.
        final View view = inflater.inflate(R.layout.fragments_smeta_new2, container, false);
        final TextView adres = view.findViewById(R.id.adres);
        final TextView itogo = view.findViewById(R.id.itC);
        final TextView teh, company, mont, phone, cena, pril, data, dogovor;
        final ImageView logT;
        final LinearLayout tehiz, layproekt;
        final RelativeLayout rell;
        tehiz = view.findViewById(R.id.tehiz);
        teh = view.findViewById(R.id.teh);
        rell = view.findViewById(R.id.rell);
        final LinearLayout dan = view.findViewById(R.id.dan);
        cena = view.findViewById(R.id.cena);
        phone = view.findViewById(R.id.phone);
        company = view.findViewById(R.id.company);
        lll = view.findViewById(R.id.lll);
        mont = view.findViewById(R.id.mont);
        arcProgress = view.findViewById(R.id.arc_progress);
        data = view.findViewById(R.id.data);
        logT = view.findViewById(R.id.logT);
        pril = view.findViewById(R.id.pril);
        dogovor = view.findViewById(R.id.dogovor);
        layproekt=view.findViewById(R.id.layproekt);
        Switch swSherteg = view.findViewById(R.id.swSherteg);
        swSherteg.setChecked(true);
        log=view.findViewById(R.id.log);
        // Company name, phone, user name, user id and the "Magazin" flag come from the "IdUser"
        // preferences. A missing string reads back as the literal "null". magazin and nameUser
        // decide whether vJurnal writes anything.
        if (getActivity() != null) {
            String ph = ", " + getString(R.string.phone)+ ": " + getActivity().getSharedPreferences("IdUser",MODE_PRIVATE).getString("PhoneCompany", "null");
            if (ph == null) {
                ph = " ";
            }
            company.setText(getActivity().getSharedPreferences("IdUser",MODE_PRIVATE).getString("NameCompany", "null") + ph);
            nameUser=getActivity().getSharedPreferences("IdUser",MODE_PRIVATE).getString("UserName", "null");
            idUser=getActivity().getSharedPreferences("IdUser",MODE_PRIVATE).getString("IdUser", "null");
            magazin=getActivity().getSharedPreferences("IdUser",MODE_PRIVATE).getBoolean("Magazin", false);
        }
        // A long press exports the estimate rows to <address>.xls in the external storage root,
        // with a Russian locale. Data starts at sheet row 5 below a header block. Any failure is
        // printed and shown in a short message.
        company.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The file goes in the root of external storage and takes its name from the object
                // address. For example, the address "Lenina 5" gives "Lenina 5.xls".
                File root1 = Environment.getExternalStorageDirectory();
                File dir1 = new File(root1.getAbsolutePath());
                String xlsName;
                xlsName = todoObgect.getAdres() + ".xls";
                if (!dir1.isDirectory()) {
                    dir1.mkdirs();
                }
                try {
                    File gpxfile = new File(dir1, xlsName);
                    WorkbookSettings ws = new WorkbookSettings();
                    ws.setLocale(new Locale("ru", "RU"));
                    WritableWorkbook wb = Workbook.createWorkbook(gpxfile, ws);
                    WritableSheet sheet = wb.createSheet("смета", 0);
                    sheet.setColumnView(0, 5);
                    sheet.setColumnView(1, 5);
                    sheet.setColumnView(2, 40);
                    sheet.setColumnView(3, 9);
                    sheet.setColumnView(4, 13);
                    sheet.setColumnView(5, 16);
                    sheet.addCell(new Label(1, 3, "Приложение 1"));
                    sheet.addCell(new Label(1, 2, todoObgect.getAdres() + ", тел." + todoObgect.getPhone()));
                    sheet.addCell(new Label(1, 4, "№"));
                    sheet.addCell(new Label(2, 4, getString(R.string.naimenovanie)));
                    sheet.addCell(new Label(3, 4, getString(R.string.col)));
                    sheet.addCell(new Label(4, 4, getString(R.string.stoimost)));
                    sheet.addCell(new Label(5, 4, getString(R.string.itogoo)));
                    // Summary row i becomes sheet row i+5. Only ordinary item rows get the "-"
                    // bullet in column 1. Headings, total rows and the blank spacer are written
                    // without it.
                    for (int i = 0; i < todoObshee.size(); i++) {
                        if (!todoObshee.get(i).getName().equals(getString(R.string.itogo))&&
                        !todoObshee.get(i).getName().equals(getString(R.string.salle)+":")&&
                        !todoObshee.get(i).getName().equals(getString(R.string.k_oplate)+":")&&
                        !todoObshee.get(i).getName().equals(getString(R.string.avans)+":")&&
                        !todoObshee.get(i).getName().equals(getString(R.string.ostatok))&&
                        !todoObshee.get(i).getName().equals(getString(R.string.polotna))&&
                        !todoObshee.get(i).getName().equals(" ")&&
                                !todoObshee.get(i).getName().equals(getString(R.string.uslugi_materiali))){
                        sheet.addCell(new Label(1, i+5, "-"));
                        }
                        sheet.addCell(new Label(2, i+5, todoObshee.get(i).getName()));
                        // Rows with zero quantity get only their name. Quantity and price are
                        // formatted with two decimals in the default locale.
                        if (todoObshee.get(i).getColishestvo() != 0) {
                            sheet.addCell(new Label(3, i+5, String.format("%.2f", todoObshee.get(i).getColishestvo())));
                            sheet.addCell(new Label(4, i+5, String.format("%.2f", todoObshee.get(i).getProdaga())));
                            // Item rows get price times quantity in column 5. Total-type rows use
                            // their stored getIt value instead. For example, quantity 12.5 at 400
                            // gives "5000.00" followed by edenica.
                            if (!todoObshee.get(i).getName().equals(getString(R.string.itogo))&&
                                    !todoObshee.get(i).getName().equals(getString(R.string.salle)+":")&&
                                    !todoObshee.get(i).getName().equals(getString(R.string.k_oplate)+":")&&
                                    !todoObshee.get(i).getName().equals(getString(R.string.avans)+":")&&
                                    !todoObshee.get(i).getName().equals(getString(R.string.ostatok))&&
                                    !todoObshee.get(i).getName().equals(getString(R.string.polotna))){

                            sheet.addCell(new Label(5, i+5, String.format("%.2f", (todoObshee.get(i).getProdaga()*todoObshee.get(i).getColishestvo()))+edenica));
                            }
                            else {
                                sheet.addCell(new Label(5, i+5, String.format("%.2f", todoObshee.get(i).getIt())+edenica));
                            }

                        }

                    }
                    // write builds the workbook file and close finishes it. The success message is
                    // shown only after both calls return.
                    wb.write();
                    wb.close();
                    Toast.makeText(getContext(), "Data Exported in a Excel Sheet", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Export failed", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        // Column headers for price and total carry the currency unit.
        cena.setText(getString(R.string.cena) + "," + edenica);
        itogo.setText(getString(R.string.itogoo) + "," + edenica);
        // A mounting date of 0 means the date is not set, so the date line is hidden.
        if (todoObgect.getDataMontag() != 0) {
            data.setText(getString(R.string.date_montag) + " " + Utils.getDate(todoObgect.getDataMontag()));
        } else {
            data.setVisibility(View.GONE);
        }
        if (todoObgect.getDogovor() != null) {
            dogovor.setText(getString(R.string.smeta_dogovor)+" " +todoObgect.getDogovor());
        } else {
            dogovor.setVisibility(View.GONE);
        }
        // For this one company id only the appendix label changes.
        if (idComp.equals("haU38QEPM9bbnnp60CGm1jXbODX2")) {
            pril.setText("ПРИЛОЖЕНИЕ 2");
        }
        // For this company id the header becomes a contract-appendix block. The company line is
        // hidden and a logo is loaded from smartcompany/<idComp>Logo.jpg under the app's external
        // files directory.
        if (idComp.equals("vEGv7pvY8Uaj6e8HHlnQP9N3LRa2")) {
            dogovor.setVisibility(View.VISIBLE);
            dogovor.setText("ПРИЛОЖЕНИЕ №1 (СМЕТА)");
            company.setVisibility(View.GONE);
            pril.setVisibility(View.GONE);
            tehiz.setVisibility(View.VISIBLE);
            Uri ul = Uri.parse(getActivity().getExternalFilesDir(null).toString() + "/smartcompany/" + idComp +  "Logo.jpg");
            if (ul != null) {
                logT.setImageURI(ul);
            }
        }
        if (idComp.equals("Pz18nPepugcRpGvm7j4La9iEMMA3")) {
            dogovor.setVisibility(View.VISIBLE);
            // Same contract-style header, but the appendix text carries today's date from
            // System.currentTimeMillis. The logo goes into the project layout instead.
            dogovor.setText("Приложение № 2 к договору № " + " -20ИП от " + Utils.getDate(System.currentTimeMillis()));
            company.setVisibility(View.GONE);
            pril.setVisibility(View.GONE);
            final ImageView logproekt=view.findViewById(R.id.logproekt);
            layproekt.setVisibility(View.VISIBLE);
            Uri ul = Uri.parse(getActivity().getExternalFilesDir(null).toString() + "/smartcompany/" + idComp+  "Logo.jpg");
            if (ul != null) {
                logproekt.setImageURI(ul);
            }
        }
        // Each contact line is hidden when its value on the object is null.
        if (todoObgect.getNameZamershik() != null) {
            teh.setText(getString(R.string.tehnolog)+" " + todoObgect.getNameZamershik());
        } else {
            teh.setVisibility(View.GONE);
        }
        if (todoObgect.getPhone() != null) {
            phone.setText(getString(R.string.phone) + ": " + todoObgect.getPhone());
        } else {
            phone.setVisibility(View.GONE);
        }
        if (todoObgect.getNameMontagnik() != null) {
            mont.setText(getString(R.string.montagnik) + ": " + todoObgect.getNameMontagnik());
        } else {
            mont.setVisibility(View.GONE);
        }

        // listDopSmeta shows the summary rows, and a one-column grid behaves as a vertical list.
        // recyclerView shows one block per ceiling.
        final RecyclerView listDopSmeta = view.findViewById(R.id.listDopSmeta);
        recyclerView = view.findViewById(R.id.recycler);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 1);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());

        listDopSmeta.setLayoutManager(linearLayoutManager);
        recyclerView.setLayoutManager(linearLayoutManager1);

        // The adapter holds the ttodoCeilingRashets list itself, which smetaPokaz later clears and
        // refills. notifyDataSetChanged below refreshes it.
        adapterSmetaPomeshenieRecycler = new AdapterSmetaPomeshenieRecycler(ttodoCeilingRashets, getActivity(), s, edenica, shertegPokaz);
        recyclerView.setAdapter(adapterSmetaPomeshenieRecycler);
        final CardView cardView = view.findViewById(R.id.card);
        final RelativeLayout cardView1 = view.findViewById(R.id.relativVibor);

        final LinearLayout laysmeta = view.findViewById(R.id.linear);
        final LinearLayout layevriceiling = view.findViewById(R.id.linear2);

        final ExpandableListView expListView = view.findViewById(R.id.expanded_menu);
        pomeshenie = new ArrayList<>();
        pomeshenieString = new ArrayList<>();
        final ImageView share, smena, montag, mater, ceil;
        share = view.findViewById(R.id.share);
        smena = view.findViewById(R.id.smena);
        montag = view.findViewById(R.id.montag);
        mater = view.findViewById(R.id.mater);
        ceil = view.findViewById(R.id.ceil);
        final TextView textView = view.findViewById(R.id.text);

        // onCreateView can run again through onConfigurationChanged, so any earlier pool is
        // released before a new one is made. The click sound played by buttonEffect is loaded
        // here.
        try {
            if (sp != null) {
                sp.release();
            }
            sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
            sp.setOnLoadCompleteListener(this);
            soundIdClick = sp.load(getActivity(), R.raw.click, 1);
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        // setTooltipText exists only from API 26. On older devices the call throws
        // NoSuchMethodError, which is caught so setup continues.
        try {
            share.setTooltipText("Отправить чертежи, сметы в офис, производство или заказчику...");
            smena.setTooltipText("СМЕТА для заказчика или СМЕТА СЕБЕСТОИМОСТИ ОБЪЕКТА");
            montag.setTooltipText("Расчет ЗАРАБОТНОЙ ПЛАТЫ МОНТАЖНИКОВ");
            mater.setTooltipText("Расчет ЗАТРАТ на материалы для текущего объекта");
            ceil.setTooltipText("Расчет стоимости каждого потолка в отдельности");
        } catch (NoSuchMethodError nsme) {
            System.out.println(nsme.toString());
        }
        newDop=new ArrayList<>();
        todoObshee=new ArrayList<>();
        String ph = "";
        // After the symbols below are set, 1234567.8 formats as "1 234 567,80", with a space for
        // grouping and a comma for decimals.
        df = new DecimalFormat("0.00");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        // ph is reused here for the client name suffix, which is a line break plus the name, or a
        // single space when no name is set.
        if (todoObgect.getFio() != null) {
            ph = "\n" + getActivity().getString(R.string.name)+ ": " + todoObgect.getFio();
        } else {
            ph = " ";
        }
        if (todoObgect.getAdres() != null) {
            adres.setText(getString(R.string.adres)+ ": " + todoObgect.getAdres() + ph);
        } else {
            adres.setText("" + ph);
        }
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator(',');
        otherSymbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(otherSymbols);

        // With no ceilings, only the header is filled. The mode buttons get no listeners and the
        // company click is the only action left.
        if (todoCeilingses.size() != 0) {
            // Each call clears and refills the shared lists, so the second call further down
            // replaces these rows rather than adding to them.
            smetaPokaz(pomeshenieString, listDataChild, s, todoObgect, edenica, todoObshee, listDopSmeta, expListView, listAdapter, textView );

            // The user's role hides buttons. A manager loses materials, a technologist loses
            // materials and installer pay, and an installer loses materials and the per-ceiling
            // view.
            if (Objects.equals(getActivity().getSharedPreferences("IdUser", MODE_PRIVATE).getString("Status", "null"), getResources().getString(R.string.menedger))) {
                mater.setVisibility(View.GONE);
            }
            if (Objects.equals(getActivity().getSharedPreferences("IdUser", MODE_PRIVATE).getString("Status", "null"), getResources().getString(R.string.tehnolog))) {
                mater.setVisibility(View.GONE);
                montag.setVisibility(View.GONE);
            }
            if (Objects.equals(getActivity().getSharedPreferences("IdUser", MODE_PRIVATE).getString("Status", "null"), getResources().getString(R.string.montagnik))) {
                mater.setVisibility(View.GONE);
                ceil.setVisibility(View.GONE);

            }
            // Switches between the summary layout and the per-ceiling layout. The in-words total
            // is shown only with the summary.
            ceil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonEffect(ceil);
                    if (laysmeta.getVisibility() == View.VISIBLE) {

                        laysmeta.setVisibility(View.GONE);
                        layevriceiling.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                    } else {
                        laysmeta.setVisibility(View.VISIBLE);
                        layevriceiling.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);

                    }
                }
            });
            // The starting layout follows the smCeil argument.
            if (smCeil) {
                laysmeta.setVisibility(View.GONE);
                layevriceiling.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            } else {
                laysmeta.setVisibility(View.VISIBLE);
                layevriceiling.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
            // rell is visible only in the cost mode "seb".
            if (s.equals("seb")) {
                rell.setVisibility(View.VISIBLE);
            } else {
                rell.setVisibility(View.GONE);
            }
            final ImageView finalSmena = smena;
            // Switches between the customer estimate and the cost estimate. Only an admin can move
            // from "cena" to "seb". From any other mode ("seb", "mont", "mat") the click returns
            // to "cena", and then the totals are recomputed.
            smena.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonEffect(finalSmena);
                    if (Objects.equals(s, "cena")) {
                        if (Objects.equals(getActivity().getSharedPreferences("IdUser", MODE_PRIVATE).getString("Status", "null"), getResources().getString(R.string.admin))) {
                            s = "seb";
                            rell.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rell.setVisibility(View.GONE);
                        s = "cena";

                    }
                    smetaPokaz(pomeshenieString, listDataChild, s, todoObgect, edenica, todoObshee, listDopSmeta, expListView, listAdapter, textView );

                }
            });
            final ImageView finalMontag = montag;
            montag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonEffect(finalMontag);
                    // Installer-pay mode. It recomputes with s set to "mont", and smena later
                    // returns it to "cena".
                    s = "mont";
                    smetaPokaz(pomeshenieString, listDataChild, s, todoObgect, edenica, todoObshee, listDopSmeta, expListView, listAdapter, textView );
                }
            });
            final ImageView finalMater = mater;
            mater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonEffect(finalMater);
                    // Materials mode, handled the same way as "mont".
                    s = "mat";
                    smetaPokaz(pomeshenieString, listDataChild, s, todoObgect, edenica, todoObshee, listDopSmeta, expListView, listAdapter, textView );
                }
            });
            smetaPokaz(pomeshenieString, listDataChild, s, todoObgect, edenica, todoObshee, listDopSmeta, expListView, listAdapter, textView );
            // sHare forwards the views only when adapterSmetaDop exists. adapterGo creates it
            // inside smetaPokaz, except on the "colsm"/"otgsm" path when smCeil is false.
            sHare(share, cardView, cardView1, log, s, listDopSmeta, adapterSmetaDop, linearLayoutManager, linearLayoutManager1, recyclerView, adapterSmetaPomeshenieRecycler, ttodoCeilingRashets, dan);
            adapterSmetaPomeshenieRecycler.notifyDataSetChanged();
            // The switch starts checked, matching shertegPokaz = true. Each change rebuilds the per-ceiling
            // adapter with the new flag.
            swSherteg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                // The per-ceiling adapter is rebuilt rather than changed, because the flag is
                // passed only to its constructor.
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    shertegPokaz = isChecked;
                    adapterSmetaPomeshenieRecycler = new AdapterSmetaPomeshenieRecycler(ttodoCeilingRashets, getActivity(), s, edenica, shertegPokaz);
                    recyclerView.setAdapter(adapterSmetaPomeshenieRecycler);
                }
            });

        }
        // Toggles size and rebuilds the summary adapter with it. Nothing is rebuilt only when s is
        // "colsm" and smCeil is true at the same time.
        company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!size) {
                    size = true;
                } else {
                    size = false;
                }
                if (!s.equals("colsm") || !smCeil) {
                    adapterGo(size, listDopSmeta);
                }
            }
        });

        return view;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Loading needs no further step, because the ids from load are used directly in play. This
        // callback only logs the result.
        System.out.println("onLoadComplete, sampleId = " + sampleId + ", status = " + status);

    }

    private void smetaPokaz(List<String> pomeshenieString, HashMap<String, List<TodoNam>> listDataChild, String s, TodoObgect todoObgect, String edenica, ArrayList<TodoNam> todoObshee, RecyclerView listDopSmeta, ExpandableListView listDopSmetaLay, ExpandableListAdapterR adapter, TextView itP) {
        ArrayList<TodoNom> todoListCol=new ArrayList<>();
        // The in-words total is hidden unless edenica is one of the listed ruble spellings. Other
        // code later sets its text but does not change its visibility.
        if ((!edenica.equals("₽") && !edenica.equals(" ₽") && !edenica.equals(" ₽") && !edenica.equals("руб") && !edenica.equals("Руб")) && !edenica.equals("руб.")
                && !edenica.equals("Руб.") && !edenica.equals("рубль") && !edenica.equals("Рубль")) {
            itP.setVisibility(View.GONE);
        }
        int pom = 1;
        newDop.clear();
        double posl = 0;
        // скидки по отдельным позициям (полотна и доп. услуги)
        double itSalleDop = 0;
        HashMap<String, List<TodoNam>> listDataChild1 = new HashMap<>();
        pomeshenie.clear();
        pomeshenieString.clear();
        listDataChild1.clear();
        todoObshee.clear();
        ttodoCeilingRashets.clear();
        List<List<TodoNam>> todoNm=new ArrayList<>();
        // Placeholder heading at index 0. Once the total area is known it is renamed to include
        // that area.
        todoObshee.add(new TodoNam(getString(R.string.polotna), "zagalovok"));
        double ob = 0, um, pr, matSeb, dil;
        String pol = getString(R.string.no_dan);
        double sv1;
        String fak = "", pol0 = "", name = "", name1 = "";
        for (int i = 0; i < todoCeilingses.size(); i++) {
            if (todoCeilingses.get(i).getPomeshenie() != null) {
                pomeshenie.add(new TodoPomeshenie(pom + ". " + todoCeilingses.get(i).getPomeshenie(), todoCeilingses.get(i).getId(),pom-1));
                pomeshenieString.add(pom + ". " + todoCeilingses.get(i).getPomeshenie());
                name1 = " - " + todoCeilingses.get(i).getPomeshenie();
                name = pom + ". " + todoCeilingses.get(i).getPomeshenie();
            } else {
                pomeshenie.add(new TodoPomeshenie(pom + ". " + getString(R.string.pomeshenie),todoCeilingses.get(i).getId(),pom-1));
                pomeshenieString.add(pom + ". " + getString(R.string.pomeshenie));
                name1 = "";
                name = pom + ". " + getString(R.string.pomeshenie);
            }
            List<TodoNam> todoCeilingRashetList = new ArrayList<>();
            SV = 0;
            if (todoCeilingses.get(i).getTodoListVirez().size() != 0) {
                SV = todoCeilingses.get(i).getTodoListVirez().get(0).getS();
                PV = todoCeilingses.get(i).getTodoListVirez().get(0).getP();
            }

            pol = getString(R.string.no_dan);
            // Area to be charged is the ceiling area minus the first cut-out area. For example,
            // 20.5 − 1.5 = 19.
            double area = todoCeilingses.get(i).getS() - SV;
            // With no colour chosen, the prices come from the ceiling's own material fields, and
            // the dealer price and sv1 are 0.
            if (todoCeilingses.get(i).getTodoColor() == null) {
                if (todoCeilingses.get(i).getMaterial() != null) {
                    pol = todoCeilingses.get(i).getMaterial();
                }
                pr = todoCeilingses.get(i).getCenaMat();
                matSeb = todoCeilingses.get(i).getCenaSebMat();
                um = todoCeilingses.get(i).getCenaUstMat();
                dil = 0;
                sv1 = 0;
            } else {
                fak = "";
                pol0 = "";
                if (todoCeilingses.get(i).getTodoColor().getFactura() != null) {
                    fak = todoCeilingses.get(i).getTodoColor().getFactura() + "\t,";
                }
                if (todoCeilingses.get(i).getTodoColor().getShirina() != 0) {
                    pol0 = "\t" + todoCeilingses.get(i).getTodoColor().getShirina();
                }
                pol = fak + todoCeilingses.get(i).getTodoColor().getName() + pol0;
                // Sale price plus the colour's markup percentage. For example, 500 with procentDop
                // 10 gives 500 + 50 = 550.
                pr = (todoCeilingses.get(i).getTodoColor().getProdaga()+todoCeilingses.get(i).getTodoColor().getProdaga()*todoCeilingses.get(i).getTodoColor().getProcentDop()/100);
                matSeb = todoCeilingses.get(i).getTodoColor().getSebestoimost();
                dil = todoCeilingses.get(i).getTodoColor().getCenaDiler();

                // Installer pay is a fixed amount per unit when procentMont is 0. Otherwise it is
                // a percentage of the sale price after the object's discount percentage. For
                // example, sale 500, discount 10 % and procentMont 20 give (500 − 50) × 0.2 = 90.
                if(todoCeilingses.get(i).getTodoColor().getProcentMont()==0) {
                    um = todoCeilingses.get(i).getTodoColor().getZp_montagnik();
                } else {
                    um= (todoCeilingses.get(i).getTodoColor().getProdaga()-(todoCeilingses.get(i).getTodoColor().getProdaga()*todoObgect.getSalleProcent()/100))*todoCeilingses.get(i).getTodoColor().getProcentMont()/100;
                }
                // For a colour with a canvas and no offcut, a non-zero sVT replaces the charged
                // area. sv1 keeps the net ceiling area as the divisor for the per-unit pay rate
                // below.
                if (todoCeilingses.get(i).getTodoColor() != null && todoCeilingses.get(i).getTodoColor().getPolotno() != null && todoCeilingses.get(i).getTodoColor().getOtrez() == null && todoCeilingses.get(i).getsVT()!=0) {
                    area = todoCeilingses.get(i).getsVT();
                    sv1 = todoCeilingses.get(i).getS() - SV;
                } else {
                    sv1 = 0;
                }
            }
            double proczal = 0;

            String smallText = "";
            // A per-colour discount is noted in the line name and added to itSalleDop as the raw
            // sale price × percent × area. For example, 500 × 5 % × 19 = 475.
            if(todoCeilingses.get(i).getTodoColor()!=null&&todoCeilingses.get(i).getTodoColor().getSalle()!=0){
                smallText = "\n"+ getString(R.string.ushet_salle) +" " +String.valueOf((int) todoCeilingses.get(i).getTodoColor().getSalle()) + "%";
                itSalleDop+=todoCeilingses.get(i).getTodoColor().getProdaga()*todoCeilingses.get(i).getTodoColor().getSalle()/100*area;
                proczal=todoCeilingses.get(i).getTodoColor().getSalle();
            }
            // When the stored material total does not match the colour price at this area, the
            // unit price is taken from the stored total instead. For example, 11400 / 19 gives
            // 600.
            if (todoCeilingses.get(i).getTodoColor()!=null&&area != 0 && todoCeilingses.get(i).getItogoCenaMat() != 0&&todoCeilingses.get(i).getItogoCenaMat()/area
                    !=todoCeilingses.get(i).getTodoColor().getProdaga()) {
                pr = todoCeilingses.get(i).getItogoCenaMat() / area;
            }
            // Canvas quantity entry for the "colsm"/"otgsm" lists. It holds the area and the
            // ceiling's cost price per unit.
            todoListCol.add(new TodoNom(pol + name1+smallText, "m2", null, area, 0.0, todoCeilingses.get(i).getId(), todoCeilingses.get(i).getCenaSebMat()));
            ob += area;
            double proSeb = 0;
            // The pay rate is derived per sv1 when that is set, and per charged area otherwise.
            if (sv1 != 0) {
                proSeb = sv1;
            } else {
                proSeb = area;
            }
            // The unit pay is recomputed from the ceiling's stored installer total whenever that
            // differs from the colour's flat rate. A zero divisor gives NaN or infinity, which the
            // check below resets to 0.
            if (todoCeilingses.get(i).getTodoColor() != null && todoCeilingses.get(i).getItogoUstMat() / proSeb != todoCeilingses.get(i).getTodoColor().getZp_montagnik()) {
                um = todoCeilingses.get(i).getItogoUstMat() / proSeb;
            }
            if (!Double.isFinite(um)) {
                um = 0;
            }
            // Sale value of this canvas. It is summed into posl, the canvas subtotal.
            double itMa = area * pr;

            //материалы для каждого потолка ставим цену
            todoCeilingRashetList.add(new TodoNam(pol, pr, matSeb, um, dil, area, "m2", pom,  todoCeilingses.get(i).getId()));
            todoNm.add(todoCeilingRashetList);
            TodoCeilingRashet todoCeilingRashet1 = new TodoCeilingRashet();
            // The ceiling block is titled "address: room" when both exist, and by the room alone
            // otherwise.
            if (todoCeilingses.get(i).getPomeshenie() != null) {
                if (todoCeilingses.get(i).getAdres() != null) {
                    todoCeilingRashet1.setName(todoCeilingses.get(i).getAdres() + ": " + todoCeilingses.get(i).getPomeshenie());
                } else {
                    todoCeilingRashet1.setName(todoCeilingses.get(i).getPomeshenie());
                }
            } else {
                todoCeilingRashet1.setName(todoCeilingses.get(i).getPomeshenie());
            }
            todoCeilingRashet1.setId(todoCeilingses.get(i).getId());
            todoCeilingRashet1.setTodoCeilings(todoCeilingses.get(i));
            // The per-ceiling list starts with the canvas line. Attached items and the mode's
            // subtotal rows are appended later.
            todoCeilingRashet1.getTodoNamList().add(new TodoNam(pol, pr, matSeb, um, area, "m2", 1, sv1,todoCeilingses.get(i).getId()));
            ttodoCeilingRashets.add(todoCeilingRashet1);
            //smeta
            todoObshee.add(new TodoNam(pol + name1+smallText, pr, matSeb, um, dil, area, "m2", pom, sv1, todoCeilingses.get(i).getId(),proczal));
            pom++;
            posl += itMa;

        }
        double k = 0;
        // Only the customer mode gets a canvas subtotal row, which is the canvas sale total less
        // the per-colour discounts.
        if (s.equals("cena")) {
            todoObshee.add(new TodoNam(getString(R.string.itogo), "summa", posl - itSalleDop));
        }
        // Total area is rounded to two decimals. For example, 37.456 → 3745.6 → 3746 → 37.46.
        k = Math.round(ob * 100.0);

        k = k / 100.0;
        todoObshee.get(0).setName(getString(R.string.polotna)+", "+getString(R.string.obshay_s)+" " + k + "m2   ");
        int i1 = 1;
        // Each extra item is first attached to its room, then merged into newDop, then appended to
        // its ceiling's list in ttodoCeilingRashets.
        for (int i = 0; i < todoNamenklaturas.size(); i++) {
            double zp_montagnik=0;
            // Same pay rule as for canvases, either a fixed rate or a percentage of the sale price
            // after the object discount. A non-finite result becomes 0.
            if(todoNamenklaturas.get(i).getProcentMont()==0) {
                zp_montagnik = todoNamenklaturas.get(i).getZp_montagnik();
            } else {
                zp_montagnik= (todoNamenklaturas.get(i).getProdaga()-(todoNamenklaturas.get(i).getProdaga()*todoObgect.getSalleProcent()/100))*todoNamenklaturas.get(i).getProcentMont()/100;
            }
            if (!Double.isFinite(zp_montagnik)) {
                zp_montagnik = 0;
            }
            // The item joins a room's list only when its getCeilId equals that room's ceiling id.
            // Items with no matching room appear only in the summary.
            for (TodoPomeshenie todoPomeshenie : pomeshenie) {
                if (Objects.equals(todoNamenklaturas.get(i).getCeilId(), todoPomeshenie.getId())) {
                    todoNm.get(todoPomeshenie.getPosition()).add(new TodoNam(todoNamenklaturas.get(i).getName(), todoNamenklaturas.get(i).getProdaga(), todoNamenklaturas.get(i).getSebestoimost(), zp_montagnik,
                            todoNamenklaturas.get(i).getDiler(), todoNamenklaturas.get(i).getColishestvo(), todoNamenklaturas.get(i).getEdenica_izmereniy(), i1,todoNamenklaturas.get(i).getId()));
                }
            }

            itogoMontagnik += zp_montagnik;
            itogoSebest += todoNamenklaturas.get(i).getSebestoimost();
            boolean sovpalo = false;
            // Identical services are merged. An entry with the same name, sale price, cost and
            // installer pay gets this quantity added instead of a new row. sovpalo ends true only if
            // the loop broke on a match.
            if (newDop.size() != 0) {
                int j;
                for (j = 0; j < newDop.size(); j++) {
                    if (Objects.equals(newDop.get(j).getName(), todoNamenklaturas.get(i).getName())
                            && Objects.equals(newDop.get(j).getProdaga(), todoNamenklaturas.get(i).getProdaga()) && Objects.equals(newDop.get(j).getSebestoimost(), todoNamenklaturas.get(i).getSebestoimost()) && Objects.equals(newDop.get(j).getZp_montagnik(), zp_montagnik)) {
                        double kk = newDop.get(j).getColishestvo();
                        kk += todoNamenklaturas.get(i).getColishestvo();
                        newDop.get(j).setColishestvo(kk);
                        sovpalo = true;

                        break;
                    } else {
                        sovpalo = false;
                    }
                }
            }
            if (!sovpalo) {
                // The new merged entry stores the sale price with the item's markup applied, along
                // with its multiplicity and discount. i1 counts the merged rows.
                newDop.add(new TodoNam(todoNamenklaturas.get(i).getName(), (todoNamenklaturas.get(i).getProdaga()+todoNamenklaturas.get(i).getProdaga()*todoNamenklaturas.get(i).getProcentDop()/100), todoNamenklaturas.get(i).getSebestoimost(), zp_montagnik,
                        todoNamenklaturas.get(i).getDiler(), todoNamenklaturas.get(i).getColishestvo(), todoNamenklaturas.get(i).getEdenica_izmereniy(), i1, todoNamenklaturas.get(i).getId(), todoNamenklaturas.get(i).getKratno(), todoNamenklaturas.get(i).getSalle()));
                i1++;
            }
            // Also lists the item under its own ceiling, numbered after that ceiling's current
            // entries. An item with a null getCeilId throws here and is skipped by the empty
            // catch.
            for (TodoCeilingRashet todoCeilingRashet : ttodoCeilingRashets) {
                try {
                    if (todoNamenklaturas.get(i).getCeilId().equals(todoCeilingRashet.getId())) {
                        TodoNam nam = new TodoNam(todoNamenklaturas.get(i).getName(), (todoNamenklaturas.get(i).getProdaga()+todoNamenklaturas.get(i).getProdaga()*todoNamenklaturas.get(i).getProcentDop()/100), todoNamenklaturas.get(i).getSebestoimost(), zp_montagnik,
                                todoNamenklaturas.get(i).getDiler(), todoNamenklaturas.get(i).getColishestvo(), todoNamenklaturas.get(i).getEdenica_izmereniy(), todoCeilingRashet.getTodoNamList().size() + 1,todoCeilingRashet.getId());
                        todoCeilingRashet.getTodoNamList().add(nam);
                    }
                } catch (Exception ne) {

                }
            }

        }
        try {
            // Orders the merged services by name without regard to case. If the sort throws, for
            // example on a null name, the previous order is kept.
            Collections.sort(newDop, new Comparator<TodoNam>() {
                @Override
                public int compare(TodoNam o1, TodoNam o2) {
                    return String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
                }
            });
        } catch (Exception e) {
            System.out.println();
        }
        // Numbers the rows again after sorting. A per-item discount is added to the name and
        // counted in both itSalleDop and sumSalle as price × percent × quantity.
        i1 = 1;
        double itDo = 0, sumSalle=0;
        for (TodoNam todoNam : newDop) {
            todoNam.setPoz(i1);
            i1++;
            double salle = todoNam.getSalle();
            if(salle != 0){
                String smallText2 = "\n"+ getString(R.string.ushet_salle)+" " + String.valueOf( (int) todoNam.getSalle()) + "%";
                todoNam.setName(todoNam.getName() +smallText2);

                itSalleDop+=todoNam.getProdaga()*todoNam.getSalle()/100*todoNam.getColishestvo();
                sumSalle+=todoNam.getProdaga()*todoNam.getSalle()/100*todoNam.getColishestvo();
            }

            itDo += todoNam.getProdaga() * todoNam.getColishestvo();

        }
        i1=0;
        // Closes each room's list with a "parametr" row that holds that room's sale, cost,
        // material, pay and dealer totals. listDataChild1 maps the room label to the list.
        for(List<TodoNam> todoNams:todoNm){
            double matSeb1=0, it1=0,itMont1=0,itMat1=0,itDil=0;
            for (TodoNam todoNam: todoNams){
                it1+=todoNam.getProdaga() * todoNam.getColishestvo();
                matSeb1+=(todoNam.getSebestoimost()+todoNam.getZp_montagnik())*todoNam.getColishestvo();
                itMont1+=todoNam.getZp_montagnik()*todoNam.getColishestvo();
                itMat1+=todoNam.getSebestoimost()*todoNam.getColishestvo();
                itDil+=todoNam.getDil()*todoNam.getColishestvo();
            }
            TodoNam nam = new TodoNam();
            nam.setName("parametr");
            nam.setEdenica("zagalovok");
            nam.setIt(it1);
            nam.setItS(itMat1+itMont1);
            nam.setItMat(itMat1);
            nam.setItMont(itMont1);
            nam.setDil(itDil);
            todoNams.add(nam);
            itSeb+=matSeb1;
            listDataChild1.put(pomeshenieString.get(i1), todoNams);
            i1++;
        }

        // After the canvas rows the summary gets the services heading and then the merged, sorted
        // services.
        todoObshee.add(new TodoNam(getString(R.string.uslugi_materiali), "zagalovok"));
        todoObshee.addAll(newDop);

        // Share of the object's discount in its full sum. For example, 1000 / 20000 gives 0.05,
        // and that share is applied to each ceiling's sale total below.
        double proc = todoObgect.getSalle() / todoObgect.getSumma();
        todoObgect.getAvans();
        todoObgect.getSumma();

        double it = 0, itMot = 0, itMat = 0, itDil = 0;
        // Per ceiling, pp, it4, itMot2 and itDil2 are that ceiling's sale, material, pay and
        // dealer totals. it, itMat, itMot and itDil add up the same values for the whole object.
        for (int i = 0; i < ttodoCeilingRashets.size(); i++) {
            double itMot2 = 0;
            double it4 = 0;
            double itDil2 = 0;
            double pp = 0;
            for (TodoNam todo5 : ttodoCeilingRashets.get(i).getTodoNamList()) {
                pp += todo5.getProdaga() * todo5.getColishestvo();
                it4 += todo5.getSebestoimost() * todo5.getColishestvo();
                itMot2 += todo5.getZp_montagnik() * todo5.getColishestvo();
                itDil2 += todo5.getDil() * todo5.getColishestvo();

                it += todo5.getProdaga() * todo5.getColishestvo();
                itMat += todo5.getSebestoimost()*todo5.getColishestvo();
                itMot += todo5.getZp_montagnik() * todo5.getColishestvo();
                itDil += todo5.getDil() * todo5.getColishestvo();
            }

                // The ceiling's part of the object discount is pp × proc. For example, 12000 ×
                // 0.05 = 600, leaving 11400 to pay. The text set here is replaced once the loop
                // ends.
                if (s.equals("cena")) {
                    double p1=pp*proc;
                    double p2 = pp -p1;

                    itP.setText(Inwords.inwords(p2));
                    ttodoCeilingRashets.get(i).getTodoNamList().add(new TodoNam(getString(R.string.itogo), "summa", pp));
                    if (todoObgect.getSalle() != 0) {
                        ttodoCeilingRashets.get(i).getTodoNamList().add(new TodoNam(getString(R.string.salle)+":", "summa", p1));
                        ttodoCeilingRashets.get(i).getTodoNamList().add(new TodoNam(getString(R.string.k_oplate), "summa", p2));
                    }
                }
                // Per-ceiling profit subtracts that ceiling's discount share, its costs and pay,
                // and the full sum1..sum3 amounts.
                if (s.equals("seb")) {
                    itP.setText( Inwords.inwords(todoObgect.getSummaSebes()));
                    ttodoCeilingRashets.get(i).getTodoNamList().add(new TodoNam(getString(R.string.materiall), "summa", it4));
                    ttodoCeilingRashets.get(i).getTodoNamList().add(new TodoNam(getString(R.string.zp_montagnikov), "summa", itMot2));
                    ttodoCeilingRashets.get(i).getTodoNamList().add(new TodoNam(getString(R.string.sebestoimosti), "summa", it4 + itMot2));
                    ttodoCeilingRashets.get(i).getTodoNamList().add(new TodoNam(getString(R.string.pribil), "summa", pp - pp * proc - it4 - itMot2 - sum1-sum2-sum3));
                }
                if (s.equals("mat")) {
                    itP.setText(Inwords.inwords(todoObgect.getSummaMateriaal()));
                    ttodoCeilingRashets.get(i).getTodoNamList().add(new TodoNam(getString(R.string.materiall), "summa", it4));
                }
                if (s.equals("mont")) {
                    itP.setText(Inwords.inwords(todoObgect.getSummaZp()));
                    ttodoCeilingRashets.get(i).getTodoNamList().add(new TodoNam(getString(R.string.zp_montagnikov), "summa", itMot2));
                }
            if (s.equals("dil")) {
                ttodoCeilingRashets.get(i).getTodoNamList().add(new TodoNam(getString(R.string.diler), "summa", itDil2));
            }
            }

        // Floors apply only when they are non-zero. For example, a total pay of 3000 with minZp
        // 5000 becomes 5000. The sale total is raised to min in the same way.
        int min = minZp;
        if(min!=0){
            if(itMot<min){
                itMot=min;
            }
        }
        min = this.min;
        if(min!=0){
            if(it<min){
                it=min;
            }
        }
        // Amount due is the sale total minus the object discount and the per-item discounts.
        double itD = it - todoObgect.getSalle()-itSalleDop;
        // Any non-null okruglyt rounds to whole units. "2" rounds to tens and "3" to hundreds. For
        // example, 12345.6 → 12346, then with "2" round(1234.6) × 10 = 12350, or with "3"
        // round(123.46) × 100 = 12300.
        if (okruglyt != null) {
            k = Math.round(itD);
            itD = k;
            k = Math.round(it);
            it = k;
            if (okruglyt.equals("2")) {
                k = Math.round(itD/10);
                k = k*10;
                itD = (double)k;
                k = Math.round(it/10);
                k = k*10;
                it = (double)k;
            }
            if (okruglyt.equals("3")) {
                k = Math.round(itD/100);
                k = k*100;
                itD = (double)k;
                k = Math.round(it/100);
                k = k*100;
                it = (double)k;
            }
        }
        // Adds up later payments of type "oplata". A payment equal to the object's advance and
        // dated on the contract day is skipped, because getAvans already counts it. For example, a
        // 5000 advance on the contract day is skipped, while 3000 paid later is added.
        double avans=0;
        if (todoObgect.getListOplata() != null) {
            for(TodoOplata todoOplata:todoObgect.getListOplata()){
                if(!todoOplata.getTip().equals("oplata")){

                }else {
                    if((todoObgect.getAvans()==todoOplata.getSumma()&&!Utils.getDate(todoObgect.getDataDogovor()).equals(Utils.getDate(todoOplata.getDate())))||
                    todoObgect.getAvans()!=todoOplata.getSumma()){
                        avans+=todoOplata.getSumma();
                    }
                }
            }
        }

        // Customer-mode rows follow in this order: services subtotal, spacer, grand total,
        // discount rows, amount due when any discount applies, advance when present, and
        // remainder.
        if (s.equals("cena")) {
                todoObshee.add(new TodoNam(getString(R.string.itogo), "summa", itDo-sumSalle));

                todoObshee.add(new TodoNam(" ", "zagalovok"));

            String text2 = "";
            // The general estimate note from preferences and the object's own note are appended
            // after the amount due in words.
            String sostav = getActivity().getSharedPreferences("IdUser", MODE_PRIVATE).getString("Notesmeta","");
            if(getActivity()!=null&&sostav!=null&&!sostav.equals("")) {
                text2 = "\n\n" + getString(R.string.note) + ":" + sostav;
            }

                String text3 = "";
                if (todoObgect.getNotesm() != null) {
                    text3 = "\n" + todoObgect.getNotesm();
                }
                itP.setText( getString(R.string.k_oplate)+ " " + Inwords.inwords(itD) + text2 + text3);
                todoObshee.add(new TodoNam(getString(R.string.itogo), "summa", it));
            if(itSalleDop!=0){
                todoObshee.add(new TodoNam(getString(R.string.salledop)+":", "summa", itSalleDop));
            }
                if (todoObgect.getSalle() != 0) {
                    todoObshee.add(new TodoNam(getString(R.string.salle)+":", "summa", todoObgect.getSalle()));
                }
                if (todoObgect.getSalle() != 0||itSalleDop!=0) {
                    todoObshee.add(new TodoNam(getString(R.string.k_oplate), "summa", itD));
                }
                if(todoObgect.getAvans()!=0||avans!=0) {
                    todoObshee.add(new TodoNam(getString(R.string.avans)+":", "summa", todoObgect.getAvans()+avans));
                }
                todoObshee.add(new TodoNam(getString(R.string.ostatok), "summa", itD - todoObgect.getAvans()-avans));
        }

        // Cost is installer pay plus materials. The partner amount and sum1..sum3 are added to it,
        // and profit is the amount due minus all of these.
        if (s.equals("seb")) {
            double sebestoimost = itMot + itMat;
            itP.setText(getString(R.string.sebestoimosti)+" " +Inwords.inwords(todoObgect.getItPartner()+sebestoimost+sum1+sum2+sum3));
                todoObshee.add(new TodoNam(getString(R.string.materiall), "summa",itMat));
                todoObshee.add(new TodoNam(getString(R.string.zp_montagnikov), "summa",itMot));
                if (todoObgect.getItPartner() != 0) {
                    todoObshee.add(new TodoNam(getString(R.string.partner), "summa", todoObgect.getItPartner()));
                }
                if (sum1 != 0) {
                    todoObshee.add(new TodoNam(getString(R.string.tehnolog), "summa", sum1));
                }
                if (sum2 != 0) {
                    todoObshee.add(new TodoNam(getString(R.string.compensaciy), "summa", sum2));
                }
                if (sum3 != 0) {
                    todoObshee.add(new TodoNam(getString(R.string.menedger), "summa", sum3));
                }

                todoObshee.add(new TodoNam(getString(R.string.sebestoimosti), "summa", todoObgect.getItPartner()+sebestoimost+sum1+sum2+sum3));

                todoObshee.add(new TodoNam(getString(R.string.pribil), "summa", itD-sebestoimost-todoObgect.getItPartner()-sum1-sum2-sum3));

        }

        // The words use the object's stored material sum, while the row shows the itMat computed
        // here.
        if (s.equals("mat")) {
            itP.setText(getString(R.string.materiall)+" " + Inwords.inwords(todoObgect.getSummaMateriaal()));
            todoObshee.add(new TodoNam(getString(R.string.materiall), "summa", itMat));
        }
        if (s.equals("dil")) {
            todoObshee.add(new TodoNam(getString(R.string.diler), "summa", itDil));
        }

        // Installer mode shows the computed pay and also the object's remaining balance.
        if (s.equals("mont")) {
            itP.setText(getString(R.string.zp_montagnikov)+" " + Inwords.inwords(itMot));
            todoObshee.add(new TodoNam(getString(R.string.zp_montagnikov), "summa", itMot));
            todoObshee.add(new TodoNam(getString(R.string.ostatok), "summa", itD - todoObgect.getAvans()-avans));
        }

        todoObgect.getSummaSebes();
        todoObgect.getItPartner();
        // доля прибыли от суммы к оплате
        double pribil = itD - (itMot + itMat) - todoObgect.getItPartner() - sum1 - sum2 - sum3;
        arcProgress.setProgress((int) (pribil * 100.0 / itD));

                // The quantity modes replace the summary with item lists only in the summary
                // layout. In the per-ceiling layout, or in any other mode, the summary adapter is
                // used.
                if (s.equals("colsm")||s.equals("otgsm")) {
                    if(!smCeil) {

                        ArrayList<TodoNom> NNN=new ArrayList<>();
                        List<TodoNom> listNNN = new ArrayList<>();
                        for (TodoNamenklatura todoNamenklatura : todoNamenklaturas) {
                            // Only kit items are taken, meaning those with a component list, a
                            // non-empty name and vid_namenklaturi "1".
                            if (todoNamenklatura.getComplectList() != null && todoNamenklatura.getName() != null && !todoNamenklatura.getName().equals("") && todoNamenklatura.getVid_namenklaturi() != null && todoNamenklatura.getVid_namenklaturi().equals("1")) {
                                NNN.add(new TodoNom((todoNamenklatura.getName()), todoNamenklatura.getEdenica_izmereniy(), todoNamenklatura.getComplectList(), todoNamenklatura.getColishestvo(), todoNamenklatura.getKratno(), todoNamenklatura.getId(), todoNamenklatura.getSebestoimost()));
                            }

                        }
                        double itDop1 = 0;
                        for (TodoNom todoCol : todoListCol) {
                            itDop1 += todoCol.getSebestoimost() * todoCol.getColishestvo();
                        }
                        if (NNN.size() != 0) {
                            for (int i12 = 0; i12 < NNN.size(); i12++) {
                                if (NNN.get(i12).getComplectList() != null) {

                                    if (todoListCol.size() != 0) {
                                        int ii = 0;
                                        boolean sovpalo = false;
                                        for (; ii < todoListCol.size(); ii++) {
                                            // A kit item whose name matches an existing quantity
                                            // entry adds its quantity to that entry. Otherwise it
                                            // is appended as a new entry.
                                            if (todoListCol.get(ii).getName() != null && NNN.get(i12).getName() != null && todoListCol.get(ii).getName().equals(NNN.get(i12).getName())) {
                                                todoListCol.get(ii).setColishestvo(todoListCol.get(ii).getColishestvo() + NNN.get(i12).getColishestvo());
                                                sovpalo = true;
                                                break;
                                            } else {
                                                itDop1 += todoListCol.get(ii).getColishestvo() * todoListCol.get(ii).getSebestoimost();
                                                sovpalo = false;
                                            }
                                        }
                                        if (!sovpalo) {
                                            todoListCol.add(NNN.get(i12));
                                        }
                                    } else {
                                        todoListCol.add(NNN.get(i12));
                                    }
                                }
                            }
                        }

                        // The logo is hidden while a quantity list is shown.
                        log.setVisibility(View.GONE);
                        TodoNom todoNam = new TodoNom();
                        todoNam.setName("                       "+getActivity().getString(R.string.na_summu));
                        todoNam.setEdenica_izmereniy(edenica);
                        todoNam.setColishestvo(itDop1);
                        todoNam.setIdNom("-5");
                        // "colsm" shows the plain quantity list. "otgsm" shows a shipment list
                        // whose rows can be tapped.
                        if (s.equals("colsm")) {
                            listDopSmeta.setAdapter(new AdapterSmetaNomenclaturaRecycler(todoListCol, getActivity()));
                        }

                        if (s.equals("otgsm")) {

                            add = new AdapterSmetaOtgruzkaRecycler(todoListCol, getActivity());

                            add.setClickListener(this);
                            listDopSmeta.setAdapter(add);

                            // Reads the saved shipment records of this object once. Each list
                            // entry whose id matches a record takes that record's quantity and is
                            // marked shipped, and then the list is redrawn.
                            FirebaseDatabase.getInstance().getReference()
                                    .child("company").child(idComp)
                                    .child("OTGRUZKA")
                                    .child(todoObgect.getId())
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {

                                            for (DataSnapshot sq:dataSnapshot.getChildren()){
                                                listNNN.add(sq.getValue(TodoNom.class));
                                            }
                                            for(TodoNom todoNom:todoListCol){
                                                for(TodoNom todoNom1:listNNN){
                                                    if(todoNom1.getId().equals(todoNom.getId())){
                                                        todoNom.setColishestvo(todoNom1.getColishestvo());
                                                        todoNom.setOk(true);
                                                        break;
                                                    }
                                                }
                                            }

                                            add.notifyDataSetChanged();

                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });
                        }
                        // The block held in lll is hidden while a quantity list replaces the
                        // summary.
                        lll.setVisibility(View.GONE);
                    } else {
                        lll.setVisibility(View.VISIBLE);
                        adapterGo(false, listDopSmeta);
                    }
                } else {
                    lll.setVisibility(View.VISIBLE);
                    adapterGo(false, listDopSmeta);
                }

        // The per-ceiling adapter is rebuilt on every call with the current mode and switch flag,
        // and the layout manager is set again.
        adapterSmetaPomeshenieRecycler = new AdapterSmetaPomeshenieRecycler(ttodoCeilingRashets, getActivity(), s, edenica, shertegPokaz);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapterSmetaPomeshenieRecycler);
        // Hands the new summary adapter to the host together with the mode.
        adapter(adapterSmetaDop, adapterSmetaPomeshenieRecycler, s);

    }

    private void adapterGo(boolean isSize, RecyclerView listDopSmeta) {
        adapterSmetaDop = new AdapterSmetaRecycler(todoObshee, getActivity(), s, edenica, isSize);
        listDopSmeta.setAdapter(adapterSmetaDop);
    }

    /**
     * Forwards only when a host is attached and a summary adapter exists.
     */
    private void adapter(AdapterSmetaRecycler adapterSmetaDop, AdapterSmetaPomeshenieRecycler adapterSmetaPomeshenieRecycler, String s) {
        if (mListener != null && adapterSmetaDop != null) {
            mListener.onFragmentInteractionAdapter(adapterSmetaDop, s);
        }
    }

    /**
     * Gives the host the views and data it needs to share the estimate, including the current
     * summary rows.
     */
    private void sHare(ImageView share, CardView cardView, RelativeLayout cardView1, CircleImageView log, String s, RecyclerView listDopSmeta, AdapterSmetaRecycler adapterSmetaDop, GridLayoutManager linearLayoutManager, LinearLayoutManager linearLayoutManager1, RecyclerView recyclerView, AdapterSmetaPomeshenieRecycler adapterSmetaPomeshenieRecycler, List<TodoCeilingRashet> todoCeilingRashets, LinearLayout lll) {
        if (mListener != null && adapterSmetaDop != null) {
            mListener.onFragmentInteractionShare(share, cardView, cardView1, log, s, listDopSmeta, adapterSmetaDop, linearLayoutManager, linearLayoutManager1, recyclerView, adapterSmetaPomeshenieRecycler, todoCeilingRashets, lll, todoObshee);
        }
    }

    /**
     * Plays the click sound at a very low volume and highlights the button for 200 ms before
     * restoring its background. The Handler posts to the looper of the calling thread.
     */
    private void buttonEffect(final ImageView button) throws  IllegalStateException {
        try {
            sp.play(soundIdClick, 0.01f, 0.01f, 0, 0, 1);
            button.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_draw_two));
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    button.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_draw));
                    button.invalidate();
                }
            }, 200);
        } catch (IllegalStateException exception) {
            System.out.println(exception.toString());
        }
    }

    /**
     * The host must implement OnFragmentInteractionListener, otherwise attaching throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Before API 23 the framework calls only this older overload, so the host check is repeated
     * here only for those versions.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            if (activity instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) activity;
            } else {
                throw new RuntimeException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }
    }

    /**
     * Drops the host reference, clears the merged services, and releases the sound pool so it is
     * not held after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        newDop.clear();
        if (sp != null) {
            sp.release();
            sp = null;
        }
    }

    /**
     * Users whose status is technologist or installer cannot change shipments. For others a tap
     * toggles the item's shipped state, logs it, changes the icon, and then writes or deletes the
     * record that smetaPokaz reads back in "otgsm" mode.
     */
    @Override
    public void onItemClickRecyclerOtg(View view, int position) {
        if (!Objects.equals(getActivity().getSharedPreferences("IdUser", MODE_PRIVATE).getString("Status", "null"), getResources().getString(R.string.tehnolog))&&!Objects.equals(getActivity().getSharedPreferences("IdUser", MODE_PRIVATE).getString("Status", "null"), getResources().getString(R.string.montagnik))) {
            TodoNom nom = add.getItem(position);
            if (!nom.isOk()) {
                nom.setOk(true);
                vJurnal(nom.getName()+" - " + getActivity().getString(R.string.otgrugeno) + nom.getColishestvo() +", " +nom.getEdenica_izmereniy());
                ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_check_circle_accent_24dp));

                FirebaseDatabase.getInstance().getReference()
                        .child("company").child(idComp)
                        .child("OTGRUZKA")
                        .child(todoObgect.getId())
                        .child(nom.getId())
                        .setValue(nom);


            } else {
                nom.setOk(false);
                vJurnal(nom.getName()+" - " + getActivity().getString(R.string.otmena_otgruzki) + nom.getColishestvo() +", " +nom.getEdenica_izmereniy());

                ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_check_black_24dp));
                FirebaseDatabase.getInstance().getReference()
                        .child("company").child(idComp)
                        .child("OTGRUZKA")
                        .child(todoObgect.getId())
                        .child(nom.getId())
                        .removeValue();
            }
        }
    }

    /**
     * Writes a journal entry only when the "Magazin" flag is set and a user name is known. Entries
     * are grouped under a date key and then keyed by the millisecond timestamp.
     */
    private void vJurnal(String nom) {
        if(magazin&&nameUser!=null) {
            TodoJurnal todoJurnal = new TodoJurnal(nameUser, idUser, System.currentTimeMillis(), nom);
            FirebaseDatabase.getInstance().getReference()
                    .child("company")
                    .child(idComp)
                    .child("Jurnal")
                    .child(Utils.getDateData(todoJurnal.getTimeStamp()))
                    .child(String.valueOf(todoJurnal.getTimeStamp()))
                    .setValue(todoJurnal);
        }
    }

    /**
     * The adapter's click callback for this row type, which does nothing here.
     */
    @Override
    public void onItemClickRecyclerNomSm(View view, int position) {

    }

    /**
     * Contract for the hosting activity. It receives the summary adapter on each recompute, and
     * the views and lists needed to share the estimate.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionAdapter(AdapterSmetaRecycler todoObshee, String s);

        void onFragmentInteractionShare(ImageView share, CardView cardView, RelativeLayout cardView1, CircleImageView log, String s, RecyclerView listDopSmeta, AdapterSmetaRecycler adapterSmetaDop, GridLayoutManager linearLayoutManager, LinearLayoutManager linearLayoutManager1, RecyclerView recyclerView, AdapterSmetaPomeshenieRecycler adapterSmetaPomeshenieRecycler, List<TodoCeilingRashet> todoCeilingRashets, LinearLayout lll, List<TodoNam> todoObshee);
    }
}
