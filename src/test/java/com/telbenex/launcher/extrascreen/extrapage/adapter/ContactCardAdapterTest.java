/*
 * Checks ContactCardAdapter's tap handling by creating and binding holders by hand. A contact with
 * a number starts an ACTION_CALL intent, and a contact with an empty number starts nothing and
 * shows a toast.
 */
package com.telbenex.launcher.extrascreen.extrapage.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.extrapage.model.ContactInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactCardAdapterTest {

	@Test
	public void tapCallsTheNumberAndWithoutNumberShowsToast() {
		Application app = RuntimeEnvironment.getApplication();
		ContactCardAdapter adapter = new ContactCardAdapter(app);
		// The second contact's empty number string is the no-number case; the third argument is
		// null for both contacts.
		adapter.setContacts(Arrays.asList(new ContactInfo("Ann", "555 0100", null), new ContactInfo("Bob", "", null)));
		FrameLayout parent = new FrameLayout(app);

		// Holders are created and bound directly without a RecyclerView, so the click handling set
		// while binding can be tested.
		RecyclerView.ViewHolder ann = adapter.onCreateViewHolder(parent, 0);
		adapter.onBindViewHolder(ann, 0);
		ann.itemView.performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The space in the number is percent-encoded in the tel URI, so 555 0100 becomes
		// 555%200100.
		assertEquals("tel:555%200100", call.getData().toString());

		RecyclerView.ViewHolder bob = adapter.onCreateViewHolder(parent, 0);
		adapter.onBindViewHolder(bob, 1);
		bob.itemView.performClick();
		// Null means no activity was started for the contact without a number.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(app.getString(R.string.launcher_contact_card_item_no_number), ShadowToast.getTextOfLatestToast());
	}
}
