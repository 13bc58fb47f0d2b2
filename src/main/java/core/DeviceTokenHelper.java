/*
 * Gives the token that names this device: its saved device uid.
 */
package core;

import android.content.Context;

import com.common.common.utils.DevicesUtils;

/**
 * Double-checked locking: the volatile field lets the unlocked first check see only a fully built
 * instance, and the lock stops two threads from each creating one.
 */
public class DeviceTokenHelper {
    private static volatile DeviceTokenHelper instance;

    public static DeviceTokenHelper getInstance() {
        if (instance == null) {
            synchronized (DeviceTokenHelper.class) {
                if (instance == null) {
                    instance = new DeviceTokenHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The token is the device uid itself, so both give the same string.
     */
    public String getToken(Context ctx) {
        return DevicesUtils.getDeviceUid(ctx);
    }
}
