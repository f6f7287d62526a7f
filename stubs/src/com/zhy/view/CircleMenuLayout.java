/* Stand-in for the CircleMenuLayout library view (com.zhy.view): a menu that lays its items evenly on
 * a circle around a centre item. Written from the app's calls; no rotation or fling. */
package com.zhy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rentevio.finder.R;

public class CircleMenuLayout extends ViewGroup {
	/** Menu items take a quarter of the side, the centre item a third. */
	private static final float ITEM_RATIO = 1 / 4f;
	private static final float CENTER_RATIO = 1 / 3f;

	private OnMenuItemClickListener mListener;

	/** Clicks on the menu: item i in the order given, or the centre. */
	public interface OnMenuItemClickListener {
		void itemClick(View view, int pos);

		void itemCenterClick(View view);
	}

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View center = findViewById(R.id.id_circle_menu_item_center);
		if (center != null) {
			center.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.itemCenterClick(v);
					}
				}
			});
		}
	}

	/** Adds one item (R.layout.circle_menu_item) per icon and text, in that order. */
	public void setMenuItemIconsAndTexts(int[] resIds, String[] texts) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < resIds.length; i++) {
			final int pos = i;
			View item = inflater.inflate(R.layout.circle_menu_item, this, false);
			ImageView image = (ImageView) item.findViewById(R.id.id_circle_menu_item_image);
			TextView text = (TextView) item.findViewById(R.id.id_circle_menu_item_text);
			image.setImageResource(resIds[i]);
			text.setText(texts[i]);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.itemClick(v, pos);
					}
				}
			});
			addView(item);
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mListener = listener;
	}

	/** A square of the smaller available side; the screen's smaller side when unbounded. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(heightMeasureSpec);
		int side = Math.min(w, h);
		if (side == Integer.MAX_VALUE) {
			side = Math.min(getResources().getDisplayMetrics().widthPixels,
					getResources().getDisplayMetrics().heightPixels);
		}
		setMeasuredDimension(side, side);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int size = (int) (side * (isCenter(child) ? CENTER_RATIO : ITEM_RATIO));
			int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
			child.measure(spec, spec);
		}
	}

	/** The centre item in the middle, the others evenly on a circle starting at the top. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int side = getMeasuredWidth();
		float middle = side / 2f;
		int itemCount = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (!isCenter(getChildAt(i))) {
				itemCount++;
			}
		}
		int index = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			float cx = middle;
			float cy = middle;
			if (!isCenter(child)) {
				double angle = Math.toRadians(-90 + 360.0 * index / itemCount);
				float radius = (side - cw) / 2f;
				cx += (float) (radius * Math.cos(angle));
				cy += (float) (radius * Math.sin(angle));
				index++;
			}
			int left = Math.round(cx - cw / 2f);
			int top = Math.round(cy - ch / 2f);
			child.layout(left, top, left + cw, top + ch);
		}
	}

	private boolean isCenter(View child) {
		return child.getId() == R.id.id_circle_menu_item_center;
	}
}
