package cn.rentevio.finder.utils;

import android.util.Log;

import cn.rentevio.finder.configs.Configs;

/**
 * Logging switched by Configs.log_level(): a message is written when its priority is at most that
 * level, so the test build (level ERROR) logs and level 0 logs nothing.
 */
public class LogUtil {

	public static void e(String tag, String msg) {
		// Log.ERROR is 6 and Log.INFO 4, so level 4 writes both, 5 writes errors only and 0 writes
		// nothing.
		if (Log.ERROR <= Configs.log_level()) {
			Log.e(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (Log.INFO <= Configs.log_level()) {
			Log.i(tag, msg);
		}
	}
}
