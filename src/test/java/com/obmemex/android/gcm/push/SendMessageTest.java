/*
 * Runs the push path against the in-memory database and a local fake GCM server. Settings rows are
 * inserted once. Each test empties the work tables and the shared pool, then checks what
 * PushThread, SendMessage and DBConnection store, send or return. The end-to-end test waits for
 * the asynchronous push threads by polling the result table and the live thread list. The
 * remaining tests call PushThread's steps directly with hand-built input to pin down result
 * mapping, retry counts and time_to_live.
 */
package com.obmemex.android.gcm.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obmemex.android.gcm.beans.GCM_Working;
import com.obmemex.android.gcm.beans.GCM_Working_List;
import com.obmemex.android.gcm.beans.GCM_Working_Pool;
import com.obmemex.android.gcm.beans.SenderSetting;
import com.obmemex.android.gcm.db.DBConnection;
import com.obmemex.java.config.ConfigLoader;
import com.obmemex.java.db.DB;
import com.obmemex.java.serialization.Serializer;
import com.sun.net.httpserver.HttpServer;

import gcm.GcmServer;

import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.h2.tools.RunScript;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SendMessageTest {
	private static HttpServer gcm;

	@BeforeClass
	public static void createDatabase() throws Exception {
		// The fake server is given its tokens through this file. The test expects the token marked
		// unavailable to end with an error result.
		File devices = File.createTempFile("devices", ".txt");
		devices.deleteOnExit();
		Files.write(devices.toPath(), Arrays.asList("dev-1", "dev-2", "dev-3", "dev-4", "dev-5 unavailable"));
		// Port 0 lets the system pick a free port, so the URL is built from the port actually
		// bound.
		gcm = GcmServer.start(0, "key-1", devices);
		String url = "http://localhost:" + gcm.getAddress().getPort() + "/gcm/send";

		// Drops every object first, so each run starts from schema.sql alone, whatever an earlier
		// run left.
		Connection conn = DriverManager.getConnection(ConfigLoader.getString("db.url"), "sa", "");
		conn.createStatement().execute("drop all objects");
		RunScript.execute(conn, new InputStreamReader(SendMessageTest.class.getResourceAsStream("/schema.sql"), StandardCharsets.UTF_8));
		conn.close();
		DB db = new DB();
		String insert = "insert into handheld_android_gcm_setting (app_id, batch_size, api_key, sender_id, google_api_path,"
				+ " sender_gmail_account, wait_millis_seconds, dry_run, restricted_package_name, delay_while_idle, collapse_key)"
				+ " values (?,?,?,?,?,?,?,?,?,?,?)";
		// App 1 sends every 2 pushes and has a fractional wait. App 2 waits for 5 and runs as
		// dry_run with no package name or collapse key.
		db.execute(insert, new Object[] { 1, 2, "key-1", "s1", url, "a@example.com", 1500.7, false, "com.example.one", true, "c1" });
		db.execute(insert, new Object[] { 2, 5, "key-1", "s2", url, "b@example.com", 10, true, null, false, null });
		// Built only after both settings rows exist.
		new DBConnection();
	}

	@AfterClass
	public static void stopGcm() {
		gcm.stop(0);
	}

	@Before
	public void emptyTables() {
		DB db = new DB();
		db.execute("delete from handheld_android_gcm_working", null);
		db.execute("delete from handheld_android_gcm_working_result", null);
		// The pool is static, so partial lists left by one test would otherwise join the next
		// test's batches.
		GCM_Working_Pool.getGCM_Workings_by_app().clear();
	}

	/**
	 * Offsets are minutes from the database clock. A negative sentMinutesAgo puts the send date in
	 * the future, and a negative expiresInMinutes puts expiry in the past. E.g. (-10, 60) becomes
	 * due in ten minutes and expires in an hour.
	 */
	private static void addWork(int id, int appId, String token, int sentMinutesAgo, int expiresInMinutes) {
		new DB().execute("insert into handheld_android_gcm_working (push_message_id, app_id, push_token, content, appoint_send_date,"
				+ " expired_date, arguments, status, retry_count, retry_limit) values (?, ?, ?, 'Hello', dateadd('MINUTE', ?, current_timestamp),"
				+ " dateadd('MINUTE', ?, current_timestamp), 'a=1', 0, 2, 3)",
				new Object[] { id, appId, token, -sentMinutesAgo, expiresInMinutes });
	}

	/** Each stored result as "push_message_id status response_result_status error_content new_id old_id". */
	private static List<String> results() throws Exception {
		List<String> rows = new ArrayList<String>();
		// Ordered by id so the list compares directly; the expected lists put an all-null row
		// first.
		ResultSet rs = new DB().getResultSet("select * from handheld_android_gcm_working_result order by push_message_id", null);
		while (rs.next()) {
			rows.add(rs.getObject("push_message_id") + " " + rs.getObject("status") + " " + rs.getString("response_result_status") + " "
					+ rs.getString("error_content") + " " + rs.getString("new_registration_id") + " " + rs.getString("old_registration_id"));
		}
		return rows;
	}

	@Test
	public void sendsThePendingPushesAndStoresEachTokensResult() throws Exception {
		// App 1 has three due pushes. With batch size 2, ids 1 and 2 fill one batch and 3 is left
		// over.
		addWork(1, 1, "dev-1", 1, 60);
		addWork(2, 1, "dev-2", 1, 60);
		addWork(3, 1, "dev-3", 1, 60);
		addWork(4, 1, "dev-4", -10, 60); // not due yet
		addWork(5, 1, "dev-4", 120, -60); // expired
		// App 2's two pushes stay below its batch size of 5, yet both are expected to be sent by
		// the end of the run.
		addWork(6, 2, "dev-4", 1, 60);
		addWork(7, 2, "dev-5", 1, 60);

		SendMessage.main(new String[0]);

		// Sending runs on other threads, so the test polls for up to 20 seconds until the five due
		// results appear. Ids 4 and 5 must never be stored.
		long deadline = System.currentTimeMillis() + 20000;
		while (results().size() < 5 && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		assertEquals(Arrays.asList(
				"1 1 message_id null null null",
				"2 1 message_id null null null",
				"3 1 message_id null null null",
				"6 1 message_id null null null",
				"7 0 error null null null"), results());

		// The run ends by itself: the push threads stop once the last batches are sent.
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().matches("pool-\\d+-thread-\\d+"))
				&& System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		// Executor threads carry default names of the form pool-N-thread-M. Passing the deadline
		// means one was still alive, so the run did not end by itself.
		assertTrue(System.currentTimeMillis() < deadline);
	}

	@Test
	public void listsTheSenderSettingsAndTheWorkDue() {
		// Loading is expected to register each setting, so the listed and registered copies
		// serialise alike.
		List<SenderSetting> settings = DBConnection.getAllSenderSettingData();
		assertEquals(2, settings.size());
		for (SenderSetting ss : settings) {
			assertEquals(Serializer.serializeToJson(SenderSetting.getInstance(ss.getAppId())), Serializer.serializeToJson(ss));
		}
		// 1500.7 was inserted for app 1.
		assertTrue(Serializer.serializeToJson(SenderSetting.getInstance(1)).contains("\"wait_millis_seconds\":1500"));

		addWork(6, 2, "dev-4", 1, 60);
		addWork(7, 2, "dev-5", 1, 60);
		// Only app 2's two due pushes exist, and id 7 is expected second.
		List<GCM_Working> work = DBConnection.getTopNumGcm_WorkingData();
		assertEquals(2, work.size());
		assertEquals(7, work.get(1).getPush_message_id());
		assertEquals("dev-5", work.get(1).getPush_token());
		String json = Serializer.serializeToJson(work.get(1));
		assertTrue(json, json.contains("\"app_id\":2") && json.contains("\"content\":\"Hello\"") && json.contains("\"arguments\":\"a\\u003d1\"")
				&& json.contains("\"retry_count\":2") && json.contains("\"retry_limit\":3") && json.contains("\"expired_date\""));
	}

	@Test
	public void mapsEachTokensResultByPosition() throws Exception {
		// Results are paired with registration_ids and push_message_ids by position. So old-1, id
		// 11 and the first result belong together.
		Map<String, String> map = new HashMap<String, String>();
		map.put("status_code", "200");
		map.put("send_json_data", "{\"registration_ids\":[\"old-1\",\"gone\",\"odd\"]}");
		map.put("push_message_ids", "11;12;13");
		// The third result is empty, and the test expects it to store nothing, so there is no row
		// for id 13.
		map.put("return_result_data", "{\"results\":[{\"message_id\":\"0:1\",\"registration_id\":\"new-1\"},{\"error\":\"NotRegistered\"},{}]}");
		new PushThread().putResultsToDB(map);

		// A non-200 code with the same answer is expected to store one row with every column null,
		// instead of a row per token.
		map.put("status_code", "500");
		map.put("push_message_ids", "21;22;23");
		new PushThread().putResultsToDB(map);

		assertEquals(Arrays.asList(
				"null null null null null null",
				"11 1 registration_id null new-1 old-1",
				"12 1 error NotRegistered null gone"), results());
	}

	@Test
	public void retriesOnlyAnswersThatMayChange() throws Exception {
		// hits counts requests, and code sets the status that every request is answered with.
		final AtomicInteger hits = new AtomicInteger();
		final AtomicInteger code = new AtomicInteger(401);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			exchange.sendResponseHeaders(code.get(), 1);
			exchange.getResponseBody().write('x');
			exchange.close();
		});
		server.start();
		// App 9 is registered only for this test and removed in finally, so it does not stay in
		// the shared registry.
		SenderSetting ss = new SenderSetting();
		ss.setAppId(9);
		ss.setGoogle_api_path("http://localhost:" + server.getAddress().getPort() + "/gcm/send");
		SenderSetting.createInstance(ss);
		GCM_Working work = new GCM_Working();
		work.setApp_id(9);
		work.setPush_token("dev-1");
		work.setExpired_date(new java.util.Date(System.currentTimeMillis() + 60000));
		GCM_Working_List list = new GCM_Working_List();
		list.add(work);
		try {
			// A 401 is expected to be tried once.
			new PushThread().send(list);
			assertEquals(1, hits.get());
			// A 503 is expected to be tried five times: the first try and four retries.
			code.set(503);
			hits.set(0);
			new PushThread().send(list);
			assertEquals(5, hits.get());
		} finally {
			server.stop(0);
			SenderSetting.getSenderSetting().remove(9);
		}
		// Neither run is expected to store a result.
		assertTrue(results().isEmpty());
	}

	@Test
	public void sendsTimeToLiveOnlyBelowTwentyEightDays() {
		GCM_Working work = new GCM_Working();
		work.setApp_id(1);
		work.setPush_token("dev-1");
		work.setExpired_date(new java.util.Date(System.currentTimeMillis() + 3600000));
		ArrayList<GCM_Working> list = new ArrayList<GCM_Working>(Arrays.asList(work));
		String json = new PushThread().feedJsonData(list).get("jsonData");
		// One hour ahead gives 3600 seconds, or 3599 if a second passes before the JSON is built.
		assertTrue(json, json.contains("\"time_to_live\":3599") || json.contains("\"time_to_live\":3600"));

		// 29 days is beyond 28 days (2,419,200 seconds), so time_to_live is expected to be left
		// out.
		work.setExpired_date(new java.util.Date(System.currentTimeMillis() + 29L * 24 * 3600000));
		json = new PushThread().feedJsonData(list).get("jsonData");
		assertFalse(json, json.contains("time_to_live"));

		work.setExpired_date(new java.util.Date(System.currentTimeMillis() - 60000));
		json = new PushThread().feedJsonData(list).get("jsonData");
		// An expiry already past gives 0, not a negative value.
		assertTrue(json, json.contains("\"time_to_live\":0"));
	}
}
