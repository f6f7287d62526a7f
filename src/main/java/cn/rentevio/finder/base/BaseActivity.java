/*
 * Base for the app's screens, giving them shared helpers to open other screens, show a toast, and
 * show or hide one loading dialog. A static list records screens so that exitAPP can finish them
 * all at once. A screen is added to the list in onPause and removed in onDestroy. CheckLogin is
 * the one step that ends a session: it clears the stored session key, opens the login screen,
 * finishes the current screen and disconnects RongIM.
 */
package cn.rentevio.finder.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.rentevio.finder.activity.LoginActivity;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.utils.SharedPreferencesUtils;
import cn.rentevio.finder.widget.MyDialog;

import com.android.volley.RequestQueue;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity {
	/**
	 * Static, so it is shared by every screen: each screen that has paused once, until it is
	 * destroyed.
	 */
	private static List<Activity> list = new ArrayList<Activity>();
	Context context;
	protected RequestQueue mQueue = null;
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public Context getMyContext() {
		// Returns the application context rather than this screen, and stores it in the context
		// field on every call.
		context = getApplicationContext();
		return context;
	}

	/**
	 * 关闭当前的activity页面
	 */
	public void closeCurrentActivity() {
		finish();
	}

	/**
	 * 加载自定义的加载效果dialog
	 */
	public void loadingDialog() {
		// Each call replaces the field, so missDialog and onDestroy reach only the most recent
		// dialog.
		dialog = new MyDialog(this, null);
		dialog.show();
	}

	/**
	 * 取消加载自定义的加载效果dialog
	 */
	public void missDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 显示提示消息
	 */
	public void showToast(String text, int time) {
		Toast.makeText(getMyContext(), text, time).show();
	}

	/**
	 * 退出APP
	 */
	public void exitAPP() {
		for (int i = 0; i < list.size(); i++) {
			Activity activity = list.get(i);
			if (activity != null) {
				activity.finish();
			}
		}
	}

	@Override
	protected void onPause() {
		// The contains check keeps a screen from being added again each time it pauses.
		if (!list.contains(this)) {
			list.add(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Any exception from dismissing is caught and printed, so the screen still leaves the list
		// and super.onDestroy still runs.
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
		} catch (Exception e) {
			System.out.println("myDialog取消，失败！");
		}
		// Removing here means exitAPP never calls finish on a screen that is already destroyed.
		list.remove(this);
		super.onDestroy();
	}

	/**
	 * 打开新的窗口 传值
	 * 
	 * @param target
	 */
	public void openActivity(Class<?> target, Bundle bundle) {
		Intent intent = new Intent(getMyContext(), target);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 打开新的窗口
	 * 
	 * @param target
	 */
	public void openActivity(Class<?> target) {
		Intent intent = new Intent(getMyContext(), target);
		startActivity(intent);
	}

	/**
	 * 判断是否登录过期
	 */
	public void CheckLogin(String msg) {
		// Matches only this exact server message, and a null msg throws here.
		if (msg.equals("登录已过期")) {
			SharedPreferencesUtils.saveString(getMyContext(), Configs.SP_NAME, Configs.SESSION_KEY, "");
			openActivity(LoginActivity.class);
			closeCurrentActivity();
			RongIM.getInstance().disconnect();
		}
	}

}
