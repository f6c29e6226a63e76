/*
 * Mirrors one row of handheld_android_gcm_working; the test's insert uses the same column names.
 * Several fields have setters but no getters. They still appear in the JSON that Serializer
 * writes, as the listing test checks for retry_count and retry_limit.
 */
package com.obmemex.android.gcm.beans;

import java.util.Date;

/**
 * One due push: a message for one token of one app.
 */
public class GCM_Working {
	/**
	 * The key under which GCM_Working_Pool groups pushes and SenderSetting looks up the app's
	 * setting.
	 */
	private int app_id;
	private int push_message_id;
	private String push_token;
	private String content;
	private Date appoint_send_date;
	/**
	 * The tests expect time_to_live to be derived from this date: the seconds left until it, 0
	 * once it has passed, and no value beyond 28 days.
	 */
	private Date expired_date;
	private String arguments;
	private int status;
	private int retry_count;
	private int retry_limit;
	private Date create_date;

	public int getApp_id() {
		return app_id;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

	public int getPush_message_id() {
		return push_message_id;
	}

	public void setPush_message_id(int push_message_id) {
		this.push_message_id = push_message_id;
	}

	public String getPush_token() {
		return push_token;
	}

	public void setPush_token(String push_token) {
		this.push_token = push_token;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAppoint_send_date(Date appoint_send_date) {
		this.appoint_send_date = appoint_send_date;
	}

	public Date getExpired_date() {
		return expired_date;
	}

	public void setExpired_date(Date expired_date) {
		this.expired_date = expired_date;
	}

	public String getArguments() {
		return arguments;
	}

	public void setArguments(String arguments) {
		this.arguments = arguments;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setRetry_count(int retry_count) {
		this.retry_count = retry_count;
	}

	public void setRetry_limit(int retry_limit) {
		this.retry_limit = retry_limit;
	}

	public void setCreate_date(Date create_date) {
		this.create_date = create_date;
	}
}
