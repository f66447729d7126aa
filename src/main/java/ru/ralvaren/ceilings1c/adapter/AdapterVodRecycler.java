package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.draw.TodoPoint;

public class AdapterVodRecycler extends RecyclerView.Adapter<AdapterVodRecycler.ViewHolder> {

    private List<TodoPoint> list;
    private List<String> list2;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;
    private DecimalFormat df;


    // data is passed into the constructor
    public AdapterVodRecycler(List<TodoPoint> list, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        df = new DecimalFormat("0.00");

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_vod, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final TodoPoint todoPoint = list.get(position);

        holder.name.setText(todoPoint.getNameLines() + " :");

        // An angle of 0 counts as not set and shows nothing; 135.7 shows as ∠ : 135°.
        if (todoPoint.getUgol() != 0) {
            holder.ugol.setText("∠" + " : " + String.valueOf((int) todoPoint.getUgol()) + "°");
        } else {
            holder.ugol.setText("");
        }


        // Zero means not entered and shows blank. Values are shown with the fraction dropped, e.g.
        // 250.9 shows as 250. setText here also runs the watcher set in the holder, so binding
        // reports the value to the listener, a blank one as 0.
        if (todoPoint.getRazmer() != 0) {
            holder.dlina.setText(String.valueOf((int) todoPoint.getRazmer()));
        } else {
            holder.dlina.setText("");
        }
        // The arc value uses the same blank-for-zero and truncation rule, so binding reports it to
        // onItemClickRecyclerDuga as well.
        if (todoPoint.getRazmerDuga() != 0) {
            holder.duga.setText(String.valueOf((int) todoPoint.getRazmerDuga()));
        } else {
            holder.duga.setText("");
        }

        // setChecked fires the checkbox listener only when the state changes, so rebinding a
        // recycled row can report this row's isVnutr to onItemClickRecyclerCheck.
        if (todoPoint.isVnutr()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

    }


    // total number of rows
    @Override
    public int getItemCount() {
        return list.size();
    }

    public TodoPoint getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name, ugol;
        EditText dlina, duga;
        CheckBox checkBox;


        /**
         * Listeners are attached once per holder rather than per bind; they look the row up
         * through getAdapterPosition, so after recycling they report for the row currently shown.
         */
        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            ugol = itemView.findViewById(R.id.ugol);
            dlina = itemView.findViewById(R.id.storona);
            duga = itemView.findViewById(R.id.duga);
            checkBox = itemView.findViewById(R.id.check);
            itemView.setOnClickListener(this);

            // Registered before any bind, so the setChecked call in onBindViewHolder can reach it.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mClickListener.onItemClickRecyclerCheck(isChecked, getAdapterPosition());

                }
            });

            // The watcher fires on every keystroke, so the listener gets each partial value, e.g.
            // typing 250 reports 2, then 25, then 250.
            dlina.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text is reported as 0, which rows treat as not entered.
                    mClickListener.onItemClickRecyclerDlina(s.length() > 0 ? s : "0", getAdapterPosition());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            duga.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text is reported as 0, which removes the arc.
                    mClickListener.onItemClickRecyclerDuga(s.length() > 0 ? s : "0", getAdapterPosition());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


        }


        @Override
        public void onClick(View view) {
            // Whole-row clicks are dropped when no listener is set; the position is -1
            // (RecyclerView.NO_POSITION) if the row has left the adapter's data.
            if (mClickListener != null) mClickListener.onItemClickRecycler(view, getAdapterPosition());

        }
    }


    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callbacks for row events
    public interface ItemClickListener {
        void onItemClickRecycler(View view, int position);

        /**
         * storona carries the typed text as a CharSequence, or "0" when the field is empty.
         */
        void onItemClickRecyclerDlina(CharSequence storona, int position);

        void onItemClickRecyclerDuga(CharSequence storona, int position);

        void onItemClickRecyclerCheck(boolean ischeck, int position);

    }

}
