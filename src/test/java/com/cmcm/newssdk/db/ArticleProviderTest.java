/*
 * Tests ArticleProvider through the ContentResolver. A row inserted into news_article_a must be
 * found both by an ordinary selection query and by a raw SQL query sent to the same URI with "raw"
 * appended.
 */
package com.cmcm.newssdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleProviderTest {

	@Test
	public void insertedRowComesBackByQueryAndRawQuery() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri uri = Uri.parse("content://com.telbenex.launcher.ArticleProvider/news_article_a");
		ContentValues values = new ContentValues();
		values.put("column_id", 3);
		values.put("title", "t1");
		Uri row = resolver.insert(uri, values);
		assertNotNull(row);
		// The returned URI must end in a numeric segment.
		assertTrue(row.getLastPathSegment().matches("\\d+"));

		Cursor c = resolver.query(uri, new String[]{"title"}, "column_id=?", new String[]{"3"}, null);
		assertTrue(c.moveToFirst());
		assertEquals("t1", c.getString(0));
		c.close();
		// On the raw path, the selection argument carries the whole SQL statement and
		// selectionArgs fill its placeholder; the single count row must be 1.
		c = resolver.query(Uri.withAppendedPath(uri, "raw"), null,
				"SELECT count(*) FROM news_article_a WHERE title=?", new String[]{"t1"}, null);
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getInt(0));
		c.close();
	}
}
