/*
 * Holds a reply with four text fields (retcode, retmsg, bizstatus and orderid) and writes it out
 * through a VisitObject visitor. The VisitSource constructor fills the fields from values of the
 * same name. The public encode overloads choose a visitor and a key map, and all of them end in
 * the private encode. That method emits the object as begin, field and end callbacks and joins
 * their strings. The fields are copied as read and written as stored, with no decryption or
 * encryption step, and because isRequestBody is false both createResponseBody methods throw.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

public class RetGWRequest extends AbstractWebAPIBody {

    private static final long serialVersionUID = 1L; 

    private String retcode;
    private String retmsg;
    private String bizstatus;
    private String orderid;

    public RetGWRequest(){}

    /**
     * Copies each field from the source value stored under the same wire name, exactly as the
     * source returns it.
     */
    public RetGWRequest(VisitSource context, Map<String, SecureKey> secureKeys){
        String str_sign = context.getValue("sign");
        if(isEmpty(str_sign)){

        }else{

        }
        this.retcode = context.getValue("retcode");
        this.retmsg = context.getValue("retmsg");
        this.bizstatus = context.getValue("bizstatus");
        this.orderid = context.getValue("orderid");
    }

    @Override
    public int getServerMode(){
        return 0;
    }

    @Override
    public String encode() {
        // Takes both the visitor and the key map from the inherited context, so this overload
        // needs that context to be set. The 1, 1 pair marks a single top-level object.
        return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), this.context.getSecureKeys());
    }

    @Override
    public String encode(VisitObject to) {
        return this.encode(1, 1, to, this.context.getSecureKeys());
    }

    @Override
    public String encode(SecureKey secureKey) {
        // Wraps the one key in a new map under its own name, giving the private encode the same
        // map shape the context supplies; a key named AES becomes the map entry AES.
        Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
        secureKeys.put(secureKey.getName(), secureKey);
        return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), secureKeys);
    }

    @Override
    public String encode(VisitObject to, SecureKey secureKey) {
        Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
        secureKeys.put(secureKey.getName(), secureKey);
        return this.encode(1, 1, to, secureKeys);
    }

    /**
     * Emits the object begin, then five fields in a fixed order, each as begin, value and end from
     * the visitor, then the object end. The second and third numbers give a field's 1-based
     * position and the field count, here 1 to 5 of 5.
     */
    private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys) {
        String retcode_ = this.retcode;
        String retmsg_ = this.retmsg;
        String bizstatus_ = this.bizstatus;
        String orderid_ = this.orderid;

        StringBuffer result = new StringBuffer();

        result.append(to.onObjectBegion(index, length, "RetGWRequest"));
        result.append(to.onFieldBegin(1, 1, 5, "retcode")).append(to.onFieldValue(1, 1, 5, retcode_)).append(to.onFieldEnd(1, 1, 5, "retcode"));
        result.append(to.onFieldBegin(1, 2, 5, "retmsg")).append(to.onFieldValue(1, 2, 5, retmsg_)).append(to.onFieldEnd(1, 2, 5, "retmsg"));
        result.append(to.onFieldBegin(1, 3, 5, "bizstatus")).append(to.onFieldValue(1, 3, 5, bizstatus_)).append(to.onFieldEnd(1, 3, 5, "bizstatus"));
        result.append(to.onFieldBegin(1, 4, 5, "orderid")).append(to.onFieldValue(1, 4, 5, orderid_)).append(to.onFieldEnd(1, 4, 5, "orderid"));
        // The sign value comes from the inherited sign field and is always written last, as field
        // 5 of 5.
        result.append(to.onFieldBegin(1, 5, 5, "sign")).append(to.onFieldValue(1, 5, 5, this.sign)).append(to.onFieldEnd(1, 5, 5, "sign"));
        result.append(to.onObjectEnd(index, length, "RetGWRequest"));

        return result.toString();
    }

    @Override
    public boolean isRequestBody(){
        // Returning false marks this body as a reply, which is what makes both createResponseBody
        // methods throw.
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends WebAPIBody> T createResponseBody(){
        // isRequestBody is always false here, so this throws before the context is touched.
        if(!this.isRequestBody()){
            throw new RuntimeException("this object is not a WebAPI RequestBody");
        }
        return (T)(this.context.createResponseBody("/bikegw/bike/request"));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends WebAPIBody> T createResponseBody(String content){
        // Same guard as the no-argument version: it throws before the content reaches the context.
        if(!this.isRequestBody()){
            throw new RuntimeException("this object is not a WebAPI RequestBody");
        }
        return (T)(this.context.createResponseBody("/bikegw/bike/request", content));
    }

    @Override
    public String getRetcode() {
        return this.retcode;
    }

    @Override
    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    @Override
    public String getRetmsg() {
        return this.retmsg;
    }

    @Override
    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public String getBizstatus() {
        return this.bizstatus;
    }

    public void setBizstatus(String bizstatus) {
        this.bizstatus = bizstatus;
    }

    public String getOrderid() {
        return this.orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    /**
     * Treats null, text that is blank after trimming, and the word null in any letter case as
     * empty. For example, " NULL " trims to NULL and counts as empty, while "0" does not.
     */
    private boolean isEmpty(Object value){
        boolean empty = true;
        if(value != null){
            String str = value.toString();
            if(str != null && str.trim().length() != 0 && !"null".equalsIgnoreCase(str.trim())){
                empty = false;
            }
        }
        return empty;
    }

}
