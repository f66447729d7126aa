package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class AdapterZakazSpinner extends BaseAdapter implements SpinnerAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<TodoObgect> list;

    public AdapterZakazSpinner(Context context, List<TodoObgect> modelItemsArray) {
        list = new ArrayList<>();
        list = modelItemsArray;
        this.context = context;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(context,R.layout.row_obgect_spinner, null);

        TextView adres = convertView.findViewById(R.id.adres);
        TextView fio = convertView.findViewById(R.id.fio);

        adres.setText(list.get(position).getAdres());
        fio.setText(list.get(position).getFio());

        return convertView;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return  list.get(position);
    }

    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    private class ViewHolder {
        TextView adres;
        TextView fio;
        TextView data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(context,R.layout.row_obgect_spinner, null);

        TextView adres = convertView.findViewById(R.id.adres);

        // The address TextView is detached from its inflated parent before it is returned, because
        // a view that already has a parent cannot be added to the spinner.
        adres.setText(list.get(position).getAdres());
        ((ViewGroup) adres.getParent()).removeView(adres);

        return adres;
    }

}
