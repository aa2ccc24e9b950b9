// Stand-in for AMap's map SDK: which map controls and gestures are on.
package com.amap.api.maps;

/**
 * Settings are only stored here; in AMap they switch the map's controls and gestures.
 */
public class UiSettings {
	private boolean zoomControlsEnabled = true;
	private boolean myLocationButtonEnabled = false;
	private boolean tiltGesturesEnabled = true;
	private boolean rotateGesturesEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGesturesEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}
}
