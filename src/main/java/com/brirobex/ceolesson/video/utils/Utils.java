package com.brirobex.ceolesson.video.utils;

import android.view.View;
import android.view.ViewGroup;

public class Utils {

    /** Detaches the view from its parent, if it has one, so that it can be added elsewhere. */
    public static void removeViewFormParent(View v) {
        if (v != null && v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }
}
