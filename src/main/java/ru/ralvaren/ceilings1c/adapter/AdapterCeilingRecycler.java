package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.PhotoActivity;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.draw.DrawV;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

public class AdapterCeilingRecycler extends RecyclerView.Adapter<AdapterCeilingRecycler.ViewHolder> {

    private List<TodoCeilings> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    private Context context;
    private String st;
    /**
     * Appended directly after the formatted cost in the itogo line.
     */
    private String stt;
    private boolean run;
    /**
     * Only -6 changes the look: number, material and room text take the wait color, and rows with
     * fD 0 get the edit_shape_zz background.
     */
    private int col;
    /**
     * Passed to each row's AdapterPhotoRecycler and to PhotoActivity as the "compId" extra.
     */
    private String compId;
    /**
     * Only the second constructor sets this; while it is null, onBindViewHolder skips the
     * per-ceiling match.
     */
    private List<TodoNamenklatura> lmData;

    // data is passed into the constructor
    public AdapterCeilingRecycler(Context context, List<TodoCeilings> data, String st, boolean run, String stt, String compId, int col) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
        this.st = st;
        this.stt = stt;
        this.col = col;
        this.compId = compId;
        this.run = run;
    }

    // data is passed into the constructor
    public AdapterCeilingRecycler(Context context, List<TodoCeilings> data, List<TodoNamenklatura> mDataA, String st, boolean run, String stt, String compId, int col) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
        this.st = st;
        this.stt = stt;
        this.col = col;
        this.compId = compId;
        this.run = run;
        this.lmData = mDataA;
    }

    /**
     * The position doubles as the item id.
     */
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returning the position gives every position its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    public int getItemViewType(int i) {
        return i;
    }

    // inflates the row layout from xml when needed
    @Override
    public AdapterCeilingRecycler.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = mInflater.inflate(R.layout.row_ceiling_recycler, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(final AdapterCeilingRecycler.ViewHolder holder, final int position) {
        final TodoCeilings todoMeasurement = mData.get(position);


        // findViewById returns null when the row layout has no R.id.recycler, and then the whole
        // photo block is skipped.
        if (holder.recyclerView != null) {//add foto
            // The strip is hidden for a null or empty photo list, but an adapter is still built
            // from that list.
            if (todoMeasurement.getPhoto() != null && todoMeasurement.getPhoto().size() > 0)
                holder.recyclerView.setVisibility(View.VISIBLE);
            else holder.recyclerView.setVisibility(View.GONE);
            // A fresh photo adapter and layout manager are created on every bind of the row.
            AdapterPhotoRecycler recyclerA = new AdapterPhotoRecycler(todoMeasurement.getPhoto(), context, compId, todoMeasurement.getObId(), null);

            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            holder.recyclerView.setAdapter(recyclerA);

            holder.recyclerView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent activity = new Intent(context, PhotoActivity.class);
                    activity.putExtra("obId", todoMeasurement.getObId());
                    activity.putExtra("compId", compId);
                    activity.putExtra("todo", todoMeasurement);
                    context.startActivity(activity);
                    return true;
                }
            });
        }
        // Collects the entries whose ceilId equals this ceiling's id; getId() must be non-null or
        // equals throws.
        List<TodoNamenklatura> listDop = new ArrayList<>();
        if (lmData != null) {
            for (TodoNamenklatura dop : lmData) {
                if (todoMeasurement.getId().equals(dop.getCeilId())) {
                    listDop.add(dop);
                }
            }
        }

        if (col == -6) {
            holder.nomer.setTextColor(ContextCompat.getColor(context, R.color.wait));
            holder.material.setTextColor(ContextCompat.getColor(context, R.color.wait));
            holder.pomeshenie.setTextColor(ContextCompat.getColor(context, R.color.wait));
        }


        // Numbering is 1-based, so position 0 shows "1. ".
        holder.nomer.setText(position + 1 + ". ");

        // The color's name takes priority, then the material string, then the ne_vibor
        // placeholder.
        if (todoMeasurement.getTodoColor() == null) {
            if ((todoMeasurement != null ? todoMeasurement.getMaterial() : null) != null) {
                holder.material.setText(todoMeasurement.getMaterial());
            } else holder.material.setText(context.getResources().getString(R.string.ne_vibor));
        } else {
            holder.material.setText((todoMeasurement.getTodoColor().getName()));
        }
        if (todoMeasurement.getPomeshenie() != null) {
            holder.pomeshenie.setText((todoMeasurement.getPomeshenie()));
        } else holder.pomeshenie.setText(context.getResources().getString(R.string.ne_vibor));


        // Only the first cutout counts: its perimeter is added and its area subtracted. For
        // example, P 12.5 with a cutout p of 2 shows "P=14.50m", and S 20 with a cutout s of 1.5
        // shows "S=18.50m²". String.format uses the default locale, so the decimal separator may
        // be a comma.
        double s1 = 0, p1 = 0;
        if (todoMeasurement.getTodoListVirez().size() != 0) {
            s1 = todoMeasurement.getTodoListVirez().get(0).getS();
            p1 = todoMeasurement.getTodoListVirez().get(0).getP();


        }

        holder.p.setText("P=" + String.format("%.2f", (todoMeasurement.getP() + p1))
                + "m");
        holder.s.setText("S=" + String.format("%.2f", (todoMeasurement.getS() - s1))
                + "m" + (char) 0x0000B2);
        // When the color has a polotno and no otrez, the area shown is getsVT() and the cutout is
        // ignored.
        if (todoMeasurement.getTodoColor() != null && todoMeasurement.getTodoColor().getPolotno() != null && todoMeasurement.getTodoColor().getOtrez() == null) {
            holder.s.setText("S=" + String.format("%.2f", (todoMeasurement.getsVT()))
                    + "m" + (char) 0x0000B2);
        }

        // Catches OutOfMemoryError while drawables load; if it is thrown, the rest of this row's
        // swatch and status styling keeps whatever the holder had before.
        try {
            holder.color.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sd));
            // A color of 0 counts as unset and gets the grayWait tint.
            if (todoMeasurement.getColor() != 0) {

                holder.color.setColorFilter(todoMeasurement.getColor());
            } else holder.color.setColorFilter(ContextCompat.getColor(context, R.color.grayWait));
            // When fD is 0, the row shows the check icon and the cost. Any other value shows the
            // remove icon on the edit_draw background and blanks itogo.
            if (todoMeasurement.getfD() == 0) {
                holder.imageok.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_circle_accent_24dp));

                // For a row with fD 0, the background is cleared unless the wait styling (col -6)
                // is on.
                if (col != -6) {
                    holder.linearLayout.setBackground(null);
                } else holder.linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.edit_shape_zz));

                if (holder.itogo != null) {
                    // The cost is material plus kit plus labour, for example 1000 + 250 + 500
                    // gives "…: 1750.00" followed by stt. A total of 0 shows a blank instead of
                    // "0.00".
                    double stoimost = todoMeasurement.getItogoCenaMat() + todoMeasurement.getStoimostComplect() + todoMeasurement.getStoimostJobs();
                    if (stoimost != 0) {
                        holder.itogo.setText(context.getString(R.string.stoimost) + ": " + String.format("%.2f", (todoMeasurement.getItogoCenaMat() + todoMeasurement.getStoimostComplect() + todoMeasurement.getStoimostJobs())) + stt);
                    } else {
                        holder.itogo.setText(" ");
                    }
                }
            } else {
                holder.imageok.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_remove_circle_outline_black_24dp));
                holder.linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.edit_draw));
                if (holder.itogo != null) holder.itogo.setText(" ");
            }

        } catch (OutOfMemoryError e) {

            System.out.println();
        }


        // Any exception from the sketch is caught, so bad data in one row leaves its drawing unset
        // instead of stopping the bind.
        try {
            TodoCeilings todoMeasurement1A = new TodoCeilings();
            todoMeasurement1A.setCopy(todoMeasurement);
            holder.drawViewAdapter.setPoints(todoMeasurement, "s");
        } catch (Exception e) {
            System.out.println("error");
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns null only for an empty list; any other out-of-range id throws
     * IndexOutOfBoundsException.
     */
    public TodoCeilings getItem(int id) {
        if (mData.size() > 0) return mData.get(id);
        else return null;
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        DrawV drawViewAdapter;
        TextView nomer, mont, itogo;
        TextView material;
        TextView p;
        TextView s;
        TextView pomeshenie;
        CircleImageView color;
        ImageView imageok;
        RelativeLayout layCol;
        LinearLayout linearLayout;
        RecyclerView recyclerView;

        /**
         * imageok must exist in the layout because its listener is set without a check, while
         * itogo and recycler are null-checked at bind time.
         */
        ViewHolder(View itemView) {
            super(itemView);
            nomer = itemView.findViewById(R.id.nomer);
            drawViewAdapter = (DrawV) itemView.findViewById(R.id.draw);
            material = itemView.findViewById(R.id.material);
            p = itemView.findViewById(R.id.p);
            s = itemView.findViewById(R.id.s);
            itogo = itemView.findViewById(R.id.it);
            pomeshenie = itemView.findViewById(R.id.pomeshenie);
            layCol = itemView.findViewById(R.id.layCol);
            linearLayout = itemView.findViewById(R.id.linear);
            recyclerView = itemView.findViewById(R.id.recycler);
            color = itemView.findViewById(R.id.color);
            imageok = itemView.findViewById(R.id.imageok);
            itemView.setOnClickListener(this);
            imageok.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                if (v.getId() == R.id.imageok) {
                    mClickListener.onItemClickRecyclerOk(v, getAdapterPosition());
                } else mClickListener.onItemClickRecycler(v, getAdapterPosition());
            }
        }

        /**
         * Returns true even with no listener set, so the long press is always consumed.
         */
        public boolean onLongClick(View v) {
            if (mClickListenerLong != null) {
                mClickListenerLong.onItemLong(v, getAdapterPosition());
            }
            return true;
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // allows clicks events to be caught
    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.mClickListenerLong = itemLongClickListener;
    }

    /**
     * Copies into a new ArrayList, so later changes to the caller's list do not reach the adapter;
     * notifyDataSetChanged then rebinds every row.
     */
    public void setFilter(List<TodoCeilings> todoCeilings) {
        mData = new ArrayList<>();
        mData.addAll(todoCeilings);
        notifyDataSetChanged();
    }

    /**
     * The second callback is only used for taps on the imageok status icon.
     */
    public interface ItemClickListener {
        void onItemClickRecycler(View view, int position);

        void onItemClickRecyclerOk(View view, int position);
    }


    public interface ItemLongClickListener {
        void onItemLong(View view, int position);

    }
}
