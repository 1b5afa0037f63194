package com.solvefen.encoding;

/**
 * Lower-case hex text of bytes. Its alphabet leaves '/' free, which the request token uses to
 * join its parts.
 */
public final class ByteEncoder {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String encode(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
			out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
		}
		return new String(out);
	}
}
