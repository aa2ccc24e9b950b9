// Example for the navigation stand-in: nothing in the app calls h (snapping GPS fixes onto a
// route) or ad (the task pool), so this runs them once. It builds a three-step route near
// People's Square, Shanghai, and feeds h eleven GPS fixes, 10 s apart, on one of ad's threads:
// four on a side street (off the route), then along the route, two off to the east, and to the
// end, where h reports the arrival. Each line says where the fix was snapped.
//
//   mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt
//   java -Djava.library.path=target/native -cp target/classes:$(cat target/cp.txt) com.autonavi.tbt.SnapExample
package com.autonavi.tbt;

import android.location.Location;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.d;
import com.amap.api.navi.model.i;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class SnapExample {
	private static final double METRES_PER_DEG_LAT = 111320;

	public static void main(String[] args) throws Exception {
		// East 570 m, north 555 m, east 380 m.
		final List<NaviLatLng> points = new ArrayList<NaviLatLng>();
		points.add(new NaviLatLng(31.2304, 121.4700));
		points.add(new NaviLatLng(31.2304, 121.4760));
		points.add(new NaviLatLng(31.2354, 121.4760));
		points.add(new NaviLatLng(31.2354, 121.4800));
		List<d> steps = new ArrayList<d>();
		for (int n = 1; n < points.size(); n++) {
			steps.add(new d(n - 1, n));
		}
		for (int n = 1; n < points.size(); n++) {
			NaviLatLng z = points.get(n - 1);
			NaviLatLng z0 = points.get(n);
			System.out.printf(Locale.US, "segment %d: %s -> %s  %.0f m, direction %.0f (ccw from north)%n", n - 1, z, z0,
					f.c(z.getLatitude(), z.getLongitude(), z0.getLatitude(), z0.getLongitude()),
					f.c(z.getLongitude(), z.getLatitude(), z0.getLongitude(), z0.getLatitude()));
		}

		final h snapper = h.a(new FrameForTBT() {
			@Override
			public void arriveWay(int wayIndex) {
				System.out.println("  -> arrived (way " + wayIndex + ")");
			}
		});
		snapper.a(new i(points, steps));
		snapper.a(true);

		final long t0 = 1754006400000L;
		final Location[] fixes = {
				// 侧路上，路线南边 120 m
				fix(31.2304, 121.4700, -120, 0, 90, t0),
				fix(31.2304, 121.4710, -120, 0, 90, t0 + 10000),
				fix(31.2304, 121.4720, -120, 0, 90, t0 + 20000),
				fix(31.2304, 121.4730, -120, 0, 90, t0 + 30000),
				// 上了路线：北偏 8 m、6 m，朝东
				fix(31.2304, 121.4740, 8, 0, 90, t0 + 40000),
				fix(31.2304, 121.4755, 6, 0, 90, t0 + 50000),
				// 转向北，东偏 6 m
				fix(31.2320, 121.4760, 0, 6, 0, t0 + 60000),
				// 向东偏出 100 m，两次
				fix(31.2335, 121.4760, 0, 100, 0, t0 + 70000),
				fix(31.2345, 121.4760, 0, 100, 0, t0 + 80000),
				// 回到最后一段，到终点
				fix(31.2354, 121.4775, 5, 0, 90, t0 + 90000),
				fix(31.2354, 121.4797, 4, 0, 90, t0 + 100000), };

		final CountDownLatch done = new CountDownLatch(1);
		ad pool = ad.a(2);
		pool.a(new af() {
			@Override
			public void a() {
				try {
					NaviLatLng lastSnap = null;
					for (int n = 0; n < fixes.length; n++) {
						Location fix = fixes[n];
						// a_2 here would be af's hook interface, so the navigation info is named in full.
						com.amap.api.navi.model.a_2 info = snapper.a(fix, (int) fix.getBearing());
						NaviLatLng at = new NaviLatLng(fix.getLatitude(), fix.getLongitude());
						System.out.printf(Locale.US, "fix %2d %s bearing %3.0f: ", n + 1, at, fix.getBearing());
						if (info == null) {
							System.out.println("no navigation info");
						} else if (info.getCoord() == null) {
							System.out.println("not snapped, off route " + info.isOffRoute());
						} else if (info.getCoord() == lastSnap) {
							// h hands back its last state when a fix does not match
							System.out.printf(Locale.US, "not snapped (%d m from the last snap), off route %s%n",
									f.a(at, lastSnap), info.isOffRoute());
						} else {
							lastSnap = info.getCoord();
							System.out.printf(Locale.US, "snapped to %s (%d m away), segment %d (%d m long), step %d, off route %s%n",
									info.getCoord(), f.a(at, info.getCoord()), info.getCurLink(),
									info.getSegmentLength(), info.getCurStep(), info.isOffRoute());
						}
					}
				} finally {
					done.countDown();
				}
			}
		});
		done.await();
		ad.a();
	}

	/** A GPS fix north/east of (lat, lng) by the given metres, with speed 10 m/s. */
	private static Location fix(double lat, double lng, double north, double east, float bearing, long time) {
		Location fix = new Location("gps");
		fix.setLatitude(lat + north / METRES_PER_DEG_LAT);
		fix.setLongitude(lng + east / (METRES_PER_DEG_LAT * Math.cos(Math.toRadians(lat))));
		fix.setSpeed(10);
		fix.setBearing(bearing);
		fix.setTime(time);
		return fix;
	}
}
