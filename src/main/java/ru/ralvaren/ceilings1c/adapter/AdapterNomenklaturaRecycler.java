package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoComplect;

public class AdapterNomenklaturaRecycler extends RecyclerView.Adapter<AdapterNomenklaturaRecycler.ViewHolder> {

    private List<TodoComplect> list;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    private LayoutInflater mInflater;
    private Context context;
    private String ed;

    // data is passed into the constructor
    public AdapterNomenklaturaRecycler(List<TodoComplect> list, Context context, String ed) {
        this.list = list;
        this.context = context;
        this.ed = ed;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public AdapterNomenklaturaRecycler.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent's layout params but not attached, since RecyclerView
        // attaches it itself.
        View view = mInflater.inflate(R.layout.row_complect, parent, false);
        return new AdapterNomenklaturaRecycler.ViewHolder(view);
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(AdapterNomenklaturaRecycler.ViewHolder holder, int position) {
        TodoComplect todoCalc = list.get(position);
        // Name, col and edenica are joined as 'name, col edenica'; col is appended as Java prints
        // its type.
        holder.name.setText(todoCalc.getName() + ", " + todoCalc.getCol()+" "+todoCalc.getEdenica());
        holder.opisanie.setText(todoCalc.getOpisanie());
        // %.2f rounds to two places in the default locale, so 1234.5 becomes 1234.50, or 1234,50
        // where the comma is the decimal mark. ed is appended with no space.
        holder.seb.setText(String.format("%.2f", todoCalc.getSeb()) + ed);
        holder.zp.setText(String.format("%.2f", todoCalc.getZp()) + ed);
        holder.prodaga.setText(String.format("%.2f", todoCalc.getProdaga()) + ed);


    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so after setFilter an id refers to whatever item now sits at that
        // position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Reads from the list currently shown, which after setFilter is the filtered copy.
     */
    public TodoComplect getItem(int id) {
        return list.get(id);
    }

    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.mClickListenerLong = itemLongClickListener;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setFilter(List<TodoComplect> filterList) {
        // The filtered items are copied into a new list, so later changes to the caller's
        // filterList do not reach the adapter, and this method does not modify the constructor's
        // list.
        list = new ArrayList<>();
        list.addAll(filterList);

        // notifyDataSetChanged rebinds every visible row because no finer change events are sent.
        notifyDataSetChanged();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView seb;
        TextView zp;
        TextView prodaga;
        TextView name;
        TextView opisanie;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            opisanie = itemView.findViewById(R.id.opisanie);
            seb = itemView.findViewById(R.id.seb);
            zp = itemView.findViewById(R.id.zp);
            prodaga = itemView.findViewById(R.id.prodaga);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter has
                // pending updates, so the listener can receive -1.
                mClickListener.onItemClickRecyclerUsers(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) {
                mClickListenerLong.onItemLong(view, getAdapterPosition());
            }
            // Returning true consumes the long press even when no listener is set, so the plain
            // click does not also fire.
            return true;
        }
    }

    /**
     * Implemented by the screen that handles taps; both callbacks get the tapped row view and its
     * position in the list currently shown.
     */
    public interface ItemClickListener {
        void onItemClickRecyclerUsers(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLong(View view, int position);

    }

}
