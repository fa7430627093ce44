// Stand-in for the Meizu push channel's MeizuRegister (org.android.agoo.mezu): registers the device
// with the vendor's push service. No vendor service is present, so nothing is registered.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
