/*
 * Abstract base for contact detail screens. It finds the shared header and action views in
 * onCreate and routes their clicks to this activity's View.OnClickListener. It offers helpers for
 * favorite, block, call, message and edit actions. Favorite changes flip the UI first, then write
 * the starred flag on a worker thread. Blocking goes through an async query handler and a querying
 * flag, both recreated in each onResume, and then re-reads the block state. On runtime-permission
 * platforms without CALL_PHONE, starting a call schedules a dialog that can send the user to app
 * settings; a permission request then follows in onStop. Subclasses supply bindData, called
 * partway through onCreate, and bindViews, called on every resume.
 */
package com.welrovan.dialer.activity;

import android.Manifest;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.RawContacts;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.launcher.utils.ActionDispatcher;
import com.cmcm.launcher.utils.AdListener2;
import com.cmcm.launcher.utils.UiThreadUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.welrovan.dialer.R;
import com.welrovan.dialer.database.FilteredNumberAsyncQueryHandler;
import com.welrovan.dialer.dialog.ConfirmDialog;
import com.welrovan.dialer.dialog.SmartDialog;
import com.welrovan.dialer.guide.DialerGuideController;
import com.welrovan.dialer.model.Contact;
import com.welrovan.dialer.model.ContactLoader;
import com.welrovan.dialer.PermissionTipHelper.PermissionRequester;
import com.welrovan.dialer.theme.DialerThemeManager;
import com.welrovan.dialer.util.CallIntents;
import com.welrovan.dialer.util.ContactKeyUtils;
import com.welrovan.dialer.util.ContactsUtils;
import com.welrovan.dialer.util.ActivityStarter;
import com.welrovan.dialer.util.PermissionStateCompat;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseDetailActivity extends DialerThemeBaseActivity implements LoaderManager.LoaderCallbacks<Contact>,
        View.OnClickListener {

    /**
     * Message code for the delayed permission dialog. scheduleRefresh posts it, and onPause and
     * onDestroy remove it.
     */
    protected static final int WHAT_SHOW_PERMISSION_SNACK_BAR =  101;
    protected String countryIso;
    protected ImageView favoriteImage;
    protected TextView favoriteNameText;
    private View favoriteView;
    protected boolean favorite;
    private View newContactButton;
    private View blockView;
    protected TextView blockText;
    protected ImageView blockImage;
    protected TextView nameText;
    protected boolean blocked;
    /**
     * Stops toggleBlock from starting a second change while a block state lookup is running.
     * checkBlockState sets it to true, and either lookup callback sets it back to false. It is
     * replaced with a fresh false instance on every onResume.
     */
    protected AtomicBoolean querying;
    protected FilteredNumberAsyncQueryHandler queryHandler;
    protected ContactLoader contactLoader;
    protected SmartDialog blockDialog;
    /**
     * Set when the user confirms the permission dialog and is sent to settings.
     * resumePermissionRequest consumes it in onStop.
     */
    private boolean pendingPermissionRequest;
    protected ImageView contactIcon;
    protected DialerGuideController guideController;
    private ImageView backgroundImage;
    /**
     * Computed once in onCreate and not recomputed on resume. It is true only when runtime
     * permissions apply and CALL_PHONE is not granted.
     */
    private boolean needsCallPermission;
    private ConfirmDialog permissionDialog;
    /**
     * Created without a Looper argument, so it is bound to the thread that built the activity. It
     * checks needsCallPermission again before showing the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (needsCallPermission && msg.what == WHAT_SHOW_PERMISSION_SNACK_BAR) {
                showPermissionDialog();
            }
        }
    };
    protected RecyclerView recyclerView;

    /**
     * The dialog is built on first use and reused after that. The isShowing check keeps a second
     * delayed message from stacking another show on a visible dialog.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            Resources resources = getResources();
            permissionDialog = ConfirmDialog.create(this, resources.getString(R.string.dialer_adapt_maybe_no_calls_permission),
                    resources.getString(R.string.dialer_cancel),
                    resources.getString(R.string.dialer_confirm),
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            permissionDialog.dismiss();
                            // The flag is set before settings opens, so the onStop caused by the
                            // settings screen covering this activity issues the permission
                            // request.
                            pendingPermissionRequest = true;
                            AdListener2.openAppSettings(BaseDetailActivity.this);
                        }

                        @Override
                        public void onCancel() {
                            permissionDialog.dismiss();
                        }
                    });
        }
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    /**
     * One-shot: the flag is cleared before requesting, so later onStop calls do not request again.
     */
    private void resumePermissionRequest() {
        if (pendingPermissionRequest) {
            pendingPermissionRequest = false;
            PermissionRequester.request(this, (byte) 9);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_contacts_detial_activity);

        favoriteView = findViewById(R.id.favorite);
        newContactButton = findViewById(R.id.btn_new_contact);
        favoriteImage = (ImageView) findViewById(R.id.favorite_image);
        favoriteNameText = (TextView) findViewById(R.id.favorite_name);
        backgroundImage = (ImageView) findViewById(R.id.dialer_contact_background_img);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.call_button).setOnClickListener(this);
        findViewById(R.id.message_button).setOnClickListener(this);
        findViewById(R.id.call_history).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.edit_contact).setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        newContactButton.setOnClickListener(this);
        blockView = findViewById(R.id.block);
        blockView.setOnClickListener(this);
        blockImage = (ImageView) findViewById(R.id.img_block);
        blockText = (TextView) findViewById(R.id.txt_block);
        contactIcon = (ImageView) findViewById(R.id.contact_ic);
        contactIcon.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.contact_name);
        // bindData runs before countryIso, contactLoader, blockDialog and guideController are
        // assigned, so it cannot use them.
        bindData();
        countryIso = ContactKeyUtils.getCurrentCountryIso(getBaseContext());
        contactLoader = new ContactLoader(getBaseContext());
        initBlockDialog();
        updateBackground();
        // Example: on a platform with runtime permissions where CALL_PHONE is already granted, the
        // second operand is false. No dialog is ever scheduled.
        needsCallPermission = PermissionStateCompat.usesRuntimePermissions() && !ActionDispatcher.hasPermission(this, Manifest.permission.CALL_PHONE);
        guideController = new DialerGuideController(this);
    }

    public View getFavoriteImage() {
        return favoriteImage;
    }

    /**
     * A custom theme's contacts background is used only when it is non-null. Otherwise, and for
     * non-custom themes, the built-in drawable is set.
     */
    private void updateBackground() {
        if (DialerThemeManager.getInstance().isCustomTheme()) {
            Drawable background = DialerThemeManager.getInstance().getContactsBackground();
            if (background != null) {
                backgroundImage.setImageDrawable(background);
                return;
            }
        }
        backgroundImage.setImageResource(R.drawable.dialer_contact_bg);
    }

    /**
     * Both dialog buttons share this activity as their listener, so a subclass's onClick must tell
     * them apart by view id.
     */
    private void initBlockDialog() {
        blockDialog = new SmartDialog(this);
        blockDialog.setContentView(R.layout.dialer_common_confirm_dialog);
        View contentView = blockDialog.getContentView();
        TextView confirmTv = (TextView) contentView.findViewById(R.id.dialer_btn_confirm);
        TextView cancelTv = (TextView) contentView.findViewById(R.id.dialer_btn_cancel);
        TextView msgTv = (TextView) contentView.findViewById(R.id.dialer_confirm_msg_text);

        confirmTv.setText(getResources().getString(R.string.dialer_confirm));
        cancelTv.setText(getResources().getString(R.string.dialer_cancel));
        msgTv.setText(getResources().getString(R.string.dialer_block_contact_msg));

        confirmTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recreated on every resume, replacing the previous handler. The querying flag restarts at
        // false.
        queryHandler = new FilteredNumberAsyncQueryHandler(getContentResolver());
        querying = new AtomicBoolean(false);
        bindViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a pending permission dialog so it cannot pop up while the screen is paused.
        if (needsCallPermission) {
            handler.removeMessages(WHAT_SHOW_PERMISSION_SNACK_BAR);
        }
        if (guideController != null) {
            guideController.hideFavoriteTip();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs when the settings screen opened from the permission dialog hides this activity.
        resumePermissionRequest();
    }

    protected void onFavoriteClicked(Uri uri) {
        toggleFavorite(getBaseContext(), uri);
        reportAction(3);
    }

    /**
     * Posts the work to the UI thread, so callers may be on any thread. The favorite field changes
     * only when the runnable runs, not at call time.
     */
    protected void updateFavoriteUi(final boolean favorite) {
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseDetailActivity.this.favorite = favorite;
                if (favorite) {
                    favoriteImage.setImageResource(R.drawable.dialer_unfavorite_ic);
                    favoriteNameText.setText(R.string.dialer_un_favorite);
                } else {
                    favoriteImage.setImageResource(R.drawable.dialer_favorite_ic);
                    favoriteNameText.setText(R.string.dialer_favorite);
                }
            }
        });
    }

    /**
     * The UI is flipped at once from the current field, and the provider write runs on a new
     * thread. The state returned by toggleStarred is not used here.
     */
    public void toggleFavorite(final Context context, final Uri uri) {
        updateFavoriteUi(!favorite);
        new Thread(new Runnable() {
            @Override
            public void run() {
                toggleStarred(context.getContentResolver(), uri);

            }
        }).start();
    }

    /**
     * Reads STARRED from the first row only. It returns false when the cursor is null or empty, or
     * when the query throws. The cursor is closed in every case.
     */
    protected static boolean isStarred(ContentResolver resolver, Uri uri) {
        boolean starred = false;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[] { RawContacts.STARRED }, null, null, null);
            if (cursor != null) {
                // The loop with an immediate break reads only the first row, if there is one.
                while (cursor.moveToNext()) {
                    starred = cursor.getInt(cursor.getColumnIndex(RawContacts.STARRED)) == 1;
                    break;
                }
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return starred;
    }

    /**
     * Returns true only when the update touched at least one row. Any exception gives false.
     */
    private static boolean setStarred(ContentResolver resolver, Uri uri, boolean value) {
        boolean success;
        try {
            ContentValues values = new ContentValues();
            values.put(RawContacts.STARRED, value ? 1 : 0);
            success = resolver.update(uri, values, null, null) > 0;
        } catch (Exception e) {
            success = false;
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return success;
    }

    /**
     * A read, an update with the inverted value, and a second read. The result is the stored state
     * after the write, not the requested one.
     */
    private static boolean toggleStarred(ContentResolver resolver, Uri uri) {
        setStarred(resolver, uri, !isStarred(resolver, uri));
        return isStarred(resolver, uri);
    }

    /**
     * Returns silently while a block state lookup is running. If the contact is blocked, the
     * filtered-number entry is deleted, and the state is re-read only when the delete reports an
     * id above 0. Otherwise an entry is inserted and the state is re-read. Both re-reads pass
     * refresh=true, so the block button is redrawn.
     */
    protected void toggleBlock(final String number, final String countryIso,
                               final long date, Uri lookupUri) {
        if (querying.get()) {
            return;
        }
        final int contactId = ContactsUtils.getContactIdFromUri(lookupUri);
        if (blocked) {
            queryHandler.deleteFilteredNumber(
                    new FilteredNumberAsyncQueryHandler.DeleteCallback() {
                        @Override
                        public void onDeleted(int id, ContentValues contents) {
                            if (id > 0) {
                                checkBlockState(number, countryIso, true, contactId);
                            }
                        }
                    }, String.valueOf(number), countryIso, contactId);
        } else {
            queryHandler.insertFilteredNumber(new FilteredNumberAsyncQueryHandler.InsertCallback() {
                @Override
                public void onInserted(Uri uri) {
                    checkBlockState(number, countryIso, true, contactId);
                }
            }, null, String.valueOf(number), countryIso, date, contactId);
        }
    }

    /**
     * A null or empty number does nothing and leaves querying untouched. Any positive id counts as
     * blocked. In onNotFound, blocked keeps its old value and the UI is not refreshed.
     */
    protected void checkBlockState(final String number, final String countryIso, final boolean refresh, long contactId) {
        if (!TextUtils.isEmpty(number)) {
            querying.set(true);
            queryHandler.queryFilteredNumberId(new FilteredNumberAsyncQueryHandler.IdCallback() {
                @Override
                public void onFound(Integer id) {
                    BaseDetailActivity.this.blocked = id != null && id > 0;
                    if (refresh) {
                        updateBlockUi();
                    }
                    querying.set(false);
                }

                @Override
                public void onNotFound() {
                    querying.set(false);
                }
            }, number, countryIso, contactId);
        }
    }

    protected void updateBlockUi() {
        if (blocked) {
            blockImage.setImageResource(R.drawable.dialer_ic_unblock);
            blockText.setText(R.string.dialer_unblock);
        } else {
            blockImage.setImageResource(R.drawable.dialer_block_ic);
            blockText.setText(R.string.dialer_block);
        }
    }

    protected void setBlockVisible(boolean visible) {
        if (visible) {
            blockView.setVisibility(View.VISIBLE);
        } else {
            blockView.setVisibility(View.GONE);
        }
    }

    protected void setNewContactVisible(boolean visible) {
        if (visible) {
            newContactButton.setVisibility(View.VISIBLE);
        } else {
            newContactButton.setVisibility(View.GONE);
        }
    }

    protected void setFavoriteVisible(boolean visible) {
        if (visible) {
            favoriteView.setVisibility(View.VISIBLE);
        } else {
            favoriteView.setVisibility(View.GONE);
        }
    }

    /**
     * Reported as action 1. Only calling schedules the permission dialog; messaging reports action
     * 2 and schedules nothing.
     */
    protected void onCallClicked(String number) {
        ActivityStarter.start(this,
                CallIntents.newDialIntent(number));
        reportAction(1);
        scheduleRefresh();
    }

    protected void onMessageClicked(String number) {
        ActivityStarter.start(this,
                CallIntents.newSmsIntent(number));
        reportAction(2);
    }

    // Shows the missing call permission dialog shortly after a call is started
    private void scheduleRefresh() {
        if (!needsCallPermission) {
            return;
        }
        // Removing first keeps at most one pending message. Each call restarts the 1000 ms delay.
        handler.removeMessages(WHAT_SHOW_PERMISSION_SNACK_BAR);
        handler.sendEmptyMessageDelayed(WHAT_SHOW_PERMISSION_SNACK_BAR, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, so no dialog can be shown after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    protected void editContact(Context context, Uri uri) {
        EditContactActivity.start2(context, uri);
        reportAction(8);
    }

    /**
     * Each detail action is reported under its own numeric code, for example 3 for favorite and 8
     * for edit.
     */
    protected void reportAction(int action) {
        UserBehaviorReporter.getInstance().report(false,
                "launcher_contacts_details",
                "action", String.valueOf(action));
    }

    /**
     * Called on every onResume, after queryHandler and querying are ready.
     */
    abstract void bindViews();

    /**
     * Called from onCreate once the views are found, but before countryIso, contactLoader,
     * blockDialog and guideController exist.
     */
    abstract void bindData();

}
