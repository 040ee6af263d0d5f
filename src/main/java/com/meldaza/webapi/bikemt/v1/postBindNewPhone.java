/*
 * Carries a request to bind a new phone to a client, with a client id, the new phone value and a
 * check code. When built from a VisitSource carrying a non-empty sign, the constructor first
 * recomputes an MD5 over the client id and new phone as received and compares it to that sign.
 * Only on a match, or when no sign is sent, does it fill the fields, decrypting newphone and
 * checkcode with the "AES" key if present. The private encode mirrors this: it encrypts the same
 * two fields, signs the encrypted newphone together with the client id, stores that sign and emits
 * four fields.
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

public class postBindNewPhone extends AbstractWebAPIBody {

	private static final long serialVersionUID = 1L;

	public postBindNewPhone(){}

	public postBindNewPhone(VisitSource context,Map<String,SecureKey> secureKeys){
		// Verification runs only when sign is non-empty by isEmpty's rules, so a body with a
		// missing or "null" sign skips the check and is read as is.
		if (!isEmpty(context.getValue("sign"))) { 
				//---[Server Side Calculate Signature.]-----------------------------------------------------------------
				StringBuffer md5=new StringBuffer();
				{
					// The string is built from the raw wire values, before decryption, and
					// checkcode is not part of it. For example, clientid "c1" and an encrypted
					// newphone "Xy" give "clientid=c1&newphone=Xy".
					md5.append("clientid=").append(context.getValue("clientid"));
					md5.append("&newphone=").append(context.getValue("newphone"));
				}
				// md5Hex yields lowercase hex, and equals is case-sensitive, so the sent sign must
				// be lowercase to match.
				this.isValid = DigestUtils.md5Hex(md5.toString()).equals(context.getValue("sign"));
				// On a mismatch the constructor stops here, leaving clientid, newphone and
				// checkcode null, with isValid false.
				if( !this.isValid ) return;
			}
			this.clientid = context.getValue("clientid");
			// clientid is never encrypted, while newphone and checkcode are decrypted only when an
			// "AES" key is in the map.
			this.newphone =  secureKeys.get("AES")==null ? context.getValue("newphone") : secureKeys.get("AES").decrypt(context.getValue("newphone"));
			this.checkcode =  secureKeys.get("AES")==null ? context.getValue("checkcode") : secureKeys.get("AES").decrypt(context.getValue("checkcode"));
	}

	@Override
	public int getServerMode(){ return 0;}
	
	@Override
	public String encode(){
		return encode(1,1,context.getVisitPair().getVisitorObject(),context.getSecureKeys());
	}

	@Override
	public String encode(VisitObject to){
		return encode(1,1,to,context.getSecureKeys());
	}

	@Override
	public String encode(SecureKey secureKey){
		Map<String, SecureKey> secureKeys = new HashMap<String,SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		return encode(1,1,context.getVisitPair().getVisitorObject(),secureKeys);
	}

	@Override
	public String encode(VisitObject to, SecureKey secureKey){
		Map<String, SecureKey> secureKeys = new HashMap<String,SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		return encode(1,1,to,secureKeys);
	}

	private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys){

		String _clientid = this.clientid;
		String _newphone =  secureKeys.get("AES")==null ? this.newphone : secureKeys.get("AES").encrypt(this.newphone);    
		String _checkcode =  secureKeys.get("AES")==null ? this.checkcode : secureKeys.get("AES").encrypt(this.checkcode);    
		//---[Client Side Calculate Signature.]-----------------------------------------------------------------
		StringBuffer md5=new StringBuffer();
		{
			// Signs the already-encrypted newphone, matching the server side, which hashes the
			// value as it arrives on the wire.
			md5.append("clientid=").append(_clientid);
			md5.append("&newphone=").append(_newphone);
		}
		// Overwrites the inherited sign on every encode call, so the stored sign always reflects
		// the last key and values used.
		this.sign=DigestUtils.md5Hex(md5.toString());
		StringBuffer result=new StringBuffer();
		result.append(to.onObjectBegion(index, length, "postBindNewPhone"));
		// Emits clientid, newphone, checkcode and sign as positions 1 to 4 out of 4, in that
		// order.
		result.append(to.onFieldBegin(1, 1, 4, "clientid")).append(to.onFieldValue(1, 1, 4, _clientid)).append(to.onFieldEnd(1, 1, 4, "clientid"));
		result.append(to.onFieldBegin(1, 2, 4, "newphone")).append(to.onFieldValue(1, 2, 4, _newphone)).append(to.onFieldEnd(1, 2, 4, "newphone"));
		result.append(to.onFieldBegin(1, 3, 4, "checkcode")).append(to.onFieldValue(1, 3, 4, _checkcode)).append(to.onFieldEnd(1, 3, 4, "checkcode"));
		result.append(to.onFieldBegin(1, 4, 4, "sign")).append(to.onFieldValue(1, 4, 4, this.sign)).append(to.onFieldEnd(1, 4, 4, "sign"));
		result.append(to.onObjectEnd(index, length, "postBindNewPhone"));
		return result.toString();
	}

	/**
	 * A true result lets both createResponseBody overloads pass their guard and ask the context
	 * for a response at the bind path.
	 */
	@Override
	public boolean isRequestBody(){ return true; }

	@Override
	public <T extends WebAPIBody> T createResponseBody(){
		if( !this.isRequestBody() ) throw new RuntimeException("this object is not a WebAPI RequestBody");
		return context.createResponseBody("/bikemt/member/bindnewphone");
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody(String content){
		if( !this.isRequestBody() ) throw new RuntimeException("this object is not a WebAPI RequestBody");
		return context.createResponseBody("/bikemt/member/bindnewphone",content);
	}
  
	public String getClientid() { return this.clientid; }

	public void setClientid(String clientid_){ this.clientid = clientid_; }
  
	public String getNewphone() { return this.newphone; }

	public void setNewphone(String newphone_){ this.newphone = newphone_; }
  
	public String getCheckcode() { return this.checkcode; }

	public void setCheckcode(String checkcode_){ this.checkcode = checkcode_; }

	/**
	 * Returns true for null, blank text or "null" in any case. For example, " " and "NULL" count
	 * as empty, while "abc" does not.
	 */
	private boolean isEmpty(Object obj){
		boolean result = true;
		if( obj != null ){
			String strVal = obj.toString();
			result = strVal==null || strVal.trim().length()==0 || "null".equalsIgnoreCase(strVal.trim());
		}
		return result;
	}


	//==[Fields Define.]=========================
	private String clientid;
	private String newphone;
	private String checkcode;
}
