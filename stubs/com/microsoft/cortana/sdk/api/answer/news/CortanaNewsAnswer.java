package com.microsoft.cortana.sdk.api.answer.news;

import com.microsoft.cortana.sdk.api.answer.CortanaAnswer;

import java.util.List;

/** Stand-in for the Cortana SDK's news answer. */
public class CortanaNewsAnswer extends CortanaAnswer {
	private final List<CortanaNewsItem> items;

	public CortanaNewsAnswer(List<CortanaNewsItem> items) {
		this.items = items;
	}

	public List<CortanaNewsItem> getItems() {
		return items;
	}
}
