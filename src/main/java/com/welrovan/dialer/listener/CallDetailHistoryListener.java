package com.welrovan.dialer.listener;

/** Told about the selection and the deletes of a selectable history list. */
public interface CallDetailHistoryListener {
    void onSelectionChanged(int position, boolean selected);

    void onDeleteFinished(int count);
}
