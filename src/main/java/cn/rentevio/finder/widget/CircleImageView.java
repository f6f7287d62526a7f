/*
 * Draws the view's drawable cropped to a circle inside the padded area, with an optional ring
 * around it. The constructor copies the border width and colour from XML into the stroke paint.
 * onDraw builds a bitmap and a clamped BitmapShader once for each new drawable, using toBitmap. On
 * every draw it then rebuilds a matrix that scales and centres that bitmap onto the inner circle,
 * paints the circle, and paints the ring on top.
 */
package cn.rentevio.finder.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.rentevio.finder.R;

/**
 * An ImageView that shows its picture cropped to a circle, with an optional border
 * (civ_border_width, civ_border_color; default none, black).
 */
public class CircleImageView extends ImageView {
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	/**
	 * Border thickness in pixels; taken off the outer radius so the picture sits inside the ring.
	 */
	private int mBorderWidth;
	/** The drawable the shader was made for; the shader is rebuilt when it changes. */
	private Drawable mShaderDrawable;
	/**
	 * Bitmap behind the current shader; onDraw reads its size to work out the crop scale.
	 */
	private Bitmap mBitmap;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
		int borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		mBorderPaint.setColor(borderColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn without a drawable or when padding leaves no room, so toBitmap is never
		// asked for a zero-sized bitmap.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		// Compared by identity: the same Drawable object keeps its old bitmap even if its content
		// changes.
		if (drawable != mShaderDrawable) {
			mShaderDrawable = drawable;
			mBitmap = toBitmap(drawable, width, height);
			mBitmapPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP));
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		float outer = Math.min(width, height) / 2f;
		// Example: content 200x120 with a 4 px border gives outer 60 and picture radius 56.
		float radius = outer - mBorderWidth;
		// Centre-crop the picture onto the circle's square.
		float scale = 2 * radius / Math.min(mBitmap.getWidth(), mBitmap.getHeight());
		// With a 400x300 bitmap and radius 56, scale is 112/300 ≈ 0.373. The shorter side then
		// fills the diameter, and the circle cuts off the overflow of the longer side.
		mMatrix.setScale(scale, scale);
		// Shifts the scaled bitmap so its centre lands on (cx, cy).
		mMatrix.postTranslate(cx - mBitmap.getWidth() * scale / 2f,
				cy - mBitmap.getHeight() * scale / 2f);
		mBitmapPaint.getShader().setLocalMatrix(mMatrix);
		canvas.drawCircle(cx, cy, radius, mBitmapPaint);
		if (mBorderWidth > 0) {
			// A stroke is centred on its path, so radius outer − w/2 fills the band from radius to
			// outer. For example, 58 with w=4 covers 56 to 60.
			canvas.drawCircle(cx, cy, outer - mBorderWidth / 2f, mBorderPaint);
		}
	}

	/**
	 * Reuses a BitmapDrawable's own bitmap. Any other drawable is rasterised at its intrinsic
	 * size, or at the content size when it reports none (≤ 0).
	 */
	private static Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
