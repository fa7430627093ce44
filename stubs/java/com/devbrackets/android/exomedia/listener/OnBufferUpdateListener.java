// Stand-in for ExoMedia OnBufferUpdateListener.
package com.devbrackets.android.exomedia.listener;

public interface OnBufferUpdateListener {
    void onBufferingUpdate(int percent);
}
