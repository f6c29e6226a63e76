/*
 * Offers two string helpers. XOR combines two strings byte by byte, using the second as a key
 * repeated or cut to fit. MD5 returns the lowercase hex digest of the UTF-8 bytes. Both print any
 * exception; XOR then returns an empty string and MD5 returns null.
 */
package com.obmemex.java.string;

import java.security.MessageDigest;

@Deprecated
public class Encryption {
  public static String XOR(String word1, String word2) {
    try {
      byte[] wordBytes1 = word1.getBytes();
      word2 = strResize(word2, wordBytes1.length);
      byte[] wordBytes2 = word2.getBytes();
      StringBuffer result = new StringBuffer();
      for (int i = 0; i < wordBytes1.length; i++) {
        // Each output char holds one XOR'd byte, so the result has as many chars as word1 has
        // bytes.
        result.append((char) (wordBytes1[i] ^ wordBytes2[i]));
      }
      return result.toString();
    } catch (Exception ex) {
      ex.printStackTrace();
      System.out.println(ex);
    }
    return "";
  }

  public static String MD5(String word) {
    try {
      byte[] defaultBytes = word.getBytes("UTF-8");
      MessageDigest algorithm = MessageDigest.getInstance("MD5");
      algorithm.reset();
      algorithm.update(defaultBytes);
      byte messageDigest[] = algorithm.digest();
      StringBuffer hexString = new StringBuffer();
      for (int i = 0; i < messageDigest.length; i++) {
        // The 0xFF mask drops the sign, so byte -1 gives ff. A single hex digit such as a (for
        // 0x0a) is padded to 0a, which keeps the output at 32 characters.
        String temp = Integer.toHexString(0xFF & messageDigest[i]);
        if (temp != null && temp.length() < 2) {
          temp = '0' + temp;
        }
        hexString.append(temp);
      }
      return hexString.toString();
    } catch (Exception ex) {
      ex.printStackTrace();
      System.out.println(ex);
    }
    return null;
  }
  
  // Repeats or truncates str to exactly the given length
  private static String strResize(String str, int length) {
    str = str==null? " ": str;
    int strlen = str.length();
    if ( strlen >= length )
      return str.substring(0, length);
    
    StringBuffer result = new StringBuffer();
    // Example: str "ab" with length 5 appends "ab" twice (5/2) and then substring(0, 1), giving
    // "ababa".
    for ( int i = 1; i <= length/strlen ; i++ )
      result.append(str);
    result.append(str.substring(0, length%strlen));
    return result.toString();
  }
}
