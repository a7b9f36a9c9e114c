/*
 * Shows the call logs held by CallLogManager in a selectable list and deletes the chosen ones
 * after the user confirms. onCreate reads the logs and the button label template first, then
 * builds the views and dialogs, wires the adapter's selection callbacks and applies theme
 * drawables. Each later step depends on fields set by an earlier one. Selection changes flow from
 * the adapter back to the delete button label and the select-all box. Confirming shows a loading
 * dialog and asks the adapter to delete; the adapter's finish callback reports the count and
 * closes the screen.
 */
package com.welrovan.dialer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.welrovan.dialer.R;
import com.welrovan.dialer.calllog.CallLogManager;
import com.welrovan.dialer.dialog.ConfirmDialog;
import com.welrovan.dialer.dialog.LoadingDialog;
import com.welrovan.dialer.listener.CallDetailHistoryListener;
import com.welrovan.dialer.loader.adapter.ClearCallHistoryAdapter;
import com.welrovan.dialer.loader.model.CallLogItem;
import com.welrovan.dialer.theme.DialerThemeManager;
import com.welrovan.dialer.util.RoundedDrawables;
import com.welrovan.dialer.widget.StyleAbleCheckBox;
import com.welrovan.dialer.widget.StyleThemeButton;

import java.util.List;

public class CallLogCleanActivity extends DialerThemeBaseActivity {
    private View rootView;
    private View titleBar;

    private StyleThemeButton cleanButton;
    private TextView titleText;

    private View deleteContainer;
    private StyleAbleCheckBox selectAllCheckBox;

    private RecyclerView logList;
    private ImageView backButton;

    /**
     * Label template in which any "(x)" is replaced: by "(n)" for n selected entries, or by an
     * empty string when nothing is selected.
     */
    private String deleteButtonPrefix;

    private ClearCallHistoryAdapter callLogAdapter;
    /**
     * Read from CallLogManager in loadData; when it is null the adapter is left without data.
     */
    private List<CallLogItem> logs;

    private LoadingDialog loadingDialog;
    private ConfirmDialog confirmDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, CallLogCleanActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_activity_clean_detail);
        // Must precede initViews, which uses both logs and deleteButtonPrefix.
        loadData();
        initViews();
        // Needs callLogAdapter, which initViews creates, so calling it earlier would throw a
        // NullPointerException.
        setAdapterListener();
        applyThemeColors();
    }

    private void setAdapterListener() {
        callLogAdapter.setSelectionListener(new CallDetailHistoryListener() {
            @Override
            public void onSelectionChanged(int position, boolean checked) {
                // Recomputes the label and enabled state from the adapter's selected count, then
                // mirrors "all selected" onto the select-all box.
                updateCleanButton();
                syncSelectAllChecked();
            }

            @Override
            public void onDeleteFinished(int total) {
                // The total comes from the adapter; the loading dialog shown at confirm is
                // dismissed before the screen closes.
                reportDelete(total);
                loadingDialog.dismiss();
                finish();
            }

            private void reportDelete(int total) {
                // Sends the event with action "1" and num set to the deleted total, for example
                // num "3" after three entries are removed.
                UserBehaviorReporter.getInstance().report(false, "launcher_recents_delete",
                        "action", String.valueOf(1), "num", String.valueOf(total));
            }
        });
    }

    private void applyThemeColors() {
        rootView.setBackgroundDrawable(DialerThemeManager.getInstance().getDialerBackground());
        deleteContainer.setBackgroundDrawable(DialerThemeManager.getInstance().getKeyboardBackground());
        // A wallpaper theme gets the dark-styled checkbox and keeps the button's own drawable. A
        // theme that is neither wallpaper nor custom gets the rounded selector. A custom theme
        // changes neither.
        if(DialerThemeManager.getInstance().isWallpaperTheme()) {
            selectAllCheckBox.applyDarkTheme();
        } else if(!DialerThemeManager.getInstance().isCustomTheme()) {
            cleanButton.setDrawableSelector(createButtonSelector());
        }
        titleBar.setBackgroundDrawable(DialerThemeManager.getInstance().getActionBarBackground(true));
    }

    /**
     * StateListDrawable uses the first state set that matches, so pressed wins over disabled, and
     * the empty set, added last, covers every remaining state.
     */
    private StateListDrawable createButtonSelector() {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed},
                RoundedDrawables.createRoundedBackground(getResources().getColor(
                        R.color.dialer_clean_call_log_button_pressed_color)));
        // The minus sign means "not enabled", which is the state updateCleanButton sets while
        // nothing is selected.
        background.addState(new int[]{-android.R.attr.state_enabled},
                RoundedDrawables.createRoundedBackground(getResources().getColor(
                        R.color.dialer_clean_call_log_button_disable)));
        background.addState(new int[]{},
                RoundedDrawables.createRoundedBackground(getResources().getColor(
                        R.color.dialer_recent_actionbar_background_color)));
        return background;
    }

    private void initViews() {
        titleBar = findViewById(R.id.title);
        cleanButton = (StyleThemeButton) findViewById(R.id.btn_clean);
        deleteContainer = findViewById(R.id.btn_del_container);
        logList = (RecyclerView) findViewById(R.id.contact_list);
        logList.setLayoutManager(new LinearLayoutManager(this));
        titleText = (TextView) findViewById(R.id.txt_title);
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        callLogAdapter = new ClearCallHistoryAdapter(this);
        logList.setItemAnimator(null);
        logList.setAdapter(callLogAdapter);
        if(logs != null) {
            callLogAdapter.setData(logs);
        }

        // Starts with "(x)" removed, which matches the disabled state set at the end of initViews.
        cleanButton.setText(buildButtonText(""));
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps repeated taps from showing the dialog a second time.
                if(!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            }
        });
        selectAllCheckBox = (StyleAbleCheckBox) findViewById(R.id.select_all_check_box);
        selectAllCheckBox.setUseAccentTint(false);
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    callLogAdapter.selectAll();
                } else {
                    // Unchecking clears only from the all-selected state. When
                    // syncSelectAllChecked unticks the box after one row is deselected,
                    // isAllSelected is already false, so the other selections survive. A user
                    // untick while everything is selected clears them all.
                    if(callLogAdapter.isAllSelected()){
                        callLogAdapter.clearSelection();
                    }
                }
            }
        });

        titleText.setText(R.string.dialer_recents);
        confirmDialog = ConfirmDialog.create(this,getResources().getString(R.string.dialer_delete_call_log_message),
                getResources().getString(R.string.dialer_cancel), getResources().getString(R.string.dialer_confirm), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The loading dialog stays up until onDeleteFinished dismisses it, and
                        // onBackPressed ignores back while it shows.
                        loadingDialog.show();
                        callLogAdapter.deleteSelected();
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }
                });
        rootView = findViewById(R.id.root_view);
        // Stays disabled until a selection exists; updateCleanButton toggles it from then on.
        cleanButton.setEnabled(false);
        loadingDialog = new LoadingDialog(this);
    }

    private void syncSelectAllChecked() {
        boolean selectAll = callLogAdapter.isAllSelected();
        selectAllCheckBox.setChecked(selectAll);
    }

    /**
     * For a template "Delete(x)": with 3 selected the label becomes "Delete(3)" and the button is
     * enabled; with 0 it becomes "Delete" and the button is disabled.
     */
    private void updateCleanButton() {
        String content = "";
        if(callLogAdapter.getSelectedCount() == 0) {
            //disable
            content = buildButtonText(content);
            cleanButton.setEnabled(false);
        } else {
            //enable
            content = deleteButtonPrefix.replace("(x)", "(" + callLogAdapter.getSelectedCount() + ")");
            cleanButton.setEnabled(true);
        }
        cleanButton.setText(content);
    }

    private String buildButtonText(String content) {
        return deleteButtonPrefix.replace("(x)", content);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a deletion is in progress.
        if(!loadingDialog.isShowing()) {
            super.onBackPressed();
        }
    }

    private void loadData() {
        logs = CallLogManager.getInstance().getCallLogs();
        deleteButtonPrefix = getResources().getString(R.string.dialer_delete_call_log_button_prefix);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's deletion is cancelled before the shared CallLogManager is released;
        // loadingDialog is created at the end of initViews, hence the null check.
        callLogAdapter.cancelDelete();
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        CallLogManager.getInstance().release();
    }
}
