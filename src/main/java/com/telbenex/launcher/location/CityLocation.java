/*
 * Holds six place names with plain accessors and picks one name to show. Province and county are
 * stored but never consulted when that name is chosen.
 */
package com.telbenex.launcher.location;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A place by its names: display name, city, admin district, province, county and country.
 */
public class CityLocation implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable while compatible fields are added.
	 */
	private static final long serialVersionUID = 1L;

	private String displayName;
	private String city;
	private String adminDistrict;
	private String province;
	private String county;
	private String country;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAdminDistrict() {
		return adminDistrict;
	}

	public void setAdminDistrict(String adminDistrict) {
		this.adminDistrict = adminDistrict;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/** The most specific name the place has: display name, city, admin district, else country. */
	public String getCityName() {
		// isEmpty treats null and "" alike, so a blank display name falls through to the city.
		if (!TextUtils.isEmpty(displayName)) {
			return displayName;
		}
		if (!TextUtils.isEmpty(city)) {
			return city;
		}
		// The country is returned even when null or empty. For example, with only a province set
		// the result is null.
		return !TextUtils.isEmpty(adminDistrict) ? adminDistrict : country;
	}
}
