// Stand-in for the bike back end (bikemt and bikegw), which can't be had: a small working server on
// loopback, with in-memory state seeded from seed.json, speaking the app's own protocol classes.
package bikeserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.WebAPIBody;
import com.meldaza.webapi.WebAPIContext;
import com.meldaza.webapi.bikemt.v1.BikemtWebAPIContext;
import com.meldaza.webapi.impl.AESSecureKey;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * The server core: routes a request by its path from "/bikemt/" or "/bikegw/" on (the base URL may
 * carry a prefix), reads it with the caller's key, checks the session a bikemt call needs and
 * encodes the answer that the route filled in. Each group of calls registers its routes in its own
 * class (see the constructor).
 */
public class BikeServer {

    /** One call's work: reads the request q and fills the answer a (retcode is "0" unless set). */
    public interface Route<Q extends WebAPIBody, A extends WebAPIBody> {
        void answer(Call c, Q q, A a) throws Exception;
    }

    /** A client that took a key with getclientkey, found again by its plain clientid. */
    public static class Client {
        public final String id;
        public final SecureKey aes;
        /** The logged-in member's key (the member calls set it), null when not logged in. */
        public volatile String member;

        Client(String id, SecureKey aes) {
            this.id = id;
            this.aes = aes;
        }
    }

    /** The request being answered. */
    public static class Call {
        /** The caller (bikemt calls with a known clientid), or null. */
        public Client client;
        /** The key the answer is encoded with; null encodes it plain. */
        public SecureKey key;
        WebAPIBody answer;

        /** Refuses the call with a retcode and message. */
        public void fail(String retcode, String retmsg) {
            answer.setRetcode(retcode);
            answer.setRetmsg(retmsg);
        }
    }

    final HttpServer http;
    final Map<String, Route<?, ?>> routes = new HashMap<>();
    /** HTML pages (not the protocol) by the end of their path, so the base URL may carry a prefix. */
    final Map<String, Supplier<String>> pages = new HashMap<>();
    /** The in-memory data, first read from seed.json ("{server}" there stands for this server's address). */
    public final JsonObject data;
    public final Map<String, Client> clients = new ConcurrentHashMap<>();
    /** City access tokens (getcitytoken) and the client each belongs to. */
    public final Map<String, Client> tokens = new ConcurrentHashMap<>();
    /** The SMS codes sent (there is no SMS gateway), by phone. */
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    private BikeServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        try (InputStream in = BikeServer.class.getResourceAsStream("seed.json")) {
            String seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            data = JsonParser.parseString(seed.replace("{server}", "http://127.0.0.1:" + port())).getAsJsonObject();
        }
        SecurityCalls.register(this);
        MemberCalls.register(this);
        GatewayCalls.register(this);
        EapCalls.register(this);
    }

    public static BikeServer start() {
        try {
            BikeServer server = new BikeServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println("bike server replacement at " + start().url());
    }

    /** The base URL for NetConfig.MT_URL. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The last code sent to this phone and not used yet (the server's log prints it too), or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * A bike put into a dock, which is hardware, at time (ms): ends the bike's ride, writes its
     * record and the order for its fee. Returns the order's id, or null if the dock is taken or
     * the bike is not out.
     */
    public String returnBike(String bikeId, String stationNo, int parkNum, long time) {
        return GatewayCalls.returnBike(this, bikeId, stationNo, parkNum, time);
    }

    /** Pays an order; the payment service is billing, so only a test's own call does this. */
    public boolean markPaid(String orderId) {
        return GatewayCalls.markPaid(this, orderId);
    }

    int port() {
        return http.getAddress().getPort();
    }

    public <Q extends WebAPIBody, A extends WebAPIBody> void route(String path, Route<Q, A> route) {
        routes.put(path, route);
    }

    /** The seeded city with this id, or null. */
    public JsonObject city(String cityid) {
        for (JsonElement city : data.getAsJsonArray("cities")) {
            if (city.getAsJsonObject().get("cityid").getAsString().equals(cityid)) {
                return city.getAsJsonObject();
            }
        }
        return null;
    }

    /** The key of the gateway calls: the (only) city's exchange key. */
    SecureKey exchangeKey() {
        return new AESSecureKey(data.getAsJsonArray("cities").get(0).getAsJsonObject().get("exchangeKey").getAsString());
    }

    /** Sets each plain value of from through the body's setter of the same name (case aside). */
    public static void fill(Object body, JsonObject from) {
        for (Method m : body.getClass().getMethods()) {
            if (m.getName().startsWith("set") && m.getParameterCount() == 1 && m.getParameterTypes()[0] == String.class) {
                for (Entry<String, JsonElement> e : from.entrySet()) {
                    if (e.getValue().isJsonPrimitive() && m.getName().substring(3).equalsIgnoreCase(e.getKey())) {
                        try {
                            m.invoke(body, e.getValue().getAsString());
                        } catch (ReflectiveOperationException ex) {
                            throw new IllegalStateException(ex);
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void handle(HttpExchange ex) throws IOException {
        String uri = ex.getRequestURI().getPath();
        for (Entry<String, Supplier<String>> page : pages.entrySet()) {
            if (uri.endsWith(page.getKey())) {
                System.out.println("[bikeserver] " + uri);
                send(ex, 200, "text/html; charset=UTF-8", page.getValue().get().getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        int at = Math.max(uri.lastIndexOf("/bikemt/"), uri.lastIndexOf("/bikegw/"));
        String path = at < 0 ? uri : uri.substring(at);
        Route route = routes.get(path);
        byte[] out;
        int status = 200;
        try {
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (route == null) {
                throw new IllegalArgumentException("no route " + uri);
            }
            WebAPIContext context = new BikemtWebAPIContext();
            Call c = new Call();
            if (path.startsWith("/bikemt/")) {
                c.client = clients.get(context.getVisitPair().getVisitorSource(raw).getValue("clientid"));
                c.key = c.client == null ? null : c.client.aes;
            } else {
                c.key = exchangeKey();
            }
            WebAPIBody q = context.createRequestBody(path, raw, c.key);
            c.answer = context.createResponseBody(path);
            c.fail("0", "ok");
            if (!q.isValid()) {
                c.fail("104", "消息校验失败");
            } else if (path.startsWith("/bikemt/") && q.checkSession() && c.client == null) {
                c.fail("101", "客户端密钥无效");
            } else if (path.startsWith("/bikemt/") && q.checkLogin() && c.client.member == null) {
                c.fail("103", "用户未登录");
            } else {
                route.answer(c, q, c.answer);
            }
            out = (c.key == null ? c.answer.encode() : c.answer.encode(c.key)).getBytes(StandardCharsets.UTF_8);
            System.out.println("[bikeserver] " + path + " -> " + c.answer.getRetcode());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        send(ex, status, "application/xml; charset=UTF-8", out);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
