/*
 * Feeds CortanaCallService a Call action with one or more contacts and checks the activity it
 * starts next. A single number should become a direct call, and several contacts should open the
 * multi-contact picker listing each one.
 */
package com.telbenex.thirdsdk.cortana.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.CortanaTestSupport;
import com.telbenex.thirdsdk.cortana.ui.CortanaActivity;
import com.telbenex.thirdsdk.cortana.ui.MultiContacterResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CortanaCallServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private Intent answer(String contacts) {
		// An assistant screen is created before the service runs. The returned intent is the next
		// one the shadow application recorded as started.
		Robolectric.buildActivity(CortanaActivity.class).setup();
		Intent intent = new Intent(app, CortanaCallService.class).putExtra("result_action",
				"{\"uri\":\"action://Communication/Call\",\"contacts\":[" + contacts + "]}");
		Robolectric.buildIntentService(CortanaCallService.class, intent).handleIntent();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void oneNumberIsCalled() {
		// CALL_PHONE is among the granted permissions, and with it the single number goes out as
		// ACTION_CALL with a tel: URI.
		CortanaTestSupport.grantPermissions();
		Intent call = answer("{\"displayName\":\"Ann\",\"phoneNumbers\":[{\"number\":\"5551234\"}]}");
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5551234", call.getDataString());
	}

	@Test
	public void twoContactsAreListed() {
		CortanaTestSupport.grantPermissions();
		Intent list = answer("{\"displayName\":\"Ann\",\"phoneNumbers\":[{\"number\":\"1\"}]},"
				+ "{\"displayName\":\"Bob\",\"phoneNumbers\":[{\"number\":\"2\"}]}");
		assertEquals(MultiContacterResultActivity.class.getName(), list.getComponent().getClassName());
		// The picker is built from the very intent the service sent, so its two rows come from the
		// contacts that intent carries.
		MultiContacterResultActivity activity =
				Robolectric.buildActivity(MultiContacterResultActivity.class, list).setup().get();
		RecyclerView rows = activity.findViewById(R.id.cortana_recycle_multi_contactors);
		assertEquals(2, rows.getAdapter().getItemCount());
	}
}
