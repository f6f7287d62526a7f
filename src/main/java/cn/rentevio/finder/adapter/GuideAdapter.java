/*
 * Binds a list of guide entries to rows that show a name and an image, with a horn marker on one
 * chosen row. The row to mark is fixed when the adapter is built. getView reuses rows through a
 * ViewHolder kept in each view's tag and resets every per-row part on each call, because recycled
 * rows keep their old state. Tapping a row's review text opens ScenicDetailActivity for that
 * entry.
 */
package cn.rentevio.finder.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rentevio.finder.R;
import cn.rentevio.finder.activity.ScenicDetailActivity;
import cn.rentevio.finder.base.MyBaseAdapter;
import cn.rentevio.finder.datas.GuideEntity;
import cn.rentevio.finder.utils.ImageUtil;

import java.util.List;

/**
 * listview适配
 */
public class GuideAdapter extends MyBaseAdapter {
	private List<GuideEntity.DataEntity.ContainsEntity> list;
	private Context context;
	/**
	 * Index of the row that shows the horn icon. A value outside the list's range marks no row.
	 */
	private int cposition;
	public GuideAdapter(Context ct, List<GuideEntity.DataEntity.ContainsEntity> ls,int position) {
		super(ct, ls);
		this.context = ct;
		this.list = ls;
		this.cposition = position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A new row is inflated and its child views cached in the tag once. Later calls reuse them
		// through getTag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.lv_item_guide, null);
			vh.tv = (TextView) convertView.findViewById(R.id.endplace);
			vh.review = (TextView) convertView.findViewById(R.id.review);
			vh.image = (ImageView) convertView.findViewById(R.id.imageview);
			vh.voices = (TextView) convertView.findViewById(R.id.voices);
			vh.horn = (ImageView) convertView.findViewById(R.id.horn);
			vh.split = (RelativeLayout) convertView.findViewById(R.id.split);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv.setText(list.get(position).getName());
		// An empty small-image URL falls back to the bundled error drawable.
		if (!list.get(position).getSmall().equals("")) {
			ImageUtil.displayImage(vh.image,list.get(position).getSmall());
		} else {
			vh.image.setImageDrawable(ImageUtil.bitmapToDrawable(
					ImageUtil.readBitMap(context.getApplicationContext(),
							R.drawable.ic_error)));
		}
		// Only the last row hides its divider. For example, with 5 entries only position 4 has no
		// split.
		if(position==list.size()-1){
			vh.split.setVisibility(View.GONE);
		}else{
			vh.split.setVisibility(View.VISIBLE);
		}
		if(position==cposition){
			vh.horn.setVisibility(View.VISIBLE);
		}else{
			vh.horn.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind, so a recycled row always opens the entry at its
		// current position.
		vh.review.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Bundle bundle = new Bundle();
				bundle.putString("id", list.get(position).getId());
				bundle.putString("name", list.get(position).getName());
				Intent in = new Intent(context,
						ScenicDetailActivity.class);
				// NEW_TASK is needed because starting an activity from a context that is not an
				// Activity requires it.
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				in.putExtras(bundle);
				context.startActivity(in);

			}
		});
		return convertView;
	}

	/**
	 * 优化ListView，通过ViewHolder方式实例化UI组件
	 * 
	 */
	class ViewHolder {
		TextView review,voices,tv;
		ImageView image,horn;
		RelativeLayout split;
	}
}
