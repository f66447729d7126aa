package ru.ralvaren.ceilings1c.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.domain.Event;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import ru.ralvaren.ceilings1c.ContractActivity;
import ru.ralvaren.ceilings1c.HistoriObgect;
import ru.ralvaren.ceilings1c.MeasurimentActivity2;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class AdapterDate extends BaseAdapter implements ListAdapter    {
    private List<Event> list;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list reference, so the count follows later changes to that list.
     */
    public AdapterDate(Context context, List<Event> list) {
        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // Inflates only when no recycled view is passed; the holder is refilled on every call
        // either way.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_data, parent, false);
        }

        holder.viewV = convertView.findViewById(R.id.view);
        holder.adres = convertView.findViewById(R.id.adres);
        holder.vipol = convertView.findViewById(R.id.montagniki);
        holder.prim = convertView.findViewById(R.id.prim);
        holder.tipM = convertView.findViewById(R.id.tipM);
        holder.time = convertView.findViewById(R.id.time);

        convertView.setTag(holder);

        Event todoMeasurement = (Event) getItem(position);
        TodoObgect todoObgect = (TodoObgect) todoMeasurement.getData();

        // The colour checks are separate ifs on exact values; an event of any other colour sets no
        // time, name, label or icon, so those views keep their previous contents.
        if (todoMeasurement.getColor() == Color.GREEN){
            // A time of 0 means unset, and the time view is cleared.
            if (todoObgect.getTimeZamer() != 0){
                String st = Utils.getTimeA(todoObgect.getTimeZamer());
                holder.time.setText(st);
            }else {
                holder.time.setText("");
            }
            holder.vipol.setText(todoObgect.getNameZamershik());
            holder.tipM.setText(context.getString(R.string.tehnolog));
            holder.viewV.setImageDrawable(context.getDrawable(R.drawable.ic_straighten_black_24dp));
        }
        if (todoMeasurement.getColor() == Color.BLUE){
            // As in the GREEN branch, a time of 0 clears the time view.
            if (todoObgect.getTimeMontag() != 0){
                String st = Utils.getTimeA(todoObgect.getTimeMontag());
                holder.time.setText(st);
            }else {
                holder.time.setText("");
            }
            // The montagnik name is written only when non-null; otherwise the previous name text
            // stays.
            if (todoObgect.getNameMontagnik() != null){
                holder.vipol.setText(todoObgect.getNameMontagnik());
            }
            holder.tipM.setText(context.getString(R.string.montagnik) );
            holder.viewV.setImageDrawable(context.getDrawable(R.drawable.ic_jobs));
        }
        if (todoMeasurement.getColor() == Color.YELLOW){
            holder.time.setText("");
            holder.tipM.setText("");
            holder.vipol.setText(todoObgect.getNameMontagnik());
            holder.viewV.setImageDrawable(context.getDrawable(R.drawable.ic_check_circle_black_24dp));
        }

        // A null note hides the view with GONE so it takes no space in the row.
        if (todoObgect.getPrimeshanie() != null){
            holder.prim.setText(todoObgect.getPrimeshanie());
            holder.prim.setVisibility(View.VISIBLE);
        }else {
            holder.prim.setText(" ");
            holder.prim.setVisibility(View.GONE);
        }
        if (todoObgect.getAdres() != null){
            holder.adres.setText(todoObgect.getAdres());
        }else {
            holder.adres.setText(" ");
        }
        // A new listener replaces the old one on every bind and captures this row's event and
        // object.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting each activity casts the context to Activity, so the adapter needs an
                // Activity context; the result returns to that activity with request code 5.
                if (todoMeasurement.getColor() == Color.GREEN) {
                    Intent intent = new Intent(context, MeasurimentActivity2.class);
                    intent.putExtra("id", todoObgect.getId());
                    intent.putExtra("todo", todoObgect);
                    intent.putExtra("tip", "zamer");
                    intent.putExtra("status", 1);
                    ((Activity)context).startActivityForResult(intent, 5);
                }
                if (todoMeasurement.getColor() == Color.BLUE) {
                    Intent intent = new Intent(context, ContractActivity.class);
                    intent.putExtra("id", todoObgect.getId());
                    intent.putExtra("todo", todoObgect);
                    ((Activity)context).startActivityForResult(intent, 5);
                }
                if (todoMeasurement.getColor() == Color.YELLOW) {
                    Intent intent = new Intent(context, HistoriObgect.class);
                    intent.putExtra("id", todoObgect.getId());
                    intent.putExtra("todo", todoObgect);
                    intent.putExtra("tip", "history");
                    // The company id comes from the "IdUser" preferences under "IdCompany"; when
                    // that key is missing, the literal string "null" is sent.
                    intent.putExtra("idComp", context.getSharedPreferences("IdUser", Context.MODE_PRIVATE).getString("IdCompany", "null"));
                    ((Activity)context).startActivityForResult(intent, 5);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder{
        CircleImageView viewV;
        TextView adres;
        TextView time;
        TextView vipol;
        TextView tipM;
        TextView prim;
    }
}
