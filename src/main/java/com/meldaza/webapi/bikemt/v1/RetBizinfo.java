package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

/**
 * Response body for the business info call; every field is held as a string exactly as read or
 * set, with no parsing or range checks.
 */
public class RetBizinfo extends AbstractWebAPIBody
{
    private static final long serialVersionUID = 1L;

    private String retcode;

    private String retmsg;

    private String bizStatus;

    private String money;

    private String rentTime;

    private String elapsedTime;

    private String lowcarbon;

    private String useTimes;

    private String sumDuration;

    private String sumCost;

    /**
     * default construct
     */
    public RetBizinfo()
    {
    }

    /**
     * construct from VisitSource
     * @param context
     * @param secureKeys context secureKeys
     */
    public RetBizinfo(VisitSource context, Map<String, SecureKey> secureKeys)
    {
        // This flag is computed but never read, and the secureKeys argument is unused, so a sign
        // in the source changes nothing here.
        boolean userHasSetSign = isEmpty(context.getValue("sign")) ? false : true;

        // A missing key is stored as whatever getValue returns for it; no default is substituted.
        retcode = context.getValue("retcode");
        retmsg = context.getValue("retmsg");
        bizStatus = context.getValue("bizStatus");
        money = context.getValue("money");
        rentTime = context.getValue("rentTime");
        elapsedTime = context.getValue("elapsedTime");
        lowcarbon = context.getValue("lowcarbon");
        useTimes = context.getValue("useTimes");
        sumDuration = context.getValue("sumDuration");
        sumCost = context.getValue("sumCost");
    }

    /**
     * @return server mode of return-body 
     */
    @Override
    public int getServerMode()
    {
        return 0;
    }

    /**
     * encode this object with context, muste be server mode
     * @return encoded string of http-body
     */
    @Override
    public String encode()
    {
        return encode(1, 1, context.getVisitPair().getVisitorObject(), context.getSecureKeys());
    }

    /**
     * encode this object with custom VisitObject, muste be server mode
     * <p>example:
     * <pre>
     * VisitObject custom  = new TextVisitObject();
     * String httpbody = this.encode ( custom );
     * </pre>
     * </P>
     * @param to VisitObject
     * @return encoded string of http-body
     */
    @Override
    public String encode(VisitObject to)
    {
        return encode(1, 1, to, context.getSecureKeys());
    }

    /**
     * encode this object with given SecureKey, muste be server mode
     * @param secureKey
     * @return encoded string of http-body
     */
    @Override
    public String encode(SecureKey secureKey)
    {
        // A fresh single-entry map keyed by the key's own name; a null secureKey throws before
        // encoding starts.
        Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
        secureKeys.put(secureKey.getName(), secureKey);

        return encode(1, 1, context.getVisitPair().getVisitorObject(), secureKeys);
    }

    /**
     * encode this object with custom VisitObject and SecureKey, muste be server mode
     * @param to VisitObject
     * @param secureKey SecureKey
     * @return encoded string of http-body
     */
    @Override
    public String encode(VisitObject to, SecureKey secureKey)
    {
        Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
        secureKeys.put(secureKey.getName(), secureKey);

        return encode(1, 1, to, secureKeys);
    }

    /**
     * Emits fields in a fixed order, 1 to 11, with sign always last; adding a field means
     * renumbering every position and raising the total on each line.
     */
    private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys)
    {
        String retcode = this.retcode;
        String retmsg = this.retmsg;
        String bizStatus = this.bizStatus;
        String money = this.money;
        String rentTime = this.rentTime;
        String elapsedTime = this.elapsedTime;
        String lowcarbon = this.lowcarbon;
        String useTimes = this.useTimes;
        String sumDuration = this.sumDuration;
        String sumCost = this.sumCost;

        // The secureKeys argument is not used while building this output, so which keys are passed
        // does not change the text.
        StringBuffer result = new StringBuffer();

        // The object is written as item index of length; the public overloads always pass 1 of 1.
        result.append(to.onObjectBegion(index, length, "RetBizinfo"));

        // third argument is the total field count, sign included
        result.append(to.onFieldBegin(1, 1, 11, "retcode")).append(to.onFieldValue(1, 1, 11, retcode)).append(to.onFieldEnd(1, 1, 11, "retcode"));
        result.append(to.onFieldBegin(1, 2, 11, "retmsg")).append(to.onFieldValue(1, 2, 11, retmsg)).append(to.onFieldEnd(1, 2, 11, "retmsg"));
        result.append(to.onFieldBegin(1, 3, 11, "bizStatus")).append(to.onFieldValue(1, 3, 11, bizStatus)).append(to.onFieldEnd(1, 3, 11, "bizStatus"));
        result.append(to.onFieldBegin(1, 4, 11, "money")).append(to.onFieldValue(1, 4, 11, money)).append(to.onFieldEnd(1, 4, 11, "money"));
        result.append(to.onFieldBegin(1, 5, 11, "rentTime")).append(to.onFieldValue(1, 5, 11, rentTime)).append(to.onFieldEnd(1, 5, 11, "rentTime"));
        result.append(to.onFieldBegin(1, 6, 11, "elapsedTime")).append(to.onFieldValue(1, 6, 11, elapsedTime)).append(to.onFieldEnd(1, 6, 11, "elapsedTime"));
        result.append(to.onFieldBegin(1, 7, 11, "lowcarbon")).append(to.onFieldValue(1, 7, 11, lowcarbon)).append(to.onFieldEnd(1, 7, 11, "lowcarbon"));
        result.append(to.onFieldBegin(1, 8, 11, "useTimes")).append(to.onFieldValue(1, 8, 11, useTimes)).append(to.onFieldEnd(1, 8, 11, "useTimes"));
        result.append(to.onFieldBegin(1, 9, 11, "sumDuration")).append(to.onFieldValue(1, 9, 11, sumDuration)).append(to.onFieldEnd(1, 9, 11, "sumDuration"));
        result.append(to.onFieldBegin(1, 10, 11, "sumCost")).append(to.onFieldValue(1, 10, 11, sumCost)).append(to.onFieldEnd(1, 10, 11, "sumCost"));
        // The sign value is taken from the inherited state, not from any field set by the
        // constructor above.
        result.append(to.onFieldBegin(1, 11, 11, "sign")).append(to.onFieldValue(1, 11, 11, sign)).append(to.onFieldEnd(1, 11, 11, "sign"));

        result.append(to.onObjectEnd(index, length, "RetBizinfo"));

        return result.toString();
    }

    /**
     * @return is request object
     */
    @Override
    public boolean isRequestBody()
    {
        return false;
    }

    /**
     * ok, create a new WebAPIBody as response body of this object. Muste be RequestBody
     * @return a new WebAPIBody as response body of this requset object
     */
    @Override
    public <T extends WebAPIBody> T createResponseBody()
    {
        // isRequestBody always returns false here, so both createResponseBody overloads always
        // throw.
        if(!isRequestBody())
            throw new RuntimeException("this object is not a WebAPI RequestBody");

        return context.createResponseBody("/bikegw/business/bizinfo");
    }

    /**
     * ok, create a new WebAPIBody as response body of this object. Muste be RequestBody
     * @param content
     * @return a new WebAPIBody as response body of this requset object
     */
    @Override
    public <T extends WebAPIBody> T createResponseBody(String content)
    {
        if(!isRequestBody())
            throw new RuntimeException("this object is not a WebAPI RequestBody");

        return context.createResponseBody("/bikegw/business/bizinfo", content);
    }

    @Override
    public String getRetcode()
    {
        return retcode;
    }

    @Override
    public void setRetcode(String retcode)
    {
        this.retcode = retcode;
    }

    @Override
    public String getRetmsg()
    {
        return retmsg;
    }

    @Override
    public void setRetmsg(String retmsg)
    {
        this.retmsg = retmsg;
    }

    public String getBizStatus()
    {
        return bizStatus;
    }

    public void setBizStatus(String bizStatus)
    {
        this.bizStatus = bizStatus;
    }

    public String getMoney()
    {
        return money;
    }

    public void setMoney(String money)
    {
        this.money = money;
    }

    public String getRentTime()
    {
        return rentTime;
    }

    public void setRentTime(String rentTime)
    {
        this.rentTime = rentTime;
    }

    public String getElapsedTime()
    {
        return elapsedTime;
    }

    public void setElapsedTime(String elapsedTime)
    {
        this.elapsedTime = elapsedTime;
    }

    public String getLowcarbon()
    {
        return lowcarbon;
    }

    public void setLowcarbon(String lowcarbon)
    {
        this.lowcarbon = lowcarbon;
    }

    public String getUseTimes()
    {
        return useTimes;
    }

    public void setUseTimes(String useTimes)
    {
        this.useTimes = useTimes;
    }

    public String getSumDuration()
    {
        return sumDuration;
    }

    public void setSumDuration(String sumDuration)
    {
        this.sumDuration = sumDuration;
    }

    public String getSumCost()
    {
        return sumCost;
    }

    public void setSumCost(String sumCost)
    {
        this.sumCost = sumCost;
    }

    /**
     * Treats null, blank or whitespace-only text, and the word null in any case, as empty; for
     * example " NULL " is empty but "0" is not.
     */
    private boolean isEmpty(Object value)
    {
        boolean ret = true;

        if(value != null)
        {
            String s = value.toString();
            if(s != null && s.trim().length() != 0 && !"null".equalsIgnoreCase(s.trim()))
                ret = false;
        }

        return ret;
    }
}
