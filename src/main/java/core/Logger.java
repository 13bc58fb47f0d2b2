/*
 * Log output of the app and its library: info and log write at info level, error at error level.
 * init notes whether the app is debuggable, which isDebugMode reports. Logging works before init.
 */
package core;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class Logger {
    private static boolean debugMode = false;

    public static void init(Application application) {
        debugMode = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
