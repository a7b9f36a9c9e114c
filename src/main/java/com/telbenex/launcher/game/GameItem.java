/*
 * Plain data holder for one game entry keyed by its package name, which is fixed at construction
 * while title, url, status, version and description are filled in later through setters.
 */
package com.telbenex.launcher.game;

public class GameItem {
    private String title;
    private String url;
    /**
     * The int fields default to 0 and the strings to null until their setters are called.
     */
    private int status;
    private int version;
    private String description;
    /**
     * Final and set only by the constructor, so it stays a stable key for the item; the
     * constructor does not check it for null.
     */
    private final String packageName;

    public GameItem(String pkgName) {
        packageName = pkgName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
