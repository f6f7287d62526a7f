/* Stand-in for the Baidu map SDK's Overlay: the base of Marker and Polyline. */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
