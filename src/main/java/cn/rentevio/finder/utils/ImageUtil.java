package cn.rentevio.finder.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.rentevio.finder.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Bitmap helpers: decoding bundled pictures and showing pictures from the network.
 */
public class ImageUtil {

	/**
	 * One option set for every network picture: cached in memory and on disk, and a null or empty
	 * address shows the error picture.
	 */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_error).showImageOnFail(R.drawable.ic_error)
			.showImageForEmptyUri(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * Decodes a bundled picture with RGB_565 to keep the memory small.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// The raw resource stream is decoded without density scaling, and decodeStream returns
		// null for data it cannot decode.
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Loads url into the view through the image loader set up by MyApplication; the error picture
	 * shows while loading and when the load fails.
	 */
	public static void displayImage(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, OPTIONS);
	}
}
