/* Stand-in for the Baidu map SDK's BaiduMap: draws nothing; keeps what the app hands it (overlays, info window, status, location mode, listeners). */
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private InfoWindow infoWindow;
	private MapStatus mapStatus = new MapStatus(null, 12f);
	private MyLocationConfiguration myLocationConfiguration;
	private OnMapClickListener onMapClickListener;
	private OnMapLoadedCallback onMapLoadedCallback;
	private OnMapTouchListener onMapTouchListener;
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap() {
	}

	/** Adds an overlay: a Marker for MarkerOptions, a Polyline for PolylineOptions. */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.toOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.apply(mapStatus);
	}

	/** No animation here: the status changes at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/**
	 * Nothing is drawn here; the real map shows the location layer from this data and the enabled
	 * flag.
	 */
	public void setMyLocationData(MyLocationData data) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		onMapLoadedCallback = callback;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		onMapTouchListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	// Read-back for tests.

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** The info window shown, or null when hidden. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public MyLocationConfiguration getMyLocationConfiguration() {
		return myLocationConfiguration;
	}

	/** Delivers a tap on the marker to the marker listener, as the map would; false without a listener. */
	public boolean performMarkerClick(Marker marker) {
		return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
	}
}
