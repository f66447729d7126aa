package ru.ralvaren.ceilings1c.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class AdapterZamerStringHistori extends BaseAdapter implements ListAdapter {
    private Activity context;
    private LayoutInflater inflater;
    private List<TodoObgect> filteredModelItemsArray;

    public AdapterZamerStringHistori(List<TodoObgect> modelItemsArray, Activity activity, String tip){
        this.filteredModelItemsArray = modelItemsArray;
        this.context = activity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        new ArrayList<>();
        filteredModelItemsArray = modelItemsArray;
        inflater = context.getLayoutInflater();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return filteredModelItemsArray.size();
    }

    @Override
    public Object getItem(int pos) {
        return filteredModelItemsArray.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View view = convertView;

        // A recycled row is reused, but the holder is rebuilt and tagged on each call, and its
        // number view is never filled.
        if (view == null) {
            view = inflater.inflate(R.layout.row_zamer_string, parent, false);
        }

        holder.nomer =  view.findViewById(R.id.nomber);
        holder.name =  view.findViewById(R.id.name);
        view.setTag(holder);

        final TodoObgect s = filteredModelItemsArray.get(position);

        String tet = "";

        // A dataMontag of 0 means no date, so the row shows the address alone; any other value is
        // formatted by Utils.getDate and appended after a dash.
        if (s.getDataMontag() != 0)
            tet = " - " + Utils.getDate(s.getDataMontag());

        if(s.getAdres() != null)
            holder.name.setText(s.getAdres() + tet);
        else
            holder.name.setText(context.getString(R.string.no_dannie) + tet);

        return view;
    }

    /**
     * Copies the given items into a new list, so later changes to the argument do not affect the
     * rows, then asks the list view to redraw.
     */
    public void setFilter(List<TodoObgect> modelArrayList) {
        filteredModelItemsArray = new ArrayList<>();
        filteredModelItemsArray.addAll(modelArrayList);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView nomer;
        TextView name;
    }
}
