// Stand-in for AMap's map SDK: the map view. Nothing is rendered (the real one needs the
// phone's native graphics); it is a FrameLayout that holds the AMap, shows the open info window
// as its child, and reports the map loaded (on the main looper) after onCreate.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final AMap map;
	private View infoWindow;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new AMap(this);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		map.load();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		map.destroy();
	}

	/** Puts the info window view on the map in place of the last one; null takes it away. */
	void setInfoWindow(View view) {
		if (infoWindow != null) {
			removeView(infoWindow);
		}
		infoWindow = view;
		if (view != null) {
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/** The map's size in pixels, or the screen's before the view is laid out. */
	int mapWidth() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	int mapHeight() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}
}
