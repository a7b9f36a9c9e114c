/*
 * Fills one gallery row from a bean and turns clicks into game launches. Covers come through a
 * file cache: a cached file is shown with Glide, a missing one is requested and loaded from its
 * callback, but only if the holder still wants that url, since it may have been rebound to another
 * bean meanwhile. imageLoaded, loadedUrl and requestedUrl hold that per-holder state. A click on
 * the button or on the row launches the game, dismisses the dialog and sends two reports.
 */
package com.telbenex.launcher.game.cheetah.gallery;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.extra.u1427u2071;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cheetahcare.report.CheetahCareReporter;
import com.telbenex.launcher.game.cheetah.CheetahGameHelper;
import com.telbenex.launcher.h5game.H5GameActivity;
import com.pelvito.sdk.h5platform.client.PelviToWebViewActivity;

import java.io.File;

public class GameItemHolder extends RecyclerView.ViewHolder {
    /**
     * With loadedUrl, lets bind skip reloading when a recycled holder gets the same cover url
     * again.
     */
    private boolean imageLoaded = false;
    private String loadedUrl;
    /**
     * The url last asked for by bind; callbacks for any other url are dropped.
     */
    private String requestedUrl;

    private ImageView gameImage;
    private TextView actionButton;
    private TextView messageText;
    private TextView onlineText;
    private ImageView loadingImage;
    private TextView loadingText;
    private CheetahGameHalfScreenCDialog dialog;


    public GameItemHolder(View itemView, CheetahGameHalfScreenCDialog dialog) {
        super(itemView);
        this.dialog = dialog;
        gameImage = (ImageView) itemView.findViewById(R.id.iv_game);
        actionButton = (TextView) itemView.findViewById(R.id.tv_button);
        messageText = (TextView) itemView.findViewById(R.id.tv_message);
        onlineText = (TextView) itemView.findViewById(R.id.tv_online);
        loadingImage = (ImageView) itemView.findViewById(R.id.iv_loading);
        loadingImage.setVisibility(View.GONE);
        loadingText = (TextView) itemView.findViewById(R.id.tv_loading);
        // Appends "..." to the layout's text, once per holder since this runs only at
        // construction.
        loadingText.setText(loadingText.getText() + "...");
    }

    private void loadCover(final String url) {
        // With a null file neither branch below runs and the cover is left as it is.
        File file = u1427u2071.ˆˎ(LauncherApplication.getAppContext()).ˆˎ(url);
        if (file != null && file.exists()) {
            if (loadingImage != null) {
                loadingImage.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                if (loadingImage.getAnimation() != null) {
                    loadingImage.getAnimation().cancel();
                }
            }

            if (itemView != null && itemView.getContext() != null && gameImage != null) {
                try {
                    // SOURCE keeps the original image data in Glide's disk cache.
                    Glide.with(itemView.getContext())
                            .load(file)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(gameImage);

                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }

                // Set even when Glide threw, so bind won't retry this url until a different one
                // arrives.
                imageLoaded = true;
                loadedUrl = url;
            }
        } else if (file != null && !file.exists()) {
            if (itemView != null && itemView.getContext() != null) {
                // Not cached yet: download it, then load it from the cache
                u1427u2071.ˆˎ(itemView.getContext()).ˆˎ(url, Long.MAX_VALUE, new u1427u2071.u2bbu2d1_2() {
                    @Override
                    public void ˆˎ(long preDownloadTime) {
                        // On success loadCover runs again and checks the cache once more.
                        if (url.equals(requestedUrl)) {
                            loadCover(url);
                        }
                    }

                    // A failure is ignored, leaving the loading views as they were.
                    @Override
                    public void ˆˎ(Throwable throwable) {

                    }
                });
            }
        }
    }

    public void bind(final CheetahGameBean bean) {
        String url = bean.getCoverUrl();
        // An empty url leaves the previous cover and requestedUrl in place.
        if (!TextUtils.isEmpty(url)) {
            requestedUrl = url;
            if (!imageLoaded) {
                loadCover(url);
            } else {
                if (!TextUtils.isEmpty(url) && !url.equals(loadedUrl)) {
                    // Clearing cancels Glide's pending load into this view, so the earlier request
                    // can't finish over the new cover.
                    Glide.clear(gameImage);
                    loadCover(url);
                }
            }
        }

        actionButton.setText(bean.getButtonText());

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchGame(bean);
                // bean.getType() + 10 is added as numbers before "0" is appended: type 0 reports
                // "100" for the button and "101" for the row, type 1 "110" and "111". This follows
                // the launch event sent inside launchGame.
                reportEvent(bean.getType() + 10 + "0", bean.getGameId());
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchGame(bean);
                reportEvent(bean.getType() + 10 + "1", bean.getGameId());
            }
        });

        // Type 0 shows the online count, uses the style3 button width and sets horizontalBias to 0.9f. Every
        // other type hides the online text, uses width_1 and sets 0.5f.
        if (bean.getType() == 0) {
            messageText.setText(bean.getTipText());
            onlineText.setText(bean.getOnlineText());
            onlineText.setVisibility(View.VISIBLE);

            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) actionButton.getLayoutParams();
            lp.width = (int) itemView.getContext().getResources().getDimension(R.dimen.cheetah_game_style3_button_width);
            lp.height = (int) itemView.getContext().getResources().getDimension(R.dimen.cheetah_game_style3_button_height);
            lp.horizontalBias = 0.9f;
        } else {
            messageText.setText(bean.getTipText());
            onlineText.setVisibility(View.GONE);

            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) actionButton.getLayoutParams();
            lp.width = (int) itemView.getContext().getResources().getDimension(R.dimen.cheetah_game_style3_button_width_1);
            lp.height = (int) itemView.getContext().getResources().getDimension(R.dimen.cheetah_game_style3_button_height);
            lp.horizontalBias = 0.5f;
        }
    }

    /**
     * Usage and the launch source are recorded before the activity starts. Only diffGame "1" goes
     * to PelviToWebViewActivity; any other value, null included, opens H5GameActivity. The dialog
     * is dismissed afterwards, and the launch is reported as type + 50, for example "50".
     */
    private void launchGame(CheetahGameBean bean) {
        String diffGame = bean.getDiffGame();
        String gameUrl = bean.getGameUrl();
        CheetahGameHelper.recordAppUsageWithCategory(gameUrl, bean.getCoverUrl(), bean.getGameId(), diffGame);
        H5GameActivity.setSource("CheetahGameHalfCDialog");
        if ("1".equals(diffGame)) {
            PelviToWebViewActivity.start(itemView.getContext(), null, gameUrl, null, 1);
        } else {
            H5GameActivity.start(itemView.getContext(), gameUrl, bean.getGameId(), false, false);
        }
        dialog.dismiss();
        reportEvent(bean.getType() + 50 + "", bean.getGameId());

    }

    protected void reportEvent(String eventId, String gameId) {
        // An empty or null gameId skips both the log line and the report.
        if (!TextUtils.isEmpty(gameId)) {
            Logger2.d("GalleryHolder", eventId + " - " + gameId);
            CheetahCareReporter.report(eventId, gameId);
        }
    }
}
