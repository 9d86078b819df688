/*
 * Shows a privacy screen whose accept button opens MainActivity, shows an interstitial ad when one
 * is ready and allowed, and then finishes. initListener takes an ad from AdCache (the
 * getInterstitialAd slot first, then getCachedInterstitial) or requests one according to the saved
 * VPN-connected flag, and stores it in the shared interstitialAd field. showInterstitialAd only
 * attaches revenue and lifecycle callbacks to that ad. onClick reads the field when the button is
 * pressed, so an ad whose load completes after that press is not shown here. The isConn flag
 * decides whether revenue is reported and which cache slot is cleared and refilled after display.
 */
package com.mirizo.probemaster.ui.activity;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.mirizo.probemaster.data.ProbeAdListBean;
import com.mirizo.probemaster.data.ProbeInterstitialAdBean;
import com.mirizo.probemaster.data.ProbeNodesBean;
import com.mirizo.probemaster.utils.ConstantUtils;
import com.facebook.appevents.AppEventsLogger;
import com.gyf.immersionbar.BarHide;
import com.yana.probemaster.R;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

import app.ads.InterstitialAdUtils;
import app.ads.core.AdCache;
import app.ads.core.ProbeAdShowManager;
import app.ads.core.ProbeMasterHttpManager;
import app.ads.core.PrefsUtil;
import app.ads.core.LogUtils;
import app.base.TitleBarActivity;
import listener.InterstitialLoadListener;
import adsdk.AdLoadError;
import adsdk.AdValue;
import adsdk.InterstitialAdCallback;
import adsdk.LoadAdError;
import adsdk.OnPaidEventListener;
import interstitial.InterstitialAd;
import com.gyf.immersionbar.ImmersionBar;

public class PrivacyActivity extends TitleBarActivity implements View.OnClickListener {

    private AppCompatTextView mProbeTvbView;
    /**
     * Ad the accept button will show. It is set by initListener, its load callbacks or onClick's
     * fallback, and reset to null on load failure, dismissal or a failed show.
     */
    private InterstitialAd interstitialAd;
    private static final String TAG = "PrivacyActivity";

    @Override
    public ImmersionBar createImmersionBar() {
        ImmersionBar immersionBar = super.createImmersionBar();
        // Hides both the status and navigation bars, so the privacy screen runs full screen.
        immersionBar.hideBar(BarHide.FLAG_HIDE_BAR);
        return immersionBar;
    }

    @Override
    public void initData() {
        // The row and the button both accept and fall through to finish in onClick; the image only
        // finishes.
        findViewById(R.id.privacy_policy_btn_ll).setOnClickListener(this);
        findViewById(R.id.privacy_policy_btn).setOnClickListener(this);
        findViewById(R.id.im_privacy_policy_view).setOnClickListener(this);
        mProbeTvbView = findViewById(R.id.tv_probe_view);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听物理系统返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void initListener() {
        // Connection state is read from preferences once, when listeners are set up.
        boolean isConnected = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);

        Map<String, ProbeAdListBean> adMap = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
        // Order of preference: the ad from getInterstitialAd, then the one from
        // getCachedInterstitial, and only if both are null a fresh load.
        ProbeInterstitialAdBean catchInterstitialAd = AdCache.getInstance().getInterstitialAd();
        if (catchInterstitialAd == null) {
            ProbeInterstitialAdBean probeCachedInterstitial = AdCache.getInstance().getCachedInterstitial();
            if (probeCachedInterstitial == null) {
                // 未加载到插页广告
                if (isConnected) {
                    // Connected: request with the config under key "3" and the flag true. The
                    // isConnected value that onLoaded receives from the loader is what gets passed
                    // on to showInterstitialAd.
                    ProbeAdListBean probeInterstitialAdBean = adMap.get("3");
                    InterstitialAdUtils.getInstance().loadInterstitialAd(PrivacyActivity.this, probeInterstitialAdBean, true, new InterstitialLoadListener() {
                        @Override
                        public void onFailed(LoadAdError loadAdError) {
                            android.util.Log.i(TAG, "ADSHOW  onInterstitialAdFail :: " + loadAdError.message);
                            // Leaves the field null, so onClick falls back to the cached ad, if
                            // any.
                            interstitialAd = null;
                        }

                        @Override
                        public void onLoaded(ProbeInterstitialAdBean interstitialAd1, boolean isConnected) {
                            android.util.Log.i(TAG, "ADSHOW  onInterstitialAdSuccess.");
                            interstitialAd = interstitialAd1.getInterstitialAd();
                            // Only wires callbacks; the ad is displayed later, from onClick.
                            showInterstitialAd(PrivacyActivity.this, isConnected, interstitialAd1);
                        }
                    });
                } else {
                    // Not connected: request with the config under key "0" and the flag false.
                    ProbeAdListBean nativeBean = adMap.get("0");
                    InterstitialAdUtils.getInstance().loadInterstitialAd(PrivacyActivity.this, nativeBean, false, new InterstitialLoadListener() {
                        @Override
                        public void onFailed(LoadAdError loadAdError) {
                            android.util.Log.i(TAG, "ADSHOW  onInterstitialAdFail :: " + loadAdError.message);
                            interstitialAd = null;
                        }

                        @Override
                        public void onLoaded(ProbeInterstitialAdBean interstitialAd1, boolean isConnected) {
                            android.util.Log.i(TAG, "ADSHOW  onInterstitialAdSuccess.");
                            interstitialAd = interstitialAd1.getInterstitialAd();
                            showInterstitialAd(PrivacyActivity.this, isConnected, interstitialAd1);
                        }
                    });
                }
            } else {
                interstitialAd = probeCachedInterstitial.getInterstitialAd();
                // The fallback ad is passed with isConn false, so its paid events are not
                // reported.
                showInterstitialAd(PrivacyActivity.this, false, probeCachedInterstitial);
            }
        } else {
            interstitialAd = catchInterstitialAd.getInterstitialAd();
            // An ad taken from getInterstitialAd() is treated as a connected-state ad, which is
            // why isConn is true here. The cached fallback above passes false instead.
            showInterstitialAd(PrivacyActivity.this, true, catchInterstitialAd);
        }

    }

    /**
     * Registers a paid-event listener and a show callback on the bean's ad. Nothing is displayed
     * here; interstitialAd.show in onClick triggers these callbacks.
     */
    public void showInterstitialAd(Context ct, boolean isConn, ProbeInterstitialAdBean interstitialAdBean) {
        // Captured when this method runs, not when the ad is shown, so a VPN change in between
        // does not alter the refill branch below.
        boolean isConnected = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);
        Map<String, ProbeAdListBean> adMap = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
        interstitialAdBean.getInterstitialAd().setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                android.util.Log.i(TAG, "ADSHOW  onPaidEvent." + isConn);
                // 仅上报连接状态下加载的插页广告收益
                if (isConn) {
                    android.util.Log.i(TAG, "testADSHOW  ip价值上报." + interstitialAdBean.getIp());
                    // valueMicros is divided by one million, e.g. 2500000 micros gives a revenue
                    // of 2.5 in currencyCode; dividing by a power of ten always ends exactly.
                    BigDecimal revenue = (new BigDecimal(adValue.valueMicros)).divide(new BigDecimal(1000000));
                    AppEventsLogger.newLogger(ct).logPurchase(revenue, Currency.getInstance(adValue.currencyCode));
                    ProbeMasterHttpManager.reportAdsWorth(ct, interstitialAdBean.getIp(), interstitialAdBean.getProbeAdListBean().getAdvId(), interstitialAdBean.getProbeAdListBean().getInfoMold(), adValue.currencyCode, adValue.precisionType, adValue.valueMicros, interstitialAdBean.getCountry());
                }
            }
        });

        // A one-element array lets the anonymous callback flip the flag, so only the first click
        // per showInterstitialAd call is logged.
        final boolean[] isInterstitialAdClicked = new boolean[1];
        interstitialAdBean.getInterstitialAd().setInterstitialAdCallback(new InterstitialAdCallback() {
            @Override
            public void onAdShowed() {
                android.util.Log.i(TAG, "testADSHOW  插页. 展示成功 " + interstitialAdBean.getProbeAdListBean().getStyle());
                ProbeAdShowManager.getInstance().setFillTheDayShowNum("0");
                ProbeMasterHttpManager.logAdLoad(PrivacyActivity.this, "ad_show", "", interstitialAdBean.getProbeAdListBean(), adMap.get("0"));
                // Refill after display. With isConn true, the pool is cleared; key "3" is loaded
                // if now connected, otherwise key "1" is loaded only if no cached interstitial
                // exists. With isConn false, the getInterstitialAd slot is cleared; key "1" is
                // loaded if not connected, otherwise key "3" is loaded only if that slot is still
                // empty.
                if (isConn) {
                    AdCache.getInstance().setInterstitialPool(null);
                    if (isConnected) {
                        InterstitialAdUtils.getInstance().loadInterstitialAd(ct, adMap.get("3"), true, null);
                    } else {
                        ProbeInterstitialAdBean probeCachedInterstitial = AdCache.getInstance().getCachedInterstitial();
                        if (probeCachedInterstitial == null) {
                            InterstitialAdUtils.getInstance().loadInterstitialAd(ct, adMap.get("1"), false, null);
                        }
                    }
                } else {
                    AdCache.getInstance().setInterstitialAd(null);
                    if (!isConnected) {
                        InterstitialAdUtils.getInstance().loadInterstitialAd(ct, adMap.get("1"), false, null);
                    } else {
                        ProbeInterstitialAdBean cachedAd = AdCache.getInstance().getInterstitialAd();
                        if (cachedAd == null) {
                            InterstitialAdUtils.getInstance().loadInterstitialAd(ct, adMap.get("3"), true, null);
                        }
                    }
                }
            }

            @Override
            public void onAdDismissed() {
                // Dropping the reference after dismissal keeps a finished ad from being shown
                // again through this field.
                interstitialAd = null;
            }

            @Override
            public void onAdFailedToShow(AdLoadError adError) {
                android.util.Log.i(TAG, "testADSHOW  插页.显示失败 " + interstitialAdBean.getProbeAdListBean().getStyle());
                interstitialAd = null;
            }

            @Override
            public void onAdClicked() {
                android.util.Log.i(TAG, "testADSHOW  插页. 点击" + interstitialAdBean.getProbeAdListBean().getStyle());
                // Repeat clicks on the same ad return here, before any preference or log update.
                if (isInterstitialAdClicked[0]) {
                    return;
                }
                isInterstitialAdClicked[0] = true;
                PrefsUtil.putValue(ConstantUtils.SP_PROBE_NATIVE_AD_CLICKED, true);
                ProbeNodesBean currentNode = ProbeMasterHttpManager.getCurrentNode();
                // Without a current node, empty strings are logged in place of its number and
                // machine fields.
                ProbeMasterHttpManager.logAdClick(PrivacyActivity.this, currentNode == null? "" : currentNode.getStrNo(), currentNode == null ? "" : currentNode.getMachineNum(), interstitialAdBean.getProbeAdListBean(), adMap.get("0"));
                ProbeAdShowManager.getInstance().setFillClickNum("0");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           case R.id.privacy_policy_btn_ll:
            case R.id.privacy_policy_btn:
                // No ad came from initListener yet, so the cached ad is tried; as in initListener,
                // it is passed with isConn false.
                if(interstitialAd == null) {
                    ProbeInterstitialAdBean cachedInterstitialAd = AdCache.getInstance().getCachedInterstitial();
                    if (cachedInterstitialAd != null) {
                        interstitialAd = cachedInterstitialAd.getInterstitialAd();
                        showInterstitialAd(PrivacyActivity.this, false, cachedInterstitialAd);
                    }
                }
                // MainActivity is started before the ad is shown, and this activity finishes
                // afterwards through the fallthrough.
                startTargetActivity(MainActivity.class, this);

                // Even when an ad is available, this result decides whether it may be shown.
                boolean canShowAd = ProbeAdShowManager.getInstance().isShowAdAndAddShowOrClickNum("0");
                LogUtils.logWithFlag("ADSHOW  interstitialAd ：： ", canShowAd, TAG);
                if (null != interstitialAd && canShowAd) {
                    // Stores whether an ad was shown on this press: true here, false in the else
                    // branch.
                    PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, true);
                    interstitialAd.show(PrivacyActivity.this);
                } else {
                    android.util.Log.i(TAG, "ADSHOW  interstitialAd == null");
                    PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, false);
                }
                // Records the acceptance time and clears the first-open flag, whether or not an ad
                // was shown.
                PrefsUtil.putValue(ConstantUtils.SP_FIRST_OPEN_APP_TIME_KEY, System.currentTimeMillis());
                PrefsUtil.putValue(ConstantUtils.SP_FIRST_OPEN_APP_KEY, false);
                // 跳转后继续执行 finish()
            case R.id.im_privacy_policy_view:
                // Reached directly from the image, or by fallthrough after the accept branch.
                finish();
                break;
        }
    }
}
