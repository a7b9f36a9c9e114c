package com.telbenex.launcher.folder;

import com.cmcm.category.core.AppCategory;

import java.util.HashMap;
import java.util.Map;

/** The categories of the launcher's folders, by package of the apps they hold. */
public class FolderCategoryRegistry {
	private static final FolderCategoryRegistry INSTANCE = new FolderCategoryRegistry();

	private final Map<String, AppCategory> categoryMap = new HashMap<>();

	public static FolderCategoryRegistry getInstance() {
		return INSTANCE;
	}

	public Map<String, AppCategory> getCategoryMap() {
		return categoryMap;
	}
}
