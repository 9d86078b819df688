/*
 * Shows a two-tab server list, with all nodes and history in a ViewPager. The user can sort the
 * visible tab by latency or run a speed test that pings every cached node on a worker pool, and
 * leaving the screen can show an interstitial ad. initListener binds to the OpenVPN service so
 * that stopVpn can reach it, gives both fragments the node passed in the launching Intent, and may
 * start a speed test at once. A speed test first reads the saved connected flag, and if it is set,
 * a dialog asks the user to stop the VPN before pinging. On back, loadProbeMasterInterstitialAd
 * takes an ad from the cache or loads one, and showInterstitialAd attaches paid, click and show
 * callbacks that report to the app's server and refill the cache.
 */
package com.mirizo.probemaster.ui.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import app.ads.InterstitialAdUtils;
import app.ads.PingExecutor;
import app.ads.core.AdCache;
import app.ads.core.PrefsUtil;
import app.ads.core.ProbeAdShowManager;
import app.ads.core.ProbeMasterHttpManager;
import app.base.TitleBarActivity;
import app.probe.HistoryLatencyComparator;
import app.probe.LatencyComparator;
import app.probe.PingHistoryTask;
import app.probe.PingNodeTask;
import app.probe.ProbeAllFragment;
import app.probe.ProbeAllViewUpdater;
import app.probe.ProbeHistoryFragment;
import app.probe.ProbeHistoryViewUpdater;

import com.mirizo.probemaster.data.ProbeAdListBean;
import com.mirizo.probemaster.data.ProbeInterstitialAdBean;
import com.mirizo.probemaster.data.ProbeNodesBean;
import com.mirizo.probemaster.utils.ConstantUtils;
import com.mirizo.probemaster.view.ProbeNoScrollViewPager;
import com.facebook.appevents.AppEventsLogger;
import com.yana.probemaster.R;

import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.ProfileManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Map;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import listener.InterstitialLoadListener;
import com.github.penfeizhou.animation.loader.AssetStreamLoader;
import app.ui.ProbeFragmentPagerAdapter;
import interstitial.InterstitialAd;
import adsdk.AdLoadError;
import adsdk.AdValue;
import adsdk.InterstitialAdCallback;
import adsdk.LoadAdError;
import adsdk.OnPaidEventListener;

/**
 * initListener uses mProbeServerViewpager, which is looked up in initData, so initData must run
 * before initListener.
 */
public class ProbeServerListActivity extends TitleBarActivity implements View.OnClickListener {
    private static final String TAG = "ProbeServerListActivity";
    /**
     * Holds the running speed-test animation so stopSpeedTestAnimation can stop it. Each call to
     * startSpeedTest replaces it with a new drawable.
     */
    private APNGDrawable mApngDrawable;
    private AppCompatImageView mAnimSpeedTestView;
    /**
     * Set by mConnection once the bind completes and cleared on disconnect. While it is null,
     * stopVpn only marks the profile disconnected and skips the stopVPN call.
     */
    private IOpenVPNServiceInternal mService;
    private AppCompatTextView mProbeServerListAll, mProbeServerHistory;
    private AppCompatImageView mServerListArrow, mServerListSpeedTest, mServerListSort;
    private ProbeNoScrollViewPager mProbeServerViewpager;

    private ProbeFragmentPagerAdapter mPagerAdapter;
    /**
     * Tracks which tab is shown, so a tap on the tab that is already selected changes nothing. It
     * starts true to match the styling set in initData and page 0.
     */
    private boolean isAllSelected = true;
    /**
     * Set to true by startSpeedTest and back to false only by stopSpeedTestAnimation. While it is
     * true, the sort and speed-test buttons are ignored.
     */
    private boolean isSpeedTest = false;
    /**
     * Node read from the launching Intent, which is null when the extra is absent. It is handed
     * unchanged to both fragments.
     */
    private ProbeNodesBean probeCurrentNodesBean;

    @Override
    public void initData() {
        mAnimSpeedTestView = findViewById(R.id.anim_speed_test_view);
        // Stays hidden until startSpeedTest shows the animation.
        mAnimSpeedTestView.setVisibility(View.GONE);
        mServerListArrow = findViewById(R.id.server_list_arrow);
        mServerListArrow.setOnClickListener(this);
        mServerListSpeedTest = findViewById(R.id.server_list_speed_test);
        mServerListSpeedTest.setOnClickListener(this);
        mServerListSort = findViewById(R.id.server_list_sort);
        mServerListSort.setOnClickListener(this);
        mProbeServerListAll = findViewById(R.id.probe_server_list_all);
        mProbeServerListAll.setOnClickListener(this);
        mProbeServerHistory = findViewById(R.id.probe_server_list_history);
        mProbeServerHistory.setOnClickListener(this);
        // The initial tab styling must agree with isAllSelected being true and the pager starting
        // on page 0.
        mProbeServerListAll.setSelected(true);
        mProbeServerListAll.setTextColor(getResources().getColor(R.color.white));
        mProbeServerHistory.setSelected(false);
        mProbeServerHistory.setTextColor(getResources().getColor(R.color.blue_8));
        mProbeServerViewpager = findViewById(R.id.probe_server_viewpager);
    }

    @Override
    public void initListener() {
        // The bind is asynchronous, so mService stays null until onServiceConnected runs.
        // BIND_AUTO_CREATE creates the service if needed, and onDestroy undoes the bind.
        Intent intent1 = new Intent(this, OpenVPNService.class);
        intent1.setAction("de.blinkt.openvpn.START_SERVICE");
        bindService(intent1, mConnection, Context.BIND_AUTO_CREATE);
        // 初始化数据
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and above use the typed overload. Older releases use the untyped one with a
            // cast.
            probeCurrentNodesBean = getIntent().getSerializableExtra(ConstantUtils.PROBE_JUMP_SERVER_LIST_KEY, ProbeNodesBean.class);
        } else {
            probeCurrentNodesBean = (ProbeNodesBean) getIntent().getSerializableExtra(ConstantUtils.PROBE_JUMP_SERVER_LIST_KEY);
        }
        mPagerAdapter = new ProbeFragmentPagerAdapter<>(this);
        Fragment allFragment = new ProbeAllFragment();
        // One Bundle instance becomes the arguments of both fragments.
        Bundle bundle = new Bundle();
        bundle.putSerializable(ConstantUtils.PROBE_JUMP_SERVER_LIST_KEY, probeCurrentNodesBean);
        allFragment.setArguments(bundle);
        Fragment historyFragment = new ProbeHistoryFragment();
        historyFragment.setArguments(bundle);
        // The order of addFragment fixes the page indexes: 0 is all and 1 is history, which
        // onClick relies on in setCurrentItem.
        mPagerAdapter.addFragment(allFragment);
        mPagerAdapter.addFragment(historyFragment);
        mProbeServerViewpager.setAdapter(mPagerAdapter);

        // A launch extra equal to 1023 starts a speed test at once. When the extra is absent, the
        // default 0 skips this.
        int speedTestKey = getIntent().getIntExtra(ConstantUtils.PROBE_JUMP_SERVER_LIST_SPEED_TEST_KEY, 0);
        if (speedTestKey == 1023) {
            // Runs right after setAdapter, so the adapter's currentFragment may still be null.
            // startSpeedTest falls back to looking fragments up by page index.
            checkAndStartSpeedTest();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.server_list_activity;
    }

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onDestroy() {
        // Undoes the bind made in initListener and detaches the pager adapter.
        super.onDestroy();
        if (mConnection != null) {
            unbindService(mConnection);
        }
        mProbeServerViewpager.setAdapter(null);
    }

    @Override
    public void onBackPressed() {
        // The load runs before the show check. A cached ad sets interstitialAd synchronously and
        // can be shown on this same back press, while a freshly requested ad arrives later through
        // the listener.
        loadProbeMasterInterstitialAd();
        // The result from ProbeAdShowManager for key "2" decides whether this back press may show
        // an ad.
        boolean oddShowNum = ProbeAdShowManager.getInstance().isShowAdAndAddShowOrClickNum("2");
        boolean isConnecting = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS_CONNECTING, Boolean.FALSE);
        Log.i(TAG, "ADSHOW  onBack ：：" + " " + oddShowNum + " isConnecting ::" + isConnecting);
        // The ad is shown only when that check passes and the saved connecting flag is false.
        if (oddShowNum && isConnecting == Boolean.FALSE) {
            if (interstitialAd != null) {
                Log.i(TAG, "ADSHOW  oddShowNum true");
                interstitialAd.show(this);
            } else {
                Log.i(TAG, "ADSHOW  onBack == null");
            }
        }
        // Always runs, so the screen closes whether or not an ad was shown.
        super.onBackPressed();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.probe_server_list_all:
                // A tap on the tab that is already active reaches the outer break without touching
                // the views or the pager.
                if (!this.isAllSelected) {
                    this.mProbeServerListAll.setSelected(true);
                    this.mProbeServerListAll.setTextColor(getResources().getColor(R.color.white));
                    this.mProbeServerHistory.setSelected(false);
                    this.mProbeServerHistory.setTextColor(getResources().getColor(R.color.blue_8));
                    this.mProbeServerViewpager.setCurrentItem(0);
                    this.isAllSelected = true;
                    break;
                }
                break;
            case R.id.probe_server_list_history:
                if (this.isAllSelected) {
                    this.mProbeServerListAll.setSelected(false);
                    this.mProbeServerListAll.setTextColor(getResources().getColor(R.color.blue_8));
                    this.mProbeServerHistory.setSelected(true);
                    this.mProbeServerHistory.setTextColor(getResources().getColor(R.color.white));
                    // Page 1 is the history fragment, added second in initListener.
                    this.mProbeServerViewpager.setCurrentItem(1);
                    this.isAllSelected = false;
                    break;
                }
                break;
            case R.id.server_list_arrow:
                // The back arrow goes through the same ad logic as the system back button.
                onBackPressed();
                break;
            case R.id.server_list_sort:
                // Sorting is ignored while a speed test is running.
                if (!isSpeedTest) {
                    if (mPagerAdapter != null) {
                        // When the adapter has no current fragment yet, the tap sorts nothing.
                        Fragment currentFragment = mPagerAdapter.currentFragment;
                        if (currentFragment != null) {
                            if (currentFragment instanceof ProbeAllFragment) {
                                ProbeAllFragment probeAllFragment = (ProbeAllFragment) currentFragment;
                                // Each tab sorts with its own comparator. The sorted list is then
                                // pushed back into the same adapter.
                                LatencyComparator comparator = new LatencyComparator(probeAllFragment);
                                Collections.sort(probeAllFragment.serverItems, comparator);
                                probeAllFragment.serverAdapter.setServers(probeAllFragment.serverItems);
                            } else if (currentFragment instanceof ProbeHistoryFragment) {
                                ProbeHistoryFragment probeHistoryFragment = (ProbeHistoryFragment) currentFragment;
                                HistoryLatencyComparator comparator = new HistoryLatencyComparator(probeHistoryFragment);
                                // The history tab uses HistoryLatencyComparator over its own
                                // serverItems.
                                Collections.sort(probeHistoryFragment.serverItems, comparator);
                                probeHistoryFragment.serverAdapter.setServers(probeHistoryFragment.serverItems);
                            }
                        }
                    }
                }
                break;
            case R.id.server_list_speed_test:
                if (!isSpeedTest) {
                    // Repeated taps during a test do nothing because isSpeedTest gates this call.
                    checkAndStartSpeedTest();
                }
                break;
        }
    }

    /**
     * Reads the saved connected flag. When the flag is set, a dialog asks first: Sure dismisses
     * it, stops the VPN and starts the test, while Cancel only dismisses it and leaves isSpeedTest
     * false. When the flag is not set, the test starts directly.
     */
    public final void checkAndStartSpeedTest() {
        boolean aBoolean = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, Boolean.FALSE);
        if (aBoolean) {
            // 验证当前连接vpn引导切换节点
            View view = LayoutInflater.from(this).inflate(R.layout.probe_switch_node_dialog, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            final AlertDialog dialog = builder.create();
            // The dialog ignores outside taps and back, so it closes only through one of its two
            // buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            AppCompatTextView tvTitle = (AppCompatTextView) view.findViewById(R.id.tv_ui_title);
            tvTitle.setText(R.string.probe_dialog_speed_test_content);

            AppCompatButton probeAxDialogSure = (AppCompatButton) view.findViewById(R.id.btn_ui_sure);
            AppCompatButton probeAxDialogCancelable = (AppCompatButton) view.findViewById(R.id.btn_ui_cancel);

            probeAxDialogSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The VPN stop is requested before any ping task is queued.
                    stopVpn(ProbeServerListActivity.this);
                    startSpeedTest();
                }
            });

            probeAxDialogCancelable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            startSpeedTest();
        }
    }

    /**
     * Picks the target fragment from the adapter's currentFragment, then from the pager's current
     * page, then from page 0. If all three are null, nothing happens and isSpeedTest stays false.
     */
    public final void startSpeedTest() {
        if (mPagerAdapter != null) {
            Fragment currentFragment = mPagerAdapter.currentFragment;
            if (currentFragment == null) {
                int currentItem = mProbeServerViewpager.getCurrentItem();
                currentFragment = mPagerAdapter.getFragment(currentItem);
            }
            if (currentFragment == null) {
                currentFragment = mPagerAdapter.getFragment(0);
            }
            if (currentFragment != null) {
                // The flag is set before any task is queued, which blocks further sort and
                // speed-test taps from this point.
                isSpeedTest = true;
                mAnimSpeedTestView.setVisibility(View.VISIBLE);
                // Plays the APNG asset with a loop limit of Integer.MAX_VALUE, so it keeps going
                // until stopSpeedTestAnimation stops it.
                AssetStreamLoader apngAssetSource = new AssetStreamLoader(this, "speed_test.png");
                mApngDrawable = new APNGDrawable(apngAssetSource);
                mAnimSpeedTestView.setImageDrawable(mApngDrawable);
                mApngDrawable.setLoopLimit(Integer.MAX_VALUE);
                mApngDrawable.start();
                // 起动速度检测线程（根据每个节点延迟值）
                if (currentFragment instanceof ProbeAllFragment) {
                    // 清空布列表
                    ProbeAllFragment probeAllFragment = (ProbeAllFragment) currentFragment;
                    probeAllFragment.pendingServers.clear();
                    // 重新获取
                    ArrayList<ProbeNodesBean> nodes = AdCache.getInstance().getNodes();
                    for (int i = 0; i < nodes.size(); i++) {
                        PingExecutor.getInstance().execute(new PingNodeTask(probeAllFragment, i, nodes));
                    }
                    // The view updater runs on the main thread 2500 ms later, whether or not the
                    // ping tasks have finished.
                    new Handler(Looper.getMainLooper()).postDelayed(new ProbeAllViewUpdater(probeAllFragment), 2500);
                } else if (currentFragment instanceof ProbeHistoryFragment) {
                    // 清空布列表
                    ProbeHistoryFragment probeHistoryFragment = (ProbeHistoryFragment) currentFragment;
                    // The history tab follows the same steps with PingHistoryTask and its own
                    // updater.
                    probeHistoryFragment.pendingServers.clear();
                    // 重新获取
                    ArrayList<ProbeNodesBean> nodes = AdCache.getInstance().getNodes();
                    for (int i = 0; i < nodes.size(); i++) {
                        PingExecutor.getInstance().execute(new PingHistoryTask(probeHistoryFragment, i, nodes));
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new ProbeHistoryViewUpdater(probeHistoryFragment), 2500);
                }
            }
        }
    }

    /**
     * 暂停停止测速动画
     */
    public void stopSpeedTestAnimation() {
        // Clears the flag so the sort and speed-test buttons respond again.
        isSpeedTest = false;
        mAnimSpeedTestView.setVisibility(View.GONE);
        // stop is called only on a drawable that exists and is running.
        if (mApngDrawable != null && mApngDrawable.isRunning()) {
            mApngDrawable.stop();
        }
    }

    /**
     * Static and given the activity. It first marks the connected profile disconnected through
     * ProfileManager, then calls stopVPN(false) only if the service is bound. A RemoteException is
     * logged through VpnStatus and not rethrown.
     */
    public static void stopVpn(ProbeServerListActivity activity) {
        Log.i(TAG, "stopVpn ：： ");
        ProfileManager.setConntectedVpnProfileDisconnected(activity);
        if (activity.mService != null) {
            try {
                activity.mService.stopVPN(false);
            } catch (RemoteException e) {
                VpnStatus.logException(e);
            }
        }
    }

    /**
     * Keeps mService in step with the binding made in initListener.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mService = null;
        }
    };


    /**
     * The ad that onBackPressed shows when it is non-null. It is set by the cache and load paths
     * below and cleared on load failure, on dismissal and on failure to show.
     */
    public InterstitialAd interstitialAd;

    /**
     * Looks in order at AdCache.getInterstitialAd, wired with isConn true, then at
     * getCachedInterstitial, wired with isConn false. If both are empty, it loads from slot "4"
     * when the connected flag is set, otherwise from slot "2". For example, with the flag set and
     * both pools empty, slot "4" is loaded with true, and onLoaded stores the ad and wires its
     * callbacks.
     */
    public void loadProbeMasterInterstitialAd() {
        Log.i(TAG, "ADSHOW  loadProbeMasterInterstitialAd :: begin ");
        boolean vpnConnected = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, Boolean.FALSE);
        // Unchecked cast of the shared ad-slot map, which is keyed by slot strings.
        Map<String, ProbeAdListBean> cacheMap = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
        ProbeInterstitialAdBean probeInterstitialAd = AdCache.getInstance().getInterstitialAd();
        if (probeInterstitialAd == null) {
            ProbeInterstitialAdBean cachedBean = AdCache.getInstance().getCachedInterstitial();
            if (cachedBean == null) {
                ProbeAdListBean probeAdListBean;
                if (vpnConnected) {
                    probeAdListBean = cacheMap.get("4");
                    // Asynchronous: onLoaded runs after onBackPressed has already done its null
                    // check on interstitialAd.
                    InterstitialAdUtils.getInstance().loadInterstitialAd(this, probeAdListBean, true, new InterstitialLoadListener() {
                        @Override
                        public void onFailed(LoadAdError loadFailure) {
                            Log.i(TAG, "ADSHOW  onInterstitialAdFail :: " + loadFailure.message);
                            interstitialAd = null;
                        }

                        @Override
                        public void onLoaded(ProbeInterstitialAdBean bean, boolean isConn) {
                            Log.i(TAG, "ADSHOW  onInterstitialAdSuccess.");
                            interstitialAd = bean.getInterstitialAd();
                            // The isConn value reported by the loader decides later paid-event
                            // reporting and which pool is refilled.
                            showInterstitialAd(ProbeServerListActivity.this, isConn, bean);
                        }
                    });
                } else {
                    probeAdListBean = cacheMap.get("2");
                    InterstitialAdUtils.getInstance().loadInterstitialAd(this, probeAdListBean, false, new InterstitialLoadListener() {
                        @Override
                        public void onFailed(LoadAdError loadFailure) {
                            Log.i(TAG, "ADSHOW  onInterstitialAdFail :: " + loadFailure.message);
                            interstitialAd = null;
                        }

                        @Override
                        public void onLoaded(ProbeInterstitialAdBean bean, boolean isConn) {
                            Log.i(TAG, "ADSHOW  onInterstitialAdSuccess.");
                            interstitialAd = bean.getInterstitialAd();
                            showInterstitialAd(ProbeServerListActivity.this, isConn, bean);
                        }
                    });
                }
            } else {
                // Ad from the second pool, wired with isConn false.
                interstitialAd = cachedBean.getInterstitialAd();
                showInterstitialAd(ProbeServerListActivity.this, false, cachedBean);
            }
        } else {
            // Ad from the first pool, wired with isConn true.
            interstitialAd = probeInterstitialAd.getInterstitialAd();
            showInterstitialAd(ProbeServerListActivity.this, true, probeInterstitialAd);
        }
    }

    /**
     * Attaches listeners only; the ad is displayed by interstitialAd.show in onBackPressed. The
     * connected flag and slot map are read now, when the listeners are attached, not when the
     * callbacks fire.
     */
    public void showInterstitialAd(Context mContext, boolean isConn, ProbeInterstitialAdBean cachedBean) {
        Map<String, ProbeAdListBean> cacheMap = (Map<String, ProbeAdListBean>) AdCache.getInstance().cacheMap;
        boolean vpnConnectedStatus = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, Boolean.FALSE);
        cachedBean.getInterstitialAd().setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(final AdValue adValue) {
                Log.i(TAG, "ADSHOW  onPaidEvent." + isConn);
                // Revenue is reported only for ads wired with isConn true.
                if (isConn) {
                    Log.i(TAG, "testADSHOW  ip价值上报." + cachedBean.getIp());
                    AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
                    // Converts micros to currency units: 1500000 micros gives 1.5.
                    BigDecimal purchaseAmount = (new BigDecimal(adValue.valueMicros)).divide(new BigDecimal(1000000));
                    Currency currency = Currency.getInstance(adValue.currencyCode);
                    logger.logPurchase(purchaseAmount, currency);
                    String adsId = cachedBean.getProbeAdListBean().getAdvId();
                    // Sends the ad value to the app's server together with the bean's IP, ad id,
                    // type and country.
                    ProbeMasterHttpManager.reportAdsWorth(mContext, cachedBean.getIp(), adsId,
                            cachedBean.getProbeAdListBean().getInfoMold(),
                            adValue.currencyCode, adValue.precisionType, adValue.valueMicros, cachedBean.getCountry());
                }
            }
        });

        // A one-element array lets the anonymous callback change the flag, so only the first click
        // per wiring is logged and counted.
        final boolean[] isClick = {false};
        cachedBean.getInterstitialAd().setInterstitialAdCallback(new InterstitialAdCallback() {
            @Override
            public void onAdClicked() {
                if (isClick[0]) return;
                isClick[0] = true;
                Log.i(TAG, "testADSHOW  插页点击." + cachedBean.getProbeAdListBean().getStyle());
                // 广告点击
                PrefsUtil.putValue(ConstantUtils.SP_PROBE_NATIVE_AD_CLICKED, true);
                ProbeNodesBean currentNode = ProbeMasterHttpManager.getCurrentNode();
                // Empty strings are sent when there is no current node.
                String strNo = currentNode == null ? "" : currentNode.getStrNo();
                String machineNum = currentNode == null ? "" : currentNode.getMachineNum();
                ProbeMasterHttpManager.logAdClick(ProbeServerListActivity.this, strNo, machineNum, cachedBean.getProbeAdListBean(), cacheMap.get("2"));
                ProbeAdShowManager.getInstance().setFillClickNum("2");
            }

            @Override
            public void onAdShowed() {
                Log.i(TAG, "testADSHOW  插页展示成功." + cachedBean.getProbeAdListBean().getStyle());
                // Each successful show is counted under key "2", and an ad_show event is logged.
                ProbeAdShowManager.getInstance().setFillTheDayShowNum("2");
                ProbeMasterHttpManager.logAdLoad(ProbeServerListActivity.this, "ad_show", "", cachedBean.getProbeAdListBean(), cacheMap.get("2"));
                // After a show, the pool the ad came from is emptied and a replacement is
                // requested. On the isConn path, the pool is cleared with
                // setInterstitialPool(null). Slot "3" is reloaded when connected; otherwise slot
                // "1" is reloaded only if getCachedInterstitial is empty.
                if(isConn){
                    AdCache.getInstance().setInterstitialPool(null);
                    if (vpnConnectedStatus) {
                        ProbeAdListBean probeAdListBean3 = cacheMap.get("3");
                        InterstitialAdUtils.getInstance().loadInterstitialAd(mContext, probeAdListBean3, true, null);
                    } else {
                        ProbeInterstitialAdBean cachedInterstitial = AdCache.getInstance().getCachedInterstitial();
                        if (cachedInterstitial == null) {
                            ProbeAdListBean probeAdListBean1 = cacheMap.get("1");
                            InterstitialAdUtils.getInstance().loadInterstitialAd(mContext, probeAdListBean1, false, null);
                        }
                    }
                } else {
                    // On the non-isConn path, its own pool is cleared. Slot "3" is reloaded only
                    // if getInterstitialAd is still empty after that, while slot "1" is always
                    // reloaded.
                    AdCache.getInstance().setInterstitialAd(null);
                    if (vpnConnectedStatus) {
                        ProbeAdListBean probeAdListBean3 = cacheMap.get("3");
                        ProbeInterstitialAdBean probeInterstitialAd = AdCache.getInstance().getInterstitialAd();
                        if (probeInterstitialAd == null) {
                            InterstitialAdUtils.getInstance().loadInterstitialAd(mContext, probeAdListBean3, true, null);
                        }
                    } else {
                        ProbeAdListBean probeAdListBean1 = cacheMap.get("1");
                        InterstitialAdUtils.getInstance().loadInterstitialAd(mContext, probeAdListBean1, false, null);
                    }
                }
            }

            // Dismissal and failure to show both clear interstitialAd, so a later back press
            // cannot show the same ad object again.
            @Override
            public void onAdDismissed() {
                //插页关闭回调
                ProbeServerListActivity.this.interstitialAd = null;
            }

            @Override
            public void onAdFailedToShow(AdLoadError adError) {
                Log.i(TAG, "testADSHOW  插页展示失败." + cachedBean.getProbeAdListBean().getStyle());
                ProbeServerListActivity.this.interstitialAd = null;
            }
        });
    }
}
