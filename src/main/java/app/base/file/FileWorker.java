package app.base.file;

import android.content.Context;

/**
 * File helper that a page owns from onCreate to onDestroy; release() lets go of the page.
 */
public class FileWorker {

    private Context context;

    public FileWorker(Context context) {
        this.context = context;
    }

    public void release() {
        context = null;
    }
}
