/*
 * Only results has a getter. The counts multicast_id, success, failure and canonical_ids are
 * filled from the answer but are not read through this class.
 */
package com.obmemex.android.gcm.beans;

import java.util.List;

/**
 * GCM's JSON answer. Its results are in the order of the request's registration_ids.
 */
public class Response_Body_Contains {
	private long multicast_id;
	private int success;
	private int failure;
	private int canonical_ids;
	private List<Response_Body_Contains_Result> results;

	public List<Response_Body_Contains_Result> getResults() {
		return results;
	}
}
