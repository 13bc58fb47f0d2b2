/*
 * Stand-in for the network library's request interceptor, which is not in this build: the library
 * asks it whether a request is watched and tells it each request's outcome.
 */
package com.android.volley;

public interface RequestIntercepter {
    boolean isRequestOnIntercept(String url, String action);

    void networkOnCodeFail(String s1, String s2, String s3, String s4, int i, String s5);

    void networkOnFail(String s1, String s2, String s3, int i, String s4);

    void networkOnStart(String s1, String s2, String s3);

    void networkOnSuccess(String s1, String s2, int s3, String s4);

    void networkOnTimeoutFail(String s1, String s2, String s3, int s4, String s5);

    boolean isNetworkReachable();
}
