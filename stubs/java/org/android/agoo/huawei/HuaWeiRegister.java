// Stand-in for the Huawei push channel's HuaWeiRegister (org.android.agoo.huawei): registers the
// device with the vendor's push service. No vendor service is present, so nothing is registered.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
