package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoKlient;
import ru.ralvaren.ceilings1c.todo.TodoKlientAdr;

public class AdapterKlientRecycler extends RecyclerView.Adapter<AdapterKlientRecycler.ViewHolder> {
    private List<TodoKlient> mData;
    private List<TodoKlient> mDataFilter;
    private boolean st;
    private LayoutInflater mInflater;

    private Context context;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;

    public AdapterKlientRecycler(Context context, List<TodoKlient> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mDataFilter = data;
        this.context = context;
        this.st=st;
    }

    @NonNull
    @Override
    public AdapterKlientRecycler.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.row_klient_list, viewGroup, false);
        return new AdapterKlientRecycler.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterKlientRecycler.ViewHolder viewHolder, int i) {
        TodoKlient productList = mDataFilter.get(i);



        // Each present part after fam is preceded by a tab. For example, fam "A", otsh null and
        // name "B" give "A\tB", and with fam null the line starts with a tab.
        String note="";

        if(productList.getFam()!=null){

            note=note+productList.getFam();
        }

        if(productList.getOtsh()!=null){
            note=note+"\t"+productList.getOtsh();

        }
        if(productList.getName()!=null){
            note=note+"\t"+productList.getName();

        }

        viewHolder.name.setText(note);


        // The block starts with the adres string resource, and each non-null address is followed
        // by a newline; for example, addresses x and y give the label plus "x\ny\n". A client with
        // no objects gets an empty field, so a reused holder shows no leftover addresses.
        if (productList.getListObgect() != null && productList.getListObgect().size() > 0) {

            StringBuilder builder = new StringBuilder(context.getString(R.string.adres));
            for (TodoKlientAdr adr : productList.getListObgect()) {
                if (adr.getAdres() != null)
                    builder.append(adr.getAdres()).append("\n");
            }
            viewHolder.obgect.setText(builder);
        } else {
            viewHolder.obgect.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return mDataFilter.size();
    }



    /**
     * Copies the given list so the caller's later changes do not alter what is shown, then rebinds
     * every row.
     */
    public void setFilter(List<TodoKlient> todoContragents) {
        mDataFilter = new ArrayList<>();
        mDataFilter.addAll(todoContragents);
        notifyDataSetChanged();

    }


    /**
     * Indexes the displayed list, matching the positions passed to the listeners.
     */
    public TodoKlient getItem(int id) {

      return mDataFilter.get(id);
    }
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView name, obgect,note;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            obgect = itemView.findViewById(R.id.ob);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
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

    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.mClickListenerLong = itemLongClickListener;

    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position has its own view type, so a holder is reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
