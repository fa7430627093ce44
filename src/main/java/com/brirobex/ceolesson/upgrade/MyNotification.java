/*
 * Posts and updates one notification under a fixed id that shows download progress in a
 * RemoteViews layout. showCustomizeNotification must run first, because it creates the builder and
 * views that every other method changes and rebuilds. Each later call edits those same views and
 * reposts through notify, which replaces the shown notification because the id stays the same. The
 * notification field always holds the last one posted.
 */
package com.brirobex.ceolesson.upgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.brirobex.ceolesson.R;

/**
 * The notification that shows the progress of the APK download in a custom layout (a progress bar
 * R.id.progressbar and a text R.id.msg).
 */
public class MyNotification {

    public Notification notification;
    private final Context context;
    private final NotificationManager manager;
    private final int id;
    private PendingIntent contentIntent;
    private RemoteViews views;
    private Notification.Builder builder;

    public MyNotification(Context context, PendingIntent contentIntent, int id) {
        this.context = context;
        this.contentIntent = contentIntent;
        this.id = id;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showCustomizeNotification(int icon, String tickerText, int layoutId) {
        // From Android 8, a notification without a channel is not shown. IMPORTANCE_LOW places it
        // in the shade without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, "download");
        } else {
            builder = new Notification.Builder(context);
        }
        views = new RemoteViews(context.getPackageName(), layoutId);
        views.setProgressBar(R.id.progressbar, 100, 0, false);
        views.setTextViewText(R.id.msg, "0%");
        // Ongoing keeps the user from swiping it away while the download runs.
        // finishNotificationText lifts this.
        builder.setSmallIcon(icon).setTicker(tickerText).setContent(views).setOngoing(true);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        notify(builder.build());
    }

    /** percent 0..100, or -1 for a failed download. */
    public void changeProgressStatus(int percent) {
        // Any negative value counts as failure. The -2 completion code of the download thread
        // would also land here, so a caller has to handle completion before calling.
        if (percent < 0) {
            finishNotificationText("下载失败");
            return;
        }
        views.setProgressBar(R.id.progressbar, 100, percent, false);
        views.setTextViewText(R.id.msg, percent + "%");
        notify(builder.build());
    }

    public void changeContentIntent(PendingIntent intent) {
        contentIntent = intent;
        builder.setContentIntent(intent);
        // The builder change applies to later builds. Setting the field changes only the stored
        // object, and nothing is reposted here.
        notification.contentIntent = intent;
    }

    public void finishNotificationText(String text) {
        views.setTextViewText(R.id.msg, text);
        builder.setOngoing(false).setAutoCancel(true);
        Notification n = builder.build();
        // Copies the defaults (sound, vibration flags) from the notification posted last, so the
        // final post keeps them.
        n.defaults = notification.defaults;
        notify(n);
    }

    public void removeNotification() {
        manager.cancel(id);
    }

    private void notify(Notification n) {
        notification = n;
        manager.notify(id, n);
    }
}
