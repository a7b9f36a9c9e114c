/*
 * Base view holder for the extra-page cards; each subclass fills or refreshes its views in bind.
 */
package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class CardHolder extends RecyclerView.ViewHolder{

    public CardHolder(View itemView) {
        super(itemView);
    }

    /**
     * 绑定数据
     */
    public abstract void bind();

}
