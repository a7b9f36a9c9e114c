/*
 * Robolectric tests that build CortanaActivity after different preparation steps from
 * CortanaTestSupport and AccountManager, then drive it with a click, a permission result, a back
 * press or a new intent. After each action the test checks the CortanaResult held in the
 * activity's state field. Every test completes the session start only after setup. As a result,
 * the state asserted before the action is the starting point that action is measured against.
 */
package com.telbenex.thirdsdk.cortana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.CortanaResult;
import com.telbenex.thirdsdk.cortana.CortanaTestSupport;
import com.telbenex.thirdsdk.cortana.account.AccountManager;
import com.telbenex.thirdsdk.cortana.ui.intent.CortanaIntents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CortanaActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aTypedQueryAfterTheTermsIsAnsweredAsChitchat() throws Exception {
		CortanaTestSupport.grantPermissions();
		CortanaTestSupport.signIn();
		CortanaActivity activity = Robolectric.buildActivity(CortanaActivity.class).setup().get();
		// ShadowDialog.getLatestDialog returns the most recently shown dialog, so this relies on
		// the terms dialog being the last one shown during setup. This test never accepts the
		// terms through AccountManager, unlike the tests that follow.
		Dialog terms = ShadowDialog.getLatestDialog();
		assertTrue(terms.isShowing());
		terms.findViewById(R.id.agree).performClick();
		// The session start is completed only after agreeing, and the state must then be Ready,
		// the precondition for typing a query.
		CortanaTestSupport.finishSessionStart();
		assertEquals(CortanaResult.Ready, activity.state);

		((EditText) activity.findViewById(R.id.cortana_et_input)).setText("weather in Paris");
		// Clicking the frame view is what submits the typed text here; the expected result is the
		// chitchat state with the canvas made visible.
		activity.findViewById(R.id.frame).performClick();
		assertEquals(CortanaResult.CORTANA_CHITCHAT, activity.state);
		assertEquals(View.VISIBLE, activity.cortanaCanvas.getVisibility());
	}

	@Test
	public void afterThePermissionGrantTheScreenListensAndStays() throws Exception {
		CortanaTestSupport.signIn();
		new AccountManager(app).acceptTerms();
		// EXTRA_NEED_LISTEN is set while permissions are still missing, so after the session start
		// the state stays at SDKINIT_OK rather than Listening.
		Intent intent = new Intent(app, CortanaActivity.class).putExtra(CortanaActivity.EXTRA_NEED_LISTEN, true);
		CortanaActivity activity = Robolectric.buildActivity(CortanaActivity.class, intent).setup().get();
		CortanaTestSupport.finishSessionStart();
		assertEquals(CortanaResult.SDKINIT_OK, activity.state);

		// Permissions are granted before the result is delivered. The int array holds four zeros,
		// the value of PackageManager.PERMISSION_GRANTED, and the permission names are four nulls.
		CortanaTestSupport.grantPermissions();
		activity.onRequestPermissionsResult(76, new String[4], new int[4]);
		assertEquals(CortanaResult.Listening, activity.state);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backLeavesTheLiteScreenOnceItsSessionIsReady() throws Exception {
		CortanaTestSupport.grantPermissions();
		// Without sign-in or accepted terms the session still reaches SDKINIT_OK, and a single
		// back press must then finish the activity.
		CortanaActivity activity = Robolectric.buildActivity(CortanaActivity.class).setup().get();
		CortanaTestSupport.finishSessionStart();
		assertEquals(CortanaResult.SDKINIT_OK, activity.state);

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theListenIntentReachesTheRunningScreen() throws Exception {
		CortanaTestSupport.grantPermissions();
		CortanaTestSupport.signIn();
		new AccountManager(app).acceptTerms();
		ActivityController<CortanaActivity> controller = Robolectric.buildActivity(CortanaActivity.class).setup();
		CortanaTestSupport.finishSessionStart();
		// The manifest launch mode is checked because a running singleTask activity receives a
		// later intent through onNewIntent rather than as a new instance, which
		// controller.newIntent simulates.
		ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, CortanaActivity.class), 0);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);

		controller.newIntent(CortanaIntents.createListenIntent(app, true));
		assertEquals(CortanaResult.Listening, controller.get().state);
	}
}
