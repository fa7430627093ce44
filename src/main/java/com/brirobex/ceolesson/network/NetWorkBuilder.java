/*
 * A process-wide singleton that sends each HttpTask through its own RequestManager and turns that
 * manager's callbacks into AbsNetWorkCallBack calls. getDataFromServer always uses the application
 * context captured when the singleton was first built. For each task, onBefore and onAfter frame
 * the outcome callbacks in whatever order RequestManager reports them, and results served from
 * cache produce no callback at all.
 */
package com.brirobex.ceolesson.network;

import android.content.Context;

import com.brirobex.ceolesson.CEOLessonApplication;

import java.util.ArrayList;

import framework.core.TokenManager;
import app.http.HttpTask;
import app.http.RequestManager;

public class NetWorkBuilder {

    /**
     * All three constants hold the same message text.
     */
    public static final String FAILED_GETDATA_DATAPARSE = "网络异常，请检查网络设置";
    public static final String FAILED_GETDATA_HTTP = "网络异常，请检查网络设置";
    public static final String NO_NETWORK = "网络异常，请检查网络设置";

    private static NetWorkBuilder builder = null;

    private TokenManager mtokenmanager;

    /**
     * Stays false in this class and is passed to every RequestManager it creates.
     */
    private boolean isRunNewst = false;

    private RequestManager netWorker;
    private Context mContext = CEOLessonApplication.getmAppContext();
    private ArrayList<HttpTask> failedTasks;

    private String TAG = "XtomHttpUtilNetWorkBuilder";

    /**
     * Created on the first call and reused by every later call.
     */
    public static NetWorkBuilder get() {
        if (builder == null)
            builder = new NetWorkBuilder();
        return builder;
    }

    @SuppressWarnings({"unchecked"})
    private void requestData(Context context, HttpTask httpTask, final AbsNetWorkCallBack mCallBack) {
        // Each request replaces netWorker with a new manager, so the field only refers to the most
        // recent request.
        netWorker = new RequestManager(context);
        netWorker.setRunNewst(isRunNewst);
        netWorker.setCallback(new RequestManager.RequestCallback() {

            @Override
            public void onExecuteFailed(RequestManager requestManager, HttpTask httpTask, int errorCode) {

                mCallBack.onNetWorkFailure(errorCode, httpTask);

            }

            @Override
            public void onExecuteSuccess(RequestManager requestManager, HttpTask httpTask, Object o) {
                // A null payload becomes a new result with only a message set (errcode keeps its
                // default of 0) and goes to onFailure.
                if (o == null) {
                    BaseResult_New<?> base = new BaseResult_New();
                    base.setMsg("数据异常");
                    mCallBack.onFailure(httpTask, base);
                } else {
                    // A raw String payload reaches only onResultData(String); neither onSuccess
                    // nor onFailure is called. Payloads of any other type get no outcome callback.
                    if (o instanceof String) {
                        mCallBack.onResultData(httpTask, (String) o);
                    } else if (o instanceof BaseResult_New) {
                        BaseResult_New jsonObject = (BaseResult_New) o;
                        mCallBack.onResultData(httpTask, jsonObject);
                        // errcode 0 calls onSuccess with the unwrapped data and then
                        // onSuccessResultOnly; any other errcode passes the whole result to
                        // onFailure. onResultData has already run in both cases.
                        if (jsonObject.getErrcode() == 0) {//成功的时候才会有数据
                            Object obj = jsonObject.getData();
                            mCallBack.onSuccess(httpTask, obj);
                            mCallBack.onSuccessResultOnly();
                        } else {
                            mCallBack.onFailure(httpTask, (BaseResult_New) o);
                        }
                    }
                }

            }

            @Override
            public void onPostExecute(RequestManager requestManager, HttpTask httpTask) {

                mCallBack.onAfter(httpTask);
            }

            @Override
            public void onPreExecute(RequestManager requestManager, HttpTask httpTask) {

                mCallBack.onBefore(httpTask);

            }

            @Override
            public void onPostFromCache(RequestManager requestManager, HttpTask httpTask) {
            }

        });

        // start new task
        netWorker.execute(httpTask);

    }

    public void getDataFromServer(HttpTask task, AbsNetWorkCallBack back) {
        requestData(mContext, task, back);
    }


}
