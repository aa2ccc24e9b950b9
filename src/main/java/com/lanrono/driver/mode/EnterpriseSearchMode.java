/*
 * Defines loading the enterprise list and searching it by name, each answering through
 * NetWorkListener.
 */
package com.lanrono.driver.mode;

public interface EnterpriseSearchMode {
	public void initEnterpriseSearchList(NetWorkListener onLocationCityLister);
	public void searchEnterpriseName(String enterpriseName,NetWorkListener onLocationCityLister);
}
