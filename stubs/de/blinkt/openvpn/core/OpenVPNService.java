/*
 * Stand-in for ics-openvpn's OpenVPNService (the library is not served by a package registry).
 * It opens no tunnel: no traffic is routed through it and no server is contacted. Bound with
 * action de.blinkt.openvpn.START_SERVICE it returns the IOpenVPNServiceInternal binder. Started
 * with a profile's start intent it goes into the foreground and reports through VpnStatus the
 * states the real engine reports: CONNECTING, then CONNECTED one second later, then every second
 * the device's traffic since CONNECTED (TrafficStats totals) as byte counts, and NOPROCESS after
 * stopVPN.
 */
package de.blinkt.openvpn.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Locale;

import de.blinkt.openvpn.VpnProfile;

public class OpenVPNService extends VpnService {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    private static final String CHANNEL_ID = "openvpn_status";
    private static final int NOTIFICATION_ID = 1194;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VpnProfile profile;
    private long rxStart;
    private long txStart;

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            // replaceConnection is ignored here, while ics-openvpn passes it on when it stops the
            // connection.
            return OpenVPNService.this.stopVPN();
        }
    };

    private final Runnable byteCount = new Runnable() {
        @Override
        public void run() {
            VpnStatus.updateByteCount(traffic(TrafficStats.getTotalRxBytes()) - rxStart, traffic(TrafficStats.getTotalTxBytes()) - txStart);
            handler.postDelayed(this, 1000);
        }
    };

    private final Runnable connected = new Runnable() {
        @Override
        public void run() {
            rxStart = traffic(TrafficStats.getTotalRxBytes());
            txStart = traffic(TrafficStats.getTotalTxBytes());
            VpnStatus.updateStateString("CONNECTED", "SUCCESS," + profile.mServerName + "," + profile.mServerPort, 0, ConnectionStatus.LEVEL_CONNECTED);
            VpnStatus.updateByteCount(0, 0);
            handler.postDelayed(byteCount, 1000);
        }
    };

    private static long traffic(long bytes) {
        return Math.max(bytes, 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && START_SERVICE.equals(intent.getAction())) {
            return binder;
        }
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uuid = intent == null ? null : intent.getStringExtra(VpnProfile.EXTRA_PROFILE_UUID);
        VpnProfile started = uuid == null ? null : ProfileManager.getInstance(this).get(uuid);
        if (started == null) {
            VpnStatus.logError("No profile to start: " + uuid);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        handler.removeCallbacksAndMessages(null);
        profile = started;
        startForeground(NOTIFICATION_ID, notification(started.mServerName));
        ProfileManager.setConnectedVpnProfile(this, started);
        VpnStatus.setConnectedVPN(uuid);
        VpnStatus.updateStateString("CONNECTING", started.mServerName + ":" + started.mServerPort + (started.mUseUdp ? "/udp" : "/tcp"), 0, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        handler.postDelayed(connected, 1000);
        return START_NOT_STICKY;
    }

    private Notification notification(String server) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "VPN status", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(android.R.drawable.ic_lock_lock).setContentTitle("VPN").setContentText(server).setOngoing(true).build();
    }

    /** Ends the connection started last; false when none runs. */
    public boolean stopVPN() {
        if (profile == null) {
            return false;
        }
        handler.removeCallbacksAndMessages(null);
        profile = null;
        VpnStatus.updateStateString("NOPROCESS", "No process running.", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        stopForeground(true);
        stopSelf();
        return true;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Byte counts in powers of 1024 (B, KB, MB, ...); with speed, bits per second in powers of 1000. */
    public static String humanReadableByteCount(long bytes, boolean speed, Resources res) {
        if (speed) {
            bytes = bytes * 8;
        }
        int unit = speed ? 1000 : 1024;
        String[] names = speed ? new String[]{"bit/s", "kbit/s", "Mbit/s", "Gbit/s", "Tbit/s"} : new String[]{"B", "KB", "MB", "GB", "TB"};
        int exp = 0;
        double value = bytes;
        while (value >= unit && exp < names.length - 1) {
            value /= unit;
            exp++;
        }
        return exp == 0 ? bytes + " " + names[0] : String.format(Locale.getDefault(), "%.1f %s", value, names[exp]);
    }
}
