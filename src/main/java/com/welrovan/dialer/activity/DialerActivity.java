/*
 * Runs the dialer screen: a tabbed list of contacts and call log, a dialpad that slides over it,
 * and smart-dial or regular search fragments, all fronted by one floating action button. Lifecycle
 * callbacks read the launch intent and the restored flags to pick the tab and decide whether the
 * dialpad opens, or the screen hands off to the system dialer. Child fragments report in through
 * onAttachFragment, which keeps the references that showDialpad, hideDialpad, showSearchFragment
 * and exitSearch use. The flags dialpadVisible, inRegularSearch, inDialpadSearch and stateSaved
 * are shared state, and the guide controller shows tips after layout, resume and FAB animations.
 */
package com.welrovan.dialer.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Contacts;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.cmcm.launcher.utils.ActionDispatcher;
import com.cmcm.launcher.utils.LauncherLogs;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.SettingsModel;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.welrovan.dialer.R;
import com.welrovan.dialer.animation.AnimationEndListener;
import com.welrovan.dialer.animation.AnimationHelper;
import com.welrovan.dialer.calllog.CallLogFragment;
import com.welrovan.dialer.calllog.CallLogManager;
import com.welrovan.dialer.database.ContactsDatabase;
import com.welrovan.dialer.database.DatabaseHelperProvider;
import com.welrovan.dialer.dialpad.DialpadFragment;
import com.welrovan.dialer.dialpad.DialpadUtils;
import com.welrovan.dialer.dialpad.SmartDialInitializer;
import com.welrovan.dialer.guide.DialerGuideCallback;
import com.welrovan.dialer.guide.DialerGuideController;
import com.welrovan.dialer.guide.DialerGuidePrefsImpl;
import com.welrovan.dialer.guide.GuideFabProvider;
import com.welrovan.dialer.interactions.PhoneNumberInteraction;
import com.welrovan.dialer.interactions.TouchTracker;
import com.welrovan.dialer.list.AllContactsFragment;
import com.welrovan.dialer.list.ListActionListener;
import com.welrovan.dialer.list.ListsFragment;
import com.welrovan.dialer.list.RegularSearchFragment;
import com.welrovan.dialer.list.SearchFragment;
import com.welrovan.dialer.list.SmartDialSearchFragment;
import com.welrovan.dialer.list.SearchListener;
import com.welrovan.dialer.theme.DialerThemeManager;
import com.welrovan.dialer.util.ActivityStarter;
import com.welrovan.dialer.util.CallIntents;
import com.welrovan.dialer.util.PermissionState;
import com.welrovan.dialer.util.PermissionStateCompat;
import com.welrovan.dialer.util.TelecomHelper;
import com.welrovan.dialer.util.TraceCompat;
import com.welrovan.dialer.widget.FloatingActionButtonController;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the page, click, dialpad, guide-FAB, search-host and list-action callbacks, so each
 * child fragment talks only to this activity and never directly to its siblings.
 */
public class DialerActivity extends TransactionSafeActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener,
        DialpadFragment.DialpadQueryListener, DialpadFragment.DialpadActionListener, GuideFabProvider,
        ListsFragment.SearchHost, SearchFragment.HostInterface, ListActionListener, SearchListener {

    /**
     * Log tag for the permission-denial and unsupported-intent messages; the trace section names
     * reuse the same text.
     */
    private static final String TAG = "ORURCBSOMDRYYKUKZNGWEYXC";

    /**
     * Index of the tab to select. startContactsTab puts 0 and startCallLogTab puts 1.
     * selectRequestedTab ignores values not below the page count, and isDialerIntent treats 1 as a
     * dial request.
     */
    private static final String EXTRA_SHOW_TAB = "EXTRA_SHOW_TAB";

    private static final String EXTRA_THEME_CONFIG = "EXTRA_THEME_CONFIG";

    /**
     * Holds the result of getPersonalityType, so it is never empty.
     */
    private static final String EXTRA_CONTACT_PERSONALITY_TYPE = "EXTRA_CONTACT_PERSONALITY_TYPE";

    /**
     * Tag for the dialpad fragment that showDialpad adds on first use.
     */
    private static final String TAG_DIALPAD_FRAGMENT = "dialpad";

    /**
     * Tags let showSearchFragment find an existing search fragment with findFragmentByTag and show
     * it, rather than adding a second one.
     */
    private static final String TAG_SMARTDIAL_SEARCH_FRAGMENT = "smartdial";

    private static final String TAG_REGULAR_SEARCH_FRAGMENT = "search";

    private static final String KEY_IN_REGULAR_SEARCH_UI = "in_regular_search_ui";

    private static final String KEY_IN_DIALPAD_SEARCH_UI = "in_dialpad_search_ui";

    /**
     * Saved so that a recreated activity keeps the value it had, because onResume handles the
     * launch intent only while this is true.
     */
    private static final String KEY_FIRST_LAUNCH = "first_launch";

    /**
     * Read in onCreate before super.onCreate, so the flag is already set when fragments restored
     * by the framework attach.
     */
    private static final String KEY_IS_DIALPAD_SHOWN = "is_dialpad_shown";

    private FrameLayout mainLayout;

    /**
     * Attached to dialpadSlideOut in onCreate, so the dialpad fragment is hidden and the FAB grows
     * back only after the slide-out finishes, not when it starts.
     */
    AnimationEndListener animationEndListener = new AnimationEndListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            onDialpadHidden();
        }
    };

    /**
     * Given to the FAB scale-in calls unless noAnimation is set, so the guide description appears
     * once the button has finished growing back.
     */
    AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (dialerGuide != null) {
                dialerGuide.showDescription();
            }
        }
    };

    /**
     * Last dialpad text from onQueryChanged. It is the first query when smart-dial search opens,
     * and it is pushed into a smart-dial fragment that attaches later.
     */
    private String searchQuery;

    /**
     * True from onCreate until the first onResume completes, unless it is overwritten from the
     * saved bundle.
     */
    private boolean firstLaunch;

    private boolean isLandscape;

    /**
     * Told the current contacts permission on every resume that stays on this screen.
     */
    private ContactsDatabase contactsDatabase;

    /**
     * Both permission states are read again at the start of each resume by requestPermissions.
     */
    private PermissionState contactsPermission;

    private PermissionState callLogPermission;

    /**
     * showSearchFragment sets this pair so that exactly one is true; clearSearchFlags sets both
     * false.
     */
    private boolean inRegularSearch;

    private boolean inDialpadSearch;

    /**
     * Set by handleIntent when the dialpad was asked for but its fragment is not yet visible. It
     * is cleared by a FAB click and by the non-telephony branch of onResume.
     */
    private boolean showDialpadPending;

    /**
     * Whether the dialpad was open when state was saved. It stops onAttachFragment from hiding the
     * restored dialpad, and it makes the next resume that is not a first launch reopen it without
     * animation. It is then cleared.
     */
    private boolean restoredDialpadShown;

    /**
     * Fragment references are filled in onAttachFragment and may stay null until the matching
     * fragment attaches.
     */
    private ListsFragment listsFragment;

    protected DialpadFragment dialpadFragment;

    private RegularSearchFragment regularSearchFragment;

    private SmartDialSearchFragment smartDialFragment;

    private View floatingContainer;

    private FloatingActionButtonController floatingButton;

    /**
     * Logical dialpad state. It becomes true before the show transaction commits and false at the
     * start of hideDialpad, before any slide-out animation ends.
     */
    private boolean dialpadVisible;

    /**
     * Slide direction follows orientation: from the right in landscape and from the bottom
     * otherwise.
     */
    private Animation dialpadSlideIn;
    private Animation dialpadSlideOut;

    /**
     * Set by markNoAnimation and reset by each showDialpad. While it is set, FAB scale-ins pass no
     * listener, so the guide description is not triggered.
     */
    private boolean noAnimation;
    /**
     * True between onSaveInstanceState and the next onResume or onNewIntent. While it is set,
     * showDialpad, onDialpadHidden, showSearchFragment, exitSearch and onBackPressed skip their
     * fragment work.
     */
    private boolean stateSaved;

    /**
     * Page index cached by onPageSelected. refreshCallLogTab reloads the call log only when this
     * is 1.
     */
    private int currentTab;

    /**
     * Created at the end of onCreate. The layout listener and the animator listener check it for
     * null before use.
     */
    private DialerGuideCallback dialerGuide;

    /**
     * Set when a call or the dial options are started. The next onPause then closes the dialpad
     * and search, so the screen is reset on return.
     */
    private boolean pendingPhoneCall;

    private boolean restarted;

    /**
     * Work item registered with addTask that can report when it is done, so pruneFinishedTasks can
     * drop it.
     */
    public interface Finishable {
        boolean isFinished();
    }

    /**
     * Registered tasks in insertion order, with no duplicates.
     */
    private ArrayList<Finishable> listeners = new ArrayList<>();

    /**
     * A task already present, compared with equals, is not added again, so each task is held once.
     */
    public void addTask(Finishable task) {
        if (!listeners.contains(task)) {
            listeners.add(task);
        }
    }

    /**
     * Removes the first equal entry; with no duplicates, that is the only one.
     */
    public void removeTask(Finishable task) {
        listeners.remove(task);
    }

    /**
     * Drops every task whose isFinished is true. The index steps back after each removal because
     * later items shift left. For example, with [done, done, live], index 0 is checked twice and
     * only live remains.
     */
    public void pruneFinishedTasks() {
        for (int i = 0; i < listeners.size(); i++) {
            Finishable task = listeners.get(i);
            if (task.isFinished()) {
                listeners.remove(task);
                i--;
            }
        }
    }

    /**
     * Starts in a new task on tab 1 with the TOUCH_DIALER action. isDialerIntent accepts that
     * pair, so handleIntent opens the dialpad on first launch.
     */
    public static void startCallLogTab(Context context, HashMap<String, String> params) {
        Intent intent = new Intent(context, DialerActivity.class);
        intent.setAction("com.android.phone.action.TOUCH_DIALER");
        intent.putExtra(EXTRA_SHOW_TAB, 1);
        intent.putExtra(EXTRA_THEME_CONFIG, params);
        String personalityType = getPersonalityType(params);
        intent.putExtra(EXTRA_CONTACT_PERSONALITY_TYPE, personalityType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same launch but on tab 0. isDialerIntent rejects tab 0, so the dialpad opens only through
     * the telephony check in handleIntent.
     */
    public static void startContactsTab(Context context, HashMap<String, String> params) {
        Intent intent = new Intent(context, DialerActivity.class);
        intent.setAction("com.android.phone.action.TOUCH_DIALER");
        intent.putExtra(EXTRA_SHOW_TAB, 0);
        intent.putExtra(EXTRA_THEME_CONFIG, params);
        String personalityType = getPersonalityType(params);
        intent.putExtra(EXTRA_CONTACT_PERSONALITY_TYPE, personalityType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the contact_personality_type entry. It returns none_personality when the map is null
     * or empty, when the key is missing, or when the value is empty; for example,
     * {contact_personality_type=""} gives none_personality.
     */
    private static String getPersonalityType(HashMap<String, String> params) {
        if (params != null && params.size() > 0) {
            String personalityType = params.get("contact_personality_type");
            return TextUtils.isEmpty(personalityType) ? "none_personality" : personalityType;
        }
        return "none_personality";
    }

    /**
     * Builds the views, animations and FAB controller, then adds the lists fragment only on a
     * fresh start. On recreation it keeps the fragments the framework restored and reads the
     * search and first-launch flags back from the bundle.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        TraceCompat.beginSection("ORURCBSOMDRYYKUKZNGWEYXC onCreate");
        // Must run before super.onCreate, because restoring fragments there calls
        // onAttachFragment, which checks this flag before it hides the dialpad.
        restoredDialpadShown = bundle != null && bundle.getBoolean(KEY_IS_DIALPAD_SHOWN);
        super.onCreate(bundle);

        reportUiType();

        firstLaunch = true;

        TraceCompat.beginSection("ORURCBSOMDRYYKUKZNGWEYXC setContentView");
        setContentView(R.layout.dialer_dialtacts_activity);
        TraceCompat.endSection();

        // The layout draws its own background, so the window one is dropped.
        getWindow().setBackgroundDrawable(null);

        TraceCompat.beginSection("ORURCBSOMDRYYKUKZNGWEYXC setup Views");
        Resources resources = getResources();
        isLandscape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        currentTab = 0;

        floatingContainer = findViewById(R.id.floating_action_button_container);
        ImageButton floatingActionButton = (ImageButton) findViewById(R.id.floating_action_button);
        floatingActionButton.setOnClickListener(this);
        // The controller wraps both the container and the button, so later calls can move, hide,
        // scale or re-icon the FAB.
        floatingButton = new FloatingActionButtonController(this, floatingContainer, floatingActionButton);

        // Adding the lists fragment on recreation as well would place a second copy on top of the
        // restored one.
        if (bundle == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.dialtacts_frame, new ListsFragment(), "list");
            transaction.commit();
        } else {
            inRegularSearch = bundle.getBoolean(KEY_IN_REGULAR_SEARCH_UI);
            inDialpadSearch = bundle.getBoolean(KEY_IN_DIALPAD_SEARCH_UI);
            firstLaunch = bundle.getBoolean(KEY_FIRST_LAUNCH);
        }

        if (isLandscape) {
            dialpadSlideIn = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_in_right);
            dialpadSlideOut = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_out_right);
        } else {
            dialpadSlideIn = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_in_bottom);
            dialpadSlideOut = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_out_bottom);
        }
        dialpadSlideIn.setInterpolator(AnimationHelper.SLIDE_IN_INTERPOLATOR);
        dialpadSlideOut.setInterpolator(AnimationHelper.SLIDE_OUT_INTERPOLATOR);
        // Only the slide-out has a listener; the end of the slide-in needs no follow-up here.
        dialpadSlideOut.setAnimationListener(animationEndListener);

        mainLayout = (FrameLayout) findViewById(R.id.dialtacts_mainlayout);
        // One-shot layout listener. The FAB controller needs the main layout's width before it can
        // compute positions, so the FAB is placed and the theme tip shown after the first layout
        // pass.
        floatingContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver observer = floatingContainer.getViewTreeObserver();
                // A dead observer cannot be changed, so all the work is skipped in that case.
                if (observer.isAlive()) {
                    // Older platform levels only offer the removeGlobalOnLayoutListener name for
                    // the same removal.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        observer.removeOnGlobalLayoutListener(this);
                    } else {
                        observer.removeGlobalOnLayoutListener(this);
                    }
                    int containerWidth = mainLayout.getWidth();
                    floatingButton.setContainerWidth(containerWidth);
                    // Set the FAB to the correct position immediately after layout.
                    floatingButton.moveToPosition(getDefaultTab(), false);
                    if (dialerGuide != null) {
                        dialerGuide.showThemeTip();
                    }
                }
            }
        });
        TraceCompat.endSection();

        TraceCompat.beginSection("ORURCBSOMDRYYKUKZNGWEYXC initialize smart dialing");
        contactsDatabase = DatabaseHelperProvider.getDatabase(this);
        SmartDialInitializer.init(this);
        TraceCompat.endSection();

        TraceCompat.beginSection("ORURCBSOMDRYYKUKZNGWEYXC begin init theme");
        // Needs mainLayout, which is looked up earlier in this method.
        applyWindowBackground();
        TraceCompat.endSection();

        TraceCompat.endSection();

        // Created last, so callbacks that fire during the setup above see null and skip the guide.
        dialerGuide = new DialerGuideController(this);
    }

    /**
     * Opens the dialpad with animation when the current intent is ACTION_DIAL with data. It runs
     * on every resume that stays here; showDialpad ignores the call while the dialpad is already
     * open.
     */
    private void handleDialAction() {
        Intent intent = getIntent();
        if (Intent.ACTION_DIAL.equals(intent.getAction()) && intent.getData() != null) {
            showDialpad(true);
        }
    }

    /**
     * Reports 1 for the default theme, 2 for a custom wallpaper theme and 3 for any other custom
     * theme.
     */
    private void reportUiType() {
        int type = 1;
        if (DialerThemeManager.getInstance().isCustomTheme()) {
            if (DialerThemeManager.getInstance().isWallpaperTheme()) {
                type = 2;
            } else {
                type = 3;
            }
        }
        UserBehaviorReporter.getInstance().report(false, "launcher_contacts_ui", "uitype", String.valueOf(type));
    }

    private void applyWindowBackground() {
        mainLayout.setBackgroundDrawable(DialerThemeManager.getInstance().getDialerBackground());
    }

    /**
     * Refreshes permission state first. It then either hands off to the system dialer and
     * finishes, or applies one of three cases. A first launch handles the intent and picks the
     * tab. A device without telephony that has a pending dialpad hides it. A restored dialpad is
     * reopened without animation.
     */
    @Override
    protected void onResume() {
        TraceCompat.beginSection("ORURCBSOMDRYYKUKZNGWEYXC onResume");
        super.onResume();

        requestPermissions();

        if (!redirectToSystemDialer()) {
            // Cleared only when staying on this screen, which allows fragment transactions again.
            stateSaved = false;

            if (firstLaunch) {
                handleIntent(getIntent());
                // Select the proper tab when the phone is started fresh.
                selectRequestedTab();
            } else if (!hasTelephony() && showDialpadPending) {
                hideDialpad(false, true);
                showDialpadPending = false;
            } else if (restoredDialpadShown) {
                showDialpad(false);
                restoredDialpadShown = false;
            }

            firstLaunch = false;
            restarted = false;

            contactsDatabase.updateContactsPermission(PermissionStateCompat.isGranted(contactsPermission));
            // Re-placed on each resume, because the layout width may have changed while paused.
            floatingButton.moveToPosition(getDefaultTab(), false);
            TraceCompat.endSection();

            // The resume right after handleIntent opened the dialpad only clears the flag; later
            // resumes show the guide description.
            if (DialerGuidePrefsImpl.getInstance().isFirstShowDialpad()) {
                DialerGuidePrefsImpl.getInstance().setFirstShowDialpad(false);
            } else {
                dialerGuide.showDescription();
            }

            reportPermissionDenials();

            handleDialAction();
        }
    }

    /**
     * Refreshes the recorded contacts and call-log permission states before the rest of onResume
     * reads them.
     */
    private void requestPermissions() {
        PermissionStateCompat compat = PermissionStateCompat.getInstance();
        compat.checkPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);

        contactsPermission = compat.getReadContactsState();
        callLogPermission = compat.getReadCallLogState();
    }

    /**
     * When the setting turns this dialer off, it opens the system call screen if page 1 is
     * showing, or the system contacts list otherwise. It then finishes and returns true, so
     * onResume skips everything else.
     */
    private boolean redirectToSystemDialer() {
        if (SettingsModel.getInstance().isLauncherDialerEnabled()) {
            return false;
        }

        Intent intent;
        if (listsFragment.getCurrentPage() == 1) {
            intent = new Intent(Intent.ACTION_CALL_BUTTON);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Contacts.People.CONTENT_URI);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        finish();

        return true;
    }

    /**
     * Sends code 1 when the phone permission is missing and code 2 when the contacts permission is
     * missing; both can be sent in one call.
     */
    private void reportPermissionDenials() {
        boolean hasPhonePermission = ActionDispatcher.hasPermission(this, Manifest.permission.CALL_PHONE);
        boolean hasContactsPermission = PermissionStateCompat.isGranted(contactsPermission);

        if (!hasPhonePermission) {
            UserBehaviorReporter.getInstance().report(false, "launcher_contacts_permissions", "ptype", "1");
            LauncherLogs.Logger2.i(TAG, "phone permission denied.");
        }

        if (!hasContactsPermission) {
            UserBehaviorReporter.getInstance().report(false, "launcher_contacts_permissions", "ptype", "2");
            LauncherLogs.Logger2.i(TAG, "contact permission denied.");
        }
    }

    /**
     * Does nothing before the lists fragment attaches or when the extra is absent, and ignores an
     * index not below the page count.
     */
    private void selectRequestedTab() {
        Intent intent = getIntent();
        if (listsFragment != null && intent != null && intent.hasExtra(EXTRA_SHOW_TAB)) {
            int showTab = intent.getIntExtra(EXTRA_SHOW_TAB, 0);
            if (showTab < listsFragment.getPageCount()) {
                listsFragment.selectTab(showTab);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
    }

    /**
     * Refreshes the call log unless the activity is only rotating. It closes overlays after a call
     * request and hides guide tips.
     */
    @Override
    protected void onPause() {
        if (!isChangingConfigurations()) {
            refreshCallLogTab();
        }

        if (pendingPhoneCall) {
            dismissOverlays();
            pendingPhoneCall = false;
        }

        // If pausing cuts a slide-out short, its end listener may not run, so the hide path runs
        // here to keep the dialpad fragment from staying shown.
        if (dialpadSlideOut.hasStarted() && !dialpadSlideOut.hasEnded()) {
            onDialpadHidden();
        }

        dialerGuide.hideAllTips();

        super.onPause();
    }

    /**
     * stateSaved is set after the flags are written, so later fragment changes are held back until
     * the activity resumes or receives a new intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(KEY_IN_REGULAR_SEARCH_UI, inRegularSearch);
        outState.putBoolean(KEY_IN_DIALPAD_SEARCH_UI, inDialpadSearch);
        outState.putBoolean(KEY_FIRST_LAUNCH, firstLaunch);
        outState.putBoolean(KEY_IS_DIALPAD_SHOWN, dialpadVisible);

        stateSaved = true;
    }

    /**
     * Runs for both new and restored fragments, records each known type and wires its listeners.
     * SmartDialSearchFragment is tested before SearchFragment because it is also a SearchFragment,
     * so the order keeps it out of the regular branch.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof DialpadFragment) {
            dialpadFragment = (DialpadFragment) fragment;
            // A dialpad that attaches while it should be closed, for example one restored from a
            // closed state, is hidden at once.
            if (!dialpadVisible && !restoredDialpadShown) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(dialpadFragment);
                transaction.commit();
            }
        } else if (fragment instanceof SmartDialSearchFragment) {
            smartDialFragment = (SmartDialSearchFragment) fragment;
            smartDialFragment.setSearchListener((SearchListener) this);
            // Gives a smart-dial fragment that attaches late the text already typed on the
            // dialpad.
            if (!TextUtils.isEmpty(searchQuery)) {
                smartDialFragment.setQuery(searchQuery);
            }
        } else if (fragment instanceof SearchFragment) {
            regularSearchFragment = (RegularSearchFragment) fragment;
            regularSearchFragment.setSearchListener((SearchListener) this);
        } else if (fragment instanceof ListsFragment) {
            listsFragment = (ListsFragment) fragment;
            listsFragment.addPageChangeListener(this);
        }
    }

    /**
     * Records where each touch starts, before normal dispatch, so later code can read the last
     * touch point.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            TouchTracker.getInstance().recordTouch((int) event.getRawX(), (int) event.getRawY());
        }
        return super.dispatchTouchEvent(event);
    }

    /*
     * Click handlers.
     */
    @Override
    public void onClick(View view) {
        // On the contacts page outside search, the FAB opens an empty contact editor. Otherwise it
        // opens the dialpad if that is closed. Guide tips are hidden in every case.
        if (view.getId() == R.id.floating_action_button) {
            if (listsFragment.getCurrentPage() == 0 && !inRegularSearch && !inDialpadSearch) {
                EditContactActivity.start2(this, (Uri) null);
                AllContactsFragment.reportAction("2");
            } else if (!dialpadVisible) {
                showDialpadPending = false;
                showDialpad(true);
            }
            dialerGuide.hideAllTips();
        }
    }

    /**
     * Opens the contact-clean screen, reports code 3 under the current page's list, and marks the
     * clean feature as entered in the guide prefs.
     */
    public void cleanBtnClicked(View view) {
        ContactCleanActivity.start(this);

        if (listsFragment.getCurrentPage() == 0) {
            AllContactsFragment.reportAction("3");
        } else {
            CallLogFragment.reportAction("3");
        }

        DialerGuidePrefsImpl.getInstance().setCleanContactsEntered();
        dialerGuide.hideAllTips();
    }

    /**
     * The inlet is the page index plus one; for example, page 0 sends 1 and page 1 sends 2. It
     * goes to both the market screen and the report.
     */
    public void themeBtnClicked(View view) {
        int inlet = listsFragment.getCurrentPage() + 1;
        DialerMarketActivity.launch(this, inlet);
        UserBehaviorReporter.getInstance().report(false, "launcher_contacts_theme",
                "inlet", "" + inlet, "action", "1");

        if (listsFragment.getCurrentPage() == 0) {
            AllContactsFragment.reportAction("5");
        } else {
            CallLogFragment.reportAction("7");
        }

        DialerGuidePrefsImpl.getInstance().setThemeFunctionEntered();
        dialerGuide.hideAllTips();
    }

    /**
     * Does nothing while the dialpad is open or after state was saved. It adds the fragment the
     * first time and only shows it afterwards. The FAB hides with animation or at once, matching
     * the dialpad.
     */
    private void showDialpad(boolean animated) {
        if (dialpadVisible || stateSaved) {
            return;
        }

        dialpadVisible = true;
        noAnimation = false;

        // The lists fragment is marked not visible to the user while the dialpad covers it.
        listsFragment.setUserVisibleHint(false);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (dialpadFragment == null) {
            dialpadFragment = new DialpadFragment();
            transaction.add(R.id.dialtacts_container, dialpadFragment, TAG_DIALPAD_FRAGMENT);
        } else {
            transaction.show(dialpadFragment);
        }

        // Set before the commit, so the fragment knows whether to animate when it appears.
        dialpadFragment.setAnimated(animated);

        transaction.commitAllowingStateLoss();

        if (animated) {
            floatingButton.hide();
        } else {
            floatingButton.setVisible(false);
        }

        CallLogFragment.reportAction("2");
        reportKeypadAction("1");
    }

    /**
     * Plays the slide-in when the fragment allows animation and already has a view; otherwise it
     * sets the fragment's progress to 0 instead.
     */
    public void revealDialpad() {
        if (dialpadFragment != null) {
            if (!dialpadFragment.canAnimate() || dialpadFragment.getView() == null) {
                dialpadFragment.setProgress(0.0F);
            } else {
                dialpadFragment.getView().startAnimation(dialpadSlideIn);
            }
        }
    }

    /**
     * Clearing happens even when the dialpad is already closed, but the rest runs only if it is
     * open. With animation, the fragment is hidden later by the slide-out listener; without it,
     * the fragment is hidden now.
     */
    public void hideDialpad(boolean animated, boolean clearDialpad) {
        if (dialpadFragment == null || dialpadFragment.getView() == null) {
            return;
        }

        if (clearDialpad) {
            dialpadFragment.resetState();
        }

        if (!dialpadVisible) {
            return;
        }

        dialpadVisible = false;
        dialpadFragment.setAnimated(animated);

        listsFragment.setUserVisibleHint(true);
        floatingButton.moveToPosition(getDefaultTab(), animated);
        if (animated) {
            dialpadFragment.getView().startAnimation(dialpadSlideOut);
        } else {
            onDialpadHidden();
        }
    }

    /**
     * Hides the fragment unless state was saved or it is already hidden, then scales the FAB in
     * with no delay. The FAB step runs even when the transaction is skipped.
     */
    private void onDialpadHidden() {
        if (!stateSaved && dialpadFragment != null && !dialpadFragment.isHidden()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(dialpadFragment);

            transaction.commitAllowingStateLoss();
        }
        floatingButton.scaleIn(0, isInSearchMode(), noAnimation ? null : animatorListener);
    }

    public boolean isInSearchMode() {
        return inDialpadSearch || inRegularSearch;
    }

    private void clearSearchFlags() {
        inDialpadSearch = false;
        inRegularSearch = false;
    }

    /**
     * Closes the dialpad without animation and clears its text, then leaves any search.
     */
    public void dismissOverlays() {
        if (dialpadVisible) {
            hideDialpad(false, true);
        }
        if (isInSearchMode()) {
            exitSearch();
        }
    }

    /**
     * Opens the dialpad without animation in two cases: on a telephony device for an intent that
     * DialpadFragment does not see as a dial intent, or for an intent isDialerIntent accepts. It
     * then prepares the dialpad and records in the guide prefs that it was shown.
     */
    private void handleIntent(Intent intent) {
        boolean showDialpadChooser = hasTelephony() && !DialpadFragment.isDialIntent(intent) ? true : false;

        if (showDialpadChooser || isDialerIntent(intent)) {
            showDialpad(false);
            dialpadFragment.prepare(true);

            // If the fragment is not visible yet, the request is remembered so onResume can act on
            // it later.
            if (showDialpadChooser && !dialpadFragment.isVisible()) {
                showDialpadPending = true;
            }

            DialerGuidePrefsImpl.getInstance().setFirstShowDialpad(true);
        }
    }

    /**
     * Stores the new intent so handleDialAction and selectRequestedTab read it, and clears
     * stateSaved so handleIntent can open the dialpad on the reused activity.
     */
    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);

        setIntent(newIntent);
        stateSaved = false;

        handleIntent(newIntent);
        // Select the proper tab when the activity is reused.
        selectRequestedTab();
    }

    /**
     * True only when the tab extra is 1 and the action is ACTION_DIAL, TOUCH_DIALER, or
     * ACTION_VIEW on a tel URI. A missing extra counts as tab 0 and gives false.
     */
    private boolean isDialerIntent(Intent intent) {
        boolean startedWith = false;

        String action = intent.getAction();
        int tab = intent.getIntExtra(EXTRA_SHOW_TAB, 0);
        if (tab == 1) {
            if (Intent.ACTION_DIAL.equals(action) || "com.android.phone.action.TOUCH_DIALER".equals(action)) {
                startedWith = true;
            } else if (Intent.ACTION_VIEW.equals(action)) {
                Uri data = intent.getData();
                if (data != null && "tel".equals(data.getScheme())) {
                    startedWith = true;
                }
            }
        }

        return startedWith;
    }

    /**
     * Removes the search fragment currently in use and sets the mode flags so exactly one is true.
     * It reuses a fragment found by tag or adds a new one, then gives it focus and the starting
     * query. It is skipped after state was saved or once the fragment manager is destroyed.
     */
    private void showSearchFragment(boolean smartDialSearch, String queryString, boolean animated) {
        if (stateSaved || getSupportFragmentManager().isDestroyed()) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (inDialpadSearch && smartDialFragment != null) {
            transaction.remove(smartDialFragment);
        } else if (inRegularSearch && regularSearchFragment != null) {
            transaction.remove(regularSearchFragment);
        }

        final String tag = smartDialSearch ? TAG_SMARTDIAL_SEARCH_FRAGMENT : TAG_REGULAR_SEARCH_FRAGMENT;
        inDialpadSearch = smartDialSearch;
        inRegularSearch = !smartDialSearch;

        floatingButton.hide();

        SearchFragment searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag(tag);
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);

        if (searchFragment == null) {
            if (smartDialSearch) {
                searchFragment = new SmartDialSearchFragment();
            } else {
                searchFragment = new RegularSearchFragment();
            }
            transaction.add(R.id.dialtacts_frame, searchFragment, tag);
        } else {
            transaction.show(searchFragment);
        }

        searchFragment.setAutoFocus(true);
        searchFragment.setQuery(queryString, false);
        transaction.commit();

        // The lists fragment is marked not visible while search covers it.
        listsFragment.setUserVisibleHint(false);
    }

    /**
     * Clears the dialpad and the search flags before the FAB and page callbacks run, so they see
     * the non-search state. Both search fragments are removed, and the lists fragment becomes
     * visible again only if no dialpad is showing.
     */
    private void exitSearch() {
        if (getSupportFragmentManager().isDestroyed() || stateSaved) {
            return;
        }

        if (dialpadFragment != null) {
            dialpadFragment.resetState();
        }
        clearSearchFlags();

        if (getDefaultTab() != 2) {
            floatingButton.setVisible(false);
        }

        // Uses a 300 delay here, against 0 in onDialpadHidden.
        floatingButton.scaleIn(300, isInSearchMode(), noAnimation ? null : animatorListener);

        // Replays the page callbacks so the FAB icon switches back to the current page's
        // non-search icon.
        onPageScrolled(listsFragment.getCurrentPage(), 0.0F, 0);
        onPageSelected(listsFragment.getCurrentPage());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (smartDialFragment != null) {
            transaction.remove(smartDialFragment);
        }
        if (regularSearchFragment != null) {
            transaction.remove(regularSearchFragment);
        }
        transaction.commit();

        if (dialpadFragment == null || !dialpadFragment.isVisible()) {
            listsFragment.setUserVisibleHint(true);
        }
    }

    /**
     * Handles back in order: an open guide description, then the dialpad, then search, then the
     * default back action. Only the first matching case runs.
     */
    @Override
    public void onBackPressed() {
        if (stateSaved) {
            return;
        }

        if (dialerGuide != null && dialerGuide.isDescriptionShown()) {
            dialerGuide.hideDescription(false);
        } else if (dialpadVisible) {
            // When smart-dial search shows no results, leaving the dialpad also leaves search, so
            // the empty result list does not stay on screen.
            if (smartDialFragment != null && smartDialFragment.isVisible() && smartDialFragment.getAdapter().getCount() == 0) {
                exitSearch();
            }
            hideDialpad(true, false);
        } else if (isInSearchMode()) {
            exitSearch();
            ActivityStarter.dismiss(mainLayout);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens smart-dial search with the current query only when no search is open.
     */
    private void enterSmartDialSearch() {
        if (!isInSearchMode()) {
            showSearchFragment(true, searchQuery, false);
        }
    }

    /**
     * Any non-empty text opens smart-dial search once. The raw query goes to the fragment, and
     * while the fragment is visible a dialpad-formatted version then replaces it. An empty query
     * keeps the current search mode.
     */
    @Override
    public void onQueryChanged(String query) {
        searchQuery = query;
        if (!TextUtils.isEmpty(query)) {
            enterSmartDialSearch();
        }

        if (smartDialFragment != null) {
            smartDialFragment.setQuery(query);
        }

        query = DialpadUtils.formatNumber(query, DialpadUtils.DIALPAD_MODE);
        if (smartDialFragment != null && smartDialFragment.isVisible()) {
            smartDialFragment.setQuery(query, false);
        }
    }

    /**
     * With backToCall, it both clears the dialpad and leaves search. Returning true tells the
     * caller that back was handled.
     */
    @Override
    public boolean onDialpadBack(boolean backToCall) {
        hideDialpad(true, backToCall);

        if (backToCall && isInSearchMode()) {
            exitSearch();
        }
        return true;
    }

    public void markNoAnimation() {
        noAnimation = true;
    }

    /**
     * Moving to the call-log tab closes the dialpad with animation, keeping its text.
     */
    @Override
    public void onTabChanged(int tab) {
        if (tab == 1) {
            hideDialpad(true, false);
            ActivityStarter.dismiss(mainLayout);
        }
    }

    private boolean hasTelephony() {
        return TelecomHelper.hasTelephony(this);
    }

    /*
     * >>> interface implementations >>>
     */
    // SearchHost
    @Override
    public void showSearch() {
        if (isInSearchMode()) {
            return;
        }
        showSearchFragment(false, "", true);
    }

    // ListActionListener
    @Override
    public void placeCall(Uri contactUri, boolean isSIP, int initiationType) {
        // Marks a call as pending, so the next onPause resets the dialpad and search.
        pendingPhoneCall = true;
        PhoneNumberInteraction.startCall(this, contactUri, isSIP, initiationType);
    }

    /**
     * A null number becomes empty. The call intent starts only if the request for
     * ActionDispatcher.CALL_PERMISSION, code 16, succeeds, while pendingPhoneCall is set at once
     * whatever the result.
     */
    @Override
    public void showDialOptions(String number, boolean isSIP, int initiationType) {
        number = (number == null ? "" : number);
        final Intent intent = new CallIntents.CallIntentBuilder(number).setInitiationType(initiationType).build();
        requestPermission(new ActionDispatcher.PermissionCallback() {
            @Override
            public void onPermissionResult(int requestCode, boolean success, ActionDispatcher.PermissionState result) {
                if (success) {
                    ActivityStarter.start(DialerActivity.this, intent);
                }
            }
        }, 16, ActionDispatcher.CALL_PERMISSION);
        pendingPhoneCall = true;
    }

    @Override
    public void applyIntentTheme(Intent intent) {
        // Only logs the intent; no theme is applied.
        LauncherLogs.Logger2.w(TAG, "Unsupported intent has come (" + intent + "). Ignoring.");
    }

    @Override
    public void onSearchCancelled() {
        exitSearch();
    }

    // ViewPager.OnPageChangeListener
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * refreshCallLogTab runs before currentTab is updated, so it reloads the tab being left;
     * moving from call log (1) to contacts (0) reloads the call log once. The FAB then shows the
     * new-contact icon on page 0 outside search and the dial icon otherwise. The wallpaper-theme
     * variant is checked before the custom-theme one.
     */
    @Override
    public void onPageSelected(int position) {
        refreshCallLogTab();

        currentTab = listsFragment.getCurrentPage();

        if (currentTab == 0 && !inRegularSearch && !inDialpadSearch) {
            int iconRes = R.drawable.dialer_fb_ic_new_contacts;
            if (DialerThemeManager.getInstance().isWallpaperTheme()) {
                iconRes = R.drawable.dialer_fb_ic_new_contacts_half_theme;
            } else if (DialerThemeManager.getInstance().isCustomTheme()) {
                iconRes = R.drawable.dialer_fb_ic_new_contacts_theme;
            }
            floatingButton.setIcon(getResources().getDrawable(iconRes));
        } else {
            int iconRes = R.drawable.dialer_fab_ic_dial;
            if (DialerThemeManager.getInstance().isWallpaperTheme()) {
                iconRes = R.drawable.dialer_fab_ic_dial_half_theme;
            } else if (DialerThemeManager.getInstance().isCustomTheme()) {
                iconRes = R.drawable.dialer_fab_ic_dial_light;
            }
            floatingButton.setIcon(getResources().getDrawable(iconRes));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /*
     * <<< interface implementations <<<
     */

    public boolean isDialpadShown() {
        // Reports the logical state, which may be false while a slide-out is still playing.
        return dialpadVisible;
    }

    @Override
    public void onBackRequested() {
        onBackPressed();
    }

    /**
     * Position passed to the FAB controller whenever the FAB is placed or moved.
     */
    private int getDefaultTab() {
        return 2;
    }

    /**
     * Does nothing unless the cached tab is the call log, index 1.
     */
    private void refreshCallLogTab() {
        if (currentTab == 1) {
            listsFragment.refreshCallLog();
        }
    }

    public static void reportKeypadAction(String action) {
        UserBehaviorReporter.getInstance().report(false, "launcher_recents_keypad", "action", action);
    }

    @Override
    public View getThemeFab() {
        return floatingContainer.findViewById(R.id.floating_action_theme_button);
    }

    @Override
    public View getCleanFab() {
        return floatingContainer.findViewById(R.id.floating_action_clean_button);
    }

    /**
     * May be null before the end of onCreate.
     */
    public DialerGuideCallback getGuideController() {
        return dialerGuide;
    }

    @Override
    protected void onDestroy() {
        // Cancels tips the guide has scheduled and releases the call log manager after the
        // framework teardown.
        super.onDestroy();

        dialerGuide.cancelPendingTips();
        CallLogManager.getInstance().release();
    }

}
