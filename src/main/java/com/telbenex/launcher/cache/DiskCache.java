package com.telbenex.launcher.cache;

import com.telbenex.launcher.LauncherApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;

/** Values serialized one file per key under the app's cache folder "disk_cache". */
public class DiskCache {
	private static final DiskCache INSTANCE = new DiskCache();

	public static DiskCache getInstance() {
		return INSTANCE;
	}

	private File file(String key) {
		return new File(new File(LauncherApplication.getContext().getCacheDir(), "disk_cache"), key);
	}

	public boolean contains(String key) {
		return file(key).isFile();
	}

	/** Null when the file is missing or unreadable. */
	public Serializable get(String key) {
		try {
			FileInputStream fin = new FileInputStream(file(key));
			try {
				ObjectInputStream in = new ObjectInputStream(fin);
				return (Serializable) in.readObject();
			} finally {
				fin.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public void remove(String key) {
		file(key).delete();
	}
}
