/*
 * Holds one network speed test result as a Serializable bean: an id, a time string, network type,
 * name and address strings, and integer delay, speed and rank figures. Accessors appear here only
 * for net delay, maximum speed and average speed.
 */
package com.lf.power.quick.charge.ui.netspeed.bean;

import java.io.Serializable;

public class SpeedRecord implements Serializable {

    private long id;
    private String time;
    private String netType;
    private String netName;
    private String innerIp;
    private String ip;
    private int dnsDelay;
    private int netDelay;
    private int maxSpeed;
    private int averageSpeed;
    private int rankLevel;

    public int getNetDelay() {
        return netDelay;
    }

    public void setNetDelay(int netDelay) {
        this.netDelay = netDelay;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(int averageSpeed) {
        this.averageSpeed = averageSpeed;
    }
}
