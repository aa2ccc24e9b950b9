// Stand-in for AMap's navigation SDK (obfuscated name kept): one step of a route, given as the
// range of route points it covers.
package com.amap.api.navi.model;

public class d {
	private final int startIndex;
	private final int endIndex;

	/**
	 * @param startIndex 本步第一个点在路线点列中的序号
	 * @param endIndex   本步最后一个点的序号（含）
	 */
	public d(int startIndex, int endIndex) {
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	public int d() {
		return startIndex;
	}

	public int e() {
		return endIndex;
	}
}
