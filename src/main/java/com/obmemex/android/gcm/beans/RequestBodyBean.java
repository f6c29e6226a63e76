/*
 * Serialised to become the POST body. Its result list is matched back to registration_ids by
 * position.
 */
package com.obmemex.android.gcm.beans;

/**
 * The JSON body of a GCM request; the field names are GCM's keys. Fields left null are not sent.
 */
public class RequestBodyBean {
	private String[] registration_ids;
	private DataBean data;
	/**
	 * The two booleans are primitives, so they are never null and never left out under the null
	 * rule.
	 */
	private boolean delay_while_idle;
	private boolean dry_run;
	private String restricted_package_name;
	/**
	 * Boxed so it can stay null: the tests expect no time_to_live key when expiry is more than 28
	 * days away.
	 */
	private Integer time_to_live;

	public String[] getRegistration_ids() {
		return registration_ids;
	}

	public void setRegistration_ids(String[] registration_ids) {
		this.registration_ids = registration_ids;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public void setDelay_while_idle(boolean delay_while_idle) {
		this.delay_while_idle = delay_while_idle;
	}

	public void setDry_run(boolean dry_run) {
		this.dry_run = dry_run;
	}

	public void setRestricted_package_name(String restricted_package_name) {
		this.restricted_package_name = restricted_package_name;
	}

	public void setTime_to_live(Integer time_to_live) {
		this.time_to_live = time_to_live;
	}
}
