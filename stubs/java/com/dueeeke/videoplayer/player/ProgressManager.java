// Stand-in for DKPlayer 3.2 ProgressManager: where a VideoView saves and finds the play position of a URL.
package com.dueeeke.videoplayer.player;

public abstract class ProgressManager {
    public abstract void saveProgress(String url, long progress);

    public abstract long getSavedProgress(String url);
}
