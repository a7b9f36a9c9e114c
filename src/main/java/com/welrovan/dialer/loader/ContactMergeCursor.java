/*
 * A merge cursor that keeps its source cursors, so that it can return the second cursor's extras
 * and the row count of the first cursor.
 */
package com.welrovan.dialer.loader;

import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;

public class ContactMergeCursor extends MergeCursor {
    private Cursor[] cursors;

    public ContactMergeCursor(Cursor[] cursors)
    {
        super(cursors);
        this.cursors = cursors;
    }

	@Override
	public Bundle getExtras() {
		if (cursors.length > 1 && cursors[1] != null) {
			return cursors[1].getExtras();
		}
		return super.getExtras();
	}
	public int getFirstCount()
	{
		return cursors.length > 1 && cursors[0] != null ? cursors[0].getCount() : 0;
	}

}
