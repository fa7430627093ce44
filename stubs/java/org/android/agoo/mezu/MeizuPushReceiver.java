// Stand-in for the Meizu channel's MeizuPushReceiver (org.android.agoo.mezu): the receiver of
// Meizu push broadcasts. No Meizu service sends any here, so it ignores what it receives.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
