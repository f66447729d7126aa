/*
 * Each row inflates row_string and shows one string of the list as is.
 */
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

/**
 * List of the side names of a drawing ("AB", "BC", ...) for choosing the side the seam runs
 * along. getItem returns the side name.
 */
public class AdapterShov extends BaseAdapter implements ListAdapter {
    private List<String> list;
    private LayoutInflater inflater;
    Context context;

    public AdapterShov(Context context, List<String> list) {
        this.list = list;
        this.context = context;
        // The inflater is taken once from the context's system service and reused for every row.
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
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row is inflated only when no recycled view is given. The text is set on every call, so
        // a reused row shows nothing from its earlier string.
        if (view == null) {
            view = inflater.inflate(R.layout.row_string, parent, false);
        }
        TextView name = view.findViewById(R.id.text);
        name.setText(list.get(position));
        return view;
    }
}
