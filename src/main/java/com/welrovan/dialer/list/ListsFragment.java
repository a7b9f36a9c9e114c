/*
 * Hosts a two-page ViewPager with contacts at index 0 and recents (call log) at index 1, and opens
 * on recents. The fragment registers itself as the pager's only page listener and forwards every
 * page event to its own listener list, which includes the tab strip. The page index it records
 * from those events picks which search source is reported when search opens. onStart gathers the
 * write and read call log permissions into one request, which runs at once or waits in
 * DialerActivity's task queue. Views and the adapter are only set in onCreateView, so selectTab
 * and getPageCount depend on it having run.
 */
package com.welrovan.dialer.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.launcher.app.BaseFragment;
import com.cmcm.launcher.utils.ActionDispatcher;
import com.cmcm.launcher.utils.LauncherLogs;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.welrovan.dialer.R;
import com.welrovan.dialer.activity.DialerActivity;
import com.welrovan.dialer.calllog.CallLogFragment;
import com.welrovan.dialer.calllog.CallLogQueryHandler;
import com.welrovan.dialer.guide.DialerGuidePrefsImpl;
import com.welrovan.dialer.theme.DialerThemeManager;
import com.welrovan.dialer.util.TraceCompat;

import java.util.ArrayList;
import java.util.List;

public class ListsFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, CallLogQueryHandler.Listener {

    /**
     * openSearch casts the hosting activity to this interface, so any host activity that can open
     * search must implement it.
     */
    public interface SearchHost {
        void showSearch();
    }

    private String[] tabTitles;
    /**
     * Receives the page events forwarded from the pager, in the order the listeners were added.
     */
    private ArrayList<ViewPager.OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    /**
     * Starts at 1 to match the recents page that onCreateView selects; onPageScrolled and
     * onPageSelected overwrite it.
     */
    private int currentPage = 1;

    /*
     * Action bar相关变量
     */

    private ViewPagerTabs pagerTabs;
    /**
     * Its background follows the tab colour callback, or the theme drawable when a custom theme is
     * active.
     */
    private View pagerTabContainer;

    private ViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    private View searchContainer;

    private OptionsPopupMenu optionsMenu;

    /**
     * getItem and instantiateFragment both set this and allContactsFragment, so they also point at
     * fragments the FragmentManager restored.
     */
    private CallLogFragment callLogFragment;
    private AllContactsFragment allContactsFragment;

    /**
     * 请求读取通话记录
     */
    private CallLogQueryHandler callLogQueryHandler;

    public ListsFragment() {
    }

    @Override
    public void onResume() {
        LauncherLogs.Logger2.d("ListsFragment","--onresume-获取通讯录和通话记录权限");
        TraceCompat.beginSection("ListsFragment onResume");

        super.onResume();
        // A new handler is built on every resume, with this fragment as its listener.
        callLogQueryHandler = new CallLogQueryHandler(getActivity(), getActivity().getContentResolver(),
                this);

        TraceCompat.endSection();
    }

    /**
     * Returns false when the hosting DialerActivity was started on a tab other than tab 0.
     */
    public boolean shouldRequestPermissions() {
        if (getActivity() instanceof DialerActivity) {
            Intent intent = getActivity().getIntent();
            // An absent extra or a null intent counts as tab 1, so the default result is false.
            int tabIndex = intent != null ? intent.getIntExtra("EXTRA_SHOW_TAB", 1) : 1;
            return tabIndex == 0;
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // True only when the dialpad is not being shown for the first time, the description has
        // not been seen and the activity was opened on tab 0.
        final boolean requestPermissions = !DialerGuidePrefsImpl.getInstance().isFirstShowDialpad()
                && !DialerGuidePrefsImpl.getInstance().isDescriptionSeen() && shouldRequestPermissions();

        // Passed to requestPermission and echoed back to the callback.
        final int actionId = 80;
        // Concatenates the two arrays with the write entries first. For example, one write and one
        // read entry give a length-2 array with write at index 0 and read at index 1.
        final String[] permissions = new String[ActionDispatcher.WRITE_CALL_LOG_PERMISSION.length
                + ActionDispatcher.READ_CALL_LOG_PERMISSION.length];
        System.arraycopy(ActionDispatcher.WRITE_CALL_LOG_PERMISSION, 0, permissions, 0,
                ActionDispatcher.WRITE_CALL_LOG_PERMISSION.length);
        System.arraycopy(ActionDispatcher.READ_CALL_LOG_PERMISSION, 0, permissions,
                ActionDispatcher.WRITE_CALL_LOG_PERMISSION.length, ActionDispatcher.READ_CALL_LOG_PERMISSION.length);

        if (requestPermissions) {

            // Outside DialerActivity this branch requests nothing.
            if (getActivity() instanceof DialerActivity) {
                final DialerActivity activity = (DialerActivity) getActivity();
                // Defer the permission request until the activity runs its pending tasks
                activity.addTask(new DialerActivity.Finishable() {
                    @Override
                    public boolean isFinished() {
                        // The task removes itself before requesting, so the request is made once,
                        // and returning true marks the task finished.
                        activity.removeTask(this);
                        ListsFragment.this.requestPermission(new ActionDispatcher.PermissionCallback() {
                            @Override
                            public void onPermissionResult(int actionId, boolean hasPermissions, ActionDispatcher.PermissionState result) {
                                if (hasPermissions) {
                                    LauncherLogs.Logger2.d("ListsFragment","---获取通讯录和通话记录权限");
                                }
                            }
                        }, actionId, permissions);
                        return true;
                    }
                });
            }
        } else {
            // Without the deferral conditions, permissions are requested immediately on every
            // start.
            requestPermission(new ActionDispatcher.PermissionCallback() {
                        @Override
                        public void onPermissionResult(int actionId, boolean hasPermissions, ActionDispatcher.PermissionState result) {
                            if (hasPermissions) {
                                LauncherLogs.Logger2.d("ListsFragment","---获取通讯录和通话记录权限");
                            }
                        }
                    },
                    actionId, permissions);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TraceCompat.beginSection("ListsFragment onCreateView");

        TraceCompat.beginSection("ListsFragment inflate view");
        final View parent = inflater.inflate(R.layout.dialer_lists_fragment, container, false);
        TraceCompat.endSection();

        TraceCompat.beginSection("ListsFragment setup views");

        viewPager = (ViewPager) parent.findViewById(R.id.lists_pager);

        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both page fragments alive when the other is
        // showing.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setOnPageChangeListener(this);

        // selectTab reads the page count from pagerAdapter, so it has to run after the adapter is
        // assigned.
        selectTab(1);

        tabTitles = new String[2];
        // Indices match adapter positions: 0 is contacts, 1 is recents.
        tabTitles[1] = getResources().getString(R.string.dialer_recents);
        tabTitles[0] = getResources().getString(R.string.dialer_contacts);

        pagerTabContainer = parent.findViewById(R.id.pager_tab_container);

        pagerTabs = (ViewPagerTabs) parent.findViewById(R.id.lists_pager_header);
        pagerTabs.setOnColorChangeListener(new ViewPagerTabs.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                if (!DialerThemeManager.getInstance().isCustomTheme()) {
                    // A colour value of 1 selects the recents background and any other value
                    // selects contacts; under a custom theme applyThemeBackground sets the
                    // background instead.
                    if (color == 1) {
                        pagerTabContainer.setBackgroundResource(R.color.dialer_recent_actionbar_background_color);
                    } else {
                        pagerTabContainer.setBackgroundResource(R.color.dialer_contacts_actionbar_background_color);
                    }
                }
            }
        });
        pagerTabs.setViewPager(viewPager);
        // Registered as a listener so the tabs follow the events this fragment forwards.
        addPageChangeListener(pagerTabs);

        optionsMenu = createOptionsMenu();
        // The menu button is handled by this fragment's onClick.
        parent.findViewById(R.id.dialtacts_options_menu_button).setOnClickListener(this);

        searchContainer = parent.findViewById(R.id.search_view_container);
        searchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });

        applyThemeBackground();

        TraceCompat.endSection();
        TraceCompat.endSection();
        return parent;
    }

    public void openSearch() {
        Activity activity = getActivity();
        // Stops when the fragment is detached or the activity is closing, since the cast below
        // needs a live host.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ((SearchHost) activity).showSearch();
        // Reports after search opens, using the page last recorded by the pager callbacks.
        reportCurrentTab();
    }

    private void applyThemeBackground() {
        if (DialerThemeManager.getInstance().isCustomTheme()) {
            pagerTabContainer.setBackgroundDrawable(DialerThemeManager.getInstance().getDefaultActionBarBackground());
        }
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // The duplicate check stops one listener from receiving each forwarded event twice.
        if (!pageChangeListeners.contains(listener)) {
            pageChangeListeners.add(listener);
        }
    }

    protected void openCallSettings() {
        Context ctx  = getContext();
        if (ctx != null) {
            final Intent intent = new Intent("com.telbenex.launcher.menu.setting.contact.CNPEQNHUWUTY");
            // The NEW_TASK flag is added because the start goes through a plain Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    protected void openFeedback() {
        Context ctx  = getContext();
        if (ctx != null) {
            final Intent intent = new Intent("com.telbenex.launcher.MHDZISTQUITZMWTAACAI");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The menu button shows the popup and its settings tip; either menu item runs its action,
        // then hides the tip and dismisses the popup.
        if (id == R.id.dialtacts_options_menu_button) {
            optionsMenu.show(v);
            showOptionsMenu();
        } else if (id == R.id.menu_feedback) {
            openFeedback();
            hideOptionsMenu();
            optionsMenu.dismiss();
        } else if (id == R.id.menu_call_settings) {
            openCallSettings();
            hideOptionsMenu();
            optionsMenu.dismiss();
        }
    }

    protected OptionsPopupMenu createOptionsMenu() {
        OptionsPopupMenu menu = new OptionsPopupMenu(getContext(), R.layout.dialer_dialtacts_options);
        // Both popup items send clicks back to this fragment's onClick.
        menu.setItemClickListener(this, R.id.menu_feedback);
        menu.setItemClickListener(this, R.id.menu_call_settings);
        return menu;
    }

    public void selectTab(int position) {
        // Positions at or above the page count are ignored; for example, selectTab(2) with two
        // pages does nothing.
        if (position < getPageCount()) {
            viewPager.setCurrentItem(position);
        }
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            // Fills the list with one null per page (two) so that fragments.set(position, ...) in
            // instantiateFragment stays in range.
            int count = getCount();
            for (int i = 0; i < count; i++) {
                fragments.add(null);
            }
        }

        @Override
        public long getItemId(int position) {
            // The stable id equals the position, so FragmentPagerAdapter tags each fragment by its
            // index.
            return position;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position,
            // so each call creates a fresh page.
            switch (position) {
                case 0:
                    allContactsFragment = new AllContactsFragment();
                    return allContactsFragment;

                case 1:
                    callLogFragment = new CallLogFragment();
                    return callLogFragment;
                default:
                    throw new IllegalStateException("No fragment at position " + position);

            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return instantiateFragment(container, position);
        }

        public Fragment instantiateFragment(ViewGroup container, int position) {
            // The superclass returns either the existing tagged fragment or the one created by
            // getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof CallLogFragment && position
                    == 1) {
                callLogFragment = (CallLogFragment) fragment;
            } else if (fragment instanceof AllContactsFragment) {
                allContactsFragment = (AllContactsFragment) fragment;
            }
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the titles set in onCreateView, where index 0 is contacts and index 1 is
            // recents.
            return tabTitles[position];
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag this holds the index of the leftmost visible page, not only a settled
        // page.
        this.currentPage = position;
        for (int i = 0, size = pageChangeListeners.size(); i < size; i++) {
            pageChangeListeners.get(i).onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        this.currentPage = position;
        for (int i = 0, size = pageChangeListeners.size(); i < size; i++) {
            pageChangeListeners.get(i).onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The scroll state is only forwarded and is not stored.
        for (int i = 0, size = pageChangeListeners.size(); i < size; i++) {
            pageChangeListeners.get(i).onPageScrollStateChanged(state);
        }
    }

    /**
     * Implemented to satisfy the CallLogQueryHandler.Listener interface.
     */
    @Override
    public boolean onQueryComplete(Cursor data) {
        // Ignores the cursor and reports false.
        return false;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Reloads the recents tab once it exists.
     */
    public void refreshCallLog() {
        // The field stays null until page 1 has been instantiated, and the isAdded check skips a
        // fragment that is not attached.
        if (callLogFragment != null && callLogFragment.isAdded()) {
            callLogFragment.fetchCallLogs();
        }
    }

    public int getPageCount() {
        // pagerAdapter is assigned in onCreateView, so this needs the view to exist.
        return pagerAdapter.getCount();
    }

    private void reportCurrentTab() {
        // The contacts page reports "1"; any other page, recents included, reports "2".
        if (getCurrentPage() == 0) {
            logSearchSource("1");
        } else {
            logSearchSource("2");
        }
    }

    public static void logSearchSource(String tabNumber) {
        // Sends a launcher_contacts_search event with the tab number under the "inlet" key.
        UserBehaviorReporter.getInstance().report(false, "launcher_contacts_search", "inlet", tabNumber);
    }

    private void showOptionsMenu() {
        // Assumes the host is a DialerActivity; a null activity skips the tip.
        DialerActivity activity = (DialerActivity) getActivity();
        if (activity != null) {
            View menuView = optionsMenu.getMenuView();
            int[] offset = new int[2];
            menuView.getLocationOnScreen(offset);
            // Moves the anchor to the menu view's right edge. For example, a view at screen x=100
            // with width 200 gives x=300.
            offset[0] += menuView.getWidth();
            activity.getGuideController().showSettingsTip(optionsMenu.getPopupWindow(), offset);
        }
    }

    private void hideOptionsMenu() {
        DialerActivity activity = (DialerActivity) getActivity();
        if (activity != null) {
            // Hides the settings tip that showOptionsMenu displayed.
            activity.getGuideController().hideSettingsTip();
        }
    }
}
