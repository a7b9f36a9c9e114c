/*
 * Drives the drag-settings page through one move and one uncheck, saves, and checks that
 * DragSettingsItem.load returns the new order with the moved card switched off.
 */
package com.telbenex.launcher.extrascreen.extrapage.dragsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.telbenex.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragSettingsActivityTest {

	@Test
	public void movedAndSwitchedOffCardsAreSaved() {
		DragSettingsActivity page = Robolectric.buildActivity(DragSettingsActivity.class).setup().get();
		ListView cards = (ListView) page.findViewById(R.id.drag_list);
		// Default: every card with a holder, in order; 4, 11 and 12 are never offered.
		assertEquals(12, cards.getAdapter().getCount());
		// Clicking up on the second row swaps it with the first, so card 2 leads and card 1
		// follows, which is the order the saved list is checked against.
		cards.getChildAt(1).findViewById(R.id.drag_item_up).performClick();
		// The row comes from getView at position 0 rather than getChildAt, so the click lands on
		// whatever is first after the move; saved card 2 being disabled shows that this click
		// reached it.
		cards.getAdapter().getView(0, null, cards).findViewById(R.id.drag_item_check).performClick();
		page.findViewById(R.id.drag_save).performClick();

		// Save finishes the page, and isFinishing is checked before the stored list is read back.
		assertTrue(page.isFinishing());
		List<DragSettingsItem> saved = DragSettingsItem.load(page);
		assertEquals(2, saved.get(0).getId());
		assertFalse(saved.get(0).isEnabled());
		assertEquals(1, saved.get(1).getId());
		assertTrue(saved.get(1).isEnabled());
	}
}
