/*
 * Checks which tips TipsController.fetchTips returns for a missing assistant tip list, and for one
 * whose items don't match the requested filter.
 */
package com.telbenex.thirdsdk.cortana.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telbenex.thirdsdk.cortana.model.tips.TipItem;
import com.microsoft.cortana.sdk.api.tips.CortanaTip;
import com.microsoft.cortana.sdk.api.tips.CortanaTipItem;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipsControllerTest {

	@Test
	public void withoutCortanaTipsTheLocalOnesShow() {
		// A null tip list falls back to the local tips, whose first entry is expected in category
		// 14.
		List<TipItem> tips = TipsController.fetchTips(null, true);
		assertFalse(tips.isEmpty());
		assertEquals(14, tips.get(0).getCategory());
	}

	@Test
	public void aCalendarFilterWithNoCalendarTipsFallsBackToAll() {
		CortanaTip tip = new CortanaTip(Arrays.asList(
				new CortanaTipItem("action://Client/AnswerDomain/Weather", Arrays.asList("Will it rain?"))));
		// With the filter on but only a weather item given, the list falls back to all items: one
		// tip, in category 2.
		List<TipItem> tips = TipsController.fetchTips(tip, true);
		assertEquals(1, tips.size());
		assertEquals("Will it rain?", tips.get(0).getQuery());
		assertEquals(2, tips.get(0).getCategory());
	}
}
