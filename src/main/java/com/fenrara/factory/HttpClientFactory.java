/*
 * Holds one shared OkHttpClient with a 10 second connect timeout, built once in the static block,
 * with a logging interceptor added in debug builds. createMt and createGw each build a Retrofit
 * for a base URL on that client, using BikeConverterFactory with its own context and the RxJava
 * call adapter, and store it in a static field. The returned instance is only a handle:
 * createmtService and creategwService read those static fields. So createMt or createGw must run
 * first, and a later call replaces the Retrofit behind every handle.
 */
package com.fenrara.factory;

import com.fenrara.NetConfig;
import com.fenrara.service.ServiceImpl;
import com.fenrara.util.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class HttpClientFactory {
    //超时时间
    private static final int TIMEOUT = 10;
    private static OkHttpClient okClient = null;
    private static Retrofit mtRetrofit = null;
    private static Retrofit gwRetrofit = null;

    private HttpClientFactory() {
    }

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().
                connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        if (NetConfig.IS_DEBUG) {
            okClient = builder.addInterceptor(new LoggingInterceptor()).build();
        }else{
            okClient = builder.build();
        }
        okClient.cache();
    }

    public static HttpClientFactory createMt(String url) {
        mtRetrofit = new Retrofit.Builder()
                .addConverterFactory(new BikeConverterFactory(ServiceImpl.getContext()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(url)
                .client(okClient)
                .build();
        return new HttpClientFactory();
    }

    public static HttpClientFactory createGw(String url) {
        gwRetrofit = new Retrofit.Builder()
                .addConverterFactory(new BikeConverterFactory(ServiceImpl.BikeGateWay.getWebContext()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(url)
                .client(okClient)
                .build();
        return new HttpClientFactory();
    }

    public <T> T createmtService(Class<T> service) {
        return mtRetrofit.create(service);
    }

    public <T> T creategwService(Class<T> service) {
        return gwRetrofit.create(service);
    }

    public OkHttpClient OkHttpClient() {
        return okClient;
    }
}
