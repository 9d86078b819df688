// Stand-in for Google Mobile Ads start-up internals (not served here): a one-time initialised flag.
package com.google.android.gms.ads.internal.client;

import android.content.Context;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ads.InitializationListener;
import adsinit.InitCallback;

/**
 * Stand-in for the start-up internals of Google Mobile Ads (MobileAds.initialize), which no registry
 * here serves and which is not rebuilt: only the members that ProbeApplication calls, doing the plain
 * thing (a one-time initialisation flag, an init on the calling thread or an executor). It loads no ads
 * and reaches no server.
 * The settings manager of the initialisation: it keeps the registered callbacks and listeners and
 * tells them when initialize() has run.
 */
public class SettingManager {

    public final Context context;
    private final List<InitCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<InitializationListener> listeners = new CopyOnWriteArrayList<>();

    public SettingManager(Context context) {
        this.context = context;
    }

    /** Registers the callback that marks the manager initialised. */
    public void addInitCallback(InitCallback callback) throws RemoteException {
        callbacks.add(callback);
    }

    /** Registers a listener told when initialisation completes. */
    public void addInitializationListener(InitializationListener listener) throws RemoteException {
        listeners.add(listener);
    }

    public void initialize() {
        for (InitCallback callback : callbacks) {
            callback.onInitialized();
        }
        for (InitializationListener listener : listeners) {
            listener.onInitializationComplete();
        }
    }
}
