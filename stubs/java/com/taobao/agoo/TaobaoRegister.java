// Stand-in for agoo's TaobaoRegister (com.taobao.agoo): binds the push registration to an ACCS
// configuration; with no push service there is nothing to bind.
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {
    public static void setAccsConfigTag(Context context, String tag) {
    }
}
