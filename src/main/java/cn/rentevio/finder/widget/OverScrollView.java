package cn.rentevio.finder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the guide screen.
 */
public class OverScrollView extends ScrollView {

	/**
	 * Behaves as a plain ScrollView; only the constructor is defined.
	 */
	public OverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
