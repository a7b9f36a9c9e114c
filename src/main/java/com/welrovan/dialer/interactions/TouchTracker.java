package com.welrovan.dialer.interactions;

/** Keeps the screen position of the last touch down. */
public class TouchTracker {
    private static final TouchTracker INSTANCE = new TouchTracker();

    private int x;
    private int y;

    public static TouchTracker getInstance() {
        return INSTANCE;
    }

    public void recordTouch(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
