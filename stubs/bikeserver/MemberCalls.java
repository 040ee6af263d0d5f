// Stand-in for the bike back end, which can't be had: the member and management calls of the
// server replacement (SMS codes, register, login and logout, member info, password and phone
// changes, announcements and their page, mail, the member's business in each city, the about
// page). Members, announcements and mails live in the seed data; a client's session holds its
// member's userid.
package bikeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldaza.webapi.bikemt.v1.postBindNewPhone;
import com.meldaza.webapi.bikemt.v1.postClientLogin;
import com.meldaza.webapi.bikemt.v1.postClientLogout;
import com.meldaza.webapi.bikemt.v1.postGetMemberInfo;
import com.meldaza.webapi.bikemt.v1.postGetRegistVcode;
import com.meldaza.webapi.bikemt.v1.postGetResetPwdVcode;
import com.meldaza.webapi.bikemt.v1.postListAnnc;
import com.meldaza.webapi.bikemt.v1.postListMail;
import com.meldaza.webapi.bikemt.v1.postMemberBizInfo;
import com.meldaza.webapi.bikemt.v1.postResetPwd;
import com.meldaza.webapi.bikemt.v1.postSubmitMail;
import com.meldaza.webapi.bikemt.v1.postUpdatePwd;
import com.meldaza.webapi.bikemt.v1.postUserReg;
import com.meldaza.webapi.bikemt.v1.retBindNewPhone;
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
import com.meldaza.webapi.bikemt.v1.retUpdatePwd;
import com.meldaza.webapi.bikemt.v1.retUserReg;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

class MemberCalls {

    private static final SecureRandom random = new SecureRandom();

    static void register(BikeServer s) {
        s.route("/bikemt/security/getregistvcode", (BikeServer.Call c, postGetRegistVcode q, retGetRegistVcode a) -> {
            if (find(s, "phone", q.getPhone()) != null) {
                c.fail("102", "该手机号已注册");
                return;
            }
            sendCode(s, q.getPhone());
        });
        s.route("/bikemt/security/getresetpwdvcode", (BikeServer.Call c, postGetResetPwdVcode q, retGetResetPwdVcode a) -> {
            if (find(s, "phone", q.getPhone()) == null) {
                c.fail("102", "该手机号未注册");
                return;
            }
            sendCode(s, q.getPhone());
        });
        s.route("/bikemt/member/register", (BikeServer.Call c, postUserReg q, retUserReg a) -> {
            if (find(s, "phone", q.getPhone()) != null) {
                c.fail("102", "该手机号已注册");
            } else if (!takeCode(s, q.getPhone(), q.getCheckcode())) {
                c.fail("102", "验证码错误");
            } else {
                JsonObject m = new JsonObject();
                m.addProperty("userid", String.valueOf(s.data.getAsJsonArray("members").size() + 1));
                m.addProperty("loginname", q.getPhone());
                m.addProperty("phone", q.getPhone());
                m.addProperty("password", q.getPassword());
                m.addProperty("regdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                s.data.getAsJsonArray("members").add(m);
                a.setUserid(m.get("userid").getAsString());
            }
        });
        // The login name or the phone, with the md5 password; the session then holds the member.
        s.route("/bikemt/security/clientlogin", (BikeServer.Call c, postClientLogin q, retClientLogin a) -> {
            JsonObject m = find(s, "loginname", q.getLoginname());
            m = m != null ? m : find(s, "phone", q.getLoginname());
            if (m == null || !m.get("password").getAsString().equals(q.getPassword())) {
                c.fail("102", "用户名或密码错误");
                return;
            }
            c.client.member = m.get("userid").getAsString();
        });
        s.route("/bikemt/security/clientlogout", (BikeServer.Call c, postClientLogout q, retClientLogout a) ->
                c.client.member = null);
        s.route("/bikemt/member/getmemberinfo", (BikeServer.Call c, postGetMemberInfo q, retGetMemberInfo a) ->
                BikeServer.fill(a, member(s, c)));
        s.route("/bikemt/member/updatepwd", (BikeServer.Call c, postUpdatePwd q, retUpdatePwd a) -> {
            JsonObject m = member(s, c);
            if (!m.get("password").getAsString().equals(q.getPassword())) {
                c.fail("102", "原密码错误");
                return;
            }
            m.addProperty("password", q.getNewpassword());
            a.setRetmsg("密码修改成功");
        });
        s.route("/bikemt/member/resetpwd", (BikeServer.Call c, postResetPwd q, retResetPwd a) -> {
            JsonObject m = find(s, "phone", q.getPhone());
            if (m == null) {
                c.fail("102", "该手机号未注册");
            } else if (!takeCode(s, q.getPhone(), q.getCheckcode())) {
                c.fail("102", "验证码错误");
            } else {
                m.addProperty("password", q.getNewpassword());
            }
        });
        s.route("/bikemt/member/bindnewphone", (BikeServer.Call c, postBindNewPhone q, retBindNewPhone a) -> {
            if (find(s, "phone", q.getNewphone()) != null) {
                c.fail("102", "该手机号已注册");
            } else if (!takeCode(s, q.getNewphone(), q.getCheckcode())) {
                c.fail("102", "验证码错误");
            } else {
                member(s, c).addProperty("phone", q.getNewphone());
                a.setRetmsg("手机号绑定成功");
            }
        });
        s.route("/bikemt/manager/listAnnc", (BikeServer.Call c, postListAnnc q, retListAnnc a) -> {
            for (JsonElement annc : s.data.getAsJsonArray("announcements")) {
                retListAnnc.ListAnnc item = a.new ListAnnc();
                BikeServer.fill(item, annc.getAsJsonObject());
                a.addListAnnc(item);
            }
        });
        // The announcements page that the app's notice screen loads: the same announcements.
        s.pages.put("/html/notice/smartbike/index.html", () -> {
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>");
            for (JsonElement annc : s.data.getAsJsonArray("announcements")) {
                JsonObject o = annc.getAsJsonObject();
                html.append("<h3>").append(o.get("title").getAsString()).append("</h3><p>").append(o.get("content").getAsString()).append("</p>");
            }
            return html.append("</body></html>").toString();
        });
        // The about page (NetConfig.ABOUT_URL): the app's name (its app_name).
        s.pages.put("/bikegw/resthtml/aboutus/smartbike/index.html", () ->
                "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body><h1>自行车</h1></body></html>");
        // A mail keeps its member; no reply until the operator answers (none here does).
        s.route("/bikemt/manager/submitMail", (BikeServer.Call c, postSubmitMail q, retSubmitMail a) -> {
            JsonObject mail = new JsonObject();
            mail.addProperty("id", String.valueOf(s.data.getAsJsonArray("mails").size() + 1));
            mail.addProperty("userid", c.client.member);
            mail.addProperty("tilte", q.getTitle());
            mail.addProperty("content", q.getContent());
            mail.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            s.data.getAsJsonArray("mails").add(mail);
            a.setMailid(mail.get("id").getAsString());
        });
        // The member's mails, newest first, from start (counted from 0) at most limit of them.
        s.route("/bikemt/manager/listMail", (BikeServer.Call c, postListMail q, retListMail a) -> {
            JsonArray mails = s.data.getAsJsonArray("mails");
            int skip = Integer.parseInt(q.getStart());
            int limit = Integer.parseInt(q.getLimit());
            for (int i = mails.size() - 1; i >= 0 && a.getListMail().size() < limit; i--) {
                JsonObject mail = mails.get(i).getAsJsonObject();
                if (mail.get("userid").getAsString().equals(c.client.member) && skip-- <= 0) {
                    retListMail.ListMail item = a.new ListMail();
                    BikeServer.fill(item, mail);
                    a.addListMail(item);
                }
            }
        });
        // The member's rental business in each city: "1001" until the business is opened.
        s.route("/bikemt/business/memberbizinfo", (BikeServer.Call c, postMemberBizInfo q, retMemberBizInfo a) -> {
            JsonObject m = member(s, c);
            for (JsonElement city : s.data.getAsJsonArray("cities")) {
                retMemberBizInfo.BizInfo item = a.new BizInfo();
                BikeServer.fill(item, city.getAsJsonObject());
                item.setStatus(m.has("bizStatus") ? m.get("bizStatus").getAsString() : "1001");
                a.addBizInfo(item);
            }
        });
    }

    /** The member logged in on this call's client. */
    static JsonObject member(BikeServer s, BikeServer.Call c) {
        return find(s, "userid", c.client.member);
    }

    private static JsonObject find(BikeServer s, String field, String value) {
        for (JsonElement m : s.data.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get(field).getAsString().equals(value)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    /** There is no SMS gateway: the code is kept for the phone and printed to the log. */
    private static void sendCode(BikeServer s, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        s.smsCodes.put(phone, code);
        System.out.println("[bikeserver] SMS code for " + phone + ": " + code);
    }

    /** True when code is the one sent to phone, which is then used up. */
    private static boolean takeCode(BikeServer s, String phone, String code) {
        return code != null && s.smsCodes.remove(phone, code);
    }
}
