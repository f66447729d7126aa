package ru.ralvaren.ceilings1c.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoOplata;

public class AdapterOplata extends BaseAdapter implements ListAdapter {

    private List<TodoOplata> list;
    Context context;

    private String valuta;
    private DecimalFormat df;
    private LayoutInflater inflater;

    public AdapterOplata(List<TodoOplata> list, Context context,String valuta) {
        this.list = list;
        this.context = context;
        this.valuta=valuta;
        // Same number format as the other adapters: 1500 shows as "1 500.00".
        df=new DecimalFormat("0.00");
        this.df.setGroupingUsed(true);
        df.setGroupingSize(3);
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(otherSymbols);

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
        // Every item reports id 0.
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new holder is built and the views are looked up on every call, including when
        // convertView is reused.
        ViewHolder holder = new ViewHolder();
        View v = convertView;

        // A view from the ListView is reused when it offers one; a new row is inflated only when
        // convertView is null.
        if (v == null) v = inflater.inflate(R.layout.row_oplata, parent, false);

        holder.nomer = v.findViewById(R.id.nomber);
        holder.summa = v.findViewById(R.id.summa);
        holder.name = v.findViewById(R.id.name);
        holder.data = v.findViewById(R.id.data);
        holder.imageView = v.findViewById(R.id.image);


        v.setTag(holder);

        final TodoOplata todo = (TodoOplata) getItem(position);
        // A date of 0 counts as absent and leaves the field empty.
        if (todo.getDate()!=0)
            holder.data.setText(Utils.getDate(todo.getDate()));
        else holder.data.setText("");


        // Each present part adds a newline before itself, so the counterparty stays on the first
        // line and the description and basis go below in that order.
        String timelineText = "";

        if (todo.getOpisanie()!=null)
            timelineText = timelineText + "\n" + todo.getOpisanie();

        if (todo.getOsnovanie()!=null)
            timelineText = timelineText + "\n" + todo.getOsnovanie();

        int pos=position+1;

        holder.nomer.setText(pos+". ");

        holder.name.setText(todo.getControgent() + timelineText);
        // A tip of "1" shows the amount in the accent colour with no sign, "oplata" shows it with
        // "+", and any other value, null included, shows it with "-". For example, tip "oplata"
        // and summa 250 gives "+250.00" plus valuta.
        if(Objects.equals(todo.getTip(), "1")){
            holder.summa.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.summa.setText(df.format(todo.getSumma())+ valuta);
        }else if(Objects.equals(todo.getTip(), "oplata")) {
            holder.summa.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryFri));
            holder.summa.setText("+"+df.format(todo.getSumma())+ valuta);
        }
        else {
            holder.summa.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryFiv));
            holder.summa.setText("-"+df.format(todo.getSumma())+ valuta);
        }

        // The image marker only tells whether a URL exists; no image is loaded here.
        if(todo.getUrl()!=null)
            holder.imageView.setVisibility(View.VISIBLE);
        else holder.imageView.setVisibility(View.GONE);

        return v;
    }

    private class ViewHolder {

        TextView nomer, summa, name, data;
        ImageView imageView;

    }
}
