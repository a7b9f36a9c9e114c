package com.welrovan.dialer.loader.event;

/** Posted (sticky) when a contact clean has finished, with the number of contacts removed. */
public class ClearResultEvent {
    private final int count;

    public ClearResultEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
