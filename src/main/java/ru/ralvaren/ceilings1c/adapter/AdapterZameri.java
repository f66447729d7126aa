package ru.ralvaren.ceilings1c.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.MeasurimentActivity2;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class AdapterZameri extends ArrayAdapter<TodoObgect> implements ListAdapter, Filterable {
    TodoObgect todoMeasurement;
    Context context;
    /**
     * This is the same object that was passed to super, so clear() and add() in ModelFilter change
     * it and getCount follows them.
     */
    private List<TodoObgect> list;
    /**
     * allModelItemsArray is a snapshot taken at construction, and filtering always starts from it,
     * so items added to the caller's list later are not searched; filteredModelItemsArray holds
     * the last published result.
     */
    private List<TodoObgect> allModelItemsArray, filteredModelItemsArray;
    /**
     * nomer is only forwarded as an extra; COD is 1, 3 or 4 for tip "zamer", "dumaut" or "otmena",
     * and stays 0 for any other tip.
     */
    private int nomer, COD;
    /**
     * When false, no long-press delete dialogs are attached to rows.
     */
    private boolean run;
    private LayoutInflater inflater;
    private String pref, m, tip, valuta;
    private int color;
    private ModelFilter filter;
    private DecimalFormat df;
    public AdapterZameri(List<TodoObgect> listObgect, Context context, String m, String tip, String pref, int nomer, String valuta,int color, boolean run) {
        super(context, R.layout.row_measurment, listObgect);
        this.list = new ArrayList<>();
        this.list = listObgect;
        this.context = context;
        this.pref = pref;
        this.nomer = nomer;
        this.m = m;
        this.run = run;
        this.valuta=valuta;
        this.tip=tip;
        // With any other tip, none of the status branches in getView runs and MeasurimentActivity2
        // is started with request code 0.
        if(Objects.equals(tip, "zamer")) COD=1;
        if(Objects.equals(tip, "dumaut")) COD=3;
        if(Objects.equals(tip, "otmena")) COD=4;
        this.color=color;
        System.out.println("color - "+color);
        // Totals use a space for thousands and a dot for decimals whatever the locale, e.g.
        // 12345.6 is shown as "12 345.60".
        df = new DecimalFormat("0.00");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(otherSymbols);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.allModelItemsArray = new ArrayList<>();

        this.allModelItemsArray.addAll(listObgect);
        this.filteredModelItemsArray = new ArrayList<>();
        this.filteredModelItemsArray.addAll(listObgect);
        // Creates the filter up front, so every later search reuses that same instance.
        getFilter();
    }
    @Override
    public Filter getFilter() {
        if (filter == null){
            filter = new ModelFilter();
        }
        return filter;
    }
    @Override
    public int getCount()
    {
        // Counts the shared list, which after a search holds only the matching items.
        if(list!=null) return list.size();
        return 0;
    }

    @Override
    public long getItemId(int i){
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    /**
     * A new holder is built on every getView call; it only groups the looked-up views and is
     * stored as the row tag.
     */
    private class ViewHolder {
        TextView adres;
        TextView data;
        TextView fio;
        TextView dog;
        TextView otv;
        TextView s;
        TextView p;
        TextView textVipol;
        TextView itogo;
        ImageView imageView;
        TextView salle;
        ImageView vipolnen;
        LinearLayout layout;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)  {
        final ViewHolder holder ;
        holder = new ViewHolder();
        View vi = convertView;
        // A recycled convertView is reused, but its child views are still looked up again on each
        // call.
        if(vi == null){
            vi = inflater.inflate(R.layout.row_measurment, parent, false);}
        holder.adres=vi.findViewById(R.id.rowAdres);
        holder.data=vi.findViewById(R.id.rowData);
        holder.fio=vi.findViewById(R.id.rowFio);
        holder.s=vi.findViewById(R.id.rowS);
        holder.p=vi.findViewById(R.id.rowP);
        holder.textVipol=vi.findViewById(R.id.text);
        holder.itogo=vi.findViewById(R.id.rowIt);
        holder.imageView=vi.findViewById(R.id.image);
        holder.salle=vi.findViewById(R.id.salle);
        holder.vipolnen=vi.findViewById(R.id.vipolnen);
        holder.layout=vi.findViewById(R.id.layaut);
        vi.setTag(holder);
        holder.layout.setBackgroundColor(color);
        // getItem reads the shared list, so position refers to the rows as currently filtered.
        final TodoObgect todoMeasurement= getItem(position) ;
        DatabaseReference mRef;
        // Every write and delete made from this row goes under company/<m> in the default Firebase
        // database.
        mRef = FirebaseDatabase.getInstance().getReference().child("company").child(m);
                holder.adres.setText(todoMeasurement.getAdres());


        // The status line depends on COD: 3 shows the done text with the accent check, 1 names the
        // measurer, and 4 shows the cancellation reason.
        if( COD==3){
            holder.vipolnen.setImageDrawable(context.getDrawable(R.drawable.ic_check_circle_accent_24dp));
            holder.textVipol.setText(context.getString(R.string.vipolnen));
        }

        if( COD==1){
            holder.vipolnen.setImageDrawable(context.getDrawable(R.drawable.ic_check_circle_gray_24dp));
            holder.textVipol.setText(context.getString(R.string.v_jobs) + ". " + context.getString(R.string.tehnolog) + ": "  + todoMeasurement.getNameZamershik());
        }

        if( COD==4){
            holder.vipolnen.setImageDrawable(context.getDrawable(R.drawable.ic_check_circle_gray_24dp));
            holder.textVipol.setText(todoMeasurement.getPrishinaOtmen());
        }
        String time="";
        // A zero time or date counts as unset: with no date the view shows a single space, and a
        // date with no time ends in "_ ".
        if(todoMeasurement.getTimeZamer()!=0) time= Utils.getTimeA(todoMeasurement.getTimeZamer());
        else time=" ";
        if(todoMeasurement.getDataZamer()==0){
            holder.data.setText(" ");}
        else  holder.data.setText(Utils.getDate(todoMeasurement.getDataZamer()) + "_"+ time);


        holder.fio.setText(todoMeasurement.getFio());
        // String.format uses the default locale, so these decimals may use a different separator
        // from the dot-separated total.
        holder.s.setText("S= " + String.format("%.2f", todoMeasurement.getS()) + " m\u00B2");
        holder.p.setText("P= " + String.format("%.2f", todoMeasurement.getP()) + " m");
        // The total shown is summa minus salle, e.g. 1500 and 200 give "1 300.00" followed by
        // valuta.
        holder.itogo.setText(context.getResources().getString(R.string.itogo) + " " + df.format(todoMeasurement.getSumma()-todoMeasurement.getSalle()) + valuta);
        // The first bind of each TextView stores its original colours in the tag. A recycled row
        // that drew a nonzero value in the primary colour can then go back to them when the value
        // is 0.
        if(holder.s.getTag()==null) holder.s.setTag(holder.s.getTextColors());
        if(holder.p.getTag()==null) holder.p.setTag(holder.p.getTextColors());
        if(todoMeasurement.getS()!=0){ holder.s.setTextColor( ContextCompat.getColor(context,R.color.colorPrimary));  }
        else holder.s.setTextColor((ColorStateList) holder.s.getTag());
        if(todoMeasurement.getP()!=0){
            holder.p.setTextColor( ContextCompat.getColor(context,R.color.colorPrimary));
        }
        else holder.p.setTextColor((ColorStateList) holder.p.getTag());

        // Opens the record in MeasurimentActivity2 with COD as the request code, so the result
        // comes back under that code.
        vi.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, MeasurimentActivity2.class);
                intent.putExtra("id", todoMeasurement.getId());
                intent.putExtra("todo", todoMeasurement);
                intent.putExtra("tip", tip);
                System.out.println("TIPaDAPER--" + tip);
                intent.putExtra("status", COD);
                intent.putExtra("pref",pref);
                intent.putExtra("nomer", nomer);
                ((Activity) context).startActivityForResult(intent, COD);
            }
        });

        // A long-press on the row asks to delete the record from its tip node and also from the
        // "ceilings" node under the same id.
        if(run)vi.setOnLongClickListener(new View.OnLongClickListener()
        {
            public boolean onLongClick(final View arg0)
            {
                String adres = "";
                if (todoMeasurement.getAdres() != null) {
                    adres = todoMeasurement.getAdres();
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        context);
                alert.setTitle(context.getResources().getString(R.string.delete) + " "+adres+"?");
                alert.setIcon(context.getDrawable(R.drawable.ic_delete_black_24dp));

                alert.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        SharedPreferences settings=context.getSharedPreferences("IdUser", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        // Stores the current list size minus one under ColZam in the IdUser
                        // preferences; the list itself is not changed here.
                        editor.putInt("ColZam", list.size()-1);                          editor.apply();
                        mRef.child(tip).child(todoMeasurement.getId()).removeValue();
                        mRef.child("ceilings").child(todoMeasurement.getId()).removeValue();
                    }
                });

                alert.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Toast.makeText(context,
                                context.getResources().getString(R.string.cancel), Toast.LENGTH_SHORT)
                                .show();
                        alert.create();
                    }
                });
                alert.create();
                alert.show();

                return true;
            }
        });
        // A long-press on the address asks to delete only the tip node and leaves the "ceilings"
        // entry with that id. The address view handles this press itself, so the row dialog does
        // not open as well.
        if(run) holder.adres.setOnLongClickListener(new View.OnLongClickListener()
        {
            public boolean onLongClick(final View arg0)
            {
                String adres = "";
                if (todoMeasurement.getAdres() != null) {
                    adres = todoMeasurement.getAdres();
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        context);
                alert.setTitle(context.getResources().getString(R.string.delete) + " "+adres+" без потолков ?");
                alert.setIcon(context.getDrawable(R.drawable.ic_delete_black_24dp));

                alert.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        SharedPreferences settings=context.getSharedPreferences("IdUser", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("ColZam", list.size()-1);                          editor.apply();
                        mRef.child(tip).child(todoMeasurement.getId()).removeValue();
                    }
                });

                alert.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Toast.makeText(context,
                                context.getResources().getString(R.string.cancel), Toast.LENGTH_SHORT)
                                .show();
                        alert.create();
                    }
                });
                alert.create();
                alert.show();

                return true;
            }
        });

        // The mark is hidden on every bind, and the toggle below can only be clicked while it is
        // visible.
        holder.vipolnen.setVisibility(View.GONE);
        holder.vipolnen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the close time: an unset value (0) becomes the current millis, and a set
                // time goes back to 0. Both the local object and the zamer node are updated,
                // whatever tip is, and notifyDataSetChanged then redraws the rows.
                if(todoMeasurement.getTimeZamer_closed()==0){
                    long time = System.currentTimeMillis();
                    todoMeasurement.setTimeZamer_closed(time);
                    mRef.child("zamer").child(todoMeasurement.getId()).child("timeZamer_closed").setValue(time);
                    Toast.makeText(context, context.getString(R.string.vremy_zaversheniy_zamera) +" "+ Utils.getTime(time), Toast.LENGTH_SHORT).show();
                }else {
                    mRef.child("zamer").child(todoMeasurement.getId()).child("timeZamer_closed").setValue(0);
                    todoMeasurement.setTimeZamer_closed(0);
                }
                notifyDataSetChanged();
            }
        });

        return vi;
    }

    /**
     * Does a case-insensitive substring search on the address over the construction-time snapshot.
     */
    private class ModelFilter extends  Filter {
        protected FilterResults performFiltering(CharSequence constraint){
            String a = constraint.toString().toLowerCase();
            System.out.println("a -" + a);
            FilterResults result = new FilterResults();
            // An empty query returns the snapshot itself rather than a copy; items with no address
            // never match a non-empty query.
            if (a.toString().length() > 0) {
                ArrayList<TodoObgect> fItems = new ArrayList<>();
                int count = allModelItemsArray.size();

                for (int i = 0; i < count; i++) {
                    TodoObgect todoMeasurement = allModelItemsArray.get(i);
                    if (todoMeasurement.getAdres() != null && todoMeasurement.getAdres().toLowerCase().contains(a)) fItems.add(todoMeasurement);
                   }
                result.count = fItems.size();
                result.values = fItems;
            } else {
                synchronized (this) {
                    result.values = allModelItemsArray;
                    result.count = allModelItemsArray.size();
                }
            }
            return result;
        }

        protected void publishResults(CharSequence contraint, FilterResults results) {
            // clear() and add() rewrite the shared list with the result. The list passed to the
            // constructor therefore holds only the matches until an empty query restores them all.
            filteredModelItemsArray = (ArrayList<TodoObgect>) results.values;
            notifyDataSetChanged();
            clear();
           if(filteredModelItemsArray!=null){
               int count = filteredModelItemsArray.size();
               for (int i = 0; i < count; i++) {
                   add(filteredModelItemsArray.get(i));
               }
               notifyDataSetInvalidated();
           }
        }
    }
}
