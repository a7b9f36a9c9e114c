/*
 * Checks FloatingActionButtonController's scale-in, hide and a show started while a hide is still
 * running, using real views in an Activity. The main looper is advanced by one second after each
 * step so posted work and animations reach their ends before visibility and scale are read.
 */
package com.welrovan.dialer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.welrovan.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatingActionButtonControllerTest {

    @Test
    public void scaleInShowsTheButtonsAndHideLeavesThemGone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        View theme = new View(activity);
        // Gives this view the id of the floating theme button, so the controller's effect on it
        // can be asserted.
        theme.setId(R.id.floating_action_theme_button);
        container.addView(theme);
        ImageButton button = new ImageButton(activity);
        container.addView(button);
        activity.setContentView(container);
        final boolean[] shown = new boolean[1];
        // The controller works on the container and the button passed in.
        FloatingActionButtonController fab = new FloatingActionButtonController(activity, container, button);

        // As DialerActivity shows it after leaving search.
        fab.scaleIn(300, false, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shown[0] = true;
            }
        });
        // Advances the main looper by one second, so the scale-in and its end callback both
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown[0]);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.VISIBLE, theme.getVisibility());
        // After scaling in, the button is at full size.
        assertEquals(1f, button.getScaleX(), 0f);

        fab.hide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Hiding leaves both the container and the button gone.
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.GONE, button.getVisibility());

        // Shown again while hiding, as when search is left at once.
        fab.hide();
        // show(0) is called right after hide, and the final state must be the shown one: visible
        // and at full scale.
        fab.show(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1f, container.getScaleX(), 0f);
    }
}
