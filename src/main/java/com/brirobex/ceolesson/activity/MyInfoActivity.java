/*
 * Hosts a SettingFragment in R.id.container as the personal-info screen. On API 23 and above it
 * asks the fragment for full-screen layout and paints a white status bar with dark icons. Back
 * closes the screen with a bottom-out animation.
 */
package com.brirobex.ceolesson.activity;

import androidx.fragment.app.FragmentTransaction;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import app.http.HttpTask;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.fragment.SettingFragment;

/**
 * 个人信息
 */
public class MyInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinformation);
        // On recreation the fragment manager restores the existing fragment, so it is added only
        // on first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            SettingFragment settingFragment = new SettingFragment().setFullScreen(Build.VERSION.SDK_INT >= 23);
            transaction.add(R.id.container, settingFragment);
            transaction.commit();
        }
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
        finish();
        overridePendingTransition(R.anim.none, R.anim.bottom_out_500);
        // Returning true after finishing reports the back key as handled.
        return true;
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    @Override
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().setStatusBarColor(Color.WHITE);
            int star = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // Dark icons are needed on a white status bar to stay visible.
            star = setStatusBarDarkFont(star, true);
            getWindow().getDecorView().setSystemUiVisibility(star);
        } else {
            super.setStatusBar();
        }
    }

    @Override
    public void callAfterDataBack(HttpTask task) {
    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult jsonObject) {
    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult jsonObject) {
    }

    @Override
    public void callBeforeDataBack(HttpTask task) {
    }

}
