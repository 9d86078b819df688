package app.ads;

import com.google.gson.Gson;
import com.mirizo.probemaster.data.ProbeAdListBean;
import com.mirizo.probemaster.data.ProbeAppConfigAdBean;

import java.util.ArrayList;
import java.util.Map;

import app.ads.core.AdCache;

/** Puts ad slots and the app configuration into AdCache the way the backend's answers do. */
public final class AdTestData {
    private AdTestData() {}

    /** An enabled slot with its unit id, daily show cap and daily click cap. */
    @SuppressWarnings("unchecked")
    public static ProbeAdListBean slot(String slot, String unitId, int showCap, int clickCap) {
        // totalCount carries the daily show cap and pressAmount the click cap. Values are inserted
        // without escaping, so they must not contain quotes.
        ProbeAdListBean bean = new Gson().fromJson("{\"adsense\":\"" + slot + "\",\"advId\":\"" + unitId
                + "\",\"showStatus\":\"1\",\"totalCount\":\"" + showCap + "\",\"pressAmount\":\"" + clickCap
                + "\",\"infoMold\":\"admob\",\"style\":\"inter\",\"advbuttionCondition\":\"1\"}", ProbeAdListBean.class);
        ((Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap).put(slot, bean);
        return bean;
    }

    /** The app-wide daily show and click caps. */
    @SuppressWarnings("unchecked")
    public static void appCaps(int showCap, int clickCap) {
        ArrayList<ProbeAppConfigAdBean> configs = (ArrayList<ProbeAppConfigAdBean>) AdCache.getInstance().appConfigs;
        // Clearing keeps exactly one app config, so caps from an earlier test do not carry over.
        configs.clear();
        configs.add(new Gson().fromJson("{\"userDailyMaximalAdsExpressData\":\"" + showCap
                + "\",\"userQuotidianTopAdsSlapFigure\":\"" + clickCap + "\"}", ProbeAppConfigAdBean.class));
    }
}
