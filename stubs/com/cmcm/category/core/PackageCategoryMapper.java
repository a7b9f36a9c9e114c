// Stand-in for the maker's app-category engine: maps a package to its category id; none are known here.
package com.cmcm.category.core;

public class PackageCategoryMapper {
	private static final PackageCategoryMapper INSTANCE = new PackageCategoryMapper();

	public static PackageCategoryMapper getInstance() {
		return INSTANCE;
	}

	/** The category id of a package; null, since no categories are known here. */
	public String getCategoryId(String packageName) {
		return null;
	}
}
