/*
 * Holds the state of one download speed test. SpeedTester appends each slice's byte count and its
 * duration in milliseconds to tmpBytesList and tmpDurList in step, and updates speed and
 * hadFinishedBytes. After reading, it calls calcAvgSpeed to set avgSpeed. reset must run before
 * any sampling, because it creates the two lists that the calculation methods read.
 */
package com.lf.power.quick.charge.ui.netspeed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 网速详情
 *
 */
public class NetworkSpeedInfo {

    /**
     * 当前速度
     */
    public volatile long speed = 0;

    /**
     * 平均速度，有突刺情况返回上一个平均速度 -1
     */
    public volatile long avgSpeed = 0;

    /**
     * 已下载完成的总字节数
     */
    public long hadFinishedBytes = 0;

    /**
     * Index i here pairs with index i of tmpBytesList, and calcAvgSpeed relies on both lists
     * having the same length.
     */
    public List<Long> tmpDurList;
    public List<Long> tmpBytesList;

    public long getSpeed(){
        return speed;
    }

    public long getAverageSpeed(){
        return avgSpeed;
    }

    /**
     * 根据当前速度计算平均速度
     */
    public long calcAvgSpeed(){
        // The recent speed is the baseline for filtering; -1 means no duration was recorded.
        long recentSpeed = calcRecentSpeed();
        if (recentSpeed == -1) {
            return -1;
        }
        List<Long> speedList = new ArrayList<>();
        for (int i = 0; i < tmpDurList.size(); i++) {
            long dur = tmpDurList.get(i);
            long bytes = tmpBytesList.get(i);
            if (dur <= 0) {
                continue;
            }
            // Example: 102400 bytes in 500 ms gives 102400*1000/(500*1024) = 200 KB/s, and integer
            // division truncates.
            long tmpSpeed = bytes * 1000 / (dur * 1024); //kb

            // 只保留大于中片平均速度且小于其1.4倍的小片速度
            if (tmpSpeed <= recentSpeed || tmpSpeed >= recentSpeed * 1.4) {
                continue;
            }

            speedList.add(tmpSpeed);
        }
        Collections.sort(speedList);

        int speedListSize = speedList.size();
        // With more than ten kept samples, the tenth largest is returned; with two to ten, the
        // smallest; with zero or one, the baseline.
        if (speedListSize > 10) {
            return speedList.get(speedListSize - 10);
        } else if (speedListSize > 1) {
            return speedList.get(0);
        }

        //否则直接返回最新平均速度
        return recentSpeed;
    }

    /**
     * 根据当前速度计算中等平均速度
     */
    public long calcRecentSpeed(){
        long recentDur = 0;
        long recentBytes = 0;

        // Skips the first third of the samples by integer division, so with 5 samples it skips 1,
        // then sums the rest.
        int recentListSize = tmpBytesList.size() / 3;
        for (int i = recentListSize; i < tmpBytesList.size(); i++) {
            recentBytes = recentBytes + tmpBytesList.get(i);
        }

        for (int i = recentListSize; i < tmpDurList.size(); i++) {
            recentDur = recentDur + tmpDurList.get(i);
        }

        // An empty list or all-zero durations give -1 instead of dividing by zero.
        if (recentDur == 0) {
            return -1;
        }

        return recentBytes * 1000 / (recentDur * 1024);
    }

    /**
     * 重置测速信息
     */
    public void reset() {
        this.speed = 0;
        this.avgSpeed = 0;
        this.hadFinishedBytes = 0;
        // New lists replace any earlier samples, so a new run starts empty.
        this.tmpDurList = new ArrayList<>();
        this.tmpBytesList = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "NetworkSpeedInfo{" +
                "speed=" + speed +
                ", avgSpeed=" + avgSpeed +
                ", hadFinishedBytes=" + hadFinishedBytes +
                ", tmpDurList=" + tmpDurList +
                ", tmpBytesList=" + tmpBytesList +
                '}';
    }
}
