/*
 * Fills help request rows with the question, its add time and a read or unread label. Row views
 * are reused through a ViewHolder kept in the view's tag. The label is derived from is_mem_read on
 * each bind.
 */
package cn.rentevio.finder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.MyBaseAdapter;
import cn.rentevio.finder.datas.MyHelpEntity;

import java.util.List;

/**
 * Help request rows: the question, its time and whether the member has read the answer.
 */
public class QiuAdapter extends MyBaseAdapter {

	public QiuAdapter(Context context, List<MyHelpEntity.Data.Info> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.lv_qiu_item, null);
			vh.name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.time = (TextView) convertView.findViewById(R.id.tv_time);
			// The read label goes in the view with id tv_num.
			vh.read = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The list must hold MyHelpEntity.Data.Info items.
		MyHelpEntity.Data.Info info = (MyHelpEntity.Data.Info) list.get(position);
		vh.name.setText(info.getQuestion());
		vh.time.setText(info.getAdd_time());
		// is_mem_read "0" marks an answer the member has not read yet.
		vh.read.setText("0".equals(info.getIs_mem_read()) ? "未读" : "已读");
		return convertView;
	}

	class ViewHolder {
		TextView name, time, read;
	}
}
