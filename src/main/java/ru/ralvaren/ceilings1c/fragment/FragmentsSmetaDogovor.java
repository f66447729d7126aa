package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaPomeshenieRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.adapter.ExpandableListAdapterR;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.rashet.Inwords;
import ru.ralvaren.ceilings1c.todo.TodoCeilingRashet;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNam;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoOplata;
import ru.ralvaren.ceilings1c.todo.TodoPomeshenie;

/**
 * The fragment also implements SoundPool.OnLoadCompleteListener, whose callback here only logs.
 */
public class FragmentsSmetaDogovor extends Fragment implements SoundPool.OnLoadCompleteListener {

    private RecyclerView recyclerView;
    private AdapterSmetaPomeshenieRecycler adapterSmetaPomeshenieRecycler;
    private GridLayoutManager gridLayoutManager;
    AdapterSmetaRecycler adapterSmetaDop;

    /**
     * Argument keys: newInstance writes these into the Bundle and onCreate reads them back under
     * the same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM5 = "ed";
    private static final String ARG_PARAM8 = "param8";
    private static final String ARG_PARAM9 = "param9";// кол-рво-цена
    /**
     * Holds the account id. Only the second newInstance overload stores it, so with the first one
     * id stays null and every id-specific branch in onCreateView is skipped.
     */
    private static final String ARG_PARAM10 = "param10";// id

    private TodoObgect todoObgect;
    private String edenica;

    /**
     * Input ceilings, replaced by the argument list in onCreate. smetaPokaz uses its iteration
     * order to number rooms from 1.
     */
    private ArrayList<TodoCeilings> todoCeilingses = new ArrayList<>();
    private ArrayList<TodoNamenklatura> todoNamenklaturas = new ArrayList<>();
    /**
     * Flat summary rows shown by adapterSmetaDop. Rows with edenica "zagalovok" are headers and
     * rows with "summa" are totals.
     */
    private ArrayList<TodoNam> todoObshee=new ArrayList<>();
    private ArrayList<TodoCeilingRashet> ttodoCeilingRashets = new ArrayList<>();

    private String okruglyt;
    private boolean shertegPokaz=true;

    /**
     * Pricing mode. Only the value "cena" makes smetaPokaz add totals, discounts, payments and the
     * in-words sum.
     */
    private String mode = "cena";
    private String id="";
    private OnFragmentInteractionListener mListener;
    ExpandableListAdapterR listAdapter;
    /**
     * Additional items merged across all ceilings; lines with equal name and equal sale, cost and
     * installer prices are combined by adding their quantities.
     */
    List<TodoNam> newDop = new ArrayList<>();
    HashMap<String, List<TodoNam>> listDataChild;
    /**
     * SV holds the cutout area of the ceiling that smetaPokaz is currently processing and is reset
     * to 0 for each ceiling.
     */
    double itSeb = 0, SV = 0, PV = 0;
    double itogoMontagnik=0, itogoSebest=0;
    /**
     * pomeshenie pairs each numbered room name with its ceiling id and its zero-based index into
     * the per-room lists; smetaPokaz uses it to attach nomenclature to rooms.
     */
    List<TodoPomeshenie> pomeshenie;
    List<String> pomeshenieString;

    public FragmentsSmetaDogovor() {
        // Required empty public constructor
    }

    /**
     * Packs the object, both lists, the currency unit, the rounding code and the mode into
     * arguments, so the fragment can be recreated by the platform with its empty constructor.
     */
    public static FragmentsSmetaDogovor newInstance(TodoObgect todoObgect,
                                                    ArrayList<TodoCeilings> todoCeilingses,
                                                    ArrayList<TodoNamenklatura> todoNamenklaturas,
                                                    String edenica,
                                                    String okruglyt,
                                                    String mode) {
        FragmentsSmetaDogovor fragment = new FragmentsSmetaDogovor();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, todoObgect);
        args.putParcelableArrayList(ARG_PARAM2, todoCeilingses);
        args.putParcelableArrayList(ARG_PARAM3, todoNamenklaturas);
        args.putString(ARG_PARAM5, edenica);
        args.putString(ARG_PARAM8, okruglyt);
        args.putString(ARG_PARAM9, mode);

        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Same as the overload above, plus the account id under ARG_PARAM10. That id selects the
     * caption variants in onCreateView.
     */
    public static FragmentsSmetaDogovor newInstance(TodoObgect todoObgect,
                                                    ArrayList<TodoCeilings> todoCeilingses,
                                                    ArrayList<TodoNamenklatura> todoNamenklaturas,
                                                    String edenica,
                                                    String okruglyt,
                                                    String mode,
                                                    String id) {
        FragmentsSmetaDogovor fragment = new FragmentsSmetaDogovor();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, todoObgect);
        args.putParcelableArrayList(ARG_PARAM2, todoCeilingses);
        args.putParcelableArrayList(ARG_PARAM3, todoNamenklaturas);
        args.putString(ARG_PARAM5, edenica);
        args.putString(ARG_PARAM8, okruglyt);
        args.putString(ARG_PARAM9, mode);
        args.putString(ARG_PARAM10,id);

        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Only logs the sample id and the load status.
        System.out.println("onLoadComplete, sampleId = " + sampleId + ", status = " + status);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            todoObgect = getArguments().getParcelable(ARG_PARAM1);
            todoCeilingses = getArguments().getParcelableArrayList(ARG_PARAM2);
            todoNamenklaturas = getArguments().getParcelableArrayList(ARG_PARAM3);
            edenica = getArguments().getString(ARG_PARAM5);
            okruglyt = getArguments().getString(ARG_PARAM8);
            // Missing keys come back as null from Bundle.getString. Both factories always store
            // the mode, but only the second one stores the id.
            mode = getArguments().getString(ARG_PARAM9);
            id=getArguments().getString(ARG_PARAM10);
        }

    }

    /**
     * Rebuilds the whole screen in place: the current children are dropped and a freshly inflated
     * view is added. The onCreateView call therefore reruns smetaPokaz and recomputes every total
     * for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup view = (ViewGroup) getView();
        view.removeAllViewsInLayout();
        view.addView(onCreateView(getActivity().getLayoutInflater(), view, null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragments_smeta_new2, container, false);
        TextView adres=view.findViewById(R.id.adres);
        TextView itC=view.findViewById(R.id.itC);
        TextView cena=view.findViewById(R.id.cena);
        TextView data=view.findViewById(R.id.data);
        TextView phone=view.findViewById(R.id.phone);
        TextView montagnik=view.findViewById(R.id.mont);
        TextView company=view.findViewById(R.id.company);
        TextView teh=view.findViewById(R.id.teh);
        TextView dogovor=view.findViewById(R.id.dogovor);
        TextView pril=view.findViewById(R.id.pril);
        CircleImageView log=view.findViewById(R.id.log);
        // For certain account ids the annex caption gets a different wording. When the id matches
        // none of them, the caption keeps its layout text.
        if(id!=null&&id.equals("4RFL48Tj7DOHCWEMtQ1K2y4vbVI3")){
            pril.setText(" ");
            pril.setText("Приложение №2");
        }
        if(id!=null&&id.equals("haU38QEPM9bbnnp60CGm1jXbODX2")){
            pril.setText("ПРИЛОЖЕНИЕ 2");
        }
        if(id!=null&&id.equals("8eXR94y2I5OOqi83K4yCe52ahV83")){
            pril.setText(" ");
            pril.setText("Приложение №3");
        }

        // The contract line shows the contract number after the label when one is set; otherwise
        // it shows the label alone.
        if(todoObgect.getDogovor()!=null) {
            dogovor.setText(getString(R.string.smeta_dogovor)+" "+todoObgect.getDogovor());
        }else{dogovor.setText(getString(R.string.smeta_dogovor));}
        // For this account the contract line becomes an annex reference with the current date. The
        // company line and the caption are hidden, and a project logo is loaded from the app's
        // external files dir under smartcompany/<id>Logo.jpg.
        if(id!=null&&id.equals("Pz18nPepugcRpGvm7j4La9iEMMA3")) {
            dogovor.setVisibility(View.VISIBLE);
            dogovor.setText("Приложение № 2 к договору № "+(todoObgect.getDogovor()!=null?todoObgect.getDogovor()
                    :"")+" -20ИП от "+Utils.getDate(System.currentTimeMillis()));
            company.setVisibility(View.GONE);
            pril.setVisibility(View.GONE);
            LinearLayout proekt=view.findViewById(R.id.layproekt);
            ImageView log3=view.findViewById(R.id.logproekt);
            proekt.setVisibility(View.VISIBLE);
            Uri imageUri= Uri.parse(getActivity().getExternalFilesDir(null).toString()+"/smartcompany/"+id+"Logo.jpg");
            if(imageUri!=null) {
                log3.setImageURI(imageUri);
            }
        }

        // The switch starts checked, matching the initial value of shertegPokaz that is handed to
        // the room adapter.
        Switch sherteg=view.findViewById(R.id.swSherteg);
        sherteg.setChecked(true);

        LinearLayout fram=view.findViewById(R.id.frame);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Sizes the page frame from the display width. Example: a 1080 px wide display gives 1078
        // px width and (int)(1078*1.4) = 1509 px height.
        int width = display.getWidth()-2;
        int height = (int)(width*1.4);
        fram.setLayoutParams(new LinearLayout.LayoutParams(width,height));
        log.setVisibility(View.GONE);
        if(getActivity()!=null) {
            // The company name and phone come from the "IdUser" preferences. When a key is
            // missing, the literal text "null" is shown.
            String notesCompany = ", " + getString(R.string.phone) + ": " + getActivity().getSharedPreferences("IdUser", Context.MODE_PRIVATE).getString("PhoneCompany", "null");
            if (notesCompany == null) {
                notesCompany = " ";
            }
            company.setText(getActivity().getSharedPreferences("IdUser", Context.MODE_PRIVATE).getString("NameCompany", "null") + notesCompany);
        }

        // Price and total column headers carry the currency unit passed in, for example the price
        // header label followed by ",₽".
        cena.setText(getString(R.string.cena)+","+edenica);
        itC.setText(getString(R.string.itogoo)+","+edenica);

        // A mounting date of 0 means none is set, and that row is hidden. The same hiding applies
        // to the technologist, phone and installer rows when their value is null.
        if(todoObgect.getDataMontag()!=0) {
            data.setText(getString(R.string.date_montag) +" "+ Utils.getDate(todoObgect.getDataMontag()));
        }
        else{data.setVisibility(View.GONE);}
        if(todoObgect.getNameZamershik()!=null) {
            teh.setText(getString(R.string.tehnolog) + " "+ todoObgect.getNameZamershik());
        }
        else {teh.setVisibility(View.GONE);}
        if(todoObgect.getPhone()!=null) {
            phone.setText(getString(R.string.phone) +": "+ todoObgect.getPhone());
        }
        else {phone.setVisibility(View.GONE);}
        if(todoObgect.getNameMontagnik()!=null) {
            montagnik.setText(getString(R.string.montagnik) +": "+ todoObgect.getNameMontagnik());
        }
        else{montagnik.setVisibility(View.GONE);}

        final RecyclerView dopSmetaList = (RecyclerView) view.findViewById(R.id.listDopSmeta);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // The field gridLayoutManager (a one-column grid) serves the summary list dopSmetaList,
        // and the same field is later passed to the host in sHare. The local LinearLayoutManager
        // with the same name drives the per-room list.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
        dopSmetaList.setLayoutManager(this.gridLayoutManager);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The room adapter is created over the still-empty ttodoCeilingRashets list. smetaPokaz
        // fills that list and then installs a new adapter.
        adapterSmetaPomeshenieRecycler = new AdapterSmetaPomeshenieRecycler(
                ttodoCeilingRashets, getActivity(), mode, edenica,shertegPokaz);
        recyclerView.setAdapter(adapterSmetaPomeshenieRecycler);

        ExpandableListView expandableListView = (ExpandableListView) view.findViewById(R.id.expanded_menu);
        pomeshenie=new ArrayList<>();
        pomeshenieString=new ArrayList<>();

        TextView tv = view.findViewById(R.id.text);
        newDop = new ArrayList<>();
        todoObshee = new ArrayList<>();

        // Two fixed decimals with groups of three. After the symbols below are set, 12345.5
        // formats as "12 345,50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setGroupingUsed(true);
        decimalFormat.setGroupingSize(3);
        // kontragent starts as a single space, so without a customer name the address line ends
        // with a space and without both fields the line is just " ".
        String kontragent = " ";
        if (todoObgect.getFio() != null) {
            kontragent = "\n"+getActivity().getString(R.string.name) + ": " + todoObgect.getFio();
        }
        if (todoObgect.getAdres() != null) {
            adres.setText(getString(R.string.adres) + ": " + todoObgect.getAdres() + kontragent);
        }
        else { adres.setText(""+kontragent);}

        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator(',');
        decimalFormatSymbols.setGroupingSeparator(' ');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

        // Nothing is computed when there are no ceilings. In that case adapterSmetaDop is never
        // created and the summary list has no adapter.
        if (todoCeilingses.size() != 0) {
            smetaPokaz(pomeshenieString,listDataChild,mode,todoObgect,edenica,todoObshee,dopSmetaList,expandableListView,listAdapter,tv);
            adapterSmetaPomeshenieRecycler.notifyDataSetChanged();
            sHare(ttodoCeilingRashets);
            adapterSmetaPomeshenieRecycler.notifyDataSetChanged();
            adapterSmetaDop.notifyDataSetChanged();

            // These log lines read the local linear manager of the room list, not the grid used by
            // the summary list.
            System.out.println("FRAGMENT   visibleItemCount "+ gridLayoutManager.getChildCount());
            System.out.println("FRAGMENT    totalItemCount  "+ gridLayoutManager.getItemCount());
            System.out.println("FRAGMENT    findFirstCompletelyVisibleItemPosition  "+ gridLayoutManager.findFirstCompletelyVisibleItemPosition());
            System.out.println("FRAGMENT    endVisibleItemPosition  "+ gridLayoutManager.findLastVisibleItemPosition());
            System.out.println("FRAGMENT    endAAAVisibleItemPosition "+ gridLayoutManager.findLastCompletelyVisibleItemPosition());

        }
        return view;
    }

    /**
     * The whole estimate is computed here. Steps, in order: (1) one canvas row per ceiling; (2)
     * nomenclature attached to rooms and merged into newDop; (3) per-room totals; (4) the sorted
     * and numbered additional items; (5) overall totals, discounts and payments. It writes into
     * the fields pomeshenie, newDop, ttodoCeilingRashets and the lists passed in, and it clears
     * them first, so repeated calls do not stack rows.
     */
    private void smetaPokaz(final List<String> pomeshenieString2,final HashMap<String, List<TodoNam>> listDataChild2,
                            final String mode,final TodoObgect obgect,
                            final String edenica2,
                            final ArrayList<TodoNam> todoObshee2,
                            final RecyclerView dopSmetaList,final ExpandableListView expandableListView,
                            final ExpandableListAdapterR listAdapter,
                            final TextView tv){
        // The in-words total under the table is hidden unless the unit is one of the listed ruble
        // spellings. Any other currency unit hides it.
        if (!edenica2.equals("₽") && !edenica2.equals(" ₽") && !edenica2.equals(" ₽") && !edenica2.equals("руб") && !edenica2.equals("Руб") &&
                !edenica2.equals("руб.") && !edenica2.equals("Руб.") && !edenica2.equals("рубль") && !edenica2.equals("Рубль")) {
            tv.setVisibility(View.GONE);
        }
        newDop.clear();
        HashMap<String, List<TodoNam>> listDataChildm = new HashMap<>();
        pomeshenie.clear();
        pomeshenieString2.clear();
        listDataChildm.clear();
        todoObshee2.clear();
        ttodoCeilingRashets.clear();
        List<List<TodoNam>> todoNamLists=new ArrayList<>();
        double itS = 0;
        int pos = 1;
        // Placeholder header for the canvas block. Its name is replaced with the total area once
        // every ceiling has been summed.
        todoObshee2.add(new TodoNam(getString(R.string.polotna), "zagalovok"));
        String ushetSalle="";
        double sum=0.0,sumSalle=0,salle3=0;
        for (
                TodoCeilings todoCeilings : todoCeilingses) {
            String pomeshenieName = null;
            String pomeshenieName2 = "";
            String polotno=getString(R.string.no_dan);

            if (todoCeilings.getPomeshenie() != null) {
                pomeshenieName = pos + ". " + todoCeilings.getPomeshenie();
                pomeshenieName2=" - "+ todoCeilings.getPomeshenie();
            } else {
                pomeshenieName = pos + ". " + getString(R.string.pomeshenie);
            }
            pomeshenie.add(new TodoPomeshenie(pomeshenieName, todoCeilings.getId(), pos - 1));
            pomeshenieString2.add(pomeshenieName);
            List<TodoNam> listSebes = new ArrayList<>();
            SV = 0;

            // Only the first cutout entry is read. Its area is subtracted from the ceiling area,
            // so a 20 m2 ceiling with a 2 m2 cutout sells 18 m2.
            if (todoCeilings.getTodoListVirez().size() != 0) {
                SV = (todoCeilings.getTodoListVirez().get(0).getS());
                PV = todoCeilings.getTodoListVirez().get(0).getP();
            }

            double itS1 = todoCeilings.getS() - SV;
            double cenaUst = 0, cenaProdiga = 0, cenaSeb = 0, cenaDiler = 0,polotno1=0;

            // Without a color the prices come from the ceiling's own material fields and the
            // dealer price stays 0. With a color, all four prices come from the color.
            if (todoCeilings.getTodoColor() == null) {
                if (todoCeilings.getMaterial() != null) {
                    polotno = todoCeilings.getMaterial();
                }
                cenaProdiga = todoCeilings.getCenaMat();
                cenaSeb = todoCeilings.getCenaSebMat();
                cenaUst = todoCeilings.getCenaUstMat();
            } else {
                polotno = todoCeilings.getTodoColor().getName();
                cenaProdiga = todoCeilings.getTodoColor().getProdaga();
                cenaSeb = todoCeilings.getTodoColor().getSebestoimost();
                cenaDiler = todoCeilings.getTodoColor().getCenaDiler();
                cenaUst = todoCeilings.getTodoColor().getZp_montagnik();
                // When the color has a canvas set, no cut piece and a non-zero sVT, the sold
                // quantity becomes sVT and polotno1 keeps the net area for installation. Example:
                // area 20, cutout 2, sVT 21 gives itS1 21 and polotno1 18.
                if(todoCeilings.getTodoColor()!=null&&todoCeilings.getTodoColor().getPolotno()!=null&&
                        todoCeilings.getTodoColor().getOtrez()==null&&todoCeilings.getsVT()!=0){
                    itS1=todoCeilings.getsVT();
                    polotno1=todoCeilings.getS()-SV;
                }
            }
            ushetSalle="";
            salle3=0;
            if (todoCeilings.getTodoColor() != null&&todoCeilings.getTodoColor().getSalle()!=0) {
                ushetSalle = "\n"  +getString(R.string.ushet_salle)+" "+String.valueOf((int)todoCeilings.getTodoColor().getSalle()) + "%";
                // The canvas discount is price times percent over 100 times quantity. Example: 500
                // per m2 at 10% over 18 m2 adds 900. ushetSalle and salle3 are reset for each
                // ceiling and set only here, so ceilings without a color discount carry neither.
                sumSalle += ((((todoCeilings.getTodoColor().getProdaga() * todoCeilings.getTodoColor().getSalle()) / 100) * itS1));
                salle3=todoCeilings.getTodoColor().getSalle();
            }
            // A stored material total overrides the unit price when it does not match the color
            // price. Example: a total of 9450 over 18 m2 gives 525 instead of a color price of
            // 500.
            if(todoCeilings.getTodoColor()!=null&&itS1!=0) {
                if (todoCeilings.getItogoCenaMat() != 0 && (todoCeilings.getItogoCenaMat() / itS1 != todoCeilings.getTodoColor().getProdaga())) {
                    cenaProdiga = todoCeilings.getItogoCenaMat() / itS1;
                }
            }

            // the installation price is taken per full ceiling area when it is known separately
            double itSUst=polotno1!=0?polotno1:itS1;
            // Installation pay per unit is derived the same way from the stored installation
            // total. Example: 3600 over 18 m2 gives 200 instead of the color's rate. When polotno1
            // is set, that net area is used as the divisor.
            if(todoCeilings.getTodoColor()!=null&&itSUst!=0&&todoCeilings.getItogoUstMat()/itSUst!=todoCeilings.getTodoColor().getZp_montagnik()){
                cenaUst = todoCeilings.getItogoUstMat() / itSUst;
            }


            itS += itS1;
            listSebes.add(new TodoNam(polotno, cenaProdiga, cenaSeb, cenaUst,
                    itS1, "m2", pos,todoCeilings.getId()));
            todoNamLists.add(listSebes);
            // The per-room name is "address: room" when both are set, the room alone when there is
            // no address, and null when the room is unset.
            TodoCeilingRashet todoCeilingRashet = new TodoCeilingRashet();
            if(todoCeilings.getPomeshenie()!=null) {
                if (todoCeilings.getAdres() != null) {
                    todoCeilingRashet.setName(todoCeilings.getAdres()+": " + todoCeilings.getPomeshenie());
                } else {
                    todoCeilingRashet.setName(todoCeilings.getPomeshenie());
                }
            }else {
                todoCeilingRashet.setName(todoCeilings.getPomeshenie());
            }
            todoCeilingRashet.setId(todoCeilings.getId());
            todoCeilingRashet.setTodoCeilings(todoCeilings);
            todoCeilingRashet.getTodoNamList().add(new TodoNam(polotno,
                    cenaProdiga,
                    cenaSeb,
                    cenaUst,
                    itS1,
                    "m2",
                    1,
                    polotno1, todoCeilings.getId()));
            ttodoCeilingRashets.add(todoCeilingRashet);

            // sum is the gross canvas sale before discounts. The canvas subtotal below subtracts
            // the accumulated color discounts from it.
            sum+=itS1*cenaProdiga;
            todoObshee2.add(new TodoNam(polotno+pomeshenieName2+ushetSalle,
                    cenaProdiga,
                    cenaSeb,
                    cenaUst,
                    cenaDiler,
                    itS1,
                    "m2",
                    pos,
                    polotno1,
                    todoCeilings.getId(), salle3));
            pos++;

        }

        if(mode.equals("cena")) {
            todoObshee2.add(new TodoNam(getString(R.string.na_summu),
                    "summa",
                    sum-(sumSalle)));
        }

        // Total area is rounded to two decimals. Example: 18.456 becomes 1845.6, which rounds to
        // 1846 and gives 18.46.
        double ploshad=Math.round(itS*100.0)/100.0;
        String zagolovok = getString(R.string.polotna)+", "+getString(R.string.obshay_s) + " " +ploshad+"m2";
        todoObshee2.get(0).setName(zagolovok);
        int z=1;
        int dodal=0;
        // Each nomenclature line goes to every room whose ceiling id matches its ceilId. The list
        // is chosen by the position stored in pomeshenie, which equals the ceiling's index.
        for (int i = 0; i < todoNamenklaturas.size(); i++) {System.out.println("--------------"+todoNamenklaturas.get(i).getName()+"   "+todoNamenklaturas.get(i).getColishestvo());
            for (
                    TodoPomeshenie pomeshenie2 : pomeshenie) {
                if (Objects.equals(todoNamenklaturas.get(i).getCeilId(), pomeshenie2.getId())) {

                    List<TodoNam> listSebe11 = todoNamLists.get(pomeshenie2.getPosition());
                    listSebe11.add(new TodoNam(todoNamenklaturas.get(i).getName(),
                            todoNamenklaturas.get(i).getProdaga(),
                            todoNamenklaturas.get(i).getSebestoimost(),
                            todoNamenklaturas.get(i).getZp_montagnik(),
                            todoNamenklaturas.get(i).getColishestvo(),
                            todoNamenklaturas.get(i).getEdenica_izmereniy(),
                            z, todoNamenklaturas.get(i).getId()));
                }
            }

            //если в массив эта номенклатура не добавлена
            itogoMontagnik+=todoNamenklaturas.get(i).getZp_montagnik();
            itogoSebest+=todoNamenklaturas.get(i).getSebestoimost();
            // newDop is searched for a line with the same name and the same three prices. On a
            // match the quantities are added (4 + 6 gives 10) and dodal is set to 2. The break
            // keeps dodal at 2; otherwise the last comparison leaves it at 0.
            for (int d = 0; d < newDop.size(); d++) {
                if(Objects.equals(newDop.get(d).getName(), todoNamenklaturas.get(i).getName())&&
                        (Objects.equals(newDop.get(d).getProdaga(), todoNamenklaturas.get(i).getProdaga()))&&
                        (Objects.equals(newDop.get(d).getSebestoimost(), todoNamenklaturas.get(i).getSebestoimost()))&&
                        (Objects.equals(newDop.get(d).getZp_montagnik(), todoNamenklaturas.get(i).getZp_montagnik()))){
                    System.out.println("1"+newDop.get(d).getName()+" - "+newDop.get(d).getColishestvo()+"+"+todoNamenklaturas.get(i).getColishestvo());
                    double k = newDop.get(d).getColishestvo()+todoNamenklaturas.get(i).getColishestvo();
                    newDop.get(d).setColishestvo(k);
                    dodal=2;
                    break;
                }
                dodal=0;
            }

            // dodal still holds 0 from its initial value when newDop is empty, so the first line
            // is always added. z numbers only newly added distinct lines.
            if(dodal==0){
                newDop.add(new TodoNam(todoNamenklaturas.get(i).getName(),
                        todoNamenklaturas.get(i).getProdaga(),
                        todoNamenklaturas.get(i).getSebestoimost(),
                        todoNamenklaturas.get(i).getZp_montagnik(),
                        todoNamenklaturas.get(i).getColishestvo(),
                        todoNamenklaturas.get(i).getEdenica_izmereniy(),
                        z, todoNamenklaturas.get(i).getId(), todoNamenklaturas.get(i).getKratno()));
                z++;
            }

            for (TodoCeilingRashet todoCeilingRashet : ttodoCeilingRashets) {
                try {
                    // A null ceilId throws on equals. That exception is swallowed, so such a line
                    // stays out of the per-room lists but remains in newDop.
                    if (todoNamenklaturas.get(i).getCeilId().equals(todoCeilingRashet.getId())) {
                        TodoNam todoNam = new TodoNam(todoNamenklaturas.get(i).getName(),
                                todoNamenklaturas.get(i).getProdaga(),
                                todoNamenklaturas.get(i).getSebestoimost(),
                                todoNamenklaturas.get(i).getZp_montagnik(),
                                todoNamenklaturas.get(i).getColishestvo(),
                                todoNamenklaturas.get(i).getEdenica_izmereniy(),
                                todoCeilingRashet.getTodoNamList().size() + 1, todoCeilingRashet.getId());
                        todoCeilingRashet.getTodoNamList().add(todoNam);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        // Closes each room's list with a "parametr" row holding sale, cost including installer
        // pay, material cost and installer pay totals. Each total is price times quantity summed
        // over the canvas and attached lines.
        for (int i = 0; i < pomeshenieString2.size(); i++) {
            double sumMat=0, sumProdaga=0,sumZp=0,sumSeb=0;
            for (
                    TodoNam todoNam : todoNamLists.get(i)) {
                sumProdaga+=todoNam.getProdaga()*todoNam.getColishestvo();
                sumSeb+=(todoNam.getSebestoimost()+todoNam.getZp_montagnik())*todoNam.getColishestvo();
                sumZp+=todoNam.getZp_montagnik()*todoNam.getColishestvo();
                sumMat+=todoNam.getSebestoimost()*todoNam.getColishestvo();
            }
            TodoNam todoNam=new TodoNam();
            todoNam.setName("parametr");
            todoNam.setEdenica("zagalovok");
            todoNam.setIt(sumProdaga);
            todoNam.setItS(sumSeb);
            todoNam.setItMat(sumMat);
            todoNam.setItMont(sumZp);



            todoNamLists.get(i).add(todoNam);
            itSeb += sumSeb;
            listDataChildm.put(pomeshenieString2.get(i), todoNamLists.get(i));
        }

        try {
            // Sorts the merged items by name, ignoring case, in ascending order. A failure here,
            // such as a null name, leaves the order unchanged.
            Collections.sort(newDop, new Comparator<TodoNam>() {
                @Override
                public int compare(TodoNam o2, TodoNam o1) {
                    return String.CASE_INSENSITIVE_ORDER.compare(o2.getName(), o1.getName());
                }
            });
        } catch (Exception ignored) {
            System.out.println();
        }

        int z2=1;
        double sum2=0, salle2=0;
        for (
                TodoNam todoNam : newDop) {
            // After sorting, items are renumbered from 1. Items with their own discount get a
            // discount note in the name and add price times percent over 100 times quantity to
            // both sumSalle and salle2.
            todoNam.setPoz(z2);
            z2++;

            if(todoNam.getSalle()!=0) {
                ushetSalle = "\n"+ getString(R.string.ushet_salle)+ " "+String.valueOf((int)todoNam.getSalle()) + "%";
                todoNam.setName(todoNam.getName()+ushetSalle);
                sumSalle+=((todoNam.getProdaga()*todoNam.getSalle())/100)*todoNam.getColishestvo();
                salle2+=((todoNam.getProdaga()*todoNam.getSalle())/100)*todoNam.getColishestvo();
            }

            sum2+=todoNam.getProdaga()*todoNam.getColishestvo();
        }
        // Adds the materials block to the summary: a header, the merged items, a subtotal net of
        // their discounts, then a blank header row as a spacer.
        todoObshee2.add(new TodoNam(getString(R.string.uslugi_materiali), "zagalovok"));
        todoObshee2.addAll(newDop);
        todoObshee2.add(new TodoNam(getString(R.string.na_summu),
                "summa",
                sum2-(salle2)));
        todoObshee2.add(new TodoNam(" ", "zagalovok"));
        // The object-level discount is turned into a fraction of the object's total. Example: 1000
        // off 20000 gives 0.05, and each room total is then reduced by 5%.
        double salleDobav=obgect.getSalle()/obgect.getSumma();
        double avans=obgect.getAvans();
        double summaobgect=obgect.getSumma();



        double kz=0, kk=0;
        // kk accumulates the gross sale of all rooms and kz the cost plus installer pay. itogo
        // holds the sale total of the current room only.
        for (int i = 0; i < ttodoCeilingRashets.size(); i++) {
            double itogo=0;
            for (TodoNam todoNam : ttodoCeilingRashets.get(i).getTodoNamList()) {
                double rrrr=(todoNam.getProdaga()-todoNam.getSebestoimost()-todoNam.getZp_montagnik())*todoNam.getColishestvo();
                itogo+=todoNam.getProdaga()*todoNam.getColishestvo();
                rrrr=todoNam.getSebestoimost()*todoNam.getColishestvo();
                rrrr=todoNam.getZp_montagnik()*todoNam.getColishestvo();
                kk+=todoNam.getProdaga()*todoNam.getColishestvo();
                kz+=todoNam.getSebestoimost()*todoNam.getColishestvo();
                kz+=todoNam.getZp_montagnik()*todoNam.getColishestvo();
            }
            // In "cena" mode each room gets a total row, plus discount and to-pay rows when the
            // object has a discount. tv is also set per room here, but the overall text after this
            // loop replaces it.
            if(mode.equals("cena")) {

                String note="";
                SharedPreferences mSettings = getActivity().getSharedPreferences("IdUser", Context.MODE_PRIVATE);
                String notesmeta = mSettings.getString("Notesmeta", null);
                if(getActivity()!=null&&notesmeta!=null) {
                    note = "\n\n" + getString(R.string.note) + ":" + notesmeta;
                }
                String notesm="";
                if(obgect.getNotesm()!=null) {
                    notesm = "\n" + obgect.getNotesm();
                }
                tv.setText(getString(R.string.na_summu)+ String.format("%.2f",itogo-(itogo*salleDobav))+
                        "\n"+Inwords.inwords(itogo-(itogo*salleDobav))+note+notesm);
                    ttodoCeilingRashets.get(i).getTodoNamList().add(new TodoNam(getString(R.string.itogo),
                            "summa", itogo));

                if(obgect.getSalle()!=0) {
                    ttodoCeilingRashets.get(i).getTodoNamList().add(new TodoNam(getString(R.string.salle)+":",
                            "summa", itogo*salleDobav));
                    ttodoCeilingRashets.get(i).getTodoNamList().add(new TodoNam(getString(R.string.k_oplate)+":",
                            "summa", itogo-(itogo*salleDobav)));
                }

            }
        }
        double k=0;
        // The final amount is the gross sale minus the object discount and all line discounts.
        // Example: 50000 - 2000 - 900 gives 47100.
        k=kk-obgect.getSalle()-sumSalle;

        // Any rounding code rounds to whole units first. Code "2" rounds to tens and "3" to
        // hundreds. Example: 12345.6 becomes 12346, then 12350 under "2" and 12300 under "3".
        if(okruglyt!=null) {
            k=Math.round(k);
            if (okruglyt.equals("2")) k = Math.round(k / 10.0) * 10;
            if (okruglyt.equals("3")) k = Math.round(k / 100.0) * 100;

        }

        //Долги
        double oplataAvanskarta=0;
        if(obgect.getListOplata()!=null) {
            for (TodoOplata oplata : obgect.getListOplata()) {
                // Payments of type "oplata" count as extra prepayment when their amount differs
                // from the advance. A payment equal to the advance counts only if it is dated on a
                // different day than the contract; otherwise it is the advance itself and is not
                // counted twice.
                if (oplata.getTip().equals("oplata")&&(obgect.getAvans()==oplata.getSumma()&&!Utils.getDate(obgect.getDataDogovor()).equals(Utils.getDate(oplata.getDate())) ||
                        obgect.getAvans()!=oplata.getSumma())) {
                    oplataAvanskarta += oplata.getSumma();
                }
            }
        }
        if(mode.equals("cena")) {

            String note="";
            SharedPreferences mSettings = getActivity().getSharedPreferences("IdUser", Context.MODE_PRIVATE);
            String notesmeta = mSettings.getString("Notesmeta", null);
            if(getActivity()!=null&&notesmeta!=null) {
                note = "\n\n" + getString(R.string.note) + ":" + notesmeta;
            }

            String notesm="";
            if(obgect.getNotesm()!=null) {
                notesm = "\n" + obgect.getNotesm();
            }

            // The text under the table shows the rounded amount and the same amount in words,
            // followed by the stored estimate note and the object's own note when they are
            // present.
            tv.setText(getString(R.string.na_summu)+ String.format("%.2f",k)+"рублей "+"\n"+Inwords.inwords(k)+note+notesm);
            todoObshee2.add(new TodoNam(getString(R.string.itogo),
                    "summa", kk));

            if(sumSalle!=0) {
                todoObshee2.add(new TodoNam(getString(R.string.salledop)+":",
                        "summa", sumSalle));
            }

            if(obgect.getSalle()!=0) {
                todoObshee2.add(new TodoNam(getString(R.string.salle)+":",
                        "summa", obgect.getSalle()));
                todoObshee2.add(new TodoNam(getString(R.string.k_oplate)+":",
                        "summa", k));
            }
            // The advance row shows the object's advance plus the extra payments. The balance
            // below subtracts both from k. Example: 47100 - 10000 - 5000 gives 32100.
            if(obgect.getAvans()!=0||oplataAvanskarta!=0) {
                todoObshee2.add(new TodoNam(getString(R.string.avans)+":",
                        "summa", obgect.getAvans()+oplataAvanskarta));
            }

            todoObshee2.add(new TodoNam(getString(R.string.ostatok),
                    "summa", k-obgect.getAvans()-oplataAvanskarta));
        }

        // The summary adapter is created only now, after every row has been added. The room
        // adapter is recreated for the same reason.
        adapterGo(dopSmetaList);

        adapterSmetaPomeshenieRecycler = new AdapterSmetaPomeshenieRecycler(
                ttodoCeilingRashets, getActivity(), mode, edenica2,shertegPokaz);



        recyclerView.setAdapter(adapterSmetaPomeshenieRecycler);
    }

    private void adapterGo(final RecyclerView dopSmetaList) {
        adapterSmetaDop = new AdapterSmetaRecycler(todoObshee, getActivity(), mode, edenica, false);
        dopSmetaList.setAdapter(adapterSmetaDop);
    }

    /**
     * Hands the per-room rows, the summary list's layout manager and its adapter to the host,
     * which is only possible while a listener is attached.
     */
    private void sHare(ArrayList<TodoCeilingRashet> ttodoCeilingRashets) {

        if (mListener != null) {
            mListener.onFragmentInteractionShare(ttodoCeilingRashets,gridLayoutManager,adapterSmetaDop);
        }
    }

    /**
     * The host must implement OnFragmentInteractionListener; any other context makes attaching
     * fail with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    /**
     * Platform versions before M call only this Activity variant, so the listener is set here for
     * them. From M on, the Context variant above already does it.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) activity;
            } else {
                throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
            }
        }
    }

    /**
     * Dropping the listener stops sHare from calling a detached host. Clearing newDop empties the
     * merged items.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        newDop.clear();
        newDop.clear();

    }

    /**
     * Implemented by the host activity to receive the finished per-room rows together with the
     * summary adapter and the layout manager that displays it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionShare(
                ArrayList<TodoCeilingRashet> todoCeilingRashets,
                GridLayoutManager gridLayoutManager,
                AdapterSmetaRecycler adapterSmetaRecycler);

    }
}
