// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.extension.component.plugin.FilePlugin: the file button (no icon of its own).
package io.rong.imkit.conversation.extension.component.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class FilePlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return null;
    }
}
