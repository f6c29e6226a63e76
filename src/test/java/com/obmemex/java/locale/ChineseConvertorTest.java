/*
 * Checks that toCHT and toCHS convert in both directions and leave punctuation, spaces and Latin
 * text alone. Null and empty strings pass through unchanged.
 */
package com.obmemex.java.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ChineseConvertorTest {

	@Test
	public void convertsBetweenSimplifiedAndTraditional() {
		assertEquals("簡體中文，發送消息 OK", ChineseConvertor.toCHT("简体中文，发送消息 OK"));
		assertEquals("简体中文，发送消息 OK", ChineseConvertor.toCHS("簡體中文，發送消息 OK"));
		assertNull(ChineseConvertor.toCHS(null));
		assertEquals("", ChineseConvertor.toCHT(""));
	}
}
