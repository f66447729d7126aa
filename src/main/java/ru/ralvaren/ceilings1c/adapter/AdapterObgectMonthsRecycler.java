/*
 * Shows one month's objects in a RecyclerView. Each row holds the address, the name, area and
 * perimeter, the installer and measurer, the net amount and a status label. The status text and
 * colour depend on which of the object's dates give a Utils.getDateCalendar string equal to the
 * month passed in. The constructor keeps the list as both mData and mDataFilter. setFilter swaps
 * mDataFilter for a copy, and binding, counting and getItem read only mDataFilter. Row clicks
 * reach the listeners with the holder's adapter position.
 */
package ru.ralvaren.ceilings1c.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class AdapterObgectMonthsRecycler extends RecyclerView.Adapter<AdapterObgectMonthsRecycler.ViewHolder>
{
    /**
     * Both fields point at the constructor's list until setFilter replaces mDataFilter with a new
     * copy; mData itself is left as it was.
     */
    private List<TodoObgect> mData,mDataFilter;
    private LayoutInflater mInflater;
    private AdapterObgectMonthsRecycler.ItemClickListener mClickListener;
    private AdapterObgectMonthsRecycler.ItemLongClickListener mClickListenerLong;
    private Context context;
    private boolean st;
    /**
     * valuta is appended straight after the formatted amount with no space, and month is matched
     * against Utils.getDateCalendar results in onBindViewHolder.
     */
    private String valuta,month;
    private DecimalFormat df;



    public AdapterObgectMonthsRecycler(Context context, ArrayList<TodoObgect> data,String valuta,String month){
        this.mInflater = LayoutInflater.from(context);
        mData = data;
        mDataFilter=data;
        this.context=context;

        this.valuta=valuta;
        this.month=month;

        // Pattern "0.00" with groups of three, a space as group separator and a dot as decimal
        // separator, so 1234567.5 formats as "1 234 567.50".
        df=new DecimalFormat("0.00");
        this.df.setGroupingUsed(true);
        df.setGroupingSize(3);
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(otherSymbols);
    }



    @Override
    public AdapterObgectMonthsRecycler.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_obgect_momth, parent, false);
        AdapterObgectMonthsRecycler.ViewHolder viewHolder = new AdapterObgectMonthsRecycler.ViewHolder(view);
        return viewHolder;
    }


    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(AdapterObgectMonthsRecycler.ViewHolder holder, final int position) {
        // Positions index the filtered list, the same list getItem reads, so click positions and
        // bound rows agree.
        TodoObgect todoObgect = mDataFilter.get(position);

        if(todoObgect.getAdres()!=null)
            holder.adres.setText(context.getString(R.string.adres)+": "+todoObgect.getAdres());
        else
            holder.adres.setText(context.getString(R.string.adres)+": ");

        if(todoObgect.getFio()!=null)
            holder.name.setText(context.getString(R.string.name)+": "+todoObgect.getFio());
        else
            holder.name.setText(context.getString(R.string.name)+": ");

        // String.format uses the default locale, so this line may show a comma decimal separator
        // while the amount below always uses df's dot.
        holder.sp.setText("S="+String.format("%.2f",todoObgect.getS())+"m\u00B2, P="+String.format("%.2f",todoObgect.getP())+"m");
        // Holders are recycled, so the date is cleared first; otherwise a row with neither
        // installer nor measurer would keep a previous row's date.
        holder.data.setText("");

        if(todoObgect.getIdMontagnik()!=null) {
            holder.montag.setVisibility(View.VISIBLE);
            holder.montag.setText(context.getString(R.string.montagnik) + ": " + todoObgect.getNameMontagnik());
            holder.data.setText(Utils.getDate(todoObgect.getDataMontag()));
        } else holder.montag.setVisibility(View.GONE);

        // This runs after the installer block, so when both ids are set the measurer's date
        // getData replaces the installation date.
        if(todoObgect.getIdZamershik()!=null) {
            holder.zamer.setVisibility(View.VISIBLE);
            holder.zamer.setText(context.getString(R.string.tehnolog) + ": " + todoObgect.getNameZamershik());
            holder.data.setText(Utils.getDate(todoObgect.getData()));
        } else holder.zamer.setVisibility(View.GONE);

        // The net amount is summa minus salle. For example, summa 1500 and salle 200 show "1
        // 300.00" plus valuta. A summa of exactly 0 shows the label alone.
        if(todoObgect.getSumma()!=0)
            holder.summa.setText(context.getString(R.string.summa)+": "+ df.format(todoObgect.getSumma() - todoObgect.getSalle()) + valuta);
        else holder.summa.setText(context.getString(R.string.summa)+": ");




        // Text and colour are reset to the layout's own colour, captured in ViewHolder, so a
        // recycled row does not keep an earlier status.
        holder.status.setText("");
        holder.status.setTextColor(holder.statusColors);
        // The checks below run in sequence and each match overwrites the one before it. An
        // installation or history date in the month beats a contract date, which beats a measure
        // date.
        if (todoObgect.getStatus() != null) {
            if (todoObgect.getStatus().equals("0")) holder.status.setText(context.getString(R.string.zamer));

            // Measure case: the measure date or data falls in the month, and neither the contract
            // nor the installation date does. For example, status "1" with data in the month gives
            // the dumaut label in colorPrimaryFo.
            if ((Utils.getDateCalendar(todoObgect.getDataZamer()).equals(month)||Utils.getDateCalendar(todoObgect.getData()).equals(month))&&!Utils.getDateCalendar(todoObgect.getDataDogovor()).equals(month)&&!Utils.getDateCalendar(todoObgect.getDataMontag()).equals(month)){

                    holder.status.setTextColor(context.getColor(R.color.colorPrimaryFo));
                    holder.status.setText(context.getString(R.string.zamer));

                if (todoObgect.getStatus().equals("1")) holder.status.setText(context.getString(R.string.dumaut));
                if (todoObgect.getStatus().equals("3")) holder.status.setText(context.getString(R.string.otmena));
            }

            // Contract case: the contract date is in the month, and the installation date is
            // either outside the month or inside it but already past. The contract number follows
            // the label, or a single space when it is null.
            if (Utils.getDateCalendar(todoObgect.getDataDogovor()).equals(month)&&(!Utils.getDateCalendar(todoObgect.getDataMontag()).equals(month)||(Utils.getDateCalendar(todoObgect.getDataMontag()).equals(month)&&todoObgect.getDataMontag()<System.currentTimeMillis()))){
               String dogovor = " ";
                if (todoObgect.getDogovor() != null) dogovor =  todoObgect.getDogovor();
                holder.status.setTextColor(context.getColor(R.color.colorPrimaryFiv));
                holder.status.setText(context.getString(R.string.dogovor)+dogovor);
            }

            if (Utils.getDateCalendar(todoObgect.getDataHistory()).equals(month)||Utils.getDateCalendar(todoObgect.getDataMontag()).equals(month)) {
                // Installation case: whether the installation time is before the current clock
                // decides between the installed and not-installed labels.
                if(todoObgect.getDataMontag() < System.currentTimeMillis()) {
                    holder.status.setTextColor(context.getColor(R.color.blu));
                    holder.status.setText(context.getString(R.string.ustanovlenno));
                }else {
                    holder.status.setTextColor(context.getColor(R.color.colorPrimaryDarkFiv));
                    holder.status.setText(context.getString(R.string.no_ustonovlenno));
                }
            }

        }

    }
    @Override
    public int getItemCount() {
        return mDataFilter.size();
    }



    /**
     * The given list is copied, so later changes to the caller's list do not reach the adapter
     * until setFilter is called again; notifyDataSetChanged rebinds every row.
     */
    public void setFilter(List<TodoObgect> newList){
        mDataFilter = new ArrayList<>();
        mDataFilter.addAll(newList);
        notifyDataSetChanged();
    }

    public TodoObgect getItem(int id) {
        return mDataFilter.get(id);
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        LinearLayout layout;
        TextView data,salle,montag,sp,zamer,adres,status,nomer,summa,name;
        ImageView imageView,vipolnen;
        ColorStateList statusColors;

        ViewHolder(View itemView) {
            super(itemView);

            adres=itemView.findViewById(R.id.adres);
            data=itemView.findViewById(R.id.data);
            sp=itemView.findViewById(R.id.sp);
            zamer=itemView.findViewById(R.id.zamer);
            montag=itemView.findViewById(R.id.montag);
            status=itemView.findViewById(R.id.status);
            // The status colour is read before any bind changes it; onBindViewHolder restores it
            // on each bind.
            statusColors=status.getTextColors();
            summa=itemView.findViewById(R.id.summa);
            name=itemView.findViewById(R.id.name);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is passed through unchecked, and it is RecyclerView.NO_POSITION
            // (-1) when the holder is no longer bound.
            if (mClickListener != null) mClickListener.onItemClickRecycler(view, getAdapterPosition());
        }
        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) mClickListenerLong.onItemLong(view, getAdapterPosition());
            // Returning true consumes the long press even when no listener is set.
            return true;
        }
    }

    // allows clicks events to be caught
    public void setLongClickListener(AdapterObgectMonthsRecycler.ItemLongClickListener itemClickListener) {
        this.mClickListenerLong = itemClickListener;
    }
    /**
     * Click callbacks arrive through onItemClickRecycler with the row's adapter position.
     */
    public void setClickListener(AdapterObgectMonthsRecycler.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Ids equal positions, so an item's id changes whenever setFilter changes its place in the
     * list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }




    public interface ItemClickListener {
        void onItemClickRecycler(View view, int position);
        void onItemClickRecyclerOk(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLong(View view, int position);
    }



    /**
     * Returning the position makes every row its own view type, so RecyclerView reuses a holder
     * only for the same position; onCreateViewHolder ignores viewType.
     */
    @Override
    public int getItemViewType(int position){
        return position;
    }
}
