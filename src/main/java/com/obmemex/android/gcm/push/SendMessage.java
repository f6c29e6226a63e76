/*
 * Command-line entry point that loads settings and pending pushes from the database, then sends
 * them per app.
 */
package com.obmemex.android.gcm.push;

import com.obmemex.android.gcm.db.DBConnection;

public class SendMessage {
	
	public static void main(String[] args) {
		new DBConnection();
		
		DBConnection.getTopNumGcm_WorkingData();
		
		PushThread pThread = new PushThread();

		pThread.executeLastPush();
	}
	
}
