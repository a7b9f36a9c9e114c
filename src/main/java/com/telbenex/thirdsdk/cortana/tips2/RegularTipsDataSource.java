/*
 * Turns Cortana SDK tip groups into TipItem pairs, each holding a domain and one randomly chosen
 * sentence. getTips hands the list to selectTips, which either keeps every group or picks 7
 * distinct group positions through getRandomIndexes. Each chosen group then gets one string from
 * getRandomString. Every draw builds a fresh Random.
 */
package com.telbenex.thirdsdk.cortana.tips2;

import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.telbenex.thirdsdk.cortana.model.tips.TipItem;
import com.microsoft.cortana.sdk.api.tips.CortanaTipItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RegularTipsDataSource {

    private static final String TAG = "RegularTipsDataSource";

    /**
     * Returns null for null input. An empty list gives an empty result, because size 0 falls
     * through to getAllTips.
     */
    public static List<TipItem> getTips(List<CortanaTipItem> tipItems) {
        List<TipItem> result = null;
        if (tipItems != null) {
            result = selectTips(tipItems, tipItems.size());
        }
        return result;
    }

    /**
     * 选择tips,如果数据源的数量大于7,就在数据源里随机选7项.否则取出全部.
     * @param size 数据源的数量
     */
    private static List<TipItem> selectTips(List<CortanaTipItem> tipItems, int size) {
        List<TipItem> result;
        // Example: 10 groups give 7 distinct positions in 0..9. Seven or fewer groups are all
        // kept, in their original order.
        if (size > 7) {
            Logger2.d(TAG,"randomSelector random");
            List<Integer> integers = getRandomIndexes(size);
            result = getTipsByRandomIndexes(integers,tipItems);
        } else {
            Logger2.d(TAG,"randomSelector all");
            result = getAllTips(tipItems);
        }
        return result;
    }
    /**
     *  通过指定index 获取列表项 index指定带有category 的随机 提示项的指定doman的idex
     * @param tipItems 提示项
     */
    private static List<TipItem> getTipsByRandomIndexes(List<Integer> indexes,List<CortanaTipItem> tipItems) {
        List<TipItem> result;
        if (indexes != null && tipItems != null) {
            result = new ArrayList<>();
            int size = indexes.size();
            Logger2.d(TAG, "getTipsByRandomIntegerSource,size:"+size);
            // The output order follows the order in which the indexes were drawn, not the source
            // order.
            for (int a = 0; a < size; a++) {
                Integer tipIndex = indexes.get(a);
                Logger2.d(TAG, "getTipsByRandomIntegerSource,tipIndex:"+tipIndex);
                // Each index comes from randomIndex(size), so it stays within 0..size-1 of the
                // same list.
                CortanaTipItem tipItem = tipItems.get(tipIndex);
                String tip = getRandomString(tipItem);
                result.add(new TipItem(tipItem.getDomain(),tip));
            }
        } else {
            result = null;
        }
        return result;
    }
    /**
     * 获取7个不重复的随机下标
     */
    private static List<Integer> getRandomIndexes(int size) {
        List<Integer> result = new ArrayList<>();
        final int maxShowRegularActionsLen = 7;
        Logger2.d(TAG, "getRandomIndexs size:" + size);
        // Duplicates are thrown away and drawn again, so the loop ends only when size is at least
        // 7. selectTips calls it only when size is above 7.
        while (result.size() < maxShowRegularActionsLen) {
            int num = randomIndex(size);
            Logger2.d(TAG, "randomNum num:" + num);
            if (result.contains(num)) {
                Logger2.d(TAG, "randomNum num contains");
            } else {
                Logger2.d(TAG, "randomNum num not contains");
                result.add(num);
            }
        }
        return result;
    }
    /**
     * 传递数据源的数量,返回一个指定范围内的值
     */
    private static int randomIndex(int bound) {
        // nextInt returns a value in 0..bound-1 and throws for a bound of zero or less. Every
        // caller here passes a positive size.
        return new Random().nextInt(bound);
    }
    /**
     * 获取通过范围内的随机字符串
     */
    private static String getRandomString(CortanaTipItem tipItems) {
        if (tipItems != null) {
            List<String> droidTips = tipItems.getTipItems();
            // A null group, a null sentence list or an empty sentence list gives the empty string
            // instead of failing, so a TipItem may carry "" as its text.
            if (droidTips != null && !droidTips.isEmpty()) {
                Logger2.d(TAG, "getRandomStringByTipItem,tipItem:"+tipItems.getDomain());
                int size = droidTips.size();
                Logger2.d(TAG, "getRandomStringByTipItem,size:"+size);
                int num = randomIndex(size);
                Logger2.d(TAG, "getRandomStringByTipItem,num:"+num);
                return droidTips.get(num);
            }
        }
        return "";
    }
    /**
     * 获取所有项的提示句柄
     */
    private static List<TipItem> getAllTips(List<CortanaTipItem> tipItems) {
        List<TipItem> result;

        if (tipItems != null) {
            result = new ArrayList<>();
            List<TipItem> tempTips = new ArrayList<>();
            int size = tipItems.size();
            for (int a = 0; a < size; a++) {
                // Each group gets its own random sentence; for example, a group with 3 sentences
                // yields the one at index 0, 1 or 2.
                CortanaTipItem tipItem = tipItems.get(a);
                String tip = getRandomString(tipItem);
                tempTips.add(new TipItem(tipItem.getDomain(),tip));
            }
            result = tempTips;
        } else {
            result = null;
        }
        return result;
    }
}
