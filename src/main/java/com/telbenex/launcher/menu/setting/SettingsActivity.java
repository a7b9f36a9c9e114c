/*
 * Wires the settings screen as view, presenter and model: onCreate builds SettingsView, takes the
 * shared model from SettingsModelProvider, and registers the presenter as an observer both of the
 * model and of this activity through ObserverRegistry. Lifecycle calls are forwarded to view,
 * model and presenter, and onDestroy undoes each attachment and registration made in onCreate.
 */
package com.telbenex.launcher.menu.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.alterel.util.CommonUtils;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.SettingsModelProvider;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.app.CustomActivity;
import com.observer.ObservableModel;
import com.observer.Observer;
import com.observer.ObserverHost;

/**
 * 设置页面
 *
 */
public class SettingsActivity extends CustomActivity implements ObserverHost {

    private SettingsViewContract settingsView;
    private ObservableModel settingsModel;
    private SettingsPresenter settingsPresenter;

    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The newEffects extra defaults to false when absent; the field's initializer at its
            // declaration below runs at construction, before onCreate, so it does not overwrite
            // this value.
            newEffectsEnabled = intent.getBooleanExtra("newEffects", false);
        }
        settingsView = new SettingsView(this);
        settingsView.initView();

        reportDisplay();

        settingsModel = SettingsModelProvider.getInstance();
        settingsPresenter = new SettingsPresenter(this, settingsView, settingsModel);
        // The presenter must exist before the view can attach it and before it is registered as an
        // observer.
        settingsView.attachPresenter(settingsPresenter);
        settingsModel.addObserver(settingsPresenter);
        addObserver(settingsPresenter);

        UserBehaviorReporter.getInstance().report(false,"launcher_settings_show","result","1");
    }

    private void reportDisplay() {
        UserBehaviorReporter.getInstance().report(false,"launcher_settings_display",
                "display","1","click", String.valueOf(0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        settingsView.onResume();
        // The model is marked active on every resume before the presenter's own onResume runs.
        settingsModel.setActive(true);
        settingsPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        settingsView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        settingsPresenter.onStop();
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy() so isDestroyed() already returns true on older platforms
        // during teardown.
        destroyed = true;
        super.onDestroy();
        settingsPresenter.onDestroy();
        settingsView.detachPresenter(settingsPresenter);
        settingsModel.removeObserver(settingsPresenter);
        removeObserver(settingsPresenter);
    }

    @Override
    public boolean addObserver(Observer observable) {
        return ObserverRegistry.getInstance().register(this, observable);
    }

    @Override
    public boolean removeObserver(Observer observable) {
        return ObserverRegistry.getInstance().unregister(this, observable);
    }

    boolean newEffectsEnabled = false;

    @Override
    protected boolean isForbidCreate() {
        return CommonUtils.isEuropeUnionFlow(this);
    }

    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists only from API 17; below that the flag set in onDestroy is
        // used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            return super.isDestroyed();
        }else{
            return destroyed;
        }
    }
}
