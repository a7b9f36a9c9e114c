/*
 * This base widget item joins the launcher's windchime page and scroll events when its view is
 * created and forwards those events, plus resume, pause, start and stop, to a 3D host view. Events
 * reach the host view only for this item's own page, and nothing is forwarded while hostView is
 * null. hostView is never assigned here; it is protected so subclasses can set it. Teardown goes
 * through onDestroy, which a flag keeps to a single run, and onViewRecycled also leads there.
 */
package com.telbenex.launcher.customitem;

import android.content.ComponentName;
import android.content.Context;

import com.cmcm.gl.view.GLView;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.LauncherObject3dWidgetHostView;
import com.telbenex.launcher.customitem.WidgetConfig;
import com.telbenex.launcher.windchime.WindchimeEvents.WindchimeListener;

public abstract class AbstractWidgetItem extends CustomItemBase implements WindchimeListener {
    protected LauncherObject3dWidgetHostView hostView;
    /**
     * Reset to false on each onCreateView and set true by the first onDestroy, so a recycle
     * followed by another onDestroy releases the host view and removes the listener only once.
     */
    private boolean destroyed;

    public AbstractWidgetItem(int id, ComponentName componentName) {
        super(id, componentName);
    }

    @Override
    public void onAttached(Context context) {
    }

    @Override
    public GLView onCreateView(Context context, WidgetConfig config) {
        // With no launcher the item is not registered and gets no scroll or page callbacks.
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            launcher.getWindchimeEvents().addListener(this);
        }
        destroyed = false;
        // No view is built here; a subclass supplies it.
        return null;
    }

    @Override
    public void onScrollBegin(int swipGestureStatus, int page, boolean fromFolder, boolean hasDisAniamtion, boolean mAllAppAnimationIsRun) {
        if (null != hostView) {
            Launcher launcher = LauncherHolder.getInstance().getLauncher();
            // The page argument is ignored; forwarding depends on the launcher's current page
            // matching this item's pageIndex, so a scroll on page 2 reaches only page-2 widgets.
            if (launcher != null && launcher.getWindchimeEvents().getCurrentPage() == pageIndex) {
                hostView.scrollBegin();
            }
        }
    }

    @Override
    public void onScrollEnd(int swipGestureStatus, int page, boolean fromFolder, boolean hasDisAniamtion, boolean mAllAppAnimationIsRun) {
        if (null != hostView) {
            Launcher launcher = LauncherHolder.getInstance().getLauncher();
            if (launcher != null && launcher.getWindchimeEvents().getCurrentPage() == pageIndex) {
                hostView.scrollEnd();
            }
        }
    }

    @Override
    public void onPageSelected(int status, int page) {
        if (hostView != null) {
            // Unlike the scroll callbacks, this one compares the page argument itself with
            // pageIndex.
            if (page == pageIndex) {
                hostView.pageSelected();
            }
        }
    }

    @Override
    public void onHostReleased() {
    }


    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        onDestroy();
    }

    @Override
    public void onDetached() {
        if (hostView != null) {
            // Detaching keeps hostView and leaves destroyed unchanged, so a later onDestroy still
            // releases the view.
            hostView.detach();
        }
        LauncherHolder.getInstance().getLauncher().getWindchimeEvents().removeListener(this);
    }

    @Override
    public void onHostShown() {
    }

    @Override
    public void onHostHidden() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hostView != null) {
            hostView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hostView != null) {
            hostView.pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (hostView != null) {
            hostView.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (hostView != null) {
            hostView.stop();
        }
    }

    @Override
    public void onDestroy() {
        if (!destroyed) {
            // Set before any release work, so a second call skips the whole block.
            destroyed = true;
            super.onDestroy();
            if (hostView != null) {
                hostView.release();
                // Once this is null, every forwarding method here becomes a no-op.
                hostView = null;
            }
            boolean isNotNull = LauncherHolder.getInstance().getLauncher() != null &&
                    LauncherHolder.getInstance().getLauncher().getWindchimeEvents() != null;
            if (isNotNull) {
                LauncherHolder.getInstance().getLauncher().getWindchimeEvents().removeListener(this);
            }
        }
    }

    @Override
    public String getName() {
        return null;
    }
}
