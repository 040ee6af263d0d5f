/*
 * Holds a password-update reply as two strings, retcode and retmsg, plus the sign field inherited
 * from the base class. The VisitSource constructor fills the fields from a parsed message. Every
 * public encode overload passes into one private encode. That method walks the fields in a fixed
 * order and hands each to a VisitObject callback, which produces JSON or XML text.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

public class retUpdatePwd extends AbstractWebAPIBody {

	private static final long serialVersionUID = 1L;
	
	private String retcode;
	private String retmsg;

	/** default constructor **/
	public retUpdatePwd() {
	}

	/** let Context fill object **/
	public retUpdatePwd(VisitSource context, Map<String, SecureKey> secureKeys) {
		if ( !isEmpty(context.getValue("sign")) ) {
			//TODO how to verify API's validity?
		}
		// Values are stored as the source returns them; for example, an XML source returns an
		// empty string for a missing element.
		this.retcode = context.getValue("retcode");
		this.retmsg = context.getValue("retmsg");
	}

	@Override
	public int getServerMode() {
		return 0;
	}

	/** user's interface **/
	@Override
	public String encode() {
		// Takes a fresh visitor from the context's VisitPair and uses the context's own key map,
		// so the base-class context must be set before this is called.
		return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), this.context.getSecureKeys());
	}

	@Override
	public String encode(VisitObject to) {
		return this.encode(1, 1, to, this.context.getSecureKeys());
	}

	@Override
	public String encode(SecureKey secureKey) {
		Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
		// The single key is wrapped in a new map under its own name, giving the same shape as the
		// context's key map.
		secureKeys.put(secureKey.getName(), secureKey);
		return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), secureKeys);
	}

	@Override
	public String encode(VisitObject to, SecureKey secureKey) {
		Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		return this.encode(1, 1, to, secureKeys);
	}

	/** inner encode **/
	private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys) {
		String retcode_ = this.retcode;
		String retmsg_ = this.retmsg;
		//assemble result
		StringBuffer result = new StringBuffer();	
		// Index 1 of length 1 marks this object as the last one, so the JSON visitor closes it
		// without a trailing comma.
		result.append(to.onObjectBegion(index, length,  "retUpdatePwd"));
		//retcode
		result.append(to.onFieldBegin(1, 1, 3, "retcode")).append(to.onFieldValue(1, 1, 3, retcode_)).append(to.onFieldEnd(1, 1, 3, "retcode"));
		//retmsg
		result.append(to.onFieldBegin(1, 2, 3, "retmsg")).append(to.onFieldValue(1, 2, 3, retmsg_)).append(to.onFieldEnd(1, 2, 3, "retmsg"));
		//sign
		result.append(to.onFieldBegin(1, 3, 3, "sign")).append(to.onFieldValue(1, 3, 3, this.sign)).append(to.onFieldEnd(1, 3, 3, "sign"));				
		// Each field call above passes type 1, the field's position and the total of 3. With the
		// JSON visitor, retcode at 2 of 3 gets a trailing comma and sign at 3 of 3 does not.
		result.append(to.onObjectEnd(index, length, "retUpdatePwd"));
		//return the result
		return result.toString();
	}
	
	
	/** this object is not a WebAPI RequestBody**/
	@Override
	public boolean isRequestBody() {
		return false;
	}

	/** user's interface **/
	@Override
	public <T extends WebAPIBody> T createResponseBody() {
		// isRequestBody returns false in this class, so this check always throws and the context
		// call below is not reached.
		if (!this.isRequestBody()) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) this.context.<T>createResponseBody("/bikemt/member/updatepwd");
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if (!this.isRequestBody()) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) this.context.<T>createResponseBody("/bikemt/member/updatepwd", content);
	}
	
	//getter & setter
	@Override
	public String getRetcode() {
		return retcode;
	}

	@Override
	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	@Override
	public String getRetmsg() {
		return retmsg;
	}

	@Override
	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}

	//is empty
	private boolean isEmpty(Object value) {
		boolean result = true;
		if (value != null) {
			String _str = value.toString();
			// Empty means null, blank after trimming, or the text null in any case; for example, "
			// NULL " is empty but "0" is not.
			if (_str != null && !(_str.trim().length() == 0 || "null".equalsIgnoreCase(_str.trim()))) {
				result = false;
			}
		}
		return result;
	}




}
