/*
 * Shows the call log in a RecyclerView and switches to an empty view whose text depends on the
 * call-log permission state. fetchCallLogs asks CallLogQueryHandler for rows, and the result
 * returns through onQueryComplete, which hands the cursor to the adapter and toggles the two
 * views. The content observers and permission checks only set needsReload. The actual refetch
 * happens in reloadIfNeeded, which runs from onResume, from the once-a-minute uiHandler tick, or
 * from a granted runtime request. The filter type, log limit and date limit survive recreation
 * through the saved-instance Bundle.
 */
package com.welrovan.dialer.calllog;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.launcher.app.BaseFragment;
import com.cmcm.launcher.utils.ActionDispatcher;
import com.cmcm.launcher.utils.AdListener2;
import com.cmcm.launcher.utils.LauncherLogs;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.welrovan.dialer.ContactPhotoManager;
import com.welrovan.dialer.PermissionTipHelper;
import com.welrovan.dialer.R;
import com.welrovan.dialer.dialog.SmartDialog;
import com.welrovan.dialer.loader.event.FilteredNumberChangedEvent;
import com.welrovan.dialer.theme.DialerThemeManager;
import com.welrovan.dialer.util.ContactKeyUtils;
import com.welrovan.dialer.util.EmptyLoader;
import com.welrovan.dialer.util.PermissionState;
import com.welrovan.dialer.util.PermissionStateCompat;
import com.welrovan.dialer.widget.EmptyContentView;
import com.welrovan.dialer.widget.StyleThemeButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Displays a list of call log entries.
 */
public class CallLogFragment extends BaseFragment
        implements View.OnClickListener, CallLogQueryHandler.CallLogQueryCallback, CallLogAdapter.DataListener,
        EmptyContentView.EmptyContentActionListener {
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_FILTER_TYPE = "filter_type";
    private static final String KEY_LOG_LIMIT = "log_limit";
    private static final String KEY_DATE_LIMIT = "date_limit";

    private ContentResolver contentResolver;
    private View rootView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyContentView emptyView;
    private CallLogAdapter adapter;

    private CallLogQueryHandler queryHandler;
    /**
     * When true, the next completed query scrolls the list back to the top and then clears this
     * flag.
     */
    private boolean scrollToTopPending;
    /**
     * Set whenever the app settings screen is opened for the call-log permission; onStop consumes
     * it to show a permission tip once.
     */
    private boolean permissionRequested;

    private SmartDialog dialog;

    /**
     * Each REFRESH_DATA message reloads if a change was flagged and then schedules the next one,
     * so the tick repeats every minute until onPause removes it.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DATA:
                    reloadIfNeeded();
                    scheduleMinuteRefresh(); // 更新通话记录中的时间
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Only flags the data as stale and never queries itself, so several rapid changes cost one
     * fetch at the next resume or minute tick.
     */
    protected class CallLogObserver extends ContentObserver {

        public CallLogObserver() {
            super(scrollHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            needsReload = true;
        }
    }

    /**
     * Becomes true after a query result arrives; releaseLoader needs both this and loaderActive
     * before it destroys loader 0.
     */
    private boolean dataLoaded;

    /** 如果当前有一个加载器处于运行状态 */
    private boolean loaderActive;

    /**
     * Declared above the observer fields on purpose, since field initializers run in order and
     * CallLogObserver passes this handler to its super constructor.
     */
    private final Handler scrollHandler = new Handler();
    /**
     * Used only on API 26 and above, so repeated onResume calls register each observer once.
     */
    private boolean callLogObserverRegistered = false;
    private boolean contactsObserverRegistered = false;
    private final ContentObserver callLogObserver = new CallLogObserver();
    private final ContentObserver contactsObserver = new CallLogObserver();

    /**
     * Starts true, so the first onResume clears the adapter and fetches again, even though
     * initViews has already started a query.
     */
    private boolean needsReload = true;

    /**
     * Permission result from the previous onResume; a false-to-true change forces a reload.
     */
    private boolean lastPermissionGranted = false;

    /**
     * The -1 defaults are passed unchanged to CallLogQueryHandler.
     */
    private int filterType = -1;

    private int logLimit = -1;

    private static final int REFRESH_DATA = 1;

    /**
     * Passed together with filterType on every fetchCallLogs call.
     */
    private long dateLimit = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialer_btn_cancel) {
            if (null != dialog) {
                dialog.dismiss();
            }
        } else if (id == R.id.dialer_btn_confirm) {
            if (null != dialog) {
                dialog.dismiss();
            }
            boolean granted = PermissionStateCompat.isGranted(PermissionStateCompat.getInstance().getReadCallLogState());
            if (!granted) {
                permissionRequested = true;
                AdListener2.openAppSettings(getActivity());
            }
        }
    }

    public CallLogFragment() {
        // Default constructor for direct instantiation of this fragment
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        if (state != null) {
            filterType = state.getInt(KEY_FILTER_TYPE, filterType);
            logLimit = state.getInt(KEY_LOG_LIMIT, logLimit);
            dateLimit = state.getLong(KEY_DATE_LIMIT, dateLimit);
        }
        Activity activity = getActivity();
        contentResolver = activity.getContentResolver();
        queryHandler = new CallLogQueryHandler(activity, contentResolver, this, logLimit);
        // Below API 26 both observers are registered here without any permission check; onDestroy
        // unregisters them.
        if (Build.VERSION.SDK_INT < 26) {
            contentResolver.registerContentObserver(CallLog.CONTENT_URI, true, callLogObserver);
            contentResolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
        }

        // Subscribes to FilteredNumberChangedEvent until onDestroy unregisters this fragment.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(FilteredNumberChangedEvent event) {
        if (null != adapter) {
            // Every row is rebound for this event, since any row may show the changed number.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onQueryComplete(final Cursor newCursor) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return false;
        }
        adapter.setLoading(false);
        ((CallLogCursorAdapter) adapter).setCursor(newCursor);

        // A null cursor and an empty cursor both give 0, which hides the list, shows the empty
        // view and reports the empty case.
        final int count = newCursor != null && newCursor.getCount() > 0 ? newCursor.getCount() : 0;
        recyclerView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        if (count == 0) {
            UserBehaviorReporter.getInstance().report(false,
                    "launcher_cplist_empty",
                    "etype",
                    "2");
            LauncherLogs.Logger2.i("CallLogFragment", "onCallsFetched, data is empty! Show empty view");
        }

        if (scrollToTopPending) {
            // Scroll to the top of the list
            final int scrollThreshold = 5;
            // A jump of more than five rows starts a smooth scroll at once; the posted runnable
            // repeats the scroll after the current message, checking first that the activity still
            // exists.
            if (layoutManager.findFirstVisibleItemPosition() > scrollThreshold) {
                recyclerView.smoothScrollToPosition(0);
            }
            // 在下一帧执行滑动到顶部的动作
            scrollHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        recyclerView.smoothScrollToPosition(0);
                    }
                }
            });
            scrollToTopPending = false;
        }

        // Set before releaseLoader so that the loader started in onStart is destroyed once real
        // data has arrived.
        dataLoaded = true;
        releaseLoader();

        return true;
    }

    /**
     * Destroys loader 0 only when a result has been received and onStart has marked the loader
     * active; clearing loaderActive first keeps a second call from destroying it again.
     */
    private void releaseLoader() {
        if (dataLoaded && loaderActive) {
            loaderActive = false;
            getLoaderManager().destroyLoader(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialer_call_log_fragment, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Builds the list, the empty view and the adapter, and only then starts the query, because
     * onQueryComplete uses adapter, recyclerView, emptyView and layoutManager.
     */
    protected void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // 初始化 Empty 内容
        emptyView = (EmptyContentView) view.findViewById(R.id.empty_list_view);
        emptyView.setImage(R.drawable.dialer_empty_call_log);
        emptyView.setActionClickedListener(this);
        //非自定义主题时 设置为样式主题
        if (!DialerThemeManager.getInstance().isCustomTheme()) {
            emptyView.setBtnDrawableSelector(StyleThemeButton.createCallLogButtonSelector(getActivity()));
        }
        // The current country ISO from ContactKeyUtils is what ContactDataSource receives here.
        String carrierId = ContactKeyUtils.getCurrentCountryIso(getActivity());
        adapter = new CallLogAdapter(getActivity(), this, new ContactDataSource(getActivity(), carrierId));
        recyclerView.setAdapter(adapter);
        fetchCallLogs();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!ActionDispatcher.hasPermission(getActivity(),
                    android.Manifest.permission.READ_CALL_LOG,
                    android.Manifest.permission.WRITE_CALL_LOG,
                    android.Manifest.permission.CALL_PHONE,
                    android.Manifest.permission.READ_PHONE_STATE)) {
                this.requestPermission(null,
                        16, android.Manifest.permission.READ_CALL_LOG,
                        android.Manifest.permission.WRITE_CALL_LOG,
                        android.Manifest.permission.CALL_PHONE,
                        android.Manifest.permission.READ_PHONE_STATE);
            }
        }
        getLoaderManager().initLoader(0, null, new EmptyLoader.Callback(getActivity()));
        loaderActive = true;
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean checkPermission = ActionDispatcher.hasPermission(getActivity(), android.Manifest.permission.READ_CALL_LOG);
            adapter.setPermissionGranted(checkPermission);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above, observers are attached only after the matching permissions are
            // present, and the flags stop duplicate registration.
            if (ActionDispatcher.hasPermission(getActivity(), android.Manifest.permission.READ_CALL_LOG, android.Manifest.permission.WRITE_CALL_LOG)) {
                if (!callLogObserverRegistered) {
                    contentResolver.registerContentObserver(CallLog.CONTENT_URI, true, callLogObserver);
                    callLogObserverRegistered = true;
                }
            }
            if (ActionDispatcher.hasPermission(getActivity(), android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS)) {
                if (!contactsObserverRegistered) {
                    contentResolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
                    contactsObserverRegistered = true;
                }
            }
        }
        final boolean permissionGranted =
                PermissionStateCompat.isGranted(PermissionStateCompat.getInstance().getReadCallLogState());
        // Reload once the call log permission has just been granted
        if (!lastPermissionGranted && permissionGranted) {
            needsReload = true;
        }
        updateEmptyView();
        lastPermissionGranted = permissionGranted;

        // Runs after needsReload may have been set by a fresh grant or by an observer, so the
        // fetch happens within this same resume.
        reloadIfNeeded();

        adapter.refresh();

        scheduleMinuteRefresh();
    }

    @Override
    public void onPause() {
        cancelMinuteRefresh();
        adapter.unregister();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        ((CallLogCursorAdapter) adapter).setCursor(null);
        if (null != rootView) {
            ContactPhotoManager.getInstance(getActivity()).cancel(rootView);
        }
        getActivity().getContentResolver().unregisterContentObserver(callLogObserver);
        getActivity().getContentResolver().unregisterContentObserver(contactsObserver);
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putInt(KEY_FILTER_TYPE, filterType);
        state.putInt(KEY_LOG_LIMIT, logLimit);
        state.putLong(KEY_DATE_LIMIT, dateLimit);
    }

    @Override
    public void fetchCallLogs() {
        queryHandler.fetchCallLog(filterType, dateLimit);
    }

    /**
     * NORMAL_DENIED shows the permission text with a confirm button, and SPECIAL_UNKNOWN shows a
     * possible-missing-permission text with a settings button. Both of these clear the image. Any
     * other state restores the empty-log image and hides the button with label 0.
     */
    private void updateEmptyView() {
        if (getActivity() == null) {
            return;
        }
        PermissionState readCallLogState = PermissionStateCompat.getInstance().getReadCallLogState();
        if (readCallLogState == PermissionState.NORMAL_DENIED) {
            emptyView.setImage(0);
            emptyView.setDescription(R.string.permission_no_calllog);
            emptyView.setActionLabel(R.string.dialer_confirm);
        } else if (readCallLogState == PermissionState.SPECIAL_UNKNOWN) {
            emptyView.setImage(0);
            emptyView.setDescription(R.string.dialer_adapt_maybe_no_phone_permission);
            emptyView.setActionLabel(R.string.dialer_adapt_button_permission_set);
        } else {
            emptyView.setImage(R.drawable.dialer_empty_call_log);
            emptyView.setDescription(R.string.call_log_all_empty);
            emptyView.setActionLabel(0);
        }
    }

    /**
     * Clears the adapter and shows loading before the query starts. The flag is then reset, so
     * later ticks do nothing until an observer or a permission change sets it again.
     */
    private void reloadIfNeeded() {
        if (needsReload) {
            adapter.clear();
            adapter.setLoading(true);
            fetchCallLogs();
            needsReload = false;
        }
    }

    @Override
    public void onActionClicked() {
        requestPermissionsIfNeeded();
    }

    @Override
    public void requestPermissionsIfNeeded() {
        FragmentActivity activity = getActivity();
        if (null != activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LauncherLogs.Logger2.d("Tag", "---6.0以后-calllog-");
                this.requestPermission(new ActionDispatcher.PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, boolean granted, ActionDispatcher.PermissionState result) {
                        LauncherLogs.Logger2.d("Tag", "---回调显示成功吗---" + granted);
                        // 授权成功后 刷新该fragment
                        if (granted && ActionDispatcher.PermissionState.AUTHORIZED != result) {
                            // 需要强制刷新 且只需要刷新 该fragment
                            needsReload = true;
                            reloadIfNeeded();
                            scheduleMinuteRefresh();// 自动刷新

                        }
                    }
                }, 16, ActionDispatcher.READ_CALL_LOG_PERMISSION);

            } else {
                boolean granted =
                        PermissionStateCompat.isGranted(PermissionStateCompat.getInstance().getReadCallLogState());
                if (!granted) {
                    permissionRequested = true;
                    AdListener2.openAppSettings(activity);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        handlePermissionOnStop();
    }

    /**
     * The flag is cleared before the tip request, so each trip to settings produces one tip; the
     * byte value 2 is passed as given.
     */
    private void handlePermissionOnStop() {
        if (permissionRequested) {
            permissionRequested = false;
            PermissionTipHelper.PermissionRequester.request(getActivity(),
                    (byte) 2);
        }
    }

    /**
     * Aims at the next whole minute. For example, current 125000 gives 125000 % 60000 = 5000, so
     * the target is 120000 + 60000 = 180000 and the delay is 55000 ms. The hasMessages check
     * prevents stacked ticks.
     */
    private void scheduleMinuteRefresh() {
        // Refresh at the start of the next minute
        if (!uiHandler.hasMessages(REFRESH_DATA)) {
            long current = System.currentTimeMillis();
            long expectedRefreshTime = (current - current % 60000) + 60000;
            long duration = expectedRefreshTime - current;
            uiHandler.sendEmptyMessageDelayed(REFRESH_DATA, duration);
        }
    }

    private void cancelMinuteRefresh() {
        uiHandler.removeMessages(REFRESH_DATA);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            reportAction("1");
        }
    }

    /**
     * Static so that row view holders can report too, as the call button does with "5".
     */
    public static void reportAction(String action) {
        UserBehaviorReporter.getInstance().report(false, "launcher_recents", "action", action);
    }
}
