/*
 * App facts from the package manager: the label, the build channel from the manifest meta-data
 * CHANNEL, and the package, version name and version code; setDebugLog switches the library's
 * debug logging.
 */
package com.common.common.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.launcher.ChannelConfig;
import app.launcher.UserAppHelper;

public class CommonUtil {

    public static String getAppName(Context ctx) {
        return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
    }

    public static String getMetaChannel(Context ctx) {
        try {
            Bundle metaData = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? "" : metaData.getString("CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppInfo() {
        Application application = UserAppHelper.getApplication();
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return info.packageName + "," + info.versionName + "," + info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void setDebugLog(boolean debugLog) {
        ChannelConfig.debugEnabled = debugLog;
    }
}
