/*
 * Binds nearby scenic spots to rows showing a name, a distance and a thumbnail. Each item is cast
 * to NearbyEntity.Data.Info, so the list must hold only that type. Rows are recycled through a
 * ViewHolder stored in each view's tag, and every field is set again on each bind.
 */
package cn.rentevio.finder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.MyBaseAdapter;
import cn.rentevio.finder.datas.NearbyEntity;
import cn.rentevio.finder.utils.ImageUtil;

import java.text.DecimalFormat;
import java.util.List;

public class ScenicAdapter extends MyBaseAdapter {

	Context context;
	List list;

	public ScenicAdapter(Context context, List list) {
		super(context, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		// A new row is inflated and its three child views cached in the tag. Later calls reuse
		// them through getTag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.lv_scenic_item, null);
			vh.title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.distance = (TextView) convertView.findViewById(R.id.tv_distance);
			vh.image = (ImageView) convertView.findViewById(R.id.imageview);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		NearbyEntity.Data.Info info = (NearbyEntity.Data.Info) list.get(position);
		vh.title.setText(info.getName().toString());
		// Distance is shown in kilometres when it is 1 or more, with one decimal place: 2.46 gives
		// "2.5 km" and 12 gives "12.0 km". Below 1 it is multiplied by 1000 and cut to whole
		// metres: 0.3456 gives "345 m".
		Float distance = Float.valueOf(info.getDistance());

		StringBuilder sb = new StringBuilder();
		if (distance<1) {
			vh.distance.setText(sb.append((int)(distance*1000)).append(" m"));
		} else {
			vh.distance.setText(sb.append(new DecimalFormat(".0").format(distance))
					.append(" km"));
		}
		// An empty thumbnail URL shows the bundled error image instead of loading one.
		if (!info.getThumb().equals("")) {
			ImageUtil.displayImage(vh.image,info.getThumb());
		} else {
			vh.image.setImageDrawable(ImageUtil.bitmapToDrawable(
					ImageUtil.readBitMap(context.getApplicationContext(),
							R.drawable.ic_error)));
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		ImageView image;
		TextView distance;
	}
}
