/*
 * Loads the properties once, when the class is first used. Every later lookup reads that copy.
 */
package com.obmemex.java.config;

import java.io.InputStream;
import java.util.Properties;

/**
 * Settings read once from config.properties on the classpath. A missing key gives null.
 */
public class ConfigLoader {
	private static final Properties properties = new Properties();

	static {
		// If config.properties is missing, getResourceAsStream returns null and load throws. The
		// trace is printed, and every key then gives null.
		try {
			InputStream in = ConfigLoader.class.getClassLoader().getResourceAsStream("config.properties");
			properties.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getString(String key) {
		return properties.getProperty(key);
	}
}
