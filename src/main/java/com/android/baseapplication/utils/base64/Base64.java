/*
 * Converts bytes to and from Base64 text held as bytes, taking characters from Shared.chars and
 * padding with Shared.pad.
 */
package com.android.baseapplication.utils.base64;

/**
 * Base64编码与解码（标准字母表，不足补"="）
 */
public class Base64 {

	/**
	 * Every 3 bytes become 4 characters; a last group of 1 or 2 bytes is padded to 4.
	 */
	public static byte[] encode(byte[] data) {
		// Rounds up to whole groups of four; for example, 7 bytes give (7 + 2) / 3 * 4 = 12 output
		// bytes.
		byte[] out = new byte[(data.length + 2) / 3 * 4];
		for (int i = 0, o = 0; i < data.length; i += 3, o += 4) {
			int n = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) {
				n |= (data[i + 1] & 0xff) << 8;
			}
			if (i + 2 < data.length) {
				n |= data[i + 2] & 0xff;
			}
			out[o] = (byte) Shared.chars.charAt(n >> 18 & 63);
			out[o + 1] = (byte) Shared.chars.charAt(n >> 12 & 63);
			out[o + 2] = (byte) (i + 1 < data.length ? Shared.chars.charAt(n >> 6 & 63) : Shared.pad);
			out[o + 3] = (byte) (i + 2 < data.length ? Shared.chars.charAt(n & 63) : Shared.pad);
		}
		return out;
	}

	public static byte[] decode(byte[] data) {
		int len = data.length;
		// Padding is dropped first, so only data characters are counted.
		while (len > 0 && data[len - 1] == Shared.pad) {
			len--;
		}
		// Each character carries six bits; for example, 11 characters give 11 * 3 / 4 = 8 bytes,
		// and the 2 leftover bits are dropped.
		byte[] out = new byte[len * 3 / 4];
		int n = 0;
		int bits = 0;
		for (int i = 0, o = 0; i < len; i++) {
			n = n << 6 | Shared.chars.indexOf(data[i]);
			bits += 6;
			if (bits >= 8) {
				bits -= 8;
				// n is never masked, so older bits overflow out of the int; only the 8 bits above
				// the still-pending bits are taken.
				out[o++] = (byte) (n >> bits);
			}
		}
		return out;
	}
}
