/* Stand-in for the Baidu map SDK's BaiduMapNavigation: starts navigation in the map app or the web page. */
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BaiduMapNavigation {

	/** Opens driving directions in the Baidu map app; throws when no activity handles the link. */
	public static void openBaiduMapNavi(NaviParaOption para, Context context) throws BaiduMapAppNotSupportNaviException {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?" + route(para) + "&mode=driving"));
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			throw new BaiduMapAppNotSupportNaviException("没有可以导航的百度地图应用");
		}
		start(context, intent);
	}

	/** Opens the web navigation page. */
	public static void openWebBaiduMapNavi(NaviParaOption para, Context context) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.map.baidu.com/direction?" + route(para)
				+ "&mode=driving&region=&output=html")));
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** origin=latlng:LAT,LNG|name:NAME&destination=latlng:LAT,LNG|name:NAME */
	private static String route(NaviParaOption para) {
		return "origin=" + point(para.getStartPoint(), para.getStartName())
				+ "&destination=" + point(para.getEndPoint(), para.getEndName());
	}

	private static String point(LatLng p, String name) {
		try {
			return "latlng:" + p.latitude + "," + p.longitude + "|name:" + URLEncoder.encode(name == null ? "" : name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}
}
