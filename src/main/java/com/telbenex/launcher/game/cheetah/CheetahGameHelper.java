/*
 * Decides whether the app-exit game prompt may show, and keeps a short history of recently used
 * apps in CommonPrefs. Each setting follows the same lookup order: a channel value from
 * CommonPrefs comes first, and a channel value of -1 falls through to CloudConfig's
 * exit_from_app_content section with a built-in default. setCurrentAppCategory writes the
 * uppercase category that isCurrentCategoryValid later reads, so it must run before that check.
 * recordAppUsage and recordAppUsageWithCategory keep parallel semicolon-joined lists, newest first
 * and capped at four. Entries in these lists stay linked by index.
 */
package com.telbenex.launcher.game.cheetah;

import android.content.ComponentName;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.cmcm.category.core.AppCategory;
import com.cmcm.category.core.PackageCategoryMapper;
import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.CheetahSettings;
import com.telbenex.launcher.cheetahcare.report.CheetahCareReporter;
import com.telbenex.launcher.folder.FolderCategoryRegistry;
import com.telbenex.launcher.AppInfo;
import com.telbenex.launcher.ShortcutInfo;
import com.telbenex.launcher.AppInfoUtils;
import com.cmcm.launcher.utils.DeviceUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CheetahGameHelper {

    /**
     * Tries three sources in order and stores the first non-empty one, uppercased: the AppInfo's
     * own category field, then the folder registry keyed by package, then the local package-to-id
     * mapping. An object that is not an AppInfo leaves the stored category empty.
     */
    public static void setCurrentAppCategory(Object obj) {
        Logger2.d(TAG, "setCurrentAppCategory object: " + obj);

        // clear first
        CommonPrefs.getInstance().setCurrentAppCategory("");

        if (obj instanceof AppInfo) {
            // top priority
            String appInfoCategory = getCategoryFromInfo((AppInfo) obj);
            Logger2.d(TAG, "setCurrentAppCategory categoryFromInfo: " + appInfoCategory);
            if (!TextUtils.isEmpty(appInfoCategory)) {
                CommonPrefs.getInstance().setCurrentAppCategory(appInfoCategory);
                return;
            }

            // Only a ShortcutInfo or an AppInfoUtils supplies a component here. Any other AppInfo
            // stops after the info-category check.
            ComponentName componentName = null;
            if (obj instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) obj;
                componentName = info.intent.getComponent();
            } else if (obj instanceof AppInfoUtils) {
                AppInfoUtils info = (AppInfoUtils) obj;
                componentName = info.getIntent().getComponent();
            }

            if (componentName != null) {
                String pkgName = componentName.getPackageName();
                Logger2.d(TAG, "PackageName: " + pkgName);
                if (!TextUtils.isEmpty(pkgName)) {
                    // second priority
                    String folderCategory = getCategoryFromFolder(pkgName);
                    Logger2.d(TAG, "setCurrentAppCategory categoryFromFolder: " + folderCategory);
                    if (!TextUtils.isEmpty(folderCategory)) {
                        CommonPrefs.getInstance().setCurrentAppCategory(folderCategory);
                        return;
                    }

                    // third priority
                    String localCategory = getCategoryFromLocal(pkgName);
                    Logger2.d(TAG, "setCurrentAppCategory categoryFromLocal: " + localCategory);
                    if (!TextUtils.isEmpty(localCategory)) {
                        CommonPrefs.getInstance().setCurrentAppCategory(localCategory);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns null rather than an empty string for a missing category, so the caller falls through
     * to the next source.
     */
    private static String getCategoryFromInfo(AppInfo appInfo) {
        if (!TextUtils.isEmpty(appInfo.category)) {
            return appInfo.category.toUpperCase();
        }

        return null;
    }

    /**
     * Returns null when the registry has no map or has no entry for this package.
     */
    private static String getCategoryFromFolder(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            Map<String, AppCategory> map = FolderCategoryRegistry.getInstance().getCategoryMap();
            if (map != null) {
                AppCategory category = map.get(pkgName);
                if (category != null) {
                    return category.getName().toUpperCase();
                }
            }
        }

        return null;
    }

    /**
     * Resolves in two steps: the package maps to a category id string, and the id maps to a
     * category name.
     */
    private static String getCategoryFromLocal(String pkgName) {
        String categoryNum = PackageCategoryMapper.getInstance().getCategoryId(pkgName);
        if (!TextUtils.isEmpty(categoryNum)) {
            String categoryString = AppCategory.getNameById(categoryNum);
            return categoryString.toUpperCase();
        }

        return null;
    }

    /**
     * Subtracts the configured delay, in milliseconds, from the value DeviceUtils2 returns. For
     * example, with the default of 90 minutes the delay is 5,400,000, so a value of 6,000,000
     * gives 600,000 and the method returns true. A value equal to the delay also returns true.
     */
    public static boolean isFirstStartElapsed() {
        int firstStartMillis = getFirstStartMillis();
        long duration = DeviceUtils2.getTimeSinceFirstInstall() - firstStartMillis;
        Logger2.d(TAG, "First Install To Now - Duration: " + duration);
        return duration >= 0;
    }

    /**
     * The configured value is in minutes and is converted to milliseconds on return.
     */
    private static int getFirstStartMillis() {
        int firstStart;
        firstStart = CommonPrefs.getInstance().getChannelFirstStart();
        Logger2.d(TAG, "getFirstStart - channel config: " + firstStart);
        // -1 means the channel did not set a delay, so the cloud key first_start is used, with a
        // default of 90.
        if (firstStart == -1) {
            firstStart = CloudConfig.getIntValue(Integer.valueOf(9),
                    CATEGORY_EXIT_APP_CONTENT, FIRST_START, DEFAULT_FIRST_START);
            Logger2.d(TAG, "getFirstStart - cloud config: " + firstStart);
        }

        return firstStart * MILLIS_IN_MINUTE;
    }

    /**
     * Checks two gates in order: the user setting, then the channel/cloud switch. The first gate
     * that fails returns false. When reported is true, that gate sends its own code, "2" for the
     * setting and "3" for the switch, so a call sends at most one report.
     */
    public static boolean isCheetahEnabled(boolean reported) {
        if (!CheetahSettings.getInstance().isCheetahGameEnabled()) {
            Logger2.d(TAG, "cheet not enable by setting!!! ");
            if (reported) {
                CheetahCareReporter.report("2");
            }
            return false;
        }

        boolean isCheetahGameEnabled = isCheetahGameEnabled();
        if (!isCheetahGameEnabled) {
            if (reported) {
                CheetahCareReporter.report("3");
            }

            return false;
        }
        return true;
    }

    /**
     * sdk21以上才支持
     */
    public static boolean isSdkSupported() {
        // LOLLIPOP is API level 21, so API 21 and above return true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Logger2.d(TAG, "isSdkSupport sdk < 21!!!");
            return false;
        }
        return true;
    }

    /**
     * A channel value of 1 enables the feature, and any other value except -1 disables it. A value
     * of -1 defers to the cloud boolean, which defaults to false.
     */
    public static boolean isCheetahGameEnabled() {
        boolean isEnabled;

        // priority: channel config > cloud config
        int channelConfig = CommonPrefs.getInstance().getChannelCheetahGameSwitch();

        if (channelConfig != -1) {
            isEnabled = (channelConfig == 1) ? true : false;
            Logger2.d(TAG, "isCheetahGameEnable - channel config: " + isEnabled);

        } else {
            isEnabled = CloudConfig.getBooleanValue(
                    Integer.valueOf(9), CATEGORY_EXIT_APP_CONTENT,
                    CONFIG_ENABLED, DEFAULT_ENABLED);
            Logger2.d(TAG, "isCheetahGameEnable - cloud config: " + isEnabled);
        }

        return isEnabled;
    }

    /**
     * A channel value other than -1 is returned unchanged, even if it is not a known type.
     * Otherwise the cloud key "type" is used, with a default of 1.
     */
    public static int getCheetahGameHalfDialogType() {
        // priority: channel config > cloud config
        int dialogType = CommonPrefs.getInstance().getChannelCheetahGameType();
        if (dialogType == -1) {
            dialogType = CloudConfig.getIntValue(
                    Integer.valueOf(9), CATEGORY_EXIT_APP_CONTENT,
                    DIALOG_TYPE, DEFAULT_DIALOG_TYPE);
            Logger2.d(TAG, "isCheetahGameHalfDialog - cloud config: " + dialogType);
        }
        return dialogType;
    }

    /**
     * The cloud default is 1, so unless configured otherwise the prompt counts as exhausted after
     * one showing.
     */
    private static int getCheetahGameMaxTimes() {
        int maxTimes = CommonPrefs.getInstance().getChannelCheetahGameMaxTimes();
        // priority: channel config > cloud config
        if (maxTimes != -1) {
            Logger2.d(TAG, "getCheetahGameMaxTimes - channel config: " + maxTimes);

        } else {
            maxTimes = CloudConfig.getIntValue(
                    Integer.valueOf(9), CATEGORY_EXIT_APP_CONTENT,
                    MAX_TIMES, DEFAULT_MAX_TIMES);
            Logger2.d(TAG, "getCheetahGameMaxTimes - cloud config: " + maxTimes);
        }

        return maxTimes;
    }

    /**
     * Compares the stored shown count with the limit. For example, with a limit of 1 and a count
     * of 1 it returns true. A limit of 0 returns true for any count of 0 or more.
     */
    public static boolean hasReachedMaxTimes() {
        int maxTimes = getCheetahGameMaxTimes();
        int hasCheetahGameShowen = CommonPrefs.getInstance().getCheetahGameShownTimes();
        return hasCheetahGameShowen >= maxTimes;
    }

    /**
     * A channel value of 0 turns classification off, and any other value except -1 turns it on.
     * The cloud value is read as an int where any non-zero value means on. The default of 0 means
     * off.
     */
    private static boolean isCategoryClassificationEnabled() {
        boolean isEnabled;

        // priority: channel config > cloud config
        int channelConfig = CommonPrefs.getInstance().getChannelClassification();
        if (channelConfig != -1) {
            isEnabled = (channelConfig == 0) ? false : true;
            return isEnabled;
        }

        int cloudConfig = CloudConfig.getIntValue(
                Integer.valueOf(9), CATEGORY_EXIT_APP_CONTENT,
                CLASSIFICATION, DEFAULT_CLASSIFICATION);
        return cloudConfig != 0;
    }

    /**
     * Returns true without any check when classification is off. Otherwise the stored category
     * must appear in a comma-separated allow-list. The channel list is used if it is non-empty,
     * else the cloud list, which defaults to "C1,C2,C4,C7,C9". When reported is true, each failure
     * reports code "7" with the category and the list that was consulted.
     */
    public static boolean isCurrentCategoryValid(boolean reported) {
        boolean isValid = true;

        if (isCategoryClassificationEnabled()) {
            String currentCategory = CommonPrefs.getInstance().getCurrentAppCategory();
            Logger2.d(TAG, "isCurrentCategoryValid :" + currentCategory);
            if (TextUtils.isEmpty(currentCategory)) {
                Logger2.d(TAG, "isCurrentCategoryValid - null");
                if (reported) {
                    // the category stays empty when setCurrentAppCategory cleared it and found none
                    CheetahCareReporter.reportCategoryInvalid("7", "",
                            "", CommonPrefs.getInstance().getCategoryReportExtra());
                }
                isValid = false;

            } else {
                // priority: channel config > cloud config
                String channelConfig = CommonPrefs.getInstance().getChannelCategory();
                Logger2.d(TAG, "isCurrentCategoryValid - channel config: " + channelConfig);
                if (!TextUtils.isEmpty(channelConfig)) {
                    // Uppercasing makes the match ignore case, because stored categories are
                    // already uppercase. trim only strips the ends of the whole string, so "c1,
                    // c2" splits into "C1" and " C2". A stored "C2" would then not match, so
                    // entries must have no spaces after the commas.
                    channelConfig = channelConfig.toUpperCase().trim();
                    List<String> categories = Arrays.asList(channelConfig.split(","));
                    if (!categories.contains(currentCategory)) {
                        if (reported) {
                            CheetahCareReporter.reportCategoryInvalid("7", currentCategory,
                                    channelConfig, CommonPrefs.getInstance().getCategoryReportExtra());
                        }
                        isValid = false;
                    }

                } else {
                    // An empty cloud string skips the match and ends as invalid.
                    String cloudConfig = CloudConfig.getStringValue(
                            Integer.valueOf(9), CATEGORY_EXIT_APP_CONTENT,
                            CATEGORY, DEFAULT_CATEGORY);
                    Logger2.d(TAG, "isCurrentCategoryValid - cloud config: " + cloudConfig);
                    if (!TextUtils.isEmpty(cloudConfig)) {
                        cloudConfig = cloudConfig.toUpperCase().trim();
                        List<String> categories = Arrays.asList(cloudConfig.split(","));
                        // The early return skips the invalid report below.
                        if (categories.contains(currentCategory)) {
                            return true;
                        }
                    }

                    if (reported) {
                        CheetahCareReporter.reportCategoryInvalid("7", currentCategory,
                                cloudConfig, CommonPrefs.getInstance().getCategoryReportExtra());
                    }
                    isValid = false;
                }
            }
        }

        return isValid;
    }

    /**
     * Records nothing unless all three strings are non-empty. pushRecentPackage returns the
     * package's former index, or -1 if it is new. The name and local lists drop that same index,
     * which keeps all lists aligned.
     */
    public static void recordAppUsage(String packageName, String appName, String localName) {
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(localName)) {
            int pos = pushRecentPackage(packageName);
            pushRecentName(pos, appName);
            pushRecentLocal(pos, localName);
        }
    }

    /**
     * Only packageName, appName and localName are checked. The category is stored even if empty or
     * null.
     */
    public static void recordAppUsageWithCategory(String packageName, String appName, String localName, String category) {
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(localName)) {
            int pos = pushRecentPackage(packageName);
            pushRecentName(pos, appName);
            pushRecentLocal(pos, localName);
            pushRecentCategory(pos, category);
        }
    }

    /**
     * pos is checked against the list size here, unlike in the name and local lists. Entries
     * recorded through recordAppUsage add nothing to this list, so it can be shorter than the
     * package list.
     */
    private static void pushRecentCategory(int pos, String category) {
        ArrayList<String> packages = getRecentCategories();

        int size = packages.size();
        if (pos >= 0 && (pos + 1) <= size) {
            packages.remove(pos);
        }

        packages.add(0, category);

        StringBuilder recentCategories = new StringBuilder();

        // Adding to a full list of four gives five entries, and only the first four are written,
        // so the oldest entry is dropped.
        int max = packages.size() > RECENT_USAGE_MAX_COUNT ? RECENT_USAGE_MAX_COUNT : packages.size();
        for (int i = 0; i < max; ++i) {
            String pkg = packages.get(i);
            recentCategories.append(pkg);
            recentCategories.append(RECENT_SEPARATOR);
        }

        // Strips the trailing separator. The builder is never empty here because the new entry was
        // just added.
        recentCategories = recentCategories.replace(recentCategories.length() - 1, recentCategories.length(), "");

        CommonPrefs.getInstance().setRecentCategories(recentCategories.toString());
    }

    /**
     * Moves the package to the front and returns its old index. For example, with stored
     * "a;b;c;d", pushing "c" finds index 2 and writes "c;a;b;d", returning 2. Pushing "e" returns
     * -1 and writes "e;a;b;c", which drops "d".
     */
    private static int pushRecentPackage(String packageName) {
        ArrayList<String> packages = getRecentPackages();

        int repeatIndex = packages.indexOf(packageName);
        if (repeatIndex >= 0) {
            packages.remove(repeatIndex);
        }

        packages.add(0, packageName);

        StringBuilder recentPackages = new StringBuilder();

        int max = packages.size() > RECENT_USAGE_MAX_COUNT ? RECENT_USAGE_MAX_COUNT : packages.size();
        for(int i = 0; i < max; ++i) {
            String pkg = packages.get(i);
            recentPackages.append(pkg);
            recentPackages.append(RECENT_SEPARATOR);
        }

        recentPackages = recentPackages.replace(recentPackages.length() - 1, recentPackages.length(), "");

        CommonPrefs.getInstance().setRecentPackages(recentPackages.toString());

        return repeatIndex;
    }

    /**
     * Uses pos from pushRecentPackage without a size check, so it relies on the name list matching
     * the package list.
     */
    private static void pushRecentName(int pos, String appName) {
        ArrayList<String> names = getRecentNames();

        if (pos >= 0) {
            names.remove(pos);
        }

        names.add(0, appName);

        StringBuilder recentNames = new StringBuilder();

        int max = names.size() > RECENT_USAGE_MAX_COUNT ? RECENT_USAGE_MAX_COUNT : names.size();
        for (int i = 0; i < max; ++i) {
            String name = names.get(i);
            recentNames.append(name);
            recentNames.append(RECENT_SEPARATOR);
        }

        recentNames = recentNames.replace(recentNames.length() - 1, recentNames.length(), "");

        CommonPrefs.getInstance().setRecentNames(recentNames.toString());
    }

    /**
     * Follows the same steps as pushRecentName for local names, and relies on the same alignment
     * with the package list.
     */
    private static void pushRecentLocal(int pos, String localName) {
        ArrayList<String> locals = getRecentLocals();

        if (pos >= 0) {
            locals.remove(pos);
        }

        locals.add(0, localName);

        StringBuilder recentLocals = new StringBuilder();

        int max = locals.size() > RECENT_USAGE_MAX_COUNT ? RECENT_USAGE_MAX_COUNT : locals.size();
        for (int i = 0; i < max; ++i) {
            String local = locals.get(i);
            recentLocals.append(local);
            recentLocals.append(RECENT_SEPARATOR);
        }

        recentLocals = recentLocals.replace(recentLocals.length() - 1, recentLocals.length(), "");

        CommonPrefs.getInstance().setRecentLocals(recentLocals.toString());
    }

    public static ArrayList<String> getRecentPackages() {
        ArrayList<String> pkgs = new ArrayList<>();

        String recentPackages = CommonPrefs.getInstance().getRecentPackages();
        if (!TextUtils.isEmpty(recentPackages)) {
            // String.split drops trailing empty strings. An empty stored value skips the split and
            // yields an empty list.
            String[] array = recentPackages.split(RECENT_SEPARATOR);
            for (int i = 0; i < array.length; ++i) {
                pkgs.add(array[i]);
            }
        }

        return pkgs;
    }

    /**
     * Reads the name list in the same way as getRecentPackages.
     */
    public static ArrayList<String> getRecentNames() {
        ArrayList<String> names = new ArrayList<>();

        String recentNames = CommonPrefs.getInstance().getRecentNames();
        if (!TextUtils.isEmpty(recentNames)) {
            String[] array = recentNames.split(RECENT_SEPARATOR);
            for (int i = 0; i < array.length; ++i) {
                names.add(array[i]);
            }
        }

        return names;
    }

    public static ArrayList<String> getRecentLocals() {
        ArrayList<String> locals = new ArrayList<>();

        String recentLocals = CommonPrefs.getInstance().getRecentLocals();
        if (!TextUtils.isEmpty(recentLocals)) {
            String[] array = recentLocals.split(RECENT_SEPARATOR);
            for (int i = 0; i < array.length; ++i) {
                locals.add(array[i]);
            }
        }

        return locals;
    }

    /**
     * Reads the category list, which may hold fewer entries than the package list.
     */
    public static ArrayList<String> getRecentCategories() {
        ArrayList<String> categories = new ArrayList<>();

        String recentCategories = CommonPrefs.getInstance().getRecentCategories();
        if (!TextUtils.isEmpty(recentCategories)) {
            String[] array = recentCategories.split(RECENT_SEPARATOR);
            for (int i = 0; i < array.length; ++i) {
                categories.add(array[i]);
            }
        }

        return categories;
    }

    private static final String TAG = "CheetahGameHelper";

    /**
     * Every cloud lookup in this class reads from this section.
     */
    private static final String CATEGORY_EXIT_APP_CONTENT = "exit_from_app_content";
    private static final String FIRST_START = "first_start";
    private static final String CONFIG_ENABLED = "switch";
    private static final String DIALOG_TYPE = "type";
    private static final String MAX_TIMES = "max_times";
    private static final String CLASSIFICATION = "classification";
    private static final String CATEGORY = "category";
    private static final boolean DEFAULT_ENABLED = false;
    /**
     * In minutes; it is multiplied by MILLIS_IN_MINUTE before use.
     */
    private static final int DEFAULT_FIRST_START = 90;
    private static final int DEFAULT_DIALOG_TYPE = 1;
    private static final int DEFAULT_MAX_TIMES = 1;
    private static final int DEFAULT_CLASSIFICATION = 0;
    /**
     * This default is the cloud allow-list of categories. Matching compares it with uppercase
     * stored categories after splitting on commas.
     */
    private static final String DEFAULT_CATEGORY = "C1,C2,C4,C7,C9";
    private static final int MILLIS_IN_MINUTE = 60 * 1000;
    /**
     * A stored value containing a semicolon would read back as more than one entry and shift the
     * alignment between the lists.
     */
    private static final String RECENT_SEPARATOR = ";";
    /**
     * This cap applies to all four recent lists.
     */
    private static final int RECENT_USAGE_MAX_COUNT = 4;
}
