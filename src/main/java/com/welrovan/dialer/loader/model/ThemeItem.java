package com.welrovan.dialer.loader.model;

import java.io.Serializable;
import java.util.List;

/**
 * A dialer theme: its id, the path of its package, its cover image and its preview images.
 */
public class ThemeItem implements Serializable {
    private final String themeId;
    private final String themePath;
    private final String imageUrl;
    private final List<String> previewPaths;

    public ThemeItem(String themeId, String themePath, String imageUrl, List<String> previewPaths) {
        this.themeId = themeId;
        this.themePath = themePath;
        this.imageUrl = imageUrl;
        this.previewPaths = previewPaths;
    }

    public String getThemeId() {
        return themeId;
    }

    public String getThemePath() {
        return themePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getPreviewPaths() {
        return previewPaths;
    }
}
