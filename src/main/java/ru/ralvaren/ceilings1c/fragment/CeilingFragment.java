/*
 * Builds a printable summary sheet for one ceiling and hands its views to the host activity. The
 * sheet shows client details, area and perimeter, material and colour, corners, sides, arcs,
 * diagonals, the first cutout, level, notes, an optional estimate list and a drawing. Each factory
 * packs its inputs into the arguments Bundle, and onCreate copies them into fields. onCreateView
 * fills the layout from those fields, then posts a task that passes the frame, footer layout,
 * image, PdfDocument and position to the listener set in onAttach. The PdfDocument is kept only in
 * a field set by init, never in the Bundle.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.draw.DrawViewNew;
import ru.ralvaren.ceilings1c.draw.TodoDuga;
import ru.ralvaren.ceilings1c.draw.TodoPoint;
import ru.ralvaren.ceilings1c.draw.TodoVirez;
import ru.ralvaren.ceilings1c.todo.TodoCeilingRashet;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoNam;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

/**
 * Needs a host that implements OnFragmentInteractionListener, because onAttach(Context) throws
 * otherwise.
 */
public class CeilingFragment extends Fragment {
    /**
     * Bundle keys for the arguments. The key numbers do not follow parameter order: ARG_PARAM3
     * holds the factory's mParam1 string, which onCreate stores in edenica, and ARG_PARAM5 and
     * ARG_PARAM7 hold the two boolean flags.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";
    private static final String ARG_PARAM7 = "param7";
    private static final String ARG_PARAM8 = "param8";
    private static final String ARG_PARAM9 = "param9";
    private static final String ARG_PARAM10 = "param10";
    private static final String ARG_PARAM11 = "param11";
    private TodoObgect todoObgect;
    private TodoCeilings ceiling;
    private String mParam1;
    private String edenica;
    private ArrayList<TodoNam> listRas;
    /**
     * When false, onCreateView hides the address, name, phone and client-data block.
     */
    private boolean dan;
    private String mParam6;
    /**
     * When false, the estimate RecyclerView is hidden.
     */
    private boolean rec;
    /**
     * A non-zero value shows the appendix label with this number and stops the contract number
     * from being written into the same view.
     */
    private int NOM;
    /**
     * onCreate replaces this list with the ARG_PARAM9 value, so it is null when the eight-argument
     * factory was used.
     */
    private ArrayList<TodoNamenklatura> listNomenk = new ArrayList<>();
    /**
     * The default true never applies once arguments exist: onCreate reads ARG_PARAM10 with
     * getBoolean, which gives false when the key is absent.
     */
    private boolean cenait = true;
    private OnFragmentInteractionListener mListener;
    private ArrayList<TodoCeilingRashet> ttodoCeilingRashets = new ArrayList<>();
    /**
     * Comes from init, not from the arguments, so it is null in a fragment rebuilt from its Bundle
     * alone.
     */
    private PdfDocument document;
    private int poz;

    /**
     * Variant without price flag, document or position: poz reads back as 0, cenait as false and
     * document stays null.
     */
    public static CeilingFragment newInstance(TodoObgect todoObgect, TodoCeilings ceilings, String mParam1, ArrayList<TodoNam> listRas, boolean mParam5, String mParam6, boolean mParam7, int nom,ArrayList<TodoNamenklatura> namenklaturas ) {
        CeilingFragment fragment = new CeilingFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, todoObgect);
        args.putParcelable(ARG_PARAM2, ceilings);
        args.putString(ARG_PARAM3, mParam1);
        args.putString(ARG_PARAM6, mParam6);
        args.putBoolean(ARG_PARAM5, mParam5);
        args.putBoolean(ARG_PARAM7, mParam7);
        args.putInt(ARG_PARAM8, nom);
        args.putParcelableArrayList(ARG_PARAM4, listRas);
        args.putParcelableArrayList(ARG_PARAM9, namenklaturas);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Full variant. The PdfDocument is passed through init after setArguments because it is not
     * stored in the Bundle.
     */
    public static CeilingFragment newInstance(TodoObgect todoObgect, TodoCeilings ceilings, String mParam1, ArrayList<TodoNam> listRas, boolean mParam5, String mParam6, boolean mParam7, int nom,ArrayList<TodoNamenklatura> namenklaturas,boolean cenait,PdfDocument document,int poz) {
        CeilingFragment fragment = new CeilingFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, todoObgect);
        args.putParcelable(ARG_PARAM2, ceilings);
        args.putString(ARG_PARAM3, mParam1);
        args.putString(ARG_PARAM6, mParam6);
        args.putBoolean(ARG_PARAM5, mParam5);
        args.putBoolean(ARG_PARAM7, mParam7);
        args.putInt(ARG_PARAM8, nom);
        args.putInt(ARG_PARAM11, poz);
        args.putParcelableArrayList(ARG_PARAM4, listRas);
        args.putParcelableArrayList(ARG_PARAM9, namenklaturas);
        args.putBoolean(ARG_PARAM10, cenait);
        fragment.setArguments(args);
        fragment.init(document);

        return fragment;
    }
    public void init(PdfDocument document){
        this.document=document;
    }

    /**
     * Minimal variant: besides the defaults of the first factory, the nomenclature list reads back
     * as null and reaches DrawViewNew that way.
     */
    public static CeilingFragment newInstance(TodoObgect todoObgect, TodoCeilings ceilings, String mParam1, ArrayList<TodoNam> listRas, boolean mParam5, String mParam6, boolean mParam7, int nom) {
        CeilingFragment fragment = new CeilingFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, todoObgect);
        args.putParcelable(ARG_PARAM2, ceilings);
        args.putString(ARG_PARAM3, mParam1);
        args.putString(ARG_PARAM6, mParam6);
        args.putBoolean(ARG_PARAM5, mParam5);
        args.putBoolean(ARG_PARAM7, mParam7);
        args.putInt(ARG_PARAM8, nom);
        args.putParcelableArrayList(ARG_PARAM4, listRas);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its initial value, and onCreateView would then fail
        // on the null ceiling.
        if (getArguments() != null) {
            todoObgect = getArguments().getParcelable(ARG_PARAM1);
            ceiling = getArguments().getParcelable(ARG_PARAM2);
            edenica = getArguments().getString(ARG_PARAM3);
            mParam6 = getArguments().getString(ARG_PARAM6);
            dan = getArguments().getBoolean(ARG_PARAM5);
            rec = getArguments().getBoolean(ARG_PARAM7);
            NOM = getArguments().getInt(ARG_PARAM8);
            poz=getArguments().getInt(ARG_PARAM11);

            listRas = getArguments().getParcelableArrayList(ARG_PARAM4);
            listNomenk = getArguments().getParcelableArrayList(ARG_PARAM9);
            cenait=getArguments().getBoolean(ARG_PARAM10);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_ceiling_new, container, false);
        TextView drawingDogovor = view.findViewById(R.id.drawingDogovor);
        TextView drawingAdres = view.findViewById(R.id.drawingAdres);
        TextView drawingName = view.findViewById(R.id.drawingName);
        TextView drawingPhone = view.findViewById(R.id.drawingPhone);
        TextView cDate = view.findViewById(R.id.cDate);

        TextView s=view.findViewById(R.id.s);
        TextView p=view.findViewById(R.id.p);


        LinearLayout drawingDanieLayaut = view.findViewById(R.id.drawingDanieLayaut);
        RelativeLayout relativeLayout = view.findViewById(R.id.relPod);
        ImageView podIm = view.findViewById(R.id.imPodFr);



        final FrameLayout frame = view.findViewById(R.id.frame);

        // The frame width is the screen width minus 16 pixels, and its height is 1.42 times that.
        // For example, a 1080-pixel screen gives 1064 by 1510, since 1510.88 is truncated by the
        // int cast.
        int widthPix = getActivity().getWindowManager().getDefaultDisplay().getWidth() - 16;

        frame.setLayoutParams(new FrameLayout.LayoutParams(widthPix, (int) (widthPix * 1.42d)));
        cDate.setText(getString(R.string.data) + ": " + Utils.getDate(System.currentTimeMillis()));
        if (NOM != 0) {
            drawingDogovor.setVisibility(View.VISIBLE);
            drawingDogovor.setText(getString(R.string.pril) + NOM);
        }
        // Hidden views stay hidden below, because the object branch only sets their text and never
        // makes them visible again.
        if (!dan) {
            drawingAdres.setVisibility(View.GONE);
            drawingPhone.setVisibility(View.GONE);
            drawingName.setVisibility(View.GONE);
            drawingDanieLayaut.setVisibility(View.GONE);

        }

       // Each client field is hidden separately when its value is null, so a partial record still
       // prints the known fields.
       if (todoObgect != null) {
            if (todoObgect.getAdres() == null) drawingAdres.setVisibility(View.GONE);
            else drawingAdres.setText(getResources().getString(R.string.adres) + ": " + todoObgect.getAdres());
            if (todoObgect.getFio() == null) drawingName.setVisibility(View.GONE);
            else drawingName.setText(getResources().getString(R.string.name) + ": " + todoObgect.getFio());
            if (todoObgect.getPhone() == null) drawingPhone.setVisibility(View.GONE);
            else drawingPhone.setText(getResources().getString(R.string.phone) + ": " +
                    todoObgect.getPhone());
            if (todoObgect.getAdres() == null) {
                drawingAdres.setVisibility(View.GONE);
            } else {
                drawingAdres.setText(getResources().getString(R.string.adres) + ": " + todoObgect.getAdres());
            }

        } else {
            drawingAdres.setVisibility(View.GONE);
            drawingPhone.setVisibility(View.GONE);
            drawingName.setVisibility(View.GONE);
        }
       // A zero area or perimeter leaves the layout's own text. String.format uses the default
       // locale, so the decimal separator can be a comma, for example "S=12,50 m²".
       if (ceiling.getS()!=0)
           s.setText("S="+String.format("%.2f", ceiling.getS())+" m\u00B2");
        if (ceiling.getP()!=0)
            p.setText("P="+String.format("%.2f", ceiling.getP())+" m");

        TextView material = (TextView)  view.findViewById(R.id.drawingMaterial);
        TextView corners = (TextView)  view.findViewById(R.id.drawingCorners);
        TextView arc = (TextView)  view.findViewById(R.id.drawingArc);
        TextView hand = (TextView)  view.findViewById(R.id.drawingHand);
        TextView diagonals = (TextView)  view.findViewById(R.id.drawingDiagonals);
        TextView virez = (TextView)  view.findViewById(R.id.drawingVirez);
        TextView uroven = (TextView)  view.findViewById(R.id.drawingUroven);
        TextView additionally = (TextView)  view.findViewById(R.id.drawingAdditionally);
        TextView draDogovor = (TextView)  view.findViewById(R.id.drawingDogovor);
        TextView room=(TextView)view.findViewById(R.id.room);

        CardView cardColor = view.findViewById(R.id.cardColor);

        RecyclerView recycler=view.findViewById(R.id.recycler);

        // Defaults keep the list checks below safe when the ceiling has no points, diagonals or
        // cutouts.
        List < TodoPoint > todoPointList=new ArrayList<>();
        TodoVirez todoVirez=null;
        List < ? > todoDiagonalList=new ArrayList<>();
        List < TodoDuga > todoDugaList = new ArrayList<>();

        // The list is hidden on this flag alone; the adapter below is still attached when listRas
        // is short enough.
        if(!rec){
            recycler.setVisibility(View.GONE);
        }
        // Writes into the same view as the appendix label, so the contract number shows only when
        // NOM is 0.
        if ( todoObgect !=null )
            if (todoObgect.getDogovor() != null && NOM == 0)
                draDogovor.setText(todoObgect.getDogovor());
        // Lists with 15 or more entries get no adapter and the recycler stays empty. Shorter lists
        // show in a single-column grid, with the price flag passed inverted.
        if (listRas != null)
            if (listRas.size() < 15){
                AdapterSmetaRecycler adapterSmetaRecycler = new AdapterSmetaRecycler(listRas,getActivity(),mParam6,edenica,false,!cenait);
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(mLayoutManager);
                recycler.setAdapter(adapterSmetaRecycler);

            }
        // Only the room text depends on this check; the point, diagonal and arc collection below
        // runs in every case.
        if (ceiling.getPomeshenie()!=null)
            room.setText(ceiling.getPomeshenie());
            if (ceiling.getTodoPointList()!=null)
                todoPointList=ceiling.getTodoPointList();
            if(ceiling.getTodoDiagonalList()!=null)
                todoDiagonalList=ceiling.getTodoDiagonalList();
            // Each point with a non-zero arc size adds one arc entry, holding the arc size, its
            // line name and its height.
            for (TodoPoint todoPoint:todoPointList){
                if (todoPoint.getRazmerDuga()!=0)
                    todoDugaList.add(new TodoDuga(todoPoint.getRazmerDuga(),todoPoint.getNameLines(),todoPoint.getH()));
            }

        if (ceiling.getTodoColor() != null) {
            material.setText(getString(R.string.material) + ": " + namePol(ceiling.getTodoColor()));
            if(ceiling.getTodoColor().getColor()!=0)
                cardColor.setCardBackgroundColor(ceiling.getTodoColor().getColor());
        }
        else {
            if (ceiling.getMaterial()!=null ) {
                material.setText(getString(R.string.material) + ": " + ceiling.getMaterial());
                if(ceiling.getColor()!=0)
                    cardColor.setCardBackgroundColor(ceiling.getColor());
            }
        }
        // mParam6 equal to "mont" selects the installation note instead of the general note. A
        // null mParam6 throws NullPointerException here.
        if (!mParam6.equals("mont")) {
            if (ceiling.getPrimeshanie() != null) {
                additionally.setVisibility(View.VISIBLE);
                additionally.setText(": " + ceiling.getPrimeshanie());
            } else {
                additionally.setVisibility(View.GONE);
            }
        }else
            {
                if (ceiling.getPrimeshanieMont() != null) {
                    additionally.setVisibility(View.VISIBLE);
                    additionally.setText(": " + ceiling.getPrimeshanieMont());
                } else {
                    additionally.setVisibility(View.GONE);
                }

        }
        // The card stays visible when either colour source is non-zero and is hidden only when
        // both are zero.
        if (ceiling.getTodoColor() != null && ceiling.getTodoColor().getColor() != 0) {
            cardColor.setVisibility(View.VISIBLE);
        } else if (ceiling.getColor()!=0){
            cardColor.setBackgroundColor(ceiling.getColor());
        } else {
            cardColor.setVisibility(View.GONE);
        }


            // Only the first cutout in the list is shown; any others are ignored.
            if (ceiling.getTodoListVirez() == null || ceiling.getTodoListVirez().size() == 0) {

            } else {
                todoVirez = ceiling.getTodoListVirez().get(0);

                if (ceiling.getTodoListVirez().get(0).getListPointVirez() != null) {
                    ceiling.getTodoListVirez().get(0).getListPointVirez();
                }
            }
            if (ceiling.getTodoUroven() != null) {
                uroven.setVisibility(View.VISIBLE);
                uroven.setText(getString(R.string.uroven) + ": " + ceiling.getTodoUroven().toString());
            } else {
                uroven.setVisibility(View.GONE);
            }

        // With no arcs the label is hidden. With arcs it is made visible only when there is no
        // estimate list, and otherwise keeps the layout's visibility. The text is set in every
        // case.
        if (todoDugaList.size() == 0) {
            arc.setVisibility(View.GONE);
        }
        else
        if (listRas==null)
        {
                arc.setVisibility(View.VISIBLE);

            }
        arc.setText(getString(R.string.duga) + ":" + todoDugaList.toString());
        // Fewer than three points do not form a polygon, so the corner count and side list are
        // hidden. Four points, for example, print the corner label followed by ": 4".
        if (todoPointList.size() > 2) {
            corners.setText(getResources().getString(R.string.ugol) + ": " + todoPointList.size());
        } else {
            corners.setVisibility(View.GONE);
        }
        if (todoPointList.size() > 2) {
            hand.setText(getResources().getString(R.string.storona) + ": " + todoPointList.toString());
        } else {
            hand.setVisibility(View.GONE);
        }


        if (todoDiagonalList.size() != 0) {
            diagonals.setText(getResources().getString(R.string.diagonals) + todoDiagonalList.toString());
        } else {
            diagonals.setVisibility(View.GONE);
        }

        if (todoVirez != null) {
            virez.setText(getResources().getString(R.string.virez) + todoVirez.toString());
        } else {
            virez.setVisibility(View.GONE);
        }

        final DrawViewNew dvn = view.findViewById(R.id.draw);
        // The drawing is filled only for ceilings flagged for drawing that have at least one
        // point; otherwise DrawViewNew keeps its empty state.
        if (ceiling.isSherteg()) {
            if (todoPointList.size() != 0) {
                dvn.setTodoCeiling(ceiling, null, listNomenk);
                dvn.invalidate();
            }
        }
        // Posting to the main looper runs the callback only after onCreateView has returned the
        // view. The 5 ms sleep then blocks the main thread before the listener receives the frame
        // for the PDF page.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TimeUnit.MILLISECONDS.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                onButtonPressed(frame, relativeLayout, podIm, document,poz);
            }
        });

        return view;
    }
    /**
     * Builds a tab-separated "texture, name, width" label. For example, texture "Mat", name
     * "White" and width 320 give "Mat\tWhite\t320". A missing name or texture becomes an empty
     * field, a zero width gives an empty width field, and a texture equal to the width text is
     * blanked. A null colour returns an empty string.
     */
    private String namePol(TodoColor todoColor){
        String name="";
        if (todoColor!=null) {
            if (todoColor.getName() != null)
                name = todoColor.getName();
            String shirina = "";
            if (todoColor.getShirina() != 0)
                shirina = String.valueOf(todoColor.getShirina());
            String tex = "";
            if (todoColor.getFactura() != null) {
                tex = todoColor.getFactura();
            }
            if (tex.equals(shirina)) tex="";
            name=tex+"\t"+name+"\t"+shirina;
        }

        return name;
    }

    /**
     * Does nothing when no listener is attached, for example after onDetach.
     */
    public void onButtonPressed(FrameLayout frame, RelativeLayout relativeLayout, ImageView imPod, PdfDocument document,int poz) {
        if (mListener != null) {
            mListener.onFragmentInteractionCeiling(frame, relativeLayout, imPod, document,poz);
        }
    }

    /**
     * Fails fast with a RuntimeException that names the host when the context does not implement
     * the listener interface.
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
     * Activity-based attach path used by older platform levels; unlike the Context version it does
     * not throw when the interface is missing.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        }
    }

    /**
     * Clearing the listener makes a callback that is still posted after detach do nothing.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the filled frame, the footer layout, its image, the document passed to init
         * (null when the full factory was not used) and the page position (0 by default).
         */
        void onFragmentInteractionCeiling(FrameLayout frame, RelativeLayout relativeLayout, ImageView imPod, PdfDocument document,int poz);
    }
}
