// Stand-in for the carrier one-click login's PreLoginResultListener (com.mobile.auth.gatewayauth):
// result of preparing the authorization page (vendor, then the result).
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
