/*
 * Abstract result hooks for an HttpTask: before and after notifications, success or failure with
 * an ApiResponse, JSON parsing, and an onNetFailure that does nothing unless overridden.
 */
package app.http;

import org.json.JSONObject;

import app.core.exception.ParseException2;

/**
 * HTTP任务的结果回调
 *
 */
public abstract class RequestCallback {
    public abstract void onBefore();
    public abstract void onAfter();
    public abstract  void onFailure(HttpTask mTask, ApiResponse response);

    public abstract  void onSuccess(HttpTask mTask,ApiResponse response);


    public abstract Object parse(JSONObject json) throws ParseException2;

    public void onNetFailure(HttpTask mTask) {

    }
}
