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

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.draw.TodoDiagonal;

public class AdapterVodDRecycler extends RecyclerView.Adapter<AdapterVodDRecycler.ViewHolder> {

    private List<TodoDiagonal> listDiagonal;
    private List<String> list2;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;
    private DecimalFormat df;
    private String ugol;


    // data is passed into the constructor
    public AdapterVodDRecycler(String name, List<TodoDiagonal> listDiagonal, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.ugol = name;
        this.listDiagonal = listDiagonal;
        this.context = context;
        df = new DecimalFormat("0.00");

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_vod_d, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final TodoDiagonal todoDiagonal = listDiagonal.get(position);

        holder.editText.removeTextChangedListener(holder.watcher);
        holder.ugol.setText(todoDiagonal.getName());
        // Zero stands for not entered and shows blank; other values lose their fraction, e.g.
        // 1234.6 shows as 1234.
        if (todoDiagonal.getRazmer() != 0) {
            holder.editText.setText(String.valueOf((int) todoDiagonal.getRazmer()));
        } else {
            holder.editText.setText("");
        }

        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                holder.save.setVisibility(View.VISIBLE);
                // Empty text stores 0, the not-entered value; text is parsed as a double, so
                // typing 12.5 stores 12.5.
                if (s.length() > 0) {
                    todoDiagonal.setRazmer(Double.parseDouble(s.toString()));
                } else {
                    todoDiagonal.setRazmer(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.editText.addTextChangedListener(holder.watcher);

        holder.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.save.setVisibility(View.GONE);
                // mClickListener is read here without a check, so setClickListener has to be
                // called before save is pressed.
                mClickListener.onItemClickRecyclerDlina(todoDiagonal);
            }
        });

    }


    // total number of rows
    @Override
    public int getItemCount() {
        return listDiagonal.size();
    }

    public TodoDiagonal getItem(int pos) {
        return listDiagonal.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView ugol;
        EditText editText;
        ImageView save;
        TextWatcher watcher;


        ViewHolder(View itemView) {
            super(itemView);
            ugol = itemView.findViewById(R.id.ugol);
            editText = itemView.findViewById(R.id.edit);
            save = itemView.findViewById(R.id.save);
            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View view) {
            // Whole-row clicks report the current adapter position, and are dropped when no
            // listener is set.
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

        void onItemClickRecyclerDuga(CharSequence storona, int position);

        void onItemClickRecyclerCheck(boolean ischeck, int position);

        void onItemClickRecyclerDlina(TodoDiagonal todoDiagonal);

    }

}
