package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

public class AdapterEditText extends BaseAdapter implements ListAdapter {
    private List<TodoNamenklatura> list;
    private LayoutInflater inflater;
    Context context;

    public AdapterEditText(Context context, List<TodoNamenklatura> list) {
        this.list = list;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (list != null)
            return list.size();
        else
            return 0;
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        if (view == null) {
            view = inflater.inflate(R.layout.row_list_edit, parent, false);
        }
        holder.name = view.findViewById(R.id.name);
        holder.opisanie = view.findViewById(R.id.opisanie);
        holder.editText = view.findViewById(R.id.edit);

        // Removing the earlier watcher keeps setText below from changing the item that used this
        // row before.
        if (view.getTag() instanceof ViewHolder && ((ViewHolder) view.getTag()).watcher != null)
            holder.editText.removeTextChangedListener(((ViewHolder) view.getTag()).watcher);

        view.setTag(holder);

        final TodoNamenklatura t = (TodoNamenklatura) getItem(position);

        // A quantity of 0 is shown as an empty field, and other values use String.valueOf, so 3.0
        // appears as "3.0".
        if (t.getColishestvo() != 0)
            holder.editText.setText(String.valueOf(t.getColishestvo()));
        else holder.editText.setText("");

        // This watcher holds the item itself rather than a position, so it always updates the item
        // it was made for.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the field stores 0, matching how 0 is displayed. Non-empty text that
                // does not parse as a double also stores 0.
                if (s.length() > 0) {
                    try {
                        t.setColishestvo(Double.parseDouble(s.toString()));
                    } catch (NumberFormatException e) {
                        t.setColishestvo(0);
                    }
                } else t.setColishestvo(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.editText.addTextChangedListener(holder.watcher);

        holder.name.setText(t.getName());
        // A null description is shown as a single space rather than left with the text from a
        // reused row.
        if (t.getOpisanie() != null)
            holder.opisanie.setText(t.getOpisanie());
        else holder.opisanie.setText(" ");

        return view;
    }

    private class ViewHolder {
        TextView name;
        TextView opisanie;
        EditText editText;
        TextWatcher watcher;

    }
}
