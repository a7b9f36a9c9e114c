/*
 * Hosts a tabbed video list. On supported devices it builds the player SDK asynchronously and,
 * once that succeeds, fills a ViewPager with six category pages linked to a TabLayout. On other
 * devices it reports an empty list and hides the content. A connectivity receiver, registered in
 * onCreate and unregistered in onDestroy, shows a dialog that closes the activity when neither
 * Wi-Fi nor mobile data is connected. onResume and onPause pass visibility to the pager adapter,
 * and onDestroy reports how many whole seconds the screen stayed open.
 */
package com.telbenex.launcher.aol_player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.garrobex.mobile.sdk.player.OneSDK;
import com.garrobex.mobile.sdk.player.OneSDKBuilder;
import com.cmcm.launcher.utils.DeviceUtils2;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.R;
import com.telbenex.launcher.aol_player.adapter.AolViewPagerAdapter;

public class AolActivity extends AppCompatActivity {

    private AolViewPagerAdapter adapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Null until the builder callback succeeds, and getSdk returns this field as is, so callers
     * must handle null.
     */
    private OneSDK sdk;
    /**
     * Holds the creation time in milliseconds until onDestroy overwrites it with the elapsed
     * duration.
     */
    private long startTime;

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, AolActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aol);

        startTime = System.currentTimeMillis();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new AolViewPagerAdapter(getSupportFragmentManager());
        LinearLayout coordinator_layout= (LinearLayout) findViewById(R.id.coordinator_layout);

        //monitor network state change
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        setupFilter();

        //unsupported device: report an empty list and hide the content
        if(!DeviceUtils2.isSupportedDevice()) {
            UserBehaviorReporter.getInstance().report(false, "launcher_video_listshow", "result", "1","reason","0","num","0","category","0");
            coordinator_layout.setVisibility(View.GONE);
        } else {
            coordinator_layout.setVisibility(View.VISIBLE);
            // Creation is asynchronous, so tabs load only in onSuccess and until then the pager
            // has no adapter and tabLayout stays null; a failure closes the screen instead.
            new OneSDKBuilder(getApplicationContext()).create(new OneSDKBuilder.Callback() {
                @Override
                public void onSuccess(@NonNull final OneSDK sdk) {
                    AolActivity.this.sdk = sdk;
                    loadTabs();
                }

                @Override
                public void onFailure(@NonNull Exception e) {
                    finish();
                }
            });
        }
        // Registered on both device branches, which matches the unconditional unregister in
        // onDestroy.
        registerReceiver(connectivityReceiver,filter);
    }

    private void setupFilter(){
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                //finish activity when network off
                if(!isNetworkConnected(AolActivity.this)){
                    // The four listeners below all call finish, so closing the dialog by button,
                    // back key, cancel or dismissal leaves the activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(AolActivity.this);
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setMessage(getString(R.string.cortana_no_network));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                finish();
                            }
                            // Returning false leaves the key unconsumed, so the dialog still
                            // handles back and cancels itself as well.
                            return false;
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    builder.show();
                }
            }
        }
    };

    /**
     * Scans each network entry and returns true on the first connected one whose type name is WIFI
     * or MOBILE, ignoring case; other types never count. A null array or any Throwable from the
     * lookup means not connected.
     */
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos;
        try {
            networkInfos= manager.getAllNetworkInfo();
            if (networkInfos == null) {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }
        for(NetworkInfo info : networkInfos) {
            if(info.getTypeName().equalsIgnoreCase("WIFI")) {
                if (info.isConnected()) {
                    return true;
                }
            } else if(info.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (info.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds six pages, each a display title and a category key, then attaches the adapter and links
     * the tab strip to the pager. It runs only from the SDK success callback, and that is what
     * makes tabLayout non-null for onConfigurationChanged.
     */
    private void loadTabs() {
        adapter.addPage("Top Highlights", "top_highlights");
        adapter.addPage("Animals", "animals");
        adapter.addPage("Heartwarming News", "heartwarming_news");
        adapter.addPage("Just for Laughs", "just_for_laughs");
        adapter.addPage("Celebrity News", "celebrity_news");
        adapter.addPage("Weird News", "weird_news");
        viewPager.setAdapter(adapter);
        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.setupWithViewPager(viewPager);
    }

    public OneSDK getSdk(){
        return sdk;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the adapter its pages are hidden; onResume sets this back to true.
        adapter.setUserVisible(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both stay null until loadTabs runs, so a configuration change before the SDK is ready
        // does nothing.
        if(viewPager != null && tabLayout != null) {
            // The 200 ms delay lets the new layout settle before the tab indicator is moved back
            // to the current page without animation.
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayout.setScrollPosition(viewPager.getCurrentItem(), 0 ,false);
                }
            },200);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.setUserVisible(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reuses startTime for the elapsed milliseconds, and integer division by 1000 drops the
        // fraction, so 125,900 ms is reported as 125.
        startTime = System.currentTimeMillis() - startTime;
        UserBehaviorReporter.getInstance().report(false, "launcher_video_usetime", "usetime", String.valueOf(startTime/1000));
        unregisterReceiver(connectivityReceiver);
    }
}
