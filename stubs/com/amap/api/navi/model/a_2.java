// Stand-in for AMap's navigation SDK (obfuscated name kept): the navigation state that
// com.autonavi.tbt.h reports after matching a GPS fix to the route.
package com.amap.api.navi.model;

public class a_2 {
	private NaviLatLng coord;
	private int curLink;
	private int curStep = -1;
	private boolean offRoute;
	private int speed;
	private int segmentLength;

	/** 吸附后的位置 */
	public void a(NaviLatLng coord) {
		this.coord = coord;
	}

	/** 当前导航段（步）序号，-1 为不在任何一步 */
	public void a(int curStep) {
		this.curStep = curStep;
	}

	/** 是否偏离路线 */
	public void a(boolean offRoute) {
		this.offRoute = offRoute;
	}

	/** 匹配到的线段序号 */
	public void b(int curLink) {
		this.curLink = curLink;
	}

	/** 速度（米/秒） */
	public void c(int speed) {
		this.speed = speed;
	}

	/** 匹配段的长度（米） */
	public void d(int segmentLength) {
		this.segmentLength = segmentLength;
	}

	public NaviLatLng getCoord() {
		return coord;
	}

	public int getCurLink() {
		return curLink;
	}

	public int getCurStep() {
		return curStep;
	}

	public boolean isOffRoute() {
		return offRoute;
	}

	public int getSegmentLength() {
		return segmentLength;
	}
}
