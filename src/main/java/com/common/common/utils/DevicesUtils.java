/*
 * Device identity and facts: a random device uid made once and saved, the ANDROID_ID, the serial,
 * maker, model and release, whether the device looks like an emulator, and the MAC address of the
 * first network interface that has one, kept until an update is asked for.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

public class DevicesUtils {
    private static final String KEY_DEVICE_UID = "device_uid";
    private static String macAddress;

    public static synchronized String getDeviceUid(Context ctx) {
        String uid = SharedPreferencesUtil.getInstance().getString(ctx, KEY_DEVICE_UID, "");
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString();
            SharedPreferencesUtil.getInstance().setString(ctx, KEY_DEVICE_UID, uid);
        }
        return uid;
    }

    public static String getDeviceId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceSerial(Context ctx) {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            // Apps without the privileged phone-state permission may not read the serial.
            return Build.UNKNOWN;
        }
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu") || Build.PRODUCT.startsWith("sdk");
    }

    public static synchronized String getMacAddress(boolean update) {
        if (macAddress == null || update) {
            macAddress = "";
            try {
                for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    byte[] address = networkInterface.getHardwareAddress();
                    if (address != null && address.length > 0) {
                        StringBuilder mac = new StringBuilder();
                        for (byte b : address) {
                            mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b));
                        }
                        macAddress = mac.toString();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return macAddress;
    }
}
