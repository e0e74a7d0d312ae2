// Stand-in for the utility library's thread helper (com.androidx.utilcode, not served).
package com.androidx.utilcode;

import android.os.Handler;
import android.os.Looper;

public final class CoreThreadUtils {
    private static Handler mainHandler;

    private CoreThreadUtils() {
    }

    /** Runs the task on the main thread: at once when called there, else posted to the main looper. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        synchronized (CoreThreadUtils.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(task);
    }
}
