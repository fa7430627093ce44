// Stand-in for Umeng push's UmengNotifyClickActivity (com.umeng.message): the activity a vendor
// channel opens for an offline push. No vendor channel delivers here, so onMessage is never called.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;

public class UmengNotifyClickActivity extends Activity {
    public void onMessage(Intent intent) {
    }
}
