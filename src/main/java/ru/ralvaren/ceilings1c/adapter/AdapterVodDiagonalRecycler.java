package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.draw.TodoDiagonal;
import ru.ralvaren.ceilings1c.draw.TodoPoint;

public class AdapterVodDiagonalRecycler extends RecyclerView.Adapter<AdapterVodDiagonalRecycler.ViewHolder> implements AdapterVodDRecycler.ItemClickListener {

    private List<TodoPoint> list;
    /**
     * Previously entered diagonals, used only to prefill sizes; may be null. The adapter reads
     * this list and does not add to it.
     */
    private List<TodoDiagonal> listDiagonal;
    private List<String> list2;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;
    private DecimalFormat df;


    // data is passed into the constructor
    public AdapterVodDiagonalRecycler(List<TodoPoint> list, List<TodoDiagonal> listDiagonal, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.listDiagonal = listDiagonal;
        this.context = context;
        df = new DecimalFormat("0.00");

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_vod_diagonal, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final TodoPoint todoPoint = list.get(position);

        // diagonals from this corner to every following corner
        final List<TodoDiagonal> listDiagonal1 = new ArrayList<>();
        // getNomer() is used as a list index: the loop takes every point stored after that index.
        // With points A, B, C, D numbered 0 to 3, row A builds AB, AC and AD, row C builds CD, and
        // row D builds none.
        for (int i = todoPoint.getNomer() + 1; i < list.size(); i++) {
            listDiagonal1.add(new TodoDiagonal(todoPoint.getName() + list.get(i).getName(), todoPoint.getNomer(), list.get(i).getNomer()));
        }

        // take over sizes already entered
        if (listDiagonal != null) {
            for (TodoDiagonal todoDiagonalUgol : listDiagonal) {
                for (TodoDiagonal todoDiagonal : listDiagonal1) {
                    // Matching is by the concatenated name, so AC and CA are different entries;
                    // with duplicate names the last match in listDiagonal wins.
                    if (todoDiagonalUgol.getName().equals(todoDiagonal.getName())) {
                        todoDiagonal.setRazmer(todoDiagonalUgol.getRazmer());
                    }
                }
            }
        }

        // A new nested adapter per bind means typed values live in the objects built above; they
        // reach outside this class only through the save callback.
        final AdapterVodDRecycler adapterRecycler = new AdapterVodDRecycler(todoPoint.getName(), listDiagonal1, context);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        holder.recyclerView.setAdapter(adapterRecycler);
        // defaultVisibility is the nested list's visibility from the layout, so a recycled row
        // starts collapsed or expanded as the layout says, not as the previous row was left.
        holder.recyclerView.setVisibility(holder.defaultVisibility);

        adapterRecycler.setClickListener(this);
        holder.ugol.setText(context.getString(R.string.ugol) + ": " + todoPoint.getName());

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.recyclerView.getVisibility() == View.VISIBLE) {
                    holder.recyclerView.setVisibility(View.GONE);
                } else {
                    holder.recyclerView.setVisibility(View.VISIBLE);
                }

            }
        });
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
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView ugol;
        ImageView imageView;
        RecyclerView recyclerView;
        int defaultVisibility;


        ViewHolder(View itemView) {
            super(itemView);
            ugol = itemView.findViewById(R.id.ugol);
            imageView = itemView.findViewById(R.id.add);
            recyclerView = itemView.findViewById(R.id.recycler);
            defaultVisibility = recyclerView.getVisibility();

        }

    }


    @Override
    public void onItemClickRecycler(View view, int position) {

    }

    @Override
    public void onItemClickRecyclerDuga(CharSequence storona, int position) {

    }

    @Override
    public void onItemClickRecyclerCheck(boolean ischeck, int position) {

    }


    @Override
    public void onItemClickRecyclerDlina(TodoDiagonal todoDiagonal) {
        if (mClickListener != null)
            mClickListener.onItemClickDiagonalRecycler(todoDiagonal);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callbacks for row events
    public interface ItemClickListener {
        void onItemClickRecyclerDuga(CharSequence storona, int position);

        void onItemClickRecyclerCheck(boolean ischeck, int position);

        void onItemClickDiagonalRecycler(TodoDiagonal todoDiagonal);

        void onItemClickRecyclerDlina(CharSequence dlina, int position);

    }

}
