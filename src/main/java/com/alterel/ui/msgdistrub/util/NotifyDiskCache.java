/*
 * Stores byte entries, such as the PNG bytes from getBitMapEntry, as files named by the
 * URL-encoded key. A size map and a byte total track the files on disk, and initialize must run
 * first to take in files already there. Reads and writes both count as uses for eviction.
 */
package com.alterel.ui.msgdistrub.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alterel.ui.msgdistrub.entity.CMNotifyBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * PNG files in one directory, one per key, dropped least recently used first once their sizes
 * pass maxBytes.
 */
public class NotifyDiskCache {
	private final File mDir;
	private final int mMaxBytes;
	/**
	 * File name to byte size. With access order on, iteration runs from the least to the most
	 * recently put or read entry.
	 */
	private final LinkedHashMap<String, Long> mSizes = new LinkedHashMap<String, Long>(16, 0.75f, true);
	private long mTotal;

	public NotifyDiskCache(File dir, int maxBytes) {
		mDir = dir;
		mMaxBytes = maxBytes;
	}

	/** Takes in the files already there, oldest first. */
	public synchronized void initialize() {
		mDir.mkdirs();
		File[] files = mDir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Oldest modification time first, so older files sit at the eldest end of the map
				// and are evicted first.
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (File file : files) {
			mSizes.put(file.getName(), file.length());
			mTotal += file.length();
		}
	}

	private static String fileName(String key) {
		try {
			// Encoding keeps characters such as '/' out of the name, so each key maps to one file
			// directly inside mDir.
			return URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public byte[] getBitMapEntry(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** extra is not used. */
	public synchronized void put(String key, byte[] entry, Object extra) {
		String name = fileName(key);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(mDir, name));
			out.write(entry);
		} catch (IOException e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			return;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ignored) {
			}
		}
		Long old = mSizes.put(name, (long) entry.length);
		// A replaced file counts only by the difference: an old size of 40 bytes and a new one of
		// 25 lowers the total by 15.
		mTotal += entry.length - (old == null ? 0 : old);
		// With maxBytes 100 and entries A 60 (eldest) and B 30, putting C 20 makes 110. A is
		// deleted and the total falls to 50.
		for (Iterator<Map.Entry<String, Long>> it = mSizes.entrySet().iterator(); mTotal > mMaxBytes && it.hasNext(); ) {
			Map.Entry<String, Long> eldest = it.next();
			new File(mDir, eldest.getKey()).delete();
			mTotal -= eldest.getValue();
			it.remove();
		}
	}

	public synchronized Bitmap getBitmap(CMNotifyBean bean) {
		String name = fileName(bean.getKey());
		// The lookup also marks the entry as recently used, moving it away from eviction.
		if (mSizes.get(name) == null) {
			return null;
		}
		return BitmapFactory.decodeFile(new File(mDir, name).getPath());
	}

	public synchronized void remove(String key) {
		String name = fileName(key);
		Long size = mSizes.remove(name);
		if (size != null) {
			mTotal -= size;
			new File(mDir, name).delete();
		}
	}

	public synchronized void clear() {
		for (String name : mSizes.keySet()) {
			new File(mDir, name).delete();
		}
		mSizes.clear();
		mTotal = 0;
	}
}
