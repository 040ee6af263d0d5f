/*
 * Logs each OkHttp exchange at debug level under one tag. The request's method, URL and body are
 * logged before the call goes on, and the response code, URL and body are logged after it returns.
 */
package com.fenrara.util;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * 调试时记录请求和应答报文；应答体只被预读，调用方仍能完整读取
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "fenrara-http";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The request body is written into a fresh Buffer. With no body, readUtf8 logs an empty
        // string.
        Buffer body = new Buffer();
        if (request.body() != null) {
            request.body().writeTo(body);
        }
        Log.d(TAG, String.format("--> %s %s %s", request.method(), request.url(), body.readUtf8()));
        Response response = chain.proceed(request);
        // peekBody copies at most 1024*1024 bytes into its own buffer, so a longer response body
        // is logged cut off at 1 MB.
        Log.d(TAG, String.format("<-- %d %s %s", response.code(), request.url(), response.peekBody(1024 * 1024).string()));
        return response;
    }
}
