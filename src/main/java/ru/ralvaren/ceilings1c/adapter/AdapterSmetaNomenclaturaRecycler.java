package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoComplect;
import ru.ralvaren.ceilings1c.todo.TodoNom;

public class AdapterSmetaNomenclaturaRecycler extends RecyclerView.Adapter<AdapterSmetaNomenclaturaRecycler.ViewHolder>implements AdapterComplectSmetaRecycler.ItemClickListener {

    private   ItemLongClickListener mClickListenerLong;
    private List<TodoNom> list;
    private Context context;
    private LayoutInflater mInflater;
    private final int TYPE_ITEM1 = 0;
    private final int TYPE_ITEM2 = 1;
    private final int TYPE_ITEM3 = 3;
    private AdapterComplectSmetaRecycler adapterComplect;
    private boolean as;
    private String s,ed;
    private int visibol;

    // data is passed into the constructor


    public AdapterSmetaNomenclaturaRecycler(List<TodoNom> nom, Context context) {

        this.mInflater = LayoutInflater.from(context);
        this.list=nom;
        this.context=context;


    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_nomenklatura_col, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        TodoNom nom = list.get(position);
        // Rows are numbered from 1, as in "3. "; a row whose id is "-5" gets a blank number
        // instead.
        holder.nomer.setText((position+1) + ". ");
        if (nom.getIdNom()!= null && nom.getIdNom().equals("-5")){
            holder.nomer.setText(" ");
        }
        holder.imageView.setVisibility(View.GONE);
        // With a nonzero kratno the name gains the quantity divided by kratno to two decimals,
        // e.g. 12 and 4 give "(3.00 …)". When kratno is above 1 the unit is the R.string.shtuk
        // text; otherwise it is the item's own unit.
        if (nom.getKratno()!=0) {
            String ed = nom.getEdenica_izmereniy();
            if (nom.getKratno() > 1) {
                ed = context.getString(R.string.shtuk);
            }
            holder.name.setText(nom.getName()+" ("+String.format("%.2f", nom.getColishestvo()/nom.getKratno())+" "+ed+")");
        }else{
            holder.name.setText(nom.getName());
        }

        // A null unit becomes empty, so the quantity text never ends in "null".
        String edit=nom.getEdenica_izmereniy();
        if(edit==null){
            edit="";
        }
        // For the unit "шт." the quantity is cut to an int, e.g. 2.7 shows as "2шт."; other units
        // keep two decimals in the default locale, e.g. "2.50".
        if(!Objects.equals(nom.getEdenica_izmereniy(), "шт.")) {
            holder.col.setText(String.format("%.2f", nom.getColishestvo())+edit);
        }else {
            holder.col.setText(String.valueOf((int) nom.getColishestvo()) + edit);
        }
        // Line total is quantity times sale price to two decimals, e.g. 2.5 × 400 gives "1000.00".
        holder.itogo.setText(String.format("%.2f", nom.getColishestvo()*nom.getProdaga()));

        // A nested adapter is set only for rows with complect items. Otherwise the nested list is
        // cleared. The adapterComplect field always refers to the row bound most
        // recently.
        if(nom.getComplectList()!=null&&nom.getComplectList().size()>0){
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapterComplect = new AdapterComplectSmetaRecycler(nom.getComplectList(), context,nom.getColishestvo());
           holder.recyclerView.setAdapter(adapterComplect);
        }else{
            // Clearing the nested adapter stops a reused holder from showing the complect items of
            // the row it last displayed.
            holder.recyclerView.setAdapter(null);
        }

    }



    // total number of rows
    @Override
    public int getItemCount() {
        return list.size();
    }
    @Override
    public void onItemClickRecyclerOk(View view, int position) {

    }
    @Override
    public void onItemClickRecycler(View view, int position) {
        TodoComplect todoComplect=adapterComplect.getItem(position);

    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView nomer;
        TextView name;
        TextView col;
        RecyclerView recyclerView;
        TextView itogo;
        TextView cena;
        ImageView imageView;


        ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder.
            recyclerView=(RecyclerView) itemView.findViewById(R.id.recycler);

            nomer=(TextView)itemView.findViewById(R.id.nomer);
            name=(TextView)itemView.findViewById(R.id.name);
            col=(TextView)itemView.findViewById(R.id.col);
            itogo=(TextView)itemView.findViewById(R.id.itogo);
            imageView=(ImageView)itemView.findViewById(R.id.image);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // A click is forwarded to onItemClickRecyclerNomSm with the adapter position; with no
            // listener set, it is ignored.
            if (mClickListener != null) mClickListener.onItemClickRecyclerNomSm(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            // A long click returns true, which consumes it, whether or not a listener is set.
            if (mClickListenerLong != null) {
                mClickListenerLong.onItemLong(view, getAdapterPosition());
            }
            return true;
        }


    }

    // allows clicks events to be caught
    private ItemClickListener mClickListener;

    // convenience method for getting data at click position
    public TodoNom getItem(int id) {
        // No bounds check: an id outside the list throws from List.get.
        return   list.get(id);
    }

    // allows clicks events to be caught
    public void setLongClickListener( ItemLongClickListener itemLongClickListener) {
        this.mClickListenerLong = itemLongClickListener;
    }
    public void setClickListener( ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }



    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are only reused for the same index.
        return position;
    }

    public interface ItemLongClickListener {
        void onItemLong(View view, int position);
    }

    public  interface ItemComplect {
        void onItemComplect(TodoComplect todoComplect);
    }

    /**
     * The click listener must implement both methods; this adapter only calls
     * onItemClickRecyclerNomSm.
     */
    public  interface ItemClickListener {
        void onItemClickRecyclerNomSm(View view, int position);
        void onItemClickRecyclerOk(View view, int position);
    }

}
