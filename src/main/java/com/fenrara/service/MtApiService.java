/*
 * Retrofit interface for the bikemt service. Each method POSTs a String body to a path under
 * bikemt and returns an RxJava Observable of the typed response. Unlike the gateway interface, no
 * method takes a tenantId query parameter, so the request string is the only per-call input. The
 * paths group into security calls (client key, city token, login, logout, verification codes),
 * member account calls, manager calls (announcements, mail, system info) and business calls (city
 * list, city base info, member business info).
 */
package com.fenrara.service;

import com.meldaza.webapi.bikemt.v1.retBindNewPhone;
import com.meldaza.webapi.bikemt.v1.retCityBaseInfo;
import com.meldaza.webapi.bikemt.v1.retCityListInfo;
import com.meldaza.webapi.bikemt.v1.retCityToken;
import com.meldaza.webapi.bikemt.v1.retClientKey;
import com.meldaza.webapi.bikemt.v1.retClientLogin;
import com.meldaza.webapi.bikemt.v1.retClientLogout;
import com.meldaza.webapi.bikemt.v1.retGetMemberInfo;
import com.meldaza.webapi.bikemt.v1.retGetRegistVcode;
import com.meldaza.webapi.bikemt.v1.retGetResetPwdVcode;
import com.meldaza.webapi.bikemt.v1.retListAnnc;
import com.meldaza.webapi.bikemt.v1.retListMail;
import com.meldaza.webapi.bikemt.v1.retMemberBizInfo;
import com.meldaza.webapi.bikemt.v1.retResetPwd;
import com.meldaza.webapi.bikemt.v1.retSubmitMail;
import com.meldaza.webapi.bikemt.v1.retSysInfo;
import com.meldaza.webapi.bikemt.v1.retUpdatePwd;
import com.meldaza.webapi.bikemt.v1.retUserReg;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface MtApiService {
    /**
     * Security calls that fetch a client key and a city token.
     */
    @POST("bikemt/security/getclientkey")
    Observable<retClientKey> getClientKey(@Body String request);

    @POST("bikemt/security/getcitytoken")
    Observable<retCityToken> getCityToken(@Body String request);

    /**
     * Member account calls for registration and for updating or resetting the password.
     */
    @POST("bikemt/member/register")
    Observable<retUserReg> userReg(@Body String request);

    @POST("bikemt/member/updatepwd")
    Observable<retUpdatePwd> userUpdatePwd(@Body String request);

    @POST("bikemt/member/resetpwd")
    Observable<retResetPwd> userResetPwd(@Body String request);

    @POST("bikemt/security/clientlogin")
    Observable<retClientLogin> userLogin(@Body String request);

    @POST("bikemt/security/clientlogout")
    Observable<retClientLogout> userClientLogout(@Body String request);

    @POST("bikemt/member/bindnewphone")
    Observable<retBindNewPhone> userBindNewPhone(@Body String request);

    @POST("bikemt/member/getmemberinfo")
    Observable<retGetMemberInfo> userGetMemberInfo(@Body String request);

    /**
     * Manager calls for the announcement list, mail submission, the mail list and system info.
     */
    @POST("bikemt/manager/listAnnc")
    Observable<retListAnnc> getListAnnc(@Body String request);

    @POST("bikemt/manager/submitMail")
    Observable<retSubmitMail> userSubmitMail(@Body String request);

    @POST("bikemt/manager/listMail")
    Observable<retListMail> userListMail(@Body String request);

    @POST("bikemt/manager/sysinfo")
    Observable<retSysInfo> getSysInfo(@Body String request);

    /**
     * Its response type supplies the CityList entries that City.saveCitise takes.
     */
    @POST("bikemt/business/citylistinfo")
    Observable<retCityListInfo> getCityListInfo(@Body String request);

    /**
     * Its response type is what the City constructor copies, service list included.
     */
    @POST("bikemt/business/citybaseinfo")
    Observable<retCityBaseInfo> getCityBaseInfo(@Body String request);

    /**
     * Requests a verification code for password reset; registration has its own code request
     * below.
     */
    @POST("bikemt/security/getresetpwdvcode")
    Observable<retGetResetPwdVcode> userResetPwdVcode(@Body String request);

    @POST("bikemt/business/memberbizinfo")
    Observable<retMemberBizInfo> getMemberbizinfo(@Body String request);

    @POST("bikemt/security/getregistvcode")
    Observable<retGetRegistVcode> userRegistVcode(@Body String request);

}
