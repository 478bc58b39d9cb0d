/*
 * Lazily builds one OkHttpClient with 10-second connect and read timeouts and hands that same
 * client to every caller. getInstance is synchronized so that two first calls on different threads
 * cannot build two clients.
 */
package com.jx.dianbiaouser.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 全应用共用一个 OkHttpClient
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;
    private OkHttpClient okHttpClient;

    private OkHttpUtils() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
