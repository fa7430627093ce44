// Stand-in for the carrier one-click login's TokenResultListener (com.mobile.auth.gatewayauth):
// result of a token request, as TokenRet JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
