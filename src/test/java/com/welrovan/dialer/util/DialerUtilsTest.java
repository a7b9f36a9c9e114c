/*
 * Tests the call, SIP and SMS intent builders and the cached permission states. The second test
 * shows that a permission state is read from a cache that only checkPermissions refreshes.
 */
package com.welrovan.dialer.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.telecom.TelecomManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialerUtilsTest {

    @Test
    public void callAndMessageIntentsCarryTheNumber() {
        // As DialerActivity dials and the contact card calls.
        Intent call = new CallIntents.CallIntentBuilder("6505551234").setInitiationType(3).build();
        // A call intent uses ACTION_CALL with a tel: URI, and the initiation type goes inside the
        // outgoing-call extras bundle under the key checked below.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:6505551234", call.getDataString());
        assertEquals(3, call.getBundleExtra(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS)
                .getInt("com.android.dialer.EXTRA_CALL_INITIATION_TYPE"));
        // An address containing "@" gives a sip URI instead of a tel one.
        Intent sip = CallIntents.newDialIntent("ann@example.org");
        assertEquals("sip", sip.getData().getScheme());
        assertEquals("ann@example.org", sip.getData().getSchemeSpecificPart());
        // A message intent uses ACTION_SENDTO with an sms: URI.
        Intent sms = CallIntents.newSmsIntent("6505551234");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:6505551234", sms.getDataString());
    }

    @Test
    public void aPermissionStateStaysCachedUntilChecked() {
        // The singleton holds the cached states.
        PermissionStateCompat states = PermissionStateCompat.getInstance();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        // checkPermissions reads the current grant into the cache, and getReadContactsState then
        // returns the cached value.
        states.checkPermissions(Manifest.permission.READ_CONTACTS);
        assertEquals(PermissionState.NORMAL_DENIED, states.getReadContactsState());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Granting alone leaves the cached state at NORMAL_DENIED until the next checkPermissions.
        assertEquals(PermissionState.NORMAL_DENIED, states.getReadContactsState());
        states.checkPermissions(Manifest.permission.READ_CONTACTS);
        assertEquals(PermissionState.NORMAL_GRANTED, states.getReadContactsState());
    }
}
