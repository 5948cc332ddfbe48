/*
 * Plain stand-in (no-ops) for Tencent MTA's StatService (com.tencent.stat); no analytics are sent.
 */
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

public class StatService {

    private StatService() {
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
