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
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class AdapterObgectDeleteRecycler extends RecyclerView.Adapter<AdapterObgectDeleteRecycler.ViewHolder> {

    private List<TodoObgect> mData;
    /**
     * The list that is displayed and read by getItem, getItemCount and onBindViewHolder.
     */
    private List<TodoObgect> mDataFilter;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    private Context context;


    // data is passed into the constructor
    public AdapterObgectDeleteRecycler(Context context, ArrayList<TodoObgect> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        mDataFilter = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_zamer_string_new, parent, false);

        return new ViewHolder(view);
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TodoObgect todoObgect = mDataFilter.get(position);
        // The number is still filled in (position 0 gives '1. '), but the view is then hidden, so
        // only the address is visible.
        holder.nomer.setText((position + 1) + ". ");
        holder.nomer.setVisibility(View.GONE);

        // A null address shows the no_dannie string instead of leaving the row empty.
        if (todoObgect.getAdres() != null) {
            holder.name.setText(todoObgect.getAdres());
        } else {
            holder.name.setText(context.getString(R.string.no_dannie));
        }

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so the same id can name a different object after
        // setFilter.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mDataFilter.size();
    }


    public void setFilter(List<TodoObgect> filterList) {
        // Copying into a new list keeps later edits to filterList out of the adapter;
        // notifyDataSetChanged then rebinds all visible rows.
        mDataFilter = new ArrayList<>();
        mDataFilter.addAll(filterList);

        notifyDataSetChanged();
    }

    public TodoObgect getItem(int id) {
        return mDataFilter.get(id);
    }

    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.mClickListenerLong = itemLongClickListener;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView nomer;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            nomer = itemView.findViewById(R.id.nomber);
            name = itemView.findViewById(R.id.name);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // The adapter position indexes mDataFilter, so it matches getItem rather than the
                // constructor's list once a filter is applied.
                mClickListener.onItemClickRecyclerObgect(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) {
                mClickListenerLong.onItemLongObgect(view, getAdapterPosition());
            }
            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        }
    }

    public interface ItemClickListener {
        void onItemClickRecyclerObgect(View view, int position);
    }
    public interface ItemLongClickListener {
        void onItemLongObgect(View view, int position);

    }
}
