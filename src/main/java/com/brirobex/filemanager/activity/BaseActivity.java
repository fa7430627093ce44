/*
 * Styles the status bar every time a layout is set. setContentView calls setStatusBar, which on
 * Android M and above paints the bar white and takes its system UI flags from
 * setStatusBarDarkFont. On MIUI, setStatusBarDarkFont also switches the window to dark status-bar
 * text through reflection. Subclasses can override setStatusBar and still reuse the flag helper.
 */
package com.brirobex.filemanager.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import app.filemanager.MiuiUtils;

import java.lang.reflect.Method;

public class BaseActivity extends AppCompatActivity {
    //小米状态栏黑色字体
    public final boolean MIUISetStatusBarLightMode(boolean darkmode) {
        // Looks up MIUI's dark-mode extra flag and the window's setExtraFlags(value, mask) method
        // by reflection. Passing the flag as the value sets it, and passing 0 clears it. Returns
        // true only when every reflective step succeeded; if the class or a member is missing, the
        // exception is caught and false is returned.
        boolean result = false;
        Window window = getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The status bar is styled after super has installed the layout, so every subclass gets it
        // just by setting its content view.
        super.setContentView(layoutResID);
        setStatusBar();
    }
    //状态栏
    public void setStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.WHITE);
            // Passing LAYOUT_STABLE with dark font requested gives back LAYOUT_STABLE |
            // LIGHT_STATUS_BAR, which makes the bar's icons dark on the white color.
            int flag = setStatusBarDarkFont(View.SYSTEM_UI_FLAG_LAYOUT_STABLE,true);
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }

    public int  setStatusBarDarkFont(int statusBarFlag,boolean isDarkFont){
        // Either branch ORs a flag into the caller's flags, so flags passed in are always kept:
        // LIGHT_STATUS_BAR on M and above with dark font, LAYOUT_STABLE otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&isDarkFont) {
            String versionName = MiuiUtils.getMiuiVersion();
            // An empty version string skips the MIUI step. Otherwise the first character is
            // dropped and the rest is parsed as an int; a remainder that is not a number throws
            // NumberFormatException, which this method does not catch.
            if(!versionName.isEmpty()){
                int versionCode = Integer.valueOf(versionName.substring(1));
                if(versionCode>=6){
                    MIUISetStatusBarLightMode(isDarkFont);
                }
            }
             statusBarFlag|= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            return statusBarFlag;
        }else{
            statusBarFlag|= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            return statusBarFlag;
        }
    }
}
