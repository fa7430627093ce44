// Stand-in for Sophix's PatchStatus (com.taobao.sophix): result codes given to
// PatchLoadStatusListener; the stand-in only ever reports that there is no new patch.
package com.taobao.sophix;

public final class PatchStatus {
    public static final int CODE_REQ_NOUPDATE = 6;

    private PatchStatus() {
    }
}
