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
import ru.ralvaren.ceilings1c.todo.TodoFactura;

public class AdapterFactura extends BaseAdapter implements ListAdapter {
    private List<TodoFactura> list;
    private LayoutInflater inflater;
    Context context;

    public AdapterFactura(List<TodoFactura> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public int getCount() {
        return list.size();

    }

    @Override
    public Object getItem(int position) {
        return list.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows can be told apart only by position.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled convertView is reused, but its views are looked up again on every call and a
        // fresh holder is stored as its tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_catalog, parent, false);

        }
        holder.nomer = convertView.findViewById(R.id.nomer);
        holder.cod_1c = convertView.findViewById(R.id.cod);
        holder.name = convertView.findViewById(R.id.name);
        convertView.setTag(holder);

        final TodoFactura list_items = (TodoFactura) getItem(position);
        holder.cod_1c.setText(list_items.getCod_1c());
        // For example, a name A and a width W show as "A (W)".
        holder.name.setText(list_items.getName() + " (" + list_items.getShirina() + ")");

        return convertView;
    }

    private class ViewHolder {
        TextView nomer, cod_1c, name;

    }
}
