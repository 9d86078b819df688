package com.mirizo.probemaster.data;

import interstitial.InterstitialAd;

/**
 * @Describe Interstitial AD
 */
public class ProbeInterstitialAdBean {
    /**
     * @Describe  Vpn status ip
     */
    private String ip;
    /**
     * @Describe Time
     */
    private Long adTime;
    /**
     * @Describe  Ad Data
     */
    private InterstitialAd interstitialAd;
    /**
     * @Describe  Ad Info
     */
    private ProbeAdListBean probeAdListBean;
    /**
     * @Describe  Vpn status Country
     */
    private String country;
    /**
     * These four fields have no accessors in this class and always stay null unless set by
     * reflection.
     */
    private String advbuttonCon;
    private String pressAmount;
    private String showStatus;
    private String totalCount;

    /**
     * Null until setProbeAdListBean is called.
     */
    public ProbeAdListBean getProbeAdListBean() {
        return probeAdListBean;
    }

    /**
     * @Describe  Ad Data
     */
    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    /**
     * @Describe  Vpn status Country
     */
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * @Describe Time
     * @param adTime
     */
    public void setAdTime(Long adTime) {
        this.adTime = adTime;
    }

    /**
     * @Describe Vpn status ip
     *
     * @param ip
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * @Describe Time
     */
    public Long getAdTime() {
        return adTime;
    }

    /**
     * Holds the loaded ad object alongside its list info and the network state it was loaded
     * under.
     */
    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public void setProbeAdListBean(ProbeAdListBean probeAdListBean) {
        this.probeAdListBean = probeAdListBean;
    }

    /**
     * @Describe Vpn status ip
     */
    public String getIp() {
        return ip;
    }
}
