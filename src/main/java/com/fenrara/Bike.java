/*
 * Starts the bike module by storing the Application, asking the server for system info and loading
 * the current city. The city comes from the local store when the saved biz-list version still
 * matches, and from a fresh city-info download otherwise. Each path that finds a city stores it in
 * the static city field, points NetConfig's gateway URL at one of its services and sets the
 * gateway exchange key. The outcome is emitted as a Boolean. initBike has to run before DbManager,
 * which needs the stored app.
 */
package com.fenrara;

import android.app.Application;

import com.fenrara.db.DBExecutor;
import com.fenrara.model.City;
import com.fenrara.service.ServiceImpl;
import com.fenrara.util.SharedPreferencesUtil;
import com.meldaza.webapi.bikemt.v1.retCityBaseInfo;
import com.meldaza.webapi.bikemt.v1.retSysInfo;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class Bike {
    /**
     * Set by initBike and read by DbManager, so calls made before initBike pass null to
     * DBExecutor.
     */
    public static Application app;
    public static City city;

    /**
     * Loads the city configuration, from the server when its biz version changed,
     * otherwise from the local store, and selects the gateway service.
     */
    public static Observable<Boolean> initBike(Application app1) {
        Bike.app = app1;
        return MtManager().getSysInfo().flatMap(new Func1<retSysInfo, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(retSysInfo retSysInfo) {
                Observable<Boolean> flag;
                if ("0".equals(retSysInfo.getRetcode())) {
                    // The biz-list version is split as "key:version". For "citybase:12", the value
                    // stored under "citybase" is compared with "12".
                    final String[] bizlistver = retSysInfo.getBizlistver().split(":");
                    if (bizlistver[1].equals(SharedPreferencesUtil.get(bizlistver[0]))) {
                        //the biz version is unchanged
                        city = City.getcity(NetConfig.CITY_ID);
                        selectService(city);
                        flag = Observable.just(true);
                    } else {
                        // The version differs or none is stored yet, so the city info is
                        // downloaded again.
                        flag = MtManager().getCityBaseInfo()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .flatMap(new Func1<retCityBaseInfo, Observable<Boolean>>() {
                                    @Override
                                    public Observable<Boolean> call(retCityBaseInfo retCityBaseInfo) {
                                        Observable<Boolean> flag;
                                        if ("0".equals(retCityBaseInfo.getRetcode())) {
                                            // The new version is saved only after a successful
                                            // download, so a failed fetch leaves the old value and
                                            // the check repeats on the next start.
                                            SharedPreferencesUtil.put(bizlistver[0], bizlistver[1]);
                                            city = new City(retCityBaseInfo);
                                            selectService(city);
                                            // Persisted so that a later start with an unchanged
                                            // version can load it through City.getcity.
                                            City.saveOrUpdateCity(city);
                                            flag = Observable.just(true);
                                        } else {
                                            flag = Observable.just(false);
                                        }
                                        return flag;
                                    }
                                });
                    }
                } else {
                    // Any retcode other than "0" gives false and leaves city unchanged.
                    flag = Observable.just(false);
                }
                return flag;
            }
        }, new Func1<Throwable, Observable<? extends Boolean>>() {
            @Override
            public Observable<? extends Boolean> call(Throwable throwable) {
                // Reached when the system-info request fails, and falls back to the locally stored
                // city so startup can still succeed without the server.
                throwable.printStackTrace();
                city = City.getcity(NetConfig.CITY_ID);
                if (city == null) {
                    return Observable.just(false);
                } else {
                    selectService(city);
                    return Observable.just(true);
                }
            }
        }, new Func0<Observable<? extends Boolean>>() {
            @Override
            public Observable<? extends Boolean> call() {
                return null;
            }
        });
    }

    public static DBExecutor DbManager() {
        return DBExecutor.getInstance(app);
    }

    public static ServiceImpl.BikeGateWay GwManager() {
        return ServiceImpl.BikeGateWay.getInstance();
    }

    public static ServiceImpl MtManager() {
        return ServiceImpl.getInstance();
    }


    /**
     * Needs a non-null city. Example: with 3 listed services, Math.random() in [0,1) times 3
     * truncates to index 0, 1 or 2, and with none listed the default service is used.
     */
    private static void selectService(City city) {
        if ((city.getListserviceinfo() != null) && (city.getListserviceinfo().size() > 0)) {
            // pick one of the city's gateway services at random
            int x = (int) (Math.random() * city.getListserviceinfo().size());
            NetConfig.setGwUrl(city.getListserviceinfo().get(x).getInfo());
        } else {
            NetConfig.setGwUrl(city.getDefaultserviceinfo());
        }
        // The exchange key is set on both branches, after the URL is chosen.
        GwManager().setExchangeKey(city.getExchangeKey());

    }

    private static void selectCity() {

    }
}
