package cn.rentevio.finder.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;

/**
 * Sets up what the screens expect ready: the shared request queue, the image loader, the chat
 * client and its event helper, and the chat context.
 */
public class MyApplication extends Application {
	private static RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// Every screen shares this one queue; getRequestQueue returns null before onCreate has
		// run.
		requestQueue = Volley.newRequestQueue(this);
		// The image loader must be initialised before any ImageUtil.displayImage call.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		RongIM.init(this);
		// RongCloudEvent and DemoContext exist only from here on; their getInstance is null
		// before.
		RongCloudEvent.init();
		DemoContext.init();
	}

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}

	/**
	 * The name of the process this code runs in, or null when it is not listed.
	 */
	public static String getCurProcessName(Context context) {
		// Matches by pid, so the answer names the process this call runs in.
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == pid) {
				return info.processName;
			}
		}
		return null;
	}
}
