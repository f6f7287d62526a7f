/*
 * Extends the platform progress bar so that, after its normal drawing, the percentage done is
 * painted centred over it.
 */
package cn.rentevio.finder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The horizontal download bar; draws the percent done (e.g. "42%") over the bar.
 */
public class MyProgressBar extends ProgressBar {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Multiplying in long keeps progress*100 from overflowing int, and a max of 0 shows 0%
		// instead of dividing by zero. For example, 42 of 100 gives 42.
		int percent = getMax() > 0 ? (int) (getProgress() * 100L / getMax()) : 0;
		// Ascent is negative, so subtracting half of (descent + ascent) puts the text's middle on
		// the bar's middle.
		float y = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
		canvas.drawText(percent + "%", getWidth() / 2f, y, mPaint);
	}
}
