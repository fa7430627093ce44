package com.brirobex.ceolesson.util;

import android.text.TextUtils;

import com.dueeeke.videoplayer.player.ProgressManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers, for the time the app runs, where each video URL was left, so a VideoView resumes it
 * there.
 */
public class VideoProgressManagerImpl extends ProgressManager {
    private static final Map<String, Long> progresses = new HashMap<>();

    @Override
    public void saveProgress(String url, long progress) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (progress == 0) {
            clearSavedProgressByUrl(url);
            return;
        }
        progresses.put(url, progress);
    }

    @Override
    public long getSavedProgress(String url) {
        Long progress = TextUtils.isEmpty(url) ? null : progresses.get(url);
        return progress == null ? 0 : progress;
    }

    public void clearSavedProgressByUrl(String url) {
        progresses.remove(url);
    }
}
