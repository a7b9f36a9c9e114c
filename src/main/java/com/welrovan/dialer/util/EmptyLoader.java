/*
 * A loader that never delivers data. Its callbacks create such a loader and do nothing on finish
 * or reset.
 */
package com.welrovan.dialer.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * {@link android.support.v4.content.Loader} subclass that is always empty.
 */
public class EmptyLoader extends Loader<Object> {
    public EmptyLoader(Context context) {
        super(context);
    }

    /**
     * Callbacks for the empty loader.
     */
    public static class Callback implements LoaderManager.LoaderCallbacks<Object> {
        private final Context mContext;

        public Callback(Context context) {
            // Keeps the application context rather than the given one, so the callbacks hold no
            // shorter-lived context.
            mContext = context.getApplicationContext();
        }

        @Override
        public Loader<Object> onCreateLoader(int id, Bundle args) {
            return new EmptyLoader(mContext);
        }

        @Override public void onLoadFinished(Loader<Object> loader, Object data) {}
        @Override public void onLoaderReset(Loader<Object> loader) {}
    }
}
