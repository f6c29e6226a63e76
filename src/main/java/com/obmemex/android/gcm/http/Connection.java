/*
 * Posts the JSON body with the key header through HttpRequest and packs the outcome into a string
 * map. The map holds the status code, status text, the JSON sent, the raw answer, the API key and
 * the push ids. Every value is a String, so the code is passed as text.
 */
package com.obmemex.android.gcm.http;

import com.obmemex.java.http.HttpHeaders;
import com.obmemex.java.http.HttpRequest;
import com.obmemex.java.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a GCM request and returns what PushThread reads of it.
 */
public class Connection {

	public Map<String, String> getHttpsContent(String url, String apiKey, Map<String, String> data) {
		// The caller supplies the body under jsonData and the ;-separated ids under
		// push_message_ids. The ids are only copied into the result so the later step can pair
		// them with tokens.
		String jsonData = data.get("jsonData");

		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.put("Authorization", "key=" + apiKey);
		requestHeaders.put("Content-Type", "application/json");
		HttpResponse httpResponse = HttpRequest.postUrl(url, jsonData, requestHeaders);

		// The status line is the header without a name; a request that failed has none.
		String statusLine = httpResponse.getHeaders().get(null);

		Map<String, String> map = new HashMap<String, String>();
		map.put("status_code", String.valueOf(httpResponse.getResponseCode()));
		// Without a status line, the content is used instead; for a request that never reached a
		// server, HttpRequestTest shows that content holds the exception text.
		map.put("status_message", statusLine != null ? statusLine : httpResponse.getContent());
		map.put("send_json_data", jsonData);
		map.put("return_result_data", httpResponse.getContent());
		map.put("api_key", apiKey);
		map.put("push_message_ids", data.get("push_message_ids"));
		return map;
	}
}
