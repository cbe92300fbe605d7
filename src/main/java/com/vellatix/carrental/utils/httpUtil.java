package com.vellatix.carrental.utils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp的同步请求。
 */
public class httpUtil {
    private static final OkHttpClient sClient = new OkHttpClient();

    /**
     * Blocks until the headers arrive, so it must not run on the main thread. The caller reads and
     * closes the body.
     */
    public static Response get(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        return sClient.newCall(request).execute();
    }
}
