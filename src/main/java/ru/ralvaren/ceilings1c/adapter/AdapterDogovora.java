/*
 * Binds a list of contract objects to list rows and wires each row's actions. getView fills a row
 * with address, dates, people, payment percentages and money amounts. A tap opens
 * ContractActivity, the map icon starts navigation, and a long-click can delete the contract from
 * the Firebase Realtime Database and from the shared list. Tapping the coloured strip cycles the
 * contract's highlight colour and writes it to Firebase. Field-visibility rules follow the
 * constructor's status, while the delete rights follow the "Status" value stored in the "IdUser"
 * preferences.
 */
package ru.ralvaren.ceilings1c.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.ContractActivity;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class AdapterDogovora extends BaseAdapter implements ListAdapter {

    /**
     * The constructor replaces this empty list with the caller's list object, so a delete here
     * removes the item from the caller's list too.
     */
    private List<TodoObgect> list = new ArrayList<>();
    private Context context;
    /**
     * Company key used as the child of "company" when building the delete paths in getView.
     */
    private String m;
    private String valuta;
    /**
     * Role string compared with the montagnik and tehnolog resources to choose which sections a
     * row shows. It is also passed on to ContractActivity.
     */
    private String status;
    private TodoCompany todoCompany;
    private DecimalFormat df;
    /**
     * Base background colour as an ARGB int. It is the default row colour and the start and end
     * point of the colour cycle.
     */
    private int col;
    private LayoutInflater inflater;


    public AdapterDogovora(List<TodoObgect> list, Context context, String m, String status,String valuta,
                          int col,TodoCompany todoCompany) {
        this.list = list;
        this.context = context;
        this.m = m;
        this.todoCompany=todoCompany;
        this.valuta=valuta;
        this.status=status;
        // Amounts get two decimals, a space between groups of three digits and a comma as the
        // decimal separator. For example, 1234567.5 is shown as "1 234 567,50".
        df =  new DecimalFormat("0.00");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator(',');
        otherSymbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(otherSymbols);
        this.col=col;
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
    public View getView(final int position, View view, final ViewGroup parent) {
        // инфлейтим layout по id
        final ViewHolder holder = new ViewHolder();
        View rowView ;
        // A recycled view is reused as it is, so every field set below must be set on each call,
        // or the row keeps the values of its earlier item.
        if (view ==null) {
            rowView = inflater.inflate(R.layout.row_contract, parent, false);

        }else {
            rowView = view;
        }
        holder.adres = rowView.findViewById(R.id.rowAdres);
        holder.data = rowView.findViewById(R.id.rowData);
        holder.fio = rowView.findViewById(R.id.rowFio);
        holder.phone = rowView.findViewById(R.id.rowPhone);
        holder.procentOplata=rowView.findViewById(R.id.oplata);
        holder.oplataSum=rowView.findViewById(R.id.oplataSum);
        holder.procentVipolneniy=rowView.findViewById(R.id.vipolneniy);
        holder.itogo=rowView.findViewById(R.id.rowTotal);
        holder.total=rowView.findViewById(R.id.total);
        holder.salle=rowView.findViewById(R.id.rowSalle);
        holder.ostatok=rowView.findViewById(R.id.ostatok);
        holder.imageView=rowView.findViewById(R.id.image);
        holder.layout=rowView.findViewById(R.id.layaut);
        holder.layoutZam=rowView.findViewById(R.id.layautZam);
        holder.layoutMont=rowView.findViewById(R.id.layautMont);
        holder.salleB=rowView.findViewById(R.id.salle);
        holder.avansB=rowView.findViewById(R.id.avans);
        holder.contractB=rowView.findViewById(R.id.contract);
        holder.dog=rowView.findViewById(R.id.dogovor);
        holder.otv=rowView.findViewById(R.id.otvetstvenniy);
        holder.lay=rowView.findViewById(R.id.layautt);
        holder.layt=rowView.findViewById(R.id.layauttt);

        rowView.setTag(holder);

        final TodoObgect todoMeasurement = (TodoObgect) getItem(position);
        holder.layt.setBackgroundColor(col);

        // A contract not in work and with no stored colour gets col. One in work with no stored
        // colour gets the int col+150. Any non-zero stored colour wins over both.
        if(!todoMeasurement.isVrabote()&&todoMeasurement.getColor()==0){
            holder.lay.setBackgroundColor(col);
        }else if(todoMeasurement.getColor()==0){
            int colorBack = col+150;
            holder.lay.setBackgroundColor(colorBack);
        }else {
            holder.lay.setBackgroundColor(todoMeasurement.getColor());
        }

        // The contract and responsible-person views are shown or hidden together, driven only by
        // whether a contract number exists.
        if(todoMeasurement.getDogovor()!=null){
            holder.dog.setVisibility(View.VISIBLE);
            holder.otv.setVisibility(View.VISIBLE);
            holder.dog.setText(todoMeasurement.getDogovor());
        }else {
            holder.dog.setVisibility(View.GONE);
            holder.otv.setVisibility(View.GONE);
        }

        // The text is cleared when absent, so a recycled row does not keep an older name here.
        if(todoMeasurement.getOtvetstvenniy()!=null){
            holder.otv.setText(todoMeasurement.getOtvetstvenniy());
        }else {
            holder.otv.setText("");
        }

        DatabaseReference mRef = FirebaseDatabase.getInstance().getReference().child("company").child(m);
        // An installer always sees the installer section. They also see the measurer section only
        // when the measurer and installer ids are equal, which includes both being null through
        // Objects.equals.
        if (Objects.equals(status, context.getResources().getString(R.string.montagnik))){
            holder.layoutMont.setVisibility(View.VISIBLE);
            if (Objects.equals(todoMeasurement.getIdZamershik(), todoMeasurement.getIdMontagnik())){
                holder.layoutZam.setVisibility(View.VISIBLE);
            }else {
                holder.layoutZam.setVisibility(View.GONE);
            }
        }

        // Mirrors the installer rule for a technologist: the measurer section is always shown, and
        // the installer section only when both ids match.
        if (Objects.equals(status, context.getResources().getString(R.string.tehnolog))){
            holder.layoutZam.setVisibility(View.VISIBLE);
            if (Objects.equals(todoMeasurement.getIdZamershik(), todoMeasurement.getIdMontagnik())){
                holder.layoutMont.setVisibility(View.VISIBLE);
            }else {
                holder.layoutMont.setVisibility(View.GONE);
            }
        }


        // The discount block appears only when a discount is set.
        if(todoMeasurement.getSalle()==0){
            holder.layout.setVisibility(View.GONE);
        }else {
            holder.layout.setVisibility(View.VISIBLE);
        }

        // The paid percentage is the advance over the total after discount. For example, an
        // advance of 3000 on 12000 with a 2000 discount gives 300000 / 10000 = 30%. A zero advance
        // or zero total shows "0%" without dividing.
        if(todoMeasurement.getAvans()!=0&&todoMeasurement.getSumma()!=0){
            double p1 = (todoMeasurement.getAvans()*100);
            double p2 = todoMeasurement.getSumma()-todoMeasurement.getSalle();
            double proc = p1/p2;

            // The cast to int cuts off the fraction, so 29.9 shows as "29%".
            String str=String.valueOf((int) (proc))+"%";
            holder.procentOplata.setText(str);
        }else {
            holder.procentOplata.setText("0%");
        }

        holder.adres.setText(todoMeasurement.getAdres());
        // A date of 0 means no installation date is set, and the ne_vibrano text is shown instead.
        if(todoMeasurement.getDataMontag()!=0){
            holder.data.setText(Utils.getDate(todoMeasurement.getDataMontag()));
        }else{
            holder.data.setText(context.getString(R.string.ne_vibrano));
        }

        holder.fio.setText(todoMeasurement.getFio());
        holder.phone.setText(todoMeasurement.getPhone());
        holder.procentVipolneniy.setText("0%");
        holder.oplataSum.setText(this.context.getResources().getString(R.string.key_money)+df.format(todoMeasurement.getAvans())+valuta);

        // The total shown is the sum after the discount. The same value fills both itogo and
        // total.
        double itog = todoMeasurement.getSumma()-todoMeasurement.getSalle();
        holder.itogo.setText(df.format(itog)+valuta);
        // The balance is the total minus the advance minus the discount. For example, 12000 − 3000
        // − 2000 gives "7 000,00" plus the currency text.
        double ost =todoMeasurement.getSumma()-todoMeasurement.getAvans()-todoMeasurement.getSalle();
        holder.ostatok.setText(this.context.getResources().getString(R.string.balance)+" "+df.format(ost)+valuta);
        holder.total.setText(this.context.getResources().getString(R.string.total)+" "+df.format(itog)+valuta);

        // The discount percentage is the discount over the full sum, truncated. For example, 2000
        // × 100 / 12000 = 16.66 shows as "16%".
        if(todoMeasurement.getSalle()!=0){
            String str=String.valueOf((int) (todoMeasurement.getSalle()*100/todoMeasurement.getSumma()))+"%";
            holder.salle.setText(str);
        }


        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity for the cast in startActivityForResult. The
                // result comes back with request code 2 to that Activity. The extras carry the id,
                // the contract, the company and the role for ContractActivity.
                Intent intent = new Intent(context, ContractActivity.class);
                intent.putExtra("id",todoMeasurement.getId());
                intent.putExtra("todo",todoMeasurement );
                intent.putExtra("todoCompany",todoCompany);
                intent.putExtra("status",status);
                ((Activity)context).startActivityForResult(intent,2);
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks Google Maps to start navigation to the encoded address text. setPackage limits
                // the intent to that app.
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q="+Uri.encode(todoMeasurement.getAdres())));
                mapIntent.setPackage("com.google.android.apps.maps");
                ((Activity)context).startActivityForResult(mapIntent,2);
            }
        });

        // This local reads the stored role, defaulting to "null", and shadows the status field
        // from here on. The tap listener above was built before it, so it still uses the field.
        SharedPreferences sharedPref = context.getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        String status = sharedPref.getString("Status", "null");
        // Technologists and installers get a toast when they long-click a row, and no delete
        // long-click is attached for them.
        if (Objects.equals(status, context.getResources().getString(R.string.tehnolog))||Objects.equals(status, context.getResources().getString(R.string.montagnik))){
            rowView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(context, context.getResources().getString( R.string.no_prav), Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        }else {
            // For other roles, a long-click on the whole row asks for confirmation before deleting
            // the contract together with its ceilings.
            rowView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    Drawable deleteIcon = context.getDrawable(R.drawable.ic_delete_black_24dp);
                    final AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setTitle(context.getString(R.string.delete)+" "+todoMeasurement.getAdres() + "?");
                    alert.setIcon(deleteIcon);
                    alert.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            SharedPreferences.Editor editor = context.getSharedPreferences("IdUser", Context.MODE_PRIVATE).edit();
                            // The stored count is written before the removal, so size − 1 equals
                            // the list size after this item is removed.
                            editor.putInt("ColDog", list.size() - 1);
                            editor.apply();
                            // Removes both the ceilings node and the contract node with this id.
                            // The local list is then updated, and notifyDataSetChanged redraws the
                            // rows without it.
                            mRef.child("ceilings").child(todoMeasurement.getId()).removeValue();
                            mRef.child("dogovora").child(todoMeasurement.getId()).removeValue();
                            list.remove(todoMeasurement);
                            notifyDataSetChanged();
                        }
                    });
                    alert.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            alert.create();
                        }
                    });

                    alert.create();
                    alert.show();
                    return true;
                }
            });

            // A long-click on the address gives a second delete option, which removes only the
            // contract node and leaves the ceilings node in place.
            holder.adres.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    Drawable deleteIcon = context.getDrawable(R.drawable.ic_delete_black_24dp);
                    final AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setTitle(context.getString(R.string.delete)+" " + todoMeasurement.getAdres() + " без потолков?");
                    alert.setIcon(deleteIcon);
                    alert.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            SharedPreferences.Editor editor = context.getSharedPreferences("IdUser", Context.MODE_PRIVATE).edit();
                            // As with the row delete, this writes the count the list will have
                            // after removal.
                            editor.putInt("ColDog", list.size() - 1);
                            editor.apply();

                            mRef.child("dogovora").child(todoMeasurement.getId()).removeValue();
                            list.remove(todoMeasurement);
                            notifyDataSetChanged();
                        }
                    });
                    alert.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            alert.create();
                        }
                    });

                    alert.create();
                    alert.show();
                    return true;
                }
            });
        }
        // Each tap moves the colour one step along a fixed cycle: 0 or col, then prim0ne, primtwu,
        // primfry, primfo, colorPrimaryFiv, blu, and back to col. A colour outside this cycle is
        // written back unchanged.
        holder.lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = todoMeasurement.getColor();

                if(color==0||color ==col){
                    color = context.getResources().getColor(R.color.prim0ne);
                }else if(color ==context.getResources().getColor(R.color.prim0ne)){
                    color = context.getResources().getColor(R.color.primtwu);
                }else if(color ==context.getResources().getColor(R.color.primtwu)){
                    color = context.getResources().getColor(R.color.primfry);
                }else if(color ==context.getResources().getColor(R.color.primfry)){
                    color = context.getResources().getColor(R.color.primfo);
                }else if(color ==context.getResources().getColor(R.color.primfo)){
                    color = context.getResources().getColor(R.color.colorPrimaryFiv);
                }else if(color ==context.getResources().getColor(R.color.colorPrimaryFiv)){
                    color = context.getResources().getColor(R.color.blu);
                }else if(color ==context.getResources().getColor(R.color.blu)){
                    color = col;
                }
                FirebaseDatabase.getInstance().getReference().child("company")
                        .child(todoCompany.getId()).child("dogovora")
                        .child(todoMeasurement.getId()).child("color").setValue(color);

                System.out.println("color-"+color);


            }
        });

        return rowView;
    }

    /**
     * Groups the row's views after lookup. A new holder is created and attached as the tag on
     * every getView call.
     */
    private class ViewHolder {

        TextView adres;
        TextView data;
        TextView fio;
        TextView phone;
        TextView procentOplata;
        TextView oplataSum;
        TextView procentVipolneniy;
        TextView itogo;
        TextView total;
        TextView salle;
        TextView ostatok;
        TextView dog;
        TextView otv;
        ImageView imageView;
        ImageView salleB;
        ImageView avansB;
        ImageView contractB;
        LinearLayout lay;
        LinearLayout layt;
        LinearLayout layout;
        LinearLayout layoutZam;
        LinearLayout layoutMont;
    }

}
