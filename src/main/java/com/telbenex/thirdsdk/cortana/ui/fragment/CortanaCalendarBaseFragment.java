/*
 * Empty support-library Fragment that the calendar fragments extend, adding no behavior.
 */
package com.telbenex.thirdsdk.cortana.ui.fragment;

import android.support.v4.app.Fragment;

public class CortanaCalendarBaseFragment extends Fragment {
}
