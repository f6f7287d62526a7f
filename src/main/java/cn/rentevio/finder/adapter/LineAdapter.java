/*
 * Fills each line list row with a line's name, reading items from the list given to MyBaseAdapter.
 * Views are recycled, but tv_name is looked up again on every call.
 */
package cn.rentevio.finder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.MyBaseAdapter;
import cn.rentevio.finder.datas.TravelLineEntity;

import java.util.List;

/**
 * Line rows: the line's name. Items must be TravelLineEntity.DataEntity.
 */
public class LineAdapter extends MyBaseAdapter {

	public LineAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated; a recycled row keeps its layout and just gets new text.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.lv_line_item, null);
		}
		// The list is raw, so a wrong item type only shows up here as a ClassCastException.
		TravelLineEntity.DataEntity line = (TravelLineEntity.DataEntity) list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(line.getName());
		return convertView;
	}
}
