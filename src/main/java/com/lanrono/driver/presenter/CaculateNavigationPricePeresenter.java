/*
 * Declares presenter calls for route distance, distance-based price, city lookup and fixed price.
 */
package com.lanrono.driver.presenter;

import com.amap.api.maps.model.LatLng;

public interface CaculateNavigationPricePeresenter {
	void getNavigationLength(LatLng startPoint, LatLng endPoint);

	void getNavigationPrice(double length, LatLng latlng);
	
	void getCity(LatLng latlng);
	
	void getFixedPrice(double money,int mRoutNumber);

}
