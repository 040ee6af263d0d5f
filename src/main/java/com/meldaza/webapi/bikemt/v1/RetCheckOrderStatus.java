package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

/**
 * Response body for the order status check; it holds only the return code, message and order
 * status.
 */
public class RetCheckOrderStatus extends AbstractWebAPIBody
{
    private static final long serialVersionUID = 1L;

    private String retcode;

    private String retmsg;

    private String orderstatus;

    /**
     * default construct
     */
    public RetCheckOrderStatus()
    {
    }

    /**
     * construct from VisitSource
     * @param context
     * @param secureKeys context secureKeys
     */
    public RetCheckOrderStatus(VisitSource context, Map<String, SecureKey> secureKeys)
    {
        // This flag is never used afterwards, and the secureKeys parameter is ignored.
        boolean userHasSetSign = isEmpty(context.getValue("sign")) ? false : true;

        retcode = context.getValue("retcode");
        retmsg = context.getValue("retmsg");
        orderstatus = context.getValue("orderstatus");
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
        // The map holds just this one key under its own name; a null key throws at getName.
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
     * Three data fields plus sign, numbered 1 to 4 of 4; each line repeats the total, so changing
     * the field count means editing every line.
     */
    private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys)
    {
        String retcode = this.retcode;
        String retmsg = this.retmsg;
        String orderstatus = this.orderstatus;

        StringBuffer result = new StringBuffer();

        // Index and length are 1 and 1 from every public overload.
        result.append(to.onObjectBegion(index, length, "RetCheckOrderStatus"));

        // third argument is the total field count, sign included
        result.append(to.onFieldBegin(1, 1, 4, "retcode")).append(to.onFieldValue(1, 1, 4, retcode)).append(to.onFieldEnd(1, 1, 4, "retcode"));
        result.append(to.onFieldBegin(1, 2, 4, "retmsg")).append(to.onFieldValue(1, 2, 4, retmsg)).append(to.onFieldEnd(1, 2, 4, "retmsg"));
        result.append(to.onFieldBegin(1, 3, 4, "orderstatus")).append(to.onFieldValue(1, 3, 4, orderstatus)).append(to.onFieldEnd(1, 3, 4, "orderstatus"));
        // Sign is always the final position, and its value comes from inherited state.
        result.append(to.onFieldBegin(1, 4, 4, "sign")).append(to.onFieldValue(1, 4, 4, sign)).append(to.onFieldEnd(1, 4, 4, "sign"));

        result.append(to.onObjectEnd(index, length, "RetCheckOrderStatus"));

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
        // Always throws, because isRequestBody returns false for this response type.
        if(!isRequestBody())
            throw new RuntimeException("this object is not a WebAPI RequestBody");

        return context.createResponseBody("/bikegw/payment/checkOrderStatus");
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

        return context.createResponseBody("/bikegw/payment/checkOrderStatus", content);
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

    public String getOrderstatus()
    {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus)
    {
        this.orderstatus = orderstatus;
    }

    /**
     * Returns true for null, whitespace-only text and any casing of null once it is trimmed.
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
