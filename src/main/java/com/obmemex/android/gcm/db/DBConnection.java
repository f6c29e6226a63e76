/*
 * Reads push sender settings and queued push work from the database through stored procedures, and
 * writes the result of each pushed message back. Loading the class runs the static initializer,
 * which reads every settings row once and registers it with SenderSetting, where PushThread later
 * finds it by app id. getTopNumGcm_WorkingData both returns the work rows and adds each one to
 * GCM_Working_Pool, which the push side reads grouped by app. Database errors are printed and
 * swallowed, and the methods that return a list then return null.
 */
package com.obmemex.android.gcm.db;

import com.obmemex.android.gcm.beans.GCM_Working;
import com.obmemex.android.gcm.beans.GCM_Working_Pool;
import com.obmemex.android.gcm.beans.GCM_Working_Result;
import com.obmemex.android.gcm.beans.SenderSetting;
import com.obmemex.java.db.DB;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBConnection {
	static {
		init();
	}
	private static void init() {
		loadAllSenderSettingData();
	}
	/**
	 * Builds one SenderSetting per row of the settings procedure and registers each with
	 * createInstance; an SQLException ends the loop, and rows read before it stay registered.
	 */
	public static void loadAllSenderSettingData() {
		DB db = new DB();
		ResultSet rs = db.getResultSet("exec handheld_android_gcm_setting_handle",
				null);		
		try {
			while (rs.next()) {

				SenderSetting senderSetting = new SenderSetting();
				senderSetting.setAppId(rs.getInt("app_id"));
				senderSetting.setBatchSize(rs.getInt("batch_size"));
				senderSetting.setApiKeyString(rs.getString("api_key"));
				senderSetting.setSenderIdString(rs.getString("sender_id"));
				senderSetting.setGoogle_api_path(rs.getString("google_api_path"));
				senderSetting.setSender_gamil_account(rs.getString("sender_gmail_account"));
				// The column is read as a float and truncated toward zero, so 1500.7 becomes 1500
				// milliseconds.
				senderSetting.setWait_millis_seconds(Integer.valueOf((int)rs.getFloat("wait_millis_seconds")));
				senderSetting.setDry_run(rs.getBoolean("dry_run"));
				senderSetting.setRestricted_package_name(rs.getString("restricted_package_name"));
				senderSetting.setDelay_while_idle(rs.getBoolean("delay_while_idle"));
				senderSetting.setCollapse_key(rs.getString("collapse_key"));
				
				SenderSetting.createInstance(senderSetting);
				
				senderSetting = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same row mapping as loadAllSenderSettingData, but collects the settings into a new
	 * list instead of registering them; returns null if reading fails.
	 */
	public static List<SenderSetting> getAllSenderSettingData() {
		DB db = new DB();
		ResultSet rs = db.getResultSet("exec handheld_android_gcm_setting_handle",
				null);
		List<SenderSetting> senderSettings = new ArrayList<SenderSetting>();
		try {
			while (rs.next()) {

				SenderSetting senderSetting = new SenderSetting();
				senderSetting.setAppId(rs.getInt("app_id"));
				senderSetting.setBatchSize(rs.getInt("batch_size"));
				senderSetting.setApiKeyString(rs.getString("api_key"));
				senderSetting.setSenderIdString(rs.getString("sender_id"));
				senderSetting.setGoogle_api_path(rs.getString("google_api_path"));
				senderSetting.setSender_gamil_account(rs.getString("sender_gmail_account"));
				senderSetting.setWait_millis_seconds(Integer.valueOf((int)rs.getFloat("wait_millis_seconds")));
				senderSetting.setDry_run(rs.getBoolean("dry_run"));
				senderSetting.setRestricted_package_name(rs.getString("restricted_package_name"));
				senderSetting.setDelay_while_idle(rs.getBoolean("delay_while_idle"));
				senderSetting.setCollapse_key(rs.getString("collapse_key"));
				
				senderSettings.add(senderSetting);
				
				senderSetting = null;
			}
		} catch (SQLException e) {
			senderSettings = null;
			e.printStackTrace();
		}
		
		return senderSettings;
	}
	
	/**
	 * Maps each row of the delivery procedure to a GCM_Working. On SQLException it returns null,
	 * yet rows read before the failure remain in the pool.
	 */
	public static List<GCM_Working> getTopNumGcm_WorkingData() {
		DB db = new DB();
		List<GCM_Working> gcm_Workings = new ArrayList<GCM_Working>();		
		try {
			ResultSet rs = db.getResultSet("exec handheld_android_gcm_working_deliver",null);
			while (rs.next()) {
				GCM_Working gcm_Working = new GCM_Working();
				gcm_Working.setApp_id(rs.getInt("app_id"));
				gcm_Working.setPush_message_id(rs.getInt("push_message_id"));
				gcm_Working.setPush_token(rs.getString("push_token"));
				gcm_Working.setContent(rs.getString("content"));
				gcm_Working.setAppoint_send_date(rs.getTimestamp("appoint_send_date"));
				gcm_Working.setExpired_date(rs.getTimestamp("expired_date"));
				gcm_Working.setArguments(rs.getString("arguments"));
				gcm_Working.setStatus(rs.getInt("status"));
				gcm_Working.setRetry_count(rs.getInt("retry_count"));
				gcm_Working.setRetry_limit(rs.getInt("retry_limit"));
				gcm_Working.setCreate_date(rs.getTimestamp("create_date"));
				
				gcm_Workings.add(gcm_Working);
				// Adding the row to the shared pool is what lets PushThread.executeLastPush send
				// it later.
				GCM_Working_Pool.add(gcm_Working);
				gcm_Working = null;				
			}
		} catch (SQLException e) {
			gcm_Workings = null;
			e.printStackTrace();
		} 
		return gcm_Workings;
	}
	
	/**
	 * Issues one parameterized insert per result, in list order; an empty list writes nothing.
	 */
	public static void insertDataToWorkingResultsTable(List<GCM_Working_Result> gcm_Working_Results) {
		DB db = new DB();
		for(GCM_Working_Result result : gcm_Working_Results)  {
			// The order must match the column list below: the status name goes into
			// response_result_status, and the old registration id fills the last placeholder.
			Object [] params = {
					result.getPush_message_id(),
					result.getStatus(),
					result.getResponse_result_status_name(),
					result.getError_content(),
					result.getNew_registration_id(),
					result.getOld_registration_id()
			};		
			
			db.execute("insert into handheld_android_gcm_working_result (push_message_id, status, response_result_status, error_content, new_registration_id, old_registration_id) " +
					"values (?,?,?,?,?, ?)", params);
		}
	}
	
}
