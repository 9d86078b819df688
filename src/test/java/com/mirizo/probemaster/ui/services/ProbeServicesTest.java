/*
 * Starts ProbeServices under Robolectric and inspects the notification it posts. It checks the id,
 * the channel, the text, that it is the foreground notification, and that its tap intent targets
 * MainActivity.
 */
package com.mirizo.probemaster.ui.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * A plain Application keeps the app's own application class from running its start-up in this
 * test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProbeServicesTest {
    @Test
    public void keepAliveNotificationIsPostedInForegroundAndOpensHome() {
        // startCommand(0, 1) passes no flags and start id 1.
        ServiceController<ProbeServices> controller = Robolectric.buildService(ProbeServices.class).create().startCommand(0, 1);
        ProbeServices service = controller.get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id expected is the hashCode of the channel name string.
        Notification notification = shadowOf(manager).getNotification("probe_notification".hashCode());
        assertNotNull(notification);
        assertEquals("probe_notification", notification.getChannelId());
        assertEquals("Open VPN to achieve network freedom", shadowOf(notification).getContentText());
        assertEquals(notification, shadowOf(service).getLastForegroundNotification());
        // The content PendingIntent's saved intent names the activity that a tap opens.
        assertEquals("com.mirizo.probemaster.ui.activity.MainActivity",
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
