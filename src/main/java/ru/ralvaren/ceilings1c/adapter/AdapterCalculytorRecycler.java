package ru.ralvaren.ceilings1c.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoCalculytor;

public class AdapterCalculytorRecycler extends RecyclerView.Adapter<AdapterCalculytorRecycler.ViewHolder> {
    private List<TodoCalculytor> list;
    private LayoutInflater mInflater;
    private Context context;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    /**
     * Company id used as the key under "company" when deleting an estimate.
     */
    private String ID;

    // data is passed into the constructor
    public AdapterCalculytorRecycler(List<TodoCalculytor> list, Context context, String id) {
        this.list = list;
        this.context = context;
        ID = id;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_calculytor, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final TodoCalculytor todo = list.get(position);
        // A zero salle hides both the salle line and the itogo line. Example: itogo 10000 and
        // salle 1500 show salle 1500.00, itogo 10000.00 and vsego 8500.00; with salle 0 only vsego
        // 10000.00 is shown.
        if (todo.getSalle() == 0) {viewHolder.salle.setVisibility(View.GONE);viewHolder.itogo.setVisibility(View.GONE);}
        else {viewHolder.salle.setVisibility(View.VISIBLE);viewHolder.itogo.setVisibility(View.VISIBLE);
        viewHolder.salle.setText(context.getString(R.string.salle)+": "+ String.format("%.2f",todo.getSalle()));
        viewHolder.itogo.setText(context.getString(R.string.vsego) +" "+ String.format("%.2f",todo.getItogo()));}
        viewHolder.vsego.setText(context.getString(R.string.itogo) +" "+ String.format("%.2f",todo.getItogo()-todo.getSalle()));
        viewHolder.data.setText(Utils.getDate(todo.getData()));
        viewHolder.name.setText(context.getString(R.string.name)+": "+todo.getFio());
        viewHolder.adres.setText(context.getString(R.string.adres)+": "+todo.getAdres());
        viewHolder.phone.setText(context.getString(R.string.phone)+": "+todo.getPhone());
        // A new nested adapter and layout manager are created on every bind, so the nested list
        // always reflects the estimate at this position.
        AdapterCeilingNomenclaturaRecycler adapterCeilingNomenclaturaRecycler = new AdapterCeilingNomenclaturaRecycler(todo.getList(), context);
        viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.recyclerView.setAdapter(adapterCeilingNomenclaturaRecycler);
        viewHolder.card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle(context.getString(R.string.delete) + " " + todo.getAdres()+"?");
                alert.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The database delete is started without waiting for its result, and the
                        // row disappears locally at once. list.remove matches by equals, and
                        // notifyDataSetChanged redraws every row because the positions after it
                        // shift.
                        FirebaseDatabase.getInstance().getReference().child("company").child(ID).child("calculytor").child(todo.getId()).removeValue();
                        list.remove(todo);
                        notifyDataSetChanged();
                    }
                });
                alert.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert.create();
                    }
                });
                alert.create();
                alert.show();
                return true;
            }
        });
        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The nested list's visibility lives only on the row's views and is not stored
                // with the estimate.
                if (viewHolder.recyclerView.getVisibility()==View.VISIBLE) {viewHolder.recyclerView.setVisibility(View.GONE);}
                else {viewHolder.recyclerView.setVisibility(View.VISIBLE);}
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return list.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView phone, name, data, adres, salle, itogo, vsego;
        RecyclerView recyclerView;
        MaterialCardView card;

        /**
         * Looks up the row's views once, so binding does not search the layout again.
         */
        ViewHolder(View itemView) {
            super(itemView);
            phone = itemView.findViewById(R.id.phone);
            name = itemView.findViewById(R.id.name);
            adres = itemView.findViewById(R.id.adres);
            recyclerView = itemView.findViewById(R.id.recycler);
            itogo = itemView.findViewById(R.id.itogo);
            salle = itemView.findViewById(R.id.salle);
            itogo = itemView.findViewById(R.id.itogo);
            data = itemView.findViewById(R.id.data);
            vsego = itemView.findViewById(R.id.vsego);
            card = itemView.findViewById(R.id.card);
        }

        /**
         * Forwards to the registered listener with the holder's current adapter position and does
         * nothing when none is set. The long-press variant always reports the event as consumed.
         */
        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClickRecyclerUsers(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) mClickListenerLong.onItemLong(view, getAdapterPosition());
            return true;
        }
    }
    /**
     * Indexes into the current list; an index outside it throws IndexOutOfBoundsException.
     */
    public TodoCalculytor getItem(int id) {
        return list.get(id);
    }

    public void setLongClickListener(ItemLongClickListener mClickListenerLong) {
        this.mClickListenerLong = mClickListenerLong;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * The adapter keeps its own copy of the filtered list. Later changes to filterList do not
     * reach it, and deletions apply only to the copy.
     */
    public void setFilter(List<TodoCalculytor> filterList){
        list=new ArrayList<>();
        list.addAll(filterList);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an estimate's id changes when a row before it is deleted or the
        // filter changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the same position.
        return position;
    }

    public interface ItemClickListener {
        void onItemClickRecyclerUsers(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLong(View view, int position);
    }
}
