/*
 * Holds an order-list reply: retcode, retmsg, a datacount string and a list of PayOrderInfo
 * entries, each carrying nine order fields. The VisitSource constructor reads the top-level
 * values, then builds one PayOrderInfo per nested source under data. The private encode does the
 * reverse: it writes the top-level fields, opens the data field, lets each entry encode itself
 * with its list position, and closes the field. When the key map holds an entry named AES,
 * datacount and every PayOrderInfo field are decrypted on read and encrypted on write, while
 * retcode, retmsg and sign stay plain.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetGetOrders extends AbstractWebAPIBody {

    private static final long serialVersionUID = 1L; 

    private String retcode;
    private String retmsg;
    /**
     * Kept as text; under an AES key it is the only top-level field that is decrypted on read and
     * encrypted on write.
     */
    private String datacount;
    /**
     * Starts as an empty list so both the constructors and addPayOrderInfo can append to it; the
     * order of additions is the order in which entries are encoded.
     */
    private List<PayOrderInfo> data = new ArrayList<PayOrderInfo>();

    public RetGetOrders(){}

    public RetGetOrders(VisitSource context, Map<String, SecureKey> secureKeys){
        String str_sign = context.getValue("sign");
        if(isEmpty(str_sign)){

        }else{

        }
        this.retcode = context.getValue("retcode");
        this.retmsg = context.getValue("retmsg");
        // The key map must be non-null here because get is called on it directly. With an AES
        // entry the raw value is decrypted; otherwise it is stored as read.
        this.datacount = (secureKeys.get("AES") == null ? context.getValue("datacount") : secureKeys.get("AES").decrypt(context.getValue("datacount")));
        // Each nested source under data becomes one entry, built with the same key map, so the
        // entries and datacount use one AES key; with no nested sources the list stays empty.
        for(VisitSource visitSource : context.getNestVisitSources("data")){
            // PayOrderInfo is an inner class, so each entry created here is tied to this
            // RetGetOrders instance.
            data.add(new PayOrderInfo(visitSource, secureKeys));
        }
    }

    @Override
    public int getServerMode(){
        return 0;
    }

    @Override
    public String encode() {
        return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), this.context.getSecureKeys());
    }

    @Override
    public String encode(VisitObject to) {
        return this.encode(1, 1, to, this.context.getSecureKeys());
    }

    @Override
    public String encode(SecureKey secureKey) {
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

    private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys) {
        String retcode_ = this.retcode;
        String retmsg_ = this.retmsg;
        // Encrypts the stored datacount with the AES entry before writing it, the reverse of the
        // decryption in the constructor.
        String datacount_ = (secureKeys.get("AES") == null ? this.datacount : secureKeys.get("AES").encrypt(this.datacount));

        StringBuffer result = new StringBuffer();

        result.append(to.onObjectBegion(index, length, "RetGetOrders"));
        result.append(to.onFieldBegin(1, 1, 5, "retcode")).append(to.onFieldValue(1, 1, 5, retcode_)).append(to.onFieldEnd(1, 1, 5, "retcode"));
        result.append(to.onFieldBegin(1, 2, 5, "retmsg")).append(to.onFieldValue(1, 2, 5, retmsg_)).append(to.onFieldEnd(1, 2, 5, "retmsg"));
        result.append(to.onFieldBegin(1, 3, 5, "datacount")).append(to.onFieldValue(1, 3, 5, datacount_)).append(to.onFieldEnd(1, 3, 5, "datacount"));
        // The list field is opened with 2 as its first argument, where plain fields use 1, and
        // gets no onFieldValue call; each entry's own output sits between this begin and the
        // matching end.
        result.append(to.onFieldBegin(2, 4, 5, "data"));
        // Entries are numbered from 1 and told the list size, so three orders encode as (1,3),
        // (2,3) and (3,3); an empty list writes only the field begin and end.
        int index_ = 1;
        int length_ = data.size();
        for(PayOrderInfo object : data){
            result.append(object.encode(index_, length_, to, secureKeys));
            index_ ++;
        }
        result.append(to.onFieldEnd(2, 4, 5, "data"));
        // The sign stays plain and is written after the list, as field 5 of 5.
        result.append(to.onFieldBegin(1, 5, 5, "sign")).append(to.onFieldValue(1, 5, 5, this.sign)).append(to.onFieldEnd(1, 5, 5, "sign"));
        result.append(to.onObjectEnd(index, length, "RetGetOrders"));

        return result.toString();
    }

    @Override
    public boolean isRequestBody(){
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends WebAPIBody> T createResponseBody(){
        // isRequestBody returns false, so this throws and the getorders path is not reached.
        if(!this.isRequestBody()){
            throw new RuntimeException("this object is not a WebAPI RequestBody");
        }
        return (T)(this.context.createResponseBody("/bikegw/payment/getorders"));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends WebAPIBody> T createResponseBody(String content){
        if(!this.isRequestBody()){
            throw new RuntimeException("this object is not a WebAPI RequestBody");
        }
        return (T)(this.context.createResponseBody("/bikegw/payment/getorders", content));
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

    public String getDatacount() {
        return this.datacount;
    }

    public void setDatacount(String datacount) {
        this.datacount = datacount;
    }

    /**
     * Appends after any entries read by the constructor, so the new entry is encoded last.
     */
    public void addPayOrderInfo(PayOrderInfo object){
        this.data.add(object);
    }

    /**
     * Returns the list held by this object, not a copy, so changes made through it show up in the
     * next encode.
     */
    public List<PayOrderInfo> getPayOrderInfo(){
        return this.data;
    }

    /**
     * Same empty rule as the inner class's copy: null, blank after trimming, or the word null in
     * any case.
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

    /**
     * A non-static inner type, so creating one outside RetGetOrders needs an enclosing instance,
     * as in outer.new PayOrderInfo(). Its public encode overloads write it as a standalone object
     * at position 1 of 1. Inside the list, the outer encode calls the private encode directly with
     * the real position, which Java allows because this class is a member of RetGetOrders.
     */
    public class PayOrderInfo extends AbstractWebAPIBody{

        private static final long serialVersionUID = 1L; 

        private String orderid;
        private String subject;
        private String body;
        private String ordertype;
        private String orderstatus;
        private String orderno;
        private String chargecount;
        private String createtime;
        private String ordermoney;

        public PayOrderInfo(){}

        /**
         * All nine fields follow one rule: with an AES entry in the key map each source value is
         * decrypted, otherwise it is copied as read. The map is looked up again for every field,
         * so it must be non-null.
         */
        public PayOrderInfo(VisitSource context, Map<String, SecureKey> secureKeys){
            String str_sign = context.getValue("sign");
            if(isEmpty(str_sign)){

            }else{

            }
            this.orderid = (secureKeys.get("AES") == null ? context.getValue("orderid") : secureKeys.get("AES").decrypt(context.getValue("orderid")));
            this.subject = (secureKeys.get("AES") == null ? context.getValue("subject") : secureKeys.get("AES").decrypt(context.getValue("subject")));
            this.body = (secureKeys.get("AES") == null ? context.getValue("body") : secureKeys.get("AES").decrypt(context.getValue("body")));
            this.ordertype = (secureKeys.get("AES") == null ? context.getValue("ordertype") : secureKeys.get("AES").decrypt(context.getValue("ordertype")));
            this.orderstatus = (secureKeys.get("AES") == null ? context.getValue("orderstatus") : secureKeys.get("AES").decrypt(context.getValue("orderstatus")));
            this.orderno = (secureKeys.get("AES") == null ? context.getValue("orderno") : secureKeys.get("AES").decrypt(context.getValue("orderno")));
            this.chargecount = (secureKeys.get("AES") == null ? context.getValue("chargecount") : secureKeys.get("AES").decrypt(context.getValue("chargecount")));
            this.createtime = (secureKeys.get("AES") == null ? context.getValue("createtime") : secureKeys.get("AES").decrypt(context.getValue("createtime")));
            this.ordermoney = (secureKeys.get("AES") == null ? context.getValue("ordermoney") : secureKeys.get("AES").decrypt(context.getValue("ordermoney")));
        }

        @Override
        public int getServerMode(){
            return 0;
        }

        @Override
        public String encode() {
            // Needs this entry's own inherited context for the visitor and the keys; it does not
            // use the parent's context.
            return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), this.context.getSecureKeys());
        }

        @Override
        public String encode(VisitObject to) {
            return this.encode(1, 1, to, this.context.getSecureKeys());
        }

        @Override
        public String encode(SecureKey secureKey) {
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

        private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys) {
            // Encrypts each of the nine fields separately when the map has an AES entry, the
            // reverse of the reading constructor.
            String orderid_ = (secureKeys.get("AES") == null ? this.orderid : secureKeys.get("AES").encrypt(this.orderid));
            String subject_ = (secureKeys.get("AES") == null ? this.subject : secureKeys.get("AES").encrypt(this.subject));
            String body_ = (secureKeys.get("AES") == null ? this.body : secureKeys.get("AES").encrypt(this.body));
            String ordertype_ = (secureKeys.get("AES") == null ? this.ordertype : secureKeys.get("AES").encrypt(this.ordertype));
            String orderstatus_ = (secureKeys.get("AES") == null ? this.orderstatus : secureKeys.get("AES").encrypt(this.orderstatus));
            String orderno_ = (secureKeys.get("AES") == null ? this.orderno : secureKeys.get("AES").encrypt(this.orderno));
            String chargecount_ = (secureKeys.get("AES") == null ? this.chargecount : secureKeys.get("AES").encrypt(this.chargecount));
            String createtime_ = (secureKeys.get("AES") == null ? this.createtime : secureKeys.get("AES").encrypt(this.createtime));
            String ordermoney_ = (secureKeys.get("AES") == null ? this.ordermoney : secureKeys.get("AES").encrypt(this.ordermoney));

            StringBuffer result = new StringBuffer();

            // Uses the index and length from the caller: 1 and 1 from the public overloads, or the
            // list position from RetGetOrders. The fields inside are numbered 1 to 10 of 10.
            result.append(to.onObjectBegion(index, length, "PayOrderInfo"));
            result.append(to.onFieldBegin(1, 1, 10, "orderid")).append(to.onFieldValue(1, 1, 10, orderid_)).append(to.onFieldEnd(1, 1, 10, "orderid"));
            result.append(to.onFieldBegin(1, 2, 10, "subject")).append(to.onFieldValue(1, 2, 10, subject_)).append(to.onFieldEnd(1, 2, 10, "subject"));
            result.append(to.onFieldBegin(1, 3, 10, "body")).append(to.onFieldValue(1, 3, 10, body_)).append(to.onFieldEnd(1, 3, 10, "body"));
            result.append(to.onFieldBegin(1, 4, 10, "ordertype")).append(to.onFieldValue(1, 4, 10, ordertype_)).append(to.onFieldEnd(1, 4, 10, "ordertype"));
            result.append(to.onFieldBegin(1, 5, 10, "orderstatus")).append(to.onFieldValue(1, 5, 10, orderstatus_)).append(to.onFieldEnd(1, 5, 10, "orderstatus"));
            result.append(to.onFieldBegin(1, 6, 10, "orderno")).append(to.onFieldValue(1, 6, 10, orderno_)).append(to.onFieldEnd(1, 6, 10, "orderno"));
            result.append(to.onFieldBegin(1, 7, 10, "chargecount")).append(to.onFieldValue(1, 7, 10, chargecount_)).append(to.onFieldEnd(1, 7, 10, "chargecount"));
            result.append(to.onFieldBegin(1, 8, 10, "createtime")).append(to.onFieldValue(1, 8, 10, createtime_)).append(to.onFieldEnd(1, 8, 10, "createtime"));
            result.append(to.onFieldBegin(1, 9, 10, "ordermoney")).append(to.onFieldValue(1, 9, 10, ordermoney_)).append(to.onFieldEnd(1, 9, 10, "ordermoney"));
            // The entry's sign is written unencrypted, as field 10.
            result.append(to.onFieldBegin(1, 10, 10, "sign")).append(to.onFieldValue(1, 10, 10, this.sign)).append(to.onFieldEnd(1, 10, 10, "sign"));
            result.append(to.onObjectEnd(index, length, "PayOrderInfo"));

            return result.toString();
        }

        @Override
        public boolean isRequestBody(){
            // Marks the entry as part of a reply, not a request.
            return false;
        }

        public String getOrderid() {
            return this.orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getSubject() {
            return this.subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getBody() {
            return this.body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getOrdertype() {
            return this.ordertype;
        }

        public void setOrdertype(String ordertype) {
            this.ordertype = ordertype;
        }

        public String getOrderstatus() {
            return this.orderstatus;
        }

        public void setOrderstatus(String orderstatus) {
            this.orderstatus = orderstatus;
        }

        public String getOrderno() {
            return this.orderno;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public String getChargecount() {
            return this.chargecount;
        }

        public void setChargecount(String chargecount) {
            this.chargecount = chargecount;
        }

        public String getCreatetime() {
            return this.createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getOrdermoney() {
            return this.ordermoney;
        }

        public void setOrdermoney(String ordermoney) {
            this.ordermoney = ordermoney;
        }

        /**
         * Shadows the outer class's isEmpty with the same rule, so the constructor's call resolves
         * here rather than to the enclosing instance.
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

}
