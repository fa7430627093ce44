// Stand-in for the carrier one-click login's CustomInterface (com.mobile.auth.gatewayauth): click
// on an app view added to the authorization page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
