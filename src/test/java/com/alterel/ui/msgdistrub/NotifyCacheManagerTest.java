/*
 * Tests NotifyCacheManager, which stores a notification bean's bitmap as a file under the app's
 * noticache directory and finds it again by the bean. A second case covers what happens when there
 * is no application instance and so no data directory.
 */
package com.alterel.ui.msgdistrub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.alterel.ui.msgdistrub.entity.CMNotifyBean;
import com.telbenex.launcher.LauncherApplication;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotifyCacheManagerTest {

	@Test
	public void bitmapIsStoredUnderItsKeyAndRemoved() {
		// Clearing mInst makes getInst build a cache against the current application.
		ReflectionHelpers.setStaticField(NotifyCacheManager.class, "mInst", null);
		NotifyCacheManager cache = NotifyCacheManager.getInst();
		CMNotifyBean bean = new CMNotifyBean("0|other.app|1|null|10", "other.app");
		bean.bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		assertTrue(cache.addCache(bean));
		// One added bean is expected to produce exactly one file in the directory.
		assertEquals(1, new File(RuntimeEnvironment.getApplication().getFilesDir(), "noticache").list().length);
		// The bitmap read back keeps its width of 8 pixels, which shows the stored bitmap is found
		// again by the same bean.
		assertEquals(8, cache.getBitmap(bean).getWidth());
		cache.removeCache(bean);
		assertNull(cache.getBitmap(bean));
	}

	@Test
	public void withNoDataDirectoryNothingIsCachedAndNothingThrows() {
		ReflectionHelpers.setStaticField(NotifyCacheManager.class, "mInst", null);
		// Saves the application instance and clears it only while getInst runs. The finally block
		// puts it back so later tests still find it.
		Object app = ReflectionHelpers.getStaticField(LauncherApplication.class, "sInstance");
		ReflectionHelpers.setStaticField(LauncherApplication.class, "sInstance", null);
		NotifyCacheManager cache;
		try {
			cache = NotifyCacheManager.getInst();
		} finally {
			ReflectionHelpers.setStaticField(LauncherApplication.class, "sInstance", app);
			// Clearing mInst here also keeps this cache, built without a directory, from being
			// handed to later callers.
			ReflectionHelpers.setStaticField(NotifyCacheManager.class, "mInst", null);
		}
		CMNotifyBean bean = new CMNotifyBean("0|other.app|1|null|10", "other.app");
		bean.bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		// With no directory, every call is expected to report false or null instead of throwing.
		assertFalse(cache.addCache(bean));
		assertNull(cache.getBitmap(bean));
		assertFalse(cache.removeCache(bean));
		assertFalse(cache.clearCache());
	}
}
