/*
 * Shows the download screen: a titled page whose back button calls closeCurrentActivity, and one
 * bundled picture. The picture is decoded with readBitMap (RGB_565) and wrapped as a Drawable when
 * the screen is created.
 */
package cn.rentevio.finder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.utils.ImageUtil;

/**
 * Download screen: the picture that leads to the app's download.
 */
public class DownloadActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		((TextView) findViewById(R.id.tv_title)).setText("下载");
		// The top-left button is the screen's only control.
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeCurrentActivity();
			}
		});
		((ImageView) findViewById(R.id.imageview)).setImageDrawable(ImageUtil.bitmapToDrawable(
				ImageUtil.readBitMap(getMyContext(), R.drawable.download)));
	}
}
