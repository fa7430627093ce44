/*
 * Provides a base FragmentActivity that fixes the setup order and routes HTTP results to hooks in
 * subclasses. onCreate registers the activity in ActivityStack and calls addTokenManager.
 * onPostCreate then runs init, which calls getExras, findView and setListener in that order.
 * getDataFromServer lazily builds one RequestManager whose TaskEventListener forwards pre-execute,
 * success, failure, post-execute and cache events to the abstract callbacks. finish and onDestroy
 * set the destroyed flag, and onDestroy also removes the activity from the stack and clears the
 * request manager.
 */
package xtom.frame;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import k.auth.ActivityStack;
import app.http.HttpTask;
import app.http.RequestManager;

public abstract class XtomFragmentActivity extends FragmentActivity {

    public Activity activity;
    public RequestManager netThread; // 发送请求的线程
    /**
     * Set by finish or onDestroy and returned by isDestroyed, so the activity reports itself
     * destroyed as soon as finish is called.
     */
    public boolean destroyed = false;
    /**
     * Time in milliseconds of the last cache delivery counted by callBackFromCache; it stays zero
     * until the first one.
     */
    public long lastCacheTime = 0;
    /**
     * Reused maps handed out by getHashParams and getHashFiles.
     */
    public HashMap<String, String> hashParams, hashFiles;
    public LayoutInflater inflater;

    public XtomFragmentActivity() {
        getLogTag();
    }

    /**
     * Reduces the task to its id, so both overloads end in onDataFailed.
     */
    public void callBackForGetDataFailed(int job, HttpTask task) {
        callBackForGetDataFailed(job, task.getId());
    }

    @SuppressWarnings("unused")
	public void callBackForGetDataFailed(int job, int task_id) {
        onDataFailed(job, task_id);
    }

    public void onDataFailed(int errCode, int taskId) {
        // for override;
    }

    public abstract void callBackForGetDataSuccess(HttpTask task, Object data);

    public abstract void callBeforeDataBack(HttpTask task);

    public abstract void callAfterDataBack(HttpTask task);

    public abstract void getExras();

    public abstract void findView();

    public abstract void setListener();

    public abstract boolean onKeyMenu();

    public abstract boolean onKeyBack();

    public abstract void addTokenManager();

    @Override
    public void finish() {
        destroyed = true;
        super.finish();
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        // Builds the inflater once and returns the same instance on later calls.
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        return inflater;
    }

    /**
     * Needs onCreate to have run first, because the manager is built from activity; later calls
     * reuse the same manager and listener.
     */
    public void getDataFromServer(HttpTask task) {
        if (netThread == null) {
            netThread = new RequestManager(activity);
            netThread.setCallback(new TaskEventListener());
        }
        netThread.execute(task);
    }

    public HashMap<String, String> getHashFiles() {
        // Returns the same map on every call after emptying it, so entries from an earlier request
        // are lost, and any earlier reference sees the clear.
        if (hashFiles == null)
            hashFiles = new HashMap<String, String>();
        else
            hashFiles.clear();
        return hashFiles;
    }

    public HashMap<String, String> getHashParams() {
        if (hashParams == null)
            hashParams = new HashMap<String, String>();
        else
            hashParams.clear();
        return hashParams;
    }

    public boolean hasNetWork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null result means there is no active network, which counts as no network.
        if (info != null)
            if (info.isAvailable())
                return true;
        return false;
    }

    /**
     * Final so subclasses cannot change the order: extras are read first, then views are found,
     * then listeners are set, which may use those views.
     */
    public final void init() {
        getExras();
        findView();
        setListener();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onAttachedToWindow() {
    	super.onAttachedToWindow();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityStack.push(this);
        activity = this;
        getApplicationContext();
        getIntent();
        InputMethodManager imm = (InputMethodManager) XtomFragmentActivity.this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Token setup runs after super.onCreate. init() runs in onPostCreate, once the subclass
        // has set its layout in its own onCreate.
        super.onCreate(savedInstanceState);
        addTokenManager();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        init();
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so isDestroyed already reports true when teardown starts.
        destroyed = true;
        super.onDestroy();
        ActivityStack.remove(this);
        stopNetThread();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A true result from the hook consumes the key; otherwise the event falls through
                // to super.onKeyDown.
                if (onKeyBack()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if (onKeyMenu()) {
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void stopNetThread() {
        // Does nothing if getDataFromServer was never called.
        if (netThread != null)
            netThread.clear();
    }

    public class TaskEventListener implements RequestManager.RequestCallback {
        public TaskEventListener() {
        }

        @Override
        public void onExecuteFailed(RequestManager rm, HttpTask task,
                                     int what) {
            // Only codes -2, -3 and -4 reach the failure callback; any other code is dropped here.
            switch (what) {
                case -2:
                    callBackForGetDataFailed(what, task);
                    break;
                case -3:
                    callBackForGetDataFailed(what, task);
                    break;
                case -4:
                    callBackForGetDataFailed(what, task);
                    break;
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onExecuteSuccess(RequestManager rm, HttpTask task, Object postObj) {
            callBackForGetDataSuccess(task, postObj);
        }

        @Override
        public void onPostExecute(RequestManager rm, HttpTask t) {
            callAfterDataBack(t);
        }

        @Override
        public void onPostFromCache(RequestManager rm, HttpTask t) {
            callBackFromCache(rm, t);
        }

        @Override
        public void onPreExecute(RequestManager rm, HttpTask t) {
            callBeforeDataBack(t);
        }
    }

    public void callBackFromCache(RequestManager rm, HttpTask task) {
        long now = System.currentTimeMillis();
        // Advances the stamp only when more than 5000 ms have passed, e.g. with a stamp of 10000,
        // a delivery at 13000 keeps 10000, and one at 16000 sets 16000.
        if (now - lastCacheTime > 5000) {
            lastCacheTime = now;
        }
    }

    public void fresh() {
    }

    /**
     * Uses the name of the runtime subclass, e.g. a subclass named LoginActivity yields
     * LoginActivity.
     */
    public final String getLogTag() {
        return getClass().getSimpleName();
    }

}
