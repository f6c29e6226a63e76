/*
 * Checks Serializer and SerializableObject with a Sample whose fields cover both JsonIgnore forms.
 * It covers JSON, plain object files and files encrypted with a key string.
 */
package com.obmemex.java.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obmemex.java.serialization.annotation.JsonIgnore;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SerializerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static class Sample extends SerializableObject {
		private static final long serialVersionUID = 1L;
		String name;
		/**
		 * Plain JsonIgnore keeps this field out of JSON both when writing and when loading.
		 */
		@JsonIgnore
		String secret;
		/**
		 * Still written to JSON, but loading JSON leaves the field as it was.
		 */
		@JsonIgnore(ignoreSerialize = false)
		String written;

		Sample(String name, String secret, String written) {
			this.name = name;
			this.secret = secret;
			this.written = written;
		}
	}

	@Test
	public void writesAndLoadsJsonHonouringJsonIgnore() {
		assertEquals("{\"name\":\"n\",\"written\":\"w\"}", new Sample("n", "s", "w").toJson());

		String json = "{\"name\":\"m\",\"secret\":\"x\",\"written\":\"x\"}";
		assertEquals("m", Serializer.deserializeJson(json, Sample.class).name);
		Sample target = new Sample(null, "kept", "kept");
		// loadJson fills an existing object and returns true, and only non-ignored fields change.
		assertTrue(target.loadJson(json));
		assertEquals("m", target.name);
		assertEquals("kept", target.secret);
		assertEquals("kept", target.written);
		// Bad JSON returns false instead of throwing.
		assertFalse(target.loadJson("{not json"));
	}

	@Test
	public void writesAndLoadsObjectFiles() throws Exception {
		File file = new File(folder.getRoot(), "sample.bin");
		// toFile returns false when the target folder does not exist.
		assertTrue(new Sample("n", "s", "w").toFile(file));
		assertFalse(new Sample("n", "s", "w").toFile(new File(folder.getRoot(), "missing/sample.bin")));
		// Object files keep the ignored field, as deserializeFile shows.
		assertEquals("s", Serializer.deserializeFile(file, Sample.class).secret);
		Sample target = new Sample(null, "kept", null);
		// loadFile into an existing object still leaves the ignored secret untouched while name is
		// replaced.
		assertTrue(target.loadFile(file));
		assertEquals("n", target.name);
		assertEquals("kept", target.secret);

		File encrypted = folder.newFile("sample.aes");
		Serializer.serializeToFile(encrypted, new Sample("e", null, null), "a key");
		// The key must match. A wrong key, or the plain loadFile, returns false.
		assertTrue(Serializer.loadFile(encrypted, target, "a key"));
		assertEquals("e", target.name);
		assertFalse(Serializer.loadFile(encrypted, target, "another key"));
		assertFalse(target.loadFile(encrypted));
	}
}
