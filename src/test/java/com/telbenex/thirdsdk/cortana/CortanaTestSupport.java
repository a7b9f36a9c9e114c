/*
 * Steps the assistant tests share: granting runtime permissions on the shadow application,
 * starting a sign-in, and letting a speech session's start finish on its worker queue and then on
 * the UI thread.
 */
package com.telbenex.thirdsdk.cortana;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.cmcm.launcher.utils.ThreadManager;
import com.microsoft.cortana.sdk.api.auth.CortanaAuthResult;
import com.microsoft.cortana.sdk.api.auth.ICortanaAuthListener;
import com.microsoft.cortana.sdk.api.client.CortanaManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the assistant's tests. */
public class CortanaTestSupport {

	/**
	 * Grants the audio, calendar read and write, contacts and call permissions in one step on the
	 * shadow application.
	 */
	public static void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
				Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
	}

	public static void signIn() {
		// Starts sign-in with an empty string and a listener that ignores completion, cancellation
		// and errors, so the caller never learns the outcome.
		CortanaManager.getInstance().createAuthClient().signInAsync("", new ICortanaAuthListener() {
			@Override
			public void onCompleted(CortanaAuthResult result) {
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onError(long errorCode) {
			}
		});
	}

	/** Waits until queue 8 (the speech sessions' start) has run, then runs what it posted to the UI thread. */
	public static void finishSessionStart() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		ThreadManager.post(8, new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		// The wait ends after at most 5 seconds, and the main looper is idled whether or not the
		// marker ran.
		done.await(5, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
