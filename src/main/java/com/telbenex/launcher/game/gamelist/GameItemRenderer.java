/*
 * Contract for list renderers: create a row view once, then bind it with a data holder and an
 * origin tag.
 */
package com.telbenex.launcher.game.gamelist;

import android.content.Context;
import android.view.View;

import com.telbenex.launcher.game.insertdata.InsertDataHolder;

public interface GameItemRenderer {
    View createView(Context context);
    void bindRow(InsertDataHolder holder, String origin);
}
