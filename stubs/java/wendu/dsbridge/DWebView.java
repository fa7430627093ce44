// Stand-in for DSBridge 2.x DWebView (X5 flavour), over the X5 WebView stand-in. The page reaches the object given
// to setJavascriptInterface through the JavaScript object _dsbridge: _dsbridge.call(method, argsJson) runs the
// object's @JavascriptInterface method of that name with the args as a JSONObject; a one-argument method answers
// with its return value, a (JSONObject, CompletionHandler) method answers through the page function named by the
// "_dscbstub" member of the args (complete() removes it, setProgressData() keeps it). callHandler runs the page
// function window[method] with the given arguments.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class DWebView extends WebView {
    private Object jsInterface;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void setJavascriptInterface(Object object) {
        jsInterface = object;
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public void callHandler(String method, Object[] args, OnReturnValue handler) {
        JSONArray array = new JSONArray();
        if (args != null) for (Object arg : args) array.put(arg);
        String script = "(function(f,a){return typeof f=='function'?f.apply(window,a):null})(window["
                + JSONObject.quote(method) + "]," + array + ")";
        evaluate(script, handler);
    }

    private void evaluate(String script, OnReturnValue handler) {
        new Handler(Looper.getMainLooper()).post(() -> ((android.webkit.WebView) getView()).evaluateJavascript(script, handler == null ? null : value -> {
            try {
                handler.onValue(value == null || "null".equals(value) ? null : new JSONArray("[" + value + "]").get(0).toString());
            } catch (Exception e) {
                handler.onValue(value);
            }
        }));
    }

    private final class Bridge {
        @JavascriptInterface
        public String call(String method, String argsJson) {
            Object api = jsInterface;
            if (api == null) return "";
            try {
                JSONObject args = argsJson == null || argsJson.isEmpty() ? new JSONObject() : new JSONObject(argsJson);
                Object stub = args.remove("_dscbstub");
                for (Method m : api.getClass().getMethods()) {
                    if (!m.getName().equals(method) || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
                    Class<?>[] types = m.getParameterTypes();
                    if (types.length == 2 && types[1] == CompletionHandler.class) {
                        m.invoke(api, args, new PageCallback(stub == null ? null : stub.toString()));
                        return "";
                    }
                    if (types.length == 1) {
                        Object result = m.invoke(api, args);
                        return result == null ? "" : result.toString();
                    }
                }
                Log.w("DWebView", "no JavaScript API method " + method);
            } catch (Exception e) {
                Log.e("DWebView", "JavaScript API method " + method + " failed", e);
            }
            return "";
        }
    }

    private final class PageCallback implements CompletionHandler {
        private final String name;

        PageCallback(String name) {
            this.name = name;
        }

        @Override
        public void complete(String retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send("", true);
        }

        @Override
        public void setProgressData(String value) {
            send(value, false);
        }

        private void send(String value, boolean done) {
            if (name == null) return;
            String fn = "window[" + JSONObject.quote(name) + "]";
            evaluate("try{" + fn + "(" + JSONObject.quote(value == null ? "" : value) + ");"
                    + (done ? "delete " + fn + ";" : "") + "}catch(e){}", null);
        }
    }
}
