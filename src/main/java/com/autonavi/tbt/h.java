/*
 * Snaps location fixes onto a route polyline set by a(route). Each call to a(Location, int) stores
 * the fix in a small window and, after a(true), matches it: while unlocked a heading search is
 * tried first, with a fallback to a forward walk over segments from index k. Within threshold c
 * the match locks and fills o; beyond it, deviation counters set o.a(true). a() resets the match,
 * and a distance under 40 to b.b() ends matching.
 */
package com.autonavi.tbt;

import android.location.Location;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 将定位点吸附到导航路线上
 */
public class h {
	private static h p;
	private com.amap.api.navi.model.i b = null;// 路线
	private int c = 30;// 吸附距离阈值
	private ArrayList<Location> d = new ArrayList<Location>();// 最近的位置信息
	private int e = 0;
	private ArrayList<Location> f_2 = new ArrayList<Location>();
	private int g = -99;// 上次的方向
	private NaviLatLng j;// 吸附到地图上的点
	private boolean h = false;// 是否吸附匹配
	private long i = 0; // 上次匹配的时间,用于计算与上次匹配间隔时间
	private int k = 0;// 匹配到的线段的序号，路线含有N个点，它们能组成N-1个线段。
	private NaviLatLng q;// 投影点
	private com.amap.api.navi.model.a_2 o;// 导航信息返回类
	private int l = 0;// 中等偏离的次数
	private int m = 0;// 较远偏离的次数
	private int n = 0;// 分段距离
	private boolean r = false; // indicate if tracker is activated
										// 指示追踪吸附启动时是否激活
	boolean a = false; // true if arrived at destination
	private FrameForTBT s;

	private h(FrameForTBT f) {
		s = f;
	}

	public void a(boolean enabled) {
		this.r = enabled;
	}

	/**
	 * Later calls return the first instance and ignore their argument.
	 */
	public static synchronized h a(FrameForTBT frameForTBT) {
		if (null == p) {
			p = new h(frameForTBT);
		}
		return p;
	}

	public com.amap.api.navi.model.a_2 a(Location location, int bearing) {
		if (location == null || b == null) {
			return null;
		}
		// reset threshold
		c();

		// add location
		a(location);
		// update bearing
		a(location.getSpeed());
		com.amap.api.navi.model.a_2 result = null;
		if (r) {// 启动吸附
			// A float speed selects the private a(Location, float) overload here.
			result = a(location, location.getSpeed());
		}
		return result;
	}

	public void b(boolean arrive) {
		a = arrive;
	}

	/**
	 * @param matchedLocation
	 * @param speed
	 * @return
	 */
	private com.amap.api.navi.model.a_2 a(Location matchedLocation, float speed) {
		if (b == null) {
			return null;
		}
		// true if arrived at destination
		if (a) {
			return null;
		}
		double live = matchedLocation.getLatitude();
		double lon = matchedLocation.getLongitude();

		NaviLatLng latLng = new NaviLatLng(live, lon);

		int minDist = 9999999;// 最短距离

		// 当前最小点
		NaviLatLng curmatch = new NaviLatLng();
		NaviLatLng tempmatch = null;// 寻找最小点过程
		if (null != j) {
			tempmatch = new NaviLatLng(j.getLatitude(),
					j.getLongitude());
		}
		int lastMatchedIndex = this.k;// 上一次匹配到的线段序号
		int curMinEndIndex = this.k;

		NaviLatLng project = null;// 垂足点
		int dist = 0; // 点到线距离
		int tunnel = 0;// 虚拟直线距离
		List<NaviLatLng> list = b.f();// 线的集合
		int size = list.size();
		// E.g. speed 3 gives (int)12.5 = 12; speed 6 gives 24, which is clamped to 20 below.
		int meterOfDelayReference = (int) (speed * 4 + 0.5); // 距离 = 速度 * 4秒，用于限制重新匹配时的搜索距离
		// 做限幅处理
		if (meterOfDelayReference > 20) {
			meterOfDelayReference = 20;
		}
		boolean noLastMatch = false;
		// 无上一次最小点
		if (tempmatch == null) {
			NaviLatLng temp = list.get(this.k); // 当前需要计算的点
			tempmatch = new NaviLatLng(temp.getLatitude(), temp.getLongitude());
			noLastMatch = true;
		}
		// 备份当前最小点
		project = new NaviLatLng(tempmatch.getLatitude(), tempmatch
				.getLongitude());

		int refMatchedIndex = -1;
		// 初次吸附检查可以通过检查方向检索点，快速匹配
		if (!h) {
			// Before lock the heading search runs first; it returns -1 with under five stored
			// fixes or when its best point lies beyond c.
			refMatchedIndex = a(curmatch, this.k, project, latLng);
		}
		int delay = 1;
		int nextEndIndex;
		if (refMatchedIndex == -1) {
			// 根据间隔时间调整允差
			if (i != 0) {
				// Whole seconds since the last match, with a floor of 1: 3500 ms gives 3, 1999 ms
				// gives 1.
				long delta = (matchedLocation.getTime() - i) / 1000;
				if (delta > 1) {
					delay = (int) delta;
				}
			}
			refMatchedIndex = curMinEndIndex;
			int sumOfPath = 0;
			nextEndIndex = -1;
			// Each step projects the fix onto the line from tempmatch to the next vertex and keeps
			// the nearest projection; sumOfPath adds tempmatch-to-projection and
			// projection-to-vertex lengths.
			for (int index = this.k + 1; index < size; ++index) {
				NaviLatLng temp = list.get(index);
				// 投影点，根据虚拟直线和当前最小点的虚拟垂线进行计算
				project = f.a(tempmatch, temp, latLng);
				// 计算上一次匹配到的点到投影点的距离
				sumOfPath += f.a(tempmatch, project);
				// 计算点到线的距离
				dist = f.a(project, latLng);
				if (dist <= minDist) {
					refMatchedIndex = index - 1;
					nextEndIndex = index;
					minDist = dist;
					curmatch = project;
				}
				// 当前最小点距离匹配过的位置超过一定条件就不需要计算下去
				if (h
						&& sumOfPath > (delay * meterOfDelayReference)) {
					break;
				}
				// 计算投影点到虚拟直线的长度
				tunnel = f.a(project, temp);
				sumOfPath += tunnel;
				tempmatch = temp;
			}
		} else {
			nextEndIndex = refMatchedIndex + 1;
		}

		// 计算点到候选匹配点的最小距离
		dist = f.a(curmatch, latLng);
		// c is reset to 30 per fix, so up to 30 locks on, 31 to 60 is a medium deviation, and
		// above 60 a far one.
		if (dist <= c) { // 接近
			h = true;

			l = 0;
			m = 0;
			// 没有上一次匹配点时从新匹配的线段起算
			int startIndex = noLastMatch ? refMatchedIndex : lastMatchedIndex;
			tempmatch = j;
			this.k = refMatchedIndex;
			// 修正最小点
			j = new NaviLatLng(curmatch.getLatitude(),
					curmatch.getLongitude());
			// 垂足点
			q = new NaviLatLng(curmatch.getLatitude(),
					curmatch.getLongitude());

			NaviLatLng lastPoint = list.get(startIndex);
			NaviLatLng nextPoint = list.get(nextEndIndex);
			n = (int) f.c(lastPoint.getLatitude(),
					lastPoint.getLongitude(), nextPoint.getLatitude(),
					nextPoint.getLongitude());

			// Only a match refreshes i, so while fixes stay off the route, delay grows and the
			// next walk may reach farther.
			i = matchedLocation.getTime();
			// 获取到导航信息
			o = new com.amap.api.navi.model.a_2();
			o.d(n);
			o.a(q);
			o.b(this.k);
			// 当前是第几步
			int nPosition = a(this.k);
			o.a(nPosition);
			o.a(false);
			o.c((int) speed);
			// 判断是否到达目的地
			if (a(q) < 40) {
				a = true;
				s.arriveWay(0);
				return null;
			}
		} else if (c < dist
				&& c * 2 >= dist) {// 偏离不大
			l++;
			// l counts medium deviations since the last match; the sixth sets the flag while
			// locked and restarts the count.
			if (5 < l && h) {
				if (null == o) {
					o = new com.amap.api.navi.model.a_2();
				}
				l = 0;
				o.a(true);
			}
		} else {// 偏离较远
			m++;
			// Flags on the second far deviation since the last match or on the first stored fix; m
			// is not reset here, so later far fixes flag too.
			if (1 < m || d.size() == 1) {

				if (null == o) {
					o = new com.amap.api.navi.model.a_2();
				}
				l = 0;
				o.a(true);
			}
		}
		// Returns the last result object even when this fix did not match, so it may hold an
		// earlier match's fields.
		return o;
	}

	private int a(NaviLatLng latLongPoint) {
		if (b != null && b.b() != null) {
			return f.a(latLongPoint, b.b());
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * 匹配到第index点，当前是第几步
	 * 
	 * @param index
	 * @return
	 */
	private int a(int index) {
		// Returns the first step whose inclusive d()..e() range holds index, or -1; with steps
		// 0–10 and 10–20, index 10 gives 0.
		if (b != null) {
			List<com.amap.api.navi.model.d> steps = b.e();
			int result = -1;
			for (int i = 0; i < steps.size(); i++) {
				int startPointNumber = steps.get(i).d();
				int endPointNumber = steps.get(i).e();
				if (index <= endPointNumber && index >= startPointNumber) {
					result = i;
					break;
				}
			}
			return result;
		}
		return -1;
	}

	/**
	 * Clears the lock, segment index and snapped point; l, m, i and the arrival flag keep their
	 * values.
	 */
	void a() {
		h = false;
		k = 0;
		j = null;
	}

	/**
	 * 方向匹配
	 * 
	 * @param nearestPoint
	 * @param startIndex
	 * @param startPoint
	 * @param localionPoint
	 */
	private int a(NaviLatLng nearestPoint, int startIndex,
			NaviLatLng startPoint, NaviLatLng localionPoint) {
		List<NaviLatLng> list = b.f();
		int size = list.size();
		int minDist = 9999999;
		int tunnel = 0;
		int minEndIndex = -1; // 点在线段上的索引
		int n = d.size();
		if (n < 5) {
			return minEndIndex;
		}
		// E.g. bearing 90 becomes 270, the value that segment directions from f.c are compared
		// against.
		float bearing = 360 - d.get(n - 1).getBearing();;
		if (bearing < 0) {
			bearing = 360 + bearing;
		}
		for (int i = startIndex + 1; i < size; ++i) {
			// 检查当前线段的方向是否与锁定方向相同
			NaviLatLng z = list.get(i - 1);
			NaviLatLng z0 = list.get(i);
			float diff = Math.abs(bearing
					- (float) f.c(z.getLongitude(),
							z.getLatitude(), z0.getLongitude(),
							z0.getLatitude()));
			if (diff > 20) {
				continue;

			}
			if (i == startIndex + 1) {
				z = startPoint;
			}
			NaviLatLng project = f.a(z, z0, localionPoint);
			tunnel = f.a(project, localionPoint);
			if (tunnel <= minDist) {
				minEndIndex = i - 1;
				minDist = tunnel;
				nearestPoint.setLatitude(project.getLatitude());
				nearestPoint.setLongitude(project.getLongitude());
			}
		}
		if (f.a(nearestPoint, localionPoint) > c) {
			minEndIndex = -1;
		}
		return minEndIndex;
	}

	private void c() {
		c = 30;
	}

	// 更新方向
	private void a(float speed) {
		int n = d.size();
		// g is updated only when speed exceeds 3, no heading is stored yet (-99), or there are
		// under five fixes with nonzero speed; speed 2 with six fixes keeps g.
		if (!(speed > 3 || g == -99 || (n < 5 && speed != 0))) {
			return;
		}
		if (n > 0) {
			float bearing = d.get(n - 1).getBearing();
			if (bearing < 0) {
				bearing += 360;
			}
			g = Math.round(bearing > 360 ? bearing - 360 : bearing);
		}
	}

	// 保存最近的位置信息
	private void a(Location location) {
		// At most six fixes are kept; the oldest is dropped only once six are stored.
		if (this.d.size() > 5) {
			d.remove(0);
		}
		d.add(location);
	}

	public void b() {
	}

	public void a(com.amap.api.navi.model.i route) {
		this.b = route;
		NaviLatLng point = (NaviLatLng) this.b.f().get(0);
		q = new NaviLatLng(point.getLatitude(), point.getLongitude());
	}
}
