package one.widebox.superar.utils;

import android.util.Log;

/**
 * The app's log lines, all under one tag.
 */
public class LogUtil {
    private static final String TAG = "superar";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Debug lines of the data layer, under their own tag so they can be filtered apart.
     */
    public static void d4k(String msg) {
        Log.d(TAG + "-data", msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static String getStackMsg(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
