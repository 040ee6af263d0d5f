/*
 * Exercises the client layer's gateway calls, with a fresh server replacement for each test. Each
 * test restarts the application against its own server, logs in the demo member through the member
 * calls, and then drives Bike.GwManager(). Every call returns an Observable, and get() makes it
 * synchronous. The tests follow the business codes the server reports: the deposit order that
 * opens the business, then rentals, refused rentals, returns, fee orders and trade records.
 * Because each test has its own server, orders and rides left by one test never reach the next.
 */
package com.fenrara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrara.service.ServiceImpl;
import com.meldaza.webapi.bikemt.v1.RetBizinfo;
import com.meldaza.webapi.bikemt.v1.RetCityinfo;
import com.meldaza.webapi.bikemt.v1.RetGetOrders;
import com.meldaza.webapi.bikemt.v1.retNearStationStatus;
import com.meldaza.webapi.bikemt.v1.retNetpointQuery;
import com.meldaza.webapi.bikemt.v1.retTradeRecords;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bikeserver.BikeServer;
import rx.Observable;

/** The gateway calls through Bike.GwManager(), each test against a server of its own. */
@RunWith(RobolectricTestRunner.class)
public class GatewayCallsTest {

    /**
     * Started in startAndLogIn and stopped in tearDown. The tests also use it to act on the server
     * side, marking orders paid and returning bikes.
     */
    private BikeServer server;
    private ServiceImpl.BikeGateWay gw;

    /**
     * Runs before the application's own start is awaited. Pointing MT_URL at a port where nothing
     * listens makes that first start fail instead of fetching the city from a server shared with
     * other classes.
     */
    @BeforeClass
    public static void serverDownAtFirstStart() {
        TestSupport.reset(TestSupport.deadUrl());
    }

    @Before
    public void startAndLogIn() {
        // the application's own start found no server; this test's start fetches the city afresh
        server = TestSupport.restartWithOwnServer();
        // Retcode "0" is the success answer throughout; the gateway calls below then run as this
        // logged-in member.
        assertEquals("0", get(Bike.MtManager().userLogin("13800138000", "123456")).getRetcode());
        // Taken only after the restart, because reset clears the BikeGateWay singleton; an
        // instance fetched earlier would belong to the previous start.
        gw = Bike.GwManager();
    }

    @After
    public void tearDown() {
        // Stopping this test's server and resetting to a dead URL clears the singletons, so the
        // next test's restart builds them again.
        server.stop();
        TestSupport.reset(TestSupport.deadUrl());
    }

    /**
     * single() fails when the Observable completes without an item or emits more than one, so
     * every call in these tests must answer exactly once.
     */
    private static <T> T get(Observable<T> call) {
        return call.toBlocking().single();
    }

    @Test
    public void stationsNearAPointByNameOneByOneAndTheirDocks() {
        List<String> near = new ArrayList<>();
        // Each station is flattened to "number status total/rent/restore", so the whole ordered
        // answer is checked in one assertion.
        for (retNearStationStatus.StationInfoAndStatus st : get(gw.getNearStation("120.16370", "30.27160")).getStationInfoAndStatus()) {
            near.add(st.getNumber() + " " + st.getStatus() + " " + st.getTotalcount() + "/" + st.getRentcount() + "/" + st.getRestorecount());
        }
        // nearest first; 106 lies 5.5 km away, beyond the radius
        assertEquals(List.of("101 1 8/5/3", "105 9 6/3/3", "102 1 6/2/4", "104 1 8/7/1", "103 1 6/0/6"), near);

        List<String> found = new ArrayList<>();
        // Number, name and latitude are joined without separators; the three expected matches come
        // back in station-number order.
        for (retNetpointQuery.NetpointBaseInfo st : get(gw.getNetpointQuery("路")).getNetpointBaseInfo()) {
            found.add(st.getNumber() + st.getName() + st.getLat());
        }
        assertEquals(List.of("102环城北路30.27450", "103体育场路30.27620", "104凤起路地铁站30.26740"), found);

        assertEquals("环城北路", get(gw.getStationStatus("102")).getName());
        // An unknown station answers retcode 2007, the same code getBike reports as bizstatus for
        // station 999 in the ride test.
        assertEquals("2007", get(gw.getStationStatus("999")).getRetcode());
        // Posinfos lists each dock as a three-digit position, followed by the bike id when a bike
        // is docked; here only docks 001 and 002 hold bikes.
        assertEquals("001B1020001,002B1020002,003,004,005,006", get(gw.getNetpointInfo("102")).getPosinfos());
    }

    @Test
    public void theDepositOrderOpensTheBusinessOnlyOnceItIsPaid() {
        RetCityinfo city = get(gw.getCityinfo());
        // Amounts count in hundredths: the 1-yuan fee later reads as 100, so 20000 is 200,
        // matching the deposit order below.
        assertEquals("20000示范市示范公共自行车", city.getOpenmoney() + city.getCityname() + city.getCarriername());
        // 1001 is the state before any deposit; getBike answers with that state as bizstatus
        // instead of renting.
        assertEquals("1001", get(gw.getBizinfo()).getBizStatus());
        assertEquals("1001", get(gw.getBike("101", "1")).getBizstatus());

        String order = get(gw.getEnableTrade()).getOrderid();
        // A second enable-trade request is refused with 1002, the code bizinfo reports while the
        // deposit order waits for payment.
        assertEquals("1002", get(gw.getEnableTrade()).getRetcode());
        RetGetOrders.PayOrderInfo listed = get(gw.getOrders()).getPayOrderInfo().get(0);
        // The listed order is the one just created: type 1, status 1, amount 20000.
        assertEquals(order + " 1 1 20000", listed.getOrderid() + " " + listed.getOrdertype() + " " + listed.getOrderstatus() + " " + listed.getOrdermoney());

        // a charge leaves the order unpaid
        String charge = get(gw.getCharge("wx", order)).getChargedata();
        // The charge data is expected to be JSON naming the chosen channel and carrying the order
        // amount.
        assertTrue(charge, charge.contains("\"channel\":\"wx\"") && charge.contains("\"amount\":20000"));
        // 1012 is the unpaid order status; after markPaid it becomes 1013.
        assertEquals("1012", get(gw.getOrderStatus(order)).getOrderstatus());
        assertEquals("1002", get(gw.getBizinfo()).getBizStatus());

        // markPaid acts on the server side as a completed payment would, and answers true for the
        // order it moved to paid.
        assertTrue(server.markPaid(order));
        assertEquals("1013", get(gw.getOrderStatus(order)).getOrderstatus());
        // A paid order cannot be charged again: the second charge, on another channel, answers
        // retcode 102.
        assertEquals("102", get(gw.getCharge("alipay", order)).getRetcode());
        assertEquals("1003", get(gw.getBizinfo()).getBizStatus());

        // With no ride and nothing owed, disabling trade moves the business to 1006. The code is
        // reported both as bizstatus and as retcode, a repeated call gives the same answer, and
        // bizinfo keeps the state.
        assertEquals("1006", get(gw.getdisabletrade()).getBizstatus());
        assertEquals("1006", get(gw.getdisabletrade()).getRetcode());
        assertEquals("1006", get(gw.getBizinfo()).getBizStatus());
    }

    @Test
    public void aRideTakesTheBikeAndItsReturnWritesTheRecordAndTheFeeOrder() {
        // Pays the deposit in one step, so the business starts this test in state 1003.
        assertTrue(server.markPaid(get(gw.getEnableTrade()).getOrderid()));
        // Each refused rental answers with its own code. Station 103 counts 0 rentable bikes in
        // the nearby list, 105 has station status 9 instead of 1, and 101 has only 8 docks, so
        // dock 9 does not exist.
        assertEquals("2002", get(gw.getBike("103", "1")).getBizstatus());
        assertEquals("2004", get(gw.getBike("105", "1")).getBizstatus());
        assertEquals("2006", get(gw.getBike("101", "9")).getBizstatus());
        assertEquals("2007", get(gw.getBike("999", "1")).getBizstatus());

        // Dock 2 of 101 holds a bike, so the rental succeeds with 0. The dock list afterwards
        // shows 002 empty.
        assertEquals("0", get(gw.getBike("101", "2")).getBizstatus());
        // Only the first three docks are compared. The 27 characters cover 001B1010001, the comma,
        // 002, the comma and 003B1010003.
        assertEquals("001B1010001,002,003B1010003", get(gw.getNetpointInfo("101")).getPosinfos().substring(0, 27));
        RetBizinfo riding = get(gw.getBizinfo());
        assertEquals("1004", riding.getBizStatus());
        // The elapsed time arrives as a numeric string and must parse to zero or more.
        assertTrue(Long.parseLong(riding.getElapsedTime()) >= 0);
        // Asking for another bike during a ride answers with the riding state 1004.
        assertEquals("1004", get(gw.getBike("101", "1")).getBizstatus());
        // The open ride is already the newest record, with an empty restore time.
        assertEquals("", get(gw.getTradeRecords(null)).getTradeRecrod().get(0).getRestoretime());

        // returned 90 minutes later at 102: the first hour is free, the hour begun after it costs 1 yuan
        String fee = server.returnBike("B1010002", "102", 3, System.currentTimeMillis() + 90 * 60000);
        // Returning the same bike again, now that it is no longer ridden, creates nothing and
        // answers null.
        assertNull(server.returnBike("B1010002", "102", 4, System.currentTimeMillis()));
        RetBizinfo owing = get(gw.getBizinfo());
        // 1005 means a fee is owed: money 100 is the 1-yuan fee in hundredths, and one use is
        // counted.
        assertEquals("1005 100 1", owing.getBizStatus() + " " + owing.getMoney() + " " + owing.getUseTimes());
        // Disabling trade while a fee is owed is refused, answering the owed state 1005.
        assertEquals("1005", get(gw.getdisabletrade()).getBizstatus());
        // The argument limits the count of records returned. With one, the record is the ride just
        // returned: money 1.00, and its fee order in status 1.
        retTradeRecords.TradeRecrod record = get(gw.getTradeRecords("1")).getTradeRecrod().get(0);
        assertEquals("B1010002 武林广场 环城北路 3 1.00 " + fee + " 1", record.getBikeid() + " " + record.getHirestationnm() + " "
                + record.getRestorestationnm() + " " + record.getRestoreparkNum() + " " + record.getMoney() + " " + record.getOrderid() + " " + record.getOrderstatus());
        // The fee order now heads the order list.
        assertEquals(fee, get(gw.getOrders()).getPayOrderInfo().get(0).getOrderid());

        assertTrue(server.markPaid(fee));
        // markPaid answers true only the first time for a given order.
        assertFalse(server.markPaid(fee));
        assertEquals("1003", get(gw.getBizinfo()).getBizStatus());

        // a ride within the free hour leaves nothing owed; records come newest first, retcount of them
        assertEquals("0", get(gw.getBike("102", "3")).getBizstatus());
        // Returned at once, inside the free hour, so no fee order is created and the state stays
        // 1003.
        server.returnBike("B1010002", "101", 2, System.currentTimeMillis());
        assertEquals("1003", get(gw.getBizinfo()).getBizStatus());
        List<retTradeRecords.TradeRecrod> records = get(gw.getTradeRecords(null)).getTradeRecrod();
        // The newest record is the ride hired at 102, the older one is from 101, and the ride with
        // nothing owed carries orderstatus 3.
        assertEquals("102 101 3", records.get(0).getHirestationid() + " " + records.get(1).getHirestationid() + " " + records.get(0).getOrderstatus());
        assertEquals(1, get(gw.getTradeRecords("1")).getTradeRecrod().size());
    }
}
