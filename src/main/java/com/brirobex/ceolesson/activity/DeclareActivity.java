/*
 * Shows the terms-of-use and privacy page in a WebView, loading a fixed agreement page under the
 * configured web root. The title bar gets a fixed title, the right button is hidden, and the left
 * button and the back key both close the screen. onCreate sets the content view before
 * super.onCreate, so the layout is in place before any base-class setup runs.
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

/**
 * 隐私声明页面
 */
public class DeclareActivity extends BaseActivity
{
    private TextView title;
    private WebView webView;
    private ImageButton left;
    private Button right;

    @Override
    public boolean onKeyBack()
    {
        // Returns true after finishing, so the key counts as handled.
        finish();
        return true;
    }

    @Override
    public boolean onKeyMenu()
    {

        return false;
    }

    @Override
    public void setListener()
    {


        //标题部分（标题、导航）

        title.setText("使用条款和隐私政策");

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The title-bar back button takes the same path as the back key.
                onKeyBack();
            }
        });
        //右侧按钮隐藏
        right.setVisibility(View.GONE);

    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result)
    {

    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result)
    {

    }

    @Override
    public void callAfterDataBack(HttpTask task)
    {

    }

    @Override
    public void callBeforeDataBack(HttpTask task)
    {

    }

    @Override
    public void findView()
    {

                title = (TextView) findViewById(R.id.text_title);     // 标题
                left = (ImageButton) findViewById(R.id.button_title_left);   //返回按钮
                right = (Button) findViewById(R.id.button_title_right);   //右侧文字按钮



        webView = (WebView) findViewById(R.id.webview);

        // The path is appended straight onto the configured web root, with no separator added.
        String url = getSysInitInfo().getSys_web_root() + "web/weblinks/webview/"+"agreement.html";
        webView.loadUrl(url);

    }

    @Override
    public void getExras()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pauseservice);
        super.onCreate(savedInstanceState);

    }
}
