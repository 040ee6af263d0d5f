package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

/**
 * Response body for the charge request call; all four data fields are strings passed through
 * unchanged.
 */
public class RetChargeRequest extends AbstractWebAPIBody
{
    private static final long serialVersionUID = 1L;

    private String retcode;

    private String retmsg;

    private String bizstatus;

    private String orderid;

    /**
     * default construct
     */
    public RetChargeRequest()
    {
    }

    /**
     * construct from VisitSource
     * @param context
     * @param secureKeys context secureKeys
     */
    public RetChargeRequest(VisitSource context, Map<String, SecureKey> secureKeys)
    {
        // Computed but never read, and secureKeys is ignored, so a supplied sign does not affect
        // construction.
        boolean userHasSetSign = isEmpty(context.getValue("sign")) ? false : true;

        retcode = context.getValue("retcode");
        retmsg = context.getValue("retmsg");
        bizstatus = context.getValue("bizstatus");
        orderid = context.getValue("orderid");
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
        // A null secureKey fails at getName before any output is written.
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
     * Writes four data fields and then the sign, numbered 1 to 5 of 5; the order is positional, so
     * reordering or adding lines needs the numbers and total updated together.
     */
    private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys)
    {
        String retcode = this.retcode;
        String retmsg = this.retmsg;
        String bizstatus = this.bizstatus;
        String orderid = this.orderid;

        StringBuffer result = new StringBuffer();

        // The public overloads always pass index 1 of length 1.
        result.append(to.onObjectBegion(index, length, "RetChargeRequest"));

        // third argument is the total field count, sign included
        result.append(to.onFieldBegin(1, 1, 5, "retcode")).append(to.onFieldValue(1, 1, 5, retcode)).append(to.onFieldEnd(1, 1, 5, "retcode"));
        result.append(to.onFieldBegin(1, 2, 5, "retmsg")).append(to.onFieldValue(1, 2, 5, retmsg)).append(to.onFieldEnd(1, 2, 5, "retmsg"));
        result.append(to.onFieldBegin(1, 3, 5, "bizstatus")).append(to.onFieldValue(1, 3, 5, bizstatus)).append(to.onFieldEnd(1, 3, 5, "bizstatus"));
        result.append(to.onFieldBegin(1, 4, 5, "orderid")).append(to.onFieldValue(1, 4, 5, orderid)).append(to.onFieldEnd(1, 4, 5, "orderid"));
        // The sign value comes from inherited state and is emitted even when it was never set.
        result.append(to.onFieldBegin(1, 5, 5, "sign")).append(to.onFieldValue(1, 5, 5, sign)).append(to.onFieldEnd(1, 5, 5, "sign"));

        result.append(to.onObjectEnd(index, length, "RetChargeRequest"));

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
        // isRequestBody is hard-wired to false, so this always throws before reaching the context.
        if(!isRequestBody())
            throw new RuntimeException("this object is not a WebAPI RequestBody");

        return context.createResponseBody("/bikegw/charge/request");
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

        return context.createResponseBody("/bikegw/charge/request", content);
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

    public String getBizstatus()
    {
        return bizstatus;
    }

    public void setBizstatus(String bizstatus)
    {
        this.bizstatus = bizstatus;
    }

    public String getOrderid()
    {
        return orderid;
    }

    public void setOrderid(String orderid)
    {
        this.orderid = orderid;
    }

    /**
     * Null, blank, and the text null ignoring case and surrounding spaces all count as empty.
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
