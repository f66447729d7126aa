package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoObgectComent;

public class AdapterZadashaRecycler extends RecyclerView.Adapter<AdapterZadashaRecycler.ViewHolder>  {


    private List<TodoObgectComent> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    /**
     * The list that every read uses. It is the constructor's list at first and a private copy
     * after setFilter; mData keeps the original.
     */
    private List<TodoObgectComent> mData2;
    private Context context;
    private String stt;
    private String st;
    private boolean run;

    // data is passed into the constructor
    public AdapterZadashaRecycler(Context context, List<TodoObgectComent> data, String id) {
        this.mInflater = LayoutInflater.from(context);
        this.mData2 = data;
        mData= this.mData2;
        this.context=context;
        this.st=id;
        this.stt=stt;
        this.run=run;

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_zadasha_recycler, parent, false);

        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TodoObgectComent todoObgectComent =mData2.get(position);
        holder.sozdatel.setText(todoObgectComent.getNameSozdatel());
        // The date line shows the formatted getTimeStamp(), not a due date.
        holder.data.setText(Utils.getDate(todoObgectComent.getTimeStamp()));
        holder.coment.setText(todoObgectComent.getComent());
        holder.ispol.setText(todoObgectComent.getNameZadasha());
        // Rows whose non-null creator id differs from st get colorPrimaryFri comment text; all
        // others get colorAccent.
        if (todoObgectComent.getIdSozdatel()!= null &&
                !todoObgectComent.getIdSozdatel().equals(st)) {
            holder.coment.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryFri));
        } else {
            holder.coment.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
        holder.status.clearColorFilter();
        // Resetting to the layout's own drawable means "1" only tints that default and unknown
        // prosmotr values keep it, instead of a drawable left from an earlier binding.
        holder.status.setImageDrawable(holder.defaultStatus);
        // Null shows the single tick and "2" the double tick.
        if(todoObgectComent.getProsmotr()==null){
            holder.status.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_done_black_24dp));
        }else {
            if (todoObgectComent.getProsmotr().equals("1")) {
                holder.status.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryFri));
            } else if (todoObgectComent.getProsmotr().equals("2")) {
                holder.status.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_done_all_black_24dp));
            }
        }
        // A non-null getVipolnen() switches to the check-circle icon whatever was chosen above; a
        // "1" tint stays on it.
        if(todoObgectComent.getVipolnen()!=null) {
            holder.status.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_circle_black_24dp));
        }

        // Color 0 gives the row the wait color and the zadasha label a transparent background. A
        // non-zero color goes to the row only and leaves the label's background as it was.
        if(todoObgectComent.getColor()==0){
            holder.view.setBackgroundColor(ContextCompat.getColor(context,R.color.wait));
            holder.zadasha.setBackgroundColor(todoObgectComent.getColor());
        }else{
            holder.view.setBackgroundColor(todoObgectComent.getColor());
        }
        if(todoObgectComent.getTip()!=null)
            holder.zadasha.setText(todoObgectComent.getTip());  else
            holder.zadasha.setText("");

        String path = Environment.getExternalStorageDirectory().toString();

        // Only the getIdZadasha() avatar is loaded, from <external storage>/smartuser/<id>.jpg,
        // decoded on the main thread by setImageURI.
        Uri fileUriIsp = Uri.parse(path+"/smartuser/"+todoObgectComent.getIdZadasha()+".jpg");

        if(fileUriIsp!= null) {
            holder.imIsp.setImageURI(fileUriIsp);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Counts mData2, so after setFilter the count matches the filtered copy.
        return mData2.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        TextView sozdatel,data,coment,ispol,zadasha;
        View  view;
        ImageView status;
        Drawable defaultStatus;
        CircleImageView imIsp;
        RelativeLayout relativeLayout;

        ViewHolder(View itemView) {
            super(itemView);
            sozdatel = itemView.findViewById(R.id.sozdatel);
            data = itemView.findViewById(R.id.data);
            coment= itemView.findViewById(R.id.coment);
            ispol= itemView.findViewById(R.id.ispol);
            imIsp= itemView.findViewById(R.id.imIsp);
            status= itemView.findViewById(R.id.image);
            // Captured once per holder, before any binding changes the image, so it is the
            // drawable defined in the layout.
            defaultStatus = status.getDrawable();
            view = itemView.findViewById(R.id.view);
            zadasha=itemView.findViewById(R.id.zadasha);
            relativeLayout = itemView.findViewById(R.id.rel);
            // The listeners are attached to the whole row, so onClick always receives the row
            // view.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null)
            {
                // Picks the OK callback only if the row root's id is imageok. The position can be
                // NO_POSITION (-1) while the row is being removed.
                if(view.getId()==R.id.imageok){
                    mClickListener.onItemClickRecyclerOk(view, getAdapterPosition());
                }else {
                    mClickListener.onItemClickRecycler(view, getAdapterPosition());
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) mClickListenerLong.onItemLong(view, getAdapterPosition());
            // Returning true consumes the long press so no click is delivered after it.
            return true;
        }
    }

    // convenience method for getting data at click position
    public TodoObgectComent getItem(int position) {


        // Null comes back only when the list is empty; otherwise the position has to be a valid
        // index.
        if(mData2.size()>0) {
            return mData2.get(position);
        } else {


            return null;
        }


    }

    public interface ItemLongClickListener {
        void onItemLong(View view, int position);
    }

    // allows clicks events to be caught
    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.mClickListenerLong = itemLongClickListener;
    }
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;

    }
    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClickRecycler(View view, int position);

        void onItemClickRecyclerOk(View view, int position);
    }


    public void setFilter(List<TodoObgectComent> filterList) {



        // Takes a copy of filterList, so the caller can change its list afterwards without
        // affecting the rows; every visible row is then rebound.
        mData2 = new ArrayList<>();
        mData2.addAll(filterList);
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        // The id is the position, so it moves with filtering.
        return position;
    }




    @Override
    public int getItemViewType(int position) {
        // One view type per position means holders are only reused for the position they were
        // created for.
        return position;
    }


}
