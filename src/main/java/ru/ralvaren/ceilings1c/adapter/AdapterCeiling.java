package ru.ralvaren.ceilings1c.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.CeilingActivityNew;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.draw.DrawV;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class AdapterCeiling extends BaseAdapter implements ListAdapter {
    /**
     * The constructor replaces this with the caller's list, which may be null, in which case
     * getCount reports zero. Deletion removes entries from this same list object.
     */
    private List<TodoCeilings> list = new ArrayList<>();
    private Context context;
    private TodoObgect todoObgect;
    private LayoutInflater inflater;
    /**
     * Company key under "company" in the database, read once at construction. It defaults to the
     * string "null" when the preference is absent.
     */
    private String idComp;
    /**
     * Enables the delete long press, together with the user's status check.
     */
    private boolean run;

    public AdapterCeiling(Context context, List<TodoCeilings> todoList, TodoObgect todoObgect, boolean run) {
        this.list = todoList;
        this.run = run;
        this.todoObgect = todoObgect;
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        idComp = prefs.getString("IdCompany", "null");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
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
    public View getView(int pos, View view, ViewGroup viewGroup) {
        // Views are looked up again on every call. Only the inflated row is reused.
        final ViewHolder holder = new ViewHolder();
        View rowView = view;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.row_ceiling, viewGroup, false);
        }
        holder.nomer = rowView.findViewById(R.id.nomer);
        holder.drawViewAdapter = rowView.findViewById(R.id.draw);
        holder.material = rowView.findViewById(R.id.material);
        holder.p = rowView.findViewById(R.id.p);
        holder.s = rowView.findViewById(R.id.s);
        holder.pomeshenie = rowView.findViewById(R.id.pomeshenie);
        holder.layCol = rowView.findViewById(R.id.layCol);
        holder.color = rowView.findViewById(R.id.color);

        rowView.setTag(holder);
        TodoCeilings todoMeasurement = (TodoCeilings) getItem(pos);

        // Numbering is 1-based, so position 0 shows "1. ".
        holder.nomer.setText((pos + 1) + ". ");
        holder.drawViewAdapter.setPoints(todoMeasurement,"s");
        // A null material or a null room shows the ne_vibor string instead.
        if ((todoMeasurement != null ? todoMeasurement.getMaterial() : null) != null)
            holder.material.setText(todoMeasurement.getMaterial());
        else
            holder.material.setText(context.getResources().getString(R.string.ne_vibor));
        if (todoMeasurement.getPomeshenie()!= null)
            holder.pomeshenie.setText(todoMeasurement.getPomeshenie());
        else
            holder.pomeshenie.setText(context.getResources().getString(R.string.ne_vibor));

        double sv = 0; //S вырезов
        double pv = 0; //P вырезов
        // Only the first entry of getTodoListVirez counts. Its P is added to the perimeter and its
        // S is subtracted from the area, so an S of 20.50 with a cutout S of 1.25 gives
        // "S=19.25m²". An empty list leaves both values unchanged, and the list must not be null.
        if(todoMeasurement.getTodoListVirez().size() != 0){
            sv = todoMeasurement.getTodoListVirez().get(0).getS();
            pv = todoMeasurement.getTodoListVirez().get(0).getP();
        }

        // String.format uses the default locale, so the decimal separator follows the device
        // settings. Two decimals are always shown.
        holder.p.setText("P=" + String.format("%.2f", todoMeasurement.getP() + pv) + "m");
        holder.s.setText("S=" + String.format("%.2f", todoMeasurement.getS() - sv) + "m\u00B2");


        // Rows with zero area get the wait colour, and all others get colorPrimary.
        if (todoMeasurement.getS() != 0)
            holder.layCol.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        else holder.layCol.setBackgroundColor(ContextCompat.getColor(context, R.color.wait));

        holder.color.setImageDrawable(context.getDrawable(R.drawable.sd));
        // A colour of 0 is treated as unset and is shown with the grayWait filter.
        if (todoMeasurement.getColor() != 0) {
            holder.color.setColorFilter(todoMeasurement.getColor());
        } else holder.color.setColorFilter(ContextCompat.getColor(context, R.color.grayWait));

        // Status is read from preferences again on every getView. The delete option is attached
        // only when this status matches neither the tehnolog nor the montagnik string, and only
        // when run is true.
        String Status = context.getSharedPreferences("IdUser", Context.MODE_PRIVATE).getString("Status", "null");
        if (!Objects.equals(Status, context.getResources().getString(R.string.tehnolog)) && !Objects.equals(Status, context.getResources().getString(R.string.montagnik))) {
            if (run)
                rowView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        String s = context.getString(R.string.ceiling);
                        if (todoMeasurement.getPomeshenie() != null) s = todoMeasurement.getPomeshenie();
                        alert.setTitle(context.getResources().getString(R.string.delete) + " " + s + "?");
                        alert.setIcon(context.getDrawable(R.drawable.ic_delete_black_24dp));
                        alert.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String id = todoMeasurement.getId();
                                // Each call deletes the ceiling's id child under one section of
                                // company/<idComp>/ceilings/<obId>. The seven removals are issued
                                // independently, and the item leaves the list without waiting for
                                // any of them to complete.
                                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);
                                databaseReference.child("ceilings").child(todoMeasurement.getObId()).child("jobs").child(id).removeValue();
                                databaseReference.child("ceilings").child(todoMeasurement.getObId()).child("pointsNew").child(id).removeValue();
                                databaseReference.child("ceilings").child(todoMeasurement.getObId()).child("diagonal").child(id).removeValue();
                                databaseReference.child("ceilings").child(todoMeasurement.getObId()).child("complect").child(id).removeValue();
                                databaseReference.child("ceilings").child(todoMeasurement.getObId()).child("virez").child(id).removeValue();
                                databaseReference.child("ceilings").child(todoMeasurement.getObId()).child("ceiling").child(id).removeValue();
                                databaseReference.child("ceilings").child(todoMeasurement.getObId()).child("nomenklatura").child(id).removeValue();
                                // List.remove matches by equals, and notifyDataSetChanged then
                                // redraws the list without the item.
                                list.remove(todoMeasurement);
                                notifyDataSetChanged();
                            }
                        });
                        alert.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                alert.create();
                            }
                        });

                        alert.create();
                        alert.show();
                        return true;
                    }
                });
        }


        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CeilingActivityNew.class);
                // The context must be an Activity for the cast below, and the result comes back to
                // that Activity's onActivityResult with request code 1.
                intent.putExtra("ceiling", todoMeasurement);
                intent.putExtra("todoOb", todoObgect);
                ((Activity) context).startActivityForResult(intent, 1);
            }
        });
        return rowView;
    }

    public Context getContext() {
        return this.context;
    }

    private class ViewHolder {
        TextView nomer;
        TextView material;
        TextView p;
        TextView s;
        TextView pomeshenie;
        DrawV drawViewAdapter;
        RelativeLayout layCol;
        CircleImageView color;
    }


}
