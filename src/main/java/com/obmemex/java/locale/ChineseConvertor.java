/*
 * Converts Chinese text one character at a time using two parallel strings loaded from a resource
 * bundle named after the class plus ".dictionary". The character at position i of one string maps
 * to position i of the other, in either direction. Characters not in the table pass through
 * unchanged, and null or empty input is returned as is.
 */
package com.obmemex.java.locale;

import java.util.ResourceBundle;

public class ChineseConvertor {
	private static final String dictionaryFile = ChineseConvertor.class.getName() + ".dictionary";
	/**
	 * Both strings load during class initialisation, so a missing bundle or key makes first use of
	 * the class fail.
	 */
	private static final String WORDS_CHS = ResourceBundle.getBundle(dictionaryFile).getString("wording.chs");
	private static final String WORDS_CHT = ResourceBundle.getBundle(dictionaryFile).getString("wording.cht");

	/**
	 * Convert paragraph from Traditional Chinese to Simple Chinese
	 * 
	 * @param str
	 * @return String
	 */
	public static String toCHS(String str) {
		
		if (str != null && str.length() > 0) {
			
			StringBuffer outputString = new StringBuffer();
			int iOfWORDS_CHT;
			
			for (int i = 0; i < str.length(); i++) {
				// indexOf finds the first match, so a character listed twice always maps by its
				// first position.
				iOfWORDS_CHT = WORDS_CHT.indexOf(str.charAt(i));
				if (iOfWORDS_CHT > -1) {
					outputString.append(WORDS_CHS.charAt(iOfWORDS_CHT));
				} else {
					outputString.append(str.charAt(i));
				}
			}
			
			return outputString.toString();
		} else
			return str;
		
	}

	/**
	 * Convert paragraph from Simple Chinese to Traditional Chinese
	 * 
	 * @param str
	 * @return String
	 */
	public static String toCHT(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}
		
		StringBuffer outputString = new StringBuffer();
		int iOfWORDS_CHS;
		
		for (int i = 0; i < str.length(); i++) {
			iOfWORDS_CHS = WORDS_CHS.indexOf(str.charAt(i));
			if (iOfWORDS_CHS > -1) {
				outputString.append(WORDS_CHT.charAt(iOfWORDS_CHS));
			} else {
				outputString.append(str.charAt(i));
			}
		}
		
		return outputString.toString();
	}
}
