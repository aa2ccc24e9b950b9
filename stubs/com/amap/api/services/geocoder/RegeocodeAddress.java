// Stand-in for AMap's geocoding service: the address of a point, taken from the nearest place.
// With no place in range every text is empty and getFormatAddress() is null.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
	private final Places.Place place;
	private final List<PoiItem> pois;

	RegeocodeAddress(Places.Place place, List<PoiItem> pois) {
		this.place = place;
		this.pois = pois;
	}

	public String getFormatAddress() {
		return place == null ? null : place.formatAddress();
	}

	public String getProvince() {
		return place == null ? "" : place.province;
	}

	public String getCity() {
		return place == null ? "" : place.city;
	}

	public String getCityCode() {
		return place == null ? "" : place.citycode;
	}

	public String getDistrict() {
		return place == null ? "" : place.district;
	}

	public String getTownship() {
		return place == null ? "" : place.township;
	}

	/** 门牌：最近地点的地址拆成路名和号数。 */
	public StreetNumber getStreetNumber() {
		return new StreetNumber(place == null ? "" : place.address);
	}

	/** 商圈：最近地点所在的街道，没有地点时为空表。 */
	public List<BusinessArea> getBusinessAreas() {
		List<BusinessArea> areas = new ArrayList<BusinessArea>();
		if (place != null && place.township.length() > 0) {
			areas.add(new BusinessArea(place.township.replaceAll("街道$", "")));
		}
		return areas;
	}

	/** 建筑：点在最近地点的查询半径内时为其名称，否则为空串。 */
	public String getBuilding() {
		if (place != null && pois != null) {
			for (PoiItem p : pois) {
				if (p.getTitle().equals(place.name)) {
					return place.name;
				}
			}
		}
		return "";
	}

	/** POIs within the query's radius, or null when there are none. */
	public List<PoiItem> getPois() {
		return pois;
	}
}
