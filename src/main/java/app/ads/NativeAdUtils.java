/*
 * Loads a native ad through the SDK after gate checks and reports the outcome to two optional
 * listeners. loadNativeAd rejects, in order, a null bean, an ad id already in flight, a slot not
 * reported as loaded, a reached all-day click or show limit, and a slot with no available ad. Each
 * rejection tells nativeListener why. createNativeAdCallback wraps a loaded ad with IP, country
 * and a timestamp and stores it in AdCache. createAdEventListener handles load failure and clicks,
 * and loadingAdId is the in-flight marker reset by both outcomes.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import com.mirizo.probemaster.base.ProbeApplication;
import com.mirizo.probemaster.data.ProbeAdListBean;
import com.mirizo.probemaster.data.ProbeNativeAdBean;
import com.mirizo.probemaster.utils.ConstantUtils;

import java.util.ArrayList;

import app.ads.core.AdCache;
import app.ads.core.PrefsUtil;
import app.ads.core.ProbeAdShowManager;
import app.ads.core.ProbeMasterHttpManager;
import app.ads.core.LogUtils;

import adsdk.AdEventListener;
import adsdk.AdLoadError;

import nativead.NativeAd;

public class NativeAdUtils {
    /**
     * Hears load success and failure from the SDK callbacks, but not the gate rejections or clicks
     * that go to nativeListener.
     */
    public NativeAdListener adLoadListener;
    /**
     * Hears the gate rejections, the already-loading notice and the first click, as well as the
     * load outcome. It is set to null after a click, so a caller must set it again to hear later
     * events.
     */
    public NativeAdListener nativeListener;
    public String loadingAdId = "";

    /**
     * 加载原生广告位
     * @param adBean AD 数据
     * @param isCacheAd 是否是缓存广告
     */
    public void loadNativeAd(Activity activity, ProbeAdListBean adBean,boolean isCacheAd) {
        if (adBean == null){
            Log.i("ProbeMasterNativeAdUtils","ADSHOW  loadProbeNativeAd not show.");
            // The reason string names the check that failed, e.g. "!isCanNativeLoadAd" when the
            // slot has no available ad.
            if(nativeListener != null)nativeListener.onAdFailed("data is null");
            return;
        }
        Log.i("ProbeMasterNativeAdUtils","ADSHOW  loadProbeNativeAd isLoading."+ loadingAdId.equals(adBean.getAdvId()));
        if(loadingAdId.equals(adBean.getAdvId())){
            if(nativeListener != null)nativeListener.onAdAlreadyLoading();
            return;
        }
        boolean isNativeLoadAd = ProbeAdShowManager.getInstance().isNativeAdLoaded(adBean.getAdsense());
        LogUtils.logWithFlag("ADSHOW  loadProbeNativeAd ：： isNativeLoadAd :",isNativeLoadAd,"ProbeMasterNativeAdUtils");
        if(!isNativeLoadAd){
            if(nativeListener != null)nativeListener.onAdFailed("!isNativeLoadAd");
            return;
        }
        // Unlike the interstitial path, the daily limit is checked here before slot availability;
        // either a click or a show limit blocks the load.
        boolean allDayLimitReached = ProbeAdShowManager.getInstance().isAllDayClickLimitReached() || ProbeAdShowManager.getInstance().isAllDayShowLimitReached();
        LogUtils.logWithFlag("ADSHOW  loadProbeNativeAd ：： isAllCanNativeLoadAd :",allDayLimitReached,"ProbeMasterNativeAdUtils");
        if(allDayLimitReached){
            if(nativeListener != null)nativeListener.onAdFailed("isAllCanNativeLoadAd");
            return;
        }
        boolean isCanNativeLoadAd = ProbeAdShowManager.getInstance().hasAvailableNativeAd(adBean.getAdsense());
        LogUtils.logWithFlag("ADSHOW  loadProbeNativeAd ：： isCanNativeLoadAd :",isCanNativeLoadAd,"ProbeMasterNativeAdUtils");
        if(!isCanNativeLoadAd){
            if(nativeListener != null)nativeListener.onAdFailed("!isCanNativeLoadAd");
            return;
        }
        Log.i("ProbeMasterNativeAdUtils","testADSHOW   原生请求."+adBean.getStyle());
        // Set before NativeAd.load so that a repeated call for this id gets onAdAlreadyLoading
        // until a callback clears it.
        loadingAdId = adBean.getAdvId();
        ProbeMasterHttpManager.logAdLoad((ProbeApplication) AdCache.getInstance().context, "ad_load", "", adBean, adBean);

        // Success arrives through the loaded listener and failure through the event listener, both
        // built around the same adBean.
        NativeAd.load(activity, adBean.getAdvId(), createNativeAdCallback(adBean,isCacheAd), createAdEventListener(adBean));
    }

    /**
     * 原生广告加载
     * @param adBean AD 数据
     * @param isCacheAd 是否是缓存广告
     */
    private NativeAd.NativeAdLoadedListener createNativeAdCallback(final ProbeAdListBean adBean,boolean isCacheAd){
        NativeAd.NativeAdLoadedListener listener = new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd newNativeAd) {
                ProbeMasterHttpManager.logAdLoad((ProbeApplication) AdCache.getInstance().context, "ad_load_success", "", adBean, adBean);
                ArrayList<String> ipAndCountry = (ArrayList<String>) AdCache.getInstance().domains;
                ProbeNativeAdBean nativeAdBean = new ProbeNativeAdBean();
                nativeAdBean.setProbeAdListBean(adBean);
                // IP and country are copied only when domains holds at least two entries, from
                // index 0 and 1.
                if (ipAndCountry.size() > 1){
                    nativeAdBean.setIp(ipAndCountry.get(0));
                    nativeAdBean.setCountry(ipAndCountry.get(1));
                }
                nativeAdBean.setNativeAd(newNativeAd);
                nativeAdBean.setAdTime(System.currentTimeMillis());
                // true stores the bean in the native cache, false sets it as the current native
                // ad.
                if(isCacheAd){
                    AdCache.getInstance().setNativeCache(nativeAdBean);
                }else{
                    AdCache.getInstance().setNativeAd(nativeAdBean);
                }
                Log.i("ProbeMasterNativeAdUtils","TestADSHOW  t原生请求. 成功"+adBean.getStyle());
                // Cleared before the listeners run, so either may start a new load of this id from
                // its callback; adLoadListener is notified first.
                loadingAdId = "";
                if(adLoadListener != null)adLoadListener.onAdLoaded(nativeAdBean,isCacheAd);
                if(nativeListener != null)nativeListener.onAdLoaded(nativeAdBean,isCacheAd);
            }
        };
        return listener;
    }

    /**
     * 原生单例
     */
    public  static NativeAdUtils getInstance() {
        // Lazy singleton with double-checked locking over the volatile instance field.
        if(instance == null) {
            synchronized (NativeAdUtils.class) {
                if(instance == null)
                    instance = new NativeAdUtils();
            }
        }
        return instance;
    }
    public static volatile NativeAdUtils instance;

    /**
     * 原生广告监听
     */
    private AdEventListener createAdEventListener(final ProbeAdListBean adBean) {
        AdEventListener adEventListener = new AdEventListener() {
            @Override
            public void onAdFailedToLoad(AdLoadError loadAdError) {
                Log.i("ProbeMasterNativeAdUtils","TestADSHOW  原生请求 失败."+loadAdError.message +" "+adBean.getStyle());
                ProbeMasterHttpManager.logAdLoad((ProbeApplication) AdCache.getInstance().context, "ad_load_failed", loadAdError.message, adBean, adBean);
                // The marker is reset so the ad id can be retried, then both listeners get the SDK
                // message.
                loadingAdId = "";
                if(adLoadListener != null)adLoadListener.onAdFailed(loadAdError.message);
                if(nativeListener != null)nativeListener.onAdFailed(loadAdError.message);
            }

            @Override
            public void onAdClicked() {
                Log.i("ProbeMasterNativeAdUtils","TestADSHOW  原生 .点击"+adBean.getStyle());
                // The clicked flag is persisted before any listener check, so it is written even
                // when none is attached.
                PrefsUtil.putValue(ConstantUtils.SP_PROBE_NATIVE_AD_CLICKED,Boolean.TRUE);
                if(nativeListener != null){
                    nativeListener.onAdClicked(adBean);
                    // Only the first click after nativeListener was set reaches it, and later load
                    // results from this shared instance stop reaching it too.
                    nativeListener = null;
                }
            }
        };
        return adEventListener;
    }
    /**
     * The last two callbacks have empty defaults, so implementers need only handle load success
     * and failure.
     */
    public interface NativeAdListener{
        void onAdLoaded(ProbeNativeAdBean nativeAdBean, boolean isCacheAd);
        void onAdFailed(String message);
        default void onAdAlreadyLoading() {}
        default void onAdClicked(ProbeAdListBean adsListBean) {}
    }
}
