// Stand-in for the navigation SDK's TBT frame: the receiver of the navigation engine's events.
// Only arrival is used (by h); subclasses react to it.
package com.autonavi.tbt;

public class FrameForTBT {

	/**
	 * 到达途经点或终点
	 *
	 * @param wayIndex 0 为终点
	 */
	public void arriveWay(int wayIndex) {
	}
}
