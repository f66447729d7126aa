/*
 * Backs a ListView with one row_months row per month key, inflating a row only when no recycled
 * view is given.
 */
package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ru.ralvaren.ceilings1c.R;

/**
 * List of month keys such as "март 2021". The row shows the key with a capital first letter;
 * getItem returns the key unchanged.
 */
public class AdapterStringMonths extends BaseAdapter {

    private List<String> list;
    private LayoutInflater inflater;

    public AdapterStringMonths(Context context, List<String> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the raw key, not the capitalised text, so callers receive the stored form.
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.row_months, viewgroup, false);
        }
        TextView name = view.findViewById(R.id.name);
        String month = list.get(position);
        // Only the first character is upper-cased, using the default locale: "март 2021" shows as
        // "Март 2021". A null or empty key skips this step and is set unchanged.
        if (month != null && month.length() > 0) {
            month = month.substring(0, 1).toUpperCase() + month.substring(1);
        }
        name.setText(month);
        return view;
    }
}
