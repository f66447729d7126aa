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
import ru.ralvaren.ceilings1c.todo.TodoComplect;

public class AdapterComplect extends BaseAdapter implements ListAdapter {

    Context context;
    private List<TodoComplect> list = null;
    private LayoutInflater inflater;
    private String ed;

    /**
     * ed is appended to every money value as given, so it carries any spacing or symbol the caller
     * wants.
     */
    public AdapterComplect(Context context, List<TodoComplect> list, String ed) {
        this.list = list;
        this.ed = ed;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return (list != null) ? list.size() : 0;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_complect, parent, false);
        }
        holder.name = convertView.findViewById(R.id.name);
        holder.opisanie = convertView.findViewById(R.id.opisanie);
        holder.seb = convertView.findViewById(R.id.seb);
        holder.zp = convertView.findViewById(R.id.zp);
        holder.prodaga = convertView.findViewById(R.id.prodaga);
        convertView.setTag(holder);

        TodoComplect complect = (TodoComplect) getItem(position);

        // For example, name "Profile", col 3 and unit "m" give "Profile, 3 m".
        holder.name.setText(complect.getName() + ", " + complect.getCol() + " " + complect.getEdenica());
        holder.opisanie.setText(complect.getOpisanie());
        // "%.2f" rounds to two decimals with the default locale, so 12.5 with ed " rub" shows
        // "12.50 rub", or "12,50 rub" where the decimal separator is a comma.
        holder.seb.setText(String.format("%.2f", complect.getSeb()) + ed);
        holder.zp.setText(String.format("%.2f", complect.getZp()) + ed);
        holder.prodaga.setText(String.format("%.2f", complect.getProdaga()) + ed);
        return convertView;
    }

    private class ViewHolder {
        TextView name, opisanie, seb, zp, prodaga;
    }
}
