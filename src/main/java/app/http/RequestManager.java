/*
 * Runs HTTP requests off the calling thread and reports their outcome through one RequestCallback
 * on a Handler's looper. execute records the task in tasks and hands a RequestTask to the shared
 * pool, or to a new thread when no network is reported. RequestTask may sign the parameters, then
 * posts a pre-execute message, performs the post or multipart upload, parses the JSON and retries
 * on the same thread on failure. Results travel as Messages whose what code (-1, -2, -3, -5)
 * MainHandler turns into callback calls. clear() drops the callback and the task list, so
 * in-flight requests discard their results.
 */
package app.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brirobex.ceolesson.DingHandlerThread;
import com.brirobex.ddjni.JniUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import k.auth.BaseEntity;
import k.auth.Config;
import framework.core.TokenManager;
import app.core.exception.NetworkException;
import app.core.exception.ParseException2;
import app.util2.PrefsUtil;
import app.util2.RandomUtil;

import org.json.JSONObject;

/**
 * Runs HttpTasks on worker threads and reports each stage to the RequestCallback on the handler's
 * looper. A task sits in tasks from execute until its result or its final failure is posted.
 */
public class RequestManager extends BaseEntity
{

    private MainHandler handler;

    private Context context;

    /**
     * Tasks accepted by execute and not yet finished; null until the first execute and again after
     * clear(). Changes are made while holding the manager's lock.
     */
    private ArrayList<HttpTask> tasks;

    /**
     * Read by MainHandler at delivery time, not when a request starts, so whichever callback is
     * set when a message arrives receives it.
     */
    private RequestCallback callback;

    public RequestManager(Context context)
    {
        // Prefers the looper of the constructing thread, so callbacks are delivered there, and
        // falls back to the main looper.
        if (Looper.myLooper() != null)
            handler = new MainHandler(this, Looper.myLooper());
        else if (Looper.getMainLooper() != null)
            handler = new MainHandler(this, Looper.getMainLooper());
        else
            handler = null;
        // Only the application context is kept; it serves connectivity checks, preferences and
        // JniUtils.
        this.context = context.getApplicationContext();
    }

    public RequestManager(Context context, int i)
    {
        if (Looper.myLooper() != null)
            handler = new MainHandler(this, Looper.myLooper());
        else if (Looper.getMainLooper() != null)
            handler = new MainHandler(this, Looper.getMainLooper());
        else
            handler = null;
        this.context = context.getApplicationContext();
    }

    private static class MainHandler extends Handler
    {
        private RequestManager manager;

        MainHandler(RequestManager manager, Looper looper)
        {
            super(looper);
            this.manager = manager;
        }

        private RequestCallback getCallback()
        {
            return manager.getCallback();
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Fetched for each message, so after clear() pending messages are consumed without any
            // callback.
            RequestCallback callback = getCallback();
            if (callback != null)
            {
                @SuppressWarnings("unchecked")
                ResultHolder<HttpTask, Object> holder = (ResultHolder<HttpTask, Object>) msg.obj;
                switch (msg.what)
                {
                    // -1 carries a parsed result; the holder's result is whatever the parser
                    // returned.
                    case -1:
                        callback.onExecuteSuccess(manager,
                                holder.getTask(),
                                holder.getResult());
                        callback.onPostExecute(manager, holder.getTask());
                            // 请求结果来自缓存时，会把msg.arg2设为-200
                        if (msg.arg2 == -200) {
                            callback.onPostFromCache(manager, holder.getTask());
                        }

                        break;
                    // Failures call onExecuteFailed before onPostExecute; the no-network upload
                    // path in execute calls them in the reverse order.
                    case -2:
                        callback.onExecuteFailed(manager, holder.getTask(), -2);
                        callback.onPostExecute(manager, holder.getTask());
                        break;
                    case -3:
                        callback.onExecuteFailed(manager, holder.getTask(), -3);
                        callback.onPostExecute(manager, holder.getTask());
                        break;
                    // -5 comes from sendPreExecute before the request starts; the holder has no
                    // result yet.
                    case -5:
                        callback.onPreExecute(manager, holder.getTask());
                        break;
                    default:
                        callback.onPostExecute(manager, holder.getTask());
                        break;
                }
            }
            super.handleMessage(msg);
        }

    }

    /**
     * One holder per RequestTask run. The same instance is posted with the pre-execute message and
     * again with the outcome, so both carry the same task.
     */
    private class ResultHolder<Task, Result>
    {
        private Task task;

        private Result result;

        Task getTask()
        {
            return task;
        }

        void setTask(Task task)
        {
            this.task = task;
        }

        Result getResult()
        {
            return result;
        }

        void setResult(Result result)
        {
            this.result = result;
        }

        ResultHolder<Task, Result> set(Task task, Result result)
        {
            this.setTask(task);
            this.setResult(result);
            return this;
        }
    }

    public static interface RequestCallback
    {
        public void onExecuteSuccess(RequestManager manager, HttpTask task,
                                     Object object);

        public void onExecuteFailed(RequestManager manager, HttpTask task,
                                    int error_code);

        public void onPostExecute(RequestManager manager, HttpTask task);

        public void onPreExecute(RequestManager manager, HttpTask task);

        public void onPostFromCache(RequestManager manager, HttpTask task);
    }

    /**
     * Performs one HttpTask on a worker thread; retries stay on that thread and reuse the same
     * Message.
     */
    private class RequestTask implements Runnable
    {
        private HttpTask task;

        RequestTask(HttpTask task)
        {
            this.task = task;
        }

        private void sendPreExecute(ResultHolder<HttpTask, Object> resultHolder)
        {
            Message message = handler.obtainMessage();
            message.what = -5;
            message.obj = resultHolder;
            handler.sendMessage(message);
        }

        private void doRequest(ResultHolder<HttpTask, Object> resultHolder,
                               Message msg)
        {
            HttpTask task = resultHolder.getTask();
            log_d("Do task !!!Try " + (task.getTryTimes() + 1));
            log_d("The Task Description: " + task.getDescription());

            // A null task list means clear() ran before this attempt, so nothing is sent and no
            // callback fires.
            if (tasks == null)
                return;
            try
            {
                JSONObject jo;
                Object result;

                // Tasks with files go through a multipart upload without the stored user id; all
                // others are posted with the now_user_id preference passed as token.
                if (task.getFiles() != null)
                {
                    jo = HttpUtil.uploadMultipart(task.getPath(), task.getFiles(), task.getParams(), Config.charset);
                    // The task's own parser callback, when set, takes precedence over task.parse.
                    if (task.getCallBack() != null)
                        result = task.getCallBack().parse(jo);
                    else
                        result = task.parse(jo);
                }
                else {
                    String token = PrefsUtil.getString2(context, "now_user_id");
                    jo = HttpUtil.doPost(task.getPath(), task.getParams(), Config.charset, token);
                    // A reply carrying the from_DdNetCache key sets arg2, so the handler also
                    // calls onPostFromCache.
                    if(jo != null && jo.has("from_DdNetCache")) {
                        msg.arg2 = -200;
                    }
                    if (task.getCallBack() != null)
                        result = task.getCallBack().parse(jo);
                    else
                        result = task.parse(jo);
                }

                resultHolder.set(task, result);

                msg.obj = resultHolder;
                msg.what = -1;

                // This is checked again because clear() may run while the request is in flight; in
                // that case the result is dropped.
                // The task is removed before posting, so isIdle() no longer counts it when
                // onExecuteSuccess runs.
                synchronized (RequestManager.this) {
                    if (tasks == null)
                        return;
                    tasks.remove(task);
                }
                handler.sendMessage(msg);

                // Requests that sent a token parameter record the current time in TokenManager
                // after their result is queued; failed requests do not update it.
                if(task.getParams() != null && task.getParams().containsKey("token")) {
                    TokenManager.getInstance().setTokenTime(System.currentTimeMillis());
                }
            }
            catch (NetworkException e)
            {
                // Transport failures map to code -2 and parse failures to -3; both go through
                // retry with the exception text for the log.
                retry(task, -2, msg, resultHolder, e.toString());
            }
            catch (ParseException2 e)
            {
                retry(task, -3, msg, resultHolder, e.toString());
            }
        }

        /**
         * Appends one diagnostic line per final failure: timestamp, path and error text, plus
         * network type, a local IPv4 address and the resolved log host address when a network is
         * available.
         */
        private void logNetworkError(String msg) {
            String path = task.getPath();
            String time = formatNow();
            String fullTxt = null;

            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
            boolean isAvailable = activeInfo != null && activeInfo.isAvailable();
            String nt = null;
            String ip = null;
            String mzip = null;
            if(isAvailable) {
                int type_ = activeInfo.getType();
                if (type_ == ConnectivityManager.TYPE_MOBILE) {
                    nt = "mobile";
                } else if (type_ == ConnectivityManager.TYPE_WIFI) {
                    nt = "wifi";
                } else {
                    // Network types other than mobile and wifi are written as their numeric
                    // constant.
                    nt = "" + type_;
                }
                try {
                    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    while (en.hasMoreElements()) {
                        NetworkInterface netInterface = en.nextElement();
                        Enumeration<InetAddress> networkInterface = netInterface.getInetAddresses();
                        while (networkInterface.hasMoreElements()) {
                            InetAddress address = networkInterface.nextElement();
                            if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                                ip = address.getHostAddress();
                                // break leaves only the inner loop, so ip ends as the first
                                // non-loopback IPv4 address of the last interface that has one.
                                break;
                            }
                        }
                    }
                } catch (SocketException ex) {
                    // ip stays as found so far
                }

                try {
                    // This DNS lookup runs on the worker thread and can block; a failed lookup is
                    // logged as a fixed marker instead of an address.
                    InetAddress mmzzbIp = InetAddress.getByName("log.service.example");
                    String hostAddress = mmzzbIp.getHostAddress();
                    mzip = hostAddress;
                } catch (UnknownHostException ne) {
                    mzip = "get_mmzzbip_error";
                }
            }

            if(isAvailable) {
                fullTxt = time + " -- " + path + "\r\nerrmsg =" + msg + ", type = " + nt + ", ip =" + ip + ", mmzzbip =" + mzip + "\r\n";
            } else {
                fullTxt = time + " -- " + path + "  -- net not available " + "\r\n";
            }
            DingHandlerThread.write_file(fullTxt);
        }

        /**
         * Counts the failed attempt, then either gives up or repeats the request at once on this
         * thread by recursion, with no delay between attempts.
         */
        private void retry(HttpTask task, int error_code, Message msg,
                           ResultHolder<HttpTask, Object> resultHolder, String s)
        {
            task.setTryTimes(task.getTryTimes() + 1); // 将执行次数加1
            log_d("tryAgain  ---");
            if (tasks == null)
                return;
            // Once the incremented count reaches Config.errorCode the failure is final: the task
            // leaves tasks and the error code is posted. With a limit of 2 and a starting count of
            // 0, the second failure ends the task.
            if (task.getTryTimes() >= Config.errorCode)
            {
                msg.what = error_code;
                msg.obj = resultHolder;
                synchronized (RequestManager.this) {
                    if (tasks == null)
                        return;
                    tasks.remove(task);
                }

                handler.sendMessage(msg);
                // The log line is written after the message is queued, so the DNS lookup inside it
                // does not hold back the failure callback.
                logNetworkError(s);
            }
            else
            {
                log_e("haha tryAgain");
                // 重试
                doRequest(resultHolder, msg);
            }
        }

        @Override
        public void run()
        {
            ResultHolder<HttpTask, Object> resultHolder = new ResultHolder<HttpTask, Object>();
            String path = task.getPath();
            // 对服务器加签
            if(path!=null && (path.startsWith("http://api1.service.example:8084/")
                    ||path.startsWith("https://api2.service.example/"))) {
                    signParams(task.getParams(), 1);
            }
            HashMap<String, String> encryptParams = task.getParams();
            if(encryptParams != null && encryptParams.containsKey("dx_encrypt_login")) {
                // A dx_encrypt_login parameter makes the request first obtain the JniUtils
                // instance with the context.
                JniUtils.getInstance(context);
            }
            resultHolder.setTask(task);
            // The pre-execute message is queued before the request starts, so on the same looper
            // onPreExecute is handled before this task's outcome.
            sendPreExecute(resultHolder);
            doRequest(resultHolder, handler.obtainMessage());
        }
    }

    /**
     * Running requests keep going, but the tasks == null checks drop their results; the next
     * execute starts a new list.
     */
    public synchronized void clear()
    {
        this.callback = null;
        this.tasks = null;
    }

    /**
     * The task is added to tasks under the manager lock before its runnable is submitted, so a
     * worker never finds it missing.
     */
    public void execute(HttpTask task) {
        // 如果有网络
        if (isNetworkAvailable()) {
            synchronized (this) {
                if (tasks == null)
                    tasks = new ArrayList<HttpTask>();

                RequestTask requestTask = new RequestTask(task);
                tasks.add(task);
                ThreadPool.getExecutor().execute(requestTask);
            }
        } else {
            // Without a network, a plain request is still attempted on its own thread outside the
            // pool, while an upload fails at once.
            if (task.getFiles() == null) {
                String token = PrefsUtil.getString2(context, "now_user_id");
                synchronized(this) {
                    if(tasks == null) {
                        tasks = new ArrayList<HttpTask>();
                    }
                    RequestTask requestTask = new RequestTask(task);
                    Thread ts = new Thread(requestTask);
                    tasks.add(task);
                    ts.start();
                }
            } else {
                // 没网络  => 请求失败
                if (callback != null) {
                    // The upload failure is reported on the caller's thread with code -4; the task
                    // never enters tasks, and nothing happens when no callback is set.
                    callback.onPostExecute(this, task);
                    callback.onExecuteFailed(this, task, -4);
                }
            }
        }
    }

    public RequestCallback getCallback()
    {
        return callback;
    }

    public void setCallback(RequestCallback callback)
    {
        this.callback = callback;
    }

    public boolean isNetworkAvailable()
    {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Only the presence and availability of the active network are checked, not whether a
        // server can be reached.
        return info != null && info.isAvailable();
    }

    // Adds timestamp, nonce and sign to the params
    public HashMap<String, String> signParams(HashMap<String, String> params, int cipher) {
        // Changes the given map in place and returns it; a null map is replaced by a new one that
        // only the return value carries.
        StringBuilder query = new StringBuilder();
        String nonce = RandomUtil.randomString(16);
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Millisecond time has 13 digits, so keeping the first 10 gives whole seconds:
        // 1234567890123 becomes 1234567890.
        if(timestamp.length() > 10) {
            timestamp = timestamp.substring(0, 10);
        }

        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("timestamp", timestamp);
        params.put("nonce", nonce);

        if (params != null && !params.isEmpty()) {
            try {
                List<Map.Entry<String, String>> paramList = new ArrayList<Map.Entry<String, String>>(
                        params.entrySet());

                // 参数安字母顺序排序
                Collections.sort(paramList,
                        new Comparator<Map.Entry<String, String>>() {
                            public int compare(Map.Entry<String, String> o1,
                                               Map.Entry<String, String> o2) {
                                // Keys are ordered by String.compareTo, so uppercase sorts before
                                // lowercase. Entries with null or empty values are left out of the
                                // query but stay in params. For example, {uid=7, name=""} gives
                                // "nonce=N&timestamp=T&uid=7".
                                return o1.getKey().compareTo(o2.getKey());
                            }
                        });
                for (Map.Entry<String, String> entry : paramList) {
                    String value = entry.getValue();
                    if (value != null && value.length() > 0) {
                        query.append(entry.getKey()).append("=").append(value)
                                .append("&");
                    }
                }
            } catch (Exception e) {
                // the sign is built from what was appended so far
            }
        }
        // The timestamp and nonce entries are never empty, so the query ends with an '&', which is
        // removed here.
        query.deleteCharAt(query.length() - 1);

        JniUtils.getInstance(context);
        // The sign is the lowercased JniUtils string for the sorted query and cipher; it is added
        // after the query is built, so it never covers itself.
        String sign = JniUtils.getJniMd5String2(query.toString(), cipher).toLowerCase();

        params.put("sign", sign);
        return params;
    }

    public void setRunNewst(boolean newest)
    {
    }

    /**
     * Returns true before any execute, after clear(), or once every task has been removed.
     */
    public boolean isIdle() {
        if(tasks == null) {
            return true;
        }
        if(tasks.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * SimpleDateFormat is not thread-safe, so a new one per call lets worker threads log at the
     * same time.
     */
    public static String formatNow() {
        Date now = new Date() ;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;
        String time = dateFormat.format( now );
        return time;
    }
}
