/*
 * Holds the listMail call's return code, message and list of ListMail entries, and converts them
 * to and from a visitor-driven text form. The decoding constructor reads each value by name from a
 * VisitSource and builds one ListAnnc per nested "data" source. Each public encode overload picks
 * a VisitObject and a key map, then hands off to a private encode. That method calls
 * onObjectBegion, then onFieldBegin, onFieldValue and onFieldEnd for each field in a fixed order,
 * then onObjectEnd, and joins the returned strings. The outer encode calls each entry's private
 * encode with the entry's position in the list.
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
 * listAnnc
 */
public class retListAnnc extends AbstractWebAPIBody {

	private static final long serialVersionUID = 1L;

	/**
	 * ListAnnc is a non-static inner class, so each instance belongs to an enclosing retListAnnc;
	 * code outside the outer class must create it as outer.new ListAnnc().
	 */
	public class ListAnnc extends AbstractWebAPIBody {

		private static final long serialVersionUID = 1L;

		 /** 公告id */ 
		 private String anncId;

		 /** 标题(String) */ 
		 private String title;

		 /** 内容(String) */ 
		 private String content;

		 /** 创建时间 */ 
		 private String createTime;

		 /** 类型(String) */ 
		 private String type;

		public ListAnnc(){
		}

		/**
		 * Each of the five fields takes whatever context.getValue returns for its own name, with
		 * no conversion or checking.
		 */
		public ListAnnc(VisitSource context,Map<String,SecureKey> secureKeys){
			// TODO: 对签名进行解码
			if (!isEmpty(context.getValue("sign"))) {
			}

			// anncId 
			anncId = context.getValue("anncId");
			// title 
			title = context.getValue("title");
			// content 
			content = context.getValue("content");
			// createTime 
			createTime = context.getValue("createTime");
			// type 
			type = context.getValue("type");
		}


		@Override
		public int getServerMode() {
			// 当前WebAPI协议的类型( RequestBody), 1 = 接口服务器模式(ServerAPIBase), 0 = 客户端类型(ClientAPIBase or RestfulAPIBase)， 所有ResponseBody与当前WebAPI协议类型一致。
			return 0;
		}

		/**
		 * Encodes this entry on its own as item 1 of 1, using the visitor from the context's visit
		 * pair and the context's keys.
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
		 * Wraps the single key in a new one-entry map keyed by its name, so it fits the private
		 * encode's map parameter.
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
		 * index and length are this entry's 1-based position and the size of its list, and they
		 * reach only the object begin and end calls. The field positions stay fixed at 1 to 6 of
		 * 6, counting the five fields plus sign. Example: the second of three entries yields
		 * onObjectBegion(2,3,"ListAnnc") first and onObjectEnd(2,3,"ListAnnc") last.
		 */
		private String encode(int index,int length,VisitObject to,Map<String,SecureKey> secureKeys) {

			// anncId
			String _anncIdValue = this.anncId;
			// title
			String _titleValue = this.title;
			// content
			String _contentValue = this.content;
			// createTime
			String _createTimeValue = this.createTime;
			// type
			String _typeValue = this.type;
			// The appends run in call order, so the order of the lines below is the order in which
			// fields appear in the output.
			StringBuffer result = new StringBuffer();
			result.append(to.onObjectBegion(index,length,"ListAnnc"));
			result.append(to.onFieldBegin(1,1,6,"anncId") ).append(to.onFieldValue(1, 1, 6, _anncIdValue)).append(to.onFieldEnd(1, 1, 6, "anncId"));
			result.append(to.onFieldBegin(1,2,6,"title") ).append(to.onFieldValue(1, 2, 6, _titleValue)).append(to.onFieldEnd(1, 2, 6, "title"));
			result.append(to.onFieldBegin(1,3,6,"content") ).append(to.onFieldValue(1, 3, 6, _contentValue)).append(to.onFieldEnd(1, 3, 6, "content"));
			result.append(to.onFieldBegin(1,4,6,"createTime") ).append(to.onFieldValue(1, 4, 6, _createTimeValue)).append(to.onFieldEnd(1, 4, 6, "createTime"));
			result.append(to.onFieldBegin(1,5,6,"type") ).append(to.onFieldValue(1, 5, 6, _typeValue)).append(to.onFieldEnd(1, 5, 6, "type"));
			// sign is written last, as field 6, from the sign value rather than from any field
			// declared in this class.
			result.append(to.onFieldBegin(1, 6, 6, "sign")).append(to.onFieldValue(1, 6, 6, sign)).append(to.onFieldEnd(1, 6, 6, "sign"));
			result.append(to.onObjectEnd(index,length,"ListAnnc"));
			return result.toString();
		}

		@Override
		public boolean isRequestBody() {
			return false;
		}


		public String getAnncId() {
			return anncId;
		}

		public void setAnncId(String anncId) {
			this.anncId = anncId;
		}


		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}


		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}


		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}


		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		/**
		 * Returns true for null, for text that is blank after trimming, and for the word null in
		 * any letter case; for example " NULL " counts as empty and "0" does not.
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

	public retListAnnc(){
		super();
	}

	/**
	 * Reads retcode and retmsg by name, then adds one ListAnnc per nested "data" source in the
	 * order the source yields them. A response with no nested data therefore ends with an empty
	 * list.
	 */
	public retListAnnc(VisitSource context,Map<String,SecureKey> secureKeys){
		// TODO: 对签名进行解码
		if (!isEmpty(context.getValue("sign"))) {
		}

		// retcode 
		retcode = context.getValue("retcode");
		// retmsg 
		retmsg = context.getValue("retmsg");
		// data 
		for(VisitSource visitSource:context.getNestVisitSources("data")){
			data.add(new ListAnnc(visitSource,secureKeys));
		}
	}


	/**
	 * The outer body reports mode 1, while its ListAnnc entries report 0.
	 */
	@Override
	public int getServerMode() {
		// 当前WebAPI协议的类型( RequestBody), 1 = 接口服务器模式(ServerAPIBase), 0 = 客户端类型(ClientAPIBase or RestfulAPIBase)，所有ResponseBody与当前WebAPI协议类型一致。
		return 1;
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
	 * Writes four fields numbered 1 to 4 of 4: retcode, retmsg, the data list and sign. index and
	 * length go only to the object begin and end calls.
	 */
	private String encode(int index,int length,VisitObject to,Map<String,SecureKey> secureKeys) {

		// retcode
		String _retcodeValue = this.retcode;
		// retmsg
		String _retmsgValue = this.retmsg;
		// data
		StringBuffer result = new StringBuffer();
		result.append(to.onObjectBegion(index,length,"retListAnnc"));
		result.append(to.onFieldBegin(1,1,4,"retcode") ).append(to.onFieldValue(1, 1, 4, _retcodeValue)).append(to.onFieldEnd(1, 1, 4, "retcode"));
		result.append(to.onFieldBegin(1,2,4,"retmsg") ).append(to.onFieldValue(1, 2, 4, _retmsgValue)).append(to.onFieldEnd(1, 2, 4, "retmsg"));
		// The data field opens with 2 as its first argument, where the scalar fields pass 1. The
		// items are written between its begin and end markers, and _dataCount starts at 1 so
		// positions are 1-based.
		result.append(to.onFieldBegin(2,3,4,"data") );	int _dataCount = 1;
		int _dataSize = data.size();
		// Each item is encoded with its position and the list size, so three entries get (1,3),
		// (2,3) and (3,3). An empty list leaves only the data begin and end markers.
		for ( ListAnnc _data :data) {
			result.append(_data.encode(_dataCount,_dataSize,to,secureKeys));
			_dataCount ++;
		}
		result.append(to.onFieldEnd(2,3,4,"data"));
		result.append(to.onFieldBegin(1,4,4,"sign") ).append(to.onFieldValue(1, 4, 4, sign)).append(to.onFieldEnd(1, 4, 4, "sign"));
		result.append(to.onObjectEnd(index,length,"retListAnnc"));
		return result.toString();

	}
 
	@Override
	public boolean isRequestBody() {
		return false;
	}

	/**
	 * isRequestBody returns false here, so this throws the RuntimeException before it reaches
	 * context.createResponseBody.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody() {
		if (!isRequestBody()) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) context.createResponseBody("/bikemt/manager/listAnnc");
	}

	/**
	 * Has the same guard as the no-argument form; past it, the content would go to the context
	 * with the fixed "/bikemt/manager/listAnnc" path.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if (!isRequestBody()) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) context.createResponseBody("/bikemt/manager/listAnnc", content);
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

	 /** 公告列表(ListAnnc) */
	 private List<ListAnnc> data = new ArrayList<ListAnnc>();

	 /** 添加ListAnnc */
	 public void addListAnnc(ListAnnc object) {
		 // Appends with no null or duplicate check; encode writes entries in insertion order.
		 data.add(object);
	 }
	 /** 获取ListAnnc列表*/
	 public List<ListAnnc> getListAnnc() {
		 // Returns the live list, not a copy, so changes made through it show up in the next
		 // encode.
		 return data;
	 }

	/**
	 * Uses the same emptiness rule as ListAnnc's copy: null, blank after trimming, or "null" in
	 * any case.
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
