package com.telbenex.launcher.plugin;

import org.json.JSONObject;

/**
 * Holds one file entry of a plug-in's config, read from the file_path, file_type and md5 keys;
 * each is empty when its key is absent.
 */
public class PluginFile {
    protected String filePath;
    protected String fileType;
    protected String md5;

    public void readJson(JSONObject json) {
        filePath = json.optString("file_path");
        fileType = json.optString("file_type");
        md5 = json.optString("md5");
    }

}
