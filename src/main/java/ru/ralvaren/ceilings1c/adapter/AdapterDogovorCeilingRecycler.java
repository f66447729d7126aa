/*
 * Builds one printable contract page per ceiling in a RecyclerView. Each page is sized from the
 * screen width and shows the client header, the current date, area and perimeter, material and
 * colour, notes, a text summary of the geometry, the drawing, a horizontal photo strip and a
 * nested estimate list. For each ceiling, onBindViewHolder picks its calculated estimate rows from
 * listCeilRas and its nomenclature entries from listNamenkl by matching ceiling ids. The page's
 * checkbox reports the ceiling and its position back to DogovorNewActivity. Row clicks and long
 * clicks go to listeners registered through the setters.
 */
package ru.ralvaren.ceilings1c.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.DogovorNewActivity;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.draw.DrawViewNew;
import ru.ralvaren.ceilings1c.draw.TodoDiagonal;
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
 * Every row uses the same layout, but getItemViewType gives each position its own type, so a
 * holder is only reused for the position it was first bound to.
 */
public class AdapterDogovorCeilingRecycler extends RecyclerView.Adapter<AdapterDogovorCeilingRecycler.ViewHolder> {
    /**
     * Calculation results, searched by ceiling id on every bind; the last match supplies the
     * estimate rows for that ceiling.
     */
    private ArrayList<TodoCeilingRashet> listCeilRas;
    /**
     * Rows currently shown; setFilter replaces this list with a new one.
     */
    private List<TodoCeilings> mData;
    private List<TodoNamenklatura> listNamenkl;
    /**
     * The value "mont" switches the note line to the mounting note; it is also passed unchanged to
     * the nested estimate adapter.
     */
    private String mode;
    private String param1;
    private String edenica;
    /**
     * Appendix number; a non-zero value shows the appendix label, while zero leaves that label as
     * the layout defines it.
     */
    private int NOM;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    /**
     * When false, the nested estimate list is hidden on every page.
     */
    private boolean rec;
    private Context context;
    /**
     * When true, the client data block is hidden.
     */
    private boolean dan;
    private TodoObgect todoObgect;
    /**
     * Not read here; it is only handed on to AdapterSmetaRecycler.
     */
    private boolean cenait;

    /**
     * Stores the given references without copying, so changes the caller later makes to these
     * lists show up on the next bind.
     */
    public AdapterDogovorCeilingRecycler(Context context, TodoObgect todoObgect, List<TodoCeilings> data,
                                         String edenica, ArrayList<TodoCeilingRashet> listCeilRas,
                                         boolean dan, String mode, boolean rec, int nom, List<TodoNamenklatura> listNamenkl,
                                         boolean cenait) {

        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
        this.listNamenkl = listNamenkl;

        this.todoObgect = todoObgect;
        this.rec = rec;
        this.NOM = nom;
        this.edenica = edenica;
        this.listCeilRas = listCeilRas;
        this.dan = dan;
        this.mode = mode;
        this.cenait = cenait;

    }

    // inflates the row layout from xml when needed
    @Override
    public AdapterDogovorCeilingRecycler.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = mInflater.inflate(R.layout.fragment_ceiling_new, parent, false);
        AdapterDogovorCeilingRecycler.ViewHolder viewHolder = new AdapterDogovorCeilingRecycler.ViewHolder(view);


        return viewHolder;
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(AdapterDogovorCeilingRecycler.ViewHolder viewHolder, final int position) {
        final TodoCeilings todoCeilings = mData.get(position);

        // context must be an Activity; any other Context makes this cast throw when the first row
        // is bound.
        int widthScreen = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        widthScreen = widthScreen - 16;
        // page height follows a fixed aspect ratio of the screen width
        double h = widthScreen * 1.42;
        // For example, a 1080 px display gives a width of 1064 and a height of 1064 × 1.42 =
        // 1510.88, which the int cast truncates to 1510.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthScreen, (int) h);
        viewHolder.frameLayout.setLayoutParams(layoutParams);

        // A new photo adapter and layout manager are created on every bind, so the strip always
        // reflects the ceiling's current photo list.
        AdapterPhotoRecycler adapterRecycler = new AdapterPhotoRecycler(todoCeilings.getPhoto(), context, todoCeilings.getIdCompany(),
                todoCeilings.getObId(), null);
        viewHolder.recyclerView2.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));
        viewHolder.recyclerView2.setAdapter(adapterRecycler);


        // Shows the time of binding, not a date stored on the ceiling.
        viewHolder.data.setText(context.getString(R.string.data) + ": " + Utils.getDate(System.currentTimeMillis()));
        ArrayList<TodoNamenklatura> namenklaturaList = new ArrayList<>();
        ArrayList<TodoNam> namenklatures = null;
        // namenklatures stays null when no calculation result matches this ceiling, and later
        // checks depend on that null.
        for (TodoCeilingRashet todoCeilingRashet : listCeilRas) {
            if (todoCeilings.getId().equals(todoCeilingRashet.getTodoCeilings().getId())) {
                namenklatures = todoCeilingRashet.getTodoNamList();
            }
        }
        // Collects every nomenclature entry for this ceiling; the list is used only by the drawing
        // view.
        for (TodoNamenklatura todoNamenklatura : listNamenkl) {
            if (todoCeilings.getId().equals(todoNamenklatura.getCeilId())) {
                namenklaturaList.add(todoNamenklatura);
            }
        }
        if (NOM != 0) {
            viewHolder.prilText.setVisibility(View.VISIBLE);
            viewHolder.prilText.setText(context.getString(R.string.pril) + NOM);
        }
        if (dan) {
            viewHolder.dannie.setVisibility(View.GONE);
        }

        // Inside this branch each client field is hidden only when it is null, so an empty string
        // still shows its label.
        if (todoObgect != null) {
            if (todoObgect.getAdres() == null) {
                viewHolder.adresText.setVisibility(View.GONE);
            } else {
                viewHolder.adresText.setText(context.getResources().getString(R.string.adres) + ": " + todoObgect.getAdres());
            }
            if (todoObgect.getFio() == null) {
                viewHolder.nameText.setVisibility(View.GONE);
            } else {
                viewHolder.nameText.setText(context.getResources().getString(R.string.name) + ": " + todoObgect.getFio());
            }
            if (todoObgect.getPhone() == null) {
                viewHolder.phoneText.setVisibility(View.GONE);

            } else {
                viewHolder.phoneText.setText(context.getResources().getString(R.string.phone) + ": " + todoObgect.getPhone());
            }
            if (todoObgect.getAdres() == null) {
                viewHolder.adresText.setVisibility(View.GONE);
            } else {
                viewHolder.adresText.setText(context.getResources().getString(R.string.adres) + ": " + todoObgect.getAdres());
            }
        } else {
            viewHolder.adresText.setVisibility(View.GONE);
            viewHolder.phoneText.setVisibility(View.GONE);
            viewHolder.nameText.setVisibility(View.GONE);
        }

        if (todoCeilings.getS() != 0) {

            // %.2f uses the default locale, so 12.345 appears as "S=12.35 m²", or with a comma on
            // locales that use one; a zero area leaves the layout's text unchanged.
            viewHolder.sText.setText("S=" + String.format("%.2f", todoCeilings.getS()) + " m\u00B2");
        }
        if (todoCeilings.getP() != 0) {
            viewHolder.pText.setText("P=" + String.format("%.2f", todoCeilings.getP()) + " m");
        }

        List<TodoPoint> todoPointList = new ArrayList<>();
        List<TodoDiagonal> todoDiagonalList = new ArrayList<>();
        List<TodoDuga> todoDugaList = new ArrayList<>();
        if (!rec) {
            viewHolder.recyclerView.setVisibility(View.GONE);
        }


        if (todoObgect != null && todoObgect.getDogovor() != null) {
            viewHolder.dogovorT.setText(todoObgect.getDogovor());
        }
        // The estimate is attached only when there are fewer than 15 rows; with 15 or more, no
        // adapter is set and the list shows nothing.
        if (namenklatures != null && namenklatures.size() < 15) {
            AdapterSmetaRecycler adapt = new AdapterSmetaRecycler(namenklatures, context, mode, edenica, false, cenait);
            GridLayoutManager manager = new GridLayoutManager(context, 1);
            viewHolder.recyclerView.setLayoutManager(manager);
            viewHolder.recyclerView.setAdapter(adapt);
        }


        if (todoCeilings.getPomeshenie() != null) {
            viewHolder.room.setText(todoCeilings.getPomeshenie());
        }

        // A null point or diagonal list keeps the empty default, so the size checks below never
        // see null.
        if (todoCeilings.getTodoPointList() != null) {
            todoPointList = todoCeilings.getTodoPointList();
        }
        if (todoCeilings.getTodoDiagonalList() != null) {
            todoDiagonalList = todoCeilings.getTodoDiagonalList();
        }


        for (TodoPoint todoPoint : todoPointList) {
            if (todoPoint.getRazmerDuga() != 0) {

                todoDugaList.add(new TodoDuga(todoPoint.getRazmerDuga(), todoPoint.getNameLines(), todoPoint.getH()));

            }

        }

        if (todoCeilings.getTodoColor() != null) {
            viewHolder.materialText.setText(context.getString(R.string.material) + ": " + namePol(todoCeilings.getTodoColor()));
            if (todoCeilings.getColor() != 0)
                viewHolder.cardColor.setCardBackgroundColor(todoCeilings.getTodoColor().getColor());
        } else if (todoCeilings.getMaterial() != null) {
            viewHolder.materialText.setText(context.getString(R.string.material) + ": " + todoCeilings.getMaterial());
            if (todoCeilings.getColor() != 0)
                viewHolder.cardColor.setCardBackgroundColor(todoCeilings.getColor());
        }
        // mode must be non-null, because equals is called on it directly.
        if (!mode.equals("mont")) {
            if (todoCeilings.getPrimeshanie() != null) {
                viewHolder.primeshT.setVisibility(View.VISIBLE);
                viewHolder.primeshT.setText(context.getResources().getString(R.string.notee) + todoCeilings.getPrimeshanie());
            } else {
                viewHolder.primeshT.setVisibility(View.GONE);
            }
        } else {

            if (todoCeilings.getPrimeshanieMont() != null) {
                viewHolder.primeshT.setVisibility(View.VISIBLE);
                viewHolder.primeshT.setText(context.getResources().getString(R.string.notee_for_mont) + " " + todoCeilings.getPrimeshanieMont());
            } else {
                viewHolder.primeshT.setVisibility(View.GONE);
            }
        }
        if (todoCeilings.getColor() != 0)
            viewHolder.cardColor.setBackgroundColor(todoCeilings.getColor());
        if (todoCeilings.getTodoColor() != null && todoCeilings.getTodoColor().getColor() != 0) {
            viewHolder.cardColor.setBackgroundColor(todoCeilings.getTodoColor().getColor());

        } else if (todoCeilings.getColor() == 0) {
            viewHolder.cardColor.setVisibility(View.GONE);

        }

        // Only the first cutout in the list is described on the page.
        TodoVirez todoVirez = null;
        if (todoCeilings.getTodoListVirez() == null || todoCeilings.getTodoListVirez().size() == 0) {

        } else {
            todoVirez = todoCeilings.getTodoListVirez().get(0);
            if (todoCeilings.getTodoListVirez().get(0).getListPointVirez() != null)
                todoVirez.getListPointVirez();

        }

        if (todoCeilings.getTodoUroven() != null) {
            viewHolder.urovenT.setVisibility(View.VISIBLE);
            viewHolder.urovenT.setText(context.getString(R.string.uroven) + ": " + todoCeilings.getTodoUroven().toString());

        } else {
            viewHolder.urovenT.setVisibility(View.GONE);
        }


        // When arcs exist, the arc line is forced visible only if no estimate rows were found;
        // otherwise it keeps the layout's visibility, while its text is still set.
        if (todoDugaList.size() == 0) {
            viewHolder.dugaT.setVisibility(View.GONE);
        } else {
            if (namenklatures == null) {
                viewHolder.dugaT.setVisibility(View.VISIBLE);
            }
        }
        viewHolder.dugaT.setText(context.getString(R.string.duga) + ":" + todoDugaList.toString());

        // The corner count and side list are shown only for a polygon of three or more points.
        if (todoPointList.size() > 2) {

            viewHolder.ugolT.setText(context.getResources().getString(R.string.ugol) + ": " + todoPointList.size());
        } else {
            viewHolder.ugolT.setVisibility(View.GONE);
        }

        if (todoPointList.size() > 2) {

            viewHolder.storonaT.setText(context.getResources().getString(R.string.storona) + ": " + todoPointList.toString());
        } else {
            viewHolder.storonaT.setVisibility(View.GONE);
        }
        if (todoDiagonalList.size() != 0) {
            viewHolder.diagonalT.setText(context.getResources().getString(R.string.diagonals) + todoDiagonalList.toString());
        } else {
            viewHolder.diagonalT.setVisibility(View.GONE);
        }
        if (todoVirez != null) {
            viewHolder.virezT.setText(context.getString(R.string.virez) + todoVirez.toString());
        } else {
            viewHolder.virezT.setVisibility(View.GONE);
        }
        if (todoCeilings.isSherteg() && todoPointList.size() != 0) {
            TodoCeilings todoCeilings1 = new TodoCeilings().setCopy(todoCeilings);
            viewHolder.drawView.setTodoCeiling(todoCeilings1, null, namenklaturaList);
            viewHolder.drawView.invalidate();
        }
        viewHolder.go.setVisibility(View.VISIBLE);
        // The listener captures the position at bind time and forwards the change only when the
        // context is DogovorNewActivity; otherwise toggling does nothing.
        viewHolder.go.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (context instanceof DogovorNewActivity) {
                    ((DogovorNewActivity) context).CeilingGo(isChecked, todoCeilings, position);
                }
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Builds a tab-separated label of texture, name and width. For example, texture "matte", name
     * "White" and width 320 give "matte\tWhite\t320". The texture is left out when it equals the
     * width text, and a zero width becomes an empty field. A null colour yields "".
     */
    private String namePol(TodoColor todoColor) {
        String val = "";
        if (todoColor != null) {
            String name = "";
            String width = "";
            String factura = "";
            if (todoColor.getName() != null) name = todoColor.getName();
            if (todoColor.getShirina() != 0) {
                width = String.valueOf(todoColor.getShirina());
            }
            if (todoColor.getFactura() != null) {
                factura = todoColor.getFactura();
            }
            if (!factura.equals(width))
                val = val + factura;
            val = val + "\t" + name + "\t" + width;
        }
        return val;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        CheckBox go;
        DrawViewNew drawView;
        TextView materialText, ugolT, dugaT, storonaT;
        TextView virezT, urovenT, primeshT, dogovorT;
        TextView room;
        CardView cardColor;
        RecyclerView recyclerView;
        RecyclerView recyclerView2;
        TextView prilText, adresText, nameText, phoneText;
        TextView data;
        TextView sText, pText, diagonalT;
        LinearLayout dannie;
        RelativeLayout relPod;
        ImageView podIm;
        FrameLayout frameLayout;

        ViewHolder(View itemView) {
            super(itemView);
            go = itemView.findViewById(R.id.go);
            drawView = itemView.findViewById(R.id.draw);
            materialText = itemView.findViewById(R.id.drawingMaterial);
            ugolT = itemView.findViewById(R.id.drawingCorners);
            dugaT = itemView.findViewById(R.id.drawingArc);
            storonaT = itemView.findViewById(R.id.drawingHand);
            diagonalT = itemView.findViewById(R.id.drawingDiagonals);
            virezT = itemView.findViewById(R.id.drawingVirez);
            urovenT = itemView.findViewById(R.id.drawingUroven);
            primeshT = itemView.findViewById(R.id.drawingAdditionally);
            dogovorT = itemView.findViewById(R.id.drawingDogovor);
            room = itemView.findViewById(R.id.room);
            cardColor = itemView.findViewById(R.id.cardColor);
            recyclerView = itemView.findViewById(R.id.recycler);
            recyclerView2 = itemView.findViewById(R.id.recycler2);
            prilText = itemView.findViewById(R.id.drawingDogovor);
            adresText = itemView.findViewById(R.id.drawingAdres);
            nameText = itemView.findViewById(R.id.drawingName);
            phoneText = itemView.findViewById(R.id.drawingPhone);
            data = itemView.findViewById(R.id.cDate);
            sText = itemView.findViewById(R.id.s);
            pText = itemView.findViewById(R.id.p);
            dannie = itemView.findViewById(R.id.drawingDanieLayaut);
            relPod = itemView.findViewById(R.id.relPod);
            podIm = itemView.findViewById(R.id.imPodFr);
            frameLayout = itemView.findViewById(R.id.frame);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);


        }

        /**
         * The listener is registered on the row's root view, so the Ok callback runs only when
         * that root carries the imageok id.
         */
        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                if (view.getId() == R.id.imageok) {
                    mClickListener.onItemClickRecyclerOk(view, getAdapterPosition());
                } else {
                    mClickListener.onItemClickRecycler(view, getAdapterPosition());
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Always returns true, which consumes the long press even when no listener is set.
            if (mClickListenerLong != null)
                mClickListenerLong.onItemLong(view, getAdapterPosition());
            return true;
        }
    }


    /**
     * Returns null only for an empty list; an out-of-range index on a non-empty list throws
     * IndexOutOfBoundsException.
     */
    public TodoCeilings getItem(int id) {
        if (mData.size() > 0) {
            return mData.get(id);
        }
        return null;
    }

    public void setLongClickListener(AdapterDogovorCeilingRecycler.ItemLongClickListener itemClickListener) {
        this.mClickListenerLong = itemClickListener;
    }

    // allows clicks events to be caught
    public void setClickListener(AdapterDogovorCeilingRecycler.ItemClickListener itemClickListenerRec) {
        this.mClickListener = itemClickListenerRec;
    }

    /**
     * The items are copied into a new list, so the adapter does not share the caller's list, and
     * then every row is rebound.
     */
    public void setFilter(List<TodoCeilings> items) {
        mData = new ArrayList<>();
        mData.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    // callbacks for item clicks
    public interface ItemClickListener {
        void onItemClickRecycler(View view, int position);

        void onItemClickRecyclerOk(View view, int position);
    }

    /**
     * Receives the long-pressed row view and its adapter position.
     */
    public interface ItemLongClickListener {
        void onItemLong(View view, int position);
    }

}
