package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoComplect;
import ru.ralvaren.ceilings1c.todo.TodoNom;

public class AdapterSmetaOtgruzkaRecycler extends RecyclerView.Adapter<AdapterSmetaOtgruzkaRecycler.ViewHolder>
implements AdapterComplectSmetaRecycler.ItemClickListener{

   private List<TodoNom> list;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    private int visibol;
    private String s, ed;
    private boolean as;
private AdapterComplectSmetaRecycler adapterComplect;
private Context context;
    /**
     * The TYPE_ITEM constants are not read anywhere in this file.
     */
    private final int TYPE_ITEM1 =  0;
    private final int TYPE_ITEM2 =  1;
    private final int TYPE_ITEM3 =  3;

    private LayoutInflater mInflater;

    public AdapterSmetaOtgruzkaRecycler(List<TodoNom> list,Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context=context;


    }

    @NonNull
    @Override
    public AdapterSmetaOtgruzkaRecycler.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = mInflater.inflate(R.layout.row_nomenklatura_otg, viewGroup, false);

        return new AdapterSmetaOtgruzkaRecycler.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterSmetaOtgruzkaRecycler.ViewHolder holder, int i) {


        // A local ed declared inside this method hides the field of the same name, so the unit
        // suffix is rebuilt from empty on every bind.
        final TodoNom todo = list.get(i);

        String ed ="";
        holder.nomer.setText(( i + 1)  + ". ");

// Rows whose id is "-5" get a blank number instead of their position, for example " " rather than
// "3. ".
if (todo.getIdNom() !=null){
                if (todo.getIdNom().equals("-5")){
                    holder.nomer.setText(" " );
                }
}

        if (todo.isOk()){
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_circle_accent_24dp));
        }else {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_black_24dp));
        }


        // When kratno is non-zero, the name gets the quantity divided by kratno. Quantity 6 with
        // kratno 2 shows "(3.00 <shtuk string>)", and kratno 1 keeps the item's own unit.
        if(todo.getKratno()!=0) {
            String edshtuka = todo.getEdenica_izmereniy();
            if (todo.getKratno() > 1){
                edshtuka = context.getString(R.string.shtuk);
            }
            holder.name.setText(todo.getName() + " (" + String.format("%.2f", todo.getColishestvo() / todo.getKratno()) + " " + edshtuka +")");
        }else {
            holder.name.setText(todo.getName());
        }

                if (todo.getEdenica_izmereniy() != null) {
                    ed = todo.getEdenica_izmereniy() ;

                }

        // For the "шт." unit the quantity is cast to int, which truncates: 3.7 shows as "3". Any
        // other unit, including null, shows two decimals, and the unit is appended with no space,
        // as in "2.50m2".
        if (!Objects.equals(todo.getEdenica_izmereniy(), "шт.")) {
                holder.col.setText(String.format("%.2f", todo.getColishestvo()) + ed);
            } else {
                holder.col.setText(String.valueOf((int) todo.getColishestvo()) + ed);
            }

        // The line total is quantity times the sale price, formatted with two decimals in the
        // default locale.
        holder.itogo.setText(String.format("%.2f", todo.getColishestvo() * todo.getProdaga()));


        if (todo.getComplectList() != null && todo.getComplectList().size()>0){

            // The nested adapter is stored in the adapterComplect field, so that field always
            // refers to the adapter built by the latest bind that had kit items.
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapterComplect = new AdapterComplectSmetaRecycler(todo.getComplectList(), context, todo.getColishestvo());
            holder.recyclerView.setAdapter(adapterComplect);
        }

        // An "m2" line shows a read-only quantity, and any other unit gets an editable field. With
        // a null unit, neither view's visibility is changed here.
        if (todo.getEdenica_izmereniy()!=null){
            if (todo.getEdenica_izmereniy().equals("m2")){
                holder.col.setVisibility(View.VISIBLE);
                holder.editText.setVisibility(View.GONE);
            }else {
                holder.col.setVisibility(View.GONE);
                holder.editText.setVisibility(View.VISIBLE);
                holder.editText.setText(String.valueOf(todo.getColishestvo()));

                holder.editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        if (s.length() > 0) {
                            try {
                                todo.setColishestvo(Double.parseDouble(s.toString()));
                            } catch (NumberFormatException e) {
                                // Incomplete input keeps the previous quantity.
                            }
                        } else {
                            // Clearing the field sets the quantity to zero.
                            todo.setColishestvo(0);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }

        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    @Override
    public void onItemClickRecycler(View view, int position) {


       // The nested adapter's item is looked up, but the result is not used.
       adapterComplect.getItem(position);


    }

    @Override
    public void onItemClickRecyclerOk(View view, int position) {

    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so they change whenever rows shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {


        // Returning the position makes each row its own view type, so the RecyclerView reuses a
        // holder only for the same position.
        return position ;
    }



    public void setLongClickListener(ItemLongClickListener itemClickListener) {
        this.mClickListenerLong = itemClickListener;
    }




    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener{

        RecyclerView recyclerView;
        TextView nomer;
        TextView name,cena,col,itogo;
        private boolean as;
        ImageView imageView;
        EditText editText;

        ViewHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.recycler);
            nomer = itemView.findViewById(R.id.nomer);
            name = itemView.findViewById(R.id.name);

            col = itemView.findViewById(R.id.col);
            itogo = itemView.findViewById(R.id.itogo);
            imageView = itemView.findViewById(R.id.image);
            editText = itemView.findViewById(R.id.edit);

            // The row and the icon share one onClick, which tells them apart by view id.
            itemView.setOnClickListener(this);


            itemView.setOnLongClickListener(this);


            imageView.setOnClickListener(this);

        }



        @Override
        public void onClick(View view) {
            if (mClickListener != null){
                if (view.getId() ==R.id.image ){
                    // A tap on the tick icon goes to onItemClickRecyclerOtg, and a tap anywhere
                    // else on the row goes to onItemClickRecyclerNomSm. Nothing happens if no
                    // listener was set.
                    mClickListener.onItemClickRecyclerOtg(view, getAdapterPosition());
                }else {
                    mClickListener.onItemClickRecyclerNomSm(view, getAdapterPosition());

                }
            }
        }

        @Override
        public boolean onLongClick(View view) {


            if (mClickListenerLong != null){
                mClickListenerLong.onItemLong(view, getAdapterPosition());
            }

            // Returns true so the long press is consumed even when no listener is set.
            return true;
        }
    }

    public TodoNom getItem(int id) {

        return list.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClickRecyclerOtg(View view, int position);
        void onItemClickRecyclerNomSm(View view, int position);



    }

    public interface ItemLongClickListener {
        void onItemLong(View view, int position);


    }
    public interface ItemComplect {
        void onItemComplect(TodoComplect todoComplect);


    }
}
