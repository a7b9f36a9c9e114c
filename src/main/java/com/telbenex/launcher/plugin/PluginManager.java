/*
 * Single shared manager that reads a plug-in's JSON config from a stream and fills the runtime's
 * PluginInfo from the config's "data" object. It then adds that info to a list of loaded infos.
 * readStream drains and closes the stream, returning the text or null on a read error, and
 * loadPluginConfig parses that text.
 */
package com.telbenex.launcher.plugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.cmcm.launcher.utils.LauncherLogs;

public final class PluginManager implements PluginHolder.PluginListener
{
    private static PluginManager instance;

    private HashMap<String, PluginRuntime> pluginRuntimes  = new HashMap<String, PluginRuntime>();
    private ArrayList<PluginInfo>          pluginInfos     = new ArrayList<PluginInfo>();

    private PluginManager() {
        init();
    }

    /**
     * The instance is made on the first call and reused after that.
     */
    public static PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public void init() {
        
    }

    public void loadPluginConfig(InputStream is, PluginRuntime runtime) {
        String jsonStr = readStream(is, "UTF-8");
        // Nothing is recorded when reading failed, when the stream was empty or when the runtime
        // has no info. A config without "data" is also ignored.
        if (jsonStr == null || jsonStr.isEmpty() || runtime.info == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("data")){
                JSONObject data = json.getJSONObject("data");
                // If parseJson throws partway, the fields it already set stay in the info, but the
                // info is not added to the list.
                runtime.info.parseJson(data);
                // The list is locked for the add. There is no duplicate check, so each call adds
                // another entry, even for the same package.
                synchronized (pluginInfos) {
                    pluginInfos.add(runtime.info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads 1 KB chunks until read returns -1, then decodes all the bytes at once. A multibyte
     * character split across two chunks is therefore decoded whole.
     */
    private String readStream(InputStream inputStream, String encoding) {
        String str = null;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                byteOut.write(buffer, 0, len);
            }
            str = new String(byteOut.toByteArray(), encoding);
        } catch (IOException e) {
            e.printStackTrace();
            LauncherLogs.d("PluginManager", e.toString());
        } finally {
            // The input stream is closed on success and on failure; if its close throws, byteOut
            // is left unclosed.
            try {
                inputStream.close();
                byteOut.close();
            } catch (IOException e) {
                e.printStackTrace();
                LauncherLogs.d("PluginManager", e.toString());
            }
        }
        return str;
    }
}
