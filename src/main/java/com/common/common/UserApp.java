/*
 * The app's Application base: hands its context to UserAppHelper before anything else runs,
 * starts UserAppHelper's services in onCreate, and offers the current app, a way to move from one
 * activity to another, and the restore of the app info.
 */
package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.launcher.UserAppHelper;

public class UserApp extends Application {
    private static UserApp curApp;

    public static UserApp curApp() {
        return curApp;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        curApp = this;
        UserAppHelper.getInstance().attachContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UserAppHelper.getInstance().init(this);
    }

    public static void startActivity(Activity from, Class<?> to, boolean finish, Bundle extras) {
        Intent intent = new Intent(from, to);
        if (extras != null) {
            intent.putExtras(extras);
        }
        from.startActivity(intent);
        if (finish) {
            from.finish();
        }
    }

    public boolean isRestored() {
        UserAppHelper.getInstance().restoreAppInfo();
        return UserAppHelper.getInstance().isAppInfoRestored();
    }
}
