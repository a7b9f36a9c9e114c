package com.welrovan.dialer.util;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.widget.TextView;

import com.welrovan.dialer.contacts.PhoneNumberWatcherFactory;

/**
 * This class provides some convenience methods helpful when doing phone
 * number formatting.
 */
public final class PhoneNumberFormatterUtils {
    /**
     * Builds the watcher on a background thread and attaches it on the UI thread in onPostExecute.
     */
    private static class FormatterTask extends AsyncTask<Void, Void, PhoneNumberFormattingTextWatcher> {
        private final String number;
        private final TextView view;
        private final boolean formatExisting;

        public FormatterTask(String number, TextView view, boolean formatExisting) {
            this.number = number;
            this.view = view;
            this.formatExisting = formatExisting;
        }

        protected PhoneNumberFormattingTextWatcher doInBackground(Void... v) {
            return formatNumber();
        }

        protected void onPostExecute(PhoneNumberFormattingTextWatcher watcher) {
            applyWatcher(watcher);
        }

        protected PhoneNumberFormattingTextWatcher formatNumber() {
            return PhoneNumberWatcherFactory.createPhoneNumberWatcher(number);
        }

        protected void applyWatcher(PhoneNumberFormattingTextWatcher watcher) {
            // A null watcher or a cancelled task leaves the view unchanged.
            if (watcher != null && !isCancelled()) {
                view.addTextChangedListener(watcher);
                // Runs the current text through the watcher so text that is already there is
                // formatted too.
                if (formatExisting)
                    watcher.afterTextChanged(view.getEditableText());
            }
        }
    }

    /**
     * Attaches without reformatting the text already in the view.
     */
    public static final void attachFormatter(Context context, TextView view) {
        attachFormatter(context, view, false);
    }

    /**
     * A convenience method to safely attach a
     * {@link PhoneNumberFormattingTextWatcher} to a {@link TextView}. This
     * method will run the async task on the {@link AsyncTask#THREAD_POOL_EXECUTOR}
     * executor.
     *
     * @param context The current {@link Context}.
     * @param view The {@link TextView} to attach the formatter to.
     * @param formatExisting If true, the existing {@link android.text.Editable} of
     * this view will be run through
     * {@link PhoneNumberFormattingTextWatcher#afterTextChanged(android.text.Editable)}.
     */
    public static final void attachFormatter(Context context,
            TextView view, boolean formatExisting) {
        // The thread pool keeps this from queuing behind tasks on the default serial executor.
        new FormatterTask(ContactKeyUtils.getCurrentCountryIso(context), view,
                formatExisting).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
