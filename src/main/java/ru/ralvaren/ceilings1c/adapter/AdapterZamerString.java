package ru.ralvaren.ceilings1c.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.ContractActivity;
import ru.ralvaren.ceilings1c.MeasurimentActivity2;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

@SuppressWarnings("SameReturnValue")
public class AdapterZamerString extends BaseAdapter implements ListAdapter {

    private List<TodoObgect> list;
    private Context context;
    private String tip;
    private String companyId;
    private LayoutInflater inflater;
    private TodoCompany todoCompany;
    /**
     * STATUS is recomputed from tip on every getView and read when a row is tapped. Because tip is
     * fixed per adapter, it is the same for all rows: 1 for zamer, 2 for dogovora, 3 for dumaut, 4
     * for otmena and 5 for history. It stays 0 if tip matches none of them.
     */
    private int STATUS;
    /**
     * When true, a long press opens the delete dialog.
     */
    private boolean run;

    public AdapterZamerString(Context context, List<TodoObgect> list, String companyId, String tip, boolean r, TodoCompany todoCompany) {
        this.list = list;
        this.companyId = companyId;
        this.todoCompany = todoCompany;
        this.run = r;
        this.tip = tip;
        this.context = context;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View view = convertView;
        // convertView is reused when one is given, but the holder is rebuilt and tagged on every
        // call regardless.
        if (view == null) {
            view = inflater.inflate(R.layout.row_zamer_string_new, parent, false);
        }

        holder.nomer = view.findViewById(R.id.nomber);
        holder.name = view.findViewById(R.id.name);
        view.setTag(holder);
        final TodoObgect todoMeasurement = (TodoObgect) getItem(position);

        // The suffix stays empty when tip is none of the five values or when the relevant
        // timestamp is 0.
        String s = "";
        if (Objects.equals(tip, "history") && todoMeasurement.getDataMontag() != 0) {
            s = " - " + Utils.getDate(todoMeasurement.getDataMontag());
        }
        if (Objects.equals(tip, "dumaut") && todoMeasurement.getTimeZamer_closed() != 0) {
            s = " - " + Utils.getFullDate(todoMeasurement.getTimeZamer_closed());
        }
        if (Objects.equals(tip, "otmena") && todoMeasurement.getTimeZamer_closed() != 0) {
            s = " - " + Utils.getFullDate(todoMeasurement.getTimeZamer_closed());
        }
        // For zamer the full timeZamer wins. Only when it is 0 does a nonzero dataZamer supply a
        // date-only suffix, so a timeZamer of 0 with dataZamer set gives the address plus that
        // date.
        if (Objects.equals(tip, "zamer") && todoMeasurement.getTimeZamer() != 0) {
            s = " - " + Utils.getFullDate(todoMeasurement.getTimeZamer());
        } else if (Objects.equals(tip, "zamer") && todoMeasurement.getDataZamer() != 0){
                s = " - " + Utils.getDate(todoMeasurement.getDataZamer());
        }
        if (Objects.equals(tip, "dogovora") && todoMeasurement.getDataDogovor() != 0) {
            s = " - " + Utils.getDate(todoMeasurement.getDataDogovor());
        }

        // The number is set but hidden, so rows show only the address line.
        holder.nomer.setVisibility(View.GONE);

        // Numbering is one-based, so position 0 becomes "1. ".
        holder.nomer.setText(position + 1 + ". ");
        if (todoMeasurement.getAdres() != null)
            holder.name.setText(todoMeasurement.getAdres() + s);
        else
            holder.name.setText(this.context.getString(R.string.no_dannie) + s);

        context.getSharedPreferences("IdUser", Context.MODE_PRIVATE).getString("Status", "null");

        if (Objects.equals(tip, "zamer")) {
            STATUS = 1;
        }
        if (Objects.equals(tip, "dogovora")) {
            STATUS = 2;
        }
        if (Objects.equals(tip, "dumaut")) {
            STATUS = 3;
        }
        if (Objects.equals(tip, "otmena")) {
            STATUS = 4;
        }
        if (Objects.equals(tip, "history")) {
            STATUS = 5;
        }

        // All database deletes for this row go under company/<companyId>.
        final DatabaseReference mRef = FirebaseDatabase.getInstance().getReference().child("company").child(this.companyId);

        // A fresh listener is set on each bind, so a recycled view acts on the item it now shows.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = null;

                // tip has to be one of the five known values; otherwise intent stays null and the
                // putExtra calls below fail.
                if (Objects.equals(tip, "zamer") || Objects.equals(tip, "dumaut") || Objects.equals(tip, "otmena") || Objects.equals(tip, "history"))
                    intent = new Intent(context, MeasurimentActivity2.class);
                if (Objects.equals(tip, "dogovora")) {
                    intent = new Intent(context, ContractActivity.class);
                }

                // The context is cast to Activity for startActivityForResult, so the adapter must
                // be built with an Activity. Using STATUS as the request code lets the caller tell
                // which category returned.
                intent.putExtra("id", todoMeasurement.getId());
                intent.putExtra("todo", todoMeasurement);
                intent.putExtra("tip", tip);
                intent.putExtra("status", STATUS);
                intent.putExtra("todoCompany", todoCompany);

                ((Activity) context).startActivityForResult(intent, STATUS);
            }
        });

        // Without run, no long-click listener is set, so rows can only be opened, not deleted.
        if (run){
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                String string = "";
                if (todoMeasurement.getAdres() != null)
                    string = todoMeasurement.getAdres();
                alert.setTitle(context.getResources().getString(R.string.delete) + " " + string + "?");

                alert.setIcon(context.getDrawable(R.drawable.ic_delete_black_24dp));

                alert.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // ColZam is written as the count after deletion: with five records it
                        // stores 4 before the record is removed from the list.
                        context.getSharedPreferences("IdUser", Context.MODE_PRIVATE).edit().putInt("ColZam", list.size() - 1).apply();
                        // The record is removed from both the ceilings node and the node named by
                        // tip under the same id. The local list is updated straight away rather
                        // than after the database confirms the delete.
                        mRef.child("ceilings").child(todoMeasurement.getId()).removeValue();
                        mRef.child(tip).child(todoMeasurement.getId()).removeValue();
                        // The list is the same object the caller passed in, so the caller sees the
                        // removal too, and notifyDataSetChanged redraws the remaining rows.
                        list.remove(todoMeasurement);
                        notifyDataSetChanged();

                    }
                });
                alert.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Declining only shows a cancel toast, and nothing is deleted.
                        Toast.makeText(context, context.getResources().getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                        alert.create();
                    }
                });

                alert.create();
                alert.show();

                return true;
            }
        });
        }

        return view;
    }

    private class ViewHolder {
        TextView nomer;
        TextView name;
    }

}
