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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Objects;

import ru.ralvaren.ceilings1c.CeilingActivityNew;
import ru.ralvaren.ceilings1c.PhotoActivity;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.draw.DrawV;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class AdapterCeilingDogovor extends BaseAdapter implements ListAdapter {
    private ArrayList<TodoCeilings> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Company id from the IdUser preferences. When none is saved it is the literal string "null",
     * which then becomes part of every database path.
     */
    private String idComp;
    private String m;
    private TodoObgect todoObgect;



    public AdapterCeilingDogovor(Context context, ArrayList<TodoCeilings> list, String plenkaId, String plenkaName, TodoObgect todoObgect) {
        this.list = list;
        this.todoObgect = todoObgect;
        m = todoObgect.getId();
        this.context = context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        idComp = sharedPreferences.getString("IdCompany", "null");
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new holder is built and its views are looked up on every call. For a recycled view
        // only the inflate step is skipped.
        final ViewHolder viewHolder = new ViewHolder();
        if (view == null) {
            view = inflater.inflate(R.layout.row_ceiling_dogovor, parent, false);

        }
        viewHolder.nomer = view.findViewById(R.id.nomer);
        viewHolder.drawViewAdapter = view.findViewById(R.id.sherteg);
        viewHolder.material = view.findViewById(R.id.material);
        viewHolder.p = view.findViewById(R.id.p);
        viewHolder.s = view.findViewById(R.id.s);
        viewHolder.pomeshenie = view.findViewById(R.id.pomeshenie);
        viewHolder.layCol = view.findViewById(R.id.layCol);
        viewHolder.imageView = view.findViewById(R.id.checkCeiling);
        viewHolder.imageShare = view.findViewById(R.id.checkShare);
        viewHolder.itogo = view.findViewById(R.id.itogo);
        viewHolder.layout = view.findViewById(R.id.layaut);
        viewHolder.recyclerView = view.findViewById(R.id.recycler);
        viewHolder.color = view.findViewById(R.id.color);

        view.setTag(viewHolder);
        final TodoCeilings todoMeasurement = (TodoCeilings) getItem(position);
        // Points at company/{idComp}/ceilings/{m}; both icon handlers write under its ceiling
        // child.
        DatabaseReference mCeil = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(m);


        viewHolder.drawViewAdapter.setPoints(todoMeasurement, "s");
        viewHolder.nomer.setText((position+1)+". ");
        // A zero total clears the text.
        if (todoMeasurement.getItogo() != 0) viewHolder.itogo.setText((String.format("%.2f", todoMeasurement.getItogo())));
        else viewHolder.itogo.setText("");
        // Flips the installed flag and sets the icon the binding code below would pick for the new
        // state. It then writes the whole item, so any other field changed locally is saved too.
        // notifyDataSetChanged rebinds every row from the items.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (todoMeasurement.isUstanovlen()){
                    todoMeasurement.setUstanovlen(false);
                    viewHolder.imageView.setImageDrawable(context.getDrawable(R.drawable.ic_check_circle_green_24dp));
                }else {
                    todoMeasurement.setUstanovlen(true);
                    viewHolder.imageView.setImageDrawable(context.getDrawable(R.drawable.ic_check_circle_black_24dp));
                }
                mCeil.child("ceiling").child(todoMeasurement.getId()).setValue(todoMeasurement);
                notifyDataSetChanged();
            }
        });
        // Same pattern for the sent flag: the grey share icon means not sent and the black one
        // means sent.
        viewHolder.imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (todoMeasurement.isOtpravlen()){
                    todoMeasurement.setOtpravlen(false);
                    viewHolder.imageShare.setImageDrawable(context.getDrawable(R.drawable.ic_share_grey_24dp));
                }else {
                    todoMeasurement.setOtpravlen(true);
                    viewHolder.imageShare.setImageDrawable(context.getDrawable(R.drawable.ic_share_black_24dp));
                }
                mCeil.child("ceiling").child(todoMeasurement.getId()).setValue(todoMeasurement);
                notifyDataSetChanged();
            }
        });


        // Icons are set from the stored flags on every bind, so a recycled view does not keep the
        // previous row's icon.
        if (todoMeasurement.isUstanovlen()) {
            viewHolder.imageView.setImageDrawable(context.getDrawable(R.drawable.ic_check_circle_black_24dp));
        } else {
            viewHolder.imageView.setImageDrawable(context.getDrawable(R.drawable.ic_check_circle_green_24dp));
        }

        if (todoMeasurement.isOtpravlen()) {
            viewHolder.imageShare.setImageDrawable(context.getDrawable(R.drawable.ic_share_black_24dp));
        } else {
            viewHolder.imageShare.setImageDrawable(context.getDrawable(R.drawable.ic_share_grey_24dp));
        }

        // Material text uses the color's name first, then the material string, then the ne_vibor
        // placeholder when both are missing.
        if (todoMeasurement.getTodoColor() == null){
            if (todoMeasurement.getMaterial() != null){
                viewHolder.material.setText(todoMeasurement.getMaterial());
            }else {
                viewHolder.material.setText(context.getResources().getString(R.string.ne_vibor));
            }
        }else {
            viewHolder.material.setText(todoMeasurement.getTodoColor().getName());
        }


        if (todoMeasurement.getPomeshenie() != null){
            viewHolder.pomeshenie.setText(todoMeasurement.getPomeshenie());
        }else {
            viewHolder.pomeshenie.setText(context.getResources().getString(R.string.ne_vibor));
        }
        // the first cut-out adjusts the perimeter and area shown
        double dTot = 0;
        double dt2 = 0;
        // Only the first cut-out counts, and any further ones are ignored. With S=20, P=18 and a
        // first cut-out of S=2, P=6, the row shows S=18.00m², and P=24.00m.
        if (todoMeasurement.getTodoListVirez().size() != 0){
            dTot = todoMeasurement.getTodoListVirez().get(0).getS();
            dt2 = todoMeasurement.getTodoListVirez().get(0).getP();
        }
        viewHolder.p.setText("P=" + String.format("%.2f", todoMeasurement.getP() + dt2)+ "m");
        viewHolder.s.setText("S=" + String.format("%.2f", todoMeasurement.getS()-dTot)+ "m\u00b2,");
        // The strip turns the primary color once an area exists and the wait color while the area
        // is still 0.
        if (todoMeasurement.getS() != 0){
            viewHolder.layCol.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }else viewHolder.layCol.setBackgroundColor(ContextCompat.getColor(context, R.color.wait));


        // A stored color of 0 is treated as unset and replaced by the grayWait tint.
        if (todoMeasurement.getColor() != 0){
            viewHolder.color.setColorFilter(todoMeasurement.getColor());
        }else {
            viewHolder.color.setColorFilter(ContextCompat.getColor(context, R.color.grayWait));
        }


        // Status is read on every bind. The default "null" matches neither listed role, so a user
        // with no saved status gets the delete action.
        final SharedPreferences sharedPreferences2 = context.getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        String status = sharedPreferences2.getString("Status", "null");
        // The two listed statuses get no long-press handler from this call.
        if (Objects.equals(status, context.getResources().getString(R.string.tehnolog)) || Objects.equals(status, context.getResources().getString(R.string.montagnik))) {
        } else {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);

                    // A missing room name becomes a space, so the title never holds the word null.
                    String messageDelete = todoMeasurement.getPomeshenie();
                    if (todoMeasurement.getPomeshenie() == null){
                        messageDelete = " ";
                    }
                    alert.setTitle(context.getResources().getString(R.string.delete)+" "+messageDelete+"?");
                    alert.setIcon(context.getDrawable(R.drawable.ic_delete_black_24dp));

                    alert.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the item's id from nine nodes under the object, from jobs
                            // through nomenklatura. Each removal is a separate write, so they can
                            // succeed or fail one by one. This handler does not change the list
                            // shown here.
                            String id = todoMeasurement.getId();
                            DatabaseReference mCeil = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);
                            mCeil.child("ceilings").child(m).child("jobs").child(id).removeValue();
                            mCeil.child("ceilings").child(m).child("pointsNew").child(id).removeValue();
                            mCeil.child("ceilings").child(m).child("lines").child(id).removeValue();
                            mCeil.child("ceilings").child(m).child("diagonal").child(id).removeValue();
                            mCeil.child("ceilings").child(m).child("duga").child(id).removeValue();
                            mCeil.child("ceilings").child(m).child("complect").child(id).removeValue();
                            mCeil.child("ceilings").child(m).child("virez").child(id).removeValue();
                            mCeil.child("ceilings").child(m).child("ceiling").child(id).removeValue();
                            mCeil.child("ceilings").child(m).child("nomenklatura").child(id).removeValue();
                        }
                    });
                    alert.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alert.create();
                        }
                    });
                    alert.create();
                    alert.show();
                    return true;
                }


            });
        }


        // Opens the editor with request code 1, so the result reaches the hosting activity's
        // onActivityResult. context must be an Activity, or the cast throws.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CeilingActivityNew.class);
                intent.putExtra("id", todoMeasurement.getId());
                intent.putExtra("obId", m);
                intent.putExtra("tip", todoMeasurement.getTip());
                intent.putExtra("todo", todoObgect);
                intent.putExtra("ceiling", todoMeasurement);
                ((Activity) context).startActivityForResult(intent, 1);
            }
        });

        // findViewById returns null when the inflated row has no recycler view, hence the check.
        if (viewHolder.recyclerView != null){
            // The strip is visible only for a non-null, non-empty photo list, but its adapter is
            // built either way.
            if (todoMeasurement.getPhoto() != null && todoMeasurement.getPhoto().size() > 0){
                viewHolder.recyclerView.setVisibility(View.VISIBLE);
            }else {
                viewHolder.recyclerView.setVisibility(View.GONE);
            }

            AdapterPhotoRecycler adapterPhotoRecycler = new AdapterPhotoRecycler(todoMeasurement.getPhoto(), context, todoObgect.getIdComp(), todoMeasurement.getObId(), null);
            viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            viewHolder.recyclerView.setAdapter(adapterPhotoRecycler);
            viewHolder.recyclerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, PhotoActivity.class);
                    i.putExtra("obId", todoMeasurement.getObId());
                    i.putExtra("compId", todoObgect.getIdComp());
                    i.putExtra("todo", todoMeasurement);
                    context.startActivity(i);
                }
            });
        }

        return view;
    }

    /**
     * Plain holder of one row's views.
     */
    private class ViewHolder {
        TextView nomer;
        DrawV drawViewAdapter;
        TextView material;
        TextView p;
        TextView s;
        TextView pomeshenie;
        RelativeLayout layCol;
        ImageView imageView;
        ImageView imageShare;
        TextView itogo;
        LinearLayout layout;
        RecyclerView recyclerView;
        CircleImageView color;
    }
}
