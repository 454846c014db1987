// Stand-in for Bugly's crash reporting: not the real library. It reaches no server and leaves the
// JVM's uncaught-exception handler alone; it only records the start-up call.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static Context context;
    private static String appId;
    private static boolean debug;

    public static synchronized void initCrashReport(Context context, String appId, boolean debug) {
        CrashReport.context = context.getApplicationContext();
        CrashReport.appId = appId;
        CrashReport.debug = debug;
        Log.i("CrashReport", "stand-in started for app " + appId + (debug ? " (debug)" : ""));
    }
}
