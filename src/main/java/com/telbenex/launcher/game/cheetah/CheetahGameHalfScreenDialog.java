/*
 * Shows a full-window dialog offering one game from an InsertPageData item: a cover image, a play
 * button, a close link and a tip whose player count rises every second. The constructor inflates
 * the layout and registers the dialog with the current Launcher as a game-dialog listener. show
 * posts the cover loader, sizes the root view and window to the display and reports the
 * impression. Cover and play clicks start the game and dismiss; close, back and the listener
 * callback each report their own code. dismiss stops the tip loop and cover loader, unregisters,
 * and records the session count, time and game hash in CommonPrefs.
 */
package com.telbenex.launcher.game.cheetah;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.extra.u1427u2071;
import com.android.volley.extra.u2c6u2ce_2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.NavBarUtils;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.business.sdk.GameDialogHost;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cheetahcare.report.CheetahCareReporter;
import com.telbenex.launcher.h5game.H5GameActivity;
import com.telbenex.launcher.insertpage.model.InsertPageData;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.guide.SessionCounter;
import com.cmcm.launcher.utils.DeviceUtils2;
import com.telbenex.launcher.view.SmartDialog;
import com.pelvito.sdk.h5platform.client.PelviToWebViewActivity;

import java.io.File;
import java.util.Random;

public class CheetahGameHalfScreenDialog extends SmartDialog implements View.OnClickListener, GameDialogHost.GameDialogListener {

    private Context context;
    /**
     * Set first thing in dismiss; the tip refresh loop checks it to stop rescheduling itself.
     */
    private boolean dismissed;
    private View rootView;
    private ImageView coverView;

    /**
     * Protected so subclasses can read the shown item; selectedItem supplies the cover URL, game
     * URL, game id and hash.
     */
    protected InsertPageData item;

    /**
     * Posted on rootView by show and removed in dismiss, so it runs only after the dialog is
     * attached.
     */
    private Runnable coverLoader = new Runnable() {
        @Override
        public void run() {
            // Either view missing means there is nowhere to draw, so nothing is reported.
            if (null == coverView || null == item) {
                return;
            }

            String url = item.selectedItem.getCoverUrl();
            // A File for the cover URL comes from u1427u2071; only an existing file is drawn.
            File f = u1427u2071.ˆˎ(LauncherApplication.getAppContext()).ˆˎ(url);
            if (f != null && f.exists()) {
                // GIF covers go through Glide so they animate; SOURCE caching keeps the original
                // file.
                if (url.endsWith("gif")) {
                    Glide.with(getContext())
                            .load(f)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(coverView);
                    return;
                }else {
                    // A true result ends the run; a false result falls through to the failure
                    // report.
                    if (u2c6u2ce_2.ˆˎ(coverView, f, ImageView.ScaleType.FIT_XY)) {
                        return;
                    }
                }
            }
            // Reached when no drawable file exists or drawing it failed.
            CheetahCareReporter.report("13");
        }
    };

    public CheetahGameHalfScreenDialog(Context context, InsertPageData item) {
        super(context, 1010);
        this.context = context;
        this.item = item;
        initViews();
        registerScreenListener();
    }

    /**
     * Empty string, never null, when no item is set.
     */
    public String getGameId() {
        if (item != null && item.selectedItem != null) {
            return item.selectedItem.gameId;
        }
        return "";
    }

    /**
     * Overridable hook; initViews inflates whatever layout this returns.
     */
    protected int getLayoutResId() {
        return R.layout.cheetah_game_1;
    }

    private void registerScreenListener() {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            launcher.addGameDialogListener(this);
        }
    }

    private void unregisterScreenListener() {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            launcher.removeGameDialogListener(this);
        }
    }

    private void initViews() {
        // Every view lookup below depends on this layout holding insert_root, tv_close, tv_tip,
        // iv_game and tv_play.
        setContentView(getLayoutResId());
        rootView = findViewById(R.id.insert_root);
        // When the system bars change, both sizes are recomputed so the nav-bar allowance follows
        // the new flags.
        rootView.getRootView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                adjustWindowSize(visibility);
                adjustRootSize(visibility);
            }
        });
        TextView closeTipView = (TextView) findViewById(R.id.tv_close);
        closeTipView.setOnClickListener(this);
        // Picks one of two tip templates, 0 or 1, kept for the dialog's lifetime so only the
        // number changes.
        int tipIndex = new Random().nextInt(2);
        final TextView tipView = (TextView) findViewById(R.id.tv_tip);
        tipView.setText(buildTipText(tipIndex));
        final int tIndex = tipIndex;
        // Refreshes the tip text every second until the dialog is dismissed
        tipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipView.setText(buildTipText(tIndex));
                if (!dismissed) {
                    tipView.postDelayed(this, 1000);
                }
            }
        },1000);
        coverView = (ImageView) findViewById(R.id.iv_game);
        coverView.setOnClickListener(this);
        TextView viewPlay = (TextView) findViewById(R.id.tv_play);
        // Pressed and normal states are built in code from one bitmap rather than from a selector
        // resource.
        viewPlay.setBackgroundDrawable(createPlayButtonDrawable());
        viewPlay.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        dismissed = true;
        // Cleanup runs after the framework dismiss; the flag set above already stops the tip loop.
        super.dismiss();
        if (item != null) {
            String url = item.selectedItem.getCoverUrl();
            // Only GIF covers were loaded through Glide, so only they are cleared.
            if (!TextUtils.isEmpty(url) && url.endsWith("gif")) {
                Glide.clear(coverView);
            }
        }
        unregisterScreenListener();
        rootView.removeCallbacks(coverLoader);
        // Dropping the listener keeps later UI changes from resizing a closed dialog.
        rootView.getRootView().setOnSystemUiVisibilityChangeListener(null);
        CommonPrefs.getInstance().markDialogDismissed();
        int sessionCount = SessionCounter.getSessionCount();
        CommonPrefs.getInstance().setLastCount(sessionCount);
        CommonPrefs.getInstance().setLastDismissTime(System.currentTimeMillis());
        if (item != null) {
            // Persisting the count, time and game hash lets later code compare against this
            // dismissal.
            CommonPrefs.getInstance().setLastGameHashCode(item.selectedItem.getFakeHashCode());
        }
    }

    protected void reportShown() {
        String sessionId = CommonPrefs.getInstance().getSessionId();
        // The shown report carries this dialog's game id, type "2" and the stored session id.
        CheetahCareReporter.reportGameShown(getGameId(), "2", sessionId);
    }

    @Override
    public void show() {
        super.show();
        rootView.post(coverLoader);
        // Runs after super.show so getWindow has real attributes to change.
        updateLayoutForWindow();
        reportShown();
    }

    private void updateLayoutForWindow() {
        // Passed as the visibility argument: 2 on phones lets a visible nav bar add its height,
        // while 4 on tablets never matches and skips it.
        int r = 2;
        if (DeviceUtils2.isTablet(getWindow().getWindowManager())) {
            r = 4;
        }
        adjustRootSize(r);
        adjustWindowSize(r);
    }

    protected int getPlayButtonResId() {
        return R.drawable.cheetah_game_play;
    }

    private StateListDrawable createPlayButtonDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), getPlayButtonResId());
        // Mutable ARGB copy so the pressed image can be drawn on without touching the normal
        // bitmap.
        Bitmap bitmap2 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap2);
        // SRC_ATOP tints only pixels already opaque, darkening the button shape by about 15% black
        // and leaving transparent edges untouched.
        canvas.drawColor(0x26000000, PorterDuff.Mode.SRC_ATOP);
        // The pressed state must be added before the empty state set, because StateListDrawable
        // takes the first match and an empty set matches every state.
        drawable.addState(new int[] {android.R.attr.state_pressed}, new BitmapDrawable(bitmap2));
        drawable.addState(new int[]{}, new BitmapDrawable(bitmap));
        return drawable;
    }

    private SpannableString buildTipText(int index) {
        Random random = new Random();
        // Each call adds 10 to 49 to the stored total.
        int count = 10+random.nextInt(40);
        int base = CommonPrefs.getInstance().getTipCount();
        // -1 means no total is stored yet, so a start between 10000 and 49999 is chosen.
        if (base == -1) {
            base = 10000 + random.nextInt(40000);
        }
        // Saved before display, so the number keeps growing across calls and dialogs; for example
        // base 12000 plus count 25 stores and shows 12025.
        CommonPrefs.getInstance().setTipCount(base+count);

        String countStr;
        // Totals of 100000 or more show a fixed string resource instead of the digits.
        if (base+count >= 100000) {
            countStr = getContext().getResources().getString(R.string.cheetah_game_100000);
        }else {
            countStr = ""+(base+count);
        }
        String text = getContext().getResources().getStringArray(R.array.cheetah_game_tips_half)[index];
        // The chosen template takes the count string as its single format argument.
        text = String.format(text, countStr);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new TypefaceSpan("sans-serif"), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xcc333333), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(getContext(), 13.0f)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Span covers the first occurrence of the count; it gets a blue colour and 18dp over the
        // 13dp grey base text.
        int start = text.indexOf(countStr);
        int end = start + countStr.length();
        spannableString.setSpan(new ForegroundColorSpan(0xff6b7aff), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(getContext(), 18.0f)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    private void adjustRootSize(int visibility) {
        if (rootView != null && rootView.getLayoutParams() != null) {
            // Width and height are taken from the display metrics each time so rotation and bar
            // changes are picked up.
            rootView.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels;
            // From API 19 the window is translucent under the status bar, so the full height is
            // used; below that the status bar height is subtracted.
            if (Build.VERSION.SDK_INT >= 19) {
                rootView.getLayoutParams().height = context.getResources().getDisplayMetrics().heightPixels;
            } else {
                rootView.getLayoutParams().height = context.getResources().getDisplayMetrics().heightPixels - DisplayUtils.getStatusBarHeight(getContext());
            }
            // 2 is the value of View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; with the nav bar hidden, its
            // height is added so content fills that area.
            if (LauncherHolder.isNavigationBarShown() && visibility == 2) {
                rootView.getLayoutParams().height += NavBarUtils.getNavigationBarHeight(context);
            }
        }
    }

    private void adjustWindowSize(int visibility) {
        if (getWindow() != null) {
            // Transparent background lets the layout's own backdrop show without the default
            // dialog frame.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = context.getResources().getDisplayMetrics().widthPixels;
            if (Build.VERSION.SDK_INT >= 19) {
                // Matches the full-height branch in adjustRootSize, which assumes the window
                // extends under the status bar.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                lp.height = context.getResources().getDisplayMetrics().heightPixels;
            } else {
                lp.height = context.getResources().getDisplayMetrics().heightPixels - DisplayUtils.getStatusBarHeight(getContext());
            }
            if (LauncherHolder.isNavigationBarShown() && visibility == 2) {
                lp.height += NavBarUtils.getNavigationBarHeight(context);
            }
            // The dialog style's animations are reapplied every time the attributes are written
            // back.
            lp.windowAnimations = R.style.CustomSmartDialogStyle;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_game:
            case R.id.tv_play:
                if (item != null) {
                    String gameUrl = item.selectedItem.getGameUrl();
                    String diffGames =  item.selectedItem.getDiffGame();
                    // Usage is recorded before the game opens, for both launch paths.
                    CheetahGameHelper.recordAppUsageWithCategory(gameUrl, item.selectedItem.getCoverUrl(), item.selectedItem.getGameId(), diffGames);
                    // Games marked "1" open in PelviToWebViewActivity and send no "20" click
                    // report.
                    if ("1".equals(diffGames)) {
                        PelviToWebViewActivity.start(context, null, gameUrl, null, 1);
                    } else {
                        openGame(gameUrl, item.selectedItem.getGameId());
                        reportClick("20", item.selectedItem.getGameId());
                    }
                }

                // Dismiss runs even when item is null, so a click always closes the dialog.
                dismiss();
                break;
            case R.id.tv_close:
                dismiss();
                // Empty id is filled in by reportClick from the selected item.
                reportClick("21", "");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back press is reported after the default back handling.
        reportClick("22", "");
    }

    @Override
    public boolean onDialogClosed(String tip) {
        // Called through the Launcher listener registered in the constructor; closes the dialog
        // and reports code 23.
        dismiss();
        reportClick("23", "");
        return true;
    }

    /**
     * Overridable hook; the source tag is set before start so the game activity records where it
     * was launched from.
     */
    protected void openGame(String url, String gameId) {
        H5GameActivity.setSource("CheetahGameHalfDialog");
        H5GameActivity.start(getContext(), url, gameId, false, false);
    }

    protected void reportClick(String code, String gameId) {
        // An empty gameId is replaced by the selected item's id, so close, back and callback
        // reports still name the game.
        CheetahCareReporter.report(code, (TextUtils.isEmpty(gameId) && item != null && item.selectedItem != null ? item.selectedItem.getGameId() : gameId));
    }
}
