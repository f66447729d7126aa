package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

public class AdapterCeilingNomenclaturaRecycler extends RecyclerView.Adapter<AdapterCeilingNomenclaturaRecycler.ViewHolder> {

    private List<TodoNamenklatura> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    private Context context;
    private String status;
    private boolean selectable;
    /**
     * Reused on every bind and rewritten whenever kratno is nonzero, so it never carries a value
     * over from an earlier row.
     */
    private String unit;
    private int visibility;
    private String label;

    private final int TYPE_ITEM1 = 0;
    private final int TYPE_ITEM2 = 1;
    private final int TYPE_ITEM3 = 3;



    public AdapterCeilingNomenclaturaRecycler(List<TodoNamenklatura> list2, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = list2;
        this.context=context;
    }

    /**
     * The only constructor that sets status.
     */
    public AdapterCeilingNomenclaturaRecycler(List<TodoNamenklatura> list2, Context context, String status) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = list2;
        this.context=context;
        this.status = status;
    }

    /**
     * Each position is its own view type, so holders are reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;

    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.row_nomenklatura, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final TodoNamenklatura todoNamenklatura = mData.get(position);
        holder.nomer.setText(String.valueOf( position + 1 + ". "));


        // A nonzero kratno adds quantity divided by kratno to the name, for example 10 / 4 gives
        // "(2.50 …)". unit is a field set to pieces when kratno exceeds 1; otherwise it is
        // left empty for this row.
        if (todoNamenklatura.getKratno() != 0) {
            unit = "";
            if (todoNamenklatura.getKratno() > 1) {
                unit = context.getString(R.string.shtuk);
            }
            holder.name.setText(todoNamenklatura.getName() + " (" + String.format("%.2f", todoNamenklatura.getColishestvo() / todoNamenklatura.getKratno()) + " " + unit +")");
        }
        else {
            holder.name.setText(todoNamenklatura.getName());
        }
        // Units of "шт." show a truncated integer, for example 3.7 becomes "3". Any other unit, or
        // none, shows two decimals.
        if (!Objects.equals(todoNamenklatura.getEdenica_izmereniy(), "шт.")) {
            holder.col.setText(String.format("%.2f", todoNamenklatura.getColishestvo()));
        }
        else holder.col.setText(String.valueOf((int)todoNamenklatura.getColishestvo()));
        // The null check lets adapters built without a status fall through to sale prices.
        if (status != null && status.equals(context.getString(R.string.montagnik))){
            holder.cena.setText(String.format("%.2f", todoNamenklatura.getZp_montagnik()));
            // The total is quantity times installer pay, for example 2.5 × 400 gives "1000.00".
            // The decimal separator follows the default locale.
            holder.itogo.setText(String.format("%.2f", (todoNamenklatura.getColishestvo() * todoNamenklatura.getZp_montagnik())));

        }
        else {
            holder.cena.setText(String.format("%.2f", todoNamenklatura.getProdaga()));
            holder.itogo.setText(String.format("%.2f", (todoNamenklatura.getColishestvo() * todoNamenklatura.getProdaga())));

        }

    }



    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // convenience method for getting data at click position
    public TodoNamenklatura getItem(int id) {
        // There is no range check, so an out-of-range index throws.
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setLongClickListener(ItemLongClickListener itemClickListener) {
        this.mClickListenerLong = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClickRecycler(View view, int position);
        void onItemClickRecyclerOk(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLong(View view, int position);

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView nomer;
        TextView name;
        TextView col;
        TextView cena;
        TextView itogo;

        ViewHolder(View itemView) {
            super(itemView);

            nomer = (TextView) itemView.findViewById(R.id.nomer);
            name = (TextView) itemView.findViewById(R.id.name);
            col = (TextView) itemView.findViewById(R.id.col);
            cena = (TextView) itemView.findViewById(R.id.cena);
            itogo = (TextView) itemView.findViewById(R.id.itogo);

            itemView.setOnClickListener(this);

            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Every tap on the row goes to onItemClickRecycler.
            if (mClickListener != null) mClickListener.onItemClickRecycler(view, getAdapterPosition());
        }

        /**
         * Returning true consumes the long press, so no ordinary click follows it.
         */
        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null){
                mClickListenerLong.onItemLong(view, getAdapterPosition());
            }

            return true;
        }
    }
}
