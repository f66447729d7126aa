package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;

public class AdapterRazdel extends BaseAdapter implements ListAdapter {

    private List<TodoRazdel> list;
    Context context;
	private LayoutInflater inflater;

    public AdapterRazdel(List<TodoRazdel> list, Context context) {
        this.list = list;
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
        // All rows share id 0; items are reached by position through getItem.
        return 0;
    }
	
    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
		// The holder is rebuilt and its views looked up on every call, whether the row view is new
		// or recycled.
		final ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = inflater.inflate(R.layout.row_catalog, viewgroup, false);
        }
		holder.nomer = view.findViewById(R.id.nomer);
        holder.cod_1c = view.findViewById(R.id.cod);
        holder.name = view.findViewById(R.id.name);
		view.setTag(holder);

		final TodoRazdel row_pos = (TodoRazdel) getItem(position);

        // The code and name are written on every call, so a recycled row always shows the values
        // of the current position.
        holder.cod_1c.setText(row_pos.getCod_1c());
        holder.name.setText(row_pos.getName());

		return view;
	}
	
	private class ViewHolder {
		TextView nomer, cod_1c, name;
	}
	
}
