package com.cmnow.weather.request.model;

import java.util.TimeZone;

/*
 * Stand-in for the weather request SDK (outside code, not served by any registry): makes the
 * plain ILocationData the queries carry.
 */
public class LocationDataFactory {

	public static ILocationData create() {
		return new LocationData();
	}

	static class LocationData implements ILocationData {
		double latitude;
		double longitude;
		String localeName;
		String country;
		String province;
		String city;
		String county;
		String postalCode;
		String countryCode;
		TimeZone timeZone;
		String adminDistrict;
		String displayName;
		String region;

		public double getLatitude() { return latitude; }
		public void setLatitude(double latitude) { this.latitude = latitude; }
		public double getLongitude() { return longitude; }
		public void setLongitude(double longitude) { this.longitude = longitude; }
		public void setLocaleName(String localeName) { this.localeName = localeName; }
		public String getCountry() { return country; }
		public void setCountry(String country) { this.country = country; }
		public void setProvince(String province) { this.province = province; }
		public String getCity() { return city; }
		public void setCity(String city) { this.city = city; }
		public void setCounty(String county) { this.county = county; }
		public void setPostalCode(String postalCode) { this.postalCode = postalCode; }
		public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
		public void setTimeZone(TimeZone timeZone) { this.timeZone = timeZone; }
		public String getAdminDistrict() { return adminDistrict; }
		public void setAdminDistrict(String adminDistrict) { this.adminDistrict = adminDistrict; }
		public String getDisplayName() { return displayName; }
		public void setDisplayName(String displayName) { this.displayName = displayName; }
		public void setRegion(String region) { this.region = region; }
	}
}
