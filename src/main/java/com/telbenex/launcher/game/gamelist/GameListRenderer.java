/*
 * Renders the header that shows up to four recently played games and opens one when its cover is
 * tapped. createView inflates the header, sizes the recent and hot title bars, and collects the
 * four cover views in order. On every call, bindRow rebuilds the recent list from
 * CheetahGameHelper's parallel lists and fills covers by position. A tap maps the cover's view id
 * back to an index in that list, reports the click with source "1", and launches the game.
 */
package com.telbenex.launcher.game.gamelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.extra.VolleyImageView;
import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.LauncherLogs;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.R;
import com.telbenex.launcher.game.ads.AdReporter;
import com.telbenex.launcher.game.cheetah.CheetahGameHelper;
import com.telbenex.launcher.game.insertdata.InsertDataHolder;
import com.telbenex.launcher.h5game.H5GameActivity;
import com.telbenex.launcher.insertpage.model.InsertDataBean;
import com.pelvito.sdk.h5platform.client.PelviToWebViewActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GameListRenderer implements GameItemRenderer {

    /**
     * List order matches iv_game1 to iv_game4, which the click handler maps back to positions 0 to
     * 3.
     */
    private List<VolleyImageView> coverViews = new ArrayList<VolleyImageView>();
    private View rootView;
    /**
     * Replaced on each bindRow. Listeners read this field at click time, so a tap resolves against
     * the latest list.
     */
    private ArrayList<InsertDataBean> recentGames = new ArrayList<InsertDataBean>();

    @Override
    public View createView(Context context) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.header_eyeprotect_layout, null);
        rootView = convertView;
        LinearLayout ll_recent = (LinearLayout) convertView.findViewById(R.id.ll_recent_game_title);
        LinearLayout ll_hot = (LinearLayout) convertView.findViewById(R.id.ll_hot_game);
        int width = (DisplayUtils.getScreenWidth(context) -
                DisplayUtils.dpToPx(context, 40.0F)) / 2;
        // Title bars use the card-label ratio: 36/160 of the card width, for example 108px for
        // 480px.
        int height = (int) ((double)width / 160 * 36);
        // -1 is MATCH_PARENT, so the bars span the full width and only the height is fixed.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, height);
        ll_recent.setLayoutParams(layoutParams);
        ll_hot.setLayoutParams(layoutParams);

        VolleyImageView game1 = (VolleyImageView) convertView.findViewById(R.id.iv_game1);
        game1.setRemoveBitmapWhenDetachedFromWindow(false);
        coverViews.add(game1);
        VolleyImageView game2 = (VolleyImageView) convertView.findViewById(R.id.iv_game2);
        game2.setRemoveBitmapWhenDetachedFromWindow(false);
        coverViews.add(game2);
        VolleyImageView game3 = (VolleyImageView) convertView.findViewById(R.id.iv_game3);
        game3.setRemoveBitmapWhenDetachedFromWindow(false);
        coverViews.add(game3);
        VolleyImageView game4 = (VolleyImageView) convertView.findViewById(R.id.iv_game4);
        game4.setRemoveBitmapWhenDetachedFromWindow(false);
        coverViews.add(game4);
        return convertView;
    }

    @Override
    public void bindRow(InsertDataHolder holder, final String origin) {
        recentGames = loadRecentGames();
        LinearLayout ll_recent = (LinearLayout) rootView.findViewById(R.id.ll_recent_game);
        // The whole recent section is hidden when nothing has been played.
        if(recentGames.size() == 0){
            ll_recent.setVisibility(View.GONE);
        }else{
            ll_recent.setVisibility(View.VISIBLE);
        }
        // The recent game at index i goes to cover i. coverViews holds four entries.
        for (int i = 0; i < recentGames.size(); i++) {
            coverViews.get(i).setImageUrl(recentGames.get(i).getCoverUrl());
            coverViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos stays -1 for an unrecognised id. The range check below also drops taps
                    // on covers whose game is no longer in the current list.
                    int pos = -1;
                    switch (v.getId()) {

                        case R.id.iv_game1: {
                            pos = 0;
                            break;
                        }
                        case R.id.iv_game2: {
                            pos = 1;
                            break;
                        }

                        case R.id.iv_game3: {
                            pos = 2;
                            break;
                        }
                        case R.id.iv_game4: {
                            pos = 3;
                            break;
                        }
                    }
                    if (pos < 0 || pos >= recentGames.size()) {
                        return;
                    }
                    InsertDataBean recentGamesBean = recentGames.get(pos);
                    // As in the card renderer, the game URL is sent as the report's game name.
                    reportClick("1",recentGamesBean.getGameId(), recentGamesBean.getGameUrl(), origin);
                    String  diffGame = recentGamesBean.getDiffGame();
                    String  gameUrl = recentGamesBean.getGameUrl();
                    CheetahGameHelper.recordAppUsageWithCategory(recentGamesBean.getGameUrl(), recentGamesBean.getCoverUrl(), recentGamesBean.getGameId(), recentGamesBean.getDiffGame());
                    // Set before both branches here, whereas the card renderer sets it only for H5
                    // launches.
                    H5GameActivity.setGameKey("XTBFUASHRXKXDULZBCNIXX");
                    if("1".equals(diffGame)){
                        AdReporter.reportAdAction("1","onClick");
                        PelviToWebViewActivity.start(v.getContext(), null, gameUrl, null, 1);
                    }else{
                        // Recent games always start without full screen, unlike the card
                        // renderer's config-driven flag.
                        H5GameActivity.start(v.getContext(),recentGamesBean.getGameUrl(),recentGamesBean.getGameId(),false,false);
                    }



                }
            });
        }
    }


    /**
     * Zips the helper's lists by index: packages become game URLs, names become cover URLs, and
     * locals become game ids. Categories may be shorter, leaving later beans without a diff flag.
     * For example, 5 packages, 4 names, 4 locals and 2 categories give 4 beans, with categories
     * only on the first two.
     */
    private ArrayList<InsertDataBean> loadRecentGames(){
        ArrayList<InsertDataBean> recentGamesBean = new ArrayList<InsertDataBean>();
        int i = 0;
        int pos = 0;
        ArrayList<String> recentPackages = CheetahGameHelper.getRecentPackages();
        LauncherLogs.d("--GameCenter--","--recentGames--" + recentPackages.size());
        ArrayList<String> recentNames = CheetahGameHelper.getRecentNames();
        ArrayList<String> recentLocals = CheetahGameHelper.getRecentLocals();
        ArrayList<String> gameCategory = CheetahGameHelper.getRecentCategories();
        int recentCategories = gameCategory.size();
        int sourceSize = recentNames.size();
        // sourceSize ends as the shortest of the package, name and local lists, so no get() goes
        // past any of them.
        if(recentPackages.size() < recentNames.size()){
            sourceSize = recentPackages.size();
        }
        if(recentLocals.size() < sourceSize){
            sourceSize = recentLocals.size();
        }
        while (i < sourceSize)
        {
            InsertDataBean data = new InsertDataBean();

            data.setGameUrl(recentPackages.get(i));
            data.setCoverUrl(recentNames.get(i));
            data.setGameId(recentLocals.get(i));
            // i+1 <= recentCategories is the same as i < size, which already implies the count is
            // above zero.
            if(recentCategories > 0 && i+1 <= recentCategories){
                data.setDiffGame(gameCategory.get(i));
            }
            // pos always equals the current list size, so add(pos, data) appends in source order.
            recentGamesBean.add(pos,data);
            i = i + 1;
            pos = pos + 1;
        }

        return recentGamesBean;
    }

    /**
     * Same event and fields as the card renderer's report; click_time is unpadded hour:minute.
     */
    private void reportClick(String source, String gameID, String name, String origin){
        Calendar calendar = Calendar.getInstance();
        UserBehaviorReporter.getInstance().report(false,
                "launcher_game_center_click",
                "action", "1",
                "click_time", calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE),
                "source", source,
                "gameid", gameID,
                "game_name", name,
                "origin", origin);
    }
}
