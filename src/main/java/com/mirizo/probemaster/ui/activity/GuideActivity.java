/*
 * Runs the launch splash screen: a progress bar animates for 5 or 10 seconds while the screen
 * fetches ad placements, probe nodes, app configuration and the install referrer, then it opens
 * the privacy screen on first start or the main screen otherwise. The requests share the token and
 * AES key kept in prefs, and all four success callbacks ask for a new token and retry when the
 * server answers 40017, 40018 or 40023. The ad list fills AdCache.cacheMap, and loadProbeAd reads
 * that map by adsense key to reuse a cached interstitial or load a new one into the interstitialAd
 * field. When the bar reaches 100, the handler shows that interstitial if ProbeAdShowManager
 * allows it, then finishes the activity. Two timers keep refreshing the ad list every hour and the
 * app config every 30 minutes.
 */
package com.mirizo.probemaster.ui.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.mirizo.probemaster.data.ProbeAdListBean;
import com.mirizo.probemaster.data.ProbeAppConfigAdBean;
import com.mirizo.probemaster.data.ProbeInterstitialAdBean;
import com.mirizo.probemaster.data.ProbeNodesBean;
import com.mirizo.probemaster.utils.ConstantUtils;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.facebook.appevents.AppEventsLogger;
import com.gyf.immersionbar.BarHide;
import com.yana.probemaster.R;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

import adsdk.AdLoadError;
import adsdk.AdValue;
import adsdk.InterstitialAdCallback;
import adsdk.LoadAdError;
import adsdk.OnPaidEventListener;

import listener.InterstitialLoadListener;

import app.ads.DeviceInfo;
import app.ads.InterstitialAdUtils;
import app.ads.NativeAdUtils;
import app.ads.PingExecutor;
import app.ads.PingNodeTask;

import app.ads.core.LogUtils;
import app.base.TitleBarActivity;

import app.ads.core.AdCache;
import app.ads.core.AdsListResultListener;
import app.ads.core.DecryptingCallbackListener;
import app.ads.core.EncryptedPrefsHelper;
import app.ads.core.PrefsUtil;
import app.ads.core.ProbeAdShowManager;
import app.ads.core.ProbeMasterHttpManager;

import app.http.HttpClient;

import com.gyf.immersionbar.ImmersionBar;

import interstitial.InterstitialAd;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;


import app.http.request.BaseRequest;

public final class GuideActivity extends TitleBarActivity {

    /**
     * Animated from 0 to 100 by startProgressAnimation; when it reaches 100 the splash ends.
     */
    private ProgressBar mLottieView;
    private AppCompatTextView mSplashName;
    private static final String TAG = "GuideActivity";
    public static final int startIndex = 0;
    /**
     * Snapshots of the two interstitial slots in AdCache, taken once in initListener; loadProbeAd
     * prefers connectedInter, then notConnInter.
     */
    private ProbeInterstitialAdBean connectedInter, notConnInter;
    /**
     * The interstitial the handler shows when the splash ends; it is set by loadProbeAd or the
     * load callback, and set to null on load failure, dismissal or show failure.
     */
    private InterstitialAd interstitialAd;
    /**
     * Each timer runs its task on its own background thread; initListener cancels old instances
     * before scheduling new ones.
     */
    private Timer timer, timerAds;
    private TimerTask timerTask, timerAdsTask;
    /**
     * Selects the adsense key used for show and click counting: true means "0", false means "1".
     */
    private boolean isLeng;
    /**
     * Read from prefs in initListener and defaults to true when the key is missing; loadProbeAd
     * and the handler both branch on it.
     */
    private boolean isFirstStart;
    /**
     * Kept in a field because InstallReferrerListener reads it back through getReferrerClient once
     * the connection is set up.
     */
    private InstallReferrerClient referrerClient;

    @Override
    public int getLayoutId() {
        return R.layout.guide_activity;
    }

    /**
     * Bound to the main looper, so the end-of-splash navigation and the ad show run on the UI
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "ADSHOW  handleMessage  " + msg.what);

            // The only message sent is from updateProgress, which passes the progress value 100 as
            // the message code.
            if (msg.what == 100) {
                // On first start the user is reported and sent to the privacy screen, and no
                // interstitial is shown even if one was loaded.
                if (isFirstStart) {
                    reportUser();

                    startTargetActivity(PrivacyActivity.class, GuideActivity.this);
                } else {
                    startTargetActivity(MainActivity.class, GuideActivity.this);

                    // Example: a cached interstitial sets isLeng to false in loadProbeAd, so
                    // counting uses adsense "1"; a freshly loaded one uses "0".
                    String adsense = isLeng ? "0" : "1";
                    boolean isShowAd = ProbeAdShowManager.getInstance().isShowAdAndAddShowOrClickNum(adsense);
                    LogUtils.logWithFlag("ADSHOW  interstitialAd ：： ", isShowAd, TAG);

                    if (interstitialAd != null && isShowAd) {
                        Log.i(TAG, "ADSHOW  interstitialAd show");
                        // Stores whether an interstitial was shown on this exit so later screens
                        // can read the flag; it is written in both branches, so a stale value
                        // never remains.
                        PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, true);
                        interstitialAd.show(GuideActivity.this);
                    } else {
                        Log.i(TAG, "ADSHOW  interstitialAd == null");
                        PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, false);
                    }
                }

                // Runs on every message-100 path, so the splash closes whether or not an ad was
                // shown.
                finish();
            }
        }
    };

    /**
     * Builds a flat key/value report of device data and uploads it as a JSON string; the handler
     * calls it only on first start.
     */
    private void reportUser() {
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("happeningTitle", "save_user");
        userInfo.put("mobileId", "27161643");
        userInfo.put("apparatusId", DeviceInfo.getHashedDeviceId(this));
        userInfo.put("iosUuid", "");
        userInfo.put("androidId", DeviceInfo.getAndroidId(this));
        userInfo.put("googleAdsense", DeviceInfo.advertisingId);
        userInfo.put("iphoneIosfa", "idfa");
        userInfo.put("locality", DeviceInfo.getCountryCode(this));
        userInfo.put("tongue", this.getResources().getConfiguration().locale.getLanguage().toUpperCase());
        userInfo.put("systematicVer", Build.VERSION.RELEASE);
        String model = Build.MODEL;
        // Removes all whitespace from the model name, for example "Pixel 7 Pro" becomes
        // "Pixel7Pro"; a null model is sent as an empty string.
        userInfo.put("phoType", model != null ? model.trim().replaceAll("\\s*", "") : "");
        userInfo.put("revisionCall", DeviceInfo.getVersionName(this));

        JSONObject jsonObject = new JSONObject(userInfo);
        ProbeMasterHttpManager.uploadProbeLog(this, jsonObject.toString());
    }

    @Override
    public void initFlow() {
        // If the app is relaunched from the launcher while its task already exists, this copy
        // closes, so the existing task is shown and a second splash does not stack on it.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        // Order matters: initData looks up the views that initListener then uses.
        initActivity();
        initData();
        initListener();
    }

    @Override
    public void initData() {
        mLottieView = findViewById(R.id.lav_splash_lottie);
        mSplashName = findViewById(R.id.iv_splash_name);

        // A stored referrer is reused while it is younger than 90 days.
        if (!TextUtils.isEmpty(PrefsUtil.getString(ConstantUtils.SP_INSTALL_REFERER_APP_KEY, ""))) {
            long referrerTime = PrefsUtil.getLong(ConstantUtils.SP_INSTALL_REFERER_TIME_APP_KEY, 0L);
            // 7776000000 ms is 90 × 24 × 3600 × 1000. A time of 0 means no time was stored, so the
            // referrer is fetched again.
            if (referrerTime != 0L && System.currentTimeMillis() - referrerTime < 7776000000L) {
                return;
            }
        }
        // The field is set before startConnection because the listener reads the client back from
        // it once setup finishes.
        InstallReferrerClient connector = InstallReferrerClient.newBuilder(this).build();
        referrerClient = connector;
        connector.startConnection(new InstallReferrerListener(this));
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public void initListener() {
        mSplashName.setText(getString(R.string.app_name).toUpperCase());

        // Must be read before loadProbeAdsList, because its callback reaches loadProbeAd, which
        // branches on this flag.
        isFirstStart = PrefsUtil.getBoolean(ConstantUtils.SP_FIRST_OPEN_APP_KEY, true);

        connectedInter = AdCache.getInstance().getInterstitialAd();
        notConnInter = AdCache.getInstance().getCachedInterstitial();
        // Example: a returning user with either interstitial cached gets a 5-second bar; a first
        // start or an empty cache gets 10 seconds, which leaves more time for a load to finish.
        boolean isAdCached = connectedInter != null || notConnInter != null;
        startProgressAnimation((isFirstStart || !isAdCached) ? 10000 : 5000);

        // Stores the AES key before any request is built, because every request below reads it
        // back through EncryptedPrefsHelper.
        EncryptedPrefsHelper.putEncryptedString(this, ConstantUtils.SP_AES_KEY, ConstantUtils.PROBE_MASTER_AES_TEST_KEY);

        ProbeMasterHttpManager.requestToken(this);

        loadProbeNodeList();
        // The first ad-list fetch passes true so its success loads or attaches ads; the hourly
        // timer passes false and only refreshes the cache.
        loadProbeAdsList(true);

        Log.i(TAG, "ADSHOW  startAdsListTimerTask ：： begin");
        if (timerAds != null) {
            timerAds.cancel();
        }
        if (timerAdsTask != null) {
            timerAdsTask.cancel();
        }
        timerAds = new Timer();
        timerAdsTask = new AdsListTimerTask(this);
        // The first timed run comes one hour after start, because the direct call above has
        // already fetched the list.
        timerAds.schedule(timerAdsTask, 3600 * 1000, 3600 * 1000);

        Log.i(TAG, "ADSHOW  startAppConfigTimerTask ：： begin");
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer = new Timer();
        timerTask = new AppConfigTimerTask(this);
        // Delay 0 makes this the first app-config fetch, and it repeats every 30 minutes after
        // that.
        timer.schedule(timerTask, 0, 1800 * 1000);
    }

    /**
     * Fetches the ad placement list and replaces AdCache.cacheMap with it, keyed by adsense.
     * When isFirstAd is true it then loads or shows ads.
     */
    public final void loadProbeAdsList(final boolean isFirstAd) {
        // The stored install referrer is sent as the R-f-Url header; it is empty until
        // InstallReferrerListener saves one.
        String referrerString = PrefsUtil.getString(ConstantUtils.SP_INSTALL_REFERER_APP_KEY, "");

        ProbeMasterHttpManager.ResultCallback resultCallback = new ProbeMasterHttpManager.ResultCallback() {

            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("ADSHOW  getProbeAdsList resultSuccess ：： ", result, TAG);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String returnStatus = jsonObject.getString("returnStatus");
                    // This endpoint reports its status in "returnStatus"; the node list, node
                    // config and app config endpoints use "turnBack", "status" and "ship" instead.
                    if (Integer.parseInt(returnStatus) == 200) {
                        String means = jsonObject.getString("means");
                        Log.i(TAG, "ADSHOW  getProbeAdsList means ：： " + means);

                        // An anonymous TypeToken subclass keeps the generic ArrayList element
                        // type, so Gson builds ProbeAdListBean objects rather than plain maps.
                        Type listType = new TypeToken<ArrayList<ProbeAdListBean>>() {
                        }.getType();
                        ArrayList<ProbeAdListBean> probeAdBeanArrayList = new Gson().fromJson(means, listType);
                        Log.i(TAG, "ADSHOW  probeAdBeanArrayList ：： " + probeAdBeanArrayList.size());

                        Map<String, ProbeAdListBean> mProbeAdListMap = new HashMap<>();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Keys each bean by its adsense value; when two beans share a key,
                            // AdListBeanReducer decides which one stays. Below API level N the map
                            // stays empty, so the cache below ends up cleared.
                            mProbeAdListMap = probeAdBeanArrayList.stream().collect(Collectors.toMap(
                                    ProbeAdListBean::getAdsense, Function.identity(), AdListBeanReducer.INSTANCE));
                        }
                        Log.i(TAG, "ADSHOW  mProbeAdListMap ：： " + mProbeAdListMap.size());

                        AdCache adCache = AdCache.getInstance();
                        ((Map) adCache.cacheMap).clear();
                        ((Map) adCache.cacheMap).putAll(mProbeAdListMap);

                        if (isFirstAd) {
                            loadProbeAd(GuideActivity.this);
                        }
                    } else if (Integer.parseInt(returnStatus) == 40017
                            || Integer.parseInt(returnStatus) == 40018
                            || Integer.parseInt(returnStatus) == 40023) {
                        // Keeps the same isFirstAd value on retry, so a first-start fetch that
                        // needed a new token still loads ads afterwards.
                        ProbeMasterHttpManager.requestToken(GuideActivity.this, () -> loadProbeAdsList(isFirstAd));
                    } else {
                        Log.i(TAG, "ADSHOW  resultSuccess ：： " + returnStatus);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.logInfo("ADSHOW  getProbeAdsList resultFail ：： ", errorMessage, TAG);
            }
        };

        String token = PrefsUtil.getString(ConstantUtils.SP_PROBE_MASTER_TOKEN_KEY, "");
        // Device id and platform are sent as query parameters, and the token goes in the
        // Authorization header.
        String host = "/software/openapi/application/edition1/adslisting?mobileId=27161643"
                + "&equipId=" + DeviceInfo.getHashedDeviceId(this)
                + "&pallet=" + 0;
        String aesKey = EncryptedPrefsHelper.getEncryptedString(this, ConstantUtils.SP_AES_KEY);
        BaseRequest request = HttpClient.get(host);
        request.headers.put("Authorization", token);
        request.headers.put("R-f-Url", referrerString);
        // The result callback is wrapped together with the stored AES key in
        // AdsListResultListener, and the request is queued asynchronously.
        request.listener = new AdsListResultListener(resultCallback, aesKey);
        request.enqueue();
    }

    /**
     * Static and takes the activity so the timer task can call it. The result is handled by
     * AppConfigCallback.
     */
    public static void fetchAppConfig(GuideActivity activity) {
        // Static so that the timer task, which holds only a reference to the activity, can start
        // the fetch.
        AppConfigCallback resultCallback = new AppConfigCallback(activity);
        String token = PrefsUtil.getString(ConstantUtils.SP_PROBE_MASTER_TOKEN_KEY, "");
        String host = "/internet/openapi/app/v1/appConfiguration?applianceId=27161643&facilitiesNum="
                + DeviceInfo.getHashedDeviceId(activity)
                + "&commonwealth=" + DeviceInfo.getCountryCode(activity);
        String aesKey = EncryptedPrefsHelper.getEncryptedString(activity, ConstantUtils.SP_AES_KEY);
        BaseRequest request = HttpClient.get(host);
        request.headers.put("Authorization", token);
        request.listener = new DecryptingCallbackListener(resultCallback, aesKey);
        request.enqueue();
    }

    public final void loadProbeNodeList() {
        ProbeMasterHttpManager.ResultCallback resultCallback = new ProbeMasterHttpManager.ResultCallback() {

            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("ADSHOW  getProbeNodeList resultSuccess ：： ", result, TAG);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String returnStatus = jsonObject.getString("turnBack");
                    if (Integer.parseInt(returnStatus) == 200) {
                        String means = jsonObject.getString("means");
                        Log.i(TAG, "ADSHOW  getProbeNodeList means ：： " + means);

                        Type listType = new TypeToken<ArrayList<ProbeNodesBean>>() {
                        }.getType();
                        // The node list is parsed with the same TypeToken approach used for the ad
                        // list.
                        ArrayList<ProbeNodesBean> probeNodesBeanArrayList = new Gson().fromJson(means, listType);
                        Log.i(TAG, "ADSHOW  probeNodesBeanArrayList ：： " + probeNodesBeanArrayList.size());

                        if (probeNodesBeanArrayList.size() > 0) {
                            // The list is thread-safe because the ping tasks run on PingExecutor
                            // and may add results to it at the same time.
                            CopyOnWriteArrayList pingNodeBeans = new CopyOnWriteArrayList();
                            for (int i = 0; i < probeNodesBeanArrayList.size(); i++) {
                                // Each task gets its index together with the whole list, so it can
                                // find its own node.
                                PingExecutor.getInstance().execute(new PingNodeTask(i, probeNodesBeanArrayList, pingNodeBeans));
                            }
                        }
                        ProbeNodesBean curNode = null;
                        // Picks the first non-null node whose enSimpleName is exactly "us"; null
                        // entries are skipped, and if no node matches, no config request is made.
                        if (probeNodesBeanArrayList.size() != 0) {
                            for (ProbeNodesBean node : probeNodesBeanArrayList) {
                                if (node == null || !"us".equals(node.getEnSimpleName())) {
                                    continue;
                                }
                                curNode = node;
                                break;
                            }
                        }

                        if (curNode != null) {
                            // NodeConfigCallback keeps this node object so the machineNum from the
                            // response can be written onto it.
                            ProbeMasterHttpManager.fetchConfiguration(GuideActivity.this,
                                    new NodeConfigCallback(GuideActivity.this, curNode), curNode.getStrNo());
                        }
                    } else if (Integer.parseInt(returnStatus) == 40017
                            || Integer.parseInt(returnStatus) == 40018
                            || Integer.parseInt(returnStatus) == 40023) {
                        // Retries the whole node-list fetch, including pinging, after a new token
                        // is obtained.
                        ProbeMasterHttpManager.requestToken(GuideActivity.this, () -> loadProbeNodeList());
                    } else {
                        Log.i(TAG, "ADSHOW  resultSuccess ：： " + returnStatus);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.logInfo("ADSHOW  getProbeAppConfig resultFail ：： ", errorMessage, TAG);
            }
        };

        String token = PrefsUtil.getString(ConstantUtils.SP_PROBE_MASTER_TOKEN_KEY, "");
        String host = "/software/terrace/apply/versions1.0/nodelist/getlisting?handsetId=27161643&payloadName="
                + DeviceInfo.getHashedDeviceId(this)
                + "&lingo=en";
        String aesKey = EncryptedPrefsHelper.getEncryptedString(this, ConstantUtils.SP_AES_KEY);
        BaseRequest request = HttpClient.get(host);
        request.headers.put("Authorization", token);
        request.listener = new DecryptingCallbackListener(resultCallback, aesKey);
        request.enqueue();
    }

    /**
     * Static and given the activity because the ad-list callback calls it. It writes isLeng and
     * interstitialAd on that activity for the handler to read later.
     */
    public static void loadProbeAd(GuideActivity activity) {
        Log.i(TAG, "ADSHOW  loadProbeAd :: begin");
        // The connected flag stored in prefs decides between the connected ("3", "6") and
        // not-connected ("0", "5") placement keys.
        boolean connected = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);
        Map<String, ProbeAdListBean> mProbeAdListMap = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
        if (activity.isFirstStart) {
            // On first start only "not connected" placements are loaded, and only for slots that
            // are empty; the handler will not show them on this launch.
            activity.isLeng = true;

            if (AdCache.getInstance().getNativeAd() == null) {
                activity.loadProbeNativeAd(mProbeAdListMap.get("5"), false);
            }
            if (activity.notConnInter == null) {
                activity.loadProbeInterstitialAd(mProbeAdListMap.get("0"), false);
            }
        } else {
            // A cached interstitial is reused and its callbacks are attached with isLeng false, so
            // its shows and clicks count under adsense "1".
            if (activity.connectedInter != null) {
                activity.interstitialAd = activity.connectedInter.getInterstitialAd();
                activity.isLeng = false;
                activity.showInterstitialAd(activity, true, activity.connectedInter, false);
            } else if (activity.notConnInter != null) {
                activity.interstitialAd = activity.notConnInter.getInterstitialAd();
                activity.isLeng = false;
                activity.showInterstitialAd(activity, false, activity.notConnInter, false);
            } else {
                // With nothing cached, a new interstitial is loaded; its load callback attaches
                // callbacks with isLeng true.
                activity.isLeng = true;
                if (connected) {
                    activity.loadProbeInterstitialAd(mProbeAdListMap.get("3"), true);
                } else {
                    activity.loadProbeInterstitialAd(mProbeAdListMap.get("0"), false);
                }
            }

            // A native ad is loaded only if neither native cache slot holds one; the placement key
            // follows the connected flag.
            if (AdCache.getInstance().getNativeCache() == null
                    && AdCache.getInstance().getNativeAd() == null) {
                if (connected) {
                    activity.loadProbeNativeAd(mProbeAdListMap.get("6"), true);
                } else {
                    activity.loadProbeNativeAd(mProbeAdListMap.get("5"), false);
                }
            }
        }
    }

    public final void loadProbeInterstitialAd(ProbeAdListBean probeAdListBean, boolean isConn) {
        Log.i(TAG, "ADSHOW  loadProbeInterstitialAd :: begin");
        // If the load succeeds, the ad goes into interstitialAd for the handler and gets its
        // callbacks; if it fails, the handler sees null and skips the show.
        InterstitialAdUtils.getInstance().loadInterstitialAd(this, probeAdListBean, isConn, new InterstitialLoadListener() {
            @Override
            public void onLoaded(ProbeInterstitialAdBean probeInterstitialAdBean, boolean isConn) {
                Log.i(TAG, "ADSHOW  onInterstitialAdSuccess.");

                interstitialAd = probeInterstitialAdBean.getInterstitialAd();
                showInterstitialAd(GuideActivity.this, isConn, probeInterstitialAdBean, true);
            }

            @Override
            public void onFailed(LoadAdError error) {
                Log.i(TAG, "ADSHOW  onInterstitialAdFail :: " + error.message);
                interstitialAd = null;
            }
        });
    }

    /**
     * Only attaches the paid-event and display callbacks; the ad itself is shown later by the
     * handler. The isLeng parameter here hides the field of the same name.
     */
    public void showInterstitialAd(Context context, boolean isConn, ProbeInterstitialAdBean probeInterstitialAdBean, boolean isLeng) {
        // The connected flag and the placement map are read once here, so the refill logic in
        // onAdShowed uses the state from when the callbacks were attached, not from when the ad
        // appears.
        boolean connected = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);
        Map<String, ProbeAdListBean> mProbeAdListMap = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
        if (probeInterstitialAdBean != null) {
            probeInterstitialAdBean.getInterstitialAd().setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    Log.i(TAG, "ADSHOW  onPaidEvent." + isConn);
                    // Revenue is reported to the app-events logger and the server only for ads
                    // loaded for the connected state.
                    if (isConn) {
                        Log.i(TAG, "testADSHOW  ip价值上报." + probeInterstitialAdBean.getIp());
                        // Converts micros to currency units: 1,250,000 micros divided by 1,000,000
                        // gives 1.25. Dividing by a power of ten always gives an exact result, so
                        // BigDecimal throws no exception here.
                        BigDecimal adValueV = new BigDecimal(adValue.valueMicros).divide(new BigDecimal(1000000));
                        AppEventsLogger.newLogger(context).logPurchase(adValueV, Currency.getInstance(adValue.currencyCode));

                        ProbeMasterHttpManager.reportAdsWorth(context, probeInterstitialAdBean.getIp()
                                , probeInterstitialAdBean.getProbeAdListBean().getAdvId()
                                , probeInterstitialAdBean.getProbeAdListBean().getInfoMold()
                                , adValue.currencyCode, adValue.precisionType, adValue.valueMicros, probeInterstitialAdBean.getCountry());
                    }
                }
            });

            // A one-element array serves as a mutable flag that the anonymous callback can change,
            // so only the first click on this ad is logged and counted.
            final boolean[] isClick = {false};
            probeInterstitialAdBean.getInterstitialAd().setInterstitialAdCallback(new InterstitialAdCallback() {
                @Override
                public void onAdShowed() {
                    Log.i(TAG, "testADSHOW  插页展示成功. " + probeInterstitialAdBean.getProbeAdListBean().getStyle());

                    String adsense = isLeng ? "0" : "1";
                    // Counts the show under adsense "0" for a freshly loaded ad or "1" for a
                    // cached one, matching the key checked in the handler.
                    ProbeAdShowManager.getInstance().setFillTheDayShowNum(adsense);

                    ProbeMasterHttpManager.logAdLoad(GuideActivity.this,
                            "ad_show",
                            "",
                            probeInterstitialAdBean.getProbeAdListBean(),
                            mProbeAdListMap.get(adsense));

                    // After a connected-type ad is shown, the pool slot is cleared and refilled.
                    // If the stored state is not connected, placement "1" is loaded unless a
                    // cached interstitial already exists. If it is connected, placement "3" is
                    // loaded.
                    if (isConn) {
                        AdCache.getInstance().setInterstitialPool(null);
                        if (!connected) {
                            if (AdCache.getInstance().getCachedInterstitial() != null) {
                                return;
                            }

                            InterstitialAdUtils.getInstance().loadInterstitialAd(context, mProbeAdListMap.get("1"), false, null);
                            return;
                        }

                        InterstitialAdUtils.getInstance().loadInterstitialAd(context, mProbeAdListMap.get("3"), true, null);
                    } else {
                        // After a not-connected ad is shown, the interstitialAd slot is cleared.
                        // If not connected, placement "1" is always loaded. If connected,
                        // placement "3" is loaded only while that slot is still empty.
                        AdCache.getInstance().setInterstitialAd(null);
                        if (!connected) {
                            InterstitialAdUtils.getInstance().loadInterstitialAd(context, mProbeAdListMap.get("1"), false, null);
                            return;
                        }

                        if (AdCache.getInstance().getInterstitialAd() != null) {
                            return;
                        }

                        InterstitialAdUtils.getInstance().loadInterstitialAd(context, mProbeAdListMap.get("3"), true, null);
                    }
                }

                @Override
                public void onAdDismissed() {
                    // Clearing the field stops the ad from being shown a second time.
                    interstitialAd = null;
                }

                @Override
                public void onAdFailedToShow(AdLoadError error) {
                    Log.i(TAG, "testADSHOW  插页展示时报." + probeInterstitialAdBean.getProbeAdListBean().getStyle());
                    interstitialAd = null;
                }

                @Override
                public void onAdClicked() {
                    Log.i(TAG, "testADSHOW  插页点击." + probeInterstitialAdBean.getProbeAdListBean().getStyle());
                    if (isClick[0]) {
                        return;
                    }

                    isClick[0] = true;

                    PrefsUtil.putValue(ConstantUtils.SP_PROBE_NATIVE_AD_CLICKED, true);

                    // Click logging uses the current node's strNo and machineNum when a node is
                    // set, and empty strings otherwise.
                    ProbeNodesBean curNode = ProbeMasterHttpManager.getCurrentNode();
                    ProbeMasterHttpManager.logAdClick(GuideActivity.this,
                            curNode != null ? curNode.getStrNo() : "",
                            curNode != null ? curNode.getMachineNum() : "",
                            probeInterstitialAdBean.getProbeAdListBean(),
                            mProbeAdListMap.get(isLeng ? "0" : "1"));

                    String adsense = isLeng ? "0" : "1";
                    // The click is counted under the same adsense key the show was counted under.
                    ProbeAdShowManager.getInstance().setFillClickNum(adsense);
                }
            });
        }
    }

    public final void loadProbeNativeAd(ProbeAdListBean probeAdListBean, boolean isConn) {
        Log.i(TAG, "ADSHOW  loadProbeNativeAd :: begin");
        NativeAdUtils.getInstance().loadNativeAd(this, probeAdListBean, isConn);
    }

    /**
     * Static accessor that lets the static listener class reach the private client field.
     */
    public static InstallReferrerClient getReferrerClient(GuideActivity activity) {
        return activity.referrerClient;
    }

    /**
     * Leaving this empty means the back key does nothing while the splash runs.
     */
    @Override
    public void onBackPressed() {
        // Back is ignored on the splash screen.
    }

    @Override
    public ImmersionBar createImmersionBar() {
        ImmersionBar immersionBar = super.createImmersionBar();
        // The status bar is hidden for the whole splash.
        immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
        return immersionBar;
    }

    @Override
    public boolean isGuidePage() {
        return true;
    }

    public void startProgressAnimation(long duration) {
        // Animates from 0 to 100, and updateProgress forwards each value to the bar.
        // DecelerateInterpolator makes it fill fast at first and slow near the end.
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> updateProgress(animation));
        animator.start();
    }

    void updateProgress(ValueAnimator animation) {
        int progress = (int) animation.getAnimatedValue();
        mLottieView.setProgress(progress);

        // Reaching 100 sends message code 100, which is the only code the handler acts on.
        if (progress == 100) {
            handler.sendEmptyMessage(progress);
        }
    }

    @Deprecated
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the Timer's background thread and holds a strong reference to the activity for as
     * long as the timer is scheduled.
     */
    static class AppConfigTimerTask extends TimerTask {
        public final GuideActivity owner;

        @Override
        public void run() {
            Log.i("GuideActivity", "ADSHOW  startAppConfigTimerTask ：： timerTask");
            // Goes through the static fetchAppConfig, so the request only needs the activity as a
            // Context and for its retry.
            GuideActivity.fetchAppConfig(owner);
        }

        public AppConfigTimerTask(GuideActivity guideActivity) {
            this.owner = guideActivity;
        }
    }

    static class AdsListTimerTask extends TimerTask {
        public final GuideActivity owner;

        @Override
        public void run() {
            Log.i("GuideActivity", "ADSHOW  startAdsListTimerTask ：：  timerAdsTask");
            // Passes false so the hourly refresh only replaces the cached placements and does not
            // load or attach ads.
            owner.loadProbeAdsList(false);
        }

        public AdsListTimerTask(GuideActivity guideActivity) {
            this.owner = guideActivity;
        }
    }

    /**
     * Holds the node a config request was made for, so the response can be written onto that same
     * node object and a retry can reuse it.
     */
    static class NodeConfigCallback implements ProbeMasterHttpManager.ResultCallback {
        public final ProbeNodesBean probeNodesBean;
        public final GuideActivity owner;

        @Override
        public void onSuccess(String result) {
            LogUtils.logInfo("ADSHOW  getProbeSystemConfig resultSuccess ：： ", result, "GuideActivity");

            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                if (Integer.parseInt(status) == 200) {
                    // Reads machineNum from the "gen" object; a missing key throws JSONException,
                    // which is caught below, and the node stays unchanged.
                    JSONObject gen = jsonObject.getJSONObject("gen");
                    String machineNum = gen.getString("machineNum");
                    Log.i("GuideActivity", "TestADSHOW  getProbeSystemConfig machineNum ：： " + machineNum);
                    // Writes onto the node object itself, so any other holder of that object sees
                    // the new value.
                    this.probeNodesBean.setMachineNum(machineNum);
                } else {
                    // Statuses 40017, 40018 and 40023 each request a new token and, once it is stored,
                    // repeat the request with a fresh callback for the same node. Other statuses are ignored.
                    if (Integer.parseInt(status) == 40017) {
                        GuideActivity guideActivity = owner;
                        ProbeNodesBean currentNode = this.probeNodesBean;

                        if (currentNode != null) {
                            // Each retry builds a new callback for the same node, so a second
                            // token error on the retry can start another retry.
                            ProbeMasterHttpManager.requestToken(owner, () -> ProbeMasterHttpManager.fetchConfiguration(guideActivity, new NodeConfigCallback(owner, probeNodesBean), currentNode.getStrNo()));
                        }
                    } else {
                        if (Integer.parseInt(status) != 40018) {
                            if (Integer.parseInt(status) == 40023) {
                                GuideActivity guideActivity = owner;
                                ProbeNodesBean currentNode = this.probeNodesBean;
                                if (currentNode != null) {
                                    ProbeMasterHttpManager.requestToken(owner, () -> ProbeMasterHttpManager.fetchConfiguration(guideActivity, new NodeConfigCallback(owner, probeNodesBean), currentNode.getStrNo()));
                                }
                            }
                        } else {
                            GuideActivity guideActivity = owner;
                            ProbeNodesBean currentNode = this.probeNodesBean;

                            if (currentNode != null) {
                                ProbeMasterHttpManager.requestToken(owner, () -> ProbeMasterHttpManager.fetchConfiguration(guideActivity, new NodeConfigCallback(owner, probeNodesBean), currentNode.getStrNo()));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public NodeConfigCallback(GuideActivity guideActivity, ProbeNodesBean probeNodesBean) {
            this.owner = guideActivity;
            this.probeNodesBean = probeNodesBean;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            LogUtils.logInfo("ADSHOW  getProbeAppConfig resultFail ：： ", errorMessage, "GuideActivity");
        }
    }

    static class AppConfigCallback implements ProbeMasterHttpManager.ResultCallback {
        public final GuideActivity owner;

        @Override
        public void onSuccess(String result) {
            // The result is the app configuration fetched by fetchAppConfig, on first run and
            // every 30 minutes after that.
            LogUtils.logInfo("ADSHOW  getProbeAppConfig resultSuccess ：： ", result, "GuideActivity");

            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("ship");
                if (Integer.parseInt(status) == 200) {
                    JSONObject intel = jsonObject.getJSONObject("intel");
                    Log.i("GuideActivity", "ADSHOW  intel ：： " + intel);

                    Type priceConfigType = new AppConfigTypeToken(this).getType();
                    // Gson reads the "intel" object into one config bean, using the type captured
                    // by AppConfigTypeToken.
                    ProbeAppConfigAdBean priceConfigAdBean = new Gson().fromJson(intel.toString(), priceConfigType);

                    // The shared appConfigs list is emptied and refilled with this single bean, so
                    // it never holds more than one entry after a successful fetch.
                    ArrayList<ProbeAppConfigAdBean> appConfigAdBeanList = new ArrayList<ProbeAppConfigAdBean>();
                    appConfigAdBeanList.add(priceConfigAdBean);
                    AdCache adCache = AdCache.getInstance();
                    ((ArrayList) adCache.appConfigs).clear();
                    ((ArrayList) adCache.appConfigs).addAll(appConfigAdBeanList);

                    Log.i("GuideActivity", "ADSHOW  autoUnlinkMinute ：： " + priceConfigAdBean.getAutoUnlinkMinute() + "  localProxy :: " + priceConfigAdBean.getLocalProxy());
                    // Both values are also saved to prefs, so they can be read without the
                    // in-memory cache.
                    PrefsUtil.putValue(ConstantUtils.SP_PROBE_MASTER_AUTO_UNLINK_MINUTE_KEY, priceConfigAdBean.getAutoUnlinkMinute());

                    PrefsUtil.putValue(ConstantUtils.SP_PROBE_MASTER_LOCAL_PROXY_KEY, priceConfigAdBean.getLocalProxy());
                } else {
                    // Statuses 40017, 40018 and 40023 request a new token and, once it is stored, fetch the
                    // config again.
                    if (Integer.parseInt(status) == 40017) {
                        // Each token-error branch makes the same retry: a new token, then the full
                        // fetchAppConfig again.
                        ProbeMasterHttpManager.requestToken(owner, () -> GuideActivity.fetchAppConfig(owner));
                    } else if (Integer.parseInt(status) == 40018) {
                        ProbeMasterHttpManager.requestToken(owner, () -> GuideActivity.fetchAppConfig(owner));
                    } else if (Integer.parseInt(status) == 40023) {
                        ProbeMasterHttpManager.requestToken(owner, () -> GuideActivity.fetchAppConfig(owner));
                    } else {
                        Log.i("GuideActivity", "ADSHOW  resultSuccess ：： " + status);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public AppConfigCallback(GuideActivity guideActivity) {
            this.owner = guideActivity;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            LogUtils.logInfo("ADSHOW  getProbeAppConfig resultFail ：： ", errorMessage, "GuideActivity");
        }
    }

    /**
     * Captures the generic type ProbeAppConfigAdBean so Gson can deserialize "intel".
     */
    static class AppConfigTypeToken extends TypeToken<ProbeAppConfigAdBean> {
        public final AppConfigCallback owner;

        public AppConfigTypeToken(AppConfigCallback callback) {
            this.owner = callback;
        }
    }

    /**
     * Receives the result of the connection started in initData; only the OK response stores
     * anything, so the fetch is tried again on the next launch.
     */
    static class InstallReferrerListener implements InstallReferrerStateListener {
        public final GuideActivity owner;

        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                try {
                    // The referrer is read from the client held in the activity field, because the
                    // listener gets only a response code.
                    String installReferrer = GuideActivity.getReferrerClient(owner).getInstallReferrer().getInstallReferrer();
                    Log.i("GuideActivity", "ADSHOW  startConnection installReferrer ：： " + installReferrer);
                    PrefsUtil.putValue(ConstantUtils.SP_INSTALL_REFERER_APP_KEY, installReferrer);
                    // The save time goes with the referrer, and initData compares against it for
                    // the 90-day reuse window.
                    PrefsUtil.putValue(ConstantUtils.SP_INSTALL_REFERER_TIME_APP_KEY, System.currentTimeMillis());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        public InstallReferrerListener(GuideActivity guideActivity) {
            this.owner = guideActivity;
        }

        /**
         * A disconnect is ignored; the referrer is requested again on a later launch if none was
         * stored.
         */
        @Override
        public void onInstallReferrerServiceDisconnected() {
        }
    }
}
