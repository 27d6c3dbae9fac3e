// Stand-in for the update-check SDK, which is not rebuilt here: there is no update server, so a
// check never finds an update and nothing pops up.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void update(Context context) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }
}
