/*
 * Reads the distribution channel from the manifest meta-data key UMENG_CHANNEL. If the lookup
 * throws, it falls back to the analytics SDK's own channel. It returns an empty string instead of
 * null.
 */
package com.lf.power.quick.charge.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.analytics.AnalyticsConfig;

public class ChannelUtils {

    public static String getChannel(Context context) {
        return readChannel(context);
    }

    public static String readChannel(Context context) {
        String channel = "";
        if (context == null) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo =
                        pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    // String.valueOf turns a missing key into the text "null", not an empty
                    // string.
                    channel = String.valueOf(appInfo.metaData.get("UMENG_CHANNEL"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            channel = AnalyticsConfig.getChannel(context);
        }

        // A null channel can only come from the analytics fallback.
        if (channel == null) {
            channel = "";
        }

        return channel;
    }
}
