package com.microsoft.cortana.sdk.api.answer.nearby;

import com.microsoft.cortana.sdk.api.answer.CortanaAnswer;

import java.util.List;

/** Stand-in for the Cortana SDK's nearby restaurants answer. */
public class CortanaRestaurantAnswer extends CortanaAnswer {
	private final List<CortanaRestaurantItem> items;
	private final String moreLink;

	public CortanaRestaurantAnswer(List<CortanaRestaurantItem> items, String moreLink) {
		this.items = items;
		this.moreLink = moreLink;
	}

	public List<CortanaRestaurantItem> getItems() {
		return items;
	}

	public String getMoreLink() {
		return moreLink;
	}
}
