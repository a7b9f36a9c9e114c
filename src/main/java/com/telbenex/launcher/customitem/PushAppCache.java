/*
 * Keeps a list of pushed-app records as a JSON array in a file in the app's private "folder_push"
 * directory, and stores icon bitmaps in the same directory. recordPushApp and the mark methods
 * post a task under thread id 8, and that task loads every entry, changes the first whose resource
 * matches ignoring case, and rewrites the whole file. loadEntries and readTextFile read
 * synchronously on whatever thread calls them. Boolean flags are stored as "1"/"0" strings. Of the
 * instance fields, only resource is read here.
 */
package com.telbenex.launcher.customitem;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cmcm.launcher.utils.ThreadManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.telbenex.launcher.LauncherApplication;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushAppCache {
    private static final String PUSH_DATA_FILE = "pushed_app";
    /**
     * Context.getDir creates this directory if it is missing, so callers need not make it.
     */
    private static final String PUSH_FOLDER = "folder_push";

    public String resource;
    public String iconUrl;
    public String packageName;
    public String resourceType;
    public String title;
    public String subtitle;
    public String url;
    public Bitmap icon;

    /**
     * Appends an entry holding only the resource when none matches; otherwise the list is saved
     * back unchanged.
     */
    public static void recordPushApp(final PushAppCache pushApp) {
        ThreadManager.post(8, new Runnable() {
            @Override
            public void run() {
                List<PushAppEntry> array = loadEntries();
                boolean existed = false;
                for (PushAppEntry obj : array) {
                    // Loaded resources come from optString and are never null; a null
                    // pushApp.resource matches nothing and is appended.
                    if (obj.resource.equalsIgnoreCase(pushApp.resource)) {
                        existed = true;
                        break;
                    }
                }

                if (!existed) {
                    PushAppEntry cache = new PushAppEntry();
                    cache.resource = pushApp.resource;
                    // The new entry keeps its default flags, all false, and resourceType 4.
                    array.add(cache);
                }
                saveEntries(array);
            }
        });

    }

    /**
     * Sets clicked on the first match only; with no match the file is rewritten with the same
     * entries.
     */
    public static void markClicked(final String resource) {
        ThreadManager.post(8, new Runnable() {
            @Override
            public void run() {
                List<PushAppEntry> array = loadEntries();
                for (PushAppEntry obj : array) {
                    if (obj.resource.equalsIgnoreCase(resource)) {
                        obj.clicked = true;
                        break;
                    }
                }

                saveEntries(array);
            }
        });
    }

    /**
     * Same read-modify-write as markClicked, for the installed flag.
     */
    public static void markInstalled(final String resource) {
        ThreadManager.post(8, new Runnable() {
            @Override
            public void run() {
                List<PushAppEntry> array = loadEntries();
                for (PushAppEntry obj : array) {
                    if (obj.resource.equalsIgnoreCase(resource)) {
                        obj.installed = true;
                        break;
                    }
                }

                saveEntries(array);
            }
        });
    }

    /**
     * Same read-modify-write as markClicked, for the isDeleted flag.
     */
    public static void markDeleted(final String resource) {
        ThreadManager.post(8, new Runnable() {
            @Override
            public void run() {
                List<PushAppEntry> array = loadEntries();
                for (PushAppEntry obj : array) {
                    if (obj.resource.equalsIgnoreCase(resource)) {
                        obj.isDeleted = true;
                        break;
                    }
                }
                saveEntries(array);
            }
        });
    }

    private static void saveEntries(List<PushAppEntry> appCaches) {
        try {
            JSONArray newArray = new JSONArray();
            for (PushAppEntry entry : appCaches) {
                JSONObject jo = new JSONObject();
                jo.put("resource", entry.resource);
                // Written but not read back by loadEntries, so reloaded entries keep the default
                // of 4.
                jo.put("resource_type", entry.resourceType);
                jo.put("installed", entry.installed ? "1" : "0");
                jo.put("clicked", entry.clicked ? "1" : "0");
                jo.put("displayed", entry.displayed ? "1" : "0");
                jo.put("isDeleted", entry.isDeleted ? "1" : "0");

                newArray.put(jo);
            }
            // Replaces the whole file in the calling thread; failures to write are printed, not
            // thrown.
            writeTextFileNow(PUSH_DATA_FILE, newArray.toString());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns a list that the caller may change and pass to saveEntries.
     */
    public static List<PushAppEntry> loadEntries() {
        ThreadManager.runningOn(8);

        List<PushAppEntry> result = new ArrayList<PushAppEntry>();

        // A missing file gives null here; building the JSONArray then throws and an empty list is
        // returned.
        String str = readTextFile(PUSH_DATA_FILE);
        try {
            JSONArray newArray = new JSONArray(str);
            int length = newArray.length();
            for (int i = 0; i < length; i++) {
                // If an element is not an object this throws, and entries read before it are still
                // returned.
                JSONObject jo = newArray.getJSONObject(i);
                PushAppEntry obj = new PushAppEntry();
                obj.resource = jo.optString("resource");
                obj.clicked = jo.optString("clicked").equals("1");
                // The stored value is ignored and every loaded entry counts as displayed, so the
                // next save writes "1" for all.
                obj.displayed = true;
                obj.installed = jo.optString("installed").equals("1");
                obj.isDeleted = jo.optString("isDeleted").equals("1");

                result.add(obj);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return result;
    }

    /**
     * Async version of writeTextFileNow, posted under the same thread id as the entry updates.
     */
    public static void writeTextFile(final String fileName, final String str) {
        ThreadManager.post(8, new Runnable() {
            @Override
            public void run() {
                writeTextFileNow(fileName, str);
            }
        });
    }

    private static void writeTextFileNow(String fileName, String str) {
        FileOutputStream fos = null;

        try {
            File dir = LauncherApplication.getInstance().getDir(PUSH_FOLDER, 0);
            File file = new File(dir.getAbsolutePath(), fileName);
            // Opening without append truncates the old file, so the file holds only str.
            fos = new FileOutputStream(file);
            // Uses the platform default charset, the same one readTextFile's toString uses.
            fos.write(str.getBytes());
            fos.flush();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            closeQuietly(fos);
        }
    }

    public static String readTextFile(String fileName) {
        ThreadManager.runningOn(8);

        String dataStr = null;
        File dir = LauncherApplication.getInstance().getDir(PUSH_FOLDER, 0);
        FileInputStream fis = null;
        ByteArrayOutputStream out = null;
        byte[] buffer = new byte[1024];
        try {
            File file = new File(dir.getAbsolutePath(), fileName);
            fis = new FileInputStream(file);
            out = new ByteArrayOutputStream();
            int count = 0;
            do {
                count = fis.read(buffer);
                // Only the bytes actually read belong to the file.
                if (count > 0) {
                    out.write(buffer, 0, count);
                }
            } while (count > 0);
            dataStr = out.toString();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            closeQuietly(fis);
            closeQuietly(out);
        }

        // Null when the file is missing or any read fails.
        return dataStr;
    }

    /**
     * Runs on the caller's thread; returns null when the file is missing or cannot be decoded.
     */
    public static Bitmap loadBitmap(String fileName) {
        Bitmap bitmap = null;
        File dir = LauncherApplication.getInstance().getDir(PUSH_FOLDER, 0);
        FileInputStream fis = null;
        try {
            File file = new File(dir.getAbsolutePath(), fileName);
            fis = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            closeQuietly(fis);
        }

        return bitmap;
    }

    public static void saveBitmap(final String fileName, final Bitmap bitmap) {
        ThreadManager.post(8, new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream baos = null;
                FileOutputStream fos = null;
                try {
                    File dir = LauncherApplication.getInstance().getDir(PUSH_FOLDER, 0);
                    File file = new File(dir.getAbsolutePath(), fileName);
                    baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect; the file is opened
                    // only after this succeeds, so a failure here leaves any old file untouched.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    fos = new FileOutputStream(file);
                    baos.writeTo(fos);
                    fos.flush();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    closeQuietly(fos);
                    closeQuietly(baos);
                }
            }
        });
    }

    /**
     * Skips null streams, so it can run in finally blocks whose streams were never opened.
     */
    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * The persisted form of one record, matched by resource and updated in place by the mark
     * methods.
     */
    public static class PushAppEntry {
        public String resource;
        public int resourceType = 4;
        public boolean installed;
        public boolean clicked;
        public boolean displayed;
        public boolean isDeleted;
    }
}
