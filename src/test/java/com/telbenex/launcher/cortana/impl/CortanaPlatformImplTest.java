/*
 * Checks the client registered with CortanaManager2 when the application starts. It must be a
 * CortanaPlatformImpl, the SDK must report a successful init once a session start finishes, and
 * getLocation must return null until a latitude and longitude are stored.
 */
package com.telbenex.launcher.cortana.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.telbenex.basesdk.sp.impl.cross.settingsmodel.SettingsModel;
import com.telbenex.thirdsdk.cortana.CortanaResult;
import com.telbenex.thirdsdk.cortana.CortanaTestSupport;
import com.telbenex.thirdsdk.cortana.client.CortanaClient;
import com.telbenex.thirdsdk.cortana.client.CortanaManager2;
import com.telbenex.thirdsdk.cortana.ui.CortanaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CortanaPlatformImplTest {

	@Test
	public void theAppStartRegistersTheClientAndStartsTheSdk() throws Exception {
		assertTrue(CortanaManager2.getClient() instanceof CortanaPlatformImpl);
		CortanaActivity activity = Robolectric.buildActivity(CortanaActivity.class).setup().get();
		CortanaTestSupport.finishSessionStart();
		assertEquals(CortanaResult.SDKINIT_OK, activity.state);
	}

	@Test
	public void theLocationIsTheStoredOneOrNone() {
		CortanaClient client = CortanaManager2.getClient();
		// No coordinates are stored yet, so no location is expected.
		assertNull(client.getLocation());
		SettingsModel.getInstance().setLatitude(48.85f);
		SettingsModel.getInstance().setLongitude(2.35f);
		Location location = client.getLocation();
		// The stored floats come back within 0.001, and the location carries a fixed accuracy of
		// 100.
		assertEquals(48.85, location.getLatitude(), 0.001);
		assertEquals(100f, location.getAccuracy(), 0f);
	}
}
