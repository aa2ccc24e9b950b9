// Stand-in for Umeng's update-check callback (com.umeng.update.UmengUpdateListener). Status 0 is an
// update, 1 no update, 2 no Wi-Fi, 3 time-out.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
