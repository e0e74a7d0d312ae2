/*
 * Holds charge-related settings in one lazily created, process-wide instance. The alert level and
 * temperature bounds live only in instance fields. The personal-push flag is written and read
 * through MmkvUtils under the key person_push rather than kept in a field.
 */
package com.lf.power.quick.charge.agreement;

import com.lf.power.quick.charge.util.MmkvUtils;

/**
 * 设置管理类
 */

public class SettingsManager {
    private static volatile SettingsManager instance;
    private float alertLevel = 30f;//提醒电量
    private double rate = 1.4;//速率
    private float threshold = 5;
    private double highTemp = 35;
    private double lowTemp = 26;

    /**
     * Double-checked locking on the volatile field means only one instance is constructed, even
     * when threads race on the first call.
     */
    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    public void setAlertLevel(float alertLevel) {
        this.alertLevel = alertLevel;
    }

    public void setPersonPush(boolean personPush) {
        MmkvUtils.put("person_push", personPush);
    }

    public boolean isPersonPush() {
        return MmkvUtils.getBooleanOrFalse("person_push");
    }
    public double getMinTemp() {
        return lowTemp;
    }
}
