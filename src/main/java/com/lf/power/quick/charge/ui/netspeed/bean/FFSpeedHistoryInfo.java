package com.lf.power.quick.charge.ui.netspeed.bean;

/**
 * 历史数据对象
 */
public class FFSpeedHistoryInfo {

}
