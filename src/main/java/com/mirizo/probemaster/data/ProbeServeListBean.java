package com.mirizo.probemaster.data;

import app.ads.core.PrefsUtil;

/**
 * @Describe Country Node List&In use
 */
public class ProbeServeListBean {

    /**
     * Holds a resource id; zero means no icon was set.
     */
    private int icon;
    /**
     * @Describe Country Name
     */
    private String name;
    /**
     * @Describe Test速度
     */
    private String speed;
    /**
     * @Describe IP
     */
    private String ip;
    /**
     * @Describe Select or not
     */
    private boolean isSelected;

    /**
     * @Describe Select or not, read from the preferences keyed by ip
     */
    public boolean isSelected() {
        // Reads the preference each call and overwrites the field, so the cached value is only as
        // fresh as the last call; a null ip is passed through unchanged.
        isSelected= PrefsUtil.getBoolean(ip,false);
        return isSelected;
    }

    /**
     * @Describe IP
     */
    public String getIp() {
        return ip;
    }

    /**
     * @Describe Country Name
     */
    public String getName() {
        return name;
    }

    /**
     * @Describe IP
     *
     * @param ip
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * @Describe Select, stored in the preferences keyed by ip
     *
     * @param selected
     */
    public void setSelected(boolean selected) {
        // Writes only to preferences, not to the field; the field changes on the next isSelected
        // call.
        PrefsUtil.putValue(ip, selected);
    }

    @Override
    public String toString() {
        return "ProbeServeListBean{" +
                "icon=" + icon +
                ", name='" + name + '\'' +
                ", speed='" + speed + '\'' +
                ", isSelected=" + isSelected() +
                ", ip='" + ip + '\'' +
                '}';
    }

    public int getIcon() {
        return icon;
    }

    /**
     * @Describe Country Name
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @Describe Test速度
     *
     * @param speed
     */
    public void setSpeed(String speed) {
        this.speed = speed;
    }

    /**
     * @Describe Test速度
     */
    public String getSpeed() {
        return speed;
    }
}
