/*
 * Runs intro pages shown before sign-in, with buttons that start sign-in or sign-up through the
 * Cortana SDK auth client and page clicks that play demo tips. A ViewPager backed by
 * CortanaLoginAdapter holds the pages, and PageIndicator follows the selected position. Page
 * changes and onPause stop any playing tip and reset tipsPlaying. Auth and tips results arrive in
 * the static AuthListener and OobeTipsListener, which reach the activity only through a
 * SoftReference. A completed auth broadcasts an action, shows progress and, 700 ms later on the
 * shared handler, opens CortanaActivity and finishes; cancel or error hides progress instead.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.launcher.utils.DeviceUtils2;
import com.cmcm.launcher.utils.DisplayUtils;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.adapter.CortanaLoginAdapter;
import com.telbenex.thirdsdk.cortana.client.CortanaClient;
import com.telbenex.thirdsdk.cortana.client.CortanaManager2;
import com.telbenex.thirdsdk.cortana.model.LoginAction;
import com.telbenex.thirdsdk.cortana.page.AbstractLoginPage;
import com.telbenex.thirdsdk.cortana.ui.widget.PageIndicator;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.microsoft.cortana.sdk.api.auth.CortanaAuthResult;
import com.microsoft.cortana.sdk.api.auth.ICortanaAuthListener;
import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.tips.ICortanaOobeTipsListener;
import com.microsoft.cortana.sdk.api.tips.ICortanaTipsClient;

import java.lang.ref.SoftReference;

/**
 * Cortana intro pages with sign-in and sign-up entries.
 */
public class CortanaLoginActivity2 extends CustomAdapterFragmentActivity
        implements ViewPager.OnPageChangeListener, TextWatcher, View.OnClickListener, AbstractLoginPage.OnPageClickListener {

    private View signUpView;

    private ViewPager viewPager;
    private PageIndicator pageIndicator;
    private CortanaLoginAdapter adapter;

    private TextView signInButton;
    private View progressView;
    private TextView createAccountText;

    private static final String KEY_PAGE_INDEX = "key_page_index";
    /**
     * First page shown, read from the KEY_PAGE_INDEX extra; 0 when the extra is absent.
     */
    private int pageIndex = 0;

    /**
     * Screen size in pixels, read in onCreate before findViews, because adjustSignInMargin uses it
     * through computeBottomMargin.
     */
    private int screenWidth2, screenHeight;

    /**
     * True while the soft keyboard is shown; onTouchEvent then consumes every touch reaching the
     * activity.
     */
    private boolean touchBlocked = false;

    /**
     * One listener per flow, reused across clicks; the source string passed in is the value logged
     * by every callback, "1" for sign-in and "2" for sign-up.
     */
    private AuthListener signInListener;
    private AuthListener signUpListener;
    private OobeTipsListener tipsListener;

    /**
     * Button that started the current auth flow; cancel and error reset it to NOTHING.
     */
    private LoginAction loginAction;

    String deviceModel = android.os.Build.MODEL;

    /**
     * Sends an implicit broadcast with a fixed action; called from AuthListener.onCompleted after
     * a completed auth.
     */
    private static void sendLogInBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.telbenex.thirdsdk.cortana.ui.LogInActivity_action");
        context.sendBroadcast(intent);
    }

    @Override
    protected int getBackgroundViewId() {
        return R.id.root;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class runs its
        // own onCreate.
        paddingEnabled = false;
        super.onCreate(savedInstanceState);

        screenWidth2 = DisplayUtils.getScreenWidth(this);
        screenHeight = DisplayUtils.getScreenHeight(this);

        readPageIndexFromIntent();

        this.signInListener = new AuthListener(this, "1");
        this.signUpListener = new AuthListener(this, "2");

        findViews();
        bindListeners();

        // setupAdapter must come before setInitialPage, since setCurrentItem needs the adapter's
        // pages.
        setupAdapter();
        setInitialPage();

        loginAction = LoginAction.NOTHING;

        //report log
        logPageEvent(0, 1);
    }

    private void setInitialPage() {
        // Passing false jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(pageIndex, false);
    }

    private void readPageIndexFromIntent() {
        pageIndex = getIntent().getIntExtra(KEY_PAGE_INDEX, 0);
    }

    private void setupAdapter() {
        adapter = new CortanaLoginAdapter(this);
        adapter.setOnPageClickListener(this);
        viewPager.setAdapter(adapter);
        initPageIndicator();
    }

    /**
     * One dot per adapter page, with the first highlighted; onPageSelected moves the highlight
     * later.
     */
    private void initPageIndicator() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            pageIndicator.addDot();
        }
        pageIndicator.setCurrentIndex(0);
    }

    private void bindListeners() {
        tipsListener = new OobeTipsListener(this);

        // The layout listener added here is removed again in releaseCallbacks during onDestroy.
        addLayoutListener(backgroundView);

        signInButton.setOnClickListener(this);
        signUpView.setOnClickListener(this);

        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void findViews() {
        signInButton = findView(R.id.cortana_login_signin);
        signUpView = findView(R.id.cortana_signup);
        progressView = findView(R.id.cortana_progress_view);
        viewPager = findView(R.id.cortana_login_viewpager);
        createAccountText = findView(R.id.tv_des_create_account);
        pageIndicator = findView(R.id.cortana_login_pageIndicator);

        adjustSignInMargin();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void adjustSignInMargin() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) signInButton.getLayoutParams();
        lp.bottomMargin = computeBottomMargin();
        signInButton.setLayoutParams(lp);
    }

    /**
     * Tests run in order and the first match wins; each uses ||, so one matching dimension is
     * enough. Example: 800x480 hits the first test and gets 25dp, while 1280x720 matches none and
     * falls through to 70dp.
     */
    private int computeBottomMargin() {
        if (screenWidth2 <= 800 || screenHeight <= 480) { // qvga && vga
            return DisplayUtils.dpToPx(this, 25f);
        }

        if (screenWidth2 == 960 || screenHeight == 540) { // QHD
            return DisplayUtils.dpToPx(this, 52f);
        }

        if (screenWidth2 == 1776 || screenHeight == 1080) {
            return DisplayUtils.dpToPx(this, 70f);
        }

        if (screenWidth2 == 1920 || screenHeight == 1080) { // FHD
            return DisplayUtils.dpToPx(this, 70f);
        }

        if (screenWidth2 == 2960 || screenHeight == 1440) { // QHD+
            return DisplayUtils.dpToPx(this, 90f);
        }

        return DisplayUtils.dpToPx(this, 70f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCallbacks();
    }

    /**
     * A null token removes every pending runnable, including a scheduled openCortanaActivity, so
     * nothing runs against the destroyed activity.
     */
    private void releaseCallbacks() {
        handler.removeCallbacksAndMessages(null);
        removeLayoutListener(backgroundView);
    }

    /**
     * Progress is shown first and stays until an auth callback or the no-network branch hides it.
     * A new auth client is created per call, with the result delivered to signInListener; the
     * account log sends action 2 and the page as position plus one.
     */
    public void startSignIn() {
        showProgress();

        if (DeviceUtils2.isNetworkAvailable()) {
            CortanaManager.getInstance().createAuthClient().signInAsync("", signInListener);

            // report the log
            logAccountEvent(adapter.getCurrentPosition(), 2, 0);
        } else {
            hideProgress();
            Toast.makeText(this, getString(R.string.cortana_login_no_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // hideProgress also clears the handler queue, so backing out after a completed auth stops
        // the delayed openCortanaActivity.
        hideProgress();
        super.onBackPressed();
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Also removes all pending handler posts; cancel, error and back all pass through here.
     */
    private void hideProgress() {
        progressView.setVisibility(View.GONE);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Bound to the looper of the thread that constructs the activity, the main thread, so
     * runnables posted from AuthListener can touch views.
     */
    private Handler handler = new Handler();

    /**
     * finish is overridden below to apply the exit animation, so this close gets it too.
     */
    private void openCortanaActivity() {
        Intent intent = new Intent(this, CortanaActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * loginAction is recorded before the flow starts, so callbacks see the button that began it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cortana_login_signin) {
            loginAction = LoginAction.SIGNIN;
            startSignIn();
        } else if (id == R.id.cortana_signup) {
            loginAction = LoginAction.SIGNUP;
            startSignUp();
        }
    }

    /**
     * Mirrors startSignIn with signUpAsync, signUpListener and account action 1.
     */
    private void startSignUp() {
        showProgress();

        if (DeviceUtils2.isNetworkAvailable()) {
            CortanaManager.getInstance().createAuthClient().signUpAsync("", signUpListener);

            // report the log
            logAccountEvent(adapter.getCurrentPosition(), 1, 0);

        } else {
            hideProgress();
            Toast.makeText(this, getString(R.string.cortana_login_no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each tip handler flips the playing state through toggleTips, then asks a new tips client to
     * play its tip type; tipsListener resets the state when playback completes.
     */
    @Override
    public void onSingClick() {
        toggleTips();
        CortanaManager.getInstance().createTipsClient().playOobeTipsAsync(ICortanaTipsClient.OobeTipsType.song, tipsListener);
    }

    @Override
    public void onTranslateClick() {
        toggleTips();
        CortanaManager.getInstance().createTipsClient().playOobeTipsAsync(ICortanaTipsClient.OobeTipsType.translation, tipsListener);
    }

    @Override
    public void onJokeClick() {
        toggleTips();
        CortanaManager.getInstance().createTipsClient().playOobeTipsAsync(ICortanaTipsClient.OobeTipsType.joke, tipsListener);
    }

    /**
     * Holds the activity only softly; either the reference or its referent may be missing, hence
     * both checks before clearing tipsPlaying and the adapter's playing state.
     */
    static class OobeTipsListener implements ICortanaOobeTipsListener {

        public SoftReference<CortanaLoginActivity2> activityRef;

        public OobeTipsListener(CortanaLoginActivity2 act) {
            activityRef = new SoftReference<>(act);
        }

        @Override
        public void onComplete() {
            if (activityRef == null) {
                return;
            }
            final CortanaLoginActivity2 activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.tipsPlaying = false;
            if (activity.adapter != null) {
                activity.adapter.stopTipsPlaying();
            }
        }
    }

    private boolean tipsPlaying = false;

    /**
     * Starting from false, the first click starts tips and a second click stops them; each click
     * logs action 2 with the current page plus one.
     */
    private void toggleTips() {
        tipsPlaying = !tipsPlaying;

        if (tipsPlaying) {
            adapter.startTipsPlaying();
        } else {
            adapter.stopTipsPlaying();
        }

        //report log
        logPageEvent(adapter.getCurrentPosition(), 2);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 当通过tips演示完成并到达tips之外的位置时，通过该代码完成状态更新
        CortanaManager.getInstance().createTipsClient().stopOobeTipsAsync();

        // Resetting the toggle means the next tip click on the new page starts playback instead of
        // stopping it.
        tipsPlaying = false;
        adapter.stopTipsPlaying();
        if (pageIndicator != null) {
            pageIndicator.setCurrentIndex(position);
        }
        if (adapter != null) {
            adapter.setCurrentPosition(position);
        }

        //report log
        logPageEvent(position, 1);
    }

    /**
     * Logs only when CortanaManager2 has a client. Example: pos 2 with action 1 sends action "1"
     * and page "3".
     */
    private void logPageEvent(int pos, int action) {
        CortanaClient cortanaClient = CortanaManager2.getClient();
        if (cortanaClient != null) {
            // action: 1 表示页面显示，2 表示 tips play
            // page:   页面index，注意从 1 开始
            cortanaClient.logEvent(false, "launcher_cortana_intro"
                    , "action", action + ""
                    , "page", (pos + 1) + "");
        }
    }

    /**
     * Same pattern with an account field and true as the first logEvent argument; both callers
     * pass account 0, so sign-in from the first page sends action "2", page "1", account "0".
     */
    private void logAccountEvent(int pos, int action, int account) {
        CortanaClient cortanaClient = CortanaManager2.getClient();
        if (cortanaClient != null) {
            // action: 1 表示sign up，2 表示sign in
            // page:   页面index，注意从 1 开始
            cortanaClient.logEvent(true, "launcher_cortana_account"
                    , "action", action + ""
                    , "page", (pos + 1) + ""
                    , "account", account + "");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Leaving the foreground stops any tip and resets both toggle states, so the page returns with
     * tips stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        CortanaManager.getInstance().createTipsClient().stopOobeTipsAsync();
        tipsPlaying = false;
        adapter.stopTipsPlaying();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        s.toString();
    }

    /**
     * The exit animation is set before super.finish, covering openCortanaActivity and any other
     * caller of finish.
     */
    @Override
    public void finish() {
        overridePendingTransition(R.anim.normal, R.anim.transation_out);
        super.finish();
    }

    protected boolean isTouchBlocked() {
        return touchBlocked;
    }

    /**
     * While touchBlocked is set, returns true without delegating; otherwise the base class
     * decides.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isTouchBlocked() || super.onTouchEvent(event);
    }

    /**
     * Undoes onKeyboardShown: lifts the touch block and shows the pager, indicator and
     * create-account text again, but only if the pager is not already visible.
     */
    @Override
    public void onKeyboardHidden(int contentHeight) {
        super.onKeyboardHidden(contentHeight);
        touchBlocked = false;


        if (viewPager != null && viewPager.getVisibility() != View.VISIBLE) {
            viewPager.setVisibility(View.VISIBLE);
            pageIndicator.setVisibility(View.VISIBLE);
            createAccountText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onKeyboardShown(int contentHeight) {
        super.onKeyboardShown(contentHeight);
        touchBlocked = true;


        // INVISIBLE keeps the views' space in the layout, so nothing below them moves while the
        // keyboard is up.
        if (viewPager != null && viewPager.getVisibility() == View.VISIBLE) {
            viewPager.setVisibility(View.INVISIBLE);
            pageIndicator.setVisibility(View.INVISIBLE);
            createAccountText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shared by sign-in and sign-up, told apart only by loginSource. Every callback logs its event
     * even when the activity has been collected.
     */
    static class AuthListener implements ICortanaAuthListener {

        private SoftReference<CortanaLoginActivity2> activityRef;
        private String loginSource = "";

        AuthListener(CortanaLoginActivity2 activity, String source) {
            activityRef = new SoftReference<>(activity);
            loginSource = source;
        }

        @Override
        public void onCompleted(CortanaAuthResult result) {
            // value: 1 for signin , 2 for signup
            CortanaHelper.logEvent(true, "launcher_cortana_login", "login", "1", "value", loginSource);

            // The login event above is sent before these checks, so it is logged even when the
            // activity is gone.
            if (activityRef == null) {
                return;
            }

            final CortanaLoginActivity2 activity = activityRef.get();
            if (activity == null) {
                return;
            }

            sendLogInBroadcast(activity);

            // Both runnables go through the activity's handler in post order: progress shows
            // first, then CortanaActivity opens 700 ms later unless hideProgress or onDestroy
            // clears the queue in between.
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.showProgress();
                }
            });

            activity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.openCortanaActivity();
                }
            }, 700);
        }

        @Override
        public void onCancelled() {
            // Only a still-live activity gets its loginAction reset and progress hidden; the log
            // call below runs either way.
            if (activityRef != null) {
                final CortanaLoginActivity2 activity = activityRef.get();
                if (activity != null) {
                    activity.loginAction = LoginAction.NOTHING;
                    activity.hideProgress();
                }
            }
            // login: 2 for signin / signup cancelled , 1 for onCompleted
            CortanaHelper.logEvent(true, "launcher_cortana_login", "login", "2", "value", loginSource);
        }

        @Override
        public void onError(long errorCode) {
            if (activityRef != null) {
                final CortanaLoginActivity2 activity = activityRef.get();
                if (activity != null) {
                    activity.loginAction = LoginAction.NOTHING;
                    activity.hideProgress();
                }
            }

            // Uses the application context, so the toast does not depend on the activity still
            // existing.
            Toast.makeText(LauncherApplication.getContext(), R.string.cortana_calendar_failure, Toast.LENGTH_SHORT).show();

            // login: 2 for signin / signup has onError , 1 for onCompleted
            CortanaHelper.logEvent(true, "launcher_cortana_login", "login", "2", "value", loginSource);
        }
    }
}
