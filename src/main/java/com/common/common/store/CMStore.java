/*
 * The app's store component: init keeps the context and the log listener it is handed, and logs
 * its start through the listener while the listener is in debug mode.
 */
package com.common.common.store;

import android.content.Context;

import logging.LogListener;

public class CMStore {
    private static Context context;
    private static LogListener logListener;

    public static void init(Context ctx, LogListener listener) {
        context = ctx;
        logListener = listener;
        if (logListener.isDebug()) {
            logListener.log("COM-CMStore", "store started: " + context.getPackageName());
        }
    }
}
