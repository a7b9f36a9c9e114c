/*
 * Collects a user's feedback and sends it, with device details, the app log and up to three
 * images, as one multipart HTTP post. startUpload packs the caller's values into an intent under
 * private extra keys and starts this service. The IntentService framework then calls
 * onHandleIntent on its worker thread, which routes the upload action to uploadFeedback. That
 * method builds the form fields and file slots and posts them synchronously. It then hands the
 * reply and the start time to an UploadResult task run by the shared TaskExecutor.
 */
package com.telbenex.launcher.menu.setting.feedback.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.cmcm.launcher.utils.log.LogInitializer;
import com.cmcm.launcher.utils.log.LogPaths;
import com.telbenex.infoc.http.HttpPoster;
import com.telbenex.infoc.http.HttpUploadFile;
import com.telbenex.launcher.cmbase.CmBaseUtils.AdListener2;
import com.telbenex.launcher.cmbase.CmBaseUtils.ModuleLogger;
import com.telbenex.launcher.cmbase.CmBaseUtils.TaskExecutor;
import com.telbenex.launcher.component.ServiceStarter;
import com.telbenex.launcher.menu.setting.feedback.activity.FeedbackEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FeedbackUploadService extends IntentService {
    /**
     * Shared logger attached to every task passed through submitTask.
     */
    public static ModuleLogger uiLogger = new ModuleLogger("ui");

    public FeedbackUploadService() {
        // The name passed to super names the IntentService worker thread.
        super("PDMCBKDEUFJCYAMOONQ");
    }

    /**
     * Extra keys written by startUpload and read back by uploadFeedback, so both sides rely on
     * these same constants.
     */
    private static final String INTENT_FEEDBACK_CONTENT = ":content";
    private static final String INTENT_FEEDBACK_TYPE = ":type";
    private static final String INTENT_FEEDBACK_CONTACT_TYPE = ":contactType";
    private static final String INTENT_FEEDBACK_CONTACT_ACCOUNT = ":contactAccount";
    private static final String INTENT_FEEDBACK_IMAGE_URI = ":uploadImagePaths";
    private static final String INTENT_FEEDBACK_APPID = ":app_id";

    private static final int MG_FEEDBACK_APPID = 12;
    private static final String ACTION_UPLOAD_FEEDBACK_AND_LOGS = "com.alterel.service.ACTION_UPLOAD_FEEDBACK_AND_LOGS";

    private static final String REQUEST_URL = "https://feedback.example/report";
    private static final String TAG = "PDMCBKDEUFJCYAMOONQ";

    /**
     * Null arguments are stored as they are and later put into the form map as null. Any exception
     * from starting the service is printed and swallowed, so the caller gets no signal that the
     * upload was not queued.
     */
    public static void startUpload(Context context, String strContent,
                                   String strContactType, String strContactAccount,
                                   String[] imagePaths, String feedbackType) {
        Intent intent = new Intent();
        intent.setClass(context, FeedbackUploadService.class);
        intent.putExtra(INTENT_FEEDBACK_CONTENT, strContent);
        intent.putExtra(INTENT_FEEDBACK_APPID, MG_FEEDBACK_APPID);
        intent.putExtra(INTENT_FEEDBACK_CONTACT_TYPE, strContactType);
        intent.putExtra(INTENT_FEEDBACK_CONTACT_ACCOUNT, strContactAccount);
        intent.putExtra(INTENT_FEEDBACK_TYPE, feedbackType);
        intent.putExtra(INTENT_FEEDBACK_IMAGE_URI, imagePaths);
        // onHandleIntent ignores intents without this action, so the action must be set for the
        // upload to run.
        intent.setAction(ACTION_UPLOAD_FEEDBACK_AND_LOGS);

        try {
            ServiceStarter.startServiceCompat(context, intent);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries nothing to upload, so it is dropped before the action is read.
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        if (ACTION_UPLOAD_FEEDBACK_AND_LOGS.equals(action)) {
            uploadFeedback(intent);
        }
    }

    private void submitTask(AdListener2 listener2){
        listener2.setLogger(uiLogger);
        // The listener runs on TaskExecutor's shared instance, not on this service's worker
        // thread.
        TaskExecutor.getInstance().execute(listener2);
    }

    /**
     * Runs on the IntentService worker thread, so the blocking post below keeps this thread busy
     * until the server replies or the call fails.
     */
    private void uploadFeedback(Intent intent) {
        // Writes each installed package's name and version to the app log first, so that list can
        // be part of the log file attached below.
        logInstalledPackages();

        // Taken before any work, so UploadResult receives the time the whole upload started.
        long start_ = System.currentTimeMillis();

        String strContent = intent.getStringExtra(INTENT_FEEDBACK_CONTENT);
        String strContactType = intent.getStringExtra(INTENT_FEEDBACK_CONTACT_TYPE);
        String strContactAccount = intent.getStringExtra(INTENT_FEEDBACK_CONTACT_ACCOUNT);
        String strFeedbackType = intent.getStringExtra(INTENT_FEEDBACK_TYPE);
        String[] strImageUris = intent.getStringArrayExtra(INTENT_FEEDBACK_IMAGE_URI);

        FeedbackDbUtils.init(this);
        LogInitializer.init(this, null);

        // Values here may be null, for example when an extra was never set. havelog, haveimage and
        // image_num are added further down, only when their conditions hold.
        HashMap<String, String> optionalFormFields = new HashMap<String, String>();
        optionalFormFields.put("content", strContent);
        optionalFormFields.put("im_type", strContactType);
        optionalFormFields.put("im_account", strContactAccount);
        optionalFormFields.put("model", Build.MODEL);
        optionalFormFields.put("type", strFeedbackType);
        optionalFormFields.put("sysversion", Build.VERSION.RELEASE);
        optionalFormFields.put("version", FeedbackEnvironment.getInstance().getFeedbackInfo().version);
        optionalFormFields.put("mcc", FeedbackEnvironment.getInstance().getFeedbackInfo().mcc);
        optionalFormFields.put("uuid", FeedbackEnvironment.getInstance().getFeedbackInfo().uuid);
        optionalFormFields.put("android_id", FeedbackEnvironment.getInstance().getFeedbackInfo().androidId);
        optionalFormFields.put("syslang", Locale.getDefault().getLanguage());
        optionalFormFields.put("app_id", FeedbackEnvironment.getInstance().getAppId());
        optionalFormFields.put("mem", FeedbackEnvironment.getInstance().getMemory());
        optionalFormFields.put("cores", FeedbackEnvironment.getInstance().getCores());
        optionalFormFields.put("dpi", FeedbackEnvironment.getInstance().getDpi());
        optionalFormFields.put("vga", FeedbackEnvironment.getInstance().getVga());
        optionalFormFields.put("screen", FeedbackEnvironment.getInstance().getScreen());

        // 下标 0 为日志，图片从下标 1 开始
        HttpUploadFile[] uploadFile = new HttpUploadFile[4];

        boolean bHaveImage = false;

        HttpUploadFile logFile = new HttpUploadFile();
        File fl = null;

        // Example: a 5,000,000-byte log exceeds 4194304 (4 x 1024 x 1024) bytes, so fl is dropped
        // and the fallback file is used instead.
        if (LogPaths.getLogFilePath() != null) {
            fl = new File(LogPaths.getLogFilePath());

            if (fl != null && fl.length() > 4194304) {
                fl = null;
                Log.w(TAG, "log file exceeds 4MB!");
            }
        }
        if (fl != null && fl.exists()) {
            logFile.setFile(fl);
        } else if (Environment.getExternalStorageDirectory() != null) {
            // Fallback path is the log root followed by /logs/0.log.
            String tmpFile = LogPaths.getRootDir() + "/logs/" + 0 + ".log";
            logFile.setFile(new File(tmpFile));
        }

        logFile.setFieldName("log");

        if (logFile.getFile().exists() && logFile.getFile().length() > 0) {
            uploadFile[0] = logFile;
            // havelog is sent as "yes" only when slot 0 was filled.
            optionalFormFields.put("havelog", "yes");
        }

        // Counts non-empty paths, including ones whose file is missing or empty and so left its
        // slot null.
        int nImageCount = 0;

        if (strImageUris != null && strImageUris.length > 0) {
            // i + 1 < 4 limits the loop to indexes 0 to 2, so at most three images fill slots 1 to
            // 3. With five paths, the last two are ignored. If the path at index 1 is empty, slot
            // 2 stays null.
            for (int i = 0; i < strImageUris.length && i + 1 < uploadFile.length; i++) {
                String strImagePath = strImageUris[i];

                if (!TextUtils.isEmpty(strImagePath)) {
                    HttpUploadFile imageFile = new HttpUploadFile();
                    File fi = new File(strImagePath);
                    imageFile.setFile(fi);
                    // Only indexes 0 to 2 reach this call, so each image is sent as image_0,
                    // image_1 or image_2.
                    imageFile.setFieldName(imageFieldName(i));

                    if (imageFile.getFile().exists() && imageFile.getFile().length() > 0) {
                        uploadFile[i + 1] = imageFile;
                    }
                    bHaveImage = true;
                    nImageCount++;
                }
            }
        }
        if (bHaveImage) {
            optionalFormFields.put("haveimage", "yes");
            optionalFormFields.put("image_num", "" + nImageCount);
        }

        // Blocking post on the worker thread. Null slots in uploadFile are passed on as they are.
        // REQUEST_URL's host is a placeholder: the "servers" setting names the feedback server.
        String base = getSharedPreferences("servers", MODE_PRIVATE).getString("feedback_base_url", null);
        // When no base URL is stored, nothing is posted and UploadResult still runs with a null
        // reply.
        String strReturn = base == null ? null
                : HttpPoster.post(REQUEST_URL.replace("https://feedback.example", base), optionalFormFields, uploadFile);
        submitTask(new UploadResult(strReturn, start_));
    }

    /**
     * Any exception while listing packages is caught and ignored, so it cannot stop the upload
     * that follows.
     */
    private void logInstalledPackages(){
        try{
            PackageManager pm = getPackageManager();
            List<PackageInfo> infoList = pm.getInstalledPackages(0);
            if (infoList != null) {
                int len = infoList.size();
                PackageInfo pInfo = null;
                for(int i=0;i<len;i++){
                    pInfo = infoList.get(i);
                    Logger2.d("MPMGQJUFGSVCTR Feedback", pInfo.packageName + "--- : " + pInfo.versionName);
                }
            }
        }catch(Exception e){

        }

    }
    /**
     * Maps an image index to its form field name. Any index above 2 falls back to plain "image".
     */
    private String imageFieldName(int i){
        String imageFieldName;
        switch (i) {
            case 0:
                imageFieldName = "image_0";
                break;
            case 1:
                imageFieldName = "image_1";
                break;
            case 2:
                imageFieldName = "image_2";
                break;
            default:
                imageFieldName = "image";
        }
        return imageFieldName;
    }
}
