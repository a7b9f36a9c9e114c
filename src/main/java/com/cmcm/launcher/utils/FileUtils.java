package com.cmcm.launcher.utils;

import java.io.File;

public class FileUtils {

	/** Deletes the file at path; false when it was not there or could not be deleted. */
	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}
}
