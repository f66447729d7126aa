package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoKeys;

public class AdapterKeyRecycler extends RecyclerView.Adapter<AdapterKeyRecycler.ViewHolder> {
    private List<TodoKeys> list;
    private List<TodoKeys> list2;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;
    private ItemLongClickListener mClickListenerLong;

    public AdapterKeyRecycler(List<TodoKeys> list, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.row_key, viewGroup, false);
        return new AdapterKeyRecycler.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {


        final TodoKeys item = list.get(i);
        viewHolder.name.setText(item.getKey());

        // A closing time of 0 is treated as still open, so only the opening date is shown;
        // otherwise both dates are joined by an underscore, as in "<opened>_<closed>".
        if (item.getTimeClosed() == 0) {
            viewHolder.data.setText(Utils.getDate(item.getTimeStamp()));

        } else {
            viewHolder.data.setText(Utils.getDate(item.getTimeStamp()) + "_" + Utils.getDate(item.getTimeClosed()));

        }

        // Both branches set the background and every user field, because holders are reused across
        // positions here; a row without a user must clear what an earlier binding left behind.
        if (item.getTodoUser() != null) {
            viewHolder.relativeLayout.setBackgroundResource(R.drawable.edit_shape);
            viewHolder.fio.setText("ФИО " + item.getTodoUser().getName());
            viewHolder.phone.setText("ТЕЛЕФОН " + item.getTodoUser().getPhone());

            viewHolder.idd.setText("ID " + item.getTodoUser().getId());
        } else {
            viewHolder.relativeLayout.setBackground(viewHolder.defaultBackground);
            viewHolder.fio.setText("");
            viewHolder.phone.setText("");
            viewHolder.idd.setText("");
        }

    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    public void setLongClickListener(AdapterKeyRecycler.ItemLongClickListener itemLongClickListener) {
        this.mClickListenerLong = itemLongClickListener;

    }

    public void setClickListener(AdapterKeyRecycler.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView name, data;
        TextView fio, idd, phone;
        RelativeLayout relativeLayout;
        /**
         * Captured in the constructor, before any binding changes it, so rows without a user can
         * restore the layout's own background.
         */
        Drawable defaultBackground;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.text);
            data = itemView.findViewById(R.id.textdata);
            fio = itemView.findViewById(R.id.name);
            phone = itemView.findViewById(R.id.phone);
            idd = itemView.findViewById(R.id.idd);
            relativeLayout = itemView.findViewById(R.id.relative);
            defaultBackground = relativeLayout.getBackground();
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return NO_POSITION (-1) during adapter updates, so the
            // listener may receive -1.
            if (mClickListener != null)
                mClickListener.onItemClickRecycler(view, getAdapterPosition());

        }

        @Override
        public boolean onLongClick(View v) {
            if (mClickListenerLong != null) {
                mClickListenerLong.onItemLong(v, getAdapterPosition());

            }

            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }

    public interface ItemClickListener {
        void onItemClickRecycler(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLong(View view, int position);
    }

    public TodoKeys getItem(int id) {
        return list.get(id);
    }
    /**
     * Ids are plain positions within list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


}
