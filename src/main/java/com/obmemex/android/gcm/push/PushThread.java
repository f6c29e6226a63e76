/*
 * Sends queued push messages to the push service in batches, one HTTPS request per batch, and
 * stores the outcome for each token. asyncSend hands a batch to a shared fixed-size thread pool,
 * and send builds the body with feedJsonData, posts it with up to five attempts and passes the
 * last response to putResultsToDB. executeLastPush submits one batch per app from GCM_Working_Pool
 * and then shuts the pool down, so no batch can be queued after it returns. Every message in a
 * batch carries the content, id and arguments of the batch's first item.
 */
package com.obmemex.android.gcm.push;

import com.obmemex.android.gcm.beans.DataBean;
import com.obmemex.android.gcm.beans.GCM_Working;
import com.obmemex.android.gcm.beans.GCM_Working_List;
import com.obmemex.android.gcm.beans.GCM_Working_Pool;
import com.obmemex.android.gcm.beans.GCM_Working_Result;
import com.obmemex.android.gcm.beans.RequestBodyBean;
import com.obmemex.android.gcm.beans.Response_Body_Contains;
import com.obmemex.android.gcm.beans.Response_Body_Contains_Result;
import com.obmemex.android.gcm.beans.SenderSetting;
import com.obmemex.android.gcm.db.DBConnection;
import com.obmemex.android.gcm.http.Connection;
import com.obmemex.java.config.ConfigLoader;
import com.obmemex.java.serialization.Serializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class PushThread {
	private static Logger log = Logger.getLogger(PushThread.class);

	/**
	 * Created when the class initializes and sized from the thread.pool.size setting; a value that
	 * Integer.valueOf cannot parse makes class initialization fail.
	 */
	private final static ExecutorService threadPool = Executors.newFixedThreadPool(threadPoolSize());
	
	private static final String STATUS_CODE = "status_code";
	private static final String STATUS_MESSAGE = "status_message";
	private static final String SEND_JSON_DATA = "send_json_data";
	private static final String RETURN_RESULT_DATA = "return_result_data";
	private static final String API_KEY = "api_key";
	private static final String UNAVAILABLE = "Unavailable";
	private static final String PUSH_MESSAGE_IDS = "push_message_ids";
	
	/**
	 * Parses the configured pool size and prints it; the field initializer above calls it.
	 */
	public static int threadPoolSize() {
		int size = Integer.valueOf(ConfigLoader.getString("thread.pool.size"));
		System.out.println("The thread pool size is "+size);
		return size;
	}

	/**
	 * Each task uses a fresh PushThread, so worker threads share no per-send state. Once
	 * executeLastPush has shut the pool down, execute rejects new tasks.
	 */
	public void asyncSend(final GCM_Working_List gcm_Working_List) {

		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				PushThread pt = new PushThread();
				pt.send(gcm_Working_List);
			}
		});
	}

	/***
	 * Send the list of items from ArrayList<GCM_Working> to push server.
	 * @param gcm_Working_List
	 */
	public void send(ArrayList<GCM_Working> gcm_Working_List) {
		// The API key and endpoint come from the first item's app, so every item in the list must
		// belong to one app and the list must not be empty.
		String api_key = SenderSetting.getInstance(gcm_Working_List.get(0).getApp_id()).getApiKeyString();
		String urlString = SenderSetting.getInstance(gcm_Working_List.get(0).getApp_id()).getGoogle_api_path();

		Map<String, String> map = null;
		boolean tryAgain = false;
		int attempt = 1;

		/***
		 *    Try to Send: up to 5 attempts to send a message
		 */
		do {
			tryAgain = false;
			log.info("Attempt #" + attempt + " to send message ");

			Connection connection= new Connection();
			// Send HTTPS request
			map = connection.getHttpsContent(urlString, api_key, feedJsonData(gcm_Working_List));

			String status_code = map.get(STATUS_CODE);

			// Codes 401 and 400 are logged and not retried, because resending the same key or body
			// gets the same answer; any other code except 200 is retried after a 500 ms pause.
			if(!status_code.equals("200")){
				if (status_code.equals("401")){
					log.error("Status code: 401. "+map.get(STATUS_MESSAGE)+" There was an error authenticating the sender account. "
							+ "Please check the API_Key! API_KEY: "+map.get(API_KEY));
				}

				else if(status_code.equals("400")){
					log.error("Status code: 400. "+map.get(STATUS_MESSAGE)+" The format was not correct of JSON Data. "
							+ "Please check the Json Data! Json data: "+map.get(SEND_JSON_DATA));
				}

				else{
					log.warn("This is the "+attempt+ " times. Try to send agian. Status code: "+status_code+". Message: "+map.get(STATUS_MESSAGE));
					tryAgain = true; // We'll send the message again in case of failure

					try{
						Thread.sleep(500);
					}
					catch (Exception e){
						e.printStackTrace();
					}
				}
			}

			// attempt runs from 1 to 5; after the fifth failure it reaches 6 and the loop ends
			// even though tryAgain was set.
			attempt++;
			if (attempt >= 6)
				tryAgain = false;

		} while (tryAgain);

		// Only the last response is recorded, and putResultsToDB writes nothing unless its status
		// code is 200.
		putResultsToDB(map);

	}

	/**
	 * Builds the request body from the batch: every push token becomes a registration id, while
	 * the data payload and time to live come from the first item only. Returns a map holding the
	 * serialized body under jsonData and the batch's push message ids joined by semicolons, in the
	 * same order as the tokens.
	 */
	public Map<String, String> feedJsonData(ArrayList<GCM_Working> gcm_Working_List){
		String jsonData = null;

		RequestBodyBean requestBodyBean = new RequestBodyBean();
		SenderSetting ss = SenderSetting.getInstance(gcm_Working_List.get(0).getApp_id());
		requestBodyBean.setDelay_while_idle(ss.isDelay_while_idle());
		requestBodyBean.setDry_run(ss.isDry_run());
		requestBodyBean.setRestricted_package_name(ss.getRestricted_package_name());

		DataBean dataBean = new DataBean();

		StringBuffer push_message_ids_sBuffer = new StringBuffer();

		boolean isFeedContent = false;
		StringBuffer sBuffer = new StringBuffer();

		// Each token and message id is appended with a trailing semicolon, and the last one is cut
		// off after the loop, so ids 7 and 9 give 7;9.
		for(GCM_Working gcm_Working : gcm_Working_List){		
			sBuffer.append(gcm_Working.getPush_token()+";");
			push_message_ids_sBuffer.append(gcm_Working.getPush_message_id()+";");

			if(!isFeedContent) {		
				dataBean.setContent(gcm_Working.getContent());
				dataBean.setMessageId(gcm_Working.getPush_message_id());
				dataBean.setArguments(gcm_Working.getArguments());
				dataBean.setSendDate(new Date());

				// Seconds left until expiry. It is sent only below 2419200 s (28 days); otherwise
				// the field is left unset. An expiry already passed sends 0.
				int time_live = (int)((gcm_Working.getExpired_date().getTime() - System.currentTimeMillis()) / 1000L);
				// An expiry one hour ahead gives time_live 3600, which is sent; an expiry 30 days
				// ahead gives 2592000, so no time to live is set.
				if (time_live < 2419200){
					requestBodyBean.setTime_to_live(Math.max(time_live, 0));
				}

				isFeedContent = true;
			}
		}

		requestBodyBean.setData(dataBean);

		String data = sBuffer.toString();
		data = data.substring(0, data.length() - 1);

		String[] registration_ids = data.split(";");
		requestBodyBean.setRegistration_ids(registration_ids);

		// Build JSON Data
		jsonData = Serializer.serializeToJson(requestBodyBean);

		Map<String, String> map = new HashMap<String, String>();
		map.put("jsonData",jsonData);

		String push_message_ids = push_message_ids_sBuffer.substring(0, push_message_ids_sBuffer.length() - 1);
		map.put(PUSH_MESSAGE_IDS, push_message_ids);

		return map;
	}

	/**
	 * Turns a 200 response into one result row per entry of the service's results list. Entry i is
	 * matched to the i-th sent registration id and the i-th push message id, so the results must
	 * come back in the order feedJsonData used. The map must carry the sent JSON under
	 * send_json_data and the response body under return_result_data.
	 */
	public void putResultsToDB(Map<String, String> map){
		List<GCM_Working_Result> gcm_Working_Results = new ArrayList<GCM_Working_Result>();
		RequestBodyBean requestBodyBean = Serializer.deserializeJson(map.get(SEND_JSON_DATA), RequestBodyBean.class);
		String[] registration_ids = requestBodyBean.getRegistration_ids();

		String[] push_message_ids = map.get(PUSH_MESSAGE_IDS).split(";");

		if(map.get(STATUS_CODE).equals("200")){

			String return_result_data = map.get(RETURN_RESULT_DATA);

			Response_Body_Contains response_Body_Contains = Serializer.deserializeJson(return_result_data, Response_Body_Contains.class);

			List<Response_Body_Contains_Result> response_Body_Contains_Results = response_Body_Contains.getResults();

			for(int i = 0; i < response_Body_Contains_Results.size(); i++ ){
				Response_Body_Contains_Result result = response_Body_Contains_Results.get(i);
				GCM_Working_Result gcm_Working_Result = new GCM_Working_Result();

				// A message_id means the service accepted the message (status 1); if a
				// registration_id also comes back, the row records the new token next to the one
				// that was sent.
				if(result.getMessage_id() != null){
					
					gcm_Working_Result.setResponse_result_status_name("message_id");
					gcm_Working_Result.setStatus(1);
					gcm_Working_Result.setPush_message_id(Integer.valueOf(push_message_ids[i]));

					if(result.getRegistration_id() != null){
						gcm_Working_Result.setResponse_result_status_name("registration_id");
						gcm_Working_Result.setNew_registration_id(result.getRegistration_id());
						gcm_Working_Result.setOld_registration_id(registration_ids[i]);
					}
				}
				else if(result.getError() != null){
					gcm_Working_Result.setResponse_result_status_name("error");

					// Unavailable is stored with status 0 and no error text or token, while any
					// other error gets status 1 with the error and the sent token. An entry with
					// neither a message_id nor an error is still added, holding only default
					// values.
					if(result.getError().equals(UNAVAILABLE)){
						gcm_Working_Result.setStatus(0);
						gcm_Working_Result.setPush_message_id(Integer.valueOf(push_message_ids[i]));

					}
					else{
						gcm_Working_Result.setStatus(1);
						gcm_Working_Result.setPush_message_id(Integer.valueOf(push_message_ids[i]));
						gcm_Working_Result.setError_content(result.getError());
						gcm_Working_Result.setOld_registration_id(registration_ids[i]);
					}

				}

				gcm_Working_Results.add(gcm_Working_Result);
			}

			//Save gcm_Working_Results into DB
			DBConnection.insertDataToWorkingResultsTable(gcm_Working_Results);
		}
	}

	/**
	 * Execute the final pushing of the messages still pooled for each app
	 */
	public void executeLastPush(){
		log.info("Ready push the last messages, which is not enough amount than batchsize.");
		// For each registered app, takes that app's pooled list, if there is one, and sends a
		// clone of it in one request, whatever its size compared with the batch size.
		HashMap<Integer, SenderSetting> ssHashMap = SenderSetting.getSenderSetting();
		Collection<SenderSetting> collectionSS = ssHashMap.values();
		for (SenderSetting ss : collectionSS) {
			GCM_Working_List gcm_Working_List= GCM_Working_Pool.getGCM_Workings_by_app().get(ss.getAppId());
			if (gcm_Working_List != null){
				GCM_Working_List gwList = (GCM_Working_List)gcm_Working_List.clone();
				PushThread pt = new PushThread();
				pt.asyncSend(gwList);
			}
		}
		// No more batches follow: the pool's threads end once the queued ones are sent.
		threadPool.shutdown();
	}

}
