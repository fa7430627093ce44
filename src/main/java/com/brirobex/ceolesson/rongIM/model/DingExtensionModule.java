/*
 * Adjusts the input-bar plugins that the RongIM default extension config returns for a
 * conversation. The file plugin is dropped, and the stock image plugin, when present, is swapped
 * for ImageInputProviderEx.
 */
package com.brirobex.ceolesson.rongIM.model;

import com.brirobex.ceolesson.rongIM.widget.provider.ImageInputProviderEx;

import io.rong.imkit.conversation.extension.DefaultExtensionConfig;
import io.rong.imkit.conversation.extension.component.plugin.FilePlugin;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.extension.component.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class DingExtensionModule extends DefaultExtensionConfig {

    public DingExtensionModule() {
        super();
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType, String fromId) {
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType, fromId);       //功能模块
        // Matches are only remembered inside the loop and removed afterwards, because removing
        // from a list while a for-each walks it throws ConcurrentModificationException.
        IPluginModule removeFilePlugin = null;
        IPluginModule removeImagePlugin = null;
        for (IPluginModule pluginModule : pluginModules) {
            if (pluginModule instanceof FilePlugin) {
                removeFilePlugin = pluginModule;
            } else if(pluginModule instanceof ImagePlugin){
                removeImagePlugin = pluginModule;
            }
        }
        if(removeFilePlugin != null)
            pluginModules.remove(removeFilePlugin);
        // The replacement is added only when a stock image plugin was found, so a conversation
        // type without one gets no image provider at all.
        if (removeImagePlugin != null){
            pluginModules.remove(removeImagePlugin);
            ImageInputProviderEx imageInputProviderEx =
                    new ImageInputProviderEx();
            // The replacement is appended at the end of the list, not at the removed plugin's
            // former position.
            pluginModules.add(imageInputProviderEx);
        }
        return pluginModules;
    }
}
