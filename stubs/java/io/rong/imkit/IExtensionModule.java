// Stand-in for RongCloud IMKit's io.rong.imkit.IExtensionModule: a module of the chat input extension.
package io.rong.imkit;

public interface IExtensionModule {
}
