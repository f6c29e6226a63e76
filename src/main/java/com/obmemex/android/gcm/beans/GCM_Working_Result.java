/*
 * The tests read these values back as one row per token. A non-200 answer leaves a row whose
 * columns are all null, which is why the fields are boxed Integers and Strings.
 */
package com.obmemex.android.gcm.beans;

/**
 * The outcome of one token's push, stored in handheld_android_gcm_working_result.
 */
public class GCM_Working_Result {
	private Integer push_message_id;
	private Integer status;
	/**
	 * Name of the result key the answer carried; the tests show message_id, registration_id and
	 * error.
	 */
	private String response_result_status_name;
	private String error_content;
	/**
	 * The registration_id GCM returned for the token, e.g. new-1 in the result-mapping test.
	 */
	private String new_registration_id;
	/**
	 * The token that was sent, taken from the request's registration_ids at the same position,
	 * e.g. old-1.
	 */
	private String old_registration_id;

	public Integer getPush_message_id() {
		return push_message_id;
	}

	public void setPush_message_id(Integer push_message_id) {
		this.push_message_id = push_message_id;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getResponse_result_status_name() {
		return response_result_status_name;
	}

	public void setResponse_result_status_name(String response_result_status_name) {
		this.response_result_status_name = response_result_status_name;
	}

	public String getError_content() {
		return error_content;
	}

	public void setError_content(String error_content) {
		this.error_content = error_content;
	}

	public String getNew_registration_id() {
		return new_registration_id;
	}

	public void setNew_registration_id(String new_registration_id) {
		this.new_registration_id = new_registration_id;
	}

	public String getOld_registration_id() {
		return old_registration_id;
	}

	public void setOld_registration_id(String old_registration_id) {
		this.old_registration_id = old_registration_id;
	}
}
