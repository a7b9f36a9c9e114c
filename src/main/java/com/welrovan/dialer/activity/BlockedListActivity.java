/*
 * Shows the blocked contacts in a RecyclerView and switches to an empty-state panel when there are
 * none. onResume asks the LoaderManager for a BlockUserLoader. Its result goes through
 * onLoadFinished to onUsersLoaded, which picks the visible view, hands the list to the adapter and
 * reports whether any entry exists. When the adapter signals that an item changed, the loader is
 * restarted so the list is queried again.
 */
package com.welrovan.dialer.activity;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.welrovan.dialer.R;
import com.welrovan.dialer.loader.BlockUserLoader;
import com.welrovan.dialer.loader.adapter.BlockedUserAdapter;
import com.welrovan.dialer.loader.model.ContactItem;
import com.welrovan.dialer.widget.EmptyContentView;

import java.util.List;

public class BlockedListActivity extends DialerThemeBaseActivity implements LoaderManager.LoaderCallbacks<List<ContactItem>> {

    /**
     * One id is shared by initLoader and restartLoader, so both calls address the same loader
     * instance.
     */
    private static final int LOADER_ID = 153;

    private BlockedUserAdapter blockedAdapter;

    private RecyclerView recyclerView;

    private EmptyContentView emptyView;

    private View emptyContainer;

    private View backButton;

    @Override
    public void onLoadFinished(Loader<List<ContactItem>> loader, List<ContactItem> data) {
        onUsersLoaded(loader, data);
    }

    public static void start(Context context) {
        final Intent intent = new Intent(context, BlockedListActivity.class);
        // NEW_TASK lets callers start this screen from a non-Activity context, such as a service
        // or application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blocked_list);
        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        emptyView = (EmptyContentView) findViewById(R.id.empty_list_view);
        emptyView.setImage(R.drawable.dialer_img_no_contact);
        emptyView.setDescription(R.string.blocked_contact_list_is_empty);
        emptyView.setActionLabel(0);
        emptyContainer = findViewById(R.id.empty_view_container);
        // Hidden until the first load result decides between the list and the empty panel.
        emptyContainer.setVisibility(View.GONE);
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        blockedAdapter = new BlockedUserAdapter(this);
        // Reload the list whenever an entry is changed (e.g. unblocked)
        blockedAdapter.setItemChangeListener(new BlockedUserAdapter.ItemChangeListener() {
            @Override
            public void onItemChanged(ContactItem item) {
                // restartLoader discards the current loader and creates a new one, so the list
                // reflects the change instead of the cached result.
                getLoaderManager().restartLoader(LOADER_ID, null, BlockedListActivity.this);
            }
        });
        recyclerView.setAdapter(blockedAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initLoader creates the loader only once. On later resumes it reuses the existing loader
        // and redelivers its last result rather than querying again.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<List<ContactItem>> onCreateLoader(int id, Bundle args) {
        return new BlockUserLoader(this);
    }

    public void onUsersLoaded(Loader<List<ContactItem>> loader, List<ContactItem> data) {
        // Expects a non-null list here, because isEmpty is called before any null check.
        if (data.isEmpty()) {
            showEmptyView();
        } else {
            showList();
        }
        blockedAdapter.setData(data);
        reportBlockedState(data);
    }

    private void reportBlockedState(List<ContactItem> data) {
        // Reports 1 when at least one blocked entry exists and 0 otherwise; a null list counts as
        // 0.
        boolean isBlocked = data != null && !data.isEmpty();
        UserBehaviorReporter.getInstance().report(false, "launcher_settings_contacts", "isblocked", String.valueOf(isBlocked ? 1 : 0));
    }

    private void showList() {
        emptyContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        emptyContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's reference to the reset loader's data.
        blockedAdapter.setData(null);
    }
}
