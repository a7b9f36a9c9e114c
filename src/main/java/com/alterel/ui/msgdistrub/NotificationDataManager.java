/*
 * Client-side singleton that binds to NotifyManagerService and wraps INotificationManagerService
 * calls in null and RemoteException guards. Nothing reaches the service until init() has bound it
 * and onServiceConnected has stored the proxy in mManager. Before that, the forwarding methods do
 * nothing and return null, 0 or an empty result. On connect it tells an optional
 * IServiceConnection listener and turns disturb-blocking on; on disconnect it drops the proxy and
 * tells the listener. Arrested notifications are read back in pages of 30 with restart-on-failure,
 * while list and policy edits pass straight through.
 */
package com.alterel.ui.msgdistrub;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alterel.ui.msgdistrub.entity.CMNotifyBean;
import com.alterel.ui.msgdistrub.util.RuntimeCheck;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.notify.core.DigestSwitch;
import com.telbenex.launcher.LauncherApplication;
import com.notify.core.NotifyController;

import java.util.ArrayList;
import java.util.List;

public class NotificationDataManager {
    public static final int TYPE_NONE = -1;
    public static final int TYPE_ALL = 0;
    public static final int TYPE_JUNK = 1;
    public static final int TYPE_DIGEST = 2;

    public static final int OP_ADD = 1;
    public static final int OP_REMOVE = 2;
    public static final int OP_REMOVE_ALL = 3;
    public static final int OP_REPLACE = 4;

    /**
     * 10 * 60 * 1000 = 600000 ms, that is ten minutes of time since boot as measured by
     * SystemClock.elapsedRealtime.
     */
    private static final long TIME_THRESHOLD_MS = 10 * 60 * 1000;
    private static NotificationDataManager mInst = null;
    /**
     * Set once refreshOnBoot has been triggered, so refreshNotificationOnBooted fires it at most
     * once per instance.
     */
    private boolean mbHasShowed = false;
    /**
     * Makes repeated init() calls bind only once. It is never cleared, so a disconnect is not
     * followed by a new bind through init().
     */
    private boolean mHasInited = false;

    /**
     * Null until the service connects and again after it disconnects; every forwarding method
     * checks it before calling.
     */
    private INotificationManagerService mManager;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mManager = INotificationManagerService.Stub.asInterface(service);

            // The listener hears about the connection only when asInterface gave a proxy. The
            // disturb switch below is attempted regardless, and is a no-op if the proxy is null.
            if ((mManager != null) && (mServiceListener != null)) {
                mServiceListener.onServiceConnected();
            }
            // Runs on every connect, including reconnects, so each binding of the service ends
            // with block-all turned on.
            setNotificationDisturbEnable(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mManager = null;
            if (mServiceListener != null) {
                mServiceListener.onServiceDisconnected();
            }
        }
    };

    public static NotificationDataManager getInst() {
        if (null == mInst) {
            synchronized (NotificationDataManager.class) {
                if (null == mInst) {
                    mInst = new NotificationDataManager();
                }
            }
        }
        return mInst;
    }

    /**
     * True only when a proxy exists and its remote process is still alive. A stale proxy reports
     * false even before onServiceDisconnected has cleared it.
     */
    public boolean isBounded() {
        if (mManager != null && mManager.asBinder().isBinderAlive()) {
            return true;
        }
        return false;
    }

    public interface IServiceConnection {
        boolean onServiceConnected();
        boolean onServiceDisconnected();
    }

    private IServiceConnection mServiceListener;
    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void setServiceListener(IServiceConnection listener) {
        mServiceListener = listener;
    }

    public void unBindServiceListener() {
        mServiceListener = null;
    }

    private void bindService() {
        Intent service = new Intent();
        service.setClass(LauncherApplication.getContext(), NotifyManagerService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. The application context keeps
        // the binding independent of any activity.
        LauncherApplication.getContext().bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void init() {
        if (!mHasInited) {
            if (RuntimeCheck.IsUIProcess() || RuntimeCheck.IsServiceProcess() || RuntimeCheck.IsCoverProcess()) {

            }
            bindService();
            mHasInited = true;
        }
    }

    public boolean hasInited() {
        return mHasInited;
    }

    /**
     * All three conditions must hold: KitKat or later, more than ten minutes since boot, and not
     * yet triggered. A call at five minutes of uptime does nothing and leaves the flag false, so a
     * later call at twelve minutes still triggers the refresh.
     */
    public void refreshNotificationOnBooted() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                && (SystemClock.elapsedRealtime() > TIME_THRESHOLD_MS) && (!mbHasShowed)) {
            mbHasShowed = true;
            NotifyController.getInstance().refreshOnBoot();
        }
    }

    public void removeModelByPolicyIfNeeded() {
        try {
            if (mManager != null) {
                mManager.removeModelByPolicyIfNeeded(100);
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void addToArrestedList(CMStatusBarNotification notification, int type) {
        try {
            if (mManager != null && notification != null) {
                mManager.addArrestedNotification(notification, type);
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void removeFromArrestedList(CMNotifyBean key, int type) {
        try {
            if (mManager != null && key != null) {
                // true asks the helper to refresh after removal; removeFromArrestedListSilently
                // below sends false.
                mManager.removeArrestedNotification(key, type, true);
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void removeFromArrestedListSilently(CMNotifyBean key, int type) {
        try {
            if (mManager != null && key != null) {
                mManager.removeArrestedNotification(key, type, false);
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void replaceArrestedNotification(CMNotifyBean bean,
                                            CMStatusBarNotification notification) {
        try {
            if (mManager != null && bean != null && notification != null) {
                mManager.replaceArrestedNotification(bean, notification);
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void clearArrestedList(int type) {
        try {
            if (mManager != null) {
                mManager.clearAllArrestedNotifications(type);
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private List<CMNotifyBean> getAllArrestedListInternal(int type) {
        // In the service or cover process the whole list comes in one call with the old-version
        // flag and zero paging values. A RemoteException yields null here instead of a list.
        // mManager is not checked here, because getAllArrestedList only calls in when it is set.
        if (RuntimeCheck.IsServiceProcess() || RuntimeCheck.IsCoverProcess()) {
            CMNotifyBeanWrapper wrapper = null;
            try {
                wrapper = mManager.getAllArrestedNotifications(0, 0, 0, true, type);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }

            return wrapper == null ? null : wrapper.result;
        }

        List<CMNotifyBean> list = new ArrayList<CMNotifyBean>();
        int maxCount = 30;
        int startIdx = 0;
        int errCount = 0;
        long token = 0;
        // The target size is read once. If it is 0, whether the list is empty or the call failed,
        // the first successful page already satisfies list.size() >= count and ends the loop.
        int count = getArrestedListSize(type);
        // Fetch page by page; a failed page restarts from the beginning, up to 10 times
        while (true) {
            CMNotifyBeanWrapper wrapper = null;
            try {
                wrapper = mManager.getAllArrestedNotifications(startIdx, maxCount, token, false,
                        type);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
            // The token from the first successful page is kept and sent back on every later page
            // until a failure resets it.
            if (wrapper != null && token == 0) {
                token = wrapper.token;
            }
            // A failed page discards all pages gathered so far and starts again from index 0 with
            // a fresh token. errCount counts all failures, not consecutive ones, so the tenth
            // failure ends the loop with an empty list.
            if (wrapper == null) {
                errCount++;
                list.clear();
                startIdx = 0;
                token = 0;
                if (errCount < 10) {
                    continue;
                }
                break;
            }
            // Pages start at 0, 30, 60 and so on.
            startIdx += maxCount;
            if (wrapper.result != null) {
                list.addAll(wrapper.result);
            }
            // For example, with count 70, pages at 0, 30 and 60 bring the list to 70 and the loop
            // stops. A null or empty page also stops it early with whatever was gathered.
            if (list.size() >= count || wrapper.result == null || wrapper.result.isEmpty()) {
                break;
            }
        }
        return list;
    }

    public List<CMNotifyBean> getAllArrestedList(int type) {
        return (mManager == null) ? null : getAllArrestedListInternal(type);
    }

    public void refreshAllArrestedList(int type, int action) {
        try {
            if (mManager != null) {
                mManager.refreshAllArrestedList(type, action);
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns 0 both when not connected and when the remote call fails, the same as a truly empty
     * list.
     */
    public int getArrestedListSize(int type) {
        int size = 0;
        if (mManager != null) {
            try {
                size = mManager.getArrestedListSize(type);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return size;
    }

    public void setOnChangeListener(INotificationChangeListener listener) {
        try {
            if (mManager != null) {
                mManager.setOnNotificationChangeListener(listener);
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void unBindNotificationChangeListener() {
        try {
            if (mManager != null) {
                mManager.unBindNotificationChangeListener();
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Null when not connected or when the call fails; this applies to the two user-list getters
     * below as well.
     */
    public List<String> getWhiteList() {
        List<String> list = null;
        try {
            if (mManager != null) {
                list = mManager.getWhiteList();
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return list;
    }

    public List<String> getUserWhiteList() {
        List<String> list = null;
        try {
            if (mManager != null) {
                list = mManager.getUserWhiteList();
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return list;
    }

    public List<String> getUserBlackList() {
        List<String> list = null;
        try {
            if (mManager != null) {
                list = mManager.getUserBlackList();
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return list;
    }

    public void addWhiteList(String packageName) {
        try {
            if (mManager != null) {
                mManager.addWhiteList(packageName);
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void removeWhiteList(String packageName) {
        try {
            if (mManager != null) {
                mManager.removeWhiteList(packageName);
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void refreshCloudWhiteList() {
        try {
            if (mManager != null) {
                mManager.refreshCloudWhiteList();
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void setNotificationDisturbEnable(boolean bEnable) {
        try {
            if (mManager != null) {
                mManager.setNotificationDisturbEnable(bEnable);
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void cancelNotification(CMStatusBarNotification cNotification) {
        try {
            if (mManager != null) {
                mManager.cancelNotification(cNotification);
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Sends the same remote call as clearArrestedList.
     */
    public void clearAllNotifications(int type) {
        try {
            if (mManager != null) {
                mManager.clearAllArrestedNotifications(type);
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public List<String> getAllWhatsNewList() {
        List<String> list = new ArrayList<String>();
        String subKeyValue = "";

        // Entries are split on ';', and empty pieces are skipped before trimming. "a;;b " yields
        // [a, b], while a piece of only spaces passes the check and is added as an empty string
        // after trim.
        if (!TextUtils.isEmpty(subKeyValue)) {
            String[] subs = subKeyValue.split(";");
            if (subs != null) {
                for (String sub : subs) {
                    if (!TextUtils.isEmpty(sub)) {
                        list.add(sub.trim());
                    }
                }
            }
        }
        return list;
    }

    /**
     * False when the controller holds no digest switch.
     */
    public boolean isNotifyDigestSwitchOn() {
        DigestSwitch switcher = NotifyController.getInstance().getDigestSwitch();
        return (switcher != null) && switcher.isOn();
    }
}
