package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

/**
 * Response body for the city info call; the values are strings taken verbatim from the source or
 * setters.
 */
public class RetCityinfo extends AbstractWebAPIBody
{
    private static final long serialVersionUID = 1L;

    private String retcode;

    private String retmsg;

    private String openmoney;

    private String cityname;

    private String carriername;

    /**
     * default construct
     */
    public RetCityinfo()
    {
    }

    /**
     * construct from VisitSource
     * @param context
     * @param secureKeys context secureKeys
     */
    public RetCityinfo(VisitSource context, Map<String, SecureKey> secureKeys)
    {
        // Unused flag; the secureKeys parameter also has no effect on the fields read below.
        boolean userHasSetSign = isEmpty(context.getValue("sign")) ? false : true;

        retcode = context.getValue("retcode");
        retmsg = context.getValue("retmsg");
        openmoney = context.getValue("openmoney");
        cityname = context.getValue("cityname");
        carriername = context.getValue("carriername");
    }

    /**
     * @return server mode of return-body 
     */
    @Override
    public int getServerMode()
    {
        return 3;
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
        // A single-entry map keyed by the given key's name; passing null fails before encoding.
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
     * Five data fields and the sign, numbered 1 to 6 of 6; the visitor relies on these positions,
     * so the order and totals must stay consistent.
     */
    private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys)
    {
        String retcode = this.retcode;
        String retmsg = this.retmsg;
        String openmoney = this.openmoney;
        String cityname = this.cityname;
        String carriername = this.carriername;

        StringBuffer result = new StringBuffer();

        // Always written as item 1 of 1 by the public overloads.
        result.append(to.onObjectBegion(index, length, "RetCityinfo"));

        // third argument is the total field count, sign included
        result.append(to.onFieldBegin(1, 1, 6, "retcode")).append(to.onFieldValue(1, 1, 6, retcode)).append(to.onFieldEnd(1, 1, 6, "retcode"));
        result.append(to.onFieldBegin(1, 2, 6, "retmsg")).append(to.onFieldValue(1, 2, 6, retmsg)).append(to.onFieldEnd(1, 2, 6, "retmsg"));
        result.append(to.onFieldBegin(1, 3, 6, "openmoney")).append(to.onFieldValue(1, 3, 6, openmoney)).append(to.onFieldEnd(1, 3, 6, "openmoney"));
        result.append(to.onFieldBegin(1, 4, 6, "cityname")).append(to.onFieldValue(1, 4, 6, cityname)).append(to.onFieldEnd(1, 4, 6, "cityname"));
        result.append(to.onFieldBegin(1, 5, 6, "carriername")).append(to.onFieldValue(1, 5, 6, carriername)).append(to.onFieldEnd(1, 5, 6, "carriername"));
        // Sign is emitted last from inherited state, whether or not it has been set.
        result.append(to.onFieldBegin(1, 6, 6, "sign")).append(to.onFieldValue(1, 6, 6, sign)).append(to.onFieldEnd(1, 6, 6, "sign"));

        result.append(to.onObjectEnd(index, length, "RetCityinfo"));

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
        // Always throws, because isRequestBody returns false here.
        if(!isRequestBody())
            throw new RuntimeException("this object is not a WebAPI RequestBody");

        return context.createResponseBody("/bikegw/business/cityinfo");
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

        return context.createResponseBody("/bikegw/business/cityinfo", content);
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

    public String getOpenmoney()
    {
        return openmoney;
    }

    public void setOpenmoney(String openmoney)
    {
        this.openmoney = openmoney;
    }

    public String getCityname()
    {
        return cityname;
    }

    public void setCityname(String cityname)
    {
        this.cityname = cityname;
    }

    public String getCarriername()
    {
        return carriername;
    }

    public void setCarriername(String carriername)
    {
        this.carriername = carriername;
    }

    /**
     * Null, blank and case-insensitive null after trimming count as empty; any other text, such as
     * "0", does not.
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
