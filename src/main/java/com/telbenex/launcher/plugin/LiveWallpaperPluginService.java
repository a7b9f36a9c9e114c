/*
 * Bound service that hands its binder only to clients binding with the apply-live-wallpaper
 * action. The binder's apply reads a package name and config path from a JSON request, loads that
 * plug-in's config through PluginManager and checks its required host version. Only then does it
 * pass the path and package to the launcher's live wallpaper manager. Each call reports one code
 * through the callback: 0 applied, 1 no path, 2 host version not supported, 3 theme manager busy.
 */
package com.telbenex.launcher.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.telbenex.launcher.livewallpaper.glue.ILiveWallpaperAidlInterface;
import com.telbenex.launcher.livewallpaper.glue.ILiveWallpaperCallback;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.live_wallpaper.LiveWallpaperManager;
import com.telbenex.launcher.live_wallpaper.LiveWallpaperPlugin;
import com.telbenex.launcher.util.PluginLog;
import com.telbenex.theme.ThemeManager;

import org.json.JSONObject;

/**
 * Service through which a plugin asks the launcher to apply a live wallpaper.
 */
public class LiveWallpaperPluginService extends Service {
    /**
     * Created on the first matching bind and returned again for every later one, so all clients
     * share one binder.
     */
    private LiveWallpaperBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        PluginLog.log("QXTZYZTSUIOOBOVTOJVQ", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent,flags,startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginLog.log("QXTZYZTSUIOOBOVTOJVQ", "onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        IBinder result = null;
        // Any other action returns null, so that bind gets no interface.
        if ("com.telbenex.launcher.plugin.action.APPLY_LIVEWALLPAPER".equals(intent.getAction())) {
            PluginLog.log("QXTZYZTSUIOOBOVTOJVQ", "onBind");

            if (binder != null) {
                result = binder;
            } else {
                binder = new LiveWallpaperBinder();
                result = binder;
            }
        }

        return result;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        PluginLog.log("QXTZYZTSUIOOBOVTOJVQ", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        PluginLog.log("QXTZYZTSUIOOBOVTOJVQ", "onRebind");
        super.onRebind(intent);
    }

    private class LiveWallpaperBinder extends ILiveWallpaperAidlInterface.Stub {
        @Override
        public void apply(String jsonData, ILiveWallpaperCallback callback) throws RemoteException{
            // Checked before the request is parsed, so a busy theme manager answers 3 even for a
            // malformed request.
            if (ThemeManager.getInstance().isBusy()) {
                callback.onResult(3);
                return;
            }
            String packageName = "";
            String path = "";

            // If the JSON can't be parsed, both values stay empty. A missing key gives null,
            // because null is passed as the fallback.
            try {
                JSONObject obj = new JSONObject(jsonData);
                packageName = obj.optString("PACKAGE_NAME", null);
                path = obj.optString("CONFIG_XML_PATH", null);
            } catch (Exception e) {
            }

            PluginLog.log("QXTZYZTSUIOOBOVTOJVQ", "apply,pkgName=" + packageName + ",path=" + path);

            // A parse failure, a missing key or an empty value all end here with code 1, before
            // any plug-in is created.
            if (path == null || path.isEmpty()) {
                callback.onResult(1);
                return;
            }
            // The plug-in's info is filled from its own config stream, and that config supplies
            // the required host version checked next.
            LiveWallpaperPlugin plugin = new LiveWallpaperPlugin(packageName);
            PluginManager.getInstance().loadPluginConfig(plugin.openConfigStream(), plugin);
            if (!LiveWallpaperManager.isHostVersionSupported(plugin.getRequireHostVersion())) {
                callback.onResult(2);
            } else {
                // The running wallpaper is reset only once the plug-in is accepted.
                LauncherHolder.getInstance().getLiveWallpaperManager().reset();
                LiveWallpaperManager liveWallpaperManager = LauncherHolder.getInstance().getLiveWallpaperManager();
                liveWallpaperManager.setConfigPath(path);
                liveWallpaperManager.setPackageName(packageName);
                LauncherHolder.getInstance().getLiveWallpaperManager().applyWallpaper(4);
                callback.onResult(0);
            }
        }
    }
}
