/*
 * Runs the app's main VPN screen. A tap on the connect area calls toggleVpn, which either starts a
 * connection through prepareVpn (system consent, then onActivityResult builds and starts an
 * OpenVPN profile from customInfo) or ends one. Progress returns through the VpnStatus state and
 * byte-count listeners, and updateState turns "CONNECTED" into onConnectSuccess, either at once or
 * through handler message 10086 after an interstitial or native ad is ready or 10 s pass. Boolean
 * fields and PrefsUtil keys carry connection and ad state across lifecycle callbacks, ad callbacks
 * and the report screen. Node changes arrive through initListener or onNewIntent, and
 * setCurrentData fetches the node's configuration before any connect.
 */
package com.mirizo.probemaster.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.ads.DeviceInfo;
import app.ads.NativeAdUtils;
import app.ads.InterstitialAdUtils;
import app.ads.core.AdCache;
import app.ads.core.PrefsUtil;
import app.ads.core.ProbeAdShowManager;
import app.ads.core.ProbeMasterHttpManager;
import app.base.TitleBarActivity;

import com.mirizo.probemaster.data.ProbeAdListBean;
import com.mirizo.probemaster.data.ProbeAppConfigAdBean;
import com.mirizo.probemaster.data.ProbeInterstitialAdBean;
import com.mirizo.probemaster.data.ProbeNativeAdBean;
import com.mirizo.probemaster.data.ProbeNodesBean;
import com.mirizo.probemaster.ui.services.ProbeServices;
import com.mirizo.probemaster.utils.ConstantUtils;
import com.facebook.appevents.AppEventsLogger;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.AssetStreamLoader;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.yana.probemaster.R;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;
import skeleton.SkeletonScreen;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import listener.InterstitialLoadListener;
import app.ads.NativeAdUtils.NativeAdListener;
import image.NativeAdImage;
import adsdk.OnPaidEventListener;
import adsdk.InterstitialAdCallback;

/**
 * Registered as a VpnStatus state and byte-count listener in initListener and removed in
 * onDestroy, so both callbacks can arrive whenever VpnStatus reports, whether or not the screen is
 * in front.
 */
public class MainActivity extends TitleBarActivity implements View.OnClickListener, VpnStatus.StateListener, VpnStatus.ByteCountListener {
    private static final String TAG = "MainActivity";
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Set by prepareVpn just before the system VPN consent screen opens. The next onStop and the
     * next onResume each see it, clear it and return early, so leaving for the consent screen
     * neither stops the attempt nor refreshes the native ad.
     */
    private boolean isPermissionDialogShow = false;

    /**
     * 是否点击了连接按钮
     **/
    private boolean isClick = false;
    /**
     * 是否连接成功
     **/
    private boolean isConnected = false;
    /**
     * 是否正在连接
     **/
    private boolean isConnecting = false;
    /**
     * 点击断开
     **/
    private boolean isStopVpn = false;
    /**
     * 点击二十秒
     **/
    private boolean isTwenty = false;
    /**
     * 是否刷新原声广告
     **/
    private boolean isRefresh = false;
    /**
     * 是否点击原声广告标志
     **/
    private boolean isNativeClick = false;
    /**
     * go_background标志
     **/
    private int number = 0;

    /**
     * 点击连接的时间
     **/
    private long toastShowTime = 0;

    /**
     * The chronometer counts from its base, and the tick listener in initData adds endTime to that
     * count. This is how a connection that began before the last resume still shows its full
     * duration.
     */
    private Chronometer mConnectTime;
    private AppCompatImageView mConnectMenu;
    private AppCompatImageView mConnectMap;
    private AppCompatTextView mConnectDownText;
    private AppCompatTextView mConnectUploadText;
    /**
     * Request code for the VPN consent activity. prepareVpn also passes it when it calls
     * onActivityResult directly, which happens when consent was already given.
     */
    private static final int START_VPN_PROFILE = 77;
    private AppCompatImageView mAnimConnectView;
    private RelativeLayout anim_connect_view_rl;
    private AppCompatImageView anim_connect_view_show;
    private AppCompatImageView mConnectStatus;
    private AppCompatImageView mImgConnectFlag;
    private AppCompatTextView mTextConnectFlag;
    /**
     * Shimmer placeholder shown in the native ad container while an ad loads. hideSkeletonScreen
     * nulls it, so hiding twice does nothing.
     */
    private SkeletonScreen skeletonScreen;
    /**
     * Node in use, set by initListener, onNewIntent and the static setter. Its strNo, zone
     * address, short name and English name feed logging, the flag view and every report intent.
     */
    private ProbeNodesBean probeCurrentNodesBean;
    /**
     * OpenVPN configuration text that onActivityResult parses into a profile. While it is empty,
     * prepareVpn returns before doing anything.
     */
    private String customInfo;
    /**
     * Human-readable totals written by updateByteCount and copied into the report intent by
     * startReportActivity.
     */
    private String up;
    private String down;
    /**
     * Milliseconds already connected before the chronometer's current base. For example, if the
     * stored connect time is 100000 and onResume runs at elapsedRealtime 160000, endTime is 60000;
     * five seconds later the chronometer shows 00:01:05. onConnectSuccess sets it back to 0.
     */
    private long endTime;
    /**
     * Internal binder of OpenVPNService, filled by mConnection. While it is null, stopVpn only
     * marks the profile disconnected and does not reach the service.
     */
    private IOpenVPNServiceInternal mService;
    /**
     * Lets the body of onConnectSuccess run once per connection. The first call sets it true and
     * runs; a later call while it is true only sets it back to false. onResume clears it.
     */
    private boolean isHandler = false;
    /**
     * Message 10086 on the main looper calls onConnectSuccess. Senders remove any pending 10086
     * before sending a new one, and onConnectSuccess clears the whole queue, so a 10 s fallback
     * and an early "ad ready" signal do not both finish the connection.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10086) {
                onConnectSuccess("connect success");
            }
        }
    };
    /**
     * Becomes true the first time setNativeAdView shows an ad. Together with the hot-start pref,
     * it makes onResume return early.
     */
    private boolean isShowNativeAd = false;
    /**
     * Last PROBE_REPORT_JUMP_MAIN_KEY extra. A value of 116 is kept so a later NOPROCESS state can
     * show the connecting animation for the newly chosen node.
     */
    private int jump;
    /**
     * zhiyin holds the looping APNG from asset zhiyin.png shown by showGuideAnimation;
     * mApngDrawable holds the connecting.png loop started by showConnectingState.
     */
    private APNGDrawable zhiyin;
    private APNGDrawable mApngDrawable;
    /**
     * Sent with every logVpnConnect and logAdClick call, and set only through setMachineNum.
     */
    private String machineNum;
    /**
     * Stored in AdCache.domains together with the node's short name when the state becomes
     * CONNECTED.
     */
    private String serversIp;
    /**
     * Passed to the report screen by onConnectSuccess and startReportActivity.
     */
    private String netUsage;
    /**
     * Bound in initData and unbound in onDestroy. A disconnect nulls mService, which stopVpn
     * checks.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mService = null;

        }
    };
    /**
     * Connection timeout. Each prepareVpn creates a new Timer; CONNECTED, DISCONNECTED, stopVpn
     * and onDestroy cancel it.
     */
    private Timer timer;
    private RelativeLayout mRlConnectFlag;
    private TimerTask timerTask;
    /**
     * 是否点击过广告
     **/
    private boolean isAdClicked = false;
    /**
     * 点击断开
     **/
    private boolean isDisConn = false;
    /**
     * Container whose children are replaced by the native ad view, and which is hidden when no ad
     * may be shown.
     */
    private FrameLayout mMainNativeAdFra;

    //开启VPN
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for START_VPN_PROFILE can start a profile. Any other request code puts the
        // screen back to not-connected.
        if (requestCode == START_VPN_PROFILE) {
            if (resultCode == RESULT_OK) {
                if (!TextUtils.isEmpty(customInfo)) {
                    try {
                        // Parses customInfo into a VpnProfile, adds it to ProfileManager and saves
                        // both the profile and the list, then starts OpenVPNService with the
                        // profile's start intent. A parse or read error resets the screen instead.
                        ConfigParser cp = new ConfigParser();
                        StringReader stringReader = new StringReader(customInfo);
                        cp.parseConfig(stringReader);
                        VpnProfile vp = cp.convertProfile();
                        ProfileManager vpl = ProfileManager.getInstance(getBaseContext());
                        vpl.addProfile(vp);
                        ProfileManager.saveProfile(this, vp);
                        vpl.saveProfileList(this);
                        Intent intent = vp.getStartServiceIntent(this, "Reconnect button pressed");
                        // From API 26 a service started while the app may be in the background
                        // needs startForegroundService, which requires the service to promote
                        // itself to the foreground soon after.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            this.startForegroundService(intent);
                        } else {
                            this.startService(intent);
                        }

                    } catch (ConfigParser.ConfigParseError | IOException e) {
                        e.printStackTrace();
                        resetConnectionState();
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A refusal is published as a VpnStatus state and logged with code "2", the same
                // code toggleVpn uses when the user cancels a connect. The screen then returns to
                // not-connected.
                VpnStatus.updateStateString("USER_VPN_PERMISSION_CANCELLED",
                        "",
                        R.string.state_user_vpn_permission_cancelled, ConnectionStatus.LEVEL_NOTCONNECTED);
                if (probeCurrentNodesBean != null) {
                    ProbeMasterHttpManager.logVpnConnect(this,
                            probeCurrentNodesBean.getStrNo(),
                            machineNum,
                            "2",
                            "USER_VPN_PERMISSION_CANCELLED");
                }

                resetConnectionState();
                // From API 24 the always-on VPN warning is also written to the VpnStatus log.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    VpnStatus.logError(R.string.nought_alwayson_warning);
                }
            }
        } else {
            resetConnectionState();
        }
    }


    @Override
    public void onDestroy() {
        // Order of teardown: stop the chronometer, drop queued 10086 messages so onConnectSuccess
        // cannot run after destruction, stop an attempt still in progress, unbind, cancel the
        // timeout, then clear prefs, stop ProbeServices and remove the listeners.
        super.onDestroy();
        if (mConnectTime != null) {
            mConnectTime.stop();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mApngDrawable != null && mApngDrawable.isRunning()) {
            mApngDrawable.stop();
        }
        // Only an attempt still in progress is stopped. An established connection is not stopped
        // here.
        if (isConnecting) {
            stopVpn();
        }
        if (mConnection != null) {
            unbindService(mConnection);
        }
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }

        // Clears the connected-node address that onConnectSuccess stores.
        PrefsUtil.putValue(ConstantUtils.SP_CURRENT_CONNECTED_KEY, "");

        Intent serviceIntent = (Intent) AdCache.getInstance().serviceIntent;
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }

        // A value of 0 makes showNativeAd's time gate pass on the next launch, because twentyTime
        // == 0 always loads.
        PrefsUtil.putValue(ConstantUtils.SP_PROBE_NATIVE_AD_TWENTY, 0L);
        VpnStatus.removeStateListener(this);
        VpnStatus.removeByteCountListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


        // Jump codes: 110 runs toggleVpn with the current customInfo, 111 stops the VPN, and 116
        // switches to the node whose zone address equals the PROBE_JUMP_SERVER_LIST_TO_MAIN_KEY
        // extra. isClick is set so later states are handled as started by the user.
        jump = intent.getIntExtra(ConstantUtils.PROBE_REPORT_JUMP_MAIN_KEY, 0);

        String jumpIp = intent.getStringExtra(ConstantUtils.PROBE_JUMP_SERVER_LIST_TO_MAIN_KEY);

        Log.i(TAG, "jump ：： " + jump);

        if (jump == 110) {
            isClick = true;
            toggleVpn(customInfo);
        } else if (jump == 111) {
            isClick = true;
            stopVpn();
        } else if (jump == 116) {

            List<ProbeNodesBean> probeCurrentNodesBeans = AdCache.getInstance().getNodes();

            ProbeNodesBean tempProbeCurrentNodesBean = null;

            // Linear search of AdCache nodes: null items are skipped and the first address match
            // wins. With no match, nothing below runs.
            if (probeCurrentNodesBeans.size() != 0) {
                for (ProbeNodesBean item : probeCurrentNodesBeans) {
                    if (item != null) {
                        if (jumpIp.equals(item.getZoneAddress())) {
                            tempProbeCurrentNodesBean = item;
                            break;
                        }
                    }
                }
            }

            if (tempProbeCurrentNodesBean != null) {

                PrefsUtil.putValue(ConstantUtils.SP_CURRENT_CONNECTED_KEY, "");

                // While connected, a non-cancelable dialog asks before switching. Confirm stops
                // the VPN, adopts the node, starts the connecting animation and fetches the node's
                // configuration with isJump true. Cancel leaves the current node and connection
                // unchanged.
                if (isConnected) {

                    final ProbeNodesBean selectedNodesBean = tempProbeCurrentNodesBean;
                    final View view = LayoutInflater.from(this).inflate(R.layout.probe_switch_node_dialog, null, false);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(view);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);

                    AppCompatButton btn_ui_sure = view.findViewById(R.id.btn_ui_sure);
                    AppCompatButton btn_ui_cancel = view.findViewById(R.id.btn_ui_cancel);


                    btn_ui_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            stopVpn();

                            probeCurrentNodesBean = selectedNodesBean;
                            alertDialog.dismiss();
                            showConnectingState(false);
                            setCurrentData(true);
                        }
                    });

                    btn_ui_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();

                } else {

                    // jump stays 116 in the connecting branch. If the stopped attempt then reports
                    // NOPROCESS, updateState resets the screen and shows the connecting state
                    // again. When idle, jump is cleared so a stray NOPROCESS does not restart the
                    // animation.
                    if (isConnecting) {

                        stopVpn();

                        probeCurrentNodesBean = tempProbeCurrentNodesBean;

                        showConnectingState(false);
                    } else {
                        jump = 0;
                        probeCurrentNodesBean = tempProbeCurrentNodesBean;
                        showConnectingState(false);
                    }

                    setCurrentData(true);
                }

            }

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "ADSHOW onPause ");
        // Detaches both native ad listeners from the NativeAdUtils singleton, so a load finishing
        // while paused does not update this screen, and removes the placeholder.
        NativeAdUtils.getInstance().nativeListener = null;
        NativeAdUtils nativeAdUtils = NativeAdUtils.getInstance();
        nativeAdUtils.nativeListener = null;
        nativeAdUtils.adLoadListener = null;
        hideSkeletonScreen();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A notice dialog with only a dismiss button appears when the language resolves to zh-cn
        // or fa-ir, or when the upper-cased device country occurs as a substring of the config's
        // render code. For example, locale zh with country CN gives "zh-cn" and shows it; render
        // code "CN,IR" on a device in IR also shows it.
        String curCountry = DeviceInfo.getCountryCode(this).toUpperCase();
        ProbeAppConfigAdBean appConfig = AdCache.getInstance().getAppConfig();
        String remoteCountry = appConfig != null && appConfig.getRenderCode() != null ? appConfig.getRenderCode().toUpperCase() : "";
        boolean isDevice = remoteCountry.contains(curCountry);
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage().toLowerCase();
        String country = DeviceInfo.getCountryCode(this);
        if ("zh".equals(language)) {
            if ("cn".equals(country.toLowerCase())) {
                language = "zh-cn";
            } else if ("tw".equals(country)) {
                language = "zh-Tw";
            }
        } else if (language.equals("fa")) {
            if ("ir".equals(country)) {
                language = "fa-ir";
            }
        }
        String lan = language;
        if ((lan != null && (lan.trim().equals("zh-cn") || lan.trim().equals("fa-ir"))) || isDevice) {
            final View view = LayoutInflater.from(this).inflate(R.layout.probe_dialog, null, false);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);

            AppCompatButton tv_ui_confirm = view.findViewById(R.id.tv_ui_confirm);

            tv_ui_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();
        }

        // ProbeServices runs only while neither connected nor connecting. Its intent is kept in
        // AdCache so showConnectingState and onDestroy can stop it.
        boolean isVpnConnected = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);
        boolean isVpnConnecting = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS_CONNECTING, false);

        if (!isVpnConnected && !isVpnConnecting) {
            AdCache adCache = AdCache.getInstance();
            Intent serviceIntent = new Intent(this, ProbeServices.class);
            adCache.serviceIntent = serviceIntent;
            startService(serviceIntent);
        }

        // On a hot start after a native ad has already been shown, only isTwenty is set. The
        // resume counter, auto-unlink check and native refresh are all skipped.
        boolean isShowInterAd = PrefsUtil.getBoolean(ConstantUtils.SP_PROBE_REPORT_HOT_START, false);

        Log.i(TAG, "ADSHOW onResume isHotStart :: " + isShowInterAd);

        if (isShowInterAd && isShowNativeAd) {
            isTwenty = true;
            return;
        }

        isStopVpn = false;
        isHandler = false;
        // Counts resumes since the last onStop, which sets it back to 0.
        number++;

        // A stored connect time means a live connection. endTime becomes the time since then,
        // auto-unlink is checked against it, and the chronometer restarts from now so the tick
        // listener adds the two.
        long lastVpnConnectedTime = PrefsUtil.getLong(ConstantUtils.SP_CONNECTED_TIME_KEY, 0);
        if (lastVpnConnectedTime > 0) {
            endTime = SystemClock.elapsedRealtime() - lastVpnConnectedTime;
            checkAutoUnlink(endTime);
            mConnectTime.setBase(SystemClock.elapsedRealtime());
        }

        Log.i(TAG, "ADSHOW onResume isPermissionDialogShow ::" + isPermissionDialogShow);
        // A return from the system consent screen uses up the flag and skips the native ad
        // refresh.
        if (isPermissionDialogShow) {
            isPermissionDialogShow = false;
            return;
        }


        // When an interstitial was shown on connect or report, the native ad refreshes only when
        // number reaches 2, and the flag is cleared at the same time. Two resumes with no onStop
        // between are needed, because onStop zeroes number and clears the flag.
        isShowInterAd = PrefsUtil.getBoolean(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, false);

        Log.i(TAG, "ADSHOW onResume isShowInterAd ::" + isShowInterAd + "  number::" + number + "isTwenty :" + isTwenty);
        if (isShowInterAd) {
            if (number == 2) {
                number = 0;
                showNativeAd(isTwenty);
                PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, false);
            }
        } else {
            number = 0;
            showNativeAd(isTwenty);
        }
    }

    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {
        // in and out are running totals, not deltas, so the labels show totals such as "1.2 MB".
        // The labels change only while connected, and runOnUiThread lets VpnStatus call this from
        // any thread.
        down = String.format("%1$s", OpenVPNService.humanReadableByteCount(in, false, getResources()));
        up = String.format("%1$s", OpenVPNService.humanReadableByteCount(out, false, getResources()));
        if (mConnectDownText != null && mConnectUploadText != null && isConnected) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mConnectDownText.setText(down);
                    mConnectUploadText.setText(up);
                }
            });
        }
    }

    /**
     * Required by VpnStatus.StateListener; the UUID is not used here.
     */
    @Override
    public void setConnectedVPN(String uuid) {

    }


    /**
     * Returns flags, prefs and views to not-connected. Zeroing the stored connect time stops
     * onResume from restoring the chronometer, and zeroing toastShowTime ends isClickBlocked's 30
     * s window. It does not stop the VPN, so callers add stopVpn where needed. It also needs the
     * views that initData assigns.
     */
    public final void resetConnectionState() {
        PrefsUtil.putValue(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);
        PrefsUtil.putValue(ConstantUtils.SP_CONNECTED_TIME_KEY, 0L);
        isConnected = false;
        isConnecting = false;
        toastShowTime = 0;
        PrefsUtil.putValue(ConstantUtils.SP_VPN_CONNECTED_STATUS_CONNECTING, false);
        mConnectTime.stop();
        mConnectStatus.setImageResource(R.mipmap.not_connected_text);
        mAnimConnectView.setImageResource(R.drawable.not_connected_img);
        showGuideAnimation();
        if (mApngDrawable != null && mApngDrawable.isRunning()) {
            mApngDrawable.stop();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public void initData() {
        // Binds with BIND_AUTO_CREATE and the START_SERVICE action so onServiceConnected receives
        // the service's internal binder, which stopVpn uses.
        Intent intent = new Intent(MainActivity.this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        mConnectMenu = findViewById(R.id.connect_menu);
        mConnectMenu.setOnClickListener(this);
        mConnectMap = findViewById(R.id.connect_map);
        mConnectMap.setOnClickListener(this);
        mConnectStatus = findViewById(R.id.img_connected_status);
        mAnimConnectView = findViewById(R.id.anim_connect_view);
        anim_connect_view_rl = findViewById(R.id.anim_connect_view_rl);
        anim_connect_view_show = findViewById(R.id.anim_connect_view_show);
        anim_connect_view_rl.setOnClickListener(this);
        mConnectTime = findViewById(R.id.connect_time);
        mConnectDownText = findViewById(R.id.connect_down_text);
        mConnectUploadText = findViewById(R.id.connect_upload_text);
        mRlConnectFlag = findViewById(R.id.rl_connect_flag);
        mImgConnectFlag = findViewById(R.id.img_connect_flag);
        mTextConnectFlag = findViewById(R.id.text_connect_flag);
        mRlConnectFlag.setOnClickListener(this);
        mMainNativeAdFra = findViewById(R.id.main_native_ad);
        // On each tick, endTime plus the time since the base is formatted as HH:mm:ss; for example
        // 3725000 ms shows 01:02:05, and 24 h wraps to 00:00:00. The same total is checked against
        // the auto-unlink limit every tick.
        mConnectTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer cArg) {

                long time = SystemClock.elapsedRealtime() - cArg.getBase();

                Date d = new Date(endTime + time);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
                // UTC keeps the local zone offset out of a value that is a duration, not a clock
                // time.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                mConnectTime.setText(sdf.format(d));

                checkAutoUnlink(endTime + time);
            }
        });

    }

    /**
     * Blocks the four clickable views for the first 30 s of a connect, or while a disconnect is in
     * progress (isDisConn, cleared through setDisConn). For example, a connect tapped at t blocks
     * a tap at t+12 s but not one at t+31 s, and that later tap on the connect area cancels the
     * attempt.
     */
    public final boolean isClickBlocked() {
        /**
         * 是否级连时间超过30s
         **/
        boolean isClickTime = System.currentTimeMillis() - toastShowTime < 30 * 1000;
        return (isConnecting && isClickTime) || isDisConn;
    }

    /**
     * The limit is a count of minutes stored as a string, "1" by default; 0 or below turns it off.
     * For example, "30" stops the VPN once more than 1800000 ms have passed. A non-numeric value
     * makes Long.parseLong throw. Because ticks call this, stopVpn repeats each second until the
     * chronometer stops.
     */
    public final void checkAutoUnlink(long time) {
        String autoUnlinkMinute = PrefsUtil.getString(ConstantUtils.SP_PROBE_MASTER_AUTO_UNLINK_MINUTE_KEY, "1");
        long autoUnlink = Long.parseLong(autoUnlinkMinute);
        if (autoUnlink > 0) {
            if (time > autoUnlink * 60l * 1000)
                stopVpn();
        }
    }

    @Override
    public void initListener() {

        // After both listeners are registered, the stored current node is loaded and its
        // configuration fetched with isJump false, so customInfo is filled before the first tap.
        VpnStatus.addStateListener(this);
        VpnStatus.addByteCountListener(this);
        probeCurrentNodesBean = ProbeMasterHttpManager.getCurrentNode();
        setCurrentData(false);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Each of the four views goes through isClickBlocked first. The server list and menu open
        // only when a node exists. The map always opens, but gets the node address only while
        // connected. isTwenty is set before leaving so onStop, which stops only when isConnecting
        // && !isTwenty, lets a connect continue.
        if (v.getId() == R.id.anim_connect_view_rl
                || v.getId() == R.id.rl_connect_flag
                || v.getId() == R.id.connect_map
                || v.getId() == R.id.connect_menu) {
            if (isClickBlocked())
                return;
        }
        if (v.getId() == R.id.anim_connect_view_rl) {
            toggleVpn(customInfo);
            return;
        } else if (v.getId() == R.id.rl_connect_flag) {
            if (probeCurrentNodesBean != null) {
                isTwenty = true;

                intent = new Intent(this, ProbeServerListActivity.class);
                intent.putExtra(ConstantUtils.PROBE_JUMP_SERVER_LIST_KEY, probeCurrentNodesBean);
            } else {
                return;
            }
        } else if (v.getId() == R.id.connect_menu) {
            if (probeCurrentNodesBean != null) {
                isTwenty = true;

                intent = new Intent(this, ProbeMenuActivity.class);
                intent.putExtra(ConstantUtils.PROBE_JUMP_SERVER_LIST_KEY, probeCurrentNodesBean);
            } else {
                return;
            }
        } else if (v.getId() == R.id.connect_map) {
            isTwenty = true;

            intent = new Intent(this, ProbeMapActivity.class);
            if (isConnected) {
                if (probeCurrentNodesBean != null) {
                    intent.putExtra(ProbeMapActivity.PROBE_REPORT_IP_KEY, probeCurrentNodesBean.getZoneAddress());
                }
            }
        } else {
            return;
        }

        startIntent(intent, this);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes initData has already assigned anim_connect_view_show, which showGuideAnimation
        // uses.
        if (!PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false)) {
            showGuideAnimation();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.i(TAG, "ADSHOW onRestart ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "ADSHOW onStop ");
        // Resets the resume counter and the interstitial flag that onResume uses to delay the
        // native refresh.
        number = 0;
        PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, false);


        if (isPermissionDialogShow) {
            isPermissionDialogShow = false;
            return;
        }

        // Leaving the app while connecting stops the attempt, unless isTwenty marks a move to
        // another screen of this app. isStopVpn then makes a later WAIT state stop again and keeps
        // onConnectSuccess from finishing, and queued 10086 messages are dropped.
        if (isConnecting && !isTwenty) {
            isStopVpn = true;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            stopVpn();
        }
    }


    /**
     * Cancels the timeout, marks the connected profile disconnected in ProfileManager and asks the
     * service to stop. UI flags are left alone; DISCONNECTED, NOPROCESS or the caller resets them.
     */
    public final void stopVpn() {
        Log.i(TAG, "stopVpn ：： ");
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        ProfileManager.setConntectedVpnProfileDisconnected(MainActivity.this);
        if (mService != null) {
            try {
                mService.stopVPN(false);
            } catch (RemoteException e) {
                VpnStatus.logException(e);
            }
        }
    }

    @Override
    public void updateState(final String state, final String logmessage, final int localizedResId, final ConnectionStatus level, Intent intent) {
        // Runs on the UI thread and does nothing until mConnectStatus is assigned. Only CONNECTED,
        // DISCONNECTED, NOPROCESS, NONETWORK, and WAIT while isStopVpn is set change anything
        // here.
        Log.i(TAG, "ADSHOW state ：： " + state);
        runOnUiThread(new Runnable() {
            public void run() {
                if (mConnectStatus != null) {
                    if (state.equals("CONNECTED")) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (timerTask != null) {
                            timerTask.cancel();
                        }

                        // AdCache.domains is replaced by two entries, the server IP and the node's
                        // short name. The cast requires the shared list to be an ArrayList.
                        List<String> domains = new ArrayList<>();
                        domains.add(serversIp);
                        domains.add(probeCurrentNodesBean.getEnSimpleName());

                        AdCache adCache = AdCache.getInstance();
                        ((ArrayList<String>) adCache.domains).clear();
                        ((ArrayList<String>) adCache.domains).addAll(domains);

                        // A user-started connect may wait for an ad first. Slot "3" is the connect
                        // interstitial and "6" the connected native ad; each counts only if both
                        // loaded and available, and only while neither daily show nor daily click
                        // limit is reached. If no branch takes the ad path, onConnectSuccess runs
                        // at once.
                        if (isClick) {
                            boolean isLoadAd = false;

                            Map<String, ProbeAdListBean> adCaches = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;

                            ProbeAdListBean interstitial = adCaches.get("3");
                            ProbeAdListBean nativeAd = adCaches.get("6");

                            if (interstitial != null || nativeAd != null) {

                                boolean isCacheInterAd = interstitial != null && ProbeAdShowManager.getInstance().isInterstitialLoaded(interstitial.getAdsense());
                                boolean isCacheNativeAd = nativeAd != null && ProbeAdShowManager.getInstance().isNativeAdLoaded(nativeAd.getAdsense());
                                boolean isCanCacheInterAd = interstitial != null && ProbeAdShowManager.getInstance().hasAvailableInterAd(interstitial.getAdsense());
                                boolean isCanCacheNativeAd = nativeAd != null && ProbeAdShowManager.getInstance().hasAvailableNativeAd(nativeAd.getAdsense());

                                boolean isShowAd = !ProbeAdShowManager.getInstance().isAllDayClickLimitReached() && !ProbeAdShowManager.getInstance().isAllDayShowLimitReached();

                                Log.i(TAG, "ADSHOW  updateState ：： isCanInterLoadAd :" + isCanCacheInterAd + " isInterLoadAd :" + isCacheInterAd);

                                if (isShowAd) {

                                    // Both ready: the native slot is topped up and the
                                    // interstitial path is taken. loadInterstitialAd with false
                                    // sends 10086 at once when an interstitial is cached, or arms
                                    // a 10 s fallback and loads one.
                                    if (isCacheInterAd && isCanCacheInterAd && isCacheNativeAd && isCanCacheNativeAd) {
                                        isLoadAd = true;
                                        preloadSlotAd();
                                        loadInterstitialAd(false, interstitial);
                                    } else if (isCacheInterAd && isCanCacheInterAd) {
                                        isLoadAd = true;
                                        loadInterstitialAd(false, interstitial);
                                    } else if (isCacheNativeAd && isCanCacheNativeAd) {
                                        isLoadAd = true;
                                        NativeAdUtils.getInstance().nativeListener = null;
                                        NativeAdUtils.getInstance().adLoadListener = new NativeAdListener() {
                                            @Override
                                            public void onAdLoaded(ProbeNativeAdBean probeNativeAdBean, boolean isConn) {
                                                if (mHandler != null) {
                                                    mHandler.removeMessages(10086);
                                                    mHandler.sendEmptyMessage(10086);
                                                }
                                            }

                                            @Override
                                            public void onAdFailed(String adType) {
                                                if (mHandler != null) {
                                                    mHandler.removeMessages(10086);
                                                    mHandler.sendEmptyMessage(10086);
                                                }
                                            }
                                        };
                                        preloadSlotAd();
                                        mHandler.sendEmptyMessageDelayed(10086, 10000);
                                    }
                                }
                            }

                            if (!isLoadAd) {
                                onConnectSuccess(logmessage);
                            }
                        } else {
                            // A CONNECTED not preceded by a tap here only updates the chronometer,
                            // images and stored status. Nothing is logged, no report opens and no
                            // ad is shown.
                            if (mConnectTime != null) {
                                mConnectTime.setBase(SystemClock.elapsedRealtime());
                                mConnectTime.start();
                            }

                            anim_connect_view_show.setVisibility(View.GONE);
                            mConnectStatus.setImageResource(R.mipmap.connected_text);
                            mAnimConnectView.setImageResource(R.drawable.connected_img);
                            if (mApngDrawable != null && mApngDrawable.isRunning()) {
                                mApngDrawable.stop();
                            }

                            PrefsUtil.putValue(ConstantUtils.SP_VPN_CONNECTED_STATUS, true);
                        }
                    } else if (state.equals("DISCONNECTED")) {

                        // Clearing and then adding an empty list leaves AdCache.domains empty. The
                        // same pattern is used for NOPROCESS and NONETWORK. The disconnect is
                        // logged with code "3".
                        resetConnectionState();

                        if (timer != null) {
                            timer.cancel();
                        }
                        if (timerTask != null) {
                            timerTask.cancel();
                        }
                        if (probeCurrentNodesBean != null) {
                            List<String> domains = new ArrayList<>();
                            AdCache adCache = AdCache.getInstance();
                            ((ArrayList<String>) adCache.domains).clear();
                            ((ArrayList<String>) adCache.domains).addAll(domains);

                            ProbeMasterHttpManager.logVpnConnect(MainActivity.this, probeCurrentNodesBean.getStrNo(), machineNum, "3", logmessage);

                            Intent intent = new Intent(MainActivity.this, ProbeReportActivity.class);
                            intent.putExtra(ConstantUtils.PROBE_JUMP_SERVER_LIST_KEY, probeCurrentNodesBean);
                            intent.putExtra(ConstantUtils.PROBE_MAIN_JUMP_REPORT_KEY, probeCurrentNodesBean);
                            intent.putExtra(ConstantUtils.PROBE_MAIN_JUMP_REPORT_ISCONNECT_KEY, true);
                            // The report opens, with its fail panel, only for a connect the user
                            // started through a tap. isClick is cleared so repeated DISCONNECTED
                            // states open it once.
                            if (isClick) {
                                isClick = false;
                                isTwenty = true;
                                startIntent(intent, MainActivity.this);


                            }
                        }

                    } else if (state.equals("NOPROCESS")) {

                        List<String> domains = new ArrayList<>();
                        AdCache adCache = AdCache.getInstance();
                        ((ArrayList<String>) adCache.domains).clear();
                        ((ArrayList<String>) adCache.domains).addAll(domains);

                        // jump 116 means a node switch stopped the previous attempt, so after the
                        // reset the connecting animation for the new node starts again.
                        resetConnectionState();

                        if (jump == 116) {
                            jump = 0;
                            showConnectingState(false);
                        }
                    } else if (state.equals("WAIT") && isStopVpn) {
                        // Stops again a connection that onStop or a user cancel marked with
                        // isStopVpn but that is still waiting.
                        stopVpn();
                    } else if (state.equals("NONETWORK")) {
                        List<String> domains = new ArrayList<>();
                        AdCache adCache = AdCache.getInstance();
                        ((ArrayList<String>) adCache.domains).clear();
                        ((ArrayList<String>) adCache.domains).addAll(domains);
                        resetConnectionState();
                        stopVpn();
                    }
                }
            }
        });

    }

    private void onConnectSuccess(String logmessage) {
        // Reached directly from updateState or through message 10086. Clearing the queue first
        // cancels the pending 10 s fallback. isStopVpn or a second call skips the body.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        boolean isShowInterAd = ProbeAdShowManager.getInstance().isShowAdAndAddShowOrClickNum("3");

        if (!isStopVpn && !isHandler) {

            isHandler = true;

            // If no interstitial is held, the cached one is taken and given listeners through
            // showInterstitialAd. That call only attaches listeners, and its show and click are
            // logged under key "4".
            if (interstitialAd == null) {
                ProbeInterstitialAdBean cacheInterstitial = AdCache.getInstance().getCachedInterstitial();
                if (cacheInterstitial != null) {
                    interstitialAd = cacheInterstitial.getInterstitialAd();
                    showInterstitialAd(MainActivity.this, false, cacheInterstitial, true);
                }
            }

            // The duration starts again from zero, and the stored elapsedRealtime lets onResume
            // rebuild it later.
            endTime = 0;
            if (mConnectTime != null) {
                mConnectTime.setBase(SystemClock.elapsedRealtime());
                mConnectTime.start();
            }

            PrefsUtil.putValue(ConstantUtils.SP_VPN_CONNECTED_STATUS, true);
            PrefsUtil.putValue(ConstantUtils.SP_VPN_CONNECTED_STATUS_CONNECTING, false);

            if (probeCurrentNodesBean != null) {
                ProbeMasterHttpManager.logVpnConnect(this, probeCurrentNodesBean.getStrNo(), machineNum, "1", "vpn connect success");
                PrefsUtil.putValue(ConstantUtils.SP_CURRENT_CONNECTED_KEY, probeCurrentNodesBean.getZoneAddress());
            }

            PrefsUtil.putValue(ConstantUtils.SP_CONNECTED_TIME_KEY, SystemClock.elapsedRealtime());


            anim_connect_view_show.setVisibility(View.GONE);
            mConnectStatus.setImageResource(R.mipmap.connected_text);
            mAnimConnectView.setImageResource(R.drawable.connected_img);
            if (mApngDrawable != null && mApngDrawable.isRunning()) {
                mApngDrawable.stop();
            }
            // The report intent carries the English name, the flag drawable, the usage, the node
            // and its address. isConnected is set only here, so with no current node the connected
            // flag stays false.
            if (probeCurrentNodesBean != null) {

                String currentCountry = probeCurrentNodesBean.getEnSimpleName().replace("-", "_");

                int drawableId = DeviceInfo.getDrawableId(MainActivity.this, currentCountry);

                Intent intent = new Intent(MainActivity.this, ProbeReportActivity.class);
                intent.putExtra(ConstantUtils.PROBE_REPORT_SERVER_ADDRESS_KEY, (String) probeCurrentNodesBean.getAppellationNames().get("en"));
                intent.putExtra(ConstantUtils.PROBE_REPORT_SERVER_ICON_KEY, drawableId);
                intent.putExtra(ConstantUtils.PROBE_REPORT_USAGE_KEY, netUsage);
                intent.putExtra(ConstantUtils.PROBE_MAIN_JUMP_REPORT_KEY, probeCurrentNodesBean);
                intent.putExtra(ConstantUtils.PROBE_REPORT_IP_KEY, probeCurrentNodesBean.getZoneAddress());

                isClick = false;
                isTwenty = false;

                startIntent(intent, MainActivity.this);

                isConnected = true;
                isConnecting = false;


                Log.i(TAG, "ADSHOW  interstitialAd ：： " + isShowInterAd);
                // The interstitial shows over the report only when one is held and the ad manager
                // allows slot "3". The pref records that it was shown so onResume delays the
                // native refresh, and the reference is dropped either way.
                if (interstitialAd != null && isShowInterAd) {
                    PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, true);
                    interstitialAd.show(this);
                } else {

                    Log.i(TAG, "ADSHOW  interstitialAd == null");
                    PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, false);
                }
                interstitialAd = null;

            }

        } else {
            isHandler = false;
        }
    }

    /**
     * 跳转页面
     */
    public static void startReportActivity(MainActivity mainActivity) {

        // Builds the post-disconnect report: the chronometer text (for example "00:12:07") as the
        // duration, plus the up and down totals. The stored connected status is cleared first.
        // isTwenty keeps onStop from stopping anything, and an interstitial is shown only if slot
        // "4" allows it.
        if (mainActivity.probeCurrentNodesBean != null) {

            PrefsUtil.putValue(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);
            // 观察是否展示了插页
            if (mainActivity.interstitialAd == null) {
                ProbeInterstitialAdBean cacheInterstitial = AdCache.getInstance().getCachedInterstitial();
                if (cacheInterstitial != null) {
                    mainActivity.interstitialAd = cacheInterstitial.getInterstitialAd();
                    mainActivity.showInterstitialAd(mainActivity, false, cacheInterstitial, true);
                }
            }

            String nName = mainActivity.probeCurrentNodesBean.getEnSimpleName().replace("-", "_");

            int drawableId = DeviceInfo.getDrawableId(mainActivity, nName);

            Intent intent = new Intent(mainActivity, ProbeReportActivity.class);
            intent.putExtra(ConstantUtils.PROBE_REPORT_SERVER_ADDRESS_KEY, (String) mainActivity.probeCurrentNodesBean.getAppellationNames().get("en"));
            intent.putExtra(ConstantUtils.PROBE_REPORT_SERVER_ICON_KEY, drawableId);
            intent.putExtra(ConstantUtils.PROBE_MAIN_JUMP_REPORT_KEY, mainActivity.probeCurrentNodesBean);
            intent.putExtra(ConstantUtils.PROBE_REPORT_USAGE_KEY, mainActivity.netUsage);
            intent.putExtra(ConstantUtils.PROBE_REPORT_ENDTIME_KEY, mainActivity.mConnectTime.getText().toString());
            intent.putExtra(ConstantUtils.PROBE_REPORT_UP_KEY, mainActivity.up);
            intent.putExtra(ConstantUtils.PROBE_REPORT_DOWN_KEY, mainActivity.down);
            intent.putExtra(ConstantUtils.PROBE_REPORT_IP_KEY, mainActivity.probeCurrentNodesBean.getZoneAddress());

            mainActivity.startIntent(intent, mainActivity);

            boolean isShowInterAd = ProbeAdShowManager.getInstance().isShowAdAndAddShowOrClickNum("4");

            mainActivity.isTwenty = true;

            Log.i(TAG, "ADSHOW  startReport ：： " + isShowInterAd);
            if (mainActivity.interstitialAd != null && isShowInterAd) {
                PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, true);
                mainActivity.interstitialAd.show(mainActivity);
            } else {

                Log.i(TAG, "ADSHOW  startReport interstitialAd == null");
                PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, false);
            }
            mainActivity.interstitialAd = null;
        }
    }


    //连接VPN
    public final void toggleVpn(String info) {
        // Connected: isDisConn blocks clicks, the animation restarts without marking a connect,
        // the disconnect interstitial (slot "4") is loaded or attached, and DisconnectEndTask runs
        // 3000 ms later on the image view's queue; nothing is stopped in this method on this path.
        // Connecting: the attempt is cancelled. Idle: a connect starts.
        if (isConnected) {

            isDisConn = true;
            showConnectingState(true);

            loadInterstitialAd(true, ((Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap).get("4"));

            mAnimConnectView.postDelayed(new DisconnectEndTask(this), 3000);
            if (probeCurrentNodesBean != null) {
                ProbeMasterHttpManager.logVpnConnect(MainActivity.this, probeCurrentNodesBean.getStrNo(), machineNum, "4", "vpn disConnected self");
            }
        } else {
            if (isConnecting) {
                if (probeCurrentNodesBean != null) {
                    // isStopVpn makes a WAIT state stop again and blocks onConnectSuccess, and
                    // isTwenty keeps onStop from acting when the report screen covers this one.
                    // The cancel is logged with code "2".
                    isStopVpn = true;
                    isTwenty = true;
                    ProbeMasterHttpManager.logVpnConnect(MainActivity.this, probeCurrentNodesBean.getStrNo(), machineNum, "2", "vpn self cancel");
                    Intent intent = new Intent(this, ProbeReportActivity.class);
                    intent.putExtra(ConstantUtils.PROBE_MAIN_JUMP_REPORT_KEY, probeCurrentNodesBean);
                    intent.putExtra(ConstantUtils.PROBE_MAIN_JUMP_REPORT_ISCONNECT_KEY, true);
                    startIntent(intent, MainActivity.this);
                }

                stopVpn();
                resetConnectionState();
            } else {
                showConnectingState(false);
                prepareVpn(info);
            }
        }
    }

    public final void setCurrentData(boolean isJump) {

        if (probeCurrentNodesBean != null) {

            // The flag drawable is looked up by the short name with "-" turned into "_"; for
            // example "us-west" looks up "us_west". The configuration is then fetched by strNo,
            // with isJump true for node switches and false at start.
            String currentCountry = probeCurrentNodesBean.getEnSimpleName().replace("-", "_");

            int drawableId = DeviceInfo.getDrawableId(MainActivity.this, currentCountry);

            String name = (String) probeCurrentNodesBean.getAppellationNames().get("en");

            Log.i(TAG, "ADSHOW  setCurrentData enSimpleName ：： " + currentCountry);

            mImgConnectFlag.setImageResource(drawableId);
            mTextConnectFlag.setText(name);

            ProbeNodesBean finalProbeCurrentNodesBean = probeCurrentNodesBean;
            // NodeConfigurationCallback stores the node's configuration and starts the VPN for a switch.
            ProbeMasterHttpManager.fetchConfiguration(MainActivity.this, new NodeConfigurationCallback(MainActivity.this, finalProbeCurrentNodesBean, isJump), finalProbeCurrentNodesBean.getStrNo());
        }
    }

    public final void loadInterstitialAd(boolean isConnAdd, ProbeAdListBean probeAdListBean) {

        // isConnAdd true is the disconnect path from toggleVpn; false is the connect path from
        // updateState.
        Log.i(TAG, "ADSHOW  loadProbeMasterInterstitialAd :: begin " + isConnAdd);

        ProbeInterstitialAdBean adInterstitial = AdCache.getInstance().getInterstitialAd();

        if (adInterstitial == null) {

            // On the connect path, a missing cached interstitial arms the 10 s fallback before
            // loading. InterstitialResultListener gets the same flag.
            if (!isConnAdd) {
                mHandler.sendEmptyMessageDelayed(10086, 10000);
                InterstitialAdUtils.getInstance().loadInterstitialAd(this, probeAdListBean, true, new InterstitialResultListener(this, false));
            } else {
                InterstitialAdUtils.getInstance().loadInterstitialAd(this, probeAdListBean, true, new InterstitialResultListener(this, true));
            }

        } else {

            // With a cached interstitial, the connect path finishes at once through 10086. The ad
            // is held, and showInterstitialAd attaches listeners only; show() is called later in
            // onConnectSuccess or startReportActivity.
            if (mHandler != null) {
                if (!isConnAdd) {
                    mHandler.removeMessages(10086);
                    mHandler.sendEmptyMessage(10086);
                }
            }

            interstitialAd = adInterstitial.getInterstitialAd();

            showInterstitialAd(this, true, adInterstitial, isConnAdd);
        }


    }

    public final void loadNativeAd(ProbeAdListBean probeAdConfigBean, boolean isConnetAdd) {
        NativeAdUtils.getInstance().loadNativeAd(this, probeAdConfigBean, isConnetAdd);
    }


    /**
     * Interstitial held for the next show() call. It is cleared after that call, on dismiss and on
     * failure to show.
     */
    private interstitial.InterstitialAd interstitialAd;

    /**
     * isConn says the ad came from AdCache's interstitial pool (true) or its interstitialAd slot
     * (false), and only pool ads report paid value. isDisContinue picks key "4" over "3" for show
     * and click counting.
     */
    public void showInterstitialAd(Context context, boolean isConn, ProbeInterstitialAdBean probeInterstitialAdBean, boolean isDisContinue) {

        final Map<String, ProbeAdListBean> adMap = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;

        probeInterstitialAdBean.getInterstitialAd().setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(adsdk.AdValue adValue) {

                Log.i(TAG, "ADSHOW  onPaidEvent." + isConn);

                if (isConn) {
                    Log.i(TAG, "testADSHOW  " + "ip价值上报." + probeInterstitialAdBean.getIp());
                    // valueMicros is divided by 10^6; for example 2500000 micros is 2.5 in
                    // adValue.currencyCode. Division by a power of ten always has an exact decimal
                    // result, so divide without a scale does not throw.
                    BigDecimal micros = new BigDecimal(adValue.valueMicros);
                    BigDecimal value = micros.divide(new BigDecimal(1000000));

                    AppEventsLogger logger = AppEventsLogger.newLogger(context);
                    logger.logPurchase(value, Currency.getInstance(adValue.currencyCode));
                    ProbeMasterHttpManager.reportAdsWorth(context,
                            probeInterstitialAdBean.getIp(),
                            probeInterstitialAdBean.getProbeAdListBean().getAdvId(),
                            probeInterstitialAdBean.getProbeAdListBean().getInfoMold(),
                            adValue.currencyCode,
                            adValue.precisionType,
                            adValue.valueMicros,
                            probeInterstitialAdBean.getCountry());
                }
            }
        });

        // A one-element array gives the anonymous callback a flag it can change, so only the first
        // click per ad is logged and counted. Inside the callbacks it hides the isClick field.
        final boolean[] isClick = {false};

        probeInterstitialAdBean.getInterstitialAd().setInterstitialAdCallback(new InterstitialAdCallback() {
            @Override
            public void onAdShowed() {

                Log.i(TAG, "testADSHOW  " + "插页展示成功." + probeInterstitialAdBean.getProbeAdListBean().getStyle());
                ProbeMasterHttpManager.logAdLoad(MainActivity.this,
                        "ad_show",
                        "",
                        probeInterstitialAdBean.getProbeAdListBean(),
                        adMap.get(isDisContinue ? "4" :
                                "3"));

                ProbeAdShowManager.getInstance().setFillTheDayShowNum(isDisContinue ? "4" : "3");

                // After a show, the slot it came from is emptied and refilled. Pool ads reload
                // slot "3", or slot "1" when no cached interstitial remains. Slot ads reload slot
                // "1" on the disconnect key, or slot "3" if it is empty.
                if (isConn) {
                    AdCache.getInstance().setInterstitialPool(null);
                    if (isDisContinue) {
                        ProbeInterstitialAdBean cacheInterstitial = AdCache.getInstance().getCachedInterstitial();
                        if (cacheInterstitial == null) {
                            InterstitialAdUtils.getInstance().loadInterstitialAd(context, adMap.get("1"), false, null);
                        }
                    } else {
                        InterstitialAdUtils.getInstance().loadInterstitialAd(context, adMap.get("3"), true, null);
                    }
                } else {
                    AdCache.getInstance().setInterstitialAd(null);
                    if (isDisContinue) {
                        InterstitialAdUtils.getInstance().loadInterstitialAd(context, adMap.get("1"), false, null);
                    } else {
                        ProbeInterstitialAdBean adInterstitial = AdCache.getInstance().getInterstitialAd();
                        if (adInterstitial == null) {
                            InterstitialAdUtils.getInstance().loadInterstitialAd(context, adMap.get("3"), true, null);
                        }
                    }
                }
            }

            @Override
            public void onAdDismissed() {
                interstitialAd = null;
            }

            @Override
            public void onAdFailedToShow(adsdk.AdLoadError adError) {

                Log.i(TAG, "testADSHOW  " + "插页展示失败." + probeInterstitialAdBean.getProbeAdListBean().getStyle());
                interstitialAd = null;
            }

            @Override
            public void onAdClicked() {

                Log.i(TAG, "testADSHOW  " + "插页点击." + probeInterstitialAdBean.getProbeAdListBean().getStyle());
                if (isClick[0]) {
                    return;
                }
                isClick[0] = true;

                PrefsUtil.putValue(ConstantUtils.SP_PROBE_NATIVE_AD_CLICKED, true);

                String key = "3";
                if (isDisContinue) {
                    key = "4";
                }
                ProbeMasterHttpManager.logAdClick(MainActivity.this,
                        probeCurrentNodesBean.getStrNo(),
                        machineNum,
                        probeInterstitialAdBean.getProbeAdListBean(),
                        adMap.get(key));

                ProbeAdShowManager.getInstance().setFillClickNum(key);
            }
        });
    }

    public final void prepareVpn(String info) {
        // An empty configuration returns before any timer is created, so nothing happens.
        if (TextUtils.isEmpty(info)) {
            return;
        }
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }

        timer = new Timer();

        timerTask = new ConnectTimeoutTask(this);
        // If still not connected after 60000 ms, ConnectTimeoutTask stops the VPN. Each new
        // prepareVpn cancels the previous timer first.
        timer.schedule(timerTask, 60000);

        // Checking permission
        final Intent validIntent = VpnService.prepare(this);
        // VpnService.prepare returns an Intent when consent is still needed and null when it has
        // been given. With null, onActivityResult is called directly with RESULT_OK and null data.
        if (validIntent != null) {
            isPermissionDialogShow = true;

            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission,
                    ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            try {
                startActivityForResult(validIntent, START_VPN_PROFILE);
            } catch (ActivityNotFoundException ane) {
                // Without an activity to handle consent, only an error is logged. The connecting
                // state and the 60 s timer stay as they are.
                VpnStatus.logError(R.string.no_vpn_support_image);

            }
        } else {
            onActivityResult(START_VPN_PROFILE, RESULT_OK, null);
        }
    }


    public final void showGuideAnimation() {
        // A new drawable is built on each call and loops for Integer.MAX_VALUE rounds.
        anim_connect_view_show.setVisibility(View.VISIBLE);
        AssetStreamLoader apngAssetSource = new AssetStreamLoader(this, "zhiyin.png");
        zhiyin = new APNGDrawable(apngAssetSource);
        anim_connect_view_show.setImageDrawable(zhiyin);
        zhiyin.setLoopLimit(Integer.MAX_VALUE);
        zhiyin.start();
    }


    public final void showConnectingState(boolean isJump) {

        // isJump true, used on the disconnect path, only restarts the animation. false marks a
        // connect in progress: it sets isClick, sets the persisted connecting flag, and sets the
        // timestamp behind isClickBlocked's 30 s window.
        if (!isJump) {
            isClick = true;
            isConnecting = true;
            toastShowTime = System.currentTimeMillis();
            PrefsUtil.putValue(ConstantUtils.SP_VPN_CONNECTED_STATUS_CONNECTING, true);
            mConnectStatus.setImageResource(R.mipmap.connecting_text);

            anim_connect_view_show.setVisibility(View.GONE);
        }
        if (zhiyin != null && zhiyin.isRunning()) {
            // 重置指引动画的帧状态
            zhiyin.reset();
            zhiyin.stop();
        }

        // ProbeServices is stopped whenever a connect or disconnect animation starts.
        Intent i = (Intent) AdCache.getInstance().serviceIntent;
        if (i != null) {
            stopService(i);
        }
        AssetStreamLoader apngAssetSource = new AssetStreamLoader(this, "connecting.png");
        mApngDrawable = new APNGDrawable(apngAssetSource);
        mAnimConnectView.setImageDrawable(mApngDrawable);
        mApngDrawable.setLoopLimit(Integer.MAX_VALUE);
        mApngDrawable.start();
    }

    public final void showNativeAd(boolean isShowAd) {
        // isShowAd is the caller's isTwenty. When the manager refuses slot "5", the container is
        // emptied and hidden.
        boolean isCanShowNativeAd = ProbeAdShowManager.getInstance().isShowAdAndAddShowOrClickNum("5");

        Log.i(TAG, "ADSHOW  showNativeAd ：： isShowAd ::" + isCanShowNativeAd + " isTwenty  ::" + isShowAd + " isNativeClick::" + isNativeClick);

        if (!isCanShowNativeAd) {
            if (mMainNativeAdFra != null) {
                mMainNativeAdFra.removeAllViews();
                mMainNativeAdFra.setVisibility(View.GONE);
            }
        } else {
            // After a move to another screen of this app, with no native click, the ad reloads
            // only when the gap passes: PosterStrengthenTime seconds, or 20000 ms without config.
            // For example, with "30" and the last show at T, a resume at T+25 s does not reload. A
            // non-numeric config value throws.
            if (isShowAd && !isNativeClick) {
                long twentyTime = PrefsUtil.getLong(ConstantUtils.SP_PROBE_NATIVE_AD_TWENTY, 0);
                long time = System.currentTimeMillis();

                ProbeAppConfigAdBean probeAppConfigAdBean = AdCache.getInstance().getAppConfig();

                if (probeAppConfigAdBean == null) {
                    Log.i(TAG, "ADSHOW showNativeAd probeAppConfigAdBean==null");
                }

                long ti = (probeAppConfigAdBean == null) ? 20000 : Long.parseLong(probeAppConfigAdBean.getPosterStrengthenTime()) * 1000L;

                if (twentyTime == 0 || (time - twentyTime) > ti) {
                    Log.i(TAG, "ADSHOW showNativeAd loadProbeMasterNativeAd ：： ");
                    loadProbeNativeAd();
                }
            } else {
                // A normal resume, or one after a native click, always reloads and clears the
                // click flag. isTwenty is then cleared in every case.
                isNativeClick = false;
                loadProbeNativeAd();
            }
        }
        isTwenty = false;
    }

    public void hideSkeletonScreen() {
        // Hides the placeholder at most once, because the field is nulled after hiding.
        if (skeletonScreen != null) {
            skeletonScreen.hide();
            skeletonScreen = null;
        }
    }

    public final void loadProbeNativeAd() {

        Log.i(TAG, "ADSHOW  loadProbeMasterNativeAd :: begin");

        // The placeholder appears only when slot "5" may show. The same answer goes to
        // NativeAdResultListener so a later load result respects it.
        boolean isShowAd = ProbeAdShowManager.getInstance().isShowAdAndAddShowOrClickNum("5");

        if (isShowAd) {
            if (mMainNativeAdFra != null) {
                //骨架屏，加载过程中展示effect
                SkeletonScreen.Builder skeletonBuilder = new SkeletonScreen.Builder(mMainNativeAdFra);
                skeletonBuilder.layoutId = R.layout.probe_native_ad_load_main;
                skeletonBuilder.duration = 1500;
                skeletonBuilder.shimmer = true;
                skeletonBuilder.angle = 30;
                skeletonScreen = skeletonBuilder.show();
            }
        }

        isAdClicked = false;

        Log.i(TAG, "ADSHOW  setNativeClick begin.");

        // Stays true until setNativeAdView actually shows an ad.
        isRefresh = true;

        NativeAdUtils.getInstance().nativeListener = new NativeAdResultListener(this, isShowAd);

        boolean isVpnConnected = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);

        final Map<String, ProbeAdListBean> adCaches = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;

        ProbeNativeAdBean connectedNative = AdCache.getInstance().getNativeCache();

        // An ad cached for the connected slot is used first, then one cached for the not-connected
        // slot. With neither, slot "6" or slot "5" loads depending on the stored connected status.
        if (connectedNative == null) {
            ProbeNativeAdBean notConnNative = AdCache.getInstance().getNativeAd();
            if (notConnNative == null) {
                if (isVpnConnected) {

                    loadNativeAd(adCaches.get("6"), true);
                } else {
                    loadNativeAd(adCaches.get("5"), false);
                }
            } else {
                Log.i(TAG, "ADSHOW  loadProbeMasterNativeAd . notConnNative");
                setNativeAdView(notConnNative, false, isShowAd);

            }
        } else {
            Log.i(TAG, "ADSHOW  loadProbeMasterNativeAd . connectedNative");
            setNativeAdView(connectedNative, true, isShowAd);
        }
    }

    /**
     * 预加载网络VPN原生广告
     */
    private void preloadSlotAd() {
        // Loads slot "6" only when no connected native ad is cached already.
        final Map<String, ProbeAdListBean> adCaches = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
        ProbeNativeAdBean loadNativeAd = AdCache.getInstance().getNativeCache();
        if (loadNativeAd == null) {
            loadNativeAd(adCaches.get("6"), true);
        }
    }

    public final void setNativeAdView(ProbeNativeAdBean mProbeNativeAdBean, final boolean isConn, boolean isShowAd) {

        Log.i(TAG, "ADSHOW  setNativeAdView ：： " + isShowAd);
        //归原生样式
        hideSkeletonScreen();


        if (isShowAd) {
            isShowNativeAd = true;
            NativeAdView adView = (NativeAdView) getLayoutInflater()
                    .inflate(R.layout.probe_native_ad, null);

            isRefresh = false;

            adView.setMediaView(adView.findViewById(R.id.native_ad_img));
            adView.setIconView(adView.findViewById(R.id.native_ad_app_icon));
            adView.setHeadlineView(adView.findViewById(R.id.native_ad_app_head));
            adView.setCallToActionView(adView.findViewById(R.id.native_ad_app_btn));
            adView.setBodyView(adView.findViewById(R.id.native_ad_app_content));

            final nativead.NativeAd mNativeAd = mProbeNativeAdBean.getNativeAd();

            // NativePaidEventListener receives the bean and isConn so value reports know which
            // slot served the ad.
            mNativeAd.setOnPaidEventListener(new NativePaidEventListener(this, isConn, mProbeNativeAdBean));

            if (adView.getMediaView() != null) {
                // The media view is hidden, so only icon, headline, body and button show.
                adView.getMediaView().setVisibility(View.GONE);
            }
            if (adView.getIconView() != null) {
                if (mNativeAd.getIcon() != null) {
                    ((AppCompatImageView) adView.getIconView()).setImageDrawable(((NativeAdImage) mNativeAd.getIcon()).drawable);
                }
            }
            if (adView.getHeadlineView() != null) {
                ((AppCompatTextView) adView.getHeadlineView()).setText(mNativeAd.getHeadline());
            }

            Map<String, ProbeAdListBean> adCaches = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;

            if (adView.getCallToActionView() != null) {
                ProbeAdListBean probeAdListBean = adCaches.get("5");
                AppCompatTextView callToActionView = ((AppCompatTextView) adView.getCallToActionView());
                callToActionView.setText(mNativeAd.getCallToAction());

                // The button background comes from slot "5"'s config even when the ad came from
                // slot "6". The values "0", "1" and "2" map to the three drawables; any other
                // value keeps the layout's background.
                if (probeAdListBean != null) {
                    switch (probeAdListBean.getAdvbuttionCondition()) {
                        case "0":
                            callToActionView.setBackgroundResource(R.drawable.ad_button_0);
                            break;
                        case "1":
                            callToActionView.setBackgroundResource(R.drawable.ad_button_1);
                            break;
                        case "2":
                            callToActionView.setBackgroundResource(R.drawable.ad_button);
                            break;
                        default:
                            break;

                    }
                }
            }

            if (adView.getBodyView() != null) {
                ((AppCompatTextView) adView.getBodyView()).setText(mNativeAd.getBody());
            }
            Log.i(TAG, "testADSHOW  " + "原生展示成功." + mProbeNativeAdBean.getProbeAdListBean().getStyle());
            adView.setNativeAd(mNativeAd);

            ProbeAdShowManager.getInstance().setFillTheDayShowNum("5");

            ProbeMasterHttpManager.logAdLoad(MainActivity.this, "ad_show", "", mProbeNativeAdBean.getProbeAdListBean(), adCaches.get("5"));

            boolean isVpnConnected = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);

            // The cache entry just shown is emptied and refilled according to the current
            // connection. The other slot is reloaded only if it is empty, so neither slot is
            // loaded twice.
            if (isConn) {
                AdCache.getInstance().setNativeCache(null);
                if (isVpnConnected) {
                    NativeAdUtils.getInstance().loadNativeAd(MainActivity.this, adCaches.get("6"), true);
                } else {
                    ProbeNativeAdBean notConnNative = AdCache.getInstance().getNativeAd();
                    if (notConnNative == null) {
                        NativeAdUtils.getInstance().loadNativeAd(MainActivity.this, adCaches.get("5"), false);
                    }
                }
            } else {
                AdCache.getInstance().setNativeAd(null);
                if (isVpnConnected) {
                    ProbeNativeAdBean connectedNative = AdCache.getInstance().getNativeCache();
                    if (connectedNative == null) {
                        NativeAdUtils.getInstance().loadNativeAd(MainActivity.this, adCaches.get("6"), true);
                    }
                } else {
                    NativeAdUtils.getInstance().loadNativeAd(MainActivity.this, adCaches.get("5"), false);
                }
            }

            // The show time drives showNativeAd's interval gate.
            PrefsUtil.putValue(ConstantUtils.SP_PROBE_NATIVE_AD_TWENTY, System.currentTimeMillis());

            // Views are removed before adding, so the container holds only the new ad view.
            if (mMainNativeAdFra != null) {
                mMainNativeAdFra.setVisibility(View.VISIBLE);
                mMainNativeAdFra.removeAllViews();
                mMainNativeAdFra.addView(adView);
            }

        } else {
            if (mMainNativeAdFra != null) {
                mMainNativeAdFra.removeAllViews();
                mMainNativeAdFra.setVisibility(View.GONE);
            }
        }
    }

    // Accessors for the listener and task classes of this screen, which live in files of their own.
    static interstitial.InterstitialAd getInterstitialAd(MainActivity a) { return a.interstitialAd; }
    static void setInterstitialAd(MainActivity a, interstitial.InterstitialAd ad) { a.interstitialAd = ad; }
    static AppCompatImageView getAnimConnectView(MainActivity a) { return a.mAnimConnectView; }
    /**
     * Clearing isDisConn lets isClickBlocked stop blocking clicks.
     */
    static void setDisConn(MainActivity a, boolean value) { a.isDisConn = value; }
    static String getMachineNum(MainActivity a) { return a.machineNum; }
    static void setMachineNum(MainActivity a, String value) { a.machineNum = value; }
    static void setNetUsage(MainActivity a, String value) { a.netUsage = value; }
    static String getCustomInfo(MainActivity a) { return a.customInfo; }
    /**
     * The stored text is read by onActivityResult and passed by toggleVpn when a connect is
     * triggered.
     */
    static void setCustomInfo(MainActivity a, String value) { a.customInfo = value; }
    static String getServersIp(MainActivity a) { return a.serversIp; }
    static void setServersIp(MainActivity a, String value) { a.serversIp = value; }
    static ProbeNodesBean getProbeCurrentNodesBean(MainActivity a) { return a.probeCurrentNodesBean; }
    static void setProbeCurrentNodesBean(MainActivity a, ProbeNodesBean node) { a.probeCurrentNodesBean = node; }
    static boolean isConnected(MainActivity a) { return a.isConnected; }
    /**
     * A 10086 message posted to this handler runs onConnectSuccess.
     */
    static Handler getHandler(MainActivity a) { return a.mHandler; }
    static boolean isRefresh(MainActivity a) { return a.isRefresh; }
    static void setRefresh(MainActivity a, boolean value) { a.isRefresh = value; }
    static FrameLayout getMainNativeAdFra(MainActivity a) { return a.mMainNativeAdFra; }
    static boolean isAdClicked(MainActivity a) { return a.isAdClicked; }
    static void setAdClicked(MainActivity a, boolean value) { a.isAdClicked = value; }
    /**
     * true makes the next showNativeAd skip the interval gate and reload at once.
     */
    static void setNativeClick(MainActivity a, boolean value) { a.isNativeClick = value; }
}
