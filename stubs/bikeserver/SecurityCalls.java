// Stand-in for the bike back end, which can't be had: the security, system and city calls of the
// server replacement (client key exchange, city token, system info, city list and city base info).
package bikeserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldaza.webapi.bikemt.v1.postCityBaseInfo;
import com.meldaza.webapi.bikemt.v1.postCityListInfo;
import com.meldaza.webapi.bikemt.v1.postCityToken;
import com.meldaza.webapi.bikemt.v1.postClientKey;
import com.meldaza.webapi.bikemt.v1.postSysInfo;
import com.meldaza.webapi.bikemt.v1.retCityBaseInfo;
import com.meldaza.webapi.bikemt.v1.retCityListInfo;
import com.meldaza.webapi.bikemt.v1.retCityToken;
import com.meldaza.webapi.bikemt.v1.retClientKey;
import com.meldaza.webapi.bikemt.v1.retSysInfo;
import com.meldaza.webapi.impl.AESSecureKey;
import com.meldaza.webapi.impl.RSASecureKey;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SecurityCalls {

    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    static void register(BikeServer s) {
        // The client sends its RSA public key as <RSAKeyValue>; the answer carries a fresh AES key
        // encrypted with it, which then reads and writes that client's calls.
        s.route("/bikemt/security/getclientkey", (BikeServer.Call c, postClientKey q, retClientKey a) -> {
            KeyFactory rsa = KeyFactory.getInstance("RSA");
            c.key = new RSASecureKey((RSAPublicKey) rsa.generatePublic(new RSAPublicKeySpec(
                    number(q.getPubkey(), "Modulus"), number(q.getPubkey(), "Exponent"))));
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
            }
            BikeServer.Client client = new BikeServer.Client(UUID.randomUUID().toString(), new AESSecureKey(key.toString()));
            s.clients.put(client.id, client);
            a.setClientid(client.id);
            a.setKey(key.toString());
        });
        s.route("/bikemt/security/getcitytoken", (BikeServer.Call c, postCityToken q, retCityToken a) -> {
            if (s.city(q.getCityid()) == null) {
                c.fail("102", "城市不存在");
                return;
            }
            String token = UUID.randomUUID().toString();
            s.tokens.put(token, c.client);
            a.setCityid(q.getCityid());
            a.setAccesstoken(token);
        });
        s.route("/bikemt/manager/sysinfo", (BikeServer.Call c, postSysInfo q, retSysInfo a) ->
                BikeServer.fill(a, s.data.getAsJsonObject("sysinfo")));
        s.route("/bikemt/business/citylistinfo", (BikeServer.Call c, postCityListInfo q, retCityListInfo a) -> {
            a.setCitylistver(s.data.get("citylistver").getAsString());
            for (JsonElement city : s.data.getAsJsonArray("cities")) {
                retCityListInfo.CityList item = a.new CityList();
                BikeServer.fill(item, city.getAsJsonObject());
                a.addCityList(item);
            }
        });
        // The city with its gateway services (pointing at this server) and the exchange key of the
        // gateway calls; the client's AES key encrypts the secret fields.
        s.route("/bikemt/business/citybaseinfo", (BikeServer.Call c, postCityBaseInfo q, retCityBaseInfo a) -> {
            JsonObject city = s.city(q.getCityid());
            if (city == null) {
                c.fail("102", "城市不存在");
                return;
            }
            BikeServer.fill(a, city);
            for (JsonElement service : city.getAsJsonArray("services")) {
                retCityBaseInfo.ServiceInfoList item = a.new ServiceInfoList();
                BikeServer.fill(item, service.getAsJsonObject());
                a.addServiceInfoList(item);
            }
        });
    }

    private static BigInteger number(String rsaKeyValue, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(rsaKeyValue);
        if (!m.find()) {
            throw new IllegalArgumentException("no " + tag + " in the client's key");
        }
        return new BigInteger(1, Base64.getDecoder().decode(m.group(1).trim()));
    }
}
