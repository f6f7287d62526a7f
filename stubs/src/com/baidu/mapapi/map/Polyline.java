/* Stand-in for the Baidu map SDK's Polyline: a line on the map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Points, colour, width and dotting are fixed when this stub's Polyline is built, unlike the Baidu
 * Polyline, which has setters such as setPoints and setColor.
 */
public class Polyline extends Overlay {
	private final List<LatLng> points;
	private final boolean dottedLine;
	private final int color;
	private final int width;

	Polyline(List<LatLng> points, boolean dottedLine, int color, int width) {
		this.points = points;
		this.dottedLine = dottedLine;
		this.color = color;
		this.width = width;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public boolean isDottedLine() {
		return dottedLine;
	}

	public int getColor() {
		return color;
	}

	public int getWidth() {
		return width;
	}
}
