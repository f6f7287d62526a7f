/* Stand-in for the Baidu map SDK's OverlayOptions: the common base of the overlay descriptions. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	/** Makes the overlay BaiduMap.addOverlay adds. */
	abstract Overlay toOverlay();
}
