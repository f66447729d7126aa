package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;

public class AdapterSmetaCeilings extends BaseAdapter implements ListAdapter {

	private List<TodoCeilings> list;
	private String mode;
	Context context;
	LayoutInflater inflater;

	public AdapterSmetaCeilings(List<TodoCeilings> list, Context context, String mode) {
		this.list = list;
		this.mode = mode;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View view, ViewGroup viewgroup) {
		final ViewHolder holder = new ViewHolder();
		if (view == null) {
			view = inflater.inflate(R.layout.row_smeta, viewgroup, false);
		}
		holder.nomer = view.findViewById(R.id.rowPoz);
		holder.name = view.findViewById(R.id.rowName);
		holder.col = view.findViewById(R.id.rowCol);
		holder.cena = view.findViewById(R.id.rowCena);
		holder.itogo = view.findViewById(R.id.rowItogo);
		view.setTag(holder);

		final TodoCeilings row_pos = (TodoCeilings) getItem(position);
		// Numbering starts at one, so position 0 shows as "1. ".
		holder.nomer.setText(String.valueOf(position + 1)+". ");
		// With a null material, the name text is cleared on this call.
		if(row_pos.getMaterial()!=null){
			holder.name.setText(row_pos.getMaterial());
		} else {
			holder.name.setText("");
		}

		// The quantity is printed with two decimals in the default locale.
		holder.col.setText(String.format("%.2f", row_pos.getS()));

		// Mode "cena" uses the sale price, "seb" the sum of cost and installation prices, "mat"
		// only the cost price and "mont" only the installation price; the total is that price
		// times getS. For seb with cost 100, installation 50 and quantity 12.5, the row shows
		// 150.00 and 1875.00. Any other mode leaves the price and total views untouched.
		if(Objects.equals(mode, "cena")) {
			holder.cena.setText(String.format("%.2f", row_pos.getCenaMat()));
			holder.itogo.setText(String.format("%.2f", row_pos.getCenaMat() * row_pos.getS()));
		}
		if(Objects.equals(mode, "seb")) {
			holder.cena.setText(String.format("%.2f", (row_pos.getCenaSebMat() + row_pos.getCenaUstMat())));
			holder.itogo.setText(String.format("%.2f", (row_pos.getCenaSebMat() + row_pos.getCenaUstMat()) * row_pos.getS()));
		}
		if(Objects.equals(mode, "mat")) {
			holder.cena.setText(String.format("%.2f", (row_pos.getCenaSebMat())));
			holder.itogo.setText(String.format("%.2f", (row_pos.getCenaSebMat()) * row_pos.getS()));
		}
		if(Objects.equals(mode, "mont")) {
			holder.cena.setText(String.format("%.2f", (row_pos.getCenaUstMat())));
			holder.itogo.setText(String.format("%.2f", (row_pos.getCenaUstMat()) * row_pos.getS()));
		}

		return view;
	}

	private class ViewHolder {
		TextView nomer, name, col, cena, itogo;
	}

}
