/*
 * Holds the response to the listMail call: a return code, a message and a list of ListMail
 * entries, with conversion to and from a visitor-driven text form. The decoding constructor reads
 * values by name from a VisitSource and builds one ListMail per nested "data" source. The public
 * encode overloads settle on a VisitObject and a key map and call one private encode. That encode
 * emits begin, value and end callbacks per field in a fixed order and calls each entry's private
 * encode with its list position.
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

/**
 * listMail
 */
public class retListMail extends AbstractWebAPIBody {

	private static final long serialVersionUID = 1L;

	/**
	 * ListMail is a non-static inner class, so outside code needs an existing retListMail to
	 * create one, as outer.new ListMail().
	 */
	public class ListMail extends AbstractWebAPIBody {

		private static final long serialVersionUID = 1L;

		 /** id */ 
		 private String id;

		 /** 标题 */ 
		 private String tilte;

		 /** 内容 */ 
		 private String content;

		 /** 回复 */ 
		 private String reply;

		 /** 创建时间 */ 
		 private String createTime;

		public ListMail(){
		}

		/**
		 * The key "tilte" is used both here and in encode, so the name on the wire must be spelled
		 * exactly that way for the title to round-trip.
		 */
		public ListMail(VisitSource context,Map<String,SecureKey> secureKeys){
			// TODO: 对签名进行解码
			if (!isEmpty(context.getValue("sign"))) {
			}

			// id 
			id = context.getValue("id");
			// tilte 
			tilte = context.getValue("tilte");
			// content 
			content = context.getValue("content");
			// reply 
			reply = context.getValue("reply");
			// createTime 
			createTime = context.getValue("createTime");
		}


		@Override
		public int getServerMode() {
			// 当前WebAPI协议的类型( RequestBody), 1 = 接口服务器模式(ServerAPIBase), 0 = 客户端类型(ClientAPIBase or RestfulAPIBase)， 所有ResponseBody与当前WebAPI协议类型一致。
			return 0;
		}

		/**
		 * Encodes this entry by itself as item 1 of 1, with the context's visitor and keys.
		 */
		@Override
		public String encode() {
			return this.encode(1,1, context.getVisitPair().getVisitorObject(),context.getSecureKeys());
		}

		@Override
		public String encode(VisitObject to) {

			return this.encode(1,1,to,context.getSecureKeys());
		}

		/**
		 * Puts the one key into a fresh map keyed by its name, to match the private encode's
		 * signature.
		 */
		@Override
		public String encode(SecureKey secureKey) {
			Map<String,SecureKey> secureKeys = new HashMap<String,SecureKey>();
			secureKeys.put(secureKey.getName(), secureKey);
			return this.encode(1,1, context.getVisitPair().getVisitorObject(),secureKeys);
		}

		@Override
		public String encode(VisitObject to, SecureKey secureKey) {
			Map<String,SecureKey> secureKeys = new HashMap<String,SecureKey>();
			secureKeys.put(secureKey.getName(), secureKey);
			return this.encode(1,1,to,secureKeys);
		}

		/**
		 * index and length give this entry's 1-based place and the list size, used only for the
		 * object begin and end. Fields are numbered 1 to 6 of 6: id, tilte, content, reply,
		 * createTime, then sign. Example: entry 1 of 2 opens with onObjectBegion(1,2,"ListMail").
		 */
		private String encode(int index,int length,VisitObject to,Map<String,SecureKey> secureKeys) {

			// id
			String _idValue = this.id;
			// tilte
			String _tilteValue = this.tilte;
			// content
			String _contentValue = this.content;
			// reply
			String _replyValue = this.reply;
			// createTime
			String _createTimeValue = this.createTime;
			// Output is the concatenation of the visitor's return values in the order of the
			// appends below.
			StringBuffer result = new StringBuffer();
			result.append(to.onObjectBegion(index,length,"ListMail"));
			result.append(to.onFieldBegin(1,1,6,"id") ).append(to.onFieldValue(1, 1, 6, _idValue)).append(to.onFieldEnd(1, 1, 6, "id"));
			result.append(to.onFieldBegin(1,2,6,"tilte") ).append(to.onFieldValue(1, 2, 6, _tilteValue)).append(to.onFieldEnd(1, 2, 6, "tilte"));
			result.append(to.onFieldBegin(1,3,6,"content") ).append(to.onFieldValue(1, 3, 6, _contentValue)).append(to.onFieldEnd(1, 3, 6, "content"));
			result.append(to.onFieldBegin(1,4,6,"reply") ).append(to.onFieldValue(1, 4, 6, _replyValue)).append(to.onFieldEnd(1, 4, 6, "reply"));
			result.append(to.onFieldBegin(1,5,6,"createTime") ).append(to.onFieldValue(1, 5, 6, _createTimeValue)).append(to.onFieldEnd(1, 5, 6, "createTime"));
			// sign closes the entry as field 6 and comes from the sign value, not from a field
			// declared in this class.
			result.append(to.onFieldBegin(1, 6, 6, "sign")).append(to.onFieldValue(1, 6, 6, sign)).append(to.onFieldEnd(1, 6, 6, "sign"));
			result.append(to.onObjectEnd(index,length,"ListMail"));
			return result.toString();
		}

		@Override
		public boolean isRequestBody() {
			return false;
		}


		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}


		public String getTilte() {
			return tilte;
		}

		public void setTilte(String tilte) {
			this.tilte = tilte;
		}


		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}


		public String getReply() {
			return reply;
		}

		public void setReply(String reply) {
			this.reply = reply;
		}


		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		/**
		 * True for null, for whitespace-only text, and for "null" in any case after trimming;
		 * "Null" is empty and " x " is not.
		 */
		private boolean isEmpty(Object obj) {
			boolean ret = true;
			if (obj != null) {
				String value = obj.toString();
				if (value != null && value.trim().length() != 0 && !"null".equalsIgnoreCase(value.trim())) {
					ret = false;
				}
			}
			return ret;
		}
	}

	public retListMail(){
		super();
	}

	/**
	 * Sets retcode and retmsg from their named values, then appends one ListMail per nested "data"
	 * source in source order, leaving the list empty when there are none.
	 */
	public retListMail(VisitSource context,Map<String,SecureKey> secureKeys){
		// TODO: 对签名进行解码
		if (!isEmpty(context.getValue("sign"))) {
		}

		// retcode 
		retcode = context.getValue("retcode");
		// retmsg 
		retmsg = context.getValue("retmsg");
		// data 
		for(VisitSource visitSource:context.getNestVisitSources("data")){
			data.add(new ListMail(visitSource,secureKeys));
		}
	}


	/**
	 * Unlike retListAnnc, which returns 1, this body reports mode 0, the same as its entries.
	 */
	@Override
	public int getServerMode() {
		// 当前WebAPI协议的类型( RequestBody), 1 = 接口服务器模式(ServerAPIBase), 0 = 客户端类型(ClientAPIBase or RestfulAPIBase)，所有ResponseBody与当前WebAPI协议类型一致。
		return 0;
	}

	@Override
	public String encode() {
		return this.encode(1,1, context.getVisitPair().getVisitorObject(),context.getSecureKeys());
	}

	@Override
	public String encode(VisitObject to) {

		return this.encode(1,1,to,context.getSecureKeys());
	}

	@Override
	public String encode(SecureKey secureKey) {
			Map<String,SecureKey> secureKeys = new HashMap<String,SecureKey>();
			secureKeys.put(secureKey.getName(), secureKey);
			return this.encode(1,1, context.getVisitPair().getVisitorObject(),secureKeys);
	}

	@Override
	public String encode(VisitObject to, SecureKey secureKey) {
			Map<String,SecureKey> secureKeys = new HashMap<String,SecureKey>();
			secureKeys.put(secureKey.getName(), secureKey);
			return this.encode(1,1,to,secureKeys);
	}

	/**
	 * Emits retcode, retmsg, data and sign as fields 1 to 4 of 4, wrapped in object begin and end
	 * calls that carry index and length.
	 */
	private String encode(int index,int length,VisitObject to,Map<String,SecureKey> secureKeys) {

		// retcode
		String _retcodeValue = this.retcode;
		// retmsg
		String _retmsgValue = this.retmsg;
		// data
		StringBuffer result = new StringBuffer();
		result.append(to.onObjectBegion(index,length,"retListMail"));
		result.append(to.onFieldBegin(1,1,4,"retcode") ).append(to.onFieldValue(1, 1, 4, _retcodeValue)).append(to.onFieldEnd(1, 1, 4, "retcode"));
		result.append(to.onFieldBegin(1,2,4,"retmsg") ).append(to.onFieldValue(1, 2, 4, _retmsgValue)).append(to.onFieldEnd(1, 2, 4, "retmsg"));
		// The data field passes 2 as its first argument where the scalar fields pass 1. Items are
		// numbered from 1 between the data begin and end markers.
		result.append(to.onFieldBegin(2,3,4,"data") );	int _dataCount = 1;
		int _dataSize = data.size();
		// Each ListMail receives its position and the list size, for example (1,2) and (2,2) for
		// two entries. An empty list still produces the data begin and end markers.
		for ( ListMail _data :data) {
			result.append(_data.encode(_dataCount,_dataSize,to,secureKeys));
			_dataCount ++;
		}
		result.append(to.onFieldEnd(2,3,4,"data"));
		result.append(to.onFieldBegin(1,4,4,"sign") ).append(to.onFieldValue(1, 4, 4, sign)).append(to.onFieldEnd(1, 4, 4, "sign"));
		result.append(to.onObjectEnd(index,length,"retListMail"));
		return result.toString();

	}
 
	@Override
	public boolean isRequestBody() {
		return false;
	}

	/**
	 * isRequestBody is false, so this throws before calling context.createResponseBody with
	 * "/bikemt/manager/listMail".
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody() {
		if (!isRequestBody()) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) context.createResponseBody("/bikemt/manager/listMail");
	}

	/**
	 * Has the same guard as the no-argument form; past it, the content would be passed along with
	 * the same fixed path.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if (!isRequestBody()) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) context.createResponseBody("/bikemt/manager/listMail", content);
	}

	 /** 返回码(String) */ 
	 private String retcode;

	@Override
	public String getRetcode() {
		return retcode;
	}

	@Override
	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	 /** 返回信息(String) */ 
	 private String retmsg;

	@Override
	public String getRetmsg() {
		return retmsg;
	}

	@Override
	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}

	 /** 邮件列表(ListMail) */
	 private List<ListMail> data = new ArrayList<ListMail>();

	 /** 添加ListMail */
	 public void addListMail(ListMail object) {
		 // Adds without any null or duplicate check; entries are encoded in the order they were
		 // added.
		 data.add(object);
	 }
	 /** 获取ListMail列表*/
	 public List<ListMail> getListMail() {
		 // Hands out the backing list itself, so edits through it change what encode writes.
		 return data;
	 }

	/**
	 * Same rule as ListMail's copy: null, blank after trimming, or "null" in any letter case
	 * counts as empty.
	 */
	private boolean isEmpty(Object obj) {
		boolean ret = true;
		if (obj != null) {
			String value = obj.toString();
			if (value != null && value.trim().length() != 0 && !"null".equalsIgnoreCase(value.trim())) {
				ret = false;
			}
		}
		return ret;
	}
}
