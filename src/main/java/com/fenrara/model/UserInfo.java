/*
 * Holds the signed-in user's data in a single lazily created UserInfo reached through getUser,
 * split into a personal part and a bike-business part. Each part can blank its fields or refresh
 * itself from a web call that subscribes on the io scheduler and delivers results on the Android
 * main thread. On a "0" retcode a refresh installs a new part object on the shared instance rather
 * than editing the one it was called on, so a reference kept to the old part keeps the old values.
 * isLogin is a static flag kept next to the instance.
 */
package com.fenrara.model;

import com.fenrara.Bike;
import com.meldaza.webapi.bikemt.v1.RetBizinfo;
import com.meldaza.webapi.bikemt.v1.retGetMemberInfo;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserInfo {
    /**
     * Created on the first getUser call; nothing in this class sets it back to null.
     */
    private static UserInfo userInfo = null;
    public static boolean isLogin = false;
    public PersonInfo personInfo = new PersonInfo();
    public BikeBizInfo bikeBizInfo = new BikeBizInfo();

    private UserInfo() {
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from each creating one.
     */
    public static UserInfo getUser() {
        if (userInfo == null) {
            synchronized (UserInfo.class) {
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
            }
        }
        return userInfo;
    }


    /**
     * Inner, non-static class; its methods reach the data through getUser() rather than through
     * this.
     */
    public class PersonInfo {
        public String phone;
        public String uname;

        public PersonInfo() {
        }

        /**
         * Private, so only the refresh callback builds filled instances.
         */
        private PersonInfo(String phone, String uname) {
            this.phone = phone;
            this.uname = uname;
        }

        /**
         * Blanks the shared instance's personInfo, which may be a different object from this one
         * once a refresh has replaced it.
         */
        public void clrPersonInfo() {
            UserInfo.getUser().personInfo.phone = "";
            UserInfo.getUser().personInfo.uname = "";
        }

        public void refmemberInfo() {
            Bike.MtManager().userMemberInfo().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<retGetMemberInfo>() {
                                   @Override
                                   public void call(retGetMemberInfo memberInfo) {
                                       // Only a "0" retcode updates anything; the phone and login
                                       // name go into a new PersonInfo, and any other code leaves
                                       // the current data unchanged.
                                       if ("0".equals(memberInfo.getRetcode())) {
                                           UserInfo.getUser().personInfo = new PersonInfo(memberInfo.getPhone(),
                                                   memberInfo.getLoginname());
                                       }
                                   }
                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Failures are only printed; the existing personInfo stays in
                                    // place.
                                    throwable.printStackTrace();
                                }
                            });
        }
    }

    public class BikeBizInfo {
        public String lowcarbon;
        public String useTimes;
        public String sumDuration;
        public String sumCost;
        public String bizStatus;

        /**
         * Sets every field to an empty string, not null.
         */
        public void clrBikeBizInfo() {
            UserInfo.getUser().bikeBizInfo.lowcarbon = "";
            UserInfo.getUser().bikeBizInfo.useTimes = "";
            UserInfo.getUser().bikeBizInfo.sumDuration = "";
            UserInfo.getUser().bikeBizInfo.sumCost = "";
            UserInfo.getUser().bikeBizInfo.bizStatus = "";
        }

        public void refBikeBiz() {
            Bike.GwManager().getBizinfo().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RetBizinfo>() {
                                   @Override
                                   public void call(RetBizinfo bizInfo) {
                                       // A fresh BikeBizInfo is installed first and then filled
                                       // field by field, so the five values all come from the same
                                       // response.
                                       if ("0".equals(bizInfo.getRetcode())) {
                                           UserInfo.getUser().bikeBizInfo = new BikeBizInfo();
                                           UserInfo.getUser().bikeBizInfo.lowcarbon = bizInfo.getLowcarbon();
                                           UserInfo.getUser().bikeBizInfo.useTimes = bizInfo.getUseTimes();
                                           UserInfo.getUser().bikeBizInfo.sumDuration = bizInfo.getSumDuration();
                                           UserInfo.getUser().bikeBizInfo.sumCost = bizInfo.getSumCost();
                                           UserInfo.getUser().bikeBizInfo.bizStatus = bizInfo.getBizStatus();
                                       }
                                   }
                               },
                            new Action1<Throwable>() {
                                // Failures are dropped without output, leaving the previous values
                                // in place.
                                @Override
                                public void call(Throwable throwable) {

                                }
                            });
        }
    }

}
