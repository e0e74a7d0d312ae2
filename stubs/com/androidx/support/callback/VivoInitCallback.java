// Stand-in for the ad-helper library's Vivo init callback (com.androidx.support, not served).
package com.androidx.support.callback;

public interface VivoInitCallback {
    void onSuccess();

    void onFail(String msg);
}
