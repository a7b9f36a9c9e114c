package com.cmnow.weather.request.model;

import java.util.TimeZone;

/*
 * Stand-in for the weather request SDK (outside code, not served by any registry): the place a
 * weather or city query is about.
 */
public interface ILocationData {
	double getLatitude();

	void setLatitude(double latitude);

	double getLongitude();

	void setLongitude(double longitude);

	void setLocaleName(String localeName);

	String getCountry();

	void setCountry(String country);

	void setProvince(String province);

	String getCity();

	void setCity(String city);

	void setCounty(String county);

	void setPostalCode(String postalCode);

	void setCountryCode(String countryCode);

	void setTimeZone(TimeZone timeZone);

	String getAdminDistrict();

	void setAdminDistrict(String adminDistrict);

	String getDisplayName();

	void setDisplayName(String displayName);

	void setRegion(String region);
}
