/*
 * Fills the list_tehnolog row layout for picking an employee. It reuses recycled views and resets
 * every shown field on each call, so a reused row shows nothing from its previous user.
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
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * Plain ListView adapter for picking an employee: each row shows the name and the status.
 * getItem returns the TodoUser of the row.
 */
public class AdapterUser extends BaseAdapter {

    private final List<TodoUser> list;
    private final Context context;
    private final LayoutInflater inflater;

    public AdapterUser(List<TodoUser> list, Context context) {
        this.list = list;
        // The context is kept to read the string resources used as row labels in getView.
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.list_tehnolog, parent, false);
        }
        TextView name = view.findViewById(R.id.name);
        TextView status = view.findViewById(R.id.status);
        // The dostup view of the row layout is hidden on every bind, recycled rows included.
        view.findViewById(R.id.dostup).setVisibility(View.GONE);

        TodoUser todoUser = list.get(position);
        name.setText(context.getString(R.string.name) + ": " + todoUser.getName());
        // A null status clears the text; without this, a recycled row would still show the
        // previous user's status.
        if (todoUser.getStatus() != null) {
            status.setText(context.getString(R.string.status) + ": " + todoUser.getStatus());
        } else {
            status.setText("");
        }
        return view;
    }
}
