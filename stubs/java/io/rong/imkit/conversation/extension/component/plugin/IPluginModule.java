// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.extension.component.plugin.IPluginModule: a button of the chat "more" panel.
package io.rong.imkit.conversation.extension.component.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface IPluginModule {
    Drawable obtainDrawable(Context context);
}
