/*
 * Drives a floating guide card that promotes one HTML5 game at a time, built on the base guide
 * controller's lifecycle. Cloud config decides whether the card shows and which layout variant it
 * uses. It also supplies a comma-separated list of game ids that loadData steps through, using an
 * index kept in shared prefs. loadData puts a built-in GameConfig into currentGame and posts a
 * runnable that prefetches its guide image, then reports success or failure for the stored
 * position. initView sizes the card from the screen width and posts a second runnable that fills
 * in the text and image. Clicks open the game or settings, and release detaches listeners, cancels
 * pending posts and clears Glide caches.
 */
package com.telbenex.launcher.h5game;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.extra.u1427u2071;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.AbsGuideController;
import com.telbenex.launcher.AppConfig;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cube.CubeKeys;
import com.telbenex.launcher.game.GameListUtils;
import com.telbenex.launcher.game.cheetah.CheetahGameHelper;
import com.telbenex.launcher.menu.setting.FloatingSwitchActivity;
import com.telbenex.launcher.menu.setting.SettingHost;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered as the click listener for the card, its guide image, and its close and setting views,
 * so onClick dispatches by view id.
 */
public class GameGuideController extends AbsGuideController implements View.OnClickListener {

    private TextView contentView;
    private ImageView backgroundView;
    private ImageView spareImage;
    private ImageView guideImage;
    private ImageView settingView;
    private ImageView closeView;

    /**
     * Position handed to loadData, kept so the prefetch callbacks can report success or failure
     * for the same slot once the download finishes.
     */
    private int guidePosition;

    /**
     * Entry picked from the cloud list in loadData; until then it is "23", matching the default
     * currentGame, and getKey returns it as stored.
     */
    private String gameId = "23";

    /**
     * Built-in games keyed by numeric id; each key equals the config's own string id, so a cloud
     * entry like "4" parses to the key 4.
     */
    private final Map<Integer, GameConfig> gameConfigs = new HashMap<>();
    /**
     * Starts as the id 23 entry and is replaced, possibly by null, each time loadData reaches the
     * lookup; both runnables and openGame read it.
     */
    private GameConfig currentGame;

    /**
     * Fills gameConfigs with seven fixed games. Guide images, icons and one game page are built on
     * the image host returned for the launcher context, and descriptions are read from string
     * resources once, here.
     */
    public GameGuideController() {
        super("game");
        String host = GameListUtils.getImageHost(LauncherHolder.getInstance().getContext());
        GameConfig game = new GameConfig();
        game.id = "27";
        game.gameUrl = host + "/publish/pianotile/";    // 首页地址
        game.gifUrl = host + "/care/piano.gif"; // 引导GIF图地址
        game.iconUrl = host + "/wallpaper/gicon_file/gicon_file201810090947498359.jpg";
        game.description = LauncherHolder.getInstance().getContext().getResources().getString(R.string.game_guide_desc);
        gameConfigs.put(27, game);

        game = new GameConfig();
        game.id = "23";
        game.gameUrl = "https://html5.gamedistribution.com/a1c4858cc2db451bb97c8e926257b49a/";
        game.gifUrl = host + "/care/plane.gif";
        game.iconUrl = host + "/wallpaper/gicon_file/gicon_file201809120637152036.png";
        game.description = LauncherHolder.getInstance().getContext().getResources().getString(R.string.game_guide_desc_1);
        gameConfigs.put(23, game);
        // The id 23 entry doubles as the default selection, in line with the default gameId and
        // the cloud default in getGameId.
        currentGame = game;

        game = new GameConfig();
        game.id = "4";
        game.gameUrl = "https://html5.gamedistribution.com/9abd98eca1aa4bd586cfeb82887c0a10/";
        game.gifUrl = host + "/care/cube.gif";
        game.iconUrl = host + "/wallpaper/gicon_file/gicon_file201809120638204032.png";
        game.description = LauncherHolder.getInstance().getContext().getResources().getString(R.string.game_guide_desc_2);
        gameConfigs.put(4, game);

        game = new GameConfig();
        game.id = "13";
        game.gameUrl = "https://html5.gamedistribution.com/015bbadfcafb4374813f8803b1737222/";
        // This guide image does not end in "gif", so loadGifRunnable sends it down the direct-load
        // branch instead of the file lookup.
        game.gifUrl = host + "/care/jelly.jpg";
        game.iconUrl = host + "/wallpaper/play_center/play_center201809060834125308.jpg";
        game.description = LauncherHolder.getInstance().getContext().getResources().getString(R.string.game_guide_desc_3);
        gameConfigs.put(13, game);

        game = new GameConfig();
        game.id = "14";
        game.gameUrl = "https://html5.gamedistribution.com/a42bc4359b3840ac9987fe27df7a469f/";
        game.gifUrl = host + "/care/flappy.gif";
        game.iconUrl = host + "/wallpaper/play_center/play_center201809060917037196.jpg";
        game.description = LauncherHolder.getInstance().getContext().getResources().getString(R.string.game_guide_desc_4);
        gameConfigs.put(14, game);

        game = new GameConfig();
        game.id = "21";
        game.gameUrl = "https://html5.gamedistribution.com/762c932b4db74c6da0c1d101b2da8be6/";
        game.gifUrl = host + "/care/vex.gif";
        game.iconUrl = host + "/wallpaper/play_center/play_center201809060825427363.jpg";
        game.description = LauncherHolder.getInstance().getContext().getResources().getString(R.string.game_guide_desc_5);
        gameConfigs.put(21, game);

        game = new GameConfig();
        game.id = "22";
        game.gameUrl = "https://html5.gamedistribution.com/a000d29e100a4306ae1bd653ec32730f/";
        game.gifUrl = host + "/care/blockshooter.gif";
        game.iconUrl = host + "/wallpaper/play_center/play_center201809060844102520.jpg";
        game.description = LauncherHolder.getInstance().getContext().getResources().getString(R.string.game_guide_desc_6);
        gameConfigs.put(22, game);
    }

    /**
     * Raw comma-separated id list from the floating_game cloud section, defaulting to the single
     * id "23".
     */
    private String getGameId() {
        return CloudConfig.getStringValue(CubeKeys.FUNCTION_ID, "floating_game",
                "gameid", "23");
    }

    /**
     * A nonzero value (default 1) makes the rotation stop once every listed id has been used; 0
     * lets the index wrap around.
     */
    private int getDay() {
        return CloudConfig.getIntValue(CubeKeys.FUNCTION_ID, "floating_game",
                "day", 1);
    }

    /**
     * Card variant from cloud config, defaulting to 0: 0 hides the guide (canShow refuses and
     * initView drops the view), 1 shows a close button on the left, and 2 shows a close button on
     * the right plus a settings button.
     */
    @Override
    protected int getCloudType() {
        return CloudConfig.getIntValue(CubeKeys.FUNCTION_ID, "floating_game",
                "type", 0);
    }

    /**
     * Raising this cloud value above the stored one restarts the rotation in loadData.
     */
    private int getVersion() {
        return CloudConfig.getIntValue(CubeKeys.FUNCTION_ID, "floating_game",
                "version", 1);
    }

    /**
     * Inflates the card only once, then sizes the background, guide image, text and buttons as
     * fractions of the card width; only the play button uses fixed dp values.
     */
    @Override
    protected void initView(Context context) {
        if (context != null) {
            if (guideView == null) {
                guideView = LayoutInflater.from(context).inflate(R.layout.game_float_guide, null);
            }
            if (guideView != null) {
                backgroundView = guideView.findViewById(R.id.iv_game_float_guide_bg);
                // Card width is the screen minus 5dp on each side, and its height is 0.3157 of
                // that width. Example: on a 1080px screen where 5dp is 15px, width is 1050 and
                // llHeight is (int) 331.485 = 331.
                int width = DisplayUtils.getScreenWidth(context) - 2 * DisplayUtils.dpToPx(context, 5.0F);
                int llHeight = (int) (width * 0.3157F);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, llHeight);
                lp.leftMargin = DisplayUtils.dpToPx(context, 5.0F);
                backgroundView.setLayoutParams(lp);

                guideImage = guideView.findViewById(R.id.iv_game_float_guide);
                // The guide image is 0.5885 of the card width with a 0.2912 aspect ratio. With
                // width 1050 that is 617 by (int) 179.67 = 179, placed 215px from the card's left
                // edge and 36px down.
                int iWidth = (int) (width * 0.5885F);
                lp = new RelativeLayout.LayoutParams(iWidth, (int) (iWidth * 0.2912F));
                lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_game_float_guide_bg);
                lp.leftMargin = (int) (0.2057F * width);
                lp.topMargin = (int) (llHeight * 0.109F);
                guideImage.setLayoutParams(lp);
                guideImage.setOnClickListener(this);

                // The play button keeps a fixed 65.5dp by 27dp size, pinned to the card's
                // bottom-right corner with margins scaled from the card.
                TextView play = guideView.findViewById(R.id.tv_game_float_play);
                int tWidth = DisplayUtils.dpToPx(context, 65.5F);
                int tHeight = DisplayUtils.dpToPx(context, 27.0F);
                lp = new RelativeLayout.LayoutParams(tWidth, tHeight);
                lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_game_float_guide_bg);
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_game_float_guide_bg);
                lp.rightMargin = (int) (0.0214F * width);
                lp.bottomMargin = (int) (0.1045F * llHeight);
                play.setLayoutParams(lp);

                // Description text shares the guide image's left margin, is 0.9 of the image's
                // width, sits above the card's bottom and ends in an ellipsis when it overflows.
                contentView = guideView.findViewById(R.id.tv_game_float_content);
                lp = new RelativeLayout.LayoutParams((int)(iWidth * 0.9F),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_game_float_guide_bg);
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_game_float_guide_bg);
                lp.leftMargin = (int) (width * 0.2057F);
                lp.bottomMargin = (int) (llHeight * 0.109F);
                contentView.setLayoutParams(lp);
                contentView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

                // With type 0 the inflated card is discarded after layout, so no image load is
                // posted and no click listener is attached to it.
                int type = getCloudType();
                if (type == 0) {
                    guideView = null;
                } else {
                    if (type == 1) {
                        closeView = guideView.findViewById(R.id.iv_close);
                        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_game_float_guide_bg);
                        lp.leftMargin = (int) (width * 0.1100F);
                        lp.topMargin = (int) (llHeight * 0.1181F);
                        closeView.setLayoutParams(lp);
                        // The arrow image depends on the inherited location field: value 2 selects
                        // the down variant, and anything else selects the up one.
                        closeView.setImageResource(location == 2 ? R.drawable.eye_guide_down_bg :
                                R.drawable.eye_guide_up_bt);
                        closeView.setOnClickListener(this);
                    } else if (type == 2) {
                        closeView = guideView.findViewById(R.id.iv_close);
                        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_game_float_guide_bg);
                        lp.rightMargin = (int) (width * 0.0230F);
                        lp.topMargin = (int) (width * 0.0230F);
                        closeView.setLayoutParams(lp);
                        closeView.setImageResource(R.drawable.game_guide_close);
                        closeView.setOnClickListener(this);

                        settingView = guideView.findViewById(R.id.iv_game_guide_setting);
                        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_game_float_guide_bg);
                        lp.leftMargin = (int) (width * 0.1242F);
                        lp.topMargin = (int) (llHeight * 0.0723F);
                        settingView.setLayoutParams(lp);
                        settingView.setVisibility(View.VISIBLE);
                        settingView.setOnClickListener(this);
                    }
                    // Every nonzero type, including values other than 1 and 2, reaches here. The
                    // text and guide image are filled in, and the card itself becomes clickable
                    // through onClick's default branch.
                    ThreadManager.post(0, loadGifRunnable);
                    guideView.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Fixed daily window handed to the base controller as hour-minute strings, 20:00 to 23:00.
     */
    @Override
    protected String getStartTime() {
        return "20:00";
    }

    @Override
    protected String getEndTime() {
        return "23:00";
    }

    @Override
    protected boolean isOneTime() {
        return false;
    }

    /**
     * Checks run in order, and only the first failing one is logged: pro users, then devices the
     * game helper reports as unsupported, then a cloud type of 0. It returns true only when all
     * three pass.
     */
    @Override
    protected boolean canShow() {
        if (AppConfig.getInstance().isProUser()) {
            Logger2.d("AbsGuideController", "Pro版用户 不展示悬浮窗弹游戏");
        } else if (!CheetahGameHelper.isSdkSupported()) {
            Logger2.d("AbsGuideController", "当前手机SDK小于 6.0 不展示悬浮窗弹游戏");
        } else if (getCloudType() == 0) {
            Logger2.d("AbsGuideController", "game 云控拉取到type == 0,不展示弹窗");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Chooses the next game id and starts prefetching its guide image. Each path that cannot pick
     * a game reports result 0 with null for key "game" through the callback, when one is given.
     */
    @Override
    protected void loadData(int position, long time, GuideCallback callback) {
        String gameIdString = getGameId();

        // String.split drops trailing empty entries, so "23,4," gives two ids, while an empty
        // cloud value gives one empty entry that fails below.
        String[] gameIds = gameIdString.split(",");
        int day = getDay();

        int version = getVersion();
        // When the cloud version exceeds the stored one, the index and the stored "game" show time
        // are reset before the exhaustion check, so a version bump makes all ids available again.
        if (CommonPrefs.getInstance().getGameVersion() < version) {
            CommonPrefs.getInstance().setGameIndex(0);
            CommonPrefs.getInstance().setGameVersion(version);
            CommonPrefs.getInstance().setShowTime(0, "game");
        }

        // 如果时间限制 并且gameid用户满了就不展示了
        if (day != 0 && CommonPrefs.getInstance().getGameIndex() > gameIds.length - 1) {
            // Reached when day is nonzero and the stored index has passed the last id. Example:
            // with "23,4,13" and day 1, an index of 3 ends here; with day 0, an index of 4 instead
            // wraps to 4 % 3 = 1 and selects "4".
            if (callback != null) {
                callback.onResult("game", 0, null);
            }
        } else {
            // 拿service的game id
            int index = 0;

            // 轮询 gameid
            int total = CommonPrefs.getInstance().getGameIndex();
            if (gameIds != null && gameIds.length > 0) {
                index = total % gameIds.length;
            }

            if (index >= gameIds.length || index < 0) {
                if (callback != null) {   // 错误回调
                    callback.onResult("game", 0, null);
                }
            } else {
                gameId = gameIds[index];

                // An empty entry, as in "23,,4", fails without moving the index, so the same slot
                // is hit again on the next load.
                if (TextUtils.isEmpty(gameId)) {
                    if (callback != null) {   // 错误回调
                        callback.onResult("game", 0, null);
                    }
                } else if ( " ".equals(gameId) ) {
                    // 如果是空值 就跳过
                    CommonPrefs.getInstance().setGameIndex(CommonPrefs.getInstance().getGameIndex() + 1);
                    // An entry of exactly one space is skipped: the index advances and the show
                    // time is recorded, yet the callback still reports no game for this round.
                    CommonPrefs.getInstance().setShowTime(time, "game");
                    if (callback != null) {   // 错误回调
                        callback.onResult("game", 0, null);
                    }
                } else {
                    if (gameId != null) {
                        // An entry that is non-numeric, including padded entries like " 4", or an
                        // id missing from gameConfigs leaves currentGame null and fails the load.
                        try {
                            currentGame = gameConfigs.get(Integer.valueOf(gameId));
                        } catch (NumberFormatException e) {
                            currentGame = null;
                        }
                    }
                    if (currentGame == null) {
                        if (callback != null) {   // 错误回调
                            callback.onResult("game", 0, null);
                        }
                        return;
                    }
                    // The position is stored before posting, since the prefetch callbacks report
                    // against it.
                    guidePosition = position;
                    ThreadManager.post(0, loadNetworkGifRunnable);
                }
            }
        }
    }

    /**
     * Returns the last selected entry string, not the config's id: whatever loadData last read
     * from the cloud list, or "23" before any load.
     */
    @Override
    public String getKey() {
        return gameId;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    /**
     * Listeners are detached and queued runnables removed before the views are nulled; a
     * loadGifRunnable that still runs later finds null views and does nothing.
     */
    @Override
    public void release() {
        if (guideImage != null) {
            guideImage.setOnClickListener(null);
        }

        if (guideView != null) {
            guideView.setOnClickListener(null);
        }

        if (settingView != null) {
            settingView.setOnClickListener(null);
        }

        if (closeView != null) {
            closeView.setOnClickListener(null);
        }
        settingView = null;
        closeView = null;

        if (loadGifRunnable != null) {
            ThreadManager.removeCallbacks(0, loadGifRunnable);
        }

        if (loadNetworkGifRunnable != null) {
            ThreadManager.removeCallbacks(0, loadNetworkGifRunnable);
        }

        if (guideImage != null) {
            // Clears the image's pending request and Glide's memory cache on this thread; the disk
            // cache is cleared on thread 6 because Glide requires clearDiskCache to run off the
            // main thread.
            Glide.clear(guideImage);
            Glide.get(guideImage.getContext()).clearMemory();
            // The runnable on thread 6 keeps its own reference, because the call it runs needs the
            // image's context. The field is dropped here, so a second release skips this.
            final ImageView image = guideImage;
            guideImage = null;
            ThreadManager.post(6, new Runnable() {
                @Override
                public void run() {
                    Glide.get(image.getContext()).clearDiskCache();
                }
            });
        }
        u1427u2071.ˆˎ(LauncherApplication.getInstance()).ʾˆ();
        // With guideView null, a later initView inflates a fresh card instead of reusing this one.
        backgroundView = null;
        contentView = null;
        spareImage = null;
        guideView = null;
    }

    // 显示描述文字并加载引导图, 本地没有GIF文件时重新下载
    private Runnable loadGifRunnable = new Runnable() {
        // Posted on thread 0 by initView. The description is set only when it is non-empty;
        // otherwise the layout's own text stays.
        @Override
        public void run() {
            if (contentView != null && currentGame != null) {
                if (!TextUtils.isEmpty(currentGame.description)) {
                    contentView.setText(currentGame.description);
                }
            }

            if (guideImage != null && currentGame != null) {
                if (!TextUtils.isEmpty(currentGame.gifUrl)) {
                    // The extension test is case-sensitive: only URLs ending in lowercase "gif"
                    // take the cached-file path. Others, such as the id 13 jpg, are handed
                    // straight to u1427u2071 together with the view.
                    if (!currentGame.gifUrl.endsWith("gif")) {
                        u1427u2071.ˆˎ(LauncherApplication.getInstance()).ˆˎ(guideImage, currentGame.gifUrl);
                    } else {
                        final File file = u1427u2071.ˆˎ(LauncherApplication.getInstance())
                                .ˆˎ(currentGame.gifUrl);
                        // A file already present is decoded by Glide with source caching, so the
                        // animation shows without a new request.
                        if (file != null && file.exists()) {
                            Logger2.d("AbsGuideController", "加载GIF 成功");
                            Glide.with(LauncherApplication.getInstance()).load(file)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(guideImage);

                        } else {
                            Logger2.d("AbsGuideController", "GIF文件不存在");
                            // Otherwise the URL is requested again with Long.MAX_VALUE and a
                            // callback. On success the file is looked up again and guideImage is
                            // read at that moment, so a release in between leaves target null and
                            // nothing is loaded.
                            u1427u2071.ˆˎ(LauncherApplication.getInstance())
                                    .ˆˎ(currentGame.gifUrl, Long.MAX_VALUE,
                                            new u1427u2071.u2bbu2d1_2() {
                                                @Override
                                                public void ˆˎ(long cost) {
                                                    final File file = u1427u2071.ˆˎ(LauncherApplication.getInstance())
                                                            .ˆˎ(currentGame.gifUrl);
                                                    final ImageView target = guideImage;
                                                    if (file != null && file.exists() && target != null) {
                                                        Glide.with(LauncherApplication.getInstance()).load(file)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
                                                    }
                                                    Logger2.d("AbsGuideController", "重试 加载GIF 成功:" + cost);
                                                }

                                                @Override
                                                public void ˆˎ(Throwable e) {
                                                    Logger2.d("AbsGuideController", "重试 加载GIF 失败" + e);
                                                }
                                            });
                        }
                    }
                }
            }
        }
    };

    // 预先下载引导图, 完成后通知加载结果
    private Runnable loadNetworkGifRunnable = new Runnable() {
        // Posted by loadData; reports onLoadSuccess or onLoadFailed for guidePosition from the
        // request callback. If currentGame is null or its gifUrl is empty, neither is called.
        @Override
        public void run() {
            if (currentGame != null) {
                if (!TextUtils.isEmpty(currentGame.gifUrl)) {
                    u1427u2071.ˆˎ(LauncherApplication.getInstance()).ˆˎ(currentGame.gifUrl, Long.MAX_VALUE,
                            new u1427u2071.u2bbu2d1_2() {
                                @Override
                                public void ˆˎ(long cost) {
                                    onLoadSuccess(guidePosition);
                                    Logger2.d("AbsGuideController", "网络拉取GIF 成功:" + cost);
                                }

                                @Override
                                public void ˆˎ(Throwable e) {
                                    onLoadFailed(guidePosition);
                                    Logger2.d("AbsGuideController", "网络拉取GIF 失败" + e);
                                }
                            });
                }
            }
        }
    };

    /**
     * Dispatches by view id: close reports click type 2, settings 7, and the guide image 6 and
     * opens the game. Any other view, which here can only be the card itself, opens the game with
     * type 1.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                handleClick(2);
                break;
            case R.id.iv_game_guide_setting:
                openSettings(view, 7);
                break;
            case R.id.iv_game_float_guide:
                openGame(view, 6);
                break;
            default:
                openGame(view, 1);
                break;
        }
    }

    // 打开设置
    private void openSettings(View view, int clickType) {
        // Reports the click, then cancels both runnables still queued on thread 0. It starts the
        // settings host with the display settings key, then the floating switch screen, which is
        // launched second.
        handleClick(clickType);
        ThreadManager.removeCallbacks(0, loadGifRunnable);
        ThreadManager.removeCallbacks(0, loadNetworkGifRunnable);

        Logger2.d("AbsGuideController", "--点击悬浮弹框setting 进入设置-- ");

        Intent settingIntent = new Intent(view.getContext(), SettingHost.class);
        settingIntent.putExtra("key", "display_setting_data");
        view.getContext().startActivity(settingIntent);

        final Intent intent = new Intent(view.getContext(), FloatingSwitchActivity.class);
        view.getContext().startActivity(intent);
    }

    // 打开游戏
    private void openGame(View view, int clickType) {
        // After the same cancellation, records the game's URL, icon and id as app usage, tags the
        // launch source and opens the game in H5GameActivity with the pro flag; with currentGame
        // null, only the click is reported.
        handleClick(clickType);
        ThreadManager.removeCallbacks(0, loadGifRunnable);
        ThreadManager.removeCallbacks(0, loadNetworkGifRunnable);

        Logger2.d("AbsGuideController", "--点击悬浮弹框按钮打开游戏-- ");

        boolean isPro = AppConfig.getInstance().isProUser();
        if (currentGame != null) {
            CheetahGameHelper.recordAppUsage(currentGame.gameUrl, currentGame.iconUrl, currentGame.id);
            H5GameActivity.setSource("from_game_guide");
            H5GameActivity.start(view.getContext(), currentGame.gameUrl, currentGame.id, false, isPro);
        }
    }
}
