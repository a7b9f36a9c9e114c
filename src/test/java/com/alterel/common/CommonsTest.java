/*
 * Checks that Commons.getMCC takes the leading three digits of the SIM operator code that the
 * TelephonyManager reports.
 */
package com.alterel.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonsTest {

	@Test
	public void mccIsTheFirstThreeDigitsOfTheSimOperator() {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// For the operator code "310260", only "310" is expected back and the remaining digits are
		// dropped.
		shadowOf(tm).setSimOperator("310260");
		assertEquals("310", Commons.getMCC(context));
	}
}
