/*
 * Keeps an operation log in rotating files under the feedback base directory, and writes a device
 * and app summary file for feedback reports. A single instance is built when the class loads; its
 * constructor fixes the log directory and registers a package-install receiver. The
 * java.util.logging logger is set up lazily by initLogger. The receiver and initLogger share the
 * instance's lock, so once a CTS package is seen the handlers are closed and ctsDisabled keeps
 * initLogger from building the logger again.
 */
package com.telbenex.launcher.menu.setting.feedback.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.launcher.utils.AppVersionUtils;
import com.cmcm.launcher.utils.DeviceUtils2;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.telbenex.launcher.cmbase.CmBaseUtils.SystemPropUtils;
import com.telbenex.launcher.menu.setting.feedback.activity.FeedbackEnvironment;
import com.telbenex.launcher.menu.setting.feedback.activity.FeedbackInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * 操作日志
 */
public class OpLog {

    /**
     * Writes each record as the time in yyyy-MM-dd HH:mm:ss, then " : ", the message and a
     * newline, leaving out level and source. Every formatter uses the shared static dateFormat.
     */
    public static class LogFormatter extends SimpleFormatter {
        @Override
        public synchronized String format(LogRecord r) {
            return String.format("%s : %s\n", dateFormat.format(new Date(r.getMillis())), r.getMessage());
        }
    }

    public class OpLogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches any package whose name contains com.android.cts, or is exactly
            // android.tests.devicesetup.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                Uri data = intent.getData();
                String pkgName = data.getSchemeSpecificPart();
                if (pkgName != null
                        && (pkgName.contains("com.android.cts") || pkgName.equals("android.tests.devicesetup"))) {
                    // Locks the same monitor as the synchronized initLogger, so a logger cannot be
                    // built while this code tears it down, and vice versa.
                    synchronized (OpLog.this) {
                        ctsDisabled = true;
                        if (logger != null) {
                            Handler[] handlers = logger.getHandlers();
                            for (Handler handler : handlers) {
                                handler.close();
                            }
                        }
                        // ctsDisabled is already true, so after logger is set to null, initLogger
                        // will not rebuild it for the life of this instance.
                        logger = null;
                    }
                }
            }
        }
    }

    /**
     * Shared by every LogFormatter; the US locale fixes the output format whatever the device
     * language.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Created eagerly when OpLog is loaded, so FeedbackEnvironment must already hold a context at
     * that point for the constructor to build the log directory and register the receiver.
     */
    private static OpLog instance = new OpLog();
    private File logDir = null;
    private File systemInfoFile = null;
    /**
     * 安装了 cts 后即禁用日志
     */
    boolean ctsDisabled = false;
    OpLogReceiver receiver;
    /**
     * Field initializers run before the constructor body, so this is set by the time the
     * constructor builds logDir and registers the receiver.
     */
    Context context = FeedbackEnvironment.getInstance().getContext();
    FileHandler fileHandler = null;
    Logger logger = null;

    private OpLog() {
        logDir = new File(FeedbackEnvironment.getBaseDir(context), "logs");
        systemInfoFile = new File(logDir, "system.info");

        registerReceiver();
    }

    /**
     * The null check keeps registration to once per instance. The package data scheme is needed
     * for ACTION_PACKAGE_ADDED broadcasts to match the filter.
     */
    private void registerReceiver() {
        if (receiver == null) {
            receiver = new OpLogReceiver();
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addDataScheme("package");
            context.registerReceiver(receiver, packageFilter);
        }
    }

    /**
     * Does nothing once a logger exists or after logging has been disabled.
     */
    private synchronized void initLogger() {
        if (logger == null && !ctsDisabled) {
            try {
                if (!logDir.exists()) {
                    if (logDir.mkdirs()) {
                        System.err.println("CM LOG");
                    }
                }
                LogFormatter formatter = new LogFormatter();
                // %g becomes the generation number, so the files 0.xlog, 1.xlog and 2.xlog each
                // hold up to 512000 bytes. true appends to existing files across restarts.
                fileHandler = new FileHandler(logDir.getAbsolutePath() + "/%g.xlog", 512000, 3, true);
                fileHandler.setLevel(Level.ALL);
                fileHandler.setFormatter(formatter);
                // getLogger returns the same named logger each time, and the new file handler is
                // added to it.
                logger = Logger.getLogger("cm.log.default");
                logger.addHandler(fileHandler);
            } catch (Exception e) {
                logger = null;
                fileHandler = null;
                // Both fields are cleared before throwing, so a later call retries from scratch.
                throw new IllegalStateException("cm operation logger init faild! error:" + e);
            }
        }
    }

    public static synchronized OpLog getInstance() {
        return instance;
    }

    /**
     * 写入系统信息
     */
    public void writeSystemInfo() {
        try {
            // If initLogger throws, control jumps to the catch and the info file is not written.
            initLogger();
            // The summary is placed in Logger2's log directory.
            File infoFile = new File(Logger2.getLogDir(), "system.info");
            Context context = FeedbackEnvironment.getInstance().getContext();
            FeedbackInfo feedbackInfo = FeedbackEnvironment.getInstance().getFeedbackInfo();
            StringBuilder builder = new StringBuilder();

            // Each line is a fixed-width label followed by a value. "unknown" is used when a
            // property is missing, feedbackInfo is null or the field is empty.
            builder.append("DeviceModel:     ").append(SystemPropUtils.get("ro.product.model", "unknown")).append("\n");
            builder.append("fingerprint:     ").append(SystemPropUtils.get("ro.build.fingerprint", "unknown")).append("\n");
            builder.append("SystemVersion:   ").append(SystemPropUtils.get("ro.build.version.release", "unknown")).append("\n");
            // rooted is printed as it is, with no empty check.
            builder.append("checkRoot:       ").append(feedbackInfo != null ? feedbackInfo.rooted : "unknown").append("\n");
            builder.append("MPMGQJUFGSVCTR:        ").append(AppVersionUtils.getVersionName(context)).append("\n");
            builder.append("MPMGQJUFGSVCTR Pkg:    ").append(AppVersionUtils.getAppPackage(context)).append("\n");
            builder.append("Version:         ").append((feedbackInfo == null || TextUtils.isEmpty(feedbackInfo.version)) ? "unknown" : feedbackInfo.version).append(
                    "\n");
            builder.append("aid:             ").append(DeviceUtils2.getAid()).append("\n");
            builder.append("prodid:          ").append((feedbackInfo == null || TextUtils.isEmpty(feedbackInfo.productId)) ? "unknown" : feedbackInfo.productId).append("\n");
            builder.append("lang:            ").append(FeedbackFileUtil.getLanguage(context)).append("\n");
            builder.append("cn:              ").append((feedbackInfo == null || TextUtils.isEmpty(feedbackInfo.channel)) ? "unknown" : feedbackInfo.channel).append("\n");
            builder.append("sdk:             ").append(SystemPropUtils.get("ro.build.version.sdk", "unknown")).append("\n");
            builder.append("did:             ").append((feedbackInfo == null || TextUtils.isEmpty(feedbackInfo.deviceId)) ? "unknown" : feedbackInfo.deviceId).append("\n");
            builder.append("mcc:             ").append((feedbackInfo == null || TextUtils.isEmpty(feedbackInfo.mcc)) ? "unknown" : feedbackInfo.mcc).append("\n");
            builder.append("android_id:      ").append((feedbackInfo == null || TextUtils.isEmpty(feedbackInfo.androidId)) ? "unknown" : feedbackInfo.androidId).append("\n");

            // Any failure while building or writing is caught and printed, so callers never see an
            // exception.
            FeedbackFileUtil.writeToFile(builder.toString(), infoFile);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
