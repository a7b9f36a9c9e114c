/*
 * Lists contact-cleanup categories once READ_CONTACTS is granted; otherwise it shows an empty view
 * asking for the permission. Each resume re-reads the permission state, switches between the empty
 * view and the list, and starts or restarts loader 1. Loader 1 is a ContactCleanLoader whose
 * result fills the CleanCategoryAdapter. A ContactDeletedEvent from the EventBus marks the data
 * stale, so the next resume restarts the loader instead of redelivering its cached result. The
 * empty view's button requests the permission at runtime on Android M and later, or opens app
 * settings on older versions, followed by a PermissionTipHelper request when the activity stops.
 */
package com.welrovan.dialer.activity;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.launcher.utils.AdListener2;
import com.cmcm.launcher.utils.ActionDispatcher;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welrovan.dialer.PermissionTipHelper;
import com.welrovan.dialer.R;
import com.welrovan.dialer.loader.ContactCleanLoader;
import com.welrovan.dialer.loader.adapter.CleanCategoryAdapter;
import com.welrovan.dialer.loader.event.ContactDeletedEvent;
import com.welrovan.dialer.loader.model.CleanCategoryItem;
import com.welrovan.dialer.theme.DialerThemeManager;
import com.welrovan.dialer.util.PermissionStateCompat;
import com.welrovan.dialer.util.PermissionState;
import com.welrovan.dialer.widget.EmptyContentView;
import com.welrovan.dialer.widget.StyleThemeButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** 联系人清理 */
public class ContactCleanActivity extends DialerThemeBaseActivity
        implements LoaderManager.LoaderCallbacks<List<CleanCategoryItem>>,
        EmptyContentView.EmptyContentActionListener {

    /**
     * Any exception from starting the activity is printed and swallowed, so the caller gets no
     * sign that the screen did not open.
     */
    public static void start(Context context) {
        Intent it = new Intent(context, ContactCleanActivity.class);
        try {
            context.startActivity(it);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private RecyclerView contactListView;
    private CleanCategoryAdapter adapter;
    private EmptyContentView emptyView;
    private ContactCleanLoader cleanLoader;
    /**
     * Set by onEvent and cleared by loadContacts once the loader has been restarted.
     */
    private boolean needReload = false;
    private PermissionState permissionState;
    private View titleView, rootView;
    private ImageView backButton;
    /**
     * Set only on the pre-M settings route and consumed once in onStop.
     */
    private boolean permissionRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_layout_contact_clean);
        initViews();
        applyThemeBackground();
        // Registered here and unregistered in onDestroy, so deletion events are received for the
        // whole life of the activity, including while it is in the background.
        EventBus.getDefault().register(this);
    }

    private void applyThemeBackground() {
        // Must run after initViews, because rootView and titleView are only assigned there.
        rootView.setBackgroundDrawable(DialerThemeManager.getInstance().getDialerBackground());
        titleView.setBackgroundDrawable(DialerThemeManager.getInstance().getDefaultActionBarBackground());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so coming back from the permission dialog or from settings
        // updates the screen without recreating it.
        loadPermissionState();
        boolean granted = PermissionStateCompat.isGranted(permissionState);
        // The visible state is set regardless of the permission, but the loader is started only
        // when it is granted, so a denied state never queries contacts.
        updateEmptyState();
        if (granted) {
            loadContacts();
        }
    }

    private void loadPermissionState() {
        PermissionStateCompat pc = PermissionStateCompat.getInstance();
        pc.checkPermissions("android.permission.READ_CONTACTS");
        permissionState = pc.getReadContactsState();
    }

    private void updateEmptyState() {
        // No view work once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // NORMAL_DENIED asks for the contacts permission, and SPECIAL_UNKNOWN warns that deleting
        // may not be allowed and offers a settings button. Any other state, granted included,
        // clears the empty view's texts with 0 and shows the list instead.
        if (permissionState == PermissionState.NORMAL_DENIED) {
            emptyView.setImage(0);
            emptyView.setDescription(R.string.dialer_permission_no_contacts_with_clean);
            emptyView.setActionLabel(R.string.dialer_confirm);
            // A custom theme keeps its own button drawable; only the default theme gets the
            // contacts button selector.
            if (!DialerThemeManager.getInstance().isCustomTheme()) {
                emptyView.setBtnDrawableSelector(StyleThemeButton.createContactsButtonSelector(this));
            }

            emptyView.setVisibility(View.VISIBLE);
            contactListView.setVisibility(View.GONE);
        } else if (permissionState == PermissionState.SPECIAL_UNKNOWN) {
            emptyView.setImage(0);
            emptyView.setDescription(R.string.dialer_adapt_maybe_no_delete_contact_permission);
            emptyView.setActionLabel(R.string.dialer_adapt_button_permission_set);
            if (!DialerThemeManager.getInstance().isCustomTheme()) {
                emptyView.setBtnDrawableSelector(StyleThemeButton.createContactsButtonSelector(this));
            }
            emptyView.setVisibility(View.VISIBLE);
            contactListView.setVisibility(View.GONE);
        } else {
            emptyView.setImage(0);
            emptyView.setActionLabel(0);
            emptyView.setDescription(0);
            emptyView.setVisibility(View.GONE);
            contactListView.setVisibility(View.VISIBLE);
        }
    }

    private void loadContacts() {
        // restartLoader drops the old result and queries again, while initLoader reuses an
        // existing loader 1 and its last result. Without the flag, a deletion made elsewhere would
        // not show up here.
        if (needReload) {
            getLoaderManager().restartLoader(1, null, this);
            needReload = false;
        } else {
            getLoaderManager().initLoader(1, null, this);
        }
    }

    @Subscribe
    public void onEvent(ContactDeletedEvent event) {
        // Only marks the data as stale; the reload happens in loadContacts on the next onResume,
        // for example when the user returns from a detail screen where a contact was deleted.
        needReload = true;  // 删除联系人事件之后要刷新数据
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        contactListView = (RecyclerView) findViewById(R.id.common_list_view);
        contactListView.setLayoutManager(new LinearLayoutManager(this));
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new CleanCategoryAdapter(this);
        adapter.setCategoryClickListener(new CleanCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int position, CleanCategoryItem item) {
                // Categories with a count of 0 do nothing when tapped.
                if (item.getCount() > 0) {
                    CleanContactDetailActivity.start(ContactCleanActivity.this, item);
                }
            }
        });
        contactListView.setAdapter(adapter);
        emptyView = (EmptyContentView) findViewById(R.id.empty_list_view);
        emptyView.setActionClickedListener(this);
        rootView = findViewById(R.id.root_view);
    }


    @Override
    public Loader<List<CleanCategoryItem>> onCreateLoader(int id, Bundle args) {
        // A new ContactCleanLoader is built each time the loader manager asks, which includes
        // every restartLoader call.
        cleanLoader = new ContactCleanLoader(this);
        return cleanLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<CleanCategoryItem>> loader, List<CleanCategoryItem> data) {
        showContacts(loader, data);
    }

    public void showContacts(Loader<List<CleanCategoryItem>> loader, List<CleanCategoryItem> contacts) {
        adapter.setData(contacts);
    }

    @Override
    public void onLoaderReset(Loader<List<CleanCategoryItem>> loader) {
        // Clearing the adapter on reset drops its hold on data the loader is about to release.
        adapter.setData(null);
    }

    @Override
    public void onActionClicked() {
        if (!isFinishing()) {
            // On M and later the runtime request uses code 64 with CONTACTS_PERMISSION. The
            // callback only logs, and the list is refreshed by the next onResume rather than by
            // the callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermission(new ActionDispatcher.PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, boolean hasPermission, ActionDispatcher.PermissionState actionHandler) {
                        Logger2.d("Tag","---删除联系人回调显示成功吗---"+hasPermission);
                    }
                }, 64, ActionDispatcher.CONTACTS_PERMISSION);
            }else {
                // Before M the permission cannot be granted at runtime, so settings are opened
                // only when it is missing. The flag is set first so that the onStop caused by
                // leaving for settings sends the tip request.
                if (!PermissionStateCompat.isGranted(permissionState)) {
                    permissionRequested = true;
                    AdListener2.openAppSettings(this);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs whenever the activity stops, which includes being covered by the settings screen it
        // opened.
        reportPermissionResult();
    }

    private void reportPermissionResult() {
        if (permissionRequested) {
            // Cleared before the request so it is sent only once per settings visit.
            permissionRequested = false;
            PermissionTipHelper.PermissionRequester.request(this, (byte) 4);
        }
    }
}
