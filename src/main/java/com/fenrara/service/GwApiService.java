/*
 * Retrofit interface for the bike gateway. Each method POSTs a String request body to a path under
 * bikegw, adds a tenantId query parameter, and returns an RxJava Observable of the typed response.
 * The paths fall into bike request, payment, business and netpoints groups. No request is made
 * until the Observable is subscribed, and the caller chooses the threads with subscribeOn and
 * observeOn.
 */
package com.fenrara.service;

import com.meldaza.webapi.bikemt.v1.RetBizinfo;
import com.meldaza.webapi.bikemt.v1.RetCheckOrderStatus;
import com.meldaza.webapi.bikemt.v1.RetCityinfo;
import com.meldaza.webapi.bikemt.v1.RetGWRequest;
import com.meldaza.webapi.bikemt.v1.RetGetCharge;
import com.meldaza.webapi.bikemt.v1.RetGetOrders;
import com.meldaza.webapi.bikemt.v1.RetNetpointInfo;
import com.meldaza.webapi.bikemt.v1.RetStationStatus;
import com.meldaza.webapi.bikemt.v1.retDisableTrade;
import com.meldaza.webapi.bikemt.v1.retEnableTrade;
import com.meldaza.webapi.bikemt.v1.retNearStationStatus;
import com.meldaza.webapi.bikemt.v1.retNetpointQuery;
import com.meldaza.webapi.bikemt.v1.retTradeRecords;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface GwApiService {
    /**
     * The auth argument is sent as the tenantId query parameter, not as a header; for example,
     * auth "t1" turns the call into a POST to bikegw/bike/request?tenantId=t1.
     */
    @POST("bikegw/bike/request")
    Observable<RetGWRequest> getBike(@Body String request, @Query("tenantId") String auth);



    /**
     * Payment calls for a charge, the order list and an order status check, all sharing the same
     * body and tenantId pattern.
     */
    @POST("bikegw/payment/getcharge")
    Observable<RetGetCharge> getCharge(@Body String request, @Query("tenantId") String auth);

    @POST("bikegw/payment/getorders")
    Observable<RetGetOrders> getOrders(@Body String request, @Query("tenantId") String auth);

    @POST("bikegw/payment/checkOrderStatus")
    Observable<RetCheckOrderStatus> getOrderStatus(@Body String request, @Query("tenantId") String auth);

    /**
     * Business calls for summary info, enabling and disabling trade, trade records and city info.
     */
    @POST("bikegw/business/bizinfo")
    Observable<RetBizinfo> getBizinfo(@Body String request, @Query("tenantId") String auth);

    @POST("bikegw/business/enabletrade")
    Observable<retEnableTrade> getEnableTrade(@Body String request, @Query("tenantId") String auth);

    @POST("bikegw/business/records")
    Observable<retTradeRecords> getTradeRecords(@Body String request, @Query("tenantId") String auth);

    @POST("bikegw/business/disabletrade")
    Observable<retDisableTrade> getdisabletrade(@Body String request, @Query("tenantId") String auth);

    @POST("bikegw/business/cityinfo")
    Observable<RetCityinfo> getCityinfo(@Body String request, @Query("tenantId") String auth);

    /**
     * Netpoint calls for station status, position info, query and near-station status.
     */
    @POST("bikegw/netpoints/status")
    Observable<RetStationStatus> getStationStatus(@Body String request, @Query("tenantId") String auth);

    @POST("bikegw/netpoints/posinfo")
    Observable<RetNetpointInfo> getNetpointInfo(@Body String request, @Query("tenantId") String auth);

    @POST("bikegw/netpoints/query")
    Observable<retNetpointQuery> getNetpointQuery(@Body String request, @Query("tenantId") String auth);

    @POST("bikegw/netpoints/nearstationstatus")
    Observable<retNearStationStatus> getNearStation(@Body String request, @Query("tenantId") String auth);

}
