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

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoComplect;

public class AdapterEdit extends BaseAdapter implements ListAdapter {
    private List<TodoComplect> list;
    private LayoutInflater inflater;
    Context context;
    private String ed;
    private double col;

    public AdapterEdit(Context context, List<TodoComplect> list, String ed, double col) {
        this.list = list;
        this.ed = ed;
        this.col = col;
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

    /**
     * Every item has id 0, so ids cannot tell items apart.
     */
    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new holder is made even for a reused view; the old one is only read back from the tag
        // to remove its watcher.
        final ViewHolder holder = new ViewHolder();

        if (view == null) {
            view = inflater.inflate(R.layout.row_edit, parent, false);
        }

        holder.textInputLayout = view.findViewById(R.id.input);
        holder.editText = holder.textInputLayout.getEditText();
        // Without this removal, a reused field would keep the watcher for its old position and
        // write new text into that item as well.
        if (view.getTag() instanceof ViewHolder)
            holder.editText.removeTextChangedListener(((ViewHolder) view.getTag()).watcher);
        // Storing the position on the EditText lets the watcher look up its item when the text
        // changes.
        holder.editText.setTag(position);
        view.setTag(holder);
        final TodoComplect t = (TodoComplect) getItem(position);

        if (t.getName() != null)
            holder.textInputLayout.setHint(t.getName());
        else holder.textInputLayout.setHint("");
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                System.out.println("start  " + arg1);
                System.out.println("before  " + arg2);
                System.out.println("count  " + arg3);
                // The item is found again through the tag rather than through t; after the setText
                // below, the tag and t point to the same position.
                int pos = (int) holder.editText.getTag();

                // Every change updates the item. An empty field stores 0; text that does not
                // parse as a number yet, such as "-" or ".", leaves the stored value as it was.
                if (arg0.length() == 0) {
                    list.get(pos).setCol(0.0);
                } else {
                    try {
                        list.get(pos).setCol(Double.parseDouble(arg0.toString()));
                        System.out.println("onTextChanged   !!!  " + t.getCol());
                    } catch (NumberFormatException e) {
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable holder) {

            }
        };
        holder.editText.addTextChangedListener(holder.watcher);

        // This runs after the watcher is attached, so the value set here also passes through it.
        // A value of 0 is shown as an empty field.
        if (t.getCol() != 0)
            holder.editText.setText(t.getCol() + "");
        else holder.editText.setText("");
        return view;
    }

    private class ViewHolder {
        TextInputLayout textInputLayout;
        EditText editText;
        TextWatcher watcher;
    }

    /**
     * Standalone watcher bound to one item and one position: afterTextChanged writes to the item
     * it was given, onTextChanged writes to the list entry at that position, and empty text leaves
     * both unchanged.
     */
    public class EditTextWatcher implements TextWatcher {
        private TodoComplect data;
        private int position;

        public EditTextWatcher(TodoComplect data, int position) {
            this.data = data;
            this.position = position;
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            if (arg0.length() > 0)
                data.setCol(Double.parseDouble(arg0.toString()));
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            System.out.println("arg1  !!!  " + arg1);
            System.out.println("arg2  !!!  " + arg2);
            System.out.println("arg3  !!!  " + arg3);

            if (arg0.length() > 0)
                list.get(position).setCol(Double.parseDouble(arg0.toString()));
        }
    }
}
