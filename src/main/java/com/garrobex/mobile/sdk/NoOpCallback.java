/*
 * Callback that ignores both success and error, for requests whose outcome doesn't matter.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

public final class NoOpCallback implements ResultCallback2 {

    @Override
    public final void onError(@NonNull NetworkException e) {

    }

    @Override
    public final void onSuccess(@NonNull Object result) {

    }
}
