/*
 * Runs on an AsyncTask worker thread to store a freshly fetched article response and hand back the
 * stored view of it. doInBackground reads positional parameters and parses the raw response text.
 * It saves the response's timestamp, cache time and cursors per channel and scene through
 * ArticleDao's static setters, then updates the cache time, inserts the articles, queries them
 * back and passes the result to the callback. Both callback methods run on the worker thread, not
 * the UI thread.
 */
package com.cmcm.newssdk.logic.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cmcm.newssdk.db.ArticleDao;
import com.cmcm.newssdk.entity.Article;
import com.cmcm.newssdk.entity.ArticleResponseData;
import com.cmcm.newssdk.entity.parser.ArticleResponseDataParser;
import com.cmcm.newssdk.logic.callback.DataCallback;
import com.cmcm.newssdk.util.SdkLog;

import java.util.List;

public class ArticleInsertTask extends AsyncTask<Object, Integer, Object> {
    private static final String TAG = ArticleInsertTask.class.getSimpleName();

    /**
     * Set from params 0 to 3 in doInBackground; each stays 0 when its parameter is absent or null.
     */
    private int channelId;
    private int scene;
    private int groupId;
    private int limit;

    private Context context;
    private ArticleResponseData responseData;
    private ArticleDao articleDao;
    private DataCallback<ArticleResponseData> callback;

    public ArticleInsertTask(Context context, ArticleDao articleDao, DataCallback<ArticleResponseData> callback) {
        this.context = context;
        this.articleDao = articleDao;
        this.callback = callback;
    }

    /**
     * Expects params in order: channel id, scene, group id and limit (each parsed from toString as
     * an int), then the raw response text. A non-numeric value throws NumberFormatException, which
     * reaches the catch and onError.
     */
    @Override
    protected Object doInBackground(Object... params) {
        try {
            if (params != null) {

                if (params.length > 0 && params[0] != null) {
                    this.channelId = Integer.parseInt(params[0].toString());
                }

                if (params.length > 1 && params[1] != null) {
                    this.scene = Integer.parseInt(params[1].toString());
                }

                if (params.length > 2 && params[2] != null) {
                    this.groupId = Integer.parseInt(params[2].toString());
                }

                if (params.length > 3 && params[3] != null) {
                    this.limit = Integer.parseInt(params[3].toString());
                }

                // Without a non-empty fifth parameter nothing is stored and no callback fires.
                if (params.length > 4 && params[4] != null) {
                    String innerTemp = params[4].toString();
                    if (!TextUtils.isEmpty(innerTemp)) {
                        this.responseData = ArticleResponseDataParser.parseArticleResponseData(innerTemp);

                        // A parse failure is only logged; neither onSuccess nor onError is called.
                        if (this.responseData == null) {
                            SdkLog.logError(TAG, "ParserArticleData error");
                            return "OK";
                        }

                        SdkLog.info(TAG, "act_time:" + this.responseData.getTimestamp());
                        SdkLog.info(TAG, "ttl_time:" + this.responseData.getCacheTime());

                        // Metadata is written before the article check, so a response without
                        // articles still updates publish time, expiry and cursors.
                        ArticleDao.setPublishTime(context, channelId, scene, this.responseData.getTimestamp());
                        ArticleDao.setExpiredTime(context, channelId, scene, this.responseData.getCacheTime());

                        // A cursor is overwritten only when the new value is non-empty, so an
                        // empty cursor keeps the stored one.
                        if (!TextUtils.isEmpty(this.responseData.getCursor())) {
                            ArticleDao.setCursor(context, channelId, scene, this.responseData.getCursor());
                        }
                        if (!TextUtils.isEmpty(this.responseData.getNextCursor())) {
                            ArticleDao.setNextCursor(context, channelId, scene, this.responseData.getNextCursor());
                        }

                        articleDao.updateCacheTime(channelId, scene, this.responseData.getCacheTime());

                        List<Article> articles = this.responseData.getArticles();
                        // With no article list, the metadata stays saved but the callback is not
                        // called.
                        if (articles == null) {
                            return "OK";
                        }

                        // 新闻数据库中记录的文章字段
                        long insertNumber = articleDao.insertArticles(this.channelId, scene, groupId, articles);

                        SdkLog.debug(TAG, "InsertCount: " + insertNumber);

                        // The callback receives the rows read back from the DAO, queried with 0L
                        // and the given limit, not the parsed ones.
                        List<Article> listArticles = articleDao.queryArticles(this.channelId, scene, groupId, 0L, limit);
                        this.responseData.setArticles(listArticles);

                        this.callback.onSuccess(responseData);
                    }
                }
            } // if(params != null)

        } catch (Exception e) {
            // An exception thrown by onSuccess also lands here, so onError can follow onSuccess.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            SdkLog.logError(TAG, "insert Article asyn task error"+e.toString());
            this.callback.onError(e);
        }
        // Every path returns "OK", so only the callback tells the caller the outcome.
        return "OK";
    }

    @Override
    protected void onPostExecute(Object result) {
        try {
            if (result != null) {
                if ("OK".equalsIgnoreCase(result.toString())) {
                }
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    } // onPostExecute
}
