// Stand-in for the OPPO push channel's OppoRegister (org.android.agoo.oppo): registers the device
// with the vendor's push service. No vendor service is present, so nothing is registered.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
