/*
 * Unchanging, serializable record of one Diary row. Its fields match the table's columns, and only
 * id, date and content have getters.
 */
package com.telbenex.launcher.extrascreen.extrapage.model;

import java.io.Serializable;

/**
 * One note, a row of the Diary table.
 */
public class NotebookItem implements Serializable {
    private final int id;
    private final String date;
    private final String title;
    private final String content;
    /**
     * The tag column of the row, which holds the time of the note's last save.
     */
    private final String tag;

    public NotebookItem(int id, String date, String title, String content, String tag) {
        this.id = id;
        this.date = date;
        this.title = title;
        this.content = content;
        this.tag = tag;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }
}
