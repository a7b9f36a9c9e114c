/*
 * Mutable holder implementing InsertPageModel that pairs the page's current state with a fallback
 * state and a message. Nothing is validated, and each field stays null until set.
 */
package com.telbenex.launcher.insertpage.model;

public class InsertPageConfig implements InsertPageModel {
    private PageState fallbackState;
    private String message;
    private PageState pageState;

    public PageState getPageState() {
        return this.pageState;
    }

    public void setPageState(PageState pageState) {
        this.pageState = pageState;
    }

    public PageState getFallbackState() {
        return this.fallbackState;
    }

    public void setFallbackState(PageState fallbackState) {
        this.fallbackState = fallbackState;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
