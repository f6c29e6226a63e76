/*
 * Static HTTP client built on HttpURLConnection. The GET and POST overloads and buildRequestUrl
 * turn a map or parallel arrays into a URL-encoded query string. Every request ends in the
 * String-data requestUrl, which appends that string to the URL for GET or writes it as the body
 * for POST. It then opens the connection with fixed timeouts and the caller's headers, and fills
 * an HttpResponse with merged headers, status, content metadata and the body read line by line.
 * Failures are caught, not thrown, and become a response whose status is 408, 504, 400 or 500 and
 * whose content is the exception text.
 */
package com.obmemex.java.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest {
	/**
	 * Connect timeout in milliseconds (30 s); if it expires, the SocketTimeoutException is
	 * reported below as status 504.
	 */
	public static final int HTTP_CONNECT_TIMEOUT = 30000;
	/**
	 * Read timeout in milliseconds (180 s), applied to each blocking read of the response.
	 */
	public static final int HTTP_READ_TIMEOUT = 180000;
	public static final String HTTP_REQUEST_METHOD_GET = "GET";
	public static final String HTTP_REQUEST_METHOD_POST = "POST";

	/**
	 * GET Request
	 * 
	 * @param urlPath
	 * @return HttpResponse
	 */
	public static HttpResponse getUrl(String urlPath) {
		// Empty data is never appended, so the URL is requested exactly as given.
		return requestUrl(urlPath, HTTP_REQUEST_METHOD_GET, "", null);
	}
	
	/**
	 * GET Request with header
	 * 
	 * @param urlPath
	 * @param requestHeaders
	 * @return HttpResponse
	 */
	public static HttpResponse getUrl(String urlPath, HttpHeaders requestHeaders) {
		return requestUrl(urlPath, HTTP_REQUEST_METHOD_GET, "", requestHeaders);
	}

	/**
	 * POST Request
	 * 
	 * @param urlPath
	 * @param data
	 * @return HttpResponse
	 */
	public static HttpResponse postUrl(String urlPath, Map<String, String> data) {
		// The map goes through buildStringFromMap, so even a null or empty map gives a non-empty
		// body holding the current millisecond count, and the POST always has a body.
		return requestUrl(urlPath, HTTP_REQUEST_METHOD_POST, data, null);
	}

	/**
	 * POST Request with header
	 * 
	 * @param urlPath
	 * @param data
	 * @param requestHeaders
	 * @return HttpResponse
	 */
	public static HttpResponse postUrl(String urlPath, Map<String, String> data, HttpHeaders requestHeaders) {
		return requestUrl(urlPath, HTTP_REQUEST_METHOD_POST, data, requestHeaders);
	}

	/**
	 * POST Request with header
	 * 
	 * @param urlPath
	 * @param data
	 * @param requestHeaders
	 * @return HttpResponse
	 */
	public static HttpResponse postUrl(String urlPath, String data, HttpHeaders requestHeaders) {
		// The string is sent as the body verbatim; it is not URL-encoded here.
		return requestUrl(urlPath, HTTP_REQUEST_METHOD_POST, data, requestHeaders);
	}

	/**
	 * POST Request
	 * 
	 * @param url
	 * @param params
	 * @param values
	 * @return HttpResponse
	 */
	public static HttpResponse postUrl(String url, String[] params, String[] values) {
		// Pairs past the end of the shorter array are dropped; see buildStringFromArray.
		return requestUrl(url, HTTP_REQUEST_METHOD_POST, buildStringFromArray(params, values), null);
	}

	/**
	 * Build Request URL with params
	 * 
	 * @param urlPath
	 * @param data
	 * @return urlString
	 */
	public static String buildRequestUrl(String urlPath, Map<String, String> data) {
		// Generate cmd query String
		String datastr = buildStringFromMap(data);

		// A URL that already has a query gets the pairs joined with '&', e.g. "/p?a=1" with {b=2}
		// becomes "/p?a=1&b=2&" followed by the current millisecond count.
		if (urlPath.indexOf("?") >= 0) {
			return urlPath + "&" + datastr;
		} else {
			return urlPath + "?" + datastr;
		}
	}

	/**
	 * Build Request URL with params
	 * 
	 * @param urlPath
	 * @param params
	 * @param values
	 * @return String
	 */
	public static String buildRequestUrl(String urlPath, String[] params, String[] values) {
		// Generate cmd query String
		String datastr = buildStringFromArray(params, values);

		// Same joining rule as the map overload: '&' after an existing query, otherwise '?'.
		if (urlPath.indexOf("?") >= 0) {
			return urlPath + "&" + datastr;
		} else {
			return urlPath + "?" + datastr;
		}
	}

	/**
	 * Build String with given Map
	 * 
	 * @param data
	 * @return String
	 */
	private static String buildStringFromMap(Map<String, String> data) {
		// Each entry becomes encodedKey=encodedValue& in the map's iteration order. The trailing
		// millisecond count means the string never ends with '&' and differs from call to call.
		StringBuffer dataStrBuffer = new StringBuffer();
		if (data != null) {
			for (String key : data.keySet()) {
				try {
					// A null value makes URLEncoder.encode throw. The exception is printed and
					// that pair is skipped, so the request still goes ahead.
					dataStrBuffer.append(
						(URLEncoder.encode(key, "UTF-8") + "=") + 
						(URLEncoder.encode(data.get(key), "UTF-8") + "&"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		dataStrBuffer.append(System.currentTimeMillis());
		return dataStrBuffer.toString();
	}

	/**
	 * Build String with given Array
	 * 
	 * @param params
	 * @param values
	 * @return String
	 */
	private static String buildStringFromArray(String[] params, String[] values) {
		StringBuffer dataStrBuffer = new StringBuffer();
		// Only min(params.length, values.length) pairs are written, so 3 names and 2 values drop
		// the third name; a null array throws before the loop.
		for (int i = 0; i < Math.min(params.length, values.length); i++) {
			try {
				dataStrBuffer.append(
					(URLEncoder.encode(params[i], "UTF-8") + "=") + 
					(URLEncoder.encode(values[i], "UTF-8") + "&"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// As in buildStringFromMap, the millisecond count ends the string.
		dataStrBuffer.append(System.currentTimeMillis());
		return dataStrBuffer.toString();
	}

	/**
	 * Http Request Connections
	 * 
	 * @param url
	 * @param method
	 * @param params
	 * @param values
	 * @return HttpResponse
	 */
	public static HttpResponse requestUrl(String url, String method, String[] params, String[] values) {
		// The encoded array string becomes a GET query or a POST body; no headers are set.
		return requestUrl(url, method, buildStringFromArray(params, values), null);
	}

	/**
	 * Http Request Connections
	 * 
	 * @param urlPath
	 * @param method
	 * @param data
	 * @param requestHeaders
	 * @return HttpResponse
	 */
	public static HttpResponse requestUrl(String urlPath, String method, Map<String, String> data, HttpHeaders requestHeaders) {
		return requestUrl(urlPath, method, buildStringFromMap(data), requestHeaders);
	}

	/**
	 * Http Request Connections
	 * 
	 * @param urlPath
	 * @param method
	 * @param datastr
	 * @param requestHeaders
	 * @return HttpResponse
	 */
	public static HttpResponse requestUrl(String urlPath, String method, String datastr, HttpHeaders requestHeaders) {
		StringBuffer result = new StringBuffer();
		HttpResponse httpResponse = new HttpResponse();
		try {
			// Get Request
			if (HTTP_REQUEST_METHOD_GET.equalsIgnoreCase(method) && datastr != null && datastr.length() > 0) {
				// Only GET with non-empty data changes the URL; for every other method the URL
				// stays as given.
				if (urlPath.indexOf("?") >= 0) {
					urlPath = urlPath + "&" + datastr;
				} else {
					urlPath = urlPath + "?" + datastr;
				}
			}
			// new URL throws MalformedURLException for a missing or unknown protocol, which is
			// caught below as 400.
			URL url = new URL(urlPath);

			HttpURLConnection conn = null;
			// The scheme is the text before the first "://". A URL without that marker makes
			// substring(0, -1) throw, which gives the 500 response. Https connections get
			// BaseHostnameVerifier.
			if ("https".equalsIgnoreCase(urlPath.substring(0, urlPath.indexOf("://")))) {
				HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
				httpsConn.setHostnameVerifier(new BaseHostnameVerifier());
				conn = httpsConn;
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			// An unknown verb makes setRequestMethod throw ProtocolException, which ends in the
			// generic 500 response.
			conn.setRequestMethod(method);
			conn.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
			conn.setReadTimeout(HTTP_READ_TIMEOUT);

			// addRequestProperty adds to any value already set for that name instead of replacing
			// it.
			if (requestHeaders != null) {
				for (String key : requestHeaders.keySet()) {
					conn.addRequestProperty(key, requestHeaders.get(key));
				}
			}

			// Only POST with non-empty data sends a body; the writer encodes it with the platform
			// default charset.
			if (HTTP_REQUEST_METHOD_POST.equalsIgnoreCase(method) && datastr != null && datastr.length() > 0) {
				conn.setDoOutput(true);
				conn.connect();

				OutputStream out = conn.getOutputStream();
				OutputStreamWriter wr = new OutputStreamWriter(out);
				wr.write(datastr);
				wr.flush();
				// Closing the writer and the stream finishes the body before any response field is
				// read.
				wr.close();
				out.close();
			} else {
				// Every other method sends no body; for GET the data is already in the URL.
				conn.setDoOutput(false);
				conn.connect();
			}

			// Headers
			HttpHeaders responseHeaders = new HttpHeaders();
			// Fields are walked by index until getHeaderField returns null. With the standard
			// implementation, index 0 is the status line with a null key, and HashMap stores it
			// under null.
			for (int i = 0; conn.getHeaderField(i) != null; i++) {
				String key = conn.getHeaderFieldKey(i);
				String value = conn.getHeaderField(i);
				// Repeated names merge into one comma-separated value, e.g. Set-Cookie fields a
				// and b become "a, b".
				responseHeaders.put(key, responseHeaders.containsKey(key) ? responseHeaders.get(key) + ", " + value : value);
			}
			httpResponse.setHeaders(responseHeaders);

			// Response Code
			httpResponse.setResponseCode(conn.getResponseCode());

			// Content Encoding
			httpResponse.setEncoding(conn.getContentEncoding());

			// Content Type
			httpResponse.setContentType(conn.getContentType());

			// Content Length
			httpResponse.setContentLength(conn.getContentLength());

			// Content
			try {
				// A 4xx or 5xx status makes getInputStream throw, so the error stream is read
				// instead, or an empty stream if there is none, and an error page body still
				// reaches content.
				InputStream in = null;
				try {
					in = conn.getInputStream();
				} catch (IOException ex) {
					in = conn.getErrorStream();
					if (in == null) {
						in = new ByteArrayInputStream(new byte[0]);
					}
					ex.printStackTrace();
					System.out.println(ex);
				}
				BufferedReader rd;
				try {
					// The charset comes from the Content-Type header, not from Content-Encoding.
					String contentEncoding = conn.getContentType();
					// With no Content-Type, the body is decoded as UTF-8.
					if (contentEncoding == null) {
						contentEncoding = "UTF-8";
					} else {
						// E.g. "text/html; Charset=UTF-8" gives the substring "Charset=UTF-8". The
						// replace of "charset=" is case-sensitive, so that prefix stays, and the
						// reader constructor then throws into the default-charset fallback.
						contentEncoding = contentEncoding.substring(contentEncoding.toLowerCase().indexOf("charset=")).replace("charset=", "");
					}

					rd = new BufferedReader(new InputStreamReader(in, contentEncoding));
				} catch (Exception ex) {
					System.out.println("contentEncoding=null");
					// Any failure in picking the charset lands here and uses the platform default,
					// e.g. a Content-Type without "charset=" makes substring(-1) throw.
					rd = new BufferedReader(new InputStreamReader(in));
				}
				String line = null;
				// readLine strips the terminators and "\n" is appended, so CRLF bodies come out
				// with LF only and non-empty content always ends in a newline.
				while ((line = rd.readLine()) != null)
					result.append(line).append("\n");
				rd.close();
				in.close();
			} catch (IOException ex) {
				ex.printStackTrace();
				System.out.println(ex);
			}
			conn.disconnect();

			httpResponse.setContent(result.toString());
			return httpResponse;
		} catch (ConnectException ex) {
			ex.printStackTrace();

			// A refused connection becomes 408. The content is the exception text, the content
			// length is that text's length, and the headers are an empty map, so callers never get
			// null headers.
			httpResponse.setResponseCode(408);
			httpResponse.setContentLength(ex.toString().length());
			httpResponse.setContent(ex.toString());
			httpResponse.setHeaders(new HttpHeaders());

			System.out.println(ex);
		} catch (SocketTimeoutException ex) {
			ex.printStackTrace();

			// A connect or read timeout becomes 504, with the same content and header handling.
			httpResponse.setResponseCode(504);
			httpResponse.setContentLength(ex.toString().length());
			httpResponse.setContent(ex.toString());
			httpResponse.setHeaders(new HttpHeaders());

			System.out.println(ex);
		} catch (MalformedURLException ex) {
			ex.printStackTrace();

			// A malformed URL becomes 400.
			httpResponse.setResponseCode(400);
			httpResponse.setContentLength(ex.toString().length());
			httpResponse.setContent(ex.toString());
			httpResponse.setHeaders(new HttpHeaders());

			System.out.println(ex);
		} catch (Exception ex) {
			// Anything else becomes 500, including a missing "://", an unsupported method or a
			// runtime exception.
			httpResponse.setResponseCode(500);
			httpResponse.setContentLength(ex.toString().length());
			httpResponse.setContent(ex.toString());
			httpResponse.setHeaders(new HttpHeaders());

			System.out.println(ex);
			ex.printStackTrace();
		}
		// Reached only after a caught failure; success returns earlier.
		return httpResponse;
	}
}
