// Stand-in for Umeng's AnalyticsConfig: the channel is the one the UMConfigure stand-in was given.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

public class AnalyticsConfig {
    public static String getChannel(Context context) {
        return UMConfigure.getChannel();
    }
}
