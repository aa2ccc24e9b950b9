// Stand-in for AMap's map SDK: what a marker is made from (position, icon, texts, anchor).
package com.amap.api.maps.model;

import java.util.ArrayList;

public class MarkerOptions {
	LatLng position;
	ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
	String title;
	String snippet;
	/**
	 * Anchor, perspective, draggable and period are stored, but Marker never reads them, while
	 * AMap uses them to place, drag and animate the icon.
	 */
	float anchorU = 0.5f;
	float anchorV = 1f;
	boolean perspective;
	boolean draggable;
	int period = 20;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		icons = new ArrayList<BitmapDescriptor>();
		icons.add(icon);
		return this;
	}

	/** 帧动画的图标，按 period 轮换 */
	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		this.icons = new ArrayList<BitmapDescriptor>(icons);
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	/** 图标上对准位置的点，按图标宽高的比例 */
	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	/** 近大远小 */
	public MarkerOptions perspective(boolean perspective) {
		this.perspective = perspective;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	/** 帧动画的刷新周期，越小越快 */
	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}
}
