/*
 * Shows a notice page in a WebView under a "公告" title bar. The URL is built from the system web
 * root plus a fixed path, and both the back key and the left title button finish the activity,
 * while the right title button is hidden.
 */
package com.brirobex.ceolesson.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.R;

import app.http.HttpTask;

public class PauseServiceActivity extends BaseActivity {
    private TextView title;
    private ImageButton left;
    private Button right;
    private WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pauseservice);
        // The layout is set before super.onCreate, which findView needs, because it looks up and
        // loads views from this layout.
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyBack() {
        PauseServiceActivity.this.finish();
        return true;
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    @Override
    public void getExras() {

    }

    @Override
    public void findView() {
        title = (TextView)findViewById(R.id.text_title);
        left = (ImageButton)findViewById(R.id.button_title_left);
        right = (Button)findViewById(R.id.button_title_right);
        webView = (WebView)findViewById(R.id.webview);
        // The path is appended straight onto getSys_web_root(), so that root must end with "/" for
        // the URL to resolve.
        webView.loadUrl(getSysInitInfo().getSys_web_root()+"web/weblinks/webview/notice.html");
    }

    @Override
    public void setListener() {
        title.setText("公告");
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PauseServiceActivity.this.finish();
            }
        });
        right.setVisibility(View.GONE);
    }

    @Override
    public void callBeforeDataBack(HttpTask task) {

    }

    @Override
    public void callAfterDataBack(HttpTask task) {

    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {

    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {

    }
}
