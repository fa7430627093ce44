// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.extension.component.plugin.ImagePlugin: the picture button (no icon of its own).
package io.rong.imkit.conversation.extension.component.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ImagePlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return null;
    }
}
