/*
 * Samples the process's memory and sends it as one analytics event. sampleMemory returns six
 * strings in a fixed order, and takeSnapshot keeps one sample as the start point. report then
 * pairs that stored sample with a fresh one as start and end fields. Callers that want real start
 * values must call takeSnapshot on the same instance before report; otherwise every start field is
 * sent as "0".
 */
package com.telbenex.launcher.memory;

import android.os.Debug;
import android.os.Debug.MemoryInfo;

import com.telbenex.infoc.userbehavior.UserBehaviorReporter;

import java.util.ArrayList;
import java.util.List;

public class MemoryStats {

    private String[] lastSnapshot;

    // max, free and total heap in MB, then dalvik, native and other PSS
    public String[] sampleMemory() {
        MemoryInfo ferInfo = new MemoryInfo();
        Debug.getMemoryInfo(ferInfo);
        Runtime lRuntime = Runtime.getRuntime();

        List<String> ferMemoryStats = new ArrayList<String>();
        // Heap figures are whole megabytes by integer division, so 100,663,296 bytes becomes 96.
        // The PSS fields below are kept as Debug.MemoryInfo reports them, in kilobytes.
        ferMemoryStats.add(String.valueOf(lRuntime.maxMemory() / 1024 / 1024));
        ferMemoryStats.add(String.valueOf(lRuntime.freeMemory() / 1024 / 1024));
        ferMemoryStats.add(String.valueOf(lRuntime.totalMemory() / 1024 / 1024));
        ferMemoryStats.add(String.valueOf(ferInfo.dalvikPss));
        ferMemoryStats.add(String.valueOf(ferInfo.nativePss));
        ferMemoryStats.add(String.valueOf(ferInfo.otherPss));

        return ferMemoryStats.toArray(new String[] {});
    }

    public void takeSnapshot() {
        lastSnapshot = sampleMemory();
    }

    /**
     * Both branches read the same stored snapshot and fresh sample and send the same event with
     * the same keys.
     */
    public void report(String name, boolean oncePerDay) {
        if (oncePerDay) {
            reportMemoryDelta(name);
        } else {
            reportMemoryDeltaOnly(name);
        }
    }

    private void reportMemoryDelta(String name) {
        String[] lastStats = lastSnapshot;
        String[] currentStats = sampleMemory();
        if (lastStats == null && currentStats == null) {
            return;
        }

        UserBehaviorReporter.getInstance();
        // Arguments after the event name alternate key and value. Max heap comes only from the
        // current sample, while the other five stats each appear as a start value from the stored
        // snapshot and an end value from the new one.
        UserBehaviorReporter.getInstance().report(false , "launcher_mem_new",
                "pross_name", name,
                "maxheapmem", valueAt(currentStats, 0),
                "availheapmem_start", valueAt(lastStats, 1),
                "availheapmem_end", valueAt(currentStats, 1),
                "totalheapmem_start", valueAt(lastStats, 2),
                "totalheapmem_end", valueAt(currentStats, 2),
                "dalvikpss_start", valueAt(lastStats, 3),
                "dalvikpss_end", valueAt(currentStats, 3),
                "nativepss_start", valueAt(lastStats, 4),
                "nativepss_end", valueAt(currentStats, 4),
                "otherpss_start", valueAt(lastStats, 5),
                "otherpsss_end", valueAt(currentStats, 5));
    }

    private void reportMemoryDeltaOnly(String name) {
        String[] lastStats = lastSnapshot;
        String[] currentStats = sampleMemory();
        if (lastStats == null && currentStats == null) {
            return;
        }

        UserBehaviorReporter.getInstance().report(false , "launcher_mem_new",
                "pross_name", name,
                "maxheapmem", valueAt(currentStats, 0),
                "availheapmem_start", valueAt(lastStats, 1),
                "availheapmem_end", valueAt(currentStats, 1),
                "totalheapmem_start", valueAt(lastStats, 2),
                "totalheapmem_end", valueAt(currentStats, 2),
                "dalvikpss_start", valueAt(lastStats, 3),
                "dalvikpss_end", valueAt(currentStats, 3),
                "nativepss_start", valueAt(lastStats, 4),
                "nativepss_end", valueAt(currentStats, 4),
                "otherpss_start", valueAt(lastStats, 5),
                "otherpsss_end", valueAt(currentStats, 5));
    }

    private String valueAt(String[] snapshot, int index) {
        // Returns "0" for a null snapshot or an index outside it, so valueAt(null, 1) gives "0".
        // This keeps every event field non-null.
        if (snapshot == null || snapshot.length <= 0
                || index < 0 || index >= snapshot.length) {
            return "0";
        }
        return snapshot[index];
    }
}
