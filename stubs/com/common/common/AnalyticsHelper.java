/*
 * Stand-in for the analytics and online-parameter service, which is not in this build. The online
 * parameters are read from the preferences file online_config, where the service keeps those it
 * fetched; events and errors are written to the log.
 */
package com.common.common;

import android.content.Context;
import android.util.Log;

import app.launcher.UserAppHelper;

public class AnalyticsHelper {
    private static final String TAG = "COM-AnalyticsHelper";

    public static String getOnlineConfigParams(String key) {
        return UserAppHelper.getApplication().getSharedPreferences("online_config", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void onEvent(String eventId, String label) {
        Log.i(TAG, "onEvent " + eventId + " " + label);
    }

    public static void onNewEvent(String eventId) {
        Log.i(TAG, "onNewEvent " + eventId);
    }

    public static void reportError(Context ctx, String msg) {
        Log.e(TAG, "reportError " + msg);
    }
}
