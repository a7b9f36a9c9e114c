/*
 * Shows the contacts of one clean category, passed in as a serializable extra, as a checkable list
 * for batch deletion. onCreate reads the intent, builds the views and listeners, and then themes
 * them. The adapter's selection callback keeps the clean button's label, its enabled state and the
 * select-all box in step with the selection. Confirming the dialog starts deletion in the adapter
 * and opens the result screen at once. When deletion finishes, the screen posts a deleted event,
 * reports the count, then posts a sticky result event after one second and closes.
 */
package com.welrovan.dialer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.cmcm.launcher.utils.UiThreadUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.welrovan.dialer.R;
import com.welrovan.dialer.dialog.ConfirmDialog;
import com.welrovan.dialer.listener.CallDetailHistoryListener;
import com.welrovan.dialer.loader.adapter.ContactCheckAdapter;
import com.welrovan.dialer.loader.model.CleanCategoryItem;
import com.welrovan.dialer.loader.event.ClearResultEvent;
import com.welrovan.dialer.loader.event.ContactDeletedEvent;
import com.welrovan.dialer.loader.model.ContactItem;
import com.welrovan.dialer.theme.DialerThemeManager;
import com.welrovan.dialer.widget.StyleAbleCheckBox;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CleanContactDetailActivity extends DialerThemeBaseActivity {

    /**
     * Extra key that start and readIntent use to pass the CleanCategoryItem.
     */
    private static String contactListKey = "key_contact_list";
    private ImageView backButton;
    private TextView titleText;
    private View titleView;
    private List<ContactItem> contacts;
    private RecyclerView recyclerView;
    private ContactCheckAdapter adapter;
    private ConfirmDialog confirmDialog;
    private TextView cleanButton;
    private CleanCategoryItem cleanInfo;
    private String cleanSelectedText;
    private StyleAbleCheckBox selectAllCheckBox;
    private View deleteContainer;
    private View rootView;

    /**
     * The item travels as a Serializable extra and is read back in readIntent with
     * getSerializableExtra.
     */
    public static void start(Context context, CleanCategoryItem bo) {
        Intent intent = new Intent(context, CleanContactDetailActivity.class);
        intent.putExtra(contactListKey, bo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_activity_clean_detail);
        // Must run before initViews, which uses contacts, cleanInfo and cleanSelectedText.
        readIntent();
        initViews();
        // Must run after initViews, which assigns rootView, deleteContainer, titleView and
        // selectAllCheckBox.
        applyTheme();
    }

    private void applyTheme() {
        rootView.setBackgroundDrawable(DialerThemeManager.getInstance().getDialerBackground());
        deleteContainer.setBackgroundDrawable(DialerThemeManager.getInstance().getTitleBarBackground());
        titleView.setBackgroundDrawable(DialerThemeManager.getInstance().getDefaultActionBarBackground());

        if (DialerThemeManager.getInstance().isWallpaperTheme()) {
            selectAllCheckBox.applyDarkTheme();
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        cleanButton = (TextView) findViewById(R.id.btn_clean);
        deleteContainer= findViewById(R.id.btn_del_container);
        recyclerView = (RecyclerView) findViewById(R.id.contact_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        titleText = (TextView) findViewById(R.id.txt_title);
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new ContactCheckAdapter(this);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        if (contacts != null) {
            adapter.setData(contacts);
        }
        cleanButton.setText(cleanSelectedText);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, the click is ignored. confirmDialog is assigned later in
                // this method, but before any click can arrive.
                if (adapter.getSelectedCount() == 0) {
                    return;
                }
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            }
        });
        adapter.setSelectionListener(new CallDetailHistoryListener() {
            @Override
            public void onSelectionChanged(int count, boolean showCheckBox) {
                updateCleanButton();
                updateSelectAllState();

            }

            // The sticky post keeps the last ClearResultEvent in EventBus for subscribers that
            // register later. The one-second delay also keeps this screen open briefly after the
            // finish.
            @Override
            public void onDeleteFinished(final int sum) {
                Logger2.d("CleanContactDetail", "Batch delete contacts finish!! clear sum = " + sum);
                updateCleanButton();
                EventBus.getDefault().post(new ContactDeletedEvent());
                reportCleanDone(sum);
                UiThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().postSticky(new ClearResultEvent(sum));
                        finish();
                    }
                },1000);
            }
        });
        selectAllCheckBox = (StyleAbleCheckBox) findViewById(R.id.select_all_check_box);
        selectAllCheckBox.setUseAccentTint(false);
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking clears the selection only when everything was selected. When one item
                // is deselected, updateSelectAllState unchecks this box, and the guard stops that
                // change from clearing the remaining choices.
                if (isChecked) {
                    adapter.selectAll();
                } else {
                    if (adapter.isAllSelected()) {
                        adapter.clearSelection();
                    }
                }
            }
        });
        if (cleanInfo != null) {
            titleText.setText(cleanInfo.title);
        }

        confirmDialog = ConfirmDialog.create(this, getResources().getString(R.string.dialer_delete_contact_message),
                getResources().getString(R.string.dialer_cancel),
                getResources().getString(R.string.dialer_confirm), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Logger2.d("CleanContactDetail", "Clicked batch delete dialog confirm button!!!");
                        adapter.deleteSelected();
                        // Launched with 0 while the delete is still running. The real count
                        // arrives later through the sticky ClearResultEvent.
                        CleanResultActivity.launch(CleanContactDetailActivity.this, 0);
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }
                });
        rootView = findViewById(R.id.root_view);
        // Stays disabled until updateCleanButton sees at least one selected contact.
        cleanButton.setEnabled(false);
    }

    /**
     * Maps category type 1 to 1, 2 to 2 and 4 to 3; any other type reports 0. Example: type 4 with
     * 5 contacts deleted reports ctype "3" and num "5".
     */
    private void reportCleanDone(int contactsNum) {
        // Map the category type to the reported clean type
        int cType = 0;
        switch (cleanInfo.type) {
            case 1:
                cType = 1;
                break;
            case 2:
                cType = 2;
                break;
            case 4:
                cType = 3;
                break;
        }
        UserBehaviorReporter.getInstance().report(false, "launcher_contacts_clean_done",
                "ctype", String.valueOf(cType),
                "num", String.valueOf(contactsNum));
    }

    private void updateSelectAllState() {
        selectAllCheckBox.setChecked(adapter.isAllSelected());
    }

    /**
     * Example: with 3 selected, the label becomes the base text followed by " (3)" and the button
     * is enabled. With 0 selected, it returns to the base text and is disabled.
     */
    private void updateCleanButton() {
        String cleanSum;
        if (adapter.getSelectedCount() == 0) {
            cleanSum = cleanSelectedText;
            cleanButton.setEnabled(false);
        } else {
            cleanSum = cleanSelectedText + " (" + adapter.getSelectedCount() + ")";
            cleanButton.setEnabled(true);
        }
        cleanButton.setText(cleanSum);
    }

    private void readIntent() {
        Intent intent = getIntent();
        // Null when the extra is missing. contacts then stays null, and the adapter is never given
        // data.
        cleanInfo = (CleanCategoryItem) intent.getSerializableExtra(contactListKey);
        if (cleanInfo != null) {
            contacts = cleanInfo.getContacts();
        }
        cleanSelectedText = getResources().getString(R.string.dialer_clean_selected);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.cancelDelete();
    }

}
