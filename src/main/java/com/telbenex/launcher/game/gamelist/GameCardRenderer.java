/*
 * Builds and fills one two-card row of the game list. createView inflates the row and sizes both
 * covers and play labels from the screen width. bindRow fills the left and right cards from a
 * holder's primary and secondary beans. createView must run before bindRow, which writes into the
 * row holders that createView creates. Tapping a card records the game as recently used, reports
 * the click with source "2", and opens either PelviToWebViewActivity (diff flag "1") or
 * H5GameActivity.
 */
package com.telbenex.launcher.game.gamelist;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.DisplayUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.AppConfig;
import com.telbenex.launcher.R;
import com.telbenex.launcher.customui.RoundLinearLayout;
import com.telbenex.launcher.game.ads.AdReporter;
import com.telbenex.launcher.game.cheetah.CheetahGameHelper;
import com.telbenex.launcher.game.insertdata.InsertDataHolder;
import com.telbenex.launcher.h5game.H5GameActivity;
import com.telbenex.launcher.insertpage.model.InsertDataBean;
import com.telbenex.launcher.view.roundedimageview.RoundedImageView;
import com.pelvito.sdk.h5platform.client.PelviToWebViewActivity;

import java.util.Calendar;

public class GameCardRenderer implements GameItemRenderer {

    private RowHolder leftHolder;
    private RowHolder rightHolder;

    @Override
    public View createView(Context context) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.game_center_list_item, null);
        leftHolder = new RowHolder();
        leftHolder.container = (RoundLinearLayout) convertView.findViewById(R.id.left_game);
        leftHolder.cover = (RoundedImageView) leftHolder.container.findViewById(R.id.iv_cover);
        // 8dp in pixels; only a quarter of it is used, giving a 2dp corner radius.
        int dp_8 = DisplayUtils.dpToPx(context, 8.0F);
        // Card width is half of the screen width minus 40dp of margins. For example, a 1080px
        // screen at 3x density gives (1080 - 120) / 2 = 480px.
        int width = (DisplayUtils.getScreenWidth(context) -
                DisplayUtils.dpToPx(context, 40.0F)) / 2;
        // Only the top two corners are rounded, so the cover joins the label below it squarely.
        leftHolder.cover.setCornerRadius(dp_8 / 4, dp_8 / 4, 0, 0);
        leftHolder.cover.setRemoveBitmapWhenDetachedFromWindow(false);
        // The cover keeps a 160:123 ratio: a 480px width gives 480 / 160 * 123 = 369px of height.
        LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(width, (int) ((double)width / 160 * 123));
        leftHolder.cover.setLayoutParams(leftParam);
        // The label height is 36/160 of the width: 480px wide gives 108px.
        LinearLayout.LayoutParams leftParam2 = new LinearLayout.LayoutParams(width, (int) ((double)width / 160 * 36));
        leftHolder.playText = (TextView) leftHolder.container.findViewById(R.id.play_txt);
        leftHolder.playText.setLayoutParams(leftParam2);


        rightHolder = new RowHolder();
        rightHolder.container = (RoundLinearLayout) convertView.findViewById(R.id.right_game);
        rightHolder.cover = (RoundedImageView) rightHolder.container.findViewById(R.id.iv_cover);
        rightHolder.cover.setCornerRadius(dp_8 / 4, dp_8 / 4, 0, 0);
        rightHolder.cover.setRemoveBitmapWhenDetachedFromWindow(false);
        // The right card reuses the left card's LayoutParams objects, so both cards always get the
        // same size.
        rightHolder.cover.setLayoutParams(leftParam);
        rightHolder.playText = (TextView) rightHolder.container.findViewById(R.id.play_txt);
        rightHolder.playText.setLayoutParams(leftParam2);
        return convertView;
    }

    @Override
    public void bindRow(InsertDataHolder holder, final String origin) {
        // Only holders with index 1 are bound. With any other index or a null holder, the row
        // keeps whatever it showed before.
        if(holder != null && holder.getIndex() == 1) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bean comes from the tag set in bindCard, so a single listener serves
                    // both cards.
                    Object tag = view.getTag();
                    if(tag instanceof InsertDataBean) {
                        InsertDataBean bean = (InsertDataBean) tag;
                        String url = bean.getGameUrl();
                        String diffGame = bean.getDiffGame();
                        CheetahGameHelper.recordAppUsageWithCategory(url, bean.coverUrl, bean.getGameId(), diffGame);
                        boolean spanEntireScreen = AppConfig.getInstance().isGameFullScreen();
                        // The game URL is passed in the report's game_name field.
                        reportClick("2", bean.getGameId(), url, origin);
                        if("1".equals(diffGame)){
                            AdReporter.reportAdAction("1","onClick");
                            PelviToWebViewActivity.start(view.getContext(), null, url, null, 1);
                        }else {
                            // The key is set on every H5 launch, just before the activity starts.
                            H5GameActivity.setGameKey("XTBFUASHRXKXDULZBCNIXX");
                            H5GameActivity.start(view.getContext(),bean.getGameUrl(),bean.gameId,false, spanEntireScreen);
                        }
                    }
                }
            };
            bindCard(holder.getPrimaryBean(), leftHolder, onClickListener);
            bindCard(holder.getSecondaryBean(), rightHolder, onClickListener);
        }
    }

    private void bindCard(InsertDataBean bean, RowHolder holder, View.OnClickListener onClickListener){
        if (bean != null && holder != null) {
            String coverUrl = bean.coverUrl;
            if (!TextUtils.isEmpty(coverUrl)) {
                // Covers starting with "http" load by URL; any other string is parsed as a local
                // URI.
                if(coverUrl.startsWith("http")){
                    holder.cover.setImageUrl(coverUrl);
                }else{
                    holder.cover.setImageURI(Uri.parse(coverUrl));
                }
            }
            holder.container.setVisibility(View.VISIBLE);
            holder.container.setTag(bean);
            holder.container.setOnClickListener(onClickListener);
        }else if(bean == null && holder != null){
            holder.container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * click_time is hour:minute with no zero padding, so 9:05 is sent as "9:5".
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

    /**
     * Views of one card, filled once in createView and reused by every bindRow.
     */
    class RowHolder{
        private RoundedImageView cover;
        private TextView playText;
        private RoundLinearLayout container;
    }
}
