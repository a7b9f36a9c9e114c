/*
 * Loads articles for a channel and scene from ArticleDao on an AsyncTask worker thread and reports
 * them through the callback. Parameters arrive by position: channel id, scene, type and limit as
 * int strings, then a fromCache flag.
 */
package com.cmcm.newssdk.logic.asynctask;

import android.os.AsyncTask;

import com.cmcm.newssdk.db.ArticleDao;
import com.cmcm.newssdk.entity.Article;
import com.cmcm.newssdk.entity.ArticleResponseData;
import com.cmcm.newssdk.logic.callback.DataCallback;
import com.cmcm.newssdk.util.SdkLog;

import java.util.List;

public class ArticleLoadTask extends AsyncTask<Object, Integer, Object> {
    private static final String TAG = ArticleLoadTask.class.getSimpleName();

    private int channelId;
    private int scene;
    private int type;
    private int limit;
    private boolean fromCache;

    private ArticleResponseData responseData;
    private ArticleDao articleDao;
    private DataCallback<ArticleResponseData> callback;

    public ArticleLoadTask(ArticleDao articleDao, DataCallback<ArticleResponseData> callback) {
        this.articleDao = articleDao;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {

            // Unlike ArticleInsertTask, the params array itself is not null-checked; a null array
            // throws NullPointerException, which the catch routes to onError.
            if ((params.length > 0) && (params[0] != null)) {
                this.channelId = Integer.parseInt(params[0].toString());
            }

            if ((params.length > 1) && (params[1] != null)) {
                this.scene = Integer.parseInt(params[1].toString());
            }

            if ((params.length > 2) && (params[2] != null)) {
                this.type = Integer.parseInt(params[2].toString());
            }

            if ((params.length > 3) && (params[3] != null)) {
                this.limit = Integer.parseInt(params[3].toString());
            }

            if ((params.length > 4) && (params[4] != null)) {
                // Boolean.parseBoolean gives true only for "true" in any letter case; anything
                // else gives false.
                this.fromCache = Boolean.parseBoolean(params[4].toString());
            }

            // A limit of 0 or below, including a missing limit, skips the load and calls neither
            // callback method.
            if(this.limit > 0) {
                List<Article> articles = articleDao.loadArticles(channelId, scene, type, limit, fromCache);

                // A null list from the DAO also leaves both callback methods uncalled, while an
                // empty list still reaches onSuccess.
                if (articles != null) {
                    responseData = new ArticleResponseData();
                    responseData.setArticles(articles);
                    callback.onSuccess(this.responseData);
                }
            }

        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            SdkLog.info(TAG, "get error: " + e.toString());
            callback.onError(e);
        }

        return null;
    }
}
