/*
 * Shows a theme's preview images in a ViewPager with page dots and one action button whose
 * behaviour depends on whether the theme's package is installed. start() puts the ThemeItem into
 * the intent. refreshAppliedState checks installation on a background thread and sends message 0
 * to ThemeDetailHandler, which sets the button text and the themeApplied flag on the main thread.
 * Clicking the button calls ThemeApplyUtils.apply with the theme path when the package is not
 * installed; when it is installed, it shows an applying overlay and calls ThemeManager.apply with
 * the theme id. The handler is also given to the ThemeApplier, and messages 1 and 2 end the
 * applying overlay with success or failure.
 */
package com.welrovan.dialer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcm.launcher.utils.ThreadManager;
import com.welrovan.dialer.R;
import com.welrovan.dialer.loader.adapter.DialerThemeDetailAdapter;
import com.welrovan.dialer.loader.model.ThemeItem;
import com.welrovan.dialer.app.AppContextHolder;
import com.welrovan.dialer.apply.ThemeApplier;
import com.welrovan.dialer.theme.DialerThemeManager;
import com.welrovan.dialer.util.ThemeApplyUtils;
import com.welrovan.dialer.util.DensityUtils;
import com.welrovan.dialer.util.PackageUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.theme.ThemeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 拨号盘主题的详情页面，展示了预览图、下载和应用按钮。
 */
public class ThemeDetailActivity extends DialerThemeBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * start() and loadThemeExtras must use this same key.
     */
    private static String KEY_THEME_EXTRA = "key_dialer_theme";

    private ViewPager viewPager;
    private View titleContainer;
    private LinearLayout dotContainer;
    private List<View> dotViews;

    private ProgressBar applyingProgress;
    private View applyingView;
    private TextView applyingTv;

    private TextView actionButton;

    private List<String> previewPaths;
    private String themePath;
    private String themeId;

    private ThemeItem themeItem;
    /**
     * True only when the package named by themeId is installed. It is written only by
     * updateButtonText and picks the branch in onClick.
     */
    private boolean themeApplied;

    private ThemeApplier themeApplier;

    private DialerThemeDetailAdapter adapter;
    private ThemeDetailHandler handler;

    private View detailBackground;
    private View applyContainer;

    /**
     * loadThemeExtras reads the item back with getSerializableExtra, so it travels as a
     * Serializable.
     */
    public static void start(Context context, ThemeItem themeItem) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra(KEY_THEME_EXTRA, themeItem);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_layout_theme_detail);
        // Must exist before bindViews, because setupActionButton calls refreshAppliedState, which
        // posts to it. It is created on the main thread, so handleMessage runs there.
        handler = new ThemeDetailHandler(this);
        // Must run before bindViews, because the pager needs previewPaths and the installed check
        // reads themeItem.
        loadThemeExtras();
        bindViews();
        applyBackgrounds();

        themeApplier = AppContextHolder.getInstance().getThemeApplier();

        // A null applier skips this setup, and showApplying then never starts an apply.
        if (themeApplier != null) {
            themeApplier.loadState();
            themeApplier.setResultHandler(handler);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAppliedState();
    }

    private void loadThemeExtras() {
        themeItem = (ThemeItem) getIntent().getSerializableExtra(KEY_THEME_EXTRA);
        // The activity has to be started with the extra; without it this line throws
        // NullPointerException.
        previewPaths = themeItem.getPreviewPaths();
        themePath = themeItem.getThemePath();
    }

    private void refreshAppliedState() {
        // The package lookup runs off the main thread. themeId is first assigned here, so it stays
        // null until this task has run.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                themeId = themeItem.getThemeId();
                boolean installed = PackageUtils.isPackageInstalled(ThemeDetailActivity.this, themeId);
                Message message = Message.obtain();
                // arg1 is 1 for installed and 0 for not installed.
                message.arg1 = installed ? 1 : 0;
                message.what = 0;
                handler.sendMessage(message);
            }
        });
    }

    private void bindViews() {
        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setVisibility(View.GONE);

        ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.dialer_theme_viewpager);
        titleContainer = findViewById(R.id.title_container);

        setupViewPager();
        setupActionButton();

        applyingView = findViewById(R.id.applying_view);
        applyingProgress = (ProgressBar) findViewById(R.id.applying_progress);
        applyingTv = (TextView) findViewById(R.id.applying_tv);

        detailBackground = findViewById(R.id.dialer_theme_detail_bg);
        applyContainer = findViewById(R.id.btn_apply_container);
    }

    private void applyBackgrounds() {
        titleContainer.setBackgroundDrawable(DialerThemeManager.getInstance().getDefaultActionBarBackground());
        detailBackground.setBackgroundDrawable(DialerThemeManager.getInstance().getDialerBackground());
        applyContainer.setBackgroundDrawable(DialerThemeManager.getInstance().getTitleBarBackground());
    }

    private void setupActionButton() {
        // The result is queued on the main looper and handled only after onCreate returns, so
        // actionButton is assigned by then. updateButtonText(false) shows the download label until
        // the result arrives.
        refreshAppliedState();
        actionButton = (TextView) findViewById(R.id.btn);
        actionButton.setOnClickListener(this);
        updateButtonText(false);
    }

    private void updateButtonText(boolean applied) {
        if (actionButton != null) {
            themeApplied = applied;
            if (themeApplied) {
                actionButton.setText(getResources().getText(R.string.dialer_theme_detail_apply));
            } else {
                actionButton.setText(getResources().getText(R.string.dialer_theme_download_button));
            }
        }
    }

    /**
     * The page width is set by the 255:452 ratio of the pager height. For example, if dpToPx(188)
     * is 564 and dpToPx(16) is 48 on a 1080x1920 screen: height is 1920-564=1356, page width is
     * 1356*255/452=765, and right padding is 1080-48-765=267. The left padding equals the margin,
     * so the visible page is 765 wide. setClipToPadding(false) lets the next page show in the
     * right padding.
     */
    private void setupViewPager() {
        if (viewPager != null) {
            viewPager.setClipToPadding(false);

            int margin = DensityUtils.dpToPx(16.0f);
            viewPager.setPageMargin(margin);

            int height = getResources().getDisplayMetrics().heightPixels - DensityUtils.dpToPx(188.0f);

            // 按 255:452 的宽高比计算每页宽度，剩余宽度作为右侧留白
            int padding = getResources().getDisplayMetrics().widthPixels
                    - margin
                    - (int) ((height * 255f) / 452);
            viewPager.setPadding(DensityUtils.dpToPx(16.0f), 0, padding, 0);

            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();

            layoutParams.height = height;

            viewPager.setLayoutParams(layoutParams);

            adapter = new DialerThemeDetailAdapter(previewPaths);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(this);
            buildDots();
        }
    }

    /**
     * Creates one 5dp dot per preview path and selects the first. Every later dot gets a 7dp left
     * gap. When previewPaths is null, the list stays empty and the container is not looked up.
     */
    private void buildDots() {
        dotViews = new ArrayList<View>();
        if (previewPaths != null) {
            dotContainer = (LinearLayout) findViewById(R.id.dot_container);
            for (int i = 0; i < previewPaths.size(); i++) {
                View view = new View(this);
                view.setBackgroundResource(R.drawable.dialer_selector_dot_background);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(5.0f), DensityUtils.dpToPx(5.0f));
                if (i != 0) {
                    params.leftMargin = DensityUtils.dpToPx(7.0f);
                } else {
                    view.setSelected(true);
                }
                view.setLayoutParams(params);
                dotViews.add(view);
                dotContainer.addView(view);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Selects only the dot at position. A position with no dot leaves every dot unselected.
     */
    @Override
    public void onPageSelected(int position) {
        if (dotViews != null) {
            for (int i = 0; i < dotViews.size(); i++) {
                if (position == i) {
                    dotViews.get(i).setSelected(true);
                } else {
                    dotViews.get(i).setSelected(false);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn) {
            // Not installed calls ThemeApplyUtils.apply with the theme path and reports action 1.
            // Installed shows the applying overlay and reports action 2.
            if (!themeApplied) {
                applyTheme();
                UserBehaviorReporter.getInstance().report(false, "launcher_contacts_theme_detail", "action", "1");
            } else {
                showApplying();
                UserBehaviorReporter.getInstance().report(false, "launcher_contacts_theme_detail", "action", "2");
            }
        }
    }

    private void applyTheme() {
        ThemeApplyUtils.apply(this, themePath);
    }

    /**
     * The overlay is shown in every case, but ThemeManager.apply runs only when an applier exists
     * and themeId has been set by refreshAppliedState.
     */
    private void showApplying() {
        applyingView.setVisibility(View.VISIBLE);
        applyingProgress.setVisibility(View.VISIBLE);
        applyingTv.setText(getResources().getText(R.string.dialer_theme_apply_loading));
        if (themeApplier != null && themeId != null) {
            ThemeManager.apply(getApplicationContext(), themeId);
        }
    }

    /**
     * Sets the failure text and hides the overlay in the same call. It then re-checks installation
     * so the button matches the current package state.
     */
    private void showApplyFailed() {
        applyingProgress.setVisibility(View.GONE);
        applyingTv.setText(getResources().getText(R.string.dialer_theme_apply_failed));
        applyingView.setVisibility(View.GONE);
        refreshAppliedState();
    }

    private void showApplySucceeded() {
        applyingProgress.setVisibility(View.GONE);
        applyingTv.setText(getResources().getText(R.string.dialer_theme_apply_succ));
        applyingView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending messages 0, 1 and 2 so none are handled after destroy, then releases
        // the applier.
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
        if (themeApplier != null) {
            themeApplier.release();
        }
    }

    /**
     * 消息 0：刷新按钮状态；1：应用成功；2：应用失败
     */
    private class ThemeDetailHandler extends Handler {
        private ThemeDetailActivity activity;
        /**
         * The context is held weakly, and each case re-reads it and skips the work if it has been
         * cleared.
         */
        private final WeakReference<Context> contextRef;

        public ThemeDetailHandler(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Context context = contextRef.get();
                    if (context != null) {
                        activity = (ThemeDetailActivity) context;
                        // An arg1 other than 0 or 1 leaves the button unchanged.
                        if (msg.arg1 == 0) {
                            activity.updateButtonText(false);
                        } else if (msg.arg1 == 1) {
                            activity.updateButtonText(true);
                        }
                    }
                    break;
                case 1:
                    context = contextRef.get();
                    if (context != null) {
                        activity = (ThemeDetailActivity) context;
                        activity.showApplySucceeded();
                    }
                    break;
                case 2:
                    context = contextRef.get();
                    if (context != null) {
                        activity = (ThemeDetailActivity) context;
                        activity.showApplyFailed();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
