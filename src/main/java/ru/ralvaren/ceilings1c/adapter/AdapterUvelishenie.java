package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.draw.DrawNiewUvelishenie;
import ru.ralvaren.ceilings1c.draw.TodoUvelishenie;

public class AdapterUvelishenie extends BaseAdapter implements ListAdapter {

    Context context;
    private List<TodoUvelishenie> list;

    private LayoutInflater inflater;


    public AdapterUvelishenie(Context context, List<TodoUvelishenie> list) {
        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_uvelishenie, parent, false);
        }

        // The holder is rebuilt and retagged on every call, so this view lookup runs for each row
        // shown.
        holder.drawViewAdapter = (DrawNiewUvelishenie) convertView.findViewById(R.id.uvelishit);


        convertView.setTag(holder);
        final TodoUvelishenie todoMeasurement = (TodoUvelishenie) getItem(position);

        holder.drawViewAdapter.setAlpha(0.5f);
        holder.drawViewAdapter.setUvelishenie(todoMeasurement.getTodoPointList());

        // long press removes the item from the list
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // remove(Object) drops the first element equal to this item; notifyDataSetChanged
                // then makes the ListView ask for the shorter list again.
                list.remove(todoMeasurement);
                notifyDataSetChanged();
                return true;
            }
        });


        return convertView;
    }

    private class ViewHolder {
        DrawNiewUvelishenie drawViewAdapter;
    }

}
