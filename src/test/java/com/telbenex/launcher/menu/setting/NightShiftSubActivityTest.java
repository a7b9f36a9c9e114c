/*
 * Turns eye protection on from the night-shift page and follows the chain of effects. The page
 * starts EyeProtectService with mode 2 and opens the result page. The service, built from the
 * page's intent, adds an EyeProtectView to the window manager that is visible and passes touches
 * through. open() also serves DialogsTest in the same package.
 */
package com.telbenex.launcher.menu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.eyeprotect.EyeProtectService;
import com.telbenex.launcher.eyeprotect.EyeProtectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class NightShiftSubActivityTest {

	/**
	 * The helper is package-private and static so that DialogsTest can reuse it; the key selects
	 * the eye-protect settings provider.
	 */
	static NightShiftSubActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NightShiftSubActivity.class)
				.putExtra("key", "eye_protect_setting_data").putExtra("from", 1);
		return Robolectric.buildActivity(NightShiftSubActivity.class, intent).setup().get();
	}

	@Test
	public void switchOnStartsTheOverlayAndTheResultPage() {
		// Overlay permission is granted before the page opens, because the overlay window is what
		// the test checks at the end.
		ShadowSettings.setCanDrawOverlays(true);
		NightShiftSubActivity page = open();
		ListView list = (ListView) page.findViewById(R.id.lv_setting_sub);
		// The eye-protect provider gives five rows.
		assertEquals(5, list.getCount());
		list.getChildAt(0).performClick();
		// Idling the main looper runs the work posted by the switch click before the started
		// components are read.
		shadowOf(Looper.getMainLooper()).idle();

		Intent service = shadowOf(page).getNextStartedService();
		assertEquals(2, service.getIntExtra("mode", 0));
		assertEquals(EyeProtectResultActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// The service is built from the page's own intent; startCommand(0, 1) runs onStartCommand
		// with flags 0 and start id 1.
		EyeProtectService eyeService = Robolectric.buildService(EyeProtectService.class, service).create().startCommand(0, 1).get();
		WindowManager wm = (WindowManager) eyeService.getSystemService(Context.WINDOW_SERVICE);
		View overlay = null;
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			// The last EyeProtectView found is kept; if there is none, overlay stays null and the
			// next line throws.
			overlay = view instanceof EyeProtectView ? view : overlay;
		}
		assertEquals(View.VISIBLE, overlay.getVisibility());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
		// FLAG_NOT_TOUCHABLE sends touches through to the windows below the overlay.
		assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
	}
}
