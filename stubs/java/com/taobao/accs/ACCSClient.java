// Stand-in for ACCS's ACCSClient (com.taobao.accs): the push connection under Umeng push. There
// is no push server, so init only accepts the settings and nothing connects.
package com.taobao.accs;

import android.content.Context;

public class ACCSClient {
    public static void init(Context context, AccsClientConfig config) {
    }
}
