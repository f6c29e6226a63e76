/*
 * Checks that ArrayUtil.concat joins its arrays in order, skips null and empty ones, and returns
 * an empty array when it is given none.
 */
package com.obmemex.java.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ArrayUtilTest {

	@Test
	public void concatenatesSkippingEmptyArrays() {
		assertArrayEquals(new String[] { "a", "b", "c" }, ArrayUtil.concat(new String[] { "a" }, null, new String[0], new String[] { "b", "c" }));
		assertArrayEquals(new String[] { "b" }, ArrayUtil.concat(null, new String[] { "b" }));
		assertArrayEquals(new String[0], ArrayUtil.<String>concat());
	}
}
