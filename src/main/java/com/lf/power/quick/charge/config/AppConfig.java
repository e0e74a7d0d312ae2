/*
 * Keeps app-wide configuration defaults in one lazily created, shared instance. limit and level
 * are exposed through getters and setters, while label and batchSize are public mutable fields.
 * The remaining values exist only as private initial defaults.
 */
package com.lf.power.quick.charge.config;

public class AppConfig {
    private int threshold = 30;
    private double ratioFast = 1.1;
    private double ratioNormal = 1.4;
    private double ratioSlow = 1.2;
    private double highTemp = 35;
    private double lowTemp = 26;

    public double getLimit() {
        return limit;
    }

    public void setLimit(double limit) {
        this.limit = limit;
    }

    private double limit = 286.99;

    // 单例实例
    private static volatile AppConfig instance;

    /**
     * The volatile field and the re-check inside the synchronized block stop two racing first
     * callers from each creating an instance.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }


    private boolean personPush = false;


    public String label="0";
    public int batchSize=37;
    private int level=35;
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
