package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoZadasha;

public class AdapterZRecycler extends RecyclerView.Adapter<AdapterZRecycler.ViewHolder> {
    private List<TodoZadasha> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    /**
     * The list every read goes through. It starts as the same object as mData, and setFilter
     * replaces it with a copy while mData keeps pointing at the original.
     */
    private List<TodoZadasha> mData2;
    private Context context;
    private String stt;
    /**
     * Id compared with each row's creator id in onBindViewHolder to choose the comment text color.
     */
    private String st;


    private boolean run;



    /**
     * The list is not copied, so the caller's later edits to it appear here once the adapter is
     * notified.
     */
    public AdapterZRecycler(Context context, List<TodoZadasha> data, String s) {
        this.mInflater = LayoutInflater.from(context);
        this.mData2 = data;
        mData= this.mData2;
        this.context=context;
        this.st=s;
        this.stt=stt;
        this.run=run;
    }


    @Override
    public AdapterZRecycler.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.zadasha_recycler, parent, false);

        return new AdapterZRecycler.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterZRecycler.ViewHolder holder, int position) {

        TodoZadasha todoZadasha =mData2.get(position);
        // A non-zero color tints both the row background and the zadasha label; the zero case is
        // handled further down.
        if(todoZadasha.getTodoObgectComent().getColor()!=0){
            holder.viewLayout.setBackgroundColor(todoZadasha.getTodoObgectComent().getColor());
            holder.zadasha.setBackgroundColor(todoZadasha.getTodoObgectComent().getColor());
        }

        // A null tip clears the label, so it never shows text left over from an earlier binding of
        // this holder.
        if(todoZadasha.getTodoObgectComent().getTip()!=null)
            holder.zadasha.setText(todoZadasha.getTodoObgectComent().getTip());  else
            holder.zadasha.setText("");
        holder.adres.setText(context.getString(R.string.adres)+": "+ todoZadasha.getAdres());
        // The creator line appears only when a creator name exists, followed by the formatted
        // creation timestamp; otherwise the line is cleared.
        if(todoZadasha.getTodoObgectComent().getNameSozdatel()!=null  ){
            holder.sozdatel.setText(todoZadasha.getTodoObgectComent().getNameSozdatel()+": "+Utils.getDate(todoZadasha.getTodoObgectComent().getTimeStamp()));
        }else    holder.sozdatel.setText("");

        holder.ispol.setText(context.getString(R.string.ispolnitel)+" "+
                todoZadasha.getTodoObgectComent().getNameZadasha());
        holder.coment.setText(todoZadasha.getTodoObgectComent().getComent());
        String data;
        String vremya = "";

        // A zero date hides the date line entirely. A non-zero date shows it, and the time is
        // added only if getTime() is also non-zero; otherwise vremya stays empty.
        if (todoZadasha.getTodoObgectComent().getData() != 0) {
            data = Utils.getDate(todoZadasha.getTodoObgectComent().getData());
            if (todoZadasha.getTodoObgectComent().getTime() != 0) {
                vremya = Utils.getTime(todoZadasha.getTodoObgectComent().getTime());
            }
            holder.data.setVisibility(View.VISIBLE);
        } else {
            data = "";
            holder.data.setVisibility(View.GONE);
        }
        // The date text is written only when a tip is set. A tip equal to the zvonok_posle_montag
        // string gets the pozvonit label with the date alone. Any other tip gets ispolnit_do with
        // date and time; with time 0 this ends in a trailing blank.
        if (todoZadasha.getTodoObgectComent().getTip() != null) {

            if (!todoZadasha.getTodoObgectComent().getTip().equals(context.getString(R.string.zvonok_posle_montag))) {

                holder.data.setText(context.getString(R.string.ispolnit_do)+" " + data + " " + vremya);
            } else {
                holder.data.setText(context.getString(R.string.pozvonit) + " " + data);
            }
        }
        // Comment text uses colorPrimaryFri only when the creator id is non-null and differs from
        // st; a missing creator id or one equal to st gives colorAccent.
        if (todoZadasha.getTodoObgectComent().getIdSozdatel()!= null &&
                !todoZadasha.getTodoObgectComent().getIdSozdatel().equals(st)) {
            holder.coment.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryFri));
        } else {
            holder.coment.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
        // Clearing the filter first stops a tint applied for a "1" row from staying on the icon
        // when the holder is bound again.
        holder.status.clearColorFilter();
        // Null and "1" show the single tick, and "1" also tints it. "2" shows the double tick. Any
        // other value leaves whatever drawable the view already had.
        if(todoZadasha.getTodoObgectComent().getProsmotr()==null){
            holder.status.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_done_black_24dp));
        }else {
            if (todoZadasha.getTodoObgectComent().getProsmotr().equals("1")) {
                holder.status.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_done_black_24dp));
                holder.status.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryFri));
            } else if (todoZadasha.getTodoObgectComent().getProsmotr().equals("2")) {
                holder.status.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_done_all_black_24dp));
            }
        }

        // A non-null getVipolnen() overrides the icon chosen above; for example, prosmotr "2" with
        // vipolnen set ends on the check-circle icon. The color filter set for "1" is kept by the
        // ImageView, so it tints the check circle too.
        if(todoZadasha.getTodoObgectComent().getVipolnen()!=null) {

            holder.status.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_circle_black_24dp));
        }

        // Color 0 writes a transparent background to both views, undoing any non-zero color this
        // holder showed before.
        if(todoZadasha.getTodoObgectComent().getColor()==0){

            holder.viewLayout.setBackgroundColor(todoZadasha.getTodoObgectComent().getColor());
            holder.zadasha.setBackgroundColor(todoZadasha.getTodoObgectComent().getColor());
        }


        // Avatars are read from <external storage>/smartuser/<id>.jpg, the creator's under
        // getIdSozdatel() and the other under getIdZadasha().
        String path = Environment.getExternalStorageDirectory().toString();

        Uri fileUriSoz = Uri.parse(path+"/smartuser/"+todoZadasha.getTodoObgectComent().getIdSozdatel()+".jpg");
        Uri fileUriIsp = Uri.parse(path+"/smartuser/"+todoZadasha.getTodoObgectComent().getIdZadasha()+".jpg");


        if(fileUriSoz!= null) {
            // setImageURI decodes the file on the main thread while the row is being bound.
            holder.imSoz.setImageURI(fileUriSoz);
        }else {
            holder.imSoz.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_black_24dp));
        }
        if(fileUriIsp!= null ) {
            holder.imIsp.setImageURI(fileUriIsp);
        }else {

            holder.imIsp.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_black_24dp));
        }
    }

    @Override
    public int getItemCount() {
        // Counts the current list, so after setFilter it reflects the filtered copy.
        return mData2.size();
    }



    /**
     * Returns null only for an empty list; on a non-empty list the position must be within range.
     */
    public TodoZadasha getItem(int position) {


        if(mData2.size()>0) {
            return mData2.get(position);
        } else {


            return null;
        }


    }



    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.mClickListenerLong = itemLongClickListener;
    }
    // parent activity will implement this method to respond to click events
    public interface ItemLongClickListener {
        void onItemLongZ(View view, int position);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClickZadashaRecycler(View view, int position);
        void onItemClickRecyclerOk(View view, int position);
    }


    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever filtering moves rows.
        return position;
    }



    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a recycled holder is only handed back to the
        // same position.
        return position;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        TextView sozdatel, data, text,coment,ispol,adres,zadasha;
        View viewLayout;
        ImageView status;
        CircleImageView imSoz,imIsp;

        ViewHolder(View itemView) {
            super(itemView);
            sozdatel = itemView.findViewById(R.id.sozdatel);
            data = itemView.findViewById(R.id.data);
            // The comment body is looked up under R.id.text and stored in coment.
            coment= itemView.findViewById(R.id.text);
            ispol= itemView.findViewById(R.id.ispolnitel);
            adres= itemView.findViewById(R.id.adres);
            zadasha= itemView.findViewById(R.id.zadasha);
            viewLayout = itemView.findViewById(R.id.view);

            status= itemView.findViewById(R.id.status);
            imSoz= itemView.findViewById(R.id.imSoz);
            imIsp= itemView.findViewById(R.id.imIsp);


            // The listeners are on the whole row, so the view passed to onClick and onLongClick is
            // the row view itself.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View view) {

            if (mClickListener != null)
            {
                // The OK callback is chosen by the clicked view's id, which here is the row root's
                // id. getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
                // removed.
                if(view.getId()==R.id.imageok){
                    mClickListener.onItemClickRecyclerOk(view, getAdapterPosition());
                }else {
                    mClickListener.onItemClickZadashaRecycler(view, getAdapterPosition());
                }
            }

        }


        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) mClickListenerLong.onItemLongZ(view, getAdapterPosition());

            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }

    }


    /**
     * Copies filterList into a new ArrayList, so later changes to the caller's list do not reach
     * the adapter. notifyDataSetChanged then rebinds every visible row.
     */
    public void setFilter(List<TodoZadasha> filterList) {



        mData2 = new ArrayList<>();
        mData2.addAll(filterList);
        notifyDataSetChanged();
    }








}
