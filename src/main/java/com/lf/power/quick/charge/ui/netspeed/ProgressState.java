/*
 * Holds a mutable position and total; position starts at -1 and total at 0 until set, and no check
 * keeps position within total.
 */
package com.lf.power.quick.charge.ui.netspeed;

/**
 * 测速进程状态，测速进度管理等
 */
public class ProgressState {

    // 当前位置
    private int position = -1;

    // 总长
    private int total;


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
