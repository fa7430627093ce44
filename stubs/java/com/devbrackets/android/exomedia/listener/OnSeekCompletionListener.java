// Stand-in for ExoMedia OnSeekCompletionListener.
package com.devbrackets.android.exomedia.listener;

public interface OnSeekCompletionListener {
    void onSeekComplete();
}
