/*
 * Sets up the About screen: a titled page whose back button calls closeCurrentActivity, plus the
 * installed version name and a fixed line describing the app. The version comes from the package
 * manager when the screen is created.
 */
package cn.rentevio.finder.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.BaseActivity;

/**
 * About screen: the app's version and what it offers.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.tv_title)).setText("关于我们");
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeCurrentActivity();
			}
		});
		// Stays empty when the package lookup throws, so the label then reads just "版本号：".
		String version = "";
		try {
			// Flags 0 asks for no extra package details; only versionName is read.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_version)).setText("版本号：" + version);
		((TextView) findViewById(R.id.tv_about)).setText(
				"为旅途中的您提供线路选择、公告信息、语音导游、附近景点和在线求助。");
	}
}
