/*
 * Holds the data object of a GCM request body: message text, message id, argument string and send
 * date. It is filled only through setters and has no getters.
 */
package com.obmemex.android.gcm.beans;

import java.util.Date;

/**
 * The payload that a GCM request carries to the devices.
 */
public class DataBean {
	private String content;
	private int messageId;
	private String arguments;
	private Date sendDate;

	public void setContent(String content) {
		this.content = content;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public void setArguments(String arguments) {
		this.arguments = arguments;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}
}
