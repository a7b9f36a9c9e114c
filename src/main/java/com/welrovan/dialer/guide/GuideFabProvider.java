/*
 * Supplies the floating buttons that the theme and clean tips are positioned against.
 */
package com.welrovan.dialer.guide;

import android.view.View;

public interface GuideFabProvider {
    View getCleanFab();

    View getThemeFab();
}
