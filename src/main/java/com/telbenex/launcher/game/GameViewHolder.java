/*
 * Pairs a renderer with the view it creates; the constructor builds the view, so each holder owns
 * exactly one view.
 */
package com.telbenex.launcher.game;

import android.content.Context;
import android.view.View;

import com.telbenex.launcher.game.gamelist.GameItemRenderer;

/**
 * 游戏卡片视图wrapper
 */
public class GameViewHolder {
    View view;
    GameItemRenderer provider;

    public GameViewHolder(Context context, GameItemRenderer renderer) {
        view = renderer.createView(context);
        provider = renderer;
    }

}
