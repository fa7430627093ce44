// Stand-in for RongCloud IM's io.rong.imlib.model.ReadReceiptInfo.
package io.rong.imlib.model;

public class ReadReceiptInfo {
    private boolean isReadReceiptMessage;

    public void setIsReadReceiptMessage(boolean isReadReceiptMessage) {
        this.isReadReceiptMessage = isReadReceiptMessage;
    }
}
