/*
 * Static helpers that gate, configure and drive the Cortana SDK from the launcher. initLanguage
 * maps the default locale to a Cortana language and stores it in shared static state.
 * isClientAvailable calls it, and init relies on that call so the SDK config carries the chosen
 * language. The other methods check device and auth readiness, log through the CortanaManager2
 * client, filter and shuffle tips, and start Cortana, login and calendar screens. They add
 * FLAG_ACTIVITY_NEW_TASK where the context is not an Activity.
 */
package com.telbenex.thirdsdk.cortana.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.widget.Toast;

import com.cmcm.launcher.utils.DeviceUtils2;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.client.CortanaClient;
import com.telbenex.thirdsdk.cortana.client.CortanaManager2;
import com.telbenex.thirdsdk.cortana.filter.CortanaManagerProvider;
import com.telbenex.thirdsdk.cortana.filter.TipFilter;
import com.telbenex.thirdsdk.cortana.location.CortanaLocationProvider;
import com.telbenex.thirdsdk.cortana.model.calendar.CalendarEvent;
import com.telbenex.thirdsdk.cortana.model.tips.TipItem;
import com.telbenex.thirdsdk.cortana.ui.CortanaRouterActivity;
import com.telbenex.thirdsdk.cortana.ui.CalendarEventIntents;
import com.telbenex.thirdsdk.cortana.ui.intent.CortanaIntents;
import com.microsoft.cortana.sdk.api.CortanaConfig;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;
import com.microsoft.cortana.sdk.api.calendar.ICortanaCalendarNavigationListener;
import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.tips.CortanaTipItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CortanaHelper {

    public static String actionLauncherDestroy = "action_launcher_destroy";

    /**
     * "noLanguage" is the sentinel that makes initLanguage build the tag from the locale once; any
     * other value, including one set by outside code, is used as it is.
     */
    public static String languageTag = "noLanguage";
    /**
     * Caches the model read by isBlacklistedModel; an empty value means it has not been read yet.
     */
    private static String deviceModel = "";

    /**
     * This is the language init passes to CortanaConfig; initLanguage overwrites it and falls back
     * to EN_US for any unsupported tag.
     */
    private static CortanaConfig.CortanaLanguage cortanaLanguage = CortanaConfig.CortanaLanguage.EN_US;

    public static boolean isClientAvailable() {
        boolean available = false;
        // initLanguage runs first on every call. When it reports a supported language,
        // short-circuiting skips the network check, so an unsupported language passes only with a
        // network connection.
        if (initLanguage() || DeviceUtils2.isNetworkAvailable()) {
            CortanaClient client = CortanaManager2.getClient();
            if (client != null && client.isCortanaEnabled()) {
                available = true;
            }
        }
        return available;
    }

    public static boolean isSupportedModel() {
        String deviceCode = DeviceUtils2.getAid();
        boolean isSupported = false;
        // The code needs at least six characters. For example, a code whose fifth character is "3"
        // is supported, while one with "8" or "9" there is not.
        if (!TextUtils.isEmpty(deviceCode) && deviceCode.length() > 5) {
            // the fifth character of the device code decides support
            String modelCodeMiddle = deviceCode.substring(4,5);
            if ("0,1,2,3,4,5,6,7".contains(modelCodeMiddle)) {
                isSupported = true;
            }
        }
        return isSupported;
    }

    public static boolean startEntryActivity(Context context, int source) {
        if(context == null)
            return false;
        Intent intent = new Intent(context, CortanaRouterActivity.class);
        intent.putExtra("source",source);
        // The activity is started through the application context, which is not an Activity, so
        // Android requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
        return true;
    }

    public static void init() {
        // The check also runs initLanguage, so the config below uses the language it picked; if
        // the check fails, the SDK is left uninitialized.
        if (isClientAvailable()) {
            CortanaConfig config = new CortanaConfig(cortanaLanguage, "CM MPMGQJUFGSVCTR");
            CortanaManager.getInstance().initialize(LauncherApplication.getContext(), config);
            CortanaManager.getInstance().createEnvironment().setLocationProvider(new CortanaLocationProvider());
            logEvent(true, "launcher_cortana_active", "active", "0");
        }
    }

    /**
     * Does nothing when there is no client; the flag and arguments pass through unchanged.
     */
    public static void logEvent(boolean inOutAgent, String tag, String...args) {
        CortanaClient client = CortanaManager2.getClient();
        if (client != null) {
            client.logEvent(inOutAgent, tag, args);
        }
    }

    public static List<TipItem> shuffledTips(List<CortanaTipItem> tips, TipFilter filter) {
        // Returns null for null tips. The filtered list is shuffled in place and then copied, so
        // the caller gets its own ArrayList.
        List<TipItem> shuffledTips = null;
        if (tips != null) {
            shuffledTips = selectTips(tips, filter);
            Collections.shuffle(shuffledTips);
            shuffledTips = new ArrayList<>(shuffledTips);
        }
        return shuffledTips;
    }

    /**
     * The fallback result is returned even when it is also empty.
     */
    private static List<TipItem> selectTips(List<CortanaTipItem> tips, TipFilter filter) {
        List<TipItem> shuffledTips = null;
        shuffledTips = CortanaManagerProvider.create(filter).filter(tips);
        if (shuffledTips == null || shuffledTips.size() == 0) {
            // fall back to the default filter
            shuffledTips = CortanaManagerProvider.createDefault().filter(tips);
        }
        return shuffledTips;
    }

    public static void notifyDestroy(Context context) {
        // Hands the context to the client's openCortanaLogin; without a client nothing happens.
        CortanaClient client = CortanaManager2.getClient();
        if (client != null) {
            client.openCortanaLogin(context);
        }
    }

    public static boolean isAuthReady2(){
        // Checks auth only, without the client and language checks that isCortanaReady adds.
        return CortanaManager.getInstance().createAuthClient().isAuthReady();
    }

    public static boolean isCortanaReady() {
        boolean serviceAvailable = isClientAvailable();
        // Short-circuiting means the auth client is created only after the availability check
        // passes.
        if (serviceAvailable && CortanaManager.getInstance().createAuthClient().isAuthReady()) {
            return true;
        } else {
            return false;
        }
    }

    public static void startCortanaActivity(Context context, String from, boolean cortanaReady) {
        CortanaClient client = CortanaManager2.getClient();
        if (client != null) {
            Intent activityIntent = client.createResultIntent(context, from, cortanaReady);
            // An Activity context starts the screen in its own task; any other context needs the
            // new-task flag.
            if (!(context instanceof Activity)) {
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(activityIntent);
        }
    }

    public static void openCortanaLogin(Context context) {
        // The flag is added for every context type, Activity or not.
        Intent intent = CortanaIntents.createCalendarDomainIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static  boolean isBlacklistedModel() {
        // The model is read once. The "unknown" default is non-empty, so the read is not repeated
        // even when the property is absent.
        if(TextUtils.isEmpty(deviceModel)){
            deviceModel = SystemProperties.get("ro.product.model","unknown");
        }
        // Only these three exact strings match, and the comparison is case-sensitive.
        if ("SM-J7008".equals(deviceModel) ||
            "XT1058".equals(deviceModel) ||
            "G3121".equals(deviceModel)) {
            return true;
        }
        return false;
    }

    public static void openCalendarEvent(Context context,CalendarEvent calendarBean) {
        if (calendarBean == null) {
            // CalendarService passes null after a parse failure, and that null leads to this long
            // toast.
            Toast.makeText(context, context.getString(R.string.cortana_no_calendar_account), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = CalendarEventIntents.create(context,calendarBean,true);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static void viewAppointment(Context context, CortanaAppointment appointment, ICortanaCalendarNavigationListener listener) {
        // If either argument is missing, a short toast is shown and no request is sent.
        if (appointment == null || listener == null) {
            Toast.makeText(context,"debug出错了,",Toast.LENGTH_SHORT).show();
        } else {
            // Only the event id is sent, and the result arrives later through the listener.
            CortanaManager.getInstance().createCalendarClient().viewAppointmentAsync(appointment.getEventId(),listener);
        }
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean initLanguage() {
        boolean isLanguageSupported = false;
        // Below KitKat the method changes nothing and returns false.
        if (isSdkSupported()) {
            if (TextUtils.equals("noLanguage",languageTag)) {
                String countryCode = getCountryCode();
                // The tag is lowercased locale data: for example, en_GB gives "en-gb", and a
                // locale with no country gives "en-", which falls to the default case.
                languageTag = getLanguageCode().toLowerCase() + "-" + countryCode.toLowerCase();
            }
            if (languageTag != null) {
                // For example, "en-in" sets EN_IN and returns true, while "fr-fr" sets EN_US but
                // returns false.
                switch (languageTag) {
                    case "en-us":
                        cortanaLanguage = CortanaConfig.CortanaLanguage.EN_US;
                        isLanguageSupported = true;
                        break;
                    case "en-gb":
                        cortanaLanguage = CortanaConfig.CortanaLanguage.EN_GB;
                        isLanguageSupported = true;
                        break;
                    case "en-au":
                        cortanaLanguage = CortanaConfig.CortanaLanguage.EN_AU;
                        isLanguageSupported = true;
                        break;
                    case "en-ca":
                        cortanaLanguage = CortanaConfig.CortanaLanguage.EN_CA;
                        isLanguageSupported = true;
                        break;
                    case "en-in":
                        cortanaLanguage = CortanaConfig.CortanaLanguage.EN_IN;
                        isLanguageSupported = true;
                        break;
                    default:
                        cortanaLanguage = CortanaConfig.CortanaLanguage.EN_US;
                        break;
                }
            }
        }
        return isLanguageSupported;
    }

    private static boolean isSdkSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

}
