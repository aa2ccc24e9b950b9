// Stand-in for AMap's geocoding service: the street and house number of a reverse-geocoded
// address, split from the nearest place's address ("人民大道120号" is 人民大道 / 120号).
package com.amap.api.services.geocoder;

public class StreetNumber {
	private final String street;
	private final String number;

	StreetNumber(String address) {
		int i = 0;
		while (i < address.length() && !Character.isDigit(address.charAt(i))) {
			i++;
		}
		street = address.substring(0, i);
		number = address.substring(i);
	}

	public String getStreet() {
		return street;
	}

	public String getNumber() {
		return number;
	}
}
