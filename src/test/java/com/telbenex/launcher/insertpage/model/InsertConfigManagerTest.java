/*
 * Tests the insert-page config path from fetch to read-back, the stored round trip of insert page
 * data, and the request parser's handling of a non-JSON reply. In the first test a local server
 * serves a three-entry list. Application start fetches it, and the manager writes it to a file and
 * returns it sorted. The steps must run in order: the server is registered before onCreate, and
 * the list is read only after the file exists and the writing queue has drained.
 */
package com.telbenex.launcher.insertpage.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.game.GameTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InsertConfigManagerTest {

	@Test
	public void configFetchedAtAppStartIsSavedSortedAndReadBack() throws Exception {
		// The entries differ in start hour and weight so that the sort order can be seen, and only
		// entry 3 carries a lose_time.
		GameTestServer server = new GameTestServer("{\"cheetcare_list\":["
				+ "{\"id\":1,\"pid\":21,\"weight\":1,\"st_time\":\"9\",\"end_time\":\"0\"},"
				+ "{\"id\":2,\"pid\":21,\"weight\":5,\"st_time\":\"9\",\"end_time\":\"18\"},"
				+ "{\"id\":3,\"pid\":21,\"weight\":9,\"st_time\":\"24\",\"end_time\":\"8\",\"lose_time\":\"2000-01-01\"}]}");
		// Registered under the base-url key before onCreate so that the fetch started at
		// application start reaches this server.
		server.serve("insert_config_base_url", "/config");
		final Application app = RuntimeEnvironment.getApplication();
		app.onCreate();
		GameTestServer.waitFor(() -> InsertConfigManager.hasInsertConfigFile(app));
		// The server can stop once the file exists, because the reply has already been received.
		server.stop();
		// The file is written on queue 6: read it once that queue has finished.
		CountDownLatch saved = new CountDownLatch(1);
		// Waiting on the latch caps the wait at ten seconds, and a stalled queue makes the
		// assertion below fail instead of hanging.
		ThreadManager.post(6, saved::countDown);
		assertTrue(saved.await(10, TimeUnit.SECONDS));
		List<Integer> ids = new ArrayList<>();
		for (GameConfigBean bean : InsertConfigManager.getCheetcareConfigList(app)) {
			ids.add(bean.id);
		}
		// Earliest start first ("24" is midnight), then the bigger weight.
		assertEquals(Arrays.asList(3, 2, 1), ids);
		// The first entry is entry 3, so its stored values show how start hour, lose time and pid
		// are converted.
		GameConfigBean first = InsertConfigManager.getCheetcareConfigList(app).get(0);
		assertEquals("0", first.getStartTime());
		// The lose time is compared as a day index and may differ by up to one from the index
		// computed here.
		assertEquals(InsertConfigManager.getDayIndex(946684800000L), first.loseTime, 1);
		assertEquals("21", first.getPackageName());
	}

	@Test
	public void diffGameSurvivesTheStoredRoundTrip() {
		// The same bean is both the selected item and the only pending item, so both restored
		// paths must carry diffGame.
		InsertPageData data = new InsertPageData();
		data.selectedItem = new InsertDataBean();
		data.selectedItem.setGameUrl("http://g/1");
		data.selectedItem.setCoverUrl("c1");
		data.selectedItem.setGameId("1");
		data.selectedItem.setDiffGame("1");
		data.pendingItems = new ArrayList<>(Arrays.asList(data.selectedItem));
		// The data is saved and loaded under the same key "k", which is the only link between the
		// two calls.
		InsertConfigManager.saveInsertConfig("k", data);
		InsertPageData read = InsertConfigManager.loadInsertConfig("k");
		assertEquals("1", read.selectedItem.getDiffGame());
		assertEquals("1", read.pendingItems.get(0).getDiffGame());
	}

	@Test
	public void aReplyThatIsNoJsonIsAParseError() {
		// parseNetworkResponse is called directly, so no network is used; only the URL is given
		// and the other two arguments are null.
		InsertPageRequest request = new InsertPageRequest("http://x", null, null);
		assertTrue(request.parseNetworkResponse(new NetworkResponse("<html>".getBytes())).error instanceof ParseError);
	}
}
