// Stand-in for DSBridge 2.x CompletionHandler: how an asynchronous JS API method answers the page.
package wendu.dsbridge;

public interface CompletionHandler {
    void complete(String retValue);

    void complete();

    void setProgressData(String value);
}
