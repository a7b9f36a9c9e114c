/*
 * Acts as an invisible router. On creation it asks the Cortana SDK whether authentication is
 * ready, then picks either the main Cortana screen or the login screen. The choice depends on that
 * answer, the device model and the integer "source" extra. It starts the chosen screen with a
 * custom transition and finishes itself. Source 1 logs an open event, source 5 asks the main
 * screen to start listening, and any source other than -1 also reports an active status through
 * the shared client.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cmcm.launcher.utils.LauncherLogs;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.client.CortanaClient;
import com.telbenex.thirdsdk.cortana.client.CortanaManager2;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.microsoft.cortana.sdk.api.client.CortanaManager;

public class CortanaRouterActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent1 = getIntent();
        // -1 is the default when the caller passes no "source". It suppresses the active-status
        // report below and, when not logged in, always leads to the login screen.
        int source = intent1.getIntExtra("source", -1);
        try {
            boolean isLogined = CortanaManager.getInstance().createAuthClient().isAuthReady();
            LauncherLogs.d("CortanaTempAct", "isAuthReady:" + isLogined);
            Intent intent;
            if (isLogined) {
                if (source == 1) {
                    CortanaHelper.logEvent(false, "launcher_cortana_open", "source", "1", "status", "1");
                }
                intent = new Intent(this, CortanaActivity.class);
                if (source == 5) {
                    intent.putExtra(CortanaActivity.EXTRA_NEED_LISTEN, true);
                }
            } else {
                // not authenticated: the login screen is used unless the model is unsupported and a real source other than 4 opened it
                if (CortanaHelper.isSupportedModel() || source == -1 || source == 4) {
                    intent = new Intent(this, CortanaLoginActivity2.class);
                } else {
                    // An unsupported model without login opens the main screen directly and sets
                    // it to listen, and source 1 logs status 2 here instead of 1.
                    if (source == 1) {
                        CortanaHelper.logEvent(false, "launcher_cortana_open", "source", "1", "status", "2");
                    }
                    intent = new Intent(this, CortanaActivity.class);
                    intent.putExtra(CortanaActivity.EXTRA_NEED_LISTEN, true);
                }
            }
            startActivity(intent);
            overridePendingTransition(R.anim.transation_in, R.anim.normal);
            if (source != -1) {
                // Status 1 means logged in and 2 means not logged in; for example, source 5 with
                // auth ready reports status 1 and source 5.
                reportActiveStatus(isLogined ? 1 : 2, source);
            }
            finish();
        } catch (Exception e) {
            // On failure the exception is logged and the activity finishes.
            LauncherLogs.d("CortanaTempAct", "e:" + e.getMessage());
            finish();
        }

    }

    /**
     * Skips the report silently when no shared client has been set.
     */
    private void reportActiveStatus(int status, int source) {
        CortanaClient client = CortanaManager2.getClient();
        if (client != null) {
            client.logEvent(true, "launcher_cortana_active_status", "status", "" + status, "source", "" + source);
        }
    }
}
