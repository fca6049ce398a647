/*
 * Carries one message record as five strings. They are all set once in the constructor and read
 * through getters; there are no setters, so a changed message needs a new instance.
 */
package com.info.apnasewakendra.bean;

public class MessageBean {

	String messageType;
	String messageContent;
	String c_id;
	String msgDate;
	String replyContent;

	public MessageBean(String messageType, String messageContent, String c_id, String msgDate, String replyContent) {
		this.messageType = messageType;
		this.messageContent = messageContent;
		this.c_id = c_id;
		this.msgDate = msgDate;
		this.replyContent = replyContent;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public String getC_id() {
		return c_id;
	}

	public String getMsgDate() {
		return msgDate;
	}

	public String getReplyContent() {
		return replyContent;
	}
}
