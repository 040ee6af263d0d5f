/*
 * Plain holder for a mailbox entry. Title, content, reply and create time can be read back, while
 * id and cityId have setters only.
 */
package com.belvonix.bike.entity;

/**
 * 信件：信箱列表的一行（字段与 retListMail.ListMail 相同），写信页也用它。
 */
public class Mail {
	private String id;
	private String title;
	private String content;
	private String reply;
	private String createTime;
	private String cityId;

	public void setId(String id) {
		this.id = id;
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

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
}
