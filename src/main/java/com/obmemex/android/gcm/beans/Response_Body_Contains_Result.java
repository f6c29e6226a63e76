/*
 * In the test's sample answer, a result holds message_id with registration_id, or error alone, or
 * nothing at all.
 */
package com.obmemex.android.gcm.beans;

/**
 * One token's result in GCM's answer.
 */
public class Response_Body_Contains_Result {
	private String message_id;
	private String registration_id;
	private String error;

	public String getMessage_id() {
		return message_id;
	}

	public String getRegistration_id() {
		return registration_id;
	}

	public String getError() {
		return error;
	}
}
