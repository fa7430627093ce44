// Stand-in for RongCloud IMKit's io.rong.imkit.model.UiMessage: a message as shown in the message list.
package io.rong.imkit.model;

public class UiMessage {
}
