package com.brirobex.ceolesson.network;

import app.http.HttpTask;

/**
 * Only onSuccess and onFailure must be implemented; every other hook is a no-op by default.
 * NetWorkBuilder forwards request start and end to onBefore and onAfter. A String result reaches
 * only onResultData(String).
 */
public abstract class AbsNetWorkCallBack<T> {

    /**
     * callback when network failed
     */
    public void onNetWorkFailure(int errorCode, HttpTask httpTask) {
    }

    /**
     * @param httpTask the http request task
     * @param mt       the return type
     */
    public abstract void onSuccess(HttpTask httpTask, T mt);

    /**
     * return base result
     */
    public void onResultData(HttpTask httpTask, BaseResult_New baseResult_new) {
    }

    /**
     * return data string
     */
    public void onResultData(HttpTask httpTask, String s) {

    }

    /**
     * called after a successful result.
     */
    public void onSuccessResultOnly() {
    }

    /**
     * @param error      the error message
     * @param httpTask the http request task.
     */
    public abstract void onFailure(HttpTask httpTask, BaseResult_New error);

    /**
     * this will be called before the http task runs.
     */
    public void onBefore(HttpTask httpTask) {
    }

    /**
     * this will be called after the http task finishes.
     */
    public void onAfter(HttpTask httpTask) {
    }

}
