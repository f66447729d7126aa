package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoNam;

public class ExpandableListAdapterR extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data: header title -> child items
    private HashMap<String, List<TodoNam>> _listDataChild;
    /**
     * mode is compared with "cena", "seb", "mat" and "mont"; edenica is a suffix appended to every
     * amount in the summary block.
     */
    private String mode,edenica;
    /**
     * A percentage of the total, so 5 means five per cent of getIt().
     */
    private double salle;
    private DecimalFormat df;

    public ExpandableListAdapterR(Context context, List<String> listDataHeader,
                                  HashMap<String, List<TodoNam>> listChildData, String mode, double proc, String edenica) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.mode = mode;
        this.edenica = edenica;
        this.salle = proc;

        // Two fixed decimals with three-digit groups, so 12345.6 is shown as "12 345,60".
        df = new DecimalFormat("0.00");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(symbols);




    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Assumes every header has an entry in the child map.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final TodoNam childText = (TodoNam) getChild(groupPosition, childPosition);

        // Rows are inflated only when the list has no view to reuse; both row kinds share one
        // layout and are switched by toggling the ll and lll blocks.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.row_smeta_c, null);

        }


        LinearLayout ll = convertView.findViewById(R.id.ll);
        LinearLayout lll =  convertView.findViewById(R.id.lll);
        TextView summa =  convertView.findViewById(R.id.summa);
        TextView salle1 =  convertView.findViewById(R.id.salle);
        LinearLayout l1 = convertView.findViewById(R.id.l1);
        LinearLayout l2 = convertView.findViewById(R.id.l2);


        TextView rowName = convertView.findViewById(R.id.rowName);
        TextView rowCol = convertView.findViewById(R.id.rowCol);
        TextView rowCena = convertView.findViewById(R.id.rowCena);

        TextView ss = convertView.findViewById(R.id.ss);
        TextView pribil = convertView.findViewById(R.id.pribil);

        // The summary row is recognised only by this exact name.
        if (Objects.equals(childText.getName(), "parametr")) {

            TextView itogo = convertView.findViewById(R.id.itogo);
            ll.setVisibility(View.VISIBLE);
            lll.setVisibility(View.GONE);

            //ЦЕНА - заказчику
            if (Objects.equals(mode, "cena")) {
                // With no discount, the two discount lines are hidden and only the total is shown.
                if (salle==0){
                    l1.setVisibility(View.GONE);
                    l2.setVisibility(View.GONE);
                }
                else{
                    l1.setVisibility(View.VISIBLE);
                    l2.setVisibility(View.VISIBLE);
                }
                ss.setText(_context.getString(R.string.salle));
                pribil.setText(_context.getString(R.string.total));
                summa.setText(df.format(childText.getIt()) + edenica);
                // With getIt() = 10 000 and salle = 5, the discount line shows "500,00" and the
                // total shows "9 500,00", each followed by edenica.
                salle1.setText(df.format(childText.getIt() * salle / 100) + edenica);
                itogo.setText(df.format(childText.getIt() - childText.getIt() * salle / 100) + edenica);
            }
            //СЕБЕСТОИМОТЬ
            if (Objects.equals(mode, "seb")) {
                l1.setVisibility(View.VISIBLE);
                l2.setVisibility(View.VISIBLE);
                ss.setText(_context.getString(R.string.stoimost));
                // The discounted price becomes the first figure. With 10 000 and 5 % that gives 9
                // 500; if getItS() is 6 000, the result line shows 3 500.
                summa.setText(df.format(childText.getIt() - childText.getIt() * salle / 100) + edenica);
                salle1.setText(df.format(childText.getItS()) + edenica);
                itogo.setText(df.format(childText.getIt() - childText.getIt() * salle / 100 - childText.getItS()) + edenica);
            }
            //СЕБЕСТОИМОТЬ материал
            if (Objects.equals(mode, "mat")) {
                // Material and installer modes show only the single total line, so both detail
                // lines are hidden.
                itogo.setText(df.format(childText.getItMat()) + edenica);
                l1.setVisibility(View.GONE);
                l2.setVisibility(View.GONE);
                pribil.setText(_context.getString(R.string.materialll));

            }
            //СЕБЕСТОИМОТЬ монтаж
            if (Objects.equals(mode, "mont")) {
                l1.setVisibility(View.GONE);
                l2.setVisibility(View.GONE);
                pribil.setText("ЗП:");
                itogo.setText(df.format(childText.getItMont()) + edenica);


            }





        } else {
            ll.setVisibility(View.GONE);
            lll.setVisibility(View.VISIBLE);
            TextView rowItogo = convertView.findViewById(R.id.rowItogo);
            rowName.setText(childText.getName());
            rowCol.setVisibility(View.VISIBLE);
            rowCena.setVisibility(View.VISIBLE);
            rowItogo.setVisibility(View.VISIBLE);
            rowName.setTextSize(12);

            // A null unit gives an empty suffix instead of the text "null".
            String e = "";
            if (childText.getEdenica()!=null)
                e = childText.getEdenica();
            // For "шт." the quantity is truncated to a whole number, so 2.7 shows as "2шт.". Other
            // units use String.format with the device's default locale, so their decimal separator
            // can differ from the comma used by df.
            if (Objects.equals(childText.getEdenica(), "шт."))
            rowCol.setText((int)(childText.getColishestvo())+e);
            else
                rowCol.setText(String.format("%.2f",childText.getColishestvo())+e);
            //ЦЕНА - заказчику
            if (Objects.equals(mode, "cena")) {
                // Line total is unit price times quantity; for example 350 × 2.5 shows as
                // "875,00".
                rowCena.setText(df.format(childText.getProdaga()));
                rowItogo.setText(df.format(childText.getProdaga() * childText.getColishestvo()));
            }
            //СЕБЕСТОИМОТЬ
            if (Objects.equals(mode, "seb")) {
                // In cost mode the unit price is material cost plus installer pay for one unit.
                rowCena.setText(df.format(childText.getSebestoimost() + childText.getZp_montagnik()));
                rowItogo.setText(df.format((childText.getSebestoimost() + childText.getZp_montagnik()) * childText.getColishestvo()));

            }

            //СЕБЕСТОИМОТЬ материал
            if (Objects.equals(mode, "mat")) {
                rowCena.setText(df.format(childText.getSebestoimost()));
                rowItogo.setText(df.format(childText.getSebestoimost() * childText.getColishestvo()));
            }
            //СЕБЕСТОИМОТЬ монтаж
            if (Objects.equals(mode, "mont")) {
                rowCena.setText(df.format(childText.getZp_montagnik()));
                rowItogo.setText(df.format(childText.getZp_montagnik() * childText.getColishestvo()));

            }
        }


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader =  convertView
                .findViewById(R.id.lblListItem);
        // Group headers are always drawn in bold.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
