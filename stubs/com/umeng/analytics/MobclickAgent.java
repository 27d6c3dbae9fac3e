// Stand-in for the analytics SDK, which is not rebuilt here: nothing is reported, and with no
// online configuration server every online parameter is empty.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onError(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static String getConfigParams(Context context, String key) {
        return "";
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
