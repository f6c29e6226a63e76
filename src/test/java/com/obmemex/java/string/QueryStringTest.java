/*
 * Checks that QueryString reads a query, changes values through chained set calls and writes the
 * query back.
 */
package com.obmemex.java.string;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class QueryStringTest {

	@Test
	public void parsesSetsAndWritesParameters() {
		String query = new QueryString("a=1&&flag&c=x==&d=").set("a", 2).set("b", "x").toString();
		// The output is compared as a set because pair order is not checked; the empty pair is
		// dropped and a bare flag comes back as flag=flag.
		assertEquals(new HashSet<String>(Arrays.asList("a=2", "flag=flag", "b=x", "c=x==", "d=")), new HashSet<String>(Arrays.asList(query.split("&"))));
		assertEquals("", new QueryString(null).toString());
	}
}
