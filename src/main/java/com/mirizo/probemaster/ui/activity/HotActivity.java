/*
 * Shows a two-second progress screen and then, if the show manager allows it, an interstitial ad
 * before closing itself. initListener looks for a ready interstitial in AdCache, trying
 * getInterstitialAd before getCachedInterstitial, and loads a new one when both are empty. Every
 * ad it finds or loads goes through showInterstitialAd, which attaches the revenue, show, click
 * and dismiss callbacks. When the progress animation reaches 100, updateProgress posts a message.
 * The handler shows the ad held in the interstitialAd field, clears two preference flags and
 * finishes. That field is shared by all these paths and is set to null after a show, a show
 * failure or a dismissal.
 */
package com.mirizo.probemaster.ui.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import app.ads.InterstitialAdUtils;
import app.ads.core.AdCache;
import app.ads.core.PrefsUtil;
import app.ads.core.ProbeAdShowManager;
import app.ads.core.ProbeMasterHttpManager;
import app.ads.core.LogUtils;
import app.base.TitleBarActivity;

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

import listener.InterstitialLoadListener;

import interstitial.InterstitialAd;

import adsdk.AdLoadError;
import adsdk.AdValue;
import adsdk.InterstitialAdCallback;
import adsdk.LoadAdError;
import adsdk.OnPaidEventListener;

import com.gyf.immersionbar.ImmersionBar;

public final class HotActivity extends TitleBarActivity{

    private static final String TAG = "HotActivity";
    /**
     * A plain progress bar; updateProgress writes the animated value, 0 to 100, into it.
     */
    private ProgressBar mLottieView;
    private AppCompatTextView mSplashName;
    /**
     * Ad waiting to be shown when the progress ends. It is set by initListener, its load listeners
     * or loadInterstitialAd. It is cleared after showing, on a show failure and on dismissal.
     */
    private InterstitialAd interstitialAd;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            int what = msg.what;

            if (what == 100) {
                // Gate for ad slot "1"; when it returns false the screen closes without showing an
                // ad.
                boolean bl = ProbeAdShowManager.getInstance().isShowAdAndAddShowOrClickNum("1");
                LogUtils.logWithFlag("ADSHOW  interstitialAd ：： ", bl, TAG);
                if (bl) {
                    // Fills the field from AdCache only if it is still null, covering the case
                    // where nothing was assigned earlier.
                    loadInterstitialAd(HotActivity.this);
                    if (interstitialAd != null) {
                        Log.i(TAG, "ADSHOW  oddShowNum true");
                        interstitialAd.show(HotActivity.this);
                    } else {
                        Log.i(TAG, "ADSHOW  interstitialAd == null" );
                    }
                    // Cleared so a later pass does not reuse an ad that was already shown.
                    interstitialAd = null;
                }

                // Runs whether or not an ad was shown, so both flags are reset on every exit
                // through this handler.
                PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_HOT_START, false);
                PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, false);
                finish();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.guide_activity;
    }

    @Override
    public void initData() {
        mLottieView = findViewById(R.id.lav_splash_lottie);
        mSplashName = findViewById(R.id.iv_splash_name);
        //启动进度条动画
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        // Runs from 0 to 100 over 2000 ms with deceleration, so the bar moves fast at first and
        // slowly near the end; this is the time the ad has to load.
        animator.setDuration(2000L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ActivityAnimatorListener(this));
        animator.start();
    }

    /**
     * Sends message 100 only when the animated int equals exactly 100, which an ofInt(0, 100)
     * animator delivers on its final frame.
     */
    public static void updateProgress(HotActivity guideActivity, ValueAnimator animation) {
        int progress = (int) animation.getAnimatedValue();
        guideActivity.mLottieView.setProgress(progress);
        if (progress == 100) {
            guideActivity.handler.sendEmptyMessage(progress);
        }
    }

    /**
     * Uses the same order as initListener: the getInterstitialAd entry is wired with isConn true
     * and the getCachedInterstitial entry with isConn false. Nothing happens if the field already
     * holds an ad or if both caches are empty.
     */
    public static void loadInterstitialAd(HotActivity activity) {
        if (activity.interstitialAd == null) {
            ProbeInterstitialAdBean interstitialAd = AdCache.getInstance().getInterstitialAd();
            ProbeInterstitialAdBean interstitialAd1 = AdCache.getInstance().getCachedInterstitial();
            if (interstitialAd != null) {
                activity.interstitialAd = interstitialAd.getInterstitialAd();
                activity.showInterstitialAd(activity,true,interstitialAd);
            } else if (interstitialAd1 != null) {
                activity.interstitialAd = interstitialAd1.getInterstitialAd();
                activity.showInterstitialAd(activity,false,interstitialAd1);
            }
        }
    }

    /**
     * isConn records which cache the ad came from and controls both revenue reporting and the
     * refill after a show. connected is read once here, so the refill uses the VPN flag as it was
     * when the callbacks were attached.
     */
    public void showInterstitialAd(Context context,boolean isConn,ProbeInterstitialAdBean probeInterstitialAdBean) {
        boolean connected = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);
        Map<String, ProbeAdListBean> adMap = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
        probeInterstitialAdBean.getInterstitialAd().setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                Log.i(TAG, "ADSHOW  onPaidEvent." + isConn);
                // Revenue is logged through AppEventsLogger and reported to the server only for
                // ads from the getInterstitialAd cache.
                if (isConn){
                    Log.i(TAG, "testADSHOW  ip价值上报." + probeInterstitialAdBean.getIp());
                    AppEventsLogger logger =AppEventsLogger.newLogger(context);
                    BigDecimal bigDecimal = new BigDecimal(adValue.valueMicros);
                    // Converts micro-units to whole currency units; for example, valueMicros
                    // 1500000 gives 1.5. The divisor is exactly one million, so divide without a
                    // rounding mode always has an exact result.
                    BigDecimal divide = bigDecimal.divide(new BigDecimal(1000000D));
                    logger.logPurchase(divide, Currency.getInstance(adValue.currencyCode));

                    String ip = probeInterstitialAdBean.getIp();
                    String advId = probeInterstitialAdBean.getProbeAdListBean().getAdvId();
                    String infoMold = probeInterstitialAdBean.getProbeAdListBean().getInfoMold();
                    String currencyCode = adValue.currencyCode;
                    int precisionType = adValue.precisionType;
                    long valueMicros = adValue.valueMicros;
                    String country = probeInterstitialAdBean.getCountry();
                    ProbeMasterHttpManager.reportAdsWorth(context, ip, advId, infoMold, currencyCode, precisionType, valueMicros, country);
                }
            }

        });
        // A one-element array lets the anonymous callback change the flag; it limits click logging
        // and click counting to the first click on this ad.
        final boolean[] isClick = new boolean[1];
        probeInterstitialAdBean.getInterstitialAd().setInterstitialAdCallback(new InterstitialAdCallback() {
            /**
             * 插页展示失败
             *
             * @param adError
             */
            @Override
            public void onAdFailedToShow(AdLoadError adError) {
                Log.i(TAG, "testADSHOW  插页展示失败." + probeInterstitialAdBean.getProbeAdListBean().getStyle());
                interstitialAd = null;
            }

            /**
             * 插页展示成功
             */
            @Override
            public void onAdShowed() {
                Log.i(TAG, "testADSHOW  插页展示成功." + probeInterstitialAdBean.getProbeAdListBean().getStyle());
                // Counts the show against slot "1" for the day, separately from the gate checked
                // in the handler.
                ProbeAdShowManager.getInstance().setFillTheDayShowNum("1");
                ProbeMasterHttpManager.logAdLoad(HotActivity.this, "ad_show", "", probeInterstitialAdBean.getProbeAdListBean(), adMap.get("1"));
                // After a show, the cache the ad came from is emptied and a replacement is
                // requested: slot "3" with true when the VPN flag was set, slot "1" with false
                // otherwise. With isConn true, the slot "1" load is skipped if
                // getCachedInterstitial already holds an ad. With isConn false, the slot "3" load
                // is skipped if getInterstitialAd does.
                if (isConn) {
                    AdCache.getInstance().setInterstitialPool(null);
                    if (!connected) {
                        if (AdCache.getInstance().getCachedInterstitial() == null) {
                            InterstitialAdUtils.getInstance().loadInterstitialAd(context,adMap.get("1"), false, null);
                        }
                    } else {
                        InterstitialAdUtils.getInstance().loadInterstitialAd(context,adMap.get("3"), true, null);
                    }
                } else {
                    AdCache.getInstance().setInterstitialAd(null);
                    if (!connected) {
                        InterstitialAdUtils.getInstance().loadInterstitialAd(context,adMap.get("1"), false, null);
                    } else {
                        if (AdCache.getInstance().getInterstitialAd() == null) {
                            InterstitialAdUtils.getInstance().loadInterstitialAd(context,adMap.get("3"), true, null);
                        }
                    }
                }

            }

            /**
             * 插页点击
             */
            @Override
            public void onAdClicked() {
                if (isClick[0]){
                    return;
                }
                isClick[0] = true;
                Log.i(TAG, "testADSHOW  插页点击." + probeInterstitialAdBean.getProbeAdListBean().getStyle());
                PrefsUtil.putValue(ConstantUtils.SP_PROBE_NATIVE_AD_CLICKED, true);

                ProbeNodesBean node = ProbeMasterHttpManager.getCurrentNode();
                // Passes empty strings for the node fields when no current node is known.
                ProbeMasterHttpManager.logAdClick(HotActivity.this, node == null ? "" : node.getStrNo(), node != null ? node.getMachineNum() : "",
                        probeInterstitialAdBean.getProbeAdListBean(), adMap.get("1"));
                //插页广告点击次数
                ProbeAdShowManager.getInstance().setFillClickNum("1");
            }

            /**
             * 插页关闭
             */
            @Override
            public void onAdDismissed() {
                // Clears the field so the handler or loadInterstitialAd can take a fresh ad from
                // the cache.
                interstitialAd = null;
            }
        });
    }

    @Override
    public void initListener() {
        mSplashName.setText(getString(R.string.app_name).toUpperCase());
        // The VPN status flag picks the slot to load when both caches are empty: "3" when it is
        // set, "1" otherwise.
        boolean connected = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);
        Map<String, ProbeAdListBean> adMap = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
        //插页广告
        ProbeInterstitialAdBean interstitialAd = AdCache.getInstance().getInterstitialAd();
        if (interstitialAd == null) {
            ProbeInterstitialAdBean interstitialAd1 = AdCache.getInstance().getCachedInterstitial();
            if (interstitialAd1 == null){
                if (connected) {
                    ProbeAdListBean probeAdListBean = adMap.get("3");
                    InterstitialAdUtils.getInstance().loadInterstitialAd(this,probeAdListBean, true, new InterstitialLoadListener() {
                        @Override
                        public void onFailed(LoadAdError loadAdError) {
                            Log.i(TAG, "ADSHOW  onInterstitialAdFail :: " + loadAdError.message);
                            HotActivity.this.interstitialAd = null;
                        }

                        @Override
                        public void onLoaded(ProbeInterstitialAdBean probeInterstitialAdBean, boolean isConn) {
                            Log.i(TAG, "ADSHOW  onInterstitialAdSuccess.");
                            // If loading finishes after the handler has already run, the ad is
                            // assigned and wired but not shown by this screen; the isConn value
                            // passed to showInterstitialAd comes from the loader.
                            HotActivity.this.interstitialAd =probeInterstitialAdBean.getInterstitialAd();
                            showInterstitialAd(HotActivity.this,isConn,probeInterstitialAdBean);
                        }
                    } );
                } else {
                    ProbeAdListBean probeAdListBean = adMap.get("1");
                    InterstitialAdUtils.getInstance().loadInterstitialAd(this,probeAdListBean, false, new InterstitialLoadListener() {
                        @Override
                        public void onFailed(LoadAdError loadAdError) {
                            Log.i(TAG, "ADSHOW  onInterstitialAdFail :: " + loadAdError.message);
                            HotActivity.this.interstitialAd = null;
                        }

                        @Override
                        public void onLoaded(ProbeInterstitialAdBean probeInterstitialAdBean, boolean isConn) {
                            Log.i(TAG, "ADSHOW  onInterstitialAdSuccess.");
                            HotActivity.this.interstitialAd =probeInterstitialAdBean.getInterstitialAd();
                            showInterstitialAd(HotActivity.this,isConn,probeInterstitialAdBean);
                        }
                    } );
                }
            } else {
                // Ad from the cached-interstitial entry, wired with isConn false, so no revenue is
                // reported for it.
                this.interstitialAd = interstitialAd1.getInterstitialAd();
                showInterstitialAd(HotActivity.this,false,interstitialAd1);
            }
        } else {
            // Ad from getInterstitialAd, wired with isConn true, so its paid events are reported.
            this.interstitialAd =interstitialAd.getInterstitialAd();
            showInterstitialAd(HotActivity.this,true,interstitialAd);
        }
    }


    @Override
    public void onRightClick(View view) {
    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public ImmersionBar createImmersionBar() {
        ImmersionBar immersionBar = super.createImmersionBar();
        // Hides the status bar so the progress screen is full screen.
        immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
        return immersionBar;
    }

    @Override
    public boolean isGuidePage() {
        return true;
    }

    @Override
    @Deprecated
    public void onDestroy() {
        super.onDestroy();
    }

}
