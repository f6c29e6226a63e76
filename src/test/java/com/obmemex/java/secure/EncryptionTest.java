/*
 * Checks that the three classes' MD5 and XOR helpers give identical output, so any one can stand
 * in for another.
 */
package com.obmemex.java.secure;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class EncryptionTest {

	@Test
	public void hashesAlikeInEveryClass() {
		// The expected hex MD5 digest of hello.
		String md5 = "5d41402abc4b2a76b9719d911017c592";
		assertEquals(md5, CommonEncryption.hashMD5("hello"));
		assertEquals(md5, Encryption.hashMD5("hello"));
		assertEquals(md5, com.obmemex.java.string.Encryption.MD5("hello"));

		// The key is repeated to the word's length, so "ab" acts as "aba".
		String xor = CommonEncryption.hashXOR("xyz", "ab");
		assertEquals(xor, CommonEncryption.hashXOR("xyz", "aba"));
		// XOR with the same key undoes itself, so applying it twice restores the word.
		assertEquals("xyz", CommonEncryption.hashXOR(xor, "ab"));
		assertEquals(xor, Encryption.hashXOR("xyz", "ab"));
		assertEquals(xor, com.obmemex.java.string.Encryption.XOR("xyz", "ab"));

		// A character of several bytes takes as many key characters.
		xor = CommonEncryption.hashXOR("\u00e9", "ab");
		assertEquals(2, xor.length());
		assertEquals(xor, Encryption.hashXOR("\u00e9", "ab"));
		assertEquals(xor, com.obmemex.java.string.Encryption.XOR("\u00e9", "ab"));
	}
}
