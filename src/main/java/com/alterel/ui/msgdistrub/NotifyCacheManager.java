/*
 * Keeps notification bitmaps on disk in a noticache folder under the app's data directory, keyed
 * by each bean's key, through one lazily built singleton. The NotifyDiskCache is created only when
 * the data directory is available. Otherwise mCache stays null, and every method returns false or
 * null without touching disk.
 */
package com.alterel.ui.msgdistrub;

import android.graphics.Bitmap;

import com.alterel.ui.msgdistrub.entity.CMNotifyBean;
import com.alterel.ui.msgdistrub.util.DeviceUtils;
import com.alterel.ui.msgdistrub.util.NotifyDiskCache;

import com.telbenex.launcher.LauncherApplication;

import java.io.File;
import java.util.List;

public class NotifyCacheManager {

    private final static String DEFAULT_CACHE_DIR = "noticache";
    /**
     * Given in KB and multiplied by 1024 at use: 5 * 1024 * 1024 = 5242880 bytes.
     */
    private static final int MAX_DISK_CACHE_SIZE_KB = 5 * 1024;

    private NotifyDiskCache mCache;
    private static NotifyCacheManager mInst = null;

    private NotifyCacheManager() {
        File externDir = DeviceUtils.getDataDir(LauncherApplication.getContext());
        File cacheDir = new File(externDir, DEFAULT_CACHE_DIR);
        if (externDir != null) {
            mCache = new NotifyDiskCache(cacheDir, MAX_DISK_CACHE_SIZE_KB * 1024);
            // initialize runs once here, before getInst hands out the instance.
            mCache.initialize();
        }
    }

    public static NotifyCacheManager getInst() {
        if (null == mInst) {
            synchronized (NotifyCacheManager.class) {
                if (null == mInst) {
                    mInst = new NotifyCacheManager();
                }
            }
        }
        return mInst;
    }


    public boolean addCache(CMNotifyBean bean) {
        // Beans without a bitmap, or with no cache, are not cached; false tells the caller nothing
        // was stored.
        if (null == bean.bitmap || null == mCache) {
            return false;
        }
        mCache.put(bean.getKey(), mCache.getBitMapEntry(bean.bitmap), null);
        return true;
    }

    /**
     * bean must be non-null. The result is true whenever a cache exists, whether or not the key
     * was stored.
     */
    public boolean removeCache(CMNotifyBean bean) {
        if (null == mCache) {
            return false;
        }
        mCache.remove(bean.getKey());
        return true;
    }

    public boolean removeCacheList(List<CMNotifyBean> beanList) {
        // beanList must be non-null; each key is removed independently and the result is true
        // whenever there is a cache.
        if (null == mCache) {
            return false;
        }
        for (CMNotifyBean bean : beanList) {
            mCache.remove(bean.getKey());
        }
        return true;
    }

    /**
     * Null when there is no cache; otherwise the lookup is left to NotifyDiskCache.getBitmap.
     */
    public Bitmap getBitmap(CMNotifyBean bean) {
        return null == mCache ? null : mCache.getBitmap(bean);
    }

    public boolean clearCache() {
        if (null == mCache) {
            return false;
        }
        mCache.clear();

        return true;
    }
}
