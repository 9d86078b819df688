/*
 * Stand-in for ics-openvpn's VpnStatus (the library is not served by a package registry): the
 * process-wide status bus between the VPN engine and the screens. It keeps the last state and hands
 * it to a listener when the listener is added, passes state changes, the connected profile and
 * byte counts on to the listeners, and writes log calls to logcat. The engine stand-in that feeds
 * it (OpenVPNService) opens no tunnel.
 */
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    private static final String TAG = "VpnStatus";

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    private static final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();

    private static String lastState = "NOPROCESS";
    private static String lastStateMessage = "";
    private static int lastStateResId = 0;
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static long lastIn = 0;
    private static long lastOut = 0;

    public static synchronized void addStateListener(StateListener listener) {
        if (stateListeners.addIfAbsent(listener)) {
            listener.updateState(lastState, lastStateMessage, lastStateResId, lastLevel, null);
        }
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * ics-openvpn sends a new listener the last byte counts at once; here it hears nothing until
     * the next update.
     */
    public static void addByteCountListener(ByteCountListener listener) {
        byteCountListeners.addIfAbsent(listener);
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    public static synchronized void updateStateString(String state, String message, int resId, ConnectionStatus level) {
        lastState = state;
        lastStateMessage = message;
        lastStateResId = resId;
        lastLevel = level;
        Log.i(TAG, state + " " + message);
        for (StateListener listener : stateListeners) {
            listener.updateState(state, message, resId, level, null);
        }
    }

    public static void setConnectedVPN(String uuid) {
        for (StateListener listener : stateListeners) {
            listener.setConnectedVPN(uuid);
        }
    }

    /** Totals since the connection started; the listeners also get the growth since the last call. */
    public static synchronized void updateByteCount(long in, long out) {
        long diffIn = in - lastIn;
        long diffOut = out - lastOut;
        lastIn = in;
        lastOut = out;
        for (ByteCountListener listener : byteCountListeners) {
            listener.updateByteCount(in, out, diffIn, diffOut);
        }
    }

    /**
     * Log calls only go to logcat here; ics-openvpn also keeps them in a log buffer for its log
     * listeners.
     */
    public static void logException(Throwable e) {
        Log.e(TAG, "Exception", e);
    }

    public static void logError(int resourceId) {
        Log.e(TAG, "Error, string resource 0x" + Integer.toHexString(resourceId));
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
