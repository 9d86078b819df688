/*
 * Loads one interstitial ad through the ad SDK after a series of gate checks, and files the result
 * in AdCache. loadInterstitialAd refuses a null bean or an ad id already in flight. It then stops
 * unless ProbeAdShowManager reports the adsense slot as loaded and available and neither all-day
 * limit is reached. On success the SDK ad is wrapped with IP, country and a timestamp, then stored
 * either in the cache pool or as the current ad. loadingAdId is the shared marker for the request
 * in flight.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import com.mirizo.probemaster.base.ProbeApplication;
import com.mirizo.probemaster.data.ProbeAdListBean;
import com.mirizo.probemaster.data.ProbeInterstitialAdBean;

import java.util.ArrayList;

import app.ads.core.AdCache;
import app.ads.core.ProbeAdShowManager;
import app.ads.core.ProbeMasterHttpManager;
import app.ads.core.LogUtils;

import listener.InterstitialLoadListener;

import interstitial.InterstitialAd;
import interstitial.InterstitialLoadCallback;

import adsdk.LoadAdError;
import adsdk.InterstitialRequest;

public class InterstitialAdUtils {
    /**
     * Ad id of the request in flight; it is set just before the SDK call and reset in both
     * callbacks, so a second call for the same id returns early. Only one id is held, so starting
     * another ad overwrites it.
     */
    public String loadingAdId = "";
    /**
     * 加载插页广告位
     * @param adBean AD 数据
     * @param isCacheAd 是否是缓存广告
     * @param adListener 插页监听
     */
    public void loadInterstitialAd(Context context, ProbeAdListBean adBean, boolean isCacheAd, InterstitialLoadListener adListener) {
        // This early exit and the gate checks below return without calling adListener, so a caller
        // waiting on it gets no callback.
        if (adBean == null){
            Log.i("ProbeMasterInterAdUtils","ADSHOW  setProbeCacheInterstitialAd ：： probeAdListBean == null");
            return;
        }
        Log.i("ProbeMasterInterAdUtils","ADSHOW  setProbeCacheInterstitialAd isLoading."+ loadingAdId.equals(adBean.getAdvId()));
        if(loadingAdId.equals(adBean.getAdvId()))return;
        boolean isInterLoadAd = ProbeAdShowManager.getInstance().isInterstitialLoaded(adBean.getAdsense());
        LogUtils.logWithFlag("ADSHOW  setProbeCacheInterstitialAd ：： isInterLoadAd :",isInterLoadAd,"ProbeMasterInterAdUtils");
        if(!isInterLoadAd)return;
        boolean isCanInterLoadAd = ProbeAdShowManager.getInstance().hasAvailableInterAd(adBean.getAdsense());
        LogUtils.logWithFlag("ADSHOW  setProbeCacheInterstitialAd ：： isCanInterLoadAd :",isCanInterLoadAd,"ProbeMasterInterAdUtils");
        if(!isCanInterLoadAd)return;
        // Either daily total, clicks or shows, is enough to block the load.
        boolean allDayLimitReached = ProbeAdShowManager.getInstance().isAllDayClickLimitReached() || ProbeAdShowManager.getInstance().isAllDayShowLimitReached();
        LogUtils.logWithFlag("ADSHOW  setProbeCacheInterstitialAd ：： isAllCanNativeLoadAd :",allDayLimitReached,"ProbeMasterInterAdUtils");
        if(allDayLimitReached)return;
        Log.i("ProbeMasterInterAdUtils","testADSHOW   ：： 插页请求-》 "+adBean.getStyle());
        // Marked before the load is issued so that a repeated call while the SDK works is rejected
        // by the check above.
        loadingAdId = adBean.getAdvId();
        ProbeMasterHttpManager.logAdLoad((ProbeApplication) AdCache.getInstance().context, "ad_load", "", adBean, adBean);
        InterstitialRequest.InterstitialRequestListener requestListener = new InterstitialRequest.InterstitialRequestListener();
        InterstitialRequest interAdRequest = new InterstitialRequest(requestListener);

        InterstitialAd.load(context, adBean.getAdvId(), interAdRequest, new InterstitialLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The failure is logged with the SDK message, then the marker is cleared so the
                // same ad id can be retried.
                ProbeMasterHttpManager.logAdLoad((ProbeApplication) AdCache.getInstance().context, "ad_load_failed", loadAdError.message, adBean, adBean);
                Log.i("ProbeMasterInterAdUtils","TestADSHOW   插页请求失败-》:: "+loadAdError.message+"  "+adBean.getStyle());
                if(adListener != null ) adListener.onFailed(loadAdError);
                loadingAdId = "";
            }
            @Override
            public void onAdLoaded(Object loadedAd) {
                InterstitialAd interstitialAd = (InterstitialAd) loadedAd;
                ProbeMasterHttpManager.logAdLoad((ProbeApplication) AdCache.getInstance().context, "ad_load_success", "", adBean, adBean);
                // domains is read as a list whose first entry is the IP and second the country;
                // with fewer than two entries, e.g. a single element, neither field is set.
                ArrayList<String> ipAndCountry = (ArrayList<String>) AdCache.getInstance().domains;
                ProbeInterstitialAdBean interstitialAdBean = new ProbeInterstitialAdBean();
                interstitialAdBean.setProbeAdListBean(adBean);
                interstitialAdBean.setInterstitialAd(interstitialAd);
                if (ipAndCountry.size() > 1){
                    interstitialAdBean.setIp(ipAndCountry.get(0));
                    interstitialAdBean.setCountry(ipAndCountry.get(1));
                }
                interstitialAdBean.setAdTime(System.currentTimeMillis());
                // true puts the bean in the interstitial pool, false makes it the current
                // interstitial.
                if(isCacheAd){
                    AdCache.getInstance().setInterstitialPool(interstitialAdBean);
                }else{
                    AdCache.getInstance().setInterstitialAd(interstitialAdBean);
                }
                Log.i("ProbeMasterInterAdUtils","TestADSHOW  插页请求.成功 "+adBean.getStyle());
                // Both branches clear loadingAdId; with a listener it is cleared before onLoaded,
                // so the listener may start another load of the same id.
                if(adListener != null ){
                    loadingAdId = "";
                    adListener.onLoaded(interstitialAdBean,isCacheAd);
                }else{
                    loadingAdId = "";
                }
            }
        });
    }

    /**
     * Lazy singleton with double-checked locking; the volatile instance field makes the fully
     * built object visible to other threads.
     */
    public static InterstitialAdUtils getInstance() {
        if(instance == null) {
            synchronized (InterstitialAdUtils.class) {
                if(instance == null)
                    instance = new InterstitialAdUtils();
            }
        }
        return instance;
    }
    public static volatile InterstitialAdUtils instance;
}
