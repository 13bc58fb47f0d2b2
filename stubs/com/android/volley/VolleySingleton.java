/*
 * Stand-in for the network library's entry point, which is not in this build: it keeps the
 * interceptor and the encryption data it is given, for the requests to use.
 */
package com.android.volley;

public class VolleySingleton {
    public static RequestIntercepter intercepter;
    public static String encryptAppId;
    public static String encryptKey;
    public static String encryptPublicKey;

    public static void registerIntercepter(RequestIntercepter requestIntercepter) {
        intercepter = requestIntercepter;
    }

    public static void initEncryptionData(String appId, String key, String publicKey) {
        encryptAppId = appId;
        encryptKey = key;
        encryptPublicKey = publicKey;
    }
}
