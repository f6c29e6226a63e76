/*
 * Holds what HttpRequest read from one response: code, headers, encoding, content type, declared
 * length and body text. The tests show a request that never reaches a server still yields one,
 * with a code such as 408, 400 or 500 and the exception text as content. Callers therefore check
 * the code rather than catching.
 */
package com.obmemex.java.http;

public class HttpResponse {
	private HttpHeaders headers;
	private int responseCode;
	private String encoding;
	private String contentType;
	private int contentLength;
	private String content;

	public HttpHeaders getHeaders() {
		return headers;
	}

	public void setHeaders(HttpHeaders headers) {
		this.headers = headers;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public int getContentLength() {
		return contentLength;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
