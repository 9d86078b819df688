/*
 * Describes one country node as plain fields read through getters. Only speed and machineNum can
 * be changed through its own methods, so the other fields hold whatever was filled in from
 * outside. The class is Serializable, so its contents can be written with Java object
 * serialization, and toString prints every field except machineNum.
 */
package com.mirizo.probemaster.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * @Describe Country Nodes
 */

public class ProbeNodesBean implements Serializable {

    private String trueRespected;
    private String interpretNames;
    /**
     * @Describe Node Country English
     */
    private String enSimpleName;
    /**
     * Elements are typed Object, so serializing this bean throws NotSerializableException if any
     * element is not Serializable.
     */
    private ArrayList<Object> childrenNode;


    private String strNo;
    /**
     * @Describe Country name
     */
    private Map<String, String> appellationNames;
    private String zoneAddress;
    private String speed;

    private String machineNum;

    public String getStrNo() {
        return strNo;
    }

    public String getEnSimpleName() {
        return enSimpleName;
    }

    public String getMachineNum() {
        return machineNum;
    }

    /**
     * machineNum and speed are the only fields with setters.
     */
    public void setMachineNum(String machineNum) {
        this.machineNum = machineNum;
    }

    public String getZoneAddress() {
        return zoneAddress;
    }

    @Override
    public String toString() {
        // machineNum is left out, and childrenNode and appellationNames print through their own
        // toString without quotes.
        return "ProbeNodesBean{" +
                "trueRespected='" + trueRespected + '\'' +
                ", interpretNames='" + interpretNames + '\'' +
                ", enSimpleName='" + enSimpleName + '\'' +
                ", childrenNode=" + childrenNode +
                ", strNo='" + strNo + '\'' +
                ", appellationNames=" + appellationNames +
                ", zoneAddress='" + zoneAddress + '\'' +
                ", speed='" + speed + '\'' +
                '}';
    }

    /**
     * @Describe Country name
     */
    public Map<String, String> getAppellationNames() {
        // Returns the stored map itself, so changes made through it alter this bean.
        return appellationNames;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getSpeed() {
        return speed;
    }
}
