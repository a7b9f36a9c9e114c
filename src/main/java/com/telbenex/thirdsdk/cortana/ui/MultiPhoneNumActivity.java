/*
 * Shows one contact's phone numbers and calls the chosen one. When the contact is missing or has
 * no numbers, it shows a manual dial panel instead. The contact comes from the "contacter" extra,
 * and readContacterFromIntent inflates exactly one of two view stubs: the number list or a
 * CortanaCallPanel. That panel is bound with this activity as its CallListener and unbound in
 * onDestroy. Every call first goes through requestPermission with the call permission and dials
 * only when the result grants it. Returning to this activity after it was stopped sends the user
 * to the entry screen and closes the flow.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.ActionDispatcher;
import com.cmcm.launcher.utils.LauncherLogs;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.adapter.PhoneNumberAdapter;
import com.telbenex.thirdsdk.cortana.client.CortanaClient;
import com.telbenex.thirdsdk.cortana.client.CortanaManager2;
import com.telbenex.thirdsdk.cortana.contacts.model.Contacter;
import com.telbenex.thirdsdk.cortana.contacts.model.PhoneNumber;
import com.telbenex.thirdsdk.cortana.tips.CortanaCallPanel;
import com.telbenex.thirdsdk.cortana.util.CortanaCaller;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.telbenex.thirdsdk.cortana.util.KeyboardUtils;

public class MultiPhoneNumActivity extends CustomAdapterFragmentActivity implements CortanaCallPanel.CallListener {
    private Contacter contacter;
    private PhoneNumberAdapter phoneAdapter;
    private ViewStub hasPhoneStub;
    private ViewStub noPhoneStub;
    /**
     * Set only on the no-phone path; every method that uses it checks for null, so the list path
     * never touches it.
     */
    private CortanaCallPanel presenter;

    private View lineBegin;
    private RecyclerView phoneRecycler;
    private TextView description;
    private ImageView talkButton;

    public static Intent createIntent(Context context, Contacter contacter) {
        Intent intent = new Intent(context, MultiPhoneNumActivity.class);
        intent.putExtra("contacter", contacter);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate so the flag is already false while the base class
        // creation code runs.
        paddingEnabled = false;
        super.onCreate(savedInstanceState);
        bindViews();
        adjustTalkButtonMargin();
        // Must follow bindViews, because both display branches write to description.
        readContacterFromIntent();
    }

    /**
     * Raises the talk button by adding the shared client's navigation bar height to its current
     * bottom margin. The margin is unchanged when no client exists.
     */
    private void adjustTalkButtonMargin() {
        CortanaClient client = CortanaManager2.getClient();
        if (client != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) talkButton.getLayoutParams();
            int bottomMargin = params.bottomMargin;
            params.bottomMargin = bottomMargin + client.getNavBarHeight(getApplicationContext());
            talkButton.setLayoutParams(params);
        }
    }

    private void readContacterFromIntent() {
        Intent intent = getIntent();
        try {
            contacter = (Contacter) intent.getSerializableExtra("contacter");
        } catch (Exception e) {
            LauncherLogs.d("GXUJAKUMUHZDCFV", "exception:" + e.getMessage());
        }
        // A null contact (missing extra or failed read) and a contact with zero numbers both lead
        // to the dial panel; only one or more numbers show the list.
        if (contacter != null) {
            int size = contacter.getPhoneNumberCount();
            if (size == 0) {
                showNoPhone();
            } else {
                showPhoneList();
            }
        } else {
            showNoPhone();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the panel bound in inflateNoPhoneView; there is nothing to release on the list
        // path.
        if (presenter != null) {
            presenter.unbind();
        }
    }

    private void showNoPhone() {
        inflateNoPhoneView();
    }

    /**
     * A ViewStub can be inflated only once, so this must be reached at most once per activity;
     * onCreate's single branch ensures that.
     */
    private void inflateNoPhoneView() {
        description.setText(getString(R.string.cortana_not_match));
        description.setTextSize(18f);
        noPhoneStub = (ViewStub) findViewById(R.id.stub_cortana_no_phone);
        View view = noPhoneStub.inflate();
        presenter = new CortanaCallPanel();
        // The panel reports avatar taps, edit clicks and number changes back through the
        // CallListener methods below.
        presenter.bind(view, this);
    }

    private void showPhoneList() {
        hasPhoneStub = (ViewStub) findViewById(R.id.stub_cortana_has_phone);
        View view = hasPhoneStub.inflate();
        lineBegin = view.findViewById(R.id.line_begin);
        phoneRecycler = (RecyclerView) view.findViewById(R.id.recycler_phone_cortana);
        phoneAdapter = new PhoneNumberAdapter(this, contacter);
        phoneRecycler.setLayoutManager(new LinearLayoutManager(this));
        phoneRecycler.setAdapter(phoneAdapter);

        phoneAdapter.setOnPhoneClickListener(new PhoneNumberAdapter.OnPhoneClickListener() {
            @Override
            public void onPhoneClick(int pos, PhoneNumber num) {
                try {
                    callPhone(num);
                } catch (Exception e) {
                    LauncherLogs.d("GXUJAKUMUHZDCFV", e.getMessage());
                }
            }
        });
        String name = contacter.displayName;
        // Fills the contact's display name into the formatted prompt string resource.
        String text = String.format(getString(R.string.cortana_select_phonenum), name);
        description.setText(text);
    }

    /**
     * Null numbers are ignored. The number is captured as a final local so the permission
     * callback, which may run later, dials that same value.
     */
    private void callPhone(PhoneNumber phoneNum) {
        if (phoneNum != null) {
            final String number = phoneNum.number;
            requestPermission(new ActionDispatcher.PermissionCallback() {

                @Override
                public void onPermissionResult(int actions, boolean mm9ActionsOnly, ActionDispatcher.PermissionState data) {
                    // Dials only when the granted action mask contains bit 0x10, the same value
                    // passed as the requested action, and mm9ActionsOnly is true. For example,
                    // actions 0x11 passes the mask test because 0x11 & 0x10 is 16.
                    if ((actions & 0x10) == 16 && mm9ActionsOnly) {
                        CortanaCaller.call(MultiPhoneNumActivity.this, number);
                    }
                }
            }, 16, ActionDispatcher.CALL_PERMISSION);
        }
    }

    private void bindViews() {
        description = findView(R.id.tv_cortana_des);
        talkButton = findView(R.id.cortana_iv_talk);
        talkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCortanaActivity(MultiPhoneNumActivity.this);
                finishAll();
            }
        });
    }

    /**
     * Starts the entry activity with source -1 and closes the whole flow.
     */
    private void returnToEntry() {
        CortanaHelper.startEntryActivity(this, -1);
        finishAll();
    }

    @Override
    protected int getBackgroundViewId() {
        return R.id.root;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_multi_phonenum;
    }

    /**
     * Call-button handler for the dial panel. It reads the typed number before asking for
     * permission, and logs action 3 only after the call has been placed.
     */
    public void call(View v) {
        if (presenter != null) {
            final String number = presenter.getPhoneNumber();
            requestPermission(new ActionDispatcher.PermissionCallback() {

                @Override
                public void onPermissionResult(int actions, boolean mm9ActionsOnly, ActionDispatcher.PermissionState data) {
                    if ((actions & 0x10) == 16 && mm9ActionsOnly) {
                        CortanaCaller.call(MultiPhoneNumActivity.this, number);
                        CortanaHelper.logEvent(false, "launcher_cortana_call_no_contacts", "action", "3");
                    }
                }
            }, 16, ActionDispatcher.CALL_PERMISSION);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        returnToEntry();
    }

    /**
     * Cancel-button handler: leaves through onBackPressed, then logs action 1.
     */
    public void cancel(View v) {
        onBackPressed();
        CortanaHelper.logEvent(false, "launcher_cortana_call_no_contacts", "action", "1");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            KeyboardUtils.hideSoftInput(getApplicationContext(), presenter.getPhoneEditText());
        }
    }

    @Override
    public void onAvatarClick() {
        if (presenter != null) {
            presenter.placeCall(this);
            CortanaHelper.logEvent(false, "launcher_cortana_call_no_contacts", "action", "4");
        }
    }

    @Override
    public void onPhoneNumberCleared() {
        if (presenter != null) {
            presenter.disableCallButton();
        }
    }

    @Override
    public void onPhoneNumberEntered() {
        if (presenter != null) {
            presenter.enableCallButton();
        }
    }

    @Override
    public void onPhoneEditClick() {
        CortanaHelper.logEvent(false, "launcher_cortana_call_no_contacts", "action", "2");
    }
}
