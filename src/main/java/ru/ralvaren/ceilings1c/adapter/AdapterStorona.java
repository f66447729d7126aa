/*
 * Backs a ListView in which each row shows one point's label and an editable whole number, in side
 * mode ("s") or angle mode ("u") as chosen by tip. getView reuses rows through a ViewHolder kept
 * in the view's tag and fills the EditText from the point's razmer or ugol. It also replaces the
 * row's TextWatcher on each bind. In side mode every edit is pushed at once to DrawView.storonaVod
 * with the row index; in angle mode the value reaches DrawView.ugolVodClick only when the check
 * image is tapped. The list and DrawView passed to the constructor are kept as given.
 */
package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.draw.DrawView;
import ru.ralvaren.ceilings1c.draw.TodoPoint;

public class AdapterStorona extends BaseAdapter implements ListAdapter {

    private List<TodoPoint> list;
    private DrawView drawView;
    /**
     * "s" selects side rows with the check image hidden and "u" selects angle rows with it shown;
     * any other value sets neither the label nor the text, so a reused row keeps what it showed
     * before.
     */
    private String tip;
    Context context;
    private LayoutInflater inflater;

    public AdapterStorona(List<TodoPoint> list, Context context, DrawView drawView, String tip) {
        this.list = list;
        this.drawView = drawView;
        this.context = context;
        this.tip = tip;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
        // Every row reports id 0, so this adapter offers no stable ids.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {

        final ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_storona, arg2, false);

            holder.editText = (EditText) view.findViewById(R.id.editStorona);
            holder.name = (TextView) view.findViewById(R.id.name);

            holder.enter = (ImageView) view.findViewById(R.id.chek);

            view.setTag(holder);

            holder.editText.setTag(position);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Tagging again on each bind makes the tag hold the position being bound now, whether the
        // view is new or reused, and pos below is read from it.
        holder.editText.setTag(position);
        // The old watcher must come off before setText below; otherwise filling a reused row would
        // fire the previous watcher, and it would send this row's text to DrawView under the index
        // of the row the view last showed.
        if (holder.watcher != null)
            holder.editText.removeTextChangedListener(holder.watcher);

        final TodoPoint todoPoint = (TodoPoint) getItem(position);
        // position the row was created for
        final int pos = (int) holder.editText.getTag();


        if (Objects.equals(tip, "s")) {
            holder.enter.setVisibility(View.GONE);
            // The (int) cast drops the fraction, so a razmer of 250.7 shows as 250; a value of
            // exactly 0 shows an empty field instead of "0".
            holder.name.setText(todoPoint.getNameLines()+":");
            if (todoPoint.getRazmer() != 0) {
                holder.editText.setText(String.valueOf((int) list.get(pos).getRazmer()));
            } else
                holder.editText.setText("");
        }

        if (Objects.equals(tip, "u")) {
            holder.enter.setVisibility(View.VISIBLE);
            holder.name.setText(todoPoint.getName()+":");
            if (todoPoint.getUgol() != 0) {
                holder.editText.setText(String.valueOf((int) list.get(pos).getUgol()));
            } else
                holder.editText.setText("");
        }


        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Objects.equals(tip, "s")) {

                    // An empty field sends 0 instead of parsing. Text that is not a number, such
                    // as a lone "-" or ".", makes parseDouble throw NumberFormatException. In
                    // angle mode this watcher sends nothing.
                    if (s.length() != 0)
                        drawView.storonaVod(pos, Double.parseDouble(s.toString()));
                    else
                        drawView.storonaVod(pos, 0);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.editText.addTextChangedListener(holder.watcher);

        // In angle mode the typed value is sent only on tap, and an empty field sends 0.
        // In any other mode a tap sends 0.
        holder.enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Objects.equals(tip, "u")) {
                    String text = holder.editText.getText().toString();
                    drawView.ugolVodClick(pos, text.length() != 0 ? Double.parseDouble(text) : 0);
                }else{
                    drawView.ugolVodClick(pos, 0);
                }

            }
        });

        return view;
    }

    /**
     * Caches the row's views and its current watcher, so that a reused view can drop that watcher
     * before it is bound again.
     */
    private class ViewHolder {
        TextView name;
        EditText editText;
        ImageView enter;
        TextWatcher watcher;
    }

}
