/*
 * Stores and reads back start-page configuration. Server JSON is parsed inside Runnables posted to
 * ThreadManager: game entries become sorted GameConfigBean lists and constellation entries become
 * ConstellationConfigBean objects, and each set is Java-serialized into its own file under the
 * app's files directory. Per-key insert-page data and per-refer constellation index and failure
 * counts are kept as nested JSON text in CommonPrefs. The static updateInsertConfig flag and
 * localConfigMap form a cache: each successful save of the insert file sets the flag, so the next
 * read goes back to disk. The public constellationConfigMap is cleared and refilled on each
 * constellation save.
 */
package com.telbenex.launcher.insertpage.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.extra.u1427u2071;
import com.cmcm.launcher.utils.FileUtils;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.cmcm.launcher.utils.ThreadManager;
import com.google.gson.Gson;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.eyeprotect.util.TimeFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsertConfigManager {
    public static final String[] ITEM_KEYS = { "number", "ootd",
            "color", "accessories", "flower", "time",
            "direction", "stone" };

    /**
     * The twelve keys that saveConstellationConfigData reads, in this order, from the "data"
     * object; each name also becomes the map key and the bean's constellation name.
     */
    public static final String[] CONSTELLATION_NAMES = { "aries", "taurus", "gemini" , "cancer"
            , "leo", "virgo", "libra", "scorpio", "sagittarius", "capricorn", "aquarius", "pisces" };

    /**
     * In-memory copy of the map last read from the insert config file, keyed "insert_config" and
     * "cheetcare_config"; loadConfigFromFile reads it only while updateInsertConfig is false.
     */
    private static Map<String, List<GameConfigBean>> localConfigMap = new HashMap<>();
    /**
     * Cleared and then refilled name by name on each constellation save, so a read during a refill
     * can see fewer than twelve entries.
     */
    public static Map<String, ConstellationConfigBean> constellationConfigMap = new HashMap<>();
    /**
     * True means loadConfigFromFile must re-read the file. It starts true so the first read goes
     * to disk, is set true again after each successful file write, and is set false only once a
     * non-empty map has been cached.
     */
    private static boolean updateInsertConfig = true;

    /**
     * Status value sent with the config report: 1 for the first reported save in this process, 2
     * for every reported save after it.
     */
    private static int configStatus = 1;

    /**
     * Ignores null data. Otherwise it stores the update time and next URL in prefs, parses both
     * lists and rewrites the insert config file, all inside one posted Runnable.
     */
    public static void saveInsertConfigData(final Context context, final JSONObject data,
            final boolean report) {
        if (data == null) {
            return;
        }
        Logger2.d("InsertData", "save insert config data. " + data.toString());
        ThreadManager.post(6, new Runnable() {
            @Override
            public void run() {
                // A list goes into the map only when it is non-empty, so a section with no entries
                // is stored as an absent key rather than an empty list.
                Map<String, List<GameConfigBean>> map = new HashMap<>();
                try {
                    // optString gives "" for a missing key. The update time is stored even when it
                    // is empty, while next_url is stored only when it is non-empty (see
                    // saveInsertConfigNextUrl).
                    saveInsertConfigUpdateTime(data.optString("updatetime"));
                    saveInsertConfigNextUrl(data.optString("next_url"));

                    // parseConfigList returns an empty list for a null or empty array, so a
                    // missing "conf_list" simply leaves no "insert_config" key.
                    List<GameConfigBean> insertConfigList =
                            parseConfigList(data.optJSONArray("conf_list"));
                    if (insertConfigList.size() > 0) {
                        map.put("insert_config", insertConfigList);
                    }
                    Logger2.d("InsertData", "saveInsertConfigData insertConfigList.size="
                            + insertConfigList.size());
                    List<GameConfigBean> cheetConfigList =
                            parseConfigList(data.optJSONArray("cheetcare_list"));
                    if (cheetConfigList.size() > 0) {
                        map.put("cheetcare_config", cheetConfigList);
                    }
                    Logger2.d("InsertData",
                            "saveInsertConfigData cheetConfigList.size=" + cheetConfigList.size());
                    // The file is written even when both lists are empty, which replaces the
                    // previous file with an empty map.
                    saveInsertConfigToFile(context, map, report);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    Logger2.d("InsertData",
                            "saveInsertConfigData failed. error = " + e.getMessage());
                }
            }
        });
    }

    /**
     * Parses twelve constellation entries into the shared map, then reports onSuccess or
     * onFailure(2) through a second ThreadManager post, and finally writes the map to file.
     */
    public static void saveConstellationConfigData(final Context context, final JSONObject data,
            final boolean report, final ConstellationRequester.Callback callback) {
        if (data == null) {
            return;
        }
        Logger2.d("InsertData", "save insert constellation config data. " + data.toString());
        ThreadManager.post(6, new Runnable() {
            @Override
            public void run() {
                try {
                    // getJSONObject throws when "data" is missing or is not an object. Control
                    // then goes to the outer catch before the map is cleared, so the old entries
                    // survive.
                    JSONObject subData = data.getJSONObject("data");
                    constellationConfigMap.clear();
                    for (int i = 0; i < CONSTELLATION_NAMES.length; i++) {
                        Gson helper = new Gson();
                        // getString throws when a name is missing. The outer catch then reports
                        // failure: the map keeps the names parsed so far and the file is not
                        // rewritten.
                        String config = subData.getString(CONSTELLATION_NAMES[i]);
                        // A Gson failure for one name skips only that name, and the loop continues
                        // with the next one.
                        try {
                            ConstellationConfigBean bean =
                                    helper.fromJson(config, ConstellationConfigBean.class);
                            bean.setConstellationName(CONSTELLATION_NAMES[i]);
                            constellationConfigMap.put(CONSTELLATION_NAMES[i], bean);
                            Logger2.d("Test###", config);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                            Logger2.d("Test###", e.getMessage());
                        }
                    }

                    // The success callback is posted before the file write, so onSuccess does not
                    // mean the file exists yet. A write failure after it is only printed.
                    ThreadManager.post(0, new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });

                    // Serializes the shared static map itself, not a copy made here.
                    saveConstellationConfigToFile(context, constellationConfigMap, report);
                    Logger2.d("Test###", "it has put to file");

                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    ThreadManager.post(0, new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(2);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * At app start: with no config file yet, fetches the config from the URL of the "servers"
     * setting "insert_config_base_url" and saves it; nothing is fetched while that URL is unset.
     */
    public static void fetchInsertConfigIfMissing(final Context context) {
        String url = context.getSharedPreferences("servers", Context.MODE_PRIVATE)
                .getString("insert_config_base_url", null);
        // This also returns whenever a config file already exists, whatever its age, so this
        // method never replaces an existing file.
        if (TextUtils.isEmpty(url) || hasInsertConfigFile(context)) {
            return;
        }
        // The response is saved with report set to true. The error listener is null, so a failed
        // request leaves no file and nothing is retried here.
        u1427u2071.ˆˎ(context).ʻˑ().add(new InsertPageRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                saveInsertConfigData(context, response, true);
            }
        }, null));
    }

    private static String getConstellationConfigPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator
                + "insert_constellation_config_data.ser";
    }

    /**
     * Never returns null. A missing file gives an empty map, and a read or cast failure deletes
     * the file and also gives an empty map.
     */
    public static Map<String, ConstellationConfigBean> loadConstellationConfig(Context context) {
        Map<String, ConstellationConfigBean> items;
        String path = getConstellationConfigPath(context);
        File file = new File(path);
        if (!file.exists()) {
            items = new HashMap<>();
        } else {
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            try {
                fis = new FileInputStream(file);
                ois = new ObjectInputStream(fis);
                // The cast is unchecked. A file holding an object that is not a HashMap throws
                // ClassCastException, which the catch below treats like a corrupt file.
                items = (HashMap<String, ConstellationConfigBean>) ois
                        .readObject();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                // Deleting the file means hasConstellationConfigFile and isConfigUpdatedToday
                // return false until the next successful save.
                FileUtils.deleteFile(path);
                Logger2.d("InsertData", "getConstellationConfig failed " + e.toString());
                items = null;
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (items == null) {
                items = new HashMap<>();
            }
        }
        return items;
    }

    /**
     * Overwrites the file at the same path on each call. Errors are only printed, and a
     * half-written file is later rejected and deleted by loadConstellationConfig.
     */
    private static void saveConstellationConfigToFile(Context context,
            Map<String, ConstellationConfigBean> items, boolean report) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        String path = getConstellationConfigPath(context);
        try {
            fos = new FileOutputStream(path);
            oos = new ObjectOutputStream(fos);
            // Every map value must be Serializable, or writeObject throws
            // NotSerializableException, which is caught below.
            oos.writeObject(items);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Builds one bean per array object, with dates turned into day indexes, then sorts the list
     * with ConfigItemComparator. A null or empty array gives an empty list.
     */
    private static List<GameConfigBean> parseConfigList(JSONArray array) {
        List<GameConfigBean> items = new ArrayList<>();
        try {
            if (array != null && array.length() > 0) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    // An element that is not a JSONObject throws here. The outer catch then
                    // returns the beans built so far, unsorted, because the sort comes after the
                    // loop.
                    JSONObject obj = (JSONObject) array.get(i);
                    // optInt gives 0 when a key is missing or not numeric, so such an entry has
                    // id, pid, cid or weight 0.
                    int id = obj.optInt("id");
                    int pid = obj.optInt("pid");
                    int cid = obj.optInt("cid");
                    int weight = obj.optInt("weight");
                    // opt keeps the raw value, such as a number or a string. A missing key gives
                    // null, which the string concatenation below turns into the text "null".
                    Object stime = obj.opt("st_time");
                    Object etime = obj.opt("end_time");
                    // a start of "24" means midnight, an end of "0" means end of day
                    String stimeUnshed = (stime + "").trim();
                    if ("24".equals(stimeUnshed)) {
                        stime = "0";
                    }
                    // For example, an end_time of 0 or "0" becomes "23:59", so the entry runs to
                    // the end of the day.
                    if ("0".equals(("" + etime).trim())) {
                        etime = "23:59";
                    }
                    String showTimeString =
                            obj.optString("show_time");
                    String loseTimeString =
                            obj.optString("lose_time");
                    String constellationId =
                            obj.optString("constellation_id");
                    // A missing or unparsable date gives 0 (see parseDateToDays).
                    long showTime = parseDateToDays(showTimeString);
                    long loseTme = parseDateToDays(loseTimeString);

                    // A lose time of 0 becomes Long.MAX_VALUE, so an entry without a valid
                    // lose_time never expires. A show time of 0 stays 0, which is earlier than any
                    // real day index.
                    GameConfigBean bean =
                            new GameConfigBean.Builder().setId(id).setPid(pid).setCid(cid)
                                    .setWeight(weight).setStartTime(stime + "").setEndTime(etime + "")
                                    .setShowTime(showTime).setLoseTime(loseTme == 0 ? Long.MAX_VALUE : loseTme)
                                    .setConstellationId(constellationId)
                                    .build();
                    items.add(bean);
                }

                Collections.sort(items, new ConfigItemComparator());

                // just for print sorted list
                Logger2.d("InsertData", "======= start =========");
                for (GameConfigBean item : items) {
                    Logger2.d("InsertData", item.toString());
                }
                Logger2.d("InsertData", "======= end =========");
            }
        } catch (Exception e) {
            // keep the entries parsed so far
        }
        return items;
    }

    /**
     * Returns 0 for "" or a string that fails to parse. Otherwise it parses "yyyy-MM-dd" as local
     * midnight and converts that instant with getDayIndex.
     */
    private static long parseDateToDays(String dateString) {
        long days = 0;
        if (!"".equals(dateString)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date d = null;
            try {
                d = sdf.parse(dateString);
                days = getDayIndex(d.getTime());
            } catch (ParseException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return days;
    }

    /**
     * Counts whole days from 1, shifted by the zone's raw offset, which leaves out daylight
     * saving. For example, with an offset of +8h (28800000 ms), time 57600000 gives
     * (57600000+28800000)/86400000+1 = 2.
     */
    public static long getDayIndex(long time) {
        TimeZone mTz = TimeZone.getDefault();
        long offset = mTz.getRawOffset();
        long day = (time + offset) / 86400000L + 1;
        return day;
    }

    /**
     * Copies every argument into the caller's bean and stamps it with TimeFormat.getDay(); the
     * bean must not be null.
     */
    public static void fillConstellationBean(ConstellationConfigBean i, String constellationID,
            int constellationShowIndex, String constellationHasShowKey,
            int type, String startTimeStr, String endTimeStr, long beginDate, long expireDate) {
        i.setType(type);
        i.setStartTimeStr(startTimeStr);
        i.setEndTimeStr(endTimeStr);
        i.setBeginDate(beginDate);
        i.setExpireDate(expireDate);
        i.setConstellationID(constellationID);
        i.setConstellationShowIndex(constellationShowIndex);
        i.setConstellationHasShowKey(constellationHasShowKey);
        i.setDay(TimeFormat.getDay());
    }

    /**
     * With a null obj, only the type, time and date fields are set. With an obj present, missing
     * keys become "" because of optString.
     */
    public static InsertDataBean buildInsertDataBean(JSONObject obj, int type, String startTimeStr, String endTimeStr, long beginDate, long expireDate) {
        InsertDataBean i = new InsertDataBean();
        i.setType(type);
        i.setStartTimeStr(startTimeStr);
        i.setEndTimeStr(endTimeStr);
        i.setBeginDate(beginDate);
        i.setExpireDate(expireDate);
        if (obj != null) {
            i.setCoverUrl(obj.optString("coverUrl"));
            i.setThumbUrl(obj.optString("thumbUrl"));
            i.setGameUrl(obj.optString("html5_game_url"));
            i.setGameId(obj.optString("game_id"));
            i.setDiffGame(obj.optString("diff_game"));
        }
        i.setDay(TimeFormat.getDay());
        return i;
    }

    /**
     * All or nothing: a non-object element makes getJSONObject throw, and the whole list is
     * cleared. Null data or a missing "hotgame_list" gives an empty list. These items carry no
     * type or dates.
     */
    public static ArrayList<InsertDataBean> parseHotGameList(JSONObject data) {
        ArrayList<InsertDataBean> hotGameList = new ArrayList<>();
        if (data != null) {
            JSONArray array = data.optJSONArray("hotgame_list");
            if (array == null) {
                return hotGameList;
            }
            try {
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject obj = array.getJSONObject(i);
                    if (obj != null) {
                        InsertDataBean item = new InsertDataBean();
                        item.setCoverUrl(obj.optString("coverUrl"));
                        item.setGameUrl(obj.optString("html5_game_url"));
                        item.setGameId(obj.optString("game_id"));
                        item.setDiffGame(obj.optString("diff_game"));
                        hotGameList.add(item);
                    }
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
                hotGameList.clear();
            }
        }
        return hotGameList;
    }

    /**
     * Unlike parseHotGameList, optJSONObject skips non-object elements instead of failing. Every
     * item gets the same type, times and dates from the arguments.
     */
    public static ArrayList<InsertDataBean> parseHalfScreenList(JSONObject data, int type, String startTimeStr, String endTimeStr, long beginDate, long expireDate) {
        ArrayList<InsertDataBean> halfScreenList = new ArrayList<>();
        if (data != null) {
            JSONArray array = data.optJSONArray("half_screen");
            if (array == null) {
                return halfScreenList;
            }
            for (int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    InsertDataBean item = new InsertDataBean();
                    item.setType(type);
                    item.setStartTimeStr(startTimeStr);
                    item.setEndTimeStr(endTimeStr);
                    item.setBeginDate(beginDate);
                    item.setExpireDate(expireDate);
                    item.setCoverUrl(obj.optString("coverUrl"));
                    item.setGameUrl(obj.optString("html5_game_url"));
                    item.setGameId(obj.optString("game_id"));
                    item.setDiffGame(obj.optString("diff_game"));
                    halfScreenList.add(item);
                }
            }
        }
        return halfScreenList;
    }

    /**
     * Returns null for a null bean or on a JSONException. JSONObject.put with a null value removes
     * the key, so unset string fields are left out rather than written as null.
     */
    public static JSONObject insertDataToJson(InsertDataBean dataBean) {
        if (dataBean == null) {
            return null;
        }
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject();
            dataJson.put("type", dataBean.getType());
            dataJson.put("startTime", dataBean.getStartTimeStr());
            dataJson.put("endTime", dataBean.getEndTimeStr());
            dataJson.put("beginDate", dataBean.getBeginDate());
            dataJson.put("expireDate", dataBean.getExpireDate());
            dataJson.put("coverUrl", dataBean.getCoverUrl());
            dataJson.put("thumbUrl", dataBean.getThumbUrl());
            dataJson.put("gameUrl", dataBean.getGameUrl());
            dataJson.put("gameId", dataBean.getGameId());
            dataJson.put("diff_game", dataBean.getDiffGame());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            dataJson = null;
        }
        return dataJson;
    }

    /**
     * Stores the bean under key only if the key is not already present, so the first write wins.
     * Stored prefs text that is not valid JSON throws, and nothing is saved.
     */
    public static void saveInsertDataBean(String key, InsertDataBean dataBean) {
        try {
            String insertJsonConfig = CommonPrefs.getInstance().getInsertConfig();
            JSONObject insertJsonObject = null;
            if (TextUtils.isEmpty(insertJsonConfig)) {
                insertJsonObject = new JSONObject();
            } else {
                insertJsonObject = new JSONObject(insertJsonConfig);
            }
            if (!insertJsonObject.has(key)) {
                JSONObject dataJson = insertDataToJson(dataBean);
                if (dataJson != null) {
                    insertJsonObject.put(key, dataJson);
                    CommonPrefs.getInstance().setInsertConfig(insertJsonObject.toString());
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Puts the selected item's fields at the top level, with its hot games under "hotgame_list"
     * and the pending items under "half_screen". With no selected item, only "half_screen" may be
     * present and the result can be an empty object. data must not be null.
     */
    public static JSONObject insertConfigToJson(InsertPageData data) {
        JSONObject json = new JSONObject();
        if (data.selectedItem != null) {
            // When the selected item cannot be converted, the whole result is null and
            // saveInsertConfig stores nothing, not even the pending items.
            json = insertDataToJson(data.selectedItem);
            if (json == null) {
                return null;
            }
            JSONArray array = new JSONArray();
            if (data.items != null) {
                for (InsertDataBean item : data.items) {
                    JSONObject obj = insertDataToJson(item);
                    if (obj != null) {
                        array.put(obj);
                    }
                }
            }
            if (array.length() > 0) {
                try {
                    json.put("hotgame_list", array);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        JSONArray array = new JSONArray();
        if (data.pendingItems != null) {
            for (InsertDataBean item : data.pendingItems) {
                JSONObject obj = insertDataToJson(item);
                if (obj != null) {
                    array.put(obj);
                }
            }
        }
        if (array.length() > 0) {
            try {
                json.put("half_screen", array);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return json;
    }

    /**
     * Same first-write-wins rule as saveInsertDataBean, and both write into the same prefs JSON,
     * so they share one key space.
     */
    public static void saveInsertConfig(String key, InsertPageData data) {
        try {
            if (data == null) {
                return;
            }
            String insertJsonConfig = CommonPrefs.getInstance().getInsertConfig();
            JSONObject insertJsonObject = null;
            if (TextUtils.isEmpty(insertJsonConfig)) {
                insertJsonObject = new JSONObject();
            } else {
                insertJsonObject = new JSONObject(insertJsonConfig);
            }
            if (!insertJsonObject.has(key)) {
                JSONObject dataJson = insertConfigToJson(data);
                if (dataJson != null) {
                    insertJsonObject.put(key, dataJson);
                    CommonPrefs.getInstance().setInsertConfig(insertJsonObject.toString());
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Type, dates, cover, game URL and id are required; any of them missing or mistyped gives null
     * rather than a partial bean. The texts a parser may leave unset (times, thumb, diff_game) are
     * optional, since insertDataToJson drops null values.
     */
    public static InsertDataBean jsonToInsertDataBean(JSONObject json) {
        InsertDataBean result = null;
        try {
            result = new InsertDataBean();
            // Android's JSONObject.getInt also accepts a numeric string, so "3" reads as 3, while
            // text such as "x" throws and makes the result null.
            result.setType(json.getInt("type"));
            result.setStartTimeStr(json.optString("startTime"));
            result.setEndTimeStr(json.optString("endTime"));
            result.setBeginDate(json.getLong("beginDate"));
            result.setExpireDate(json.getLong("expireDate"));
            result.setCoverUrl(json.getString("coverUrl"));
            result.setThumbUrl(json.optString("thumbUrl"));
            result.setGameUrl(json.getString("gameUrl"));
            result.setGameId(json.getString("gameId"));
            result.setDiffGame(json.optString("diff_game"));
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            result = null;
        }
        return result;
    }

    /**
     * Returns null when prefs are empty, when the key is missing, when the text is invalid JSON,
     * or when a required field fails in jsonToInsertDataBean. For a nested object, optString
     * returns its JSON text, which is then parsed again here.
     */
    public static InsertDataBean loadInsertDataBean(String key) {
        String insertJsonConfig = CommonPrefs.getInstance().getInsertConfig();
        if (!TextUtils.isEmpty(insertJsonConfig)) {
            try {
                JSONObject insertJsonObject = new JSONObject(insertJsonConfig);
                String strJson = insertJsonObject.optString(key);
                if (!TextUtils.isEmpty(strJson)) {
                    InsertDataBean dataBean = jsonToInsertDataBean(new JSONObject(strJson));
                    if (dataBean != null) {
                        return dataBean;
                    }
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * selectedItem is null when the top-level fields fail, but both lists are still read. Elements
     * that fail to convert are dropped, and a missing array gives an empty list, never null.
     */
    public static InsertPageData jsonToInsertConfig(String jsonConfig) {
        if (TextUtils.isEmpty(jsonConfig))
            return null;
        try {
            JSONObject json = new JSONObject(jsonConfig);
            InsertPageData result = new InsertPageData();
            result.selectedItem = jsonToInsertDataBean(json);

            JSONArray array = json.optJSONArray("hotgame_list");
            if (array != null) {
                ArrayList<InsertDataBean> items = new ArrayList<>();
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject obj = array.optJSONObject(i);
                    InsertDataBean dataBean = jsonToInsertDataBean(obj);
                    if (dataBean != null) {
                        items.add(dataBean);
                    }
                }
                result.items = items;
            } else {
                result.items = new ArrayList<>();
            }

            array = json.optJSONArray("half_screen");
            if (array != null) {
                ArrayList<InsertDataBean> pendingItems = new ArrayList<>();
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject obj = array.optJSONObject(i);
                    InsertDataBean dataBean = jsonToInsertDataBean(obj);
                    if (dataBean != null) {
                        pendingItems.add(dataBean);
                    }
                }
                result.pendingItems = pendingItems;
            } else {
                result.pendingItems = new ArrayList<>();
            }
            return result;
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * A missing key makes optString return "", which jsonToInsertConfig turns into null, so this
     * returns null.
     */
    public static InsertPageData loadInsertConfig(String key) {
        String insertJsonConfig = CommonPrefs.getInstance().getInsertConfig();
        if (!TextUtils.isEmpty(insertJsonConfig)) {
            try {
                JSONObject insertJsonObject = new JSONObject(insertJsonConfig);
                String strJson = insertJsonObject.optString(key);
                InsertPageData result = jsonToInsertConfig(strJson);
                if (result != null) {
                    return result;
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * Each refer maps to the JSON text of an object holding "index". For example,
     * {"r1":"{\"index\":3}"} gives 3 for "r1". It returns -1 when nothing is stored or the text
     * fails to parse.
     */
    public static int getConstellationRequestSubDataIndex(String refer) {
        int index = -1;
        String indexString = CommonPrefs.getInstance().getConstellationIndexJson();
        Logger2.d("test0723", "getConstellationRequestSubDataIndex jsonStr:" + indexString + " key:" + refer);
        if (!TextUtils.isEmpty(indexString)) {
            try {
                JSONObject indexJsonObject = new JSONObject(indexString);
                String indexJsonStr = indexJsonObject.optString(refer);
                if (!TextUtils.isEmpty(indexJsonStr)) {
                    JSONObject indexJson = new JSONObject(indexJsonStr);
                    index = indexJson.getInt("index");
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return index;
    }

    /**
     * Unlike the insert config savers, this always overwrites the refer's entry. Stored text that
     * is not valid JSON throws, and nothing is saved.
     */
    public static void saveConstellationRequestSubDataIndex(String refer, int index) {
        try {
            String indexsString = CommonPrefs.getInstance().getConstellationIndexJson();
            Logger2.d("test0723", "saveConstellationRequestSubDataIndex indexs:" + indexsString + " key:" + refer);
            JSONObject indexJsonObject = null;
            if (TextUtils.isEmpty(indexsString)) {
                indexJsonObject = new JSONObject();
            } else {
                indexJsonObject = new JSONObject(indexsString);
            }
            JSONObject indexJson = new JSONObject();
            indexJson.put("index", index);
            indexJsonObject.put(refer, indexJson.toString());
            CommonPrefs.getInstance().setConstellationIndexJson(indexJsonObject.toString());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Same nested layout as the index store, but with a "times" field; the default is 0 when
     * nothing is stored or parsing fails.
     */
    public static int getConstellationFailTimes(String refer) {
        int times = 0;
        String failTimesString = CommonPrefs.getInstance().getConstellationFailJson();
        Logger2.d("test0723", "getConstellationFailTimes jsonStr:" + failTimesString + " key:" + refer);
        if (!TextUtils.isEmpty(failTimesString)) {
            try {
                JSONObject failTimesObj = new JSONObject(failTimesString);
                String failJsonStr = failTimesObj.optString(refer);
                if (!TextUtils.isEmpty(failJsonStr)) {
                    JSONObject failJson = new JSONObject(failJsonStr);
                    times = failJson.getInt("times");
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return times;
    }

    /**
     * Overwrites the refer's count. The caller supplies the new total; nothing is incremented
     * here.
     */
    public static void saveConstellationFailTimes(String refer, int times) {
        try {
            String timesString = CommonPrefs.getInstance().getConstellationFailJson();
            Logger2.d("test0723", "saveConstellationFailTimes indexs:" + timesString + " key:" + refer);
            JSONObject failJsonObject = null;
            if (TextUtils.isEmpty(timesString)) {
                failJsonObject = new JSONObject();
            } else {
                failJsonObject = new JSONObject(timesString);
            }
            JSONObject failJson = new JSONObject();
            failJson.put("times", times);
            failJsonObject.put(refer, failJson.toString());
            CommonPrefs.getInstance().setConstellationFailJson(failJsonObject.toString());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Stores the value even when it is "", which replaces any earlier update time.
     */
    private static void saveInsertConfigUpdateTime(String time) {
        CommonPrefs.getInstance().setInsertConfigUpdateTime(time);
    }

    /**
     * An empty URL leaves the previously stored next URL in place.
     */
    private static void saveInsertConfigNextUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            CommonPrefs.getInstance().setInsertConfigNextUrl(url);
        }
    }

    private static String getInsertConfigPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "insert_config_data.ser";
    }

    /**
     * The flag is set and the report sent only after writeObject succeeds. An IOException skips
     * both and is only logged, so the old cache stays valid.
     */
    private static void saveInsertConfigToFile(Context context,
            Map<String, List<GameConfigBean>> insertConfigBeanMap, boolean report) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        String path = getInsertConfigPath(context);
        try {
            fos = new FileOutputStream(path);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(insertConfigBeanMap);
            // Forces the next loadConfigFromFile call to re-read the file instead of returning the
            // cached map.
            updateInsertConfig = true;
            if (report) {
                // The first reported save in a process sends status 1, and every later one sends
                // 2, because configStatus is static and only changes here.
                UserBehaviorReporter.getInstance().report(false, "launcher_startpage_config",
                        "status", "" + configStatus, "showtime", TimeFormat.format(System.currentTimeMillis()));
                configStatus = 2;
            }
            Logger2.d("InsertData", "saveInsertConfigToFile successfully");
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            Logger2.d("InsertData", "saveInsertConfigToFile failed " + e.toString());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private static class ConfigItemComparator implements Comparator<GameConfigBean> {

        @Override
        public int compare(GameConfigBean leftItem, GameConfigBean rightItem) {
            return compareConfigItems(leftItem, rightItem);
        }

        /**
         * Orders entries by TimeFormat.compareTime of their start times. Ties go to the larger
         * weight first, then to TimeFormat.compareTime of end times, then to the larger id first.
         * For example, with equal starts and weights 3 (left) and 5 (right), the result is 5-3=2,
         * so the weight-5 entry sorts first.
         */
        public int compareConfigItems(GameConfigBean leftItem, GameConfigBean rightItem) {
            // sort by start time
            int result = TimeFormat.compareTime(leftItem.getStartTime(), rightItem.getStartTime());
            if (result == 0) {
                if (leftItem.weight != rightItem.weight) {
                    result = rightItem.weight - leftItem.weight; // bigger weight first
                } else {
                    // then by end time
                    result = TimeFormat.compareTime(leftItem.getEndTime(), rightItem.getEndTime());
                    if (result == 0) {
                        // Equal ids give 0. Collections.sort is stable, so such entries keep their
                        // array order.
                        result = rightItem.id - leftItem.id;
                    }
                }
            }
            return result;

        }
    }

    /**
     * Checks existence only; it says nothing about whether the file can be read.
     */
    public static boolean hasInsertConfigFile(Context context) {
        return FileUtils.fileExists(getInsertConfigPath(context));
    }

    public static boolean hasConstellationConfigFile(Context context) {
        return FileUtils.fileExists(getConstellationConfigPath(context));
    }

    /**
     * Compares the constellation file's last-modified date with today's date, both formatted as
     * "yyyy-MM-dd" in the default time zone. The insert config file is not checked.
     */
    public static boolean isConfigUpdatedToday(Context context) {
        File file = new File(getConstellationConfigPath(context));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (file.exists()) {
            String currentDateString = sdf.format(new Date(file.lastModified()));
            if (getTodayDateString().equals(currentDateString)) {
                return true;
            }
        }
        return false;
    }

    public static String getTodayDateString () {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String todayString = sdf.format(Calendar.getInstance().getTime());
        return todayString;
    }

    /**
     * May return null when the saved map has no "insert_config" key, because empty lists are never
     * stored.
     */
    public static List<GameConfigBean> getInsertConfigList(Context context) {
        return loadConfigFromFile(context, "insert_config");
    }

    public static List<GameConfigBean> getCheetcareConfigList(Context context) {
        return loadConfigFromFile(context, "cheetcare_config");
    }

    /**
     * Returns the cached list while updateInsertConfig is false; otherwise it reads the file and
     * refills the cache. The returned list is the one held in localConfigMap, so changing it also
     * changes the cache.
     */
    public static List<GameConfigBean> loadConfigFromFile(Context context, String type) {
        List<GameConfigBean> result;
        Logger2.d("InsertData", "getConfigFromFile updateInsertConfig:" + updateInsertConfig);
        if (!updateInsertConfig) {
            result = localConfigMap.get(type);
        } else {
            String path = getInsertConfigPath(context);
            File file = new File(path);
            if (!file.exists()) {
                result = new ArrayList<>();
            } else {
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                try {
                    fis = new FileInputStream(file);
                    ois = new ObjectInputStream(fis);
                    Map<String, List<GameConfigBean>> items =
                            (HashMap<String, List<GameConfigBean>>) ois.readObject();
                    Logger2.d("InsertData", "getConfigFromFile items.size=" + items.size());
                    // A file holding an empty map returns an empty list and leaves
                    // updateInsertConfig true, so every later call reads the file again.
                    if (items == null || items.isEmpty()) {
                        result = new ArrayList<>();
                    } else {
                        localConfigMap.clear();
                        localConfigMap.putAll(items);
                        updateInsertConfig = false;
                        Logger2.d("InsertData", "getConfigFromFile222 mLocalConfigMap:" + localConfigMap.size() + " type:" + type);
                        result = localConfigMap.get(type);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    // The corrupt file is deleted, so later calls return an empty list until the
                    // next successful save.
                    FileUtils.deleteFile(path);
                    result = new ArrayList<>();
                    Logger2.d("InsertData", "getInsertConfigFromFile failed " + e.toString());
                } finally {
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                        if (ois != null) {
                            ois.close();
                        }
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
        return result;
    }
}
