/*
 * Keeps itself in the foreground with a minimal notification and returns START_STICKY, so the
 * system recreates it after killing it. startAsForeground and buildNotification are static, and
 * BleAdvService calls startAsForeground too. Both services therefore show their foreground
 * notification under the fixed id 8888.
 */
package com.syveria.ledclock.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.syveria.ledclock.adv.util.Logger;

/**
 * Boot start service, kept running in the foreground.
 */
public class BootstartService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startAsForeground(this);
        Logger.debug("","BootstartService----------------------------------------onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Logger.debug("","BootstartService----------------------------------------onStartCommand");
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        Logger.debug("","BootstartService----------------------------------------onDestroy");
    }

    public static void startAsForeground(Service service) {
        // Notifications are keyed by package and id, so a second service calling this with the
        // same id updates that one notification instead of adding another.
        service.startForeground(8888, buildNotification(service));
    }

    static Notification buildNotification(Service service)
    {
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(service.getApplicationContext());
        Notification notification;
        // From Android 8.0 a notification needs a channel, so one is created with the package name
        // as its id. Calling this again reuses the channel that already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String id = service.getPackageName();
            NotificationChannel notificationChannel = new NotificationChannel(id, "channel_name", NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null)
            {
                notificationManager.createNotificationChannel(notificationChannel);
                // The channel id is set only when the manager is available; without it, the built
                // notification has no channel.
                builder.setChannelId(id);
            }
            notification = builder.build();
        }
        else
        {
            // Below Android 8.0 a bare Notification with no content is used.
            notification = new Notification();
        }

        return notification;

    }
}
