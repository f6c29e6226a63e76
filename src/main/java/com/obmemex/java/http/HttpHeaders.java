/*
 * Header name-to-value map; the deprecated set just calls put, so a repeated key replaces its
 * value.
 */
package com.obmemex.java.http;

import java.util.HashMap;

public class HttpHeaders extends HashMap<String, String> {
	private static final long serialVersionUID = 6605950686783170669L;

	@Deprecated
	public void set(String key, String value) {
		super.put(key, value);
	}
}
