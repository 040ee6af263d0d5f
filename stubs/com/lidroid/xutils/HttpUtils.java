/*
 * Stand-in for xUtils 2's HttpUtils (not served by Maven Central): only the members this project
 * calls. Requests are handed on to OkHttp 3; the callback is called on OkHttp's thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    /** Sends the request; a String answer reaches callBack.onSuccess, an HTTP error onFailure. */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        Request request;
        try {
            request = params.toRequest(method.name(), url);
        } catch (RuntimeException e) {
            callBack.onFailure(new HttpException(0, String.valueOf(e.getMessage())), e.getMessage());
            return;
        }
        // No onStart or onLoading progress calls come from these handlers, unlike xUtils, whose
        // callback gets them.
        client.newCall(request).enqueue(new Handler<T>(callBack) {
            @SuppressWarnings("unchecked")
            T read(Response response) throws IOException {
                return (T) response.body().string();
            }
        });
    }

    /**
     * Downloads url into target. With autoResume an existing part is continued (a Range request);
     * a part already complete gets the server's 416. autoRename is not supported.
     */
    public void download(String url, final String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        final File file = new File(target);
        Request.Builder builder = new Request.Builder().url(url);
        if (autoResume && file.length() > 0) {
            builder.header("Range", "bytes=" + file.length() + "-");
        }
        client.newCall(builder.build()).enqueue(new Handler<File>(callBack) {
            File read(Response response) throws IOException {
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(file, response.code() == 206)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                return file;
            }
        });
    }

    private abstract static class Handler<T> implements Callback {
        private final RequestCallBack<T> callBack;

        Handler(RequestCallBack<T> callBack) {
            this.callBack = callBack;
        }

        abstract T read(Response response) throws IOException;

        @Override
        public void onFailure(Call call, IOException e) {
            callBack.onFailure(new HttpException(0, String.valueOf(e.getMessage())), e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) {
            try (Response r = response) {
                // Every non-2xx status fails here, the 416 of an already complete part included,
                // which xUtils reports under autoResume as a success with the file.
                if (!r.isSuccessful()) {
                    callBack.onFailure(new HttpException(r.code(), r.message()), r.message());
                    return;
                }
                T result;
                try {
                    result = read(r);
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                callBack.onSuccess(new ResponseInfo<T>(result));
            }
        }
    }
}
