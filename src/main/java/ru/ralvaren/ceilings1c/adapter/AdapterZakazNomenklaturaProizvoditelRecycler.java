package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoNam;
import ru.ralvaren.ceilings1c.todo.TodoNomenklaturaZakaz;

public class AdapterZakazNomenklaturaProizvoditelRecycler extends RecyclerView.Adapter<AdapterZakazNomenklaturaProizvoditelRecycler.ViewHolder> {

    private List<TodoNomenklaturaZakaz> list;
    private List<TodoNam> list2;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    private Context context;
    private boolean st;
    private String s;
    private int visibol;
    private String ed;
    private String raskr;
    private float tSize;
    private final int TYPE_ITEM1 = 0;
    private final int TYPE_ITEM2 = 1;
    private final int TYPE_ITEM3 = 3;


    public AdapterZakazNomenklaturaProizvoditelRecycler(List<TodoNomenklaturaZakaz> list, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;


    }

    /**
     * Any non-null raskr turns the price columns on; its content is never read.
     */
    public AdapterZakazNomenklaturaProizvoditelRecycler(List<TodoNomenklaturaZakaz> list, Context context, String raskr) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.raskr = raskr;
        this.context = context;


    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout; viewType is not consulted.
        View view = mInflater.inflate(R.layout.row_nomenklatura, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        TodoNomenklaturaZakaz smeta = list.get(position);
        // A null entry is skipped, leaving the holder's text as it was from any earlier binding.
        if (smeta != null) {
            // Numbering starts at 1; position 0 shows "1".
            holder.nomer.setText(String.valueOf(position + 1));
            holder.name.setText(smeta.getName());
            // Quantity is rounded to one decimal and money to two, in the default locale, so the
            // decimal separator may be a comma. For example, col 2.5 and cena 100 show "2.5",
            // "100.00" and "250.00".
            holder.col.setText(String.format("%.1f", smeta.getCol()));
            // prices are shown only when a price breakdown was requested
            if (raskr == null) {
                holder.cena.setText("-");
                holder.itogo.setText("-");
            } else {
                holder.cena.setText(String.format("%.2f", smeta.getCena()));
                // The total is computed here as quantity times price, not read from the item.
                holder.itogo.setText(String.format("%.2f", smeta.getCol() * smeta.getCena()));
            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.mClickListenerLong = itemLongClickListener;
    }

    public TodoNomenklaturaZakaz getItem(int position) {
        // The position goes straight to list.get with no range check.
        return list.get(position);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;

    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClickRecyclerNom(View view, int position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position.
        return position;
    }


    // parent activity will implement this method to respond to click events
    public interface ItemLongClickListener {
        void onItemLongSmeta(View view, int position);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        TextView nomer, name, col, cena, itogo;

        ViewHolder(View itemView) {
            super(itemView);

            nomer = itemView.findViewById(R.id.nomer);
            name = itemView.findViewById(R.id.name);
            col = itemView.findViewById(R.id.col);
            cena = itemView.findViewById(R.id.cena);
            itogo = itemView.findViewById(R.id.itogo);


            // The listeners are on the whole row, so the row view is what reaches onClick and
            // onLongClick.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) mClickListenerLong.onItemLongSmeta(view, getAdapterPosition());
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }

        @Override
        public void onClick(View view) {
            // The position can be NO_POSITION (-1) if the row is being removed while tapped.
            if (mClickListener != null) mClickListener.onItemClickRecyclerNom(view, getAdapterPosition());

        }

    }


}
