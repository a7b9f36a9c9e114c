package com.microsoft.cortana.sdk.api.answer.news;

/** Stand-in for the Cortana SDK's news article. */
public class CortanaNewsItem {
	private final String title;
	private final String url;
	private final String thumbnailUrl;
	private final String source;
	private final long publishTime;

	public CortanaNewsItem(String title, String url, String thumbnailUrl, String source, long publishTime) {
		this.title = title;
		this.url = url;
		this.thumbnailUrl = thumbnailUrl;
		this.source = source;
		this.publishTime = publishTime;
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

	public String getSource() {
		return source;
	}

	public long getPublishTime() {
		return publishTime;
	}
}
