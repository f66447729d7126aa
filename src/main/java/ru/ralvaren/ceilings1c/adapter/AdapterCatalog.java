package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoCatalog;

public class AdapterCatalog extends BaseAdapter implements ListAdapter {
    private List<TodoCatalog> list;
    private LayoutInflater inflater;
    Context context;


    public AdapterCatalog(List<TodoCatalog> list, Context context) {

        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Every row reports id 0, so ids do not distinguish entries.
        return 0;
    }


    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        // A new holder is built and the views are looked up on every call. Only the row view
        // itself is reused when convertView is supplied.
        ViewHolder holder = new ViewHolder();

        View rowView = view;
        if (view == null) {
            rowView = inflater.inflate(R.layout.row_catalog, viewGroup, false);

        }

        holder.nomer = rowView.findViewById(R.id.nomer);
        holder.cod_1c = rowView.findViewById(R.id.cod);
        holder.name = rowView.findViewById(R.id.name);
        holder.card = rowView.findViewById(R.id.cardColor);
        // The colour card is hidden on every row.
        holder.card.setVisibility(View.GONE);

        rowView.setTag(holder);


        TodoCatalog catalog = (TodoCatalog) getItem(pos);

        holder.cod_1c.setText(catalog.getCod_1c());
        holder.name.setText(catalog.getName());
        return rowView;
    }

    private class ViewHolder {
        CardView card;
        TextView nomer;
        TextView cod_1c;
        TextView name;

    }

}
