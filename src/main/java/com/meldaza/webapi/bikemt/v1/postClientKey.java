/*
 * Carries the bikemt client key request, whose only value is pubkey, and builds its response body
 * for the /bikemt/security/getclientkey path. The VisitSource constructor accepts pubkey after an
 * optional MD5 sign check over pubkey=<v>. Every encode overload ends in the private encode, which
 * recomputes the sign and emits pubkey and sign through a VisitObject.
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
 * Request: postClientKey
 */
public class postClientKey extends AbstractWebAPIBody {
    
    private static final long serialVersionUID = 1L;
    //RequestParameter: pubkey 说明: 客户端公钥
    private String pubkey;

    public postClientKey() {};
    /**
     * secureKeys is unused. When a sign is sent and does not match, isValid is false and pubkey
     * stays null. With no sign, pubkey is taken as given.
     */
    public postClientKey(VisitSource context, Map<String, SecureKey> secureKeys) {
        
        if (!this.isEmpty(context.getValue("sign")))
        {
            StringBuffer fn = new StringBuffer();
            // For pubkey abc, the hashed text is pubkey=abc, compared as lowercase hex with
            // equals. An absent pubkey is hashed as pubkey=null.
            fn.append("pubkey=").append(context.getValue("pubkey"));            
            this.isValid = org.apache.commons.codec.digest.DigestUtils.md5Hex(fn.toString()).equals(context.getValue("sign"));
            if (!this.isValid) { return; }
        }
        this.pubkey = context.getValue("pubkey");        
    }
    
    @Override
    public int getServerMode() { return 1; }
    
    @Override
    public String encode() {
        return encode(1,1,context.getVisitPair().getVisitorObject(), context.getSecureKeys());
    }

    @Override
    public String encode(VisitObject to) { return encode(1,1,to, context.getSecureKeys()); }
    
    @Override
    public String encode(SecureKey secureKey) {
        // Places the single key in a map under its getName(). pubkey is not encrypted, so the key
        // has no effect on the output.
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
        String pubkey = this.pubkey;
        // RequestParameter: pubkey
        

        StringBuffer fn = new StringBuffer();
        fn.append("pubkey=").append(pubkey);
        // The sign is recomputed from the current pubkey on each encode and written to this.sign,
        // so it always matches the emitted value.
        this.sign = org.apache.commons.codec.digest.DigestUtils.md5Hex(fn.toString());
        

        StringBuffer result = new StringBuffer();
        // There are two fields in total, pubkey at position 1 and sign at position 2. index and
        // length are always 1 from the public overloads.
        result.append(to.onObjectBegion(index, length, "postClientKey"));
        result.append(to.onFieldBegin(1, 1, 2, "pubkey")).append(to.onFieldValue(1, 1, 2, pubkey)).append(to.onFieldEnd(1, 1, 2, "pubkey"));
        result.append(to.onFieldBegin(1, 2, 2, "sign")).append(to.onFieldValue(1, 2, 2, this.sign)).append(to.onFieldEnd(1, 2, 2, "sign"));
        result.append(to.onObjectEnd(index, length, "postClientKey"));
        return result.toString();
    }
    
    @Override
    public boolean isRequestBody() { return true; }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T extends WebAPIBody> T createResponseBody() {
        if (!this.isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
        // The unchecked cast relies on the caller's T matching what the context creates for this
        // path. The throw above cannot fire because isRequestBody returns true.
        return (T)this.context.createResponseBody("/bikemt/security/getclientkey");
    }    
    
    @SuppressWarnings("unchecked")
    @Override
    public <T extends WebAPIBody> T createResponseBody(String content) {
        if (!this.isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
        return (T)this.context.createResponseBody("/bikemt/security/getclientkey", content);
    }    
    
    //RequestParameter: pubkey 说明: 客户端公钥
    public String getPubkey() { return this.pubkey; }
    public void setPubkey(String pubkey) { this.pubkey = pubkey; }
    
    /**
     * Null, blank text and the word null in any case after trimming count as empty.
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
