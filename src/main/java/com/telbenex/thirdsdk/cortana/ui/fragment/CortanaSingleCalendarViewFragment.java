/*
 * Calendar fragment that inherits everything from the base fragment and adds nothing.
 */
package com.telbenex.thirdsdk.cortana.ui.fragment;

public class CortanaSingleCalendarViewFragment extends CortanaCalendarBaseFragment {
}
