/* Stand-in for the Baidu map SDK's PolylineOptions: describes a line to add to the map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private boolean dottedLine;
	private int width = 5;
	private int color = 0xFF000000;
	private List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions dottedLine(boolean dottedLine) {
		this.dottedLine = dottedLine;
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	/** Copies the points: the caller may reuse its list. */
	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	@Override
	Overlay toOverlay() {
		return new Polyline(points, dottedLine, color, width);
	}
}
