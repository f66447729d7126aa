package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;

public class AdapterCeilingActRecycler extends RecyclerView.Adapter<AdapterCeilingActRecycler.ViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list show once the
     * RecyclerView is notified.
     */
    private List<TodoCeilings> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    private Context context;
    // data is passed into the constructor
    public AdapterCeilingActRecycler(Context context, List<TodoCeilings> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_ceiling_act, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextViews in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TodoCeilings todo = mData.get(position);
        // Position 0 shows as "1. ".
        holder.nomer.setText((position+1)+". ");

        if (todo.getTodoColor() != null){
            holder.material.setText(todo.getTodoColor().getName());
        }

        // Formatting uses the default locale, so an area of 12.5 shows as 12.50m2 or 12,50m2
        // depending on the device.
        holder.p.setText(String.format("%.2f", todo.getS())+ "m2");
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    public TodoCeilings getItem(int position){
        // An empty list yields null for any position, but a non-empty list still throws for an
        // index outside it.
        if (mData.size() > 0) {
            return mData.get(position);
        }else return null;
    }


    public void setLongClickListener(ItemLongClickListener itemClickListener) {
        this.mClickListenerLong = itemClickListener;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    @Override
    public long getItemId(int position) {

        // Ids follow positions, not items, so moving an item changes its id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so RecyclerView reuses a holder only for the
        // same position.
        return position;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView nomer;
        TextView material;
        TextView p;

        ViewHolder(View itemView) {
            super(itemView);
            nomer = itemView.findViewById(R.id.nomer);
            material = itemView.findViewById(R.id.name);
            p = itemView.findViewById(R.id.ploshad);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // Goes to the Ok callback when the tapped view has the imageok id, and to the
                // plain row callback otherwise. Nothing happens until setClickListener has been
                // called.
                if (view.getId() == R.id.imageok){
                    mClickListener.onItemClickRecyclerOk(view, getAdapterPosition());
                }else {
                    mClickListener.onItemClickRecycler(view, getAdapterPosition());
                }

            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mClickListenerLong != null)
                mClickListenerLong.onItemLong(v, getAdapterPosition());
            // Returns true even when no listener is set, so the long press is always consumed and
            // no ordinary click follows it.
            return true;
        }
    }

    // allows clicks events to be caught
    public interface ItemClickListener {
        void onItemClickRecycler(View view, int position);
        void onItemClickRecyclerOk(View view, int position);
    }

    // allows clicks events to be caught
    public interface ItemLongClickListener {
        void onItemLong(View view, int position);
    }

}
