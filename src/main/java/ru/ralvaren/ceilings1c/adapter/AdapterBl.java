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
import ru.ralvaren.ceilings1c.alarm.TodoBl;

public class AdapterBl extends BaseAdapter implements ListAdapter {
    Context context;
    private List<TodoBl> list;
    private LayoutInflater inflater;
    private String note;

    public AdapterBl(Context context, List<TodoBl> list) {
        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TodoBl getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so rows carry no distinct ids.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is made and the views are looked up on each call, then the holder is
        // stored as the row's tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_bt, parent, false);
        }
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.adres = (TextView) convertView.findViewById(R.id.adres);
        convertView.setTag(holder);
        holder.name.setText(list.get(position).getName());
        holder.adres.setText(list.get(position).getAdres());
        return convertView;
    }

    private class ViewHolder {
        TextView name, adres;
    }
}
