/*
 * Shows a list of strings in a RecyclerView, with one TextView per row inflated from row_string.
 * Each ViewHolder sets itself as the click and long-click handler of its row. It passes the
 * adapter position to whichever listener the owner set through setClickListener or
 * setLongClickListener. When no listener is set, the event is ignored.
 */
package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.ralvaren.ceilings1c.R;

public class AdapterStringRecycler extends RecyclerView.Adapter<AdapterStringRecycler.ViewHolder> {

    private List<String> list;
    private List<String> list2;

    private LayoutInflater mInflater;

    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    private Context context;

    public AdapterStringRecycler(List<String> list, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;

    }

    @Override
    public AdapterStringRecycler.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_string, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterStringRecycler.ViewHolder holder, final int position) {
        // The string is shown as stored; binding does not copy or change the list.
        final String todo = list.get(position);

        holder.name.setText(todo);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView name;

        ViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.text);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) mClickListener.onItemClickRecycler(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (mClickListenerLong != null) mClickListenerLong.onItemLong(v, getAdapterPosition());
            // Returning true consumes the long press even when no listener is set, so a click is
            // not also delivered after it.
            return true;
        }
    }
    // allows clicks events to be caught
    public void setLongClickListener(ItemLongClickListener itemClickListener) {
        this.mClickListenerLong = itemClickListener;
    }
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClickRecycler(View view, int position);
    }
    public interface ItemLongClickListener {
        void onItemLong(View view, int position);
    }

    /**
     * The index is the adapter position, and an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public String getItem(int id) {
        return list.get(id);
    }



    @Override
    public long getItemId(int position) {
        // The id equals the position, so a row's id changes whenever an item is inserted or
        // removed before it.
        return position;
    }

}
