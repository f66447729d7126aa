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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import ru.ralvaren.ceilings1c.PhotoActivity;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.draw.DrawV;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;

public class AdapterCeilingDogovorRecycler extends RecyclerView.Adapter<AdapterCeilingDogovorRecycler.ViewHolder> {

    /**
     * Rows to display; positions index straight into this list, which is stored as given.
     */
    private List<TodoCeilings> mData;
    /**
     * Entries whose ids mark a row with the alternate add icon; it is iterated on every bind of a
     * row that has an add view, so it must not be null.
     */
    private List<TodoCeilings> mDataOtpravka;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;
    private String st;
    private ItemLongClickListener mClickListenerLong;
    private boolean run;
    /**
     * Role string checked on icon taps; equals is called on it when an icon is tapped with a click
     * listener set.
     */
    private String status;
    /**
     * Passed to each row's photo adapter and sent as the "compId" extra to PhotoActivity.
     */
    private String id;



    public AdapterCeilingDogovorRecycler(Context context, List<TodoCeilings> list2, String st, boolean run, List<TodoCeilings> data, String status, String id) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = list2;
        this.mDataOtpravka = data;
        this.context=context;
        this.st = st;
        this.run = run;
        this.status = status;
        this.id = id;
    }

    /**
     * Giving each position its own view type means a holder is only reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Ids are positions, so a row's id changes when rows before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.row_ceiling_dogovor, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final TodoCeilings todoMeasurement = mData.get(position);

        // Stay zero when the ceiling has no cut-outs, so P and S are shown unchanged.
        double virezS = 0;
        double virezP = 0;

        // Any failure while loading the sketch only prints "error", so the text fields below are
        // still filled.
        try {
            holder.drawViewAdapter.setPoints(todoMeasurement, "s");
        }
        catch (Exception e){
            System.out.println("error");
        }




        // Rows are numbered from one: position 0 shows "1. ".
        holder.nomer.setText(String.valueOf(position + 1 + ". "));
        // A zero total clears the text view.
        if (todoMeasurement.getItogo() != 0)holder.itogo.setText(String.format("%.2f", todoMeasurement.getItogo()));
        else holder.itogo.setText("");
        // An installed ceiling gets the black check icon, any other the green one.
        if (todoMeasurement.isUstanovlen()){
            holder.imageView.
                    setImageDrawable(this.context.getDrawable(R.drawable.ic_check_circle_black_24dp));
        }
        else holder.imageView.
                setImageDrawable(this.context.getDrawable(R.drawable.ic_check_circle_green_24dp));

        if (todoMeasurement.isOtpravlen()){
            holder.imageShare.
                    setImageDrawable(this.context.getDrawable(R.drawable.ic_share_black_24dp));
        }
        else holder.imageShare.
                setImageDrawable(this.context.getDrawable(R.drawable.ic_share_grey_24dp));

        // Material text comes from the color's name when a color is set, else from getMaterial,
        // else the "not chosen" string.
        if (todoMeasurement.getTodoColor() == null){
            if (todoMeasurement.getMaterial() != null){
                holder.material.setText(todoMeasurement.getMaterial());
            }
            else {
                holder.material.setText(context.getResources().getString(R.string.ne_vibor));
            }

        }
        else holder.material.setText(todoMeasurement.getTodoColor().getName());


        if (todoMeasurement.getPomeshenie() != null){
            holder.pomeshenie.setText(todoMeasurement.getPomeshenie());
        }
        else holder.pomeshenie.setText(context.getResources().getString(R.string.ne_vibor));


        // Only the first cut-out in the list is used. For example, P 18 with a cut-out P of 2
        // shows "P=20.00m", and S 20 with a cut-out S of 1.5 shows "S=18.50m²,".
        if (todoMeasurement.getTodoListVirez().size() != 0) {
            virezS = todoMeasurement.getTodoListVirez().get(0).getS();
            virezP = todoMeasurement.getTodoListVirez().get(0).getP();

        }
        holder.p.setText("P=" + String.format("%.2f", (todoMeasurement.getP() + virezP)) + "m");
        holder.s.setText("S=" + String.format("%.2f", (todoMeasurement.getS() - virezS)) + "m\u00B2,");
        // A color with polotno but no otrez replaces the area with getsVT, which ignores the
        // cut-out and has no trailing comma.
        if (todoMeasurement.getTodoColor() != null && todoMeasurement.getTodoColor().getPolotno() != null  && todoMeasurement.getTodoColor().getOtrez() == null) {
            holder.s.setText("S=" + String.format("%.2f", todoMeasurement.getsVT()) + "m\u00B2");
        }


        // A color value of 0 is treated as unset and shows the grayWait color.
        if (todoMeasurement.getColor() != 0) {
            holder.color.setColorFilter(todoMeasurement.getColor());
        } else {
            holder.color.setColorFilter(ContextCompat.getColor(context,R.color.grayWait));
        }


        // The add icon is the 26dp variant when this row's id equals the id of an entry in
        // mDataOtpravka, and the 24dp variant otherwise. Those entries' ids must not be null.
        if (holder.add != null){
            boolean ya = false;
            for (TodoCeilings m : mDataOtpravka){
                if (m.getId().equals(todoMeasurement.getId())){
                    holder.add.setImageDrawable(this.context.getDrawable(R.drawable.ic_note_add_black_26dp));
                    ya = true;
                    break;
                }
            }

            if (!ya){
                holder.add.setImageDrawable(this.context.getDrawable(R.drawable.ic_note_add_black_24dp));
            }
        }

            // The strip is visible only when there is at least one photo, but a new photo adapter
            // is still built on every bind.
            if (holder.recyclerView != null) {
                if (todoMeasurement.getPhoto() != null && todoMeasurement.getPhoto().size() > 0) {
                    holder.recyclerView.setVisibility(View.VISIBLE);
                } else {
                    holder.recyclerView.setVisibility(View.GONE);
                }

                AdapterPhotoRecycler adapter = new AdapterPhotoRecycler(todoMeasurement.getPhoto(), context, id, todoMeasurement.getObId(), null);

                holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                holder.recyclerView.setAdapter(adapter);

                // Tapping the strip opens PhotoActivity with the object id, the company id and the
                // whole ceiling as extras.
                holder.recyclerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PhotoActivity.class);
                        intent.putExtra("obId", todoMeasurement.getObId());
                        intent.putExtra("compId", id);
                        intent.putExtra("todo", todoMeasurement);
                        context.startActivity(intent);
                    }
                });
            }
    }



    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // convenience method for getting data at click position
    public TodoCeilings getItem(int id) {
        // Returns null only when the list is empty. On a non-empty list, an index out of range
        // throws.
        if (mData.size() > 0) {
            return mData.get(id);
        }
        return null;
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setLongClickListener(ItemLongClickListener itemClickListener) {
        this.mClickListenerLong = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClickRecycler(View view, int position);
        void onItemClickRecyclerOk(View view, int position);
        void onItemClickRecyclerSh(View view, int position);
        /**
         * Receives the add ImageView itself, so the caller can change its icon.
         */
        void onItemClickRecyclerAdd(ImageView imageView, int position);
    }

    public interface ItemLongClickListener {
        void onItemLong(View view, int position);

    }

    /**
     * Finds the row's views once and acts as the click listener for the row and its three icons;
     * only the row gets the long-click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView nomer;
        TextView s;
        TextView p;
        TextView material;
        DrawV drawViewAdapter;
        RecyclerView recyclerView;
        TextView pomeshenie;
        ImageView imageok;
        RelativeLayout layCol;
        ImageView imageView;
        ImageView imageShare;
        ImageView add;
        TextView itogo;
        LinearLayout layout;
        CircleImageView color;
        LinearLayout linearLayout;



        ViewHolder(View itemView) {
            super(itemView);

            nomer = itemView.findViewById(R.id.nomer);
            drawViewAdapter = (DrawV) itemView.findViewById(R.id.sherteg);
            material = itemView.findViewById(R.id.material);
            p = itemView.findViewById(R.id.p);
            s = itemView.findViewById(R.id.s);
            recyclerView = itemView.findViewById(R.id.recycler);
            pomeshenie = itemView.findViewById(R.id.pomeshenie);
            layCol = itemView.findViewById(R.id.layCol);
            imageView = itemView.findViewById(R.id.checkCeiling);
            imageShare = itemView.findViewById(R.id.checkShare);
            add = itemView.findViewById(R.id.addCeiling);
            itogo = itemView.findViewById(R.id.itogo);
            layout = itemView.findViewById(R.id.layaut);
            color = itemView.findViewById(R.id.color);

            itemView.setOnClickListener(this);
            imageView.setOnClickListener(this);
            imageShare.setOnClickListener(this);
            add.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }



        /**
         * An icon tap reaches its own callback only for the status "admin" or the admin or manager
         * strings. Any other tap, including icon taps under other statuses, goes to
         * onItemClickRecycler. getAdapterPosition can return NO_POSITION while the list is being
         * laid out.
         */
        @Override
        public void onClick(View view) {
            if (mClickListener != null){
                if (view.getId() == R.id.addCeiling && (status.equals("admin") || status.equals(context.getString(R.string.admin)) ||
                        status.equals(context.getString(R.string.menedger)))){
                    mClickListener.onItemClickRecyclerAdd(add, getAdapterPosition());
                }
                else if (view.getId() == R.id.checkCeiling && (status.equals("admin") || status.equals(context.getString(R.string.admin)) ||
                        status.equals(context.getString(R.string.menedger)))){
                    mClickListener.onItemClickRecyclerOk(view, getAdapterPosition());
                }

                else if (view.getId() == R.id.checkShare && (status.equals("admin") || status.equals(context.getString(R.string.admin)) ||
                        status.equals(context.getString(R.string.menedger)))){
                    mClickListener.onItemClickRecyclerSh(view, getAdapterPosition());
                }
                else mClickListener.onItemClickRecycler(view, getAdapterPosition());
            }
        }

        /**
         * Returning true consumes the long press, so no ordinary click follows it.
         */
        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null){
                mClickListenerLong.onItemLong(view, getAdapterPosition());
            }
            return true;
        }
    }
}
