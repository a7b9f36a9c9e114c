/*
 * Maps a view type number to a renderer and wraps it in a GameViewHolder, whose constructor builds
 * the view at once.
 */
package com.telbenex.launcher.game;

import android.content.Context;

import com.telbenex.launcher.game.gamelist.GameCardRenderer;
import com.telbenex.launcher.game.gamelist.GameItemRenderer;
import com.telbenex.launcher.game.gamelist.GameListRenderer;

/**
 * 游戏卡片视图工厂
 */

public class GameEntryFactory {

    public static GameViewHolder createView(Context context, int type) {
        GameViewHolder viewHolder = null;
        GameItemRenderer renderer = null;

        // Type 0 gives the list renderer and type 1 the card renderer; any other value leaves the
        // renderer null, so the method returns null and callers must check for it.
        switch (type) {
            case 0:
                renderer = new GameListRenderer();
                break;
            case 1:
                renderer = new GameCardRenderer();
                break;
            default:
                break;
        }

        if (renderer != null) {
            viewHolder = new GameViewHolder(context, renderer);
        }

        return viewHolder;
    }
}
