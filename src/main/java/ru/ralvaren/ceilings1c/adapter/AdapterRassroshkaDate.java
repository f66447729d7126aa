package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoSumma;

public class AdapterRassroshkaDate extends BaseAdapter implements ListAdapter {

    private List<TodoSumma> list;
    /**
     * This suffix is appended right after the amount with no separator, so the caller supplies any
     * leading space.
     */
    private String ed;
    private Context context;
	private LayoutInflater inflater;
	
    public AdapterRassroshkaDate(Context context, List<TodoSumma> list, String ed) {
        this.list = list;
        this.ed = ed;
        this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    @Override
    public int getCount() {
        return list.size();
    }
	
    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }
	
    @Override
    public long getItemId(int pos) {
        return 0;
    }
	
    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
		final ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = inflater.inflate(R.layout.row_data_rasr, viewgroup, false);
        }
        holder.name = view.findViewById(R.id.name);
        holder.summa = view.findViewById(R.id.summa);
        holder.data = view.findViewById(R.id.data);
        holder.ok = view.findViewById(R.id.ok);
        view.setTag(holder);

        final TodoSumma row_pos = (TodoSumma) getItem(position);

        holder.data.setText(Utils.getDate(row_pos.getData()));

        // A missing name is shown as a single space, so a reused row does not keep the previous
        // row's name.
        if(row_pos.getNameSotr()!=null){
            holder.name.setText(row_pos.getNameSotr());
        } else {
            holder.name.setText(" ");
        }

        // A non-zero getDatavnos value shows the ok mark; zero hides it with GONE, which also
        // removes its space from the layout.
        if(row_pos.getDatavnos()!=0) {
            holder.ok.setVisibility(View.VISIBLE);
        } else {
            holder.ok.setVisibility(View.GONE);
        }

        // The amount is formatted in the default locale. After the k_oplate text, 1500.5 with a
        // unit of " руб" appears as 1500.50 руб, or as 1500,50 руб where the locale uses a decimal
        // comma.
        holder.summa.setText(context.getString(R.string.k_oplate)+" "+String.format("%.2f", row_pos.getSumma())+ed);

		return view;
	}
	
	private class ViewHolder {
        TextView name, summa, data;
        ImageView ok;
	}
	
}
