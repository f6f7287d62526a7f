/*
 * Fills route detail rows with each item's title and content text from the list given to
 * MyBaseAdapter. Only new rows are inflated; both TextViews are looked up on every bind.
 */
package cn.rentevio.finder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.MyBaseAdapter;
import cn.rentevio.finder.datas.RoadEntity;

import java.util.List;

/**
 * Route detail rows: title and text. Items must be RoadEntity.Data.Detail.
 */
public class RoadAdapter extends MyBaseAdapter {

	public RoadAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows have no holder, so findViewById runs twice per bind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.lv_item_road, null);
		}
		// A raw list means a wrong item type fails here at run time.
		RoadEntity.Data.Detail detail = (RoadEntity.Data.Detail) list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(detail.getTitle());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(detail.getContent());
		return convertView;
	}
}
