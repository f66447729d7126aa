/*
 * Lists subscription products, as SkuDetails from the in-app billing library, in a ListView. Each
 * row shows the title, description, price text and an active or inactive label. A passed-in view
 * is reused, but its TextViews are looked up again and a fresh ViewHolder is stored in its tag on
 * every call.
 */
package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.anjlab.android.iab.v3.SkuDetails;

import java.util.List;

import ru.ralvaren.ceilings1c.R;

public class AdapterSubs extends BaseAdapter implements ListAdapter {
    private List<SkuDetails> list;
    private String m;

    Context context;
    private LayoutInflater inflater;

    public AdapterSubs(Context context, List<SkuDetails> list) {
        this.list = list;
        this.m = m;
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows; getItem and getView still
        // need a non-null list.
        if (list != null) return list.size();
        else return 0;
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup arg2) {

        ViewHolder holder = new ViewHolder();
        if (view == null) {

            view = inflater.inflate(R.layout.row_podpiska, arg2, false);
        }

        holder.summa = (TextView) view.findViewById(R.id.summa);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.prim = (TextView) view.findViewById(R.id.period);
        holder.activ = (TextView) view.findViewById(R.id.activ);
        view.setTag(holder);

        SkuDetails todo = (SkuDetails) getItem(pos);
        holder.prim.setText(todo.description);
        holder.summa.setText(todo.priceText);
        holder.name.setText(todo.title);
        // The first label is shown when isSubscription is true and the second when it is false.
        if(todo.isSubscription){
            holder.activ.setText("Активна");
        }else {
            holder.activ.setText("не активна");
        }

        return view;
    }
    private class ViewHolder {


        TextView name;

        TextView prim;
        TextView summa;
        TextView activ;
    }
}
