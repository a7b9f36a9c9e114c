/*
 * Decides whether to show a game-promotion dialog on the launcher and prepares the data it needs.
 * When another app is clicked, onLauncherClickOtherApp loads the config list if it is absent and
 * picks a config for scene 21, exact match first and nearest otherwise. fetchGameData then loads
 * or requests the page data, persists it to CommonPrefs as JSON and preloads cover images. Later,
 * switchFunction reuses that data or restores it from CommonPrefs, checks isGameDataReady, and
 * showOnLauncher builds one of four dialog classes, chosen by
 * CheetahGameHelper.getCheetahGameHalfDialogType, and shows it through DialogManager. The four
 * fields are shared across these steps, and reset runs after every show attempt.
 */
package com.telbenex.launcher.guide;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.android.volley.extra.u1427u2071;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.cheetahcare.report.CheetahCareReporter;
import com.telbenex.launcher.dialog.DialogManager;
import com.telbenex.launcher.game.cheetah.CheetahGameDialog;
import com.telbenex.launcher.game.cheetah.CheetahGameHalfScreenBDialog;
import com.telbenex.launcher.game.cheetah.CheetahGameHalfScreenDialog;
import com.telbenex.launcher.game.cheetah.CheetahGameHelper;
import com.telbenex.launcher.game.cheetah.gallery.CheetahGameHalfScreenCDialog;
import com.telbenex.launcher.insertpage.model.GameConfigBean;
import com.telbenex.launcher.insertpage.model.GameDataRequester;
import com.telbenex.launcher.insertpage.model.InsertConfigManager;
import com.telbenex.launcher.insertpage.model.InsertDataBean;
import com.telbenex.launcher.insertpage.model.InsertPageData;
import com.telbenex.launcher.view.SmartDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class CheetahGameGuideHelper extends BaseGuideHelper {
    /**
     * The dialog last built by createDialog. dismissDialog and its own dismiss listener set it
     * back to null, and its runtime class decides which code reportDialogClick sends.
     */
    private SmartDialog dialog;
    /**
     * Loaded lazily from InsertConfigManager.getCheetcareConfigList, and null means not loaded
     * yet. reset never clears it, so a non-null list is kept for the life of this instance, while
     * a null load result makes the next caller try again.
     */
    private List<GameConfigBean> gameConfigList;
    /**
     * Config picked by selectGameConfig. fetchGameData builds its cache key from this config's
     * packageName and className.
     */
    private GameConfigBean gameConfig;
    /**
     * Page data that is either taken from the InsertConfigManager cache, built from a request
     * response, or restored from CommonPrefs. isGameDataReady dereferences it, so it must be set
     * before that call.
     */
    private InsertPageData gameData;

    /**
     * Sends a different report code for each dialog class, and the first matching instanceof
     * branch wins. Nothing is sent when dialog is null, or when it is the C dialog and that dialog
     * has no current game.
     */
    public void reportDialogClick() {
        if (this.dialog instanceof CheetahGameDialog) {
            CheetahCareReporter.report("8", ((CheetahGameDialog) this.dialog).getGameId());
        } else if (this.dialog instanceof CheetahGameHalfScreenBDialog) {
            CheetahCareReporter.report("44", ((CheetahGameHalfScreenBDialog) this.dialog).getGameId());
        } else if (this.dialog instanceof CheetahGameHalfScreenDialog) {
            CheetahCareReporter.report("24", ((CheetahGameHalfScreenDialog) this.dialog).getGameId());
        } else if ((this.dialog instanceof CheetahGameHalfScreenCDialog)
                && ((CheetahGameHalfScreenCDialog) this.dialog).getCurrentGame() != null) {
            CheetahCareReporter.report("55", ((CheetahGameHalfScreenCDialog) this.dialog)
                    .getCurrentGame().getGameId());
        }

    }

    @Override
    public void onLauncherClickOtherApp() {
        // Passing false runs every check without sending report codes.
        if (!isEnabled(false)) {
            Logger2.d("ClearGuideHelper", "game onLauncherClickOtherApp not enabled");
            finishGuide();
        } else {
            // The config list is loaded only on the first call. The load and the following
            // showGameFromConfig both run inside the task posted with ThreadManager.post(6, ...).
            if (this.gameConfigList == null) {
                ThreadManager.post(6, new Runnable() {
                    @Override
                    public void run() {

                        CheetahGameGuideHelper.this.gameConfigList = InsertConfigManager.getCheetcareConfigList(LauncherApplication.getInstance());
                        // A null or empty list ends the guide. A null result leaves gameConfigList
                        // null, so the next click loads it again.
                        if (CheetahGameGuideHelper.this.gameConfigList != null
                                && CheetahGameGuideHelper.this.gameConfigList.size() != 0) {
                            CheetahGameGuideHelper.this.showGameFromConfig();
                        } else {
                            Logger2.d("ClearGuideHelper",
                                    "game no config data!");
                            CheetahGameGuideHelper.this.finishGuide();
                        }


                    }
                });
            } else {
                this.showGameFromConfig();
            }
        }
    }

    @Override
    public void switchFunction() {

        // canSwitchFunction calls isEnabled(true), so a failing check sends its report code; when
        // it fails, the next guide is offered instead.
        if (canSwitchFunction()) {
            switchFunctionInternal();
        } else {
            showNextGuide();
        }


    }

    /**
     * Only prepares data: a config is picked and its data fetched, and with no config the guide
     * finishes. No dialog is shown here, since showing happens later through switchFunction.
     */
    private void showGameFromConfig() {
        selectGameConfig();
        Logger2.d("ClearGuideHelper",
                "game onLauncherClickOtherApp mGameConfigBean:" + gameConfig);

        if (gameConfig != null) {
            fetchGameData();
        } else {
            finishGuide();
        }

    }

    @Override
    public void reset() {
        // reset runs after each show attempt in showOnLauncher, so fetched data serves a single
        // show. The dialog field is not touched here.
        gameConfig = null;

        gameData = null;

        // Only the game data JSON written by saveGameData is cleared here. gameConfigList is kept,
        // so the config file is not reloaded after a reset.
        CommonPrefs.getInstance().clear();
    }

    /**
     * Prefers an exact match for scene 21 and falls back to the nearest scene. If neither yields a
     * config, gameConfig is not assigned and keeps its previous value, which is null after reset
     * or on first use.
     */
    private void selectGameConfig() {

        GuideSceneResult guideSceneResult = findExactScene(gameConfigList, 21);

        if (guideSceneResult.isDirect && guideSceneResult.config != null) {
            Logger2.d("ClearGuideHelper",
                    "gameScene directly~~~");
            gameConfig = guideSceneResult.config;
        } else {
            GuideSceneResult nearestGuideSceneResult = findNearestScene(gameConfigList, 21);
            if (nearestGuideSceneResult.config != null) {
                Logger2.d("ClearGuideHelper",
                        "gameScene Nearest---");
                gameConfig = nearestGuideSceneResult.config;
            }

        }


    }

    private void fetchGameData() {

        // String concatenation of both fields. For example, packageName a.b and className C give
        // the key a.bC; a null field would appear as the text null.
        final String key = "" + gameConfig.packageName + gameConfig.className;
        // A cached InsertPageData for this key skips the network request altogether.
        gameData = InsertConfigManager.loadInsertConfig(key);
        if (gameData == null) {

            // On success, the response is converted according to the dialog type and cached, but
            // nothing is shown from this callback.
            GameDataRequester.request(LauncherApplication.getInstance(), gameConfig.packageName,
                    gameConfig.className, new GameDataRequester.Callback() {
                        @Override
                        public void onSuccess(final JSONObject response) {
                            Logger2.d("ClearGuideHelper",
                                    " game request insert data bean successfully. ");
                            // reset may have cleared gameConfig before the response arrives; in
                            // that case the response is dropped.
                            if (gameConfig != null) {
                                gameData = new InsertPageData();

                                // Types below 4 use one selected item, and type 1 also needs the
                                // hot list. Type 4, the C dialog, needs only the pending list. For
                                // example, type 2 gets a selectedItem and leaves items unset.
                                int gameHalfDialogType = CheetahGameHelper.getCheetahGameHalfDialogType();

                                if (gameHalfDialogType < 4) {
                                    gameData.selectedItem = InsertConfigManager.buildInsertDataBean(
                                            response, gameConfig.sourceType, gameConfig.getStartTime(),
                                            gameConfig.getEndTime(), gameConfig.showTime, gameConfig.loseTime);
                                }

                                if (gameHalfDialogType == 1) {
                                    gameData.items = InsertConfigManager.parseHotGameList(response);
                                }

                                if (gameHalfDialogType == 4) {

                                    gameData.pendingItems = InsertConfigManager.parseHalfScreenList(
                                            response, gameConfig.sourceType, gameConfig.getStartTime(),
                                            gameConfig.getEndTime(), gameConfig.showTime, gameConfig.loseTime);
                                }


                                // Stored twice. The InsertConfigManager copy lets the next
                                // fetchGameData skip the request, and the CommonPrefs copy is what
                                // hasLocalGameBean reads back.
                                InsertConfigManager.saveInsertConfig(key, gameData);
                                saveGameData(key, gameData);

                                if (gameData.selectedItem != null && !TextUtils.isEmpty(gameData.selectedItem.coverUrl)) {
                                    preloadCover(gameData.selectedItem.coverUrl);
                                }

                                if (gameHalfDialogType == 1) {
                                    preloadCovers(gameData.items);
                                } else if (gameHalfDialogType == 4) { //dialog C
                                    preloadHalfScreenCovers(gameData.pendingItems);
                                }

                            }
                        }

                        @Override
                        public void onFailure(final String error) {
                            Logger2.d("ClearGuideHelper", "game request insert data bean failed. " + error);
                            // A failed request ends the guide, so nothing is cached and no dialog
                            // is shown later for this attempt.
                            finishGuide();
                        }
                    });

        } else {
            int gameHalfDialogType = CheetahGameHelper.getCheetahGameHalfDialogType();
            // The cached data is written to CommonPrefs again because reset clears CommonPrefs.
            // Without this, hasLocalGameBean could not restore it after an earlier show.
            saveGameData(key, gameData);
            // Unlike the response path, this branch first checks whether the cover file already
            // exists, so a stored cover is not requested again; it applies only to types below 4.
            if (gameHalfDialogType < 4 && gameData.selectedItem != null && !isBeanCoverCached(gameData.selectedItem)&& !TextUtils.isEmpty(gameData.selectedItem.coverUrl)) {
                preloadCover(gameData.selectedItem.coverUrl);
            }

            if (gameHalfDialogType == 1) {
                preloadCovers(gameData.items);
            } else if (gameHalfDialogType == 4) { //dialog C
                preloadHalfScreenCovers(gameData.pendingItems);
            }
        }
    }


    /**
     * For each item that has a non-empty cover URL which isCoverCached does not report as cached,
     * the URL is passed with Long.MAX_VALUE to the object from u1427u2071.ˆˎ. Both callbacks only
     * log, and a null list is skipped.
     */
    private void preloadCovers(ArrayList<InsertDataBean> list) {
        if (list != null) {
            for (InsertDataBean item : list) {
                if (!TextUtils.isEmpty(item.getCoverUrl()) && !isCoverCached(item.getCoverUrl())) {
                    u1427u2071.ˆˎ(LauncherApplication.getInstance()).ˆˎ(item.getCoverUrl(), Long.MAX_VALUE,
                            new u1427u2071.u2bbu2d1_2() {
                                @Override
                                public void ˆˎ(final long size) {
                                    Logger2.d("ClearGuideHelper",
                                            "preloadNextHotImage onSaved---:" + size);
                                }

                                @Override
                                public void ˆˎ(final Throwable e) {

                                    Logger2.d("ClearGuideHelper",
                                            "preloadNextHotImage onFailed---" + e);
                                }
                            });

                }
            }
        }


    }

    /**
     * 半屏游戏封面缓存
     */
    private void preloadHalfScreenCovers(ArrayList<InsertDataBean> pendingItems) {
        // Works like preloadCovers, but for the pending list used by dialog type 4; its results
        // are only logged as well.
        if (pendingItems != null) {

            for (InsertDataBean item : pendingItems) {

                if (!TextUtils.isEmpty(item.getCoverUrl()) && !isCoverCached(item.getCoverUrl())) {
                    u1427u2071.ˆˎ(LauncherApplication.getInstance()).ˆˎ(item.getCoverUrl(), Long.MAX_VALUE,
                            new u1427u2071.u2bbu2d1_2() {
                                @Override
                                public void ˆˎ(final long size) {
                                    Logger2.d("ClearGuideHelper",
                                            "proloadHalfScreenGameCoverImage - preloadNextHotImage onSaved---:" + size);
                                }

                                @Override
                                public void ˆˎ(final Throwable e) {
                                    Logger2.d("ClearGuideHelper",
                                            "proloadHalfScreenGameCoverImage - preloadNextHotImage onFailed---" + e);
                                }
                            });
                }
            }

        }
    }


    private void showIfLocalDataReady() {
        // Both a live Launcher and canShowOnLauncher are required. Otherwise code 11 is reported
        // and the next guide is offered.
        boolean isCanShowOnLauncher = LauncherHolder.getInstance().getLauncher() != null && canShowOnLauncher();

        if (isCanShowOnLauncher) {
            showOnLauncher();
        } else {
            CheetahCareReporter.report("11");
            showNextGuide();
        }
    }


    private void showOnLauncher() {
        Logger2.d("ClearGuideHelper", "showOnLauncher gameScene really show~~~");

        // Any earlier dialog is dismissed first, so the field holds only the one about to be
        // created.
        dismissDialog();
        final Launcher launcher = LauncherHolder.getInstance().getLauncher();
        // If the launcher is gone since showIfLocalDataReady checked, the DialogManager request
        // with arguments 1 and 1010 is cancelled and the data is cleared.
        if (launcher == null) {
            DialogManager.getInstance(LauncherApplication.getInstance()).cancel(1,
                    1010);
            reset();
        } else {

            createDialog(launcher);

            // OTHER is the default result when the dialog refuses to show. EVADED can therefore
            // only come from the DialogManager.show call below.
            DialogManager.ShowResult showResult = DialogManager.ShowResult.OTHER;

            if (dialog.canShow()) {
                dialog.setCanceledOnTouchOutside(false);

                // The callable does the actual showing and returns whether the dialog is showing
                // right after show(). The dismiss listener is attached inside it.
                showResult = DialogManager.getInstance(LauncherApplication.getInstance())
                        .show(1, 1010,
                                new Callable<Boolean>() {
                                    @Override
                                    public Boolean call() {
                                        dialog.show();
                                        final boolean couldShow = dialog.isShowing();
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(final DialogInterface dialog) {
                                                // The listener's parameter shadows the field. The
                                                // field is cleared only while it still refers to
                                                // this dialog, so a dialog created later is not
                                                // dropped by an older one's dismissal.
                                                if (dialog == CheetahGameGuideHelper.this.dialog) {
                                                    CheetahGameGuideHelper.this.dialog = null;
                                                }
                                            }
                                        });
                                        return couldShow;
                                    }
                                });
            } else {
                Logger2.d("ClearGuideHelper",
                        "cheet showCheetahCareDialog !isCanShow -> guibi~~~");
                // The dialog object was created but never shown; it stays in the field until the
                // next dismissDialog.
                DialogManager.getInstance(LauncherApplication.getInstance()).cancel(1, 1010);

            }
            if (DialogManager.ShowResult.EVADED == showResult) {
                CheetahCareReporter.report("12");
            }
            // 一次性逻辑，弹一次就清理
            reset();

        }
    }

    private void createDialog(Launcher launcher) {
        int gameHalfDialogType = CheetahGameHelper.getCheetahGameHalfDialogType();
        // Types 2, 3 and 4 pick the three half-screen variants. Any other value, including 1,
        // gives CheetahGameDialog, which fits fetchGameData building a selectedItem for every type
        // below 4.
        switch (gameHalfDialogType) {
            case 2:
                dialog = new CheetahGameHalfScreenDialog(launcher, gameData);
                break;
            case 3:
                dialog = new CheetahGameHalfScreenBDialog(launcher, gameData);
                break;
            case 4:
                dialog = new CheetahGameHalfScreenCDialog(launcher, gameData);
                break;
            default:
                dialog = new CheetahGameDialog(launcher, gameData);
                break;
        }
    }


    @Override
    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void dismissDialog() {
        // The field is nulled even when the dialog was not showing, so a dialog that was created
        // but never shown is released too.
        if (isDialogShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }


    private void switchFunctionInternal() {
        Logger2.d("ClearGuideHelper",
                "game switchFunction enter");
        // In-memory data that passes isGameDataReady is shown at once. Otherwise the data is
        // restored from CommonPrefs, loading the config list first if needed.
        if (gameData == null || !(isGameDataReady())) {

            Logger2.d("ClearGuideHelper",
                    "game switchFunction mGameConfigListFromFile:" + gameConfigList);

            if (gameConfigList == null) {

                // As in onLauncherClickOtherApp, the list is loaded in a task posted with 6. Both
                // outcomes post their follow-up again with 0 rather than continue in the same
                // task.
                ThreadManager.post(6, new Runnable() {
                    @Override
                    public void run() {

                        CheetahGameGuideHelper.this.gameConfigList = InsertConfigManager.getCheetcareConfigList(LauncherApplication.getInstance());

                        if (CheetahGameGuideHelper.this.gameConfigList != null
                                && CheetahGameGuideHelper.this.gameConfigList.size() != 0) {

                            ThreadManager.post(0, new Runnable() {
                                @Override
                                public void run() {
                                    // hasLocalGameBean also replaces gameData, so
                                    // showIfLocalDataReady then uses the restored data.
                                    boolean fromSPIfAny = hasLocalGameBean();

                                    Logger2.d("ClearGuideHelper",
                                            "game switchFunction hasLocalGameBean:" + gameData);
                                    if (fromSPIfAny) {
                                        showIfLocalDataReady();
                                    } else {
                                        showNextGuide();
                                    }
                                }
                            });

                        } else {
                            Logger2.d("ClearGuideHelper",
                                    "game back no config data!");
                            ThreadManager.post(0, new Runnable() {
                                @Override
                                public void run() {
                                    showNextGuide();
                                }
                            });

                        }
                    }
                });


            } else {
                // Same decision as inside the posted task, made directly because the list is
                // already loaded.
                boolean fromSPIfAny = hasLocalGameBean();

                Logger2.d("ClearGuideHelper",
                        "game switchFunction hasLocalGameBean:" + gameData);
                if (fromSPIfAny) {
                    showIfLocalDataReady();
                } else {
                    showNextGuide();
                }
            }


        } else {

            Logger2.d("ClearGuideHelper",
                    "game switchFunction preload data success");
            showIfLocalDataReady();
        }

    }


    private boolean hasLocalGameBean() {

        // Only an exact scene-21 match is considered here, without the nearest fallback used by
        // selectGameConfig. Data saved under a nearest-scene config's key is therefore not found
        // by this lookup.
        GuideSceneResult sceneResult = findExactScene(gameConfigList, 21);
        if (sceneResult.isDirect && sceneResult.config != null) {
            InsertPageData insertPageData = loadGameData("" + sceneResult.config.packageName + sceneResult.config.className);
            Logger2.d("ClearGuideHelper",
                    "game hasLocalGameBeanToShow fromSP:" + insertPageData);
            if (insertPageData != null) {
                // gameData is replaced even when the restored data then fails isGameDataReady.
                gameData = insertPageData;

                return isGameDataReady();
            }

        }
        return false;
    }

    private boolean isGameDataReady() {
        int gameHalfDialogType = CheetahGameHelper.getCheetahGameHalfDialogType();


        boolean isAvailable = true;

        // The check has two stages. First the item must pass isBeanValid, and a failure reports 9;
        // then the covers must be cached, and a failure reports 10. For type 4, only the first
        // pending item is validated, and a null or empty pending list skips the first stage but
        // fails the second, since allCoversCached returns false for it. Example: type 2 with a
        // valid selectedItem whose cover file is missing reports 10 and returns false.
        if (gameHalfDialogType < 4 && !isBeanValid(gameData.selectedItem, false) || gameHalfDialogType == 4
                && (gameData.pendingItems != null && gameData.pendingItems.size() > 0)
                && !isBeanValid(gameData.pendingItems.get(0), false)) {
            isAvailable = false;
            CheetahCareReporter.report("9");
        } else if ((gameHalfDialogType < 4 && !isBeanCoverCached(gameData.selectedItem))
                || (gameHalfDialogType == 4 && !allCoversCached(gameData.pendingItems))) {
            isAvailable = false;
            CheetahCareReporter.report("10");
        }

        return isAvailable;
    }

    private boolean allCoversCached(final ArrayList<InsertDataBean> items) {
        // Returns false for a null or empty list, so type 4 needs at least one item. Otherwise it
        // returns true only if every item's cover is cached.
        if (items != null && !items.isEmpty()) {
            for (InsertDataBean itemBean : items) {
                if (!isBeanCoverCached(itemBean)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private boolean isBeanCoverCached(final InsertDataBean itemBean) {
        // A cover counts as cached when this lookup by coverUrl returns a non-null file that
        // exists. itemBean is dereferenced directly, so it must not be null.
        final File cacheFile = u1427u2071.ˆˎ(LauncherApplication.getInstance()).ˆˎ(itemBean.coverUrl);
        return cacheFile != null && cacheFile.exists();
    }

    public boolean isEnabled(boolean byClick) {
        boolean ret = false;
        // refreshState runs before every check. The checks then run in order, and the first
        // failing one decides the result.
        refreshState();
        // Report codes are sent only when byClick is true. isCheetahEnabled and
        // isCurrentCategoryValid receive byClick themselves and send nothing here. Example: the
        // SDK is supported, the feature is enabled and the game is not installed, but the maximum
        // count is reached; with byClick true this reports 5 and returns false, and the
        // first-start and category checks never run.
        if (!CheetahGameHelper.isSdkSupported()) {
            if (byClick) {
                CheetahCareReporter.report("1");
            }
        } else if (!CheetahGameHelper.isCheetahEnabled(byClick)) {
            //notreport
        } else if (isGameInstalled()) {
            if (byClick) {
                CheetahCareReporter.report("4");
            }
        } else if (CheetahGameHelper.hasReachedMaxTimes()) {
            if (byClick) {
                CheetahCareReporter.report("5");
            }
        } else if (!CheetahGameHelper.isFirstStartElapsed()) {
            if (byClick) {
                CheetahCareReporter.report("6");
            }
        } else if (!CheetahGameHelper.isCurrentCategoryValid(byClick)) {
            //notreport
        } else {
            ret = true;
        }
        return ret;
    }

    private boolean canSwitchFunction() {
        boolean ret = false;
        if (isEnabled(true)) {
            // Code 8 is sent when the feature is enabled but isSwitchAllowed fails.
            // reportDialogClick uses the same code for CheetahGameDialog.
            if (!isSwitchAllowed()) {
                CheetahCareReporter.report("8");
            } else {
                ret = true;
            }
        }
        return ret;
    }


    private void saveGameData(String configKey, InsertPageData data) {
        try {
            // The serialized data is stored as a string value under configKey, in a new root
            // object holding only that key. For example, key a.bC gives a root with the single
            // member a.bC. A null from insertConfigToJson stores nothing, and a JSONException is
            // printed and dropped.
            JSONObject jsonObject = InsertConfigManager.insertConfigToJson(data);
            if (jsonObject != null) {
                JSONObject root = new JSONObject();
                root.put(configKey, jsonObject.toString());
                CommonPrefs.getInstance().putGameDataJson(root.toString());
            }

        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }


    private InsertPageData loadGameData(String configKey) {

        // Reverses saveGameData: the stored root is parsed, the string under configKey is read and
        // then converted. An empty stored value, a parse error or a null conversion all lead to
        // null.
        String gameDataJson = CommonPrefs.getInstance().getGameDataJson();
        if (!TextUtils.isEmpty(gameDataJson)) {
            try {
                JSONObject root = new JSONObject(gameDataJson);
                String insertDataJson = root.optString(configKey);
                InsertPageData result = InsertConfigManager.jsonToInsertConfig(insertDataJson);
                if (result != null) {
                    return result;
                }

            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }

        }
        return null;
    }


}
