/*
 * Holds the app's SDK key. init keeps the key it is given; an empty key is read from the
 * manifest meta-data SDK_KEY, and stays empty when the manifest has none.
 */
package core;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class SdkConfig {
    private static volatile SdkConfig instance;
    private String sdkKey = "";

    public static SdkConfig getInstance() {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public static void init(Application application, String key) {
        if (TextUtils.isEmpty(key)) {
            try {
                Bundle metaData = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
                key = metaData == null ? "" : metaData.getString("SDK_KEY", "");
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error("COM-SdkConfig", "no application info: " + e.getMessage());
                key = "";
            }
        }
        getInstance().sdkKey = key;
    }
}
