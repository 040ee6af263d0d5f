// Stand-in for the bike back end, which can't be had: the hybrid shell's calls of the server
// replacement. The app's published status (eap-app.json, kept in data as "eapApp"), the upgrade of a
// module to a version published with publish(), and the download of that version's package.
package bikeserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.codec.digest.DigestUtils;

public class EapCalls {

    static void register(BikeServer s) {
        try (InputStream in = EapCalls.class.getResourceAsStream("eap-app.json")) {
            String app = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            s.data.add("eapApp", JsonParser.parseString(app.replace("{server}", "http://127.0.0.1:" + s.port())));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.data.add("eapPackages", new JsonObject());
        s.http.createContext("/eap/", ex -> handle(s, ex));
    }

    /** Publishes a new version of a module: its package (a zip unpacked into the app's load path). */
    public static synchronized void publish(BikeServer s, String moduleId, String version, byte[] zip) {
        module(s, moduleId).addProperty("version", version);
        s.data.getAsJsonObject("eapPackages").addProperty(moduleId + "/" + version, Base64.getEncoder().encodeToString(zip));
    }

    private static JsonObject module(BikeServer s, String moduleId) {
        for (JsonElement m : s.data.getAsJsonObject("eapApp").getAsJsonArray("modules")) {
            if (m.getAsJsonObject().get("moduleId").getAsString().equals(moduleId)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    private static synchronized void handle(BikeServer s, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        byte[] out;
        int status = 200;
        if (path.equals("/eap/app/getInfo/")) {
            // The app's status: names, update site and each module's version and service address.
            JsonObject app = s.data.getAsJsonObject("eapApp");
            boolean known = app.get("appId").getAsString().equals(param(query, "appId"));
            status = known ? 200 : 404;
            out = (known ? app.toString() : "no such app").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/eap/module/update/")) {
            // The package of the module's published version when the client has another one, else {}.
            JsonObject answer = new JsonObject();
            JsonObject module = module(s, param(query, "moduleId"));
            if (module != null && !module.get("version").getAsString().equals(param(query, "clientVer"))) {
                String moduleId = module.get("moduleId").getAsString();
                String version = module.get("version").getAsString();
                JsonElement zip = s.data.getAsJsonObject("eapPackages").get(moduleId + "/" + version);
                if (zip != null) {
                    answer.addProperty("moduleId", moduleId);
                    answer.addProperty("targetVer", version);
                    answer.addProperty("updateSite", s.url() + "eap/module/package/" + moduleId + "/" + version);
                    answer.addProperty("MD5", DigestUtils.md5Hex(Base64.getDecoder().decode(zip.getAsString())));
                }
            }
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/eap/module/package/")) {
            JsonElement zip = s.data.getAsJsonObject("eapPackages").get(path.substring("/eap/module/package/".length()));
            status = zip == null ? 404 : 200;
            out = zip == null ? new byte[0] : Base64.getDecoder().decode(zip.getAsString());
        } else {
            status = 404;
            out = new byte[0];
        }
        System.out.println("[bikeserver] " + path + " -> " + status);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A query string parameter, or null. */
    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name) && kv.length == 2) {
                    return java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}
