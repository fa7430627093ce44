// Stand-in for the X5 WebView SDK's WebView running on the system core: a FrameLayout holding an
// android.webkit.WebView (getView()) that does the work; the system client callbacks are handed to the X5
// WebViewClient/WebChromeClient, and scrolling of the inner view reaches onScrollChanged. There is no X5 core, so
// getX5WebViewExtension() is null.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import java.util.Map;

public class WebView extends FrameLayout {
    private final android.webkit.WebView mWebView;
    private final WebSettings mSettings;
    private WebViewClient mClient;
    private WebChromeClient mChromeClient;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mWebView = new android.webkit.WebView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                WebView.this.onScrollChanged(l, t, oldl, oldt);
            }
        };
        mSettings = new WebSettings(mWebView.getSettings());
        mWebView.setWebViewClient(new SystemClient());
        mWebView.setWebChromeClient(new SystemChromeClient());
        addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getView() {
        return mWebView;
    }

    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public void setWebViewClient(WebViewClient client) {
        mClient = client;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mChromeClient = client;
    }

    public void setDownloadListener(DownloadListener listener) {
        mWebView.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        mWebView.removeJavascriptInterface(name);
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        mWebView.loadUrl(url, headers);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void clearCache(boolean includeDiskFiles) {
        mWebView.clearCache(includeDiskFiles);
    }

    public void reload() {
        mWebView.reload();
    }

    public void stopLoading() {
        mWebView.stopLoading();
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public String getUrl() {
        return mWebView.getUrl();
    }

    public String getTitle() {
        return mWebView.getTitle();
    }

    public int getContentHeight() {
        return mWebView.getContentHeight();
    }

    @SuppressWarnings("deprecation")
    public float getScale() {
        return mWebView.getScale();
    }

    public void onResume() {
        mWebView.onResume();
    }

    public void onPause() {
        mWebView.onPause();
    }

    public void destroy() {
        mWebView.destroy();
    }

    /** Clears the page's views (the inner web view stays). */
    @Override
    public void removeAllViews() {
        mWebView.removeAllViews();
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        mWebView.setOnLongClickListener(l);
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        mWebView.setHorizontalScrollBarEnabled(enabled);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        mWebView.setVerticalScrollBarEnabled(enabled);
    }

    private static WebResourceRequest request(android.webkit.WebResourceRequest r) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return r.getUrl(); }
            @Override public boolean isForMainFrame() { return r.isForMainFrame(); }
            @Override public boolean hasGesture() { return r.hasGesture(); }
            @Override public String getMethod() { return r.getMethod(); }
            @Override public Map<String, String> getRequestHeaders() { return r.getRequestHeaders(); }
        };
    }

    /**
     * Only page start and finish, URL overriding and the request-level error reach the X5 client
     * in this stub. The X5 SDK's client also hears other events, such as onReceivedSslError and
     * shouldInterceptRequest, and those stay with the system defaults here.
     */
    private final class SystemClient extends android.webkit.WebViewClient {
        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return mClient != null && mClient.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
            return mClient != null && mClient.shouldOverrideUrlLoading(WebView.this, request(request));
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            if (mClient != null) mClient.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            if (mClient != null) mClient.onPageFinished(WebView.this, url);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error) {
            if (mClient == null) return;
            mClient.onReceivedError(WebView.this, request(request), new WebResourceError() {
                @Override public int getErrorCode() { return error.getErrorCode(); }
                @Override public CharSequence getDescription() { return error.getDescription(); }
            });
        }
    }

    /**
     * Only console lines, progress, title and the custom view reach the X5 chrome client in this
     * stub. The X5 SDK also passes on other events, such as JavaScript alerts and file choosers,
     * and those keep the system defaults here.
     */
    private final class SystemChromeClient extends android.webkit.WebChromeClient {
        @Override
        public boolean onConsoleMessage(android.webkit.ConsoleMessage message) {
            return mChromeClient != null && mChromeClient.onConsoleMessage(new ConsoleMessage() {
                @Override public String message() { return message.message(); }
                @Override public String sourceId() { return message.sourceId(); }
                @Override public int lineNumber() { return message.lineNumber(); }
            });
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            if (mChromeClient != null) mChromeClient.onProgressChanged(WebView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            if (mChromeClient != null) mChromeClient.onReceivedTitle(WebView.this, title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (mChromeClient != null) mChromeClient.onShowCustomView(view, callback::onCustomViewHidden);
            else callback.onCustomViewHidden();
        }

        @Override
        public void onHideCustomView() {
            if (mChromeClient != null) mChromeClient.onHideCustomView();
        }
    }
}
