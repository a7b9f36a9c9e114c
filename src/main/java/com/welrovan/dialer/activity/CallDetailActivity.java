/*
 * Shows the call history for one or more numbers and lets the user select entries and delete them
 * after confirming. Each onResume re-reads the READ_CALL_LOG permission state, sets up the empty
 * view for the denied or unknown states, and loads data only when the permission is granted. Data
 * comes from PhoneCallDetails passed in the intent; if there are none, it comes from an
 * asynchronous call-log query for the intent's phone numbers. The int mode field is 1 for normal
 * and 0 for select. Clicks and delete completion switch it, and refreshListMode reapplies it after
 * every load. Adapter selection callbacks keep the select-all checkbox and the delete button in
 * step with the selection.
 */
package com.welrovan.dialer.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cmcm.launcher.utils.ActionDispatcher;
import com.cmcm.launcher.utils.AdListener2;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.welrovan.dialer.R;
import com.welrovan.dialer.calllog.CallDetailHistoryAdapter;
import com.welrovan.dialer.calllog.CallLogQueryHandler;
import com.welrovan.dialer.calllog.CallDetailsBuilder;
import com.welrovan.dialer.calllog.PhoneCallDetails;
import com.welrovan.dialer.dialog.ConfirmDialog;
import com.welrovan.dialer.theme.DialerThemeManager;
import com.welrovan.dialer.listener.CallDetailHistoryListener;
import com.welrovan.dialer.PermissionTipHelper.PermissionRequester;
import com.welrovan.dialer.util.PermissionState;
import com.welrovan.dialer.util.PermissionStateCompat;
import com.welrovan.dialer.util.RoundedDrawables;
import com.welrovan.dialer.widget.EmptyContentView;
import com.welrovan.dialer.widget.StyleAbleCheckBox;
import com.welrovan.dialer.widget.StyleThemeButton;

import java.util.ArrayList;

/**
 * 拨打主题中通话记录详情页
 */
public class CallDetailActivity extends DialerThemeBaseActivity
        implements View.OnClickListener, CallLogQueryHandler.CallLogQueryCallback
        , EmptyContentView.EmptyContentActionListener {

    private View callDetailView;
    private View titleView;
    private View baseLine;
    private ListView historyList;
    private EmptyContentView emptyView;

    private LayoutInflater inflater;
    private CallDetailHistoryAdapter historyAdapter;

    private StyleAbleCheckBox selectAllCheckBox;

    private PermissionState permissionState;
    /**
     * Set only on the pre-M path, when app settings are opened from the empty view. onStop
     * consumes it.
     */
    private boolean permissionRequested;

    // 0：选择模式，1：普通模式
    private int mode = 1;

    /**
     * Holds the delete and cancel buttons. showSelectMode shows it and showNormalMode hides it.
     */
    private LinearLayout clearLogContainer;
    private ImageView deleteButton;
    private StyleThemeButton deleteAllButton;
    private StyleThemeButton cancelButton;
    /**
     * Built once in onCreate and reused for every delete. Confirming deletes the selection, and
     * the outcome arrives through onDeleteFinished in the listener set by showCallDetails.
     */
    private ConfirmDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialer_call_detail);

        callDetailView = findViewById(R.id.call_detail);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        historyList = (ListView) findViewById(R.id.history);
        titleView = findViewById(R.id.title);

        View backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        // The adapter is created with no data. It is attached to the list only when
        // showCallDetails receives at least one entry.
        historyAdapter = new CallDetailHistoryAdapter(this, inflater);

        deleteButton = (ImageView) findViewById(R.id.btn_delete_call_history);

        baseLine = (View) findViewById(R.id.base_line);
        emptyView = (EmptyContentView) findViewById(R.id.empty_list_view);

        selectAllCheckBox = (StyleAbleCheckBox) findViewById(R.id.select_all_check_box);
        selectAllCheckBox.setUseAccentTint(false);
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // updateSelectAllState also calls setChecked, which fires this listener. Clearing
                // only when everything was selected keeps a partial selection when the box is
                // unchecked in code after one item is deselected. For example, with 3 of 3
                // selected and one then unticked, the box unchecks, isAllSelected is false, and
                // the 2 remaining selections stay.
                if (isChecked) {
                    // 全选
                    historyAdapter.selectAll();
                } else {
                    if (historyAdapter.isAllSelected()) {
                        // 全取消
                        historyAdapter.clearSelection();
                    }
                }
            }
        });

        confirmDialog = ConfirmDialog.create(this, getResources().getString(R.string.dialer_delete_call_history_tip_msg),
                getResources().getString(R.string.dialer_cancel),
                getResources().getString(R.string.dialer_confirm),
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // 删除所有选中的通话记录
                        historyAdapter.deleteSelectedCalls();
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }
                });


        clearLogContainer = (LinearLayout) findViewById(R.id.clear_log_container);
        deleteAllButton = (StyleThemeButton) findViewById(R.id.btn_del);
        cancelButton = (StyleThemeButton) findViewById(R.id.btn_cancel);
        // Upper-cases whatever label the layout gave the button.
        String delText = (String) deleteAllButton.getText();
        deleteAllButton.setText(delText.toUpperCase());

        emptyView.setActionClickedListener(this);

        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);

        // Stays disabled until updateSelectAllState sees at least one checked item.
        deleteAllButton.setEnabled(false);

        applyTheme();
    }

    /**
     * Wallpaper themes only darken the checkbox. Other non-custom themes get rounded button
     * selectors. Custom themes leave the buttons unchanged.
     */
    private void applyTheme() {
        callDetailView.setBackgroundDrawable(DialerThemeManager.getInstance().getDialerBackground());
        clearLogContainer.setBackgroundDrawable(DialerThemeManager.getInstance().getTitleBarBackground());
        if (DialerThemeManager.getInstance().isWallpaperTheme()) {
            selectAllCheckBox.applyDarkTheme();
        } else if (!DialerThemeManager.getInstance().isCustomTheme()) {
            // Each button gets its own selector instance, because a drawable tracks the state of
            // the view that draws it.
            deleteAllButton.setDrawableSelector(buildButtonSelector());
            cancelButton.setDrawableSelector(buildButtonSelector());
        }
        titleView.setBackgroundDrawable(DialerThemeManager.getInstance().getActionBarBackground(true));
    }

    /**
     * A StateListDrawable uses the first entry whose states match, so order matters. Pressed comes
     * first, then not-enabled (the negative attribute), then the empty set, which matches anything
     * and must stay last.
     */
    private StateListDrawable buildButtonSelector() {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, RoundedDrawables.createRoundedBackground(getResources().getColor(R.color.dialer_clean_call_log_button_pressed_color)));
        selector.addState(new int[]{-android.R.attr.state_enabled}, RoundedDrawables.createRoundedBackground(getResources().getColor(R.color.dialer_clean_call_log_button_disable)));
        selector.addState(new int[]{}, RoundedDrawables.createRoundedBackground(getResources().getColor(R.color.dialer_recent_actionbar_background_color)));
        return selector;
    }

    /**
     * Runs on every selection change. For example, 0 checked items disables the delete button and
     * 2 checked items enables it.
     */
    private void updateSelectAllState() {
        selectAllCheckBox.setChecked(historyAdapter.isAllSelected());
        if (historyAdapter.getCheckedItemCount() > 0) {
            deleteAllButton.setEnabled(true);
        } else {
            deleteAllButton.setEnabled(false);
        }
    }

    /**
     * Only NORMAL_DENIED and SPECIAL_UNKNOWN show the view here, each with a permission message
     * and a confirm action. Any other state restores the plain empty-log image and text and hides
     * the view; showCallDetails and showNormalMode later decide whether it appears.
     */
    private void updateEmptyView() {
        if (isFinishing()) {
            return;
        }
        if (permissionState == PermissionState.NORMAL_DENIED) {
            emptyView.setImage(0);
            emptyView.setDescription(R.string.permission_no_calllog);
            emptyView.setActionLabel(R.string.dialer_confirm);
            if (!DialerThemeManager.getInstance().isCustomTheme()) {
                emptyView.setBtnDrawableSelector(StyleThemeButton.createCallLogButtonSelector(this));
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (permissionState == PermissionState.SPECIAL_UNKNOWN) {
                emptyView.setImage(0);
                emptyView.setDescription(R.string.dialer_adapt_maybe_no_phone_permission);
                emptyView.setActionLabel(R.string.dialer_confirm);
                if (!DialerThemeManager.getInstance().isCustomTheme()) {
                    emptyView.setBtnDrawableSelector(StyleThemeButton.createCallLogButtonSelector(this));
                }
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setImage(R.drawable.dialer_empty_call_log);
                emptyView.setDescription(R.string.call_log_all_empty);
                emptyView.setActionLabel(0);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPermissionState();
        // The state is read fresh on each resume, so a permission granted in settings or in the
        // runtime dialog takes effect when the user returns.
        boolean hasCallLogPermission = PermissionStateCompat.isGranted(permissionState);
        updateEmptyView();
        if (hasCallLogPermission) {
            // Data reloads on every resume while permission is held.
            loadCallDetailsFromIntent();
        }
    }

    private void loadPermissionState() {
        PermissionStateCompat checker = PermissionStateCompat.getInstance();
        checker.checkPermissions("android.permission.READ_CALL_LOG");
        permissionState = checker.getReadCallLogState();
    }

    private void loadCallDetailsFromIntent() {
        // Details passed in the intent take priority; the phone-number list is only a fallback.
        ArrayList<Parcelable> parcelables = getIntent().getParcelableArrayListExtra("EXTRA_PHONE_CALL_lIST");
        // 如果从intent中未获取到通话详情，需要按号码查询通话记录
        if (parcelables == null || parcelables.size() == 0) {
            queryCallLog();
        } else {
            // Every element must be a PhoneCallDetails, otherwise toArray throws
            // ArrayStoreException.
            showCallDetails(
                    parcelables.toArray(new PhoneCallDetails[parcelables.size()]));
        }
    }

    /**
     * With no numbers in the intent, the empty view is shown directly. Otherwise the query runs
     * asynchronously and its cursor comes back through onQueryComplete.
     */
    public void queryCallLog() {
        ArrayList<String> phones = getIntent().getStringArrayListExtra("EXTRA_PHONE_LIST");
        if (null == phones || phones.isEmpty()) {
            showCallDetails(null);
        } else {
            CallLogQueryHandler handler = new CallLogQueryHandler(this, getContentResolver(), this);
            handler.startQuery(phones);
        }
    }

    @Override
    public boolean onQueryComplete(Cursor cursor) {
        showCallDetails(CallDetailsBuilder.build(this, cursor));
        return false;
    }

    /**
     * A null or empty array shows the empty view and hides the list and the base line. Otherwise
     * the data, adapter and listener are set again on every call. Then the current mode is
     * reapplied, so a reload that happens during select mode stays in select mode.
     */
    private void showCallDetails(PhoneCallDetails[] details) {
        if (details == null || details.length == 0) {
            emptyView.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
            baseLine.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);
        historyAdapter.setPhoneCallDetails(details);
        historyList.setAdapter(historyAdapter);
        historyAdapter.setSelectionListener(new CallDetailHistoryListener() {
            @Override
            public void onSelectionChanged(int totalSelected, boolean isAllSelected) {
                updateSelectAllState();
            }

            @Override
            public void onDeleteFinished(int deletedCount) {
                // 删除完成
                if (deletedCount > 0) {
                    Toast.makeText(CallDetailActivity.this,
                            R.string.dialer_call_history_delete_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(CallDetailActivity.this,
                            R.string.dialer_call_history_delete_failed, Toast.LENGTH_SHORT).show();
                }
                mode = 1;
                showNormalMode();
            }
        });
        refreshListMode();
    }

    /**
     * 按当前模式刷新列表的显示状态
     */
    private void refreshListMode() {
        // Any mode value other than 0 or 1 leaves the views as they are.
        switch (mode) {
            case 1:
                showNormalMode();
                break;
            case 0:
                showSelectMode();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActionClicked() {
        // On API 23 and later this asks for the permission at runtime. The callback only logs the
        // result; the list refresh comes from the next onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission(new ActionDispatcher.PermissionCallback() {
                @Override
                public void onPermissionResult(int position, boolean isSucc, ActionDispatcher.PermissionState result) {
                    Logger2.d("Tag", "---回调显示成功吗---" + isSucc);
                }
            }, 16, ActionDispatcher.READ_CALL_LOG_PERMISSION);
        } else {
            // Before API 23 there is no runtime request, so the flag is set and
            // AdListener2.openAppSettings is called, but only while the permission is not granted.
            if (!PermissionStateCompat.isGranted(permissionState)) {
                permissionRequested = true;
                AdListener2.openAppSettings(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs once the activity leaves the screen, so a request flagged by onActionClicked fires
        // at that point.
        handlePermissionReturn();
    }

    private void handlePermissionReturn() {
        if (permissionRequested) {
            permissionRequested = false;
            // The flag is cleared first, so each flagged click leads to exactly one request.
            PermissionRequester.request(this, (byte) 3);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.btn_delete_call_history) {
            mode = 0;
            showSelectMode();
        } else if (id == R.id.btn_del) {
            // Repeated taps do not stack a second show on a dialog that is already showing.
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        } else if (id == R.id.btn_cancel) {
            mode = 1;
            showNormalMode();
        }
    }

    /**
     * 进入选择状态
     */
    private void showSelectMode() {
        // Unlike showNormalMode, this leaves the list and empty-view visibility unchanged.
        deleteButton.setVisibility(View.GONE);
        selectAllCheckBox.setVisibility(View.VISIBLE);

        clearLogContainer.setVisibility(View.VISIBLE);

        historyAdapter.enterSelectionMode();

        baseLine.setVisibility(View.VISIBLE);
    }

    /**
     * 默认状态
     */
    private void showNormalMode() {
        //拨号盘title分隔线的显示
        baseLine.setVisibility(View.GONE);
        // Besides the toolbar state, this shows the list or the empty view based on the adapter
        // count, so the empty state appears once every entry is gone.
        deleteButton.setVisibility(View.VISIBLE);
        selectAllCheckBox.setVisibility(View.GONE);

        clearLogContainer.setVisibility(View.GONE);

        historyAdapter.exitSelectionMode();
        if (historyAdapter.getCount() == 0) {
            //显示空状态
            historyList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            historyList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
