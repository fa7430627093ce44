// Stand-in for Meiqia's MQConversationActivity (com.meiqia.meiqiasdk.activity): the
// customer-service conversation screen. No chat service is reachable, so it closes at once.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;

public class MQConversationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
