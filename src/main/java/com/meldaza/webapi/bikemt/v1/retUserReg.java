/*
 * Holds a member-registration reply: userid, retcode and retmsg, plus the sign field inherited
 * from the base class. The VisitSource constructor reads the three fields by name. The public
 * encode overloads choose the visitor and keys, then delegate to one private encode. That method
 * emits the object and its four fields in a fixed order through the VisitObject callbacks.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

public class retUserReg extends AbstractWebAPIBody {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String retcode;
	private String retmsg;

	/** default constructor **/
	public retUserReg() {
	}

	/** let Context fill object **/
	public retUserReg(VisitSource context, Map<String, SecureKey> secureKeys) {
		if ( !isEmpty(context.getValue("sign")) ) {
			//TODO how to verify API's validity?
		}
		// Each value is kept as the source returns it; an XML source gives an empty string for a
		// missing element.
		this.userid = context.getValue("userid");
		this.retcode = context.getValue("retcode");
		this.retmsg = context.getValue("retmsg");
	}

	@Override
	public int getServerMode() {
		return 2;
	}

	/** user's interface **/
	@Override
	public String encode() {
		// Dereferences the base-class context for both the visitor and the keys, so that context
		// must be set first.
		return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), this.context.getSecureKeys());
	}

	@Override
	public String encode(VisitObject to) {
		return this.encode(1, 1, to, this.context.getSecureKeys());
	}

	@Override
	public String encode(SecureKey secureKey) {
		Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
		// Wraps the one key in a new map under its own name, matching the shape of the context's
		// key map.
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
		String userid_ = this.userid;
		String retcode_ = this.retcode;
		String retmsg_ = this.retmsg;
		//assemble result
		StringBuffer result = new StringBuffer();	
		// Index 1 of length 1 makes this the only and last object, so the JSON visitor adds no
		// comma after the closing brace.
		result.append(to.onObjectBegion(index, length,  "retUserReg"));
		//userid
		result.append(to.onFieldBegin(1, 1, 4, "userid")).append(to.onFieldValue(1, 1, 4, userid_)).append(to.onFieldEnd(1, 1, 4, "userid"));
		//retcode
		result.append(to.onFieldBegin(1, 2, 4, "retcode")).append(to.onFieldValue(1, 2, 4, retcode_)).append(to.onFieldEnd(1, 2, 4, "retcode"));
		//retmsg
		result.append(to.onFieldBegin(1, 3, 4, "retmsg")).append(to.onFieldValue(1, 3, 4, retmsg_)).append(to.onFieldEnd(1, 3, 4, "retmsg"));
		//sign
		result.append(to.onFieldBegin(1, 4, 4, "sign")).append(to.onFieldValue(1, 4, 4, this.sign)).append(to.onFieldEnd(1, 4, 4, "sign"));				
		// The fields go out as userid, retcode, retmsg, sign, each with type 1 and its position
		// out of 4. The JSON visitor therefore puts commas after the first three fields and none
		// after sign.
		result.append(to.onObjectEnd(index, length, "retUserReg"));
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
		// isRequestBody is false here, so this check always throws.
		if (!this.isRequestBody()) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) this.context.<T>createResponseBody("/bikemt/member/register");
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if (!this.isRequestBody()) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) this.context.<T>createResponseBody("/bikemt/member/register", content);
	}
	
	//getter & setter
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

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
			// Treats null, whitespace-only text and the word null in any letter case as empty; for
			// example, " Null " counts as empty.
			if (_str != null && !(_str.trim().length() == 0 || "null".equalsIgnoreCase(_str.trim()))) {
				result = false;
			}
		}
		return result;
	}




}
