package ru.ralvaren.ceilings1c.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNam;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

public class AdapterSmetaDop extends BaseAdapter implements ListAdapter {
    /**
     * Rows being displayed; dialogDelete changes this list directly, so the caller's list changes
     * too.
     */
    private List<TodoNam> list;
    /**
     * Nomenclature entries searched by name when a row is deleted; the first entry's obId also
     * picks the Firebase ceiling node.
     */
    private List<TodoNamenklatura> listNam;
    /**
     * Ceilings whose ids protect matching nomenclature entries from deletion.
     */
    private List<TodoCeilings> listCeil;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Company key used as a segment of the Firebase path.
     */
    private String idComp;
    /**
     * Display mode compared against "cena", "seb", "mat" and "mont" in getView; any other value
     * leaves the price and total text unchanged.
     */
    private String s;
    public AdapterSmetaDop(List<TodoNam> list, Context context, String s,
                           List<TodoNamenklatura> listNam, String idComp,
                           List<TodoCeilings> listCeil) {

        this.list = list;
        this.listNam = listNam;
        this.listCeil = listCeil;
        this.idComp = idComp;
        this.s = s;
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

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        // Views are looked up again on every call, recycled ones included, so this holder only
        // groups the references for the current bind.
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = inflater.inflate(R.layout.row_smeta, arg2, false);
        }
        holder.nomer = view.findViewById(R.id.rowPoz);
        holder.name = view.findViewById(R.id.rowName);
        holder.col = view.findViewById(R.id.rowCol);
        holder.cena = view.findViewById(R.id.rowCena);
        holder.itogo = view.findViewById(R.id.rowItogo);
        holder.linearLayout = view.findViewById(R.id.linear);

        view.setTag(holder);

        final TodoNam item = (TodoNam) getItem(position);

        if (item.getName() != null)
           holder.name.setText(item.getName());
        else
           holder.name.setText("");

        // The number shown comes from the item's own poz field, not from the list position.
        holder.nomer.setText(item.getPoz() + ". ");
        // Header rows hide every column except the name and use a smaller text size.
        if (Objects.equals(item.getEdenica(), "zagalovok"))
        {
            holder.name.setTextSize(8);
            holder.col.setVisibility(View.GONE);
            holder.nomer.setVisibility(View.GONE);
            holder.cena.setVisibility(View.GONE);
            holder.itogo.setVisibility(View.GONE);
            // Clearing the listener stops a recycled row view from keeping a delete handler from
            // the row it showed before.
            view.setOnClickListener(null);
            view.setClickable(false);
        } else {
            // A recycled header view may arrive with its columns hidden, so they are shown again
            // here.
            holder.col.setVisibility(View.VISIBLE);
            holder.nomer.setVisibility(View.VISIBLE);
            holder.cena.setVisibility(View.VISIBLE);
            holder.itogo.setVisibility(View.VISIBLE);
            holder.name.setTextSize(6);
            // Quantities in "шт." are truncated to a whole number, so 3.0 shows as "3"; any other
            // unit gets two decimals in the default locale, so 2.5 shows as "2.50".
            if (Objects.equals(item.getEdenica(), "шт."))
                holder.col.setText(String.valueOf((int) item.getColishestvo()));
            else
                holder.col.setText(String.format("%.2f", item.getColishestvo()));

            // Sale-price mode is the only mode that attaches the delete dialog; for example, price
            // 150 and quantity 2.5 give a total of 375.00.
            if (Objects.equals(s, "cena")) {
                holder.cena.setText(String.format("%.2f", item.getProdaga()));
                holder.itogo.setText(String.format("%.2f", item.getProdaga() * item.getColishestvo()));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    dialogDelete(item);
                    }
                });
            }

            // Shows cost plus installer pay; for example, 100 + 40 = 140 per unit, and a quantity
            // of 2 gives 280.00.
            if (Objects.equals(s, "seb")) {
                holder.cena.setText(String.format("%.2f", item.getSebestoimost() + item.getZp_montagnik()));
                holder.itogo.setText(String.format("%.2f", (item.getSebestoimost() + item.getZp_montagnik()) * item.getColishestvo()));
            }
            // Shows cost without installer pay.
            if (Objects.equals(s, "mat")) {
                holder.cena.setText(String.format("%.2f", item.getSebestoimost()));
                holder.itogo.setText(String.format("%.2f", item.getSebestoimost() * item.getColishestvo()));
            }

            // Shows installer pay alone as the unit price.
            if (Objects.equals(s, "mont")) {
                if (item.getZp_montagnik() == 0)
                    holder.linearLayout.setVisibility(View.VISIBLE);
                else holder.linearLayout.setVisibility(View.VISIBLE);

                holder.cena.setText(String.format("%.2f", item.getZp_montagnik()));
                holder.itogo.setText(String.format("%.2f", item.getZp_montagnik() * item.getColishestvo()));
            }
        }
        return view;
    }

    private class ViewHolder{
        TextView nomer;
        TextView name;
        TextView col;
        TextView cena;
        TextView itogo;
        LinearLayout linearLayout;
    }

    /**
     * Asks the user to confirm deleting a row; the work happens only in the positive button
     * handler.
     */
    private void dialogDelete(final TodoNam item) {

        final AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(context.getString(R.string.delete) + " " + item.getName() + "?");

        alert.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // listNam must not be empty here, because get(0) throws on an empty list.
                listNam.get(0).getObId();

                DatabaseReference ceilingsRef = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(listNam.get(0).getObId()).child("nomenklatura");
                // Every entry whose name equals the row's name is handled, so one confirmation can
                // delete several entries and lower the row's quantity several times.
                for(TodoNamenklatura nom:listNam){
                    String str = null;
                    boolean isSet = false;
                    if(Objects.equals(item.getName(), nom.getName())){
                        // An entry whose ceiling id appears in listCeil is not deleted; a cancel
                        // toast is shown for it instead.
                        for (TodoCeilings ceilings : listCeil) {
                            if (Objects.equals(ceilings.getId(), nom.getCeilId())) {
                                isSet = true;
                                break;
                            }
                        }

                        // The Firebase key defaults to the entry id; a bag_zag value of "1" or "2"
                        // replaces it with the fixed keys "baget" or "plintus".
                        str = nom.getId();

                        if (!isSet){

                            if(nom.getBag_zag() != null) {
                                if (Objects.equals(nom.getBag_zag(), "1")) {
                                    str = "baget";
                                }

                                if (Objects.equals(nom.getBag_zag(), "2")) {
                                    str = "plintus";
                                }
                            }

                            System.out.println("compaany" + idComp);
                            System.out.println("obId" + listNam.get(0).getObId());
                            System.out.println("ceilingId" + str);
                            // Deletes the node at <ceilId>/<key> below the nomenclature reference.
                            ceilingsRef.child(nom.getCeilId()).child(str).removeValue();

                            // Exact double comparison: equal quantities remove the row; otherwise
                            // the entry's amount is subtracted, so 5.0 minus 2.0 leaves 3.0.
                            if(item.getColishestvo() == nom.getColishestvo()) {
                                list.remove(item);
                            }else{
                                item.setColishestvo(item.getColishestvo() - nom.getColishestvo());
                            }
                            // The list is refreshed after each deleted entry, not once at the end.
                            notifyDataSetChanged();
                        }else {
                            Toast.makeText(context, context.getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });

        alert.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alert.create();
            }
        });

        // The dialog is shown immediately; a negative answer only closes it.
        alert.create();
        alert.show();
    }
}
