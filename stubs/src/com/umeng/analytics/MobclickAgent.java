/* Stand-in for the Umeng analytics SDK's MobclickAgent: page and session events are accepted and
 * nothing is recorded or sent. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
