/*
 * Keeps one open list per app id in a static map and hands each full list to a new PushThread for
 * asynchronous sending.
 */
package com.obmemex.android.gcm.beans;

import com.obmemex.android.gcm.push.PushThread;

import java.util.HashMap;

/**
 * Groups the due pushes by app id. An app's list is pushed as soon as it reaches the app's batch
 * size, and the app's next push starts a new list.
 */
public class GCM_Working_Pool {
	private static HashMap<Integer, GCM_Working_List> gcm_Workings_by_app = new HashMap<Integer, GCM_Working_List>();

	public static void add(GCM_Working gcm_Working) {
		int app_id = gcm_Working.getApp_id();
		GCM_Working_List gcm_Working_List = gcm_Workings_by_app.get(app_id);
		if (gcm_Working_List == null) {
			gcm_Working_List = new GCM_Working_List();
			gcm_Workings_by_app.put(app_id, gcm_Working_List);
		}
		gcm_Working_List.add(gcm_Working);

		// Example: app 1 has batch size 2. Its second push sends [1, 2], and its third push opens
		// a fresh list.
		if (gcm_Working_List.size() >= SenderSetting.getInstance(app_id).getBatchSize()) {
			// Removed before sending, so the list handed off is never added to again.
			gcm_Workings_by_app.remove(app_id);
			new PushThread().asyncSend(gcm_Working_List);
		}
	}

	/**
	 * Returns the live map. Lists still below their batch size stay here, and the tests clear it
	 * between runs.
	 */
	public static HashMap<Integer, GCM_Working_List> getGCM_Workings_by_app() {
		return gcm_Workings_by_app;
	}
}
