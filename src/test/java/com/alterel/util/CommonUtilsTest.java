/*
 * Checks that CommonUtils.isEuropeUnionFlow decides from the SIM country code that the
 * TelephonyManager reports.
 */
package com.alterel.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	@Test
	public void euFlowFollowsTheSimCountry() {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The same manager is changed between the calls: "de" is expected to count as a European
		// Union country and "us" is not.
		shadowOf(tm).setSimCountryIso("de");
		assertTrue(CommonUtils.isEuropeUnionFlow(context));
		shadowOf(tm).setSimCountryIso("us");
		assertFalse(CommonUtils.isEuropeUnionFlow(context));
	}
}
