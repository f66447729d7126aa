package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoLocation;

public class AdapterNLocationList extends BaseAdapter implements ListAdapter {
    private List<TodoLocation> list;
    private LayoutInflater inflater;
    Context context;

    public AdapterNLocationList(Context context, List<TodoLocation> list) {
        this.list = list;
        this.context = context;
        // The inflater is fetched once from the context and reused by every getView call.
        inflater=(LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(int pos, View view, ViewGroup parent) {
        // A new holder is built on each call, so the three view lookups run even for recycled
        // rows.
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            view=inflater.inflate(R.layout.row_nom_list, parent, false);
        }
        holder.name = (TextView) view.findViewById(R.id.text);
        holder.opis = (TextView) view.findViewById(R.id.text2);
        holder.opis2 = (TextView) view.findViewById(R.id.text3);

        view.setTag(holder);
        TodoLocation todoNamenklatura = (TodoLocation) getItem(pos);

        holder.name.setText(todoNamenklatura.getName());
        // Both extra lines of the shared row layout are hidden on each bind, which leaves a
        // one-line row.
        holder.opis.setVisibility(View.GONE);
        holder.opis2.setVisibility(View.GONE);

        return view;
    }
    private class ViewHolder {
        TextView name;
        TextView opis;
        TextView opis2;
        LinearLayout linearLayout;

    }
}
