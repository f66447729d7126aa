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
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

public class AdapterCeilingNomenklatura extends BaseAdapter implements ListAdapter {
    private List<TodoNamenklatura> list;
    private LayoutInflater inflater;


    public AdapterCeilingNomenklatura(List<TodoNamenklatura> list, Context context) {
        this.list = list;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TodoNamenklatura getItem(int pos) {
        return list.get(pos);
    }

    /**
     * Every row reports the same id, 0.
     */
    @Override
    public long getItemId(int pos) {
        return 0;
    }

    private class ViewHolder {
        TextView nomer;
        TextView name;
        TextView col;
        TextView cena;
        TextView itogo;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new holder is made on every call; the tag set below is not read back here.
        ViewHolder holder = new ViewHolder();
        View view = convertView;

        // Inflates a row only when no recycled view is offered.
        if (view == null) {
            view = inflater.inflate(R.layout.row_nomenklatura, parent, false);
        }

        holder.nomer = (TextView) view.findViewById(R.id.nomer);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.col = (TextView) view.findViewById(R.id.col);
        holder.cena = (TextView) view.findViewById(R.id.cena);
        holder.itogo = (TextView) view.findViewById(R.id.itogo);

        view.setTag(holder);

        TodoNamenklatura todoNamenklatura = getItem(position);

        holder.nomer.setText(String.valueOf( position + 1 + ". "));
        holder.name.setText(todoNamenklatura.getName());
        // A unit of "шт." shows the quantity as a truncated integer, any other unit shows it with
        // two decimals.
        if (!Objects.equals(todoNamenklatura.getEdenica_izmereniy(), "шт.")){
            holder.col.setText(String.format("%.2f", todoNamenklatura.getColishestvo()));
        }
        else holder.col.setText(String.valueOf((int)todoNamenklatura.getColishestvo()));
        holder.cena.setText(String.format("%.2f", todoNamenklatura.getProdaga()));
        // The line total is quantity × sale price, for example 4 × 250 gives "1000.00".
        holder.itogo.setText(String.format("%.2f", (todoNamenklatura.getColishestvo() * todoNamenklatura.getProdaga())));
        return view;
    }
}
