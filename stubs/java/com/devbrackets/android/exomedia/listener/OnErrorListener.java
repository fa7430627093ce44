// Stand-in for ExoMedia OnErrorListener.
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError(Exception e);
}
