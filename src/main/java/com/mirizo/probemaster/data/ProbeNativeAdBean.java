package com.mirizo.probemaster.data;

import listener.NativeAdClick;
import nativead.NativeAd;

/**
 * @Describe Native AD
 */
public class ProbeNativeAdBean {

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
    private NativeAd nativeAd;

    /**
     * The getter comes before its field; null until setProbeAdListBean is called.
     */
    public ProbeAdListBean getProbeAdListBean() {
        return probeAdListBean;
    }

    /**
     * @Describe  Ad Info
     */
    private ProbeAdListBean probeAdListBean;
    /**
     * @Describe  Vpn status Country
     */
    private String country;
    /**
     * Text fields, the click listener and counts have no accessors here and stay null unless set
     * by reflection.
     */
    private String body;
    private String callToAction;
    private String headline;
    private NativeAdClick mNativeAdClick;
    private String pressAmount;
    private String totalCount;

    public String getCountry() {
        return country;
    }

    /**
     * @Describe  Vpn status Country
     * @param country
     */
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
     * @Describe  Ad Data
     * @param nativeAd
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    /**
     * Returns null if the time was never set.
     */
    public Long getAdTime() {
        return adTime;
    }

    /**
     * @Describe  Vpn status ip
     *
     * @param ip
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setProbeAdListBean(ProbeAdListBean probeAdListBean) {
        this.probeAdListBean = probeAdListBean;
    }

    /**
     * @Describe  Vpn status ip
     */
    public String getIp() {
        return ip;
    }

    /**
     * Null until setNativeAd is called.
     */
    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
