package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoTime;

public class AdapterTime extends BaseAdapter implements ListAdapter {
    private List<TodoTime> list;


    private Context context;
    private LayoutInflater inflater;

    public AdapterTime(Context context, List<TodoTime> list) {
        this.list = list;
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must be non-null; it is read directly without a check.
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup arg2) {

        ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = inflater.inflate(R.layout.row_time, arg2, false);
        }

        // Reading the views again on each call means a reused row is always bound through its own
        // widgets, whatever its tag holds.
        holder.time = (TextView) view.findViewById(R.id.time);
        holder.listView = (ListView) view.findViewById(R.id.list);
        view.setTag(holder);

        TodoTime todo = (TodoTime) getItem(pos);
        holder.time.setText(todo.getTime());

        // A new AdapterDate is created on every bind. When events are null, the nested list is
        // cleared.
        if (todo.getEvents() != null){
            AdapterDate adapterDate = new AdapterDate(context,todo.getEvents());
            holder.listView.setAdapter(adapterDate);
        } else {
            holder.listView.setAdapter(null);
        }
        return view;
    }
    private class ViewHolder {
        TextView time;
        TextView tipM;
        TextView vipol;
        TextView prim;
        ListView listView;
    }
}
