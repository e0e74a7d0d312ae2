// Stand-in for Umeng's MobclickAgent (analytics events): events are logged, not sent; before
// UMConfigure.init they are dropped.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
        if (UMConfigure.isInitialized(context)) Log.d("MobclickAgent", "event " + eventId);
    }
}
