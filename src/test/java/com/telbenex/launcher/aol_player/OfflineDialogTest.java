/*
 * Checks that the video screen's offline dialog finishes the activity whether the user confirms it
 * or cancels it. setUp marks both Wi-Fi and mobile networks as disconnected, and offline
 * broadcasts a connectivity change so the screen reads that state and shows the dialog, which it
 * then returns for the test to act on.
 */
package com.telbenex.launcher.aol_player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.garrobex.mobile.sdk.VideoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OfflineDialogTest {
    private VideoServer server;

    @Before
    public void setUp() throws Exception {
        server = new VideoServer().sdk("{type:'native'}", "{}");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types must read as disconnected, since the dialog is expected with no
        // network of either kind.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED);
            // The type name is set by reflection because newInstance takes no name argument.
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(cm).setNetworkInfo(type, info);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AlertDialog offline(AolActivity activity) {
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered through the main looper, so idling it runs the receiver that
        // shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void everyWayOutOfTheOfflineDialogFinishes() {
        AolActivity ok = Robolectric.buildActivity(AolActivity.class).setup().get();
        // Confirming through the positive button must finish the screen.
        offline(ok).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ok.isFinishing());

        AolActivity back = Robolectric.buildActivity(AolActivity.class).setup().get();
        // Cancelling, as the back key would, must finish the screen too.
        offline(back).cancel();
        // Runs the posted work before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(back.isFinishing());
    }
}
