/*
 * Abstract AppCompat base activity that adds logging helpers and per-task result callbacks to the
 * request flow. onCreate only registers the activity in ActivityStack, keeps the intent, contexts
 * and input method manager, builds a FileWorker and calls addTokenManager. getExras, findView and
 * setListener run later, each time setContentView with a layout id is called. getDataFromServer
 * lazily builds one private RequestManager, whose DataCallbackListener calls the activity's hooks
 * and also any callback attached to the task itself. onDestroy removes the activity from the
 * stack, clears the manager and releases the FileWorker.
 */
package xtom.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import com.brirobex.ceolesson.FloatPlayManager;

import k.auth.ActivityStack;
import app.base.file.FileWorker;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestManager;
import app.util2.LogUtil;

/**
 * 这个是用于基本的URL的操作和类库操作（如日志等），是类库下最基本的基类
 */
@SuppressLint("Override")
public abstract class XtomCompatActivity extends AppCompatActivity {

	/**
	 * All three constants hold the same text, so callers choosing between them get the same
	 * wording.
	 */
	public static final String FAILED_GETDATA_HTTP = "网络异常，请检查网络设置";
	public static final String FAILED_GETDATA_DATAPARSE = "网络异常，请检查网络设置";
	public static final String NO_NETWORK = "网络异常，请检查网络设置";
	public boolean isDestroyed = false;
	/**
	 * Private, and built on the first getDataFromServer call; isNetTasksFinished treats its
	 * absence as finished.
	 */
	private RequestManager netWorker;
	public String TAG = getLogTag();
	// 传给网络请求管理器的 runNewst 标记
	private boolean isRunNewst = false;

	public Context mappContext; // application context
	public Intent mIntent;
	public FileWorker fileWorker;
	public Activity mContext;
	private LayoutInflater mLayoutInflater;
	public InputMethodManager mInputMethodManager;
	public long last_cache_toast_time = 0;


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
	public void callBackForGetDataFailed(int status, int taskId){

	}

	/**
	 * The task overload narrows to the id and the id overload to the no-argument one, so
	 * overriding the innermost covers all three; each is empty by default.
	 */
	public void noNetWork(HttpTask task){
		noNetWork(task.getId());
	}

	public void noNetWork(int taskId){
		noNetWork();
	}

	public void noNetWork(){

	}

	/**
	 * 当数据没有获取成功时, 会调用这个函数
	 */
	public void callBackForGetDataFailed(int status, HttpTask task) {
		callBackForGetDataFailed(status, task.getId());
	}

	/**
	 * 当数据是从缓存中加载的时候，调用这个,这里没有消息
	 */
	public void callBackFromCache(RequestManager netWorker, HttpTask task) {
		long now = System.currentTimeMillis();
		if (now - last_cache_toast_time > 5000) {
			last_cache_toast_time = now;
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
	};

	/**
	 * 输出日志到控制台
	 *
	 * @param obj 需要输出的对象
	 */
	public void println(Object obj){
		LogUtil.printToConsole(obj);
	}



	/**
	 * 输出debug级别的日志
	 * @param info 日志内容
	 */
	public void log_d(String info){
		// Every log helper here tags its output with TAG, the runtime subclass's simple name.
		LogUtil.debug(TAG, info);
	}

	/**
	 * 输出verbose级别的日志
	 * @param info 日志内容
	 */
	public void log_v(String info){
		LogUtil.verbose(TAG, info);
	}

	/**
	 * 输出info级别的日志
	 * @param info 日志内容
	 */
	public void log_i(String info){
		LogUtil.info(TAG, info);
	}

	/**
	 * 输出warn级别的日志
	 * @param info 日志内容
	 */
	public void log_w(String info){
		LogUtil.warn(TAG, info);
	}

	/**
	 * 输出error级别的日志
	 * @param info 日志内容
	 */
	public void log_e(String info){
		LogUtil.error(TAG, info);
	}

	/**
	 * 判断字符串是否为空
	 *
	 * @param s
	 *            字符串
	 */
	public boolean isNull(String s) {
		// null and "" count as empty; whitespace does not.
		return null == s || "".equals(s);
	}

	/**
	 * 返回日志标记
	 */
	private String getLogTag() {
		return this.getClass().getSimpleName();
	}

	@Override
	public boolean isDestroyed() {
		return isDestroyed;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIntent = getIntent();
		ActivityStack.push(this);
		mContext = this;
		mappContext = getApplicationContext();
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		fileWorker = new FileWorker(this);
		// Unlike the other base activities, init is not called here; a subclass that never calls
		// setContentView with a layout id never gets getExras, findView or setListener.
		addTokenManager();
	}

	/**
	 * 在 init 之前运行的方法
	 */
	public abstract void addTokenManager();

	/**
	 * Private, so it is reachable only through setContentView; each such call runs all three setup
	 * steps again.
	 */
	private void init() {
		getExras();
		findView();
		setListener();
	}

	@Override
	public void onDestroy() {
		// The activity leaves ActivityStack before super.onDestroy; after it, the manager is
		// cleared and the FileWorker, built in onCreate, is released.
		isDestroyed =true;
		ActivityStack.remove(this);
		super.onDestroy();
		stopNetThread();
		fileWorker.release();

	}

	@SuppressLint("Override")
	private void stopNetThread() {
		if (netWorker != null) {
			netWorker.clear();
		}
	}

	/**
	 * 添加悬浮播放视图至当前界面
	 */
	public void addFloatPlayView(){
		FloatPlayManager.getInstance().addFloatPlayView(this);
	}

	@Override
	public LayoutInflater getLayoutInflater() {
		if (null == mLayoutInflater) {
			mLayoutInflater = LayoutInflater.from(this);
		}
		return mLayoutInflater;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
		this.isRunNewst = runNewst;
		if (netWorker != null) {
			netWorker.setRunNewst(runNewst);
		}
	}

	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		super.setContentView(layoutResID);
		mContext = this;
		// Setup runs after the layout is inflated, so findView can look up its views here.
		init();
	}

	@Override
	public void finish() {
		isDestroyed =true;
		super.finish();
	}

	/**
	 * 向服务器请求数据
	 * 
	 * @param task
	 */
	public void getDataFromServer(HttpTask task) {
		// Built on first use with the context from onCreate and the isRunNewst value of that
		// moment; setNewst updates it afterwards.
		if (netWorker == null) {
			netWorker = new RequestManager(mContext);
			netWorker.setRunNewst(isRunNewst);
			netWorker.setCallback(new DataCallbackListener());
		}
		netWorker.execute(task);
	}

	public boolean hasNetWork() {
		boolean hasNetWork = false;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (null == info || !info.isAvailable()) {
			hasNetWork = false;
		} else {
			hasNetWork = true;
		}
		return hasNetWork;
	}

	/**
	 * 判断网络请求是否全部完成
	 *
	 * @return 没有网络请求管理器或其已空闲时返回true，否则返回false
	 */
	public boolean isNetTasksFinished(){
		// True when no request was ever made, or when the manager reports idle.
		return null == netWorker || netWorker.isIdle();
	}


    /**
     * 用于实现接口的回调，接收请求结果
     */
    public class DataCallbackListener implements RequestManager.RequestCallback {
        public DataCallbackListener() {
        }

        @Override
        public void onExecuteFailed(RequestManager netWorker, HttpTask task, int reason) {
            // 只有这几种失败状态才通知页面和任务回调
            switch (reason) {
                case -4:
                case -3:
                case -2:
                    callBackForGetDataFailed(reason, task);
                    // For these three reasons the activity hook always runs and the task's
                    // onNetFailure runs only when a callback is attached; other reasons reach
                    // neither.
                    if (task.getCallBack() != null) {
                        task.getCallBack().onNetFailure(task);
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onExecuteSuccess(RequestManager netWorker, HttpTask task, Object data) {
            // The activity hook gets every success, but the task callback gets only ApiResponse
            // data: onSuccess when the status is 1, otherwise onFailure unless the error code is
            // 200 or 1401, which reach neither.
            callBackForGetDataSuccess(task, data);
            if (task.getCallBack() != null) {
                if (data != null && data instanceof ApiResponse) {
                    ApiResponse apiResponse = (ApiResponse) data;
                    if (apiResponse.getStatus() == 1) {
                        task.getCallBack().onSuccess(task, apiResponse);
                    } else {
                        if (apiResponse.getError_code() != 200 && apiResponse.getError_code() != 1401) {
                            task.getCallBack().onFailure(task, apiResponse);
                        }
                    }
                }
            }
        }

        @Override
        public void onPostExecute(RequestManager netWorker, HttpTask task) {
            // The page hook runs before the task's onAfter, just as callBeforeDataBack runs before
            // onBefore.
            callAfterDataBack(task);
            if (task.getCallBack() != null) {
                task.getCallBack().onAfter();
            }
        }

        @Override
        public void onPostFromCache(RequestManager netWorker, HttpTask task) {
            // Cache hits reach only the activity, never the task callback.
            callBackFromCache(netWorker, task);
        }

        @Override
        public void onPreExecute(RequestManager netWorker, HttpTask task) {
            callBeforeDataBack(task);
            if (task.getCallBack() != null) {
                task.getCallBack().onBefore();
            }
        }

    }

}
