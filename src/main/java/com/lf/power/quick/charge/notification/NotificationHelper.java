/*
 * Prepares a shared notification manager and builder, and init must run before either static field
 * is read. On Android O and later it first registers a low-importance channel so the builder can
 * post to it.
 */
package com.lf.power.quick.charge.notification;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lf.power.quick.charge.R;

public class NotificationHelper {
    private static NotificationCompat.Builder notifier;
    private static NotificationManager manager;

    public static void init(Application app) {
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must equal the one passed to the builder below, or posts from that
            // builder would target an unregistered channel.
            NotificationChannel channel = new NotificationChannel("Notifa", app.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
            notifier = new NotificationCompat.Builder(app, "Notifa");
        } else {
            notifier = new NotificationCompat.Builder(app);
        }
    }
}
