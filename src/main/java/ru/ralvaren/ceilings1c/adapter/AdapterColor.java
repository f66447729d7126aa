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
import ru.ralvaren.ceilings1c.todo.TodoColor;

public class AdapterColor extends BaseAdapter implements ListAdapter {

    Context context;
    private List<TodoColor> list;
    private LayoutInflater inflater;

    /**
     * Gets the inflater from the given context once, so each getView call can reuse it.
     */
    public AdapterColor(List<TodoColor> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A recycled row is reused as is, and only a null convertView inflates a new row, so
        // scrolling does not create a view per item.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_catalog, parent, false);
        }
        holder.nomer = convertView.findViewById(R.id.nomer);
        holder.name = convertView.findViewById(R.id.name);
        convertView.setTag(holder);

        TodoColor todoColor = (TodoColor) getItem(position);
        // Only the name text is bound; the nomer view keeps whatever the layout or a reused row
        // already shows.
        holder.name.setText(todoColor.getName());
        return convertView;
    }

    private class ViewHolder {
        TextView nomer, name;
    }
}
