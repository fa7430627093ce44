// Stand-in for DSBridge 2.x OnReturnValue: receives what a page handler called by callHandler returned.
package wendu.dsbridge;

public interface OnReturnValue {
    void onValue(String retValue);
}
