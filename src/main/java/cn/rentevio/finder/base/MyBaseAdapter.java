package cn.rentevio.finder.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the app's list adapters: rows are the items of the given list, which the screen may
 * change before calling notifyDataSetChanged. Subclasses write only getView.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
	protected Context context;
	protected List list;

	public MyBaseAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list is reordered.
		return position;
	}
}
