/*
 * Shows a full-window dialog with a horizontally auto-scrolling gallery of game cards built from
 * an InsertPageData. The constructor reports how many covers are already cached, moves a cached
 * cover to the front, turns each item into a CheetahGameBean with styled texts, sets up the views
 * and registers with the Launcher for close requests. show starts the auto-scroll and a 500 ms
 * loop that nudges each card's stored count up and down. dismiss stops both, unregisters, saves
 * dismissal data in CommonPrefs and clears the Glide caches. currentGame follows the centred card
 * and supplies the game id for every reported event.
 */
package com.telbenex.launcher.game.cheetah.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.extra.u1427u2071;
import com.bumptech.glide.Glide;
import com.cmcm.launcher.utils.DeviceUtils2;
import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.NavBarUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.business.sdk.GameDialogHost;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cheetahcare.report.CheetahCareReporter;
import com.telbenex.launcher.insertpage.model.InsertDataBean;
import com.telbenex.launcher.insertpage.model.InsertPageData;
import com.telbenex.launcher.menu.setting.SettingHost;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.guide.SessionCounter;
import com.telbenex.launcher.view.SmartDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class CheetahGameHalfScreenCDialog extends SmartDialog implements View.OnClickListener,
        GameDialogHost.GameDialogListener {

    private Context context;
    private View rootView;
    private ImageView settingsButton;
    private ImageView closeButton;
    private GalleryRecyclerView gallery;
    private CheetahGameAdapter adapter;
    private GalleryScrollHelper autoScroller;

    /**
     * Set to the first game in initViews and updated on each page change; it stays null only when
     * there are no games.
     */
    private CheetahGameBean currentGame;

    /**
     * Filled once in the constructor and handed to the adapter; refreshCounts edits these beans
     * and then notifies the adapter.
     */
    private ArrayList<CheetahGameBean> games = new ArrayList<>();
    /**
     * buildNameTip picks one of these five at random.
     */
    private String[] sampleNames = new String[]{"Sarah", "Eric", "Allen", "Jennifer", "Edgar"};
    /**
     * Set in dismiss, so a refreshTask run that is already queued stops reposting itself.
     */
    private boolean dismissed = false;
    // Refreshes the displayed counters every 500 ms until the dialog is dismissed.
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!dismissed) {
                refreshCounts();
                ThreadManager.postDelayed(0, this, 500L);
            }
        }
    };

    /**
     * The order matters: buildGameBeans must fill games before initViews gives the list to the
     * adapter and reads games.get(0) for currentGame.
     */
    public CheetahGameHalfScreenCDialog(Context context, InsertPageData pageData) {
        super(context, 1010);
        this.context = context;
        reportCachedCovers(pageData);
        buildGameBeans(pageData);
        initViews();
        registerCallback();
    }

    /**
     * Counts the pending items whose cover passes isCoverCached and reports the total; nothing is
     * reported when pageData or its list is null.
     */
    private void reportCachedCovers(InsertPageData pageData) {
        if (pageData != null && pageData.pendingItems != null) {
            int count = 0;
            for (InsertDataBean defaultGallaryData : pageData.pendingItems) {
                if (isCoverCached(defaultGallaryData.getCoverUrl())) {
                    count ++;
                }
            }
            CheetahCareReporter.reportCachedCoverCount(count);
        }
    }

    public CheetahGameBean getCurrentGame() {
        return currentGame;
    }

    /**
     * Picks the layout variant from the sixth character of the device id: '0' through '7' give 0,
     * while any other character, or an id that is empty or shorter than six, gives 1. For example,
     * a sixth character of '3' gives 0, and '9' or 'a' gives 1.
     */
    private int getVariantIndex() {
        String device = DeviceUtils2.getAid();
        if (!TextUtils.isEmpty(device) && device.length() >= 6) {
            char code = device.charAt(5);
            if (code >= '0' && code < '8') {
                return 0;
            }
        }
        return 1;
    }


    /**
     * Builds one bean per pending item and copies its base fields. Slots 0 and 1 get opposite
     * display types chosen by getVariantIndex: variant 0 puts the name-tip card first, variant 1
     * the count-tip card. Later slots pick type 0 or 1 at random; type 0 uses button text 0 and
     * type 1 uses button text 1.
     */
    private void buildGameBeans(InsertPageData pageData) {
        if (pageData != null) {
            // Runs before the loop so the slot indices, which key the stored counts, follow the
            // reordered list.
            moveCachedCoverToFront(pageData.pendingItems);
            String[] buttonTexts = getContext().getResources().getStringArray(
                    R.array.cheetah_game_half_button);
            for (int i = 0; i < pageData.pendingItems.size(); i++) {
                InsertDataBean defaultGallaryData = pageData.pendingItems.get(i);
                CheetahGameBean cheetahGameBean = new CheetahGameBean();
                cheetahGameBean.coverUrl = defaultGallaryData.coverUrl;
                cheetahGameBean.gameId = defaultGallaryData.gameId;
                cheetahGameBean.gameUrl = defaultGallaryData.gameUrl;
                cheetahGameBean.type = defaultGallaryData.type;
                cheetahGameBean.startTime = defaultGallaryData.startTime;
                cheetahGameBean.endTime = defaultGallaryData.endTime;
                cheetahGameBean.startTimeStr = defaultGallaryData.startTimeStr;
                cheetahGameBean.endTimeStr = defaultGallaryData.endTimeStr;
                cheetahGameBean.beginDate = defaultGallaryData.beginDate;
                cheetahGameBean.expireDate = defaultGallaryData.expireDate;
                cheetahGameBean.thumbUrl = defaultGallaryData.thumbUrl;
                cheetahGameBean.diffGame = defaultGallaryData.diffGame;

                // Drawn for every item but read only from the third item on.
                int type = new Random().nextInt(2);
                if (i == 0) {
                    if (getVariantIndex() == 0) {
                        cheetahGameBean.setTipText(buildNameTip(i));
                        cheetahGameBean.setOnlineText(buildOnlineText(i, true));
                        cheetahGameBean.setButtonText(buttonTexts[0]);
                        cheetahGameBean.setDisplayType(0);
                    } else {
                        cheetahGameBean.setDisplayType(1);
                        cheetahGameBean.setTipText(buildCountTip(i, true));
                        cheetahGameBean.setButtonText(buttonTexts[1]);
                    }
                } else if (i == 1) {
                    if (getVariantIndex() == 0) {
                        cheetahGameBean.setDisplayType(1);
                        cheetahGameBean.setTipText(buildCountTip(i, true));
                        cheetahGameBean.setButtonText(buttonTexts[1]);
                    } else {
                        cheetahGameBean.setTipText(buildNameTip(i));
                        cheetahGameBean.setOnlineText(buildOnlineText(i, true));
                        cheetahGameBean.setButtonText(buttonTexts[0]);
                        cheetahGameBean.setDisplayType(0);
                    }
                } else if (type == 0) {
                    cheetahGameBean.setTipText(buildNameTip(i));
                    cheetahGameBean.setOnlineText(buildOnlineText(i, true));
                    cheetahGameBean.setButtonText(buttonTexts[0]);
                    cheetahGameBean.setDisplayType(0);
                } else {
                    cheetahGameBean.setDisplayType(1);
                    cheetahGameBean.setTipText(buildCountTip(i, true));
                    cheetahGameBean.setButtonText(buttonTexts[1]);
                }
                games.add(cheetahGameBean);
            }
        }
    }

    /**
     * Acts only when there are more than two items and the first cover URL is non-empty but not
     * cached; it then moves the first item with a cached cover to index 0 and keeps the rest in
     * order. For example, [A uncached, B uncached, C cached, D] becomes [C, A, B, D]; with no
     * cached cover the list is unchanged.
     */
    private void moveCachedCoverToFront(ArrayList<InsertDataBean> items) {
        if (items.size() > 2) {
            String coverUrl = items.get(0).coverUrl;
            if (!TextUtils.isEmpty(coverUrl) && !isCoverCached(coverUrl)) {
                Iterator<InsertDataBean> iter = items.iterator();
                InsertDataBean target = null;
                while (iter.hasNext()) {
                    InsertDataBean defaultGallaryData = iter.next();
                    if (isCoverCached(defaultGallaryData.coverUrl)) {
                        target = defaultGallaryData;
                        iter.remove();
                        break;
                    }
                }
                if (target != null) {
                    items.add(0, target);
                }
            }
        }
    }

    /**
     * A null File from the lookup counts as cached, as does a file that exists.
     */
    private boolean isCoverCached(String coverUrl) {
        File file = u1427u2071.ˆˎ(LauncherApplication.getInstance()).ˆˎ(coverUrl);
        return file == null || file.exists();
    }

    /**
     * Run by refreshTask every 500 ms. Flipping alternate before rebuilding makes each card's
     * count go down, then up, then down again; the text that is replaced matches the display type
     * (online text for 0, tip for 1), and the adapter is then told to redraw.
     */
    private void refreshCounts() {
        for (int i = 0; i < games.size(); i++) {
            CheetahGameBean game = games.get(i);
            if (game.getDisplayType() == 0) {
                game.setAlternate(!game.isAlternate());
                game.setOnlineText(buildOnlineText(i, game.isAlternate()));
            } else {
                game.setAlternate(!game.isAlternate());
                game.setTipText(buildCountTip(i, game.isAlternate()));
            }
            adapter.notifyDataSetChanged();
        }
    }

    // Moves the stored count for this slot up or down by 10..49, seeding it on first use.
    private String updateAndFormatCount(int key, boolean direction) {
        // Worked example: the stored value is 20000, nextInt gives 5 and direction is false, so
        // the change is -15, and 19985 is saved and returned as "19985". A stored -1 means the
        // slot has no count yet.
        Random random = new Random();
        int increment = random.nextInt(40);
        int changes = (increment + 10) * (direction ? 1 : -1);
        int baseCount = CommonPrefs.getInstance().getOnlineCount(key);
        if (baseCount == -1) {
            baseCount = random.nextInt(40000)
                    + 10000;
        }
        // The new value is saved even when it is shown as the fixed cheetah_game_100000 string,
        // which replaces the digits for any value of 100000 or more.
        CommonPrefs.getInstance().setOnlineCount(key, baseCount + changes);
        return baseCount + changes >= 100000 ? getContext().getResources().getString(R.string
                .cheetah_game_100000) : "" + (baseCount + changes);
    }

    /**
     * Formats value into the template and gives the whole string sans-serif, defaultColor and
     * defaultSize in pixels; then the first occurrence of value gets highlightColor and
     * accentSize. The highlight is skipped if value is absent or empty, or if it runs to the end
     * of the text. For example, "%s online" with "123" highlights characters 0 to 3, while
     * "Online: %s" leaves "123" plain because end equals the length.
     */
    private SpannableString buildStyledText(String template, String value, int defaultColor,
                                            int highlightColor, int defaultSize, int accentSize) {
        String rawText = String.format(template, value);
        SpannableString result = new SpannableString(rawText);
        result.setSpan(new TypefaceSpan("sans-serif"), 0, rawText.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        result.setSpan(new ForegroundColorSpan(defaultColor), 0, rawText.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        result.setSpan(new AbsoluteSizeSpan(defaultSize), 0, rawText.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        int start = rawText.indexOf(value);
        int end = start + value.length();
        if (start < 0 || start >= end || end >= rawText.length()) {
            return result;
        }
        result.setSpan(new ForegroundColorSpan(highlightColor), start, end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        result.setSpan(new AbsoluteSizeSpan(accentSize), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * Advances the count for this slot and puts it into the second tip template, highlighted in
     * the accent colour and larger size.
     */
    private SpannableString buildCountTip(int key, boolean direction) {
        String countText = updateAndFormatCount(key, direction);
        String[] tips = getContext().getResources()
                .getStringArray(R.array.cheetah_game_half_tips);
        float defaultSize = this.getContext().getResources()
                .getDimension(R.dimen.cheetah_game_style3_message);
        float overSize = this.getContext().getResources()
                .getDimension(R.dimen.cheetah_game_style3_message_outstanding);
        return buildStyledText(tips[1], countText, 0xFF6D280E, 0xFF6B7AFF,
                (int) defaultSize, (int) overSize);
    }

    /**
     * Puts one of the five sample names, chosen at random, into the first tip template.
     */
    private SpannableString buildNameTip(int key) {
        int nameIndex = new Random().nextInt(5);
        String[] tips = getContext().getResources()
                .getStringArray(R.array.cheetah_game_half_tips);
        float defaultSize = this.getContext().getResources()
                .getDimension(R.dimen.cheetah_game_style3_message);
        float overSize = this.getContext().getResources()
                .getDimension(R.dimen.cheetah_game_style3_message_outstanding);
        return buildStyledText(tips[0], sampleNames[nameIndex], 0xFF6D280E,
                0xFF6B7AFF, (int) defaultSize, (int) overSize);
    }

    /**
     * Advances the count for this slot and puts it into the online-user string, all white at one
     * size, so no part stands out.
     */
    private SpannableString buildOnlineText(int key, boolean direction) {
        String countText = updateAndFormatCount(key, direction);
        String template = getContext().getResources()
                .getString(R.string.cheetah_game_online_user);
        float size = this.getContext().getResources()
                .getDimension(R.dimen.cheetah_game_style3_online);
        return buildStyledText(template, countText, Color.WHITE, Color.WHITE,
                (int) size, (int) size);
    }

    private void initViews() {
        setContentView(R.layout.cheetah_game_3);
        rootView = findViewById(R.id.insert_root);
        // Every system UI visibility change re-sizes both the window and the root, passing the
        // visibility flags as the mode.
        rootView.getRootView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        applyWindowAttributes(visibility);
                        adjustDialogSize(visibility);
                    }
                });

        settingsButton = (ImageView) findViewById(R.id.iv_settings);
        settingsButton.setOnClickListener(this);

        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        gallery = (GalleryRecyclerView) findViewById(R.id.grv_games);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        gallery.setLayoutManager(layoutManager);
        adapter = new CheetahGameAdapter(this, games);
        gallery.setAdapter(adapter);
        gallery.setOnPageChangeListener(new GalleryRecyclerView.PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                // Pages are mapped into games by modulo; for example, with 5 games, page 9999
                // gives games.get(4).
                currentGame = games.get(page % (games.size()));
            }
        });
        // Passed to the scroll helper as the starting position; onPageChanged maps any such
        // position back into games by modulo.
        int startPosition = 9999;
        autoScroller = new GalleryScrollHelper();
        autoScroller.setStartPosition(startPosition);
        autoScroller.attachTo(gallery);
        // Gives currentGame a value before any page change, so show has a game to report.
        if (games.size() > 0) {
            currentGame = games.get(0);
        }
    }

    @Override
    public void show() {
        super.show();
        updateLayoutMode();
        autoScroller.startAutoScroll();
        // Posted with no delay, so the first count change happens at once and then repeats every
        // 500 ms until dismiss.
        ThreadManager.post(0, refreshTask);
        String lang = CommonPrefs.getInstance().getLanguage();
        if (currentGame != null) {
            // The show event carries the first card, the fixed code "4" and the stored language.
            CheetahCareReporter.reportShow(currentGame.getGameId(), "4", lang);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Setting the flag and removing refreshTask together end the refresh loop, whether or not
        // a run is already queued.
        dismissed = true;
        unregisterCallback();
        autoScroller.stopAutoScroll();
        ThreadManager.removeCallbacks(0, refreshTask);
        rootView.getRootView().setOnSystemUiVisibilityChangeListener(null);
        // Saves the session count, the dismiss time and the first game's hash in CommonPrefs.
        CommonPrefs.getInstance().markDialogDismissed();
        int sessionCount = SessionCounter.getSessionCount();
        CommonPrefs.getInstance().setLastCount(sessionCount);
        CommonPrefs.getInstance().setLastDismissTime(System.currentTimeMillis());
        if (games.size() > 0) {
            CommonPrefs.getInstance().setLastGameHashCode(games.get(0).getFakeHashCode());
        }
        // Glide requires clearMemory on the main thread and clearDiskCache off it, so the disk
        // cache is cleared on ThreadManager queue 6.
        Glide.get(getContext()).clearMemory();
        ThreadManager.post(6, new Runnable() {
            @Override
            public void run() {
                Glide.get(getContext()).clearDiskCache();
            }
        });
    }

    /**
     * Uses fullscreen mode when no navigation bar is shown and hide-navigation mode when one is;
     * only the hide-navigation mode makes the sizing methods add the bar height.
     */
    private void updateLayoutMode() {
        int mode;
        if (!LauncherHolder.isNavigationBarShown()) {
            mode = View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            mode = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        adjustDialogSize(mode);
        applyWindowAttributes(mode);
    }

    @Override
    public void onClick(View v) {
        // Settings opens the setting screen and reports "56"; close dismisses and reports "52".
        // currentGame is still set after dismiss, so the report names the card that was shown.
        switch (v.getId()) {
            case R.id.iv_settings:
                Intent intent = SettingHost.createSettingIntent(getContext(), "other_setting_data");
                getContext().startActivity(intent);
                if (currentGame != null) {
                    reportEvent("56", currentGame.getGameId());
                }
                break;
            case R.id.iv_close:
                dismiss();
                if (currentGame != null) {
                    reportEvent("52", currentGame.getGameId());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports "53" after the default back handling.
        if (currentGame != null) {
            reportEvent("53", currentGame.getGameId());
        }
    }

    @Override
    public boolean onDialogClosed(String from) {
        dismiss();
        if (currentGame != null) {
            reportEvent("54", currentGame.getGameId());
        }
        return true;
    }

    /**
     * Sets the root to full screen width. From KitKat on it takes the whole height, since the
     * window gets a translucent status bar; on older versions the status bar height is subtracted.
     * The navigation bar height is added only when the bar is shown and mode is exactly
     * SYSTEM_UI_FLAG_HIDE_NAVIGATION; for example, a 1920 px screen with a 126 px bar gives 2046
     * px.
     */
    private void adjustDialogSize(int mode) {
        if (rootView != null && rootView.getLayoutParams() != null) {
            rootView.getLayoutParams().width =
                    context.getResources().getDisplayMetrics().widthPixels;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                rootView.getLayoutParams().height =
                        context.getResources().getDisplayMetrics().heightPixels;
            } else {
                rootView.getLayoutParams().height =
                        context.getResources().getDisplayMetrics().heightPixels
                                - DisplayUtils.getStatusBarHeight(getContext());
            }
            if (LauncherHolder.isNavigationBarShown() && mode == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                rootView.getLayoutParams().height += NavBarUtils.getNavigationBarHeight(context);
            }
        }
    }

    /**
     * Applies the same width and height rule to the window itself, makes its background
     * transparent and sets the dialog's animation style.
     */
    private void applyWindowAttributes(int mode) {
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = context.getResources().getDisplayMetrics().widthPixels;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                params.height = context.getResources().getDisplayMetrics().heightPixels;
            } else {
                params.height = context.getResources().getDisplayMetrics().heightPixels
                        - DisplayUtils.getStatusBarHeight(getContext());
            }
            if (LauncherHolder.isNavigationBarShown() && mode == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                params.height += NavBarUtils.getNavigationBarHeight(context);
            }
            params.windowAnimations = R.style.CustomSmartDialogStyle;
            getWindow().setAttributes(params);
        }
    }

    /**
     * Registers for onDialogClosed; this is skipped when there is no Launcher, and
     * unregisterCallback is skipped in the same case.
     */
    private void registerCallback() {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            launcher.addGameDialogListener(this);
        }
    }

    private void unregisterCallback() {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            launcher.removeGameDialogListener(this);
        }
    }

    /**
     * Every settings, close, back and external-close report goes through here with its behaviour
     * code and the current game's id.
     */
    protected void reportEvent(String behaviorCode, String moduleId) {
        CheetahCareReporter.reportAction(behaviorCode, moduleId);
    }
}
