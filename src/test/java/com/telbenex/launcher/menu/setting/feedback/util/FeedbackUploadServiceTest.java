/*
 * Runs the feedback upload end to end against a local HTTP server. The form is resolved from its
 * intent action and filled with text, a contact and a picked image. Send starts
 * FeedbackUploadService, which is run directly, and the multipart body it posts is captured and
 * checked part by part. The second test runs with no feedback URL stored and expects the failure
 * toast. Tests run in name order so that the first test creates the operation log in its own
 * folders.
 */
package com.telbenex.launcher.menu.setting.feedback.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.feedback.activity.FeedbackActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;

// By name: the operation log is made once per process, in the first test's folders.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class FeedbackUploadServiceTest {

	@Test
	public void formLogAndImagesArePostedAndTheReplyJudged() throws Exception {
		// A one-element array passes the body from the server's handler thread to the test.
		final String[] body = new String[1];
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/report", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// The loop reads until read returns -1, at the end of the request body.
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
				body[0] = out.toString("UTF-8");
				// The length 2 matches the two bytes of "ok" written next.
				exchange.sendResponseHeaders(200, 2);
				exchange.getResponseBody().write("ok".getBytes("UTF-8"));
				exchange.close();
			}
		});
		server.start();
		try {
			Context app = RuntimeEnvironment.getApplication();
			// commit writes synchronously, so the URL is stored before the service reads it.
			app.getSharedPreferences("servers", Context.MODE_PRIVATE).edit()
					.putString("feedback_base_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
			File image = new File(app.getCacheDir(), "shot.png");
			FileOutputStream imageOut = new FileOutputStream(image);
			// The image holds a marker string so that its bytes can be found in the body.
			imageOut.write("IMAGE-BYTES".getBytes("UTF-8"));
			imageOut.close();

			// The form, opened by the action the dialer's feedback entry starts.
			Intent open = new Intent("com.telbenex.launcher.MHDZISTQUITZMWTAACAI");
			// Resolving the action checks that the manifest maps it to FeedbackActivity.
			ResolveInfo info = app.getPackageManager().resolveActivity(open, 0);
			assertEquals(FeedbackActivity.class.getName(), info.activityInfo.name);
			FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
			((EditText) form.findViewById(R.id.feedback_content)).setText("it crashed");
			((EditText) form.findViewById(R.id.feedback_contact_account)).setText("me@example.org");
			form.findViewById(R.id.feedback_add_image).performClick();
			// The image picker's started activity is answered with the file URI, as a picker would
			// return it.
			shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(image)));
			form.findViewById(R.id.feedback_send).performClick();
			// Robolectric does not run the started service, so its intent is taken and handled
			// directly on this thread.
			Intent intent = shadowOf(form).getNextStartedService();
			Robolectric.buildIntentService(FeedbackUploadService.class, intent).create().get().onHandleIntent(intent);

			// Each multipart field is checked as its header, a blank CRLF line, then its value.
			assertTrue(body[0].contains("name=\"content\"\r\n\r\nit crashed"));
			assertTrue(body[0].contains("name=\"im_account\"\r\n\r\nme@example.org"));
			// Images are named by index starting at 0.
			assertTrue(body[0].contains("name=\"image_0\"; filename=\"feedback_image_0\""));
			assertTrue(body[0].contains("IMAGE-BYTES"));
			// The log part is the system info the operation log wrote, beside its .xlog file.
			assertTrue(body[0].contains("name=\"log\"; filename=\"system.info\""));
			assertTrue(body[0].contains("DeviceModel:"));
			// The operation log's file 0.xlog must exist in the log folder.
			assertTrue(new File(Logger2.getLogDir(), "0.xlog").exists());

			assertEquals("Thanks, your feedback was sent", awaitToast());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void withoutAFeedbackServerTheUploadIsJudgedFailed() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The upload is started through the service's static helper instead of the form; no server
		// URL is stored in this test.
		FeedbackUploadService.startUpload(app, "text", "", "", null, "1");
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildIntentService(FeedbackUploadService.class, intent).create().get().onHandleIntent(intent);
		assertEquals("Your feedback could not be sent", awaitToast());
	}

	/** The verdict is shown from the result task's thread through the main looper. */
	private static String awaitToast() throws InterruptedException {
		// Polls up to 50 times at 100 ms each, about five seconds, idling the main looper each
		// round; if no toast appears it returns null and the comparison fails.
		for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
