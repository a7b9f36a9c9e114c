package com.telbenex.launcher.eyeprotect;

import android.content.Context;

import com.telbenex.launcher.menu.setting.NightShiftIntroState;
import com.telbenex.launcher.menu.setting.NightShiftSubActivity;

/**
 * Ends the intro that the result page shows after night shift is first switched on.
 */
public class EyeProtectResultHelper {

	public static void onLeaveResultPage(Context context) {
		NightShiftIntroState.isActive = false;
		// The night-shift page shown again reports that it comes from the intro.
		NightShiftSubActivity.isFromIntro = true;
	}
}
