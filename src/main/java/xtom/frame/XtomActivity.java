/*
 * Abstract base activity on the plain platform Activity, with the same setup and request flow as
 * BaseCompatActivity. onCreate registers the activity in ActivityStack, keeps the application
 * context and intent, builds a FileWorker, calls addTokenManager, and then calls getExras,
 * findView and setListener. Requests go through one lazily built RequestManager, whose
 * DataCallbackListener forwards its events to the callBack hooks. onDestroy clears that manager,
 * releases the FileWorker and leaves the stack. Unlike BaseCompatActivity, it sets no status bar
 * and no exit animation.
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

import k.auth.ActivityStack;
import app.base.file.FileWorker;
import app.http.HttpTask;
import app.http.RequestManager;

/**
 * 这个是用于基本的URL的操作和类库操作，是类库下最基本的基类
 */
@SuppressLint("Override")
public abstract class XtomActivity extends Activity {

	public Activity activity;

	public boolean destroyed = false;
	public RequestManager netWorker;
	/**
	 * Filled in the constructor, where getClass already returns the runtime subclass, so it holds
	 * that subclass's simple name.
	 */
	public String TAG;
	public FileWorker fileWorker;
	// 传给网络请求管理器的 runNewst 标记
	public boolean runNewst = false;

	/**
	 * This field and intent are set in onCreate and are null before it.
	 */
	public Context appContext; // application context
	public Intent intent;
	public LayoutInflater layoutInflater;
	public long lastCacheToastTime = 0;

	public XtomActivity() {
		TAG = getLogTag();
	}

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
				// Failures reach the page through the HttpTask overload, which narrows the task to
				// its id; other reason codes produce no call.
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
		// task must be non-null; the int overload is empty by default, so failures go unnoticed
		// unless a subclass overrides one of the two.
		callBackForGetDataFailed(status, task.getId());
	}

	/**
	 * 当数据是从缓存中加载的时候，调用这个,这里没有消息
	 */
	public void callBackFromCache(RequestManager netWorker, HttpTask task) {
		long now = System.currentTimeMillis();
		// Moves the stored time forward only once more than 5000 ms have passed since it was last
		// set.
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
	};

	/**
	 * 判断字符串是否为空
	 * 
	 * @param s
	 *            字符串
	 */
	public boolean isNull(String s) {
		// null and the empty string both count as empty; a string of spaces does not.
		return null == s || "".equals(s);
	}

	/**
	 * 返回日志标记
	 */
	public final String getLogTag() {
		return this.getClass().getSimpleName();
	}

	@Override
	public boolean isDestroyed() {
		// Returns the flag set in finish and onDestroy, so it is true from the start of finishing.
		return destroyed;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.push(this);

		activity = this;
		appContext = getApplicationContext();
		intent = getIntent();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		fileWorker = new FileWorker(this);
		addTokenManager();
		// init runs inside the subclass's super.onCreate call, so views looked up by findView must
		// be inflated by then.
		init();
	}

	/**
	 * 在 init 之前运行的方法
	 */
	public abstract void addTokenManager();

	public final void init() {
		getExras();
		findView();
		setListener();
	}

	@Override
	public void onDestroy() {
		// The flag is set first, then teardown, stack removal and the manager clear run; the
		// FileWorker release relies on onCreate having built it.
		destroyed = true;
		super.onDestroy();

		ActivityStack.remove(this);

		stopNetThread();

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
		if (null == layoutInflater) {
			layoutInflater = LayoutInflater.from(this);
		}
		return layoutInflater;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A true result from onKeyBack or onKeyMenu consumes the key; false hands it to the
		// default handling.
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
		// Kept for a manager built later, and pushed to the current one if it exists.
		this.runNewst = runNewst;
		if (netWorker != null) {
			netWorker.setRunNewst(runNewst);
		}
	}

	@Override
	public void finish() {
		destroyed = true;
		super.finish();
	}

	/**
	 * 向服务器请求数据
	 * 
	 * @param task
	 */
	public void getDataFromServer(HttpTask task) {
		// The manager is built once, on the first request, with the runNewst value of that time.
		// Calling setNewst afterwards passes the new value to it.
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
		// False when no active network exists or when it reports not available.
		if (null == info || !info.isAvailable()) {
			hasNetWork = false;
		} else {
			hasNetWork = true;
		}
		return hasNetWork;
	}

}
