/*
 * Carries one step of a speed test as a step-type code plus an integer payload; the view model
 * mutates and posts a single instance, with data holding latency for STEP_TYPE_NET_DELAY and speed
 * for the two speed types, while stepType starts at STEP_TYPE_INIT (-1).
 */
package com.lf.power.quick.charge.ui.netspeed;

public class WSSpeedTestStepInfo {

    //开始DNS延时
    public static final int STEP_TYPE_START_DNS_DELAY = 0;
    //DNS延时
    public static final int STEP_TYPE_DNS_DELAY = 1;
    //开始测试网络延时
    public static final int STEP_TYPE_START_NET_DELAY = 2;
    //网络延时
    public static final int STEP_TYPE_NET_DELAY = 3;
    //开始测试网速
    public static final int STEP_TYPE_START_SPEED = 4;
    //当前网速
    public static final int STEP_TYPE_CURRENT_SPEED = 5;
    //平均网速
    public static final int STEP_TYPE_AVERAGE_SPEED = 6;
    //取消
    public static final int STEP_TYPE_CANCEL = 7;
    //初始化
    public static final int STEP_TYPE_INIT = -1;

    private int stepType = STEP_TYPE_INIT;
    private int data;

    public int getStepType() {
        return stepType;
    }

    public void setStepType(int stepType) {
        this.stepType = stepType;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
