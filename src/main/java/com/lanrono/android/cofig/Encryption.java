/*
 * Encodes a string by XOR-ing its UTF-8 bytes with a repeating key and wrapping the result in
 * Base64 without line breaks; decrypt undoes the same two steps in reverse order, so
 * decrypt(encrypt(s)) gives back s.
 */
package com.lanrono.android.cofig;

import android.util.Base64;

/**
 * 本地加密：与 PASSWORD_CRYPT_KEY 逐字节异或后做 Base64。
 * native 库 lanrono 交出的地址用的是同一编码；用户数据缓存到 preferences 前也经过这里。
 */
public class Encryption {
	private static final String PASSWORD_CRYPT_KEY = "lanrono8";

	public static String getPASSWORD_CRYPT_KEY() {
		return PASSWORD_CRYPT_KEY;
	}

	public static String encrypt(String data) throws Exception {
		return Base64.encodeToString(xor(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String data) throws Exception {
		return new String(xor(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
	}

	/**
	 * XOR is its own inverse, so one routine serves both directions; the key repeats by index,
	 * e.g. with an 8-byte key, input byte 9 uses key byte 1.
	 */
	private static byte[] xor(byte[] b) {
		byte[] key = PASSWORD_CRYPT_KEY.getBytes();
		byte[] out = new byte[b.length];
		for (int i = 0; i < b.length; i++) {
			out[i] = (byte) (b[i] ^ key[i % key.length]);
		}
		return out;
	}
}
