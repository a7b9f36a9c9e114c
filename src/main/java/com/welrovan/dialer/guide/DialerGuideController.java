/*
 * Shows one-time onboarding tips as views added to the activity's content container, and removes
 * them on a click, a popup dismissal or a five-second timeout. The description, theme and clean
 * tips form a chain: hiding the description calls showThemeTip, a timed-out theme tip calls
 * showCleanTip, and showDescription and showThemeTip each pass on to the next tip when their own
 * is already seen or the host reports ready. Persisted flags in DialerGuidePrefsImpl gate each
 * step. Each timeout runnable sends a numbered message that DialerGuideHandler maps back to the
 * matching hide method on the activity's main looper.
 */
package com.welrovan.dialer.guide;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.activity.BaseDetailActivity;
import com.welrovan.dialer.activity.DialerActivity;
import com.welrovan.dialer.util.DensityUtils;

import java.lang.ref.WeakReference;

public class DialerGuideController implements DialerGuideCallback {
    private final Activity activity;
    private View cleanTipView;
    private View descriptionView;
    private View favoriteTipView;
    /**
     * Bound to the activity's main looper and holds every timeout runnable, so cancelPendingTips
     * can clear them all at once.
     */
    private final DialerGuideHandler handler;
    private View settingsTipView;
    private View themeTipView;
    /**
     * Pending theme-tip timeout (it sends message 1), kept so hideThemeTip can cancel it.
     */
    private Runnable descriptionRunnable = null;
    /**
     * Pending clean-tip timeout (message 2), cancelled in hideCleanTip.
     */
    private Runnable cleanRunnable = null;
    /**
     * Pending favorite-tip timeout (message 4), cancelled in hideFavoriteTip.
     */
    private Runnable favoriteRunnable = null;
    /**
     * Pending settings-tip timeout (message 3), cancelled in hideSettingsTip.
     */
    private Runnable settingsHideRunnable = null;
    /**
     * Fetched lazily through findContentView by the show and hide methods, and stays null until
     * that lookup succeeds.
     */
    private ViewGroup rootContainer = null;
    /**
     * True from the moment showDescription adds the view until hideDescription(false);
     * hideDescription(true) leaves it set.
     */
    private boolean descriptionShown = false;

    public DialerGuideController(Activity activity) {
        this.activity = activity;
        this.handler = new DialerGuideHandler(activity.getMainLooper(), this);
    }

    /**
     * Rounds density times dp to the nearest pixel by adding 0.5 before truncating; for example,
     * density 2.75 and 139 dp give 382.25 + 0.5, which becomes 382. Without an activity, the dp
     * value is returned unchanged.
     */
    private int dpToPx(int dp) {
        if (this.activity == null) {
            return dp;
        }
        return (int) ((this.activity.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    /**
     * True unless the activity is a DialerActivity whose dialpad is hidden, so for any other
     * activity type the description, theme and clean tips are all skipped.
     */
    public boolean isHostReady() {
        boolean hostReady = true;
        if (this.activity != null && (this.activity instanceof DialerActivity)) {
            hostReady = ((DialerActivity) this.activity).isDialpadShown();
        }
        return hostReady;
    }

    /**
     * Lets a DialerActivity prune finished tasks when the user closes the description; other
     * activity types get no notification.
     */
    private void notifyHostDismissed() {
        if (this.activity != null && (this.activity instanceof DialerActivity)) {
            ((DialerActivity) this.activity).pruneFinishedTasks();
        }
    }

    /**
     * Looks up a fixed view id in the activity and casts it to ViewGroup; every tip view is added
     * to and removed from this container.
     */
    public ViewGroup findContentView() {
        if (this.activity == null) {
            return null;
        }
        return (ViewGroup) this.activity.findViewById(16908290);
    }

    @Override
    public void showDescription() {
        // If the description was already seen or the host is ready, control goes straight to the
        // theme tip, which applies its own checks.
        boolean guideShown = DialerGuidePrefsImpl.getInstance().isDescriptionSeen();
        if (guideShown || isHostReady()) {
            showThemeTip();
            return;
        }
        if (this.rootContainer == null) {
            this.rootContainer = findContentView();
            if (this.rootContainer == null) {
                return;
            }
        }
        if (this.activity == null) {
            return;
        }
        // Inflated without a parent; the cast below requires the inner container's parent in this
        // layout to be a FrameLayout.
        this.descriptionView = LayoutInflater.from(this.activity).inflate(R.layout.dialer_guide_description, (ViewGroup) null);
        View ivClose = this.descriptionView.findViewById(R.id.close);
        RelativeLayout container = (RelativeLayout) this.descriptionView.findViewById(R.id.dialer_guide_description_container);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Top margin is 139 dp less the navigation height from DensityUtils; for example, at
        // density 2 that is 278 px, and a 96 px nav height leaves a 182 px margin.
        params.topMargin = dpToPx(139) - DensityUtils.getNavHeight();
        container.setLayoutParams(params);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing notifies the host first, then hideDescription(false) records the
                // description as seen and moves on to the theme tip.
                DialerGuideController.this.notifyHostDismissed();
                DialerGuideController.this.hideDescription(false);
            }
        });
        this.rootContainer.addView(this.descriptionView);
        this.descriptionShown = true;
    }

    @Override
    public void hideDescription(boolean nextTip) {
        if (this.rootContainer == null) {
            this.rootContainer = findContentView();
            if (this.rootContainer == null) {
                return;
            }
        }
        this.rootContainer.removeView(this.descriptionView);
        // With nextTip true the view is only removed, as hideAllTips does; with false the
        // description is marked seen, the theme tip is started and descriptionShown is cleared.
        if (!nextTip) {
            DialerGuidePrefsImpl.getInstance().setDescriptionSeen();
            showThemeTip();
            this.descriptionShown = false;
        }
    }

    @Override
    public void showThemeTip() {
        // The theme tip needs the description seen, itself unseen and the host not ready;
        // otherwise control passes to the clean tip, which has its own gate.
        if (!DialerGuidePrefsImpl.getInstance().isDescriptionSeen() || DialerGuidePrefsImpl.getInstance().isThemeTipSeen() || isHostReady()) {
            showCleanTip();
            return;
        }
        if (this.activity == null) {
            return;
        }
        if (this.rootContainer == null) {
            this.rootContainer = findContentView();
            if (this.rootContainer == null) {
                return;
            }
        }
        // Removes an earlier theme tip that is still attached, so repeated calls never stack two
        // copies.
        if (containsChild(this.rootContainer, this.themeTipView)) {
            this.rootContainer.removeView(this.themeTipView);
        }
        this.themeTipView = LayoutInflater.from(this.activity).inflate(R.layout.dialer_guide_change_contacts_theme, (ViewGroup) null);
        TextView tvDes = (TextView) this.themeTipView.findViewById(R.id.dialer_guide_tv);
        // The activity must implement GuideFabProvider, or the cast fails, and it must return a
        // non-null theme button.
        View floatingActionButton = ((GuideFabProvider) this.activity).getThemeFab();
        if (floatingActionButton == null) {
            throw new IllegalArgumentException("must provided the theme floating action button");
        }
        positionTipBelow(floatingActionButton, tvDes);
        this.rootContainer.addView(this.themeTipView);
        // After 5000 ms this sends message 1, which the handler turns into hideThemeTip(true), so
        // the timeout also advances to the clean tip.
        this.descriptionRunnable = new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1;
                DialerGuideController.this.handler.sendMessage(msg);
            }
        };
        this.handler.postDelayed(this.descriptionRunnable, 5000L);
    }

    /**
     * Caps the tip at 152 dp wide. It then puts the tip's right edge 7 dp right of the anchor's
     * left edge, and its top 4 dp below the anchor's window top less the nav height. At density 2,
     * a 400 px tip is capped to 304 px, and an anchor at x 900 gives x = 900 − 304 + 14 = 610.
     */
    private void positionTipBelow(View anchor, View tip) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int anchorX = location[0];
        int anchorY = location[1];
        int tipWidth = measureView(tip)[0];
        if (tipWidth > dpToPx(152)) {
            ViewGroup.LayoutParams tipParams = tip.getLayoutParams();
            tipParams.width = dpToPx(152);
            tip.setLayoutParams(tipParams);
            tipWidth = dpToPx(152);
        }
        tip.setX((anchorX - tipWidth) + dpToPx(7));
        tip.setY((anchorY - DensityUtils.getNavHeight()) + dpToPx(4));
    }

    /**
     * Posts to the anchor's queue so the visible rect is read after layout. x = centerX + width/2
     * + 2 dp, which is 2 dp past the anchor's right edge. y = centerY − 1.5 × height, which is one
     * anchor height above its top, then 5 dp higher. For a rect from (100,200) to (180,260): x =
     * 140 + 40 + 2 dp, and y = 230 − 60 − 30 = 140, minus 5 dp.
     */
    private void attachTipToView(final View anchor, final View tip) {
        if (anchor == null || tip == null) {
            return;
        }
        anchor.post(new Runnable() {
            @Override
            public void run() {
                Rect frame = new Rect();
                anchor.getGlobalVisibleRect(frame);
                int x = frame.centerX() + (frame.width() / 2) + DialerGuideController.this.dpToPx(2);
                int y = (frame.centerY() - frame.height()) - (frame.height() / 2);
                y = y - DialerGuideController.this.dpToPx(5);
                int tipWidth = DialerGuideController.this.measureView(tip)[0];
                // Wider tips are capped at 152 dp, but here the position does not depend on the
                // tip's width, so the cap only changes the layout width.
                if (tipWidth > DialerGuideController.this.dpToPx(152)) {
                    ViewGroup.LayoutParams tipParams = tip.getLayoutParams();
                    tipParams.width = DialerGuideController.this.dpToPx(152);
                    tip.setLayoutParams(tipParams);
                    DialerGuideController.this.dpToPx(152);
                }
                tip.setX(x);
                tip.setY(y);
            }
        });
    }

    /**
     * Both measure specs are 0, which is unspecified mode, so the result is the view's natural
     * size with no parent limit; it is returned as {width, height}.
     */
    private int[] measureView(View view) {
        int[] realSize = new int[2];
        view.measure(0, 0);
        realSize[0] = view.getMeasuredWidth();
        realSize[1] = view.getMeasuredHeight();
        return realSize;
    }

    @Override
    public void hideThemeTip(boolean nextTip) {
        // Once the theme tip is recorded as seen, this returns at once: the pending runnable is
        // not removed, and nextTip does not advance to the clean tip.
        if (DialerGuidePrefsImpl.getInstance().isThemeTipSeen()) {
            return;
        }
        if (this.rootContainer == null) {
            this.rootContainer = findContentView();
            if (this.rootContainer == null) {
                return;
            }
        }
        if (this.descriptionRunnable != null) {
            this.handler.removeCallbacks(this.descriptionRunnable);
        }
        // The seen flag is written only when the tip was actually attached, so hiding it before it
        // was ever shown does not mark it seen.
        if (containsChild(this.rootContainer, this.themeTipView)) {
            this.rootContainer.removeView(this.themeTipView);
            DialerGuidePrefsImpl.getInstance().setThemeTipSeen();
        }
        // The timeout path passes true to continue with the clean tip; hideAllTips passes false.
        if (nextTip) {
            showCleanTip();
        }
    }

    /**
     * Checks only direct children, by identity. A null parent or target counts as absent, which
     * lets callers pass fields that were never set.
     */
    private boolean containsChild(ViewGroup parent, View target) {
        if (parent == null || target == null) {
            return false;
        }
        int childNum = parent.getChildCount();
        for (int i = 0; i < childNum; i++) {
            if (target == parent.getChildAt(i)) {
                return true;
            }
        }
        return false;
    }

    public void showCleanTip() {
        // Shown only after the theme tip is seen, while the clean tip is unseen and the host is
        // not ready; this is the last tip in the chain.
        if (!DialerGuidePrefsImpl.getInstance().isThemeTipSeen() || DialerGuidePrefsImpl.getInstance().isCleanTipSeen() || isHostReady()) {
            return;
        }
        if (this.rootContainer == null) {
            this.rootContainer = findContentView();
            if (this.rootContainer == null) {
                return;
            }
        }
        if (this.activity == null) {
            return;
        }
        if (containsChild(this.rootContainer, this.cleanTipView)) {
            this.rootContainer.removeView(this.cleanTipView);
        }
        this.cleanTipView = LayoutInflater.from(this.activity).inflate(R.layout.dialer_guide_clean_useless_contacts, (ViewGroup) null);
        TextView tvDes = (TextView) this.cleanTipView.findViewById(R.id.dialer_guide_tv);
        View floatingActionButton = ((GuideFabProvider) this.activity).getCleanFab();
        if (floatingActionButton == null) {
            throw new IllegalArgumentException("must provided the clean floating action button");
        }
        // When the clean button's visibility is 8, the tip is never shown. Both the clean-tip and
        // clean-contacts flags are stored instead, and the latter satisfies one of the settings
        // tip's preconditions.
        if (floatingActionButton.getVisibility() == 8) {
            DialerGuidePrefsImpl.getInstance().setCleanTipSeen();
            DialerGuidePrefsImpl.getInstance().setCleanContactsEntered();
            return;
        }
        positionTipBelow(floatingActionButton, tvDes);
        this.rootContainer.addView(this.cleanTipView);
        // After 5000 ms this sends message 2, which maps to hideCleanTip.
        this.cleanRunnable = new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 2;
                DialerGuideController.this.handler.sendMessage(msg);
            }
        };
        this.handler.postDelayed(this.cleanRunnable, 5000L);
    }

    @Override
    public void hideCleanTip() {
        // rootContainer is not fetched here; if it is still null, containsChild reports false and
        // nothing is removed or marked.
        if (!DialerGuidePrefsImpl.getInstance().isCleanTipSeen()) {
            if (this.cleanRunnable != null) {
                this.handler.removeCallbacks(this.cleanRunnable);
            }
            if (containsChild(this.rootContainer, this.cleanTipView)) {
                this.rootContainer.removeView(this.cleanTipView);
                DialerGuidePrefsImpl.getInstance().setCleanTipSeen();
            }
        }
    }

    @Override
    public void showSettingsTip(PopupWindow popupWindow, int[] offset) {
        // The settings tip needs both the theme and clean-contacts functions entered, the tip
        // itself unseen, an activity and a popup.
        if (!DialerGuidePrefsImpl.getInstance().isThemeFunctionEntered() || !DialerGuidePrefsImpl.getInstance().isCleanContactsEntered() || DialerGuidePrefsImpl.getInstance().isSettingsToastSeen() || this.activity == null || popupWindow == null) {
            return;
        }
        if (this.rootContainer == null) {
            this.rootContainer = findContentView();
            if (this.rootContainer == null) {
                return;
            }
        }
        this.settingsTipView = LayoutInflater.from(this.activity).inflate(R.layout.dialer_guide_settings, (ViewGroup) null);
        TextView tvDes = (TextView) this.settingsTipView.findViewById(R.id.dialer_guide_tv);
        positionPopupTip(popupWindow, offset, tvDes);
        this.rootContainer.addView(this.settingsTipView);
        // Replaces any dismiss listener already on the popup. Dismissing the popup hides the tip
        // at once; otherwise message 3 does so after 5000 ms.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DialerGuideController.this.hideSettingsTip();
            }
        });
        this.settingsHideRunnable = new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 3;
                DialerGuideController.this.handler.sendMessage(msg);
            }
        };
        this.handler.postDelayed(this.settingsHideRunnable, 5000L);
    }

    /**
     * Right-aligns the capped tip to offset[0] and places it a third of the popup content's
     * natural height below offset[1]; offset must hold at least two values. For example, offset
     * {800, 120}, a 300 px tip and a 270 px tall popup give x = 500 and y = 210.
     */
    private void positionPopupTip(PopupWindow popupWindow, int[] offset, View tip) {
        if (popupWindow == null) {
            return;
        }
        int tipWidth = measureView(tip)[0];
        if (tipWidth > dpToPx(152)) {
            ViewGroup.LayoutParams params = tip.getLayoutParams();
            params.width = dpToPx(152);
            tip.setLayoutParams(params);
            tipWidth = dpToPx(152);
        }
        int[] popupMeasure = measureView(popupWindow.getContentView());
        int x = offset[0] - tipWidth;
        int y = offset[1] + (popupMeasure[1] / 3);
        tip.setX(x);
        tip.setY(y);
    }

    @Override
    public void hideSettingsTip() {
        // Returns early once seen, and records seen only when the view was actually removed.
        if (DialerGuidePrefsImpl.getInstance().isSettingsToastSeen()) {
            return;
        }
        if (this.settingsHideRunnable != null) {
            this.handler.removeCallbacks(this.settingsHideRunnable);
        }
        if (containsChild(this.rootContainer, this.settingsTipView)) {
            this.rootContainer.removeView(this.settingsTipView);
            DialerGuidePrefsImpl.getInstance().setSettingsToastSeen();
        }
    }

    @Override
    public void hideAllTips() {
        // Passing true removes the description without recording it as seen, and passing false
        // keeps the theme tip from starting the clean tip, so nothing new appears while the tips
        // are cleared.
        hideDescription(true);
        hideThemeTip(false);
        hideCleanTip();
        hideSettingsTip();
    }

    @Override
    public void cancelPendingTips() {
        // Drops every queued runnable and message on this handler, so no timeout will later hide a
        // tip; tips already on screen stay until they are hidden.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean isDescriptionShown() {
        return this.descriptionShown;
    }

    public void showFavoriteTip() {
        // The favorite tip depends only on its own seen flag and an activity; the cast below
        // requires that activity to be a BaseDetailActivity.
        if (DialerGuidePrefsImpl.getInstance().isFavoriteTipSeen() || this.activity == null) {
            return;
        }
        if (this.rootContainer == null) {
            this.rootContainer = findContentView();
            if (this.rootContainer == null) {
                return;
            }
        }
        if (containsChild(this.rootContainer, this.favoriteTipView)) {
            this.rootContainer.removeView(this.favoriteTipView);
        }
        final View favoriteImage = ((BaseDetailActivity) this.activity).getFavoriteImage();
        // Anything other than an ImageView, including null, ends the call before inflation.
        if (favoriteImage == null || !(favoriteImage instanceof ImageView)) {
            return;
        }
        this.favoriteTipView = LayoutInflater.from(this.activity).inflate(R.layout.dialer_guide_favorite, (ViewGroup) null);
        final TextView tvDes = (TextView) this.favoriteTipView.findViewById(R.id.dialer_guide_tv);
        final View tipView = this.favoriteTipView;
        // Re-anchors the label whenever the favorite image is laid out again, and unregisters
        // itself on the first layout after the tip view has been detached.
        favoriteImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (tipView.getParent() == null) {
                    v.removeOnLayoutChangeListener(this);
                    return;
                }
                DialerGuideController.this.attachTipToView(favoriteImage, tvDes);
            }
        });
        // Initial placement; the anchor's bounds are read later, through attachTipToView's post.
        attachTipToView(favoriteImage, tvDes);
        this.rootContainer.addView(this.favoriteTipView);
        // After 5000 ms this sends message 4, which maps to hideFavoriteTip.
        this.favoriteRunnable = new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 4;
                DialerGuideController.this.handler.sendMessage(msg);
            }
        };
        this.handler.postDelayed(this.favoriteRunnable, 5000L);
    }

    @Override
    public void hideFavoriteTip() {
        // There is no early return on the seen flag here: the timeout is always cancelled, and the
        // tip is recorded as seen only if it was attached.
        if (this.favoriteRunnable != null) {
            this.handler.removeCallbacks(this.favoriteRunnable);
        }
        if (containsChild(this.rootContainer, this.favoriteTipView)) {
            this.rootContainer.removeView(this.favoriteTipView);
            DialerGuidePrefsImpl.getInstance().setFavoriteTipSeen();
        }
    }

    // Hides the matching guide tip when its delayed timeout message arrives.
    public class DialerGuideHandler extends Handler {
        /**
         * The controller is read through this weak reference on each message; if the reference has
         * been cleared, the message is ignored.
         */
        private WeakReference<DialerGuideCallback> controllerRef;

        public DialerGuideHandler(Looper looper, DialerGuideController controller) {
            super(looper);
            this.controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            DialerGuideCallback controller = this.controllerRef.get();
            // Codes match the timeout runnables: 1 is the theme tip (which then continues to the
            // clean tip), 2 is clean, 3 is settings and 4 is favorite; any other code is ignored.
            switch (msg.what) {
                case 1:
                    if (controller != null) {
                        controller.hideThemeTip(true);
                        return;
                    }
                    return;
                case 2:
                    if (controller != null) {
                        controller.hideCleanTip();
                        return;
                    }
                    return;
                case 3:
                    if (controller != null) {
                        controller.hideSettingsTip();
                        return;
                    }
                    return;
                case 4:
                    if (controller != null) {
                        controller.hideFavoriteTip();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
