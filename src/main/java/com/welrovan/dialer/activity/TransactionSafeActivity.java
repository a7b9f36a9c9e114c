package com.welrovan.dialer.activity;

import android.os.Bundle;

/**
 * Use this activity as base class to check isTransactionSafe().
 * If not safe, don't do fragment transaction operations in callbacks.
 */
public abstract class TransactionSafeActivity extends DialerThemeBaseActivity {

    /**
     * Set by onCreate, onStart and onResume, and cleared by onSaveInstanceState. A plain fragment
     * commit made while the flag is false throws IllegalStateException.
     */
    private boolean transactionSafe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transactionSafe = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        transactionSafe = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        transactionSafe = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        transactionSafe = false;
    }

    public boolean isTransactionSafe() {
        return this.transactionSafe;
    }
}
