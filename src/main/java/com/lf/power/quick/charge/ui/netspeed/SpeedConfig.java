/*
 * Process-wide holder for speed-test settings. getInstance creates it lazily, with double-checked
 * locking on a volatile field, so only one instance is built across threads.
 */
package com.lf.power.quick.charge.ui.netspeed;

/**
 * 配置单例 - 管理网速检测相关的配置信息
 */
public class SpeedConfig {
    
    private volatile static SpeedConfig instance;
    
    // 当前网络类型
    private String networkType;
    
    private float warmupThreshold = 30.0f;
    private double growthFactor = 1.4;
    private float sampleInterval = 5.0f;
    
    private double lowBound = 26.0;
    private double highBound = 35.0;
    public static SpeedConfig getInstance() {
        if (instance == null) {
            synchronized (SpeedConfig.class) {
                if (instance == null) {
                    instance = new SpeedConfig();
                }
            }
        }
        return instance;
    }
    public void setSampleInterval(float sampleInterval) {
        this.sampleInterval = sampleInterval;
    }
    public String getNetworkType() {
        // Falls back to a fixed label while networkType is null.
        return networkType == null ? "未知" : networkType;
    }
}
