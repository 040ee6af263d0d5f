// Stand-in for the bike back end, which can't be had: the gateway calls of the server replacement
// (stations and their docks, the rental business, rides and their records, orders and payment).
// Stations live in the seed data, rides and orders are added beside them. A call's member is the
// one logged in on the client that took its city access token. Payment is a billing service: a
// charge leaves its order unpaid, and only BikeServer.markPaid (a test's own call) pays it.
package bikeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.meldaza.webapi.bikemt.v1.PostBizinfo;
import com.meldaza.webapi.bikemt.v1.PostCheckOrderStatus;
import com.meldaza.webapi.bikemt.v1.PostCityinfo;
import com.meldaza.webapi.bikemt.v1.PostGWRequest;
import com.meldaza.webapi.bikemt.v1.PostGetCharge;
import com.meldaza.webapi.bikemt.v1.PostGetOrders;
import com.meldaza.webapi.bikemt.v1.PostNetpointInfo;
import com.meldaza.webapi.bikemt.v1.PostStationStatus;
import com.meldaza.webapi.bikemt.v1.RetBizinfo;
import com.meldaza.webapi.bikemt.v1.RetCheckOrderStatus;
import com.meldaza.webapi.bikemt.v1.RetCityinfo;
import com.meldaza.webapi.bikemt.v1.RetGWRequest;
import com.meldaza.webapi.bikemt.v1.RetGetCharge;
import com.meldaza.webapi.bikemt.v1.RetGetOrders;
import com.meldaza.webapi.bikemt.v1.RetNetpointInfo;
import com.meldaza.webapi.bikemt.v1.RetStationStatus;
import com.meldaza.webapi.bikemt.v1.postDisableTrade;
import com.meldaza.webapi.bikemt.v1.postEnableTrade;
import com.meldaza.webapi.bikemt.v1.postNearStationStatus;
import com.meldaza.webapi.bikemt.v1.postNetpointQuery;
import com.meldaza.webapi.bikemt.v1.postTradeRecords;
import com.meldaza.webapi.bikemt.v1.retDisableTrade;
import com.meldaza.webapi.bikemt.v1.retEnableTrade;
import com.meldaza.webapi.bikemt.v1.retNearStationStatus;
import com.meldaza.webapi.bikemt.v1.retNetpointQuery;
import com.meldaza.webapi.bikemt.v1.retTradeRecords;
import com.meldaza.webapi.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class GatewayCalls {

    /** Stations within this many metres of the point, when the request names no radius. */
    private static final double RADIUS = 2000;
    /** A ride's first hour is free, then each hour begun costs 100 fen. */
    private static final long HOUR = 3600000, HOUR_FEE = 100;
    /** Business status codes (10xx) and rental refusals (20xx). */
    private static final Map<String, String> MESSAGES = Map.of("1001", "未开通租车业务",
            "1002", "保证金待支付", "1003", "租车业务已开通", "1004", "正在租车", "1005", "有待支付的租车费用",
            "1006", "租车业务已取消", "2002", "车桩无车", "2004", "站点未在服务", "2006", "车桩不存在", "2007", "站点不存在");

    static void register(BikeServer s) {
        s.route("/bikegw/netpoints/nearstationstatus", (BikeServer.Call c, postNearStationStatus q, retNearStationStatus a) -> {
            double lon = Double.parseDouble(q.getLon()), lat = Double.parseDouble(q.getLat());
            double radius = StringUtils.isEmpty(q.getLen()) ? RADIUS : Double.parseDouble(q.getLen());
            List<JsonObject> near = new ArrayList<>();
            for (JsonElement st : s.data.getAsJsonArray("stations")) {
                if (distance(st.getAsJsonObject(), lon, lat) <= radius) {
                    near.add(st.getAsJsonObject());
                }
            }
            near.sort(Comparator.comparingDouble(st -> distance(st, lon, lat)));
            for (JsonObject st : near) {
                retNearStationStatus.StationInfoAndStatus item = a.new StationInfoAndStatus();
                fillStation(item, st);
                a.addStationInfoAndStatus(item);
            }
            a.setDatacount(String.valueOf(near.size()));
        });
        s.route("/bikegw/netpoints/query", (BikeServer.Call c, postNetpointQuery q, retNetpointQuery a) -> {
            for (JsonElement st : s.data.getAsJsonArray("stations")) {
                if (st.getAsJsonObject().get("name").getAsString().contains(q.getName())) {
                    retNetpointQuery.NetpointBaseInfo item = a.new NetpointBaseInfo();
                    BikeServer.fill(item, st.getAsJsonObject());
                    a.addNetpointBaseInfo(item);
                }
            }
            a.setDatacount(String.valueOf(a.getNetpointBaseInfo().size()));
        });
        s.route("/bikegw/netpoints/status", (BikeServer.Call c, PostStationStatus q, RetStationStatus a) -> {
            JsonObject st = station(s, q.getStationId());
            if (st == null) {
                refuse(c, "2007");
            } else {
                fillStation(a, st);
            }
        });
        // Each dock as its three-digit number, followed by the id of the bike in it, if any.
        s.route("/bikegw/netpoints/posinfo", (BikeServer.Call c, PostNetpointInfo q, RetNetpointInfo a) -> {
            JsonObject st = station(s, q.getPointid());
            if (st == null) {
                refuse(c, "2007");
                return;
            }
            List<String> docks = new ArrayList<>();
            for (JsonElement bike : st.getAsJsonArray("docks")) {
                docks.add(String.format("%03d%s", docks.size() + 1, bike.getAsString()));
            }
            a.setPosinfos(String.join(",", docks));
        });
        s.route("/bikegw/business/cityinfo", (BikeServer.Call c, PostCityinfo q, RetCityinfo a) -> {
            if (!s.tokens.containsKey(q.getAccessToken())) {
                c.fail("105", "城市访问令牌失效");
                return;
            }
            BikeServer.fill(a, city(s));
            a.setOpenmoney(city(s).get("trademoney").getAsString());
        });
        // Opens the business: the deposit's order is made, and paying it opens renting.
        s.route("/bikegw/business/enabletrade", (BikeServer.Call c, postEnableTrade q, retEnableTrade a) -> {
            JsonObject m = member(s, c, q.getAccessToken());
            String status = m == null ? null : status(m);
            if (status != null && !status.equals("1001") && !status.equals("1006")) {
                refuse(c, status);
                a.setBizstatus(status);
            } else if (status != null) {
                JsonObject order = order(s, m, "1", "开通租车业务",
                        "开通" + city(s).get("cityname").getAsString() + "租车业务保证金", city(s).get("trademoney").getAsLong());
                m.addProperty("bizStatus", "1002");
                a.setBizstatus("1002");
                a.setOrderid(order.get("orderid").getAsString());
                a.setOrderno(order.get("orderno").getAsString());
            }
        });
        s.route("/bikegw/business/disabletrade", (BikeServer.Call c, postDisableTrade q, retDisableTrade a) -> {
            JsonObject m = member(s, c, q.getAccessToken());
            String status = m == null ? null : status(m);
            if (status != null && !status.equals("1003")) {
                refuse(c, status);
                a.setBizstatus(status);
            } else if (status != null) {
                m.addProperty("bizStatus", "1006");
                a.setBizstatus("1006");
                a.setRetmsg(MESSAGES.get("1006"));
            }
        });
        // The status; while riding the ride's start and elapsed ms, while owing the fen owed.
        s.route("/bikegw/business/bizinfo", (BikeServer.Call c, PostBizinfo q, RetBizinfo a) -> {
            JsonObject m = member(s, c, q.getAccessToken());
            if (m == null) {
                return;
            }
            a.setBizStatus(status(m));
            long times = 0, duration = 0, cost = 0;
            for (JsonObject ride : rides(s, m)) {
                if (!ride.has("restore")) {
                    a.setRentTime(time(ride.get("rent").getAsLong()));
                    a.setElapsedTime(String.valueOf(System.currentTimeMillis() - ride.get("rent").getAsLong()));
                } else {
                    times++;
                    duration += (ride.get("restore").getAsLong() - ride.get("rent").getAsLong()) / 1000;
                    cost += ride.get("fee").getAsLong();
                }
            }
            if (status(m).equals("1005")) {
                a.setMoney(String.valueOf(owed(s, m)));
            }
            a.setUseTimes(String.valueOf(times));
            a.setSumDuration(String.valueOf(duration));
            a.setSumCost(String.valueOf(cost));
        });
        // Takes the bike out of the chosen dock and starts a ride; bizstatus is 0 or why not.
        s.route("/bikegw/bike/request", (BikeServer.Call c, PostGWRequest q, RetGWRequest a) -> {
            JsonObject m = member(s, c, q.getAccessToken());
            if (m == null) {
                return;
            }
            JsonObject st = station(s, q.getSiteNum());
            JsonArray docks = st == null ? null : st.getAsJsonArray("docks");
            int park = Integer.parseInt(q.getParkNum());
            String code = !status(m).equals("1003") ? status(m) : st == null ? "2007"
                    : "9".equals(st.get("status").getAsString()) ? "2004"
                    : park < 1 || park > docks.size() ? "2006" : docks.get(park - 1).getAsString().isEmpty() ? "2002" : "0";
            a.setBizstatus(code);
            if (!code.equals("0")) {
                refuse(c, code);
                return;
            }
            JsonObject ride = new JsonObject();
            ride.addProperty("userid", m.get("userid").getAsString());
            ride.addProperty("bikeid", docks.get(park - 1).getAsString());
            ride.addProperty("hirestationid", st.get("number").getAsString());
            ride.addProperty("hirestationnm", st.get("name").getAsString());
            ride.addProperty("hireparkNum", String.valueOf(park));
            ride.addProperty("rent", System.currentTimeMillis());
            s.data.getAsJsonArray("rides").add(ride);
            docks.set(park - 1, new JsonPrimitive(""));
            st.addProperty("updatetime", time(System.currentTimeMillis()));
            m.addProperty("bizStatus", "1004");
        });
        // The member's rides, newest first: retcount of them when given, all otherwise.
        s.route("/bikegw/business/records", (BikeServer.Call c, postTradeRecords q, retTradeRecords a) -> {
            JsonObject m = member(s, c, q.getAccessToken());
            if (m == null) {
                return;
            }
            List<JsonObject> rides = rides(s, m);
            int count = StringUtils.isEmpty(q.getRetcount()) ? rides.size() : Integer.parseInt(q.getRetcount());
            for (int i = rides.size() - 1; i >= 0 && a.getTradeRecrod().size() < count; i--) {
                JsonObject ride = rides.get(i);
                retTradeRecords.TradeRecrod item = a.new TradeRecrod();
                BikeServer.fill(item, ride);
                item.setRenttime(time(ride.get("rent").getAsLong()));
                item.setHirestatus(ride.has("restore") ? "1" : "0");
                if (ride.has("restore")) {
                    item.setRestoretime(time(ride.get("restore").getAsLong()));
                    item.setMoney(String.format("%.2f", ride.get("fee").getAsLong() / 100.0));
                    item.setOrderstatus(order(s, ride.get("orderid").getAsString()).get("orderstatus").getAsString());
                }
                a.addTradeRecrod(item);
            }
            a.setDatacount(String.valueOf(a.getTradeRecrod().size()));
        });
        // The member's orders, newest first, by type and status when given, from start, limit many.
        s.route("/bikegw/payment/getorders", (BikeServer.Call c, PostGetOrders q, RetGetOrders a) -> {
            JsonObject m = member(s, c, q.getAccessToken());
            if (m == null) {
                return;
            }
            List<JsonObject> orders = new ArrayList<>();
            for (JsonElement o : s.data.getAsJsonArray("orders")) {
                JsonObject order = o.getAsJsonObject();
                if (order.get("userid").equals(m.get("userid"))
                        && (StringUtils.isEmpty(q.getOrdertype()) || q.getOrdertype().equals(order.get("ordertype").getAsString()))
                        && (StringUtils.isEmpty(q.getOrderstatus()) || q.getOrderstatus().equals(order.get("orderstatus").getAsString()))) {
                    orders.add(0, order);
                }
            }
            int start = StringUtils.isEmpty(q.getStart()) ? 0 : Integer.parseInt(q.getStart());
            int limit = StringUtils.isEmpty(q.getLimit()) ? orders.size() : Integer.parseInt(q.getLimit());
            for (JsonObject order : orders.subList(Math.min(start, orders.size()), Math.min(start + limit, orders.size()))) {
                RetGetOrders.PayOrderInfo item = a.new PayOrderInfo();
                BikeServer.fill(item, order);
                a.addPayOrderInfo(item);
            }
            a.setDatacount(String.valueOf(orders.size()));
        });
        // A charge for the order and channel, to hand to the payment screen; the order stays unpaid.
        s.route("/bikegw/payment/getcharge", (BikeServer.Call c, PostGetCharge q, RetGetCharge a) -> {
            JsonObject order = memberOrder(s, c, q.getAccessToken(), q.getOrderId());
            if (order == null) {
                return;
            }
            if (order.get("orderstatus").getAsString().equals("3")) {
                c.fail("102", "订单已支付");
                return;
            }
            int count = order.get("chargecount").getAsInt() + 1;
            order.addProperty("chargecount", String.valueOf(count));
            order.addProperty("orderstatus", "2");
            JsonObject charge = new JsonObject();
            charge.addProperty("id", "ch_" + order.get("orderno").getAsString() + "_" + count);
            charge.addProperty("object", "charge");
            charge.addProperty("channel", q.getChannel());
            charge.addProperty("order_no", order.get("orderno").getAsString());
            charge.addProperty("amount", order.get("ordermoney").getAsLong());
            charge.addProperty("currency", "cny");
            charge.addProperty("subject", order.get("subject").getAsString());
            charge.addProperty("body", order.get("body").getAsString());
            charge.addProperty("paid", false);
            a.setChargedata(charge.toString());
        });
        // The order's status as 1010 plus its list status: 1013 is paid.
        s.route("/bikegw/payment/checkOrderStatus", (BikeServer.Call c, PostCheckOrderStatus q, RetCheckOrderStatus a) -> {
            JsonObject order = memberOrder(s, c, q.getAccessToken(), q.getOrderId());
            if (order != null) {
                a.setOrderstatus("101" + order.get("orderstatus").getAsString());
            }
        });
    }

    /** The bike is put into a dock at time (ms): see BikeServer.returnBike. */
    static String returnBike(BikeServer s, String bikeId, String stationNo, int parkNum, long time) {
        JsonObject st = station(s, stationNo);
        JsonObject ride = null;
        for (JsonElement r : s.data.getAsJsonArray("rides")) {
            if (r.getAsJsonObject().get("bikeid").getAsString().equals(bikeId) && !r.getAsJsonObject().has("restore")) {
                ride = r.getAsJsonObject();
            }
        }
        JsonArray docks = st == null ? null : st.getAsJsonArray("docks");
        if (ride == null || st == null || parkNum < 1 || parkNum > docks.size() || !docks.get(parkNum - 1).getAsString().isEmpty()) {
            return null;
        }
        docks.set(parkNum - 1, new JsonPrimitive(bikeId));
        st.addProperty("updatetime", time(time));
        ride.addProperty("restore", time);
        ride.addProperty("restorestationid", stationNo);
        ride.addProperty("restorestationnm", st.get("name").getAsString());
        ride.addProperty("restoreparkNum", String.valueOf(parkNum));
        long ms = time - ride.get("rent").getAsLong();
        long fee = ms <= HOUR ? 0 : (ms - 1) / HOUR * HOUR_FEE;
        ride.addProperty("fee", fee);
        JsonObject m = find(s, ride.get("userid").getAsString());
        JsonObject order = order(s, m, "2", "租车费用",
                ride.get("hirestationnm").getAsString() + "至" + st.get("name").getAsString() + "租车费用", fee);
        ride.add("orderid", order.get("orderid"));
        // nothing owed for a free ride: its order is settled at once
        if (fee == 0) {
            order.addProperty("orderstatus", "3");
        }
        m.addProperty("bizStatus", fee == 0 ? "1003" : "1005");
        return order.get("orderid").getAsString();
    }

    /** See BikeServer.markPaid. */
    static boolean markPaid(BikeServer s, String orderId) {
        JsonObject order = order(s, orderId);
        if (order == null || order.get("orderstatus").getAsString().equals("3")) {
            return false;
        }
        order.addProperty("orderstatus", "3");
        JsonObject m = find(s, order.get("userid").getAsString());
        String status = status(m);
        if ((status.equals("1002") && order.get("ordertype").getAsString().equals("1")) || (status.equals("1005") && owed(s, m) == 0)) {
            m.addProperty("bizStatus", "1003");
        }
        return true;
    }

    /** The member behind the city access token, or null with the call refused. */
    private static JsonObject member(BikeServer s, BikeServer.Call c, String token) {
        BikeServer.Client client = s.tokens.get(token);
        JsonObject m = client == null || client.member == null ? null : find(s, client.member);
        if (client == null) {
            c.fail("105", "城市访问令牌失效");
        } else if (m == null) {
            c.fail("103", "用户未登录");
        }
        return m;
    }

    private static JsonObject find(BikeServer s, String userid) {
        for (JsonElement m : s.data.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("userid").getAsString().equals(userid)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    private static String status(JsonObject member) {
        return member.has("bizStatus") ? member.get("bizStatus").getAsString() : "1001";
    }

    private static void refuse(BikeServer.Call c, String code) {
        c.fail(code, MESSAGES.get(code));
    }

    private static JsonObject city(BikeServer s) {
        return s.data.getAsJsonArray("cities").get(0).getAsJsonObject();
    }

    private static JsonObject station(BikeServer s, String number) {
        for (JsonElement st : s.data.getAsJsonArray("stations")) {
            if (st.getAsJsonObject().get("number").getAsString().equals(number)) {
                return st.getAsJsonObject();
            }
        }
        return null;
    }

    /** The station's plain fields and its counts of docks, of bikes, and of empty docks. */
    private static void fillStation(Object body, JsonObject st) {
        JsonObject counted = st.deepCopy();
        JsonArray docks = st.getAsJsonArray("docks");
        int bikes = 0;
        for (JsonElement bike : docks) {
            bikes += bike.getAsString().isEmpty() ? 0 : 1;
        }
        counted.addProperty("totalcount", docks.size());
        counted.addProperty("rentcount", bikes);
        counted.addProperty("restorecount", docks.size() - bikes);
        BikeServer.fill(body, counted);
    }

    /** Metres between the station and the point (haversine). */
    private static double distance(JsonObject st, double lon, double lat) {
        double lat1 = Math.toRadians(lat), lat2 = Math.toRadians(st.get("lat").getAsDouble());
        double dLon = Math.toRadians(st.get("lon").getAsDouble() - lon);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static List<JsonObject> rides(BikeServer s, JsonObject m) {
        List<JsonObject> rides = new ArrayList<>();
        for (JsonElement ride : s.data.getAsJsonArray("rides")) {
            if (ride.getAsJsonObject().get("userid").equals(m.get("userid"))) {
                rides.add(ride.getAsJsonObject());
            }
        }
        return rides;
    }

    /** A new unpaid order (status 1) of the member; type 1 is a deposit, 2 a ride's fee (in fen). */
    private static JsonObject order(BikeServer s, JsonObject m, String type, String subject, String body, long money) {
        JsonArray orders = s.data.getAsJsonArray("orders");
        JsonObject order = new JsonObject();
        long now = System.currentTimeMillis();
        order.addProperty("orderid", String.valueOf(orders.size() + 1));
        order.addProperty("orderno", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + (orders.size() + 1));
        order.addProperty("userid", m.get("userid").getAsString());
        order.addProperty("subject", subject);
        order.addProperty("body", body);
        order.addProperty("ordertype", type);
        order.addProperty("orderstatus", "1");
        order.addProperty("createtime", time(now));
        order.addProperty("ordermoney", String.valueOf(money));
        order.addProperty("chargecount", "0");
        orders.add(order);
        return order;
    }

    private static JsonObject order(BikeServer s, String orderId) {
        for (JsonElement order : s.data.getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get("orderid").getAsString().equals(orderId)) {
                return order.getAsJsonObject();
            }
        }
        return null;
    }

    /** The call's member's order with this id, or null with the call refused. */
    private static JsonObject memberOrder(BikeServer s, BikeServer.Call c, String token, String orderId) {
        JsonObject m = member(s, c, token);
        JsonObject order = order(s, orderId);
        if (m != null && (order == null || !order.get("userid").equals(m.get("userid")))) {
            c.fail("102", "订单不存在");
            return null;
        }
        return m == null ? null : order;
    }

    /** Fen the member owes for rides (unpaid fee orders). */
    private static long owed(BikeServer s, JsonObject m) {
        long owed = 0;
        for (JsonElement o : s.data.getAsJsonArray("orders")) {
            JsonObject order = o.getAsJsonObject();
            if (order.get("userid").equals(m.get("userid")) && order.get("ordertype").getAsString().equals("2")
                    && !order.get("orderstatus").getAsString().equals("3")) {
                owed += order.get("ordermoney").getAsLong();
            }
        }
        return owed;
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }
}
