/*
 * Carries the bikemt city list request, with appid and businesstype, and builds its response body
 * for the /bikemt/business/citylistinfo path. The VisitSource constructor copies both values. The
 * encode overloads pass the fields and the inherited sign field to a VisitObject without computing
 * any hash, unlike the signed requests beside it.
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
 * Request: postCityListInfo
 */
public class postCityListInfo extends AbstractWebAPIBody {
    
    private static final long serialVersionUID = 1L;
    //RequestParameter: appid 说明: Appid(应用程序的编号)
    private String appid;
    //RequestParameter: businesstype 说明: 业务类型
    private String businesstype;

    public postCityListInfo() {};
    /**
     * The secureKeys map is not read. appid and businesstype are set whether or not a sign is
     * present, and isValid is never assigned in this class.
     */
    public postCityListInfo(VisitSource context, Map<String, SecureKey> secureKeys) {
        
        // this request carries no signed fields, so a given sign is not checked
        if (!this.isEmpty(context.getValue("sign")))
        {
        }
        this.appid = context.getValue("appid");
        this.businesstype = context.getValue("businesstype");        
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
        // Wraps the one key in a map under its getName(), matching the shape of
        // context.getSecureKeys(). No field here is encrypted, so the key does not change the
        // output.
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
     * The secureKeys argument is unused here. The fields are emitted as positions 1 to 3 of 3, and
     * sign is last.
     */
    private String encode(int index, int length, VisitObject to, Map<String,SecureKey> secureKeys) {
        String appid = this.appid;
        // RequestParameter: appid
        String businesstype = this.businesstype;
        // RequestParameter: businesstype
        

        StringBuffer result = new StringBuffer();
        result.append(to.onObjectBegion(index, length, "postCityListInfo"));
        result.append(to.onFieldBegin(1, 1, 3, "appid")).append(to.onFieldValue(1, 1, 3, appid)).append(to.onFieldEnd(1, 1, 3, "appid"));
        result.append(to.onFieldBegin(1, 2, 3, "businesstype")).append(to.onFieldValue(1, 2, 3, businesstype)).append(to.onFieldEnd(1, 2, 3, "businesstype"));
        // this.sign is emitted as it is currently held in the inherited field. This class never
        // assigns it, so the value is whatever was set on this object elsewhere.
        result.append(to.onFieldBegin(1, 3, 3, "sign")).append(to.onFieldValue(1, 3, 3, this.sign)).append(to.onFieldEnd(1, 3, 3, "sign"));
        result.append(to.onObjectEnd(index, length, "postCityListInfo"));
        return result.toString();
    }
    
    @Override
    public boolean isRequestBody() { return true; }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T extends WebAPIBody> T createResponseBody() {
        if (!this.isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
        // The path decides which response body the context creates. The cast is unchecked, so a T
        // that does not match shows up as a ClassCastException at the caller.
        return (T)this.context.createResponseBody("/bikemt/business/citylistinfo");
    }    
    
    @SuppressWarnings("unchecked")
    @Override
    public <T extends WebAPIBody> T createResponseBody(String content) {
        if (!this.isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
        return (T)this.context.createResponseBody("/bikemt/business/citylistinfo", content);
    }    
    
    //RequestParameter: appid 说明: Appid(应用程序的编号)
    public String getAppid() { return this.appid; }
    public void setAppid(String appid) { this.appid = appid; }
    //RequestParameter: businesstype 说明: 业务类型
    public String getBusinesstype() { return this.businesstype; }
    public void setBusinesstype(String businesstype) { this.businesstype = businesstype; }
    
    /**
     * Returns true for null, blank text or the word null in any case after trimming, and false for
     * anything else, including "0".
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
