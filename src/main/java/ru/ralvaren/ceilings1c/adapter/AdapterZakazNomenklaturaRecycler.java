package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoNam;
import ru.ralvaren.ceilings1c.todo.TodoNomenklaturaZakaz;

public class AdapterZakazNomenklaturaRecycler extends RecyclerView.Adapter<AdapterZakazNomenklaturaRecycler.ViewHolder> {

    private List<TodoNomenklaturaZakaz> list;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private int visibol;
    private List<TodoNam> list2;
    private ItemLongClickListener mClickListenerLong;
    private final int TYPE_ITEM1 = 0;
    private final int TYPE_ITEM2 = 1;
    private final int TYPE_ITEM3 = 3;
    private String s, ed;
    private boolean st;
    private float tSize;
    private Context context;

    // data is passed into the constructor
    public AdapterZakazNomenklaturaRecycler(List<TodoNomenklaturaZakaz> list, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same row layout because the viewType argument is not consulted,
        // and attachToRoot is false because RecyclerView adds the row itself.
        View view = mInflater.inflate(R.layout.row_zakaz_smeta, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final TodoNomenklaturaZakaz todoNomenklaturaZakaz = list.get(position);

        holder.name.setText(todoNomenklaturaZakaz.getName());
        // String.format uses the default locale, so a col of 3.5 shows as 3.50 or 3,50 depending
        // on the device settings.
        holder.col.setText(String.format("%.2f", todoNomenklaturaZakaz.getCol()));

        // The listener set in ViewHolder is detached while the stored state is applied, so
        // onItemClickRecyclerSwitch runs only on taps and not during binding.
        holder.aSwitch.setOnCheckedChangeListener(null);
        holder.aSwitch.setChecked(todoNomenklaturaZakaz.isZakaz());
        holder.aSwitch.setOnCheckedChangeListener(holder);

        // The color is set in both branches so that a recycled holder never keeps the tint of the
        // row it showed before.
        if (todoNomenklaturaZakaz.isZakaz()) {
            holder.layout.setBackgroundColor(context.getColor(R.color.wait));
        } else {
            holder.layout.setBackgroundColor(context.getColor(R.color.graywait));
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return list.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
        TextView name, col,nomer;
        Switch aSwitch;
        LinearLayout layout;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            col = itemView.findViewById(R.id.col);
            aSwitch = itemView.findViewById(R.id.switchS);
            layout = itemView.findViewById(R.id.layout);
            // This listener is registered once per holder, and onBindViewHolder detaches and
            // reattaches this same listener around setChecked.
            aSwitch.setOnCheckedChangeListener(this);
            itemView.setOnLongClickListener(this);
        }


        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press so no ordinary click follows it; the position
            // may be RecyclerView.NO_POSITION while the row is being removed.
            if (mClickListenerLong != null)
                mClickListenerLong.onItemLongSmeta(view, getAdapterPosition());
            return true;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The tint follows the new switch state only when a click listener is registered; with
            // none, the row keeps its old color until it is bound again. The stored isZakaz flag
            // is not changed here, so the listener has to update the item for the new state to
            // survive rebinding.
            if (mClickListener != null) {
                if (compoundButton.getId() == R.id.switchS)
                    mClickListener.onItemClickRecyclerSwitch(compoundButton, getAdapterPosition(), b);

                if (b) {
                    layout.setBackgroundColor(context.getColor(R.color.wait));
                } else {
                    layout.setBackgroundColor(context.getColor(R.color.graywait));
                }
            }
        }
    }

    public void setLongClickListener(ItemLongClickListener itemClickListener) {
        this.mClickListenerLong = itemClickListener;
    }

    // convenience method for getting data at click position
    public TodoNomenklaturaZakaz getItem(int id) {
        return list.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClickRecyclerSwitch(View view, int position, boolean b);
    }

    public interface ItemLongClickListener {
        void onItemLongSmeta(View view, int position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever rows shift.
        return position;
    }

}
