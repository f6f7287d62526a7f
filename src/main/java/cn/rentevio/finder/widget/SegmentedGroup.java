package cn.rentevio.finder.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A RadioGroup drawn as segmented tabs: the checked button is filled with the tint colour and has
 * white text, the others are white with tint-coloured text and border. The radio circles are removed.
 */
public class SegmentedGroup extends RadioGroup {
	/**
	 * Opaque holo blue unless setTintColor is called.
	 */
	private int mTintColor = 0xFF33B5E5;

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only children present at inflation are tinted here. Buttons added later need
		// setTintColor to be styled.
		updateBackground();
	}

	public void setTintColor(int tintColor) {
		mTintColor = tintColor;
		updateBackground();
	}

	/** Applies the tint to every RadioButton child. */
	private void updateBackground() {
		// The stroke is one pixel per whole dp, never less than one. Density 1.5 gives 1, and 3
		// gives 3.
		int stroke = Math.max(1, (int) getResources().getDisplayMetrics().density);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child instanceof RadioButton)) {
				continue;
			}
			RadioButton button = (RadioButton) child;
			GradientDrawable checked = new GradientDrawable();
			checked.setColor(mTintColor);
			checked.setStroke(stroke, mTintColor);
			GradientDrawable unchecked = new GradientDrawable();
			unchecked.setColor(Color.WHITE);
			unchecked.setStroke(stroke, mTintColor);
			StateListDrawable background = new StateListDrawable();
			// The first matching state wins and the empty set matches everything, so it must stay
			// last.
			background.addState(new int[] { android.R.attr.state_checked }, checked);
			background.addState(new int[] {}, unchecked);
			// Removes the radio circle so only the filled segment shows.
			button.setButtonDrawable(null);
			button.setBackgroundDrawable(background);
			// The same order rule applies here: checked first, then the catch-all.
			button.setTextColor(new ColorStateList(new int[][] {
					{ android.R.attr.state_checked }, {} }, new int[] { Color.WHITE, mTintColor }));
		}
	}
}
