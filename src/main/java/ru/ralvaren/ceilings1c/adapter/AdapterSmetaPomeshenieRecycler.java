/*
 * Lists rooms of an estimate, and each row embeds its own goods list as a nested
 * AdapterSmetaRecycler that gets the adapter's s and ed strings. The constructor's as flag decides
 * whether each row also shows a DrawV drawing of the room's ceiling points at full height. When s
 * equals "assss", an arc gauge is shown as well. getMinus and getRefresh remove the first row and
 * later restore it from a saved copy, and both redraw through notifyDataSetChanged.
 */
package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.draw.DrawV;
import ru.ralvaren.ceilings1c.todo.TodoCeilingRashet;

public class AdapterSmetaPomeshenieRecycler extends RecyclerView.Adapter<AdapterSmetaPomeshenieRecycler.ViewHolder>{


    private List<TodoCeilingRashet> list;
    private List<TodoCeilingRashet> list2;
    private ItemLongClickListener mClickListenerLong;
    private int visibol;
    private RelativeLayout relativeLayout;
    private String s, ed;
    private boolean as;
    private Context context;
    private final int TYPE_ITEM1 =  0;
    private final int TYPE_ITEM2 =  1;
    private final int TYPE_ITEM3 =  3;

    private LayoutInflater mInflater;

    public AdapterSmetaPomeshenieRecycler(List<TodoCeilingRashet> list, Context context, String s, String ed, boolean as) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.s=s;
        this.as = as;
        this.ed = ed;
        this.context=context;


    }

    @NonNull
    @Override
    public AdapterSmetaPomeshenieRecycler.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = mInflater.inflate(R.layout.row_smeta_pomeshenie, viewGroup, false);

        return new AdapterSmetaPomeshenieRecycler.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AdapterSmetaPomeshenieRecycler.ViewHolder holder, int i) {

        // s must be non-null, because it is compared with equals below.
        final TodoCeilingRashet todo = list.get(i);

if (todo.getName()!=null){
  holder.name.setText(todo.getName());
}
        // A fresh nested adapter and layout manager are built on every bind. The single-column
        // grid gives a vertical list.
        AdapterSmetaRecycler adapterNomenklatura = new AdapterSmetaRecycler(todo.getTodoNamList(), context, s, ed, false );
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(context, 1);

        holder.recyclerView.setLayoutManager(mGridLayoutManager);
        holder.recyclerView.setAdapter(adapterNomenklatura);


        // With as set, the row's RelativeLayout is stretched to MATCH_PARENT and the drawing is
        // fed the room's ceiling points in "s" mode. Otherwise the drawing is hidden and the row
        // wraps its content.
        if (as){
            ViewGroup.LayoutParams params = holder.relativeLayout.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.relativeLayout.setLayoutParams(params);
            holder.drawV.setVisibility(View.VISIBLE);
            holder.drawV.setPoints(todo.getTodoCeilings() , "s");
        }else {
            holder.drawV.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = holder.relativeLayout.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.relativeLayout.setLayoutParams(params);
        }

        if (s.equals("assss")){
            holder.arcProgress.setVisibility(View.VISIBLE);

            // The gauge reads the goods item at the same index i as this room row. Its value is
            // ((sale − cost) / 100) × sale, cast to int: sale 200 and cost 150 give (50 / 100) ×
            // 200 = 100. The room must have at least i + 1 goods items.
            holder.arcProgress.setProgress((int)(((todo.getTodoNamList().get(i).getProdaga()-todo.getTodoNamList().get(i).getSebestoimost())/100)*todo.getTodoNamList().get(i).getProdaga()));
        }else {
            holder.arcProgress.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * This always removes the first row, and position is not read. It throws on an empty list.
     * list2 holds a copy of the list taken before the removal.
     */
    public void getMinus(int position){
    list2 = new ArrayList<>(list);
    list.remove(0);
    notifyDataSetChanged();
    }
    public void getRefresh(){
        // clear() empties the list object currently held, which is the caller's own list until a
        // refresh has swapped it out.
        list.clear();
        if (list2!=null){
            // After the swap, the adapter works on the copy from getMinus and the caller's list
            // stays empty. If getMinus was never called, the adapter shows no rows.
            list = list2;
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across getMinus or getRefresh.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is a separate view type, so holders are never shared between rows.
        return position ;
    }





    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnLongClickListener{

        LinearLayout linearLayout;
        RecyclerView recyclerView;
        ArcProgress arcProgress;
        TextView name;
        RelativeLayout relativeLayout;
        DrawV drawV;


        TextView nomer;
        TextView cena;
        TextView col;
        TextView itogo;


        ViewHolder(View itemView) {
            super(itemView);
            arcProgress = itemView.findViewById(R.id.arc_progress);
            name = itemView.findViewById(R.id.name);
            relativeLayout = itemView.findViewById(R.id.relative);
            recyclerView = itemView.findViewById(R.id.recycler);
            drawV = itemView.findViewById(R.id.draw);
            itemView.setOnLongClickListener(this);


        }


        @Override
        public boolean onLongClick(View view) {


            if (mClickListenerLong != null){
                // Long presses report the adapter position to onItemLongSmeta, if a listener is
                // set, and are always consumed.
                mClickListenerLong.onItemLongSmeta(view, getAdapterPosition());
            }

            return true;
        }
    }

    public TodoCeilingRashet getItem(int id) {

        return list.get(id);
    }

    public void setLongClickListener(ItemLongClickListener itemClickListener) {
        this.mClickListenerLong = itemClickListener;
    }

    public interface ItemLongClickListener {
        void onItemLongSmeta(View view, int position);


    }

}
