package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class AdapterZameriRecycler extends RecyclerView.Adapter<AdapterZameriRecycler.ViewHolder>  {
    private List<TodoObgect> mData,mDataFilter;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    /**
     * Selects the compact layout and binding; ViewHolder reads it to know which views exist.
     */
    private boolean st;
    /**
     * okruglyt selects how totals are rounded; ID, when set, marks rows whose company id differs
     * from it.
     */
    private String tip,okruglyt,ID;
    private int color;
    private String valuta;
    private Context context;
    private DecimalFormat df;
    /**
     * Non-static, so it can read st and the listeners of the adapter that created it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener, View.OnLongClickListener {
        TextView adres;
        TextView data;
        TextView fio;
        TextView s;
        TextView p;
        TextView textVipol;
        TextView itogo;
        ImageView imageView;
        TextView salle;
        ImageView vipolnen;
        LinearLayout layout;
        TextView nomer,name;
        ViewHolder(View itemView) {
            super(itemView);
            // Views the chosen layout lacks stay null, and onBindViewHolder only touches the set
            // that matches st; in compact mode vipolnen is the image view.
            if (!st) {
                adres = itemView.findViewById(R.id.rowAdres);
                data = itemView.findViewById(R.id.rowData);
                fio = itemView.findViewById(R.id.rowFio);
                s = itemView.findViewById(R.id.rowS);
                p = itemView.findViewById(R.id.rowP);
                textVipol = itemView.findViewById(R.id.text);
                itogo = itemView.findViewById(R.id.rowIt);
                imageView = itemView.findViewById(R.id.image);
                salle = itemView.findViewById(R.id.salle);
                vipolnen = itemView.findViewById(R.id.vipolnen);
                layout = itemView.findViewById(R.id.layaut);
            }else {
                nomer = itemView.findViewById(R.id.nomber);
                name = itemView.findViewById(R.id.name);
                vipolnen=itemView.findViewById(R.id.image);
            }
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION when the holder is no longer
            // bound, so listeners should check for it before calling getItem.
            if (mClickListener != null) mClickListener.onItemClickRecyclerZamer(view, getAdapterPosition());
        }
        @Override
        public boolean onLongClick(View v) {
            if (mClickListenerLong!= null){mClickListenerLong.onItemLongZamer(v, getAdapterPosition());}
            // Consumes the long press even when no listener is set, so no click follows it.
            return true;
        }
    }
    public AdapterZameriRecycler(Context context, ArrayList<TodoObgect> data, boolean st, String valuta, String tip, String ID,int color,String okruglyt) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mDataFilter = data;
        this.context = context;
        this.st =st;
        this.tip=tip;
        this.okruglyt=okruglyt;
        this.ID=ID;
        this.color=color;
        this.valuta=valuta;
        df = new DecimalFormat("0.00");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(otherSymbols);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =null;
        // A color of -6 selects the alternate full layout; elsewhere it also turns off the custom
        // background and switches compact text to the wait colour.
        if(!st)
        {
        if(color!=-6)view = mInflater.inflate(R.layout.row_measurment, parent, false);
        else view = mInflater.inflate(R.layout.row_measurment_new, parent, false);
        }
        else view = mInflater.inflate(R.layout.row_zamer_string_new, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TodoObgect zakaz = mDataFilter.get(position);
        // A row whose company id differs from ID gets the avans background over the custom colour;
        // rows without an id, or with no ID set, keep the custom colour.
        if(holder.layout!=null&&color!=-6)holder.layout.setBackgroundColor(color);
        if(holder.layout!=null&&ID!=null&& zakaz.getIdComp()!=null&&!zakaz.getIdComp().equals(ID)) holder.layout.setBackgroundColor(context.getColor(R.color.avans));
        // A zero item colour means none is set, so the mark falls back to grayWait.
        if(zakaz.getColor()!=0){holder.vipolnen.setColorFilter(zakaz.getColor());}
        else holder.vipolnen.setColorFilter(ContextCompat.getColor(context,R.color.grayWait));

        if(!st) {
            holder.adres.setText(zakaz.getAdres());

            if( Objects.equals(tip, "dumaut")) {
                holder.textVipol.setText(context.getString(R.string.vipolnen));
            }

            if( Objects.equals(tip, "zamer")) {

                holder.textVipol.setText(context.getString(R.string.v_jobs) + ". " + context.getString(R.string.tehnolog) + ": "  + zakaz.getNameZamershik());
            }

            if( Objects.equals(tip, "otmena")) {
                holder.textVipol.setText(zakaz.getPrishinaOtmen());
            }

            String time="";
            if(zakaz.getTimeZamer()!=0) time= Utils.getTimeA(zakaz.getTimeZamer());
            else time=" ";
            if(zakaz.getDataZamer()==0){
                holder.data.setText(" ");}
            else  holder.data.setText(Utils.getDate(zakaz.getDataZamer()) + "_"+ time);

            holder.fio.setText(zakaz.getFio());
            holder.p.setText("S= " + String.format("%.2f", zakaz.getS()) + " m\u00B2");
            holder.s.setText("P= " + String.format("%.2f", zakaz.getP()) + " m");
            // Rounding applies only when okruglyt is set. It first rounds to a whole number, then
            // to tens for "2" or hundreds for "3". For example, 1234.56 becomes 1235, then 1240
            // with "2" or 1200 with "3", shown as "1 240.00" or "1 200.00".
            double summa=zakaz.getSumma();
            if(okruglyt!=null){
                summa=Math.round(summa);
                if(okruglyt.equals("2"))summa=Math.round(summa / 10.0) * 10.0;
                if(okruglyt.equals("3"))summa=Math.round(summa / 100.0) * 100.0;
            }
            holder.itogo.setText(context.getResources().getString(R.string.itogo) + " " + df.format(summa) + valuta);
        }else {
            String time="";
            // The date suffix depends on tip: mount date for history, close time for dumaut and
            // otmena, measurement time (or else measurement date) for zamer, and contract date for
            // dogovora. Zero values and other tips leave the suffix empty.
            if(Objects.equals(tip, "history")&&zakaz.getDataMontag()!=0){time= " - "+Utils.getDate(zakaz.getDataMontag());}
            if(Objects.equals(tip, "dumaut")&&zakaz.getTimeZamer_closed()!=0){
                time= " - "+Utils.getFullDate(zakaz.getTimeZamer_closed());}
            if(Objects.equals(tip, "otmena")&&zakaz.getTimeZamer_closed()!=0){
                time= " - "+Utils.getFullDate(zakaz.getTimeZamer_closed());
            }
            if(Objects.equals(tip, "zamer")&&zakaz.getTimeZamer()!=0){
                time= " - "+Utils.getFullDate(zakaz.getTimeZamer());}
            else if( Objects.equals(tip, "zamer")&&zakaz.getDataZamer()!=0){time= " - "+Utils.getDate(zakaz.getDataZamer());}


            if( Objects.equals(tip, "dogovora")&&zakaz.getDataDogovor()!=0){time= " - "+Utils.getDate(zakaz.getDataDogovor());}
            // The running number is replaced by the cancellation reason when one exists, and the
            // view is hidden otherwise, so this view shows only when a reason is present.
            holder.nomer.setText(position+1+". ");

            if(zakaz.getPrishinaOtmen()!=null){
                holder.nomer.setVisibility(View.VISIBLE);
                holder.nomer.setText(zakaz.getPrishinaOtmen());
            }else  holder.nomer.setVisibility(View.GONE);

            if(zakaz.getAdres()!=null)
                holder.name.setText(zakaz.getAdres()+time);
            else holder.name.setText(context.getString(R.string.no_dannie)+time);
            if(color==-6){
                holder.nomer.setTextColor(ContextCompat.getColor(context, R.color.wait));
                holder.name.setTextColor(ContextCompat.getColor(context,R.color.wait));
            }
        }
    }
@Override
public int getItemCount() {
    // Counts the filtered list, the same one that onBindViewHolder and getItem index.
    return mDataFilter.size();
}
    public void setFilter(List<TodoObgect> filterList) {
        // Copies filterList, so later changes to the caller's list do not reach the adapter until
        // setFilter is called again.
        mDataFilter = new ArrayList<>();
        mDataFilter.addAll(filterList);
        notifyDataSetChanged();
    }
    // convenience method for getting data at click position
    public TodoObgect getItem(int i) {
        // Indexes the filtered list, so a position from a click maps to the row as it is shown.
        return mDataFilter.get(i);
    }
    // allows clicks events to be caught
    public void setLongClickListener(ItemLongClickListener itemClickListener) {
        this.mClickListenerLong = itemClickListener;
    }
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
    public interface ItemClickListener {

        void onItemClickRecyclerZamer(View view, int position);

        void onItemClickRecyclerOk(View view, int position);
    }
    public interface ItemLongClickListener {
        void onItemLongZamer(View v, int position);
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move whenever the filtered list changes.
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is reused only at the same position,
        // and onCreateViewHolder runs for each new position.
        return position;
    }


}
