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

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.draw.DrawV;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;

public class AdapterCeilingRecyclerDelete extends RecyclerView.Adapter<AdapterCeilingRecyclerDelete.ViewHolder> {
    /**
     * Rows are read from this list by position; it is the caller's own list until setFilter
     * replaces it with a copy the adapter owns.
     */
    private List<TodoCeilings> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    private String st;
    private Context context;
    private String stt;


    private boolean run;

    // data is passed into the constructor
    public AdapterCeilingRecyclerDelete(Context context, List<TodoCeilings> data, String s, boolean run, String stt) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
        this.st = s;
        this.stt = stt;

        this.run = run;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_ceiling_recycler, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TodoCeilings todoCeilings = mData.get(position);
        // Rows in this adapter carry no number; the slot just gets a single space.
        holder.nomer.setText(" ");

        // A failure while handing the item to the drawing view is caught, so the text fields below
        // are still filled.
        try {
            holder.drawViewAdapter.setPoints(todoCeilings, "s");
        } catch (Exception e) {
            System.out.println("error");
        }
        // Material text prefers the name of getTodoColor(), then getMaterial(), then the ne_vibor
        // string resource.
        if (todoCeilings.getTodoColor() == null) {
            if ((todoCeilings != null ? todoCeilings.getMaterial() : null) != null) {
                holder.material.setText(todoCeilings.getMaterial());
            } else {
                holder.material.setText(context.getResources().getString(R.string.ne_vibor));
            }

        } else {
            holder.material.setText(todoCeilings.getTodoColor().getName());
        }

        // itogo comes from R.id.it and is null-checked so a row layout without that view still
        // binds; it shows getPomeshenie() or a single space.
        if (holder.itogo != null) {
            if (todoCeilings.getPomeshenie() != null) {
                holder.itogo.setText(todoCeilings.getPomeshenie());
            } else {
                holder.itogo.setText(" ");
            }
        }


        // Only the first entry of getTodoListVirez() changes the shown values: its P is added and
        // its S subtracted, and later entries are ignored. An empty list leaves both offsets at 0,
        // but the list itself must be non-null because size() is called on it.
        double p = 0, s =
                0;

        if (todoCeilings.getTodoListVirez().size() != 0) {

            s = todoCeilings.getTodoListVirez().get(0).getS();
            p = todoCeilings.getTodoListVirez().get(0).getP();
        }

        // Example: getP() 12.5 and a first entry with P 2.0 give "P=14.50m"; getS() 10.0 and S 1.5
        // then give "S=8.50m²". String.format uses the default locale, so the decimal separator
        // may be a comma.
        holder.p.setText("P=" + String.format("%.2f", todoCeilings.getP() + p) + "m");

        holder.s.setText("S=" + String.format("%.2f", todoCeilings.getS() - s) + "m" + '\u00B2');

        // When the color has a polotno but no otrez, the S text just set is replaced by getsVT(),
        // and the first getTodoListVirez() entry no longer affects it.
        if (todoCeilings.getTodoColor() != null) {
            if (todoCeilings.getTodoColor().getPolotno() != null) {
                if (todoCeilings.getTodoColor().getOtrez() == null) {
                    holder.s.setText("S=" + String.format("%.2f", todoCeilings.getsVT()) + "m" + '\u00B2');

                }
            }
        }


        // An OutOfMemoryError while loading the circle drawable skips the rest of this block,
        // leaving background, address text and imageok unchanged, but the bind itself still
        // returns normally.
        try {
            holder.color.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sd));
            // A color of 0 counts as unset and falls back to the grayWait tint.
            if (todoCeilings.getColor() != 0) {
                holder.color.setColorFilter(todoCeilings.getColor());

            } else {
                holder.color.setColorFilter(ContextCompat.getColor(context,
                        R.color.grayWait));

            }

            holder.linearLayout.setBackground(null);
            // The address line reads "<adres string>: <address>", or shows the no_adres string
            // when getAdres() is null.
            if (todoCeilings.getAdres() != null) {
                holder.pomeshenie.setText(context.getString(R.string.adres) + ": " + todoCeilings.getAdres());
            } else {
                holder.pomeshenie.setText(context.getString(R.string.no_adres));
            }

            // imageok is hidden on every bind here, while ViewHolder still attaches its click
            // listener to it.
            holder.imageok.setVisibility(View.GONE);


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
     * Returns null only for an empty list; otherwise an id outside 0..size-1 makes List.get throw
     * IndexOutOfBoundsException.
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
        TextView  material, p, s;
        DrawV drawViewAdapter;
        CircleImageView color;
        LinearLayout linearLayout;
        TextView mont;
        TextView pomeshenie, itogo;
        ImageView imageok;

        /**
         * Each child view is looked up once per holder. Taps on the whole row and on imageok both
         * go to onClick, which tells them apart by view id.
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
            // Taps are dropped when no listener is set. The position comes from
            // getAdapterPosition(), which RecyclerView reports as NO_POSITION (-1) while the
            // holder's place in the data is not known.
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
            // Returning true consumes the long press even with no listener, so no ordinary tap
            // follows it.
            return true;
        }
    }

    /**
     * Because no two positions share a type, RecyclerView's pool reuses a holder only for the same
     * position, and each new position inflates a fresh row.
     */
    @Override
    public int getItemViewType(int position) {
        // every row gets its own view type
        return position;
    }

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

    /**
     * Copies filterList into a new ArrayList, so the adapter stops sharing the list it was built
     * with and later changes to filterList do not reach it. notifyDataSetChanged then rebinds all
     * rows.
     */
    public void setFilter(List<TodoCeilings> filterList) {
        mData = new ArrayList<>();
        mData.addAll(filterList);
        notifyDataSetChanged();
    }

}
