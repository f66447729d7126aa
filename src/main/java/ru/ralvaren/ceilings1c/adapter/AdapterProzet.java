/*
 * Supplies grid cells for a list of drawable resource ids; each cell inflates row_grid_prozet and
 * shows the resource, loaded from the context, in its circular image view.
 */
package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import ru.ralvaren.ceilings1c.R;

public class AdapterProzet extends BaseAdapter implements ListAdapter {

    /**
     * The elements are drawable resource ids, not indexes or data objects.
     */
    private List<Integer> list;
    private String title;
    private Context context;
	private LayoutInflater inflater;
	
    public AdapterProzet(Context context, List<Integer> list) {
        this.list = list;
        this.title = title;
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
        // Every cell reports id 0, so items are never told apart by id.
        return 0;
    }
	
    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
		// A new holder is made on every call, and the image view is looked up again even for a
		// recycled cell.
		final ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = inflater.inflate(R.layout.row_grid_prozet, viewgroup, false);
        }
        holder.nomer = view.findViewById(R.id.image);
        view.setTag(holder);
		
        final Integer nomer = (Integer) getItem(position);

        // The drawable is loaded once for this check and again to set it.
        if (context.getDrawable(nomer) != null) {
            holder.nomer.setImageDrawable( context.getDrawable(nomer));
        }

		return view;
	}
	
	private class ViewHolder {
        CircleImageView nomer;
	}
	
}
