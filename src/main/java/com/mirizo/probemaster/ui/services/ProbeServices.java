/*
 * Runs as a foreground service that posts an ongoing notification which opens the main screen when
 * tapped. On each start command it creates the channel on Android O and later, builds the
 * notification, posts it, promotes the service under the same id and asks to be recreated if
 * killed. onDestroy drops foreground state and removes the notification. Binding is not supported.
 */
package com.mirizo.probemaster.ui.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import com.yana.probemaster.R;

/**
 * 保活
 */
public class ProbeServices extends Service {
    /**
     * This string serves as the channel id and the channel name, and through its hashCode as the
     * notification id, so repeated start commands replace the same notification instead of adding
     * new ones.
     */
    public String channelId = "probe_notification";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true); //开启通知指示灯
            channel.setLightColor(Color.RED); //指示灯颜色
            channel.setShowBadge(true); //是否在久按桌面图标时显示此渠道的通知
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            manager.createNotificationChannel(channel);
        }

        Notification.Builder builder = new Notification.Builder(this);
        CharSequence contentText = "Open VPN to achieve network freedom";
        builder.setContentText(contentText);
        builder.setOnlyAlertOnce(true); //当再次通知时，手机震动、声音等提示只出现一次
        builder.setOngoing(true); //是否不可以滑动去除，true不可滑动去除
        builder.setSmallIcon(R.mipmap.logo); //icon角标

        Intent notificationIntent = new Intent();
        // The target activity is named by a class string, so renaming or moving that activity
        // breaks the tap action without causing any compile error.
        ComponentName cm = new ComponentName(this, "com.mirizo.probemaster.ui.activity.MainActivity");
        notificationIntent.setComponent(cm);
        // 设置你想要启动的 Activity
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // FLAG_IMMUTABLE is required when creating PendingIntents on Android 12 and later.
        PendingIntent contentIntent =
                PendingIntent.getActivity(
                this, 0,
               notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        builder.setContentIntent(contentIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        Notification notification = builder.build();
        int id = channelId.hashCode();
        manager.notify(id, notification);

        startForeground(id, notification);

        // START_STICKY asks the system to recreate the service after it is killed, in which case
        // onStartCommand may receive a null intent; this method never reads the intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
    }
}
