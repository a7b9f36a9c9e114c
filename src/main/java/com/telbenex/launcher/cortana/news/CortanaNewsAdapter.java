/*
 * Feeds a list view with a mixed list of news stories, ad slots and an end-of-list row, and picks
 * a row layout for each item. Ad slots start empty and are filled lazily. When a slot's view type
 * is asked for (getView does this too), or the slot falls inside the range given to loadAds, the
 * next ad is taken from the provider set by setAdLoader and kept on the item, so later calls see
 * the same ad. Ads are drawn with an AdMob install layout, an AdMob content layout or a generic
 * layout. A recycled row detaches its previous ad before the new one is bound, and
 * unregisterAdViews detaches every ad the current items hold.
 */
package com.telbenex.launcher.cortana.news;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.extra.VolleyImageView;
import com.cmcm.ad.nativead.CmNativeAd;
import com.cmcm.adsdk.util.UniversalAdUtils;
import com.cmcm.gl.engine.util.DimenUtils2;
import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.LauncherLogs;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.telbenex.business.sdk.imageload.AppIconImageView;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cortana.news.CortanaMoreNewsLoader.AdItem;
import com.telbenex.launcher.cortana.news.CortanaMoreNewsLoader.NewsItem;
import com.telbenex.launcher.cortana.news.CortanaMoreNewsLoader.NewsListItem;
import com.telbenex.launcher.util.AdTypeUtils;
import com.telbenex.launcher.widget.FBAdChoicesLayout;
import com.telbenex.launcher.widget.RatioVolleyImageView;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.microsoft.cortana.sdk.api.answer.news.CortanaNewsItem;

import java.util.List;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class CortanaNewsAdapter extends BaseAdapter {

    private Context context;

    private List<NewsListItem> items;

    /**
     * Source of ads for empty slots; it stays null until setAdLoader runs. getItemViewType checks
     * for null, but loadAds does not, so setAdLoader must be called before loadAds.
     */
    private NewsAdProvider adLoader;

    /**
     * Counts every poll that returned an ad, from both loadAds and getItemViewType; setItems does
     * not reset it.
     */
    private int adCount = 0;

    /**
     * Highest position passed to getView so far; it starts at 0 and is never lowered, even when
     * setItems replaces the list.
     */
    private int maxPosition;

    /**
     * Loaded once in the constructor and applied only to the title, body and call-to-action text
     * of ad rows.
     */
    private Typeface typeface;

    public CortanaNewsAdapter(Context context) {
        this.context = context;
        typeface = TypefaceUtils.load(LauncherApplication.getInstance().getAssets(), "sans-serif-light");
    }

    /**
     * Keeps the caller's list reference as given and redraws; slots that already hold ads keep
     * them, and the counters carry over.
     */
    public void setItems(List<NewsListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Walks the inclusive range and stops at the end of the list, so first=3, last=7 with 5 items
     * checks only positions 3 and 4. Each empty ad slot is polled once per call, and the list is
     * redrawn even when the poll returns null.
     */
    public void loadAds(int firstVisibleItem, int lastVisibleItem) {
        for (int p = firstVisibleItem; p <= lastVisibleItem; p++) {
            if (p >= getCount())
                break;
            Object listItem = getItem(p);
            if (listItem instanceof AdItem) {
                AdItem adItem = (AdItem) listItem;
                if (!adItem.hasAd()) {
                    adItem.ad = adLoader.pollAd();
                    if (adItem.ad != null) {
                        adCount++;
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Counts the NewsItem entries strictly before the given position; ad slots and the end row are
     * skipped. For example, [News, Ad, News, NoMore] at position 3 gives 2. A position of 0 or
     * less gives 0, and a position past the list size fails in List.get.
     */
    public int countPlaceholders(int position) {
        int count = 0;
        if (position > 0 && items != null) {
            for (int p = 0; p < position; p++) {
                NewsListItem item = (NewsListItem) items.get(p);
                if (item instanceof NewsItem) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow list order and are not tied to a story across
        // setItems calls.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Eight type slots are reserved, and getItemViewType returns only 1 to 6, all below this
        // count. The list view recycles rows only within the same type.
        return 8;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Tracks the furthest row drawn; callers read it through getMaxPosition.
        if (position > maxPosition) {
            maxPosition = position;
        }
        // called for its side effect of attaching a pending ad to the item
        getItemViewType(position);

        // Read after the type call so an ad slot already holds any ad just polled, and the branch
        // below matches the type the list view used when choosing convertView.
        final NewsListItem item = (NewsListItem) getItem(position);
        if (item instanceof AdItem) {
            final CmNativeAd ad = ((AdItem) item).ad;
            if (ad != null) {
                // A new listener is set on every bind. It reports the click kind "3" with position
                // "0" whatever row the ad sits in.
                ad.setAdOnClickListener(new CmNativeAd.NativeAdClickListener() {
                    @Override
                    public void onAdClick(CmNativeAd nativeAd) {
                        UserBehaviorReporter.getInstance().report(false,
                                "launcher_cortana_negative_page_newslistclick",
                                "click", "3", "position", "0");
                    }
                });
                // Checks the ad kinds in the same order as getItemViewType, so each row goes to
                // the builder for the type it was recycled under.
                if (AdTypeUtils.isAdMobInstallAd(ad)) {
                    return createAdMobInstallView(position, ad, convertView, parent);
                } else if (AdTypeUtils.isAdMobContentAd(ad)) {
                    return createAdMobContentView(position, ad, convertView, parent);
                } else {
                    return createFacebookAdView(position, ad, convertView, parent);
                }
            } else {
                // A slot whose provider had nothing left gets a blank placeholder row; the null ad
                // passed in is not used.
                return createEmptyView(position, ad, convertView, parent);
            }
        } else if (item instanceof NewsItem) {
            final CortanaNewsItem newsItem = ((NewsItem) item).item;
            return createNewsView(position, newsItem, convertView, parent);
        } else {
            // Any item that is neither an ad slot nor a story is drawn as the end-of-list row.
            return createNoMoreView(position, convertView, parent);
        }
    }

    /**
     * Maps items to types: AdMob install 2, AdMob content 1, any other ad 4, an empty ad slot 3, a
     * story 5, anything else 6. An AdMob content slot gives 1; a slot whose poll returned null
     * gives 3.
     */
    @Override
    public int getItemViewType(int position) {
        NewsListItem item = (NewsListItem) getItem(position);
        if (item instanceof AdItem) {
            AdItem adItem = (AdItem) item;
            // Polls only while the slot is empty, so each slot is filled at most once and keeps
            // that ad across redraws.
            if (!adItem.hasAd() && adLoader != null) {
                adItem.ad = adLoader.pollAd();
                if (adItem.ad != null) {
                    adCount++;
                }
            }
            if (adItem.hasAd()) {
                CmNativeAd ad = adItem.ad;
                if (AdTypeUtils.isAdMobInstallAd(ad)) {
                    return 2;
                } else if (AdTypeUtils.isAdMobContentAd(ad)) {
                    return 1;
                } else {
                    return 4;
                }
            } else {
                return 3;
            }
        } else if (item instanceof NewsItem) {
            return 5;
        } else {
            return 6;
        }
    }

    public int getAdCount() {
        return adCount;
    }

    public int getMaxPosition() {
        return maxPosition;
    }

    /**
     * Always inflates a fresh row and ignores convertView, since this row carries no data.
     */
    private View createNoMoreView(int position, View convertView, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.cortana_news_no_more_layout, parent,
                false);
    }

    private View createNewsView(int position, final CortanaNewsItem newsItem, View convertView,
            ViewGroup parent) {
        NewsViewHolder holder;
        // The tag check also rejects a recycled row whose holder belongs to another layout.
        if (convertView == null || !(convertView.getTag() instanceof NewsViewHolder)) {
            holder = new NewsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.cortana_news_item_layout,
                    parent, false);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }
        if (newsItem != null) {
            holder.thumbView.setImageUrl(newsItem.getThumbnailUrl());
            holder.titleView.setText(newsItem.getTitle() + " ");
            holder.sourceView.setText(newsItem.getSource());
            // Shows the publish time relative to now, with minutes as the smallest unit.
            holder.timeView.setText(DateUtils.getRelativeTimeSpanString(
                    newsItem.getPublishTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                    131221));
        }
        // Rebuilt on each bind so the listener captures this row's story and position. The
        // reported position is 1-based, so row 0 is reported as "1". A click with no story still
        // reports but opens nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsItem != null) {
                    CortanaHelper.startCortanaActivity(context, newsItem.getUrl(),
                            CortanaHelper.isAuthReady2());
                }
                UserBehaviorReporter.getInstance().report(false,
                        "launcher_cortana_negative_page_newslistclick",
                        "click", "1", "position", (position + 1) + "");
            }
        });
        return convertView;
    }

    /**
     * Null checks let the same holder serve layouts that lack the cover image or the media view.
     */
    private void setMediaVisibility(AdViewHolder holder, boolean showCoverImage,
            boolean showAdMediaView) {
        if (holder.coverImage != null) {
            int coverImageVisibility = showCoverImage ? View.VISIBLE : View.GONE;
            holder.coverImage.setVisibility(coverImageVisibility);
        }
        if (holder.adMediaView != null) {
            int mediaViewVisibility = showAdMediaView ? View.VISIBLE : View.GONE;
            holder.adMediaView.setVisibility(mediaViewVisibility);
        }
    }

    private void bindCoverImage(AdViewHolder holder, CmNativeAd ad) {
        if (holder.coverImage != null && ad != null) {
            holder.coverImage.setImageUrl(ad.getAdCoverImageUrl());
        }
    }

    /**
     * Picks one media surface per ad. AdMob install and content ads show the resized media view
     * and hide the cover image. Facebook ads hide both. Any other ad shows the cover image loaded
     * from its URL. The ad must be non-null, because its type name is read at once.
     */
    private void bindAdMedia(AdViewHolder holder, CmNativeAd ad) {
        boolean showCoverImage = false;
        boolean showMediaView = false;
        boolean isAdmobInstall = AdTypeUtils.isAdMobInstallAd(ad);
        boolean isAdmobContent = AdTypeUtils.isAdMobContentAd(ad);
        boolean isFaceBook = UniversalAdUtils.isFacebookAd(ad.getAdTypeName());
        if (isAdmobInstall || isAdmobContent) {
            showMediaView = true;
            resizeMediaView(holder);
            LauncherLogs.d("GMediaView", "CortanaNewsAdapter--->setAdmobMediaView");
        } else if (isFaceBook) {
            // Facebook ads use their own media view; hide both
        } else {
            showCoverImage = true;
            bindCoverImage(holder, ad);
        }
        setMediaVisibility(holder, showCoverImage, showMediaView);
    }

    /**
     * Height is the screen width minus 20dp, divided by 1.9. On a 1080px screen at density 3, that
     * is (1080 - 60) / 1.9 = 536.8, truncated to 536px.
     */
    private void resizeMediaView(AdViewHolder holder) {
        int nativeAdMediaWidth = DisplayUtils.getScreenWidth(context) - DimenUtils2.dp2px(context, 20.0F);
        FrameLayout.LayoutParams mediaLp = (FrameLayout.LayoutParams) holder.adMediaView
                .getLayoutParams();
        if (mediaLp != null) {
            mediaLp.height = (int) (nativeAdMediaWidth / 1.9f);
        }
        holder.adMediaView.setLayoutParams(mediaLp);
    }

    /**
     * Handles every ad that is not an AdMob install or content ad, so Facebook and other networks
     * share this layout.
     */
    private View createFacebookAdView(int position, CmNativeAd ad, View convertView,
            ViewGroup parent) {
        AdViewHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof AdViewHolder) {
            holder = (AdViewHolder) convertView.getTag();
            // A reused holder always held an ad from an earlier bind, because nativeAd is assigned
            // below before the row is returned. That ad is detached before the row is bound to the
            // new one.
            holder.nativeAd.unregisterView();
        } else {
            holder = new AdViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.cortana_news_ad_list,
                    parent,
                    false);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }
        holder.nativeAd = ad;
        holder.titleView.setText(ad.getAdTitle());

        // Only Facebook ads show their own media view, sized with the same width-over-1.9 height
        // as resizeMediaView.
        if (UniversalAdUtils.isFacebookAd(ad.getAdTypeName())) {
            holder.fbMediaView.setVisibility(View.VISIBLE);
            int nativeAdMediaWidth = DisplayUtils.getScreenWidth(context) - DimenUtils2.dp2px(context, 20.0F);
            FrameLayout.LayoutParams mediaLp = (FrameLayout.LayoutParams) holder.fbMediaView
                    .getLayoutParams();
            if (mediaLp != null) {
                mediaLp.height = (int) (nativeAdMediaWidth / 1.9f);
            }
        } else {
            holder.fbMediaView.setVisibility(View.GONE);
        }
        bindAdMedia(holder, ad);
        holder.iconView.loadImage(ad.getAdIconUrl(), 0, false);
        holder.bodyView.setText(ad.getAdBody());
        setCallToAction(holder.callToActionView, ad);
        // Registration happens after the text and images are bound, so the whole filled row is
        // passed to the ad.
        holder.nativeAd.registerViewForInteraction(convertView);
        holder.adChoicesView.setNativeAd(ad);
        // For ads whose type is not "bm" and not AdMob, this clears the click listeners on the
        // three containers. It runs after registration, so it removes whatever listeners those
        // views hold at that point.
        if (!"bm".equals(ad.getAdTypeName()) && !UniversalAdUtils.isAdMobAd(ad.getAdTypeName())) {
            holder.mainView.setOnClickListener(null);
            holder.childLayout.setOnClickListener(null);
            holder.titleDescLayout.setOnClickListener(null);
        }
        return convertView;
    }

    private View createAdMobInstallView(int position, CmNativeAd ad, View convertView,
            ViewGroup parent) {
        AdMobInstallViewHolder holder = null;
        // The holder subclass in the tag keeps install rows from reusing content or generic rows.
        if (convertView != null && convertView.getTag() instanceof AdMobInstallViewHolder) {
            holder = (AdMobInstallViewHolder) convertView.getTag();
            holder.nativeAd.unregisterView();
        } else {
            holder = new AdMobInstallViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.cortana_news_admob_install_layout, parent, false);
            holder.bindViews(convertView);
            // The layout root must be a NativeAppInstallAdView. Its child views are wired to it
            // once, at inflation, and reused rows keep that wiring.
            NativeAppInstallAdView adView = (NativeAppInstallAdView) convertView;
            adView.setHeadlineView(holder.titleView);
            adView.setBodyView(holder.bodyView);
            adView.setCallToActionView(holder.callToActionView);
            adView.setIconView(holder.iconView);
            adView.setMediaView(holder.adMediaView);
            convertView.setTag(holder);
        }
        holder.nativeAd = ad;
        // Unlike the generic path, here the ad is registered before the row's text and media are
        // bound.
        holder.nativeAd.registerViewForInteraction(convertView);
        holder.titleView.setText(ad.getAdTitle());
        bindAdMedia(holder, ad);
        holder.iconView.loadImage(ad.getAdIconUrl(), 0, false);
        holder.bodyView.setText(ad.getAdBody());
        holder.adChoicesView.setNativeAd(ad);
        setCallToAction(holder.callToActionView, ad);
        return convertView;
    }

    private View createAdMobContentView(int position, CmNativeAd ad, View convertView,
            ViewGroup parent) {
        AdMobContentViewHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof AdMobContentViewHolder) {
            holder = (AdMobContentViewHolder) convertView.getTag();
            holder.nativeAd.unregisterView();
        } else {
            holder = new AdMobContentViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.cortana_news_admob_content_layout, parent, false);
            holder.bindViews(convertView);
            // The content layout root must be a NativeContentAdView. The icon view is wired as its
            // logo view, not as an icon.
            NativeContentAdView adView = (NativeContentAdView) convertView;
            adView.setHeadlineView(holder.titleView);
            adView.setMediaView(holder.adMediaView);
            adView.setBodyView(holder.bodyView);
            adView.setCallToActionView(holder.callToActionView);
            adView.setLogoView(holder.iconView);
            convertView.setTag(holder);
        }
        holder.nativeAd = ad;
        holder.nativeAd.registerViewForInteraction(convertView);
        holder.titleView.setText(ad.getAdTitle());
        bindAdMedia(holder, ad);
        holder.iconView.loadImage(ad.getAdIconUrl(), 0, false);
        holder.bodyView.setText(ad.getAdBody());
        holder.adChoicesView.setNativeAd(ad);
        setCallToAction(holder.callToActionView, ad);
        return convertView;
    }

    /**
     * Placeholder for an ad slot with no ad yet. The holder has no fields and only marks the row
     * as reusable for this case.
     */
    private View createEmptyView(int position, CmNativeAd ad, View convertView, ViewGroup parent) {
        EmptyViewHolder holder = null;
        if (convertView == null || !(convertView.getTag() instanceof EmptyViewHolder)) {
            holder = new EmptyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.market_item_empty,
                    parent, false);
            convertView.setTag(holder);
        } else {
            holder = (EmptyViewHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * A missing or empty call-to-action falls back to the "learn more" string resource, or to the
     * literal "Learn More" when there is no context. A null view is skipped.
     */
    private void setCallToAction(TextView view, CmNativeAd cmNativeAd) {
        String actionStr = null;
        if (view != null) {
            if (cmNativeAd == null || TextUtils.isEmpty(cmNativeAd.getAdCallToAction())) {
                actionStr = context != null ? context.getResources().getString(
                        R.string.ad_learn_more) : "Learn More";
            } else {
                actionStr = cmNativeAd.getAdCallToAction();
            }
            view.setText(actionStr);
        }
    }

    /**
     * Must be set before loadAds is called; until then getItemViewType leaves slots empty.
     */
    public void setAdLoader(NewsAdProvider adLoader) {
        this.adLoader = adLoader;
    }

    /**
     * Caches the four child views of a news row so recycled rows skip the view lookups.
     */
    private class NewsViewHolder {

        VolleyImageView thumbView;

        TextView titleView;

        TextView sourceView;

        TextView timeView;

        public void bindViews(View convertView) {
            thumbView = (VolleyImageView) convertView.findViewById(R.id.vi_news);
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
            sourceView = (TextView) convertView.findViewById(R.id.tv_source);
            timeView = (TextView) convertView.findViewById(R.id.tv_time);
        }
    }

    private class EmptyViewHolder {

    }

    /**
     * Shared holder for all three ad layouts. Some fields may be null where a layout lacks that
     * view, and nativeAd keeps the currently bound ad so it can be detached on reuse.
     */
    private class AdViewHolder {

        View mainView;

        AppIconImageView iconView;

        RatioVolleyImageView coverImage;

        TextView titleView;

        TextView bodyView;

        TextView callToActionView;

        FBAdChoicesLayout adChoicesView;

        LinearLayout childLayout;

        CmNativeAd nativeAd;

        MediaView fbMediaView;

        com.google.android.gms.ads.formats.MediaView adMediaView;

        LinearLayout titleDescLayout;

        public void bindViews(View view) {
            mainView = view.findViewById(R.id.game_center_featured_ad_main);

            iconView = (AppIconImageView ) view.findViewById(R.id.game_center_featured_ad_icon);
            coverImage = (RatioVolleyImageView) view.findViewById(R.id.game_center_featured_ad_img);
            titleView = (TextView) view.findViewById(R.id.game_center_featured_ad_title);
            bodyView = (TextView) view.findViewById(R.id.game_center_featured_ad_info);
            callToActionView = (TextView) view.findViewById(R.id.game_center_featured_install_button);
            adChoicesView = (FBAdChoicesLayout) view.findViewById(R.id.game_center_fbadchoiceslayout);

            childLayout = (LinearLayout) view.findViewById(R.id.game_center_featured_ad_main_child_layout);
            titleDescLayout = (LinearLayout) view.findViewById(R.id.ad_title_desc_layout);

            fbMediaView = (MediaView) view.findViewById(R.id.fb_native_ad_media);
            adMediaView = (com.google.android.gms.ads.formats.MediaView) view
                    .findViewById(R.id.cortana_ad_mediaview);

            // Only the three text views get the light typeface; titleView, bodyView and
            // callToActionView must exist in every ad layout, or this throws.
            if (typeface != null) {
                titleView.setTypeface(typeface);
                bodyView.setTypeface(typeface);
                callToActionView.setTypeface(typeface);
            }
        }
    }

    /**
     * The separate subclass gives install rows their own tag type, so reuse checks tell them
     * apart.
     */
    private class AdMobInstallViewHolder extends AdViewHolder {

    }

    /**
     * Marks content-ad rows so they are reused only for content ads.
     */
    private class AdMobContentViewHolder extends AdViewHolder {

    }

    /**
     * Detaches every ad held by the current items, whether or not its row is on screen. Slots are
     * not cleared, so the same ads stay attached to their items.
     */
    public void unregisterAdViews() {
        if (items != null) {
            for (NewsListItem listItem : items) {
                if (listItem instanceof AdItem) {
                    AdItem adItem = (AdItem) listItem;
                    if (adItem.ad != null) {
                        adItem.ad.unregisterView();
                    }
                }
            }
        }
    }

}
