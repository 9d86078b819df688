/*
 * Holds app-level ad configuration as seven string fields with getters for all but registerId, and
 * toString prints each one. No setters exist, so values come from code outside these methods;
 * every field but renderCode starts as null.
 */
package com.mirizo.probemaster.data;

/**
 * @Describe Ad Information
 */
public class ProbeAppConfigAdBean {
    /**
     * @Describe Automatic Non connection Time
     */
    private String autoUnlinkMinute;
    private String posterStrengthenTime;
    private String localProxy;
    /**
     * registerId has no getter and appears only in toString.
     */
    private String registerId;
    private String userDailyMaximalAdsExpressData;
    /**
     * Starts as an empty string, so getRenderCode returns "" rather than null unless the field is
     * overwritten.
     */
    private String renderCode = "";

    /**
     * The getter comes before its field, which Java allows because member order inside a class
     * does not matter.
     */
    public String getUserQuotidianTopAdsSlapFigure() {
        return userQuotidianTopAdsSlapFigure;
    }

    private String userQuotidianTopAdsSlapFigure;

    public String getUserDailyMaximalAdsExpressData() {
        return userDailyMaximalAdsExpressData;
    }

    /**
     * @Describe Automatic Non connection Time
     */
    public String getAutoUnlinkMinute() {
        return autoUnlinkMinute;
    }

    public String getLocalProxy() {
        return localProxy;
    }

    public String getRenderCode() {
        return renderCode;
    }

    public String getPosterStrengthenTime() {
        return posterStrengthenTime;
    }

    @Override
    public String toString() {
        // Null fields print as the quoted text 'null'.
        return "ProbeAppConfigAdBean{" +
                "autoUnlinkMinute='" + autoUnlinkMinute + '\'' +
                ", posterStrengthenTime='" + posterStrengthenTime + '\'' +
                ", localProxy='" + localProxy + '\'' +
                ", registerId='" + registerId + '\'' +
                ", userDailyMaximalAdsExpressData='" + userDailyMaximalAdsExpressData + '\'' +
                ", renderCode='" + renderCode + '\'' +
                ", userQuotidianTopAdsSlapFigure='" + userQuotidianTopAdsSlapFigure + '\'' +
                '}';
    }
}
