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
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

public class AdapterNamenklatura extends BaseAdapter implements ListAdapter {
    private List<TodoNamenklatura> list;
    private LayoutInflater inflater;
    Context context;

    public AdapterNamenklatura(List<TodoNamenklatura> list, Context context) {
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
        return 0;
    }


    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A recycled row passed in by the list view is reused as it is; only a missing row is
        // inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.row_catalog, parent, false);
        }
        holder.nomer = (TextView) view.findViewById(R.id.nomer);
        holder.cod_1c = (TextView) view.findViewById(R.id.cod);
        holder.name = (TextView) view.findViewById(R.id.name);

        view.setTag(holder);
        TodoNamenklatura todoNamenklatura = (TodoNamenklatura) getItem(pos);
        // Code and name are rewritten on every bind, which replaces any text left from the item
        // the recycled row showed before.
        holder.cod_1c.setText(todoNamenklatura.getCod_1c());
        holder.name.setText(todoNamenklatura.getName());

        return view;
    }

    private class ViewHolder {
        TextView nomer;
        TextView cod_1c;
        TextView name;
    }
}
