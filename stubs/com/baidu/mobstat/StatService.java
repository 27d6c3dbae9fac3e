// Stand-in for the statistics SDK, which is not rebuilt here: pause and resume reports go nowhere.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
