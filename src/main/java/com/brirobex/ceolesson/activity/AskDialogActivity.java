/*
 * Runs a two-step consent dialog and returns its outcome to the caller as an activity result,
 * passing back the starting intent as result data. OK at either step returns RESULT_OK. The first
 * cancel does not close the dialog; it switches the same views to a privacy prompt, and only a
 * cancel on that second screen returns RESULT_CANCELED. Two links open terms pages in
 * CommonWebActivity.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.http.HttpTask;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.R;

public class AskDialogActivity extends BaseActivity {

    /**
     * False on the first screen; the first cancel sets it, so the next cancel closes the dialog.
     */
    public boolean isSecondDialog = false;

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {

    }

    @Override
    public void callBeforeDataBack(HttpTask task) {

    }

    @Override
    public void callAfterDataBack(HttpTask task) {

    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {

    }

    @Override
    public void findView() {

    }

    @Override
    public void getExras() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public boolean onKeyBack() {

        return true;
    }

    @Override
    public boolean onKeyMenu() {

        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        setContentView(R.layout.dialog_fragment_layout);

        findViewById(R.id.cancel).setOnClickListener(view -> onCancelClick(view));

        findViewById(R.id.ok).setOnClickListener(view -> onOkClick(view));

        findViewById(R.id.agreement).setOnClickListener(v -> openServicePage(v));

        findViewById(R.id.protocol).setOnClickListener(view -> openProtocolPage(view));
    }

    private void showMainContent() {

        findViewById(R.id.main).setVisibility(View.VISIBLE);
    }

    private void onCancelClick(View v) {

        // A second cancel ends the dialog with RESULT_CANCELED.
        if (isSecondDialog) {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        } else {
            isSecondDialog = true;

            // Hides the main content while the texts are swapped to the privacy prompt and the tip
            // views are exchanged.
            findViewById(R.id.main).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.msg)).setText("隐私协议提示");
            ((TextView) findViewById(R.id.cancel)).setText("不同意并退出");
            ((TextView) findViewById(R.id.ok)).setText("同意并继续");

            ((TextView) findViewById(R.id.msg_tips)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.msg_tips_protocol)).setVisibility(View.VISIBLE);
            findViewById(R.id.title_second).setVisibility(View.GONE);

            findViewById(R.id.main).postInvalidate();

            // Shows the main content again 250 ms later, after the new texts are in place.
            findViewById(R.id.containerLayout).postDelayed(() -> showMainContent(), 250);
        }
    }

    private void onOkClick(View v) {

        // Accepts at either step, returning the starting intent as result data.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    private void openServicePage(View v) {

        // Opens the service terms page in the in-app web screen.
        Intent intent = new Intent(this, CommonWebActivity.class);
        intent.putExtra("weburl", "https://web.example/docs/service.html");
        startActivity(intent);
    }

    private void openProtocolPage(View v) {

        // Opens the protocol page in the in-app web screen.
        Intent intent = new Intent(this, CommonWebActivity.class);
        intent.putExtra("weburl", "https://web.example/docs/protocol.html");
        startActivity(intent);
    }
}
