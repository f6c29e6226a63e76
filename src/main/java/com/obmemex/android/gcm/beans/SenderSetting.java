/*
 * Each setting is built from one handheld_android_gcm_setting row and stored with createInstance.
 * GCM_Working_Pool then uses it for the flush size, and the send path uses the API path and key.
 * The registry is a static, unsynchronised map shared by every caller. The tests add and remove
 * entries in it directly through getSenderSetting.
 */
package com.obmemex.android.gcm.beans;

import java.util.HashMap;

/**
 * One app's sender setting. The loaded settings are kept in a registry by app id.
 */
public class SenderSetting {
	/**
	 * App id to setting; the last setting stored for an id replaces any earlier one.
	 */
	private static HashMap<Integer, SenderSetting> senderSetting = new HashMap<Integer, SenderSetting>();

	private int appId;
	/**
	 * The list size at which GCM_Working_Pool sends an app's pushes; in the test, 2 for app 1 and
	 * 5 for app 2.
	 */
	private int batchSize;
	/**
	 * Connection sends it as the Authorization header in the form key=<value>.
	 */
	private String apiKeyString;
	private String senderIdString;
	/**
	 * The full URL the request is posted to; the tests point it at a local server.
	 */
	private String google_api_path;
	private String sender_gamil_account;
	/**
	 * The listing test inserts 1500.7 into this column and expects the registered setting to
	 * serialise as 1500.
	 */
	private Integer wait_millis_seconds;
	private boolean dry_run;
	private String restricted_package_name;
	private boolean delay_while_idle;
	private String collapse_key;

	/**
	 * Keyed by the setting's own appId, so setAppId must be called before this.
	 */
	public static void createInstance(SenderSetting ss) {
		senderSetting.put(ss.getAppId(), ss);
	}

	/**
	 * Gives null for an app id whose setting was never stored.
	 */
	public static SenderSetting getInstance(int appId) {
		return senderSetting.get(appId);
	}

	/**
	 * Returns the live map, not a copy; the retry test removes its app 9 through it.
	 */
	public static HashMap<Integer, SenderSetting> getSenderSetting() {
		return senderSetting;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getBatchSize() {
		return batchSize;
	}

	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}

	public String getApiKeyString() {
		return apiKeyString;
	}

	public void setApiKeyString(String apiKeyString) {
		this.apiKeyString = apiKeyString;
	}

	public void setSenderIdString(String senderIdString) {
		this.senderIdString = senderIdString;
	}

	public String getGoogle_api_path() {
		return google_api_path;
	}

	public void setGoogle_api_path(String google_api_path) {
		this.google_api_path = google_api_path;
	}

	public void setSender_gamil_account(String sender_gamil_account) {
		this.sender_gamil_account = sender_gamil_account;
	}

	public void setWait_millis_seconds(Integer wait_millis_seconds) {
		this.wait_millis_seconds = wait_millis_seconds;
	}

	public boolean isDry_run() {
		return dry_run;
	}

	public void setDry_run(boolean dry_run) {
		this.dry_run = dry_run;
	}

	public String getRestricted_package_name() {
		return restricted_package_name;
	}

	public void setRestricted_package_name(String restricted_package_name) {
		this.restricted_package_name = restricted_package_name;
	}

	public boolean isDelay_while_idle() {
		return delay_while_idle;
	}

	public void setDelay_while_idle(boolean delay_while_idle) {
		this.delay_while_idle = delay_while_idle;
	}

	public void setCollapse_key(String collapse_key) {
		this.collapse_key = collapse_key;
	}
}
