/*
 * Mutable description of one launcher page: its index, its grid size as columns by rows, and
 * whether it is enabled. Fields hold 0 and false until set, and the setters do no range checks.
 */
package com.telbenex.launcher.insertpage.model;

public class PageState {
    private int columnCount;
    private boolean enabled;
    private int pageIndex;
    private int rowCount;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
