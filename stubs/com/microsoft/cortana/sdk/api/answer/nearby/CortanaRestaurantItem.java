package com.microsoft.cortana.sdk.api.answer.nearby;

/** Stand-in for the Cortana SDK's restaurant of a nearby answer; rating on a ten-point scale, -1 for none. */
public class CortanaRestaurantItem {
	private final String title;
	private final String url;
	private final String thumbnailUrl;
	private final double latitude;
	private final double longitude;
	private final float rating;

	public CortanaRestaurantItem(String title, String url, String thumbnailUrl, double latitude, double longitude,
			float rating) {
		this.title = title;
		this.url = url;
		this.thumbnailUrl = thumbnailUrl;
		this.latitude = latitude;
		this.longitude = longitude;
		this.rating = rating;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRating() {
		return rating;
	}
}
