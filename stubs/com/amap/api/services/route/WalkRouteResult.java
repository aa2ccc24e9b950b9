// Stand-in for AMap's route planning service: the answer to a walking route query.
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult {
	private final List<WalkPath> paths;

	WalkRouteResult(List<WalkPath> paths) {
		this.paths = paths;
	}

	/** 方案列表；为空表示没有路线 */
	public List<WalkPath> getPaths() {
		return paths;
	}
}
