/*
 * Carries the bikemt client login request, with clientid, loginname and password, and builds its
 * response body for the /bikemt/security/clientlogin path. The VisitSource constructor checks an
 * optional MD5 sign over the three values as received, then decrypts loginname and password when
 * the key map holds an entry named AES. The private encode does the reverse: it encrypts those two
 * with the same AES entry, signs the resulting text and emits the four fields through a
 * VisitObject. The fields always hold plain text between these two steps.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

/**
 * Version: v1
 * Service: bikemt
 * Request: postClientLogin
 */
public class postClientLogin extends AbstractWebAPIBody {
    
    private static final long serialVersionUID = 1L;
    //RequestParameter: clientid 说明: 用户登录clientid
    private String clientid;
    //RequestParameter: loginname 说明: 登录账号
    private String loginname;
    //RequestParameter: password 说明: 登录密码
    private String password;

    public postClientLogin() {};
    /**
     * secureKeys is read here, so callers must pass a map. A missing AES entry simply leaves
     * loginname and password as received.
     */
    public postClientLogin(VisitSource context, Map<String, SecureKey> secureKeys) {
        
        if (!this.isEmpty(context.getValue("sign")))
        {
            // The hash covers the values as they arrived, before decryption. With clientid c1 and
            // ciphertexts X and Y, the text is clientid=c1&loginname=X&password=Y. A mismatch
            // returns with all three fields null.
            StringBuffer fn = new StringBuffer();
            fn.append("clientid=").append(context.getValue("clientid"));
            fn.append("&loginname=").append(context.getValue("loginname"));
            fn.append("&password=").append(context.getValue("password"));            
            this.isValid = org.apache.commons.codec.digest.DigestUtils.md5Hex(fn.toString()).equals(context.getValue("sign"));
            if (!this.isValid) { return; }
        }
        this.clientid = context.getValue("clientid");
        // Decryption runs only after the sign check passes, and clientid is never encrypted.
        this.loginname = secureKeys.get("AES") == null ? context.getValue("loginname") : secureKeys.get("AES").decrypt(context.getValue("loginname"));
        this.password = secureKeys.get("AES") == null ? context.getValue("password") : secureKeys.get("AES").decrypt(context.getValue("password"));        
    }
    
    @Override
    public int getServerMode() { return 2; }
    
    @Override
    public String encode() {
        return encode(1,1,context.getVisitPair().getVisitorObject(), context.getSecureKeys());
    }

    @Override
    public String encode(VisitObject to) { return encode(1,1,to, context.getSecureKeys()); }
    
    @Override
    public String encode(SecureKey secureKey) {
        // The single key goes in under its getName(). Encryption happens only when that name is
        // AES, otherwise the values are sent as plain text.
        Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
        secureKeys.put(secureKey.getName(), secureKey);
        return encode(1,1,context.getVisitPair().getVisitorObject(), secureKeys);
    }
    
    @Override
    public String encode(VisitObject to, SecureKey secureKey) {
        Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
        secureKeys.put(secureKey.getName(), secureKey);
        return encode(1,1,to, secureKeys);
    }
    
    private String encode(int index, int length, VisitObject to, Map<String,SecureKey> secureKeys) {
        // loginname and password are encrypted first, so both the sign and the emitted values use
        // the ciphertext. This is the same text the constructor hashes before it decrypts.
        String clientid = this.clientid;
        // RequestParameter: clientid
        String loginname = secureKeys.get("AES") == null ? this.loginname : secureKeys.get("AES").encrypt(this.loginname);
        // RequestParameter: loginname
        String password = secureKeys.get("AES") == null ? this.password : secureKeys.get("AES").encrypt(this.password);
        // RequestParameter: password
        

        StringBuffer fn = new StringBuffer();
        fn.append("clientid=").append(clientid);
        fn.append("&loginname=").append(loginname);
        fn.append("&password=").append(password);
        // The result is written to this.sign on each call, so it matches the values emitted in the
        // same call.
        this.sign = org.apache.commons.codec.digest.DigestUtils.md5Hex(fn.toString());
        

        StringBuffer result = new StringBuffer();
        result.append(to.onObjectBegion(index, length, "postClientLogin"));
        // Four fields are emitted in the order clientid, loginname, password and sign, at
        // positions 1 to 4 of 4. index and length are always 1 from the public overloads.
        result.append(to.onFieldBegin(1, 1, 4, "clientid")).append(to.onFieldValue(1, 1, 4, clientid)).append(to.onFieldEnd(1, 1, 4, "clientid"));
        result.append(to.onFieldBegin(1, 2, 4, "loginname")).append(to.onFieldValue(1, 2, 4, loginname)).append(to.onFieldEnd(1, 2, 4, "loginname"));
        result.append(to.onFieldBegin(1, 3, 4, "password")).append(to.onFieldValue(1, 3, 4, password)).append(to.onFieldEnd(1, 3, 4, "password"));
        result.append(to.onFieldBegin(1, 4, 4, "sign")).append(to.onFieldValue(1, 4, 4, this.sign)).append(to.onFieldEnd(1, 4, 4, "sign"));
        result.append(to.onObjectEnd(index, length, "postClientLogin"));
        return result.toString();
    }
    
    @Override
    public boolean isRequestBody() { return true; }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T extends WebAPIBody> T createResponseBody() {
        if (!this.isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
        // isRequestBody is fixed to true, so the throw never fires. The cast to T is unchecked and
        // relies on the caller's type.
        return (T)this.context.createResponseBody("/bikemt/security/clientlogin");
    }    
    
    @SuppressWarnings("unchecked")
    @Override
    public <T extends WebAPIBody> T createResponseBody(String content) {
        if (!this.isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
        return (T)this.context.createResponseBody("/bikemt/security/clientlogin", content);
    }    
    
    //RequestParameter: clientid 说明: 用户登录clientid
    public String getClientid() { return this.clientid; }
    public void setClientid(String clientid) { this.clientid = clientid; }
    //RequestParameter: loginname 说明: 登录账号
    public String getLoginname() { return this.loginname; }
    public void setLoginname(String loginname) { this.loginname = loginname; }
    //RequestParameter: password 说明: 登录密码
    public String getPassword() { return this.password; }
    public void setPassword(String password) { this.password = password; }
    
    /**
     * Counts null, blank text and the word null in any case after trimming as empty. As a result,
     * a sign sent as NULL skips verification and the fields are read unchecked.
     */
    private boolean isEmpty(Object str) {
        boolean result = true;
        if (str != null) {
            String val = str.toString();
            if (val != null && val.trim().length() != 0 && !"null".equalsIgnoreCase(val.trim())) {
                result = false;
            }
        }
        return result;
    }
    
}
