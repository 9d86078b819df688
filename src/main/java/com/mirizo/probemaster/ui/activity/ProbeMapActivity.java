/*
 * Shows a location report for an IP address: the address passed in the intent is sent to a
 * geo-info endpoint, and the reply fills a text panel and points the embedded WebView at a map
 * centred on the returned coordinates. Alongside the report the screen runs two ad flows. One is a
 * native ad placed in a container on resume, taken from AdCache or fetched through NativeAdUtils.
 * The other is an interstitial offered when the user presses back. Sources are chosen from the
 * SP_VPN_CONNECTED_STATUS preference and the AdCache entries, and shown ads start loads that
 * refill the caches. Paid events on connected-source ads are logged and reported to the server,
 * while show and click counts go to ProbeAdShowManager.
 */
package com.mirizo.probemaster.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.ads.DeviceInfo;
import app.ads.InterstitialAdUtils;
import app.ads.NativeAdUtils;
import app.ads.core.AdCache;
import app.ads.core.DecryptingResultListener;
import app.ads.core.EncryptedPrefsHelper;
import app.ads.core.PrefsUtil;
import app.ads.core.ProbeAdShowManager;
import app.ads.core.ProbeMasterHttpManager;
import app.ads.core.LogUtils;
import app.base.TitleBarActivity;
import app.http.HttpClient;
import app.http.request.BaseRequest;

import com.mirizo.probemaster.data.ProbeAdListBean;
import com.mirizo.probemaster.data.ProbeInterstitialAdBean;
import com.mirizo.probemaster.data.ProbeNativeAdBean;
import com.mirizo.probemaster.data.ProbeNodesBean;
import com.mirizo.probemaster.utils.ConstantUtils;
import com.mirizo.probemaster.view.ProbeRoundedWebView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.yana.probemaster.R;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import listener.InterstitialLoadListener;

import interstitial.InterstitialAd;

import adsdk.AdLoadError;
import adsdk.AdValue;
import adsdk.InterstitialAdCallback;
import adsdk.LoadAdError;
import adsdk.OnPaidEventListener;

import image.NativeAdImage;

import nativead.NativeAd;

import skeleton.SkeletonScreen;


/**
 * Title-bar activity tying the report lookup to the shared ad singletons; initListener uses the
 * WebView found in initData and starts a lookup whose callbacks write to the report views, so
 * those views must be bound first.
 */
public class ProbeMapActivity extends TitleBarActivity implements View.OnClickListener {
    private static final String TAG = "ProbeMapActivity";


    private AppCompatImageView mImResultTitlebar;
    private AppCompatTextView mTvResultTitlebar;
    private AppCompatImageView mMapRightResultTitlebar;
    private ProbeRoundedWebView mProbeMapWebview;
    private AppCompatImageView mProbeReportImgConnectFlag;
    private AppCompatTextView mProbeReportTextConnectFlag;
    private AppCompatTextView mProbeReportIp;
    private AppCompatTextView mProbeMapAddress;
    private AppCompatTextView mProbeMapLat;
    private AppCompatTextView mProbeMapLng;

    /**
     * Interstitial to show on back; set from a cached bean or a load callback, and cleared when
     * loading or showing fails or when the ad is dismissed.
     */
    private InterstitialAd interstitialAd;

    /**
     * Report panel; hidden until a successful lookup fills it and hidden again on request errors.
     */
    private LinearLayout mLlReportView;


    private FrameLayout mReportNativeAdFra;


    /**
     * Intent extra key under which callers pass the IP to look up.
     */
    public static String PROBE_REPORT_IP_KEY = "probe_report_ip_key11";
    /**
     * Starts as the intent's address, then is overwritten by the zoneAddress the server returns;
     * the refresh button re-queries with whatever value it holds.
     */
    private String zoneAddress = "";
    /**
     * Shimmer placeholder shown over the native-ad container while an ad loads; hideSkeletonScreen
     * hides it and nulls this field.
     */
    private SkeletonScreen skeletonScreen;

    /**
     * Counts gated resumes while SP_PROBE_REPORT_NATIVE_AD is set; reset on stop and whenever
     * onResume starts a load.
     */
    private int number = 0;
    /**
     * Set on the first native-ad click so later clicks are not reported again; together with
     * isAdShowed it stops onResume from starting new loads once an ad was shown or clicked.
     */
    private boolean isAdClicked = false;
    private boolean isAdShowed = false;

    /**
     * True while a native request from loadNativeAd is pending; the listener ignores results when
     * false, so once an ad is placed or the failure path has cleared the container, later results
     * do not change the view.
     */
    private boolean isRefresh = false;


    @Override
    public int getLayoutId() {
        return R.layout.map_activity;
    }

    @Override
    public void initData() {
        mImResultTitlebar = findViewById(R.id.im_result_titlebar);
        mLlReportView = findViewById(R.id.ll_report_view);
        // The report panel starts hidden so no empty fields show before the first reply arrives.
        mLlReportView.setVisibility(View.GONE);
        mImResultTitlebar.setOnClickListener(this);
        mTvResultTitlebar = findViewById(R.id.tv_result_titlebar);
        mMapRightResultTitlebar = findViewById(R.id.map_right_result_titlebar);
        mMapRightResultTitlebar.setOnClickListener(this);
        mProbeMapWebview = findViewById(R.id.probe_map_webview);
        mProbeReportImgConnectFlag = findViewById(R.id.probe_report_img_connect_flag);
        mProbeReportTextConnectFlag = findViewById(R.id.probe_report_text_connect_flag);
        mProbeReportIp = findViewById(R.id.probe_report_ip);
        mProbeMapAddress = findViewById(R.id.probe_map_address);
        mProbeMapLat = findViewById(R.id.probe_map_lat);
        mProbeMapLng = findViewById(R.id.probe_map_lng);
        mReportNativeAdFra = findViewById(R.id.report_native_ad);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @SuppressWarnings("all")
    public void initListener() {
        // Setting a WebViewClient keeps navigation inside this WebView instead of handing URLs to
        // another app.
        mProbeMapWebview.setWebViewClient(new WebViewClient());
        mProbeMapWebview.setWebChromeClient(new WebChromeClient());
        // Nested scrolling is off so drags on the map are not passed on to an enclosing scrolling
        // parent.
        mProbeMapWebview.setNestedScrollingEnabled(false);
        mProbeMapWebview.setVerticalScrollBarEnabled(false);//禁止垂直滚动条显示

        // The map page needs JavaScript and DOM storage; mixed content is always allowed so HTTP
        // resources can load inside the HTTPS map page.
        WebSettings webSettings = mProbeMapWebview.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);//支持js脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许JavaScript 打开窗口
        webSettings.setDomStorageEnabled(true);//允许使用DOM存储API，例如localStorage
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // A missing extra becomes an empty address for this first request only; zoneAddress itself
        // stays null until a reply overwrites it.
        zoneAddress = getIntent().getStringExtra(PROBE_REPORT_IP_KEY);
        requestLocation(TextUtils.isEmpty(zoneAddress) ? "" : zoneAddress);
    }

    /**
     * Left empty: the title-bar icons in this layout get their clicks through onClick below.
     */
    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onClick(View v) {
        // The back icon goes through onBackPressed so it gets the same interstitial handling as
        // the system back key; the right icon repeats the lookup with the current zoneAddress.
        switch (v.getId()) {
            case R.id.im_result_titlebar:
                onBackPressed();
                break;
            case R.id.map_right_result_titlebar:
                requestLocation(zoneAddress);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flags that otherwise block onResume from loading another native ad.
        isAdClicked = false;
        isAdShowed = false;
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "ADSHOW  loadProbeMasterInterstitialAd :: begin ");
        // Source order for the back interstitial: the bean from getInterstitialAd, then the one
        // from getCachedInterstitial, then a fresh load using cache entry "4" when connected or
        // "2" when not.
        boolean connectedAd = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);
        Map<String, ProbeAdListBean> cacheMap = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
        ProbeInterstitialAdBean reportInterAd = AdCache.getInstance().getInterstitialAd();
        if (null != reportInterAd) {//isConnect inter cache
            // A cached bean gets its paid and show callbacks attached right away, so
            // interstitialAd is ready for the show check below.
            interstitialAd = reportInterAd.getInterstitialAd();
            showInterstitialAd(this, true, reportInterAd);


        } else {//查询 notConnect inter cache
            ProbeInterstitialAdBean notConnectedAd = AdCache.getInstance().getCachedInterstitial();
            if (null == notConnectedAd) {
                if (connectedAd) {
                    //上报ip已连接的请求插页广告
                    ProbeAdListBean config = cacheMap.get("4");
                    // This ad takes part in this back press only if onLoaded has already run when
                    // the check below executes; otherwise interstitialAd keeps its previous value.
                    InterstitialAdUtils.getInstance().loadInterstitialAd(this, config, true, new InterstitialLoadListener() {
                        @Override
                        public void onFailed(LoadAdError loadAdError) {
                            Log.i(TAG, "onInterstitialAdFail :: " + loadAdError.message);
                            interstitialAd = null;
                        }

                        @Override
                        public void onLoaded(ProbeInterstitialAdBean interstitialAdBean, boolean isConnect) {
                            Log.i(TAG, "ADSHOW  onInterstitialAdSuccess.");
                            interstitialAd = interstitialAdBean.getInterstitialAd();
                            showInterstitialAd(ProbeMapActivity.this, isConnect, interstitialAdBean);
                        }
                    });
                } else {
                    //上报ip未连接的请求插页广告
                    ProbeAdListBean config = cacheMap.get("2");
                    InterstitialAdUtils.getInstance().loadInterstitialAd(this, config, false, new InterstitialLoadListener() {
                        @Override
                        public void onFailed(LoadAdError loadAdError) {
                            Log.i(TAG, "onInterstitialAdFail :: " + loadAdError.message);
                            interstitialAd = null;
                        }

                        @Override
                        public void onLoaded(ProbeInterstitialAdBean interstitialAdBean, boolean isConnect) {
                            Log.i(TAG, "ADSHOW  onInterstitialAdSuccess.");
                            interstitialAd = interstitialAdBean.getInterstitialAd();
                            showInterstitialAd(ProbeMapActivity.this, isConnect, interstitialAdBean);
                        }
                    });
                }

            } else {
                interstitialAd = notConnectedAd.getInterstitialAd();
                // The bean is flagged as not connected, so its paid events are not reported and
                // onAdShowed clears the getInterstitialAd slot.
                showInterstitialAd(this, false, notConnectedAd);
            }
        }

        // Showing needs both the ProbeAdShowManager gate for "2" and no connecting state in
        // SP_VPN_CONNECTED_STATUS_CONNECTING; the gate is queried on every back press, even when
        // no ad is available.
        boolean oddShowNum = ProbeAdShowManager.getInstance().isShowAdAndAddShowOrClickNum("2");
        boolean connectingAd = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS_CONNECTING, false);
        Log.i(TAG, "ADSHOW  onBack ：： " + oddShowNum + " isConnecting ::" + connectingAd);
        if (oddShowNum && !connectingAd) {
            if (interstitialAd != null) {

                Log.i(TAG, "ADSHOW  oddShowNum true");
                interstitialAd.show(this);
            } else {
                Log.i(TAG, "ADSHOW  onBack == null");
            }
        }
        // No branch above returns early, so super runs after the show call and the screen closes
        // whether or not an ad was shown.
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "ADSHOW onResume isNotLoadNativeAd :: ");
        // When the "17" gate says no, the container is emptied and hidden; otherwise the counter
        // and flags decide whether this resume starts a native load.
        boolean adViewShow = ProbeAdShowManager.getInstance().isShowAdAndAddShowOrClickNum("17");
        LogUtils.logWithFlag("ADSHOW  onResume ：： ", adViewShow, TAG);
        if (!adViewShow) {
            if (mReportNativeAdFra != null) {
                mReportNativeAdFra.removeAllViews();
                mReportNativeAdFra.setVisibility(View.GONE);
            }
        } else {
            number += 1;
            boolean isShowInterAd = PrefsUtil.getBoolean(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, false);
            Log.i(TAG, "ADSHOW onResume isShowInterAd ::" + isShowInterAd + "  number::" + number);
            // With SP_PROBE_REPORT_NATIVE_AD set, only the second counted resume loads: from
            // number 0 the first resume makes it 1 and does nothing, and the second makes it 2,
            // loads, resets it to 0 and clears the flag. Because onStop also resets number, only
            // resumes with no stop between them count toward 2.
            if (isShowInterAd) {
                if (number == 2) {
                    number = 0;
                    loadNativeAd();
                    PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, false);
                }
            } else {
                // Without the flag, a load starts on each gated resume until an ad has been shown
                // or clicked on this screen.
                if (!isAdClicked && !isAdShowed) {
                    number = 0;
                    loadNativeAd();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "ADSHOW onStop ");
        // Clears the resume counter so the next pass through onResume counts from zero.
        number = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "ADSHOW onPause ");
        // Removing the listener from the NativeAdUtils singleton drops its references to this
        // screen's views; loadNativeAd installs a new one on the next load.
        NativeAdUtils.getInstance().nativeListener = null;
        hideSkeletonScreen();
    }

    /**
     * Fetches geo info for currentIp and routes the reply by its turnBack code; both retry paths
     * call this method again, so it can repeat until a reply succeeds.
     */
    public final void requestLocation(String currentIp) {
        Log.i(TAG, "ADSHOW  getProbeLocationIp ip ：： " + currentIp);
        ProbeMasterHttpManager.ResultCallback createNodeCallback = new ProbeMasterHttpManager.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("ADSHOW  getProbeLocationIp resultSuccess ：： ", result, TAG);
                try {
                    JSONObject resultObject = new JSONObject(result);
                    String turnBack = resultObject.getString("turnBack");
                    // turnBack arrives as a string: 200 fills the report; 40017, 40018 and 40023
                    // call requestToken and repeat the same lookup from its callback; any other
                    // code is only logged.
                    if (Integer.parseInt(turnBack) == 200) {
                        fillReportDetail(ProbeMapActivity.this, resultObject);

                    } else if (Integer.parseInt(turnBack) == 40017 || Integer.parseInt(turnBack) == 40018 || Integer.parseInt(turnBack) == 40023) {
                        ProbeMasterHttpManager.requestToken(ProbeMapActivity.this, () -> requestLocation(currentIp));
                    } else {
                        Log.i(TAG, "ADSHOW  resultSuccess ：： " + turnBack);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String resultFail) {
                LogUtils.logInfo("ADSHOW  getProbeAppConfig resultFail ：： ", resultFail, TAG);
                // On failure the panel is hidden and the same request is repeated after 5 s while
                // the screen is open.
                mLlReportView.setVisibility(View.GONE);
                if (!isFinishing()) {
                    mLlReportView.postDelayed(() -> requestLocation(currentIp), 5000);
                }
            }
        };
        String token = PrefsUtil.getString(ConstantUtils.SP_PROBE_MASTER_TOKEN_KEY, "");
        // currentIp is concatenated without URL encoding; an empty address gives a locationIp
        // parameter with no value.
        String appConfigUrl = "/internet/paas/application/versions1/geoInfoIp/config?locationIp=" + currentIp + "&softwareKey=" + "YOUR_SOFTWARE_KEY";
        String aesKey = EncryptedPrefsHelper.getEncryptedString(this, ConstantUtils.SP_AES_KEY);
        BaseRequest request = HttpClient.get(appConfigUrl);
        // The stored token is sent as the Authorization header, or an empty string when none has
        // been saved.
        request.headers.put("Authorization", token);
        // The callback is wrapped in DecryptingResultListener together with the stored AES key, so
        // onSuccess receives the reply only after that listener has handled it.
        request.listener = new DecryptingResultListener(createNodeCallback, aesKey);
        request.enqueue();
    }

    /**
     * Static, with the activity passed in explicitly; reads every field from the reply's detail
     * object. A missing key throws JSONException after the panel was made visible and earlier
     * fields were set, leaving a partly filled report.
     */
    public static void fillReportDetail(ProbeMapActivity activity, JSONObject resultObject) throws JSONException {
        activity.mLlReportView.setVisibility(View.VISIBLE);
        // Overwriting zoneAddress here means the refresh button queries with the server's value
        // from now on.
        activity.zoneAddress = resultObject.getJSONObject("detail").getString("zoneAddress");
        activity.mTvResultTitlebar.setText(activity.zoneAddress);
        activity.mProbeReportIp.setText(activity.zoneAddress);

        String lat = resultObject.getJSONObject("detail").getString("elevation");//latitude 纬度
        activity.mProbeMapLat.setText(lat);
        String lng = resultObject.getJSONObject("detail").getString("sway");//longitude 经度
        activity.mProbeMapLng.setText(lng);
        // The map address is built from the raw strings: elevation 40.7 and sway -74.0 give a path
        // ending in @40.7,-74.0,11z, where the 11z suffix sets the zoom.
        String epssLat = "https://www.google.com/maps/@" + lat + ",";
        String url = epssLat + lng + ",11z";
        activity.mProbeMapWebview.loadUrl(url);

        String landscape = resultObject.getJSONObject("detail").getString("landscape");
        activity.mProbeReportTextConnectFlag.setText(landscape);
        String code = resultObject.getJSONObject("detail").getString("landscapeCode");
        // Android resource names cannot contain hyphens, so a code such as pt-BR is looked up as
        // pt_BR.
        int flagId = DeviceInfo.getDrawableId(activity, code.replace("-", "_"));
        activity.mProbeReportImgConnectFlag.setImageResource(flagId);
        String cityName = resultObject.getJSONObject("detail").getString("abadCity");
        activity.mProbeMapAddress.setText(cityName);
    }



    /**
     * Shows a shimmer placeholder and installs the result listener. It then uses the cached
     * connected ad if one exists, starts a connected load with entry "6" if none is cached and
     * SP_VPN_CONNECTED_STATUS is set, or else hides the container.
     */
    public final void loadNativeAd() {
        boolean adViewShow = ProbeAdShowManager.getInstance().isShowAdAndAddShowOrClickNum("17");
        if (adViewShow && mReportNativeAdFra != null) {
            // Placeholder uses the probe_native_ad_load layout, shimmering at a 30 degree angle
            // with a 1500 ms animation.
            SkeletonScreen.Builder builder = new SkeletonScreen.Builder(mReportNativeAdFra);
            builder.layoutId = R.layout.probe_native_ad_load;
            builder.duration = 1500;
            builder.shimmer = true;
            builder.angle = 30;
            skeletonScreen = builder.show();
        }

        Log.i(TAG, "ADSHOW  setNativeClick begin.");
        // Set before the listener is installed so that a result from the load started below is
        // accepted.
        isRefresh = true;
        NativeAdUtils.getInstance().nativeListener = new NativeAdUtils.NativeAdListener() {
            @Override
            public void onAdLoaded(ProbeNativeAdBean nativeAdBean, boolean isConnected) {
                Log.i(TAG, "ADSHOW  onNativeAdSuccess . isRefresh :: " + isRefresh);
                if (isRefresh) {
                    // adViewShow is the gate value read when this load began, not read again when
                    // the result arrives.
                    setNativeAdView(nativeAdBean, isConnected, adViewShow);
                }
            }

            @Override
            public void onAdFailed(String error) {
                Log.i(TAG, "ADSHOW  onNativeAdFail ." + error + " isRefresh;" + isRefresh);
                if (isRefresh) {
                    // A failed load falls back to the cached connected ad; only when that is also
                    // empty is the container cleared and further results ignored.
                    ProbeNativeAdBean connectedNative = AdCache.getInstance().getNativeCache();
                    if (connectedNative != null) {
                        Log.i(TAG, "ADSHOW  onNativeAdFail . connectedNative");
                        setNativeAdView(connectedNative, true, adViewShow);
                    } else {
                        Log.i(TAG, "ADSHOW  onNativeAdFail . null");
                        if (mReportNativeAdFra != null) {
                            mReportNativeAdFra.removeAllViews();
                            mReportNativeAdFra.setVisibility(View.GONE);
                            hideSkeletonScreen();
                        }
                        isRefresh = false;
                    }
                }


            }

            @Override
            public void onAdAlreadyLoading() {
            }

            @Override
            public void onAdClicked(ProbeAdListBean adConfig) {
                Log.i(TAG, "ADSHOW  onAdClickedCallBack ." + isAdClicked);
                // Only the first native-ad click on this screen is reported and counted; onDestroy
                // clears the flag.
                if (isAdClicked) {
                    return;
                }
                isAdClicked = true;
                //上报广告点击
                ProbeNodesBean currentNode = ProbeMasterHttpManager.getCurrentNode();
                Map<String, ProbeAdListBean> cacheMap = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
                // When there is no current node, the click is reported with empty id and address
                // strings.
                ProbeMasterHttpManager.logAdClick(ProbeMapActivity.this, currentNode == null ? "" : currentNode.getStrNo(), currentNode == null ? "" : currentNode.getMachineNum(), adConfig, cacheMap.get("17"));
                ProbeAdShowManager.getInstance().setFillClickNum("17");

            }
        };
        boolean connectedAd = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);
        Log.i(TAG, "ADSHOW  loadProbeMasterNativeAd :: begin  isConnected :: " + connectedAd);
        Map<String, ProbeAdListBean> cacheMap = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
        ProbeNativeAdBean connectedNative = AdCache.getInstance().getNativeCache();

        // A cached ad is preferred; the fetch started in the first branch reports back through the
        // listener above.
        if (connectedNative == null && connectedAd) {
            ProbeAdListBean config = cacheMap.get("6");
            //上报ip已连接的请求广告
            Log.i(TAG, "ADSHOW  loadProbeNativeAd begin.");
            NativeAdUtils.getInstance().loadNativeAd(this, config, true);
        } else if (connectedNative != null) {
            Log.i(TAG, "ADSHOW  loadProbeMasterNativeAd . connectedNative");
            setNativeAdView(connectedNative, true, adViewShow);
        } else {
            if (mReportNativeAdFra != null) {
                mReportNativeAdFra.removeAllViews();
                mReportNativeAdFra.setVisibility(View.GONE);
                hideSkeletonScreen();
            }
        }

    }

    /**
     * Places a native ad in the container when canLoad is true, or empties and hides the container
     * otherwise. After placing an ad it records the show and starts loads to refill the caches,
     * with isConnected telling which cache the ad came from.
     */
    public final void setNativeAdView(ProbeNativeAdBean nativeAdBean, boolean isConnected, boolean canLoad) {
        Log.i(TAG, "ADSHOW  setNativeAdView ：： " + canLoad);
        hideSkeletonScreen();

        if (canLoad) {
            NativeAdView nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.probe_native_ad, null);
            // Clearing isRefresh stops the pending listener from placing another ad, and
            // isAdShowed stops onResume from starting new loads.
            isRefresh = false;
            isAdShowed = true;
            // Each asset view is registered with the NativeAdView, then filled below from the
            // matching ad field; the null checks skip any asset the layout lacks.
            MediaView mediaView = nativeAdView.findViewById(R.id.native_ad_img);
            nativeAdView.setMediaView(mediaView);

            View appIcon = nativeAdView.findViewById(R.id.native_ad_app_icon);
            nativeAdView.setIconView(appIcon);

            View appHead = nativeAdView.findViewById(R.id.native_ad_app_head);
            nativeAdView.setHeadlineView(appHead);

            View appBtn = nativeAdView.findViewById(R.id.native_ad_app_btn);
            nativeAdView.setCallToActionView(appBtn);

            View appContent = nativeAdView.findViewById(R.id.native_ad_app_content);
            nativeAdView.setBodyView(appContent);

            NativeAd nativeAd = nativeAdBean.getNativeAd();
            // Paid events are reported only for ads that came from the connected source.
            nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    Log.i(TAG, "ADSHOW nativeAd onPaidEvent." + isConnected);
                    if (isConnected) {
                        Log.i(TAG, "testADSHOW  ip价值上报." + nativeAdBean.getIp());
                        // valueMicros is scaled to whole currency units: 1,250,000 micros becomes
                        // 1.25. Dividing by 10^6 always terminates, so this BigDecimal.divide
                        // cannot throw.
                        BigDecimal advalue = new BigDecimal(adValue.valueMicros).divide(new BigDecimal(1E06));
                        // The scaled value is logged as a purchase in the ad's currency, then sent
                        // with the ad's ip, id, platform and country to reportAdsWorth.
                        AppEventsLogger logger = AppEventsLogger.newLogger(ProbeMapActivity.this);
                        logger.logPurchase(advalue, Currency.getInstance(adValue.currencyCode));

                        String ipAddress = nativeAdBean.getIp();
                        String requestAdId = nativeAdBean.getProbeAdListBean().getAdvId();
                        String requestPlatform = nativeAdBean.getProbeAdListBean().getInfoMold();
                        String currencyCode = adValue.currencyCode;
                        int precisionType = adValue.precisionType;
                        long micros = adValue.valueMicros;
                        String country = nativeAdBean.getCountry();
                        ProbeMasterHttpManager.reportAdsWorth(ProbeMapActivity.this, ipAddress, requestAdId, requestPlatform, currencyCode, precisionType, micros, country);

                    }
                }
            });
            if (nativeAdView.getMediaView() != null) {
                nativeAdView.getMediaView().setMediaContent(nativeAd.getMediaContent());
            }
            if (nativeAdView.getIconView() != null) {
                if (nativeAd.getIcon() != null) {
                    ((AppCompatImageView) nativeAdView.getIconView()).setImageDrawable(((NativeAdImage) nativeAd.getIcon()).drawable);
                }
            }
            if (nativeAdView.getHeadlineView() != null) {
                ((AppCompatTextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
            }
            if (nativeAdView.getCallToActionView() != null) {

                ProbeAdListBean adConfig = nativeAdBean.getProbeAdListBean();
                AppCompatTextView textView = (AppCompatTextView) nativeAdView.getCallToActionView();
                textView.setText(nativeAd.getCallToAction());
                if (adConfig != null) {
                    // The configured button condition picks the call-to-action background: "0",
                    // "1" and "2" each map to a drawable, and any other value keeps the layout's
                    // own background.
                    switch (adConfig.getAdvbuttionCondition()) {
                        case "0":
                            textView.setBackgroundResource(R.drawable.ad_button_0);
                            break;
                        case "1":
                            textView.setBackgroundResource(R.drawable.ad_button_1);
                            break;
                        case "2":
                            textView.setBackgroundResource(R.drawable.ad_button);
                            break;
                        default:
                            break;
                    }
                }
            }
            if (nativeAdView.getBodyView() != null) {
                ((AppCompatTextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
            }
            nativeAdView.setNativeAd(nativeAd);

            Log.i(TAG, "testADSHOW  原生展示成功 ." + nativeAdBean.getProbeAdListBean().getStyle());
            // The show is counted and logged before the refill, with cache entry "17" passed
            // alongside the ad's own config.
            ProbeAdShowManager.getInstance().setFillTheDayShowNum("17");

            Map<String, ProbeAdListBean> cacheMap = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
            ProbeMasterHttpManager.logAdLoad(this, "ad_show", "", nativeAdBean.getProbeAdListBean(), cacheMap.get("17"));

            // Refill rules: an ad from the connected cache clears that cache, then loads entry "6"
            // if currently connected, or entry "5" only when getNativeAd is empty. An ad from the
            // other cache clears getNativeAd and mirrors this. The connected state is read now,
            // not when the ad was fetched.
            boolean connectedAd = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);
            if (isConnected) {
                AdCache.getInstance().setNativeCache(null);
                if (connectedAd) {
                    //已连接的原生广告
                    ProbeAdListBean adListBean = cacheMap.get("6");
                    NativeAdUtils.getInstance().loadNativeAd(this, adListBean, true);
                } else {
                    if (AdCache.getInstance().getNativeAd() == null) {
                        //未连接的原生广告
                        ProbeAdListBean adListBean = cacheMap.get("5");
                        NativeAdUtils.getInstance().loadNativeAd(this, adListBean, false);
                    }
                }
            } else {
                AdCache.getInstance().setNativeAd(null);
                if (connectedAd) {
                    if (AdCache.getInstance().getNativeCache() == null) {

                        ProbeAdListBean adListBean = cacheMap.get("6");
                        NativeAdUtils.getInstance().loadNativeAd(this, adListBean, true);
                    }
                } else {
                    //未连接的原生广告
                    ProbeAdListBean adListBean = cacheMap.get("5");
                    NativeAdUtils.getInstance().loadNativeAd(this, adListBean, false);
                }
            }
            //展示原生广告
            if (mReportNativeAdFra != null) {
                mReportNativeAdFra.setVisibility(View.VISIBLE);
                // removeAllViews before addView keeps a single ad view in the container, replacing
                // any earlier one.
                mReportNativeAdFra.removeAllViews();
                mReportNativeAdFra.addView(nativeAdView);
            }

        } else {
            if (mReportNativeAdFra != null) {
                mReportNativeAdFra.removeAllViews();
                mReportNativeAdFra.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Attaches paid and lifecycle callbacks to the bean's ad without showing it; onBackPressed
     * calls show afterwards. cacheMap and connectedAd are read once here, and the callbacks use
     * these values.
     */
    public void showInterstitialAd(final Context context, final boolean isConnected, final ProbeInterstitialAdBean resultBean) {
        Map<String, ProbeAdListBean> cacheMap = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
        boolean connectedAd = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);
        resultBean.getInterstitialAd().setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                Log.i(TAG, "ADSHOW  onPaidEvent." + isConnected + " " + resultBean.getProbeAdListBean().getStyle());
                if (isConnected) {
                    Log.i(TAG, "testADSHOW  ip价值上报." + resultBean.getIp());
                    // Same scaling as the native path: 2,500 micros becomes 0.0025.
                    BigDecimal advalue = new BigDecimal(adValue.valueMicros).divide(new BigDecimal(1E06));
                    AppEventsLogger logger = AppEventsLogger.newLogger(context);
                    logger.logPurchase(advalue, Currency.getInstance(adValue.currencyCode));

                    String ipAddress = resultBean.getIp();
                    String requestAdId = resultBean.getProbeAdListBean().getAdvId();
                    String requestPlatform = resultBean.getProbeAdListBean().getInfoMold();
                    String currencyCode = adValue.currencyCode;
                    int precisionType = adValue.precisionType;
                    long micros = adValue.valueMicros;
                    String country = resultBean.getCountry();
                    ProbeMasterHttpManager.reportAdsWorth(context, ipAddress, requestAdId, requestPlatform, currencyCode, precisionType, micros, country);
                }
            }
        });
        // A one-element array lets the anonymous callback change a flag captured from this method,
        // limiting click reporting to the first click on this ad.
        final boolean[] isClick = {false};
        resultBean.getInterstitialAd().setInterstitialAdCallback(new InterstitialAdCallback() {
            @Override
            public void onAdShowed() {
                Log.i(TAG, "testADSHOW  插页. 展示成功 " + resultBean.getProbeAdListBean().getStyle());
                ProbeAdShowManager.getInstance().setFillTheDayShowNum("2");
                ProbeMasterHttpManager.logAdLoad(ProbeMapActivity.this, "ad_show", "", resultBean.getProbeAdListBean(), cacheMap.get("2"));
                // From the connected source the pool is cleared, then entry "3" loads if
                // connected, or entry "1" loads only when getCachedInterstitial is empty. From the
                // other source the getInterstitialAd slot is cleared and the loads mirror this.
                // All these loads pass a null listener.
                if (isConnected) {
                    AdCache.getInstance().setInterstitialPool(null);
                    if (connectedAd) {
                        ProbeAdListBean adListBean = cacheMap.get("3");
                        InterstitialAdUtils.getInstance().loadInterstitialAd(context, adListBean, true, null);
                    } else {
                        if (AdCache.getInstance().getCachedInterstitial() == null) {
                            ProbeAdListBean adListBean = cacheMap.get("1");
                            InterstitialAdUtils.getInstance().loadInterstitialAd(context, adListBean, false, null);
                        }
                    }
                } else {
                    AdCache.getInstance().setInterstitialAd(null);
                    if (connectedAd) {
                        if (AdCache.getInstance().getInterstitialAd() == null) {
                            ProbeAdListBean adListBean = cacheMap.get("3");
                            InterstitialAdUtils.getInstance().loadInterstitialAd(context, adListBean, true, null);
                        }
                    } else {
                        ProbeAdListBean adListBean = cacheMap.get("1");
                        InterstitialAdUtils.getInstance().loadInterstitialAd(context, adListBean, false, null);
                    }
                }
            }

            @Override
            public void onAdFailedToShow(AdLoadError loadError) {
                Log.i(TAG, "testADSHOW  插页. 展示失败 " + resultBean.getProbeAdListBean().getStyle());
                // Clearing the field means a later back press that finds no cached bean does not
                // try to show this ad again.
                interstitialAd = null;
            }

            @Override
            public void onAdClicked() {
                if (isClick[0]) {
                    return;
                }
                isClick[0] = true;
                Log.i(TAG, "testADSHOW  插页. 点击" + resultBean.getProbeAdListBean().getStyle());
                // The click also sets SP_PROBE_NATIVE_AD_CLICKED in preferences before it is
                // reported.
                PrefsUtil.putValue(ConstantUtils.SP_PROBE_NATIVE_AD_CLICKED, true);

                ProbeNodesBean currentNode = ProbeMasterHttpManager.getCurrentNode();
                // Without a current node the click is reported with empty id and address strings.
                if (currentNode == null) {
                    ProbeMasterHttpManager.logAdClick(ProbeMapActivity.this, "", "", resultBean.getProbeAdListBean(), cacheMap.get("2"));
                } else {
                    String requestId = currentNode.getStrNo();
                    String ip = currentNode.getMachineNum();
                    ProbeMasterHttpManager.logAdClick(ProbeMapActivity.this, requestId, ip, resultBean.getProbeAdListBean(), cacheMap.get("2"));
                }

                ProbeAdShowManager.getInstance().setFillClickNum("2");
            }

            @Override
            public void onAdDismissed() {
                // Dismissal clears the field for the same reason as a failed show.
                interstitialAd = null;
            }
        });
    }

    public void hideSkeletonScreen() {
        // Nulling the field makes repeated calls from onPause, the native callbacks and
        // setNativeAdView do nothing after the first.
        if (skeletonScreen != null) {
            skeletonScreen.hide();
            skeletonScreen = null;
        }
    }
}
