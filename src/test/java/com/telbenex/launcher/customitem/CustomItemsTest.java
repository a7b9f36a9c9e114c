/*
 * Covers three pieces of the launcher's custom items. The first is how DualViewSwitcher moves and
 * swaps two views as a slide goes on. The second is how PushAppCache stores a pushed app once and
 * keeps its click, even when the record and the click are queued together on its worker thread.
 * The third is which workspace page changes reach a widget's host view.
 */
package com.telbenex.launcher.customitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.view.View;

import com.cmcm.gl.view.GLView;
import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherObject3dWidgetHostView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CustomItemsTest {

	@Test
	public void aSlideMovesTheHiddenViewByHalfAndSwapsPastTwiceTheDistance() {
		Context context = RuntimeEnvironment.getApplication();
		GLView first = new GLView(context);
		GLView second = new GLView(context);
		DualViewSwitcher switcher = new DualViewSwitcher(first, second);
		// With a slide distance of 100, a slide of 300 while the first view is shown is expected
		// to show the second. After setFirstVisible(false), a slide of 150 sets the second view's
		// translation to -75, half the slide. A slide of 200, twice the distance, swaps to the
		// first view, and a slide of -250 shows the second again.
		switcher.setSlideDistance(100);
		switcher.onSlide(300);
		assertEquals(View.VISIBLE, second.getVisibility());

		switcher.setFirstVisible(false);
		switcher.onSlide(150);
		assertEquals(-75f, second.getTranslationX(), 0.01);
		assertEquals(View.VISIBLE, second.getVisibility());
		switcher.onSlide(200);
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(View.INVISIBLE, second.getVisibility());
		switcher.onSlide(-250);
		assertEquals(View.VISIBLE, second.getVisibility());
	}

	@Test
	public void aPushedAppIsStoredOnceAndItsClickIsKept() throws Exception {
		PushAppCache app = new PushAppCache();
		app.resource = "res-1";
		PushAppCache.recordPushApp(app);
		List<PushAppCache.PushAppEntry> entries = new ArrayList<PushAppCache.PushAppEntry>();
		// Recording does not finish on the calling thread, so the test polls the stored entries
		// for up to 3000 × 10 ms = 30 s.
		for (int i = 0; i < 3000 && entries.isEmpty(); i++) {
			Thread.sleep(10);
			entries = PushAppCache.loadEntries();
		}
		PushAppCache.recordPushApp(app);
		// The click is marked with the resource in upper case and still matches the stored res-1.
		// Recording the same app a second time must not add a second entry.
		PushAppCache.markClicked("RES-1");
		for (int i = 0; i < 3000 && !entries.get(0).clicked; i++) {
			Thread.sleep(10);
			entries = PushAppCache.loadEntries();
		}
		assertEquals(1, entries.size());
		assertTrue(entries.get(0).clicked);
	}

	@Test
	public void aClickMarkedRightAfterTheRecordKeepsBoth() throws Exception {
		PushAppCache app = new PushAppCache();
		app.resource = "res-2";
		// Both calls are queued before the first one runs.
		final CountDownLatch queued = new CountDownLatch(1);
		// Blocks thread 8 on the latch so that the record and the mark queue behind it, then
		// releases them in call order with countDown.
		ThreadManager.post(8, new Runnable() {
			@Override
			public void run() {
				try {
					queued.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		});
		PushAppCache.recordPushApp(app);
		PushAppCache.markClicked("res-2");
		queued.countDown();
		// Thread 8 has run both tasks and what they queued.
		final CountDownLatch done = new CountDownLatch(1);
		// The outer task runs after the two queued calls, and the inner one after anything those
		// calls posted in turn, so the latch opens only once all of that has run.
		ThreadManager.post(8, new Runnable() {
			@Override
			public void run() {
				ThreadManager.post(8, new Runnable() {
					@Override
					public void run() {
						done.countDown();
					}
				});
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// Takes the last entry for res-2. It must exist and be marked clicked, which shows the
		// mark was not lost to the record that ran just before it.
		PushAppCache.PushAppEntry stored = null;
		for (PushAppCache.PushAppEntry entry : PushAppCache.loadEntries()) {
			if ("res-2".equals(entry.resource)) {
				stored = entry;
			}
		}
		assertTrue(stored != null && stored.clicked);
	}

	@Test
	public void scrollsReachTheWidgetOnlyOnItsPageAndSelectionOnlyForIt() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		final List<String> heard = new ArrayList<String>();
		// Replaces the host view with one that records its scrollBegin and pageSelected calls in
		// order.
		AbstractWidgetItem item = new AbstractWidgetItem(2, new ComponentName(launcher, Launcher.class)) {
			@Override
			public GLView onCreateView(Context context, WidgetConfig config) {
				super.onCreateView(context, config);
				hostView = new LauncherObject3dWidgetHostView(context) {
					@Override
					public void scrollBegin() {
						heard.add("begin");
					}

					@Override
					public void pageSelected() {
						heard.add("selected");
					}
				};
				return hostView;
			}
		};
		// With the item bound as below, snapping to page 2 is not heard, snapping to page 1 gives
		// one selected, and moving on to page 0 adds begin.
		launcher.getWorkspace().bindItem(launcher, item, 1, 0, 0);
		launcher.getWorkspace().snapToPage(2);
		assertTrue(heard.isEmpty());
		launcher.getWorkspace().snapToPage(1);
		assertEquals("[selected]", heard.toString());
		launcher.getWorkspace().snapToPage(0);
		assertEquals("[selected, begin]", heard.toString());
	}
}
