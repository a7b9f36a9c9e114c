/*
 * Hosts a live wallpaper inside a GL-backed wallpaper view and overlays a dark mask that callers
 * fade in. attachWallpaper binds this view to the live wallpaper manager for one index, marks that
 * index active and adds the mask child. maskShown is the attached flag. While it is true, drawing
 * goes through drawSelf, and start, stop and detach forward resume, pause and release to the
 * manager for the stored index. onRelease detaches first and then clears the manager's current
 * wallpaper.
 */
package com.telbenex.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLView;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.live_wallpaper.LiveWallpaperManager;
import com.cmcm.launcher.utils.DeviceUtils2;

public class LiveWallpaperView extends WallpaperView {

    public boolean maskShown;
    private GLView maskView;
    private int wallpaperIndex = 0;

    public LiveWallpaperView(Context context) {
        this(context, null);
        init();
    }

    public LiveWallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Clears the attached flag without releasing anything. It only reaches the manager when the
     * holder returns one, so it can run before the manager exists.
     */
    public void resetWallpaper() {
        maskShown = false;
        LiveWallpaperManager manager = LauncherHolder.getInstance().getLiveWallpaperManager();
        if (manager != null) {
            manager.setCurrentWallpaper("");
        }
    }

    @Override
    protected void onRelease() {
        // Detach must come first: resetWallpaper sets maskShown to false, and detachWallpaper
        // releases the index only while maskShown is still true.
        detachWallpaper();
        resetWallpaper();
    }

    @Override
    public void draw(Canvas canvas) {
        // Once a wallpaper is attached, the normal draw path is replaced by drawSelf.
        if (!maskShown) {
            super.draw(canvas);
        } else {
            super.drawSelf(canvas);
        }
    }

    public void attachWallpaper(int index) {
        maskShown = true;
        wallpaperIndex = index;
        // Drops the children of any earlier attach, including an old mask, before binding the new
        // index.
        this.removeAllViews();
        //手动设置一下是否激活当前的Wallpaper
        LauncherHolder.getInstance().getLiveWallpaperManager().bindView(this, wallpaperIndex);
        LauncherHolder.getInstance().getLiveWallpaperManager().setActiveIndex(index);
        // add a mask
        maskView = new GLView(getContext());
        maskView.setTag("mask");
        // The colour is ARGB black with alpha 0xB2 (178 of 255). The view alpha of 0 hides the
        // mask until setMaskAlpha raises it.
        maskView.setBackgroundColor(0xB2000000);
        maskView.setAlpha(0f);
        addView(maskView);
    }

    /**
     * Children are always removed, but release happens only while attached, so a second call in a
     * row releases nothing.
     */
    public void detachWallpaper() {
        this.removeAllViews();
        if (maskShown) {
            LauncherHolder.getInstance().getLiveWallpaperManager().release(wallpaperIndex);
        }
        maskShown = false;
    }

    /**
     * startWallpaper and stopWallpaper do nothing until attachWallpaper has stored an index.
     */
    public void startWallpaper() {
        if (maskShown) {
            LauncherHolder.getInstance().getLiveWallpaperManager().resume(wallpaperIndex);
        }
    }

    public void stopWallpaper() {
        if (maskShown) {
            LauncherHolder.getInstance().getLiveWallpaperManager().pause(wallpaperIndex);
        }
    }

    /**
     * maskView is null before the first attach. After detach it keeps the removed view, so alpha
     * changes go to a view that is not shown.
     */
    public void setMaskAlpha(float alpha) {
        if (maskView != null) {
            maskView.setAlpha(alpha);
        }
    }

    @Override
    protected boolean isWallpaperDisabled() {
        // The base class treats the wallpaper as disabled whenever the device utility reports that
        // live wallpaper is not supported.
        return !DeviceUtils2.isLiveWallpaperSupported();
    }

    // 如果动态壁纸尚未加载过,则重新加载一次
    public void applyPendingUpdate() {
        // Loading is requested only when both conditions hold: the manager has not loaded and the
        // device supports live wallpaper.
        if (!LauncherHolder.getInstance().getLiveWallpaperManager().isLoaded() && DeviceUtils2.isLiveWallpaperSupported()) {
            LauncherHolder.getInstance().getWallpaperLoader().load(2);
        }
    }
}
