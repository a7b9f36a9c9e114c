/*
 * Shows a web page taken from the intent, with a progress bar, a back button and a login entry, or
 * a no-network message when the device is offline. onCreate inflates one of two ViewStubs
 * depending on the network state at creation, and only the online branch binds the web view and
 * sets up its clients. It also registers two receivers: one finishes the activity when the home
 * key closes system dialogs, and the other hides the login entry after a login broadcast. Page
 * finish, load error and the offline screen are reported to UserBehaviorReporter with result codes
 * 1, 3 and 2. onDestroy unregisters both receivers and destroys the web view.
 */
package com.telbenex.launcher.cortana.impl.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.launcher.utils.DeviceUtils2;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.R;
import com.telbenex.launcher.view.KProgressBar;
import com.telbenex.launcher.webview.CommonWebView;
import com.telbenex.launcher.webview.WebChromeBase;
import com.telbenex.launcher.webview.WebSslHandler;
import com.telbenex.thirdsdk.cortana.ui.CortanaLoginActivity2;
import com.telbenex.thirdsdk.cortana.ui.CustomAdapterFragmentActivity;

import java.lang.ref.SoftReference;

public class CortanaResultActivity extends CustomAdapterFragmentActivity
        implements View.OnClickListener{
    private String mUrl = "";
    /* view */
    private CommonWebView mWebView;
    private ImageView mBackButton;
    private KProgressBar mProgressBar;
    private FrameLayout loginlayout;

    private ViewStub mHasNetworkStub;
    private ViewStub mNoNetworkStub;

    private TextView mErrorText;
    private CortanaLoginReceiver loginReceiver;
    private HomeKeyReceiver homeKeyReceiver2;
    private IntentFilter homeKeyFilter;


    /**
     * The url is loaded only if it starts with "http". A true isShowLogin makes setupLoginClick
     * hide the login entry and leave it without a click listener.
     */
    public static Intent createIntent(Context context,String url,boolean isShowLogin) {
        Intent intent = new Intent(context, CortanaResultActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("Login", isShowLogin);
        return intent;
    }



    @Override
    protected int getBackgroundViewId() {
        return R.id.rootLayout;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cortana_result;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        paddingEnabled = false;
        super.onCreate(savedInstanceState);
        // The stubs have to be looked up before showNetworkState inflates one of them.
        findStubs();
        showNetworkState();
        registerHomeKeyReceiver();
        registerLoginReceiver();

    }

    private void registerLoginReceiver() {
        loginReceiver = new CortanaLoginReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telbenex.thirdsdk.cortana.ui.LogInActivity_action");
        CortanaResultActivity.this.registerReceiver(loginReceiver, intentFilter);
    }


    private void registerHomeKeyReceiver(){
        homeKeyReceiver2 = new HomeKeyReceiver(this);
        homeKeyFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver2, homeKeyFilter);
    }

    private void showNetworkState() {
        // The network is checked only once. When offline, mWebView, mBackButton, mProgressBar and
        // loginlayout stay null, which is why releaseWebView and CortanaLoginReceiver null-check
        // them.
        if(DeviceUtils2.isNetworkAvailable()){
            View hasNetworkReportView = mHasNetworkStub.inflate();
            mBackButton = (ImageView) hasNetworkReportView.findViewById(R.id.cortana_result_iv_back);
            mWebView = (CommonWebView)hasNetworkReportView.findViewById(R.id.cortana_result_webview);
            mProgressBar = (KProgressBar)hasNetworkReportView.findViewById(R.id.search_browser_progress);
            loginlayout = (FrameLayout)hasNetworkReportView.findViewById(R.id.intent_login);
            setupWebView();
            setupBackButton();
            loadIntentUrl();
            setupLoginClick();
        }else{
            View noNetworkView = mNoNetworkStub.inflate();
            View rootError = noNetworkView.findViewById(R.id.root_error);
            rootError.setVisibility(View.VISIBLE);
            mErrorText = (TextView)noNetworkView.findViewById(R.id.tv_error);
            mErrorText.setText(R.string.cortana_no_network);
            UserBehaviorReporter.getInstance().report(false,"launcher_corana_result_page","result","2");
        }

    }

    private void setupLoginClick(){
        // When the extra is false, tapping the entry reports a click and opens
        // CortanaLoginActivity2 from the application context.
        final boolean login = getIntent().getBooleanExtra("Login",false);
        if(login){
            loginlayout.setVisibility(View.INVISIBLE);
        }else {
            loginlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserBehaviorReporter.getInstance().report(false,"launcher_cortana_negative_page_newslistclick",
                            "click","4", "position", "0");
                    Intent i = new Intent(getApplicationContext(), CortanaLoginActivity2.class);
                    startActivity(i);
                }
            });
        }
    }

    private void setupWebView() {
        configureWebSettings();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load every navigated link itself instead of
                // handing it elsewhere.
                return false;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){
                super.onPageStarted(view, url, favicon);
                mProgressBar.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                // Empties the current document's body and stops loading, then passes the error to
                // the progress bar and reports result code 3.
                view.loadUrl("javascript:document.body.innerHTML=\"\"");
                view.stopLoading();
                mProgressBar.onReceivedError(view,errorCode,description,failingUrl);
                UserBehaviorReporter.getInstance().report(false,"launcher_corana_result_page","result","3");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL errors are passed to WebSslHandler together with this activity.
                WebSslHandler.getInstance().handleSslError(handler, error, CortanaResultActivity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                UserBehaviorReporter.getInstance().report(false,"launcher_corana_result_page","result","1");
                mProgressBar.onPageFinished(view,url);
            }
        });
        // This client feeds load progress to mProgressBar.
        mWebView.setWebChromeClient(new ProgressChromeClient());
    }

    @SuppressLint("JavascriptInterface")
    private void configureWebSettings() {
        mWebView.setHorizontalScrollbarOverlay(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setHorizontalScrollbarOverlay(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebView.addJavascriptInterface(new Object(), "AndroidWebview");
        // Below API 19, the database path is set to a "databases" folder under the app's cache
        // directory.
        if (Build.VERSION.SDK_INT < 19) {
            mWebSettings.setDatabasePath(getCacheDir() + "/databases");
        }
        // Keep file-scheme pages from reaching other files or origins
        if (Build.VERSION.SDK_INT > 16) {
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Geolocation data is kept under the app's private files directory.
        mWebSettings.setGeolocationDatabasePath(getFilesDir().toString());
    }

    private void loadIntentUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra("key_url");
        }
        if(!TextUtils.isEmpty(mUrl) && mUrl.startsWith("http")) mWebView.loadUrl(mUrl);
    }

    private void findStubs(){
        mHasNetworkStub = findView(R.id.result_stub_has_network);
        mNoNetworkStub = findView(R.id.result_stub_no_network);
    }

    private void setupBackButton(){
        mBackButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Only the back button is routed here, and it behaves the same as the system back key.
        switch (view.getId()) {
            case R.id.cortana_result_iv_back:
                onBackPressed();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // The login receiver is unregistered before super.onDestroy. The home-key receiver is
        // unregistered later, in releaseWebView.
        if (loginReceiver != null) unregisterReceiver(loginReceiver);
        super.onDestroy();
        releaseWebView();
    }

    private void releaseWebView() {
        if (mWebView != null) {
            // Child views are removed before destroy, and the null check covers the offline
            // layout, where no web view was bound.
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        try{
            unregisterReceiver(homeKeyReceiver2);
        }catch (Exception ignored){}

    }


    class HomeKeyReceiver extends BroadcastReceiver {
        /**
         * A soft reference, so this receiver does not keep the activity strongly reachable.
         */
        private SoftReference<CortanaResultActivity> activityRef;

        public HomeKeyReceiver(CortanaResultActivity activity){
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                String reason = intent.getStringExtra("reason");
                // Only the "homekey" reason finishes the activity; other system-dialog closes are
                // ignored.
                if(reason != null && "homekey".equals(reason)){
                    if(activityRef != null){
                        CortanaResultActivity activity = activityRef.get();
                        if(activity != null){
                            activity.finish();
                        }
                    }
                }
            }
        }
    }

    private class ProgressChromeClient extends WebChromeBase {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress goes to the bar before the base class handles it.
            if(null != mProgressBar) {
                mProgressBar.onProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    public class CortanaLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.telbenex.thirdsdk.cortana.ui.LogInActivity_action")) {
                // The null check covers the offline layout, where loginlayout is never bound.
                if (loginlayout != null) loginlayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
