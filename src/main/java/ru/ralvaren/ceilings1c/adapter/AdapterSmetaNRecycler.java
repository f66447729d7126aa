package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoNomenklaturaZakaz;

public class AdapterSmetaNRecycler extends RecyclerView.Adapter<AdapterSmetaNRecycler.ViewHolder> {

    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    private LayoutInflater mInflater;
    private List<TodoNomenklaturaZakaz> list;
    private String ed;
    private String s;

    private int visibol;

    private final int TYPE_ITEM1 = 0;
    private final int TYPE_ITEM2 = 1;
    private final int TYPE_ITEM3 = 3;

    private boolean as;
    private Context context;

    public AdapterSmetaNRecycler(List<TodoNomenklaturaZakaz> list, Context adapterContext) {
        this.mInflater = LayoutInflater.from(adapterContext);
        this.list = list;
        this.context = adapterContext;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout.
        View view = mInflater.inflate(R.layout.row_nomenklatura_col, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        TodoNomenklaturaZakaz nom = list.get(position);
        // Numbering comes from the position, so position 0 shows "1. ".
        holder.nomer.setText(position + 1 + ". ");
        holder.nomer.setTextSize(10);
        holder.col.setTextSize(10);
        holder.itogo.setTextSize(10);
        // This local ed hides the field of the same name; a null unit leaves the suffix empty.
        String ed = "";
        holder.imageView.setVisibility(View.GONE);
        holder.name.setText(nom.getName());
        if (nom.getEdenica() != null)
            ed = nom.getEdenica();

        // Units other than "шт." show two decimals plus the unit, so 12.5 shows as "12.50"
        // followed by the unit; "шт." quantities are truncated, so 3.0 shows as "3шт.".
        if (!Objects.equals(nom.getEdenica(), "шт."))
            holder.col.setText(String.format("%.2f", nom.getCol()) + ed);
        else
            holder.col.setText(String.valueOf((int) nom.getCol()) + ed);

        // For example, a quantity of 2.5 at a price of 400 gives a total of "1000.00".
        holder.itogo.setText(String.format("%.2f", nom.getCol() * nom.getCena()));

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The id equals the position, so an item's id changes when rows before it are added or
     * removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    public int getItemViewType(int position) {
        return position;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        RecyclerView recyclerView;
        TextView nomer;
        TextView name;
        TextView col;
        TextView cena;
        TextView itogo;
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler);
            nomer = itemView.findViewById(R.id.nomer);
            name = itemView.findViewById(R.id.name);
            col = itemView.findViewById(R.id.col);
            itogo = itemView.findViewById(R.id.itogo);
            imageView = itemView.findViewById(R.id.image);
            // The holder itself handles clicks and long clicks on the whole row.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return -1 while a removal is pending, and that value is
            // passed on unchanged.
            if (mClickListener != null) mClickListener.onItemClickRecyclerNomSm(view, getAdapterPosition());

        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) mClickListenerLong.onItemLong(view, getAdapterPosition());
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }

    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.mClickListenerLong = itemLongClickListener;
    }

    /**
     * Looks up an item by index and throws if the index is out of range.
     */
    public TodoNomenklaturaZakaz getItem(int id) {
        return list.get(id);
    }

    /**
     * Replaces any listener set before; passing null stops click forwarding.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClickRecyclerNomSm(View view, int position);
        void onItemClickRecyclerOk(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLong(View view, int position);
    }


}
