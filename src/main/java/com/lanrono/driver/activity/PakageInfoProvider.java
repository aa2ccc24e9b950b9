/*
 * Lists the packages installed on the device and keeps those without the system flag. A package
 * with no application info is kept as well.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 已安装应用信息。getAppInfo 返回手机上用户自己安装的应用（不含系统应用）的包信息。
 */
public class PakageInfoProvider {
	private Context mContext;

	public PakageInfoProvider(Context context) {
		mContext = context;
	}

	public List<PackageInfo> getAppInfo() {
		PackageManager pm = mContext.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		for (PackageInfo info : packages) {
			// A set FLAG_SYSTEM bit excludes the package; updated system apps keep that bit, so
			// they are excluded too.
			if (info.applicationInfo == null
					|| (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				apps.add(info);
			}
		}
		return apps;
	}
}
