package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

public class AdapterNomenklaturaList extends BaseAdapter implements ListAdapter {
    private List<TodoNamenklatura> list;
    private LayoutInflater inflater;
    Context context;

    public AdapterNomenklaturaList(Context context, List<TodoNamenklatura> list) {
        this.list = list;
        this.context = context;
        inflater=(LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return 0;
    }


    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            view=inflater.inflate(R.layout.row_nom_list, parent, false);
        }
        holder.name = (TextView) view.findViewById(R.id.text);
        holder.opis = (TextView) view.findViewById(R.id.text2);
        holder.opis2 = (TextView) view.findViewById(R.id.text3);

        view.setTag(holder);
        TodoNamenklatura todoNamenklatura = (TodoNamenklatura) getItem(pos);

        holder.name.setText(todoNamenklatura.getName());
        holder.opis.setText(todoNamenklatura.getOpisanie());


        String ptice="";
        // A non-zero kratno is joined to the unit with no space between them; a zero kratno leaves
        // a single space instead.
        if(todoNamenklatura.getKratno()!=0){
            ptice=todoNamenklatura.getKratno()+todoNamenklatura.getEdenica_izmereniy();
        }else {
            ptice=" ";
        }

        // Width is appended only when it is non-zero, so a row with both values zero ends in the
        // label, then ': ' and one space.
        if(todoNamenklatura.getShirina()!=0){
            ptice=ptice+": "+todoNamenklatura.getShirina()+"cm";
        }

        // For a kratno printed as 3, unit m and a shirina printed as 320, the line reads the label
        // followed by ': 3m: 320cm'.
        holder.opis2.setText(context.getString(R.string.standartnie_razmeri)+": "+ptice );




        return view;
    }
    private class ViewHolder {
        TextView name;
        TextView opis;
        TextView opis2;
        LinearLayout linearLayout;

    }
}
