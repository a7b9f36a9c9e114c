/*
 * Feeds game beans into a looping horizontal gallery: it reports Integer.MAX_VALUE items and maps
 * each adapter position onto the list by modulo, so the beans repeat without end. Each row is
 * inflated with the dialog's context, sized by one shared GalleryItemDecoration and bound through
 * GameItemHolder.
 */
package com.telbenex.launcher.game.cheetah.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbenex.launcher.R;

import java.util.ArrayList;

public class CheetahGameAdapter extends RecyclerView.Adapter {
    /**
     * The empty list here is replaced by the constructor argument, which is kept by reference.
     */
    private ArrayList<CheetahGameBean> games = new ArrayList<>();
    private GalleryItemDecoration decoration = new GalleryItemDecoration();
    private CheetahGameHalfScreenCDialog dialog;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GameItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CheetahGameAdapter(CheetahGameHalfScreenCDialog dialog, ArrayList<CheetahGameBean> games) {
        this.dialog = dialog;
        this.games = games;
    }

    public GameItemHolder createHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(dialog.getContext()).inflate(R.layout.cheetah_game_3_item, parent, false);
        decoration.setItemWidth(parent, root);
        return new GameItemHolder(root, dialog);
    }

    public void bindHolder(GameItemHolder holder, int position) {
        decoration.decorateItem(holder.itemView, position, getItemCount());
        // Guards the modulo below against an empty list, where the row gets only its decoration.
        // With three games, position 7 binds 7 % 3 = 1, the second bean.
        if (games.size() > 0) {
            holder.bind(games.get(position % games.size()));
        }
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }
}
