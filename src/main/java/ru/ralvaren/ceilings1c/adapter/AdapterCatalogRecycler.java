package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoCatalog;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;
import ru.ralvaren.ceilings1c.todo.TodoSpisokCatalog;

public class AdapterCatalogRecycler extends RecyclerView.Adapter<AdapterCatalogRecycler.ViewHolder> {

    /**
     * Sections backed by the caller's list. setItem writes into their item lists in place.
     */
    private List<TodoRazdel> list;
    private LayoutInflater mInflater;
    private Context context;
    private ItemLongClickListener mClickListenerLong;
    private TodoCatalog todoCatalog;
    private final int TYPE_ITEM1 = 0;
    private final int TYPE_ITEM2 = 1;

    // data is passed into the constructor
    public AdapterCatalogRecycler(TodoCatalog todoCatalog, List<TodoRazdel> data, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.list = data;
        this.todoCatalog = todoCatalog;
        this.context = context;
    }

    // inflates the cell layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_catalog_recycler, parent, false);

        return new ViewHolder(view);
    }

    // binds the data to the TextView in each cell
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        TodoRazdel todoRazdel = list.get(position);
        // One column by default. The catalog named "LACKFOLIE" gets two, so six items fill three
        // rows. getName on the catalog must not be null.
        int spanCount = 1;

        holder.name.setText(todoRazdel.getName());
        AdapterSpisokRecycler adapterSpisokRecycler = new AdapterSpisokRecycler(todoRazdel.getListSpisok(), context, todoCatalog.getName());
        if (todoCatalog.getName().equals("LACKFOLIE")) {
            spanCount = 2;
        }

        // The layout manager and nested adapter are replaced on every bind, so a reused row never
        // shows a previous section's items.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, spanCount);
        holder.recyclerView.setLayoutManager(mLayoutManager);
        holder.recyclerView.setAdapter(adapterSpisokRecycler);

    }

    // total number of cells
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Appends to the section at pos without notifying any adapter. The nested list shows the new
     * item only once that row is bound again. pos must be a valid index.
     */
    public void setItem(TodoSpisokCatalog todoSpisokCatalog, int pos) {
        list.get(pos).getListSpisok().add(todoSpisokCatalog);
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        TextView name;
        RecyclerView recyclerView;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            recyclerView = itemView.findViewById(R.id.recycler);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null)
                mClickListenerLong.onItemLongSmeta(view, getAdapterPosition());
            // Returning true consumes the long press whether or not a listener is set.
            return true;
        }
    }

    // convenience method for getting data at click position
    public TodoRazdel getItem(int id) {
        return list.get(id);
    }

    // allows clicks events to be caught
    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.mClickListenerLong = itemLongClickListener;
    }

    // callback for long click events
    public interface ItemLongClickListener {
        void onItemLongSmeta(View view, int position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they follow the row rather than the section.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;

    }
}
