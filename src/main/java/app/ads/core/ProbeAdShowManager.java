/*
 * Enforces per-day show and click caps for ad slots keyed by short string ids, and reports whether
 * cached entries for a slot or slot group are ready. Slot entries come from AdCache's cacheMap and
 * the app-wide caps from its app config. Daily counts persist through PrefsUtil as one JSON object
 * per slot and kind ("show" or "click" suffix), keyed by a day string computed in UTC+8, so a new
 * day has no entry and is seeded at zero on first read. The limit checks and the hasAvailable
 * methods only read counts, apart from that seeding; setFillTheDayShowNum and setFillClickNum
 * raise them. As a JsSessionListener, accept also tears down a JS bridge session's event handlers.
 */
package app.ads.core;

import android.text.format.Time;
import android.util.Log;

import com.mirizo.probemaster.data.ProbeAdListBean;
import com.mirizo.probemaster.data.ProbeAppConfigAdBean;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import logging.JsLogger;

import jsbridge.JsBridgeSession;
import jsbridge.JsEngineContext;
import jsbridge.JsEventHandler;
import jsbridge.JsSessionListener;

public class ProbeAdShowManager implements JsSessionListener {

    /**
     * Volatile so the double-checked locking in getInstance cannot hand out a partly constructed
     * instance to another thread.
     */
    public static volatile ProbeAdShowManager instance;

    /**
     * Any mode other than 8 returns at once with no side effect; getInstance passes 0, so the
     * singleton never takes the mode-8 branch.
     */
    public ProbeAdShowManager(int mode) {
        if (mode != 8) {
            return;
        }
        // Reading the field forces its class to be initialized.
        Object value = com.google.android.gms.internal.measurement.MeasurementInit.MARKER;
    }

    /**
     * Reports readiness for a whole group rather than for the given id alone: any id in a group
     * answers for every member of that group.
     */
    public boolean isInterstitialLoaded(String adId) {

        boolean isLoaded = false;
        // Ids "0", "1" and "2" form one group; all three cache entries are fetched whatever the
        // requested id is.
        if(adId.equals("0")||adId.equals("1")||adId.equals("2")){
            Map<String, ProbeAdListBean> map = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
            ProbeAdListBean startupPageBean = map.get("0");
            ProbeAdListBean resumePageBean = map.get("1");
            ProbeAdListBean backPageBean = map.get("2");
            // The nested checks amount to: true when at least one of the three entries is present
            // with a show status other than "0". For example, a missing "0", a "0" status on "1"
            // and a "1" status on "2" give true from the innermost else.
            if (startupPageBean == null || startupPageBean.getShowStatus().equals("0")) {
                if (resumePageBean == null || resumePageBean.getShowStatus().equals("0")){
                    if (backPageBean == null || backPageBean.getShowStatus().equals("0")){
                        Log.i("ProbeAdShowManager","ADSHOW isNotConnInterLoadAd inter==null :"+":");
                        isLoaded = false;
                    }else {
                        isLoaded = true;
                    }
                }else {
                    isLoaded = true;
                }
            }else {
                isLoaded = true;
            }
        }else if(adId.equals("3")||adId.equals("4")||adId.equals("7")){
            Map<String, ProbeAdListBean> map = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
            ProbeAdListBean connFailBean = map.get("3");
            ProbeAdListBean connCheckBean = map.get("4");
            ProbeAdListBean connSuccessBean = map.get("7");
            if (connFailBean == null || connFailBean.getShowStatus().equals("0")) {
                if (connCheckBean == null || connCheckBean.getShowStatus().equals("0")){
                    if (connSuccessBean == null || connSuccessBean.getShowStatus().equals("0")){
                        Log.i("ProbeAdShowManager","ADSHOW isNotConnInterLoadAd inter==null :"+":");
                        isLoaded = false;
                    }else {
                        isLoaded = true;
                    }
                }else {
                    isLoaded = true;
                }
            }else {
                isLoaded = true;
            }
        }
        // Ids outside both groups skip both branches and return the initial false.
        return isLoaded;
    }

    public boolean isNativeAdLoaded(String adId) {
        boolean isLoaded = false;
        // Ids "5" and "17" both resolve to the "5" entry, so "17" has no cache entry of its own
        // here.
        if(adId.equals("5")||adId.equals("17")){
            ProbeAdListBean nativeBean = ((Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap).get("5");
            if (nativeBean == null) {
                Log.i("ProbeAdShowManager","ADSHOW isConnNativeLoadAd native==null :" + ":");
            } else if (nativeBean.getShowStatus().equals("1")) {
                isLoaded = true;
            }
        }else if (adId.equals("6")) {
            ProbeAdListBean nativeBean = ((Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap).get("6");
            if (nativeBean == null) {
                Log.i("ProbeAdShowManager","ADSHOW isConnNativeLoadAd native==null :" + ":");
            } else if (nativeBean.getShowStatus().equals("1")) {
                isLoaded = true;
            }
        }
        return isLoaded;
    }

    /**
     * Despite the name, this only reads counts and writes nothing except the seeding done inside
     * the four limit checks. It returns true only when the entry exists, no cap is reached, and
     * its status is "1".
     */
    public boolean isShowAdAndAddShowOrClickNum(String advertisemnetId) {
        ProbeAdListBean probeAdListBean = ((Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap).get(advertisemnetId);
        boolean isShow = false;
        if (probeAdListBean == null) {
            Log.i("ProbeAdShowManager","ADSHOW isShowAd probeAdListBean==null ::");
        } else {
            String showStatus = probeAdListBean.getShowStatus();
            // All four checks run before the branch, so each gets its chance to seed today's
            // entry. The all-day click check runs first and may reseed every click key before the
            // per-slot click count is read.
            boolean allDayClickFull = isAllDayClickLimitReached();
            boolean dayClickFull = isDayClickLimitReached(advertisemnetId);
            boolean dayShowFull = isDayShowLimitReached(advertisemnetId);
            boolean allDayShowFull = isAllDayShowLimitReached();
            // Any reached cap wins over the status, so an entry with status "1" still returns
            // false once a per-slot or all-day cap is hit.
            if (dayShowFull||dayClickFull||allDayClickFull||allDayShowFull) {
                isShow = false;
            }else if (showStatus.equals("1")) {
                isShow = true;
            }
        }
        return isShow;
    }

    /**
     * 是否已经展示足够的次数
     */
    public boolean isDayShowLimitReached(String key) {
        ProbeAdListBean probeAdListBean = ((Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap).get(key);
        // Starts as true, so an absent entry or one with status "0" is reported as having reached
        // its cap, which blocks it in every caller.
        boolean isShowNum = true;
        if (probeAdListBean == null||probeAdListBean.getShowStatus().equals("0")) {
            LogUtils.logInfo("ADSHOW isFillTheDayShowNum probeAdListBean==null ::", key, "ProbeAdShowManager");
        } else {
            // UTC+8; zone names under Etc/ carry the opposite sign.
            Time time = new android.text.format.Time("Etc/GMT-8");
            time.setToNow(); // 取得系统时间

            int year = time.year;
            int month = time.month;
            int day = time.monthDay;
            // The day key is year, month index and day of month joined with dashes.
            // Time.month counts from 0, so the first month contributes "0".
            String currentDay = year + "-" + month + "-" + day;
            // The empty default makes the JSONObject constructor below throw, which leads to
            // seeding on a first run.
            String jsonStr = PrefsUtil.getString(key+"show", "");
            isShowNum  = false;
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // Throws JSONException when today's key is absent, which happens on the first read
                // of each new day because only one day is ever stored.
                int dayShowNum = jsonObject.getInt(currentDay);
                Log.i("ProbeAdShowManager","ADSHOW isFillTheDayShowNum :: "+key+" dayShowNum::"+dayShowNum);
                // A total count that is not a number throws NumberFormatException, which is not
                // caught here. For example, with "3" and a stored count of 3, 3 >= 3 gives true.
                int showAmount = Integer.parseInt(probeAdListBean.getTotalCount());
                if (dayShowNum>=showAmount){
                    isShowNum  = true;
                }
            } catch (JSONException e) {
                // Replaces the whole stored object with today's zero count, dropping any earlier
                // day, and the method returns false, so a slot is open on its first check of a
                // day.
                HashMap<String, Integer> saveList = new HashMap<>();
                saveList.put(currentDay, 0);
                JSONObject json = new JSONObject(saveList);
                PrefsUtil.putValue(key+"show", json.toString());
            }
        }
        return isShowNum;
    }


    /**
     * 展示足够的次数上加一
     */
    public void setFillTheDayShowNum(String key) {
        Log.i("ProbeAdShowManager","ADSHOW"+" setFillTheDayShowNum :: "+key);
        ProbeAdListBean probeAdListBean = ((Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap).get(key);
        // Unlike the limit check, the status is not consulted, so an entry with status "0" is
        // still counted.
        if (probeAdListBean == null) {
            LogUtils.logInfo("ADSHOW setFillTheDayShowNum probeAdListBean==null ::", key, "ProbeAdShowManager");
        } else {
            Time time = new android.text.format.Time("Etc/GMT-8");
            time.setToNow(); // 取得系统时间

            int year = time.year;
            int month = time.month;
            int day = time.monthDay;
            String currentDay = year + "-" + month + "-" + day;
            // Its result is ignored. It runs for its log output and for its side effect of
            // reseeding all nine show keys when any of them lacks today's entry, before the count
            // below is read, so a reseed cannot wipe the count written today.
            isAllDayShowLimitReachedDebug();
            // Read after the all-day check, so it sees any reseed that check just wrote.
            String jsonStr = PrefsUtil.getString(key+"show","");
            // If today's entry is still absent (no app config to seed it), getInt throws. The
            // exception is only printed and no count is written.
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int dayShowNum = jsonObject.getInt(currentDay);
                int showAmount = Integer.parseInt(probeAdListBean.getTotalCount());

                // The count saturates at the total count: with a cap of "3", a stored 2 becomes 3,
                // and a later call sees 3 < 3 as false and writes nothing.
                if (dayShowNum<showAmount){
                    ++ dayShowNum;
                    // The saved object holds only today's entry, so storage never grows beyond one
                    // day per slot.
                    HashMap<String, Integer> saveList = new HashMap<>();
                    saveList.put(currentDay, dayShowNum);
                    JSONObject json = new JSONObject(saveList);
                    PrefsUtil.putValue(key+"show", json.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 是否已经点击足够的次数
     */
    public boolean isDayClickLimitReached(String key) {
        // Defaults to true for the same reason as the show check: an absent entry or status "0"
        // reads as capped.
        boolean isClickNum = true;
        ProbeAdListBean probeAdListBean = ((Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap).get(key);
        if (probeAdListBean == null||probeAdListBean.getShowStatus().equals("0")) {
            LogUtils.logInfo("ADSHOW isFillClickNum probeAdListBean==null ::", key, "ProbeAdShowManager");
        } else {
            Time time = new android.text.format.Time("Etc/GMT-8");
            time.setToNow(); // 取得系统时间
            int year = time.year;
            int month = time.month;
            int day = time.monthDay;
            String currentDay = year + "-" + month + "-" + day;
            // Click counts use the "click" suffix, kept apart from the show counts under the same
            // slot id.
            String jsonStr = PrefsUtil.getString(key+"click", "");

            isClickNum  = false;
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int dayClickNum = jsonObject.getInt(currentDay);
                Log.i("ProbeAdShowManager","ADSHOW isFillClickNum :: "+key+" dayClickNum::"+dayClickNum);
                // The per-slot click cap comes from getPressAmount, not from the total count used
                // for shows.
                int clickAmount = Integer.parseInt(probeAdListBean.getPressAmount());
                if (dayClickNum>=clickAmount){
                    isClickNum = true;
                }
            } catch (JSONException e) {
                // Seeds today's click count at zero for this slot alone and returns false.
                HashMap<String, Integer> saveList = new HashMap<>();
                saveList.put(currentDay, 0);
                JSONObject json = new JSONObject(saveList);
                PrefsUtil.putValue(key+"click", json.toString());
            }
        }
        return isClickNum;
    }


    /**
     * 设置 点击number
     */
    public void setFillClickNum(String key) {
        Log.i("ProbeAdShowManager","ADSHOW"+" setFillClickNum :: "+key);
        ProbeAdListBean probeAdListBean = ((Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap).get(key);
        // Only an absent entry stops the count; the status is not checked.
        if (probeAdListBean == null) {
            LogUtils.logInfo("ADSHOW setFillClickNum probeAdListBean==null ::", key, "ProbeAdShowManager");
        } else {
            Time time = new android.text.format.Time("Etc/GMT-8");
            time.setToNow(); // 取得系统时间

            int year = time.year;
            int month = time.month;
            int day = time.monthDay;
            String currentDay = year + "-" + month + "-" + day;
            // Called only for its logging and its possible reseeding of all nine click keys, before
            // the count below is read. The return value is discarded.
            isAllDayClickLimitReachedDebug();
            String jsonStr = PrefsUtil.getString(key+"click","");
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int dayClickNum = jsonObject.getInt(currentDay);
                int clickAmount = Integer.parseInt(probeAdListBean.getPressAmount());

                // Saturates at the click cap in the same way as the show counter: a stored count
                // equal to the cap is left unchanged.
                if (dayClickNum<clickAmount){
                    ++ dayClickNum;
                    HashMap<String, Integer> saveList = new HashMap<>();
                    saveList.put(currentDay, dayClickNum);
                    JSONObject json = new JSONObject(saveList);
                    PrefsUtil.putValue(key+"click", json.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Ends the javascript session and unregisters all of its event handlers.
     */
    @Override
    public void accept(Object o) {
        // The argument must be a JsBridgeSession; anything else fails with ClassCastException at
        // the casts.
        JsEngineContext engineContext = (JsEngineContext) o;
        JsLogger.log("Ending javascript session.");
        JsBridgeSession session = (JsBridgeSession) engineContext;
        // Each entry pairs an event name (key) with its handler (value); both are passed back to
        // the engine to undo the registration.
        for (AbstractMap.SimpleEntry entry : (HashSet<AbstractMap.SimpleEntry>) session.eventHandlers) {
            JsLogger.log("Unregistering eventhandler: ".concat(String.valueOf(((JsEventHandler) entry.getValue()).toString())));
            session.engine.unregisterEventHandler((String) entry.getKey(), (JsEventHandler) entry.getValue());
        }
        // Cleared only after the loop, so the set is not modified while it is being iterated.
        session.eventHandlers.clear();
    }


    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from creating two instances.
     */
    public static ProbeAdShowManager getInstance() {
        if (instance == null) {
            synchronized (ProbeAdShowManager.class) {
                if (instance == null) {
                    instance = new ProbeAdShowManager(0);
                }
            }
        }
        return instance;
    }



    /**
     * Computes the same all-day show result as isAllDayShowLimitReached, with different log text;
     * setFillTheDayShowNum calls it only for its logging and seeding.
     */
    public boolean isAllDayShowLimitReachedDebug() {
        boolean isAllFullDayShow = false;
        ProbeAppConfigAdBean probeAppConfigAdBean = AdCache.getInstance().getAppConfig();
        // Without app config nothing is read or seeded and the result is false.
        if (probeAppConfigAdBean == null) {
            Log.i("ProbeAdShowManager","ADSHOW isAllFillTheDayShowNum probeAppConfigAdBean==null");
        } else {


            // The nine keys summed here are the slot ids "0" to "7" and "17", each with the "show"
            // suffix.
            String jsonStrStartupPage = PrefsUtil.getString("0show","");
            String jsonStrResumePage = PrefsUtil.getString("1show","");
            String jsonStrBackPage = PrefsUtil.getString("2show","");
            String jsonStrConnSuccess = PrefsUtil.getString("3show","");
            String jsonStrDisconnect = PrefsUtil.getString("4show","");
            String jsonStrHomePage = PrefsUtil.getString("5show","");
            String jsonStrReportPage = PrefsUtil.getString("6show","");
            String jsonStrReportBack = PrefsUtil.getString("7show","");
            String jsonStrMapAd = PrefsUtil.getString("17show","");


            Time time = new android.text.format.Time("Etc/GMT-8");
            time.setToNow(); // 取得系统时间

            int year = time.year;
            int month = time.month;
            int day = time.monthDay;
            String currentDay = year + "-" + month + "-" + day;


            try {
                JSONObject jsonObjectStartPage = new JSONObject(jsonStrStartupPage);
                JSONObject jsonObjectResumePage = new JSONObject(jsonStrResumePage);
                JSONObject jsonObjectBackPage = new JSONObject(jsonStrBackPage);
                JSONObject jsonObjectConnSucc = new JSONObject(jsonStrConnSuccess);
                JSONObject jsonObjectDisconnect = new JSONObject(jsonStrDisconnect);
                JSONObject jsonObjectNativeHomePage = new JSONObject(jsonStrHomePage);
                JSONObject jsonObjectReportPage = new JSONObject(jsonStrReportPage);
                JSONObject jsonObjectReportBack = new JSONObject(jsonStrReportBack);
                JSONObject jsonObjectMapPage = new JSONObject(jsonStrMapAd);



                // A single missing entry among the nine throws and sends control to the reseed, so
                // no partial sum is ever compared.
                int dayShow1 = jsonObjectStartPage.getInt(currentDay);
                int dayShow2 = jsonObjectResumePage.getInt(currentDay);
                int dayShow3 = jsonObjectBackPage.getInt(currentDay);
                int dayShow4 = jsonObjectConnSucc.getInt(currentDay);
                int dayShow5 = jsonObjectDisconnect.getInt(currentDay);
                int dayShow6 = jsonObjectNativeHomePage.getInt(currentDay);
                int dayShow7 = jsonObjectReportPage.getInt(currentDay);
                int dayShow8 = jsonObjectReportBack.getInt(currentDay);
                int dayShow9 = jsonObjectMapPage.getInt(currentDay);



                Log.i("ProbeAdShowManager","testADSHOW "+ "展示 冷启动插页::"+dayShow1
                        +" 热启动插页::"+dayShow2
                        +" 返回首页插页::"+dayShow3
                        +" 已连接插页::"+dayShow4
                        +" 断开连接插页::"+dayShow5
                        +" 首页原生::"+dayShow6
                        +" 报告也原生::"+dayShow7
                        +" 报告也返回插页:"+dayShow8
                        +" 地图页原生 :"+dayShow9
             );
                // For example, per-slot counts 1, 0, 0, 2, 0, 3, 0, 0, 0 sum to 6; with a config
                // value of "6", 6 >= 6 reports the day as full.
                int dayShowNumAll = dayShow1+dayShow2+dayShow3+dayShow4+dayShow5+dayShow6+dayShow7+dayShow8+dayShow9;
                Log.i("ProbeAdShowManager","testADSHOW isAllFillTheDayShowNum 所有展示次数::"+dayShowNumAll);
                int userDailyMaximalAdsExpressData = Integer.parseInt(probeAppConfigAdBean.getUserDailyMaximalAdsExpressData());
                if (dayShowNumAll>=userDailyMaximalAdsExpressData){
                    isAllFullDayShow = true;
                }

            } catch (JSONException e) {
                // Every one of the nine keys is reset to today's zero, including keys that already
                // held a count for today.
                HashMap<String, Integer> saveList = new HashMap<>();
                saveList.put(currentDay, 0);
                JSONObject json = new JSONObject(saveList);
                PrefsUtil.putValue("0show", json.toString());
                PrefsUtil.putValue("1show", json.toString());
                PrefsUtil.putValue("2show", json.toString());
                PrefsUtil.putValue("3show", json.toString());
                PrefsUtil.putValue("4show", json.toString());
                PrefsUtil.putValue("5show", json.toString());
                PrefsUtil.putValue("6show", json.toString());
                PrefsUtil.putValue("7show", json.toString());
                PrefsUtil.putValue("17show", json.toString());

            }

        }

        return isAllFullDayShow;
    }


    /**
     * The all-day click check that isShowAdAndAddShowOrClickNum consults; it sums the same nine
     * slot ids under the "click" suffix.
     */
    public boolean isAllDayClickLimitReached() {
        boolean isAllFullDayClick = false;
        // A null app config disables the all-day click cap: the method logs and returns false with
        // no seeding.
        ProbeAppConfigAdBean probeAppConfigAdBean = AdCache.getInstance().getAppConfig();
        if (probeAppConfigAdBean == null) {
            Log.i("ProbeAdShowManager","ADSHOW isAllFillClickNum probeAppConfigAdBean==null");
        } else {
            String jsonStrStartupPage = PrefsUtil.getString("0click","");
            String jsonStrResumePage = PrefsUtil.getString("1click","");
            String jsonStrBackPage = PrefsUtil.getString("2click","");
            String jsonStrConnSuccess = PrefsUtil.getString("3click","");
            String jsonStrDisconnect = PrefsUtil.getString("4click","");
            String jsonStrHomePage = PrefsUtil.getString("5click","");
            String jsonStrReportPage = PrefsUtil.getString("6click","");
            String jsonStrReportBack = PrefsUtil.getString("7click","");
            String jsonStrMapAd = PrefsUtil.getString("17click","");


            Time time = new android.text.format.Time("Etc/GMT-8");
            time.setToNow(); // 取得系统时间

            int year = time.year;
            int month = time.month;
            int day = time.monthDay;
            String currentDay = year + "-" + month + "-" + day;

            try {
                JSONObject jsonObjectStartPage = new JSONObject(jsonStrStartupPage);
                JSONObject jsonObjectResumePage = new JSONObject(jsonStrResumePage);
                JSONObject jsonObjectBackPage = new JSONObject(jsonStrBackPage);
                JSONObject jsonObjectConnSucc = new JSONObject(jsonStrConnSuccess);
                JSONObject jsonObjectDisconnect = new JSONObject(jsonStrDisconnect);
                JSONObject jsonObjectNativeHomePage = new JSONObject(jsonStrHomePage);
                JSONObject jsonObjectReportPage = new JSONObject(jsonStrReportPage);
                JSONObject jsonObjectReportBack = new JSONObject(jsonStrReportBack);
                JSONObject jsonObjectMapPage = new JSONObject(jsonStrMapAd);

                int dayClickNum1 = jsonObjectStartPage.getInt(currentDay);
                int dayClickNum2 = jsonObjectResumePage.getInt(currentDay);
                int dayClickNum3 = jsonObjectBackPage.getInt(currentDay);
                int dayClickNum4 = jsonObjectConnSucc.getInt(currentDay);
                int dayClickNum5 = jsonObjectDisconnect.getInt(currentDay);
                int dayClickNum6 = jsonObjectNativeHomePage.getInt(currentDay);
                int dayClickNum7 = jsonObjectReportPage.getInt(currentDay);
                int dayClickNum8 = jsonObjectReportBack.getInt(currentDay);
                int dayClickNum9 = jsonObjectMapPage.getInt(currentDay);

                Log.i("ProbeAdShowManager","ADSHOW "+ "isAllFillClickNum dayClickNum1::"+dayClickNum1
                        +" dayClickNum2::"+dayClickNum2
                        +" dayClickNum3::"+dayClickNum3
                        +" dayClickNum4::"+dayClickNum4
                        +" dayClickNum5::"+dayClickNum5
                        +" dayClickNum6::"+dayClickNum6
                        +" dayClickNum7::"+dayClickNum7
                        +" dayClickNum8 :"+dayClickNum8
                        +" dayClickNum17 :"+dayClickNum9
             );
                int dayClickNumAll = dayClickNum1+dayClickNum2+dayClickNum3+dayClickNum4+dayClickNum5+dayClickNum6+dayClickNum7+dayClickNum8+dayClickNum9;
                Log.i("ProbeAdShowManager","ADSHOW "+ "isAllFillClickNum dayClickNumAll::"+dayClickNumAll);
                // The app-wide click cap comes from getUserQuotidianTopAdsSlapFigure, a different
                // config field from the all-day show cap.
                int pressAmount = Integer.parseInt(probeAppConfigAdBean.getUserQuotidianTopAdsSlapFigure());
                if (dayClickNumAll>=pressAmount){
                    isAllFullDayClick = true;
                }

            } catch (JSONException e) {
                // Writes the same nine keys as the other reseeds, in a different order; each is
                // set to today's zero, whatever count it held.
                HashMap<String, Integer> saveList = new HashMap<>();
                saveList.put(currentDay, 0);
                JSONObject json = new JSONObject(saveList);
                PrefsUtil.putValue("0click", json.toString());
                PrefsUtil.putValue("1click", json.toString());
                PrefsUtil.putValue("2click", json.toString());
                PrefsUtil.putValue("3click", json.toString());
                PrefsUtil.putValue("4click", json.toString());
                PrefsUtil.putValue("5click", json.toString());
                PrefsUtil.putValue("17click", json.toString());
                PrefsUtil.putValue("6click", json.toString());
                PrefsUtil.putValue("7click", json.toString());

            }

        }

        return isAllFullDayClick;
    }

    /**
     * Same computation as isAllDayClickLimitReached with different log text; setFillClickNum calls
     * it for its logging and seeding before reading a slot's count.
     */
    public boolean isAllDayClickLimitReachedDebug() {
        boolean isAllFullDayClickDebug = false;
        ProbeAppConfigAdBean probeAppConfigAdBean = AdCache.getInstance().getAppConfig();
        if (probeAppConfigAdBean == null) {
            Log.i("ProbeAdShowManager","ADSHOW isAllFillClickNum probeAppConfigAdBean==null");
        } else {
            String jsonStrStartupPage = PrefsUtil.getString("0click","");
            String jsonStrResumePage = PrefsUtil.getString("1click","");
            String jsonStrBackPage = PrefsUtil.getString("2click","");
            String jsonStrConnSuccess = PrefsUtil.getString("3click","");
            String jsonStrDisconnect = PrefsUtil.getString("4click","");
            String jsonStrHomePage = PrefsUtil.getString("5click","");
            String jsonStrReportPage = PrefsUtil.getString("6click","");
            String jsonStrReportBack = PrefsUtil.getString("7click","");
            String jsonStrMapAd = PrefsUtil.getString("17click","");


            Time time = new android.text.format.Time("Etc/GMT-8");
            time.setToNow(); // 取得系统时间

            int year = time.year;
            int month = time.month;
            int day = time.monthDay;
            String currentDay = year + "-" + month + "-" + day;

            try {
                JSONObject jsonObjectStartPage = new JSONObject(jsonStrStartupPage);
                JSONObject jsonObjectResumePage = new JSONObject(jsonStrResumePage);
                JSONObject jsonObjectBackPage = new JSONObject(jsonStrBackPage);
                JSONObject jsonObjectConnSucc = new JSONObject(jsonStrConnSuccess);
                JSONObject jsonObjectDisconnect = new JSONObject(jsonStrDisconnect);
                JSONObject jsonObjectNativeHomePage = new JSONObject(jsonStrHomePage);
                JSONObject jsonObjectReportPage = new JSONObject(jsonStrReportPage);
                JSONObject jsonObjectReportBack = new JSONObject(jsonStrReportBack);
                JSONObject jsonObjectMapPage = new JSONObject(jsonStrMapAd);


                int dayClickNum1 = jsonObjectStartPage.getInt(currentDay);
                int dayClickNum2 = jsonObjectResumePage.getInt(currentDay);
                int dayClickNum3 = jsonObjectBackPage.getInt(currentDay);
                int dayClickNum4 = jsonObjectConnSucc.getInt(currentDay);
                int dayClickNum5 = jsonObjectDisconnect.getInt(currentDay);
                int dayClickNum6 = jsonObjectNativeHomePage.getInt(currentDay);
                int dayClickNum7 = jsonObjectReportPage.getInt(currentDay);
                int dayClickNum8 = jsonObjectReportBack.getInt(currentDay);
                int dayClickNum9 = jsonObjectMapPage.getInt(currentDay);

                Log.i("ProbeAdShowManager","testADSHOW "+ "点击 冷启动插页::"+dayClickNum1
                        +" 热启动插页::"+dayClickNum2
                        +" 返回首页插页::"+dayClickNum3
                        +" 连接插页::"+dayClickNum4
                        +" 断开连接插页::"+dayClickNum5
                        +" 首页原生::"+dayClickNum6
                        +" 报告也原生::"+dayClickNum7
                        +" 报告也返回插页 :"+dayClickNum8
                        +" 地图页原生 :"+dayClickNum9
        );
                int dayClickNumAll = dayClickNum1+dayClickNum2+dayClickNum3+dayClickNum4+dayClickNum5+dayClickNum6+dayClickNum7+dayClickNum8+dayClickNum9;
                Log.i("ProbeAdShowManager","testADSHOW "+ "isAllFillClickNum 所有点击次数::"+dayClickNumAll);
                // Compared against the same config field as the non-debug click check, so the two
                // always agree for the same stored counts.
                int pressAmount = Integer.parseInt(probeAppConfigAdBean.getUserQuotidianTopAdsSlapFigure());
                if (dayClickNumAll>=pressAmount){
                    isAllFullDayClickDebug = true;
                }

            } catch (JSONException e) {
                // Resets all nine click keys at once, so one missing day entry zeroes the counts
                // of every slot.
                HashMap<String, Integer> saveList = new HashMap<>();
                saveList.put(currentDay, 0);
                JSONObject json = new JSONObject(saveList);
                PrefsUtil.putValue("0click", json.toString());
                PrefsUtil.putValue("1click", json.toString());
                PrefsUtil.putValue("2click", json.toString());
                PrefsUtil.putValue("3click", json.toString());
                PrefsUtil.putValue("4click", json.toString());
                PrefsUtil.putValue("5click", json.toString());
                PrefsUtil.putValue("6click", json.toString());
                PrefsUtil.putValue("7click", json.toString());
                PrefsUtil.putValue("17click", json.toString());

            }

        }

        return isAllFullDayClickDebug;
    }

    /**
     * 当前是否在点击和展示的允许范围内
     */
    public boolean isDailyLimitNotReachedExceeded(String advertisemnetId) {
        // The show limit is only checked when the click limit is not reached.
        return !isDayClickLimitReached(advertisemnetId) && !isDayShowLimitReached(advertisemnetId);
    }

    /**
     * The ids checked depend on the key: "0" checks slots 0 to 2, "1" or "2" checks 1 and 2, and
     * any other key checks 1, 2, 3, 4 and 7.
     */
    public boolean hasAvailableInterAd(String key) {

        boolean hasDailyShowNumNotReached = false;
        if(key.equals("0")){
            // Short-circuit evaluation stops at the first open slot, so later slots are neither
            // checked nor seeded on that call.
            if (isDailyLimitNotReachedExceeded("0") ||
                    isDailyLimitNotReachedExceeded("1") ||
                    isDailyLimitNotReachedExceeded("2")) {
                hasDailyShowNumNotReached = true;
            }
        }else if(key.equals("1")||key.equals("2")){
            if (isDailyLimitNotReachedExceeded("1") ||
                    isDailyLimitNotReachedExceeded("2")) {
                hasDailyShowNumNotReached = true;
            }
        }else{
            // This fallback covers every key not matched above, including unknown ids, and does
            // not include slot "0".
            if (isDailyLimitNotReachedExceeded("1") ||
                    isDailyLimitNotReachedExceeded("2") ||
                    isDailyLimitNotReachedExceeded("3") ||
                    isDailyLimitNotReachedExceeded("4") ||
                    isDailyLimitNotReachedExceeded("7")) {
                hasDailyShowNumNotReached = true;
            }
        }

        return hasDailyShowNumNotReached;
    }

    /**
     * Key "5" or "17" consults only slot "5"; any other key is open when any of slots "5", "6" or
     * "17" is under both caps.
     */
    public boolean hasAvailableNativeAd(String key) {
        boolean hasDailyShowNumNotReached = false;
        if (key.equals("5")||key.equals("17")){
            if (isDailyLimitNotReachedExceeded("5")){
                hasDailyShowNumNotReached = true;
            }
        }else {
            if (isDailyLimitNotReachedExceeded("5")||
                    isDailyLimitNotReachedExceeded("6")||
                    isDailyLimitNotReachedExceeded("17")){
                hasDailyShowNumNotReached = true;
            }
        }
        return hasDailyShowNumNotReached;
    }


    /**
     * 全天展示次数是否完成
     */
    public boolean isAllDayShowLimitReached() {
        // Stays false when the app config is missing, so the app-wide show cap only applies once a
        // config is cached.
        boolean isAllFullDayShow = false;
        ProbeAppConfigAdBean probeAppConfigAdBean = AdCache.getInstance().getAppConfig();
        if (probeAppConfigAdBean == null) {
            Log.i("ProbeAdShowManager","ADSHOW isAllFillTheDayShowNum probeAppConfigAdBean==null");
        } else {
            // The empty default makes parsing fail for any slot never counted, which triggers the
            // reseed of all nine.
            String jsonStrStartupPage = PrefsUtil.getString("0show","");
            String jsonStrResumePage = PrefsUtil.getString("1show","");
            String jsonStrBackPage = PrefsUtil.getString("2show","");
            String jsonStrConnSuccess = PrefsUtil.getString("3show","");
            String jsonStrDisconnect = PrefsUtil.getString("4show","");
            String jsonStrHomePage = PrefsUtil.getString("5show","");
            String jsonStrReportPage = PrefsUtil.getString("6show","");
            String jsonStrReportBack = PrefsUtil.getString("7show","");
            String jsonStrMapAd = PrefsUtil.getString("17show","");


            Time time = new android.text.format.Time("Etc/GMT-8");
            time.setToNow(); // 取得系统时间

            int year = time.year;
            int month = time.month;
            int day = time.monthDay;
            String currentDay = year + "-" + month + "-" + day;


            try {
                JSONObject jsonObjectStartPage = new JSONObject(jsonStrStartupPage);
                JSONObject jsonObjectResumePage = new JSONObject(jsonStrResumePage);
                JSONObject jsonObjectBackPage = new JSONObject(jsonStrBackPage);
                JSONObject jsonObjectConnSucc = new JSONObject(jsonStrConnSuccess);
                JSONObject jsonObjectDisconnect = new JSONObject(jsonStrDisconnect);
                JSONObject jsonObjectNativeHomePage = new JSONObject(jsonStrHomePage);
                JSONObject jsonObjectReportPage = new JSONObject(jsonStrReportPage);
                JSONObject jsonObjectReportBack = new JSONObject(jsonStrReportBack);
                JSONObject jsonObjectMapPage = new JSONObject(jsonStrMapAd);




                // A missing day entry in any one of the nine objects throws before the sum is
                // formed.
                int dayShowNum1 = jsonObjectStartPage.getInt(currentDay);
                int dayShowNum2 = jsonObjectResumePage.getInt(currentDay);
                int dayShowNum3 = jsonObjectBackPage.getInt(currentDay);
                int dayShowNum4 = jsonObjectConnSucc.getInt(currentDay);
                int dayShowNum5 = jsonObjectDisconnect.getInt(currentDay);
                int dayShowNum6 = jsonObjectNativeHomePage.getInt(currentDay);
                int dayShowNum7 = jsonObjectReportPage.getInt(currentDay);
                int dayShowNum8 = jsonObjectReportBack.getInt(currentDay);
                int dayShowNum9 = jsonObjectMapPage.getInt(currentDay);


                Log.i("ProbeAdShowManager","ADSHOW "+ "isAllFillTheDayShowNum dayShowNum1::"+dayShowNum1
                        +" dayShowNum2::"+dayShowNum2
                        +" dayShowNum3::"+dayShowNum3
                        +" dayShowNum4::"+dayShowNum4
                        +" dayShowNum5::"+dayShowNum5
                        +" dayShowNum6::"+dayShowNum6
                        +" dayShowNum7::"+dayShowNum7
                        +" dayShowNum8:"+dayShowNum8
                        +" dayShowNum17:"+dayShowNum9    );
                int dayShowNumAll = dayShowNum1+dayShowNum2+dayShowNum3+dayShowNum4+dayShowNum5+dayShowNum6+dayShowNum7+dayShowNum8+dayShowNum9;
                Log.i("ProbeAdShowManager","ADSHOW "+ "isAllFillTheDayShowNum dayShowNumAll::"+dayShowNumAll);
                // The config value must parse as an integer; NumberFormatException is not caught.
                // A sum equal to the value already counts as full.
                int userDailyMaximalAdsExpressData = Integer.parseInt(probeAppConfigAdBean.getUserDailyMaximalAdsExpressData());
                if (dayShowNumAll>=userDailyMaximalAdsExpressData){
                    isAllFullDayShow = true;
                }

            } catch (JSONException e) {
                // Seeds all nine show keys with today's zero and returns false, so the first check
                // of a day never reports the app-wide cap as reached.
                HashMap<String, Integer> saveList = new HashMap<>();
                saveList.put(currentDay, 0);
                JSONObject json = new JSONObject(saveList);
                PrefsUtil.putValue("0show", json.toString());
                PrefsUtil.putValue("1show", json.toString());
                PrefsUtil.putValue("2show", json.toString());
                PrefsUtil.putValue("3show", json.toString());
                PrefsUtil.putValue("4show", json.toString());
                PrefsUtil.putValue("5show", json.toString());
                PrefsUtil.putValue("6show", json.toString());
                PrefsUtil.putValue("7show", json.toString());
                PrefsUtil.putValue("17show", json.toString());
            }

        }

        return isAllFullDayShow;
    }


}
