// Stand-in for Meiqia's MQIntentBuilder (com.meiqia.meiqiasdk.util): builds the Intent that opens
// the customer-service conversation for a customer id.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

public class MQIntentBuilder {
    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent(context, MQConversationActivity.class);
    }

    public MQIntentBuilder setCustomizedId(String customizedId) {
        intent.putExtra("customizedId", customizedId);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
