/* Stand-in for the Baidu map SDK's MapStatusUpdate: a change to apply to the map status. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	private final MapStatus status;
	private final LatLng target;

	/** Either a whole new status, or a new target keeping the zoom. */
	MapStatusUpdate(MapStatus status, LatLng target) {
		this.status = status;
		this.target = target;
	}

	MapStatus apply(MapStatus current) {
		if (status == null) {
			return new MapStatus(target, current.zoom);
		}
		// Fields left unset in the new status keep their current value.
		return new MapStatus(status.target != null ? status.target : current.target,
				Float.isNaN(status.zoom) ? current.zoom : status.zoom);
	}
}
