package com.welrovan.dialer.list;

/** Told when the user leaves a search fragment. */
public interface SearchListener {
    void onSearchCancelled();
}
