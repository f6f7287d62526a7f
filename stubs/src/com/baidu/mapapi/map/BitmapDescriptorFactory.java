/* Stand-in for the Baidu map SDK's BitmapDescriptorFactory: decodes the app's drawables. */
package com.baidu.mapapi.map;

import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {

	/** Decodes the drawable with the context kept by SDKInitializer.initialize. */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(BitmapFactory.decodeResource(SDKInitializer.getContext().getResources(), resId));
	}
}
