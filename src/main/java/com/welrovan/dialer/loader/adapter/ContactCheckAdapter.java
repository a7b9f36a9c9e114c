/*
 * Lists contacts with a checkbox and photo per row, tracks checked rows in a sparse array keyed by
 * position, and deletes the checked contacts from the contacts provider in a background task.
 * Photos are read synchronously from the contacts data table during binding and kept in an
 * LruCache keyed by photo id. Tapping a row toggles its selection; tapping the photo opens the
 * contact detail screen and finishes the host activity. The delete task copies the selection under
 * the shared lock and deletes in batches of up to 400. On the main thread it then clears the
 * selection, removes the deleted items and reports the count.
 */
package com.welrovan.dialer.loader.adapter;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.LruCache;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.cmcm.launcher.utils.LauncherLogs;
import com.welrovan.dialer.R;
import com.welrovan.dialer.activity.ContactDetailActivity;
import com.welrovan.dialer.listener.CallDetailHistoryListener;
import com.welrovan.dialer.loader.model.ContactItem;
import com.welrovan.dialer.theme.DialerThemeManager;

import java.util.ArrayList;

public class ContactCheckAdapter extends BaseLoaderAdapter<ContactItem> {
    /**
     * A single column, read back by index 0 in loadContactPhoto.
     */
    private static final String[] PHOTO_PROJECTION = new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO};
    /**
     * Guards selectedItems between the UI thread and the delete task, which copies it.
     */
    private final Object lock = new Object();
    private final int cacheSize = 2 * 1024 * 1024;
    /**
     * Keyed by photo id; only non-null bitmaps are put in.
     */
    private LruCache<Integer, Bitmap> photoCache = new LruCache<Integer, Bitmap>(cacheSize);
    private Context context;
    private DeleteContactsTask deleteTask;
    /**
     * Maps position to true for each checked row; unchecking removes the key, so size() counts the
     * selected rows.
     */
    private SparseBooleanArray selectedItems;
    private CallDetailHistoryListener selectionListener;

    public ContactCheckAdapter(Context context) {
        super(context, R.layout.dialer_item_contact_check);
        selectedItems = new SparseBooleanArray();
        this.context = context;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, ContactItem item, int position) {
        holder.setText(R.id.txt_title, item.displayName);
        final int index = position;
        final CheckBox selectBox = (CheckBox) holder.findView(R.id.select_box);
        selectBox.setTag(Integer.valueOf(index));
        // Attached before setChecked restores the state, so the restore goes through
        // setItemSelected. It writes back the value it read, leaving selectedItems unchanged,
        // though the selection listener is still told.
        selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setItemSelected(buttonView, isChecked, false);
            }
        });
        // A row tap flips the selection through setItemSelected with notify set, and the rebind
        // that follows sets the checkbox from selectedItems.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemSelected(selectBox, !selectBox.isChecked(), true);
            }
        });
        selectBox.setChecked(selectedItems.get(index, false));
        loadPhoto((ImageView) holder.findView(R.id.user_image), item);
    }

    @Override
    public void applyItemBackground(ItemViewHolder holder) {
        final Drawable selector = DialerThemeManager.getInstance().getListItemSelector();
        holder.getItemView().setBackgroundDrawable(selector);
    }

    private void loadPhoto(ImageView image, final ContactItem item) {
        Bitmap photo;
        // A photo that loads as null is not cached, so a contact without one is queried again on
        // every bind; the query runs on the thread doing the bind.
        if (photoCache.get(item.photoId) != null) {
            photo = photoCache.get(item.photoId);
        } else {
            photo = loadContactPhoto(item.photoId);
            if (photo != null) {
                photoCache.put(item.photoId, photo);
            }
        }
        if (photo == null) {
            image.setImageResource(R.drawable.dialer_ic_default_contact);
        }  else {
            image.setImageBitmap(photo);
        }
        // Replaced on every bind, so a photo tap opens the item most recently bound to this view.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openContact(item);
            }
        });
    }

    /**
     * The context must be an Activity, since it is cast to finish the screen after the detail
     * screen is started.
     */
    private void openContact(ContactItem item) {
        ContactDetailActivity.startByLookupKey(context, item.contactId, item.lookupKey);
        ((Activity)context).finish();
    }

    private void setItemSelected(CompoundButton buttonView, boolean isChecked, boolean withNotify) {
        int position = ((Integer) buttonView.getTag()).intValue();
        synchronized (lock) {
            if (isChecked) {
                selectedItems.put(position, true);
            } else {
                selectedItems.delete(position);
            }
        }
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(position, isChecked);
        }

        if (withNotify) {
            notifyItemChanged(position);
        }
    }

    private Bitmap loadContactPhoto(int photoId) {
        Bitmap photo = null;
        // The photo id is used as a row id in the contacts data table.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
        Cursor cursor = null;
        // A failed query is printed and leaves cursor null, so the method returns null and the
        // caller shows the default image.
        try {
            cursor = context.getContentResolver().query(uri, PHOTO_PROJECTION, null, null, null);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    byte[] photoBytes = cursor.getBlob(0);
                    if (photoBytes != null) {
                        photo = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                    }
                }
            } finally {
                // Closed in finally so a failed read or decode still releases the cursor.
                cursor.close();
            }
        }
        return photo;
    }

    public int getSelectedCount() {
        synchronized (lock) {
            return selectedItems.size();
        }
    }

    public void deleteSelected() {
        synchronized (lock) {
            if (selectedItems.size() != 0) {
                deleteTask = new DeleteContactsTask();
                deleteTask.execute(new Integer[]{Integer.valueOf(0)});
            }
        }
    }

    /**
     * Builds one delete per contact by id and returns the sum of rows reported deleted. If
     * applyBatch throws, the exception is dropped and 0 is returned, because counts are only added
     * after the batch succeeds.
     */
    private int deleteContacts(ArrayList<ContactItem> deleteItems) {
        int deletedContacts = 0;
        final ContentResolver contentResolver = context.getContentResolver();

        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        for (ContactItem delete : deleteItems) {
            final ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(
                    Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(delete.contactId)));
            operations.add(builder.build());
        }

        try {
            final ContentProviderResult[] results = contentResolver.applyBatch(
                    ContactsContract.AUTHORITY, operations);
            for (ContentProviderResult result : results) {
                deletedContacts += result.count;
            }

            LauncherLogs.d("CleanContactDetail", "deleteBatch result : deleteBatch = "
                    + deletedContacts);
        } catch (Exception e) {
            e.getMessage();
        }
        return deletedContacts;
    }

    public boolean isAllSelected() {
        return selectedItems.size() == getItemCount();
    }

    public void setSelectionListener(CallDetailHistoryListener listener) {
        this.selectionListener = listener;
    }

    public void selectAll() {
        synchronized (lock) {
            for (int i = 0; i < getItemCount(); i++) {
                selectedItems.put(i, true);
            }
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        synchronized (lock) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    public void cancelDelete() {
        if (deleteTask != null) {
            deleteTask.cancel(true);
        }
    }

    private class DeleteContactsTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] os) {
            return loadSelectedContacts((Integer[]) os);
        }

        @Override
        protected void onPostExecute(Object result) {
            onContactsDeleted((ArrayList<ContactItem>) result);
        }

        protected ArrayList<ContactItem> loadSelectedContacts(Integer... params) {
            final ArrayList<ContactItem> deleteItems = new ArrayList<ContactItem>();
            final SparseBooleanArray selection;
            // Copied under the lock so the deletes below run without holding it; keyAt returns
            // positions in ascending order.
            synchronized (lock) {
                selection = selectedItems.clone();
            }
            boolean needRecursion = selection.size() > 0;
            int startPosition;
            int index = 0;
            int count;

            // Selected contacts are deleted in batches of at most 400.
            while (needRecursion) {
                ArrayList<ContactItem> deleteList = new ArrayList<ContactItem>();
                startPosition = index * 400;
                // With 401 selected, pass 0 takes 400 from offset 0 and pass 1 takes 1 from offset
                // 400. Pass 2 gets 401 - 800 = -399, adds nothing and ends the loop. An exact
                // multiple such as 400 ends with a pass where count is 0.
                count = selection.size() - startPosition;
                count = Math.min(count, 400);
                for (int offset = startPosition; offset < startPosition + count; offset++) {
                    int position = selection.keyAt(offset);
                    deleteList.add((ContactItem) getItem(position));
                }
                // All of a batch's items count as deleted when at least one row went, and none
                // when the batch removed nothing or threw.
                if (deleteContacts(deleteList) > 0) {
                    deleteItems.addAll(deleteList);
                }
                index++;
                needRecursion = count > 0;
            }
            return deleteItems;
        }

        /**
         * Runs on the main thread. Clearing the selection before removing items keeps old
         * positions from naming shifted rows. selectionListener is not null-checked here, so it
         * must be set before deleteSelected.
         */
        protected void onContactsDeleted(ArrayList<ContactItem> deleteItems) {
            selectedItems.clear();
            removeItems(deleteItems);
            selectionListener.onDeleteFinished(deleteItems.size());
        }
    }
}
