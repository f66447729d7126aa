package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoComplect;

public class AdapterComplectNomenklatura extends BaseAdapter implements ListAdapter {
    private List<TodoComplect> todoComplects;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list reference, so count and items follow later changes to that list.
     */
    public AdapterComplectNomenklatura(List<TodoComplect> list, Context context) {
        this.todoComplects = list;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return todoComplects.size();
    }

    @Override
    public Object getItem(int pos) {
        return todoComplects.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_nomenklatura, parent, false);
        }

        holder.nomer = convertView.findViewById(R.id.nomer);
        holder.name = convertView.findViewById(R.id.name);
        holder.col = convertView.findViewById(R.id.col);
        holder.cena = convertView.findViewById(R.id.cena);
        holder.itogo = convertView.findViewById(R.id.itogo);

        convertView.setTag(holder);

        TodoComplect obgect = (TodoComplect) getItem(position);
        // Numbering is position + 1, so the first row reads "1. ".
        holder.nomer.setText(position + 1 + ". ");
        holder.name.setText(obgect.getName());
        // Objects.equals treats a null unit as not "шт.", so it gets two decimals (2.5 shows as
        // "2.50"); for "шт." the quantity is cast to int, which truncates, so 3.9 shows as "3".
        if (!Objects.equals(obgect.getEdenica(), "шт.")){
            holder.col.setText(String.format("%.2f", obgect.getCol()));
        }else {
            holder.col.setText(String.valueOf((int) obgect.getCol()));
        }


        holder.cena.setText(String.format("%.2f",obgect.getProdaga()));
        // The total is col × prodaga to two decimals, e.g. 3 × 150.5 gives "451.50".
        holder.itogo.setText(String.format("%.2f",obgect.getCol() * obgect.getProdaga()));

        return convertView;
    }

    private class ViewHolder{
        TextView nomer;
        TextView name;
        TextView col;
        TextView cena;
        TextView itogo;
    }
}
