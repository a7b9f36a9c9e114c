/*
 * Loads contacts as one merged cursor whose first part holds the rows matching starred=1 and whose
 * second part comes from a separate query. When the contact setting is on, the second query uses
 * starred=0. When it is off, the second query has no selection of its own, so starred rows can
 * show up in both parts.
 */
package com.welrovan.dialer.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.ContentResolverCompat;
import android.support.v4.os.CancellationSignal;
import android.support.v4.os.OperationCanceledException;

public class ContactLoader extends BaseCursorLoader {
    ContactSettings contactSettings = new ContactSettings();

    public ContactLoader(Context context)
	{
        super(context);
    }

    @Override
	public Cursor loadInBackground()
	{

        Cursor cursor = null;
        // The cancel check and the creation of the new signal happen under one lock, so other code
        // that locks this loader sees both together.
        synchronized (this) {
            if(isLoadInBackgroundCanceled()) {
                throw new OperationCanceledException();
            }
        	cancellationSignal = new CancellationSignal();
        }
        
        try {
        	ContentResolver resolver = getContext().getContentResolver();
        	String selection = starredOnly();
	        Cursor starredCursor = query(resolver, "starred=1", null);
	        Cursor normalCursor;
	        // If the second query throws, the starred cursor is closed before the exception goes
	        // on, so it isn't leaked.
	        try {
	        	normalCursor = query(resolver, selection, selectionArgs);
	        } catch (RuntimeException e) {
	        	if (starredCursor != null) {
	        		starredCursor.close();
	        	}
	        	throw e;
	        }
			Cursor merge = new ContactMergeCursor(new Cursor[]{starredCursor, normalCursor});
            if (merge != null)
			{
				try
				{
					// Calling getCount makes the queries run here on the background thread. If
					// that fails, the merged cursor is closed along with both source cursors.
					merge.getCount();
					merge.registerContentObserver(observer);
				}
				catch (RuntimeException e)
				{
					merge.close();
					throw e;
				}
            }
            cursor = merge;
        }finally{
        	// The signal is cleared whether the queries succeeded or threw.
        	synchronized (this) {
        		cancellationSignal = null;
        	}
        }
        
        return cursor;
        
    }
	private Cursor query(ContentResolver resolver, String selection, String[] args) {
		// Passing the signal lets a cancel abort a running query with OperationCanceledException.
		return ContentResolverCompat.query(resolver, uri,
                projection, selection, args, sortOrder, cancellationSignal);
	}

	// Starred contacts already come from the first query, so the second one may leave them out
	private String starredOnly() {
		String selection = null;
		if (contactSettings.isStarredOnly())
		{
			selection = "starred=0";
		}
		return selection;
	}

}
