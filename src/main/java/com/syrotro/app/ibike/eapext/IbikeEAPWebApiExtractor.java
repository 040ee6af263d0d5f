/*
 * Turns named bike-service commands into signed XML request bodies and turns their XML replies
 * back into EAP responses. parseRequest looks up an IbikeCommand from a fixed table, whose toXml
 * reads field values from the caller's JSON, AES-encrypts starred fields and appends an MD5 sign.
 * parseResponse converts the reply XML to JSON, picks the element named by the command's ret
 * header and, for commands with a response list, decrypts those fields in place. Both directions
 * share one IbikeSafetyClient, which fetches a client id and AES key from a "/getkey" service on a
 * daemon timer and on demand.
 */
package com.syrotro.app.ibike.eapext;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.syrotro.eap.EAPManager;
import com.syrotro.eap.EAPModule;
import com.syrotro.eap.EAPRequest;
import com.syrotro.eap.EAPRequestBase;
import com.syrotro.eap.EAPResponse;
import com.syrotro.eap.impl.DefaultEAPWebApiExtractor;
import com.syrotro.eap.util.LogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.security.interfaces.RSAPrivateKey;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class IbikeEAPWebApiExtractor extends DefaultEAPWebApiExtractor {

    /**
     * Command table keyed by the command name callers pass; it is filled once in the constructor
     * and only read afterwards.
     */
    private Map<String, IbikeCommand> iBikeCommands = new HashMap<String, IbikeCommand>();

    /**
     * Shared by every command for the client id, encryption and decryption, so all requests use
     * the key most recently fetched.
     */
    private IbikeSafetyClient safetyClient = new IbikeSafetyClient();

    public IbikeEAPWebApiExtractor() {
        // Each config is "Header@field,field", where a leading * marks a field to encrypt; the
        // second argument lists reply fields to decrypt, or null for none.
        iBikeCommands.put("userlogin", new IbikeCommand("UserLogin@clientid,*loginname,*password", null));
        iBikeCommands.put("userreg", new IbikeCommand("UserReg@clientid,*phone,*password,*checkcode", null));
        iBikeCommands.put("getcheckcode", new IbikeCommand("GetCheckCode@clientid,*phone", null));
        iBikeCommands.put("lastrecords", new IbikeCommand("LastRecords@clientid,starttime,endtime,beginindex,retcount",
                null));
        iBikeCommands.put("onlinehirebike", new IbikeCommand("OnlineHireBike@clientid,cityid,stationid,lockid", null));
        iBikeCommands.put("nearstation", new IbikeCommand("NearStation@lon,lat,len", null));
        iBikeCommands.put("searchstation", new IbikeCommand("SearchStation@cityid,searchtext", null));
        // Two headers split request and reply names: this posts "postStationByID" and reads the
        // reply from "retStationInfoByID".
        iBikeCommands.put("stationbyid", new IbikeCommand("StationByID,StationInfoByID@cityid,stationid", null));
        // The only entry with a response list, so its reply fields userid through idcard are
        // decrypted before being returned.
        iBikeCommands.put("getuserinfo",
                new IbikeCommand("GetUserInfo@clientid", "userid,name,username,regdate,phone,idcard"));
        iBikeCommands.put("updateUserName", new IbikeCommand("UpdateUserName@clientid,*username", null));
    }

    /**
     * Returns null for commands missing from the table, code "0" with the XML body on success, and
     * code "109" if the body cannot be encoded as UTF-8.
     */
    @Override
    public EAPRequest parseRequest(EAPModule curModule, String command, String params) {
        EAPRequest request = null;
        do {
            if (!iBikeCommands.containsKey(command))
                break;
            RequestParams param = new RequestParams("UTF-8");
            try {
                param.setBodyEntity(new StringEntity(iBikeCommands.get(command).toXml(params), "UTF-8"));
                param.setContentType("text/xml");
                request = new EAPRequestBase("0", "ok", param);
            } catch (UnsupportedEncodingException e) {
                request = new EAPRequestBase("109", e.getMessage(), null);
            }
        } while (false);
        return request;
    }

    private class IbikeCommandParam {
        /** 是否对参数加密 */
        private boolean needEncrypt;
        /** 参数名称 */
        private String name;

        /**
         * For "*password", needEncrypt becomes true and name becomes "password"; for "phone",
         * needEncrypt stays false and name stays unchanged.
         */
        public IbikeCommandParam(String filed) {
            // 以*开头的参数 需要进行加密
            needEncrypt = filed.startsWith("*");
            if (needEncrypt) {
                name = filed.substring(1);
            } else {
                name = filed;
            }
        }

        public String getName() {
            return name;
        }

        /**
         * 获取参数对应的值
         * 
         * @param obj
         *            参数的值的获取来源
         * @return
         */
        public String getValue(JSONObject obj) {
            // Returns null when the JSON lacks the field, or when encryption fails or has no key
            // yet; toXml then writes the text "null".
            String result = null;
            try {
                // 客户端ID特殊处理
                if ("clientid".equals(name)) {
                    // The client id never comes from the caller's JSON; getClientId may block for
                    // up to about three seconds while it fetches one.
                    result = safetyClient.getClientId();
                } else if (needEncrypt) {
                    result = safetyClient.encrypt(obj.getString(name));
                } else {
                    result = obj.getString(name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Names one reply field whose text is Base64 AES ciphertext.
     */
    private class IbikeResponseParam {
        private String filed;

        public IbikeResponseParam(String filed) {
            this.filed = filed;
        }

        public String getValue(JSONObject obj) {
            String result = null;
            try {
                // Yields null when the field is missing or decryption fails.
                result = safetyClient.Decrypt(obj.getString(filed));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Parsed once from a config string; if the string has no single "@" or more than two headers,
     * both headers stay null.
     */
    private class IbikeCommand {
        private boolean needDecrypt = false;
        private String postHeader;
        private String retHeader;
        /**
         * Kept in config order, which fixes both the XML element order and the order of pairs in
         * the signed string.
         */
        private List<IbikeCommandParam> orders = new LinkedList<IbikeCommandParam>();
        private List<IbikeResponseParam> response = null;

        /**
         * 构造一个IbikeCommand
         * 
         * @param config
         *            请求参数列表
         * @param responseConfig
         *            响应参数列表
         */
        IbikeCommand(String config, String responseConfig) {
            String[] configs = config.split("@");
            if (configs.length == 2) {
                String[] headers = configs[0].split(",");
                if (headers.length == 1) {
                    postHeader = String.format("post%s", headers[0]);
                    retHeader = String.format("ret%s", headers[0]);
                } else if (headers.length == 2) {
                    postHeader = String.format("post%s", headers[0]);
                    retHeader = String.format("ret%s", headers[1]);
                }

                // Every field in the list is kept even if empty, so a trailing comma would add an
                // element with an empty name.
                for (String field : configs[1].split(",")) {
                    orders.add(new IbikeCommandParam(field));
                }
                // 响应参数列表为空时不解密，否则需要解密
                if (responseConfig != null) {
                    needDecrypt = true;
                    response = new LinkedList<IbikeResponseParam>();

                    String[] split = responseConfig.split(",");
                    for (int i = 0; i < split.length; i++) {
                        response.add(new IbikeResponseParam(split[i]));
                    }
                }
            }
        }

        public String getPostHeader() {
            return postHeader;
        }

        public String getRetHeader() {
            return retHeader;
        }

        /**
         * For userlogin with {"loginname":"a","password":"p"} this yields <postUserLogin> holding
         * <clientid>, <loginname> and <password> elements, then a <sign> with the MD5 of
         * "clientid=ID&loginname=E1&password=E2", where E1 and E2 are the encrypted values.
         */
        public String toXml(String params) {
            StringBuffer xmlStr = new StringBuffer();
            StringBuffer md5 = new StringBuffer();
            try {
                // If params is not valid JSON, the exception is caught below and an empty string
                // is returned.
                JSONObject obj = new JSONObject(params);
                if (obj != null) {
                    xmlStr.append("<").append(getPostHeader()).append(">");
                    for (IbikeCommandParam field : orders) {
                        String value = field.getValue(obj);
                        // Only the XML copy is HTML-escaped; the signed string below uses the raw
                        // value, so the sign covers unescaped text.
                        xmlStr.append("<").append(field.getName()).append(">").append(TextUtils.htmlEncode(String.valueOf(value))).append("</")
                                .append(field.getName()).append(">");
                        md5.append(field.getName()).append("=").append(value).append("&");
                    }
                    // Drops the trailing "&" left by the loop; with no fields the string stays
                    // empty.
                    if (md5.length() > 0) {
                        md5.deleteCharAt(md5.length() - 1);
                    }
                    xmlStr.append("<sign>").append(IbikeSecureUtil.md5(md5.toString())).append("</sign>");
                    xmlStr.append("</").append(getPostHeader()).append(">");
                }
            } catch (JSONException e) {
            }
            return xmlStr.toString();
        }
    }

    /**
     * Returns null for commands missing from the table and code "-1" when the XML cannot be parsed
     * or lacks the ret element; otherwise retcode and retmsg come from that element and data is
     * the whole element as JSON text.
     */
    @Override
    public EAPResponse parseResponse(EAPModule curModule, String command, String params, String respStr) {
        EAPResponse response = null;
        do {
            if (!iBikeCommands.containsKey(command))
                break;
            try {
                IbikeCommand iCommand = iBikeCommands.get(command);
                JSONObject object = XML.toJSONObject(respStr);
                if (object == null) {
                    response = new IbikeEAPResponse("-1", "response error", "");
                    break;
                } else {
                    // JSONObject.get throws when the key is absent, so a missing ret element
                    // usually reaches the catch below and its message.
                    JSONObject object1 = (JSONObject) object.get(iCommand.getRetHeader());
                    if (object1 == null) {
                        response = new IbikeEAPResponse("-1", "response error", "");
                        break;
                    }
                    // Decryption must run before toString so that data carries plain values rather
                    // than ciphertext.
                    if (iCommand.needDecrypt) {
                        descrypt(iCommand, object1);
                    }

                    String result = object1.toString();
                    response = new IbikeEAPResponse(String.valueOf(object1.get("retcode")),
                            String.valueOf(object1.get("retmsg")), result);
                }

            } catch (JSONException e) {
                response = new IbikeEAPResponse("-1", e.getMessage(), "");
            }
        } while (false);
        return response;
    }

    /**
     * Overwrites each listed field in the same object; a field that fails to decrypt gets null,
     * which org.json's put treats as removing the key.
     */
    private void descrypt(IbikeCommand command, JSONObject object) {
        List<IbikeResponseParam> needDecrypt = command.response;
        if (needDecrypt != null) {
            for (IbikeResponseParam ibikeResponseParam : needDecrypt) {
                try {
                    object.put(ibikeResponseParam.filed, ibikeResponseParam.getValue(object));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Logs the decrypted object, including personal fields such as the ID card number.
            LogUtils.i(" decrypt result --->" + object.toString());
        }
    }

    /**
     * Holds the client id and AES key, which stay null until a key exchange succeeds and are
     * cleared again when one fails.
     */
    private class IbikeSafetyClient {

        /**
         * Volatile because the HTTP callback writes these while request threads read them.
         */
        private volatile String id;
        private volatile String key;
        /**
         * Daemon timer, so it does not keep the process alive; its first run comes after 2,000 ms
         * and then every 1,500,000 ms, which is 25 minutes.
         */
        private Timer refreshTimer = new Timer("ibikeClientId-Timer", true);
        private HttpUtils httpUtils = new HttpUtils();

        public IbikeSafetyClient() {
            refreshTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    processClientId();
                }
            }, 1000 * 2, 1000 * 1500);
        }

        @SuppressLint("TrulyRandom")
        public String encrypt(String original) throws Exception {
            // AES-128 needs a 16-byte key, so without a fetched key of that length it returns null
            // instead of throwing.
            if (this.key == null || this.key.length() != 16) {
                return null;
            }

            byte[] raw = this.key.getBytes("utf-8");
            SecretKeySpec sKeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);
            byte[] enctypted = cipher.doFinal(original.getBytes("utf-8"));
            // The ciphertext is Base64-encoded so that it fits as text inside an XML element.
            return IbikeSecureUtil.encodeBase64(enctypted);

        }

        /**
         * 解密 AES
         * 
         * @param sSrc
         * @return
         * @throws Exception
         */
        public String Decrypt(String sSrc) throws Exception {
            // Every failure, including a missing key, bad Base64 or bad padding, yields null
            // rather than an exception.
            try {
                if (this.key == null) {
                    return null;
                }
                if (this.key.length() != 16) {
                    return null;
                }
                byte[] raw = key.getBytes("utf-8");
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec);

                // The input is Base64-decoded first, reversing encrypt's encoding.
                byte[] encrypted1 = IbikeSecureUtil.decodeBase64(sSrc.getBytes());// 先用base64解密
                try {
                    byte[] original = cipher.doFinal(encrypted1);
                    return new String(original, "utf-8");
                } catch (Exception e) {
                    return null;
                }
            } catch (Exception ex) {
                return null;
            }
        }

        public String getClientId() {
            // At most three attempts, each started only while no id is held; once one is set,
            // calls return at once.
            for (int tryCount = 0; this.id == null && tryCount < 3; tryCount += 1) {
                try {
                    processClientId();
                    // The request reports back through a callback, so the one-second pause gives
                    // it time to set id before the loop checks again.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            return this.id;
        }

        private void processClientId() {
            // The "PUBLIC" entry is sent to the server; the "PRIVATE" entry, cast to
            // RSAPrivateKey, later unwraps the key the server returns.
            final HashMap<String, Object> RSAKey = IbikeSecureUtil.getKeysAsNetFormat();
            String pubKey = RSAKey.get("PUBLIC").toString();
            RequestParams param = new RequestParams("UTF-8");
            StringBuffer xmlStr = new StringBuffer("<postKey><pubkey>");
            // 第一次要进行XML Encode
            xmlStr.append(pubKey.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
                    .replaceAll(",", "&apos;"));
            xmlStr.append("</pubkey><sign>");
            // The sign is the MD5 hex of "pubkey=" plus the key before escaping, matching the way
            // toXml signs raw values.
            xmlStr.append(DigestUtils.md5Hex(("pubkey=" + pubKey).getBytes()));
            xmlStr.append("</sign></postKey>");
            try {
                // If the body cannot be encoded, nothing is sent and the current id and key are
                // kept.
                param.setBodyEntity(new StringEntity(xmlStr.toString(), "UTF-8"));

            } catch (UnsupportedEncodingException e) {
                return;
            }
            param.setContentType("text/xml");
            // If this module is not registered, no request is made and the id and key remain as
            // they were.
            EAPModule module = EAPManager.eap.getAppInfo().getModuleById("eapmaa34f8face4180fc");
            if (module != null) {
                httpUtils.send(HttpRequest.HttpMethod.POST, module.getServiceInfo() + "/getkey", param,
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException exception, String info) {
                                // A failed exchange clears both values, so the next getClientId
                                // retries instead of reusing a stale id.
                                id = null;
                                key = null;
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                try {
                                    JSONObject object = XML.toJSONObject(responseInfo.result);
                                    if (object == null) {
                                        return;
                                    }
                                    // The server's reply element must be "retKey"; if it is
                                    // absent, get throws and the catch clears both values.
                                    JSONObject object1 = (JSONObject) object.get("retKey");
                                    if (object1 == null) {
                                        return;
                                    }

                                    // Only retcode "0" installs new values; any other code clears
                                    // both.
                                    if ("0".equals(object1.getString("retcode"))) {
                                        id = object1.getString("clientid");
                                        key = IbikeSecureUtil.getClientKey((RSAPrivateKey) RSAKey.get("PRIVATE"),
                                                object1.getString("key"));
                                        // Id and key are only kept as a pair: if the key cannot be
                                        // unwrapped, the id is dropped too.
                                        if (key == null) {
                                            id = null;
                                        }
                                    } else {
                                        id = null;
                                        key = null;
                                    }
                                } catch (JSONException e) {
                                    id = null;
                                    key = null;
                                }
                            }
                        });
            }
        }
    }
}
