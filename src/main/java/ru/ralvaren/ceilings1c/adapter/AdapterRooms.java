/*
 * Lists room names in row_rooms rows, each with a delete button. Whether the button acts depends
 * on the user status read from the IdUser shared preferences. When it is active, a tap removes the
 * room from the company's rooms node in Firebase Realtime Database.
 */
package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;

public class AdapterRooms extends BaseAdapter implements ListAdapter {

    private List<String> list;
    private String companyKey;
    Context context;
    private LayoutInflater inflater;

    public AdapterRooms( Context context, List<String> list, String companyKey) {
        this.list = list;
        this.companyKey = companyKey;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(final int position, View view, ViewGroup viewgroup) {
        final ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = inflater.inflate(R.layout.row_rooms, viewgroup, false);
        }
        holder.nomer = view.findViewById(R.id.nomber);
        holder.name = view.findViewById(R.id.name);
        holder.delete = view.findViewById(R.id.delete);
        view.setTag(holder);

        holder.nomer.setText(position+1+". ");
        holder.nomer.setText("  ");
        holder.name.setText(list.get(position));

        // A missing Status key yields the text "null", which matches neither restricted status, so
        // such users get an active delete button.
        SharedPreferences preferences = context.getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        String proverka = preferences.getString("Status", "null");

        // A listener is attached only for statuses other than the tehnolog and montagnik strings.
        if(!Objects.equals(proverka, context.getResources().getString(R.string.tehnolog))&&!Objects.equals(proverka, context.getResources().getString(R.string.montagnik))) {
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes company/<companyKey>/rooms/<room name>, so the displayed name is
                    // also the database key. The captured position picks the name, and this call
                    // leaves the local list unchanged.
                    FirebaseDatabase.getInstance().getReference().child("company").child(companyKey).child("rooms").child(list.get(position)).removeValue();
                }
            });
        }

        return view;
    }

    private class ViewHolder {
        TextView nomer, name;
        ImageView delete;
    }

}
