/*
 * Models the disable-trade request body: an accessToken signed with MD5 over
 * "accessToken=<value>". Decoding through the VisitSource constructor checks the sign when one is
 * present. It copies the token only when that check passes or when no sign was sent. The public
 * encode overloads all end in the private encode, which re-signs the current token and writes
 * accessToken followed by sign through the visitor. Response bodies are requested from the context
 * under the /bikegw/business/disabletrade path.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * WebAPI Request Body
 * Use for Disable Trade
 *
 * <p> isValid will be "true" if the sign field equals with the assignation rule when decoding the object
 */
public class postDisableTrade extends AbstractWebAPIBody
{
    private static final long serialVersionUID = 1L;

	public postDisableTrade() {}

	public postDisableTrade(VisitSource context, Map<String, SecureKey> secureKeys)
    {
		// Verification runs only for a non-empty sign; without one the token is accepted unchecked
		// and isValid is left untouched.
		if(!isEmpty(context.getValue("sign")))
		{
	    	StringBuffer md5 = new StringBuffer();
	    	md5.append("accessToken=").append(context.getValue("accessToken"));
			// Example: token "t1" hashes the string "accessToken=t1", and the 32-character hex
			// digest must match sign exactly.
			isValid = DigestUtils.md5Hex(md5.toString()).equals(context.getValue("sign"));
			// Returning here means a failed check shows up as isValid false together with a null
			// accessToken.
			if(!isValid) return;
		}
		accessToken = context.getValue("accessToken");
    }

	@Override
	public int getServerMode() {
		return 0;
	}

	@Override
	public String encode()
	{
		// Uses both the visitor and the key map held by the context.
		return encode(1, 1, context.getVisitPair().getVisitorObject(), context.getSecureKeys());
	}

	@Override
	public String encode(VisitObject to)
	{
		return encode(1, 1, to, context.getSecureKeys());
	}

	@Override
	public String encode(SecureKey secureKey)
	{
		Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		return encode(1, 1, context.getVisitPair().getVisitorObject(), secureKeys);
	}

	@Override
	public String encode(VisitObject to, SecureKey secureKey)
	{
		// A single supplied key becomes a one-entry map named by getName(), matching what the
		// private encode expects.
		Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		return encode(1, 1, to, secureKeys);
	}

	private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys)
	{
		String accessToken = this.accessToken;

    	StringBuffer md5 = new StringBuffer();
    	md5.append("accessToken=").append(accessToken);
    	// The token is hashed as-is, with no key applied, so the same token always yields the same
    	// sign.
    	sign = DigestUtils.md5Hex(md5.toString());

        StringBuffer result = new StringBuffer();
		result.append(to.onObjectBegion(index, length, "postDisableTrade"));
				// Fields go out in a fixed order, accessToken as 1 of 2 and then sign as 2 of 2,
				// each wrapped in begin, value and end callbacks.
				result.append(to.onFieldBegin(1, 1, 2, "accessToken")).append(to.onFieldValue(1, 1, 2, accessToken)).append(to.onFieldEnd(1, 1, 2, "accessToken"));
				result.append(to.onFieldBegin(1, 2, 2, "sign")).append(to.onFieldValue(1, 2, 2, sign)).append(to.onFieldEnd(1, 2, 2, "sign"));
		result.append(to.onObjectEnd(index, length, "postDisableTrade"));
        return result.toString();
	}
	
	//--------------------------------------------------------------------------
	
    @Override
	public boolean isRequestBody()
    {
    	return true;
    }

	@Override
	public <T extends WebAPIBody> T createResponseBody()
    {
    	// isRequestBody is hard-wired to true here, so this guard can throw only if a subclass
    	// overrides it to return false.
    	if(!isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
    	return context.createResponseBody("/bikegw/business/disabletrade"); 
    }

	@Override
	public <T extends WebAPIBody> T createResponseBody(String content)
	{
    	if(!isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
    	// Same path as the no-content form; only the content argument differs.
    	return context.createResponseBody("/bikegw/business/disabletrade", content); 
	}

	//--------------------------------------------------------------------------
	
	private String accessToken;

	public String getAccessToken()
	{
		return accessToken;
	}
	
	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}
	
	//--------------------------------------------------------------------------

	private boolean isEmpty(Object object)
	{
		boolean empty = true;
		if(object != null)
		{
			String checkStr = object.toString();
			// The literal text "null", in any case and with surrounding spaces, is treated like an
			// absent value.
			if(checkStr != null && checkStr.trim().length() != 0 && !"null".equalsIgnoreCase(checkStr.trim())) empty = false;
		}
		return empty;
	}
}
