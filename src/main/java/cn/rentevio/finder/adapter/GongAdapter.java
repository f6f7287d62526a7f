/*
 * Fills notice list rows with each notice's title and add time, taken from the list given to
 * MyBaseAdapter. Row views are reused through a tag-held ViewHolder, so each view is looked up
 * only once.
 */
package cn.rentevio.finder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.MyBaseAdapter;
import cn.rentevio.finder.datas.GonggaoEntity;

import java.util.List;

/**
 * Notice rows: title and time.
 */
public class GongAdapter extends MyBaseAdapter {

	public GongAdapter(Context context, List<GonggaoEntity.Data.Info> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A fresh row is inflated and its two TextViews are cached in a holder stored as the
		// view's tag. Recycled rows read the holder back instead of searching again.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.lv_gong_item, null);
			vh.title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The list must hold GonggaoEntity.Data.Info items, or this cast throws.
		GonggaoEntity.Data.Info info = (GonggaoEntity.Data.Info) list.get(position);
		vh.title.setText(info.getTitle());
		vh.time.setText(info.getAdd_time());
		return convertView;
	}

	class ViewHolder {
		TextView title, time;
	}
}
