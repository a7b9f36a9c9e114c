/*
 * Runs ArticleInsertTask and then ArticleLoadTask on one ArticleDao. Each onSuccess result is
 * collected in order, and any onError fails the test. The load uses the same first four arguments
 * as the insert, so it must return the article the insert stored from the parsed response. Calling
 * get() on each task waits for it to finish, so the load runs only after the insert is done.
 */
package com.cmcm.newssdk.logic.asynctask;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cmcm.newssdk.db.ArticleDao;
import com.cmcm.newssdk.entity.ArticleResponseData;
import com.cmcm.newssdk.entity.parser.ArticleResponseDataParserTest;
import com.cmcm.newssdk.logic.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleTasksTest {
	private final List<ArticleResponseData> results = new ArrayList<ArticleResponseData>();
	private final DataCallback<ArticleResponseData> callback = new DataCallback<ArticleResponseData>() {
		@Override
		public void onSuccess(ArticleResponseData result) {
			results.add(result);
		}

		@Override
		public void onError(Exception exception) {
			// Any error that reaches the callback throws, so the results list holds only
			// successes.
			throw new AssertionError(exception);
		}
	};

	@Test
	public void insertedArticlesLoadBack() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ArticleDao dao = new ArticleDao(context);
		new ArticleInsertTask(context, dao, callback).execute(1, 2, 3, 10, ArticleResponseDataParserTest.OK).get();
		new ArticleLoadTask(dao, callback).execute(1, 2, 3, 10, false).get();
		// The insert and the load should each report one success, the insert's at index 0 and the
		// load's at index 1.
		assertEquals(2, results.size());
		assertEquals("T", results.get(0).getArticles().get(0).getTitle());
		assertEquals(7, results.get(1).getArticles().get(0).getArticleId());
	}

	@Test
	public void freshArticlesLoadFromTheCache() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ArticleDao dao = new ArticleDao(context);
		// Adds an expire_time of 7200000 to the article. The load is then run with true as its
		// last argument and is still expected to return the article.
		String fresh = ArticleResponseDataParserTest.OK.replace("\"aid\":7,", "\"aid\":7,\"expire_time\":7200000,");
		new ArticleInsertTask(context, dao, callback).execute(4, 5, 6, 10, fresh).get();
		new ArticleLoadTask(dao, callback).execute(4, 5, 6, 10, true).get();
		assertEquals(7, results.get(1).getArticles().get(0).getArticleId());
	}
}
