/*
 * Checks that the crash upload URL follows the product id set on ConflictCommons, and that
 * BlockUtils reads block counts and block size from a StatFs.
 */
package com.alterel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.StatFs;

import com.alterel.base.crash.util.system.ConflictCommons;
import com.alterel.base.crash.util.system.ProductId;
import com.alterel.base.util.io.BlockUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class CrashUrlsAndStorageTest {

	@Test
	public void crashUrlsFollowTheRegion() {
		// The product id is global, so each URL check sets it just before it reads the URL.
		ConflictCommons.setProductId(ProductId.OU_PAD);
		assertTrue(ConflictCommons.getPostCrashLogUrl(false).endsWith("lang=en&type=dump"));
		ConflictCommons.setProductId(ProductId.CN);
		assertTrue(ConflictCommons.getPostCrashLogUrl(true).startsWith("https://203.0.113.10/"));
		assertTrue(ConflictCommons.getPostCrashLogUrl(true).contains("lang=cn"));
	}

	@Test
	public void blockCountsComeFromTheLongGetters() {
		// Registers 100 total, 20 free and 10 available blocks for /data; the checks expect the
		// total and the available count, not the free count.
		ShadowStatFs.registerStats("/data", 100, 20, 10);
		StatFs statFs = new StatFs("/data");
		assertEquals(100, BlockUtils.getBlockCount(statFs));
		assertEquals(10, BlockUtils.getAvailableBlocks(statFs));
		assertEquals(statFs.getBlockSizeLong(), BlockUtils.getBlockSize(statFs));
	}
}
