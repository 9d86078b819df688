/*
 * Holds one ad entry as twelve string fields, nine of them exposed through getters and all of them
 * printed by toString. The class has no setters or constructor parameters, so each field stays
 * null unless code outside these methods fills it.
 */
package com.mirizo.probemaster.data;

/**
 * @Describe AD Information
 */
public class ProbeAdListBean {

    private String adPallet;
    private String adsense;
    private String advId;
    private String advbuttionCondition;
    /**
     * distributeType, handsetId and improveInfo have no getter and are read only by toString.
     */
    private String distributeType;
    private String handsetId;
    private String improveInfo;
    private String infoMold;
    /**
     * Counts such as pressAmount and totalCount are kept as String, so a caller needing a number
     * must parse the text and deal with null.
     */
    private String pressAmount;
    private String showStatus;
    private String style;
    private String totalCount;

    public String getShowStatus() {
        return showStatus;
    }

    public String getAdvId() {
        return advId;
    }

    public String getAdPallet() {
        return adPallet;
    }

    public String getStyle() {
        return style;
    }

    public String getPressAmount() {
        return pressAmount;
    }

    /**
     * @Describe advbuttionCondition ：Condition
     */
    public String getAdvbuttionCondition() {
        return advbuttionCondition;
    }

    public String getInfoMold() {
        return infoMold;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getAdsense() {
        return adsense;
    }

    @Override
    public String toString() {
        // Every field is wrapped in quotes even when null, so an empty bean prints advId='null',
        // showStatus='null' and so on.
        return "ProbeAdListBean{" +
                "advId='" + advId + '\'' +
                ", showStatus='" + showStatus + '\'' +
                ", totalCount='" + totalCount + '\'' +
                ", improveInfo='" + improveInfo + '\'' +
                ", adPallet='" + adPallet + '\'' +
                ", adsense='" + adsense + '\'' +
                ", pressAmount='" + pressAmount + '\'' +
                ", infoMold='" + infoMold + '\'' +
                ", style='" + style + '\'' +
                ", handsetId='" + handsetId + '\'' +
                ", advbuttionCondition='" + advbuttionCondition + '\'' +
                ", distributeType='" + distributeType + '\'' +
                '}';
    }
}
