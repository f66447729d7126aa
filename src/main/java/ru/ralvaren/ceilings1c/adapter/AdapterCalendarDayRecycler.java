package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.domain.Event;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Iterator;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoData;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoUser;

public class AdapterCalendarDayRecycler extends RecyclerView.Adapter<AdapterCalendarDayRecycler.ViewHolder> {

    /**
     * Events to display. The caller's list is held by reference, so the owner must notify the
     * adapter after changing it.
     */
    private List<Event> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    private Context context;
    private boolean run;
    private String st;

    // data is passed into the constructor
    public AdapterCalendarDayRecycler(Context context, List<Event> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
        this.st = st;
        this.run = run;
    }

    // inflates the cell layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_calendar_day, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each cell
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Event ev = mData.get(position);
        TodoObgect todoObgect = (TodoObgect) ev.getData();
        // The month header is hidden and the colour layout is shown on every bind.
        holder.month.setVisibility(View.GONE);
        holder.layCol.setVisibility(View.VISIBLE);
        holder.time.setText(Utils.getDateDay(ev.getTimeInMillis()));
        holder.day.setText(Utils.getDay(ev.getTimeInMillis()));
        String t = "";
        String time_obmer = "10:00 - 11:00*";
        System.out.println(todoObgect.getAdres() + "  todoObgect.getStatus()    " + todoObgect.getStatus());
        // Status "2" or "4" selects the montage times and the list of montage users. Any other
        // status selects the Zamer times and the technologist name. getStatus must not return
        // null.
        if (todoObgect.getStatus().equals("2") || todoObgect.getStatus().equals("4")) {
            if (todoObgect.getListData() != null) {
                for (TodoData todoData : todoObgect.getListData()) {
                    if (todoData.getData() == ev.getTimeInMillis()) {
                        // A zero finish time gives just " - ". Otherwise 10 is added to the finish
                        // before it goes through Utils.getTime. A zero start leaves the start part
                        // empty, so an entry with both times zero yields " - ".
                        String finish = todoData.getTimeFinish() != 0 ? " - " + Utils.getTime(todoData.getTimeFinish() + 10) : " - ";
                        time_obmer = (todoData.getTimeStart() != 0 ? (Utils.getTime(todoData.getTimeStart())) : "") + (finish);
                        break;
                    }
                }
            } else {
                // These two checks exclude each other. With both times set, the label is start -
                // closed. With only the start set, the end is Utils.getTime(start + 10). A zero
                // start keeps the default label.
                if (todoObgect.getTimeMontag() != 0 && todoObgect.getTimeMontag_closed() != 0) {
                    time_obmer = (Utils.getTime(todoObgect.getTimeMontag()) + " - " + Utils.getTime(todoObgect.getTimeMontag_closed()));
                }
                if (todoObgect.getTimeMontag() != 0 && todoObgect.getTimeMontag_closed() == 0) {
                    time_obmer = (Utils.getTime(todoObgect.getTimeMontag()) + " - " + Utils.getTime(todoObgect.getTimeMontag() + 10));
                }

            }

            // Joins each montage user's name with "; ", so users A and B give "A; B; ". A null or
            // empty list leaves the text empty, and the line is then hidden.
            StringBuilder montageLabel = new StringBuilder();
            if (todoObgect.getListMontag() != null){
                for (TodoUser todoUser : todoObgect.getListMontag()) {
                    montageLabel.append(todoUser.getName()).append("; ");
                }
            }
            System.out.println(todoObgect.getAdres() + "    " + montageLabel);
            if (!montageLabel.toString().equals("")){
                holder.mont.setVisibility(View.VISIBLE);
                holder.mont.setText(context.getString(R.string.montagnik) + ": " + montageLabel);
            } else {
                holder.mont.setVisibility(View.GONE);
            }
        } else {
            // Same lookup as the montage branch, using t (empty) as the start part when the start
            // time is zero.
            if (todoObgect.getListData() != null) {
                for (TodoData todoData : todoObgect.getListData()) {
                    if (todoData.getData() == ev.getTimeInMillis()) {
                        String finish = todoData.getTimeFinish() != 0 ? " - " + Utils.getTime(todoData.getTimeFinish() + 10) : " - ";
                        time_obmer = (todoData.getTimeStart() != 0 ? (Utils.getTime(todoData.getTimeStart())) : t) + (finish);
                        break;
                    }
                }
            } else {
                // Same pairing rule as the montage times, applied to the Zamer start and closed
                // times.
                if (todoObgect.getTimeZamer() != 0 && todoObgect.getTimeZamer_closed() != 0) {
                    time_obmer = (Utils.getTime(todoObgect.getTimeZamer()) + " - " + Utils.getTime(todoObgect.getTimeZamer_closed()));
                }
                if (todoObgect.getTimeZamer() != 0 && todoObgect.getTimeZamer_closed() == 0) {
                    time_obmer = (Utils.getTime(todoObgect.getTimeZamer()) + " - " + Utils.getTime(todoObgect.getTimeZamer() + 10));
                }

            }
            // The staff line shows the tehnolog label and getNameZamershik, or is hidden when the
            // name is null.
            if (todoObgect.getNameZamershik() != null) {
                holder.mont.setVisibility(View.VISIBLE);
                holder.mont.setText(context.getString(R.string.tehnolog) + ": " + todoObgect.getNameZamershik());
            } else {holder.mont.setVisibility(View.GONE);}
        }
        holder.tim.setText(time_obmer);
        // A null address is shown as " - ".
        if (todoObgect.getAdres() != null) {
            holder.adres.setText(todoObgect.getAdres());
        } else {
            holder.adres.setText(" - ");
        }
        // The row background takes the colour stored on the event itself.
        holder.relLay.setBackgroundColor(ev.getColor());
        // The note line appears only when getPrimeshanie is non-null. It is hidden otherwise, so a
        // reused row does not keep an earlier note.
        if (todoObgect.getPrimeshanie() != null){
            holder.stat.setText(todoObgect.getPrimeshanie());
            holder.stat.setVisibility(View.VISIBLE);
        }else holder.stat.setVisibility(View.GONE);

    }

    // total number of cells
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView month;
        CircleImageView color;
        TextView day;
        TextView time;
        TextView tim;
        TextView adres;
        TextView stat;
        TextView mont;
        TextView nomer;
        LinearLayout layCol;
        LinearLayout relLay;

        ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            tim = itemView.findViewById(R.id.tim);
            mont = itemView.findViewById(R.id.mont);
            stat = itemView.findViewById(R.id.status);
            day = itemView.findViewById(R.id.day);
            month = itemView.findViewById(R.id.month);
            adres = itemView.findViewById(R.id.sobitie);
            layCol = itemView.findViewById(R.id.layout);
            relLay = itemView.findViewById(R.id.relative);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or changed, and the listener receives that value unchanged.
            if (mClickListener != null)
                mClickListener.onItemClickRecycler(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) mClickListenerLong.onItemLong(view, getAdapterPosition());
            // Returning true consumes the long press even when no listener is set, so it is not
            // followed by an onClick.
            return true;
        }
    }

    // convenience method for getting data at click position
    public Event getItem(int id) {
        // Returns null only when the list is empty. On a non-empty list, an out-of-range id
        // throws.
        if (mData.size() > 0) {
            return mData.get(id);
        }
        return null;
    }

    // allows clicks events to be caught
    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.mClickListenerLong = itemLongClickListener;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callbacks for item click events
    public interface ItemClickListener {
        void onItemClickRecycler(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLong(View view, int position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id follows the row, not the event.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
