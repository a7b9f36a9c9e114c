package com.telbenex.launcher.plugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes one plug-in as given by the "data" object of its config: package name, versions,
 * download locations, checksum, install type, code file name and an optional file list. parseJson
 * fills it, and getInstallMode turns the type string into the mode number that PluginRuntime uses.
 */
public class PluginInfo {
    protected String packageName;
    protected int    pluginVersion;
    protected int    requireHostVersion;
    protected String downloadUrl;
    protected String hostDownloadUrl;
    protected String type;
    protected String md5;
    protected String fileName;
    protected String enable;
    protected PluginFile[] fileList;

    public PluginInfo(){}

    public PluginInfo(String pkgName){
        packageName = pkgName;
    }

    /**
     * Absent keys give "" for strings and 0 for ints, so an empty object still parses. Only a
     * file_list that isn't an array of objects throws.
     */
    public void parseJson(JSONObject json) throws JSONException {
        packageName = json.optString("package_name");
        pluginVersion = json.optInt("plugin_version");
        requireHostVersion = json.optInt("require_host_version");
        downloadUrl = json.optString("download_url");
        hostDownloadUrl = json.optString("host_download_url");
        md5 = json.optString("md5");
        type = json.optString("type");
        fileName = json.optString("file_name");
        enable = json.optString("enable");

        // Without file_list, fileList keeps its previous value, which is null on a new instance.
        if (json.has("file_list")) {
            JSONArray fileArray = json.getJSONArray("file_list");
            fileList = new PluginFile[fileArray.length()];
            for (int i = 0; i < fileArray.length(); i++) {
                JSONObject subObject = fileArray.getJSONObject(i);
                PluginFile pluginFile = new PluginFile();
                pluginFile.readJson(subObject);
                fileList[i] = pluginFile;
            }
        }
    }


    // 1: installed package, 2: not installed (loaded from dex), 0: unknown type
    public int getInstallMode() {
        // Needs parseJson to have run first, since type starts as null. The case is ignored, so
        // "INSTALL" also gives 1.
        if (type.equalsIgnoreCase("install")) {
            return 1;
        } else if (type.equalsIgnoreCase("none_install")) {
            return 2;
        } else {
            return 0;
        }
    }
}
