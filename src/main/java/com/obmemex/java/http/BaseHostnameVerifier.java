/*
 * Hostname check for HTTPS connections that defers every decision to the JVM-wide default verifier
 * in force when called.
 */
package com.obmemex.java.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class BaseHostnameVerifier implements HostnameVerifier {
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
