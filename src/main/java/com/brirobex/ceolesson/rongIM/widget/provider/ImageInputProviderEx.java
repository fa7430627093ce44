/*
 * Keeps the chat toolkit's image plugin behavior but swaps its icon for the app's app_chat_picture
 * drawable.
 */
package com.brirobex.ceolesson.rongIM.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brirobex.ceolesson.R;

import io.rong.imkit.conversation.extension.component.plugin.ImagePlugin;

public class ImageInputProviderEx extends ImagePlugin {

    //需定制在自定义InputProvider中重写 obtainDrawable 方法
    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.app_chat_picture);
    }
}
