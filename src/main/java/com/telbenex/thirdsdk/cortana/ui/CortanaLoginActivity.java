/*
 * Shows the Cortana sign-in screen and sets up a lite speech session for it. onCreate clears
 * paddingEnabled before the base onCreate runs, so the parent adds no bottom padding. It then
 * finds the views, shifts the logo and the sign-in view for the system bars, builds the
 * ReactController on the ready layout, and starts asynchronous speech setup with a
 * CortanaSpeechListener bound to this activity. listen starts listening on that session, so it
 * depends on onCreate having run.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.speech.CortanaSpeechListener;
import com.telbenex.thirdsdk.cortana.react.ReactController;
import com.telbenex.thirdsdk.cortana.ui.widget.CortanaLogView;
import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.speech.lite.ICortanaLiteSpeechListener;
import com.microsoft.cortana.sdk.api.speech.lite.ILiteSpeechSession;

public class CortanaLoginActivity extends CustomAdapterFragmentActivity {

    private CortanaLogView logoView;
    private TextView descriptionView;
    private TextView signInView;
    private View signUpView;
    private ReactController reactController;
    private View readyReactView;

    private ICortanaLiteSpeechListener speechListener;
    private ILiteSpeechSession speechSession;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This must be set before super.onCreate, because the parent reads it there to decide
        // whether to post the bottom padding.
        paddingEnabled = false;
        super.onCreate(savedInstanceState);
        initViews();
        initReactLayout();
        initSpeechSession();
    }

    private void initSpeechSession() {
        // The session and its listener are created once per activity instance. initializeAsync
        // only starts the setup.
        speechSession = CortanaManager.getInstance().createLiteSpeechSession();
        speechListener = new CortanaSpeechListener(this);
        speechSession.initializeAsync(speechListener);
    }

    private void initViews() {
        logoView = findView(R.id.cortana_login_logo);
        descriptionView = findView(R.id.tv_login_des);
        signInView = findView(R.id.cortana_signin);
        signUpView = findView(R.id.cortana_signup);
        shiftForSystemBars();
    }

    private void shiftForSystemBars() {
        // The casts require the logo and the sign-in view to sit in a RelativeLayout.
        // statusBarHeight and navigationBarHeight come from the parent class. Example: a 100px top
        // margin with a 24px status bar becomes 76px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
        layoutParams.topMargin -= statusBarHeight;
        logoView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) signInView.getLayoutParams();
        layoutParams1.bottomMargin += navigationBarHeight;
        signInView.setLayoutParams(layoutParams1);
    }

    private void initReactLayout() {
        readyReactView = findView(R.id.layout_login_ready_react);
        reactController = new ReactController(this, readyReactView);
    }

    @Override
    protected int getBackgroundViewId() {
        return R.id.rootLayout;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cortana_login;
    }

    /**
     * It is public and takes a View, so it has the shape of a click handler. speechSession is
     * assigned in onCreate.
     */
    public void listen(View view) {
        speechSession.startListening();
    }
}
