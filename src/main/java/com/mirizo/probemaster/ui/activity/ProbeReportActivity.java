/*
 * Shows the report screen reached after a VPN connection attempt. initListener fills the success
 * or failure layout from Intent extras, and VpnStatus state and byte-count callbacks then keep the
 * layout, traffic totals and a connect-time chronometer current. onResume decides whether a native
 * ad is drawn into the report container. The ad comes from AdCache's connected or unconnected
 * slot, or is loaded through NativeAdUtils, whose shared listener field loadReportAd sets and
 * onPause clears. Leaving by back may show a cached interstitial before finishing. A shown ad
 * clears a cache slot and may start loading a replacement.
 */
package com.mirizo.probemaster.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.mirizo.probemaster.data.ProbeAdListBean;
import com.mirizo.probemaster.data.ProbeInterstitialAdBean;
import com.mirizo.probemaster.data.ProbeNativeAdBean;
import com.mirizo.probemaster.data.ProbeNodesBean;
import com.mirizo.probemaster.utils.ConstantUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.yana.probemaster.R;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.ads.core.AdCache;
import app.ads.core.PrefsUtil;
import app.ads.core.ProbeAdShowManager;
import app.ads.core.ProbeMasterHttpManager;
import app.ads.NativeAdUtils;
import app.ads.InterstitialAdUtils;
import app.ads.core.LogUtils;
import app.base.TitleBarActivity;

import skeleton.SkeletonScreen;

import listener.InterstitialLoadListener;

import interstitial.InterstitialAd;

import adsdk.AdLoadError;
import adsdk.AdValue;
import adsdk.InterstitialAdCallback;
import adsdk.LoadAdError;
import adsdk.OnPaidEventListener;

import image.NativeAdImage;

import nativead.NativeAd;

/**
 * Activity for the report screen. As a View.OnClickListener it handles the three buttons bound in
 * initData. As a VpnStatus listener it receives connection states and traffic totals, which it
 * posts to the UI thread before touching views.
 */
public class ProbeReportActivity extends TitleBarActivity implements View.OnClickListener, VpnStatus.StateListener, VpnStatus.ByteCountListener {

    private static final String TAG = "ProbeReportActivity";
    private LinearLayout mProbeReportFail;
    private AppCompatButton mReportReconnect;
    private AppCompatButton mReportSelectServer;
    private LinearLayout mProbeReportSuccess;
    private Chronometer mProbeReportConnectTime;
    private AppCompatImageView mProbeReportImgConnectFlag;
    private AppCompatTextView mProbeReportTextConnectFlag;
    private AppCompatTextView mProbeReportIp;
    private AppCompatTextView mProbeReportPing;
    private AppCompatTextView mProbeReportUsage;
    private AppCompatTextView mProbeReportDown;
    private AppCompatTextView mProbeReportUpload;
    private FrameLayout mReportNativeAdFra;
    private AppCompatImageView mImResultTitlebar;

    /**
     * 当前服务器信息
     **/
    private ProbeNodesBean probeCurrentNodesBean;
    /**
     * Milliseconds the VPN had already been connected when onResume last reset the chronometer
     * base; updateConnectTime adds this to the chronometer's own elapsed time so the display
     * covers the whole session.
     */
    private long endTime = 0L;
    /**
     * Set only by updateState: true on CONNECTED, false on DISCONNECTED, NONETWORK or NOPROCESS;
     * updateByteCount skips its update while it is false.
     */
    private boolean isConnected;
    /**
     * Taken from the boolean Intent extra in initListener; true selects the failure layout there,
     * and again when a NOPROCESS state arrives.
     */
    private boolean isReportFail;
    /**
     * Counts onResume calls that passed the ad check since the last onStop, which resets it to 0;
     * when the stored report-ad flag is true, a native ad is loaded only once this reaches 2.
     */
    private int number = 0;

    /**
     * Set by the first native ad click so later clicks are not logged again; together with
     * isAdShowed it stops onResume from loading another native ad on the path without the stored
     * flag.
     */
    private boolean isAdClicked = false;
    private boolean isAdShowed = false;
    /**
     * Marks a native ad request whose callback may still draw. loadReportAd sets it; drawing an ad
     * or the empty failure path clears it, so a later listener callback for the same request is
     * ignored.
     */
    private boolean isRefresh = false;
    /**
     * Interstitial picked in onBackPressed; non-null there means an ad is ready to show, and the
     * ad callbacks null it again when it is dismissed or fails to show.
     */
    private InterstitialAd interstitialAd;
    private boolean isNotLoadNativeAd = false;
    /**
     * Shimmer placeholder over the native ad container while an ad is pending; hideSkeletonScreen
     * removes it and drops the reference.
     */
    private SkeletonScreen skeletonScreen;


    @Override
    public int getLayoutId() {
        return R.layout.report_activity;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "ADSHOW onStop ");
        // Restarts the resume counter, so the two-resume rule in onResume only counts resumes that
        // follow one another without the screen being stopped.
        number = 0;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.report_reconnect:
                // 连接
                intent = new Intent(this, MainActivity.class);
                // Reconnect goes back to MainActivity with the report extra set to 110, and this
                // screen closes so it is not left behind it.
                intent.putExtra(ConstantUtils.PROBE_REPORT_JUMP_MAIN_KEY, 110);
                startIntent(intent, this);
                finish();
                break;
            case R.id.report_select_server:
                // The server list opens only when a current node came in the Intent, but this
                // screen finishes either way.
                if (probeCurrentNodesBean != null) {
                    intent = new Intent(this, ProbeServerListActivity.class);
                    intent.putExtra(ConstantUtils.PROBE_JUMP_SERVER_LIST_KEY, probeCurrentNodesBean);
                    startIntent(intent, this);
                }
                finish();
                break;
            case R.id.im_result_titlebar:
                // The title bar back icon goes through onBackPressed, so it gets the same
                // interstitial handling as the system back key.
                onBackPressed();
                break;
        }
    }

    @Override
    public void initData() {
        mProbeReportFail = findViewById(R.id.probe_report_fail);
        mReportReconnect = findViewById(R.id.report_reconnect);
        mReportReconnect.setOnClickListener(this);
        mReportSelectServer = findViewById(R.id.report_select_server);
        mReportSelectServer.setOnClickListener(this);
        mImResultTitlebar = findViewById(R.id.im_result_titlebar);
        mImResultTitlebar.setOnClickListener(this);

        mProbeReportSuccess = findViewById(R.id.probe_report_success);
        mProbeReportConnectTime = findViewById(R.id.probe_report_connect_time);
        mProbeReportImgConnectFlag = findViewById(R.id.probe_report_img_connect_flag);
        mProbeReportTextConnectFlag = findViewById(R.id.probe_report_text_connect_flag);
        mProbeReportIp = findViewById(R.id.probe_report_ip);
        mProbeReportPing = findViewById(R.id.probe_report_ping);
        mProbeReportUsage = findViewById(R.id.probe_report_usage);
        mProbeReportDown = findViewById(R.id.probe_report_down);
        mProbeReportUpload = findViewById(R.id.probe_report_upload);
        mReportNativeAdFra = findViewById(R.id.report_native_ad);

        // Each tick replaces the chronometer's own text. Elapsed time is now minus the base set in
        // onResume or updateState, and updateConnectTime adds endTime before formatting.
        mProbeReportConnectTime.setOnChronometerTickListener(cArg -> {
            long elapsedMillis = SystemClock.elapsedRealtime() - cArg.getBase();
            updateConnectTime(elapsedMillis);
        });
    }

    private void updateConnectTime(final long duration) {
        // Worked example: endTime 300,000 ms plus 5,000 ms since the base gives 305,000 ms, which
        // is treated as an instant after the epoch.
        Date currentDate = new Date(duration + endTime); // 当前日期时间

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US); // 创建SimpleDateFormat对象，设置日期格式

        // Formatting in UTC keeps the epoch at 00:00:00, so 305,000 ms prints as 00:05:05 in any
        // device time zone; a local zone would add its offset to the hours.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // 设置时区

        String dateTimeStr = sdf.format(currentDate); // 格式化日期时间

        mProbeReportConnectTime.setText(dateTimeStr);
    }

    @Override
    public void setConnectedVPN(String uuid) {
    }

    @Override
    public void initListener() {
        // Both listeners are registered before the extras are read, and onDestroy removes them, so
        // VpnStatus calls reach this activity only while it exists.
        VpnStatus.addStateListener(this);
        VpnStatus.addByteCountListener(this);

        // From API 33 the typed overload of getSerializableExtra is used; older releases use the
        // untyped one with a cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            probeCurrentNodesBean = getIntent().getSerializableExtra(ConstantUtils.PROBE_MAIN_JUMP_REPORT_KEY, ProbeNodesBean.class);
        } else {
            probeCurrentNodesBean = (ProbeNodesBean) getIntent().getSerializableExtra(ConstantUtils.PROBE_MAIN_JUMP_REPORT_KEY);
        }
        isReportFail = getIntent().getBooleanExtra(ConstantUtils.PROBE_MAIN_JUMP_REPORT_ISCONNECT_KEY, false);

        // Picks the starting layout from the extra; the native ad container is made visible only
        // together with the success layout.
        if (isReportFail) {
            mProbeReportSuccess.setVisibility(View.GONE);
            mProbeReportFail.setVisibility(View.VISIBLE);
        } else {
            mProbeReportSuccess.setVisibility(View.VISIBLE);
            mReportNativeAdFra.setVisibility(View.VISIBLE);
            mProbeReportFail.setVisibility(View.GONE);
        }
        String mProbeReportSToG = getIntent().getStringExtra(ConstantUtils.PROBE_REPORT_SERVER_ADDRESS_KEY);
        int mProbeReportSToI = getIntent().getIntExtra(ConstantUtils.PROBE_REPORT_SERVER_ICON_KEY, 0);
        String mProbeReportUsage = getIntent().getStringExtra(ConstantUtils.PROBE_REPORT_USAGE_KEY);
        String mProbeReportIp = getIntent().getStringExtra(ConstantUtils.PROBE_REPORT_IP_KEY);
        String mProbeReportDown = getIntent().getStringExtra(ConstantUtils.PROBE_REPORT_DOWN_KEY);
        String mProbeReportUp = getIntent().getStringExtra(ConstantUtils.PROBE_REPORT_UP_KEY);
        String mProbeReportEt = getIntent().getStringExtra(ConstantUtils.PROBE_REPORT_ENDTIME_KEY);
        // Connect time and down/up totals are copied from extras only when the end-time string is
        // non-empty; otherwise those views keep their layout text until VPN callbacks update them.
        if (!TextUtils.isEmpty(mProbeReportEt)) {
            mProbeReportConnectTime.setText(mProbeReportEt);
            this.mProbeReportDown.setText(mProbeReportDown);
            this.mProbeReportUpload.setText(mProbeReportUp);
        }
        mProbeReportImgConnectFlag.setImageResource(mProbeReportSToI);
        mProbeReportTextConnectFlag.setText(mProbeReportSToG);
        this.mProbeReportIp.setText(mProbeReportIp);
        // An empty speed shows "N/A"; otherwise the speed gets an "ms" suffix, so "45" becomes
        // "45ms".
        this.mProbeReportPing.setText(TextUtils.isEmpty(probeCurrentNodesBean.getSpeed()) ? "N/A" : String.format("%sms", probeCurrentNodesBean.getSpeed()));
        this.mProbeReportUsage.setText(mProbeReportUsage);
    }

    @Override
    public void updateState(String state, String logmessage, int resid, ConnectionStatus level, Intent intent) {
        Log.i(TAG, "state ：： " + state);
        runOnUiThread(new Runnable() {
            public void run() {
                // Only these four state strings change the screen; any other state leaves it as it
                // is.
                if (state.equals("CONNECTED")) {
                    isConnected = true;
                    mProbeReportSuccess.setVisibility(View.VISIBLE);
                    mProbeReportFail.setVisibility(View.GONE);
                    mReportNativeAdFra.setVisibility(View.VISIBLE);
                    if (mProbeReportConnectTime != null) {
                        // Resetting the base to now makes the tick's elapsed time start at zero,
                        // while endTime is still added in updateConnectTime.
                        mProbeReportConnectTime.setBase(SystemClock.elapsedRealtime());
                        mProbeReportConnectTime.start();
                    }
                } else if (state.equals("DISCONNECTED") || state.equals("NONETWORK")) {
                    // A lost connection shows the failure layout and freezes the timer; the ad
                    // container's visibility is left unchanged.
                    isConnected = false;
                    mProbeReportSuccess.setVisibility(View.GONE);
                    mProbeReportFail.setVisibility(View.VISIBLE);
                    mProbeReportConnectTime.stop();
                } else if (state.equals("NOPROCESS")) {
                    isConnected = false;
                    if (isReportFail) {
                        mProbeReportSuccess.setVisibility(View.GONE);
                        mProbeReportFail.setVisibility(View.VISIBLE);
                    } else {
                        mProbeReportSuccess.setVisibility(View.VISIBLE);
                        mReportNativeAdFra.setVisibility(View.VISIBLE);
                        mProbeReportFail.setVisibility(View.GONE);
                    }
                    if (mProbeReportConnectTime == null)
                        return;
                    mProbeReportConnectTime.stop();
                }
            }
        });
    }

    @Override
    public void updateByteCount(final long in, final long out, long diffIn, long diffOut) {
        // In and out totals are formatted on the calling thread through humanReadableByteCount,
        // with false and the app resources as its other arguments.
        final String down = String.format("%1$s", OpenVPNService.humanReadableByteCount(in, false, getResources()));
        final String up = String.format("%1$s", OpenVPNService.humanReadableByteCount(out, false, getResources()));
        // Updates are dropped until updateState has seen CONNECTED, so the totals copied from the
        // Intent are not replaced while disconnected.
        if (mProbeReportDown != null && mProbeReportUpload != null && isConnected) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProbeReportDown.setText(down);
                    mProbeReportUpload.setText(up);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i(TAG, "ADSHOW onResume isNotLoadNativeAd :: ");
        // The saved connected time is treated as an elapsedRealtime reading; both it and the
        // connected flag must be set for the timer to be rebased.
        long connectedTime = PrefsUtil.getLong(ConstantUtils.SP_CONNECTED_TIME_KEY, 0L);
        boolean mProbeIsConnected = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);
        if (connectedTime > 0 && mProbeIsConnected) {
            // endTime becomes the time already connected, and the base moves to now. For example,
            // connected at 1,000,000 ms and resumed at 1,300,000 ms gives endTime 300,000, so the
            // display carries on from 00:05:00.
            endTime = SystemClock.elapsedRealtime() - connectedTime;
            mProbeReportConnectTime.setBase(SystemClock.elapsedRealtime());
        }
        // The answer for the entry "6" decides whether this screen shows a native ad at all; when
        // it is false the container is emptied and hidden.
        boolean canShowAd = ProbeAdShowManager.getInstance().isShowAdAndAddShowOrClickNum("6");
        LogUtils.logWithFlag("ADSHOW  onResume ：： ", canShowAd, TAG);
        if (!canShowAd) {
            if (mReportNativeAdFra != null) {
                mReportNativeAdFra.removeAllViews();
                mReportNativeAdFra.setVisibility(View.GONE);
            }
        } else {
            number++;
            // onBackPressed writes this stored flag true when an interstitial was available, and
            // false on its other paths.
            boolean isShowInterAd = PrefsUtil.getBoolean(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, false);
            Log.i(TAG, "ADSHOW onResume isShowInterAd ::" + isShowInterAd + "  number::" + number);
            if (isShowInterAd){
                // Trace: the first allowed resume after onStop gives number 1 and no load. A
                // second allowed resume before any onStop gives 2, which resets it to 0, loads the
                // ad and clears the flag.
                if (number == 2) {
                    number = 0;
                    loadReportAd();
                    PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD,false);
                }
            }else {
                // Without the flag, a load happens on each allowed resume until an ad has been
                // shown or clicked in this activity instance; onDestroy clears both marks.
                if (!isAdClicked && !isAdShowed) {
                    number = 0;
                    loadReportAd();
                }
            }
        }
    }

    public final void loadReportAd() {
        // The placement check is repeated here, and its result is passed on to setNativeAdView,
        // which hides the container when it is false.
        boolean canShowAd = ProbeAdShowManager.getInstance().isShowAdAndAddShowOrClickNum("6");
        if (canShowAd && mReportNativeAdFra != null) {
            // A skeleton shimmer with a 1500 ms cycle at a 30 degree angle covers the container
            // until setNativeAdView or the empty failure path hides it.
            SkeletonScreen.Builder builder = new SkeletonScreen.Builder(mReportNativeAdFra);
            builder.layoutId = R.layout.probe_native_ad_load;
            builder.duration = 1500;
            builder.shimmer = true;
            builder.angle = 30;
            skeletonScreen = builder.show();
        }
        Log.i(TAG, "ADSHOW  setNativeClick begin.");
        isRefresh = true;
        // The listener is stored in a field of the NativeAdUtils singleton, so only one screen's
        // listener is live at a time; onPause sets it to null, so callbacks after pausing do
        // nothing here.
        NativeAdUtils.getInstance().nativeListener = new NativeAdUtils.NativeAdListener() {
            @Override
            public void onAdLoaded(ProbeNativeAdBean nativeBean, boolean isConn) {
                Log.i(TAG, "ADSHOW  onNativeAdSuccess . isRefresh :: " + isRefresh);
                if (isRefresh) {
                    setNativeAdView(nativeBean, isConn, canShowAd);
                }
            }

            @Override
            public void onAdFailed(String error) {
                Log.i(TAG, "ADSHOW  onNativeAdFail ." + error + " isRefresh;" + isRefresh);
                // On a failed network load the cached ads are tried in the same order as the
                // direct path below: the connected slot first, then the unconnected slot.
                if (isRefresh) {
                    ProbeNativeAdBean nativeAd;
                    boolean isConn = false;
                    nativeAd = AdCache.getInstance().getNativeCache();
                    if (nativeAd != null) {
                        // 有连接广告缓存
                        Log.i(TAG, "ADSHOW  onNativeAdFail . connectedNative");
                        isConn = true;
                    } else {
                        nativeAd = AdCache.getInstance().getNativeAd();
                        if (nativeAd == null) {
                            Log.i(TAG, "ADSHOW  onNativeAdFail . null");
                            // With no ad anywhere, the container and skeleton are removed and
                            // isRefresh is cleared, ending this request.
                            if (mReportNativeAdFra != null) {
                                mReportNativeAdFra.removeAllViews();
                                mReportNativeAdFra.setVisibility(View.GONE);
                                hideSkeletonScreen();
                            }
                            isRefresh = false;
                            return;
                        } else {
                            Log.i(TAG, "ADSHOW  onNativeAdFail . notConnNative");
                        }
                    }
                    setNativeAdView(nativeAd, isConn, canShowAd);
                }
            }

            @Override
            public void onAdClicked(ProbeAdListBean clickBean) {
                Log.i(TAG, "ADSHOW  onAdClickedCallBack ." + isAdClicked);
                // Only the first click in this activity is logged and counted, using the current
                // node's identifiers and the entry keyed "6".
                if (isAdClicked)
                    return;
                isAdClicked = true;
                Map<String, ProbeAdListBean> subMap = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
                ProbeMasterHttpManager.logAdClick(ProbeReportActivity.this, probeCurrentNodesBean.getStrNo(), probeCurrentNodesBean.getMachineNum(), clickBean, subMap.get("6"));
                ProbeAdShowManager.getInstance().setFillClickNum("6");
            }

            @Override
            public void onAdAlreadyLoading() {

            }
        };
        boolean mProbeIsConnected = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);
        Log.i(TAG, "ADSHOW  loadProbeMasterNativeAd :: begin  isConnected :: " + mProbeIsConnected);
        Map<String, ProbeAdListBean> subMap = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
        // Cached ads render at once. Only when both slots are empty does a network load start, and
        // its result comes back through the listener set above.
        ProbeNativeAdBean nativeAd = AdCache.getInstance().getNativeCache();
        if (nativeAd != null) {
            Log.i(TAG, "ADSHOW  loadProbeMasterNativeAd . connectedNative");
            // 有连接广告缓存
            setNativeAdView(nativeAd, true, canShowAd);
        } else {
            // 没有连接广告缓存
            nativeAd = AdCache.getInstance().getNativeAd();
            if (nativeAd != null) {
                Log.i(TAG, "ADSHOW  loadProbeMasterNativeAd . notConnNative");
                // 有未连接广告缓存
                setNativeAdView(nativeAd, false, canShowAd);
            } else {
                // The entry used for the load depends on the saved VPN connected flag: "6" when
                // connected, "5" otherwise.
                String navCode = mProbeIsConnected ? "6" : "5";
                ProbeAdListBean bean = subMap.get(navCode);
                Log.i(TAG, "ADSHOW  loadProbeNativeAd begin.");
                // 加载原生广告
                NativeAdUtils.getInstance().loadNativeAd(this, bean, mProbeIsConnected);
            }
        }
    }


    public final void setNativeAdView(ProbeNativeAdBean probeNativeAdBean, boolean isConn, boolean canShowAd) {
        Log.i(TAG, "ADSHOW  setNativeAdView ：： " + canShowAd);
        // The skeleton is removed whether or not the ad is drawn.
        hideSkeletonScreen();
        if (canShowAd) {
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.probe_native_ad, null);
            // Clearing isRefresh makes later listener callbacks from the same request skip
            // drawing, and isAdShowed stops further loads from onResume.
            isRefresh = false;
            isAdShowed = true;

            MediaView mediaView = adView.findViewById(R.id.native_ad_img);
            adView.setMediaView(mediaView);
            adView.setIconView(adView.findViewById(R.id.native_ad_app_icon));
            adView.setHeadlineView(adView.findViewById(R.id.native_ad_app_head));
            adView.setCallToActionView(adView.findViewById(R.id.native_ad_app_btn));
            adView.setBodyView(adView.findViewById(R.id.native_ad_app_content));

            NativeAd nativeAd = probeNativeAdBean.getNativeAd();

            // Paid events are reported only for ads passed in with isConn true.
            nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    Log.i(TAG, "ADSHOW nativeAd onPaidEvent." + isConn);
                    if (isConn) {
                        Log.i(TAG, "testADSHOW  ip价值上报." + probeNativeAdBean.getIp());
                        // valueMicros divided by one million gives the revenue in currency units,
                        // so 2,500,000 becomes 2.5. Division by a power of ten always has an exact
                        // result, so BigDecimal.divide without a scale does not throw here.
                        BigDecimal revenue =
                                new BigDecimal(adValue.valueMicros).divide(new BigDecimal(1000000L));
                        AppEventsLogger logger = AppEventsLogger.newLogger(ProbeReportActivity.this);
                        // The revenue is logged as a purchase with the Facebook AppEventsLogger.
                        // It is also sent to the server with the ad's IP, ids, currency, precision
                        // type, micros and country.
                        logger.logPurchase(revenue, Currency.getInstance(adValue.currencyCode));
                        ProbeMasterHttpManager.reportAdsWorth(ProbeReportActivity.this,
                                probeNativeAdBean.getIp(),
                                probeNativeAdBean.getProbeAdListBean().getAdvId(),
                                probeNativeAdBean.getProbeAdListBean().getInfoMold(),
                                adValue.currencyCode,
                                adValue.precisionType,
                                adValue.valueMicros,
                                probeNativeAdBean.getCountry()
                        );
                    }
                }
            });
            if (adView.getMediaView() != null) {
                adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
            }
            // The icon is cast to NativeAdImage to reach its drawable, and it is set only when the
            // ad has an icon.
            if (adView.getIconView() != null && nativeAd.getIcon() != null) {// 广告Logo
                ((AppCompatImageView) adView.getIconView()).setImageDrawable(((NativeAdImage) nativeAd.getIcon()).drawable);
            }
            if (adView.getHeadlineView() != null) {// 广告标题
                ((AppCompatTextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            }
            if (adView.getCallToActionView() != null) { // 广告行动按钮
                // 获取bean
                Map<String, ProbeAdListBean> subMap = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
                ProbeAdListBean bean = subMap.get("6");
                AppCompatTextView adAdvBtuTono = (AppCompatTextView) adView.getCallToActionView();
                adAdvBtuTono.setText(nativeAd.getCallToAction());
                // The call-to-action background follows the entry keyed "6": values "0", "1" and
                // "2" each pick a drawable, and any other value keeps the layout's own background.
                if (bean != null) {
                    String buttonType = bean.getAdvbuttionCondition();
                    switch (buttonType) {
                        case "0":
                            adAdvBtuTono.setBackgroundResource(R.drawable.ad_button_0);
                            break;
                        case "1":
                            adAdvBtuTono.setBackgroundResource(R.drawable.ad_button_1);
                            break;
                        case "2":
                            adAdvBtuTono.setBackgroundResource(R.drawable.ad_button);
                            break;
                    }
                }
            }
            if (adView.getBodyView() != null) {// 广告内容
                ((AppCompatTextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
            adView.setNativeAd(nativeAd);
            Log.i(TAG, "testADSHOW  原生展示成功." + probeNativeAdBean.getProbeAdListBean().getStyle());
            // Each drawn ad adds to the day's show count for "6" and sends an ad_show event.
            ProbeAdShowManager.getInstance().setFillTheDayShowNum("6");
            Map<String, ProbeAdListBean> subMap = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
            ProbeMasterHttpManager.logAdLoad(this, "ad_show", "", probeNativeAdBean.getProbeAdListBean(), subMap.get("6"));
            boolean mProbeIsConnected = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);
            // With isConn true, the connected slot is cleared; then "6" loads when the VPN is
            // connected, or "5" loads only if the unconnected slot is empty. With isConn false,
            // the unconnected slot is cleared; then "6" loads only if the connected slot is empty,
            // or "5" loads when disconnected.
            if (isConn) {
                AdCache.getInstance().setNativeCache(null);
                if (mProbeIsConnected) {
                    NativeAdUtils.getInstance().loadNativeAd(this, subMap.get("6"), mProbeIsConnected);
                } else {
                    if (AdCache.getInstance().getNativeAd() == null)
                        NativeAdUtils.getInstance().loadNativeAd(this, subMap.get("5"), mProbeIsConnected);
                }
            } else {
                AdCache.getInstance().setNativeAd(null);
                if (mProbeIsConnected) {
                    if (AdCache.getInstance().getNativeCache() == null) {
                        NativeAdUtils.getInstance().loadNativeAd(this, subMap.get("6"), mProbeIsConnected);
                    }
                } else {
                    NativeAdUtils.getInstance().loadNativeAd(this, subMap.get("5"), mProbeIsConnected);
                }
            }
            // removeAllViews before addView leaves exactly one ad view in the container, replacing
            // the skeleton or an earlier ad.
            if (mReportNativeAdFra != null) {
                mReportNativeAdFra.setVisibility(View.VISIBLE);
                mReportNativeAdFra.removeAllViews();
                mReportNativeAdFra.addView(adView);
            }
        } else {
            if (mReportNativeAdFra != null) {
                mReportNativeAdFra.removeAllViews();
                mReportNativeAdFra.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "ADSHOW onPause ");
        // Dropping the shared listener means a load that finishes while this screen is paused
        // cannot draw into it; loadReportAd installs a new one on a later resume.
        NativeAdUtils.getInstance().nativeListener = null;
        hideSkeletonScreen();
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started first on every path, so it is the next screen once this one
        // finishes.
        Intent intent = new Intent(ProbeReportActivity.this, MainActivity.class);
        startActivity(intent);

        boolean showAd = ProbeAdShowManager.getInstance().isShowAdAndAddShowOrClickNum("7");
        boolean mProbeIsConnected = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);
        Log.i(TAG, "ADSHOW  onBack ：： " + showAd + " isConnected ::" + mProbeIsConnected);
        // No interstitial is tried unless the entry "7" allows it and the saved VPN flag says
        // connected; otherwise the screen just finishes.
        if (!showAd || !mProbeIsConnected) {
            finish();
            PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, false);
            return;
        }

        Log.i(TAG, "ADSHOW  loadProbeMasterInterstitialAd :: begin ");
        PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);
        boolean isConnected = false;
        Map<String, ProbeAdListBean> subMap = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
        // 尝试获取连接广告缓存
        ProbeInterstitialAdBean adBean = AdCache.getInstance().getInterstitialAd();
        // Cached ads are shown below. A network load ends after this method has returned, so its
        // ad only gets its callbacks in onLoaded and waits in AdCache for a later screen.
        if (adBean != null) {
            // 有连接插页广告缓存
            interstitialAd = adBean.getInterstitialAd();
            // A connected-slot ad is attached with isConn true, so its paid events are reported;
            // an unconnected-slot ad gets false and is not reported.
            isConnected = true;
            showInterstitialAd(this, isConnected, adBean);
        } else {
            // 没有连接插页广告缓存,尝试获取未连接插页广告缓存。
            adBean = AdCache.getInstance().getCachedInterstitial();
            if (adBean != null) {
                // 有未连接插页广告缓存
                interstitialAd = adBean.getInterstitialAd();
                showInterstitialAd(this, false, adBean);
            } else {
                final ProbeAdListBean bean = subMap.get("7");
                InterstitialAdUtils.getInstance().loadInterstitialAd(ProbeReportActivity.this, bean, true, new InterstitialLoadListener() {
                    @Override
                    public void onFailed(LoadAdError loadError) {
                        Log.i(TAG, "onInterstitialAdFail :: " + loadError.message);
                        interstitialAd = null;
                    }

                    @Override
                    public void onLoaded(ProbeInterstitialAdBean probeInterstitialAdBean, boolean isConnected) {
                        Log.i(TAG, "ADSHOW  onInterstitialAdSuccess.");
                        interstitialAd = probeInterstitialAdBean.getInterstitialAd();
                        showInterstitialAd(ProbeReportActivity.this, isConnected, probeInterstitialAdBean);
                    }
                });
            }

        }
        // Only a cached ad can be set at this point, and showInterstitialAd has already attached
        // its callbacks before show is called on this activity.
        if (interstitialAd != null) {
            PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, true);
            interstitialAd.show(this);
        } else {
            Log.i(TAG, "ADSHOW  onBack == null");
            PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, false);
        }
        // Every path ends with the report screen finished and the stored report-ad flag written
        // false.
        finish();
        PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, false);
    }


    /**
     * Attaches the paid-event and show/click callbacks to an interstitial but does not show it;
     * showing is left to the caller. The VPN flag is read now, so the refill choice in onAdShowed
     * uses the state at attach time, not at show time.
     */
    public void showInterstitialAd(Context context, boolean isConn, final ProbeInterstitialAdBean probeInterstitialAdBean) {
        final Map<String, ProbeAdListBean> subMap = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
        boolean mProbeIsConnected = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);

        probeInterstitialAdBean.getInterstitialAd().setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                Log.i(TAG, "ADSHOW  onPaidEvent." + isConn);
                if (isConn) {
                    Log.i(TAG, "testADSHOW  ip价值上报." + probeInterstitialAdBean.getIp());
                    BigDecimal revenue =
                            new BigDecimal(adValue.valueMicros).divide(new BigDecimal(1000000L));
                    AppEventsLogger logger = AppEventsLogger.newLogger(context);
                    logger.logPurchase(revenue, Currency.getInstance(adValue.currencyCode));
                    ProbeMasterHttpManager.reportAdsWorth(context,
                            probeInterstitialAdBean.getIp(),
                            probeInterstitialAdBean.getProbeAdListBean().getAdvId(),
                            probeInterstitialAdBean.getProbeAdListBean().getInfoMold(),
                            adValue.currencyCode,
                            adValue.precisionType,
                            adValue.valueMicros,
                            probeInterstitialAdBean.getCountry()
                    );
                }
            }
        });

        // A one-element array lets the anonymous callback change the flag, so at most one click
        // per ad is logged.
        final boolean[] isClick = {false};
        probeInterstitialAdBean.getInterstitialAd().setInterstitialAdCallback(new InterstitialAdCallback() {
            @Override
            public void onAdShowed() {
                Log.i(TAG, "testADSHOW  .插页显示成功 -》" + probeInterstitialAdBean.getProbeAdListBean().getStyle());
                ProbeAdShowManager.getInstance().setFillTheDayShowNum("7");
                ProbeMasterHttpManager.logAdLoad(ProbeReportActivity.this, "ad_show", "", probeInterstitialAdBean.getProbeAdListBean(), subMap.get("7"));
                // With isConn true, the interstitial pool is cleared; then "3" loads when
                // connected, or "1" loads only if the cached-interstitial slot is empty. With
                // isConn false, the interstitial slot is cleared; then "1" loads when
                // disconnected, or "3" loads if getInterstitialAd returns null.
                if (isConn) {
                    // 刷新连接广告缓存
                    AdCache.getInstance().setInterstitialPool(null);
                    if (!mProbeIsConnected) {
                        if (AdCache.getInstance().getCachedInterstitial() == null) {
                            // 加载未连接广告
                            InterstitialAdUtils.getInstance().loadInterstitialAd(context, subMap.get("1"), false, null);
                        }
                    } else {
                        // 加载连接广告
                        InterstitialAdUtils.getInstance().loadInterstitialAd(context, subMap.get("3"), true, null);
                    }
                } else {
                    // 刷新未连接广告缓存
                    AdCache.getInstance().setInterstitialAd(null);
                    if (!mProbeIsConnected) {
                        InterstitialAdUtils.getInstance().loadInterstitialAd(context, subMap.get("1"), false, null);
                    } else {
                        if (AdCache.getInstance().getInterstitialAd() == null) {
                            // 加载连接广告
                            InterstitialAdUtils.getInstance().loadInterstitialAd(context, subMap.get("3"), true, null);
                        }
                    }
                }
            }

            @Override
            public void onAdDismissed() {
                interstitialAd = null;
            }

            @Override
            public void onAdFailedToShow(AdLoadError adError) {
                Log.i(TAG, "testADSHOW  .插页显示失败 -》" + probeInterstitialAdBean.getProbeAdListBean().getStyle());
                interstitialAd = null;
            }

            @Override
            public void onAdClicked() {
                if (isClick[0])
                    return;
                isClick[0] = true;
                Log.i(TAG, "testADSHOW  .插页点击成功 -》" + probeInterstitialAdBean.getProbeAdListBean().getStyle());
                // A click also stores the clicked flag in preferences and is logged against the
                // current node, using empty strings when there is none.
                PrefsUtil.putValue(ConstantUtils.SP_PROBE_NATIVE_AD_CLICKED, true);
                ProbeNodesBean bean = ProbeMasterHttpManager.getCurrentNode();
                ProbeMasterHttpManager.logAdClick(ProbeReportActivity.this, bean == null ? "" : bean.getStrNo(), bean == null ? "" : bean.getMachineNum(), probeInterstitialAdBean.getProbeAdListBean(), subMap.get("7"));
                ProbeAdShowManager.getInstance().setFillClickNum("7");
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad marks are reset and the chronometer is stopped; the VPN listeners are removed so
        // VpnStatus no longer calls this destroyed activity.
        isNotLoadNativeAd = false;
        isAdClicked = false;
        isAdShowed = false;
        if (mProbeReportConnectTime != null)
            mProbeReportConnectTime.stop();
        VpnStatus.removeStateListener(this);
        VpnStatus.removeByteCountListener(this);
    }


    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onTitleClick(View v) {

    }


    /**
     * The reference is set to null after hiding, so calling this again does nothing until a new
     * skeleton is shown.
     */
    public void hideSkeletonScreen() {
        if (skeletonScreen != null) {
            skeletonScreen.hide();
            skeletonScreen = null;
        }
    }

    /**
     * Click handler for an exit dialog: it closes the dialog held in its dialog field, which must
     * be set before a click, and then ends the whole process with System.exit(0).
     */
    static class ExitConfirmListener implements View.OnClickListener {
        public ProbeReportActivity owner;
        public AlertDialog dialog;

        @Override
        public void onClick(View view) {
            this.dialog.dismiss();
            System.exit(0);
        }
    }
}
