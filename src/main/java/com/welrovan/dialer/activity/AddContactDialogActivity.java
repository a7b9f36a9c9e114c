/*
 * Shows a create-contact dialog for a phone number passed in the launching intent. It then either
 * opens the contact editor with that number, or overlays a search fragment so the number can be
 * added to an existing contact. The search fragment is added under the tag and back stack name
 * "search". After a recreation it is found again by that tag, so the dialog is not shown a second
 * time. Creating new, cancelling the dialog, or closing the search all finish the activity.
 */
package com.welrovan.dialer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.welrovan.dialer.R;
import com.welrovan.dialer.dialog.CreateContactDialog;
import com.welrovan.dialer.list.ListsFragment;
import com.welrovan.dialer.list.RegularSearchFragment;
import com.welrovan.dialer.list.SearchListener;

/** 添加联系人页面 */
public class AddContactDialogActivity extends FragmentActivity implements SearchListener {

    /**
     * Read from the "EXTRA_ADD_NUMBER" extra and handed unchanged to either the editor or the
     * search fragment.
     */
    private String phoneNumber;

    /** 关键词搜索 */
    private RegularSearchFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialer_dialog_activity);
        phoneNumber = getIntent().getStringExtra("EXTRA_ADD_NUMBER");
        // A search fragment can only exist already when the activity is being recreated. Finding
        // it keeps the dialog from reopening on top of it.
        if (savedInstanceState != null) {
            searchFragment = (RegularSearchFragment) getSupportFragmentManager().findFragmentByTag("search");
        }
        if (searchFragment == null) {
            new CreateContactDialog(this, createContactListener).show();
        }
    }

    /** 弹框页面按钮的监听 */
    private final CreateContactDialog.ContactDialogListener createContactListener =
            new CreateContactDialog.ContactDialogListener(){
                @Override
                public void onCreateNew() {
                    Intent intent = new Intent(AddContactDialogActivity.this, EditContactActivity.class);
                    // The editor receives the number under "DIALER_EXTRA_CONTACT_NUMBER".
                    // Finishing right after means pressing back in the editor does not come back
                    // to this screen.
                    intent.putExtra("DIALER_EXTRA_CONTACT_NUMBER", phoneNumber);
                    startActivity(intent);
                    finish();
                    // 日志上报
                    logClick("1","1");

                }

                @Override
                public void onAddExisting() {
                    // An empty query with the dialpad and back button hidden gives a plain contact
                    // list that carries the number to attach.
                    searchFragment = new RegularSearchFragment();
                    searchFragment.setQuery("", false);
                    searchFragment.setPhoneNumber(phoneNumber);
                    searchFragment.setDialpadVisible(false);
                    searchFragment.setBackVisible(false);

                    // The tag and back stack name "search" must match the ones popped in
                    // onSearchCancelled.
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.container, searchFragment, "search");
                    transaction.addToBackStack("search");
                    // Allowing state loss lets the fragment be added even if the activity state
                    // was already saved, at the cost of it not being restored.
                    transaction.commitAllowingStateLoss();
                    // 日志
                    ListsFragment.logSearchSource("3");
                    logClick("1","2");
                }

                @Override
                public void onCancel2() {
                    // Cancelling finishes without reporting a click, unlike the two other choices.
                    finish();
                }
            };

    @Override
    public void onSearchCancelled() {
        // Relies on onAddExisting, or onCreate after a recreation, having set searchFragment. The
        // activity finishes after the search closes because it shows nothing else.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(searchFragment).commitAllowingStateLoss();

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack("search",
                FragmentManager.POP_BACK_STACK_INCLUSIVE);

        finish();
    }

    /**
     * Reports a "launcher_contacts_new_dialog" event. In this class the inlet is always "1", and
     * the action is "1" for create new and "2" for add to existing.
     */
    public static void logClick(String inlet, String action){
        UserBehaviorReporter.getInstance().report(false,
                "launcher_contacts_new_dialog","inlet",inlet,"action",action);
    }
}
