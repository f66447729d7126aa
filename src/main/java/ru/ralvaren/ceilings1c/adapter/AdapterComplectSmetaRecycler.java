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
import ru.ralvaren.ceilings1c.todo.TodoComplect;

public class AdapterComplectSmetaRecycler extends RecyclerView.Adapter<AdapterComplectSmetaRecycler.ViewHolder> {
    private List<TodoComplect> list;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    private Context context;
    /**
     * Factor applied to every item's quantity and total in onBindViewHolder; fixed once the
     * adapter is built.
     */
    private double col;
    private String s, ed;
    private final int TYPE_ITEM1 = 0;
    private final int TYPE_ITEM2 = 1;
    private final int TYPE_ITEM3 = 3;
    private int visibol;
    private boolean as;
    /**
     * Keeps the caller's list reference; the context is kept for reading colours.
     */
    public AdapterComplectSmetaRecycler(List<TodoComplect> list, Context context, double col) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.col = col;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.row_nomenklatura_col, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TodoComplect obgect = list.get(position);
        holder.nomer.setText(" ");
        holder.nomer.setBackgroundColor(context.getColor(R.color.wait));
        holder.name.setText(obgect.getName());
        // The unit is used as a suffix, and a null unit becomes "" so the quantity text does not
        // end in "null".
        String e = obgect.getEdenica();
        if (obgect.getEdenica() == null ){e = "";}
        // Example: factor 2 and quantity 1.25 with unit "м" give "2.50м"; with unit "шт." the
        // product 2 × 1.6 = 3.2 is cast to int and shows "3шт.".
        if (!Objects.equals(obgect.getEdenica(), "шт.")){
            holder.col.setText(String.format("%.2f", col * obgect.getCol()) + e);
        }else {
            holder.col.setText(String.valueOf((int) (col*obgect.getCol())) + e);
        }
        // The total is factor × quantity × prodaga without a unit, e.g. 2 × 1.25 × 100 gives
        // "250.00".
        holder.itogo.setText(String.format("%.2f", col*obgect.getCol()*obgect.getProdaga()));
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change when rows move.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, but onCreateViewHolder ignores the type, so
        // every row uses the same layout.
        return position;
    }

    public TodoComplect getItem(int pos) {
        return list.get(pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView nomer, name, col, itogo;

        ViewHolder(View itemView) {
            super(itemView);
            nomer = itemView.findViewById(R.id.nomer);
            name = itemView.findViewById(R.id.name);
            col = itemView.findViewById(R.id.col);
            itogo = itemView.findViewById(R.id.itogo);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) for a holder no longer
            // bound, and that value is passed on as is.
            if (mClickListener != null) mClickListener.onItemClickRecycler(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) mClickListenerLong.onItemLong(view, getAdapterPosition());
            // Returns true even with no listener, so the long press is consumed and no click
            // follows it.
            return true;
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        mClickListenerLong = itemLongClickListener;
    }

    public interface ItemClickListener {
        void onItemClickRecycler(View view, int position);
        void onItemClickRecyclerOk(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLong(View view, int position);
    }

}
