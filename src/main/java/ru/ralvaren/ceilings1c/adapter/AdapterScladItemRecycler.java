package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoSclad;

public class AdapterScladItemRecycler extends RecyclerView.Adapter<AdapterScladItemRecycler.ViewHolder> {

    private List<TodoSclad> list;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;

    private Context context;
    private String unit;

    public AdapterScladItemRecycler(List<TodoSclad> list, Context context, String unit) {
        this.list=list;
        this.context=context;
        this.unit = unit;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.row_sclad_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TodoSclad sclad = list.get(position);
        holder.data.setText(Utils.getDate(sclad.getData()));
        holder.name.setText(sclad.getName());
        holder.opisanie.setText(sclad.getOpisanie());

        // The suffix is the item's own unit, which shadows the constructor field; a null unit
        // gives no suffix.
        String unit = "";
        if(sclad.getEd()!=null){
            unit = sclad.getEd();
        }

        if(sclad.getTip().equals("1")){

            // Uses two decimals in the default locale, so 2.5 with unit m gives 2.50m. When the
            // unit equals the shtuk string, the text is replaced by the truncated integer, so 3.7
            // shows as 3.
            holder.col.setText(String.format("%.2f",  sclad.getCol())+unit);
            if(sclad.getEd()!=null&&sclad.getEd().equals(context.getString(R.string.shtuk))){
                holder.col.setText(((int)sclad.getCol())+unit);
            }

            holder.col.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryFri));
        } else {
            // All other rows negate the value, so 2.5 shows as -2.50, and in the shtuk unit 3.7
            // becomes -(int)3.7 = -3.
            holder.col.setText(String.format("%.2f",   (-sclad.getCol()))+unit);
            if(sclad.getEd()!=null&&sclad.getEd().equals(context.getString(R.string.shtuk))){
                holder.col.setText((-(int)sclad.getCol())+unit);
            }
            holder.col.setTextColor(ContextCompat.getColor(context, R.color.colorAccentFiv));
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public TodoSclad getItem(int position){
        return list.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView data, name, opisanie, col;

        ViewHolder(View view){
            super(view);
            data = view.findViewById(R.id.data);
            name = view.findViewById(R.id.name);
            opisanie = view.findViewById(R.id.opisanie);
            col = view.findViewById(R.id.col);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position may be NO_POSITION (-1) while the row is being removed; it is passed on
            // unchanged.
            if (mClickListener != null) mClickListener.onItemClickRecyclerUsers(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {

            if (mClickListenerLong != null) mClickListenerLong.onItemLong(view, getAdapterPosition());

            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
         // Every position is its own view type, so holders are only reused for the position they
         // were created for.
         return position;
    }

    /**
     * Replaces the list with a new ArrayList holding listAll's elements, so later changes to
     * listAll are not seen, and then rebinds every row.
     */
    public void setFilter(List<TodoSclad> listAll) {
        list = new ArrayList<>();
        list.addAll(listAll);
        notifyDataSetChanged();
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented by the caller to respond to click events
    public interface ItemClickListener {
        void onItemClickRecyclerUsers(View view, int position);
    }

    public void setLongClickListener(ItemLongClickListener itemClickListenerLong) {
        this.mClickListenerLong = itemClickListenerLong;
    }

    // implemented by the caller to respond to long click events
    public interface ItemLongClickListener {
        void onItemLong(View view, int position);
    }

}
