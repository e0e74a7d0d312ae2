// Stand-in for the Umeng common SDK's UMConfigure (analytics set-up): no analytics service is
// contacted; it only remembers for which application it was set up. Safe before init and when
// called twice.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile Context initializedFor;
    private static volatile String channel;

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.channel = channel;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.channel = channel;
        if (!isInitialized(context)) Log.i("UMConfigure", "analytics stand-in initialised, channel " + channel);
        initializedFor = context.getApplicationContext();
    }

    public static void setProcessEvent(boolean enable) {
    }

    /** Whether init has run for this context's application (read by the start test). */
    public static boolean isInitialized(Context context) {
        return initializedFor != null && initializedFor == context.getApplicationContext();
    }

    /** The channel that preInit/init was given, or null. */
    public static String getChannel() {
        return channel;
    }
}
