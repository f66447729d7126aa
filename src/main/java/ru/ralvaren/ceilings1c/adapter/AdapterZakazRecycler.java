package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoZacaz;

public class AdapterZakazRecycler extends RecyclerView.Adapter<AdapterZakazRecycler.ViewHolder> {

    private List<TodoZacaz> list, list2;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    private Context context;
    /**
     * This field is only checked against null, so any non-null value hides the sum.
     */
    private String vis;

    // data is passed into the constructor
    public AdapterZakazRecycler(List<TodoZacaz> list, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.list2 = list;
        this.context = context;
    }

    public AdapterZakazRecycler(List<TodoZacaz> list, Context context, String vis) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.list2 = list;
        this.context = context;
        this.vis = vis;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_zakaz, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Positions index list2, the filtered rows, not the original list.
        final TodoZacaz todoZacaz = list2.get(position);

        holder.nomer.setText(todoZacaz.getNomer());
        holder.company.setText(todoZacaz.getNameComp());
        holder.menedger.setText(todoZacaz.getNamePost());
        // Both counts are list sizes, so getListCeilings and getListNomenklatura must not return
        // null; an order with three ceilings shows the ceilings label, then ": 3", then a fixed
        // suffix.
        holder.ceilings.setText(context.getString(R.string.ceilings) + ": " + todoZacaz.getListCeilings().size() + "шт.");
        holder.complect.setText(context.getString(R.string.complekt) + ": " + todoZacaz.getListNomenklatura().size() + "шт.");
        if (todoZacaz.getSumma() != 0)
            holder.summa.setVisibility(View.VISIBLE);
        else
            holder.summa.setVisibility(View.GONE);

        // The four status checks run in order, and a later match overrides an earlier one, so
        // completion wins: an order with no post manager but a nonzero timeVipolnen ends blue with
        // the circled check. Every combination of values matches at least one branch, so a
        // recycled holder's color and icon are always reset.
        if (todoZacaz.getNameMenPost() == null) {
            holder.vie.setBackgroundColor(context.getColor(R.color.colorPrimary));
            holder.image.setImageDrawable(context.getDrawable(R.drawable.ic_check_black_24dp));
        }
        if (todoZacaz.getNameMenPost() != null && todoZacaz.getTimeJobs() == 0) {
            holder.vie.setBackgroundColor(context.getColor(R.color.prim0ne));
            holder.image.setImageDrawable(context.getDrawable(R.drawable.ic_done_all_black_24dp));
        }
        // For example, an order with a post manager set, a nonzero timeJobs and a timeVipolnen of
        // 0 matches only this branch and shows the group-work icon.
        if (todoZacaz.getNameMenPost() != null && todoZacaz.getTimeJobs() != 0 && todoZacaz.getTimeVipolnen() == 0) {
            holder.vie.setBackgroundColor(context.getColor(R.color.colorAccentSix));
            holder.image.setImageDrawable(context.getDrawable(R.drawable.ic_group_work_black_24dp));
        }
        if (todoZacaz.getTimeVipolnen() != 0) {
            holder.vie.setBackgroundColor(context.getColor(R.color.blue));
            holder.image.setImageDrawable(context.getDrawable(R.drawable.ic_check_circle_black_24dp));
        }

        holder.summa.setText(String.format("%.2f", todoZacaz.getSumma()));

        // This runs after the visibility choice above, so when vis is set the sum is hidden even
        // if it is nonzero.
        if (vis != null)
            holder.summa.setVisibility(View.GONE);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView nomer, company, menedger, summa, ceilings, complect;
        ImageView image;
        View vie;

        ViewHolder(View itemView) {
            super(itemView);
            vie = itemView.findViewById(R.id.vie);
            nomer = itemView.findViewById(R.id.nomer);
            company = itemView.findViewById(R.id.company);
            menedger = itemView.findViewById(R.id.menedger);
            summa = itemView.findViewById(R.id.summa);
            ceilings = itemView.findViewById(R.id.ceilings);
            complect = itemView.findViewById(R.id.compl);
            image = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * The adapter position is sent, not the item; callers should resolve it through getItem,
         * which reads the filtered list.
         */
        public void onClick(View view) {
            if (mClickListener != null)
                mClickListener.onItemClickZakazRecycler(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null)
                mClickListenerLong.onItemLong(view, getAdapterPosition());
            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        }
    }

    /**
     * Copies the given items into a new list, so later changes to the argument do not show up in
     * the rows and list is left as it was. The whole list is redrawn because no finer change is
     * reported.
     */
    public void setFilter(List<TodoZacaz> modelArrayList) {
        list2 = new ArrayList<>();
        list2.addAll(modelArrayList);
        notifyDataSetChanged();
    }

    public void setLongClickListener(ItemLongClickListener itemClickListener) {
        this.mClickListenerLong = itemClickListener;
    }


    // total number of rows
    @Override
    public int getItemCount() {
        return list2.size();
    }


    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // convenience method for getting data at click position
    public TodoZacaz getItem(int id) {
        return list2.get(id);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change after filtering.
        return position;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClickZakazRecycler(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLong(View view, int position);
    }

}
