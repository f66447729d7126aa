package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoNam;

public class AdapterSmetaRecycler extends RecyclerView.Adapter<AdapterSmetaRecycler.ViewHolder> {

    /**
     * This is the list passed in by the caller, not a copy, so getMinus and getRefresh also change
     * the caller's list.
     */
    private List<TodoNam> list;
    /**
     * Snapshot taken by each getMinus call; a second getMinus before getRefresh snapshots the
     * already shortened list.
     */
    private List<TodoNam> list2;
    /**
     * s selects the price mode: cena, seb, mat, dil or mont. Any other value leaves the price
     * columns as the layout has them. ed is appended to the amount in total rows.
     */
    private String ed, s;
    private LayoutInflater mInflater;
    /**
     * When false, every row uses row_smeta_new2; when true, every row uses row_smeta_new_two.
     */
    private boolean st;
    private float tSize;
    /**
     * When false, the price and amount columns are hidden in every row, including the discounted
     * ones.
     */
    private boolean cenaitogo  = true;
    /**
     * View type codes returned by getItemViewType and switched on in onBindViewHolder; only their
     * distinctness matters.
     */
    private final int TYPE_ITEM1 = 0;
    private final int TYPE_ITEM2 = 1;
    private final int TYPE_ITEM3 = 3;
    private Context context;

    public AdapterSmetaRecycler(List<TodoNam> list, Context context, String s, String ed, boolean st) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.s = s;
        this.st = st;
        this.ed = ed;
        this.context=context;
    }

    /**
     * Same as the other constructor, but lets the caller hide the price columns.
     */
    public AdapterSmetaRecycler(List<TodoNam> list, Context context, String s, String ed, boolean st,boolean cenaitogo) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.s = s;
        this.st = st;
        this.ed = ed;
        this.cenaitogo=cenaitogo;
        this.context=context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // viewType is not used here. All rows share one layout, and header and total rows get
        // their look in onBindViewHolder by hiding or blanking views.
        if (!st) {
            view = mInflater.inflate(R.layout.row_smeta_new2, parent, false);
        } else {
            view = mInflater.inflate(R.layout.row_smeta_new_two, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TodoNam todo = list.get(position);
        final int viewType = getItemViewType(position);
        holder.nomer.setText(todo.getPoz() + ". ");

        // This local ed shadows the field, which is why the total row reaches the field as
        // this.ed.
        String ed = "-";
        if (todo.getEdenica() != null) {
            ed = todo.getEdenica();
        }
        if(holder.ed!=null){
            holder.ed.setText(ed);
        }
        if (todo.getName() != null) {
            holder.name.setText(todo.getName());
        }
        // Piece units show the quantity cast to int, which truncates, so 2.7 becomes 2. Other
        // units use %.2f with the default locale, so the decimal separator follows the device.
        if (Objects.equals(todo.getEdenica(), "шт.")) {
            holder.col.setText(String.valueOf((int) todo.getColishestvo()));
        } else {
            holder.col.setText(String.format("%.2f", todo.getColishestvo()));
        }

        // Holders are recycled, so the branch without a discount must clear the strike-through
        // flag; otherwise an undiscounted row could inherit it from an earlier discounted one.
        if (Objects.equals(s, "cena")) {
            if (todo.getSalle() == 0) {
                holder.cena.setText(String.format("%.2f", todo.getProdaga()));
                holder.itogo.setText(String.format("%.2f", todo.getProdaga() * todo.getColishestvo()));
                holder.cena.setPaintFlags(holder.cena.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.itogo.setPaintFlags(holder.itogo.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                if (holder.cena2!=null){
                    holder.cena2.setVisibility(View.GONE);
                    holder.itogo2.setVisibility(View.GONE);
                }
            } else {
                // A nonzero salle is a percentage discount. The list price stays in cena and
                // itogo, struck through, and the reduced price goes to cena2 and itogo2 when the
                // layout has them.
                String tt = String.format("%.2f", todo.getProdaga());
                String ti = String.format("%.2f", todo.getProdaga() * todo.getColishestvo());
                holder.cena.setText(tt);
                holder.itogo.setText(ti);

                // the price before the discount is shown struck through
                holder.cena.setPaintFlags(holder.cena.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.itogo.setPaintFlags(holder.cena.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                if (holder.cena2!=null){
                    holder.cena2.setVisibility(View.VISIBLE);
                    holder.itogo2.setVisibility(View.VISIBLE);
                    // Example: prodaga 200 with salle 10 gives 200 - 200*10/100 = 180.00, and a
                    // quantity of 3 makes itogo2 540.00.
                    holder.cena2.setText(String.format("%.2f", todo.getProdaga() - todo.getProdaga() * todo.getSalle() / 100));
                    holder.itogo2.setText(String.format("%.2f", (todo.getProdaga() - todo.getProdaga() * todo.getSalle() / 100) * todo.getColishestvo()));
                }
            }
        }

        if (Objects.equals(s, "seb")) {
            // Cost plus installer pay, per unit and then times the quantity.
            holder.cena.setText(String.format("%.2f", todo.getSebestoimost() + todo.getZp_montagnik()));
            holder.itogo.setText(String.format("%.2f", (todo.getSebestoimost() + todo.getZp_montagnik()) * todo.getColishestvo()));
        }
        if (Objects.equals(s, "mat")) {
            holder.cena.setText(String.format("%.2f", todo.getSebestoimost() ));
            holder.itogo.setText(String.format("%.2f", todo.getSebestoimost()  * todo.getColishestvo()));
        }
        if (Objects.equals(s, "dil")) {
            holder.cena.setText(String.format("%.2f", todo.getDil() ));
            holder.itogo.setText(String.format("%.2f", todo.getDil() * todo.getColishestvo()));
        }
        // In installation mode a nonzero colMont replaces the quantity. For example, colishestvo
        // 12.5 with colMont 10 shows 10.00 and an amount of zp_montagnik*10.
        if (Objects.equals(s, "mont")) {
            double cc=todo.getColishestvo();
            if(todo.getColMont()!=0){
             cc=todo.getColMont();

            }
            if (todo.getZp_montagnik() == 0) {
                holder.linearLayout.setVisibility(View.VISIBLE);
            } else {
                holder.linearLayout.setVisibility(View.VISIBLE);
            }
            // Overwrites the piece-unit formatting done above, so in this mode the quantity always
            // shows two decimals.
            holder.col.setText(String.format("%.2f",cc));
            holder.cena.setText(String.format("%.2f", (todo.getZp_montagnik())));
            holder.itogo.setText(String.format("%.2f", (todo.getZp_montagnik()*cc)));
        }


        // Runs after the mode blocks, so header and total rows override the texts those blocks
        // set.
        switch (viewType) {
            case TYPE_ITEM1:
                if (!Objects.equals(s, "mat")) {
                    holder.name.setText(todo.getName());
                } else if (todo.getKrat() != 0) {
                    holder.name.setText(todo.getName() + " (" + String.format("%.2f", todo.getColishestvo() / todo.getKrat()) + " " + context.getString(R.string.shtuk) + ")");
                } else {
                    holder.name.setText(todo.getName());
                }
                holder.col.setVisibility(View.VISIBLE);
                holder.nomer.setVisibility(View.VISIBLE);
                holder.cena.setVisibility(View.VISIBLE);
                holder.itogo.setVisibility(View.VISIBLE);
                break;
            // Header row: only the name stays visible.
            case TYPE_ITEM2:
                holder.name.setText(todo.getName());
                holder.col.setVisibility(View.GONE);
                holder.ls.setVisibility(View.GONE);
                holder.le.setVisibility(View.GONE);

                holder.name.setVisibility(View.VISIBLE);
                holder.ed.setVisibility(View.GONE);
                holder.nomer.setVisibility(View.GONE);
                holder.cena.setVisibility(View.GONE);
                holder.itogo.setVisibility(View.GONE);
                break;
            // Total row: the label goes into the cena column, and the amount (prodaga followed by
            // the field ed) into itogo. The other cells are blanked to a space and lose their
            // backgrounds.
            case TYPE_ITEM3:
                holder.ed.setBackground(null);
                holder.col.setBackground(null);
                holder.name.setBackground(null);
                holder.nomer.setBackground(null);
                holder.cena.setText(todo.getName());
                holder.cena.setGravity(Gravity.NO_GRAVITY);
                holder.name.setText(" ");
                holder.nomer.setText(" ");
                holder.col.setText(" ");
                holder.ed.setText(" ");
                holder.itogo.setText(String.format("%.2f", (todo.getProdaga())) + "" + this.ed);
                break;
        }
        // Applied last, so it wins over the visibility set in the switch.
        if (!cenaitogo) {
            holder.cena.setVisibility(View.GONE);
            holder.itogo.setVisibility(View.GONE);

            holder.cena2.setVisibility(View.GONE);
            holder.itogo2.setVisibility(View.GONE);

        }


    }

    @Override
    public int getItemViewType(int position) {
        // The unit string doubles as a row marker: zagalovok marks a header and summa a total. A
        // null unit or any other unit gives a normal row.
        if (list.get(position).getEdenica() != null) {
            switch (list.get(position).getEdenica()) {
                case "zagalovok":
                    return TYPE_ITEM2;
                case "summa":
                    return TYPE_ITEM3;
                default:
                    return TYPE_ITEM1;
            }
        } else {
            return TYPE_ITEM1;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Removes the first i rows after copying the whole list into list2. If i exceeds the size,
     * remove(0) throws once the list is empty. The exception is caught, the rows already removed
     * stay removed, and notifyDataSetChanged is skipped.
     */
    public void getMinus(int i) {
        this.list2 = new ArrayList<>(list);

        try {
                for (int a = 0; a < i; a++) {
                    list.remove(0);
                    System.out.println("---------------------------   "+list.size());
                }

            notifyDataSetChanged();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Does the same trimming without the catch, then schedules the page capture on a Handler bound
     * to the calling thread's looper.
     */
    public void getMinus(int i, FrameLayout frameLayout, PdfDocument document, PdfDocument.PageInfo pageInfo) {
        this.list2 = new ArrayList<>(list);
        for (int a = 0; a < i; a++) {
            list.remove(0);
            System.out.println("---------------------------   "+list.size());
        }
        notifyDataSetChanged();
        // draw the layout into a new PDF page once the list has been redrawn
        Handler handler = new Handler();
        // The 150 ms delay gives the RecyclerView time to lay out the shortened list before
        // frameLayout is captured; capturing at once could draw the old rows.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                frameLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = frameLayout.getDrawingCache();

                // Each run opens and finishes one page. PdfDocument allows only one open page at a
                // time, so an earlier capture must have finished its page before this one starts.
                PdfDocument.Page page = document.startPage(pageInfo);
                int pagewidth = pageInfo.getPageWidth();

                if (page == null) {
                    return;
                }
                Canvas canvas = page.getCanvas();
                canvas.drawBitmap(bitmap, 0, 0, null);
                System.out.println("----adD PAGE 2  "+list.size());
                document.finishPage(page);

            }
        }, 150);
    }

    /**
     * Clears the current list first, then points list at the snapshot, so afterwards the adapter
     * no longer shares the caller's list. Without a prior getMinus, list2 is null and the adapter
     * ends up empty.
     */
    public void getRefresh() {
        list.clear();
        if (list2 != null) {
            list = list2;
        }

        notifyDataSetChanged();
    }

    // convenience method for getting data at click position
    public TodoNam getItem(int id) {
        return list.get(id);

    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id changes when rows before it are removed.
        return position;
    }

    // allows long click events to be caught
    private ItemLongClickListener mClickListenerLong;

    public void setLongClickListener(ItemLongClickListener itemClickListener) {
        this.mClickListenerLong = itemClickListener;
    }

    // implemented by the caller to respond to long clicks on items
    public interface ItemLongClickListener {
        void onItemLongSmeta(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        TextView nomer;
        TextView name;
        TextView col;
        TextView ed;
        TextView cena;
        TextView itogo;
        TextView cena2;
        TextView itogo2;
        LinearLayout linearLayout, ls, le;
        ViewHolder(View itemView) {
            super(itemView);
            nomer = (TextView) itemView.findViewById(R.id.rowPoz);
            name = (TextView) itemView.findViewById(R.id.rowName);
            col = (TextView) itemView.findViewById(R.id.rowCol);
            ed = (TextView) itemView.findViewById(R.id.rowEd);
            cena = (TextView) itemView.findViewById(R.id.rowCena);
            itogo = (TextView) itemView.findViewById(R.id.rowItogo);

            cena2 = (TextView) itemView.findViewById(R.id.rowCena2);
            itogo2 = (TextView) itemView.findViewById(R.id.rowItogo2);


            tSize = nomer.getTextSize();

            linearLayout = (LinearLayout) itemView.findViewById(R.id.linear);
            ls = itemView.findViewById(R.id.ls);
            le = itemView.findViewById(R.id.le);

            itemView.setOnLongClickListener(this);
        }


        @Override
        public boolean onLongClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while a layout is pending, and
            // the listener receives it as is. Returning true consumes the long click even when no
            // listener is set.
            if (mClickListenerLong != null) mClickListenerLong.onItemLongSmeta(view, getAdapterPosition());
            return true;
        }

    }


}
