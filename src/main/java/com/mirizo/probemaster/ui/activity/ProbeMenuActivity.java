/*
 * Shows a full-screen interstitial ad when the user leaves this menu screen, and routes menu taps
 * to the speed test, settings and web pages. On a back press, onBackPressed takes an ad already
 * held in AdCache or starts a load chosen by the stored connection flag. showInterstitialAd then
 * attaches the paid-event and display callbacks to that ad. Those callbacks report revenue, log
 * shows and clicks, clear the used ad from AdCache and start loading a replacement. The
 * interstitialAd field holds the one ad a back press may show, and the callbacks reset it through
 * setInterstitialAd.
 */
package com.mirizo.probemaster.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.mirizo.probemaster.data.ProbeAdListBean;
import com.mirizo.probemaster.data.ProbeInterstitialAdBean;
import com.mirizo.probemaster.data.ProbeNodesBean;
import com.mirizo.probemaster.utils.ConstantUtils;
import com.facebook.appevents.AppEventsLogger;
import com.yana.probemaster.R;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

import app.ads.InterstitialAdUtils;
import adsdk.AdLoadError;
import adsdk.AdValue;
import adsdk.InterstitialAdCallback;
import adsdk.LoadAdError;
import adsdk.OnPaidEventListener;
import app.base.TitleBarActivity;
import app.ads.core.AdCache;
import app.ads.core.PrefsUtil;
import app.ads.core.ProbeAdShowManager;
import app.ads.core.ProbeMasterHttpManager;
import interstitial.InterstitialAd;
import listener.InterstitialLoadListener;

public class ProbeMenuActivity extends TitleBarActivity implements View.OnClickListener{
    private final static String TAG = "ProbeMenuActivity";
    /**
     * Node passed in by the launching screen. initListener reads it and the speed test forwards it
     * unchanged to the server list; it is null when the extra is absent.
     */
    private ProbeNodesBean probeCurrentNodesBean;


    /**
     * Wires callbacks onto the ad held by it. isConn decides whether paid events are reported and
     * which AdCache slot is cleared after the ad shows. This method does not show the ad;
     * onBackPressed does that after it returns.
     */
    public void showInterstitialAd(final Context activity, final boolean isConn, ProbeInterstitialAdBean it){

        final Map<String, ProbeAdListBean> map = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
        // Read once here, so the callbacks below act on the connection state at wiring time, not
        // at show time.
        boolean isConnected1 = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);

        it.getInterstitialAd().setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {

                Log.i(TAG, "ADSHOW  onPaidEvent."+isConn);

                // Revenue is reported only when isConn is true. onBackPressed passes true for the
                // ad from getInterstitialAd, false for the cached one, and the listener's isShow
                // for a fresh load.
                if(isConn){
                    Log.i(TAG, "testADSHOW  ip价值上报."+it.getIp());

                    // Converts micros to currency units, so 2500000 micros becomes 2.5. Dividing
                    // by a power of ten always terminates, so BigDecimal needs no rounding mode
                    // here.
                    BigDecimal payout = new BigDecimal(adValue.valueMicros).divide(new BigDecimal(1000000l));
                    AppEventsLogger logger = AppEventsLogger.newLogger(activity);
                    logger.logPurchase(payout, Currency.getInstance(adValue.currencyCode));

                    String ip = it.getIp();
                    String advId = it.getProbeAdListBean().getAdvId();
                    String infoMold = it.getProbeAdListBean().getInfoMold();
                    String currencyCode = adValue.currencyCode;
                    int precisionType = adValue.precisionType;
                    long valueMicros = adValue.valueMicros;
                    String country = it.getCountry();

                    ProbeMasterHttpManager.reportAdsWorth(activity, ip, advId, infoMold, currencyCode, precisionType, valueMicros, country);
                }
            }
        });

        // One-element array so the anonymous callback can change it. It limits click handling to
        // the first click on this ad.
        final boolean[] isClick = {false};

        it.getInterstitialAd().setInterstitialAdCallback(new InterstitialAdCallback() {
            @Override
            public void onAdShowed() {
                Log.i(TAG, "testADSHOW  插页展示成功."+it.getProbeAdListBean().getStyle());

                // Counts this show under the same key "2" that onBackPressed later checks with
                // isShowAdAndAddShowOrClickNum.
                ProbeAdShowManager.getInstance().setFillTheDayShowNum("2");
                ProbeMasterHttpManager.logAdLoad(ProbeMenuActivity.this
                        , "ad_show", "", it.getProbeAdListBean(), map.get("2"));

                // After a show, the used slot is emptied and a refill is started. The refill uses
                // key "3" with true when the stored status is connected, and key "1" with false
                // otherwise. In this branch the key "1" refill is skipped while
                // getCachedInterstitial still holds an ad.
                if (isConn) {
                    //如果连接了，清除插页广告池
                    AdCache.getInstance().setInterstitialPool(null);
                    if (!isConnected1) {
                        if (AdCache.getInstance().getCachedInterstitial() != null) {
                            return;
                        }
                        InterstitialAdUtils.getInstance().loadInterstitialAd(activity, map.get("1"), false,null);
                    } else {
                        InterstitialAdUtils.getInstance().loadInterstitialAd(activity, map.get("3"), true,null);
                    }
                } else {
                    //如果未连接，清除未连接的插页广告
                    AdCache.getInstance().setInterstitialAd(null);
                    if (!isConnected1) {
                        InterstitialAdUtils.getInstance().loadInterstitialAd(activity, map.get("1"), false,null);
                    } else {
                        if (AdCache.getInstance().getInterstitialAd() != null) {
                            return;
                        }
                        InterstitialAdUtils.getInstance().loadInterstitialAd(activity, map.get("3"), true,null);

                    }
                }

            }

            @Override
            public void onAdDismissed() {
                // Clearing the field keeps the next back press from calling show on an ad that has
                // already been displayed.
                setInterstitialAd(ProbeMenuActivity.this, null);
            }

            // Called when an interstitial ad fails to show full screen content.
            @Override
            public void onAdFailedToShow(final AdLoadError adError) {
                Log.i(TAG, "testADSHOW  插页展示失败."+it.getProbeAdListBean().getStyle());
                // Same reset as on dismissal, so a failed ad is dropped rather than shown again.
                setInterstitialAd(ProbeMenuActivity.this, null);
            }

            @Override
            public void onAdClicked() {

                Log.i(TAG, "testADSHOW  插页点击."+it.getProbeAdListBean().getStyle());
                // Repeated clicks on the same ad return here, so the prefs flag, the click log and
                // the click count change once per ad.
                if (isClick[0]) {
                    return;
                }
                isClick[0]=true;
                PrefsUtil.putValue(ConstantUtils.SP_PROBE_NATIVE_AD_CLICKED, true);

                // The current node may be null; its fields are then sent as empty strings.
                ProbeNodesBean probeNodesBean = ProbeMasterHttpManager.getCurrentNode();
                ProbeMasterHttpManager.logAdClick(ProbeMenuActivity.this,
                        probeNodesBean==null?"":probeNodesBean.getStrNo(), probeNodesBean==null?"":probeNodesBean.getMachineNum(),
                        it.getProbeAdListBean(), map.get("2"));

                ProbeAdShowManager.getInstance().setFillClickNum("2");

            }

        });
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "ADSHOW  loadProbeMasterInterstitialAd :: begin ");

        boolean isConnected = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);
        final Map<String, ProbeAdListBean> map = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
        boolean oddShowNum;
            // Order of preference: the ad from getInterstitialAd, then getCachedInterstitial, and
            // a new load only when both are empty.
            ProbeInterstitialAdBean it = AdCache.getInstance().getInterstitialAd();
            if(it == null){
                ProbeInterstitialAdBean it1= AdCache.getInstance().getCachedInterstitial();
                if(it1 == null){
                    // With no ready ad, a connected status loads with key "4" and true, and
                    // otherwise with key "2" and false. Either way, the listener stores and wires
                    // the ad when it arrives.
                    if(isConnected){
                        InterstitialAdUtils.getInstance().loadInterstitialAd(this, map.get("4"), true 
                                , new InterstitialLoadListener() {
                                    @Override
                                    public void onFailed(LoadAdError loadAdError) {
                                        Log.i(TAG, "onInterstitialAdFail :: "+loadAdError.message);
                                        // A failed load leaves nothing to show, so the field is
                                        // reset.
                                        setInterstitialAd(ProbeMenuActivity.this, null);
                                    }

                                    @Override
                                    public void onLoaded(final ProbeInterstitialAdBean probeInterstitialBean, final boolean isShow) {
                                        Log.i(TAG, "ADSHOW  onInterstitialAdSuccess.");
                                        setInterstitialAd(ProbeMenuActivity.this, probeInterstitialBean.getInterstitialAd());
                                        showInterstitialAd(ProbeMenuActivity.this, isShow, probeInterstitialBean);
                                    }
                                });
                    }else{
                        InterstitialAdUtils.getInstance().loadInterstitialAd(this, map.get("2"), false
                                , new InterstitialLoadListener() {
                                    @Override
                                    public void onFailed(LoadAdError loadAdError) {
                                        Log.i(TAG, "onInterstitialAdFail :: "+loadAdError.message);
                                        setInterstitialAd(ProbeMenuActivity.this, null);
                                    }

                                    @Override
                                    public void onLoaded(final ProbeInterstitialAdBean probeInterstitialBean, final boolean isShow) {
                                        Log.i(TAG, "ADSHOW  onInterstitialAdSuccess.");
                                        setInterstitialAd(ProbeMenuActivity.this, probeInterstitialBean.getInterstitialAd());
                                        showInterstitialAd(ProbeMenuActivity.this, isShow, probeInterstitialBean);
                                    }
                                });
                    }

                }else{
                    // A ready ad is stored in the field at once, so the check below can show it
                    // during this same back press.
                    interstitialAd = it1.getInterstitialAd();
                    showInterstitialAd(ProbeMenuActivity.this, false, it1);
                }
            }else{
                interstitialAd = it.getInterstitialAd();
                showInterstitialAd(ProbeMenuActivity.this, true, it);
            }
        // This check runs right after the load is started, so an asynchronous load normally has
        // not finished yet and interstitialAd is still null here; such an ad only gets its
        // callbacks in the listener and waits in AdCache for a later screen.
        oddShowNum = ProbeAdShowManager.getInstance().isShowAdAndAddShowOrClickNum("2");
        boolean isConnecting = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS_CONNECTING, false);

        Log.i(TAG, "ADSHOW  onBack ：： "+oddShowNum+" isConnecting ::"+isConnecting);
        // The ad is shown only when the count check returns true and the connecting flag is false.
        if(oddShowNum && !isConnecting){
            if(interstitialAd != null){
                Log.i(TAG, "ADSHOW  oddShowNum true");
                interstitialAd.show(this);
            }else{

                Log.i(TAG, "ADSHOW  onBack == null");
            }
        }

        // The default back handling always runs after the show attempt, whether or not an ad
        // appeared.
        super.onBackPressed();
    }

    /**
     * Ad that onBackPressed may show. It is set from an AdCache bean or a finished load, and set
     * to null by the dismiss, show-failure and load-failure callbacks.
     */
    private InterstitialAd interstitialAd;

    // 使用 setter 方法设置接口实例
    public static InterstitialAd setInterstitialAd( final ProbeMenuActivity app, final InterstitialAd interstitialAd) {
        // Static so the anonymous listeners can pass the activity explicitly; it returns the value
        // it stored.
        app.interstitialAd = interstitialAd;
        return interstitialAd;
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_menu;
    }

    @Override
    public void initData() {
        findViewById(R.id.probe_menu_speed_test).setOnClickListener(this);
        findViewById(R.id.probe_menu_privacy).setOnClickListener(this);
        findViewById(R.id.probe_menu_terms).setOnClickListener(this);
        findViewById(R.id.probe_menu_help).setOnClickListener(this);
        findViewById(R.id.probe_menu_official).setOnClickListener(this);
        findViewById(R.id.probe_menu_settings).setOnClickListener(this);
        findViewById(R.id.im_result_titlebar).setOnClickListener(this);
    }

    @Override
    public void initListener() {
        // API 33 and above use the typed overload, and older releases use the untyped one with a
        // cast. Either way the result is null when the extra is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            probeCurrentNodesBean = getIntent().getSerializableExtra(ConstantUtils.PROBE_JUMP_SERVER_LIST_KEY, ProbeNodesBean.class);

        }else{
            probeCurrentNodesBean = (ProbeNodesBean)getIntent().getSerializableExtra(ConstantUtils.PROBE_JUMP_SERVER_LIST_KEY);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        int id = view.getId();

        // Title-bar back and settings return early, and the speed test starts its own intent and
        // finishes this screen. The four web entries share the startIntent call at the end.
        if (id == R.id.im_result_titlebar) {
            onBackPressed();
            return;
        } else if (id == R.id.probe_menu_settings) {
            startTargetActivity(ProbeSettingActivity.class,this);
            return;
        }
        if (id == R.id.probe_menu_speed_test) {
            intent = new Intent(this, ProbeServerListActivity.class);
            // The server list receives the speed-test key with value 1023, together with the
            // current node, which may be null.
            intent.putExtra(ConstantUtils.PROBE_JUMP_SERVER_LIST_SPEED_TEST_KEY, 1023);
            intent.putExtra(ConstantUtils.PROBE_JUMP_SERVER_LIST_KEY, probeCurrentNodesBean);
            startIntent(intent,this);
            // finish removes this menu, so going back from the server list does not return here.
            finish();
            return;
        } else if (id == R.id.probe_menu_privacy) {
            intent = new Intent(this, WebViewActivity.class);
            intent.putExtra(ConstantUtils.PROBE_URL_KEY, "https://menuapp.example/Privacy.html");
            intent.putExtra(ConstantUtils.PROBE_URL_TITLE_KEY, getString(R.string.probe_menu_privacy_title));
        } else if (id == R.id.probe_menu_terms) {
            intent = new Intent(this, WebViewActivity.class);
            intent.putExtra(ConstantUtils.PROBE_URL_KEY, "https://menuapp.example/Service.html");
            intent.putExtra(ConstantUtils.PROBE_URL_TITLE_KEY, getString(R.string.probe_menu_terms));
        } else if (id == R.id.probe_menu_help) {
            intent = new Intent(this, WebViewActivity.class);
            intent.putExtra(ConstantUtils.PROBE_URL_KEY, "https://menuapp.example/Help.html");
            intent.putExtra(ConstantUtils.PROBE_URL_TITLE_KEY, getString(R.string.probe_menu_help));
        } else if (id == R.id.probe_menu_official) {
            intent = new Intent(this, WebViewActivity.class);
            intent.putExtra(ConstantUtils.PROBE_URL_KEY, "https://menuapp.example");
            intent.putExtra(ConstantUtils.PROBE_URL_TITLE_KEY, getString(R.string.probe_menu_official));
        } else {
            // Unknown ids return here and start nothing, so intent is never null when startIntent
            // runs.
            return;
        }
        startIntent(intent,this);
    }

    /**
     * The title-bar callbacks from TitleBarActivity are left empty; onClick handles the back icon
     * instead.
     */
    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public void onRightClick(View view) {

    }
}
