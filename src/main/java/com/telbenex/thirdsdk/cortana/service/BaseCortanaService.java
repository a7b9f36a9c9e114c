/*
 * Base for Cortana work items. IntentService handles each intent on its worker thread: a fresh
 * result object is created, the "result_action" extra is read, and both are passed to the
 * subclass.
 */
package com.telbenex.thirdsdk.cortana.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.telbenex.thirdsdk.cortana.model.BaseContacts;

/**
 * cortana服务基类
 */
abstract public class BaseCortanaService<T extends BaseContacts> extends IntentService {

    /**
     * Replaced on every handled intent, so it holds the object for the latest intent.
     */
    protected T data;

    public BaseCortanaService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        data = createData();
        String resultAction = getResultAction(intent);
        handleResult(data,resultAction);
    }

    private String getResultAction(Intent intent) {
        // A null intent gives an empty string, and an intent without the extra gives null.
        return intent != null ? intent.getStringExtra("result_action") : "";
    }

    /**
     * 创建协议结果对象
     */
    abstract protected T createData();

    /**
     * 处理返回结果
     */
    abstract protected void handleResult(T request,String action);




}
