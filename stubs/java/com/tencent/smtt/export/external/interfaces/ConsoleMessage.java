// Stand-in for the X5 WebView SDK's ConsoleMessage: a console line of the page.
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {
    String message();

    String sourceId();

    int lineNumber();
}
