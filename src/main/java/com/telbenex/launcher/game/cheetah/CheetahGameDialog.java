/*
 * Shows a full-screen game dialog: a large cover for the selected game with a pulsing, light-swept
 * play button, up to four thumbnails of other games, a rotating tip, and settings and home
 * buttons. The constructor builds the views and registers this dialog as a game-dialog listener on
 * the current Launcher. show() posts coverLoader, sizes the window and reports the impression;
 * dismiss() removes the listener, the pending loader and the animations, then records dismissal
 * state in CommonPrefs. Play and thumbnail clicks record usage, open the game in H5GameActivity
 * and dismiss. Each click, back press and host close goes through reportClick with an event id
 * string.
 */
package com.telbenex.launcher.game.cheetah;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.extra.VolleyImageView;
import com.android.volley.extra.u1427u2071;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.NavBarUtils;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.business.sdk.GameDialogHost;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cheetahcare.report.CheetahCareReporter;
import com.telbenex.launcher.h5game.H5GameActivity;
import com.telbenex.launcher.insertpage.model.InsertDataBean;
import com.telbenex.launcher.insertpage.model.InsertPageData;
import com.telbenex.launcher.menu.setting.SettingHost;
import com.telbenex.launcher.guide.SessionCounter;
import com.cmcm.launcher.utils.DeviceUtils2;
import com.telbenex.launcher.view.SmartDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * 游戏全屏dialog
 */
public class CheetahGameDialog extends SmartDialog implements View.OnClickListener,GameDialogHost.GameDialogListener {

    private Context context;
    private View rootView;

    private ImageView settingsButton;
    private ImageView homeButton;
    private TextView tipView;
    /**
     * Static, so the tip position carries over from one dialog instance to the next within the
     * process.
     */
    private static int tipIndex = 0;
    private ImageView gameImageView;
    private TextView playButton;
    private TextView hotTitleView;
    /**
     * Filled in the order iv_game1..iv_game4, so list position i is the slot for insertData.items
     * entry i.
     */
    private ArrayList<VolleyImageView> gameViews = new ArrayList<VolleyImageView>();

    /**
     * playBitmap is the button face; playLightBitmap is the highlight that createRotatedDrawable
     * slides across it.
     */
    private Bitmap playLightBitmap, playBitmap;

    private ValueAnimator rotateAnimator;
    private ObjectAnimator scaleXAnimator, scaleYAnimator;
    private AnimatorSet animatorSet;

    /**
     * selectedItem drives the big cover, the play button and the reported game id; items fills the
     * thumbnails.
     */
    private InsertPageData insertData;
    /**
     * Counts back presses inside the two-second confirm window; onBackPressed resets it.
     */
    private int backPressCount = 0;

    public CheetahGameDialog(Context context, InsertPageData insertData) {
        super(context, 1010);

        // Both fields must be set before initViews, which reads insertData.items and context
        // resources.
        this.context = context;
        this.insertData = insertData;

        initViews();
        registerListener();
    }

    /**
     * Returns an empty string when there is no data or no selected item, so the shown report never
     * gets null.
     */
    public String getGameId() {
        return insertData != null && insertData.selectedItem != null ? insertData.selectedItem.gameId : "";
    }

    private void registerListener() {
        // When no Launcher is held, the dialog is never registered and so never gets
        // onDialogClosed; dismiss removes it the same way.
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            launcher.addGameDialogListener(this);
        }
    }

    private void unregisterListener() {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            launcher.removeGameDialogListener(this);
        }
    }

    /**
     * Clears all four thumbnail slots, then binds one per entry of insertData.items in order (the
     * first four; none when there are no items); the tag set on each bound view is its index into
     * that list, which onClick uses to pick the game.
     */
    private void initViews() {
        setContentView(R.layout.cheetah_game);
        rootView = findViewById(R.id.insert_root);
        // The listener sits on the window's root view and passes the raw visibility bitmask on;
        // the resize methods add the nav-bar height only when that mask equals
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION exactly.
        rootView.getRootView().setOnSystemUiVisibilityChangeListener(
            new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int flag) {
                    resizeWindow(flag);
                    resizeRootView(flag);
                }
            }
        );

        settingsButton = (ImageView) findViewById(R.id.iv_settings);
        settingsButton.setOnClickListener(this);

        homeButton = (ImageView) findViewById(R.id.iv_home);
        homeButton.setOnClickListener(this);

        String[] tips = context.getResources().getStringArray(R.array.cheetah_game_tips);
        tipView = (TextView) findViewById(R.id.tv_tip);
        // Shows the current tip, then advances with wrap-around: with three tips, successive
        // dialogs show 0, 1, 2, 0.
        tipView.setText(tips[tipIndex]);
        tipIndex = (tipIndex + 1) % tips.length;

        gameImageView = (ImageView) findViewById(R.id.iv_game);
        playButton = (TextView) findViewById(R.id.tv_play);
        playButton.setOnClickListener(this);
        // Decoded once here; each animation frame copies playBitmap rather than drawing on it.
        playBitmap = BitmapFactory.decodeResource(playButton.getResources(), R.drawable.cheetah_game_play);
        playLightBitmap = BitmapFactory.decodeResource(playButton.getResources(), R.drawable.cheetah_game_play_light);

        hotTitleView = (TextView)findViewById(R.id.tv_recent);
        gameViews.add((VolleyImageView) findViewById(R.id.iv_game1));
        gameViews.add((VolleyImageView) findViewById(R.id.iv_game2));
        gameViews.add((VolleyImageView) findViewById(R.id.iv_game3));
        gameViews.add((VolleyImageView) findViewById(R.id.iv_game4));
        hotTitleView.setText(R.string.cheetah_game_hot);
        // reset every thumbnail view before binding
        for (int i = 0; i < gameViews.size(); i++) {
            gameViews.get(i).setBackgroundDrawable(null);
            gameViews.get(i).setImageDrawable(null);
            gameViews.get(i).setTag(null);
            gameViews.get(i).setOnClickListener(null);
        }
        for (int i = 0; insertData.items != null && i < insertData.items.size() && i < gameViews.size(); i++) {
            gameViews.get(i).setBackgroundDrawable(null);

            String url = insertData.items.get(i).getCoverUrl();
            String cacheKey = url;
            // The cover URL itself is the cache key; a cached file is decoded directly, otherwise
            // the view fetches the URL.
            File cache = u1427u2071.ˆˎ(getContext()).ˆˎ(cacheKey);
            if (cache != null && cache.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(cache.getAbsolutePath());
                gameViews.get(i).setImageBitmap(bitmap);
            } else {
                gameViews.get(i).setImageUrl(url);
            }
            // The tag is the index into insertData.items; unbound slots keep a null tag and no
            // listener.
            gameViews.get(i).setTag(i);
            gameViews.get(i).setOnClickListener(this);
        }

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            // A translucent status bar lets the API 19+ branches size the content to the full
            // display height.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void dismiss() {
        // Runs after super.dismiss so the cleanup and bookkeeping happen however the dialog was
        // closed.
        super.dismiss();
        String coverUrl = insertData != null && insertData.selectedItem != null ? insertData.selectedItem.getCoverUrl() : null;
        // Glide is used only for gif covers in coverLoader, so only then is there a request to
        // clear.
        if (!TextUtils.isEmpty(coverUrl) && coverUrl.endsWith("gif")) {
            Glide.clear(gameImageView);
        }

        unregisterListener();
        // Drops coverLoader if it is still queued, so it cannot start animations after dismissal.
        rootView.removeCallbacks(coverLoader);
        rootView.getRootView().setOnSystemUiVisibilityChangeListener(null);
        cancelAnimations();
        CommonPrefs.getInstance().markDialogDismissed();

        // Records the session count, dismiss time and selected game's hash in CommonPrefs.
        int sessionCount = SessionCounter.getSessionCount();
        CommonPrefs.getInstance().setLastCount(sessionCount);
        CommonPrefs.getInstance().setLastDismissTime(System.currentTimeMillis());
        if (insertData != null && insertData.selectedItem != null) {
            CommonPrefs.getInstance().setLastGameHashCode(insertData.selectedItem.getFakeHashCode());
        }
    }

    @Override
    public void show() {
        super.show();
        // Posting defers the cover load and animation to a later turn of the view's message queue,
        // after show returns.
        rootView.post(coverLoader);
        // Runs after super.show, when getWindow has attributes to update.
        applyWindowLayout();

        String sessionId = CommonPrefs.getInstance().getSessionId();
        CheetahCareReporter.reportGameShown(getGameId(), "1", sessionId);
    }

    /**
     * Sizes the root view and the window to the whole screen.
     */
    private void applyWindowLayout() {
        // A phone passes 2, the value of View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, so a shown nav bar's
        // height is added; a tablet passes 4, which never matches.
        int flag = DeviceUtils2.isTablet(getWindow().getWindowManager()) ? 4 : 2;

        resizeRootView(flag);
        resizeWindow(flag);
    }

    /**
     * Safe to call repeatedly: each animator is cancelled only if present, then nulled.
     * startPlayAnimation calls it first so restarts never stack animators.
     */
    private void cancelAnimations() {
        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
            scaleXAnimator = null;
        }

        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
            scaleYAnimator = null;
        }

        if (rotateAnimator != null) {
            // Listeners are removed first so a cancel cannot trigger one more frame that rebuilds
            // the button background.
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.cancel();
            rotateAnimator = null;
        }

        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    private void startPlayAnimation() {
        cancelAnimations();

        // Scale goes 1 → 1.1 → 1 every 480 ms, repeating until cancelled.
        scaleXAnimator = ObjectAnimator.ofFloat(playButton, "scaleX", new float[]{1f, 1.1f, 1f});
        scaleXAnimator.setDuration(480l);
        scaleXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);

        scaleYAnimator = ObjectAnimator.ofFloat(playButton, "scaleY", new float[]{1f, 1.1f, 1f});
        scaleYAnimator.setDuration(480l);
        scaleYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // The animated int is the sweep progress toward 360, not an angle applied to the view;
        // each update builds a new background.
        rotateAnimator = ValueAnimator.ofInt(360);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int deg = (Integer) animator.getAnimatedValue();
                Drawable drawable = createRotatedDrawable(deg);
                playButton.setBackgroundDrawable(drawable);
            }
        });
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setDuration(1600L);
        rotateAnimator.start();

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, rotateAnimator);
        animatorSet.start();
    }

    private Drawable createRotatedDrawable(int progress) {
        // Works on a mutable ARGB_8888 copy per frame, leaving playBitmap untouched.
        Bitmap bitmap = playBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // SRC_ATOP keeps the highlight only where the button face is opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        // The path spans the face plus one highlight width on each side, so the highlight starts
        // fully off the left edge and ends fully off the right. Example: face 100, light 30 gives
        // 160; progress 180 gives offset 80, drawing the light at x = 50.
        int width = bitmap.getWidth() + playLightBitmap.getWidth() * 2;
        int offset = (int) (progress / 360.0F * width);
        canvas.drawBitmap(playLightBitmap, offset - playLightBitmap.getWidth(), 0.0F, paint);
        return new BitmapDrawable(bitmap);
    }

    /**
     * The root view gets the full display width. On API 19+ it also gets the full height and fits
     * system windows; below API 19 the status bar height is subtracted, e.g. 1920 − 72 = 1848.
     */
    private void resizeRootView(int flag) {
        if (rootView == null || rootView.getLayoutParams() == null) {
            return;
        }

        rootView.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels;
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            rootView.getLayoutParams().height = context.getResources().getDisplayMetrics().heightPixels;
            rootView.setFitsSystemWindows(true);
        } else {
            rootView.getLayoutParams().height = context.getResources().getDisplayMetrics().heightPixels -
                    DisplayUtils.getStatusBarHeight(getContext());
        }

        // Only an exact SYSTEM_UI_FLAG_HIDE_NAVIGATION flag with a shown nav bar adds the nav-bar
        // height back.
        if (LauncherHolder.isNavigationBarShown() && flag == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
            rootView.getLayoutParams().height += NavBarUtils.getNavigationBarHeight(context);
        }
    }

    private void resizeWindow(int flag) {
        if (getWindow() == null) {
            return;
        }

        // Removes the window background so only the layout's own background shows.
        getWindow().setBackgroundDrawable(null);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            params.height = context.getResources().getDisplayMetrics().heightPixels;
        } else {
            params.height = context.getResources().getDisplayMetrics().heightPixels -
                    DisplayUtils.getStatusBarHeight(getContext());
        }

        if (LauncherHolder.isNavigationBarShown() && flag == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
            params.height += NavBarUtils.getNavigationBarHeight(context);
        }
        // The changed attributes take effect only when written back here.
        getWindow().setAttributes(params);
    }

    /**
     * Loads the big cover only from an already cached file. A gif goes to Glide and skips the play
     * animation. Any other image starts the animation, then tries the file load.
     */
    private Runnable coverLoader = new Runnable() {
        @Override
        public void run() {
            if (gameImageView != null && insertData != null) {
                String coverUrl = insertData.selectedItem.getCoverUrl();
                u1427u2071 imageFetcher = u1427u2071.ˆˎ(LauncherApplication.getInstance());
                File file = imageFetcher.ˆˎ(coverUrl);
                if (file != null && file.exists()) {
                    if (coverUrl.endsWith("gif")) {
                        if (gameImageView != null) {
                            Glide.with(getContext())
                                    .load(file)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .into(gameImageView);
                        }
                        return;
                    } else {
                        // The animation starts before the load attempt, so it keeps running even
                        // if that load returns false.
                        startPlayAnimation();
                        if (com.android.volley.extra.u2c6u2ce_2.ˆˎ(gameImageView, file, ImageView.ScaleType.FIT_XY)) {
                            return;
                        }
                    }
                }
                // Reached when there is no cached file or the non-gif load returns false.
                CheetahCareReporter.report("13");
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_play: {
                if (insertData != null) {
                    String gameUrl = insertData.selectedItem.getGameUrl();
                    CheetahGameHelper.recordAppUsage(gameUrl, insertData.selectedItem.getCoverUrl(), insertData.selectedItem.getGameId());
                    openH5Game(gameUrl, insertData.selectedItem.getGameId());
                    reportClick("1", insertData.selectedItem.getGameId());
                }
                // Dismisses even when insertData is null, in which case nothing opens or is
                // reported.
                dismiss();
                break;
            }
            case R.id.iv_settings: {
                // Opens settings but leaves the dialog showing.
                Intent intent = SettingHost.createSettingIntent(getContext(), "other_setting_data");
                getContext().startActivity(intent);
                reportClick("5", "");
                break;
            }
            case R.id.iv_home: {
                dismiss();
                reportClick("2", "");
                break;
            }
            case R.id.iv_game1:
            case R.id.iv_game2:
            case R.id.iv_game3:
            case R.id.iv_game4: {
                if (view.getTag() != null) {
                    // The tag set in initViews maps the slot back to its item.
                    InsertDataBean item = insertData.items.get((Integer) view.getTag());
                    reportClick("6", item.getGameId());
                    CheetahGameHelper.recordAppUsage(item.getGameUrl(), item.getCoverUrl(), item.getGameId());
                    openH5Game(item.getGameUrl(), item.getGameId());
                    dismiss();
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first press only warns and counts; a second press within 2000 ms dismisses. After
        // that delay the count returns to 0 and the warning repeats.
        if (backPressCount < 1) {
            reportClick("9", "");
            backPressCount++;
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.cheetah_game_confirm_back), Toast.LENGTH_SHORT).show();
            // Handler() binds to the calling thread's looper, the one that delivered the back
            // press.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressCount = 0;
                }
            }, 2000);
        } else {
            dismiss();
            reportClick("3", "");
        }
    }

    private void openH5Game(String url, String gameId) {
        // The source label is set before start so H5GameActivity can tell where the launch came
        // from.
        H5GameActivity.setSource("CheetahGameDialog");
        H5GameActivity.start(getContext(), url, gameId, false, false);
    }


    @Override
    public boolean onDialogClosed(String reason) {
        dismiss();
        reportClick("4", "");
        return true;
    }

    private void reportClick(String eventId, String gameId) {
        // An empty gameId falls back to the selected item's id; for example, the home button's ""
        // reports the cover game's id.
        CheetahCareReporter.report(eventId, TextUtils.isEmpty(gameId)  && insertData != null && insertData.selectedItem != null ? insertData.selectedItem.getGameId() : gameId);
    }
}
