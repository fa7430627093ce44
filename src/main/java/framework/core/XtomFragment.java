package framework.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestManager;
import app.util2.LogUtil;

/**
 * Fragment twin of xtom.frame.XtomCompatActivity: the layout set by setContentView (called before
 * super.onCreate) is the fragment's view; onCreate then runs addTokenManager, findView and
 * setListener; requests report to the page hooks and to the task's own callback.
 */
public abstract class XtomFragment extends Fragment {

	public String TAG = getClass().getSimpleName();
	public Context mappContext; // application context
	public View rootView;
	private RequestManager netWorker;

	public abstract void callBackForGetDataSuccess(HttpTask task, Object data);

	public abstract void callBeforeDataBack(HttpTask task);

	public abstract void callAfterDataBack(HttpTask task);

	public abstract void findView();

	public abstract void setListener();

	/**
	 * 在 findView 之前运行的方法
	 */
	public abstract void addTokenManager();

	/**
	 * 当数据没有获取成功时, 会调用这个函数
	 */
	public void callBackForGetDataFailed(int status, int taskId) {
	}

	public void callBackForGetDataFailed(int status, HttpTask task) {
		callBackForGetDataFailed(status, task.getId());
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mappContext = context.getApplicationContext();
	}

	public void setContentView(@LayoutRes int layoutResID) {
		rootView = LayoutInflater.from(getActivity()).inflate(layoutResID, null, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTokenManager();
		findView();
		setListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view outlives a destroyed view hierarchy (hide/show, pager), so it is detached first.
		if (rootView != null && rootView.getParent() instanceof ViewGroup) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		if (netWorker != null) {
			netWorker.clear();
		}
		super.onDestroy();
	}

	/**
	 * 向服务器请求数据
	 */
	public void getDataFromServer(HttpTask task) {
		if (netWorker == null) {
			netWorker = new RequestManager(mappContext);
			netWorker.setCallback(new DataCallbackListener());
		}
		netWorker.execute(task);
	}

	public boolean hasNetWork() {
		ConnectivityManager manager = (ConnectivityManager) mappContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	public boolean isNull(String s) {
		return null == s || "".equals(s);
	}

	public void log_d(String info) {
		LogUtil.debug(TAG, info);
	}

	public void log_i(String info) {
		LogUtil.info(TAG, info);
	}

	public void log_w(String info) {
		LogUtil.warn(TAG, info);
	}

	public void log_e(String info) {
		LogUtil.error(TAG, info);
	}

	/**
	 * Same dispatch as XtomCompatActivity's: failures -2..-4 and every stage go to the page first,
	 * then to the task's callback; status 1 is onSuccess, other statuses onFailure except the
	 * token-expiry codes 200 and 1401, which the page handles.
	 */
	private class DataCallbackListener implements RequestManager.RequestCallback {

		@Override
		public void onExecuteFailed(RequestManager manager, HttpTask task, int reason) {
			if (reason == -4 || reason == -3 || reason == -2) {
				callBackForGetDataFailed(reason, task);
				if (task.getCallBack() != null) {
					task.getCallBack().onNetFailure(task);
				}
			}
		}

		@Override
		public void onExecuteSuccess(RequestManager manager, HttpTask task, Object data) {
			callBackForGetDataSuccess(task, data);
			if (task.getCallBack() != null && data instanceof ApiResponse) {
				ApiResponse response = (ApiResponse) data;
				if (response.getStatus() == 1) {
					task.getCallBack().onSuccess(task, response);
				} else if (response.getError_code() != 200 && response.getError_code() != 1401) {
					task.getCallBack().onFailure(task, response);
				}
			}
		}

		@Override
		public void onPostExecute(RequestManager manager, HttpTask task) {
			callAfterDataBack(task);
			if (task.getCallBack() != null) {
				task.getCallBack().onAfter();
			}
		}

		@Override
		public void onPreExecute(RequestManager manager, HttpTask task) {
			callBeforeDataBack(task);
			if (task.getCallBack() != null) {
				task.getCallBack().onBefore();
			}
		}

		@Override
		public void onPostFromCache(RequestManager manager, HttpTask task) {
		}
	}
}
