// Stand-in for RongCloud IM's io.rong.imlib.model.UnknownMessage: content of a type the client does not know.
package io.rong.imlib.model;

public class UnknownMessage extends MessageContent {
}
