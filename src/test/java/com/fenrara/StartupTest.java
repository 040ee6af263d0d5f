/*
 * Follows how the application's start obtains the city. With no server and nothing stored the
 * start fails. Against a server it fetches and stores the city and sets the gateway URL from it.
 * Later starts fetch again only when the server's biz list version changes, and once the server is
 * down the stored city stays in use. Start results are counted through TestSupport's log, so each
 * restart waits for the next entry.
 */
package com.fenrara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrara.model.City;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bikeserver.BikeServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @BeforeClass
    public static void serverDownAtFirstStart() {
        TestSupport.reset(TestSupport.deadUrl());
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void cityIsFetchedWhenItsVersionChangesAndReadBackOtherwise() {
        // the application's own start, with the server down and no city stored
        assertFalse(TestSupport.awaitStart(1));
        assertNull(Bike.city);

        BikeServer server = BikeServer.start();
        try {
            assertTrue(TestSupport.restart(server.url()));
            City stored = City.getcity(NetConfig.CITY_ID);
            assertEquals("示范市", stored.getCityname());
            assertEquals("Gw3xChangeKey016", stored.getExchangeKey());
            // The gateway URL is the server URL with gw/ appended.
            assertEquals(server.url() + "gw/", NetConfig.GW_URL);

            // an unchanged biz version reads the stored city, a new one fetches it again
            server.city("4").addProperty("cityname", "新名市");
            assertTrue(TestSupport.restart(server.url()));
            assertEquals("示范市", Bike.city.getCityname());
            assertEquals(server.url() + "gw/", NetConfig.GW_URL);
            // A new bizlistver makes the next start fetch the city again, bringing in the name set
            // above.
            server.data.getAsJsonObject("sysinfo").addProperty("bizlistver", "bizlist4:2");
            assertTrue(TestSupport.restart(server.url()));
            assertEquals("新名市", City.getcity(NetConfig.CITY_ID).getCityname());
        } finally {
            server.stop();
        }

        // server down: the stored city, its service updated in place
        assertTrue(TestSupport.restart(TestSupport.deadUrl()));
        assertEquals("新名市", Bike.city.getCityname());
        assertEquals(1, Bike.city.getListserviceinfo().size());
        assertEquals(server.url() + "gw/", NetConfig.GW_URL);
    }
}
