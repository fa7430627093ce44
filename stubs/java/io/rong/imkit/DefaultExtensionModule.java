// Stand-in for RongCloud IMKit's io.rong.imkit.DefaultExtensionModule: the kit's own extension module.
package io.rong.imkit;

public class DefaultExtensionModule implements IExtensionModule {
}
