package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoSvetLine;

public class AdapterSvetLineRecycler extends RecyclerView.Adapter<AdapterSvetLineRecycler.ViewHolder> {

    private List<TodoSvetLine> list;
    private List<String> list2;

    private LayoutInflater mInflater;

    private ItemClickListener mClickListener;

    private Context context;

    private DecimalFormat df;

    public AdapterSvetLineRecycler(List<TodoSvetLine> list, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        df = new DecimalFormat("0.00");

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_svet_line, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterSvetLineRecycler.ViewHolder holder, final int position) {
        final TodoSvetLine todo = list.get(position);

        holder.name.setText(todo.getName());

        // "%.1f" rounds half-up to one decimal using the default locale. For example, 3.456
        // becomes "3.5", or "3,5" where the locale uses a decimal comma.
        String qu = String.format("%.1f", todo.getDlina());
        holder.razmer.setText(qu);
        // A tip of "1" selects ic_line and "2" selects ic_gard. Any other value sets no icon, so a
        // reused holder keeps the previous row's image. A null tip throws NullPointerException
        // here.
        if(todo.getTip().equals("1")){
            holder.imageView.setImageDrawable(context.getDrawable(R.drawable.ic_line));
        }
        if(todo.getTip().equals("2")){
            holder.imageView.setImageDrawable(context.getDrawable(R.drawable.ic_gard));
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView name, razmer;
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            razmer = (TextView) itemView.findViewById(R.id.razmer);
            imageView = (ImageView) itemView.findViewById(R.id.image);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read when the click happens, so it reflects the item's
            // position at that moment.
            if (mClickListener != null) mClickListener.onItemClickRecyclerLine(v, getAdapterPosition());
        }

    }
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClickRecyclerLine(View view, int position);
    }

    public TodoSvetLine getItem(int id) {
        return list.get(id);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it shifts when items before the row are added or removed.
        return position;
    }

}
