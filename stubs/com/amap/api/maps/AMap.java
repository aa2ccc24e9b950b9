// Stand-in for AMap's map SDK: the map controller. It keeps the markers (in drawing order), the
// camera, the UiSettings and the listeners; it reports the map loaded once after MapView.onCreate,
// camera changes after each move, and marker or info-window clicks when a caller performs them
// (performMarkerClick / performInfoWindowClick), since nobody taps a map that is not drawn.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		/** @return true if the click is handled; false lets the map open the info window */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		/** The whole window; null falls back to getInfoContents. */
		View getInfoWindow(Marker marker);

		/** The window's contents; null with a null getInfoWindow falls back to title and snippet. */
		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(31.2304, 121.4737), 10);
	private Marker infoWindowMarker;
	private int myLocationType;
	private boolean loaded;

	private OnMapLoadedListener mapLoadedListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener cameraChangeListener;

	private final Marker.Host host = new Marker.Host() {
		@Override
		public void showInfoWindow(Marker marker) {
			if (!markers.contains(marker)) {
				return;
			}
			View window = null;
			if (infoWindowAdapter != null) {
				window = infoWindowAdapter.getInfoWindow(marker);
				if (window == null) {
					window = infoWindowAdapter.getInfoContents(marker);
				}
			}
			if (window == null && (marker.getTitle() != null || marker.getSnippet() != null)) {
				TextView text = new TextView(view.getContext());
				text.setText((marker.getTitle() == null ? "" : marker.getTitle())
						+ (marker.getSnippet() == null ? "" : "\n" + marker.getSnippet()));
				window = text;
			}
			// 同一时间只显示一个信息窗口
			infoWindowMarker = window == null ? null : marker;
			view.setInfoWindow(window);
		}

		@Override
		public void toTop(Marker marker) {
			if (markers.remove(marker)) {
				markers.add(marker);
			}
		}

		@Override
		public void remove(Marker marker) {
			markers.remove(marker);
			if (marker == infoWindowMarker) {
				infoWindowMarker = null;
				view.setInfoWindow(null);
			}
		}
	};

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** 定位图层的显示方式（无定位图层，只记下） */
	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(host, options);
		markers.add(marker);
		return marker;
	}

	/** The markers on the map, bottom to top. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** 清除所有覆盖物（标记和信息窗口） */
	public void clear() {
		markers.clear();
		infoWindowMarker = null;
		view.setInfoWindow(null);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera, view.mapWidth(), view.mapHeight());
		final CameraPosition position = camera;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(position);
					cameraChangeListener.onCameraChangeFinish(position);
				}
			}
		});
	}

	/** Nothing is drawn, so the animation ends at once, the same as moveCamera. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	/** A tap on a marker: its listener first; unless that handles it, the marker's info window opens. */
	public void performMarkerClick(Marker marker) {
		if (!markers.contains(marker)) {
			return;
		}
		if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
			marker.showInfoWindow();
		}
	}

	/** A tap on the open info window of a marker; nothing happens if that window is not open. */
	public void performInfoWindowClick(Marker marker) {
		if (marker == infoWindowMarker && infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	/** MapView.onCreate: the map loads once; the listener set by then is told. */
	void load() {
		if (loaded) {
			return;
		}
		loaded = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mapLoadedListener != null) {
					mapLoadedListener.onMapLoaded();
				}
			}
		});
	}

	/** MapView.onDestroy: drops the overlays and the callbacks still to come. */
	void destroy() {
		handler.removeCallbacksAndMessages(null);
		clear();
	}
}
