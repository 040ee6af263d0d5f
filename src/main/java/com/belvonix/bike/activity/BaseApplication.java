/*
 * At process start, onCreate stores the application context for static lookups and hands the
 * instance to Bike. It then sets up push with the app icon and starts Bike.initBike on an io
 * thread. The init result and any error are only logged, and onCreate returns before the init
 * finishes.
 */
package com.belvonix.bike.activity;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.fenrara.Bike;
import com.belvonix.bike.R;
import com.belvonix.bike.control.JPushManager;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 应用：启动时初始化推送，在后台加载城市配置并选择网关服务
 */
public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";
    /**
     * This is set in onCreate, and getContext and getResourceStr read it, so both need onCreate to
     * have run first.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Bike.app = this;
        JPushManager.getInstantce().init(R.drawable.icon, this);
        Bike.initBike(this).subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean ok) {
                        Log.i(TAG, "initBike " + ok);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "initBike", throwable);
                    }
                });
    }

    public static Context getContext() {
        return context;
    }

    public static String getResourceStr(int id) {
        return context.getResources().getString(id);
    }
}
