// Stand-in for the push service SDK's constants, which can't be had here: only the member the app uses.
package com.baidu.android.pushservice;

public class PushConstants {
    public static final int LOGIN_TYPE_API_KEY = 0;
}
