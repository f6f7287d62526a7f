/*
 * Fills the answer rows of a help request with name, time, content and a round head picture, using
 * the list given to MyBaseAdapter. Views are reused through a ViewHolder in the tag. The head
 * picture is loaded from the network when answer_thumb is set; otherwise the bundled default is
 * decoded.
 */
package cn.rentevio.finder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.MyBaseAdapter;
import cn.rentevio.finder.datas.MyHelpDetailEntity;
import cn.rentevio.finder.utils.ImageUtil;
import cn.rentevio.finder.widget.CircleImageView;

import java.util.List;

/**
 * Answer rows of a help request: who answered, when, what, and their picture (the default head
 * picture when there is none).
 */
public class QiuDetailAdapter extends MyBaseAdapter {

	public QiuDetailAdapter(Context context, List<MyHelpDetailEntity.Data.Answer> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.lv_qiudetail_item, null);
			vh.head = (CircleImageView) convertView.findViewById(R.id.iv_head);
			vh.name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MyHelpDetailEntity.Data.Answer answer = (MyHelpDetailEntity.Data.Answer) list.get(position);
		vh.name.setText(answer.getAnswer_name());
		vh.time.setText(answer.getAnswer_time());
		vh.content.setText(answer.getAnswer_content());
		// Both branches set the picture. A recycled row would otherwise keep the previous answer's
		// head. While a network picture loads, ImageUtil shows its error picture.
		if (answer.getAnswer_thumb() != null && !answer.getAnswer_thumb().equals("")) {
			ImageUtil.displayImage(vh.head, answer.getAnswer_thumb());
		} else {
			// The default head is decoded again for each row that lacks a thumb. The application
			// context is passed to readBitMap, which only reads resources from it.
			vh.head.setImageDrawable(ImageUtil.bitmapToDrawable(
					ImageUtil.readBitMap(context.getApplicationContext(), R.drawable.ic_userhead)));
		}
		return convertView;
	}

	class ViewHolder {
		CircleImageView head;
		TextView name, time, content;
	}
}
