/*
 * Logs in again with the name and password kept in shared preferences and reports the outcome as
 * an Observable of Boolean. Missing credentials give false at once, and an already logged-in user
 * gives true without a request. Otherwise the login call runs on an IO thread and its result is
 * handled on the main thread. A success updates the shared UserInfo state and resumes push.
 */
package com.belvonix.bike.control;

import com.fenrara.Bike;
import com.fenrara.model.UserInfo;
import com.fenrara.util.SharedPreferencesUtil;
import com.meldaza.webapi.bikemt.v1.retClientLogin;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginHelper {

    /**
     * autoLogin treats blank values as missing, so after this it returns false without a network
     * call.
     */
    public static void clearInfo(){
        SharedPreferencesUtil.put("name", "");
        SharedPreferencesUtil.put("pwd", "");
    }

    public static Observable<Boolean> autoLogin() {
        String name = SharedPreferencesUtil.get("name");
        String pwd = SharedPreferencesUtil.get("pwd");
        if (name.isEmpty()) {
            return Observable.just(false);
        } else if (pwd.isEmpty()) {
            return Observable.just(false);
        } else if(UserInfo.isLogin){
            return Observable.just(UserInfo.isLogin);
        }

        return Bike.MtManager().userLogin(name,pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<retClientLogin, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(retClientLogin retClientLogin) {
					     /* retcode 为 0 表示登录成功 */
                        Observable<Boolean> res = null;
                        // Only retcode "0" counts as success; any other code leaves
                        // UserInfo.isLogin unchanged.
                        if ("0".equals(retClientLogin.getRetcode())) {
                            UserInfo.isLogin = true;
                            UserInfo.getUser().bikeBizInfo.refBikeBiz();
                            UserInfo.getUser().personInfo.refmemberInfo();
                            JPushManager.getInstantce().resumePush();
                            res = Observable.just(true);
                        }else {
                            res = Observable.just(false);
                        }
                        return res;
                    }

                });
    }


}
