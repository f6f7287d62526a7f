/* Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context for the other stand-ins. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	/** Keeps the application context (BitmapDescriptorFactory decodes drawables with it). */
	public static void initialize(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/** The context given to initialize(), or null before it. */
	public static Context getContext() {
		return context;
	}
}
