/*
 * Resolves the app's own MAIN/LAUNCHER activity, checks that it is Launcher, starts it and checks
 * the shared state it sets: LauncherHolder points at the running activity until destroy, and
 * LauncherApplication.getInstance returns the application object. The visible view tree is printed
 * along the way.
 */
package com.telbenex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

	@Test
	public void launcherIntentStartsTheHomeScreen() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		assertNotNull(info);
		// asSubclass throws if the resolved class is not an Activity, so buildActivity gets a
		// typed class.
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		assertEquals(Launcher.class, type);

		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
		assertNotNull(controller.get().findViewById(R.id.launcher));
		assertSame(controller.get(), LauncherHolder.getInstance().getLauncher());
		assertSame(RuntimeEnvironment.getApplication(), LauncherApplication.getInstance());
		print(controller.get().getWindow().getDecorView().findViewById(android.R.id.content), "");

		// Destroy alone must clear the holder's launcher reference.
		controller.destroy();
		assertNull(LauncherHolder.getInstance().getLauncher());
	}

	/** Prints the visible views of the screen with their ids and texts (the README's start command). */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id print no id part, since NO_ID has no resource entry name to look up.
		String id = view.getId() == View.NO_ID ? "" : " id/" + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		// Children print two spaces deeper; a hidden group hides its whole subtree because the
		// visibility check returns first.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
