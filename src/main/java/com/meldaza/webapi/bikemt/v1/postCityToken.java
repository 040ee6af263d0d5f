/*
 * Carries the bikemt city token request, with clientid and cityid, and builds its response body
 * for the /bikemt/security/getcitytoken path. The VisitSource constructor accepts the two values
 * only if an optional MD5 sign over them matches. The private encode, reached from all four public
 * overloads, recomputes that sign from the current fields before it emits clientid, cityid and
 * sign through a VisitObject. Because of this, a setter call before encode is reflected in the
 * sign.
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
 * Request: postCityToken
 */
public class postCityToken extends AbstractWebAPIBody {
    
    private static final long serialVersionUID = 1L;
    //RequestParameter: clientid 说明: 登录获取的帐号id
    private String clientid;
    //RequestParameter: cityid 说明: 城市编号
    private String cityid;

    public postCityToken() {};
    /**
     * secureKeys is not read here. A sign that is absent, blank or the word null skips the check.
     * A mismatch records isValid as false and returns with both fields null.
     */
    public postCityToken(VisitSource context, Map<String, SecureKey> secureKeys) {
        
        if (!this.isEmpty(context.getValue("sign")))
        {
            // For clientid a7 and cityid 310, the hashed text is clientid=a7&cityid=310. The sign
            // must equal its lowercase MD5 hex exactly, and an absent value is appended as null.
            StringBuffer fn = new StringBuffer();
            fn.append("clientid=").append(context.getValue("clientid"));
            fn.append("&cityid=").append(context.getValue("cityid"));            
            this.isValid = org.apache.commons.codec.digest.DigestUtils.md5Hex(fn.toString()).equals(context.getValue("sign"));
            if (!this.isValid) { return; }
        }
        this.clientid = context.getValue("clientid");
        this.cityid = context.getValue("cityid");        
    }
    
    @Override
    public int getServerMode() { return 0; }
    
    @Override
    public String encode() {
        return encode(1,1,context.getVisitPair().getVisitorObject(), context.getSecureKeys());
    }

    @Override
    public String encode(VisitObject to) { return encode(1,1,to, context.getSecureKeys()); }
    
    @Override
    public String encode(SecureKey secureKey) {
        // Builds a one-entry map keyed by getName() so the private encode sees the same shape as
        // the context's map. No field here is encrypted.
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
    
    /**
     * The fields are emitted as positions 1 to 3 of a total of 3, and sign is last. Adding a field
     * means changing every total and the sign text together.
     */
    private String encode(int index, int length, VisitObject to, Map<String,SecureKey> secureKeys) {
        String clientid = this.clientid;
        // RequestParameter: clientid
        String cityid = this.cityid;
        // RequestParameter: cityid
        

        StringBuffer fn = new StringBuffer();
        fn.append("clientid=").append(clientid);
        fn.append("&cityid=").append(cityid);
        // The sign is rebuilt on each call and overwrites this.sign, so it always matches the
        // values emitted just below. A receiver that runs the constructor above hashes the same
        // text.
        this.sign = org.apache.commons.codec.digest.DigestUtils.md5Hex(fn.toString());
        

        StringBuffer result = new StringBuffer();
        result.append(to.onObjectBegion(index, length, "postCityToken"));
        result.append(to.onFieldBegin(1, 1, 3, "clientid")).append(to.onFieldValue(1, 1, 3, clientid)).append(to.onFieldEnd(1, 1, 3, "clientid"));
        result.append(to.onFieldBegin(1, 2, 3, "cityid")).append(to.onFieldValue(1, 2, 3, cityid)).append(to.onFieldEnd(1, 2, 3, "cityid"));
        result.append(to.onFieldBegin(1, 3, 3, "sign")).append(to.onFieldValue(1, 3, 3, this.sign)).append(to.onFieldEnd(1, 3, 3, "sign"));
        result.append(to.onObjectEnd(index, length, "postCityToken"));
        return result.toString();
    }
    
    @Override
    public boolean isRequestBody() { return true; }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T extends WebAPIBody> T createResponseBody() {
        if (!this.isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
        // isRequestBody is fixed to true, so only the context call and the unchecked cast to the
        // caller's T remain.
        return (T)this.context.createResponseBody("/bikemt/security/getcitytoken");
    }    
    
    @SuppressWarnings("unchecked")
    @Override
    public <T extends WebAPIBody> T createResponseBody(String content) {
        if (!this.isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
        return (T)this.context.createResponseBody("/bikemt/security/getcitytoken", content);
    }    
    
    //RequestParameter: clientid 说明: 登录获取的帐号id
    public String getClientid() { return this.clientid; }
    public void setClientid(String clientid) { this.clientid = clientid; }
    //RequestParameter: cityid 说明: 城市编号
    public String getCityid() { return this.cityid; }
    public void setCityid(String cityid) { this.cityid = cityid; }
    
    /**
     * Trims before testing, so "  " and " Null " are both empty, while any other non-blank text
     * counts as present.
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
