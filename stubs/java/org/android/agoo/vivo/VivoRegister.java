// Stand-in for the vivo push channel's VivoRegister (org.android.agoo.vivo): registers the device
// with the vendor's push service. No vendor service is present, so nothing is registered.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
