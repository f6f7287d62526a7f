package cn.rentevio.finder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import cn.rentevio.finder.R;

/**
 * A ScrollView whose header (the descendant with id rl_top) is pushed up as the content scrolls;
 * the listener hears the direction and an alpha (0-255) that grows as the header leaves.
 */
public class PullPushLayout extends ScrollView {
	private OnTouchEventMoveListenre mListener;
	private View mHeader;

	/** Told about each scroll of the content. */
	public interface OnTouchEventMoveListenre {
		/** Content moved up; mHeaderHeight is the part of the header still shown. */
		void onSlideUp(int mOriginalHeaderHeight, int mHeaderHeight);

		/** Content moved down. */
		void onSlideDwon(int mOriginalHeaderHeight, int mHeaderHeight);

		/** 0 with the header fully shown, 255 once it has scrolled away. */
		void onSlide(int alpha);
	}

	public PullPushLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchEventMoveListenre(OnTouchEventMoveListenre listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The header is looked up on the first scroll and kept. If it is not found, the lookup is
		// repeated on the next scroll.
		if (mHeader == null) {
			mHeader = findViewById(R.id.rl_top);
		}
		// The height is 0 before layout; it is also the divisor below.
		if (mListener == null || mHeader == null || mHeader.getHeight() == 0) {
			return;
		}
		int original = mHeader.getHeight();
		int shown = Math.max(0, original - t);
		// Example: with a 200 px header, t = 100 gives alpha 127 and t >= 200 gives 255. A
		// negative t clamps to 0.
		mListener.onSlide(Math.min(255, Math.max(0, t) * 255 / original));
		// An equal t reports only the alpha, with no direction.
		if (t > oldt) {
			mListener.onSlideUp(original, shown);
		} else if (t < oldt) {
			mListener.onSlideDwon(original, shown);
		}
	}
}
