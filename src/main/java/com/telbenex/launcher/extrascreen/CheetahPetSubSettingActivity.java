/*
 * Shows the pet's secondary settings list. onCreate creates the message handler first, then binds
 * the title bar and list, then asks SubSettingProviderFactory for the provider keyed
 * "cheetah_pet_more_data", which supplies both the rows and the title. The adapter is built with
 * the handler. The handler dispatches any Message whose obj is a SettingItem by the item's type:
 * type 1000 stores a boolean in CheetahSettings and reports it, and type 1002 enters
 * GameEntryHelper and opens the guide activity. onDestroy clears pending messages and drops the
 * handler.
 */
package com.telbenex.launcher.extrascreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.cmcm.game.util.GameEntryHelper;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.CheetahSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.R;
import com.telbenex.launcher.app.CustomActivity;
import com.telbenex.launcher.menu.setting.KTitle;
import com.telbenex.launcher.menu.setting.SubSettingAdapter;
import com.telbenex.launcher.menu.setting.SettingHost;
import com.telbenex.launcher.menu.setting.provider.ISubSettingProvider;
import com.telbenex.launcher.menu.setting.provider.SubSettingProviderFactory;
import com.telbenex.launcher.menu.setting.item.BooleanSettingItem;
import com.telbenex.launcher.menu.setting.item.SettingItem;

import java.lang.ref.SoftReference;
import java.util.List;

public class CheetahPetSubSettingActivity extends CustomActivity implements KTitle.OnBackListener {
    private KTitle mTitleBar;
    private ListView mListView;
    private ISubSettingProvider mProvider;
    private SubSettingAdapter mAdapter;
    private CheetahPetSubHandler mHandler;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_setting_sub);
        // Must stay before loadSubSettings, because the adapter is constructed with mHandler;
        // reversing the order would hand the adapter null.
        mHandler = new CheetahPetSubHandler(this);

        initViews();
        loadSubSettings();
   }

    private void initViews() {
        mTitleBar = (KTitle) findViewById(R.id.k_title);
        mTitleBar.setonBackListener(this);
        mListView = (ListView) findViewById(R.id.lv_setting_sub);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null removes every pending message and callback, so no queued setting change
            // is handled after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * If creating the provider or reading from it throws IllegalAccessException,
     * InstantiationException or NullPointerException, the trace is printed. The list is then left
     * without an adapter and the title stays unset. Any other exception propagates out of
     * onCreate.
     */
    private void loadSubSettings() {
        try {
            mProvider = SubSettingProviderFactory.create("cheetah_pet_more_data");
            List<SettingItem> settings = mProvider.getItems();
            mAdapter = new SubSettingAdapter(this, mHandler, settings);
            mListView.setAdapter(mAdapter);
            mTitleBar.setTitle(mProvider.getTitle());
        } catch (IllegalAccessException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (InstantiationException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (NullPointerException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Being an inner class, the handler reads the outer activity's mContext and calls the outer
     * startActivity directly.
     */
    public class CheetahPetSubHandler extends SettingHost.SubHandler {
        final SoftReference<CheetahPetSubSettingActivity> activityRef;

        public CheetahPetSubHandler(CheetahPetSubSettingActivity activity) {
            this.activityRef = new SoftReference<CheetahPetSubSettingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages whose obj is null or not a SettingItem go to handleUnknownMessage, which
            // does nothing.
            if (msg.obj instanceof SettingItem) {
                handleSettingChange(msg);
            } else {
                handleUnknownMessage(msg);
            }
        }

        private void handleUnknownMessage(Message msg) {
        }

        private void handleSettingChange(Message msg) {
            SettingItem item = (SettingItem) msg.obj;
            switch (item.getType()) {
                // pet tip switch
                case 1000:
                    // The cast assumes a type-1000 item is a BooleanSettingItem whose value is a
                    // Boolean. Any other class throws ClassCastException, and a null value throws
                    // NullPointerException on unboxing.
                    boolean checked = (Boolean) ((BooleanSettingItem) item).getValue();
                    CheetahSettings.getInstance().setPetTipClosed(checked);
                    // Reports "1" when the switch is checked, meaning the tip is closed, and "2"
                    // otherwise.
                    UserBehaviorReporter.getInstance().report(false,
                                "launcher_newpet_tip_close",
                                "value", checked ? "1" : "2");
                    break;
                // open the pet guide
                case 1002:
                    // GameEntryHelper is entered before the guide activity is started, and both
                    // use the activity's context.
                    GameEntryHelper.enter(mContext);
                    Intent guide = new Intent(mContext, CheetahPetGuideActivity.class);
                    startActivity(guide);
                    break;
                default:
                    break;
            }
        }
    }
}
