// Stand-in for the X5 WebView SDK's IX5WebViewExtension (only present with the X5 core, which is never loaded here).
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);

    Object invokeMiscMethod(String method, Bundle bundle);
}
