/*
 * Prepares the application process when it is created. Only the main process gets the title bar
 * style and the activity lifecycle callbacks, while every process starts an init task, stores an
 * encryption key and runs the ads SDK start. That start is guarded by a pair of flags read and set
 * under one lock, so only the first caller goes on. That caller picks a thread from two feature
 * flags and a registry flag. Last, an OkHttp client with 30-second timeouts goes into a shared
 * holder whose activity tracker is moved from any earlier application to this one.
 */
package com.mirizo.probemaster.base;

import android.app.Application;
import android.os.RemoteException;
import android.util.Log;

import com.mirizo.probemaster.utils.ConstantUtils;
import com.google.android.gms.ads.internal.client.MobileAdsInitManager;
import com.hjq.bar.TitleBar;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import ads.AdLog;
import ads.ExecutorHolder;
import ads.FeatureFlags;
import ads.InitializationListener;
import ads.Settings;

import adsinit.BackgroundInit;
import adsinit.DeferredInit;
import adsinit.FlagRegistry;
import adsinit.InitCallback;

import common.InitTask;
import app.ads.NativeAdStyle;
import app.ads.PingExecutor;
import common.ProcessUtils;

import app.ads.core.AdCache;
import app.ads.core.EncryptedPrefsHelper;

import app.base.AppLifecycleCallbacks;

import app.http.HttpClient;
import activity.ActivityTracker;

public class ProbeApplication extends ICSOpenVPNApplication {

    public static final int INITIAL_FLAG = 0;
    public int count = 0;
    public boolean flag = false;

    @Override
    public void onCreate() {
        super.onCreate();
        String processName = ProcessUtils.getProcessName(this);
        Log.i("ProbeApplication", "onCreate ::" + processName);
        // Android calls onCreate in each process of the app, and only the default process has a
        // name equal to the package name.
        if (processName.equals(getPackageName())) {
            TitleBar.setDefaultStyle(new NativeAdStyle());
            registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(this));
        }
        AdCache.getInstance().context = this;
        // InitTask runs on the PingExecutor, so onCreate does not wait for it.
        PingExecutor.getInstance().execute(new InitTask(this));
        // Runs on each onCreate, whatever the process.
        EncryptedPrefsHelper.putEncryptedString(this, ConstantUtils.SP_AES_KEY, ConstantUtils.PROBE_MASTER_AES_TEST_KEY);

        // Start the ads SDK initialization only once
        MobileAdsInitManager adsManager = MobileAdsInitManager.getInstance();
        boolean alreadyStarted;
        // The check and the set happen in one synchronized block, so two callers cannot both read
        // false and both start; isInitializing is set before the lock is released.
        synchronized (adsManager.initializationLock) {
            alreadyStarted = adsManager.isInitializing || adsManager.isInitialized;
            if (!alreadyStarted) {
                adsManager.isInitializing = true;
            }
        }
        if (!alreadyStarted) {
            synchronized (adsManager.settingManagerLock) {
                // If a RemoteException is thrown, the remaining callback registrations are
                // skipped, the error is logged, and Settings.init and the start still run.
                try {
                    adsManager.createSettingManager(this);
                    adsManager.settingManager.addInitCallback(new InitCallback(adsManager));
                    adsManager.settingManager.addInitializationListener(new InitializationListener());
                } catch (RemoteException e) {
                    AdLog.error("MobileAdsSettingManager initialization failed", e);
                }
                // Settings.init runs before Settings.initFlag is read in the branch below.
                Settings.init(this);
                // Each executor path needs its feature flag and the registry flag to both be true,
                // and the background path is tried first. For example, INIT_ON_BG_THREAD false,
                // INIT_ON_EXECUTOR true and a true registry flag give DeferredInit on SECONDARY;
                // if the registry flag is false, initialize runs synchronously on this thread.
                if ((Boolean) FeatureFlags.INIT_ON_BG_THREAD.value()
                        && (Boolean) FlagRegistry.INSTANCE.reader.get(Settings.initFlag)) {
                    AdLog.info("Initializing on bg thread");
                    ExecutorHolder.BACKGROUND.execute(new BackgroundInit(adsManager, this));
                } else if ((Boolean) FeatureFlags.INIT_ON_EXECUTOR.value()
                        && (Boolean) FlagRegistry.INSTANCE.reader.get(Settings.initFlag)) {
                    ExecutorHolder.SECONDARY.execute(new DeferredInit(adsManager, this));
                } else {
                    AdLog.info("Initializing on calling thread");
                    adsManager.initialize(this);
                }
            }
        }

        // Connect, read and write timeouts are all 30 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        HttpClient httpClient = HttpClient.Holder.INSTANCE;
        // One tracker is created on first use and reused on every later call.
        if (httpClient.lifecycleCallbacks == null) {
            httpClient.lifecycleCallbacks = new ActivityTracker();
        }
        Application previous = httpClient.application;
        // The tracker is removed from any earlier application before being registered on this one,
        // so the single tracker object stays attached only to the current application.
        if (previous != null) {
            previous.unregisterActivityLifecycleCallbacks(httpClient.lifecycleCallbacks);
        }
        httpClient.application = this;
        registerActivityLifecycleCallbacks(httpClient.lifecycleCallbacks);
        // The client and the base URL are replaced on every call.
        httpClient.okHttpClient = client;
        httpClient.baseUrl = "https://backend.example";
    }
}
