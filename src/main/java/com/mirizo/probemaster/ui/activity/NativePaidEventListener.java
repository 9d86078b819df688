/*
 * Paid-event callback for a native ad. When the ad was shown with currentConn true, it converts
 * the reported micro-unit value to a currency amount and logs it as a purchase through the
 * Facebook app events logger. It then sends the raw value to the server with the ad's IP,
 * advertiser data and country.
 */
package com.mirizo.probemaster.ui.activity;

import android.util.Log;

import com.mirizo.probemaster.data.ProbeNativeAdBean;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

import adsdk.AdValue;
import adsdk.OnPaidEventListener;

import app.ads.core.ProbeMasterHttpManager;

class NativePaidEventListener implements OnPaidEventListener {

    public final boolean val$currentConn;
    public final ProbeNativeAdBean val$probeNativeAdBean;
    public final MainActivity this$0;

    public NativePaidEventListener(MainActivity mainActivity, boolean currentConn, ProbeNativeAdBean probeNativeAdBean) {
        this.this$0 = mainActivity;
        this.val$currentConn = currentConn;
        this.val$probeNativeAdBean = probeNativeAdBean;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        Log.i("MainActivity", "ADSHOW  nativeAd onPaidEvent." + this.val$currentConn);
        if (this.val$currentConn) {
            Log.i("MainActivity", "testADSHOW  ip价值上报." + this.val$probeNativeAdBean.getIp());
            // valueMicros is in millionths of the currency unit; for example, 1500 micros divides
            // to 0.0015. Dividing by a power of ten always terminates, so divide needs no rounding
            // mode.
            BigDecimal amount = new BigDecimal(adValue.valueMicros).divide(new BigDecimal(1000000.0d));
            AppEventsLogger.newLogger(this.this$0).logPurchase(amount, Currency.getInstance(adValue.currencyCode));
            ProbeMasterHttpManager.reportAdsWorth(this.this$0, this.val$probeNativeAdBean.getIp(), this.val$probeNativeAdBean.getProbeAdListBean().getAdvId(), this.val$probeNativeAdBean.getProbeAdListBean().getInfoMold(), adValue.currencyCode, adValue.precisionType, adValue.valueMicros, this.val$probeNativeAdBean.getCountry());
        }
    }
}
