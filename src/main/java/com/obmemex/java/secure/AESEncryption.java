/*
 * Encrypted output starts with a 16-byte IV, and the decrypting stream reads it back before
 * anything else. Both sides derive the same key from the string. The encrypting stream must be
 * closed to write the final padded block.
 */
package com.obmemex.java.secure;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES streams keyed by the MD5 digest of a string. The random IV is written ahead of the data.
 */
public class AESEncryption {
	/**
	 * AES blocks are 16 bytes, and CBC needs an IV of exactly one block.
	 */
	private static final int IV_LENGTH = 16;

	public static OutputStream encryptOutputStream(OutputStream out, String key) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		// Written unencrypted before the cipher stream wraps out, so decryptInputStream can read
		// it first.
		out.write(iv);
		return new CipherOutputStream(out, getCipher(Cipher.ENCRYPT_MODE, key, iv));
	}

	public static InputStream decryptInputStream(InputStream in, String key) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		// Throws if fewer than 16 bytes are available, so a short or empty input fails here.
		new DataInputStream(in).readFully(iv);
		return new CipherInputStream(in, getCipher(Cipher.DECRYPT_MODE, key, iv));
	}

	private static Cipher getCipher(int mode, String key, byte[] iv) throws Exception {
		// MD5 yields 16 bytes, which makes this a 128-bit AES key whatever the string's length.
		byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		// With PKCS5 padding, the output grows to the next multiple of 16; e.g. 20 plaintext bytes
		// become 32.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
