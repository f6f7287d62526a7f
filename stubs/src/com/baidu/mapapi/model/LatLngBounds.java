/* Stand-in for the Baidu map SDK's LatLngBounds: the rectangle enclosing a set of points. */
package com.baidu.mapapi.model;

/**
 * This stub has no contains(LatLng) check, unlike the Baidu LatLngBounds.
 */
public class LatLngBounds {
	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public LatLng getCenter() {
		return new LatLng((northeast.latitude + southwest.latitude) / 2, (northeast.longitude + southwest.longitude) / 2);
	}

	public static class Builder {
		private double north = -Double.MAX_VALUE, east = -Double.MAX_VALUE;
		private double south = Double.MAX_VALUE, west = Double.MAX_VALUE;

		public Builder include(LatLng p) {
			north = Math.max(north, p.latitude);
			south = Math.min(south, p.latitude);
			east = Math.max(east, p.longitude);
			west = Math.min(west, p.longitude);
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
		}
	}
}
