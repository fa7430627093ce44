/*
 * Shows the radio screen as a translucent, dialog-style activity by hosting a RadioFragment in
 * dialog mode. It also records in preferences whether that dialog is in the foreground: the
 * "showRadioDialog" flag is set true in onResume and false in onPause, so it tracks visibility
 * rather than existence. Back closes the activity with a bottom exit animation, and on API 23 and
 * above the status bar is made transparent.
 */
package com.brirobex.ceolesson.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.fragment.RadioFragment;

import app.http.HttpTask;
import app.util2.PrefsUtil;

public class RadioDialogActivity extends BaseActivity {

    @Override
    public boolean onKeyBack() {
        // Back finishes the activity itself and returns true. The transition override must come
        // after finish so the exit uses the bottom-out animation and the screen underneath gets no
        // enter animation.
        finish();
        overridePendingTransition(R.anim.none, R.anim.bottom_out_500);
        return true;
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the translucent, untitled style applies when
        // the layout is inflated.
        setTheme(R.style.NoTitleTranslucentTheme);
        setContentView(R.layout.dialog_course_radio_details);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        RadioFragment radioFragment = new RadioFragment();
        // setDialogMode returns the fragment, so it is configured and added to R.id.container in
        // one step.
        fragmentTransaction.add(R.id.container, radioFragment.setDialogMode(true));
        fragmentTransaction.commit();
        setoutanimation(1);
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

    @Override
    public void callBackForGetDataSuccess(HttpTask task, Object result) {

    }

    @Override
    public void addTokenManager() {

    }

    @Override
    public void onPause() {
        super.onPause();
        PrefsUtil.putBoolean2(this, "showRadioDialog", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        PrefsUtil.putBoolean2(this, "showRadioDialog", true);
    }

    @Override
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            //修改亮色模式
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            option = setStatusBarDarkFont(option, false);

            getWindow().getDecorView().setSystemUiVisibility(option);
        } else {
            super.setStatusBar();
        }
    }
}
