// Stand-in for MobSDK (com.mob): the privacy-consent switch of the share/link SDKs. Nothing is
// sent anywhere, so the answer is only accepted.
package com.mob;

public class MobSDK {
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
