/*
 * Carries a charge-query reply made of retcode, retmsg, chargestatus and chargedata, read from a
 * VisitSource and written back through a VisitObject. Every public encode overload settles on a
 * visitor and a key map and hands them to the private encode. That method asks the visitor for the
 * object's opening, the four data fields, the sign and the closing, and concatenates the results.
 * None of the fields is encrypted or decrypted here, and since isRequestBody returns false the
 * response-body factories always throw.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

public class RetGetCharge extends AbstractWebAPIBody {

    private static final long serialVersionUID = 1L; 

    private String retcode;
    private String retmsg;
    private String chargestatus;
    private String chargedata;

    public RetGetCharge(){}

    /**
     * Each field takes the source value stored under the same name, unchanged.
     */
    public RetGetCharge(VisitSource context, Map<String, SecureKey> secureKeys){
        String str_sign = context.getValue("sign");
        if(isEmpty(str_sign)){

        }else{

        }
        this.retcode = context.getValue("retcode");
        this.retmsg = context.getValue("retmsg");
        this.chargestatus = context.getValue("chargestatus");
        this.chargedata = context.getValue("chargedata");
    }

    @Override
    public int getServerMode(){
        return 0;
    }

    @Override
    public String encode() {
        // Relies on the inherited context for the visitor and the keys. Index 1 of length 1 means
        // the object is written as a lone top-level item rather than as a list element.
        return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), this.context.getSecureKeys());
    }

    @Override
    public String encode(VisitObject to) {
        return this.encode(1, 1, to, this.context.getSecureKeys());
    }

    @Override
    public String encode(SecureKey secureKey) {
        // The single key goes into a fresh map keyed by its getName value, so the private encode
        // sees exactly one entry.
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
     * Output order is fixed: object begin, then retcode, retmsg, chargestatus, chargedata and
     * sign, then object end. Each field call carries its 1-based position and the total of 5.
     */
    private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys) {
        String retcode_ = this.retcode;
        String retmsg_ = this.retmsg;
        String chargestatus_ = this.chargestatus;
        String chargedata_ = this.chargedata;

        StringBuffer result = new StringBuffer();

        result.append(to.onObjectBegion(index, length, "RetGetCharge"));
        result.append(to.onFieldBegin(1, 1, 5, "retcode")).append(to.onFieldValue(1, 1, 5, retcode_)).append(to.onFieldEnd(1, 1, 5, "retcode"));
        result.append(to.onFieldBegin(1, 2, 5, "retmsg")).append(to.onFieldValue(1, 2, 5, retmsg_)).append(to.onFieldEnd(1, 2, 5, "retmsg"));
        result.append(to.onFieldBegin(1, 3, 5, "chargestatus")).append(to.onFieldValue(1, 3, 5, chargestatus_)).append(to.onFieldEnd(1, 3, 5, "chargestatus"));
        result.append(to.onFieldBegin(1, 4, 5, "chargedata")).append(to.onFieldValue(1, 4, 5, chargedata_)).append(to.onFieldEnd(1, 4, 5, "chargedata"));
        // The sign comes from the inherited field and closes the field list at position 5.
        result.append(to.onFieldBegin(1, 5, 5, "sign")).append(to.onFieldValue(1, 5, 5, this.sign)).append(to.onFieldEnd(1, 5, 5, "sign"));
        result.append(to.onObjectEnd(index, length, "RetGetCharge"));

        return result.toString();
    }

    @Override
    public boolean isRequestBody(){
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends WebAPIBody> T createResponseBody(){
        // The condition is always true because isRequestBody is false, so this throws a
        // RuntimeException and the getcharge path below is not reached.
        if(!this.isRequestBody()){
            throw new RuntimeException("this object is not a WebAPI RequestBody");
        }
        return (T)(this.context.createResponseBody("/bikegw/payment/getcharge"));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends WebAPIBody> T createResponseBody(String content){
        // Throws for the same reason, so the content argument is never passed on.
        if(!this.isRequestBody()){
            throw new RuntimeException("this object is not a WebAPI RequestBody");
        }
        return (T)(this.context.createResponseBody("/bikegw/payment/getcharge", content));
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

    public String getChargestatus() {
        return this.chargestatus;
    }

    public void setChargestatus(String chargestatus) {
        this.chargestatus = chargestatus;
    }

    public String getChargedata() {
        return this.chargedata;
    }

    public void setChargedata(String chargedata) {
        this.chargedata = chargedata;
    }

    /**
     * A value counts as non-empty only when its trimmed text has at least one character and is not
     * the word null in any letter case; a chargedata of "  " would count as empty.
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
