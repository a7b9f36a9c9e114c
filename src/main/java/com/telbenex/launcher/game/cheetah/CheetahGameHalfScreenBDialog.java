/*
 * Gives the half-screen game dialog a variant with its own layout and play drawable, shown source
 * "3", its own launch source label, and every click event id raised by 20.
 */
package com.telbenex.launcher.game.cheetah;

import android.content.Context;
import android.text.TextUtils;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cheetahcare.report.CheetahCareReporter;
import com.telbenex.launcher.h5game.H5GameActivity;
import com.telbenex.launcher.insertpage.model.InsertPageData;

/**
 * 游戏半屏 B 版 dialog，上报的事件号直接+20
 */
public class CheetahGameHalfScreenBDialog extends CheetahGameHalfScreenDialog {

    public CheetahGameHalfScreenBDialog(Context context, InsertPageData data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cheetah_game_2;
    }

    @Override
    protected int getPlayButtonResId() {
        return R.drawable.cheetah_game_half_play;
    }

    @Override
    protected void reportShown() {
        String sessionId = CommonPrefs.getInstance().getSessionId();
        // Reports "3" as the impression source, where the full-screen dialog uses "1".
        CheetahCareReporter.reportGameShown(getGameId(), "3", sessionId);
    }

    @Override
    protected void openGame(String gameUrl, String gameId) {
        H5GameActivity.setSource("CheetahGameHalfBDialog");
        H5GameActivity.start(getContext(), gameUrl, gameId, false, false);
    }

    @Override
    protected void reportClick(String eventId, String gameId) {
        // Numeric ids shift by 20, e.g. "1" becomes "21"; null or empty ids pass through
        // unchanged, and a non-numeric id throws NumberFormatException.
        super.reportClick(!TextUtils.isEmpty(eventId) ?
                String.valueOf(Integer.valueOf(eventId) + 20) : eventId, gameId);
    }
}
