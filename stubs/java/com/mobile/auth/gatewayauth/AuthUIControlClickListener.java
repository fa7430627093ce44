// Stand-in for the carrier one-click login's AuthUIControlClickListener
// (com.mobile.auth.gatewayauth): clicks on the controls of the authorization page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
