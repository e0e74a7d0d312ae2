// Stand-in for the ad-helper library's SDK initialiser (com.androidx.support, not served): ad SDKs are
// not rebuilt, so init does nothing and the Vivo init reports success.
package com.androidx.support.utils;

import android.content.Context;

import com.androidx.support.callback.VivoInitCallback;

public class LuckManager {
    private static final LuckManager INSTANCE = new LuckManager();

    public static LuckManager getInstance() {
        return INSTANCE;
    }

    public void initVivoSdk(Context context, String appId, VivoInitCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void initBeizi(Context context, String appId) {
    }
}
