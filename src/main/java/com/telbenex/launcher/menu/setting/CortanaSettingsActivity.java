/*
 * Runs the assistant's account screen, whose one button opens a sign-out confirmation dialog built
 * once in onCreate. Confirming signs out through the SDK's auth client, logs the event, dismisses
 * the dialog and finishes with result 1 for the caller. Cancelling only dismisses the dialog, so
 * the account and the screen stay as they were. The dialog field lives as long as the activity and
 * is cleared in onDestroy.
 */
package com.telbenex.launcher.menu.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.telbenex.launcher.R;
import com.telbenex.thirdsdk.cortana.ui.CortanaSignoutDialog;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.microsoft.cortana.sdk.api.client.CortanaManager;

/**
 * The assistant's account settings. Signing out is confirmed in a dialog; the screen then closes
 * with result 1, which makes the assistant start again from its entry.
 */
public class CortanaSettingsActivity extends Activity {
    private CortanaSignoutDialog signoutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cortana_settings);
        signoutDialog = new CortanaSignoutDialog(this);
        signoutDialog.setListener(new CortanaSignoutDialog.SignoutListener() {
            @Override
            public void onConfirm() {
                CortanaManager.getInstance().createAuthClient().signOut();
                CortanaHelper.logEvent(false, "launcher_cortana_settings", "action", "2");
                signoutDialog.dismissSafely();
                // setResult must come before finish, since the result is handed back when the
                // activity finishes.
                setResult(1);
                finish();
            }

            @Override
            public void onCancel() {
                signoutDialog.dismissSafely();
            }
        });
        findViewById(R.id.cortana_settings_sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signoutDialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        signoutDialog.clear();
        super.onDestroy();
    }
}
