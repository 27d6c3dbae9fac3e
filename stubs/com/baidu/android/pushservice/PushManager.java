// Stand-in for the push service SDK, which is not rebuilt here: it binds to no push server and
// delivers no messages; it only notes in the log what the app asked for.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "PushManager";

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i(TAG, "startWork(" + loginType + ", " + apiKey + "): no push service here");
    }

    public static void enableLbs(Context context) {
        Log.i(TAG, "enableLbs: no push service here");
    }
}
