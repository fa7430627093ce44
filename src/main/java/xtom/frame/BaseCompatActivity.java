/*
 * Abstract AppCompat base activity that fixes the order of a screen's setup and sends HTTP request
 * events to subclass hooks. onCreate registers the activity in ActivityStack, builds a FileWorker
 * and calls addTokenManager, then getExras, findView and setListener in that order. onDestroy
 * removes the stack entry, clears the request manager and releases the FileWorker.
 * getDataFromServer lazily builds one RequestManager, whose DataCallbackListener forwards its
 * before, success, failure, cache and after events to the callBack methods. setContentView with a
 * layout id also paints a white status bar with dark icons, and reaches MIUI's own flag through
 * reflection when MiuiUtil reports a version number of 6 or more.
 */
package xtom.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import k.auth.ActivityStack;
import app.base.file.FileWorker;
import app.http.HttpTask;
import app.http.RequestManager;
import app.util2.MiuiUtil;

/**
 * 这个是用于基本的URL的操作和类库操作，是类库下最基本的基类
 */
public abstract class BaseCompatActivity extends AppCompatActivity {
    public Activity activity;

    /**
     * Set true by finish as well as onDestroy and returned by isDestroyed, so the activity reads
     * as destroyed from the moment it starts finishing.
     */
    public boolean destroyed = false;
    /**
     * Null until the first getDataFromServer call; stopNetThread and setNewst check for null for
     * that reason.
     */
    public RequestManager netWorker;
    /**
     * Evaluated per instance, and getClass returns the runtime class, so each subclass gets its
     * own simple name rather than BaseCompatActivity.
     */
    public String TAG = getLogTag();
    public FileWorker fileWorker;
    // 传给网络请求管理器的 runNewst 标记
    public boolean runNewst = false;
    public LayoutInflater layoutInflater;
    /**
     * Milliseconds of the last cache hit that passed the 5000 ms window in callBackFromCache;
     * starting at 0 lets the first cache hit always pass.
     */
    public long lastCacheToastTime = 0;

    /**
     * 用于实现接口的回调，接收请求结果
     */
    public class DataCallbackListener implements RequestManager.RequestCallback {
        public DataCallbackListener() {
        }

        @Override
        public void onExecuteFailed(RequestManager netWorker, HttpTask task, int reason) {
            // 只有这几种失败状态才通知页面
            switch (reason) {
                case -4:
                case -3:
                case -2:
                    // Goes through the HttpTask overload, which a subclass may override; by
                    // default that overload narrows the task to its id.
                    callBackForGetDataFailed(reason, task);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onExecuteSuccess(RequestManager netWorker, HttpTask task, Object data) {
            callBackForGetDataSuccess(task, data);
        }

        @Override
        public void onPostExecute(RequestManager netWorker, HttpTask task) {
            callAfterDataBack(task);
        }

        @Override
        public void onPostFromCache(RequestManager netWorker, HttpTask task) {
            // callBackFromCache is not abstract, so a subclass that ignores cache loads needs no
            // override.
            callBackFromCache(netWorker, task);
        }

        @Override
        public void onPreExecute(RequestManager netWorker, HttpTask task) {
            callBeforeDataBack(task);
        }
    }

    /**
     * 当数据成功获取之后,会调用这个函数
     */
    public abstract void callBackForGetDataSuccess(HttpTask task, Object data);

    /**
     * 当数据开始获取时，会调这个函数
     */
    public abstract void callBeforeDataBack(HttpTask task);

    /**
     * 当数据获取之后,会调这个函数
     */
    public abstract void callAfterDataBack(HttpTask task);

    /**
     * 当数据没有获取成功时, 会调用这个函数
     */
    public void callBackForGetDataFailed(int status, int taskId) {
    }

    /**
     * 当数据没有获取成功时, 会调用这个函数
     */
    public void callBackForGetDataFailed(int status, HttpTask task) {
        // The int overload is empty by default, so failures are only seen by a subclass that
        // overrides one of the two; task must be non-null for getId.
        callBackForGetDataFailed(status, task.getId());
    }

    /**
     * 当数据是从缓存中加载的时候，调用这个,这里没有消息
     */
    public void callBackFromCache(RequestManager netWorker, HttpTask task) {
        long now = System.currentTimeMillis();
        // Stores the time only when more than 5000 ms have passed since the last stored hit: with
        // the last hit at 10000, a hit at 13000 leaves it unchanged and one at 16000 stores 16000.
        if (now - lastCacheToastTime > 5000) {
            lastCacheToastTime = now;
        }
    }

    /**
     * 按下back键后的相关事件的处理
     *
     * @return true,表示不要进行默认的按回退键时的处理事件
     */
    public abstract boolean onKeyBack();

    /**
     * 按下MENU 键后相关事件的处理
     *
     * @return true,表示不进行默认的按MENU键时要处理的事件
     */
    public abstract boolean onKeyMenu();

    /**
     * 将所有的extras都取出来以便使用
     */
    public abstract void getExras();

    /**
     * findView 也就是与参数与界面的参数进行绑定
     */
    public abstract void findView();

    /**
     * 设定监听
     */
    public abstract void setListener();

    public void fresh() {
    }

    ;

    /**
     * 返回日志标记
     */
    public final String getLogTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    public boolean isDestroyed() {
        // Returns this class's own flag rather than the platform's state, so it turns true as soon
        // as finish is called.
        return destroyed;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any setup step runs; onDestroy removes it again.
        ActivityStack.push(this);
        activity = this;
        getApplicationContext();
        getIntent();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        fileWorker = new FileWorker(this);
        // Runs before init, so anything it prepares is ready when getExras, findView and
        // setListener run.
        addTokenManager();
        // init runs inside the subclass's call to super.onCreate, so views looked up in findView
        // must already be inflated by then, for example by calling setContentView before
        // super.onCreate or inside findView itself.
        init();
    }

    /**
     * 在 init 之前运行的方法
     */
    public abstract void addTokenManager();

    /**
     * final, so a subclass cannot change the order getExras, then findView, then setListener;
     * onCreate calls it once.
     */
    public final void init() {
        getExras();
        findView();
        setListener();
    }

    @Override
    public void onDestroy() {
        // Set before the rest of teardown so isDestroyed is already true throughout it.
        destroyed = true;
        super.onDestroy();

        ActivityStack.remove(this);

        stopNetThread();

        // fileWorker is built in onCreate, so this relies on onCreate having completed.
        fileWorker.release();
    }

    @SuppressLint("Override")
    public final void stopNetThread() {
        if (netWorker != null) {
            netWorker.clear();
        }
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        // Built once and cached, so every caller after the first gets the same inflater.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(this);
        }
        return layoutInflater;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Menu go to the subclass hooks first; a true result consumes the key, while
        // false falls back to the platform's default handling, such as finishing on Back.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 按下back键后的相关事件的处理
                if (onKeyBack() == true) {
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            case KeyEvent.KEYCODE_MENU:
                // 按下Menu 键后的相关事件处理
                if (onKeyMenu() == true) {
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 设置网络请求的 runNewst 标记
     *
     * @param runNewst
     */
    public void setNewst(boolean runNewst) {
        // Stored so a manager built later by getDataFromServer starts with it, and pushed at once
        // to a manager that already exists.
        this.runNewst = runNewst;
        if (netWorker != null) {
            netWorker.setRunNewst(runNewst);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Only this layout-id overload re-applies the status bar; the View overloads go straight
        // to the platform.
        super.setContentView(layoutResID);
        setStatusBar();
    }


    public void setStatusBar() {
        // On API 23 and above the bar turns white, and setStatusBarDarkFont with dark true returns
        // LAYOUT_STABLE combined with LIGHT_STATUS_BAR; below 23 nothing changes.
        int version = android.os.Build.VERSION.SDK_INT;
        if (version >= 23) {
            final Window window = getWindow();
            window.setStatusBarColor(Color.WHITE);
            int visibility = setStatusBarDarkFont(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, true);
            getWindow().getDecorView().setSystemUiVisibility(visibility);
        }
    }


    /*
     * 设置状态栏字体颜色是深色还是浅色
     * */
    public int setStatusBarDarkFont(int visibility, boolean dark) {
        int version = android.os.Build.VERSION.SDK_INT;
        // The incoming flags are kept and one more is ORed in: LIGHT_STATUS_BAR when dark on API
        // 23+, LAYOUT_STABLE in every other case.
        if (version >= 23) {
            if (dark) {
                String romName = MiuiUtil.getMiuiVersion();
                // An empty string skips the MIUI step; otherwise the first character is dropped
                // and the rest parsed, so a string "a9" gives 9, which passes the check of 6 or
                // more.
                if (!romName.isEmpty()) {
                    String last = romName.substring(1);
                    int check = Integer.valueOf(last);
                    if (check >= 6) {
                        MIUISetStatusBarLightMode(dark);
                    }
                }
                // Added whatever the MIUI step did, so this path always sets the standard
                // light-bar flag.
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
        } else {
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        return visibility;
    }

    /*
     * 设置miui系统状态栏字体为深色
     * */
    public final boolean MIUISetStatusBarLightMode(boolean dark) {
        boolean result = false;
        Window window = getWindow();
        if (window != null) {
            // The method is looked up on the window's runtime class, since setExtraFlags is not
            // part of the public Window API.
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The flag comes from a static field of a class loaded by name; if that class,
                // field or method is absent, the exception is caught below and result stays false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // Both calls pass the flag as the second argument; the first argument is the flag
                // itself to set it, or 0 to clear it.
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                // Reached only when every reflective step succeeded, so true means the MIUI call
                // was made.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public void finish() {
        destroyed = true;
        super.finish();

        // Called after super.finish so the left-in, right-out animation replaces the default exit
        // transition.
        leftInRightOut();
    }

    /**
     * 从左边进入， 从右边退出的动画
     */
    public void leftInRightOut() {
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }


    /**
     * 向服务器请求数据
     *
     * @param task
     */
    public void getDataFromServer(HttpTask task) {
        // Built on first use with the runNewst value of that moment and reused afterwards; the
        // activity field is set in onCreate, so this must run after onCreate.
        if (netWorker == null) {
            netWorker = new RequestManager(activity);
            netWorker.setRunNewst(runNewst);
            netWorker.setCallback(new DataCallbackListener());
        }
        netWorker.execute(task);
    }


    public boolean hasNetWork() {
        boolean hasNetWork = false;
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network and a network that reports not available both give false.
        if (info == null || !info.isAvailable()) {
            hasNetWork = false;
        } else {
            hasNetWork = true;
        }
        return hasNetWork;
    }


}
