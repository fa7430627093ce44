// Stand-in for MobLink (com.mob.moblink): the deep-link service. No link service answers here,
// so an intent never yields a scene and the activity's onReturnSceneData is not called.
package com.mob.moblink;

import android.app.Activity;
import android.content.Intent;

public class MobLink {
    public static void updateNewIntent(Intent intent, Activity activity) {
    }
}
