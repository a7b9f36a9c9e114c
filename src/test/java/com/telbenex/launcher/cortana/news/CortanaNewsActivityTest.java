/*
 * Seeds the stored news list and checks how the news activity lays it out: article rows, ad slots
 * among them and a closing loading row. It also checks that tapping an article opens the result
 * page with that article's URL.
 */
package com.telbenex.launcher.cortana.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.cortana.impl.ui.CortanaResultActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CortanaNewsActivityTest {

	@Test
	public void tenArticlesWithAdSlotsThenTheNoMoreRow() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		JSONArray news = new JSONArray();
		for (int i = 0; i < 12; i++) {
			news.put(new JSONObject().put("title", "Story " + i).put("url", "https://news.example/" + i)
					.put("source", "Example").put("publishTime", System.currentTimeMillis()));
		}
		// Twelve articles go into the preferences before the activity starts, and commit writes
		// them synchronously so they are there when the activity is created.
		app.getSharedPreferences("cortana_news", 0).edit().putString("items", news.toString()).commit();

		CortanaNewsActivity activity = Robolectric.buildActivity(CortanaNewsActivity.class).setup().get();
		// Runs posted main-looper work so the adapter is filled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(R.id.lv_news);
		CortanaNewsAdapter adapter = (CortanaNewsAdapter) list.getAdapter();
		// not signed in: 10 articles, slots after the 2nd, 6th and 10th, then the no-more row
		assertEquals(14, adapter.getCount());
		// Articles 0 and 1 come first and the slot at 2 follows. Articles 2 to 5 then sit at 3 to
		// 6 with a slot at 7, and articles 6 to 9 at 8 to 11 with a slot at 12. The loading row at
		// 13 brings the total to 14, and the last two stored articles are not shown.
		for (int slot : new int[] {2, 7, 12}) {
			assertTrue(adapter.getItem(slot) instanceof CortanaMoreNewsLoader.AdItem);
		}
		assertTrue(adapter.getItem(13) instanceof CortanaMoreNewsLoader.LoadingItem);

		// Clicking the first row's view should start the result activity with that article's URL
		// under key_url.
		adapter.getView(0, null, list).performClick();
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(CortanaResultActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://news.example/0", page.getStringExtra("key_url"));
	}
}
