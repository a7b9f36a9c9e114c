// Stand-in for the maker's app-category engine: a category by name; this engine knows no categories.
package com.cmcm.category.core;

public class AppCategory {
	private final String name;

	public AppCategory(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The name of a category id; null, since no categories are known here. */
	public static String getNameById(String id) {
		return null;
	}
}
