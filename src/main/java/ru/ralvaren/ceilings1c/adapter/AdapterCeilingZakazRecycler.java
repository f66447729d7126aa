package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class AdapterCeilingZakazRecycler extends RecyclerView.Adapter<AdapterCeilingZakazRecycler.ViewHolder> {
    private List<TodoCeilings> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    private String st, visibol;
    private Context context;
    private String stt;

    private boolean run;

    // data is passed into the constructor
    public AdapterCeilingZakazRecycler(Context context, List<TodoCeilings> data, String s, String visibol) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
        this.st = s;
        this.visibol = visibol;


    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_ceiling_zakaz_recycler, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TodoCeilings todoCeilings = mData.get(position);
        holder.nomer.setText(position + 1 + ". ");

        // A failure in the drawing view is caught, so the text fields are still filled.
        try {
            holder.drawViewAdapter.setPoints(todoCeilings, "s");
        } catch (Exception e) {
            System.out.println("error");
        }
        if (todoCeilings.getTodoColor() == null) {
            if ((todoCeilings != null ? todoCeilings.getMaterial() : null) != null) {
                holder.material.setText(todoCeilings.getMaterial());
            } else {
                holder.material.setText(context.getResources().getString(R.string.ne_vibor));
            }

        } else {

            // With factura F and name N the text is "F, N"; with no factura only the name is
            // shown.
            String s = "";
            if (todoCeilings.getTodoColor().getFactura() != null)
                s = todoCeilings.getTodoColor().getFactura() + ", ";
            holder.material.setText(s + todoCeilings.getTodoColor().getName());
        }

        if (todoCeilings.getPomeshenie() != null) {
            holder.pomeshenie.setText(todoCeilings.getPomeshenie());
        } else {
            holder.pomeshenie.setText(context.getResources().getString(R.string.ne_vibor));

        }


        // Only the first getTodoListVirez() entry matters: its P is added and its S subtracted,
        // and an empty list leaves both at 0.
        double p = 0, s =
                0;

        if (todoCeilings.getTodoListVirez().size() != 0) {

            s = todoCeilings.getTodoListVirez().get(0).getS();
            p = todoCeilings.getTodoListVirez().get(0).getP();
        }

        // Example: getP() 12.5 and an entry P of 2.0 show "P=14.50m"; getS() 10 and an entry S of
        // 1.5 show "S=8.50m²".
        holder.p.setText("P=" + String.format("%.2f", todoCeilings.getP() + p) + "m");

        holder.s.setText("S=" + String.format("%.2f", todoCeilings.getS() - s) + "m" + '\u00B2');


        if (todoCeilings.getTodoColor() != null) {
            holder.s.setText("S=" + String.format("%.2f", todoCeilings.getS() - s) + "m" + '\u00B2');
            todoCeilings.getTodoColor().getSebestoimost();

            // When st is not "1", itogo shows the itogo string followed by getSebestoimost() times
            // the reduced area; with sebestoimost 500 and the area 8.5 above, that is 4250.00.
            // Otherwise, or when there is no color, itogo text is not set in this bind.
            if (!st.equals("1")) {
                double getSebestoimost = todoCeilings.getTodoColor().getSebestoimost();

                holder.itogo.setText(context.getString(R.string.itogo) + " " +
                        String.format("%.2f", (getSebestoimost * (todoCeilings.getS() - s))));
            }

        }


        // An OutOfMemoryError here skips the remaining icon, background and shov steps of this
        // block without ending the bind.
        try {
            holder.color.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sd));
            if (todoCeilings.getColor() != 0) {
                holder.color.setColorFilter(todoCeilings.getColor());

            } else {
                holder.color.setColorFilter(ContextCompat.getColor(context,
                        R.color.grayWait));

            }


            // A getfD() of 0 picks the check icon and no background; any other value picks the
            // remove icon and the edit_draw background. Both choices can be replaced by later
            // steps.
            if (todoCeilings.getfD() == 0) {
                holder.imageok.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_circle_accent_24dp));
                holder.linearLayout.setBackground(null);
            } else {
                holder.imageok.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_remove_circle_outline_black_24dp));
                holder.linearLayout.setBackground(context.getDrawable(R.drawable.edit_draw));
            }


            // shov is shown only for a non-null value other than "0" and the empty string, as
            // "<shov string>: value!"; otherwise it is hidden.
            if (todoCeilings.getShov() != null && !todoCeilings.getShov().equals("0") && !todoCeilings.getShov().equals("")) {
                holder.shov.setVisibility(View.VISIBLE);
                holder.shov.setText(context.getString(R.string.shov) + ": " + todoCeilings.getShov() + "!");
            } else {
                holder.shov.setVisibility(View.GONE);
                holder.shov.setText(" ");
            }

            // This replaces the background chosen from getfD(): an area above 0 clears it, and 0
            // or less tints the row colorAccentFiv, so once this line runs the background depends
            // only on getS().
            if (todoCeilings.getS() > 0) {
                holder.linearLayout.setBackground(null);
            } else {
                holder.linearLayout.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.colorAccentFiv));
            }


        } catch (OutOfMemoryError e) {
            System.out.println();
        }
        // Any non-null visibol hides itogo in every row; this runs after the try block, so it
        // still applies when that block was cut short.
        if (visibol != null) {
            holder.itogo.setVisibility(View.GONE);
        }


        // isNaotpravku() sets the final icon and visibility of imageok, replacing the icon chosen
        // from getfD(); rows not marked have imageok hidden.
        if (todoCeilings.isNaotpravku()) {
            holder.imageok.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_circle_accent_24dp));
            holder.imageok.setVisibility(View.VISIBLE);
        } else {
            holder.imageok.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_remove_circle_outline_black_24dp));
            holder.imageok.setVisibility(View.GONE);
        }


    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns null for an empty list; other out-of-range ids throw from List.get.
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
        TextView material, p, s, shov;
        DrawV drawViewAdapter;
        CircleImageView color;
        LinearLayout linearLayout;
        TextView mont;
        TextView pomeshenie, itogo;
        ImageView imageok;

        /**
         * Row and imageok taps share onClick, which splits them by view id into
         * onItemClickRecyclerOk and onItemClickRecycler.
         */
        ViewHolder(View itemView) {
            super(itemView);

            nomer = (TextView) itemView.findViewById(R.id.nomer);
            drawViewAdapter = (DrawV) itemView.findViewById(R.id.draw);

            material = (TextView) itemView.findViewById(R.id.material);
            p = (TextView) itemView.findViewById(R.id.p);
            s = (TextView) itemView.findViewById(R.id.s);
            itogo = (TextView) itemView.findViewById(R.id.it);

            pomeshenie = (TextView) itemView.findViewById(R.id.pomeshenie);
            shov = (TextView) itemView.findViewById(R.id.shov);
            layCol = (RelativeLayout) itemView.findViewById(R.id.layCol);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linear);
            color = (CircleImageView) itemView.findViewById(R.id.color);
            imageok = (ImageView) itemView.findViewById(R.id.imageok);
            itemView.setOnClickListener(this);
            imageok.setOnClickListener(this);

            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are dropped when no listener is set. The position may be NO_POSITION (-1) when
            // RecyclerView cannot place the holder.
            if (mClickListener != null) {
                if (view.getId() == R.id.imageok) {
                    mClickListener.onItemClickRecyclerOk(view, getAdapterPosition());
                } else {
                    mClickListener.onItemClickRecycler(view, getAdapterPosition());
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) {
                mClickListenerLong.onItemLong(view, getAdapterPosition());
            }
            // Returning true consumes the long press, so no tap follows it, even with no listener.
            return true;
        }
    }

    /**
     * Since no two positions share a type, pooled holders are reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        // every row gets its own view type
        return position;
    }

    /**
     * Ids track positions, so they change when rows move.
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
        void onItemClickRecycler(View v, int position);

        void onItemClickRecyclerOk(View v, int position);
    }

    public interface ItemLongClickListener {
        void onItemLong(View v, int position);
    }

}
