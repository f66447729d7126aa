package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.draw.DrawV;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;

public class AdapterCeilingRecyclerHistory extends RecyclerView.Adapter<AdapterCeilingRecyclerHistory.ViewHolder> {
    private List<TodoCeilings> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    private String st;
    private Context context;
    private boolean run;

    // data is passed into the constructor
    public AdapterCeilingRecyclerHistory(Context context, List<TodoCeilings> data, String s, boolean run) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
        this.st = s;

        this.run = run;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_ceiling_recycler_history, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TodoCeilings todoCeilings = mData.get(position);
        // Numbering is 1-based: position 0 shows "1. ".
        holder.nomer.setText(position + 1 + ". ");

        // This call has no try block, so an exception from the drawing view ends the bind before
        // any text is set.
        holder.drawViewAdapter.setPoints(todoCeilings, "s");
        // Material shows the getTodoColor() name when present, else getMaterial(), else the
        // ne_vibor string.
        if (todoCeilings.getTodoColor() == null) {

            if (todoCeilings.getMaterial() != null) {

                holder.material.setText(todoCeilings.getMaterial());
            } else {
                holder.material.setText(context.getResources().getString(R.string.ne_vibor));
            }

        } else {
            holder.material.setText(todoCeilings.getTodoColor().getName());
        }

        // A missing pomeshenie falls back to the same ne_vibor string used for the material.
        if ((todoCeilings.getPomeshenie() != null)) {

            holder.pomeshenie.setText(todoCeilings.getPomeshenie());
        } else {
            holder.pomeshenie.setText(context.getResources().getString(R.string.ne_vibor));
        }

        // P adds and S subtracts the values of the first getTodoListVirez() entry only. An empty
        // list keeps both offsets at 0, and the list itself must be non-null.
        double p = 0, s =
                0;

        if (todoCeilings.getTodoListVirez().size() != 0) {

            s = todoCeilings.getTodoListVirez().get(0).getS();
            p = todoCeilings.getTodoListVirez().get(0).getP();
        }

        // Example: getP() 8 with an entry P of 1.2 shows "P=9.20m"; getS() 4 with an entry S of
        // 0.5 shows "S=3.50m²".
        holder.p.setText("P=" + String.format("%.2f", todoCeilings.getP() + p) + "m");

        holder.s.setText("S=" + String.format("%.2f", todoCeilings.getS() - s) + "m" + '\u00B2');

        // A color with a polotno and no otrez switches the area to getsVT(), overriding the value
        // set above.
        if (todoCeilings.getTodoColor() != null) {
            if (todoCeilings.getTodoColor().getPolotno() != null) {
                if (todoCeilings.getTodoColor().getOtrez() == null) {
                    holder.s.setText("S=" + String.format("%.2f", todoCeilings.getsVT()) + "m" + '\u00B2');

                }
            }
        }


        // If loading the drawable throws OutOfMemoryError, the tint is skipped and the error is
        // swallowed, so the bind still completes.
        try {
            holder.color.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sd));
            // 0 means no color was set, which gives the grayWait tint.
            if (todoCeilings.getColor() != 0) {
                holder.color.setColorFilter(todoCeilings.getColor());

            } else {
                holder.color.setColorFilter(ContextCompat.getColor(context,
                        R.color.grayWait));

            }


        } catch (OutOfMemoryError e) {
            System.out.println();
        }


    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns null for an empty list; any other out-of-range id throws from List.get.
     */
    public TodoCeilings getItem(int id) {
        if (mData.size() > 0) {
            return mData.get(id);
        } else {
            return null;
        }

    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        TextView nomer;
        RelativeLayout layCol;
        TextView material, p, s;
        DrawV drawViewAdapter;
        CircleImageView color;
        LinearLayout linearLayout;
        TextView pomeshenie;

        /**
         * Only the whole row is clickable in this layout. Both listeners receive the current
         * getAdapterPosition(), which may be NO_POSITION (-1).
         */
        ViewHolder(View itemView) {
            super(itemView);

            nomer = (TextView) itemView.findViewById(R.id.nomer);
            drawViewAdapter = (DrawV) itemView.findViewById(R.id.draw);

            material = (TextView) itemView.findViewById(R.id.material);
            p = (TextView) itemView.findViewById(R.id.p);
            s = (TextView) itemView.findViewById(R.id.s);


            pomeshenie = (TextView) itemView.findViewById(R.id.pomeshenie);
            layCol = (RelativeLayout) itemView.findViewById(R.id.layCol);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linear);
            color = (CircleImageView) itemView.findViewById(R.id.color);

            itemView.setOnClickListener(this);

            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClickRecycler(view, getAdapterPosition());

        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) {
                mClickListenerLong.onItemLong(view, getAdapterPosition());
            }
            // The long press is consumed whether or not a listener is set.
            return true;
        }
    }

    /**
     * With a distinct type for each position, pooled holders are reused only for that same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        // every row gets its own view type
        return position;
    }

    /**
     * Ids follow positions, not items, so they shift when rows move.
     */
    @Override
    public long getItemId(int position) {
        // the position serves as the item id
        return position;
    }

    // allows clicks events to be caught
    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.mClickListenerLong = itemLongClickListener;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callbacks for row click events
    public interface ItemClickListener {
        void onItemClickRecycler(View v, int i);
    }

    public interface ItemLongClickListener {
        void onItemLong(View v, int position);
    }
}
