package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.draw.DrawV;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;

public class AdapterCeilingVibor extends BaseAdapter implements ListAdapter {
    private List<TodoCeilings> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public AdapterCeilingVibor(Context context, List<TodoCeilings> list) {
        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A new holder is built and the drawing view looked up on every call; the tag is written,
        // but getView never reads it back.
        ViewHolder holder = new ViewHolder();
        View rowView = view;
        // a new row is inflated only when no recycled view is given
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.row_ceiling_vibor, parent, false);

        }

        holder.drawViewAdapter = (DrawV) rowView.findViewById(R.id.draw);
        rowView.setTag(holder);

        TodoCeilings groupPosition = (TodoCeilings) getItem(position);

        holder.drawViewAdapter.setPoints(groupPosition,"s");
        return rowView;
    }


    private class ViewHolder {
        DrawV drawViewAdapter;

    }

    public Context getContext() {
        return context;
    }
}
