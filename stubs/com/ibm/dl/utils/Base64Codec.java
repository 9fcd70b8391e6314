/*
 * Stand-in for the discovery library toolkit's com.ibm.dl.utils.Base64Codec (the toolkit is not
 * served by any registry): Base64 through java.util.Base64.
 */
package com.ibm.dl.utils;

import java.util.Base64;

public class Base64Codec {
	public static String encode(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes());
	}

	public static byte[] decode(String encoded) {
		return Base64.getDecoder().decode(encoded);
	}
}
