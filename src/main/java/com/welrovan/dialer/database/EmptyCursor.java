/*
 * Stands in for a query result that has column names but zero rows. getCount is fixed at 0, and
 * every typed getter and isNull throws, so callers can read the schema but never a value.
 */
package com.welrovan.dialer.database;

import android.database.AbstractCursor;
import android.database.CursorIndexOutOfBoundsException;

/**
 * A {@link android.database.Cursor} with no rows and the given column names.
 */
public final class EmptyCursor extends AbstractCursor {
    /**
     * Kept as the caller's array reference, and getColumnNames returns that same array.
     */
    private String[] columnNames;

    public EmptyCursor(String[] columnNames) {
        this.columnNames = columnNames;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public String[] getColumnNames() {
        return columnNames;
    }

    @Override
    public String getString(int column) {
        throw createException();
    }

    @Override
    public short getShort(int column) {
        throw createException();
    }

    @Override
    public int getInt(int column) {
        throw createException();
    }

    @Override
    public long getLong(int column) {
        throw createException();
    }

    @Override
    public float getFloat(int column) {
        throw createException();
    }

    @Override
    public double getDouble(int column) {
        throw createException();
    }

    @Override
    public boolean isNull(int column) {
        throw createException();
    }

    /**
     * A new exception is built for each call. isNull also throws instead of returning true,
     * because there is no row to test.
     */
    private CursorIndexOutOfBoundsException createException() {
        return new CursorIndexOutOfBoundsException("Operation not permitted on an empty cursor.");
    }
}
