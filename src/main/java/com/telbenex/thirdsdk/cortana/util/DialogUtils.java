/*
 * Null-safe wrappers that dismiss a CortanaBaseDialog or call its clear method, and do nothing for
 * a null dialog.
 */
package com.telbenex.thirdsdk.cortana.util;

import com.telbenex.thirdsdk.cortana.ui.CortanaBaseDialog;

public class DialogUtils {

    public static void dismissDialog(CortanaBaseDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void clearDialog(CortanaBaseDialog dialog) {
        if (dialog != null) {
            dialog.clear();
        }
    }

}
